/*
 * Fills a ranking list of friends from the item_rank_view layout. A ViewHolderItem kept in each
 * row's tag caches the row's views. Each row gets an avatar created in code, its list index,
 * nickname and one value chosen by type. The signed-in player's row gets a highlight background
 * and yellow text. remove and clear also update the public objects list, which getCount and
 * getItem read.
 */
package com.garlera.doannhac.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.layout.Avatar;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.util.ArrayList;

public class AdapterRanking extends ArrayAdapter<Friend> {
	private Context mContext;
	private static final int ID_AVATAR = 1403;
	public ArrayList<Friend> objects = new ArrayList<Friend>();
	private int width, type; // type: 0: allpoint ; 1: match win; 2:match lose

	public AdapterRanking(Context context, int resource,
			ArrayList<Friend> mObject, int w, int type) {
		super(context, resource, mObject);
		mContext = context;
		objects = mObject;
		width = w;
		this.type = type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderItem viewHolder;
		// With width 300 the avatar is 60 px square.
		int width_avatar = width / 5;

		if (convertView == null) {
			convertView = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.item_rank_view, parent, false);

			viewHolder = new ViewHolderItem();

			// get id layout
			viewHolder.content = (RelativeLayout) convertView
					.findViewById(R.id.id_item_user);
			viewHolder.index = (TextView) convertView
					.findViewById(R.id.id_index);

			viewHolder.bgr_avatar = (RelativeLayout) convertView
					.findViewById(R.id.id_bgr_avatar);

			// The avatar is created in code and added into the bgr_avatar container only once,
			// when the row is first inflated.
			viewHolder.avatar = new Avatar(mContext, width_avatar,
					width_avatar);
			viewHolder.avatar.setId(ID_AVATAR);

			RelativeLayout.LayoutParams lp_avatar = new RelativeLayout.LayoutParams(
					width_avatar, width_avatar);
			viewHolder.avatar.setLayoutParams(lp_avatar);
			viewHolder.bgr_avatar.addView(viewHolder.avatar);

			viewHolder.nickname = (TextView) convertView
					.findViewById(R.id.id_txt_nickname);

			viewHolder.point = (TextView) convertView
					.findViewById(R.id.id_point);

			viewHolder.matchonline = (TextView) convertView
					.findViewById(R.id.id_txt_online_match);

			// The holder is stored in the tag so recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderItem) convertView.getTag();
		}

		// Any exception while binding is printed and the row is returned as it stands.
		try {
			if (objects.get(position).getFriendId()
					.equals(MainActivity.currentUser.getUserId())) {
				viewHolder.content.setBackgroundResource(R.drawable.bgr_me_rank);
				viewHolder.nickname.setTextColor(Color.rgb(255, 202, 0));
				viewHolder.matchonline.setTextColor(Color.rgb(255, 202, 0));
				viewHolder.point.setTextColor(Color.rgb(255, 202, 0));
			} else {
				// Resetting the background and colours keeps a recycled row from showing another
				// player's highlight.
				viewHolder.content.setBackgroundResource(0);
				viewHolder.nickname.setTextColor(Color.WHITE);
				viewHolder.matchonline.setTextColor(Color.WHITE);
				viewHolder.point.setTextColor(Color.WHITE);
			}

			viewHolder.index.setText(objects.get(position).getIndex() + "");

			String bgr_avatar = Constants.url_bgr_avatar
					+ objects.get(position).getLevel() + ".png";
			viewHolder.avatar.setUrlImageBgr(bgr_avatar);
			viewHolder.avatar.setUrlAvatar(objects.get(position).getAvatarUrl());
            viewHolder.avatar.setUrlBgrAvatar();
            viewHolder.avatar.setUrlAvatar();

			viewHolder.nickname.setText(objects.get(position).getNickName());

			// All types but 4 show wins/losses after a localized title and push the nickname down
			// by width / 5 / 3 / 2, which is 10 px for width 300; type 4 hides that line and
			// centres the nickname vertically.
			if (type != 4) {
				viewHolder.matchonline.setVisibility(View.VISIBLE);
				String statistic_match = objects.get(position).getMatchWin()
						+ "/" + objects.get(position).getMatchLost();
				viewHolder.matchonline.setText(LanguageManager.getInstance()
						.getValue("_T_TITLE_MATCHWINANDLOSE")
						+ statistic_match);

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.nickname
						.getLayoutParams();
				lp.topMargin = (width / 5 / 3) / 2;
				viewHolder.nickname.setLayoutParams(lp);
			} else {
				viewHolder.matchonline.setVisibility(View.GONE);

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.nickname
						.getLayoutParams();
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				viewHolder.nickname.setLayoutParams(lp);
			}

			// Types 0, 3 and 5 show the point string parsed as an int and formatted, 1 shows wins,
			// 2 losses, 4 the endless high score plus a localized suffix, and 6 a localized level
			// label followed by the level.
			if (type == 0) {
				viewHolder.point.setText(Utils.formatDecimal(Integer
						.parseInt(objects.get(position).getPoint())));
			} else if (type == 1) {
				viewHolder.point.setText(objects.get(position).getMatchWin());
			} else if (type == 2) {
				viewHolder.point.setText(objects.get(position).getMatchLost());
			} else if (type == 3) {
				viewHolder.point.setText(Utils.formatDecimal(Integer
						.parseInt(objects.get(position).getPoint())));
			} else if (type == 4) {
				viewHolder.point.setText(objects.get(position)
						.getHighScoreEndless()
						+ LanguageManager.getInstance().getValue(
								"_T_TITLE_QUESTION_ACHIEVEMENT"));
			}else if (type == 5) {
				viewHolder.point.setText(Utils.formatDecimal(Integer
						.parseInt(objects.get(position).getPoint())));
			}else if (type == 6) {
				viewHolder.point.setText(LanguageManager.getInstance()
						.getValue("_T_TITLE_LEVEL_USER")+objects.get(position).getLevel());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Every row uses the same layout, so any recycled view fits any position.
		return 1;
	}

	@Override
	public int getCount() {
		// Count and items come from objects, the list passed to the constructor.
		return objects.size();
	}

	@Override
	public Friend getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public void remove(Friend object) {
		objects.remove(object);
		super.remove(object);
	}

	@Override
	public void clear() {
		objects.clear();
		super.clear();
	}

	/**
	 * Caches the views of one ranking row, including the avatar made in code, so rebinding needs
	 * no lookups.
	 */
	static class ViewHolderItem {
		TextView nickname, matchonline, point, index;
		Avatar avatar;
		RelativeLayout bgr_avatar;
		RelativeLayout content;
	}

}
