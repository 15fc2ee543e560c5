/*
 * Callbacks for a login screen: credential login against a given url, registering, the Vodanh and
 * Facebook options, and going back.
 */
package com.garlera.doannhac.interfaces;

public interface ILogin {
	public void onclickLogin(String url, String username, String password);

	public void onclickRegister();
	
	public void onclickVodanh();
	
	public void onclickFacebook();
	
	public void onclickBackLogin();
}
