/*
 * Sends HTTP GET requests to the host held in MainActivity.host, either to get a device identifier
 * or to download a JSON document that holds configuration values and a notification list. Both
 * methods build a query string from the ResourceManager and AppDataManager singletons and use a
 * fresh client with 30-second connect and read timeouts. Each reads the whole body byte by byte,
 * parses it as one JSON object and shuts the client down in a finally block. getListNotifications
 * copies config values into static fields of ServerConfig, saves one value into the default
 * SharedPreferences and rebuilds ServerConfig.arrNotifications. Errors are caught and only logged:
 * getUDID reports them by returning null, getListNotifications by returning false.
 */
package com.norrolin.ppclinkads.sample.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garlera.doannhac.activity.MainActivity;
import com.norrolin.ppclinkads.sample.android.Notifications.Notification;
import com.norrolin.ppclinkads.sample.android.data.Constants;
import com.norrolin.ppclinkads.sample.android.data.ServerConfig;
import com.privatekey.PrivateKey;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no state of its own; both public methods are static, and their results go either to the
 * return value or into static fields of ServerConfig.
 */
public class ConnectionManager 
{
	/*
	 * 
	 * Ham doc du lieu tu url (Goi qua PHP) de lay duoc UDID
	 * 
	 * Luu y : Ham nay tra ve
	 * 		 - null : khi co loi
	 * 		 - text : udid
	 */
	public static String getUDID()
	{
		// Stays null unless the request, the read and the parse all succeed, so any failure below
		// ends in a null return.
		String udid = null;
		// Only the device name is URL-encoded. The package name and app version are joined as they
		// are, so spaces in them are handled only by the replacement when the request is built.
		String url = "http://" + MainActivity.host + "/notifications/get_udid.php"
						+ "?appid=" + ResourceManager.getInstance().packageName
						+ "&version=" + ResourceManager.getInstance().appversion
						+ "&name=" + encodeParam(ResourceManager.getInstance().deviceName);
		// Both limits are in milliseconds. 30000 means the call gives up after 30 seconds waiting
		// to connect, and separately after 30 seconds without data once connected.
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 30000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) // in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 30000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		// Turns any spaces left in the URL into %20 so the URI parses; for example, a version "1.0
		// beta" goes out as "1.0%20beta". The encoded device name already has its spaces as "+",
		// so it is not touched here.
		HttpGet mHttpGet = new HttpGet(url.replaceAll(" ", "%20"));
		try {
			// The body is read whatever the status code. If it is not a JSON object with a string
			// "udid" field, parsing throws into the catch below.
			HttpResponse httpResponse = httpClient.execute(mHttpGet);
			InputStream inputStream = httpResponse.getEntity().getContent();
			BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

			//read response to a bytearraybuffer
			ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(20); 
			// Reads one byte at a time until the stream returns -1 at its end. The buffer starts
			// at 20 bytes and grows as bytes are appended.
			int current = 0;
			while((current = bufferedInputStream.read()) != -1){
				byteArrayBuffer.append((byte) current);     
			}
			// The bytes are decoded with the platform's default charset.
			String response = new String(byteArrayBuffer.toByteArray());
			JSONObject jsonObj = new JSONObject(response);
			// lay UDID
			udid =	jsonObj.getString("udid");
		} catch (Exception e) {
			// Every exception ends here, from a timeout to a missing JSON key, and is only logged,
			// so the caller learns of it only through the null result.
			e.printStackTrace();
		} finally {
			// Runs on success and on failure alike and releases the client's connections. A new
			// client is made on each call, so nothing carries over between calls.
			httpClient.getConnectionManager().shutdown();
		}
		return udid;
	}
	/**
	 * Percent-encodes one query value as UTF-8, so "My Phone" becomes "My+Phone". Null comes back
	 * as null, which the caller's string concatenation then writes as the text "null".
	 */
	private static String encodeParam(String value)
	{
		if (value == null) return null;
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The Java platform must support UTF-8, so this fallback to the raw value is not
			// expected to run.
			return value;
		}
	}
	/*
	 * Lay danh sach NOTIFICATIONS va cau hinh tu server
	 * Tra ve false neu co loi
	 */
	public static boolean getListNotifications(Context context)
	{
		// Starts true and becomes false only in the catch block, so true means the request, the
		// parse and every required key below were handled.
		boolean ret = true;
		// appid and version come from ResourceManager, while target and product come from
		// AppDataManager; vconfig is fixed at 1.
		String url = "http://" + MainActivity.host + "/notifications/get_notifications.php"
						+ "?appid=" + ResourceManager.getInstance().packageName
						+ "&vconfig=1"
						+ "&version=" + ResourceManager.getInstance().appversion
						+ "&target=" + AppDataManager.getInstance().deviceType
						+ "&product=" + AppDataManager.getInstance().productType;
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 30000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) // in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 30000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		// Same space replacement as in getUDID; none of these values is URL-encoded first.
		HttpGet mHttpGet = new HttpGet(url.replaceAll(" ", "%20"));
		try 
		{
			HttpResponse httpResponse = httpClient.execute(mHttpGet);
			InputStream inputStream = httpResponse.getEntity().getContent();
			BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

			//read response to a bytearraybuffer
			ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(20); 
			int current = 0;
			while((current = bufferedInputStream.read()) != -1){
				byteArrayBuffer.append((byte) current);     
			}
			String response = new String(byteArrayBuffer.toByteArray());
			// The response is saved to config.dat before any key is read, so the file holds the
			// latest document even if reading a later key fails. The file gets jobj.toString(),
			// the re-serialized JSON, not the raw bytes. A document without a "config" object
			// throws right after the save.
			JSONObject jobj = new JSONObject(response);
			
			// save to file
			Utils.writeToFile(jobj.toString(), "/data/data/"
													+ ResourceManager.getInstance().packageName
													+ "/config.dat");
			// config
			JSONObject jobjConfig = jobj.getJSONObject("config");
		    // Each optional key follows one rule: if the key is present in "config", it overwrites
		    // its static ServerConfig field; if it is absent, the field keeps its earlier value.
		    // getInt accepts numbers and numeric strings. Any other value throws and stops all the
		    // assignments after it.
		    if(jobjConfig.has("adRectangleRefreshRate"))
		    {
		    	ServerConfig.adRectangleRefreshRate = jobjConfig.getInt("adRectangleRefreshRate");
		    }	
		    if(jobjConfig.has("Ads"))
		    {
		    	ServerConfig.Ads = jobjConfig.getInt("Ads");
		    }
		    if(jobjConfig.has("AdTestMode"))
		    {
		    	ServerConfig.AdTestMode = jobjConfig.getInt("AdTestMode");
		    }
		    if(jobjConfig.has("bannerAdShowTimeInterval"))
		    {
		    	ServerConfig.bannerAdShowTimeInterval = jobjConfig.getInt("bannerAdShowTimeInterval");
		    }
		    if(jobjConfig.has("contactUsUIStyle"))
		    {
		    	ServerConfig.contactUsUIStyle = jobjConfig.getInt("contactUsUIStyle");
		    }
		    if(jobjConfig.has("CostOneDayFreeAd"))
		    {
		    	ServerConfig.CostOneDayFreeAd = jobjConfig.getInt("CostOneDayFreeAd");
		    }
		    if(jobjConfig.has("FreeAdsRate"))
		    {
		    	ServerConfig.FreeAdsRate = jobjConfig.getInt("FreeAdsRate");
		    }
		    if(jobjConfig.has("fullScreenAdFreeBetweenAdShowMinTimeInterval"))
		    {
		    	ServerConfig.fullScreenAdFreeBetweenAdShowMinTimeInterval = jobjConfig.getInt("fullScreenAdFreeBetweenAdShowMinTimeInterval");
		    }
		    if(jobjConfig.has("fullScreenAdFreeTimeIntervalBonus"))
		    {
		    	ServerConfig.fullScreenAdFreeTimeIntervalBonus = jobjConfig.getInt("fullScreenAdFreeTimeIntervalBonus");
		    }
		    if(jobjConfig.has("fullScreenAdFreeWhenOpenAppTimeInterval"))
		    {
		    	ServerConfig.fullScreenAdFreeWhenOpenAppTimeInterval = jobjConfig.getInt("fullScreenAdFreeWhenOpenAppTimeInterval");
		    }
		    if(jobjConfig.has("GoogleAnalyticsEnable"))
		    {
		    	ServerConfig.GoogleAnalyticsEnable = jobjConfig.getInt("GoogleAnalyticsEnable");
		    }
		    if(jobjConfig.has("incomingLocalNotifyInterval"))
		    {
		    	ServerConfig.incomingLocalNotifyInterval = jobjConfig.getInt("incomingLocalNotifyInterval");
		    }
		    if(jobjConfig.has("incomingLocalNotifyMessage"))
		    {
		    	// String-valued keys are read with getString, which also turns a JSON number into
		    	// its text form.
		    	ServerConfig.incomingLocalNotifyMessage = jobjConfig.getString("incomingLocalNotifyMessage");
		    }
		    if(jobjConfig.has("ipServer"))
		    {
		    	ServerConfig.ipServer = jobjConfig.getString("ipServer");
		    }
		    if(jobjConfig.has("message"))
		    {
		    	ServerConfig.message = jobjConfig.getString("message");
		    }
		    if(jobjConfig.has("message_enable"))
		    {
		    	ServerConfig.message_enable = jobjConfig.getInt("message_enable");
		    }
		    if(jobjConfig.has("message_version"))
		    {
		    	ServerConfig.message_version = jobjConfig.getInt("message_version");
		    }
		    if(jobjConfig.has("MinFreeAdsRate"))
		    {
		    	ServerConfig.MinFreeAdsRate = jobjConfig.getInt("MinFreeAdsRate");
		    }
		    if(jobjConfig.has("MinPaidAdsRate"))
		    {
		    	ServerConfig.MinPaidAdsRate = jobjConfig.getInt("MinPaidAdsRate");
		    }
		    if(jobjConfig.has("PaidAdsRate"))
		    {
		    	ServerConfig.PaidAdsRate = jobjConfig.getInt("PaidAdsRate");
		    }
		    if(jobjConfig.has("PercentVideoInterstitalAd"))
		    {
		    	ServerConfig.PercentVideoInterstitalAd = jobjConfig.getInt("PercentVideoInterstitalAd");
		    }
		    if(jobjConfig.has("NORROLINMediationConfig_AdBanner"))
		    {
		    	ServerConfig.NORROLINMediationConfig_AdBanner = jobjConfig.getString("NORROLINMediationConfig_AdBanner");
		    }
		    if(jobjConfig.has("NORROLINMediationConfig_Interstitial"))
		    {
		    	ServerConfig.NORROLINMediationConfig_Interstitial = jobjConfig.getString("NORROLINMediationConfig_Interstitial");
		    }
		    if(jobjConfig.has("NORROLINMediationConfig_VideoInterstitial"))
		    {
		    	ServerConfig.NORROLINMediationConfig_VideoInterstitial = jobjConfig.getString("NORROLINMediationConfig_VideoInterstitial");
		    }
		    if(jobjConfig.has("RecirculateAdNetworkEnable"))
		    {
		    	ServerConfig.RecirculateAdNetworkEnable = jobjConfig.getInt("RecirculateAdNetworkEnable");
		    }
		    if(jobjConfig.has("showAdWhenSwitchChannel"))
		    {
		    	ServerConfig.showAdWhenSwitchChannel = jobjConfig.getInt("showAdWhenSwitchChannel");
		    }
		    if(jobjConfig.has("ShowBannerAdOnFullscreenLandscapeMode"))
		    {
		    	ServerConfig.ShowBannerAdOnFullscreenLandscapeMode = jobjConfig.getInt("ShowBannerAdOnFullscreenLandscapeMode");
		    }
		    if(jobjConfig.has("ShowPopularYoutubeVideosOnHomePage"))
		    {
		    	ServerConfig.ShowPopularYoutubeVideosOnHomePage = jobjConfig.getInt("ShowPopularYoutubeVideosOnHomePage");
		    }
		    if(jobjConfig.has("TVCountryCodeAllowParseYoutubeUsingXCD"))
		    {
		    	ServerConfig.TVCountryCodeAllowParseYoutubeUsingXCD = jobjConfig.getString("TVCountryCodeAllowParseYoutubeUsingXCD");
		    }
		    if(jobjConfig.has("TVMenuHiddenItems"))
		    {
		    	ServerConfig.TVMenuHiddenItems = jobjConfig.getInt("TVMenuHiddenItems");
		    }
		    if(jobjConfig.has("TVMenuHiddenItemsUsingOTAndUD"))
		    {
		    	ServerConfig.TVMenuHiddenItemsUsingOTAndUD = jobjConfig.getInt("TVMenuHiddenItemsUsingOTAndUD");
		    }
		    if(jobjConfig.has("TVMinOpenTimes"))
		    {
		    	ServerConfig.TVMinOpenTimes = jobjConfig.getInt("TVMinOpenTimes");
		    }
		    if(jobjConfig.has("TVMinUsingDays"))
		    {
		    	ServerConfig.TVMinUsingDays = jobjConfig.getInt("TVMinUsingDays");
		    }
		    if(jobjConfig.has("TVModeParseYoutubeLink"))
		    {
		    	ServerConfig.TVModeParseYoutubeLink = jobjConfig.getInt("TVModeParseYoutubeLink");
		    }
		    if(jobjConfig.has("V4VCAdFreeTimeIntervalBonus"))
		    {
		    	ServerConfig.V4VCAdFreeTimeIntervalBonus = jobjConfig.getInt("V4VCAdFreeTimeIntervalBonus");
		    }
		    if(jobjConfig.has("app_latest_version"))
		    {
		    	ServerConfig.app_latest_version = jobjConfig.getString("app_latest_version");
		    }
		    if(jobjConfig.has("appstoreurl"))
		    {
		    	ServerConfig.appstoreurl = jobjConfig.getString("appstoreurl");
		    }
		    if(jobjConfig.has("nativead_rate"))
		    {
		    	ServerConfig.nativead_rate = jobjConfig.getString("nativead_rate");
		    }
			// The ad identifier keys use "0" as a marker: "0" assigns the matching constant from
			// PrivateKey, and any other value is used as given. For example, "abc123" stores
			// "abc123". An absent key leaves the field as it was.
			if(jobjConfig.has(Constants.kConfig_adid_adcolony_appid))
		    {
		    	if(!jobjConfig.getString(Constants.kConfig_adid_adcolony_appid).equals("0"))
		    	{
		    		ServerConfig.adid_adcolony_appid = jobjConfig.getString(Constants.kConfig_adid_adcolony_appid);
		    	} else ServerConfig.adid_adcolony_appid = PrivateKey.privatekey_kAppID;
		    }
    	    if(jobjConfig.has(Constants.kConfig_adid_adcolony_zoneid))
		    {
		    	if(!jobjConfig.getString(Constants.kConfig_adid_adcolony_zoneid).equals("0"))
		    	{
		    		ServerConfig.adid_adcolony_zoneid = jobjConfig.getString(Constants.kConfig_adid_adcolony_zoneid);
		    	} else ServerConfig.adid_adcolony_zoneid = PrivateKey.privatekey_kZoneID;
		    }
    	    if(jobjConfig.has(Constants.kConfig_adid_admob_banner))
		    {
		    	if(!jobjConfig.getString(Constants.kConfig_adid_admob_banner).equals("0"))
		    	{
		    		ServerConfig.adid_admob_banner = jobjConfig.getString(Constants.kConfig_adid_admob_banner);
		    	} else ServerConfig.adid_admob_banner = PrivateKey.privatekey_kAdmobBannerMediationID;
		    }
		    if(jobjConfig.has(Constants.kConfig_adid_admob_interstitial_image))
		    {
		    	if(!jobjConfig.getString(Constants.kConfig_adid_admob_interstitial_image).equals("0"))
		    	{
		    		ServerConfig.adid_admob_interstitial_image = jobjConfig.getString(Constants.kConfig_adid_admob_interstitial_image);
		    	} else ServerConfig.adid_admob_interstitial_image = PrivateKey.privatekey_kAdmobImageInterstitialMediationID;
		    }
		    if(jobjConfig.has(Constants.kConfig_adid_admob_interstitial_video))
		    {
		    	if(!jobjConfig.getString(Constants.kConfig_adid_admob_interstitial_video).equals("0"))
		    	{
		    		ServerConfig.adid_admob_interstitial_video = jobjConfig.getString(Constants.kConfig_adid_admob_interstitial_video);
		    	} else ServerConfig.adid_admob_interstitial_video = PrivateKey.privatekey_kAdmobVideoInterstitialMediationID;
		    }
		    if(jobjConfig.has(Constants.kConfig_adid_mopub_phone_banner))
		    {
		    	if(!jobjConfig.getString(Constants.kConfig_adid_mopub_phone_banner).equals("0"))
		    	{
		    		ServerConfig.adid_mopub_phone_banner = jobjConfig.getString(Constants.kConfig_adid_mopub_phone_banner);
		    	} else ServerConfig.adid_mopub_phone_banner = PrivateKey.privatekey_kMopubBannerPhone;
		    }
		    if(jobjConfig.has(Constants.kConfig_adid_mopub_phone_full))
		    {
		    	if(!jobjConfig.getString(Constants.kConfig_adid_mopub_phone_full).equals("0"))
		    	{
		    		ServerConfig.adid_mopub_phone_full = jobjConfig.getString(Constants.kConfig_adid_mopub_phone_full);
		    	} else ServerConfig.adid_mopub_phone_full = PrivateKey.privatekey_kMopubFullPhone;
		    }
		    if(jobjConfig.has(Constants.kConfig_adid_mopub_tablet_leaderboard))
		    {
		    	if(!jobjConfig.getString(Constants.kConfig_adid_mopub_tablet_leaderboard).equals("0"))
		    	{
		    		ServerConfig.adid_mopub_tablet_leaderboard = jobjConfig.getString(Constants.kConfig_adid_mopub_tablet_leaderboard);
		    	} else ServerConfig.adid_mopub_tablet_leaderboard = PrivateKey.privatekey_kMopubTabletLeaderboard;
		    }
		    if(jobjConfig.has(Constants.kConfig_adid_mopub_tablet_full))
		    {
		    	if(!jobjConfig.getString(Constants.kConfig_adid_mopub_tablet_full).equals("0"))
		    	{
		    		ServerConfig.adid_mopub_tablet_full = jobjConfig.getString(Constants.kConfig_adid_mopub_tablet_full);
		    	} else ServerConfig.adid_mopub_tablet_full = PrivateKey.privatekey_kMopubTabletFull;
		    }
		    if(jobjConfig.has(Constants.kConfig_adid_mopub_video))
		    {
		    	if(!jobjConfig.getString(Constants.kConfig_adid_mopub_video).equals("0"))
		    	{
		    		ServerConfig.adid_mopub_video = jobjConfig.getString(Constants.kConfig_adid_mopub_video);
		    	} else ServerConfig.adid_mopub_video = PrivateKey.privatekey_kMopubVideo;
		    }
		    if(jobjConfig.has(Constants.kConfig_adid_mopub_native))
		    {
		    	if(!jobjConfig.getString(Constants.kConfig_adid_mopub_native).equals("0"))
		    	{
		    		ServerConfig.adid_mopub_native = jobjConfig.getString(Constants.kConfig_adid_mopub_native);
		    	} else ServerConfig.adid_mopub_native = PrivateKey.privatekey_kMopubNative;
		    }
 		    if(jobjConfig.has(Constants.kConfig_adid_facebook_native))
		    {
 		    	if(!jobjConfig.getString(Constants.kConfig_adid_facebook_native).equals("0"))
		    	{
 		    		ServerConfig.adid_facebook_native = jobjConfig.getString(Constants.kConfig_adid_facebook_native);
		    	} else ServerConfig.adid_facebook_native = PrivateKey.privatekey_nativeAdFacebook;
		    }
 		    // Unlike the keys above, this key is read without a has() check. A config without it
 		    // throws and the method returns false. arrNotifications then keeps its contents from
 		    // the previous call, because the clearing happens only later.
 		    ServerConfig.GoogleAnalyticsDispatchInterval = jobjConfig.getInt("GoogleAnalyticsDispatchInterval");
	        // GoogleAnalyticsDispatchInterval : Luu lai
 		    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
	        // Saved under the same key name in the default SharedPreferences so the value outlives
	        // the process. commit() writes synchronously before the method goes on.
	        editor.putInt("GoogleAnalyticsDispatchInterval", ServerConfig.GoogleAnalyticsDispatchInterval);
	        editor.commit();
		    // notification
		    if(ServerConfig.arrNotifications.size() > 0)
		    {
		    	// Clearing before the refill keeps repeated calls from piling up duplicate
		    	// entries. Clearing an empty list changes nothing, so the size check only skips
		    	// that case.
		    	ServerConfig.arrNotifications.clear();
		    }
		    // "notifications" is required. If it is absent, the exception comes after the list was
		    // cleared, so the list is left empty and the method returns false.
		    JSONArray jarrNotifications = jobj.getJSONArray("notifications");
		    for(int i = 0 ; i <  jarrNotifications.length() ; i++)
		    {
		    	// Each array element must be a JSON object. Entries are added to the list in array
		    	// order.
		    	JSONObject jobjNotification = jarrNotifications.getJSONObject(i);
		    	Notification objNotification = new Notification();
		    	// Apart from AdImage, every key read for an entry is required. If an entry lacks
		    	// one, the loop throws: entries added before it stay in the list, later ones are
		    	// dropped, and the method returns false.
		    	objNotification.setNotificationId(jobjNotification.getInt("NotificationId"));
		    	objNotification.setAppId(jobjNotification.getString("AppId"));
		    	if(jobjNotification.has("AdImage"))
			    {
		    		String url_image = jobjNotification.getString("AdImage");
		    		if(url_image.contains("http://") || url_image.contains("https://"))
		    		{
		    			objNotification.setAdImage(url_image);
		    		} else {
		    			objNotification.setAdImage("http://" + MainActivity.host + "/notifications/" 
		    					+ "adv/public/upload/images/"+ url_image);
		    		}
			    }
		    	// These keys have no has() check, so an entry without any of them ends the whole
		    	// run as described above.
		    	objNotification.setAdBanner(jobjNotification.getString("AdBanner"));
		    	objNotification.setAdRectangle(jobjNotification.getString("AdRectangle"));
		    	objNotification.setAdFullscreen(jobjNotification.getString("AdFullscreen"));
		    	objNotification.setType(jobjNotification.getInt("Type"));
		    	objNotification.setTitle(jobjNotification.getString("Title"));
		    	objNotification.setDescription(jobjNotification.getString("Description"));
		    	objNotification.setTryNowText(jobjNotification.getString("TryNowText"));
		    	objNotification.setCancelText(jobjNotification.getString("CancelText"));
		    	objNotification.setURL(jobjNotification.getString("URL"));
		    	objNotification.setInstalledRewardPoints(jobjNotification.getInt("installedRewardPoints"));
		    	objNotification.setMaxClick(jobjNotification.getInt("MaxClick"));
		    	objNotification.setMaxImpression(jobjNotification.getInt("MaxImpression"));
		    	// Entries appear in the shared static list one at a time as they are added, not
		    	// all at once.
		    	ServerConfig.arrNotifications.add(objNotification);
		    }		    
		} catch (Exception e) {
			e.printStackTrace();
			// Nothing already done is undone. ServerConfig fields, the saved file and the stored
			// preference keep whatever was written before the failure, so false only means the run
			// did not finish.
			ret = false;
		} finally {
			// Runs in every case, as in getUDID, so each call's client is shut down whether or not
			// parsing succeeded.
			httpClient.getConnectionManager().shutdown();
		}
		return ret;
	}
}
