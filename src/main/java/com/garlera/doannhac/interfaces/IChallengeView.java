/*
 * Callbacks for a challenge screen: chatting with a Friend, requesting challengers from everyone
 * or only from friends, and going back.
 */
package com.garlera.doannhac.interfaces;

import com.garlera.doannhac.data.Friend;

public interface IChallengeView {

	public void onClickChat(Friend friend);
	
	public void requestChallengerAll();
	
	public void requestChallengerFriends();
	
	public void onClickBackChallengeView();
}
