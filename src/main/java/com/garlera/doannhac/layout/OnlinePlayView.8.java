package com.garlera.doannhac.layout;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterPlayerOnline;
import com.garlera.doannhac.data.MatchPlayer;
import com.garlera.doannhac.data.MatchQuestion;
import com.garlera.doannhac.interfaces.IOnlinePlayView;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OnlinePlayView extends Fragment implements View.OnClickListener {
	/**
	 * These fields are static, so every instance of this view shares one set of widgets and one
	 * match state.
	 */
	public static AdapterPlayerOnline adapterListPlayers;
	private static Context mContext;

	private static RelativeLayout bgr_middle;

	private static TextView txt_cuoc, txt_diem_cuoc;
	// table match
	public static Button mark1, mark2, mark3, mark4;
	public static RelativeLayout bgr_sum_cuoc;
	public static int room_type;
	static TextView mark_bonus;

	// Button
	public static Button button_hint;
	public static TextView txt_hint_times;
	private static RelativeLayout bgr_questions;

	// answer rows
	static RelativeLayout bgr_row_answer1;
	static RelativeLayout bgr_row_answer2;
	static int total_length_answer;
	static String correct_answer = null;

	private static boolean enableEmotion = true;
	private static boolean enableComment = true;

	private static int width, height;

	private static int width_bgr_circle, width_bgr_question, width_btn_mark;

	private static IOnlinePlayView iOnlinePlayView;

	public static ArrayList<MatchPlayer> arr_match_players = new ArrayList<MatchPlayer>();

	/**
	 * Reads the answer slots back into one string and compares it with correct_answer, which must
	 * be set before the call. Slot i is the TextView with id 20 + i. The first half of
	 * total_length_answer slots sits in bgr_row_answer1 and the rest in bgr_row_answer2. Only
	 * slots from length_textbase_first onward are read, one per word of the answer.
	 */
	public static boolean getAnswerFillWord() {
		String[] str = correct_answer.split(" ");
		String answer_final_str = "";
		RelativeLayout parent;
		TextView txt;

		for (int i = 0; i < total_length_answer; i++) {
			if (i >= length_textbase_first
					&& i < length_textbase_first + str.length) {
				if (i < total_length_answer / 2) {
					parent = bgr_row_answer1;
				} else {
					parent = bgr_row_answer2;
				}

				txt = (TextView) parent.findViewById(20 + i);

				// A missing slot adds nothing, so the built string comes out shorter and the
				// comparison fails.
				if (txt != null) {
					// Words are joined with single spaces and no trailing space. Example: "a b c"
					// with length_textbase_first 3 reads slots 3, 4 and 5 and builds "a b c".
					if (i == length_textbase_first + str.length - 1)
						answer_final_str += txt.getText().toString();
					else
						answer_final_str += txt.getText().toString() + " ";
				}
			}
		}

		boolean answer_user = false;
		if (answer_final_str.equals(correct_answer)) {
			answer_user = true;
			// The green coloring runs only on a match, over the same slots that were read above.
			for (int i = 0; i < total_length_answer; i++) {
				if (i >= length_textbase_first
						&& i < length_textbase_first + str.length) {
					if (i < total_length_answer / 2) {
						parent = bgr_row_answer1;
					} else {
						parent = bgr_row_answer2;
					}

					txt = (TextView) parent.findViewById(20 + i);
					if (txt != null)
						txt.setTextColor(Color.rgb(18, 134, 3));
				}
			}
		}
		return answer_user;
	}

	/**
	 * Orders players by points in the match, highest first. Equal points compare as 0, and
	 * Collections.sort is stable, so tied players keep their current order.
	 */
	private static class PointComparator implements Comparator<Object> {
		public int compare(Object o1, Object o2) {
			MatchPlayer s1 = (MatchPlayer) o1;
			MatchPlayer s2 = (MatchPlayer) o2;
			return s1.getPointInMatch() > s2.getPointInMatch() ? -1 : (s1
					.getPointInMatch() < s2.getPointInMatch() ? 1 : 0);
		}
	}

	public static void animationFinishMatch() {
		enableEmotion = false;
		enableComment = false;

		int width_avatar = width * 9 / 21
				+ (width_bgr_question - width_bgr_circle);
		int leftmargin = width * 9 / 21
				+ (width_bgr_question - width_bgr_circle)
				+ (width_bgr_circle - width_bgr_circle * 57 / 234) / 2;
		// The inner mark is 57/234 of the circle's width, and (circle - inner) / 2 centers it.
		// With width_bgr_circle 234 that offset is 88. The same sums give the resting spot of the
		// bet marks in playQuestion and the target in animationEndToStartMatch, so all three must
		// change together.
		int topmargin = width / 11
				+ (width_bgr_circle - width_bgr_circle * 57 / 234) / 2;

		TranslateAnimation anim1 = new TranslateAnimation(0, -(leftmargin
				- width_avatar * 4 / 7), 0, (width_avatar * 3 / 7 - width_btn_mark)
				/ 2 - topmargin);
		anim1.setDuration(1000);
		anim1.setStartOffset(0);

		AlphaAnimation anim2 = new AlphaAnimation(1, (float) 0.7);
		anim2.setDuration(1000);
		anim2.setStartOffset(0);

		AnimationSet s = new AnimationSet(true);
		s.setFillAfter(true);
		s.setStartOffset(0);
		s.addAnimation(anim1);
		s.addAnimation(anim2);

		mark_bonus.startAnimation(s);
		// The listener is attached after startAnimation. The animation only begins on the next
		// drawn frame, so onAnimationStart still reaches it.
		s.setAnimationListener(new Animation.AnimationListener() {
			boolean endAnimation = false;

			public void onAnimationStart(Animation animation) {
				int percent_bonus = getPercentBonus();
				int origin_bonus = Integer.parseInt(mark_bonus.getText()
						.toString());
				// Integer division drops the remainder, so a bonus of 150 at 33 percent becomes
				// 49. The label must hold a plain integer, or parseInt throws.
				int bonus = (origin_bonus * percent_bonus) / 100;
				mark_bonus.setText("" + bonus);
                Utils.playSoundButton(R.raw.star_check_form_test, mContext);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// The flag makes the body run at most once for this listener, even if the end
				// callback fires again.
				if (!endAnimation) {
					endAnimation = true;
					mark_bonus.clearAnimation();
					mark_bonus.setVisibility(View.GONE);

					int bonus = Integer
							.parseInt(mark_bonus.getText().toString());
					// The bonus goes to whichever player is at index 0 before the list is
					// re-sorted by points.
					int current_point_in_match = arr_match_players.get(0)
							.getPointInMatch();
					arr_match_players.get(0).setPointInMatch(
							(current_point_in_match + bonus));
					if (adapterListPlayers != null) {
						Collections.sort(arr_match_players,
								new PointComparator());
						adapterListPlayers.notifyDataSetChanged();
					}

					// finishMatch runs one second after the bonus is added, and iOnlinePlayView
					// must be set by then.
					Handler mHandler = new Handler();
					Runnable Enabler = new Runnable() {
						@Override
						public void run() {
							iOnlinePlayView.finishMatch();
						}
					};
					mHandler.postDelayed(Enabler, 1000);

				}
			}
		});
	}

	/**
	 * Index of the first answer slot that holds a word, used by getAnswerFillWord.
	 */
	static int length_textbase_first = 0;

	private static void playQuestion(final int cuoc,
			final MatchQuestion matchquestion, final int index_question,
			float duration, final boolean IsAIMode) {

		// The bet intro runs only for the first question. Later questions go straight to
		// actionPlayQuestion.
		if (index_question == 1) {
			bgr_sum_cuoc.setVisibility(View.VISIBLE);

			// Room type 4 shows no bet marks. It runs a countdown of 3 on txt_diem_cuoc instead.
			if (room_type != 4) {
				txt_cuoc.setVisibility(View.VISIBLE);
				Animation s = animationBeginMatch(0);
				mark1.setVisibility(View.VISIBLE);
				mark1.setText("" + cuoc);
				mark1.startAnimation(s);
				s.setAnimationListener(new Animation.AnimationListener() {
					boolean endAnimation = false;

					public void onAnimationStart(Animation animation) {
						minusPointBets(0, cuoc);
						Utils.playSoundButton(R.raw.whisp_, mContext);
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						if (!endAnimation) {
							endAnimation = true;
							mark1.clearAnimation();
							mark1.setVisibility(View.GONE);
							updateBonusBeforeStartMatch(cuoc, 1);

							// After clearAnimation the view returns to its layout position, so its
							// margins are moved onto the bonus circle.
							RelativeLayout.LayoutParams lp_mark1 = (RelativeLayout.LayoutParams) mark1
									.getLayoutParams();
							lp_mark1.topMargin = width
									/ 11
									+ (width_bgr_circle - width_bgr_circle * 57 / 234) / 2;
							lp_mark1.leftMargin = width * 9 / 21
									+ (width_bgr_question - width_bgr_circle)
									+ (width_bgr_circle - width_bgr_circle * 57 / 234)
									/ 2;
							mark1.setLayoutParams(lp_mark1);
						}
					}
				});

				// Marks for players 2, 3 and 4 are staggered 600 ms apart. Each checks the player
				// count when its delay expires, not when it is posted.
				Handler mHandler = new Handler();
				Runnable Enabler = new Runnable() {
					@Override
					public void run() {
						if (MainActivity.Current_Match.getArrMatchPlayers()
								.size() >= 2) {
							final Animation s2 = animationBeginMatch(1);
							mark2.setVisibility(View.VISIBLE);
							mark2.startAnimation(s2);
							mark2.setText("" + cuoc);
							s2.setAnimationListener(new Animation.AnimationListener() {
								boolean endAnimation = false;

								public void onAnimationStart(
										Animation animation) {
									minusPointBets(1, cuoc);
									Utils.playSoundButton(R.raw.whisp_,
											mContext);
								}

								public void onAnimationRepeat(
										Animation animation) {
								}

								public void onAnimationEnd(Animation animation) {
									if (!endAnimation) {
										endAnimation = true;
										mark2.clearAnimation();
										mark2.setVisibility(View.GONE);
										updateBonusBeforeStartMatch(cuoc, 2);
										// Only the mark of the last player in the match starts
										// animationEndToStartMatch, so the bet sum moves once,
										// after every mark has landed.
										if (MainActivity.Current_Match
												.getArrMatchPlayers().size() == 2) {
											animationEndToStartMatch(
													matchquestion,
													index_question, IsAIMode);
										}

										RelativeLayout.LayoutParams lp_mark2 = (RelativeLayout.LayoutParams) mark2
												.getLayoutParams();
										lp_mark2.topMargin = width
												/ 11
												+ (width_bgr_circle - width_bgr_circle * 57 / 234) / 2;
										lp_mark2.leftMargin = width * 9 / 21
												+ (width_bgr_question - width_bgr_circle)
												+ (width_bgr_circle - width_bgr_circle * 57 / 234)
												/ 2;
										mark2.setLayoutParams(lp_mark2);
									}
								}
							});
						}
					}
				};
				mHandler.postDelayed(Enabler, 600);

				Handler mHandler2 = new Handler();
				Runnable Enabler2 = new Runnable() {
					@Override
					public void run() {
						if (MainActivity.Current_Match.getArrMatchPlayers()
								.size() >= 3) {
							final Animation s3 = animationBeginMatch(2);
							mark3.setVisibility(View.VISIBLE);
							mark3.startAnimation(s3);
							mark3.setText("" + cuoc);
							s3.setAnimationListener(new Animation.AnimationListener() {
								boolean endAnimation = false;

								public void onAnimationStart(
										Animation animation) {
									minusPointBets(2, cuoc);
									Utils.playSoundButton(R.raw.whisp_,
											mContext);
								}

								public void onAnimationRepeat(
										Animation animation) {
								}

								public void onAnimationEnd(Animation animation) {
									if (!endAnimation) {
										endAnimation = true;
										mark3.clearAnimation();
										mark3.setVisibility(View.GONE);
										updateBonusBeforeStartMatch(cuoc, 3);
										if (MainActivity.Current_Match
												.getArrMatchPlayers().size() == 3) {
											animationEndToStartMatch(
													matchquestion,
													index_question, IsAIMode);
										}

										RelativeLayout.LayoutParams lp_mark3 = (RelativeLayout.LayoutParams) mark3
												.getLayoutParams();
										lp_mark3.topMargin = width
												/ 11
												+ (width_bgr_circle - width_bgr_circle * 57 / 234) / 2;
										lp_mark3.leftMargin = width * 9 / 21
												+ (width_bgr_question - width_bgr_circle)
												+ (width_bgr_circle - width_bgr_circle * 57 / 234)
												/ 2;
										mark3.setLayoutParams(lp_mark3);
									}
								}
							});
						}
					}
				};
				mHandler2.postDelayed(Enabler2, 1200);

				Handler mHandler3 = new Handler();
				Runnable Enabler3 = new Runnable() {
					@Override
					public void run() {
						if (MainActivity.Current_Match.getArrMatchPlayers()
								.size() == 4) {
							final Animation s4 = animationBeginMatch(3);
							mark4.setVisibility(View.VISIBLE);
							mark4.startAnimation(s4);
							mark4.setText("" + cuoc);
							s4.setAnimationListener(new Animation.AnimationListener() {
								boolean endAnimation = false;

								public void onAnimationStart(
										Animation animation) {
									minusPointBets(3, cuoc);
									Utils.playSoundButton(R.raw.whisp_,
											mContext);
								}

								public void onAnimationRepeat(
										Animation animation) {
								}

								public void onAnimationEnd(Animation animation) {
									if (!endAnimation) {
										endAnimation = true;
										mark4.clearAnimation();
										mark4.setVisibility(View.GONE);
										updateBonusBeforeStartMatch(cuoc, 4);
										if (MainActivity.Current_Match
												.getArrMatchPlayers().size() == 4) {
											animationEndToStartMatch(
													matchquestion,
													index_question, IsAIMode);
										}

										RelativeLayout.LayoutParams lp_mark4 = (RelativeLayout.LayoutParams) mark4
												.getLayoutParams();
										lp_mark4.topMargin = width
												/ 11
												+ (width_bgr_circle - width_bgr_circle * 57 / 234) / 2;
										lp_mark4.leftMargin = width * 9 / 21
												+ (width_bgr_question - width_bgr_circle)
												+ (width_bgr_circle - width_bgr_circle * 57 / 234)
												/ 2;
										mark4.setLayoutParams(lp_mark4);
									}
								}
							});
						}
					}
				};
				mHandler3.postDelayed(Enabler3, 1800);
			} else {
				countDown(txt_diem_cuoc, 3, matchquestion, index_question,
						IsAIMode);
			}
		} else {
			actionPlayQuestion(matchquestion, index_question, IsAIMode);
		}
	}

	/**
	 * Builds the fly-in for the bet mark of player position 0 to 3. The mark starts at that
	 * player's avatar and slides back to its layout spot while fading to 0.2 alpha. Position 0
	 * starts from the top row. Each later position starts width_avatar / 3 further down, below an
	 * extra width_avatar * 3 / 7 offset.
	 */
	private static AnimationSet animationBeginMatch(int position) {
		int width_avatar = width * 9 / 21
				+ (width_bgr_question - width_bgr_circle);
		int topmargin = height / 2 + (width / 3 - width_btn_mark) / 2,
		fromX = width_avatar * -4 / 7;
		int fromY;

		if (position == 0)
			fromY = -(topmargin - (width_avatar / 3 - width_btn_mark) / 2);
		else
			fromY = -(topmargin - width_avatar * 3 / 7 - (position - 1)
					* width_avatar / 3 - (width_avatar / 3 - width_btn_mark)
					/ 2);

		TranslateAnimation anim1 = new TranslateAnimation(fromX, 0, fromY, 0);
		anim1.setDuration(1000);
		anim1.setStartOffset(0);

		AlphaAnimation anim2 = new AlphaAnimation(1, (float) 0.2);
		anim2.setDuration(1000);
		anim2.setStartOffset(0);

		AnimationSet s = new AnimationSet(true);
		s.setFillAfter(true);
		s.setStartOffset(0);
		s.addAnimation(anim1);
		s.addAnimation(anim2);
		return s;
	}

	/** Moves the bet sum to the match bonus mark, then starts the question */
	public static void animationEndToStartMatch(
			final MatchQuestion matchquestion, final int index_question,
			final boolean IsAIMode) {
		int toY = width / 11
				+ (width_bgr_circle - width_bgr_circle * 57 / 234) / 2;
		int toX = width * 9 / 21
				+ (width_bgr_question - width_bgr_circle)
				+ (width_bgr_circle - width_bgr_circle * 57 / 234) / 2;
		int fromY = height / 2 + (width / 3 - width_btn_mark) / 2;
		int fromX = width / 3 + (width / 3 - width_btn_mark) / 2;

		TranslateAnimation anim1 = new TranslateAnimation(0, toX - fromX, 0,
				-(fromY - toY));
		anim1.setDuration(1000);
		anim1.setStartOffset(0);

		// Shrinks to 0.325 about its own center while moving, so the sum arrives at bonus-mark
		// size.
		ScaleAnimation anim2 = new ScaleAnimation(1, (float) 0.325, 1,
				(float) 0.325, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim2.setDuration(1000);
		anim2.setStartOffset(0);

		final AnimationSet s = new AnimationSet(true);
		s.setFillAfter(true);
		s.setStartOffset(0);
		s.addAnimation(anim2);
		s.addAnimation(anim1);

		bgr_sum_cuoc.startAnimation(s);
		s.setAnimationListener(new Animation.AnimationListener() {
			boolean endAnimation = false;

			public void onAnimationStart(Animation animation) {
				txt_cuoc.setVisibility(View.GONE);
				Utils.playSoundButton(R.raw.finish_, mContext);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				if (!endAnimation) {
					endAnimation = true;
					bgr_sum_cuoc.clearAnimation();
					bgr_sum_cuoc.setVisibility(View.GONE);
					if (MainActivity.outMatchPlayers != null
							&& MainActivity.outMatchPlayers.size() != 0)
						updatePlayerExitMatch(MainActivity.outMatchPlayers);

					// With fewer than four players, bgr_middle moves down by half an emotion
					// width.
					if (arr_match_players.size() < 4) {
						int width_bgr_player = width * 9 / 21
								+ (width_bgr_question - width_bgr_circle);
						int width_emotion = width_bgr_player / 3;
						RelativeLayout.LayoutParams lp_bgr_middle = (RelativeLayout.LayoutParams) bgr_middle
								.getLayoutParams();
						lp_bgr_middle.topMargin = width_emotion / 2;
						bgr_middle.setLayoutParams(lp_bgr_middle);
					}

					// Set point
					mark_bonus.setText(txt_diem_cuoc.getText().toString());
					actionPlayQuestion(matchquestion, index_question, IsAIMode);
					showHintAndAllAnswerQuestion();
				}
			}
		});
	}

	private static void showHintAndAllAnswerQuestion() {
		button_hint.setVisibility(View.VISIBLE);
		bgr_questions.setVisibility(View.VISIBLE);
		txt_hint_times.setVisibility(View.VISIBLE);
	}

	/**
	 * Bet per room type is 25 for amateur, 50 for professional and 150 for perfect. Any other type
	 * deducts 0, and type_room must be non-null.
	 */
	private static void minus_cuoc(int index_player) {
		int cuoc = 0;
		if (ProfileNewView.type_room.equals("amateur"))
			cuoc = 25;
		else if (ProfileNewView.type_room.equals("professional"))
			cuoc = 50;
		else if (ProfileNewView.type_room.equals("perfect"))
			cuoc = 150;
		minusPointBets(index_player, cuoc);
	}

	private static void actionPlayQuestion(MatchQuestion matchquestion,
			int index_question, boolean IsAIMode) {
		playNextQuestion(matchquestion, index_question, IsAIMode);
	}
}
