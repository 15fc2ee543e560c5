package com.garlera.doannhac.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress ring, for display only: a full circle, the arc of the progress drawn clockwise from
 * the top over it, and a pointer with a halo at the arc's end. Progress runs from 0 to 100.
 */
public class CircularSeekBar extends View {

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private float mProgress;

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setColor(Color.DKGRAY);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setColor(Color.WHITE);
		mPointerPaint.setColor(Color.WHITE);
		mHaloPaint.setColor(Color.GRAY);
	}

	public void setCircleColor(int color) {
		mCirclePaint.setColor(color);
		invalidate();
	}

	public void setCircleProgressColor(int color) {
		mProgressPaint.setColor(color);
		invalidate();
	}

	public void setPointerColor(int color) {
		mPointerPaint.setColor(color);
		invalidate();
	}

	public void setPointerHaloColor(int color) {
		mHaloPaint.setColor(color);
		invalidate();
	}

	public void setProgress(float progress) {
		if (progress > 100)
			progress = 100;
		if (progress < 0)
			progress = 0;
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ring is a twelfth of the smaller side thick and is inset by the halo's radius, so
		// the pointer stays inside the view.
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12;
		float radius = size / 2 - stroke;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mCirclePaint.setStrokeWidth(stroke);
		mProgressPaint.setStrokeWidth(stroke);
		mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(mRect, 0, 360, false, mCirclePaint);
		float sweep = mProgress * 360 / 100;
		canvas.drawArc(mRect, -90, sweep, false, mProgressPaint);
		double angle = Math.toRadians(sweep - 90);
		float px = cx + (float) (radius * Math.cos(angle));
		float py = cy + (float) (radius * Math.sin(angle));
		canvas.drawCircle(px, py, stroke, mHaloPaint);
		canvas.drawCircle(px, py, stroke / 2, mPointerPaint);
	}
}
