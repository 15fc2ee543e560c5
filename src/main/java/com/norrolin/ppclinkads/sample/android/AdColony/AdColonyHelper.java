/*
 * Wraps the AdColony SDK in one shared instance that is created on first use. configure stores the
 * activity and, when the connection check passes, registers the app and zone ids from
 * ServerConfig. The helper then plays video ads for a zone on request. It acts as both the ad
 * listener and the availability listener, so each finished attempt is reported to
 * MediationAdHelper, which saves a bonus only when the ad was actually shown. onResume does
 * nothing until configure has stored an activity.
 */
package com.norrolin.ppclinkads.sample.android.AdColony;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.norrolin.ppclinkads.sample.android.data.ServerConfig;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import com.norrolin.ppclinkads.sample.android.utils.Utils;

public class AdColonyHelper implements AdColonyAdListener, AdColonyAdAvailabilityListener {

	public static AdColonyHelper instance = null;
	private String LOG = AdColonyHelper.class.getSimpleName();
	private Activity controller;
	private boolean bConfiguredSuccess = false;
		
	public void configure(Activity act) {
		controller = act;
		if (Utils.checkInternetConnection(controller)) { // Check Internet Connection
			String kAppId = ServerConfig.adid_adcolony_appid;
			String kZoneId = ServerConfig.adid_adcolony_zoneid;
			
			// An empty app id or zone id only brings up a dialog whose OK button does nothing;
			// configuration still goes on with the empty ids.
			if (kAppId.length() == 0 || kZoneId.length() == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(controller);
				builder.setTitle("NORROLIN ADS SDK");
				builder.setMessage("Bạn chưa thay key quảng cáo AdColony. Xin mời xem lấy key trên file google docs như đã hướng dẫn hoặc liên hệ admin để sinh key. Xin cám ơn!");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			
			// The SDK is configured before the availability listener is added and before the
			// orientation is set; on any device AdColony does not report as a tablet, the activity
			// is locked to portrait.
			AdColony.configure(controller, "version:1.0,store:google", kAppId, kZoneId);
			AdColony.addAdAvailabilityListener( this );
			if( !AdColony.isTablet() ) {
				controller.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
			}
			bConfiguredSuccess = true;
		}
	}
	
	public static AdColonyHelper getInstance() {
		if (instance == null)
			instance = new AdColonyHelper();
		
		return instance;
	}
	
	public void onPause() {
		AdColony.pause();
	}
	
	public void onResume() {
		// Before configure runs there is no activity to pass to resume, so the call is skipped.
		if (controller == null)
			return;

		AdColony.resume(controller);
	}
	
	public void showVideoInterstitial() {
		AdColonyVideoAd ad = new AdColonyVideoAd(ServerConfig.adid_adcolony_zoneid).withListener(this);
		ad.show();
	}
	
	/**
	 * Works like the no-argument form but takes a zone chosen by the caller; this helper is still
	 * the listener, so the bonus handling below runs in both cases.
	 */
	public void showVideoInterstitial(String zoneId) {
		AdColonyVideoAd ad = new AdColonyVideoAd(zoneId).withListener(this);
	    ad.show();
	}
	
	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
		Log.d(LOG, "onAdColonyAdAttemptFinished");
		
		// A shown ad saves a qualified bonus before the check runs; an ad that was not shown still
		// triggers the check but saves nothing.
		if (ad.shown()) {
			MediationAdHelper.getInstance().saveQualifiedBonus(true);
			MediationAdHelper.getInstance().checkQualifiedBunus();
		} else {
			MediationAdHelper.getInstance().checkQualifiedBunus();
		}
	}
	
	@Override
	public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
	}

	@Override
	public void onAdColonyAdStarted(AdColonyAd ad) {
		Log.d(LOG, "onAdColonyAdStarted");
	}
	
	public boolean isInterstitialVideoReady() {
		String zoneStatus = AdColony.statusForZone(ServerConfig.adid_adcolony_zoneid);
		// The video is ready only when AdColony reports the configured zone's status as "active",
		// compared without regard to case; a null status counts as not ready.
		return (zoneStatus != null && zoneStatus.equalsIgnoreCase("active"));
	}
}
