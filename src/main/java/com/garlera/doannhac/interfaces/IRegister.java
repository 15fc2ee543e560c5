/*
 * Callbacks for registering with a username, password and repeated password, or for going back.
 */
package com.garlera.doannhac.interfaces;

public interface IRegister {
	public void onClickRegister(String username, String password, String repassword);

	public void onclickBack();
}
