package com.garlera.doannhac.layout;

import android.app.ActionBar.TabListener;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.model.GraphUser;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.User;
import com.garlera.doannhac.gcm.GcmManager;
import com.garlera.doannhac.interfaces.IFriend;
import com.garlera.doannhac.interfaces.IInteractFriend;
import com.garlera.doannhac.interfaces.IProfile;
import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import com.minotro.musicquizen.R;
import java.util.Random;

public class ProfileNewView extends Fragment implements OnClickListener,
		IFriend,IInteractFriend, TabListener {

	/**
	 * Static profile state is shared by every instance and by the static dialog helpers.
	 */
	public static User currentUser;
	public static GraphUser userfacebook;
	public static IProfile iprofile;
	public RelativeLayout bgr_avatar;
	public Avatar avatar;
	public TextView nickname;
	public TextView number_request;
	public TextView number_hint;
	private RelativeLayout bgr_edit_profile;
	private static Avatar avatarEdit;
	public static EditText name;
	public static TextView point;
	public static LevelExp levelExp;
	private int height, width;
	private static int editAnonymous;
	private int numRequest = 0;
	private int numPM = 0;
	public static boolean onClickRoom = true;
	private static Dialog dialogShareAchivement;
	private static Dialog dialogNotEnoughPoint;
	private static Dialog dialog_info_room;
	private static Dialog dialog_choose_image;
	private static Context mContext;
	private static IMain delegateAds;
	public static enum PROFILE_TYPE {
		PLAY, FRIENDS, ME,
	}
	private int height_bgr_top;
	
	/**
	 * Decides whether to put up a waiting screen (ads, invite friend or share app) in place of
	 * continuing. Returns true only when one was shown.
	 */
	private boolean checkShowWaittingScreen() {
		boolean isShow = false;
		//	Get time begin show view
		
		String str_timeLeftInMil = MainActivity.preferences.getString("time_begin_show_waitting_view_for_ads", "");
		// An empty string means no countdown is running, so nothing is shown and no counter
		// changes.
		if (!str_timeLeftInMil.equals("")) {
			long timeLeftInMil = Long.parseLong(str_timeLeftInMil);
			
			int timeLeftSec = 0;
			if (timeLeftInMil == 0)
				timeLeftSec = 0;
			else {
				long timeCurrent = System.currentTimeMillis();
				// Remaining seconds of the ad countdown, counted from the start time saved in
				// preferences. With time_for_ads of 300 and 120000 ms elapsed, 300 - 120 = 180
				// seconds remain. The cast applies to the millisecond difference before the
				// division by 1000.
				timeLeftSec = Constants.time_for_ads - (int) (timeCurrent - timeLeftInMil) / 1000;	
			}		
			
			if (timeLeftSec > 0) {
				// A waiting screen appears only after enough online matches and while today's
				// showing count is under the daily cap. Otherwise this returns false even though
				// time remains.
				if ((MainActivity.matchOnline >= Constants.match_for_ads) && (MainActivity.maxShowWaittingViewPerDay < Constants.max_show_ads_count_per_day)){
					//	Show Ads
					int index = new Random().nextInt(100);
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
				// The countdown has run out, or the saved start was "0". Count one more showing
				// for today and clear the saved start, so later calls return false until a new
				// start time is stored.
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
	
	public void updateInfo(String numberpm) {
		// Does nothing until the views exist, since nickname is only non-null once the layout has
		// been bound.
		if(nickname != null){
			nickname.setText("" + currentUser.getNickName());
			String bgr_avatar = Constants.url_bgr_avatar + currentUser.getLevel() + ".png";
			avatar.setUrlImageBgr(bgr_avatar);
			avatar.setUrlAvatar(currentUser.getAvatarUrl());
			avatar.setUrlBgrAvatar();
			avatar.setUrlAvatar();
			levelExp.updateInfoLevelExp(currentUser.getLevel(),
					currentUser.getExpPoint());
			// The point, request and message counts are parsed as integers. Non-numeric text
			// throws NumberFormatException here.
			point.setText(Utils.formatDecimal(Integer.parseInt(currentUser.getPoint())));
			if (currentUser.getNumberRequest() != null) {
				numRequest = Integer.parseInt(currentUser.getNumberRequest());
				// Reset on every call so a null numberpm counts as zero messages rather than
				// keeping the last value.
				numPM = 0;
				if (numberpm != null) {
					numPM = Integer.parseInt(numberpm);
					GcmManager.updateBadge(Integer.parseInt(numberpm),
							mContext);
				}
				// The badge shows private messages plus friend requests, for example 2 + 3 shows
				// "5", and is hidden at zero. With no request count the badge stays hidden even
				// when numberpm is given.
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
	
	public void playOnline(float point, int condition) {
		// Equal points are enough to play. When short, onClickRoom is set back to true so a room
		// can be chosen again.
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
				if(type == 1){
					// The flag is set before the interstitial is forced so the ad result can be
					// credited as points.
					MainActivity.watchAdsPlusPoint = true;
					delegateAds.onClickForceShowInterstitialAll();
				}
			}
		});
	}

	private void showDialogInfoRoom(int type) {
		int bgrRes = 0;
		
		// Types 0..5 pick the room artwork. Any other value leaves bgrRes at 0, so no background
		// is set.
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
		// Keeps the 587x532 ratio of the room detail art, so 925 wide gives 838 high.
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
		// Centres the close button vertically in the band between 15/532 and 108/532 of the art
		// height. At Device.width 1080: width_bgr 925, height_bgr 838, side 102, giving (170 - 102
		// - 23) / 2 + 23 = 45.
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
	
	private void showViewEditProfile() {
		
		Button cancel = (Button) bgr_edit_profile.findViewById(R.id.id_button_cancel);
		cancel.setText(LanguageManager.getInstance().getValue("_T_BUTTON_CANCEL"));
		Button ok = (Button) bgr_edit_profile.findViewById(R.id.id_button_ok);
		ok.setText(LanguageManager.getInstance().getValue("_T_BUTTON_OK"));
		
		// Fields are pre-filled only for non-Facebook users. The cursor is placed after the
		// current nickname.
		if(userfacebook == null){
			String nickname = currentUser.getNickName();
			name.setText(nickname);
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
				// Cancel drops the pending avatar change as well as closing the editor.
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
				
				String newname = name.getText().toString();
				// An empty or unchanged name counts as no nickname change. With both changes the
				// text reads "<profile><avatar> & <nickname> ?".
				if(!newname.equals("")){
					if(!newname.equals(currentUser.getNickName())){
						if(MainActivity.changeProfile){
							mesage += " & ";
						}
						mesage += LanguageManager.getInstance().getValue("_T_MESSAGE_CHANGENICKNAME");
					}
				}
				
				// The confirmation dialog appears only when the avatar or nickname actually
				// changed. Otherwise OK just closes the editor.
				if(MainActivity.changeProfile||(!newname.equals("")&& !newname.equals(currentUser.getNickName())))
					showDialog(mesage + " ?", 1, newname);
			}
		});
	}

	private void showDialogChooseImage() {		
		int width_bgr = Device.width * 3 / 4;
		int height_bgr = width_bgr * 374 / 510;
		// Multiplications come before divisions so integer rounding stays small. At Device.width
		// 1080: width_bgr 810, height_bgr 594, button 294 x 119.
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
		// Clears the static reference after dismissal. The button handlers check for null and
		// isShowing for this reason.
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
				// The "default" button restores the default avatar. The "album" button below goes
				// to image picking instead.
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
		
		// The avatar is sized to two thirds of height_bgr_top, so that field must be set before
		// this dialog opens.
		final Avatar avatar = new Avatar(mContext, height_bgr_top*2/3, height_bgr_top*2/3);
		RelativeLayout.LayoutParams lpavatar = new RelativeLayout.LayoutParams(
				height_bgr_top*2/3, height_bgr_top*2/3);
		lpavatar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_avatar.addView(avatar, lpavatar);
		
		// A Facebook user's picture comes from the Graph API by user id. Without an id the avatar
		// gets no image URLs.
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
		// The share button is shown only for an enabled achievement.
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
						// Releases the drawables of each view, then cancels the dialog and drops
						// the static reference so a new one is built next time.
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
}
