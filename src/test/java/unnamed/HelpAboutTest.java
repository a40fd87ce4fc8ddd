/*
 * Opens each help topic from the help menu and checks its title and text, then opens About and
 * checks that it shows the version from the JAD. Whitespace is stripped before comparing, so line
 * wrapping on the 360-wide screen does not matter.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpAboutTest {
    /** The text on screen without its line breaks and spaces. */
    private static String shown() {
        String all = "";
        for (int i = 0; i < GameScreen.optionLines.length; i++) {
            all += GameScreen.optionLines[i];
        }
        return all.replaceAll("\\s", "");
    }

    @Test
    public void eachHelpTopicShowsItsTextAndAboutTheJadVersion() throws Exception {
        Host.toMenu("MIDlet-Version: 4.5.6\n");
        Host.menu(35);
        Host.waitState(3);
        // Pairs of title id and text id; -1 stands for the long help text instead of a string.
        int[][] topics = {{79, -1}, {85, 86}, {87, 484}, {89, 485}, {91, 92}};
        for (int i = 0; i < topics.length; i++) {
            Host.menu(topics[i][0]);
            Host.waitState(4);
            assertEquals(StringTable.getString(topics[i][0]), GameScreen.messageTitle);
            String text = topics[i][1] < 0 ? StringTable.helpText : StringTable.getString(topics[i][1]);
            assertEquals(text.replaceAll("\\s", ""), shown());
            Host.key(Host.RIGHT_SOFT);
            Host.waitState(3);
            assertEquals(StringTable.getString(topics[i][0]), GameScreen.getSelectedLine());
        }
        Host.key(Host.RIGHT_SOFT);
        Host.waitState(1);
        Host.menu(36);
        Host.waitState(5);
        assertEquals(StringTable.getString(36), GameScreen.messageTitle);
        // The version comes from the MIDlet-Version line passed in at start.
        assertEquals("WorldSeriesofPokerTexasHold'emVersion4.5.6", shown());
    }
}
