/*
 * Wraps Google Mobile Ads in one shared instance that is created on first use, with ad unit ids
 * taken from ServerConfig. It provides one banner and two interstitials, one for images and one
 * for video. configure must run first with a live connection. It builds both interstitials, starts
 * their first loads and attaches listeners that reload after each close, so a new ad is queued for
 * the next show. Interstitial closes and leaving the app through an ad, plus banner load failures
 * and banner clicks, are passed on to MediationAdHelper.
 */
package com.norrolin.ppclinkads.sample.android.AdMob;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.norrolin.ppclinkads.sample.android.data.ServerConfig;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import com.norrolin.ppclinkads.sample.android.utils.Utils;

public class AdMobHelper {
	public static AdMobHelper instance = null;
	private String LOG = AdMobHelper.class.getSimpleName();
	private Activity controller;
	private boolean bConfiguredSuccess = false;
	private AdView adView;
	private InterstitialAd mInterstitialAdImage, mInterstitialAdVideo;
	
	public static AdMobHelper getInstance() {
		if (instance == null)
			instance = new AdMobHelper();
		
		return instance;
	}
	
	public void configure(Activity act) {
		controller = act;
		if (Utils.checkInternetConnection(controller)) { // Check Internet Connection
			String kBannerId = ServerConfig.adid_admob_banner;
			String kImageId = ServerConfig.adid_admob_interstitial_image;
			String kVideoId = ServerConfig.adid_admob_interstitial_video;
			
			// If any of the three ids is empty, only a dialog with a do-nothing OK button appears;
			// setup goes on with the empty ids.
			if (kBannerId.length() == 0 || kImageId.length() == 0 || kVideoId.length() == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(controller);
				builder.setTitle("NORROLIN ADS SDK");
				builder.setMessage("Bạn chưa thay key quảng cáo AdMob. Xin mời xem lấy key trên file google docs như đã hướng dẫn hoặc liên hệ admin để sinh key. Xin cám ơn!");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			
			mInterstitialAdImage = new InterstitialAd(controller);
			mInterstitialAdImage.setAdUnitId(kImageId);
			requestNewInterstitialImage();
			mInterstitialAdImage.setAdListener(new AdListener() {
				// After each close a new ad is requested at once, then MediationAdHelper checks
				// whether a bonus was earned during this showing.
				@Override
				public void onAdClosed() {
					requestNewInterstitialImage();
					MediationAdHelper.getInstance().checkQualifiedBunus();
				}
				@Override
				public void onAdLeftApplication() {
					MediationAdHelper.getInstance().saveQualifiedBonus(true);
				}
			});
			
			mInterstitialAdVideo = new InterstitialAd(controller);
			mInterstitialAdVideo.setAdUnitId(kVideoId);
			requestNewInterstitialVideo();
			mInterstitialAdVideo.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					requestNewInterstitialVideo();
					MediationAdHelper.getInstance().checkQualifiedBunus();
				}
				@Override
				public void onAdLeftApplication() {
					MediationAdHelper.getInstance().saveQualifiedBonus(true);
				}
			});
			
			bConfiguredSuccess = true;
		}
	}

	private void requestNewInterstitialImage() {
		// The request registers one test device id, so that device receives test ads.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
		mInterstitialAdImage.loadAd(adRequest);
	}
	
	private void requestNewInterstitialVideo() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
		mInterstitialAdVideo.loadAd(adRequest);
	}
	
	public View getBannerView() {
		String kBannerId = ServerConfig.adid_admob_banner;
		// The banner view is built once and kept, so the unit id and listener are set only on the
		// first call; every call still sends a new load request on that same view.
		if (adView == null) {
			adView = new AdView(controller);
			adView.setAdUnitId(kBannerId);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
				}
				
				@Override
				public void onAdFailedToLoad(int errorCode) {
					// Every error code falls into the default branch, so any load failure tells
					// MediationAdHelper that the banner failed.
					switch (errorCode) {
					default:
						MediationAdHelper.getInstance().onGetBannerError();
						break;
					}
				}
				
				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}
				
				@Override
				public void onAdClosed() {
					super.onAdClosed();
				}
				
				@Override
				public void onAdLeftApplication() {
					super.onAdLeftApplication();
					MediationAdHelper.getInstance().onClickBanner();
				}
			});
		}
		
		// Unlike the interstitial requests, this request adds no test device.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		return adView;
	}

	/**
	 * configure must already have created the interstitial; when no ad is loaded, the call does
	 * nothing.
	 */
	public void showVideoInterstitial() {
		if (mInterstitialAdVideo.isLoaded())
			mInterstitialAdVideo.show();
	}
	
	public void showImageInterstitial() {
		if (mInterstitialAdImage.isLoaded())
			mInterstitialAdImage.show();
	}

	/**
	 * The null check lets callers ask before configure has run and get false back.
	 */
	public boolean isInterstitialVideoReady() {
		return (mInterstitialAdVideo != null && mInterstitialAdVideo.isLoaded());
	}
	
	public boolean isInterstitialImageReady() {
		return (mInterstitialAdImage != null && mInterstitialAdImage.isLoaded());
	}
}
