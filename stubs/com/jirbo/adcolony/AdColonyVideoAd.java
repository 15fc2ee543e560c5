// Stand-in for the AdColony 2.x SDK (com.jirbo.adcolony); the ad service is not rebuilt. show plays
// nothing: for an active zone it reports the start and puts up a plain dialog naming the video;
// closing it (its Close button or back) reports the finished attempt, shown. For any other zone,
// or before configure, only the finished attempt, not shown, on the main thread.
package com.jirbo.adcolony;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdColonyVideoAd extends AdColonyAd {
	private final String zoneId;
	private AdColonyAdListener listener;

	public AdColonyVideoAd(String zoneId) {
		this.zoneId = zoneId;
	}

	public AdColonyVideoAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public void show() {
		if (!"active".equals(AdColony.statusForZone(zoneId)) || AdColony.activity == null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					finished();
				}
			});
			return;
		}
		if (listener != null) {
			listener.onAdColonyAdStarted(this);
		}
		final Dialog dialog = new Dialog(AdColony.activity);
		LinearLayout content = new LinearLayout(AdColony.activity);
		content.setOrientation(LinearLayout.VERTICAL);
		TextView ad = new TextView(AdColony.activity);
		ad.setText("AdColony video " + zoneId);
		content.addView(ad);
		Button close = new Button(AdColony.activity);
		close.setText("Close ad");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		content.addView(close);
		dialog.setContentView(content);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				shown = true;
				finished();
			}
		});
		dialog.show();
	}

	private void finished() {
		if (listener != null) {
			listener.onAdColonyAdAttemptFinished(this);
		}
	}
}
