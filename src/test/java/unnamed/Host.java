package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import com.ixvovio.game.GameMIDletWSOP;

/** Starts the MIDlet in MicroEmulator (headless, 360x640, record stores in memory) in this JVM and plays it. */
final class Host {
    /**
     * The canvas gets these key codes; they are negative, so they never clash with character keys
     * such as '*' or '0'.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    /** Starts the MIDlet with these JAD lines ("Key: value\n" each) and waits for its first screen. */
    static GameMIDletWSOP start(String jadLines) throws Exception {
        File jad = File.createTempFile("wsop", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        // Host's own lines come first and the test's lines last, so each test adds its settings
        // after them.
        out.write("MIDlet-1: WSOP, , com.ixvovio.game.GameMIDletWSOP\nMIDlet-Version: 1.0.0\nBYPASS_INTRO: true\n" + jadLines);
        out.close();
        // It is set before MicroEmulator starts, so AWT opens no window.
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "360", "640",
                "--propertiesjad", jad.getPath(), GameMIDletWSOP.class.getName()});
        waitFor("the MIDlet", new Check() { public boolean ok() { return GameMIDletWSOP.instance != null; } });
        // Every message text is kept; tests read platform requests back from messages.
        org.microemu.app.ui.Message.addListener(new org.microemu.app.ui.MessageListener() {
            public void showMessage(int level, String title, String text, Throwable e) {
                messages.addElement(text);
            }
        });
        return GameMIDletWSOP.instance;
    }

    /** MicroEmulator's messages; a platformRequest(url) adds "MIDlet requests that the device handle the following URL: url". */
    static final java.util.Vector messages = new java.util.Vector();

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
        // Gives up after 60 s, checking every 10 ms.
        long end = System.currentTimeMillis() + 60000;
        while (!check.ok()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    static void waitState(final int state) throws InterruptedException {
        waitFor("state " + state + " (at " + GameMIDletWSOP.instance.gameState + ")", new Check() {
            // The state number alone is not enough; GameScreen.state must also be 4 before keys
            // are sent.
            public boolean ok() { return GameMIDletWSOP.instance.gameState == state && GameScreen.state == 4; }
        });
    }

    /** Waits for the table (state 16) to run, its game loop ready for keys. */
    static void waitTable() throws InterruptedException {
        waitFor("the table", new Check() {
            public boolean ok() {
                return GameMIDletWSOP.instance.gameState == 16 && GameScreen.state == 3 && GameEngine.state == 3 && !GameEngine.stateChanged;
            }
        });
    }

    /** Plays on until the player is asked to act (true) or the hand's summary waits for OK or the table is left
     *  (false); FIRE hurries the opponents (never from the showdown on: there FIRE would deal the next hand). */
    static boolean toTurn() throws InterruptedException {
        final boolean[] asked = new boolean[1];
        playUntil("the player's turn or the hand's end", new Check() {
            public boolean ok() {
                Seat s = Table.seats[GameEngine.playerSlot];
                int p = GameRound.phase;
                // A turn counts only on an even phase from 6 to 12, once startTime is set and more
                // than 600 ms have passed.
                asked[0] = Table.turnSeat == GameEngine.playerSlot && p >= 6 && p <= 12 && p % 2 == 0 && s.startTime != 0
                        && System.currentTimeMillis() - s.startTime > 600;
                return asked[0] || p == 15 && GameScreen.pendingText != null || GameMIDletWSOP.instance.gameState != 16;
            }
        });
        return asked[0];
    }

    /** Waits for the check at the table, pressing FIRE to hurry the opponents and the deal meanwhile. */
    static void playUntil(String what, final Check check) throws InterruptedException {
        waitFor(what, new Check() {
            public boolean ok() {
                if (check.ok()) {
                    return true;
                }
                // FIRE goes only while an opponent acts before phase 13 and fastForward is off;
                // from phase 13 on it would deal the next hand.
                if (Table.turnSeat != GameEngine.playerSlot && GameRound.phase < 13 && !GameEngine.fastForward) {
                    GameMIDletWSOP.canvas.keyPressed(FIRE);
                    GameMIDletWSOP.canvas.keyReleased(FIRE);
                }
                return false;
            }
        });
    }

    /** On the player's turn: selects the action row that starts with this label (DOWN) and presses FIRE. */
    static void act(String label) throws InterruptedException {
        int row = 0;
        // Labels match by prefix, so "Call" finds "Call: 20"; the assert fails if no row starts
        // with the label.
        while (!Seat.labels[row].startsWith(label)) {
            assertTrue(label + " not offered", ++row < Seat.labelCount);
        }
        while (Seat.selection != row) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Presses a key and waits until the game loop has taken it. */
    static void press(int code) throws InterruptedException {
        key(code);
        // keysPressed back at 0 means the game loop has taken the key.
        waitFor("the key taken", new Check() { public boolean ok() { return GameEngine.keysPressed == 0; } });
    }

    /** Leaves the table: pause menu, Quit Game, Yes (then the main menu or the tournament result follows). */
    static void quitTable() throws InterruptedException {
        key(RIGHT_SOFT);
        waitState(17);
        // One UP moves to Quit Game, which is checked as string 97 once the carousel stops.
        key(UP);
        slid();
        assertTrue(StringTable.getString(97).equals(GameScreen.getSelectedLine()));
        key(LEFT_SOFT);
        waitState(0);
        key(LEFT_SOFT);
    }

    /** Presses and releases a key on the MIDlet's canvas, as the phone does. */
    static void key(int code) throws InterruptedException {
        GameMIDletWSOP.canvas.keyPressed(code);
        GameMIDletWSOP.canvas.keyReleased(code);
        // The 150 ms pause gives the game loop time to read one key before the next arrives.
        Thread.sleep(150);
    }

    /** Waits until the carousel has finished sliding (a key pressed while it slides is dropped). */
    static void slid() throws InterruptedException {
        waitFor("the carousel", new Check() { public boolean ok() { return !GameScreen.scrolling; } });
    }

    static void touch(int x, int y) throws InterruptedException {
        GameMIDletWSOP.canvas.pointerPressed(x, y);
        GameMIDletWSOP.canvas.pointerReleased(x, y);
        Thread.sleep(150);
    }

    /** Taps the middle of a touch zone once the latest paint has placed it. */
    static void tap(final Card zone) throws InterruptedException {
        // The zone's bounds are used only once its frame equals frameCount, meaning the latest
        // paint has placed it.
        waitFor("zone " + zone.label, new Check() { public boolean ok() { return zone.frame == GameCanvas.frameCount; } });
        touch(zone.x + zone.width / 2, zone.y + zone.height / 2);
    }

    /** Moves the carousel down to this row. */
    static void row(int index) throws InterruptedException {
        while (GameScreen.selectedIndex != index) {
            // slid follows every DOWN, because a key sent while the carousel slides is dropped.
            key(DOWN);
            slid();
        }
    }

    /** Debug mode, in the cheat list (22): opens row index (a seat or 8 the board), presses the keys on the rows of
     *  that screen (pairs row, key) and goes back to the list. */
    static void cheat(int index, int[] rowKeys) throws InterruptedException {
        row(index);
        key(LEFT_SOFT);
        // Row 8 opens the board screen (24); any other row opens a seat screen (23).
        waitState(index == 8 ? 24 : 23);
        for (int i = 0; i < rowKeys.length; i += 2) {
            row(rowKeys[i]);
            key(rowKeys[i + 1]);
        }
        key(RIGHT_SOFT);
        waitState(22);
    }

    /** Debug mode, through a hand to its summary: the first opponent to act goes all in ('0'), everyone else checks or
     *  calls ('7'); once all are in, FIRE hurries the deal. */
    static void debugHand() throws InterruptedException {
        final int[] shover = {-1};
        waitFor("the summary", new Check() {
            public boolean ok() {
                int p = GameRound.phase;
                Seat s = Table.seats[Table.turnSeat];
                try {
                    // Once every seat is settled, FIRE hurries the deal, but never from phase 13
                    // on.
                    if (GameRound.allSettled && p < 13) {
                        key(FIRE);
                    } else if (p >= 6 && p <= 12 && p % 2 == 0 && !s.resolved && s.pendingChoice == -1) {
                        // The first opponent to act becomes the shover; the player never does.
                        if (shover[0] == -1 && Table.turnSeat != GameEngine.playerSlot) {
                            shover[0] = Table.turnSeat;
                        }
                        key(shover[0] == Table.turnSeat ? '0' : '7');
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return p == 15 && GameScreen.pendingText != null;
            }
        });
    }

    /** Opens the main menu entry with this string id through the carousel. */
    static void menu(int stringId) throws InterruptedException {
        String label = StringTable.getString(stringId);
        // At most 12 DOWN presses; the assert below fails if the entry has not come up by then.
        for (int i = 0; i < 12 && !label.equals(GameScreen.getSelectedLine()); i++) {
            slid();
            key(DOWN);
        }
        slid();
        assertTrue(label, label.equals(GameScreen.getSelectedLine()));
        key(LEFT_SOFT);
    }
}
