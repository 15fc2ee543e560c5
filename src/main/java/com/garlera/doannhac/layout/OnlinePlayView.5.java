package com.garlera.doannhac.layout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.garlera.doannhac.data.AnswerOnline;
import com.garlera.doannhac.data.MatchQuestion;
import com.pkmmte.circularimageview.CircularImageView;
import com.minotro.musicquizen.R;

/**
 * Fragment whose answer views and sizes are static fields, so every instance shares them and they
 * must be set before any positioning call.
 */
public class OnlinePlayView extends Fragment implements View.OnClickListener {

	/**
	 * Must be set before setCorrectPositionAnswer runs; its question type picks which layout
	 * branch places the avatars.
	 */
	public static MatchQuestion current_match_question;

	static RelativeLayout bgr_row_answer1;
	static RelativeLayout bgr_row_answer2;
	private static int spacing, height_bgr_answer, width, width_btn_answer,
			width_avatar;
	private static CircularImageView avatar_answer1, avatar_answer2,
			avatar_answer3, avatar_answer4;
	public static TextView time_answer1, time_answer2, time_answer3,
			time_answer4;

	/**
	 * Places one player's avatar and answer-time label for the current question. i is the player's
	 * slot, 0..3; each slot moves one avatar width to the right. Expects getIndexAnswer() in 1..4,
	 * otherwise both views stay null and the calls below throw.
	 */
	private static void setCorrectPositionAnswer(AnswerOnline answer, int i) {

		CircularImageView avatar_answer = null;
		TextView txt_time_answer = null;
		if (answer.getIndexAnswer() == 1) {
			avatar_answer = avatar_answer1;
			txt_time_answer = time_answer1;
		}
		if (answer.getIndexAnswer() == 2) {
			avatar_answer = avatar_answer2;
			txt_time_answer = time_answer2;
		}
		if (answer.getIndexAnswer() == 3) {
			avatar_answer = avatar_answer3;
			txt_time_answer = time_answer3;
		}
		if (answer.getIndexAnswer() == 4) {
			avatar_answer = avatar_answer4;
			txt_time_answer = time_answer4;
		}

		avatar_answer.setVisibility(View.VISIBLE);
		txt_time_answer.setVisibility(View.VISIBLE);
		avatar_answer.setTag(answer.getUserId());

		// Avatar side is 2*width_avatar/5. The label is one eighth narrower and centred by half
		// that eighth. With width_avatar = 200: avatar 80 px, label 70x32 px, label inset 5 px.
		// Slot offsets are then 0, 80, 160 and 240.
		if (current_match_question.getQuestionType() != 0
				&& current_match_question.getQuestionType() != 1
				&& current_match_question.getQuestionType() != 2) {
			// Types 3 and 4 put avatars in one row under R.id.mid with no top margin. The label is
			// anchored ABOVE the avatar's id, so the avatar needs an id in this same
			// RelativeLayout.
			if (current_match_question.getQuestionType() == 3) {
				RelativeLayout.LayoutParams lp;
				lp = new RelativeLayout.LayoutParams((2 * width_avatar) / 5,
						(2 * width_avatar) / 5);

				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.addRule(RelativeLayout.BELOW, R.id.mid);
				lp.leftMargin = i * (2 * width_avatar) / 5;
				avatar_answer.setLayoutParams(lp);

				RelativeLayout.LayoutParams lp2;
				lp2 = new RelativeLayout.LayoutParams((2 * width_avatar) / 5
						- ((2 * width_avatar) / 5) / 8,
						(4 * width_avatar) / 5 / 5);
				lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp2.addRule(RelativeLayout.ABOVE, avatar_answer.getId());
				lp2.leftMargin = i * (2 * width_avatar) / 5 + ((2 * width_avatar)
						/ 5 / 8) / 2;
				txt_time_answer.setLayoutParams(lp2);
			} else if (current_match_question.getQuestionType() == 4) {
				RelativeLayout.LayoutParams lp;
				lp = new RelativeLayout.LayoutParams((2 * width_avatar) / 5,
						(2 * width_avatar) / 5);

				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.addRule(RelativeLayout.BELOW, R.id.mid);
				lp.leftMargin = i * (2 * width_avatar) / 5;
				avatar_answer.setLayoutParams(lp);

				RelativeLayout.LayoutParams lp2;
				lp2 = new RelativeLayout.LayoutParams((2 * width_avatar) / 5
						- ((2 * width_avatar) / 5) / 8,
						(4 * width_avatar) / 5 / 5);
				lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp2.addRule(RelativeLayout.ABOVE, avatar_answer.getId());
				lp2.leftMargin = i * (2 * width_avatar) / 5 + ((2 * width_avatar)
						/ 5 / 8) / 2;
				txt_time_answer.setLayoutParams(lp2);
			} else if (current_match_question.getQuestionType() == 5) {
				// Type 5 lays answers out two per row: answer/2 is the row and answer%2 the
				// column.
				int index_answer = answer.getAnswer();
				// getHeight() is 0 until these rows have been laid out, so this offset is only
				// right after layout.
				int height_row1 = bgr_row_answer1.getHeight();
				int height_row2 = bgr_row_answer2.getHeight();

				RelativeLayout.LayoutParams lp1;
				lp1 = new RelativeLayout.LayoutParams((2 * width_avatar) / 5,
						(2 * width_avatar) / 5);
				lp1.addRule(RelativeLayout.BELOW, R.id.mid);

				int topmargin = index_answer
						/ 2
						* height_bgr_answer
						+ (index_answer / 2 + 1) * width / 20
						- ((2 * width_avatar) / 5) / 4 + height_row1 + height_row2;
				// With width = 720 and width_btn_answer = 600, column 0 starts at 30 and column 1
				// at 30 + 60 + 300 = 390.
				int leftmargin = ((width - width_btn_answer) / 4)
						+ (index_answer % 2) * ((width - width_btn_answer) / 2)
						+ (index_answer % 2) * (width_btn_answer / 2);

				RelativeLayout.LayoutParams lp2;
				lp2 = new RelativeLayout.LayoutParams((2 * width_avatar) / 5
						- ((2 * width_avatar) / 5) / 8,
						(4 * width_avatar) / 5 / 5);
				lp2.addRule(RelativeLayout.BELOW, R.id.mid);
				// The label's top sits one label height above the avatar, so it rests on top of
				// it.
				int topmargin2 = topmargin - (4 * width_avatar) / 5 / 5;
				int leftmargin2 = ((width - width_btn_answer) / 4)
						+ (index_answer % 2) * ((width - width_btn_answer) / 2)
						+ (index_answer % 2) * (width_btn_answer / 2);

				// An i outside 0..3 leaves both params without margins or ALIGN_PARENT_LEFT.
				if (i == 0) {
					lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp1.topMargin = topmargin;
					lp1.leftMargin = leftmargin;

					lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp2.topMargin = topmargin2;
					lp2.leftMargin = ((2 * width_avatar) / 5 / 8) / 2
							+ leftmargin2;
				} else if (i == 1) {
					lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp1.topMargin = topmargin;
					lp1.leftMargin = (2 * width_avatar) / 5 + leftmargin;

					lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp2.topMargin = topmargin2;
					lp2.leftMargin = (2 * width_avatar) / 5 + leftmargin2
							+ ((2 * width_avatar) / 5 / 8) / 2;
				} else if (i == 2) {
					lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp1.topMargin = topmargin;
					lp1.leftMargin = (4 * width_avatar) / 5 + leftmargin;

					lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp2.topMargin = topmargin2;
					lp2.leftMargin = (4 * width_avatar) / 5 + leftmargin2
							+ ((2 * width_avatar) / 5 / 8) / 2;
				} else if (i == 3) {
					lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp1.topMargin = topmargin;
					lp1.leftMargin = (6 * width_avatar) / 5 + leftmargin;

					lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp2.topMargin = topmargin2;
					lp2.leftMargin = (6 * width_avatar) / 5 + leftmargin2
							+ ((2 * width_avatar) / 5 / 8) / 2;
				}
				avatar_answer.setLayoutParams(lp1);
				txt_time_answer.setLayoutParams(lp2);
			} else if (current_match_question.getQuestionType() == 6) {
				// Type 6 answers are images half a button wide, with height two thirds of their
				// width. With width_btn_answer = 600 and width = 720 the images are 300x200 with
				// spacing 30. The column stride is 360 and the row stride is 260.
				int width_image = width_btn_answer / 2;
				int height_image = width_image * 2 / 3;
				int spacing_image = ((width - width_btn_answer) / 4);

				RelativeLayout.LayoutParams lp1;
				lp1 = new RelativeLayout.LayoutParams((2 * width_avatar) / 5,
						(2 * width_avatar) / 5);
				lp1.addRule(RelativeLayout.BELOW, R.id.mid);

				// The subtracted term is negative when spacing_image*2 exceeds width/20. For the
				// numbers above, row 0 gets top 0 - (36 - 60)/2 = 12.
				int topmargin = answer.getAnswer()
						/ 2
						* (height_image + spacing_image * 2)
						- ((width / 20 - spacing_image * 2)) / 2;
				int leftmargin = answer.getAnswer()
						% 2
						* (width_image + spacing_image * 2)
						+ spacing_image;

				RelativeLayout.LayoutParams lp2;
				lp2 = new RelativeLayout.LayoutParams((2 * width_avatar) / 5
						- ((2 * width_avatar) / 5) / 8,
						(4 * width_avatar) / 5 / 5);
				lp2.addRule(RelativeLayout.BELOW, R.id.mid);
				int topmargin2 = answer.getAnswer()
						/ 2
						* (height_image + spacing_image * 2)
						- ((width / 20 - spacing_image * 2)) / 2
						- (4 * width_avatar) / 5 / 5;
				int leftmargin2 = answer.getAnswer()
						% 2
						* (width_image + spacing_image * 2)
						+ spacing_image;

				if (i == 0) {
					lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp1.topMargin = topmargin;
					lp1.leftMargin = leftmargin;

					lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp2.topMargin = topmargin2;
					lp2.leftMargin = ((2 * width_avatar) / 5 / 8) / 2
							+ leftmargin2;
				} else if (i == 1) {
					lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp1.topMargin = topmargin;
					lp1.leftMargin = (2 * width_avatar) / 5 + leftmargin;

					lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp2.topMargin = topmargin2;
					lp2.leftMargin = (2 * width_avatar) / 5 + leftmargin2
							+ ((2 * width_avatar) / 5 / 8) / 2;
				} else if (i == 2) {
					lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp1.topMargin = topmargin;
					lp1.leftMargin = (4 * width_avatar) / 5 + leftmargin;

					lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp2.topMargin = topmargin2;
					lp2.leftMargin = (4 * width_avatar) / 5 + leftmargin2
							+ ((2 * width_avatar) / 5 / 8) / 2;
				} else if (i == 3) {
					lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp1.topMargin = topmargin;
					lp1.leftMargin = (6 * width_avatar) / 5 + leftmargin;

					lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp2.topMargin = topmargin2;
					lp2.leftMargin = (6 * width_avatar) / 5 + leftmargin2
							+ ((2 * width_avatar) / 5 / 8) / 2;
				}
				avatar_answer.setLayoutParams(lp1);
				txt_time_answer.setLayoutParams(lp2);
			}
		} else {
			// Question types 0-2: avatars sit beside the answer rows
			RelativeLayout.LayoutParams lp1;
			lp1 = new RelativeLayout.LayoutParams((2 * width_avatar) / 5,
					(2 * width_avatar) / 5);
			lp1.addRule(RelativeLayout.BELOW, R.id.mid);

			// Rows are height_bgr_answer plus two thirds of spacing apart. With height 100,
			// spacing 30, width 720 and answer 2: 2*(100+20) + (36-20)/2 = 248, and the label top
			// is 248 - 32 = 216.
			int topmargin = answer.getAnswer()
					* (height_bgr_answer + (2 * spacing) / 3)
					+ (width / 20 - (2 * spacing) / 3) / 2;

			RelativeLayout.LayoutParams lp2;
			lp2 = new RelativeLayout.LayoutParams((2 * width_avatar) / 5
					- ((2 * width_avatar) / 5) / 8,
					(4 * width_avatar) / 5 / 5);
			lp2.addRule(RelativeLayout.BELOW, R.id.mid);
			int topmargin2 = answer.getAnswer()
					* (height_bgr_answer + (2 * spacing) / 3)
					+ (width / 20 - (2 * spacing) / 3) / 2
					- (4 * width_avatar) / 5 / 5;

			if (i == 0) {
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp1.topMargin = topmargin;
				lp1.leftMargin = width / 8 / 2;

				lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp2.topMargin = topmargin2;
				lp2.leftMargin = width / 8 / 2
						+ ((2 * width_avatar) / 5 / 8) / 2;
			} else if (i == 1) {
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp1.topMargin = topmargin;
				lp1.leftMargin = width / 8 / 2 + (2 * width_avatar) / 5;

				lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp2.topMargin = topmargin2;
				lp2.leftMargin = width / 8 / 2 + (2 * width_avatar) / 5
						+ ((2 * width_avatar) / 5 / 8) / 2;
			} else if (i == 2) {
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp1.topMargin = topmargin;
				lp1.leftMargin = width / 8 / 2 + (4 * width_avatar) / 5;

				lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp2.topMargin = topmargin2;
				lp2.leftMargin = width / 8 / 2 + (4 * width_avatar) / 5
						+ ((2 * width_avatar) / 5 / 8) / 2;
			} else if (i == 3) {
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp1.topMargin = topmargin;
				lp1.leftMargin = width / 8 / 2 + (6 * width_avatar) / 5;

				lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp2.topMargin = topmargin2;
				lp2.leftMargin = width / 8 / 2 + (6 * width_avatar) / 5
						+ ((2 * width_avatar) / 5 / 8) / 2;
			}
			avatar_answer.setLayoutParams(lp1);
			txt_time_answer.setLayoutParams(lp2);
		}

		// R.drawable.wait shows until the avatar image from the URL has loaded.
		UrlImageViewHelper.setUrlDrawable(avatar_answer, answer.getAvatarUrl(),
				R.drawable.wait);

		// One decimal place, so 3.46 shows as "3.5s". String.format uses the default locale, so
		// the decimal mark may be a comma.
		txt_time_answer.setText(String.format("%.01f",
				answer.getTimeAnswer())
				+ "s");
	}
}
