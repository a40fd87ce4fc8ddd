package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap font: one row of glyphs in an image, with the metrics from the font data
 * (height, first char, glyph count, then x offset (16 bit) and advance width per glyph).
 */
public final class TextRenderer
{
	public int height;
	public Image image;

	private int firstChar;
	private int[] offsets;
	private int[] widths;

	public final void load(byte[] data)
	{
		height = data[0] & 0xff;
		firstChar = data[1] & 0xff;

		int count = data[2] & 0xff;

		offsets = new int[count];
		widths = new int[count];

		for (int i = 0, pos = 3; i < count; i++, pos += 3)
		{
			offsets[i] = (data[pos] & 0xff) << 8 | data[pos + 1] & 0xff;
			widths[i] = data[pos + 2] & 0xff;
		}
	}

	/**
	 * The glyph index of a char, or -1 when the font has no glyph for it.
	 */
	private int glyph(char c)
	{
		int i = c - firstChar;

		if (i < 0 || i >= widths.length)
			return -1;

		return i;
	}

	public final int charWidth(char c)
	{
		int i = glyph(c);

		if (i < 0)
			i = glyph(' ');

		return i < 0 ? 0 : widths[i];
	}

	public final int stringWidth(String s)
	{
		int w = 0;

		for (int i = 0; i < s.length(); i++)
			w += charWidth(s.charAt(i));

		return w;
	}

	/**
	 * Draws the text at the top edge y; the anchor's HCENTER or RIGHT place it around x.
	 */
	public final void drawString(Graphics g, String s, int x, int y, int anchor)
	{
		if ((anchor & Graphics.HCENTER) != 0)
			x -= stringWidth(s) >> 1;
		else if ((anchor & Graphics.RIGHT) != 0)
			x -= stringWidth(s);

		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			int index = glyph(c);

			if (index >= 0 && widths[index] > 0)
				g.drawRegion(image, offsets[index], 0, widths[index], height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);

			x += charWidth(c);
		}
	}
}
