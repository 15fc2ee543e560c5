/*
 * Renders one list row per quiz song, showing the song and artist, a store link button, up to four
 * player avatars and, under each avatar, that player's result for the song. getView builds and
 * sizes the row's child views from the single width given to the constructor, or takes them back
 * by child index from a recycled row, then binds the item at that position. Each call also records
 * the row and its four avatars as weak references in two static lists shared by every instance.
 * clearWeakReferenceAdapterDetailResult empties and nulls those lists, and getView recreates them
 * when they are null.
 */
package com.garlera.doannhac.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.DetailResult;
import com.garlera.doannhac.utils.Utils;
import com.pkmmte.circularimageview.CircularImageView;
import com.minotro.musicquizen.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AdapterDetailResult extends ArrayAdapter<DetailResult> {
	/**
	 * Same list handed to the superclass; getView reads every item by position from it, and the
	 * click listener reads it again when a click happens.
	 */
	public ArrayList<DetailResult> mObjects = null;
	private Context mContext;
	/**
	 * Row width in pixels; every size, margin and text size below is a fraction of it.
	 */
	private int width;
	/**
	 * Static, so these lists are shared by all instances and persist across screens until the
	 * static clear method runs.
	 */
	private static ArrayList<WeakReference<CircularImageView>> arr_wrcircularimageview = new ArrayList<WeakReference<CircularImageView>>();
	private static ArrayList<WeakReference<RelativeLayout>> arr_wrrow = new ArrayList<WeakReference<RelativeLayout>>();

	/**
	 * The final width parameter is stored once, so all rows of one adapter share the same
	 * geometry.
	 */
	public AdapterDetailResult(Context context, int textViewResourceId,
			ArrayList<DetailResult> objects, final int w) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.mObjects = objects;
		this.width = w;

	}

	/**
	 * Layout values are applied only when a row is inflated, because a recycled row comes from
	 * this same adapter and keeps the values it already has.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout row = (RelativeLayout) convertView;
		// Example with width 720: avatars are 102 px square and answer buttons 80 px square.
		int width_avatar = width / 7;
		int width_answer = width / 9;

		// The static clear method sets both lists to null, so they are recreated here before the
		// adds below.
		if (arr_wrcircularimageview == null) {
			arr_wrcircularimageview = new ArrayList<WeakReference<CircularImageView>>();
		}
		if (arr_wrrow == null) {
			arr_wrrow = new ArrayList<WeakReference<RelativeLayout>>();
		}
		TextView tvSongName;
		TextView tvArtistName;
		Button linkAmazone;
		CircularImageView avatar1;
		CircularImageView avatar2;
		CircularImageView avatar3;
		CircularImageView avatar4;
		Button answer1;
		Button answer2;
		Button answer3;
		Button answer4;
		if (convertView == null) {
			row = (RelativeLayout) LayoutInflater.from(mContext).inflate(
					R.layout.detail_result_view, null);
			// The row is forced to the full adapter width, while its height wraps its content.
			AbsListView.LayoutParams lpRow = new AbsListView.LayoutParams(
					width, AbsListView.LayoutParams.WRAP_CONTENT);
			row.setLayoutParams(lpRow);
			convertView = row;
			// A reference is added on every call, for new rows and recycled rows alike, so the
			// lists gain one row entry and four avatar entries per call.
			WeakReference<RelativeLayout> wrRlrow = new WeakReference<RelativeLayout>(
					row);
			if (row != null) {
				arr_wrrow.add(wrRlrow);
			}

			tvSongName = (TextView) row
					.findViewById(R.id.song_name_detail_result);
			tvArtistName = (TextView) row
					.findViewById(R.id.artist_name_detail_result);
			linkAmazone = (Button) row
					.findViewById(R.id.link_amazone_detail_result);
			avatar1 = (CircularImageView) row
					.findViewById(R.id.avata_user1_detail_result);
			WeakReference<CircularImageView> wrAvatar1 = new WeakReference<CircularImageView>(
					avatar1);
			if (wrAvatar1 != null) {
				arr_wrcircularimageview.add(wrAvatar1);
			}
			avatar2 = (CircularImageView) row
					.findViewById(R.id.avata_user2_detail_result);
			WeakReference<CircularImageView> wrAvatar2 = new WeakReference<CircularImageView>(
					avatar2);
			if (wrAvatar2 != null) {
				arr_wrcircularimageview.add(wrAvatar2);
			}
			avatar3 = (CircularImageView) row
					.findViewById(R.id.avata_user3_detail_result);
			WeakReference<CircularImageView> wrAvatar3 = new WeakReference<CircularImageView>(
					avatar3);
			if (wrAvatar3 != null) {
				arr_wrcircularimageview.add(wrAvatar3);
			}
			avatar4 = (CircularImageView) row
					.findViewById(R.id.avata_user4_detail_result);
			WeakReference<CircularImageView> wrAvatar4 = new WeakReference<CircularImageView>(
					avatar4);
			if (wrAvatar4 != null) {
				arr_wrcircularimageview.add(wrAvatar4);
			}
			answer1 = (Button) row
					.findViewById(R.id.answer1_detail_result);
			answer2 = (Button) row
					.findViewById(R.id.answer2_detail_result);
			answer3 = (Button) row
					.findViewById(R.id.answer3_detail_result);
			answer4 = (Button) row
					.findViewById(R.id.answer4_detail_result);

			// layout params of each view object
			RelativeLayout.LayoutParams lp_tvSongName;
			RelativeLayout.LayoutParams lp_tvArtistName;
			RelativeLayout.LayoutParams lp_imgAmazone;
			RelativeLayout.LayoutParams lp_avatar1;
			RelativeLayout.LayoutParams lp_avatar2;
			RelativeLayout.LayoutParams lp_avatar3;
			RelativeLayout.LayoutParams lp_avatar4;
			RelativeLayout.LayoutParams lp_answer1;
			RelativeLayout.LayoutParams lp_answer2;
			RelativeLayout.LayoutParams lp_answer3;
			RelativeLayout.LayoutParams lp_answer4;

			// set text when scale to other resolution
			tvSongName.setTextSize(Utils.pixelsToSp(mContext, width / 21));

			// set width, height
			tvSongName.setEllipsize(TextUtils.TruncateAt.END);
			tvSongName.setTypeface(null, Typeface.BOLD);
			tvSongName.setGravity(Gravity.BOTTOM);
			tvSongName.setLines(1);
			tvSongName.setTextColor(Color.rgb(227, 227, 227));
			// When the country code matches neither branch, maxwidth stays 0.
			int maxwidth = 0;

			if (Constants.countrycode == "vn") {
				// With width 720 this is 720 - 144 = 576 px. The "gb" branch also subtracts the
				// 102 px store button, giving 474 px, so the text plus the button fills the same
				// 576 px.
				maxwidth = width - width * 4 / 20;
			} else if (Constants.countrycode == "gb") {
				maxwidth = width - width * 4 / 20 - width / 7;

			}
			// The text height is width/12 (60 px at 720). The artist line uses the same size and
			// sits directly below it.
			lp_tvSongName = new RelativeLayout.LayoutParams(maxwidth, width / 12);
			// This is half of the spare horizontal space left after four avatars. At width 720,
			// (720 - 408) / 10 = 31 px, and the same value is used as the left inset for the
			// artist text and the first avatar.
			lp_tvSongName.leftMargin = (width - width_avatar * 4) / 10;
			lp_tvSongName.topMargin = width / 50;
			tvSongName.setLayoutParams(lp_tvSongName);

			// set text when scale to other resolution
			tvArtistName
					.setTextSize(Utils.pixelsToSp(mContext, width / 24));

			// set width, height
			tvArtistName.setEllipsize(TextUtils.TruncateAt.END);
			tvArtistName.setGravity(Gravity.TOP);
			tvArtistName.setLines(1);
			tvArtistName.setTextColor(Color.rgb(163, 161, 162));
			lp_tvArtistName = new RelativeLayout.LayoutParams(maxwidth, width / 12);
			// RelativeLayout rules refer to sibling ids, so these rules depend on the ids declared
			// in detail_result_view.
			lp_tvArtistName.addRule(RelativeLayout.BELOW, tvSongName.getId());
			lp_tvArtistName.leftMargin = (width - width_avatar * 4) / 10;
			tvArtistName.setLayoutParams(lp_tvArtistName);

			// set resource
			linkAmazone.setBackgroundResource(R.drawable.selected_amazon_btn);

			// set width, height
			lp_imgAmazone = new RelativeLayout.LayoutParams(width / 7,
					width / 7);
			// The store button is a square of width/7 to the right of the song title, aligned to
			// the same top margin.
			lp_imgAmazone.addRule(RelativeLayout.RIGHT_OF, tvSongName.getId());
			lp_imgAmazone.topMargin = width / 50;
			linkAmazone.setLayoutParams(lp_imgAmazone);

			// set width, height
			lp_avatar1 = new RelativeLayout.LayoutParams(width_avatar,
					width_avatar);
			// All four avatars sit below the store button, so the avatar row starts under the
			// taller of the title and the button columns.
			lp_avatar1.addRule(RelativeLayout.BELOW, linkAmazone.getId());
			lp_avatar1.leftMargin = (width - width_avatar * 4) / 10;
			avatar1.setLayoutParams(lp_avatar1);

			lp_avatar2 = new RelativeLayout.LayoutParams(width_avatar,
					width_avatar);
			lp_avatar2.addRule(RelativeLayout.BELOW, linkAmazone.getId());
			lp_avatar2.addRule(RelativeLayout.RIGHT_OF, avatar1.getId());
			// Gaps between avatars are twice the outer inset. At 720: 31 + 4×102 + 3×62 = 625 px,
			// which leaves 95 px on the right.
			lp_avatar2.leftMargin = (width - width_avatar * 4) / 5;
			avatar2.setLayoutParams(lp_avatar2);

			lp_avatar3 = new RelativeLayout.LayoutParams(width_avatar,
					width_avatar);
			lp_avatar3.addRule(RelativeLayout.BELOW, linkAmazone.getId());
			lp_avatar3.addRule(RelativeLayout.RIGHT_OF, avatar2.getId());
			lp_avatar3.leftMargin = (width - width_avatar * 4) / 5;
			avatar3.setLayoutParams(lp_avatar3);

			lp_avatar4 = new RelativeLayout.LayoutParams(width_avatar,
					width_avatar);
			lp_avatar4.addRule(RelativeLayout.BELOW, linkAmazone.getId());
			lp_avatar4.addRule(RelativeLayout.RIGHT_OF, avatar3.getId());
			lp_avatar4.leftMargin = (width - width_avatar * 4) / 5;
			avatar4.setLayoutParams(lp_avatar4);

			lp_answer1 = new RelativeLayout.LayoutParams(width_answer,
					width_answer);
			lp_answer1.addRule(RelativeLayout.BELOW, avatar1.getId());
			lp_answer1.bottomMargin = width / 50;
			// This centres the smaller button under avatar1. At 720: 31 + (102 - 80) / 2 = 42 px
			// from the left edge.
			lp_answer1.leftMargin = (width - width_avatar * 4) / 10
					+ (width_avatar - width_answer) / 2;
			answer1.setLayoutParams(lp_answer1);
			answer1.setTextSize(Utils.pixelsToSp(mContext, width / 26));
			answer1.setTextColor(Color.rgb(255, 204, 1));
			answer1.setGravity(Gravity.CENTER);
			answer1.setLines(1);
			answer1.setPadding(0, 0, 0, 0);
			answer1.setTypeface(null, Typeface.BOLD);

			lp_answer2 = new RelativeLayout.LayoutParams(width_answer,
					width_answer);
			lp_answer2.addRule(RelativeLayout.BELOW, avatar1.getId());
			// Placed right of avatar1 with a gap plus the centring offset. At 720: 133 + 62 + 11 =
			// 206 px, which is avatar2's left edge (195) plus 11, so it sits centred under
			// avatar2.
			lp_answer2.leftMargin = (width - width_avatar * 4) / 5
					+ (width_avatar - width_answer) / 2;
			lp_answer2.bottomMargin = width / 50;
			lp_answer2.addRule(RelativeLayout.RIGHT_OF, avatar1.getId());
			answer2.setLayoutParams(lp_answer2);
			answer2.setTextSize(Utils.pixelsToSp(mContext, width / 26));
			answer2.setTextColor(Color.rgb(255, 204, 1));
			answer2.setGravity(Gravity.CENTER);
			answer2.setLines(1);
			answer2.setPadding(0, 0, 0, 0);
			answer2.setTypeface(null, Typeface.BOLD);

			lp_answer3 = new RelativeLayout.LayoutParams(width_answer,
					width_answer);
			lp_answer3.addRule(RelativeLayout.BELOW, avatar1.getId());
			lp_answer3.leftMargin = (width - width_avatar * 4) / 5
					+ (width_avatar - width_answer) / 2;
			lp_answer3.bottomMargin = width / 50;
			lp_answer3.addRule(RelativeLayout.RIGHT_OF, avatar2.getId());
			answer3.setLayoutParams(lp_answer3);
			answer3.setTextSize(Utils.pixelsToSp(mContext, width / 26));
			answer3.setTextColor(Color.rgb(255, 204, 1));
			answer3.setPadding(0, 0, 0, 0);
			answer3.setGravity(Gravity.CENTER);
			answer3.setLines(1);
			answer3.setTypeface(null, Typeface.BOLD);

			lp_answer4 = new RelativeLayout.LayoutParams(width_answer,
					width_answer);
			lp_answer4.addRule(RelativeLayout.BELOW, avatar1.getId());
			lp_answer4.leftMargin = (width - width_avatar * 4) / 5
					+ (width_avatar - width_answer) / 2;
			lp_answer4.bottomMargin = width / 50;
			lp_answer4.addRule(RelativeLayout.RIGHT_OF, avatar3.getId());
			answer4.setLayoutParams(lp_answer4);
			answer4.setTextSize(Utils.pixelsToSp(mContext, width / 26));
			answer4.setPadding(0, 0, 0, 0);
			answer4.setTextColor(Color.rgb(255, 204, 1));
			answer4.setGravity(Gravity.CENTER);
			answer4.setLines(1);
			answer4.setTypeface(null, Typeface.BOLD);
		} else
		// reuse the child views of the recycled row
		{
			// A recycled row goes straight to child lookup because its sizes and styles were set
			// when it was inflated.
			WeakReference<RelativeLayout> wrRlrow = new WeakReference<RelativeLayout>(
					row);
			if (row != null) {
				arr_wrrow.add(wrRlrow);
			}
			// These indexes assume the inflated layout lists its children in this order: title,
			// artist, store button, four avatars, four answers. Reordering the XML would break
			// these casts.
			tvSongName = (TextView) row.getChildAt(0);

			tvArtistName = (TextView) row.getChildAt(1);

			linkAmazone = (Button) row.getChildAt(2);

			avatar1 = (CircularImageView) row.getChildAt(3);
			WeakReference<CircularImageView> wrAvatar1 = new WeakReference<CircularImageView>(
					avatar1);
			if (wrAvatar1 != null) {
				arr_wrcircularimageview.add(wrAvatar1);
			}
			avatar2 = (CircularImageView) row.getChildAt(4);
			WeakReference<CircularImageView> wrAvatar2 = new WeakReference<CircularImageView>(
					avatar2);
			if (wrAvatar2 != null) {
				arr_wrcircularimageview.add(wrAvatar2);
			}
			avatar3 = (CircularImageView) row.getChildAt(5);
			WeakReference<CircularImageView> wrAvatar3 = new WeakReference<CircularImageView>(
					avatar3);
			if (wrAvatar3 != null) {
				arr_wrcircularimageview.add(wrAvatar3);
			}
			avatar4 = (CircularImageView) row.getChildAt(6);
			WeakReference<CircularImageView> wrAvatar4 = new WeakReference<CircularImageView>(
					avatar4);
			if (wrAvatar4 != null) {
				arr_wrcircularimageview.add(wrAvatar4);
			}
			answer1 = (Button) row.getChildAt(7);

			answer2 = (Button) row.getChildAt(8);

			answer3 = (Button) row.getChildAt(9);

			answer4 = (Button) row.getChildAt(10);

		}

		// Avatars and answers are hidden first. Rows whose player-answer list is null get no
		// further binding, so a recycled view keeps its last song and artist text.
		avatar1.setVisibility(View.INVISIBLE);
		avatar2.setVisibility(View.INVISIBLE);
		avatar3.setVisibility(View.INVISIBLE);
		avatar4.setVisibility(View.INVISIBLE);
		answer1.setVisibility(View.INVISIBLE);
		answer2.setVisibility(View.INVISIBLE);
		answer3.setVisibility(View.INVISIBLE);
		answer4.setVisibility(View.INVISIBLE);
		// mObjects.get(position) is looked up again for each access instead of being held in a
		// local.
		if (mObjects.get(position).getArrPlayerAnswer() != null) {
			// set song info and the answer of each user
			if (mObjects.get(position).getSongName() != null) {
				tvSongName.setText(mObjects.get(position)
						.getSongName());
			}
			if (mObjects.get(position).getArtistName() != null) {
				tvArtistName.setText(mObjects.get(position)
						.getArtistName());
			}

			// The store button is hidden for the "vn" country code. Nothing in this method makes
			// it visible again.
			if (Constants.countrycode == "vn") {
				linkAmazone.setVisibility(View.INVISIBLE);

			}
			// The listener captures position and reads the link only when clicked. A failure, for
			// example no activity able to handle the URI or a null link, is caught and only
			// printed.
			linkAmazone
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(mObjects.get(position)
										.getLinkAmazone()));
								mContext.startActivity(intent);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			// Slot i shows the i-th avatar URL. UrlImageViewHelper shows the wait drawable until
			// the image loads.
			for (int i = 0; i < mObjects.get(position).getUrlAllUser().size(); i++) {
				CircularImageView avatar_user;
				avatar_user = null;
				if (i == 0) {
					avatar1.setVisibility(View.VISIBLE);
					avatar_user = avatar1;

				} else if (i == 1) {
					avatar2.setVisibility(View.VISIBLE);
					avatar_user = avatar2;

				} else if (i == 2) {
					avatar3.setVisibility(View.VISIBLE);
					avatar_user = avatar3;

				} else if (i == 3) {
					avatar4.setVisibility(View.VISIBLE);
					avatar_user = avatar4;

				}
				UrlImageViewHelper.setUrlDrawable(avatar_user, mObjects
						.get(position).getUrlAllUser().get(i),
						R.drawable.wait);

			}
			// Answer slot h belongs to the user at index h in the ID list. It is filled by
			// searching the player-answer list for an entry whose user id string is equal to it.
			for (int h = 0; h < mObjects.get(position).getIDAllUser().size(); h++) {
				String userId = mObjects.get(position).getIDAllUser().get(h)
						.toString();
				Button answer;
				answer = null;
				if (h == 0) {
					answer1.setVisibility(View.VISIBLE);
					answer = answer1;

				} else if (h == 1) {
					answer2.setVisibility(View.VISIBLE);
					answer = answer2;

				} else if (h == 2) {
					answer3.setVisibility(View.VISIBLE);
					answer = answer3;

				} else if (h == 3) {
					answer4.setVisibility(View.VISIBLE);
					answer = answer4;

				}
				// check records whether any answer entry matched this user. The break stops at the
				// first match, so duplicate entries for a user are ignored.
				boolean check = false;
				for (int j = 0; j < mObjects.get(position).getArrPlayerAnswer()
						.size(); j++) {
					if (mObjects.get(position).getArrPlayerAnswer().get(j)
							.getUserId().toString().equals(userId)) {
						check = true;
						if (mObjects.get(position).getArrPlayerAnswer().get(j)
								.getCorrect() != null) {
							if (mObjects.get(position).getArrPlayerAnswer()
									.get(j).getCorrect().equals("True")) {
								// The answer time string must parse as a float, otherwise
								// parseFloat throws. Example: "3.456" is formatted with one
								// decimal as "3.5" and shown as "3.5s"; the separator follows the
								// default locale.
								float time = Float.parseFloat(mObjects
										.get(position).getArrPlayerAnswer()
										.get(j).getAnswerTime());
								String test = String.format("%.01f", time);
								answer.setText(test + "s");
								answer.setBackgroundResource(R.drawable.transparency);

							} else {
								// Any non-null correct value other than exactly "True" counts as
								// wrong and shows false_btn with no text.
								answer.setBackgroundResource(R.drawable.false_btn);
								answer.setText(null);
							}
						} else {
							// The match above already called toString on this user id, so at this
							// point it is non-null.
							if (mObjects.get(position).getArrPlayerAnswer()
									.get(j).getUserId() != null) {
								answer.setBackgroundResource(R.drawable.false_btn);
							} else {
								answer.setBackgroundResource(0);
							}
							answer.setText(null);
						}
						break;
					}
				}
				// A user with no matching answer gets a cleared background and text, overwriting
				// whatever a recycled button showed before.
				if (!check) {
					answer.setBackgroundResource(0);
					answer.setText(null);
				}
			}
		}
		return convertView;
	}

	/**
	 * Clears and nulls both static lists. The views themselves are not touched, and the next
	 * getView call recreates empty lists.
	 */
	public static void clearWeakReferenceAdapterDetailResult() {

		if (arr_wrcircularimageview != null) {
			arr_wrcircularimageview.clear();
			arr_wrcircularimageview = null;
		}
		if (arr_wrrow != null) {
			arr_wrrow.clear();
			arr_wrrow = null;
		}
	}

}
