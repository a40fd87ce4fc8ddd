/*
 * Runs a card game's whole lifecycle on the MIDP platform: it reads descriptor properties, loads
 * resources on a background thread, picks the next screen from numbered states, maps soft keys to
 * state changes, and saves the profile and settings. The constructor reads properties. The first
 * startApp call builds the display and canvas, prepares the record stores and starts run(), which
 * loads resources. onLoadComplete then wires the engine and opens the language or sound prompt.
 * setState builds each screen's text and soft keys, while handleKey and changeSetting are the only
 * paths that move between states or edit values. Static fields such as settings, soundFlags and
 * GameEngine.statValues are shared with the other game classes. Record store "wsopd" holds a
 * marker (record 1), the settings (record 2) and the profile (record 3), and "wsopm" holds the
 * demo play counter.
 */
package com.ixvovio.game;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.Card;
import unnamed.CardNames;
import unnamed.BitPacker;
import unnamed.GameCanvas;
import unnamed.GameEngine;
import unnamed.GameRound;
import unnamed.GameScreen;
import unnamed.GameTables;
import unnamed.Generator;
import unnamed.HandFormatter;
import unnamed.ResourceLoader;
import unnamed.SoundPlayer;
import unnamed.SoundSetup;
import unnamed.StringTable;

/**
 * The constructor stores the one running instance in the static field instance. Most state is
 * static so that the canvas, engine and screen classes can read it without holding a reference to
 * this object.
 */
public final class GameMIDletWSOP extends MIDlet implements CommandListener, Runnable {
   public static boolean useSimpleLoop = true;
   public static Display display;
   public static boolean debugMode = false;
   public static boolean cheatsEnabled = false;
   /**
    * The default tick rate is 100. A Game-Tick-Rate property replaces it only when the property
    * parses to a positive number.
    */
   public static int tickRate = 100;
   /**
    * When set, the raw soft key codes -6 and -7 swap roles, so that -7 raises the left soft key
    * flag (131072) instead of the right one (262144).
    */
   public static boolean skPlacement;
   /**
    * When set, no strings are loaded at start-up. The player picks a language in state 47, and its
    * file is loaded from langFiles.
    */
   public static boolean multiLang;
   public static boolean hideSettingsInPause = false;
   public static boolean bypassIntro = false;
   /**
    * A value of 0 turns the demo off. The values 1 and 2 change the demo screens and what their
    * left soft key does; only mode 2 opens demoUrl.
    */
   public static int demoMode;
   /**
    * The number of plays the demo allows; 0 or less means no limit. demoRemaining is the count
    * left, kept in the first byte of record 1 of store "wsopm".
    */
   public static int demoTime;
   public static int demoRemaining;
   public static String demoUrl;
   public static int demoDuration;
   /**
    * The upsell menu entry appears for 1, or for 2 when upSellUrl is set. Only 2 opens the URL
    * when the player confirms.
    */
   public static int upSell;
   public static String upSellUrl;
   public int gameState;
   /**
    * The state that the right soft key returns to. Several states in setState overwrite it so that
    * back goes to a fixed screen instead of the one seen last.
    */
   public int previousState;
   public static GameMIDletWSOP instance;
   public static GameCanvas canvas;
   public static String version;
   public boolean paused = false;
   /**
    * Stays true until onLoadComplete. Until then, pause and resume go to ResourceLoader instead of
    * GameScreen.
    */
   public static boolean loading = true;
   public static int languageIndex = 0;
   /**
    * The language flag image ids, matched by index to langFiles. languageIndex cycles over both
    * arrays together.
    */
   public static final int[] langIds = new int[]{71, 72, 73, 74, 75, 76};
   private static final String[] langFiles = new String[]{"lang.dat", "fr.dat", "de.dat", "es.dat", "it.dat", "pt.dat"};
   /**
    * One saved list selection per state number, so all states from 0 to 48 fit. It is written on
    * every key press and read back when a screen is re-entered with the back key.
    */
   public static byte[] savedSelections = new byte[49];
   public static boolean nameEntering = false;
   private boolean returnToGameMenu;
   public String lastMessage;
   public String lastTitle;
   public boolean inSettings = false;
   public String quitTitle;
   public boolean backPressed = false;
   /**
    * Index 0 is sound and index 1 is vibration. Both are saved in record 2 by saveSettings, in
    * this order.
    */
   public static boolean[] soundFlags = new boolean[]{false, true};
   /**
    * Index 0 is the game mode (0 cash, 1 tournament, as updateBuyIn treats it), 1 the limit type,
    * 2 the stakes tier and 3 a count cycled within 1 to 7. All five values are saved in record 2.
    */
   public static int[] settings = new int[]{0, 2, 0, 7, 0};
   public static int maxBuyIn;
   /**
    * The buy-in for the next game. In cash mode the player moves it in steps of 50 in state 8; in
    * tournament mode it is the fixed entry fee.
    */
   public static int currentBet;
   /**
    * In cash mode, addWinnings sets the bankroll to this value plus the amount won.
    */
   public static int startBankroll;
   /**
    * Set when state 29 is shown. While it is set, state 8 has no back key and the bet is clamped
    * to the bankroll. Confirming the buy-in clears it.
    */
   public static boolean bankrupt = false;
   /**
    * Starts at 1 so that drawProgressBar never divides by zero before showProgress has supplied a
    * real maximum.
    */
   public static int progressMax = 1;
   public static int progressValue;
   /**
    * Counts showProgress calls so that only some of them repaint.
    */
   private static int repaintCounter = 0;
   public static String playerName = "";
   /**
    * Image ids for the avatars. statValues[1] and selectedAvatar are indexes into this array, with
    * -1 meaning no avatar chosen.
    */
   public static final int[] avatarIds = new int[]{44, 45, 46, 47, 48, 49, 50, 51, 52, 53};
   public static final int[] badgedAvatars = new int[]{0, 1};
   public static int selectedAvatar = -1;
   public long lastTick;
   /**
    * Stays null until the first character is entered. State 11 shows its OK key only when the
    * buffer is not null.
    */
   public static StringBuffer nameBuffer = null;
   /**
    * Multi-tap letters for each digit key, indexed by digit. Repeated presses of the same digit
    * walk through one row.
    */
   public static char[][] keyMap;
   private static int lastKey;
   private static int tapCount;
   private static long lastKeyTime;
   /**
    * Debug seat editor data for eight seats: a card is 0 to 51, and -1 means none. Seat 6 is the
    * player, as setState labels it and as stateForCommand sets playerSlot.
    */
   public static int[] firstCards;
   public static int[] secondCards;
   public static int[] bankrolls;
   public static int currentSeat;
   /**
    * The cards already assigned in the debug editor, keyed and valued by the same Integer.
    * nextFreeCard skips these so that a card is not placed twice.
    */
   public static Hashtable usedNumbers;
   public static boolean showAllCards;
   public static int[] boardCards;

   public GameMIDletWSOP() {
      // instance must be set before readAppProperties, because getAppProperty2 reads properties
      // through it.
      instance = this;
      readAppProperties();
   }

   /**
    * The platform calls this both at the first start and after every pause, so startGame has to
    * tell those cases apart.
    */
   public final void startApp() {
      this.startGame();
   }

   public final void startGame() {
      this.paused = false;
      // display is null only before the first setupGame, so this branch runs once. Later calls
      // resume the loader while loading is true, and the game otherwise.
      if (display == null) {
         version = getAppProperty2("MIDlet-Version");
         // Without multi-language support the default string file is loaded before any screen is
         // built. With it, the language is chosen in state 47 once loading ends.
         if (!multiLang) {
            this.loadResource("lang.dat");
         }

         this.setupGame();
      } else if (loading) {
         ResourceLoader.setPaused(false);
      } else {
         GameScreen.resumeGame();
      }

   }

   /**
    * Loads a string table from the jar root, for example "/fr.dat". A missing resource or a read
    * error ends in the empty catch, which leaves the current strings in place.
    */
   public final void loadResource(String path) {
      try {
         DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/" + path));
         StringTable.load(stream);
         stream.close();
      } catch (Exception ignored) {
         ;
      }

   }

   /**
    * Reads every descriptor property once at construction. Values are trimmed by getAppProperty2.
    * A numeric property that does not parse throws NumberFormatException, which this method does
    * not catch.
    */
   public static final void readAppProperties() {
      String tickRateText = getAppProperty2("Game-Tick-Rate");
      int parsedTickRate;
      if (tickRateText != null) {
         parsedTickRate = Integer.parseInt(tickRateText);
         if (parsedTickRate > 0) {
            tickRate = parsedTickRate;
         }
      }

      // Resets GameScreen.timeLimit to 0 every time the properties are read.
      GameScreen.timeLimit = 0;
      String flagText = getAppProperty2("Glu-Show-Max-Tick-Time");
      // Only the exact lowercase text "true" turns this on, whereas BYPASS_INTRO is lowercased
      // first and so also accepts "TRUE".
      if (flagText != null && flagText.equals("true")) {
         GameScreen.debugTiming = true;
      }

      flagText = getAppProperty2("JAD_SK_PLACEMENT");
      if (flagText != null) {
         // Only the value 1 sets the flag. Any other number leaves it false.
         int placement = Integer.parseInt(flagText);
         if (placement == 1) {
            skPlacement = true;
         }
      }

      String multiLangText = getAppProperty2("ms-multiLang");
      if (multiLangText != null) {
         int multiLangValue = Integer.parseInt(multiLangText);
         if (multiLangValue == 1) {
            multiLang = true;
         }
      }

      String bypassText = getAppProperty2("BYPASS_INTRO");
      // A missing property means false.
      bypassIntro = bypassText == null ? false : bypassText.toLowerCase().equals("true");
      String upSellText = getAppProperty2("ms-upSell");
      if (upSellText != null) {
         upSell = Integer.parseInt(upSellText);
      } else {
         upSell = 0;
      }

      upSellUrl = getAppProperty2("ms-upSellUrl");
      String demoModeText = getAppProperty2("ms-demoMode");
      // A missing demo mode property means 0, which turns off every demo branch below.
      if (demoModeText != null) {
         demoMode = Integer.valueOf(demoModeText);
      } else {
         demoMode = 0;
      }

      // Demo properties are read only in demo mode. The defaults are 2 plays and a 60 duration,
      // set in readDemoDuration.
      if (demoMode != 0) {
         String demoTimeText = getAppProperty2("ms-demoTime");
         if (demoTimeText != null) {
            demoTime = Integer.valueOf(demoTimeText);
         } else {
            demoTime = 2;
         }

         readDemoDuration();
         String demoUrlText = getAppProperty2("ms-demoUrl");
         if (demoUrlText != null) {
            demoUrl = demoUrlText;
         }
      }

      // Echoes the upsell and demo values to standard output.
      System.out.println("---JAD DEBUG---");
      System.out.println(new StringBuffer().append("ms-upSell: ").append(upSell).toString());
      System.out.println(new StringBuffer().append("ms-upSellUrl: ").append(upSellUrl).toString());
      System.out.println(new StringBuffer().append("ms-demoMode: ").append(demoMode).toString());
      System.out.println(new StringBuffer().append("ms-demoDuration: ").append(demoDuration).toString());
      System.out.println(new StringBuffer().append("ms-demoUrl: ").append(demoUrl).toString());
      System.out.println(new StringBuffer().append("ms-demoTime: ").append(demoTime).toString());
      System.out.println("---------------");
      // A bankroll that is not positive falls back to 2000. maxBuyIn and currentBet both start at
      // this value until updateBuyIn replaces them.
      if (GameEngine.defaultBankroll <= 0) {
         GameEngine.defaultBankroll = 2000;
      }

      maxBuyIn = GameEngine.defaultBankroll;
      currentBet = GameEngine.defaultBankroll;
      String cheatsText = getAppProperty2("CHEATS_ENABLED");
      // Cheats stay off unless the property is exactly "true".
      cheatsEnabled = cheatsText == null ? false : cheatsText.equals("true");
   }

   public static final void readDemoDuration() {
      String durationText = getAppProperty2("ms-demoDuration");
      if (durationText != null) {
         demoDuration = Integer.valueOf(durationText);
      } else {
         demoDuration = 60;
      }

   }

   /**
    * Trims surrounding whitespace and passes a missing property through as null. It depends on
    * instance already being set.
    */
   public static final String getAppProperty2(String key) {
      String value = instance.getAppProperty(key);
      return value != null ? value.trim() : null;
   }

   /**
    * Returns true when more demo plays are allowed and refreshes demoRemaining. For example, with
    * demoTime 2 and no record yet, demoRemaining becomes 2 and the result is true; after two
    * decrementDemoTime calls the record holds 0 and the result is false.
    */
   public static final boolean checkDemoTime() {
      if (demoTime <= 0) {
         return true;
      } else {
         // A stored counter takes priority over the property, so the count left carries over
         // between runs.
         if (Generator.getRecordSize("wsopm", 1) > 0) {
            byte[] record = Generator.readRecord("wsopm", 1);
            demoRemaining = record[0];
         } else {
            demoRemaining = demoTime;
         }

         return demoRemaining > 0;
      }
   }

   /**
    * Uses the demoRemaining that checkDemoTime loaded, lowers it by one and stores it as a single
    * byte. Nothing happens when plays are unlimited.
    */
   public static final void decrementDemoTime() {
      if (demoTime <= 0) {
         ;
      } else {
         --demoRemaining;
         Generator.writeRecord("wsopm", 1, new byte[]{(byte)demoRemaining});
      }
   }

   /**
    * The display and canvas are created before the first showScreen. ensureDemoRecord runs before
    * loadSaveData so that a first run or a changed marker starts from a wiped store. The loader
    * thread starts last, once everything it needs exists.
    */
   public final void setupGame() {
      display = Display.getDisplay(this);
      canvas = new GameCanvas(this);
      ResourceLoader.init(this);
      SoundSetup.init();
      SoundSetup.setInterval(3250);
      GameScreen.state = 5;
      this.showScreen(canvas);
      this.ensureDemoRecord();
      this.loadSaveData();
      // Fills demoRemaining at start-up so that the demo screens can show the count before a play
      // is used.
      if (demoMode != 0) {
         checkDemoTime();
      }

      (new Thread(instance)).start();
   }

   public final void showScreen(Displayable screen) {
      if (screen != null) {
         display.setCurrent(screen);
      }

   }

   /**
    * Pauses the resource loader while loading is still running, and the game afterwards.
    * onLoadComplete waits on paused before it shows the first screen.
    */
   public final void pauseApp() {
      this.paused = true;
      if (loading) {
         ResourceLoader.setPaused(true);
      } else {
         GameScreen.pauseAndHalt();
      }

   }

   public final void destroyApp(boolean unconditional) {
      if (canvas != null) {
         GameScreen.endGameOver();
      }

      // The app ends whatever value unconditional has. The game is ended first only when the
      // canvas exists.
      instance.notifyDestroyed();
   }

   /**
    * Chooses where starting a game leads. A bankroll of zero or less goes to the reset screen 26.
    * Cash mode goes straight to play (16). In a tournament, an entry fee above the bankroll goes
    * to 13 and otherwise to the confirmation screen 9; for example, a fee of 500 with a bankroll
    * of 300 gives 13.
    */
   private int resolveNextState() {
      int next;
      if (GameEngine.statValues[0] <= 0) {
         next = 26;
      } else {
         // the buy-in of the saved setup, as the setup screen (7) works it out
         this.updateBuyIn();
         if (settings[0] == 0) {
            next = 16;
         } else if (currentBet > GameEngine.statValues[0]) {
            next = 13;
         } else {
            next = 9;
         }
      }

      return next;
   }

   // the buy-in of the setup: the tournament's fee, or the bankroll up to the cash stakes' maximum
   private void updateBuyIn() {
      if (settings[0] == 1) {
         // A limit setting of 2 takes the fee from the no-limit table; any other limit uses the
         // standard fee table for the same tier.
         if (settings[1] == 2) {
            currentBet = GameTables.noLimitEntryFees[settings[2]];
         } else {
            currentBet = GameTables.entryFees[settings[2]];
         }
      } else {
         maxBuyIn = GameTables.tierHighLimits[settings[2]];
         // The buy-in is the smaller of the tier maximum and the bankroll. For example, a maximum
         // of 1000 and a bankroll of 600 give 600.
         currentBet = Math.min(maxBuyIn, GameEngine.statValues[0]);
      }
   }

   /**
    * Leads to the game setup screen 7, or to reset screen 27 when the bankroll is used up. It also
    * clears inSettings, so a later settings screen returns to the main menu.
    */
   private int nextStateNoMoney() {
      this.inSettings = false;
      int next;
      if (GameEngine.statValues[0] <= 0) {
         next = 27;
      } else {
         next = 7;
      }

      return next;
   }

   /**
    * Maps the selected main menu line to a state by comparing its text with string table entries,
    * so the order of entries in buildMenu does not matter. It returns -1 when no entry matches.
    */
   private int stateForCommand(String cmd) {
      int next = -1;
      GameEngine.playerSlot = 6;
      // Strings 28 and, in demo mode, 450 are the entries that start play right away. Every other
      // entry is tested in the nested chain.
      if (!cmd.equals(StringTable.getString(28)) && (demoMode == 0 || !cmd.equals(StringTable.getString(450)))) {
         if (cmd.equals(StringTable.getString(31))) {
            if (demoMode != 0) {
               // returnToGameMenu records which entry led to the demo count screen 40, so that
               // confirming there continues to the setup screen instead of starting play.
               this.returnToGameMenu = false;
               if (demoTime != 0) {
                  next = checkDemoTime() ? 40 : 38;
               } else {
                  next = this.nextStateNoMoney();
               }
            } else {
               next = this.nextStateNoMoney();
            }
         } else if (cmd.equals(StringTable.getString(33))) {
            next = 18;
         } else if (cmd.equals(StringTable.getString(59))) {
            next = 10;
         } else if (cmd.equals(StringTable.getString(34))) {
            this.inSettings = false;
            next = 2;
         } else if (cmd.equals(StringTable.getString(36))) {
            next = 5;
         } else if (cmd.equals(StringTable.getString(35))) {
            next = 3;
         } else if ((upSell == 2 && upSellUrl != null || upSell == 1) && cmd.equals(StringTable.getString(447))) {
            next = 48;
         } else if (cmd.equals(StringTable.getString(37))) {
            next = 0;
         }
      } else if (demoMode != 0) {
         // Resets the engine's elapsed time before a demo play starts.
         this.returnToGameMenu = true;
         GameEngine.elapsedTime = 0;
         if (demoTime != 0) {
            // With a play limit, the demo count screen 40 appears when plays remain, and the demo
            // end screen 38 when none do.
            next = checkDemoTime() ? 40 : 38;
         } else {
            next = this.resolveNextState();
         }
      } else {
         next = this.resolveNextState();
      }

      return next;
   }

   /**
    * Stores the text that states 19, 20 and 21 read and then switches to the given state.
    */
   public final void showMessage(int state, String message) {
      this.lastMessage = message;
      this.setState(state);
   }

   public final void showMessageWithTitle(int state, String message, String title) {
      this.lastMessage = message;
      this.lastTitle = title;
      this.setState(state);
   }

   /**
    * Builds the screen for a state: a list of items or a message, an optional title and image, and
    * the two soft key labels. The whole method is synchronized with handleKey, so a key press
    * never sees a half-built screen. Calling it with the current state redraws that screen, which
    * is how changeSetting and the name entry show their edits.
    */
   public final synchronized void setState(int newState) {
      String[] items = null;
      String message = null;
      String title = null;
      int index = 0;
      boolean leftAligned = true;
      Image image = null;
      GameCanvas screen = canvas;
      // Every state sets GameScreen.state to 4. State 16 then sets it to 3.
      GameScreen.state = 4;
      // Menu mode is on only for the main menu. States 15 and 47 leave the mode as it was.
      if (1 == newState) {
         GameEngine.setMenuMode(true);
      } else if (15 != newState && 47 != newState) {
         GameEngine.setMenuMode(false);
      }

      // Soft key selection for the new screen
      boolean rightQuit = false;
      boolean rightPause = false;
      boolean leftOk = false;
      boolean rightBack = true;
      boolean rightCancel = false;
      boolean leftConfirm = false;
      // previousState changes only on a real change of state, so a redraw of the same screen keeps
      // its back target.
      if (newState != this.gameState) {
         this.previousState = this.gameState;
      }

      switch (newState) {
         case 0:
            // Reached from the pause menu (17), this is a confirm/cancel quit prompt using
            // quitTitle. Reached elsewhere, it is a no/yes list, where handleKey treats item 0 as
            // back and any other item as exit.
            if (this.previousState == 17) {
               title = this.quitTitle;
               message = StringTable.getString(98);
               rightBack = false;
               rightCancel = true;
               leftConfirm = true;
               leftAligned = false;
               break;
            }

            title = StringTable.getString(37);
            items = StringTable.noYesTexts;
            leftOk = true;
            break;
         case 1:
            items = StringTable.menuItems;
            rightQuit = true;
            leftOk = true;
            rightBack = false;
            break;
         case 2:
            title = StringTable.getString(34);
            items = new String[2];

            for(index = 0; index < 2; ++index) {
               // Each row shows the on or off label for its flag, in the same order as soundFlags.
               items[index] = soundFlags[index] ? StringTable.onTexts[index] : StringTable.offTexts[index];
            }

            leftOk = true;
            rightBack = true;
            break;
         case 3:
            items = StringTable.menuTexts;
            leftOk = true;
            // GameEngine.previousState of -1 means there is no game to resume, as state 16 also
            // treats it. The help back key then leads to the main menu, and otherwise to the pause
            // menu.
            if (GameEngine.previousState == -1) {
               this.previousState = 1;
            } else {
               this.previousState = 17;
            }

            title = StringTable.getString(35);
            break;
         case 4:
            String selectedLine = GameScreen.getSelectedLine();
            this.backPressed = false;
            title = selectedLine;
            // The selected help topic title picks the body text. A title that matches none leaves
            // message null, so only the soft keys are updated.
            if (selectedLine.equals(StringTable.getString(79))) {
               message = StringTable.helpText;
            } else if (selectedLine.equals(StringTable.getString(85))) {
               message = StringTable.getString(86);
            } else if (selectedLine.equals(StringTable.getString(87))) {
               message = StringTable.getString(484);
            } else if (selectedLine.equals(StringTable.getString(89))) {
               message = StringTable.getString(485);
            } else if (selectedLine.equals(StringTable.getString(91))) {
               message = StringTable.getString(92);
            }
            break;
         case 5:
            this.backPressed = false;
            title = StringTable.getString(36);
            String[] values = new String[5];
            values[0] = String.valueOf(version);
            // The version fills the first placeholder of string 5. The other four slots stay null.
            message = StringTable.fillPlaceholders(5, values);
            if (demoMode != 0) {
               message = new StringBuffer().append(StringTable.getString(450)).append(" ").append(message).toString();
            }
            break;
         // The setup screen. updateBuyIn runs before the text is built, so the buy-in, maximum and
         // low limit match the current selections. Tournaments show the fee and the first prize;
         // cash games show blinds and limits.
         case 7:
            this.previousState = 1;
            leftOk = true;
            title = StringTable.getString(38);
            items = new String[4];
            items[0] = StringTable.gameModeTexts[settings[0]];
            items[1] = StringTable.limitTexts[settings[1]];
            this.updateBuyIn();
            if (settings[0] == 1) {
               items[2] = new StringBuffer().append(StringTable.getString(53)).append(currentBet).toString();
               message = new StringBuffer().append("\n").append(StringTable.getString(52)).append(currentBet).toString();
            } else {
               items[2] = StringTable.blindsTexts[settings[2]];
               message = new StringBuffer().append("\n").append(StringTable.getString(49)).append(maxBuyIn).toString();
               message = new StringBuffer().append(message).append("\n").append(StringTable.getString(50)).append(GameTables.tierLowLimits[settings[2]]).toString();
            }

            items[3] = new StringBuffer().append(StringTable.getString(41)).append(settings[3]).toString();
            message = new StringBuffer().append(message).append("\n").append(StringTable.getString(54)).append(GameEngine.statValues[0]).toString();
            if (settings[0] == 1) {
               message = new StringBuffer().append(message).append("\n").append(StringTable.getString(108)).append(StringTable.getString(56)).append(StringTable.getString(190)).append(GameRound.prizeFor(1)).toString();
            }
            break;
         case 8:
            this.previousState = 7;
            if (bankrupt) {
               rightBack = false;
               // After going broke, the bet shown cannot exceed the bankroll that is left.
               currentBet = Math.min(currentBet, GameEngine.statValues[0]);
            }

            leftOk = true;
            items = new String[1];
            items[0] = new StringBuffer().append(StringTable.getString(53)).append(currentBet).toString();
            message = StringTable.getString(51);
            break;
         // The tournament confirmation. Prizes for second and third place appear only when they
         // are above zero.
         case 9:
            leftOk = true;
            message = StringTable.getString(55);
            message = new StringBuffer().append(message).append("\n\n").append(StringTable.limitTexts[settings[1]]).toString();
            message = new StringBuffer().append(message).append("\n").append(StringTable.getString(41)).append(settings[3]).toString();
            this.updateBuyIn();
            message = new StringBuffer().append(message).append("\n").append(StringTable.getString(108)).append(StringTable.getString(56)).append(StringTable.getString(190)).append(GameRound.prizeFor(1)).toString();
            if (GameRound.prizeFor(2) > 0) {
               message = new StringBuffer().append(message).append("\n").append(StringTable.getString(109)).append(StringTable.getString(56)).append(StringTable.getString(190)).append(GameRound.prizeFor(2)).toString();
            }

            if (GameRound.prizeFor(3) > 0) {
               message = new StringBuffer().append(message).append("\n").append(StringTable.getString(110)).append(StringTable.getString(56)).append(StringTable.getString(190)).append(GameRound.prizeFor(3)).toString();
            }

            message = new StringBuffer().append(message).append("\n\n").append(StringTable.getString(57)).append(currentBet).toString();
            message = new StringBuffer().append(message).append("\n\n").append(StringTable.getString(54)).append(GameEngine.statValues[0]).toString();
            this.previousState = 7;
            break;
         case 10:
            this.previousState = 1;
            leftOk = true;
            title = StringTable.getString(59);
            items = new String[2];
            index = 0;
            items[index++] = StringTable.getString(60);
            items[index++] = StringTable.getString(61);
            message = playerName;
            nameBuffer = null;
            // Starts the profile screen with the saved avatar selected, so browsing in state 12
            // starts from it.
            selectedAvatar = GameEngine.statValues[1];
            image = ResourceLoader.getImage(avatarIds[GameEngine.statValues[1]]);
            break;
         case 11:
            for(index = 0; index < GameCanvas.letterCards.length; ++index) {
               // The letter cards are labelled A, B, C and so on, one per slot, from character
               // code 65 plus the index.
               GameCanvas.letterCards[index] = new Card(0, 0, 0, 0, new StringBuffer().append("").append((char)(65 + index)).toString());
            }

            if (nameBuffer != null) {
               leftOk = true;
            }

            // Name entry opened from the profile screen can go back to it. On a first run there is
            // no back target, so the right key becomes Quit.
            if (nameEntering) {
               this.previousState = 10;
            } else {
               rightBack = false;
               rightQuit = true;
            }

            title = StringTable.getString(59);
            message = StringTable.getString(62);
            message = new StringBuffer().append(message).append(nameBuffer == null ? "\n\n\n" : new StringBuffer().append("\n\n").append(nameBuffer).toString()).toString();
            leftAligned = false;
            break;
         case 12:
            leftOk = true;
            // With no avatar saved yet, this is the first-run choice: Quit replaces Back and the
            // first avatar is preselected.
            if (GameEngine.statValues[1] == -1) {
               rightQuit = true;
               rightBack = false;
            }

            title = StringTable.getString(63);
            if (GameEngine.statValues[1] == -1 && selectedAvatar == -1) {
               selectedAvatar = 0;
            }

            message = StringTable.characterTexts[selectedAvatar];
            image = ResourceLoader.getImage(avatarIds[selectedAvatar]);
            leftAligned = false;
            break;
         case 13:
            message = StringTable.getString(58);
            break;
         // The sound prompt. Confirm and Cancel call setSoundEnabled with true or false in
         // handleKey.
         case 15:
            message = StringTable.getString(78);
            rightBack = false;
            rightCancel = true;
            leftConfirm = true;
            break;
         case 16:
            // A game is started only when none is in progress. That is also where one demo play is
            // used up and the avatar image is loaded. Otherwise the running game resumes.
            if (GameEngine.previousState == -1) {
               GameScreen.avatarImage = ResourceLoader.getImage(avatarIds[GameEngine.statValues[1]]);
               if (demoMode != 0) {
                  decrementDemoTime();
               }

               GameEngine.initGame();
            } else {
               GameScreen.resume();
            }

            GameScreen.state = 3;
            rightPause = true;
            rightBack = false;
            break;
         // The pause menu. Its back target is fixed to the game state 16.
         case 17:
            items = StringTable.optionTexts;
            title = StringTable.getString(6);
            this.previousState = 16;
            leftOk = true;
            break;
         case 18:
            title = StringTable.getString(33);
            message = StringTable.getString(64);
            message = new StringBuffer().append(message).append("\n").append(playerName).append("\n\n").append(StringTable.getString(65)).toString();
            message = new StringBuffer().append(message).append("\n").append(StringTable.getString(190)).append(GameEngine.statValues[0]).append("\n\n").append(StringTable.getString(66)).toString();
            // A bestHand starting with -1 means no hand has been recorded, which is how
            // loadSaveData's defaults mark it. Blank lines then keep the layout.
            if (GameEngine.bestHand[0] != -1) {
               message = new StringBuffer().append(message).append("\n").append(HandFormatter.format(GameEngine.bestHand)).append("\n\n").toString();
            } else {
               message = new StringBuffer().append(message).append("\n\n\n").toString();
            }

            message = new StringBuffer().append(message).append(StringTable.getString(67)).append("\n").append(GameEngine.statValues[2]).append("\n\n").append(StringTable.getString(68)).append("\n").append(GameEngine.statValues[3]).append("\n\n").toString();
            message = new StringBuffer().append(message).append(StringTable.getString(69)).append("\n").append(GameEngine.statValues[4]).append("\n\n").append(StringTable.getString(70)).append("\n").toString();
            message = new StringBuffer().append(message).append(StringTable.getString(190)).append(GameEngine.statValues[5]).append("\n\n").toString();
            message = new StringBuffer().append(message).append(StringTable.getString(71)).append("\n").toString();
            message = new StringBuffer().append(message).append(StringTable.getString(190)).append(GameEngine.statValues[6]).append("\n\n").toString();
            message = new StringBuffer().append(message).append(StringTable.getString(72)).append("\n").append(GameEngine.statValues[7]).append("%\n\n").toString();
            message = new StringBuffer().append(message).append(StringTable.getString(73)).append("\n").append(GameEngine.statValues[8]).append("%\n\n").toString();
            leftAligned = false;
            rightBack = true;
            break;
         case 19:
            this.previousState = 1;
            message = this.lastMessage;
            break;
         case 20:
            message = this.lastMessage;
            rightBack = false;
            rightQuit = true;
            break;
         case 21:
            message = this.lastMessage;
            title = this.lastTitle;
            leftOk = true;
            rightBack = false;
            // Messages that start with two newlines followed by the title text or "..." have no
            // left key, and the "..." form is also centered.
            if (message.startsWith(new StringBuffer().append("\n\n").append(StringTable.titleText).toString()) || message.startsWith("\n\n...")) {
               leftOk = false;
            }

            if (message.startsWith("\n\n...")) {
               leftAligned = false;
            }
            break;
         case 22:
            // The debug screens 22 to 24 get content only in debug mode. Otherwise items and
            // message stay null and only the soft keys change.
            if (debugMode) {
               leftOk = true;
               items = new String[9];

               for(index = 0; index < 8; ++index) {
                  if (index != 6) {
                     items[index] = new StringBuffer().append("Player_").append(index).append(": ").toString();
                  } else {
                     items[index] = new StringBuffer().append(playerName).append(": ").toString();
                  }

                  int card = firstCards[index];
                  items[index] = new StringBuffer().append(items[index]).append(card == -1 ? " " : CardNames.nameOf(card)).append(": ").toString();
                  card = secondCards[index];
                  items[index] = new StringBuffer().append(items[index]).append(card == -1 ? " " : CardNames.nameOf(card)).append(": ").toString();
                  items[index] = new StringBuffer().append(items[index]).append(bankrolls[index]).toString();
               }

               items[8] = "Board Card";

               for(index = 0; index < 5; ++index) {
                  int boardCard = boardCards[index];
                  items[8] = new StringBuffer().append(items[8]).append(": ").append(boardCard == -1 ? "" : CardNames.nameOf(boardCard)).toString();
               }

               this.previousState = 16;
            }
            break;
         case 23:
            if (debugMode) {
               items = new String[3];
               message = currentSeat == 6 ? playerName : new StringBuffer().append("player_").append(currentSeat).toString();
               int seatCard = firstCards[currentSeat];
               items[0] = new StringBuffer().append("card 1: ").append(seatCard == -1 ? "" : CardNames.nameOf(seatCard)).toString();
               seatCard = secondCards[currentSeat];
               items[1] = new StringBuffer().append("card 2: ").append(seatCard == -1 ? "" : CardNames.nameOf(seatCard)).toString();
               items[2] = new StringBuffer().append("bankroll: ").append(bankrolls[currentSeat]).toString();
            }
            break;
         case 24:
            if (debugMode) {
               items = new String[5];

               for(index = 0; index < 5; ++index) {
                  int boardCard = boardCards[index];
                  items[index] = new StringBuffer().append("card ").append(index).append(": ").append(boardCard == -1 ? "" : CardNames.nameOf(boardCard)).toString();
               }
            }
            break;
         // The three bankroll reset screens restore the default bankroll and save it as soon as
         // they are shown. handleKey then picks the follow-up screen by which of them is active.
         case 25:
         case 26:
         case 27:
            rightBack = false;
            leftOk = true;
            title = StringTable.getString(99);
            GameEngine.statValues[0] = GameEngine.defaultBankroll;
            message = StringTable.getString(100);
            this.saveGameData();
            break;
         case 28:
            rightBack = false;
            leftOk = true;
            title = StringTable.getString(101);
            String placeText;
            // Places 1 to 3 use their own words. Other places are the number followed by suffix
            // string 111, for example "4" plus that suffix.
            if (GameEngine.finalPlace == 1) {
               placeText = StringTable.getString(108);
            } else if (GameEngine.finalPlace == 2) {
               placeText = StringTable.getString(109);
            } else if (GameEngine.finalPlace == 3) {
               placeText = StringTable.getString(110);
            } else {
               placeText = new StringBuffer().append(String.valueOf(GameEngine.finalPlace)).append(StringTable.getString(111)).toString();
            }

            message = new StringBuffer().append(StringTable.getString(102)).append(placeText).append("\n").toString();
            if (GameEngine.finalPlace <= 3) {
               message = new StringBuffer().append(message).append(StringTable.getString(103)).append(GameEngine.finalPrize).toString();
            }

            if (GameEngine.finalPlace == 1) {
               // A first place at stakes tier 2 is saved at once. If settings[3] is also 7, it
               // adds the extra line and image and counts one more in statValues[2].
               if (settings[2] == 2) {
                  if (settings[3] == 7) {
                     message = new StringBuffer().append(message).append("\n").append(StringTable.getString(104)).toString();
                     image = ResourceLoader.getImage(67);
                     ++GameEngine.statValues[2];
                  }

                  this.saveGameData();
               }

               if (soundFlags[0]) {
                  playSoundForIndex(5);
               }
            } else {
               if (soundFlags[0]) {
                  playSoundForIndex(6);
               }

               if (soundFlags[1]) {
                  SoundPlayer.vibrate(1500);
               }
            }

            leftAligned = false;
            break;
         case 29:
            rightBack = false;
            leftConfirm = true;
            rightCancel = true;
            title = StringTable.getString(105);
            message = StringTable.getString(106);
            // Going broke sets bankrupt, which the buy-in screen 8 reads.
            bankrupt = true;
            if (soundFlags[0]) {
               playSoundForIndex(6);
            }

            if (soundFlags[1]) {
               SoundPlayer.vibrate(1500);
            }
            break;
         case 30:
            message = StringTable.getString(191);
            rightBack = false;
            leftOk = true;
            break;
         case 38:
            if (demoMode != 0) {
               this.previousState = 1;
               title = StringTable.getString(450);
               message = StringTable.getString(452);
            }
            break;
         case 39:
            if (demoMode != 0) {
               // Demo mode 2 with a URL offers OK to open it. Mode 1 only shows the address.
               // Without a URL both show the plain end text, with no OK key.
               switch (demoMode) {
                  case 1:
                     if (demoUrl != null) {
                        message = StringTable.fillPlaceholders(453, new String[]{String.valueOf(demoUrl), ""});
                     } else {
                        message = StringTable.getString(452);
                     }

                     leftOk = false;
                     rightBack = true;
                     this.previousState = 39;
                     break;
                  case 2:
                     if (demoUrl != null) {
                        message = StringTable.fillPlaceholders(453, new String[]{String.valueOf(demoUrl), StringTable.getString(454)});
                        leftOk = true;
                     } else {
                        message = StringTable.getString(452);
                        leftOk = false;
                     }

                     this.previousState = 39;
                     rightBack = true;
                     break;
                  default:
                     break;
               }

               leftAligned = true;
               title = StringTable.getString(450);
            }
            break;
         case 40:
            if (demoMode != 0) {
               leftOk = true;
               rightBack = true;
               this.previousState = 1;
               title = StringTable.getString(450);
               // Shows how many demo plays are left, as loaded by checkDemoTime.
               message = StringTable.fillPlaceholder(451, String.valueOf(demoRemaining));
            }
            break;
         case 41:
            if (demoMode != 0) {
               this.previousState = 1;
               title = StringTable.getString(450);
               message = StringTable.getString(452);
            }
            break;
         case 47:
            leftOk = true;
            rightBack = false;
            message = " ";
            // Shows the flag for the current language. "Ok" is used as the literal label because
            // no strings may be loaded yet.
            image = ResourceLoader.getImage(langIds[languageIndex]);
            break;
         case 48:
            title = StringTable.getString(447);
            // Upsell mode 1 shows the URL when there is one and the plain text when there is none.
            // Mode 2 always formats the URL and offers OK to open it.
            switch (upSell) {
               case 1:
                  if (upSellUrl != null) {
                     message = StringTable.fillPlaceholder(449, String.valueOf(upSellUrl));
                     break;
                  }

                  message = StringTable.getString(448);
                  break;
               case 2:
                  message = StringTable.fillPlaceholder(449, String.valueOf(upSellUrl));
                  leftOk = true;
                  rightBack = true;
                  break;
               default:
                  break;
            }

            leftAligned = true;
            break;
         default:
            break;
      }

      // The screen content is rebuilt only when there is something to show.
      if (items != null || message != null) {
         GameScreen.setLeftAligned(leftAligned);
         if (items != null) {
            GameScreen.showMessage(title, items, message, false, image, newState);
         } else {
            GameScreen.showMessage(title, message, image, newState);
         }

         // On entering a new state, the selection is restored from savedSelections when the move
         // came from the back key, and otherwise it starts at the top. State 21 is reset even when
         // re-entered, since each message is new.
         if (newState != this.gameState || newState == 21) {
            if (this.backPressed) {
               GameScreen.setSelectedIndex(savedSelections[newState]);
            } else {
               GameScreen.setSelectedIndex((byte)0);
            }

            GameScreen.resetScroll(true);
         }
      }

      // Later assignments override earlier ones. The right key label ends as Cancel over Quit over
      // Back over Pause, and the left as Confirm over OK; for example, the quit prompt from the
      // pause menu gets Confirm and Cancel.
      String[] softKeys = new String[]{"", ""};
      if (rightPause) {
         softKeys[1] = StringTable.getString(6);
      }

      if (leftOk) {
         if (newState == 2) {
            softKeys[0] = StringTable.getString(24);
         } else if (newState == 47) {
            softKeys[0] = "Ok";
         } else {
            softKeys[0] = StringTable.getString(25);
         }
      }

      if (rightBack) {
         softKeys[1] = StringTable.getString(22);
      }

      if (rightQuit) {
         softKeys[1] = StringTable.getString(37);
      }

      if (leftConfirm) {
         softKeys[0] = StringTable.getString(26);
      }

      if (rightCancel) {
         softKeys[1] = StringTable.getString(27);
      }

      screen.setSoftKeys(softKeys);
      // Entering play resumes the game loop instead of a single repaint.
      if (newState == 16) {
         GameScreen.resume();
      } else {
         screen.repaint();
      }

      // gameState is updated last because the code above compares the new state with the old one.
      this.gameState = newState;
   }

   public final synchronized void commandAction(Command command, Displayable displayable) {
   }

   /**
    * Handles one key press. The two soft key codes are turned into flag bits in GameEngine. The
    * left flag is consumed first and may raise the right flag, so that one call can also run the
    * back handling. The state chosen is applied with a single setState unless skip is set.
    */
   public final synchronized void handleKey(int keyCode) {
      try {
         boolean leftHandled = false;
         boolean skip = false;
         int nextState = this.gameState;
         GameScreen.setScrolling(false);
         GameScreen.slideOffset = 0;
         int selected = GameScreen.getSelectedIndex();
         // The selection is saved before the state changes, so coming back with the back key can
         // restore it.
         savedSelections[this.gameState] = (byte)selected;
         String selectedLine = GameScreen.getSelectedLine();
         // Map the raw soft keys to the left/right soft key flags
         switch (keyCode) {
            case -7:
               if (skPlacement) {
                  GameEngine.keysPressed |= 131072;
                  GameEngine.keysHeld |= 131072;
               } else {
                  GameEngine.keysPressed |= 262144;
                  GameEngine.keysHeld |= 262144;
               }
               break;
            case -6:
               if (skPlacement) {
                  GameEngine.keysPressed |= 262144;
                  GameEngine.keysHeld |= 262144;
               } else {
                  GameEngine.keysPressed |= 131072;
                  GameEngine.keysHeld |= 131072;
               }
               break;
            default:
               break;
         }

         if (GameScreen.consumeFlag(131072)) {
            System.out.println("## LSK");
            leftHandled = true;
            switch (this.gameState) {
               case 0:
                  // Quitting from the pause menu ends the game. In a tournament, the place and
                  // prize are taken from GameRound and added to the bankroll, leading to result
                  // screen 28. A cash game returns to the menu, a demo goes to its end screen, and
                  // any empty bankroll overrides these with reset screen 25.
                  if (this.previousState == 17) {
                     GameScreen.endGameOver();
                     if (demoMode == 0) {
                        if (settings[0] == 1) {
                           GameEngine.finalPlace = GameRound.playerPlace;
                           GameEngine.finalPrize = GameRound.lastAmount;
                           this.addWinnings(GameEngine.finalPrize);
                           nextState = 28;
                        } else {
                           nextState = 1;
                        }

                        if (GameEngine.statValues[0] <= 0) {
                           nextState = 25;
                        }
                     } else {
                        nextState = 39;
                     }
                  } else if (selected == 0) {
                     // Raising the right flag here makes the back block below run in this same
                     // call, so "no" behaves like Back.
                     GameEngine.keysPressed |= 262144;
                     GameEngine.keysHeld |= 262144;
                  } else {
                     // skip stops a setState after the app has been told to end.
                     this.destroyApp(true);
                     skip = true;
                  }
                  break;
               case 1:
                  nextState = this.stateForCommand(selectedLine);
                  break;
               case 2:
                  nextState = 2;
                  this.toggleSound(selected);
                  break;
               case 3:
                  nextState = 4;
                  break;
               case 7:
                  this.saveSettings();
                  // Mirrors resolveNextState, but saves the settings first so that the choices
                  // made on the setup screen persist.
                  if (settings[0] == 0) {
                     nextState = 8;
                  } else if (currentBet > GameEngine.statValues[0]) {
                     nextState = 13;
                  } else {
                     nextState = 9;
                  }
                  break;
               case 8:
                  bankrupt = false;
                  nextState = 16;
                  break;
               case 9:
                  nextState = 16;
                  break;
               case 10:
                  String line = GameScreen.getSelectedLine();
                  if (line.equals(StringTable.getString(60))) {
                     nextState = 11;
                     nameEntering = true;
                  } else if (line.equals(StringTable.getString(61))) {
                     nextState = 12;
                  }
                  break;
               case 11:
                  // The next screen depends on how name entry started: the profile screen, the
                  // main menu, or the avatar choice on a first run. The name is saved only if
                  // something was typed; an empty buffer keeps the screen by setting skip.
                  if (!nameEntering) {
                     if (GameEngine.statValues[1] != -1) {
                        nextState = 1;
                     } else {
                        nextState = 12;
                     }
                  } else {
                     nextState = 10;
                  }

                  if (nameBuffer != null) {
                     playerName = nameBuffer.toString();
                     nameBuffer = null;
                     this.saveGameData();
                  } else {
                     skip = true;
                  }
                  break;
               case 12:
                  // The test uses the old avatar value, so a first choice leads to screen 30 and
                  // later changes lead back to the profile. The new avatar is stored after the
                  // test and saved.
                  if (GameEngine.statValues[1] == -1) {
                     nextState = 30;
                  } else {
                     nextState = 10;
                  }

                  GameEngine.statValues[1] = selectedAvatar;
                  this.saveGameData();
                  break;
               case 15:
                  this.setSoundEnabled(true);
                  skip = true;
                  break;
               case 17:
                  if (selectedLine.equals(StringTable.getString(96))) {
                     GameEngine.keysPressed |= 262144;
                     GameEngine.keysHeld |= 262144;
                  } else if (selectedLine.equals(StringTable.getString(34))) {
                     this.inSettings = true;
                     nextState = 2;
                  } else if (selectedLine.equals(StringTable.getString(97))) {
                     this.quitTitle = StringTable.getString(97);
                     nextState = 0;
                  } else if (selectedLine.equals(StringTable.getString(35))) {
                     nextState = 3;
                  }
                  break;
               case 21:
                  // A message in state 21 is closed by asking the engine for its next state. Only
                  // play (16) and the pause menu (17) cause a change here.
                  nextState = GameEngine.getStateCode(-1);
                  if (nextState != 16 && nextState != 17) {
                     skip = true;
                  }
                  break;
               case 22:
                  if (debugMode) {
                     // Row 8 is the board row. Any other row selects that seat for editing in
                     // state 23.
                     if (GameScreen.selectedIndex == 8) {
                        nextState = 24;
                     } else {
                        currentSeat = GameScreen.selectedIndex;
                        nextState = 23;
                     }
                  }
                  break;
               case 25:
                  GameEngine.statValues[0] = GameEngine.defaultBankroll;
                  this.saveGameData();
                  nextState = 1;
                  break;
               case 26:
                  GameEngine.statValues[0] = GameEngine.defaultBankroll;
                  this.saveGameData();
                  nextState = this.resolveNextState();
                  break;
               case 27:
                  GameEngine.statValues[0] = GameEngine.defaultBankroll;
                  this.saveGameData();
                  nextState = 7;
                  break;
               case 28:
                  if (GameEngine.statValues[0] <= 0) {
                     nextState = 25;
                  } else {
                     nextState = 1;
                  }
                  break;
               case 29:
                  nextState = 8;
                  break;
               case 30:
                  nextState = 1;
                  break;
               case 33:
               case 34:
               case 35:
               case 36:
               case 37:
                  break;
               case 38:
               case 39:
               case 41:
                  if (demoMode != 0) {
                     // In demo screens, mode 2 opens the demo URL and mode 1 does nothing. Any
                     // other mode returns to the menu.
                     if (demoMode == 2) {
                        this.openUrl(demoUrl);
                        skip = true;
                     } else if (demoMode == 1) {
                        skip = true;
                     } else {
                        nextState = 1;
                     }
                  }
                  break;
               case 40:
                  if (demoMode != 0) {
                     if (this.returnToGameMenu) {
                        nextState = this.resolveNextState();
                     } else {
                        nextState = this.nextStateNoMoney();
                     }
                  }
                  break;
               case 47:
                  // Loads the chosen language and goes straight to the sound prompt. skip avoids a
                  // second setState.
                  this.loadResource(langFiles[languageIndex]);
                  this.setState(15);
                  skip = true;
                  break;
               case 48:
                  if (upSell == 2) {
                     this.openUrl(upSellUrl);
                  }

                  skip = true;
                  break;
               default:
                  skip = true;
                  break;
            }
         }

         // Back defaults to previousState. The checks below override it in order, so the last
         // matching one wins.
         if (GameScreen.consumeFlag(262144)) {
            System.out.println("## RSK");
            nextState = this.previousState;
            this.backPressed = true;
            // Back on the main menu opens the quit prompt and does not restore a saved selection
            // there.
            if (this.gameState == 1) {
               nextState = 0;
               this.backPressed = false;
            }

            // The welcome screen 30 and the language screen 47 have no back action.
            if (this.gameState == 30 || this.gameState == 47) {
               this.backPressed = false;
               skip = true;
            }

            if (this.gameState == 0) {
               if (this.previousState == 17) {
                  nextState = 17;
               } else {
                  nextState = 1;
               }
            }

            // Cancel on the sound prompt starts with sound off.
            if (this.gameState == 15) {
               this.setSoundEnabled(false);
               skip = true;
            }

            if (this.gameState == 39) {
               nextState = 1;
            }

            // On a first run the avatar and name screens show Quit on the right, and pressing it
            // ends the app.
            if (this.gameState == 12 && this.previousState != 10) {
               this.destroyApp(true);
            }

            if (this.gameState == 11 && this.previousState != 10) {
               this.destroyApp(true);
            }

            if (this.gameState == 29) {
               nextState = 1;
               this.backPressed = false;
            }

            // Leaving settings saves them, then returns to the pause menu when settings were
            // opened from a game and to the main menu otherwise.
            if (this.gameState == 2) {
               if (this.inSettings) {
                  nextState = 17;
               } else {
                  nextState = 1;
               }

               this.saveSettings();
            }

            if (this.gameState == 28) {
               this.backPressed = false;
               skip = true;
            }

            if (this.gameState == 16) {
               nextState = 17;
            }
         } else if (!leftHandled) {
            skip = true;
         }

         if (!skip) {
            this.setState(nextState);
         }
      } catch (Exception ignored) {
         ;
      }

   }

   /**
    * Applies the answer to the sound prompt, together with the stored vibration flag. It then
    * starts GameScreen's welcome sequence and the screen loop.
    */
   public final void setSoundEnabled(boolean enabled) {
      soundFlags[0] = enabled;
      SoundPlayer.setSoundEnabled(soundFlags[0]);
      SoundPlayer.setVibrateEnabled(soundFlags[1]);
      GameScreen.startWelcome();
      GameScreen.start();
   }

   public final void openUrl(String url) {
      try {
         // Asks the platform to open the URL. Any exception from the request is ignored.
         this.platformRequest(url);
      } catch (Exception ignored) {
         ;
      }

   }

   /**
    * Record 1 of "wsopd" must hold four bytes, all equal to 1. If not, the whole store is deleted,
    * which also drops the profile and settings, and then rewritten with the marker and the current
    * default settings. Returns false if the marker cannot be written.
    */
   private boolean ensureDemoRecord() {
      byte[] marker = Generator.readRecord("wsopd", 1);
      if (marker != null && marker.length == 4 && marker[0] == 1 && marker[1] == 1 && marker[2] == 1 && marker[3] == 1) {
         return true;
      } else {
         Generator.deleteStore("wsopd");
         if (!Generator.writeRecord("wsopd", 1, new byte[]{1, 1, 1, 1})) {
            return false;
         } else {
            return this.saveSettings();
         }
      }
   }

   /**
    * Record 3 holds a UTF name, 14 stat ints and 8 packed ints that BitPacker expands into
    * bestHand. Any failure, such as a missing record, resets the stats: no best hand, no avatar,
    * the default bankroll, and the peak bankroll (index 5, which addWinnings keeps as a maximum)
    * equal to it.
    */
   private void loadSaveData() {
      try {
         DataInputStream stream = Generator.openRecordStream("wsopd", 3);
         playerName = stream.readUTF();

         for(int i = 0; i < 14; ++i) {
            GameEngine.statValues[i] = stream.readInt();
         }

         int[] packed = new int[8];

         for(int i = 0; i < packed.length; ++i) {
            packed[i] = stream.readInt();
         }

         GameEngine.bestHand = BitPacker.unpack(packed);
         stream.close();
      } catch (Exception e) {
         for(int i = 0; i < 14; ++i) {
            GameEngine.statValues[i] = 0;
         }

         GameEngine.bestHand[0] = -1;
         GameEngine.statValues[1] = -1;
         GameEngine.statValues[0] = GameEngine.defaultBankroll;
         GameEngine.statValues[5] = GameEngine.statValues[0];
      }

   }

   /**
    * Writes record 3: the name, 14 stat ints and every bestHand int. Returns false if writing
    * fails.
    */
   public final boolean saveGameData() {
      boolean saved = false;

      try {
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(buffer);
         out.writeUTF(playerName);

         int i;
         for(i = 0; i < 14; ++i) {
            out.writeInt(GameEngine.statValues[i]);
         }

         for(i = 0; i < GameEngine.bestHand.length; ++i) {
            out.writeInt(GameEngine.bestHand[i]);
         }

         // Pad the record to a fixed size of 140 bytes
         int padding = 140 - buffer.size();
         if (padding > 0) {
            out.write(new byte[padding]);
         }

         saved = Generator.writeRecord("wsopd", 3, buffer.toByteArray());
      } catch (Exception ignored) {
         ;
      }

      return saved;
   }

   /**
    * Writes record 2: each soundFlags entry as a boolean and then each settings entry as an int.
    * With the current array sizes that is 2 + 20 = 22 bytes, and loadSettingsRecord reads it back
    * in the same order.
    */
   public final boolean saveSettings() {
      boolean saved = false;
      ByteArrayOutputStream buffer = null;
      DataOutputStream out = null;

      try {
         buffer = new ByteArrayOutputStream();
         out = new DataOutputStream(buffer);

         int i;
         for(i = 0; i < soundFlags.length; ++i) {
            out.writeBoolean(soundFlags[i]);
         }

         for(i = 0; i < settings.length; ++i) {
            out.writeInt(settings[i]);
         }

         saved = Generator.writeRecord("wsopd", 2, buffer.toByteArray());
      } catch (Exception ignored) {
         ;
      }

      return saved;
   }

   /**
    * A missing record leaves the defaults. A read error part way through keeps whatever values
    * were already read and sets settings[3] to 7.
    */
   private void loadSettingsRecord() {
      DataInputStream stream = null;

      try {
         stream = Generator.openRecordStream("wsopd", 2);
         if (stream != null) {
            int i;
            for(i = 0; i < soundFlags.length; ++i) {
               soundFlags[i] = stream.readBoolean();
            }

            // The sound player gets the loaded flags before any sound is preloaded or played.
            SoundPlayer.setVibrateEnabled(soundFlags[1]);
            SoundPlayer.setSoundEnabled(soundFlags[0]);

            for(i = 0; i < settings.length; ++i) {
               settings[i] = stream.readInt();
            }
         }
      } catch (Exception e) {
         settings[3] = 7;
      } finally {
         try {
            if (stream != null) {
               stream.close();
            }
         } catch (Exception ignored) {
            ;
         }

      }

   }

   /**
    * Flips one flag and applies it at once. Turning sound on plays sample 4 and turning it off
    * stops playback; turning vibration on vibrates for 1500 ms as feedback.
    */
   private void toggleSound(int flagIndex) {
      soundFlags[flagIndex] = !soundFlags[flagIndex];
      if (flagIndex == 0) {
         SoundPlayer.setSoundEnabled(soundFlags[0]);
         if (soundFlags[0]) {
            playSoundForIndex(4);
         } else {
            SoundPlayer.stopSound();
         }
      }

      if (flagIndex == 1) {
         SoundPlayer.setVibrateEnabled(soundFlags[1]);
         if (soundFlags[1]) {
            SoundPlayer.vibrate(1500);
         }
      }

   }

   /**
    * Left and right changes of the selected value on the setup, buy-in, avatar and language
    * screens. Each branch redraws the same state to show the new value.
    */
   public final void changeSetting(int item, boolean forward) {
      if (this.gameState == 7) {
         switch(item) {
            case 0:
               // The game mode always steps forward, whatever the direction, wrapping over the
               // mode count.
               settings[0] = (settings[0] + 1) % StringTable.gameModeTexts.length;
               break;
            case 1:
               if (forward) {
                  settings[1] = (settings[1] + 1) % StringTable.limitTexts.length;
               } else {
                  // Adding the length before the modulo keeps the index from going negative. For
                  // example, with three limit texts, moving back from 0 gives (0 - 1 + 3) % 3 = 2.
                  settings[1] = (settings[1] - 1 + StringTable.limitTexts.length) % StringTable.limitTexts.length;
               }
               break;
            case 2:
               if (forward) {
                  settings[2] = (settings[2] + 1) % StringTable.blindsTexts.length;
               } else {
                  settings[2] = (settings[2] - 1 + StringTable.blindsTexts.length) % StringTable.blindsTexts.length;
               }
               break;
            case 3:
               if (forward) {
                  ++settings[3];
                  // Cycles within 1 to 7: moving forward from 7 gives 1, and moving back from 1
                  // gives 7.
                  if (settings[3] > 7) {
                     settings[3] = 1;
                  }
               } else {
                  --settings[3];
                  if (settings[3] < 1) {
                     settings[3] = 7;
                  }
               }
               break;
            default:
               break;
         }

         this.setState(this.gameState);
      } else if (this.gameState == 8) {
         if (forward) {
            // Raises the bet by 50, capped at both the table maximum and the bankroll.
            currentBet = Math.min(Math.min(maxBuyIn, GameEngine.statValues[0]), currentBet + 50);
         } else {
            // Lowers the bet by 50, down to a floor of a fifth of the table maximum, or the
            // bankroll if that is smaller. For example, with a maximum of 1000, a bankroll of 2000
            // and a bet of 250, the floor is 200 and the bet becomes 200.
            currentBet = Math.max(Math.min(GameEngine.statValues[0], maxBuyIn / 5), currentBet - 50);
         }

         this.setState(this.gameState);
      } else if (this.gameState == 12) {
         if (forward) {
            selectedAvatar = (selectedAvatar + 1) % avatarIds.length;
         } else {
            selectedAvatar = (selectedAvatar - 1 + avatarIds.length) % avatarIds.length;
         }

         this.setState(this.gameState);
      } else if (this.gameState == 47) {
         if (forward) {
            languageIndex = (languageIndex + 1) % langIds.length;
         } else {
            languageIndex = (languageIndex - 1 + langIds.length) % langIds.length;
         }

         this.setState(this.gameState);
      }

   }

   public final void preloadSounds() {
      SoundPlayer.setDisplay(display);

      // Every sound id in StringTable.resourceIds is preloaded, from the last to the first.
      for(int i = StringTable.resourceIds.length - 1; i >= 0; --i) {
         SoundPlayer.preload(StringTable.resourceIds[i]);
      }

   }

   /**
    * Called when loading ends. On status 0 it wires the engine, screens, settings and sounds in
    * order, waits while the app is paused, and then shows the first prompt. Any other status shows
    * a quit-only error screen.
    */
   public final void onLoadComplete(int status, String detail) {
      loading = false;
      if (status == 0) {
         // Moves the loader to its next stage and frees memory before the game objects are set up.
         ResourceLoader.setStage(1, 2);
         System.gc();
         GameEngine.setMidlet(this);
         GameRound.initState();
         GameEngine.activeScreen = canvas;
         GameScreen.initGame();
         GameScreen.loadImages();
         // The settings record is read after the screens exist and before the sounds are
         // preloaded, so that the sound player already has the saved flags.
         this.loadSettingsRecord();
         this.preloadSounds();

         // Polls every 50 ms so that the first screen is not shown while the platform has the app
         // paused.
         while(this.paused) {
            try {
               Thread.sleep(50L);
            } catch (Exception ignored) {
               ;
            }
         }

         if (multiLang) {
            this.setState(47);
         } else {
            this.setState(15);
         }

         canvas.repaint();
      } else {
         String errorText;
         switch(status) {
            // Statuses 3 and 4 share error string 7. All other failures use string 0.
            case 3:
            case 4:
               errorText = StringTable.getString(7);
               break;
            default:
               errorText = StringTable.getString(0);
         }

         this.showMessage(20, errorText);
         canvas.repaint();
      }

   }

   /**
    * An entry of -1 in the resource table means that index has no sound. Any sound already playing
    * is stopped first, so sounds do not overlap.
    */
   public static final void playSoundForIndex(int soundIndex) {
      int resourceId = StringTable.resourceIds[soundIndex];
      if (resourceId != -1) {
         if (soundFlags[0]) {
            SoundPlayer.stopSound();
            SoundPlayer.playSound(resourceId);
         }

      }
   }

   /**
    * Rebuilds the main menu for the current demo and upsell settings, then sends a first run to
    * name entry or avatar choice. The menu holds at most nine entries: in demo mode one entry
    * replaces the two play entries, the upsell entry is optional, and six more always follow.
    */
   public final void buildMenu() {
      GameScreen.halt();
      String[] entries = new String[12];
      int count = 0;
      if (demoMode == 0) {
         entries[count++] = StringTable.getString(28);
         entries[count++] = StringTable.getString(31);
      } else {
         entries[count++] = StringTable.getString(450);
      }

      if (upSell == 2 && upSellUrl != null || upSell == 1) {
         entries[count++] = StringTable.getString(447);
      }

      entries[count++] = StringTable.getString(59);
      entries[count++] = StringTable.getString(33);
      entries[count++] = StringTable.getString(34);
      entries[count++] = StringTable.getString(35);
      entries[count++] = StringTable.getString(36);
      entries[count++] = StringTable.getString(37);
      StringTable.menuItems = new String[count];
      System.arraycopy(entries, 0, StringTable.menuItems, 0, count);
      // An empty name leads to name entry on the first-run path, and a missing avatar leads to the
      // avatar choice.
      if (playerName.equals("")) {
         nameEntering = false;
         this.setState(11);
      } else if (GameEngine.statValues[1] == -1) {
         this.setState(12);
      } else {
         // gameState is set before setState(1), so the call counts as a redraw: previousState and
         // the saved selection stay unchanged.
         this.gameState = 1;
         this.setState(1);
      }

      ResourceLoader.setStage(1, 8);
   }

   /**
    * Body of the loader thread started in setupGame. Any exception from loading is dropped here.
    */
   public final void run() {
      try {
         ResourceLoader.loadAll();
      } catch (Exception ignored) {
         ;
      }

   }

   /**
    * Stores the progress and repaints only when the counter is above 2. The first repaint happens
    * on the fourth call and then on every third call, and the values passed in between are
    * dropped.
    */
   public static final void showProgress(int value, int max) {
      // Only repaint on every third call
      if (repaintCounter > 2) {
         progressValue = value;
         progressMax = max;
         canvas.repaint();
         canvas.serviceRepaints();
         repaintCounter = 0;
      }

      ++repaintCounter;
   }

   /**
    * The filled width scales progressValue to the bar width. For example, a value of 30, a maximum
    * of 120 and a width of 100 give 25. Anchor 17 is HCENTER | TOP, which centers the caption
    * under the bar.
    */
   public static final void drawProgressBar(Graphics g, int x, int y, int width, int height) {
      g.setColor(2237081);
      g.fillRect(x - 1, y - 1, width - 2, height + 2);
      int filled = progressValue * width / progressMax;
      g.setColor(15906560);
      g.fillRect(x - 1, y - 1, filled + 2, height + 2);
      g.drawString(StringTable.getString(1), GameScreen.screenWidth / 2, y + height + 5, 17);
   }

   /**
    * Multi-tap name entry. Key codes 49 to 57 are the digits 1 to 9, and 48 ('0') deletes. It
    * always returns false.
    */
   public final boolean handleNameKey(int keyCode) {
      // A repeat of the same digit within one second advances the tap count, and anything else
      // restarts it at 0. For example, pressing 2 twice quickly gives tap 0 ('A') and then tap 1,
      // which replaces 'A' with 'B'.
      int tap = keyCode > 48 && keyCode <= 57 && keyCode == lastKey && System.currentTimeMillis() - lastKeyTime < 1000 ? tapCount + 1 : 0;
      // Typing works only on the name screen and only while the buffer is shorter than 9
      // characters, unless the press is cycling the last letter. The '0' key passes in any state.
      if (this.gameState == 11 && (nameBuffer == null || nameBuffer.length() < 9 || tap > 0) || keyCode == 48) {
         if (nameBuffer == null) {
            // A new buffer starts with one space, which counts toward the 9-character limit.
            nameBuffer = new StringBuffer(8);
            nameBuffer.append(' ');
         }

         if (keyCode > 48 && keyCode <= 57) {
            if (tap > 0) {
               nameBuffer.deleteCharAt(nameBuffer.length() - 1);
            }
            // The tap count wraps over the key's letters, so a fifth quick press of 2 gives 'A'
            // again.
            GameScreen.lastChar = keyMap[keyCode - 48][tap % keyMap[keyCode - 48].length];
         }
         tapCount = tap;
         lastKey = keyCode;
         lastKeyTime = System.currentTimeMillis();
         char key = GameScreen.lastChar;
         // Keys other than 0 to 9 that pass the check append GameScreen.lastChar unchanged.
         if (keyCode != 48) {
            nameBuffer.append(key);
         } else if (nameBuffer.length() > 0) {
            nameBuffer.deleteCharAt(nameBuffer.length() - 1);
            // Deleting the last character leaves a single space, so the buffer is never empty and
            // stays non-null.
            if (nameBuffer.length() == 0) {
               nameBuffer.append(' ');
            }
         }

         this.setState(this.gameState);
         return false;
      } else {
         return false;
      }
   }

   /**
    * Removes the last character, and turns an emptied buffer into null so the OK key disappears. A
    * null buffer throws and returns false. lastKey is reset so the next digit starts a new letter
    * instead of cycling.
    */
   public final boolean deleteNameChar() {
      lastKey = 0;
      try {
         nameBuffer = nameBuffer.deleteCharAt(nameBuffer.length() - 1);
         if (nameBuffer.length() == 0) {
            nameBuffer = null;
         }

         this.setState(this.gameState);
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * In cash mode the bankroll becomes startBankroll plus the amount; in a tournament the amount
    * is added to the bankroll. The peak bankroll in statValues[5] is raised if needed, and the
    * profile is saved.
    */
   public final void addWinnings(int amount) {
      if (settings[0] == 0) {
         GameEngine.statValues[0] = startBankroll + amount;
      } else {
         GameEngine.statValues[0] += amount;
      }

      GameEngine.statValues[5] = Math.max(GameEngine.statValues[5], GameEngine.statValues[0]);
      this.saveGameData();
   }

   /**
    * Debug seat editor. Rows 0 and 1 step through the free cards, and row 2 changes the bankroll
    * by 50, never below 0.
    */
   public final void adjustSeat(boolean forward) {
      int value;
      switch(GameScreen.selectedIndex) {
         case 0:
            value = nextFreeCard(firstCards[currentSeat], forward);
            firstCards[currentSeat] = value;
            break;
         case 1:
            value = nextFreeCard(secondCards[currentSeat], forward);
            secondCards[currentSeat] = value;
            break;
         case 2:
            value = forward ? bankrolls[currentSeat] + 50 : bankrolls[currentSeat] - 50;
            bankrolls[currentSeat] = Math.max(0, value);
            break;
         default:
            break;
      }

      this.setState(this.gameState);
   }

   /**
    * Steps the card at the selected board row through the free cards, using the selection as a
    * board index from 0 to 4.
    */
   public final void adjustBoardCard(boolean forward) {
      int row = GameScreen.selectedIndex;
      int card = nextFreeCard(boardCards[row], forward);
      boardCards[row] = card;
      this.setState(this.gameState);
   }

   /**
    * Steps from a card to the next free value in the range -1 to 51, wrapping at both ends, then
    * releases the old value and claims the new one in usedNumbers.
    */
   private int nextFreeCard(int current, boolean forward) {
      int card = current;
      if (forward) {
         ++card;
      } else {
         --card;
      }

      // Moving back from -1 wraps to 51: -2 + 52 + 1 = 51. Moving forward from 51 gives 52, which
      // becomes -1 below.
      if (card < -1) {
         card += 52;
         ++card;
      }

      if (card > 51) {
         card = -1;
      }

      // Skip cards already in use
      while(usedNumbers.contains(new Integer(card))) {
         if (forward) {
            card = card == 51 ? -1 : card + 1;
         } else {
            card = card == -1 ? 51 : card - 1;
         }
      }

      usedNumbers.remove(new Integer(current));
      // The chosen value is stored even when it is -1, so later searches skip -1 as well.
      usedNumbers.put(new Integer(card), new Integer(card));
      return card;
   }

   /**
    * Sets every seat card and board card to -1, meaning none, the eight bankrolls to 0 and the
    * selected seat to 0. It leaves usedNumbers as it is.
    */
   public static final void initCards() {
      firstCards = new int[8];
      secondCards = new int[8];
      boardCards = new int[5];

      for(int i = 0; i < 8; ++i) {
         firstCards[i] = -1;
         secondCards[i] = -1;
         if (i < 5) {
            boardCards[i] = -1;
         }
      }

      bankrolls = new int[8];
      currentSeat = 0;
   }

   /**
    * Adds 10000 chips in debug mode on the setup screen, then redraws and saves.
    */
   public final void addDebugChips() {
      if (debugMode && this.gameState == 7) {
         GameEngine.statValues[0] += 10000;
         this.setState(this.gameState);
         this.saveGameData();
      }

   }

   static {
      // Row n holds the letters for digit key n, ending with the digit itself. Rows 0 and 1 hold
      // only their digit.
      keyMap = new char[][]{new char[]{'0'}, new char[]{'1'}, new char[]{'A', 'B', 'C', '2'}, new char[]{'D', 'E', 'F', '3'}, new char[]{'G', 'H', 'I', '4'}, new char[]{'J', 'K', 'L', '5'}, new char[]{'M', 'N', 'O', '6'}, new char[]{'P', 'Q', 'R', 'S', '7'}, new char[]{'T', 'U', 'V', '8'}, new char[]{'W', 'X', 'Y', 'Z', '9'}};
      usedNumbers = new Hashtable();
      showAllCards = false;
      // debug mode can be switched on in any menu, also in the middle of a game
      initCards();
   }
}
