/*
 * Runs the screen side of a poker game on a MIDP canvas. A game thread loops in runLoop: each pass
 * applies a pending input reset, calls updateFrame for the current state, then requests a repaint
 * and waits until frameReady is cleared. The canvas forwards key events to keyPressed and
 * keyReleased. At the table (state 3) these turn keys into bit flags in GameEngine.keysPressed,
 * keysHeld and keysReleased; on menu screens (state 4) they go through handleNavigation to the
 * midlet. paint picks the table HUD, the menu frame, a loading screen, the sound setup or the
 * intro background by state, then draws the softkey bar and sets GameCanvas touch zones. All state
 * is static: attach must run before anything reads the screen size, and initGame must run before
 * loadImages, which measures with smallRenderer.
 */
package unnamed;

import com.ixvovio.game.GameMIDletWSOP;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen controller of the game: runs the game loop, dispatches key input,
 * draws the poker table, the menus and the status bar.
 */
public final class GameScreen
{
	/**
	 * Receives state changes, menu building, setting changes and softkey handling; set by attach.
	 */
	public static GameMIDletWSOP midlet;
	/**
	 * runLoop keeps looping only while the running thread is this one, so replacing or clearing
	 * this field ends the loop after its current pass.
	 */
	public static Thread gameThread;
	/**
	 * Checked at the top of each loop pass. When set, resetInputs clears all key bit sets and,
	 * outside state 12, stops sound and sends the midlet to state 17 if the table was showing.
	 */
	public static boolean resetPending;

	/**
	 * Set while the logic update is held, e.g. while a menu is open.
	 */
	public static boolean halted;

	/**
	 * Screen size taken from the canvas in attach, after full-screen mode is on; centerX is half
	 * the width.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	/**
	 * Selects what updateFrame and paint do. 1 and 2 are the intro phases, 3 the table drawn by
	 * drawHud, 4 the menu or message frame, 5 the logo with a progress bar, 6 the sound setup, and
	 * 12 a full-screen text page that any key closes.
	 */
	public static int state = 0;
	/**
	 * Largest frame time in ms, tracked only while debugTiming is set and printed at the top left
	 * of the table.
	 */
	public static int maxTick;
	/**
	 * Frame time in ms above which checkTimeLimit sends the midlet to state 17; zero or less turns
	 * the check off.
	 */
	public static int timeLimit;
	public static boolean debugTiming;

	/**
	 * Set by the game thread after requesting a repaint; the thread waits until it is cleared.
	 */
	public static boolean frameReady;

	/**
	 * Holds x and y in row 0 and width and height in row 1, passed to setClip in that order.
	 * drawHud widens the width by the absolute scrollX so tiling and clipping cover the translated
	 * scene.
	 */
	public static int[][] clipRect = new int[2][2];
	public static GameCanvas canvas;
	public static TextRenderer textRenderer;
	public static Font font;
	/**
	 * Chooses textRenderer over the Font field in drawText, wrapText and every width measurement;
	 * setTextRenderer sets it.
	 */
	public static boolean useCustomFont;
	/**
	 * Height of the current text renderer, refreshed by setTextRenderer, so layouts read after a
	 * renderer switch use the new height.
	 */
	public static int lineHeight;
	public static Image scrollUpIcon;
	public static Image scrollDownIcon;
	public static Image cursorLeftIcon;
	public static Image cursorRightIcon;
	/**
	 * Stacks three menu rows, so one row is a third of its height (rowHeight).
	 */
	public static Image rowImage;
	public static Image leftButtonIcon;
	public static Image rightButtonIcon;
	public static Image barTopImage;
	public static Image barBottomImage;
	public static Image arrowIcon;
	public static Image selectedArrowIcon;
	public static Image highlightImage;
	/**
	 * Table geometry from loadImages: the table is a left cap, a middle piece and a right cap, so
	 * tableWidth is the middle width plus twice the cap width.
	 */
	public static int tableMiddleWidth;
	public static int tableSideWidth;
	public static int tableHeight;
	public static int tableWidth;
	public static int tableX;
	public static int tableY;
	public static Image tableMiddleImage;
	public static Image tableLeftImage;
	public static Image tableRightImage;
	/**
	 * Seat and player images are strips of four frames, one per side a seat faces, so a frame is a
	 * quarter of the strip width.
	 */
	public static int seatWidth;
	public static int seatHeight;
	public static int playerWidth;
	public static int playerHeight;
	public static Image seatImage;
	public static Image targetIcon;
	public static int targetWidth;
	public static int targetHeight;
	/**
	 * Runs from 0 to 1199 ms in moveTarget; isHovering is true only in the first 600 ms, which
	 * makes the highlighted player blink.
	 */
	public static int bounceTimer;
	public static Image tileBackground;
	public static int tileWidth;
	public static int tileHeight;
	public static int cardWidth;
	public static int cardHeight;
	public static int suitWidth;
	public static int suitHeight;
	public static int rankWidth;
	public static int rankHeight;
	public static int dealerIconWidth;
	public static Image cardBackImage;
	public static Image cardFrameImage;
	public static Image potPanelImage;
	public static Image avatarFrameImage;
	public static Image statusFillImage;
	public static Image choiceBoxImage;
	public static Image choiceBoxIcon;
	public static Image decreaseIcon;
	public static Image increaseIcon;
	public static Image cardImage;
	public static Image suitImage;
	public static Image rankImage;
	public static Image rankImageAlt;
	public static Image dealerIcon;
	public static Image chipIcon;
	public static Image cardStackImage;
	public static Image bankIcon;
	public static Image avatarImage;
	public static Image leftHintImage;
	public static Image rightHintImage;
	/**
	 * State of the hint arrow animation in drawHud: pixels slid down, ms since hintStartTime, and
	 * the current bounce direction.
	 */
	public static int hintSlide = 0;
	public static int hintElapsed = 0;
	public static boolean hintForward = true;
	public static long hintStartTime = 0L;
	public static Image bubbleLeftImage;
	public static Image bubbleRightImage;
	/**
	 * Banner state set by showBanner and advanced by advanceBanner: position, total time shown,
	 * whether the text scrolls through, scroll time and speed in pixels per second.
	 */
	public static int bannerX = 0;
	public static int bannerY = 0;
	public static int bannerCenterX = 0;
	public static String bannerText = null;
	public static int bannerTime = 0;
	public static boolean bannerScrolls = false;
	public static int bannerDuration = 0;
	public static int bannerSpeed = 0;
	public static int bubbleWidth;
	public static int bubbleHeight;
	public static TextRenderer smallRenderer;
	/**
	 * Horizontal view offset of the table scene; drawHud translates by minus this value and
	 * updateScroll moves it towards getScrollTarget.
	 */
	public static int scrollX;
	/**
	 * The target marker moves from (currentX, currentY) to (destX, destY) over 700 ms, with
	 * moveElapsed counting the time spent.
	 */
	public static int currentX;
	public static int currentY;
	public static int destX;
	public static int destY;
	public static int moveElapsed = 0;
	/**
	 * Created in attach only when the midlet uses its simple loop.
	 */
	public static Image offscreenImage;
	public static Graphics offscreenGraphics;
	/**
	 * The intro has phaseCount phases; phaseDurations holds frame counts set by startPhase,
	 * phaseIndex is the current phase and phaseFrame counts frames within it.
	 */
	public static int phaseCount = 3;
	public static Image helpImage;
	public static int[] phaseDurations = new int[GameScreen.phaseCount];
	public static int phaseIndex = 0;
	public static int phaseFrame = 0;
	public static String leftSoftkeyText;
	public static String rightSoftkeyText;
	/**
	 * Counts table frames so that updateFrame calls System.gc on every second one.
	 */
	private static int gcCounter = 0;
	/**
	 * playerImages holds three variants per resource id. A variant whose entry in
	 * playerImageVariants is zero or less, other than the first, reuses the first variant's image.
	 */
	public static final int[] playerImageIds = {54, 55, 56, 57, 58, 59, 60, 61, 62, 63};
	public static final int[] playerImageVariants = {0, 3, 2};
	public static Image[][] playerImages = new Image[GameScreen.playerImageIds.length][3];
	public static String errorPrefix = "";
	/**
	 * State restored when a key is pressed on the state 12 text page.
	 */
	public static int previousState;
	/**
	 * Built on the first drawTextLines call and kept afterwards.
	 */
	public static String[] wrappedLines;
	public static String messageTitle;
	public static Image[] titleImages = new Image[1];
	/**
	 * Line step for menu text, from the menu renderer's height in initGame.
	 */
	public static int lineSpacing;
	public static boolean leftAligned = true;
	public static TextRenderer menuRenderer;
	public static Image messageImage;
	/**
	 * optionLines holds the carousel choices or the wrapped page text; helpLines holds optional
	 * wrapped help text shown under the carousel.
	 */
	public static String[] optionLines;
	public static String[] helpLines;
	public static boolean isMessageShowing;
	/**
	 * True for a plain scrolling text page, false for the three-row selection carousel.
	 */
	public static boolean singleRowMode;
	/**
	 * scrollPos is the row of the selection within the visible window; visibleChoicesCount is how
	 * many text lines fit, computed in resetScroll.
	 */
	public static int scrollPos;
	public static int selectedIndex;
	public static int visibleHeight;
	public static int visibleChoicesCount;
	/**
	 * Picks per-message behaviour in handleNavigation and drawOptions, such as left and right
	 * arrows or the text entry box.
	 */
	public static int messageKind;
	/**
	 * True for message kinds 2, 7 and 8, whose selected carousel row shows decrease and increase
	 * cursors instead of the plain selection arrows.
	 */
	public static boolean adjustableChoice = false;
	public static int textWidth = 0;
	/**
	 * Number of row tiles between the two side buttons, counted in loadImages.
	 */
	public static int barTileCount;
	/**
	 * While scrolling is set, canHalt lowers slideOffset by 10 per update until it reaches 0;
	 * scrollDown records which way the carousel slides.
	 */
	public static boolean scrolling = false;
	public static int slideOffset = 0;
	public static boolean scrollDown;
	/**
	 * Layout of the on-screen keypad: top edge and the gaps between its 60-pixel keys.
	 */
	private static int keypadTop = 180;
	private static int keyXPadding = 3;
	private static int keyYPadding = 3;
	public static char lastChar = '\0';
	/**
	 * One menu row, a third of rowImage's height; also the height of the softkey bar.
	 */
	public static int rowHeight = 0;
	/**
	 * Frames since setTexts last ran; in gameState 16 paint slides the softkey bar down once it
	 * passes 20.
	 */
	public static int menuSlideFrame = 0;
	public static TextRenderer softkeyRenderer;
	/**
	 * Replaced by the pot panel's height in loadImages; the table layout and the banner sit above
	 * it.
	 */
	public static int statusbarHeight = 52;
	public static String pendingText = null;
	/**
	 * dealPhase counts the steps of the own-card deal animation in drawStatusBar, and dealOffset
	 * is its vertical offset in pixels.
	 */
	public static int dealPhase = 0;
	public static int dealOffset = 0;
	/**
	 * drawStatusBar sets turnAlertPending once at the start of the player's turn; updateFrame
	 * plays the alert and sets turnAlertPlayed so it plays only once.
	 */
	public static boolean turnAlertPlayed = false;
	private static boolean turnAlertPending = false;
	/**
	 * Marquee offsets and widths for the name and bank labels when they are wider than the choice
	 * box.
	 */
	public static int nameScrollX;
	public static int nameWidth;
	public static int bankScrollX;
	public static int bankWidth;
	public static boolean clipSaved;
	public static int cardFrameWidth = 0;
	public static int cardFrameHeight = 0;
	public static Seat activeSeat;
	/**
	 * chipsMoving stays true until all bets reach the pot; collectChips switches drawPlayer from
	 * placing chips to moving them.
	 */
	public static boolean chipsMoving;
	public static boolean collectChips;
	public static boolean viewFollowsTurn;
	/**
	 * Side whose view updateScroll scrolls to; keys 1 and 3 set 0 or 3 and clear viewFollowsTurn.
	 */
	public static int viewSeat;

	/**
	 * Starts with no chip animation, the view following the turn, and seat 0's side in view.
	 */
	static
	{
		chipsMoving = false;
		collectChips = false;
		viewFollowsTurn = true;
		viewSeat = 0;
	}

	public static final void attach(GameMIDletWSOP midlet, GameCanvas canvas)
	{
		GameScreen.midlet = midlet;
		GameScreen.canvas = canvas;

		// Full-screen mode is switched on before reading the size, so the size covers the whole
		// display.
		canvas.setFullScreenMode(true);

		screenWidth = GameScreen.canvas.getWidth();
		screenHeight = GameScreen.canvas.getHeight();

		centerX = screenWidth >> 1;

		// The clip starts as the whole screen.
		clipRect[0][0] = 0;
		clipRect[0][1] = 0;
		clipRect[1][0] = screenWidth;
		clipRect[1][1] = screenHeight;

		// The offscreen buffer is created only for the simple loop.
		if (GameMIDletWSOP.useSimpleLoop)
		{
			offscreenImage = Image.createImage(screenWidth, screenHeight);
			offscreenGraphics = offscreenImage.getGraphics();
		}
	}

	/**
	 * The main loop of the game thread.
	 */
	public static final void runLoop()
	{
		// A halted screen returns without entering the loop.
		if (halted)
			return;

		// Seeds the clock so the first pass measures the time since the loop started.
		GameEngine.lastTime = System.currentTimeMillis();

		Thread thread = Thread.currentThread();

		try
		{
			while (thread == gameThread)
			{
				// Counts loop passes; the text entry caret blinks off on every sixth one.
				GameEngine.pauseTimer++;

				if (resetPending)
					resetInputs();

				// The state update is skipped while halted or while the canvas locks input, but
				// the repaint and the timing still run each pass.
				if (!halted && !GameCanvas.inputLocked)
					updateFrame();

				// Handshake with painting: the repaint is requested only after the flag is set, so
				// the wait below cannot finish before it is requested.
				frameReady = true;

				canvas.repaint();

				// wait until the frame has been painted
				while (frameReady)
					Thread.sleep(100L);

				try
				{
					// A short pause between frames on top of the tick padding below.
					Thread.sleep(5);
				}
				catch (Exception e)
				{
				}

				// Time since the last measurement, which includes the padding sleep of the
				// previous pass.
				long current = System.currentTimeMillis();
				// calculate the frame elapsed time
				GameEngine.elapsedMs = (int) (current - GameEngine.lastTime);
				// assure that its within the range
				GameEngine.elapsedMs = Math.max(0, GameEngine.elapsedMs);
				// A gap of over a second, such as after the app was paused, counts as 0 so
				// animations do not jump forward.
				if (GameEngine.elapsedMs > 1000)
					GameEngine.elapsedMs = 0;
				GameEngine.lastTime = current;

				// Pads a short frame up to tickRate; with a tickRate of 50 and 30 ms measured, the
				// thread sleeps 20 ms.
				if (GameEngine.elapsedMs < GameMIDletWSOP.tickRate)
				{
					try
					{
						Thread.sleep(GameMIDletWSOP.tickRate - GameEngine.elapsedMs);
					}
					catch (InterruptedException ie)
					{
					}
				}

				// The table checks the frame time limit again after the padding sleep.
				if (state == 3)
					checkTimeLimit();
			}
		}
		catch (Exception e)
		{
			// Any exception ends the loop and is shown as a message titled EXCEPTION, prefixed
			// with errorPrefix.
			midlet.showMessageWithTitle(21, errorPrefix + e, "EXCEPTION");
		}
	}

	/**
	 * Advances one logic step for the current state; states without a case only run the menu slide
	 * and halt once it is done.
	 */
	private static void updateFrame()
	{
		switch (state)
		{
		case 3:
			// Plays the turn alert that drawStatusBar requested: a 1.5 s vibration if
			// soundFlags[1] is on and sound 4 if soundFlags[0] is on.
			if (turnAlertPending)
			{
				if (GameMIDletWSOP.soundFlags[1])
					SoundPlayer.vibrate(1500);

				if (GameMIDletWSOP.soundFlags[0])
					GameMIDletWSOP.playSoundForIndex(4);

				turnAlertPlayed = true;
				turnAlertPending = false;
			}

			GameEngine.runTransition();

			checkTimeLimit();

			// Calls the garbage collector on every second table frame.
			gcCounter++;
			if (gcCounter == 2)
			{
				System.gc();
				gcCounter = 0;
			}
			break;

		case 6:
			SoundSetup.update(GameEngine.elapsedMs);

			// The sound setup ends only when its timer equals 3250 exactly; then the intro starts
			// with sound 1.
			if (SoundSetup.timerMs == 3250)
			{
				SoundSetup.finish();

				startPhase(1, 2500);
			}
			break;

		case 1:
		case 2:
			// The intro steps through the phases until phaseIndex reaches the last entry. Each
			// frame sleeps 50 ms, and a phase lasts one frame more than its duration because of
			// the strict comparison. With durations 35 and 17, phase 0 takes 36 frames, phase 1
			// takes 18, and then the menu is built.
			if (phaseIndex < phaseDurations.length - 1)
			{
				switch (phaseIndex)
				{
				// Entering phase 1 switches to state 2, which paint draws with the help image,
				// loaded once.
				case 1:
					state = 2;

					if (helpImage == null)
						helpImage = ResourceLoader.loadImage(8);
					break;
				}

				try
				{
					Thread.sleep(50L);
				}
				catch (Exception e)
				{
				}

				if (++phaseFrame > phaseDurations[phaseIndex])
				{
					phaseFrame = 0;
					if (phaseIndex < phaseDurations.length - 1)
					{
						phaseIndex++;

						if (phaseIndex >= phaseDurations.length - 1)
						{
							// intro finished, trigger the main menu
							midlet.buildMenu();

							canvas.repaint();
						}
					}
				}
			}
			break;

		default:
			// Menus keep updating until the carousel slide ends; then the logic halts until a key
			// resumes it.
			if (canHalt())
				halt();
			break;
		}
	}

	/**
	 * Clears every key bit so presses made before a pause are not acted on later.
	 */
	private static void resetInputs()
	{
		resetPending = false;

		GameEngine.keysPressed = 0;
		GameEngine.keysHeld = 0;
		GameEngine.keysReleased = 0;

		// State 12 is a text page and keeps its sound; leaving the table this way sends the midlet
		// to state 17.
		if (state != 12)
		{
			SoundPlayer.stopSound();

			if (state == 3)
				midlet.setState(17);
		}
	}

	private static void playKeySound()
	{
		// Key clicks sound only during the intro states 1 and 2.
		if (GameMIDletWSOP.soundFlags[0] && (state == 1 || state == 2))
			GameMIDletWSOP.playSoundForIndex(1);
	}

	private static void checkTimeLimit()
	{
		if (debugTiming)
			maxTick = Math.max(GameEngine.elapsedMs, maxTick);

		// A frame slower than timeLimit ends the game screen by sending the midlet to state 17,
		// and drops any pending reset so it does not fire again.
		if (timeLimit > 0 && GameEngine.elapsedMs > timeLimit)
		{
			resetPending = false;
			midlet.setState(17);
		}
	}

	/**
	 * Advances the menu slide animation; returns true when the logic may be halted.
	 */
	public static final boolean canHalt()
	{
		// Called from updateFrame on states without their own case; gameState 15 keeps the logic
		// running.
		boolean canHalt = true;

		if (midlet.gameState == 15)
			return false;

		if (scrolling)
		{
			// Each call moves the slide 10 pixels; an offset of 20 takes two calls, and the call
			// that reaches 0 ends the slide and still returns false.
			slideOffset -= 10;

			if (slideOffset <= 0)
			{
				slideOffset = 0;

				setScrolling(false);
			}

			canHalt = false;
		}

		return canHalt;
	}

	public static final void halt()
	{
		// Clears every key bit before halting so no key is left pending when the logic resumes.
		GameEngine.keysPressed = 0;
		GameEngine.keysHeld = 0;
		GameEngine.keysReleased = 0;

		halted = true;
	}

	public static final void resume()
	{
		// Resuming on the menu frame (state 4) cancels a pending reset so it does not clear menu
		// input.
		halted = false;

		if (state == 4)
			resetPending = false;
	}

	public static final void start()
	{
		// Only the first call creates and starts the thread, running GameEngine.activeScreen.
		if (gameThread == null)
		{
			halted = false;
			gameThread = new Thread(GameEngine.activeScreen);

			gameThread.start();
		}
	}

	private static void drawTextLines(Graphics g)
	{
		// The page covers the whole screen in black before its text is drawn.
		g.setClip(0, 0, screenWidth, screenHeight);

		g.setColor(0);

		g.fillRect(0, 0, screenWidth, screenHeight);

		useMenuFont();

		// The first call only wraps the footer text and leaves the page blank; the lines show from
		// the next paint on.
		if (wrappedLines == null)
		{
			wrappedLines = wrapText(StringTable.footerText, screenWidth - 24);

			return;
		}

		// Centers the block vertically; with a height of 320 and 4 lines of 20 pixels the first
		// line is at 160 - 40 = 120.
		int startY = (screenHeight >> 1) - (lineSpacing * wrappedLines.length >> 1);

		for (int i = 0; i < wrappedLines.length; i++)
		{
			drawText(g, wrappedLines[i], centerX, startY, Graphics.TOP | Graphics.HCENTER, 0xffffff);
			startY += lineSpacing;
		}
	}

	/**
	 * Synchronized with the key handlers and message setters, so a frame never sees a message half
	 * replaced. An exception anywhere skips the rest of the frame.
	 */
	public static final synchronized void paint(Graphics g)
	{
		try
		{
			if (state == 3)
			{
				drawHud(g);

				if (debugTiming)
				{
					g.setColor(0xffffff);
					g.drawString("max tick: " + maxTick, 3, 3, Graphics.TOP | Graphics.LEFT);
				}
			}
			else if (state != 1 && state != 2)
			{
				if (state == 5)
				{
					g.setColor(0x000000);
					g.setClip(0, 0, screenWidth, screenHeight);
					g.fillRect(0, 0, screenWidth, screenHeight);

					// The loading screen centers the logo above a progress bar. With a height of
					// 320 and a 100-pixel logo, yPos is 230, the logo top is (230 - 100) / 2 = 65
					// and the bar starts at y 230.
					Image logo = ResourceLoader.loadImage(2);

					if (logo != null)
					{
						int logoWidth = logo.getWidth();
						int logoHeight = logo.getHeight();

						int yPos = (screenHeight + logoHeight >> 1) + 20;

						drawRegion(g, logo, clipRect, centerX - (logoWidth >> 1), yPos - logoHeight >> 1, logoWidth, logoHeight, 0, 0, 0);

						GameMIDletWSOP.drawProgressBar(g, 10, yPos, screenWidth - 20, 20);
					}
				}
				else if (state == 4)
				{
					drawFrame(g);
				}
				else if (state == 6)
				{
					g.setColor(0x000000);
					g.fillRect(0, 0, screenWidth, screenHeight);

					SoundSetup.drawSetup(g);
				}
			}
			else
			{
				g.setColor(0x0050A0);
				g.fillRect(0, 0, screenWidth, screenHeight);

				// Intro states 1 and 2 draw the title background; state 2 adds the help image 10
				// pixels above the bottom edge.
				drawBackground(g);

				if (state == 2 && helpImage != null)
					g.drawImage(helpImage, screenWidth >> 1, screenHeight - helpImage.getHeight() - 10, Graphics.TOP | Graphics.HCENTER);
			}

			g.setClip(0, 0, screenWidth, screenHeight);

			int w = screenWidth;
			int y = screenHeight - rowHeight;

			// In gameState 16 the bar waits 20 frames and then slides one pixel down per frame;
			// once it is fully below the screen nothing more is drawn.
			if (midlet.gameState == 16)
			{
				// slide the softkey bar out of the screen
				y = screenHeight - rowHeight;
				if (menuSlideFrame > 20)
					y += menuSlideFrame - 20;

				if (y > screenHeight)
					return;

				menuSlideFrame++;
			}

			g.setClip(0, y, w, rowHeight);

			String leftText = leftSoftkeyText;
			String rightText = rightSoftkeyText;

			setTextRenderer(softkeyRenderer);

			if (midlet.gameState == 1 || midlet.gameState == 16)
				drawSoftkeyBar(g, y);

			// Centers the softkey labels vertically within the bar.
			int baseline = y + (rowHeight - lineHeight >> 1);

			if (leftText != null)
			{
				drawText(g, leftText, 10, baseline, Graphics.TOP | Graphics.LEFT, 0xffffff);
				// The left touch zone is as wide as "WWWW" plus 10, whatever the label is; the
				// right zone follows the label width plus 20 and is anchored to the right edge.
				GameCanvas.leftSoftkeyZone.setBounds(0, y, textRenderer.stringWidth("WWWW") + 10, lineHeight << 1);
			}
			else
				GameCanvas.leftSoftkeyZone.setBounds(0, 0, 0, 0);

			if (rightText != null)
			{
				drawText(g, rightText, screenWidth - 10, baseline, Graphics.TOP | Graphics.RIGHT, 0xffffff);

				int boxWidth = textRenderer.stringWidth(rightText) + 20;

				GameCanvas.rightSoftkeyZone.setBounds(screenWidth - boxWidth, baseline - lineHeight, boxWidth, lineHeight << 1);
			}
			else
				GameCanvas.rightSoftkeyZone.setBounds(0, 0, 0, 0);

			// The text page is drawn last, covering everything else, softkey bar included.
			if (state == 12)
				drawTextLines(g);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Draws the w by h region at (x_offset, y_offset) of the image with transform direction,
	 * anchored top-left at the destination; the clip rectangle passed in is not applied.
	 */
	public static final void drawRegion(Graphics g, Image img, int[][] clipRect, int x_dest, int y_dest, int w, int h, int x_offset, int y_offset, int direction)
	{
		g.drawRegion(img, x_offset, y_offset, w, h, direction, x_dest, y_dest, Graphics.TOP | Graphics.LEFT);
	}

	public static final void endGameOver()
	{
		// Puts the round into phase 15 and shows the menu frame (state 4); the engine's previous
		// state of -1 forces a state change on its next check.
		halted = false;

		GameEngine.previousState = -1;

		GameRound.phase = 15;

		state = 4;

		System.gc();
	}

	/**
	 * need a lock to prevent input passing while changing state
	 */
	public static final synchronized void pauseAndHalt()
	{
		// Flags an input reset for the next loop pass and halts the logic.
		resetPending = true;

		halt();
	}

	public static final void resumeGame()
	{
		resume();
	}

	/**
	 * Consumes the pressed keys if one of the given flags is set.
	 * @return whether a matching key was pressed
	 */
	public static final boolean consumeFlag(int expectedFlag)
	{
		// Any matching bit clears all pressed bits, not only the matching ones, so one press is
		// consumed by one check.
		if ((GameEngine.keysPressed & expectedFlag) != 0)
		{
			GameEngine.keysPressed = 0;
			return true;
		}

		return false;
	}

	/**
	 * Keys -10 are ignored and -12 first pauses and halts. Off the table, the menu frame routes
	 * keys to handleKeyAction and the text page returns to previousState; other states drop the
	 * key.
	 */
	public static final synchronized void keyPressed(int keyCode)
	{
		try
		{
			if (keyCode == -10)
				return;

			if (keyCode == -12)
				pauseAndHalt();

			if (state != 3)
			{
				if (state == 4)
				{
					handleKeyAction(keyCode);
					return;
				}

				if (state == 12)
				{
					state = previousState;
					resume();
					playKeySound();
				}
				return;
			}

			// At the table, keys are ignored while halted or fast-forwarding.
			if (halted || GameEngine.fastForward)
				return;

			synchronized (GameEngine.lock)
			{
				// Bits are UP 1, DOWN 2, LEFT 4, RIGHT 8 and FIRE 0x10. Keypad keys 2, 4, 5, 6 and
				// 8 also set their digit bit below; for 4 these are 0x4 and 1 << 9 = 0x200.
				switch (mapGameAction(keyCode, canvas.getGameAction(keyCode)))
				{
				case Canvas.UP:
					GameEngine.keysPressed |= 1;
					GameEngine.keysHeld |= 1;
					break;

				case Canvas.LEFT:
					GameEngine.keysPressed |= 4;
					GameEngine.keysHeld |= 4;
					break;

				case Canvas.RIGHT:
					GameEngine.keysPressed |= 8;
					GameEngine.keysHeld |= 8;
					break;

				case Canvas.DOWN:
					GameEngine.keysPressed |= 2;
					GameEngine.keysHeld |= 2;
					break;

				case Canvas.FIRE:
					GameEngine.keysPressed |= 0x10;
					GameEngine.keysHeld |= 0x10;
					break;
				}

				// Keys 1 and 3 pin the view to side 0 or side 3 and stop it following the turn.
				if (keyCode == Canvas.KEY_NUM1)
				{
					viewFollowsTurn = false;
					viewSeat = 0;
				}
				else if (keyCode == Canvas.KEY_NUM3)
				{
					viewFollowsTurn = false;
					viewSeat = 3;
				}

				// Non-digit keys end here. The softkeys -6 and -7 go through menu navigation,
				// pound or Q sets 0x8000, and star or A sets 0x10000.
				if (keyCode < Canvas.KEY_NUM0 || keyCode > Canvas.KEY_NUM9)
				{
					switch (keyCode)
					{
					case -7:
					case -6:
						System.out.println("##alex 2");
						handleKeyAction(keyCode);
						break;

					case Canvas.KEY_POUND:
					case 'Q':
					case 'q':
						GameEngine.keysPressed |= 0x8000;
						GameEngine.keysHeld |= 0x8000;
						break;

					case Canvas.KEY_STAR:
					case 'A':
					case 'a':
						GameEngine.keysPressed |= 0x10000;
						GameEngine.keysHeld |= 0x10000;
						break;
					}
					return;
				}

				// number keys as bits 5..14
				int numberKeyBit = 1 << (5 + (keyCode - Canvas.KEY_NUM0));
				GameEngine.keysPressed |= numberKeyBit;
				GameEngine.keysHeld |= numberKeyBit;
			}
		}
		catch (Exception e)
		{
		}
	}

	public static final int mapGameAction(int keyCode, int gameAction)
	{
		// Keypad keys 2, 4, 5, 6 and 8 and the letter G override the device's game action; any
		// other key keeps the action passed in.
		switch (keyCode)
		{
		case Canvas.KEY_NUM2:
			gameAction = Canvas.UP;
			break;

		case Canvas.KEY_NUM4:
			gameAction = Canvas.LEFT;
			break;

		case Canvas.KEY_NUM5:
		case 'G':
		case 'g':
			gameAction = Canvas.FIRE;
			break;

		case Canvas.KEY_NUM6:
			gameAction = Canvas.RIGHT;
			break;

		case Canvas.KEY_NUM8:
			gameAction = Canvas.DOWN;
			break;
		}

		return gameAction;
	}

	/**
	 * Releases are tracked only at the table. Each one sets the key's released bit and clears its
	 * held bit, using the same bit layout as keyPressed; unlike keyPressed, it ignores the halted
	 * flag.
	 */
	public static final void keyReleased(int keyCode)
	{
		if (keyCode == -10)
			return;

		if (state == 3)
		{
			synchronized (GameEngine.lock)
			{
				switch (mapGameAction(keyCode, canvas.getGameAction(keyCode)))
				{
				case Canvas.UP:
					GameEngine.keysReleased |= 1;
					GameEngine.keysHeld &= ~1;
					break;

				case Canvas.LEFT:
					GameEngine.keysReleased |= 4;
					GameEngine.keysHeld &= ~4;
					break;

				case Canvas.RIGHT:
					GameEngine.keysReleased |= 8;
					GameEngine.keysHeld &= ~8;
					break;

				case Canvas.DOWN:
					GameEngine.keysReleased |= 2;
					GameEngine.keysHeld &= ~2;
					break;

				case Canvas.FIRE:
					GameEngine.keysReleased |= 0x10;
					GameEngine.keysHeld &= ~0x10;
					break;
				}

				if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
				{
					int numberKeyBit = 1 << (5 + (keyCode - Canvas.KEY_NUM0));
					GameEngine.keysReleased |= numberKeyBit;
					GameEngine.keysHeld &= ~numberKeyBit;
					return;
				}

				switch (keyCode)
				{
				case Canvas.KEY_POUND:
				case 'Q':
				case 'q':
					GameEngine.keysReleased |= 0x8000;
					GameEngine.keysHeld &= ~0x8000;
					break;

				case Canvas.KEY_STAR:
				case 'A':
				case 'a':
					GameEngine.keysReleased |= 0x10000;
					GameEngine.keysHeld &= ~0x10000;
					break;
				}
			}
		}
	}

	public static final void startPhase(int soundIndex, int duration)
	{
		// Every phase lasts 1 frame when the intro is bypassed, otherwise 35 / (i + 1): 35, 17 and
		// 11 frames.
		GameEngine.setMenuMode(true);

		for (int i = 0; i < phaseCount; i++)
		{
			if (GameMIDletWSOP.bypassIntro)
				phaseDurations[i] = 1;
			else
				phaseDurations[i] = 35 / (i + 1);
		}

		if (GameMIDletWSOP.soundFlags[0])
			GameMIDletWSOP.playSoundForIndex(soundIndex);

		canvas.reset();

		// Starts the intro; updateFrame then steps the phases.
		state = 1;
	}

	public static final void startWelcome()
	{
		// The sound setup screen starts with sound 0 if sound is on.
		state = 6;

		canvas.reset();

		if (GameMIDletWSOP.soundFlags[0])
			GameMIDletWSOP.playSoundForIndex(0);
	}

	public static final void drawBackground(Graphics g)
	{
		// Fills the screen white and centers the first title image on it.
		int bgW = titleImages[0].getWidth();
		int bgH = titleImages[0].getHeight();

		g.setColor(0xffffff);
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.drawImage(titleImages[0], screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
	}

	public static final void drawFrame(Graphics g)
	{
		g.setClip(0, 0, screenWidth, screenHeight);

		// Message kind 15 gets a black background; without a title image the screen is filled dark
		// blue.
		if (messageKind == 15)
		{
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
		}
		else if (titleImages[0] != null)
		{
			drawBackground(g);
		}
		else
		{
			g.setColor(0x0050A0);
			g.fillRect(0, 0, screenWidth, screenHeight);

			g.setColor(0x000055);
			g.fillRect(0, 0, screenWidth, screenHeight);
		}

		// Options are drawn only while a message is showing, always in the menu font.
		if (isMessageShowing())
		{
			useMenuFont();

			drawOptions(g);
		}
	}

	public static final void handleKeyAction(int keyCode)
	{
		// Repaints only when handleNavigation reports a visible change.
		boolean handled = handleNavigation(keyCode, mapGameAction(keyCode, canvas.getGameAction(keyCode)));

		if (handled)
			canvas.repaint();
	}

	public static final boolean isMessageShowing()
	{
		return isMessageShowing;
	}

	/**
	 * True while a selection carousel (not a plain text page) is shown.
	 */
	public static final boolean isCarouselShowing()
	{
		// A carousel is a shown message that is not in single-row mode.
		if (isMessageShowing && !singleRowMode)
			return true;
		return false;
	}

	public static final void setLeftAligned(boolean value)
	{
		leftAligned = value;
	}

	public static final synchronized void showMessage(String title, String text, Image image, int kind)
	{
		// Shows a wrapped text page in single-row mode, wrapped in the menu font to the screen
		// width minus 24. selectedIndex and scrollPos are left as they were.
		messageKind = kind;
		adjustableChoice = messageKind == 2 || messageKind == 7 || messageKind == 8;
		messageTitle = title;

		textWidth = screenWidth - 24;

		useMenuFont();

		optionLines = wrapText(text, textWidth);
		helpLines = null;

		isMessageShowing = true;
		singleRowMode = true;

		messageImage = image;
	}

	public static final synchronized void showMessage(String title, String[] options, String help, boolean singleRow, Image image, int kind)
	{
		// Shows a list of options; when help is given it is wrapped into helpLines and drawn
		// below. singleRow chooses a plain page over the carousel.
		messageKind = kind;
		adjustableChoice = messageKind == 2 || messageKind == 7 || messageKind == 8;
		messageTitle = title;
		optionLines = options;

		useMenuFont();

		if (help != null)
		{
			textWidth = screenWidth - 24;
			helpLines = wrapText(help, textWidth);
		}
		else
			helpLines = null;

		isMessageShowing = true;
		singleRowMode = singleRow;

		messageImage = image;
	}

	public static final void resetScroll(boolean force)
	{
		// Fits lines into the screen height minus 24 and one rowImage; with a height of 320, a
		// 60-pixel rowImage and a spacing of 16, that is 236 / 16 = 14 lines.
		scrollPos = 0;
		visibleHeight = screenHeight;
		visibleChoicesCount = (visibleHeight - 24 - rowImage.getHeight()) / lineSpacing;
	}

	public static final int getSelectedIndex()
	{
		return selectedIndex;
	}

	public static final void setSelectedIndex(byte index)
	{
		selectedIndex = index;
	}

	public static final synchronized String getSelectedLine()
	{
		// Throws if selectedIndex is outside optionLines.
		return optionLines[selectedIndex];
	}

	public static final void setScrolling(boolean scrolling)
	{
		// Starting a slide resumes the logic so that canHalt can run the slide animation.
		if (scrolling != GameScreen.scrolling)
		{
			GameScreen.scrolling = scrolling;

			if (scrolling)
				resume();
		}
	}

	/**
	 * Handles a key press while a menu or message is shown.
	 * @return whether the screen needs a repaint
	 */
	public static final synchronized boolean handleNavigation(int keyCode, int action)
	{
		// Carousel up or down first starts a slide a third of a row long and requests no repaint,
		// since the running loop animates it. A second press during a slide, or a list of one
		// option, is ignored.
		boolean needsRepaint = true;

		boolean softkey = false;

		// start the slide animation of the carousel
		if (!singleRowMode && (action == Canvas.UP || action == Canvas.DOWN))
		{
			if (scrolling || optionLines.length <= 1)
				return false;

			setScrolling(true);
			slideOffset = rowImage.getHeight() / 3;

			needsRepaint = false;
		}

		// In debug mode, key 0 adds chips; with cheats on, star toggles debug mode instead of
		// navigating.
		if (GameMIDletWSOP.debugMode && keyCode == Canvas.KEY_NUM0)
		{
			midlet.addDebugChips();

			return true;
		}

		if (GameMIDletWSOP.cheatsEnabled && keyCode == Canvas.KEY_STAR)
		{
			GameMIDletWSOP.debugMode = !GameMIDletWSOP.debugMode;
			return false;
		}

		// Menu keys must not reach the game as presses, so both bit sets are cleared first.
		GameEngine.keysPressed = 0;
		GameEngine.keysReleased = 0;

		switch (keyCode)
		{
		case -7:
		case -6:
			softkey = true;
			break;
		}

		switch (action)
		{
		case Canvas.UP:
			scrollDown = false;

			// On a page the index stops at 0; in the carousel it wraps, so -1 becomes the last
			// option.
			selectedIndex--;

			if (singleRowMode)
			{
				if (selectedIndex < 0)
					selectedIndex = 0;
			}
			else
			{
				if (selectedIndex < 0)
					selectedIndex += optionLines.length;

				if (scrollPos > 0)
					scrollPos--;
			}

			try
			{
				Thread.sleep(20L);
			}
			catch (Exception e)
			{
			}
			break;

		// Left and right confirm on kind 2, change the seat (kind 23) or a board card (kind 24) in
		// debug mode only, and otherwise change the selected setting down or up.
		case Canvas.LEFT:
			if (messageKind == 2)
			{
				softkey = true;
				GameEngine.keysPressed |= 0x20000;
				GameEngine.keysHeld |= 0x20000;
				break;
			}

			if (messageKind == 23)
			{
				if (GameMIDletWSOP.debugMode)
					midlet.adjustSeat(false);
				break;
			}

			if (messageKind == 24)
			{
				if (GameMIDletWSOP.debugMode)
					midlet.adjustBoardCard(false);
				break;
			}

			midlet.changeSetting(selectedIndex, false);
			break;

		case Canvas.RIGHT:
			if (messageKind == 2)
			{
				softkey = true;
				GameEngine.keysPressed |= 0x20000;
				GameEngine.keysHeld |= 0x20000;
				break;
			}

			if (messageKind == 23)
			{
				if (GameMIDletWSOP.debugMode)
					midlet.adjustSeat(true);
				break;
			}

			if (messageKind == 24)
			{
				if (GameMIDletWSOP.debugMode)
					midlet.adjustBoardCard(true);
				break;
			}

			midlet.changeSetting(selectedIndex, true);
			break;

		case Canvas.DOWN:
			scrollDown = true;

			selectedIndex++;

			if (singleRowMode)
			{
				if (selectedIndex >= optionLines.length - visibleChoicesCount + 1)
					selectedIndex--;
			}
			else
			{
				if (selectedIndex >= optionLines.length)
					selectedIndex -= optionLines.length;

				if (scrollPos < visibleChoicesCount - 1)
					scrollPos++;
			}

			try
			{
				Thread.sleep(20L);
			}
			catch (Exception e)
			{
			}
			break;

		case Canvas.FIRE:
			// Fire confirms with bit 0x20000, except on the text entry screen (gameState 11).
			if (midlet.gameState != 11)
			{
				softkey = true;
				GameEngine.keysPressed |= 0x20000;
				GameEngine.keysHeld |= 0x20000;
			}
			break;

		default:
			needsRepaint = false;
			break;
		}

		// text entry screen
		if (midlet.gameState == 11)
		{
			// On text entry, digits type through handleNameKey, and key -8 or a left action
			// deletes; their results decide the repaint.
			if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
				needsRepaint = midlet.handleNameKey(keyCode);
			else if (keyCode == -8 || action == Canvas.LEFT && keyCode != Canvas.KEY_NUM6)
				needsRepaint = midlet.deleteNameChar();
		}

		// Confirming keys go to the midlet unless the canvas locks input; the midlet redraws as
		// needed, so no repaint is requested here.
		if (softkey && !GameCanvas.inputLocked)
		{
			midlet.handleKey(keyCode);
			needsRepaint = false;
		}

		return needsRepaint;
	}

	public static final void initGame()
	{
		try
		{
			// Load the menu font.
			byte[] menuData = ResourceLoader.loadBytes(5, 1);
			Image menuFont = ResourceLoader.loadImage(30);

			menuRenderer = new TextRenderer();
			menuRenderer.load(menuData);
			menuRenderer.image = menuFont;

			ResourceLoader.release(5, 1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Menu lines step by the font height, and softkeys share the menu renderer.
		lineSpacing = menuRenderer.height;

		softkeyRenderer = menuRenderer;

		// The small renderer is built from the same resources as the menu font.
		byte[] smallData = ResourceLoader.loadBytes(5, 1);
		Image smallFont = ResourceLoader.loadImage(30);

		smallRenderer = new TextRenderer();
		smallRenderer.load(smallData);
		smallRenderer.image = smallFont;

		ResourceLoader.release(5, 1);
	}

	public static final void loadImages()
	{
		// The menu images load only on the first call; the table images below reload every time.
		if (rowImage == null)
		{
			scrollUpIcon = ResourceLoader.loadImage(3);
			scrollDownIcon = ResourceLoader.loadImage(4);
			rowImage = ResourceLoader.loadImage(5);
			leftButtonIcon = ResourceLoader.loadImage(40);
			rightButtonIcon = ResourceLoader.loadImage(41);
			barTopImage = ResourceLoader.loadImage(42);
			barBottomImage = ResourceLoader.loadImage(43);
			cursorLeftIcon = ResourceLoader.loadImage(6);
			cursorRightIcon = ResourceLoader.loadImage(7);
			arrowIcon = ResourceLoader.loadImage(33);
			selectedArrowIcon = ResourceLoader.loadImage(34);
			targetIcon = ResourceLoader.loadImage(35);
			bubbleRightImage = ResourceLoader.loadImage(37);
			bubbleLeftImage = ResourceLoader.loadImage(36);

			// A menu row is a third of rowImage's height.
			rowHeight = rowImage.getHeight() / 3;

			highlightImage = ResourceLoader.loadImage(70);

			GameCanvas.cornerZone.setBounds(screenWidth - 40, screenHeight - 22, 40, 22);
		}

		// Bubbles fit eight 'Q' widths plus 16; a 'Q' width of 7 gives 72 pixels. Their height is
		// three bubble rows.
		bubbleWidth = smallRenderer.charWidth('Q') * 8 + 16;
		bubbleHeight = bubbleLeftImage.getHeight() * 3;

		tileBackground = ResourceLoader.loadImage(39);

		if (tileBackground != null)
		{
			tileWidth = tileBackground.getWidth();
			tileHeight = tileBackground.getHeight();
		}

		tableMiddleImage = ResourceLoader.loadImage(11);
		tableLeftImage = ResourceLoader.loadImage(12);
		tableRightImage = ResourceLoader.loadImage(13);

		tableMiddleWidth = tableMiddleImage.getWidth();
		tableHeight = tableMiddleImage.getHeight();
		tableSideWidth = tableLeftImage.getWidth();
		tableWidth = tableMiddleWidth + 2 * tableSideWidth;

		seatImage = ResourceLoader.loadImage(14);
		seatWidth = seatImage.getWidth() / 4;
		seatHeight = seatImage.getHeight();

		// Loads the player sprites and then frees their resource groups; variants 1 and 2 use
		// resource variants 3 and 2.
		for (int i = 0; i < playerImageIds.length; i++)
		{
			for (int variant = 0; variant < 3; variant++)
			{
				// variants without an own image share the first one
				if (variant > 0 && playerImageVariants[variant] <= 0)
					playerImages[i][variant] = playerImages[i][0];
				else
					playerImages[i][variant] = ResourceLoader.loadImage(playerImageIds[i], playerImageVariants[variant]);
			}

			ResourceLoader.release(1, playerImageIds[i]);
		}

		for (int variant = 0; variant < 3; variant++)
			ResourceLoader.release(6, playerImageVariants[variant]);

		playerWidth = playerImages[0][0].getWidth() / 4;
		playerHeight = playerImages[0][0].getHeight();

		Math.max(seatWidth, playerWidth);
		Math.max(seatHeight, playerHeight);

		targetWidth = targetIcon.getWidth();
		targetHeight = targetIcon.getHeight();

		cardBackImage = ResourceLoader.loadImage(21);
		ResourceLoader.loadImage(20);
		potPanelImage = ResourceLoader.loadImage(22);

		statusbarHeight = potPanelImage.getHeight();

		avatarFrameImage = ResourceLoader.loadImage(24);
		statusFillImage = ResourceLoader.loadImage(23);
		choiceBoxImage = ResourceLoader.loadImage(25);
		choiceBoxIcon = ResourceLoader.loadImage(38);
		decreaseIcon = ResourceLoader.loadImage(26);
		increaseIcon = ResourceLoader.loadImage(27);
		cardImage = ResourceLoader.loadImage(15);
		cardFrameImage = ResourceLoader.loadImage(19);
		suitImage = ResourceLoader.loadImage(17);
		rankImage = ResourceLoader.loadImage(16);
		rankImageAlt = ResourceLoader.loadImage(16, 1);

		ResourceLoader.release(1, 16);
		ResourceLoader.release(6, 1);

		// The rank strip has 13 frames and the suit strip 4.
		cardWidth = cardImage.getWidth();
		cardHeight = cardImage.getHeight();

		suitWidth = suitImage.getWidth() / 4;
		suitHeight = suitImage.getHeight();

		rankWidth = rankImage.getWidth() / 13;
		rankHeight = rankImage.getHeight();

		dealerIcon = ResourceLoader.loadImage(18);
		dealerIconWidth = dealerIcon.getWidth();
		dealerIcon.getHeight();

		chipIcon = ResourceLoader.loadImage(28);
		cardStackImage = ResourceLoader.loadImage(20);
		bankIcon = ResourceLoader.loadImage(29);

		// Places the table so that its center plus two and a half card widths reaches the right
		// screen edge minus 1. With a width of 240, caps of 30, a middle of 160 and cards of 20:
		// 240 - (30 + 80 + 40 + 10) - 1 = 79.
		tableX = screenWidth - (tableSideWidth + (tableMiddleWidth >> 1) + (cardWidth << 1) + (cardWidth >> 1)) - 1;
		// Centers the table vertically in the area above the status bar.
		tableY = (screenHeight - statusbarHeight >> 1) - (tableHeight >> 1);

		leftHintImage = ResourceLoader.loadImage(68);
		rightHintImage = ResourceLoader.loadImage(69);

		// count the row tiles needed between the two buttons
		int x = leftButtonIcon.getWidth() + 4;
		int right = screenWidth - x;
		int tiles = 0;
		while (x < right)
		{
			x += rowImage.getWidth();
			tiles++;
		}

		barTileCount = tiles;

		resetScroll(true);
	}

	/**
	 * Draws the carousel frame at y: side buttons, scroll arrows above and below, and the tiled
	 * rows between them. While the slot zones are visible, it also sets their touch bounds over
	 * the middle half of the tile span.
	 */
	public static final void drawBottomBar(Graphics g, int y)
	{
		g.drawImage(leftButtonIcon, 4, y, Graphics.TOP | Graphics.LEFT);
		int x1 = 4 + leftButtonIcon.getWidth();

		int arrowX = centerX - (scrollUpIcon.getWidth() >> 1);
		int y1 = y - scrollUpIcon.getHeight() - 3;

		g.drawImage(scrollUpIcon, arrowX, y1, Graphics.TOP | Graphics.LEFT);

		y1 = y + (barTopImage.getHeight() << 1) + 3 * rowHeight + 5;

		g.drawImage(scrollDownIcon, arrowX, y1, Graphics.TOP | Graphics.LEFT);

		if (!GameCanvas.slotZoneMid.isHidden())
		{
			int zoneX = x1 + (barTileCount * rowImage.getWidth() >> 2);
			int zoneWidth = barTileCount * rowImage.getWidth() >> 1;

			GameCanvas.slotZoneMid.setBounds(zoneX, y + rowHeight - rowHeight / 3 + barTopImage.getHeight(), zoneWidth, rowHeight + (rowHeight / 3 << 1));

			GameCanvas.slotZoneTop.setBounds(zoneX, y - 3 * scrollUpIcon.getHeight(), zoneWidth, (rowHeight >> 1) + barTopImage.getHeight() + 3 * scrollUpIcon.getHeight());

			GameCanvas.slotZoneBottom.setBounds(zoneX, y + 2 * rowHeight + (rowHeight >> 1) + barTopImage.getHeight(), zoneWidth, (rowHeight >> 1) + barBottomImage.getHeight() + 3 * scrollUpIcon.getHeight());
		}

		// Clips the tiles to the span between the buttons, then restores the full clip before the
		// right button.
		g.setClip(x1, y, screenWidth - 2 * (leftButtonIcon.getWidth() + 4), screenHeight);

		for (int i = 0; i < barTileCount; i++)
		{
			g.drawImage(barTopImage, x1, y, Graphics.TOP | Graphics.LEFT);

			g.drawImage(rowImage, x1, y + barTopImage.getHeight(), Graphics.TOP | Graphics.LEFT);

			g.drawImage(barBottomImage, x1, y + barTopImage.getHeight() + rowImage.getHeight(), Graphics.TOP | Graphics.LEFT);

			x1 += rowImage.getWidth();
		}

		g.setClip(clipRect[0][0], clipRect[0][1], clipRect[1][0], clipRect[1][1]);

		g.drawImage(rightButtonIcon, screenWidth - (leftButtonIcon.getWidth() + 4), y, Graphics.TOP | Graphics.LEFT);
	}

	public static final void drawSoftkeyBar(Graphics g, int y)
	{
		// Draws a black band one menu row high with a white line on its top and bottom edges.
		int barHeight = rowImage.getHeight() / 3;

		g.setColor(0);
		g.fillRect(0, y, screenWidth, barHeight);

		g.setColor(0xffffff);
		g.fillRect(0, y, screenWidth, 1);
		g.fillRect(0, y + barHeight - 1, screenWidth, 1);
	}

	/**
	 * paints the current message: title, carousel, text lines and image
	 */
	public static final synchronized void drawOptions(Graphics g)
	{
		// Draws the title, then the carousel if one is showing, then help or page lines, scroll
		// arrows and an optional image. helpLines is swapped into optionLines while lines are
		// drawn and put back at the end.
		g.setClip(0, 0, screenWidth, screenHeight);

		int firstLine = selectedIndex - scrollPos;

		// the last visible row
		int endLine = Math.min(selectedIndex - scrollPos + visibleChoicesCount, optionLines.length);

		int rowH = rowImage.getHeight() / 3;
		int cX = screenWidth >> 1;

		int cY = rowH + (rowH >> 1);

		// Text entry (kind 11) moves the title up to y 15.
		if (messageKind == 11)
			cY -= rowH + (rowH >> 1) - 15;

		if (messageTitle != null)
			drawText(g, messageTitle, cX, cY - (lineHeight >> 1), Graphics.TOP | Graphics.HCENTER, 0xffffff);

		if (isCarouselShowing())
		{
			int xLeft = 4 + leftButtonIcon.getWidth();
			int xRight = screenWidth - 4 - leftButtonIcon.getWidth();

			int bottomSpace = barBottomImage.getHeight() + barTopImage.getHeight() + 30;

			// The carousel sits above the softkey bar and bottom space, showing at most three rows
			// with the selection in the middle.
			drawBottomBar(g, screenHeight - rowH * 3 - rowHeight - bottomSpace);

			int endIndex = optionLines.length < 3 ? optionLines.length : 3;
			int dY;

			// A single option gets a one-row clip and starts one row lower.
			if (endIndex == 1)
			{
				g.setClip(0, screenHeight - rowH * 2 - rowHeight - bottomSpace + barTopImage.getHeight(), screenWidth, rowH * endIndex);

				dY = screenHeight - rowH * 3 + (rowH >> 1) - rowHeight - bottomSpace + barTopImage.getHeight();
			}
			else
			{
				g.setClip(0, screenHeight - rowH * endIndex - rowHeight - bottomSpace + barTopImage.getHeight(), screenWidth, rowH * endIndex);

				dY = screenHeight - rowH * (endIndex + 1) + (rowH >> 1) - rowHeight - bottomSpace + barTopImage.getHeight();
			}

			g.setColor(0xffffff);

			// the row sliding in from above
			if (scrolling)
			{
				// While sliding down, the row entering from above is drawn slideOffset below its
				// start, and the others shift by the same amount.
				if (scrollDown)
				{
					int enterY = dY + slideOffset;

					int pos = selectedIndex + (3 - endIndex - 1 - 1);
					if (pos < 0)
						pos += optionLines.length;
					else if (pos >= optionLines.length)
						pos -= optionLines.length;

					drawText(g, optionLines[pos], cX, enterY - (lineHeight >> 1), Graphics.TOP | Graphics.HCENTER, 0xffffff);
					g.drawImage(arrowIcon, xLeft, enterY, Graphics.VCENTER | Graphics.LEFT);
					g.drawImage(arrowIcon, xRight - arrowIcon.getWidth(), enterY, Graphics.VCENTER | Graphics.LEFT);

					dY += slideOffset;
				}
				else
					dY -= slideOffset;
			}

			cY = dY + rowH;

			int linePt;
			for (linePt = 0; linePt < 3; linePt++)
			{
				if (linePt >= 3 - endIndex)
				{
					// Row linePt shows the option before, at or after the selection, wrapping.
					// With 5 options and selection 0 the rows are 4, 0 and 1.
					int pos = selectedIndex + (linePt - 1);

					if (pos < 0)
						pos += optionLines.length;
					else if (pos >= optionLines.length)
						pos -= optionLines.length;

					if (pos == selectedIndex)
					{
						if (adjustableChoice)
						{
							boolean canIncrease = true;
							boolean canDecrease = true;

							// In the buy-in screen (gameState 8), increase stops at maxBuyIn or
							// the stat value, and decrease stops at a fifth of maxBuyIn; with
							// maxBuyIn 1000, no left cursor at 200 or below.
							if (midlet.gameState == 8)
							{
								if (GameMIDletWSOP.currentBet >= GameMIDletWSOP.maxBuyIn || GameMIDletWSOP.currentBet >= GameEngine.statValues[0])
									canIncrease = false;

								if (GameMIDletWSOP.currentBet <= GameMIDletWSOP.maxBuyIn / 5)
									canDecrease = false;
							}

							if (canDecrease)
							{
								g.drawImage(cursorLeftIcon, xLeft, cY, Graphics.VCENTER | Graphics.LEFT);

								int xL = xLeft - (cursorRightIcon.getWidth() >> 1);
								int yL = cY - cursorLeftIcon.getHeight();

								GameCanvas.cursorLeftZone.setBounds(xL, yL, cursorLeftIcon.getWidth() << 1, cursorLeftIcon.getHeight() << 1);
							}

							if (canIncrease)
							{
								g.drawImage(cursorRightIcon, xRight - cursorRightIcon.getWidth(), cY, Graphics.VCENTER | Graphics.LEFT);

								int xL = xRight - (cursorRightIcon.getWidth() >> 1) * 3;
								int yL = cY - cursorLeftIcon.getHeight();

								GameCanvas.cursorRightZone.setBounds(xL, yL, cursorRightIcon.getWidth() << 1, cursorRightIcon.getHeight() << 1);
							}
						}
						else
						{
							g.drawImage(selectedArrowIcon, xLeft, cY, Graphics.VCENTER | Graphics.LEFT);
							g.drawImage(selectedArrowIcon, xRight - selectedArrowIcon.getWidth(), cY, Graphics.VCENTER | Graphics.LEFT);
						}
					}
					else
					{
						g.drawImage(arrowIcon, xLeft, cY, Graphics.VCENTER | Graphics.LEFT);
						g.drawImage(arrowIcon, xRight - arrowIcon.getWidth(), cY, Graphics.VCENTER | Graphics.LEFT);
					}

					drawText(g, optionLines[pos], cX, cY - (lineHeight >> 1), Graphics.TOP | Graphics.HCENTER, 0xffffff);

					cY += rowH;
				}
			}

			// the row sliding in from below
			if (scrolling)
			{
				if (scrollDown)
					cY -= slideOffset;
				else
				{
					int pos = selectedIndex + (linePt - 1);
					if (pos < 0)
						pos += optionLines.length;
					else if (pos >= optionLines.length)
						pos -= optionLines.length;

					drawText(g, optionLines[pos], cX, cY - (lineHeight >> 1), Graphics.TOP | Graphics.HCENTER, 0xffffff);
					g.drawImage(arrowIcon, xLeft, cY, Graphics.VCENTER | Graphics.LEFT);
					g.drawImage(arrowIcon, xRight - arrowIcon.getWidth(), cY, Graphics.VCENTER | Graphics.LEFT);

					cY += slideOffset;
				}
			}
		}

		boolean drawLines = false;
		String[] savedLines = optionLines;

		g.setClip(0, 0, screenWidth, screenHeight);

		// Help text starts at two rows plus 12 pixels from the top, as does a plain page.
		if (helpLines != null)
		{
			optionLines = helpLines;
			firstLine = 0;
			endLine = helpLines.length;
			drawLines = true;
			cY = rowH * 2 + 12;
		}
		else if (!isCarouselShowing())
		{
			drawLines = true;
			cY = rowH * 2 + 12;
		}

		// Page scroll arrows and touch zones appear only when lines are hidden below or above; the
		// zones are four times the arrow size.
		if (optionLines.length > visibleChoicesCount && !isCarouselShowing())
		{
			if (endLine < optionLines.length)
			{
				g.drawImage(scrollDownIcon, screenWidth >> 1, cY + lineSpacing * visibleChoicesCount + scrollDownIcon.getHeight(), Graphics.TOP | Graphics.HCENTER);

				int xScrollDown = (screenWidth >> 1) - (scrollUpIcon.getWidth() << 1);
				int yScrollDown = cY + lineSpacing * visibleChoicesCount + scrollDownIcon.getHeight() - (scrollUpIcon.getHeight() << 1);

				GameCanvas.scrollDownZone.setBounds(xScrollDown, yScrollDown, scrollUpIcon.getWidth() << 2, scrollUpIcon.getHeight() << 2);
			}

			if (firstLine > 0)
			{
				g.drawImage(scrollUpIcon, screenWidth >> 1, cY - 2 * scrollUpIcon.getHeight(), Graphics.TOP | Graphics.HCENTER);

				int xScrollUp = (screenWidth >> 1) - (scrollUpIcon.getWidth() << 1);
				int yScrollUp = cY - 2 * scrollUpIcon.getHeight() - (scrollUpIcon.getHeight() << 1);

				GameCanvas.scrollUpZone.setBounds(xScrollUp, yScrollUp, scrollUpIcon.getWidth() << 2, scrollUpIcon.getHeight() << 2);
			}
		}

		if (messageImage != null)
		{
			if (messageKind == 47)
				cY = (screenHeight >> 1) - messageImage.getHeight();

			cY += 20;

			int x1 = screenWidth - messageImage.getWidth() >> 1;
			g.drawImage(messageImage, x1, cY, Graphics.TOP | Graphics.LEFT);

			// Kinds 12 and 47 show left and right arrows beside the image with touch zones three
			// icons wide. A highlight is added when the selected avatar is in badgedAvatars.
			if (messageKind == 12 || messageKind == 47)
			{
				int arrowY = cY + (messageImage.getHeight() - cursorLeftIcon.getHeight() >> 1);

				g.drawImage(cursorLeftIcon, x1 - cursorLeftIcon.getWidth() - 10, arrowY, Graphics.TOP | Graphics.LEFT);

				int zoneX = x1 - cursorLeftIcon.getWidth() - 10 - cursorLeftIcon.getWidth();
				int zoneY = arrowY - cursorLeftIcon.getHeight();

				GameCanvas.cursorLeftZone.setBounds(zoneX, zoneY, cursorLeftIcon.getWidth() * 3, cursorLeftIcon.getHeight() * 3);

				g.drawImage(cursorRightIcon, x1 + messageImage.getWidth() + 10, arrowY, Graphics.TOP | Graphics.LEFT);

				zoneX = x1 + messageImage.getWidth() + 10 - cursorLeftIcon.getWidth();
				zoneY = arrowY - cursorLeftIcon.getHeight();

				GameCanvas.cursorRightZone.setBounds(zoneX, zoneY, cursorLeftIcon.getWidth() * 3, cursorLeftIcon.getHeight() * 3);

				for (int i = 0; i < GameMIDletWSOP.badgedAvatars.length; i++)
				{
					if (GameMIDletWSOP.selectedAvatar == GameMIDletWSOP.badgedAvatars[i])
					{
						int badgeY = cY + (menuRenderer.height << 2) + messageImage.getWidth();
						g.drawImage(highlightImage, screenWidth >> 1, badgeY + 16, Graphics.TOP | Graphics.HCENTER);
					}
				}
			}

			cY += messageImage.getHeight() + lineSpacing;
		}

		if (messageKind == 7)
			cY += 20;

		if (drawLines)
		{
			int anchor = singleRowMode && leftAligned ? Graphics.TOP | Graphics.LEFT : Graphics.TOP | Graphics.HCENTER;
			int x = anchor == (Graphics.TOP | Graphics.LEFT) ? 12 : screenWidth >> 1;

			if (messageKind == 11)
				cY = 15 + lineHeight + 1;

			// Each line first moves up one pixel, so lines step by lineSpacing minus 1 and drift
			// upward down the page.
			for (int linePt = firstLine; linePt < endLine; linePt++)
			{
				cY--;

				// the input line of the text entry screen
				if (messageKind == 11 && linePt == endLine - 1)
				{
					g.setColor(0x000000);
					g.fillRect(10, cY - 2, textWidth + 4, lineSpacing + 4);
					g.setColor(0xffffff);

					g.drawRect(10, cY - 2, textWidth + 4, lineSpacing + 4);

					drawText(g, optionLines[linePt], 12, cY, Graphics.TOP | Graphics.LEFT, 0xffffff);

					try
					{
						// blinking caret
						if (GameEngine.pauseTimer % 6 != 0 && System.currentTimeMillis() - midlet.lastTick >= 1000L)
						{
							if (useCustomFont)
								g.drawLine(12 + textRenderer.stringWidth(optionLines[linePt]), cY, 12 + textRenderer.stringWidth(optionLines[linePt]), cY + lineSpacing);
							else
								g.drawLine(12 + font.stringWidth(optionLines[linePt]), cY, 12 + font.stringWidth(optionLines[linePt]), cY + lineSpacing);
						}
					}
					catch (Exception e)
					{
					}

					drawKeypad(g);
				}
				else
				{
					drawText(g, optionLines[linePt], x, cY, anchor, 0xffffff);
				}

				cY += lineSpacing;
			}
		}

		// Puts back the options replaced by helpLines.
		optionLines = savedLines;
	}

	/**
	 * draws the on-screen letter keypad (A-Z and backspace) and registers its touch zones
	 */
	private static void drawKeypad(Graphics g)
	{
		// Draws rows of five 60-pixel keys. The key after 'Z' is the double-width "<-" key, so 27
		// keys fill five full rows plus Z and backspace on the sixth. Each key's bounds go to
		// keyZones at index keyChar - 'A', 0 to 26.
		try
		{
			g.setColor(0xffffff);

			int keyChar = 'A';

			// Centers five keys and their gaps; with a width of 360 the row starts at (360 - 315)
			// / 2 = 22.
			int startX = (screenWidth - (60 + keyXPadding) * 5) / 2;

			for (int row = 0; row < 6; row++)
			{
				for (int col = 0; col < 5; col++)
				{
					int dX = col * (60 + keyXPadding) + startX;
					int dY = keypadTop + row * (60 + keyYPadding);

					String label = "" + (char) keyChar;

					int keyW = 60;

					if (keyChar == 91)
					{
						label = "<-";
						keyW = 120;
					}

					int w = textRenderer.stringWidth(label);

					g.drawRect(dX, dY, keyW, 60);

					GameCanvas.keyZones[keyChar - 'A'].setBounds(dX, dY, keyW, 60);
					drawText(g, label, dX + (keyW - w >> 1), dY + (60 - textRenderer.height >> 1), Graphics.TOP | Graphics.LEFT, 0xffffff);

					if (++keyChar > 91)
						break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * splits a text into lines that fit the given width, breaking at spaces and hyphens
	 */
	public static final String[] wrapText(String str, int textWidth)
	{
		// Throws NullPointerException on a null str and returns an empty array for an empty one.
		// Width is measured with the current renderer or font, so the caller sets the font first.
		int sFrom = 0;
		int pos = 0;
		int len = str.length();

		Vector v = new Vector(12, 6);

		while (pos < len)
		{
			int curWidth = 0;

			// as long as it still fits, add new characters
			for (; curWidth <= textWidth && pos < len && str.charAt(pos) != '\n'; pos++)
			{
				if (useCustomFont)
					curWidth += textRenderer.charWidth(str.charAt(pos));
				else
					curWidth += font.charWidth(str.charAt(pos));
			}

			int next = pos;

			// With width counted as one per character and textWidth 4, "ab cd-ef" wraps to "ab",
			// "cd-" and "ef". A newline stops the line and is skipped through next = pos + 1.
			if (pos < len || pos == len && curWidth > textWidth)
			{
				// find the previous whitespace
				if (curWidth > textWidth && pos > sFrom)
				{
					while (--pos >= sFrom && str.charAt(pos) != ' ' && str.charAt(pos) != '-')
					{
					}
				}

				if (pos >= sFrom)
				{
					next = pos + 1;

					// keep the hyphen on the line
					if (str.charAt(pos) == '-')
						pos = next;
				}
				else
				{
					// forcefully cut within the word
					if (next - 1 > sFrom)
						next--;

					pos = next;
				}
			}

			v.addElement(str.substring(sFrom, pos));

			pos = next;
			sFrom = next;
		}

		String[] strs = new String[v.size()];
		v.copyInto(strs);

		return strs;
	}

	public static final void setTexts(String[] txts)
	{
		// Restarts the softkey bar slide. When skPlacement is set, the first text goes to the
		// right softkey and the second to the left.
		menuSlideFrame = 0;

		if (GameMIDletWSOP.skPlacement)
		{
			leftSoftkeyText = txts[1];
			rightSoftkeyText = txts[0];
			return;
		}

		leftSoftkeyText = txts[0];
		rightSoftkeyText = txts[1];
	}

	public static final void clearTexts()
	{
		// Empty strings rather than null, so paint still sets both softkey zones.
		leftSoftkeyText = "";
		rightSoftkeyText = "";
	}

	public static final void drawTargetMarkers(Graphics g)
	{
		// From phase 13 a marker sits on every winning seat; before that one marker follows the
		// moving target.
		if (GameRound.phase >= 13)
		{
			for (int i = 0; i < 8; i++)
			{
				if (Table.isWinner(i))
					g.drawImage(targetIcon, Table.seats[i].cursorX - (targetWidth >> 1), Table.seats[i].cursorY - (targetHeight >> 1), Graphics.TOP | Graphics.LEFT);
			}
			return;
		}

		g.drawImage(targetIcon, currentX - (targetWidth >> 1), currentY - (targetHeight >> 1), Graphics.TOP | Graphics.LEFT);
	}

	public static final void selectTarget()
	{
		// Aims the marker at the seat whose turn it is and restarts the 700 ms move.
		int i = Table.turnSeat;

		destX = Table.seats[i].cursorX;
		destY = Table.seats[i].cursorY;
		moveElapsed = 0;
	}

	public static final boolean atTarget()
	{
		if (currentX == destX && currentY == destY)
			return true;
		return false;
	}

	public static final boolean isHovering(int i, int pX, int pY)
	{
		// True in the first 600 ms of each 1200 ms bounce cycle for the seat under the marker, or
		// for any winner.
		if ((currentX == pX && currentY == pY || Table.isWinner(i)) && bounceTimer < 600)
			return true;
		return false;
	}

	public static final void moveTarget(int elapsed)
	{
		// update the bounce timer
		bounceTimer += elapsed;

		if (bounceTimer >= 1200)
			bounceTimer -= 1200;

		if (currentX == destX && currentY == destY)
			return;

		// Fast-forward adds 5000 ms, so the move finishes in one call.
		if (GameEngine.fastForward)
			elapsed += 5000;

		moveElapsed += elapsed;

		// the whole movement takes 700 ms
		if (moveElapsed >= 700)
		{
			currentX = destX;
			currentY = destY;

			moveElapsed = 0;

			return;
		}

		int dx = Math.abs(currentX - destX);
		int dy = Math.abs(currentY - destY);

		if (dx <= 2 && dy <= 2)
		{
			currentX = destX;
			currentY = destY;

			moveElapsed = 0;

			return;
		}

		// Moves the fraction elapsed / remaining of the distance left, so it arrives by 700 ms; dx
		// 100, 50 ms elapsed and 50 ms spent gives 50 * 100 / 650 = 7 pixels. remaining is above 0
		// because moveElapsed is under 700 here.
		int remaining = 700 - moveElapsed;
		int pX = elapsed * dx / remaining;
		int pY = elapsed * dy / remaining;

		// move without overshooting the target
		if (currentX > destX)
		{
			currentX -= pX;
			currentX = Math.max(destX, currentX);
		}
		else
		{
			currentX += pX;
			currentX = Math.min(destX, currentX);
		}

		if (currentY > destY)
		{
			currentY -= pY;
			currentY = Math.max(destY, currentY);
			return;
		}

		currentY += pY;
		currentY = Math.min(destY, currentY);
	}

	public static final void showBanner(String message)
	{
		// Ignores a null message. Measures it with the small renderer, which stays selected.
		if (message == null)
			return;

		setTextRenderer(smallRenderer);

		bannerText = message;

		int w;
		if (useCustomFont)
			w = textRenderer.stringWidth(message);
		else
			w = font.stringWidth(message);

		// long texts scroll through, short ones slide to the center
		bannerScrolls = w > screenWidth - bubbleLeftImage.getWidth() - bubbleRightImage.getWidth();

		// Long text starts at the right edge and scrolls at 60 px/s. Short text is centered on
		// bannerX, starting half its width past the right edge, and slides at 300 px/s until it
		// stops at the screen center.
		if (bannerScrolls)
		{
			bannerX = screenWidth;
			bannerSpeed = 60;
		}
		else
		{
			bannerX = screenWidth + (w >> 1);
			bannerSpeed = 300;
		}

		// Time in ms to travel the text's own width; 150 pixels at 300 px/s is 500 ms.
		bannerDuration = w * 1000 / bannerSpeed;

		// Sits just above the status bar.
		bannerY = screenHeight - statusbarHeight - (bubbleLeftImage.getHeight() + lineHeight >> 1);
		bannerCenterX = screenWidth >> 1;

		bannerTime = 0;
	}

	public static final void hideBanner()
	{
		bannerText = null;

		bannerTime = 0;
	}

	public static final boolean bannerDone()
	{
		// The banner counts as done 800 ms after its travel time.
		if (bannerTime >= bannerDuration + 800)
			return true;
		return false;
	}

	public static final void advanceBanner(int elapsed)
	{
		if (GameEngine.fastForward)
			elapsed += 5000;

		bannerTime += elapsed;

		// Time still counts when a short banner has stopped at the center or after the banner is
		// hidden.
		if (!bannerScrolls && bannerX == bannerCenterX || bannerText == null)
			return;

		// Pixels for this step; 50 ms at 300 px/s is 15 pixels.
		int offset = elapsed * bannerSpeed / 1000;

		bannerX -= offset;

		// Scrolling text restarts at the right edge once it has fully left on the left; short text
		// is stopped at the center.
		if (bannerScrolls)
		{
			if (useCustomFont)
			{
				if (bannerX + textRenderer.stringWidth(bannerText) <= 0)
				{
					bannerX = screenWidth;
					return;
				}
			}
			else if (bannerX + font.stringWidth(bannerText) <= 0)
			{
				bannerX = screenWidth;
				return;
			}
		}
		else
		{
			bannerX = Math.max(bannerCenterX, bannerX);
		}
	}

	public static final void drawBanner(Graphics g)
	{
		// Draws a black strip above the status bar with gold lines between the end caps, then the
		// text, then the caps over its ends.
		if (bannerText != null)
		{
			int bannerHeight = bubbleLeftImage.getHeight();

			int capWidth = bubbleLeftImage.getWidth();

			g.setColor(0);

			int bottom = screenHeight - statusbarHeight;

			g.fillRect(0, bottom - bannerHeight, screenWidth, bannerHeight);
			g.setColor(0xDBA303);

			g.fillRect(capWidth, bottom - bannerHeight, screenWidth - (capWidth << 1), 1);
			g.fillRect(capWidth, bottom - 1, screenWidth - (capWidth << 1), 1);

			if (bannerScrolls)
				drawText(g, bannerText, bannerX, bannerY, Graphics.TOP | Graphics.LEFT, 0xffffff);
			else
				drawText(g, bannerText, bannerX, bannerY, Graphics.TOP | Graphics.HCENTER, 0xffffff);

			g.drawImage(bubbleLeftImage, 0, bottom - bannerHeight, Graphics.TOP | Graphics.LEFT);
			g.drawImage(bubbleRightImage, screenWidth, bottom - bannerHeight, Graphics.TOP | Graphics.RIGHT);
		}
	}

	/**
	 * places the eight seats around the table and sets the side each one faces
	 */
	public static final void layoutSeats()
	{
		// Seat 0 sits on the left (side 3), seats 1 to 3 along the top (side 0), seat 4 on the
		// right (side 1), and seats 5 to 7 along the bottom from right to left (side 2). Each sits
		// a quarter player height outside the table edge.
		for (int i = 0; i < 8; i++)
		{
			switch (i)
			{
			case 0:
				Table.seats[i].setCursor(tableX - (playerHeight >> 2), tableY + (tableHeight >> 1));
				Table.seats[i].side = 3;
				break;

			case 1:
				Table.seats[i].setCursor(tableX + tableSideWidth, tableY - (playerHeight >> 2));
				Table.seats[i].side = 0;
				break;

			case 2:
				Table.seats[i].setCursor(tableX + tableSideWidth + (tableMiddleWidth >> 1), tableY - (playerHeight >> 2));
				Table.seats[i].side = 0;
				break;

			case 3:
				Table.seats[i].setCursor(tableX + tableSideWidth + tableMiddleWidth, tableY - (playerHeight >> 2));
				Table.seats[i].side = 0;
				break;

			case 4:
				Table.seats[i].setCursor(tableX + tableWidth + (playerHeight >> 2), tableY + (tableHeight >> 1));
				Table.seats[i].side = 1;
				break;

			case 5:
				Table.seats[i].setCursor(tableX + tableSideWidth + tableMiddleWidth, tableY + tableHeight + (playerHeight >> 2));
				Table.seats[i].side = 2;
				break;

			case 6:
				Table.seats[i].setCursor(tableX + tableSideWidth + (tableMiddleWidth >> 1), tableY + tableHeight + (playerHeight >> 2));
				Table.seats[i].side = 2;
				break;

			case 7:
				Table.seats[i].setCursor(tableX + tableSideWidth, tableY + tableHeight + (playerHeight >> 2));
				Table.seats[i].side = 2;
				break;
			}
		}
	}

	public static final void drawPanel(Graphics g, int x, int y, int w, int h)
	{
		// Draws a dark-red band half a line taller above and below, a dark-blue fill inside, and
		// light lines on the fill's top and bottom.
		int panelM = lineHeight / 2;

		g.setColor(0x6D0501);
		g.fillRect(x, y - panelM, w, h + (panelM << 1));
		g.setColor(0x000055);
		g.fillRect(x, y, w, h);
		g.setColor(0x5D7C8D);
		g.fillRect(x, y, w, 1);
		g.fillRect(x, y + h - 1, w, 1);
	}

	/**
	 * draws the game screen: table, seats, players, community cards and status bar
	 */
	public static final void drawHud(Graphics g)
	{
		// Draws the scene translated by -scrollX, then resets the translation so the status bar
		// and hint arrows stay fixed on screen.
		g.setColor(0xffffff);

		int offset = scrollX;
		g.translate(-offset, 0);

		setTextRenderer(smallRenderer);

		clipRect[1][0] = screenWidth + Math.abs(scrollX);

		// Tiles the background over the widened clip rectangle, resetting x for each tile row.
		if (tileBackground != null)
		{
			int x = clipRect[0][0];
			for (int y = clipRect[0][1]; y < clipRect[1][1]; y += tileHeight)
			{
				for (; x < clipRect[1][0]; x += tileWidth)
					g.drawImage(tileBackground, x, y, Graphics.TOP | Graphics.LEFT);

				x = clipRect[0][0];
			}
		}

		g.drawImage(ResourceLoader.loadImage(64), clipRect[0][0], clipRect[0][1], Graphics.TOP | Graphics.LEFT);
		// These two images anchor to the right edge of the view scrolled to side 3.
		g.drawImage(ResourceLoader.loadImage(66), getScrollTarget(3) + screenWidth, 5, Graphics.TOP | Graphics.RIGHT);
		g.drawImage(ResourceLoader.loadImage(65), getScrollTarget(3) + screenWidth, clipRect[1][1] - statusbarHeight, Graphics.BOTTOM | Graphics.RIGHT);

		// Seats go under the table, and players, info bubbles and cards on top; info is skipped in
		// phase 1.
		for (int i = 0; i < 8; i++)
			drawSeat(g, Table.seats[i]);

		g.drawImage(tableLeftImage, tableX, tableY, Graphics.TOP | Graphics.LEFT);
		g.drawImage(tableMiddleImage, tableX + tableSideWidth, tableY, Graphics.TOP | Graphics.LEFT);
		g.drawImage(tableRightImage, tableX + tableSideWidth + tableMiddleWidth, tableY, Graphics.TOP | Graphics.LEFT);

		drawTargetMarkers(g);

		for (int i = 0; i < 8; i++)
			drawPlayer(g, Table.seats[i]);

		if (GameRound.phase != 1)
		{
			for (int i = 0; i < 8; i++)
				drawPlayerInfo(g, Table.seats[i]);
		}

		int[] community = Table.getBoardCards();

		// The first board card starts two card widths left of the table's center card;
		// community[0] holds the card count and the cards follow it.
		int cardX = tableX + tableSideWidth + (tableMiddleWidth - cardWidth >> 1) - (cardWidth << 1);
		int cardY = tableY + (tableHeight - cardHeight - lineHeight >> 1);

		int potX = cardX;
		int potY = cardY + cardHeight;

		// In phase 1 a panel shows the blinds label when settings[0] is 0; otherwise it shows the
		// ante for the current blind level, if there is one.
		if (GameRound.phase == 1)
		{
			g.setColor(0);

			int midX = tableX + tableSideWidth + (tableMiddleWidth >> 1);
			int boxY = tableY + (tableHeight >> 1) - lineHeight * 2 - 1;

			if (GameMIDletWSOP.settings[0] == 0)
			{
				drawPanel(g, midX - cardWidth * 3 / 2, boxY, cardWidth * 3, lineHeight * 4 + 2);

				String label = GameTables.blindLabels[GameMIDletWSOP.settings[2]];

				drawText(g, StringTable.getString(125), midX, boxY + lineHeight, Graphics.TOP | Graphics.HCENTER, 0xffffff);
				drawText(g, label, midX, boxY + lineHeight * 2 + 2, Graphics.TOP | Graphics.HCENTER, 0xffffff);
			}
			else
			{
				int value = GameTables.antes[Table.blindLevel];

				if (value > 0)
				{
					drawPanel(g, midX - cardWidth * 3 / 2, boxY, cardWidth * 3, lineHeight * 4 + 2);

					drawText(g, StringTable.getString(134), midX, boxY + lineHeight, Graphics.TOP | Graphics.HCENTER, 0xffffff);
					drawText(g, String.valueOf(value), midX, boxY + lineHeight * 2 + 2, Graphics.TOP | Graphics.HCENTER, 0xffffff);
				}
			}
		}
		else
		{
			for (int i = 1; i < community[0] + 1; i++)
			{
				drawCard(g, cardX, cardY, community[i], cardImage, 1);
				cardX += cardWidth;
			}
		}

		// The pot box sits under the board cards from phase 3 on.
		if (GameRound.phase != 1 && GameRound.phase != 2)
			drawPot(g, potX, potY);

		g.translate(offset, 0);

		drawStatusBar(g);

		// the side hint arrows bounce for a while and then slide out
		int hintOffset = 0;
		int hintY = screenHeight - statusbarHeight - leftHintImage.getHeight();

		// The hint arrows stay still for 600 ms, bounce for the next 600 ms, then slide down one
		// pixel per frame until they have moved their own height; only then are their touch zones
		// set.
		if (hintSlide < leftHintImage.getHeight())
		{
			if (hintElapsed < 600)
			{
				hintElapsed = (int) (System.currentTimeMillis() - hintStartTime);
			}
			else if (hintElapsed < 1200)
			{
				hintElapsed = (int) (System.currentTimeMillis() - hintStartTime);

				// Bounces up to 8 pixels in 200 ms steps; at 650 ms the cycle is 50, giving 2
				// pixels, and (650 + 600) / 200 = 6 is even, so the next step is forward.
				int cycle = hintElapsed % 200;

				if (hintForward)
					hintOffset = cycle * 8 / 200;
				else
					hintOffset = (200 - cycle) * 8 / 200;

				if ((hintElapsed + 600) / 200 % 2 == 1)
					hintForward = false;
				else
					hintForward = true;
			}
			else
			{
				hintY += hintSlide;
				hintSlide++;
			}

			g.drawImage(leftHintImage, hintOffset + 8, hintY + 5, Graphics.TOP | Graphics.LEFT);
			g.drawImage(rightHintImage, screenWidth - leftHintImage.getWidth() - hintOffset - 8, hintY + 5, Graphics.TOP | Graphics.LEFT);
			return;
		}

		g.drawImage(leftHintImage, 8, hintY + hintSlide + 5, Graphics.TOP | Graphics.LEFT);
		g.drawImage(rightHintImage, screenWidth - leftHintImage.getWidth() - 8, hintY + hintSlide + 5, Graphics.TOP | Graphics.LEFT);

		if (!GameCanvas.leftHintZone.isHidden())
		{
			GameCanvas.leftHintZone.setBounds(0, hintY + hintSlide, leftHintImage.getWidth(), leftHintImage.getHeight() << 1);
			GameCanvas.rightHintZone.setBounds(screenWidth - leftHintImage.getWidth(), hintY + hintSlide, rightHintImage.getWidth(), rightHintImage.getHeight() << 1);
		}
	}

	public static final void drawHoleCards(Graphics g, Seat player, int x, int y)
	{
		// Draws the two hole cards side by side, framed by three nested green rectangles when the
		// seat has won.
		if (!player.out && Table.hasCards(player.seatIndex))
		{
			if (Table.isWinner(player.seatIndex))
			{
				g.setColor(0x46B87D);
				g.fillRect(x - 3, y - 3, (cardWidth << 1) + 6, cardHeight + 6);
				g.setColor(0x46EC96);
				g.fillRect(x - 2, y - 2, (cardWidth << 1) + 4, cardHeight + 4);
				g.setColor(0x80FCBE);
				g.fillRect(x - 1, y - 1, (cardWidth << 1) + 2, cardHeight + 2);
			}

			drawCard(g, x, y, GameRound.hands[player.seatIndex][1], cardImage, 1);
			drawCard(g, x + cardWidth, y, GameRound.hands[player.seatIndex][2], cardImage, 1);
		}
	}

	public static final void menuChanged()
	{
		// Restarts the label marquees.
		nameScrollX = 0;
		bankScrollX = 0;
	}

	/**
	 * draws the bottom status bar with the avatar, the action choices and the own cards
	 */
	public static final void drawStatusBar(Graphics g)
	{
		// Draws the banner first so it sits just above the status bar; then the avatar frame, the
		// action box, the own cards and the pot panel.
		setTextRenderer(smallRenderer);

		drawBanner(g);

		int frameWidth = avatarFrameImage.getWidth();
		int frameHeight = avatarFrameImage.getHeight();

		cardFrameWidth = cardFrameImage.getWidth();
		cardFrameHeight = cardFrameImage.getHeight();

		g.setClip(0, 0, screenWidth, screenHeight);

		drawRegion(g, statusFillImage, clipRect, avatarFrameImage.getWidth(), screenHeight - statusbarHeight, statusFillImage.getWidth(), statusFillImage.getHeight(), 0, 0, 0);
		drawRegion(g, avatarFrameImage, clipRect, 0, screenHeight - statusbarHeight, frameWidth, frameHeight, 0, 0, 0);

		int selected = Table.turnSeat;
		activeSeat = Table.seats[Table.turnSeat];

		// avatar offsets for the known frame sizes
		int avatarX;
		// Avatar offsets for known frame sizes, plus 30 pixels down.
		if (frameWidth == 31)
			avatarX = 4;
		else if (frameWidth <= 33)
			avatarX = 2;
		else if (frameWidth == 90)
			avatarX = 8;
		else
			avatarX = 3;

		int avatarY;
		if (frameHeight <= 26)
			avatarY = 1;
		else if (frameHeight == 90)
			avatarY = 4;
		else if (frameHeight == 110)
			avatarY = 35;
		else
			avatarY = 2;

		avatarY += 30;

		int avatarTop = screenHeight - statusbarHeight + avatarY;

		if (Seat.inMenu)
			g.drawImage(ResourceLoader.loadImage(GameMIDletWSOP.avatarIds[0]), avatarX, avatarTop, Graphics.TOP | Graphics.LEFT);
		else
			g.drawImage(avatarImage, avatarX, avatarTop, Graphics.TOP | Graphics.LEFT);

		int boxX = frameWidth + 2 + 4;
		int boxLineHeight = choiceBoxImage.getHeight();
		int boxWidth = choiceBoxImage.getWidth();
		int boxHeight = boxLineHeight * 3 + 2;
		int boxTop = screenHeight - statusbarHeight + (statusbarHeight - boxHeight >> 1);

		int textX = boxX + (boxWidth >> 1);

		int topRowY = boxTop + 2;
		int midRowY = boxTop + boxLineHeight + 3;
		int bottomRowY = boxTop + (boxLineHeight << 1) + 4;

		// Shows the action box only when the turn is the player's own, the seat is taken, more
		// than one seat is active, the round is not settled and betting is on.
		if (selected == GameEngine.playerSlot && !activeSeat.isEmpty() && Table.activeSeatCount() > 1 && !GameRound.allSettled && isBettingPhase())
		{
			// the player's turn: alert once
			if (!turnAlertPlayed && !activeSeat.resolved)
				turnAlertPending = true;

			if (Seat.inMenu)
			{
				int left = boxX;

				g.setColor(0xF6CA78);
				g.fillRect(left, boxTop + 1, boxWidth - 6, boxLineHeight + 1);
				g.setColor(0x000055);
				g.fillRect(left + 2, boxTop + 2, boxWidth - 10, boxLineHeight - 1);

				g.drawImage(choiceBoxIcon, boxX + 4, boxTop + 1, Graphics.TOP | Graphics.RIGHT);

				String[] labels = Seat.labels;

				if (useCustomFont)
				{
					nameWidth = textRenderer.stringWidth(labels[1]);
					bankWidth = textRenderer.stringWidth(labels[2]);
				}
				else
				{
					nameWidth = font.stringWidth(labels[1]);
					bankWidth = font.stringWidth(labels[2]);
				}

				nameWidth += 20;
				bankWidth += 20;

				// scroll texts that are too wide for the box
				if (nameWidth > boxWidth - bankIcon.getWidth())
				{
					if (nameScrollX >= nameWidth - bankIcon.getWidth())
						nameScrollX = -boxWidth;
					else
						nameScrollX += 2;

					clipSaved = true;
				}
				else
					nameScrollX = 0;

				if (bankWidth > boxWidth - bankIcon.getWidth())
				{
					if (bankScrollX >= bankWidth - bankIcon.getWidth())
						bankScrollX = -boxWidth;
					else
						bankScrollX += 2;

					clipSaved = true;
				}
				else
					bankScrollX = 0;

				g.setColor(0xDCD4B7);
				g.fillRect(left, midRowY, 10, 14);
				g.setColor(0x6D0501);
				g.fillRect(left + 1, midRowY + 1, 8, 12);

				g.drawImage(bankIcon, left, bottomRowY, Graphics.TOP | Graphics.LEFT);

				drawText(g, labels[0], textX, topRowY + 1 + 4, Graphics.TOP | Graphics.HCENTER, 0xffffff);

				int savedX = 0;
				int savedY = 0;
				int savedW = 0;
				int savedH = 0;

				// The clip is saved and narrowed to the label area only while a label scrolls, and
				// restored right after.
				if (clipSaved)
				{
					savedX = g.getClipX();
					savedY = g.getClipY();
					savedW = g.getClipWidth();
					savedH = g.getClipHeight();

					g.setClip(left + bankIcon.getWidth() + 2, midRowY, boxWidth - bankIcon.getWidth() - 5, boxHeight);
				}

				drawText(g, labels[1], left + bankIcon.getWidth() + 2 - nameScrollX, midRowY, Graphics.TOP | Graphics.LEFT, 0xffffff);
				drawText(g, labels[2], left + bankIcon.getWidth() + 2 - bankScrollX, bottomRowY, Graphics.TOP | Graphics.LEFT, 0xffffff);

				if (clipSaved)
				{
					g.setClip(savedX, savedY, savedW, savedH);
					clipSaved = false;
				}
			}
			else
			{
				int highlightY = topRowY;

				// The highlight follows Seat.selection: 0 top, 1 middle, 2 bottom row.
				if (Seat.selection == 0)
					highlightY = topRowY;
				else if (Seat.selection == 1)
					highlightY = midRowY;
				else if (Seat.selection == 2)
					highlightY = bottomRowY;

				g.drawImage(choiceBoxImage, boxX + 1 - 2, highlightY - 2, Graphics.TOP | Graphics.LEFT);

				// While these zones are visible, the three rows are touch zones, and the top half
				// of the screen takes drags and swipes.
				if (!GameCanvas.choiceMidZone.isHidden())
				{
					int zoneWidth = choiceBoxImage.getWidth() >> 1;

					GameCanvas.choiceMidZone.setBounds(boxX + 1 - 2 + (zoneWidth >> 1), midRowY - 2, zoneWidth, choiceBoxImage.getHeight());
					GameCanvas.choiceTopZone.setBounds(boxX + 1 - 2 + (zoneWidth >> 1), topRowY - 2, zoneWidth, choiceBoxImage.getHeight());
					GameCanvas.choiceBottomZone.setBounds(boxX + 1 - 2 + (zoneWidth >> 1), bottomRowY + 4, zoneWidth, choiceBoxImage.getHeight() + 10);
					GameCanvas.dragZone.setBounds(0, 0, screenWidth, screenHeight / 2);
					GameCanvas.swipeZone.setBounds(0, 0, screenWidth, screenHeight / 2);
				}

				g.setColor(0xF6CA78);
				g.fillRect(boxX, midRowY - 2, boxWidth, 1);
				g.fillRect(boxX, bottomRowY - 2, boxWidth, 1);

				String[] labels = Seat.labels;

				drawText(g, labels[0], textX, topRowY + 4, Graphics.TOP | Graphics.HCENTER, 0xffffff);
				drawText(g, labels[1], textX, midRowY + 4, Graphics.TOP | Graphics.HCENTER, 0xffffff);

				if (labels.length > 2)
					drawText(g, labels[2], textX, bottomRowY + 4, Graphics.TOP | Graphics.HCENTER, 0xffffff);
			}

			// raise amount arrows
			if (Seat.menuState == 4 || Seat.menuState == 3)
			{
				boolean canDecrease = true;
				boolean canIncrease = true;

				// Increase stops at the seat's maximum bet; decrease stops at the smaller of the
				// current bet plus the minimum raise and that maximum.
				if (Table.seats[GameEngine.playerSlot].target >= Table.maxBet(GameEngine.playerSlot))
					canIncrease = false;

				if (Table.seats[GameEngine.playerSlot].target <= Math.min(Table.currentBet() + Table.minRaise(GameEngine.playerSlot), Table.maxBet(GameEngine.playerSlot)))
					canDecrease = false;

				if (canDecrease)
				{
					g.drawImage(decreaseIcon, boxX + 2, midRowY + 10, Graphics.TOP | Graphics.LEFT);
					GameCanvas.decreaseZone.setBounds(boxX + 2 - decreaseIcon.getWidth(), midRowY + 10 - decreaseIcon.getHeight(), decreaseIcon.getWidth() << 2, decreaseIcon.getHeight() << 2);
				}

				if (canIncrease)
				{
					g.drawImage(increaseIcon, boxX + boxWidth - 2 - increaseIcon.getWidth(), midRowY + 10, Graphics.TOP | Graphics.LEFT);
					GameCanvas.increaseZone.setBounds(boxX + boxWidth - 2 - (increaseIcon.getWidth() << 1), midRowY + 10 - decreaseIcon.getHeight(), decreaseIcon.getWidth() << 2, decreaseIcon.getHeight() << 2);
				}
			}
		}
		else
		{
			// When it is not the player's turn, the name and the pending chips are shown instead.
			String name = GameMIDletWSOP.playerName;
			String chips = String.valueOf(Table.seats[GameEngine.playerSlot].pending);

			int nameY = screenHeight - (statusbarHeight >> 1) - lineHeight - 2;

			drawText(g, name, textX, nameY, Graphics.TOP | Graphics.HCENTER, 0xffffff);
			drawText(g, chips, textX, nameY + lineHeight + 2, Graphics.TOP | Graphics.HCENTER, 0xffffff);
		}

		int potPanelX = boxX + boxWidth + 2;
		int potPanelWidth = potPanelImage.getWidth();
		int potPanelHeight = potPanelImage.getHeight();
		int potPanelY = screenHeight - statusbarHeight;

		g.setColor(0x447043);
		g.fillRect(potPanelX, potPanelY, potPanelWidth, potPanelHeight);

		int handX = potPanelX + (potPanelWidth >> 1) - (cardWidth >> 1) - (rankWidth >> 1) - 1;
		int handY = potPanelY + (potPanelHeight >> 1) - (cardHeight >> 1) + 1 + 25;

		// deal animation of the own cards, then show them face up
		if (dealPhase < 2)
		{
			if (GameRound.hands[GameEngine.playerSlot] != null)
			{
				if (GameRound.hands[GameEngine.playerSlot][0] >= 1)
					g.drawImage(cardBackImage, handX, handY + dealOffset, Graphics.TOP | Graphics.LEFT);

				if (GameRound.hands[GameEngine.playerSlot][0] >= 2)
				{
					g.drawImage(cardBackImage, handX + rankWidth + 2, handY + dealOffset, Graphics.TOP | Graphics.LEFT);
					g.drawImage(cardStackImage, potPanelX + (potPanelWidth >> 1), screenHeight - cardStackImage.getHeight() + dealOffset, Graphics.TOP | Graphics.HCENTER);

					dealOffset += 25;

					if (dealOffset > cardFrameHeight)
						dealPhase++;
				}
			}
		}
		else
		{
			drawCard(g, handX, handY + dealOffset, GameRound.hands[GameEngine.playerSlot][1], cardFrameImage, 4);
			drawCard(g, handX + (suitWidth > rankWidth ? suitWidth : rankWidth) + 1, handY + dealOffset, GameRound.hands[GameEngine.playerSlot][2], cardFrameImage, 4);

			dealOffset -= 25;

			if (dealOffset < 0)
				dealOffset = 0;
		}

		// The pot panel image is drawn last at the right edge, over what lies there.
		drawRegion(g, potPanelImage, clipRect, screenWidth - potPanelImage.getWidth(), screenHeight - statusbarHeight, potPanelImage.getWidth(), statusbarHeight, 0, 0, 0);

		if (GameMIDletWSOP.debugMode)
			useMenuFont();
	}

	/**
	 * draws a card; style 4 draws rank and suit in the corner, style 1 centered
	 */
	public static final void drawCard(Graphics g, int x, int y, int card, Image image, int style)
	{
		// A card of -1 means no card. Rank frames run in reverse, so frame 12 - rank is used.
		// Suits 0 and 2 take rankImageAlt and suits 1 and 3 take rankImage. With no image, two
		// plain frames are drawn instead.
		if (card == -1)
			return;

		int rankFrame = 12 - CardNames.rankOf(card);
		int suit = CardNames.suitOf(card);

		int width;

		if (image != null)
		{
			width = image.getWidth();
			image.getHeight();

			g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			width = cardFrameWidth;

			g.setColor(0xCFC3A1);
			g.fillRect(x, y + dealOffset, cardFrameWidth, cardFrameHeight);
			g.setColor(0xffffff);
			g.fillRect(x + 1, y + dealOffset + 1, cardFrameWidth, cardFrameHeight - 2);

			int step = suitWidth > rankWidth ? suitWidth : rankWidth;

			g.setColor(0xCFC3A1);
			g.fillRect(x + step + 1, y + dealOffset, cardFrameWidth, cardFrameHeight);
			g.setColor(0xffffff);
			g.fillRect(x + step + 1, y + dealOffset + 1, cardFrameWidth, cardFrameHeight - 2);
		}

		Image ranks = null;

		switch (suit)
		{
		case 0:
		case 2:
			ranks = rankImageAlt;
			break;

		case 1:
		case 3:
			ranks = rankImage;
			break;
		}

		int drawX;
		int drawY;

		// Style 4 puts rank and suit at the card's top-left corner; other styles center them
		// horizontally.
		if (style == 4)
		{
			drawX = x + 2;
			drawY = y + 2;
		}
		else
		{
			drawX = x + (width - rankWidth >> 1);
			drawY = y + 3;
		}

		drawRegion(g, ranks, clipRect, drawX, drawY, rankWidth, rankHeight, rankFrame * rankWidth, 0, 0);

		if (style == 1)
			drawX = x + (width - suitWidth >> 1);

		drawRegion(g, suitImage, clipRect, drawX, drawY + rankHeight - 1, suitWidth, suitHeight, suit * suitWidth, 0, 0);
	}

	public static final void drawSeat(Graphics g, Seat player)
	{
		// Centers the seat frame for the seat's side on its cursor.
		int x = player.cursorX - (seatWidth >> 1);
		int y = player.cursorY - (seatHeight >> 1);

		drawRegion(g, seatImage, clipRect, x, y, seatWidth, seatHeight, player.side * seatWidth, 0, 0);
	}

	public static final void drawPlayer(Graphics g, Seat player)
	{
		// Uses icon 1 while hovering, icon 2 for action kind 2, else icon 0, in the frame for the
		// seat's side. Card-back and dealer markers are placed by side.
		if (player == null)
			return;

		if (player.out)
			return;

		int markX = 0;
		int markY = 0;
		int dealerX = 0;
		int dealerY = 0;

		int x = player.cursorX - (playerWidth >> 1);
		int y = player.cursorY - (playerHeight >> 1);

		Image image;

		if (isHovering(player.seatIndex, player.cursorX, player.cursorY))
			image = player.icons[1];
		else if (player.actionKind == 2)
			image = player.icons[2];
		else
			image = player.icons[0];

		drawRegion(g, image, clipRect, x, y, playerWidth, playerHeight, player.side * playerWidth, 0, 0);

		switch (player.side)
		{
		case 0:
			markX = player.cursorX - 5;
			markY = y + playerHeight;
			dealerX = markX - dealerIconWidth - 1;
			dealerY = markY;
			break;

		case 1:
			markX = x - 10;
			markY = player.cursorY - 7;
			dealerX = markX - dealerIconWidth - 1;
			dealerY = markY;
			break;

		case 2:
			markX = player.cursorX - 5;
			markY = y - 14;
			dealerX = markX + 10 + 2;
			dealerY = markY - 2;
			break;

		case 3:
			markX = x + playerHeight;
			markY = player.cursorY - 7;
			dealerX = markX + 10 + 2;
			dealerY = markY;
			break;
		}

		if (Table.dealerSeat == player.seatIndex)
			g.drawImage(dealerIcon, dealerX, dealerY, Graphics.TOP | Graphics.LEFT);

		// small card backs next to the player
		if (Table.hasCards(player.seatIndex) && GameRound.phase < 13 && GameRound.hands[player.seatIndex] != null)
		{
			if (GameRound.hands[player.seatIndex][0] >= 1)
			{
				g.setColor(0xDCD4B7);
				g.fillRect(markX + 2, markY + 2, 10, 14);
				g.setColor(0x6D0501);
				g.fillRect(markX + 2 + 1, markY + 2 + 1, 8, 12);
			}

			if (GameRound.hands[player.seatIndex][0] >= 2)
			{
				g.setColor(0xDCD4B7);
				g.fillRect(markX, markY, 10, 14);
				g.setColor(0x6D0501);
				g.fillRect(markX + 1, markY + 1, 8, 12);
			}
		}

		if (collectChips)
		{
			// move the bet chips towards the middle of the table
			if (player.total != 0)
			{
				int potX = tableX + tableSideWidth + (tableMiddleWidth >> 1);
				int potY = tableY + (tableHeight >> 1);

				int dx = Math.abs(player.chipX - potX);
				int dy = Math.abs(player.chipY - potY);

				if (dx >= 8)
				{
					if (player.chipX > potX)
						player.chipX -= 8;

					if (player.chipX < potX)
						player.chipX += 8;
				}

				if (dy >= 8)
				{
					if (player.chipY > potY)
						player.chipY -= 8;

					if (player.chipY < potY)
						player.chipY += 8;
				}

				if (dx < 8 && dy < 8)
				{
					boolean arrived = true;

					for (int i = 0; i < 8; i++)
					{
						Seat other = Table.seats[i];

						if (!other.out && other.total != 0 && (Math.abs(other.chipX - potX) >= 8 || Math.abs(other.chipY - potY) >= 8))
							arrived = false;
					}

					if (arrived)
						chipsMoving = false;
				}

				g.drawImage(chipIcon, player.chipX, player.chipY, Graphics.TOP | Graphics.LEFT);
				return;
			}
		}
		else if (player.total != 0)
		{
			int chipWidth = chipIcon.getWidth();

			switch (player.side)
			{
			case 0:
				player.chipX = markX + chipWidth;
				player.chipY = markY;
				break;

			case 1:
				player.chipX = markX;
				player.chipY = markY + 14 + 2;
				break;

			case 2:
				player.chipX = markX - chipWidth - 2;
				player.chipY = markY;
				break;

			case 3:
				player.chipX = markX;
				player.chipY = markY - chipWidth - 2;
				break;
			}

			g.drawImage(chipIcon, player.chipX, player.chipY, Graphics.TOP | Graphics.LEFT);
		}
	}

	public static final boolean isBettingPhase()
	{
		// Betting runs in phases 6, 8, 10 and 12.
		if (GameRound.phase != 6 && GameRound.phase != 8 && GameRound.phase != 10 && GameRound.phase != 12)
			return false;
		return true;
	}

	/**
	 * draws the speech bubbles of a player (action, name, chips) and the revealed cards
	 */
	public static final void drawPlayerInfo(Graphics g, Seat player)
	{
		// Skips finished or out seats. A seat with action kind 2 is also hidden during the
		// player's turn, unless it is the player's own seat.
		if (!player.finished && !player.out && (player.actionKind != 2 || player.seatIndex == GameEngine.playerSlot || Table.turnSeat != GameEngine.playerSlot))
		{
			String name = Table.getSeatName(player.seatIndex);

			int x = player.cursorX - (playerWidth >> 1);
			int bubbleX = 0;
			int bubbleY = 0;

			// Bubble positions per seat. Top seats sit at y 0 and bottom seats just above the
			// status bar; seats 3 to 5 align to the right edge of the side-3 view.
			switch (player.seatIndex)
			{
			case 0:
				bubbleX = 0;
				bubbleY = player.cursorY - (bubbleHeight >> 1);
				break;

			case 1:
				bubbleX = Math.max(0, x - bubbleWidth);
				bubbleY = 0;
				break;

			case 2:
				bubbleX = player.cursorX - (bubbleWidth >> 1) - bubbleLeftImage.getWidth();
				bubbleY = 0;
				break;

			case 3:
				bubbleX = getScrollTarget(3) + screenWidth - bubbleWidth - (bubbleLeftImage.getWidth() << 1);
				bubbleY = 0;
				break;

			case 4:
				bubbleX = getScrollTarget(3) + screenWidth - bubbleWidth - (bubbleLeftImage.getWidth() << 1);
				bubbleY = player.cursorY - (bubbleHeight >> 1);
				break;

			case 5:
				bubbleX = getScrollTarget(3) + screenWidth - bubbleWidth - (bubbleLeftImage.getWidth() << 1);
				bubbleY = screenHeight - statusbarHeight - bubbleLeftImage.getHeight() - bubbleHeight - 2;
				break;

			case 6:
				bubbleX = player.cursorX - (bubbleWidth >> 1) - bubbleLeftImage.getWidth();
				bubbleY = screenHeight - statusbarHeight - bubbleLeftImage.getHeight() - bubbleHeight - 2;
				break;

			case 7:
				bubbleX = Math.max(0, x - bubbleWidth);
				bubbleY = screenHeight - statusbarHeight - bubbleLeftImage.getHeight() - bubbleHeight - 2;
				break;
			}

			int cardsY = bubbleY + bubbleLeftImage.getHeight();

			int cardsX;
			if (player.seatIndex != 7 && player.seatIndex != 0 && player.seatIndex != 1)
			{
				if (player.seatIndex != 3 && player.seatIndex != 4 && player.seatIndex != 5)
					cardsX = bubbleX + (bubbleWidth >> 1) - cardWidth + bubbleRightImage.getWidth();
				else
					cardsX = bubbleX + bubbleLeftImage.getWidth();
			}
			else
			{
				cardsX = bubbleX + bubbleWidth - cardWidth - (bubbleRightImage.getWidth() << 1);
			}

			String status = null;
			String actionText = null;
			int action = -1;
			boolean showDetails = !GameRound.allSettled && isBettingPhase();

			// At showdown each seat shows its hand description; a lone remaining player shows
			// string 140.
			if (GameRound.phase >= 13 && Table.activeSeatCount() > 1)
			{
				if (Table.hasCards(player.seatIndex))
					status = HandFormatter.describe(GameRound.hands[player.seatIndex]);

				showDetails = false;
			}
			else
			{
				if (Table.activeSeatCount() == 1 && Table.hasCards(player.seatIndex))
				{
					status = StringTable.getString(140);
				}
				else
				{
					action = player.actionKind;
					actionText = player.currentLabel(true);

					if (action != -1)
					{
						if (action != 3 && action != 4)
						{
							// after 3 seconds the bet replaces the action text
							if (action != 2 && System.currentTimeMillis() - player.lastUpdate >= 3000L)
							{
								if (player.total == 0)
									status = actionText;
								else
									status = String.valueOf(player.total);
							}
							else
								status = actionText;
						}
						else
						{
							status = actionText + " " + player.lastStep;
						}
					}
				}

				if (player.finished)
					status = null;
			}

			int capWidth = bubbleLeftImage.getWidth();

			if (status != null)
			{
				// the bubble grows open after an action
				if (player.extraWidth < bubbleWidth)
				{
					if (player.lastUpdate != 0L)
						player.extraWidth = (int) ((System.currentTimeMillis() - player.lastUpdate) * 150L) / 1000;
					else
						player.extraWidth = bubbleWidth;

					player.extraWidth = Math.min(player.extraWidth, bubbleWidth);
				}

				int labelWidth = player.extraWidth;

				// At table stage 4 the bubble is at least the text width plus 4.
				if (Table.stage == 4)
				{
					int width;
					if (useCustomFont)
						width = textRenderer.stringWidth(status);
					else
						width = font.stringWidth(status);

					width += 4;
					labelWidth = Math.max(width, player.extraWidth);
				}

				drawBubble(g, bubbleX + (bubbleWidth >> 1) + capWidth, bubbleY, labelWidth, status);
			}

			// During the player's turn, extra bubbles show the name and either the action text
			// (kind 5) or the pending chips.
			if (Table.turnSeat == GameEngine.playerSlot && showDetails)
			{
				drawBubble(g, bubbleX + (bubbleWidth >> 1) + capWidth, bubbleY + bubbleLeftImage.getHeight() - 1, bubbleWidth, name);

				String detail;
				if (action == 5)
					detail = actionText;
				else
					detail = String.valueOf(player.pending);

				if (detail != null)
					drawBubble(g, bubbleX + (bubbleWidth >> 1) + capWidth, bubbleY + (bubbleLeftImage.getHeight() - 1) * 2, bubbleWidth, detail);
			}

			if (GameMIDletWSOP.debugMode)
				drawBubble(g, bubbleX + (bubbleWidth >> 1) + capWidth, bubbleY + (bubbleLeftImage.getHeight() - 1) * 3, bubbleWidth, "Hand: " + player.winPercent);

			// Cards are revealed at showdown, when settled, or in debug mode with showAllCards;
			// the player's own cards also show after phase 3 whenever it is not the player's turn.
			if (GameRound.phase >= 13 && Table.activeSeatCount() > 1 || GameMIDletWSOP.debugMode && GameMIDletWSOP.showAllCards || GameRound.allSettled)
			{
				drawHoleCards(g, player, cardsX, cardsY);
				return;
			}

			if (player.seatIndex == GameEngine.playerSlot && Table.turnSeat != GameEngine.playerSlot && GameRound.phase > 3)
				drawHoleCards(g, Table.seats[GameEngine.playerSlot], cardsX, cardsY);
		}
	}

	public static final void drawBubble(Graphics g, int midX, int y, int w, String text)
	{
		// A null text draws nothing. The bubble is centered on midX with width w and pushed inside
		// the view, whose right edge is the side-3 scroll target plus the screen width.
		if (text != null)
		{
			int height = bubbleLeftImage.getHeight();
			int capWidth = bubbleLeftImage.getWidth();

			int right = getScrollTarget(3) + screenWidth;

			// keep the bubble inside the visible area
			if (midX - (w >> 1) < 0)
				midX = (w >> 1) + capWidth;
			else if (midX + (w >> 1) > right)
				midX = right - capWidth - (w >> 1);

			g.setColor(0);
			g.fillRect(midX - (w >> 1), y, w, height);

			// Clips the text to the bubble, then restores the full clip before drawing the caps.
			g.setClip(midX - (w >> 1), y, w, height);

			if (useCustomFont)
				drawText(g, text, midX, y + (height - textRenderer.height >> 1), Graphics.TOP | Graphics.HCENTER, 0xffffff);
			else
				drawText(g, text, midX, y + (height - font.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER, 0xffffff);

			g.setClip(clipRect[0][0], clipRect[0][1], clipRect[1][0], clipRect[1][1]);

			g.drawImage(bubbleLeftImage, midX - (w >> 1) - capWidth, y, Graphics.TOP | Graphics.LEFT);
			g.drawImage(bubbleRightImage, midX + (w >> 1), y, Graphics.TOP | Graphics.LEFT);

			g.setColor(0xDBA303);
			g.fillRect(midX - (w >> 1), y, w, 1);
			g.fillRect(midX - (w >> 1), y + height - 1, w, 1);
		}
	}

	public static final void startChipCollect()
	{
		// Starts moving bets to the pot; chipsMoving stays true only if some seat has a bet, and
		// sound 3 plays only then.
		chipsMoving = true;
		collectChips = true;

		int betting = 0;

		for (int i = 0; i < 8; i++)
		{
			if (Table.seats[i].total != 0)
				betting++;
		}

		chipsMoving = betting != 0;

		if (GameMIDletWSOP.soundFlags[0] && betting > 0)
			GameMIDletWSOP.playSoundForIndex(3);
	}

	public static final void drawPot(Graphics g, int x, int y)
	{
		int pot;

		// Draws nothing for an empty pot. The box is five cards wide, with the label on the left
		// and the amount on the right.
		if ((pot = Table.potSize()) <= 0)
			return;

		int boxWidth = (cardWidth << 2) + cardWidth;
		int boxHeight = lineHeight + 2;

		g.setColor(0xffffff);
		g.fillRect(x, y, boxWidth, boxHeight);
		g.setColor(0x9A0602);
		g.fillRect(x + 1, y + 1, boxWidth - 2, boxHeight - 2);

		drawText(g, StringTable.getString(174), x + 3, y + 1, Graphics.TOP | Graphics.LEFT, 0xffffff);
		drawText(g, String.valueOf(pot), x + boxWidth - 3, y + 1, Graphics.TOP | Graphics.RIGHT, 0xffffff);
	}

	/**
	 * moves the horizontal view offset towards the side selected by viewSeat
	 */
	public static final void updateScroll()
	{
		// Viewing side 2 or 6 leaves the scroll as it is. Otherwise it moves 10 pixels per call
		// and snaps when closer than 10; from 0 to 139 it takes 13 steps to 130, then snaps.
		if (viewSeat != 2 && viewSeat != 6)
		{
			int target = getScrollTarget(viewSeat);

			if (scrollX != target)
			{
				if (Math.abs(target - scrollX) < 10)
				{
					scrollX = target;
					return;
				}

				if (scrollX < target)
				{
					scrollX += 10;
					return;
				}

				if (scrollX > target)
					scrollX -= 10;
			}
		}
	}

	public static final int getScrollTarget(int side)
	{
		// Sides 3 to 5 return the offset that puts the table's right part in view; every other
		// side returns 0.
		int offset = 0;

		if (side > 1 && side != 7)
		{
			if (side >= 3 && side <= 5)
				offset = tableX + tableSideWidth + ((tableMiddleWidth >> 1) - ((cardWidth >> 1) + (cardWidth << 1)));
		}
		else
		{
			offset = 0;
		}

		return offset;
	}

	public static final void setTextRenderer(TextRenderer renderer)
	{
		// Switches drawing and measuring to the given renderer and updates lineHeight to its
		// height.
		useCustomFont = true;
		textRenderer = renderer;
		lineHeight = textRenderer.height;
	}

	public static final void useMenuFont()
	{
		setTextRenderer(menuRenderer);
	}

	public static final void drawText(Graphics g, String text, int x, int y, int anchor, int color)
	{
		// The custom renderer ignores color; only the Font path applies it.
		if (useCustomFont)
		{
			textRenderer.drawString(g, text, x, y, anchor);
			return;
		}

		g.setFont(font);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}
}
