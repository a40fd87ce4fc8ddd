/*
 * Starts the MIDlet with the language option on, picks French on the flag screen and walks the
 * first-run screens to the menu. It then checks French text in the sound question, the menu and
 * the table banner. Host key presses drive each step, and each waitState blocks until the screen
 * in that numbered state shows. The hand is played until a French showdown summary appears.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ixvovio.game.GameMIDletWSOP;

public class LanguageTest {
    /** ms-multiLang: LEFT wraps to the last flag, RIGHT twice gives French; menus, table and showdown speak it. */
    @Test
    public void frenchChosenAtStartIsSpokenInMenusAndAtTheTable() throws Exception {
        Host.start("ms-multiLang: 1\n");
        Host.waitState(47);
        // One LEFT must land on index 5, the last. From there the first RIGHT wraps to 0 and the
        // second gives 1.
        Host.key(Host.LEFT);
        assertEquals(5, GameMIDletWSOP.languageIndex);
        Host.key(Host.RIGHT);
        Host.key(Host.RIGHT);
        assertEquals(1, GameMIDletWSOP.languageIndex);
        Host.key(Host.LEFT_SOFT);
        Host.waitState(15);
        assertEquals("Activer le son ?", GameScreen.getSelectedLine());
        Host.key(Host.RIGHT_SOFT);
        Host.waitState(11);
        // As in ProfileTest, state 11 takes phone keys, so '2' types a letter into the name before
        // OK.
        Host.key('2');
        Host.key(Host.LEFT_SOFT);
        Host.waitState(12);
        Host.key(Host.LEFT_SOFT);
        Host.waitState(30);
        Host.key(Host.LEFT_SOFT);
        Host.waitState(1);
        assertEquals("Jouer", GameScreen.getSelectedLine());
        Host.key(Host.LEFT_SOFT);
        Host.waitTable();
        Host.waitFor("the French shuffle banner", new Host.Check() {
            public boolean ok() { return "Mélangez et distribuez !".equals(GameScreen.bannerText); }
        });
        // fold each hand, fast-forward the others, until a showdown names a hand
        Host.waitFor("a French showdown", new Host.Check() {
            // waitFor calls this repeatedly. Each call that finds no French showdown yet presses
            // one key and returns false: '9' folds on the player's turn, and FIRE moves everything
            // else on.
            public boolean ok() {
                String banner = GameScreen.bannerText;
                if (GameRound.phase == 15 && banner != null && banner.indexOf(" avec ") > 0)
                    return true;
                try {
                    Host.key(Table.turnSeat == GameEngine.playerSlot && GameRound.phase != 15 ? '9' : Host.FIRE);
                } catch (InterruptedException e) {
                }
                return false;
            }
        });
        String summary = GameScreen.bannerText;
        // The summary must name a winner, a whole-dollar amount and a hand phrase, then end with
        // the two-space prompt for the next hand.
        assertTrue(summary, summary.matches(".* gagne \\$\\d+ avec (une |un |deux |hauteur ).*\\.  Appuyez sur OK pour la main suivante"));
    }
}
