package com.garlera.doannhac.layout;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Answers;
import com.garlera.doannhac.data.Result;
import com.garlera.doannhac.data.Song;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;
import java.util.ArrayList;
import java.util.Random;

/**
 * Fragment for the play screen. onClick handles closing the screen, submitting an answer, and
 * hints for all question types in normal (mode 0) and endless (mode 1) play.
 */
public class PlayView extends Fragment implements View.OnClickListener {
	public static ViewGroup view;
	static Dialog dialog_result;
	public static RelativeLayout main;
	private int height;
	public static Button button_hint;
	public static TextView txt_hint_times;
	static MediaPlayer myMediaPlayer; // nhạc đang phát trong playview
	static ArrayList<Result> arrResult = new ArrayList<Result>();
	// nhạc phát ở cuối playview khi click đáp án
	static MediaPlayer mpEndQuestion;
	private static boolean release = false;
	private static boolean play_sound_to_end = false;
	private static boolean enableClickHint = false; // biến này để đảm bảo nút button_hint chỉ được click 1 lần
	public static ArrayList<String> arr_answer = new ArrayList<String>();

	// Mảng đáp án của fill word mode để hiển thị lên màn hình
	public static ArrayList<Answers> arr_answers_display_fillword = new ArrayList<Answers>();

	// mảng vị trí các phần tử của đáp án đúng trong mảng arr_answers_display_fillword
	public static ArrayList<Integer> index_correct_answer = new ArrayList<Integer>();
	static ArrayList<String> arr_correct_answer = new ArrayList<String>(); // mảng đáp án đúng của dạng 4
	public static ArrayList<Integer> arr_index_begin_cut_word_fillword4 = new ArrayList<Integer>(); // mảng vị trí các textbase trong fillword4
	public static ArrayList<Song> current_question_normalmode = new ArrayList<Song>(); // mảng danh sách câu hỏi

	public static TextView score;
	private TextView hight_score;
	public static CountDownTimer timer; // timer của question thường

	public static CountDownDurationFillWord timerFillWord;
	public static CountDownDurationFillWordOnline4 timerFillWord4;
	RelativeLayout bgr_answer_fill_word, bgr_row_answer1, bgr_row_answer2;
	private static RelativeLayout bgr_answer_image6;
	private TextView new_high_score, exp;
	private int height_bgr_answer;
	private static ImageView kim;
	private ImageView disc;
	private static boolean onClickAnswerFinal = false; // cờ đảm bảo onclick của button_answer_final chỉ đc gọi 1 lần

	// biến dùng để xác định play normal (0) / endless mode (1)
	private static int mode_play;
	ArrayList<Song> current_block_question = new ArrayList<Song>(); // danh sach cau hoi dang choi
	Song current_question_endlessmode = new Song(); // question moi nhat
	int current_index_question_playing = 0; // id question dang choi
	int current_score_endlessmode = 0; // diem endless mode cua user
	int hight_score_current_user = 0; // diem cao nhat cua endless mode cua user
	static boolean resetKim = false; // kim da quay hay chua
	private static Context mContext;
	boolean onClickClose = false; // mac dinh false, neu true thi ko hoi co choi nua ko
	// dùng khi người dùng click button đáp án, để so sánh với đáp án đúng
	private int correct_index;
	String correct_answer = null;

	int number_word_in_correct_answer = 0;
	int length_textbase_first = 0;
	int total_length_answer;
	int number_question;
	private RelativeLayout mark;
	boolean answer;
	Button answer_final;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_playview: // Close Playview
			Utils.playSoundButton(R.raw.button_3, mContext);
			// The quit dialog is shown only while the play fragment is the current one and the
			// result dialog is not open. onClickClose suppresses the dialog entirely.
			if (MainActivity.currentFragment == MainActivity.playFragment) {
				if (onClickClose)
					return;
				if (dialog_result != null) {
					if (!dialog_result.isShowing()) {
						showDialogQuitGame();
					}
				} else {
					showDialogQuitGame();
				}

			}
			break;
		case R.id.button_answer_final: // Get Answer
			// This flag is never cleared in this method, so a second tap on the same question does
			// nothing until it is reset elsewhere.
			if (!onClickAnswerFinal) {
				onClickAnswerFinal = true;// Cờ đảm bảo chỉ được gọi onClick 1 lần
				// Clearing this here stops a hint from changing the board once the answer has been
				// submitted.
				enableClickHint = false; // đảm bảo ko thể dùng hint khi chọn đáp án
				Utils.playSoundButton(R.raw.button_tab, mContext);
				answer_final.getBackground().setAlpha(72);
				button_hint.getBackground().setAlpha(72);
				Song current_song = null;
				// number_question counts from 1, so the question at list index number_question - 1
				// is the current one in normal mode.
				if (mode_play == 0) {
					current_song = current_question_normalmode.get(number_question - 1); // normal mode
				} else if (mode_play == 1) {
					current_song = current_block_question.get(current_index_question_playing); // endless mode
				}

				boolean answer_user = false;

				// Bỏ timer đếm thời gian đang chạy
				if (timer != null) {
					timer.cancel();
					timer = null;
				}

				if (current_song.getQuestionType() == 3) {
					String[] str = correct_answer.split(" ");
					String y = "";
					for (int i = 0; i < total_length_answer; i++) {
						// Only slots from length_textbase_first up to the number of words in
						// correct_answer are read. With total_length_answer 10,
						// length_textbase_first 2 and "a b c", slots 2, 3 and 4 give "a b c" with
						// no trailing space. An empty slot adds "", so the strings then differ.
						if (i >= length_textbase_first && i < length_textbase_first + str.length) {
							RelativeLayout parent;
							// Slots below half of total_length_answer sit in the first row and the
							// rest in the second. With 10 slots, 0-4 are in row 1, and a slot with
							// index i has view id i + 20.
							if (i < total_length_answer / 2)
								parent = bgr_row_answer1;
							else
								parent = bgr_row_answer2;

							TextView txt = (TextView) parent.findViewById(i + 20);
							if (txt != null) {
								if (i == length_textbase_first + str.length - 1)
									y += txt.getText().toString();
								else
									y += txt.getText().toString() + " ";
							}
						}
					}
					if (y.equals(correct_answer)) {
						answer_user = true;
					} else
						answer_user = false;
				} // Câu 4
				else if (current_song.getQuestionType() == 4) {
					int j = 0;
					ArrayList<String> arr_answer = new ArrayList<String>();
					String word = "";
					for (int i = 0; i < total_length_answer; i++) {
						// arr_index_begin_cut_word_fillword4 holds pairs of slot positions, a
						// start and an end that is not included, one pair per missing word, in
						// ascending order. For example [1,3,5,7] reads slots 1-2 as the first word
						// and slots 5-6 as the second. j moves forward two entries at each pair
						// end and stays on the last pair once no pair follows.
						if (i >= arr_index_begin_cut_word_fillword4.get(j) && i < arr_index_begin_cut_word_fillword4.get(j + 1)) {
							RelativeLayout parent;
							if (i < total_length_answer / 2)
								parent = bgr_row_answer1;
							else
								parent = bgr_row_answer2;

							TextView txt = (TextView) parent.findViewById(i + 20);
							if (txt != null) {
								if (word.equals(""))
									word += txt.getText().toString();
								else
									word += " " + txt.getText().toString();
							}

							if (i + 1 == arr_index_begin_cut_word_fillword4.get(j + 1)) {
								arr_answer.add(word);
								word = "";

								if (j + 2 < arr_index_begin_cut_word_fillword4.size())
									j = j + 2;
							}
						}
					}

					boolean check_answer = true;
					for (int i = 0; i < arr_correct_answer.size(); i++) {
						// Words are compared by position, so the order of pairs must match the
						// order of arr_correct_answer.
						if (!arr_answer.get(i).equals(arr_correct_answer.get(i))) {
							check_answer = false;
							break;
						}
					}
					if (check_answer)
						answer_user = true;
					else
						answer_user = false;
				}

				// Câu trả lời ở Normal mode
				if (mode_play == 0) {
					// Progress buttons have ids of number_question + 9, so question 1 uses id 10.
					Button btn = (Button) main.findViewById(number_question + 10 - 1);
					if (btn != null) {
						if (answer_user) {
							btn.setBackgroundResource(R.drawable.load_answer_correct);
							Utils.playSoundButton(R.raw.test_true, mContext);
						} else {
							btn.setBackgroundResource(R.drawable.load_answer_wrong);
							Utils.playSoundButton(R.raw.test_false, mContext);
						}

					}
				}

				// Lưu kết quả câu trả lời
				Result result = new Result();
				if (mode_play == 1) { // Endless Mode
					result.setId(current_index_question_playing);
					result.setAmazonLink(current_question_endlessmode.getLinkAmazon());
					result.setArtistName(current_question_endlessmode.getArtistName());
					result.setSongName(current_question_endlessmode.getSongName());
					result.setAnswer(answer_user);

				} else if (mode_play == 0) { // Normal mode
					result.setId(number_question - 1);
					result.setAmazonLink(current_question_normalmode.get(number_question - 1).getLinkAmazon());
					result.setArtistName(current_question_normalmode.get(number_question - 1).getArtistName());
					result.setSongName(current_question_normalmode.get(number_question - 1).getSongName());
					result.setAnswer(answer_user);

				}
				if (result != null)
					arrResult.add(result);

				if (timer != null) {
					timer.cancel();
					timer = null;
				}

				if (timerFillWord != null) {
					timerFillWord.cancel();
					timerFillWord = null;
				}

				if (timerFillWord4 != null) {
					timerFillWord4.cancel();
					timerFillWord4 = null;
				}

				// The release flag makes sure the player is stopped and released only once. It is
				// set back to false below so the next question can release its own player.
				if (!release && myMediaPlayer != null) {
					if (myMediaPlayer.isPlaying())
						myMediaPlayer.stop();
					myMediaPlayer.release();
					myMediaPlayer = null;
					release = true;
					disc.clearAnimation();
				}

				if (mpEndQuestion != null) {
					mpEndQuestion.release();
					mpEndQuestion = null;
				}

				// Nếu kim chưa quay
				if (!resetKim) {
					MainActivity.animKim.setFillAfter(true);
					kim.startAnimation(MainActivity.animKim);
					MainActivity.animKim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							resetKim = true;
							Utils.playSoundButton(R.raw.cd_stop, mContext);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
						}
					});
				}

				if (!play_sound_to_end && mpEndQuestion != null) {
					mpEndQuestion.release();
					play_sound_to_end = true;
				}

				release = false;

				// Trả lời đúng
				if (answer_user) {
					Utils.playSoundButton(R.raw.test_true, mContext);
					RelativeLayout.LayoutParams lp_mark = (RelativeLayout.LayoutParams) mark.getLayoutParams();
					// The mark is placed just above the answer area. With height 1200 and
					// height_bgr_answer 200, the top margin is 360 - (200 + 20) = 140.
					lp_mark.topMargin = height * 3 / 10 - (height_bgr_answer + (height / 60));
					mark.setLayoutParams(lp_mark);
					mark.setVisibility(View.VISIBLE);

					mark.startAnimation(MainActivity.animMark);
					MainActivity.animMark.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							removeAllViewFillWordMode();
							mark.setVisibility(View.INVISIBLE);
							// A correct answer gives 10 coins in normal mode and 20 in endless
							// mode.
							if (mode_play == 0) {
								updateCoin(10);
							} else if (mode_play == 1) {
								updateCoin(20);
							}
							// The value shown is the stored point_currentuser plus this user's
							// per-game coins. An empty string counts as 0, but any other stored
							// value must parse as an int.
							String point_current_user = MainActivity.preferences.getString("point_currentuser", "");
							int point = 0;
							if (!point_current_user.equals("")) {
								point = Integer.parseInt(point_current_user);
							}
							String userid = MainActivity.preferences.getString("userid_currentuser", "");
							int point_current_game = MainActivity.preferences.getInt("coin_currentuser_" + userid, 0);
							point += point_current_game;
							final int diem = point;
							Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.zoom_point);
							exp.startAnimation(anim);
							anim.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
									exp.setText(Utils.formatDecimal(diem));
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
								}
							});
							if (mode_play == 1) {
								// In endless mode the score rises by 1 for each correct answer.
								current_score_endlessmode++; // Nếu trả lời đúng điểm tăng lên 1
								final int point_exp = current_score_endlessmode;
								Animation anim_point = AnimationUtils.loadAnimation(mContext, R.anim.zoom_point);
								score.startAnimation(anim_point);
								anim_point.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(Animation animation) {
										score.setText(Utils.formatDecimal(point_exp));
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {
									}
								});

								// Nếu vừa vượt qua điểm cao nhất cũ
								if (current_score_endlessmode > hight_score_current_user) {
									hight_score.setText("" + current_score_endlessmode);
									// The new-high-score badge animates only the first time it
									// becomes visible.
									if (new_high_score.getVisibility() != View.VISIBLE) {
										new_high_score.setVisibility(View.VISIBLE);
										new_high_score.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.zoom_in));
									}
								}
							}
							// The next question loads only after the mark animation ends, so the
							// tick stays on screen until then.
							if (mode_play == 1) // Endless mode
								getNextQuestionEndlessMode();
							else if (mode_play == 0) // Normal mode
								getNextQuestionNormalMode();
						}

					});
				} else { // Câu trả lời sai
					Utils.playSoundButton(R.raw.test_false, mContext);
					// For a wrong fill-word answer, the correct words are filled in first so the
					// player can see them during the 2000 ms delay.
					if (current_song.getQuestionType() == 3) {
						fillCorrectAnswerForQuestion3();
					} else if (current_song.getQuestionType() == 4) {
						fillCorrectAnswerForQuestion4();
					}
					Handler mHandler = new Handler();
					Runnable Enabler = new Runnable() {
						@Override
						public void run() {
							Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fadein_button_answer1_online);
							bgr_answer_fill_word.startAnimation(anim);
							anim.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									removeAllViewFillWordMode();
									// Next Normal Question
									if (mode_play == 0) {
										getNextQuestionNormalMode();
									} else if (mode_play == 1) {
										showResult();
									}
								}
							});

						}
					};
					mHandler.postDelayed(Enabler, 2000);
				}

			}
			break;
		case R.id.button_hint: // Hint for questions in normal and endless mode
			if (enableClickHint) {
				// Only one hint is allowed per question. The flag is cleared before hint_times is
				// checked, so with no hints left the dialog appears once per question.
				enableClickHint = false;
				if (MainActivity.hint_times > 0) {
					button_hint.getBackground().setAlpha(72);
					Song current_song = null;
					if (mode_play == 0)
						current_song = current_question_normalmode.get(number_question - 1); // normal mode
					else if (mode_play == 1)
						current_song = current_block_question.get(current_index_question_playing); // endless mode
					int hint[] = new int[2];
					int index_hint = 0;
					Random random = new Random();
					boolean repeat_hint = false;
					if (current_song.getQuestionType() == 0 || current_song.getQuestionType() == 1 || current_song.getQuestionType() == 2) {
						// Types 0-2 hide two of the four option buttons in main, whose ids are the
						// option indexes. The loop ends only after two distinct indexes other than
						// correct_index have been drawn.
						int b[] = new int[] { 0, 0 };
						hint = b;

						// Get 2 hints different from correct_index
						while (index_hint < 2) {
							int r = random.nextInt(4);

							for (int i = 0; i < hint.length; i++) {
								if (hint[i] == r)
									repeat_hint = true;
							}

							if (repeat_hint) {
								repeat_hint = false;
								continue;
							}

							if (r != correct_index) {
								hint[index_hint] = r;
								index_hint++;
							}
						}

						for (int i = 0; i < hint.length; i++) {
							Button answer = (Button) main.findViewById(hint[i]);
							if (answer != null)
								answer.setVisibility(View.INVISIBLE);
						}
					} else if (current_song.getQuestionType() == 3) { // Đang ở câu hỏi gõ từ fillword3
						// Trường hợp đã click mở nhiều từ bên dưới
						ArrayList<Integer> arr = new ArrayList<Integer>();
						// Chips already placed in the answer are shown again and removed from the
						// slots before any are hidden. Otherwise a hidden chip could remain in the
						// answer.
						for (int i = 0; i < arr_answers_display_fillword.size(); i++) {
							View view = bgr_answer_fill_word.findViewWithTag(i);
							if (view != null && view.getVisibility() == View.INVISIBLE) {
								view.setVisibility(View.VISIBLE);
								arr.add(i);
							}
						}

						// Xóa các từ đó khỏi ô đáp án
						for (int i = 0; i < arr.size(); i++) {
							for (int j = 0; j < total_length_answer; j++) {
								if (j >= length_textbase_first && j < length_textbase_first + number_word_in_correct_answer) {
									RelativeLayout rlt;
									if (j < total_length_answer / 2)
										rlt = bgr_row_answer1;
									else
										rlt = bgr_row_answer2;

									TextView txt = (TextView) rlt.findViewWithTag(arr.get(i));
									if (txt != null) {
										txt.setText("");
										break;
									}
								}
							}
						}

						// Ẩn một nửa số từ sai bên dưới
						int size_array = arr_answers_display_fillword.size();
						int hint_new[];

						// Hide half the chips, but never more than the number of wrong chips. With
						// 8 chips and 3 correct, 4 are hidden. With 6 chips and 4 correct, only 2
						// are hidden. This cap keeps the loop below able to finish.
						if (size_array - index_correct_answer.size() < size_array / 2)
							hint_new = new int[size_array - index_correct_answer.size()];
						else
							hint_new = new int[size_array / 2];

						// Gán mảng là -1 để có thể so sánh xem lấy trùng hay không
						for (int i = 0; i < hint_new.length; i++) {
							hint_new[i] = -1;
						}

						index_hint = 0;

						while (index_hint < hint_new.length) { // Lấy các đáp án ko trùng
							int r = random.nextInt(size_array);

							for (int i = 0; i < hint_new.length; i++) {
								if (hint_new[i] == r)
									repeat_hint = true;
							}

							if (repeat_hint) {
								repeat_hint = false;
								continue;
							}

							boolean index_answer_correct = false;
							for (int j = 0; j < index_correct_answer.size(); j++) {
								if (r == index_correct_answer.get(j)) {
									index_answer_correct = true;
									break;
								}
							}

							if (!index_answer_correct) {
								hint_new[index_hint] = r;
								index_hint++;
							}
						}

						for (int i = 0; i < hint_new.length; i++) {
							TextView txt = (TextView) bgr_answer_fill_word.findViewWithTag(hint_new[i]);
							if (txt != null)
								txt.setVisibility(View.INVISIBLE);
						}
					}

					else if (current_song.getQuestionType() == 4) { // fillword4

						// Trường hợp đã click mở nhiều từ bên dưới
						ArrayList<Integer> arr = new ArrayList<Integer>();
						for (int i = 0; i < arr_answers_display_fillword.size(); i++) {
							View view = bgr_answer_fill_word.findViewWithTag(i);
							if (view != null && view.getVisibility() == View.INVISIBLE) {
								view.setVisibility(View.VISIBLE);
								arr.add(i);
							}
						}

						// Xóa các từ đó khỏi ô đáp án
						for (int i = 0; i < arr.size(); i++) {
							// Unlike fillword3, every slot is searched here, not only the answer
							// range.
							for (int j = 0; j < total_length_answer; j++) {
								RelativeLayout rlt;
								if (j < total_length_answer / 2)
									rlt = bgr_row_answer1;
								else
									rlt = bgr_row_answer2;

								TextView txt = (TextView) rlt.findViewWithTag(arr.get(i));
								if (txt != null) {
									txt.setText("");
									break;
								}
							}
						}

						// Ẩn một nửa số từ sai bên dưới
						int size_array = arr_answers_display_fillword.size();
						int hint_new[];

						if (size_array - index_correct_answer.size() < size_array / 2)
							hint_new = new int[size_array - index_correct_answer.size()];
						else
							hint_new = new int[size_array / 2];

						// Gán mảng là -1 để có thể so sánh xem lấy trùng hay không
						for (int i = 0; i < hint_new.length; i++) {
							hint_new[i] = -1;
						}

						index_hint = 0;

						while (index_hint < hint_new.length) { // Lấy các đáp án ko trùng
							int r = random.nextInt(size_array);

							for (int i = 0; i < hint_new.length; i++) {
								if (hint_new[i] == r)
									repeat_hint = true;
							}

							if (repeat_hint) {
								repeat_hint = false;
								continue;
							}

							boolean index_answer_correct = false;
							for (int j = 0; j < index_correct_answer.size(); j++) {
								if (r == index_correct_answer.get(j)) {
									index_answer_correct = true;
									break;
								}
							}

							if (!index_answer_correct) {
								hint_new[index_hint] = r;
								index_hint++;
							}
						}

						for (int i = 0; i < hint_new.length; i++) {
							// fillword4 chips are tagged with getIdAnswer(), while fillword3 chips
							// are tagged with their list position.
							TextView txt = (TextView) bgr_answer_fill_word.findViewWithTag(arr_answers_display_fillword.get(hint_new[i]).getIdAnswer());
							if (txt != null)
								txt.setVisibility(View.INVISIBLE);
						}

					}
					else if (current_song.getQuestionType() == 5) {
						int b[] = new int[] { 0, 0 };
						hint = b;

						// Get 2 hints different from correct_index
						while (index_hint < 2) {
							int r = random.nextInt(4);

							for (int i = 0; i < hint.length; i++) {
								if (hint[i] == r)
									repeat_hint = true;
							}

							if (repeat_hint) {
								repeat_hint = false;
								continue;
							}

							if (r != correct_index) {
								hint[index_hint] = r;
								index_hint++;
							}
						}

						for (int i = 0; i < hint.length; i++) {
							// Type 5 options are buttons in bgr_answer_fill_word, not in main.
							Button answer = (Button) bgr_answer_fill_word.findViewById(hint[i]);
							if (answer != null)
								answer.setVisibility(View.INVISIBLE);
						}
					}

					// Dạng câu hỏi chọn ảnh
					else if (current_song.getQuestionType() == 6) {
						// -1 marks an empty entry, so any of the options 0-3 can be drawn.
						int b[] = new int[] { -1, -1 };
						hint = b;

						// Get 2 hints different from correct_index
						while (index_hint < 2) {
							int r = random.nextInt(4);

							for (int i = 0; i < hint.length; i++) {
								if (hint[i] == r)
									repeat_hint = true;
							}

							if (repeat_hint) {
								repeat_hint = false;
								continue;
							}

							if (r != correct_index) {
								hint[index_hint] = r;
								index_hint++;
							}
						}

						for (int i = 0; i < hint.length; i++) {
							// Picture options are dimmed and made unclickable instead of being
							// hidden.
							ImageView answer = (ImageView) bgr_answer_image6.findViewById(hint[i]);
							if (answer != null) {
								answer.setAlpha(0.5f);
								answer.setOnClickListener(null);
							}
						}
					}

					// A hint is charged only after it has been applied to the board.
					MainActivity.minusHintTimes();
					txt_hint_times.setText(MainActivity.hint_times + "");
					txt_hint_times.invalidate();
				} else
					showDialogIncrease(LanguageManager.getInstance().getValue("_T_UPDATE_DATA_TITLE"),
							LanguageManager.getInstance().getValue("_T_MESSEAG_INCREASE_HINT"));

			}
			break;
		default:
			break;
		}
	}

}
