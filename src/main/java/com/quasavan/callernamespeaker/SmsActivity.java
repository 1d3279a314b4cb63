/*
 * Binds the SMS announcement settings to stored preferences: three checkboxes map to booleans in
 * group 10000001, and two text fields map to strings in group 10000003. Each checkbox click saves
 * its current state, and each text change saves the whole field. onCreate finds the views,
 * attaches listeners, then loads the saved values. Because the text watchers are attached first,
 * loading the text writes the same values back, whereas the click listeners are not triggered by
 * setChecked. customizeMessage opens SelectedContactsListActivity with category "contactSms" for
 * per-contact messages.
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SmsActivity extends Activity implements SpeechLevels {
	private EditText beforeText;
	private InterstitialAd interstitialAd;
	private EditText afterText;
	private CheckBox callEnabledBox;
	private CheckBox readMessageBox;
	private CheckBox silentBox;
	private void loadBeforeText() {
		// The stored value is cast to String, so it must have been saved as a string under
		// "SMSbeforetext".
		String text = (String) PrefsStore.getPreference(10000003, "SMSbeforetext",getApplication());
		beforeText.setText(text.toString());
	}

	/**
	 * Assigns beforeText, so it must run before loadBeforeText.
	 */
	private void setupBeforeText() {
		beforeText = (EditText) findViewById(R.id.editTextBefore);
		beforeText.addTextChangedListener(new TextWatcher() 
		{

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence textString, int arg1,
					int arg2, int arg3) {
				// Saves the full, untrimmed field text on every keystroke.
				PrefsStore.putPreference(beforeText.getText().toString(), 10000003,
							getApplicationContext(), "SMSbeforetext");

			}
		});

	}
	private void loadAfterText() {
		// The key "SMSafetcaali" must match the one the afterText watcher writes.
		String text = (String) PrefsStore.getPreference(10000003, "SMSafetcaali",getApplication());
		afterText.setText(text.toString());
	}

	
	private void loadSilentSetting() {
		// The stored value is cast to Boolean and unboxed.
		boolean enabled = (Boolean) PrefsStore.getPreference(10000001, "SMSforSlient", getApplication());
		if (enabled) {
			silentBox.setChecked(true);
		} else {
			silentBox.setChecked(false);
		}
	}
	private void loadReadSetting() {
		boolean enabled = (Boolean) PrefsStore.getPreference(10000001, "SMSReadeMesge", getApplication());
		if (enabled) {
			readMessageBox.setChecked(true);
		} else {
			readMessageBox.setChecked(false);
		}
	}
	private void loadCallEnabled() {
		// The key includes a trailing space, and saveCallEnabled uses the identical string. The
		// two must stay the same for the setting to round-trip.
		boolean enabled = (Boolean) PrefsStore.getPreference(10000001, "SMScallenabledisable ", getApplication());
		if (enabled) {
			callEnabledBox.setChecked(true);
		} else {
			callEnabledBox.setChecked(false);
		}
	}
	private void initAds() {
		   this.interstitialAd = new InterstitialAd(this);
		   interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
		   AdRequest adrequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		   final AdView smartAdView=new AdView(this);
	       smartAdView.setAdSize(AdSize.BANNER);
	       smartAdView.setAdUnitId(getResources().getString(R.string.banner_ad_id));
       smartAdView.loadAd(adrequest);
			
       final LinearLayout bannerLayout = (LinearLayout)
       findViewById(R.id.bannerLayout);
       
  	   smartAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if(bannerLayout!=null && smartAdView!=null){
					bannerLayout.removeAllViews();
					bannerLayout.addView(smartAdView);
				   
				}
			}
		});
	 
       this.interstitialAd.loadAd(adrequest);
       interstitialAd.setAdListener(new AdListener() {
    	   @Override
    	   public void onAdLoaded() {
    		   // the interstitial is only shown while the app is in front
    		   if (AppUtils.isAppInForeground(SmsActivity.this, getPackageName())) {
    		   showInterstitial();
    		   }
       }
       });
	}
	
	/**
	 * Stores the checkbox's current checked state under "SMSforSlient".
	 */
	protected void saveSilentSetting() {
		if (silentBox.isChecked()) {
			PrefsStore.putPreference(true, 10000001,
					getApplicationContext(), "SMSforSlient");
		} else {
			PrefsStore.putPreference(false, 10000001,
					getApplicationContext(), "SMSforSlient");
		}
	}
	protected void saveReadSetting() {
		if (readMessageBox.isChecked()) {
			PrefsStore.putPreference(true, 10000001,
					getApplicationContext(), "SMSReadeMesge");
		} else {
			PrefsStore.putPreference(false, 10000001,
					getApplicationContext(), "SMSReadeMesge");
		}
	}
	protected void saveCallEnabled() {
		if (callEnabledBox.isChecked()) {
			PrefsStore.putPreference(true, 10000001,
					getApplicationContext(), "SMScallenabledisable ");
		} else {
			PrefsStore.putPreference(false, 10000001,
					getApplicationContext(), "SMScallenabledisable ");
		}
	}
	
	/**
	 * The public signature with a View parameter matches an onClick handler.
	 */
	public void customizeMessage(View v){
		Intent contactListIntent = new Intent(
				getApplicationContext(),
				SelectedContactsListActivity.class);
		contactListIntent.putExtra("contactCategory", "contactSms");
		startActivity(contactListIntent);
	}
	public void showInterstitial() {
		if (this.interstitialAd.isLoaded())
			this.interstitialAd.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_sms);
		initAds();
		// Click listeners, not checked-change listeners, are used, so the later setChecked calls
		// in the load methods do not trigger saves.
		callEnabledBox=(CheckBox) findViewById(R.id.checkBox1);
		callEnabledBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				saveCallEnabled();
			}
		});
		readMessageBox=(CheckBox) findViewById(R.id.checkBoxReadContent);
		readMessageBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				saveReadSetting();
			}
		});
		silentBox=(CheckBox) findViewById(R.id.checkBoxSilinet);
		silentBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				saveSilentSetting();
			}
		});
		afterText=(EditText) findViewById(R.id.editTextAfter);
		afterText.addTextChangedListener(new TextWatcher() 
		{

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence textString, int arg1,
					int arg2, int arg3) {
				// Saves the after-text on every change, using the same key that loadAfterText
				// reads.
				PrefsStore.putPreference(afterText.getText().toString(), 10000003,
							getApplicationContext(), "SMSafetcaali");

			}
		});
		// Runs after the after-text watcher is attached and before any loading. Each load then
		// fires a watcher that re-saves the value it just read.
		setupBeforeText();
		loadAfterText();
		loadBeforeText();
		loadCallEnabled();
		loadReadSetting();
		loadSilentSetting();
	}

}
