/*
 * Callbacks for closing a wheel view, with a flag for saving the result, and for awarding coins
 * with a reason.
 */
package com.garlera.doannhac.interfaces;

public interface IWheelView {
	public void onclickCloseWheelView(boolean isSaveResult);

	public void plusCoinForCurrentUser(String coin, String reason);
}
