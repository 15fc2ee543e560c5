// Stand-in for the StartApp SDK (com.startapp.android.publish); the ad service is not rebuilt.
// The banner is an empty View; a listener set on it hears at once that an ad was received, and a
// click on the view reports onClick.
package com.startapp.android.publish.banner;

import android.app.Activity;
import android.view.View;

public class Banner extends View {
	private BannerListener listener;

	public Banner(Activity activity) {
		super(activity);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(Banner.this);
				}
			}
		});
	}

	public void setBannerListener(BannerListener listener) {
		this.listener = listener;
		listener.onReceiveAd(this);
	}
}
