// Stand-in for Android-PullToRefresh (not served as a usable artifact): a vertical LinearLayout with
// the refreshable view and its header (see addHeader). Pulling down an eighth of its height while
// the view is at its top starts a refresh: the header shows and the listener is called; the owner
// ends it with onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final TextView header;
	private final T refreshableView;
	private OnRefreshListener<T> listener;
	private boolean refreshing;
	private float downY = -1;
	private CharSequence lastUpdated = "";

	public PullToRefreshBase(Context context) {
		super(context);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setVisibility(GONE);
		refreshableView = createRefreshableView(context);
		addHeader(header);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context);

	/** Puts the header above the view. */
	protected void addHeader(TextView header) {
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** The view is scrolled to its top, so a pull down means refresh. */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return this;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdated = label;
		if (refreshing)
			header.setText("Refreshing... " + label);
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN)
			downY = isReadyForPull() ? e.getY() : -1;
		return e.getAction() == MotionEvent.ACTION_MOVE && downY >= 0 && e.getY() - downY > getHeight() / 20f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
			if (downY >= 0 && e.getY() - downY > getHeight() / 8f && !refreshing && listener != null) {
				refreshing = true;
				header.setText("Refreshing... " + lastUpdated);
				header.setVisibility(VISIBLE);
				listener.onRefresh(this);
			}
			downY = -1;
		}
		return downY >= 0 || super.onTouchEvent(e);
	}
}
