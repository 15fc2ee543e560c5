/*
 * Builds and immediately shows a bottom-anchored dialog about one friend. The dialog holds the
 * friend's avatar, nickname and three action buttons: challenge, chat, and a friend-status button.
 * All the views are created in code and sized from the screen width, so the layout scales with the
 * device. Each button first dismisses the dialog and plays a click sound. Challenge and chat go
 * straight to the IChatAndStatusFriend delegate. The status button may open a confirmation
 * AddFriendDialog, and that dialog's success callback is passed back to the same delegate.
 */
package com.garlera.doannhac.layout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.interfaces.IAddFriendDialog;
import com.garlera.doannhac.interfaces.IChatAndStatusFriend;
import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Log;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

public class ChatAndStatusFriend extends RelativeLayout implements IAddFriendDialog {
	/**
	 * These ids only need to be distinct inside the dialog's own view tree. The BELOW rules look
	 * up the avatar and button ids, so changing or reusing them breaks label placement.
	 */
	private static final int ID_MORE_DIALOG = 1;
	private static final int ID_AVATAR_MORE_DIALOG = 2;
	private static final int ID_NICKNAME_MORE_DIALOG = 3;
	private static final int ID_BTNCHAT_MORE_DIALOG = 4;
	private static final int ID_TITLECHAT_MORE_DIALOG = 5;
	private static final int ID_BTNADDFRIEND_MORE_DIALOG = 6;
	private static final int ID_TITLEADDFRIEND_MORE_DIALOG = 7;
	private static final int ID_BGR_AVATAR = 8;
	private static final int ID_BGR_BTNCHAT = 9;
	private static final int ID_BGR_BTNADDFRIEND = 10;
	private static final int ID_BGR_BTNCHALLENGE = 11;
	private static final int ID_BTNCHALLENGE_MORE_DIALOG = 12;
	private static final int ID_TITLECHALLENGE_MORE_DIALOG = 13;
	/**
	 * Set to null by the dismiss listener once the dialog closes. External teardown therefore
	 * skips a dialog that has already been released.
	 */
	private Dialog more_dialog;
	private Context mContext;

	private IChatAndStatusFriend delegate;
	/**
	 * At most one confirmation dialog is kept. A new request closes the previous one first.
	 */
	private AddFriendDialog addFriendDialog;
	private Friend friend;

	/**
	 * Construction has a visible side effect: initUI shows the dialog at once. The RelativeLayout
	 * itself never gets children, because everything goes into the dialog's content view.
	 */
	public ChatAndStatusFriend(Context context, IChatAndStatusFriend del, Friend fri) {
		super(context);
		mContext = context;
		delegate = del;
		friend = fri;
		initUI();
	}

	private void initUI() {
		// All sizes derive from the screen width. For a 720 px width: background height
		// 720*337/750 = 323, avatar 720/3 = 240.
		final int width_bgr = Device.width;
		int height_bgr = width_bgr * 337/750;
		int width_avatar = Device.width/3;

		final RelativeLayout test = new RelativeLayout(mContext);
		test.setId(ID_MORE_DIALOG);
		
		final ImageView img_bear = new ImageView(mContext);
		img_bear.setBackgroundResource(R.drawable.ketban_bear_ip6);
		// Integer division runs left to right. At 720 the bear is 720*4/14 = 205 wide and
		// 679680/14 = 48548, then /212 = 229 tall.
		LayoutParams lp_img_bear = new LayoutParams(width_bgr * 4/14,  width_bgr * 944/14/212);
		lp_img_bear.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The bear has no vertical rule, so it sits at the top of the root. The content panel is
		// added after it and is bottom-aligned, so the panel is drawn over the bear's lower part.
		test.addView(img_bear, lp_img_bear);
		
		final RelativeLayout bgrContent = new RelativeLayout(mContext);
		bgrContent.setBackgroundResource(R.drawable.ketban_bgr_ip6);
		LayoutParams lp_bgrContent = new LayoutParams(width_bgr,  height_bgr);
		lp_bgrContent.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		test.addView(bgrContent, lp_bgrContent);

		final RelativeLayout bgr_avatar = new RelativeLayout(mContext);
		bgr_avatar.setId(ID_BGR_AVATAR);
		LayoutParams lp_bgr_avatar = new LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
		lp_bgr_avatar.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_bgr_avatar.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bgrContent.addView(bgr_avatar, lp_bgr_avatar);
		
		Avatar avatar = new Avatar(mContext, width_avatar, width_avatar);
		avatar.setId(ID_AVATAR_MORE_DIALOG);
		LayoutParams lp_avatar = new LayoutParams(width_avatar,  width_avatar);
		bgr_avatar.addView(avatar, lp_avatar);

		// The avatar frame image is chosen by level, e.g. level 5 gives Constants.url_bgr_avatar +
		// "5.png".
		String url_bgravatar = Constants.url_bgr_avatar + friend.getLevel() + ".png";
		avatar.setUrlImageBgr(url_bgravatar);
		avatar.setUrlAvatar(friend.getAvatarUrl());
		// The no-argument calls come after both URL setters, which store what they use.
		avatar.setUrlBgrAvatar();
		avatar.setUrlAvatar();
		
		TextView nickname = new TextView(mContext);
		nickname.setId(ID_NICKNAME_MORE_DIALOG);
		// Text size scales with width: 720/24 = 30 is passed through DisplayUtils.pixelsToDp.
		nickname.setTextSize(DisplayUtils.pixelsToDp(width_bgr/24));
		nickname.setTextColor(Color.rgb(249, 154, 2));
		nickname.setGravity(Gravity.CENTER);
		nickname.setTypeface(null, Typeface.BOLD);
		nickname.setMaxWidth(width_avatar);
		nickname.setSingleLine(true);
		nickname.setEllipsize(TextUtils.TruncateAt.END);
		// With a null nickname the label is simply left empty.
		if(friend.getNickName() != null) {
			nickname.setText(friend.getNickName());
		}
		LayoutParams lp_nickname = new LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
		lp_nickname.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_nickname.addRule(RelativeLayout.BELOW, ID_AVATAR_MORE_DIALOG);
		bgr_avatar.addView(nickname, lp_nickname);
		
		
		final RelativeLayout bgr_action = new RelativeLayout(mContext);
		// The action row fills the width right of the avatar column. At 720: 480 wide, 323*211/337
		// = 202 tall, starting 323*126/337 = 120 from the top.
		LayoutParams lp_bgr_action = new LayoutParams(width_bgr - width_avatar,  height_bgr * 211/337);
		lp_bgr_action.topMargin = height_bgr * 126 / 337;
		lp_bgr_action.leftMargin = width_avatar;
		bgrContent.addView(bgr_action, lp_bgr_action);
		
		final RelativeLayout bgr_challenge = new RelativeLayout(mContext);
		bgr_challenge.setId(ID_BGR_BTNCHALLENGE);
		LayoutParams lp_bgr_challenge = new LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
		lp_bgr_challenge.addRule(RelativeLayout.CENTER_VERTICAL);
		// The challenge group has no horizontal rule, so it takes the left edge. Chat is centred
		// and add-friend is right-aligned, which gives three columns.
		bgr_action.addView(bgr_challenge, lp_bgr_challenge);
		
		Button btnChallenge = new Button(mContext);
		btnChallenge.setId(ID_BTNCHALLENGE_MORE_DIALOG);
		btnChallenge.setBackgroundResource(R.drawable.select_thachdau);
		// The challenge button is shorter than the square chat and add buttons. At 720 it is 102
		// wide and 87840/7/164 = 76 tall.
		LayoutParams lp_btnChallenge = new LayoutParams(width_bgr/7,  width_bgr * 122/7/164);
		lp_btnChallenge.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_challenge.addView(btnChallenge, lp_btnChallenge);

		final TextView title_challenge = new TextView(mContext);
		title_challenge.setId(ID_TITLECHALLENGE_MORE_DIALOG);
		title_challenge.setTextSize(DisplayUtils.pixelsToDp(width_bgr/26));
		title_challenge.setTextColor(Color.WHITE);
		title_challenge.setGravity(Gravity.CENTER);
		title_challenge.setMaxWidth(width_avatar);
		title_challenge.setSingleLine(true);
		title_challenge.setEllipsize(TextUtils.TruncateAt.END);
		title_challenge.setText(LanguageManager.getInstance().getValue("_T_BUTTON_CHALLENGE_TSDD"));
		
		LayoutParams lp_title_challenge = new LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
		lp_title_challenge.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_title_challenge.addRule(RelativeLayout.BELOW, ID_BTNCHALLENGE_MORE_DIALOG);
		// The margin makes up the height difference, 102 - 76 = 26. The challenge label then sits
		// at the same depth as the chat and add labels under their 102 px square buttons.
		lp_title_challenge.topMargin = width_bgr/7 - width_bgr * 122/7/164;
		bgr_challenge.addView(title_challenge, lp_title_challenge);
		
		final RelativeLayout bgr_chat = new RelativeLayout(mContext);
		bgr_chat.setId(ID_BGR_BTNCHAT);
		LayoutParams lp_bgr_chat = new LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
		lp_bgr_chat.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgr_action.addView(bgr_chat, lp_bgr_chat);
		
		Button btnChat = new Button(mContext);
		btnChat.setId(ID_BTNCHAT_MORE_DIALOG);
		btnChat.setBackgroundResource(R.drawable.selected_btn_chat);
		LayoutParams lp_btnChat = new LayoutParams(width_bgr / 7,  width_bgr / 7);
		lp_btnChat.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_chat.addView(btnChat, lp_btnChat);

		final TextView title_chat = new TextView(mContext);
		title_chat.setId(ID_TITLECHAT_MORE_DIALOG);
		title_chat.setTextSize(DisplayUtils.pixelsToDp(width_bgr/26));
		title_chat.setTextColor(Color.WHITE);
		title_chat.setGravity(Gravity.CENTER);
		title_chat.setMaxWidth(width_avatar);
		title_chat.setSingleLine(true);
		title_chat.setEllipsize(TextUtils.TruncateAt.END);
		title_chat.setText(LanguageManager.getInstance().getValue("_T_BUTTON_CHAT_FAST"));
		
		LayoutParams lp_title_chat = new LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
		lp_title_chat.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_title_chat.addRule(RelativeLayout.BELOW, ID_BTNCHAT_MORE_DIALOG);
		bgr_chat.addView(title_chat, lp_title_chat);

		final RelativeLayout bgr_addfriend = new RelativeLayout(mContext);
		bgr_addfriend.setId(ID_BGR_BTNADDFRIEND);
		LayoutParams lp_bgr_addfriend = new LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
		lp_bgr_addfriend.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_bgr_addfriend.addRule(RelativeLayout.CENTER_VERTICAL);
		bgr_action.addView(bgr_addfriend, lp_bgr_addfriend);
		
		Button btnAddFriend = new Button(mContext);
		btnAddFriend.setId(ID_BTNADDFRIEND_MORE_DIALOG);
		int statusFriend = friend.getstatusFriend(); // 0 chua la ai ca, 1 ban be,  2 da moi,  3 cho loi moi
		// A status outside 0 to 3 leaves the button without a background and its label without
		// text. Clicking it then only dismisses the dialog and plays the sound.
		if(statusFriend == 0)
			btnAddFriend.setBackgroundResource(R.drawable.selected_addfriend);
		else if(statusFriend == 1)
			btnAddFriend.setBackgroundResource(R.drawable.selected_btn_friend);
		else if(statusFriend == 2)
			btnAddFriend.setBackgroundResource(R.drawable.selected_send_addfriend);
		else if(statusFriend == 3)
			btnAddFriend.setBackgroundResource(R.drawable.selected_receive_addfriend);
		LayoutParams lp_btnAddFriend = new LayoutParams(width_bgr / 7,  width_bgr / 7);
		lp_btnAddFriend.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_addfriend.addView(btnAddFriend, lp_btnAddFriend);

		TextView title_AddFriend = new TextView(mContext);
		title_AddFriend.setId(ID_TITLEADDFRIEND_MORE_DIALOG);
		title_AddFriend.setTextSize(DisplayUtils.pixelsToDp(width_bgr/26));
		title_AddFriend.setTextColor(Color.WHITE);
		title_AddFriend.setGravity(Gravity.CENTER);
		title_AddFriend.setMaxWidth(width_avatar);
		title_AddFriend.setSingleLine(true);
		title_AddFriend.setEllipsize(TextUtils.TruncateAt.END);
		if(statusFriend == 0)
			title_AddFriend.setText(LanguageManager.getInstance().getValue("_T_BUTTON_KETBAN_FAST"));
		else if(statusFriend == 1)
			title_AddFriend.setText(LanguageManager.getInstance().getValue("_T_BUTTON_BANBE_FAST"));
		else if(statusFriend == 2)
			title_AddFriend.setText(LanguageManager.getInstance().getValue("_T_BUTTON_SENDREQUEST_FAST"));
		else if(statusFriend == 3)
			title_AddFriend.setText(LanguageManager.getInstance().getValue("_T_BUTTON_RECEIVEREQUEST_FAST"));
		LayoutParams lp_title_AddFriend = new LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
		lp_title_AddFriend.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_title_AddFriend.addRule(RelativeLayout.BELOW, ID_BTNADDFRIEND_MORE_DIALOG);
		bgr_addfriend.addView(title_AddFriend, lp_title_AddFriend);

		more_dialog = new Dialog(mContext);
		// Tapping outside closes the dialog, which runs the same dismiss listener as a button
		// press.
		more_dialog.setCanceledOnTouchOutside(true);
		more_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		more_dialog.setContentView(test);
		// A zero ARGB colour makes the window background fully transparent, so only the drawn
		// images show.
		more_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		WindowManager.LayoutParams lp1 = more_dialog.getWindow().getAttributes();
		// At 720 the window is 323*8/7 = 369 tall. That is shorter than bear plus panel (229 +
		// 323), so the two overlap by 183 px. The attributes object is modified in place.
		lp1.height=height_bgr * 8/7;
		lp1.width=width_bgr;
		lp1.gravity = Gravity.BOTTOM;
		// The animation is set before show() so it applies to the opening.
		more_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		more_dialog.show();		
		
		// On any dismissal, drawables of the whole view tree are released. The dialog reference is
		// then dropped, so this dialog instance cannot be shown again.
		more_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				Log.i("unbindDrawablesAView chat and status friend");
				Utils.unbindDrawables(img_bear);
				Utils.unbindDrawablesAView(bgr_avatar);
				Utils.unbindDrawables(bgr_challenge);
				Utils.unbindDrawables(bgr_chat);
				Utils.unbindDrawables(bgr_addfriend);
				Utils.unbindDrawablesAView(bgrContent);
				Utils.unbindDrawablesAView(test);
				more_dialog = null;
			}
		});
		
		btnChallenge.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Every action closes this dialog first, before the sound and the delegate call.
				more_dialog.dismiss();
				Utils.playSoundButton(R.raw.button_tab, mContext);
				delegate.onClickChallenge(friend);
			}
		});
		btnChat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				more_dialog.dismiss();
				Utils.playSoundButton(R.raw.button_tab, mContext);
				delegate.onClickChat(friend);
			}
		});

		btnAddFriend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				more_dialog.dismiss();
				Utils.playSoundButton(R.raw.button_tab, mContext);
				// The status is read again at click time rather than taken from the value used to
				// pick the icon. The action therefore follows the friend's current status.
				if(friend.getstatusFriend() == 0) {
					showDialogRequest(0, friend, LanguageManager.getInstance().getValue("_T_TITLE_YEU_CAU_KET_BAN"), LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_YEU_CAU_KET_BAN") +  friend.getNickName()+ "?");
				}
				else if(friend.getstatusFriend() == 1) { // ban be -- > <-- huy ket ban
					showDialogRequest(1, friend, LanguageManager.getInstance().getValue("_T_TITLE_HUY_KET_BAN"), LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_HUY_KET_BAN") +  friend.getNickName()+ "?");
				}
				else if(friend.getstatusFriend() == 2) { // da moi ket ban
					// A pending outgoing request opens no confirmation dialog, only a long toast.
					Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_CONTENT_BUTTON_RECEIVEREQUEST_FAST"), Toast.LENGTH_LONG).show();
				}
				else if(friend.getstatusFriend() == 3) { //cho phan hoi loi moi ket ban --> <--tra loi phan hoi
					showDialogRequest(3, friend, LanguageManager.getInstance().getValue("_T_TITLE_TRA_LOI_PHAN_HOI"), LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_TRA_LOI_PHAN_HOI") +  friend.getNickName()+ "?");
				}
			}
		});
	
	}
	/**
	 * Any open confirmation dialog is closed before a replacement is made, so two never stack.
	 * This object is passed as the new dialog's IAddFriendDialog listener. typeRequest is 0, 1 or
	 * 3 as chosen by the status button.
	 */
	private void showDialogRequest(int typeRequest,Friend friend , String title, String content) {
		if(addFriendDialog != null) {
			addFriendDialog.dismissAddFriendDialog();
			addFriendDialog = null;
		}
		addFriendDialog = new AddFriendDialog(mContext,this, friend, typeRequest,title, content);
	}
	/**
	 * Can be called at any time and repeatedly. Each step checks for null, and the main dialog is
	 * dismissed only while it is still showing.
	 */
	public void dismissDialogChatAndSatusFriend() {
		if(addFriendDialog != null) {
			addFriendDialog.dismissAddFriendDialog();
			addFriendDialog = null;
		}
		if(more_dialog != null) {
			if(more_dialog.isShowing()) {
				more_dialog.dismiss();
			}
		}
	}
	/**
	 * Forwards the confirmation dialog's result unchanged, so the delegate receives the same
	 * request type that opened it.
	 */
	@Override
	public void sendRequestSuccess(int typeRequest) {
		delegate.sendRequestSuccess(typeRequest);
	}

}
