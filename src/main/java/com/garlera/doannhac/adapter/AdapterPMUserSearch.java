/*
 * Fills a list of friends found in a search with rows built entirely in code: a square avatar on
 * the left and a bold one-line nickname to its right. Every size is a fraction of the width given
 * to the constructor. A new row is built only when there is no view to recycle. A recycled row is
 * read back by child index, so the build branch and the reuse branch must agree on the order of
 * the children.
 */
package com.garlera.doannhac.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.layout.Avatar;
import com.garlera.doannhac.utils.Utils;

import java.util.ArrayList;

public class AdapterPMUserSearch extends ArrayAdapter<Friend> {

	private Context mContext;
	private static final int ID_AVATAR = 3601;
	private static final int ID_NICKNAME = 3600;
	/**
	 * Same list that was handed to the base adapter; getView reads each friend from it by
	 * position.
	 */
	public ArrayList<Friend> objects = new ArrayList<Friend>();

	/**
	 * Full row width in pixels; the avatar size, text size, padding and nickname width are all
	 * derived from it.
	 */
	private int width;

	public AdapterPMUserSearch(Context context, int resource,
			ArrayList<Friend> mObject, int w) {
		super(context, resource, mObject);
		mContext = context;
		objects = mObject;
		width = w;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout rlRow = (RelativeLayout) convertView;

		Avatar avatar;
		TextView nickname;

		// With width 300 the avatar is 60 px square, the nickname box is 300 - 60 = 240 px wide,
		// and its side padding is 300 / 60 = 5 px.
		int width_avatar = width / 5;
		int width_content = width;

		// The avatar is added before the nickname, so the reuse branch below finds them at child 0
		// and child 1.
		if (convertView == null) {
			rlRow = new RelativeLayout(mContext);

			AbsListView.LayoutParams lpRow = new AbsListView.LayoutParams(
					width, AbsListView.LayoutParams.WRAP_CONTENT);
			rlRow.setLayoutParams(lpRow);
			convertView = rlRow;

			/** VIEW AVATAR */
			avatar = new Avatar(mContext, width_avatar, width_avatar);
			avatar.setId(ID_AVATAR);

			RelativeLayout.LayoutParams lp_avatar = new RelativeLayout.LayoutParams(
					width_avatar, width_avatar);
			lp_avatar.addRule(RelativeLayout.CENTER_VERTICAL);
			avatar.setLayoutParams(lp_avatar);
			rlRow.addView(avatar);

			/** VIEW NICK NAME */
			nickname = new TextView(mContext);
			nickname.setId(ID_NICKNAME);
			nickname.setTextSize(Utils
					.pixelsToSp(mContext, width / 20));
			nickname.setTextColor(Color.rgb(10, 43, 86));
			nickname.setGravity(Gravity.CENTER_VERTICAL);
			nickname.setEllipsize(TextUtils.TruncateAt.END);
			nickname.setTypeface(null, Typeface.BOLD);
			nickname.setLines(1);
			nickname.setPadding(width / 60, 0, width / 60, 0);

			RelativeLayout.LayoutParams lptvMessage = new RelativeLayout.LayoutParams(
					width_content - width_avatar,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// RIGHT_OF refers to the avatar by id, which only works because ID_AVATAR was assigned
			// to it above.
			lptvMessage.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
			lptvMessage.addRule(RelativeLayout.CENTER_VERTICAL);
			nickname.setLayoutParams(lptvMessage);
			rlRow.addView(nickname);
		} else {
			avatar = (Avatar) rlRow.getChildAt(0);
			nickname = (TextView) rlRow.getChildAt(1);
		}

		// Background image address is the base address plus the friend's level plus .png, so level
		// 3 ends in 3.png; both URLs are set before the two no-argument Avatar calls.
		String bgr_avatar = Constants.url_bgr_avatar
				+ objects.get(position).getLevel() + ".png";
		avatar.setUrlImageBgr(bgr_avatar);
		avatar.setUrlAvatar(objects.get(position).getAvatarUrl());
		avatar.setUrlBgrAvatar();
		avatar.setUrlAvatar();
		nickname.setText(objects.get(position).getNickName());
		return convertView;
	}
}
