/*
 * Builds each row of a friend list in code, with no XML layout: an avatar, a nickname, a coin icon
 * with a point total, a win-percentage line, and two request buttons at the right edge. getView
 * creates the row's views only when no recycled row is passed in; otherwise it finds the existing
 * children by their index. It then fills them from the Friend at that position. Every size and
 * margin is a fraction of the row width given to the constructor. Taps on the two buttons are
 * passed, with the row position, to the IFriend delegate.
 */
package com.garlera.doannhac.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.interfaces.IFriend;
import com.garlera.doannhac.layout.Avatar;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.util.ArrayList;

public class AdapterFriend extends ArrayAdapter<Friend> {
	private Context mContext;
	/**
	 * The same list handed to the superclass, so getView reads rows straight from it and any
	 * change to it shows on the next redraw.
	 */
	public ArrayList<Friend> objects = null;
	/**
	 * Row width in pixels; each view size, margin and text size in getView is derived from it.
	 */
	private int width;
	/**
	 * Receives the cancel and ok taps, identified only by row position.
	 */
	public IFriend delegate;
	/**
	 * Sibling ids inside one row, used as anchors for the RIGHT_OF and BELOW layout rules below.
	 */
	private static final int ID_NICKNAME_ADAPTER_FRIEND = 2100;
	private static final int ID_BGR_POINT_ADAPTER_FRIEND = 2101;
	private static final int ID_IMG_POINT_ADAPTER_FRIEND = 2102;
	private static final int ID_POINT_ADAPTER_FRIEND = 2103;
	private static final int ID_IMG_STATUS_ADAPTER_FRIEND = 2104;
	private static final int ID_AVATAR = 2105;
	private static final int ID_IMG_CANCEL_ADAPTER_FRIEND = 2106;
	private static final int ID_IMG_OK_ADAPTER_FRIEND = 2106;

	public AdapterFriend(Context context, int textViewResourceId,
			ArrayList<Friend> objects, IFriend del, int w) {
		super(context, textViewResourceId, objects);
		mContext = context;
		this.objects = objects;
		delegate = del;
		width = w;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout rlRow = (RelativeLayout) convertView;
		// With width 780: width_avatar is 195 and width_text is 780 - 195 - 120 - 83 = 382,
		// leaving room for the avatar plus the buttons at the right.
		int width_avatar = width / 4;
		int width_text = width - width_avatar - width * 2 / 13 - width_avatar
				* 3 / 7;

		final ImageView img_cancel;
		final ImageView img_ok;
		final Avatar avatar;
		final TextView nickname;
		final TextView point;
		final TextView winPercent;

		// A new row is built only when there is no recycled view; the order of the addView calls
		// fixes the child indexes read in the else branch.
		if (convertView == null) {
			rlRow = new RelativeLayout(mContext);
			LayoutParams lpRow = new AbsListView.LayoutParams(width,
					LayoutParams.WRAP_CONTENT);
			rlRow.setLayoutParams(lpRow);
			convertView = rlRow;

			avatar = new Avatar(mContext, width_avatar, width_avatar);
			avatar.setId(ID_AVATAR);
			RelativeLayout.LayoutParams lp_avatar = new RelativeLayout.LayoutParams(
					width_avatar, width_avatar);
			lp_avatar.addRule(RelativeLayout.CENTER_VERTICAL);
			avatar.setLayoutParams(lp_avatar);
			rlRow.addView(avatar);

			nickname = new TextView(mContext);
			nickname.setId(ID_NICKNAME_ADAPTER_FRIEND);
			nickname.setTextSize(Utils.pixelsToSp(mContext, width / 22));
			nickname.setTextColor(Color.WHITE);
			nickname.setGravity(Gravity.CENTER_VERTICAL);
			nickname.setEllipsize(TruncateAt.END);
			nickname.setLines(1);
			nickname.setPadding(width / 60, width / 40, 0, 0);
			RelativeLayout.LayoutParams lptvMessage = new RelativeLayout.LayoutParams(
					width_text, LayoutParams.WRAP_CONTENT);
			lptvMessage.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
			nickname.setLayoutParams(lptvMessage);
			rlRow.addView(nickname);

			// Groups the coin icon and the point text so both sit together as one block below the
			// nickname.
			final RelativeLayout bgr_point = new RelativeLayout(mContext);
			bgr_point.setId(ID_BGR_POINT_ADAPTER_FRIEND);
			RelativeLayout.LayoutParams lp_bgr_point = new RelativeLayout.LayoutParams(
					width_text, width / 13);
			lp_bgr_point.addRule(RelativeLayout.BELOW,
					ID_NICKNAME_ADAPTER_FRIEND);
			lp_bgr_point.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
			bgr_point.setLayoutParams(lp_bgr_point);
			rlRow.addView(bgr_point);

			ImageView iconPoint = new ImageView(mContext);
			iconPoint.setId(ID_IMG_POINT_ADAPTER_FRIEND);
			iconPoint.setBackgroundResource(R.drawable.money_ip6);
			RelativeLayout.LayoutParams lp_img_exp = new RelativeLayout.LayoutParams(
					width / 13, width / 13);
			lp_img_exp.addRule(RelativeLayout.CENTER_VERTICAL);
			bgr_point.addView(iconPoint, lp_img_exp);

			point = new TextView(mContext);
			point.setId(ID_POINT_ADAPTER_FRIEND);
			point.setTextColor(Color.rgb(255, 202, 0));
			point.setTextSize(Utils.pixelsToSp(mContext, width / 24));
			RelativeLayout.LayoutParams lp_point = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp_point.addRule(RelativeLayout.RIGHT_OF,
					ID_IMG_POINT_ADAPTER_FRIEND);
			lp_point.addRule(RelativeLayout.CENTER_VERTICAL);
			lp_point.leftMargin = width / 50;
			bgr_point.addView(point, lp_point);

			winPercent = new TextView(mContext);
			winPercent.setTextSize(Utils.pixelsToSp(mContext, width / 24));
			winPercent.setTextColor(Color.WHITE);
			winPercent.setGravity(Gravity.CENTER_VERTICAL);
			winPercent.setEllipsize(TruncateAt.END);
			winPercent.setLines(1);
			winPercent.setPadding(width / 60, 0, 0, width / 40);
			RelativeLayout.LayoutParams lpwinPercent = new RelativeLayout.LayoutParams(
					width_text, LayoutParams.WRAP_CONTENT);
			lpwinPercent.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
			lpwinPercent.addRule(RelativeLayout.BELOW,
					ID_BGR_POINT_ADAPTER_FRIEND);
			// The bottom margin keeps the last text line off the row's lower edge.
			lpwinPercent.bottomMargin = width_avatar / 7;
			winPercent.setLayoutParams(lpwinPercent);
			rlRow.addView(winPercent);

			img_cancel = new ImageView(mContext);
			img_cancel.setId(ID_IMG_CANCEL_ADAPTER_FRIEND);
			img_cancel.setBackgroundResource(R.drawable.del_btn);
			RelativeLayout.LayoutParams lp_statusFriend = new RelativeLayout.LayoutParams(
					width / 13, width / 13);
			// Cancel sits against the right edge, inset by width_avatar / 7.
			lp_statusFriend.rightMargin = width_avatar / 7;
			lp_statusFriend.addRule(RelativeLayout.CENTER_VERTICAL);
			lp_statusFriend.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlRow.addView(img_cancel, lp_statusFriend);

			img_ok = new ImageView(mContext);
			img_ok.setId(ID_IMG_OK_ADAPTER_FRIEND);
			img_ok.setBackgroundResource(R.drawable.add_friend_list_btn);
			RelativeLayout.LayoutParams lp_statusFriend1 = new RelativeLayout.LayoutParams(
					width / 13, width / 13);
			// Places ok just left of cancel: cancel's inset plus cancel's width plus another
			// inset. With width 780 this is 55 + 60 = 115 pixels.
			lp_statusFriend1.rightMargin = width_avatar * 2 / 7 + width / 13;
			lp_statusFriend1.addRule(RelativeLayout.CENTER_VERTICAL);
			lp_statusFriend1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlRow.addView(img_ok, lp_statusFriend1);

		} else {
			avatar = (Avatar) rlRow.getChildAt(0);
			nickname = (TextView) rlRow.getChildAt(1);
			RelativeLayout bgr_point = (RelativeLayout) rlRow.getChildAt(2);
			ImageView childAt = (ImageView) bgr_point.getChildAt(0);
			point = (TextView) bgr_point.getChildAt(1);
			winPercent = (TextView) rlRow.getChildAt(3);
			img_cancel = (ImageView) rlRow.getChildAt(4);
			img_ok = (ImageView) rlRow.getChildAt(5);
		}
		nickname.setText(objects.get(position).getNickName());

		// The avatar frame image is chosen by the friend's level, appended to a base URL with a
		// .png suffix.
		String bgr_avatar = Constants.url_bgr_avatar
				+ objects.get(position).getLevel() + ".png";
		avatar.setUrlImageBgr(bgr_avatar);
		avatar.setUrlAvatar(objects.get(position).getAvatarUrl());
		// Both URLs are set before the two load calls run.
		avatar.setUrlBgrAvatar();
		avatar.setUrlAvatar();

		// The point arrives as a string; Integer.parseInt throws NumberFormatException if it is
		// not a plain integer.
		point.setText(Utils.formatDecimal(Integer.parseInt(objects
				.get(position).getPoint())));

		String str = LanguageManager.getInstance().getValue(
				"_T_TITLE_WINPERCENT")
				+ " ";
		final float matchwin = Float.parseFloat(objects.get(position)
				.getMatchWin());
		final float matchlose = Float.parseFloat(objects.get(position)
				.getMatchLost());
		// Example: 3 wins and 1 loss give 3 / 4 * 100 = 75.0, shown as "75.0".
		final float percent = matchwin / (matchwin + matchlose) * 100;
		String str_percent = String.format("%.1f", percent);
		// No matches played shows "0", and no losses (sum equals wins) shows "100" without a
		// decimal.
		if (matchwin + matchlose == 0) {
			str_percent = "0";
		} else if (matchwin + matchlose == matchwin) {
			str_percent = "100";
		}
		winPercent

		.setText(
				Html.fromHtml(str + "<font color='#FFCA00'>" + str_percent
						+ " %</font>"),

				TextView.BufferType.SPANNABLE);

		// The request state picks the buttons: 0 and 2 hide both, 1 shows only ok, 3 shows both.
		// Any other value leaves them as the reused row last had them.
		if (objects.get(position).getRequestAddFriend() == 0) {

			img_cancel.setVisibility(View.GONE);
			img_ok.setVisibility(View.GONE);

		} else

		if (objects.get(position).getRequestAddFriend() == 1) {
			// Ok alone is moved into cancel's slot at the right edge.
			img_cancel.setVisibility(View.GONE);
			img_ok.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp_statusFriend = new RelativeLayout.LayoutParams(
					width / 13, width / 13);
			lp_statusFriend.rightMargin = width_avatar / 7;
			lp_statusFriend.addRule(RelativeLayout.CENTER_VERTICAL);
			lp_statusFriend.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			img_ok.setLayoutParams(lp_statusFriend);
		} else

		if (objects.get(position).getRequestAddFriend() == 2) {
			img_cancel.setVisibility(View.GONE);
			img_ok.setVisibility(View.GONE);
		} else

		if (objects.get(position).getRequestAddFriend() == 3) {
			// Ok's position is reset here because a recycled row may still hold the state-1 layout
			// that put it in cancel's slot.
			img_cancel.setVisibility(View.VISIBLE);
			img_ok.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp_statusFriend = new RelativeLayout.LayoutParams(
					width / 13, width / 13);
			lp_statusFriend.rightMargin = width_avatar * 2 / 7 + width / 13;
			lp_statusFriend.addRule(RelativeLayout.CENTER_VERTICAL);
			lp_statusFriend.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			img_ok.setLayoutParams(lp_statusFriend);
		}

		// Listeners are set again on every call so the captured position matches the row now
		// shown, not the one the view was first built for.
		img_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				delegate.onClickCancelRequest(position);
			}
		});

		img_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				delegate.onClickOkRequest(position);
			}
		});

		return convertView;

	}

}
