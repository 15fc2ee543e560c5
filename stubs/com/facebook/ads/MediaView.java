// Stand-in for the Facebook Audience Network SDK 4.x (com.facebook.ads); the ad service is not
// rebuilt. An empty View that takes the colour of the ad's cover image; it may be declared in a
// layout.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
	public MediaView(Context context) {
		super(context);
	}

	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNativeAd(NativeAd nativeAd) {
		setBackgroundColor(nativeAd.getAdCoverImage().color());
	}
}
