// Stand-in for Android-PullToRefresh (not served as a usable artifact): the refresh header's label.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);
}
