/*
 * Home screen of the app. It opens the SMS, call and settings screens, checks on creation that
 * text-to-speech voice data is installed, and replaces the Back key with an exit dialog. onCreate
 * runs setupAds and then checkTtsData, which starts the engine's check with request code 1.
 * onActivityResult answers that code by opening the voice-data installer unless the check passed.
 * The exit dialog offers three store listings plus Exit and Cancel buttons, and only Exit finishes
 * the activity.
 */
package com.quasavan.callernamespeaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quasavan.callernamespeaker.data.AppUtils;
import com.quasavan.callernamespeaker.data.SpeechLevels;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity implements SpeechLevels {

	/**
	 * Ads variables
	 */
	private InterstitialAd interstitialAd;

	/**
	 * Requests a banner and an interstitial with one shared request that marks the emulator as a
	 * test device; both arrive later through the listeners.
	 */
	private void setupAds() {

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));

		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

		final AdView banner = new AdView(this);

		banner.setAdSize(AdSize.BANNER);
		banner.setAdUnitId(getResources().getString(R.string.banner_ad_id));
		banner.loadAd(adRequest);

		final LinearLayout bannerLayout = (LinearLayout) this
				.findViewById(R.id.bannerLayout);

		// The banner is placed in bannerLayout only after it loads, replacing whatever the layout
		// held.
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

		// Shows the interstitial as soon as it loads, but only while the app is in the foreground.
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {

				if (AppUtils.isAppInForeground(MainActivity.this,
						getPackageName())) {

					showInterstitial();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Code 1 is the request checkTtsData makes; other codes only reach super.
		if (requestCode == 1) {

			// Any result but a pass, including a cancelled check, opens the installer for speech
			// data.
			if (resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {

				Intent intent = new Intent();

				intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);

				startActivity(intent);
			}
		}
	}

	/**
	 * Back never closes the screen directly; it opens the exit dialog, whose Exit button calls
	 * finish.
	 */
	@Override
	public void onBackPressed() {

		showExitDialog();
	}

	private void checkTtsData() {

		Intent checkIntent = new Intent();

		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);

		// The result comes back to onActivityResult with request code 1.
		startActivityForResult(checkIntent, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_main);

		setupAds();

		checkTtsData();

		((ImageView) findViewById(R.id.sms)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(),
						SmsActivity.class);

				startActivity(intent);
			}
		});

		((ImageView) findViewById(R.id.btncall)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(),
						CallActivity.class);

				startActivity(intent);
			}
		});

		((ImageView) findViewById(R.id.setting)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(),
						SettingActivity.class);

				startActivity(intent);
			}
		});
	}

	/**
	 * Public with one View parameter, the form a layout android:onClick handler needs; likeApp and
	 * shareApp pass this app's package name to AppUtils.
	 */
	public void likeApp(View v) {

		AppUtils.likeApp(this, getPackageName());
	}

	public void shareApp(View v) {

		AppUtils.shareApp(this, getPackageName());
	}

	public void showInterstitial() {

		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	private void showExitDialog() {

		// A full-screen translucent dialog with content inflated from its own layout.
		final Dialog dialog = new Dialog(MainActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		View content = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.back_pressed_dialog_layout, null);

		dialog.setContentView(content);

		// The window animation style is set before show so it applies when the dialog appears.
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;

		// A single animation object is started on all three icons below.
		Animation animation = AnimationUtils.loadAnimation(
				MainActivity.this, R.anim.dialog_items_anim);

		// The icons are looked up and animated after show; each listing item then tries the store
		// app's market: link first.
		dialog.show();

		((ImageView) dialog.findViewById(R.id.textImageScannerIconimageView))
				.startAnimation(animation);

		((ImageView) dialog.findViewById(R.id.quickLedTorchIconimageView))
				.startAnimation(animation);

		((ImageView) dialog.findViewById(R.id.flashNotificationIconimageView))
				.startAnimation(animation);

		((LinearLayout) dialog.findViewById(R.id.dialogItemLoveCalculator))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						try {

							// The market: scheme needs an installed store app; when none handles
							// it, startActivity throws ActivityNotFoundException and the catch
							// opens the same listing as a web page.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("market://details?id=com.quasavan.imagetextreader")));

						} catch (ActivityNotFoundException anf) {

							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id=com.quasavan.imagetextreader")));
						}

						// The dialog is dismissed whichever link opened.
						dialog.dismiss();
					}
				});

		((LinearLayout) dialog.findViewById(R.id.dialogItemQuickLed))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						try {

							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("market://details?id=com.quasavan.fastledtorch")));

						} catch (ActivityNotFoundException anf) {

							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id=com.quasavan.fastledtorch")));
						}

						dialog.dismiss();
					}
				});

		((LinearLayout) dialog.findViewById(R.id.dialogItemFlashNotification))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						try {

							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("market://details?id=com.quasavan.flashlightalert")));

						} catch (ActivityNotFoundException anf) {

							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id=com.quasavan.flashlightalert")));
						}

						dialog.dismiss();
					}
				});

		Button exitButton = (Button) dialog.findViewById(R.id.dialogExitbutton);

		Button cancelButton = (Button) dialog
				.findViewById(R.id.dialogCancelbutton);

		// Exit dismisses the dialog and then finishes this activity.
		exitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

				finish();
			}
		});

		// Cancel only dismisses the dialog, leaving the home screen open.
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
	}
}
