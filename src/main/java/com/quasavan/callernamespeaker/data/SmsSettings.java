/*
 * Typed readers for the SMS announcement preferences, mirroring CallSettings: booleans read false
 * when unset, the before text reads "SMS From" unless set, and the after text reads empty.
 */
package com.quasavan.callernamespeaker.data;

import android.content.Context;

import com.quasavan.callernamespeaker.preferences.PrefsStore;

public class SmsSettings
{

	public static boolean isSmsSilentEnabled(Context context)
	{
		return (Boolean) PrefsStore.getPreference(10000001, "SMSforSlient", context);
	}

	public static boolean isSmsCallEnabled(Context context)
	{
		return (Boolean) PrefsStore.getPreference(10000001, "SMScallenabledisable ", context);
	}

	/**
	 * When true, the message body is appended to the spoken announcement.
	 */
	public static boolean isSmsReadEnabled(Context context)
	{
		return (Boolean) PrefsStore.getPreference(10000001, "SMSReadeMesge", context);
	}

	public static String getSmsBeforeText(Context context)
	{
		return (String) PrefsStore.getPreference(10000003, "SMSbeforetext", context);
	}

	public static String getSmsAfterText(Context context)
	{
		return (String) PrefsStore.getPreference(10000003, "SMSafetcaali", context);
	}
}
