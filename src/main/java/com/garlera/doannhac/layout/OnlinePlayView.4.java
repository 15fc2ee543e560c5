package com.garlera.doannhac.layout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterPlayerOnline;
import com.garlera.doannhac.data.AnswerOnline;
import com.garlera.doannhac.data.Answers;
import com.garlera.doannhac.data.MatchPlayer;
import com.garlera.doannhac.data.MatchQuestion;
import com.garlera.doannhac.data.PlayerScore;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * All match state lives in static fields, so the static update methods can be called without a
 * fragment reference, and only one play view's state exists at a time.
 */
public class OnlinePlayView extends Fragment implements View.OnClickListener {

	public static AdapterPlayerOnline adapterListPlayers;
	public static ViewGroup view;
	public static MatchQuestion current_match_question;
	private static Context mContext;
	public static Button button_show_chat, button_show_sticker;
	public static Button button_hint;
	private static ImageView smile_face_left, smile_face_right, challenge_disc_left, challenge_disc_right, disc;
	private static ImageView kim;
	public static int room_type;
	private static Avatar avatar_challenger1, avatar_challenger2;
	public static ArrayList<MatchPlayer> arr_match_players = new ArrayList<MatchPlayer>();

	public static ArrayList<PlayerScore> arr_score_of_question = new ArrayList<PlayerScore>();

	private static TextView score_challenger1, score_challenger2;

	public static ImageView true_image;


	public static RelativeLayout main;

	private static RelativeLayout bgr_casset, bgr_top,  bgr_allanswers;
	public static RelativeLayout bgr_bottom;
	static RelativeLayout bgr_answer_image6;

	private RelativeLayout bgr_result;



	@Override
	public void onDestroy() {
		// The static view fields outlive this fragment instance, so their drawables are released
		// here before super.onDestroy().
		Utils.unbindDrawablesAView(button_hint);
		Utils.unbindDrawablesAView(disc);
		Utils.unbindDrawablesAView(kim);
		Utils.unbindDrawablesAView(true_image);
		Utils.unbindDrawablesAView(button_show_chat);
		Utils.unbindDrawablesAView(button_show_sticker);
		Utils.unbindDrawablesAView(challenge_disc_left);
		Utils.unbindDrawablesAView(challenge_disc_right);
		Utils.unbindDrawablesAView(smile_face_left);
		Utils.unbindDrawablesAView(smile_face_right);
		Utils.unbindDrawablesAView(bgr_casset);
		Utils.unbindDrawablesAView(bgr_top);
		Utils.unbindDrawablesAView(bgr_result);
		Utils.unbindDrawablesAView(bgr_allanswers);
		Utils.unbindDrawablesAView(bgr_answer_image6);
		Utils.unbindDrawablesAView(bgr_bottom);
		Utils.unbindDrawablesAView(main);
		Utils.unbindDrawablesAView(view);
		clearWeakReferenceOnlinePlayView();
		super.onDestroy();
	}



	public static void updatePlayerExitMatch(MatchPlayer matchplayer, int position) {
		// Room type 4 uses the two-challenger layout instead of the player list, so a leaving
		// player is greyed out there and not removed.
		if (room_type != 4) {
			for (int i = 0; i < arr_match_players.size(); i++) {
				if (arr_match_players.get(i).getUserId().equals(matchplayer.getUserId())) {
					// Only the first entry with this user id is removed. Breaking right after
					// remove() also avoids skipping the element that shifts into slot i.
					arr_match_players.remove(i);
					break;
				}
			}

			for (int i = 0; i < arr_score_of_question.size(); i++) {
				if (arr_score_of_question.get(i).getUserId().equals(matchplayer.getUserId())) {
					arr_score_of_question.remove(i);
					break;
				}
			}
			// Re-sort before notifying so the adapter draws the remaining players already in point
			// order.
			Collections.sort(arr_match_players, new PointComparator());
			adapterListPlayers.notifyDataSetChanged();
		} else if (room_type == 4) {
			Avatar avatar = null;
			ImageView disc_challenge = null;
			TextView score_challenger = null;

			for (int i = 0; i < MainActivity.Current_Match.getArrMatchPlayers().size(); i++) {
				if (((MatchPlayer) MainActivity.Current_Match.getArrMatchPlayers().get(i)).getUserId().equals(matchplayer.getUserId())) {
					// Slot 0 of the match's player list maps to the left challenger and slot 1 to
					// the right. Any other slot matches but changes nothing.
					if (i == 0) {
						avatar = avatar_challenger1;
						disc_challenge = challenge_disc_left;
						score_challenger = score_challenger1;
					} else if (i == 1) {
						avatar = avatar_challenger2;
						disc_challenge = challenge_disc_right;
						score_challenger = score_challenger2;
					}

					if(avatar != null)
						avatar.setAlpha(0.5f);
					if(disc_challenge != null)
						disc_challenge.clearAnimation();
					if(score_challenger != null)
						score_challenger.setText("-\u221E");
					break;
				}
			}

		}
	}

	/**
	 * Batch form of the single-player exit. In room type 4 it does nothing, and
	 * MainActivity.outMatchPlayers is then left as it is.
	 */
	public static void updatePlayerExitMatch(ArrayList<MatchPlayer> arr) {
		if (room_type != 4) {
			// For each departing player, at most one entry is removed from each list.
			for (int j = 0; j < arr.size(); j++)
				for (int i = 0; i < arr_match_players.size(); i++) {
					if (arr_match_players.get(i).getUserId().equals(arr.get(j).getUserId())) {
						arr_match_players.remove(i);
						break;
					}
				}

			for (int j = 0; j < arr.size(); j++)
				for (int i = 0; i < arr_score_of_question.size(); i++) {
					if (arr_score_of_question.get(i).getUserId().equals(arr.get(j).getUserId())) {
						arr_score_of_question.remove(i);
						break;
					}
				}

			Collections.sort(arr_match_players, new PointComparator());
			adapterListPlayers.notifyDataSetChanged();

			// The pending exit list is emptied and dropped only after both lists have been updated
			// and the adapter notified.
			if(MainActivity.outMatchPlayers != null){
				MainActivity.outMatchPlayers.clear();
				MainActivity.outMatchPlayers = null;
			}

		}

	}

	private static ArrayList<Answers> arr_answers_display_fillword = new ArrayList<Answers>();

	private static class TimeAnswerComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			AnswerOnline s1 = (AnswerOnline) lhs;
			AnswerOnline s2 = (AnswerOnline) rhs;

			// Ascending by answer time. Collections.sort is stable, so equal times keep their
			// arrival order.
			return s1.getTimeAnswer() < s2.getTimeAnswer() ? -1 : (s1.getTimeAnswer() > s2.getTimeAnswer() ? 1 : 0);

		}

	}

	private static class PointComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			MatchPlayer s1 = (MatchPlayer) lhs;
			MatchPlayer s2 = (MatchPlayer) rhs;

			// Descending by points, so the leader comes first. Equal points keep their current
			// order.
			return s1.getPointInMatch() > s2.getPointInMatch() ? -1 : (s1.getPointInMatch() < s2.getPointInMatch() ? 1
					: 0);

		}

	}

	static ArrayList<Answers> arr_answers_display = new ArrayList<Answers>();

	private static int number_answer = 0;
	/**
	 * The per-position counters and buckets accumulate across calls. Each bucket stays sorted by
	 * answer time.
	 */
	private static int answer1 = 0, answer2 = 0, answer3 = 0, answer4 = 0;
	private static ArrayList<AnswerOnline> arr_answer1 = new ArrayList<AnswerOnline>();
	private static ArrayList<AnswerOnline> arr_answer2 = new ArrayList<AnswerOnline>();
	private static ArrayList<AnswerOnline> arr_answer3 = new ArrayList<AnswerOnline>();
	private static ArrayList<AnswerOnline> arr_answer4 = new ArrayList<AnswerOnline>();

	public static void updateAnswerMatch(String question_id, String respondentId, String answer, String answer_time) {
		// The tap sound plays for every incoming answer, even when no question is current.
		Utils.playSoundButton(R.raw.button_tab, mContext);
		if (current_match_question == null)
			return;

		if ((current_match_question.getQuestionType() == 0)
				|| (current_match_question.getQuestionType() == 1)
				|| (current_match_question.getQuestionType() == 2)) {

			number_answer++;
			// A stale question id returns here after number_answer has already been incremented,
			// so the counter also counts answers for other questions.
			if (current_match_question.getQuestionid() != Integer.parseInt(question_id))
				return;

			for (int i = 0; i < MainActivity.Current_Match.getArrMatchPlayers().size(); i++) {
				if (((MatchPlayer) MainActivity.Current_Match.getArrMatchPlayers().get(i)).getUserId().equals(respondentId)) {
					String avartar_url = ((MatchPlayer) MainActivity.Current_Match.getArrMatchPlayers().get(i)).getAvatarUrl();

					int index_answer = -1;
					for (int h = 0; h < arr_answers_display.size(); h++) {
						// Integer.parseInt throws NumberFormatException on a non-numeric answer
						// id. An id not found among the displayed answers leaves index_answer at
						// -1, so nothing is recorded and updatePositionAnswer(-1) does nothing.
						if (arr_answers_display.get(h).getIdAnswer() == Integer.parseInt(answer)) {
							index_answer = h;
							break;
						}
					}

					// Bucket N-1 holds the players who picked the answer shown at position N. Only
					// positions 0 to 3 are recorded, and a match beyond the fourth is dropped.
					if (index_answer == 0) {
						answer1++;
						AnswerOnline answerOnline = new AnswerOnline();
						answerOnline.setUserId(respondentId);
						answerOnline.setIndexAnswer(number_answer);
						answerOnline.setAvatarUrl(avartar_url);
						// Float.valueOf throws NumberFormatException if answer_time is not
						// numeric, and the answer is then not added.
						answerOnline.setTimeAnswer(Float.valueOf(answer_time));
						answerOnline.setAnswer(index_answer);
						arr_answer1.add(answerOnline);

					} else if (index_answer == 1) {
						answer2++;
						AnswerOnline answerOnline = new AnswerOnline();
						answerOnline.setUserId(respondentId);
						answerOnline.setIndexAnswer(number_answer);
						answerOnline.setAvatarUrl(avartar_url);
						answerOnline.setTimeAnswer(Float.valueOf(answer_time));
						answerOnline.setAnswer(index_answer);
						arr_answer2.add(answerOnline);
					} else if (index_answer == 2) {
						answer3++;
						AnswerOnline answerOnline = new AnswerOnline();
						answerOnline.setUserId(respondentId);
						answerOnline.setIndexAnswer(number_answer);
						answerOnline.setAvatarUrl(avartar_url);
						answerOnline.setTimeAnswer(Float.valueOf(answer_time));
						answerOnline.setAnswer(index_answer);
						arr_answer3.add(answerOnline);
					} else if (index_answer == 3) {
						answer4++;
						AnswerOnline answerOnline = new AnswerOnline();
						answerOnline.setUserId(respondentId);
						answerOnline.setIndexAnswer(number_answer);
						answerOnline.setAvatarUrl(avartar_url);
						answerOnline.setTimeAnswer(Float.valueOf(answer_time));
						answerOnline.setAnswer(index_answer);
						arr_answer4.add(answerOnline);

					}

					updatePositionAnswer(index_answer);

					break;

				}

			}

		}

		else if (current_match_question.getQuestionType() == 5) {
			// This question type does not check the question id and uses the fill-word answer list
			number_answer++;

			for (int i = 0; i < MainActivity.Current_Match.getArrMatchPlayers().size(); i++) {
				if (((MatchPlayer) MainActivity.Current_Match.getArrMatchPlayers().get(i)).getUserId().equals(respondentId)) {
					String avartar_url = ((MatchPlayer) MainActivity.Current_Match.getArrMatchPlayers().get(i)).getAvatarUrl();

					int index_answer = -1;

					// Answer ids are matched against the fill-word list here rather than
					// arr_answers_display.
					for (int h = 0; h < arr_answers_display_fillword.size(); h++) {
						if (arr_answers_display_fillword.get(h).getIdAnswer() == Integer.parseInt(answer)) {
							index_answer = h;
							break;
						}
					}

					if (index_answer == 0) {
						answer1++;
						AnswerOnline answerOnline = new AnswerOnline();
						answerOnline.setUserId(respondentId);
						answerOnline.setIndexAnswer(number_answer);
						answerOnline.setAvatarUrl(avartar_url);
						answerOnline.setTimeAnswer(Float.valueOf(answer_time));
						answerOnline.setAnswer(index_answer);
						arr_answer1.add(answerOnline);

					} else if (index_answer == 1) {
						answer2++;
						AnswerOnline answerOnline = new AnswerOnline();
						answerOnline.setUserId(respondentId);
						answerOnline.setIndexAnswer(number_answer);
						answerOnline.setAvatarUrl(avartar_url);
						answerOnline.setTimeAnswer(Float.valueOf(answer_time));
						answerOnline.setAnswer(index_answer);
						arr_answer2.add(answerOnline);
					} else if (index_answer == 2) {
						answer3++;
						AnswerOnline answerOnline = new AnswerOnline();
						answerOnline.setUserId(respondentId);
						answerOnline.setIndexAnswer(number_answer);
						answerOnline.setAvatarUrl(avartar_url);
						answerOnline.setTimeAnswer(Float.valueOf(answer_time));
						answerOnline.setAnswer(index_answer);
						arr_answer3.add(answerOnline);
					} else if (index_answer == 3) {
						answer4++;
						AnswerOnline answerOnline = new AnswerOnline();
						answerOnline.setUserId(respondentId);
						answerOnline.setIndexAnswer(number_answer);
						answerOnline.setAvatarUrl(avartar_url);
						answerOnline.setTimeAnswer(Float.valueOf(answer_time));
						answerOnline.setAnswer(index_answer);
						arr_answer4.add(answerOnline);

					}

					updatePositionAnswer(index_answer);

					break;

				}

			}

		}

		else if ((current_match_question.getQuestionType() == 3)
				|| (current_match_question.getQuestionType() == 4)) {
			number_answer++;
			if (current_match_question.getQuestionid() != Integer.parseInt(question_id))
				return;

			for (int i = 0; i < MainActivity.Current_Match.getArrMatchPlayers().size(); i++) {
				if (((MatchPlayer) MainActivity.Current_Match.getArrMatchPlayers().get(i)).getUserId().equals(respondentId)) {
					String avartar_url = ((MatchPlayer) MainActivity.Current_Match.getArrMatchPlayers().get(i)).getAvatarUrl();

					// For types 3 and 4 every answer goes into arr_answer1 with no answer index
					// set and no answer counter bumped, so only the arrival time decides the
					// order.
					AnswerOnline answerOnline = new AnswerOnline();
					answerOnline.setUserId(respondentId);
					answerOnline.setIndexAnswer(number_answer);
					answerOnline.setAvatarUrl(avartar_url);
					answerOnline.setTimeAnswer(Float.valueOf(answer_time));
					arr_answer1.add(answerOnline);
					// The whole bucket is re-sorted on every arrival because a later message can
					// carry an earlier answer time.
					Collections.sort(arr_answer1, new TimeAnswerComparator());
					displayAnswerAfterSortFollowTimeAnswer(arr_answer1);
					break;

				}

			}

		}

		else if (current_match_question.getQuestionType() == 6) {
			number_answer++;
			if (current_match_question.getQuestionid() != Integer.parseInt(question_id))
				return;

			for (int i = 0; i < MainActivity.Current_Match.getArrMatchPlayers().size(); i++) {
				if (((MatchPlayer) MainActivity.Current_Match.getArrMatchPlayers().get(i)).getUserId().equals(respondentId)) {
					String avartar_url = ((MatchPlayer) MainActivity.Current_Match.getArrMatchPlayers().get(i)).getAvatarUrl();

					int index_answer = -1;
					for (int h = 0; h < arr_answers_display.size(); h++) {
						if (arr_answers_display.get(h).getIdAnswer() == Integer.parseInt(answer)) {
							index_answer = h;
							break;
						}
					}

					if (index_answer == 0) {
						answer1++;
						AnswerOnline answerOnline = new AnswerOnline();
						answerOnline.setUserId(respondentId);
						answerOnline.setIndexAnswer(number_answer);
						answerOnline.setAvatarUrl(avartar_url);
						answerOnline.setTimeAnswer(Float.valueOf(answer_time));
						answerOnline.setAnswer(index_answer);
						arr_answer1.add(answerOnline);

					} else if (index_answer == 1) {
						answer2++;
						AnswerOnline answerOnline = new AnswerOnline();
						answerOnline.setUserId(respondentId);
						answerOnline.setIndexAnswer(number_answer);
						answerOnline.setAvatarUrl(avartar_url);
						answerOnline.setTimeAnswer(Float.valueOf(answer_time));
						answerOnline.setAnswer(index_answer);
						arr_answer2.add(answerOnline);
					} else if (index_answer == 2) {
						answer3++;
						AnswerOnline answerOnline = new AnswerOnline();
						answerOnline.setUserId(respondentId);
						answerOnline.setIndexAnswer(number_answer);
						answerOnline.setAvatarUrl(avartar_url);
						answerOnline.setTimeAnswer(Float.valueOf(answer_time));
						answerOnline.setAnswer(index_answer);
						arr_answer3.add(answerOnline);
					} else if (index_answer == 3) {
						answer4++;
						AnswerOnline answerOnline = new AnswerOnline();
						answerOnline.setUserId(respondentId);
						answerOnline.setIndexAnswer(number_answer);
						answerOnline.setAvatarUrl(avartar_url);
						answerOnline.setTimeAnswer(Float.valueOf(answer_time));
						answerOnline.setAnswer(index_answer);
						arr_answer4.add(answerOnline);

					}

					updatePositionAnswer(index_answer);

					break;

				}

			}

		}
	}

	/**
	 * Re-sorts only the bucket that just changed and repositions its entries. Any index outside 0
	 * to 3, including -1, is ignored.
	 */
	public static void updatePositionAnswer(int index_answer) {
		if (index_answer == 0) {
			Collections.sort(arr_answer1, new TimeAnswerComparator());
			displayAnswerAfterSortFollowTimeAnswer(arr_answer1);

		} else if (index_answer == 1) {
			Collections.sort(arr_answer2, new TimeAnswerComparator());
			displayAnswerAfterSortFollowTimeAnswer(arr_answer2);
		} else if (index_answer == 2) {
			Collections.sort(arr_answer3, new TimeAnswerComparator());
			displayAnswerAfterSortFollowTimeAnswer(arr_answer3);
		} else if (index_answer == 3) {
			Collections.sort(arr_answer4, new TimeAnswerComparator());
			displayAnswerAfterSortFollowTimeAnswer(arr_answer4);

		}

	}

	/**
	 * The list index after sorting is the on-screen rank within the bucket, so the earliest answer
	 * gets position 0. For times 2.5, 1.0 and 3.2 the positions are 1, 0 and 2.
	 */
	private static void displayAnswerAfterSortFollowTimeAnswer(ArrayList<AnswerOnline> arr_answer) {
		for (int i = 0; i < arr_answer.size(); i++)
			setCorrectPositionAnswer(arr_answer.get(i), i);

	}

}
