// Stand-in for the Google Mobile Ads SDK, which can't be had here: only the members this app calls.
package com.google.android.gms.ads;

/**
 * An ad request; the stand-in keeps nothing of it.
 */
public class AdRequest {

	/**
	 * The device id that marks the emulator as a test device.
	 */
	public static final String DEVICE_ID_EMULATOR = "emulator";

	/**
	 * Builds a request.
	 */
	public static class Builder {

		/**
		 * Adds a test device.
		 */
		public Builder addTestDevice(String testDevice) {
			// Drops the device id, which the SDK's builder records as a test device.
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
