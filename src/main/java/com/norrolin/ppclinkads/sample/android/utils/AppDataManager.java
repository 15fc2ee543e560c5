package com.norrolin.ppclinkads.sample.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

/**
 * Saved ad state and the device and product type sent to the notifications server. init must run
 * before the saved values are read.
 */
public class AppDataManager {
	private static final String PREFS = "AppDataManager";
	private static final String KEY_AD_FREE_EXPIRED_DATE = "interstitialAdFreeExpiredDate";
	private static AppDataManager instance;
	private SharedPreferences preferences;

	// Time in ms until which no regular interstitial shows; -1 when none is pending.
	public long interstitialAdFreeExpiredDate = -1;
	// 2 is the Pro version, which shows no regular interstitial; this build is the free one.
	public int productType = 1;
	public String deviceType = "phone";

	public static AppDataManager getInstance() {
		if (instance == null) {
			instance = new AppDataManager();
		}
		return instance;
	}

	public void init(Context context) {
		preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		interstitialAdFreeExpiredDate = preferences.getLong(KEY_AD_FREE_EXPIRED_DATE, -1);
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		deviceType = size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
	}

	/**
	 * A positive interval (ms) frees interstitials until now + interval; -1 clears the free time.
	 */
	public void saveInterstitialAdFreeExpiredDate(long interval) {
		interstitialAdFreeExpiredDate = interval < 0 ? -1 : System.currentTimeMillis() + interval;
		if (preferences != null) {
			preferences.edit().putLong(KEY_AD_FREE_EXPIRED_DATE, interstitialAdFreeExpiredDate).commit();
		}
	}
}
