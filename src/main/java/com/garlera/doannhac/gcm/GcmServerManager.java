/*
 * Wraps the push server's HTTP API through a lazily created shared instance. Each call builds a
 * name-value parameter list and hands it to GcmConnectionUtils.connectToServer, with the same
 * value for both timeout arguments. Only updateBadge checks connectivity first, and it turns the
 * reply into either a JSONObject on success or an error string. The register and start-up calls
 * log and return whatever connectToServer gives back, null included, and each of them sends
 * IsDevelopment as '1'.
 */
package com.garlera.doannhac.gcm;

import android.content.Context;
import android.util.Log;

import com.garlera.doannhac.activity.MainActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GcmServerManager {

	/**
	 * Endpoint URLs are concatenated once, when the class is initialized, so they hold whatever
	 * MainActivity.host was at that moment.
	 */
	public static final String UPDATE_BAGE_API = "http://"
			+ MainActivity.host + "/notifications/API/Push/set_badge.php?";
	public static final String PUSH_NOTIF_REGISTER_API = "http://" + MainActivity.host
			+ "/notifications/API/Push/register.php?";
	public static final String PUSH_MESSAGE_COMMAND_REGISTER_API = "http://"
			+ MainActivity.host
			+ "/quizgame/API/music/v_2.1/push/register_cmd.php?";
	public static final String PUSH_MESSAGE_REGISTER_API = "http://"
			+ MainActivity.host
			+ "/quizgame/API/music/v_2.1/push/register.php?";

	/**
	 * These must match the server's JSON: updateBadge compares the Result field against SUCCESS
	 * and, on a mismatch, returns the Reason field.
	 */
	public static final String SUCCESS = "Success";
	public static final String FAILED = "Failed";
	public static final String RESULT = "Result";
	public static final String REASON = "Reason";

	public static final String ERROR_UNKNOW = "Unknow error";
	public static final String ERROR_CONNECTION_LOST = "Connection lost";

	private static GcmServerManager sharedInstant = null;

	/**
	 * Created on the first call and returned on every later call; the instance holds no state of
	 * its own.
	 */
	public static GcmServerManager sharedInstant() {
		if (sharedInstant == null)
			sharedInstant = new GcmServerManager();
		return sharedInstant;
	}

	public Object updateBadge(Context context, String regId, String BundleId, String Badge) throws JSONException {
		Object result = null;
		// No request is made when offline, and the caller gets the ERROR_CONNECTION_LOST string
		// instead.
		if (!GcmConnectionUtils.checkInternetConnection(context)) {
			result = ERROR_CONNECTION_LOST;
		} else {
			String url = UPDATE_BAGE_API;
			int timeout = 10;
			ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("Token", regId));
			nvps.add(new BasicNameValuePair("BundleId", BundleId));
			nvps.add(new BasicNameValuePair("Badge", Badge));

			Object response = GcmConnectionUtils.connectToServer(url, nvps, timeout, timeout);
			// An Integer reply becomes an error string, so 500 yields 'HTTP Error: 500'.
			if (response instanceof Integer) {
				result = "HTTP Error: " + response;
			} else if (response instanceof String) {
				// A String reply must be JSON with a Result key, or getString throws JSONException
				// to the caller. {"Result":"Failed","Reason":"x"} returns "x", while a Result of
				// "Success" returns the whole JSONObject.
				result = new JSONObject((String) response);
				Log.i("GCM_Log", response.toString());
				if (!((JSONObject) result).getString(RESULT).equals(SUCCESS))
					result = ((JSONObject) result).getString(REASON);
			} else {
				// Any other reply, null included, maps to ERROR_UNKNOW.
				result = ERROR_UNKNOW;
			}
		}
		return result;
	}
	/**
	 * Registers a command list for this token at the command endpoint. With no connectivity check,
	 * being offline shows only in what connectToServer returns.
	 */
	public Object registerChatCommand(String regId, String Version,
			String OsVersion, String BundleId, String Commands) {

		String url = PUSH_MESSAGE_COMMAND_REGISTER_API;
		int timeout = 10;
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("Token", regId));
		nvps.add(new BasicNameValuePair("BundleId", BundleId));
		nvps.add(new BasicNameValuePair("Version", Version));
		nvps.add(new BasicNameValuePair("OsVersion", OsVersion));
		nvps.add(new BasicNameValuePair("Commands", Commands));
		nvps.add(new BasicNameValuePair("IsDevelopment", "1"));

		Object result = GcmConnectionUtils.connectToServer(url, nvps, timeout,
				timeout);
		if (result != null) {
			Log.i("GCM_Log", result.toString());
		} else
			result = null;
		return result;
	}

	/**
	 * Posts to the same endpoint as registerPushMessage, but sends OldToken and NewToken instead
	 * of Token, and sends no Commands or ForceUpdate.
	 */
	public Object startUpPushMessage (String OldToken, String NewToken, String BundleId, String Version, String OsVersion, String Badge, String UserId){
		String url = PUSH_MESSAGE_REGISTER_API;
		int timeout = 10;
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("OldToken", OldToken));
		nvps.add(new BasicNameValuePair("NewToken", NewToken));
		nvps.add(new BasicNameValuePair("BundleId", BundleId));
		nvps.add(new BasicNameValuePair("UserId", UserId));
		nvps.add(new BasicNameValuePair("Version", Version));
		nvps.add(new BasicNameValuePair("OsVersion", OsVersion));
		nvps.add(new BasicNameValuePair("Badge", Badge));
		nvps.add(new BasicNameValuePair("IsDevelopment", "1"));

		Object result = GcmConnectionUtils.connectToServer(url, nvps, timeout,
				timeout);
		if(result != null) {
			Log.i("GCM_Log", "startUpPushMessage " +result.toString());
		} else
			result = null;
		return result;
	}
	/**
	 * The Command argument goes out under the key Commands, the name the other register calls use.
	 */
	public Object registerPushMessage(String regId, String BundleId,
			String Version, String OsVersion, String Badge, String UserId, String Command, String ForceUpdate) {

		String url = PUSH_MESSAGE_REGISTER_API;
		int timeout = 10;
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("Token", regId));
		nvps.add(new BasicNameValuePair("BundleId", BundleId));
		nvps.add(new BasicNameValuePair("UserId", UserId));
		nvps.add(new BasicNameValuePair("Badge", Badge));
		nvps.add(new BasicNameValuePair("ForceUpdate", ForceUpdate));
		nvps.add(new BasicNameValuePair("Version", Version));
		nvps.add(new BasicNameValuePair("OsVersion", OsVersion));
		nvps.add(new BasicNameValuePair("Commands", Command));
		nvps.add(new BasicNameValuePair("IsDevelopment", "1"));
	
		Object result = GcmConnectionUtils.connectToServer(url, nvps, timeout,
				timeout);
		if (result != null) {
			Log.i("GCM_Log", result.toString());
		} else
			result = null;
		return result;
	}

	/**
	 * Posts to the notifications endpoint rather than the quiz-game ones, and, unlike the music
	 * register calls, sends no UserId.
	 */
	public Object registerPushNotification(String regId, String BundleId,
			String Version, String OsVersion, String Commands, String Badge) {
		String url = PUSH_NOTIF_REGISTER_API;
		int timeout = 10;
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("Token", regId));
		nvps.add(new BasicNameValuePair("BundleId", BundleId));
		nvps.add(new BasicNameValuePair("Version", Version));
		nvps.add(new BasicNameValuePair("OsVersion", OsVersion));
		nvps.add(new BasicNameValuePair("Commands", Commands));
		nvps.add(new BasicNameValuePair("Badge", Badge));
		
		nvps.add(new BasicNameValuePair("IsDevelopment", "1"));

		Object result = GcmConnectionUtils.connectToServer(url, nvps, timeout,
				timeout);
		if (result != null) {
			Log.i("GCM_Log", result.toString());
		} else
			result = null;
		return result;
	}
}
