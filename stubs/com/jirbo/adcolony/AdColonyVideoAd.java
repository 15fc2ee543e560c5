// Stand-in for the AdColony 2.x SDK (com.jirbo.adcolony); the ad service is not rebuilt. show plays
// nothing: for an active zone it reports the start at once and the finished attempt, shown, on
// the main thread; for any other zone only the finished attempt, not shown.
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

public class AdColonyVideoAd extends AdColonyAd {
	private final String zoneId;
	private AdColonyAdListener listener;

	public AdColonyVideoAd(String zoneId) {
		this.zoneId = zoneId;
	}

	public AdColonyVideoAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public void show() {
		final boolean ready = "active".equals(AdColony.statusForZone(zoneId));
		if (ready && listener != null) {
			listener.onAdColonyAdStarted(this);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				shown = ready;
				if (listener != null) {
					listener.onAdColonyAdAttemptFinished(AdColonyVideoAd.this);
				}
			}
		});
	}
}
