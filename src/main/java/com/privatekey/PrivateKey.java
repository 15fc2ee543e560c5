package com.privatekey;

/**
 * The built-in ad ids, used when the server config sends "0" for an id. The publisher's own ids are
 * not in this source: these name units of the stand-in ad networks (stubs/), which serve any id.
 */
public class PrivateKey {
	public static String privatekey_kAppID = "standin-adcolony-app";
	public static String privatekey_kZoneID = "standin-adcolony-zone";
	public static String privatekey_kAdmobBannerMediationID = "standin-admob-banner";
	public static String privatekey_kAdmobImageInterstitialMediationID = "standin-admob-image";
	public static String privatekey_kAdmobVideoInterstitialMediationID = "standin-admob-video";
	public static String privatekey_kMopubBannerPhone = "standin-mopub-banner";
	public static String privatekey_kMopubFullPhone = "standin-mopub-full";
	public static String privatekey_kMopubTabletLeaderboard = "standin-mopub-leaderboard";
	public static String privatekey_kMopubTabletFull = "standin-mopub-tablet-full";
	public static String privatekey_kMopubVideo = "standin-mopub-video";
	public static String privatekey_kMopubNative = "standin-mopub-native";
	public static String privatekey_nativeAdFacebook = "standin-facebook-native";
}
