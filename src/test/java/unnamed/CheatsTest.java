package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ixvovio.game.GameMIDletWSOP;

public class CheatsTest {
    @Test
    public void debugModeSetsCardsAndStacksForTheNextHandAddsChipsAndShowsAllCards() throws Exception {
        Host.toMenu("CHEATS_ENABLED: true\n");
        // '*' toggles debug mode, so the third press leaves it on for the setup.
        Host.key('*');
        assertTrue(GameMIDletWSOP.debugMode);
        Host.key('*');
        assertTrue(!GameMIDletWSOP.debugMode);
        Host.key('*');
        // '0' in the setup adds chips to the bankroll; a cash game against one opponent, debug mode off
        Host.menu(31);
        Host.waitState(7);
        Host.key('0');
        // 12000 is the bankroll of 2000 plus 10000 added by '0'.
        assertEquals(12000, GameEngine.statValues[0]);
        assertTrue(GameScreen.helpLines[GameScreen.helpLines.length - 1].endsWith("$12000"));
        Host.key('*');
        Host.row(3);
        Host.key(Host.RIGHT);
        Host.key(Host.LEFT_SOFT);
        Host.waitState(8);
        Host.key(Host.LEFT_SOFT);
        Host.waitTable();
        // '*' in the pause menu, before the first deal, switches debug mode on in the middle of the game: the cards
        // come, '9' folds for whoever is to act
        Host.key(Host.RIGHT_SOFT);
        Host.waitState(17);
        Host.key('*');
        Host.menu(96);
        Host.waitTable();
        // '9' is pressed on every poll, folding whoever acts, until the hand ends at phase 15.
        Host.waitFor("the end of the hand", new Host.Check() {
            public boolean ok() {
                try {
                    Host.key('9');
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return GameRound.phase == 15;
            }
        });
        // between hands '*' opens the cheats: the human gets Ac Kc, the opponent (seat 1) 150 chips, the flop Qc Jc Tc
        Host.key('*');
        Host.waitState(22);
        // Pairs of row and key: row 0 gets LEFT, then row 1 gets LEFT.
        Host.cheat(6, new int[]{0, Host.LEFT, 1, Host.LEFT});
        assertTrue(GameScreen.optionLines[6].endsWith("AD: Ac: Kc: 0"));
        Host.cheat(1, new int[]{2, Host.RIGHT, 2, Host.RIGHT, 2, Host.RIGHT});
        Host.cheat(8, new int[]{0, Host.LEFT, 1, Host.LEFT, 2, Host.LEFT});
        assertEquals("Board Card: Qc: Jc: Tc: : ", GameScreen.optionLines[8]);
        Host.key(Host.RIGHT_SOFT);
        Host.waitTable();
        Host.key(Host.FIRE);
        Host.waitFor("the next deal", new Host.Check() {
            public boolean ok() { return GameRound.phase >= 5 && GameRound.phase < 15; }
        });
        // Cards are numbered suit * 13 + rank, with clubs as suit 3: Ac = 39 + 12 = 51 and Kc = 39
        // + 11 = 50.
        assertEquals(51, GameRound.hands[6][1]);
        assertEquals(50, GameRound.hands[6][2]);
        Seat opponent = Table.seats[1];
        assertEquals(150, opponent.pending + opponent.served + opponent.spent);
        // '#' shows all cards; the opponent goes all in, the human calls
        Host.key('#');
        assertTrue(GameMIDletWSOP.showAllCards);
        Host.debugHand();
        // Qc, Jc and Tc as 39 + 10, 39 + 9 and 39 + 8.
        assertEquals("49,48,47", Table.boardCards[1] + "," + Table.boardCards[2] + "," + Table.boardCards[3]);
        // $300 is the opponent's 150 all in plus the player's call of 150.
        assertTrue(GameScreen.bannerText, GameScreen.bannerText.startsWith(" AD wins $300 with a royal flush"));
    }
}
