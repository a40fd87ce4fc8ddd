/*
 * Plays a one-opponent cash game while keeping its own tallies of hands, wins, showdowns, the
 * biggest pot, the peak bankroll and the best hand. It then checks the statistics screen shows the
 * same values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ixvovio.game.GameMIDletWSOP;

public class StatsTest {
    @Test
    public void statisticsShowWhatWasPlayed() throws Exception {
        Host.toMenu("");
        // a cash game against one opponent: call (fold a bet over 200) until a hand is won and a showdown seen,
        // then fold a hand
        Host.menu(31);
        Host.waitState(7);
        // RIGHT wraps Opponents from 7 to 1. The default cash game then goes to the buy-in screen,
        // state 8.
        Host.row(3);
        Host.key(Host.RIGHT);
        Host.key(Host.LEFT_SOFT);
        Host.waitState(8);
        Host.key(Host.LEFT_SOFT);
        Host.waitTable();
        // Bankroll starts at 2000, the first-run default.
        int played = 0, won = 0, showdowns = 0, showdownsWon = 0, pot = 0, bankroll = 2000;
        int[] best = null;
        // Once a hand has been won and a showdown seen, `fold` stays set. The loop ends on the
        // first hand after that which is not won.
        for (boolean fold = false, done = false; !done; fold |= won > 0 && showdowns > 0) {
            assertTrue("20 hands", played < 20);
            while (Host.toTurn()) {
                // Seat 6 is the player. labels[0] is the check or call choice.
                Host.act(fold || Table.amountToCall(6) > 200 ? "Fold" : Seat.labels[0]);
            }
            played++;
            boolean win = Table.isWinner(6);
            if (win) {
                won++;
                pot = Math.max(pot, Table.potSize());
            }
            if (Table.stage == 4 && Table.hasCards(6)) {
                showdowns++;
                showdownsWon += win ? 1 : 0;
                // The hand is cloned because hands[6] is refilled next deal.
                if (best == null || HandFormatter.evaluate(GameRound.hands[6]) > HandFormatter.evaluate(best)) {
                    best = (int[]) GameRound.hands[6].clone();
                }
            }
            bankroll = Math.max(bankroll, GameEngine.statValues[0]);
            done = fold && !win;
            if (!done) {
                // FIRE deals the next hand. The last hand is left on the table before quitting.
                Host.press(Host.FIRE);
            }
        }
        // After the last hand, the saved bankroll equals seat 6's chips.
        assertEquals(Table.seats[6].pending, GameEngine.statValues[0]);
        Host.quitTable();
        Host.waitState(1);
        Host.menu(33);
        Host.waitState(18);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < GameScreen.optionLines.length; i++) {
            text.append(GameScreen.optionLines[i]).append('\n');
        }
        // Percentages use integer division, so winning 2 of 3 hands shows 66%.
        String[] shown = {"Bankroll\n$" + GameEngine.statValues[0], "Best Hand\n" + HandFormatter.format(best),
                "Bracelets Won\n0", "Games Played\n1", "Tournaments Won\n0", "Biggest Bankroll\n$" + bankroll,
                "Biggest Pot Won\n$" + pot, "Hands Won\n" + won * 100 / played + "%",
                "Showdowns Won\n" + showdownsWon * 100 / showdowns + "%"};
        for (int i = 0; i < shown.length; i++) {
            assertTrue(text + "\nlacks " + shown[i], text.toString().indexOf(shown[i] + "\n") >= 0);
        }
    }
}
