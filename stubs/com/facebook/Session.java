// Stand-in for com.facebook.Session of the Facebook SDK 3.x: Facebook sign-in is not rebuilt.
// Only the members the app calls are here.
package com.facebook;

/**
 * A session is open only while the system property "facebook.user" names a Facebook user;
 * otherwise there is no active session. Closing it clears that setting.
 */
public class Session {
	public static final String USER_PROPERTY = "facebook.user";

	private static Session activeSession;

	public static final Session getActiveSession() {
		String user = System.getProperty(USER_PROPERTY);
		if (user == null || user.length() == 0) {
			activeSession = null;
		} else if (activeSession == null) {
			activeSession = new Session();
		}
		return activeSession;
	}

	public final void closeAndClearTokenInformation() {
		System.clearProperty(USER_PROPERTY);
		activeSession = null;
	}
}
