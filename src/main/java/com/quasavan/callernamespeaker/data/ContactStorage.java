/*
 * Saves and loads a whole Vector of ContactRecord by Java serialization, one object per file, so
 * every write replaces the previous list.
 */
package com.quasavan.callernamespeaker.data;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class ContactStorage
{
	@SuppressWarnings("unchecked")
	public static Vector<ContactRecord> readContacts(File file)
	{
		Vector<ContactRecord> res = new Vector<ContactRecord>();
		ObjectInputStream ois = null;
		FileInputStream fis = null;

		try
		{
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			res = (Vector<ContactRecord>) ois.readObject();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					// Closing fis also covers a header read that failed before ois was made.
					fis.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return res;
	}

	/**
	 * The file is opened without append, so it is truncated first; I/O errors are printed rather
	 * than thrown, and the caller gets no sign of failure.
	 */
	public static void writeContacts(File file, Vector<ContactRecord> contactRecords)
	{
		ObjectOutputStream oos = null;

		try
		{
			oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(contactRecords);
			Log.d("DEBUG", "Write to file");
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (oos != null)
			{
				try
				{
					oos.flush();
					oos.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
