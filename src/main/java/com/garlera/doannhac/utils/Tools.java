package com.garlera.doannhac.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Debug;

/**
 * Device helpers used by Device.init.
 */
public class Tools {

	/** A string meta-data value of the application, or null when it is absent. */
	public static String getMetaData(Activity a, String key) {
		try {
			ApplicationInfo ai = a.getPackageManager().getApplicationInfo(
					a.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = ai.metaData;
			if (meta != null && meta.get(key) != null)
				return String.valueOf(meta.get(key));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** True when the application is debuggable or a debugger is attached. */
	public static boolean isDebugger(Activity a) {
		return (a.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
				|| Debug.isDebuggerConnected();
	}

	/** The platform status bar height in pixels, 0 when the dimen is not found. */
	public static int getStatusBarHeight(Activity a) {
		int id = a.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? a.getResources().getDimensionPixelSize(id) : 0;
	}
}
