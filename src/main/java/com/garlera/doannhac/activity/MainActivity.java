package com.garlera.doannhac.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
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

import com.garlera.doannhac.data.AIPlayer;
import com.garlera.doannhac.data.AnswerOfAiPlayer;
import com.garlera.doannhac.data.Answers;
import com.garlera.doannhac.data.Category;
import com.garlera.doannhac.data.Challenger;
import com.garlera.doannhac.data.Comment;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.data.LevelExpMatch;
import com.garlera.doannhac.data.Match;
import com.garlera.doannhac.data.MatchPlayer;
import com.garlera.doannhac.data.MatchQuestion;
import com.garlera.doannhac.data.PlayerScore;
import com.garlera.doannhac.data.PointCategoryAI;
import com.garlera.doannhac.data.ResultAnswer;
import com.garlera.doannhac.data.PMUsers;
import com.garlera.doannhac.data.Result;
import com.garlera.doannhac.data.User;
import com.garlera.doannhac.interfaces.IAddFriends;
import com.garlera.doannhac.gcm.GcmManager;
import com.garlera.doannhac.gcm.GcmIntentService;
import com.garlera.doannhac.data.Message;
import com.garlera.doannhac.interfaces.ICategory;
import com.garlera.doannhac.interfaces.IChallengeView;
import com.garlera.doannhac.interfaces.IOnlinePlayView;
import com.garlera.doannhac.interfaces.IResultOnlineView;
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
import com.garlera.doannhac.layout.ChallengeView;
import com.garlera.doannhac.layout.ChooseCategoryMatch;
import com.garlera.doannhac.layout.OnlinePlayView;
import com.garlera.doannhac.layout.ResultOnlineView;
import com.garlera.doannhac.layout.WaittingPlayerOnline;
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
import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.facebook.model.GraphUser;
import com.norrolin.ppclinkads.sample.android.Notifications.NotificationsHelper;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import com.norrolin.ppclinkads.sample.android.delegate.IMediationAdHelper;
import com.norrolin.ppclinkads.sample.android.delegate.INotificationsHelper;
import com.norrolin.ppclinkads.sample.android.utils.AppDataManager;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import com.norrolin.ppclinkads.sample.android.utils.ResourceManager;
import com.minotro.musicquizen.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game's host activity. Every screen is a support Fragment shown in R.id.container, created
 * through its newInstance with this activity as its listener. The state the screens share lives in
 * the static fields below.
 */
public class MainActivity extends FragmentActivity implements IMainView, IMain, ICategory, IPlayView, IResultView,
		ILogin, IRegister, IProfile, IDefaultImage, IAddFriends, IFriendList, IMessageView, IRankView, IAchievementView,
		IWheelView, IMediationAdHelper, INotificationsHelper, IWaittingViewForAds, IChallengeView, IOnlinePlayView,
		IResultOnlineView {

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
		activity = this;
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
		loadShareCount();
		setUrls();
		initAnimations();
		database = new DatabaseHandler(this);
		ResourceManager.getInstance().initResource(this);
		AppDataManager.getInstance().init(this);
		NotificationsHelper.getInstance().configure(this);
		MediationAdHelper.getInstance().configure(this);
		GcmManager.register(this, null);
		setContentView(R.layout.activity_main);
		if (savedInstanceState == null && !onPushTap(getIntent()))
			showMainView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GcmManager.isAppRunning = true;
		registerReceiver(pushReceiver, new IntentFilter(GcmIntentService.PACKETNAME_RECEIVER));
		MediationAdHelper.getInstance().onResume();
		NotificationsHelper.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		GcmManager.isAppRunning = false;
		unregisterReceiver(pushReceiver);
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
		Constants.url_download_chatsjson = base + "download_chatsjson.php";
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
				.setCustomAnimations(R.anim.fadein, 0)
				.replace(R.id.container, f, tag).commitAllowingStateLoss();
	}

	// ---------------------------------------------------------------- IMainView

	@Override
	public void onClickShareFb(int shareType) {
		shareFacebookProfile(shareType);
	}

	@Override
	public void onClickEndlessMode() {
		showPlayView(null, Constants.ENDLESS_MODE);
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
		final String passwordMd5 = preferences.getString("password_newest", "");
		final String userId = preferences.getString(Constants.USERID_CURRENTUSER, "");
		final String facebookId = preferences.getString(Constants.USERNAME_CURRENTUSER, "");
		new AccountTask(type, email, passwordMd5) {
			@Override
			protected Object call() {
				if (type == Constants.ACCOUNT_TYPE_ANONYMOUS)
					return ConnectionManager.updateInfoCurrentUser(userId, null, null, null);
				if (type == Constants.ACCOUNT_TYPE_FACEBOOK)
					return ConnectionManager.loginFacebook(facebookId, preferences.getString(Constants.NICKNAME_CURRENTUSER, ""));
				return ConnectionManager.login(email, passwordMd5);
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
		checkAdsFull();
		loadShareCount();
		MainView.isclickbutton = true;
		MainView.isclickEndlessMode = true;
		showFragment(MainView.newInstance(this, this), Constants.MAIN_VIEW);
	}

	void showCategories() {
		backCategory = false;
		clickCategory = false;
		ArrayList<Category> categories = database.getAllCategories();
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
		showPlayView(category, Constants.NORMAL_MODE);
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
		showPlayView(null, Constants.ENDLESS_MODE);
	}

	@Override
	public void onClickRePlayNormalMode(Category category) {
		showPlayView(category, Constants.NORMAL_MODE);
	}

	@Override
	public void onClickBackResultView() {
		if (current_mode_offline == Constants.NORMAL_MODE)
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
	 * or an array of one) makes the current user, who is remembered for the next start (by the MD5 of
	 * the password, as the server takes it); a refused one shows the server's Reason, and no reply
	 * the network error.
	 */
	abstract class AccountTask extends AsyncTask<Void, Void, User> {
		final int type;
		final String email, passwordMd5;
		/** Whether the server answered at all, and the Reason of its refusal. */
		boolean answered;
		String reason;

		AccountTask(int type, String email, String passwordMd5) {
			this.type = type;
			this.email = email;
			this.passwordMd5 = passwordMd5;
		}

		protected abstract Object call();

		@Override
		protected User doInBackground(Void... params) {
			try {
				Object reply = call();
				answered = reply != null;
				JSONObject json = ConnectionManager.decode(reply);
				if (json == null) {
					reason = ConnectionManager.reason(reply);
					return null;
				}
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
			editor.putString(Constants.LEVEL_CURRENTUSER, String.valueOf(user.getLevel()));
			if (type == Constants.ACCOUNT_TYPE_EMAIL) {
				editor.putString("email_newest", email);
				editor.putString("password_newest", passwordMd5);
			}
			editor.commit();
			showProfile();
		}

		protected void onFailure() {
			MainView.autologin = false;
			String message = reason != null && reason.length() > 0 ? reason
					: LanguageManager.getInstance().getValue(answered ? "_T_MESSAGE_ERROR_LOGIN" : "_T_MESSAGE_NO_INTERNET");
			Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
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
		// the room pager's one-shot guard, armed again whenever the hub shows
		ProfileNewView.onClickRoom = true;
		checkAdsFull();
		loadShareCount();
		fragmentProfileNew = ProfileNewView.newInstance(this, this, currentUser, graphUser, this);
		GcmManager.register(this, currentUser.getUserId());
		showFragment(fragmentProfileNew, Constants.PROFILE_VIEW);
		if (socketUser != currentUser || error_connect_socket)
			connect_to_socket();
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

	// ---------------------------------------------------------------- online play: the match connection

	/** The running activity, which shows the screens the match messages open. */
	static MainActivity activity;
	public static User Current_User;
	public static Match Current_Match;
	public static boolean IsAiMode;
	public static ArrayList<AIPlayer> AllCurrentAIPlayer = new ArrayList<AIPlayer>();
	public static ArrayList<AnswerOfAiPlayer> AnswerOfAiPlayerPerQuestion = new ArrayList<AnswerOfAiPlayer>();
	public static ArrayList<ResultAnswer> arrResultMatch = new ArrayList<ResultAnswer>();
	public static ArrayList<LevelExpMatch> arrLevelExpMatch = new ArrayList<LevelExpMatch>();
	public static ArrayList<MatchPlayer> outMatchPlayers;
	public static ArrayList<Comment> comments = new ArrayList<Comment>();
	public static String userIdWinner;
	public static int scoreWinner, pointChallenge, matchLose;
	public static Challenger currentChallenger = new Challenger();
	/** The match socket is on host's port + this. */
	static final int MATCH_PORT_OFFSET = 1000;
	/** The match connection: one JSON object a line (see the server stand-in's top comment). */
	static Socket socket;
	/** The user the connection said IAmOnline for. */
	static User socketUser;
	static volatile PrintWriter socketOut;
	static final ExecutorService socketWriter = Executors.newSingleThreadExecutor();
	static Fragment onlinePlayView, challengeView, resultOnlineView;
	/** The incoming challenge's dialog, or the sender's while it waits for the answer. */
	static Dialog challengeWaiting;

	/**
	 * Connects the match socket (host's port + MATCH_PORT_OFFSET), says who is online and loads
	 * the preset chat lines; each message that comes in is handled on the UI thread. A failure sets
	 * error_connect_socket, so that the profile connects again.
	 */
	public void connect_to_socket() {
		if (currentUser == null)
			return;
		error_connect_socket = false;
		socketUser = currentUser;
		final Handler ui = new Handler(Looper.getMainLooper());
		final JSONObject hello = command(Constants.COMMAND_IAMONLINE, "UserId", currentUser.getUserId(), "Token",
				currentUser.getToken());
		new Thread() {
			@Override
			public void run() {
				Socket s = null;
				try {
					loadComments();
					int colon = host.lastIndexOf(':');
					s = new Socket(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1)) + MATCH_PORT_OFFSET);
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
					PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"), true);
					out.println(hello.toString());
					synchronized (MainActivity.class) {
						closeSocket();
						socket = s;
						socketOut = out;
					}
					for (String line; (line = in.readLine()) != null;) {
						final JSONObject message = new JSONObject(line);
						ui.post(new Runnable() {
							@Override
							public void run() {
								onSocketMessage(message);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				synchronized (MainActivity.class) {
					if (s == null || s == socket) {
						closeSocket();
						error_connect_socket = true;
					}
				}
			}
		}.start();
	}

	static void loadComments() throws Exception {
		JSONObject json = ConnectionManager.decode(ConnectionManager.downloadChats());
		if (json == null)
			return;
		JSONArray lines = json.getJSONArray("Comments");
		ArrayList<Comment> loaded = new ArrayList<Comment>();
		for (int i = 0; i < lines.length(); i++) {
			Comment c = new Comment();
			c.setMessage(lines.getString(i));
			loaded.add(c);
		}
		comments.clear();
		comments.addAll(loaded);
	}

	static synchronized void closeSocket() {
		try {
			if (socket != null)
				socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		socket = null;
		socketOut = null;
	}

	/** {"Command": name, key: value, ...} */
	static JSONObject command(String name, Object... keysAndValues) {
		JSONObject json = new JSONObject();
		try {
			json.put("Command", name);
			for (int i = 0; i + 1 < keysAndValues.length; i += 2)
				json.put((String) keysAndValues[i], keysAndValues[i + 1] == null ? JSONObject.NULL : keysAndValues[i + 1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/** Writes a message off the UI thread, in order; a connection on its way is waited for 5 s. */
	static void send(final JSONObject message) {
		socketWriter.execute(new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = 0; i < 50 && socketOut == null; i++)
						Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
				synchronized (MainActivity.class) {
					if (socketOut == null)
						error_connect_socket = true;
					else
						socketOut.println(message.toString());
				}
			}
		});
	}

	/** 1 amateur, 2 professional, 3 perfect, 4 challenge (the one the screens test), else 0. */
	public static int getMatchType(String typeRoom) {
		if (Constants.AMATEUR_ROOM.equals(typeRoom))
			return 1;
		if (Constants.PROFESSIONAL_ROOM.equals(typeRoom))
			return 2;
		if (Constants.PERFECT_ROOM.equals(typeRoom))
			return 3;
		return Constants.CHALLENGE_ROOM.equals(typeRoom) ? 4 : 0;
	}

	static String roomName(int type) {
		String[] names = { "", Constants.AMATEUR_ROOM, Constants.PROFESSIONAL_ROOM, Constants.PERFECT_ROOM, Constants.CHALLENGE_ROOM };
		return type > 0 && type < names.length ? names[type] : "";
	}

	public static void sendCommandWhoIsOnline(int type) {
		send(command(Constants.COMMAND_WHOISONLINE, "Type", type));
	}

	public static void sendCategoryForYou(int categoryId) {
		send(command(Constants.COMMAND_CHOOSECATEGORY, "UserId", currentUser.getUserId(), "CategoryId", categoryId));
	}

	/** An AI player's pick; the server hands it back, which places it. */
	public static void sendCategoryForAI(int categoryId, String aiUserId) {
		send(command(Constants.COMMAND_CHOOSECATEGORY, "UserId", aiUserId, "CategoryId", categoryId));
	}

	public static void sendAnswer(String correct, String answerId, long startTime, long endTime) {
		send(command(Constants.COMMAND_ANSWERQUIZ, "UserId", currentUser.getUserId(), "QuestionId", currentQuestionId(),
				"Correct", correct, "AnswerId", answerId, "AnswerTime", String.valueOf(Utils.getSecond(endTime - startTime))));
	}

	/** An AI player's answer (answered "True"/"False", the chosen answer id); the server hands it back. */
	public static void sendAnswerOfAiPlayer(AIPlayer ai, String trueFalse, String answer, long startTime) {
		float seconds = 0;
		for (AnswerOfAiPlayer a : AnswerOfAiPlayerPerQuestion)
			if (a.getAIPlayer() == ai)
				seconds = a.getTimeAnswer();
		send(command(Constants.COMMAND_ANSWERQUIZ, "UserId", ai.getUserId(), "QuestionId", currentQuestionId(),
				"Correct", trueFalse, "AnswerId", answer, "AnswerTime", String.valueOf(seconds)));
	}

	/**
	 * The question on the screen, which the answers are for (the server ignores one for a question
	 * it has ended: the screen shows the next one a few seconds after the server starts it).
	 */
	static int currentQuestionId() {
		return OnlinePlayView.current_match_question.getQuestionid();
	}

	public static void sendMessage(String message) {
		send(command(Constants.COMMAND_SENDMESSAGE, "UserId", currentUser.getUserId(), "Message", message));
	}

	/** A challenge to a friend with a bet (empty: none); a dialog waits for the answer and can cancel it. */
	public static void sendChallenge(final Friend friend, String point) {
		pointChallenge = point == null || point.trim().equals("") ? 0 : Integer.parseInt(point.trim());
		currentChallenger = new Challenger();
		currentChallenger.setChallengerId(friend.getFriendId());
		currentChallenger.setChallengerNickName(friend.getNickName());
		currentChallenger.setChallengePoint(String.valueOf(pointChallenge));
		send(command(Constants.COMMAND_CHALLENGE, "FriendId", friend.getFriendId(), "Point", pointChallenge));
		if (activity == null)
			return;
		showChallengeDialog(new AlertDialog.Builder(activity)
				.setTitle(LanguageManager.getInstance().getValue("_T_TITLE_WAITTING"))
				.setMessage(friend.getNickName() + ": " + pointChallenge)
				.setNegativeButton(LanguageManager.getInstance().getValue("_T_BUTTON_CANCEL_CHALLENGE"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								send(command(Constants.COMMAND_CANCEL_CHALLENGE, "FriendId", friend.getFriendId()));
							}
						}));
	}

	static void showChallengeDialog(AlertDialog.Builder builder) {
		if (challengeWaiting != null)
			challengeWaiting.dismiss();
		challengeWaiting = builder.setCancelable(false).show();
	}

	static void closeChallengeDialogs() {
		if (challengeWaiting != null)
			challengeWaiting.dismiss();
		challengeWaiting = null;
		if (challengeView != null && challengeView.isAdded() && ((ChallengeView) challengeView).getChallengeDialog() != null)
			((ChallengeView) challengeView).getChallengeDialog().dismissDialogChallenge();
		if (resultOnlineView != null && resultOnlineView.isAdded() && ((ResultOnlineView) resultOnlineView).getChallengeDialog() != null)
			((ResultOnlineView) resultOnlineView).getChallengeDialog().dismissDialogChallenge();
	}

	/** Each message of the match connection, on the UI thread, into the screen it concerns. */
	void onSocketMessage(JSONObject m) {
		try {
			String command = m.getString("Command");
			String userId = m.optString("UserId");
			boolean me = currentUser != null && userId.equals(currentUser.getUserId());
			if (command.equals(Constants.COMMAND_UPDATEPLAYER)) {
				if (WaittingPlayerOnline.class.isInstance(currentFragment))
					WaittingPlayerOnline.updatePlayerMatchWaittingRoom(players(m.getJSONArray("Players")), true);
			} else if (command.equals(Constants.COMMAND_PREPARE_MATCH)) {
				prepareMatch(m);
			} else if (command.equals(Constants.COMMAND_CHOOSECATEGORY)) {
				if (!me && ChooseCategoryMatch.class.isInstance(currentFragment))
					ChooseCategoryMatch.updatePositionPlayerWhenChooseCategory(m.getInt("CategoryId"), userId);
			} else if (command.equals(Constants.COMMAND_PLAYMATCH)) {
				ArrayList<MatchQuestion> questions = new ArrayList<MatchQuestion>();
				JSONArray array = m.getJSONArray("Questions");
				for (int i = 0; i < array.length(); i++)
					questions.add(question(array.getJSONObject(i)));
				Current_Match.setMatchQuestion(questions);
				if (ChooseCategoryMatch.class.isInstance(currentFragment))
					ChooseCategoryMatch.updateStatusDownloading(Current_Match.getArrMatchPlayers());
				downloadMatch(questions);
			} else if (command.equals(Constants.COMMAND_READY_MATCH)) {
				if (ChooseCategoryMatch.class.isInstance(currentFragment))
					ChooseCategoryMatch.updateStatusReady(userId);
			} else if (command.equals(Constants.COMMAND_START_QUIZ)) {
				int index = m.getInt("Index");
				MatchQuestion q = Current_Match.getMatchQuestion().get(index - 1);
				if (m.has("Result"))
					arrResultMatch.add(result(m.getJSONObject("Result")));
				if (index == 1) {
					backPlayView = false;
					onlinePlayView = OnlinePlayView.newInstance(this, Current_Match.getArrMatchPlayers(), q,
							getMatchType(ProfileNewView.type_room));
					showFragment(onlinePlayView, Constants.ONLINE_PLAY_VIEW);
				} else if (currentFragment == onlinePlayView) {
					OnlinePlayView.playQuestionInMatch(q, index, q.getDuration(), IsAiMode);
				}
			} else if (command.equals(Constants.COMMAND_ANSWERQUIZ)) {
				if (!me && currentFragment == onlinePlayView)
					OnlinePlayView.updateAnswerMatch(m.getString("QuestionId"), userId, m.optString("AnswerId"),
							m.getString("AnswerTime"));
			} else if (command.equals(Constants.COMMAND_FINISHMATCH)) {
				finishMatch(m);
			} else if (command.equals(Constants.COMMAND_EXITMATCH)) {
				exitMatch(userId);
			} else if (command.equals(Constants.COMMAND_SENDMESSAGE)) {
				String message = m.getString("Message");
				if (me || currentFragment != onlinePlayView)
					return;
				if (message.startsWith(Constants.EMOTION))
					OnlinePlayView.showSticker(userId, message.substring(Constants.EMOTION.length()));
				else
					((OnlinePlayView) onlinePlayView).showComment(userId, message);
			} else if (command.equals(Constants.COMMAND_WHOISONLINE)) {
				ArrayList<Friend> users = new ArrayList<Friend>();
				JSONArray array = m.getJSONArray("Users");
				for (int i = 0; i < array.length(); i++)
					users.add(ConnectionManager.friend(array.getJSONObject(i)));
				if (challengeView != null && challengeView.isAdded())
					((ChallengeView) challengeView).updateWhoIsOnline(users);
			} else if (command.equals(Constants.COMMAND_CHALLENGE)) {
				receiveChallenge(m);
			} else if (command.equals(Constants.COMMAND_CANCEL_CHALLENGE)) {
				closeChallengeDialogs();
			} else if (command.equals(Constants.COMMAND_ERROR)) {
				closeChallengeDialogs();
				Toast.makeText(this, m.optString("Reason"), Toast.LENGTH_LONG).show();
				if (WaittingPlayerOnline.class.isInstance(currentFragment))
					showProfile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The match is made: its players (AI players too), the categories to vote on. */
	void prepareMatch(JSONObject m) throws Exception {
		closeChallengeDialogs();
		ProfileNewView.type_room = roomName(m.getInt("Room"));
		Current_Match = new Match();
		Current_Match.setMatchId(m.getInt("MatchId"));
		ArrayList<MatchPlayer> players = players(m.getJSONArray("Players"));
		Current_Match.setArrMatchPlayers(players);
		Current_Match.setMatchQuestion(new ArrayList<MatchQuestion>());
		Current_User = currentUser;
		IsAiMode = m.optBoolean("IsAI");
		AllCurrentAIPlayer = new ArrayList<AIPlayer>();
		JSONArray ais = m.optJSONArray("AIPlayers");
		for (int i = 0; ais != null && i < ais.length(); i++)
			AllCurrentAIPlayer.add(aiPlayer(ais.getJSONObject(i)));
		AnswerOfAiPlayerPerQuestion.clear();
		arrResultMatch.clear();
		arrLevelExpMatch.clear();
		outMatchPlayers = null;
		userIdWinner = null;
		scoreWinner = 0;
		if (m.has("ChallengePoint")) {
			pointChallenge = m.getInt("ChallengePoint");
			currentChallenger.setChallengePoint(String.valueOf(pointChallenge));
		}
		ArrayList<Category> categories = new ArrayList<Category>();
		JSONArray array = m.getJSONArray("Categories");
		for (int i = 0; i < array.length(); i++)
			categories.add(new Category(array.getJSONObject(i).getInt("CategoryId"), array.getJSONObject(i).getString("CategoryName")));
		showFragment(ChooseCategoryMatch.newInstance(currentUser, graphUser, new ArrayList<MatchPlayer>(players), categories),
				Constants.CHOOSE_CATEGORY_VIEW);
	}

	/** The last question's result, the winner and the exp/levels, then the play screen ends the match. */
	void finishMatch(JSONObject m) throws Exception {
		arrResultMatch.add(result(m.getJSONObject("Result")));
		userIdWinner = m.isNull("WinnerId") ? null : m.getString("WinnerId");
		scoreWinner = m.optInt("WinnerScore");
		arrLevelExpMatch.clear();
		JSONArray levels = m.getJSONArray("LevelExp");
		for (int i = 0; i < levels.length(); i++) {
			JSONObject l = levels.getJSONObject(i);
			LevelExpMatch level = new LevelExpMatch();
			level.setUserId(l.getString("UserId"));
			level.setExpPoint(l.getInt("ExpPoint"));
			level.setLevelUpgrade(l.getBoolean("LevelUpgrade"));
			level.setLevel(l.getString("Level"));
			arrLevelExpMatch.add(level);
			if (l.getString("UserId").equals(currentUser.getUserId())) {
				currentUser.setLevel(Integer.parseInt(l.getString("Level")));
				currentUser.setExpPoint(l.getLong("Exp"));
			}
		}
		matchOnline++;
		editor.putInt("matchonline_daily", matchOnline);
		editor.commit();
		if (currentFragment == onlinePlayView)
			OnlinePlayView.updateAnswerBeforeFinishMatch();
	}

	void exitMatch(String userId) {
		if (Current_Match == null)
			return;
		ArrayList<MatchPlayer> players = Current_Match.getArrMatchPlayers();
		for (int i = 0; i < players.size(); i++) {
			if (!players.get(i).getUserId().equals(userId))
				continue;
			if (currentFragment == onlinePlayView) {
				OnlinePlayView.updatePlayerExitMatch(players.get(i), i);
			} else {
				if (outMatchPlayers == null)
					outMatchPlayers = new ArrayList<MatchPlayer>();
				outMatchPlayers.add(players.get(i));
			}
		}
	}

	/** A challenge came in: accept to play it, or cancel it. */
	void receiveChallenge(JSONObject m) throws Exception {
		final String from = m.getString("UserId");
		currentChallenger = new Challenger();
		currentChallenger.setChallengerId(from);
		currentChallenger.setChallengerNickName(m.getString("NickName"));
		currentChallenger.setChallengePoint(m.getString("Point"));
		currentChallenger.setChallengeLevel(m.optString("Level"));
		pointChallenge = m.getInt("Point");
		showChallengeDialog(new AlertDialog.Builder(this)
				.setTitle(LanguageManager.getInstance().getValue("_T_TITLE_CUOC_DIEM"))
				.setMessage(m.getString("NickName") + ": " + pointChallenge)
				.setPositiveButton(LanguageManager.getInstance().getValue("_T_BUTTON_CHALLENGE"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						currentChallenger.setAnswer("1");
						send(command(Constants.COMMAND_CHALLENGE, "FriendId", from, "Answer", "1"));
					}
				})
				.setNegativeButton(LanguageManager.getInstance().getValue("_T_BUTTON_CANCEL_CHALLENGE"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						currentChallenger.setAnswer("0");
						send(command(Constants.COMMAND_CANCEL_CHALLENGE, "FriendId", from));
					}
				}));
	}

	static ArrayList<MatchPlayer> players(JSONArray array) throws Exception {
		ArrayList<MatchPlayer> players = new ArrayList<MatchPlayer>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject p = array.getJSONObject(i);
			MatchPlayer player = new MatchPlayer();
			player.setUserId(p.getString("UserId"));
			player.setNickName(p.getString("NickName"));
			player.setAvatarUrl(p.getString("AvatarUrl"));
			player.setPoint(p.getInt("Point"));
			player.setLevel(p.getInt("Level"));
			player.setExp(p.getLong("ExpPoint"));
			player.setMatchWin(p.getInt("MatchWin"));
			player.setMatchLose(p.getInt("MatchLose"));
			player.setUserType(p.getInt("UserType"));
			players.add(player);
		}
		return players;
	}

	static AIPlayer aiPlayer(JSONObject p) throws Exception {
		AIPlayer ai = new AIPlayer();
		ai.setUserId(p.getString("UserId"));
		ai.setNickName(p.getString("NickName"));
		ai.setAvatarUrl(p.getString("AvatarUrl"));
		ai.setPoint(p.getInt("Point"));
		ai.setLevel(p.getInt("Level"));
		ai.setUserType(p.getInt("UserType"));
		ai.setMinTimeAnswer(p.getInt("MinTimeAnswer"));
		ai.setMaxTimeAnswer(p.getInt("MaxTimeAnswer"));
		ai.setTimeLimitPerQuestion(p.getInt("TimeLimitPerQuestion"));
		ArrayList<PointCategoryAI> points = new ArrayList<PointCategoryAI>();
		JSONArray array = p.getJSONArray("PointCategory");
		for (int i = 0; i < array.length(); i++) {
			PointCategoryAI point = new PointCategoryAI();
			point.setCategoryId(array.getJSONObject(i).getInt("CategoryId"));
			point.setPointCategory(array.getJSONObject(i).getInt("PointCategory"));
			points.add(point);
		}
		ai.setArrPointCategoryAI(points);
		return ai;
	}

	/** A question as the server sends it (see GameServer), its mp3 kept as PlayView keeps it (.dat). */
	static MatchQuestion question(JSONObject j) throws Exception {
		MatchQuestion q = new MatchQuestion();
		q.setQuestionId(j.getInt("QuestionId"));
		q.setCategory(j.getInt("Categories"));
		q.setQuestionType(j.getInt("QuestionType"));
		q.setDuration(Float.parseFloat(j.getString("Duration")));
		q.setFileUrl(j.getString("FileUrl").split("\\|")[0]);
		q.setFileName(j.getString("FileName").replaceAll("\\.[^.]*$", "") + ".dat");
		q.setIndexFile(j.optString("IndexFile"));
		q.setCorrectAnswer(String.valueOf(j.getInt("CorrectAnswer")));
		q.setSongName(j.optString("SongName"));
		q.setArtistName(j.optString("ArtistName"));
		q.setLinkAmazon(j.optString("LinkAmazone"));
		q.setStartStrimming(j.optString("StartStrimming"));
		q.setEndStrimming(j.optString("EndStrimming"));
		q.setTextBase(j.optString("TextBase"));
		ArrayList<Answers> answers = new ArrayList<Answers>();
		JSONArray array = j.getJSONArray("Answers");
		for (int h = 0; h < array.length(); h++) {
			Answers answer = new Answers();
			answer.setIdAnswer(h);
			String content = array.getString(h);
			answer.setContentAnswer(q.getQuestionType() == 6 ? content.trim().split("\\|")[Utils.getSizeImage(Device.dpi)] : content);
			answers.add(answer);
		}
		q.setAnswer(answers);
		return q;
	}

	static ResultAnswer result(JSONObject j) throws Exception {
		ResultAnswer result = new ResultAnswer();
		result.setMatchId(Current_Match.getMatchId());
		result.setQuestionId(j.getInt("QuestionId"));
		ArrayList<PlayerScore> scores = new ArrayList<PlayerScore>();
		JSONArray array = j.getJSONArray("Scores");
		for (int i = 0; i < array.length(); i++) {
			JSONObject s = array.getJSONObject(i);
			PlayerScore score = new PlayerScore();
			score.setUserId(s.getString("UserId"));
			score.setCorrect(s.isNull("Correct") ? null : s.getString("Correct"));
			score.setAnswer(s.isNull("AnswerId") ? null : s.getString("AnswerId"));
			score.setAnswerTime(s.getString("AnswerTime"));
			score.setScore(s.getInt("Score"));
			scores.add(score);
		}
		result.setArrPlayerScore(scores);
		return result;
	}

	/** Downloads the match's mp3s (stored as PlayView stores them) and answer images, then says ready. */
	void downloadMatch(final ArrayList<MatchQuestion> questions) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				for (MatchQuestion q : questions) {
					try {
						File mp3 = new File(sdcardPathMp3 + q.getFileName());
						if (!mp3.exists())
							save(Utils.decryptXOR(fetch(q.getFileUrl())), mp3);
						if (q.getQuestionType() != 6)
							continue;
						for (Answers a : q.getAnswer()) {
							String[] parts = a.getContentAnswer().trim().split("/");
							save(fetch(a.getContentAnswer().trim()),
									new File(sdcardPathImage + parts[parts.length - 2] + "_" + parts[parts.length - 1]));
						}
					} catch (Exception e) {
						e.printStackTrace();
						failed = true;
					}
				}
				return null;
			}

			/** Whether a file of the match could not be downloaded. */
			boolean failed;

			@Override
			protected void onPostExecute(Void v) {
				if (failed)
					Toast.makeText(MainActivity.this, LanguageManager.getInstance().getValue("_T_MESSAGE_NO_INTERNET"),
							Toast.LENGTH_LONG).show();
				send(command(Constants.COMMAND_READY_MATCH, "UserId", currentUser.getUserId()));
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	static byte[] fetch(String url) throws Exception {
		return Utils.readStream(new URL(url).openStream());
	}

	static void save(byte[] data, File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * Starts the first question of the match on the play screen (its mp3 is on disk by now). Uses
	 * only static state: the play screen runs it from a MainActivity made with new.
	 */
	public class PlayQuestion extends AsyncTask<MatchQuestion, Void, MatchQuestion> {
		@Override
		protected MatchQuestion doInBackground(MatchQuestion... q) {
			return q[0];
		}

		@Override
		protected void onPostExecute(MatchQuestion q) {
			OnlinePlayView.playQuestionInMatch(q, 1, q.getDuration(), IsAiMode);
		}
	}

	/** The waiting room of ProfileNewView.type_room; the server fills it and makes the match. */
	@Override
	public void onClickPlay(User user) {
		clickPlayOnline = false;
		if (socketOut == null)
			connect_to_socket();
		ArrayList<MatchPlayer> players = new ArrayList<MatchPlayer>();
		showFragment(WaittingPlayerOnline.newInstance(currentUser, graphUser, players), Constants.WAITTINGROOM_VIEW);
		send(command(Constants.COMMAND_PLAYMATCH, "UserId", currentUser.getUserId(), "Room", getMatchType(ProfileNewView.type_room)));
	}

	/** Back from the waiting room leaves the room (CancelMatch) for the hub. */
	@Override
	public void onBackPressed() {
		if (WaittingPlayerOnline.class.isInstance(currentFragment)) {
			send(command(Constants.COMMAND_CANCEL_MATCH, "UserId", currentUser.getUserId()));
			showProfile();
			return;
		}
		super.onBackPressed();
	}

	/** Who is online, to challenge. */
	@Override
	public void onClickChallenge() {
		challengeView = ChallengeView.newInstance(this);
		showFragment(challengeView, Constants.CHALLENGE_VIEW);
	}

	@Override
	public void requestChallengerAll() {
		sendCommandWhoIsOnline(0);
	}

	@Override
	public void requestChallengerFriends() {
		sendCommandWhoIsOnline(1);
	}

	@Override
	public void onClickBackChallengeView() {
		challengeView = null;
		showProfile();
	}

	/** The private chat with a player of the challenge list or the result screen. */
	@Override
	public void onClickChat(Friend friend) {
		onClickSendMessage(friend);
	}

	@Override
	public void finishMatch() {
		onlinePlayView = null;
		backResultView = false;
		resultOnlineView = ResultOnlineView.newInstance(this, this, arrResultMatch);
		showFragment(resultOnlineView, Constants.RESULT_ONLINE_VIEW);
	}

	@Override
	public void onClickReplayOnline(User user) {
		onClickPlay(user);
	}

	@Override
	public void onClickBackButton() {
		showProfile();
	}

	@Override
	public void onClickStatisticButton() {
	}

	@Override
	public void onClickShareFacebook() {
	}

	@Override
	public void onClickChatButton() {
	}

	@Override
	public void onClickSendMessage(String message) {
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
		send(command(Constants.COMMAND_LOGOUT));
		socketWriter.execute(new Runnable() {
			@Override
			public void run() {
				closeSocket();
			}
		});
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
		showPlayView(null, Constants.ENDLESS_MODE);
	}

	/**
	 * Shares the game on the wall of the signed-in Facebook user (sign-in is the Facebook
	 * stand-in's) by the feed dialog. A completed share earns a hint while sharePositive is set and
	 * today's shares are under the limit, and ends the waiting screen.
	 */
	@Override
	public void shareFacebookProfile(int shareType) {
		if (Session.getActiveSession() == null) {
			Toast.makeText(this, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_LOGIN"), Toast.LENGTH_LONG).show();
			return;
		}
		Bundle post = new Bundle();
		post.putString("name", getString(R.string.app_name));
		post.putString("link", "http://play.google.com/store/apps/details?id=" + getPackageName());
		showFacebookDialog(new WebDialog.FeedDialogBuilder(this, Session.getActiveSession(), post), "post_id", new Runnable() {
			@Override
			public void run() {
				loadShareCount();
				if (sharePositive && count_share_per_day < Constants.max_share_per_day) {
					count_share_per_day++;
					editor.putInt(Constants.COUNT_SHARE_FACEBOOK_DAILY, count_share_per_day);
					rewardHint();
				}
				sharePositive = false;
				removeFragmentWaittingForAds();
			}
		});
	}

	/** A Facebook dialog; done runs when the user completed it (its result, such as the post's id, came). */
	private void showFacebookDialog(WebDialog.BuilderBase dialog, final String result, final Runnable done) {
		dialog.setOnCompleteListener(new WebDialog.OnCompleteListener() {
			@Override
			public void onComplete(Bundle values, FacebookException error) {
				if (error == null && values != null && values.getString(result) != null)
					done.run();
			}
		}).build().show();
	}

	/** Today's share count; it starts again from 0 on a new day, the day kept under its own key. */
	private static void loadShareCount() {
		String today = Utils.getCurrentDate();
		if (!today.equals(preferences.getString(Constants.KConfig_DATE_PLUS_HINT_SHARE_FACEBOOK, ""))) {
			editor.putString(Constants.KConfig_DATE_PLUS_HINT_SHARE_FACEBOOK, today);
			editor.putInt(Constants.COUNT_SHARE_FACEBOOK_DAILY, 0);
			editor.commit();
		}
		count_share_per_day = preferences.getInt(Constants.COUNT_SHARE_FACEBOOK_DAILY, 0);
	}

	/** The plus buttons' ad for a hint, taken (enableAdsFull 0), is offered again once an interstitial is ready. */
	private static void checkAdsFull() {
		if (MediationAdHelper.getInstance().isInterstitialAdAvailable(0, false))
			enableAdsFull = 1;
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
			try {
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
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

	/** Signs in to Facebook and turns the guest into its user (sign-in is the stand-in's). */
	@Override
	public void convertAnonymousToFacebook() {
		isConvertAnonymousToFacebook = false;
		if (Session.openActiveSession(this, true, null) == null) {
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
		new AccountTask(Constants.ACCOUNT_TYPE_EMAIL, email, passwordMd5) {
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
	 * Invites the signed-in Facebook user's friends (sign-in is the Facebook stand-in's) by the
	 * requests dialog. A sent invite earns a hint while invitePositive is set and today's invites
	 * are under the limit, and ends the waiting screen.
	 */
	@Override
	public void onClickInviteFriendsUseApp() {
		if (Session.getActiveSession() == null) {
			Toast.makeText(this, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_LOGIN"), Toast.LENGTH_LONG).show();
			return;
		}
		Bundle request = new Bundle();
		request.putString("message", getString(R.string.app_name));
		showFacebookDialog(new WebDialog.RequestsDialogBuilder(this, Session.getActiveSession(), request), "request", new Runnable() {
			@Override
			public void run() {
				if (invitePositive && count_invite_per_day < Constants.max_invite_per_day) {
					count_invite_per_day++;
					editor.putInt(Constants.COUNT_INVITE_FRIEND_DAILY, count_invite_per_day);
					rewardHint();
				}
				invitePositive = false;
				removeFragmentWaittingForAds();
			}
		});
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

	// ---------------------------------------------------------------- pushes

	/** The pushes that GcmIntentService hands on while this activity is in front. */
	private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onPushCommand(intent.getStringExtra(GcmIntentService.NOTIF_COMMAND), false);
		}
	};

	/**
	 * A notification's tap starts this activity anew (GcmIntentService.pushNotification clears the
	 * task) with the push's command bundle: true when the command opened a screen for the user.
	 */
	private boolean onPushTap(Intent intent) {
		Bundle push = intent.getBundleExtra(GcmIntentService.NOTIF_COMMAND);
		return push != null && onPushCommand(push.getString(GcmIntentService.NOTIF_COMMAND), true);
	}

	/**
	 * A push's command, the text of a JSON object (see the server stand-in's protocol) about the
	 * user who sent it, for the signed-in user. A private message goes into the open chat with its
	 * sender, else into the hub's counters; a friend request sets the hub's request counter. After a
	 * notification's tap, a message opens the chat with its sender and a request the hub: true then.
	 */
	boolean onPushCommand(String command, boolean tapped) {
		if (command == null || currentUser == null)
			return false;
		try {
			JSONObject c = new JSONObject(command);
			Friend sender = ConnectionManager.friend(c);
			if (c.getString("Command").equals(Constants.COMMAND_SENDMESSAGE)) {
				if (tapped) {
					onClickSendMessage(sender);
					return true;
				} else if (currentFragment instanceof MessageView
						&& sender.getFriendId().equals(((MessageView) currentFragment).getFriendId())) {
					Message message = new Message();
					message.setFromUserId(sender.getFriendId());
					message.setToUserId(c.getString("ToUserId"));
					message.setNickName(sender.getNickName());
					message.setMessage(c.getString("Content"));
					message.setTime(c.getString("Time"));
					message.setGameId(Constants.GAME_ID);
					message.setSendSuccess(1);
					((MessageView) currentFragment).updateReceiveMessage(message);
				} else if (currentFragment == fragmentProfileNew) {
					((ProfileNewView) fragmentProfileNew).insertNumberMessage(1);
				}
			} else if (c.getString("Command").equals(GcmManager.COMMAND_REQUEST_FRIEND)) {
				currentUser.setNumberRequest(c.getString("NumberRequest"));
				if (tapped) {
					showProfile();
					return true;
				} else if (currentFragment == fragmentProfileNew) {
					((ProfileNewView) fragmentProfileNew).updateNumberRequest(c.getInt("NumberRequest"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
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
	public void onClickRank() {
		showFragment(RankView.newInstance(this, this), Constants.RANK_VIEW);
	}

	@Override
	public void onClickBackRankView() {
		showProfile();
	}

	@Override
	public void onclickLogin(final String email, final String passwordMd5, String password) {
		new AccountTask(Constants.ACCOUNT_TYPE_EMAIL, email, passwordMd5) {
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
	 * Signs in to Facebook (a session opens) and logs its user in (sign-in itself is the Facebook
	 * stand-in's: its setting "facebook.user" holds "id" or "id:name").
	 */
	@Override
	public void onclickFacebook() {
		Session session = Session.openActiveSession(this, true, null);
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
		new AccountTask(Constants.ACCOUNT_TYPE_EMAIL, email, Utils.md5(password)) {
			@Override
			protected Object call() {
				return ConnectionManager.register(nickName, email, passwordMd5);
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
			if (resultOnlineView != null && resultOnlineView.isAdded())
				((ResultOnlineView) resultOnlineView).updatePointMe();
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
