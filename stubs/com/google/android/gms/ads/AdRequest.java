// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); the ad service is not
// rebuilt. A request carries nothing here: test devices are accepted and ignored.
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
