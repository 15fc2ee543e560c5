/*
 * Wraps the StartApp SDK behind a lazily created singleton, and configure must run first.
 * configure stores the activity and, only when a connection is available, initializes the SDK with
 * the Params keys, creates the interstitial object and loads one native ad. Empty keys raise a
 * warning dialog, but initialization still goes ahead. The lifecycle, interstitial and readiness
 * methods act only once that interstitial object exists, and before then they do nothing or return
 * false. getBannerView needs only the stored activity; it builds and caches one Banner and reports
 * that banner's load failures to MediationAdHelper.
 */
package com.norrolin.ppclinkads.sample.android.StartApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import com.norrolin.ppclinkads.sample.android.utils.ResourceManager;
import com.norrolin.ppclinkads.sample.android.utils.Utils;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;
import com.startapp.android.publish.nativead.NativeAdPreferences;
import com.startapp.android.publish.nativead.StartAppNativeAd;

public class StartAppHelper {
    private String LOG = StartAppHelper.class.getSimpleName();

    private boolean bConfiguredSuccess = false;

    private static StartAppHelper instance;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static StartAppHelper getInstance() {
        if (instance == null)
            instance = new StartAppHelper();
        return instance;
    }

    /**
     * Activity from the latest configure call, used as the Context for the SDK objects and the
     * banner.
     */
    private Activity controller;

    // StartApp Params

    private StartAppAd mStartAppAd;
    private StartAppNativeAd startAppNativeAd;
    private Banner mBanner;
    public void configure(Activity act) {
        // Stored before the connectivity check, so getBannerView can still return a banner when
        // this call found no connection.
        controller = act;
        if (Utils.checkInternetConnection(controller)) {
            // 1. Check StartApp keys
            if (Params.kAppID.length() == 0 || Params.kDeveloperID.length() == 0) {
                // WARN THAT THE STARTAPP KEYS HAVE NOT BEEN SET
                AlertDialog.Builder AlertBuilder = new AlertDialog.Builder(controller);
                AlertBuilder.setTitle("NORROLIN ADS SDK");
                AlertBuilder.setMessage("Bạn chưa thay key quảng cáo StartApp. Xin mời xem lấy key trên file google docs như đã hướng dẫn hoặc liên hệ admin để sinh key. Xin cám ơn!");
                // The OK button only dismisses the dialog.
                AlertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alert = AlertBuilder.create();
                // show does not block, so the SDK init below runs whether or not the keys are
                // empty.
                alert.show();

            }
            // Runs on every configure call that finds a connection, so repeated calls reinitialize
            // the SDK and replace the ad objects below.
            StartAppSDK.init(
                    controller,
                    Params.kDeveloperID,
                    Params.kAppID,
                    true
            );

            // Replacing this object also drops any interstitial loaded by a previous configure.
            mStartAppAd = new StartAppAd(controller);
            startAppNativeAd = new StartAppNativeAd(controller);
            // Requests one native ad with 150x150 images downloaded during the load; both listener
            // callbacks are empty, so the result is not acted on here.
            startAppNativeAd.loadAd(new NativeAdPreferences()
                            .setAdsNumber(1)                    // Load 1 Native Ad
                            .setAutoBitmapDownload(true)        // Retrieve images during the load
                            .setImageSize(NativeAdPreferences.NativeAdBitmapSize.SIZE150X150),
                    new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            // Native Ad received
                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad) {
                            // Failed to receive Native Ad
                        }
                    });

            bConfiguredSuccess = true;
        }
    }

    public void onResume() {
        // Null until a configure call that found a connection, so the three forwarders are no-ops
        // before then.
        if (mStartAppAd != null)
            mStartAppAd.onResume();
    }

    public void onPause() {
        if (mStartAppAd != null)
            mStartAppAd.onPause();
    }

    public void onBackPressed() {
        if (mStartAppAd != null)
            mStartAppAd.onBackPressed();
    }


    // Banner
    public View getBannerView() {
        if (controller == null)
            return null;
        // Built once and reused, so later calls return this same view even if configure is later
        // given a different activity.
        if (mBanner == null) {
            mBanner = new Banner(controller);
            RelativeLayout.LayoutParams bannerParameters =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
            // The explicit size from ResourceManager overrides the WRAP_CONTENT values passed to
            // the constructor.
            bannerParameters.width = ResourceManager.getInstance().advWidth;
            bannerParameters.height = ResourceManager.getInstance().advHeight;
            mBanner.setLayoutParams(bannerParameters);

            mBanner.setBannerListener(new BannerListener() {
                @Override
                public void onReceiveAd(View banner) {
                    Log.d(LOG, "onReceiveAd");
                }

                @Override
                public void onFailedToReceiveAd(View banner) {
                    Log.d(LOG, "onFailedToReceiveAd");
                    // Reports the failure to MediationAdHelper; nothing in this class retries the
                    // load.
                    MediationAdHelper.getInstance().onGetBannerError();
                }

                @Override
                public void onClick(View banner) {
                    Log.d(LOG, "onClick");
                }
            });
        }
        return mBanner;
    }

    // Interstitial

    public void showImageInterstitial() {
        if (mStartAppAd != null) {
            // Shows what is loaded, then starts loading the next interstitial so a later call has
            // one ready.
            mStartAppAd.showAd();
            mStartAppAd.loadAd();
        }
    }

    public boolean isInterstitialImageReady1() {
        // Returns false before a configure call that found a connection, because the ad object
        // does not exist yet.
        if (mStartAppAd != null)
            return mStartAppAd.isReady();
        return false;
    }
}
