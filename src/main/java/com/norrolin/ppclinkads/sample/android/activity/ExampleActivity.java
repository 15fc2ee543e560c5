package com.norrolin.ppclinkads.sample.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrolin.ppclinkads.sample.android.Notifications.NotificationsHelper;
import com.norrolin.ppclinkads.sample.android.Notifications.Plugin;
import com.norrolin.ppclinkads.sample.android.StartApp.StartAppHelper;
import com.norrolin.ppclinkads.sample.android.delegate.INotificationsHelper;
import com.norrolin.ppclinkads.sample.android.utils.AppDataManager;
import com.norrolin.ppclinkads.sample.android.utils.ResourceManager;

import org.json.JSONObject;

/**
 * The README's example of a caller's part for the ads helper's calls that no screen reaches: the
 * ads config's cross-promotion list and interstitial (Plugin), and StartApp's banner and image
 * interstitial (StartAppHelper).
 */
public class ExampleActivity extends Activity implements INotificationsHelper {
	private TextView promoted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceManager.getInstance().initResource(this);
		AppDataManager.getInstance().init(this);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		promoted = new TextView(this);
		layout.addView(promoted);
		StartAppHelper.getInstance().configure(this);
		layout.addView(StartAppHelper.getInstance().getBannerView());
		setContentView(layout);

		// the ads config's download ends in onGetConfigSuccess
		NotificationsHelper.getInstance().configure(this);
	}

	@Override
	public void onGetConfigSuccess() {
		promoted.setText("More apps: " + Plugin.GetListMoreApp(true)
				+ "\nInterstitial: " + Plugin.GetInterstitialAdsCanShow());
		StartAppHelper.getInstance().showImageInterstitial();
	}

	@Override
	public void userJustClickTryNowWithBonusData(JSONObject jobjData) {
	}
}
