/*
 * Runs one poker game from shared static state. tick is called with the elapsed milliseconds and
 * steps phase through blinds, hole-card dealing, four betting rounds with board cards between
 * them, showdown and payout, then idles at 15 until phase is set elsewhere. Each betting step goes
 * through advanceChoice, which polls the seat on turn and hands its action to Table. At showdown,
 * buildSummary ranks the hands, splits the chips into side pots and pays them; checkGameOver and
 * prizeFor handle elimination and finishing prizes. initState must run before resetRound, which
 * fills the hands array that initState allocates.
 */
package unnamed;

import com.ixvovio.game.GameMIDletWSOP;

import java.util.Vector;

public final class GameRound {
  public static Dealer dealer;
  /**
   * Packed card arrays, one per seat, made by BitPacker.create; element 0 is read as the number of
   * cards held (1 after the first hole card, 2 after the second), and syncHands zeroes it between
   * hands.
   */
  public static int[][] hands;
  public static int handCount = 0;
  public static boolean gameOver = false;
  public static boolean actionPending = true;
  public static int lastAmount = 0;
  /**
   * Player's finishing place; resetRound sets it to the number of entrants, and checkGameOver
   * lowers it as seats drop out.
   */
  public static int playerPlace = 8;
  /**
   * Read position in the debug boardCards list; shuffleDeck resets it to 0.
   */
  public static int queueIndex;
  /**
   * Current step of tick; 15 has no case, so tick does nothing until another class sets a starting
   * phase.
   */
  public static int phase = 15;
  /**
   * Milliseconds spent in the current phase; several phases do their one-time setup only on the
   * tick where this is 0.
   */
  public static int phaseTimer = 0;
  public static boolean awaitingChoice = false;
  /**
   * Betting phase entered after phase 4 runs Table.endPhase.
   */
  public static int nextPhase;
  /**
   * Set once no more than one seat can still bet and nobody owes a call; the rest of the board is
   * then dealt without betting.
   */
  public static boolean allSettled = false;
  /**
   * Showdown rank per seat: 1 is the best hand and tied hands share a rank; 0 marks a seat that
   * was not ranked.
   */
  public static int ranks[];
  public static int rankCount;
  /**
   * Pot slots distributePots may fill: active seats plus one.
   */
  public static int maxPots;
  /**
   * Chips each seat put in this hand; distributePots uses them up.
   */
  public static int totals[];
  public static int awards[];
  /**
   * Pot sizes by slot, with pockets holding the seats eligible for each; nine slots cover eight
   * seats plus one.
   */
  public static int pools[];
  public static Vector pockets[];

  public static final void resetRound() {
    Table.reset();
    // Number of entrants: the opponent-count setting plus the player.
    playerPlace = GameMIDletWSOP.settings[3] + 1;
    lastAmount = 0;
    Table.blindLevel = 0;
    dealer.reset();
    handCount = 0;
    gameOver = false;
    phaseTimer = 0;
    awaitingChoice = false;
    // Only missing arrays are created, so hands must already exist from initState, and existing
    // card arrays are reused.
    for (int i = 0; i < 8; ++i) {
      if (hands[i] == null) {
        hands[i] = BitPacker.create();
      }
    }
  }

  public static final void initState() {
    ranks = new int[8];
    totals = new int[8];
    awards = new int[8];
    pools = new int[9];
    pockets = new Vector[9];
    hands = new int[8][];
    dealer = new Dealer();
  }

  public static final boolean checkGameOver() {
    // In mode 0 the game ends only when the player's pending is empty, with no prize and place -1.
    if (Table.getMode() == 0) {
      if (Table.seats[GameEngine.playerSlot].pending <= 0) {
        gameOver = true;
        GameEngine.endGame(0, -1);
        GameEngine.elapsedTime = 0;
      }
    } else {
      int activeCount = 0;
      int playerDone = 0;
      // Any seat without chips is marked out; its lastTake sets Table.hasAllIn, and a busted
      // dealer flags the button reset done in phase 2.
      for (int i = 0; i < 8; ++i) {
        if (Table.seats[i].pending > 0 && !Table.seats[i].out) {
          activeCount++;
          continue;
        }
        Table.seats[i].out = true;
        if (Table.seats[i].lastTake > 0) {
          Table.hasAllIn = true;
        }
        if (i == GameEngine.playerSlot) {
          playerDone = 1;
        }
        if (i == Table.dealerSeat) {
          Table.needsReset = true;
        }
      }
      int player = GameEngine.playerSlot;
      // The player is the only seat left with chips: first place, pending becomes the prize, and
      // stats 4 and 9 count the win and the prize.
      if (playerDone == 0 && activeCount == 1) {
        playerPlace = 1;
        lastAmount = prizeFor(playerPlace);
        GameEngine.statValues[4]++;
        GameEngine.statValues[9] += lastAmount;
        Table.seats[player].pending = lastAmount;
        gameOver = true;
        GameEngine.endGame(lastAmount, playerPlace);
        return gameOver;
      }
      if (playerDone != 0) {
        // The player busted: each other seat that is also out and has a showdown rank no better
        // than the player's finishes below, so the place moves up one for each such seat.
        for (int i = 0; i < 8; ++i) {
          if (ranks[i] == 0 || ranks[GameEngine.playerSlot] > ranks[i] || i == GameEngine.playerSlot || !Table.seats[i].out) continue;
          --playerPlace;
        }
      } else {
        // While the player is still in, the place equals the seats left, so a later bust starts
        // counting from here.
        playerPlace = activeCount;
      }
      lastAmount = prizeFor(playerPlace);
      if (playerDone != 0) {
        gameOver = true;
        Table.seats[player].pending = lastAmount;
        GameEngine.endGame(lastAmount, playerPlace);
        return gameOver;
      }
    }
    return gameOver;
  }

  public static final void updateStats() {
    // Showdown counters: 12 counts hands the player took to stage 4, 13 counts the ones won there,
    // and 8 holds the integer percentage (3 of 7 gives 42).
    if (Table.getRoundStage() == 4 && Table.hasCards(GameEngine.playerSlot)) {
      GameEngine.statValues[12]++;
      if (Table.isWinner(GameEngine.playerSlot)) {
        GameEngine.statValues[13]++;
      }
      GameEngine.statValues[8] = GameEngine.statValues[12] == 0 ? 0 : GameEngine.statValues[13] * 100 / GameEngine.statValues[12];
      boolean improved = false;
      // A bestHand[0] of -1 means nothing is recorded yet; otherwise the copy replaces it only
      // when HandFormatter.evaluate scores the new hand strictly higher.
      if (GameEngine.bestHand[0] == -1) {
        improved = true;
      } else {
        int currentRank = HandFormatter.evaluate(GameEngine.bestHand);
        int n = HandFormatter.evaluate(hands[GameEngine.playerSlot]);
        if (n > currentRank) {
          improved = true;
        }
      }
      if (improved) {
        for (int i = 0; i < hands[GameEngine.playerSlot].length; ++i) {
          GameEngine.bestHand[i] = hands[GameEngine.playerSlot][i];
        }
      }
    }
    // 11 counts hands won and 6 keeps the biggest pot; 7 is wins as a percentage of the hands
    // counted in 10 by phase 1.
    if (Table.isWinner(GameEngine.playerSlot)) {
      GameEngine.statValues[11]++;
      GameEngine.statValues[6] = Math.max(GameEngine.statValues[6], Table.potSize());
    }
    GameEngine.statValues[7] = GameEngine.statValues[10] == 0 ? 0 : GameEngine.statValues[11] * 100 / GameEngine.statValues[10];
    GameEngine.midlet.saveGameData();
  }

  /**
   * betBase is the stake times the number of entrants and is also stored on Table. With 7
   * opponents and a stake of 1000, betBase is 8000 and places 1 to 3 get 4000, 2400 and 1600. With
   * 4 or 5 opponents places 1 and 2 get 70% and 30%; with 3 or fewer the winner takes all; any
   * other place gets 0.
   */
  public static final int prizeFor(int place) {
    int prize = 0;
    int opponents = GameMIDletWSOP.settings[3];
    Table.betBase = GameMIDletWSOP.currentBet * (opponents + 1);
    switch (place) {
    case 1: {
      if (opponents > 5) {
        prize = Table.betBase >> 1;
        break;
      }
      prize = opponents > 3 ? Table.betBase * 7 / 10 : Table.betBase;
      break;
    }
    case 2: {
      prize = opponents > 3 ? Table.betBase * 3 / 10 : 0;
      break;
    }
    case 3: {
      prize = opponents > 5 ? Table.betBase * 2 / 10 : 0;
    }
    }
    return prize;
  }

  public static final void syncHands() {
    for (int i = 0; i < 8; ++i) {
      if (hands[i] != null) {
        hands[i][0] = 0;
      }
      // In debug mode a nonzero configured bankroll overrides the seat's pending.
      if (!GameMIDletWSOP.debugMode || GameMIDletWSOP.bankrolls[i] == 0) continue;
      Table.seats[i].pending = GameMIDletWSOP.bankrolls[i];
    }
  }

  public static final void shuffleDeck() {
    dealer.shuffle();
    dealer.shuffle();
    dealer.shuffle();
    // Preset debug cards are pulled from the shuffled deck so dealCard cannot hand them out again;
    // queueIndex restarts so nextCard reads the board list from its first entry.
    if (GameMIDletWSOP.debugMode) {
      queueIndex = 0;
      for (int i = 0; i < 5; ++i) {
        int n;
        if ((n = GameMIDletWSOP.boardCards[i]) == -1) continue;
        dealer.removeCard(n);
      }
      for (int i = 0; i < 8; ++i) {
        int n;
        if ((n = GameMIDletWSOP.firstCards[i]) != -1) {
          dealer.removeCard(n);
        }
        if ((n = GameMIDletWSOP.secondCards[i]) == -1) continue;
        dealer.removeCard(n);
      }
    }
  }

  /**
   * True whenever the midlet is not in state 16; dealHoleCard then skips every seat.
   */
  public static final boolean isGameHidden() {
    return !(GameEngine.midlet.gameState == 16);
  }

  /**
   * True when every seat not marked out holds exactly two cards; phase 3 keeps dealing until this
   * holds.
   */
  public static final boolean allDone() {
    for (int i = 0; i < 8; ++i) {
      if (Table.seats[i % 8].out || hands[i][0] == 2) continue;
      return false;
    }
    return true;
  }

  /**
   * Deals one card per call, going round from the seat after Table.currentIndex. The first loop
   * gives a first card to the first seat without one; only when all have one does the second loop
   * give out second cards. With current index 2 the order is 3 to 7, then 0, 1, 2, and the round
   * is run twice, one card per 150 ms tick. In debug mode a preset card that is not -1 replaces
   * the deck card.
   */
  public static final void dealHoleCard() {
    allSettled = false;
    int current = Table.currentIndex();
    int first = (current + 1) % 8;
    for (int i = first; i < first + 8; ++i) {
      if (Table.seats[i % 8].out || hands[i % 8][0] >= 1 || isGameHidden()) continue;
      if (GameMIDletWSOP.debugMode) {
        int n;
        if ((n = GameMIDletWSOP.firstCards[i % 8]) != -1) {
          BitPacker.pack(hands[i % 8], n);
        } else {
          BitPacker.pack(hands[i % 8], dealer.dealCard());
        }
        return;
      }
      BitPacker.pack(hands[i % 8], dealer.dealCard());
      return;
    }
    for (int i = first; i < first + 8; ++i) {
      if (Table.seats[i % 8].out || hands[i % 8][0] >= 2 || isGameHidden()) continue;
      if (GameMIDletWSOP.debugMode) {
        int n;
        if ((n = GameMIDletWSOP.secondCards[i % 8]) != -1) {
          BitPacker.pack(hands[i % 8], n);
        } else {
          BitPacker.pack(hands[i % 8], dealer.dealCard());
        }
        return;
      }
      BitPacker.pack(hands[i % 8], dealer.dealCard());
      return;
    }
  }

  /**
   * Debug mode uses up the next boardCards entry; a -1 falls through to the deck, and only deck
   * cards play sound 2.
   */
  public static final int nextCard() {
    if (GameMIDletWSOP.debugMode) {
      int n = GameMIDletWSOP.boardCards[queueIndex];
      ++queueIndex;
      if (n != -1) {
        return n;
      }
    }
    if (GameMIDletWSOP.soundFlags[0]) {
      GameMIDletWSOP.playSoundForIndex(2);
    }
    return dealer.dealCard();
  }

  public static final void showTurnPrompt() {
    int turn = Table.turnSeat;
    Seat seat = Table.seats[Table.turnSeat];
    // Acts only on the human's turn, while the seat is unresolved and no banner is up. Menu states
    // 3 and 4 show string 189 or 188 and clear actionPending; otherwise the prompt includes the
    // amount to call when one is owed and no menu is open.
    if (turn == GameEngine.playerSlot && !seat.resolved && GameScreen.bannerText == null) {
      int amountToCall = Table.amountToCall(GameEngine.playerSlot);
      if (Seat.menuState == 4 || Seat.menuState == 3) {
        if (amountToCall == 0 && seat.actionKind != 4) {
          GameScreen.showBanner(StringTable.getString(189));
        } else {
          GameScreen.showBanner(StringTable.getString(188));
        }
        actionPending = false;
        return;
      }
      if (amountToCall != 0 && !Seat.inMenu) {
        GameScreen.showBanner(new StringBuffer().append(StringTable.fillPlaceholder(186, String.valueOf(amountToCall))).append(", ").append(StringTable.getString(482)).toString());
      } else {
        GameScreen.showBanner(StringTable.getString(482));
      }
      actionPending = true;
    }
  }

  public static final void tick(int elapsedMs) {
    // Fast forward adds five seconds, more than any timer threshold here, so each timed wait ends
    // on its next tick.
    if (GameEngine.fastForward) {
      elapsedMs += 5000;
    }
    switch (phase) {
    case 1: {
      if (phaseTimer == 0) {
        Table.seats[GameEngine.playerSlot].setMenuState(0);
        GameScreen.chipsMoving = false;
        GameScreen.collectChips = false;
        // Mode 0 refills each busted computer seat with a new character, its name and images, and
        // a pending amount from Generator.nextInRange.
        if (Table.getMode() == 0) {
          for (int i = 0; i < 8; ++i) {
            Seat seat;
            if ((seat = Table.seats[i]).pending > 0 || seat.out || seat.seatIndex == GameEngine.playerSlot) continue;
            seat.avatar = (byte)Seat.pickAvatar(i);
            seat.name = GameEngine.characterNames[seat.avatar];
            seat.icons = GameScreen.playerImages[Seat.imageIndex(seat.avatar)];
            seat.pending = Generator.nextInRange(GameEngine.rangeLow, GameEngine.rangeHigh);
          }
        } else if (Table.getMode() == 1) {
          ++handCount;
          // Mode 1 raises the blinds every ten hands: hand 1 uses level 0 (25/50), hand 11 level 1
          // (50/100), hand 21 level 2 (100/200).
          if (handCount % 10 == 1) {
            int index = handCount / 10;
            Table.setLimits(GameTables.smallBlinds[index], GameTables.smallBlinds[index] * 2);
            Table.blindLevel = index;
          }
        }
        Table.updateSeats();
        GameEngine.statValues[10]++;
        GameScreen.scrollX = GameScreen.getScrollTarget(Table.turnSeat);
      }
      phaseTimer += elapsedMs;
      if (phaseTimer > 2000) {
        phase = 2;
        phaseTimer = 0;
        return;
      }
      break;
    }
    case 2: {
      if (phaseTimer == 0) {
        // The current index moves to the next active seat when actionsLeft exceeds 2 or
        // checkGameOver flagged a reset; antes and blinds follow from the dealer seat.
        if (Table.actionsLeft > 2 || Table.needsReset) {
          Table.setCurrent(Table.nextActive(Table.currentIndex()));
          if (Table.needsReset) {
            Table.needsReset = false;
          }
        }
        Table.collectAntes();
        Table.setCurrent(Table.nextActive(Table.dealerSeat));
        Table.postBlinds();
        Table.seats[GameEngine.playerSlot].setMenuState(0);
        Table.turnSeat = Table.dealerSeat;
        GameScreen.selectTarget();
        GameScreen.hideBanner();
      }
      phaseTimer += elapsedMs;
      if (phaseTimer > 2000) {
        // The deck is shuffled two seconds after the blinds, just before dealing starts.
        GameRound.shuffleDeck();
        phase = 3;
        GameScreen.showBanner(StringTable.getString(180));
        phaseTimer = 0;
        return;
      }
      break;
    }
    case 3: {
      phaseTimer += elapsedMs;
      // One card every 150 ms.
      if (phaseTimer < 150) break;
      phaseTimer = 0;
      GameRound.dealHoleCard();
      if (GameRound.allDone()) {
        phase = 5;
        Table.stage = 0;
        GameScreen.hideBanner();
        // The turn starts at the dealer, set in phase 2, and is stepped on past the blinds before
        // preflop betting.
        if (Table.actionsLeft > 2) {
          Table.nextTurn();
          // a small blind all in from the blind was passed over: the turn is at the big blind already
          if (Table.turnSeat != Table.bigBlindSeat) {
            Table.nextTurn();
          }
          if (!Table.seats[Table.bigBlindSeat].isEmpty()) {
            Table.nextTurn();
          }
        }
        // With two seats active and the dealer or big-blind seat reporting isEmpty, no betting
        // actions are left.
        if (Table.activeSeatCount() == 2 && (Table.seats[Table.dealerSeat].isEmpty() || Table.seats[Table.bigBlindSeat].isEmpty())) {
          Table.actionsLeft = 0;
        }
        phaseTimer = 0;
        return;
      }
      break;
    }
    case 4: {
      Table.endPhase();
      phase = nextPhase;
      GameScreen.hideBanner();
      return;
    }
    case 5: {
      for (int i = 0; i < 8; ++i) {
        Seat.selection = 0;
      }
      // Once all bets are settled, the flop is dealt at once and this betting round is skipped.
      if (!allSettled) {
        phase = 6;
        return;
      }
      phase = 7;
      Table.stage = 1;
      return;
    }
    case 6: 
    case 8: 
    case 10: 
    case 12: {
      awaitingChoice = false;
      // The turn logic runs only on ticks where phaseTimer is 0. Paths that return skip the timer
      // step, so the check repeats on the next tick; breaks let the timer run past 2200 ms before
      // it runs again.
      if (phaseTimer == 0) {
        int turn = Table.turnSeat;
        Seat seat = Table.seats[Table.turnSeat];
        // A banner from the previous action stays up until bannerDone, then the turn advances.
        if ((turn != GameEngine.playerSlot || turn == GameEngine.playerSlot && seat.resolved) && GameScreen.bannerText != null) {
          if (!GameScreen.bannerDone()) break;
          if (Table.actionsLeft > 0) {
            Table.nextTurn();
          }
          GameScreen.hideBanner();
        }
        // Waits until the view has scrolled to its target.
        if (!GameScreen.atTarget()) return;
        GameRound.showTurnPrompt();
        // Everyone else folded: the last seat takes the pot, and the hand goes straight to payout.
        if (Table.activeSeatCount() == 1) {
          Table.nextTurn();
          Table.seats[Table.turnSeat].addPending(Table.potSize());
          Table.setSeatName(Table.turnSeat, Table.getLastPlayerName());
          GameScreen.pendingText = new StringBuffer().append(Table.getLastPlayerName()).append(StringTable.getString(175)).append(Table.potSize()).append(".  ").append(StringTable.getString(483)).toString();
          Table.finishRound();
          GameScreen.selectTarget();
          phase = 14;
          return;
        }
        if (!allSettled) {
          // Counts seats still able to bet, leaving out action kind 2, seats that are out and
          // empty stacks; with one or none left and nobody owing a call, the hand is settled.
          int betsRemaining = 0;
          for (int i = 0; i < 8; ++i) {
            Seat other;
            if ((other = Table.seats[i]).actionKind == 2 || other.out || other.pending <= 0) continue;
            ++betsRemaining;
          }
          if (betsRemaining <= 1) {
            boolean noneToCall = true;
            for (int i = 0; i < 8; ++i) {
              if (Table.seats[i].actionKind == 2 || Table.seats[i].out || Table.seats[i].pending <= 0 || Table.amountToCall(i) <= 0) continue;
              noneToCall = false;
            }
            if (noneToCall) {
              allSettled = noneToCall;
              GameScreen.showBanner(StringTable.getString(184));
              return;
            }
          }
        }
        // With actions left, the seat on turn acts. Otherwise the chips are animated into the pot,
        // and on a later tick the round state resets and play moves to the next street, or to
        // showdown after phase 12.
        if (Table.actionsLeft > 0) {
          if (advanceChoice()) {
            return;
          }
        } else if (!GameScreen.chipsMoving && !GameScreen.collectChips) {
          GameScreen.startChipCollect();
        } else if (!GameScreen.chipsMoving || !GameScreen.collectChips) {
          Table.resetRoundState();
          GameScreen.collectChips = false;
          GameScreen.selectTarget();
          GameScreen.hideBanner();
          GameEngine.fastForward = false;
          switch (phase) {
          case 6: {
            phase = 7;
            Table.stage = 1;
            break;
          }
          case 8: {
            phase = 9;
            Table.stage = 2;
            break;
          }
          case 10: {
            phase = 11;
            Table.stage = 3;
            break;
          }
          case 12: {
            GameRound.addBoardToHands();
            phase = 13;
            Table.stage = 4;
            GameScreen.pendingText = GameRound.buildSummary();
          }
          }
        }
      }
      if (awaitingChoice) break;
      phaseTimer += elapsedMs;
      if (phaseTimer > 2200) {
        phaseTimer = 0;
        return;
      }
      break;
    }
    case 7: {
      // Flop: the banner is shown first, then a card is added every 150 ms until the board count
      // in getBoardCards()[0] reaches 3.
      if (GameScreen.bannerText == null) {
        GameScreen.showBanner(StringTable.getString(181));
        return;
      }
      if (!GameScreen.bannerDone()) return;
      phaseTimer += elapsedMs;
      if (phaseTimer < 150) {
        return;
      }
      phaseTimer = 0;
      if (Table.getBoardCards()[0] < 3) {
        Table.addCard(GameRound.nextCard());
        return;
      }
      for (int i = 0; i < 8; ++i) {
        Seat.selection = 0;
      }
      GameScreen.hideBanner();
      // An unsettled hand passes through phase 4 into the next betting round; a settled one goes
      // straight on to the next card.
      if (!allSettled) {
        phase = 4;
        nextPhase = 8;
        return;
      }
      phase = 9;
      Table.stage = 2;
      return;
    }
    case 9: {
      if (GameScreen.bannerText == null) {
        GameScreen.showBanner(StringTable.getString(182));
        return;
      }
      if (!GameScreen.bannerDone()) return;
      // Turn and river add one card per tick, without the 150 ms spacing.
      if (Table.getBoardCards()[0] < 4) {
        Table.addCard(GameRound.nextCard());
        return;
      }
      for (int i = 0; i < 8; ++i) {
        Seat.selection = 0;
      }
      GameScreen.hideBanner();
      if (!allSettled) {
        phase = 4;
        nextPhase = 10;
        return;
      }
      phase = 11;
      Table.stage = 3;
      return;
    }
    case 11: {
      if (GameScreen.bannerText == null) {
        GameScreen.showBanner(StringTable.getString(183));
        return;
      }
      if (!GameScreen.bannerDone()) return;
      if (Table.getBoardCards()[0] < 5) {
        Table.addCard(GameRound.nextCard());
        return;
      }
      for (int i = 0; i < 8; ++i) {
        Seat.selection = 0;
      }
      GameScreen.hideBanner();
      if (!allSettled) {
        phase = 4;
        nextPhase = 12;
        return;
      }
      // Settled before the river, so the showdown is built directly.
      GameRound.addBoardToHands();
      phase = 13;
      Table.stage = 4;
      GameScreen.pendingText = GameRound.buildSummary();
      return;
    }
    case 13: {
      // The showdown waits for its banner; with allSettled set, no new banner is requested, so
      // bannerDone alone decides.
      if (GameScreen.bannerText == null && !allSettled) {
        GameScreen.showBanner(StringTable.getString(184));
        return;
      }
      if (!GameScreen.bannerDone()) return;
      GameEngine.fastForward = false;
      Table.finishRound();
      for (int i = 0; i < 8; ++i) {
        Table.seats[i].updateBaseline();
      }
      GameScreen.viewFollowsTurn = false;
      // The view stops following the turn and moves to the first winner.
      GameScreen.viewSeat = Table.getFirstWinner();
      phase = 14;
      return;
    }
    case 14: {
      if (Table.isWinner(GameEngine.playerSlot) && GameMIDletWSOP.soundFlags[0]) {
        GameMIDletWSOP.playSoundForIndex(7);
      }
      // Payout runs once, then idles at phase 15; allSettled is cleared for the next hand.
      GameRound.syncBankroll();
      GameEngine.fastForward = false;
      GameScreen.showBanner(GameScreen.pendingText);
      GameRound.updateStats();
      allSettled = false;
      phase = 15;
    }
    }
  }

  /**
   * Returns true only after a fold for which Table.fold reports true, making tick return without
   * advancing the timer. With allSettled the seat is skipped and actionsLeft counted down. Code 6,
   * like any code not listed, takes no action this tick.
   */
  public static final boolean advanceChoice() {
    if (allSettled) {
      Table.nextTurn();
      Table.actionsLeft--;
    } else {
      switch (Table.seats[Table.turnSeat].pollAction()) {
      case 0: {
        GameRound.checkOrCall();
        GameEngine.showActionBanner();
        break;
      }
      case 1: {
        // With limit 0, a raise after four raises in the round becomes a call.
        if (Table.getLimit() == 0 && Table.raisesThisRound() >= 4) {
          GameRound.checkOrCall();
        } else {
          GameRound.betOrRaise();
        }
        GameEngine.showActionBanner();
        break;
      }
      case 2: {
        boolean oneLeft = Table.fold();
        GameEngine.showActionBanner();
        if (!oneLeft) break;
        return true;
      }
      case 5: {
        GameRound.allIn();
        GameEngine.showActionBanner();
        break;
      }
      case 6: {
        return false;
      }
      }
    }
    return false;
  }

  public static final void checkOrCall() {
    int chips = Table.checkOrCall();
    // In mode 0 the player's chip count is passed to the midlet, only after a call that moved
    // chips.
    if (Table.turnSeat == GameEngine.playerSlot && chips > 0) {
      GameRound.syncBankroll();
    }
  }

  public static final void betOrRaise() {
    Table.betOrRaise();
    // Bets and all-ins by the player always send the chip count on, in mode 0.
    if (Table.turnSeat == GameEngine.playerSlot) {
      GameRound.syncBankroll();
    }
  }

  public static final void allIn() {
    Table.allIn();
    if (Table.turnSeat == GameEngine.playerSlot) {
      GameRound.syncBankroll();
    }
  }

  /**
   * Pays the showdown and returns its announcement. totals starts as each seat's served plus spent
   * chips and distributePots splits them into pots; each ranked seat then collects from every pot
   * it is eligible for in which no eligible seat ranks better.
   */
  public static final String buildSummary() {
    rankCount = 8;
    maxPots = Table.activeSeatCount() + 1;
    int topPot = -1;
    int topSeat = -1;
    for (int i = 0; i < rankCount; ++i) {
      totals[i] = Table.seats[i].served + Table.seats[i].spent;
      GameRound.awards[i] = 0;
      GameRound.ranks[i] = 0;
      GameRound.pools[i] = 0;
      if (GameRound.pockets[i] == null) {
        GameRound.pockets[i] = new Vector();
        continue;
      }
      GameRound.pockets[i].removeAllElements();
    }
    GameRound.rankHands();
    GameRound.distributePots();
    String summary = "";
    for (int i = 0; i < rankCount; ++i) {
      if (ranks[i] <= 0) continue;
      for (int j = 0; j < maxPots; ++j) {
        if (GameRound.pools[j] <= 0) continue;
        // A pot with a single eligible seat is remembered; when a seat's whole award fits in it,
        // the text reports the chips back (strings 177 and 178) instead of a winning hand.
        if (GameRound.pockets[j].size() == 1) {
          topPot = GameRound.pools[j];
          topSeat = (Integer)GameRound.pockets[j].lastElement();
        }
        int tied = 0;
        boolean inPocket = false;
        for (int k = 0; k < GameRound.pockets[j].size(); ++k) {
          int candidate;
          if ((candidate = ((Integer)GameRound.pockets[j].elementAt(k)).intValue()) == i) {
            inPocket = true;
          }
          // A better-ranked eligible seat takes the whole pot, so this seat gets nothing from it.
          if (ranks[candidate] < ranks[i]) {
            tied = 0;
            break;
          }
          if (ranks[candidate] != ranks[i]) continue;
          ++tied;
        }
        if (tied == 0 || !inPocket) continue;
        // A 300 pot won by two tied seats gives 150 each; for 301, the seat picked by hasPriority
        // also gets the odd chip.
        awards[i] += pools[j] / tied;
        if (tied <= 1 || !GameRound.hasPriority(i, GameRound.pockets[j])) continue;
        awards[i] += pools[j] % tied;
      }
      Table.seats[i].addPending(awards[i]);
      if (awards[i] <= 0) continue;
      // Entries after the first are joined with a separator.
      if (summary.length() > 1) {
        summary = new StringBuffer().append(summary).append(".      ").toString();
      }
      if (i == topSeat && awards[i] <= topPot) {
        summary = new StringBuffer().append(summary).append(StringTable.getString(177)).append(awards[i]).append(StringTable.getString(178)).append(Table.getSeatName(i)).toString();
        continue;
      }
      Table.setSeatName(i, Table.getSeatName(i));
      summary = new StringBuffer().append(summary).append(Table.getSeatName(i)).append(StringTable.getString(175)).append(awards[i]).append(StringTable.getString(176)).append(HandFormatter.describe(hands[i])).toString();
    }
    return new StringBuffer().append(summary).append(".  ").append(StringTable.getString(483)).toString();
  }

  public static final void addBoardToHands() {
    // Appends board cards 1 to 5 (index 0 is the count) to each active seat's hand, visiting seats
    // through Table.nextSeat from -1.
    int current = Table.nextSeat(-1);
    for (int i = 0; i < Table.activeSeatCount(); ++i) {
      for (int j = 1; j <= 5; ++j) {
        BitPacker.pack(hands[current], Table.boardCards[j]);
      }
      current = Table.nextSeat(current);
    }
  }

  /**
   * A rank is one plus the number of active hands scoring strictly higher, so evaluations 900, 700
   * and 700 give ranks 1, 2 and 2.
   */
  public static final void rankHands() {
    int rank;
    int current = Table.nextSeat(-1);
    for (int i = 0; i < Table.activeSeatCount(); ++i) {
      rank = 0;
      int other = Table.nextSeat(-1);
      for (int j = 0; j < Table.activeSeatCount(); ++j) {
        if (HandFormatter.evaluate(hands[other]) > HandFormatter.evaluate(hands[current])) {
          ++rank;
        }
        other = Table.nextSeat(other);
      }
      GameRound.ranks[current] = rank + 1;
      current = Table.nextSeat(current);
    }
  }

  // Splits the seats' contributions into successive pots, each capped by the smallest remaining stake.
  public static final void distributePots() {
    int pot = 0;
    int spare = 0;
    // With active seats A 100, B 300, C 300 and folded D 200, the first pass caps at 100 and makes
    // pot 0 of 400 for A, B and C. The second caps at 200 and makes pot 1 of 500 for B and C. The
    // third finds spare 0 and stops.
    do {
      spare = 0;
      for (int j = 0; j < rankCount; ++j) {
        // the seats still in the hand set the pot's cap; the folded ones' chips go in up to it
        if (ranks[j] == 0) continue;
        // spare ends as the smallest nonzero total among ranked seats; a zero total never lowers
        // it.
        if (spare > 0 && totals[j] > 0) {
          spare = Math.min(totals[j], spare);
          continue;
        }
        spare = Math.max(totals[j], spare);
      }
      for (int j = 0; j < rankCount; ++j) {
        if (ranks[j] == 0) {
          // Folded seats add chips up to the cap but never join the pot's eligible seats.
          pools[pot] += Math.min(totals[j], spare);
          totals[j] -= Math.min(totals[j], spare);
          continue;
        }
        if (totals[j] == 0) continue;
        if (totals[j] <= spare) {
          pools[pot] += totals[j];
          totals[j] = 0;
        } else {
          pools[pot] += spare;
          totals[j] = totals[j] - spare;
        }
        pockets[pot].addElement(new Integer(j));
      }
    } while (spare > 0 && ++pot < maxPots);
  }

  // Decides whether the given seat gets the remainder of a split pot.
  public static final boolean hasPriority(int seat, Vector pocket) {
    // Picks the first eligible seat after Table.currentIndex ranked no worse than seat, and
    // answers whether it is seat. With current index 3 and tied winners in seats 1 and 5, seat 5
    // gets the remainder.
    int chosen = -1;
    for (int j = 0; j < pocket.size(); ++j) {
      int candidate;
      if ((candidate = ((Integer)pocket.elementAt(j)).intValue()) <= Table.currentIndex() || ranks[candidate] > ranks[seat]) continue;
      chosen = j;
      break;
    }
    // none after the button: around the table, the first winner from seat 0
    for (int j = 0; chosen == -1; ++j) {
      if (ranks[((Integer)pocket.elementAt(j)).intValue()] <= ranks[seat]) chosen = j;
    }
    int n = chosen == -1 ? (Integer)pocket.elementAt(0) : (Integer)pocket.elementAt(chosen);
    return n == seat;
  }

  /**
   * Only mode 0 passes the player's chips to the midlet.
   */
  private static void syncBankroll() {
    if (Table.getMode() == 0) {
      GameEngine.midlet.addWinnings(Table.getPlayerChips());
    }
  }
}
