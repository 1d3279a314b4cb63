/*
 * Typed readers for the call announcement preferences, each delegating to PrefsStore with code
 * 10000001 for booleans or 10000003 for strings, so an unset flag reads false and unset texts get
 * PrefsStore's defaults.
 */
package com.quasavan.callernamespeaker.data;

import android.content.Context;

import com.quasavan.callernamespeaker.preferences.PrefsStore;

public class CallSettings
{
	public static boolean isRepeatEnabled(Context context)
	{
		return (Boolean) PrefsStore.getPreference(10000001, "rpeate", context);
	}

	public static String getBeforeText(Context context)
	{
		return (String) PrefsStore.getPreference(10000003, "beforetext", context);
	}

	public static String getAfterText(Context context)
	{
		// When unset, this reads "Calling", the only call text with a non-empty default.
		return (String) PrefsStore.getPreference(10000003, "afetcaali", context);
	}

	public static boolean isSilentEnabled(Context context)
	{
		return (Boolean) PrefsStore.getPreference(10000001, "forSlient", context);
	}

	public static boolean isCallEnabled(Context context)
	{
		return (Boolean) PrefsStore.getPreference(10000001, "callenabledisable ", context);
	}
}
