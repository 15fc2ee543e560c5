package com.norrolin.ppclinkads.sample.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;

public class Utils {

	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * A number from min (included) to max (excluded).
	 */
	public static int getRandomNumber(int min, int max, Random random) {
		return min + random.nextInt(max - min);
	}

	/**
	 * Keeps a copy of the content; a failed write only logs, since the copy is not read back here.
	 */
	public static void writeToFile(String content, String path) {
		try {
			FileWriter writer = new FileWriter(path);
			try {
				writer.write(content);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The system's status bar height in px, or 0 when the platform does not define it.
	 */
	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}
}
