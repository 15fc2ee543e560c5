// Stand-in for com.facebook.Session of the Facebook SDK 3.x: Facebook sign-in is not rebuilt.
// Only the members the app calls are here.
package com.facebook;

import android.app.Activity;

/**
 * A session is open only while the system property "facebook.user" names a Facebook user;
 * otherwise there is no active session. Closing it (a log out) leaves no session until the next
 * sign-in (openActiveSession), which opens one again for the user the setting names.
 */
public class Session {
	public static final String USER_PROPERTY = "facebook.user";

	private static Session activeSession;
	private static boolean closed;

	public static final Session getActiveSession() {
		String user = System.getProperty(USER_PROPERTY);
		if (closed || user == null || user.length() == 0) {
			activeSession = null;
		} else if (activeSession == null) {
			activeSession = new Session();
		}
		return activeSession;
	}

	/** A sign-in: the session of the user the setting names, or null when it names nobody. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		closed = false;
		return getActiveSession();
	}

	public final void closeAndClearTokenInformation() {
		closed = true;
		activeSession = null;
	}

	/** The SDK's session state listener; the app passes none. */
	public interface StatusCallback {
	}
}
