package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ixvovio.game.GameMIDletWSOP;

public class BrokeTest {
    /** Goes all in on every turn until the stack is gone and the table is left. The opponents are made deeper than
     *  any stack the player can win, so that every all-in the player loses busts them (else a lucky run can go on). */
    static void bust() throws InterruptedException {
        for (int hand = 0; GameMIDletWSOP.instance.gameState == 16; hand++) {
            // The assert fails once 20 hands pass and the player still sits at the table.
            assertTrue("still not broke after 20 hands", hand < 20);
            while (Host.toTurn()) {
                for (int i = 0; i < 8; i++) {
                    // Only stacks between 1 and 99999 get 100000 added, so a stack is never topped
                    // up twice and a seat at 0 stays at 0.
                    if (i != GameEngine.playerSlot && Table.seats[i].pending > 0 && Table.seats[i].pending < 100000) {
                        Table.seats[i].pending += 100000;
                    }
                }
                // All In is taken at once only when it is the first row; otherwise the second row
                // is chosen before it.
                if (!Seat.labels[0].equals("All In")) {
                    Host.act(Seat.labels[1]);
                }
                Host.act("All In");
                // After any all in, seat 6 must hold no chips.
                assertEquals(0, Table.seats[6].pending);
            }
            // FIRE on the summary deals the next hand; it is not sent once the table has been
            // left.
            if (GameMIDletWSOP.instance.gameState == 16) {
                Host.press(Host.FIRE);
            }
        }
    }

    @Test
    public void outOfChipsBuysInAgainAndABankruptBankrollIsRestored() throws Exception {
        Host.toMenu("");
        GameEngine.statValues[0] = 800;
        // the smallest buy-in, 400, of the bankroll of 800
        Host.menu(31);
        Host.waitState(7);
        Host.key(Host.LEFT_SOFT);
        Host.waitState(8);
        // Eight LEFT presses bring the buy-in down to its smallest, checked next as 400.
        for (int i = 0; i < 8; i++) {
            Host.key(Host.LEFT);
        }
        assertEquals(400, GameMIDletWSOP.currentBet);
        Host.key(Host.LEFT_SOFT);
        Host.waitTable();
        bust();
        // out of chips with 400 left: buy in again
        Host.waitState(29);
        assertEquals(StringTable.getString(105), GameScreen.messageTitle);
        assertEquals(400, GameEngine.statValues[0]);
        Host.key(Host.LEFT_SOFT);
        Host.waitState(8);
        assertEquals(400, GameMIDletWSOP.currentBet);
        Host.key(Host.LEFT_SOFT);
        Host.waitTable();
        assertEquals(400, Table.seats[6].pending);
        // the whole bankroll lost: bankrupt, the bankroll of a new player restored
        bust();
        Host.waitState(25);
        assertEquals(StringTable.getString(99), GameScreen.messageTitle);
        assertEquals(2000, GameEngine.statValues[0]);
        Host.key(Host.LEFT_SOFT);
        Host.waitState(1);
        assertEquals(2000, GameEngine.statValues[0]);
        // a bankroll of 0 kept from an earlier run: New Game restores it before the setup
        GameEngine.statValues[0] = 0;
        Host.menu(31);
        Host.waitState(27);
        assertEquals(StringTable.getString(99), GameScreen.messageTitle);
        Host.key(Host.LEFT_SOFT);
        Host.waitState(7);
        assertEquals(2000, GameEngine.statValues[0]);
    }
}
