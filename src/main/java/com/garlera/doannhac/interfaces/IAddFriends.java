/*
 * Callbacks for an add-friends screen: messaging a Friend, inviting people to the app, and going
 * back.
 */
package com.garlera.doannhac.interfaces;

import com.garlera.doannhac.data.Friend;

public interface IAddFriends {
	public void onClickSendMessage(Friend friend);
	
	public void onClickInviteFriendsUseApp();

	public void onClickBackAddFriendsView();
}
