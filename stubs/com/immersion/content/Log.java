// Stand-in for com.immersion.content.Log, a logging class bundled with the AdColony 2.x SDK; no ad
// service is rebuilt here. It writes to android.util.Log.
package com.immersion.content;

public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
