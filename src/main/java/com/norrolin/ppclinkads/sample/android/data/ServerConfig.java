package com.norrolin.ppclinkads.sample.android.data;

import com.norrolin.ppclinkads.sample.android.Notifications.Notification;
import com.privatekey.PrivateKey;

import java.util.ArrayList;

/**
 * Settings sent by the notifications server (ConnectionManager.getListNotifications fills them from
 * the "config" object). The defaults hold until a download succeeds. Time intervals are in
 * seconds.
 */
public class ServerConfig {
	public static int adRectangleRefreshRate = 0;
	public static int Ads = 0;
	public static int AdTestMode = 0;
	public static int bannerAdShowTimeInterval = 0;
	public static int contactUsUIStyle = 0;
	// Reward points per ad-free hour; a divisor, so never 0.
	public static int CostOneDayFreeAd = 100;
	public static int FreeAdsRate = 0;
	public static int fullScreenAdFreeBetweenAdShowMinTimeInterval = 0;
	public static int fullScreenAdFreeTimeIntervalBonus = 0;
	public static int fullScreenAdFreeWhenOpenAppTimeInterval = 30;
	public static int GoogleAnalyticsEnable = 0;
	public static int GoogleAnalyticsDispatchInterval = 0;
	public static int incomingLocalNotifyInterval = 0;
	public static int message_enable = 0;
	public static int message_version = 0;
	public static int MinFreeAdsRate = 0;
	public static int MinPaidAdsRate = 0;
	public static int PaidAdsRate = 0;
	// Chance in percent (0-100) that an auto interstitial prefers video.
	public static int PercentVideoInterstitalAd = 30;
	public static int RecirculateAdNetworkEnable = 0;
	public static int showAdWhenSwitchChannel = 0;
	public static int ShowBannerAdOnFullscreenLandscapeMode = 0;
	public static int ShowPopularYoutubeVideosOnHomePage = 0;
	public static int TVMenuHiddenItems = 0;
	public static int TVMenuHiddenItemsUsingOTAndUD = 0;
	public static int TVMinOpenTimes = 0;
	public static int TVMinUsingDays = 0;
	public static int TVModeParseYoutubeLink = 0;
	public static int V4VCAdFreeTimeIntervalBonus = 0;

	public static String incomingLocalNotifyMessage = "";
	public static String ipServer = "";
	public static String message = "";
	public static String TVCountryCodeAllowParseYoutubeUsingXCD = "";
	public static String app_latest_version = "";
	public static String appstoreurl = "";
	public static String nativead_rate = "";

	// Network names separated by '#', in the order they are tried.
	public static String NORROLINMediationConfig_AdBanner = "admob#mopub";
	public static String NORROLINMediationConfig_Interstitial = "admob#mopub#adcolony";
	public static String NORROLINMediationConfig_VideoInterstitial = "adcolony#admob#mopub";

	// Ad ids: the publisher's own until the server sends others.
	public static String adid_adcolony_appid = PrivateKey.privatekey_kAppID;
	public static String adid_adcolony_zoneid = PrivateKey.privatekey_kZoneID;
	public static String adid_admob_banner = PrivateKey.privatekey_kAdmobBannerMediationID;
	public static String adid_admob_interstitial_image = PrivateKey.privatekey_kAdmobImageInterstitialMediationID;
	public static String adid_admob_interstitial_video = PrivateKey.privatekey_kAdmobVideoInterstitialMediationID;
	public static String adid_mopub_phone_banner = PrivateKey.privatekey_kMopubBannerPhone;
	public static String adid_mopub_phone_full = PrivateKey.privatekey_kMopubFullPhone;
	public static String adid_mopub_tablet_leaderboard = PrivateKey.privatekey_kMopubTabletLeaderboard;
	public static String adid_mopub_tablet_full = PrivateKey.privatekey_kMopubTabletFull;
	public static String adid_mopub_video = PrivateKey.privatekey_kMopubVideo;
	public static String adid_mopub_native = PrivateKey.privatekey_kMopubNative;
	public static String adid_facebook_native = PrivateKey.privatekey_nativeAdFacebook;

	public static ArrayList<Notification> arrNotifications = new ArrayList<Notification>();
}
