/*
 * Builds a level badge next to an experience bar and an experience count, inflated from a layout
 * resource, with every child sized from the width and height this view holds. setSize replaces
 * those sizes and rebuilds the children. updateInfoLevelExp fills the bar with the share of the
 * next level's required experience that exp has reached.
 */
package com.garlera.doannhac.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

public class LevelExp extends RelativeLayout {
	int width;
	int height;
	int level;
	long exp;
	View view;
	LayoutInflater mInflater;

	ProgressBar progress_exp;
	TextView tv_level;
	TextView tv_exp;

	/**
	 * The sizes are stored before init, so this constructor lays out the children at their final
	 * size.
	 */
	public LevelExp(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
		this.mInflater = LayoutInflater.from(context);
		init();
	}

	/**
	 * Width and height are still 0 here, so init sizes every child from zero. setSize afterwards
	 * stores the values and builds the children again at that size.
	 */
	public LevelExp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mInflater = LayoutInflater.from(context);
		init();
	}

	public LevelExp(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mInflater = LayoutInflater.from(context);
		init();
	}

	public void setSize(Context context, int width, int height) {
		this.width = width;
		this.height = height;
		this.mInflater = LayoutInflater.from(context);
		// Existing children are removed first, because init inflates with attachment to this
		// layout and would otherwise add a second copy.
		removeAllViews();
		init();
	}

	public void init() {
		view = mInflater.inflate(R.layout.custom_level_exp, this, true);
		progress_exp = (ProgressBar) view.findViewById(R.id.exp);
		// The bar is 3.5 heights wide and half a height tall, aligned right. For example, a height
		// of 80 gives a 280 by 40 bar with a 53 px left margin.
		LayoutParams lp = new LayoutParams(height * 3 + height / 2, height / 2);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);

		lp.leftMargin = height * 2 / 3;

		progress_exp.setLayoutParams(lp);

		tv_exp = (TextView) view.findViewById(R.id.tv_exp);
		// The text size is a 15th of the width in pixels, converted to dp.
		tv_exp.setTextSize(DisplayUtils.pixelsToDp(width / 15));
		tv_exp.setTextColor(Color.rgb(120, 120, 120));
		tv_exp.setSingleLine(true);
		tv_exp.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_VERTICAL);
		// The exp text starts one height from the left, past the level badge, which is a
		// height-by-height square.
		lp1.leftMargin = height;
		tv_exp.setLayoutParams(lp1);

		tv_level = (TextView) view.findViewById(R.id.tv_level);
		tv_level.bringToFront();
		tv_level.setTextSize(DisplayUtils.pixelsToDp(width / 12));
		tv_level.setTextColor(Color.WHITE);
		tv_level.setGravity(Gravity.CENTER);
		tv_level.setTypeface(null, Typeface.BOLD);
		tv_level.setSingleLine(true);
		tv_level.setEllipsize(TextUtils.TruncateAt.END);
		tv_level.setMaxWidth(height);
		tv_level.setBackgroundResource(R.drawable.level_bgr_ip6);
		// No rules are added, so the badge sits at the top left under RelativeLayout defaults.
		LayoutParams lp2 = new LayoutParams(height, height);
		tv_level.setLayoutParams(lp2);
	}

	public void updateInfoLevelExp(int level, long exp) {
		this.level = level;
		this.exp = exp;
		// currentexp holds the requirement for the next level. For example, exp 150 against a
		// requirement of 600 gives 25 percent, truncated to an int.
		long currentexp = Utils.GetRequireExpForLevel(level + 1);
		float percent_current_exp = (float) exp / currentexp * 100;
		progress_exp.setMax(100);
		progress_exp.setProgress((int) percent_current_exp);
		tv_exp.setText(exp + "/" + currentexp);
		tv_level.setText(level + "");
	}

	/**
	 * The value is read against a maximum of 100 once updateInfoLevelExp has set it.
	 */
	public void setprogress(int progress) {
		progress_exp.setProgress(progress);
	}

	/**
	 * Only unbinds drawables from the inflated view; the children stay attached.
	 */
	public void removeAllView() {
		if (view != null) {
			Utils.unbindDrawables(view);
		}
	}
}
