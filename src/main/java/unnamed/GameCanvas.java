package unnamed;

import com.ixvovio.game.GameMIDletWSOP;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full screen canvas: runs the game loop, forwards paint and keys to GameScreen
 * and turns touches on the zones GameScreen places into the keys their screens expect.
 */
public final class GameCanvas extends Canvas implements Runnable
{
	/**
	 * When set, the logic update and the soft keys are frozen.
	 */
	public static boolean inputLocked;

	public static Card leftSoftkeyZone = new Card(0, 0, 0, 0, "left");
	public static Card rightSoftkeyZone = new Card(0, 0, 0, 0, "right");
	/**
	 * Shares the "right" label, but pointerPressed reads it only in state 3 and without the frame
	 * test.
	 */
	public static Card cornerZone = new Card(0, 0, 0, 0, "right");
	public static Card slotZoneTop = new Card(0, 0, 0, 0, "up");
	public static Card slotZoneMid = new Card(0, 0, 0, 0, "fire");
	public static Card slotZoneBottom = new Card(0, 0, 0, 0, "down");
	public static Card scrollUpZone = new Card(0, 0, 0, 0, "up");
	public static Card scrollDownZone = new Card(0, 0, 0, 0, "down");
	public static Card cursorLeftZone = new Card(0, 0, 0, 0, "left");
	public static Card cursorRightZone = new Card(0, 0, 0, 0, "right");
	public static Card leftHintZone = new Card(0, 0, 0, 0, "1");
	public static Card rightHintZone = new Card(0, 0, 0, 0, "3");
	public static Card choiceTopZone = new Card(0, 0, 0, 0, "0");
	public static Card choiceMidZone = new Card(0, 0, 0, 0, "1");
	public static Card choiceBottomZone = new Card(0, 0, 0, 0, "2");
	public static Card decreaseZone = new Card(0, 0, 0, 0, "-");
	public static Card increaseZone = new Card(0, 0, 0, 0, "+");
	public static Card dragZone = new Card(0, 0, 0, 0, "drag");
	public static Card swipeZone = new Card(0, 0, 0, 0, "swipe");

	/**
	 * The on-screen keypad of the name entry: letters A..Z and the delete key at 26.
	 */
	public static Card[] keyZones = new Card[27];
	/**
	 * The same array as keyZones, not a copy.
	 */
	public static Card[] letterCards = keyZones;

	/**
	 * Counts the paints; a zone is live only if the latest paint placed it.
	 */
	static int frameCount = 0;

	private static final int SWIPE_DISTANCE = 30;

	private GameMIDletWSOP midlet;

	private int pressX;
	private int pressY;
	private boolean tracking;
	private boolean dragging;

	static
	{
		// Index 26, the delete key, is labelled '[' because 'A' + 26 runs one past Z.
		for (int i = 0; i < keyZones.length; i++)
			keyZones[i] = new Card(0, 0, 0, 0, "" + (char) ('A' + i));
	}

	public GameCanvas(GameMIDletWSOP midlet)
	{
		this.midlet = midlet;

		GameScreen.attach(midlet, this);
	}

	public final void run()
	{
		GameScreen.runLoop();
	}

	public final void paint(Graphics g)
	{
		synchronized (GameScreen.class)
		{
			// Bumped before painting and inside the lock, so a zone counts only if this paint
			// gives it the new count.
			frameCount++;

			GameScreen.paint(g);
		}

		GameScreen.frameReady = false;
	}

	protected final void keyPressed(int keyCode)
	{
		GameScreen.keyPressed(keyCode);
	}

	protected final void keyReleased(int keyCode)
	{
		GameScreen.keyReleased(keyCode);
	}

	public final void setSoftKeys(String[] keys)
	{
		// The old zones go stale now, so the previous screen's touches stop working until the next
		// paint.
		clearZones();

		GameScreen.setTexts(keys);
	}

	public final void reset()
	{
		GameScreen.clearTexts();

		clearZones();

		tracking = false;
		dragging = false;
	}

	/**
	 * Makes every zone stale until the next paint places it again.
	 */
	private static void clearZones()
	{
		frameCount++;
	}

	private static boolean hit(Card zone, int x, int y)
	{
		// A zone from an older frame never matches, even when its rectangle still covers the
		// point.
		return zone.frame == frameCount && zone.contains(x, y);
	}

	/**
	 * The key that moves the action selection to the given row, or FIRE if it is selected.
	 */
	private int rowKey(int row)
	{
		// Rows beyond the shown labels give 0, which means no key.
		if (row >= Seat.labelCount)
			return 0;

		// Wraps the distance: with 3 labels and selection 2, row 0 gives (0 - 2 + 3) % 3 = 1, so
		// DOWN; with selection 0, row 2 gives 2, so UP.
		int step = (row - Seat.selection + Seat.labelCount) % Seat.labelCount;

		if (step == 0)
			return getKeyCode(FIRE);

		return getKeyCode(step == 1 ? DOWN : UP);
	}

	/**
	 * The key for a touch on a menu or message screen (0 if no zone is hit).
	 */
	private int menuKey(int x, int y)
	{
		if (hit(cursorLeftZone, x, y))
			return getKeyCode(LEFT);

		if (hit(cursorRightZone, x, y))
			return getKeyCode(RIGHT);

		if (hit(scrollUpZone, x, y) || hit(slotZoneTop, x, y))
			return getKeyCode(UP);

		if (hit(scrollDownZone, x, y) || hit(slotZoneBottom, x, y))
			return getKeyCode(DOWN);

		if (hit(slotZoneMid, x, y))
			return getKeyCode(FIRE);

		return 0;
	}

	/**
	 * The key for a touch on the game screen; a touch on no zone may start a swipe or a tap.
	 */
	private int gameKey(int x, int y)
	{
		if (hit(decreaseZone, x, y))
			return Seat.selection == 1 ? getKeyCode(LEFT) : rowKey(1);

		if (hit(increaseZone, x, y))
			return Seat.selection == 1 ? getKeyCode(RIGHT) : rowKey(1);

		if (hit(choiceTopZone, x, y))
			return rowKey(0);

		if (hit(choiceMidZone, x, y))
			return rowKey(1);

		if (hit(choiceBottomZone, x, y))
			return rowKey(2);

		if (hit(leftHintZone, x, y))
			return KEY_NUM1;

		if (hit(rightHintZone, x, y))
			return KEY_NUM3;

		// a swipe across the table or a tap on it, decided on release
		pressX = x;
		pressY = y;
		tracking = true;
		// Only a press that starts inside dragZone can later become a swipe.
		dragging = dragZone.contains(x, y);

		return 0;
	}

	protected final void pointerPressed(int x, int y)
	{
		int key = 0;
		int letter = -1;

		synchronized (GameScreen.class)
		{
			// Every press starts with no swipe or tap pending, whatever the last gesture left
			// behind.
			tracking = false;
			dragging = false;

			// The left soft key sends -6, the right one sends -7.
			if (hit(leftSoftkeyZone, x, y))
				key = -6;
			else if (hit(rightSoftkeyZone, x, y) || GameScreen.state == 3 && cornerZone.contains(x, y))
				key = -7;
			else if (GameScreen.state == 4)
			{
				// Does not stop at the first hit, so where zones overlap the highest index wins.
				for (int i = 0; i < keyZones.length; i++)
				{
					if (hit(keyZones[i], x, y))
						letter = i;
				}

				if (letter < 0)
					key = menuKey(x, y);
			}
			else if (GameScreen.state == 3)
				key = gameKey(x, y);
		}

		// Keys are delivered after leaving the synchronized block, so the handlers run without the
		// GameScreen lock.
		if (letter >= 0)
		{
			if (letter < 26)
			{
				// lastChar must be set before handleNameKey reads the typed letter.
				GameScreen.lastChar = (char) ('A' + letter);
				midlet.handleNameKey(0);
			}
			else
				midlet.deleteNameChar();
		}
		else if (key != 0)
			sendKey(key);
	}

	protected final void pointerDragged(int x, int y)
	{
		// A swipe can fire while the finger is still moving. swipeKey then clears the gesture, so
		// a press yields at most one swipe.
		int key = swipeKey(x, y);

		if (key != 0)
			sendKey(key);
	}

	protected final void pointerReleased(int x, int y)
	{
		// The swipe is checked first. A swipe that fires here also clears tracking, so no tap
		// follows.
		int key = swipeKey(x, y);

		synchronized (GameScreen.class)
		{
			if (key == 0 && tracking)
			{
				// a tap on the table does what FIRE does while no action rows are shown
				if (Math.abs(x - pressX) < SWIPE_DISTANCE && Math.abs(y - pressY) < SWIPE_DISTANCE && GameScreen.state == 3 && choiceMidZone.frame != frameCount)
					key = getKeyCode(FIRE);
			}

			tracking = false;
			dragging = false;
		}

		if (key != 0)
			sendKey(key);
	}

	/**
	 * A horizontal swipe in the upper half of the game screen turns the view: key 1 left, key 3 right.
	 */
	private int swipeKey(int x, int y)
	{
		synchronized (GameScreen.class)
		{
			if (!dragging || GameScreen.state != 3)
				return 0;

			int dx = x - pressX;

			// Needs at least 30 px sideways, more sideways than vertical movement, and an end
			// point inside swipeZone. dx = -40 with dy = 10 passes.
			if (Math.abs(dx) < SWIPE_DISTANCE || Math.abs(dx) <= Math.abs(y - pressY) || !swipeZone.contains(x, y))
				return 0;

			// Ends the gesture, so later drag events and the release send nothing more.
			dragging = false;
			tracking = false;

			// A finger moving left sends key 3, a finger moving right sends key 1.
			return dx < 0 ? KEY_NUM3 : KEY_NUM1;
		}
	}

	/**
	 * Delivers a key the way the phone does: pressed, then released.
	 */
	private void sendKey(int keyCode)
	{
		// Screens that act on release still see the key.
		GameScreen.keyPressed(keyCode);
		GameScreen.keyReleased(keyCode);
	}
}
