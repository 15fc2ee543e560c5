package com.garlera.doannhac.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Push state shared by the app and GcmIntentService. While isAppRunning is false a push also
 * raises a notification and sets the icon badge.
 */
public class GcmManager {
	public static boolean isAppRunning = false;

	/**
	 * Puts count on the launcher icon through the badge broadcast that launchers with icon
	 * badges listen for. It only sends a broadcast, so it may run on the UI thread.
	 */
	public static void updateBadge(int count, Context context) {
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch != null && launch.getComponent() != null) {
			intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
		}
		context.sendBroadcast(intent);
	}
}
