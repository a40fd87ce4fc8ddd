package unnamed;

/**
 * A rectangular touch zone on the screen; the drawing code places it each frame it is shown.
 */
public final class Card
{
	public int x;
	public int y;
	public int width;
	public int height;
	public String label;

	/**
	 * The paint in which the zone was last placed (see GameCanvas.frameCount).
	 */
	int frame = -1;

	public Card(int x, int y, int w, int h, String label)
	{
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		this.label = label;
	}

	public final void setBounds(int x, int y, int w, int h)
	{
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;

		frame = GameCanvas.frameCount;
	}

	/**
	 * Zones are never hidden: the drawing code places them whenever their screen is shown.
	 */
	public final boolean isHidden()
	{
		return false;
	}

	public final boolean contains(int px, int py)
	{
		return width > 0 && height > 0 && px >= x && py >= y && px < x + width && py < y + height;
	}
}
