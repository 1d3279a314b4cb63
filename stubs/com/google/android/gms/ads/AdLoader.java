// Stand-in for the Google Mobile Ads SDK, which can't be had here: only the members this app calls.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Loads no ad: it reports the load as done, later on the main thread, to whichever listener is set
 * by then.
 */
class AdLoader {

	private AdListener listener;
	private boolean loaded;

	void setListener(AdListener listener) {
		this.listener = listener;
	}

	boolean isLoaded() {
		return loaded;
	}

	/**
	 * Always succeeds with no network request, unlike the SDK, whose loads can fail.
	 */
	void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				loaded = true;
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}
}
