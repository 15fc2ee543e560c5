// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); the ad service is not
// rebuilt. loadAd makes the ad ready and reports onAdLoaded on the main thread; show puts up a plain
// dialog naming the ad and reports onAdOpened. A tap on the ad reports onAdLeftApplication, as
// leaving for the advertiser would; closing the dialog (its Close button or back) reports
// onAdClosed, and the ad must be loaded again.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import adstandin.AdDialog;

public class InterstitialAd {
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;
	private final Context context;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		AdDialog.show(context, "AdMob interstitial " + adUnitId, new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdLeftApplication();
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdClosed();
				}
			}
		});
		if (listener != null) {
			listener.onAdOpened();
		}
	}
}
