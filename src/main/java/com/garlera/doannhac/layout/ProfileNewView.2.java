package com.garlera.doannhac.layout;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterFriend;
import com.garlera.doannhac.adapter.AdapterPMUser;
import com.garlera.doannhac.adapter.PagerContainer;
import com.garlera.doannhac.data.Achievement;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.data.PMUsers;
import com.garlera.doannhac.data.User;
import com.garlera.doannhac.interfaces.IFriend;
import com.garlera.doannhac.interfaces.IInteractFriend;
import com.garlera.doannhac.utils.CirclePageIndicator;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Log;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

public class ProfileNewView extends Fragment implements View.OnClickListener, IFriend,
		IInteractFriend, ActionBar.TabListener {

	private static Context mContext;
	private int width; // width of current screen

	public static User currentUser;

	private PagerContainer mContainer;
	private ViewPager pager;
	PagerAdapter adapter;

	private PagerContainer mContainerAchi;
	private ViewPager pagerAchi;
	PagerAdapter adapterAchi;

	public ImageView btn_info;
	private RelativeLayout bgr_invite_friendfb;
	public ImageView btn_invite_friendfb;

	public RelativeLayout bgr_content_play;
	public RelativeLayout bgr_content_friends;
	public RelativeLayout bgr_content_me;

	/** Constants */
	public static enum FRIEND_TYPE {
		CHAT, FRIENDLIST, REQUEST
	}
	private FRIEND_TYPE friendType;

	private boolean enableSwitchFriendType = true;

	private InteractFriend interactFriend;

	/** View */
	// Top Bar
	public RelativeLayout topbar;
	public TextView text_friends;
	public TextView txt_number_pm;
	public TextView txt_number_request;

	// Radio Group
	private RadioGroup rg_friends;

	private RadioButton rb_chat;
	private RadioButton rb_friendlist;
	private RadioButton rb_request;

	// List Friends
	private ListView friends_list;

	// Top Search
	public RelativeLayout bgr_search_pmuser;
	private AutoCompleteTextView txt_search_pmuser;
	private Button btn_clear_search_pmuser;

	// No Results for Search
	public RelativeLayout bgr_noresults;
	private TextView btn_cancel_search;

	// Add Friends
	private Button btn_add_friend;

	/** Variable */
	// Bộ data cho Message
	private ArrayList<Friend> arr_friends = null;
	private ArrayList<Friend> tmp_arr_friends = null;

	ArrayList<ArrayList<Achievement>> achivements = null;

	// Index bắt đầu load vào cũng như ở Message
	private int start_load_message = 0;
	// Số lượng user mỗi lần load
	private int length_load_message = 10;
	// số message hiển thị trước
	private int previousTotalUser = 0;
	// Biến đánh dấu kiểm tra có phải là mode load data từ server ko ?
	private boolean loadPMUser = false;
	// Show Progress khi lần đầu điện thoại
	private boolean showProgress = true;

	private boolean loading = false;
	private boolean loadingusers = true;

	private boolean refresh = false;
    /** for Achievements */
    public TextView txt_danh_dieu;
    private ProgressBar progress;
    public TextView txtWinMatch;
    public TextView txtLoseMatch;

	/** Constants for Search */
	private boolean enableSearch = false;

    private Handler mHandlerSearchTask = new Handler();
	private Runnable Enabler;

	private AdapterPMUser adapterPMUser;
	private ArrayList<PMUsers> arr_users = new ArrayList<PMUsers>();
	private ArrayList<PMUsers> users_database = new ArrayList<PMUsers>();

	private AdapterFriend adapterFriend;
	private WeakReference<PagerContainer> wrContainer;
	private WeakReference<PagerContainer> wrContainerAchi;

	/**
	 * Needs width, topbar and bgr_content_play set first. The pager and indicator sizes are
	 * derived from width.
	 */
	private void initPlayView() {
		RelativeLayout content_play = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.layout_profile_play, bgr_content_play, false);
		bgr_content_play.addView(content_play);

		mContainer = (PagerContainer) content_play.findViewById(R.id.pagercontainer);
		wrContainer = new WeakReference<PagerContainer>(mContainer);

		RelativeLayout.LayoutParams lp_mContainer = new RelativeLayout.LayoutParams(width,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// topbar needs a view id, or this BELOW rule has nothing to refer to.
		lp_mContainer.addRule(RelativeLayout.BELOW, topbar.getId());
		mContainer.setLayoutParams(lp_mContainer);

		pager = (ViewPager) mContainer.findViewById(R.id.viewpager);
		pager.setOnClickListener(null);

		FrameLayout.LayoutParams lp_pager = new FrameLayout.LayoutParams(width,
				(width * 3 / 4) * 1073 / 1008);
		pager.setLayoutParams(lp_pager);

		int IMAGES[] = { R.drawable.room_nghiepdu, R.drawable.room_thachdau,
				R.drawable.room_chuyennghiep, R.drawable.room_dinhcao, R.drawable.room_luyentap,
				R.drawable.room_sieucap };

		adapter = new MyPagerAdapter(IMAGES);
		pager.setAdapter(adapter);
		// A limit equal to the page count keeps every room page alive, so swiping never rebuilds
		// one.
		pager.setOffscreenPageLimit(adapter.getCount());

		Random r = new Random();
		// The bound 6 matches the six entries of IMAGES, so the index is always a valid page (0 to
		// 5). Change it together with the array.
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
		// Same expression as the pager height, so the indicator starts right at the pager's bottom
		// edge (862 for a width of 1080).
		lp_indicator.topMargin = (width * 3 / 4) * 1073 / 1008;
		indicator.setLayoutParams(lp_indicator);
		indicator.setViewPager(pager);

		// Set Xoay Room người chơi
		pager.setClipChildren(false);
	}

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
		friends_list.setOnItemClickListener(FriendClick);
		friends_list.setOnScrollListener(new EndlessScrollListener());
		friends_list
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						// Long press only acts in chat mode. arg2 is used directly as an index
						// into arr_users, so this list has to match the rows the list shows.
						if (friendType == FRIEND_TYPE.CHAT) {
							Vibrator v = (Vibrator) mContext
									.getSystemService(Context.VIBRATOR_SERVICE);
							// Short 50 ms vibration to confirm the long press.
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
			// Sets the cursor drawable through a private TextView field. If the field is missing
			// or cannot be set, the exception is ignored and the default cursor stays.
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(txt_search_pmuser, R.drawable.cursor_search_pmuser);
		} catch (Exception e) {

		}

		// Hide Keyboard
		txt_search_pmuser.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					txt_search_pmuser.dismissDropDown();
					MainActivity.imm.hideSoftInputFromWindow(txt_search_pmuser.getWindowToken(), 0);
				}
				// Returning false lets the default handling of the editor action run after the
				// dropdown and keyboard are closed.
				return false;
			}
		});

		// Change search name
		txt_search_pmuser.addTextChangedListener(new TextWatcher() {

			// This callback uses btn_clear_search_pmuser and bgr_noresults, which are only
			// assigned further down. It works because text changes happen after this method
			// returns.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Debounce: every non-empty change drops the pending search and schedules a new
				// one, so only a pause of one second after the last keystroke runs a search.
				// Without a connection, the pending search is still dropped and the error dialog
				// shows again on each keystroke.
				if (!s.toString().equals("")) {
					btn_clear_search_pmuser.setVisibility(View.VISIBLE);

					// Cancel Handler
					if (Enabler != null) {
						mHandlerSearchTask.removeCallbacks(Enabler);
					}

					// Check Network
					if (!Utils.checkInternetConnection(mContext)) {
						Utils.showDialogErrorNetwork(mContext);
						return;
					}

					enableSearch = true;
					searchTask();
				} else {
					if (bgr_noresults.getVisibility() == View.VISIBLE) {
						bgr_noresults.setVisibility(View.GONE);
					}

					btn_clear_search_pmuser.setVisibility(View.GONE);
					// Clearing the text only resets the paging start. It does not reload the list.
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
					// Setting empty text also fires the text watcher's empty branch, which hides
					// this button and resets the paging start.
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
				// Ignored while a load is running or when no search was started. The flag is
				// cleared first, so a second tap does nothing.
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

				// This only runs when enableSwitchFriendType is true. It sets the flag to false,
				// so later refreshes are skipped until the flag is set back.
				refreshFriendList();
			}
		});

		bgr_noresults = (RelativeLayout) content_friends.findViewById(R.id.id_bgr_noresult_search);
		bgr_noresults.setVisibility(View.GONE);

		// Button Add Friend
		btn_add_friend = (Button) content_friends.findViewById(R.id.id_btn_addfriends);
		btn_add_friend.setOnClickListener(this);
	}

	/**
	 * Drawables are unbound before the views are removed. The lists and adapters are set to null,
	 * so any later use must rebuild them first.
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

		// Closes any open friend dialog before the reference is dropped.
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

		FrameLayout.LayoutParams lp_pagerAchi = new FrameLayout.LayoutParams(width, (width / 6)
				+ (width / 6 / 6 / 2));
		pagerAchi.setLayoutParams(lp_pagerAchi);
		pagerAchi.setOnClickListener(null);

		// for Achievement data
		getDataForAchivement(achivements);

		adapterAchi = new MyPagerAdapterAchi(achivements);
		pagerAchi.setAdapter(adapterAchi);
		pagerAchi.setOffscreenPageLimit(adapterAchi.getCount());

		CirclePageIndicator indicatorAchi = (CirclePageIndicator) mContainerAchi
				.findViewById(R.id.circleindicator_achivement);

		FrameLayout.LayoutParams lp_indicatorAchi = new FrameLayout.LayoutParams(width,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// For a width of 1080 this is 180 + 36 = 216, which places the indicator 21 pixels below
		// the 195-pixel pager.
		lp_indicatorAchi.topMargin = (width / 6) + (width / 30);
		indicatorAchi.setLayoutParams(lp_indicatorAchi);
		indicatorAchi.setViewPager(pagerAchi);

		indicatorAchi.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Only pages 0 to 2 have a title; on any other page the previous title stays.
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
		// Win percentage truncated to an int, e.g. 7 wins and 3 losses give 70. With no matches it
		// is 0f / 0f = NaN, and Java casts NaN to 0. currentUser must be set before this view is
		// built.
		progress.setProgress((int) ((float) currentUser.getMatchWin()
				/ (float) (currentUser.getMatchWin() + currentUser.getMatchLose()) * 100));

		txtWinMatch = (TextView) itemLayout.findViewById(R.id.textViewWin);
		txtWinMatch.setText(currentUser.getMatchWin() + "");

		txtLoseMatch = (TextView) itemLayout.findViewById(R.id.textViewLose);
		txtLoseMatch.setText(currentUser.getMatchLose() + "");
	}

	/**
	 * Unbinds and removes the Me views and drops the achievement data. initMeView creates a fresh
	 * list the next time it runs.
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
     * Reloads the first page from the start. It resets paging and leaves search mode (loadPMUser
     * false) before building the request.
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

            // executeOnExecutor exists only from API 11. Since API 13 a plain execute runs tasks
            // one at a time, so the thread pool lets this load run alongside other tasks.
            if (Device.apiLevel >= 11) {
                new LoadUsersAsyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            } else {
                new LoadUsersAsyn().execute(params);
            }
        }
    }

	/**
	 * Replaces Enabler with a new runnable that runs after one second. Callers remove the previous
	 * one before calling, so only the latest is pending. The search text is read when the runnable
	 * runs, not when it is posted.
	 */
	private void searchTask() {
        Enabler = new Runnable() {
			@Override
			public void run() {
				loadPMUser = true;

				refresh = false;

				/** Mode Load Data State = Load comment -> set lại begin = 0
				 * và loadPMUser = true
				 */
				loadingusers = true;
				start_load_message = 0;
				previousTotalUser = 0;

				Log.i("new SearchTask() 2");

				// Same API 11 split as the friend list load.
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

    private void showDialogInfoFriend(Friend friend) {
		// Dismiss Dialog
		if (interactFriend != null) {
			interactFriend.dismissDialogInteractFriend();
			interactFriend = null;
		}

		interactFriend = new InteractFriend(mContext, friend, this, true);
	}

}
