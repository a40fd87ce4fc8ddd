/*
 * Holds the game's text, read once from a stream, and builds fixed text arrays for menus and
 * settings from string ids. load must run before getString or any derived array is used, and it
 * also replaces GameEngine.characterNames. The placeholder helpers fill "%U" markers in order.
 */
package unnamed;

import com.ixvovio.game.GameMIDletWSOP;

import java.io.DataInputStream;

public final class StringTable {
    public static int[] resourceIds = {-1, 589825, 589826, 589827, 589828, 589829, 589830, 589831, 589832};
    public static String[] onTexts;
    public static String[] offTexts;
    public static String[] gameModeTexts;
    public static String[] limitTexts;
    public static String[] blindsTexts;
    public static String[] menuItems;
    public static String[] optionTexts;
    public static String[] noYesTexts;
    public static String helpText;
    public static String[] menuTexts;
    public static String titleText;
    public static String[] strings = null;
    public static String[] characterTexts;
    public static String footerText;

    /**
     * The stream holds an int count followed by that many UTF strings. Every id used below, up to
     * 486, must be under that count or loading stops with an index exception.
     */
    public static final void load(DataInputStream in) throws Exception {
        strings = new String[in.readInt()];
        int idx = 0;

        while (idx < strings.length) {
            strings[idx] = in.readUTF();
            ++idx;
        }

        onTexts = new String[]{getString(75), getString(77)};
        offTexts = new String[]{getString(74), getString(76)};
        gameModeTexts = new String[]{getString(39), getString(40)};
        blindsTexts = new String[]{new StringBuffer().append(getString(45)).append(getString(46)).toString(), new StringBuffer().append(getString(45)).append(getString(47)).toString(), new StringBuffer().append(getString(45)).append(getString(48)).toString()};
        limitTexts = new String[]{getString(42), getString(43), getString(44)};
        // With hideSettingsInPause the list has three entries and leaves out string 34, which
        // shifts every later index.
        if (GameMIDletWSOP.hideSettingsInPause) {
            optionTexts = new String[]{getString(96), getString(35), getString(97)};
        } else {
            optionTexts = new String[]{getString(96), getString(34), getString(35), getString(97)};
        }

        noYesTexts = new String[]{getString(27), getString(26)};
        helpText = new StringBuffer().append(getString(80)).append(getString(81)).append(getString(196)).append("\n\n").append(getString(84)).append("\n").toString();
        menuTexts = new String[]{getString(79), getString(85), getString(87), getString(89), getString(91)};
        titleText = getString(4);
        GameEngine.characterNames = new String[]{getString(210), getString(211), getString(212), getString(213), getString(214), getString(215), getString(216), getString(217), getString(218), getString(219)};
        characterTexts = new String[]{getString(200), getString(201), getString(202), getString(203), getString(204), getString(205), getString(206), getString(207), getString(208), getString(209)};
        footerText = getString(486);
        // These run last, after every array here is built.
        GameTables.loadLabels();
        HandFormatter.init();
    }

    public static final String getString(int id) {
        // Null entries come back as an empty string.
        return strings[id] == null ? "" : strings[id];
    }

    /**
     * Each argument replaces the first remaining "%U", searching from the start. "%U bets %U" with
     * X and 50 gives "X bets 50". Extra arguments are ignored, unused markers stay, and a "%U"
     * inside an argument is taken by the next one.
     */
    public static final String fillPlaceholders(int fmtId, String[] args) {
        String result = getString(fmtId);

        for (int i = 0; i < args.length; ++i) {
            result = replaceFirst(result, "%U", args[i]);
        }

        return result;
    }

    public static final String fillPlaceholder(int fmtId, String arg) {
        String[] tmp = new String[1];
        tmp[0] = arg;
        return fillPlaceholders(fmtId, tmp);
    }

    /**
     * Returns src unchanged when find does not occur.
     */
    public static final String replaceFirst(String src, String find, String replace) {
        int idx = src.indexOf(find);
        return idx != -1 ? new StringBuffer().append(src.substring(0, idx)).append(replace).append(src.substring(idx + find.length())).toString() : src;
    }
}
