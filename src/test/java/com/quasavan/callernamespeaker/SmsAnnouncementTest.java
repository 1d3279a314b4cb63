/*
 * Robolectric tests of the SMS path. A hex-encoded PDU is turned into bytes and sent as the
 * platform's SMS_RECEIVED broadcast, and the app decides whether to announce it. If it does, it
 * starts ReadTheMessage with the text to say, and that activity speaks the text and closes. Each
 * test has the fake contact Ann and SMS announcements switched on, and removes the contact files
 * afterwards.
 */
package com.quasavan.callernamespeaker;

import static org.junit.Assert.assertEquals;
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

import com.quasavan.callernamespeaker.preferences.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SmsAnnouncementTest {

	/**
	 * An SMS-DELIVER PDU from 5550100 whose body is "See you at 5".
	 */
	private static final String PDU = "00040781550501F00000620121310000000CD37219947FD741613AA806";

	/**
	 * The same SMS in two parts, "See you " and "at 5".
	 */
	private static final String[] LONG = {"00440781550501F00000620121310000000F0500032A0201A6E53228FFAE8300",
			"00440781550501F00000620121310000000B0500032A0202C274500D"};

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void removeContactFiles() {
		FakeContacts.removeFiles();
	}

	@Before
	public void setUp() {
		FakeContacts.install(new String[]{"1", "Ann", "555-0100"});
		// The key's trailing space is part of the string and must match exactly.
		PrefsStore.putPreference(true, 10000001, app, "SMScallenabledisable ");
	}

	/**
	 * Delivers the SMS as the phone does and returns the text that ReadTheMessage was started with.
	 */
	private String receive() {
		return receive(PDU);
	}

	private String receive(String... parts) {
		Object[] pdus = new Object[parts.length];
		for (int p = 0; p < parts.length; p++) {
			// Each pair of hex characters is parsed in base 16, and the cast keeps the low 8 bits,
			// so pairs above 7F become negative bytes; a part of 2n characters gives n bytes.
			byte[] pdu = new byte[parts[p].length() / 2];
			for (int i = 0; i < pdu.length; i++) {
				pdu[i] = (byte) Integer.parseInt(parts[p].substring(2 * i, 2 * i + 2), 16);
			}
			pdus[p] = pdu;
		}
		// pdus is an array of byte arrays, one per part of the message.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		// No started activity means the app chose not to announce, so null is returned.
		return started == null ? null : started.getStringExtra("MESSAGE");
	}

	private static ReadTheMessage read(String message) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadTheMessage.class).putExtra("MESSAGE", message);
		ReadTheMessage activity = Robolectric.buildActivity(ReadTheMessage.class, intent).setup().get();
		// The activity's engine is told it is ready, as a bound engine would report.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return activity;
	}

	@Test
	public void smsFromAContactIsSpokenAndTheReaderCloses() {
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		PrefsStore.putPreference(true, 10000001, app, "SMSReadeMesge");
		PrefsStore.putPreference(1.3f, 10000004, app, "Speed");
		String message = receive();
		// The default before text, the contact name and, with SMSReadeMesge set, the body are
		// joined with no spaces added.
		assertEquals("SMS FromAnnSee you at 5", message);
		// The two-part message gives the same text, so the parts are joined before announcing.
		assertEquals(message, receive(LONG));
		FakeContacts.storeMessage("contactSms", "555 0100", "Ann wrote");
		// A stored custom message replaces the whole text, body included.
		assertEquals("Ann wrote", receive());

		ReadTheMessage reader = read(message);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertEquals("SMS FromAnnSee you at 5", shadowOf(tts).getLastSpokenText());
		Bundle params = ReflectionHelpers.getField(tts, "mParams");
		// Speed 1.3 reaches the engine as rate 130.
		assertEquals(130, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reader.isFinishing());
		// Once the main looper runs, the reader finishes and shuts its engine down.
		assertTrue(shadowOf(tts).isShutdown());
	}

	@Test
	public void smsIsNotAnnouncedDuringACallInSilentModeOrWhenOff() {
		PrefsStore.putPreference(true, 10000001, app, "isOnCall");
		assertNull(receive());
		PrefsStore.putPreference(false, 10000001, app, "isOnCall");

		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		assertNull(receive());
		PrefsStore.putPreference(true, 10000001, app, "SMSforSlient");
		// The silent option lets the message through; SMSReadeMesge is unset here, so only the
		// before text and the name are said.
		assertEquals("SMS FromAnn", receive());

		PrefsStore.putPreference(false, 10000001, app, "SMScallenabledisable ");
		// With announcements off, nothing is started even though the silent option is still on.
		assertNull(receive());
	}

	@Test
	public void missingLanguageShowsTheToastAndSpeaksNothing() {
		read("SMS FromAnn");
		assertEquals("Text to Speech Data is failed", ShadowToast.getTextOfLatestToast());
		// Locale.US was not made available here, so the engine reports the language missing.
		assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
	}
}
