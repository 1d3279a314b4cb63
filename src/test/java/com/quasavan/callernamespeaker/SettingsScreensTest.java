/*
 * Robolectric tests that the call and SMS settings screens save every checkbox and text field as
 * soon as it changes. The saved values are read through CallSettings, SmsSettings or PrefsStore,
 * and a fresh screen must show them again. The call screen's main checkbox also starts MyService
 * when ticked and stops it when cleared, and each screen's customise action opens the contact list
 * for its own category.
 */
package com.quasavan.callernamespeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quasavan.callernamespeaker.data.CallSettings;
import com.quasavan.callernamespeaker.data.SmsSettings;
import com.quasavan.callernamespeaker.preferences.PrefsStore;
import com.quasavan.callernamespeaker.service.MyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	private static boolean checked(Activity activity, int id) {
		return ((CheckBox) activity.findViewById(id)).isChecked();
	}

	@Test
	public void callScreenSavesEachSettingStartsTheServiceAndShowsThemAgain() {
		CallActivity activity = Robolectric.buildActivity(CallActivity.class).setup().get();
		// Defaults on a fresh install are an empty before text, 'Calling' after, and announcements
		// off.
		assertEquals("", text(activity, R.id.editTextBefore));
		assertEquals("Calling", text(activity, R.id.editTextAfter));
		assertFalse(checked(activity, R.id.checkBox1));

		activity.findViewById(R.id.checkBox1).performClick();
		assertTrue(CallSettings.isCallEnabled(app));
		// Ticking starts MyService through a start request, which Robolectric records instead of
		// running.
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		activity.findViewById(R.id.checkBoxLowRing).performClick();
		activity.findViewById(R.id.checkBoxSilinet).performClick();
		activity.findViewById(R.id.checkBoxRpeat).performClick();
		((EditText) activity.findViewById(R.id.editTextBefore)).setText("Hello ");
		((EditText) activity.findViewById(R.id.editTextAfter)).setText(" rings");
		// Text fields are saved as they change, with no pause or button press before these
		// asserts.
		assertTrue(CallSettings.isSilentEnabled(app));
		assertTrue(CallSettings.isRepeatEnabled(app));
		// The lower-ringing box is read by its key setLworRinging straight from PrefsStore.
		assertTrue((Boolean) PrefsStore.getPreference(10000001, "setLworRinging", app));
		// Spaces typed at either end are kept, since the parts are joined without separators when
		// a call is announced.
		assertEquals("Hello ", CallSettings.getBeforeText(app));
		assertEquals(" rings", CallSettings.getAfterText(app));

		CallActivity again = Robolectric.buildActivity(CallActivity.class).setup().get();
		assertTrue(checked(again, R.id.checkBox1) && checked(again, R.id.checkBoxLowRing)
				&& checked(again, R.id.checkBoxSilinet) && checked(again, R.id.checkBoxRpeat));
		assertEquals("Hello ", text(again, R.id.editTextBefore));
		assertEquals(" rings", text(again, R.id.editTextAfter));

		// Clearing the box turns calls off and sends a stop request for the service.
		again.findViewById(R.id.checkBox1).performClick();
		assertFalse(CallSettings.isCallEnabled(app));
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		again.customizeMessage(null);
		Intent list = shadowOf(again).getNextStartedActivity();
		assertEquals(SelectedContactsListActivity.class.getName(), list.getComponent().getClassName());
		// The contactCategory extra picks the call list; the SMS screen passes contactSms.
		assertEquals("contactCall", list.getStringExtra("contactCategory"));
	}

	@Test
	public void smsScreenSavesEachSettingAndShowsThemAgain() {
		SmsActivity activity = Robolectric.buildActivity(SmsActivity.class).setup().get();
		// The SMS screen's defaults differ: 'SMS From' before and an empty after text.
		assertEquals("SMS From", text(activity, R.id.editTextBefore));
		assertEquals("", text(activity, R.id.editTextAfter));
		assertFalse(checked(activity, R.id.checkBox1));

		activity.findViewById(R.id.checkBox1).performClick();
		activity.findViewById(R.id.checkBoxReadContent).performClick();
		activity.findViewById(R.id.checkBoxSilinet).performClick();
		((EditText) activity.findViewById(R.id.editTextBefore)).setText("Message from ");
		((EditText) activity.findViewById(R.id.editTextAfter)).setText(": ");
		assertTrue(SmsSettings.isSmsCallEnabled(app));
		assertTrue(SmsSettings.isSmsReadEnabled(app));
		assertTrue(SmsSettings.isSmsSilentEnabled(app));
		assertEquals("Message from ", SmsSettings.getSmsBeforeText(app));
		assertEquals(": ", SmsSettings.getSmsAfterText(app));

		SmsActivity again = Robolectric.buildActivity(SmsActivity.class).setup().get();
		assertTrue(checked(again, R.id.checkBox1) && checked(again, R.id.checkBoxReadContent)
				&& checked(again, R.id.checkBoxSilinet));
		assertEquals("Message from ", text(again, R.id.editTextBefore));
		assertEquals(": ", text(again, R.id.editTextAfter));

		again.findViewById(R.id.checkBoxReadContent).performClick();
		assertFalse(SmsSettings.isSmsReadEnabled(app));

		again.customizeMessage(null);
		assertEquals("contactSms", shadowOf(again).getNextStartedActivity().getStringExtra("contactCategory"));
	}
}
