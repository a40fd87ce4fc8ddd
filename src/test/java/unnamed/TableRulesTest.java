package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Table's rules as GameRound drives them, on seats set up as GameEngine does (the MIDlet waits in the menu). */
public class TableRulesTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.toMenu("");
    }

    /** A new game: mode 0 cash, 1 tournament; limit 0 fixed, 1 pot, 2 no limit; seat i holds stacks[i] (0: empty). */
    static void table(int mode, int limit, int... stacks) {
        // There are always 8 seats, and a stack of 0 marks a seat out.
        for (int i = 0; i < 8; i++) {
            Table.seats[i] = new Seat("P" + i, i);
            Table.seats[i].pending = stacks[i];
            Table.seats[i].out = stacks[i] == 0;
        }
        GameRound.resetRound();
        Table.setLimits(10, 20);
        Table.setLimit(limit);
        Table.setModeBet(mode, 0);
        GameEngine.fastForward = false;
    }

    /** GameRound's phases 1 to 3: a new hand, antes and blinds, two cards each, the first seat to act. */
    static void hand() {
        GameRound.phase = 1;
        GameRound.phaseTimer = 0;
        GameRound.tick(0);
        GameRound.phase = 2;
        GameRound.tick(0);
        for (int i = 0; i < 8; i++) {
            // Each seat still in gets hands[i][0] = 2.
            GameRound.hands[i][0] = Table.hasCards(i) ? 2 : 0;
        }
        GameRound.phase = 3;
        // The timer is set to 150 so that one tick finishes phase 3. The assert checks that play
        // moved on to phase 5.
        GameRound.phaseTimer = 150;
        GameRound.tick(0);
        assertEquals(5, GameRound.phase);
    }

    /**
     * true lists spent, false lists served, for seats 0 to 7 separated by spaces.
     */
    static String chips(boolean spent) {
        String s = "";
        for (int i = 0; i < 8; i++) {
            s += (spent ? Table.seats[i].spent : Table.seats[i].served) + (i < 7 ? " " : "");
        }
        return s;
    }

    static void raise(int to) {
        Table.seats[Table.turnSeat].target = to;
        GameRound.betOrRaise();
        Table.nextTurn();
    }

    static void call() {
        GameRound.checkOrCall();
        Table.nextTurn();
    }

    @Test
    public void blindsHeadsUpAndWithAntes() {
        // heads-up the button posts the small blind and acts first; after the flop the big blind does
        table(0, 2, 0, 0, 0, 900, 0, 0, 900, 0);
        hand();
        // Seat 3 posts 10 and seat 6 posts 20.
        assertEquals("0 0 0 10 0 0 20 0", chips(false));
        assertEquals(3, Table.turnSeat);
        call();
        // Seat 3 calls and seat 6 checks, which closes the round.
        GameRound.checkOrCall();
        assertEquals(0, Table.actionsLeft);
        Table.resetRoundState();
        Table.endPhase();
        assertEquals(6, Table.turnSeat);
        // tournament hand 31: blinds 100/200, an ante of 25 from each; the button 0, the small blind 3 all in with
        // the 5 the ante left, the big blind 5; the turn starts after the big blind
        table(1, 2, 900, 0, 0, 30, 0, 900, 900, 0);
        // The next hand is number 31.
        GameRound.handCount = 30;
        hand();
        // Seat 3 had 30. The 25 ante leaves 5, which goes in as an all-in small blind.
        assertEquals("25 0 0 25 0 25 25 0", chips(true));
        assertEquals("0 0 0 5 0 200 0 0", chips(false));
        assertEquals(6, Table.turnSeat);
    }

    @Test
    public void raisesStayWithinTheLimits() {
        // no limit: at least the last raise again, at most all in; a short all-in reopens no betting for who acted
        table(0, 2, 1000, 0, 0, 150, 0, 0, 1000, 0);
        hand();
        // Seat 0 acts first and can go all in for 1000.
        assertEquals(1000, Table.maxBet(0));
        raise(100);
        // The raise to 100 was 80 over 20, so the next raise is at least 100 + 80 = 180.
        assertEquals(180, Table.currentBet() + Table.minRaise(3));
        // Seat 3 goes all in for 150, short of 180.
        GameRound.allIn();
        Table.nextTurn();
        call();
        // Seat 0 already acted and the short all-in did not reopen betting, so the 900 ends as a
        // call of 150.
        raise(900);
        assertEquals("150 0 0 150 0 0 150 0", chips(false));
        assertEquals(0, Table.actionsLeft);
        // pot limit: at least a big blind more, at most the pot after the call on top of the call
        table(0, 1, 1000, 0, 0, 1000, 0, 0, 1000, 0);
        hand();
        // A pot of 30 plus the 20 call makes 50, and on top of the 20 call that allows 70.
        assertEquals(70, Table.maxBet(0));
        // The minimum is a big blind more (40), so 30 becomes 40. Seat 3's 1000 is capped at 40 +
        // (70 + 30) = 140.
        raise(30);
        raise(1000);
        assertEquals("40 0 0 140 0 0 20 0", chips(false));
        // For seat 6: a pot of 200 plus a call of 120 makes 320, and 140 + 320 = 460.
        assertEquals(460, Table.maxBet(6));
        // fixed limit: raises of one big blind before the turn, two after; the big blind and three raises cap it
        table(0, 0, 1000, 0, 0, 1000, 0, 0, 1000, 0);
        hand();
        for (int i = 0; i < 4; i++) {
            // Raises go to 40, 60 and 80. After that the cap holds, so the fourth asks for more
            // than it gets and every seat ends at 80.
            raise(500);
        }
        call();
        assertEquals("80 0 0 80 0 0 80 0", chips(false));
        assertEquals(0, Table.actionsLeft);
        Table.resetRoundState();
        Table.stage = 2;
        Table.endPhase();
        // After the turn (stage 2 ended), a bet is exactly two big blinds.
        assertEquals(40, Table.minRaise(3));
        assertEquals(40, Table.maxBet(3));
    }

    /** After the river: seat i put in |in[i]| chips (negative: folded) and holds cards[i], with the board if in. */
    static void showdown(int[] in, String[] cards, String board) {
        int[] stacks = new int[8];
        for (int i = 0; i < 8; i++) {
            stacks[i] = in[i] == 0 ? 0 : 1000;
        }
        table(0, 2, stacks);
        Table.dealerSeat = 3;
        hand();
        for (int i = 0; i < 8; i++) {
            // The stacks are reset and spent carries each seat's contribution, so the pots are
            // built from it alone.
            Table.seats[i].pending = stacks[i];
            Table.seats[i].served = 0;
            Table.seats[i].spent = Math.abs(in[i]);
            GameRound.hands[i][0] = 0;
            if (in[i] < 0) {
                Table.turnSeat = i;
                Table.fold();
            }
            // A folded seat reads only its two cards (offsets 0 and 3). Others read seven, with
            // the board.
            for (int c = 0; cards[i] != null && c < (in[i] < 0 ? 5 : 20); c += 3) {
                String card = (cards[i] + " " + board).substring(c, c + 2);
                // Card code = suit index * 13 + rank index, e.g. "Ah" is 0 * 13 + 12 = 12.
                BitPacker.add(GameRound.hands[i], "hsdc".indexOf(card.charAt(1)) * 13 + "23456789TJQKA".indexOf(card.charAt(0)));
            }
        }
        Table.resetRoundState();
        Table.stage = 4;
    }

    @Test
    public void sidePotsAndSplitPotsPayTheRightSeats() {
        // seat 2 all in for 100 with the best hand takes the main pot; the side pot goes to the better of 4 and 7
        showdown(new int[] {0, 0, 100, -50, 300, 0, 0, 300},
                new String[] {null, null, "As Ah", null, "Ks Kh", null, null, "Qs Qh"}, "9c 7d 4h Jc 5s");
        String summary = GameRound.buildSummary();
        // Main pot: 100 each from seats 2, 4 and 7, plus 50 from seat 3, makes 350. Side pot: 200
        // each from seats 4 and 7, making 400.
        assertEquals(1000 + 350, Table.seats[2].pending);
        assertEquals(1000 + 400, Table.seats[4].pending);
        assertEquals(1000, Table.seats[7].pending);
        assertTrue(summary, summary.startsWith("P2 wins $350 with a pair of aces.      P4 wins $400 with a pair of kings."));
        // a tie splits the pot; the odd chip goes to the first winner after the button (5), around the table
        showdown(new int[] {0, 100, 100, -15, 0, 100, 0, 0},
                new String[] {null, "Kh Ks", "Tc 2c", null, null, "Td 2d", null, null}, "5h 6s 7d 8c 9h");
        assertEquals(5, Table.currentIndex());
        GameRound.buildSummary();
        // A pot of 315 splits between the two ten-high straights as 157 each, with the odd chip
        // going to seat 2.
        assertEquals(1000 + 158, Table.seats[2].pending);
        assertEquals(1000 + 157, Table.seats[5].pending);
        assertEquals(1000, Table.seats[1].pending);
    }

    @Test
    public void showdownStatisticsCountThePlayersOwnShowdowns() {
        // the player (6) wins a showdown, folds before one, loses one: hands won 1 of 3, showdowns won 1 of 2
        GameEngine.statValues[10] = GameEngine.statValues[11] = GameEngine.statValues[12] = GameEngine.statValues[13] = 0;
        String[] mine = {"Ks Kd", "Ks Kd", "2c 3c"};
        int[] in = {100, -100, 100};
        for (int k = 0; k < 3; k++) {
            showdown(new int[] {0, 100, 0, 0, 100, 0, in[k], 0},
                    new String[] {null, "Qs Qd", null, null, "Js Jd", null, mine[k], null}, "5h 6s 7d 8c Kh");
            GameRound.buildSummary();
            GameRound.updateStats();
        }
        // 1 win of 3 hands gives 33, and 1 of 2 showdowns gives 50.
        assertEquals(33, GameEngine.statValues[7]);
        assertEquals(50, GameEngine.statValues[8]);
    }

    @Test
    public void playerCanActInEveryLimit() {
        for (int limit = 0; limit < 3; limit++) {
            table(0, limit, 1000, 0, 0, 1000, 0, 0, 1000, 0);
            hand();
            // the turn reaches the player (big blind) after the small blind's call built the shared rows for that seat
            raise(60);
            GameRound.checkOrCall();
            GameEngine.showActionBanner();
            Table.nextTurn();
            Seat me = Table.seats[6];
            assertEquals("Call: " + (limit == 0 ? 20 : 40), Seat.labels[0]);
            me.startTime = System.currentTimeMillis() - 1000;
            Seat.selection = 0;
            // Key 0x10 with selection 0 chooses the first button, Call.
            me.handleKeys(0x10, 0, 0);
            assertEquals(0, me.pendingChoice);
            // Raise (then the Pot or All In row) goes in through the game's own poll
            me.pendingChoice = -1;
            Seat.selection = 1;
            me.handleKeys(0x10, 0, 0);
            if (limit > 0) {
                assertEquals(limit == 1 ? "Pot" : "All In", Seat.labels[0]);
                Seat.selection = 0;
                me.handleKeys(0x10, 0, 0);
            }
            GameRound.advanceChoice();
            // Fixed limit: 40 + 20 = 60. Pot limit: 60 + (140 + 40) = 240. No limit: all in for
            // 1000.
            assertEquals(limit == 0 ? 60 : limit == 1 ? 240 : 1000, me.served);
        }
    }
}
