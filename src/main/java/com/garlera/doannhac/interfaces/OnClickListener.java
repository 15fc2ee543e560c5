/*
 * Minimal no-argument click callback, a separate type from Android's View.OnClickListener.
 */
package com.garlera.doannhac.interfaces;

public interface OnClickListener {
	void onClick();
}
