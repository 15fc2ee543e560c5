package com.norrolin.ppclinkads.sample.android.Notifications;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.norrolin.ppclinkads.sample.android.data.ServerConfig;
import com.norrolin.ppclinkads.sample.android.delegate.INotificationsHelper;
import com.norrolin.ppclinkads.sample.android.utils.AppDataManager;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;

import java.util.ArrayList;

/**
 * Singleton that fetches the server config and the publisher's app notifications, and keeps the
 * ad-free time earned by rewards.
 */
public class NotificationsHelper implements GetListNotificationsTask.GetListNotificationsDelegate {
	private static final String PREFS = "NotificationsHelper";
	private static final String KEY_AD_FREE_UNTIL = "adFreeUntil";
	private static NotificationsHelper instance;
	private Activity controller;
	private INotificationsHelper delegate;
	private GetListNotificationsTask task;
	// Time in ms until which no ad shows; -1 when none was earned.
	private long adFreeUntil = -1;
	private int nextNotificationIndex = 0;

	public static NotificationsHelper getInstance() {
		if (instance == null) {
			instance = new NotificationsHelper();
		}
		return instance;
	}

	/**
	 * The activity must implement INotificationsHelper. The download runs in the background and
	 * ends in onGetListNotificationsSuccess.
	 */
	public void configure(Activity activity) {
		controller = activity;
		delegate = (INotificationsHelper) activity;
		adFreeUntil = preferences().getLong(KEY_AD_FREE_UNTIL, -1);
		task = new GetListNotificationsTask(activity, this);
		task.execute();
	}

	public void onResume() {
		// Ad-free hours may have ended while the app was in the background.
		MediationAdHelper.getInstance().checkBanner();
	}

	public void onDestroy() {
		if (task != null) {
			task.cancel(true);
		}
		controller = null;
		delegate = null;
	}

	@Override
	public void onGetListNotificationsSuccess() {
		// The network lists are built from the config just read (or the defaults, if it failed).
		MediationAdHelper.getInstance().updateBannerAdNetworkGroup();
		MediationAdHelper.getInstance().updateInterstitialAdNetworkGroup();
		MediationAdHelper.getInstance().updateInterstitialVideoAdNetworkGroup();
		if (delegate != null) {
			delegate.onGetConfigSuccess();
		}
	}

	@Override
	public void onGetListNotificationsError() {
	}

	public boolean isInAdFreeTime() {
		return adFreeUntil > System.currentTimeMillis();
	}

	/**
	 * Extends the ad-free time by the given hours, from now or from its end if it is still running.
	 */
	public void addAdFreeHours(int hours) {
		adFreeUntil = Math.max(adFreeUntil, System.currentTimeMillis()) + hours * 3600000L;
		if (controller != null) {
			preferences().edit().putLong(KEY_AD_FREE_UNTIL, adFreeUntil).commit();
		}
		MediationAdHelper.getInstance().checkBanner();
	}

	/**
	 * The notified apps, leaving out those installed on this device unless asked for.
	 */
	public ArrayList<Notification> getListOfNotificationForMoreApps(boolean bIncludeInstalledApps) {
		ArrayList<Notification> list = new ArrayList<Notification>();
		for (Notification notification : ServerConfig.arrNotifications) {
			if (bIncludeInstalledApps || !isInstalled(notification.getAppId())) {
				list.add(notification);
			}
		}
		return list;
	}

	/**
	 * True when no ad-free time runs, neither earned hours nor the interval after the last
	 * interstitial.
	 */
	public boolean isOnTimeToShowANotification() {
		return !isInAdFreeTime()
				&& AppDataManager.getInstance().interstitialAdFreeExpiredDate <= System.currentTimeMillis();
	}

	/**
	 * The not-installed apps in turn, one a call; null when there is none.
	 */
	public Notification getANotificationInfoToShow() {
		ArrayList<Notification> list = getListOfNotificationForMoreApps(false);
		if (list.isEmpty()) {
			return null;
		}
		nextNotificationIndex = nextNotificationIndex % list.size();
		return list.get(nextNotificationIndex++);
	}

	private SharedPreferences preferences() {
		return controller.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private boolean isInstalled(String appId) {
		if (controller == null || appId == null) {
			return false;
		}
		try {
			controller.getPackageManager().getPackageInfo(appId, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
