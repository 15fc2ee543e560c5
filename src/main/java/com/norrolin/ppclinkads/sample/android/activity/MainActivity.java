/*
 * Portrait, title-less activity that hosts a MainLayout inside a ViewFlipper and drives the sample
 * ad flows through the MediationAdHelper, NotificationsHelper and NativeAdHelper singletons.
 * onCreate initializes ResourceManager and AppDataManager first. initParams then copies screen
 * metrics from ResourceManager and configures notifications and mediation, and initUI sizes the
 * flipper and attaches the banner. Lifecycle callbacks are forwarded to the helpers, and onDestroy
 * ends the process. The delegate callbacks request interstitials or native ads, rebuild the banner
 * slot on banner errors or config success, and pass loaded list ads to the menu adapter.
 * inflateAdPopup lays out a Facebook native ad inside the popup container.
 */
package com.norrolin.ppclinkads.sample.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.facebook.ads.Ad;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.immersion.content.Log;
import com.norrolin.ppclinkads.sample.android.NativeAd.NativeAdCustom;
import com.norrolin.ppclinkads.sample.android.NativeAd.NativeAdHelper;
import com.norrolin.ppclinkads.sample.android.Notifications.NotificationsHelper;
import com.norrolin.ppclinkads.sample.android.data.DebugConfig;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import com.norrolin.ppclinkads.sample.android.delegate.IMediationAdHelper;
import com.norrolin.ppclinkads.sample.android.delegate.INativeAd;
import com.norrolin.ppclinkads.sample.android.delegate.INotificationsHelper;
import com.norrolin.ppclinkads.sample.android.layout.MainLayout;
import com.norrolin.ppclinkads.sample.android.utils.AppDataManager;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import com.norrolin.ppclinkads.sample.android.utils.ResourceManager;
import com.norrolin.ppclinkads.sample.android.utils.Utils;
import com.minotro.musicquizen.R;

import java.util.Arrays;

import org.json.JSONObject;

public class MainActivity extends Activity implements IMain, IMediationAdHelper, INotificationsHelper, INativeAd {

    // SAVE WIDTH, HEIGHT SCREEN
    private int width, height;
    private int statusBarHeight = 0;
    private int currentViewType;

    private ViewFlipper vfContent;
    private MainLayout mainLayout;

    Ad adView;
    NativeAd nativeAD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView in initUI, because Android rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Must come before initParams, which copies screenWidth, screenHeight and statusbarHeight
        // from ResourceManager.
        ResourceManager.getInstance().initResource(this);
        AppDataManager.getInstance().init(this);

        // TASK #0: INIT SOME PARAMS & CRITIAL TASK
        this.initParams();

        // TASK #1: CREATE MAIN VIEW
        this.initUI();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // TASK: SAVE PAUSE STATUE
        MediationAdHelper.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // TASK: SAVE RESUME STATUE
        MediationAdHelper.getInstance().onResume();
        NotificationsHelper.getInstance().onResume();

        // Clears both stored error codes on each resume, so a list load that onClickNativeMopubAd
        // blocked on code 1203 can be tried again.
        if (NativeAdHelper.getInstance() != null) {
            NativeAdHelper.getInstance().setErrorCodeNativeList(0);
            NativeAdHelper.getInstance().setErrorCodeNativead(0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Forwarded after the default handling, which for a plain Activity finishes it.
        MediationAdHelper.getInstance().onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        NotificationsHelper.getInstance().onDestroy();
        MediationAdHelper.getInstance().onDestroy();
        // Ends the whole process after the helpers are torn down, so static singletons start fresh
        // on the next launch.
        System.exit(0);
    }


    // ====================================================================================

    /**
     * INIT SOME PARAMS, SOME NETWORK TASKS
     */
    private void initParams() {
        this.width = ResourceManager.getInstance().screenWidth;
        this.height = ResourceManager.getInstance().screenHeight;
        this.statusBarHeight = ResourceManager.getInstance().statusbarHeight;

        currentViewType = 0;

        // CONFIGURE PUSH NOTIFICATIONS
        NotificationsHelper.getInstance().configure(this);

        MediationAdHelper.getInstance().configure(this);

        // Requested right after mediation is configured; onNetworkChange repeats this same order.
        MediationAdHelper.getInstance().getNativeAdPopup(this);

    }

    private void initUI() {
        this.vfContent = new ViewFlipper(this);
        RelativeLayout.LayoutParams lpVfContent = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpVfContent.width = this.width;
        // The flipper fills the screen below the status bar, for example 1920 − 72 = 1848 px tall.
        lpVfContent.height = this.height - statusBarHeight;
        vfContent.setLayoutParams(lpVfContent);

        setContentView(vfContent);

        this.mainLayout = new MainLayout(this, this);
        vfContent.addView(mainLayout);

        // MediationAdHelper may return no banner, so the slot is filled only when one exists;
        // onGetBannerError fills it again later.
        View bannerView = MediationAdHelper.getInstance().getBannerView();
        if (bannerView != null) {
            mainLayout.getLayoutBannerView().addView(bannerView);
        }
    }

    @Override
    public void onClickBannerAd() {
        Log.i("onClickBannerAd", "onClickBannerAd");
    }

    @Override
    public void onClickForceShowInterstitialAll() {
        // The three force handlers differ only in the first argument, 0, 1 or 2, and all pass true
        // and false for the other two.
        MediationAdHelper.getInstance().showInterstitialAd(0, true, false);
    }

    @Override
    public void onClickForceShowInterstitialImageOnly() {
        MediationAdHelper.getInstance().showInterstitialAd(1, true, false);
    }

    @Override
    public void onClickForceShowInterstitialVideoOnly() {
        MediationAdHelper.getInstance().showInterstitialAd(2, true, false);
    }

    @Override
    public void onClickShowInterstitialConstaintServer() {
        // Same first argument as onClickForceShowInterstitialAll, but false in the second position
        // instead of true.
        MediationAdHelper.getInstance().showInterstitialAd(0, false, false);
    }

    @Override
    public void onClickNativeMopubAd() {
        // Loads a list native ad only when online, when no list load is already running, and when
        // the last list error code is not 1203; onResume resets that code to 0.
        if (Utils.checkInternetConnection(this)
                && !NativeAdHelper.getInstance().getLoadingNativeAdList()
                && NativeAdHelper.getInstance().getErrorCodeNativeList() != 1203) {

            MediationAdHelper.getInstance().getNativeAdList(this);
            Log.i("NativeAdHelper", "load new native");

        }
    }

    @Override
    public void onClickRemoveAds() {

    }

    @Override
    public void onGetBannerError() {
        // Clears the old banner first so the slot never holds two views, then adds whatever banner
        // MediationAdHelper returns now, if any.
        mainLayout.getLayoutBannerView().removeAllViews();
        View bannerView = MediationAdHelper.getInstance().getBannerView();
        if (bannerView != null) {
            mainLayout.getLayoutBannerView().addView(bannerView);
        }
    }

    @Override
    public void onGetConfigSuccess() {
        // Config arrival reuses the banner refresh, so the slot picks up the new configuration.
        this.onGetBannerError();
    }

    @Override
    public void userJustClickTryNowWithBonusData(JSONObject jobjData) {

    }

    @Override
    public void onCompleteClickFullAds(boolean bClick) {

    }

    @Override
    public void onLoadedNativeAdPopup(com.facebook.ads.NativeAd ad, Ad adView) {
        // Only kept in this field; the popup itself is laid out by inflateAdPopup from the ad it
        // is given.
        nativeAD = ad;
    }

    @Override
    public void onLoadedNativeAdList(NativeAd ad) {
        mainLayout.getMenuAdapter().addNativeAd(ad);
    }


    /**
     * Lays out the popup's content column, close button and media view in pixel sizes derived from
     * dp, and fills the text and icon from nativeAdCustom. It then registers the views with the
     * Facebook ad and puts the result in the popup container, replacing any earlier popup.
     */
    public void inflateAdPopup(NativeAd nativeAd, NativeAdCustom nativeAdCustom, View adView, final Context context) {
        Resources r = context.getResources();
        // 10 dp converted to pixels; at density 3 px is 30, and the sizes below are multiples of
        // it.
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10,
                r.getDisplayMetrics()
        );

        RelativeLayout rl = (RelativeLayout) adView.findViewById(R.id.adUnit);
        LinearLayout ll = (LinearLayout) rl.findViewById(R.id.content);

        // The cast applies before the multiply, so at 1080 px wide with px 30 the column is 1080 −
        // 60 = 1020.
        int screenWidth = ResourceManager.getInstance().screenWidth - (int) px * 2;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) px;
        // 2.5 units of px: 30 * 5 / 2 = 75, and integer division truncates odd products such as 26
        // * 5 / 2 = 65.
        lp.topMargin = (int) px * 5 / 2;
        ll.setLayoutParams(lp);

        // Close button
        Button btnClose = (Button) rl.findViewById(R.id.nativeAdClose);
        // The close button is a square five px units wide, 150 px at density 3, pinned to the
        // parent's right edge.
        RelativeLayout.LayoutParams lp_btnClose = new RelativeLayout.LayoutParams((int) px * 5, (int) px * 5);
        // Raised above the content column in the same RelativeLayout so it draws on top and
        // receives taps.
        btnClose.bringToFront();
        lp_btnClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnClose.setLayoutParams(lp_btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("nativeAd", "close clicked");
                // Removes only this popup view; other children of the container stay.
                mainLayout.getLayoutRlNativeAdView().removeView(adView);
            }
        });


        // --- Create native UI using the ad metadata.
        ImageView nativeAdIcon = (ImageView) ll.findViewById(R.id.nativeAdIcon);
        TextView  nativeAdTitle = (TextView) ll.findViewById(R.id.nativeAdTitle);
        // Each createFromAsset call loads the font file again, and there are three such calls
        // here.
        nativeAdTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_medium.ttf"));
        TextView nativeAdBody = (TextView) ll.findViewById(R.id.nativeAdBody);
        nativeAdBody.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/roboto_regular.ttf"));
        MediaView nativeAdMedia = (MediaView) ll.findViewById(R.id.nativeAdMedia);
        Button nativeAdCallToAction = (Button) ll.findViewById(R.id.nativeAdCallToAction);
        nativeAdCallToAction.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/roboto_regular.ttf"));

        nativeAdCallToAction.setText(nativeAdCustom.getTitleForAdButton());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAdCustom.getTitleForAd());
        nativeAdBody.setText(nativeAdCustom.getTextForAdBody());


        // Fetches the image named by getIconForAd and sets it on the icon view through the
        // Facebook SDK.
        NativeAd.downloadAndDisplayImage(nativeAdCustom.getIconForAd(), nativeAdIcon);
        // cover image
        nativeAdCustom.getCoverIcon();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // 5 dp in pixels, used as the media view's side and top margin; 15 at density 3.
        float px1 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                5,
                r.getDisplayMetrics()
        );

        // Width left for the media view: 1080 − 60 − 30 = 990 at density 3.
        screenWidth = ResourceManager.getInstance().screenWidth - (int)px * 2 - (int)px1 * 2;

        // Height keeps a 1200:627 shape: 990 * 627 / 1200 = 517 after integer division.
        LinearLayout.LayoutParams lp_nativeAdMedia = new LinearLayout.LayoutParams(screenWidth, screenWidth * 627 / 1200);
        lp_nativeAdMedia.setMargins((int)px1,(int)px1,(int)px1,0);
        nativeAdMedia.setLayoutParams(lp_nativeAdMedia);

        nativeAdMedia.setNativeAd(nativeAd);

        // Only the call-to-action button and the media view are made clickable, while adView as a
        // whole is the view tied to the ad.
        nativeAd.registerViewForInteraction(adView, Arrays.asList(nativeAdCallToAction, nativeAdMedia));

        // Removing all children first keeps at most one popup in the container.
        mainLayout.getLayoutRlNativeAdView().removeAllViews();
        mainLayout.getLayoutRlNativeAdView().addView(adView);

    }

    @Override
    public void onClickNativeAdPopup() {
        Log.d("nativead", "nativeAd onAdClicked");
        // Both click callbacks only log and toast, so they can be told apart while testing.
        Toast.makeText(this, "nativeAd Popup onAdClicked", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClickNativeAdList() {
        Log.d("nativead", "onAdClicked");
        Toast.makeText(this, "nativeAd list onAdClicked", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNetworkChange(boolean isEnable) {
        // Acts only on reconnect: it repeats the notification, mediation and popup setup from
        // initParams and refreshes the banner slot; losing the connection does nothing here.
        if (isEnable) {
            // The toast appears only in debug mode, while the setup below runs on every reconnect.
            if (DebugConfig.isDebugMode) {
                Toast.makeText(this, "onNetworkChange: " + isEnable, Toast.LENGTH_LONG).show();
            }

            NotificationsHelper.getInstance().configure(this);
            MediationAdHelper.getInstance().configure(this);
            MediationAdHelper.getInstance().getNativeAdPopup(this);
            onGetBannerError();
        }
    }
}
