/*
 * Callbacks for closing a friend list or choosing one PMUsers entry from it.
 */
package com.garlera.doannhac.interfaces;

import com.garlera.doannhac.data.PMUsers;

public interface IFriendList {
	public void onClickCloseFriendList();
	
	public void onClickPMUser(PMUsers user);
}
