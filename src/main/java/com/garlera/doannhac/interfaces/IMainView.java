/*
 * Callbacks from a main screen: Facebook sharing by share type, the endless and fill-word modes,
 * rating, automatic login, and the ChoiOffline and ChoiOnline actions.
 */
package com.garlera.doannhac.interfaces;

public interface IMainView {
	public void onClickShareFb(int shareType);

	public void onClickEndlessMode();

	public void onClickFillWordMode();

	public void onClickRate();

	public void autoLoginMainView();

	public void onClickChoiOffline();

	public void onClickChoiOnline();
}
