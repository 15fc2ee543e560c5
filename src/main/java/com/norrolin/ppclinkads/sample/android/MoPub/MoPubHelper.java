/*
 * Wraps the MoPub SDK in one shared instance that is created on first use, with ad unit ids taken
 * from ServerConfig. It provides a banner view and two interstitials, one for video and one for
 * images. configure must run with a live connection before either show method is used. It starts
 * loading both interstitials and gives each one a listener that records whether the ad was
 * clicked, reports this to MediationAdHelper when the ad is dismissed, and then reloads. The
 * banner is created on first request with auto refresh turned on, and its failures and clicks also
 * go to MediationAdHelper. onDestroy releases the banner and both interstitials.
 */
package com.norrolin.ppclinkads.sample.android.MoPub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.norrolin.ppclinkads.sample.android.data.ServerConfig;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import com.norrolin.ppclinkads.sample.android.utils.ResourceManager;
import com.norrolin.ppclinkads.sample.android.utils.Utils;

public class MoPubHelper {
	private static MoPubHelper instance;
	private String LOG = MoPubHelper.class.getSimpleName();
	private Activity controller;
	private boolean bConfiguredSuccess = false;
	private MoPubInterstitial moPubInterstitialVideo, moPubInterstitialImage;
	private MoPubView moPubView;

	public static MoPubHelper getInstance() {
		if (instance == null)
			instance = new MoPubHelper();

		return instance;
	}

	/**
	 * The banner field is cleared, so the next getBannerView builds a new view; the interstitial
	 * fields keep their destroyed objects until configure replaces them.
	 */
	public void onDestroy() {
		if (moPubView != null) {
			moPubView.destroy();
			moPubView = null;
		}
		if (moPubInterstitialVideo != null)
			moPubInterstitialVideo.destroy();
		if (moPubInterstitialImage != null)
			moPubInterstitialImage.destroy();
	}

	public void configure(Activity act) {
		controller = act;
		if (Utils.checkInternetConnection(controller)) { // Check Internet Connection
			String kBannerId = ServerConfig.adid_mopub_phone_banner;
			String kImageId = ServerConfig.adid_mopub_phone_full;
			String kVideoId = ServerConfig.adid_mopub_video;
			
			// If any of the three ids is empty, only a dialog with a do-nothing OK button appears;
			// setup goes on with the empty ids.
			if (kBannerId.length() == 0 || kVideoId.length() == 0 || kImageId.length() == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(controller);
				builder.setTitle("NORROLIN ADS SDK");
				builder.setMessage("Bạn chưa thay key quảng cáo MoPub. Xin mời xem lấy key trên file google docs như đã hướng dẫn hoặc liên hệ admin để sinh key. Xin cám ơn!");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			
			moPubInterstitialVideo = new MoPubInterstitial(controller, kVideoId);
			moPubInterstitialVideo.load();
			moPubInterstitialVideo.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
				// Each listener has its own click flag: onInterstitialClicked sets it, dismissal
				// passes it to saveQualifiedBonus, and it is then reset so the next showing starts
				// unclicked. For example, shown, clicked and dismissed saves true; shown then
				// dismissed saves false.
				boolean clicked = false;
				
				@Override
				public void onInterstitialShown(MoPubInterstitial interstitial) {
					Log.d(LOG, "onInterstitialVideoShown");
				}
				@Override
				public void onInterstitialLoaded(MoPubInterstitial interstitial) {
					Log.d(LOG, "onInterstitialVideoLoaded");
				}
				@Override
				public void onInterstitialFailed(MoPubInterstitial interstitial,
						MoPubErrorCode errorCode) {
					Log.d(LOG, "onInterstitialVideoFailed - code = " + errorCode);
				}
				@Override
				public void onInterstitialDismissed(MoPubInterstitial interstitial) {
					Log.d(LOG, "onInterstitialVideoDismissed");
					// On the video path the bonus is saved and checked before the reload starts
					// and before the flag is reset.
					MediationAdHelper.getInstance().saveQualifiedBonus(clicked);
					MediationAdHelper.getInstance().checkQualifiedBunus();
					// Reloading after each dismissal keeps an ad queued for the next call to
					// showVideoInterstitial.
					moPubInterstitialVideo.load();
					clicked = false;
				}
				@Override
				public void onInterstitialClicked(MoPubInterstitial interstitial) {
					Log.d(LOG, "onInterstitialVideoClicked");
					clicked = true;
				}
			});
			
			moPubInterstitialImage = new MoPubInterstitial(controller, kImageId);
			moPubInterstitialImage.load();
			moPubInterstitialImage.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
				// The image listener keeps its own flag, separate from the video listener's flag,
				// so a click on one ad never counts for the other.
				boolean clicked = false;
				
				@Override
				public void onInterstitialShown(MoPubInterstitial interstitial) {
					Log.d(LOG, "onInterstitialImageShown");
				}
				@Override
				public void onInterstitialLoaded(MoPubInterstitial interstitial) {
					Log.d(LOG, "onInterstitialImageLoaded");
				}
				@Override
				public void onInterstitialFailed(MoPubInterstitial interstitial,
						MoPubErrorCode errorCode) {
					Log.d(LOG, "onInterstitialImageFailed - code = " + errorCode);
				}
				@Override
				public void onInterstitialDismissed(MoPubInterstitial interstitial) {
					Log.d(LOG, "onInterstitialImageDismissed");
					// The image path reloads before saving and checking, the reverse of the video
					// order; both paths reset the flag last.
					moPubInterstitialImage.load();
					MediationAdHelper.getInstance().saveQualifiedBonus(clicked);
					MediationAdHelper.getInstance().checkQualifiedBunus();
					clicked = false;
				}
				@Override
				public void onInterstitialClicked(MoPubInterstitial interstitial) {
					Log.d(LOG, "onInterstitialImageClicked");
					clicked = true;
				}
			});
			
			bConfiguredSuccess = true;
		}
	}

	public View getBannerView() {
		// Without an activity stored by configure there is nothing to build the view with, so null
		// is returned.
		if (controller == null)
			return null;
		
		if (moPubView == null) {
			String kBannerId = ServerConfig.adid_mopub_phone_banner;
			
			moPubView = new MoPubView(controller);
			// The size comes from ResourceManager's advWidth and advHeight and is set as
			// RelativeLayout parameters, so the view fits a RelativeLayout parent.
			RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(
                    ResourceManager.getInstance().advWidth,
					ResourceManager.getInstance().advHeight);
			moPubView.setLayoutParams(bannerParameters);
	        moPubView.setAdUnitId(kBannerId);
	        // With auto refresh, MoPub reloads the banner itself; the single explicit load happens
	        // only when the view is first built, and later calls return the same view without
	        // loading.
	        moPubView.setAutorefreshEnabled(true);
	        moPubView.loadAd();
	        moPubView.bringToFront();
	        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
				@Override
				public void onBannerLoaded(MoPubView banner) {
					Log.d(LOG, "onBannerLoaded");
				}
				@Override
				public void onBannerFailed(MoPubView banner,
						MoPubErrorCode errorCode) {
					Log.d(LOG, "onBannerFailed - code = " + errorCode);
					// Every failure, whatever its code, is reported so MediationAdHelper can
					// handle the banner error.
					MediationAdHelper.getInstance().onGetBannerError();
				}
				@Override
				public void onBannerExpanded(MoPubView banner) {
					Log.d(LOG, "onBannerExpanded");
				}
				@Override
				public void onBannerCollapsed(MoPubView banner) {
					Log.d(LOG, "onBannerCollapsed");
				}
				@Override
				public void onBannerClicked(MoPubView banner) {
					Log.d(LOG, "onBannerClicked");
					// A banner click is passed on to MediationAdHelper in the same way as an AdMob
					// banner click.
					MediationAdHelper.getInstance().onClickBanner();
				}
			});
		}
		return moPubView;
	}

	/**
	 * configure must already have created the interstitial; if it is not ready, the call does
	 * nothing.
	 */
	public void showVideoInterstitial() {
		if (moPubInterstitialVideo.isReady())
			moPubInterstitialVideo.show();
	}

	public void showImageInterstitial() {
		if (moPubInterstitialImage.isReady())
			moPubInterstitialImage.show();
	}

	/**
	 * The null check returns false until configure has created the interstitial.
	 */
	public boolean isInterstitialVideoReady() {
		return (moPubInterstitialVideo != null && moPubInterstitialVideo.isReady());
	}
	
	public boolean isInterstitialImageReady() {
		return (moPubInterstitialImage != null && moPubInterstitialImage.isReady());
	}
}
