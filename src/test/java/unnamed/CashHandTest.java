/*
 * Plays cash hands through the emulator host until at least two hands have run, the player has
 * raised once and a hand has reached the showdown. For each hand it checks the blinds, the cards
 * dealt, the player's action rows, the raise stepper, that chips are kept, the bankroll and the
 * winners named in the summary. State flows through static fields of Table, GameRound, Seat and
 * GameScreen, read between key presses.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ixvovio.game.GameMIDletWSOP;

public class CashHandTest {
    /**
     * Sums every chip held by or committed from the eight seats: stack plus the bet in this round
     * plus what went in earlier.
     */
    static int chips() {
        int sum = 0;
        for (int i = 0; i < 8; i++) {
            sum += Table.seats[i].pending + Table.seats[i].served + Table.seats[i].spent;
        }
        return sum;
    }

    @Test
    public void handsPostBlindsDealBetShowDownPayAndOkDealsTheNext() throws Exception {
        Host.toMenu("");
        // a cash game, no limit 10/20, two opponents, buy-in 1900 of the bankroll of 2000
        Host.menu(31);
        Host.waitState(7);
        Host.row(3);
        Host.key(Host.RIGHT);
        Host.key(Host.RIGHT);
        assertEquals(2, GameMIDletWSOP.settings[3]);
        Host.key(Host.LEFT_SOFT);
        Host.waitState(8);
        Host.key(Host.LEFT);
        Host.key(Host.LEFT);
        Host.key(Host.LEFT_SOFT);
        Host.waitTable();
        boolean raised = false, showdown = false;
        int button = -1;
        // Runs at least two hands and on until both a raise and a showdown have happened; the
        // assertion caps this at ten hands.
        for (int hand = 0; hand < 2 || !raised || !showdown; hand++) {
            assertTrue("10 hands", hand < 10);
            Host.playUntil("the deal", new Host.Check() { public boolean ok() { return GameRound.phase == 3; } });
            // the button moves on; the next two seats post the blinds
            assertTrue(button != Table.dealerSeat);
            button = Table.dealerSeat;
            Seat sb = Table.seats[Table.nextActive(button)], bb = Table.seats[Table.nextActive(sb.seatIndex)];
            assertEquals("10 3 20 4 30", sb.served + " " + sb.actionKind + " " + bb.served + " " + bb.actionKind + " " + Table.potSize());
            // Taken once the blinds are posted, as the baseline for the chip check after the
            // payout.
            int chips = chips();
            while (Host.toTurn()) {
                for (int i = 0; i < 8 && Table.stage == 0; i++) {
                    // The first element of a hand counts its cards: 2 for each seat dealt in
                    // before the flop, 0 for a seat that is out.
                    assertEquals(Table.seats[i].out ? 0 : 2, GameRound.hands[i][0]);
                }
                // Board count by stage: 0, then stage + 2, so stage 1 gives 3 cards, 2 gives 4 and
                // 3 gives 5.
                assertEquals(Table.stage == 0 ? 0 : Table.stage + 2, Table.getBoardCards()[0]);
                int toCall = Table.amountToCall(6);
                String first = Seat.labels[0];
                // the rows are the player's own: check, or call what the player owes
                if (Seat.menuState == 0) {
                    assertEquals(toCall == 0 ? "Check" : "Call: " + toCall, first);
                }
                if (!raised && Seat.menuState == 0) {
                    Host.act(Seat.labels[1]);
                    assertEquals(4, Seat.menuState);
                    int min = Table.seats[6].target;
                    // The stepper starts at the current bet plus the minimum raise, capped at the
                    // most the player can bet.
                    assertEquals(Math.min(Table.currentBet() + Table.minRaise(6), Table.maxBet(6)), min);
                    Host.press(Host.RIGHT);
                    Host.press(Host.RIGHT);
                    // RIGHT, RIGHT, LEFT leaves the target one step above the minimum, which must
                    // add at most 20.
                    Host.press(Host.LEFT);
                    int to = Table.seats[6].target;
                    assertTrue(to > min && to <= min + 20);
                    Host.act(Seat.labels[1]);
                    assertEquals(to, Table.seats[6].served);
                    raised = true;
                } else if (toCall > 200) {
                    Host.act("Fold");
                    assertEquals(2, Table.seats[6].actionKind);
                } else {
                    Host.act(first);
                    assertEquals(0, Table.amountToCall(6));
                }
            }
            assertEquals(16, GameMIDletWSOP.instance.gameState);
            // every chip paid out; the summary banner; the bankroll follows the stack
            assertEquals(chips, chips() - Table.potSize());
            String summary = GameScreen.pendingText;
            assertEquals(summary, GameScreen.bannerText);
            assertTrue(summary, summary.endsWith(StringTable.getString(483)));
            // The bankroll was 2000 and the buy-in 1900, so it is 100 plus the player's stack.
            assertEquals(100 + Table.seats[6].pending, GameEngine.statValues[0]);
            for (int i = 0; i < 8; i++) {
                if (Table.isWinner(i)) {
                    String won = Table.seats[i].name + " wins $";
                    // Only at stage 4 does the winner hold seven cards, and the summary names the
                    // award and the hand.
                    if (Table.stage == 4) {
                        assertEquals(7, GameRound.hands[i][0]);
                        won += GameRound.awards[i] + " with " + HandFormatter.describe(GameRound.hands[i]);
                        showdown = true;
                    }
                    assertTrue(summary + " / " + won, summary.indexOf(won) >= 0);
                }
            }
            // OK deals the next hand
            Host.press(Host.FIRE);
            // After OK the phase drops below the summary phase 15 and the summary text is cleared.
            assertTrue(GameRound.phase < 15 && GameScreen.pendingText == null);
        }
    }
}
