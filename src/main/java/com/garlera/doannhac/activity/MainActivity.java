package com.garlera.doannhac.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;

import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.User;
import com.garlera.doannhac.interfaces.IMainView;
import com.garlera.doannhac.layout.MainView;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import com.minotro.musicquizen.R;

/**
 * The game's host activity. Every screen is a support Fragment shown in R.id.container, created
 * through its newInstance with this activity as its listener. The state the screens share lives in
 * the static fields below.
 */
public class MainActivity extends FragmentActivity implements IMainView, IMain {

	/**
	 * Host of the game server. A setting: the system property "musicquiz.host" (host:port), with
	 * a loopback default. It is read by static initializers, so it is set here and not in onCreate.
	 */
	public static String host = System.getProperty("musicquiz.host", "127.0.0.1:8080");

	public static SharedPreferences preferences;
	public static SharedPreferences.Editor editor;
	public static InputMethodManager imm;
	public static String sdcardPathMp3, sdcardPathImage;

	public static User currentUser;
	public static Fragment currentFragment, fragmentProfileNew;
	public static int hint_times;
	public static int enableAdsFull = 1;
	public static int matchOnline, maxShowWaittingViewPerDay, count_invite_per_day, count_share_per_day;
	public static boolean isClickButtonInLoginView, isClickButtonLogin, plusPoint, invitePositive, sharePositive,
			showFullScreenToPlusHint, watchAdsPlusPoint, watchAdsCancelWaittingView, clickPlayOnline,
			clickTrainningFromProfile, clickEndlessModeFromProfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// A notification may start this activity without the splash, so the device facts and the
		// storage paths are computed here too.
		Device.init(this);
		sdcardPathMp3 = Environment.getExternalStorageDirectory() + "/data/" + Device.packageName + "/mp3/";
		sdcardPathImage = Environment.getExternalStorageDirectory() + "/data/" + Device.packageName + "/image/";
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		hint_times = preferences.getInt(Constants.kConfig_HINT_TIMES, Constants.max_hint_to_reward);
		count_share_per_day = preferences.getInt(Constants.COUNT_SHARE_FACEBOOK_DAILY, 0);
		setContentView(R.layout.activity_main);
		if (savedInstanceState == null)
			showFragment(MainView.newInstance(this, this), Constants.MAIN_VIEW);
	}

	/** Replaces the screen in the container; the fragment's own enter animation runs. */
	void showFragment(Fragment f, String tag) {
		currentFragment = f;
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
				.replace(R.id.container, f, tag).commitAllowingStateLoss();
	}

	// ---------------------------------------------------------------- IMainView

	@Override
	public void onClickShareFb(int shareType) {
	}

	@Override
	public void onClickEndlessMode() {
	}

	@Override
	public void onClickFillWordMode() {
	}

	/** Opens the game's page in the store app. */
	@Override
	public void onClickRate() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void autoLoginMainView() {
	}

	@Override
	public void onClickChoiOffline() {
	}

	@Override
	public void onClickChoiOnline() {
	}

	// ---------------------------------------------------------------- IMain (ads: completed with the ads helper)

	@Override
	public void onClickBannerAd() {
	}

	@Override
	public void onClickForceShowInterstitialAll() {
	}

	@Override
	public void onClickForceShowInterstitialImageOnly() {
	}

	@Override
	public void onClickShowInterstitialConstaintServer() {
	}
}
