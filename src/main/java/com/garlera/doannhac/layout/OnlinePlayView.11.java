package com.garlera.doannhac.layout;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterPlayerOnline;
import com.garlera.doannhac.data.Answers;
import com.garlera.doannhac.data.MatchPlayer;
import com.garlera.doannhac.data.MatchQuestion;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * All state is static, so the static methods and the throwaway instances made for the timers share
 * one set of views, timers and player.
 */
public class OnlinePlayView extends Fragment implements View.OnClickListener {

	public static AdapterPlayerOnline adapterListPlayers;
	private static int width, begin_pause, finish_pause;
	private static Context mContext;

	private static ImageView challenge_disc_left, challenge_disc_right, disc, kim;
	static RotateAnimation mRotateAnimationLeft, mRotateAnimationRight;
	public static int room_type;

	public static CountDownDurationOnline timer;
	static Button answer_final;
	public static MatchQuestion current_match_question;
	static String correct_answer = null;
	static int number_word_in_correct_answer = 0;
	private static ArrayList<Integer> arr_number_word_in_correct_answer = new ArrayList<Integer>();
	private static int index_number_word_in_correct_answer = 0;
	public static CountDownDurationFillWordOnline timerFillWord;
	static int length_textbase_first = 0;
	private static ArrayList<Answers> arr_answers_display_fillword = new ArrayList<Answers>();
	static int total_length_answer;
	public static int correct_index;
	public static MediaPlayer myMediaPlayer;
	public static int total_duration;
	static long startTimeAnswer;
	public static ArrayList<Integer> index_correct_answer = new ArrayList<Integer>();
	static RelativeLayout bgr_answer_fill_word, bgr_row_answer1, bgr_row_answer2;
	public static DrawOnline drawTimerChallenge;
	static DrawView drawView;
	public static RelativeLayout bgr_timer_challenge;
	static TextView mark_bonus;
	private static TextView txt_diem_cuoc;
	public static Button button_hint;
	private static ArrayList<Integer> arr_begin_pause = new ArrayList<Integer>();
	private static ArrayList<Integer> arr_finish_pause = new ArrayList<Integer>();
	public static ArrayList<MatchPlayer> arr_match_players = new ArrayList<MatchPlayer>();
	public static boolean release = false;
	public static CountDownDurationFillWordOnline4 timerFillWord4;
	static int number_question = 0;
	static boolean resetKim = false;
	private static boolean onClickAnswerFinal = false;

	/**
	 * Counts down from the start of playback to the pause point, then pauses the song and passes
	 * the word count to play_beep_sound.
	 */
	public class CountDownDurationFillWordOnline extends CountDownTimer {

		public CountDownDurationFillWordOnline(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			if (myMediaPlayer != null) {
				myMediaPlayer.pause();
			}
			// Clears the static reference so that the next question builds a new timer.
			if (timerFillWord != null) {
				timerFillWord.cancel();
				timerFillWord = null;
			}
			if (!MainActivity.backPlayView) {
				play_beep_sound(number_word_in_correct_answer);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}


	private static void playquestionFillWord5(boolean IsAIMode) {
		if (answer_final.getVisibility() == View.VISIBLE) {
			answer_final.setVisibility(View.GONE);
		}
		button_hint.getBackground().setAlpha(255);
		answer_final.getBackground().setAlpha(255);
		String text_base = current_match_question.getTextBase();
		// The '#' marks where the gap sits. Two parts give text before and after it. One part,
		// including a trailing '#' that split drops, puts the gap at the end. With three or more
		// parts neither branch runs, so only the blank answer slots are laid out.
		String[] arr_text_base = text_base.split("#");
		correct_answer = null;
		for (int i = 0; i < current_match_question.getAnswer().size(); i++) {
			// Exactly one answer id must equal the parsed correct id. Otherwise correct_answer
			// stays null and the split below throws.
			if (current_match_question.getAnswer().get(i).getIdAnswer() == Integer.parseInt(current_match_question
					.getCorrectAnswer())) {
				correct_answer = current_match_question.getAnswer().get(i).getContentAnswer().trim();
				break;
			}
		}
		// Words are counted by single spaces. This count sets the number of blank slots and is
		// passed to the beep and timing logic.
		String[] correct_answer_words = correct_answer.split(" ");
		number_word_in_correct_answer = correct_answer_words.length;

		String[] textbase_first = null, textbase_end = null;
		RelativeLayout bgr_temp;
		RelativeLayout.LayoutParams lp = null;
		total_length_answer = 0;
		length_textbase_first = 0;
		int length_correct_answer = correct_answer_words.length;
		total_length_answer = length_correct_answer;
		if (arr_text_base.length == 2) {
			textbase_first = arr_text_base[0].trim().split(" ");
			textbase_end = arr_text_base[1].trim().split(" ");
			length_textbase_first = textbase_first.length;
			// An empty segment still splits into one empty word, so the count here is at least 1
			// and the gap then starts at index 1.
			if (length_textbase_first == 0)
				length_textbase_first = 1;
			total_length_answer += length_textbase_first + textbase_end.length;
		} else if (arr_text_base.length == 1) {
			textbase_first = arr_text_base[0].trim().split(" ");
			length_textbase_first = textbase_first.length;
			if (length_textbase_first == 0)
				length_textbase_first = 1;
			total_length_answer += length_textbase_first;
		}

		lp = (RelativeLayout.LayoutParams) bgr_row_answer1.getLayoutParams();
		lp.topMargin = 0;
		bgr_row_answer1.setLayoutParams(lp);
		for (int i = 0; i < total_length_answer; i++) {
			// kiem tra xem tu hien tai o hang 1 hay 2
			bgr_temp = null;

			TextView answer_fillword = new TextView(mContext);
			// Word ids start at 20 so that RIGHT_OF(id - 1) chains each word after the one before
			// it. The offset also keeps these ids away from the answer buttons, which are found by
			// ids 0.. below.
			answer_fillword.setId(i + 20);
			answer_fillword.setTextColor(Color.WHITE);
			answer_fillword.setTextSize(Utils.pixelsToSp(mContext, width / 25));
			answer_fillword.setPadding(0, 0, 0, 0);
			answer_fillword.setGravity(Gravity.CENTER);
			answer_fillword.setBackgroundColor(0);
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, width / 10);
			lp.addRule(RelativeLayout.RIGHT_OF, i + 20 - 1);
			lp.rightMargin = width / 90;

			// Words before total/2 go to row 1 and the rest go to row 2. The word at total/2 is
			// pinned left to start row 2, and the last word of each row has no right margin. For
			// example, with 7 words, 0–2 go to row 1 and 3–6 go to row 2. With only 1 word, that
			// word lands in row 2.
			if (i == total_length_answer / 2) {
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				bgr_temp = bgr_row_answer2;
			} else if (i == total_length_answer / 2 - 1) {
				lp.rightMargin = 0;
				bgr_temp = bgr_row_answer1;
			} else if (i > total_length_answer / 2) {
				if (i == total_length_answer - 1) {
					lp.rightMargin = 0;
				}
				bgr_temp = bgr_row_answer2;

			} else if (i < total_length_answer / 2) {
				bgr_temp = bgr_row_answer1;
			}

			// empty slots for the answer words, then the text after the gap
			if (i >= length_textbase_first) {
				// Blank slots sit between the text before the gap and the text after it. The
				// "false" tag marks a slot that is not filled yet.
				if ((i - length_textbase_first) < length_correct_answer) {
					answer_fillword.setMinWidth(width / 20);
					answer_fillword
							.setBackgroundResource(R.drawable.bgr_text_answer_fill_word);
					answer_fillword.setTextColor(Color.rgb(255, 204, 0));
					answer_fillword.setTag("false");
					answer_fillword.setOnClickListener(null);
				} else {

					answer_fillword.setText(textbase_end[i - length_textbase_first
							- length_correct_answer]);

				}
			} else {
				answer_fillword.setText(textbase_first[i]);
			}
			bgr_temp.addView(answer_fillword, lp);
			bgr_temp = null;
		}

		// answers display
		ArrayList<Answers> all_answer = new ArrayList<Answers>();
		for (int i = 0; i < current_match_question.getAnswer().size(); i++) {
			all_answer.add(current_match_question.getAnswer().get(i));
		}
		if (arr_answers_display_fillword.size() != 0) {
			arr_answers_display_fillword.clear();
			arr_answers_display_fillword = null;
			arr_answers_display_fillword = new ArrayList<Answers>();
		}
		int count = all_answer.size();
		int index;
		Random random;
		index_correct_answer.clear();
		index_correct_answer = new ArrayList<Integer>();
		for (int i = 0; i < count; i++) {
			random = new Random();
			if (all_answer.size() == 0) {
				break;
			} else {
				// pick a random remaining answer
				index = random.nextInt(all_answer.size());
			}
			arr_answers_display_fillword.add(all_answer.get(index));
			// Remove the answer from the array list to prevent the redisplay
			// of the answer.
			all_answer.remove(index);
			random = null;
		}

		// correct_index is the position of the correct answer after shuffling. Button i must exist
		// in bgr_answer_fill_word for each answer.
		for (int i = 0; i < arr_answers_display_fillword.size(); i++) {
			if (Integer.parseInt(current_match_question.getCorrectAnswer()) == arr_answers_display_fillword
					.get(i).getIdAnswer()) {
				correct_index = i;
			}
			Button answer_fill_word5 = (Button) bgr_answer_fill_word.findViewById(i);
			answer_fill_word5.setBackgroundResource(R.drawable.selected_answer);
			answer_fill_word5.setTextColor(Color.WHITE);
			answer_fill_word5.setText(arr_answers_display_fillword.get(i).getContentAnswer());
			answer_fill_word5.setVisibility(View.VISIBLE);
		}
		all_answer = null;
		setActionAIPlayer(IsAIMode);

		MainActivity.animKim1.setFillAfter(true);
		kim.startAnimation(MainActivity.animKim1);
		MainActivity.animKim1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				resetKim = false;
				Utils.playSoundButton(R.raw.cd_stop, mContext);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The song starts, and the answers become clickable, only after the needle has
				// finished moving in.
				playSongFillWordMode(current_match_question);
				enableOnClickAllAnswersFillWord5();
			}

		});
	}

	private static void playSongFillWordMode(MatchQuestion song) {
		onClickAnswerFinal = false;
		// Only the first '#' value is used in this mode. It is in milliseconds because it is the
		// countdown length.
		String[] str_begin_pause = song.getStartStrimming().trim().split("#");
		begin_pause = Integer.parseInt(str_begin_pause[0]);
		String[] str_finish_pause = song.getEndStrimming().trim().split("#");
		finish_pause = Integer.parseInt(str_finish_pause[0]);
		if (timerFillWord != null) {
			timerFillWord = null;
		}
		// The inner timer classes need an enclosing instance, and these methods are static, so a
		// throwaway OnlinePlayView is created only to construct them.
		OnlinePlayView onlineview = new OnlinePlayView();
		timerFillWord = onlineview.new CountDownDurationFillWordOnline(begin_pause, 10);

		try {
			final String name = song.getFileName();
			String path = MainActivity.sdcardPathMp3 + name;
			if (myMediaPlayer != null) {
				myMediaPlayer = null;
			}
			File file = new File(path);
			if (file.exists()) {

				// decrypt file
				try {
					byte[] bFile = Utils.readFileFromSdcard(path);
					// The decrypted bytes go to a cache temp file because MediaPlayer is fed
					// through its file descriptor. The file is deleted when the clip completes.
					byte[] decrypt = Utils.decryptXOR(bFile);
					// Create a File object of temporary file, where decrypted
					// data will be dumped
					final File tempMp3 = File
							.createTempFile("norrolin", "mp3", mContext.getCacheDir());
					// Set this file to be deleted on exit
					tempMp3.deleteOnExit();
					// Now, let's dump decrypted data to temporary mp3 file
					FileOutputStream fos = new FileOutputStream(tempMp3);
					fos.write(decrypt);
					fos.close();
					// That's it! We can play temporary mp3 file now
					FileInputStream fis = new FileInputStream(tempMp3);
					myMediaPlayer = new MediaPlayer();
					myMediaPlayer.setDataSource(fis.getFD());
					myMediaPlayer.prepare();

					myMediaPlayer.start();
					startTimeAnswer = System.currentTimeMillis();
					release = false;

					// Started right after start() so that the pause timer stays in step with the
					// playback position.
					timerFillWord.start();

					myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							myMediaPlayer.release();
							myMediaPlayer = null;
							tempMp3.delete();
							release = true;
							if (disc != null) {
								disc.clearAnimation();
							}
							if (challenge_disc_left != null && challenge_disc_right != null) {
								challenge_disc_left.clearAnimation();
								challenge_disc_right.clearAnimation();
							}
							// The needle return animation runs at most once per question. resetKim
							// turns true when that animation starts and is cleared again when the
							// next question's needle animation starts.
							if (!resetKim) {
								MainActivity.animKim.setFillAfter(true);
								kim.startAnimation(MainActivity.animKim);
								MainActivity.animKim.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation arg0) {
										resetKim = true;
										Utils.playSoundButton(R.raw.cd_stop, mContext);
									}

									@Override
									public void onAnimationRepeat(Animation arg0) {

									}

									@Override
									public void onAnimationEnd(Animation arg0) {
									}

								});
							}
							playSoundEndQuestion(R.raw.time_5s);
						}
					});
					if (!MainActivity.backPlayView) {
						float duration = getDurationInMatch(song);
						// Total answer time in milliseconds: the clip length minus the paused gap,
						// plus 520 ms for each missing word, plus 500 ms. For example, 10.0 s with
						// a pause from 4000 to 6000 and 3 words gives 10000 - 2000 + 1560 + 500 =
						// 10060.
						total_duration = (int) (duration * 1000
								- (finish_pause - begin_pause) + number_word_in_correct_answer * 520) + 500;
						timer =
								onlineview.new CountDownDurationOnline(
										total_duration, 30);
						timer.start();
						// Room type 4 spins the two challenge discs and draws its own timer. Every
						// other room spins the single disc for the whole clip.
						if (room_type != 4) {
							MainActivity.animRotate.setDuration(myMediaPlayer
									.getDuration());
							MainActivity.animRotate.setFillAfter(true);
							disc.startAnimation(MainActivity.animRotate);
						} else if (room_type == 4) {
							challenge_disc_left
									.startAnimation(mRotateAnimationLeft);
							challenge_disc_right
									.startAnimation(mRotateAnimationRight);
							// The previous draw timer and view are removed before a new one is
							// made, so two timers never draw into bgr_timer_challenge.
							if (drawTimerChallenge != null) {
								drawTimerChallenge.cancel();
								drawTimerChallenge = null;
							}
							if (drawView != null) {
								Utils.unbindDrawables(drawView);
								bgr_timer_challenge.removeView(drawView);
							}
							drawTimerChallenge =
									onlineview.new DrawOnline(total_duration,
											50);
							drawTimerChallenge.start();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	private static void playSongFillWordMode4(MatchQuestion song) {
		// Playback always begins by waiting for the first pause point.
		index_number_word_in_correct_answer = 0;
		onClickAnswerFinal = false;
		String[] str_begin_pause = song.getStartStrimming().trim().split("#");
		arr_begin_pause.clear();
		arr_begin_pause = new ArrayList<Integer>();
		for (int i = 0; i < str_begin_pause.length; i++) {
			arr_begin_pause.add(Integer.parseInt(str_begin_pause[i]));
		}
		arr_finish_pause.clear();
		arr_finish_pause = new ArrayList<Integer>();
		String[] str_finish_pause = song.getEndStrimming().trim().split("#");
		for (int i = 0; i < str_finish_pause.length; i++) {
			arr_finish_pause.add(Integer.parseInt(str_finish_pause[i]));
		}

		if (timerFillWord4 != null) {
			timerFillWord4.cancel();
			timerFillWord4 = null;
		}
		if (timer != null) {
			timer = null;
		}
		OnlinePlayView onlineview = new OnlinePlayView();
		timerFillWord4 =
				onlineview.new CountDownDurationFillWordOnline4(arr_begin_pause
						.get(index_number_word_in_correct_answer), 10);

		try {
			final String name = song.getFileName();
			String path = MainActivity.sdcardPathMp3 + name;
			if (myMediaPlayer != null) {
				myMediaPlayer = null;
			}
			// Nothing is loaded or played while backPlayView is set.
			if (!MainActivity.backPlayView) {
				File file = new File(path);
				if (file.exists()) {

					// decrypt file
					try {
						byte[] bFile = Utils.readFileFromSdcard(path);
						byte[] decrypt = Utils.decryptXOR(bFile);
						// Create a File object of temporary file, where
						// decrypted
						// data will be dumped
						final File tempMp3 = File
								.createTempFile("norrolin", "mp3", mContext.getCacheDir());
						// Set this file to be deleted on exit
						tempMp3.deleteOnExit();
						// Now, let's dump decrypted data to temporary mp3 file
						FileOutputStream fos = new FileOutputStream(tempMp3);
						fos.write(decrypt);
						fos.close();
						// That's it! We can play temporary mp3 file now
						FileInputStream fis = new FileInputStream(tempMp3);
						myMediaPlayer = new MediaPlayer();
						myMediaPlayer.setDataSource(fis.getFD());
						myMediaPlayer.prepare();
						myMediaPlayer.start();
						startTimeAnswer = System.currentTimeMillis();
						release = false;
						timerFillWord4.start();

						myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								myMediaPlayer.release();
								myMediaPlayer = null;
								if (tempMp3.exists()) {
									tempMp3.delete();
								}
								release = true;
								if (disc != null) {
									disc.clearAnimation();
								}
								if (challenge_disc_left != null
										&& challenge_disc_right != null) {
									challenge_disc_left.clearAnimation();
									challenge_disc_right.clearAnimation();
								}
								if (!resetKim) {
									MainActivity.animKim.setFillAfter(true);
									kim.startAnimation(MainActivity.animKim);
									MainActivity.animKim
											.setAnimationListener(new Animation.AnimationListener() {
												@Override
												public void onAnimationStart(Animation arg0) {
													resetKim = true;
													Utils.playSoundButton(R.raw.cd_stop, mContext);
												}

												@Override
												public void onAnimationRepeat(Animation arg0) {

												}

												@Override
												public void onAnimationEnd(Animation arg0) {

												}

											});
								}
								playSoundEndQuestion(R.raw.time_5s);
							}
						});
						if (!MainActivity.backPlayView) {
							float duration = getDurationInMatch(song);

							int tmp_duration = 0;
							// arr_begin_pause and arr_number_word_in_correct_answer must hold at
							// least as many entries as arr_finish_pause, or get(i) throws.
							for (int i = 0; i < arr_finish_pause.size(); i++) {
								int pause_diff =
										-(arr_finish_pause.get(i) - arr_begin_pause
												.get(i));
								tmp_duration += arr_number_word_in_correct_answer.get(i) * 520 + pause_diff;
							}
							// Each gap adds words*520 minus its pause length to tmp_duration, and
							// that sum is then subtracted from the clip time. For example, 10.0 s
							// with gaps 3000→4000 (2 words) and 8000→9500 (1 word) gives tmp = 40
							// - 980 = -940, so the total is 10000 + 940 + 500 = 11440.
							total_duration = (int) (duration * 1000 - tmp_duration) + 500;

							timer = onlineview.new CountDownDurationOnline(total_duration, 30);

							timer.start();
							if (room_type != 4) {
								MainActivity.animRotate.setDuration(myMediaPlayer.getDuration());
								MainActivity.animRotate.setFillAfter(true);
								disc.startAnimation(MainActivity.animRotate);
							} else if (room_type == 4) {
								challenge_disc_left.startAnimation(mRotateAnimationLeft);
								challenge_disc_right.startAnimation(mRotateAnimationRight);
								if (drawView != null) {
									Utils.unbindDrawables(drawView);
									bgr_timer_challenge.removeView(drawView);
								}
								if (drawTimerChallenge != null) {
									drawTimerChallenge.cancel();
									drawTimerChallenge = null;
								}
								drawTimerChallenge = onlineview.new DrawOnline(total_duration, 50);
								drawTimerChallenge.start();
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	public static float getDurationInMatch(MatchQuestion question) {
		float duration = 0;
		// The second question deducts 3.5 s plus 0.6 s for each player after the first. Any other
		// question deducts a flat 5.2 s. For example, 30 s with 3 players gives 25.3 here and 24.8
		// otherwise.
		if ((number_question - 2) == 0) {
			duration =
					question.getDuration() - 3.5f - 0.6f * (arr_match_players.size() - 1);
		} else {
			duration = question.getDuration() - 5.2f;
		}
		return duration;
	}

	private static void updateBonusBeforeStartMatch(int cuoc, int index_play) {
		// The shown stake is index_play times cuoc. For example, 3 × 100 gives 300.
		String txtbonus = Utils.formatDecimal(index_play * cuoc);
		txt_diem_cuoc.setText(txtbonus);
	}

	private static void plusPoint(String userId, int score) {
		if (arr_match_players != null) {
			for (int i = 0; i < arr_match_players.size(); i++) {
				// Only the first player with a matching userId is credited. An unknown id changes
				// nothing.
				if (arr_match_players.get(i).getUserId().equals(userId)) {
					int current_point_in_match =
							arr_match_players.get(i).getPointInMatch();
					current_point_in_match += score;
					arr_match_players.get(i).setPointInMatch(current_point_in_match);
					return;
				}
			}
		}
	}

	private static void updateBonus(int score) {
		int previous_bonus = 0;
		// An empty label counts as 0. Otherwise the text must be a plain integer, optionally with
		// a '+', or parseInt throws.
		if (!mark_bonus.getText().toString().equals("")) {
			previous_bonus =
					Integer.parseInt(mark_bonus.getText().toString().replace("+", ""));
		}
		int bonus = previous_bonus - score;
		String txtbonus = Utils.formatDecimal(bonus);
		mark_bonus.setText(txtbonus);
	}

	private static void plusBonus() {
		int bonus = 0;

		if (mark_bonus.getText().toString().equals("")) {
			// Each player in the match adds 5. For example, with 4 players an empty label becomes
			// 20, and a second call makes it 40.
			bonus += MainActivity.Current_Match.getArrMatchPlayers().size() * 5;
		} else {
			bonus +=
					Integer.parseInt(mark_bonus.getText().toString().replace("+", ""))
							+ MainActivity.Current_Match.getArrMatchPlayers().size()
							* 5;
		}

		String txtbonus = Utils.formatDecimal(bonus);
		mark_bonus.setText(txtbonus);
	}

	private static void minusPointBets(int index_player, int cuoc) {
		if (arr_match_players != null) {
			for (int i = 0; i < arr_match_players.size(); i++) {
				// An index out of range updates no player, but the list is still refreshed.
				if (i == index_player) {
					arr_match_players.get(i).setPointInMatch(cuoc);
					break;
				}
			}
			if (adapterListPlayers != null) {
				adapterListPlayers.notifyDataSetChanged();
			}
		}
	}

}
