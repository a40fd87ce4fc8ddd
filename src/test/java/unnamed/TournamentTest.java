package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ixvovio.game.GameMIDletWSOP;

public class TournamentTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.toMenu("CHEATS_ENABLED: true\n");
    }

    /**
     * Press RIGHT until the setting reaches the value; a value the option never takes loops
     * forever.
     */
    private static void set(int row, int index, int value) throws InterruptedException {
        Host.row(row);
        while (GameMIDletWSOP.settings[index] != value) {
            Host.key(Host.RIGHT);
        }
    }

    /** New Game: a tournament at these stakes and opponents ('0' adds chips in debug mode), confirmed (9). */
    private static void tournament(int stakes, int opponents, boolean addChips) throws InterruptedException {
        Host.menu(31);
        Host.waitState(7);
        set(0, 0, 1);
        set(2, 2, stakes);
        set(3, 3, opponents);
        if (addChips) {
            Host.key('0');
        }
        Host.key(Host.LEFT_SOFT);
        Host.waitState(9);
        Host.key(Host.LEFT_SOFT);
        Host.waitTable();
    }

    private static String result() throws InterruptedException {
        Host.waitState(28);
        String all = "";
        for (int i = 0; i < GameScreen.optionLines.length; i++) {
            all += GameScreen.optionLines[i] + "|";
        }
        return all;
    }

    @Test
    public void blindsRiseEveryTenHandsAntesComeInAndTheEndGivesPlaceAndPrize() throws Exception {
        // With 2000 at the start, a fee of 1500 leaves 500, and first place adds the 3000 prize,
        // giving 3500.
        GameEngine.statValues[0] = 2000;
        int won = GameEngine.statValues[4];
        tournament(0, 1, false);
        // the human folds a hand of each level (hands played before, skipped to the level: small blind, ante)
        int[][] levels = {{0, 25, 0}, {10, 50, 0}, {30, 100, 25}};
        for (int i = 0; i < levels.length; i++) {
            if (i > 0) {
                // Skip to the hand before the level; the next deal makes it levels[i][0] + 1.
                GameRound.handCount = levels[i][0];
                Host.key(Host.FIRE);
            }
            Host.waitFor("the deal", new Host.Check() {
                public boolean ok() { return GameRound.phase == 3; }
            });
            assertEquals(levels[i][0] + 1, GameRound.handCount);
            assertEquals(levels[i][1], Table.getSmallBlind());
            assertEquals(levels[i][1] * 2, Table.seats[Table.bigBlindSeat].served);
            for (int s = 0; s < 8; s++) {
                // The ante is charged only to seats that are dealt cards.
                assertEquals(Table.hasCards(s) ? levels[i][2] : 0, Table.seats[s].spent);
            }
            // Fold on every turn until the hand leaves the human.
            while (Host.toTurn()) {
                Host.act(StringTable.getString(128));
            }
        }
        // hand 301: blinds of 60000/120000 put both all in, on to the end
        GameRound.handCount = 300;
        while (GameMIDletWSOP.instance.gameState == 16) {
            // Both players are all in, so the human never gets a turn.
            assertTrue(!Host.toTurn());
            if (GameMIDletWSOP.instance.gameState == 16) {
                Host.key(Host.FIRE);
            }
        }
        // The deal decides the winner, so both outcomes are accepted.
        boolean first = GameEngine.finalPlace == 1;
        assertEquals(first ? "You finished 1st|You won $3000|" : "You finished 2nd|You won $0|", result());
        assertEquals(first ? 3500 : 500, GameEngine.statValues[0]);
        assertEquals(won + (first ? 1 : 0), GameEngine.statValues[4]);
        // The loser's seat is out: seat 1 if the human won, otherwise the human's seat 6.
        assertTrue(Table.seats[first ? 1 : 6].out);
        Host.key(Host.LEFT_SOFT);
        Host.waitState(1);
    }

    @Test
    public void aWinAtTopStakesAgainstSevenEarnsTheBracelet() throws Exception {
        // the cheats stack the deck: debug mode ('*'), '0' pays the fee of 10000, the human gets Ac Kc, the flop Qc Jc Tc
        GameEngine.statValues[0] = 2000;
        int bracelets = GameEngine.statValues[2];
        // '*' turns debug mode on here, and again at 200 and 217 it switches it.
        Host.key('*');
        tournament(2, 7, true);
        Host.key('*');
        Host.waitState(22);
        Host.cheat(6, new int[]{0, Host.LEFT, 1, Host.LEFT});
        Host.cheat(8, new int[]{0, Host.LEFT, 1, Host.LEFT, 2, Host.LEFT});
        Host.key(Host.RIGHT_SOFT);
        Host.waitTable();
        Host.key(Host.FIRE);
        // the first to act goes all in and all call: the human wins everything, they all bust and leave;
        // a win at top stakes against 7 earns the bracelet
        Host.debugHand();
        Host.key(Host.FIRE);
        assertEquals("You finished 1st|You won $40000|" + StringTable.getString(104) + "|", result());
        assertEquals(42000, GameEngine.statValues[0]);
        assertEquals(bracelets + 1, GameEngine.statValues[2]);
        for (int i = 0; i < 8; i++) {
            // Only the human's seat 6 is still in.
            assertTrue(Table.seats[i].out == (i != 6));
        }
        Host.key('*');
        Host.key(Host.LEFT_SOFT);
        Host.waitState(1);
    }
}
