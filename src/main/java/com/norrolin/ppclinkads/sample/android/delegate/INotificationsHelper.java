package com.norrolin.ppclinkads.sample.android.delegate;

/**
 * Implemented by the activity given to NotificationsHelper.configure.
 */
public interface INotificationsHelper {
	// The server config was fetched and the ad network lists were rebuilt from it; the host
	// should fetch its banner again.
	public void onGetConfigSuccess();

	// The user accepted a notification's offer; the data describe its bonus.
	public void userJustClickTryNowWithBonusData(org.json.JSONObject jobjData);
}
