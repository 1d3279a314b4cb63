/*
 * Robolectric tests of the voice settings screen. Pitch and speed are each picked from a popup
 * radio group, saved as a float, shown through the row's image and arrow, and used when the sample
 * text is spoken. A new screen must show the saved choices again.
 */
package com.quasavan.callernamespeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quasavan.callernamespeaker.preferences.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private static int image(Activity activity, int id) {
		// Returns the drawable resource id the image was built from, so the test can tell which
		// picture is shown.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static RadioGroup openPopup(Activity activity, int row) {
		activity.findViewById(row).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Both popups carry their radio group under the same radioGroupspeed id.
		return (RadioGroup) popup.getContentView().findViewById(R.id.radioGroupspeed);
	}

	private static float saved(String key) {
		return (Float) PrefsStore.getPreference(10000004, key, RuntimeEnvironment.getApplication());
	}

	@Test
	public void chosenPitchAndSpeedAreSavedShownAndSpoken() {
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Caller Name Speaker", ((EditText) activity.findViewById(R.id.editText1)).getText().toString());
		assertEquals(R.drawable.me, image(activity, R.id.imageViewPeechText));

		RadioGroup pitch = openPopup(activity, R.id.imageView1SpinnerPeech);
		// Opening a popup flips its row's arrow to arrowup; choosing a button closes the popup and
		// sets the arrow back.
		assertEquals(R.drawable.arrowup, image(activity, R.id.imageViewArrow));
		// Before any choice, the pitch popup checks miduium.
		assertEquals(R.id.miduium, pitch.getCheckedRadioButtonId());
		((RadioButton) pitch.findViewById(R.id.heigh)).performClick();
		assertEquals(R.drawable.hi, image(activity, R.id.imageViewPeechText));
		assertEquals(R.drawable.arrow, image(activity, R.id.imageViewArrow));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		RadioGroup speed = openPopup(activity, R.id.imageView1Spinner);
		((RadioButton) speed.getChildAt(4)).performClick();
		assertEquals(R.drawable.vh, image(activity, R.id.imageViewSpeedText));
		assertEquals(R.drawable.arrow, image(activity, R.id.imageViewSpeedArro));

		// Reopening the pitch popup checks the button saved before.
		assertEquals(R.id.heigh, openPopup(activity, R.id.imageView1SpinnerPeech).getCheckedRadioButtonId());

		activity.findViewById(R.id.imageViewsetting).performClick();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertEquals("Caller Name Speaker", shadowOf(tts).getLastSpokenText());
		Bundle params = ReflectionHelpers.getField(tts, "mParams");
		// For both pitch and rate, the engine gets the saved float times 100, cast to int,
		// whatever value heigh and the fifth speed button store.
		assertEquals((int) (saved("pitch") * 100), params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
		assertEquals((int) (saved("Speed") * 100), params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));

		// A fresh screen reads the saved choices back into both images.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(R.drawable.hi, image(again, R.id.imageViewPeechText));
		assertEquals(R.drawable.vh, image(again, R.id.imageViewSpeedText));
	}

	@Test
	public void emptyTextIsNotSpoken() {
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) activity.findViewById(R.id.editText1)).setText("");
		activity.findViewById(R.id.imageViewsetting).performClick();
		// The engine exists, but empty text is never handed to it.
		assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
	}
}
