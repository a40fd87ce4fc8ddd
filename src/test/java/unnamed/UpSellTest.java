/*
 * Starts the game at the menu with up-sell mode 2 and a URL, opens the entry, and checks that its
 * screen (state 48) shows the title and URL. It then checks that the left soft key records one
 * platform URL request without leaving the screen, and that in mode 1 the same key records nothing
 * more.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ixvovio.game.GameMIDletWSOP;

public class UpSellTest {
    static final String URL = "http://more.example/games";

    /** ms-upSell 2: the menu entry opens 48 with the URL and OK asks the platform for it; mode 1 only shows it. */
    @Test
    public void moreGamesShowsAndOpensTheUrl() throws Exception {
        GameMIDletWSOP midlet = Host.toMenu("ms-upSell: 2\nms-upSellUrl: " + URL + "\n");
        assertEquals(StringTable.getString(447), StringTable.menuItems[2]);
        Host.menu(447);
        Host.waitState(48);
        assertEquals(StringTable.getString(447), GameScreen.messageTitle);
        assertEquals(URL, GameScreen.optionLines[GameScreen.optionLines.length - 1]);
        Host.key(Host.LEFT_SOFT);
        Host.waitFor("the URL request", new Host.Check() {
            public boolean ok() { return Host.messages.size() > 0; }
        });
        assertEquals("MIDlet requests that the device handle the following URL: " + URL, Host.messages.elementAt(0));
        // Asking the platform for the URL leaves the game on this screen; only the right soft key
        // returns to the menu (state 1).
        assertEquals(48, midlet.gameState);
        Host.key(Host.RIGHT_SOFT);
        Host.waitState(1);
        // Setting the static field switches the mode for the next visit without restarting the
        // game.
        GameMIDletWSOP.upSell = 1;
        Host.menu(447);
        Host.waitState(48);
        Host.key(Host.LEFT_SOFT);
        Host.key(Host.RIGHT_SOFT);
        Host.waitState(1);
        // Still one message: the request from mode 2, since mode 1 only shows the URL.
        assertEquals(1, Host.messages.size());
    }
}
