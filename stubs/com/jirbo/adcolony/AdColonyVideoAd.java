// Stand-in for the AdColony 2.x SDK (com.jirbo.adcolony); the ad service is not rebuilt. show plays
// nothing: for an active zone it reports the start and puts up a plain dialog naming the video;
// closing it (its Close button or back) reports the finished attempt, shown. For any other zone,
// or before configure, only the finished attempt, not shown, on the main thread.
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

import adstandin.AdDialog;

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
		if (!"active".equals(AdColony.statusForZone(zoneId)) || AdColony.activity == null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					finished();
				}
			});
			return;
		}
		if (listener != null) {
			listener.onAdColonyAdStarted(this);
		}
		AdDialog.show(AdColony.activity, "AdColony video " + zoneId, null, new Runnable() {
			@Override
			public void run() {
				shown = true;
				finished();
			}
		});
	}

	private void finished() {
		if (listener != null) {
			listener.onAdColonyAdAttemptFinished(this);
		}
	}
}
