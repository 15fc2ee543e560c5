/*
 * Turns NotificationsHelper data into JSON for callers. GetListMoreApp builds an array with one
 * object per notification, each with title, URL, image, description and app id.
 * GetInterstitialAdsCanShow returns the fullscreen ad and URL only when the helper says a
 * notification is due and supplies one, and an empty object otherwise. A JSONException is logged
 * and whatever was built so far is returned.
 */
package com.norrolin.ppclinkads.sample.android.Notifications;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Plugin {

	private static String KEY_TITLE = "Title";
	private static String KEY_URL = "URL";
	private static String KEY_ADIMAGE = "AdImage";
	private static String KEY_DESCRIPTION = "Description";
	private static String KEY_APPID = "AppId";
	private static String KEY_ADFULLSCREEN = "AdFullscreen";

	/*
	 * result = [{"Title":"", "URL":"", "AdImage":"", "Description":"",
	 * "AppId":""}, {...}]
	 */
	/**
	 * Lấy lại thông tin danh sách các ứng dụng khác
	 * @return trả về object JSON
	 */
	public static JSONArray GetListMoreApp(
			boolean bIncludeInstalledApps) {
		// If a put throws partway through, entries already added stay in the returned array.
		JSONArray resultJONS = new JSONArray();
		try {
			ArrayList<Notification> arrs = NotificationsHelper.getInstance()
					.getListOfNotificationForMoreApps(bIncludeInstalledApps);
			for (Notification notifi : arrs) {
				JSONObject jsonObj = new JSONObject();
				// JSONObject.put with a null value removes the key, so any null field leaves that
				// key out of its object.
				jsonObj.put(KEY_TITLE, notifi.getTitle());
				jsonObj.put(KEY_URL, notifi.getURL());
				jsonObj.put(KEY_ADIMAGE, notifi.getAdImage());
				jsonObj.put(KEY_DESCRIPTION, notifi.getDescription());
				jsonObj.put(KEY_APPID, notifi.getAppId());
				resultJONS.put(jsonObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultJONS;
	}

	/**
	 * Hàm trả về quảng cáo nếu có
	 * @return trả về 1 object JSON
	 */
	public static JSONObject GetInterstitialAdsCanShow() {
		JSONObject jsonObj = new JSONObject();

		try {
			// Both checks must pass; when either fails the returned object is empty rather than
			// null, so callers should test for its keys.
			if (NotificationsHelper.getInstance().isOnTimeToShowANotification()) {
				Notification moreApp = NotificationsHelper
						.getInstance().getANotificationInfoToShow();
				if (moreApp != null) {
					jsonObj.put(KEY_ADFULLSCREEN,
							moreApp.getAdFullscreen());
					jsonObj.put(KEY_URL, moreApp.getURL());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj;
	}

}
