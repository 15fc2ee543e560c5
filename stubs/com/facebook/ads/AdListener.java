// Stand-in for the Facebook Audience Network SDK 4.x (com.facebook.ads); the ad service is not
// rebuilt.
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);

	void onLoggingImpression(Ad ad);
}
