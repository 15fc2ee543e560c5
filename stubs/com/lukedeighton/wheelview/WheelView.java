// Replacement for the wheel library's view (com.lukedeighton.wheelview is not served here): only
// the members the app calls, written from its callers (layout/WheelFragment).
package com.lukedeighton.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lukedeighton.wheelview.adapter.WheelArrayAdapter;

import java.util.Random;

/**
 * A wheel of the adapter's drawables, item i at angle + i * 360 / count degrees clockwise from the
 * top; the selected item is the one nearest the top. A drag turns it while touch is enabled; a spin
 * (setAngularVelocity, then setLastUpdateTime) starts at a random speed and slows down frame by
 * frame until it stops, then tells the finished-rotate listener.
 */
public class WheelView extends View {
	public interface OnWheelFinishedRotateListener {
		void OnFinishedRotate(int selectedPosition);
	}

	public interface OnWheelItemSelectListener {
		void onWheelItemSelected(WheelView parent, int position);
	}

	/** Degrees per second the spin loses each second. */
	private static final float DECELERATION = 360;
	private static final long FRAME_MS = 16;

	private final Random random = new Random();
	private Drawable wheelDrawable, selectionDrawable;
	private boolean wheelDrawableRotatable, touchEnable = true, spinning;
	private int wheelToItemDistance, selectedPosition = -1;
	private float angle, velocity, touchAngle;
	private long lastUpdateTime;
	private WheelArrayAdapter<?> adapter;
	private OnWheelFinishedRotateListener finishedListener;
	private OnWheelItemSelectListener selectListener;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWheelDrawable(int resId) {
		wheelDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setWheelToItemDistance(int distance) {
		wheelToItemDistance = distance;
	}

	public void setWheelDrawableRotatable(boolean rotatable) {
		wheelDrawableRotatable = rotatable;
	}

	public void setAdapter(WheelArrayAdapter<?> adapter) {
		this.adapter = adapter;
		updateSelectedPosition();
		invalidate();
	}

	public WheelArrayAdapter<?> getAdapter() {
		return adapter;
	}

	public void setSelectionDrawable(int resId) {
		selectionDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setOnWheelFinishedRotateListener(OnWheelFinishedRotateListener listener) {
		finishedListener = listener;
	}

	public void setOnWheelItemSelectedListener(OnWheelItemSelectListener listener) {
		selectListener = listener;
	}

	public void setTouchEnable(boolean enable) {
		touchEnable = enable;
	}

	public void setAngle(float angle) {
		this.angle = angle;
		updateSelectedPosition();
		invalidate();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public int getItemCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	/** A spin's start speed: two to four turns a second, at random. */
	public void setAngularVelocity() {
		velocity = 720 + random.nextInt(720);
	}

	/** The spin's clock starts now; it runs a frame at a time until the speed is spent. */
	public void setLastUpdateTime() {
		lastUpdateTime = SystemClock.uptimeMillis();
		if (!spinning) {
			spinning = true;
			postDelayed(frame, FRAME_MS);
		}
	}

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			float seconds = (now - lastUpdateTime) / 1000f;
			lastUpdateTime = now;
			float speed = Math.max(0, velocity - DECELERATION * seconds);
			setAngle((angle + (velocity + speed) / 2 * seconds) % 360);
			velocity = speed;
			if (velocity > 0) {
				postDelayed(this, FRAME_MS);
			} else {
				spinning = false;
				if (finishedListener != null)
					finishedListener.OnFinishedRotate(selectedPosition);
			}
		}
	};

	private void updateSelectedPosition() {
		int count = getItemCount();
		if (count == 0)
			return;
		int position = Math.floorMod(Math.round(-angle * count / 360f), count);
		if (position != selectedPosition) {
			selectedPosition = position;
			if (selectListener != null)
				selectListener.onWheelItemSelected(this, position);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnable || spinning)
			return false;
		float a = (float) Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
		if (event.getAction() == MotionEvent.ACTION_MOVE)
			setAngle(angle + a - touchAngle);
		touchAngle = a;
		return true;
	}

	/** As wide as allowed, and as high as wide where the height allows it. */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int width = MeasureSpec.getSize(widthSpec);
		int height = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, MeasureSpec.getSize(heightSpec));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		if (wheelDrawable != null) {
			canvas.save();
			if (wheelDrawableRotatable)
				canvas.rotate(angle, cx, cy);
			wheelDrawable.setBounds((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r));
			wheelDrawable.draw(canvas);
			canvas.restore();
		}
		int count = getItemCount(), half = (int) (r / 5);
		float distance = Math.min(wheelToItemDistance > 0 ? wheelToItemDistance : r * 2 / 3, r - half);
		for (int i = 0; i < count; i++) {
			double a = Math.toRadians(angle + i * 360f / count);
			draw(canvas, adapter.getDrawable(i), cx + distance * (float) Math.sin(a), cy - distance * (float) Math.cos(a), half);
		}
		if (selectionDrawable != null)
			draw(canvas, selectionDrawable, cx, cy - distance, half * 6 / 5);
	}

	private static void draw(Canvas canvas, Drawable d, float x, float y, int half) {
		d.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
		d.draw(canvas);
	}
}
