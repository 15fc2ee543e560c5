/*
 * Callbacks for a friend entry: a request succeeding at a list position, or opening chat or a
 * challenge with a Friend.
 */
package com.garlera.doannhac.interfaces;

import com.garlera.doannhac.data.Friend;

public interface IChatAndStatusFriend {
	public void sendRequestSuccess(int position);

	public void onClickChat(Friend friend);
	
	public void onClickChallenge(Friend friend);
}
