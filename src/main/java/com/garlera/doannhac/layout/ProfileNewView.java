package com.garlera.doannhac.layout;

import android.app.ActionBar;
import android.app.ActionBar.TabListener;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.model.GraphUser;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterFriend;
import com.garlera.doannhac.adapter.AdapterPMUser;
import com.garlera.doannhac.adapter.PagerContainer;
import com.garlera.doannhac.data.Achievement;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.data.PMUsers;
import com.garlera.doannhac.data.User;
import com.garlera.doannhac.interfaces.IFriend;
import com.garlera.doannhac.interfaces.IInteractFriend;
import com.garlera.doannhac.interfaces.IProfile;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import com.minotro.musicquizen.R;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ProfileNewView extends Fragment implements OnClickListener, IFriend, IInteractFriend, TabListener {
	/**
	 * Static fields are shared by every instance and outlive the fragment's view.
	 */
	private static ProfileNewView instance;
	private static MainActivity activity = null;
	public static GraphUser userfacebook;
	public static User currentUser;
	private static IMain delegateAds;
	private static Context mContext;
	private static Avatar avatarEdit;
	public static IProfile iprofile;
	public ViewGroup view;
	public RelativeLayout main, bgr_avt, bgr_avatar, topbar, bgr_level, bgr_point,
			bgr_content_play, bgr_content_friends, bgr_content_me,bgr_first_line, bgr_noresults;
	private LinearLayout bgr_bottom;
	
	public TextView txtWinMatch, txtLoseMatch;
	public ImageView btn_play, btn_friends, btn_me, btn_facebook, btn_signout, btn_feedback, btn_rate,
			btn_invite_friendfb, btn_setting ,btn_Achi, btn_info;
	public TextView nickname, txt_friends, txt_number_request, txt_number_pm,txt_danh_dieu,
			number_hint, txt_play, txt_me, txt_logout, txt_feeadback, txt_rate, txt_share, txt_convert_account_anonymous;
	public static EditText name;
	public Avatar avatar;
	// add Sub View
	public static final int ID_LEVEL_EXP = 3000, ID_AVATAR = 3001, ID_MESSAGE_MAINVIEW = 3002;

	public static TextView point;
	public static ImageView btn_plus_point;
	public static String type_room;
	public static boolean onClickRoom = true;
	public static boolean initiative_click_ads = false;
	public TextView number_request, text_friends;
	private RelativeLayout bgr_invite_friendfb, bgr_more_view;
	private static Dialog  dialogNotEnoughPoint, dialog_info_room,
	dialog_choose_image, dialog_convert_account, dialog_convert_account_to_email, dialog_plus_point, dialog_message;
    private static int editAnonymous;
	/**
	 * Weak references let these views be collected when the view tree goes away.
	 */
	private WeakReference<ImageView> wrRoom1, wrRoom2, wrRoom3, wrRoom4, wrRoom5, wrRoom6;
	public RelativeLayout bgr_search_pmuser;
	public enum PROFILE_TYPE {
		PLAY, FRIENDS, ME;
	}

	public static enum FRIEND_TYPE {
		CHAT, FRIENDLIST, REQUEST;
	}

	private PROFILE_TYPE profileType;
	private FRIEND_TYPE friendType;
	private boolean enableSwitchFriendType = true;
	private boolean enableSwitchProfileType = true;
	private Runnable Enabler;
	private ListView friends_list;
	private ArrayList<Friend> arr_friends = null;
	private ArrayList<Friend> tmp_arr_friends = null;
	ArrayList<ArrayList<Achievement>> achivements = null;
	private static Dialog dialogShareAchivement;
	private int height, width, height_bgr_top;
	private AutoCompleteTextView txt_search_pmuser;
	private RadioGroup  rg_friends;
	private RadioButton  rb_request, rb_friendlist, rb_chat;
	private AdapterFriend adapterFriend;
	private AdapterPMUser adapterPMUser;
	private Button btn_clear_search_pmuser, btn_add_friend;
	private TextView btn_cancel_search;
	private ProgressBar progress;
	private int numRequest = 0;
	private int numPM = 0;
	private PagerContainer mContainer,mContainerAchi;
	private WeakReference<PagerContainer> wrContainer,wrContainerAchi;
	private WeakReference<RelativeLayout> wrMainViewProfile;

	/* #pmuser_lv_load_more */
	private int start_load_message = 0;
	/**
	 * Private messages load in pages of 10, starting at offset 0.
	 */
	private int length_load_message = 10;
	private int previousTotalUser = 0;
	private boolean loadPMUser = false;
	private boolean showProgress = true;
	private boolean loading = false;
	private boolean loadingusers = true;
	private boolean refresh = false;
	private boolean enableSearch = false;
	private Handler mHandlerSearchTask = new Handler();
	private ArrayList<PMUsers> arr_users = new ArrayList<PMUsers>();
	private ArrayList<PMUsers> users_database = new ArrayList<PMUsers>();
	PagerAdapter adapter,adapterAchi;
	private ViewPager pager, pagerAchi;
	private InteractFriend interactFriend;
	public static LevelExp levelExp;

	public PROFILE_TYPE getProfileType() {
		return this.profileType;
	}

	public void setProfileType(PROFILE_TYPE profile_type) {
		this.profileType = profile_type;
	}

	public FRIEND_TYPE getFriendType() {
		return this.friendType;
	}

	public void setFriendType(FRIEND_TYPE friend_type) {
		this.friendType = friend_type;
	}

    public RelativeLayout getBgrViewMore() {
        return this.bgr_more_view;
    }

	public RelativeLayout getBgrEditProfile() {
		return this.bgr_edit_profile;
	}
	public Avatar getAvatar(){return avatar;}
	public static Avatar getAvatarEdit() {
		return avatarEdit;
	}

	public TextView getNickname() {
		return nickname;
	}

	public User getCurrentUser() {
		return currentUser;
	}

	public boolean getLoadPMUser() {
		return loadPMUser;
	}

	public boolean getEnableSearch() {
		return enableSearch;
	}

	/* OnItemClickListener */
	private AdapterView.OnItemClickListener FriendClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Utils.playSoundButton(R.raw.button_3, mContext);
			// position indexes tmp_arr_friends in friend-list mode and arr_users in chat mode, so
			// each adapter must show the same list in the same order. REQUEST mode only plays the
			// sound.
			if (friendType == FRIEND_TYPE.FRIENDLIST) {
				showDialogInfoFriend(tmp_arr_friends.get(position));
			} else if (friendType == FRIEND_TYPE.CHAT) {
				if (activity != null) {
					activity.hideHand();
				}
				// The dropdown and keyboard are closed before the chat opens so they do not stay
				// over the next screen.
				txt_search_pmuser.dismissDropDown();
				MainActivity.imm.hideSoftInputFromWindow(txt_search_pmuser.getWindowToken(), 0);
				iprofile.onClickPMUser(arr_users.get(position));
			}
		}
	};


	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onAttach(Activity activity) {
		// Only a MainActivity host is accepted; any other activity makes attach fail at once.
		// mContext is static and is set before super.onAttach, so it always points at the most
		// recently attached host.
		if (!(activity instanceof MainActivity)) {
			throw new NullPointerException("mContext ProfileNew View null...........");
		}
		mContext = activity;
		super.onAttach(activity);
	}

	/**
	 * The arguments go into static fields, so every call replaces what earlier instances saw.
	 * onCreateView builds UI only while instance is non-null, so a fragment created any other way
	 * returns a null view.
	 */
	public static Fragment newInstance(IProfile ip, IMain iads, User user, GraphUser graphUser, MainActivity mAc) {
		instance = new ProfileNewView();
		currentUser = user;
		userfacebook = graphUser;
		iprofile = ip;
		delegateAds = iads;
		activity = mAc;
		return instance;
	}
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
		// Below API 11 the animation from super is returned untouched, with no listener, so
		// UpdateCurrentUser never starts from here on those versions.
		if (Build.VERSION.SDK_INT >= 11) {
		// Falls back to loading nextAnim when super supplies none; 0 means there is no animation
		// resource to load.
		if (anim == null && nextAnim != 0) {
			anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
		}
		if (anim != null) {			
				// The view renders on a hardware layer only while the animation runs;
				// onAnimationEnd switches it back to no layer.
				getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
			anim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// getView() can be null by the time the animation ends, and the catch keeps
					// the user update below from being skipped.
					try {
							getView().setLayerType(View.LAYER_TYPE_NONE, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (instance != null) {
						new UpdateCurrentUser().execute();
					}
				}
			});
		}
		}
		return anim;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (instance != null) {
			width = Device.width;
			height = Device.height;
			// The multiply comes before the divide so integer division loses less. For example, a
			// height of 1136 gives 215 and a height of 1920 gives 363, after truncation.
			height_bgr_top = height * 215 / 1136;
			view = (ViewGroup) inflater.inflate(R.layout.fragment_profile_new, null);
			main = (RelativeLayout) view.findViewById(R.id.main_profile_new);
			wrMainViewProfile = new WeakReference<RelativeLayout>(main);
			main.setBackgroundResource(R.drawable.room_bgr_ip6);

			// initUI assigns nickname, avatar, point and levelExp, so it must run before any of
			// the user data below is applied.
			initUI();
			switchProfileType(true);
			
			// The nickname is cleared first, so a Facebook user with no name shows an empty
			// nickname.
			nickname.setText("");
			
			// With a Facebook user, the avatar image comes from the Graph picture URL for that id
			// and is set only when the id is non-null. The level-based background is tied to that
			// same check.
			if (userfacebook != null) {
				if (userfacebook.getId() != null) {
					String id = "http://graph.facebook.com/" + userfacebook.getId() + "/picture?type=large";
					String bgr_avatar = Constants.url_bgr_avatar + currentUser.getLevel() + ".png";
					avatar.setUrlImageBgr(bgr_avatar);
					avatar.setUrlAvatar(id);
					avatar.setUrlBgrAvatar();
					avatar.setUrlAvatar();
				}
				if (userfacebook.getName() != null) { nickname.setText(userfacebook.getName());}
				
			}else{
				nickname.setText(currentUser.getNickName());
				String bgr_avatar = Constants.url_bgr_avatar + currentUser.getLevel() + ".png";
				avatar.setUrlImageBgr(bgr_avatar);
				avatar.setUrlAvatar(currentUser.getAvatarUrl());
				avatar.setUrlBgrAvatar();
				avatar.setUrlAvatar();
			}
            // The point value is a String, and a non-numeric value throws NumberFormatException
            // here.
            point.setText(Utils.formatDecimal(Integer.parseInt(currentUser.getPoint())));
             levelExp.updateInfoLevelExp(currentUser.getLevel(), currentUser.getExpPoint());


			number_hint.setText("" + MainActivity.hint_times);
			if (MainActivity.enableAdsFull == 1) {
				btn_plus_point.setVisibility(View.VISIBLE);
			}

			/* Update UI RequestFriend */
			if (MainActivity.currentUser.getNumberRequest() != null) {
				numRequest = Integer.parseInt(MainActivity.currentUser.getNumberRequest());
				if (numRequest != 0) {
					number_request.setVisibility(View.VISIBLE);
					number_request.setText(MainActivity.currentUser.getNumberRequest());
				} else {
					number_request.setVisibility(View.GONE);
				}
			}
			/* reset the daily counters on a new day */
			String currentdate = Utils.getCurrentDate();
			String date_show_wheel = MainActivity.preferences.getString("date_show_wheel_view", "");
			if (!date_show_wheel.equals(currentdate)) {
				MainActivity.editor.putString("date_show_wheel_view", currentdate);
				MainActivity.editor.commit();
				MainActivity.matchOnline = 0;
				MainActivity.editor.putInt("matchonline_daily", MainActivity.matchOnline);
				MainActivity.editor.commit();

				MainActivity.maxShowWaittingViewPerDay = 0;
				MainActivity.editor.putInt("max_show_waitting_view_per_day", MainActivity.maxShowWaittingViewPerDay);
				MainActivity.editor.commit();

				MainActivity.count_invite_per_day = 0;
				MainActivity.editor.putInt("count_invite_friend_daily", MainActivity.maxShowWaittingViewPerDay);
				MainActivity.editor.commit();

				MainActivity.editor.putString("time_begin_show_waitting_view_for_ads", "");
				MainActivity.editor.commit();
			} else {
				MainActivity.matchOnline = MainActivity.preferences.getInt("matchonline_daily", 0);
				MainActivity.count_invite_per_day = MainActivity.preferences.getInt("count_invite_friend_daily", 0);
				checkShowWaittingScreen();
			}
			// This runs on every view creation, whether or not the day changed.
			checkShowWheelView();
		}
		return view;

	}
	
	
	/* show wheel view */
	private void checkShowWheelView()
	{
		// When the wheel is shown, the current time in milliseconds is saved as a string under
		// "hours_show_wheel_view".
		boolean check = activity.checkTimeShowWheelView();
		if (check) {
			iprofile.showWheelView();
			String str_time = String.valueOf(System.currentTimeMillis());
			MainActivity.editor.putString("hours_show_wheel_view", str_time);
			MainActivity.editor.commit();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initUI() {
		topbar = (RelativeLayout) main.findViewById(R.id.id_topbar);
		bgr_first_line = (RelativeLayout) main.findViewById(R.id.id_bgr_first_line);

		bgr_level = (RelativeLayout) main.findViewById(R.id.id_bgr_level);
		bgr_point = (RelativeLayout) main.findViewById(R.id.id_bgr_point);
		point = (TextView) main.findViewById(R.id.id_point);

		// The level bar is 2/5 of the width and a quarter of that as its height. A width of 1080
		// gives 432 by 108.
		int width_height_level = width * 2 / 5 / 4;
		levelExp = new LevelExp(mContext, width * 2 / 5, width_height_level);
		levelExp.setId(ID_LEVEL_EXP);
		RelativeLayout.LayoutParams lp_levelExp = new RelativeLayout.LayoutParams(width * 2 / 5, width_height_level);
		bgr_level.addView(levelExp, lp_levelExp);

		number_hint = (TextView) main.findViewById(R.id.id_hint);
		btn_plus_point = (ImageView) main.findViewById(R.id.id_icon_plus_point);
		btn_plus_point.setOnClickListener(this);

		nickname = (TextView) main.findViewById(R.id.id_nickname);
		txt_convert_account_anonymous = (TextView) main.findViewById(R.id.id_text_convert_account);
		txt_convert_account_anonymous.setOnClickListener(this);

		bgr_avt = (RelativeLayout) main.findViewById(R.id.id_bgr_avt);
		
		btn_Achi = (ImageView) main.findViewById(R.id.id_achivement);
		btn_Achi.setOnClickListener(this);
		btn_setting = (ImageView) main.findViewById(R.id.id_setting);
		btn_setting.setOnClickListener(this);
		
		bgr_avatar = (RelativeLayout) main.findViewById(R.id.id_bgr_avatar);
		avatar = new Avatar(mContext, height_bgr_top, height_bgr_top);
		avatar.setId(ID_AVATAR);
		RelativeLayout.LayoutParams lp_avatar = new RelativeLayout.LayoutParams(height_bgr_top, height_bgr_top);
		lp_avatar.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgr_avt.addView(avatar, lp_avatar);

		bgr_more_view = (RelativeLayout) main.findViewById(R.id.parent_more);
		bgr_more_view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap on the overlay closes it only while it is shown.
						if (bgr_more_view.getVisibility() == View.VISIBLE) {
							hidenViewMore(0);
						}
					}
				});

		bgr_content_play = (RelativeLayout) main.findViewById(R.id.id_content_play);
		bgr_content_friends = (RelativeLayout) main.findViewById(R.id.id_content_friends);
		bgr_content_me = (RelativeLayout) main.findViewById(R.id.id_content_me);

		initPlayView();
		initFriendsView();
		initMeView();

		bgr_bottom = (LinearLayout) main.findViewById(R.id.id_bgr_bottom);

		btn_play = (ImageView) main.findViewById(R.id.id_btn_play);
		btn_play.setOnClickListener(this);
		btn_friends = (ImageView) main.findViewById(R.id.id_btn_friend);
		btn_friends.setOnClickListener(this);
		btn_me = (ImageView) main.findViewById(R.id.id_btn_me);
		btn_me.setOnClickListener(this);
		txt_play = (TextView) main.findViewById(R.id.id_text_play);
		txt_play.setText(LanguageManager.getInstance().getValue("_T_TITLE_PLAY_PROFILE"));
		txt_play.setOnClickListener(this);
		txt_friends = (TextView) main.findViewById(R.id.id_text_friend);
		txt_friends.setText(LanguageManager.getInstance().getValue("_T_TITLE_FRIEND_PROFILE"));
		txt_friends.setOnClickListener(this);
		txt_me = (TextView) main.findViewById(R.id.id_text_me);
		txt_me.setText(LanguageManager.getInstance().getValue("_T_TITLE_ME_PROFILE"));
		txt_me.setOnClickListener(this);
		
		btn_feedback = (ImageView) main.findViewById(R.id.id_btn_feedback);
		btn_feedback.setOnClickListener(this);
		btn_rate = (ImageView) main.findViewById(R.id.id_btn_rate);
		btn_rate.setOnClickListener(this);
		btn_facebook = (ImageView) main.findViewById(R.id.id_btn_facebook);
		btn_facebook.setOnClickListener(this);
		btn_signout = (ImageView) main.findViewById(R.id.id_btn_signout);
		btn_signout.setOnClickListener(this);
		txt_feeadback = (TextView) main.findViewById(R.id.id_text_feedback);
		txt_feeadback.setText(LanguageManager.getInstance().getValue("_T_TITLE_FEEDBACK_PROFILE"));
		txt_rate = (TextView) main.findViewById(R.id.id_text_rate);
		txt_rate.setText(LanguageManager.getInstance().getValue("_T_TITLE_RATE_PROFILE"));
		txt_share = (TextView) main.findViewById(R.id.id_text_facebook);
		txt_share.setText(LanguageManager.getInstance().getValue("_T_TITLE_SHARE_PROFILE"));
		txt_logout = (TextView) main.findViewById(R.id.id_text_signout);
		txt_logout.setText(LanguageManager.getInstance().getValue("_T_TITLE_LOGOUT_PROFILE"));
		number_request = (TextView) main.findViewById(R.id.id_number_request);
	/**	Layout for edit profile***/	
		bgr_edit_profile = (RelativeLayout) main.findViewById(R.id.parent_edit_profile);		
		// This local shadows the bgr_avatar field, which keeps the main-profile container.
		RelativeLayout bgr_avatar = (RelativeLayout) bgr_edit_profile.findViewById(R.id.id_bgr_avatar_edit_profile);	
		// The edit avatar is 4/3 of the top avatar size. With 215, that is 286 after truncation.
		avatarEdit = new Avatar(mContext, height_bgr_top *4/3, height_bgr_top *4/3);
		RelativeLayout.LayoutParams lpavatar = new RelativeLayout.LayoutParams(height_bgr_top *4/3, height_bgr_top *4/3);
		lpavatar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_avatar.addView(avatarEdit, lpavatar);
		avatarEdit.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The edit avatar reacts to taps only while editAnonymous is 1.
				if(editAnonymous == 1){
					Utils.playSoundButton(R.raw.button_3, mContext);
					showDialogChooseImage();
				}
			}
		});
		name = (EditText) bgr_edit_profile.findViewById(R.id.id_nickname_edit_profile);
		// Any tap on the edit overlay clears MainActivity.changeProfile, even when the overlay is
		// not visible.
		bgr_edit_profile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bgr_edit_profile.getVisibility() == View.VISIBLE) {
					hideViewEditProfile();
				}
				MainActivity.changeProfile = false;
			}
		});
		// PLAY is the initial tab. switchProfileType applies it to the content views.
		setProfileType(PROFILE_TYPE.PLAY);
		switchProfileType(true);
	}

	private RelativeLayout bgr_edit_profile;
        
}
