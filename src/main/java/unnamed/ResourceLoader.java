package unnamed;

import com.ixvovio.game.GameMIDletWSOP;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads and caches the resources of the jar: images "/img/N.png" (palette variant V: "/img/N_V.png"),
 * data "/data/T_I.bin" and sounds "/snd/T_I.mp3".
 * Nothing here holds a lock: the loading screen paints while the loader thread loads.
 */
public final class ResourceLoader
{
	/**
	 * The images the game uses, loaded behind the loading screen.
	 */
	private static final int[] IMAGE_IDS = {
		2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30,
		33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59,
		60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76
	};

	/**
	 * Keys are type << 24 | id. An image's id also carries its variant << 16, so ids must stay
	 * below 65536 and variants below 256.
	 */
	private static Hashtable cache = new Hashtable();
	private static GameMIDletWSOP midlet;
	private static volatile boolean paused;

	public static final void init(GameMIDletWSOP m)
	{
		midlet = m;
	}

	/**
	 * Loads every image and the font data, reporting the progress; then tells the midlet:
	 * 0 done, 3 out of memory, 4 a resource is missing.
	 */
	public static final void loadAll()
	{
		// One step per image, plus a final step for the font data.
		int count = IMAGE_IDS.length + 1;

		try
		{
			for (int i = 0; i < count; i++)
			{
				// Polls every 50 ms while paused. An interrupt only ends the current sleep early.
				while (paused)
				{
					try
					{
						Thread.sleep(50L);
					}
					catch (InterruptedException e)
					{
					}
				}

				if (i < IMAGE_IDS.length)
				{
					if (loadImage(IMAGE_IDS[i]) == null)
					{
						midlet.onLoadComplete(4, "/img/" + IMAGE_IDS[i] + ".png");
						return;
					}
				}
				else if (loadBytes(5, 1) == null)
				{
					midlet.onLoadComplete(4, "/data/5_1.bin");
					return;
				}

				// Progress runs 1..count and reaches count only once every resource has loaded.
				GameMIDletWSOP.showProgress(i + 1, count);
			}
		}
		catch (OutOfMemoryError e)
		{
			// Drops everything loaded so far to free memory before reporting the failure.
			cache.clear();
			midlet.onLoadComplete(3, null);
			return;
		}

		midlet.onLoadComplete(0, null);
	}

	public static final void setPaused(boolean p)
	{
		paused = p;
	}

	/**
	 * Stage notices from the midlet (1,2 loaded; 1,8 menu reached); nothing depends on them.
	 */
	public static final void setStage(int s, int step)
	{
	}

	private static Integer key(int type, int id)
	{
		return new Integer(type << 24 | id);
	}

	public static final Image loadImage(int id)
	{
		return loadImage(id, 0);
	}

	/**
	 * An image in palette variant V (0 = plain); a variant without its own file is the plain image.
	 */
	public static final Image loadImage(int id, int variant)
	{
		Integer k = key(1, variant << 16 | id);
		Image img = (Image) cache.get(k);

		if (img == null)
		{
			if (variant > 0)
				img = createImage("/img/" + id + "_" + variant + ".png");

			if (img == null)
				img = createImage("/img/" + id + ".png");

			if (img != null)
				cache.put(k, img);
		}

		return img;
	}

	private static Image createImage(String path)
	{
		InputStream in = ResourceLoader.class.getResourceAsStream(path);

		if (in == null)
			return null;

		try
		{
			return Image.createImage(in);
		}
		catch (IOException e)
		{
			return null;
		}
		finally
		{
			try
			{
				// Closed on every path, whether the decode succeeded or not.
				in.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	public static final Image getImage(int id)
	{
		return loadImage(id);
	}

	/**
	 * The bytes of "/data/T_I.bin", or null when absent.
	 */
	public static final byte[] loadBytes(int type, int id)
	{
		Integer k = key(type, id);
		byte[] data = (byte[]) cache.get(k);

		if (data != null)
			return data;

		InputStream in = ResourceLoader.class.getResourceAsStream("/data/" + type + "_" + id + ".bin");

		if (in == null)
			return null;

		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int n;

			// Stops at the end of the stream, where read returns -1.
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);

			data = out.toByteArray();
			// Only complete reads are cached. A missing or failed file is tried again on the next
			// call.
			cache.put(k, data);
		}
		catch (IOException e)
		{
			data = null;
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
			}
		}

		return data;
	}

	/**
	 * Drops cached data: type 1 a (plain) image, 5 font data, 6 a palette.
	 */
	public static final void release(int type, int id)
	{
		cache.remove(key(type, id));
	}

	/**
	 * The sound data of "/snd/T_I.mp3"; throws when it is absent (the caller then plays nothing).
	 */
	public static final InputStream openStream(int type, int index) throws IOException
	{
		String path = "/snd/" + type + "_" + index + ".mp3";
		InputStream in = ResourceLoader.class.getResourceAsStream(path);

		if (in == null)
			throw new IOException(path);

		return in;
	}

	/**
	 * A player now holds the sound: no raw data of it needs to stay cached.
	 */
	public static final void markLoaded(int type, int index)
	{
		cache.remove(key(type, index));
	}
}
