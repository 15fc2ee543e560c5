package com.garlera.doannhac.layout;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterAnswer;
import com.garlera.doannhac.data.Answers;
import com.garlera.doannhac.data.Category;
import com.garlera.doannhac.data.Song;
import com.garlera.doannhac.interfaces.IPlayView;
import com.garlera.doannhac.utils.CircularSeekBar;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Play screen fragment. Holds the fill-word countdown timers and the shared constants and
 * state fields of the play screen.
 */
public class PlayView extends Fragment implements View.OnClickListener {

	public static RelativeLayout main;

	private RelativeLayout bgr_top, bgr_circle, bgr_bottom, bgr_result, bgr_allanswers;
	private RelativeLayout bgr_exp;
	RelativeLayout bgr_fillword;
	private Button btn_quit;
	private TextView nickname, exp, exp_result;
	private ImageView disc;
	public ImageView rank, share_fb;
	public static ViewGroup view;
	public static Button button_hint;
	/**
	 * Fixed ids for views built in code. Each value must differ from every other id here so that a
	 * lookup by id finds exactly one view.
	 */
	private static final int ID_BGR_TOP = 602;

	private static final int ID_ANSWER_FINAL = 640;

	private static final int ID_BGR_ROW_ANSWER3 = 646;
	private static final int ID_BGR_ROW_ANSWER4 = 647;
	private static final int ID_BGR_ROW_ANSWER5 = 648;
	private static final int ID_RL_HIGH_SCORE = 649;
	private static final int ID_TITLE_HIGH_SCORE = 650;
	private static final int ID_TITLE_SCORE_ENDLESS = 651;
	private static final int ID_RL_SCORE_ENDLESS = 652;
	private static final int ID_TXT_PACKAGE = 653;
	private static final int ID_NICKNAME = 601;
	private static final int ID_AVATAR = 600;
	private static final int ID_EXP = 604;
	private static final int ID_TITLECATEGORY = 605;
	private static final int ID_QUESTION_NUMBER = 606;
	private static final int ID_BGR_QUESTIONS = 607;
	private static final int ID_BGR_RESULT = 608;
	private static final int ID_TITLE_RESULT_NUMBER_TRUE = 609;
	private static final int ID_TITLE_EXP_RESULT = 610;
	private static final int ID_RESULT_NUMBER_TRUE = 611;
	private static final int ID_EXP_RESULT = 612;
	private static final int ID_BGR_LINE1 = 613;
	private static final int ID_BGR_LINE2 = 614;
	private static final int ID_BGR_ALLANSWERS = 616;
	private static final int ID_RESULT = 618;
	private static final int ID_TXTRESULT = 619;
	private static final int ID_TXTPOINT = 620;
	private static final int ID_BUTTON_QUIT = 622;
	private static final int ID_IMG_EXP = 623;
	private static final int ID_MESSAGE = 626;
	private static final int ID_MARK = 627;
	private static final int ID_BUTTON_HINT = 628;
	private static final int ID_BGR_BUTTON_ANSWER = 629;
	private static final int ID_TXT_HINT_TIMES = 630;
	private static final int ID_INCREASELEVEL = 631;
	private static final int ID_MESSAGE_INCREASELEVEL = 632;
	private static final int ID_CONTENT_INCREASELEVEL = 633;

	private static final int ID_DISC_OFFLINE = 638;
	private static final int ID_BGR_CIRCLE = 639;
	private static final int ID_BGR_ROW_ANSWER1 = 645;
	private static final int ID_BGR_ROW_ANSWER2 = 644;
	private static final int ID_BGR_ANSWER_IMAGE6 = 672;
	private static final int ID_BGR_ANSWER_FILLWORD = 670;
	private static final int ID_HIGH_SCORE = 671;

	public static TextView score;
	public static TextView txt_point;

	private TextView hight_score, title_result_number_true, new_high_score;
	private TextView result_number_true, title_exp_result;
	public static TextView question, titleCategory;
	private ListView list_result;
	Button answer_final;
	AdapterAnswer adapter;
	private int correct_index;
	/**
	 * Static state is shared by every PlayView instance and outlives any one of them, so it must
	 * be reset when a new game starts.
	 */
	private static boolean release = false;
	private static boolean play_sound_to_end = false;
	private static ImageView kim;
	public static TextView txt_hint_times, txt_package;
	private RelativeLayout mark;
	private static RelativeLayout bgr_button_answer;
	public static int begin_pause, finish_pause;
	public static CircularSeekBar circularSeekBar;
	RelativeLayout bgr_row_answer1, bgr_row_answer2, bgr_row_answer3, bgr_row_answer4, bgr_row_answer5;
	private static boolean enableClickHint = false;
	RelativeLayout rl_score_endless, rl_hight_score;
	private static long total_time_endless_current = 0;
	private long start_song_time;

	static boolean resetKim = false;

	public ImageView img_bear_co_gang, img_bear_dinh_cao, img_bear_ga;

	private static int mode_play;
	private static Category currentCategory;
	static ArrayList<com.garlera.doannhac.data.Result> arrResult = new ArrayList<com.garlera.doannhac.data.Result>();

	static Dialog dialog_increase_level;
	static Dialog dialog_increase_title;
	static Dialog dialog_quit_game;
	static Dialog dialog_result;

	static MediaPlayer mpEndQuestion;
	static MediaPlayer myMediaPlayer;

	/**
	 * Only one countdown of each kind is tracked; starting another without cancelling this one
	 * leaves the old one running with no reference to it.
	 */
	public static CountDownTimer timer;
	public static CountDownDurationFillWord timerFillWord;
	public static CountDownDurationFillWordOnline4 timerFillWord4;

	private int height, height_icon_level, height_btn_hint, width_btn_hint, height_bgr_answer, width_btn_answer,
			height_bgr_top;
	private int width;
	private int duration;
	private int spacing_image;
	private Avatar avatar;
	/**
	 * Weak references let these views be collected once the screen is gone; each get() may return
	 * null and must be checked before use.
	 */
	private WeakReference<RelativeLayout> wrMainPlayView;
	private WeakReference<Avatar> wrAvatar;
	private WeakReference<RelativeLayout> wrBgrTop;
	private WeakReference<RelativeLayout> wrBgrBottom;

	private WeakReference<ImageView> wrKim;
	private WeakReference<ImageView> wrDisc;
	private WeakReference<RelativeLayout> wrPrepareBgrTop;
	private WeakReference<RelativeLayout> wrPrepareBgrBottom;

	static StartDownloadMp3EndlessMode downloadMp3EndlessMode;
	public static TextView percent_download_mp3;
	static DownloadQuestionForEndlessMode downloadQuestionEndlessMode;
	static DownloadQuestionsForNormalMode downloadQuestionNormalMode;
	static DownloadMp3ForNormalMode downloadMp3ForNormalMode;

	public static ArrayList<String> arr_answer_correct = new ArrayList<String>();
	public static ArrayList<String> arr_answer = new ArrayList<String>();
	public static ArrayList<Answers> arr_answers_display_fillword = new ArrayList<Answers>();
	public static ArrayList<Integer> index_correct_answer = new ArrayList<Integer>();

	RelativeLayout bgr_answer_fill_word;

	/**
	 * Defaults for how many correct answers and how many answer choices a question uses.
	 */
	public static int number_correct_answer = 3;
	public static int number_answer = 12;
	private static ArrayList<Integer> arr_begin_pause = new ArrayList<Integer>();
	private static ArrayList<Integer> arr_finish_pause = new ArrayList<Integer>();

	public static ArrayList<Integer> arr_index_begin_cut_word_fillword4 = new ArrayList<Integer>();
	private static ArrayList<Integer> arr_number_word_in_correct_answer = new ArrayList<Integer>();
	/**
	 * Position in arr_number_word_in_correct_answer; it must stay below that list's size.
	 */
	private static int index_number_word_in_correct_answer = 0;

	private static Context mContext;

	private static IPlayView iPlayView;
	private static PlayView instance;
	private static IMain delegateAds;

	public static RelativeLayout prepare_rl_bgr_top, prepare_rl_bottom;

	private static RelativeLayout bgr_answer_image6;
	private static ImageView true_image;

	public static int total_duration;

	public static boolean enable_quit_game = false;

	private static boolean onClickAnswerFinal = false;

	public static ArrayList<Song> current_question_normalmode = new ArrayList<Song>();
	static ArrayList<String> arr_correct_answer = new ArrayList<String>();

	boolean answer;
	private static boolean enterAnimationFragment = false;

	int number_question;
	String sdcardPathImage;
	String sdcardPathMp3;
	int total_length_answer;

	ArrayList<Song> all_question_endlessmode = new ArrayList<Song>();
	ArrayList<Song> current_block_question = new ArrayList<Song>();
	Song current_question_endlessmode = new Song();
	Song current_song_fillword_mode = new Song();
	int current_index_question_playing = 0;
	boolean isPlayingPreviousBlock = false;
	boolean first_downloadmp3_endless = false;
	boolean finishDownloadBlock = false;
	int current_score_endlessmode = 0;
	int hight_score_current_user = 0;
	boolean cancelDownloadEndlessMode = false;
	ArrayList<Answers> arr_answers_display = new ArrayList<Answers>();
	int max_question = 8;
	Button button1 = null;
	Button button2 = null;
	Button button3 = null;
	Button button4 = null;
	boolean onClickClose = false;
	ArrayList<Song> all_question_fill_word = new ArrayList<Song>();
	/**
	 * Starts at -1, below any valid index, so the first advance selects index 0.
	 */
	int index_question_fill_word = -1;
	String correct_answer = null;
	int number_word_in_correct_answer = 0;
	int length_textbase_first = 0;
	Song current_song_fillword = new Song();
	ArrayList<String> endlessQuestionIds = new ArrayList<String>();

	/**
	 * Countdown whose ticks do nothing; only the finish matters, so it acts as a one-shot delay
	 * that stops the song after a set time and then plays the fill-word beep.
	 */
	private class CountDownDurationFillWord extends CountDownTimer {

		public CountDownDurationFillWord(long millissInFuture, long countDownInterval) {
			super(millissInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// Pausing comes before the beep so the song and the beep never sound at once.
			if (myMediaPlayer != null)
				myMediaPlayer.pause();
			if (timerFillWord != null) {
				timerFillWord.cancel();
				// Clearing the static field, not just cancelling, lets other code tell from a null
				// check that no fill-word countdown is pending.
				timerFillWord = null;
			}
			// The beep is skipped when MainActivity.backPlayView is set, so no sound plays after
			// leaving the play screen; the pause and timer cleanup above still run.
			if (!MainActivity.backPlayView)
				play_beep_sound(number_word_in_correct_answer);
		}
	}

	/**
	 * Same one-shot delay as CountDownDurationFillWord, but the beep count comes from the
	 * per-answer list rather than from a single field.
	 */
	public class CountDownDurationFillWordOnline4 extends CountDownTimer {

		public CountDownDurationFillWordOnline4(long millissInFuture, long countDownInterval) {
			super(millissInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {

			if (myMediaPlayer != null) {
				// MediaPlayer.pause is only valid in some player states, so it is called only
				// while the song is actually playing.
				if (myMediaPlayer.isPlaying())
					myMediaPlayer.pause();
			}
			if (timerFillWord4 != null) {

				timerFillWord4.cancel();
				// Nulled for the same reason as timerFillWord: a null field means no countdown is
				// pending.
				timerFillWord4 = null;
			}
			if (!MainActivity.backPlayView)
				play_beep_sound4(arr_number_word_in_correct_answer.get(index_number_word_in_correct_answer));
		}
	}

}
