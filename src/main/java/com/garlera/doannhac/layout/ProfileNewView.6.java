package com.garlera.doannhac.layout;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.data.User;
import com.garlera.doannhac.interfaces.IFriend;
import com.garlera.doannhac.interfaces.IInteractFriend;
import com.garlera.doannhac.interfaces.IProfile;
import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import com.minotro.musicquizen.R;

/**
 * Profile screen: confirmation dialogs, account conversion dialogs, point and hint updates
 * and the profile actions.
 */
public class ProfileNewView extends Fragment implements View.OnClickListener, IFriend, IInteractFriend, ActionBar.TabListener {

	private RelativeLayout bgr_more_view;
	private RelativeLayout bgr_edit_profile;
	public static ImageView btn_plus_point;

	public static User currentUser = null;
	public static TextView point = null;
	public static EditText name = null;

	public static IProfile iprofile = null;

	private static MainActivity activity;

	private static Dialog dialog_plus_point;
	private static Dialog dialog_convert_account;
	private static Dialog dialog_convert_account_to_email;
	private static Context mContext;

	public TextView number_hint;
	private static IMain delegateAds;
	public static boolean initiative_click_ads = false;
	private static int editAnonymous = 0;

	private int width, height;
	
	/**
	 * Description: ham an hien view more (delete , rate, share)
	 * */
	public void hidenViewMore(int selector){
		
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
				MainView.releaseSoundBgr();
				if(type == 0){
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
					MainActivity.changeProfile = false;

					//XU LY CHANGE PROFILE
					editAnonymous = 0;
					dialog_plus_point.dismiss();
					activity.changeProfile(newNickName, MainActivity.newAvatarUrl);
				}
				else if(type == 2){
					dialog_plus_point.dismiss();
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


	private void showDialogConvertAccount(){
		int width_bgr = Device.width * 7 / 8;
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
			lp_facebook.bottomMargin = height_bgr * 350 / 824; 
		}
		else if (Constants.countrycode.equals("gb")) {
			lp_facebook.bottomMargin = height_bgr * 390 / 824; 
		}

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

	private void showDialogConvertToAccountEmail(){
		int width_bgr = Device.width * 7 / 8;
		int width_button = width_bgr / 3;
		int height_button = width_button * 2 / 5;
		int width_edt = width_bgr * 5 / 6;
		int height_edt = width_edt * 50 / 231;
		RelativeLayout bgrResult = new RelativeLayout(mContext);
		bgrResult.setBackgroundResource(R.drawable.alert_thachdau);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width_bgr,RelativeLayout.LayoutParams.WRAP_CONTENT);
		bgrResult.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));
		bgrResult.setLayoutParams(lp);

		//Title Text
		TextView titleCat = new TextView(mContext);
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
		edt_email.setTextSize(Utils.pixelsToSp(mContext, width / 22));
		edt_email.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		edt_email.setSingleLine();
		edt_email.setFocusableInTouchMode(true);
		edt_email.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp_edt_email = new RelativeLayout.LayoutParams(width_edt, height_edt);
		lp_edt_email.addRule(RelativeLayout.CENTER_HORIZONTAL);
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
		lp11.height = width_bgr;
		lp11.width = width_bgr;
		dialog_convert_account_to_email.show();
		dialog_convert_account_to_email.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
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

					if(edt_password.getText().toString().length() < 8 
							|| retype_edt_password.getText().toString().length() < 8){
						Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_TITLE_NOT_ENOUGH_CHAR_PASSWORD"), Toast.LENGTH_SHORT).show();
						edt_password.requestFocus();
						MainActivity.imm.showSoftInput(edt_password, 0);

						return;
					}
					if(!edt_email.getText().toString().equals("") && !edt_password.getText().toString().equals("")
							&& !retype_edt_password.getText().toString().equals("")){

						boolean check = Utils.isValidEmail(edt_email.getText());
						if(check){
							dialog_convert_account_to_email.dismiss();
							String pass = edt_password.getText().toString();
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
		int score = Integer.parseInt(currentUser.getPoint()) + 25;
		currentUser.setPoint(String.valueOf(score)); 
		String point_str = Utils.formatDecimal(score);
		point.setText(point_str);
	}


	@Override
	public void onClickSendMessage(Friend friend) {
		iprofile.onClickSendMessage(friend);
	}

	@Override
	public void sendRequestSuccess(int typeRequest) {
		switchFriendType();
	}

}
