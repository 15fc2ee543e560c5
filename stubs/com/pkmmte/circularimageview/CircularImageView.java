// Bridge for com.pkmmte.circularimageview.CircularImageView: the code imports the old package name,
// while circularimageview 1.1 (on the class path) serves the view as com.pkmmte.view.CircularImageView.
package com.pkmmte.circularimageview;

import android.content.Context;
import android.util.AttributeSet;

public class CircularImageView extends com.pkmmte.view.CircularImageView {

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
