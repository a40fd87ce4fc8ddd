/*
 * Edits the profile name with phone multi-tap, touch letter zones and three ways of deleting, then
 * changes the avatar. After each OK, the test checks the saved values in the game state, on screen
 * and in record 3 of the "wsopd" store.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

import com.ixvovio.game.GameMIDletWSOP;

public class ProfileTest {
    /**
     * Each character is sent as its own key code, so digits act as phone keys.
     */
    private static void keys(String codes) throws InterruptedException {
        for (int i = 0; i < codes.length(); i++) {
            Host.key(codes.charAt(i));
        }
    }

    /**
     * The name is checked in the edit buffer and in the last option line, where the screen shows
     * it.
     */
    private static void assertEntered(String name) {
        assertEquals(name, GameMIDletWSOP.nameBuffer.toString());
        assertEquals(name, GameScreen.optionLines[GameScreen.optionLines.length - 1]);
    }

    @Test
    public void nameByPhoneKeysAndTouchAndAvatarAreChangedAndSaved() throws Exception {
        Host.toMenu("");
        Host.menu(59);
        Host.waitState(10);
        assertEquals(" AD", GameScreen.helpLines[0]);
        // phone keys with multi-tap, touch letters, touch delete, LEFT and 0 delete
        Host.key(Host.LEFT_SOFT);
        Host.waitState(11);
        // '5' gives J, and three taps on '6' cycle M, N, O. Pressing a different key commits the
        // pending letter.
        keys("5666");
        assertEntered(" JO");
        Host.tap(GameCanvas.keyZones['X' - 'A']);
        assertEntered(" JOX");
        // Index 26 is one past the 26 letter zones, and it deletes the X.
        Host.tap(GameCanvas.keyZones[26]);
        Host.tap(GameCanvas.keyZones['E' - 'A']);
        assertEntered(" JOE");
        // Four taps on '7' cycle through P, Q, R to S.
        keys("7777");
        assertEntered(" JOES");
        Host.key(Host.LEFT);
        // LEFT removed the S. '2' then adds A, and '0' deletes it again.
        keys("20");
        assertEntered(" JOE");
        // Only five of the eight keys add a letter. The name stops at nine characters, counting
        // the leading space.
        keys("23456789");
        assertEntered(" JOEADGJM");
        Host.key(Host.LEFT_SOFT);
        Host.waitState(10);
        assertEquals(" JOEADGJM", GameMIDletWSOP.playerName);
        assertEquals(" JOEADGJM", GameScreen.helpLines[0]);
        // the avatar: LEFT/RIGHT wrap; back keeps the old one, OK takes and saves the new one
        Host.key(Host.DOWN);
        Host.slid();
        Host.key(Host.LEFT_SOFT);
        Host.waitState(12);
        // From avatar 0, two LEFT presses give 8, so the first wraps to 9.
        Host.key(Host.LEFT);
        Host.key(Host.LEFT);
        assertEquals(8, GameMIDletWSOP.selectedAvatar);
        Host.key(Host.RIGHT_SOFT);
        Host.waitState(10);
        assertEquals(0, GameEngine.statValues[1]);
        Host.key(Host.LEFT_SOFT);
        Host.waitState(12);
        // Reopening starts again from the saved 0: RIGHT twice reaches 2, and the left cursor tap
        // brings it back to 1.
        Host.key(Host.RIGHT);
        Host.key(Host.RIGHT);
        Host.tap(GameCanvas.cursorLeftZone);
        assertTrue(StringTable.getString(201).startsWith(GameScreen.optionLines[0]));
        assertNotNull(GameScreen.messageImage);
        Host.key(Host.LEFT_SOFT);
        Host.waitState(10);
        assertEquals(1, GameEngine.statValues[1]);
        // Record 3 holds the name as UTF, then the bankroll int (as PlayTest reads it), then the
        // avatar.
        DataInputStream saved = Generator.openRecordStream("wsopd", 3);
        assertEquals(" JOEADGJM", saved.readUTF());
        saved.readInt();
        assertEquals(1, saved.readInt());
    }
}
