// Stand-in for the MoPub SDK (com.mopub.mobileads); the ad service is not rebuilt. load makes the
// ad ready and reports onInterstitialLoaded on the main thread; show puts up a plain dialog naming
// the ad and reports onInterstitialShown. A tap on the ad reports onInterstitialClicked; closing the
// dialog (its Close button or back) reports onInterstitialDismissed, and the ad must be loaded
// again. After destroy nothing is reported.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import adstandin.AdDialog;

public class MoPubInterstitial {
	private final String adUnitId;
	private InterstitialAdListener listener;
	private boolean ready;
	private boolean destroyed;
	private final Activity activity;

	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	public MoPubInterstitial(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
		this.activity = activity;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (destroyed) {
					return;
				}
				ready = true;
				if (listener != null) {
					listener.onInterstitialLoaded(MoPubInterstitial.this);
				}
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (!ready) {
			return;
		}
		ready = false;
		AdDialog.show(activity, "MoPub interstitial " + adUnitId, new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onInterstitialClicked(MoPubInterstitial.this);
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onInterstitialDismissed(MoPubInterstitial.this);
				}
			}
		});
		if (listener != null) {
			listener.onInterstitialShown(this);
		}
	}

	public void destroy() {
		destroyed = true;
		ready = false;
	}
}
