/*
 * Callbacks for a rank screen: messaging a Friend or going back.
 */
package com.garlera.doannhac.interfaces;

import com.garlera.doannhac.data.Friend;

public interface IRankView {
	public void onClickSendMessage(Friend friend);
	
	public void onClickBackRankView();
}
