/*
 * Shows a screen listing online users the player can challenge, with "all" and "friends" tabs and
 * a search mode. In list mode, switchGroupOnlineType asks the IChallengeView callback for a list.
 * The results come back through updateWhoIsOnline, which rebuilds the adapter. In search mode,
 * typing schedules a SearchTask one second after the last change. Its pages of ten users go to the
 * same updateWhoIsOnline, and EndlessScrollListener appends further pages. The list, adapter, mode
 * flag, view and instance are static and shared by every callback. newInstance must run before the
 * view is created, and the fragment must attach to a MainActivity.
 */
package com.garlera.doannhac.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterUsersOnline;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.interfaces.IAvatarChallengeView;
import com.garlera.doannhac.interfaces.IChallengeView;
import com.garlera.doannhac.interfaces.IChatAndStatusFriend;
import com.garlera.doannhac.utils.ConnectionManager;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Log;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.util.ArrayList;

public class ChallengeView extends Fragment implements View.OnClickListener, IAvatarChallengeView, IChatAndStatusFriend {
	
	/**
	 * Chooses which request switchGroupOnlineType sends and which type code (0 for ALL, 1 for
	 * FRIEND) a pull-to-refresh or sendRequestSuccess passes to
	 * MainActivity.sendCommandWhoIsOnline.
	 */
	public static enum GROUP_ONLINE_TYPE{ALL,FRIEND}
	public static int index_current_category = -1;
	
	/* ID */
	private static final int RL_HEADER_CHALLENGE_ID = 3200;
	/**
	 * Fixed IDs given to views built in code, so onClick and the radio listener can switch on them
	 * and RelativeLayout rules can refer to them, as the search field does with RIGHT_OF the back
	 * button.
	 */
	private static final int BTN_BACK_CHALLENGE_ID = 3201;
	private static final int BTN_SEARCH_CHALLENGE_ID = 3202;
	private static final int BTN_CANCEL_CHALLENGE_ID = 3214;
	private static final int ID_RIVAL_LIST = 3210;
	private static final int ID_RB_ALL = 3211;
	private static final int ID_RB_FRIENDS = 3212;
	private static final int ID_BTN_REFRESH = 3213;
	/* Variables */
	private static int enableSearchMode = 0; // OFF MODE SEARCH - PRESS BTN SEARCH TO SET VALUE 1
	/**
	 * Backing list shared by the adapter, the item click handler and the scroll listener. Resets
	 * swap in a fresh list rather than reuse the old one, and clearWRChallengeView sets it to
	 * null. enableSearchMode above is 0 for list mode and 1 for search mode.
	 */
	private static ArrayList<Friend> arr_friends = null;
	static boolean focus = false;
	static int leftmargin = 0;
	/* GUI */
	private GROUP_ONLINE_TYPE group_online_type;
	/**
	 * Set by newInstance; onCreateView builds the UI only when it is non-null, and the enter
	 * animation loads data only when it is non-null.
	 */
	private static ChallengeView instance = null;
	/**
	 * Static callback that serves the list requests and the back and chat clicks; it is stored by
	 * newInstance before any fragment lifecycle method runs.
	 */
	private static IChallengeView iChallenge = null; 
	/**
	 * Assigned in onAttach and used as the context for every view and dialog built here.
	 */
	private static Context mContext = null;
	public static ViewGroup view;
	private static int width;
	private static int height;
	public static RelativeLayout main;
	private RelativeLayout rlHeader_challenge;
	private int height_header;
	private Button btnBack;
	private Button btnSearch;
	private Button btnCancel;
	private AutoCompleteTextView textSearch;
	private ImageView clearbtn;
	private TextView tvTitle;
	private RadioGroup rgType;
	private RadioButton rbAll;
	private RadioButton rbFriends;
	/**
	 * Static, like the adapter below, so the scroll listener and async callbacks reach the list
	 * through the class rather than through a fragment instance.
	 */
	public static PullToRefreshListView rivals_list;
	static AdapterUsersOnline adapter;
	/**
	 * Overlay with a refresh button and a "no user online" text; it is shown in list mode when a
	 * result comes back empty.
	 */
	private static RelativeLayout bgr_refresh;
	/* LOAD MESSAGES */
	private int start_load_message = 0;
	/**
	 * Paging state for search results. start_load_message is the offset and length_load_message
	 * the page size sent to the server, so after the first page the next request starts at 10.
	 * previousTotalUser and loadingusers keep the scroll listener from requesting the same page
	 * twice. refresh tells updateWhoIsOnline to append rather than replace.
	 */
	private int length_load_message = 10;
	private int previousTotalUser = 0;
	private boolean loadingusers = true;
	private boolean refresh = false;
	/* Default */
	private Handler mHandlerSearchTask = new Handler();
	private Runnable Enabler;
	private SearchTask taskSearch = null;
	private ChallengeDialog challengeDialog;
	private ChatAndStatusFriend chatAndStatusFriend;
	/**
	 * Set by clearWRChallengeView; afterwards list-mode results no longer create an adapter for
	 * the torn-down view.
	 */
	private boolean clearView = false;
	
	public GROUP_ONLINE_TYPE getGroupOnlineType(){
		return group_online_type;
	}
	
	public void setGroupOnlineType(GROUP_ONLINE_TYPE type){
		group_online_type = type;
	}

	
	/**
	 * Only a MainActivity host is accepted; any other activity makes attachment fail with a
	 * NullPointerException before super.onAttach runs.
	 */
	@Override
	public void onAttach(Activity activity) {		
		if(activity instanceof MainActivity){
			mContext = activity;
		}else{
			throw new NullPointerException("mContext null...........");
		}
		super.onAttach(activity);
	}
	
	/**
	 * Stores the new fragment and its callback in static fields, so a second call replaces both
	 * for the whole class.
	 */
	public static Fragment newInstance(IChallengeView iCha) {
		instance = new ChallengeView();
		iChallenge = iCha;
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The UI is built only after newInstance has set instance. enableSearchMode is reset before
		// initUI, so a new view always starts in list mode.
		if (instance != null) {
			
			// Every size in initUI is a fraction of these screen dimensions.
			width = Device.width;
			height = Device.height;
			
			view = (ViewGroup) inflater.inflate(R.layout.fragment_challenge, null);
			main = (RelativeLayout) view.findViewById(R.id.main_challenge);
			main.setBackgroundResource(R.drawable.chondoithu_bgr_ip6);
						
			// The list survives from an earlier instance unless clearWRChallengeView has set it to
			// null.
			if (arr_friends == null) {
				arr_friends = new ArrayList<Friend>();
			}
			
			enableSearchMode = 0;
			initUI();
			
		}

		return view;
	}
		
	/**
	 * On Honeycomb and later, loads nextAnim when the superclass gives no animation. The view is
	 * drawn on a hardware layer while the animation runs. When an enter animation ends, the ALL
	 * group is requested and only then is the radio listener installed. Tab taps before that point
	 * therefore do nothing, and the first request waits for the transition to finish.
	 */
	@Override
	public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
		
		Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

			if (animation == null && nextAnim != 0) {
				
				animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
				
			} 
			
			if (animation != null) {
				
				getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
				animation.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationEnd(Animation animation) {
						try {
							// getView() returns null once the fragment's view is gone, so the
							// layer reset is guarded in case the animation ends after teardown.
							getView().setLayerType(View.LAYER_TYPE_NONE, null);
						} catch (Exception e) {
							e.printStackTrace();
						}	
						
						if(enter && instance != null){
							
							setGroupOnlineType(GROUP_ONLINE_TYPE.ALL);
							switchGroupOnlineType();
							
							rgType.setOnCheckedChangeListener(new OnCheckedChangeListener() {
								
								@Override
								public void onCheckedChanged(RadioGroup group, int checkedId) {
									
									Utils.playSoundButton(R.raw.button_3, mContext);
									
									// checkedId is the ID given to each radio button in initUI.
									switch (checkedId) {
										case ID_RB_ALL:
											setGroupOnlineType(GROUP_ONLINE_TYPE.ALL);
											switchGroupOnlineType();
											break;
										case ID_RB_FRIENDS:
											setGroupOnlineType(GROUP_ONLINE_TYPE.FRIEND);
											switchGroupOnlineType();
											break;
										default:
											break;
									}
									
								}
							});
						}
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) { }
					
					@Override
					public void onAnimationStart(Animation animation) { }
				});
			}
		}
		return animation;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		

	}	
	
	/**
	 * Highlights the chosen tab in yellow and sets the other to -1, which is opaque white. It then
	 * shows a progress dialog and asks the callback for that group; updateWhoIsOnline releases the
	 * dialog. If no type has been set yet, nothing happens.
	 */
	private void switchGroupOnlineType(){
		
		if(group_online_type == GROUP_ONLINE_TYPE.ALL){
			rbAll.setTextColor(Color.rgb(255, 202, 0));
			rbFriends.setTextColor(-1);
			Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
			iChallenge.requestChallengerAll();
		}else if(group_online_type == GROUP_ONLINE_TYPE.FRIEND){
			rbAll.setTextColor(-1);
			rbFriends.setTextColor(Color.rgb(255, 202, 0));
			Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
			iChallenge.requestChallengerFriends();			
		}
	}
	
	/**
	 * Builds the header, tabs, list and empty-state overlay in code on top of the inflated layout,
	 * so main, width and height must already be set. The header is height/11 tall and its buttons
	 * three quarters of that. With a height of 1920 the header is 174 and the buttons are 130.
	 */
	private void initUI() {
		
		/* Header Layout */
		height_header = height / 11;
		rlHeader_challenge = new RelativeLayout(mContext);
		rlHeader_challenge.setId(RL_HEADER_CHALLENGE_ID);
		RelativeLayout.LayoutParams lpRlHeader = new RelativeLayout.LayoutParams(width, height_header);
		rlHeader_challenge.setLayoutParams(lpRlHeader);
		main.addView(rlHeader_challenge);
		
		    /* Button Back */
		    btnBack = new Button(mContext);
		    btnBack.bringToFront();
		    btnBack.setId(BTN_BACK_CHALLENGE_ID);
		    btnBack.setBackgroundResource(R.drawable.selected_back_btn);
			btnBack.setOnClickListener(this);
			RelativeLayout.LayoutParams lpBtnBack = new RelativeLayout.LayoutParams(height_header * 3 / 4, height_header * 3 / 4);
			lpBtnBack.addRule(RelativeLayout.CENTER_VERTICAL);
			btnBack.setLayoutParams(lpBtnBack);
			rlHeader_challenge.addView(btnBack);
			
			/* Tv Title */
			tvTitle = new TextView(mContext);
			tvTitle.bringToFront();
			// The title size is width/17 pixels, converted to sp so the text scales with the
			// screen rather than the font setting.
			tvTitle.setTextSize(Utils.pixelsToSp(mContext, width / 17));
			tvTitle.setTypeface(null, Typeface.BOLD);
			tvTitle.setTextColor(-1); // White
			tvTitle.setText(LanguageManager.getInstance().getValue("_T_TITLE_CHON_DOI_THU"));
			tvTitle.setGravity(Gravity.CENTER);
			tvTitle.setSingleLine(true);
	        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
			RelativeLayout.LayoutParams lpTvTitle = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpTvTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
			lpTvTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
			tvTitle.setLayoutParams(lpTvTitle);
			rlHeader_challenge.addView(tvTitle);
			
			/* Button Search */
			btnSearch = new Button(mContext);
			btnSearch.bringToFront();
			btnSearch.setId(BTN_SEARCH_CHALLENGE_ID);
			btnSearch.setBackgroundResource(R.drawable.selected_btn_search_challenge);			
			btnSearch.setOnClickListener(this);
			RelativeLayout.LayoutParams lpBtnSearch = new RelativeLayout.LayoutParams(height_header * 3 / 4, height_header * 3 / 4);
			lpBtnSearch.addRule(RelativeLayout.CENTER_VERTICAL);
			lpBtnSearch.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btnSearch.setLayoutParams(lpBtnSearch);
			rlHeader_challenge.addView(btnSearch);
			
			/* Button Cancel */
			btnCancel = new Button(mContext);
			// The Cancel button starts hidden and appears in the same right-hand slot as the
			// search button once search mode opens.
			btnCancel.setVisibility(View.GONE);
		    btnCancel.bringToFront();
		    btnCancel.setId(BTN_CANCEL_CHALLENGE_ID);
		    btnCancel.setText(LanguageManager.getInstance().getValue("_T_BUTTON_CANCEL_CHALLENGE"));
		    btnCancel.setTextSize(Utils.pixelsToSp(mContext, width / 25));
		    btnCancel.setTextColor(Color.rgb(255, 202, 0));
			btnCancel.setPadding(0, 0, 0, 0);
			btnCancel.setBackgroundResource(R.drawable.transparency);
			btnCancel.setOnClickListener(this);
			RelativeLayout.LayoutParams lpBtnCancel = new RelativeLayout.LayoutParams(height_header, height_header * 3 / 4);
			lpBtnCancel.addRule(RelativeLayout.CENTER_VERTICAL);
			lpBtnCancel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			btnCancel.setLayoutParams(lpBtnCancel);
			rlHeader_challenge.addView(btnCancel);
			
			/* Edittext Search */
			textSearch = new AutoCompleteTextView(mContext);
			textSearch.setVisibility(View.GONE);
			textSearch.setBackgroundResource(R.drawable.bgr_search_challenge);
			textSearch.getBackground().setAlpha(210);
			textSearch.setHint(LanguageManager.getInstance().getValue("_T_TITLE_HINT_SEARCH"));
			// A threshold of 1 lets suggestions appear after the first character.
			textSearch.setThreshold(1);
			textSearch.setSingleLine();
			textSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
			textSearch.setTextColor(Color.WHITE);
			textSearch.setTextSize(Utils.pixelsToSp(mContext, Device.width / 22));
			// The wide right padding keeps typed text from running under the clear button placed
			// over the field.
			textSearch.setPadding(width / 28, 0, width / 9, 0);			
			// Leaves one header-height on each side for the back and cancel buttons. With a width
			// of 1080 and a header of 174 the field is 732 wide.
			RelativeLayout.LayoutParams textSearchLP = new RelativeLayout.LayoutParams(width - height_header - height_header, height / 12);
			textSearchLP.addRule(RelativeLayout.CENTER_IN_PARENT);
			textSearchLP.addRule(RelativeLayout.RIGHT_OF, BTN_BACK_CHALLENGE_ID);
			rlHeader_challenge.addView(textSearch, textSearchLP);
			
			/* Clear Button */
			clearbtn = new ImageView(mContext);
			clearbtn.setBackgroundResource(R.drawable.clear_btn);
			clearbtn.setVisibility(View.GONE);
			RelativeLayout.LayoutParams clearbtnLP = new RelativeLayout.LayoutParams(width / 15, width / 15);
			// Places the clear button inside the right end of the search field, left of Cancel.
			// With a width of 1080 and a header of 174 the margin is 29 + 217 = 246.
			clearbtnLP.rightMargin = width / 37 + (height_header * 5 / 4);
			clearbtnLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			clearbtnLP.addRule(RelativeLayout.CENTER_VERTICAL);			
			rlHeader_challenge.addView(clearbtn, clearbtnLP);	
			// Acts only when there is text. Clearing the text also fires onTextChanged with an
			// empty string, which starts no search, and the keyboard is shown again for new input.
			clearbtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!textSearch.getText().toString().equals("")){
						textSearch.setText("");
						clearbtn.setVisibility(View.GONE);
						MainActivity.imm.showSoftInput(textSearch, InputMethodManager.SHOW_IMPLICIT);
					}
				}
			});
					
		/* RadioGroup Type */
		rgType = (RadioGroup) main.findViewById(R.id.radioGroupTypeChallenge);		
		rgType.setOrientation(RadioGroup.HORIZONTAL);
		rgType.setBackgroundResource(R.drawable.bgr_radiobutton_challenge_focus);
		rgType.setGravity(Gravity.CENTER);
		rgType.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams lprgRankType = new RelativeLayout.LayoutParams(width / 2, height_header * 2 / 3);
		lprgRankType.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lprgRankType.addRule(RelativeLayout.BELOW, rlHeader_challenge.getId());
		rgType.setLayoutParams(lprgRankType);
		
			/* RadioButton All */
			rbAll = new RadioButton(mContext);
			rbAll.setId(ID_RB_ALL);
			rbAll.setText(LanguageManager.getInstance().getValue("_T_TITLE_RADIOBUTTON_ALL"));
			rbAll.setTypeface(null, Typeface.BOLD);
			rbAll.setTextColor(-1);
			rbAll.setTextSize(Utils.pixelsToSp(mContext, Device.width / 23));
			rbAll.setGravity(Gravity.CENTER);
			// An empty drawable hides the radio circle, so the two buttons look like tabs.
			rbAll.setButtonDrawable(new BitmapDrawable());
			rbAll.setPadding(0, 0, 0, 0);
			RelativeLayout.LayoutParams lprbAll = new RelativeLayout.LayoutParams(width / 4, height_header * 2 / 3);
			lprbAll.setMargins(0, 0, width / 30, 0);
			rbAll.setLayoutParams(lprbAll);
			rgType.addView(rbAll);
			
			/* Vertical Divider */
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, getResources().getDisplayMetrics());
			int spacing = (int) px;
			View v = new View(mContext);
			v.setLayoutParams(new RadioGroup.LayoutParams(spacing, LayoutParams.MATCH_PARENT));
			v.setBackgroundResource(R.drawable.divider_radiobutton_challenge);
			rgType.addView(v);
			
			/* RadioButton Friend */
			rbFriends = new RadioButton(mContext);
			rbFriends.setId(ID_RB_FRIENDS);
			rbFriends.setText(LanguageManager.getInstance().getValue("_T_TITLE_RADIOBUTTON_FRIEND"));
			rbFriends.setTypeface(null, Typeface.BOLD);
			rbFriends.setTextColor(-1);
			rbFriends.setTextSize(Utils.pixelsToSp(mContext, Device.width / 23));
			rbFriends.setGravity(Gravity.CENTER);
			rbFriends.setButtonDrawable(new BitmapDrawable());
			rbFriends.setPadding(0, 0, 0, 0);
			RelativeLayout.LayoutParams lprbFriend = new RelativeLayout.LayoutParams(width / 4, height_header * 2 / 3);
			lprbFriend.setMargins(width / 30, 0, 0, 0);
			rbFriends.setLayoutParams(lprbFriend);
			rgType.addView(rbFriends);
		
		/* ListView */
		rivals_list = new PullToRefreshListView(mContext);
		rivals_list.setId(ID_RIVAL_LIST);
		rivals_list.setDividerDrawable(null);
		// The list is 90% of the screen width, centred below the tabs.
		RelativeLayout.LayoutParams lp_listview = new RelativeLayout.LayoutParams(width - width / 10, height - height_header);
		lp_listview.addRule(RelativeLayout.BELOW, rgType.getId());
		lp_listview.addRule(RelativeLayout.CENTER_HORIZONTAL);
		main.addView(rivals_list, lp_listview);
		rivals_list.setOnItemClickListener(OnItemClick);
		rivals_list.setOnScrollListener(new EndlessScrollListener());
		// onCreateView resets enableSearchMode to 0 just before initUI, so this listener is
		// installed for every new view.
		if(enableSearchMode == 0){
			rivals_list.setOnRefreshListener(new OnRefreshListener<ListView>() {
				
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					
					// Item clicks are turned off during a refresh; updateWhoIsOnline turns them
					// back on when it completes the refresh.
					rivals_list.setOnItemClickListener(null);
					
					String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					
					if(enableSearchMode == 0){
						if(enableSearchMode == 0){
							// The type code sent to the server is 0 for ALL, 1 for FRIEND, and -1
							// if no type is set.
							int type = -1;
							if (group_online_type == GROUP_ONLINE_TYPE.ALL){
								type = 0;
							}else if(group_online_type == GROUP_ONLINE_TYPE.FRIEND){
								type = 1;
							}
							MainActivity.sendCommandWhoIsOnline(type);
						}else{
							
							if(taskSearch != null){
								taskSearch.cancel(true);
								taskSearch = null;
							}
							taskSearch = new SearchTask();
								
							if(Device.apiLevel >= Build.VERSION_CODES.HONEYCOMB){
								taskSearch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, textSearch.getText().toString());
							}else{
								taskSearch.execute(textSearch.getText().toString());
							}
						}
					}else{
						// This path sends no request; it only ends the pull gesture after 100 ms
						// and restores item clicks.
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if(rivals_list.isRefreshing()){
									rivals_list.onRefreshComplete();
								}
								rivals_list.setOnItemClickListener(OnItemClick);
							}
						}, 100);
					}
				}
			});
		}
		
		/* On text change listener */
		textSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Each non-empty change cancels the pending debounce before search() posts a new
				// one. Typing "abc" quickly therefore gives a single search for "abc". Without a
				// network an error dialog replaces the search. Empty text only hides the clear
				// button and leaves the list as it is.
				if(!s.toString().equals("")){
					
					if(Enabler != null){
						mHandlerSearchTask.removeCallbacks(Enabler);
					}
					
					clearbtn.setVisibility(View.VISIBLE);
					if (!Utils.checkInternetConnection(mContext)) {
						Utils.showDialogErrorNetwork(mContext);
					} else {
						search();
					}
				}else{
					clearbtn.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {				
			}
		});	
						
		/* Bgr Refesh */
		bgr_refresh = new RelativeLayout(mContext);
		bgr_refresh.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp_bgr_refresh = new RelativeLayout.LayoutParams(width * 2 / 3, LayoutParams.WRAP_CONTENT);
		lp_bgr_refresh.addRule(RelativeLayout.CENTER_IN_PARENT);
		main.addView(bgr_refresh, lp_bgr_refresh);
		
			/* Button Refresh */
			Button btn_refresh = new Button(mContext);
			btn_refresh.setId(ID_BTN_REFRESH);
			btn_refresh.setBackgroundResource(R.drawable.refresh_btn);
			RelativeLayout.LayoutParams lp_btn_refresh = new RelativeLayout.LayoutParams(width / 6, width / 6);
			lp_btn_refresh.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bgr_refresh.addView(btn_refresh, lp_btn_refresh);
			// Repeats the request for the current tab.
			btn_refresh.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switchGroupOnlineType();
				}
			});
			
			/* Text */
			TextView txt = new TextView(mContext);
			txt.setTextSize(Utils.pixelsToSp(mContext, width / 17));
			txt.setGravity(Gravity.CENTER);
			txt.setTextColor(Color.WHITE);
			txt.setTypeface(null, Typeface.BOLD);
			txt.setText(LanguageManager.getInstance().getValue("_T_TITLE_NO_USER_ONLINE"));
			RelativeLayout.LayoutParams lp_txt = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp_txt.addRule(RelativeLayout.BELOW, btn_refresh.getId());
			lp_txt.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bgr_refresh.addView(txt, lp_txt);
		
	}
	
	/**
	 * Drawables are unbound and clearWRChallengeView tears down the children and tasks before
	 * super.onDestroy.
	 */
	@Override
	public void onDestroy() {

		Utils.unbindDrawablesAView(btnBack);
		Utils.unbindDrawablesAView(btnSearch);
		Utils.unbindDrawablesAView(clearbtn);
		Utils.unbindDrawablesAView(rlHeader_challenge);
		Utils.unbindDrawablesAView(rgType);
		Utils.unbindDrawablesAView(rivals_list);
		Utils.unbindDrawablesAView(bgr_refresh);
		Utils.unbindDrawablesAView(main);
		Utils.unbindDrawablesAView(view);
		clearWRChallengeView();
		
		super.onDestroy();
	}
	
	/**
	 * The row position is one ahead of the data index, so row 1 maps to arr_friends element 0.
	 * Only users whose status is "0" open the challenge dialog; tapping any other row does
	 * nothing.
	 */
	public OnItemClickListener OnItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
			if(arr_friends.get(position-1).getStatus().equals("0")){
				showDialogCuocDiem(arr_friends.get(position-1));
			}
			
		}
	};
	
	/**
	 * Posts a Runnable 1000 ms ahead. Before starting SearchTask it cancels any running task,
	 * clears the list and adapter, and resets paging to offset 0. The query is read from the field
	 * when the Runnable runs, not when it is posted.
	 */
	private void search(){
		
		Enabler = new Runnable() {
			
			@Override
			public void run() {
				
				if(taskSearch != null){
					taskSearch.cancel(true);
					taskSearch = null;
				}
				
				if(arr_friends != null){
					arr_friends.clear();
					arr_friends = null;
					arr_friends = new ArrayList<Friend>();
				}
				
				if(adapter != null){
					adapter.clear();
					adapter = null;
				}
				
				refresh = false;
				loadingusers = true;
				start_load_message = 0;
				previousTotalUser = 0;
				
				taskSearch = new SearchTask();
				
				// On Honeycomb and later, AsyncTask.execute runs tasks one at a time, so the
				// thread pool executor is used to run the search alongside other tasks.
				if(Device.apiLevel >= Build.VERSION_CODES.HONEYCOMB){
					taskSearch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, textSearch.getText().toString());
				}else{
					taskSearch.execute(textSearch.getText().toString());
				}
			}
		};
		
		mHandlerSearchTask.postDelayed(Enabler, 1000);
	}
		
	/**
	 * Receives list-mode results from the owner and every page from SearchTask. It drops the
	 * progress dialog and ends any pull-to-refresh before the data is applied.
	 */
	public void updateWhoIsOnline(ArrayList<Friend> arr){
		
		Utils.releaseProgressDialog();
		
		if(rivals_list != null && rivals_list.isRefreshing()){
			rivals_list.onRefreshComplete();
			rivals_list.setOnItemClickListener(OnItemClick);
		}
		  		
		// In list mode the result always replaces the previous list and adapter, and the empty
		// overlay tracks whether any user came back.
		if(enableSearchMode == 0){
			
			if(arr_friends != null){
				arr_friends.clear();
				arr_friends = null;
				arr_friends = new ArrayList<Friend>();
			}
			
			// arr_friends is null only after clearWRChallengeView; in that case the result is
			// dropped.
			if(arr_friends != null)
				arr_friends.addAll(arr);
			
			if(adapter != null){
				adapter.clear();
				adapter = null;
			}
			
			// After clearWRChallengeView no adapter is built, since the view's children have been
			// removed.
			if(!clearView){
				
				adapter = new AdapterUsersOnline(mContext, 0, this, arr_friends, width-(width/10), height/6);
				rivals_list.setAdapter(adapter);
				
				if(enableSearchMode == 0){				
					
					if(arr_friends.size() == 0){
						if(bgr_refresh.getVisibility() == View.GONE)
							bgr_refresh.setVisibility(View.VISIBLE);
					}else{
						if(bgr_refresh.getVisibility() == View.VISIBLE)
							bgr_refresh.setVisibility(View.GONE);
					}			
				}else if(bgr_refresh.getVisibility() == View.VISIBLE){
					bgr_refresh.setVisibility(View.GONE);
				}
				
				
			}
			
		}else{
			
			// A new query (refresh false) replaces the list and adapter. A next page (refresh
			// true) is appended and the existing adapter notified. Ten results followed by a
			// second page become 20 rows in the same adapter.
			if(!refresh){
				
				if(arr_friends != null){
					arr_friends.clear();
					arr_friends = null;
					arr_friends = new ArrayList<Friend>();
				}
				
				if(adapter != null){
					adapter.clear();
					adapter = null;
				}
			}
					
			arr_friends.addAll(arr);
			
			// In search mode the overlay is only hidden, never shown, so an empty search leaves
			// the list blank.
			if(arr_friends.size() != 0){
				if(bgr_refresh.getVisibility() == View.VISIBLE)
					bgr_refresh.setVisibility(View.GONE);
			}
					
			if(!refresh){
				
				adapter = new AdapterUsersOnline(mContext, 0, this, arr_friends, width-(width/10), height/6);
				rivals_list.setAdapter(adapter);
				
			}else{
				
				if(adapter != null)
					adapter.notifyDataSetChanged();
			}
		} 
	}

	@Override
	public void onClick(View v){
		
		switch (v.getId()) {
		case BTN_BACK_CHALLENGE_ID:
			Utils.playSoundButton(R.raw.button_3, mContext);
			hideSoftInput();
			iChallenge.onClickBackChallengeView();
			break;
		// Switches to search mode: the field slides in while the title, tabs and search button
		// fade out. The current list and adapter are dropped so list-mode users don't mix with
		// search results.
		case BTN_SEARCH_CHALLENGE_ID: // Set enable Search mode - Use this variable to search in ChallengeView
    		if(enableSearchMode ==  0){
    			
    			enableSearchMode = 1;
    			textSearch.setVisibility(View.VISIBLE);
    			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_top);
    			animation.setAnimationListener(new AnimationListener() {
    				
    				@Override
    				public void onAnimationStart(Animation animation) { 
    					tvTitle.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadeout));
    					rgType.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadeout));
    					btnSearch.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadeout));
    					// Focus and the keyboard are requested when the slide starts, so the user
    					// can type during the animation.
    					textSearch.requestFocus();
						MainActivity.imm.showSoftInput(textSearch, 0);
    				}
    				
    				@Override
    				public void onAnimationRepeat(Animation animation) { }
    				
    				@Override
    				public void onAnimationEnd(Animation animation) {
    					tvTitle.setVisibility(View.GONE);
    					btnSearch.setVisibility(View.GONE);
    					rgType.setVisibility(View.GONE);
    					// Text kept from an earlier search brings the clear button back with it.
    					if(!textSearch.getText().toString().equals("")){
    						clearbtn.setVisibility(View.VISIBLE);
    					}
    					btnCancel.setVisibility(View.VISIBLE);
    				}
    			});
    			textSearch.startAnimation(animation);    			
    			
    			if(arr_friends != null){
    				arr_friends.clear();
    				arr_friends = null;
    				arr_friends = new ArrayList<Friend>();
    			}

    			if(adapter != null){
    				adapter.clear();
    				adapter = null;    				
    			}
    		}    		
			break;
		// Returns to list mode: stops the pending debounce and any running search, hides the field
		// and restores the header. When the slide-out ends, the current tab is reloaded. The
		// search text is kept, so reopening search shows it again.
		case BTN_CANCEL_CHALLENGE_ID:
			if(enableSearchMode == 1){
				
				enableSearchMode = 0;
				if(Enabler != null){
					mHandlerSearchTask.removeCallbacks(Enabler);
				}
				if(taskSearch != null){
					taskSearch.cancel(true);
					taskSearch = null;
				}
				textSearch.setVisibility(View.GONE);
				btnCancel.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_top);
				animation.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						tvTitle.setVisibility(View.VISIBLE);
						rgType.setVisibility(View.VISIBLE);
						btnSearch.setVisibility(View.VISIBLE);
						tvTitle.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));
	    				rgType.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));
	    				btnSearch.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));
						MainActivity.imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
						if(clearbtn.getVisibility() == View.VISIBLE){
							clearbtn.setVisibility(View.GONE);
						}
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) { }
					
					@Override
					public void onAnimationEnd(Animation animation) {						
						switchGroupOnlineType();
					}

				});
				
				textSearch.startAnimation(animation);
				
			}
			
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Needs textSearch to exist, so it must only be called after initUI.
	 */
	public void hideSoftInput(){
		MainActivity.imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
	}
	
	/**
	 * Fetches one page of search results into its own list in the background. It then hands that
	 * list to updateWhoIsOnline on the UI thread, so the shared list is only changed on the UI
	 * thread. Offset and page size are read when the background step runs.
	 */
	private class SearchTask extends AsyncTask<String, Void, Void> {
		
		ArrayList<Friend> tmp_arr_friends = new ArrayList<Friend>();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shown only in list mode when no pull-to-refresh is under way,
			// so searches run without it.
			if(rivals_list != null && !rivals_list.isRefreshing() && enableSearchMode == 0){
				Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
			}			
		}
		
		@Override
		protected Void doInBackground(String... params) {
			
			// Fills tmp_arr_friends with at most length_load_message users matching params[0],
			// starting at start_load_message.
			ConnectionManager.searchFriendsChallengeView(
					tmp_arr_friends,
					MainActivity.currentUser.getUserId(),
					params[0], false, true, start_load_message, length_load_message);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is released here as well as in updateWhoIsOnline, because a search may
			// start without one.
			Utils.releaseProgressDialog();				
			if(rivals_list != null && rivals_list.isRefreshing())
				rivals_list.onRefreshComplete();
				
			updateWhoIsOnline(tmp_arr_friends);
		}
		
	}
	
    /**
     * In search mode, requests the next page when the user scrolls within visibleThreshold rows of
     * the end. With 10 users, 6 visible and the first visible at 1: 10 - 6 = 4 and 1 + 3 = 4, so a
     * load for offset 10 starts.
     */
    private class EndlessScrollListener implements OnScrollListener {
		
		private int visibleThreshold = 3;
		
		public EndlessScrollListener() {
		}
		
		public EndlessScrollListener(int visibleThreshold) {
			this.visibleThreshold = visibleThreshold;
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
			if(enableSearchMode == 1){
				
				int size = arr_friends.size();
				
				// A list shorter than one page means the last page has arrived; a size of 7 with a
				// page of 10 stops paging.
				if(size < length_load_message)
					return;
				
				// loadingusers is cleared only once the list has grown past the size seen before,
				// meaning the previous page has arrived.
				if (loadingusers) {
					if (size > previousTotalUser && size != 0) {
						loadingusers = false;
						previousTotalUser = size;
					}
				}
				
				if (!loadingusers && (size - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && size != 0) {
		
					loadingusers = true;
					
					start_load_message = start_load_message + length_load_message;
					String suggestion = textSearch.getText().toString();
					
					// With an empty query no task starts, and loadingusers stays true until the
					// list grows.
					if(!suggestion.equals("")){
						
						refresh = true; 
						
						taskSearch = new SearchTask();
						if(Device.apiLevel >= Build.VERSION_CODES.HONEYCOMB){
							taskSearch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, suggestion);
						}else{
							taskSearch.execute(suggestion);
						}
						
					}	
				}				
			}
		}
		
		@Override
		public void onScrollStateChanged(AbsListView v, int s) {
		}		
		
	}
    
    /**
     * Tears the screen down: marks clearView, unbinds drawables, removes every child and drops the
     * shared list. It also cancels the search task, removes the pending debounce, and sets the
     * handler and adapter to null.
     */
    public void clearWRChallengeView(){
    	
    	Log.i("clearWRChallengeView");

    	clearView = true;

    	Utils.unbindDrawables(rlHeader_challenge);
    	Utils.unbindDrawables(rgType);
    	Utils.unbindDrawablesAView(rivals_list);
    	Utils.unbindDrawables(bgr_refresh);
    	Utils.unbindDrawablesAView(main);
    	Utils.unbindDrawablesAView(view); 

    	main.removeAllViewsInLayout();
    	view.removeAllViewsInLayout();

    	if(arr_friends != null){
    		arr_friends.clear();
    		arr_friends = null;
    	}
    	
    	
    	if(taskSearch != null){
    		taskSearch.cancel(true);
    		taskSearch = null;
    	}
    	
    	if(Enabler != null){
    		if(mHandlerSearchTask != null){
    			mHandlerSearchTask.removeCallbacks(Enabler);
    			mHandlerSearchTask = null;
    		}
    		Enabler = null;
    	}

    	if(adapter != null){
    		adapter.notifyDataSetChanged();
    		adapter.clear();
    		adapter = null;
    	}
    }
    
    /**
     * Dismisses any open challenge dialog before creating the next, so at most one is held at a
     * time.
     */
    private void showDialogCuocDiem(Friend afriend){

		if(challengeDialog != null){
			challengeDialog.dismissDialogChallenge();
			challengeDialog = null;
		}

    	challengeDialog = new ChallengeDialog(mContext,afriend);		
	}
	
	public ChallengeDialog getChallengeDialog(){
		return challengeDialog != null ? challengeDialog : null;
	}

	/**
	 * Keeps a single friend dialog in the same way and passes this fragment as its
	 * IChatAndStatusFriend callback.
	 */
	@Override
	public void onClickAvatar(Friend afriend) {
		
		if(chatAndStatusFriend != null){
			chatAndStatusFriend.dismissDialogChatAndSatusFriend();
			chatAndStatusFriend = null;
		}
		
		chatAndStatusFriend = new ChatAndStatusFriend(mContext, this, afriend);
	}
	
	public ChatAndStatusFriend getChatAndStatusFriend(){
		return chatAndStatusFriend != null ? chatAndStatusFriend : null;
	}

	/**
	 * Chat requests are passed straight to the owner through the IChallengeView callback.
	 */
	@Override
	public void onClickChat(Friend afriend) {
		iChallenge.onClickChat(afriend);
	}

	/**
	 * After a request succeeds, paging is reset and the visible data reloaded. In list mode the
	 * current tab is requested by its type code; in search mode SearchTask restarts at offset 0
	 * for the current text.
	 */
	@Override
	public void sendRequestSuccess(int type) {
		refresh = false;
		loadingusers = true;
		start_load_message = 0;
		previousTotalUser = 0;
		if(enableSearchMode == 0){
			
			int typeOnline = -1;				
			if (group_online_type == GROUP_ONLINE_TYPE.ALL){
				typeOnline = 0;
			}else if(group_online_type == GROUP_ONLINE_TYPE.FRIEND){
				typeOnline = 1;
			}
			MainActivity.sendCommandWhoIsOnline(typeOnline);			
		}else{
			
			if(taskSearch != null){
				taskSearch.cancel(true);
				taskSearch = null;
			}
			
			taskSearch = new SearchTask();
			
			if(Device.apiLevel >= Build.VERSION_CODES.HONEYCOMB){
				taskSearch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, textSearch.getText().toString());
			}else{
				taskSearch.execute(textSearch.getText().toString());
			}			
		}		
	}

	/**
	 * Same path as tapping an available user's row.
	 */
	@Override
	public void onClickChallenge(Friend afriend) {
		showDialogCuocDiem(afriend);
	}
}
