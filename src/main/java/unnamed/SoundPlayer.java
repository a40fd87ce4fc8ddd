/*
 * Plays and caches Mobile Media API players for packed sound ids. The high bits of an id pick the
 * resource type, and with it the MIME type, and the low 16 bits pick the index. preload builds one
 * player per id into a shared Hashtable. playOnce reuses a cached player or builds a new one, and
 * stopSound releases the current one. Static flags mute sound and vibration.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundPlayer implements PlayerListener {
    /**
     * Players keyed by Integer id, created by the first preload call.
     */
    private static Hashtable cache;
    private static SoundPlayer instance;
    private static boolean soundEnabled = true;
    private static boolean vibrateEnabled = true;
    /**
     * Last started player; while it is set, playOnce starts nothing.
     */
    private static Player currentPlayer;
    private static Display display;

    public static final void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    public static final void setVibrateEnabled(boolean enabled) {
        vibrateEnabled = enabled;
    }

    public static final void setDisplay(Display disp) {
        display = disp;
    }

    private SoundPlayer() {
        instance = this;
    }

    // Low 16 bits of a sound id: resource index.
    private static int getResourceIndex(int id) {
        return id & 0xffff;
    }

    // High bits of a sound id: resource type.
    private static int getResourceType(int id) {
        return id >> 16;
    }

    /**
     * Id -1 is ignored. A player is built and the resource marked loaded only on the first
     * successful preload of an id, so a failed preload can be retried.
     */
    public static final void preload(int id) {
        if (id != -1) {
            int idx = getResourceIndex(id);
            int type = getResourceType(id);
            Integer key = new Integer(id);
            if (cache == null) {
                cache = new Hashtable();
            }

            Player player;
            if (cache.get(key) == null && (player = createPlayer(type, idx)) != null) {
                ResourceLoader.markLoaded(type, idx);
                cache.put(key, player);
            }
        }
    }

    /**
     * Types other than 2, 9 and 10 get an empty MIME string.
     */
    private static String getMimeType(int type) {
        switch (type) {
            case 2:
                return "audio/midi";
            case 9:
                return "audio/mpeg";
            case 10:
                return "audio/x-wav";
            default:
                return "";
        }
    }

    /**
     * On success the stream stays open for the player. On any failure the stream is closed and
     * null is returned, which callers treat as nothing to play.
     */
    private static Player createPlayer(int type, int index) {
        Player player;
        InputStream in = null;
        try {
            in = ResourceLoader.openStream(type, index);
            (player = Manager.createPlayer(in, getMimeType(type))).addPlayerListener(instance);
            return player;
        } catch (Exception e) {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
            return null;
        }
    }

    public static final void playSound(int id) {
        playOnce(id, 0);
    }

    /**
     * Starts only when sound is on, the id is not -1 and no current player is set. Because
     * playerUpdate does nothing, currentPlayer is cleared only by stopSound or a failed start.
     * Each start sets loop count 1.
     */
    public static final synchronized void playOnce(int id, int loopCount) {
        if (soundEnabled && id != -1) {
            if (currentPlayer == null) {
                stopSound();
                int idx = getResourceIndex(id);
                int type = getResourceType(id);
                Integer key = new Integer(id);
                Player player;
                if (cache != null) {
                    player = (Player) cache.get(key);
                } else {
                    player = null;
                }

                if (player == null) {
                    player = createPlayer(type, idx);
                }

                try {
                    if (player != null) {
                        player.setLoopCount(1);
                        player.prefetch();
                        player.start();
                        currentPlayer = player;
                    }
                } catch (Exception e) {
                    currentPlayer = null;
                }

            }
        }
    }

    public final void playerUpdate(Player player, String eventType, Object eventData) {
    }

    /**
     * Any exception, including one from a display that was never set, is swallowed.
     */
    public static final void vibrate(int duration) {
        if (vibrateEnabled) {
            try {
                display.vibrate(duration);
            } catch (Exception e) {
            }

        }
    }

    public static final void stopSound() {
        if (currentPlayer != null) {
            try {
                currentPlayer.removePlayerListener(instance);
                currentPlayer.stop();
                // Hashtable.contains searches the values, so cached players are only stopped and
                // remain reusable, while uncached players are closed.
                if (cache == null || !cache.contains(currentPlayer)) {
                    currentPlayer.close();
                }
            } catch (Exception e) {
            }

            // Cleared even when stopping threw.
            currentPlayer = null;
        }
    }
}
