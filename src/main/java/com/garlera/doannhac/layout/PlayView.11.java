package com.garlera.doannhac.layout;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Answers;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Song;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Quiz screen that shows a question, plays its song from a decrypted copy and times the answer.
 * Most state is static, so it is shared across instances and survives them.
 */
public class PlayView extends Fragment implements View.OnClickListener {

	private ImageView disc;
	RelativeLayout bgr_answer_fill_word;
	RelativeLayout bgr_row_answer1;
	RelativeLayout bgr_row_answer2;

	private static ImageView kim;
	private int width_btn_answer;
	private int height_bgr_answer;
	private int correct_index;

	boolean answer;

	public static TextView question;
	private int duration;
	public static CountDownTimer timer;
	public static CountDownDurationFillWord timerFillWord;
	public static Button button_hint;

	public static int begin_pause;
	public static int finish_pause;
	public static int total_duration;
	private static boolean release = false;
	static boolean resetKim = false;

	public static ArrayList<Answers> arr_answers_display_fillword = new ArrayList<Answers>();
	public static ArrayList<Integer> index_correct_answer = new ArrayList<Integer>();
	private static boolean onClickAnswerFinal = false;
	public static ArrayList<Song> current_question_normalmode = new ArrayList<Song>();

	private int width;

	Button answer_final;

	private static Context mContext;

	private static RelativeLayout bgr_answer_image6;

	int number_question;
	String sdcardPathImage;
	String sdcardPathMp3;
	int total_length_answer;
	Song current_question_endlessmode = new Song();
	ArrayList<Answers> arr_answers_display = new ArrayList<Answers>();
	String correct_answer = null;
	int number_word_in_correct_answer = 0;
	int length_textbase_first = 0;

	private void playquestionFillWord5(Song current_question, int mode) {

		if (answer_final.getVisibility() == View.VISIBLE) {
			answer_final.setVisibility(View.GONE);
		}
		button_hint.getBackground().setAlpha(255);
		answer_final.getBackground().setAlpha(255);
		String text_base;
		int length_correct_answer;

		if (mode == 1) {
			current_question_endlessmode = current_question;
		}
		String title_question = getQuestionTitle(current_question.getQuestionType());
		question.setText(title_question);
		question.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));

		text_base = current_question.getTextBase();
		String[] arr_text_base = (String[]) text_base.split("#");
		correct_answer = null;

		for (int i = 0; i < current_question.getArrAnswers().size(); i++) {
			if (current_question.getArrAnswers().get(i).getIdAnswer() == current_question.getCorrectAnswer()) {
				correct_answer = current_question.getArrAnswers().get(i).getContentAnswer().trim();
				break;
			}
		}

		// Exactly one answer must carry the correct id; otherwise correct_answer is still null
		// here.
		String[] correct_words = correct_answer.split(" ");
		this.number_word_in_correct_answer = correct_words.length;
		String[] textbase_first = null;
		String[] textbase_end = null;
		length_textbase_first = 0;
		length_correct_answer = correct_words.length;
		total_length_answer = length_correct_answer;

		// The text base holds the words before and after the missing part, separated by "#"
		if (arr_text_base.length == 2) {

			textbase_first = arr_text_base[0].trim().split(" ");
			textbase_end = arr_text_base[1].trim().split(" ");
			length_textbase_first = textbase_first.length;
			// An empty first part still splits into one empty word, so it takes one slot.
			if (length_textbase_first == 0) {
				length_textbase_first = 1;
			}
			total_length_answer += length_textbase_first + textbase_end.length;
		} else {

			if (arr_text_base.length == 1) {
				textbase_first = arr_text_base[0].trim().split(" ");
				length_textbase_first = textbase_first.length;
				if (length_textbase_first == 0) {
					length_textbase_first = 1;
				}
				total_length_answer += length_textbase_first;
			}

		}
		RelativeLayout row = null;
		for (int i = 0; i < total_length_answer; i++) {
			TextView answer_fillword = new TextView(mContext);
			// Word ids start at 20 so they stay apart from the answer button ids 0–3. Each word is
			// placed right of the id one lower.
			answer_fillword.setId(i + 20);

			answer_fillword.setTextColor(Color.WHITE);
			answer_fillword.setTextSize(Utils.pixelsToSp(mContext, width / 25));
			answer_fillword.setPadding(0, 0, 0, 0);
			answer_fillword.setGravity(Gravity.CENTER);
			answer_fillword.setBackgroundColor(0x00000000);
			RelativeLayout.LayoutParams lp_nickname = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, width / 10);

			lp_nickname.addRule(RelativeLayout.RIGHT_OF, i + 20 - 1);
			lp_nickname.rightMargin = width / 90;

			// The first half of the words goes in the first row, the rest in the second
			if (i == total_length_answer / 2) {
				lp_nickname.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				row = bgr_row_answer2;
			} else if (i == total_length_answer / 2 - 1) {
				lp_nickname.rightMargin = 0;
				row = bgr_row_answer1;
			} else {
				if (i > total_length_answer / 2) {
					if (i == total_length_answer - 1) {
						lp_nickname.rightMargin = 0;
						row = bgr_row_answer2;
					} else {
						row = bgr_row_answer2;
					}
				} else {
					if (i < total_length_answer / 2) {
						row = bgr_row_answer1;
					}
				}
			}

			// Slots run in this order: words before the gap, then one blank per correct word
			// (tagged "false", not clickable), then words after the gap.
			if (i < length_textbase_first) {
				answer_fillword.setText(textbase_first[i]);
			} else {
				if (i - length_textbase_first < length_correct_answer) {
					answer_fillword.setMinWidth(width / 20);

					answer_fillword.setBackgroundResource(R.drawable.bgr_text_answer_fill_word);
					answer_fillword.setTextColor(Color.rgb(255, 204, 0));

					answer_fillword.setTag("false");
					answer_fillword.setOnClickListener(null);
				} else {
					answer_fillword.setText(textbase_end[i - length_textbase_first - length_correct_answer]);
				}
			}
			row.addView(answer_fillword, lp_nickname);
		}

		ArrayList<Answers> all_answer = new ArrayList<Answers>();
		for (int i = 0; i < current_question.getArrAnswers().size(); i++) {
			all_answer.add(current_question.getArrAnswers().get(i));
		}
		if (arr_answers_display_fillword.size() != 0) {
			arr_answers_display_fillword.clear();
			arr_answers_display_fillword = null;
			arr_answers_display_fillword = new ArrayList<Answers>();
		}
		int count = all_answer.size();
		int index = 0;
		index_correct_answer.clear();
		index_correct_answer = new ArrayList<Integer>();
		// Shuffle: each pass draws a random remaining answer and removes it, so every answer
		// appears exactly once.
		for (int i = 0; i < count; i++) {
			Random random = new Random();
			if (all_answer.size() != 0) {
				index = random.nextInt(all_answer.size());

				arr_answers_display_fillword.add(all_answer.get(index));
				all_answer.remove(index);
			}
		}

		// Four buttons are always created with ids 0–3 and start invisible. Only those that
		// receive an answer below are shown, so a question may have at most four answers.
		for (int i = 0; i < 4; i++) {
			Button answer = new Button(mContext);
			answer.setId(i);
			answer.setTextColor(Color.WHITE);
			answer.setBackgroundResource(R.drawable.selected_answer);
			answer.setTextSize(Utils.pixelsToSp(mContext, width_btn_answer / 20));
			answer.setVisibility(View.INVISIBLE);
			
			if (Device.apiLevel >= 14){
				answer.setAllCaps(false);   
			}
			
			RelativeLayout.LayoutParams lp_answer1 = new RelativeLayout.LayoutParams(width_btn_answer / 2,
					height_bgr_answer);

			// Places the buttons in a 2×2 grid using integer arithmetic. Example: width 1000 and
			// width_btn_answer 800 give left margins of 50 and 550. The second row sits width/20 +
			// height_bgr_answer lower.
			lp_answer1.topMargin = i / 2 * width / 20 + i / 2 * height_bgr_answer;
			lp_answer1.leftMargin = (width - width_btn_answer) / 4 + i % 2 * (width - width_btn_answer) / 2 + i % 2
					* (width_btn_answer / 2);

			bgr_answer_fill_word.addView(answer, lp_answer1);

			answer.setOnClickListener(onClickAnswer);
		}

		for (int i = 0; i < arr_answers_display_fillword.size(); i++) {
			if (current_question.getCorrectAnswer() == arr_answers_display_fillword.get(i).getIdAnswer()) {
				correct_index = i;
			}
			Button answer_fill_word5 = (Button) bgr_answer_fill_word.findViewById(i);

			answer_fill_word5.setTag(i);
			answer_fill_word5.setBackgroundResource(R.drawable.selected_answer);
			answer_fill_word5.setTextColor(Color.WHITE);
			answer_fill_word5.setText(arr_answers_display_fillword.get(i).getContentAnswer());
			answer_fill_word5.setVisibility(View.VISIBLE);
		}

		MainActivity.animKim1.setFillAfter(true);
		kim.startAnimation(MainActivity.animKim1);
		// The listener is shared through MainActivity and replaces any earlier one. Playback and
		// answer clicks start only when this animation ends.
		MainActivity.animKim1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				// resetKim is cleared when kim moves in and set when the end-of-song animation
				// starts. This keeps that animation from running twice.
				resetKim = false;

				Utils.playSoundButton(R.raw.cd_stop, mContext);

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				playSongFillWordMode(current_question, mode);
				enableOnClickAllAnswersFillWord5();
			}
		});
	}

	/**
	 * Image questions: the four answers are shuffled and shown as images loaded from local files.
	 * Playback starts only after the slide-in and the kim animation finish.
	 */
	private void playQuestionImage6(final Song current_question, final int mode_play) {

		int index = 0;

		disableOnClickAllAnswersImage6();
		if (mode_play == 1) {
			current_question_endlessmode = current_question;
		}
		if (answer_final.getVisibility() == View.VISIBLE) {

			answer_final.setVisibility(View.GONE);
		}
		button_hint.getBackground().setAlpha(255);
		for (int i = 0; i < 4; i++) {
			ImageView answer = (ImageView) bgr_answer_image6.findViewById(i);
			if (answer != null) {

				answer.setAlpha((float) 1.0);
			}
		}
		String title_question = getQuestionTitle(current_question.getQuestionType());

		question.setText(title_question);
		question.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));
		ArrayList<Answers> four_answers = new ArrayList<Answers>();
		for (int i = 0; i < current_question.getArrAnswers().size(); i++) {
			four_answers.add(current_question.getArrAnswers().get(i));
		}
		if (arr_answers_display.size() != 0) {
			arr_answers_display.clear();
			arr_answers_display = null;
			arr_answers_display = new ArrayList<Answers>();
		}

		for (int j = 0; j < 4; j++) {
			Random random = new Random();
			if (four_answers.size() != 0) {
				index = random.nextInt(four_answers.size());
				arr_answers_display.add(four_answers.get(index));
				four_answers.remove(index);
			}
		}

		for (int i = 0; i < arr_answers_display.size(); i++) {

			ImageView answer = (ImageView) bgr_answer_image6.findViewById(i);
			if (current_question.getCorrectAnswer() == arr_answers_display.get(i).getIdAnswer()) {
				correct_index = i;
			}

			// Local image file name is built from the last two segments of the image URL
			String url_image = arr_answers_display.get(i).getContentAnswer();
			String[] str_filename_image = url_image.trim().split("/");
			String filename_image = str_filename_image[str_filename_image.length - 2] + "_"
					+ str_filename_image[str_filename_image.length - 1];
			File file_image = new File(MainActivity.sdcardPathImage + filename_image);
			if (file_image.exists()) {

				Uri uri = Uri.fromFile(file_image);
				answer.setImageURI(uri);
			}

			answer.setVisibility(View.VISIBLE);

			// The animation chain is attached only at the fourth answer, so a question with fewer
			// than four answers never starts playback.
			if (i == 3) {
				bgr_answer_image6.startAnimation(MainActivity.animLeft3);
				MainActivity.animLeft3.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {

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
								MainActivity.animLeft3.cancel();

								// mode_play 0 plays the next song in the normal-mode list; any
								// other value plays the given question's song.
								if (mode_play == 0) {
									playSong();
								} else {
									playSongEndlessMode(current_question);
								}
								enableOnClickAllAnswersImage6();
							}
						});
					}
				});

			}
		}
	}

	/**
	 * Timer for the fill-word pause; it does nothing per tick.
	 */
	private class CountDownDurationFillWord extends CountDownTimer {

		public CountDownDurationFillWord(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			if (myMediaPlayer != null) {
				myMediaPlayer.pause();
			}

			if (timerFillWord != null) {
				timerFillWord.cancel();
				timerFillWord = null;
			}

			// No beep is played if the user has left the play screen.
			if (!MainActivity.backPlayView) {
				play_beep_sound(number_word_in_correct_answer);
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	static MediaPlayer myMediaPlayer;
	private long start_song_time;

	/**
	 * Plays a fill-word question's song and starts both the pause timer and the overall answer
	 * timer.
	 */
	public void playSongFillWordMode(final Song current_question, final int play_mode) {

		// Resets the final-answer click state for the new question.
		onClickAnswerFinal = false;
		String startstrimming = current_question.getStartStrimming().trim();
		// Only the first value of each "#"-separated list is read. Both are parsed as
		// milliseconds, and a value that is not a number throws NumberFormatException.
		String[] arr_start_strimming = startstrimming.split("#");

		String endstrimming = current_question.getEndStrimming().trim();
		String[] arr_end_strimming = endstrimming.split("#");

		if (arr_start_strimming.length == 2) {
			begin_pause = Integer.parseInt(arr_start_strimming[0]);
			finish_pause = Integer.parseInt(arr_end_strimming[0]);
		} else {
			begin_pause = Integer.parseInt(arr_start_strimming[0]);
			finish_pause = Integer.parseInt(arr_end_strimming[0]);
		}

		if (timerFillWord != null) {
			timerFillWord = null;
		}
		// The countdown runs for begin_pause ms from the start of playback. At that point onFinish
		// pauses the song where the missing words begin.
		timerFillWord = new CountDownDurationFillWord(begin_pause, 30);

		try {
			String name = current_question.getFileName();
			String path = MainActivity.sdcardPathMp3 + name;

			if (myMediaPlayer != null) {
				myMediaPlayer = null;
			}

			if (!MainActivity.backPlayView) {
				File file = new File(path);
				if (file.exists()) {

					// The stored song is encrypted; it is decrypted into a temporary file for playback
					try {
						byte[] bFile = Utils.readFileFromSdcard(path);
						byte[] decrypt = Utils.decryptXOR(bFile);
						File tempMp3 = File.createTempFile("norrolin", "mp3", mContext.getCacheDir());
						tempMp3.deleteOnExit();
						FileOutputStream fos = new FileOutputStream(tempMp3);
						fos.write(decrypt);
						fos.close();
						FileInputStream fis = new FileInputStream(tempMp3);

						myMediaPlayer = new MediaPlayer();

						myMediaPlayer.setDataSource(fis.getFD());
						myMediaPlayer.prepare();
						myMediaPlayer.start();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// The player stays null if the file is missing or decoding fails; then no timer,
				// animation or counter step runs.
				if (myMediaPlayer != null) {
					release = false;
					timerFillWord.start();

					if (timer != null) {
						timer = null;
					}
					// On completion the player is released and nulled, and release is set to true.
					// The disc stops spinning, kim resets unless already reset, and the
					// end-of-question sound plays.
					myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer arg0) {
							myMediaPlayer.release();
							myMediaPlayer = null;
							release = true;
							if (disc != null) {
								disc.clearAnimation();
							}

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

						// An extra 5000 ms is given after the song ends.
						duration = myMediaPlayer.getDuration() + 5000;

						// Fill-word time limit: the song plus 5000 ms, minus the paused gap, plus
						// 520 ms per missing word. Example: a 30000 ms song, begin 10000 and
						// finish 14000, with 3 words gives 35000 - 4000 + 1560 = 32560 ms.
						total_duration = duration - (finish_pause - begin_pause) + number_word_in_correct_answer * 520;

						timer = new CountDownDuration(total_duration, 30);
						timer.start();

						// The disc rotation lasts as long as the song.
						MainActivity.animRotate.setDuration(myMediaPlayer.getDuration());
						disc.startAnimation(MainActivity.animRotate);
						// Counts the question once its song has started.
						number_question++;

					}
				}

			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the normal-mode song at index number_question. The index must be below the list size.
	 */
	private void playSong() {

		try {
			String name = current_question_normalmode.get(number_question).getFileName();
			String path = MainActivity.sdcardPathMp3 + name;

			if (myMediaPlayer != null) {
				myMediaPlayer = null;
			}
			if (!MainActivity.backPlayView) {

				File file = new File(path);
				if (file.exists()) {

					try {
						byte[] bFile = Utils.readFileFromSdcard(path);
						byte[] decrypt = Utils.decryptXOR(bFile);
						File tempMp3 = File.createTempFile("norrolin", "mp3", mContext.getCacheDir());
						tempMp3.deleteOnExit();
						FileOutputStream fos = new FileOutputStream(tempMp3);
						fos.write(decrypt);
						fos.close();
						FileInputStream fis = new FileInputStream(tempMp3);

						myMediaPlayer = new MediaPlayer();

						myMediaPlayer.setDataSource(fis.getFD());
						myMediaPlayer.prepare();

						myMediaPlayer.start();

						release = false;

						myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer arg0) {
								myMediaPlayer.release();
								myMediaPlayer = null;
								release = true;
								if (disc != null) {
									disc.clearAnimation();
								}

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

					} catch (Exception e) {
						e.printStackTrace();
					}

					if (!MainActivity.backPlayView) {
						if (timer != null) {

							timer = null;
						}

						duration = myMediaPlayer.getDuration() + 5000;
						total_duration = duration;
						timer = new CountDownDuration(duration, 30);
						timer.start();

						// The counter is incremented first, so the question just played is read at
						// number_question - 1.
						number_question++;

						int question_type = current_question_normalmode.get(number_question - 1).getQuestionType();

						// Type 6 is the image question; it uses its own answer views.
						if (question_type == 6) {

							enableOnClickAllAnswersImage6();
						} else {
							enableOnClickAllAnswers();

						}
						MainActivity.animRotate.setDuration(myMediaPlayer.getDuration());
						disc.startAnimation(MainActivity.animRotate);
					}
				}
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Endless mode plays the given question rather than indexing the list.
	 */
	private void playSongEndlessMode(Song current_question) {

		try {
			String name = current_question.getFileName();
			String path = MainActivity.sdcardPathMp3 + name;

			if (myMediaPlayer != null) {
				myMediaPlayer = null;
			}

			if (!MainActivity.backPlayView) {
				File file = new File(path);

				if (file.exists()) {

					try {
						byte[] bFile = Utils.readFileFromSdcard(path);
						byte[] decrypt = Utils.decryptXOR(bFile);
						File tempMp3 = File.createTempFile("norrolin", "mp3", mContext.getCacheDir());
						tempMp3.deleteOnExit();
						FileOutputStream fos = new FileOutputStream(tempMp3);
						fos.write(decrypt);
						fos.close();
						FileInputStream fis = new FileInputStream(tempMp3);

						myMediaPlayer = new MediaPlayer();

						myMediaPlayer.setDataSource(fis.getFD());
						myMediaPlayer.prepare();

						myMediaPlayer.start();
						release = false;
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				if (myMediaPlayer != null) {
					if (timer != null) {

						timer = null;
					}
					myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer arg0) {
							myMediaPlayer.release();
							myMediaPlayer = null;
							release = true;
							if (disc != null) {
								disc.clearAnimation();
							}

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
						duration = myMediaPlayer.getDuration() + 5000;
						total_duration = duration;

						timer = new CountDownDuration(duration, 30);
						timer.start();

						number_question++;

						if (current_question.getQuestionType() == 6) {

							enableOnClickAllAnswersImage6();
						} else {

							enableOnClickAllAnswers();
						}

						MainActivity.animRotate.setDuration(myMediaPlayer.getDuration());
						disc.startAnimation(MainActivity.animRotate);
					}
					// Records when playback started, in wall-clock milliseconds.
					start_song_time = 0;
					start_song_time = System.currentTimeMillis();
				}
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

}
