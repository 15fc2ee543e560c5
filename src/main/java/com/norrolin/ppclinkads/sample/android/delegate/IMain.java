package com.norrolin.ppclinkads.sample.android.delegate;

/**
 * Implemented by the host activity. The game's screens call the interstitial methods; the
 * mediation helper calls onClickBannerAd.
 */
public interface IMain {
	public void onClickBannerAd();

	// Shows image or video, skipping every gate.
	public void onClickForceShowInterstitialAll();

	// Shows an image interstitial, skipping every gate.
	public void onClickForceShowInterstitialImageOnly();

	// Shows an interstitial only when the server-configured gates allow it.
	public void onClickShowInterstitialConstaintServer();

	// Shows a video interstitial, skipping every gate.
	public void onClickForceShowInterstitialVideoOnly();

	// Loads a native ad into the host's list.
	public void onClickNativeMopubAd();

	public void onClickRemoveAds();
}
