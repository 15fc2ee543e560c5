package com.garlera.doannhac.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.WindowManager;

/**
 * Display helpers. pixelsToDp has no Context, so it uses the system display metrics.
 */
public class DisplayUtils {

	/** Pixels to density-independent pixels, for setTextSize and sizes given in dp. */
	public static float pixelsToDp(int px) {
		return px / Resources.getSystem().getDisplayMetrics().density;
	}

	/** A large or extra-large screen counts as a tablet. */
	public static boolean isTablet(Activity a) {
		int size = a.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** Turns the window's full-screen flag on or off. */
	public static void setFullScreen(Activity a, boolean fullScreen) {
		if (fullScreen)
			a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			a.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
