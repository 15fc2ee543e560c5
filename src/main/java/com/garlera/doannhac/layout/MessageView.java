/*
 * Shows one private-message conversation between the signed-in user and a friend, building its
 * views in code and keeping the visible messages in arr_messages, which backs the list adapter.
 * Friend details live in static fields that newInstance or updateContent fill and that the load
 * task, the database fallback and the challenge button read, so newInstance must run before the
 * view is created, because onCreateView builds nothing while instance is null. Pages of 20
 * messages come from the server through LoadMessageAsyn, which saves them to the local database.
 * For normal loads it reads the local database instead when no reply arrives or the reply holds no
 * Messages array. Sending adds the message to the list at once as pending, and SendMessageAsyn
 * later finds it again by time, sender, receiver and text to mark it sent or failed. Deletion and
 * scroll-up paging also run as background tasks whose results are applied in onPostExecute on the
 * UI thread.
 */
package com.garlera.doannhac.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterMessage;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.data.Message;
import com.garlera.doannhac.data.PMUsers;
import com.garlera.doannhac.interfaces.IMessage;
import com.garlera.doannhac.interfaces.IMessageView;
import com.garlera.doannhac.utils.ConnectionManager;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IMessage so AdapterMessage, which receives this fragment in initAdapter, can hand a
 * failed message back through onClickReSendMessage; View.OnClickListener serves the back,
 * challenge and send buttons.
 */
public class MessageView extends Fragment implements View.OnClickListener, IMessage {

	/**
	 * Ids given to the views built in initUI, so RelativeLayout rules such as ABOVE, BELOW and
	 * RIGHT_OF can refer to them and onClick can switch on getId(); each must differ from the
	 * others within this layout.
	 */
	public static final int MESSAGEVIEW_HEADER_ID = 3380,  ID_BTN_BACK_MESSAGE_VIEW = 3381, ID_LIST_MESSAGE = 3382,
			ID_BGR_EDT_MESSAGE = 3383, ID_SEND_MESSAGE = 3384, ID_EDT_MESSAGE = 3385, ID_BTN_MENU = 3386,
			ID_REMAIN_NUMBER_CHAR = 3387, ID_BTN_CHALLENGE_MESSAGE_VIEW = 3389;
	
	/**
	 * main comes from the inflated layout; the header bar and the bottom input bar are built and
	 * added to it in initUI.
	 */
	private RelativeLayout main, rlHeader_messageview, bgr_edt_message;
	private View view;
	private EditText message;
	/**
	 * height and width copy the screen size from Device. start_load_message is the row offset of
	 * the latest page request and length_load_message its page size. visibleItem is the first
	 * visible row reported by the scroll listener, used to keep the reading position after a page
	 * is inserted above it.
	 */
	private int height, width, height_header, 
	height_edt, width_edt, start_load_message = 0, length_load_message = 20, visibleItem;
	private ListView list_message;
	private Button btnBack, btnChallenge, btn_send_message;
	private TextView footerview, remain_number_char, tvNickNameFriend;
	// xác định bàn phím của thiết bị đang được mở hay nóng.
	private boolean showKeyboard = false, refreshList = false, loadingmessage = true;
	/**
	 * Built by initAdapter when the first result arrives and set to null whenever the conversation
	 * is reset, so several callers check for null before using it.
	 */
	private AdapterMessage adapter;
	/**
	 * Messages on screen, oldest first: pages of older messages are inserted from index 0 onward,
	 * while sent or received messages are appended. reloadMessage and loadConversation swap in a
	 * new list and drop the adapter together, so the next initAdapter binds to the new list.
	 */
	private ArrayList<Message> arr_messages = new ArrayList<Message>();
	/**
	 * Rows last read from the local database by getMessageFromDatabase; a later server load uses
	 * its size in onPostExecute to strip those rows from the front of arr_messages before adding
	 * the server page.
	 */
	private ArrayList<Message> messages_database = new ArrayList<Message>();
	
	/**
	 * Last challenge dialog opened; the challenge button dismisses it before making a new one.
	 */
	private ChallengeDialog dialogChallenge;
	
	/**
	 * Set by newInstance; onCreateView and the enter-animation callback do nothing while it is
	 * null.
	 */
	private static MessageView instance;
	/**
	 * Receives onClickBackMessageView when the back button is pressed.
	 */
	private static IMessageView delegate;
	/**
	 * Host activity passed to newInstance; used for the window decor view in keyboard detection
	 * and for getDatabase().
	 */
	private static MainActivity activity;
	/**
	 * Set in onAttach and used as the Context for every view, dialog and toast built here.
	 */
	private static Context mContext;
	/**
	 * Static, so they are shared by every MessageView object. newInstance, updateContent and the
	 * load task overwrite them, and the challenge button rebuilds a Friend from them. levelFriend
	 * holds the level as text and must parse as an int when that button is pressed.
	 */
	private static String friendID, avatarUrlFriend, levelFriend, nickName, pointFriend;
	/**
	 * arr_messages size recorded when paging was last re-armed. The scroll listener re-arms only
	 * when the list has grown past it, so a page that adds nothing stops further paging.
	 */
	private int  previousTotalMessage = 0;
	
	/**
	 * Throws for any host that is not a MainActivity; the host is stored in the static mContext
	 * before the superclass call.
	 */
	@Override
	public void onAttach(Activity activity) {
		if (!(activity instanceof MainActivity)) {
			throw new NullPointerException("mContext MessageView null...........");
		}
		mContext = activity;
		super.onAttach(activity);
	}
	
	/**
	 * Stores the fragment and the friend data in static fields and returns the new fragment. Call
	 * it before the fragment is added, since onCreateView and onCreateAnimation check the stored
	 * instance. The level is kept as a string, e.g. 7 becomes "7".
	 */
	public static Fragment newInstance(MainActivity act, IMessageView del, Friend fri){
		instance = new MessageView();
		delegate = del;
		activity = act;
		friendID = fri.getFriendId();
		avatarUrlFriend = fri.getAvatarUrl();
		levelFriend = String.valueOf(fri.getLevel());
		nickName = fri.getNickName();
		pointFriend = fri.getPoint();
		return instance;
	}
	
	/**
	 * Reads the static field, so it returns the friend of the latest newInstance, updateContent or
	 * reloadMessage call, whichever fragment object it is called on.
	 */
	public String getFriendId(){
		return friendID;
	}

	/**
	 * Builds the whole screen in code on top of the inflated layout; when newInstance has not run
	 * it returns null and no view is shown.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(instance != null){
			width = Device.width;
			height = Device.height;
			
			// The input box takes 4/5 of the screen width and keeps a 231:50 width-to-height ratio
			// with integer division, e.g. width 720 gives width_edt 576 and height_edt 576*50/231
			// = 124.
			width_edt = width*4/5;
			height_edt = width_edt*50/231;
			
			// Inflated without a parent, so the returned view is attached by the fragment
			// machinery, not here.
			view = (ViewGroup) inflater.inflate(R.layout.fragment_messageview, null);

			main = (RelativeLayout) view.findViewById(R.id.main_message_view);
			main.setBackgroundResource(R.drawable.friends_bgr);
			// initUI needs width, height, height_edt and main to be set first.
			initUI();
			
			//reset information of friend
			if(nickName != null){
				// Set after initUI because initUI creates tvNickNameFriend.
				tvNickNameFriend.setText(nickName);
			}
		}
		return view;
	}
	
	// begin slide right_left
		@Override
		public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
			// Supplies the slide animation and, when an enter animation ends, requests the first
			// page of messages. The first load is started only from here, so it depends on an
			// animation being present on API 11 or higher.
			Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
			if (Build.VERSION.SDK_INT >= 11) {
				if (animation == null && nextAnim != 0)
					animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
				if (animation != null) {
					// A hardware layer is used only for the length of the animation;
					// onAnimationEnd switches it back to none.
					getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
					animation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationEnd(Animation animation) {
							// getView() returns null once the view has been destroyed, e.g. if the
							// fragment is removed before the animation ends, so the reset is
							// wrapped and the load step still runs.
							try {
								getView().setLayerType(View.LAYER_TYPE_NONE, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if(instance != null){
								// Exit animations load nothing.
								if(enter){
									// load message
									ArrayList<String> params = new ArrayList<String>();
									// Arguments in the order LoadMessageAsyn.doInBackground reads
									// them: game id 2, current user, friend, start offset, page
									// size, the development flag, and testMode "0" so
									// onPostExecute merges the page into the list.
									params.add(String.valueOf(2));
									params.add(MainActivity.currentUser.getUserId());
									params.add(friendID);
									params.add(String.valueOf(start_load_message));
									params.add(String.valueOf(length_load_message));
									params.add(Device.IsDevelopment);
									params.add("0");
									// executeOnExecutor was added in API 11; from there the task
									// goes to the thread pool so it can run beside other tasks.
									if(Device.apiLevel >= 11) {
									    new LoadMessageAsyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
									  } else {
										new LoadMessageAsyn().execute(params);
									}
								}
							}
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationStart(Animation animation) {
						}

					});
				}
			}
			return animation;
		}
		// end slide right_left		

	public void updateContent(Friend friend){
		// Switches the static friend data to a new friend and requests a page at the current
		// start_load_message without clearing arr_messages or the adapter. tvNickNameFriend must
		// already exist, so the view has to be built first.
		friendID = friend.getFriendId();
		avatarUrlFriend = friend.getAvatarUrl();
		levelFriend = String.valueOf(friend.getLevel());
		nickName = friend.getNickName();
		pointFriend = friend.getPoint();
		if(nickName != null){
			tvNickNameFriend.setText(nickName);
		}
		// load message
		ArrayList<String> params = new ArrayList<String>();
		params.add(String.valueOf(2));
		params.add(MainActivity.currentUser.getUserId());
		params.add(friendID);
		params.add(String.valueOf(start_load_message));
		params.add(String.valueOf(length_load_message));
		params.add(Device.IsDevelopment);
		params.add("0");
		// false makes the task show its progress dialog and, in onPostExecute, strip the previous
		// database rows from the front before adding the server page.
		refreshList = false;
		if(Device.apiLevel >= 11) {
		    new LoadMessageAsyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		  } else {
			new LoadMessageAsyn().execute(params);
		}
	}
	
	
	/**
	 * Empties the list and adapter, resets both paging counters and requests the first page for
	 * the given friend. Only friendID changes here; the other static friend fields keep their
	 * values.
	 */
	public void reloadMessage(Friend friend){
		// A new list is created, not only cleared, and the adapter is dropped with it, so the
		// adapter made by the next initAdapter works on the new list.
		if(arr_messages.size() != 0){
			arr_messages.clear();
			arr_messages = null;
			arr_messages = new ArrayList<Message>();
		}
		if(adapter != null){
			adapter.clear();
			adapter = null;
		}
		
		friendID = friend.getFriendId();
		start_load_message = 0;
		// Resetting previousTotalMessage lets the scroll listener re-arm paging once the first
		// page arrives.
		previousTotalMessage = 0;
		
		// load message
		ArrayList<String> params = new ArrayList<String>();
		params.add(String.valueOf(2));
		params.add(MainActivity.currentUser.getUserId());
		params.add(friend.getFriendId());
		params.add(String.valueOf(start_load_message));
		params.add(String.valueOf(length_load_message));
		params.add(Device.IsDevelopment);
		params.add("0");
		if(Device.apiLevel >= 11) {
		    new LoadMessageAsyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		  } else {
			new LoadMessageAsyn().execute(params);
		}
	}

	@SuppressWarnings("deprecation")
	private void initUI() {
		// Header height is 1/12 of the screen height, e.g. 1280 gives 106.
		height_header = height/12;
		
		// Bắt đầu tạo layout bgr_edt_message
		bgr_edt_message = new RelativeLayout(mContext);
		// The bottom bar gets its id before the list is placed ABOVE it.
		bgr_edt_message.setId(ID_BGR_EDT_MESSAGE);
		bgr_edt_message.setBackgroundResource(R.drawable.bgr_edt_message);
		RelativeLayout.LayoutParams lp_bgr_edt_message = new RelativeLayout.LayoutParams(
				width, height_edt);
		lp_bgr_edt_message.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		main.addView(bgr_edt_message, lp_bgr_edt_message);
		
			// Bắt đầu tạo phần soạn tin nhắn: Có kích thước là width_edt
			message = new EditText(mContext);
			message.setId(ID_EDT_MESSAGE);
			message.setHint(LanguageManager.getInstance().getValue("_T_HINT_MESSAGE"));
			message.setHintTextColor(Color.WHITE);
			message.setTextColor(Color.WHITE);
			message.setBackgroundColor(Color.TRANSPARENT);
			// Text size scales with the screen: width/20 pixels converted to sp by Utils, e.g. 36
			// px at width 720.
			message.setTextSize(Utils.pixelsToSp(mContext, (width / 20)));
			// Chỉ tạo ra 2 line edittext được mở rộng
			message.setImeOptions(EditorInfo.IME_ACTION_DONE);
			// Two lines tall with text gravity at the bottom, so a short message sits on the lower
			// line.
			message.setLines(2);
			message.setMinLines(2);
			message.setGravity(Gravity.BOTTOM);
			message.setPadding((width / 40), 0, 0, 0);

			//limit character for edittext message
			int maxLength = 128;
			// LengthFilter caps the text at 128 chars whether typed or pasted.
			message.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
			
			RelativeLayout.LayoutParams lp_edt_message = new RelativeLayout.LayoutParams(
					width_edt, height_edt);
			lp_edt_message.addRule(RelativeLayout.CENTER_VERTICAL);
			bgr_edt_message.addView(message, lp_edt_message);

			// Sets the private TextView cursor-drawable field by reflection to get a white cursor;
			// if the field is missing or inaccessible, the exception is ignored and the default
			// cursor stays.
			try {
				Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
				f.setAccessible(true);
				f.set(message, R.drawable.cursor_white);
			} catch (Exception ignored) {
			}

			// The Done key only hides the keyboard; returning false leaves the action unconsumed.
			message.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						MainActivity.imm.hideSoftInputFromWindow(
								message.getWindowToken(), 0);
					}
					return false;
				}
			});
			
			// lắng nghe sự kiện khi người dùng nhập vào message
			message.addTextChangedListener(new TextWatcher(){

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// The counter shows the byte length of the text in the platform default
					// charset, so it equals the character count only for single-byte text; under
					// UTF-8 'é' counts as 2.
					byte[] b = s.toString().getBytes();
					remain_number_char.setText(b.length+"/128");
				}

				@Override
				public void afterTextChanged(Editable s) {
					
				}
				
			});
			
			// Bắt đầu tạo phần nút bấm gửi tin nhắn: Có kích thước là height_edt*3/5
			RelativeLayout bgr_send = new RelativeLayout(mContext);
			// The send area is height_edt*3/5 wide and centred in the space right of the input:
			// with width 720, width_edt 576 and height_edt 124, the button is 74 px and the left
			// margin is (720-576-74)/2 = 35.
			RelativeLayout.LayoutParams lp_bgr_send = new RelativeLayout.LayoutParams(
					height_edt*3/5, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp_bgr_send.addRule(RelativeLayout.RIGHT_OF, message.getId());
			lp_bgr_send.addRule(RelativeLayout.CENTER_VERTICAL);
			lp_bgr_send.leftMargin = (width-width_edt-height_edt*3/5)/2;
			bgr_edt_message.addView(bgr_send, lp_bgr_send);

				// Bắt đầu tạo phần button gửi tin nhắn
				btn_send_message = new Button(mContext);
				btn_send_message.setId(ID_SEND_MESSAGE);
				btn_send_message.setBackgroundResource(R.drawable.selected_send_message);
				btn_send_message.setPadding(0, 0, 0, 0);
				RelativeLayout.LayoutParams lp_btn_send_message = new RelativeLayout.LayoutParams(height_edt*3/5, height_edt*3/5);
				bgr_send.addView(btn_send_message, lp_btn_send_message);
				btn_send_message.setOnClickListener(this);

				
				//Giới hạn nhập 128 kí tự --> tạo textview để gọi thi có nhập liệu
				remain_number_char = new TextView(mContext);
				remain_number_char.setId(ID_REMAIN_NUMBER_CHAR);
				remain_number_char.setTextSize(Utils.pixelsToSp(mContext, (width / 29)));
				remain_number_char.setTextColor(Color.WHITE);
				remain_number_char.setHintTextColor(Color.WHITE);
				remain_number_char.setGravity(Gravity.CENTER);
				remain_number_char.setSingleLine(true);
				remain_number_char.setText("0/128");
				// The counter spans the whole strip right of the input (width - width_edt, 144 px
				// at width 720) and sits under the send button.
				RelativeLayout.LayoutParams lp_remain_number_char = new RelativeLayout.LayoutParams(width-width_edt, RelativeLayout.LayoutParams.WRAP_CONTENT); 
				lp_remain_number_char.addRule(RelativeLayout.BELOW, btn_send_message.getId());
				remain_number_char.setLayoutParams(lp_remain_number_char);
				bgr_send.addView(remain_number_char);
				
		// Bắt đầu tạo list_message 
		list_message = new ListView(mContext);
		list_message.setId(ID_LIST_MESSAGE);
		// Transparent selector and no dividers, so rows show only their own backgrounds.
		list_message.setSelector(getResources().getDrawable(R.drawable.transparency));
		list_message.setDivider(null);
		list_message.setDividerHeight(0);
		// Takes all the height between the header and the input bar; the keyboard listener below
		// shrinks and restores this height. The list sits ABOVE the input bar and the header ABOVE
		// the list, so the screen stacks up from the bottom.
		RelativeLayout.LayoutParams lp_list_message = new RelativeLayout.LayoutParams(
				width, height - height_header - height_edt);
		lp_list_message.addRule(RelativeLayout.ABOVE, bgr_edt_message.getId());
		main.addView(list_message, lp_list_message);
		// Loads older pages when the user scrolls near the top; see EndlessScrollListener.
		list_message.setOnScrollListener(new EndlessScrollListener());
		
		list_message.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id ){
				// Vibrates for 50 ms as feedback before asking whether to delete.
				Vibrator v = (Vibrator) mContext.getSystemService(
			            Context.VIBRATOR_SERVICE);
				v.vibrate(50);
				// the footer view sits past the last message
				if (position < arr_messages.size()) {
					// The message object itself goes to the dialog so DeleteMessageAsyn can remove
					// that entry from arr_messages afterwards.
					showDialogDeleteMessage(arr_messages.get(position));
				}
				return false;
			}
		});
		
		list_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row hides the keyboard.
				MainActivity.imm.hideSoftInputFromWindow(message.getWindowToken(), 0);
			}
		});
		
		// Footer row under the last message showing its time; updateFooterView aligns it to the
		// sender's side.
		footerview = new TextView(mContext);
		footerview.setTextColor(Color.rgb(216, 216, 216));
		footerview.setTextSize(Utils.pixelsToSp(mContext, (width / 25)));
		footerview.setPadding(0, 0, 0, 0);
		AbsListView.LayoutParams lpfooterView = new AbsListView.LayoutParams(
				width, AbsListView.LayoutParams.WRAP_CONTENT);
		footerview.setLayoutParams(lpfooterView);
		// Added as a footer, so list position arr_messages.size() is this row, and
		// setSelection(arr_messages.size()) elsewhere scrolls to the bottom by selecting it. It is
		// added before any adapter is set, which older ListView versions require.
		list_message.addFooterView(footerview);

		rlHeader_messageview = new RelativeLayout(mContext);
		rlHeader_messageview.setId(MESSAGEVIEW_HEADER_ID);
		RelativeLayout.LayoutParams lpRlHeader = new RelativeLayout.LayoutParams(width, height_header);
		lpRlHeader.addRule(RelativeLayout.ABOVE, ID_LIST_MESSAGE);
		rlHeader_messageview.setLayoutParams(lpRlHeader);
		main.addView(rlHeader_messageview);

		btnBack = new Button(mContext);
		btnBack.bringToFront();
		btnBack.setId(ID_BTN_BACK_MESSAGE_VIEW);
		btnBack.setBackgroundResource(R.drawable.selected_back_btn);
		btnBack.setOnClickListener(this);
		RelativeLayout.LayoutParams lpBtnBack = new RelativeLayout.LayoutParams(
				height_header*4/5, height_header*4/5);
		lpBtnBack.addRule(RelativeLayout.CENTER_VERTICAL);
		lpBtnBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		btnBack.setLayoutParams(lpBtnBack);
		rlHeader_messageview.addView(btnBack);

		tvNickNameFriend = new TextView(mContext);
		tvNickNameFriend.setTextSize(Utils.pixelsToSp(mContext, (height / 27)));
		tvNickNameFriend.setTextColor(Color.WHITE);
		tvNickNameFriend.setGravity(Gravity.CENTER_VERTICAL);
		tvNickNameFriend.setSingleLine(true);
		tvNickNameFriend.setEllipsize(TextUtils.TruncateAt.END);
		// Leaves room for the header buttons: the title may use the screen width minus 8/5 of the
		// header height, e.g. 720 - 169 = 551 with a 106 px header.
		tvNickNameFriend.setMaxWidth(width-height_header*8/5);
		RelativeLayout.LayoutParams lpTvTitle = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpTvTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvNickNameFriend.setLayoutParams(lpTvTitle);
		rlHeader_messageview.addView(tvNickNameFriend);
		
		btnChallenge = new Button(mContext);
		btnChallenge.setId(ID_BTN_CHALLENGE_MESSAGE_VIEW);
		btnChallenge.setBackgroundResource(R.drawable.selected_button_challenge);
		btnChallenge.setOnClickListener(this);
		RelativeLayout.LayoutParams lp_btnChallenge = new RelativeLayout.LayoutParams(
				height_header*3/4, height_header*3/4);
		lp_btnChallenge.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_btnChallenge.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnChallenge.setLayoutParams(lp_btnChallenge);
		rlHeader_messageview.addView(btnChallenge);

		// Detects the soft keyboard on every layout pass by comparing the window's visible frame
		// with the decor view height, and resizes the list so the newest messages stay above the
		// keyboard.
		main.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						// r will be populated with the coordinates of your view that area still visible.
						View rootview = activity.getWindow().getDecorView();
						rootview.getWindowVisibleDisplayFrame(r);

						int heightView = rootview.getHeight();
						// Height hidden by the keyboard or other insets; more than a third of the
						// root height counts as the keyboard being open. Example: root 1280 and
						// visible frame 700 give 580 > 426, so the list becomes 1280 - 580 - 106 -
						// 124 = 470 px tall.
						int heightDifference = heightView - (r.bottom - r.top );
						boolean visible = heightDifference > heightView / 3;
						if (visible) {
							// showKeyboard makes the resize happen once per open or close;
							// setLayoutParams starts another layout pass that calls this listener
							// again, and the flag turns that call into a no-op.
							if (!showKeyboard) {
								showKeyboard = true;

								RelativeLayout.LayoutParams lp_list_message = (RelativeLayout.LayoutParams) list_message.getLayoutParams();
								lp_list_message.height = height-heightDifference - height_header - height_edt;
								list_message.setLayoutParams(lp_list_message);

								// Scrolls to the footer 300 ms later, after the resized list has
								// been laid out.
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									public void run() {
										list_message.setSelection(arr_messages.size());
									}
								}, 300);
							}
						} else {
							if (showKeyboard) {
								showKeyboard = false;

								RelativeLayout.LayoutParams lp_list_message = (RelativeLayout.LayoutParams) list_message.getLayoutParams();
								// Back to the full height set in initUI.
								lp_list_message.height = height - height_header - height_edt;
								list_message.setLayoutParams(lp_list_message);

								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									public void run() {
										list_message.setSelection(arr_messages.size());
									}
								}, 300);
							}
						}
					}
				});
	}
	
	/**
	 * Asks for confirmation and, on OK, starts DeleteMessageAsyn with a one-element list holding
	 * the message; Cancel only closes the dialog.
	 */
	private void showDialogDeleteMessage(final Message message){
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(mContext);
		builder.setTitle(LanguageManager.getInstance().getValue("_T_TITLE_DELETE_MESSAGE"));
		builder.setMessage(LanguageManager.getInstance().getValue("_T_CONTENT_DELETE_MESSAGE"));
		builder.setPositiveButton(
				LanguageManager.getInstance().getValue("_T_BUTTON_OK"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ArrayList<Message> params = new ArrayList<Message>();
						params.add(message);
						if(Device.apiLevel >= 11) {
						    new DeleteMessageAsyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
						  } else {
							new DeleteMessageAsyn().execute(params);
						}
					}
				});
		builder.setNegativeButton(
				LanguageManager.getInstance().getValue("_T_BUTTON_CANCEL"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
		builder.create().show();
	}
	
	/**
	 * Fallback used by LoadMessageAsyn when the server gives no messages. It reads the page at
	 * start_load_message from the local database, fills in display data and inserts the rows at
	 * the front of arr_messages. It does nothing when the activity has no database.
	 */
	private void getMessageFromDatabase(){
		if(activity.getDatabase() != null){
			if(messages_database.size() != 0){
				messages_database.clear();
				messages_database = null;
				messages_database = new ArrayList<Message>();
			}
			// Page size first and offset second, as getMessageBetween2User takes them here.
			messages_database.addAll(activity.getDatabase().getMessageBetween2User(MainActivity.currentUser.getUserId(),
					friendID, length_load_message, start_load_message));
			
			// update data for messages_database
			for(int i=0; i< messages_database.size(); i++){
				// Own messages take the current user's profile. For the friend's messages, each
				// static friend field that is set overwrites the row, and one that is null is
				// taken from the row, so the first row seen fills an unknown nickname, avatar,
				// level or point for the rest.
				if(messages_database.get(i).getFromUserId().equals(MainActivity.currentUser.getUserId())){
					messages_database.get(i).setNickName(MainActivity.currentUser.getNickName());
					messages_database.get(i).setAvatarUrl(MainActivity.currentUser.getAvatarUrl());
					messages_database.get(i).setLevel(String.valueOf(MainActivity.currentUser.getLevel()));
					messages_database.get(i).setPoint(MainActivity.currentUser.getPoint());
				}else{
					if(nickName != null){
						messages_database.get(i).setNickName(nickName);
					}else{
						nickName = messages_database.get(i).getNickName();
					}
					if(avatarUrlFriend != null){
						messages_database.get(i).setAvatarUrl(avatarUrlFriend);
					}else{
						avatarUrlFriend = messages_database.get(i).getAvatarUrl();
					}
					if(levelFriend != null){
						messages_database.get(i).setLevel(levelFriend);
					}else{
						levelFriend = messages_database.get(i).getLevel();
					}
					if(pointFriend != null){
						messages_database.get(i).setPoint(pointFriend);
					}else{
						pointFriend = messages_database.get(i).getPoint();
					}
				}
			}
			
			// Copies are inserted at positions 0, 1, 2..., so the page keeps its order and lands
			// before the messages already shown: [a,b] into [c,d] gives [a,b,c,d]. All are marked
			// sent (1) since they came from storage.
			int index = -1;
			for(int i=0; i< messages_database.size(); i++){
				index++;
				Message mes = new Message();
				mes.setFromUserId(messages_database.get(i).getFromUserId());
				mes.setToUserId(messages_database.get(i).getToUserId());
				mes.setMessage(messages_database.get(i).getMessage());
				mes.setTime(messages_database.get(i).getTime());
				mes.setReaded(messages_database.get(i).getReaded());
				mes.setNickName(messages_database.get(i).getNickName());
				mes.setAvatarUrl(messages_database.get(i).getAvatarUrl());
				mes.setLevel(messages_database.get(i).getLevel());
				mes.setPoint(messages_database.get(i).getPoint());
				mes.setSendSuccess(1);
				arr_messages.add(index,mes);
			}
			// On the first result this builds the adapter and the footer. On later pages it
			// refreshes the list, and when paging it keeps the same message on top by selecting
			// page size plus the previous first visible row, e.g. 20 + 3 = 23.
			if (adapter == null) {
				initAdapter();
				updateFooterView();
			} else {
				adapter.notifyDataSetChanged();
				if (refreshList)
					list_message.setSelection(messages_database.size()
							+ visibleItem);
			}
		}
	}

	/**
	 * Hands each view built in initUI to Utils.unbindDrawablesAView before the superclass tears
	 * the view down.
	 */
	@Override
	public void onDestroyView() {
		Utils.unbindDrawablesAView(btnBack);
		Utils.unbindDrawablesAView(btn_send_message);
		Utils.unbindDrawablesAView(btnChallenge);
		Utils.unbindDrawablesAView(bgr_edt_message);
		Utils.unbindDrawablesAView(list_message);
		Utils.unbindDrawablesAView(rlHeader_messageview);
		Utils.unbindDrawablesAView(main);
		Utils.unbindDrawablesAView(view);
		super.onDestroyView();
	}

	/**
	 * Public cleanup for callers holding this fragment. Unlike onDestroyView it leaves the three
	 * buttons alone and uses Utils.unbindDrawables for the input bar and header.
	 */
	public void clearWeakReferenceMessageView() {
		Utils.unbindDrawables(bgr_edt_message);
		Utils.unbindDrawablesAView(list_message);
		Utils.unbindDrawables(rlHeader_messageview);
		
		
		Utils.unbindDrawablesAView(main);
		Utils.unbindDrawablesAView(view);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		
		// Only one challenge dialog is kept: an open one is dismissed before a new one is built
		// from the static friend fields.
		case ID_BTN_CHALLENGE_MESSAGE_VIEW:
			if(dialogChallenge != null){
				dialogChallenge.dismissDialogChallenge();
				dialogChallenge = null;
			}
			Friend friend = new Friend();
			friend.setFriendId(friendID);
			friend.setNickName(nickName);
			friend.setAvatarUrl(avatarUrlFriend);
			friend.setPoint(pointFriend);
			// Integer.parseInt throws NumberFormatException when levelFriend is null or not a
			// decimal integer; the load task can replace it with any ToUserLevel string from the
			// server.
			friend.setLevel(Integer.parseInt(levelFriend));
			dialogChallenge = new ChallengeDialog(mContext, friend);
			break;
			
		case ID_BTN_BACK_MESSAGE_VIEW:
			// Starts a silent reload of the first page before leaving, so the friend data and
			// local database are refreshed; the delegate then handles navigation.
			loadConversation();
			MainActivity.imm.hideSoftInputFromWindow(message.getWindowToken(), 0);
			Utils.playSoundButton(R.raw.button_3, mContext);
			delegate.onClickBackMessageView();
			break;
			
		case ID_SEND_MESSAGE:
			//play soundfx chat
			Utils.playSoundButton(R.raw.chat_2, mContext);
			//there are not internet connection
			if (!Utils.checkInternetConnection(mContext)) {
				// With no connection the message is neither shown nor sent, and the typed text
				// stays in the box.
				Utils.showDialogErrorNetwork(mContext);
				break;
			}else{
				// Empty text is ignored; text made only of spaces is sent as it is.
				if (!message.getText().toString().equals("")) {
					// Get the Date and Time
					String time = Utils.getCurrentDateAndTime();

					// Shown at once as pending (sendSuccess 0) with the local timestamp.
					// SendMessageAsyn later finds this entry by that time plus sender, receiver
					// and text, so all four must stay unchanged until it finishes.
					Message mes = new Message();
					mes.setAvatarUrl(MainActivity.currentUser.getAvatarUrl());
					mes.setLevel(String.valueOf(MainActivity.currentUser.getLevel()));
					mes.setFromUserId(MainActivity.currentUser.getUserId());
					mes.setMessage(message.getText().toString());
					mes.setReaded(0);
					mes.setToUserId(friendID);
					mes.setTime(time);
					mes.setSendSuccess(0);
					
					arr_messages.add(mes);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						initAdapter();
					}
					list_message.setSelection(arr_messages.size());
					updateFooterView();
					
					//send message api to GS
					ArrayList<String> params = new ArrayList<String>();
					// Order read by SendMessageAsyn.doInBackground: token, game id 2, sender,
					// receiver, text, development flag, local time. The text is read here, before
					// the box is cleared below.
					params.add(MainActivity.currentUser.getToken());
					params.add(String.valueOf(2));
					params.add(MainActivity.currentUser.getUserId());
					params.add(friendID);
					params.add(message.getText().toString());
					params.add(Device.IsDevelopment);
					params.add(time);
					if (Device.apiLevel >= 11) {
						new SendMessageAsyn().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, params);
					} else {
						new SendMessageAsyn().execute(params);
					}
					message.setText("");
				}
			}
			break;

		}

	}
	
	/**
	 * Resets the list and adapter and requests the first page with testMode "1". The task still
	 * saves fetched messages to the database and updates the friend fields, but its onPostExecute
	 * skips the list work.
	 */
	public void loadConversation(){
		if(arr_messages.size() != 0){
			arr_messages.clear();
			arr_messages = null;
			arr_messages = new ArrayList<Message>();
		}
		if(adapter != null){
			adapter.clear();
			adapter = null;
		}
		// Keeps the progress dialog hidden. onPostExecute resets refreshList only for testMode
		// "0", so it stays true after this call, and scroll paging waits until updateContent sets
		// it false.
		refreshList = true;
		start_load_message = 0;
		// load message
		ArrayList<String> params1 = new ArrayList<String>();
		params1.add(String.valueOf(2));
		params1.add(MainActivity.currentUser.getUserId());
		params1.add(friendID);
		params1.add(String.valueOf(start_load_message));
		params1.add(String.valueOf(length_load_message));
		params1.add(Device.IsDevelopment);
		params1.add("1");
		if(Device.apiLevel >= 11) {
		    new LoadMessageAsyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params1);
		  } else {
			new LoadMessageAsyn().execute(params1);
		}
	}

	/**
	 * The adapter is built over arr_messages and this fragment, and other methods change
	 * arr_messages and then call notifyDataSetChanged. Selecting position size() jumps to the
	 * footer at the bottom of the list.
	 */
	private void initAdapter() {
		adapter = new AdapterMessage(mContext, 0, this, arr_messages, width);
		list_message.setAdapter(adapter);
		list_message.setSelection(arr_messages.size());
	}

	/**
	 * Puts the last message's time in the footer: right-aligned with a width/6 right pad for the
	 * user's own message, and left-aligned with a width/6 left pad for the friend's. An empty list
	 * leaves the footer as it was.
	 */
	private void updateFooterView() {
		if (arr_messages.size() != 0) {
			if (arr_messages.get(arr_messages.size() - 1).getFromUserId()
					.equals(MainActivity.currentUser.getUserId())) {
				footerview.setGravity(Gravity.RIGHT);
				footerview.setPadding(0, 0, width / 6, 0);
			} else {
				footerview.setGravity(Gravity.LEFT);
				footerview.setPadding(width / 6, 0, 0, 0);
			}
			footerview.setText(arr_messages.get(arr_messages.size() - 1)
					.getTime());
		}
	}
	
	/**
	 * Called from the adapter. It marks the first entry matching time, sender, receiver and text
	 * as pending again, then resends with the message's own time so SendMessageAsyn can find that
	 * entry. Unlike the other calls it uses execute(), AsyncTask's default executor.
	 */
	@Override
	public void onClickReSendMessage(Message message){
		for(int i=0; i< arr_messages.size(); i++){
			if(arr_messages.get(i).getTime().equals(message.getTime())
					&& arr_messages.get(i).getFromUserId().equals(message.getFromUserId())
					&& arr_messages.get(i).getToUserId().equals(message.getToUserId())
					&& arr_messages.get(i).getMessage().equals(message.getMessage())){
			
				arr_messages.get(i).setReaded(0);
				arr_messages.get(i).setSendSuccess(0);
				adapter.notifyDataSetChanged();
				break;
			}
		}
		ArrayList<String> params = new ArrayList<String>();
		params.add(MainActivity.currentUser.getToken());
		params.add(String.valueOf(2));
		params.add(message.getFromUserId());
		params.add(message.getToUserId());
		params.add(message.getMessage());
		params.add(Device.IsDevelopment);
		params.add(message.getTime());
		new SendMessageAsyn().execute(params);
	}
	
	/**
	 * Appends a message pushed in from outside, giving it the friend's stored avatar and level.
	 * The sound, scroll and footer update happen only when the adapter exists; otherwise the
	 * message is only added to the list.
	 */
	public void updateReceiveMessage(Message message){
		if(arr_messages != null){
			message.setAvatarUrl(avatarUrlFriend);
			message.setLevel(levelFriend);
			arr_messages.add(message);
			if (adapter != null) {
				//play soundfx chat
				Utils.playSoundButton(R.raw.chat_2, mContext);
				adapter.notifyDataSetChanged();
				list_message.setSelection(arr_messages.size());
				updateFooterView();
			}
		}
	}

	/**
	 * Fetches one page of the conversation. The reply is Base64 text that decodes to UTF-8 JSON
	 * with Result, Reason and optional Users and Messages arrays. The static friend fields are
	 * updated on the UI thread once the page arrives.
	 */
	public class LoadMessageAsyn extends
	AsyncTask<ArrayList<String>, Void, Void> {
		/**
		 * Raw reply from ConnectionManager.getPM; null means no reply and leads to the database
		 * fallback.
		 */
		Object response;
		/**
		 * Set when the reply is a Success with a Messages key, even an empty one; onPostExecute
		 * then uses the server page instead of the database.
		 */
		boolean receiveMessage = false;
		String responseSendPMfromGS, resultSendPM, reasonSendPM, GameId, FromUserId, ToUserId, Start, Length, IsDevelopment, testMode;
		int arr_size = 0;
		/**
		 * Snapshot of the static friend values, taken when the task is created on the UI thread.
		 * The Users array can replace them, and onPostExecute copies them back only if the friend
		 * has not changed.
		 */
		String avatarFriendTmp = avatarUrlFriend, levelFriendTmp = levelFriend, pointFriendTmp = pointFriend;
		/**
		 * Server messages of game 2 in reply order, built off the UI thread and merged into
		 * arr_messages in onPostExecute.
		 */
		ArrayList<Message> tmp_arr_message = new ArrayList<Message>(); 
		ArrayList<String> arrparams = new ArrayList<String>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Paging and loadConversation set refreshList first, so those loads run without the
			// progress dialog.
			if(!refreshList)
				Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));			
		}

		@Override
		protected Void doInBackground(ArrayList<String>... args) {
			try {
				// The list must hold seven strings in the order the callers build them.
				arrparams = args[0];
				//GameId, FromUserId, ToUserId, Start, Length, isDevelopment, testMode
				GameId = args[0].get(0);
				FromUserId = args[0].get(1);
				ToUserId = args[0].get(2);
				Start = args[0].get(3);
				Length = args[0].get(4);
				IsDevelopment = args[0].get(5);
				testMode = args[0].get(6);
				response = ConnectionManager.getPM(GameId, FromUserId, ToUserId, Start, Length, IsDevelopment);
				if (response != null) {
					responseSendPMfromGS = (String) response;
					try {
						byte[] data = Base64.decode(responseSendPMfromGS, Base64.DEFAULT);
						String text = new String(data, "UTF-8");
						JSONObject jobj = new JSONObject(text);
						// getString throws JSONException when Result or Reason is missing. That is
						// caught below, the task ends with no messages, and onPostExecute falls
						// back to the database.
						resultSendPM = jobj.getString("Result");
						reasonSendPM = jobj.getString("Reason");
						if (resultSendPM.equals("Success")) {
							if(jobj.has("Users")){	
								JSONArray users = jobj.getJSONArray("Users");
								// For each key, the last entry of Users that has it wins.
								for(int i=0; i< users.length(); i++){
									JSONObject messageObj = users.getJSONObject(i);
									
									if(messageObj.has("ToUserAvatar")){
										String toUserAvatar = messageObj.getString("ToUserAvatar");
										if(toUserAvatar != null){
											avatarFriendTmp = toUserAvatar;
										}
									}
									
									if(messageObj.has("ToUserLevel")){
										String toUserLevel = messageObj.getString("ToUserLevel");
										if(toUserLevel != null){
											levelFriendTmp = toUserLevel;
										}
									}
									
									if(messageObj.has("ToUserPoint")){
										String toUserPoint = messageObj.getString("ToUserPoint");
										if(toUserPoint != null){
											pointFriendTmp = toUserPoint;
										}
									}
								}
							}
							
							if(jobj.has("Messages")){
								receiveMessage = true;
								JSONArray messages = jobj.getJSONArray("Messages");
								arr_size = messages.length();
								for (int i = 0; i < messages.length(); i++) {
									JSONObject messageObj = messages.getJSONObject(i);
									Message message = new Message();
									
									// The sender picks the profile. Own messages get the current
									// user's; others get the nickname from the static field and
									// the avatar, level and point from this task's snapshot, so a
									// page already uses values from this reply's Users.
									if(messageObj.has("FromUserId")){
										String fromUser = messageObj.getString("FromUserId");
										if(fromUser != null){
											message.setFromUserId(fromUser);
											if(fromUser.equals(MainActivity.currentUser.getUserId())){
												message.setNickName(MainActivity.currentUser.getNickName());
												message.setAvatarUrl(MainActivity.currentUser.getAvatarUrl());
												message.setLevel(String.valueOf(MainActivity.currentUser.getLevel()));
												message.setPoint(MainActivity.currentUser.getPoint());
											}else{
												message.setNickName(nickName);
												message.setAvatarUrl(avatarFriendTmp);
												message.setLevel(levelFriendTmp);
												message.setPoint(pointFriendTmp);
											}
										}
									}
									
									//add to PMUsers
									PMUsers pmUser = new PMUsers();
									// A PMUsers row built from the sender's display data with zero
									// unread; it is saved only together with a kept message.
									pmUser.setUserId(message.getFromUserId());
									pmUser.setAvatarUrl(message.getAvatarUrl());
									pmUser.setNickName(message.getNickName());
									pmUser.setLevel(message.getLevel());
									pmUser.setPoint(message.getPoint());
									pmUser.setNumberPM(0);
									
									if(messageObj.has("ToUserId")){
										String toUser = messageObj.getString("ToUserId");
										if(toUser != null){
											message.setToUserId(toUser);
										}
									}
									if(messageObj.has("Content")){
										String content = messageObj.getString("Content");
										if(content != null){
											message.setMessage(content);
										}
									}
									if(messageObj.has("Time")){
										String time = messageObj.getString("Time");
										if(time != null){
											message.setTime(time);
										}
									}
									if(messageObj.has("Readed")){
										int readed = messageObj.getInt("Readed");
										message.setReaded(readed);
									}
									if(messageObj.has("GameId")){
										int gameId = messageObj.getInt("GameId");
										message.setGameId(gameId);
									}
									
									// Messages from the server count as sent.
									message.setSendSuccess(1);
									if(message != null){
										// Only messages whose game id is 2, the id this view
										// sends, are kept and saved; a missing GameId key leaves
										// the Message default.
										if(message.getGameId() == 2){
											tmp_arr_message.add(message);
											if(activity.getDatabase() != null){
												if(pmUser != null)
													activity.getDatabase().insertPMUser(pmUser);
												// Database writes happen here on the background
												// thread, for every load including testMode "1".
												activity.getDatabase().insertMessage(message);
											}
										}
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Clears any progress dialog, whether or not this task showed one.
			Utils.releaseProgressDialog();
			// Copies the snapshot to the static friend fields only when the page belongs to the
			// current friend, so a late reply for an earlier friend leaves them alone.
			if(friendID != null && friendID.equals(ToUserId)){
				avatarUrlFriend = avatarFriendTmp;
				levelFriend = levelFriendTmp;
				pointFriend = pointFriendTmp;
			}
			// testMode "1" (loadConversation) stops here, with no list change and no reset of
			// refreshList.
			if(testMode.equals("0")){
				if(response != null){
					if(receiveMessage == true){
						int index = -1;
						// Removes messages_database.size() entries from the front of the list.
						// messages_database holds the last page read by getMessageFromDatabase, so
						// this only drops those rows once, on a load that is not paging.
						if(arr_messages.size() != 0 && !refreshList){
							int j = 0;
							for(int i=0; i < messages_database.size() && j < arr_messages.size(); i++){
								arr_messages.remove(j);
							}
						}
						// Cleared so a later load does not strip the same database rows again.
						messages_database.clear();
						// Inserts the server messages at 0, 1, 2..., keeping reply order ahead of
						// the older list: page [x,y] and list [c,d] give [x,y,c,d].
						for(int i=0; i< tmp_arr_message.size(); i++){
							index++;
							Message mes =  new Message();
							mes.setFromUserId(tmp_arr_message.get(i).getFromUserId());					
							mes.setToUserId(tmp_arr_message.get(i).getToUserId());
							mes.setMessage(tmp_arr_message.get(i).getMessage());
							mes.setTime(tmp_arr_message.get(i).getTime());
							mes.setReaded(tmp_arr_message.get(i).getReaded());
							mes.setSendSuccess(tmp_arr_message.get(i).getSendSuccess());
							arr_messages.add(index, tmp_arr_message.get(i));
						}
						if(adapter == null){
							initAdapter();
							updateFooterView();
						}else{
							adapter.notifyDataSetChanged();
							// if refreshList is true --> set selection of listview is index (tmp_arr_message.size() + visibleItem)
							if(refreshList){
								// Keeps the reading position after older messages are added above:
								// with 20 new rows and first visible row 3, row 23 is selected.
								list_message.setSelection(tmp_arr_message.size()+visibleItem);
							}
						}
					}else{
						//if not receive message from GS --> execute get message from database SQLite
						getMessageFromDatabase();
					}
				}else{
					//cannot connect to GS --> execute get message from database SQLite
					getMessageFromDatabase();
				}

				// End of a paging load: this clears refreshList and re-arms loadingmessage, so the
				// scroll listener can ask for the next page once the list has grown.
				if(refreshList){
					refreshList = false;
					if(loadingmessage == false){
						loadingmessage = true;
					}
				}
			}
		}
	}
	
	/**
	 * Sends one message, then marks its entry in arr_messages. On Success it becomes sent (1),
	 * takes the server SendTime if one is given, and is saved to the database. On any other
	 * Result, or with no reply, it becomes failed, with readed and sendSuccess both 2.
	 */
	public class SendMessageAsyn extends AsyncTask<ArrayList<String>, Void, Void> {
		
		Object response; String resultSendPM, responseSendPMfromGS, reasonSendPM, sendTime;
		/**
		 * Copies of the seven parameters; Time, FromUserId, ToUserId and Content are the key used
		 * to find the entry afterwards.
		 */
		String Token, GameId, FromUserId, ToUserId, Content, IsDevelopment, Time;
		ArrayList<String> arrparams = new ArrayList<String>();
		boolean sendsuccess = false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
 
		@Override
		protected Void doInBackground(ArrayList<String>... args) {
			// Every exception, including JSON and decoding errors, is caught and leaves
			// sendsuccess false.
			try {
				arrparams = args[0];
				Token = args[0].get(0); GameId = args[0].get(1); FromUserId = args[0].get(2); ToUserId = args[0].get(3);
				Content = args[0].get(4); IsDevelopment = args[0].get(5); Time = args[0].get(6);
				response = ConnectionManager.sendPM(Token, GameId, FromUserId, ToUserId, Content, IsDevelopment);
				if (response != null) {
					responseSendPMfromGS = (String) response;
					byte[] data = Base64.decode(responseSendPMfromGS, Base64.DEFAULT);
					String text = new String(data, "UTF-8");
					JSONObject jobj = new JSONObject(text);
					resultSendPM = jobj.getString("Result");
					reasonSendPM = jobj.getString("Reason");
					if(resultSendPM.equals("Success")){
						sendsuccess = true;
						if(jobj.has("SendTime"))
							sendTime = jobj.getString("SendTime");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Utils.releaseProgressDialog();
			if (response != null) {
				if (sendsuccess) {
					for (int i = 0; i < arr_messages.size(); i++) {
						// Matching starts with the local timestamp; the first entry equal in all
						// four fields is updated.
						if (arr_messages.get(i).getTime().equals(Time)) {
							if (arr_messages.get(i).getFromUserId().equals(FromUserId)
									&& arr_messages.get(i).getToUserId().equals(ToUserId)
									&& arr_messages.get(i).getMessage().equals(Content)) {
								arr_messages.get(i).setReaded(0);
								arr_messages.get(i).setSendSuccess(1);

								// update time message if send message succes
								if(sendTime != null){
									// After this the entry holds the server's time, so a later
									// resend of it uses that time as the key.
									arr_messages.get(i).setTime(sendTime);
								}
								adapter.notifyDataSetChanged();
								
								// Saved locally only after the server accepted it.
								if(activity.getDatabase() != null){
									activity.getDatabase().insertMessage(arr_messages.get(i));
								}
								break;
							}
						}
					}
				} else {
					for (int i = 0; i < arr_messages.size(); i++) {
						if (arr_messages.get(i).getTime().equals(Time)) {
							if (arr_messages.get(i).getFromUserId().equals(FromUserId)
									&& arr_messages.get(i).getToUserId().equals(ToUserId)
									&& arr_messages.get(i).getMessage().equals(Content)) {

								// 2 in both fields is the failed state, which onClickReSendMessage
								// resets to 0.
								arr_messages.get(i).setReaded(2);
								arr_messages.get(i).setSendSuccess(2);
								adapter.notifyDataSetChanged();
								return;
							}
						}
					}
				}
			} else {
				for (int i = 0; i < arr_messages.size(); i++) {
					if (arr_messages.get(i).getTime().equals(Time)) {
						if (arr_messages.get(i).getFromUserId().equals(FromUserId)
								&& arr_messages.get(i).getToUserId().equals(ToUserId)
								&& arr_messages.get(i).getMessage().equals(Content)) {

							arr_messages.get(i).setReaded(2);
							arr_messages.get(i).setSendSuccess(2);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
	}
	
	//start - on load more messages when drag vertical listview message is top
		private class EndlessScrollListener implements AbsListView.OnScrollListener {
			// The minimum amount of items to have below your current scroll
			// position before loading more.
			private int visibleThreshold = 7;

			/**
			 * Pages older messages in when the user scrolls to within visibleThreshold (7) rows of
			 * the top; paging only starts once arr_messages holds at least one full page (20).
			 */
			public EndlessScrollListener() {
			}

			/**
			 * Lets a caller choose a different threshold.
			 */
			public EndlessScrollListener(int visibleThreshold) {
				this.visibleThreshold = visibleThreshold;
			}

			// This happens many times a second during a scroll, so be wary of
			// the code you place here.
			// We are given a few useful parameters to help us work out if we
			// need to load some more data,
			// but first we check if we are waiting for the previous load to
			// finish.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Saved for onPostExecute and getMessageFromDatabase, which restore the position
				// after a page is added.
				MessageView.this.visibleItem = firstVisibleItem;
				int totalItem = arr_messages.size();
				// A conversation shorter than one page never pages.
				if(totalItem >= length_load_message){
							//if messages receive from server is smaller number_messages_receive --> the messages, receive from server is the end
					if(loadingmessage && totalItem > previousTotalMessage
							&& totalItem != 0) {
						// Arms paging only when the list has grown since the last arm, so a page
						// that adds no rows leaves it unarmed and paging stops. Example: a first
						// page of 20 with previousTotalMessage 0 arms it and records 20, so the
						// next arm needs more than 20 rows.
						loadingmessage = false;
						previousTotalMessage = totalItem;
					}
					// If it isn't currently loading, we check to see if we have breached
					// the visibleThreshold and need to reload more data.
					// If we do need to reload some more data, we start LoadMessageAsyn to
					// fetch the data.
					if(!loadingmessage && (firstVisibleItem <= visibleThreshold) && totalItem != 0
						&& refreshList == false){
					// refreshList blocks another request until onPostExecute clears it and also
					// hides the progress dialog. The offset moves by 20, the same as
					// length_load_message.
					refreshList = true;
					start_load_message += 20;
					// load message
					ArrayList<String> params = new ArrayList<String>();
					params.add(String.valueOf(2));
					params.add(MainActivity.currentUser.getUserId());
					params.add(friendID);
					params.add(String.valueOf(start_load_message));
					params.add(String.valueOf(length_load_message));
					params.add(Device.IsDevelopment);
					params.add("0");
					if(Device.apiLevel >= 11) {
					    new LoadMessageAsyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
					  } else {
						new LoadMessageAsyn().execute(params);
					}
					}
				} 
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
		}
		//end - on load more messages when drag vertical listview message is top
		
		public class DeleteMessageAsyn extends AsyncTask<ArrayList<Message>, Void, Void> {
			
			/**
			 * Deletes one message on the server and, on Success, also from the local database and
			 * arr_messages; otherwise a toast is shown.
			 */
			Object response; String result, responsefromGS, reason, time, fromUserId, toUserId;
			boolean deleteSuccess = false; int arr_size = 0;
			Message message = new Message();
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));			
			}

			@Override
			protected Void doInBackground(ArrayList<Message>... args) {
				try {
					message = args[0].get(0);
					// The request is always made from the current user's side: for a received
					// message sender and receiver are swapped, so fromUserId is the current user
					// in both cases.
					if(args[0].get(0).getFromUserId().equals(MainActivity.currentUser.getUserId())){
						fromUserId = args[0].get(0).getFromUserId(); 
						toUserId = args[0].get(0).getToUserId();
					}else{
						toUserId = args[0].get(0).getFromUserId(); 
						fromUserId = args[0].get(0).getToUserId();
					}
					time = args[0].get(0).getTime(); 
					// The message time is passed as both bounds of the range, with game id 2.
					response = ConnectionManager.deleteMessage(fromUserId, toUserId, time, time, 2, Device.IsDevelopment);
					if (response != null) {
						responsefromGS = (String) response;
						try {
							byte[] data = Base64.decode(responsefromGS, Base64.DEFAULT);
							String text = new String(data, "UTF-8");
							JSONObject jobj = new JSONObject(text);
							result = jobj.getString("Result");
							reason = jobj.getString("Reason");
							if (result.equals("Success")) {
								deleteSuccess = true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return null;
			}

			@SuppressWarnings("deprecation")
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				Utils.releaseProgressDialog();
				// The local delete also uses the message time, converted to milliseconds, as both
				// bounds.
				if(deleteSuccess){
					//delete message on database SQLite
					if(activity.getDatabase() != null)
						activity.getDatabase().deleteMessage(Utils.convertTimeToMiliSeconds(time),
								Utils.convertTimeToMiliSeconds(time), fromUserId, toUserId);
					// Removes the message passed in from arr_messages through List.remove(Object),
					// then refreshes the list.
					arr_messages.remove(message);
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_LOGIN"), Toast.LENGTH_LONG).show();
				}
			}
		}
}
