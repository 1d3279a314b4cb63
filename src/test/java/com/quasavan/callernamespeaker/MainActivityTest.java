/*
 * Robolectric tests of the home screen. They cover its voice-data check and what each result
 * launches, the button to the call screen, the back-press dialog with its store link and exit, the
 * like and share actions, and how HomeViewGroup measures its children.
 */
package com.quasavan.callernamespeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;

import com.quasavan.callernamespeaker.viewgroup.HomeViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void homeScreenOpensItsScreensAndLeavesThroughTheExitDialog() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// On start the screen asks the engine to check its voice data and waits for the result.
		Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		// A failed check is answered by launching the voice-data installer.
		shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA,
				shadowOf(activity).getNextStartedActivity().getAction());

		activity.findViewById(R.id.btncall).performClick();
		assertEquals(CallActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog item opens a market URI and also dismisses the dialog.
		dialog.findViewById(R.id.dialogItemQuickLed).performClick();
		assertEquals(Uri.parse("market://details?id=com.quasavan.fastledtorch"),
				shadowOf(activity).getNextStartedActivity().getData());
		assertFalse(dialog.isShowing());

		activity.onBackPressed();
		// A second back press builds a new dialog, and its exit button finishes the activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogExitbutton).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void homeLayoutTakesItsSpecSizeAndGivesTheHeaderNoNegativeHeight() {
		HomeViewGroup home = new HomeViewGroup(RuntimeEnvironment.getApplication());
		View header = new View(home.getContext());
		home.addView(header, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		home.addView(new View(home.getContext()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
		// Width 300 is EXACTLY and height 100 is AT_MOST, and both come back as given with no
		// state bits.
		home.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
		assertEquals(300, home.getMeasuredWidthAndState());
		assertEquals(100, home.getMeasuredHeightAndState());
		// The header gets the height left after the 150-high child, 100 minus 150; the resulting
		// -50 is clamped to 0.
		assertEquals(0, header.getMeasuredHeight());
	}

	@Test
	public void passedVoiceCheckOpensNoInstaller() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		Intent started;
		// Drains every started activity and fails if any is the installer; starting none also
		// passes.
		while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
			assertFalse(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA.equals(started.getAction()));
		}
	}

	@Test
	public void likeFallsBackToTheWebPageWithoutAStoreAppAndShareSendsTheAppName() {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(
				"https://play.google.com/store/apps/details?id=com.quasavan.callernamespeaker"));
		// Only the web intent gets a resolver. With checkActivities on, an intent that nothing
		// resolves cannot start, so likeApp must end on the web page.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
		shadowOf(activity.getApplication()).checkActivities(true);
		((MainActivity) activity).likeApp(null);
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

		// Checking is turned off so the unresolved chooser intent can be recorded.
		shadowOf(activity.getApplication()).checkActivities(false);
		((MainActivity) activity).shareApp(null);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared text is the app name, a newline, then the same web page URI.
		assertEquals("Caller Name Speaker\n" + web.getDataString(),
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}
}
