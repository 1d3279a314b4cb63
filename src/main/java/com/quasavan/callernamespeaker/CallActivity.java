/*
 * Screen for the spoken-caller-name settings. Four checkboxes and two text fields are read from
 * PrefsStore when the screen opens and written back to it as the user changes them. A checkbox
 * click saves its boolean at once, and the call checkbox also starts or stops MyService. The two
 * text fields save their whole text on every change under the keys "beforetext" and "afetcaali".
 * Each load method must use the same key string and type code as its matching save, or a saved
 * setting is not read back. A banner and an interstitial ad are also requested when the screen is
 * created.
 */
package com.quasavan.callernamespeaker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quasavan.callernamespeaker.data.AppUtils;
import com.quasavan.callernamespeaker.data.SpeechLevels;
import com.quasavan.callernamespeaker.preferences.PrefsStore;
import com.quasavan.callernamespeaker.service.MyService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class CallActivity extends Activity implements SpeechLevels {

	/**
	 * Bound in onCreate; each is saved by its click listener and restored by one of the load
	 * methods.
	 */
	private CheckBox callCheckBox, silentCheckBox, lowRingCheckBox,
			repeatCheckBox;
	/**
	 * Both are bound during onCreate, beforeEditText through bindBeforeTextWatcher, and each saves
	 * its text on every change.
	 */
	private EditText beforeEditText, afterEditText;

	/**
	 * Ads variables
	 */
	private InterstitialAd interstitialAd;

	/**
	 * Public with one View parameter, the form a layout android:onClick handler needs; it opens
	 * the contact list for the call category.
	 */
	public void customizeMessage(View view) {

		Intent intent = new Intent(getApplicationContext(),
				SelectedContactsListActivity.class);

		// SelectedContactsListActivity uses this value as the name of the file its chosen contacts
		// are stored in, and for contacts added there it builds the default message "<name> is
		// Calling".
		intent.putExtra("contactCategory", "contactCall");

		startActivity(intent);
	}

	private void loadAfterText() {
		Object afterObj = PrefsStore.getPreference(10000003,
				"afetcaali", getApplication());

		// The cast expects a String stored under this key with type code 10000003, the same pair
		// the after-text watcher writes.
		String afterString = (String) afterObj;

		// afterEditText already has its watcher at this point, so this setText fires onTextChanged
		// and writes the same text back under the same key.
		afterEditText.setText(afterString.toString());
	}

	private void loadBeforeText() {
		Object beforeObj = PrefsStore.getPreference(10000003,
				"beforetext", getApplication());

		String beforeString = (String) beforeObj;

		beforeEditText.setText(beforeString.toString());
	}

	private void loadCallEnabled() {

		// The key ends in a space; toggleCallService writes this exact string, so the two must
		// change together.
		Object isCallEnabledObj = PrefsStore.getPreference(
				10000001, "callenabledisable ",
				getApplication());
		// Unboxing expects a Boolean stored under this key.
		boolean isCallEnabled = (Boolean) isCallEnabledObj;
		if (isCallEnabled) {
			callCheckBox.setChecked(true);
		} else {
			callCheckBox.setChecked(false);
		}
	}

	private void loadLowRingSetting() {
		Object lowRingObj = PrefsStore.getPreference(
				10000001, "setLworRinging", getApplication());
		boolean lowRing = (Boolean) lowRingObj;
		if (lowRing) {
			lowRingCheckBox.setChecked(true);
		} else {
			lowRingCheckBox.setChecked(false);
		}
	}

	private void loadRepeatSetting() {
		Object repeatObj = PrefsStore.getPreference(
				10000001, "rpeate", getApplication());
		boolean repeat = (Boolean) repeatObj;
		if (repeat) {
			repeatCheckBox.setChecked(true);
		} else {
			repeatCheckBox.setChecked(false);
		}
	}

	private void loadSilentSetting() {
		Object silenceObj = PrefsStore.getPreference(
				10000001, "forSlient", getApplication());
		boolean silence = (Boolean) silenceObj;
		if (silence) {
			silentCheckBox.setChecked(true);
		} else {
			silentCheckBox.setChecked(false);
		}
	}

	/**
	 * Requests a banner and an interstitial with one shared request; both arrive later through the
	 * listeners set below.
	 */
	private void setupAds() {

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));

		// Marks the emulator as a test device for this request.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

		final AdView banner = new AdView(this);

		banner.setAdSize(AdSize.BANNER);
		banner.setAdUnitId(getResources().getString(R.string.banner_ad_id));
		banner.loadAd(adRequest);

		final LinearLayout bannerLayout = (LinearLayout) this
				.findViewById(R.id.bannerLayout);

		// The banner goes into bannerLayout only once an ad has loaded, and removeAllViews runs
		// first so the layout holds just this banner.
		banner.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {

				super.onAdLoaded();

				if (bannerLayout != null && banner != null) {

					bannerLayout.removeAllViews();

					bannerLayout.addView(banner);
				}
			}

		});

		interstitialAd.loadAd(adRequest);

		// The interstitial is shown as soon as it loads, but only while the app is in the
		// foreground, so an ad arriving after the user has left is not shown.
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {

				if (AppUtils.isAppInForeground(CallActivity.this,
						getPackageName())) {

					showInterstitial();
				}
			}
		});
	}

	private void bindBeforeTextWatcher() {
		beforeEditText = (EditText) this.findViewById(R.id.editTextBefore);
		// Every change saves the full current text, so after any edit the stored value matches the
		// field.
		beforeEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				PrefsStore.putPreference(beforeEditText.getText().toString(),
						10000003, getApplicationContext(),
						"beforetext");
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_call);

		setupAds();

		callCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		// An OnClickListener rather than a checked-change listener, so the setChecked calls in the
		// load methods neither save anything nor start or stop the service; the same holds for the
		// three boxes below.
		callCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				toggleCallService();
			}
		});

		lowRingCheckBox = (CheckBox) findViewById(R.id.checkBoxLowRing);
		lowRingCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				saveLowRingSetting();
			}
		});

		silentCheckBox = (CheckBox) findViewById(R.id.checkBoxSilinet);
		silentCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveSilentSetting();
			}
		});

		repeatCheckBox = (CheckBox) findViewById(R.id.checkBoxRpeat);
		repeatCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveRepeatSetting();
			}
		});

		afterEditText = (EditText) findViewById(R.id.editTextAfter);
		afterEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				PrefsStore.putPreference(afterEditText.getText().toString(),
						10000003, getApplicationContext(),
						"afetcaali");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Both watchers are attached before the stored text is loaded, so loading rewrites each
		// saved text once with its own value.
		bindBeforeTextWatcher();

		loadAfterText();

		loadBeforeText();

		// Restoring the call checkbox only sets its state; MyService is started or stopped only by
		// a click.
		loadCallEnabled();

		loadLowRingSetting();

		loadSilentSetting();

		loadRepeatSetting();
	}

	protected void saveLowRingSetting() {
		if (lowRingCheckBox.isChecked()) {
			PrefsStore.putPreference(true, 10000001,
					getApplicationContext(), "setLworRinging");
		} else {
			PrefsStore.putPreference(false, 10000001,
					getApplicationContext(), "setLworRinging");
		}

	}

	protected void saveRepeatSetting() {
		if (repeatCheckBox.isChecked()) {
			PrefsStore.putPreference(true, 10000001,
					getApplicationContext(), "rpeate");
		} else {
			PrefsStore.putPreference(false, 10000001,
					getApplicationContext(), "rpeate");
		}
	}

	protected void saveSilentSetting() {
		if (silentCheckBox.isChecked()) {
			PrefsStore.putPreference(true, 10000001,
					getApplicationContext(), "forSlient");
		} else {
			PrefsStore.putPreference(false, 10000001,
					getApplicationContext(), "forSlient");
		}
	}

	/**
	 * Saves the new call state under the same trailing-space key that loadCallEnabled reads, then
	 * starts MyService when checked and stops it when cleared.
	 */
	protected void toggleCallService() {
		if (callCheckBox.isChecked()) {
			PrefsStore.putPreference(true, 10000001,
					getApplicationContext(), "callenabledisable ");
			Intent intent = new Intent(this, MyService.class);
			startService(intent);
		} else {
			PrefsStore.putPreference(false, 10000001,
					getApplicationContext(), "callenabledisable ");
			Intent intent = new Intent(this, MyService.class);
			stopService(intent);
		}
	}

	public void showInterstitial() {

		// Shows the ad only when it has finished loading; otherwise the call does nothing.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

}
