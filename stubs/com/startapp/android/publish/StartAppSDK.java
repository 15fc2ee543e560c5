// Stand-in for the StartApp SDK (com.startapp.android.publish); the ad service is not rebuilt.
// init keeps nothing: the stand-in's ads need no account.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {
	public static void init(Activity activity, String developerId, String appId, boolean returnAds) {
	}
}
