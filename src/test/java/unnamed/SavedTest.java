/*
 * Round-trips a session through the record store. The test fills the name, stats, best hand, sound
 * flags and settings, then saves them with the MIDlet's own methods. It clears everything to
 * first-run defaults and reloads through the private load methods, in the order the start path
 * uses. Finally it checks every value came back and that the statistics screen shows them.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

import com.ixvovio.game.GameMIDletWSOP;

public class SavedTest {
    /**
     * getDeclaredMethod finds the private no-argument method, and setAccessible lets invoke call
     * it. Failures inside it surface as InvocationTargetException.
     */
    private static void call(GameMIDletWSOP midlet, String name) throws Exception {
        Method method = GameMIDletWSOP.class.getDeclaredMethod(name);
        method.setAccessible(true);
        method.invoke(midlet);
    }

    @Test
    public void profileStatsAndSettingsComeBackFromTheRecordStore() throws Exception {
        GameMIDletWSOP midlet = Host.toMenu("");
        // what a session leaves behind, written by the midlet's own save methods
        int[] stats = {12345, 4, 1, 9, 2, 15000, 3200, 40, 54, 0, 20, 8, 11, 6};
        int[] best = {7, 12, 11, 10, 9, 8, 13, 27};
        int[] setup = {1, 0, 2, 3, 0};
        GameMIDletWSOP.playerName = " ROSE";
        System.arraycopy(stats, 0, GameEngine.statValues, 0, stats.length);
        // The clone keeps `best` as an independent expected value even if the game writes into its
        // own array.
        GameEngine.bestHand = (int[]) best.clone();
        GameMIDletWSOP.soundFlags[0] = true;
        GameMIDletWSOP.soundFlags[1] = false;
        System.arraycopy(setup, 0, GameMIDletWSOP.settings, 0, setup.length);
        assertTrue(midlet.saveGameData());
        assertTrue(midlet.saveSettings());
        // a new run starts from the defaults and loads as setupGame and onLoadComplete do
        GameMIDletWSOP.playerName = "";
        // The fresh arrays have the same 14 and 8 entries as the saved ones. The settings get
        // SetupTest's defaults, so every loaded value must differ from what is already there.
        GameEngine.statValues = new int[14];
        GameEngine.bestHand = new int[8];
        GameMIDletWSOP.soundFlags[0] = false;
        GameMIDletWSOP.soundFlags[1] = true;
        System.arraycopy(new int[]{0, 2, 0, 7, 0}, 0, GameMIDletWSOP.settings, 0, setup.length);
        call(midlet, "ensureDemoRecord");
        call(midlet, "loadSaveData");
        call(midlet, "loadSettingsRecord");
        assertEquals(" ROSE", GameMIDletWSOP.playerName);
        assertArrayEquals(stats, GameEngine.statValues);
        assertArrayEquals(best, GameEngine.bestHand);
        assertTrue(GameMIDletWSOP.soundFlags[0] && !GameMIDletWSOP.soundFlags[1]);
        assertArrayEquals(setup, GameMIDletWSOP.settings);
        // the statistics show them
        Host.menu(33);
        Host.waitState(18);
        String shown = "";
        for (int i = 0; i < GameScreen.optionLines.length; i++) {
            shown += GameScreen.optionLines[i] + "|";
        }
        // Joining lines with "|" ties each value to a line end, so "$12345|" cannot match a longer
        // amount.
        assertTrue(shown, shown.indexOf("ROSE|") >= 0 && shown.indexOf("$12345|") >= 0 && shown.indexOf("a royal flush") >= 0);
    }
}
