package com.garlera.doannhac.interfaces;

import com.garlera.doannhac.data.Friend;

/**
 * sendRequestSuccess matches IAddFriendDialog and IChatAndStatusFriend; onClickSendMessage matches
 * IAddFriends and IRankView.
 */
public interface IInteractFriend {
	public void onClickSendMessage(Friend friend);
	
	public void sendRequestSuccess(int position);//use for doj luc gui loi moi ket ban
}
