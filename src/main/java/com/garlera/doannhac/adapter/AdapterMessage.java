/*
 * Builds chat rows in code: a round avatar, a message bubble, and a small red "!" badge for
 * messages that failed to send. getView creates the three views only when no recycled row is
 * given, and otherwise reads them back by child index. It then lays them out by sender. Messages
 * from MainActivity.currentUser go on the right with the avatar at the right edge; all others go
 * on the left. A run of messages from the same sender is grouped: after the first one it uses
 * tighter margins and the "_90" bubble, and the avatar is hidden. Tapping the badge hands the
 * Message to the IMessage delegate for resending.
 */
package com.garlera.doannhac.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Message;
import com.garlera.doannhac.interfaces.IMessage;
import com.garlera.doannhac.utils.Utils;
import com.pkmmte.circularimageview.CircularImageView;
import com.minotro.musicquizen.R;

import java.util.ArrayList;

public class AdapterMessage extends ArrayAdapter<Message> {
	private Context mContext;
	/**
	 * Replaced by the constructor's list, which is also the one passed to the superclass, so
	 * getCount and the superclass see the same data.
	 */
	public ArrayList<Message> objects = new ArrayList<Message>();
	private int width;
	private IMessage delegate;

	private static final int ID_AVATAR = 1200;
	private static final int ID_MESSAGE = 1201;
	private static final int ID_SENDRESULT = 1202;

	public AdapterMessage(Context context, int textViewResourceId,
			IMessage del, ArrayList<Message> mObject, int w) {
		super(context, textViewResourceId, mObject);
		mContext = context;
		delegate = del;
		objects = mObject;
		width = w;
	}

	/**
	 * Counts straight from the shared list.
	 */
	public int getCount() {
		return objects.size();
	}

	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout rlRow = (RelativeLayout) convertView;

		// With width 800 the avatar is 100 pixels square.
		int width_avatar = width / 8;

		final TextView sendResult;
		final CircularImageView avatar;
		final TextView message;

		if (convertView == null) {
			rlRow = new RelativeLayout(mContext);
			LayoutParams lpRow = new AbsListView.LayoutParams(width,
					LayoutParams.WRAP_CONTENT);
			rlRow.setLayoutParams(lpRow);
			convertView = rlRow;
			avatar = new CircularImageView(mContext);
			avatar.setId(ID_AVATAR);
			RelativeLayout.LayoutParams lp_avatar = new RelativeLayout.LayoutParams(
					width_avatar, width_avatar);
			lp_avatar.addRule(RelativeLayout.CENTER_VERTICAL);
			avatar.setLayoutParams(lp_avatar);
			rlRow.addView(avatar);

			message = new TextView(mContext);
			message.setId(ID_MESSAGE);
			message.setTextSize(Utils.pixelsToSp(mContext, width / 24));
			message.setPadding(0, 0, 0, 0);
			// Caps the bubble so it and the avatar fit: with width 800 this is 800 - 40 - 100 - 50
			// = 610 pixels.
			message.setMaxWidth(width - width / 20 - width_avatar - width_avatar / 2);
			message.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams lptvMessage = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lptvMessage.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
			message.setLayoutParams(lptvMessage);
			rlRow.addView(message);

			// The failure badge starts hidden and sits at the bottom, just left of the bubble.
			sendResult = new TextView(mContext);
			sendResult.setId(ID_SENDRESULT);
			sendResult.setVisibility(View.GONE);
			sendResult.setTextColor(Color.RED);
			sendResult.setGravity(Gravity.CENTER);
			sendResult.setTextSize(Utils.pixelsToSp(mContext, width / 25));
			sendResult.setPadding(0, 0, 0, 0);
			sendResult.setBackgroundResource(R.drawable.bgr_send_message_failed);
			RelativeLayout.LayoutParams lp_time = new RelativeLayout.LayoutParams(
					width / 15, width / 15);
			lp_time.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp_time.addRule(RelativeLayout.LEFT_OF, ID_MESSAGE);
			sendResult.setLayoutParams(lp_time);
			rlRow.addView(sendResult);

		} else {
			// Child order follows the addView order above: avatar, message, badge.
			avatar = (CircularImageView) rlRow.getChildAt(0);
			message = (TextView) rlRow.getChildAt(1);
			sendResult = (TextView) rlRow.getChildAt(2);
		}
		// Shows the wait drawable until the avatar image has loaded from its URL.
		UrlImageViewHelper.setUrlDrawable(avatar, objects.get(position).getAvatarUrl(),R.drawable.wait);
		message.setText(objects.get(position).getMessage());

		// The listener is rebound on every call so it resends the message now at this position.
		sendResult.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (objects.get(position) != null) {
					delegate.onClickReSendMessage(objects.get(position));
				}
			}
		});

		// Own messages are mirrored: the bubble goes left of the avatar and the avatar goes to the
		// right edge.
		if (objects.get(position).getFromUserId()
				.equals(MainActivity.currentUser.getUserId())) {
			message.setTextColor(Color.WHITE);

			RelativeLayout.LayoutParams lptvMessage = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lptvMessage.addRule(RelativeLayout.LEFT_OF, avatar.getId());
			// A message that follows one from the same sender gets the "_90" bubble, half the
			// vertical margins and a small right inset; the first of a run gets the full bubble
			// and margins. Position 0 always counts as the first of a run.
			if (position != 0) {
				if (objects.get(position)
						.getFromUserId()
						.equals(objects.get(position - 1)
								.getFromUserId())) {
					message.setBackgroundResource(R.drawable.chat_right_90);
					lptvMessage.topMargin = width / 80;
					lptvMessage.bottomMargin = width / 80;
					lptvMessage.rightMargin = width / 40;
				} else {
					message.setBackgroundResource(R.drawable.chat_right_100);
					lptvMessage.topMargin = width / 40;
					lptvMessage.bottomMargin = width / 40;
					lptvMessage.rightMargin = 0;
				}

			} else {
				message.setBackgroundResource(R.drawable.chat_right_100);
				lptvMessage.topMargin = width / 40;
				lptvMessage.bottomMargin = width / 40;
				lptvMessage.rightMargin = 0;
			}
			message.setLayoutParams(lptvMessage);

			// Send state: 1 draws the bubble fully opaque; 0 dims it to alpha 100; 2 dims it and
			// shows the "!" badge that triggers a resend. Any other value is drawn like 1.
			if (objects.get(position).getSendSuccess() == 1) {
				message.getBackground().setAlpha(255);
				sendResult.setVisibility(View.GONE);
			} else if (objects.get(position).getSendSuccess() == 0) {
				message.getBackground().setAlpha(100);
				sendResult.setVisibility(View.GONE);
			} else if (objects.get(position).getSendSuccess() == 2) {
				message.getBackground().setAlpha(100);
				sendResult.setText("!");
				sendResult.setVisibility(View.VISIBLE);
			} else {
				message.getBackground().setAlpha(255);
				sendResult.setVisibility(View.GONE);
			}

			// The avatar is re-anchored on every bind because the row may have last shown a
			// message from the other side.
			RelativeLayout.LayoutParams lp_avatar = new RelativeLayout.LayoutParams(
					width_avatar, width_avatar);
			lp_avatar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			avatar.setLayoutParams(lp_avatar);
			if (position != 0) {
				if (objects.get(position).getFromUserId()
						.equals(objects.get(position - 1).getFromUserId())) {
					// INVISIBLE rather than GONE keeps the avatar's space, so the bubbles in a run
					// stay aligned.
					avatar.setVisibility(View.INVISIBLE);
				} else {
					avatar.setVisibility(View.VISIBLE);
				}
			} else {
				avatar.setVisibility(View.VISIBLE);
			}

		} else {
			// Other users' messages never show the resend badge, which clears one left visible on
			// a recycled row.
			sendResult.setVisibility(View.GONE);
			message.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams lptvMessage = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lptvMessage.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
			if (position != 0) {
				if (objects.get(position)
						.getFromUserId()
						.equals(objects.get(position - 1)
								.getFromUserId())) {
					message.setBackgroundResource(R.drawable.chat_left_90);
					lptvMessage.topMargin = width / 80;
					lptvMessage.bottomMargin = width / 80;
					lptvMessage.leftMargin = width / 40;
				} else {
					message.setBackgroundResource(R.drawable.chat_left_100);
					lptvMessage.topMargin = width / 40;
					lptvMessage.bottomMargin = width / 40;
					lptvMessage.leftMargin = 0;
				}
			} else {
				message.setBackgroundResource(R.drawable.chat_left_100);
				lptvMessage.topMargin = width / 40;
				lptvMessage.bottomMargin = width / 40;
				lptvMessage.leftMargin = 0;
			}
			message.setLayoutParams(lptvMessage);

			RelativeLayout.LayoutParams lp_avatar = new RelativeLayout.LayoutParams(
					width_avatar, width_avatar);
			// The avatar is anchored to the left edge, and the bubble sits to its right.
			lp_avatar.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			avatar.setLayoutParams(lp_avatar);
			if (position != 0) {
				if (objects.get(position).getFromUserId()
						.equals(objects.get(position - 1).getFromUserId())) {
					avatar.setVisibility(View.INVISIBLE);
				} else {
					avatar.setVisibility(View.VISIBLE);
				}
			} else {
				avatar.setVisibility(View.VISIBLE);
			}
		}

		return convertView;

	}

}
