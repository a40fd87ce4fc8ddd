package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import org.junit.Test;

import com.ixvovio.game.GameMIDletWSOP;

public class PlayTest {
    @Test
    public void playGoesWhereTheSavedSetupAndBankrollSay() throws Exception {
        Host.toMenu("");
        // cash game (the default), a bankroll of 1900 left from earlier play: to the table with all of it
        GameEngine.statValues[0] = 1900;
        Host.menu(28);
        Host.waitTable();
        Seat player = Table.seats[GameEngine.playerSlot];
        assertEquals(1900, player.pending + player.served);
        // All 1900 went to the table, so 1900 - 1900 leaves 0 off it.
        assertEquals(0, GameMIDletWSOP.startBankroll);
        Host.quitTable();
        Host.waitState(1);
        // the saved setup (as a restart loads it) says tournament, top stakes: fee 10000, can't afford
        GameMIDletWSOP.settings[0] = 1;
        GameMIDletWSOP.settings[2] = 2;
        Host.menu(28);
        // The 10000 fee is more than the 1900 bankroll, so the can't-afford state 13 shows.
        Host.waitState(13);
        Host.key(Host.RIGHT_SOFT);
        Host.waitState(1);
        // low stakes, fee 1500: the tournament confirm
        GameMIDletWSOP.settings[2] = 0;
        Host.menu(28);
        Host.waitState(9);
        // currentBet holds the tournament fee.
        assertEquals(1500, GameMIDletWSOP.currentBet);
        Host.key(Host.RIGHT_SOFT);
        Host.waitState(7);
        Host.key(Host.RIGHT_SOFT);
        Host.waitState(1);
        // no money left: the bankroll reset restores and saves 2000, then on as for any Play
        GameEngine.statValues[0] = 0;
        Host.menu(28);
        Host.waitState(26);
        Host.key(Host.LEFT_SOFT);
        Host.waitState(9);
        assertEquals(2000, GameEngine.statValues[0]);
        DataInputStream saved = Generator.openRecordStream("wsopd", 3);
        // Record 3 starts with the name, then the bankroll.
        saved.readUTF();
        assertEquals(2000, saved.readInt());
    }
}
