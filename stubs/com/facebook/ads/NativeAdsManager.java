// Stand-in for the Facebook Audience Network SDK 4.x (com.facebook.ads); the ad service is not
// rebuilt. loadAds makes the requested number of ads, with placement ids "<placement id>#1", "#2"
// and so on, and reports onAdsLoaded on the main thread; nextNativeAd hands them out in turn.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumSet;

public class NativeAdsManager {
	private final Context context;
	private final String placementId;
	private final int count;
	private Listener listener;
	private final ArrayList<NativeAd> ads = new ArrayList<NativeAd>();
	private int next = 0;

	public interface Listener {
		void onAdsLoaded();

		void onAdError(AdError error);
	}

	public NativeAdsManager(Context context, String placementId, int count) {
		this.context = context;
		this.placementId = placementId;
		this.count = count;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void loadAds(EnumSet<NativeAd.MediaCacheFlag> flags) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ads.clear();
				for (int i = 1; i <= count; i++) {
					ads.add(new NativeAd(context, placementId + "#" + i));
				}
				if (listener != null) {
					listener.onAdsLoaded();
				}
			}
		});
	}

	// null until loaded.
	public NativeAd nextNativeAd() {
		if (ads.isEmpty()) {
			return null;
		}
		return ads.get(next++ % ads.size());
	}
}
