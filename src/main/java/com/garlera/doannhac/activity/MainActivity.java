package com.garlera.doannhac.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garlera.doannhac.data.Category;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.data.PMUsers;
import com.garlera.doannhac.data.Result;
import com.garlera.doannhac.data.User;
import com.garlera.doannhac.interfaces.IAddFriends;
import com.garlera.doannhac.gcm.GcmManager;
import com.garlera.doannhac.interfaces.ICategory;
import com.garlera.doannhac.interfaces.IDefaultImage;
import com.garlera.doannhac.interfaces.IFriendList;
import com.garlera.doannhac.interfaces.ILogin;
import com.garlera.doannhac.interfaces.IProfile;
import com.garlera.doannhac.interfaces.IRegister;
import com.garlera.doannhac.interfaces.IMainView;
import com.garlera.doannhac.interfaces.IMessageView;
import com.garlera.doannhac.interfaces.IPlayView;
import com.garlera.doannhac.interfaces.IResultView;
import com.garlera.doannhac.layout.AddFriendsFragment;
import com.garlera.doannhac.layout.FriendList;
import com.garlera.doannhac.interfaces.IAchievementView;
import com.garlera.doannhac.interfaces.IRankView;
import com.garlera.doannhac.interfaces.IWheelView;
import com.garlera.doannhac.layout.AchievementView;
import com.garlera.doannhac.layout.RankView;
import com.garlera.doannhac.layout.WheelFragment;
import com.garlera.doannhac.interfaces.IWaittingViewForAds;
import com.garlera.doannhac.layout.LoginView;
import com.garlera.doannhac.layout.MessageView;
import com.garlera.doannhac.layout.Avatar;
import com.garlera.doannhac.layout.DefaultImageView;
import com.garlera.doannhac.layout.MainView;
import com.garlera.doannhac.layout.ProfileNewView;
import com.garlera.doannhac.layout.WaitingFragment;
import com.garlera.doannhac.layout.RegisterView;
import com.garlera.doannhac.layout.MusicCategory;
import com.garlera.doannhac.layout.PlayView;
import com.garlera.doannhac.layout.ResultView;
import com.garlera.doannhac.sqlite.DatabaseHandler;
import com.garlera.doannhac.utils.ConnectionManager;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.norrolin.ppclinkads.sample.android.Notifications.NotificationsHelper;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import com.norrolin.ppclinkads.sample.android.delegate.IMediationAdHelper;
import com.norrolin.ppclinkads.sample.android.delegate.INotificationsHelper;
import com.norrolin.ppclinkads.sample.android.utils.AppDataManager;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import com.norrolin.ppclinkads.sample.android.utils.ResourceManager;
import com.minotro.musicquizen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The game's host activity. Every screen is a support Fragment shown in R.id.container, created
 * through its newInstance with this activity as its listener. The state the screens share lives in
 * the static fields below.
 */
public class MainActivity extends FragmentActivity implements IMainView, IMain, ICategory, IPlayView, IResultView,
		ILogin, IRegister, IProfile, IDefaultImage, IAddFriends, IFriendList, IMessageView, IRankView, IAchievementView,
		IWheelView, IMediationAdHelper, INotificationsHelper, IWaittingViewForAds {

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
	public static boolean changeProfile, isConvertAnonymousToFacebook, error_connect_socket;
	public static String newAvatarUrl;
	/** The user's Facebook friends' ids (none while Facebook sign-in is the stand-in's). */
	public static ArrayList<String> facebookIds = new ArrayList<String>();
	private DatabaseHandler database;
	/** The Facebook user of a Facebook login, else null. */
	public static GraphUser graphUser;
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
	/** Set by the popup that offers an ad after lost online matches: its reward is a hint. */
	public static boolean showFullScreenToPlusHintWhenLoseChallenge;
	/** The screen's holder that has the ad banner, for putting a new banner in. */
	private RelativeLayout bannerHolder;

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
		database = new DatabaseHandler(this);
		ResourceManager.getInstance().initResource(this);
		AppDataManager.getInstance().init(this);
		NotificationsHelper.getInstance().configure(this);
		MediationAdHelper.getInstance().configure(this);
		GcmManager.register(this, null);
		setContentView(R.layout.activity_main);
		if (savedInstanceState == null)
			showMainView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GcmManager.isAppRunning = true;
		MediationAdHelper.getInstance().onResume();
		NotificationsHelper.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		GcmManager.isAppRunning = false;
		MediationAdHelper.getInstance().onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NotificationsHelper.getInstance().onDestroy();
		MediationAdHelper.getInstance().onDestroy();
	}

	/** The game server's addresses, from host (see the protocol at the top of the server stand-in). */
	public static void setUrls() {
		String base = "http://" + host + "/quizgame/API/music/v_2.1/";
		Constants.url_questions_normalmode = base + "questions_normalmode.php";
		Constants.url_questions_endlessmode = base + "questions_endlessmode.php";
		Constants.url_update_point = base + "update_point.php";
		Constants.url_update_endlessmode = base + "update_endlessmode.php";
		Constants.url_update_info_current_user = base + "update_info_current_user.php";
		Constants.url_get_hashkey = base + "get_hashkey.php";
		Constants.url_login = base + "login.php";
		Constants.url_register = base + "register.php";
		Constants.url_transform_user = base + "transform_user.php";
		Constants.url_get_default_avatar = base + "get_default_avatar.php";
		Constants.url_uploadFile = base + "uploadFile.php";
		Constants.url_request_friends = base + "request_friends.php";
		Constants.url_getfriends = base + "getfriends.php";
		Constants.url_search_user = base + "search_user.php";
		Constants.url_get_pm_user = base + "get_pm_user.php";
		Constants.url_delete_pm = base + "delete_pm.php";
		Constants.url_get_status_user = base + "get_status_user.php";
		Constants.url_send_pm = base + "send_pm.php";
		Constants.url_get_pm = base + "get_pm.php";
		Constants.url_getrank = base + "getrank.php";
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
		shareFacebookProfile(shareType);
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

	/** Logs the remembered user in again: by e-mail and password, as a guest, or by Facebook. */
	@Override
	public void autoLoginMainView() {
		final int type = preferences.getInt(Constants.USERTYPE_CURRENTUSER, Constants.ACCOUNT_TYPE_EMAIL);
		final String email = preferences.getString("email_newest", "");
		final String password = preferences.getString("password_newest", "");
		final String userId = preferences.getString(Constants.USERID_CURRENTUSER, "");
		final String facebookId = preferences.getString(Constants.USERNAME_CURRENTUSER, "");
		new AccountTask(type, email, password) {
			@Override
			protected Object call() {
				if (type == Constants.ACCOUNT_TYPE_ANONYMOUS)
					return ConnectionManager.updateInfoCurrentUser(userId, null, null, null);
				if (type == Constants.ACCOUNT_TYPE_FACEBOOK)
					return ConnectionManager.loginFacebook(facebookId, preferences.getString(Constants.NICKNAME_CURRENTUSER, ""));
				return ConnectionManager.login(email, Utils.md5(password));
			}

			@Override
			protected void onFailure() {
				MainView.autologin = false;
				editor.putBoolean(Constants.STATE_ONLINE_CURRENTUSER, false);
				editor.commit();
				MainView menu = (MainView) getSupportFragmentManager().findFragmentByTag(Constants.MAIN_VIEW);
				if (menu != null) {
					menu.hideViewAutoLogin();
					menu.showViewNormal();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onClickChoiOffline() {
		showCategories();
	}

	@Override
	public void onClickChoiOnline() {
		showFragment(LoginView.newInstance(this), Constants.LOGIN_VIEW);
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
		bannerHolder = holder;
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
				JSONObject json = ConnectionManager.decode(ConnectionManager.updatePoint(userId, coins));
				return json == null ? null : json.optString("Point", null);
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

	// ---------------------------------------------------------------- ILogin, IRegister

	/**
	 * An account request in the background. Its reply (Base64 JSON with Result and User, an object
	 * or an array of one) makes the current user, who is remembered for the next start; a failed
	 * one shows the login error.
	 */
	abstract class AccountTask extends AsyncTask<Void, Void, User> {
		final int type;
		final String email, password;

		AccountTask(int type, String email, String password) {
			this.type = type;
			this.email = email;
			this.password = password;
		}

		protected abstract Object call();

		@Override
		protected User doInBackground(Void... params) {
			try {
				JSONObject json = ConnectionManager.decode(call());
				if (json == null)
					return null;
				JSONObject u = json.optJSONObject("User");
				if (u == null)
					u = json.getJSONArray("User").getJSONObject(0);
				return parseUser(u);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(User user) {
			isClickButtonLogin = false;
			isClickButtonInLoginView = true;
			if (user == null) {
				onFailure();
				return;
			}
			currentUser = user;
			editor.putBoolean(Constants.STATE_ONLINE_CURRENTUSER, true);
			editor.putInt(Constants.USERTYPE_CURRENTUSER, type);
			editor.putString(Constants.USERID_CURRENTUSER, user.getUserId());
			editor.putString(Constants.USERNAME_CURRENTUSER, user.getUserName());
			editor.putString(Constants.NICKNAME_CURRENTUSER, user.getNickName());
			editor.putString(Constants.AVATARURL_CURRENTUSER, user.getAvatarUrl());
			editor.putString(Constants.POINT_CURRENTUSER, user.getPoint());
			editor.putString(Constants.TOKEN_CURRENTUSER, user.getToken());
			editor.putInt(Constants.LEVEL_CURRENTUSER, user.getLevel());
			if (type == Constants.ACCOUNT_TYPE_EMAIL) {
				editor.putString("email_newest", email);
				editor.putString("password_newest", password);
			}
			editor.commit();
			showProfile();
		}

		protected void onFailure() {
			MainView.autologin = false;
			Toast.makeText(MainActivity.this, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_LOGIN"),
					Toast.LENGTH_LONG).show();
		}
	}

	static User parseUser(JSONObject u) throws Exception {
		User user = new User();
		user.setUserId(u.getString("UserId"));
		user.setUserName(u.optString("UserName"));
		user.setUserType(u.optString("UserType"));
		user.setNickName(u.optString("NickName"));
		user.setPoint(u.optString("Point", "0"));
		user.setToken(u.optString("Token"));
		user.setAvatarUrl(u.optString("AvatarUrl"));
		user.setLevel(Integer.parseInt(u.optString("Level", "1")));
		user.setExpPoint(Long.parseLong(u.optString("ExpPoint", "0")));
		user.setMatchWin(Integer.parseInt(u.optString("MatchWin", "0")));
		user.setMatchLose(Integer.parseInt(u.optString("MatchLose", "0")));
		user.setNumberRequest(u.optString("NumberRequest", "0"));
		return user;
	}

	/** The signed-in user's hub. */
	void showProfile() {
		MainView.autologin = false;
		fragmentProfileNew = ProfileNewView.newInstance(this, this, currentUser, graphUser, this);
		GcmManager.register(this, currentUser.getUserId());
		showFragment(fragmentProfileNew, Constants.PROFILE_VIEW);
	}

	/** The local store of private messages and their users. */
	public DatabaseHandler getDatabase() {
		return database;
	}

	/**
	 * Sends a new nickname and avatar (either may be unchanged) under a fresh hash key, then
	 * shows the user as the server keeps it.
	 */
	public void changeProfile(final String nickName, final String avatarUrl) {
		final String userId = currentUser.getUserId();
		new AccountTask(preferences.getInt(Constants.USERTYPE_CURRENTUSER, Constants.ACCOUNT_TYPE_EMAIL),
				preferences.getString("email_newest", ""), preferences.getString("password_newest", "")) {
			@Override
			protected Object call() {
				String hashKey = hashKey(userId, Constants.HASHKEY_UPDATE_NICKNAME_AVATAR);
				return ConnectionManager.updateInfoCurrentUser(userId, nickName, avatarUrl, hashKey);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** A fresh hash key of the given type for the user, or null when the server gives none. */
	static String hashKey(String userId, int type) {
		JSONObject json = ConnectionManager.decode(ConnectionManager.getHashKey(userId, String.valueOf(Constants.GAME_ID), type));
		return json == null ? null : json.optString("HashKey", null);
	}

	/** A challenge goes over the match connection, which comes with online play. */
	public static void sendChallenge(Friend friend, String point) {
	}

	/** The match connection comes with online play; until then there is nothing to reconnect. */
	public void connect_to_socket() {
	}

	/** This game shows no tutorial hand. */
	public void hideHand() {
	}

	/** The daily wheel is offered again once Constants.min_time_show_wheel_view hours have passed. */
	public boolean checkTimeShowWheelView() {
		String last = preferences.getString(Constants.HOURS_SHOW_WHEEL_VIEW, "");
		if (last.equals(""))
			return true;
		return System.currentTimeMillis() - Long.parseLong(last) >= Constants.min_time_show_wheel_view * 3600000L;
	}

	// ---------------------------------------------------------------- IProfile

	@Override
	public void onClickLogout() {
		editor.putBoolean(Constants.STATE_ONLINE_CURRENTUSER, false);
		editor.commit();
		Session session = Session.getActiveSession();
		if (session != null)
			session.closeAndClearTokenInformation();
		currentUser = null;
		graphUser = null;
		fragmentProfileNew = null;
		showMainView();
	}

	@Override
	public void onClickChoiOfflineProfile() {
		showCategories();
	}

	@Override
	public void onClickEndlessModeProfile() {
		showPlayView(null, 1);
	}

	/**
	 * Shares the game on the wall of the signed-in Facebook user (sign-in is the Facebook
	 * stand-in's). While sharePositive is set and today's shares are under the limit, a share earns
	 * a hint. A share from the waiting screen ends the wait.
	 */
	@Override
	public void shareFacebookProfile(int shareType) {
		if (Session.getActiveSession() == null) {
			Toast.makeText(this, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_LOGIN"), Toast.LENGTH_LONG).show();
			return;
		}
		if (sharePositive && count_share_per_day < Constants.max_share_per_day) {
			count_share_per_day++;
			editor.putInt(Constants.COUNT_SHARE_FACEBOOK_DAILY, count_share_per_day);
			rewardHint();
		}
		sharePositive = false;
		removeFragmentWaittingForAds();
	}

	/** A hint more, shown on the profile. */
	private void rewardHint() {
		plusHint(1);
		if (fragmentProfileNew != null)
			((ProfileNewView) fragmentProfileNew).updateHint();
	}

	/** The default avatars, over the profile's edit panel. */
	@Override
	public void showDefaultAvatar() {
		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fadein, R.anim.fadeout)
				.add(R.id.container, DefaultImageView.newInstance(this), Constants.DEFAULT_IMAGE_VIEW)
				.commitAllowingStateLoss();
	}

	@Override
	public void onClickBackDefaultImage() {
		Fragment f = getSupportFragmentManager().findFragmentByTag(Constants.DEFAULT_IMAGE_VIEW);
		if (f != null)
			getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fadein, R.anim.fadeout)
					.remove(f).commitAllowingStateLoss();
	}

	/** The waiting screen over the current one, until its countdown or its way out ends it. */
	@Override
	public void showWaittingScreen(WaitingFragment.TYPE_WAITING type, int secondsLeft) {
		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fadein, R.anim.fadeout)
				.add(R.id.container, WaitingFragment.newInstant(type, secondsLeft, this, this), Constants.WAITTING_VIEW_FOR_ADS)
				.commitAllowingStateLoss();
	}

	/** Ends the waiting screen; the saved start "0" tells the profile that its wait is over. */
	@Override
	public void removeFragmentWaittingForAds() {
		Fragment f = getSupportFragmentManager().findFragmentByTag(Constants.WAITTING_VIEW_FOR_ADS);
		if (f == null)
			return;
		getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
		editor.putString(Constants.TIME_BEGIN_SHOW_WAITTING_VIEW_FOR_ADS, "0");
		editor.commit();
	}

	static final int PICK_AVATAR = 7001;

	/** A photo from the album becomes the new avatar (see onActivityResult). */
	@Override
	public void onClickAvatar() {
		Intent pick = new Intent(Intent.ACTION_PICK);
		pick.setType("image/*");
		startActivityForResult(pick, PICK_AVATAR);
	}

	/**
	 * The picked photo is uploaded; its address is the new avatar, shown in the profile's edit
	 * panel and sent with the nickname when the user confirms the change.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_AVATAR || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		final Uri photo = data.getData();
		final String userId = currentUser.getUserId();
		Utils.showProgressDialog(this, LanguageManager.getInstance().getValue("_T_MESSAGE_UPLOADING_AVATAR"));
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					byte[] image = Utils.readStream(getContentResolver().openInputStream(photo));
					JSONObject json = ConnectionManager.decode(ConnectionManager.uploadFile(userId, image));
					if (json != null)
						return json.getString("AvatarUrl");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String url) {
				Utils.releaseProgressDialog();
				if (url == null) {
					Toast.makeText(MainActivity.this, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_LOGIN"),
							Toast.LENGTH_LONG).show();
					return;
				}
				newAvatarUrl = url;
				changeProfile = true;
				if (ProfileNewView.getAvatarEdit() != null) {
					ProfileNewView.getAvatarEdit().setUrlAvatar(url);
					ProfileNewView.getAvatarEdit().setUrlAvatar();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onclickPlusPoint(String username, String title, int currentPoint) {
	}

	/** Shares the achievement's card as a picture; sharing needs the Facebook sign-in (its stand-in's session). */
	@Override
	public void onClickFacebookAchievement(Avatar avatar, View facebookAchievement) {
		if (Session.getActiveSession() == null) {
			Toast.makeText(this, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_LOGIN"), Toast.LENGTH_LONG).show();
			return;
		}
		try {
			File dir = new File(Environment.getExternalStorageDirectory() + "/myPicture");
			dir.mkdirs();
			File picture = new File(dir, "screen_shot.jpg");
			Bitmap b = Bitmap.createBitmap(Math.max(1, facebookAchievement.getWidth()), Math.max(1, facebookAchievement.getHeight()),
					Bitmap.Config.ARGB_8888);
			facebookAchievement.draw(new Canvas(b));
			FileOutputStream out = new FileOutputStream(picture);
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
			startActivity(Intent.createChooser(share, LanguageManager.getInstance().getValue("_T_TITLE_SHARE_IMAGE")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------- IAchievementView

	@Override
	public void onClickFacebookAchievement() {
		onClickFacebookAchievement(null, AchievementView.view);
	}

	@Override
	public void onClickBackAchievementView() {
		showProfile();
	}

	/** Turns the guest into the Facebook user of the open session (the sign-in stand-in's). */
	@Override
	public void convertAnonymousToFacebook() {
		isConvertAnonymousToFacebook = false;
		if (Session.getActiveSession() == null) {
			Toast.makeText(this, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_LOGIN"), Toast.LENGTH_LONG).show();
			return;
		}
		final String userId = currentUser.getUserId();
		final String[] user = System.getProperty(Session.USER_PROPERTY).split(":", 2);
		final String name = user.length > 1 ? user[1] : "Facebook " + user[0];
		new AccountTask(Constants.ACCOUNT_TYPE_FACEBOOK, null, null) {
			@Override
			protected Object call() {
				return ConnectionManager.transformUser(userId, hashKey(userId, Constants.HASHKEY_CONVERT_ANONYMOUS_TO_EMAIL),
						null, null, user[0], name);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Turns the guest into an e-mail account that keeps its id and points. */
	@Override
	public void convertAnonymousToEmail(final String userId, final String email, String password, final String passwordMd5) {
		new AccountTask(Constants.ACCOUNT_TYPE_EMAIL, email, password) {
			@Override
			protected Object call() {
				return ConnectionManager.transformUser(userId, hashKey(userId, Constants.HASHKEY_CONVERT_ANONYMOUS_TO_EMAIL),
						email, passwordMd5, null, null);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** The daily wheel, over the hub. */
	@Override
	public void showWheelView() {
		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fadein, R.anim.fadeout)
				.add(R.id.container, WheelFragment.newInstant(this), Constants.WHEEL_VIEW).commitAllowingStateLoss();
	}

	/** Closes the wheel; with showProfile the hub is built again, showing the coins and hints won. */
	@Override
	public void onclickCloseWheelView(boolean showProfile) {
		Fragment f = getSupportFragmentManager().findFragmentByTag(Constants.WHEEL_VIEW);
		if (showProfile)
			showProfile();
		else if (f != null)
			getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
	}

	@Override
	public void plusPointDaily(String username, String title, int currentPoint) {
	}

	/**
	 * Invites the signed-in Facebook user's friends (sign-in is the Facebook stand-in's). While
	 * invitePositive is set and today's invites are under the limit, an invite earns a hint. An
	 * invite from the waiting screen ends the wait.
	 */
	@Override
	public void onClickInviteFriendsUseApp() {
		if (Session.getActiveSession() == null) {
			Toast.makeText(this, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_LOGIN"), Toast.LENGTH_LONG).show();
			return;
		}
		if (invitePositive && count_invite_per_day < Constants.max_invite_per_day) {
			count_invite_per_day++;
			editor.putInt(Constants.COUNT_INVITE_FRIEND_DAILY, count_invite_per_day);
			rewardHint();
		}
		invitePositive = false;
		removeFragmentWaittingForAds();
	}

	@Override
	public void onClickDetailProfile(User user, GraphUser graphUser, int position) {
	}

	@Override
	public void onClickMail() {
		showFragment(FriendList.newInstance(this, this), Constants.FRIENDLIST_VIEW);
	}

	@Override
	public void onClickAddFriends() {
		showFragment(AddFriendsFragment.newInstance(this), Constants.ADDFRIENDS_VIEW);
	}

	/** The private chat with the friend. */
	@Override
	public void onClickSendMessage(Friend friend) {
		showFragment(MessageView.newInstance(this, this, friend), Constants.MESSAGE_VIEW);
	}

	/** The chat with a user of the conversation list, as a Friend. */
	@Override
	public void onClickPMUser(PMUsers user) {
		Friend friend = new Friend();
		friend.setFriendId(user.getUserId());
		friend.setNickName(user.getNickName());
		friend.setAvatarUrl(user.getAvatarUrl());
		friend.setPoint(user.getPoint());
		friend.setLevel(Integer.parseInt(user.getLevel()));
		onClickSendMessage(friend);
	}

	@Override
	public void onClickBackAddFriendsView() {
		showProfile();
	}

	@Override
	public void onClickCloseFriendList() {
		showProfile();
	}

	@Override
	public void onClickBackMessageView() {
		showProfile();
	}

	/** The achievements screen. */
	@Override
	public void onClickMore() {
		showFragment(AchievementView.newInstance(this, this), Constants.ACHIEVEMENT_VIEW);
	}

	@Override
	public void onClickRateProfile() {
		onClickRate();
	}

	@Override
	public void onClickPlay(User user) {
	}

	@Override
	public void onClickRank() {
		showFragment(RankView.newInstance(this, this), Constants.RANK_VIEW);
	}

	@Override
	public void onClickBackRankView() {
		showProfile();
	}

	@Override
	public void onClickChallenge() {
	}

	@Override
	public void onclickLogin(final String email, final String passwordMd5, String password) {
		new AccountTask(Constants.ACCOUNT_TYPE_EMAIL, email, password) {
			@Override
			protected Object call() {
				return ConnectionManager.login(email, passwordMd5);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onclickRegister() {
		showFragment(RegisterView.newInstance(this), Constants.REGISTER_VIEW);
	}

	/** Plays as a guest: the server makes an anonymous account. */
	@Override
	public void onclickVodanh() {
		new AccountTask(Constants.ACCOUNT_TYPE_ANONYMOUS, null, null) {
			@Override
			protected Object call() {
				return ConnectionManager.registerGuest();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Logs in the Facebook user of the open session (sign-in itself is the Facebook stand-in's:
	 * its setting "facebook.user" holds "id" or "id:name").
	 */
	@Override
	public void onclickFacebook() {
		Session session = Session.getActiveSession();
		if (session == null) {
			isClickButtonInLoginView = true;
			MainView.autologin = false;
			Toast.makeText(this, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_LOGIN"), Toast.LENGTH_LONG).show();
			return;
		}
		String[] user = System.getProperty(Session.USER_PROPERTY).split(":", 2);
		final String id = user[0];
		final String name = user.length > 1 ? user[1] : "Facebook " + id;
		graphUser = new GraphUser() {
			@Override
			public String getId() {
				return id;
			}

			@Override
			public String getName() {
				return name;
			}
		};
		new AccountTask(Constants.ACCOUNT_TYPE_FACEBOOK, null, null) {
			@Override
			protected Object call() {
				return ConnectionManager.loginFacebook(id, name);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onclickBackLogin() {
		showMainView();
	}

	/** Registers by e-mail; the view hands over (nickname, e-mail, password). */
	@Override
	public void onClickRegister(final String nickName, final String email, final String password) {
		new AccountTask(Constants.ACCOUNT_TYPE_EMAIL, email, password) {
			@Override
			protected Object call() {
				return ConnectionManager.register(nickName, email, Utils.md5(password));
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onclickBack() {
		onClickChoiOnline();
	}

	// ---------------------------------------------------------------- IMain, IMediationAdHelper, INotificationsHelper

	@Override
	public void onClickBannerAd() {
	}

	@Override
	public void onClickForceShowInterstitialAll() {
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
		MediationAdHelper.getInstance().showInterstitialAd(0, false, false);
	}

	/** The game shows no native ads. */
	@Override
	public void onClickNativeMopubAd() {
	}

	@Override
	public void onClickRemoveAds() {
	}

	/** The banner network failed: the next one's banner goes into the same holder. */
	@Override
	public void onGetBannerError() {
		if (bannerHolder != null)
			bannerHolder.removeAllViews();
		addAdsBanner(bannerHolder);
	}

	@Override
	public void onGetConfigSuccess() {
		onGetBannerError();
	}

	@Override
	public void userJustClickTryNowWithBonusData(JSONObject jobjData) {
	}

	@Override
	public void onLoadedNativeAdPopup(com.facebook.ads.NativeAd nativeAd, com.facebook.ads.Ad ad) {
	}

	@Override
	public void onLoadedNativeAdList(com.facebook.ads.NativeAd ad) {
	}

	/** Back online: the config and the ad networks are set up again. */
	@Override
	public void onNetworkChange(boolean isOnline) {
		if (isOnline) {
			NotificationsHelper.getInstance().configure(this);
			MediationAdHelper.getInstance().configure(this);
			onGetBannerError();
		}
	}

	/**
	 * An interstitial was watched: the reward the screen asked for by its flag, a hint, 25 points
	 * (kept as pending coins until the server has added them) or the end of the waiting screen.
	 */
	@Override
	public void onCompleteClickFullAds(boolean bClick) {
		if (showFullScreenToPlusHint || showFullScreenToPlusHintWhenLoseChallenge) {
			showFullScreenToPlusHint = false;
			showFullScreenToPlusHintWhenLoseChallenge = false;
			rewardHint();
		} else if (watchAdsPlusPoint) {
			watchAdsPlusPoint = false;
			ProfileNewView.updatePointUser();
			String key = Constants.COIN_CURRENT_USER + currentUser.getUserId();
			editor.putInt(key, preferences.getInt(key, 0) + 25);
			editor.commit();
			plusCoinForCurrentUser(currentUser.getUserId(), "25");
		} else if (watchAdsCancelWaittingView) {
			watchAdsCancelWaittingView = false;
			removeFragmentWaittingForAds();
		}
	}
}
