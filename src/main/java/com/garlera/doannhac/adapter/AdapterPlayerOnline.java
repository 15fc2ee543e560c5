/*
 * Fills the player list of an online match from a row_message layout: an avatar, the nickname, the
 * match points and the change from the last question. Sizes are fractions of the given width.
 * Every bind sets them again by position: position 0 gets the widest row, position 3 a medium row
 * and the rest the base width. The signed-in player, found by comparing with
 * MainActivity.currentUser, is shown in orange under a localized label. answer_of_question, when
 * not empty, is read at the same position as objects and drives a coloured score-change label.
 */
package com.garlera.doannhac.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.MatchPlayer;
import com.garlera.doannhac.data.PlayerScore;
import com.garlera.doannhac.layout.Avatar;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.util.ArrayList;

public class AdapterPlayerOnline extends ArrayAdapter<MatchPlayer> {
	private Context mContext;

	public ArrayList<MatchPlayer> objects = new ArrayList<MatchPlayer>();
	private static final int ID_POINT = 3000;

	private int width;
	/**
	 * Scores for the current question, matched to objects by index; when the list is empty every
	 * score-change label is hidden.
	 */
	public ArrayList<PlayerScore> answer_of_question = new ArrayList<PlayerScore>();

	public AdapterPlayerOnline(Context context, int resource,
			ArrayList<MatchPlayer> mObject,
			ArrayList<PlayerScore> arr_answers, int w) {
		super(context, resource, mObject);
		mContext = context;
		objects = mObject;
		answer_of_question = arr_answers;
		width = w;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout rlRow = (RelativeLayout) convertView;

		Avatar avatar;
		TextView username;
		TextView point;
		TextView point_question;

		if (convertView == null) {

			rlRow = (RelativeLayout) LayoutInflater.from(mContext).inflate(
					R.layout.row_message, null);
			// The new row starts at a third wider than width; the position-based block further
			// down sets the row width again on every bind.
			AbsListView.LayoutParams lpRow = new AbsListView.LayoutParams(
					width * 4 / 3, AbsListView.LayoutParams.WRAP_CONTENT);
			rlRow.setLayoutParams(lpRow);
			convertView = rlRow;

			/** AVATAR PLAYER */
			avatar = (Avatar) rlRow.findViewById(R.id.avatar);

			RelativeLayout.LayoutParams lp_avatar = new RelativeLayout.LayoutParams(
					width / 3, width / 3);
			lp_avatar.addRule(RelativeLayout.CENTER_VERTICAL);
			avatar.setLayoutParams(lp_avatar);

			/** LAYOUT CONTENT PLAYER */
			RelativeLayout rl = (RelativeLayout) rlRow.findViewById(R.id.rl1);

			RelativeLayout.LayoutParams lp_rl = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp_rl.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
			lp_rl.addRule(RelativeLayout.CENTER_VERTICAL);
			rl.setLayoutParams(lp_rl);

			/** TEXT USERNAME */
			username = (TextView) rlRow.findViewById(R.id.nick_name_player);
			username.setTextSize(Utils
					.pixelsToSp(mContext, width / 11));
			username.setSingleLine();
			username.setEllipsize(TextUtils.TruncateAt.END);
			username.setGravity(Gravity.BOTTOM);

			// Starting nickname width, for example 300 - 150 - 20 = 130 px when width is 300; the
			// position-based block overrides it.
			RelativeLayout.LayoutParams lp_username = new RelativeLayout.LayoutParams(
					width - width / 2 - width / 15,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			username.setLayoutParams(lp_username);

			/** TEXT POINT */
			point = (TextView) rlRow.findViewById(R.id.point_player);
			// A fixed id on point lets point_question be placed RIGHT_OF it a few lines below.
			point.setId(ID_POINT);
			point.setTextSize(Utils
					.pixelsToSp(mContext, width / 9));
			point.setSingleLine();
			point.setEllipsize(TextUtils.TruncateAt.END);
			point.setTypeface(null, Typeface.BOLD);
			point.setGravity(Gravity.TOP);

			RelativeLayout.LayoutParams lp_point = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp_point.addRule(RelativeLayout.BELOW, username.getId());
			point.setLayoutParams(lp_point);

			/** TEXT POINT IN QUESTION */
			point_question = (TextView) rlRow
					.findViewById(R.id.point_question_in_match);
			point_question.setTextSize(Utils
					.pixelsToSp(mContext, width / 9));

			point_question.setTypeface(null, Typeface.BOLD);

			RelativeLayout.LayoutParams lp_point_question = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp_point_question.addRule(RelativeLayout.BELOW, username.getId());
			lp_point_question.addRule(RelativeLayout.RIGHT_OF, point.getId());
			// Gap between the total points and the score change, 37 px when width is 300.
			lp_point_question.leftMargin = width / 8;

			point_question.setLayoutParams(lp_point_question);

		} else {
			// A recycled row is read by child index, so row_message must keep the avatar first and
			// the content layout second, holding username, point and point_question in that order.
			AbsListView.LayoutParams lp_rlRow = (AbsListView.LayoutParams) rlRow
					.getLayoutParams();
			lp_rlRow.width = width * 4 / 3;
			rlRow.setLayoutParams(lp_rlRow);

			avatar = (Avatar) rlRow.getChildAt(0);
			RelativeLayout rl = (RelativeLayout) rlRow.getChildAt(1);
			username = (TextView) rl.getChildAt(0);
			point = (TextView) rl.getChildAt(1);
			point_question = (TextView) rl.getChildAt(2);

		}

		// Sizes are reset on every bind because a recycled row keeps the sizes of the position it
		// showed before.
		if (position == 0) {
			AbsListView.LayoutParams lp_rlRow = (AbsListView.LayoutParams) rlRow
					.getLayoutParams();
			lp_rlRow.width = width * 4 / 3;
			rlRow.setLayoutParams(lp_rlRow);

			// With width 300: row 400 px, avatar 300 * 3 / 7 = 128 px after integer division,
			// nickname 400 - 128 = 272 px.
			int width_avatar = width * 3 / 7;

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) avatar
					.getLayoutParams();

			lp.width = width_avatar;
			lp.height = width_avatar;
			avatar.setLayoutParams(lp);
			avatar.setSize(width_avatar, width_avatar);

			RelativeLayout.LayoutParams lp_username = (RelativeLayout.LayoutParams) username
					.getLayoutParams();
			lp_username.width = width * 4 / 3 - width_avatar;
			username.setLayoutParams(lp_username);

			username.setTextSize(Utils
					.pixelsToSp(mContext, width / 10));
			point.setTextSize(Utils
					.pixelsToSp(mContext, width / 9));
			point_question.setTextSize(Utils
					.pixelsToSp(mContext, width / 10));
		} else if(position==3){
			AbsListView.LayoutParams lp_rlRow = (AbsListView.LayoutParams) rlRow
					.getLayoutParams();
			lp_rlRow.width = width + width / 8;
			rlRow.setLayoutParams(lp_rlRow);

			int width_avatar = width / 3;

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) avatar
					.getLayoutParams();

			lp.width = width_avatar;
			lp.height = width_avatar;
			avatar.setLayoutParams(lp);
			avatar.setSize(width_avatar, width_avatar);

			RelativeLayout.LayoutParams lp_username = (RelativeLayout.LayoutParams) username
					.getLayoutParams();
			lp_username.width = width + width / 8 - width_avatar;
			username.setLayoutParams(lp_username);

			username.setTextSize(Utils
					.pixelsToSp(mContext, width / 12));
			point.setTextSize(Utils
					.pixelsToSp(mContext, width / 11));
			point_question.setTextSize(Utils
					.pixelsToSp(mContext, width / 12));
		} else{
			// With width 300: row 300 px, avatar 100 px, nickname 200 px.
			AbsListView.LayoutParams lp_rlRow = (AbsListView.LayoutParams) rlRow
					.getLayoutParams();
			lp_rlRow.width = width;
			rlRow.setLayoutParams(lp_rlRow);

			int width_avatar = width / 3;

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) avatar
					.getLayoutParams();

			lp.width = width_avatar;
			lp.height = width_avatar;
			avatar.setLayoutParams(lp);
			avatar.setSize(width_avatar, width_avatar);

			RelativeLayout.LayoutParams lp_username = (RelativeLayout.LayoutParams) username
					.getLayoutParams();
			lp_username.width = width - width_avatar;
			username.setLayoutParams(lp_username);

			username.setTextSize(Utils
					.pixelsToSp(mContext, width / 12));
			point.setTextSize(Utils
					.pixelsToSp(mContext, width / 11));
			point_question.setTextSize(Utils
					.pixelsToSp(mContext, width / 12));
		}

		// Both branches set the colour, so a recycled row never keeps the highlight of another
		// player.
		if (objects.get(position).getUserId()
				.equals(MainActivity.currentUser.getUserId())) {
			username.setTextColor(Color.rgb(255, 128, 0));
			point.setTextColor(Color.rgb(255, 128, 0));
		} else {
			username.setTextColor(Color.WHITE);
			point.setTextColor(Color.WHITE);
		}

		String bgr_avatar = Constants.url_bgr_avatar
				+ objects.get(position).getLevel() + ".png";
		avatar.setUrlImageBgr(bgr_avatar);
		avatar.setUrlAvatar(objects.get(position).getAvatarUrl());
		avatar.setUrlBgrAvatar();
		avatar.setUrlAvatar();

		// The signed-in player sees a localized label (key _T_NICKNAME_YOU) in place of their
		// nickname.
		if (objects.get(position).getUserId()
				.equals(MainActivity.currentUser.getUserId())) {
			username.setText(LanguageManager.getInstance().getValue(
					"_T_NICKNAME_YOU"));
		} else {
			username.setText(objects.get(position).getNickName());
		}


		// The tag holds the user id as an Integer, so user ids must parse as whole numbers or
		// parseInt throws NumberFormatException.
		point.setTag(Integer.parseInt(objects.get(position).getUserId()));
		point.setText(Utils.formatDecimal(objects.get(position).getPointInMatch()));

		// A score of 5 shows as [+ 5] in green and -3 as [-3] in red; zero, or no scores at all,
		// hides the label.
		if (answer_of_question.size() > 0) {
			if (answer_of_question.get(position).getScore() > 0) {
				point_question.setVisibility(View.VISIBLE);
				point_question.setTextColor(Color.rgb(40, 156, 74));
				point_question.setText("[+ "
						+ answer_of_question.get(position).getScore() + "]");
			} else if (answer_of_question.get(position).getScore() < 0) {
				point_question.setVisibility(View.VISIBLE);
				point_question.setTextColor(Color.rgb(255, 0, 0));
				point_question.setText("["
						+ answer_of_question.get(position).getScore() + "]");
			} else if (answer_of_question.get(position).getScore() == 0) {
				point_question.setVisibility(View.GONE);
			}
		} else {
			point_question.setVisibility(View.GONE);
		}
		return convertView;
	}
	
}
