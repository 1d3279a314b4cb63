// Stand-in for the Google Mobile Ads SDK, which can't be had here: only the members this app calls.
package com.google.android.gms.ads;

/**
 * Told when an ad has loaded.
 */
public class AdListener {

	/**
	 * The ad has loaded.
	 */
	public void onAdLoaded() {
	}
}
