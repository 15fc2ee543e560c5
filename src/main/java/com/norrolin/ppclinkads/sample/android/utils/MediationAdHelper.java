/*
 * Chooses which ad network supplies banners and full-screen interstitials by walking ordered lists
 * of network names ("admob", "mopub", "adcolony") and asking each per-network helper whether an ad
 * is ready. One shared instance holds the activity, its two delegate interfaces, the three network
 * lists and a rotation index for each list. configure must run before any show call, because the
 * show paths and the debug dialogs use the stored activity. An interstitial request passes a chain
 * of gates before startShowInterstitialAd walks the list: the startup delay timer, the stored
 * free-time expiry, the Pro product type and the ad-free hours. Helper callbacks such as banner
 * errors, native ad loads and network changes are passed on to the activity through its delegate
 * interfaces.
 */
package com.norrolin.ppclinkads.sample.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.immersion.content.Log;
import com.norrolin.ppclinkads.sample.android.AdColony.AdColonyHelper;
import com.norrolin.ppclinkads.sample.android.AdMob.AdMobHelper;
import com.norrolin.ppclinkads.sample.android.MoPub.MoPubHelper;
import com.norrolin.ppclinkads.sample.android.NativeAd.NativeAdHelper;
import com.norrolin.ppclinkads.sample.android.Notifications.Notification;
import com.norrolin.ppclinkads.sample.android.Notifications.NotificationsHelper;
import com.norrolin.ppclinkads.sample.android.data.DebugConfig;
import com.norrolin.ppclinkads.sample.android.data.ServerConfig;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import com.norrolin.ppclinkads.sample.android.delegate.IMediationAdHelper;
import com.norrolin.ppclinkads.sample.android.delegate.INativeAd;

import java.util.ArrayList;
import java.util.Random;

public class MediationAdHelper {
	// MARK: - Properties
	private final String LOG = MediationAdHelper.class.getSimpleName();
	/**
	 * Shared instance, created lazily by getInstance.
	 */
	private static MediationAdHelper instance;
	/**
	 * Set by configure and used to build dialogs and to check connectivity, so configure must come
	 * before any show call.
	 */
	private Activity controller;
	private IMediationAdHelper delegate;
	private IMain delegateIMain;
	/**
	 * Set to true only through saveQualifiedBonus and cleared by the show methods;
	 * checkQualifiedBunus reads it to decide whether the reward is granted.
	 */
	private boolean bIsQualifiedBonus = false;
	/**
	 * Notification whose reward is pending. It is non-null only after showInterstitialAd(int,
	 * Notification), and it selects the reward branch in checkQualifiedBunus.
	 */
	private Notification tmpObjNotification = null;
	/**
	 * Last banner view handed out, kept so that checkBanner can hide or show it later.
	 */
	private View adView = null;

	/**
	 * Stays false until the startup countdown finishes, so unforced interstitials are refused
	 * right after launch.
	 */
	private boolean bAllowShowInterstitial = false;
	private NativeAdsManager nativeAdList;
	private View nativeAdView;
	private boolean isConfigured = false;
	/**
	 * Network names in priority order. The banner and video lists are parsed from server config,
	 * while the image interstitial list is fixed in code.
	 */
	private ArrayList<String> listMediationBannerAd = new ArrayList<String>();
	private ArrayList<String> listMediationInterstitialAd = new ArrayList<String>();
	private ArrayList<String> listMediationVideoInterstitialAd = new ArrayList<String>();

	/**
	 * Position in each list of the network to try next. These values only advance or wrap, so the
	 * rotation carries over from one call to the next.
	 */
	private int currentMediationBannerAdIndex = 0;
	private int currentMediationInterstitialAdIndex = 0;
	private int currentMediationVideoInterstitialAdIndex = 0;

	/**
	 * Started in the constructor and set to null when it finishes.
	 */
	private CountDownTimerFullScreenAdFreeWhenOpenApp countDownTimerFullScreenAdFreeWhenOpenApp = null;

	// xu ly che do quang cao theo server
	// start
	public void updateBannerAdNetworkGroup(){
		// Only a non-empty server string replaces the list; otherwise the previous banner order
		// stays. For example, "admob#mopub" gives [admob, mopub]. The index is not reset here, so
		// an index past the new end makes currentRunningBannerAd return null until
		// onGetBannerError wraps it.
		if (ServerConfig.NORROLINMediationConfig_AdBanner != null && ServerConfig.NORROLINMediationConfig_AdBanner.length() > 0)
		{
			listMediationBannerAd.clear();
			String[] arrAdBanner = ServerConfig.NORROLINMediationConfig_AdBanner.split("#");
			int count = arrAdBanner.length;
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					listMediationBannerAd.add(arrAdBanner[i]);
				}
			}
		}
	}

	public void updateInterstitialAdNetworkGroup(){
		// The image interstitial order is fixed here whatever the server config says: admob, then
		// mopub, then adcolony.
		listMediationInterstitialAd.clear();
		listMediationInterstitialAd.add("admob");
		listMediationInterstitialAd.add("mopub");
		listMediationInterstitialAd.add("adcolony");
	}

	public void updateInterstitialVideoAdNetworkGroup(){
		// Uses the same '#'-separated parsing as the banner list; a null or empty config keeps the
		// current video order.
		if (ServerConfig.NORROLINMediationConfig_VideoInterstitial != null && ServerConfig.NORROLINMediationConfig_VideoInterstitial.length() > 0 ){
			listMediationVideoInterstitialAd.clear();
			String[] arrAdInterstitialVideo = ServerConfig.NORROLINMediationConfig_VideoInterstitial.split("#");
			int count = arrAdInterstitialVideo.length;
			if ( count > 0 ){
				for (int i = 0 ; i < count; i ++){
					listMediationVideoInterstitialAd.add(arrAdInterstitialVideo[i]);
				}
			}
		}
	}
	// end

	// MARK: - Public Functions
	public static MediationAdHelper getInstance() {
		// Created on first use, and the constructor also starts the startup countdown at that
		// moment.
		if(instance == null) {
			instance = new MediationAdHelper();
		}
		return instance;
	}

	public MediationAdHelper(){
		// Converts the server's seconds to milliseconds and ticks once per second. For example, 30
		// gives a 30000 ms countdown before bAllowShowInterstitial turns true.
		countDownTimerFullScreenAdFreeWhenOpenApp = new CountDownTimerFullScreenAdFreeWhenOpenApp((ServerConfig.fullScreenAdFreeWhenOpenAppTimeInterval * 1000), 1000);
		countDownTimerFullScreenAdFreeWhenOpenApp.start();
	}

	public void configure(Activity activity) {
		this.controller = activity;
		// The activity must implement both IMediationAdHelper and IMain, or these casts throw
		// ClassCastException.
		this.delegate = (IMediationAdHelper)this.controller;
		this.delegateIMain = (IMain)this.controller;

		// Each network helper receives the activity before anything asks it for ads.
		AdColonyHelper.getInstance().configure(this.controller);
		AdMobHelper.getInstance().configure(this.controller);
		MoPubHelper.getInstance().configure(this.controller);
		this.isConfigured = true;
	}

	// MARK: -> Interstitial
	// adType: 0 = auto (video + image), 1 = image, 2 = video
	public boolean isInterstitialAdAvailable(int adType, boolean bBonus)
	{
		// adType 1 checks image ads from the image list. bBonus removes AdMob from consideration,
		// so a bonus request can only be met by MoPub here.
		if (adType == 1) {
			return ( !bBonus && listMediationInterstitialAd.contains("admob") && AdMobHelper.getInstance().isInterstitialImageReady() ) || (listMediationInterstitialAd.contains("mopub") && MoPubHelper.getInstance().isInterstitialImageReady());
		}else if (adType == 2) {
			// adType 2 checks the video list instead, testing AdColony first.
			return (listMediationVideoInterstitialAd.contains("adcolony") && AdColonyHelper.getInstance().isInterstitialVideoReady()) || ( !bBonus && listMediationVideoInterstitialAd.contains("admob") && AdMobHelper.getInstance().isInterstitialVideoReady()) || (listMediationVideoInterstitialAd.contains("mopub") && MoPubHelper.getInstance().isInterstitialVideoReady());
		}
		// Any other adType, including 0, checks the image list and accepts an AdColony video, an
		// AdMob image or a MoPub image. Only membership in the list matters here, not its order.
		return ( listMediationInterstitialAd.contains("adcolony") && AdColonyHelper.getInstance().isInterstitialVideoReady() ) || ( !bBonus &&  listMediationInterstitialAd.contains("admob") && AdMobHelper.getInstance().isInterstitialImageReady()) || ( listMediationInterstitialAd.contains("mopub") && MoPubHelper.getInstance().isInterstitialImageReady());
	}

	/**
	 * Unforced requests pass four gates in this order: the startup countdown, the stored free-time
	 * expiry, the Pro product type and the ad-free hours from notifications. Only if all four pass
	 * is startShowInterstitialAd called. In debug mode each refusal shows a dialog; otherwise it
	 * is silent. bForceShow skips every gate.
	 */
	public void showInterstitialAd(int adType, boolean bForceShow, boolean bBonus)
	{
		// A plain show drops any pending notification reward, so checkQualifiedBunus will report
		// completion to the delegate instead.
		tmpObjNotification = null;
		bIsQualifiedBonus = false;

		if (!bForceShow)
		{
			if (!bAllowShowInterstitial)
			{
				// Chua den tg config cho phep show quang cao
				if (DebugConfig.isDebugMode)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(controller);
					builder.setTitle("Thông báo");
					String strMsg = "Không hiện được vì chưa hết thời gian config!";
					builder.setMessage(strMsg);
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {

								}
							});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			}
			else if (AppDataManager.getInstance().interstitialAdFreeExpiredDate > System.currentTimeMillis())
			{
				// Dang trong qua trinh free ads theo time da config (lan hien thi truoc, time free khac 0)
				if (DebugConfig.isDebugMode)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(controller);
					builder.setTitle("NORROLIN ADS SDK");
					// Shows the remaining free time in whole seconds; for example, an expiry 45500
					// ms ahead prints 45.
					String strLogMsg = String.format("showInterstitialAd:In %ds remaining of interstitial ad free time interval.", (AppDataManager.getInstance().interstitialAdFreeExpiredDate - System.currentTimeMillis()) / 1000);
					builder.setMessage(strLogMsg);
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {

								}
							});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			}
			else
			{
				// Reset interstitialAdFreeExpiredDate = -1
				AppDataManager.getInstance().saveInterstitialAdFreeExpiredDate(-1);
				// productType 2 = Pro
				if (AppDataManager.getInstance().productType == 2)
				{
					// Neu trong qua trinh debug
					if (DebugConfig.isDebugMode)
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(controller);
						builder.setTitle("NORROLIN ADS SDK");
						builder.setMessage("showInterstitialAd:NOT SHOW because this is Pro Version.");
						builder.setPositiveButton(
								"OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {

									}
								});
						AlertDialog alertDialog = builder
								.create();
						alertDialog.show();
					}

					Log.d(LOG, "showInterstitialAd:NOT SHOW because this is Pro Version");
				}
				else
				{
					// neu dang trong che do khong qc
					if (NotificationsHelper.getInstance().isInAdFreeTime())
					{
						// Neu trong qua trinh debug
						if (DebugConfig.isDebugMode)
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(controller);
							builder.setTitle("NORROLIN ADS SDK");
							builder.setMessage("showInterstitialAd: NOT SHOW because In Ad-Free time!");
							builder.setPositiveButton(
									"OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});
							AlertDialog alertDialog = builder
									.create();
							alertDialog.show();
						}
					}
					else
					{
						// bForceShow is false on this path, so a successful show records a new
						// free interval and may rotate the index.
						startShowInterstitialAd(adType, bForceShow, bBonus);
					}

				}

			}

		}
		else
		{
			// Forced shows still walk the network list, but they never record a free interval or
			// rotate the index.
			startShowInterstitialAd(adType, bForceShow, bBonus);

		}

	}

	public void showInterstitialAd()
	{
		// Default call: automatic type, not forced, no bonus.
		showInterstitialAd(0, false, false);
	}

	public void showInterstitialAd(int adType, Notification objNotification)
	{
		// Keeps the notification so that checkQualifiedBunus can grant its reward. The request is
		// always forced and treated as a bonus, so AdMob is skipped.
		if( objNotification != null ){
			tmpObjNotification = objNotification;
			bIsQualifiedBonus = false;
		}

		startShowInterstitialAd(adType, true, true);
	}

	/**
	 * Walks the chosen list from its current index. It skips networks that are unknown, excluded
	 * by bBonus or not ready, and shows the first ready one; without an internet connection
	 * nothing happens. After a show the index still points at the network that showed, and the
	 * rotation step at the end decides where the next call starts.
	 */
	private void startShowInterstitialAd(int adType, boolean bForceShow, boolean bBonus)
	{
		// kiem tra internet
		if (Utils.checkInternetConnection(controller))
		{
			boolean bShowSuccess = false;

			if (adType == 2) {
				// A null name here means the video list is empty, so no network is tried.
				String strCurAppName = currentRunningInterstitialVideoAd();

				if (strCurAppName != null){

					while (currentMediationVideoInterstitialAdIndex < listMediationVideoInterstitialAd.size()) {
						// Read again on every pass because the previous iteration may have moved
						// the index.
						strCurAppName = currentRunningInterstitialVideoAd();
						if (strCurAppName.equalsIgnoreCase("adcolony"))
						{
							if ( !AdColonyHelper.getInstance().isInterstitialVideoReady() ){
								currentMediationVideoInterstitialAdIndex++;
							}else {
								AdColonyHelper.getInstance().showVideoInterstitial();
								bShowSuccess = true;
								break;
							}
						}
						else if ( strCurAppName == null )
						{
							break;
						}
						else
						{
							// In bonus mode, "admob" drops to the final else branch and is skipped
							// like an unknown name.
							if (!bBonus && strCurAppName.equalsIgnoreCase("admob"))
							{
								if ( !AdMobHelper.getInstance().isInterstitialVideoReady() ){
									currentMediationVideoInterstitialAdIndex++;
								}else {
									AdMobHelper.getInstance().showVideoInterstitial();
									bShowSuccess = true;
									break;
								}
							}
							else if (strCurAppName.equalsIgnoreCase("mopub"))
							{
								if ( !MoPubHelper.getInstance().isInterstitialVideoReady() ){
									currentMediationVideoInterstitialAdIndex++;
								}else {
									MoPubHelper.getInstance().showVideoInterstitial();
									bShowSuccess = true;
									break;
								}

							}
							else
							{
								currentMediationVideoInterstitialAdIndex++;
							}
						}
					}
				}
			}
			else if (adType == 1) {
				// Image-only walk: AdMob and MoPub image ads are tried, and every other name is
				// skipped.
				String strCurAppName = currentRunningInterstitialAd();

				while (currentMediationInterstitialAdIndex < listMediationInterstitialAd.size()) {
					strCurAppName = currentRunningInterstitialAd();

					if (strCurAppName != null) {
						// As in the video walk, bonus mode sends "admob" to the skip branch.
						if (!bBonus && strCurAppName.equalsIgnoreCase("admob")) {
							if (!AdMobHelper.getInstance().isInterstitialImageReady()) {
								currentMediationInterstitialAdIndex++;
							} else {
								AdMobHelper.getInstance().showImageInterstitial();
								bShowSuccess = true;
								break;
							}
						} else if (strCurAppName.equalsIgnoreCase("mopub")) {
							if (!MoPubHelper.getInstance().isInterstitialImageReady()) {
								currentMediationInterstitialAdIndex++;
							} else {
								MoPubHelper.getInstance().showImageInterstitial();
								bShowSuccess = true;
								break;
							}

						}  else {
							currentMediationInterstitialAdIndex++;
						}
					}
				}
			}
			else {
				String strCurAppName;
				// Automatic walk: AdColony offers video, while AdMob and MoPub may show either
				// video or image.
				strCurAppName = currentRunningInterstitialAd();

				while (currentMediationInterstitialAdIndex < listMediationInterstitialAd.size()) {
					strCurAppName = currentRunningInterstitialAd();
					if (strCurAppName.equalsIgnoreCase("adcolony"))
					{
						if ( !AdColonyHelper.getInstance().isInterstitialVideoReady() ){
							currentMediationInterstitialAdIndex++;
						}else {
							AdColonyHelper.getInstance().showVideoInterstitial();
							bShowSuccess = true;
							break;
						}
					}
					else if ( strCurAppName == null )
					{
						break;
					}
					else if (!bBonus && strCurAppName.equalsIgnoreCase("admob"))
					{
						if ( !AdMobHelper.getInstance().isInterstitialImageReady() )
						{
							currentMediationInterstitialAdIndex++;
						}
						else
						{
							// type = 0 --> Video + Image
							if (adType == 0)
							{
								// lay % do Video
								int nPercentVideoAd = ServerConfig.PercentVideoInterstitalAd;
								// Example: with PercentVideoInterstitalAd at 30, a draw below 30
								// prefers AdMob video and falls back to image; any other draw
								// tries image first, then video. The image check above has already
								// passed, so one of the two is shown.
								int nTemp100 = Utils.getRandomNumber(0, 100, new Random());
								if (nTemp100 < nPercentVideoAd)
								{
									if (AdMobHelper.getInstance().isInterstitialVideoReady())
									{
										// show Video
										AdMobHelper.getInstance().showVideoInterstitial();
									}
									else if (AdMobHelper.getInstance().isInterstitialImageReady())
									{
										// show Image
										AdMobHelper.getInstance().showImageInterstitial();
									}
								}
								else
								{
									if (AdMobHelper.getInstance().isInterstitialImageReady())
									{
										// show Image
										AdMobHelper.getInstance().showImageInterstitial();
									}
									else if (AdMobHelper.getInstance().isInterstitialVideoReady())
									{
										// show Video
										AdMobHelper.getInstance().showVideoInterstitial();
									}
								}
								bShowSuccess = true;
								break;
							}

							else
							{
								// show Image
								AdMobHelper.getInstance().showImageInterstitial();
								bShowSuccess = true;
								break;
							}
						}
					}
					else if (strCurAppName.equalsIgnoreCase("mopub"))
					{
						if ( !MoPubHelper.getInstance().isInterstitialImageReady() )
						{
							currentMediationInterstitialAdIndex++;
						}
						else
						{
							// type = 0 --> Video + Image
							if (adType == 0)
							{
								// lay % do Video
								int nPercentVideoAd = ServerConfig.PercentVideoInterstitalAd;
								// Applies the same percentage split to MoPub's video and image
								// ads.
								int nTemp100 = Utils.getRandomNumber(0, 100, new Random());
								if (nTemp100 < nPercentVideoAd)
								{
									if (MoPubHelper.getInstance().isInterstitialVideoReady())
									{
										// show Video
										MoPubHelper.getInstance().showVideoInterstitial();
									}
									else if (MoPubHelper.getInstance().isInterstitialImageReady())
									{
										// show Image
										MoPubHelper.getInstance().showImageInterstitial();
									}
								}
								else
								{
									if (MoPubHelper.getInstance().isInterstitialImageReady())
									{
										// show Image
										MoPubHelper.getInstance().showImageInterstitial();
									}
									else if (MoPubHelper.getInstance().isInterstitialVideoReady())
									{
										// show Video
										MoPubHelper.getInstance().showVideoInterstitial();
									}
								}
								bShowSuccess = true;
								break;
							}

							else
							{
								// show Image
								MoPubHelper.getInstance().showImageInterstitial();
								bShowSuccess = true;
								break;
							}
						}

					}
					else
					{
						currentMediationInterstitialAdIndex++;
					}
				}
			}

			// neu da hien thi quang cao thanh cong
			if(bShowSuccess == true && !bForceShow)
			{
				// save interstitialAdFreeExpiredDate
				AppDataManager.getInstance().saveInterstitialAdFreeExpiredDate(ServerConfig.fullScreenAdFreeBetweenAdShowMinTimeInterval * 1000);

				// The save above passes the server's between-ads interval converted to
				// milliseconds, for example 60 s as 60000. With recirculation on, the index moves
				// past the network just shown. Example with [admob, mopub, adcolony]: showing
				// mopub at index 1 moves the index to 2, and showing adcolony at 2 moves it to 3,
				// which currentRunningInterstitialAd wraps to 0 on the next call. With
				// recirculation off, the same network is tried first next time.
				if (ServerConfig.RecirculateAdNetworkEnable > 0)
				{
					if (adType == 2) {
						// lan hien thi lien tiep tiep theo se hien thi quang cao thu 1....(connect lai --> vong lap lan luot
						if (currentMediationVideoInterstitialAdIndex >= listMediationVideoInterstitialAd.size())
						{
							currentMediationVideoInterstitialAdIndex = 0;
						}
						else
						{
							currentMediationVideoInterstitialAdIndex++;
						}
					}else{
						// lan hien thi lien tiep tiep theo se hien thi quang cao thu 1....(connect lai --> vong lap lan luot
						if (currentMediationInterstitialAdIndex >= listMediationInterstitialAd.size())
						{
							currentMediationInterstitialAdIndex = 0;
						}
						else
						{
							currentMediationInterstitialAdIndex++;
						}
					}

				}
			}
		}
	}


	/**
	 * Moves to the next banner network after a load failure and wraps to the first. For example,
	 * with two networks, index 1 becomes 2 and then 0. The delegate is notified afterwards.
	 */
	public void onGetBannerError() {
		int count = listMediationBannerAd.size();

		currentMediationBannerAdIndex++;
		if (currentMediationBannerAdIndex >= count)
		{
			currentMediationBannerAdIndex = 0;
		}

		delegate.onGetBannerError();
	}

	// MARK: -> NativeAdsPopup
	public void onLoadedNativeAdsPopup(NativeAd nativeAd, Ad ad){
		delegate.onLoadedNativeAdPopup(nativeAd, ad);
	}

	public void onLoadedNativeAdsList(NativeAd ad){
		delegate.onLoadedNativeAdList(ad);
	}

	/**
	 * This is the only forwarder that checks for a missing delegate, so network events that arrive
	 * before configure are dropped.
	 */
	public void onNetworkChange(boolean isOnline) {
		if (delegate != null) {
			delegate.onNetworkChange(isOnline);
		}
	}

	/**
	 * Asks the current banner network for its view. For a null or unrecognised name, adView keeps
	 * its previous value, which may be null. Visibility is then set from the ad-free state.
	 */
	public View getBannerView() {
		String strCurAppName = currentRunningBannerAd();
		if (strCurAppName != null)
		{
			if (strCurAppName.equalsIgnoreCase("admob")) {
				adView = AdMobHelper.getInstance().getBannerView();
			} else if (strCurAppName.equalsIgnoreCase("mopub")) {
				adView = MoPubHelper.getInstance().getBannerView();
			}
		}
		checkBanner();
		return adView;
	}

	/**
	 * Hides the last banner during ad-free time and shows it otherwise; it does nothing when no
	 * banner has been handed out.
	 */
	public void checkBanner() {
		if (adView != null) {
			if (NotificationsHelper.getInstance().isInAdFreeTime()) {
				adView.setVisibility(View.GONE);
			} else {
				adView.setVisibility(View.VISIBLE);
			}
		}
	}

	public View getNativeAdPopup(INativeAd delegate){
		// Sets up the native popup helper with this activity and the caller's listener, then
		// caches the view for getNativeAdView.
		NativeAdHelper.getInstance().configureNativePopup(controller, delegate);
		nativeAdView = NativeAdHelper.getInstance().getNativeAdView();

		return nativeAdView;
	}

	public View getNativeAdView(){
		return nativeAdView;
	}

	public NativeAdsManager getNativeAdList(INativeAd delegate){
		// Sets up the native list helper the same way and caches the manager it returns.
		NativeAdHelper.getInstance().configureNativeAdList(controller, delegate);
		nativeAdList = NativeAdHelper.getInstance().getListNativeAds();

		return nativeAdList;
	}




    public String currentRunningBannerAd()
    {
        // Returns null for an empty list or an index past the end. Unlike the interstitial
        // versions, it does not wrap the index itself and leaves that to onGetBannerError.
        int count = listMediationBannerAd.size();

        if (count > 0)
        {
            // kiem tra lan nay nen hien thi quang cao nao (Admob or Custom)
            if ( currentMediationBannerAdIndex < count)
            {
                return listMediationBannerAd.get(currentMediationBannerAdIndex);
            }
        }

        return null;
    }
	
    public String currentRunningInterstitialAd()
    {
        // Wraps an out-of-range index back to 0 before reading, so a walk that runs past the end
        // still restarts at the first network next time. It returns null only for an empty list.
        int count = listMediationInterstitialAd.size();

        if (currentMediationInterstitialAdIndex >= count) {
            currentMediationInterstitialAdIndex = 0;
        }
        // kiem tra lan nay nen hien thi quang cao nao (Admob or Custom)
        if (count > 0 && currentMediationInterstitialAdIndex < count) {
            return listMediationInterstitialAd.get(currentMediationInterstitialAdIndex);
        }

        return null;
    }	

	public String currentRunningInterstitialVideoAd()
	{
		// Applies the same wrapping to the video list.
		int count = listMediationVideoInterstitialAd.size();

		if (currentMediationVideoInterstitialAdIndex >= count) {
			currentMediationVideoInterstitialAdIndex = 0;
		}
		if (count > 0) {
			// kiem tra lan nay nen hien thi quang cao nao (Admob or Custom)
			if ( currentMediationVideoInterstitialAdIndex < count)
			{
				return listMediationVideoInterstitialAd.get(currentMediationVideoInterstitialAdIndex);
			}
		}

		return null;
	}

    public void onPause() {
        // Only AdColony receives the pause and resume lifecycle calls, and only MoPub is released
        // on destroy.
        AdColonyHelper.getInstance().onPause();
    }

    public void onResume() {
        AdColonyHelper.getInstance().onResume();
    }

    public void onBackPressed()
    {
    }

    public void onDestroy()
    {
		MoPubHelper.getInstance().onDestroy();
    }

	public void saveQualifiedBonus(boolean bValue)
	{
		// Records whether the user clicked the reward ad; checkQualifiedBunus reads this value.
		bIsQualifiedBonus = bValue;
	}

	public void checkQualifiedBunus()
	{
		// There are three outcomes. A pending notification without a click shows a must-click
		// message; one with a click grants ad-free hours; with no notification, the delegate gets
		// the completion event with the click flag.
		if (tmpObjNotification != null && !bIsQualifiedBonus)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(controller);
			builder.setTitle("NORROLIN ADS SDK");
			builder.setMessage("Bạn phai click quang cao moi duoc thuong!");
			builder.setPositiveButton(
					"OK",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {

						}
					});
			AlertDialog alertDialog = builder
					.create();
			alertDialog.show();
		}
		else if (tmpObjNotification != null && bIsQualifiedBonus)
		{
			int nAdBonus = tmpObjNotification.getInstalledRewardPoints();
			// Integer division truncates: for example, 250 points with CostOneDayFreeAd at 100
			// gives 2 hours.
			int nAdBonusHour = nAdBonus / ServerConfig.CostOneDayFreeAd;
			NotificationsHelper.getInstance().addAdFreeHours(nAdBonusHour);

			AlertDialog.Builder builder = new AlertDialog.Builder(controller);
			builder.setTitle("Chúc mừng");
			builder.setMessage(String.format("Bạn được tặng %d giờ không phải xem quảng cáo!", nAdBonusHour));
			builder.setPositiveButton(
					"OK",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {
						}
					});
			AlertDialog alertDialog = builder
					.create();
			alertDialog.show();
		}
		else if (tmpObjNotification == null)
		{
			delegate.onCompleteClickFullAds(bIsQualifiedBonus);
		}
	}

	public void onClickBanner(){
		delegateIMain.onClickBannerAd();
	}

    // MARK: - Timer Functions
    private class CountDownTimerFullScreenAdFreeWhenOpenApp extends CountDownTimer {

        /**
         * Both values are in milliseconds, as CountDownTimer requires.
         */
        public CountDownTimerFullScreenAdFreeWhenOpenApp(long startTime,
                                                         long interval) {
            super(startTime, interval);
        }

        /**
         * Clears the outer field so that the finished timer is no longer referenced.
         */
        @Override
        public void onFinish() {
            // Cho phep quang cao khi het thoi gian "fullScreenAdFreeWhenOpenAppTimeInterval"
            bAllowShowInterstitial = true;
            countDownTimerFullScreenAdFreeWhenOpenApp.cancel();
            countDownTimerFullScreenAdFreeWhenOpenApp = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

    }
}
