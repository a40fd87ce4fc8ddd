package unnamed;

// The poker table: seats, blinds, betting rounds and the board. Chips only move through Seat's methods.
// A seat is "in the hand" when dealt in and not folded; it "can act" when in the hand with chips left.
public final class Table {
    public static Seat[] seats = new Seat[8];
    public static int turnSeat;            // whose turn it is (also the cursor between hands)
    public static int dealerSeat = -1;     // the button
    public static int bigBlindSeat;        // the big blind
    public static int stage;               // 0 preflop, 1 flop, 2 turn, 3 river, 4 showdown
    public static int actionsLeft;         // actions still owed in this betting round
    public static int blindLevel;          // tournament blind level
    public static int betBase;
    public static boolean needsReset;
    public static boolean hasAllIn;
    public static int[] boardCards = BitPacker.create();

    private static int smallBlind;
    private static int bigBlind;
    private static int limit;              // 0 fixed limit, 1 pot limit, 2 no limit
    private static int mode;               // 0 cash, 1 tournament
    private static int raiseSize;          // the last full bet or raise increment
    private static int betCount;           // bets and raises this round (the big blind counts preflop)
    private static long boardBits;
    private static boolean[] inHand = new boolean[8];
    private static boolean[] winners = new boolean[8];
    private static boolean[] acted = new boolean[8];   // acted since the last full bet or raise

    public static final void reset() {
        boardCards[0] = 0;
        boardBits = 0;
        stage = 0;
        actionsLeft = 0;
        betCount = 0;
        // Uses the big blind last set by setLimits, so setLimits has to come first.
        raiseSize = bigBlind;
        dealerSeat = -1;
        needsReset = false;
        hasAllIn = false;
        for (int i = 0; i < 8; ++i) {
            inHand[i] = false;
            winners[i] = false;
            acted[i] = false;
        }
    }

    public static final void setIdentity(String name, int slot) {
        seats[slot].setIdentity(name, slot);
        seats[slot].icons = GameScreen.playerImages[Seat.imageIndex(seats[slot].avatar)];
    }

    public static final void setLimits(int sb, int bb) {
        smallBlind = sb;
        bigBlind = bb;
    }

    public static final void setLimit(int limitType) {
        limit = limitType;
    }

    public static final void setModeBet(int gameMode, int buyIn) {
        mode = gameMode;
    }

    public static final int getMode() {
        return mode;
    }

    // A new hand: every seat cleared, the seats in the game dealt in.
    public static final void updateSeats() {
        actionsLeft = 0;
        for (int i = 0; i < 8; ++i) {
            Seat seat = seats[i];
            seat.reset();
            // Dealt in only when still in the game with chips. actionsLeft starts as the number of
            // such seats.
            inHand[i] = !seat.out && seat.pending > 0;
            winners[i] = false;
            acted[i] = false;
            if (inHand[i]) {
                actionsLeft++;
            }
        }
        boardCards[0] = 0;
        boardBits = 0;
        stage = 0;
        betCount = 0;
    }

    // The next seat after s (s may be -1) still in the game with chips.
    public static final int nextActive(int s) {
        for (int i = 1; i <= 8; ++i) {
            // Adding 8 keeps the index non-negative for s = -1. Returns s itself when no seat has
            // chips.
            int k = (s + i + 8) % 8;
            if (!seats[k].out && seats[k].pending > 0) {
                return k;
            }
        }
        return s;
    }

    public static final void setCurrent(int s) {
        turnSeat = s;
    }

    public static final int currentIndex() {
        return turnSeat;
    }

    // The button, for the pointer between hands; -1 before the first hand.
    public static final int getDealerSeat() {
        return dealerSeat;
    }

    // Antes (level 0 has none, so cash games pay nothing).
    public static final void collectAntes() {
        for (int i = 0; i < 8; ++i) {
            if (inHand[i]) {
                seats[i].payAnte(blindLevel);
            }
        }
    }

    // The button is the current seat; posts the blinds (heads-up the button is the small blind).
    public static final void postBlinds() {
        dealerSeat = turnSeat;
        // Example: with seats 0, 2 and 5 and the button on 0, seat 2 posts the small blind and
        // seat 5 the big blind.
        int sb = ableCount(-1) == 2 ? dealerSeat : nextActive(dealerSeat);
        bigBlindSeat = nextActive(sb);
        seats[sb].takeAmount(smallBlind);
        seats[sb].postSmallBlind();
        seats[bigBlindSeat].takeAmount(bigBlind);
        seats[bigBlindSeat].postBigBlind();
        raiseSize = bigBlind;
        // The big blind counts as the first bet toward the fixed-limit cap of 4.
        betCount = 1;
        for (int i = 0; i < 8; ++i) {
            acted[i] = false;
        }
        actionsLeft = ableCount(-1);
    }

    // Moves the turn to the next seat that can act, else to the next seat still in the hand.
    public static final void nextTurn() {
        int next = -1;
        // The first pass looks for a seat that can act. The second accepts an all-in seat. If
        // neither is found, the turn stays put.
        for (int i = 1; i <= 8 && next == -1; ++i) {
            int k = (turnSeat + i) % 8;
            if (inHand[k] && seats[k].pending > 0) {
                next = k;
            }
        }
        for (int i = 1; i <= 8 && next == -1; ++i) {
            int k = (turnSeat + i) % 8;
            if (inHand[k]) {
                next = k;
            }
        }
        if (next != -1) {
            turnSeat = next;
        }
        if (turnSeat == GameEngine.playerSlot) {
            // the action labels are shared: showActionBanner built them for the last actor
            seats[turnSeat].setMenuState(0);
        }
        GameScreen.selectTarget();
    }

    // The highest line this round.
    public static final int currentBet() {
        int line = 0;
        for (int i = 0; i < 8; ++i) {
            line = Math.max(line, seats[i].served);
        }
        return line;
    }

    // The amount seat i needs to call.
    public static final int amountToCall(int i) {
        return Math.max(0, currentBet() - seats[i].served);
    }

    // The minimum raise increment.
    public static final int minRaise(int i) {
        if (limit == 0) {
            // Fixed limit: one big blind preflop and on the flop, two from the turn on. With a big
            // blind of 20 that is 20, then 40.
            return stage >= 2 ? bigBlind * 2 : bigBlind;
        }
        // Never less than the big blind, nor less than the last full raise.
        return Math.max(bigBlind, raiseSize);
    }

    // The highest line seat i may raise to.
    public static final int maxBet(int i) {
        Seat seat = seats[i];
        int allIn = seat.served + seat.pending;
        switch (limit) {
        case 0:
            return Math.min(allIn, currentBet() + minRaise(i));
        case 1:
            // Pot limit: call, then raise by the pot including that call. With a pot of 100, a
            // line of 20 and the seat at 0, that is 20 + 100 + 20 = 140, capped at the stack.
            return Math.min(allIn, currentBet() + potSize() + amountToCall(i));
        default:
            return allIn;
        }
    }

    public static final int minBet() {
        return bigBlind;
    }

    public static final int getSmallBlind() {
        return smallBlind;
    }

    public static final int getLimit() {
        return limit;
    }

    public static final boolean isNoLimit() {
        return limit == 2;
    }

    public static final int raisesThisRound() {
        return betCount;
    }

    // Everything put in this hand.
    public static final int potSize() {
        int pot = 0;
        for (int i = 0; i < 8; ++i) {
            pot += seats[i].served + seats[i].spent;
        }
        return pot;
    }

    // Check or call for the seat in turn; returns the chips moved.
    public static final int checkOrCall() {
        acted[turnSeat] = true;
        int chips = seats[turnSeat].callTo(currentBet());
        actionsLeft--;
        return chips;
    }

    // Bet or raise for the seat in turn to its target, kept within the legal range.
    public static final void betOrRaise() {
        Seat seat = seats[turnSeat];
        int line = currentBet();
        // no raise past the fixed-limit cap, after a short all-in for a seat that already acted,
        // nor when nobody else can act: a call
        if (limit == 0 && betCount >= 4 || acted[turnSeat] || ableCount(turnSeat) == 0) {
            checkOrCall();
            return;
        }
        int to = Math.min(Math.max(seat.target, line + minRaise(turnSeat)), maxBet(turnSeat));
        if (line == 0) {
            seat.betTo(to);
        } else {
            seat.raiseTo(to);
        }
        afterRaise(line);
    }

    // All in for the seat in turn: a call when the stack does not cover it, else a raise to the whole stack.
    public static final void allIn() {
        Seat seat = seats[turnSeat];
        if (amountToCall(turnSeat) >= seat.pending) {
            checkOrCall();
            return;
        }
        seat.target = seat.served + seat.pending;
        betOrRaise();
    }

    // A full bet or raise reopens the betting; a short all-in above the line only makes the others act again.
    private static void afterRaise(int line) {
        int increment = seats[turnSeat].served - line;
        acted[turnSeat] = true;
        // The stack did not reach above the line, so this counts as a call.
        if (increment <= 0) {
            actionsLeft--;
            return;
        }
        // A short all-in leaves raiseSize, betCount and the acted flags alone, so seats that
        // already acted can only call.
        if (increment >= minRaise(turnSeat)) {
            raiseSize = increment;
            betCount++;
            for (int i = 0; i < 8; ++i) {
                acted[i] = i == turnSeat;
            }
        }
        // Everyone else who can still act owes an action again.
        actionsLeft = ableCount(turnSeat);
    }

    // Fold for the seat in turn; true when one player is left.
    public static final boolean fold() {
        seats[turnSeat].fold();
        inHand[turnSeat] = false;
        acted[turnSeat] = true;
        actionsLeft--;
        return activeSeatCount() == 1;
    }

    // The next street's betting, from the first seat after the button.
    public static final void endPhase() {
        raiseSize = bigBlind;
        betCount = 0;
        for (int i = 0; i < 8; ++i) {
            acted[i] = false;
        }
        actionsLeft = ableCount(-1);
        // Starting from the button, nextTurn picks the first seat after it.
        turnSeat = dealerSeat;
        nextTurn();
    }

    // End of a betting round: the bets go into the pot.
    public static final void resetRoundState() {
        for (int i = 0; i < 8; ++i) {
            Seat seat = seats[i];
            // Moves the round's bets into spent. potSize counts both, so the pot does not change.
            seat.spent += seat.served;
            seat.served = 0;
            if (inHand[i] && seat.pending > 0) {
                // A seat that is folded, all in or out gets its total cleared instead.
                seat.clearAction();
            } else {
                seat.total = 0;
            }
        }
        betCount = 0;
        turnSeat = dealerSeat;
    }

    public static final int[] getBoardCards() {
        return boardCards;
    }

    public static final void addCard(int c) {
        BitPacker.add(boardCards, c);
        // One bit per card 0..51, which fits in the long.
        boardBits |= 1L << c;
    }

    public static final long boardMask() {
        return boardBits;
    }

    // Seats still in the hand.
    public static final int activeSeatCount() {
        int n = 0;
        for (int i = 0; i < 8; ++i) {
            if (inHand[i]) {
                n++;
            }
        }
        return n;
    }

    // The next seat in the hand after i (-1: from seat 0).
    public static final int nextSeat(int i) {
        for (int k = 1; k <= 8; ++k) {
            int s = (i + k + 8) % 8;
            if (inHand[s]) {
                return s;
            }
        }
        return -1;
    }

    public static final boolean hasCards(int i) {
        return inHand[i];
    }

    public static final boolean isWinner(int i) {
        return winners[i];
    }

    // Marks seat i as a winner.
    public static final void setSeatName(int i, String n) {
        seats[i].name = n;
        // Besides replacing the name, this marks the seat as a winner.
        winners[i] = true;
    }

    public static final String getSeatName(int i) {
        return seats[i].name;
    }

    // The name of the one player left in the hand.
    public static final String getLastPlayerName() {
        return seats[nextSeat(-1)].name;
    }

    public static final void finishRound() {
        for (int i = 0; i < 8; ++i) {
            seats[i].markSettled();
        }
    }

    public static final int getRoundStage() {
        return stage;
    }

    // The player's stack.
    public static final int getPlayerChips() {
        return seats[GameEngine.playerSlot].pending;
    }

    // The seat the view turns to after the hand: the first winner.
    public static final int getFirstWinner() {
        for (int i = 0; i < 8; ++i) {
            if (winners[i]) {
                return i;
            }
        }
        // With no winner marked, the view stays on the seat in turn.
        return turnSeat;
    }

    // Seats other than s that can still act.
    private static int ableCount(int s) {
        int n = 0;
        for (int i = 0; i < 8; ++i) {
            if (i != s && inHand[i] && seats[i].pending > 0) {
                n++;
            }
        }
        return n;
    }
}
