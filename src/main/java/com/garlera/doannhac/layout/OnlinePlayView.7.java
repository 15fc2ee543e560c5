package com.garlera.doannhac.layout;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.garlera.doannhac.interfaces.IOnlinePlayView;
import com.garlera.doannhac.utils.Utils;
import com.pkmmte.circularimageview.CircularImageView;
import com.minotro.musicquizen.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * All state here is static, so every instance and static call shares one set of views, timers and
 * players.
 */
public class OnlinePlayView extends Fragment implements View.OnClickListener {

	private static boolean enableEmotion = true;
	private static boolean enableComment = true;
	private static CircularImageView avatar_answer1, avatar_answer2, avatar_answer3, avatar_answer4;
	private static ImageView disc, kim, icon_star, challenge_disc_left, challenge_disc_right;
	public static CountDownDurationPauseOnline count_down_duration_pause;
	public static DrawOnline drawTimerChallenge;
	public static CountDownDurationOnline timer; 
	public static CountDownDurationFillWordOnline timerFillWord;
	public static CountDownDurationFillWordOnline4 timerFillWord4;
	static int total_length_answer;
	static String correct_answer = null;
	static int number_word_in_correct_answer = 0;
	static int length_textbase_first = 0;
	private static ArrayList<Answers> arr_answers_display_fillword = new ArrayList<>();
	public static ArrayList<Integer> index_correct_answer = new ArrayList<>();
	public static ArrayList<MatchPlayer> arr_match_players = new ArrayList<>();
	public static ArrayList<PlayerScore> arr_score_of_question = new ArrayList<>();
	public static TextView time_answer1, time_answer2, time_answer3, time_answer4;
	private static Context mContext;
	private static int width;
	public static ImageView true_image;
	private static IOnlinePlayView iOnlinePlayView;
	public static boolean release = false;
	public static boolean play_sound_to_end = false;
	public static MediaPlayer myMediaPlayer, mpEndQuestion;
	public static int room_type;
	public static MatchQuestion current_match_question, previous_match_question;
	public static RelativeLayout main, bgr_bottom;
	public static AdapterPlayerOnline adapterListPlayers;
	public static int correct_index;
	static RelativeLayout bgr_row_answer1, bgr_row_answer2 ,bgr_answer_fill_word, bgr_answer_image6;
	private static int width_btn_answer;
	static int number_question = 0;
	public static View current_answer = null;
	static boolean resetKim = false;
	private static boolean onClickAnswerFinal = false;
	private static ArrayList<AnswerOnline> arr_answer1 = new ArrayList<>();
	private static ArrayList<AnswerOnline> arr_answer2 = new ArrayList<>();
	private static ArrayList<AnswerOnline> arr_answer3 = new ArrayList<>();
	private static ArrayList<AnswerOnline> arr_answer4 = new ArrayList<>();

	// Sorts players by points in the match, highest first
	private static class PointComparator implements Comparator {
		/**
		 * Sorts by points, highest first. Equal points return 0, so Collections.sort, being
		 * stable, keeps their current order.
		 */
		public int compare(Object p1, Object p2) {
			MatchPlayer s1 = (MatchPlayer) p1;
			MatchPlayer s2 = (MatchPlayer) p2;

			return s1.getPointInMatch() > s2.getPointInMatch() ? -1
					: s1.getPointInMatch() < s2.getPointInMatch() ? 1 : 0;
		}
	}

	/**
	 * Resets per-question views before the next question. The ready icon and progress bar of each
	 * player are found by tags userId + "ready" and userId + "progress". The avatar and time views
	 * must already be bound, since they are used without null checks.
	 */
	public static void updateViewBeforPlay() {
		for (int i = 0; i < arr_match_players.size(); i++) {
			ImageView img = (ImageView) main.findViewWithTag(arr_match_players
					.get(i).getUserId() + "ready");
			if (img != null) {
				if (img.getVisibility() == View.VISIBLE) {
					img.setVisibility(View.GONE);
				}
			}
		}

		for (int i = 0; i < arr_match_players.size(); i++) {
			CircularProgressBar progressbar = (CircularProgressBar) main
					.findViewWithTag(arr_match_players.get(i).getUserId()
							+ "progress");
			if (progressbar != null) {
				if (progressbar.getVisibility() == View.VISIBLE) {
					progressbar.setVisibility(View.GONE);
				}
			}
		}

		if (avatar_answer1.getVisibility() == View.VISIBLE) {
			avatar_answer1.setVisibility(View.GONE);
		}
		if (avatar_answer2.getVisibility() == View.VISIBLE) {
			avatar_answer2.setVisibility(View.GONE);
		}
		if (avatar_answer3.getVisibility() == View.VISIBLE) {
			avatar_answer3.setVisibility(View.GONE);
		}
		if (avatar_answer4.getVisibility() == View.VISIBLE) {
			avatar_answer4.setVisibility(View.GONE);
		}

		if (time_answer1.getVisibility() == View.VISIBLE) {
			time_answer1.setVisibility(View.GONE);
		}
		if (time_answer2.getVisibility() == View.VISIBLE) {
			time_answer2.setVisibility(View.GONE);
		}
		if (time_answer3.getVisibility() == View.VISIBLE) {
			time_answer3.setVisibility(View.GONE);
		}
		if (time_answer4.getVisibility() == View.VISIBLE) {
			time_answer4.setVisibility(View.GONE);
		}

		// Clearing before replacing also empties the old list for any holder of that reference.
		if (arr_answer1 != null) {
			arr_answer1.clear();
			arr_answer1 = new ArrayList<>();
		}
		if (arr_answer2 != null) {
			arr_answer2.clear();
			arr_answer2 = new ArrayList<>();
		}
		if (arr_answer3 != null) {
			arr_answer3.clear();
			arr_answer3 = new ArrayList<>();
		}
		if (arr_answer4 != null) {
			arr_answer4.clear();
			arr_answer4 = new ArrayList<>();
		}

		// clear ket qua must fillword
		for (int i = 0; i < 4; i++) {
			// Fill-word answer buttons use view ids 0 to 3.
			Button answer = (Button) bgr_answer_fill_word.findViewById(i);
			if (answer != null) {
				answer.setVisibility(View.GONE);
			}
		}

		// Letter slots use view id 20 + index. total_length_answer must still match the previous
		// question's length, or slots are left behind.
		for (int i = 0; i < total_length_answer; i++) {
			TextView answer = (TextView) bgr_bottom.findViewById(i + 20);
			if (answer != null) {
				bgr_bottom.removeView(answer);
			}
		}

		// Shuffled word tiles use view id 50 + index, counted by arr_answers_display_fillword.
		for (int i = 0; i < arr_answers_display_fillword.size(); i++) {
			TextView answer = (TextView) bgr_answer_fill_word
					.findViewById(i + 50);

			if (answer != null) {
				bgr_answer_fill_word.removeView(answer);
			}
		}

		enableEmotion = true;
		enableComment = true;
	}

	/**
	 * Ends the current question. It stops the animations, timers and sounds, reveals the correct
	 * answer and plays the score changes. It then either shows the winner or finishes the match.
	 */
	public static void updateAnswerBeforeFinishMatch() {
		// resetKim is set once the needle animation starts, so the animation and the stop sound
		// play only once.
		if (!resetKim) {
			MainActivity.animKim.setFillAfter(true);
			kim.startAnimation(MainActivity.animKim);
			MainActivity.animKim
			.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					resetKim = true;
					Utils.playSoundButton(R.raw.cd_stop, mContext);
				}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationEnd(Animation animation) {}
			});
		}
		if (null != icon_star) {
			icon_star.clearAnimation();
		}
		// This snapshot must come first, because everything below reads previous_match_question.
		previous_match_question = current_match_question;
		disc.clearAnimation();
		challenge_disc_left.clearAnimation();
		challenge_disc_right.clearAnimation();
		// Each timer is nulled after cancel so a repeated call skips it.
		if (count_down_duration_pause != null) {
			count_down_duration_pause.cancel();
			count_down_duration_pause = null;
		}
		if (timerFillWord != null) {
			timerFillWord.cancel();
			timerFillWord = null;
		}
		if (timerFillWord4 != null) {
			timerFillWord4.cancel();
			timerFillWord4 = null;
		}
		if (drawTimerChallenge != null) {
			drawTimerChallenge.cancel();
			drawTimerChallenge = null;
		}
		// The release flag stops myMediaPlayer from being released twice.
		if (!release) {
			if (myMediaPlayer != null) {
				myMediaPlayer.release();
				myMediaPlayer = null;
				release = true;
				disc.clearAnimation();
				challenge_disc_left.clearAnimation();
				challenge_disc_right.clearAnimation();
			}
		}

		// mpEndQuestion is not nulled, so clearing play_sound_to_end is what keeps it from a
		// second release.
		if (play_sound_to_end) {
			if (mpEndQuestion != null) {
				mpEndQuestion.release();
				play_sound_to_end = false;
			}
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Room type 4 takes the challenge path below instead of the per-player scoring.
		if (room_type != 4) {
			if (null != previous_match_question) {
				setAnswerQuestion();
				// Types 0, 1, 2 and 5 are button choices, and the correct button has view id
				// correct_index. The fade plays only when the player picked that button.
				if (previous_match_question.getQuestionType() == 0
					|| previous_match_question.getQuestionType() == 1
					|| previous_match_question.getQuestionType() == 2 
					|| previous_match_question.getQuestionType() == 5) {
					
					Button answer = (Button) main.findViewById(correct_index);
					if (answer != null) {
						if (current_answer != null && current_answer == answer) {
							Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fadein_button);
							answer.startAnimation(anim);
						}
						answer.setBackgroundResource(R.drawable.answer_correct_bgr);
					}
					
				} else if (previous_match_question.getQuestionType() == 3) {
					// Fill-word question: the answer is revealed only when the player did not
					// complete it.
					boolean player_answer = getAnswerFillWord();
					if (!player_answer) {
						onClickAnswerFinal = true;
						ArrayList<Integer> true_index_correct_answer = new ArrayList<>();
						String[] word_correct_answer = correct_answer.split(" ");
						// For each word of the correct answer, take the first candidate tile with
						// the same text. The break stops after one tile per word.
						for (int k = 0; k < word_correct_answer.length; k++) {
							for (int l = 0; l < index_correct_answer.size(); l++) {
								TextView answer = (TextView) bgr_answer_fill_word
										.findViewWithTag(index_correct_answer.get(l));
								if (answer != null) {
									if (answer.getText().equals(
											word_correct_answer[k])) {
										true_index_correct_answer.add(
												index_correct_answer.get(l));
										break;
									}
								}
							}
						}

						for (int k = 0; k < true_index_correct_answer.size(); k++) {
							TextView answer = (TextView) bgr_answer_fill_word
									.findViewWithTag(true_index_correct_answer.get(k));
							if (answer != null) {
								answer.setVisibility(View.INVISIBLE);
								// Slots run from length_textbase_first up to, but not including,
								// length_textbase_first + number_word_in_correct_answer. A slot
								// below total_length_answer / 2 lives in row 1, the rest in row 2.
								// For example, with total 8, slots 0-3 are in row 1 and 4-7 in row
								// 2.
								for (int l = 0; l < total_length_answer; l++) {
									if (l >= length_textbase_first
											&& l < length_textbase_first
													+ number_word_in_correct_answer) {
										RelativeLayout parent = null;
										if (l < (total_length_answer / 2)) {
											parent = bgr_row_answer1;
										} else {
											parent = bgr_row_answer2;
										}
										TextView txt = (TextView) parent.findViewById(l + 20);
										if (txt != null) {
											// A slot tagged "true" is already filled. The break
											// puts each revealed word in the first empty slot
											// only.
											if (!txt.getTag().equals("true")) {
												txt.setText(answer.getText());
												txt.setTag("true");
												txt.setTextColor(Color.rgb(255, 201, 0));
												txt.setBackgroundResource(R.drawable.answer_word_focus);
												break;
											}
										}
									}
								}
							}
						}
					}

				} else if (previous_match_question.getQuestionType() == 6) {
					setanswerImage6();
				}
				
				// Copies the scores for this question from the first matching result entry only.
				ArrayList<PlayerScore> arr_tmp = new ArrayList<>();
				for (int i = 0; i < MainActivity.arrResultMatch.size(); i++) {
					if (MainActivity.arrResultMatch.get(i).getQuestionId() == previous_match_question
							.getQuestionid()) {
						for (int h = 0; h < MainActivity.arrResultMatch.get(i)
								.getArrPlayerScore().size(); h++) {
							PlayerScore ps = new PlayerScore();
							ps.setUserId(((PlayerScore) MainActivity.arrResultMatch.get(i)
									.getArrPlayerScore().get(h)).getUserId());
							ps.setScore(((PlayerScore) MainActivity.arrResultMatch.get(i)
									.getArrPlayerScore().get(h)).getScore());
							arr_tmp.add(ps);
						}
						break;
					}
				}

				// h reorders the scores to follow the order of arr_match_players. Players with no
				// score for this question are skipped, so entries past h keep their earlier
				// values. arr_score_of_question must already hold at least as many entries as
				// there are matches, or set throws.
				int h = 0;
				for (int i = 0; i < arr_match_players.size(); i++) {
					for (int j = 0; j < arr_tmp.size(); j++) {
						if (arr_tmp.get(j).getUserId()
								.equals(arr_match_players.get(i).getUserId())) {
							arr_score_of_question.set(h, arr_tmp.get(j));
							++h;
							break;
						}
					}
				}

				adapterListPlayers.notifyDataSetChanged();

				// A negative score animates into the disc and a positive one out of it; zero shows
				// nothing. get(0) needs at least one entry. Players 2 to 4 follow 200 ms apart.
				if (arr_score_of_question.get(0).getScore() < 0) {
					animationInDisc(0,
							arr_score_of_question.get(0).getUserId(),
							arr_score_of_question.get(0).getScore());
				} else if (arr_score_of_question.get(0).getScore() > 0) {
					animationOutDisc(0,
							arr_score_of_question.get(0).getUserId(),
							arr_score_of_question.get(0).getScore());
				}

				if (arr_score_of_question.size() >= 2) {
					Handler mHandler = new Handler();
					Runnable Enabler = new Runnable() {
						public void run() {
							if (arr_score_of_question.get(1).getScore() < 0) {
								animationInDisc(1,
										arr_score_of_question.get(1).getUserId(),
										arr_score_of_question.get(1).getScore());
							} else if (arr_score_of_question.get(1).getScore() > 0) {
								animationOutDisc(1,
										arr_score_of_question.get(1).getUserId(),
										arr_score_of_question.get(1).getScore());
							}
						}
					};
					mHandler.postDelayed(Enabler, 200);
				}

				if (arr_score_of_question.size() >= 3) {
					Handler mHandler = new Handler();
					Runnable Enabler = new Runnable() {
						public void run() {
							if (arr_score_of_question.get(2).getScore() < 0) {
								animationInDisc(2,
										arr_score_of_question.get(2).getUserId(),
										arr_score_of_question.get(2).getScore());
							} else if (arr_score_of_question.get(2).getScore() > 0) {
								animationOutDisc(2,
										arr_score_of_question.get(2).getUserId(),
										arr_score_of_question.get(2).getScore());
							}
						}
					};
					mHandler.postDelayed(Enabler, 400);
				}

				if (arr_score_of_question.size() >= 4) {
					Handler mHandler = new Handler();
					Runnable Enabler = new Runnable() {
						public void run() {
							if (arr_score_of_question.get(3).getScore() < 0) {
								animationInDisc(3,
										arr_score_of_question.get(3).getUserId(),
										arr_score_of_question.get(3).getScore());
							} else if (arr_score_of_question.get(3).getScore() > 0) {
								animationOutDisc(3,
										arr_score_of_question.get(3).getUserId(),
										arr_score_of_question.get(3).getScore());
							}
						}
					};
					mHandler.postDelayed(Enabler, 600);
				}

				// After 3000 ms the players are sorted by points and the per-question scores are
				// zeroed. The winner is swapped to the top even when a tie sorted someone else
				// first. After 300 ms more, the winner animation runs; if there is no winner,
				// finishMatch runs 1000 ms after that.
				Handler mHandler = new Handler();
				Runnable Enabler = new Runnable() {
					public void run() {
						if (adapterListPlayers != null) {
							Collections.sort(arr_match_players, new PointComparator());
							for (int i = 0; i < arr_score_of_question.size(); i++) {
								arr_score_of_question.get(i).setScore(0);
							}

							// Move the winner to the top of the list
							if (MainActivity.userIdWinner != null) {
								for (int i = 0; i < arr_match_players.size(); i++) {
									if (arr_match_players.get(i).getUserId()
											.equals(MainActivity.userIdWinner) && i != 0) {
										MatchPlayer mp = new MatchPlayer();
										mp = arr_match_players.get(i);
										arr_match_players.set(i,
												arr_match_players.get(0));
										arr_match_players.set(0, mp);
										break;
									}
								}
							}
							adapterListPlayers.notifyDataSetChanged();

							Handler mHandler = new Handler();
							Runnable Enabler = new Runnable() {
								public void run() {
									if (MainActivity.userIdWinner != null) {
										animationFinishMatch();
									} else {
										Handler mHandler = new Handler();
										Runnable Enabler = new Runnable() {
											public void run() {
												iOnlinePlayView.finishMatch();
											}
										};
										mHandler.postDelayed(Enabler, 1000);
									}
								}
							};
							mHandler.postDelayed(Enabler, 300);
						}
					}
				};
				mHandler.postDelayed(Enabler, 3000);
			}

			// Passes every score of this question to updateBonus.
			if (null != previous_match_question) {
				for (int i = 0; i < MainActivity.arrResultMatch.size(); i++) {
					if (MainActivity.arrResultMatch.get(i).getQuestionId() == previous_match_question
							.getQuestionid()) {
						for (int h = 0; h < MainActivity.arrResultMatch.get(i)
								.getArrPlayerScore().size(); h++) {
							updateBonus(((PlayerScore) MainActivity.arrResultMatch.get(i)
									.getArrPlayerScore().get(h)).getScore());
						}
						break;
					}
				}
			}

		} else {
			
			// Challenge mode: the previous question is number_question - 1. The last question of
			// the match scores "2", any other "1".
			setAnswerPreviousQuestion(number_question - 1);
			String score = "1";
			if (number_question == MainActivity.Current_Match
					.getMatchQuestion().size()) {
				score = "2";
			}
			animationForWinnerChallenge(score, 0, null, 0, 0, false, true);
		}
	}

	/**
	 * Marks the current user's progress button for the previous question, view id number_question
	 * + 9; question 3, for example, uses id 12. A result counts as correct only when getCorrect()
	 * is exactly "True". Null counts as wrong.
	 */
	private static void setAnswerQuestion() {
		for (int i = 0; i < MainActivity.arrResultMatch.size(); i++) {
			if (MainActivity.arrResultMatch.get(i).getQuestionId() == previous_match_question.getQuestionid()) {
				for (int j = 0; j < MainActivity.arrResultMatch.get(i)
						.getArrPlayerScore().size(); j++) {
					if (((PlayerScore) MainActivity.arrResultMatch.get(i).getArrPlayerScore()
							.get(j)).getUserId()
							.equals(MainActivity.Current_User.getUserId())) {

						Button txt = null;
						if (room_type != 4) {
							txt = (Button) main.findViewById(number_question + 10 - 1);
						} else if (room_type == 4){
							txt = (Button) main.findViewById(number_question + 10 - 1);
						}

						if (txt != null) {
							if (null != ((PlayerScore) MainActivity.arrResultMatch
									.get(i).getArrPlayerScore().get(j)).getCorrect()) {
								if (((PlayerScore) MainActivity.arrResultMatch.get(i)
										.getArrPlayerScore().get(j)).getCorrect()
										.equals("True")) {
									txt.setBackgroundResource(R.drawable.load_answer_correct);
									Utils.playSoundButton(R.raw.test_true,
											mContext);
								} else {
									txt.setBackgroundResource(R.drawable.load_answer_wrong);
									Utils.playSoundButton(R.raw.test_false,
											mContext);
									if (previous_match_question.getQuestionType() == 0
											|| previous_match_question.getQuestionType() == 1
											|| previous_match_question.getQuestionType() == 2
											|| previous_match_question.getQuestionType() == 5) {
										if (current_answer != null) {
											Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fadein_button);
											current_answer.startAnimation(anim);
											current_answer.setBackgroundResource(R.drawable.answer_wrong_bgr);
										}
									}
								}
							} else {
								txt.setBackgroundResource(R.drawable.load_answer_wrong);
								Utils.playSoundButton(R.raw.test_false,
										mContext);
							}
						}
						break;
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Image-answer question: images use view ids 0 to n-1. The correct one gets the true_image
	 * marker and the others are dimmed to half alpha.
	 */
	private static void setanswerImage6() {
		for (int i = 0; i < previous_match_question.getAnswer().size(); i++) {
			ImageView img_answer = (ImageView) bgr_answer_image6
					.findViewById(i);
			if (img_answer != null) {
				if (i == correct_index) {
					int top = img_answer.getTop();
					int left = img_answer.getLeft();
					
					true_image.setVisibility(View.VISIBLE);

					int width_image = width_btn_answer/2;
					int height_image = width_image*2/3;

			        // The marker is a square of width/8 centred on the image cell, which is
			        // width_btn_answer/2 wide and two thirds as high, using integer division. For
			        // example, with width_btn_answer 400 and width 800 the cell is 200x133 and the
			        // marker 100, so topMargin = 66 - 50 + top and leftMargin = 50 + left.
			        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width/8, width/8);
			        lp.addRule(RelativeLayout.BELOW, R.id.txt_detail);
			        lp.topMargin = height_image/2 - (width/8)/2 + top;
			        lp.leftMargin = width_image/2 - (width/8)/2 + left;
			        true_image.setLayoutParams(lp);
					
			        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.zoom_point);
					true_image.startAnimation(anim);
					anim.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {}
						public void onAnimationRepeat(Animation animation) {}
						public void onAnimationEnd(Animation animation) {
							true_image.clearAnimation();
						}
					});
				} else {
					img_answer.setAlpha(0.5f);
				}
			}
		}
	}

}
