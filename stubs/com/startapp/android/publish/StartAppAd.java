// Stand-in for the StartApp SDK (com.startapp.android.publish); the ad service is not rebuilt.
// The interstitial is ready from the start; showAd puts up a plain dialog naming it, and the ad is
// ready again after loadAd.
package com.startapp.android.publish;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class StartAppAd {
	private final Context context;
	private boolean ready = true;

	public StartAppAd(Context context) {
		this.context = context;
	}

	public void loadAd() {
		ready = true;
	}

	public boolean isReady() {
		return ready;
	}

	public void showAd() {
		if (!ready) {
			return;
		}
		ready = false;
		Dialog dialog = new Dialog(context);
		TextView ad = new TextView(context);
		ad.setText("StartApp interstitial");
		dialog.setContentView(ad);
		dialog.show();
	}

	// No video plays in the background, so there is nothing to pause or resume.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onBackPressed() {
	}
}
