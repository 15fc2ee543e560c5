/*
 * Builds and drives the signed-in player's home screen as a support-library Fragment whose views
 * are created mostly in code and sized from Device.width and Device.height. newInstance stores the
 * user, the optional Facebook user, the IProfile callback and the ad delegate in static fields;
 * onCreateView lays out the screen through initUI and fills it from those values, and
 * onActivityCreated then starts UpdateCurrentUser to refresh the same fields from the server and
 * redraw them through updateInfo. Taps are routed to IProfile or to static dialog helpers, which
 * need the static mContext that onAttach sets. Daily counters, hint counts and ad flags live in
 * static MainActivity fields and its SharedPreferences, so this class shares that state with other
 * screens.
 */
package com.garlera.doannhac.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.PagerContainer;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.User;
import com.garlera.doannhac.gcm.GcmManager;
import com.garlera.doannhac.interfaces.IProfile;
import com.garlera.doannhac.utils.CirclePageIndicator;
import com.garlera.doannhac.utils.ConnectionManager;
import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import com.minotro.musicquizen.R;

import java.lang.ref.WeakReference;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most views and dialogs are held in static fields, so they can be reached from the static helpers
 * below and from other classes; they always point at the most recently built screen.
 */
public class ProfileView extends Fragment implements OnClickListener{
	
	/**
	 * Header strip across the top of the screen; its height is height_bgr_top and it holds the
	 * avatar, the info block and the request badge.
	 */
	private RelativeLayout bgr_top;
	/**
	 * Holds nickname, level bar, points and hints, and sits to the right of the avatar inside
	 * bgr_top.
	 */
	private RelativeLayout bgr_info;
	public static Avatar avatar;
	public static ImageView btn_logout,feedback,btn_fb,btn_rate;
	public static RelativeLayout main,rl_button_more,bgr_point;
	public static TextView numberPM,number_hint;
	public static RelativeLayout bgr_hint,bgr_more_view;
	Button btn_info,btn_mail,btn_more,btn_edit,btn_achievement;
	static Button btn_detail_profile;
	public Button bxh;
	public TextView trainning;
	public TextView play;
	public TextView endlessmode;
	public static ImageView btn_plus_point;
	static ImageView img_exp,img_hint;
	public Button info_room;
	private ViewPager pager;
	private int width,height;
	private int width_btn;
	/**
	 * Root inflated from fragment_profile; it is static, so onCreateView returns the previous root
	 * when instance is null, and onDetach sets it back to null.
	 */
	public static ViewGroup view;
	public static LevelExp levelExp;
	static PagerContainer mContainer;
	/**
	 * User shown on this screen, set by newInstance and updated in place by UpdateCurrentUser
	 * together with MainActivity.currentUser.
	 */
	public static User currentUser;
	/**
	 * May be null; when present, onCreateView takes the nickname and picture from it instead of
	 * from currentUser.
	 */
	public static GraphUser userfacebook;
	/**
	 * Set only by newInstance; onCreateView and onActivityCreated do nothing unless it is
	 * non-null.
	 */
	private static ProfileView instance = null;
	public static IProfile iprofile;
	/**
	 * Set only in onAttach; every static helper here builds views with it, so they must not run
	 * before the fragment is attached.
	 */
	private static Context mContext;
	/**
	 * Parsed friend request count, refreshed by onCreateView and updateInfo whenever the user has
	 * a NumberRequest value.
	 */
	public static int numRequest = 0;
	/**
	 * Parsed private message count, set only by updateInfo when a NumberPM value came back from
	 * the server.
	 */
	public static int numPM = 0;
	/**
	 * Gate against repeated room taps: a room tap sets it false, and each failure path in this
	 * class (no network, not enough points) sets it back to true, while paths that hand off to
	 * iprofile leave it false.
	 */
	public static boolean onClickRoom = true;
	/**
	 * Kept static so dismissDialogProfile can close whichever of these is still showing; each show
	 * call replaces the reference with its new Dialog.
	 */
	private static Dialog dialog_plus_point,dialogNotEnoughPoint,dialog_info_room;
	static TextView nickname,number_request;
	public static TextView point;
	private int height_bgr_top;
	private int height_bgr_info;
	/**
	 * Room key set just before playOnline or challenge is called from a room tap, and read back
	 * through getTypeRoom.
	 */
	public static String type_room;
	
	/**
	 * Set true when the player accepts the watch-ad-for-hint dialog (type 0 in showDialog).
	 */
	public static boolean initiative_click_ads = false;
	
	/**
	 * Ad delegate from newInstance; both watch-ad paths call onClickForceShowInterstitialAll on
	 * it.
	 */
	private static IMain delegateAds;
	
	Button btnInviteFriendUseApp;
	
	/**
	 * Accepts only a MainActivity host and keeps it as the static context; any other activity
	 * makes attaching fail with a NullPointerException before super.onAttach runs, leaving
	 * mContext as it was.
	 */
	@Override
	public void onAttach(Activity activity) 
	{
		if(activity instanceof MainActivity)
		{
			mContext = activity;
		}
		else
		{
			throw new NullPointerException("mContext Profile View null...........");
		}
		super.onAttach(activity);
	}
	
	/**
	 * Overwrites all the static inputs and the static instance on every call, so a second call
	 * replaces whatever the previous fragment had stored.
	 */
	public static Fragment newInstance(IProfile iProfile,IMain delegate,User currentuser,GraphUser userface) 
	{
		instance = new ProfileView();
		currentUser = currentuser;
		userfacebook = userface;
		iprofile = iProfile;
		delegateAds = delegate;
		return instance;
	}
	
	/**
	 * The server refresh starts here, after onCreateView has already filled the views from the
	 * cached user, so the screen first shows cached values and is redrawn when the task finishes.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(instance!=null)
		{
			UpdateCurrentUser update = new UpdateCurrentUser();
			update.execute();
		}
	}
	
	/**
	 * Lays out the screen and fills it, then runs the once-a-day reset; every step needs
	 * newInstance to have run, otherwise the static view is returned untouched.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		if(instance!=null)
		{
			width = Device.width;
			height = Device.height;
			// Worked sizes for a 720 x 1280 screen: width_btn = 480, height_bgr_top =
			// 1280*215/1136 = 242, height_bgr_info = 242/2 + 720/30 = 121 + 24 = 145.
			width_btn = width*4/6;
			height_bgr_top = height*215/1136;
			height_bgr_info = (height_bgr_top/2)+(width/30);
			// Inflated with no parent, so the XML root's layout parameters are not applied here;
			// main must be found before initUI, which adds children to it.
			view = (ViewGroup)inflater.inflate(R.layout.fragment_profile, null);
			main = (RelativeLayout)view.findViewById(R.id.main_profile);
			wrMainViewProfile = new WeakReference<RelativeLayout>(main);
			initUI();
			// Cleared first so the nickname stays empty when a Facebook user has no name.
			nickname.setText("");
			// With a Facebook user, the picture comes from a Graph picture URL built from the user
			// id and the name from the Facebook profile; without one, both come from currentUser.
			// The level frame image is chosen by appending the level and ".png" to url_bgr_avatar,
			// so level 3 gives a name ending in "3.png".
			if(userfacebook != null)
			{
				if(userfacebook.getId()!=null)
				{
					String bgr_avatar = Constants.url_bgr_avatar+currentUser.getLevel()+".png";
					avatar.setUrlImageBgr(bgr_avatar);
					avatar.setUrlAvatar(new StringBuilder().append("http://graph.facebook.com/").append(userfacebook.getId()).append("/picture?type=large").toString());
					avatar.setUrlBgrAvatar();
					avatar.setUrlAvatar();
				}
				if(userfacebook.getName()!=null)
				{
					nickname.setText(userfacebook.getName());
				}
			}
			else
			{
				nickname.setText(currentUser.getNickName());
				String bgr_avatar = Constants.url_bgr_avatar+currentUser.getLevel()+".png";
				avatar.setUrlImageBgr(bgr_avatar);
				avatar.setUrlAvatar(currentUser.getAvatarUrl());
				avatar.setUrlBgrAvatar();
				avatar.setUrlAvatar();
			}
		     
			// Points are stored as a String; Integer.parseInt throws NumberFormatException if the
			// value is null or not a whole number, which would abort building the screen.
			point.setText(Utils.formatDecimal(Integer.parseInt(currentUser.getPoint())));
			levelExp.updateInfoLevelExp(currentUser.getLevel(),currentUser.getExpPoint());
			
			number_hint.setText(""+MainActivity.hint_times);
			// The plus-point button is created INVISIBLE in initUI, so it keeps its slot in the
			// bottom bar and only appears while enableAdsFull is 1.
			if(MainActivity.enableAdsFull == 1)
			{
				btn_plus_point.setVisibility(View.VISIBLE);
			}

			// Reads MainActivity.currentUser rather than currentUser; UpdateCurrentUser keeps both
			// in step. A count of "0" hides the request button and badge, and a null count leaves
			// them as initUI created them.
			if(MainActivity.currentUser.getNumberRequest() != null)
			{
				numRequest = Integer.parseInt(MainActivity.currentUser.getNumberRequest());
				if(Integer.parseInt(MainActivity.currentUser.getNumberRequest()) != 0)
				{
					btn_detail_profile.setVisibility(View.VISIBLE);
					number_request.setVisibility(View.VISIBLE);
					number_request.setText(MainActivity.currentUser.getNumberRequest());
				}
				else
				{
					btn_detail_profile.setVisibility(View.GONE);
					number_request.setVisibility(View.GONE);
				}
			}
			// Dates are compared as strings from Utils.getCurrentDate, so the first opening on a
			// new date (or with no stored date) shows the wheel and resets the daily counters to
			// 0, committing each value at once. The empty start time stored last makes
			// checkShowWaittingScreen return false until another start time is saved.
			String currentdate = Utils.getCurrentDate();
			String date_show_wheel = MainActivity.preferences.getString("date_show_wheel_view", "");
			if(!date_show_wheel.equals(currentdate))
			{
				iprofile.showWheelView();
				MainActivity.editor.putString("date_show_wheel_view", currentdate);
				MainActivity.editor.commit();
				
				MainActivity.matchOnline=0;
				MainActivity.editor.putInt("matchonline_daily", MainActivity.matchOnline);
				MainActivity.editor.commit();
				
				MainActivity.maxShowWaittingViewPerDay=0;
				MainActivity.editor.putInt("max_show_waitting_view_per_day", MainActivity.maxShowWaittingViewPerDay);
				MainActivity.editor.commit();
				
				MainActivity.count_invite_per_day=0;
				MainActivity.editor.putInt("count_invite_friend_daily", MainActivity.maxShowWaittingViewPerDay);
				MainActivity.editor.commit();
				
				MainActivity.editor.putString("time_begin_show_waitting_view_for_ads", "");
				MainActivity.editor.commit();
				
			}
			else
			{
				MainActivity.matchOnline = MainActivity.preferences.getInt("matchonline_daily",0);
				MainActivity.count_invite_per_day = MainActivity.preferences.getInt("count_invite_friend_daily", 0);
				checkShowWaittingScreen();
			}
		}
		return view;
	}
	
	/**
	 * Room key of the last room tapped; null until a room has been chosen.
	 */
	public static String getTypeRoom()
	{
		return type_room;
	}
	
	/**
	 * Decides whether to show a waiting screen instead of entering a room, and returns true when
	 * it did. With no stored start time it returns false and changes nothing. While the wait is
	 * still running and enough online matches were played today under the daily cap, one of three
	 * waiting screens is picked at random; once the wait has run out it counts one more showing
	 * for the day and clears the start time.
	 */
	private boolean checkShowWaittingScreen()
	{
		boolean isShow = false;
		String str_timeLeftInMil = MainActivity.preferences.getString("time_begin_show_waitting_view_for_ads", "");
		if(!str_timeLeftInMil.equals(""))
		{
			// The stored value is epoch milliseconds; Long.parseLong throws on non-numeric text. A
			// stored "0" gives 0 seconds left and goes to the expiry branch.
			long timeLeftInMil = Long.parseLong(str_timeLeftInMil);
			int timeLeftSec = 0;
			if(timeLeftInMil == 0)
			{
				timeLeftSec = 0;
			}
			else
			{
				long timeCurrent = System.currentTimeMillis();
				// Seconds left = time_for_ads minus whole seconds elapsed; for example, if
				// time_for_ads were 60 and the wait started 45000 ms ago, (int)45000/1000 = 45 and
				// 15 seconds remain.
				timeLeftSec = Constants.time_for_ads-(int)(timeCurrent-timeLeftInMil)/1000;
			}
			if(timeLeftSec>0)
			{
				if(MainActivity.matchOnline >= Constants.match_for_ads)
				{
					if(MainActivity.maxShowWaittingViewPerDay<Constants.max_show_ads_count_per_day)
					{
						// nextInt(100) gives 0 to 99, split by cumulative percentages; for
						// example, with percent_watch_ads 30 and percent_invite_friend 40, 0–29
						// picks SEE_ADS, 30–69 INVITE_FRIEND and 70–99 SHARE_APP. The three ranges
						// cover every index, so one screen is always shown once this point is
						// reached.
						Random r = new Random();
						int index = r.nextInt(100);
						if(index<Constants.percent_watch_ads)
						{
							iprofile.showWaittingScreen(WaitingFragment.TYPE_WAITING.SEE_ADS,timeLeftSec);
							isShow = true;
						}
						else if(Constants.percent_watch_ads<=index && index<(Constants.percent_watch_ads+Constants.percent_invite_friend))
						{
							iprofile.showWaittingScreen(WaitingFragment.TYPE_WAITING.INVITE_FRIEND,timeLeftSec);
							isShow = true;
						}
						else if(index>= Constants.percent_watch_ads+Constants.percent_invite_friend)
						{
							iprofile.showWaittingScreen(WaitingFragment.TYPE_WAITING.SHARE_APP,timeLeftSec);
							isShow = true;
						}
					}	
				}
			}
			else
			{
				// The wait has run out: the daily show count goes up by one and the start time is
				// cleared, both committed to preferences.
				MainActivity.maxShowWaittingViewPerDay++;
				MainActivity.editor.putInt("max_show_waitting_view_per_day", MainActivity.maxShowWaittingViewPerDay);
				MainActivity.editor.commit();
				MainActivity.editor.putString("time_begin_show_waitting_view_for_ads", "");
				MainActivity.editor.commit();
			}
		}
		return isShow;
	}
	
	/**
	 * Creates the header, the room pager, the bottom buttons and the slide-in menu in code inside
	 * main; it needs width, height, width_btn, height_bgr_top, height_bgr_info and main set first.
	 * Views get fixed ids from the constants at the end of the class so RelativeLayout rules and
	 * onClick can refer to them.
	 */
	private void initUI()
	{		
	    bgr_top = new RelativeLayout(mContext);
	    wrBgrTop = new WeakReference<RelativeLayout>(bgr_top);
	    bgr_top.setId(ID_BGR_TOP);
	    RelativeLayout.LayoutParams lp_bgr_top = new RelativeLayout.LayoutParams(width, height_bgr_top);
	    lp_bgr_top.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    main.addView(bgr_top, lp_bgr_top);
	    
	    // Tapping the header opens the detail profile with a last argument of 0; the friend
	    // request button passes 1 instead.
	    bgr_top.setOnClickListener(new OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				Utils.playSoundButton(R.raw.button_3, mContext);
				iprofile.onClickDetailProfile(currentUser, userfacebook,0);
			}
	    });
	    
	    // Square avatar the height of the header, centred vertically at the left of bgr_top.
	    avatar = new Avatar(mContext,height_bgr_top,height_bgr_top);
	    avatar.setId(ID_AVATAR);
	    RelativeLayout.LayoutParams lp_avatar = new RelativeLayout.LayoutParams(height_bgr_top, height_bgr_top);
	    lp_avatar.addRule(RelativeLayout.CENTER_VERTICAL);
	    bgr_top.addView(avatar,lp_avatar);
	    
	    bgr_info = new RelativeLayout(mContext);
	    wrBgrInfo = new WeakReference<RelativeLayout>(bgr_info);
	    RelativeLayout.LayoutParams lp_bgr_info = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	    lp_bgr_info.addRule(RelativeLayout.RIGHT_OF,avatar.getId());
	    lp_bgr_info.addRule(RelativeLayout.CENTER_VERTICAL);
	    bgr_top.addView(bgr_info,lp_bgr_info);
	    
	    nickname = new TextView(mContext);
	    nickname.setId(ID_NICKNAME);
	    nickname.setTextColor(Color.WHITE);
	    nickname.setTextSize(Utils.pixelsToSp(mContext, width/18));
	    nickname.setSingleLine();
	    nickname.setEllipsize(TextUtils.TruncateAt.END);
	    // Nickname width leaves room for the avatar and the request button: for 720 x 1280 it is
	    // 720 - 242 - 106 = 372 pixels wide and 242/4 = 60 tall.
	    RelativeLayout.LayoutParams lp_nickname = new RelativeLayout.LayoutParams(width-height_bgr_top-(height/12),height_bgr_top/4);
	    bgr_info.addView(nickname,lp_nickname);
	    
	    // Base unit for the info rows, one tenth of the screen width: 72 on a 720-wide screen,
	    // giving a 360 x 72 level bar and a 288 x 72 points block.
	    int width_height_level = width/2/5;
	    levelExp = new LevelExp(mContext,width/2,width_height_level);
	    levelExp.setId(ID_LEVEL_EXP);
	    RelativeLayout.LayoutParams lp_levelExp = new RelativeLayout.LayoutParams(width/2,width_height_level);
	    lp_levelExp.addRule(RelativeLayout.BELOW,nickname.getId());
	    lp_levelExp.topMargin = width_height_level/4;
	    bgr_info.addView(levelExp, lp_levelExp);
	    
	    btn_detail_profile = new Button(mContext);
	    btn_detail_profile.setId(ID_BTN_DETAIL_PROFILE);
		btn_detail_profile.setBackgroundResource(R.drawable.friend_requests_btn_ip6);
		// The resource set just above is replaced here by a state list with a normal and a focused
		// drawable.
		StateListDrawable sld_detail = Utils.createStateList(mContext.getResources(), R.drawable.friend_requests_btn_ip6, R.drawable.friendrequest_btn_focus_ip6);
		btn_detail_profile.setBackgroundDrawable(sld_detail);
	    RelativeLayout.LayoutParams lp_btn_detail_profile = new RelativeLayout.LayoutParams(height/12, height/12);
	    lp_btn_detail_profile.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    lp_btn_detail_profile.topMargin = height_bgr_top/4/3;
	    bgr_info.addView(btn_detail_profile, lp_btn_detail_profile);
	    btn_detail_profile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				iprofile.onClickDetailProfile(currentUser,userfacebook,1);
			}
		});
	   
	    // Request count badge, placed in bgr_top rather than bgr_info; on 720 x 1280 its top
	    // margin is (242 - 145)/2 - 720/50 = 48 - 14 = 34.
	    number_request = new TextView(mContext);
	    number_request.bringToFront();
	    number_request.setId(ID_NUMBER_REQUEST);
	    number_request.setTextColor(Color.WHITE);
	    number_request.setTextSize(Utils.pixelsToSp(mContext, width/29));
	    number_request.setSingleLine();
	    number_request.setBackgroundResource(R.drawable.bgr_number_request);
	    number_request.setGravity(Gravity.CENTER);
	    number_request.setTypeface(null, Typeface.BOLD);
	    RelativeLayout.LayoutParams lp_number_request = new RelativeLayout.LayoutParams(width/20,width/20);
	    lp_number_request.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    lp_number_request.rightMargin = width/80;
	    lp_number_request.topMargin = (height_bgr_top-height_bgr_info)/2-width/50;
	    bgr_top.addView(number_request,lp_number_request);
	    
	    // Created hidden; its handler opens the same screen as the achievement button.
	    btn_more = new Button(mContext);
	    btn_more.setVisibility(View.GONE);
	    btn_more.setBackgroundResource(R.drawable.select_high_score);
	    btn_more.setId(ID_BTN_MORE);
	    RelativeLayout.LayoutParams lp_btn_more = new RelativeLayout.LayoutParams(height/12, height/12);
	    lp_btn_more.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    lp_btn_more.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    lp_btn_more.rightMargin =width/60;
	    lp_btn_more.bottomMargin = width/60;
	    bgr_info.addView(btn_more, lp_btn_more);
	    btn_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Utils.playSoundButton(R.raw.button_3, mContext);
				iprofile.onClickMore();
			}
		});
	    	
	    bgr_point = new RelativeLayout(mContext);
	    bgr_point.setId(ID_BGR_MONEY);
	    RelativeLayout.LayoutParams lp_bgr_point = new RelativeLayout.LayoutParams(width_height_level*4,width_height_level);
	    lp_bgr_point.addRule(RelativeLayout.BELOW,ID_LEVEL_EXP);
	    bgr_info.addView(bgr_point,lp_bgr_point);
	    
	    point = new TextView(mContext);
	    point.setId(ID_POINT);
	    point.setTextColor(Color.WHITE);
	    point.setTextSize(Utils.pixelsToSp(mContext, width/21));
	    point.setBackgroundResource(R.drawable.bgr_black_border);
	    point.getBackground().setAlpha(100);
	    // Left padding of width/60 plus half the icon width (12 + 36 = 48 on a 720-wide screen)
	    // keeps the text clear of the money icon laid over the same block.
	    point.setPadding(width/60+width_height_level/2, 0, width/60, 0);
	    point.setGravity(Gravity.LEFT);
	    point.setSingleLine();
	    point.setEllipsize(TextUtils.TruncateAt.END);
	    // The points box is 288 - 36 = 252 wide with a 24-pixel left margin, so the 54-pixel icon
	    // added after it overlaps its left end.
	    RelativeLayout.LayoutParams lp_point = new RelativeLayout.LayoutParams(width_height_level*4-width_height_level/2,RelativeLayout.LayoutParams.WRAP_CONTENT);
	    lp_point.addRule(RelativeLayout.CENTER_VERTICAL);
	    lp_point.leftMargin = width_height_level/3;
	    bgr_point.addView(point,lp_point);
	    
	    img_exp = new ImageView(mContext);
	    img_exp.setId(ID_IMG_MONEY);
	    img_exp.setBackgroundResource(R.drawable.money_ip6);
	    RelativeLayout.LayoutParams lp_img_exp = new RelativeLayout.LayoutParams(width_height_level*3/4,width_height_level*3/4);
	    lp_img_exp.addRule(RelativeLayout.CENTER_VERTICAL);
	    bgr_point.addView(img_exp, lp_img_exp);
	    
	    // Hint counter block, placed right of the points block on the same row below the level
	    // bar.
	    bgr_hint = new RelativeLayout(mContext);
	    bgr_hint.setId(ID_BGR_HINT);
	    RelativeLayout.LayoutParams lp_bgr_hint = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,width_height_level);
	    lp_bgr_hint.addRule(RelativeLayout.RIGHT_OF,ID_BGR_MONEY);
	    lp_bgr_hint.addRule(RelativeLayout.BELOW,ID_LEVEL_EXP);
	    bgr_info.addView(bgr_hint,lp_bgr_hint);
	    
	    
	    number_hint = new TextView(mContext);
	    number_hint.setId(ID_NUMBER_HINT);
	    number_hint.setTextColor(Color.WHITE);
	    number_hint.setTextSize(Utils.pixelsToSp(mContext, width/24));
	    number_hint.setSingleLine();
	    number_hint.setBackgroundResource(R.drawable.bgr_black_border);
	    number_hint.getBackground().setAlpha(100);
	    number_hint.setPadding( width_height_level/2,0,0, 0);
	    RelativeLayout.LayoutParams lp_number_hint = new RelativeLayout.LayoutParams( width/16+width_height_level,RelativeLayout.LayoutParams.WRAP_CONTENT);
	    lp_number_hint.addRule(RelativeLayout.CENTER_VERTICAL);
	    lp_number_hint.leftMargin = width_height_level/2;
	    bgr_hint.addView(number_hint, lp_number_hint);
	    
	    img_hint = new ImageView(mContext);
	    img_hint.bringToFront();
	    img_hint.setId(ID_IMG_HINT);
	    img_hint.setBackgroundResource(R.drawable.hint_ip6);
	    RelativeLayout.LayoutParams lp_img_hint = new RelativeLayout.LayoutParams(width_height_level*3/4,width_height_level*3/4);
	    lp_img_hint.addRule(RelativeLayout.CENTER_VERTICAL);
	    bgr_hint.addView(img_hint,lp_img_hint);

	    // The pager container comes from the XML layout and is positioned here below the header,
	    // so fragment_profile must provide pager_container, pagerview and indicator.
	    mContainer = (PagerContainer)main.findViewById(R.id.pager_container);
	    wrContainer = new WeakReference<PagerContainer>(mContainer);
	    RelativeLayout.LayoutParams lp_mContainer = new RelativeLayout.LayoutParams(width,RelativeLayout.LayoutParams.WRAP_CONTENT);
	    lp_mContainer.addRule(RelativeLayout.BELOW,bgr_top.getId());
	    mContainer.setLayoutParams(lp_mContainer);
	    
	    pager = (ViewPager)mContainer.findViewById(R.id.pagerview);
	    pager.setOnClickListener(null);
	    // Pager height is 629/1136 of the screen height: 708 pixels on a 1280-high screen.
	    FrameLayout.LayoutParams lp_pager = new FrameLayout.LayoutParams(width,height*629/1136);
	    pager.setLayoutParams(lp_pager);
	    
	    // Room order here fixes page positions 0 to 5; instantiateItem sets each page's id to its
	    // position, and the room tap switch and showDialogInfoRoom both depend on this same order.
	    int[] arr_room = {R.drawable.room_nghiepdu,R.drawable.room_thachdau,R.drawable.room_chuyennghiep,R.drawable.room_dinhcao,R.drawable.room_luyentap,R.drawable.room_sieucap};	    
	    PagerAdapter adapter = new MyPagerAdapter(arr_room);
	    pager.setAdapter(adapter);
	    // Keeping as many offscreen pages as there are pages means all six room pages are created
	    // and kept, so every room view and its weak reference exist while the pager is up.
	    pager.setOffscreenPageLimit(adapter.getCount());
	    
	    CirclePageIndicator indicator = (CirclePageIndicator)mContainer.findViewById(R.id.indicator);
	    FrameLayout.LayoutParams lp_indicator = new FrameLayout.LayoutParams(width,RelativeLayout.LayoutParams.WRAP_CONTENT);
	    // Places the indicator just below the pager: 708 + 24 = 732 pixels from the top of the
	    // container on 720 x 1280.
	    lp_indicator.topMargin = (height*629/1136)+(width/30);
	    indicator.setLayoutParams(lp_indicator);
	    indicator.setViewPager(pager);
	    // With child clipping off, page views may draw beyond the pager's own bounds.
	    pager.setClipChildren(false);
	    
	    info_room = new Button(mContext);
	    info_room.setId(ID_INFO_ROOM);
	    info_room.setBackgroundResource(R.drawable.info_btn_ip6);
	    RelativeLayout.LayoutParams lp_info_room = new RelativeLayout.LayoutParams(width/8,width/8);
	    lp_info_room.addRule(RelativeLayout.BELOW,bgr_top.getId());
	    lp_info_room.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    // Top margin is pager height minus the button size (708 - 90 = 618), so the info button's
	    // bottom lines up with the pager's bottom edge.
	    lp_info_room.topMargin = (height*629/1136)-(width/8);
	    main.addView(info_room,lp_info_room);
	    info_room.setOnClickListener(this);
	    
	    bxh = new Button(mContext);
	    wrButtonBXH = new WeakReference<Button>(bxh);
	    bxh.setId(ID_BXH);
	    bxh.setText(LanguageManager.getInstance().getValue("_T_TITLE_BUTTON_CHARTS"));
	    bxh.setBackgroundResource(R.drawable.selected_orange_button);
	    Drawable icon = mContext.getResources().getDrawable(R.drawable.xep_hang_btn);
		// ScaleDrawable.getDrawable returns the wrapped icon itself, so the icon is sized by
		// setBounds on the next line to width/8 square.
		Drawable drawable = new ScaleDrawable(icon, 0, width/8, width/8).getDrawable();
		drawable.setBounds(0, 0, width/8, width/8);
		bxh.setCompoundDrawables(drawable, null,null, null); 
		bxh.setTextColor(Color.rgb(251, 255, 255));
		bxh.setTypeface(null, Typeface.BOLD);
		bxh.setTextSize(Utils.pixelsToSp(mContext, width/18));
	    bxh.setGravity(Gravity.CENTER_VERTICAL);
	    bxh.setPadding(width/30, 0, width/30, 0);
	    RelativeLayout.LayoutParams lp_bxh = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	    lp_bxh.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    lp_bxh.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    // Lifted above the bottom bar by the ad height plus a small gap.
	    lp_bxh.bottomMargin = Device.ads_height+(width/40);
	    main.addView(bxh,lp_bxh);
	    bxh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				// Rankings need a connection; without one an error dialog is shown and the room
				// tap gate is reopened.
				if(Utils.checkInternetConnection(mContext))
				{
					iprofile.onClickRank();
				}
				else
				{
					Utils.showDialogErrorNetwork(mContext);
					onClickRoom = true;
				}
			}
		});
	    
	    // The bottom bar holds five square buttons of ads_height with four equal gaps: on a
	    // 720-wide screen with ads_height 100 the gap is (720 - 500)/4 = 55, giving left edges 0,
	    // 155, 310, 465 and 620 for achievement, invite, plus point, mail and info.
	    int margin_button_bottom = (width-Device.ads_height*5)/4;
	    int width_button_bottom = Device.ads_height;
	    btn_mail = new Button(mContext);
		wrButtonMail = new WeakReference<Button>(btn_mail);
		btn_mail.setId(ID_BTN_MAIL);
		StateListDrawable sld4 = Utils.createStateList(mContext.getResources(), R.drawable.chat_btn_ip6, R.drawable.chat_btn_focus_ip6);
		btn_mail.setBackgroundDrawable(sld4);
		RelativeLayout.LayoutParams lp_btn_mail = new RelativeLayout.LayoutParams(width_button_bottom,width_button_bottom);
	    lp_btn_mail.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    lp_btn_mail.leftMargin = (margin_button_bottom*(3))+(width_button_bottom*(3));
		main.addView(btn_mail, lp_btn_mail);
		btn_mail.setOnClickListener(this);
		
		numberPM = new TextView(mContext);
		numberPM.setVisibility(View.GONE);
		numberPM.setId(ID_NUMBER_PM);
		numberPM.setTypeface(null, Typeface.BOLD);
		numberPM.setTextColor(Color.WHITE);
		numberPM.setTextSize(Utils.pixelsToSp(mContext, width/30));
        numberPM.setSingleLine();
        numberPM.setBackgroundResource(R.drawable.bgr_number_request);
        numberPM.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp_numberPM = new RelativeLayout.LayoutParams(width/21,width/21);
        lp_numberPM.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Puts the message badge at the top-right corner of the mail button: left 165 + 400 - 34 =
        // 531 and bottom 100 - 34 - 11 = 55 for the 720 example.
        lp_numberPM.leftMargin = (margin_button_bottom*(3))+(width_button_bottom*(4))-(width/21);
        lp_numberPM.bottomMargin = (width_button_bottom)-(width/21)-(width/21)/3;
		main.addView(numberPM,lp_numberPM);
		
		btn_info = new Button(mContext);
		wrButtonInfo = new WeakReference<Button>(btn_info);
		btn_info.setId(ID_BTN_INFO);
		StateListDrawable sld = Utils.createStateList(mContext.getResources(), R.drawable.setting_btn_ip6, R.drawable.setting_focus_btn_ip6);
		btn_info.setBackgroundDrawable(sld);
		RelativeLayout.LayoutParams lp_btn_info = new RelativeLayout.LayoutParams(width_button_bottom,width_button_bottom);
		lp_btn_info.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_btn_info.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		main.addView(btn_info, lp_btn_info);
		btn_info.setOnClickListener(this);
		
		// Full-screen transparent layer that holds the slide-in menu; while it is visible, a tap
		// outside the menu buttons hides the menu with no follow-up action.
		bgr_more_view = new RelativeLayout(mContext);
	    wrBgrMoreView = new WeakReference<RelativeLayout>(bgr_more_view);
	    bgr_more_view.setVisibility(View.GONE);
	    bgr_more_view.setBackgroundColor(Color.TRANSPARENT);
	    RelativeLayout.LayoutParams lp_bgr_more_view = new RelativeLayout.LayoutParams(width,height);
	    main.addView(bgr_more_view,lp_bgr_more_view);
	    bgr_more_view.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View arg0)
			{	
				if(bgr_more_view.getVisibility() == View.VISIBLE)
				{
					hidenViewMore(0);
				}
			}
			
	    });
	    
	   // Menu panel size for a 720-wide screen: 102 + 24 = 126 wide and 411 + 72 = 483 tall, with
	   // inner margins 126*12/129 = 11 and 483*14/558 = 12.
	   int width_rl_button_more = width/7+width_btn/20;
	   int height_rl_button_more = width*4/7+width/10;
	   int left_margin = width_rl_button_more*12/129;
	   int top_margin = height_rl_button_more*14/558;
	    
	    rl_button_more = new RelativeLayout(mContext);
	    if(rl_button_more.getBackground() != null)
	    {
	    	rl_button_more.getBackground().setAlpha(150);
	    }
	    RelativeLayout.LayoutParams lp_rl_button_more = new RelativeLayout.LayoutParams(width_rl_button_more,height_rl_button_more);
	    lp_rl_button_more.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    lp_rl_button_more.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    lp_rl_button_more.bottomMargin = width_button_bottom;
	    bgr_more_view.addView(rl_button_more,lp_rl_button_more);
	    
		feedback = new ImageView(mContext);
		feedback.setId(ID_FEEDBACK);
		feedback.setBackgroundResource(R.drawable.selected_button_about);
		RelativeLayout.LayoutParams lp_feedback = new RelativeLayout.LayoutParams(width/7,width/7);
		// The first item has an extra top_margin; the later items are stacked BELOW the previous
		// one with a gap of (72 - 24)/5 = 9. The left margin centres them: (24 - 11)/2 + 11 = 17.
		lp_feedback.topMargin = (width/10-(top_margin*2))/5+top_margin;
		lp_feedback.leftMargin = ((width_btn/20)-left_margin)/2+left_margin;
		rl_button_more.addView(feedback, lp_feedback);
		feedback.setOnClickListener(this);
		
		btn_rate = new ImageView(mContext);
		btn_rate.setId(ID_RATE);
		btn_rate.setBackgroundResource(R.drawable.selected_button_rate_profile);
		RelativeLayout.LayoutParams lp_btn_rate = new RelativeLayout.LayoutParams(width/7,width/7);
		lp_btn_rate.topMargin = (width/10-(top_margin*2))/5;
		lp_btn_rate.leftMargin = ((width_btn/20)-left_margin)/2+left_margin;
		lp_btn_rate.addRule(RelativeLayout.BELOW,feedback.getId());
		rl_button_more.addView(btn_rate, lp_btn_rate);
		btn_rate.setOnClickListener(this);
	    
	    btn_fb = new ImageView(mContext);
	    btn_fb.setId(ID_SHARE_FACEBOOK);
	    btn_fb.setBackgroundResource(R.drawable.selected_button_fb_profile);
	    RelativeLayout.LayoutParams lp_btn_fb = new RelativeLayout.LayoutParams(width/7,width/7);
	    lp_btn_fb.addRule(RelativeLayout.BELOW,btn_rate.getId());
	    lp_btn_fb.topMargin = (width/10-(top_margin*2))/5;
	    lp_btn_fb.leftMargin = ((width_btn/20)-left_margin)/2+left_margin;
	    rl_button_more.addView(btn_fb, lp_btn_fb);
	    btn_fb.setOnClickListener(this);
	    
		btn_logout = new ImageView(mContext);
		btn_logout.setId(ID_LOGOUT);
		btn_logout.setBackgroundResource(R.drawable.selected_button_logout_profile);
		RelativeLayout.LayoutParams lp_btn_logout = new RelativeLayout.LayoutParams(width/7,width/7);
		lp_btn_logout.addRule(RelativeLayout.BELOW,btn_fb.getId());
		lp_btn_logout.topMargin = (width/10-(top_margin*2))/5;
		lp_btn_logout.leftMargin = ((width_btn/20)-left_margin)/2+left_margin;
		rl_button_more.addView(btn_logout, lp_btn_logout);
		btn_logout.setOnClickListener(this);
		
		// The achievement button calls onClickMore directly, the same callback as btn_more.
		btn_achievement = new Button(mContext);
		StateListDrawable sld1 = Utils.createStateList(mContext.getResources(), R.drawable.danh_hieu_btn_ip6, R.drawable.danh_hieu_focus_btn_ip6);
		btn_achievement.setBackgroundDrawable(sld1);
		btn_achievement.setId(ID_BTN_ACHIEVEMENT);
		RelativeLayout.LayoutParams lp_btn_achievement = new RelativeLayout.LayoutParams(width_button_bottom,width_button_bottom);
		lp_btn_achievement.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_btn_achievement.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		main.addView(btn_achievement, lp_btn_achievement);
		
		btn_achievement.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				Utils.playSoundButton(R.raw.button_3, mContext);
				iprofile.onClickMore();
			}
		});
		
		// Hidden until onCreateView sees enableAdsFull == 1; tapping it offers the type 0 dialog,
		// which trades watching an ad for a hint.
		btn_plus_point = new ImageView(mContext);
		btn_plus_point.setVisibility(View.INVISIBLE);
		StateListDrawable sld3 = Utils.createStateList(mContext.getResources(), R.drawable.tro_giup_btn_ip6, R.drawable.tro_giup_focus_btn_ip6);
		btn_plus_point.setBackgroundDrawable(sld3);
		btn_plus_point.setId(ID_BUTTON_PLUS_POINT);
		RelativeLayout.LayoutParams lp_btn_plus_hint = new RelativeLayout.LayoutParams(width_button_bottom, width_button_bottom);
		lp_btn_plus_hint.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_btn_plus_hint.leftMargin = (margin_button_bottom*(2))+(width_button_bottom*(2));
		main.addView(btn_plus_point, lp_btn_plus_hint);
		btn_plus_point.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				showDialog(LanguageManager.getInstance().getValue("_T_MESSAGE_WATCHADS_PLUS_HINT"),0);
			}
		});
		
		btnInviteFriendUseApp = new Button(mContext);
		btnInviteFriendUseApp.setId(ID_BUTTON_INVITE_FRIENDS_USE_APP);
		StateListDrawable sld5 = Utils.createStateList(mContext.getResources(), R.drawable.moi_ban_btn_ip6, R.drawable.moi_ban_focus_btn_ip6);
		btnInviteFriendUseApp.setBackgroundDrawable(sld5);
		RelativeLayout.LayoutParams lpbtnInviteFriendUseApp = new RelativeLayout.LayoutParams(width_button_bottom, width_button_bottom);
		lpbtnInviteFriendUseApp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpbtnInviteFriendUseApp.leftMargin = (margin_button_bottom)+(width_button_bottom);
		btnInviteFriendUseApp.setLayoutParams(lpbtnInviteFriendUseApp);
		main.addView(btnInviteFriendUseApp);
		// Both branches open the same type 4 dialog; only the message changes once the daily
		// invite count reaches max_invite_per_day.
		btnInviteFriendUseApp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MainActivity.count_invite_per_day< Constants.max_invite_per_day)
				{
					showDialog(LanguageManager.getInstance().getValue("_T_MESSAGE_INVITE_FRIEND"),4);
				}
				else
				{
					showDialog(LanguageManager.getInstance().getValue("_T_MESSAGE_INVITE_FRIEND_NO_HINT"),4);
				}
			}
		});
	}
	
	/**
	 * Redraws the header from currentUser, ignoring any Facebook user, and is the callback
	 * UpdateCurrentUser uses. It does nothing once onDetach has nulled nickname. Unlike
	 * onCreateView, a null request count hides the request button and badge here.
	 */
	public void updateInfo(String numberpm)
	{
		if(nickname != null)
		{
			nickname.setText(""+currentUser.getNickName());
			String bgr_avatar = Constants.url_bgr_avatar+currentUser.getLevel()+".png";
			avatar.setUrlImageBgr(bgr_avatar);
			avatar.setUrlAvatar(currentUser.getAvatarUrl());
			avatar.setUrlBgrAvatar();
			avatar.setUrlAvatar();
			levelExp.updateInfoLevelExp(currentUser.getLevel(),currentUser.getExpPoint());
			point.setText(Utils.formatDecimal(Integer.parseInt(currentUser.getPoint())));
			if(currentUser.getNumberRequest() != null)
			{
				numRequest = Integer.parseInt(currentUser.getNumberRequest());
				if(Integer.parseInt(currentUser.getNumberRequest()) != 0)
				{
					btn_detail_profile.setVisibility(View.VISIBLE);
					number_request.setVisibility(View.VISIBLE);
					number_request.setText(currentUser.getNumberRequest());
				}
				else
				{
					btn_detail_profile.setVisibility(View.GONE);
					number_request.setVisibility(View.GONE);
				}
			}
			else
			{
				btn_detail_profile.setVisibility(View.GONE);
				number_request.setVisibility(View.GONE);
			}
			number_hint.setText(""+MainActivity.hint_times);
			// A null count leaves the message badge as it was. Otherwise the number is parsed
			// before the "0" check, so non-numeric text throws; the parsed value is also passed to
			// GcmManager.updateBadge, and "0" hides the badge.
			if(numberpm!=null)
			{
				numPM = Integer.parseInt(numberpm);
				GcmManager.updateBadge(Integer.parseInt(numberpm), mContext);
				if(!numberpm.equals("0"))
				{
					numberPM.setVisibility(View.VISIBLE);
					numberPM.setText(numberpm);
				}
				else
				{
					numberPM.setVisibility(View.GONE);
				}		
			}
		}
	}
	
	public User getCurrentUser()
	{
		return currentUser;
	}
	
	public TextView getNickName()
	{
		return nickname;
	}
	
	public ProfileView getInstance()
	{
		return instance;
	}
	
	/**
	 * Redraws only the hint count from MainActivity.hint_times; it is a no-op before the screen is
	 * built.
	 */
	public void updateHint()
	{
		if(number_hint!=null)
		{
			number_hint.setText(""+MainActivity.hint_times);
		}
	}
	
	/**
	 * Slides the menu out and hides the overlay only when the animation ends, then runs the
	 * follow-up chosen by mode: 1 opens the achievement screen, 2 rating, 3 the share dialog (its
	 * text depends on today's share count), 4 the logout dialog, and 0 or any other value nothing
	 * more.
	 */
	public static void hidenViewMore(final int mode)
	{
		AnimationUtils aniUtils=new AnimationUtils();
		Animation anim=AnimationUtils.loadAnimation(mContext,R.anim.left_to_right);
		anim.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			@Override
			public void onAnimationEnd(Animation arg0) 
			{
				bgr_more_view.setVisibility(View.GONE);
				if(mode == 1)
					iprofile.onClickMore();
				else if(mode == 2)
					iprofile.onClickRateProfile();
				else if(mode == 3)
				{
					if(MainActivity.count_share_per_day<Constants.max_share_per_day)
					{
						showDialog(LanguageManager.getInstance().getValue("_T_TITLE_SHARE_FACEBOOK"),3);
					}
					else
					{
						showDialog(LanguageManager.getInstance().getValue("_T_TITLE_SHARE_FACEBOOK_NO_PLUS_HINT"),3);				
					}
				}
				else if(mode == 4)
				{
					showDialog(LanguageManager.getInstance().getValue("_T_TITLE_LOGOUT"),2);
				}
			}
			
		});
        rl_button_more.startAnimation(anim);
	}

	/**
	 * Shows a two-button confirmation whose OK action is chosen by type: 0 watch an ad for a hint,
	 * 2 log out, 3 share the profile, 4 invite friends. For other types neither button does
	 * anything beyond the click sound. Sizes on a 720-wide screen: box 540 x 396, buttons
	 * (396*18810/474)/80 = 196 wide and 396*95/474 = 79 tall.
	 */
	@SuppressWarnings("deprecation")
	public static void showDialog(String message, final int type)
	{
		int width_bgr = Device.width*3/4;
		int height_bgr = (width_bgr*374)/510;
		
		int width_button = (height_bgr*18810/474)/80;
		int height_button = height_bgr*95/474;
		
		final RelativeLayout test =  new RelativeLayout(mContext);
		test.setId(ID_DIALOG_PLUS_POINT_PV);
		
		RelativeLayout bgrResult = new RelativeLayout(mContext);
		bgrResult.setBackgroundResource(R.drawable.alert_bgr);
		RelativeLayout.LayoutParams lp  = new RelativeLayout.LayoutParams
				(width_bgr,height_bgr);
		bgrResult.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));
		test.addView(bgrResult,lp);
		
		TextView titleCat = new TextView(mContext);
		titleCat.setId(ID_MESSAGE_PV);
		titleCat.setTextSize(DisplayUtils.pixelsToDp(width_bgr/16));
		titleCat.setTextColor(Color.rgb(255, 204, 0));
		titleCat.setText(LanguageManager.getInstance().getValue("_T_UPDATE_DATA_TITLE"));
		titleCat.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lp1  = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.topMargin = height_bgr/10;
		bgrResult.addView(titleCat,lp1);
		
		TextView txtresult= new TextView(mContext);
		txtresult.setId(ID_TXTRESULT_PV);
		txtresult.setTextSize(DisplayUtils.pixelsToDp(width_bgr/18));
		txtresult.setTextColor(Color.WHITE);
		txtresult.setText(message);
		txtresult.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams
				(width_bgr-((width_bgr*2)/15),RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgrResult.addView(txtresult,lp2);
		
		Button cancel = new Button(mContext);
		cancel.setBackgroundResource(R.drawable.selector_btn_to_play);
		cancel.setTextColor(Color.BLACK);
		cancel.setTextSize(Utils.pixelsToSp(mContext, width_bgr/17));
		cancel.setText(LanguageManager.getInstance().getValue("_T_BUTTON_CANCEL"));
		RelativeLayout.LayoutParams lp_cancel  = new RelativeLayout.LayoutParams(width_button,
				height_button);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_cancel.bottomMargin = (height_bgr*30)/474;
		lp_cancel.leftMargin = width_bgr/10;
		bgrResult.addView(cancel,lp_cancel);
		
		Button ok = new Button(mContext);
		ok.setBackgroundResource(R.drawable.selector_btn_to_play);
		ok.setTextColor(Color.BLACK);
		ok.setTextSize(Utils.pixelsToSp(mContext, width_bgr/17));
		ok.setText(LanguageManager.getInstance().getValue("_T_BUTTON_OK"));
		RelativeLayout.LayoutParams lp_ok  = new RelativeLayout.LayoutParams(width_button,
				height_button);
		lp_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_ok.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_ok.bottomMargin = (height_bgr*30)/474;
		lp_ok.rightMargin = width_bgr/10;
		bgrResult.addView(ok,lp_ok);
		
		// A new Dialog replaces the static reference on every call, so dismissDialogProfile can
		// only reach the most recent one.
		dialog_plus_point  =  new Dialog(mContext);
		dialog_plus_point.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_plus_point.setContentView(test);
		// A transparent window background lets only the alert_bgr artwork show around the content.
		dialog_plus_point.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp11 = dialog_plus_point.getWindow().getAttributes();    
		lp11.height =  height_bgr ;     
		lp11.width  =  width_bgr ;     
		dialog_plus_point.show();
		// On dismissal the content tree's drawables are released through Utils.unbindDrawables, so
		// that tree is not shown again.
		dialog_plus_point.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{
			@Override
			public void onDismiss(DialogInterface dialog) 
			{
				dialog.dismiss();
				if(test!=null)
				{
					Utils.unbindDrawables(test);
				}
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				if(type == 0)
				{
					dialog_plus_point.dismiss();
				}
				else if(type == 2)
				{
					dialog_plus_point.dismiss();
				}
				else if(type == 3)
				{
					dialog_plus_point.dismiss();
				}
				else if(type == 4)
				{
					dialog_plus_point.dismiss();
				}
			}
		});
		
		ok.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				// The background sound is released before any type branch runs, including types
				// that have no OK action.
				MainView.releaseSoundBgr();
				if(type == 0)
				{
					// Type 0 turns off the plus-hint offer, sets the flags read around the
					// interstitial, asks the delegate for a forced interstitial, and hides the
					// plus-hint buttons on both this screen and MainView.
					MainActivity.enableAdsFull = 0;
					dialog_plus_point.dismiss();
					MainActivity.showFullScreenToPlusHint = true;
					delegateAds.onClickForceShowInterstitialAll();
					MainView.btn_plus_hint.setVisibility(View.INVISIBLE);
					btn_plus_point.setVisibility(View.INVISIBLE);
					initiative_click_ads = true;
				}
				else if(type == 2)
				{
					dialog_plus_point.dismiss();
					// Xóa session Facebook
					Session session = Session.getActiveSession();
					// The session is closed and its token cleared only when one is active; the
					// logout callback and the autologin reset run either way.
					if(session != null)
					{
						session.closeAndClearTokenInformation();
					}
					
					iprofile.onClickLogout();
					MainView.autologin=false;
				}
				else if(type == 3)
				{
					dialog_plus_point.dismiss();
					// Share and invite set their positive flags on MainActivity before calling
					// iprofile, so the flags are already set when the callback runs.
					MainActivity.sharePositive = true;
					iprofile.shareFacebookProfile(0);
				}
				else if(type == 4)
				{
					dialog_plus_point.dismiss();
					MainActivity.invitePositive = true;
					iprofile.onClickInviteFriendsUseApp();
				}
			}
		});
	}
	
	/**
	 * Shows the artwork for the room at pager position type, using the same order as arr_room. A
	 * type outside 0 to 5 leaves bgrRes at 0, which gives no background. On a 720-wide screen the
	 * box is 617 x 559 and the close button 68 square, placed 30 from the top and 16 from the
	 * right edge.
	 */
	private void showDialogInfoRoom(int type)
	{
		int bgrRes = 0;
		if(type == 0)
		{
			bgrRes = R.drawable.chitiet_nghiepdu;
		}
		else if(type == 1)
		{
			bgrRes = R.drawable.chitiet_thachdau;
		}
		else if(type == 2)
		{
			bgrRes = R.drawable.chitiet_chuyennghiep;
		}
		else if(type == 3)
		{
			bgrRes = R.drawable.chitiet_dinhcao;
		}
		else if(type == 4)
		{
			bgrRes = R.drawable.chitiet_luyentap;
		}
		else if(type == 5)
		{
			bgrRes = R.drawable.chitiet_sieucap;
		}
		
		int width_bgr = Device.width*6/7;
		int height_bgr = (width_bgr*532)/587;
		
		final RelativeLayout bgrResult = new RelativeLayout(mContext);
		bgrResult.setBackgroundResource(bgrRes);
		RelativeLayout.LayoutParams lp  = new RelativeLayout.LayoutParams
				(width_bgr,height_bgr);
		bgrResult.setLayoutParams(lp);
				
		Button close = new Button(mContext);
		close.setBackgroundResource(R.drawable.inforoom_close_btn_ip6);
		RelativeLayout.LayoutParams lp_close  = new RelativeLayout.LayoutParams(width_bgr/9,
				width_bgr/9);
		lp_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_close.topMargin = (((height_bgr*108/532)-(width_bgr/9)-(height_bgr*15/532))/2)+(height_bgr*15/532);
		lp_close.rightMargin = width_bgr*16/587;
		bgrResult.addView(close,lp_close);
		
		dialog_info_room = new Dialog(mContext);
		dialog_info_room.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_info_room.setContentView(bgrResult);
		dialog_info_room.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp1 = dialog_info_room.getWindow().getAttributes();    
		lp1.height =  height_bgr ;     
		lp1.width  =  width_bgr ;     
		dialog_info_room.show();
		dialog_info_room.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{
			@Override
			public void onDismiss(DialogInterface dialog) 
			{
				if(bgrResult!=null)
				{
					Utils.unbindDrawables(bgrResult);
				}
			}
		});
		
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_info_room.dismiss();
			}
		});
	}

	/**
	 * Single-button notice: type 1 labels it as watching an ad, and tapping it sets
	 * watchAdsPlusPoint and asks for a forced interstitial; type 0 labels it as close and only
	 * dismisses. Any other type leaves the button unlabeled. The artwork is inset by width_bgr/21
	 * on two sides (25 pixels for a 540 box) and anchored bottom-left inside a 540 x 393 content
	 * area.
	 */
	@SuppressWarnings("deprecation")
	public static void showDialogNotEnoughPoint(final int type, String title, String message)
	{
		int width_bgr = Device.width*3/4;
		int height_bgr = (width_bgr*372)/511;
		
		int width_button = (height_bgr*18810/474)/80;
		int height_button = height_bgr*95/474;
		
		final RelativeLayout test =  new RelativeLayout(mContext);
		test.setId(ID_DIALOG_PLUS_POINT_DAILY);
		
		RelativeLayout content = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams lp_content  = new RelativeLayout.LayoutParams
				(width_bgr,height_bgr);
		test.addView(content,lp_content);
		
		test.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));
		RelativeLayout bgrResult = new RelativeLayout(mContext);
		bgrResult.setBackgroundResource(R.drawable.alert_bgr);
		RelativeLayout.LayoutParams lp  = new RelativeLayout.LayoutParams
				(width_bgr-((width_bgr)/7/3),height_bgr-((width_bgr)/7/3));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		content.addView(bgrResult,lp);
		
		TextView titleCat = new TextView(mContext);
		titleCat.setId(ID_TITLE_PLUS_POINT_DAILY);
		titleCat.setTextSize(DisplayUtils.pixelsToDp(width_bgr/14));
		titleCat.setTextColor(Color.rgb(255, 252, 0));
		titleCat.setText(title);
		titleCat.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lp1  = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.topMargin = height_bgr/10;
		bgrResult.addView(titleCat,lp1);
		
		TextView txtresult= new TextView(mContext);
		txtresult.setId(ID_MESSAGE_PLUS_POINT_DAILY);
		txtresult.setTextSize(DisplayUtils.pixelsToDp(width_bgr/17));
		txtresult.setTextColor(Color.WHITE);
		txtresult.setGravity(Gravity.CENTER);
		txtresult.setText(message);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams
				(width_bgr-((width_bgr*2)/15),RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgrResult.addView(txtresult,lp2);
		
		Button watch = new Button(mContext);
		watch.setBackgroundResource(R.drawable.selector_btn_to_play);
		watch.setTextColor(Color.BLACK);
		watch.setTextSize(Utils.pixelsToSp(mContext, width_bgr/22));
		if(type == 1)
		{
			watch.setText(LanguageManager.getInstance().getValue("_T_TITLE_BUTTON_WATCH_ADS"));
		}
		else if(type == 0)
		{
			watch.setText(LanguageManager.getInstance().getValue("_T_TITLE_BUTTON_CLOSE"));
		}
		RelativeLayout.LayoutParams lp_cancel  = new RelativeLayout.LayoutParams(width_button,
				height_button);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_cancel.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_cancel.bottomMargin = (height_bgr*30)/474;
		bgrResult.addView(watch,lp_cancel);
		
		dialogNotEnoughPoint  =  new Dialog(mContext);
		dialogNotEnoughPoint.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogNotEnoughPoint.setContentView(test);
		dialogNotEnoughPoint.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp11 = dialogNotEnoughPoint.getWindow().getAttributes();    
		lp11.height =  height_bgr ;     
		lp11.width  =  width_bgr ;     
		dialogNotEnoughPoint.show();
		dialogNotEnoughPoint.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{
			@Override
			public void onDismiss(DialogInterface dialog) 
			{
				if(test!=null)
				{
					Utils.unbindDrawables(test);
				}
			}
		});
		watch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogNotEnoughPoint.dismiss();
				if(type == 1)
				{
					MainActivity.watchAdsPlusPoint = true;
					delegateAds.onClickForceShowInterstitialAll();
				}
			}
		});
	}
	
	/**
	 * Adds a fixed 25 to the stored point string and redraws the label; the point view must
	 * already exist, and a non-numeric point string throws.
	 */
	public static void updatePointUser()
	{
		int score = Integer.parseInt(currentUser.getPoint())+25;
		currentUser.setPoint(String.valueOf(score));
		
		String point_str = Utils.formatDecimal(score);
		point.setText(point_str);
	}
	
	/**
	 * Starts an online game when the player's points reach the room's entry condition, otherwise
	 * offers the watch-ad notice and reopens the room tap gate. For example, 80 points enters the
	 * amateur room (50) but is refused for the professional room (100).
	 */
	public void playOnline(float point,int condition)
	{
		if(point>=condition)
		{
			MainActivity.clickPlayOnline = true;
			iprofile.onClickPlay(currentUser);
			MainActivity.plusPoint = false;
		}
		else
		{
			showDialogNotEnoughPoint(1,LanguageManager.getInstance().getValue("_T_UPDATE_DATA_TITLE"),LanguageManager.getInstance().getValue("_T_MESSAGE_NOT_ENOUGH_POINT"));
			onClickRoom = true;
		}
	}
	
	/**
	 * Closes any of the three tracked dialogs that is still showing; it is a no-op for dialogs
	 * never created.
	 */
	public void dismissDialogProfile()
	{
		if(dialog_plus_point != null && dialog_plus_point.isShowing())
		{
			dialog_plus_point.dismiss();
		}
		if(dialog_info_room!= null && dialog_info_room.isShowing())
		{
			dialog_info_room.dismiss();
		}
		if(dialogNotEnoughPoint != null && dialogNotEnoughPoint.isShowing())
		{
			dialogNotEnoughPoint.dismiss();
		}
	}
	
	/**
	 * Pager adapter over room drawable ids; each page is a single ImageView whose id equals its
	 * position, and that id drives the room tap switch.
	 */
	private class MyPagerAdapter extends PagerAdapter 
	{
		int[] arr_image;
		/**
		 * Takes an Object and casts it to int[]; anything else throws ClassCastException here.
		 */
		public MyPagerAdapter(Object content)
		{
			arr_image = (int[])content;
		}
		
		@Override
		public int getCount() 
		{
			return arr_image.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// Positions 0 to 5 each get a weak reference for clearWeakReferenceProfileView; any
			// further position would get none.
			ImageView view = new ImageView(mContext);
			if(position == 0)
			{
				wrRoom1 = new WeakReference<ImageView>(view);
			}
			else if(position == 1)
			{
				wrRoom2 = new  WeakReference<ImageView>(view);
			}
			else if(position == 2)
			{
				wrRoom3 = new  WeakReference<ImageView>(view);
			}
			else if(position == 3)
			{
				wrRoom4 = new  WeakReference<ImageView>(view);
			}
			else if(position == 4)
			{
				wrRoom5 = new  WeakReference<ImageView>(view);
			}
			else if(position == 5)
			{
				wrRoom6 = new  WeakReference<ImageView>(view);
			}
			view.setId(position);
			view.setBackgroundResource(arr_image[position]);
			// Page size is 11/15 of the screen width with the 512:658 artwork ratio: 528 x 678 on
			// a 720-wide screen.
			RelativeLayout.LayoutParams lp_view = new RelativeLayout.LayoutParams(width*11/15,(width*11/15)*658/512);
			container.addView(view,lp_view);
			view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// The gate is closed before anything else, so a second tap is ignored until a
					// failure path reopens it. When a waiting screen is shown instead, no room
					// starts and the gate is not reopened here.
					if(onClickRoom == true)
					{
						onClickRoom = false;
						int point = Integer.parseInt(currentUser.getPoint());
						Utils.playSoundButton(R.raw.button_3, mContext);
						final boolean isShowWaittingScreen = checkShowWaittingScreen();
						if(isShowWaittingScreen == false)
						{
							// Cases follow arr_room order; the three online rooms pass entry
							// conditions of 50, 100 and 300 points to playOnline.
							switch (v.getId()) {
							case 0:
								if(Utils.checkInternetConnection(mContext))
								{
									type_room = "amateur";
									playOnline(point,50);
								}
								else
								{	
									Utils.showDialogErrorNetwork(mContext);
									onClickRoom = true;
								}
								break;
							case 1:
								if(Utils.checkInternetConnection(mContext))
								{
									// Challenge checks MainActivity.currentUser's points against
									// 25 rather than the local point value. When points are short,
									// the notice offers an ad only if an interstitial is available
									// at index 0; otherwise it shows a close-only notice.
									if(Integer.parseInt(MainActivity.currentUser.getPoint())>= 25)
									{
										type_room = "challenge";
										challenge();
									}
									else
									{
										String titleDialog;
										if(MediationAdHelper.getInstance().isInterstitialAdAvailable(0, true))
										{
											titleDialog = LanguageManager.getInstance().getValue("_T_TITLE_DIALOG_NOT_ENOUGH_POINT_CHALLENGE_HAS_ADS");
											showDialogNotEnoughPoint(1,LanguageManager.getInstance().getValue("_T_UPDATE_DATA_TITLE"),titleDialog);
										}
										else
										{
											titleDialog = LanguageManager.getInstance().getValue("_T_TITLE_DIALOG_NOT_ENOUGH_POINT_CHALLENGE_NO_ADS");
											showDialogNotEnoughPoint(0,LanguageManager.getInstance().getValue("_T_UPDATE_DATA_TITLE"),titleDialog);
										}
										onClickRoom = true;
									}
								}
								else
								{
									Utils.showDialogErrorNetwork(mContext);
									onClickRoom = true;
								}
								break;
							case 2:
								if(Utils.checkInternetConnection(mContext))
								{
									type_room = "professional";
									playOnline(point,100);
								}
								else
								{
									Utils.showDialogErrorNetwork(mContext);
									onClickRoom = true;
								}
								break;
							case 3:
								if(Utils.checkInternetConnection(mContext))
								{
									type_room = "perfect";
									playOnline(point,300);
								}
								else
								{
									Utils.showDialogErrorNetwork(mContext);
									onClickRoom = true;
								}
								break;
							// The training and endless rooms do not check points, but both still
							// require a connection before they set their flag and call iprofile.
							case 4:
								if(Utils.checkInternetConnection(mContext))
								{
									MainActivity.clickTrainningFromProfile = true;
									iprofile.onClickChoiOfflineProfile();
								}
								else
								{
									Utils.showDialogErrorNetwork(mContext);
									onClickRoom = true;
								}
								break;
							case 5:
								if(Utils.checkInternetConnection(mContext))
								{
									MainActivity.clickEndlessModeFromProfile = true;
									iprofile.onClickEndlessModeProfile();
								}
								else
								{
									Utils.showDialogErrorNetwork(mContext);
									onClickRoom = true;
								}
								break;
							}
						}
					}
				}
			});
			return view;
		}
		
		@Override
        public void destroyItem(ViewGroup container, int position, Object object) 
		{
			// The page view returned by instantiateItem is the object removed here.
			container.removeView((View) object);
		}
	}
	
	private void challenge()
	{
		iprofile.onClickChallenge();
	}
	
	/**
	 * Shared handler for the views registered with this: info room, mail, settings, feedback,
	 * rate, share and logout. The click sound plays for all of them. Menu items tapped while the
	 * overlay is visible go through hidenViewMore, so their action runs after the menu has slid
	 * out.
	 */
	@Override
	public void onClick(View v) 
	{
		Utils.playSoundButton(R.raw.button_3, mContext);
		switch (v.getId()) {
		case ID_INFO_ROOM:
			// Uses the pager's current page as the room index for the detail artwork.
			showDialogInfoRoom(pager.getCurrentItem());
			break;
		case ID_ARCHIVEMENT:
			if(bgr_more_view.getVisibility() == View.VISIBLE)
			{
				hidenViewMore(1);
			}
			else
			{
				iprofile.onClickMore();
			}
			break;
		case ID_BTN_INFO:
			// Settings toggles the menu: when hidden it shows the overlay and slides the panel in,
			// and when visible it slides it out with no follow-up.
			if(bgr_more_view.getVisibility() == View.GONE)
			{
				bgr_more_view.setVisibility(View.VISIBLE);
				AnimationUtils aniUtils=new AnimationUtils();
				Animation anim=AnimationUtils.loadAnimation(mContext,R.anim.right_to_left);
		        rl_button_more.startAnimation(anim);
			}
			else if(bgr_more_view.getVisibility() == View.VISIBLE)
			{
				hidenViewMore(0);
			}
			break;
		case ID_BTN_MAIL:
			iprofile.onClickMail();
			break;
		case ID_LOGOUT:
			if(bgr_more_view.getVisibility() == View.VISIBLE)
			{
				hidenViewMore(4);
			}
			else
			{
				showDialog(LanguageManager.getInstance().getValue("_T_TITLE_LOGOUT"),2);
			}
			break;
		case ID_RATE:
			if(bgr_more_view.getVisibility() == View.VISIBLE)
			{
				hidenViewMore(2);
			}
			else
			{
				iprofile.onClickRateProfile();
			}
			break;
		case ID_SHARE_FACEBOOK:
			if(bgr_more_view.getVisibility() == View.VISIBLE)
			{
				hidenViewMore(3);
			}
			else
			{
				if(MainActivity.count_share_per_day<Constants.max_share_per_day)
				{
					showDialog(LanguageManager.getInstance().getValue("_T_TITLE_SHARE_FACEBOOK"),3);
				}
				else
				{
					showDialog(LanguageManager.getInstance().getValue("_T_TITLE_SHARE_FACEBOOK_NO_PLUS_HINT"),3);
				}
			}
			break;
		case ID_FEEDBACK:
			// Opens an email to the localized support address, with the app's versionName appended
			// to the subject.
			Utils.email(mContext, LanguageManager.getInstance().getValue("_T_EMAIL_SUPPORT"), LanguageManager.getInstance().getValue("_T_SUBJECT_CONTACT_US")+Device.versionName, LanguageManager.getInstance().getValue("_T_TEXT_CONTACT_US"));
			break;
		default:
			break;
		}		
	}
	
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
	}

	/**
	 * Releases drawables and children of the nickname, main and root views, then nulls nickname
	 * and the static root. After this, updateInfo does nothing until onCreateView builds a new
	 * nickname. main is emptied before the root so its children are unbound first.
	 */
	@Override
	public void onDetach() 
	{
		Utils.unbindDrawablesAView(nickname);
		nickname = null;
		Utils.unbindDrawablesAView(main);
		main.removeAllViews();
		Utils.unbindDrawablesAView(view);
		view.removeAllViews();
		view = null;
		clearWeakReferenceProfileView();
		super.onDetach();
	}
	
	/**
	 * Weak references to the main views and room pages, set in initUI and instantiateItem; their
	 * only use here is to be cleared by clearWeakReferenceProfileView.
	 */
	private static WeakReference<RelativeLayout> wrMainViewProfile;
	private static WeakReference<ImageView> wrRoom1;
	private static WeakReference<ImageView> wrRoom2;
	private static WeakReference<ImageView> wrRoom3;
	private static WeakReference<ImageView> wrRoom4;
	private static WeakReference<ImageView> wrRoom5;
	private static WeakReference<ImageView> wrRoom6;
	private static WeakReference<PagerContainer> wrContainer;
	private static WeakReference<Button> wrButtonBXH;
	private static WeakReference<Button> wrButtonMail;
	private static WeakReference<Button> wrButtonInfo;
	private static WeakReference<RelativeLayout> wrBgrMoreView;
	private static WeakReference<RelativeLayout> wrBgrInfo;
	private static WeakReference<RelativeLayout> wrBgrTop;
	/**
	 * Clears and nulls each reference; the null checks let it run when some were never set or when
	 * it is called a second time.
	 */
	public static void clearWeakReferenceProfileView()
	{
		if(wrRoom1 != null)
		{
			wrRoom1.clear();
			wrRoom1 = null;
		}
		if(wrRoom2 != null)
		{
			wrRoom2.clear();
			wrRoom2 = null;
		}
		if(wrRoom3 != null)
		{
			wrRoom3.clear();
			wrRoom3 = null;
		}
		if(wrRoom4 != null)
		{
			wrRoom4.clear();
			wrRoom4 = null;
		}
		if(wrRoom5 != null)
		{
			wrRoom5.clear();
			wrRoom5 = null;
		}
		if(wrRoom6 != null)
		{
			wrRoom6.clear();
			wrRoom6 = null;
		}
		if(wrContainer != null)
		{
			wrContainer.clear();
			wrContainer = null;
		}
		if(wrButtonBXH != null)
		{
			wrButtonBXH.clear();
			wrButtonBXH = null;
		}
		if(wrButtonMail != null)
		{
			wrButtonMail.clear();
			wrButtonMail = null;
		}
		if(wrButtonInfo != null)
		{
			wrButtonInfo.clear();
			wrButtonInfo = null;
		}
		if(wrBgrMoreView != null)
		{
			wrBgrMoreView.clear();
			wrBgrMoreView = null;
		}
		if(wrBgrInfo != null)
		{
			wrBgrInfo.clear();
			wrBgrInfo = null;
		}
		if(wrBgrTop != null)
		{
			wrBgrTop.clear();
			wrBgrTop = null;
		}
		if(wrMainViewProfile != null)
		{
			wrMainViewProfile.clear();
			wrMainViewProfile = null;
		}
	}
	
	// Tải thông tin user hiện tại từ server và cập nhật giao diện
	public class UpdateCurrentUser extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Carries the message count from the background thread to onPostExecute; it stays null
		 * when the response has no NumberPM.
		 */
		private String numberpm = null;
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			// The response is expected to be a Base64 string of UTF-8 JSON with Result equal to
			// "Success" and a User array. Each field present is copied into both currentUser and
			// MainActivity.currentUser, and a later array element overwrites an earlier one. A
			// failing number parse is caught below and stops the remaining fields, keeping those
			// already set.
			Object obj = ConnectionManager.getInfomationCurrentUser(currentUser.getUserId(),Device.IsDevelopment);
			if(obj!=null)
			{
				if(obj instanceof String)
				{
					try
					{
						String str = (String)obj;
						byte[] result = Base64.decode(str, Base64.DEFAULT); 
						String str1 = new String(result,"UTF-8");
						JSONObject jobj = new JSONObject(str1);
						if(jobj.has("Result"))
						{
							String resultDownloadCategory = jobj.getString("Result");
							if(resultDownloadCategory.equals("Success"))
							{
								if(jobj.has("User"))
								{
									JSONArray jsonArray = jobj.getJSONArray("User");
							    	for(int i=0;i<jsonArray.length();i++)
							    	{
							    		JSONObject jsonUser = jsonArray.getJSONObject(i);
							    		if(jsonUser.has("NickName"))
										{
											String str_nickname = jsonUser.getString("NickName");
											if(str_nickname!=null)
											{
												currentUser.setNickName(str_nickname);
												MainActivity.currentUser.setNickName(str_nickname);
											}
										}
							    		if(jsonUser.has("AvatarUrl"))
										{
											String avatar_url = jsonUser.getString("AvatarUrl");
											if(avatar_url!=null)
											{							
												currentUser.setAvatarUrl(avatar_url);
												MainActivity.currentUser.setAvatarUrl(avatar_url);
											}
										}
							    		if(jsonUser.has("MatchWin"))
										{
											String matchWin = jsonUser.getString("MatchWin");
											if(matchWin!=null)
											{
												currentUser.setMatchWin(Integer.parseInt(matchWin));
												MainActivity.currentUser.setMatchWin(Integer.parseInt(matchWin));
											}
										}
							    		if(jsonUser.has("MatchLose"))
										{
											String matchLose = jsonUser.getString("MatchLose");
											if(matchLose!=null)
											{
												currentUser.setMatchLose(Integer.parseInt(matchLose));
												MainActivity.currentUser.setMatchLose(Integer.parseInt(matchLose));
											}
										}
							    		if(jsonUser.has("Point"))
										{
											String str_point = jsonUser.getString("Point");
											if(str_point!=null)
											{
												currentUser.setPoint(str_point);
												MainActivity.currentUser.setPoint(str_point);
											}
										}
							    		if(jsonUser.has("NumberRequest"))
										{
											String numberRequest = jsonUser.getString("NumberRequest");
											if(numberRequest!=null)
											{
												currentUser.setNumberRequest(numberRequest);
											
												MainActivity.currentUser.setNumberRequest(numberRequest);
											}
										}
							    		if(jsonUser.has("ScoreEndless"))
										{
											String score_endless = jsonUser.getString("ScoreEndless");
											if(score_endless!=null)
											{
											
												currentUser.setScoreEndlessMode(Integer.parseInt(score_endless));
												MainActivity.currentUser.setScoreEndlessMode(Integer.parseInt(score_endless));
											}
										}
							    		if(jsonUser.has("TotalTimeEndLess"))
										{
											String total_time_endless = jsonUser.getString("TotalTimeEndLess");
											if(total_time_endless!=null)
											{
												currentUser.setTotalTimeEndlessMode(Long.parseLong(total_time_endless));
												MainActivity.currentUser.setTotalTimeEndlessMode(Long.parseLong(total_time_endless));
											}
										}
							    		if(jsonUser.has("Level"))
										{
											String level = jsonUser.getString("Level");
											if(level!=null)
											{
												currentUser.setLevel(Integer.parseInt(level));
												MainActivity.currentUser.setLevel(Integer.parseInt(level));
											}
										}
							    		if(jsonUser.has("ExpPoint"))
										{
											String expPoint = jsonUser.getString("ExpPoint");
											if(expPoint!=null)
											{
												currentUser.setExpPoint(Long.parseLong(expPoint));
												MainActivity.currentUser.setExpPoint(Long.parseLong(expPoint));
											}
										}
							    		if(jsonUser.has("NumberPM"))
										{
											String numberPM = jsonUser.getString("NumberPM");
											if(numberPM != null)
											{
												numberpm = numberPM;
											}
										}
							    	}
								}
							}
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			// Returns nothing; results reach the UI only through the shared user objects and
			// numberpm.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			// Runs on the UI thread; updateInfo itself returns early if the screen has been
			// detached.
			super.onPostExecute(result);
			if(currentUser!=null)
			{
				updateInfo(numberpm);
			}
		}
	}
	
	/**
	 * View ids for programmatic views, used by RelativeLayout rules and the onClick switch; their
	 * values 301–342 sit well clear of the pager page ids 0 to 5.
	 */
	public static final int ID_AVATAR = 301;
	public static final int ID_PLAY = 302;
	public static final int ID_BGR_AVATAR = 303;
	public static final int ID_NICKNAME = 304;
	public static final int ID_POINT = 305;
	public static final int ID_BGR_TOP = 306;
	public static final int ID_BUTTON_LOGOUT = 307;
	public static final int ID_RABBIT_RANKING = 308;
	public static final int ID_EDT_NICKNAME = 309;
	public static final int ID_BTN_EDIT = 310;
	public static final int ID_BUTTON_PLUS_POINT = 311;
	public static final int ID_DIALOG_PLUS_POINT_PV = 312;
	public static final int ID_MESSAGE_PV = 313;
	public static final int ID_TXTRESULT_PV = 314;
	public static final int ID_BXH = 315;
	public static final int ID_DIALOG_PLUS_POINT_DAILY = 316;
	public static final int ID_TITLE_PLUS_POINT_DAILY = 317;
	public static final int ID_MESSAGE_PLUS_POINT_DAILY = 318;
	public static final int ID_HELP_ONLINE = 319;
	public static final int ID_TRAINNING = 320;
	public static final int ID_LOGOUT = 321;
	public static final int ID_TITLEMATCH = 322;
	public static final int ID_ENDLESSMODE = 323;
	public static final int ID_BTN_MORE = 324;
	public static final int ID_IMG_MONEY = 325;
	public static final int ID_BGR_MONEY = 326;
	public static final int ID_SHARE_FACEBOOK = 327;
	public static final int ID_RATE = 328;
	public static final int ID_BTN_INFO = 329;
	public static final int ID_ARCHIVEMENT = 330;
	public static final int ID_BTN_ACHIEVEMENT = 331;
	public static final int ID_BTN_DETAIL_PROFILE = 332;
	public static final int ID_BUTTON_INVITE_FRIENDS_USE_APP = 333;
	
	public static final int ID_NUMBER_REQUEST = 334;
	public static final int ID_NUMBER_HINT = 335;
	public static final int ID_LEVEL_EXP = 336;
	public static final int ID_BGR_HINT = 337;
	public static final int ID_IMG_HINT = 338;
	
	public static final int ID_BTN_MAIL = 339;
	public static final int ID_NUMBER_PM = 340;
	public static final int ID_INFO_ROOM = 341;
	public static final int ID_FEEDBACK = 342;
}
