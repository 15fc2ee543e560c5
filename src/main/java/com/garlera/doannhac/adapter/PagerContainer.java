package com.garlera.doannhac.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame declared in the layouts around a ViewPager and its CirclePageIndicator. It does not clip
 * its children, so pages of a pager that does not clip either may draw past the pager's bounds.
 */
public class PagerContainer extends FrameLayout {

	public PagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(false);
	}
}
