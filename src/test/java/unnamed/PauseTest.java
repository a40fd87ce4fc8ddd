/*
 * Pauses a one-opponent tournament on the player's turn and resumes it. The test snapshots the
 * hand count, pot, the player's cards, the turn seat and the action labels before the pause, then
 * checks they are unchanged after it. It then opens Settings and Help from the pause menu and
 * returns to it. Quit asks for confirmation: No returns to the pause menu, and Yes ends the
 * tournament.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseTest {
    @Test
    public void pauseResumesTheHandOpensSettingsAndHelpAndQuitEndsTheTournament() throws Exception {
        Host.toMenu("");
        // a tournament against one opponent, at the human's turn
        Host.menu(31);
        Host.waitState(7);
        // As SetupTest shows, RIGHT on row 0 switches Cash Game to Tournament, and RIGHT on row 3
        // wraps Opponents from 7 to 1.
        Host.key(Host.RIGHT);
        Host.row(3);
        Host.key(Host.RIGHT);
        Host.key(Host.LEFT_SOFT);
        // State 9 is the tournament confirm for the low-stakes fee.
        Host.waitState(9);
        Host.key(Host.LEFT_SOFT);
        Host.waitTable();
        // toTurn is false until the player's turn comes, and FIRE deals on whenever a hand ends
        // first.
        while (!Host.toTurn()) {
            Host.key(Host.FIRE);
        }
        int hand = GameRound.handCount;
        int pot = Table.potSize();
        // Entries 1 and 2 of seat 6's hand row are compared as text after the resume.
        String cards = GameRound.hands[6][1] + "," + GameRound.hands[6][2];
        String labels = Seat.labels[0] + Seat.labels[1];
        Host.key(Host.RIGHT_SOFT);
        Host.waitState(17);
        Host.menu(96);
        Host.waitTable();
        assertEquals(hand, GameRound.handCount);
        assertEquals(pot, Table.potSize());
        assertEquals(cards, GameRound.hands[6][1] + "," + GameRound.hands[6][2]);
        assertEquals(6, Table.turnSeat);
        assertEquals(labels, Seat.labels[0] + Seat.labels[1]);
        // Settings and Help open from the pause menu and go back to it
        Host.key(Host.RIGHT_SOFT);
        Host.waitState(17);
        Host.menu(34);
        Host.waitState(2);
        Host.key(Host.RIGHT_SOFT);
        Host.waitState(17);
        Host.menu(35);
        Host.waitState(3);
        // Help has a second page: LEFT_SOFT opens state 4, and two RIGHT_SOFT presses step back
        // through 3 to the pause menu.
        Host.key(Host.LEFT_SOFT);
        Host.waitState(4);
        Host.key(Host.RIGHT_SOFT);
        Host.waitState(3);
        Host.key(Host.RIGHT_SOFT);
        Host.waitState(17);
        // Quit asks; No goes back to the pause menu, Yes ends the tournament in last place
        Host.menu(97);
        Host.waitState(0);
        assertEquals(StringTable.getString(98), GameScreen.optionLines[0]);
        Host.key(Host.RIGHT_SOFT);
        Host.waitState(17);
        Host.menu(97);
        Host.waitState(0);
        Host.key(Host.LEFT_SOFT);
        Host.waitState(28);
        // Quitting with one opponent left places the player 2nd. The bankroll is 500, which is
        // 2000 less the 1500 fee.
        assertEquals("You finished 2nd", GameScreen.optionLines[0]);
        assertEquals(500, GameEngine.statValues[0]);
        Host.key(Host.LEFT_SOFT);
        Host.waitState(1);
    }
}
