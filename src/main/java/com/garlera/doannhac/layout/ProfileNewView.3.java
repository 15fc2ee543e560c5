package com.garlera.doannhac.layout;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.model.GraphUser;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Achievement;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.User;
import com.garlera.doannhac.interfaces.IFriend;
import com.garlera.doannhac.interfaces.IInteractFriend;
import com.garlera.doannhac.interfaces.IProfile;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;
import java.util.ArrayList;

/**
 * Profile screen fragment with the play, friends and me sections.
 */
public class ProfileNewView extends Fragment implements View.OnClickListener, IFriend, IInteractFriend, ActionBar.TabListener {
	public enum PROFILE_TYPE { PLAY, FRIENDS, ME }
	public enum FRIEND_TYPE { CHAT, FRIENDLIST, REQUEST }
	private PROFILE_TYPE profileType;
	private FRIEND_TYPE friendType;
	/**
	 * Gates all tab switching. The click handlers check it, and switchProfileType checks it again,
	 * so external callers are covered too.
	 */
	private boolean enableSwitchProfileType = true;	
	PagerAdapter adapterAchi;
	ArrayList<ArrayList<Achievement>> achivements = null;
	/**
	 * Static, so the value is shared by every instance of this fragment.
	 */
	public static boolean onClickRoom = true;
	private RelativeLayout bgr_edit_profile, bgr_more_view;
	public RelativeLayout bgr_content_friends, bgr_content_me, bgr_content_play;
	public RelativeLayout main, topbar;
	public ImageView btn_friends, btn_me, btn_play, btn_setting;
	public TextView txt_convert_account_anonymous, txt_friends, txt_me, txt_play;
	private ViewPager pager;
	private static int editAnonymous;
	private static Context mContext;
	private static MainActivity activity;
	public static User currentUser;
	public static GraphUser userfacebook;
	/**
	 * Last known counts of friend requests and private messages, re-applied to the badges each
	 * time the friends tab is shown.
	 */
	private int numRequest = 0, numPM = 0;
	public static IProfile iprofile;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_icon_plus_point: //click đổi điểm qua hình ảnh
			Utils.playSoundButton(R.raw.button_3, mContext);
			showDialog(LanguageManager.getInstance().getValue("_T_MESSAGE_WATCHADS_PLUS_HINT"), 0, "");
			break;
		case R.id.id_text_convert_account: //click đổi qua tài khoản facebook
			showDialogConvertAccount();
			break;
		case R.id.id_achivement: // click qua bảng rank
			Utils.playSoundButton(R.raw.button_3, mContext);
			// Without a connection onClickRoom is reset to true, so room clicks are accepted again
			// after the error dialog.
			if (!Utils.checkInternetConnection(mContext)) {
				Utils.showDialogErrorNetwork(mContext);
				onClickRoom = true;
 			} else {
				iprofile.onClickRank();
			}
			break;
		case R.id.id_setting: // sự kiện click vào button setting
			Utils.playSoundButton(R.raw.button_3, mContext);
			// On PLAY the setting button toggles the more-view panel; hidenViewMore is called with
			// code 0 to close it.
			if(profileType == PROFILE_TYPE.PLAY){
				if(bgr_more_view.getVisibility()==View.GONE){
					bgr_more_view.setVisibility(View.VISIBLE);
				}else if(bgr_more_view.getVisibility()==View.VISIBLE){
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
			if(enableSwitchProfileType)
				switchProfileType(true);
			break;
		// No sound is played here, unlike the other tabs; switchProfileType plays it only when the
		// friend list is already selected.
		case R.id.id_btn_friend:
		case R.id.id_text_friend:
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
			Utils.email(mContext, LanguageManager.getInstance().getValue("_T_EMAIL_SUPPORT"),LanguageManager.getInstance().getValue("_T_SUBJECT_CONTACT_US")+Device.versionName, LanguageManager.getInstance().getValue("_T_TEXT_CONTACT_US"));
			break;
		// While the more-view panel is open, rate, facebook and sign-out only close it, with codes
		// 2, 3 and 4. Their own action runs on a tap while the panel is hidden.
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
					// Both branches open dialog type 3; only the message changes, depending on
					// whether today's share count is still under the daily limit.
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
			// The info dialog is chosen by the pager's current page index.
			showDialogInfoRoom(pager.getCurrentItem());
			break;
		case R.id.id_btn_invite_friendfb: //Sự kiện mời bạn bè facebook
			Utils.playSoundButton(R.raw.button_3, mContext);
			// Both branches open dialog type 4; the message depends on whether today's invite
			// count is still under the daily limit.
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
	 * Does nothing while enableSwitchProfileType is false. isFirstLick only matters for FRIENDS,
	 * where it decides whether the friend list tab is opened automatically.
	 */
	public void switchProfileType(boolean isFirstLick ) {
		if (enableSwitchProfileType){
		if(profileType == PROFILE_TYPE.PLAY){
			btn_play.setImageResource(R.drawable.play_btn_focus);
			btn_friends.setImageResource(R.drawable.friends_btn);
			btn_me.setImageResource(R.drawable.me_btn);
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
			if(Integer.parseInt(currentUser.getUserType()) == 2) {
				txt_convert_account_anonymous.setVisibility(View.GONE);
			}
			
			btn_setting.setVisibility(View.VISIBLE);
			btn_setting.setBackgroundResource(R.drawable.selected_button_setting);
			
		}else if(profileType == PROFILE_TYPE.FRIENDS){
			// Reconnects the socket on entering the friends tab, but only if the last connection
			// failed and the activity is set.
			if (activity != null) if (MainActivity.error_connect_socket) activity.connect_to_socket();
			btn_play.setImageResource(R.drawable.play_btn);
			btn_friends.setImageResource(R.drawable.friends_btn_focus);
			btn_me.setImageResource(R.drawable.me_btn);
			txt_play.setTextColor(Color.rgb(144, 144, 144));
			txt_friends.setTextColor(Color.rgb(240, 174, 52));
			txt_me.setTextColor(Color.rgb(144, 144, 144));
			

			topbar.setVisibility(View.GONE);
			bgr_content_play.setVisibility(View.GONE);
			bgr_content_friends.setVisibility(View.VISIBLE);
			bgr_content_me.setVisibility(View.GONE);
			
			bgr_content_friends.setVisibility(View.VISIBLE);
			
			/* Vẽ */
			main.setBackgroundResource(R.drawable.friends_bgr);
			/* End */

			//ẩn nút đổi tài khoản khi ở giao diện bạn bè
			if(Integer.parseInt(currentUser.getUserType()) == 2) {
				txt_convert_account_anonymous.setVisibility(View.GONE);
			}
			
			// When the friend list is already selected, no switch happens and only the button
			// sound plays. The friends click handler plays no sound of its own.
			if(isFirstLick) { // nếu chưa ở tab friendlist thì tự mở friendlist
				if(friendType != FRIEND_TYPE.FRIENDLIST){
					setFriendType(FRIEND_TYPE.FRIENDLIST);
					switchFriendType();
				}else {
					Utils.playSoundButton(R.raw.button_3, mContext);
				}
			}
			
			// Badge counts are re-applied from the stored fields each time the friends tab is
			// shown.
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
			if(Integer.parseInt(currentUser.getUserType()) == 2) {
				txt_convert_account_anonymous.setVisibility(View.VISIBLE);
				String title = "<u><font color='#FB7828'>" + LanguageManager.getInstance().getValue("_T_TITLE_CONVERT_ACCOUNT") + "</font></u>";
				txt_convert_account_anonymous.setText(Html.fromHtml(title), TextView.BufferType.SPANNABLE);
			}
			
			// Facebook users get no setting button, so the profile cannot be edited. Every other
			// user, including one on the convert path, gets it as an edit button.
			if(userfacebook!=null){ //nếu là facebook thì không cho edit profile
				btn_setting.setVisibility(View.GONE);
			}
			else{ //nếu chuyển tài khoản thì vẫn cho tiếp tục edit
				btn_setting.setVisibility(View.VISIBLE);	
				btn_setting.setBackgroundResource(R.drawable.selected_button_edit);
			}
			// The list is cleared and refilled in place, so the adapter keeps the same backing
			// list; the return value is not used. achivements has to be non-null by now, because
			// getDataForAchivement adds to it directly.
			if(achivements!=null)achivements.clear();
			getDataForAchivement(achivements);
			adapterAchi.notifyDataSetChanged();
		}
		}
	}
	/**
	 * Fills arrs in place with three groups of five tiers (points, online match wins, endless-mode
	 * score) and returns the same list; arrs must be non-null. Each tier unlocks at its threshold
	 * inclusive and gets the lit image, otherwise the "_invi" image and a disabled flag.
	 */
	private ArrayList<ArrayList<Achievement>> getDataForAchivement(ArrayList<ArrayList<Achievement>> arrs){
		Achievement achievement1;
		ArrayList<Achievement> achievements_group_point = new ArrayList<Achievement>();
		// Points arrive as a string and are parsed with Float.parseFloat at every tier, so a
		// non-numeric value throws NumberFormatException. For example "12500" unlocks tiers 1 and
		// 2 (1000, 10000) and leaves 100000 and above locked.
		String point = currentUser.getPoint();
		achievement1 = new Achievement();
		achievement1.setTitleAchievement(LanguageManager.getInstance().getValue("_T_TITLE_ACM_POINT_LEVEL1"));
		achievement1.setRequireAchievement(LanguageManager.getInstance().getValue("_T_TITLE_REQUIRE_POINT_LEVEL1"));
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
		// Group order here is the order the achievement pager shows the groups: points first, then
		// online, then endless.
		arrs.add(achievements_group_point);

		/**
		 * Get data for onlinemode
		 */
		int match_win = currentUser.getMatchWin();
		// Online tiers at 50, 500, 1000, 10000 and 50000 wins; 600 wins unlocks the first two.
		ArrayList<Achievement> achievements_group_week = new ArrayList<Achievement>();
		achievement1 = new Achievement();
		achievement1.setTitleAchievement(LanguageManager.getInstance().getValue("_T_TITLE_ACM_MW_LEVEL1"));
		achievement1.setRequireAchievement(LanguageManager.getInstance().getValue("_T_TITLE_REQUIRE_ONLINE_LEVEL1"));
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

		// Endless tiers at 10, 50, 100, 150 and 200; a best score of 120 unlocks the first three.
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
}
