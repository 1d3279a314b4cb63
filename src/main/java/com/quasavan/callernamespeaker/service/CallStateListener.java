/*
 * Announces an incoming caller by speech and undoes its side effects when the call is answered or
 * ends. onCallStateChanged drives everything: ringing saves the ring volume and starts a
 * TextToSpeech engine. The engine's asynchronous onInit lowers the volume, applies pitch and rate,
 * and speaks either the contact's custom message or the before text, name and after text. With
 * repeat on, each finished utterance calls speakAfterCall, so speech loops until off-hook or idle
 * clears repeatEnabled, shuts the engine down and restores the volume. The isOnCall preference is
 * shared with MyBroadcastReceiver, which holds back SMS announcements while it is true.
 */
package com.quasavan.callernamespeaker.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.PhoneLookup;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.quasavan.callernamespeaker.data.AppUtils;
import com.quasavan.callernamespeaker.data.CallSettings;
import com.quasavan.callernamespeaker.data.SpeechLevels;
import com.quasavan.callernamespeaker.preferences.PrefsStore;

import java.util.HashMap;
import java.util.Locale;

public class CallStateListener extends PhoneStateListener implements SpeechLevels
{
	/**
	 * True only between ringing and the next off-hook or idle; onInit checks it because the engine
	 * may finish starting after the call was answered.
	 */
	private boolean callActive;
	private Context context;
	/**
	 * Ring volume read before speech starts; it is restored only when volumeAdjusted shows it was
	 * lowered.
	 */
	private int savedVolume = -1;
	private TextToSpeech tts;
	private boolean volumeAdjusted;
	private boolean repeatEnabled;
	/**
	 * Caller number kept for speakAfterCall, which runs from the utterance listener.
	 */
	private String phoneNumber;


	public CallStateListener(Context pContext)
	{
		context = pContext;
	}

	//Volume controller for normal mode
	private void setVoiceVolume(Context context, int volume)
	{
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		if (!isSilentMode())
		{
			audio.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
		}
	}

	//init text to speech
	private void initTts(final Context context, final String number)
	{
		//init text to speech
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener()
		{
			@Override
			public void onInit(int status)
			{
				if (status == TextToSpeech.SUCCESS)
				{
					// Ring volume drops to 1 so the name is heard over the ringtone; the earlier
					// level was saved before initTts. Not once the call was answered or ended.
					if (callActive && isAdjustVolumeEnabled())
					{
						volumeAdjusted = true;
						setVoiceVolume(context, 1);
					}

					// Stored at this point so the repeat path sees the number of the call this
					// engine was created for.
					phoneNumber = number;
					//load speak Repeat preferences
					loadRepeatFlag(context);

					// Only US English is requested; if its data is missing or unsupported, a toast
					// is shown and nothing is spoken.
					int result = tts.setLanguage(Locale.US);

					if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
					{
						Toast.makeText(context, "Text to Speech Data is failed", Toast.LENGTH_SHORT).show();
					}
					else
					{
						setUtteranceListener(context);
						applySpeechSettings();
						String afterText = CallSettings.getAfterText(context);
						String beforeText = CallSettings.getBeforeText(context);
						String contactName = getContactName(number, context);

						// The call may have been answered while the engine was starting; in that
						// case nothing is spoken.
						if (callActive)
						{
							String msgWhole;
							String customMessage = AppUtils.findCustomMessage(context, number, "contactCall");
							if (!TextUtils.isEmpty(customMessage))
							{
								msgWhole = customMessage;
							}
							else
							{
								// Example with defaults: an empty before text, contact name N and
								// "Calling" give N directly followed by Calling, with no space
								// added here.
								msgWhole = beforeText + contactName + afterText;
							}

							speak(msgWhole);
						}
					}
				}
				else
				{
					Toast.makeText(context, "Text to Speech service is failed", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void speak(String msgWhole)
	{
		//seek low ver
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "done1");

			// QUEUE_FLUSH drops anything still queued, so each repeat replaces earlier speech
			// instead of stacking after it.
			tts.speak(msgWhole, TextToSpeech.QUEUE_FLUSH, params);
		}
		else
		{
			tts.speak(msgWhole, TextToSpeech.QUEUE_FLUSH, null, "utteranceId");
		}
	}


	private void saveVolume()
	{
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		savedVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	private void setUtteranceListener(final Context context)
	{
		// UtteranceProgressListener exists from API 15, so older versions use the completion
		// listener and fall back to the progress listener if that throws.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		{
			try
			{
				setLegacyUtteranceListener(context);
			}
			catch (Exception e)
			{
				setProgressListener(context);
			}
		}
		else
		{
			setProgressListener(context);
		}
	}

	private void setLegacyUtteranceListener(final Context context)
	{
		tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener()
		{
			@Override
			public void onUtteranceCompleted(String utteranceId)
			{
				if (repeatEnabled)
				{
					speakAfterCall(context);
				}
			}
		});
	}

	private boolean isSilentMode()
	{
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		if (audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT || audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
		{
			return true;
		}

		return false;
	}

	@SuppressLint("NewApi")
	private void setProgressListener(final Context context)
	{
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener()
		{
			@Override
			public void onStart(String utteranceId)
			{

			}

			@Override
			public void onError(String utteranceId)
			{

			}

			@Override
			public void onDone(String utteranceId)
			{
				if (repeatEnabled)
				{
					speakAfterCall(context);
				}
			}
		});
	}

	//check for volume adjust
	private boolean isAdjustVolumeEnabled()
	{
		// Reads false when unset, so the ring volume is lowered only after this option has been
		// turned on.
		Object data = PrefsStore.getPreference(10000001, "setLworRinging", context);
		return (Boolean) data;
	}

	//speak the announcement again after an utterance has finished
	private void speakAfterCall(Context context)
	{
		String afterText = CallSettings.getAfterText(context);
		String beforeText = CallSettings.getBeforeText(context);
		String contactName = getContactName(phoneNumber, context);
		String msgWhole;
		String customMessage = AppUtils.findCustomMessage(context, phoneNumber, "contactCall");

		if (!TextUtils.isEmpty(customMessage))
		{
			msgWhole = customMessage;
		}
		else
		{
			msgWhole = beforeText + contactName + afterText;

		}
		speak(msgWhole);
	}

	public String getContactName(String phoneNumber, Context context)
	{
		// Looks up the display name through PhoneLookup; when no row matches, the number itself is
		// returned, so the announcement always has a subject.
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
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

		return phoneNumber;
	}

	public void applySpeechSettings()
	{

		float pitch = (Float) PrefsStore.getPreference(10000004, "pitch", context);
		float speed = (Float) PrefsStore.getPreference(10000004, "Speed", context);

		tts.setPitch(pitch);
		tts.setSpeechRate(speed);
	}

	protected void loadRepeatFlag(Context context)
	{
		boolean repeat = CallSettings.isRepeatEnabled(context);
		if (repeat == true)
		{
			repeatEnabled = true;
		}
		else
		{
			repeatEnabled = false;
		}
	}

	//call state Listener
	@Override
	public void onCallStateChanged(int state, String incomingNumber)
	{
		super.onCallStateChanged(state, incomingNumber);

		// With the silent option off in silent or vibrate mode ringing is ignored; answer and
		// hang-up still end the call.
		if (state == TelephonyManager.CALL_STATE_RINGING && !CallSettings.isSilentEnabled(context) && isSilentMode())
		{
			return;
		}

		if (state == TelephonyManager.CALL_STATE_RINGING)
		{

			// A second ringing while the flag is already set is not announced and does not
			// overwrite the saved volume.
			if (!(Boolean) PrefsStore.getPreference(10000001, "isOnCall", context))
			{
				PrefsStore.putPreference(true, 10000001, context, "isOnCall");
				callActive = true;

				if (CallSettings.isCallEnabled(context))
				{
					// Saved before the engine starts, because onInit may lower the volume to 1.
					saveVolume();
					initTts(context, incomingNumber);
				}
			}
		}
		else if (state == TelephonyManager.CALL_STATE_OFFHOOK)
		{
			// Answering keeps the flag true, so SMS announcements stay held back during the call.
			PrefsStore.putPreference(true, 10000001, context, "isOnCall");
			callActive = false;

			if (CallSettings.isCallEnabled(context))
			{

				repeatEnabled = false;

				if (tts != null)
				{
					// repeatEnabled was cleared just before, so a completion callback arriving now
					// does not start another round.
					tts.stop();
					tts.shutdown();
				}

				if (volumeAdjusted)
				{
					// volumeAdjusted is set only after saveVolume has run, so a real level is
					// restored here, never the initial -1.
					setVoiceVolume(context, savedVolume);
					volumeAdjusted = false;
				}
			}
		}
		else if (state == TelephonyManager.CALL_STATE_IDLE)
		{
			// Idle clears the flag, which lets the next ringing be announced and lets SMS
			// announcements resume.
			PrefsStore.putPreference(false, 10000001, context, "isOnCall");
			callActive = false;

			if (CallSettings.isCallEnabled(context))
			{

				repeatEnabled = false;

				if (tts != null)
				{
					tts.stop();
					tts.shutdown();
				}

				if (volumeAdjusted)
				{
					setVoiceVolume(context, savedVolume);
					volumeAdjusted = false;

				}
			}
		}
	}
}
