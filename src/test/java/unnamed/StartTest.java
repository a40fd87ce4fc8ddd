/*
 * Checks the first-run path reached the menu with loading nearly done, the name AD, avatar 0 and
 * menu string 28 selected.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ixvovio.game.GameMIDletWSOP;

public class StartTest {
    @Test
    public void firstRunLoadsAsksSoundNameAvatarThenMenu() throws Exception {
        GameMIDletWSOP midlet = Host.toMenu("");
        assertTrue(GameMIDletWSOP.progressValue > GameMIDletWSOP.progressMax * 9 / 10);
        assertEquals("AD", GameMIDletWSOP.playerName.trim());
        assertEquals(0, GameEngine.statValues[1]);
        assertEquals(StringTable.getString(28), GameScreen.getSelectedLine());
    }
}
