/*
 * Builds and runs a profile screen fragment. It shows a header with back and edit buttons, the
 * player's avatar, nickname, points and win/loss record, and a friends panel with Friend, Add and
 * Request tabs over a searchable list. Every widget is created in code inside the inflated layout.
 * The profile data, the delegate and the starting tab come in through static fields that
 * newInstance sets before the view is made. A tab change goes through switchDetailProfileType,
 * which clears the shared lists and starts that tab's load; results land in arr_friends and are
 * copied into tmp_arr_friends, the list the adapter displays. Friend actions, nickname and avatar
 * edits, and anonymous-account conversion each run through dialogs that call server tasks,
 * MainActivity or the IDetailProfileView delegate.
 */
package com.garlera.doannhac.layout;

import static com.garlera.doannhac.activity.MainActivity.changeProfile;
import static com.garlera.doannhac.activity.MainActivity.facebookIds;
import static com.garlera.doannhac.activity.MainActivity.imm;
import static com.garlera.doannhac.activity.MainActivity.isConvertAnonymousToFacebook;
import static com.garlera.doannhac.activity.MainActivity.newAvatarUrl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.facebook.model.GraphUser;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterFriend;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.data.User;
import com.garlera.doannhac.interfaces.IDetailProfileView;
import com.garlera.doannhac.interfaces.IFriend;
import com.garlera.doannhac.interfaces.IInteractFriend;
import com.garlera.doannhac.utils.ConnectionManager;
import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The newest fragment is kept in the static instance field, and many widget fields are static as
 * well. They are shared by every instance and keep pointing at the most recently built views until
 * onCreateView or initUI replaces them.
 */
@SuppressLint("NewApi")
public class DetailProfileView extends android.support.v4.app.Fragment implements OnClickListener, IFriend, IInteractFriend {

	private static WeakReference<RelativeLayout> wrMainViewDetailProfile;
	public static RelativeLayout main;
	private static DetailProfileView instance = null;
	public static User currentUser;
	@SuppressWarnings("unused")
	private boolean enableEditInfo = false;
	/**
	 * arr_friends holds the source entries for the current tab, and tmp_arr_friends holds what the
	 * list shows. The adapter is built over tmp_arr_friends, so that list is filled and emptied in
	 * place, and every list position is read against it.
	 */
	private ArrayList<Friend> arr_friends = new ArrayList<Friend>();
	private ArrayList<Friend> tmp_arr_friends = new ArrayList<Friend>();
	/**
	 * Picks which tab is active: incoming requests, existing friends, or searching for new players
	 * to add. The text watcher, the scroll listener and each task's onPostExecute read this value
	 * to decide whether their results still apply.
	 */
	public enum DETAIL_PROFILE_TYPE { REQUEST, FRIEND, ADD }
	private DETAIL_PROFILE_TYPE detailProfileType;
	
	public DETAIL_PROFILE_TYPE getDetailProfileType() {
		return detailProfileType;
	}

	public void setDetailProfileType(DETAIL_PROFILE_TYPE detailProfileType) {
		this.detailProfileType = detailProfileType;
	}

	/**
	 * Set to false while a GetFriendsTask is running. A tab switch asked for during that time is
	 * dropped, not queued, until onPostExecute sets the flag back to true.
	 */
	private boolean enableSwitchProfileType = true;
	private static GraphUser userfacebook;
	private static Context mContext;
	
	/**
	 * Any host other than MainActivity is rejected with an exception, because later code casts
	 * mContext to MainActivity and relies on its static fields. The host is kept in the static
	 * mContext, which every widget and dialog in this class is built from.
	 */
	@Override
	public void onAttach(Activity activity) {
		if (!(activity instanceof MainActivity))
            throw new NullPointerException("mContext Detail Profile View null...........");
        mContext = activity;
		super.onAttach(activity);
	}

	/**
	 * Stores the arguments in static fields and returns a fresh fragment, so the most recent call
	 * decides what every instance shows. onCreateView only builds the screen while instance is
	 * non-null, so this method must run before the fragment is added. A friendtype of 0 opens the
	 * Friend tab and 1 opens the Request tab.
	 */
	public static Fragment newInstance(IDetailProfileView idelegate, User currentuser, GraphUser userface, int friendtype) {
		
		instance = new DetailProfileView();
		currentUser = currentuser;
		userfacebook = userface;
		iDelegate = idelegate;
		friendType = friendtype;
		
		return instance;
	}
	
	/**
	 * Loads the transition animation itself when the superclass supplies none but a resource id
	 * was given. When the enter animation ends, it triggers the first list load through
	 * switchDetailProfileType, so the network fetch starts only after the slide-in has finished.
	 */
	@Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (animation == null && nextAnim != 0) {
                animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            }
            // Use a hardware layer while the animation runs
            if (animation != null) {
                // The hardware layer is set only while an animation exists and is cleared again in
                // onAnimationEnd. The try block there covers the case where the view is already
                // gone when the animation finishes.
                getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
                animation.setAnimationListener(new AnimationListener() {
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
                    	if (enter && instance != null) {
                    		switchDetailProfileType();
                        }  
                    		
                    }
                });
            }

        }
        return animation;
    }

	/**
	 * These are static, so they outlive a single view build. onDestroyView sets only view back to
	 * null; the other static fields keep their last views until initUI runs again.
	 */
	public static ViewGroup view;
	public static Avatar avatar;
	private EditText edtNickName;
	public static TextView nickname, point, titlematch, numberRequest, convert_account_anonymous;
	private ImageView img_exp, clearbtn;
	private static Dialog dialog_plus_point;
	private Dialog dialog_message, dialog_convert_account, dialog_convert_account_to_email, dialog_choose_image;
	private Button btnBack, btn_edit;
	private RelativeLayout rlHeader, bgr_top, bgr_point, bgr_content, bgr_search;
	private AutoCompleteTextView textSearch;
	private AutoCompleteTextView value;
	/**
	 * Edit-mode flag: 0 shows the nickname text, and 1 shows the nickname editor and lets an
	 * avatar tap open the image chooser. It is reset to 0 on every onCreateView and whenever the
	 * confirm dialog is answered.
	 */
	private static int editAnonymous;
	private ListView friends_list;
	private static int friendType;
	/**
	 * Fixed view ids given through setId. They let RelativeLayout rules point at views by id and
	 * let onClick and the radio listener tell the views apart by id.
	 */
	private final static int ID_CONVERT_ACCOUNT_ANONYMOUS = 3119;
	private final static int ID_NUMBER_REQUEST = 3121;
	private final static int ID_TITLEMATCH = 3118;
	private final static int ID_MESSAGE_MAINVIEW = 3116;
	private final static int ID_TXTRESULT_MAINVIEW = 3117;
	private final static int ID_DIALOG_PLUS_POINT = 3115;
	private final static int ID_SEARCH = 3114;
	private final static int RB_ADD_ID = 3113;
	private final static int RB_FRIEND_ID = 3112;
	private final static int RB_REQUEST_ID = 3111;
	private final static int ID_IMG_MONEY_DETAIL_PROFILE = 3110;
	private final static int ID_POINT_DETAIL_PROFILE = 3109;
	private final static int ID_BGR_MONEY_DETAIL_PROFILE = 3108;
	private final static int ID_EDT_NICKNAME_DETAIL_PROFILE = 3107;
	private final static int ID_BTN_EDIT_DETAIL_PROFILE = 3106;
	private final static int ID_NICKNAME_DETAIL_PROFILE = 3105;
	private final static int ID_BGR_TOP_DETAIL_PROFILE = 3104;
	private final static int RL_HEADER_ID = 3101;
	private final static int ID_BUTTON_BACK = 3100;
	private final static int ID_AVATAR = 3120;
	/**
	 * Layout sizes in pixels, all derived from Device.width and Device.height in onCreateView and
	 * initUI, so the layout scales with the screen rather than with density.
	 */
	private int width, height, height_header, height_avatar, height_bgr_top, width_btn;
	private RadioGroup rgFriends;
	private RadioButton rbFriend, rbAdd, rbRequest;
	/**
	 * Paging state for the Add tab search. start_load_message is the offset sent to the server,
	 * length_load_message is the page size of 10, and loadingusers with previousTotalUser stop a
	 * new page from being asked for before the previous one has arrived.
	 */
	private boolean loadingusers = true;
	private int previousTotalUser = 0;
	private int start_load_message = 0;
	private int length_load_message = 10;
	private int numRequest = 0;
	private boolean enableChallenge = true;
	private InteractFriend interactFriend;
	private AdapterFriend adapterFriend;
	private boolean loadPMUser = false;

	public static IDetailProfileView iDelegate;
	/**
	 * The clicked row index is used directly on tmp_arr_friends, so the adapter must be built over
	 * that same list, which both updateListView and updateListViewRequestAndFriends do.
	 */
	private OnItemClickListener FriendClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			showDialogInfoFriend(tmp_arr_friends.get(arg2));
		}
	};

	/**
	 * Builds the whole screen, but only when newInstance has set instance first; otherwise the
	 * previous static view is returned as it stands. Data comes from the static currentUser and
	 * userfacebook fields. The tab is chosen here, but the list itself is loaded only when the
	 * enter animation ends.
	 */
	@SuppressLint({ "ShowToast", "NewApi" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (instance != null) {
			editAnonymous = 0;
			width = Device.width;
			height = Device.height;
			// Example: on a 1080-pixel-wide screen, width_btn is 432, height_bgr_top is 270 and
			// height_avatar is 360.
			width_btn = (width * 2) / 5;
			height_bgr_top = width / 4;
			height_avatar = width / 3;
			view = (ViewGroup) inflater.inflate(R.layout.fragment_detail_profile, null);
			main = (RelativeLayout) view.findViewById(R.id.main_detail_profile);
			wrMainViewDetailProfile = new WeakReference<RelativeLayout>(main);
			initUI();
			// A Facebook profile takes its picture from the public Graph picture URL and its name
			// from the GraphUser. The edit button is then hidden, because enableEditInfo is set to
			// true.
			if (userfacebook != null) {
				if (userfacebook.getId() != null) {
					// The avatar frame image is picked by the user's level. For example, level 5
					// appends "5.png" to Constants.url_bgr_avatar.
					String bgr_avatar = Constants.url_bgr_avatar + currentUser.getLevel() + ".png";
					avatar.setUrlImageBgr(bgr_avatar);
					avatar.setUrlAvatar("http://graph.facebook.com/" + userfacebook.getId() + "/picture?type=large");
					avatar.setUrlBgrAvatar();
					avatar.setUrlAvatar();
				}
				
				if (userfacebook.getName() != null) {
					nickname.setText(userfacebook.getName());
				}
				enableEditInfo = true;
			} else {
				nickname.setText(currentUser.getNickName());
				String bgr_avatar = Constants.url_bgr_avatar + currentUser.getLevel() + ".png";
				avatar.setUrlImageBgr(bgr_avatar);
				avatar.setUrlAvatar(currentUser.getAvatarUrl());
				avatar.setUrlBgrAvatar();
				avatar.setUrlAvatar();
				enableEditInfo = false;
				// getUserType must be a numeric string, or parseInt throws. Only anonymous
				// accounts get the underlined orange conversion link, which onClick handles
				// through ID_CONVERT_ACCOUNT_ANONYMOUS.
				if (Integer.parseInt(currentUser.getUserType()) == Constants.ACCOUNT_TYPE_ANONYMOUS) {
					convert_account_anonymous.setVisibility(View.VISIBLE);
					String title = "<u><font color='#FB7828'>" + LanguageManager.getInstance().getValue("_T_TITLE_CONVERT_ACCOUNT") + "</font></u>"; 
					convert_account_anonymous.setText(Html.fromHtml(title), BufferType.SPANNABLE);
				}
			}
			// The edit button is shown only for non-Facebook profiles.
			if (!enableEditInfo) {
				btn_edit.setVisibility(View.VISIBLE);
			} else {
				btn_edit.setVisibility(View.GONE);
			}
			// getPoint must be a numeric string, or parseInt throws before the screen is returned.
			point.setText(Utils.formatDecimal(Integer.parseInt(currentUser.getPoint())));
			String statistic_match = currentUser.getMatchWin() + "/" + currentUser.getMatchLose();
			titlematch.setText(LanguageManager.getInstance().getValue("_T_TITLE_MATCHWINANDLOSE") + statistic_match);
			// The request badge starts from the count kept in ProfileView and is later updated
			// through updateNumberRequest or when a request is answered.
			numRequest = ProfileView.numRequest;
			if (numRequest > 0) {
				numberRequest.setVisibility(View.VISIBLE);
				numberRequest.setText("" + numRequest);
			} else {
				numberRequest.setVisibility(View.GONE);
			}
			// Any friendType other than 0 or 1 leaves detailProfileType as it is. On a fresh
			// instance that value is null, and switchDetailProfileType then only clears the lists.
			if (friendType == 0) {
				setDetailProfileType(DETAIL_PROFILE_TYPE.FRIEND);
			} else if (friendType == 1)
				setDetailProfileType(DETAIL_PROFILE_TYPE.REQUEST);
			
			// Each tab press plays the button sound and reloads the list for the chosen tab; the
			// ids match those given to the radio buttons in initUI.
			rgFriends.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					Utils.playSoundButton(R.raw.button_3, mContext);
					switch (checkedId) {
					case RB_REQUEST_ID:
						setDetailProfileType(DETAIL_PROFILE_TYPE.REQUEST);
						switchDetailProfileType();
						break;
					case RB_FRIEND_ID:
						setDetailProfileType(DETAIL_PROFILE_TYPE.FRIEND);
						switchDetailProfileType();
						break;
					case RB_ADD_ID:
						setDetailProfileType(DETAIL_PROFILE_TYPE.ADD);
						switchDetailProfileType();
						break;
					}
				}
			});
		}
		
		return view;
	}

	/**
	 * Does nothing until initUI has created the badge. A count of zero or less hides the badge
	 * instead of showing "0".
	 */
	public void updateNumberRequest(int number) {
		if (numberRequest != null) {
			numRequest = number;
			if (numRequest > 0) {
				numberRequest.setVisibility(View.VISIBLE);
				numberRequest.setText("" + numRequest);
			} else {
				numberRequest.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Switches to the Request tab without checking its radio button, so the tab colors are set by
	 * switchDetailProfileType rather than by the RadioGroup listener.
	 */
	public void showRequest() {
		if (rbAdd != null) {
			rbAdd.clearFocus();
		}
		if (rbFriend != null) {
			rbFriend.clearFocus();
		}
		setDetailProfileType(DETAIL_PROFILE_TYPE.REQUEST);
		switchDetailProfileType();
	}
	
	/**
	 * Builds the header, the profile block and the friends panel in that order. Later rules point
	 * at ids set on earlier views, so views must be added after the ones they are placed relative
	 * to.
	 */
	private void initUI() {
		
		// Example: on a 1920-pixel-high screen the header is 192 pixels tall, and the back button
		// is two thirds of that, 128 by 128.
		height_header = height / 10;
		
		rlHeader = new RelativeLayout(mContext);
		rlHeader.setId(RL_HEADER_ID);
		RelativeLayout.LayoutParams lpRlHeader = new RelativeLayout.LayoutParams(width, height_header);
		rlHeader.setLayoutParams(lpRlHeader);
		main.addView(rlHeader);
		
		btnBack = new Button(mContext);
		btnBack.bringToFront();
		btnBack.setId(ID_BUTTON_BACK);
        btnBack.setBackgroundResource(R.drawable.selected_back_btn);
        btnBack.setOnClickListener(this);
        RelativeLayout.LayoutParams lpBtnBack = new RelativeLayout.LayoutParams(height_header * 2 / 3, height_header * 2 / 3);
        lpBtnBack.addRule(RelativeLayout.CENTER_VERTICAL);
        btnBack.setLayoutParams(lpBtnBack);
        rlHeader.addView(btnBack);
        
        TextView tvTitle = new TextView(mContext);
        tvTitle.bringToFront();
        tvTitle.setTextSize(Utils.pixelsToSp(mContext, height / 24));
        tvTitle.setTypeface(null, Typeface.BOLD);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setText(LanguageManager.getInstance().getValue("_T_TITLE_DETAIL_PROFILE"));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TruncateAt.END);
        RelativeLayout.LayoutParams lpTvTitle = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpTvTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvTitle.setLayoutParams(lpTvTitle);
        rlHeader.addView(tvTitle);
        
        btn_edit = new Button(mContext);
        btn_edit.setBackgroundResource(R.drawable.selected_edit_btn);
        btn_edit.setId(ID_BTN_EDIT_DETAIL_PROFILE);
        RelativeLayout.LayoutParams lp_btn_edit = new RelativeLayout.LayoutParams(
        		height / 12,
        		height / 12);
        lp_btn_edit.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_btn_edit.addRule(RelativeLayout.CENTER_VERTICAL);
        rlHeader.addView(btn_edit, lp_btn_edit);
        // The first tap enters edit mode, shows the nickname editor with the current name as hint,
        // moves the points row under the editor and opens the keyboard. The second tap leaves edit
        // mode and either restores the view or asks for confirmation.
        btn_edit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (editAnonymous == 0) {
        			editAnonymous = 1;
        			nickname.setVisibility(View.GONE);
        			edtNickName.setVisibility(View.VISIBLE);
        			edtNickName.setHint(currentUser.getNickName());
        			LayoutParams lp = (LayoutParams) bgr_point.getLayoutParams();
                    lp.addRule(RelativeLayout.BELOW, edtNickName.getId());
                    bgr_point.setLayoutParams(lp);
        			edtNickName.requestFocus();
        			imm.showSoftInput(edtNickName, 0);
        		} else {
        			editAnonymous = 0;
        			imm.hideSoftInputFromWindow(edtNickName.getWindowToken(), 0);
        			// The question is built from parts. For example, with a new avatar chosen and
        			// a nickname typed it reads base text, avatar text, " & ", nickname text, and
        			// then " ?" is added when it is shown.
        			String mesage = LanguageManager.getInstance().getValue("_T_MESSAGE_CHANGEPROFILE");
        			if (changeProfile) {
        				mesage += LanguageManager.getInstance().getValue("_T_MESSAGE_CHANGEAVATAR");
        			}
        			if (!edtNickName.getText().toString().equals("")) {
        				if (changeProfile) {
        					mesage += " & ";
        				}
        				mesage += LanguageManager.getInstance().getValue("_T_MESSAGE_CHANGENICKNAME");
        			}
        			// When nothing changed, the editor is hidden quietly and the points row is
        			// anchored back under the nickname text; otherwise the type 1 confirm dialog
        			// decides.
        			if (!changeProfile && edtNickName.getText().toString().equals("")) {
	        			edtNickName.setVisibility(View.GONE);
	        			nickname.setVisibility(View.VISIBLE);
	        			nickname.setText(currentUser.getNickName());
	        			LayoutParams lp = (LayoutParams) bgr_point.getLayoutParams();
	                    lp.addRule(RelativeLayout.BELOW, nickname.getId());
	                    bgr_point.setLayoutParams(lp);
        			} else {
	        			
	        			showDialog(mesage + " ?", 1);
	        			
        			}
				}
			}
		});
		
		bgr_top = new RelativeLayout(mContext);
        bgr_top.setId(ID_BGR_TOP_DETAIL_PROFILE);
        RelativeLayout.LayoutParams lp_bgr_top = new RelativeLayout.LayoutParams(width,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_bgr_top.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // This works out to RL_HEADER_ID, so the profile block sits under the header, pulled up by
        // a negative top margin of width/30.
        lp_bgr_top.addRule(RelativeLayout.BELOW, ID_BGR_TOP_DETAIL_PROFILE - 3);
        lp_bgr_top.topMargin = - width / 30;
        main.addView(bgr_top, lp_bgr_top);
        
        avatar = new Avatar(mContext, height_avatar, height_avatar);
        avatar.setOnClickListener(null);
        avatar.setId(ID_AVATAR);
        RelativeLayout.LayoutParams lp_picture = new RelativeLayout.LayoutParams(
        		height_avatar,
        		height_avatar);
        lp_picture.addRule(RelativeLayout.CENTER_VERTICAL);
        bgr_top.addView(avatar, lp_picture);
        // The avatar opens the image chooser only in edit mode; in view mode a tap does nothing.
        avatar.setOnClickListener(new OnClickListener() {
		
			public void onClick(View v) {
				if (editAnonymous == 1) {
					Utils.playSoundButton(R.raw.button_3, mContext);
					showDialogChooseImage();
				}
			}
		});
       
		RelativeLayout bgr_info = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams lp_bgr_info = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp_bgr_info.addRule(RelativeLayout.RIGHT_OF, ID_AVATAR);
		lp_bgr_info.addRule(RelativeLayout.CENTER_VERTICAL);
		bgr_top.addView(bgr_info, lp_bgr_info);
		
        nickname = new TextView(mContext);
        nickname.setId(ID_NICKNAME_DETAIL_PROFILE);
        nickname.setTypeface(null, Typeface.BOLD);
        nickname.setTextColor(Color.rgb(251, 120, 40));
        nickname.setTextSize(Utils.pixelsToSp(mContext, width / 19));
        nickname.setSingleLine();
        nickname.setEllipsize(TruncateAt.END);
        nickname.setPadding(width / 50, 0, 0, 0);
        RelativeLayout.LayoutParams lp_nickname = new RelativeLayout.LayoutParams(
        		width - height_avatar - width / 15,
        		LayoutParams.WRAP_CONTENT);
        bgr_info.addView(nickname, lp_nickname);
        
        edtNickName = new EditText(mContext);
        edtNickName.setVisibility(View.GONE);
        edtNickName.setBackgroundResource(R.drawable.bgr_itune);
        edtNickName.setId(ID_EDT_NICKNAME_DETAIL_PROFILE);
        edtNickName.setTypeface(null, Typeface.BOLD);
        edtNickName.setTextColor(Color.WHITE);
        edtNickName.setHintTextColor(Color.WHITE);
        edtNickName.setTextSize(Utils.pixelsToSp(mContext, width / 19));
        edtNickName.setPadding(width / 40, 0, width / 40, 0);
        edtNickName.setSingleLine();
        RelativeLayout.LayoutParams lp_edtNickName = new RelativeLayout.LayoutParams(
        		width - height_avatar - width / 15,
        		height / 14);
        bgr_info.addView(edtNickName, lp_edtNickName);
        
        // Sets TextView's private cursor resource through reflection so the cursor shows white on
        // the dark editor. Where that field cannot be reached, the exception is swallowed and the
        // default cursor stays.
        try {
            final Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(edtNickName, R.drawable.cursor_white); // white cursor drawable set through reflection
        } catch (Exception ignored) {
        }

        bgr_point = new RelativeLayout(mContext);
        bgr_point.setId(ID_BGR_MONEY_DETAIL_PROFILE);
        RelativeLayout.LayoutParams lp_bgr_point = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                height_bgr_top / 3);
        // The points row starts under the nickname text. The edit handlers move this anchor
        // between nickname and edtNickName so the row stays under whichever of the two is visible.
        lp_bgr_point.addRule(RelativeLayout.BELOW, nickname.getId());
        bgr_info.addView(bgr_point, lp_bgr_point);
        
        img_exp = new ImageView(mContext);
        img_exp.setId(ID_IMG_MONEY_DETAIL_PROFILE);
        img_exp.setBackgroundResource(R.drawable.money_ip6);
        RelativeLayout.LayoutParams lp_img_exp = new RelativeLayout.LayoutParams(
        		height_bgr_top / 3,
        		height_bgr_top / 3);
        lp_img_exp.addRule(RelativeLayout.CENTER_VERTICAL);
        bgr_point.addView(img_exp, lp_img_exp);
        
        point = new TextView(mContext);
        point.setId(ID_POINT_DETAIL_PROFILE);
        point.setTextColor(Color.WHITE);
        point.setTextSize(Utils.pixelsToSp(mContext, width / 20));
        point.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp_point = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp_point.addRule(RelativeLayout.RIGHT_OF, img_exp.getId());
        lp_point.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_point.leftMargin = width / 50;
        bgr_point.addView(point, lp_point);
        
        titlematch = new TextView(mContext);
        titlematch.setId(ID_TITLEMATCH);	
        titlematch.setTextSize(Utils.pixelsToSp(mContext, width / 22));
		titlematch.setGravity(Gravity.CENTER_VERTICAL);
		titlematch.setLines(1);
		titlematch.setTextColor(Color.WHITE);
		titlematch.setEllipsize(TruncateAt.END);
		titlematch.setPadding(width / 50, 0, 0, 0);
        RelativeLayout.LayoutParams lp_titlematch = new RelativeLayout.LayoutParams(
        		width - height_avatar - width / 15,
                LayoutParams.WRAP_CONTENT);
        lp_titlematch.addRule(RelativeLayout.BELOW, bgr_point.getId());
        lp_titlematch.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
        bgr_info.addView(titlematch, lp_titlematch);
		
        convert_account_anonymous = new TextView(mContext);
        convert_account_anonymous.setVisibility(View.GONE);
        convert_account_anonymous.setId(ID_CONVERT_ACCOUNT_ANONYMOUS);	
        convert_account_anonymous.setTextSize(Utils.pixelsToSp(mContext, width / 22));
		convert_account_anonymous.setGravity(Gravity.CENTER_VERTICAL);
		convert_account_anonymous.setLines(1);
		convert_account_anonymous.setEllipsize(TruncateAt.END);
		convert_account_anonymous.setPadding(width / 50, 0, 0, 0);
        RelativeLayout.LayoutParams lp_convert_account_anonymous = new RelativeLayout.LayoutParams(
        		width - height_avatar - width / 15,
                LayoutParams.WRAP_CONTENT);
        lp_convert_account_anonymous.addRule(RelativeLayout.BELOW, titlematch.getId());
        lp_convert_account_anonymous.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
        bgr_info.addView(convert_account_anonymous, lp_convert_account_anonymous);
        convert_account_anonymous.setOnClickListener(this);
        
        // The content panel fills what is left under the header and profile block. Example: height
        // 1920 and width 1080 give 1920 - 270 - 36 - 192 - 36 = 1386 pixels.
        int height_bgr_content = height - height_bgr_top - width / 30 - height_header - width / 30;
        
        bgr_content = new RelativeLayout(mContext);
        bgr_content.setBackgroundResource(R.drawable.bgr_result_detail);
        bgr_content.getBackground().setAlpha(180);
        
        RelativeLayout.LayoutParams lp_bgr_content = new RelativeLayout.LayoutParams(
        		width - width / 15,
        		height_bgr_content);
        lp_bgr_content.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_bgr_content.addRule(RelativeLayout.BELOW, ID_BGR_TOP_DETAIL_PROFILE);
        lp_bgr_content.topMargin = width / 25;
        main.addView(bgr_content, lp_bgr_content);
        
        int rgW = width - width / 15;
        int rgH = height_header * 2 / 3;

        // The radio group comes from the inflated layout and is detached from main before being
        // added to bgr_content, because a view that already has a parent cannot be added to
        // another.
        rgFriends = (RadioGroup) main.findViewById(R.id.radioGroupDetailProfile);
        main.removeView(rgFriends);
        rgFriends.setOrientation(LinearLayout.HORIZONTAL);
        rgFriends.setBackgroundResource(R.drawable.bgr_content_detail_profile);
        rgFriends.getBackground().setAlpha(180);
        
        LayoutParams lpRgCountUpDown = new LayoutParams(rgW, rgH);
        rgFriends.setLayoutParams(lpRgCountUpDown);
        bgr_content.addView(rgFriends);
        
        rbFriend = new RadioButton(mContext);
        rbFriend.setId(RB_FRIEND_ID);
        rbFriend.setText(LanguageManager.getInstance().getValue("_T_TITLE_RADIOBUTTON_FRIEND"));
        rbFriend.setTextColor(Color.WHITE);
        rbFriend.setTextSize(Utils.pixelsToSp(mContext, Device.width / 21));
        rbFriend.setTypeface(null, Typeface.BOLD);
        rbFriend.setGravity(Gravity.CENTER);
        // An empty drawable hides the radio circle so each tab shows only its label; the selected
        // tab is marked by the yellow text color that switchDetailProfileType sets.
        rbFriend.setButtonDrawable(new BitmapDrawable());
        LayoutParams lpRbDown = new LayoutParams(rgW / 3, rgH);
        rbFriend.setLayoutParams(lpRbDown);
        rgFriends.addView(rbFriend);
        
        rbAdd = new RadioButton(mContext);
        rbAdd.setId(RB_ADD_ID);
        rbAdd.setText(LanguageManager.getInstance().getValue("_T_TITLE_RADIOBUTTON_ADD"));
        rbAdd.setTextColor(Color.WHITE);
        rbAdd.setTextSize(Utils.pixelsToSp(mContext, Device.width / 21));
        rbAdd.setTypeface(null, Typeface.BOLD);
        rbAdd.setGravity(Gravity.CENTER);
        rbAdd.setButtonDrawable(new BitmapDrawable());
        LayoutParams lpRbDown1 = new LayoutParams(rgW / 3, rgH);
        rbAdd.setLayoutParams(lpRbDown1);
        rgFriends.addView(rbAdd);
        
        rbRequest = new RadioButton(mContext);
        rbRequest.setId(RB_REQUEST_ID);
        rbRequest.setText(LanguageManager.getInstance().getValue("_T_TITLE_RADIOBUTTON_REQUEST"));
        rbRequest.setTextColor(Color.WHITE);
        rbRequest.setTextSize(Utils.pixelsToSp(mContext, Device.width / 21));
        rbRequest.setTypeface(null, Typeface.BOLD);
        rbRequest.setGravity(Gravity.CENTER);
        rbRequest.setButtonDrawable(new BitmapDrawable());
        LayoutParams lpRbDown2 = new LayoutParams(rgW / 3, rgH);
        rbRequest.setLayoutParams(lpRbDown2);
        rgFriends.addView(rbRequest);
        
        numberRequest = new TextView(mContext);
        numberRequest.setVisibility(View.GONE);
        numberRequest.setId(ID_NUMBER_REQUEST);	
		numberRequest.setTypeface(null, Typeface.BOLD);
        numberRequest.setTextColor(Color.WHITE);
        numberRequest.setTextSize(Utils.pixelsToSp(mContext, width / 30));
        numberRequest.setSingleLine();
		numberRequest.setBackgroundResource(R.drawable.bgr_number_request);
		numberRequest.setGravity(Gravity.CENTER);
        // The badge is pinned to the panel's top-right corner, which lies over the third tab,
        // Request. Example: width 1080 gives a 51-pixel badge with a right margin of 336 / 8 = 42.
        RelativeLayout.LayoutParams lp_numberRequest = new RelativeLayout.LayoutParams(
        		width / 21,
        		width / 21);
        lp_numberRequest.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_numberRequest.topMargin = (width / 21) / 4;
        lp_numberRequest.rightMargin = (rgW / 3) / 8;
        bgr_content.addView(numberRequest, lp_numberRequest);
        
        bgr_search = new RelativeLayout(mContext);
        bgr_search.setBackgroundColor(Color.rgb(40, 40, 40));
        bgr_search.setId(ID_SEARCH);
		RelativeLayout.LayoutParams bgr_searchLP = new RelativeLayout.LayoutParams(width
				- width / 15, height / 12);
		bgr_searchLP.addRule(RelativeLayout.BELOW, rgFriends.getId());
		bgr_content.addView(bgr_search, bgr_searchLP);
		
		textSearch = new AutoCompleteTextView(mContext);
		textSearch.setBackgroundResource(R.drawable.bgr_search_box);
		textSearch.setHint(LanguageManager.getInstance().getValue("_T_TITLE_HINT_SEARCH"));
		textSearch.setThreshold(1);
		textSearch.setSingleLine();
		textSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
		textSearch.setTextColor(Color.rgb(128, 128, 128));
		textSearch.setTextSize(Utils.pixelsToSp(mContext, Device.width / 21));
		textSearch.setPadding(width/ 26, 0, width / 10, 0);
		// Example: height 1920 gives a box 160 - 32 = 128 pixels tall inside the 160-pixel search
		// strip. The large right padding keeps typed text clear of the clear button.
		RelativeLayout.LayoutParams textSearchLP = new RelativeLayout.LayoutParams(
				width - width / 15 - width / 15, height / 12 - height * 2 / 12
						/ 10);
		textSearchLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgr_search.addView(textSearch, textSearchLP);

		clearbtn = new ImageView(mContext);
		clearbtn.setBackgroundResource(R.drawable.clear_btn);
		clearbtn.setVisibility(View.GONE);
		RelativeLayout.LayoutParams clearbtnLP = new RelativeLayout.LayoutParams(
				width / 15, width / 15);
		clearbtnLP.rightMargin = width / 16;
		clearbtnLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		clearbtnLP.addRule(RelativeLayout.CENTER_VERTICAL);
		bgr_search.addView(clearbtn, clearbtnLP);
		// Emptying the text also fires the text watcher, which hides this button and, on the Add
		// tab, cancels a pending search.
		clearbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!textSearch.getText().toString().equals("")) {
					textSearch.setText("");
					clearbtn.setVisibility(View.GONE);
					imm.showSoftInput(textSearch,
							InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
		
		friends_list = new ListView(mContext);
		friends_list.setSelector(getResources().getDrawable(R.drawable.transparency));
        Drawable dr = mContext.getResources().getDrawable(
                R.drawable.divider_detail_result);
        friends_list.setDivider(dr);
        friends_list.setDividerHeight(1);
        friends_list.setFooterDividersEnabled(false);
        friends_list.setOnItemClickListener(FriendClick);
        // The bottom padding is height/12/9, for example 17 pixels on a 1920-pixel-high screen.
        friends_list.setPadding(0, 0, 0, height / 12 / 9);
        RelativeLayout.LayoutParams lp_listview = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                height_bgr_content - rgH - height / 12);
        lp_listview.addRule(RelativeLayout.BELOW, bgr_search.getId());
        lp_listview.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bgr_content.addView(friends_list, lp_listview);
        // The list height is what remains of the panel after the tabs and the search strip, for
        // example 1386 - 128 - 160 = 1098 pixels.
        friends_list.setOnScrollListener(new EndlessScrollListener());
        
        // Done closes the suggestion drop-down and the keyboard. Returning false lets the default
        // editor action handling run as well.
        textSearch.setOnEditorActionListener(new OnEditorActionListener() {
    		
    		@Override
    		public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
    			if (actionId == EditorInfo.IME_ACTION_DONE) {
    				textSearch.dismissDropDown();
					imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
    			}
    			return false;
    		}
    	});
		
		// On the Friend and Request tabs, typing filters the loaded list on the device. On the Add
		// tab it schedules a server search instead. tmp_arr_friends is refilled in place so the
		// existing adapter sees the change.
		textSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!s.toString().equals("")) {
					clearbtn.setVisibility(View.VISIBLE);
				} else {
					clearbtn.setVisibility(View.GONE);
				}
				if (getDetailProfileType() == DETAIL_PROFILE_TYPE.FRIEND || getDetailProfileType() == DETAIL_PROFILE_TYPE.REQUEST) {
					ArrayList<Friend> friends = searchFollowNickName(s.toString());
					if (friends != null) {
						tmp_arr_friends.clear();
						tmp_arr_friends.addAll(friends);
						if (adapterFriend != null) {
							adapterFriend.notifyDataSetChanged();
						}
					}
				} else {
					searchtask();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}
	
	/**
	 * Posts the delayed Add tab search; Enabler is the pending search, kept so a newer keystroke
	 * can cancel it.
	 */
	private Handler mHandlerSearchTask = new Handler();
	private Runnable Enabler;

	/**
	 * Releases the background drawables of the built views before dropping the root view. This
	 * runs before super.onDestroyView so the views are still attached.
	 */
	@Override
	public void onDestroyView() {
		Utils.unbindDrawablesAView(btnBack);
		Utils.unbindDrawablesAView(btn_edit);
		Utils.unbindDrawablesAView(rlHeader);
		Utils.unbindDrawablesAView(img_exp);
		Utils.unbindDrawablesAView(bgr_top);
		Utils.unbindDrawablesAView(clearbtn);
		Utils.unbindDrawablesAView(rgFriends);
		Utils.unbindDrawablesAView(bgr_search);
		Utils.unbindDrawablesAView(friends_list);
		Utils.unbindDrawablesAView(bgr_content);
		Utils.unbindDrawablesAView(main);
		view.removeAllViews();
		view = null;
		clearWeakReferenceDetailProfileView();
		super.onDestroyView();
	}
	
	/**
	 * Asks for the next page of Add tab results when the list is scrolled near its end. It counts
	 * entries in tmp_arr_friends, not totalItemCount, so paging starts only after a full first
	 * page of 10 has been shown.
	 */
	private class EndlessScrollListener implements OnScrollListener {
		private int visibleThreshold = 4;

		public EndlessScrollListener() {
		}

		public EndlessScrollListener(int visibleThreshold) {
			this.visibleThreshold = visibleThreshold;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			if (getDetailProfileType() == DETAIL_PROFILE_TYPE.ADD) {
				int size = tmp_arr_friends.size();
				if (size >= length_load_message) {
					if (loadingusers) {
						// Once the list has grown past the last recorded size, the previous page
						// has arrived, so loading is released and the new size is recorded.
						if (size > previousTotalUser && size != 0) {
							loadingusers = false;
							previousTotalUser = size;
						}
					}
					// Example: 10 entries with 6 visible and the first visible at index 0 gives 10
					// - 6 = 4 <= 0 + 4, so the page at offset 10 is fetched. refresh set to true
					// makes updateListView append to the list instead of replacing the adapter.
					if (!loadingusers
							&& (size - visibleItemCount) <= (firstVisibleItem + visibleThreshold)
							&& size != 0) {
						loadingusers = true;
						start_load_message = start_load_message + length_load_message;
						refresh = true;
						new SearchTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, textSearch
										.getText().toString());
					}
				}
			} 
		}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
		}
	}
	
	/**
	 * False means the next search result starts a new list with a new adapter; true means it is
	 * appended to the list already shown.
	 */
	private boolean refresh = false;
	
	/**
	 * Debounces the Add tab search. Each call cancels the pending search, and a new one runs 1000
	 * ms after the last keystroke, so typing "abc" quickly sends one request. Empty text, or any
	 * other tab, just cancels. The delayed run clears both lists and resets paging before
	 * searching from offset 0.
	 */
	private void searchtask() {
		if (Enabler != null) {
			mHandlerSearchTask.removeCallbacks(Enabler);
		}
		if (!textSearch.getText().toString().equals("")
				&& getDetailProfileType() == DETAIL_PROFILE_TYPE.ADD) {
			if (!Utils.checkInternetConnection(mContext)) {
				Utils.showDialogErrorNetwork(mContext);
			} else {
				Enabler = new Runnable() {
					public void run() {
						if (arr_friends != null) {
							arr_friends.clear();
						}
						if (tmp_arr_friends != null) {
							tmp_arr_friends.clear();
						}
						if (adapterFriend != null) {
							adapterFriend.notifyDataSetChanged();
						}
						refresh = false;
						start_load_message = 0;
						previousTotalUser = 0;
						new SearchTask().execute(textSearch.getText()
								.toString());
					}
				};
				mHandlerSearchTask.postDelayed(Enabler, 1000);
			}
		} 
	}

	/**
	 * Only one friend panel is open at a time; the earlier one is dismissed before the new one is
	 * built over the same context.
	 */
	private void showDialogInfoFriend(Friend friend) {
		if (interactFriend != null) {
        	interactFriend.dismissDialogInteractFriend();
            interactFriend = null;
        }
		interactFriend = new InteractFriend(mContext, friend, this, true);
	}
	
	public static void clearWeakReferenceDetailProfileView() {
	}
	
	/**
	 * Every click plays the button sound first. Back hides the keyboard before handing control to
	 * the delegate.
	 */
	@Override
	public void onClick(View arg0) {
		Utils.playSoundButton(R.raw.button_3, mContext);
		switch (arg0.getId()) {
		case ID_BUTTON_BACK:
			imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
			iDelegate.onClickBackDetailProfile();
			break;
		case ID_CONVERT_ACCOUNT_ANONYMOUS:
			showDialogConvertAccount();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Clears both lists and notifies the adapter so the old entries disappear at once, marks the
	 * chosen tab in yellow, and for Friend or Request starts GetFriendsTask with 0 or 1. The Add
	 * tab loads nothing until the user types.
	 */
	private void switchDetailProfileType() {
		if (enableSwitchProfileType) {
			imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
			// Each list is cleared before it is replaced. The adapter still holds the old
			// tmp_arr_friends list, so clearing it is what empties the rows on the notify below.
			if (arr_friends != null) {
				arr_friends.clear();
				arr_friends = null;
				arr_friends = new ArrayList<Friend>();
			}
			if (tmp_arr_friends != null) {
				tmp_arr_friends.clear();
				tmp_arr_friends = null;
				tmp_arr_friends = new ArrayList<Friend>();
			}
			if (adapterFriend != null) {
				adapterFriend.notifyDataSetChanged();
			}
			if (detailProfileType == DETAIL_PROFILE_TYPE.ADD) {
				rbAdd.setTextColor(Color.rgb(255, 202, 0));
				rbFriend.setTextColor(Color.WHITE);
				rbRequest.setTextColor(Color.WHITE);
			} else if(detailProfileType == DETAIL_PROFILE_TYPE.FRIEND){
				rbAdd.setTextColor(Color.WHITE);
				rbFriend.setTextColor(Color.rgb(255, 202, 0));
				rbRequest.setTextColor(Color.WHITE);
				if (!Utils.checkInternetConnection(mContext)) {
					Utils.showDialogErrorNetwork(mContext);
				} else {
					new GetFriendsTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, 0);
				}
			} else if(detailProfileType == DETAIL_PROFILE_TYPE.REQUEST){
				rbAdd.setTextColor(Color.WHITE);
				rbFriend.setTextColor(Color.WHITE);
				rbRequest.setTextColor(Color.rgb(255, 202, 0));
				if (!Utils.checkInternetConnection(mContext)) {
					Utils.showDialogErrorNetwork(mContext);
				} else {
					new GetFriendsTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, 1);
				}
			}
		}
	}
	
	/**
	 * Appends the newest page to the displayed list. The first page (refresh false) gets a new
	 * adapter, and later pages only notify the one already set.
	 */
	private void updateListView() {
		if (arr_friends != null) {
			tmp_arr_friends.addAll(arr_friends);
		}
		if (!refresh) {
			adapterFriend = new AdapterFriend(mContext, 0,
					tmp_arr_friends, this, width - width / 15);
			friends_list.setAdapter(adapterFriend);
		} else {
			if (adapterFriend != null) {
				adapterFriend.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * A null or empty result leaves the list as switchDetailProfileType cleared it. Otherwise
	 * arr_friends takes the result, it is copied into the displayed list, and a new adapter is
	 * set.
	 */
	private void updateListViewRequestAndFriends(ArrayList<Friend> arrs) {
		if (arrs != null && arrs.size() != 0) {
			arr_friends = arrs;
			tmp_arr_friends.addAll(arr_friends);
			adapterFriend = new AdapterFriend(mContext, 0,
					tmp_arr_friends, this, width - width / 15);
			friends_list.setAdapter(adapterFriend);
		}
	}
	
	@Override
    public void onDestroy() {
	     super.onDestroy();

	}
	
	/**
	 * Fetches one page of players matching the typed text on a background thread. found holds the
	 * page until onPostExecute runs on the UI thread.
	 */
	private class SearchTask extends AsyncTask<String, Void, Void> {
		
		ArrayList<Friend> found;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			// The search is sent for the user id in MainActivity.currentUser, not the currentUser
			// field of this class, using the current offset and the page size of 10.
			found = ConnectionManager.searchFriends(MainActivity.currentUser.getUserId(), params[0],
					true, false, start_load_message, length_load_message);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Utils.releaseProgressDialog();
			// A result that arrives after the user left the Add tab is dropped. On the Add tab
			// arr_friends then holds only the latest page, while tmp_arr_friends holds every page
			// loaded so far.
			if (getDetailProfileType() == DETAIL_PROFILE_TYPE.ADD) {
				arr_friends = found;
				updateListView();
			}
		}
	}
	
	/**
	 * Sends a request-related action to the server and, on success, removes the affected row. The
	 * parameter list is friend id, type, answer, then the row position as a string; the answer is
	 * read only for types 0 and 3.
	 */
	private class SendRequestTask extends AsyncTask<ArrayList<String>, Void, Void> {
		
		String position;
		boolean check_refresh = false;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Utils.showProgressDialog(mContext, LanguageManager
					.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
		}
		
		@Override
		protected Void doInBackground(ArrayList<String>... params) {
			String friendId = params[0].get(0);
			String type = params[0].get(1);
			int int_type = Integer.parseInt(type);
			String answer = null;
			if (int_type == 0 || int_type == 3) {
				answer = params[0].get(2);
			}
			position = params[0].get(3);
			// Each action first fetches a hash key. The response is Base64 text holding JSON, and
			// only a "Success" Result with a HashKey goes ahead. Any decoding or JSON failure is
			// caught and leaves check_refresh false, so onPostExecute changes nothing.
			Object responseGetHashKey = ConnectionManager.getHashKey(MainActivity.currentUser.getUserId(), String.valueOf(Constants.GAME_ID), Constants.HASHKEY_MORE_FRIENDS);
			if (responseGetHashKey == null) {
				
			} else {
				try {
					String str = (String) responseGetHashKey;
					byte[] data = Base64.decode(str, Base64.DEFAULT);
					String text = new String(data, "UTF-8");
					JSONObject jobj = new JSONObject(text);
					if (jobj.has("Result")
							&& jobj.getString("Result").equals("Success")
							&& jobj.has("HashKey")) {
						// The HashKey string is Base64-encoded again and combined with a fixed
						// string by Utils.getKeyHash; the resulting bytes go with the request.
						String str_base64 = Base64.encodeToString(
								jobj.getString("HashKey").getBytes(),
								Base64.DEFAULT);
						byte[] byte_hashKey = Utils.getKeyHash(str_base64,
								"HASH_KEY_SECRET_PLACEHOLDER");
						Object object = ConnectionManager.sendRequest(
								MainActivity.currentUser.getUserId(), friendId,
								int_type, answer, byte_hashKey);
						// A success is counted only when sendRequest returns a String that decodes
						// to JSON with Result "Success". Any other return type leaves the list as
						// it was.
						if (object instanceof String) {
							String result = (String) object;
							byte[] get_result = Base64.decode(result,
									Base64.DEFAULT);
							String result1 = new String(get_result, "UTF-8");
							JSONObject jobj1 = new JSONObject(result1);
							if (jobj1.has("Result")
									&& jobj1.getString("Result").equals(
											"Success")) {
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
			// On the Request tab, the entry with the same friend id as the clicked row is removed
			// from arr_friends. The row is then removed from the displayed list by position, so
			// position must still match the row that was clicked.
			if (check_refresh) {
				if (getDetailProfileType() == DETAIL_PROFILE_TYPE.REQUEST) {
					for (int i = 0; i < arr_friends.size(); i++) {
						if (arr_friends.get(i).getFriendId().equals(tmp_arr_friends.get(Integer.parseInt(position)).getFriendId())) {
							arr_friends.remove(i);
							break;
						}
					}
					
					if (tmp_arr_friends.size() == 0) {
						
					} else {
						tmp_arr_friends.remove(Integer.parseInt(position));
						adapterFriend.notifyDataSetChanged();
						Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_CHANGE_PROFILE_SUCCESSFUL"), Toast.LENGTH_LONG).show();
					}
					
				}
				// The badge count goes down by one on any success, whichever tab is shown, and the
				// badge hides once the count is zero.
				numRequest = numRequest - 1;
				if (numRequest > 0) {
					numberRequest.setVisibility(View.VISIBLE);
					numberRequest.setText("" + numRequest);
				} else {
					numberRequest.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Sends an add-friend request. Its parameter list has only friend id, type and position, and
	 * the answer is sent as null.
	 */
	private class SendRequestAddFriendTask extends AsyncTask<ArrayList<String>, Void, Void> {
		
		String position;
		int int_type;
		boolean check_refresh = false;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Utils.showProgressDialog(mContext, LanguageManager
					.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
		}
		
		@Override
		protected Void doInBackground(ArrayList<String>... params) {
			String friendId = params[0].get(0);
			String type = params[0].get(1);
			int_type = Integer.parseInt(type);
			position = params[0].get(2);
			Object responseGetHashKey = ConnectionManager.getHashKey(MainActivity.currentUser.getUserId(), String.valueOf(Constants.GAME_ID), Constants.HASHKEY_MORE_FRIENDS);
			if (responseGetHashKey == null) {
				
			} else {
				try {
					String str = (String) responseGetHashKey;
					byte[] data = Base64.decode(str, Base64.DEFAULT);
					String text = new String(data, "UTF-8");
					JSONObject jobj = new JSONObject(text);
					if (jobj.has("Result")
							&& jobj.getString("Result").equals("Success")
							&& jobj.has("HashKey")) {
						String hashKey = jobj.getString("HashKey");
						String str_base64 = Base64.encodeToString(
								hashKey.getBytes(),
								Base64.DEFAULT);
						byte[] byte_hashKey = Utils.getKeyHash(str_base64,
								"HASH_KEY_SECRET_PLACEHOLDER");
						Object object = ConnectionManager.sendRequest(
								MainActivity.currentUser.getUserId(), friendId,
								int_type, null, byte_hashKey);
						if (object instanceof String) {
							String result = (String) object;
							byte[] get_result = Base64.decode(result,
									Base64.DEFAULT);
							String result1 = new String(get_result, "UTF-8");
							JSONObject jobj1 = new JSONObject(result1);
							if (jobj1.has("Result")
									&& jobj1.getString("Result").equals(
											"Success")) {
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
			// Only applies while the Add tab is still shown. arr_friends holds only the latest
			// page, so remove by object does nothing when the clicked row came from an earlier
			// page, while the displayed row is still removed by position.
			if (check_refresh && getDetailProfileType() == DETAIL_PROFILE_TYPE.ADD) {
				if (arr_friends.size() == 0) {
					
				} else {
					arr_friends.remove(tmp_arr_friends.get(Integer.parseInt(position)));
					tmp_arr_friends.remove(Integer.parseInt(position));
					adapterFriend.notifyDataSetChanged();
					Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_CHANGE_PROFILE_SUCCESSFUL"), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * Cancels a friendship. It uses the same parameter layout as SendRequestTask, and on success
	 * it removes the row only while the Friend tab is shown.
	 */
	private class SendRequestCancelFriendTask extends AsyncTask<ArrayList<String>, Void, Void> {
		String position;
		int int_type;
		boolean check_refresh = false;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Utils.showProgressDialog(mContext, LanguageManager
					.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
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
			Object responseGetHashKey = ConnectionManager.getHashKey(MainActivity.currentUser.getUserId(), String.valueOf(Constants.GAME_ID), Constants.HASHKEY_MORE_FRIENDS);
			if (responseGetHashKey == null) {
				
			} else {
				try {
					String str = (String) responseGetHashKey;
					byte[] data = Base64.decode(str, Base64.DEFAULT);
					String text = new String(data, "UTF-8");
					JSONObject jobj = new JSONObject(text);
					if (jobj.has("Result")
							&& jobj.getString("Result").equals("Success")
							&& jobj.has("HashKey")) {
						String hashKey = jobj.getString("HashKey");
						String str_base64 = Base64.encodeToString(
								hashKey.getBytes(),
								Base64.DEFAULT);
						byte[] byte_hashKey = Utils.getKeyHash(str_base64,
								"HASH_KEY_SECRET_PLACEHOLDER");
						Object object = ConnectionManager.sendRequest(
								MainActivity.currentUser.getUserId(), friendId,
								int_type, answer, byte_hashKey);
						if (object instanceof String) {
							String result = (String) object;
							byte[] get_result = Base64.decode(result,
									Base64.DEFAULT);
							String result1 = new String(get_result, "UTF-8");
							JSONObject jobj1 = new JSONObject(result1);
							if (jobj1.has("Result")
									&& jobj1.getString("Result").equals(
											"Success")) {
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
			if (check_refresh && getDetailProfileType() == DETAIL_PROFILE_TYPE.FRIEND) {
				for (int i = 0; i < arr_friends.size(); i++) {
					if (arr_friends.get(i).getFriendId().equals(tmp_arr_friends.get(Integer.parseInt(position)).getFriendId())) {
						arr_friends.remove(i);
						break;
					}
				}
				
				if (tmp_arr_friends.size() == 0) {
					
				} else {
					tmp_arr_friends.remove(Integer.parseInt(position));
					adapterFriend.notifyDataSetChanged();
					Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_CHANGE_PROFILE_SUCCESSFUL"), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * Wraps the load for the Friend (0) or Request (1) tab. onPreExecute blocks tab switching and
	 * shows the progress dialog, and onPostExecute lifts both. doInBackground leaves arrs empty
	 * here, so no rows are added after it runs.
	 */
	private class GetFriendsTask extends AsyncTask<Integer, Void, Void> {
		
		ArrayList<Friend> arrs = new ArrayList<Friend>();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			enableSwitchProfileType = false;
			Utils.showProgressDialog(mContext, LanguageManager
					.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
		}
		
		@Override
		protected Void doInBackground(Integer ... arg0) {
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Utils.releaseProgressDialog();
			enableSwitchProfileType = true;
			// Rows are added only when the tab is still Friend or Request. The badge is updated
			// only on the Request tab and only with a non-empty result, so an empty result leaves
			// the old count.
			if (getDetailProfileType() == DETAIL_PROFILE_TYPE.FRIEND || getDetailProfileType() == DETAIL_PROFILE_TYPE.REQUEST) {
				updateListViewRequestAndFriends(arrs);
			}
			if (getDetailProfileType() == DETAIL_PROFILE_TYPE.REQUEST) {
				if (arrs != null && arrs.size() != 0) {
					updateNumberRequest(arrs.size());
				}
			}
			
		}
	}
	
	/**
	 * Case-insensitive substring match on nicknames over arr_friends. An empty query matches every
	 * entry, which restores the full list when the search box is cleared.
	 */
	private ArrayList<Friend> searchFollowNickName(String s) {
    	ArrayList<Friend> friends = new ArrayList<Friend>();
    	for(int i = 0; i < arr_friends.size(); i++) {
            if(arr_friends.get(i).getNickName().toLowerCase().contains(s.toLowerCase())) {
            	friends.add(arr_friends.get(i));
            } 
        }
		return friends;
    }

	/**
	 * Dismisses any of the five dialogs that is open, leaving closed or never-created ones alone.
	 */
	public void dismissDialogDetailProfile() {
		if (dialog_message != null && dialog_message.isShowing()) {
			dialog_message.dismiss();
		}
		if (dialog_plus_point != null && dialog_plus_point.isShowing()) {
			dialog_plus_point.dismiss();
		}
		if (dialog_convert_account != null && dialog_convert_account.isShowing()) {
			dialog_convert_account.dismiss();
		}
		if (dialog_convert_account_to_email != null && dialog_convert_account_to_email.isShowing()) {
			dialog_convert_account_to_email.dismiss();
		}
		if (dialog_choose_image != null && dialog_choose_image.isShowing()) {
			dialog_choose_image.dismiss();
		}
	}
	
	/**
	 * Confirm dialog for profile edits. Only type 1 gives its buttons an action; any other type
	 * still shows the dialog, but the buttons do nothing.
	 */
	public void showDialog(String message, int type) { 
		
		// Sizes come from a 510 by 374 background image scaled to three quarters of the screen
		// width. Example: width 1080 gives an 810 by 594 dialog, and buttons 294 wide and 119
		// high.
		int width_bgr = (3 * Device.width) / 4;
		int height_bgr = (width_bgr * 374) / 510;
		int width_button = ((((height_bgr * 18810) / 474) / 80));
		int height_button = (height_bgr * 95) / 474;
    	
		RelativeLayout test = new RelativeLayout(mContext);
		test.setId(ID_DIALOG_PLUS_POINT);
    	
    	RelativeLayout bgrResult = new RelativeLayout(mContext);
    	bgrResult.setBackgroundResource(R.drawable.alert_bgr);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				width_bgr,
				height_bgr);
		bgrResult.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));
		test.addView(bgrResult, lp);

		TextView titleCat = new TextView(mContext);
		titleCat.setId(ID_MESSAGE_MAINVIEW);
		titleCat.setTextSize(DisplayUtils.pixelsToDp((width_bgr) / 16));
		titleCat.setTextColor(Color.rgb(255, 204, 0));
		titleCat.setText(LanguageManager.getInstance().getValue("_T_UPDATE_DATA_TITLE"));
		titleCat.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.topMargin = (height_bgr) / 10;
		bgrResult.addView(titleCat, lp1);

		TextView txtresult = new TextView(mContext);
		txtresult.setId(ID_TXTRESULT_MAINVIEW);
		txtresult.setTextSize(DisplayUtils.pixelsToDp((width_bgr) / 18));
		txtresult.setTextColor(Color.WHITE);
		txtresult.setText(message);
		txtresult.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				width_bgr - (width_bgr * 2 / 15),
				LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgrResult.addView(txtresult, lp2);

		Button cancel = new Button(mContext);
		cancel.setBackgroundResource(R.drawable.selector_btn_to_play);
		cancel.setTextColor(Color.BLACK);
		cancel.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 17));
		cancel.setText(LanguageManager.getInstance().getValue("_T_BUTTON_CANCEL"));
		RelativeLayout.LayoutParams lp_cancel = new RelativeLayout.LayoutParams(
				width_button,
				height_button);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_cancel.bottomMargin = (height_bgr * 30) / 474;
		lp_cancel.leftMargin = (width_bgr) / 10;
		bgrResult.addView(cancel, lp_cancel);

		Button ok = new Button(mContext);
		ok.setBackgroundResource(R.drawable.selector_btn_to_play);
		ok.setTextColor(Color.BLACK);
		ok.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 17));
		ok.setText(LanguageManager.getInstance().getValue("_T_BUTTON_OK"));
		RelativeLayout.LayoutParams lp_ok = new RelativeLayout.LayoutParams(
				width_button,
				height_button);
		lp_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_ok.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_ok.bottomMargin = (height_bgr * 30) / 474;
		lp_ok.rightMargin = (width_bgr) / 10;
		bgrResult.addView(ok, lp_ok);

		dialog_plus_point = new Dialog(mContext);
		dialog_plus_point.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_plus_point.setContentView(test);
		dialog_plus_point.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp11 = dialog_plus_point.getWindow().getAttributes();
		lp11.height = height_bgr;
		lp11.width = width_bgr;
		dialog_plus_point.show();
        
        // Closing the dialog in any way releases its drawables and clears the static field, so
        // dismissDialogDetailProfile will not touch a closed dialog.
        dialog_plus_point.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
				if (dialog_plus_point != null) {
					if (bgrResult != null) {
						Utils.unbindDrawables(bgrResult);
					}
					dialog_plus_point.cancel();
	    	        dialog_plus_point = null;
				}
			}
		});
        
        cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				// Cancel throws away every pending edit: the chosen avatar URL, the change flag
				// and the typed nickname. It then reloads the avatar and frame from currentUser.
				if (type == 1) {
					dialog_plus_point.dismiss();
					
					newAvatarUrl = null;
    				changeProfile = false;
					editAnonymous = 0;
					edtNickName.setText("");
					edtNickName.setVisibility(View.GONE);
	       			nickname.setVisibility(View.VISIBLE);
	       			LayoutParams lp = (LayoutParams) bgr_point.getLayoutParams();
	                lp.addRule(RelativeLayout.BELOW, nickname.getId());
	                bgr_point.setLayoutParams(lp);
	       			nickname.setText(currentUser.getNickName());
	       			
	       			String bgr_avatar = Constants.url_bgr_avatar + currentUser.getLevel() + ".png";
    				avatar.setUrlImageBgr(bgr_avatar);
    				avatar.setUrlAvatar(currentUser.getAvatarUrl());
    				avatar.setUrlBgrAvatar();
    				avatar.setUrlAvatar();
				}
			}
		});
        
        ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				MainView.releaseSoundBgr();
				// OK shows the typed nickname at once, if one was typed, and passes the text to
				// MainActivity.changeProfile together with newAvatarUrl. An empty string is passed
				// when only the avatar changed.
				if (type == 1) {
					dialog_plus_point.dismiss();
					
					changeProfile = false;
					editAnonymous = 0;
					edtNickName.setVisibility(View.GONE);
		   			nickname.setVisibility(View.VISIBLE);
		   			LayoutParams lp = (LayoutParams) bgr_point.getLayoutParams();
		            lp.addRule(RelativeLayout.BELOW, nickname.getId());
		            bgr_point.setLayoutParams(lp);
		   			if (!edtNickName.getText().toString().equals("")) {
		   				String newNickName = edtNickName.getText().toString();
		   				nickname.setText(newNickName);
		   			}
		   			((MainActivity) mContext).changeProfile(edtNickName.getText().toString(), newAvatarUrl);
		   			edtNickName.setText("");
				}
			}
		});
    }

/**
 * Lets an anonymous user choose Facebook or email as the new account type. Facebook sets the
 * MainActivity flag and hands off to the delegate; email opens the email form.
 */
private void showDialogConvertAccount() {
		
		// Example: width 1080 gives a 945 by 1155 dialog with two 236-pixel square buttons, each
		// placed (945 - 472) / 3 = 157 pixels in from its side and 490 pixels above the bottom.
		int width_bgr = (7 * Device.width) / 8;
		int height_bgr = (width_bgr * 824) / 674;
		int width_button = width_bgr / 4;
    	
    	RelativeLayout bgrResult = new RelativeLayout(mContext);
    	bgrResult.setBackgroundResource(R.drawable.doitk_bgr_ip6);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				width_bgr,
				LayoutParams.WRAP_CONTENT);
		bgrResult.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));
		bgrResult.setLayoutParams(lp);

		TextView titleCat = new TextView(mContext);
		titleCat.setTextSize(DisplayUtils.pixelsToDp((width_bgr) / 18));
		titleCat.setTextColor(Color.WHITE);
		titleCat.setGravity(Gravity.CENTER);
		titleCat.setText(LanguageManager.getInstance().getValue("_T_TITLE_CONVERT_ACCOUNT_FB_EMAIL"));
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				width_bgr - ((170) * (width_bgr) / 674),
				LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.topMargin = (width_bgr) / 10;
		bgrResult.addView(titleCat, lp1);

		ImageView facebook = new ImageView(mContext);
		facebook.setBackgroundResource(R.drawable.select_button_converttofb);
		RelativeLayout.LayoutParams lp_facebook = new RelativeLayout.LayoutParams(
				width_button,
				width_button);
		lp_facebook.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_facebook.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_facebook.bottomMargin = (height_bgr * 350 / 824);
		lp_facebook.leftMargin = (width_bgr - (2 * width_button)) / 3;
		bgrResult.addView(facebook, lp_facebook);

		ImageView email = new ImageView(mContext);
		email.setBackgroundResource(R.drawable.select_button_converttoemail);
		RelativeLayout.LayoutParams lp_email = new RelativeLayout.LayoutParams(
				width_button,
				width_button);
		lp_email.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_email.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_email.bottomMargin = (height_bgr * 350 / 824);
		lp_email.rightMargin = (width_bgr - (2 * width_button)) / 3;
		bgrResult.addView(email, lp_email);

		dialog_convert_account = new Dialog(mContext);
		dialog_convert_account.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_convert_account.setContentView(bgrResult);
		dialog_convert_account.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp11 = dialog_convert_account.getWindow().getAttributes();
		lp11.height = (height_bgr);
		lp11.width = (width_bgr);
		dialog_convert_account.show();
        
        dialog_convert_account.setOnDismissListener(new OnDismissListener() {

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
        
        facebook.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog_convert_account.dismiss();
				isConvertAnonymousToFacebook = true;
				iDelegate.convertAnonymousToFacebook();
			}
		});
        
        email.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog_convert_account.dismiss();
				showDialogConvertToAccountEmail();
			}
		});
	}

	/**
	 * Form with email, password and repeated password for turning an anonymous account into an
	 * email account. Nothing is sent until every check in the OK handler passes.
	 */
	private void showDialogConvertToAccountEmail() {
		
		// Example: width 1080 gives a 945-pixel dialog, 315 by 126 buttons, and fields 787 by 170
		// stacked one field height apart.
		int width_bgr = (7 * Device.width) / 8;
		int width_button = (width_bgr / 3);
		int height_button = (width_button * 2) / 5;
		int width_edt = width_bgr * 5 / 6;
		int height_edt = width_edt * 50 / 231;
    	
    	RelativeLayout bgrResult = new RelativeLayout(mContext);
    	bgrResult.setBackgroundResource(R.drawable.alert_thachdau);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				width_bgr,
				LayoutParams.WRAP_CONTENT);
		bgrResult.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));
		bgrResult.setLayoutParams(lp);

		TextView titleCat = new TextView(mContext);
		titleCat.setId(ID_MESSAGE_MAINVIEW);
		titleCat.setTextSize(DisplayUtils.pixelsToDp((width_bgr) / 16));
		titleCat.setTextColor(Color.rgb(255, 204, 0));
		titleCat.setText(LanguageManager.getInstance().getValue("_T_TITLE_NOTE_REGISTER"));
		titleCat.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.topMargin = (width_bgr) / 20;
		bgrResult.addView(titleCat, lp1);
		
		EditText edt_email = new EditText(mContext);
		edt_email.setHint(LanguageManager
				.getInstance().getValue("_T_HINT_EMAIL"));
		edt_email.setHintTextColor(Color.WHITE);
		edt_email.setTextColor(Color.WHITE);
		edt_email.setBackgroundResource(R.drawable.login_email_bgr);
		edt_email.setTextSize(Utils.pixelsToSp(mContext, width / 20));
		edt_email.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		edt_email.setSingleLine();
		edt_email.setFocusableInTouchMode(true);
        RelativeLayout.LayoutParams lp_edt_email = new RelativeLayout.LayoutParams(
        		width_edt,
        		height_edt);
        lp_edt_email.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_edt_email.topMargin = height / 10;
        bgrResult.addView(edt_email, lp_edt_email);
        
        EditText edt_password = new EditText(mContext);
        edt_password.setTransformationMethod(new PasswordTransformationMethod());
        edt_password.setHint(LanguageManager
				.getInstance().getValue("_T_HINT_PASSWORD"));
        edt_password.setHintTextColor(Color.WHITE);
        edt_password.setTextColor(Color.WHITE);
        edt_password.setBackgroundResource(R.drawable.login_email_bgr);
        edt_password.setTextSize(Utils.pixelsToSp(mContext, width / 20));
        edt_password.setFocusableInTouchMode(true);
        RelativeLayout.LayoutParams lp_edt_password = new RelativeLayout.LayoutParams(
        		width_edt,
        		height_edt);
        lp_edt_password.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_edt_password.topMargin = height / 10 + height_edt;
        bgrResult.addView(edt_password, lp_edt_password);
        
        EditText retype_edt_password = new EditText(mContext);
        retype_edt_password.setTransformationMethod(new PasswordTransformationMethod());
        retype_edt_password.setHint(LanguageManager
				.getInstance().getValue("_T_RETYPE_HINT_PASSWORD"));
        retype_edt_password.setHintTextColor(Color.WHITE);
        retype_edt_password.setTextColor(Color.WHITE);
        retype_edt_password.setBackgroundResource(R.drawable.login_email_bgr);
        retype_edt_password.setTextSize(Utils.pixelsToSp(mContext, width / 20));
        retype_edt_password.setFocusableInTouchMode(true);
        RelativeLayout.LayoutParams lp_retype_edt_password = new RelativeLayout.LayoutParams(
        		width_edt,
        		height_edt);
        lp_retype_edt_password.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_retype_edt_password.topMargin = height / 10 + height_edt * 2;
        bgrResult.addView(retype_edt_password, lp_retype_edt_password);
        
		Button cancel = new Button(mContext);
		cancel.setBackgroundResource(R.drawable.selector_btn_to_play);
		cancel.setTextColor(Color.BLACK);
		cancel.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 17));
		cancel.setText(LanguageManager.getInstance().getValue("_T_BUTTON_CANCEL"));
		RelativeLayout.LayoutParams lp_cancel = new RelativeLayout.LayoutParams(
				width_button,
				height_button);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_cancel.bottomMargin = (width_bgr) / 12;
		lp_cancel.leftMargin = (width_bgr / 3) / 4;
		bgrResult.addView(cancel, lp_cancel);

		Button ok = new Button(mContext);
		ok.setBackgroundResource(R.drawable.selector_btn_to_play);
		ok.setTextColor(Color.BLACK);
		ok.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 17));
		ok.setText(LanguageManager.getInstance().getValue("_T_BUTTON_OK"));
		RelativeLayout.LayoutParams lp_ok = new RelativeLayout.LayoutParams(
				width_button,
				height_button);
		lp_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_ok.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_ok.bottomMargin = (width_bgr) / 12;
		lp_ok.rightMargin = (width_bgr / 3) / 4;
		bgrResult.addView(ok, lp_ok);

		dialog_convert_account_to_email = new Dialog(mContext);
		dialog_convert_account_to_email.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_convert_account_to_email.setContentView(bgrResult);
		dialog_convert_account_to_email.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp11 = dialog_convert_account_to_email.getWindow().getAttributes();
		lp11.height = (width_bgr);
		lp11.width = (width_bgr);
		dialog_convert_account_to_email.show();
        
        dialog_convert_account_to_email.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
				if (dialog_convert_account_to_email != null && bgrResult != null) {
					Utils.unbindDrawables(bgrResult);
					dialog_convert_account_to_email.cancel();
				}
			}
		});
        
        cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				dialog_convert_account_to_email.dismiss();
			}
		});
        
        // Checks run in order, and the first failure shows a message and focuses the field to fix:
        // network, empty email, empty password, empty repeat, passwords not matching, then email
        // format.
        ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				if (!Utils.checkInternetConnection(mContext)) {
					Utils.showDialogErrorNetwork(mContext);
				} else if (edt_email.getText().toString().equals("")) {
					Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_TITLE_FILL_EMAIL"), Toast.LENGTH_LONG).show();
					edt_email.requestFocus();
	    			imm.showSoftInput(edt_email, 0);
				} else if (edt_password.getText().toString().equals("")) {
	    			Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_TITLE_FILL_PASSWORD"), Toast.LENGTH_LONG).show();
	    			edt_password.requestFocus();
	    			imm.showSoftInput(edt_password, 0);
	    		} else if (retype_edt_password.getText().toString().equals("")) {
	    			Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_TITLE_FILL_RETYPE_PASSWORD"), Toast.LENGTH_LONG).show();
	    			retype_edt_password.requestFocus();
	    			imm.showSoftInput(retype_edt_password, 0);
	    		} else if (!edt_password.getText().toString().equals(retype_edt_password.getText().toString())) {
	    			Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_TITLE_FILL_RETYPE_PASSWORD"), Toast.LENGTH_LONG).show();
	    			retype_edt_password.requestFocus();
	    			imm.showSoftInput(retype_edt_password, 0);
	    		} else if (!edt_email.getText().toString().equals("") &&
	    				!edt_password.getText().toString().equals("") &&
	    				!retype_edt_password.getText().toString().equals("")) {
	    			// On success the delegate gets the user id, the email in lower case, the plain
	    			// password and its MD5 hash from Utils.md5.
	    			boolean check = Utils.isValidEmail(edt_email.getText());
	    			if (check) {
	    				dialog_convert_account_to_email.dismiss();
	    				String pass = edt_password.getText().toString();
	    				iDelegate.convertAnonymousToEmail(currentUser.getUserId(), edt_email.getText().toString().toLowerCase(), pass, Utils.md5(pass));
	    			} else {
	    				Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_TITLE_INVALID_EMAIL"), Toast.LENGTH_LONG).show();
		    			edt_email.requestFocus();
		    			imm.showSoftInput(edt_email, 0);
	    			}
	    		}
			}
		});
	}
	
	/**
	 * Asks where the new avatar should come from. The left button picks the default avatar and the
	 * right one picks the album, both through the delegate.
	 */
	private void showDialogChooseImage() {
		
		int width_bgr = (3 * Device.width) / 4;
		int height_bgr = (width_bgr * 374) / 510;
		int width_button = ((((height_bgr * 18810) / 474) / 80));
		int height_button = (height_bgr * 95) / 474;
    	
		RelativeLayout test = new RelativeLayout(mContext);
		test.setId(ID_DIALOG_PLUS_POINT);
    	
    	RelativeLayout bgrResult = new RelativeLayout(mContext);
    	bgrResult.setBackgroundResource(R.drawable.alert_bgr);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				width_bgr,
				height_bgr);
		bgrResult.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));
		test.addView(bgrResult, lp);

		TextView titleCat = new TextView(mContext);
		titleCat.setTextSize(DisplayUtils.pixelsToDp((width_bgr) / 16));
		titleCat.setTextColor(Color.rgb(255, 204, 0));
		titleCat.setText(LanguageManager.getInstance().getValue("_T_UPDATE_DATA_TITLE"));
		titleCat.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.topMargin = (height_bgr) / 10;
		bgrResult.addView(titleCat, lp1);

		TextView txtresult = new TextView(mContext);
		txtresult.setTextSize(DisplayUtils.pixelsToDp((width_bgr) / 18));
		txtresult.setTextColor(Color.WHITE);
		txtresult.setText(LanguageManager.getInstance().getValue("_T_TITLE_CHOOSE_SOURCE_IMAGE"));
		txtresult.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				width_bgr - (width_bgr * 2 / 15),
				LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgrResult.addView(txtresult, lp2);

		Button cancel = new Button(mContext);
		cancel.setBackgroundResource(R.drawable.selector_btn_to_play);
		cancel.setTextColor(Color.BLACK);
		cancel.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 20));
		cancel.setText(LanguageManager.getInstance().getValue("_T_TITLE_DEFAULT"));
		RelativeLayout.LayoutParams lp_cancel = new RelativeLayout.LayoutParams(
				width_button,
				height_button);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_cancel.bottomMargin = (height_bgr * 30) / 474;
		lp_cancel.leftMargin = (width_bgr) / 10;
		bgrResult.addView(cancel, lp_cancel);

		Button ok = new Button(mContext);
		ok.setBackgroundResource(R.drawable.selector_btn_to_play);
		ok.setTextColor(Color.BLACK);
		ok.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 20));
		ok.setText(LanguageManager.getInstance().getValue("_T_TITLE_ALBUM"));
		RelativeLayout.LayoutParams lp_ok = new RelativeLayout.LayoutParams(
				width_button,
				height_button);
		lp_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_ok.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_ok.bottomMargin = (height_bgr * 30) / 474;
		lp_ok.rightMargin = (width_bgr) / 10;
		bgrResult.addView(ok, lp_ok);

		dialog_choose_image = new Dialog(mContext);
		dialog_choose_image.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_choose_image.setContentView(test);
		dialog_choose_image.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp11 = dialog_choose_image.getWindow().getAttributes();
		lp11.height = (height_bgr);
		lp11.width = (width_bgr);
		dialog_choose_image.show();
        
        dialog_choose_image.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				
				Utils.unbindDrawables(test);
				dialog_choose_image.cancel();
				dialog_choose_image = null;
				
			}
		});
        
        // Each button closes the dialog before calling the delegate, so the dismiss listener has
        // already cleared dialog_choose_image when the delegate runs.
        cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dialog_choose_image != null && dialog_choose_image.isShowing()) {
					dialog_choose_image.dismiss();
				}
				Utils.playSoundButton(R.raw.button_3, mContext);
				iDelegate.showDefaultAvatar();
			}
		});
        
        ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog_choose_image != null && dialog_choose_image.isShowing()) {
					dialog_choose_image.dismiss();
				}
				Utils.playSoundButton(R.raw.button_3, mContext);
				iDelegate.onClickAvatar();
			}
		});
    }
	
	/**
	 * Confirm dialog for a friend action on the row at position. The type picks the task on OK: 0
	 * cancels the friendship, 1 sends a friend request, 3 and 5 answer a request with "1", and 4
	 * answers with "0".
	 */
	private void showDialogRequest(final int type, final int position, String title, String txtContent) { 
		
		// Sizes scale a 510 by 400 background image. Example: width 1080 gives an 810 by 635
		// dialog, and buttons 294 wide and 119 high.
		int width_bgr = (3 * Device.width) / 4;
		int height_bgr = (width_bgr * 400) / 510;
		int width_button = ((((height_bgr * 14850) / 400) / 80));
		int height_button = (height_bgr * 75) / 400;
    	
		final RelativeLayout test = new RelativeLayout(mContext);
		LayoutParams lp_test = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp_test.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		test.setLayoutParams(lp_test);
    	
    	RelativeLayout bgrResult = new RelativeLayout(mContext);
    	bgrResult.setBackgroundResource(R.drawable.alert_bgr);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				width_bgr,
				height_bgr);
		bgrResult.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));
		test.addView(bgrResult, lp);

		TextView titleCat = new TextView(mContext);
		titleCat.setTextSize(DisplayUtils.pixelsToDp((width_bgr) / 13));
		titleCat.setTextColor(Color.rgb(255, 204, 0));
		titleCat.setText(title);
		titleCat.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.topMargin = (height_bgr) / 10;
		bgrResult.addView(titleCat, lp1);
		
		TextView txtresult = new TextView(mContext);
		txtresult.setTextSize(DisplayUtils.pixelsToDp((width_bgr) / 17));
		txtresult.setTextColor(Color.WHITE);
		txtresult.setGravity(Gravity.CENTER);
		txtresult.setText(txtContent);
		txtresult.setLines(2);
		txtresult.setEllipsize(TruncateAt.END);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				width_bgr - (width_bgr * 2 / 15),
				LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgrResult.addView(txtresult, lp2);
		
		Button cancel = new Button(mContext);
		cancel.setBackgroundResource(R.drawable.selector_btn_to_play);
		cancel.setTextColor(Color.BLACK);
		cancel.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 17));
		cancel.setText(LanguageManager.getInstance().getValue("_T_BUTTON_CANCEL"));
		RelativeLayout.LayoutParams lp_cancel = new RelativeLayout.LayoutParams(
				width_button,
				height_button);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_cancel.bottomMargin = (height_bgr * 30) / 474;
		lp_cancel.leftMargin = (width_bgr) / 10;
		bgrResult.addView(cancel, lp_cancel);

		Button ok = new Button(mContext);
		ok.setBackgroundResource(R.drawable.selector_btn_to_play);
		ok.setTextColor(Color.BLACK);
		ok.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 17));
		ok.setText(LanguageManager.getInstance().getValue("_T_BUTTON_OK"));
		RelativeLayout.LayoutParams lp_ok = new RelativeLayout.LayoutParams(
				width_button,
				height_button);
		lp_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_ok.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_ok.bottomMargin = (height_bgr * 30) / 474;
		lp_ok.rightMargin = (width_bgr) / 10;
		bgrResult.addView(ok, lp_ok);

		dialog_message = new Dialog(mContext);
		dialog_message.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_message.setContentView(test);
		dialog_message.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp11 = dialog_message.getWindow().getAttributes();
		lp11.height = (height_bgr);
		lp11.width = (width_bgr);
		dialog_message.show();
        
        dialog_message.setOnDismissListener(new OnDismissListener() {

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
        
        ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				if (dialog_message != null && dialog_message.isShowing()) {
					dialog_message.dismiss();
				}
				// Each list is built in the order the chosen task reads it.
				// SendRequestAddFriendTask expects position third, while the other two expect an
				// answer third and position fourth.
				if (type == 0) {
					ArrayList<String> params = new ArrayList<String>();
					params.add(tmp_arr_friends.get(position).getFriendId());
					params.add("0");
					params.add("0");
					String pos = String.valueOf(position);
					params.add(pos);
					new SendRequestCancelFriendTask().execute(params);
				} else if (type == 1) {
					ArrayList<String> params = new ArrayList<String>();
					params.add(tmp_arr_friends.get(position).getFriendId());
					params.add("1");
					String pos = String.valueOf(position);
					params.add(pos);
					new SendRequestAddFriendTask().execute(params);
				} else if (type == 3) {
					ArrayList<String> params = new ArrayList<String>();
					params.add(tmp_arr_friends.get(position).getFriendId());
					params.add("3");
					params.add("1");
					String pos = String.valueOf(position);
					params.add(pos);
					new SendRequestTask().execute(params);
				} else if (type == 4 || type == 5) {
					ArrayList<String> params = new ArrayList<String>();
					params.add(tmp_arr_friends.get(position).getFriendId());
					params.add("3");
					params.add(type == 5 ? "1" : "0");
					params.add(String.valueOf(position));
					new SendRequestTask().execute(params);
				}
			}
		});
        
        cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog_message != null && dialog_message.isShowing()) {
					dialog_message.dismiss();
				}
				// For an incoming request, Cancel also answers it, sending type 3 with answer "0";
				// for the other types Cancel only closes the dialog.
				if (type == 3) {
					ArrayList<String> params = new ArrayList<String>();
					params.add(tmp_arr_friends.get(position).getFriendId());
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
	 * Returns the friend panel opened last, or null when none has been opened yet.
	 */
	public InteractFriend getInteractFriend() {
		if (interactFriend != null)
			return interactFriend;
		return null;
	}


	/**
	 * Any successful request sent from the friend panel reloads the current tab from scratch.
	 */
	@Override
	public void sendRequestSuccess(int typeRequest) {
		switchDetailProfileType();
	}

	@Override
	public void onClickSendMessage(Friend friend) {
		iDelegate.onClickSendMessage(friend);
	}


	/**
	 * The row's request state picks the dialog: 0 offers to cancel the friendship, 1 offers to
	 * send a request, 3 offers to answer one, and 2 does nothing.
	 */
	@Override
	public void onClickChangeStatus(int position) {
		Friend currentfriend = tmp_arr_friends.get(position);
		if (currentfriend.getRequestAddFriend() == 0) {
			boolean check = false;
			// A friend whose user name is one of the Facebook ids in MainActivity gets no cancel
			// dialog; a null user name never matches.
			for (int i = 0; i < facebookIds.size(); i++) {
				if (currentfriend.getUserName() != null) {
					if (currentfriend.getUserName().equals(facebookIds.get(i))) {
						check = true;
					}
				}
			}
			if (!check) {
				showDialogRequest(0, position, LanguageManager.getInstance().getValue("_T_TITLE_HUY_KET_BAN"), LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_HUY_KET_BAN") + currentfriend.getNickName() + "?");
			}
		} else if (currentfriend.getRequestAddFriend() == 1) {
			showDialogRequest(1, position, LanguageManager.getInstance().getValue("_T_TITLE_YEU_CAU_KET_BAN"), LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_YEU_CAU_KET_BAN") + currentfriend.getNickName() + "?");
		} else if (currentfriend.getRequestAddFriend() == 2) {
			
		} else if (currentfriend.getRequestAddFriend() == 3) {
			showDialogRequest(3, position, LanguageManager.getInstance().getValue("_T_TITLE_TRA_LOI_PHAN_HOI"), LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_TRA_LOI_PHAN_HOI") + currentfriend.getNickName() + "?");
		}
	}


	/**
	 * Only rows in state 3, an incoming request, react; this opens the answer dialog as type 4,
	 * which sends "0".
	 */
	@Override
	public void onClickCancelRequest(int position) {
		Friend currentfriend = tmp_arr_friends.get(position);
		if (currentfriend.getRequestAddFriend() == 3) {
			showDialogRequest(4, position, LanguageManager.getInstance().getValue("_T_TITLE_TRA_LOI_PHAN_HOI"), LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_TRA_LOI_PHAN_HOI") + currentfriend.getNickName() + "?");
		}
	}


	/**
	 * Only rows in state 3 react; this opens the answer dialog as type 5, which sends "1".
	 */
	@Override
	public void onClickOkRequest(int position) {
		Friend currentfriend = tmp_arr_friends.get(position);
		if (currentfriend.getRequestAddFriend() == 3) {
			showDialogRequest(5, position, LanguageManager.getInstance().getValue("_T_TITLE_TRA_LOI_PHAN_HOI"), LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_TRA_LOI_PHAN_HOI") + currentfriend.getNickName() + "?");
		}
	}
}
