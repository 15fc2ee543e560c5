/*
 * Builds the main profile screen as a support-library Fragment with three sections: play rooms,
 * friends, and personal stats. The bottom buttons switch between them through switchProfileType.
 * newInstance must run before the fragment is shown, because it fills the static user, callback,
 * ads delegate and activity fields that onCreateView, the static dialog builders and the inner
 * tasks all read. The friends section reuses one ListView for chat conversations, the friend list
 * and friend requests; switchFriendType resets the shared paging fields and starts LoadUsersAsyn
 * or GetFriendsTask, and EndlessScrollListener pages further rows in as the user scrolls. The
 * background tasks fetch and parse Base64-encoded JSON replies off the UI thread and change the
 * shared lists, adapters and badge counters only in onPostExecute. When the enter animation ends,
 * UpdateCurrentUser refreshes the user from the server and redraws the header through updateInfo.
 */
package com.garlera.doannhac.layout;

import android.app.ActionBar;
import android.app.ActionBar.TabListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterFriend;
import com.garlera.doannhac.adapter.AdapterPMUser;
import com.garlera.doannhac.adapter.PagerContainer;
import com.garlera.doannhac.data.Achievement;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.data.Message;
import com.garlera.doannhac.data.PMUsers;
import com.garlera.doannhac.data.User;
import com.garlera.doannhac.gcm.GcmManager;
import com.garlera.doannhac.interfaces.IFriend;
import com.garlera.doannhac.interfaces.IInteractFriend;
import com.garlera.doannhac.interfaces.IProfile;
import com.garlera.doannhac.utils.CirclePageIndicator;
import com.garlera.doannhac.utils.ConnectionManager;
import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Log;
import com.garlera.doannhac.utils.Utils;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import com.minotro.musicquizen.R;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen fragment with the play, friends and me sections.
 *
 * Fragment for the profile's friends view, with chat, friend list and request modes. It also
 * receives the friend item callbacks from AdapterFriend.
 *
 * Profile screen: confirmation dialogs, account conversion dialogs, point and hint updates
 * and the profile actions.
 *
 * Friend-list and friend-request screen. The async tasks below share arr_friends, tmp_arr_friends
 * and the badge counters, and they update them only in onPostExecute on the UI thread.
 *
 * Fragment that lists private-message conversations (CHAT) or friends, and pages more rows in as
 * the list scrolls. The Asyn and Task classes below share and change the outer list, adapter and
 * paging fields on the UI thread.
 */
public class ProfileNewView extends Fragment implements OnClickListener, IFriend, IInteractFriend, TabListener {
	/**
	 * Set by newInstance. While it is null, onCreateView builds nothing and returns the still-null
	 * view field, and the end of the enter animation does not start UpdateCurrentUser.
	 */
	private static ProfileNewView instance;
	/**
	 * Host activity passed to newInstance. It is static so the static showDialog can call
	 * changeProfile on it, and the tasks use it to reach the local database.
	 */
	private static MainActivity activity = null;
	/**
	 * Non-null when the user signed in through Facebook. The header then takes the Facebook name
	 * and picture, the edit-profile panel is not filled from currentUser, and the ME section hides
	 * the settings button.
	 */
	public static GraphUser userfacebook;
	/**
	 * Static profile state is shared by every instance and by the static dialog helpers.
	 *
	 * Static so the pager's tap handler and UpdateCurrentUser read the same user. It is kept in
	 * step with MainActivity.currentUser.
	 */
	public static User currentUser;
	/**
	 * Ads callback used by the not-enough-point dialog and by the plus-hint confirmation to force
	 * an interstitial to show.
	 */
	private static IMain delegateAds;
	/**
	 * Set in onAttach, which throws for any host that is not a MainActivity. It is static so the
	 * static dialog builders showDialog and showDialogNotEnoughPoint can build their dialogs with
	 * it.
	 */
	private static Context mContext;//đối tượng context của activity này.
	/**
	 * Avatar shown in the edit-profile panel, rebuilt by initUI each time the view is created.
	 * Tapping it opens the image source dialog only while editAnonymous is 1.
	 */
	private static Avatar avatarEdit;
	/**
	 * Receives every navigation action this screen starts: play, rank, chat, add friends, logout,
	 * share and avatar choice. It is set only through newInstance.
	 */
	public static IProfile iprofile;
	/**
	 * Root view inflated in onCreateView; clearWeakReferenceProfileNewView removes all its
	 * children.
	 */
	public ViewGroup view;
	/** View */
	// Top Bar
	// No Results for Search
	public RelativeLayout main, bgr_avt, bgr_avatar, topbar, bgr_level, bgr_point,
			bgr_content_play, bgr_content_friends, bgr_content_me,bgr_first_line, bgr_noresults;
	/**
	 * Bottom tab bar; it is kept in a field only so its drawables can be released later.
	 */
	private LinearLayout bgr_bottom;
	
	public TextView txtWinMatch, txtLoseMatch;
	public ImageView btn_play, btn_friends, btn_me, btn_facebook, btn_signout, btn_feedback, btn_rate,
			btn_invite_friendfb, btn_setting ,btn_Achi, btn_info;
	/** for Achievements */
	public TextView nickname, txt_friends, txt_number_request, txt_number_pm,txt_danh_dieu,
			number_hint, txt_play, txt_me, txt_logout, txt_feeadback, txt_rate, txt_share, txt_convert_account_anonymous;
	/**
	 * Nickname field of the edit panel. It is static so hideViewEditProfile and the panel's OK
	 * handler work on the same field.
	 */
	public static EditText name;
	/**
	 * Header avatar, a square of height_bgr_top pixels; onCreateView and updateInfo load its frame
	 * and picture.
	 */
	public Avatar avatar;
	// add Sub View
	public static final int ID_LEVEL_EXP = 3000, ID_AVATAR = 3001, ID_MESSAGE_MAINVIEW = 3002;

	/**
	 * Static so that updatePointUser, a static method, can refresh the point total on whichever
	 * view set it last.
	 */
	public static TextView point;
	/**
	 * Made visible only when MainActivity.enableAdsFull is 1. The type 0 confirmation in
	 * showDialog hides it again after starting an ad.
	 */
	public static ImageView btn_plus_point;
	/**
	 * Room key written just before a room starts: amateur, challenge, professional or perfect. The
	 * training and endless positions leave it unchanged.
	 */
	public static String type_room;
	/**
	 * Static, so the value is shared by every instance of this fragment.
	 *
	 * Shared by every instance because it is static. It is true when a room tap may be handled.
	 */
	public static boolean onClickRoom = true;
	/**
	 * Set to true when the user confirms watching an ad for hints in showDialog type 0.
	 */
	public static boolean initiative_click_ads = false;
	/**
	 * number_request is the badge on the friends tab and shows pending requests plus unread
	 * messages. text_friends is the friends section title.
	 */
	public TextView number_request, text_friends;
	/**
	 * bgr_more_view is the overlay holding feedback, rate, share and sign-out. Tapping the overlay
	 * outside its buttons hides it with no action.
	 */
	private RelativeLayout bgr_invite_friendfb, bgr_more_view;
	/**
	 * Static handles to the dialogs this screen opens, so dismissDialogProfile can close whichever
	 * one is showing. Each show method replaces its handle with a new Dialog.
	 */
	private static Dialog  dialogNotEnoughPoint, dialog_info_room,
	dialog_choose_image, dialog_convert_account, dialog_convert_account_to_email, dialog_plus_point, dialog_message;
    /**
     * Is 1 while the edit panel is open from the settings button in ME. The avatar tap in that
     * panel opens the image chooser only at 1, and the cancel, OK and confirm paths set it back to
     * 0.
     */
    private static int editAnonymous;
	/**
	 * Weak references let these views be collected when the view tree goes away.
	 *
	 * Weak references to the six room images, one for each pager position 0 to 5.
	 */
	private WeakReference<ImageView> wrRoom1, wrRoom2, wrRoom3, wrRoom4, wrRoom5, wrRoom6;
	// Top Search
	public RelativeLayout bgr_search_pmuser;

	/**
	 * các chế độ của một profile
	 * @FRIENDS
	 * 		chế độ bạn bè.( chat/danhsach/kếtbạn )
	 */
	public static enum PROFILE_TYPE{
		/**
		 * One value per bottom tab; switchProfileType shows bgr_content_play, bgr_content_friends
		 * or bgr_content_me to match.
		 */
		PLAY,FRIENDS,ME;
	}

	/**
	 * các chế độ khi ở view bạn bè
	 * @CHAT
	 * 			chế độ chat. view danh sách các user và nội dung tin nhắn gần nhất cùng với người đó
	 * @FRIENDLIST
	 * 			view danh sách bạn bè. view danh sách tất cả những người bạn của mình
	 * @REQUEST
	 * 			chế độ kết bạn. view danh sách tất cả requets kết bạn. accept hoặc cancel
	 *
	 * Constants
	 *
	 * The kind of list currently shown. The scroll listener picks its data source and loader by
	 * this value.
	 */
	public static enum FRIEND_TYPE{
		CHAT,FRIENDLIST,REQUEST
	}

	/**
	 * Section chosen by the bottom buttons. The setter only stores it; switchProfileType applies
	 * it to the views.
	 */
	private PROFILE_TYPE profileType;
	/**
	 * Starts as null. So the first time FRIENDS opens with isFirstLick true, the mode differs from
	 * FRIENDLIST and the friend list loads at once.
	 */
	private FRIEND_TYPE friendType;//kiểu friend: có thể là chat, danh sách bạn bè hoặc kết bạn
	/**
	 * Cleared when a switch or refresh starts. It is set again in onPostExecute of LoadUsersAsyn
	 * or GetFriendsTask, or at once on a path that starts no task.
	 */
	private boolean enableSwitchFriendType = true;//biến enable switch. để tránh việc click liên tục vào nút này
	/**
	 * Cleared by GetFriendsTask while it runs. Bottom-tab taps during that time store the new
	 * profileType but do not redraw the screen.
	 */
	private boolean enableSwitchProfileType = true;
	/**
	 * Pending delayed search. Each keystroke removes the old runnable from mHandlerSearchTask
	 * before a new one is posted, and clearing or cancelling the search removes it too.
	 */
	private Runnable Enabler;
	// List Friends
	private ListView friends_list;
	/** Variable */
	// Bộ data cho Message
	private ArrayList<Friend> arr_friends = null;//mảng danh sách bạn bè. để load data cho listview
	/**
	 * This is the list AdapterFriend shows, so row positions from the list and from the adapter
	 * callbacks index into it.
	 */
	private ArrayList<Friend> tmp_arr_friends = null;//mảng danh sách hỗ trợ adapter. và khi thao tác với item chỉ thao tác với mảng trên
	/**
	 * Three groups of five achievements (points, online wins, endless score), one group per page
	 * of pagerAchi.
	 */
	ArrayList<ArrayList<Achievement>> achivements = null;
	/**
	 * Static handle that the share dialog's own dismiss listener sets back to null.
	 */
	private static Dialog dialogShareAchivement;
	// width of current screen
	private int height, width, height_bgr_top;
	/**
	 * Search box shown only in CHAT mode. Each non-empty change schedules a SearchTask one second
	 * later.
	 */
	private AutoCompleteTextView txt_search_pmuser;
	// Radio Group
	private RadioGroup  rg_friends;
	private RadioButton  rb_request, rb_friendlist, rb_chat;
	/**
	 * adapterFriend shows tmp_arr_friends in FRIENDLIST and REQUEST modes; adapterPMUser shows
	 * arr_users in CHAT mode. Whichever was set last is the one on friends_list.
	 */
	private AdapterFriend adapterFriend;
	private AdapterPMUser adapterPMUser;
	// Add Friends
	private Button btn_clear_search_pmuser, btn_add_friend;
	private TextView btn_cancel_search;
	/**
	 * Win ratio bar of the ME section, set once in initMeView.
	 */
	private ProgressBar progress;
	/**
	 * numRequest and numPM are pending friend requests and unread private messages. The tab badge
	 * shows their sum and hides when the sum is zero or less.
	 */
	private int numRequest = 0;
	private int numPM = 0;
	/**
	 * mContainer holds the room pager and mContainerAchi the achievement pager.
	 */
	private PagerContainer mContainer,mContainerAchi;
	private WeakReference<PagerContainer> wrContainer,wrContainerAchi;
	private WeakReference<RelativeLayout> wrMainViewProfile;

	/* #pmuser_lv_load_more */
	// Index bắt đầu load vào cũng như ở Message
	private int start_load_message = 0;//biến xác định vị trí start cần load
	// Số lượng user mỗi lần load
	/**
	 * Private messages load in pages of 10, starting at offset 0.
	 *
	 * Page size for each load of chat users, also used as the database row limit.
	 */
	private int length_load_message = 10;//độ dài cần load trong 1 lần
	// số message hiển thị trước
	private int previousTotalUser = 0;
	// Biến đánh dấu kiểm tra có phải là mode load data từ server ko ?
	private boolean loadPMUser = false;//biến xác định là true là load chat pm từ database
	// Show Progress khi lần đầu điện thoại
	private boolean showProgress = true;//biến xác định để hiển thị progress
	/**
	 * True from onPreExecute to onPostExecute of LoadUsersAsyn. The cancel-search button does
	 * nothing while it is set.
	 */
	private boolean loading = false;
	/**
	 * EndlessScrollListener clears it once the row count grows past previousTotalUser, and sets it
	 * again when it asks for the next page. So only one page request is out at a time, and every
	 * reset sets it back to true.
	 */
	private boolean loadingusers = true;//xác nhận đang bind dữ liệu. để tránh mỗi scroll thì bind liên tiếp
	/**
	 * False makes updateListViewRequestAndFriends put a new AdapterFriend on the list and makes
	 * GetFriendsTask show its progress dialog. The scroll listener sets it to true for later
	 * pages, which then only notify the adapter.
	 */
	private boolean refresh = false;//biến xác định list được bind dữ liệu hay chưa
	/** Constants for Search */
	private boolean enableSearch = false;
	/**
	 * Runs the delayed search runnable on the thread that created this fragment.
	 */
	private Handler mHandlerSearchTask = new Handler();
	/**
	 * Backs adapterPMUser, so click and long-click positions in CHAT mode index into it.
	 */
	private ArrayList<PMUsers> arr_users = new ArrayList<PMUsers>();//mảng user. có userid nickname
	/**
	 * Holds the last page read by getUsersFromDatabase. LoadUsersAsyn uses its size to drop that
	 * many rows from the front of arr_users before adding the server rows.
	 */
	private ArrayList<PMUsers> users_database = new ArrayList<PMUsers>();//mảng lưu trữ PMuser lấy từ database.
	/**
	 * adapter serves the six room pages; adapterAchi serves one page per achievement group.
	 */
	PagerAdapter adapter,adapterAchi;
	private ViewPager pager, pagerAchi;
	/**
	 * Friend info popup. It is replaced on each friend tap and dismissed by clearFriendsView and
	 * dismissDialogProfile.
	 */
	private InteractFriend interactFriend;
	/**
	 * Static level and experience widget in the top bar. initUI creates it, and onCreateView and
	 * updateInfo feed it level and experience from currentUser.
	 */
	public static LevelExp levelExp;

	public PROFILE_TYPE getProfileType() {
		return this.profileType;
	}

	/**
	 * Only stores the value; the screen changes when switchProfileType runs next.
	 */
	public void setProfileType(PROFILE_TYPE profile_type) {
		this.profileType = profile_type;
	}

	public FRIEND_TYPE getFriendType() {
		return this.friendType;
	}

	/**
	 * Only stores the mode; switchFriendType reads it to reset the list and start the matching
	 * load.
	 */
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

	/**
	 * True while arr_users holds chat rows from the server or the database, false while it holds
	 * search results.
	 */
	public boolean getLoadPMUser() {
		return loadPMUser;
	}

	/**
	 * Set by the first typed search and cleared by the cancel button or a switch to CHAT mode;
	 * clearing the text does not reset it.
	 */
	public boolean getEnableSearch() {
		return enableSearch;
	}

	/* OnItemClickListener */
	private AdapterView.OnItemClickListener FriendClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Utils.playSoundButton(R.raw.button_3, mContext);
			// In FRIENDLIST the position indexes tmp_arr_friends, the list the friend adapter
			// shows. In CHAT it indexes arr_users behind adapterPMUser. REQUEST rows do nothing
			// here; their buttons act through the IFriend callbacks.
			if (friendType == FRIEND_TYPE.FRIENDLIST) {
				showDialogInfoFriend(tmp_arr_friends.get(position));
			} else if (friendType == FRIEND_TYPE.CHAT) {
				if (activity != null) {
					activity.hideHand();
				}
				// Closes the search suggestions and the keyboard before leaving for the
				// conversation.
				txt_search_pmuser.dismissDropDown();
				MainActivity.imm.hideSoftInputFromWindow(txt_search_pmuser.getWindowToken(), 0);
				// Opens the conversation through iprofile with the tapped PMUsers row, which may
				// be a search result with no message yet.
				iprofile.onClickPMUser(arr_users.get(position));
			}
		}
	};


	/**
	 * The three ActionBar tab callbacks are required by TabListener and do nothing here.
	 */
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
		// Throws for any host other than MainActivity, so mContext always refers to a MainActivity
		// afterwards. The exception type is NullPointerException despite the check being a type
		// check.
		if (!(activity instanceof MainActivity)) {
			throw new NullPointerException("mContext ProfileNew View null...........");
		}
		mContext = activity;
		super.onAttach(activity);
	}

	/**
	 * Creates the fragment and stores the user, Facebook user, profile callback, ads delegate and
	 * activity in static fields that the views, dialogs and tasks read. It must run before the
	 * fragment is attached. A second call replaces these values for every instance, since all of
	 * them are static.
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
	/**
	 * On API 11 and above, loads the transition animation when the framework returns none. The
	 * view renders on a hardware layer while the animation plays, and the layer is dropped at the
	 * end. The end of the animation is also when UpdateCurrentUser starts, so the server refresh
	 * waits until the screen is in place. Below API 11 the framework result is returned untouched.
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
		if (Build.VERSION.SDK_INT >= 11) {
		if (anim == null && nextAnim != 0) {
			anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
		}
		if (anim != null) {			
				// The layer must be switched back to LAYER_TYPE_NONE when the animation ends,
				// which the listener below does.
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
					// Any failure while dropping the layer, such as a view that is already gone,
					// is printed, and the user refresh still starts.
					try {
							getView().setLayerType(View.LAYER_TYPE_NONE, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// instance is static, so this only checks that newInstance has run, not that
					// this fragment is the current one.
					if (instance != null) {
						new UpdateCurrentUser().execute();
					}
				}
			});
		}
		}
		return anim;
	}
	
	/**
	 * Builds the whole screen when newInstance has run, fills the header from the Facebook user or
	 * from currentUser, and resets the per-day counters when the stored date differs from today.
	 * Without an instance it returns the view field unchanged, which is null on a first call.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (instance != null) {
			width = Device.width;
			height = Device.height;
			// Header size scaled from a 1136-pixel design height. For example, a 1920-pixel screen
			// gives 1920*215/1136 = 363 after integer division.
			height_bgr_top = height * 215 / 1136;
			view = (ViewGroup) inflater.inflate(R.layout.fragment_profile_new, null);
			main = (RelativeLayout) view.findViewById(R.id.main_profile_new);
			wrMainViewProfile = new WeakReference<RelativeLayout>(main);
			main.setBackgroundResource(R.drawable.room_bgr_ip6);

			initUI();
			switchProfileType(true);
			
			// Cleared first, so a Facebook user without a name shows an empty label.
			nickname.setText("");
			
			// A Facebook login takes its picture from the Facebook Graph picture of its id and its
			// label from the Facebook name; otherwise both come from currentUser. In both cases
			// the frame behind the avatar is url_bgr_avatar followed by the level and .png.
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
            // The point total is stored as a String on User and parsed here. A value that is not
            // an integer makes parseInt throw.
            point.setText(Utils.formatDecimal(Integer.parseInt(currentUser.getPoint())));
             levelExp.updateInfoLevelExp(currentUser.getLevel(), currentUser.getExpPoint());


			// hint_times is the hint count kept on MainActivity.
			number_hint.setText("" + MainActivity.hint_times);
			// Makes the plus button visible when enableAdsFull is 1; otherwise its visibility
			// stays as the layout set it.
			if (MainActivity.enableAdsFull == 1) {
				btn_plus_point.setVisibility(View.VISIBLE);
			}

			/* Update UI RequestFriend */
			if (MainActivity.currentUser.getNumberRequest() != null) {
				// The badge starts from the request count alone. Unread messages are added later
				// by updateInfo and insertNumberMessage.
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
			// Per-day counters. When the stored date differs from today, the online match count,
			// the waiting-screen count and the invite count go back to 0 and the ad countdown
			// start is cleared. On the same day, the saved counters are read back and the
			// waiting-screen check runs.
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
				// Stores maxShowWaittingViewPerDay, which was just set to 0, so the saved invite
				// count is 0, the same as the field.
				MainActivity.editor.putInt("count_invite_friend_daily", MainActivity.maxShowWaittingViewPerDay);
				MainActivity.editor.commit();

				// An empty start time means no ad countdown is running; checkShowWaittingScreen
				// tests for exactly this.
				MainActivity.editor.putString("time_begin_show_waitting_view_for_ads", "");
				MainActivity.editor.commit();
			} else {
				MainActivity.matchOnline = MainActivity.preferences.getInt("matchonline_daily", 0);
				MainActivity.count_invite_per_day = MainActivity.preferences.getInt("count_invite_friend_daily", 0);
				// Only on a day already seen can a countdown still be running, so the
				// waiting-screen check runs only in this branch.
				checkShowWaittingScreen();
			}
			checkShowWheelView();
		}
		return view;

	}
	
	
	/* show wheel view */
	private void checkShowWheelView()
	{
		// The activity decides whether the wheel is due. When it is shown, the current time in
		// milliseconds is saved as text under hours_show_wheel_view.
		boolean check = activity.checkTimeShowWheelView();
		if (check) {
			iprofile.showWheelView();
			String str_time = String.valueOf(System.currentTimeMillis());
			MainActivity.editor.putString("hours_show_wheel_view", str_time);
			MainActivity.editor.commit();
		}
	}
	
	/**
	 * Finds and sizes the header, adds the code-built LevelExp and Avatar views, builds the three
	 * sections, wires the bottom buttons and the edit panel, and then shows PLAY. mContext, width
	 * and height_bgr_top must already be set, as onCreateView does before calling it.
	 */
	@SuppressWarnings("deprecation")
	private void initUI() {
		topbar = (RelativeLayout) main.findViewById(R.id.id_topbar);
		bgr_first_line = (RelativeLayout) main.findViewById(R.id.id_bgr_first_line);

		bgr_level = (RelativeLayout) main.findViewById(R.id.id_bgr_level);
		bgr_point = (RelativeLayout) main.findViewById(R.id.id_bgr_point);
		point = (TextView) main.findViewById(R.id.id_point);

		// LevelExp is two fifths of the width at a 4:1 ratio; on a 1080-pixel screen that is 432
		// by 108.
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
		// The header avatar is a square of height_bgr_top pixels, centred in bgr_avt.
		avatar = new Avatar(mContext, height_bgr_top, height_bgr_top);
		avatar.setId(ID_AVATAR);
		RelativeLayout.LayoutParams lp_avatar = new RelativeLayout.LayoutParams(height_bgr_top, height_bgr_top);
		lp_avatar.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgr_avt.addView(avatar, lp_avatar);

		bgr_more_view = (RelativeLayout) main.findViewById(R.id.parent_more);
		// Tapping the dim area outside the menu closes it without any action, because selector 0
		// matches no branch in hidenViewMore.
		bgr_more_view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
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
		// Every label on this screen takes its text from LanguageManager by key, so the shown
		// language follows that manager.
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
		RelativeLayout bgr_avatar = (RelativeLayout) bgr_edit_profile.findViewById(R.id.id_bgr_avatar_edit_profile);	
		// The edit avatar is four thirds of the header avatar; for example, 363*4/3 is 484 pixels.
		avatarEdit = new Avatar(mContext, height_bgr_top *4/3, height_bgr_top *4/3);
		RelativeLayout.LayoutParams lpavatar = new RelativeLayout.LayoutParams(height_bgr_top *4/3, height_bgr_top *4/3);
		lpavatar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_avatar.addView(avatarEdit, lpavatar);
		// The tap only acts while editAnonymous is 1, that is while the panel was opened from the
		// settings button in ME.
		avatarEdit.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(editAnonymous == 1){
					Utils.playSoundButton(R.raw.button_3, mContext);
					showDialogChooseImage();
				}
			}
		});
		name = (EditText) bgr_edit_profile.findViewById(R.id.id_nickname_edit_profile);
		// Tapping the panel background closes the panel and clears the pending avatar change flag
		// on MainActivity.
		bgr_edit_profile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bgr_edit_profile.getVisibility() == View.VISIBLE) {
					hideViewEditProfile();
				}
				// MainActivity.changeProfile marks an avatar change still waiting for
				// confirmation; the OK handler adds the avatar text to its message when it is set.
				MainActivity.changeProfile = false;
			}
		});
		// Every newly created view opens on the PLAY section.
		setProfileType(PROFILE_TYPE.PLAY);
		switchProfileType(true);
	}

	private RelativeLayout bgr_edit_profile;

	/**
	 * Adds the six-room pager under the top bar with a page indicator below it, and opens on a
	 * random room.
	 */
	private void initPlayView() {
		RelativeLayout content_play = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.layout_profile_play, bgr_content_play, false);
		bgr_content_play.addView(content_play);

		mContainer = (PagerContainer) content_play.findViewById(R.id.pagercontainer);
		wrContainer = new WeakReference<PagerContainer>(mContainer);

		RelativeLayout.LayoutParams lp_mContainer = new RelativeLayout.LayoutParams(width,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_mContainer.addRule(RelativeLayout.BELOW, topbar.getId());
		mContainer.setLayoutParams(lp_mContainer);

		pager = (ViewPager) mContainer.findViewById(R.id.viewpager);
		// The pager itself has no click handler; each room image handles its own taps.
		pager.setOnClickListener(null);

		// The pager height equals the room image height: three quarters of the width scaled by
		// 1073/1008. On a 1080-pixel screen that is 810*1073/1008 = 862.
		FrameLayout.LayoutParams lp_pager = new FrameLayout.LayoutParams(width,
				(width * 3 / 4) * 1073 / 1008);
		pager.setLayoutParams(lp_pager);

		// This order sets the room order. MyPagerAdapter gives each image its position as id, and
		// the room tap handler maps ids 0 to 5 to the rooms in this order.
		int IMAGES[] = { R.drawable.room_nghiepdu, R.drawable.room_thachdau,
				R.drawable.room_chuyennghiep, R.drawable.room_dinhcao, R.drawable.room_luyentap,
				R.drawable.room_sieucap };

		adapter = new MyPagerAdapter(IMAGES);
		pager.setAdapter(adapter);
		// Keeps every page instantiated, so all six rooms are built at once.
		pager.setOffscreenPageLimit(adapter.getCount());

		Random r = new Random();
		// nextInt(6) gives a value from 0 to 5, one per room.
		int index = r.nextInt(6);

		pager.setCurrentItem(index); // Random room

		btn_info = (ImageView) content_play.findViewById(R.id.id_btn_info);
		btn_info.setOnClickListener(this);

		bgr_invite_friendfb = (RelativeLayout) content_play
				.findViewById(R.id.id_bgr_invite_friendfb);
		btn_invite_friendfb = (ImageView) content_play.findViewById(R.id.id_btn_invite_friendfb);
		btn_invite_friendfb.setOnClickListener(this);

		TextView txt_invite_friend_fb = (TextView) content_play
				.findViewById(R.id.id_txt_invite_friendfb);
		txt_invite_friend_fb
				.setText(LanguageManager.getInstance().getValue("_T_TITLE_INVITE_FRIEND_PROFILE"));

		// Binds the Indicator to the ViewPager
		CirclePageIndicator indicator = (CirclePageIndicator) mContainer
				.findViewById(R.id.circleindicator);

		FrameLayout.LayoutParams lp_indicator = new FrameLayout.LayoutParams(width,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// The indicator's top margin equals the pager height, so it sits just below the pager.
		lp_indicator.topMargin = (width * 3 / 4) * 1073 / 1008;
		indicator.setLayoutParams(lp_indicator);
		indicator.setViewPager(pager);

		// Set Xoay Room người chơi
		pager.setClipChildren(false);
	}

	/**
	 * Builds the shared friends list and its search bar. The friend lists are created only when
	 * missing, so a rebuilt view reuses any lists it still has.
	 */
	private void initFriendsView() {
		if (arr_friends == null) {
			arr_friends = new ArrayList<Friend>();
		}

		if (tmp_arr_friends == null) {
			tmp_arr_friends = new ArrayList<Friend>();
		}

		RelativeLayout content_friends = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.layout_profile_friends, bgr_content_friends, false);
		bgr_content_friends.addView(content_friends);

		text_friends = (TextView) content_friends.findViewById(R.id.id_text_friends);
		text_friends.setText(LanguageManager.getInstance().getValue("_T_TITLE_FRIEND_PROFILE"));

		rg_friends = (RadioGroup) content_friends.findViewById(R.id.id_rg_friends);

		rb_chat = (RadioButton) content_friends.findViewById(R.id.id_rb_chat);
		rb_chat.setText(LanguageManager.getInstance().getValue("_T_TITLE_MESSAGE_FRIEND_PROFILE"));
		rb_chat.setOnClickListener(this);

		rb_friendlist = (RadioButton) content_friends.findViewById(R.id.id_rb_friendlist);
		rb_friendlist.setText(LanguageManager.getInstance().getValue(
				"_T_TITLE_FRIEND_FRIEND_PROFILE"));
		rb_friendlist.setOnClickListener(this);

		rb_request = (RadioButton) content_friends.findViewById(R.id.id_rb_request);
		rb_request.setText(LanguageManager.getInstance().getValue(
				"_T_TITLE_REQUEST_FRIEND_PROFILE"));
		rb_request.setOnClickListener(this);

		// TextView number pm
		txt_number_pm = (TextView) content_friends.findViewById(R.id.id_number_pm);
		// TextView number request
		txt_number_request = (TextView) content_friends.findViewById(R.id.id_number_request);

		// List Friends : 1 listview cho cả 3 dạng
		friends_list = (ListView) content_friends.findViewById(R.id.id_listFriends);
		friends_list.setFooterDividersEnabled(false);
		// Row taps go to FriendClick, which reads friendType at tap time.
		friends_list.setOnItemClickListener(FriendClick);
		// The scroll listener pages in more rows for whichever mode friendType names.
		friends_list.setOnScrollListener(new EndlessScrollListener());
		friends_list
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						// A long press acts only in CHAT mode: a 50 ms vibration, then a dialog to
						// confirm deleting the whole conversation with that user. It returns true
						// in every mode, which consumes the long press so no click follows.
						if (friendType == FRIEND_TYPE.CHAT) {
							Vibrator v = (Vibrator) mContext
									.getSystemService(Context.VIBRATOR_SERVICE);
							v.vibrate(50);

							showDialogDeleteMessage(arr_users.get(arg2));
						}

						return true;
					}
				});

		// Edittext Search name
		bgr_search_pmuser = (RelativeLayout) content_friends.findViewById(R.id.id_bgr_search);
		txt_search_pmuser = (AutoCompleteTextView) content_friends
				.findViewById(R.id.id_txt_search);
		txt_search_pmuser.setHint(LanguageManager.getInstance().getValue("_T_TITLE_HINT_SEARCH"));

		/** Set Style for Cursor */
		try {
			// Sets the cursor drawable through a private TextView field reached by reflection. If
			// the field is missing on this platform version, the exception is swallowed and the
			// default cursor stays.
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(txt_search_pmuser, R.drawable.cursor_search_pmuser);
		} catch (Exception e) {

		}

		// Hide Keyboard
		txt_search_pmuser.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns false, so the default Done handling still runs after the dropdown and
				// keyboard are closed.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					txt_search_pmuser.dismissDropDown();
					MainActivity.imm.hideSoftInputFromWindow(txt_search_pmuser.getWindowToken(), 0);
				}
				return false;
			}
		});

		// Change search name
		txt_search_pmuser.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each non-empty change cancels the pending search and posts a new one, so fast
				// typing runs a single search one second after the last key.
				if (!s.toString().equals("")) {
					btn_clear_search_pmuser.setVisibility(View.VISIBLE);

					// Cancel Handler
					if (Enabler != null) {
						mHandlerSearchTask.removeCallbacks(Enabler);
					}

					// Check Network
					if (!Utils.checkInternetConnection(mContext)) {
						// With no network it shows the error and schedules nothing; enableSearch
						// keeps its old value.
						Utils.showDialogErrorNetwork(mContext);
						return;
					}

					// enableSearch makes the scroll listener fetch later pages with SearchTask
					// instead of LoadUsersAsyn.
					enableSearch = true;
					searchTask();
				} else {
					if (bgr_noresults.getVisibility() == View.VISIBLE) {
						bgr_noresults.setVisibility(View.GONE);
					}

					btn_clear_search_pmuser.setVisibility(View.GONE);
					// Clearing the text withdraws the pending search and resets the paging start.
					// It does not reload the list.
					if (Enabler != null) {
						mHandlerSearchTask.removeCallbacks(Enabler);
					}
					start_load_message = 0;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Button Clear
		btn_clear_search_pmuser = (Button) content_friends.findViewById(R.id.id_clear);
		btn_clear_search_pmuser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.playSoundButton(R.raw.button_3, mContext);

				// Set text null
				if (!txt_search_pmuser.getText().toString().equals("")) {
					// Setting the text to empty also runs the text watcher, which withdraws any
					// pending search and resets the paging start.
					txt_search_pmuser.setText("");
					btn_clear_search_pmuser.setVisibility(View.GONE);

					// Mở bàn phím cho user search tự nhập tiếp
					MainActivity.imm.showSoftInput(txt_search_pmuser, InputMethodManager.SHOW_IMPLICIT);
				}
			}

		});

		TextView txt_noresults = (TextView) content_friends.findViewById(R.id.id_txt_noresults);
		txt_noresults
				.setText(LanguageManager.getInstance().getValue("_T_TITLE_NO_RESULT_SEARCH"));

		// Button Cancel Search
		btn_cancel_search = (TextView) content_friends.findViewById(R.id.id_text_cancel_search);
		btn_cancel_search.setText(LanguageManager.getInstance().getValue(
				"_T_BUTTON_CANCEL_CHALLENGE"));

		btn_cancel_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignored while a chat load is running or when no search is active, so the list is
				// not reloaded on top of a running load.
				if (loading || !enableSearch) {
					return;
				}
				enableSearch = false;

				Utils.playSoundButton(R.raw.button_3, mContext);

				// Hide Layout No Result Search
				bgr_noresults.setVisibility(View.GONE);

				// Set text null
				txt_search_pmuser.setText("");

				// Dismiss Keyboard
				MainActivity.imm.hideSoftInputFromWindow(txt_search_pmuser.getWindowToken(), 0);

				// Cancel Handler
				if (Enabler != null) {
					mHandlerSearchTask.removeCallbacks(Enabler);
				}

				// Refresh Friend List : set lại list ban đầu như cũ
				showProgress = true;

				// Reloads the first chat page from the server. refreshFriendList does nothing if a
				// switch or load still holds the lock.
				refreshFriendList();
			}
		});

		bgr_noresults = (RelativeLayout) content_friends.findViewById(R.id.id_bgr_noresult_search);
		// Hidden at start; SearchTask shows it when a search returns no users.
		bgr_noresults.setVisibility(View.GONE);

		// Button Add Friend
		btn_add_friend = (Button) content_friends.findViewById(R.id.id_btn_addfriends);
		btn_add_friend.setOnClickListener(this);
	}

	/**
	 * Releases the friends section's drawables, child views, lists, adapters and popup. Afterwards
	 * the lists are null, so initFriendsView must run again before the section is used.
	 */
	private void clearFriendsView() {
		/** values */
		if (text_friends != null) {
			Utils.unbindDrawables(text_friends);
		}

		if (rg_friends != null) {
			Utils.unbindDrawables(rg_friends);
		}

		if (bgr_search_pmuser != null) {
			Utils.unbindDrawables(bgr_search_pmuser);
		}

		if (bgr_noresults != null) {
			Utils.unbindDrawables(bgr_noresults);
		}

		if (btn_add_friend != null) {
			Utils.unbindDrawables(btn_add_friend);
		}

		if (friends_list != null) {
			Utils.unbindDrawablesAView(friends_list);
		}

		if (bgr_content_friends != null) {
			Utils.unbindDrawables(bgr_content_friends);
			bgr_content_friends.removeAllViews();
		}

		if (arr_friends != null) {
			arr_friends.clear();
			arr_friends = null;
		}

		if (tmp_arr_friends != null) {
			tmp_arr_friends.clear();
			tmp_arr_friends = null;
		}

		if (arr_users != null) {
			arr_users.clear();
			arr_users = null;
		}

		if (users_database != null) {
			users_database.clear();
			users_database = null;
		}

		if (interactFriend != null) {
			interactFriend.dismissDialogInteractFriend();
			interactFriend = null;
		}

		if (adapterPMUser != null) {
			adapterPMUser.clear();
			adapterPMUser = null;
		}

		if (adapterFriend != null) {
			adapterFriend.clear();
			adapterFriend = null;
		}

	}

	/**
	 * Builds the stats section: an achievement pager with one page per group, a title that follows
	 * the page, and the win and loss totals with their ratio.
	 */
	private void initMeView() {
		if (achivements == null) {
			achivements = new ArrayList<ArrayList<Achievement>>();
		}

		RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.fragment_profile_new_me, bgr_content_me, false);
		bgr_content_me.addView(itemLayout);

		// Danh hiệu
		txt_danh_dieu = (TextView) itemLayout.findViewById(R.id.id_text_danhhieu);
		txt_danh_dieu.setText(LanguageManager.getInstance().getValue("_T_TITLE_POINT_ACHIEVEMENT"));

		// Thành tích
		TextView txt_thanh_tich = (TextView) itemLayout.findViewById(R.id.id_text_thanhtich);
		txt_thanh_tich
				.setText(LanguageManager.getInstance().getValue("_T_TITLE_SCORE_ME_PROFILE"));

		mContainerAchi = (PagerContainer) itemLayout.findViewById(R.id.pagercontainer_achivement);
		wrContainerAchi = new WeakReference<PagerContainer>(mContainerAchi);

		pagerAchi = (ViewPager) mContainerAchi.findViewById(R.id.viewpager_achivement);

		// The pager height is one sixth of the width plus a twelfth of that, the size of one
		// achievement circle. On 1080 pixels that is 180 + 15 = 195.
		FrameLayout.LayoutParams lp_pagerAchi = new FrameLayout.LayoutParams(width, (width / 6)
				+ (width / 6 / 6 / 2));
		pagerAchi.setLayoutParams(lp_pagerAchi);
		pagerAchi.setOnClickListener(null);

		// for Achievement data
		getDataForAchivement(achivements);

		// The adapter is created after the data is filled, because getCount reads the group count;
		// three groups give three pages.
		adapterAchi = new MyPagerAdapterAchi(achivements);
		pagerAchi.setAdapter(adapterAchi);
		pagerAchi.setOffscreenPageLimit(adapterAchi.getCount());

		CirclePageIndicator indicatorAchi = (CirclePageIndicator) mContainerAchi
				.findViewById(R.id.circleindicator_achivement);

		FrameLayout.LayoutParams lp_indicatorAchi = new FrameLayout.LayoutParams(width,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// The indicator sits one sixth plus one thirtieth of the width from the top; on 1080
		// pixels that is 180 + 36 = 216.
		lp_indicatorAchi.topMargin = (width / 6) + (width / 30);
		indicatorAchi.setLayoutParams(lp_indicatorAchi);
		indicatorAchi.setViewPager(pagerAchi);

		// The title follows the page: 0 is points, 1 online wins, 2 endless mode, the order in
		// which getDataForAchivement adds the groups.
		indicatorAchi.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					txt_danh_dieu.setText(LanguageManager.getInstance().getValue(
							"_T_TITLE_POINT_ACHIEVEMENT"));
				} else if (position == 1) {
					txt_danh_dieu.setText(LanguageManager.getInstance().getValue(
							"_T_TITLE_ONLINE_ACHIEVEMENT"));
				} else if (position == 2) {
					txt_danh_dieu.setText(LanguageManager.getInstance().getValue(
							"_T_TITLE_ENDLESS_ACHIEVEMENT"));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Win ratio of the current user
		progress = (ProgressBar) itemLayout.findViewById(R.id.id_progress);
		// Win ratio in percent: wins over wins plus losses, times 100, truncated. For example, 3
		// wins and 1 loss give 75. With no matches, 0/0 is NaN in float, and the int cast turns it
		// into 0.
		progress.setProgress((int) ((float) currentUser.getMatchWin()
				/ (float) (currentUser.getMatchWin() + currentUser.getMatchLose()) * 100));

		txtWinMatch = (TextView) itemLayout.findViewById(R.id.textViewWin);
		txtWinMatch.setText(currentUser.getMatchWin() + "");

		txtLoseMatch = (TextView) itemLayout.findViewById(R.id.textViewLose);
		txtLoseMatch.setText(currentUser.getMatchLose() + "");
	}

	/**
	 * Releases the stats section's drawables and views and drops its adapter and data. initMeView
	 * must run again before the section is used.
	 */
	private void clearMeView() {
		/** views */
		if (bgr_content_me != null) {
			Utils.unbindDrawables(bgr_content_me);
			bgr_content_me.removeAllViews();
		}

		if (adapterAchi != null) {

			adapterAchi = null;
		}

		if (achivements != null) {
			achivements.clear();
			achivements = null;
		}
	}

    /**
     * Reloads the first page of chat conversations from the server, resetting paging so the result
     * replaces the current list. It runs only when no switch or load holds enableSwitchFriendType,
     * and it takes that lock itself; LoadUsersAsyn releases it in onPostExecute.
     */
    public void refreshFriendList() {
        if (enableSwitchFriendType) {
            enableSwitchFriendType = false;
            showProgress = true;

            // Refresh Friend List : set lại list ban đầu như cũ
            refresh = false;

            // Mode Load Data State = Load comment -> set lại begin = 0 và
            // loadPMUser = false
            loadingusers = true;
            start_load_message = 0;
            previousTotalUser = 0;
            // With loadPMUser false, LoadUsersAsyn empties arr_users and its adapter before adding
            // the first page.
            loadPMUser = false;

            // data for Params
            ArrayList<String> params = new ArrayList<String>();

            // Param 1
            params.add(String.valueOf(2));

            // Param 2 : user_id
            params.add(MainActivity.currentUser.getUserId());

            // Param 3 : begin
            params.add(String.valueOf(start_load_message));

            // Param 4 : length
            params.add(String.valueOf(length_load_message));

            // isDevelopment
            params.add(Device.IsDevelopment);

            // Sound Click
            Utils.playSoundButton(R.raw.chat_2, mContext);

            // The five parameters are read by position in LoadUsersAsyn: game id (2), user id,
            // start, length and the development flag. From API 11 THREAD_POOL_EXECUTOR lets the
            // load run beside other tasks instead of waiting on the serial executor.
            if (Device.apiLevel >= 11) {
                new LoadUsersAsyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            } else {
                new LoadUsersAsyn().execute(params);
            }
        }
    }

	/**
	 * Posts a search for the box's text to run one second later. When it fires, it marks arr_users
	 * for clearing through loadPMUser, resets paging and starts SearchTask with the text as it is
	 * at that moment, not as it was when posted.
	 */
	private void searchTask() {
        Enabler = new Runnable() {
			@Override
			public void run() {
				// true here makes SearchTask's onPreExecute empty the chat list and its adapter
				// before the first result page arrives.
				loadPMUser = true;

				refresh = false;

				/** Mode Load Data State = Load comment -> set lại begin = 0
				 * và loadPMUser = true
				 */
				loadingusers = true;
				start_load_message = 0;
				previousTotalUser = 0;

				Log.i("new SearchTask() 2");

				if (Device.apiLevel >= 11) {
					new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							txt_search_pmuser.getText().toString());
				} else {
					new SearchTask().execute(txt_search_pmuser.getText().toString());
				}
			}
		};

		// Do search task
        mHandlerSearchTask.postDelayed(Enabler, 1000);
	}

	/**
	 * Asks for confirmation and then deletes the whole conversation with pmUser through
	 * DeleteMessageAsyn; the cancel button only closes the dialog.
	 */
	private void showDialogDeleteMessage(final PMUsers pmUser) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(LanguageManager.getInstance().getValue("_T_TITLE_DELETE_CONVERSATION"));
		builder.setMessage(LanguageManager.getInstance().getValue("_T_CONTENT_DELETE_CONVERSATION"));

		builder.setPositiveButton(LanguageManager.getInstance().getValue("_T_BUTTON_OK"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();

                        ArrayList<PMUsers> params = new ArrayList<PMUsers>();
						// Passed as a one-item list, because DeleteMessageAsyn reads the first
						// element of its first argument.
						params.add(pmUser);

						new DeleteMessageAsyn().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, params);
					}
				});

		builder.setNegativeButton(LanguageManager.getInstance().getValue("_T_BUTTON_CANCEL"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

    /**
     * Keeps at most one friend popup: the previous one is dismissed before a new InteractFriend is
     * built with this fragment as its callback.
     */
    private void showDialogInfoFriend(Friend friend) {
		// Dismiss Dialog
		if (interactFriend != null) {
			interactFriend.dismissDialogInteractFriend();
			interactFriend = null;
		}

		interactFriend = new InteractFriend(mContext, friend, this, true);
	}

	/**
	 * Dispatches every tap registered with this fragment as listener, by view id. The rate, share
	 * and sign-out entries act directly when the more menu is closed; when it is open, they close
	 * it and act through hidenViewMore, so the result is the same.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_icon_plus_point: //click đổi điểm qua hình ảnh
			Utils.playSoundButton(R.raw.button_3, mContext);
			// Type 0 of showDialog offers to watch an ad for hints.
			showDialog(LanguageManager.getInstance().getValue("_T_MESSAGE_WATCHADS_PLUS_HINT"), 0, "");
			break;
		case R.id.id_text_convert_account: //click đổi qua tài khoản facebook
			// This link plays no button sound and opens the account conversion choices.
			showDialogConvertAccount();
			break;
		// Rank needs the network; on failure onClickRoom is also set back to true.
		case R.id.id_achivement: // click qua bảng rank
			Utils.playSoundButton(R.raw.button_3, mContext);
			if (!Utils.checkInternetConnection(mContext)) {
				Utils.showDialogErrorNetwork(mContext);
				onClickRoom = true;
 			} else {
				iprofile.onClickRank();
			}
			break;
		case R.id.id_setting: // sự kiện click vào button setting
			Utils.playSoundButton(R.raw.button_3, mContext);
			// The settings button opens or closes the more menu in PLAY and opens the edit panel
			// in ME; in FRIENDS it does nothing.
			if(profileType == PROFILE_TYPE.PLAY){
				if(bgr_more_view.getVisibility()==View.GONE){
					bgr_more_view.setVisibility(View.VISIBLE);
				}else if(bgr_more_view.getVisibility()==View.VISIBLE){
					// A second tap closes the menu with no action.
					hidenViewMore(0);
				}
			}else if(profileType == PROFILE_TYPE.ME){
				/**
				 * start edit profile view
				 */
				editAnonymous = 1;
				if(bgr_edit_profile.getVisibility()==View.GONE){
					bgr_edit_profile.setVisibility(View.VISIBLE);
					showViewEditProfile();
				}
				
			}
			break;
			//Setup buttons in bottom
		case R.id.id_btn_play:
		case R.id.id_text_play:
			Utils.playSoundButton(R.raw.button_3, mContext);
			setProfileType(PROFILE_TYPE.PLAY);
			// The type is stored even while switching is locked; the layout then follows on the
			// next switchProfileType call that is allowed to run.
			if(enableSwitchProfileType)
				switchProfileType(true);
			break;
		case R.id.id_btn_friend:
		case R.id.id_text_friend:
			// No sound here: switchProfileType plays one, through switchFriendType when it opens
			// the friend list or directly when FRIENDLIST was already chosen.
			setProfileType(PROFILE_TYPE.FRIENDS);
			if(enableSwitchProfileType)
				switchProfileType(true);
			break;
		case R.id.id_btn_me:
		case R.id.id_text_me:
			Utils.playSoundButton(R.raw.button_3, mContext);
			setProfileType(PROFILE_TYPE.ME);
			if(enableSwitchProfileType)
				switchProfileType(true);
			break;
		case R.id.id_btn_feedback: //gửi email feedback
			Utils.playSoundButton(R.raw.button_3, mContext);
			// Opens an email to the support address, with the app version appended to the subject.
			Utils.email(mContext, LanguageManager.getInstance().getValue("_T_EMAIL_SUPPORT"),LanguageManager.getInstance().getValue("_T_SUBJECT_CONTACT_US")+Device.versionName, LanguageManager.getInstance().getValue("_T_TEXT_CONTACT_US"));
			break;
		case R.id.id_btn_rate: // nếu viewmore đang hiện thì ẩn đi, ngược lại sẽ đi tới trang rate app
			Utils.playSoundButton(R.raw.button_3, mContext);
			if(bgr_more_view.getVisibility()==View.VISIBLE){
				hidenViewMore(2);
			}else{
				iprofile.onClickRateProfile();
			}
			break;
		case R.id.id_btn_facebook: // nếu viewmore đang hiện thì ẩn đi, ngược lại show ra dialog chia sẻ facebook
			Utils.playSoundButton(R.raw.button_3, mContext);
				if(bgr_more_view.getVisibility()==View.VISIBLE){
					hidenViewMore(3);
				}else{
					// Only the message depends on whether today's share count is below
					// max_share_per_day; both choices open the type 3 dialog.
					if (MainActivity.count_share_per_day < Constants.max_share_per_day)
						showDialog(LanguageManager.getInstance().getValue("_T_TITLE_SHARE_FACEBOOK"), 3, "");
					else
						showDialog(LanguageManager.getInstance().getValue("_T_TITLE_SHARE_FACEBOOK_NO_PLUS_HINT"), 3, "");
				}
			break;
		case R.id.id_btn_signout: // nếu viewmore đang hiện thì ẩn đi, ngược lại show ra dialog logout
			Utils.playSoundButton(R.raw.button_3, mContext);
			if(bgr_more_view.getVisibility()==View.VISIBLE){
				hidenViewMore(4);
			}else{
				showDialog(LanguageManager.getInstance().getValue("_T_TITLE_LOGOUT"), 2, ""); 
			}
			break;
		case R.id.id_rb_chat: //chọn tab chat
			// Each radio button stores its mode and then reloads through switchFriendType, which
			// returns at once while another load holds the lock.
			setFriendType(FRIEND_TYPE.CHAT);
			this.switchFriendType();
			break;
		case R.id.id_rb_friendlist: //Chọn tab friend
			setFriendType(FRIEND_TYPE.FRIENDLIST);
			this.switchFriendType();
			break;
		case R.id.id_rb_request: //chọn tab request
			setFriendType(FRIEND_TYPE.REQUEST);
			this.switchFriendType();
			break;
		case R.id.id_btn_addfriends:
			Utils.playSoundButton(R.raw.button_3, mContext);
			iprofile.onClickAddFriends();
			break;
		case R.id.id_btn_info:
			Utils.playSoundButton(R.raw.button_3, mContext);
			// The info dialog shows the room currently on the pager, by position 0 to 5.
			showDialogInfoRoom(pager.getCurrentItem());
			break;
		case R.id.id_btn_invite_friendfb: //Sự kiện mời bạn bè facebook
			Utils.playSoundButton(R.raw.button_3, mContext);
			// Only the message depends on today's invite count; both choices open the type 4
			// dialog.
			if(MainActivity.count_invite_per_day < Constants.max_invite_per_day) {
				showDialog(LanguageManager.getInstance().getValue("_T_MESSAGE_INVITE_FRIEND"), 4, "" );
			} else {
				showDialog(LanguageManager.getInstance().getValue("_T_MESSAGE_INVITE_FRIEND_NO_HINT"), 4, "");
			}
			break;
		default:
			break;
		} 
	}

	/**
	 * Applies profileType to the screen: tab images and text colours, which content and top bar
	 * are visible, the background, the convert link and the settings button. It does nothing while
	 * GetFriendsTask holds enableSwitchProfileType. With isFirstLick true, the FRIENDS branch
	 * opens the friend list by itself.
	 */
	public void switchProfileType(boolean isFirstLick ) {
		if (enableSwitchProfileType){
		if(profileType == PROFILE_TYPE.PLAY){
			btn_play.setImageResource(R.drawable.play_btn_focus);
			btn_friends.setImageResource(R.drawable.friends_btn);
			btn_me.setImageResource(R.drawable.me_btn);
			// The active tab label is orange (240, 174, 52) and the others are grey (144, 144,
			// 144).
			txt_play.setTextColor(Color.rgb(240, 174, 52));
			txt_friends.setTextColor(Color.rgb(144, 144, 144));
			txt_me.setTextColor(Color.rgb(144, 144, 144));

			topbar.setVisibility(View.VISIBLE);
			bgr_content_play.setVisibility(View.VISIBLE);
			bgr_content_friends.setVisibility(View.GONE);
			bgr_content_me.setVisibility(View.GONE);
			
			bgr_content_play.setVisibility(View.VISIBLE);
			
			/* Vẽ */
			main.setBackgroundResource(R.drawable.room_bgr_ip6);
			/* End */

			//Nếu là chuyển tài khoản thì ẩn đi button đổi
			if(Integer.parseInt(currentUser.getUserType()) == Constants.ACCOUNT_TYPE_ANONYMOUS) {
				// getUserType is a numeric string. For anonymous accounts the convert link is
				// hidden here and in FRIENDS, and shown only in ME.
				txt_convert_account_anonymous.setVisibility(View.GONE);
			}
			
			btn_setting.setVisibility(View.VISIBLE);
			btn_setting.setBackgroundResource(R.drawable.selected_button_setting);
			
		}else if(profileType == PROFILE_TYPE.FRIENDS){
			// Entering FRIENDS asks the activity to reconnect its socket if the last connection
			// failed.
			if (activity != null) if (MainActivity.error_connect_socket) activity.connect_to_socket();
			btn_play.setImageResource(R.drawable.play_btn);
			btn_friends.setImageResource(R.drawable.friends_btn_focus);
			btn_me.setImageResource(R.drawable.me_btn);
			txt_play.setTextColor(Color.rgb(144, 144, 144));
			txt_friends.setTextColor(Color.rgb(240, 174, 52));
			txt_me.setTextColor(Color.rgb(144, 144, 144));
			

			// FRIENDS hides the top bar; PLAY and ME show it.
			topbar.setVisibility(View.GONE);
			bgr_content_play.setVisibility(View.GONE);
			bgr_content_friends.setVisibility(View.VISIBLE);
			bgr_content_me.setVisibility(View.GONE);
			
			bgr_content_friends.setVisibility(View.VISIBLE);
			
			/* Vẽ */
			main.setBackgroundResource(R.drawable.friends_bgr);
			/* End */

			//ẩn nút đổi tài khoản khi ở giao diện bạn bè
			if(Integer.parseInt(currentUser.getUserType()) == Constants.ACCOUNT_TYPE_ANONYMOUS) {
				txt_convert_account_anonymous.setVisibility(View.GONE);
			}
			
			if(isFirstLick) { // nếu chưa ở tab friendlist thì tự mở friendlist
				if(friendType != FRIEND_TYPE.FRIENDLIST){
					setFriendType(FRIEND_TYPE.FRIENDLIST);
					switchFriendType();
				}else {
					Utils.playSoundButton(R.raw.button_3, mContext);
				}
			}
			
			// Redraws the two in-section badges from the stored counts, because the counter
			// updates only redraw them while FRIENDS is showing.
			updateNumberPM(numPM);
			updateNumberReq(numRequest);
			
		}else if(profileType == PROFILE_TYPE.ME){
			
			btn_play.setImageResource(R.drawable.play_btn);
			btn_friends.setImageResource(R.drawable.friends_btn);
			btn_me.setImageResource(R.drawable.me_btn_focus);
			txt_play.setTextColor(Color.rgb(144, 144, 144));
			txt_friends.setTextColor(Color.rgb(144, 144, 144));
			txt_me.setTextColor(Color.rgb(240, 174, 52));

			topbar.setVisibility(View.VISIBLE);
			bgr_content_play.setVisibility(View.GONE);
			bgr_content_friends.setVisibility(View.GONE);
			bgr_content_me.setVisibility(View.VISIBLE);

			/* Vẽ */
			main.setBackgroundResource(R.drawable.friends_bgr);
			/* End */
			/*Nếu là chuyển tài khoản thì hiện nút đổi*/
			if(Integer.parseInt(currentUser.getUserType()) == Constants.ACCOUNT_TYPE_ANONYMOUS) {
				txt_convert_account_anonymous.setVisibility(View.VISIBLE);
				// Underlined orange link text built from HTML and set as a spannable.
				String title = "<u><font color='#FB7828'>" + LanguageManager.getInstance().getValue("_T_TITLE_CONVERT_ACCOUNT") + "</font></u>";
				txt_convert_account_anonymous.setText(Html.fromHtml(title), TextView.BufferType.SPANNABLE);
			}
			
			if(userfacebook!=null){ //nếu là facebook thì không cho edit profile
				btn_setting.setVisibility(View.GONE);
			}
			else{ //nếu chuyển tài khoản thì vẫn cho tiếp tục edit
				btn_setting.setVisibility(View.VISIBLE);	
				btn_setting.setBackgroundResource(R.drawable.selected_button_edit);
			}
			// Rebuilds the achievement groups from the current user, so values fetched since the
			// view was built are used, and then notifies the pager adapter.
			if(achivements!=null)achivements.clear();
			getDataForAchivement(achivements);
			adapterAchi.notifyDataSetChanged();
		}
		}
	}

	/**
	 * Appends three groups of five achievements to arrs and returns it: point totals of 1,000 /
	 * 10,000 / 100,000 / 1,000,000 / 5,000,000, online wins of 50 / 500 / 1,000 / 10,000 / 50,000,
	 * and endless best scores of 10 / 50 / 100 / 150 / 200. A reached threshold gets the coloured
	 * image and enables sharing; otherwise it gets the grey image. It does not clear arrs, so
	 * callers pass an empty or cleared list.
	 */
	private ArrayList<ArrayList<Achievement>> getDataForAchivement(ArrayList<ArrayList<Achievement>> arrs){
		Achievement achievement1;
		ArrayList<Achievement> achievements_group_point = new ArrayList<Achievement>();
		String point = currentUser.getPoint();
		achievement1 = new Achievement();
		achievement1.setTitleAchievement(LanguageManager.getInstance().getValue("_T_TITLE_ACM_POINT_LEVEL1"));
		achievement1.setRequireAchievement(LanguageManager.getInstance().getValue("_T_TITLE_REQUIRE_POINT_LEVEL1"));
		// Example: a point string of 12000 passes the first two checks and fails the last three,
		// so two point badges light up.
		if(Float.parseFloat(point) >= 1000){
			achievement1.setResourceImage(R.drawable.diem_1);
			achievement1.setEnableAchievement(true);
		}else{
			achievement1.setResourceImage(R.drawable.diem_1_invi);
			achievement1.setEnableAchievement(false);
		}
		achievements_group_point.add(achievement1);
		achievement1 = new Achievement();
		achievement1.setTitleAchievement(LanguageManager.getInstance().getValue("_T_TITLE_ACM_POINT_LEVEL2"));
		achievement1.setRequireAchievement(LanguageManager.getInstance().getValue("_T_TITLE_REQUIRE_POINT_LEVEL2"));
		if(Float.parseFloat(point) >= 10000){
			achievement1.setResourceImage(R.drawable.diem_2);
			achievement1.setEnableAchievement(true);
		}else{
			achievement1.setResourceImage(R.drawable.diem_2_invi);
			achievement1.setEnableAchievement(false);
		}
		achievements_group_point.add(achievement1);
		achievement1 = new Achievement();
		achievement1.setTitleAchievement(LanguageManager.getInstance().getValue("_T_TITLE_ACM_POINT_LEVEL3"));
		achievement1.setRequireAchievement(LanguageManager.getInstance().getValue("_T_TITLE_REQUIRE_POINT_LEVEL3"));
		if(Float.parseFloat(point) >= 100000){
			achievement1.setResourceImage(R.drawable.diem_3);
			achievement1.setEnableAchievement(true);
		}else{
			achievement1.setResourceImage(R.drawable.diem_3_invi);
			achievement1.setEnableAchievement(false);
		}
		achievements_group_point.add(achievement1);
		achievement1 = new Achievement();
		achievement1.setTitleAchievement(LanguageManager.getInstance().getValue("_T_TITLE_ACM_POINT_LEVEL4"));
		achievement1.setRequireAchievement(LanguageManager.getInstance().getValue("_T_TITLE_REQUIRE_POINT_LEVEL4"));
		if(Float.parseFloat(point) >= 1000000){
			achievement1.setResourceImage(R.drawable.diem_4);
			achievement1.setEnableAchievement(true);
		}else{
			achievement1.setResourceImage(R.drawable.diem_4_invi);
			achievement1.setEnableAchievement(false);
		}
		achievements_group_point.add(achievement1);
		achievement1 = new Achievement();
		achievement1.setTitleAchievement(LanguageManager.getInstance().getValue("_T_TITLE_ACM_POINT_LEVEL5"));
		achievement1.setRequireAchievement(LanguageManager.getInstance().getValue("_T_TITLE_REQUIRE_POINT_LEVEL5"));
		if(Float.parseFloat(point) >= 5000000){
			achievement1.setResourceImage(R.drawable.diem_5);
			achievement1.setEnableAchievement(true);
		}else{
			achievement1.setResourceImage(R.drawable.diem_5_invi);
			achievement1.setEnableAchievement(false);
		}
		achievements_group_point.add(achievement1);
		arrs.add(achievements_group_point);

		/**
		 * Get data for onlinemode
		 */
		int match_win = currentUser.getMatchWin();
		ArrayList<Achievement> achievements_group_week = new ArrayList<Achievement>();
		achievement1 = new Achievement();
		achievement1.setTitleAchievement(LanguageManager.getInstance().getValue("_T_TITLE_ACM_MW_LEVEL1"));
		achievement1.setRequireAchievement(LanguageManager.getInstance().getValue("_T_TITLE_REQUIRE_ONLINE_LEVEL1"));
		// The comparison is >=, so exactly 50 wins earns the first online badge.
		if(match_win >= 50){
			achievement1.setResourceImage(R.drawable.dau_truong_1);
			achievement1.setEnableAchievement(true);
		}else{
			achievement1.setResourceImage(R.drawable.dau_truong_1_invi);
			achievement1.setEnableAchievement(false);
		}
		achievements_group_week.add(achievement1);
		achievement1 = new Achievement();
		achievement1.setTitleAchievement(LanguageManager.getInstance().getValue("_T_TITLE_ACM_MW_LEVEL2"));
		achievement1.setRequireAchievement(LanguageManager.getInstance().getValue("_T_TITLE_REQUIRE_ONLINE_LEVEL2"));
		if(match_win >= 500){
			achievement1.setResourceImage(R.drawable.dau_truong_2);
			achievement1.setEnableAchievement(true);
		}else{
			achievement1.setResourceImage(R.drawable.dau_truong_2_invi);
			achievement1.setEnableAchievement(false);
		}
		achievements_group_week.add(achievement1);

		achievement1 = new Achievement();
		achievement1.setTitleAchievement(LanguageManager.getInstance().getValue("_T_TITLE_ACM_MW_LEVEL3"));
		achievement1.setRequireAchievement(LanguageManager.getInstance().getValue("_T_TITLE_REQUIRE_ONLINE_LEVEL3"));
		if(match_win >= 1000){
			achievement1.setResourceImage(R.drawable.dau_truong_3);
			achievement1.setEnableAchievement(true);
		}else{
			achievement1.setResourceImage(R.drawable.dau_truong_3_invi);
			achievement1.setEnableAchievement(false);
		}
		achievements_group_week.add(achievement1);
		achievement1 = new Achievement();
		achievement1.setTitleAchievement(LanguageManager.getInstance().getValue("_T_TITLE_ACM_MW_LEVEL4"));
		achievement1.setRequireAchievement(LanguageManager.getInstance().getValue("_T_TITLE_REQUIRE_ONLINE_LEVEL4"));
		if(match_win >= 10000){
			achievement1.setResourceImage(R.drawable.dau_truong_4);
			achievement1.setEnableAchievement(true);
		}else{
			achievement1.setResourceImage(R.drawable.dau_truong_4_invi);
			achievement1.setEnableAchievement(false);
		}
		achievements_group_week.add(achievement1);
		achievement1 = new Achievement();
		achievement1.setTitleAchievement(LanguageManager.getInstance().getValue("_T_TITLE_ACM_MW_LEVEL5"));
		achievement1.setRequireAchievement(LanguageManager.getInstance().getValue("_T_TITLE_REQUIRE_ONLINE_LEVEL5"));
		if(match_win >= 50000){
			achievement1.setResourceImage(R.drawable.dau_truong_5);
			achievement1.setEnableAchievement(true);
		}else{
			achievement1.setResourceImage(R.drawable.dau_truong_5_invi);
			achievement1.setEnableAchievement(false);
		}
		achievements_group_week.add(achievement1);
		arrs.add(achievements_group_week);

		// Best endless score; for example, 120 reaches the first three badges.
		int hight_score_current_user = currentUser.getScoreEndlessMode(); 
		ArrayList<Achievement> achievements_group_endless = new ArrayList<Achievement>();
		achievement1 = new Achievement();
		achievement1.setTitleAchievement(LanguageManager.getInstance().getValue("_T_TITLE_ACM_ENDLESS_LEVEL1"));
		achievement1.setRequireAchievement(LanguageManager.getInstance().getValue("_T_TITLE_REQUIRE_ENDLESS_LEVEL1"));
		if(hight_score_current_user >= 10){
			achievement1.setResourceImage(R.drawable.sieu_cap_1);
			achievement1.setEnableAchievement(true);
		}else{
			achievement1.setResourceImage(R.drawable.sieu_cap_1_invi);
			achievement1.setEnableAchievement(false);
		}
		achievements_group_endless.add(achievement1);

		achievement1 = new Achievement();
		achievement1.setTitleAchievement(LanguageManager.getInstance().getValue("_T_TITLE_ACM_ENDLESS_LEVEL2"));
		achievement1.setRequireAchievement(LanguageManager.getInstance().getValue("_T_TITLE_REQUIRE_ENDLESS_LEVEL2"));
		if(hight_score_current_user >= 50){
			achievement1.setResourceImage(R.drawable.sieu_cap_2);
			achievement1.setEnableAchievement(true);
		}else{
			achievement1.setResourceImage(R.drawable.sieu_cap_2_invi);
			achievement1.setEnableAchievement(false);
		}
		achievements_group_endless.add(achievement1);
		achievement1 = new Achievement();
		achievement1.setTitleAchievement(LanguageManager.getInstance().getValue("_T_TITLE_ACM_ENDLESS_LEVEL3"));
		achievement1.setRequireAchievement(LanguageManager.getInstance().getValue("_T_TITLE_REQUIRE_ENDLESS_LEVEL3"));
		if(hight_score_current_user >= 100){
			achievement1.setResourceImage(R.drawable.sieu_cap_3);
			achievement1.setEnableAchievement(true);
		}else{
			achievement1.setResourceImage(R.drawable.sieu_cap_3_invi);
			achievement1.setEnableAchievement(false);
		}
		achievements_group_endless.add(achievement1);
		achievement1 = new Achievement();
		achievement1.setTitleAchievement(LanguageManager.getInstance().getValue("_T_TITLE_ACM_ENDLESS_LEVEL4"));
		achievement1.setRequireAchievement(LanguageManager.getInstance().getValue("_T_TITLE_REQUIRE_ENDLESS_LEVEL4"));
		if(hight_score_current_user >= 150){
			achievement1.setResourceImage(R.drawable.sieu_cap_4);
			achievement1.setEnableAchievement(true);
		}else{
			achievement1.setResourceImage(R.drawable.sieu_cap_4_invi);
			achievement1.setEnableAchievement(false);
		}
		achievements_group_endless.add(achievement1);
		achievement1 = new Achievement();
		achievement1.setTitleAchievement(LanguageManager.getInstance().getValue("_T_TITLE_ACM_ENDLESS_LEVEL5"));
		achievement1.setRequireAchievement(LanguageManager.getInstance().getValue("_T_TITLE_REQUIRE_ENDLESS_LEVEL5"));
		if(hight_score_current_user >= 200){
			achievement1.setResourceImage(R.drawable.sieu_cap_5);
			achievement1.setEnableAchievement(true);
		}else{
			achievement1.setResourceImage(R.drawable.sieu_cap_5_invi);
			achievement1.setEnableAchievement(false);
		}
		achievements_group_endless.add(achievement1);
		arrs.add(achievements_group_endless);
		return arrs;
	}

	/**
	 * chuyển view bạn bè sang chế độ friendType hiện tại (chat/danh sách/kết bạn) và load lại dữ liệu
	 */
	public void switchFriendType(){
		// Resets the friends list for the current friendType and starts its first load. It takes
		// the enableSwitchFriendType lock; LoadUsersAsyn or GetFriendsTask release it at the end,
		// and the no-network paths release it at once. Lists are replaced with new empty ones and
		// adapters dropped, so the first result builds a new adapter.
		if(enableSwitchFriendType)
		{
			enableSwitchFriendType = false;
			Utils.playSoundButton(R.raw.button_3, mContext);
			MainActivity.imm.hideSoftInputFromWindow(txt_search_pmuser.getWindowToken(), 0);
			if(arr_friends!=null){
				arr_friends.clear();
				arr_friends = null;
			    arr_friends = new ArrayList<Friend>();
			}
			if(tmp_arr_friends!=null){
				tmp_arr_friends.clear();
				tmp_arr_friends = null;
				tmp_arr_friends = new ArrayList<Friend>();
			}
			// Notifying on the already emptied list clears the rows on screen before the adapter
			// reference is dropped.
			if(adapterFriend!=null){
				adapterFriend.notifyDataSetChanged();
				adapterFriend = null;
			}
			if(arr_users!=null){
				arr_users.clear();
				arr_users = null;
				arr_users= new ArrayList<PMUsers>();
			}
			if(adapterPMUser!=null){
				adapterPMUser.notifyDataSetChanged();
				adapterPMUser =null;
			}
			// start_load_message is the paging offset shared by chat and friend loads; each later
			// page adds length_load_message (10), and every switch, refresh or new search sets it
			// back to 0. refresh false makes the friend result build a new adapter and show the
			// progress dialog.
			refresh = false;
			loadingusers = true;
			start_load_message = 0;
			previousTotalUser = 0;
			if(bgr_noresults.getVisibility()==View.VISIBLE){
				bgr_noresults.setVisibility(View.GONE);
			}
			// CHAT shows the search bar and loads conversations from the server; LoadUsersAsyn
			// falls back to the local database when the server gives nothing usable.
			if(friendType == FRIEND_TYPE.CHAT){
				bgr_search_pmuser.setVisibility(View.VISIBLE);
				btn_add_friend.setVisibility(View.GONE);
				rb_chat.setTextColor(Color.rgb(251, 252, 254));
				rb_friendlist.setTextColor(Color.rgb(96, 96, 108));
				rb_request.setTextColor(Color.rgb(96, 96, 108));
				// showProgress true lets this first page show the dialog, loadPMUser false makes
				// the result replace the list, and enableSearch false sends later pages to
				// LoadUsersAsyn.
				showProgress = true;
				loadPMUser = false;
				enableSearch = false;
				ArrayList<String> params = new ArrayList<String>();
				params.add(""+2);
				params.add(MainActivity.currentUser.getUserId());
				params.add(""+start_load_message);
				params.add(""+ length_load_message);
				params.add(Device.IsDevelopment);
				if(Device.apiLevel>=11)
				{
					new LoadUsersAsyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
				}
				else
				{
					new LoadUsersAsyn().execute(params);
				}
			}
			else if(friendType == FRIEND_TYPE.FRIENDLIST){
				if(activity!=null && MainActivity.error_connect_socket){
					activity.connect_to_socket();//yêu câu connect lại
				}
				bgr_search_pmuser.setVisibility(View.GONE);
				btn_add_friend.setVisibility(View.GONE);
				rb_chat.setTextColor(Color.rgb(96, 96, 108));
				rb_friendlist.setTextColor(Color.rgb(251, 252, 254));
				rb_request.setTextColor(Color.rgb(96, 96, 108));
				// Type 0 for GetFriendsTask loads friends, and 1 loads requests. Without network
				// the add-friend button is shown at once and the lock released here, since no task
				// will do it.
				if(Utils.checkInternetConnection(mContext)){
					if(Device.apiLevel>=11){
						new GetFriendsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
					}
					else{
						new GetFriendsTask().execute(0);
					}
				}
				else{
					Utils.showDialogErrorNetwork(mContext);
					btn_add_friend.setVisibility(View.VISIBLE);
					enableSwitchFriendType = true;
				}
			}
			else if(friendType == FRIEND_TYPE.REQUEST){
				bgr_search_pmuser.setVisibility(View.GONE);
				btn_add_friend.setVisibility(View.GONE);
				rb_chat.setTextColor(Color.rgb(96, 96, 108));
				rb_friendlist.setTextColor(Color.rgb(96, 96, 108));
				rb_request.setTextColor(Color.rgb(251, 252, 254));
				if(Utils.checkInternetConnection(mContext)){
					if(Device.apiLevel>=11){
						new GetFriendsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
					}
					else{
						new GetFriendsTask().execute(1);
					}
				}
				else{
					Utils.showDialogErrorNetwork(mContext);
					enableSwitchFriendType = true;
				}
			}
		}
	}

	/**
	 * Load các pmusers nhắn tin từ database và hiển thị
	 */
	private void getUsersFromDatabase(){
		// Fills the chat list from the local database, length_load_message rows starting at
		// start_load_message, as the fallback when the server gives nothing. A call after a search
		// or mode switch (loadPMUser false) empties arr_users and its adapter first; later calls
		// add to the list.
		if(!loadPMUser)
		{
			if(arr_users!=null){
				arr_users.clear();
				arr_users = null;
				arr_users= new ArrayList<PMUsers>();
			}
			if(adapterPMUser!=null){
				adapterPMUser.clear();
				adapterPMUser =null;
			}
			loadingusers = true;//xác nhận đang bind dữ liệu
			previousTotalUser = 0;
		}
		loadPMUser = true;
		// Without a database nothing is loaded, but loadPMUser is already true.
		if(activity.getDatabase()!=null){
		
			// Replaces users_database with a fresh list that will hold only this page, so
			// LoadUsersAsyn later removes exactly this many rows.
			if(users_database.size()!=0)
			{
				users_database.clear();
				users_database = null;
				users_database= new ArrayList<PMUsers>();
			}
			// The database call takes the row limit before the offset, the reverse of the order of
			// the server call's parameters.
			users_database.addAll(activity.getDatabase().getLatestPMUser(MainActivity.currentUser.getUserId(),length_load_message,start_load_message));
			// index restarts at 0 for each page while arr_users may already hold earlier pages, so
			// add(index, …) puts this page at the front in order. With 10 rows present, the new
			// rows take positions 0 to 9 and the earlier ones move to 10 to 19.
			int index = -1;
			for(int i=0;i<users_database.size();i++){
				index++;
				 PMUsers user = new PMUsers();
				 user.setFromUserId(users_database.get(i).getFromUserId());
				 user.setToUserId(users_database.get(i).getToUserId());
				 user.setContent(users_database.get(i).getContent());
				 user.setTime(users_database.get(i).getTime());
				 user.setNumberPM(users_database.get(i).getNumberPM());
				 user.setUserId(users_database.get(i).getUserId());
				 user.setNickName(users_database.get(i).getNickName());
				 user.setAvatarUrl(users_database.get(i).getAvatarUrl());
				 user.setLevel(users_database.get(i).getLevel());
				 user.setPoint(users_database.get(i).getPoint());
				 arr_users.add(index, user);
			}
			// The adapter is built on the first fill; afterwards the shared arr_users is changed
			// in place and the adapter only notified.
			if(adapterPMUser==null)
			{
				adapterPMUser = new AdapterPMUser(mContext, 0,
						arr_users,width);
				friends_list.setAdapter(adapterPMUser);
			}
			else{
				adapterPMUser.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Stores the request count and redraws the tab badge with requests plus unread messages. For
	 * example, 2 requests and 3 messages show 5, and a sum of 0 hides it. The in-section badges
	 * are redrawn only while FRIENDS is showing.
	 */
	public void updateNumberRequest(int number){
		if(number_request!=null){
			numRequest = number;
			int numberMessage = numRequest +numPM;
			if(numberMessage>0){
				number_request.setVisibility(View.VISIBLE);
				number_request.setText(""+numberMessage);
			}
			else{
				number_request.setVisibility(View.GONE);
			}
		}
		if(getProfileType() == PROFILE_TYPE.FRIENDS){
			updateNumberReq(numRequest);
			updateNumberPM(numPM);
		}
			
	}

	/**
	 * The parameter shadows the numPM field and is only shown, not stored; a count of zero or less
	 * hides the badge.
	 */
	public void updateNumberPM(int numPM){
		if(txt_number_pm!=null){
			int numberPM = numPM;
			if(numberPM>0)
			{
				txt_number_pm.setVisibility(View.VISIBLE);
				txt_number_pm.setText("" + numberPM);
			}
			else
			{
				txt_number_pm.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Like updateNumberPM, this only shows numReq and does not store it.
	 */
	public void updateNumberReq(int numReq){
		if(txt_number_request!=null){
			int numberReq = numReq;
			if(numberReq>0)
			{
				txt_number_request.setVisibility(View.VISIBLE);
				txt_number_request.setText("" + numberReq);
			}
			else
			{
				txt_number_request.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Adds number to the private message count rather than replacing it, so a negative value
	 * lowers it. Unlike updateNumberRequest, it refreshes only the message counter in FRIENDS view.
	 */
	public void insertNumberMessage(int number){
		if(number_request!=null){
			numPM+=(number);
			int numberMessage = numRequest +numPM;
			if(numberMessage>0){
				number_request.setVisibility(View.VISIBLE);
				number_request.setText(""+numberMessage);
			}
			else{
				number_request.setVisibility(View.GONE);
			}
		}
		if(getProfileType() == PROFILE_TYPE.FRIENDS){
			updateNumberPM(numPM);
		}
	}

	/**
	 * Copies the rows GetFriendsTask added to arr_friends, from index oldSize on, into
	 * tmp_arr_friends. On a first page (refresh false) it sets a new AdapterFriend on the list; on
	 * later pages it only notifies the adapter. An empty arr_friends leaves the list untouched.
	 * Example: oldSize 10 with 20 rows now copies rows 10 to 19.
	 */
	private void updateListViewRequestAndFriends(int oldSize){
		if(arr_friends!=null){
			int count = arr_friends.size();
			if(count!=0)//xác nhận kích thước dài ban đầu
			{
				if(!refresh)//nếu chưa refresh thì mới tạo ra sau đó thêm dữ liệu vào cuối list cũ
				{
					for(int i=oldSize;i<count;i++){
						tmp_arr_friends.add(arr_friends.get(i));
					}
					adapterFriend = new AdapterFriend(mContext, 0, tmp_arr_friends, this,width);
					friends_list.setAdapter(adapterFriend);
				}
				else{
					for(int i=oldSize;i<count;i++){
						tmp_arr_friends.add(arr_friends.get(i));
					}
					if(adapterFriend!=null)
						adapterFriend.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Called from AdapterFriend with a position in tmp_arr_friends. It picks a confirm dialog by
	 * the friend's request state: 0 offers to unfriend, 1 to send a request, 3 to answer one.
	 * Friends whose user name appears in MainActivity.facebookIds get no unfriend dialog.
	 */
	@Override
	public void onClickChangeStatus(int position) {
		Friend currentfriend = tmp_arr_friends.get(position);
		if(currentfriend.getRequestAddFriend()==0)
		{
			boolean check = false;
			// check becomes true if the user name matches any entry in the list; the loop does not
			// stop at the first match.
			for(int i=0;i<MainActivity.facebookIds.size();i++){
				if(currentfriend.getUserName()!=null && currentfriend.getUserName().equals(MainActivity.facebookIds.get(i))){
					check = true;
				}
			}
			if(!check){
				showDialogRequest(0, position,
						LanguageManager.getInstance().getValue("_T_TITLE_HUY_KET_BAN"),
						LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_HUY_KET_BAN") + " " + currentfriend.getNickName() + "?");
			}
		}
		else if(currentfriend.getRequestAddFriend()==1){
			showDialogRequest(1, position,
					LanguageManager.getInstance().getValue("_T_TITLE_YEU_CAU_KET_BAN"),
					LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_YEU_CAU_KET_BAN") + " " + currentfriend.getNickName() + "?");
		}
		else if(currentfriend.getRequestAddFriend()==3){
			showDialogRequest(3, position,
					LanguageManager.getInstance().getValue("_T_TITLE_TRA_LOI_PHAN_HOI"),
					LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_TRA_LOI_PHAN_HOI") + " "+ currentfriend.getNickName() + "?");
		}
	}

	public TextView getNickName(){
		return nickname;
	}

	/**
	 * The accept button of a pending request (state 3) opens the type 4 confirmation.
	 */
	@Override
	public void onClickOkRequest(int position) {
		Friend currentfriend = tmp_arr_friends.get(position);
		if(currentfriend.getRequestAddFriend()==3){
			showDialogRequest(4, position,
					LanguageManager.getInstance().getValue("_T_TITLE_TRA_LOI_PHAN_HOI"),
					LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_DONG_Y_KET_BAN") + " "+ currentfriend.getNickName() + "?");
		}
	}

	/**
	 * The reject button of a pending request (state 3) opens the type 5 confirmation.
	 */
	@Override
	public void onClickCancelRequest(int position) {
		Friend currentfriend = tmp_arr_friends.get(position);
		if(currentfriend.getRequestAddFriend()==3){
			showDialogRequest(5, position,
					LanguageManager.getInstance().getValue("_T_TITLE_TRA_LOI_PHAN_HOI"),
					LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_TU_CHOI_KET_BAN") + " "+ currentfriend.getNickName() + "?");
		}
	}

	/**
	 * Builds a confirm dialog in code, sized from the screen width. On OK it starts the task for
	 * its type: 0 unfriend, 1 send request, 3 and 4 accept, 5 reject. Cancel on type 3 also sends
	 * a reject. position is the row the tap came from.
	 */
	private void showDialogRequest(final int type,final int position, String title, String txtContent) {
		// Sized from a 510 by 400 design. On 1080 pixels the box is 810 wide and 810*400/510 = 635
		// high, and each button is 635*14850/400/80 = 294 by 635*75/400 = 119.
		int width_bgr = Device.width*3/4;
		final int height_bgr = width_bgr*400/510;
		int width_button = height_bgr*14850/400/80;
		int height_button = height_bgr*75/400;
		final RelativeLayout test = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams lp_test = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_test.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		test.setLayoutParams(lp_test);
		RelativeLayout bgrResult = new RelativeLayout(mContext);
		bgrResult.setBackgroundResource(R.drawable.alert_bgr);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width_bgr, height_bgr);
		// The scale_up animation plays on the box as the dialog opens.
		Animation action = AnimationUtils.loadAnimation(mContext, R.anim.scale_up);
		bgrResult.startAnimation(action);
		test.addView(bgrResult,lp);
		
		TextView titleCat = new TextView(mContext);
		// Text sizes are fractions of the box width converted from pixels, so the text scales with
		// the box.
		titleCat.setTextSize(DisplayUtils.pixelsToDp(width_bgr/14));
		titleCat.setTextColor(Color.rgb(255, 204, 0));
		titleCat.setText(title);
		titleCat.setTypeface(null, Typeface.BOLD);
		titleCat.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.topMargin = height_bgr/10;
		bgrResult.addView(titleCat,lp1);
		
		TextView txtresult = new TextView(mContext);
		txtresult.setTextSize(DisplayUtils.pixelsToDp(width_bgr/17));
		txtresult.setTextColor(Color.WHITE);
		txtresult.setGravity(Gravity.CENTER);
		txtresult.setText(txtContent);
		// The message is held to two lines and ends with an ellipsis when it is longer.
		txtresult.setLines(2);
		txtresult.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(width_bgr - width_bgr*2/15, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgrResult.addView(txtresult,lp2);
		
		final Button cancel = new Button(mContext);
		cancel.setBackgroundResource(R.drawable.selector_btn_to_play);
		cancel.setTextColor(Color.BLACK);
		cancel.setTextSize(Utils.pixelsToSp(mContext, (width_bgr/17)));
		cancel.setText(LanguageManager.getInstance().getValue("_T_BUTTON_CANCEL"));
		RelativeLayout.LayoutParams lp_cancel = new RelativeLayout.LayoutParams(width_button,height_button);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Buttons sit height_bgr*30/474 above the bottom edge and a tenth of the box width from
		// the sides.
		lp_cancel.bottomMargin = height_bgr*30/474;
		lp_cancel.leftMargin = width_bgr/10;
		bgrResult.addView(cancel,lp_cancel);
		
		final Button ok = new Button(mContext);
		ok.setBackgroundResource(R.drawable.selector_btn_to_play);
		ok.setTextColor(Color.BLACK);
		ok.setTextSize(Utils.pixelsToSp(mContext, (width_bgr/17)));
		ok.setText(LanguageManager.getInstance().getValue("_T_BUTTON_OK"));
		RelativeLayout.LayoutParams lp_ok = new RelativeLayout.LayoutParams(width_button,height_button);
		lp_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_ok.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_ok.bottomMargin = height_bgr*30/474;
		lp_ok.rightMargin = width_bgr/10;
		bgrResult.addView(ok,lp_ok);
		
		dialog_message = new Dialog(mContext);
		dialog_message.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_message.setContentView(test);
		// A transparent window background leaves only the drawn box visible.
		dialog_message.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp11 = dialog_message.getWindow().getAttributes();
		lp11.height = height_bgr;
		lp11.width = width_bgr;
		dialog_message.show();
		// The dismiss listener releases the dialog's drawables and clears the static handle, so
		// dismissDialogProfile skips it afterwards.
		dialog_message.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
				if (dialog_message != null) {
					Utils.unbindDrawables(test);
					dialog_message.cancel();
					dialog_message = null;
				}
			}
		});
		
		ok.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				// Dismissing first runs the listener above, which sets dialog_message to null.
				if(dialog_message!=null && dialog_message.isShowing()){
					dialog_message.dismiss();
				}
				if(type==0){//xác nhận huỷ kết bạn
					ArrayList<String> params = new ArrayList<String>();
					// Unfriend sends type 0 with answer 0 and the position;
					// SendRequestCancelFriendTask removes the row if the server replies Success.
					params.add(tmp_arr_friends.get(position).getFriendId());
					params.add("0");
					params.add("0");
					String pos = String.valueOf(position);
					params.add(pos);
					new SendRequestCancelFriendTask().execute(params);
				}
				else if(type==1){// xác nhận gửi yêu cầu kết bạn
					ArrayList<String> params = new ArrayList<String>();
					// Sending a request uses type 1 with no answer, so SendRequestAddFriendTask
					// reads the position from index 2.
					params.add(arr_friends.get(position).getFriendId());
					params.add("1");
					String pos = String.valueOf(position);
					params.add(pos);
					new SendRequestAddFriendTask().execute(params);
				}
				else if(type==3){//xác nhận trả lời kết bạn
					ArrayList<String> params = new ArrayList<String>();
					// Accept sends type 3 with answer 1; on Success in REQUEST mode,
					// SendRequestTask removes the row and lowers the request count.
					params.add(tmp_arr_friends.get(position).getFriendId());
					params.add("3");
					params.add("1");
					String pos = String.valueOf(position);
					params.add(pos);
					new SendRequestTask().execute(params);
				}
				else if(type==4){// xác nhận đồng ý kết bạn
					ArrayList<String> params = new ArrayList<String>();
					params.add(tmp_arr_friends.get(position).getFriendId());
					params.add("3");
					params.add("1");
					String pos = String.valueOf(position);
					params.add(pos);
					new SendRequestTask().execute(params);
				}
				else if(type==5){//xác nhận từ chối kết bạn
					ArrayList<String> params = new ArrayList<String>();
					// Reject sends type 3 with answer 0.
					params.add(arr_friends.get(position).getFriendId());
					params.add("3");
					params.add("0");
					String pos = String.valueOf(position);
					params.add(pos);
					new SendRequestTask().execute(params);
				}
			}
		});
		
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog_message!=null && dialog_message.isShowing()){
					dialog_message.dismiss();
				}
				if(type==3){// xác nhận từ chối kết bạn
					ArrayList<String> params = new ArrayList<String>();
					params.add(arr_friends.get(position).getFriendId());
					params.add("3");
					params.add("0");
					String pos = String.valueOf(position);
					params.add(pos);
					new SendRequestTask().execute(params);
				}
			}
		});
	}

	/**
	 * Decides whether a waiting screen replaces the room start. It needs a saved countdown start.
	 * With time left, enough online matches today and fewer shows than the daily cap, a random
	 * roll picks the ad, invite or share screen and the method returns true. When the countdown
	 * has run out, it counts one more show for today and clears the start. Every other case
	 * returns false.
	 */
	private boolean checkShowWaittingScreen() {
		boolean isShow = false;
		//	Get time begin show view
		
		String str_timeLeftInMil = MainActivity.preferences.getString("time_begin_show_waitting_view_for_ads", "");
		// An empty string means no countdown is running, and the method returns false at once.
		if (!str_timeLeftInMil.equals("")) {
			long timeLeftInMil = Long.parseLong(str_timeLeftInMil);
			
			int timeLeftSec = 0;
			if (timeLeftInMil == 0)
				timeLeftSec = 0;
			else {
				long timeCurrent = System.currentTimeMillis();
				// Seconds left are time_for_ads minus the whole seconds elapsed since the saved
				// start; if time_for_ads were 300 and 120 s had passed, 180 would remain.
				timeLeftSec = Constants.time_for_ads - (int) (timeCurrent - timeLeftInMil) / 1000;	
			}		
			
			if (timeLeftSec > 0) {
				if ((MainActivity.matchOnline >= Constants.match_for_ads) && (MainActivity.maxShowWaittingViewPerDay < Constants.max_show_ads_count_per_day)){
					//	Show Ads
					int index = new Random().nextInt(100);
					// nextInt(100) gives 0 to 99, split into bands: below percent_watch_ads the ad
					// screen, the next percent_invite_friend values the invite screen, the rest
					// the share screen. With bands of 50 and 30, a roll of 65 gives the invite
					// screen.
					if (index < Constants.percent_watch_ads) {
						iprofile.showWaittingScreen(WaitingFragment.TYPE_WAITING.SEE_ADS, timeLeftSec);
						isShow = true;
					} else if ((Constants.percent_watch_ads <= index) && (index <  (Constants.percent_watch_ads+Constants.percent_invite_friend))) {
						iprofile.showWaittingScreen(WaitingFragment.TYPE_WAITING.INVITE_FRIEND, timeLeftSec);
						isShow = true;
					} else if (index >= (Constants.percent_watch_ads+Constants.percent_invite_friend)) {
						iprofile.showWaittingScreen(WaitingFragment.TYPE_WAITING.SHARE_APP, timeLeftSec);
						isShow = true;
					}
				}
			} else {
				// The expired countdown counts as one show for today, is saved, and the start is
				// cleared so no new countdown is running.
				MainActivity.maxShowWaittingViewPerDay ++;
				
				//Save it			
				MainActivity.editor.putInt("max_show_waitting_view_per_day", MainActivity.maxShowWaittingViewPerDay);
				MainActivity.editor.commit();
				//	Set default time begin count down to show ads
				MainActivity.editor.putString("time_begin_show_waitting_view_for_ads", "");
				MainActivity.editor.commit();
			}
		}
		return isShow;
	}

	/**
	 * Redraws the header from the static currentUser after UpdateCurrentUser: name, avatar, level,
	 * points, hints and badges. A non-null numberpm replaces the unread message count and also
	 * sets the app badge. It does nothing before the view exists, that is while nickname is null.
	 */
	public void updateInfo(String numberpm) {
		if(nickname != null){
			nickname.setText("" + currentUser.getNickName());
			String bgr_avatar = Constants.url_bgr_avatar + currentUser.getLevel() + ".png";
			avatar.setUrlImageBgr(bgr_avatar);
			avatar.setUrlAvatar(currentUser.getAvatarUrl());
			avatar.setUrlBgrAvatar();
			avatar.setUrlAvatar();
			levelExp.updateInfoLevelExp(currentUser.getLevel(),
					currentUser.getExpPoint());
			point.setText(Utils.formatDecimal(Integer.parseInt(currentUser.getPoint())));
			// Without a request count on the user the tab badge is hidden, whatever numPM holds.
			if (currentUser.getNumberRequest() != null) {
				numRequest = Integer.parseInt(currentUser.getNumberRequest());
				numPM = 0;
				if (numberpm != null) {
					numPM = Integer.parseInt(numberpm);
					// The app icon badge gets the unread message count only, not the requests.
					GcmManager.updateBadge(Integer.parseInt(numberpm),
							mContext);
				}
				int numberMessage = numPM + numRequest;
				if (numberMessage != 0) {
					number_request.setVisibility(View.VISIBLE);
					number_request.setText("" + numberMessage);
				} else {
					number_request.setVisibility(View.GONE);
				}
			} else {
				number_request.setVisibility(View.GONE);
			}
			if (getProfileType()==PROFILE_TYPE.FRIENDS) {
				updateNumberPM(numPM);
				updateNumberReq(numRequest);
			}
			number_hint.setText(""+MainActivity.hint_times);
		}
	}

	private void challenge() {
		iprofile.onClickChallenge();
	}

	/**
	 * Starts an online room when point reaches its entry condition; otherwise it shows the
	 * not-enough-point dialog with the ad button and re-enables room taps. For example, 80 points
	 * opens amateur (50) but not professional (100).
	 */
	public void playOnline(float point, int condition) {
		if (point >= condition) {
			MainActivity.clickPlayOnline = true;
			iprofile.onClickPlay(currentUser);
			MainActivity.plusPoint = false;
		} else {
			showDialogNotEnoughPoint(1, LanguageManager.getInstance().getValue("_T_UPDATE_DATA_TITLE"), LanguageManager.getInstance().getValue("_T_MESSAGE_NOT_ENOUGH_POINT"));
			onClickRoom = true;
		}
	}

	// type 1: button offers watching ads, type 0: button only closes
	public static void showDialogNotEnoughPoint(final int type, String title, String message) {
		// Uses only static state (mContext, delegateAds), so onAttach and newInstance must have
		// run; each call replaces the static dialog handle.
		dialogNotEnoughPoint = new Dialog(mContext);
		dialogNotEnoughPoint.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogNotEnoughPoint.setContentView(R.layout.layout_not_enough_point);
		dialogNotEnoughPoint.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialogNotEnoughPoint.getWindow()
				.getAttributes();
		final RelativeLayout content = (RelativeLayout) dialogNotEnoughPoint
				.findViewById(R.id.id_content);
		content.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));
		TextView titleCat = (TextView) dialogNotEnoughPoint
				.findViewById(R.id.id_title);
		titleCat.setText(title);
		titleCat.setTypeface(null, Typeface.BOLD);
		TextView txtmessage = (TextView) dialogNotEnoughPoint.findViewById(R.id.id_message);
		txtmessage.setText(message);
		
		Button watch = (Button) dialogNotEnoughPoint
				.findViewById(R.id.id_button_watch);
		if(type == 1){
			watch.setText(LanguageManager.getInstance().getValue("_T_TITLE_BUTTON_WATCH_ADS"));
		}else if(type == 0){
			watch.setText(LanguageManager.getInstance().getValue("_T_TITLE_BUTTON_CLOSE"));
		}
		dialogNotEnoughPoint.show();
		dialogNotEnoughPoint
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (content != null)
							Utils.unbindDrawables(content);
					}
				});
		watch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogNotEnoughPoint.dismiss();
				// Only the type 1 variant starts an ad, after setting watchAdsPlusPoint on
				// MainActivity.
				if(type == 1){
					MainActivity.watchAdsPlusPoint = true;
					delegateAds.onClickForceShowInterstitialAll();
				}
			}
		});
	}

	/**
	 * Shows the detail picture of room 0 to 5 with a close button. Any other type leaves bgrRes at
	 * 0, so no background is set.
	 */
	private void showDialogInfoRoom(int type) {
		int bgrRes = 0;
		
		if (type == 0) {
			bgrRes = R.drawable.chitiet_nghiepdu;
		} else if (type == 1) {
			bgrRes = R.drawable.chitiet_thachdau;
		} else if (type == 2) {
			bgrRes = R.drawable.chitiet_chuyennghiep;
		} else if (type == 3) {
			bgrRes = R.drawable.chitiet_dinhcao;
		} else if (type == 4) {
			bgrRes = R.drawable.chitiet_luyentap;
		} else if (type == 5) {
			bgrRes = R.drawable.chitiet_sieucap;
		}
		
		int width_bgr = Device.width * 6 / 7;
		// The box follows a 587 by 532 picture. On 1080 pixels it is 925 wide and 925*532/587 =
		// 838 high.
		int height_bgr = width_bgr * 532 / 587;
		RelativeLayout bgrResult = new RelativeLayout(mContext);
		bgrResult.setBackgroundResource(bgrRes);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				width_bgr, height_bgr);
		bgrResult.setLayoutParams(lp);
		
		Button close = new Button(mContext);
		close.setBackgroundResource(R.drawable.inforoom_close_btn_ip6);
		RelativeLayout.LayoutParams lp_close = new RelativeLayout.LayoutParams(
				width_bgr / 9, width_bgr / 9);
		lp_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The close button is centred in a header band of 108/532 of the height that starts 15/532
		// down: the band less the button and the offset is halved, and the offset added back.
		lp_close.topMargin = (height_bgr*108/532-width_bgr/9-height_bgr*15/532)/2 + height_bgr*15/532;
		lp_close.rightMargin = width_bgr*16/587;
		bgrResult.addView(close, lp_close);

		dialog_info_room = new Dialog(mContext);
		dialog_info_room.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		dialog_info_room.setContentView(bgrResult);
		dialog_info_room.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		WindowManager.LayoutParams lp1 = dialog_info_room.getWindow().getAttributes();
		lp1.height = height_bgr;
		lp1.width = width_bgr;
		dialog_info_room.show();
		dialog_info_room
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (bgrResult != null)
							Utils.unbindDrawables(bgrResult);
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
	 * Fills the edit panel from currentUser for non-Facebook accounts and wires cancel and OK. OK
	 * builds a confirm message for an avatar change, a name change, or both joined by &, and opens
	 * showDialog type 1 only when something changed.
	 */
	private void showViewEditProfile() {
		
		Button cancel = (Button) bgr_edit_profile.findViewById(R.id.id_button_cancel);
		cancel.setText(LanguageManager.getInstance().getValue("_T_BUTTON_CANCEL"));
		Button ok = (Button) bgr_edit_profile.findViewById(R.id.id_button_ok);
		ok.setText(LanguageManager.getInstance().getValue("_T_BUTTON_OK"));
		
		if(userfacebook == null){
			String nickname = currentUser.getNickName();
			name.setText(nickname);
			// Places the cursor after the last character of the current name.
			name.setSelection(nickname.length());
			
			String txt_bgr_avatar = Constants.url_bgr_avatar
					+ currentUser.getLevel() + ".png";
			
			avatarEdit.setUrlImageBgr(txt_bgr_avatar);
			avatarEdit.setUrlAvatar(currentUser.getAvatarUrl());
			avatarEdit.setUrlBgrAvatar();
			avatarEdit.setUrlAvatar();
		}
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				editAnonymous =0;
				MainActivity.changeProfile = false;
				hideViewEditProfile();
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				hideViewEditProfile();
				editAnonymous =0;

				MainActivity.imm.hideSoftInputFromWindow(name.getWindowToken(),
			            0);
				
				String mesage = LanguageManager.getInstance().getValue("_T_MESSAGE_CHANGEPROFILE");
				
				if(MainActivity.changeProfile){
					mesage += LanguageManager.getInstance().getValue("_T_MESSAGE_CHANGEAVATAR");
				}
				
				// An empty name, or one equal to the current nickname, adds nothing to the
				// message.
				String newname = name.getText().toString();
				if(!newname.equals("")){
					if(!newname.equals(currentUser.getNickName())){
						if(MainActivity.changeProfile){
							mesage += " & ";
						}
						mesage += LanguageManager.getInstance().getValue("_T_MESSAGE_CHANGENICKNAME");
					}
				}
				
				// Example: a new avatar and a new name give the avatar text, " & ", the nickname
				// text and " ?".
				if(MainActivity.changeProfile||(!newname.equals("")&& !newname.equals(currentUser.getNickName())))
					showDialog(mesage + " ?", 1, newname);
			}
		});
	}

	/**
	 * Asks where the new avatar comes from: the left button restores the default avatar and the
	 * right one opens the album, both through iprofile.
	 */
	private void showDialogChooseImage() {		
		int width_bgr = Device.width * 3 / 4;
		int height_bgr = width_bgr * 374 / 510;
		// On 1080 pixels the box is 810 by 594, and the buttons come to 294 by 119, the same size
		// as in showDialogRequest.
		int width_button = height_bgr * 18810 / 474 / 80;
		int height_button = height_bgr * 95 / 474;

		final RelativeLayout bgrResult = new RelativeLayout(mContext);
		bgrResult.setBackgroundResource(R.drawable.alert_bgr);
		new RelativeLayout.LayoutParams(width_bgr,height_bgr);

		bgrResult.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.scale_up));

		TextView titleCat = new TextView(mContext);
		titleCat
				.setTextSize(DisplayUtils.pixelsToDp(width_bgr * 1 / 16));
		titleCat.setTextColor(Color.rgb(255, 204, 0));
		titleCat.setText(LanguageManager.getInstance().getValue("_T_UPDATE_DATA_TITLE"));
		titleCat.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.topMargin = height_bgr / 10;
		bgrResult.addView(titleCat, lp);

		TextView txtresult = new TextView(mContext);
		txtresult
				.setTextSize(DisplayUtils.pixelsToDp(width_bgr	* 1 / 18));
		txtresult.setTextColor(Color.WHITE);
		txtresult.setText(LanguageManager.getInstance().getValue("_T_TITLE_CHOOSE_SOURCE_IMAGE"));
		txtresult.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				width_bgr - width_bgr * 2 / 15,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgrResult.addView(txtresult, lp1);
		
		Button cancel = new Button(mContext);
		cancel.setBackgroundResource(R.drawable.selector_btn_to_play);
		cancel.setTextColor(Color.BLACK);
		cancel.setTextSize(Utils.pixelsToSp(mContext, width_bgr/20));
		cancel.setText(LanguageManager.getInstance().getValue("_T_TITLE_DEFAULT"));
		RelativeLayout.LayoutParams lp_cancel = new RelativeLayout.LayoutParams(width_button, height_button);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_cancel.bottomMargin = height_bgr*30/474;
		lp_cancel.leftMargin = width_bgr/10;
		bgrResult.addView(cancel, lp_cancel);
		
		Button ok = new Button(mContext);
		ok.setBackgroundResource(R.drawable.selector_btn_to_play);
		ok.setTextColor(Color.BLACK);
		ok.setTextSize(Utils.pixelsToSp(mContext, width_bgr/20));
		ok.setText(LanguageManager.getInstance().getValue("_T_TITLE_ALBUM"));
		RelativeLayout.LayoutParams lp_ok = new RelativeLayout.LayoutParams(width_button, height_button);
		lp_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_ok.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_ok.bottomMargin = height_bgr*30/474;
		lp_ok.rightMargin = width_bgr/10;
		bgrResult.addView(ok, lp_ok);

		dialog_choose_image = new Dialog(mContext);
		dialog_choose_image.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_choose_image.setContentView(bgrResult);
		dialog_choose_image.getWindow().setBackgroundDrawable(	new ColorDrawable(android.graphics.Color.TRANSPARENT));
		WindowManager.LayoutParams lp_dialog = dialog_choose_image.getWindow().getAttributes();
		lp_dialog.height = height_bgr;
		lp_dialog.width = width_bgr;

		dialog_choose_image.show();
		dialog_choose_image.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						Utils.unbindDrawables(bgrResult);
						dialog_choose_image.cancel();
						dialog_choose_image = null;
					}
				});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(dialog_choose_image!=null&&dialog_choose_image.isShowing())
					dialog_choose_image.dismiss();
				Utils.playSoundButton(R.raw.button_3, mContext);
				iprofile.showDefaultAvatar();
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog_choose_image!=null&&dialog_choose_image.isShowing())
					dialog_choose_image.dismiss();
				Utils.playSoundButton(R.raw.button_3, mContext);
				iprofile.onClickAvatar();
			}
		});
	}

	/**
	 * Shows one achievement with the user's avatar and name. The share button appears only for a
	 * reached achievement and passes the avatar and content view to
	 * iprofile.onClickFacebookAchievement.
	 */
	private void showDialogShareAchivement(String title, int img_res, String require, boolean enableAchievement) {
		dialogShareAchivement = new Dialog(mContext);
		dialogShareAchivement.setCanceledOnTouchOutside(true);
		dialogShareAchivement.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogShareAchivement.setContentView(R.layout.layout_share_achivement);
		dialogShareAchivement.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialogShareAchivement.getWindow().getAttributes();

		TextView titleRequire = (TextView) dialogShareAchivement.findViewById(R.id.id_require);
		titleRequire.setText(require);
		
		final RelativeLayout content = (RelativeLayout) dialogShareAchivement.findViewById(R.id.id_content);
		final RelativeLayout content1 = (RelativeLayout) dialogShareAchivement.findViewById(R.id.id_bgr_content);
		content.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));
		TextView titleCat = (TextView) dialogShareAchivement.findViewById(R.id.id_title);
		titleCat.setText(title);
		
		ImageView image = (ImageView) dialogShareAchivement.findViewById(R.id.id_img);
		image.setBackgroundResource(img_res);
		TextView nickname = (TextView) dialogShareAchivement.findViewById(R.id.id_message);
		
		RelativeLayout bgr_avatar = (RelativeLayout) dialogShareAchivement.findViewById(R.id.id_bgr_avatar);
		
		// The avatar here is two thirds of the header avatar size.
		final Avatar avatar = new Avatar(mContext, height_bgr_top*2/3, height_bgr_top*2/3);
		RelativeLayout.LayoutParams lpavatar = new RelativeLayout.LayoutParams(
				height_bgr_top*2/3, height_bgr_top*2/3);
		lpavatar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_avatar.addView(avatar, lpavatar);
		
		if (userfacebook != null) {
			if (userfacebook.getId() != null) {
				String txt_bgr_avatar = Constants.url_bgr_avatar + currentUser.getLevel() + ".png";
				avatar.setUrlImageBgr(txt_bgr_avatar);
				avatar.setUrlAvatar("http://graph.facebook.com/" + userfacebook.getId() + "/picture?type=large");
				avatar.setUrlBgrAvatar();
				avatar.setUrlAvatar();
			}
			if (userfacebook.getName()!= null) {
				nickname.setText(userfacebook.getName());
			}
		} else {
			nickname.setText(currentUser.getNickName());
			String txt_bgr_avatar = Constants.url_bgr_avatar
					+ currentUser.getLevel() + ".png";	
			avatar.setUrlImageBgr(txt_bgr_avatar);
			avatar.setUrlAvatar(currentUser.getAvatarUrl());
			avatar.setUrlBgrAvatar();
			avatar.setUrlAvatar();
		}	
		
		Button share = (Button) dialogShareAchivement.findViewById(R.id.id_button_share);
		share.setText(LanguageManager.getInstance().getValue("_T_TITLE_CHIA_SE"));
		// An achievement not yet reached can be viewed but not shared.
		if (enableAchievement) {
			share.setVisibility(View.VISIBLE);
		} else {
			share.setVisibility(View.GONE);
		}
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				iprofile.onClickFacebookAchievement(avatar, content1);
			}
		});
		
		dialogShareAchivement.show();
		dialogShareAchivement
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Once the dialog closes, it releases the drawables of each view it built
						// and clears the static handle.
						if (content != null) {
							
							Utils.unbindDrawablesAView(bgr_avatar);
							Utils.unbindDrawablesAView(image);
							Utils.unbindDrawablesAView(nickname);
							Utils.unbindDrawablesAView(titleCat);
							Utils.unbindDrawablesAView(content1);
							Utils.unbindDrawablesAView(content);
							
							dialogShareAchivement.cancel();
							dialogShareAchivement = null;
						}
					}
				});
	}

	/**
	 * Description: ham an hien view more (delete , rate, share)
	 * */
	public void hidenViewMore(int selector){
		
		// Hides the menu and then runs the chosen entry: 1 more, 2 rate, 3 share dialog (message
		// by today's share count), 4 logout dialog. 0 or any other value only hides it.
		bgr_more_view.setVisibility(View.GONE);
		if(selector == 1){
			iprofile.onClickMore();
		}
		else if(selector == 2){
			iprofile.onClickRateProfile();
		}
		else if(selector == 3){
			if(MainActivity.count_share_per_day < Constants.max_share_per_day){
				// Show share dialog start
				showDialog(LanguageManager.getInstance().getValue("_T_TITLE_SHARE_FACEBOOK"), 3, "");
			}
			else{
				showDialog(LanguageManager.getInstance().getValue("_T_TITLE_SHARE_FACEBOOK_NO_PLUS_HINT"), 3, "");							
			}
		}
		else if(selector == 4){
			showDialog(LanguageManager.getInstance().getValue("_T_TITLE_LOGOUT"), 2, "");
		}
	}

	/**
	 * Description: ham an hien view edit profile
	 * */
	public void hideViewEditProfile(){
		// Hides the panel and closes the keyboard opened for the name field.
		bgr_edit_profile.setVisibility(View.GONE);
		MainActivity.imm.hideSoftInputFromWindow(name.getWindowToken(), 0);

	}

	public void updateHint() {
		if (number_hint != null)
			number_hint.setText("" + MainActivity.hint_times);
	}

	/**
	 * @description show dialog send plus point for current user
	 * */
	public static void showDialog(String message, final int type, final String newNickName) {
		// One confirm dialog for five actions chosen by type: 0 watch an ad for hints, 1 apply the
		// profile change with newNickName, 2 log out, 3 share to Facebook, 4 invite friends.
		// Cancel only closes it for every type. It is static and relies on mContext, delegateAds,
		// iprofile and activity being set beforehand.
		dialog_plus_point = new Dialog(mContext);
		dialog_plus_point.setCanceledOnTouchOutside(true);
		dialog_plus_point.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_plus_point.setContentView(R.layout.layout_dialog_plus_point);
		dialog_plus_point.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		dialog_plus_point.getWindow().getAttributes();

		final RelativeLayout content = (RelativeLayout) dialog_plus_point
				.findViewById(R.id.id_content_dialog_plus_point);
		content.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.scale_up));

		TextView titleCat = (TextView) dialog_plus_point
				.findViewById(R.id.id_title);
		titleCat.setText(LanguageManager.getInstance().getValue(
				"_T_UPDATE_DATA_TITLE"));
		titleCat.setTypeface(null, Typeface.BOLD);

		TextView txtmessage = (TextView) dialog_plus_point
				.findViewById(R.id.id_message);
		txtmessage.setText(message);

		final Button cancel = (Button) dialog_plus_point
				.findViewById(R.id.id_button_cancel);
		cancel.setText(LanguageManager.getInstance().getValue(
				"_T_BUTTON_CANCEL"));
		final Button ok = (Button) dialog_plus_point
				.findViewById(R.id.id_button_ok);
		ok.setText(LanguageManager.getInstance().getValue("_T_BUTTON_OK"));

		dialog_plus_point.show();
		// Any dismissal, by a button or by a touch outside, also clears the pending avatar change
		// flag.
		dialog_plus_point.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
				if (content != null)
					Utils.unbindDrawables(content);
				if (MainActivity.changeProfile) {
					MainActivity.changeProfile = false;
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				if(type == 0){
					dialog_plus_point.dismiss();
				}
				else if(type == 1){
					dialog_plus_point.dismiss();
				}
				else if(type == 2){
					dialog_plus_point.dismiss();
				}
				else if(type == 3){
					dialog_plus_point.dismiss();
				}
				else if(type == 4){
					dialog_plus_point.dismiss();
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				// OK of any type stops MainView's background sound first.
				MainView.releaseSoundBgr();
				if(type == 0){
					// Type 0 turns full-screen ads off, starts the interstitial and hides both
					// plus buttons, this one and MainView's.
					MainActivity.enableAdsFull = 0;


					dialog_plus_point.dismiss();
					MainActivity.showFullScreenToPlusHint = true;
					//show quảng cáo để tặng hint
					delegateAds.onClickForceShowInterstitialAll();
					MainView.btn_plus_hint.setVisibility(View.INVISIBLE);
					btn_plus_point.setVisibility(View.INVISIBLE);

					initiative_click_ads = true;
				}
				else if(type == 1){
					// Type 1 clears the change flag and then calls changeProfile with the typed
					// name and the avatar url kept on MainActivity.
					MainActivity.changeProfile = false;

					//XU LY CHANGE PROFILE
					editAnonymous = 0;
					dialog_plus_point.dismiss();
					activity.changeProfile(newNickName, MainActivity.newAvatarUrl);
				}
				else if(type == 2){
					dialog_plus_point.dismiss();
					// Type 2 closes any open Facebook session and clears its token, then logs out
					// through iprofile and turns auto login off.
					Session session = Session.getActiveSession();
					// no Facebook session when logged in by email or anonymously
					if (session != null) {
						session.closeAndClearTokenInformation();
					}
					iprofile.onClickLogout();
					MainView.autologin = false;
				}
				else if(type == 3){
					dialog_plus_point.dismiss();

					// sharePositive and invitePositive record on MainActivity that the user agreed
					// before the share or invite starts.
					MainActivity.sharePositive = true;
					iprofile.shareFacebookProfile(0);
				}
				else if(type == 4){
					dialog_plus_point.dismiss();

					MainActivity.invitePositive = true;
					iprofile.onClickInviteFriendsUseApp();
				}
			}
		});
	}

	/**
	 * Offers to convert an anonymous account to Facebook or email. Facebook hands over to
	 * iprofile; email opens the email form. Title and button positions depend on the country code
	 * vn or gb, and any other code leaves those margins at 0.
	 */
	private void showDialogConvertAccount(){
		int width_bgr = Device.width * 7 / 8;
		// The box follows a 674 by 824 picture. On 1080 pixels it is 945 wide and 945*824/674 =
		// 1155 high, with square buttons of 945/4 = 236.
		int height_bgr = width_bgr * 824 / 674;


		int width_button = width_bgr / 4;

		RelativeLayout bgrResult = new RelativeLayout(mContext);
		bgrResult.setBackgroundResource(R.drawable.doitk_bgr_ip6);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width_bgr, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bgrResult.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));
		bgrResult.setLayoutParams(lp);

		//Title Text
		TextView titleCat = new TextView(mContext);
		titleCat.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 18));
		titleCat.setTextColor(Color.WHITE);
		titleCat.setGravity(Gravity.CENTER);

		titleCat.setText(LanguageManager.getInstance().getValue("_T_TITLE_CONVERT_ACCOUNT_FB_EMAIL"));

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(width_bgr - width_bgr * 170 / 674, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);

		if(Constants.countrycode.equals("vn")){
			lp1.topMargin = width_bgr / 10;
		}
		else if (Constants.countrycode.equals("gb")) {
			lp1.topMargin = width_bgr / 15;
		}
		bgrResult.addView(titleCat, lp1);

		//Convert to facebook button
		ImageView facebook = new ImageView(mContext);
		facebook.setBackgroundResource(R.drawable.select_button_converttofb);
		RelativeLayout.LayoutParams lp_facebook = new RelativeLayout.LayoutParams(width_button, width_button);
		lp_facebook.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_facebook.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		if(Constants.countrycode.equals("vn")){
			// The buttons sit 350/824 of the height above the bottom for vn and 390/824 for gb;
			// for vn on 1080 pixels that is 1155*350/824 = 490.
			lp_facebook.bottomMargin = height_bgr * 350 / 824; 
		}
		else if (Constants.countrycode.equals("gb")) {
			lp_facebook.bottomMargin = height_bgr * 390 / 824; 
		}

		// The side margin is a third of the width left by the two buttons: (945 - 2*236)/3 = 157
		// on 1080 pixels.
		lp_facebook.leftMargin = (width_bgr - width_button * 2) / 3;
		bgrResult.addView(facebook, lp_facebook);

		//Convert to Email button
		ImageView email = new ImageView(mContext);
		email.setBackgroundResource(R.drawable.select_button_converttoemail);
		RelativeLayout.LayoutParams lp_email = new RelativeLayout.LayoutParams(width_button, width_button);
		lp_email.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_email.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		if(Constants.countrycode.equals("vn")){
			lp_email.bottomMargin = height_bgr * 350 / 824;
		}
		else if (Constants.countrycode.equals("gb")) {
			lp_email.bottomMargin = height_bgr * 390 / 824;
		}

		lp_email.rightMargin = (width_bgr - width_button * 2) / 3;
		bgrResult.addView(email, lp_email);

		//Show Dialog with Facebook button and Email Button
		dialog_convert_account = new Dialog(mContext);
		dialog_convert_account.setCanceledOnTouchOutside(true);
		dialog_convert_account.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_convert_account.setContentView(bgrResult);
		dialog_convert_account.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		WindowManager.LayoutParams lp11 = dialog_convert_account.getWindow().getAttributes();
		lp11.height = height_bgr;
		lp11.width = width_bgr;

		dialog_convert_account.show();

		dialog_convert_account.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();

				if (dialog_convert_account != null) {
					if (bgrResult != null) {
						Utils.unbindDrawables(bgrResult);
					}
					dialog_convert_account.cancel();
					dialog_convert_account = null;
				}

			}
		});

		facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_convert_account.dismiss();
				MainActivity.isConvertAnonymousToFacebook = true;
				iprofile.convertAnonymousToFacebook();
			}
		});
		email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_convert_account.dismiss();
				showDialogConvertToAccountEmail();
			}
		});

	}

	/**
	 * Collects an email, a password and its retype, then checks them in order: each filled,
	 * passwords equal, at least 8 characters, valid email. The first failure shows a toast and
	 * focuses the field. On success it passes the lower-cased email, the password and Utils.md5 of
	 * it to iprofile.convertAnonymousToEmail.
	 */
	private void showDialogConvertToAccountEmail(){
		int width_bgr = Device.width * 7 / 8;
		int width_button = width_bgr / 3;
		int height_button = width_button * 2 / 5;
		int width_edt = width_bgr * 5 / 6;
		// On 1080 pixels the box is 945 wide, the buttons 315 by 126, and the fields 787 by
		// 787*50/231 = 170.
		int height_edt = width_edt * 50 / 231;
		RelativeLayout bgrResult = new RelativeLayout(mContext);
		bgrResult.setBackgroundResource(R.drawable.alert_thachdau);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width_bgr,RelativeLayout.LayoutParams.WRAP_CONTENT);
		bgrResult.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));
		bgrResult.setLayoutParams(lp);

		//Title Text
		TextView titleCat = new TextView(mContext);
		// The id 3002 is the same value as ID_MESSAGE_MAINVIEW.
		titleCat.setId(3002);
		titleCat.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 16));
		titleCat.setTextColor(Color.rgb(255, 204, 0));

		titleCat.setText(LanguageManager.getInstance().getValue(
				"_T_TITLE_NOTE_REGISTER"));
		titleCat.setTypeface(null, Typeface.BOLD);

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.topMargin = width_bgr / 20;
		bgrResult.addView(titleCat, lp1);

		EditText edt_email = new EditText(mContext);
		edt_email.setHint(LanguageManager.getInstance().getValue(
				"_T_HINT_EMAIL"));
		edt_email.setHintTextColor(Color.WHITE);
		edt_email.setTextColor(Color.WHITE);
		edt_email.setBackgroundResource(R.drawable.login_email_bgr);
		// Text sizes in this form use the screen width field, not the box width.
		edt_email.setTextSize(Utils.pixelsToSp(mContext, width / 22));
		edt_email.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		edt_email.setSingleLine();
		edt_email.setFocusableInTouchMode(true);
		edt_email.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp_edt_email = new RelativeLayout.LayoutParams(width_edt, height_edt);
		lp_edt_email.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Fields are stacked from a tenth of the screen height down, each one field height below
		// the last.
		lp_edt_email.topMargin = height / 10;
		bgrResult.addView(edt_email, lp_edt_email);

		EditText edt_password = new EditText(mContext);
		edt_password.setTransformationMethod(new PasswordTransformationMethod());
		edt_password.setHint(LanguageManager.getInstance().getValue(
				"_T_HINT_PASSWORD"));
		edt_password.setHintTextColor(Color.WHITE);
		edt_password.setTextColor(Color.WHITE);
		edt_password.setBackgroundResource(R.drawable.login_email_bgr);
		edt_password.setTextSize(Utils.pixelsToSp(mContext, width / 22));
		edt_password.setFocusableInTouchMode(true);
		edt_password.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp_edt_password = new RelativeLayout.LayoutParams(width_edt, height_edt);
		lp_edt_password.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_edt_password.topMargin = height/10 + height_edt;
		bgrResult.addView(edt_password, lp_edt_password);

		EditText retype_edt_password = new EditText(mContext);
		retype_edt_password.setTransformationMethod(new PasswordTransformationMethod());
		retype_edt_password.setHint(LanguageManager.getInstance().getValue(
				"_T_RETYPE_HINT_PASSWORD"));
		retype_edt_password.setHintTextColor(Color.WHITE);
		retype_edt_password.setTextColor(Color.WHITE);
		retype_edt_password.setBackgroundResource(R.drawable.login_email_bgr);
		retype_edt_password.setTextSize(Utils.pixelsToSp(mContext, width / 22));
		retype_edt_password.setFocusableInTouchMode(true);
		retype_edt_password.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp_retype_edt_password = new RelativeLayout.LayoutParams(width_edt, height_edt);
		lp_retype_edt_password.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_retype_edt_password.topMargin = height/10 + height_edt * 2;
		bgrResult.addView(retype_edt_password, lp_retype_edt_password);

		//Button Cancel
		Button cancel = new Button(mContext);
		cancel.setBackgroundResource(R.drawable.selector_btn_to_play);
		cancel.setTextColor(Color.BLACK);
		cancel.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 17));
		cancel.setText(LanguageManager.getInstance().getValue(
				"_T_BUTTON_CANCEL"));
		RelativeLayout.LayoutParams lp_cancel = new RelativeLayout.LayoutParams(width_button, height_button);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_cancel.bottomMargin = width_bgr / 12;
		lp_cancel.leftMargin = width_bgr / 3 / 4;
		bgrResult.addView(cancel, lp_cancel);

		//Button OK
		Button ok = new Button(mContext);
		ok.setBackgroundResource(R.drawable.selector_btn_to_play);
		ok.setTextColor(Color.BLACK);
		ok.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 17));
		ok.setText(LanguageManager.getInstance().getValue( "_T_BUTTON_OK"));
		RelativeLayout.LayoutParams lp_ok = new RelativeLayout.LayoutParams(width_button, height_button);
		lp_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_ok.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_ok.bottomMargin = width_bgr/12;
		lp_ok.rightMargin = width_bgr / 3 / 4;
		bgrResult.addView(ok, lp_ok);

		//Show dialog fill form register with Email
		dialog_convert_account_to_email = new Dialog(mContext);
		dialog_convert_account_to_email.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_convert_account_to_email.setContentView(bgrResult);
		dialog_convert_account_to_email.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp11 = dialog_convert_account_to_email.getWindow().getAttributes();
		// The window height is set equal to its width.
		lp11.height = width_bgr;
		lp11.width = width_bgr;
		dialog_convert_account_to_email.show();
		dialog_convert_account_to_email.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
				// Releases the form's drawables when the dialog closes.
				if (dialog_convert_account_to_email!= null && bgrResult != null) {
					Utils.unbindDrawables(bgrResult);
					dialog_convert_account_to_email.cancel();
				}

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				dialog_convert_account_to_email.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				if(!Utils.checkInternetConnection(mContext)){
					Utils.showDialogErrorNetwork(mContext);
				}
				else {

					if(edt_email.getText().toString().equals("")){
						Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_TITLE_FILL_EMAIL"), Toast.LENGTH_SHORT).show();
						edt_email.requestFocus();
						MainActivity.imm.showSoftInput(edt_email, 0);

						return;
					}
					if(edt_password.getText().toString().equals("")){
						Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_TITLE_FILL_PASSWORD"), Toast.LENGTH_SHORT).show();
						edt_password.requestFocus();
						MainActivity.imm.showSoftInput(edt_password, 0);

						return;
					}
					if(retype_edt_password.getText().toString().equals("")){
						Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_TITLE_FILL_RETYPE_PASSWORD"), Toast.LENGTH_SHORT).show();
						retype_edt_password.requestFocus();
						MainActivity.imm.showSoftInput(retype_edt_password, 0);

						return;
					}

					if(!edt_password.getText().toString().equals(retype_edt_password.getText().toString())){
						Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_TITLE_NOT_EQUAL_PASSWORD"), Toast.LENGTH_SHORT).show();
						edt_password.requestFocus();
						MainActivity.imm.showSoftInput(edt_password, 0);

						return;
					}

					// The equality check has already passed, so both passwords have the same
					// length and either test decides.
					if(edt_password.getText().toString().length() < 8 
							|| retype_edt_password.getText().toString().length() < 8){
						Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_TITLE_NOT_ENOUGH_CHAR_PASSWORD"), Toast.LENGTH_SHORT).show();
						edt_password.requestFocus();
						MainActivity.imm.showSoftInput(edt_password, 0);

						return;
					}
					// All three fields are known to be filled by now, so only the email format is
					// left to check.
					if(!edt_email.getText().toString().equals("") && !edt_password.getText().toString().equals("")
							&& !retype_edt_password.getText().toString().equals("")){

						boolean check = Utils.isValidEmail(edt_email.getText());
						if(check){
							dialog_convert_account_to_email.dismiss();
							String pass = edt_password.getText().toString();
							// The email is lower-cased before sending; the password goes both as
							// typed and through Utils.md5.
							iprofile.convertAnonymousToEmail(currentUser.getUserId(), edt_email.getText().toString().toLowerCase(), 
									pass, Utils.md5(pass));
						}
						else{
							Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_TITLE_INVALID_EMAIL"), Toast.LENGTH_SHORT).show();
							edt_email.requestFocus();
							MainActivity.imm.showSoftInput(edt_email, 0);
						}

					}
				}
			}
		});


	}

	/**
	 * Description: update point user
	 * */
	public static void updatePointUser() {
		// Adds a fixed 25 points to the static user and its label; for example, 1200 becomes 1225.
		// A stored point that is not an integer makes parseInt throw.
		int score = Integer.parseInt(currentUser.getPoint()) + 25;
		currentUser.setPoint(String.valueOf(score)); 
		String point_str = Utils.formatDecimal(score);
		point.setText(point_str);
	}

	/**
	 * AdapterFriend callback, passed straight to iprofile.
	 */
	@Override
	public void onClickSendMessage(Friend friend) {
		iprofile.onClickSendMessage(friend);
	}

	/**
	 * Called through IInteractFriend after a request succeeds; it reloads the current friends mode
	 * from the first page.
	 */
	@Override
	public void sendRequestSuccess(int typeRequest) {
		switchFriendType();
	}

    /**
     * Closes every dialog, menu, panel and friend popup this screen may have open. Each dialog is
     * checked for null and showing first.
     */
    public void dismissDialogProfile() {
        if (dialog_plus_point != null && dialog_plus_point.isShowing()) {
            dialog_plus_point.dismiss();
        }
        if (dialog_info_room != null && dialog_info_room.isShowing()) {
            dialog_info_room.dismiss();
        }
        if (dialogNotEnoughPoint != null && dialogNotEnoughPoint.isShowing()) {
            dialogNotEnoughPoint.dismiss();
        }
        if (dialog_message != null && dialog_message.isShowing()) {
            dialog_message.dismiss();
        }
        if (dialogShareAchivement != null && dialogShareAchivement.isShowing()) {
            dialogShareAchivement.dismiss();
        }
        if (dialog_convert_account != null && dialog_convert_account.isShowing()) {
            dialog_convert_account.dismiss();
        }
        if (dialog_convert_account_to_email != null && dialog_convert_account_to_email.isShowing()) {
            dialog_convert_account_to_email.dismiss();
        }
        // hidenViewMore(0) only hides the menu and runs no action.
        if (bgr_more_view != null && bgr_more_view.getVisibility() == View.VISIBLE) {
            hidenViewMore(0);
        }
        if (bgr_edit_profile != null && bgr_edit_profile.getVisibility() == View.VISIBLE) {
            hideViewEditProfile();
        }
        if (interactFriend != null) {
            interactFriend.dismissDialogInteractFriend();
        }
    }

    /**
     * Releases the view tree: clears the weak references, unbinds the drawables of the main views,
     * empties the lists and adapters, and removes every child of the root. Afterwards arr_users
     * and the friend lists are null, so the friends code needs initFriendsView before it runs
     * again.
     */
    public void clearWeakReferenceProfileNewView() {
        Log.i("clearWeakReferenceProfileNewView");
        if (wrRoom1 != null) {
            wrRoom1.clear();
            wrRoom1 = null;
        }
        if (wrRoom2 != null) {
            wrRoom2.clear();
            wrRoom2 = null;
        }
        if (wrRoom3 != null) {
            wrRoom3.clear();
            wrRoom3 = null;
        }
        if (wrRoom4 != null) {
            wrRoom4.clear();
            wrRoom4 = null;
        }
        if (wrRoom5 != null) {
            wrRoom5.clear();
            wrRoom5 = null;
        }
        if (wrRoom6 != null) {
            wrRoom6.clear();
            wrRoom6 = null;
        }
        if (wrContainer != null) {
            wrContainer.clear();
            wrContainer = null;
        }
        if (wrMainViewProfile != null) {
            wrMainViewProfile.clear();
            wrMainViewProfile = null;
        }

        Utils.unbindDrawables(bgr_first_line);
        Utils.unbindDrawables(nickname);
        Utils.unbindDrawablesAView(bgr_avatar);
        Utils.unbindDrawablesAView(btn_Achi);
        Utils.unbindDrawablesAView(btn_setting);
        Utils.unbindDrawables(pager);
        Utils.unbindDrawables(pagerAchi);
        Utils.unbindDrawables(mContainer);
        Utils.unbindDrawables(btn_invite_friendfb);
        Utils.unbindDrawablesAView(bgr_bottom);
        Utils.unbindDrawables(text_friends);
        Utils.unbindDrawables(rg_friends);
        Utils.unbindDrawables(bgr_search_pmuser);
        Utils.unbindDrawables(bgr_noresults);
        Utils.unbindDrawables(btn_add_friend);
        Utils.unbindDrawablesAView(friends_list);
        Utils.unbindDrawables(bgr_content_me);
        Utils.unbindDrawables(bgr_more_view);
        Utils.unbindDrawablesAView(bgr_edit_profile);
        Utils.unbindDrawables(bgr_invite_friendfb);
        Utils.unbindDrawablesAView(main);
        Utils.unbindDrawablesAView(view);

        if (arr_users != null) {
            arr_users.clear();
            arr_users = null;
        }
        if (arr_friends != null) {
            arr_friends.clear();
            arr_friends = null;
        }
        if (tmp_arr_friends != null) {
            tmp_arr_friends.clear();
            tmp_arr_friends = null;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter = null;
        }
        if (adapterFriend != null) {
            adapterFriend.notifyDataSetChanged();
            adapterFriend = null;
        }

        // Removing all children last leaves an empty root.
        view.removeAllViews();
    }

    /**
     * Pager adapter that draws one page per achievement group: a row of circles, each with its
     * badge image centred. Tapping a badge opens its share dialog.
     */
    private class MyPagerAdapterAchi extends PagerAdapter {
        Object content;

        public MyPagerAdapterAchi(Object content) {
            this.content = content;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            @SuppressWarnings("unchecked")
            ArrayList<ArrayList<Achievement>> arr_image = ((ArrayList<ArrayList<Achievement>>) content);
            RelativeLayout view = new RelativeLayout(mContext);

            // Pages and circles are one sixth of the width plus a twelfth of that; on 1080 pixels
            // a circle is 195 wide.
            RelativeLayout.LayoutParams lp_view = new RelativeLayout.LayoutParams(width,
                    width / 6 + (width / 6) / 6 / 2);
            container.addView(view, lp_view);

            for (int i = 0; i < arr_image.get(position).size(); i++) {
                RelativeLayout bgr_img = new RelativeLayout(mContext);
                // Circle ids are size*position+i and image ids size*(position+1)+i. With five per
                // group, page 0 has circles 0 to 4 and images 5 to 9; page 1 has circles 5 to 9
                // and images 10 to 14.
                bgr_img.setId(arr_image.get(position).size() * position + i);
                bgr_img.setBackgroundResource(R.drawable.circle_achivement);

                RelativeLayout.LayoutParams lp_bgr_img = new RelativeLayout.LayoutParams(width / 6
                        + (width / 6) / 6 / 2, width / 6 + (width / 6) / 6 / 2);
                // Circle i starts after i circle widths plus i+1 gaps of (width/6)/12; on 1080
                // pixels circle 2 starts at 2*195 + 3*180/6/2 = 435.
                lp_bgr_img.leftMargin = (width / 6 + (width / 6) / 6 / 2) * i + (i + 1)
                        * (width / 6) / 6 / 2;
                view.addView(bgr_img, lp_bgr_img);

                ImageView img = new ImageView(mContext);
                img.setId(arr_image.get(position).size() * (position + 1) + i);
                img.setBackgroundResource(arr_image.get(position).get(i).getResourceImage());
                RelativeLayout.LayoutParams lp_img = new RelativeLayout.LayoutParams(width / 6,
                        width / 6);
                lp_img.addRule(RelativeLayout.CENTER_IN_PARENT);
                bgr_img.addView(img, lp_img);

                // Values are copied into final locals so that each listener keeps its own badge.
                final String title = arr_image.get(position).get(i).getTitleAchievement();
                final int img_res = arr_image.get(position).get(i).getResourceImage();
                final String require = arr_image.get(position).get(i).getRequireAchievement();
                final boolean enable = arr_image.get(position).get(i).getEnableAchievement();
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.playSoundButton(R.raw.button_3, mContext);
                        showDialogShareAchivement(title, img_res, require, enable);
                    }
                });
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Counts the groups. The cast only serves to read size, so the element type does not
            // affect the result.
            @SuppressWarnings("unchecked")
            ArrayList<ArrayList<Integer>> arr_image = ((ArrayList<ArrayList<Integer>>) content);
            return arr_image.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Room pager adapter. Each page is a full-width frame with the room image centred at three
     * quarters of the width. The image id is its position, which the tap handler uses to pick the
     * room.
     */
    private class MyPagerAdapter extends PagerAdapter {
        Object content;

        public MyPagerAdapter(Object content) {
            this.content = content;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RelativeLayout bgr_view = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams lp_bgr_view = new RelativeLayout.LayoutParams(width,
                    width * 3 / 4 * 1073 / 1008);

            container.addView(bgr_view, lp_bgr_view);

            int[] arr_image = (int[]) content;
            ImageView view = new ImageView(mContext);
            // Weak references to the room images, one per position 0 to 5.
            if (position == 0) {
                wrRoom1 = new WeakReference<ImageView>(view);
            } else if (position == 1) {
                wrRoom2 = new WeakReference<ImageView>(view);
            } else if (position == 2) {
                wrRoom3 = new WeakReference<ImageView>(view);
            } else if (position == 3) {
                wrRoom4 = new WeakReference<ImageView>(view);
            } else if (position == 4) {
                wrRoom5 = new WeakReference<ImageView>(view);
            } else if (position == 5) {
                wrRoom6 = new WeakReference<ImageView>(view);
            }
            // The id is the room index the tap handler switches on.
            view.setId(position);
            view.setBackgroundResource(arr_image[position]);
            RelativeLayout.LayoutParams lp_view = new RelativeLayout.LayoutParams(width * 3 / 4,
                    width * 3 / 4 * 1073 / 1008);
            lp_view.addRule(RelativeLayout.CENTER_HORIZONTAL);
            view.setLayoutParams(lp_view);

            bgr_view.addView(view);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // khong cho click nhieu lan
                    if (onClickRoom) {
                        // Cleared on the first tap and set back only on paths that stay on this
                        // screen, such as no network or too few points. When a waiting screen
                        // shows or a room starts, this code leaves it false.
                        onClickRoom = false;
                        // Points are parsed at tap time from the static user, before the
                        // waiting-screen check.
                        int point = Integer.parseInt(currentUser.getPoint());
                        Utils.playSoundButton(R.raw.button_3, mContext);

                        // A waiting screen replaces the room start for this tap.
                        boolean isShowWaittingScreen = checkShowWaittingScreen();

                        if (!isShowWaittingScreen) {
                            switch (v.getId()) {
                                case 0:
                                    if (!Utils.checkInternetConnection(mContext)) {
                                        Utils.showDialogErrorNetwork(mContext);
                                        onClickRoom = true;
                                        break;
                                    }
                                    // Entry thresholds passed to playOnline: amateur 50,
                                    // professional 100, perfect 300 points.
                                    type_room = "amateur";
                                    playOnline(point, 50);
                                    break;
                                case 1:
                                    if (!Utils.checkInternetConnection(mContext)) {
                                        Utils.showDialogErrorNetwork(mContext);
                                        onClickRoom = true;
                                        break;
                                    }
                                    // The challenge room needs at least 25 points. Below that, the
                                    // dialog offers an ad only when an interstitial is ready, and
                                    // otherwise only a close button.
                                    if (Integer.parseInt(MainActivity.currentUser.getPoint()) < 25) {

                                        boolean isInterstitialAdAvailable = MediationAdHelper
                                                .getInstance().isInterstitialAdAvailable(0,
                                                        true);

                                        String titleDialog = null;
                                        if (isInterstitialAdAvailable) {
                                            titleDialog = LanguageManager.getInstance()
                                                    .getValue(
                                                            "_T_TITLE_DIALOG_NOT_ENOUGH_POINT_CHALLENGE_HAS_ADS");
                                            showDialogNotEnoughPoint(
                                                    1,
                                                    LanguageManager.getInstance().getValue(
                                                            "_T_UPDATE_DATA_TITLE"),
                                                    titleDialog);
                                        } else {
                                            titleDialog = LanguageManager.getInstance()
                                                    .getValue(
                                                            "_T_TITLE_DIALOG_NOT_ENOUGH_POINT_CHALLENGE_NO_ADS");
                                            showDialogNotEnoughPoint(
                                                    0,
                                                    LanguageManager.getInstance().getValue(
                                                            "_T_UPDATE_DATA_TITLE"),
                                                    titleDialog);
                                        }

                                        onClickRoom = true;
                                        break;
                                    }

                                    type_room = "challenge";
                                    challenge();
                                    break;
                                case 2:
                                    if (!Utils.checkInternetConnection(mContext)) {
                                        Utils.showDialogErrorNetwork(mContext);
                                        onClickRoom = true;
                                        break;
                                    }
                                    type_room = "professional";
                                    playOnline(point, 100);

                                    break;
                                case 3:
                                    if (!Utils.checkInternetConnection(mContext)) {
                                        Utils.showDialogErrorNetwork(mContext);
                                        onClickRoom = true;
                                        break;
                                    }
                                    type_room = "perfect";
                                    playOnline(point, 300);
                                    break;
                                case 4:
                                    if (!Utils.checkInternetConnection(mContext)) {
                                        Utils.showDialogErrorNetwork(mContext);
                                        onClickRoom = true;
                                        break;
                                    }
                                    // Training and endless mode also need the network, and they
                                    // record on MainActivity that they were started from this
                                    // screen.
                                    MainActivity.clickTrainningFromProfile = true;
                                    iprofile.onClickChoiOfflineProfile();
                                    break;
                                case 5:
                                    if (!Utils.checkInternetConnection(mContext)) {
                                        Utils.showDialogErrorNetwork(mContext);
                                        onClickRoom = true;
                                        break;
                                    }
                                    MainActivity.clickEndlessModeFromProfile = true;
                                    iprofile.onClickEndlessModeProfile();
                                    break;
                            }
                        }
                    }
                }
            });

            return bgr_view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            int[] arr_image = (int[]) content;
            return arr_image.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Fetches the current user from the server in the background and copies each field present in
     * the reply onto both the static currentUser and MainActivity.currentUser. On success,
     * onPostExecute redraws through updateInfo and passes the unread message count if the reply
     * had one.
     */
    public class UpdateCurrentUser extends AsyncTask<Void, Void, Void> {

        private String numberpm = null;
        JSONObject jobj, jsonUser;
        private boolean success = false;

        @Override
        protected Void doInBackground(Void... params) {
            // A null or non-String result leaves success false, so nothing is redrawn.
            Object obj = ConnectionManager.getInfomationCurrentUser(currentUser.getUserId(),
                    Device.IsDevelopment);

            if (obj != null && obj instanceof String) {
                try {

                    String str = (String) obj;
                    // The reply is Base64 text holding UTF-8 JSON. Only a Result of Success fills
                    // the user.
                    byte[] result = Base64.decode(str, Base64.DEFAULT);
                    String str1 = new String(result, "UTF-8");
                    jobj = new JSONObject(str1);

                    if (jobj.has("Result")) {
                        String resultDownloadCategory = jobj.getString("Result");
                        if (resultDownloadCategory.equals("Success")) {
                            success = true;
                            if (jobj.has("User")) {
                                JSONArray jsonArray = jobj.getJSONArray("User");

                                // Each entry of the User array is applied in order, so with
                                // several entries the later ones win.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonUser = jsonArray.getJSONObject(i);

                                    if (jsonUser.has("NickName")) {
                                        String str_nickname = jsonUser.getString("NickName");
                                        if (str_nickname != null) {
                                            currentUser.setNickName(str_nickname);
                                            MainActivity.currentUser.setNickName(str_nickname);
                                        }
                                    }

                                    if (jsonUser.has("AvatarUrl")) {
                                        String avatar_url = jsonUser.getString("AvatarUrl");
                                        if (avatar_url != null) {
                                            currentUser.setAvatarUrl(avatar_url);
                                            MainActivity.currentUser.setAvatarUrl(avatar_url);
                                        }
                                    }

                                    if (jsonUser.has("MatchWin")) {
                                        String matchWin = jsonUser.getString("MatchWin");
                                        if (matchWin != null) {
                                            // A MatchWin that is not an integer throws, and the
                                            // catch ends parsing. Later fields stay unchanged
                                            // while success is already true.
                                            currentUser.setMatchWin(Integer.parseInt(matchWin));
                                            MainActivity.currentUser.setMatchWin(Integer
                                                    .parseInt(matchWin));
                                        }
                                    }

                                    if (jsonUser.has("MatchLose")) {
                                        String matchLose = jsonUser.getString("MatchLose");
                                        if (matchLose != null) {
                                            currentUser.setMatchLose(Integer.parseInt(matchLose));
                                            MainActivity.currentUser.setMatchLose(Integer
                                                    .parseInt(matchLose));
                                        }
                                    }

                                    if (jsonUser.has("Point")) {
                                        String str_point = jsonUser.getString("Point");
                                        if (str_point != null) {
                                            currentUser.setPoint(str_point);
                                            MainActivity.currentUser.setPoint(str_point);
                                        }
                                    }

                                    if (jsonUser.has("NumberRequest")) {
                                        String numberRequest = jsonUser.getString("NumberRequest");
                                        if (numberRequest != null) {
                                            currentUser.setNumberRequest(numberRequest);
                                            MainActivity.currentUser.setNumberRequest(numberRequest);
                                        }
                                    }

                                    if (jsonUser.has("ScoreEndless")) {
                                        String score_endless = jsonUser.getString("ScoreEndless");
                                        if (score_endless != null) {
                                            currentUser.setScoreEndlessMode(Integer
                                                    .parseInt(score_endless));
                                            MainActivity.currentUser.setScoreEndlessMode(Integer
                                                    .parseInt(score_endless));
                                        }
                                    }

                                    if (jsonUser.has("TotalTimeEndLess")) {
                                        String total_time_endless = jsonUser
                                                .getString("TotalTimeEndLess");
                                        if (total_time_endless != null) {
                                            currentUser.setTotalTimeEndlessMode(Long
                                                    .parseLong(total_time_endless));
                                            MainActivity.currentUser.setTotalTimeEndlessMode(Long
                                                    .parseLong(total_time_endless));
                                        }
                                    }

                                    if (jsonUser.has("Level")) {
                                        String level = jsonUser.getString("Level");
                                        if (level != null) {
                                            currentUser.setLevel(Integer.parseInt(level));
                                            MainActivity.currentUser.setLevel(Integer
                                                    .parseInt(level));
                                        }
                                    }

                                    if (jsonUser.has("ExpPoint")) {
                                        String expPoint = jsonUser.getString("ExpPoint");
                                        if (expPoint != null) {
                                            currentUser.setExpPoint(Long.parseLong(expPoint));
                                            MainActivity.currentUser.setExpPoint(Long
                                                    .parseLong(expPoint));
                                        }
                                    }

                                    if (jsonUser.has("NumberPM")) {
                                        String numberPM = jsonUser.getString("NumberPM");
                                        if (numberPM != null) {
                                            // Kept as text; updateInfo parses it.
                                            numberpm = numberPM;
                                        }
                                    }
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // success is set as soon as Result is Success, even if a later field failed to parse.
            if (success && currentUser != null) {
                updateInfo(numberpm);
            }
            jobj = null;
            jsonUser = null;
        }
    }

    // params[0]: friend id, request type, answer (types 0 and 3 only), list position
    private class SendRequestTask extends AsyncTask<ArrayList<String>, Void, Void> {
	/**
	 * Answers a pending request. It first gets a hash key from the server, passes it through
	 * Base64 and Utils.getKeyHash, and sends the request with the resulting bytes. A Success reply
	 * sets check_refresh. Then, in REQUEST mode, the row leaves both lists, and the request count
	 * drops by one in any mode.
	 */
	Object responseGetHashKey;
	JSONObject jobj;
	String position;
	boolean check_refresh = false;

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    // A progress dialog stays up until onPostExecute releases it.
	    Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
	}

	@Override
	protected Void doInBackground(ArrayList<String>... params) {
	    String friendId = params[0].get(0);
	    String type = params[0].get(1);
	    int int_type = Integer.parseInt(type);
	    String answer = null;
	    // Only types 0 and 3 carry an answer, and for them the position is at index 3.
	    if (int_type == 0 || int_type == 3) {
		answer = params[0].get(2);
	    }
	    position = params[0].get(3);
	    responseGetHashKey = ConnectionManager.getHashKey(
		    MainActivity.currentUser.getUserId(), String.valueOf(Constants.GAME_ID), Constants.HASHKEY_MORE_FRIENDS);
	    if (responseGetHashKey != null) {
		try {
		    byte[] data = Base64.decode((String) responseGetHashKey,
			    Base64.DEFAULT);
		    String text = new String(data, "UTF-8");
		    jobj = new JSONObject(text);
		    if (jobj.has("Result")
			    && jobj.getString("Result").equals("Success")
			    && jobj.has("HashKey")) {
			String hashKey = jobj.getString("HashKey");
			// The server's hash key is Base64-encoded and passed through Utils.getKeyHash; the
			// resulting bytes go with the request.
			byte[] byte_hashKey = Utils.getKeyHash(
				Base64.encodeToString(hashKey.getBytes(),
					Base64.DEFAULT), "HASH_SECRET_PLACEHOLDER");
			Object object = ConnectionManager.sendRequest(
				MainActivity.currentUser.getUserId(), friendId,
				int_type, answer, byte_hashKey);
			if (object instanceof String) {
			    String result = (String) object;
			    byte[] get_result = Base64.decode(result,
				    Base64.DEFAULT);
			    String result1 = new String(get_result, "UTF-8");
			    jobj = new JSONObject(result1);
			    if (jobj.has("Result")
				    && jobj.getString("Result").equals("Success")) {
				check_refresh = true;
			    }
			}
		    }
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	    return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	    super.onPostExecute(result);
	    Utils.releaseProgressDialog();
	    if (check_refresh) {
		if (getFriendType() == FRIEND_TYPE.REQUEST) {
		    // Removes the first row in arr_friends with the same friend id as the tapped row, then
		    // removes the tapped row from tmp_arr_friends by position, keeping the two lists in
		    // step.
		    for (int i = 0; i < arr_friends.size(); i++) {
			if (arr_friends
				.get(i)
				.getFriendId()
				.equals(tmp_arr_friends.get(
					Integer.parseInt(position))
					.getFriendId())) {
			    arr_friends.remove(i);
			    break;
			}
		    }
		    if (tmp_arr_friends.size() != 0) {
			tmp_arr_friends.remove(Integer.parseInt(position));
			adapterFriend.notifyDataSetChanged();
			Toast.makeText(mContext,
				LanguageManager.getInstance().getValue("_T_MESSAGE_CHANGE_PROFILE_SUCCESSFUL"),
				Toast.LENGTH_SHORT).show();
		    }
		}
		// The request count goes down on any Success; for example, 3 requests and 2 messages
		// become 2 requests and a badge of 4.
		numRequest--;
		int numberMessage = numRequest + numPM;
		if (numberMessage > 0) {
		    number_request.setVisibility(View.VISIBLE);
		    number_request.setText("" + numberMessage);
		} else {
		    number_request.setVisibility(View.GONE);
		}
		if(getProfileType()==PROFILE_TYPE.FRIENDS){
		    updateNumberReq(numRequest);
		}
	    }
	    responseGetHashKey = null;
	    jobj = null;
	}
    }

    private class SendRequestAddFriendTask extends AsyncTask<ArrayList<String>, Void, Void> {
	/**
	 * Sends a friend request (type 1) with the same hash key exchange as SendRequestTask, but with
	 * no answer.
	 */
	Object responseGetHashKey;
	JSONObject jobj;
	String position;
	int int_type;
	boolean check_refresh = false;

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
	}

	@Override
	protected Void doInBackground(ArrayList<String>... params) {
	    String friendId = params[0].get(0);
	    String type = params[0].get(1);
	    int_type = Integer.parseInt(type);
	    // With no answer in the list, the position sits at index 2.
	    position = params[0].get(2);
	    responseGetHashKey = ConnectionManager.getHashKey(
		    MainActivity.currentUser.getUserId(), String.valueOf(Constants.GAME_ID), Constants.HASHKEY_MORE_FRIENDS);
	    if (responseGetHashKey != null) {
		try {
		    byte[] data = Base64.decode((String) responseGetHashKey,
			    Base64.DEFAULT);
		    String text = new String(data, "UTF-8");
		    jobj = new JSONObject(text);
		    if (jobj.has("Result")
			    && jobj.getString("Result").equals("Success")
			    && jobj.has("HashKey")) {
			String hashKey = jobj.getString("HashKey");
			byte[] byte_hashKey = Utils.getKeyHash(
				Base64.encodeToString(hashKey.getBytes(),
					Base64.DEFAULT), "HASH_SECRET_PLACEHOLDER");
			Object object = ConnectionManager.sendRequest(
				MainActivity.currentUser.getUserId(), friendId,
				int_type, null, byte_hashKey);
			if (object instanceof String) {
			    String result = (String) object;
			    byte[] get_result = Base64.decode(result,
				    Base64.DEFAULT);
			    String result1 = new String(get_result, "UTF-8");
			    jobj = new JSONObject(result1);
			    if (jobj.has("Result")
				    && jobj.getString("Result").equals("Success")) {
				check_refresh = true;
			    }
			}
		    }
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	    return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	    super.onPostExecute(result);
	    Utils.releaseProgressDialog();
	    if (check_refresh) {
	    }
	    responseGetHashKey = null;
	    jobj = null;
	}
    }

    private class SendRequestCancelFriendTask extends AsyncTask<ArrayList<String>, Void, Void> {
	/**
	 * Removes a friend (type 0, answer 0) with the same hash key exchange. On Success in
	 * FRIENDLIST mode, the row leaves both lists.
	 */
	Object responseGetHashKey;
	JSONObject jobj;
	String position;
	int int_type;
	boolean check_refresh = false;

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
	}

	@Override
	protected Void doInBackground(ArrayList<String>... params) {
	    String friendId = params[0].get(0);
	    String type = params[0].get(1);
	    int_type = Integer.parseInt(type);
	    String answer = null;
	    if (int_type == 0 || int_type == 3) {
		answer = params[0].get(2);
	    }
	    position = params[0].get(3);
	    responseGetHashKey = ConnectionManager.getHashKey(
		    MainActivity.currentUser.getUserId(), String.valueOf(Constants.GAME_ID), Constants.HASHKEY_MORE_FRIENDS);
	    if (responseGetHashKey != null) {
		try {
		    byte[] data = Base64.decode((String) responseGetHashKey,
			    Base64.DEFAULT);
		    String text = new String(data, "UTF-8");
		    jobj = new JSONObject(text);
		    if (jobj.has("Result")
			    && jobj.getString("Result").equals("Success")
			    && jobj.has("HashKey")) {
			String hashKey = jobj.getString("HashKey");
			byte[] byte_hashKey = Utils.getKeyHash(
				Base64.encodeToString(hashKey.getBytes(),
					Base64.DEFAULT), "HASH_SECRET_PLACEHOLDER");
			Object object = ConnectionManager.sendRequest(
				MainActivity.currentUser.getUserId(), friendId,
				int_type, answer, byte_hashKey);
			if (object instanceof String) {
			    String result = (String) object;
			    byte[] get_result = Base64.decode(result,
				    Base64.DEFAULT);
			    String result1 = new String(get_result, "UTF-8");
			    jobj = new JSONObject(result1);
			    if (jobj.has("Result")
				    && jobj.getString("Result").equals("Success")) {
				check_refresh = true;
			    }
			}
		    }
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	    return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	    super.onPostExecute(result);
	    Utils.releaseProgressDialog();
	    if (check_refresh) {
		// Rows are removed only if the user is still in FRIENDLIST when the reply arrives.
		if (getFriendType() == FRIEND_TYPE.FRIENDLIST) {
		    for (int i = 0; i < arr_friends.size(); i++) {
			if (arr_friends
				.get(i)
				.getFriendId()
				.equals(tmp_arr_friends.get(
					Integer.parseInt(position))
					.getFriendId())) {
			    arr_friends.remove(i);
			    break;
			}
		    }
		    if (tmp_arr_friends.size() != 0) {
			tmp_arr_friends.remove(Integer.parseInt(position));
			adapterFriend.notifyDataSetChanged();
			Toast.makeText(mContext,
				LanguageManager.getInstance().getValue("_T_MESSAGE_CHANGE_PROFILE_SUCCESSFUL"),
				Toast.LENGTH_SHORT).show();
		    }
		}
	    }
	    responseGetHashKey = null;
	    jobj = null;
	}
    }

    /**
     * Loads one page of friends (0) or friend requests (1) into arr_friends, length_load_message
     * rows from start_load_message. Both switch locks are held while it runs. onPostExecute copies
     * the new rows to the list, updates the request badge and shows or hides the add-friend
     * button.
     */
    private class GetFriendsTask extends
	    AsyncTask<Integer, Void, Void> {
	/**
	 * Size of arr_friends before this page, so updateListViewRequestAndFriends copies only the new
	 * rows.
	 */
	int oldSize = 0;

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    enableSwitchProfileType = false;
	    enableSwitchFriendType = false;
	    if (!refresh) {
		Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
	    }

	}

	@Override
	protected Void doInBackground(Integer... params) {
	    int type = params[0];
	    // Read on the background thread; ConnectionManager fills the shared arr_friends list in
	    // place.
	    oldSize = arr_friends.size();
	    if (type == 0) {
		ConnectionManager.getFriends(arr_friends,
			MainActivity.currentUser.getUserId(),
			start_load_message, length_load_message);
	    } else if (type == 1) {
		ConnectionManager.getRequest(arr_friends,
			MainActivity.currentUser.getUserId(),
			start_load_message, length_load_message);
	    }
	    return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	    super.onPostExecute(result);
	    Utils.releaseProgressDialog();
	    if (getFriendType() == FRIEND_TYPE.FRIENDLIST || getFriendType() == FRIEND_TYPE.REQUEST) {
		updateListViewRequestAndFriends(oldSize);
	    }
	    if (getFriendType() == FRIEND_TYPE.REQUEST) {
		if (arr_friends != null && arr_friends.size() != 0) {
		    // In REQUEST mode the count becomes the number of requests loaded so far; an empty
		    // list leaves the count as it was.
		    updateNumberRequest(arr_friends.size());
		}
	    }
	    // In FRIENDLIST the add-friend button slides in from the bottom when it was hidden; in
	    // REQUEST it is hidden.
	    if (friendType == FRIEND_TYPE.FRIENDLIST) {
		if(btn_add_friend.getVisibility() == View.GONE){
		    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom);
		    btn_add_friend.setVisibility(View.VISIBLE);
		    anim.setAnimationListener(new Animation.AnimationListener() {

			    @Override
			    public void onAnimationStart(Animation arg0) {

			    }

			    @Override
			    public void onAnimationRepeat(Animation arg0) {

			    }

			    @Override
			    public void onAnimationEnd(Animation arg0) {

			    }
			});
		    btn_add_friend.startAnimation(anim);
		}
	    } else if (friendType == FRIEND_TYPE.REQUEST) {
		btn_add_friend.setVisibility(View.GONE);
	    }
	    // Both locks are released at the end of every load, whatever the result.
	    enableSwitchProfileType = true;
	    enableSwitchFriendType = true;
	}
    }

    /**
     * Loads one page of chat conversations from the server, saves each user and last message to
     * the local database, and shows them. If the server gives no reply or no usable RecentPM list,
     * it shows the database page instead. It holds loading and the switch lock from onPreExecute
     * to onPostExecute.
     */
    public class LoadUsersAsyn extends AsyncTask<ArrayList<String>, Void, Void> {

        String GameId;
        String UserId;
        String Start;
        String Length;
        String IsDevelopment;

        Object response;
        String responseSendPMfromGS;
        String resultSendPM;
        String reasonSendPM;
        /**
         * Collects this page on the background thread; onPostExecute moves it into arr_users on
         * the UI thread.
         */
        ArrayList<PMUsers> tmp_arr_users = new ArrayList<PMUsers>();
        boolean received = false;
        ArrayList<String> arrparams = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loading = true;
            enableSwitchFriendType = false;

            // showProgress is cleared after the first use, so later pages load without the dialog
            // until a reset sets it again.
            if (showProgress) {
                showProgress = false;
                Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
            }
        }

        @Override
        protected Void doInBackground(ArrayList<String>... arg0) {

            // Parameters by position: game id, user id, start, length, development flag.
            arrparams = arg0[0];
            GameId = arg0[0].get(0);
            UserId = arg0[0].get(1);
            Start = arg0[0].get(2);
            Length = arg0[0].get(3);
            IsDevelopment = arg0[0].get(4);

            response = ConnectionManager.getPMUser(GameId, UserId, Start, Length, IsDevelopment);

            if (response != null) {

                try {
                    responseSendPMfromGS = (String) response;

                    byte[] data = Base64.decode(responseSendPMfromGS, Base64.DEFAULT);
                    String text = new String(data, "UTF-8");
                    JSONObject jobj = new JSONObject(text);

                    // Both Result and Reason must be present, or getString throws and the page is
                    // dropped.
                    resultSendPM = jobj.getString("Result");
                    reasonSendPM = jobj.getString("Reason");

                    PMUsers user = null;
                    JSONObject messageObj = null;

                    if (resultSendPM.equals("Success") && jobj.has("RecentPM")) {

                        received = true;

                        JSONArray messages = jobj.getJSONArray("RecentPM");

                        for (int i = 0; i < messages.length(); i++) {

                            messageObj = messages.getJSONObject(i);
                            user = new PMUsers();

                            if (messageObj.has("UserId")) {
                                String userId = messageObj.getString("UserId");
                                if (userId != null)
                                    user.setUserId(userId);
                            }

                            if (messageObj.has("NickName")) {
                                String nickname = messageObj.getString("NickName");
                                if (nickname != null)
                                    user.setNickName(nickname);
                            }

                            if (messageObj.has("AvatarUrl")) {
                                String avatar = messageObj.getString("AvatarUrl");
                                if (avatar != null)
                                    user.setAvatarUrl(avatar);
                            }

                            if (messageObj.has("Level")) {
                                String level = messageObj.getString("Level");
                                if (level != null)
                                    user.setLevel(level);
                            }

                            if (messageObj.has("Point")) {
                                String point = messageObj.getString("Point");
                                user.setPoint(point);
                            }

                            Message message = new Message();

                            if (messageObj.has("FromUserId")) {
                                String fromUserId = messageObj.getString("FromUserId");
                                if (fromUserId != null) {
                                    user.setFromUserId(fromUserId);
                                    message.setFromUserId(fromUserId);
                                }
                            }

                            if (messageObj.has("ToUserId")) {
                                String toUserId = messageObj.getString("ToUserId");
                                if (toUserId != null) {
                                    user.setToUserId(toUserId);
                                    message.setToUserId(toUserId);
                                }
                            }

                            if (messageObj.has("Content")) {
                                String content = messageObj.getString("Content");
                                if (content != null) {
                                    user.setContent(content);
                                    message.setMessage(content);
                                }
                            }

                            if (messageObj.has("Time")) {
                                String time = messageObj.getString("Time");
                                if (time != null) {
                                    user.setTime(time);
                                    message.setTime(time);
                                }
                            }

                            if (messageObj.has("NumberPM")) {
                                int numberPM = messageObj.getInt("NumberPM");
                                user.setNumberPM(numberPM);

                                // A NumberPM of 0 marks the stored message as read; any other
                                // count marks it unread.
                                if (numberPM == 0)
                                    message.setReaded(1);
                                else
                                    message.setReaded(0);
                            }

                            if (user != null) {
                                tmp_arr_users.add(user);
                                // Each user and message is written to the database from the
                                // background thread.
                                if (activity.getDatabase() != null)
                                    activity.getDatabase().insertPMUser(user);
                            }

                            if (message != null && activity.getDatabase() != null)
                                activity.getDatabase().insertMessage(message);

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            Utils.releaseProgressDialog();
            if (response != null) {
                if (received) {

                    // A first page (loadPMUser false) empties the list and drops its adapter.
                    if (!loadPMUser) {

                        if (arr_users != null) {
                            arr_users.clear();
                            arr_users = null;
                            arr_users = new ArrayList<PMUsers>();
                        }

                        if (adapterPMUser != null) {
                            adapterPMUser.clear();
                            adapterPMUser = null;
                        }

                        loadingusers = true;
                        previousTotalUser = 0;

                    }

                    loadPMUser = true;

                    // Drop the entries that were loaded from the local database
                    if (arr_users.size() != 0) {
                        // Removes users_database.size() rows from the front, stopping early if the
                        // list empties; the database page was put there by getUsersFromDatabase.
                        int j = 0;
                        for (int i = 0; i < users_database.size() && arr_users.size() != 0; i++) {
                            arr_users.remove(j);
                        }
                    }
                    users_database.clear();

                    // New server rows go to the end of arr_users, after the earlier pages.
                    for (int i = 0; i < tmp_arr_users.size(); i++) {
                        PMUsers user = new PMUsers();
                        user.setFromUserId(tmp_arr_users.get(i).getFromUserId());
                        user.setToUserId(tmp_arr_users.get(i).getToUserId());
                        user.setContent(tmp_arr_users.get(i).getContent());
                        user.setTime(tmp_arr_users.get(i).getTime());
                        user.setNumberPM(tmp_arr_users.get(i).getNumberPM());
                        user.setUserId(tmp_arr_users.get(i).getUserId());
                        user.setNickName(tmp_arr_users.get(i).getNickName());
                        user.setAvatarUrl(tmp_arr_users.get(i).getAvatarUrl());
                        user.setLevel(tmp_arr_users.get(i).getLevel());
                        user.setPoint(tmp_arr_users.get(i).getPoint());
                        arr_users.add(tmp_arr_users.get(i));
                    }

                    if (adapterPMUser == null) {

                        adapterPMUser = new AdapterPMUser(mContext, 0, arr_users, width);

                        friends_list.setAdapter(adapterPMUser);

                    } else
                        adapterPMUser.notifyDataSetChanged();

                } else
                    getUsersFromDatabase();
            } else
                getUsersFromDatabase();

            // The lock and the loading flag are released whatever the outcome.
            enableSwitchFriendType = true;
            loading = false;
            response = null;
            responseSendPMfromGS = null;
            resultSendPM = null;
            reasonSendPM = null;
            GameId = null;
            UserId = null;
            Start = null;
            Length = null;
            IsDevelopment = null;

            tmp_arr_users.clear();
            tmp_arr_users = null;

            // Any leftover no-results panel from a search is hidden once chat rows are loaded.
            if (bgr_noresults.getVisibility() == View.VISIBLE)
                bgr_noresults.setVisibility(View.GONE);
        }

    }

    /**
     * Deletes every message between the current user and the chosen user on the server, using the
     * fixed arguments shown. On Success it deletes them from the local database too, removes the
     * row from the list and lowers the unread counts when that row had exactly one unread message.
     */
    public class DeleteMessageAsyn extends
            AsyncTask<ArrayList<PMUsers>, Void, Void> {

        Object response;
        String result;
        String reason;
        boolean deleteSuccess = false;
        int arr_size = 0;
        PMUsers pmuser = new PMUsers();
        String fromUserId;
        String toUserId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
        }

        @Override
        protected Void doInBackground(ArrayList<PMUsers>... arg0) {

            try {

                pmuser = arg0[0].get(0);
                fromUserId = MainActivity.currentUser.getUserId();
                toUserId = arg0[0].get(0).getUserId();
                // The delete call runs on the background thread; a null response leaves
                // deleteSuccess false and shows an error toast.
                response = ConnectionManager.deleteMessage(fromUserId, toUserId, "-1", "-1", 2, Device.IsDevelopment);

                if (response != null) {

                    try {
                        byte[] data = Base64.decode((String) response,
                                Base64.DEFAULT);
                        String text = new String(data, "UTF-8");
                        JSONObject jobj = new JSONObject(text);

                        result = jobj.getString("Result");
                        reason = jobj.getString("Reason");

                        if (result.equals("Success"))
                            deleteSuccess = true;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * delete tat ca cac tin nhan giua 2 thang
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            Utils.releaseProgressDialog();
            if (deleteSuccess) {
                if (activity.getDatabase() != null)
                    activity.getDatabase().deleteMessage(-1L, -1L, fromUserId, toUserId);

                // Removed by object: the row is the same PMUsers instance taken from arr_users at
                // the long press.
                arr_users.remove(pmuser);

                adapterPMUser.notifyDataSetChanged();

                // Only a row with exactly one unread message changes the counts; for example, 3
                // unread over 2 requests becomes 2 unread and a badge of 4.
                if (pmuser.getNumberPM() == 1) {

                    numPM = numPM - 1;
                    updateNumberPM(numPM);
                    int numberMessage = numRequest + numPM;

                    if (numberMessage != 0) {
                        // Update so tin nhan tren bar menu
                        number_request.setVisibility(View.VISIBLE);
                        number_request.setText(numberMessage + "");
                    } else
                        // xoa so tin nhan tren bar menu
                        number_request.setVisibility(View.GONE);
                }

                if (activity != null)
                    activity.hideHand();

                // The row's fields are cleared once the list no longer holds it.
                pmuser.setPoint(null);
                pmuser.setUserId(null);
                pmuser.setAvatarUrl(null);
                pmuser.setContent(null);
                pmuser.setFromUserId(null);
                pmuser.setNickName(null);
                pmuser.setToUserId(null);
                pmuser.setLevel(null);
                pmuser.setTime(null);
                pmuser = null;
            } else
                Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_LOGIN"), Toast.LENGTH_SHORT).show();

            response = null;
            reason = null;
            fromUserId = null;
            toUserId = null;
        }
    }

    /**
     * Searches users by the typed text on the server, one page from start_load_message, and shows
     * them as chat rows with no message. Its own arr_friends field hides the outer one, so the
     * friends list is untouched. An empty result shows the no-results panel.
     */
    private class SearchTask extends AsyncTask<String, Void, Void> {

        ArrayList<Friend> arr_friends = new ArrayList<Friend>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (loadPMUser) {
                if (arr_users != null) {
                    arr_users.clear();
                    arr_users = null;
                    arr_users = new ArrayList<PMUsers>();
                }
                if (adapterPMUser != null) {
                    adapterPMUser.clear();
                    adapterPMUser = null;
                }

                loadingusers = true;
                previousTotalUser = 0;
            }

            // false marks arr_users as search results; a LoadUsersAsyn that finishes afterwards
            // empties the list first.
            loadPMUser = false;
        }

        @Override
        protected Void doInBackground(String... params) {

            arr_friends = ConnectionManager.searchFriends(MainActivity.currentUser.getUserId(), params[0], true, true, start_load_message, length_load_message);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // If a chat load set loadPMUser back to true in the meantime, this result is dropped.
            if (!loadPMUser) {
                if (arr_friends != null) {
                    if (arr_friends.size() != 0) {
                        bgr_noresults.setVisibility(View.GONE);
                        for (int i = 0; i < arr_friends.size(); i++) {
                            PMUsers user = new PMUsers();
                            user.setAvatarUrl(arr_friends.get(i).getAvatarUrl());
                            // Level is a number on Friend and text on PMUsers.
                            user.setLevel(arr_friends.get(i).getLevel() + "");
                            user.setNickName(arr_friends.get(i).getNickName());
                            user.setUserId(arr_friends.get(i).getFriendId());
                            user.setPoint(arr_friends.get(i).getPoint());

                            arr_users.add(user);
                        }

                        if (adapterPMUser == null) {
                            adapterPMUser = new AdapterPMUser(mContext, 0,
                                    arr_users, width);
                            friends_list.setAdapter(adapterPMUser);
                        } else
                            adapterPMUser.notifyDataSetChanged();
                    } else {

                        if (bgr_noresults.getVisibility() == View.GONE)
                            Log.i("show noresult");
                        // A search with no users shows the panel; a null result changes nothing.
                        bgr_noresults.setVisibility(View.VISIBLE);

                    }
                }
            }
        }
    }

    /**
     * Loads the next page when the user scrolls near the end of the list. Paging starts only once
     * a full page of length_load_message rows is held. loadingusers gates requests: it opens when
     * the row count grows past previousTotalUser and closes as the next page is requested.
     */
    private class EndlessScrollListener implements AbsListView.OnScrollListener {

        /**
         * The next page is asked for when the last visible row is within three rows of the end.
         */
        private int visibleThreshold = 3;

        public EndlessScrollListener() {
        }

        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (getFriendType() == FRIEND_TYPE.CHAT) {
                int currentTotalUser = arr_users.size();

                // Fewer rows than one page means the server had no more, so nothing is requested.
                if (currentTotalUser >= length_load_message) {
                    if (loadingusers) {
                        if (currentTotalUser > previousTotalUser) {
                            if (currentTotalUser != 0) {
                                loadingusers = false;
                                previousTotalUser = currentTotalUser;
                            }
                        }
                    }
                    // Example: 10 rows with 6 visible from row 1 gives 10 - 6 = 4 <= 1 + 3, so the
                    // next request starts at the old offset plus 10.
                    if (!loadingusers && (currentTotalUser - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        if (currentTotalUser != 0) {
                            loadingusers = true;
                            start_load_message = start_load_message
                                    + length_load_message;
                            refresh = true;

                            // During a search, later pages come from SearchTask with the current
                            // text; otherwise they come from LoadUsersAsyn.
                            if (!enableSearch) {

                                ArrayList<String> params = new ArrayList<String>();
                                params.add(String.valueOf(2));
                                params.add(MainActivity.currentUser.getUserId());
                                params.add(String.valueOf(start_load_message));
                                params.add(String.valueOf(length_load_message));
                                params.add(Device.IsDevelopment);

                                if (Device.apiLevel >= 11)
                                    new LoadUsersAsyn().executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR, params);
                                else
                                    new LoadUsersAsyn().execute(params);

                            } else {
                                Log.i("new SearchTask() 1");
                                if (Device.apiLevel >= 11)
                                    new SearchTask().executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR,
                                            txt_search_pmuser.getText().toString());
                                else
                                    new SearchTask().execute(txt_search_pmuser.getText().toString());
                            }

                        }
                    }
                }
            } else {
                // Friends and requests page the same way on tmp_arr_friends, with GetFriendsTask
                // type 0 or 1.
                int currentTotalUser = tmp_arr_friends.size();

                if (currentTotalUser >= length_load_message) {
                    if (loadingusers) {
                        if (currentTotalUser > previousTotalUser) {
                            if (currentTotalUser != 0) {
                                loadingusers = false;
                                previousTotalUser = currentTotalUser;
                            }
                        }
                    }
                    if (!loadingusers && (currentTotalUser - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        if (currentTotalUser != 0) {
                            loadingusers = true;
                            start_load_message += length_load_message;
                            refresh = true;
                            if (getFriendType() == FRIEND_TYPE.FRIENDLIST) {
                                if (Device.apiLevel >= 11)
                                    new GetFriendsTask().executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR, 0);
                                else
                                    new GetFriendsTask().execute(0);
                            } else {
                                if (Device.apiLevel >= 11)
                                    new GetFriendsTask().executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR, 1);
                                else
                                    new GetFriendsTask().execute(1);
                            }
                        }
                    }
                }
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView arg0, int arg1) {
        }

    }
        
}
