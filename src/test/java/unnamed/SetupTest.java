package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import org.junit.Test;

import com.ixvovio.game.GameMIDletWSOP;

public class SetupTest {
    /** Goes to the row, presses the keys and returns the rows shown. */
    private static String set(int row, int... keys) throws InterruptedException {
        Host.row(row);
        for (int i = 0; i < keys.length; i++) {
            Host.key(keys[i]);
        }
        String all = "";
        for (int i = 0; i < GameScreen.optionLines.length; i++) {
            all += GameScreen.optionLines[i] + "|";
        }
        return all;
    }

    /** OK: the setup is saved (record store wsopd 2: sound, vibration, then the settings) and the next screen shows. */
    private static void ok(int state, String settings) throws Exception {
        Host.key(Host.LEFT_SOFT);
        Host.waitState(state);
        // Record 2 begins with two booleans, skipped here as one short. Four ints follow: mode,
        // limit, stakes, opponents.
        DataInputStream saved = Generator.openRecordStream("wsopd", 2);
        saved.readShort();
        assertEquals(settings, saved.readInt() + "," + saved.readInt() + "," + saved.readInt() + "," + saved.readInt());
    }

    @Test
    public void leftRightSetTheGameAndTheBuyInWhichAreSaved() throws Exception {
        Host.toMenu("");
        Host.menu(31);
        Host.waitState(7);
        assertEquals("Cash Game|No Limit|Blinds $10/$20|Opponents: 7|", set(0));
        // tournament, No Limit, fee 1500 of a bankroll of 2000: the tournament confirm
        assertEquals("Tournament|No Limit|Buy-in: $1500|Opponents: 7|", set(0, Host.RIGHT));
        // The 1500 fee fits in the 2000 bankroll, so the confirm state 9 shows.
        ok(9, "1,2,0,7");
        // Pot Limit, middle stakes: fee 3000, can't afford
        Host.key(Host.RIGHT_SOFT);
        Host.waitState(7);
        set(1, Host.LEFT);
        // RIGHT moves the stakes from 0 to 1. The fee of 3000 is more than 2000, giving state 13.
        assertEquals("Tournament|Pot Limit|Buy-in: $3000|Opponents: 7|", set(2, Host.RIGHT));
        ok(13, "1,1,1,7");
        // cash, Limit (No Limit, then wraps), low stakes; opponents wrap 7 -> 1 -> 7, then 3; a bankroll of 450
        Host.key(Host.RIGHT_SOFT);
        Host.waitState(7);
        set(0, Host.LEFT);
        set(1, Host.RIGHT, Host.RIGHT);
        set(2, Host.LEFT);
        assertEquals("Cash Game|Limit|Blinds $10/$20|Opponents: 1|", set(3, Host.RIGHT));
        assertEquals("Cash Game|Limit|Blinds $10/$20|Opponents: 7|", set(3, Host.LEFT));
        // The bankroll is lowered before OK so that the buy-in screen caps at 450.
        GameEngine.statValues[0] = 450;
        // RIGHT three times from 7 wraps to 1, 2, 3.
        assertEquals("Cash Game|Limit|Blinds $10/$20|Opponents: 3|", set(3, Host.RIGHT, Host.RIGHT, Host.RIGHT));
        ok(8, "0,0,0,3");
        // buy-in: at most the bankroll (450), at least max/5 (2000/5), in steps of 50
        assertEquals("Buy-in: $450|", set(0, Host.RIGHT));
        assertEquals("Buy-in: $400|", set(0, Host.LEFT, Host.LEFT));
        assertEquals("Buy-in: $450|", set(0, Host.RIGHT));
        assertEquals("Buy-in: $400|", set(0, Host.LEFT));
        // the table: that buy-in from the bankroll, that many opponents
        Host.key(Host.LEFT_SOFT);
        Host.waitTable();
        // 450 - 400 = 50 stays off the table.
        assertEquals(50, GameMIDletWSOP.startBankroll);
        Seat player = Table.seats[GameEngine.playerSlot];
        assertEquals(400, player.pending + player.served);
        int opponents = 0;
        for (int i = 0; i < 8; i++) {
            // Count seats other than the player's that are in and hold chips.
            opponents += i != GameEngine.playerSlot && !Table.seats[i].out && Table.seats[i].pending + Table.seats[i].served > 0 ? 1 : 0;
        }
        assertEquals(3, opponents);
    }
}
