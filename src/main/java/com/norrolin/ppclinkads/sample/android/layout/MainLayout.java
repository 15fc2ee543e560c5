/*
 * Lays out the sample screen in code: a banner strip of the ad height pinned to the bottom, a menu
 * ListView filling the space above it, and an empty native-ad container added last so it draws
 * over the list. A row tap is routed by its position either to one IMain callback or, for the last
 * row, to the hosting MainActivity with the ad held by the NativeAdHelper singleton. The host
 * fills the banner and native containers through the getters.
 */
package com.norrolin.ppclinkads.sample.android.layout;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norrolin.ppclinkads.sample.android.NativeAd.NativeAdHelper;
import com.norrolin.ppclinkads.sample.android.activity.MainActivity;
import com.norrolin.ppclinkads.sample.android.adapter.MenuAdapter;
import com.norrolin.ppclinkads.sample.android.data.ObjectMenu;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import com.norrolin.ppclinkads.sample.android.utils.ResourceManager;

import java.util.ArrayList;

/**
 * The sample's screen: the menu of ad actions, each row calling the host through IMain, a slot
 * for the native popup ad over it, and the banner slot at the bottom.
 */
public class MainLayout extends RelativeLayout implements AdapterView.OnItemClickListener {
	/**
	 * Id given to the banner strip so the list's ABOVE rule can name it; RelativeLayout rules find
	 * siblings only by id.
	 */
	private static final int ID_BANNER = 1;
	private final IMain delegate;
	private final LinearLayout layoutBannerView;
	private final RelativeLayout layoutRlNativeAdView;
	private final MenuAdapter menuAdapter;

	public MainLayout(Context context, IMain delegate) {
		super(context);
		this.delegate = delegate;
		// ResourceManager must already hold the screen size. On a 720 px wide screen the adapter
		// gets 720 and 120.
		int width = ResourceManager.getInstance().screenWidth;

		layoutBannerView = new LinearLayout(context);
		layoutBannerView.setId(ID_BANNER);
		RelativeLayout.LayoutParams lpBanner = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				ResourceManager.getInstance().advHeight);
		lpBanner.addRule(ALIGN_PARENT_BOTTOM);
		addView(layoutBannerView, lpBanner);

		// Row order fixes the positions tested in onItemClick; adding or moving a row means
		// changing that switch too.
		ArrayList<Object> items = new ArrayList<Object>();
		items.add(new ObjectMenu("Interstitial", "Image or video, forced"));
		items.add(new ObjectMenu("Image interstitial", "Forced"));
		items.add(new ObjectMenu("Video interstitial", "Forced"));
		items.add(new ObjectMenu("Interstitial by server config", "Only when the server's rules allow it"));
		items.add(new ObjectMenu("Native ad", "Adds one to this list"));
		items.add(new ObjectMenu("Remove ads", ""));
		items.add(new ObjectMenu("Popup ad", "The native ad loaded at the start, over this menu"));
		menuAdapter = new MenuAdapter(context, items, width, width / 6);
		ListView list = new ListView(context);
		list.setAdapter(menuAdapter);
		list.setOnItemClickListener(this);
		RelativeLayout.LayoutParams lpList = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lpList.addRule(ABOVE, ID_BANNER);
		addView(list, lpList);

		// Added after the list, so it sits on top of it; with no content it wraps to no height.
		layoutRlNativeAdView = new RelativeLayout(context);
		addView(layoutRlNativeAdView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			delegate.onClickForceShowInterstitialAll();
			break;
		case 1:
			delegate.onClickForceShowInterstitialImageOnly();
			break;
		case 2:
			delegate.onClickForceShowInterstitialVideoOnly();
			break;
		case 3:
			delegate.onClickShowInterstitialConstaintServer();
			break;
		case 4:
			delegate.onClickNativeMopubAd();
			break;
		case 5:
			delegate.onClickRemoveAds();
			break;
		case 6:
			// The last row casts the context to MainActivity, so this layout must be built with
			// that activity or this tap throws ClassCastException.
			NativeAdHelper popup = NativeAdHelper.getInstance();
			((MainActivity) getContext()).inflateAdPopup(popup.getNativeAd(), popup.getCurrentNativeAd(),
					popup.getNativeAdView(), getContext());
			break;
		// Unreachable with the seven rows above; a row added later does nothing until it gets a
		// case.
		default:
			break;
		}
	}

	public LinearLayout getLayoutBannerView() {
		return layoutBannerView;
	}

	public RelativeLayout getLayoutRlNativeAdView() {
		return layoutRlNativeAdView;
	}

	public MenuAdapter getMenuAdapter() {
		return menuAdapter;
	}
}
