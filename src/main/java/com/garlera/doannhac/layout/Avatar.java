/*
 * Shows a circular avatar picture over a background image, both inflated from a layout and sized
 * as fractions of the view height. Callers set the URL fields first, then call the no-argument
 * setUrlAvatar or setUrlBgrAvatar to start loading. setSize and setDrawableBgrAvatar rescale the
 * circle afterwards.
 */
package com.garlera.doannhac.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.pkmmte.circularimageview.CircularImageView;
import com.minotro.musicquizen.R;

public class Avatar extends RelativeLayout {

	LayoutInflater mInflater;
	View view;

	RelativeLayout mBgrAvatar;
	CircularImageView mAvatar;
	ImageView mImg;

	String urlImageBgr, urlAvatar;

	int height, width;

	/**
	 * Width and height must be set before init, because init builds the layout params from these
	 * fields.
	 */
	public Avatar(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
		mInflater = LayoutInflater.from(context);
		init();
	}

	/**
	 * The width and height fields are still 0 when init runs here, so the background and circle
	 * get zero size until setSize is called.
	 */
	public Avatar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		init();
	}

	public Avatar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mInflater = LayoutInflater.from(context);
		init();
	}

	public void setUrlAvatar(String urlAvatar) {
		this.urlAvatar = urlAvatar;
	}

	public String getUrlAvatar() {
		return this.urlAvatar;
	}

	public void setUrlImageBgr(String urlImageBgr) {
		this.urlImageBgr = urlImageBgr;
	}

	public String getUrlImageBgr() {
		return this.urlImageBgr;
	}

	int level = 1;

	public void init() {

		// Attaches the inflated layout to this view; the child views are then looked up under the
		// main container.
		view = mInflater.inflate(R.layout.custom_avatar, this, true);

		mBgrAvatar = (RelativeLayout) view.findViewById(R.id.main);
		LayoutParams lp_bgravatar = new LayoutParams(width, height);
		mBgrAvatar.setLayoutParams(lp_bgravatar);

		// The circle is 162/268 of the height and starts 78/268 down; a 268 px height gives a 162
		// px circle with a 78 px top margin.
		int width_avatar = height * 162 / 268;
		mAvatar = (CircularImageView) mBgrAvatar.findViewById(R.id.avatar);

		LayoutParams lp_avatar = new LayoutParams(width_avatar, width_avatar);
		lp_avatar.topMargin = (height * 78 / 268);
		lp_avatar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mAvatar.setLayoutParams(lp_avatar);

		mImg = (ImageView) mBgrAvatar.findViewById(R.id.bgr);
	}

	public void setSize(int width, int height) {

		this.width = width;
		this.height = height;

		LayoutParams lp_bgr = new LayoutParams(width, height);
		mBgrAvatar.setLayoutParams(lp_bgr);

		// Repeats init's proportions with the new height, replacing any enlargement made by
		// setDrawableBgrAvatar.
		int width_avatar = this.height * 162 / 268;
		LayoutParams lp_avatar = new LayoutParams(width_avatar, width_avatar);
		lp_avatar.topMargin = (this.height * 78 / 268);
		lp_avatar.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mAvatar.setLayoutParams(lp_avatar);
	}

	/**
	 * Loads whatever URL was last stored through setUrlAvatar(String), showing the wait drawable
	 * until the image arrives.
	 */
	public void setUrlAvatar() {
		UrlImageViewHelper.setUrlDrawable(mAvatar, urlAvatar,
				R.drawable.wait);
	}

	public void setUrlBgrAvatar() {
		UrlImageViewHelper.setUrlDrawable(mImg, urlImageBgr);
	}

	/**
	 * A local background resource gets a larger, lower circle: 168/268 of the height with a 90/268
	 * top margin, so 168 px and 90 px for a 268 px height.
	 */
	public void setDrawableBgrAvatar(int drawable) {

		mImg.setBackgroundResource(drawable);

		LayoutParams lp_avatar = (LayoutParams) mAvatar.getLayoutParams();
		lp_avatar.width = this.height * 168 / 268;
		lp_avatar.height =this.height * 168 / 268;
		lp_avatar.topMargin = this.height * 90 / 268;

		mAvatar.setLayoutParams(lp_avatar);
	}

	public CircularImageView getAvatar() {
		return mAvatar;
	}

	public ImageView getBgrAvatar() {
		return mImg;
	}

}
