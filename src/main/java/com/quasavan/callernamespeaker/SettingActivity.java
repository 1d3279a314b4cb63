/*
 * Lets the user pick text-to-speech pitch and speed from five levels each and hear a sample of the
 * typed text. Tapping either dropdown opens a popup of five radio buttons. Choosing one maps it to
 * an index 0–4, shows that index's icon, closes the popup, applies the value to the speech engine
 * and saves it under "pitch" or "Speed". The speak button reads both saved values back, applies
 * them and speaks the text box. Saved values are matched against the pitchLevels and speedLevels
 * arrays from SpeechLevels by exact float equality, both to check the right button and to pick the
 * icons. The screen also loads a banner ad and an interstitial ad.
 */
package com.quasavan.callernamespeaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.quasavan.callernamespeaker.data.AppUtils;
import com.quasavan.callernamespeaker.data.SpeechLevels;
import com.quasavan.callernamespeaker.preferences.PrefsStore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Locale;

public class SettingActivity extends Activity implements SpeechLevels {
	   private TextToSpeech  speechEngine;
	   private PopupWindow pitchPopup;
	   /**
	    * True while the pitch popup is open. It is flipped by the dropdown tap and flipped back by
	    * selectPitchLevel, so the next tap opens the popup again.
	    */
	   private boolean pitchExpanded ;
	   private PopupWindow speedPopup;
	   private boolean speedExpanded;
	   private InterstitialAd interstitialAd;
	   private EditText textInput;
	   /**
	    * Icon i stands for level index i, so the five entries cover indices 0 to 4.
	    */
	   private int[] levelIcons = { R.drawable.vl, R.drawable.lo, R.drawable.me,
			R.drawable.hi, R.drawable.vh };
	   private String defaultText ="Caller Name Speaker";
	private void setupPitchRadio(View view) {
		// The value stored in group 10000004 under "pitch" is cast to Float, so it must have been
		// saved as a float.
		float pitch = (Float) PrefsStore.getPreference(10000004, "pitch",
				getApplicationContext());
		RadioGroup levelGroup = (RadioGroup) view
				.findViewById(R.id.radioGroupspeed);
		// Exact float comparison: if the saved value equals none of the levels, no button starts
		// checked.
		for (int i = 0; i < pitchLevels.length; i++) {
			if (pitchLevels[i] == pitch) {
				// Relies on the radio group's child order matching the level order.
				RadioButton button = (RadioButton) levelGroup.getChildAt(i);
				button.setChecked(true);
			}
		}
		// The listener is attached after the saved level is checked, so restoring the selection
		// does not fire it.
		levelGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each button id maps to a level index, and any id not listed falls through to
				// index 4.
				if (checkedId == R.id.veryLwo) {
					selectPitchLevel(0);
					applyPitchLevel(0);
				} else if (checkedId == R.id.Low) {
					
					selectPitchLevel(1);
					 applyPitchLevel(1);
				} else if (checkedId == R.id.miduium) {
					selectPitchLevel(2);
					applyPitchLevel(2);
				} else if (checkedId == R.id.heigh) {
					
					selectPitchLevel(3);
				
					applyPitchLevel(3);
				} else {
					selectPitchLevel(4);
					
					applyPitchLevel(4);

			
				}
			}
		});
	}

	private void showPitchPopup() {
		// A new popup is built on every open and replaces the previous reference, which
		// selectPitchLevel and the toggle later dismiss.
		View popUpView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.spnierlayout, null);
		pitchPopup = new PopupWindow(popUpView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pitchPopup.showAsDropDown((LinearLayout) findViewById(R.id.imageView1SpinnerPeech), 0, 0);
		setupPitchRadio(popUpView);
			
	}

	private void setupPitchToggle() {
		LinearLayout pitchSpinner = (LinearLayout) findViewById(R.id.imageView1SpinnerPeech);
		final ImageView arrow=(ImageView) findViewById(R.id.imageViewArrow);
		pitchSpinner.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Odd taps open the popup with an up arrow; even taps close it and restore the
				// down arrow.
				pitchExpanded = !(pitchExpanded);
				if (pitchExpanded) {
					arrow.setImageResource(R.drawable.arrowup);
					showPitchPopup();
				} else {
					arrow.setImageResource(R.drawable.arrow);
					pitchPopup.dismiss();
				}
			}
		});
	}

	private void setupSpeedRadio(View view) {
		RadioGroup levelGroup = (RadioGroup) view.findViewById(R.id.radioGroupspeed);
		// The speed key is "Speed" with a capital S, while pitch uses "pitch". Each must match the
		// key used by its apply method exactly.
		float speed = (Float) PrefsStore.getPreference(10000004, "Speed",
				getApplicationContext());
		for (int i = 0; i < speedLevels.length; i++) {
			if (speedLevels[i] == speed) {
				RadioButton button = (RadioButton) levelGroup.getChildAt(i);
				button.setChecked(true);
			}
		}
		levelGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.veryLwo) {
					selectSpeedLevel(0);
					applySpeedLevel(0);
				} else if (checkedId == R.id.Low) {
				
					selectSpeedLevel(1);
					applySpeedLevel(1);
				} else if (checkedId == R.id.miduium) {
				
					selectSpeedLevel(2);
				applySpeedLevel(2);
				} else if (checkedId == R.id.heigh) {
					selectSpeedLevel(3);
				
					applySpeedLevel(3);
				} else {
					// The order of the two calls differs from the other branches, but both finish
					// before the handler returns.
					applySpeedLevel(4);
					selectSpeedLevel(4);

				}
			}
		});
	}

	private void showSpeedPopup() {
		View popUpView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.spnierlayout, null);
		speedPopup = new PopupWindow(popUpView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		speedPopup.showAsDropDown((LinearLayout) findViewById(R.id.imageView1Spinner), 0, 0);
		setupSpeedRadio(popUpView);
			
	}

	private void setupSpeedToggle() {
		final ImageView arrow=(ImageView) findViewById(R.id.imageViewSpeedArro);
		LinearLayout speedSpinner = (LinearLayout) findViewById(R.id.imageView1Spinner);
		speedSpinner.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				speedExpanded = !(speedExpanded);
				if (speedExpanded) {
					arrow.setImageResource(R.drawable.arrowup);
					showSpeedPopup();
				} else {
					speedPopup.dismiss();
					arrow.setImageResource(R.drawable.arrow);
				}
			}
		});
	}

	/**
	 * Sets both level icons from the saved values so the screen shows them before any popup opens.
	 * The variable speed is reused to hold the pitch value.
	 */
	private void updateLevelIcons() {
		float speed = (Float) PrefsStore.getPreference(10000004, "Speed",
				getApplicationContext());
		for (int i = 0; i < speedLevels.length; i++) {
			if (speedLevels[i] == speed) {
				ImageView button = (ImageView) findViewById(R.id.imageViewSpeedText);
				button.setImageResource(levelIcons[i]);
			}
		}
		speed = (Float) PrefsStore.getPreference(10000004, "pitch",
				getApplicationContext());

		for (int i = 0; i < pitchLevels.length; i++) {
			if (pitchLevels[i] == speed) {
				ImageView button = (ImageView) findViewById(R.id.imageViewPeechText);
				button.setImageResource(levelIcons[i]);
			}
		}
	}
	private void setupSpeakButton() {
		ImageView button = (ImageView) findViewById(R.id.imageViewsetting);
		
		button.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Settings are re-read from preferences on every tap, so the most recently
						// saved levels are always used.
						float pitch = (Float) PrefsStore
								.getPreference(10000004, "pitch",
										getApplicationContext());
						float speed = (Float) PrefsStore
								.getPreference(10000004, "Speed",
										getApplicationContext());
						String text = textInput.getText().toString();
						speechEngine.setSpeechRate(speed);
						speechEngine.setPitch(pitch);	
			
						// An empty text box speaks nothing.
						if(!text.equals("")){
							speak(text);
						}
						
					}
				});
	}
	
	/**
	 * Initialisation is asynchronous, and US English is set only when the engine reports SUCCESS.
	 */
	private void initTts(){
		speechEngine = new TextToSpeech(getApplicationContext(),
				new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						if (status == TextToSpeech.SUCCESS)
							speechEngine.setLanguage(Locale.US);
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		// Releases the speech engine before the activity is torn down.
		speechEngine.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_setting);
		// textInput must be assigned before setupSpeakButton's click handler can read it. Likewise
		// initTts runs before any handler that uses speechEngine.
		textInput=(EditText) findViewById(R.id.editText1);
		textInput.setText(defaultText);
		initAds();
		initTts();
		setupPitchToggle();
		setupSpeedToggle();
		setupSpeakButton();
		updateLevelIcons();
	}
	
	private void initAds() {
		   this.interstitialAd = new InterstitialAd(this);
		   interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
		   // One request, with the emulator registered as a test device, is used for both the
		   // banner and the interstitial.
		   AdRequest adrequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		   final AdView smartAdView=new AdView(this);
	       smartAdView.setAdSize(AdSize.BANNER);
	       smartAdView.setAdUnitId(getResources().getString(R.string.banner_ad_id));
       smartAdView.loadAd(adrequest);
			
       final LinearLayout bannerLayout = (LinearLayout)
       findViewById(R.id.bannerLayout);
       
  	   // The banner is placed only after it loads, replacing whatever bannerLayout held.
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
		// The interstitial is shown as soon as it loads, provided the app is in front.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// the interstitial is only shown while the app is in front
				if (AppUtils.isAppInForeground(SettingActivity.this, getPackageName())) {
	    		   showInterstitial();
				}
	       }
	   });
	}
	
	
	public void showInterstitial() {
	       if (this.interstitialAd.isLoaded())
	           this.interstitialAd.show();
	}
	/**
	 * Shows the chosen pitch level and closes the pitch popup.
	 * 
	 * @param selectedLevel index of the chosen level
	 */
	protected void selectPitchLevel(int selectedLevel) {
		// Marks the popup closed, matching the dismiss below, so the next dropdown tap reopens it.
		pitchExpanded = !(pitchExpanded);
		ImageView button = (ImageView) findViewById(R.id.imageViewPeechText);
		button.setImageResource(levelIcons[selectedLevel]);
		ImageView arrow=(ImageView) findViewById(R.id.imageViewArrow);
			arrow.setImageResource(R.drawable.arrow);
			pitchPopup.dismiss();
	}
	
	/**
	 * Below API 21 it uses the HashMap overload with utterance id "done"; from API 21 on it uses
	 * the Bundle overload with null params. QUEUE_FLUSH drops anything still queued.
	 */
	@SuppressLint("NewApi") 	public void speak(String speakText) {
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){	
			HashMap<String, String> params = new HashMap<String, String>();
		    params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "done");
		    speechEngine.speak(speakText, TextToSpeech.QUEUE_FLUSH, params);	
		}else{
			   final String utteranceId = "utteranceId";
			   speechEngine.speak(speakText, TextToSpeech.QUEUE_FLUSH,null, utteranceId);
		}
	}
	protected void applyPitchLevel(int highlightedLevel) {
		// Maps the index to a value, for example index 2 gives pitchLevels[2]. The value is
		// applied at once and saved so the speak button and later visits pick it up.
		speechEngine.setPitch(pitchLevels[highlightedLevel]);
		PrefsStore.putPreference(pitchLevels[highlightedLevel],
				10000004, getApplicationContext(), "pitch");
	}
	
	protected void selectSpeedLevel(int selectedLevel) {
		speedExpanded = !(speedExpanded);
		ImageView button = (ImageView) findViewById(R.id.imageViewSpeedText);
		button.setImageResource(levelIcons[selectedLevel]);
		  button = (ImageView) findViewById(R.id.imageViewSpeedArro);
		button.setImageResource(R.drawable.arrow);
		speedPopup.dismiss();
	}

	protected void applySpeedLevel(int highlightedLevel) {
		// The boxed Float is passed to putPreference, which saves it under "Speed" in group
		// 10000004.
		Float speed=speedLevels[highlightedLevel];
		speechEngine.setSpeechRate(speed);
		PrefsStore.putPreference(speed,
				10000004, getApplicationContext(), "Speed");
		
	}
}
