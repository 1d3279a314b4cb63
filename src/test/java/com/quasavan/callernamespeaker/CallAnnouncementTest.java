/*
 * Robolectric tests that follow a call from the settings screen or a boot broadcast into
 * MyService. They feed call states through the shadow TelephonyManager, then check what the shadow
 * text-to-speech engine said, with which pitch and rate, and what became of the ring volume and
 * the isOnCall flag. Each test stores its settings first, starts the service, and only then
 * changes the call state. All tests share the single fake contact Ann at 555-0100 and remove the
 * contact files afterwards.
 */
package com.quasavan.callernamespeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import com.quasavan.callernamespeaker.preferences.PrefsStore;
import com.quasavan.callernamespeaker.service.MyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CallAnnouncementTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	private final TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

	@Before
	public void setUp() {
		// Makes Locale.US available to the shadow engine; the SMS test that leaves this out gets
		// the missing-language toast instead of speech.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		FakeContacts.install(new String[]{"1", "Ann", "555-0100"});
	}

	@After
	public void removeContactFiles() {
		FakeContacts.removeFiles();
	}

	/**
	 * Ticks "announce calls" on the call screen and runs the service it starts.
	 */
	private void startService() {
		CallActivity screen = Robolectric.buildActivity(CallActivity.class).setup().get();
		screen.findViewById(R.id.checkBox1).performClick();
		// Robolectric records the start request but does not run the service, so the service is
		// built from the recorded intent and taken through onCreate, which registers the call
		// listener, and then onStartCommand.
		Robolectric.buildService(MyService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
	}

	private void set(String key, boolean value) {
		PrefsStore.putPreference(value, 10000001, app, key);
	}

	/**
	 * Sets the phone's call state; a text-to-speech engine started by it reports itself ready, as
	 * the phone's engine does once bound.
	 */
	private void callState(int state, String number) {
		TextToSpeech before = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(phone).setCallState(state, number);
		shadowOf(Looper.getMainLooper()).idle();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Only an engine created by this state change gets onInit, so a repeated RINGING that
		// reuses the running engine is not initialised a second time.
		if (tts != before) {
			shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		}
	}

	private static String spoken() {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Null when no engine was ever created, which is how a call that was not announced shows
		// up.
		return tts == null ? null : shadowOf(tts).getLastSpokenText();
	}

	@Test
	public void ringingCallerIsAnnouncedAtTheSavedVoice() {
		PrefsStore.putPreference("Call from ", 10000003, app, "beforetext");
		PrefsStore.putPreference(1.5f, 10000004, app, "pitch");
		PrefsStore.putPreference(0.7f, 10000004, app, "Speed");
		startService();

		callState(TelephonyManager.CALL_STATE_RINGING, "555-0100");
		// The before text, the contact name looked up through FakeContacts and the default after
		// text are joined with no spaces added.
		assertEquals("Call from AnnCalling", spoken());
		Bundle params = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
		// The saved floats reach the engine's mParams bundle scaled by 100: pitch 1.5 gives 150
		// and speed 0.7 gives 70.
		assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
		assertEquals(70, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
	}

	@Test
	public void bootStartsTheServiceThatAnnouncesCalls() {
		set("callenabledisable ", true);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MyService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);

		callState(TelephonyManager.CALL_STATE_RINGING, "555-0100");
		assertEquals("AnnCalling", spoken());
	}

	@Test
	public void customMessageOrNumberAndOneAnnouncementACall() {
		// Stored as '555 0199' while the caller shows '+1 555-0199', so the match needs neither
		// the same formatting nor the country code.
		FakeContacts.storeMessage("contactCall", "555 0199", "The boss calls");
		startService();

		callState(TelephonyManager.CALL_STATE_RINGING, "+1 555-0199");
		assertEquals("The boss calls", spoken());
		callState(TelephonyManager.CALL_STATE_IDLE, "");
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());

		callState(TelephonyManager.CALL_STATE_RINGING, "5550123");
		TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// A number with no contact and no custom message is spoken as given, followed by the
		// default after text.
		assertEquals("5550123Calling", spoken());
		callState(TelephonyManager.CALL_STATE_RINGING, "5550123");
		// A second RINGING for the same call makes no new engine and says nothing more.
		assertEquals(first, ShadowTextToSpeech.getLastTextToSpeechInstance());
		assertEquals(1, shadowOf(first).getSpokenTextList().size());
	}

	@Test
	public void lowerRingingAndRepeatLastUntilAnswered() {
		set("setLworRinging", true);
		set("rpeate", true);
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		startService();

		callState(TelephonyManager.CALL_STATE_RINGING, "555-0100");
		// runOneTask steps the posted work one task at a time; twenty steps are enough for the
		// repeat option to speak more than twice.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		int said = shadowOf(tts).getSpokenTextList().size();
		assertTrue(said > 2);
		// Lowering dropped the ring stream from 5 to 1.
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
		// Answering restored the ring volume to 5 and stopped the repeats, so the spoken count
		// stays where it was.
		assertEquals(said, shadowOf(tts).getSpokenTextList().size());
	}

	@Test
	public void answerBeforeTheEngineStartsOrAfterMutingEndsTheCall() {
		set("setLworRinging", true);
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		startService();

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "555-0100");
		TextToSpeech late = ShadowTextToSpeech.getLastTextToSpeechInstance();
		callState(TelephonyManager.CALL_STATE_OFFHOOK, "");
		// This onInit arrives after the call was answered, and it must not lower the ring volume,
		// which stays at 5.
		shadowOf(late).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
		callState(TelephonyManager.CALL_STATE_IDLE, "");

		callState(TelephonyManager.CALL_STATE_RINGING, "555-0100");
		// Switching to vibrate while ringing, then going idle, must still leave isOnCall false.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		callState(TelephonyManager.CALL_STATE_IDLE, "");
		assertFalse((Boolean) PrefsStore.getPreference(10000001, "isOnCall", app));
	}

	@Test
	public void silentPhoneAnnouncesOnlyWithTheSilentOption() {
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		startService();
		callState(TelephonyManager.CALL_STATE_RINGING, "555-0100");
		// With the phone on vibrate and no forSlient setting, no engine is created at all.
		assertNull(spoken());

		set("forSlient", true);
		// forSlient is set after the service started and still takes effect on the next ring, so
		// it need not be set before the service starts.
		callState(TelephonyManager.CALL_STATE_RINGING, "555-0100");
		assertEquals("AnnCalling", spoken());
	}
}
