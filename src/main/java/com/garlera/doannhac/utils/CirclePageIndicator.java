/*
 * Draws one small dot per page of the attached pager and fills the dot of the selected page. Until
 * setViewPager is called the count is 0 and onDraw draws nothing. The pager's page events arrive
 * here first: onPageSelected moves the filled dot, and every event then goes on to the listener
 * set through setOnPageChangeListener.
 */
package com.garlera.doannhac.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots, one per page of its ViewPager, centred horizontally; the current page's dot is
 * filled and the others are outlined. It listens to the pager itself and passes each event on to
 * the listener given to setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Index of the filled dot; only setViewPager and onPageSelected change it.
	 */
	private int mCurrentPage;
	/**
	 * 4 dp in pixels, which sets the dot size, the spacing and the stroke width; at density 2 it
	 * is 8 px with a 2 px stroke.
	 */
	private float mRadius;
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * getResources().getDisplayMetrics().density;
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(Color.WHITE);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(Color.WHITE);
		mPaintStroke.setStrokeWidth(mRadius / 4);
	}

	@SuppressWarnings("deprecation")
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener the pager had, so other code that wants page events must
		// register through setOnPageChangeListener here instead of on the pager.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		// The new pager may have a different page count, so the width is measured again as well as
		// redrawn.
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null)
			return 0;
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Dot centres are 3 radii apart, so the row of n dots is (3n-1) radii wide.
		int width = (int) (getPaddingLeft() + getPaddingRight() + (3 * getCount() - 1) * mRadius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		// resolveSize keeps the wanted size unless the parent's spec is exact or smaller.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0)
			return;
		// Centres the row in the padded width and steps to the first centre: with width 100, no
		// padding, 3 dots and radius 8, the row is 64 wide, so the centres fall at 26, 50 and 74.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (3 * count - 1) * mRadius) / 2 + mRadius;
		float cy = getPaddingTop() + mRadius;
		for (int i = 0; i < count; i++) {
			float cx = left + i * 3 * mRadius;
			// The radius is reduced by half the stroke width so that an outlined dot's outer edge
			// stays within mRadius of its centre.
			canvas.drawCircle(cx, cy, mRadius - mPaintStroke.getStrokeWidth() / 2, i == mCurrentPage ? mPaintFill : mPaintStroke);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null)
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		// Only a settled selection moves the filled dot; scrolling between pages does not.
		mCurrentPage = position;
		invalidate();
		if (mListener != null)
			mListener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null)
			mListener.onPageScrollStateChanged(state);
	}
}
