/*
 * In onCreate the screen sets up a transparent full-screen window, reads the "MESSAGE" extra and
 * creates the TextToSpeech engine. Speaking starts only from onInit. After a successful init and
 * an accepted US English locale, it registers a completion listener, applies the stored pitch and
 * rate, and then speaks. Any init or language failure shows a short toast and finishes. The
 * overridden finish also stops and shuts down the engine, so every path that ends the screen
 * releases it.
 */
package com.quasavan.callernamespeaker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.speech.tts.TextToSpeech.OnUtteranceCompletedListener;
import android.speech.tts.UtteranceProgressListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.quasavan.callernamespeaker.data.SpeechLevels;
import com.quasavan.callernamespeaker.preferences.PrefsStore;

import java.util.HashMap;
import java.util.Locale;

/**
 * Invisible, non-touchable screen that speaks the "MESSAGE" extra once and finishes itself when
 * speech completes or fails.
 */
public class ReadTheMessage extends Activity implements SpeechLevels {

	/**
	 * Created in initTts and released in finish; speakMessage and applyVoiceSettings run only
	 * after onInit has succeeded.
	 */
	private TextToSpeech tts = null;
	private String message = "";

	/**
	 * QUEUE_FLUSH drops anything the engine still had queued. Both branches give the utterance an
	 * ID, because the engine reports progress to the listeners only for utterances that have one.
	 */
	@SuppressLint("NewApi")
	private void speakMessage(String message) {

		// The four-argument speak overload exists from Lollipop (API 21); older versions take the
		// ID in a params map.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

			HashMap<String, String> params = new HashMap<>();

			params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "done1");

			tts.speak(message, TextToSpeech.QUEUE_FLUSH, params);

		} else {

			tts.speak(message, TextToSpeech.QUEUE_FLUSH, null, "utteranceId");
		}
	}

	private void initTts() {

		tts = new TextToSpeech(this, new OnInitListener() {

			@Override
			public void onInit(int status) {

				if (status == TextToSpeech.SUCCESS) {

					int result = tts.setLanguage(Locale.US);

					// Missing voice data or an unsupported language ends the screen without
					// speaking.
					if (result == TextToSpeech.LANG_MISSING_DATA
							|| result == TextToSpeech.LANG_NOT_SUPPORTED) {

						String disc = "Text to Speech Data is failed";

						Toast.makeText(getApplicationContext(), disc,
								Toast.LENGTH_SHORT).show();

						finish();

					} else {

						// The listener is set before speaking, so the end of this utterance is
						// seen and finishes the screen.
						setUtteranceListener();

						applyVoiceSettings();

						speakMessage(message);
					}

				} else {

					String disc = "Text to Speech service is failed";

					Toast.makeText(getApplicationContext(), disc,
							Toast.LENGTH_SHORT).show();

					finish();
				}
			}
		});
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	private void setUtteranceListener() {

		// UtteranceProgressListener exists from API 15; below that the legacy completed listener
		// is tried, and the progress listener is the fallback if that throws.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

			try {

				setLegacyUtteranceListener();

			} catch (Exception e) {

				setUtteranceProgressListener();
			}
		} else {

			setUtteranceProgressListener();
		}
	}

	/**
	 * Returning false without calling super drops every touch, so nothing on this screen reacts to
	 * taps.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {

		// super.finish runs first, then the engine is stopped and shut down; finish is reached
		// from onDone, onError, the legacy listener or a failed init.
		super.finish();

		if (tts != null) {

			tts.stop();

			tts.shutdown();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		Window window = getWindow();

		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		message = getIntent().getStringExtra("MESSAGE");

		initTts();
	}

	public void applyVoiceSettings() {

		// Both casts expect Float values stored under "pitch" and "Speed" with type code 10000004.
		float pitch = (Float) PrefsStore.getPreference(
				10000004, "pitch",
				getApplicationContext());

		float rate = (Float) PrefsStore.getPreference(
				10000004, "Speed",
				getApplicationContext());

		tts.setPitch(pitch);
		tts.setSpeechRate(rate);
	}

	@SuppressLint("NewApi")
	private void setUtteranceProgressListener() {

		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

			@Override
			public void onStart(String s) {

			}

			@Override
			public void onError(String s) {

				// An error ends the screen just as completion does.
				finish();
			}

			@Override
			public void onDone(String s) {

				finish();
			}
		});
	}

	private void setLegacyUtteranceListener() {

		tts.setOnUtteranceCompletedListener(new OnUtteranceCompletedListener() {

			@Override
			public void onUtteranceCompleted(String uttId) {

				finish();
			}
		});
	}
}
