package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ixvovio.game.GameMIDletWSOP;

public class DemoTest {
    static final String URL = "http://buy.example/wsop";

    /** One demo play of 2 s: counted down in wsopm, the game ends (39), OK asks the platform for the URL; then the demo is over (38). */
    @Test
    public void demoPlaysAreCountedTimedAndThenRefused() throws Exception {
        // Record 1 of wsopm holds the plays left; starting the single play takes it to 0.
        GameMIDletWSOP midlet = Host.toMenu("ms-demoMode: 2\nms-demoTime: 1\nms-demoDuration: 2\nms-demoUrl: " + URL + "\n");
        assertEquals(StringTable.getString(450), StringTable.menuItems[0]);
        assertEquals(StringTable.getString(59), StringTable.menuItems[1]);
        Host.menu(450);
        Host.waitState(40);
        assertEquals(StringTable.fillPlaceholder(451, "1"), GameScreen.getSelectedLine());
        Host.key(Host.LEFT_SOFT);
        Host.waitTable();
        assertEquals(0, Generator.readRecord("wsopm", 1)[0]);
        Host.waitState(39);
        Host.key(Host.LEFT_SOFT);
        // A platform request reaches the test only as a MicroEmulator message, so the test polls
        // Host.messages for it.
        Host.waitFor("the URL request", new Host.Check() {
            public boolean ok() { return Host.messages.size() > 0; }
        });
        assertTrue(((String) Host.messages.elementAt(0)).endsWith("URL: " + URL));
        assertEquals(39, midlet.gameState);
        Host.key(Host.RIGHT_SOFT);
        Host.waitState(1);
        // no plays left: Demo shows the end, and OK there starts no game
        Host.menu(450);
        Host.waitState(38);
        assertTrue(StringTable.getString(452).startsWith(GameScreen.getSelectedLine()));
        Host.key(Host.LEFT_SOFT);
        Host.waitFor("the second URL request", new Host.Check() {
            public boolean ok() { return Host.messages.size() > 1; }
        });
        assertEquals(38, midlet.gameState);
        // OK on the end screen starts no play, so the count stays at 0.
        assertEquals(0, Generator.readRecord("wsopm", 1)[0]);
    }
}
