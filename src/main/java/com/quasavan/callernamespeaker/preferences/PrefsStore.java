/*
 * Reads and writes the app's default SharedPreferences by numeric type code; it is shared by every
 * settings reader and by the call and SMS code for the isOnCall flag.
 */
package com.quasavan.callernamespeaker.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsStore
{

	// type codes: 10000001 boolean, 10000002 integer (not stored), 10000003 string, 10000004 float
	public static Object getPreference(int type, String key, Context context)
	{

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		Object result = null;
		if (type == 10000001)
		{
			result = sharedPreferences.getBoolean(key, false);
		}
		else if (type == 10000002)
		{

		}
		else if (type == 10000003)
		{
			if (key.equals("afetcaali"))
			{
				result = sharedPreferences.getString(key, "Calling");
			}
			else if (key.equals("SMSbeforetext"))
			{
				result = sharedPreferences.getString(key, "SMS From");
			}
			//by default return "" when nothing is stored
			else
				result = sharedPreferences.getString(key, "");
		}
		else if (type == 10000004)
		{
			// Speech pitch and rate read 1f until set, which is the normal TextToSpeech setting.
			result = sharedPreferences.getFloat(key, 1f);
		}

		return result;
	}

	public static void putPreference(Object value, int type, Context context, String key)
	{
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sharedPreferences.edit();

		if (type == 10000001)
		{
			edit.putBoolean(key, (Boolean) value);
		}
		else if (type == 10000002)
		{

		}
		else if (type == 10000003)
		{
			edit.putString(key, (String) value);
		} else if (type == 10000004)
		{
			edit.putFloat(key, (Float) value);
		}
		// commit writes synchronously, so a value put here is visible to any read that follows.
		edit.commit();
	}
}
