// Stand-in for the Google Mobile Ads SDK, which can't be had here: only the members this app calls.
package com.google.android.gms.ads;

/**
 * An ad request; the stand-in keeps nothing of it.
 */
public class AdRequest {

	/**
	 * The device id that marks the emulator as a test device.
	 */
	public static final String a_4 = "emulator";

	/**
	 * Builds a request.
	 */
	public static class a {

		/**
		 * Adds a test device.
		 */
		public a b(String testDevice) {
			return this;
		}

		public AdRequest a() {
			return new AdRequest();
		}
	}

	public static class Builder extends a {
	}
}
