/*
 * Passes connectivity broadcasts to the shared MediationAdHelper as online or offline, but only
 * while a task whose base activity belongs to this app is running.
 */
package com.norrolin.ppclinkads.sample.android.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		boolean active = isRunning(context);

		if( active ){

			if (Utils.checkInternetConnection(context))
			{
				MediationAdHelper.getInstance().onNetworkChange(true);
			}
			else{
				MediationAdHelper.getInstance().onNetworkChange(false);
			}
		}
	}

	/**
	 * Scans the running tasks from ActivityManager and matches package names case-insensitively;
	 * returns false when none match.
	 */
	public boolean isRunning(Context ctx) {
		ActivityManager activityManager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

		for (ActivityManager.RunningTaskInfo task : tasks) {

			if (ctx.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName()))
			{

				return true;

			}


		}

		return false;
	}
}
