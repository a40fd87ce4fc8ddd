/*
 * Runs the table's per-frame loop and session setup through shared static state. runTransition
 * consumes the stateChanged flag and turns state 1 into state 3. In state 3 it calls updateInput
 * under lock with a clamped step. updateInput routes key bits to the acting seat, ticks GameRound
 * and the screen, and ends demo sessions by time. initGame resets values, builds the seats and
 * stakes before seating players, posts loading percentages and finishes in state 1. endGame and
 * finishGame report results by choosing the midlet's next state.
 */
package unnamed;

import com.ixvovio.game.GameMIDletWSOP;

public final class GameEngine {
    public static int elapsedMs;
    public static long lastTime;
    public static int pauseTimer;
    public static String[] characterNames = {"P", "l"};
    public static GameCanvas activeScreen;
    public static GameMIDletWSOP midlet;
    public static int currentSlot = 0;
    /**
     * Seat index of the human player. Turns at any other seat put updateGame into fast-forward,
     * and seatPlayers gives this seat the player's name and buy-in.
     */
    public static int playerSlot = 6;
    public static boolean fastForward = false;
    public static Object lock = new Object();
    public static int finalPlace;
    public static int finalPrize;
    public static String statusText;
    public static int previousState = -1;
    /**
     * Engine state: -1 after setMidlet, 1 once loading finishes, 3 while the table runs.
     * runTransition and clearInput act only on states 1 and 3.
     */
    public static int state;
    public static boolean stateChanged;
    public static int totalTime;
    public static int elapsedTime;
    /**
     * Key bitmasks. Pressed and released bits are zeroed after each locked update, so each press
     * is handled by one step. Held bits persist until clearInput or resetValues.
     */
    public static int keysPressed;
    public static int keysHeld;
    public static int keysReleased;
    public static int defaultBankroll;
    public static int rangeHigh = 2000;
    public static int rangeLow = 400;
    public static int[] bestHand = new int[8];
    /**
     * Index 0 is tested against zero in endGame and funds startBankroll, index 1 is the player's
     * avatar, and index 3 counts started games.
     */
    public static int[] statValues = new int[14];

    public static final void setMidlet(GameMIDletWSOP m) {
        statusText = "\n\n";
        midlet = m;
        state = -1;
    }

    /**
     * Starts the next hand when the round sits in phase 15. Otherwise it turns on fast-forward
     * while an opponent acts outside phase 4. A pending text is dismissed first, and if
     * checkGameOver then reports the end, no hand is started.
     */
    public static final void updateGame() {
        GameScreen.viewFollowsTurn = true;
        if (GameRound.phase == 15) {
            if (GameScreen.pendingText != null) {
                GameScreen.pendingText = null;
                GameRound.gameOver = false;
                if (GameRound.checkGameOver()) {
                    return;
                }
            }

            GameScreen.hideBanner();
            GameRound.syncHands();
            GameScreen.dealPhase = 0;
            currentSlot = Table.getDealerSeat();
            // The first seat to act is the dealer seat wrapped into 0..8, or 1 when there is no
            // dealer. For example, dealer 9 gives seat 0.
            currentSlot = currentSlot == -1 ? 1 : currentSlot % 9;
            Table.setCurrent(currentSlot);
            GameRound.phaseTimer = 0;
            fastForward = false;
            GameRound.phase = 1;
        } else if (Table.turnSeat != playerSlot && GameRound.phase != 4) {
            fastForward = true;
        }
    }

    /**
     * Shows "name label detail" for the acting seat's action kind. Kind 0 shows lastStep only when
     * it is nonzero, kind 1 the seat total, kind 3 the small blind and kind 4 the minimum bet,
     * each prefixed with string 190. Other kinds add nothing, and kind -1 shows no banner.
     */
    public static final void showActionBanner() {
        Seat seat;
        (seat = Table.seats[Table.turnSeat]).setMenuState(0);
        int action;
        if ((action = seat.actionKind) != -1) {
            String banner = new StringBuffer().append(seat.name).append(" ").append(seat.currentLabel(false)).toString();
            String detail = "";
            switch (action) {
                case 0:
                    if (seat.lastStep != 0) {
                        detail = new StringBuffer().append(StringTable.getString(190)).append(seat.lastStep).toString();
                    }
                    break;
                case 1:
                    detail = new StringBuffer().append(StringTable.getString(190)).append(seat.total).toString();
                    break;
                case 3:
                    detail = new StringBuffer().append(StringTable.getString(190)).append(Table.getSmallBlind()).toString();
                    break;
                case 4:
                    detail = new StringBuffer().append(StringTable.getString(190)).append(Table.minBet()).toString();
                    break;
            }

            GameScreen.showBanner(new StringBuffer().append(banner).append(" ").append(detail).toString());
        }
    }

    /**
     * Advances one step. Key bit 16 first starts a hand. In debug mode, bit 65536 during phase 14
     * or 15 reloads the cards and switches the midlet to state 22, and bit 0x8000 toggles showing
     * all cards; both return before the table updates.
     */
    public static final void updateInput(int elapsedMs) {
        if ((keysPressed & 16) != 0) {
            updateGame();
        }

        if (GameMIDletWSOP.debugMode) {
            if ((keysPressed & 65536) != 0 && (GameRound.phase == 14 || GameRound.phase == 15)) {
                GameMIDletWSOP.initCards();
                midlet.setState(22);
                return;
            }

            if ((keysPressed & 0x8000) != 0) {
                GameMIDletWSOP.showAllCards = !GameMIDletWSOP.showAllCards;
                return;
            }
        }

        GameScreen.advanceBanner(elapsedMs);
        if (GameRound.phase != 15) {
            Table.seats[Table.turnSeat].handleKeys(keysPressed, keysHeld, elapsedMs);
            GameRound.tick(elapsedMs);
            if (GameScreen.viewFollowsTurn) {
                GameScreen.viewSeat = Table.turnSeat;
            }

            GameScreen.moveTarget(elapsedMs);
        }

        if (!GameScreen.halted) {
            elapsedTime += elapsedMs;
        }

        // A demo ends once elapsedTime reaches demoDuration seconds, unless string 14 is the
        // current banner. For example, demoDuration 60 ends the demo at 60000 ms.
        if ((GameScreen.bannerText == null || (GameScreen.bannerText != null && !GameScreen.bannerText.equals(StringTable.getString(14)))) && GameMIDletWSOP.demoMode != 0 && elapsedTime >= GameMIDletWSOP.demoDuration * 1000) {
            finishGame();
        }

        GameScreen.updateScroll();
    }

    public static final void showDialog(String headline, String subtitle) {
        midlet.showMessageWithTitle(21, headline, subtitle);
    }

    /**
     * Per-frame driver. A pending state change is consumed first, so input is cleared once in the
     * new state. State 1 only requests state 3, so updates begin on the next frame.
     */
    public static final void runTransition() {
        totalTime += elapsedMs;
        if (stateChanged) {
            stateChanged = false;
            clearInput();
        }

        if (state == 1) {
            setState(3);
        } else {
            int stepMs;
            if (state == 3) {
                // The step is at least 50 ms and at most tickRate. With tickRate 100, a 20 ms
                // frame runs as 50 ms and a 300 ms frame as 100 ms.
                stepMs = Math.min(Math.max(elapsedMs, 50), GameMIDletWSOP.tickRate);
                // Pressed and released bits are cleared inside the same lock as the update, so a
                // press set before this block counts for exactly one step.
                synchronized (lock) {
                    updateInput(stepMs);
                    keysPressed = 0;
                    keysReleased = 0;
                }
            }
        }
    }

    /**
     * Stores the result and picks the midlet's next state. When settings[0] is 1, the prize is
     * credited and state 28 follows. Otherwise data is saved, and state 25 follows if
     * statValues[0] is zero or below, else state 29.
     */
    public static final void endGame(int prize, int place) {
        GameScreen.endGameOver();
        finalPlace = place;
        finalPrize = prize;
        if (GameMIDletWSOP.settings[0] == 1) {
            midlet.addWinnings(finalPrize);
            midlet.setState(28);
        } else {
            midlet.saveGameData();
            if (statValues[0] <= 0) {
                midlet.setState(25);
            } else {
                midlet.setState(29);
            }
        }
    }

    public static final void finishGame() {
        GameScreen.endGameOver();
        if (GameMIDletWSOP.demoMode != 0) {
            elapsedTime = 0;
            midlet.setState(39);
        } else {
            midlet.setState(1);
        }
    }

    public static final int getStateCode(int code) {
        clearInput();
        return -1;
    }

    /**
     * Records the previous state and flags a change, unless that same state is already pending.
     * The guard keeps previousState from being overwritten with the new state: from state 1,
     * calling setState(3) twice before runTransition leaves previousState at 1.
     */
    public static final void setState(int newState) {
        if (!stateChanged || newState != state) {
            previousState = state;
            state = newState;
            stateChanged = true;
        }
    }

    public static final void showLoadingPercent(int percent) {
        System.gc();
        statusText = new StringBuffer().append("\n\n").append(StringTable.titleText).append("  ").append(percent).append("%").toString();
        showDialog(statusText, null);
        Thread.yield();
    }

    public static final void clearInput() {
        if (state == 3) {
            keysPressed = 0;
            keysHeld = 0;
            keysReleased = 0;
            GameRound.phaseTimer = 0;
        }
    }

    public static final void setMenuMode(boolean show) {
        if (show) {
            GameScreen.titleImages[0] = ResourceLoader.getImage(9);
        } else {
            GameScreen.titleImages[0] = ResourceLoader.getImage(10);
        }
    }

    public static final void resetValues() {
        GameScreen.state = 4;
        pauseTimer = 0;
        keysPressed = 0;
        keysHeld = 0;
        keysReleased = 0;
        GameScreen.currentX = -100;
        GameScreen.currentY = -100;
        GameScreen.destX = -100;
        GameScreen.destY = -100;
    }

    public static final void prepareGame() {
        resetGame();
        showLoadingPercent(40);
    }

    public static final void showSplash() {
        showLoadingPercent(60);
    }

    public static final void finishLoading() {
        showLoadingPercent(70);
        if (!GameMIDletWSOP.debugMode) {
            updateGame();
        }

        setState(1);
        GameScreen.state = 3;
    }

    public static final void initGame() {
        resetValues();
        prepareGame();
        showSplash();
        finishLoading();
    }

    /**
     * Tier settings[2] 0, 1 or 2 sets limits 10/20, 50/100 or 300/600 and takes the stack range
     * from GameTables. Any other value keeps the 2000/400 range and leaves the table limits
     * untouched.
     */
    public static final void applyStakes() {
        rangeHigh = 2000;
        rangeLow = 400;
        switch (GameMIDletWSOP.settings[2]) {
            case 0:
                Table.setLimits(10, 20);
                rangeHigh = GameTables.tierHighLimits[0];
                rangeLow = GameTables.tierLowLimits[0];
                break;
            case 1:
                Table.setLimits(50, 100);
                rangeHigh = GameTables.tierHighLimits[1];
                rangeLow = GameTables.tierLowLimits[1];
                break;
            case 2:
                Table.setLimits(300, 600);
                rangeHigh = GameTables.tierHighLimits[2];
                rangeLow = GameTables.tierLowLimits[2];
        }

    }

    public static final void startNewGame() {
        for (int idx = 0; idx < 8; ++idx) {
            Table.seats[idx] = new Seat("", idx);
        }

        GameScreen.layoutSeats();
        if (GameMIDletWSOP.debugMode) {
            GameMIDletWSOP.initCards();
        }

        GameRound.resetRound();
        GameScreen.scrollX = 0;
        GameScreen.pendingText = null;
        applyStakes();
        Table.setLimit(GameMIDletWSOP.settings[1]);
        Table.setModeBet(GameMIDletWSOP.settings[0], GameMIDletWSOP.currentBet);
        statValues[3]++;
        midlet.saveGameData();
    }

    /**
     * Slot 0 is emptied and marked out when settings[3] is 1. The player's slot stakes currentBet:
     * it is taken through addWinnings when settings[0] is 1, and otherwise subtracted from
     * statValues[0] into startBankroll. Opponents get a stack from nextInRange(rangeLow,
     * rangeHigh) when settings[0] is 0 outside debug mode, and currentBet otherwise.
     */
    public static final void seatPlayers() {
        int opponentCount = 0;
        Table.seats[playerSlot].avatar = (byte) statValues[1];

        for (int slot = 0; slot < 8; ++slot) {
            if (slot == 0 && GameMIDletWSOP.settings[3] == 1) {
                Table.setIdentity(characterNames[slot], slot);
                Table.seats[slot].pending = 0;
                Table.seats[slot].out = true;
            } else {
                if (slot == playerSlot) {
                    Table.setIdentity(GameMIDletWSOP.playerName, slot);
                    Table.seats[slot].pending = GameMIDletWSOP.currentBet;
                    if (GameMIDletWSOP.settings[0] == 1) {
                        midlet.addWinnings(-GameMIDletWSOP.currentBet);
                    } else {
                        GameMIDletWSOP.startBankroll = statValues[0] - GameMIDletWSOP.currentBet;
                    }
                } else {
                    Table.seats[slot].avatar = (byte) Seat.pickAvatar(slot);
                    Table.setIdentity(characterNames[Table.seats[slot].avatar], slot);
                    if (GameMIDletWSOP.settings[0] == 0) {
                        if (GameMIDletWSOP.debugMode) {
                            Table.seats[slot].pending = GameMIDletWSOP.currentBet;
                        } else {
                            Table.seats[slot].pending = Generator.nextInRange(rangeLow, rangeHigh);
                        }
                    } else {
                        Table.seats[slot].pending = GameMIDletWSOP.currentBet;
                    }

                    ++opponentCount;
                    // Opponents beyond the requested count are seated out. For 4 or more, slot 7
                    // always stays, so settings[3] 5 keeps slots 0 to 3 and 7. For fewer, the
                    // first counted opponents stay, so 2 keeps slots 0 and 1.
                    if (GameMIDletWSOP.settings[3] >= 4) {
                        if (opponentCount > GameMIDletWSOP.settings[3] - 1 && slot != 7) {
                            Table.seats[slot].pending = 0;
                            Table.seats[slot].out = true;
                        }
                    } else if (opponentCount > GameMIDletWSOP.settings[3]) {
                        Table.seats[slot].pending = 0;
                        Table.seats[slot].out = true;
                    }
                }

                Table.seats[slot].resetWeights();
                Table.seats[slot].selectTable(Generator.nextInt(Seat.rowTables.length));
            }
        }

    }

    /**
     * seatPlayers must follow startNewGame, which creates the seats and sets the stack range that
     * seatPlayers reads.
     */
    public static final void resetGame() {
        startNewGame();
        seatPlayers();
        GameScreen.hintSlide = 0;
        GameScreen.hintElapsed = 0;
        GameScreen.hintStartTime = System.currentTimeMillis();
        if (GameMIDletWSOP.soundFlags[0]) {
            GameMIDletWSOP.playSoundForIndex(8);
        }

    }

    // Fixed-point multiply with 10 fractional bits.
    public static final int fixedMultiply(int value, int factor) {
        // 1024 stands for 1.0, so value 3000 with factor 512 gives 1500. The product is formed in
        // int before the shift, so value times factor must fit in 32 bits.
        return value * factor >> 10;
    }
}
