package com.norrolin.ppclinkads.sample.android.data;

/**
 * Keys of the ad ids in the "config" object of the notifications reply; each is named like the
 * ServerConfig field it fills.
 */
public class Constants {
	public static final String kConfig_adid_adcolony_appid = "adid_adcolony_appid";
	public static final String kConfig_adid_adcolony_zoneid = "adid_adcolony_zoneid";
	public static final String kConfig_adid_admob_banner = "adid_admob_banner";
	public static final String kConfig_adid_admob_interstitial_image = "adid_admob_interstitial_image";
	public static final String kConfig_adid_admob_interstitial_video = "adid_admob_interstitial_video";
	public static final String kConfig_adid_mopub_phone_banner = "adid_mopub_phone_banner";
	public static final String kConfig_adid_mopub_phone_full = "adid_mopub_phone_full";
	public static final String kConfig_adid_mopub_tablet_leaderboard = "adid_mopub_tablet_leaderboard";
	public static final String kConfig_adid_mopub_tablet_full = "adid_mopub_tablet_full";
	public static final String kConfig_adid_mopub_video = "adid_mopub_video";
	public static final String kConfig_adid_mopub_native = "adid_mopub_native";
	public static final String kConfig_adid_facebook_native = "adid_facebook_native";
}
