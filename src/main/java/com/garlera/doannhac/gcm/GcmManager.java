package com.garlera.doannhac.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.garlera.doannhac.data.Constants;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Push state shared by the app and GcmIntentService. While isAppRunning is false a push also
 * raises a notification and sets the icon badge.
 */
public class GcmManager {
	public static boolean isAppRunning = false;
	/** The GCM project that sends this app's pushes. */
	static final String SENDER_ID = "musicquiz";
	/** The command of a friend request's push; a private message's is Constants.COMMAND_SENDMESSAGE. */
	public static final String COMMAND_REQUEST_FRIEND = "RequestFriend";

	/**
	 * In the background: gets this device's GCM token and registers it with the game server for
	 * notifications, and for the user's own messages and their chat commands when a user id is given.
	 */
	public static void register(final Context context, final String userId) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					String token = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
					String bundleId = context.getPackageName();
					String version = context.getPackageManager().getPackageInfo(bundleId, 0).versionName;
					GcmServerManager.sharedInstant().registerPushNotification(token, bundleId, version, Build.VERSION.RELEASE, "", "0");
					if (userId != null) {
						GcmServerManager.sharedInstant().registerPushMessage(token, bundleId, version, Build.VERSION.RELEASE, "0", userId, "", "0");
						GcmServerManager.sharedInstant().registerChatCommand(token, version, Build.VERSION.RELEASE, bundleId,
								Constants.COMMAND_SENDMESSAGE + "," + COMMAND_REQUEST_FRIEND);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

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
