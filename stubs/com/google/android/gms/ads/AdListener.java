// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); the ad service is not
// rebuilt. Callbacks of AdView and InterstitialAd; each does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
