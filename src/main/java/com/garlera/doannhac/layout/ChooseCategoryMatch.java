/*
 * Builds and runs the category-picking screen shown before a match. newInstance stores the players
 * and categories in static fields and resets the pick counters. onCreateView then sizes everything
 * from the device dimensions and calls showViewChooseCategories, which adds the widgets in code
 * into the inflated layout and schedules simulated AI picks and a ten-second countdown on a shared
 * Handler. Each pick reaching updatePositionPlayerWhenChooseCategory moves the next free answer
 * avatar onto the chosen category button. updateStatusDownloading and updateStatusReady then lay
 * spinners and ready marks over those avatars, found by user-id tags. State lives in static fields
 * shared by every instance, and onDestroy cancels pending work and releases the views.
 */
package com.garlera.doannhac.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.model.GraphUser;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Category;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.MatchPlayer;
import com.garlera.doannhac.data.User;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.pkmmte.circularimageview.CircularImageView;
import com.minotro.musicquizen.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

public class ChooseCategoryMatch extends Fragment {
	
	// Thuc hien viec khoi tao them Fragment cho phan chon linh vuc
	public static final int ID_TXT_STATUS_CHOOSECATEGORY = 1165;
	/**
	 * View ids given to views created in code, so RelativeLayout rules such as BELOW can refer to
	 * them. Category buttons use 50 + index instead, which stays below these values for any
	 * realistic category count.
	 */
	public static final int ID_TXT_WAIT_CHOOSE_CATEGORY = 1203;
	public static final int ID_AVATAR_USER_ANSWER1 = 1521;
	public static final int ID_AVATAR_USER_ANSWER2 = 1522;
	public static final int ID_AVATAR_USER_ANSWER3 = 1523;
	public static final int ID_AVATAR_USER_ANSWER4 = 1524;
	public static final int ID_BGR_CATGEORY = 1525;
	public static final int ID_BGR_USER1 = 1526;
	public static final int ID_BGR_USER2 = 1527;
	public static final int ID_AVATAR_CHALLENGE1 = 1528;
	public static final int ID_AVATAR_CHALLENGE2 = 1529;
	public static final int ID_IMG_BEAR = 1530;
	public static final int ID_TITLE_CHOOSE_CATEGORY = 1531;
	
	/**
	 * Weak references to built views. They are cleared and nulled by
	 * clearWeakReferenceChooseCategoryView from onDestroy, while the static view fields below keep
	 * strong references.
	 */
	private static WeakReference<RelativeLayout> wrMainView;
	/**
	 * Assigned in onCreateView and showViewChooseCategories and read by the static update methods,
	 * so those methods work only after the view has been created.
	 */
	public static RelativeLayout bgr_category,bgr_status,bgr_user1,bgr_user2,main;
	/**
	 * Copied from Device in onCreateView; every size and margin on this screen is derived from
	 * these two values.
	 */
	private static int height;
	private static int width;

	/**
	 * Match type code from MainActivity.getMatchType; the value 4 switches on the two-player
	 * header and a different background.
	 */
	private int type_room;
	/**
	 * Derived in onCreateView. For example, height 1920 and spacing 20 give a top area of 640, a
	 * user area of (640 - 10) / 2 = 315 and an avatar width of 315 - 8 = 307.
	 */
	private static int height_bgr_top;
	private static int height_bgr_user;
	private static int spacing;
	private static int width_avatar;

	private static WeakReference<RelativeLayout> wrBgrStatus;
	private static ImageView img_vs,img_bear;
	
	private static TextView txt_wait_choose_category,txt_status,nickNameChallenger1,nickNameChallenger2,txtTitleChooseCategory;
	private static CircularProgressBar progressbar_load_question,progressbar1,progressbar2,progressbar3,progressbar4;
	/**
	 * Created one second after the screen is built. It is set back to null by its own onFinish and
	 * by onDestroy.
	 */
	public static CountDownChooseCategory timerCountDownChooseCategory;
	/**
	 * Carries both the delayed AI picks and the delayed countdown start; onDestroy removes all of
	 * its callbacks and messages at once.
	 */
	private static Handler handlerChooseCategory;

	/**
	 * Filled by newInstance. A category's index i gives its button id (50 + i), its grid cell, and
	 * which positionPlayerInCategory counter it uses.
	 */
	public static ArrayList<Category> arr_categories = new ArrayList<Category>();
	static Avatar avatar_challenger1, avatar_challenger2;
	/**
	 * 
	 * arr_match_players : la danh sach nguoi choi vao phong  
	 */
	public static ArrayList<MatchPlayer> arr_match_players = new ArrayList<MatchPlayer>();

	private static User currentUser;
	private static GraphUser userfacebook;
	/**
	 * Set in onAttach; used to create every view in code and to play sounds.
	 */
	private static Context mContext;
	public static ViewGroup view;
	/**
	 * Number of picks placed so far. Picks one to four take avatar_answer1 to avatar_answer4 in
	 * that order, and any later pick finds no avatar and is ignored.
	 */
	private static int index_choose_category = 0;
	/**
	 * Per-category count of players who picked it (counter N is category index N - 1); the count
	 * selects which corner of the button the avatar goes to.
	 */
	private static int positionPlayerInCategory1 = 0;
	private static int positionPlayerInCategory2 = 0;
	private static int positionPlayerInCategory3 = 0;
	private static int positionPlayerInCategory4 = 0;
	private static int positionPlayerInCategory5 = 0;
	private static int positionPlayerInCategory6 = 0;
	/**
	 * Seconds shown in the status bar. It is set to 10 when the screen is built and lowered by one
	 * on each timer tick.
	 */
	private static int time_choose_category = 0;

	private static WeakReference<CircularImageView> wrAvatarAnswer1;
	private static WeakReference<CircularImageView> wrAvatarAnswer2;
	private static WeakReference<CircularImageView> wrAvatarAnswer3;
	private static WeakReference<CircularImageView> wrAvatarAnswer4;
	/**
	 * Found in the XML layout, then re-added to main with new ids; they hold avatars in pick order
	 * and carry the picker's user id as their tag.
	 */
	static CircularImageView avatar_answer1;
	static CircularImageView avatar_answer2;
	static CircularImageView avatar_answer3;
	static CircularImageView avatar_answer4;
	
	/**
	 * Set by newInstance; onCreateView builds the screen only when it is non-null.
	 */
	private static ChooseCategoryMatch instance = null;
	
	/**
	 * Only a MainActivity host is accepted. Any other activity throws before super.onAttach runs,
	 * so mContext is never set from a different host.
	 */
	@Override
	public void onAttach(Activity a) {
		if (a instanceof MainActivity) 
		{
			mContext = (MainActivity) a;
		}else{
			throw new NullPointerException("mContext OnlinePlayView null...........");
		}
		
		super.onAttach(a);
	}
	
	/**
	 * Must run before the fragment is shown, because onCreateView builds nothing while instance is
	 * null. The shared lists are cleared and refilled rather than replaced, and a null argument
	 * leaves its list empty. In AI mode the category list must be non-empty, because the pick step
	 * calls nextInt with its size. The counters are reset so a new screen starts with no picks
	 * placed.
	 */
	public static Fragment newInstance(User currentuser, GraphUser userface,
			ArrayList<MatchPlayer> matchplayers, ArrayList<Category> arr_cats) {
		instance = new ChooseCategoryMatch();
		currentUser = currentuser;
		userfacebook = userface;
		
		arr_categories.clear();
		if (arr_cats != null) {
			arr_categories.addAll(arr_cats);
		}

		arr_match_players.clear();
		if (matchplayers != null) {
			arr_match_players.addAll(matchplayers);
		}
		index_choose_category = 0;
		positionPlayerInCategory1 = 0;
		positionPlayerInCategory2 = 0;
		positionPlayerInCategory3 = 0;
		positionPlayerInCategory4 = 0;
		positionPlayerInCategory5 = 0;
		positionPlayerInCategory6 = 0;
		time_choose_category = 0;

		return instance;
	}

	/**
	 * When instance is null nothing is built, and the static view field is returned as it stands.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(instance != null)
		{
			width = Device.width;
			height = Device.height;
			// COMPLEX_UNIT_PX returns the value unchanged, so spacing is 20 pixels on any display.
			spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,20, getResources().getDisplayMetrics());
			height_bgr_top = height/3;
			height_bgr_user = (height_bgr_top - spacing/2)/2;
			width_avatar = height_bgr_user - spacing*2/5;
			
			type_room = MainActivity.getMatchType(ProfileNewView.type_room);
			// The layout is inflated without a parent, so it is not attached here and the fragment
			// manager attaches the returned view.
			view = (ViewGroup) inflater.inflate(R.layout.fragment_choose_catgegory, null);
			main = (RelativeLayout) view.findViewById(R.id.main_choosecategory);
			wrMainView = new WeakReference<RelativeLayout>(main);
			
			// Set background khac nhau
			if (type_room != 4) { // Ko phai phong thi thi dau doi thu
				main.setBackgroundResource(R.drawable.bgr_play_off);
			} else {
				main.setBackgroundResource(R.drawable.chondoithu_bgr_ip6);
			}
			// Khoi tao man hinh ChooseCategoryMatch
			showViewChooseCategories();
			
			// This runs after showViewChooseCategories because that method creates the header
			// views shown here; before it they are null.
			if(type_room == 4)//Neu choi tu challenge
			{
				bgr_user1.setVisibility(View.VISIBLE);
				bgr_user2.setVisibility(View.VISIBLE);
				avatar_challenger1.setVisibility(View.VISIBLE);
				avatar_challenger2.setVisibility(View.VISIBLE);
				img_vs.setVisibility(View.VISIBLE);
				
				//Gán tên và avatar user1 , user2 và nick name cua 2 user
				for(int i = 0 ; i < MainActivity.Current_Match.getArrMatchPlayers().size();i++)
				{
					// Only the first two match players get a header slot. For any later index both
					// locals stay null, so nothing is set.
					Avatar avatar_challenger = null;
					TextView nickName = null;
					
					if(i == 0)
					{
						avatar_challenger = avatar_challenger1;
						nickName = nickNameChallenger1;
					}
					else if (i == 1) 
					{
						avatar_challenger = avatar_challenger2;
						nickName = nickNameChallenger2;
					}
					
					if(avatar_challenger != null)
					{
						avatar_challenger.bringToFront();
						// The frame image URL is Constants.url_bgr_avatar followed by the player's
						// level and ".png".
						String bgr_avatar = Constants.url_bgr_avatar + MainActivity.Current_Match.getArrMatchPlayers().get(i).getLevel() + ".png";
						avatar_challenger.setUrlImageBgr(bgr_avatar);
						avatar_challenger.setUrlAvatar(MainActivity.Current_Match.getArrMatchPlayers().get(i).getAvatarUrl());
						avatar_challenger.setUrlBgrAvatar();
						avatar_challenger.setUrlAvatar();
					}
					if(nickName != null)
					{
						// The local player's own entry shows the localized "you" label instead of
						// their nickname.
						if(MainActivity.Current_Match.getArrMatchPlayers().get(i).getUserId().equals(MainActivity.currentUser.getUserId()))
						{
							nickName.setText(LanguageManager.getInstance().getValue("_T_NICKNAME_YOU"));
						}
						else{
							nickName.setText(MainActivity.Current_Match.getArrMatchPlayers().get(i).getNickName());
						}
					}
				}
			}
			else
			{
				// Outside challenge rooms the header stays GONE, and the status bar's margin below
				// the category grid grows from height/20 to height/10.
				RelativeLayout.LayoutParams lp_bgr_status = (RelativeLayout.LayoutParams) bgr_status.getLayoutParams();
				lp_bgr_status.topMargin = height/10;
				bgr_status.setLayoutParams(lp_bgr_status);
			}
		}
		return view;
	}
	
	// Bat dau khoi tao cac animation cho Custom Anim
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// On API 11 and later, nextAnim is loaded when the superclass returns no animation. The
		// view is drawn in a hardware layer while it animates and switched back to no layer at the
		// end.
		Animation animation = super.onCreateAnimation(transit, enter, nextAnim);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (animation == null && nextAnim != 0) {
				animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
			}

			if (animation != null) {
				getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {
						// getView() can be null by the time the animation ends if the view is
						// already gone; the exception is caught and printed.
						try {
							getView().setLayerType(View.LAYER_TYPE_NONE, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {}
				});
			}
		}
		return animation;
	}

	/**
	 * Pending callbacks and the timer are stopped before drawables are unbound, so no scheduled
	 * step runs against released views.
	 */
	@Override
	public void onDestroy() {
		if (handlerChooseCategory != null) {
			handlerChooseCategory.removeCallbacksAndMessages(null);
		}
		if (timerCountDownChooseCategory != null) {
			timerCountDownChooseCategory.cancel();
			timerCountDownChooseCategory = null;
		}
		Utils.unbindDrawablesAView(img_vs);
		Utils.unbindDrawablesAView(img_bear);
		
		Utils.unbindDrawablesAView(bgr_category);
		Utils.unbindDrawablesAView(bgr_status);
		Utils.unbindDrawablesAView(main);
		Utils.unbindDrawablesAView(view);
		
		clearWeakReferenceChooseCategoryView();
	
		super.onDestroy();
	}
	
	/**
	 * Maps a match type string to a code: "amateur" gives 1, "professional" 2, "perfect" 3 and
	 * "challenge" 4. Null or any other string gives 0.
	 */
	public int getMatchType(String match_type) {
		int type = 0; // Khong xac dinh

		if (match_type != null) {
			if (match_type.equals("amateur")) {
				type = 1; // TapSu
			} else if (match_type.equals("professional")) {
				type = 2; // ChuyenGia
			} else if (match_type.equals("perfect")) {
				type = 3; // ThanhThao
			} else if (match_type.equals("challenge")) {
				type = 4; // Phong ban be
			} else {
				type = 0; // Khong xac dinh
			}
		}
		return type;
	}

	/**
	 * Khoi tao cac view cua man hinh chon the loai trong "main".
	 * 
	 * id cua avatar user1 : <b> ID_AVATAR_USER_ANSWER1 </b>
	 * id cua avatar user2 : <b> ID_AVATAR_USER_ANSWER2 </b>
	 * id cua avatar user3 : <b> ID_AVATAR_USER_ANSWER3 </b>
	 * id cua avatar user4 : <b> ID_AVATAR_USER_ANSWER4 </b>
	 * id cua the loai thu i : <b> 50 + i </b>
	 */
	public static void showViewChooseCategories()
	{
		// For a width of 1080, each user header is 360 wide and the vs image is 216 wide.
		int width_bgr_user = width/3;
		int width_vs = width/5;
		
		bgr_user1 = new RelativeLayout(mContext);
		bgr_user1.setId(ID_BGR_USER1);
		bgr_user1.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp_bgr_user1 = new RelativeLayout.LayoutParams(width_bgr_user, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_bgr_user1.topMargin = width/30;
		lp_bgr_user1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_bgr_user1.leftMargin = width/40;
		main.addView(bgr_user1, lp_bgr_user1);
		
		// The avatars are three quarters of width_avatar; with width_avatar 307 that is 230 pixels
		// square.
		avatar_challenger1 = new Avatar(mContext, width_avatar*3/4, width_avatar*3/4);
		avatar_challenger1.setVisibility(View.INVISIBLE);
		avatar_challenger1.setId(ID_AVATAR_CHALLENGE1);
		RelativeLayout.LayoutParams lp_avatar_challenger1 = new RelativeLayout.LayoutParams(width_avatar*3/4, width_avatar*3/4);
		lp_avatar_challenger1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_user1.addView(avatar_challenger1, lp_avatar_challenger1);	
		
		nickNameChallenger1 = new TextView(mContext);
		nickNameChallenger1.setTextColor(Color.WHITE);
		nickNameChallenger1.setTextSize(Utils.pixelsToSp(mContext, width/24));
		nickNameChallenger1.setGravity(Gravity.CENTER);
		nickNameChallenger1.setEllipsize(TextUtils.TruncateAt.END);
		nickNameChallenger1.setLines(1);
		RelativeLayout.LayoutParams lp_nickNameChallenger1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_nickNameChallenger1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The BELOW rule depends on the id given to avatar_challenger1 above; without that id the
		// nickname would not be placed under it.
		lp_nickNameChallenger1.addRule(RelativeLayout.BELOW, avatar_challenger1.getId());
		bgr_user1.addView(nickNameChallenger1, lp_nickNameChallenger1);
		
		bgr_user2 = new RelativeLayout(mContext);
		bgr_user2.setId(ID_BGR_USER2);
		bgr_user2.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp_bgr_user2 = new RelativeLayout.LayoutParams(width_bgr_user, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_bgr_user2.topMargin = width/30;
		lp_bgr_user2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_bgr_user2.rightMargin = width/40;
		main.addView(bgr_user2, lp_bgr_user2);
		
		avatar_challenger2 = new Avatar(mContext, width_avatar*3/4, width_avatar*3/4);
		avatar_challenger2.setId(ID_AVATAR_CHALLENGE2);
		RelativeLayout.LayoutParams lp_avatar_challenger2 = new RelativeLayout.LayoutParams(width_avatar*3/4, width_avatar*3/4);
		lp_avatar_challenger2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_user2.addView(avatar_challenger2, lp_avatar_challenger2);		
		
		//Ten nguoi choi thu 2
		nickNameChallenger2 = new TextView(mContext);
		nickNameChallenger2.setTextColor(Color.WHITE);
		nickNameChallenger2.setTextSize(Utils.pixelsToSp(mContext, width/24));
		nickNameChallenger2.setGravity(Gravity.CENTER);
		nickNameChallenger2.setEllipsize(TextUtils.TruncateAt.END);
		nickNameChallenger2.setLines(1);
		RelativeLayout.LayoutParams lp_nickNameChallenger2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_nickNameChallenger2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_nickNameChallenger2.addRule(RelativeLayout.BELOW, avatar_challenger2.getId());
		bgr_user2.addView(nickNameChallenger2, lp_nickNameChallenger2);
		
		img_vs = new ImageView(mContext);
		img_vs.setVisibility(View.GONE);
		img_vs.setBackgroundResource(R.drawable.waiting);
		// The height is the width scaled by 178/238, e.g. 216 * 178 / 238 = 161.
		RelativeLayout.LayoutParams lp_img_vs = new RelativeLayout.LayoutParams(width_vs,width_vs*178/238);
		lp_img_vs.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_img_vs.topMargin = width/20;
		main.addView(img_vs, lp_img_vs);
		
		//Title chon the loai
		int width_bear = width/5;
		// Integer division runs left to right: for width 1080 this gives 1080 * 224 = 241920, / 5
		// = 48384, / 176 = 274.
		int height_bear = width*224/5/176;
		
		txtTitleChooseCategory = new TextView(mContext);
		txtTitleChooseCategory.setId(ID_TITLE_CHOOSE_CATEGORY);
		txtTitleChooseCategory.setTextColor(Color.rgb(229, 148, 6));
		txtTitleChooseCategory.setTextSize(Utils.pixelsToSp(mContext, width/24));
		txtTitleChooseCategory.setText(LanguageManager.getInstance().getValue("_T_TITLE_CHOOSECATEGORY"));
		txtTitleChooseCategory.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		txtTitleChooseCategory.setTypeface(null, Typeface.BOLD);
		txtTitleChooseCategory.setPadding(width/8, 0, width/10, 0);
		txtTitleChooseCategory.setBackgroundColor(Color.BLACK);
		txtTitleChooseCategory.getBackground().setAlpha(150);
		// The title is right-aligned and spans the width minus the bear, plus 63/176 of the bear.
		// For width 1080: 1080 - 216 + 77 = 941 wide, so it runs 77 pixels under the bear. Its
		// height is 274 * 170 / 224 = 207.
		RelativeLayout.LayoutParams lp_txtTitleChooseCategory = new RelativeLayout.LayoutParams(width-width_bear+width_bear*63/176,height_bear*170/224);
		// The title sits 13/224 of the bear height lower than the bear: 36 + 274 * 13 / 224 = 36 +
		// 15 = 51, against the bear's 36.
		lp_txtTitleChooseCategory.topMargin = width/30 + width*224/5/176*13/224;
		lp_txtTitleChooseCategory.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_txtTitleChooseCategory.addRule(RelativeLayout.BELOW,ID_BGR_USER1);
		main.addView(txtTitleChooseCategory, lp_txtTitleChooseCategory);
		
		img_bear = new ImageView(mContext);
		img_bear.setId(ID_IMG_BEAR);
		img_bear.setBackgroundResource(R.drawable.bear_chontheloai);
		img_bear.bringToFront();
		RelativeLayout.LayoutParams lp_img_bear = new RelativeLayout.LayoutParams(width_bear,height_bear);
		lp_img_bear.addRule(RelativeLayout.BELOW,ID_BGR_USER1);
		lp_img_bear.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_img_bear.topMargin = width/30;
		// The bear is added after the title, so it is drawn over the part of the title it
		// overlaps.
		main.addView(img_bear, lp_img_bear);
		
		
		//Tao Background Category
		bgr_category = new RelativeLayout(mContext);
		bgr_category.setId(ID_BGR_CATGEORY);
		RelativeLayout.LayoutParams lp_bgr_category = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The grid container hangs below the bear; the buttons' margins inside it set the rows and
		// columns.
		lp_bgr_category.addRule(RelativeLayout.BELOW, ID_IMG_BEAR);
		main.addView(bgr_category, lp_bgr_category);
		
		//Tạo từng The Loai
		for(int i = 0 ; i < arr_categories.size() ; i++)
		{
			// The tag holds the category id and is what both the click handler and
			// disableClickCategory use to find a button; the id 50 + i is not used to look buttons
			// up here.
			Button category_item = new Button(mContext);
			category_item.setId(50+i);
			category_item.setBackgroundResource(R.drawable.selected_the_loai);
			category_item.setText(arr_categories.get(i).getCategoryTitle());
			category_item.setTextColor(Color.WHITE);
			category_item.setTextSize(Utils.pixelsToSp(mContext, width/24));
			category_item.setTypeface(null, Typeface.BOLD);
			category_item.setGravity(Gravity.CENTER);
			category_item.setTag(arr_categories.get(i).getCategoryId());
			category_item.setOnClickListener(onClickCategory);
		    // setAllCaps exists from API 14; turning it off keeps category titles as written.
		    if (Device.apiLevel >= 14) {
		    	category_item.setAllCaps(false);
		    }
			
			RelativeLayout.LayoutParams lp_category_item = new RelativeLayout.LayoutParams(width/3, width/5);
			// Two columns. Even indexes start at width/9, odd ones a further width/3 + width/9 to
			// the right; for 1080 that is 120 and 600, with buttons 360 wide.
			lp_category_item.leftMargin = width/9 + (i%2)*(width/3 + width/9);
			
			// Three rows: indexes 0–1, 2–3 and 4 onward. Each row is one button height (width/5)
			// plus height/20 below the last. For 1080×1920, row tops are 48, 360 and 672.
			if (i < 2) { //Khoang cach den view bear
				lp_category_item.topMargin = height/40;
			} else if (i < 4) {
				lp_category_item.topMargin = width/5 + height/20 + height/40;
			} else {
				lp_category_item.topMargin = width*2/5 + height*2/20 + height/40;
			}

			bgr_category.addView(category_item, lp_category_item);
		}
		
		//Tao background status
		bgr_status = new RelativeLayout(mContext);
		wrBgrStatus = new WeakReference<RelativeLayout>(bgr_status);
		bgr_status.setBackgroundResource(R.drawable.bgr_status_choosecategory);
		// The status bar is two thirds of the width and height/12 tall, centred under the grid.
		RelativeLayout.LayoutParams lp_bgr_status = new RelativeLayout.LayoutParams(width*2/3, height/12);
		lp_bgr_status.addRule(RelativeLayout.BELOW,ID_BGR_CATGEORY);
		lp_bgr_status.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_status.topMargin = height/20;
		main.addView(bgr_status,lp_bgr_status);
		
		txt_wait_choose_category = new TextView(mContext);
		txt_wait_choose_category.setId(ID_TXT_WAIT_CHOOSE_CATEGORY);
		txt_wait_choose_category.setTextColor(Color.WHITE);
		txt_wait_choose_category.setTypeface(null, Typeface.BOLD);
		txt_wait_choose_category.setTextSize(Utils.pixelsToSp(mContext, width/18));
		txt_wait_choose_category.setText(LanguageManager.getInstance().getValue("_T_TITLE_WAITTING_CHOOSE_CATEGORY"));
		RelativeLayout.LayoutParams lp_txt_wait_choose_category = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_txt_wait_choose_category.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgr_status.addView(txt_wait_choose_category, lp_txt_wait_choose_category);
		

		txt_status = new TextView(mContext);
		txt_status.setId(ID_TXT_STATUS_CHOOSECATEGORY);
		txt_status.setTextColor(Color.WHITE);
		txt_status.setTypeface(null,Typeface.BOLD);
		txt_status.setTextSize(Utils.pixelsToSp(mContext, width/16));
		txt_status.setText("10");
		RelativeLayout.LayoutParams lp_txt_status = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The countdown number and the loading spinner are both placed right of the wait text; the
		// spinner is shown in its place once the number is hidden.
		lp_txt_status.addRule(RelativeLayout.RIGHT_OF, txt_wait_choose_category.getId());
		lp_txt_status.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_txt_status.leftMargin = width/15;
		bgr_status.addView(txt_status, lp_txt_status);
		
		//progressbar de cho tai cau hoi
		// Animation xoay (Load gif)
		progressbar_load_question = (CircularProgressBar) main.findViewById(R.id.loading5);
		// A view can have only one parent, so the spinner is taken out of main before it is added
		// to bgr_status; otherwise addView would throw.
		progressbar_load_question.setVisibility(View.GONE);
		main.removeView(progressbar_load_question);
		// The spinner is half the status bar's height on each side.
		RelativeLayout.LayoutParams lp_progressbar_load_question = new RelativeLayout.LayoutParams((height/12)/2, (height/12)/2);
		lp_progressbar_load_question.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_progressbar_load_question.addRule(RelativeLayout.RIGHT_OF, txt_wait_choose_category.getId());
		lp_progressbar_load_question.leftMargin = width/20;
		bgr_status.addView(progressbar_load_question, lp_progressbar_load_question);
		
		
		// The Handler binds to the looper of the calling thread, so the AI picks and the countdown
		// start run on that thread.
		handlerChooseCategory = new Handler();
		// Moi AI chon ngau nhien 1 the loai sau 3-7 giay
		if(MainActivity.IsAiMode)
        {
            Random random_category = new Random();
            Random random_time_answer = new Random();

            for(int i = 0 ; i < MainActivity.AllCurrentAIPlayer.size() ; i++)
            {
                int index_random_category = random_category.nextInt(arr_categories.size()); //nextInt is normally exclusive of the top value,
                int index_time_answer = random_time_answer.nextInt(5) + 3; //nextInt is normally exclusive of the top value,
            
                // Chon ngau nhien 1 the loai
                final int tmp_catId = arr_categories.get(index_random_category).getCategoryId();
                // These are final copies so the anonymous Runnable below can capture them for this
                // AI player.
                final String IdAIPlayer = String.valueOf(MainActivity.AllCurrentAIPlayer.get(i).getUserId());

                // Create runnable for posting
                Runnable Enabler = new Runnable() {
                    public void run() {
                    	MainActivity.sendCategoryForAI(tmp_catId, IdAIPlayer);
                    }
                };

                // Each AI player gets its own runnable and random delay, so their picks arrive
                // independently and may fall in the same second.
                handlerChooseCategory.postDelayed(Enabler, index_time_answer*1000);
            }
        }
		
		
		
		//Khoi tao count down choose category
		time_choose_category = 10;
		// Reset to 10 here because newInstance set it to 0.
		txt_status.setText(""+time_choose_category);
		
		// Create runnable for posting
		Runnable Enabler = new Runnable() {
			public void run() {
				// CountDownChooseCategory is an inner class and needs an enclosing instance, so a
				// throwaway ChooseCategoryMatch is created. The timer code reads only static
				// fields, so that instance holds nothing it uses.
				timerCountDownChooseCategory = new ChooseCategoryMatch().new CountDownChooseCategory(time_choose_category*1000, 1000);
				timerCountDownChooseCategory.start();
			}
		};
		// Delay 1s -> Enabler to begin the timer
		handlerChooseCategory.postDelayed(Enabler, 1000);
		
		//Tao Progressbar hien thi cho choi tung user
		progressbar1 = (CircularProgressBar) main.findViewById(R.id.loading1);
		progressbar1.setVisibility(View.GONE);
		progressbar2 = (CircularProgressBar) main.findViewById(R.id.loading2);
		progressbar2.setVisibility(View.GONE);
		progressbar3 = (CircularProgressBar) main.findViewById(R.id.loading3);
		progressbar3.setVisibility(View.GONE);
		progressbar4 = (CircularProgressBar) main.findViewById(R.id.loading4);
		progressbar4.setVisibility(View.GONE);
		
		// User 1
		avatar_answer1 = (CircularImageView) main.findViewById(R.id.avata_user1_answer);
		wrAvatarAnswer1 = new WeakReference<CircularImageView>(avatar_answer1);
		avatar_answer1.setVisibility(View.INVISIBLE);
		main.removeView(avatar_answer1);
		avatar_answer1.setId(ID_AVATAR_USER_ANSWER1);
		RelativeLayout.LayoutParams lp_avatar_answer1 = new RelativeLayout.LayoutParams(width_avatar*3/4, width_avatar*3/4);
		main.addView(avatar_answer1,lp_avatar_answer1);
		
		
		// User 2
		avatar_answer2 = (CircularImageView) main.findViewById(R.id.avata_user2_answer);
		wrAvatarAnswer2 = new WeakReference<CircularImageView>(avatar_answer2);
		avatar_answer2.setVisibility(View.INVISIBLE);
		main.removeView(avatar_answer2);
		avatar_answer2.setId(ID_AVATAR_USER_ANSWER2);
		RelativeLayout.LayoutParams lp_avatar_answer2 = new RelativeLayout.LayoutParams(width_avatar*3/4, width_avatar*3/4);
		main.addView(avatar_answer2,lp_avatar_answer2);
		
		// User 3
		avatar_answer3 = (CircularImageView) main.findViewById(R.id.avata_user3_answer);
		wrAvatarAnswer3 = new WeakReference<CircularImageView>(avatar_answer3);
		avatar_answer3.setVisibility(View.INVISIBLE);
		main.removeView(avatar_answer3);
		avatar_answer3.setId(ID_AVATAR_USER_ANSWER3);
		RelativeLayout.LayoutParams lp_avatar_answer3 = new RelativeLayout.LayoutParams(width_avatar*3/4, width_avatar*3/4);
		main.addView(avatar_answer3,lp_avatar_answer3);
		
		// User 4
		avatar_answer4 = (CircularImageView) main.findViewById(R.id.avata_user4_answer);
		wrAvatarAnswer4 = new WeakReference<CircularImageView>(avatar_answer4);
		avatar_answer4.setVisibility(View.INVISIBLE);
		main.removeView(avatar_answer4);
		avatar_answer4.setId(ID_AVATAR_USER_ANSWER4);
		RelativeLayout.LayoutParams lp_avatar_answer4 = new RelativeLayout.LayoutParams(width_avatar*3/4, width_avatar*3/4);
		main.addView(avatar_answer4,lp_avatar_answer4);
	}
	
	/**
	 * Reads the category id from the button's Integer tag, tells MainActivity, places the local
	 * player's avatar, then removes every button's listener. After that the player cannot pick
	 * again on this screen.
	 */
	static View.OnClickListener onClickCategory = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String name_category = "";
			int categoryId = (Integer) v.getTag();
			
			MainActivity.sendCategoryForYou(categoryId);
			updatePositionPlayerWhenChooseCategory(categoryId, MainActivity.currentUser.getUserId());
			disableClickCategory(); // disable category
			
			for (int i = 0; i < arr_categories.size(); i++) {
				if (arr_categories.get(i).getCategoryId() == categoryId) {
					name_category = arr_categories.get(i).getCategoryTitle();
					break;
				}
			}
		}
	};
	
	/*
	 * Bo su kien click cua tat ca the loai
	 * */
	public static void disableClickCategory()
	{
		for(int i =0; i < arr_categories.size();i++)
		{
			View view = main.findViewWithTag(arr_categories.get(i).getCategoryId());
			if(view != null)
			{
				view.setOnClickListener(null);
			}
		}
	}
	
	/**
	 * Switches the status bar to the downloading text and spinner. For each of the first four
	 * match players whose avatar is already on screen (found by its user-id tag, which is set only
	 * when a pick is placed), the player's spinner is moved over that avatar. Players with no
	 * placed pick get no spinner. All category buttons are then disabled.
	 */
	public static void updateStatusDownloading(ArrayList<MatchPlayer> matchplayers)
	{
		txt_wait_choose_category.setText(LanguageManager.getInstance().getValue("_T_TITLE_DOWNLOADING"));
		txt_status.setVisibility(View.GONE);
		progressbar_load_question.setVisibility(View.VISIBLE);
		
		//Show progressbar chua phai het download
		for(int i = 0 ; i < arr_match_players.size() ; i ++)
		{
			CircularImageView user = (CircularImageView) main.findViewWithTag(arr_match_players.get(i).getUserId());
			CircularProgressBar progressbar = null;
			
			if(i == 0)
			{
				progressbar = progressbar1;
			}
			else if (i == 1) {
				progressbar = progressbar2;
			}
			else if (i == 2) {
				progressbar = progressbar3;
			}
			else if (i == 3) {
				progressbar = progressbar4;
			}
			
			if(user != null && progressbar != null)
			{
				// This tag is how updateStatusReady finds the spinner later.
				progressbar.setTag(arr_match_players.get(i).getUserId()+"progress");
				progressbar.setVisibility(View.VISIBLE);
				ViewGroup parent = (ViewGroup) progressbar.getParent();
				if(parent != null)	parent.removeView(progressbar);
				
				// The spinner reuses the avatar's own LayoutParams object, so both get the same
				// rules and margins and overlap exactly.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) user.getLayoutParams();
				main.addView(progressbar, lp);
			}
		}
		
		disableClickCategory();
	}
	
	/**
	 * Update position player
	 * @param category
	 * @param userId
	 */
	public static void updatePositionPlayerWhenChooseCategory(int category, String userId) {
		Utils.playSoundButton(R.raw.button_tab, mContext );
		
		CircularImageView avatar_answer = null;
		index_choose_category = index_choose_category + 1;
		
		if (index_choose_category == 1) {
			avatar_answer = avatar_answer1;
		} else if (index_choose_category == 2) {
			avatar_answer = avatar_answer2;
		} else if (index_choose_category == 3) {
			avatar_answer = avatar_answer3;
		} else if (index_choose_category == 4) {
			avatar_answer = avatar_answer4;
		}
		
		if (avatar_answer != null) {
			// With a null userId the avatar keeps whatever tag it had, so later tag lookups for
			// this player find nothing.
			if (userId != null) {
				avatar_answer.setTag(userId); // set id user
			}
			
			// If the category id is not in arr_categories, positionCategory stays -1 and no
			// counter moves. positionPlayer stays 0, so none of the corner branches run and the
			// avatar gets only the BELOW rule with zero margins.
			int positionCategory = -1; //vi tri cua category do
			int positionPlayer = 0; //vi tri nguoi choi trong category do
			
			for (int k = 0; k < arr_categories.size(); k++) {
				if (arr_categories.get(k).getCategoryId() == category) {
					positionCategory = k;
					break;
				}
			}
			
			if(positionCategory == 0){
				positionPlayerInCategory1++;
				positionPlayer = positionPlayerInCategory1;
			}else if (positionCategory == 1) {
				positionPlayerInCategory2++;
				positionPlayer = positionPlayerInCategory2;
			}else if (positionCategory == 2) {
				positionPlayerInCategory3++;
				positionPlayer = positionPlayerInCategory3;
			}else if (positionCategory == 3) {
				positionPlayerInCategory4++;
				positionPlayer = positionPlayerInCategory4;
			}else if (positionCategory == 4) {
				positionPlayerInCategory5++;
				positionPlayer = positionPlayerInCategory5;
			}else if (positionCategory == 5) {
				positionPlayerInCategory6++;
				positionPlayer = positionPlayerInCategory6;
			}
			
			// Set lai avatar user
			String avartar_url = null;
			for(int i=0;i<arr_match_players.size();i++){
				if(arr_match_players.get(i).getUserId().equals(userId))
				{
					avartar_url = arr_match_players.get(i).getAvatarUrl();
					break;
				}
			}
			
			avatar_answer.setVisibility(View.VISIBLE);
			avatar_answer.bringToFront();
			
			// If userId is not among arr_match_players, the URL is null and the placeholder
			// drawable is shown.
			UrlImageViewHelper.setUrlDrawable(avatar_answer, avartar_url, R.drawable.wait);
			RelativeLayout.LayoutParams lp_avatar_answer = new RelativeLayout.LayoutParams(width_avatar/2, width_avatar/2);
			lp_avatar_answer.addRule(RelativeLayout.BELOW, ID_IMG_BEAR);
			
			// This mirrors the button grid, then shifts up and left by a third of the avatar so it
			// overhangs the button's corner. For 1080×1920 with width_avatar 307 (avatar 153,
			// third 51), category 3 is row 1, column 1. The top is 48 + 312 - 51 = 309 and the
			// left is 120 + 480 - 51 = 549.
			int topmargin = height/40 + (positionCategory/2)*(width/5 + height/20);
			topmargin = topmargin - (width_avatar/2)/3;
			
			int leftmargin = width/9 + (positionCategory%2)*(width/3 + width/9);
			leftmargin = leftmargin - ((width_avatar/2)/3);
			
			// The first picker in a category goes top-left. The second moves right by width/3 less
			// another third of the avatar, the third moves down by width/5 less a third, and the
			// fourth does both. In the example, slot 2's left is 360 + 549 - 51 = 858.
			if(positionPlayer == 1){
				lp_avatar_answer.addRule(RelativeLayout.ALIGN_PARENT_LEFT);	
				lp_avatar_answer.topMargin = topmargin;
				lp_avatar_answer.leftMargin = leftmargin;
			}else if (positionPlayer == 2) {
				lp_avatar_answer.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp_avatar_answer.topMargin = topmargin;
				lp_avatar_answer.leftMargin = width/3 + leftmargin - (width_avatar/2)/3;
			}else if (positionPlayer == 3) {
				lp_avatar_answer.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp_avatar_answer.topMargin = width/5 + topmargin - (width_avatar/2)/3;
				lp_avatar_answer.leftMargin = leftmargin;
			}else if (positionPlayer == 4) {
				lp_avatar_answer.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp_avatar_answer.topMargin = width/5 + topmargin - (width_avatar/2)/3;
				lp_avatar_answer.leftMargin = width/3 + leftmargin - (width_avatar/2)/3;
			}
			avatar_answer.setLayoutParams(lp_avatar_answer);
		}
	}
	
	/**
	 * Hides this player's spinner, found by the "progress" tag, and adds a ready image over their
	 * avatar using the avatar's LayoutParams. Nothing is added if the player has no placed avatar,
	 * and each call adds another image.
	 */
	public static void updateStatusReady(String userId)
	{
		CircularProgressBar progressbar = null;

		for(int i = 0 ; i < arr_match_players.size() ; i ++)
		{
			if(arr_match_players.get(i).getUserId().equals(userId))
			{
				progressbar = (CircularProgressBar) main.findViewWithTag(arr_match_players.get(i).getUserId()+"progress");
				break;
			}
		}
		
		if(progressbar != null)
		{
			progressbar.setVisibility(View.GONE);
		}
		
		CircularImageView user = (CircularImageView) main.findViewWithTag(userId);
		if(user != null)
		{
			ImageView img_ready = new ImageView(mContext);
			img_ready.setBackgroundResource(R.drawable.true_btn);
			img_ready.setTag(userId+"ready");

			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) user.getLayoutParams();
			main.addView(img_ready,lp);
		}
	}
	
	/**
	 * onTick lowers the shared counter and plays the clock sound; the shown number follows the
	 * count of delivered ticks, not millisUntilFinished. onFinish shows 0, clears the shared timer
	 * field and switches the status bar to its downloading state, the same first three steps as
	 * updateStatusDownloading.
	 */
	public class CountDownChooseCategory extends CountDownTimer {
		public CountDownChooseCategory(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			Utils.playSoundButton(R.raw.clock_3_2_1, mContext);
			txt_status.setText("0");
			
			// Nulling the shared field lets onDestroy skip a timer that has already finished.
			if (timerCountDownChooseCategory != null) 
			{
				timerCountDownChooseCategory.cancel();
				timerCountDownChooseCategory = null;
			}
			
			txt_wait_choose_category.setText(LanguageManager.getInstance().getValue("_T_TITLE_DOWNLOADING"));
			txt_status.setVisibility(View.GONE);
			progressbar_load_question.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			time_choose_category--;
			txt_status.setText(time_choose_category+"");
			Utils.playSoundButton(R.raw.clock_3_2_1, mContext);
		}
	}
	
	/**
	 * Clears and nulls the six weak references; the strong static view fields keep their views.
	 */
	public static void clearWeakReferenceChooseCategoryView()
	{
		//clear null weakreference
		if(wrAvatarAnswer1 != null)
		{
			wrAvatarAnswer1.clear();
			wrAvatarAnswer1 = null;
		}
		if(wrAvatarAnswer2 != null)
		{
			wrAvatarAnswer2.clear();
			wrAvatarAnswer2 = null;
		}
		if(wrAvatarAnswer3 != null)
		{
			wrAvatarAnswer3.clear();
			wrAvatarAnswer3 = null;
		}
		if(wrAvatarAnswer4 != null)
		{
			wrAvatarAnswer4.clear();
			wrAvatarAnswer4 = null;
		}
		if(wrBgrStatus != null)
		{
			wrBgrStatus.clear();
			wrBgrStatus = null;
		}
		if(wrMainView != null)
		{
			wrMainView.clear();
			wrMainView = null;
		}
	}
}
