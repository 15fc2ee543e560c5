package com.norrolin.ppclinkads.sample.android.delegate;

/**
 * Click callbacks for native ads loaded by NativeAdHelper.
 */
public interface INativeAd {
	public void onClickNativeAdPopup();

	public void onClickNativeAdList();
}
