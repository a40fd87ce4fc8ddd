package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The timed splash shown after the sound prompt: the title on black until the interval has passed.
 */
public final class SoundSetup
{
	public static int timerMs;

	private static int interval;

	public static final void init()
	{
		timerMs = 0;
		interval = 0;
	}

	public static final void setInterval(int ms)
	{
		interval = ms;
	}

	/**
	 * Advances the timer; it stops at the interval.
	 */
	public static final void update(int elapsedMs)
	{
		timerMs += elapsedMs;

		if (timerMs > interval)
			timerMs = interval;
	}

	public static final void finish()
	{
		timerMs = 0;
	}

	/**
	 * Draws the title centred on the black screen.
	 */
	public static final void drawSetup(Graphics g)
	{
		if (StringTable.titleText == null)
			return;

		GameScreen.useMenuFont();

		GameScreen.drawText(g, StringTable.titleText, GameScreen.screenWidth >> 1, GameScreen.screenHeight - GameScreen.lineHeight >> 1, Graphics.TOP | Graphics.HCENTER, 0xffffff);
	}
}
