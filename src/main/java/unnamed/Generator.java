package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.rms.RecordStore;

/**
 * Random numbers and the record store helpers (each call opens, operates on and closes the store).
 */
public final class Generator
{
	private static Random random = new Random();

	/**
	 * Uniform in [0, n).
	 */
	public static final int nextInt(int n)
	{
		return random.nextInt(n);
	}

	/**
	 * Uniform in [lo, hi], both included.
	 */
	public static final int nextInRange(int lo, int hi)
	{
		return lo + random.nextInt(hi - lo + 1);
	}

	/**
	 * The size of a record, 0 or less when the store or the record is missing.
	 */
	public static final int getRecordSize(String store, int id)
	{
		byte[] data = readRecord(store, id);

		return data == null ? -1 : data.length;
	}

	/**
	 * The data of a record, null when the store or the record is missing.
	 */
	public static final byte[] readRecord(String store, int id)
	{
		RecordStore rs = null;

		try
		{
			rs = RecordStore.openRecordStore(store, false);

			return rs.getRecord(id);
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			close(rs);
		}
	}

	/**
	 * Writes a record, creating the store and any lower records so that the record id exists.
	 */
	public static final boolean writeRecord(String store, int id, byte[] data)
	{
		RecordStore rs = null;

		try
		{
			rs = RecordStore.openRecordStore(store, true);

			while (rs.getNextRecordID() <= id)
				rs.addRecord(new byte[0], 0, 0);

			rs.setRecord(id, data, 0, data.length);

			return true;
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			close(rs);
		}
	}

	public static final void deleteStore(String name)
	{
		try
		{
			RecordStore.deleteRecordStore(name);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * A stream over the data of a record, null when it is missing.
	 */
	public static final DataInputStream openRecordStream(String store, int id)
	{
		byte[] data = readRecord(store, id);

		if (data == null)
			return null;

		return new DataInputStream(new ByteArrayInputStream(data));
	}

	private static void close(RecordStore rs)
	{
		if (rs != null)
		{
			try
			{
				rs.closeRecordStore();
			}
			catch (Exception e)
			{
			}
		}
	}
}
