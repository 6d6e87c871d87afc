package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's ad request (the ad service can't be reached here): holds nothing and
 * asks for nothing.
 */
public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	private AdRequest() {
	}

	/**
	 * Builds a request; test devices are accepted and ignored.
	 */
	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
