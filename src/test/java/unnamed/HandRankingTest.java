package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The hand rules as the showdown uses them: HandFormatter.evaluate/describe on seven cards, GameRound.buildSummary. */
public class HandRankingTest {
    @BeforeClass
    public static void strings() throws Exception {
        StringTable.load(new DataInputStream(HandRankingTest.class.getResourceAsStream("/lang.dat")));
    }

    /** Two hole cards then the board, e.g. "As Kd 2c 7h 9s Jd 4c". */
    private static int[] hand(String cards) {
        int[] h = BitPacker.create();
        for (int i = 0; i < cards.length(); i += 3) {
            // Each card takes 3 characters, rank then suit then a space; its number is suit * 13 +
            // rank, e.g. "Kd" = 2 * 13 + 11 = 37.
            BitPacker.add(h, "hsdc".indexOf(cards.charAt(i + 1)) * 13 + "23456789TJQKA".indexOf(cards.charAt(i)));
        }
        return h;
    }

    private static int value(String cards) {
        return HandFormatter.evaluate(hand(cards));
    }

    @Test
    public void categoriesRankInOrderAndAreNamed() {
        String[][] ladder = {
            {"As Jd 2c 7h 9s 3d 4c", "ace high"},
            {"Kh Kd 2c 7h 9s Jd 4c", "a pair of kings"},
            {"Kh Kd 4s 7h 9s Jd 4c", "two pair, kings and fours"},
            {"7h 7d 7c Kh 9s Jd 4c", "three sevens"},
            {"5h 6d 7c 8h 9s Kd Kc", "a straight, nine high"},
            {"Ah 2h 7h Jh 9h Kd Kc", "a flush, ace high"},
            {"Kh Kd Ks 4h 4s Jd 2c", "a full house, kings full of fours"},
            {"Qh Qd Qs Qc 4s Jd 2c", "four queens"},
            {"5s 6s 7s 8s 9s Ad Ac", "a straight flush, nine high"},
            {"Ad Kd Qd Jd Td 9d 8d", "a royal flush"},
        };
        for (int i = 0; i < ladder.length; i++) {
            assertEquals(ladder[i][1], HandFormatter.describe(hand(ladder[i][0])));
            // The category sits at bit 20 and above; a royal flush shares category 8 with the
            // straight flush, hence min(i, 8).
            assertEquals(ladder[i][0], Math.min(i, 8), value(ladder[i][0]) >> 20);
            assertTrue(ladder[i][0], i == 0 || value(ladder[i][0]) > value(ladder[i - 1][0]));
        }
    }

    @Test
    public void theWheelIsTheLowestStraightAndNoStraightWrapsRound() {
        assertEquals("a straight, five high", HandFormatter.describe(hand("Ah 2d 3c 4h 5s Kd Kc")));
        // The wheel (A to 5) ranks below a six-high straight but above three aces.
        assertTrue(value("Ah 2d 3c 4h 5s Kd Kc") < value("2h 3d 4c 5h 6s Kd 9c"));
        assertTrue(value("Ah 2d 3c 4h 5s Kd Kc") > value("Ah Ad Ac 4h 9s Kd 2c"));
        assertEquals("a straight flush, five high", HandFormatter.describe(hand("Ah 2h 3h 4h 5h Kd Kc")));
        // Q K A 2 3 wraps round, so it is no straight.
        assertEquals("ace high", HandFormatter.describe(hand("Qh Kd Ac 2h 3s 8d 9c")));
    }

    @Test
    public void kickersDecideAndEqualFivesTie() {
        assertTrue(value("Ah Ad Kc 7h 9s 3d 4c") > value("Ah Ad Qc 7h 9s 3d 4c"));
        assertTrue(value("Kh Kd 4s 4h As 2d 3c") > value("Kh Kd 4s 4h Qs 2d 3c"));
        assertTrue(value("7h 7d 7c Kh 9s 2d 3c") > value("7h 7d 7c Kh 8s 2d 3c"));
        assertTrue(value("Qh Qd Qs Qc As 2d 3c") > value("Qh Qd Qs Qc Ks 2d 3c"));
        assertTrue(value("Ah Kh 9h 7h 3h 3d 4c") > value("Ah Kh 9h 7h 2h 3d 4c"));
        assertTrue(value("As Jd 9c 7h 6s 3d 2c") > value("As Jd 9c 7h 5s 3d 2c"));
        // the board plays: a sixth and seventh card below the best five do not count
        assertEquals(value("2h 3d Ac Ah Ks Kd Qc"), value("4h 5d Ac Ah Ks Kd Qc"));
    }

    @Test
    public void theBestFiveOfSevenCount() {
        // flush beats the straight in the same seven; six suited cards: the top five
        assertEquals("a flush, king high", HandFormatter.describe(hand("9h Th Jh Qc Kh 2h 3h")));
        // A sixth heart below the best five changes nothing.
        assertEquals(value("Kh Qh 9h 7h 6h 2d 3c"), value("Kh Qh 9h 7h 6h 2h 3c"));
        // the higher of two straights, two trips make a full house, three pairs: the best two and best kicker
        assertEquals("a straight, ten high", HandFormatter.describe(hand("5h 6d 7c 8h 9s Td 2c")));
        assertEquals("a full house, nines full of fours", HandFormatter.describe(hand("4h 4d 4c 9h 9s 9d 2c")));
        // Of three pairs, the fives drop out and the queen kicks in both hands.
        assertEquals(value("Kh Kd 8s 8h 5s 5d Qc"), value("Kh Kd 8s 8h 2s 3d Qc"));
        // quads with a full board: the best other card kicks; a straight flush beats quads
        assertEquals(value("Qh Qd Qs Qc As Ad 3c"), value("Qh Qd Qs Qc Ac 2d 3c"));
        assertTrue(value("5s 6s 7s 8s 9s 9d 9c") > value("9h 9d 9s 9c 8s 7d 6c"));
    }

    /** Seats 0..2 dealt in (seat folded: -1 none), each having put in the amount given; the board is the last five cards. */
    private static String showdown(String[] cards, int[] put, int folded) {
        // initState runs first and all eight seats are rebuilt, so nothing from an earlier
        // showdown carries over.
        GameRound.initState();
        for (int i = 0; i < 8; i++) {
            Table.seats[i] = new Seat("P" + i, i);
            Table.seats[i].out = i >= cards.length;
            // Seats dealt in get a stack of 1 while updateSeats and fold run; it is set back to 0
            // below.
            Table.seats[i].pending = i < cards.length ? 1 : 0;
            GameRound.hands[i] = i < cards.length ? hand(cards[i]) : BitPacker.create();
        }
        Table.updateSeats();
        // fold() acts on turnSeat, so turnSeat must be set to the folding seat first.
        Table.turnSeat = folded;
        if (folded >= 0) {
            Table.fold();
        }
        for (int i = 0; i < cards.length; i++) {
            // With pending at 0, after buildSummary each pending holds exactly what that seat won.
            Table.seats[i].spent = put[i];
            Table.seats[i].pending = 0;
        }
        return GameRound.buildSummary();
    }

    @Test
    public void theSummaryNamesWinnersAndSplitsEqualHands() {
        String board = " 2c 7h 9s Jd 4c";
        String text = showdown(new String[]{"Kh Kd" + board, "Ah 3d" + board, "Qh Qd" + board}, new int[]{100, 100, 150}, -1);
        // P2 put in 50 more than anyone matched, and that 50 goes back; P0 wins 3 * 100 = 300.
        assertEquals("P0 wins $300 with a pair of kings.      Uncalled $50 returned to P2.  Press OK for the next hand", text);
        assertEquals(300, Table.seats[0].pending);
        // two nine-high straights split the pot, the odd chip to one of them
        board = " 5c 6h 7s 8d Kc";
        // The pot is 303, split as 151 and 152, hence the "$15" prefixes and a difference of 1.
        text = showdown(new String[]{"9h 2d" + board, "9d 3h" + board, "Ks Qd" + board}, new int[]{101, 101, 101}, -1);
        assertTrue(text, text.startsWith("P0 wins $15") && text.indexOf(" with a straight, nine high.      P1 wins $15") > 0);
        assertTrue(text, text.indexOf("P2") < 0 && Math.abs(Table.seats[0].pending - Table.seats[1].pending) == 1);
        assertEquals(303, Table.seats[0].pending + Table.seats[1].pending);
        // a short all in wins only what each put in up to its stake, also from a player who folded later
        text = showdown(new String[]{"Kh Kd" + board, "Ah 3d" + board, "Qh Qd" + board}, new int[]{100, 500, 500}, 1);
        assertEquals(300, Table.seats[0].pending);
        assertEquals(800, Table.seats[2].pending);
    }
}
