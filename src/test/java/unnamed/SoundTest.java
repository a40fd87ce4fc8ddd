package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

public class SoundTest {
    /**
     * Static so that the anonymous handler can add to it. It counts only calls made after the
     * proxy is installed.
     */
    static int vibrations;

    private static void assertSaved(boolean sound, boolean vibration) throws Exception {
        DataInputStream saved = Generator.openRecordStream("wsopd", 2);
        assertEquals(sound + "," + vibration, saved.readBoolean() + "," + saved.readBoolean());
    }

    /** Plays on to the player's turn (OK deals the next hand if one ends first). */
    private static void toTurn() throws InterruptedException {
        // At most five FIREs, so a table that never reaches the player's turn does not loop
        // forever. The asserts that follow then fail.
        for (int i = 0; i < 5 && !Host.toTurn(); i++) {
            Host.key(Host.FIRE);
        }
    }

    @Test
    public void togglesAreSavedAndHonouredAtTheTable() throws Exception {
        Host.toMenu("");
        // count the vibrations the phone is asked for
        final Device device = DeviceFactory.getDevice();
        // Every Device call is forwarded to the real device. Only "vibrate" is counted. It is
        // installed after start-up, so earlier buzzes are not counted.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[]{Device.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        vibrations += method.getName().equals("vibrate") ? 1 : 0;
                        return method.invoke(device, args);
                    }
                }));
        Host.menu(34);
        Host.waitState(2);
        assertEquals(StringTable.getString(77), GameScreen.optionLines[1]);
        // sound on (SoundPlayer plays again); vibration off (no buzz), on (a buzz), off again
        Host.menu(74);
        // Selecting a toggle swaps its label, so 74 shows 75 and 77 shows 76.
        assertEquals(StringTable.getString(75), GameScreen.getSelectedLine());
        // soundEnabled is private in SoundPlayer, so it is read by reflection.
        Field soundEnabled = SoundPlayer.class.getDeclaredField("soundEnabled");
        soundEnabled.setAccessible(true);
        assertTrue(soundEnabled.getBoolean(null));
        Host.menu(77);
        assertEquals(StringTable.getString(76), GameScreen.getSelectedLine());
        assertEquals(0, vibrations);
        Host.key(Host.LEFT_SOFT);
        // Switching vibration on buzzes once.
        assertEquals(1, vibrations);
        Host.key(Host.LEFT_SOFT);
        Host.key(Host.RIGHT_SOFT);
        Host.waitState(1);
        // Record 2 starts with sound, then vibration.
        assertSaved(true, false);
        // at the table the player's turn alert does not buzz
        Host.menu(28);
        Host.waitTable();
        toTurn();
        assertTrue(GameScreen.turnAlertPlayed);
        // The alert played, but the count is still 1.
        assertEquals(1, vibrations);
        // vibration on from the pause menu: saved, and the next turn alert buzzes
        Host.key(Host.RIGHT_SOFT);
        Host.waitState(17);
        Host.menu(34);
        Host.waitState(2);
        Host.menu(76);
        // Switching it on from the pause menu buzzes: 2.
        assertEquals(2, vibrations);
        Host.key(Host.RIGHT_SOFT);
        Host.waitState(17);
        assertSaved(true, true);
        Host.menu(96);
        Host.waitTable();
        // the player checks or calls: no buzz while his own action shows, one when his turn comes again
        toTurn();
        Host.act(Seat.labels[0]);
        // Waiting until the turn leaves the player makes the next toTurn a new turn, not the same
        // one.
        Host.waitFor("the next seat", new Host.Check() {
            public boolean ok() { return Table.turnSeat != GameEngine.playerSlot; }
        });
        assertEquals(2, vibrations);
        toTurn();
        // The new turn alert adds exactly one buzz: 3.
        assertEquals(3, vibrations);
    }
}
