// Stand-in for the AdColony 2.x SDK (com.jirbo.adcolony); the ad service is not rebuilt. The zones
// given to configure become "active" on the main thread, and availability listeners hear of each.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class AdColony {
	private static final ArrayList<String> activeZones = new ArrayList<String>();
	private static final ArrayList<AdColonyAdAvailabilityListener> listeners = new ArrayList<AdColonyAdAvailabilityListener>();
	static Activity activity;

	public static void configure(Activity activity, String clientOptions, String appId, final String... zoneIds) {
		AdColony.activity = activity;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (String zoneId : zoneIds) {
					if (!activeZones.contains(zoneId)) {
						activeZones.add(zoneId);
						for (AdColonyAdAvailabilityListener listener : listeners) {
							listener.onAdColonyAdAvailabilityChange(true, zoneId);
						}
					}
				}
			}
		});
	}

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	// A tablet is a device whose smallest width is at least 600 dp.
	public static boolean isTablet() {
		return activity != null && activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	// No video plays in the background, so there is nothing to pause.
	public static void pause() {
	}

	public static void resume(Activity activity) {
		AdColony.activity = activity;
	}

	public static String statusForZone(String zoneId) {
		return activeZones.contains(zoneId) ? "active" : "unknown";
	}
}
