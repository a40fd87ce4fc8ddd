package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The timed splash shown after the sound prompt: the game's logo on black until the interval has passed.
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
	 * Draws the logo (image 2) centred on the black screen.
	 */
	public static final void drawSetup(Graphics g)
	{
		g.drawImage(ResourceLoader.loadImage(2), GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
	}
}
