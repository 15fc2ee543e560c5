package com.privatekey;

/**
 * The publisher's own ad ids, used when the server config sends "0" for an id. None is issued with
 * this source: each stays empty until the publisher fills it in, and the ad helpers warn about
 * empty ids.
 */
public class PrivateKey {
	public static String privatekey_kAppID = "";
	public static String privatekey_kZoneID = "";
	public static String privatekey_kAdmobBannerMediationID = "";
	public static String privatekey_kAdmobImageInterstitialMediationID = "";
	public static String privatekey_kAdmobVideoInterstitialMediationID = "";
	public static String privatekey_kMopubBannerPhone = "";
	public static String privatekey_kMopubFullPhone = "";
	public static String privatekey_kMopubTabletLeaderboard = "";
	public static String privatekey_kMopubTabletFull = "";
	public static String privatekey_kMopubVideo = "";
	public static String privatekey_kMopubNative = "";
	public static String privatekey_nativeAdFacebook = "";
}
