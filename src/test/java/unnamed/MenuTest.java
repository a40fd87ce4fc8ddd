package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

import com.ixvovio.game.GameMIDletWSOP;

public class MenuTest {
    @Test
    public void everyEntryOpensItsScreenAndExitEndsTheMidlet() throws Exception {
        GameMIDletWSOP midlet = Host.toMenu("");
        // New Game, Profile, Statistics, Settings, Help, About; back returns to the same entry
        int[][] entries = {{31, 7}, {32, 10}, {33, 18}, {34, 2}, {35, 3}, {36, 5}};
        for (int i = 0; i < entries.length; i++) {
            Host.menu(entries[i][0]);
            Host.waitState(entries[i][1]);
            Host.key(Host.RIGHT_SOFT);
            Host.waitState(1);
            // Going back must leave the carousel on the entry that was opened.
            assertEquals(StringTable.getString(entries[i][0]), GameScreen.getSelectedLine());
        }
        // by touch: the row below slides the carousel on, the middle row opens it, the right soft key goes back
        Host.tap(GameCanvas.slotZoneBottom);
        Host.slid();
        assertEquals(StringTable.getString(37), GameScreen.getSelectedLine());
        // The top row slides back from Exit (37) to About (36), so the middle tap opens state 5 as
        // the loop did.
        Host.tap(GameCanvas.slotZoneTop);
        Host.slid();
        Host.tap(GameCanvas.slotZoneMid);
        Host.waitState(5);
        Host.tap(GameCanvas.rightSoftkeyZone);
        Host.waitState(1);
        // the right soft key asks to exit; No (selected first) stays
        Host.key(Host.RIGHT_SOFT);
        Host.waitState(0);
        // The exit prompt opens on No (27), so LEFT_SOFT confirms No.
        assertEquals(StringTable.getString(27), GameScreen.getSelectedLine());
        Host.key(Host.LEFT_SOFT);
        Host.waitState(1);
        // The context is still there, so No did not destroy the MIDlet.
        assertTrue(MIDletBridge.getMIDletContext(midlet) != null);
        // Exit, Yes: the MIDlet is destroyed and MicroEmulator shows its launcher
        Host.menu(37);
        Host.waitState(0);
        // DOWN moves the choice from No to Yes (26).
        Host.key(Host.DOWN);
        Host.slid();
        assertEquals(StringTable.getString(26), GameScreen.getSelectedLine());
        Host.key(Host.LEFT_SOFT);
        assertNull(MIDletBridge.getMIDletContext(midlet));
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
