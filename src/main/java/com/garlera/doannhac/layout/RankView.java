/*
 * Shows a ranking screen as a support Fragment: a header with a back button and an All/Friend
 * switch, a scrolling strip of five rank tabs, a podium for the top three rows and a paged
 * ListView for the rest. initUI builds the view tree in code, and onCreateAnimation starts the
 * first load and wires the tabs when the enter animation ends. Every tab change goes through
 * switchRankType, which resets both row lists and starts a GetRankingTask. That task fills
 * arr_ranks_point and copies rows after the first three into tmp_arr_ranks_point, and
 * EndlessScrollListener requests further pages. enableClickGetRank, cancelGetRank and the paging
 * counters tie these pieces together.
 */
package com.garlera.doannhac.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterRanking;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.interfaces.IInteractFriend;
import com.garlera.doannhac.interfaces.IRankView;
import com.garlera.doannhac.utils.ConnectionManager;
import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Log;
import com.garlera.doannhac.utils.Utils;
import com.norrolin.ppclinkads.sample.android.utils.ResourceManager;
import com.minotro.musicquizen.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Lifecycle order matters here. newInstance must run first to set the static instance, listener
 * and activity; onAttach then stores the context, onCreateView builds the views, and
 * onCreateAnimation wires the tabs. The class is the View.OnClickListener for the back button and
 * the three podium avatars, and the IInteractFriend callback handed to each InteractFriend dialog.
 */
public class RankView extends Fragment implements View.OnClickListener, IInteractFriend{

	/**
	 * Fixed ids for views created in code, so RelativeLayout BELOW rules, the switch in onClick
	 * and the two RadioGroup listeners can refer to them; they must stay distinct from each other.
	 */
	private static final int RANKINGVIEW_HEADER_ID = 1300;
	private static final int BTN_BACK_ID 				= 1301;
	private static final int RB_POINT_ID = 1302;
	private static final int RB_WEEK_ID = 1303;
	private static final int RB_HIGH_SCORE_ID = 1304;
	private static final int RB_DAY_ID = 1305;
	private static final int RB_ALL_ID = 1306;
	private static final int RB_FRIEND_ID = 1307;
	private static final int RB_LEVEL_ID = 1327;
	
	private static final int ID_SCROLLVIEW 		= 1334;
	private static final int ID_BGR_BXH 		= 1335;
	private static final int ID_FIRST_AVATAR 	= 1336;
	private static final int ID_SECOND_AVATAR 	= 1337;
	private static final int ID_THIRD_AVATAR 	= 1338;
	private static final int ID_TAB_BAR 		= 1340;
	
	/**
	 * Screen size in pixels, copied from Device in onCreateView; every size and margin in initUI
	 * is a fraction of these two values.
	 */
	private int width;
	private int height;
	
	/**
	 * Each constant selects the numeric type code that switchRankType and EndlessScrollListener
	 * pass to GetRankingTask: POINT_RANK 0, WEEK_RANK 3, HIGH_SCORE_RANK 4, DAY_RANK 5, LEVEL_RANK
	 * 6. It also picks how getValueRank formats a row's value.
	 */
	public enum RANK_TYPE{
		POINT_RANK,WEEK_RANK,DAY_RANK,LEVEL_RANK,HIGH_SCORE_RANK
	}
	
	/**
	 * FRIEND makes GetRankingTask pass true as the friend flag to ConnectionManager.getRanking,
	 * and makes showDialogInfoFriend ask the dialog to check online state.
	 */
	public enum GROUP_RANK_TYPE{
		ALL, FRIEND
	}
	/**
	 * rankType stays null until the enter animation ends and sets DAY_RANK. While it is null,
	 * switchRankType clears the screen but starts no task, and getValueRank returns its initial
	 * empty value.
	 */
	private RANK_TYPE rankType;
	private GROUP_RANK_TYPE groupRankType;
	
	public GROUP_RANK_TYPE getGroupRankType() {
		return groupRankType;
	}
	public void setGroupRankType(GROUP_RANK_TYPE ut) {
		groupRankType = ut;
	}

	public RANK_TYPE getRankType() {
		return rankType;
	}
	public void setRankType(RANK_TYPE rt) {
		rankType = rt;
	}

	private RadioGroup rgRankType;
	private RadioGroup rgRank;
	private RadioButton rbAll;
	private RadioButton rbFriend;
	private RadioButton rbPoint;
	private RadioButton rbWeek;
	private RadioButton rbHighScore;
	private RadioButton rbDay;
	private RadioButton rbLevel;
	
	/**
	 * Static, and written by newInstance, so every RankView shares these and sees the values from
	 * the latest call.
	 */
	private static IRankView iRankView;
	private HorizontalScrollView scrollView;
	
	/**
	 * Set in onAttach, which throws if the host is not a MainActivity; static like the other
	 * shared references.
	 */
	private static Context mContext;
	/**
	 * These static WeakReferences point at views built in initUI; clearWeakReferenceRankView
	 * clears all four when the view is destroyed.
	 */
	private static WeakReference<RelativeLayout> wrHeader;
	/**
	 * The tab shown before the current one; switchRankType reads it to decide which end of the tab
	 * strip to scroll to.
	 */
	private RANK_TYPE previousType;
	private Button btnBack;
	
	private static WeakReference<RadioGroup> wrRadioGroup;
	private RelativeLayout bgr_tab_bar;
	private RelativeLayout bgr_bxh;
	private RelativeLayout bgr_first;
	private RelativeLayout bgr_second;
	private RelativeLayout bgr_third;
	private Avatar first_avatar;
	private TextView first_point;
	private TextView first_nickname;
	private Avatar second_avatar;
	private TextView second_point;
	private TextView second_nickname;
	private Avatar third_avatar;
	private TextView third_point;
	private TextView third_nickname;
	
	private static WeakReference<ListView> wrRankList;
	
	/**
	 * Created over tmp_arr_ranks_point on the first non-empty page of each load, and set to null
	 * whenever the lists are reset.
	 */
	AdapterRanking adapterPoint;
	/**
	 * Every row fetched for the current tab, in the order received, with the top three included;
	 * the podium and the avatar clicks index into it.
	 */
	ArrayList<Friend> arr_ranks_point = null;
	/**
	 * Rows from index 3 onward, which is the list the adapter shows; ListView positions index
	 * straight into it.
	 */
	ArrayList<Friend> tmp_arr_ranks_point = null;
	/**
	 * Set only by newInstance; onCreateView builds nothing while it is null.
	 */
	private static RankView instance;
	/**
	 * Public and static, and replaced by each onCreateView, so they always refer to the latest
	 * fragment's views.
	 */
	public static ViewGroup view;
	
	public static RelativeLayout main;
	public static RelativeLayout rlBannerView;
	private static WeakReference<RelativeLayout> wrMainViewRankView;
	/**
	 * height / 10, the header height; the rank tab strip is 4/5 of it.
	 */
	private int height_header;
	
	/**
	 * False from onPreExecute to the end of onPostExecute of a GetRankingTask. switchRankType and
	 * switchGroupRankType do nothing while it is false, so a tab change never resets the lists
	 * under a running load.
	 */
	private boolean enableClickGetRank = true;
	/**
	 * Set true in onDestroyView and back to false in onCreateView. A task that sees it true skips
	 * its fetch and its result handling.
	 */
	private boolean cancelGetRank = false;

	private ListView rank_list;
	private RelativeLayout rlHeader_rankview;
	private static MainActivity activity;
	
	/**
	 * Offset sent to getRanking. It advances by length_load_message for each page, so pages start
	 * at 0, 20, 40, 60 and so on.
	 */
	private int start_load_message = 0;
	private int length_load_message = 20;
	
	/**
	 * Paging state for EndlessScrollListener. previousTotalUser is the adapter row count when the
	 * last page arrived, loadingusers is true while a page is awaited, and stopLoadMore is set
	 * once a page brings fewer than 20 rows.
	 */
	private int previousTotalUser = 0;
	private boolean loadingusers = true;
	private boolean stopLoadMore = false;
	
	/**
	 * loadmorerank is 0 until the first non-empty page of the current load has filled the podium
	 * and created the adapter. After that it is 1, so later pages are appended instead.
	 */
	private int loadmorerank = 0;
	private boolean loadingrank = true;
	private int currentPageRank = 0;
	private int previousTotalRank = 0;
	
	private RelativeLayout footerview;

	/**
	 * Any host other than MainActivity fails here with an exception, before super.onAttach runs.
	 */
	@Override
	public void onAttach(Activity act) {
		if (act instanceof MainActivity) {
			mContext = act;
		}
		else throw new NullPointerException("mContext RankView null...........");
		super.onAttach(act);
	}
	
	/**
	 * Must be called before the fragment is shown. It records the fragment, the back and message
	 * listener and the activity in static fields, which onCreateAnimation and onClick use later.
	 */
	public static Fragment newInstance(MainActivity act, IRankView iRank){
		instance = new RankView();
		iRankView = iRank;
		activity = act;
		return instance;
	}
	
	/**
	 * Inflates the layout and builds everything through initUI. It resets the paging flags and
	 * cancelGetRank so a recreated view starts from the first page; row lists that already exist
	 * are kept. When instance is null, the static view is returned unchanged.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(instance != null){				
			width = Device.width;
			height = Device.height;
			view = (ViewGroup)inflater.inflate(R.layout.fragment_rankview, null);
			main = (RelativeLayout)view.findViewById(R.id.main_rank_view);
			wrMainViewRankView = new WeakReference<>(main);
			main.setBackgroundResource(R.drawable.bxh_bgr_ip6);
			
			if (arr_ranks_point == null) {
				arr_ranks_point = new ArrayList<>();
			}
			if (tmp_arr_ranks_point == null) {
				tmp_arr_ranks_point = new ArrayList<>();
			}
			loadingusers = true;
			start_load_message = 0;
			previousTotalUser = 0;
			stopLoadMore = false;
			cancelGetRank = false;

			initUI();
		}
		return view;
	}

	/**
	 * Besides supplying the animation, this is where the first load and the tab listeners are set
	 * up. They are reached only on API 11 and later, and only when a transition animation exists.
	 */
	@Override
	public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
		Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
			if (animation == null && nextAnim != 0) {
				animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
			}
			if (animation != null) {
				// A hardware layer is used for the length of the animation and dropped again in
				// onAnimationEnd. The try there catches a failure of getView() when the animation
				// ends.
				getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						try {
							getView().setLayerType(View.LAYER_TYPE_NONE, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs only for the entering transition. If rankType is still null, the
						// switchGroupRankType call only clears the screen; the DAY_RANK call after
						// it starts the load. Both listeners are attached afterwards, so taps
						// before the animation ends do nothing.
						if (instance != null && enter) {
							setGroupRankType(GROUP_RANK_TYPE.ALL);
							switchGroupRankType();
							
							previousType = getRankType();
							setRankType(RANK_TYPE.DAY_RANK);
							first_avatar.setDrawableBgrAvatar(R.drawable.avt_frame_1_ip6);
							second_avatar.setDrawableBgrAvatar(R.drawable.avt_frame_2_ip6);
							third_avatar.setDrawableBgrAvatar(R.drawable.avt_frame_3_ip6);
							switchRankType();
							
							// A group tab tap stores the group, then reloads the current rank tab
							// through switchGroupRankType.
							rgRankType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
								
								@Override
								public void onCheckedChanged(RadioGroup group, int checkedId) {
									Utils.playSoundButton(R.raw.button_tab, mContext);
									switch (checkedId) {
									case RB_ALL_ID:
										setGroupRankType(GROUP_RANK_TYPE.ALL);
										// load type rank current
										switchGroupRankType();
										break;
									case RB_FRIEND_ID:
										setGroupRankType(GROUP_RANK_TYPE.FRIEND);
										// load type rank current
										switchGroupRankType();
										break;
									default:
										break;
									}
								}
							});

							// Each rank tab tap saves the old type in previousType before
							// switching, because switchRankType uses it for its scroll decision.
							rgRank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(RadioGroup group, int checkedId) {
									Utils.playSoundButton(R.raw.button_tab, mContext);
									switch (checkedId) {
									case RB_POINT_ID:
										previousType = getRankType();
										setRankType(RANK_TYPE.POINT_RANK);
										switchRankType();
										break;
									case RB_WEEK_ID:
										previousType = getRankType();
										setRankType(RANK_TYPE.WEEK_RANK);
										switchRankType();
										break;
									case RB_HIGH_SCORE_ID:
										previousType = getRankType();
										setRankType(RANK_TYPE.HIGH_SCORE_RANK);
										switchRankType();
										break;
									case RB_DAY_ID:
										previousType = getRankType();
										setRankType(RANK_TYPE.DAY_RANK);
										switchRankType();
										break;
									case RB_LEVEL_ID:
										previousType = getRankType();
										setRankType(RANK_TYPE.LEVEL_RANK);
										switchRankType();
										break;
									default:
										break;
									}
								}
									
							});
							// The banner container made at the end of initUI is handed to the
							// activity only at this point.
							activity.addAdsBanner(getLayoutBannerView());
						}
						
					}
				});
			}
		}
		return animation;
	}
	
	/**
	 * Sizes everything from width and height. Worked for 1080x1920: the header is 192 high, the
	 * back button is 115 square, and the five rank tabs are 270 wide each in a 153-high strip.
	 */
	private void initUI() {
		height_header = height / 10;
		
		rlHeader_rankview = new RelativeLayout(mContext);
		wrHeader = new WeakReference<>(rlHeader_rankview);
		rlHeader_rankview.setId(RANKINGVIEW_HEADER_ID);
		RelativeLayout.LayoutParams lpRlHeader = new RelativeLayout.LayoutParams(width, height_header);
		rlHeader_rankview.setLayoutParams(lpRlHeader);
		main.addView(rlHeader_rankview);
		
		btnBack = new Button(mContext);
		btnBack.bringToFront();
		btnBack.setId(BTN_BACK_ID);
		btnBack.setBackgroundResource(R.drawable.selected_back_btn);
		btnBack.setOnClickListener(this);
		RelativeLayout.LayoutParams lpBtnBack = new RelativeLayout.LayoutParams(height_header * 3/5, height_header * 3/5);
		lpBtnBack.addRule(RelativeLayout.CENTER_VERTICAL);
		lpBtnBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		btnBack.setLayoutParams(lpBtnBack);
		rlHeader_rankview.addView(btnBack);
		
		int rgW = width;
		int rgH = (height_header * 4 /5);
		
		// Both RadioGroups come from the inflated layout but are detached from main and
		// re-parented: this one into the header, and rgRank into the HorizontalScrollView.
		rgRankType = (RadioGroup) main.findViewById(R.id.radioGroupRankTypeView);
		main.removeView(rgRankType);
		rgRankType.setOrientation(LinearLayout.HORIZONTAL);
		
		RelativeLayout.LayoutParams lprgRankType = new RelativeLayout.LayoutParams(
				width/2,
				height_header );
		lprgRankType.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rgRankType.setLayoutParams(lprgRankType);
		rlHeader_rankview.addView(rgRankType);
		
		rbAll = new RadioButton(mContext);
		rbAll.setId(RB_ALL_ID);
		rbAll.setText(LanguageManager.getInstance().getValue("_T_TITLE_RADIOBUTTON_ALL"));
		rbAll.setTypeface(null, Typeface.BOLD);
		rbAll.setTextColor(Color.WHITE);
		rbAll.setTextSize(Utils.pixelsToSp(mContext, Device.width/21));
		rbAll.setGravity(Gravity.CENTER);
		// An empty BitmapDrawable replaces the radio circle, so only the text shows. Selection is
		// shown by the text colour that switchGroupRankType and switchRankType set.
		rbAll.setButtonDrawable(new BitmapDrawable());
		rbAll.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams lprbAll = new RelativeLayout.LayoutParams(
				width/2/2,
				height_header );
		rbAll.setLayoutParams(lprbAll);
		rgRankType.addView(rbAll);
		
		rbFriend = new RadioButton(mContext);
		rbFriend.setId(RB_FRIEND_ID);
		rbFriend.setText(LanguageManager.getInstance().getValue("_T_TITLE_RADIOBUTTON_FRIEND"));
		rbFriend.setTypeface(null, Typeface.BOLD);
		rbFriend.setTextColor(Color.WHITE);
		rbFriend.setTextSize(Utils.pixelsToSp(mContext, Device.width/21));
		rbFriend.setGravity(Gravity.CENTER);
		rbFriend.setButtonDrawable(new BitmapDrawable());
		rbFriend.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams lprbFriend = new RelativeLayout.LayoutParams(
				width/2/2,
				height_header );
		rbFriend.setLayoutParams(lprbFriend);
		rgRankType.addView(rbFriend);
		
		bgr_tab_bar = new RelativeLayout(mContext);
		bgr_tab_bar.setId(ID_TAB_BAR);
		RelativeLayout.LayoutParams lp_bgr_tab_bar = new RelativeLayout.LayoutParams(
				width,
				width/100);
		lp_bgr_tab_bar.addRule(RelativeLayout.BELOW,rlHeader_rankview.getId());
		main.addView(bgr_tab_bar,lp_bgr_tab_bar);
		
		scrollView = new HorizontalScrollView(mContext);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		scrollView.setId(ID_SCROLLVIEW);
		RelativeLayout.LayoutParams lp_scrollView = new RelativeLayout.LayoutParams(
				width,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_scrollView.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_scrollView.addRule(RelativeLayout.BELOW,ID_TAB_BAR);
		scrollView.setLayoutParams(lp_scrollView);
		
		main.addView(scrollView);
		
		// Five tabs of rgW/4 each are a quarter wider than the screen (1350 at 1080 wide), which
		// is why the strip sits in a HorizontalScrollView. From left to right the tabs are point,
		// day, week, level and high score.
		rgRank = (RadioGroup) main.findViewById(R.id.radioGroupRankView);
		wrRadioGroup = new WeakReference<>(rgRank);
		main.removeView(rgRank);
		rgRank.setOrientation(LinearLayout.HORIZONTAL);
		rgRank.setBackgroundResource(R.drawable.bgr_meohay);
		// 120 of 255 leaves the strip background partly transparent; the list below uses 90.
		rgRank.getBackground().setAlpha(120);
		RelativeLayout.LayoutParams lpRgCountUpDown = new RelativeLayout.LayoutParams(
				rgW,
				rgH);
		lpRgCountUpDown.addRule(RelativeLayout.BELOW, RANKINGVIEW_HEADER_ID);
		rgRank.setLayoutParams(lpRgCountUpDown);
		
		scrollView.addView(rgRank);
		
		rbPoint = new RadioButton(mContext);
		rbPoint.setId(RB_POINT_ID);
		rbPoint.setText(LanguageManager.getInstance().getValue("_T_TITLE_RADIOBUTTON_POINT"));
		rbPoint.setTextColor(Color.WHITE);
		rbPoint.setTextSize(Utils.pixelsToSp(mContext, Device.width/24));
		rbPoint.setGravity(Gravity.CENTER);
		rbPoint.setPadding(0, 0, 0, 0);
		rbPoint.setButtonDrawable(new BitmapDrawable());
		RelativeLayout.LayoutParams lpRbDown = new RelativeLayout.LayoutParams(
				rgW/4, rgH);
		rbPoint.setLayoutParams(lpRbDown);
		rgRank.addView(rbPoint);
		
		rbDay = new RadioButton(mContext);
		rbDay.setId(RB_DAY_ID);
		rbDay.setText(LanguageManager.getInstance().getValue("_T_TITLE_RADIOBUTTON_DAY"));
		rbDay.setTextColor(Color.WHITE);
		rbDay.setTextSize(Utils.pixelsToSp(mContext, Device.width/24));
		rbDay.setGravity(Gravity.CENTER);
		rbDay.setButtonDrawable(new BitmapDrawable());
		rbDay.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams lpRbDown1 = new RelativeLayout.LayoutParams(
				rgW/4, rgH);
		rbDay.setLayoutParams(lpRbDown1);
		rgRank.addView(rbDay);
		
		rbWeek = new RadioButton(mContext);
		rbWeek.setId(RB_WEEK_ID);
		rbWeek.setText(LanguageManager.getInstance().getValue("_T_TITLE_RADIOBUTTON_WEEK"));
		rbWeek.setTextColor(Color.WHITE);
		rbWeek.setTextSize(Utils.pixelsToSp(mContext, Device.width/24));
		rbWeek.setGravity(Gravity.CENTER);
		rbWeek.setPadding(0, 0, 0, 0);
		rbWeek.setButtonDrawable(new BitmapDrawable());
		RelativeLayout.LayoutParams lpRbDown2 = new RelativeLayout.LayoutParams(
				rgW/4, rgH);
		rbWeek.setLayoutParams(lpRbDown2);
		rgRank.addView(rbWeek);
		
		rbLevel = new RadioButton(mContext);
		rbLevel.setId(RB_LEVEL_ID);
		rbLevel.setText(LanguageManager.getInstance().getValue("_T_TITLE_RADIOBUTTON_LEVEL"));
		rbLevel.setTextColor(Color.WHITE);
		rbLevel.setTextSize(Utils.pixelsToSp(mContext, Device.width/24));
		rbLevel.setGravity(Gravity.CENTER);
		rbLevel.setButtonDrawable(new BitmapDrawable());
		rbLevel.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams lprbLevel = new RelativeLayout.LayoutParams(
				rgW/4, rgH);
		rbLevel.setLayoutParams(lprbLevel);
		rgRank.addView(rbLevel);
		
		rbHighScore = new RadioButton(mContext);
		rbHighScore.setId(RB_HIGH_SCORE_ID);
		rbHighScore.setText(LanguageManager.getInstance().getValue("_T_TITLE_RADIOBUTTON_HIGH_SCORE"));
		rbHighScore.setTextColor(Color.WHITE);
		rbHighScore.setTextSize(Utils.pixelsToSp(mContext, Device.width/24));
		rbHighScore.setGravity(Gravity.CENTER);
		rbHighScore.setButtonDrawable(new BitmapDrawable());
		rbHighScore.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams lpRbDown3 = new RelativeLayout.LayoutParams(
				rgW/4, rgH);
		rbHighScore.setLayoutParams(lpRbDown3);
		rgRank.addView(rbHighScore);
		
		// The podium panel is laid out on a 750-wide, 412-high design grid. Every size is
		// width*n/750 and every vertical offset is the panel height times n/412, in integer
		// arithmetic. At 1080 wide the panel is 593 high.
		bgr_bxh = new RelativeLayout(mContext);
		bgr_bxh.setId(ID_BGR_BXH);
		bgr_bxh.setBackgroundResource(R.drawable.bgr_top_bxh_ip6);
		RelativeLayout.LayoutParams lp_bgr_bxh = new RelativeLayout.LayoutParams(
				width,
				width*412/750);
		lp_bgr_bxh.addRule(RelativeLayout.BELOW,ID_SCROLLVIEW);
		main.addView(bgr_bxh,lp_bgr_bxh);

		/*============================== ADD FIRST ===========================*/
		int width_first_bgr = width*195/750;
		// At 1080 wide: second place is 266 wide at left 64, first is 280 wide at 403, and third
		// is 280 wide at 741. So first sits in the middle, with second on the left and third on
		// the right.
		int width_second_bgr = width*185/750;
		bgr_first = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams lp_bgr_first = new RelativeLayout.LayoutParams(
				width_first_bgr,
				width*412/750);
		lp_bgr_first.leftMargin = width*280/750;
		bgr_bxh.addView(bgr_first,lp_bgr_first);
		
		first_avatar = new Avatar(mContext,width_first_bgr,width_first_bgr);
		first_avatar.setId(ID_FIRST_AVATAR);
		first_avatar.setOnClickListener(this);
		RelativeLayout.LayoutParams lp_first_avatar = new RelativeLayout.LayoutParams(width_first_bgr, width_first_bgr);
		// The offset is evaluated left to right. At 1080 wide, 593*30/412 gives 43 for the first
		// avatar, against 143 for the second and 151 for the third, so first stands highest.
		lp_first_avatar.topMargin = width * 412 / 750 * 30 / 412;
		bgr_first.addView(first_avatar,lp_first_avatar);
		
		first_point = new TextView(mContext);
		first_point.setPadding(width*22/750, 0, width*22/750, 0);
		first_point.setGravity(Gravity.CENTER);
		first_point.setTypeface(null, Typeface.BOLD);
		first_point.setTextColor(Color.rgb(172, 97, 0));
		first_point.setTextSize(DisplayUtils.pixelsToDp(width_first_bgr/8));
		RelativeLayout.LayoutParams lp_first_point = new RelativeLayout.LayoutParams(
				width_first_bgr, 
				width * 412 / 750 * 28 / 412 );
		// The point label sits under the avatar. At 1080 wide its top is 21 + 280 + 53 = 354 and
		// its height is 40.
		lp_first_point.topMargin = width * 412 / 750 * 15 / 412 + 
				width_first_bgr + width * 412 / 750 * 37 / 412;
		bgr_first.addView(first_point,lp_first_point);
		
		first_nickname = new TextView(mContext);
		first_nickname.setGravity(Gravity.CENTER);
		first_nickname.setTypeface(null, Typeface.BOLD);
		first_nickname.setTextColor(Color.rgb(255, 253, 159));
		first_nickname.setTextSize(DisplayUtils.pixelsToDp(width_second_bgr/7));
		first_nickname.setLines(1);
		first_nickname.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams lp_first_nickname = new RelativeLayout.LayoutParams(
				width_second_bgr, 
				RelativeLayout.LayoutParams.WRAP_CONTENT );
		lp_first_nickname.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_first_nickname.bottomMargin = width * 412 / 750 * 10 / 412;
		bgr_first.addView(first_nickname,lp_first_nickname);
		
		/*============================== ADD SECOND ===========================*/
		
		bgr_second = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams lp_bgr_second = new RelativeLayout.LayoutParams(
				width_second_bgr,
				width*412/750);
		lp_bgr_second.leftMargin = width*45/750;
		bgr_bxh.addView(bgr_second,lp_bgr_second);
		
		second_avatar = new Avatar(mContext,width_second_bgr,width_second_bgr);
		second_avatar.setId(ID_SECOND_AVATAR);
		second_avatar.setOnClickListener(this);
		RelativeLayout.LayoutParams lp_second_avatar = new RelativeLayout.LayoutParams(width_second_bgr, width_second_bgr);
		lp_second_avatar.topMargin = width * 412 / 750 * 100 / 412;
		bgr_second.addView(second_avatar,lp_second_avatar);
		
		second_point = new TextView(mContext);
		second_point.setPadding(width*22/750, 0, width*22/750, 0);
		second_point.setGravity(Gravity.CENTER);
		second_point.setTypeface(null, Typeface.BOLD);
		second_point.setTextColor(Color.rgb(172, 97, 0));
		second_point.setTextSize(DisplayUtils.pixelsToDp(width_second_bgr/8));
		RelativeLayout.LayoutParams lp_second_point = new RelativeLayout.LayoutParams(
				width_second_bgr, 
				width * 412 / 750 * 28 / 412 );
		lp_second_point.topMargin = width * 412 / 750 * 80 / 412 + 
				width_second_bgr + width * 412 / 750 * 28 / 412;
		bgr_second.addView(second_point,lp_second_point);
		
		second_nickname = new TextView(mContext);
		second_nickname.setGravity(Gravity.CENTER);
		second_nickname.setTypeface(null, Typeface.BOLD);
		second_nickname.setTextColor(Color.rgb(255, 253, 159));
		second_nickname.setTextSize(DisplayUtils.pixelsToDp(width_second_bgr/7));
		second_nickname.setLines(1);
		second_nickname.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams lp_second_nickname = new RelativeLayout.LayoutParams(
				width_second_bgr, 
				RelativeLayout.LayoutParams.WRAP_CONTENT );
		lp_second_nickname.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_second_nickname.bottomMargin = width * 412 / 750 * 10 / 412;
		bgr_second.addView(second_nickname,lp_second_nickname);

		/*============================== ADD THIRD ===========================*/
		
		bgr_third = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams lp_bgr_third = new RelativeLayout.LayoutParams(
				width_first_bgr,
				width*412/750);
		lp_bgr_third.leftMargin = width*515/750;
		bgr_bxh.addView(bgr_third,lp_bgr_third);
		
		third_avatar = new Avatar(mContext,width_first_bgr,width_first_bgr);
		third_avatar.setId(ID_THIRD_AVATAR);
		third_avatar.setOnClickListener(this);
		RelativeLayout.LayoutParams lp_third_avatar = new RelativeLayout.LayoutParams(width_first_bgr, width_first_bgr);
		lp_third_avatar.topMargin = width * 412 / 750 * 105 / 412;
		bgr_third.addView(third_avatar,lp_third_avatar);
		
		third_point = new TextView(mContext);
		third_point.setPadding(width*22/750, 0, width*22/750, 0);
		third_point.setGravity(Gravity.CENTER);
		third_point.setTypeface(null, Typeface.BOLD);
		third_point.setTextColor(Color.rgb(172, 97, 0));
		third_point.setTextSize(DisplayUtils.pixelsToDp(width_second_bgr/8));
		RelativeLayout.LayoutParams lp_third_point = new RelativeLayout.LayoutParams(
				width_second_bgr, 
				width * 412 / 750 * 28 / 412 );
		lp_third_point.topMargin = width * 412 / 750 * 95 / 412 + 
				width_second_bgr + width * 412 / 750 * 25 / 412;
		bgr_third.addView(third_point,lp_third_point);
		
		third_nickname = new TextView(mContext);
		third_nickname.setGravity(Gravity.CENTER);
		third_nickname.setTypeface(null, Typeface.BOLD);
		third_nickname.setTextColor(Color.rgb(255, 253, 159));
		third_nickname.setTextSize(DisplayUtils.pixelsToDp(width_second_bgr/7));
		third_nickname.setLines(1);
		third_nickname.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams lp_third_nickname = new RelativeLayout.LayoutParams(
				width_second_bgr, 
				RelativeLayout.LayoutParams.WRAP_CONTENT );
		lp_third_nickname.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_third_nickname.bottomMargin = width * 412 / 750 * 10 / 412;
		bgr_third.addView(third_nickname,lp_third_nickname);
		
		/*======================= ADD LIST VIEW ============================*/
		
		rank_list = new ListView(mContext);
		// The list starts below the podium panel; its footer and the banner are added after it.
		wrRankList = new WeakReference<>(rank_list);
		rank_list.setSelector(getResources().getDrawable(R.drawable.transparency));
		Drawable dr = mContext.getResources().getDrawable( R.drawable.divider_detail_result);
		rank_list.setDivider( dr );
		rank_list.setDividerHeight( 1 );
		rank_list.setFooterDividersEnabled(false);
		rank_list.setBackgroundResource(R.drawable.bgr_meohay);
		rank_list.getBackground().setAlpha(90);
		RelativeLayout.LayoutParams lp_listview = new RelativeLayout.LayoutParams(
				width, 
				height - height_header );
		lp_listview.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_listview.addRule(RelativeLayout.BELOW,ID_BGR_BXH);
		main.addView(rank_list,lp_listview);
		
		// Row clicks open the friend dialog, and scrolling near the end loads further pages.
		rank_list.setOnItemClickListener(ItemClick);
		rank_list.setOnScrollListener(new EndlessScrollListener());
		
		//footerview for listview
		footerview = new RelativeLayout(mContext);
		// Adds blank space at the end of the list, as tall as the ad plus width/30 (36 more at
		// 1080 wide). This lets the last rows scroll above the banner aligned to main's bottom.
		AbsListView.LayoutParams lpfooterView = new AbsListView.LayoutParams(Device.ads_width, Device.ads_height + width / 30);
		footerview.setLayoutParams(lpfooterView);
		rank_list.addFooterView(footerview);
		
		/* init banner layout */
		rlBannerView = new RelativeLayout(mContext);
		// Sized from ResourceManager's advWidth and advHeight and pinned to the bottom centre. It
		// stays empty until onCreateAnimation passes it to activity.addAdsBanner.
		RelativeLayout.LayoutParams lpRlBannerView = new RelativeLayout.LayoutParams(ResourceManager.getInstance().advWidth, ResourceManager.getInstance().advHeight);
		lpRlBannerView.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpRlBannerView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlBannerView.setLayoutParams(lpRlBannerView);
		main.addView(rlBannerView);
	}
	
	public RelativeLayout getLayoutBannerView() {
		return rlBannerView;
	}
	
	/**
	 * Positions index tmp_arr_ranks_point. The bound check turns away the footer, whose position
	 * equals the list size. The current user's own row opens nothing.
	 */
	private AdapterView.OnItemClickListener ItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View root,
				int position, long id) {
			if(position < tmp_arr_ranks_point.size() && 
					!tmp_arr_ranks_point.get(position).getFriendId().equals(MainActivity.currentUser.getUserId())
					){
				showDialogInfoFriend(tmp_arr_ranks_point.get(position));
			}
		}
	};
	
	private InteractFriend interactFriend;
	/**
	 * Only one dialog is open at a time: the previous one is dismissed before a new InteractFriend
	 * is built. checkOnline is true only in the friend group.
	 */
	private void showDialogInfoFriend(Friend friend){
		if(interactFriend != null){
			interactFriend.dismissDialogInteractFriend();
		}
		boolean checkOnline = false;
		if(getGroupRankType() == GROUP_RANK_TYPE.FRIEND){
			checkOnline = true;
		}
		interactFriend = new InteractFriend(mContext, friend, this, checkOnline);
	}
	
	/**
	 * The podium avatars map to arr_ranks_point indexes 0, 1 and 2 (first, second, third) and each
	 * needs at least that many rows. As with list rows, the current user's own entry opens
	 * nothing. Back plays a sound and hands control to iRankView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case ID_SECOND_AVATAR:
			if(arr_ranks_point != null && arr_ranks_point.size() != 0 &&
			arr_ranks_point.size() >= 2 && 
			!arr_ranks_point.get(1).getFriendId().equals(MainActivity.currentUser.getUserId())
			){
				showDialogInfoFriend(arr_ranks_point.get(1));
			}
			break;
		case ID_FIRST_AVATAR:
			if(arr_ranks_point != null && arr_ranks_point.size() != 0 &&
			arr_ranks_point.size() >= 1 &&
			!arr_ranks_point.get(0).getFriendId().equals(MainActivity.currentUser.getUserId())
			){
				showDialogInfoFriend(arr_ranks_point.get(0));
			}
			break;
		case ID_THIRD_AVATAR:
			if(arr_ranks_point != null && arr_ranks_point.size() != 0 &&
			arr_ranks_point.size() >= 3 &&
			!arr_ranks_point.get(2).getFriendId().equals(MainActivity.currentUser.getUserId())
			){
				showDialogInfoFriend(arr_ranks_point.get(2));
			}
			break;
		case BTN_BACK_ID:
			Utils.playSoundButton(R.raw.button_3, mContext);
			iRankView.onClickBackRankView();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Lets outside callers stop a running task from applying its result, using the same flag that
	 * onDestroyView sets.
	 */
	public void setCancelGetRank(boolean cancel){
		cancelGetRank = cancel;
	}
	
	public boolean getCancelGetRank(){
		return cancelGetRank;
	}
	
	/**
	 * Fills only as many podium slots as there are rows (1, 2 or 3). Slots beyond that keep what
	 * resetTop3 left, because this runs only after a reset. Each slot gets the avatar URL, the
	 * frame, a call to the no-argument setUrlAvatar, then the label from getValueRank.
	 */
	private void updateTop3(){
		if(arr_ranks_point != null && arr_ranks_point.size() != 0){
			if(arr_ranks_point.size() >= 1){
				first_avatar.setUrlAvatar(arr_ranks_point.get(0).getAvatarUrl());
				first_avatar.setDrawableBgrAvatar(R.drawable.avt_frame_1_ip6);
				first_avatar.setUrlAvatar();
				first_point.setText(getValueRank(arr_ranks_point.get(0)));
				first_nickname.setText(arr_ranks_point.get(0).getNickName());
			}
			if(arr_ranks_point.size() >= 2){
				second_avatar.setUrlAvatar(arr_ranks_point.get(1).getAvatarUrl());
				second_avatar.setDrawableBgrAvatar(R.drawable.avt_frame_2_ip6);
				second_avatar.setUrlAvatar();
				second_point.setText(getValueRank(arr_ranks_point.get(1)));
				second_nickname.setText(arr_ranks_point.get(1).getNickName());
			}
			if(arr_ranks_point.size() >= 3){
				third_avatar.setUrlAvatar(arr_ranks_point.get(2).getAvatarUrl());
				third_avatar.setDrawableBgrAvatar(R.drawable.avt_frame_3_ip6);
				third_avatar.setUrlAvatar();
				third_point.setText(getValueRank(arr_ranks_point.get(2)));
				third_nickname.setText(arr_ranks_point.get(2).getNickName());
			}
		}
	}
	
	/**
	 * Blanks all three podium slots; switchRankType calls it before every new load.
	 */
	private void resetTop3(){
		first_avatar.setUrlAvatar("");
		first_avatar.setUrlAvatar();
		first_point.setText("");
		first_nickname.setText("");
		
		second_avatar.setUrlAvatar("");
		second_avatar.setUrlAvatar();
		second_point.setText("");
		second_nickname.setText("");
		
		third_avatar.setUrlAvatar("");
		third_avatar.setUrlAvatar();
		third_point.setText("");
		third_nickname.setText("");
	}
	
	/**
	 * Formats a row's value for the current rankType. Point, week and day parse getPoint as an int
	 * and format it, so a non-numeric point string throws NumberFormatException. High score
	 * appends a localised suffix; level puts a localised prefix and a space before the level.
	 */
	private String getValueRank(Friend friend){
		String value = "";
		if(rankType == RANK_TYPE.POINT_RANK){
			value = Utils.formatDecimal(Integer.parseInt(friend.getPoint()));
		}else if(rankType == RANK_TYPE.WEEK_RANK){
			value = Utils.formatDecimal(Integer.parseInt(friend.getPoint()));
		}else if(rankType == RANK_TYPE.HIGH_SCORE_RANK){
			value = friend.getHighScoreEndless() + LanguageManager.getInstance().getValue("_T_TITLE_QUESTION_ACHIEVEMENT");
		}else if(rankType == RANK_TYPE.DAY_RANK){
			value = Utils.formatDecimal(Integer.parseInt(friend.getPoint()));
		}else if(rankType == RANK_TYPE.LEVEL_RANK){
			value = LanguageManager.getInstance().getValue("_T_TITLE_LEVEL_USER") + " " + friend.getLevel();
		}
		return value;
	}
	
	/**
	 * Recolours the group tabs and reloads the current rank tab. While a task runs,
	 * enableClickGetRank is false and nothing happens here, even though the caller has already
	 * stored the new group.
	 */
	private void switchGroupRankType(){
		if(enableClickGetRank){
			if(groupRankType == GROUP_RANK_TYPE.ALL){
				rbAll.setTextColor(Color.rgb(255,202,0));
				rbFriend.setTextColor(Color.WHITE);
			}else if(groupRankType == GROUP_RANK_TYPE.FRIEND){
				rbAll.setTextColor(Color.WHITE);
				rbFriend.setTextColor(Color.rgb(255,202,0));
			}
			switchRankType();
		}
	}
	
	/**
	 * A full reset and reload for the current rankType. It empties both lists and drops the
	 * adapter so the next GetRankingTask takes the first-page path, and zeroes every paging
	 * counter. It then highlights the chosen tab and starts a task with that tab's type code, or
	 * shows the network error dialog when offline. It is ignored while a task runs; GetRankingTask
	 * calls it again afterwards if the tab changed meanwhile.
	 */
	private void switchRankType(){
		if(enableClickGetRank){	
			if(arr_ranks_point != null) {
				arr_ranks_point.clear();
				arr_ranks_point = null;
				arr_ranks_point = new ArrayList<>();
			}
			if(tmp_arr_ranks_point != null){
				tmp_arr_ranks_point.clear();
				tmp_arr_ranks_point = null;
				tmp_arr_ranks_point = new ArrayList<>();
			}
			if(adapterPoint != null){
				adapterPoint.notifyDataSetChanged();
				adapterPoint.clear();
				adapterPoint = null;
			}
			resetTop3();
			loadmorerank = 0;
			loadingrank = true;
			currentPageRank = 0;
			previousTotalRank = 0;
			loadingusers = true;
			start_load_message = 0;
			previousTotalUser = 0;
			stopLoadMore = false;
			if(rankType == RANK_TYPE.POINT_RANK){
				rbPoint.setTextColor(Color.rgb(255,202,0));
				rbWeek.setTextColor(Color.WHITE);
				rbHighScore.setTextColor(Color.WHITE);
				rbDay.setTextColor(Color.WHITE);
				rbLevel.setTextColor(Color.WHITE);
				if (!Utils.checkInternetConnection(mContext)) {
					Utils.showDialogErrorNetwork(mContext);
				} else {
					// On API 11 and later the task goes to THREAD_POOL_EXECUTOR, so it runs
					// alongside other AsyncTasks instead of waiting on the default serial
					// executor.
					if (Device.apiLevel >= Build.VERSION_CODES.HONEYCOMB) {
						new GetRankingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
					} else {
						new GetRankingTask().execute(0);
					}
				}
			}else if(rankType == RANK_TYPE.WEEK_RANK){
				// Week scrolls the strip as far right as it allows when coming from day or point,
				// and back to 0 when coming from level or high score. Day returns to 0 from level,
				// high score or week, and level scrolls right from day, point or week. Point and
				// high score never scroll.
				if(previousType != null){
					if(previousType == RANK_TYPE.DAY_RANK
							|| previousType == RANK_TYPE.POINT_RANK){
						scrollView.scrollTo(width, 0);
					}else if(previousType == RANK_TYPE.LEVEL_RANK
							|| previousType == RANK_TYPE.HIGH_SCORE_RANK){
						scrollView.scrollTo(0, 0);
					}
				}
				rbPoint.setTextColor(Color.WHITE);
				rbWeek.setTextColor(Color.rgb(255,202,0));
				rbHighScore.setTextColor(Color.WHITE);
				rbDay.setTextColor(Color.WHITE);
				rbLevel.setTextColor(Color.WHITE);
				if (!Utils.checkInternetConnection(mContext)) {
					Utils.showDialogErrorNetwork(mContext);
				} else {
					if (Device.apiLevel >= Build.VERSION_CODES.HONEYCOMB) {
						new GetRankingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 3);
					} else {
						new GetRankingTask().execute(3);
					}
				}
				
			}else if(rankType == RANK_TYPE.HIGH_SCORE_RANK){
				rbPoint.setTextColor(Color.WHITE);
				rbWeek.setTextColor(Color.WHITE);
				rbDay.setTextColor(Color.WHITE);
				rbLevel.setTextColor(Color.WHITE);
				rbHighScore.setTextColor(Color.rgb(255,202,0));
				if (!Utils.checkInternetConnection(mContext)) {
					Utils.showDialogErrorNetwork(mContext);
				} else {
					if (Device.apiLevel >= Build.VERSION_CODES.HONEYCOMB) {
						new GetRankingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 4);
					} else {
						new GetRankingTask().execute(4);
					}
				}
			}else if(rankType == RANK_TYPE.DAY_RANK){
				if(previousType != null){
					if(previousType == RANK_TYPE.LEVEL_RANK
							|| previousType == RANK_TYPE.HIGH_SCORE_RANK
							|| previousType == RANK_TYPE.WEEK_RANK){
						scrollView.scrollTo(0, 0);
					}
				}
				rbPoint.setTextColor(Color.WHITE);
				rbWeek.setTextColor(Color.WHITE);
				rbHighScore.setTextColor(Color.WHITE);
				rbDay.setTextColor(Color.rgb(255,202,0));
				rbLevel.setTextColor(Color.WHITE);
				if (!Utils.checkInternetConnection(mContext)) {
					Utils.showDialogErrorNetwork(mContext);
				} else {
					if (Device.apiLevel >= Build.VERSION_CODES.HONEYCOMB) {
						new GetRankingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 5);
					} else {
						new GetRankingTask().execute(5);
					}
				}
			}else if(rankType == RANK_TYPE.LEVEL_RANK){
				if(previousType != null){
					if(previousType == RANK_TYPE.DAY_RANK
							|| previousType == RANK_TYPE.POINT_RANK
							|| previousType == RANK_TYPE.WEEK_RANK){
						scrollView.scrollTo(width, 0);
					}
				}
				rbPoint.setTextColor(Color.WHITE);
				rbWeek.setTextColor(Color.WHITE);
				rbHighScore.setTextColor(Color.WHITE);
				rbDay.setTextColor(Color.WHITE);
				rbLevel.setTextColor(Color.rgb(255,202,0));
				if (!Utils.checkInternetConnection(mContext)) {
					Utils.showDialogErrorNetwork(mContext);
				} else {
					if (Device.apiLevel >= Build.VERSION_CODES.HONEYCOMB) {
						new GetRankingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 6);
					} else {
						new GetRankingTask().execute(6);
					}
				}
			}
		}
	}
	
	/**
	 * Fetches one page of rows into arr_ranks_point; while it runs enableClickGetRank is false, so
	 * a rank tab chosen meanwhile is loaded when it ends.
	 */
	private class GetRankingTask extends AsyncTask<Integer, Void, Void>{

		/**
		 * type is the code from execute's argument and is kept for the adapter. oldSize is
		 * arr_ranks_point's size before this page and is used to find the new rows. loadedType is
		 * captured when the task is built, so onPostExecute can tell whether the tab changed
		 * meanwhile.
		 */
		private int type;
		private int oldSize = 0;
		private RANK_TYPE loadedType = rankType;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(cancelGetRank == false){
				enableClickGetRank = false;
				// The progress dialog shows only for the first page; later pages load without it.
				if(loadmorerank == 0){
					Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
				}
			}
		}
		
		@Override
		protected Void doInBackground(Integer... params) {
			if(cancelGetRank == false){
				type = params[0];
				boolean rankFriend = false;
				if(getGroupRankType() == GROUP_RANK_TYPE.FRIEND){
					rankFriend = true;
				}
				// The list is captured once, and the code treats getRanking as appending one page
				// to it, at offset start_load_message with length length_load_message: it compares
				// the sizes before and after. A page with fewer than 20 new rows sets stopLoadMore
				// (for example 40 to 52 rows); a full page of 20 does not.
				ArrayList<Friend> list = arr_ranks_point;
				if (list != null) {
					oldSize = list.size();
				}
				ConnectionManager.getRanking(list,rankFriend, type, Constants.countrycode, MainActivity.currentUser.getUserId(), start_load_message, length_load_message);
				if (list != null) {
					int newSize = list.size();
					if (newSize - oldSize < 20 || newSize == oldSize) {
						stopLoadMore = true;
					}
				}
				
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is released on every path, including the cancelled one.
			Utils.releaseProgressDialog();
			if(cancelGetRank == false){
				if(arr_ranks_point != null){
					if (arr_ranks_point.size() != 0) {
						// First page: with 20 rows, indexes 0 to 2 go to the podium and indexes 3
						// to 19, 17 rows, become the adapter's list. A first page that comes back
						// empty leaves loadmorerank at 0 and creates no adapter.
						if(loadmorerank == 0){
							updateTop3();
							loadmorerank = 1;
							// the top 3 are shown above the list, the rest go into the list
							if(arr_ranks_point != null){
								int count = arr_ranks_point.size();
								for(int i = 3; i < count; i++){
									tmp_arr_ranks_point.add(arr_ranks_point.get(i));
								}
							}
							adapterPoint = new AdapterRanking(mContext, 
									0	, tmp_arr_ranks_point, width , type);
							rank_list.setAdapter(adapterPoint);
						}else{
							// Later pages copy only the rows from oldSize on. Going from 20 to 40
							// rows adds 20 to tmp_arr_ranks_point, giving 37.
							int newSize = arr_ranks_point.size();
							for(int i = oldSize; i < newSize; i++) {
								tmp_arr_ranks_point.add(arr_ranks_point.get(i));
							}
							if (adapterPoint != null) {
								adapterPoint.notifyDataSetChanged();
							}
						}
					} 
				}else{
					// A null list gets a toast; an empty one is left as it is.
					Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_LOGIN"), Toast.LENGTH_SHORT).show();
				}
			}else{
				this.onCancelled();
			}
			// Loads are re-enabled only here, after the result is applied. If the tab changed
			// during the load, so loadedType differs, the chosen tab is loaded now; a changed
			// group alone does not trigger this.
			enableClickGetRank = true;
			if(cancelGetRank == false && loadedType != rankType){
				switchRankType();
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	/**
	 * Starts the next page as the user nears the end of the list. It uses tmp_arr_ranks_point's
	 * size rather than totalItemCount, which also counts the footer.
	 */
	private class EndlessScrollListener implements AbsListView.OnScrollListener {
		// minimum number of items threshold to be reached before we start loading more items (defaults to 4)
		private int visibleThreshold = 4;

		public EndlessScrollListener() {
		}

		public EndlessScrollListener(int visibleThreshold) {
			this.visibleThreshold = visibleThreshold;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			int sizearray = tmp_arr_ranks_point.size();
			// Nothing happens until the adapter list holds at least 17 rows (length_load_message -
			// 3), which is what a full first page leaves after the podium.
			if (sizearray >= length_load_message - 3) {
				// loadingusers clears only when the list has grown past previousTotalUser and
				// stopLoadMore is unset, meaning the awaited page has arrived. Once stopLoadMore
				// is set it never clears again, which ends paging for this tab.
				if (loadingusers) {
					if (sizearray > previousTotalUser && sizearray != 0 && stopLoadMore == false) {
						loadingusers = false;
						previousTotalUser = sizearray;
					}
				}
				// Near-end test, for example with 17 rows, 8 visible and the first visible at 5:
				// 17 - 8 = 9 <= 5 + 4, so the next page is requested.
				if (!loadingusers && (sizearray - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && sizearray != 0) {
					loadingusers = true;
					// The offset advances before the check. Pages at 20, 40, 60 and 80 pass the
					// start_load_message < 100 test; at 100 the request goes ahead only if
					// stopLoadMore is set.
					start_load_message = start_load_message + length_load_message;
					if (start_load_message < 100 || stopLoadMore) {
						if(!Utils.checkInternetConnection(mContext)){
							Utils.showDialogErrorNetwork(mContext);
						}else{
						if(rankType == RANK_TYPE.POINT_RANK){
							if (Device.apiLevel >= Build.VERSION_CODES.HONEYCOMB) {
								new GetRankingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
							} else {
								new GetRankingTask().execute(0);
							}
						}else if(rankType == RANK_TYPE.WEEK_RANK){
							if (Device.apiLevel >= Build.VERSION_CODES.HONEYCOMB) {
								new GetRankingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 3);
							} else {
								new GetRankingTask().execute(3);
							}
						}else if(rankType == RANK_TYPE.HIGH_SCORE_RANK){
							if (Device.apiLevel >= Build.VERSION_CODES.HONEYCOMB) {
								new GetRankingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 4);
							} else {
								new GetRankingTask().execute(4);
							}
						}else if(rankType == RANK_TYPE.DAY_RANK){
							if (Device.apiLevel >= Build.VERSION_CODES.HONEYCOMB) {
								new GetRankingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 5);
							} else {
								new GetRankingTask().execute(5);
							}
						}else if(rankType == RANK_TYPE.LEVEL_RANK){
							if (Device.apiLevel >= Build.VERSION_CODES.HONEYCOMB) {
								new GetRankingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 6);
							} else {
								new GetRankingTask().execute(6);
							}
						}
						}
					} 
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
	}
	
	/**
	 * Static: clears the four weak references and sets them to null. onDestroyView calls it after
	 * unbinding the drawables.
	 */
	public static void clearWeakReferenceRankView(){
		Log.i("clearWeakReferenceRankView");
		if(wrHeader != null){
			wrHeader.clear();
			wrHeader = null;
		}
		if(wrRadioGroup != null){
			wrRadioGroup.clear();
			wrRadioGroup = null;
		}
		if(wrRankList != null){
			wrRankList.clear();
			wrRankList = null;
		}
		if(wrMainViewRankView != null){
			wrMainViewRankView.clear();
			wrMainViewRankView = null;
		}
	}
	
	/**
	 * cancelGetRank is set first, so a task still in flight skips its result handling and any
	 * fetch not yet begun, and never touches the lists nulled below. Drawables are unbound before
	 * the views are removed, then the row lists and the adapter are emptied and dropped.
	 */
	@Override
	public void onDestroyView() {
		Log.i("onDestroyView");
		cancelGetRank = true;
		Utils.unbindDrawables(rlHeader_rankview);
		Utils.unbindDrawables(rgRankType);
		Utils.unbindDrawables(bgr_tab_bar);
		Utils.unbindDrawables(rgRank);
		Utils.unbindDrawables(scrollView);
		Utils.unbindDrawables(bgr_first);
		Utils.unbindDrawables(bgr_second);
		Utils.unbindDrawables(bgr_third);
		Utils.unbindDrawables(bgr_bxh);
		Utils.unbindDrawablesAView(rank_list);
		Utils.unbindDrawablesAView(main);
		Utils.unbindDrawablesAView(view);
		view.removeAllViews();
		clearWeakReferenceRankView();
		if(arr_ranks_point != null){
			arr_ranks_point.clear();
			arr_ranks_point = null;
		}
		if(tmp_arr_ranks_point != null){
			tmp_arr_ranks_point.clear();
			tmp_arr_ranks_point = null;
		}
		if(adapterPoint != null){
			adapterPoint.notifyDataSetChanged();
			adapterPoint.clear();
			adapterPoint = null;
		}
		
		super.onDestroyView();
	}
	
	/**
	 * Forwarded from the InteractFriend dialog to iRankView.
	 */
	@Override
	public void onClickSendMessage(Friend friend) {
		iRankView.onClickSendMessage(friend);
	}
	
	/**
	 * Returns the most recent dialog, or null if none has been opened.
	 */
	public InteractFriend getInteractFriend(){
		if(interactFriend != null){
			return interactFriend;
		}else return null;
	}

	/**
	 * After a friend request succeeds, the current tab is reloaded from its first page; this is
	 * ignored if a load is already running.
	 */
	@Override
	public void sendRequestSuccess(int typeRequest) {
		switchRankType();
	}
}
