// Replacement for the wheel library's adapter (com.lukedeighton.wheelview is not served here):
// only the members the app calls, written from its callers.
package com.lukedeighton.wheelview.adapter;

import android.graphics.drawable.Drawable;

import java.util.List;

/** The wheel's items, one drawable each. */
public abstract class WheelArrayAdapter<T> {
	private final List<T> items;

	public WheelArrayAdapter(List<T> items) {
		this.items = items;
	}

	public T getItem(int position) {
		return items.get(position);
	}

	public int getCount() {
		return items.size();
	}

	public abstract Drawable getDrawable(int position);
}
