package com.garlera.doannhac.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.garlera.doannhac.data.Category;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Result;
import com.garlera.doannhac.data.User;
import com.garlera.doannhac.interfaces.ICategory;
import com.garlera.doannhac.interfaces.IMainView;
import com.garlera.doannhac.interfaces.IPlayView;
import com.garlera.doannhac.interfaces.IResultView;
import com.garlera.doannhac.layout.MainView;
import com.garlera.doannhac.layout.MusicCategory;
import com.garlera.doannhac.layout.PlayView;
import com.garlera.doannhac.layout.ResultView;
import com.garlera.doannhac.sqlite.DatabaseHandler;
import com.garlera.doannhac.utils.ConnectionManager;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import com.minotro.musicquizen.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The game's host activity. Every screen is a support Fragment shown in R.id.container, created
 * through its newInstance with this activity as its listener. The state the screens share lives in
 * the static fields below.
 */
public class MainActivity extends FragmentActivity implements IMainView, IMain, ICategory, IPlayView, IResultView {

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
	public static Fragment playFragment;
	public static int current_mode_offline;
	public static boolean backPlayView, backResultView, backCategory, clickCategory;
	/** View animations shared by the play screens, made once in onCreate. */
	public static Animation animBottom, animBottom1, animBottom2, animBottom3, animKim, animKim1, animLeft3, animMark,
			animRight3, animRotate;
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
		setUrls();
		initAnimations();
		setContentView(R.layout.activity_main);
		if (savedInstanceState == null)
			showMainView();
	}

	/** The game server's addresses, from host (see the protocol at the top of the server stand-in). */
	public static void setUrls() {
		String base = "http://" + host + "/quizgame/API/music/v_2.1/";
		Constants.url_questions_normalmode = base + "questions_normalmode.php";
		Constants.url_questions_endlessmode = base + "questions_endlessmode.php";
		Constants.url_update_point = base + "update_point.php";
		Constants.url_update_endlessmode = base + "update_endlessmode.php";
		Constants.url_update_info_current_user = base + "update_info_current_user.php";
		Constants.url_bgr_avatar = "http://" + host + "/quizgame/avatar/bgr_";
	}

	/**
	 * The needle moves onto the disc (animKim) and off it (animKim1), the disc spins (animRotate,
	 * its duration set to the song's), the answer buttons rise one by one (animBottom..3), the
	 * answer panel leaves to the left (animLeft3) and comes in from the right (animRight3), and
	 * the score mark pops (animMark).
	 */
	private void initAnimations() {
		animKim = new RotateAnimation(0, 30, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.1f);
		animKim.setDuration(500);
		animKim1 = new RotateAnimation(30, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.1f);
		animKim1.setDuration(500);
		animRotate = new RotateAnimation(0, 360 * 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animRotate.setInterpolator(new LinearInterpolator());
		animRotate.setDuration(30000);
		animBottom = rise();
		animBottom1 = rise();
		animBottom2 = rise();
		animBottom3 = rise();
		animLeft3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		animLeft3.setDuration(400);
		animRight3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		animRight3.setDuration(400);
		animMark = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animMark.setDuration(400);
	}

	private static Animation rise() {
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 2, Animation.RELATIVE_TO_SELF, 0);
		a.setDuration(200);
		return a;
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
		showPlayView(null, 1);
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
		showCategories();
	}

	@Override
	public void onClickChoiOnline() {
	}

	/** The main menu, with its one-shot click guards armed again. */
	void showMainView() {
		MainView.isclickbutton = true;
		MainView.isclickEndlessMode = true;
		showFragment(MainView.newInstance(this, this), Constants.MAIN_VIEW);
	}

	void showCategories() {
		backCategory = false;
		clickCategory = false;
		ArrayList<Category> categories = new DatabaseHandler(this).getAllCategories();
		showFragment(MusicCategory.newInstance(this, categories, this), Constants.CATEGORY_VIEW);
	}

	/** A practice round (mode 0) of a category, or an endless run (mode 1). */
	void showPlayView(Category category, int mode) {
		backPlayView = false;
		playFragment = PlayView.newInstance(this, this, category, mode);
		showFragment(playFragment, Constants.PLAY_VIEW);
	}

	/** Puts the ad banner into a screen's holder, taking it from the screen that had it. */
	public void addAdsBanner(RelativeLayout holder) {
		View banner = MediationAdHelper.getInstance().getBannerView();
		if (holder == null || banner == null)
			return;
		if (banner.getParent() != null)
			((ViewGroup) banner.getParent()).removeView(banner);
		holder.addView(banner);
	}

	/** 1 hint less, kept in the preferences. */
	public static void minusHintTimes() {
		hint_times--;
		editor.putInt(Constants.kConfig_HINT_TIMES, hint_times);
		editor.commit();
	}

	/** n hints more, kept in the preferences. */
	public static void plusHint(int n) {
		hint_times += n;
		editor.putInt(Constants.kConfig_HINT_TIMES, hint_times);
		editor.commit();
	}

	// ---------------------------------------------------------------- ICategory

	@Override
	public void onClickCategory(Category category) {
		showPlayView(category, 0);
	}

	@Override
	public void onClickBackCategory() {
		showMainView();
	}

	// ---------------------------------------------------------------- IPlayView

	@Override
	public void onClickBackPlayView() {
		showCategories();
	}

	@Override
	public void showMainViewFromEndlessMode() {
		showMainView();
	}

	@Override
	public void showResultView(ArrayList<Result> results, long totalTimeEndless, Category category) {
		backResultView = false;
		showFragment(ResultView.newInstance(this, results, totalTimeEndless, category), Constants.RESULT_VIEW);
	}

	/** Sends the user's best endless run (score, time in ms) to the server. */
	@Override
	public void updateEndlessMode(final String userId, final int highScore, final long totalTime, final String reset) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				ConnectionManager.updateEndlessMode(userId, highScore, totalTime, reset);
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Sends the coins earned since the last report. Once the server has added them, its total is
	 * the user's point and the pending coins start again from 0.
	 */
	@Override
	public void plusCoinForCurrentUser(final String userId, final String coins) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					Object reply = ConnectionManager.updatePoint(userId, coins);
					JSONObject json = new JSONObject(new String(Base64.decode((String) reply, Base64.DEFAULT), "UTF-8"));
					if (Constants.RESULT_SUCCESS.equals(json.getString("Result")))
						return json.getString("Point");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String point) {
				if (point == null)
					return;
				int pending = preferences.getInt(Constants.COIN_CURRENT_USER + userId, 0) - Integer.parseInt(coins);
				editor.putString("point_currentuser", point);
				editor.putInt(Constants.COIN_CURRENT_USER + userId, Math.max(0, pending));
				editor.commit();
				if (currentUser != null)
					currentUser.setPoint(point);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	// ---------------------------------------------------------------- IResultView

	@Override
	public void onClickReplayEndlessMode() {
		showPlayView(null, 1);
	}

	@Override
	public void onClickRePlayNormalMode(Category category) {
		showPlayView(category, 0);
	}

	@Override
	public void onClickBackResultView() {
		if (current_mode_offline == 0)
			showCategories();
		else
			showMainView();
	}

	@Override
	public void onClickShareFacebook(int gameType) {
	}

	@Override
	public void updateEndlessModeAfterFinish(String userId, int highScore, long totalTime, String reset) {
		updateEndlessMode(userId, highScore, totalTime, reset);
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
