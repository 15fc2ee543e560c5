/*
 * Adapter that shows menu rows built in code and, once a native ad is supplied, one ad view placed
 * at a fixed position after the initial items. The same list holds both ObjectMenu entries and the
 * ad View, so getItemViewType and getView tell them apart by comparing the position with AD_INDEX
 * and checking whether an ad is held. Menu rows are RelativeLayouts holding a name and a subname
 * TextView, sized from the row width and height passed in.
 */
package com.norrolin.ppclinkads.sample.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.norrolin.ppclinkads.sample.android.NativeAd.NativeAdHelper;
import com.norrolin.ppclinkads.sample.android.data.ObjectMenu;
import com.minotro.musicquizen.R;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<Object> {

	private int rowW, rowH;
	private Context mContext;
	private ArrayList<Object> arrObjectMenus;
	/**
	 * Static, so every instance shares it, and each new adapter overwrites it with its own initial
	 * item count.
	 */
	private static int AD_INDEX = 0;



	private LayoutInflater inflater;
	private NativeAd ad;
	public MenuAdapter(Context ctx, ArrayList<Object> obj, int w, int h) {
		super(ctx, 1, obj);
		mContext = ctx;
		arrObjectMenus = obj;
		rowW = w;
		rowH = h;
		inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		// the ad is placed right after the initial menu items
		AD_INDEX = arrObjectMenus.size();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 only covers the ad slot while an ad is held, so a recycled ad view is never
		// handed to the menu branch that casts convertView to RelativeLayout.
		return (position == AD_INDEX && ad != null) ? 1 : 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == AD_INDEX && ad != null) {
			// Returns the stored ad view itself rather than reusing convertView.
			return (View) arrObjectMenus.get(position);
		} else {
			RelativeLayout rlRow = (RelativeLayout) convertView;
			TextView tvName, tvSubName;

			if (convertView == null) {
				rlRow = new RelativeLayout(mContext);
				AbsListView.LayoutParams lpRow = new AbsListView.LayoutParams(
						rowW, rowH);
				rlRow.setLayoutParams(lpRow);
				convertView = rlRow;
				// tv name
				tvName = new TextView(mContext);
				tvName.setFocusable(false);
				tvName.setSelected(true);
				tvName.setSingleLine(true);
				tvName.setEllipsize(TextUtils.TruncateAt.END);
				// Horizontal padding scales with the row, e.g. rowW 480 gives 20 px on each side.
				tvName.setPadding(rowW / 24, 0, rowW / 24, 0);
				tvName.setTextAppearance(mContext,
						android.R.style.TextAppearance_Medium);
				tvName.setTextColor(Color.parseColor("#000000"));
				tvName.setGravity(Gravity.BOTTOM);
				RelativeLayout.LayoutParams lptvName = new RelativeLayout.LayoutParams(
						rowW, rowH / 2);
				tvName.setLayoutParams(lptvName);
				rlRow.addView(tvName);

				// tv sub name
				tvSubName = new TextView(mContext);
				tvSubName.setFocusable(false);
				tvSubName.setSelected(true);
				tvSubName.setSingleLine(true);
				tvSubName.setEllipsize(TextUtils.TruncateAt.END);
				tvSubName.setPadding(rowW / 24, 0, rowW / 24, 0);
				tvSubName.setTextAppearance(mContext,
						android.R.style.TextAppearance_Small);
				tvSubName.setTextColor(Color.parseColor("#9a9a9a"));
				tvSubName.setGravity(Gravity.TOP);
				RelativeLayout.LayoutParams lptvSubName = new RelativeLayout.LayoutParams(
						rowW, rowH / 2);
				// With rowH 120 the name fills pixels 0 to 60 and this margin puts the subname in
				// 60 to 120.
				lptvSubName.topMargin = rowH / 2;
				tvSubName.setLayoutParams(lptvSubName);
				rlRow.addView(tvSubName);

			} else {
				// Child indices match the order the views were added when the row was created.
				tvName = (TextView) rlRow.getChildAt(0);
				tvSubName = (TextView) rlRow.getChildAt(1);
			}

			ObjectMenu obj = (ObjectMenu) arrObjectMenus.get(position);
			tvName.setText(obj.getName());
			tvSubName.setText(obj.getSubName());

			RelativeLayout.LayoutParams lpTvName = (RelativeLayout.LayoutParams) tvName
					.getLayoutParams();
			// Each opposing rule is cleared with 0, so a recycled row never ends up with both
			// CENTER_VERTICAL and ALIGN_PARENT_TOP.
			if (obj.getSubName().length() == 0) {
				tvSubName.setVisibility(View.GONE);
				lpTvName.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				lpTvName.addRule(RelativeLayout.CENTER_VERTICAL);
			} else {
				tvSubName.setVisibility(View.VISIBLE);
				lpTvName.addRule(RelativeLayout.CENTER_VERTICAL, 0);
				lpTvName.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			}
			tvName.setLayoutParams(lpTvName);

			return convertView;
		}
	}


	public synchronized void addNativeAd(NativeAd ad){
		if (ad != null) {
			// The old ad is unregistered and its view removed from AD_INDEX before the new one
			// goes in, so the list holds at most one ad view.
			if (this.ad != null) {
				this.ad.unregisterView();
				arrObjectMenus.remove(AD_INDEX);// remove old Ads
				this.ad = null;
				notifyDataSetChanged();
			}
			this.ad = ad;
			View adView = inflater.inflate(R.layout.ad_unit, null);
			NativeAdHelper.inflateAd(ad, adView,mContext);
			// Inserting at AD_INDEX shifts any later items down by one.
			arrObjectMenus.add(AD_INDEX, adView);
			notifyDataSetChanged();
		}

	}
}
