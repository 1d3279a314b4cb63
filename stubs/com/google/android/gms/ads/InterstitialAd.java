// Stand-in for the Google Mobile Ads SDK, which can't be had here: only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that loads as the banner does and shows nothing.
 */
public class InterstitialAd {

	private final AdLoader loader = new AdLoader();

	public InterstitialAd(Context context) {
	}

	/**
	 * Ignores the id, which the SDK needs in order to load an ad.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loader.load();
	}

	public void setAdListener(AdListener listener) {
		loader.setListener(listener);
	}

	/**
	 * Whether the ad has loaded.
	 */
	public boolean isLoaded() {
		return loader.isLoaded();
	}

	/**
	 * Shows the ad: the stand-in has none to show.
	 */
	public void show() {
	}
}
