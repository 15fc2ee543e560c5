package com.garlera.doannhac.utils;

/**
 * One-argument logger of the game's own classes: every line goes to logcat under one tag.
 */
public class Log {
	public static final String TAG = "MusicQuiz";

	public static void i(String msg) {
		android.util.Log.i(TAG, String.valueOf(msg));
	}
}
