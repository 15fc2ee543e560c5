/*
 * Loads native ads from the Facebook Audience Network SDK by two paths and keeps their state for
 * the UI to poll. configureNativePopup inflates a popup layout, starts loading one NativeAd and,
 * once it loads, copies its assets into a NativeAdCustom. configureNativeAdList starts a
 * NativeAdsManager requesting three ads and hands the first one to MediationAdHelper. Loading and
 * error state lives in static fields read through getters, because results arrive later in SDK
 * callbacks. Both paths overwrite the same activity and delegate fields, and the static inflateAd
 * binds a loaded ad to a view and registers it for clicks.
 */
package com.norrolin.ppclinkads.sample.android.NativeAd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.norrolin.ppclinkads.sample.android.data.ServerConfig;
import com.norrolin.ppclinkads.sample.android.delegate.INativeAd;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import com.norrolin.ppclinkads.sample.android.utils.ResourceManager;
import com.minotro.musicquizen.R;

import java.util.Arrays;
import java.util.EnumSet;

public class NativeAdHelper {

    private static NativeAdHelper instance;
    /**
     * These static flags outlive any one configure call; they are reset when the singleton is
     * first created, at the start of the matching configure call, and through the setters.
     */
    private static boolean loadingNativead = false;
    private static boolean errorNativead = false;
    private static int errorCodeNativead = 0;
    private static boolean loadingNativeadList = false;
    /**
     * The list path has no boolean error flag, so callers see a failure only through this code,
     * which onAdError sets and configureNativeAdList clears to 0.
     */
    private static int errorCodeNativeList = 0;

    /**
     * Replaced by a new object on each successful popup load and null until the first one.
     */
    private NativeAdCustom currentNativeAd = null;
    private NativeAd nativeAd;
    private Activity controller;
    private NativeAdsManager listNativeAdsManager;
    private INativeAd delegate;
    private String LOG = NativeAdHelper.class.getSimpleName();
    private RelativeLayout adView;
    private AdChoicesView adChoicesView;

    /**
     * The static flags are reset only when the instance is first created; later calls return the
     * same object and leave the flags as they are.
     */
    public static NativeAdHelper getInstance() {
        if (instance == null) {
            instance = new NativeAdHelper();
            loadingNativead = false;
            errorNativead = false;
            errorCodeNativead = 0;
            loadingNativeadList = false;
            errorCodeNativeList = 0;
        }
        return instance;
    }

    public AdChoicesView getAdChoicesView() {
        return adChoicesView;
    }

    public void setAdChoicesView(
            AdChoicesView adChoices) {
        this.adChoicesView = adChoices;
    }

    /**
     * Starts an asynchronous load and returns before any ad arrives, leaving loadingNativead true
     * until onError or onAdLoaded fires for this ad. A second call replaces nativeAd, adView and
     * delegate, so the identity checks below make callbacks from the earlier ad leave the flags
     * alone.
     */
    public void configureNativePopup(final Activity activity, final INativeAd del) {
        controller = activity;
        delegate = del;
        loadingNativead = true;
        errorNativead = false;
        errorCodeNativead = 0;

        // Inflated with no parent, so the view stays detached until a caller takes it from
        // getNativeAdView and adds it to a container.
        adView = (RelativeLayout) ((LayoutInflater) controller.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_unit_popup, null);
        nativeAd = new NativeAd(controller, ServerConfig.adid_facebook_native);
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                // Compares against the field, which a later configure call may have replaced, so
                // errors from an older ad are dropped.
                if (ad != nativeAd) {
                    return;
                }
                loadingNativead = false;
                errorNativead = true;
                // errorNativead stays true until configureNativePopup runs again or
                // setErrorNativead clears it.
                errorCodeNativead = error.getErrorCode();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeAd == ad) {
                    loadingNativead = false;
                }

                // Called before the identity check, so MediationAdHelper is told of every loaded
                // ad, including one that no longer matches the field.
                MediationAdHelper.getInstance().onLoadedNativeAdsPopup(
                        nativeAd, ad);
                if (nativeAd != null && nativeAd == ad) {
                    // Unregister last ad
                    nativeAd.unregisterView();

                    // Both branches build a new object, so a caller still holding the old
                    // NativeAdCustom keeps the previous ad's values.
                    if (currentNativeAd != null) {
                        currentNativeAd = null;
                        currentNativeAd = new NativeAdCustom();
                    } else {
                        currentNativeAd = new NativeAdCustom();
                    }

                    // Each asset is copied exactly as the SDK returns it; none is checked for
                    // null.
                    currentNativeAd.setAppRatingForAd(nativeAd.getAdStarRating());
                    currentNativeAd.setIconForAd(nativeAd.getAdIcon());
                    currentNativeAd.setSocialContextForAd(nativeAd
                            .getAdSocialContext());
                    currentNativeAd.setTextForAdBody(nativeAd.getAdBody());
                    currentNativeAd.setTitleForAd(nativeAd.getAdTitle());
                    currentNativeAd.setTitleForAdButton(nativeAd
                            .getAdCallToAction());
                    currentNativeAd.setCoverIcon(nativeAd.getAdCoverImage());
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Uses whichever delegate the most recent configure call stored, which may be the
                // list caller's delegate.
                delegate.onClickNativeAdPopup();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Asks the SDK to cache the icon and main image as part of the load, so they are ready
        // when the ad is shown.
        EnumSet<NativeAd.MediaCacheFlag> flags = EnumSet.of(
                NativeAd.MediaCacheFlag.ICON, NativeAd.MediaCacheFlag.IMAGE);
        nativeAd.loadAd(flags);
    }

    public NativeAdCustom getCurrentNativeAd() {
        return currentNativeAd;
    }

    public void setCurrentNativeAd(NativeAdCustom nativeAd) {
        currentNativeAd = nativeAd;
    }

    public boolean getLoadingNativeAd() {
        return loadingNativead;
    }

    public boolean getErrorNativead() {
        return errorNativead;
    }

    public void setErrorNativead(boolean errorNativead) {
        NativeAdHelper.errorNativead = errorNativead;
    }

    public void setErrorCodeNativead(int errorCodeNativead) {
        NativeAdHelper.errorCodeNativead = errorCodeNativead;
    }

    public int getErrorCodeNativead() {
        return errorCodeNativead;
    }

    /**
     * Works like configureNativePopup but through a NativeAdsManager; it overwrites the shared
     * controller and delegate, so the popup's click callback then reports to this delegate too.
     */
    public void configureNativeAdList(final Activity activity, final INativeAd del) {
        controller = activity;
        delegate = del;
        loadingNativeadList = true;
        errorCodeNativeList = 0;

        listNativeAdsManager = new NativeAdsManager(controller, ServerConfig.adid_facebook_native,
                3);
        listNativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                try {
                    // Only the first ad is taken here; any others remain in the manager, reachable
                    // through getListNativeAds.
                    NativeAd ad = listNativeAdsManager.nextNativeAd();
                    // onError and onAdLoaded are left empty, so this listener reports only clicks.
                    ad.setAdListener(new AdListener() {

                        @Override
                        public void onError(Ad ad, AdError adError) {
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                        }

                        @Override
                        public void onAdClicked(Ad arg0) {
                            delegate.onClickNativeAdList();
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }

                    });
                    // If nextNativeAd or setAdListener throws, the catch below logs it and this
                    // line and the hand-off to MediationAdHelper are both skipped.
                    loadingNativeadList = false;
                    MediationAdHelper.getInstance().onLoadedNativeAdsList(ad);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onAdError(AdError error) {
                loadingNativeadList = false;
                errorCodeNativeList = error.getErrorCode();
            }
        });

        EnumSet<NativeAd.MediaCacheFlag> flags = EnumSet.of(
                NativeAd.MediaCacheFlag.ICON, NativeAd.MediaCacheFlag.IMAGE);
        listNativeAdsManager.loadAds(flags);
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public View getNativeAdView() {
        return adView;
    }

    public boolean getLoadingNativeAdList() {
        return loadingNativeadList;
    }

    public NativeAdsManager getListNativeAds() {
        return listNativeAdsManager;
    }

    public int getErrorCodeNativeList() {
        return errorCodeNativeList;
    }

    public void setErrorCodeNativeList(int errorCodeNativeList) {
        NativeAdHelper.errorCodeNativeList = errorCodeNativeList;
    }

    /**
     * Static and independent of the singleton: fills the views of the given layout from the ad,
     * sizes the media view to the screen and registers the layout so taps on the button or media
     * count as ad clicks. adView must contain every id looked up here, because findViewById
     * returns null for a missing id and the following calls would then throw NullPointerException.
     * The fonts are loaded from assets again on each call.
     */
    public static void inflateAd(NativeAd nativeAd, View adView, Context context) {
        // Setup for ad title text view
        TextView adsTitle = (TextView) adView.findViewById(R.id.adsTitle);

        // Setup for native ad icon image view
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);

        //  Setup for native ad title text view
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
        nativeAdTitle.setTypeface(Typeface.createFromAsset(
                context.getAssets(), "fonts/roboto_medium.ttf"));

        // Setup for native ad body text view
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
        nativeAdBody.setTypeface(Typeface.createFromAsset(
                context.getAssets(), "fonts/roboto_regular.ttf"));

        // Setup for ad media view
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.nativeAdMedia);

        // Setup for download button
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);
        nativeAdCallToAction.setTypeface(Typeface.createFromAsset(
                context.getAssets(), "fonts/roboto_regular.ttf"));

        // Fixed heading text, set the same way whatever the ad contains.
        adsTitle.setText("CÓ THỂ BẠN QUAN TÂM");

        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);

        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);


        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // 10 dp converted to pixels for the current density, used as the side margin; at density
        // 3.0 this gives 30.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

        // Media view keeps a 1200x627 aspect ratio
        final int screenWidth = ResourceManager.getInstance().screenWidth - ((int) px * 2);
        // Example: with screenWidth 1080 in ResourceManager and px 30, the width is 1080 - 60 =
        // 1020 and the height is 1020 * 627 / 1200 = 532 after integer division.
        final int screenHeight = (screenWidth * 627) / 1200;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, screenHeight);
        // The margins match the 2 * px taken off the width, so media plus margins span the full
        // screen width.
        lp.setMargins((int) px, 0, (int) px, 0);

        nativeAdMedia.setLayoutParams(lp);
        // After this, the ad is unregistered from any earlier view and then registered on adView,
        // with the call-to-action button and media view as the clickable views.
        nativeAdMedia.setNativeAd(nativeAd);

        // Unregister last ad
        nativeAd.unregisterView();

        //Register
        nativeAd.registerViewForInteraction(adView, Arrays.asList(nativeAdCallToAction, nativeAdMedia));
    }
}
