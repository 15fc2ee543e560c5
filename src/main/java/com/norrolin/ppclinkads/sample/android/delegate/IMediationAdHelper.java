package com.norrolin.ppclinkads.sample.android.delegate;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeAd;

/**
 * Callbacks from MediationAdHelper to the host activity given to configure.
 */
public interface IMediationAdHelper {
	// The banner network failed; the host should ask getBannerView again.
	public void onGetBannerError();

	public void onLoadedNativeAdPopup(NativeAd nativeAd, Ad ad);

	public void onLoadedNativeAdList(NativeAd ad);

	public void onNetworkChange(boolean isOnline);

	// An interstitial finished; bClick is true when the user clicked it (or AdColony showed it).
	public void onCompleteClickFullAds(boolean bClick);
}
