package com.garlera.doannhac.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.PMUsers;
import com.garlera.doannhac.layout.Avatar;
import com.garlera.doannhac.utils.Utils;

import java.util.ArrayList;

/**
 * Rows of the private-message list: avatar, then nickname over the last message text.
 */
public class AdapterPMUser extends ArrayAdapter<PMUsers> {
	private Context mContext;
	public ArrayList<PMUsers> objects = new ArrayList<PMUsers>();
	private int width;

	private static final int ID_NICKNAME = 3500;

	private static final int ID_TITLEMATCH = 3502;

	private static final int ID_AVATAR = 3503;

	public AdapterPMUser(Context context, int textViewResourceId,
			ArrayList<PMUsers> mObject, int w) {
		super(context, textViewResourceId, mObject);
		mContext = context;
		objects = mObject;
		width = w;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout rlRow = (RelativeLayout) convertView;
		// Example for width 500: avatar 100, nickname and message 400 wide. The content box itself
		// is given the full width.
		int width_avatar = width / 5;
		int width_content = width;

		final Avatar avatar;
		final TextView nickname;
		final TextView message;

		// The row is built once. Recycled rows are read back by index: avatar 0, content 1, then
		// nickname 0 and message 1 inside content.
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

			RelativeLayout content = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams lpContent = new RelativeLayout.LayoutParams(
					width_content, LayoutParams.WRAP_CONTENT);
			lpContent.addRule(RelativeLayout.CENTER_VERTICAL);
			lpContent.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
			rlRow.addView(content, lpContent);

			nickname = new TextView(mContext);
			nickname.setId(ID_NICKNAME);
			nickname.setTextSize(Utils.pixelsToSp(mContext, width / 20));
			nickname.setTextColor(Color.rgb(254, 156, 0));
			nickname.setGravity(Gravity.CENTER_VERTICAL);
			nickname.setEllipsize(TruncateAt.END);
			nickname.setLines(1);
			nickname.setPadding(width / 60, 0, width / 60, 0);
			RelativeLayout.LayoutParams lptvMessage = new RelativeLayout.LayoutParams(
					width_content - width_avatar, LayoutParams.WRAP_CONTENT);
			nickname.setLayoutParams(lptvMessage);
			content.addView(nickname);

			message = new TextView(mContext);
			message.setId(ID_TITLEMATCH);
			message.setTextSize(Utils.pixelsToSp(mContext, width / 25));
			message.setGravity(Gravity.CENTER_VERTICAL);
			message.setLines(1);
			message.setTextColor(Color.rgb(168, 171, 178));
			message.setEllipsize(TruncateAt.END);
			message.setPadding(width / 60, 0, width / 60, 0);
			RelativeLayout.LayoutParams lp_titlematch = new RelativeLayout.LayoutParams(
					width_content - width_avatar, LayoutParams.WRAP_CONTENT);
			// BELOW resolves only between siblings, which works because nickname and message are
			// both in content.
			lp_titlematch.addRule(RelativeLayout.BELOW, ID_NICKNAME);
			lp_titlematch.topMargin = width / 80;
			content.addView(message, lp_titlematch);
		} else {
			avatar = (Avatar) rlRow.getChildAt(0);
			RelativeLayout content = (RelativeLayout) rlRow.getChildAt(1);
			nickname = (TextView) content.getChildAt(0);
			message = (TextView) content.getChildAt(1);
		}

		String bgr_avatar = Constants.url_bgr_avatar
		+ objects.get(position).getLevel() + ".png";
		avatar.setUrlImageBgr(bgr_avatar);
		avatar.setUrlAvatar(objects.get(position).getAvatarUrl());
		avatar.setUrlBgrAvatar();
		avatar.setUrlAvatar();

		// A null nickname or content leaves the text unchanged, so a recycled row keeps the
		// previous item's text.
		if (objects.get(position).getNickName() != null) {
			nickname.setText(objects.get(position).getNickName());
		}

		if (objects.get(position).getContent() != null) {
			message.setText(objects.get(position).getContent());
		}
		// These colours replace the one set at build time. A zero count shows grey normal text,
		// and any other count shows bold orange.
		if (objects.get(position).getNumberPM() == 0) {

			message.setTextColor(Color.rgb(142, 142, 144));
			message.setTypeface(null, Typeface.NORMAL);
		} else {
			message.setTypeface(null, Typeface.BOLD);
			message.setTextColor(Color.rgb(240, 174, 52));
		}

		return convertView;

	}

}
