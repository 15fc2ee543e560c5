/*
 * Callbacks for a profile-detail screen covering avatar actions, converting an anonymous account
 * to Facebook or email, going back, and messaging a Friend.
 */
package com.garlera.doannhac.interfaces;

import com.garlera.doannhac.data.Friend;

public interface IDetailProfileView {
	public void onClickAvatar();
	
	public void showDefaultAvatar();
	
	public void convertAnonymousToFacebook();

	/**
	 * Arguments run email, password, rePassword, username, while IProfile's method of the same
	 * name takes email, name, pass, topass.
	 */
	public void convertAnonymousToEmail(String email, String password, String rePassword, String username);
	
	public void onClickBackDetailProfile();
	
	public void onClickSendMessage(Friend friend);
}
