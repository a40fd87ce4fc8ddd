package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ixvovio.game.GameMIDletWSOP;

public class TouchTest {
    /**
     * A zone counts only if the latest paint stamped it with the current frame count, so a zone
     * left over from an earlier screen is never tapped.
     */
    static boolean live(Card zone) {
        return zone.frame == GameCanvas.frameCount;
    }

    /** Every zone does what its key does, and only while the latest paint has placed it. */
    @Test
    public void zonesDoWhatTheirKeysDo() throws Exception {
        Host.toMenu("");
        Host.tap(GameCanvas.leftSoftkeyZone);
        Host.waitTable();
        final Seat me = Table.seats[GameEngine.playerSlot];
        // a tap on the table fast-forwards (FIRE) until the action rows are shown
        Host.waitFor("my turn", new Host.Check() {
            public boolean ok() {
                // Report the turn only once the middle row is placed and more than 600 ms have
                // passed since me.startTime; until then, keep touching the table.
                if (live(GameCanvas.choiceMidZone) && me.startTime != 0)
                    return System.currentTimeMillis() - me.startTime > 600;
                try {
                    Host.touch(180, 250);
                } catch (InterruptedException e) {
                }
                return false;
            }
        });
        Host.tap(GameCanvas.choiceMidZone);
        // The first tap on a row selects it; a second tap on the same row opens it (menu state 4).
        assertEquals(1, Seat.selection);
        Host.tap(GameCanvas.choiceMidZone);
        assertEquals(4, Seat.menuState);
        int target = me.target;
        Host.tap(GameCanvas.increaseZone);
        // Each tap on the increase or decrease arrow moves the target by 10, so the two taps
        // cancel out.
        assertEquals(target + 10, me.target);
        Host.tap(GameCanvas.decreaseZone);
        assertEquals(target, me.target);
        Host.tap(GameCanvas.choiceBottomZone);
        Host.tap(GameCanvas.choiceBottomZone);
        // Two taps on the bottom row of the open menu bring it back to state 0.
        assertEquals(0, Seat.menuState);
        // the view: hint arrows (keys 1 and 3) and a swipe to the left (key 3)
        Host.tap(GameCanvas.rightHintZone);
        assertEquals(3, GameScreen.viewSeat);
        assertFalse(GameScreen.viewFollowsTurn);
        Host.tap(GameCanvas.leftHintZone);
        assertEquals(0, GameScreen.viewSeat);
        // A drag of 100 pixels to the left counts as key 3, taking the view from seat 0 to seat 3.
        GameMIDletWSOP.canvas.pointerPressed(250, 100);
        GameMIDletWSOP.canvas.pointerDragged(150, 105);
        GameMIDletWSOP.canvas.pointerReleased(150, 105);
        assertEquals(3, GameScreen.viewSeat);
        // fold (row 3), then the rows are gone: a tap where they were is a tap on the table
        Host.tap(GameCanvas.choiceBottomZone);
        Host.tap(GameCanvas.choiceBottomZone);
        assertEquals(2, me.actionKind);
        Host.waitFor("the rows to go", new Host.Check() {
            public boolean ok() { return !live(GameCanvas.choiceMidZone); }
        });
        // Keep the row's last placed position, so the touches below land where the rows were.
        final Card row = GameCanvas.choiceMidZone;
        Host.waitFor("the summary", new Host.Check() {
            public boolean ok() {
                try {
                    // Touch only before phase 13, so no touch reaches the summary (phase 15)
                    // early.
                    if (GameRound.phase < 13)
                        Host.touch(row.x + 5, row.y + 5);
                } catch (InterruptedException e) {
                }
                return GameRound.phase == 15;
            }
        });
        // A touch on the table moves on from the summary.
        Host.touch(180, 250);
        assertTrue(GameRound.phase != 15);
        // the corner pauses, the left soft key resumes
        Host.touch(359, 639);
        Host.waitState(17);
        Host.tap(GameCanvas.leftSoftkeyZone);
        Host.waitTable();
        Host.quitTable();
        Host.waitState(1);
        // scroll arrows on the statistics, option arrows in the setup
        Host.menu(33);
        Host.waitState(18);
        Host.tap(GameCanvas.scrollDownZone);
        assertEquals(1, GameScreen.getSelectedIndex());
        Host.tap(GameCanvas.scrollUpZone);
        assertEquals(0, GameScreen.getSelectedIndex());
        Host.tap(GameCanvas.rightSoftkeyZone);
        Host.waitState(1);
        Host.menu(31);
        Host.waitState(7);
        Host.tap(GameCanvas.cursorRightZone);
        assertEquals(1, GameMIDletWSOP.settings[0]);
        Host.tap(GameCanvas.cursorLeftZone);
        assertEquals(0, GameMIDletWSOP.settings[0]);
    }
}
