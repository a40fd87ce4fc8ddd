package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import com.ixvovio.game.GameMIDletWSOP;

/** Starts the MIDlet in MicroEmulator (headless, 360x640, record stores in memory) in this JVM and plays it. */
final class Host {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    /** Starts the MIDlet with these JAD lines ("Key: value\n" each) and waits for its first screen. */
    static GameMIDletWSOP start(String jadLines) throws Exception {
        File jad = File.createTempFile("wsop", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-1: WSOP, , com.ixvovio.game.GameMIDletWSOP\nMIDlet-Version: 1.0.0\nBYPASS_INTRO: true\n" + jadLines);
        out.close();
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "360", "640",
                "--propertiesjad", jad.getPath(), GameMIDletWSOP.class.getName()});
        waitFor("the MIDlet", new Check() { public boolean ok() { return GameMIDletWSOP.instance != null; } });
        return GameMIDletWSOP.instance;
    }

    /** Starts the MIDlet and goes through the first run (sound off, name "ACE", first avatar) to the main menu. */
    static GameMIDletWSOP toMenu(String jadLines) throws Exception {
        GameMIDletWSOP midlet = start(jadLines);
        waitState(15);
        key(RIGHT_SOFT);
        waitState(11);
        key('2');
        key('3');
        key(LEFT_SOFT);
        waitState(12);
        key(LEFT_SOFT);
        waitState(30);
        key(LEFT_SOFT);
        waitState(1);
        return midlet;
    }

    interface Check {
        boolean ok();
    }

    static void waitFor(String what, Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!check.ok()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    static void waitState(final int state) throws InterruptedException {
        waitFor("state " + state + " (at " + GameMIDletWSOP.instance.gameState + ")", new Check() {
            public boolean ok() { return GameMIDletWSOP.instance.gameState == state && GameScreen.state == 4; }
        });
    }

    /** Presses and releases a key on the MIDlet's canvas, as the phone does. */
    static void key(int code) throws InterruptedException {
        GameMIDletWSOP.canvas.keyPressed(code);
        GameMIDletWSOP.canvas.keyReleased(code);
        Thread.sleep(150);
    }

    static void touch(int x, int y) throws InterruptedException {
        GameMIDletWSOP.canvas.pointerPressed(x, y);
        GameMIDletWSOP.canvas.pointerReleased(x, y);
        Thread.sleep(150);
    }

    /** Opens the main menu entry with this string id through the carousel. */
    static void menu(int stringId) throws InterruptedException {
        String label = StringTable.getString(stringId);
        for (int i = 0; i < 12 && !label.equals(GameScreen.getSelectedLine()); i++) {
            key(DOWN);
        }
        assertTrue(label, label.equals(GameScreen.getSelectedLine()));
        key(LEFT_SOFT);
    }
}
