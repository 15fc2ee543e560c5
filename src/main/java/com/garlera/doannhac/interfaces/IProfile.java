/*
 * Callbacks a profile screen raises: sharing, avatar and waiting screens, adding points,
 * converting an anonymous account, a wheel view, mail, friends and messaging, ranking, challenges,
 * play and logout. Several share names with methods in the other interfaces here, such as
 * showDefaultAvatar, onClickSendMessage and onClickInviteFriendsUseApp.
 */
package com.garlera.doannhac.interfaces;

import android.view.View;

import com.facebook.model.GraphUser;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.data.PMUsers;
import com.garlera.doannhac.data.User;
import com.garlera.doannhac.layout.Avatar;
import com.garlera.doannhac.layout.WaitingFragment;

public interface IProfile {
	public void shareFacebookProfile(int shareType);

	public void showDefaultAvatar();

	/**
	 * Same signature as IResultOnlineView.showWaittingScreen, except that the int is named income
	 * here and delay there.
	 */
	public void showWaittingScreen(WaitingFragment.TYPE_WAITING type, int income);

	public void onClickAvatar();

	public void onclickPlusPoint(String username, String title, int currentPoint);

	public void onClickChoiOfflineProfile();

	/**
	 * Unlike the no-argument method of the same name in IAchievementView, this one receives the
	 * Avatar and the clicked View.
	 */
	public void onClickFacebookAchievement(Avatar avatar, View facebookAchievement);

	public void convertAnonymousToFacebook();

	/**
	 * Parameter order is email, name, pass, topass, which differs from IDetailProfileView's email,
	 * password, rePassword, username.
	 */
	public void convertAnonymousToEmail(String email,String name,String pass,String topass);

	public void showWheelView();

    public void plusPointDaily(String username, String title, int currentPoint);//currentPoint: diem hien tai

    public void onClickInviteFriendsUseApp();

	public void onClickDetailProfile(User user, GraphUser graphUser, int position);

	public void onClickMail();

    public void onClickEndlessModeProfile();

	public void onClickAddFriends();

	public void onClickSendMessage(Friend friend);
	
	public void onClickPMUser(PMUsers user);

    public void onClickMore();

    public void onClickRateProfile();

    public void onClickPlay(User user);
	
	public void onClickRank();
	
	public void onClickChallenge();
	
	public void onClickLogout();
}
