/*
 * Handles two broadcasts: after boot it starts MyService, and for an incoming SMS it decides
 * whether to announce and passes the text to ReadTheMessage in the MESSAGE extra. The decision
 * uses the ringer mode, the SMS settings and the isOnCall flag kept by CallStateListener, so no
 * SMS is announced during a call. The text is the contact's custom message from the contactSms
 * list if one is set; otherwise it is the before text, sender name and after text, plus the body
 * when reading is enabled.
 */
package com.quasavan.callernamespeaker.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.quasavan.callernamespeaker.ReadTheMessage;
import com.quasavan.callernamespeaker.data.AppUtils;
import com.quasavan.callernamespeaker.data.SmsSettings;
import com.quasavan.callernamespeaker.data.SpeechLevels;
import com.quasavan.callernamespeaker.preferences.PrefsStore;

public class MyBroadcastReceiver extends BroadcastReceiver implements SpeechLevels
{
	private Context appContext;

	/**
	 * Same lookup as in CallStateListener: the display name if the provider has a match, otherwise
	 * the number unchanged.
	 */
	private String getContactName(String number, Context context)
	{
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = context.getContentResolver().query(uri, new String[]{PhoneLookup.DISPLAY_NAME}, null, null, null);
		String contactName = "";

		if (cursor.moveToFirst())
		{
			contactName = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
		}

		cursor.close();

		if (!contactName.equals(""))
		{
			return contactName;
		}

		return number;
	}


	private void handleSms(Intent intent, Context context)
	{
		Bundle bundle = intent.getExtras();           //---get the SMS message passed in---

		//---retrieve the SMS message received--- and convert it to SmsMessage
		Object[] pdus = (Object[]) bundle.get("pdus");
		// A long SMS comes in several PDUs; the sender is read from the first, the body from all.
		SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdus[0]);
		String messageBody = msg.getDisplayMessageBody();
		for (int i = 1; i < pdus.length; i++)
		{
			messageBody += SmsMessage.createFromPdu((byte[]) pdus[i]).getDisplayMessageBody();
		}

		String beforeText = SmsSettings.getSmsBeforeText(context);
		String afterText = SmsSettings.getSmsAfterText(context);
		// The sender comes from the first PDU; when it is null, the spoken name stays empty.
		String senderNumber = msg.getDisplayOriginatingAddress();

		String contactName = "";

		if (senderNumber != null)
		{
			contactName = getContactName(senderNumber, context);
		}

		String msgWhole = "";
		String customMessage = AppUtils.findCustomMessage(context, senderNumber, "contactSms");

		if (!TextUtils.isEmpty(customMessage))
		{
			msgWhole = customMessage;
		}
		else
		{
			if (SmsSettings.isSmsReadEnabled(context))
			{
				msgWhole = beforeText + contactName + afterText + messageBody;
			}
			else
			{
				msgWhole = beforeText + contactName + afterText;
			}
		}

		Intent i = new Intent();
		i.setClass(context, ReadTheMessage.class);
		i.putExtra("MESSAGE", msgWhole);
		// NEW_TASK is required to start an activity from a receiver's context;
		// EXCLUDE_FROM_RECENTS keeps that activity out of the recent apps list.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(i);
	}

	private boolean isOnCall(Context context)
	{
		return (Boolean) PrefsStore.getPreference(10000001, "isOnCall", context);
	}

	private boolean isSilentMode(Context context)
	{
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		if (audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT || audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
		{
			return true;
		}
		return false;
	}

	@Override
	public void onReceive(final Context context, Intent intent)
	{
		appContext = context;

		// Handle boot completion and incoming SMS
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
		{
			Intent i = new Intent(context, MyService.class);
			context.startService(i);
		}

		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
		{
			// In silent or vibrate mode, messages are announced only when the SMS silent option is
			// on.
			if (isSilentMode(context) && !SmsSettings.isSmsSilentEnabled(context))
			{
				return;
			}

			// isOnCall stays true from ringing through off-hook, so messages arriving then are
			// dropped rather than queued.
			if (SmsSettings.isSmsCallEnabled(context) && !isOnCall(context))
			{
				handleSms(intent, context);
			}
		}
	}
}
