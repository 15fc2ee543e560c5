/*
 * Two callbacks for removing or reattaching a support-library Fragment.
 */
package com.garlera.doannhac.interfaces;

import android.support.v4.app.Fragment;

public interface IFragment {
	public void removeFragment(Fragment fragment);

	public void reattachFragment(Fragment fragment);
}
