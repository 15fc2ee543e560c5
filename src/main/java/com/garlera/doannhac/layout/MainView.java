/*
 * Builds and runs the game's main menu screen as a support Fragment whose views are created in
 * code on top of an inflated root layout. onCreateView sizes everything from Device.width and
 * Device.height, calls initUI to add hidden menu buttons and an auto-login animation, then shows
 * either the normal menu or the auto-login view based on a saved online flag and the network
 * state. Taps go through onClick, which blocks repeat taps with static flags and passes each
 * choice to the IMainView host. The info and hint dialogs send their buttons back through the same
 * handler, or through IMainView and the ads delegate. Most views, flags, the context and the
 * background MediaPlayer are static so static methods can reach them, which means onAttach and
 * onCreateView must run before those methods are called.
 */
package com.garlera.doannhac.layout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.interfaces.IMainView;
import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import com.minotro.musicquizen.R;

/**
 * Main menu fragment. Its state lives mostly in static fields shared by every instance, so the
 * most recent newInstance call and the most recent onCreateView decide which host, delegate and
 * views the static methods use.
 */
@SuppressWarnings("deprecation")
public class MainView extends Fragment implements OnClickListener {

	/**
	 * View ids assigned with setId in code. onClick switches on these same values and
	 * RelativeLayout rules such as BELOW refer to them, so ids used in the same layout or in the
	 * same switch must stay distinct.
	 */
	private static final int ID_BGR_DIALOG_INFO = 415;
	private static final int ID_BUTTON_FEEDBACK = 419;
	private static final int ID_RABBIT2 = 421;
	private static final int ID_DISC_LOGIN = 420;
	private static final int ID_TXT_VERSION = 418;
	private static final int ID_TXT_TCAN = 417;
	private static final int ID_IMG_NORROLIN = 416;
	private static final int ID_RATE = 413;
	private static final int ID_TCAN = 414;
	private static final int ID_SHARE_FACEBOOK = 412;
	private static final int ID_BUTTON_ENDLESSMODE = 410;
	private static final int ID_BUTTON_FILL_WORD = 411;
	private static final int ID_RABBIT = 409;

	/**
	 * Shared tap gate. A menu or info tap sets it to false so a second quick tap is ignored; the
	 * info dialog's dismiss listener sets it back to true.
	 */
	public static boolean isclickbutton = true;
	/**
	 * Extra gate for the endless mode button. A tap needs both this and isclickbutton to be true,
	 * and it clears both.
	 */
	public static boolean isclickEndlessMode = true;
	public static boolean isclickFillWordMode = true;
	/**
	 * Set to true once auto-login starts. While it is true, onCreateView does not start another
	 * login, and the hint, share, rate and feedback taps in onClick do nothing.
	 */
	public static boolean autologin = false;

	/**
	 * Root RelativeLayout from fragment_mainview. Every code-built view here is added to it, so it
	 * must be set before initUI runs.
	 */
	public static RelativeLayout main;
	static ImageView img_rabbit1, img_rabbit2, img_can;
	public static ImageView img_disc;
	ImageView img_tcan;
	static TextView txt_autologin;
	private static TextView btn_online;
	private static TextView btn_offline;
	private static TextView btn_more;
	/**
	 * Background music player. It is created at most once while null and is shared across
	 * instances because it is static.
	 */
	public static MediaPlayer mpBgr;
	public static ViewGroup view;
	public static Button btn_plus_hint;
	/**
	 * Screen size copied from Device in onCreateView. initUI reads these instance fields, so they
	 * must be filled before it runs.
	 */
	private int width;
	private int height;
	/**
	 * Size of each menu button. Its height is derived from its width, so the buttons keep one
	 * shape on every screen width.
	 */
	private int width_btn;
	private int height_btn;
	/**
	 * Host activity stored by onAttach. The static show and dialog methods build views with it, so
	 * they fail if it was never set.
	 */
	private static Context mContext;
	private static IMainView iMainView;
	private static MainView instance;
	private static TextView btn_endlessmode;;
	/**
	 * Set to true when the music plays to completion and releases itself. releaseSoundBgr checks
	 * it so that player is not released a second time.
	 */
	public static boolean isReleaseSoundBgr = false;
	/**
	 * Last info dialog shown. The share, rate and feedback cases dismiss it, and they can do so
	 * only because their buttons exist inside that dialog.
	 */
	private static Dialog dialog_info;
	private static Dialog dialog_plus_hint_times;
	private static final int ID_RESULT_MAINVIEW = 407;
	private static final int ID_TXTRESULT_MAINVIEW = 408;
	private static final int ID_MESSAGE_MAINVIEW = 406;

	private static final int ID_BUTTON_ONLINE = 401;
	private static final int ID_BUTTON_OFFLINE = 402;
	private static final int ID_BUTTON_SHAREFB = 403;
	private static final int ID_BUTTON_RATE = 404;
	private static final int ID_BUTTON_HINT = 405;
	/**
	 * Ads delegate handed in by newInstance. The hint dialog's OK button calls it to force an
	 * interstitial.
	 */
	private static IMain delegateAds;

	/**
	 * Accepts only a MainActivity host. Any other activity makes attach throw before
	 * super.onAttach runs, so mContext always holds a MainActivity after a successful attach.
	 */
	@Override
	public void onAttach(android.app.Activity activity) {
		if (activity instanceof MainActivity) {
			mContext = activity;
		} else {
			throw new NullPointerException("mContext MainView null...........");
		}
		super.onAttach(activity);
	};

	/**
	 * Factory that also replaces the static host, delegate and instance. The instance must come
	 * from here, because onCreateView builds nothing while instance is null.
	 */
	public static Fragment newInstance(IMainView iMainView,IMain delegate) {
		instance = new MainView();
		MainView.iMainView = iMainView;
		delegateAds = delegate;
		return instance;
	}

	/**
	 * Builds the whole menu. It inflates the root, adds the header image, calls initUI, chooses
	 * which view group to show, wires the info button and starts the music if needed.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// If newInstance has never run, nothing is built and the static view is returned as it
		// stands.
		if (instance != null) {
			width = Device.width;
			height = Device.height;

			// Worked example for width 1080: width_btn = 11880/16 = 742 and height_btn =
			// 742*105/437 = 178.
			width_btn = (width * 11) / 16;
			height_btn = width_btn * 105 / 437;

			// The view is inflated with a null parent, so the container's layout params are not
			// applied to the root.
			view = (ViewGroup) inflater.inflate(R.layout.fragment_mainview,
					null);

			main = (RelativeLayout) view.findViewById(R.id.main_view);

			main.setBackgroundResource(R.drawable.profile_bgr);

			// At width 1080 the header is 990 wide, 990*174/332 = 518 tall, with a 27 px top
			// margin. It must be created before initUI, because later rules read img_tcan.getId().
			int width_tcan = Device.width * 11 / 12;

			img_tcan = new ImageView(mContext);
			img_tcan.setId(ID_TCAN);
			img_tcan.setBackgroundResource(R.drawable.splash_tcan);
			RelativeLayout.LayoutParams lp_img_tcan = new RelativeLayout.LayoutParams(
					width_tcan, width_tcan * 174 / 332);
			lp_img_tcan.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp_img_tcan.topMargin = Device.width / 40;
			img_tcan.setLayoutParams(lp_img_tcan);
			main.addView(img_tcan);

			// Every view initUI adds starts out GONE or INVISIBLE, and one of the show methods
			// below reveals it.
			initUI();

			// The saved online flag decides between the normal menu and the auto-login view.
			boolean check_login = MainActivity.preferences.getBoolean(
					"state_online_currentuser", false);

			if (check_login) {
				boolean internet = Utils.checkInternetConnection(mContext);

				// With no connection the saved flag is cleared and committed at once, so the next
				// launch goes straight to the normal menu.
				if (!internet) {
					MainActivity.editor.putBoolean("state_online_currentuser",
							false);
					MainActivity.editor.commit();

					showViewNormal();
				} else {
					// The login is started only once. If autologin is already true, neither show
					// method runs and the menu views stay hidden as initUI created them.
					if (!autologin) {
						MainActivity.isClickButtonLogin = true;
						autologin = true;
						iMainView.autoLoginMainView();
						showViewAutoLogin();
					}
				}
			} else {

				showViewNormal();
			}

			// The info button has no id, so it uses its own listener instead of the onClick
			// switch. It closes the isclickbutton gate until the info dialog is dismissed.
			btn_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (isclickbutton) {
						isclickbutton = false;

						Utils.playSoundButton(R.raw.button_3, mContext);

						showDialogInfo();
					}
				}
			});

			// The player is created only while mpBgr is null. releaseSoundBgr sets it back to
			// null, so a view built after that starts a new player.
			if (mpBgr == null) {
				mpBgr = MediaPlayer.create(mContext, R.raw.sound_bgr);
				mpBgr.start();
				mpBgr.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// On completion the player releases itself but mpBgr is left non-null. The
						// flag tells releaseSoundBgr not to release it again.
						isReleaseSoundBgr = true;
						mp.stop();
						mp.release();

					}
				});
			}

		}

		return view;
	}

	/**
	 * Adds the hidden menu buttons and the auto-login images to main. Each layout rule uses the id
	 * of a view made earlier, so the order of creation here matters.
	 */
	private void initUI() {

		btn_offline = new TextView(mContext.getApplicationContext());
		btn_offline.setVisibility(View.GONE);
		btn_offline.setId(ID_BUTTON_OFFLINE);
		btn_offline.setBackgroundResource(R.drawable.selected_orange_button);
		btn_offline.setOnClickListener(this);
		btn_offline.setText(LanguageManager.getInstance().getValue(
				"_T_TITLE_PLAY_OFFLINE_MENU"));
		// getDrawable returns the wrapped icon, so the icon's size comes from setBounds: a square
		// of width/8, which is 135 px at width 1080.
		Drawable icon = mContext.getResources().getDrawable(
				R.drawable.luyen_tap_btn);
		Drawable drawable = new ScaleDrawable(icon, 0, width / 8, width / 8)
				.getDrawable();
		drawable.setBounds(0, 0, width / 8, width / 8);
		btn_offline.setCompoundDrawables(drawable, null, null, null);
		btn_offline.setTextColor(Color.rgb(251, 255, 255));
		// The font is loaded from assets once and reused for all three menu buttons.
		Typeface typface = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/Roboto-BoldItalic.ttf");
		btn_offline.setTypeface(typface, Typeface.BOLD);
		// The text height is width/16 pixels (67 at width 1080), turned into sp so it scales with
		// the screen width.
		btn_offline.setTextSize(Utils.pixelsToSp(mContext, (width / 16)));
		btn_offline.setGravity(Gravity.LEFT | Gravity.CENTER);
		RelativeLayout.LayoutParams lp_btn_offline = new RelativeLayout.LayoutParams(
				width_btn, height_btn);
		// Offline comes first, below the header with a gap of height/15. Online and endless are
		// each chained below the button before them with a gap of height/20.
		lp_btn_offline.addRule(RelativeLayout.BELOW, ID_TCAN);
		lp_btn_offline.topMargin = height / 15;
		lp_btn_offline.addRule(RelativeLayout.CENTER_HORIZONTAL);
		main.addView(btn_offline, lp_btn_offline);

		btn_online = new TextView(mContext.getApplicationContext());
		btn_online.setVisibility(View.GONE);
		btn_online.setId(ID_BUTTON_ONLINE);
		btn_online.setText(LanguageManager.getInstance().getValue(
				"_T_TITLE_PLAY_ONLINE_MENU"));
		btn_online.setTextColor(Color.rgb(251, 255, 255));
		btn_online.setTypeface(typface, Typeface.BOLD);
		btn_online.setTextSize(Utils.pixelsToSp(mContext, (width / 16)));
		btn_online.setBackgroundResource(R.drawable.selected_orange_button);
		btn_online.setGravity(Gravity.LEFT | Gravity.CENTER);
		btn_online.setOnClickListener(this);
		icon = mContext.getResources().getDrawable(R.drawable.dau_truong);
		drawable = new ScaleDrawable(icon, 0, width / 8, width / 8)
				.getDrawable();
		drawable.setBounds(0, 0, width / 8, width / 8);
		btn_online.setCompoundDrawables(drawable, null, null, null);
		RelativeLayout.LayoutParams lp_btn_online = new RelativeLayout.LayoutParams(
				width_btn, height_btn);
		lp_btn_online.addRule(RelativeLayout.BELOW, btn_offline.getId());
		lp_btn_online.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_btn_online.topMargin = height / 20;
		main.addView(btn_online, lp_btn_online);

		btn_endlessmode = new TextView(mContext.getApplicationContext());
		btn_endlessmode.setVisibility(View.GONE);
		btn_endlessmode.setId(ID_BUTTON_ENDLESSMODE);
		btn_endlessmode.setText(LanguageManager.getInstance().getValue(
				"_T_TITLE_BUTTON_ENDLESSMODE"));
		btn_endlessmode.setBackgroundResource(R.drawable.selected_orange_button);
		icon = mContext.getResources().getDrawable(R.drawable.sieu_cap_btn);
		drawable = new ScaleDrawable(icon, 0, width / 8, width / 8)
				.getDrawable();
		drawable.setBounds(0, 0, width / 8, width / 8);
		btn_endlessmode.setCompoundDrawables(drawable, null, null, null);
		btn_endlessmode.setTextColor(Color.rgb(251, 255, 255));
		btn_endlessmode.setTypeface(typface, Typeface.BOLD);
		btn_endlessmode.setTextSize(Utils.pixelsToSp(mContext, (width / 16)));
		btn_endlessmode.setGravity(Gravity.LEFT | Gravity.CENTER);
		btn_endlessmode.setOnClickListener(this);
		RelativeLayout.LayoutParams lp_btn_endlessmode = new RelativeLayout.LayoutParams(
				width_btn, height_btn);
		lp_btn_endlessmode.addRule(RelativeLayout.BELOW, btn_online.getId());
		lp_btn_endlessmode.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_btn_endlessmode.topMargin = height / 20;
		main.addView(btn_endlessmode, lp_btn_endlessmode);

		// The hint button is sized and given params here but not added. showViewNormal adds it and
		// hideViewNormal removes it.
		btn_plus_hint = new Button(mContext.getApplicationContext());
		btn_plus_hint.setVisibility(View.INVISIBLE);
		btn_plus_hint.setId(ID_BUTTON_HINT);
		btn_plus_hint.setBackgroundResource(R.drawable.selected_hint_plus_button);
		btn_plus_hint.setOnClickListener(this);
		RelativeLayout.LayoutParams lp_btn_plus_hint = new RelativeLayout.LayoutParams(
				width_btn / 4, width_btn / 4);
		lp_btn_plus_hint.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_btn_plus_hint.leftMargin = width_btn / 30;
		lp_btn_plus_hint.bottomMargin = width_btn / 30;
		btn_plus_hint.setLayoutParams(lp_btn_plus_hint);

		// At width 1080 it is a 154 px square in the bottom-right corner, with a margin of
		// width_btn/30 = 24.
		btn_more = new Button(mContext.getApplicationContext());
		btn_more.setVisibility(View.GONE);
		btn_more.setBackgroundResource(R.drawable.selected_button_info);
		RelativeLayout.LayoutParams lp_btn_more = new RelativeLayout.LayoutParams(
				width / 7, width / 7);
		lp_btn_more.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_btn_more.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_btn_more.rightMargin = width_btn / 30;
		lp_btn_more.bottomMargin = width_btn / 30;
		main.addView(btn_more, lp_btn_more);

		// At width 1080, width_rabbit = 360 and width_disc = 648.
		int width_rabbit = Device.width / 3;

		int width_disc = Device.width * 3 / 5;

		img_disc = new ImageView(mContext.getApplicationContext());
		img_disc.setId(ID_DISC_LOGIN);
		img_disc.setVisibility(View.GONE);
		img_disc.setBackgroundResource(R.drawable.splash_disc);
		RelativeLayout.LayoutParams lp_img_disc = new RelativeLayout.LayoutParams(
				width_disc, width_disc);
		lp_img_disc.addRule(RelativeLayout.BELOW, img_tcan.getId());
		lp_img_disc.leftMargin = Device.width / 7;
		// Trace at width 1080: the rabbit is 360*290/268 = 389 tall and sits 27 below the header.
		// The disc top is 389 + 27 - 108 = 308, so the disc overlaps the rabbit's bottom by
		// width/10.
		lp_img_disc.topMargin = (width_rabbit * 290 / 268 + Device.width / 40)
				- Device.width / 10;
		img_disc.setLayoutParams(lp_img_disc);
		main.addView(img_disc);

		img_rabbit1 = new ImageView(mContext.getApplicationContext());
		img_rabbit1.setVisibility(View.GONE);
		// These ids are literals rather than constants. img_can's BELOW rule reads img_rabbit1's
		// id.
		img_rabbit1.setId(2);
		img_rabbit1.setBackgroundResource(R.drawable.splash_bear1);
		img_rabbit1.bringToFront();
		RelativeLayout.LayoutParams lp_img_rabbit1 = new RelativeLayout.LayoutParams(
				width_rabbit, width_rabbit * 290 / 268);
		lp_img_rabbit1.addRule(RelativeLayout.BELOW, img_tcan.getId());
		lp_img_rabbit1.topMargin = Device.width / 40;
		lp_img_rabbit1.leftMargin = Device.width / 8;
		img_rabbit1.setLayoutParams(lp_img_rabbit1);
		main.addView(img_rabbit1);

		int width_can = Device.width * 5 / 17;

		img_can = new ImageView(mContext.getApplicationContext());
		img_can.setVisibility(View.GONE);
		img_can.setId(4);
		img_can.setBackgroundResource(R.drawable.splash_can);
		RelativeLayout.LayoutParams lp_img_can = new RelativeLayout.LayoutParams(
				width_can, width_can * 478 / 260);
		// The negative margins pull the can back over the disc: left by width/6 + width/30 (216 at
		// width 1080) and up by width/5. Its size is 317 by 582 at that width.
		lp_img_can.addRule(RelativeLayout.RIGHT_OF, img_disc.getId());
		lp_img_can.addRule(RelativeLayout.BELOW, img_rabbit1.getId());
		lp_img_can.leftMargin = -Device.width / 6 - Device.width / 30;
		lp_img_can.topMargin = -Device.width / 5;
		img_can.setLayoutParams(lp_img_can);
		main.addView(img_can);

		img_rabbit2 = new ImageView(mContext.getApplicationContext());
		img_rabbit2.setId(ID_RABBIT2);
		img_rabbit2.setVisibility(View.GONE);
		img_rabbit2.setBackgroundResource(R.drawable.splash_bear2);
		RelativeLayout.LayoutParams lp_img_rabbit2 = new RelativeLayout.LayoutParams(
				width_rabbit, width_rabbit * 290 / 268);
		// The second rabbit is placed below the disc, pulled up by width/10 so it overlaps the
		// disc, and held off the right edge by width/10.
		lp_img_rabbit2.addRule(RelativeLayout.BELOW, img_disc.getId());
		lp_img_rabbit2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_img_rabbit2.rightMargin = Device.width / 10;
		lp_img_rabbit2.topMargin = -Device.width / 10;
		img_rabbit2.setLayoutParams(lp_img_rabbit2);
		main.addView(img_rabbit2);

		txt_autologin = new TextView(mContext.getApplicationContext());
		txt_autologin.setVisibility(View.GONE);
		txt_autologin.setText(LanguageManager.getInstance().getValue(
				"_T_TITLE_AUTOLOGIN"));
		txt_autologin.setTextColor(Color.rgb(225, 204, 0));
		txt_autologin.setTextSize(Utils.pixelsToSp(mContext, width / 20));
		txt_autologin.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lp_txt_autologin = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The auto-login text sits under the disc and to the left of the second rabbit, so it
		// needs both of their ids.
		lp_txt_autologin.addRule(RelativeLayout.BELOW, img_disc.getId());
		lp_txt_autologin.addRule(RelativeLayout.LEFT_OF, img_rabbit2.getId());
		lp_txt_autologin.topMargin = width / 20;
		main.addView(txt_autologin, lp_txt_autologin);

	}

	/**
	 * Static, so the login flow can call it without an instance. It needs initUI to have run, and
	 * it restarts the disc spin each time it is called.
	 */
	public static void showViewAutoLogin() {
		img_disc.setVisibility(View.VISIBLE);
		img_disc.startAnimation(new AnimationUtils().loadAnimation(mContext,
				R.anim.disc_splash));
		img_rabbit1.setVisibility(View.VISIBLE);
		img_rabbit2.setVisibility(View.VISIBLE);
		img_can.setVisibility(View.VISIBLE);
		txt_autologin.setVisibility(View.VISIBLE);
	}

	/**
	 * The animation is cleared before hiding; otherwise a running animation can keep drawing a
	 * GONE view.
	 */
	public void hideViewAutoLogin() {
		img_disc.clearAnimation();
		img_disc.setVisibility(View.GONE);
		img_rabbit1.setVisibility(View.GONE);
		img_rabbit2.setVisibility(View.GONE);
		img_can.setVisibility(View.GONE);
		txt_autologin.setVisibility(View.GONE);
	}

	/**
	 * Reveals the menu. The hint button is re-added to main each time, so calls after
	 * hideViewNormal work.
	 */
	public void showViewNormal() {
		btn_online.setVisibility(View.VISIBLE);
		btn_offline.setVisibility(View.VISIBLE);
		btn_endlessmode.setVisibility(View.VISIBLE);

		// The view is detached from any current parent first, because addView throws if the child
		// already has a parent.
		ViewGroup parent = (ViewGroup) btn_plus_hint.getParent();
		if (parent != null) {
			parent.removeView(btn_plus_hint);
		}
		main.addView(btn_plus_hint);
		// The hint button becomes visible only when enableAdsFull is 1. The OK button in the hint
		// dialog sets that field to 0 and hides the button again.
		if (MainActivity.enableAdsFull == 1)
			btn_plus_hint.setVisibility(View.VISIBLE);
		btn_more.setVisibility(View.VISIBLE);

	}

	/**
	 * The hint button is removed from main instead of hidden, which is why showViewNormal must
	 * re-add it.
	 */
	public void hideViewNormal() {
		btn_online.setVisibility(View.GONE);
		btn_offline.setVisibility(View.GONE);
		btn_endlessmode.setVisibility(View.GONE);
		main.removeView(btn_plus_hint);

		btn_more.setVisibility(View.GONE);
	}

	/**
	 * Single handler for the menu buttons and the info dialog's icons, chosen by view id.
	 */
	@Override
	public void onClick(View arg0) {

		// The click sound plays for every id, including taps that the gates below then ignore.
		Utils.playSoundButton(R.raw.button_3, mContext);

		switch (arg0.getId()) {
		case ID_BUTTON_OFFLINE:
			if (isclickbutton) {
				isclickbutton = false;
				iMainView.onClickChoiOffline();
			}
			break;
		case ID_BUTTON_ONLINE:
			if (isclickbutton) {
				isclickbutton = false;
				iMainView.onClickChoiOnline();
				MainActivity.isClickButtonInLoginView = true;
			}
			break;
		case ID_BUTTON_FILL_WORD:
			// The network is checked before the tap gates. Without a connection an error dialog
			// appears and no flag changes, so the user can tap again.
			boolean internetConnection = Utils
					.checkInternetConnection(mContext);

			if (!internetConnection) {
				Utils.showDialogErrorNetwork(mContext);
				return;
			}
			// Both gates must be open, and both are closed before the host is called, so repeated
			// taps start the mode only once.
			if (isclickbutton && isclickFillWordMode) {

				isclickbutton = false;
				isclickFillWordMode = false;

				iMainView.onClickFillWordMode();
			}
			break;

		case ID_BUTTON_ENDLESSMODE:
			boolean internetConnection1 = Utils
					.checkInternetConnection(mContext);

			if (!internetConnection1) {
				Utils.showDialogErrorNetwork(mContext);
				return;
			}
			if (isclickbutton && isclickEndlessMode) {

				isclickbutton = false;
				isclickEndlessMode = false;

				iMainView.onClickEndlessMode();
			}
			break;
		case ID_BUTTON_HINT:
			// This passes type 0 and bonus 0, so the dialog's OK button takes the ads path.
			if(!autologin){
				showDialogPlusHintTimes(LanguageManager
						.getInstance().getValue("_T_MESSAGE_PLUSHINT"),0,0);
			}
			break;
		case ID_BUTTON_SHAREFB:
			if(!autologin){
				// While today's share count is below the limit, the dialog passes bonus 1. At the
				// limit it shows a different message and passes bonus 0, which later sets
				// sharePositive to false.
				if(MainActivity.count_share_per_day < Constants.max_share_per_day){
					showDialogPlusHintTimes(
							LanguageManager
							.getInstance().getValue("_T_TITLE_SHARE_FACEBOOK"),
							1,1);
				}else{
					showDialogPlusHintTimes(
							LanguageManager
							.getInstance().getValue("_T_TITLE_SHARE_FACEBOOK_NO_PLUS_HINT"),
							1,0);
				}
				// The share dialog has already been shown at this point, so the info dialog closes
				// behind it.
				dialog_info.dismiss();
			}
			break;
		case ID_BUTTON_RATE:
			if (!autologin) {
				iMainView.onClickRate();
				dialog_info.dismiss();
			}
			break;
		case ID_BUTTON_FEEDBACK:
			if(!autologin){
				// The email subject is the localized subject text followed by Device.versionName.
				Utils.email(mContext, LanguageManager.getInstance().getValue("_T_EMAIL_SUPPORT"),LanguageManager.getInstance().getValue("_T_SUBJECT_CONTACT_US")+Device.versionName, LanguageManager.getInstance().getValue("_T_TEXT_CONTACT_US"));
				dialog_info.dismiss();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Releases the music only if it did not already release itself on completion. It sets mpBgr to
	 * null so onCreateView can create a new player.
	 */
	public static void releaseSoundBgr() {
		if (!isReleaseSoundBgr) {
			if (mpBgr != null) {
				mpBgr.release();
				mpBgr = null;
			}
		}
	}

	/**
	 * Builds the info dialog in code. A panel holds the top image, the title, the version text and
	 * three icon columns, and an image sits above the panel.
	 */
	public void showDialogInfo() {
		int width_bgr = Device.width * 9 / 10;
		int height_bgr = Device.height * 5 / 8;

		int width_rabbit = Device.width / 3;
		int height_rabbit = width_rabbit * 240 / 270;

		RelativeLayout test = new RelativeLayout(mContext);
		test.setId(ID_BGR_DIALOG_INFO);

		RelativeLayout bgr_info = new RelativeLayout(mContext);
		bgr_info.setBackgroundResource(R.drawable.item_bgr_info_mainview);
		// Trace at width 1080 and height 1920: height_bgr = 1200 and height_rabbit = 320. The
		// panel starts 320 - 54 = 266 down and is 1200 - 320 + 54 = 934 tall, ending exactly at
		// 1200.
		RelativeLayout.LayoutParams lp_bgr_info = new RelativeLayout.LayoutParams(
				width_bgr, height_bgr - height_rabbit + Device.width / 20);
		lp_bgr_info.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_info.topMargin = height_rabbit - Device.width / 20;
		bgr_info.setLayoutParams(lp_bgr_info);
		test.addView(bgr_info);

		ImageView img_norrolin = new ImageView(mContext);
		img_norrolin.setId(ID_IMG_NORROLIN);
		img_norrolin.setBackgroundResource(R.drawable.info_norrolin);
		RelativeLayout.LayoutParams lp_img_norrolin = new RelativeLayout.LayoutParams(
				width_bgr * 2 / 3, width_bgr * 2 / 3 * 80 / 324);
		lp_img_norrolin.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_img_norrolin.topMargin = Device.width / 10;
		img_norrolin.setLayoutParams(lp_img_norrolin);
		bgr_info.addView(img_norrolin);
		// Opens a web page with an ACTION_VIEW intent. Any exception, such as no app to handle the
		// intent, is only printed.
		img_norrolin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				try {
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://www.studio.example"));
					MainView.this.startActivity(intent);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		});

		TextView txt_tcan = new TextView(mContext);
		txt_tcan.setId(ID_TXT_TCAN);
		String txt = LanguageManager.getInstance().getValue(
				"_T_TITLE_GAME_MUSIC");
		txt_tcan.setText(txt);
		txt_tcan.setTextColor(Color.WHITE);
		txt_tcan.setTypeface(null, Typeface.BOLD);
		txt_tcan.setTextSize(DisplayUtils.pixelsToDp(Device.width / 16));
		RelativeLayout.LayoutParams lp_txt_tcan = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_txt_tcan.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_txt_tcan.topMargin = Device.width / 20;
		lp_txt_tcan.addRule(RelativeLayout.BELOW, img_norrolin.getId());
		txt_tcan.setLayoutParams(lp_txt_tcan);
		bgr_info.addView(txt_tcan);

		TextView txt_version = new TextView(mContext);
		txt_version.setId(ID_TXT_VERSION);
		txt_version.setText("Version " + Device.versionName);
		txt_version.setTextSize(DisplayUtils.pixelsToDp(Device.width / 22));
		txt_version.setTextColor(Color.rgb(255, 149, 0));
		RelativeLayout.LayoutParams lp_txt_version = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_txt_version.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_txt_version.addRule(RelativeLayout.BELOW, txt_tcan.getId());
		txt_version.setLayoutParams(lp_txt_version);
		bgr_info.addView(txt_version);

		// The three columns are each width_bgr/3 wide (324 at width 972), with left margins 0, 324
		// and 648, all below the version text.
		RelativeLayout rl_rate = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams lp_rl_rate = new RelativeLayout.LayoutParams(
				width_bgr / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_rl_rate.addRule(RelativeLayout.BELOW, txt_version.getId());
		lp_rl_rate.topMargin = Device.width / 20;
		bgr_info.addView(rl_rate, lp_rl_rate);

		ImageView img_rate = new ImageView(mContext);
		img_rate.setId(ID_BUTTON_RATE);
		img_rate.setBackgroundResource(R.drawable.selected_rate_info);
		RelativeLayout.LayoutParams lp_img_rate = new RelativeLayout.LayoutParams(
				width_bgr * 2 / 3 / 3, width_bgr * 2 / 3 / 3);
		lp_img_rate.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl_rate.addView(img_rate, lp_img_rate);
		img_rate.setOnClickListener(this);

		TextView txt_rate = new TextView(mContext);
		txt_rate.setText(LanguageManager.getInstance().getValue(
				"_T_TITLE_RATE_MAINVIEW"));
		txt_rate.setTextSize(DisplayUtils.pixelsToDp(Device.width / 22));
		txt_rate.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams lp_txt_rate = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_txt_rate.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_txt_rate.addRule(RelativeLayout.BELOW, img_rate.getId());
		txt_rate.setLayoutParams(lp_txt_rate);
		rl_rate.addView(txt_rate);

		RelativeLayout rl_share = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams lp_rl_share = new RelativeLayout.LayoutParams(
				width_bgr / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_rl_share.addRule(RelativeLayout.BELOW, txt_version.getId());
		lp_rl_share.leftMargin = width_bgr / 3;
		lp_rl_share.topMargin = Device.width / 20;
		bgr_info.addView(rl_share, lp_rl_share);

		ImageView img_share = new ImageView(mContext);
		img_share.setId(ID_BUTTON_SHAREFB);
		img_share.setBackgroundResource(R.drawable.selected_share_info);
		RelativeLayout.LayoutParams lp_img_share = new RelativeLayout.LayoutParams(
				width_bgr * 2 / 3 / 3, width_bgr * 2 / 3 / 3);
		lp_img_share.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl_share.addView(img_share, lp_img_share);
		img_share.setOnClickListener(this);

		TextView txt_share = new TextView(mContext);
		txt_share.setText(LanguageManager.getInstance().getValue(
				"_T_TITLE_SHARE_FB_MAINVIEW"));
		txt_share.setTextSize(DisplayUtils.pixelsToDp(Device.width / 22));
		txt_share.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams lp_txt_share = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_txt_share.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_txt_share.addRule(RelativeLayout.BELOW, img_share.getId());
		txt_share.setLayoutParams(lp_txt_share);
		rl_share.addView(txt_share);

		RelativeLayout rl_feedback = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams lp_rl_feedback = new RelativeLayout.LayoutParams(
				width_bgr / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_rl_feedback.addRule(RelativeLayout.BELOW, txt_version.getId());
		lp_rl_feedback.leftMargin = width_bgr * 2 / 3;
		lp_rl_feedback.topMargin = Device.width / 20;
		bgr_info.addView(rl_feedback, lp_rl_feedback);

		ImageView img_feedback = new ImageView(mContext);
		img_feedback.setId(ID_BUTTON_FEEDBACK);
		img_feedback.setBackgroundResource(R.drawable.selected_feedback_info);
		RelativeLayout.LayoutParams lp_img_feedback = new RelativeLayout.LayoutParams(
				width_bgr * 2 / 3 / 3, width_bgr * 2 / 3 / 3);
		lp_img_feedback.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl_feedback.addView(img_feedback, lp_img_feedback);
		img_feedback.setOnClickListener(this);

		TextView txt_feedback = new TextView(mContext);
		txt_feedback.setText(LanguageManager.getInstance().getValue(
				"_T_TITLE_FEEDBACK"));
		txt_feedback.setTextSize(DisplayUtils.pixelsToDp(Device.width / 22));
		txt_feedback.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams lp_txt_feedback = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_txt_feedback.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_txt_feedback.addRule(RelativeLayout.BELOW, img_feedback.getId());
		txt_feedback.setLayoutParams(lp_txt_feedback);
		rl_feedback.addView(txt_feedback);

		// The image is added to the outer layout with no top margin. The panel's top margin leaves
		// room for it, and the two overlap by width/20.
		ImageView img_rabbit = new ImageView(mContext);
		img_rabbit.setBackgroundResource(R.drawable.info_bear);
		RelativeLayout.LayoutParams lp_img_rabbit = new RelativeLayout.LayoutParams(
				width_rabbit, height_rabbit);
		lp_img_rabbit.addRule(RelativeLayout.CENTER_HORIZONTAL);
		img_rabbit.setLayoutParams(lp_img_rabbit);
		test.addView(img_rabbit);

		// The dialog has no title, a transparent window and a size set to width_bgr by height_bgr,
		// and it is pinned to the bottom of the screen.
		dialog_info = new Dialog(mContext);
		dialog_info.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_info.setContentView(test);
		dialog_info.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		android.view.WindowManager.LayoutParams lp1 = dialog_info.getWindow()
				.getAttributes();
		lp1.height = height_bgr;
		lp1.width = width_bgr;
		lp1.gravity = Gravity.BOTTOM;
		dialog_info.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog_info.show();

		// On dismiss the tap gate opens again and the dialog's drawables are unbound, so every
		// close path frees them.
		dialog_info.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!MainView.isclickbutton) {
					MainView.isclickbutton = true;
				}
				Utils.unbindDrawables(test);
			}

		});

	}
	
	/**
	 * Static confirm dialog. Type 0 leads to a forced interstitial to earn hints, type 1 starts a
	 * share, and bBonus matters only for type 1.
	 */
	public static void showDialogPlusHintTimes(String txtContent,final int type,final int bBonus) {
		int width_bgr = Device.width * 3 / 4;
		int height_bgr = width_bgr * 400 / 510;

		// Trace at width 1080: width_bgr = 810, height_bgr = 810*400/510 = 635, width_button =
		// 635*14850/400/80 = 294 and height_button = 635*75/400 = 119.
		int width_button = height_bgr * 14850 / 400 / 80;
		int height_button = height_bgr * 75 / 400;

		final RelativeLayout test = new RelativeLayout(mContext);
		test.setId(ID_RESULT_MAINVIEW);
		RelativeLayout.LayoutParams lp_test = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_test.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		test.setLayoutParams(lp_test);

		RelativeLayout bgrResult = new RelativeLayout(mContext);
		bgrResult.setBackgroundResource(R.drawable.alert_bgr);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				width_bgr, height_bgr);
		bgrResult.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.scale_up));
		test.addView(bgrResult, lp);

		TextView titleCat = new TextView(mContext);
		titleCat.setId(ID_MESSAGE_MAINVIEW);
		titleCat.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 12));
		titleCat.setTextColor(Color.rgb(255, 204, 0));
		// The title always uses the same localized key; only the body text comes from txtContent.
		titleCat.setText(LanguageManager.getInstance().getValue(
				"_T_UPDATE_DATA_TITLE"));
		titleCat.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.topMargin = height_bgr / 10;
		bgrResult.addView(titleCat, lp1);

		TextView txtresult = new TextView(mContext);
		txtresult.setId(ID_TXTRESULT_MAINVIEW);
		txtresult.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 18));
		txtresult.setTextColor(Color.WHITE);
		txtresult.setGravity(Gravity.CENTER);
		txtresult.setText(txtContent);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				width_bgr - width_bgr * 2 / 15,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgrResult.addView(txtresult, lp2);

		Button cancel = new Button(mContext);
		cancel.setBackgroundResource(R.drawable.selector_btn_to_play);
		cancel.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 17));
		cancel.setText(LanguageManager.getInstance().getValue("_T_BUTTON_CANCEL"));
		cancel.setTextColor(Color.BLACK);
		cancel.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lp_cancel = new RelativeLayout.LayoutParams(
				width_button, height_button);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_cancel.bottomMargin = height_bgr * 30 / 474;
		lp_cancel.leftMargin = width_bgr / 10;
		bgrResult.addView(cancel, lp_cancel);

		Button ok = new Button(mContext);
		ok.setBackgroundResource(R.drawable.selector_btn_to_play);
		ok.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 17));
		ok.setTextColor(Color.BLACK);
		ok.setTypeface(null, Typeface.BOLD);
		ok.setText(LanguageManager.getInstance().getValue("_T_BUTTON_OK"));
		RelativeLayout.LayoutParams lp_ok = new RelativeLayout.LayoutParams(
				width_button, height_button);
		lp_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_ok.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_ok.bottomMargin = height_bgr * 30 / 474;
		lp_ok.rightMargin = width_bgr / 10;
		bgrResult.addView(ok, lp_ok);

		dialog_plus_hint_times = new Dialog(mContext);
		dialog_plus_hint_times.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_plus_hint_times.setContentView(test);
		dialog_plus_hint_times.getWindow().setBackgroundDrawable(
				new ColorDrawable(0));
		android.view.WindowManager.LayoutParams lp11 = dialog_plus_hint_times
				.getWindow().getAttributes();
		lp11.height = height_bgr;
		lp11.width = width_bgr;
		// The window size is set on its attributes before show, so the dialog opens at width_bgr
		// by height_bgr.
		dialog_plus_hint_times.show();

		// Unbinds the dialog's drawables each time it closes, whether through cancel, OK or back.
		dialog_plus_hint_times
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.dismiss();

						if (test != null)
							Utils.unbindDrawables(test);

					}
				});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				dialog_plus_hint_times.dismiss();
			}
		});

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {

				Utils.playSoundButton(R.raw.button_3, mContext);

				// The background music is released before the dialog closes and before any ad or
				// share starts.
				MainView.releaseSoundBgr();
				MainView.dialog_plus_hint_times.dismiss();

				// Clears enableAdsFull so showViewNormal stops showing the hint button, sets the
				// flag for the full-screen ad, then asks the delegate to force the interstitial.
				if(type == 0){
					MainActivity.enableAdsFull = 0;
					
					MainActivity.showFullScreenToPlusHint = true;
					delegateAds.onClickForceShowInterstitialAll();
					
					MainView.btn_plus_hint.setVisibility(View.INVISIBLE);

					// The profile screen's plus button is hidden too, but only when both the
					// profile fragment and that button exist.
					if(MainActivity.fragmentProfileNew != null)
						if(ProfileView.btn_plus_point != null)
							ProfileView.btn_plus_point.setVisibility(View.INVISIBLE);
				}else if(type == 1){ // Share facebook
					// Passes the bonus choice to MainActivity through sharePositive, then asks the
					// host to share. Any type other than 0 or 1 only releases the music and closes
					// the dialog.
					if(bBonus == 1)
					{
						MainActivity.sharePositive = true;
					}else{
						MainActivity.sharePositive = false;
					}
					
					MainView.iMainView.onClickShareFb(0);
				}
			}
		});
	}

	/**
	 * Unbinds the root's drawables and clears the static view so it does not keep this fragment's
	 * views after it is destroyed.
	 */
	@Override
	public void onDestroy() {
		Utils.unbindDrawables(view);
		view = null;
		super.onDestroy();
	}

}
