package com.garlera.doannhac.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterAnswer;
import com.garlera.doannhac.data.Answers;
import com.garlera.doannhac.data.Category;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Result;
import com.garlera.doannhac.data.Song;
import com.garlera.doannhac.interfaces.IPlayView;
import com.garlera.doannhac.utils.CircularSeekBar;
import com.garlera.doannhac.utils.ConnectionManager;
import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Play screen fragment. Holds the fill-word countdown timers and the shared constants and
 * state fields of the play screen.
 *
 * Fragment for the pre-round screen. The views in the static fields belong to whichever instance
 * last ran prepareInitUI, so other code reaches them without a reference to this fragment.
 *
 * Class PlayView: UI for game play
 *
 * Fragment that runs one game session: a 3-2-1 countdown, then questions in normal mode (mode_play
 * 0) or endless mode (mode_play 1). Most state is static, so it outlives a single fragment
 * instance; initVariable resets only part of it.
 *
 * Fragment for the play screen. onClick handles closing the screen, submitting an answer, and
 * hints for all question types in normal (mode 0) and endless (mode 1) play.
 *
 * Fragment that runs the quiz question by question. Most state is static, so callbacks and timers
 * running on another PlayView instance share the same players, views and pause positions.
 *
 * Fragment that runs both the endless multiple-choice mode and the fill-word mode. Most view
 * fields are static, so they are shared across instances.
 *
 * All quiz state is in static fields, shared by every instance and read by the timer and
 * listeners.
 *
 * Quiz screen that shows a question, plays its song from a decrypted copy and times the answer.
 * Most state is static, so it is shared across instances and survives them.
 *
 * Fragment for the play screen. Normal mode fetches one set of questions, downloads each mp3 (and
 * answer images for type 6), then starts a 3-step countdown. Endless mode fetches question batches
 * into all_question_endlessmode. The static fields are shared by every instance and written by the
 * tasks below.
 */
public class PlayView extends Fragment implements View.OnClickListener {

	/**
	 * Root layout of the inflated screen, set by onCreateView. Answer buttons (ids 0-3) and
	 * progress buttons (ids 10 and up) are looked up through main.findViewById, which searches
	 * children depth-first in the order they were added, so the four choice Buttons in
	 * bgr_button_answer are found before the pictures and type 5 Buttons that reuse ids 0-3.
	 */
	public static RelativeLayout main;

	/**
	 * Panels of the play screen created in initUI: bgr_top holds the quit button, avatar, nickname
	 * and points; bgr_circle holds the spinning disc and the progress ring; bgr_bottom holds the
	 * question, the progress row and every answer container. bgr_result stays hidden.
	 */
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
	 * View ids of this screen. The layout code passes the same numbers as literals (setId(602),
	 * RIGHT_OF 622 and so on) rather than these constants, so an id has to be changed in both
	 * places. onClick switches on ID_BUTTON_QUIT, ID_ANSWER_FINAL and ID_BUTTON_HINT.
	 */
	private static final int ID_BGR_TOP = 602;

	/**
	 * The fill-word confirm button carries this id. Ids created on the fly elsewhere are 0-3 for
	 * answer choices, 10 + i for progress buttons, 20 + i for sentence slots and 50 + i for word
	 * tiles, all below the 600 range used by these constants.
	 */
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

	/**
	 * Endless-mode running score. It stays GONE in normal mode; startGame shows it in endless mode
	 * and the correct-answer paths animate it to the new value.
	 */
	public static TextView score;
	/**
	 * Line on the preparation panel telling how many points a correct answer earns: +10 in normal
	 * mode and +20 in endless mode, the same amounts passed to updateCoin.
	 */
	public static TextView txt_point;

	/**
	 * High-score label, red new-high-score tag and result texts created in initUI. The high-score
	 * label is set in startGame from preferences and replaced once current_score_endlessmode
	 * passes hight_score_current_user.
	 */
	private TextView hight_score, title_result_number_true, new_high_score;
	private TextView result_number_true, title_exp_result;
	/**
	 * Question title, set from getQuestionTitle for each question, and the category title shown on
	 * the preparation panel.
	 */
	public static TextView question, titleCategory;
	private ListView list_result;
	/**
	 * Confirm button for type 3 and 4 questions. The fill-word setup methods show it, the other
	 * question types hide it, and onClick grades the filled slots when it is tapped.
	 */
	Button answer_final;
	AdapterAnswer adapter;
	// dùng khi người dùng click button đáp án, để so sánh với đáp án đúng
	private int correct_index;
	/**
	 * Static state is shared by every PlayView instance and outlives any one of them, so it must
	 * be reset when a new game starts.
	 *
	 * When true, the beep chains neither seek nor restart myMediaPlayer.
	 */
	private static boolean release = false;
	/**
	 * Becomes true once the end-of-question sound has finished or been released. Answer, time-out
	 * and quit paths release mpEndQuestion only while it is false and then set it; the answer
	 * runnables and initVariable set it back to false for the next question.
	 */
	private static boolean play_sound_to_end = false;
	/**
	 * Tonearm image. MainActivity.animKim lifts it when the song ends or an answer is given, and
	 * animKim1 drops it before each song; both animations are shared objects, so each use replaces
	 * the listener set by the previous one.
	 */
	private static ImageView kim;
	public static TextView txt_hint_times, txt_package;
	private RelativeLayout mark;
	/**
	 * Holds the four choice Buttons with ids 0-3 for question types 0-2. It is static so that the
	 * static disableOnClickAllAnswers can reach it.
	 */
	private static RelativeLayout bgr_button_answer;
	/**
	 * Song positions in ms for a type 3 or 5 question: playback pauses at begin_pause, beeps once
	 * per missing word, then resumes from finish_pause. playSongFillWordMode fills them from the
	 * first entries of the song's trimming strings.
	 */
	public static int begin_pause, finish_pause;
	/**
	 * Progress ring around the disc. initUI takes it from the inflated layout and moves it into
	 * bgr_circle; updateSeekbar sets its percentage on each timer tick and the answer paths reset
	 * it to 0.
	 */
	public static CircularSeekBar circularSeekBar;
	/**
	 * Rows for fill-word questions: rows 1 and 2 hold the sentence slots (first half of the slots
	 * in row 1, the rest in row 2), rows 3 to 5 hold the word tiles split into thirds. Rows 3 to 5
	 * sit inside bgr_answer_fill_word.
	 */
	RelativeLayout bgr_row_answer1, bgr_row_answer2, bgr_row_answer3, bgr_row_answer4, bgr_row_answer5;
	/**
	 * The enable methods set it true when a question can be answered; the disable methods, the
	 * confirm button and the hint itself set it false.
	 */
	private static boolean enableClickHint = false; // biến này để đảm bảo nút button_hint chỉ được click 1 lần
	/**
	 * Containers of the endless score and the high score; they start INVISIBLE and startGame shows
	 * them only in endless mode.
	 */
	RelativeLayout rl_score_endless, rl_hight_score;
	/**
	 * Sum, over correctly answered endless questions, of the ms between song start and answer. It
	 * is reset when the endless enter animation finishes and breaks ties in
	 * updateHighScoreAndTotalTime, where an equal score with a lower total is saved.
	 */
	private static long total_time_endless_current = 0;
	/**
	 * Wall-clock ms when the current endless song started, set by playSongEndlessMode; the
	 * correct-answer paths subtract it from the answer time.
	 */
	private long start_song_time;

	/**
	 * True after animKim (lifting) has started, false after animKim1 (dropping) has started. Every
	 * path that lifts the arm checks it first, so the lift and its sound play once per song even
	 * when song end, answer and time-out all happen.
	 */
	static boolean resetKim = false; // kim da quay hay chua

	/**
	 * Rank images of the normal-mode preparation panel; onDestroy unbinds their drawables when
	 * they exist. share_fb and rank take their place in endless mode.
	 */
	public ImageView img_bear_co_gang, img_bear_dinh_cao, img_bear_ga;

	// biến dùng để xác định play normal (0) / endless mode (1)
	private static int mode_play;
	/**
	 * Category chosen by the caller of newInstance. Normal mode sends its id with the question
	 * request, and showResult passes it to the host.
	 */
	private static Category currentCategory;
	/**
	 * One Result per graded question, in answer order. In endless mode a wrong answer ends the
	 * run, so while a run continues its size equals the score that updateHighScoreAndTotalTime
	 * stores.
	 */
	static ArrayList<com.garlera.doannhac.data.Result> arrResult = new ArrayList<com.garlera.doannhac.data.Result>();

	/**
	 * Dialogs kept in static fields. dialog_quit_game is created by showDialogQuitGame and set
	 * back to null when dismissed; while dialog_result is showing, the quit button does not open
	 * another dialog.
	 */
	static Dialog dialog_increase_level;
	static Dialog dialog_increase_title;
	static Dialog dialog_quit_game;
	static Dialog dialog_result;

	// nhạc phát ở cuối playview khi click đáp án
	static MediaPlayer mpEndQuestion;
	/**
	 * Paths that finish a song release it, set it to null and set release = true, so a non-null
	 * player with release false means a song is loaded for the current question.
	 */
	static MediaPlayer myMediaPlayer; // nhạc đang phát trong playview

	/**
	 * Created as a CountDownDuration when a song starts; answer and navigation paths cancel and
	 * null it so only one grading path runs per question.
	 */
	public static CountDownTimer timer; // timer của question thường
	/**
	 * One-shot timer that pauses a type 3 or 5 song at begin_pause. timerFillWord4 does the same
	 * for each gap of a type 4 question and is recreated for every gap.
	 */
	public static CountDownDurationFillWord timerFillWord;
	public static CountDownDurationFillWordOnline4 timerFillWord4;

	/**
	 * Layout sizes in px computed in onCreateView from Device.width and Device.height; view sizes
	 * and margins below are derived from them.
	 */
	private int height, height_icon_level, height_btn_hint, width_btn_hint, height_bgr_answer, width_btn_answer,
			height_bgr_top;
	private int width;
	/**
	 * Song length in ms plus 5000; after the song completes the time_5s sound plays within those
	 * extra five seconds.
	 */
	private int duration;
	/**
	 * Quarter of the width left beside the answer buttons; the picture grid uses it for margins
	 * and setAnswers uses it to place true_image.
	 */
	private int spacing_image;
	/**
	 * Avatar view created in onCreateView with id 600, hidden until initUI adds it to the top bar.
	 */
	private Avatar avatar;
	/**
	 * Weak references to views, cleared and set to null by clearWRPlayViewOffline.
	 */
	private WeakReference<RelativeLayout> wrMainPlayView;
	private WeakReference<Avatar> wrAvatar;
	private WeakReference<RelativeLayout> wrBgrTop;
	private WeakReference<RelativeLayout> wrBgrBottom;

	private WeakReference<ImageView> wrKim;
	private WeakReference<ImageView> wrDisc;
	private WeakReference<RelativeLayout> wrPrepareBgrTop;
	private WeakReference<RelativeLayout> wrPrepareBgrBottom;

	static StartDownloadMp3EndlessMode downloadMp3EndlessMode;//tải bài hát về theo chế độ sinh tồn
	/**
	 * Text in the bottom preparation panel. It shows the download percentage, then countDown
	 * reuses it for the 3-2-1-0 digits after its text size is enlarged.
	 */
	public static TextView percent_download_mp3;
	static DownloadQuestionForEndlessMode downloadQuestionEndlessMode; //tải câu hỏi về cho chế độ sinh tồn
	static DownloadQuestionsForNormalMode downloadQuestionNormalMode; //load câu hỏi ở chế độ cơ bản
	static DownloadMp3ForNormalMode downloadMp3ForNormalMode;//tải bài hát về theo chế độ cơ bản

	/**
	 * Lists recreated by initVariable when null and emptied and nulled by clearWRPlayViewOffline.
	 */
	public static ArrayList<String> arr_answer_correct = new ArrayList<String>();
	public static ArrayList<String> arr_answer = new ArrayList<String>();
	// Mảng đáp án của fill word mode để hiển thị lên màn hình
	public static ArrayList<Answers> arr_answers_display_fillword = new ArrayList<Answers>();
	// mảng vị trí các phần tử của đáp án đúng trong mảng arr_answers_display_fillword
	public static ArrayList<Integer> index_correct_answer = new ArrayList<Integer>();

	/**
	 * Holds rows 3 to 5 of word tiles and, for type 5, the four phrase Buttons with ids 0-3 that
	 * playquestionFillWord5 adds and removeAllViewQuestionFillWord5 removes.
	 */
	RelativeLayout bgr_answer_fill_word;

	public static int number_correct_answer = 3;
	public static int number_answer = 12;
	/**
	 * Parallel lists of song positions in ms. arr_begin_pause[i] is where pause i stops playback,
	 * and arr_finish_pause[i] is where playback resumes after it.
	 *
	 * Static lists are shared by every PlayView instance and outlive any single fragment.
	 */
	private static ArrayList<Integer> arr_begin_pause = new ArrayList<Integer>();
	private static ArrayList<Integer> arr_finish_pause = new ArrayList<Integer>();

	/**
	 * It holds start and end slot indexes in pairs, one pair per blank run, each end exclusive:
	 * for slots [I, _, _, you, _, me] it holds 1, 3, 4, 5.
	 */
	public static ArrayList<Integer> arr_index_begin_cut_word_fillword4 = new ArrayList<Integer>(); // mảng vị trí các textbase trong fillword4
	/**
	 * Word count of each missing phrase of a type 4 question, in phrase order; it gives the number
	 * of beeps at each pause and adds 520 ms per word to the question timer.
	 */
	private static ArrayList<Integer> arr_number_word_in_correct_answer = new ArrayList<Integer>();
	/**
	 * Position in arr_number_word_in_correct_answer; it must stay below that list's size.
	 *
	 * Index into the pause lists. Only play_beep_sound4 advances it.
	 *
	 * Position in arr_number_word_in_correct_answer that is read when timerFillWord4 finishes.
	 */
	private static int index_number_word_in_correct_answer = 0;

	/**
	 * Hosting MainActivity, stored statically by onAttach so static methods and inner classes can
	 * play sounds, build dialogs and post to the UI thread.
	 */
	private static Context mContext;

	/**
	 * Host callbacks from newInstance: showing results, returning to the menu, saving endless
	 * records and adding the session's coins for the user.
	 */
	private static IPlayView iPlayView;
	/**
	 * Most recent fragment created by newInstance; onCreateView builds nothing while it is null.
	 */
	private static PlayView instance;
	/**
	 * Ad delegate from newInstance; showResult asks it for an interstitial one second after
	 * requesting the result screen.
	 */
	private static IMain delegateAds;

	/**
	 * Preparation panels built by prepareInitUI and hidden by initUI when play starts.
	 */
	public static RelativeLayout prepare_rl_bgr_top, prepare_rl_bottom;

	/**
	 * Holds the four picture ImageViews (ids 0-3) of type 6 questions in a 2x2 grid.
	 */
	private static RelativeLayout bgr_answer_image6;
	/**
	 * Check mark that setAnswers places over the correct picture of a type 6 question; the fade
	 * before the next question hides it again.
	 */
	private static ImageView true_image;

	/**
	 * Length in ms of the current question timer, used by updateSeekbar as the 100 percent value.
	 */
	public static int total_duration;

	/**
	 * Set true at the end of startGame, once the play screen exists; initVariable resets it.
	 */
	public static boolean enable_quit_game = false;

	/**
	 * It also blocks taps on filled slots; every question setup resets it to false.
	 */
	private static boolean onClickAnswerFinal = false; // cờ đảm bảo onclick của button_answer_final chỉ đc gọi 1 lần

	//Danh sach cau hoi da duoc init
	public static ArrayList<Song> current_question_normalmode = new ArrayList<Song>(); // mảng danh sách câu hỏi
	static ArrayList<String> arr_correct_answer = new ArrayList<String>(); // mảng đáp án đúng của dạng 4

	/**
	 * Result of the latest setAnswers call. The delayed runnables of onClickAnswer and
	 * CountDownDuration read it 1.5 seconds later to decide how to restyle buttons and whether to
	 * continue.
	 */
	boolean answer;
	/**
	 * Keeps a second enter animation from starting the downloads again; onCreateView resets it.
	 */
	private static boolean enterAnimationFragment = false;

	/**
	 * Counts songs started and is incremented only after a song begins. While a normal question is
	 * on screen, number_question - 1 is its index in current_question_normalmode, and before the
	 * next one starts number_question is the index to play; the game ends when it reaches
	 * max_question. In endless mode it only chooses between the first-question reveal and the
	 * slide-in.
	 */
	int number_question;	//Cau so...
	/**
	 * Storage folders for images and songs under external storage, built by initVariable from
	 * Device.packageName. Downloads write here, while playback reads the folders held by
	 * MainActivity.
	 */
	String sdcardPathImage;
	String sdcardPathMp3;
	/**Play fill-word mode **/
	int total_length_answer;

	ArrayList<Song> all_question_endlessmode = new ArrayList<Song>();  // danh sach cau hoi cua che do endlessmode tro choi
	// lo (block) cau hoi trong che do endless
	ArrayList<Song> current_block_question = new ArrayList<Song>(); // danh sach cau hoi dang choi
	//Cau hoi hien tai cho Endless Mode
	// cau hoi hien tai trong che do endless
	Song current_question_endlessmode = new Song(); // question moi nhat
	/**
	 * Song of the fill-word question on screen, passed to the audio step when the tonearm drop
	 * ends.
	 */
	Song current_song_fillword_mode = new Song();
	//id_question o Endless mode
	// chi so cau hoi hien tai trong current_block_question
	int current_index_question_playing = 0; // id question dang choi
	/**
	 * True while current_block_question has a question in play. It keeps the preparation
	 * percentage from moving during later downloads and tells checkPlay whether a new block has to
	 * start.
	 */
	boolean isPlayingPreviousBlock = false;
	/**
	 * False until the first endless song batch has finished; that first finish starts the
	 * countdown and later ones call checkPlay instead.
	 */
	boolean first_downloadmp3_endless = false;
	/**
	 * Set when StartDownloadMp3EndlessMode finishes a batch. If the block runs out before that,
	 * the next-question code shows a progress dialog and the download's onPostExecute continues
	 * the game.
	 */
	boolean finishDownloadBlock = false;
	//score o Endless mode
	int current_score_endlessmode = 0; // diem endless mode cua user
	/**
	 * Best endless score of the current user, read from preferences in startGame; the live score
	 * is compared with it to update the high-score label.
	 */
	int hight_score_current_user = 0; // diem cao nhat cua endless mode cua user
	/**
	 * Cancel flag polled by the download loops of both modes, including downloadMp3 and
	 * downloadImage between 1024-byte chunks. quitgame and clearWRPlayViewOffline set it;
	 * initVariable clears it.
	 */
	boolean cancelDownloadEndlessMode = false;
	/**
	 * Answers shown on the four choice buttons or pictures, in view order: entry i belongs to the
	 * view with id i.
	 */
	ArrayList<Answers> arr_answers_display = new ArrayList<Answers>();
	/**
	 * Question count for normal mode, 8 until DownloadQuestionsForNormalMode replaces it with the
	 * number of questions received. initUI runs after that, so the progress row gets one button
	 * per received question.
	 */
	int max_question = 8;
	/**
	 * Play game mode endless
	 */
	Button button1 = null;
	/**
	 * Choice buttons for display positions 0 to 3, stored by updateview and
	 * playQuestionMp3EndlessMode so the chained entry animations and removeAllViewTestMode can
	 * reach them.
	 */
	Button button2 = null;
	Button button3 = null;
	Button button4 = null;
	boolean onClickClose = false; // mac dinh false, neu true thi ko hoi co choi nua ko
	/**
	 * Queue of fill-word questions walked by startFillWord.
	 */
	ArrayList<Song> all_question_fill_word = new ArrayList<Song>();
	/**
	 * Starts at -1, below any valid index, so the first advance selects index 0.
	 *
	 * Starts at -1 because startFillWord increments before reading, so the first call plays index
	 * 0.
	 */
	int index_question_fill_word = -1;
	String correct_answer = null;				//cau tra loi dung neu la kieu cau hoi dien tu
	/**
	 * Word count of the correct answer for types 3 and 5; it is the number of beeps played at the
	 * pause and adds 520 ms per word to the timer.
	 */
	int number_word_in_correct_answer = 0;
	/**
	 * Number of fixed words before the gap: slots below this index show those words, and slots
	 * from here on are blanks or trailing words.
	 */
	int length_textbase_first = 0;
	Song current_song_fillword = new Song();
	/**
	 * Ids of endless questions already received, sent with each further request to
	 * ConnectionManager.downloadQuestionEndlessMode.
	 */
	ArrayList<String> endlessQuestionIds = new ArrayList<String>();

	/**
	 * Countdown whose ticks do nothing; only the finish matters, so it acts as a one-shot delay
	 * that stops the song after a set time and then plays the fill-word beep.
	 *
	 * Timer for the fill-word pause; it does nothing per tick.
	 *
	 * Handles the end of the countdown the same way as CountDownDurationFillWordOnline4, but
	 * passes the instance field number_word_in_correct_answer to the beep.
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
			// Unlike the online-4 timer, this one pauses without checking isPlaying().
			if (myMediaPlayer != null)
				myMediaPlayer.pause();
			// Cancelling from inside its own onFinish has no further effect; nulling the field
			// tells the cleanup paths that no pause is pending.
			if (timerFillWord != null) {
				timerFillWord.cancel();
				timerFillWord = null;
			}
			// The beep is skipped when MainActivity.backPlayView is set, so no sound plays after
			// leaving the play screen; the pause and timer cleanup above still run.
			// No beep is played if the user has left the play screen.
			// The beep is skipped when MainActivity.backPlayView is set.
			if (!MainActivity.backPlayView)
				play_beep_sound(number_word_in_correct_answer);
		}
	}

    /**
     * This is a non-static inner class, so each instance holds its PlayView. Storing one in the
     * static timerFillWord4 keeps that fragment reachable until the field is nulled.
     *
     * Same one-shot delay as CountDownDurationFillWord, but the beep count comes from the
     * per-answer list rather than from a single field.
     *
     * Only onFinish does work; ticks are ignored, so the 1000 ms interval has no effect.
     */
    public class CountDownDurationFillWordOnline4 extends CountDownTimer {

        public CountDownDurationFillWordOnline4(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Stops the song at the start of the next pause. The timer then cancels and nulls
            // itself so the next pause can create a new one. Beeps are skipped once
            // MainActivity.backPlayView is set.
            // Playback is paused only while it is running, so a player that is not playing is left
            // alone.
            // MediaPlayer.pause is only valid in some player states, so it is called only
            // while the song is actually playing.
            // Playback is paused, not released, at the first pause point.
            if (myMediaPlayer != null && myMediaPlayer.isPlaying()) {
                myMediaPlayer.pause();
            }
            // Nulling the static field releases the fragment and lets clearWRPlayViewOffline skip
            // this timer.
            // Nulled for the same reason as timerFillWord: a null field means no countdown is
            // pending.
            if (timerFillWord4 != null) {
                timerFillWord4.cancel();
                timerFillWord4 = null;
            }
            if (!MainActivity.backPlayView) {
                // play_beep_sound4 advanced index_number_word_in_correct_answer when it scheduled
                // this timer, so the count read here is the one for the gap just reached. Example:
                // with counts [2, 1] the first timer beeps twice and the second once.
                play_beep_sound4(arr_number_word_in_correct_answer.get(index_number_word_in_correct_answer));
            }
        }
    }

	/**
	 * Tap handler shared by the choice Buttons, the pictures and the type 5 phrase Buttons; the
	 * view id is the display index of the tapped answer (0-3). It disables further taps, grades
	 * through setAnswers, stops the timer and song, lifts the tonearm and after 1.5 seconds moves
	 * on.
	 */
	public View.OnClickListener onClickAnswer = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			if(button_hint != null)	{
				// Dims the hint button once an answer is chosen; the next question setup restores
				// alpha 255.
				button_hint.getBackground().setAlpha(72);
			}
			Utils.playSoundButton(R.raw.button_tab, mContext);
			// Only ids 0-3 reach the grading code; any other id does nothing.
			switch (v.getId()) {
			case 0:
			case 1:
			case 2:
			case 3:
				// number_question was incremented when the song started, so number_question - 1 is
				// the question on screen.
				if(mode_play == Constants.NORMAL_MODE)	{
					// Listeners are removed from the set of views that matches the type, so a
					// second tap during the 1.5 second delay is ignored.
					if(current_question_normalmode.get(number_question-1).getQuestionType() == 6)	{
						disableOnClickAllAnswersImage6();
					}
					else if(current_question_normalmode.get(number_question-1).getQuestionType() == 5)	{
						disableOnClickAllAnswersFillWord5();
					}
					else disableOnClickAllAnswers();
					// setAnswers also colors the tapped view, appends a Result and awards coins;
					// its return value is kept in the field because the delayed runnable reads it.
					PlayView.this.answer = setAnswers(v.getId(), v);
					// Cancelled before the delay so CountDownDuration.onFinish cannot grade the
					// same question a second time.
					if(timer != null)	{
						timer.cancel();
						timer = null;
					}
					// The song is stopped only if its completion listener has not released it
					// already; release = true records that it is gone.
					if(!release && myMediaPlayer != null)	{
						if(myMediaPlayer.isPlaying())	{
							myMediaPlayer.stop();
						}
						myMediaPlayer.release();
						myMediaPlayer = null;
						release = true;
						disc.clearAnimation();
					}
					if(mpEndQuestion != null)	{
						mpEndQuestion.release();
						mpEndQuestion = null;
					}
					// Lifts the tonearm unless the song end already did; the listener sets
					// resetKim so the lift runs once per song.
					if(!resetKim)	{
						MainActivity.animKim.setFillAfter(true);
						kim.startAnimation(MainActivity.animKim);
						MainActivity.animKim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								resetKim = true;
								Utils.playSoundButton(R.raw.cd_stop, mContext);
							}

							@Override
							public void onAnimationRepeat(Animation animation) { }

							@Override
							public void onAnimationEnd(Animation animation) { }
						});
					}
					if(!play_sound_to_end && mpEndQuestion != null)	{
						mpEndQuestion.release();
						play_sound_to_end = true;
					}
					// The 1.5 second delay leaves the right and wrong colors on screen before the
					// next question replaces them.
					Handler mHandler = new Handler();
					Runnable Enabler = new Runnable() {
						@Override
						public void run() {
							// Nothing advances once the player has left the screen, because
							// quitgame and failed downloads set backPlayView.
							if(!MainActivity.backPlayView)	{
								int type = current_question_normalmode.get(number_question-1).getQuestionType();
								// For text choices and type 5, the tapped button and, after a
								// wrong answer, the correct button get the plain selected
								// background back before the next question.
								if(type == 0 || type == 1 || type == 2 || type == 5)	{
									((Button) v).setTextColor(Color.WHITE);
									v.setBackgroundResource(R.drawable.selected_answer);
									if(!PlayView.this.answer)	{
										Button correct_answer = (Button) main.findViewById(correct_index);
										if(correct_answer != null)	{
											correct_answer.setBackgroundResource(R.drawable.selected_answer);
										}
									}
								}
								// Reset so the next song's pause and end-sound logic starts fresh.
								release = false;
								play_sound_to_end = false;
								if(!MainActivity.backPlayView)	{
									// number_question < max_question means another question
									// remains; otherwise the result screen is shown.
									if(number_question < max_question)	{
										// Type 5 moves on at once, type 6 fades the picture grid
										// first, and types 0-2 slide the button column out with
										// animRight3; each path resets the progress ring before
										// the next question.
										if(type != 0 && type != 1 && type != 2)	{
											if(type == 5)	{
												if(circularSeekBar != null)	{
													circularSeekBar.setProgress(0.0F);
												}
												getNextQuestionNormalMode();
											}
											else if(type == 6)	{
												Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fadein_button_answer1_online);
												bgr_answer_image6.startAnimation(anim);
												anim.setAnimationListener(new Animation.AnimationListener() {
													@Override
													public void onAnimationStart(Animation animation) {
														if(circularSeekBar != null)	{
															circularSeekBar.setProgress(0.0F);
														}
														if(true_image.getVisibility() == View.VISIBLE)	{
															true_image.setVisibility(View.GONE);
														}
													}

													@Override
													public void onAnimationRepeat(Animation animation) { }

													@Override
													public void onAnimationEnd(Animation animation) {
														getNextQuestionNormalMode();
													}
												});
											}
										}
										else	{
											bgr_button_answer.startAnimation(MainActivity.animRight3);
											MainActivity.animRight3.setAnimationListener(new Animation.AnimationListener() {
												@Override
												public void onAnimationStart(Animation animation) {
													if(circularSeekBar != null)	{
														circularSeekBar.setProgress(0.0F);
													}
												}

												@Override
												public void onAnimationRepeat(Animation animation) { }

												@Override
												public void onAnimationEnd(Animation animation) {
													getNextQuestionNormalMode();
												}
											});
										}
									}
									else if(!MainActivity.backPlayView)	{
										showResult();
									}
								}
							}
						}
					};
					mHandler.postDelayed(Enabler, 1500);
					break;
				}
				// Endless mode uses the same grading, but a wrong answer ends the run and a right
				// one adds its answer time to the total.
				if(mode_play == Constants.ENDLESS_MODE)	{
					// Taken at the tap, before the 1.5 second delay, so the delay is not counted
					// in the answer time.
					final long answer_time = System.currentTimeMillis();
					if(current_question_endlessmode.getQuestionType() == 6)	{
						disableOnClickAllAnswersImage6();
					}
					else if(current_question_endlessmode.getQuestionType() == 5)	{
						disableOnClickAllAnswersFillWord5();
					}
					else disableOnClickAllAnswers();
					PlayView.this.answer = setAnswers(v.getId(), v);
					if(timer != null)	{
						timer.cancel();
						timer = null;
					}
					if(!release && myMediaPlayer != null)	{
						if(myMediaPlayer.isPlaying())	{
							myMediaPlayer.stop();
						}
						myMediaPlayer.release();
						myMediaPlayer = null;
						release = true;
						disc.clearAnimation();
					}
					if(!resetKim)	{
						MainActivity.animKim.setFillAfter(true);
						kim.startAnimation(MainActivity.animKim);
						MainActivity.animKim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								resetKim = true;
								Utils.playSoundButton(R.raw.cd_stop, mContext);
							}

							@Override
							public void onAnimationRepeat(Animation animation) { }

							@Override
							public void onAnimationEnd(Animation animation) { }
						});
					}
					if(!play_sound_to_end && mpEndQuestion != null)	{
						mpEndQuestion.release();
						play_sound_to_end = true;
					}
					boolean answer = false;
					// Recomputed from the tapped id; v.getId() > -1 excludes the -1 that
					// CountDownDuration passes on a time-out.
					if(v.getId() > -1 && v.getId() == correct_index)	{
						answer = true;
					}
					final boolean check_answer = answer;
					Handler mHandler = new Handler();
					Runnable Enabler = new Runnable() {
						@Override
						public void run() {
							// A right answer adds its time, saves the record and shows the next
							// question; a wrong one ends the endless run with showResult.
							if(check_answer)	{
								// Example: the song started at 10,000 ms and the tap came at
								// 14,500 ms, so 4,500 ms is added to total_time_endless_current.
								long one_question_time = answer_time - start_song_time;
								total_time_endless_current = total_time_endless_current + one_question_time;
								// Stores the score and total time when they beat the saved record;
								// the string is forwarded unchanged to
								// iPlayView.updateEndlessMode, and quitgame passes "True" instead.
								updateHighScoreAndTotalTime("False");
								if(!MainActivity.backPlayView)	{
									int type = current_question_endlessmode.getQuestionType();
									if(type == 0 || type == 1 || type == 2)	{
										((Button) v).setTextColor(Color.WHITE);
										v.setBackgroundResource(R.drawable.selected_answer);
										Button correct_answer = (Button) main.findViewById(correct_index);
										if(correct_answer != null)	{
											correct_answer.setBackgroundResource(R.drawable.selected_answer);
										}
									}
									release = false;
									play_sound_to_end = false;
									if(!MainActivity.backPlayView)	{
										// Type 6 fades the picture grid before the next question;
										// the other non-text types go straight to
										// getNextQuestionEndlessMode.
										if(type != 0 && type != 1 && type != 2)	{
											if(type == 6)	{
												Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fadein_button_answer1_online);
												bgr_answer_image6.startAnimation(anim);
												anim.setAnimationListener(new Animation.AnimationListener() {
													@Override
													public void onAnimationStart(Animation animation) {
														if(circularSeekBar != null)	{
															circularSeekBar.setProgress(0.0F);
														}
														if(true_image.getVisibility() == View.VISIBLE)	{
															true_image.setVisibility(View.GONE);
														}
													}

													@Override
													public void onAnimationRepeat(Animation animation) { }

													@Override
													public void onAnimationEnd(Animation animation) {
														getNextQuestionEndlessMode();
													}
												});
											}
											else getNextQuestionEndlessMode();
										}
										else	{
											bgr_button_answer.startAnimation(MainActivity.animRight3);
											MainActivity.animRight3.setAnimationListener(new Animation.AnimationListener() {
												@Override
												public void onAnimationStart(Animation animation) {
													if(circularSeekBar != null)	{
														circularSeekBar.setProgress(0.0F);
													}
												}

												@Override
												public void onAnimationRepeat(Animation animation) { }

												@Override
												public void onAnimationEnd(Animation animation) {
													getNextQuestionEndlessMode();
												}
											});
										}
									}
								}
							}
							else showResult();
						}
					};
					mHandler.postDelayed(Enabler, 1500);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Accepts only MainActivity as host and throws otherwise; the static context is later cast to
	 * Activity in updatePercentDownload and the code reads MainActivity state throughout.
	 */
	@Override
	public void onAttach(Activity activity) {
		if(activity instanceof MainActivity)	{
			mContext = activity;
		}
		else throw new NullPointerException("mContext PlayView null...........");
		super.onAttach(activity);
	}

	/**
	 * Sets the flag polled by both download loops and by downloadMp3 and downloadImage; true makes
	 * them stop at the next chunk or question.
	 */
	public  void setCancelDownloadMp3(boolean b) {
		cancelDownloadEndlessMode = b;
	}

	public  boolean getCancelDownloadMp3() {
		return cancelDownloadEndlessMode;
	}

	/**
	 * Stores its arguments in static fields before any lifecycle call, so they are in place when
	 * onCreateView and the download tasks read them. The mode is also copied to
	 * MainActivity.current_mode_offline.
	 */
	public static Fragment newInstance(IPlayView iplayview, IMain delegate,  Category cat, int mode)	{
		instance = new PlayView();
		iPlayView = iplayview;
		delegateAds = delegate;
		currentCategory = cat;
		mode_play = mode;
		MainActivity.current_mode_offline = mode;
		return instance;
	}

	/**
	 * Builds the preparation screen. When instance is null nothing is built and the static view
	 * from an earlier instance, or null, is returned.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(instance != null)	{
			// Resets the question counter for a new game, and the entry flag so this fragment's
			// enter animation can start the downloads.
			number_question = 0;
			enterAnimationFragment = false;
			width = Device.width; height = Device.height;

			// Sizes scale with the screen. Example for 1080 x 1920: top bar 270, answer button 925
			// wide and 192 tall, level icon 90, hint button 216 x 184.
			height_bgr_top = width/4;
			
			height_bgr_answer = height/10;
			width_btn_answer = width*6/7;
			
			height_icon_level = height_bgr_top/3;
			width_btn_hint = width/5;
			height_btn_hint = width_btn_hint*123/144;
			// Inflated with a null root; the fragment manager attaches the returned view.
			view = (ViewGroup) inflater.inflate(R.layout.fragment_playview, null);
			main = (RelativeLayout) view.findViewById(R.id.main_playview);
			wrMainPlayView = new WeakReference<RelativeLayout>(main);
			
			main.setBackgroundResource(R.drawable.waitting_luyen_tap_bgr);
			avatar = new Avatar(mContext, height_bgr_top, height_bgr_top);
			
			// Id 600 (ID_AVATAR) is the anchor of the RIGHT_OF rules for nickname and points in
			// initUI.
			avatar.setId(600);
			wrAvatar = new WeakReference<Avatar>(avatar);
			avatar.setVisibility(View.GONE);
			circularSeekBar = (CircularSeekBar) main.findViewById(R.id.circularSeekBar);
			// Color 0 is fully transparent, so only the progress arc in rgb(255, 204, 0) is
			// visible.
			circularSeekBar.setPointerColor(0);
			circularSeekBar.setPointerHaloColor(0);
			circularSeekBar.setCircleColor(0);
			circularSeekBar.setCircleProgressColor(Color.rgb(255, 204, 0));
			circularSeekBar.setVisibility(View.GONE);

			// initVariable resets shared flags and paths; prepareInitUI must run before the next
			// line because it creates percent_download_mp3.
			initVariable();
			prepareInitUI();
			// Shows 0 with a small white percent sign; updatePercentDownload uses the same markup.
			String percent = "0<small><font color='#ffffff'> %</font></small>";
			percent_download_mp3.setText(Html.fromHtml(percent));
		}

		return view;
	}

	/**
	 * Loads the transition animation itself when the superclass returns none, uses a hardware
	 * layer while it runs, and when the enter animation ends starts the download chain for the
	 * current mode.
	 */
	@SuppressLint("NewApi")
	@Override
	public  Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
		Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
		// setLayerType needs API 11, and the listener that starts the game is attached only inside
		// this branch.
		if(Build.VERSION.SDK_INT >= 11)  { 
        	if ((animation == null) && (nextAnim != 0)) {
        		animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
			}
        	if (animation != null) {
        		getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        		animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) { }
					
					@Override
					public void onAnimationRepeat(Animation animation) { }
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// getView can be null when the animation ends after the view is gone; the
						// exception is caught and printed.
						try { getView().setLayerType(View.LAYER_TYPE_NONE, null); } catch (Exception e) {
							e.printStackTrace();
						}
						if (instance != null) {
							// Only the first enter animation starts the game; exit animations and
							// repeated enter animations are ignored.
							if (enter && !enterAnimationFragment) {
								enterAnimationFragment = true;
								 
								if(mode_play == Constants.NORMAL_MODE)	{
									titleCategory.setText(currentCategory.getCategoryTitle());
									normalMode();
								}else if(mode_play == Constants.ENDLESS_MODE)	{
									titleCategory.setText(LanguageManager.getInstance().getValue("_T_TITLE_ENDLESS_GUIDE"));
									// The endless total time is static, so it is cleared here at
									// the start of each endless game.
									total_time_endless_current=0;
									// Endless mode
									endlessMode();
								}
							} 
						} 
					}
				});
			}
		} 
		return animation;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

    /**
     * Lays out the preparation screen: the top panel with titles, point text, and the bear
     * rank images (mode 0) or share/rank buttons (mode 1), plus the quit button and the
     * bottom countdown panel.
     */
    private void prepareInitUI() {

        // rl bg top
        int width_bgr_top = width * 9 / 10;
        // The top panel is 9/10 of the width and 6/10 of the height, centred; for 1080 x 1920 that
        // is 972 x 1152. Background alpha 150 of 255 lets the waiting background show through.
        prepare_rl_bgr_top = new RelativeLayout(mContext);
        wrPrepareBgrTop = new WeakReference<RelativeLayout>(prepare_rl_bgr_top);
        prepare_rl_bgr_top.setBackgroundResource(R.drawable.bgr_top_view);
        prepare_rl_bgr_top.getBackground().setAlpha(150);

        RelativeLayout.LayoutParams lp_prepare_rl_bgr_top = new RelativeLayout.LayoutParams(
                width_bgr_top, height * 6 / 10);
        lp_prepare_rl_bgr_top.topMargin = Device.width / 20;
        lp_prepare_rl_bgr_top.addRule(RelativeLayout.CENTER_HORIZONTAL);
        main.addView(prepare_rl_bgr_top, lp_prepare_rl_bgr_top);

        // top title
        titleCategory = new TextView(mContext);
        // Ids are set so later siblings can use BELOW rules: the package text goes below 605 and
        // the point text below 653.
        titleCategory.setId(605);
        titleCategory.setTextColor(Color.rgb(234, 152, 10));
        titleCategory.setTextSize(Utils.pixelsToSp(mContext, width / 12));
        titleCategory.setTypeface(null, Typeface.BOLD);
        RelativeLayout.LayoutParams lp_titleCategory = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_titleCategory.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_titleCategory.topMargin = width / 10;
        prepare_rl_bgr_top.addView(titleCategory, lp_titleCategory);

        // package guide
        txt_package = new TextView(mContext);
        txt_package.setId(653);
        txt_package.setTextColor(Color.WHITE);
        txt_package.setTextSize(Utils.pixelsToSp(mContext, width / 20));
        txt_package.setTypeface(null, Typeface.BOLD);
        if (mode_play == Constants.NORMAL_MODE) {
            txt_package.setText(LanguageManager.getInstance().getValue("_T_TITLE_GUIDE_PACKAGE"));
        } else if (mode_play == Constants.ENDLESS_MODE) {
            txt_package.setText(LanguageManager.getInstance().getValue("_T_TITLE_GUIDE_PACKAGE_ENDLESS"));
        }
        RelativeLayout.LayoutParams lp_txt_package = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_txt_package.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_txt_package.addRule(RelativeLayout.BELOW, titleCategory.getId());
        lp_txt_package.topMargin = width / 10;
        prepare_rl_bgr_top.addView(txt_package, lp_txt_package);

        // point
        txt_point = new TextView(mContext);
        txt_point.setId(620);
        txt_point.setTextColor(Color.WHITE);
        txt_point.setTextSize(Utils.pixelsToSp(mContext, width / 20));
        txt_point.setTypeface(null, Typeface.BOLD);
        String guide = LanguageManager.getInstance().getValue("_T_TITLE_GUIDE_POINT_TRAINNING");
        String mark = null;
        // +10 and +20 match the coins that updateCoin adds for a correct answer in each mode.
        if (mode_play == Constants.NORMAL_MODE) {
            mark = "<font color='#ea980a'>+10</font>";

        } else if (mode_play == Constants.ENDLESS_MODE) {
            mark = "<font color='#ea980a'>+20</font>";
        }
        String txt_mark = LanguageManager.getInstance().getValue("_T_TITLE_TXT_POINT");
        txt_point.setText(Html.fromHtml(guide + mark + txt_mark));
        RelativeLayout.LayoutParams lp_txt_point = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_txt_point.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_txt_point.addRule(RelativeLayout.BELOW, txt_package.getId());
        prepare_rl_bgr_top.addView(txt_point, lp_txt_point);

        if (mode_play == Constants.NORMAL_MODE) {
            // The three rank bars share the panel width in widths of 2, 2.5 and 1.5 items. Example
            // for 1080: (972 - 54) / 6 = 153, so the bars are 306, 382 and 229 px wide.
            int item = (width_bgr_top - Device.width / 20) / 6;

            TextView text_bear_ga = new TextView(mContext);
            text_bear_ga.setId(657);
            text_bear_ga.setText(LanguageManager.getInstance().getValue("_T_TITLE_TEXT_GA"));
            text_bear_ga.setTextColor(Color.rgb(234, 152, 10));
            text_bear_ga.setTypeface(null, Typeface.BOLD);
            text_bear_ga.setTextSize(Utils.pixelsToSp(mContext, width / 24));
            text_bear_ga.setGravity(Gravity.CENTER_HORIZONTAL);
            text_bear_ga.setPadding(0, Device.width / 40, 0, 0);
            RelativeLayout.LayoutParams lp_text_bear_ga = new RelativeLayout.LayoutParams(
                    item * 2,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_text_bear_ga.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp_text_bear_ga.bottomMargin = Device.width / 20;
            lp_text_bear_ga.leftMargin = Device.width / 40;
            prepare_rl_bgr_top.addView(text_bear_ga, lp_text_bear_ga);

            TextView bac_bear_ga = new TextView(mContext);
            bac_bear_ga.setId(654);
            bac_bear_ga.setBackgroundColor(Color.rgb(239, 152, 36));
            // Bars grow taller from left to right (width/14, width/8, width/6) and carry the
            // labels 0 - 2, 3 - 6 and 7 - 8.
            bac_bear_ga.setText("0 - 2");
            bac_bear_ga.setTextColor(Color.WHITE);
            bac_bear_ga.setTypeface(null, Typeface.BOLD);
            bac_bear_ga.setGravity(Gravity.CENTER);
            bac_bear_ga.setTextSize(Utils.pixelsToSp(mContext, width / 22));
            RelativeLayout.LayoutParams lp_bac_bear_ga = new RelativeLayout.LayoutParams(
                    item * 2,
                    Device.width / 14);
            lp_bac_bear_ga.addRule(RelativeLayout.ABOVE, text_bear_ga.getId());
            lp_bac_bear_ga.leftMargin = Device.width / 40;
            prepare_rl_bgr_top.addView(bac_bear_ga, lp_bac_bear_ga);

            img_bear_ga = new ImageView(mContext);
            img_bear_ga.setId(663);
            img_bear_ga.setBackgroundResource(R.drawable.bear_ga);
            RelativeLayout.LayoutParams lp_img_bear_ga = new RelativeLayout.LayoutParams(
                    Device.width / 6,
                    Device.width * 134 / 6 / 104);
            lp_img_bear_ga.addRule(RelativeLayout.ABOVE, bac_bear_ga.getId());
            // Centres the image over its bar: (306 - 180) / 2 + 27 = 90 for 1080.
            lp_img_bear_ga.leftMargin = (item * 2 - Device.width / 6) / 2 + Device.width / 40;
            prepare_rl_bgr_top.addView(img_bear_ga, lp_img_bear_ga);


            TextView text_bear_co_gang = new TextView(mContext);
            text_bear_co_gang.setId(658);
            text_bear_co_gang.setText(LanguageManager.getInstance().getValue("_T_TITLE_TEXT_CO_GANG"));
            text_bear_co_gang.setTextColor(Color.rgb(234, 152, 10));
            text_bear_co_gang.setTypeface(null, Typeface.BOLD);
            text_bear_co_gang.setTextSize(Utils.pixelsToSp(mContext, width / 24));
            text_bear_co_gang.setGravity(Gravity.CENTER_HORIZONTAL);
            text_bear_co_gang.setPadding(0, Device.width / 40, 0, 0);
            RelativeLayout.LayoutParams lp_text_bear_co_gang = new RelativeLayout.LayoutParams(
                    item * 5 / 2,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_text_bear_co_gang.addRule(RelativeLayout.RIGHT_OF, bac_bear_ga.getId());
            lp_text_bear_co_gang.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp_text_bear_co_gang.bottomMargin = Device.width / 20;
            prepare_rl_bgr_top.addView(text_bear_co_gang, lp_text_bear_co_gang);

            TextView bac_bear_co_gang = new TextView(mContext);
            bac_bear_co_gang.setId(655);
            bac_bear_co_gang.setBackgroundColor(Color.rgb(243, 132, 37));
            bac_bear_co_gang.setText("3 - 6");
            bac_bear_co_gang.setTextColor(Color.WHITE);
            bac_bear_co_gang.setTypeface(null, Typeface.BOLD);
            bac_bear_co_gang.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            bac_bear_co_gang.setTextSize(Utils.pixelsToSp(mContext, width / 22));
            bac_bear_co_gang.setPadding(0, 0, 0, Device.width / 80);
            RelativeLayout.LayoutParams lp_bac_bear_co_gang = new RelativeLayout.LayoutParams(
                    item * 5 / 2,
                    Device.width / 8);
            lp_bac_bear_co_gang.addRule(RelativeLayout.RIGHT_OF, bac_bear_ga.getId());
            lp_bac_bear_co_gang.addRule(RelativeLayout.ABOVE, text_bear_co_gang.getId());
            prepare_rl_bgr_top.addView(bac_bear_co_gang, lp_bac_bear_co_gang);

            img_bear_co_gang = new ImageView(mContext);
            img_bear_co_gang.setId(664);
            img_bear_co_gang.setBackgroundResource(R.drawable.bear_cogang);
            RelativeLayout.LayoutParams lp_img_bear_co_gang = new RelativeLayout.LayoutParams(
                    Device.width / 6,
                    Device.width * 134 / 6 / 104);
            lp_img_bear_co_gang.addRule(RelativeLayout.ABOVE, bac_bear_co_gang.getId());
            // Centres over the second bar: 27 + 306 + (382 - 180) / 2 = 434 for 1080.
            lp_img_bear_co_gang.leftMargin = Device.width / 40
                    + item * 2
                    + (item * 5 / 2 - Device.width / 6) / 2;

            prepare_rl_bgr_top.addView(img_bear_co_gang, lp_img_bear_co_gang);


            TextView text_bear_dinh_cao = new TextView(mContext);
            text_bear_dinh_cao.setId(659);
            text_bear_dinh_cao.setText(LanguageManager.getInstance().getValue("_T_TITLE_TEXT_DINH_CAO"));
            text_bear_dinh_cao.setTextColor(Color.rgb(234, 152, 10));
            text_bear_dinh_cao.setTypeface(null, Typeface.BOLD);
            text_bear_dinh_cao.setTextSize(Utils.pixelsToSp(mContext, width / 24));
            text_bear_dinh_cao.setGravity(Gravity.CENTER_HORIZONTAL);
            text_bear_dinh_cao.setPadding(0, Device.width / 40, 0, 0);
            RelativeLayout.LayoutParams lp_text_bear_dinh_cao = new RelativeLayout.LayoutParams(
                    item * 3 / 2,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_text_bear_dinh_cao.addRule(RelativeLayout.RIGHT_OF, bac_bear_co_gang.getId());
            lp_text_bear_dinh_cao.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp_text_bear_dinh_cao.bottomMargin = Device.width / 20;
            prepare_rl_bgr_top.addView(text_bear_dinh_cao, lp_text_bear_dinh_cao);

            TextView bac_bear_dinh_cao = new TextView(mContext);
            bac_bear_dinh_cao.setId(656);
            bac_bear_dinh_cao.setBackgroundColor(Color.rgb(245, 115, 34));
            bac_bear_dinh_cao.setText("7 - 8");
            bac_bear_dinh_cao.setTextColor(Color.WHITE);
            bac_bear_dinh_cao.setTypeface(null, Typeface.BOLD);
            bac_bear_dinh_cao.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            bac_bear_dinh_cao.setTextSize(Utils.pixelsToSp(mContext, width / 22));
            bac_bear_dinh_cao.setPadding(0, 0, 0, Device.width / 80);
            RelativeLayout.LayoutParams lp_bac_bear_dinh_cao = new RelativeLayout.LayoutParams(
                    item * 3 / 2,
                    Device.width / 6);
            lp_bac_bear_dinh_cao.addRule(RelativeLayout.ABOVE, text_bear_dinh_cao.getId());
            lp_bac_bear_dinh_cao.addRule(RelativeLayout.RIGHT_OF, bac_bear_co_gang.getId());
            prepare_rl_bgr_top.addView(bac_bear_dinh_cao, lp_bac_bear_dinh_cao);

            img_bear_dinh_cao = new ImageView(mContext);
            img_bear_dinh_cao.setBackgroundResource(R.drawable.bear_dinhcao);
            RelativeLayout.LayoutParams lp_img_bear_dinh_cao = new RelativeLayout.LayoutParams(
                    Device.width / 6,
                    Device.width * 134 / 6 / 104);
            lp_img_bear_dinh_cao.addRule(RelativeLayout.ABOVE, bac_bear_dinh_cao.getId());
            // Centres over the third bar: 27 + 688 + (229 - 180) / 2 = 739 for 1080.
            lp_img_bear_dinh_cao.leftMargin = Device.width / 40
                    + item * 9 / 2
                    + (item * 3 / 2 - Device.width / 6) / 2;
            prepare_rl_bgr_top.addView(img_bear_dinh_cao, lp_img_bear_dinh_cao);
        } else if (mode_play == Constants.ENDLESS_MODE) {
            // Endless mode shows share and rank buttons instead of bears, each column
            // (width_bgr_top - width/10) * 2 / 5 wide, 345 px for 1080, with the joining text
            // centred between them.
            RelativeLayout rl_share = new RelativeLayout(mContext);

            RelativeLayout.LayoutParams lp_rl_share = new RelativeLayout.LayoutParams(
                    (width_bgr_top - Device.width / 10) * 2 / 5,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_rl_share.addRule(RelativeLayout.BELOW, txt_point.getId());
            lp_rl_share.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp_rl_share.topMargin = Device.width / 10;
            lp_rl_share.leftMargin = Device.width / 20;
            prepare_rl_bgr_top.addView(rl_share, lp_rl_share);

            share_fb = new ImageView(mContext);
            share_fb.setId(661);
            share_fb.setBackgroundResource(R.drawable.facebook_btn);
            RelativeLayout.LayoutParams lp_share_fb = new RelativeLayout.LayoutParams(
                    Device.width / 6,
                    Device.width / 6);
            lp_share_fb.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rl_share.addView(share_fb, lp_share_fb);

            TextView txt_share = new TextView(mContext);
            txt_share.setId(665);
            txt_share.setText(LanguageManager.getInstance().getValue("_T_TITLE_GUIDE_SHARE_ENDLESS"));
            txt_share.setTextColor(Color.WHITE);
            txt_share.setGravity(Gravity.CENTER_HORIZONTAL);
            txt_share.setTextSize(Utils.pixelsToSp(mContext, width / 23));
            txt_share.setLines(2);
            RelativeLayout.LayoutParams lp_txt_share = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_txt_share.topMargin = Device.width / 40;
            lp_txt_share.addRule(RelativeLayout.BELOW, share_fb.getId());
            rl_share.addView(txt_share, lp_txt_share);

            // rank
            RelativeLayout rl_rank = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams lp_rl_rank = new RelativeLayout.LayoutParams(
                    (width_bgr_top - Device.width / 10) * 2 / 5,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_rl_rank.addRule(RelativeLayout.BELOW, txt_point.getId());
            lp_rl_rank.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp_rl_rank.topMargin = Device.width / 10;
            lp_rl_rank.rightMargin = Device.width / 20;
            prepare_rl_bgr_top.addView(rl_rank, lp_rl_rank);

            rank = new ImageView(mContext);
            rank.setId(662);
            rank.setBackgroundResource(R.drawable.xep_hang_btn);
            RelativeLayout.LayoutParams lp_rank = new RelativeLayout.LayoutParams(
                    Device.width / 6,
                    Device.width / 6);
            lp_rank.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rl_rank.addView(rank, lp_rank);

            TextView txt_rank = new TextView(mContext);
            txt_rank.setId(666);
            txt_rank.setText(LanguageManager.getInstance().getValue("_T_TITLE_GUIDE_RANK_ENDLESS"));
            txt_rank.setTextColor(Color.WHITE);
            txt_rank.setGravity(Gravity.CENTER_HORIZONTAL);
            txt_rank.setTextSize(Utils.pixelsToSp(mContext, width / 23));
            txt_rank.setLines(2);
            RelativeLayout.LayoutParams lp_txt_rank = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_txt_rank.topMargin = Device.width / 40;
            lp_txt_rank.addRule(RelativeLayout.BELOW, rank.getId());
            rl_rank.addView(txt_rank, lp_txt_rank);

            TextView txt_and = new TextView(mContext);
            txt_and.setId(667);
            txt_and.setText(LanguageManager.getInstance().getValue("_T_TITLE_GUIDE_ENDLESS_AND"));
            txt_and.setTextColor(Color.WHITE);
            txt_and.setTypeface(null, Typeface.BOLD);
            txt_and.setGravity(Gravity.CENTER_HORIZONTAL);
            txt_and.setTextSize(Utils.pixelsToSp(mContext, width / 20));
            RelativeLayout.LayoutParams lp_txt_and = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_txt_and.addRule(RelativeLayout.BELOW, txt_point.getId());
            lp_txt_and.topMargin = Device.width / 5;
            lp_txt_and.addRule(RelativeLayout.CENTER_HORIZONTAL);
            prepare_rl_bgr_top.addView(txt_and, lp_txt_and);
        }

        // quit
        btn_quit = new Button(mContext);
        // The quit button starts on the preparation screen and initUI later moves it into the top
        // bar; onClick handles it through id 622.
        btn_quit.setId(622);
        btn_quit.setOnClickListener(this);
        btn_quit.setBackgroundResource(R.drawable.selected_back_btn);

        RelativeLayout.LayoutParams lp_nickname = new RelativeLayout.LayoutParams(
                width / 8,
                width / 8);
        lp_nickname.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Centres the quit button vertically on the countdown panel: the panel's bottom margin
        // plus half the height difference, 108 + (432 - 135) / 2 = 256 for 1080.
        lp_nickname.bottomMargin = Device.width / 10 + (Device.width * 2 / 5 - width / 8) / 2;
        lp_nickname.leftMargin = width / 8;
        main.addView(btn_quit, lp_nickname);

        //rl bg bottom
        prepare_rl_bottom = new RelativeLayout(mContext);
        wrPrepareBgrBottom = new WeakReference<RelativeLayout>(prepare_rl_bottom);
        // Square countdown panel, 2/5 of the width, anchored width/10 above the bottom.
        prepare_rl_bottom.setBackgroundResource(R.drawable.bgr_countdown_time);
        prepare_rl_bottom.getBackground().setAlpha(150);

        RelativeLayout.LayoutParams lp_prepare_rl_bottom = new RelativeLayout.LayoutParams(
                Device.width * 2 / 5, Device.width * 2 / 5);
        lp_prepare_rl_bottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_prepare_rl_bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_prepare_rl_bottom.bottomMargin = Device.width / 10;
        main.addView(prepare_rl_bottom, lp_prepare_rl_bottom);

        // download percentage
        percent_download_mp3 = new TextView(mContext);
        // Download percentage and later the countdown digits; the text size is raised to width/5
        // when the countdown starts.
        percent_download_mp3.setId(660);
        percent_download_mp3.setTextColor(Color.rgb(234, 152, 10));
        percent_download_mp3.setTypeface(null, Typeface.BOLD);
        percent_download_mp3.setGravity(Gravity.CENTER);
        percent_download_mp3.setTextSize(Utils.pixelsToSp(mContext, width / 8));
        RelativeLayout.LayoutParams lp_percent_download_mp3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_percent_download_mp3.addRule(RelativeLayout.CENTER_IN_PARENT);
        prepare_rl_bottom.addView(percent_download_mp3, lp_percent_download_mp3);
    }

	/**
	 * Builds the play screen once the countdown has finished: it hides the preparation panels,
	 * moves the quit button and progress ring into new parents and creates every answer container.
	 * Views for all question types are made up front, and each question setup only toggles
	 * visibility or fills rows.
	 */
	private void initUI()
	{

    	// Main background
    	main.setBackgroundResource(R.drawable.play_bgr_ip6);
		
		// Prepare Layout
	    prepare_rl_bgr_top.setVisibility(RelativeLayout.GONE);
		prepare_rl_bottom.setVisibility(RelativeLayout.GONE);
		
		// CircularSeekBar
		circularSeekBar.setVisibility(RelativeLayout.VISIBLE);

        
    	// ------------------------------------------------------------------
    	// Top bar
        bgr_top= new RelativeLayout(mContext);
        wrBgrTop = new WeakReference<RelativeLayout>(bgr_top);
        // Id 602 lets bgr_bottom be laid out BELOW the top bar.
        bgr_top.setId(602);
        LayoutParams lp_bgr_top = new LayoutParams(width, height_bgr_top);
        main.addView(bgr_top, lp_bgr_top);
        
        // Quit button
        ViewGroup parent = (ViewGroup) btn_quit.getParent();
		if (parent != null) {
			parent.removeView(btn_quit);
		}
        LayoutParams lp_btn_quit = new LayoutParams(width/8, width/8);
        lp_btn_quit.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp_btn_quit.addRule(RelativeLayout.CENTER_VERTICAL);
        bgr_top.addView(btn_quit, lp_btn_quit);
        
        // Avatar
        avatar.setVisibility(RelativeLayout.VISIBLE);
        LayoutParams lp_avatar = new LayoutParams(height_bgr_top, height_bgr_top);
        lp_avatar.addRule(RelativeLayout.CENTER_VERTICAL);
        // 622 is the quit button's id, so the avatar sits to its right.
        lp_avatar.addRule(RelativeLayout.RIGHT_OF, 622);
        bgr_top.addView(avatar, lp_avatar);
        
        // Textview nickname
        nickname= new TextView(mContext);
        nickname.setId(601);
        nickname.setTextColor(Color.rgb(224, 222, 223));
        nickname.setTextSize(Utils.pixelsToSp(mContext, width/20));
        // The nickname is capped at the width left after avatar, quit button and margin, and
        // longer names end with an ellipsis.
        nickname.setMaxWidth(width - height_bgr_top - width/15 - width/8);
        nickname.setTypeface(null, Typeface.BOLD);
        nickname.setLines(1);
        nickname.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams lp_nickname = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_nickname.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
        lp_nickname.topMargin= width/30;
        bgr_top.addView(nickname, lp_nickname);
        
        // Background exp
        bgr_exp= new RelativeLayout(mContext);
        LayoutParams lp_bgr_exp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_bgr_exp.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
        lp_bgr_exp.addRule(RelativeLayout.BELOW, nickname.getId());
        lp_bgr_exp.topMargin= width/50;
        bgr_top.addView(bgr_exp, lp_bgr_exp);
        
        ImageView img_exp = new ImageView(mContext);
        img_exp.setId(623);
        img_exp.setBackgroundResource(R.drawable.money_ip6);
        LayoutParams lp_exp_icon = new LayoutParams(height_icon_level, height_icon_level);
        lp_exp_icon.addRule(RelativeLayout.CENTER_VERTICAL);
        bgr_exp.addView(img_exp, lp_exp_icon);
        
        // Textview exp
        exp = new TextView(mContext);
        exp.setId(604);                
        exp.setTextColor(Color.rgb(224, 222, 223));
        exp.setTextSize(Utils.pixelsToSp(mContext, width/22));
        exp.setGravity(Gravity.CENTER);
        exp.setPadding(width/25, width/50, width/25, width/50);
        // Caps the points text so it fits beside the coin icon inside the top bar.
        exp.setMaxWidth(width - width/4/2 - height_bgr_top - height_icon_level - width/8);
        LayoutParams lp_exp_text = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_exp_text.addRule(RelativeLayout.RIGHT_OF, 623);
        lp_exp_text.addRule(RelativeLayout.CENTER_VERTICAL);
        bgr_exp.addView(exp, lp_exp_text);
        
        // ------------------------------------------------------------------
        // Bottom bar
        bgr_bottom= new RelativeLayout(mContext);
        wrBgrBottom = new WeakReference<RelativeLayout>(bgr_bottom);
        // Bottom column below the top bar; most question widgets are children of it.
        LayoutParams lp_bgr_bottom = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        lp_bgr_bottom.addRule(RelativeLayout.BELOW, 602);
        main.addView(bgr_bottom, lp_bgr_bottom);
        
        // Background disc
        int width_circle = 5*width/11;
        // The disc holder is 5/11 of the width, 490 px for 1080, pinned right with margin width/15
        // + width/12 = 162 px and overlapping the top bar by 1/6 of its height.
        bgr_circle= new RelativeLayout(mContext);
        bgr_circle.setId(639);
        LayoutParams lp_bgr_circle = new LayoutParams(width_circle, width_circle);
        lp_bgr_circle.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_bgr_circle.rightMargin= width/15+width/12;
        lp_bgr_circle.topMargin=height_bgr_top*5/6;
        main.addView(bgr_circle, lp_bgr_circle);

        // Image disc
        disc = new ImageView(mContext);
        wrDisc = new WeakReference<ImageView>(disc);
        disc.setId(638);
        disc.setBackgroundResource(R.drawable.disc_offline);
        LayoutParams lp_disc = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bgr_circle.addView(disc, lp_disc);
        
        // CircularSeekBar
        LayoutParams lp_progressbar = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp_progressbar.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The progress ring from the inflated layout is detached from its old parent before being
        // added over the disc, then brought in front of it.
        ViewGroup parent1 = (ViewGroup) circularSeekBar.getParent();
		if (parent1 != null) {
			parent1.removeView(circularSeekBar);
		}
        bgr_circle.addView(circularSeekBar, lp_progressbar);
        circularSeekBar.bringToFront();

		// Image kim
        kim = new ImageView(mContext);
        wrKim = new WeakReference<ImageView>(kim);
        kim.setBackgroundResource(R.drawable.disc_control_offline_out);
        // The tonearm is width/4 wide with a 100:186 aspect ratio, 270 x 502 px for 1080.
        LayoutParams lp_kim = new LayoutParams(width/4, width*186/4/100);
        lp_kim.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_kim.topMargin= height_bgr_top*2/5;
        lp_kim.rightMargin= width/15;
        main.addView(kim, lp_kim);
        
        // Score and high score
		rl_score_endless = new RelativeLayout(mContext);
		rl_score_endless.setId(652);
		rl_score_endless.setVisibility(RelativeLayout.INVISIBLE);
		LayoutParams lp_rl_score_endless = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_rl_score_endless.addRule(RelativeLayout.BELOW, 607);
		// The left margin depends on Constants.productTypeCountry: width/20 when it is 0, width/40
		// otherwise.
		if (Constants.productTypeCountry == 0) {
			lp_rl_score_endless.leftMargin = width / 20 ;
		} else {
			lp_rl_score_endless.leftMargin = width / 40 ;
		}
		bgr_bottom.addView(rl_score_endless, lp_rl_score_endless);

		
		TextView title_score_endless = new TextView(mContext);
		title_score_endless.setId(651);
		title_score_endless.setGravity(Gravity.CENTER);
		title_score_endless.setTextColor(Color.WHITE);
		title_score_endless.setTextSize(Utils.pixelsToSp(mContext, width/20));
		title_score_endless.setText(LanguageManager.getInstance().getValue("_T_TITLE_POINT_ENDLESS"));
		LayoutParams lp_title_score_endless = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_score_endless.addView(title_score_endless, lp_title_score_endless);
		
		score = new TextView(mContext);
		score.setVisibility(RelativeLayout.GONE);
		score.setGravity(Gravity.CENTER);
		score.setTextColor(Color.rgb(255, 201, 0));
		score.setTypeface(null, Typeface.BOLD);
		score.setTextSize(Utils.pixelsToSp(mContext, width/18));
		LayoutParams lp_score = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_score.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_score.addRule(RelativeLayout.BELOW, 651);
		rl_score_endless.addView(score, lp_score);
		
		rl_hight_score = new RelativeLayout(mContext);
		rl_hight_score.setId(649);
		rl_hight_score.setVisibility(RelativeLayout.INVISIBLE);
		LayoutParams lp_rl_hight_score = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_rl_hight_score.addRule(RelativeLayout.BELOW, 607);
		lp_rl_hight_score.addRule(RelativeLayout.RIGHT_OF, 652);
		lp_rl_hight_score.leftMargin = width/30;
		bgr_bottom.addView(rl_hight_score, lp_rl_hight_score);
		
		TextView title_hight_score = new TextView(mContext);
		title_hight_score.setId(650);
		title_hight_score.setGravity(Gravity.CENTER);
		title_hight_score.setTextColor(Color.WHITE);
		title_hight_score.setTextSize(Utils.pixelsToSp(mContext, width/20));
		title_hight_score.setText(LanguageManager.getInstance().getValue("_T_TITLE_HIGH_SCORE_ENDLESS"));
		LayoutParams lp_title_hight_score = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_hight_score.addView(title_hight_score, lp_title_hight_score);
		
		hight_score = new TextView(mContext);
		hight_score.setId(671);
		hight_score.setTextColor(Color.rgb(255, 201, 0));
		hight_score.setTypeface(null, Typeface.BOLD);
		hight_score.setTextSize(Utils.pixelsToSp(mContext, width/18));
		LayoutParams lp_hight_score = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_hight_score.addRule(RelativeLayout.BELOW, title_hight_score.getId());
		lp_hight_score.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl_hight_score.addView(hight_score, lp_hight_score);
		
		new_high_score = new TextView(mContext);
		new_high_score.setVisibility(RelativeLayout.GONE);
		new_high_score.setTextColor(Color.rgb(255, 0, 0));
		new_high_score.setTextSize(Utils.pixelsToSp(mContext, width/28));
		new_high_score.setText(LanguageManager.getInstance().getValue("_T_TITLE_NEW_HIGH_SCORE"));
		LayoutParams lp_new_high_score = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_new_high_score.addRule(RelativeLayout.RIGHT_OF, rl_hight_score.getId());
		lp_new_high_score.addRule(RelativeLayout.BELOW, 607);
		lp_new_high_score.topMargin = width/20;
		// The negative left margin pulls the red label back over the right edge of the high-score
		// block.
		lp_new_high_score.leftMargin = -width/12;
		bgr_bottom.addView(new_high_score, lp_new_high_score);
        
        // Button hint
		int topmargin_button_hint = (width_circle-(height_bgr_top/6)-width_btn_hint)/2;
		// The hint counter badge covers 56/144 x 55/123 of the hint image, 84 x 82 px for 1080,
		// and sits on its top right.
		int width_txt_hint = 56*width_btn_hint/144;
		int height_txt_hint = 55*height_btn_hint/123;
        button_hint= new Button(mContext);
        button_hint.setId(628);
        button_hint.setBackgroundResource(R.drawable.selected_hint_button);
        LayoutParams lp_button_hint = new LayoutParams(width_btn_hint, height_btn_hint);
        lp_button_hint.leftMargin=  width/30;
        
        if (mode_play == Constants.NORMAL_MODE) {
        	lp_button_hint.topMargin= topmargin_button_hint;
		} else if (mode_play == Constants.ENDLESS_MODE) {
			lp_button_hint.addRule(RelativeLayout.BELOW, rl_hight_score.getId());
			lp_button_hint.topMargin = width/50;
		}
        bgr_bottom.addView(button_hint, lp_button_hint);
        
        // Hint taps go to onClick, which checks enableClickHint first.
        button_hint.setOnClickListener(this);
        
        // Total hint
        txt_hint_times = new TextView(mContext);
        txt_hint_times.bringToFront();
        // On API 21 and above the badge is raised on the Z axis so it draws above the hint Button.
        if (Device.apiLevel >= 21) {
        	txt_hint_times.setTranslationZ(90);
        }
        txt_hint_times.setId(630);
        // Shows the remaining hint count kept by MainActivity; the hint branch refreshes it after
        // MainActivity.minusHintTimes.
        txt_hint_times.setText(""+MainActivity.hint_times);
        txt_hint_times.setGravity(Gravity.CENTER);
        txt_hint_times.setTextColor(Color.WHITE);
        txt_hint_times.setTextSize(Utils.pixelsToSp(mContext, width_btn_hint/5));
        LayoutParams lp_item = new LayoutParams(width_txt_hint, height_txt_hint);
        // Puts the badge at the right edge of the hint button with a 9/144 inset: 36 + (216 - 84 -
        // 13) = 155 px for 1080.
        lp_item.leftMargin= width/30 + (width_btn_hint-width_txt_hint-9*width_btn_hint/144);
        if (mode_play == Constants.NORMAL_MODE) {
        	lp_item.topMargin= topmargin_button_hint + 11*height_btn_hint/123;
		} else if (mode_play == Constants.ENDLESS_MODE) {
			lp_item.addRule(RelativeLayout.BELOW, rl_hight_score.getId());
			lp_item.topMargin= width/50+11*height_btn_hint/123;
		}
        bgr_bottom.addView(txt_hint_times, lp_item);
        
        // Question
        question = new TextView(mContext);
        question.setTextColor(Color.rgb(255, 205, 5));
        question.setId(606);
        question.setTextSize(Utils.pixelsToSp(mContext, width/20));
        question.setGravity(Gravity.CENTER);
        LayoutParams lp_question = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_question.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The question title sits below the disc area: 490 - 45 / 2 = 468 px from the top of
        // bgr_bottom for 1080.
        lp_question.topMargin=width_circle-(height_bgr_top/6)/2;
        bgr_bottom.addView(question, lp_question);
        
        
        // Background text-answer 1-8
        bgr_allanswers= new RelativeLayout(mContext);
        bgr_allanswers.setId(616);
        // Progress row width and cell size come from the answer width w: cells are (w - w/4) / 11
        // square. For 1080, w = 925, a cell is 63 px and the row is 925 - 63 = 862 px wide.
        LayoutParams lp_bgr_questions = new LayoutParams((width_btn_answer)-(width_btn_answer-width_btn_answer/4)/11, (width_btn_answer-width_btn_answer/4)/11);
        lp_bgr_questions.addRule(RelativeLayout.BELOW, 606);
        lp_bgr_questions.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_bgr_questions.bottomMargin= width/50;
        lp_bgr_questions.topMargin= width/50;
        bgr_bottom.addView(bgr_allanswers, lp_bgr_questions);
        
        // One progress Button per question with id 10 + i; grading paths color button
        // number_question + 10 - 1. For 1080 each cell starts 114 px after the previous one (51 of
        // gap plus 63 of cell), so the eighth ends at 861.
        for (int i=0; i<max_question; i++) {
        	
        	Button answer= new Button(mContext);
        	answer.setId(10+i);
        	answer.setBackgroundResource(R.drawable.load_answer_bgr);
        	lp_item = new LayoutParams((width_btn_answer-width_btn_answer/4)/11, (width_btn_answer-width_btn_answer/4)/11);
        	lp_item.leftMargin= ((width_btn_answer/4)+(width_btn_answer-width_btn_answer/4)*2/11)/7*i+(width_btn_answer-width_btn_answer/4)*i/11;
        	bgr_allanswers.addView(answer, lp_item);
        }
        
        // Background 4 choices
        bgr_button_answer= new RelativeLayout(mContext);
        bgr_button_answer.setId(629);
        LayoutParams lp_bgr_button_answer = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        lp_bgr_button_answer.addRule(RelativeLayout.BELOW, bgr_allanswers.getId());
        bgr_bottom.addView(bgr_button_answer, lp_bgr_button_answer);
        
		// Add 4 Choices
		for (int i = 0; i < 4; i++) {
			// Four text choice Buttons with ids 0-3 stacked vertically, hidden until a question
			// fills them; taps go to onClickAnswer. bgr_button_answer is added before the picture
			// and type 5 containers, so main.findViewById(0..3) finds these Buttons first.
			Button answer_offline = new Button(mContext);
			answer_offline.setId(i); 
			answer_offline.setTextColor(Color.WHITE);
			answer_offline.setBackgroundResource(R.drawable.selected_answer);
			answer_offline.setTextSize(Utils.pixelsToSp(mContext, width_btn_answer/20));
			answer_offline.setVisibility(RelativeLayout.INVISIBLE);
			// setAllCaps exists from API 14; it keeps answer text as received instead of upper
			// case.
			if (Device.apiLevel >= 14) {
				answer_offline.setAllCaps(false);
			}
			LayoutParams lp_answer_offline = new LayoutParams(width_btn_answer, height_bgr_answer);
			lp_answer_offline.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Each button is height_bgr_answer tall with a width/40 gap above: for 1080 x 1920 the
			// tops are 27, 246, 465 and 684.
			lp_answer_offline.topMargin =  i * height_bgr_answer + (i+1)*width / 40;
			bgr_button_answer.addView(answer_offline, lp_answer_offline);
			answer_offline.setOnClickListener(onClickAnswer);
		}
		
		// Add 4 image choices
		Resources r = getResources();
		int width_image = width_btn_answer/2;
		int height_image = width_image*2/3;
		// Quarter of the side space: (1080 - 925) / 4 = 38 px for 1080.
		spacing_image = (width-width_btn_answer)/4;
		// Converting 2 from px to px returns 2, so the picture padding is 2 px.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 2, r.getDisplayMetrics());
		int spacing = (int) px ;
		bgr_answer_image6 = new RelativeLayout(mContext);
		bgr_answer_image6.setId(672);
		LayoutParams lp_bgr_answer_image6 = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		lp_bgr_answer_image6.addRule(RelativeLayout.BELOW, bgr_allanswers.getId());
		lp_bgr_answer_image6.topMargin = 2*spacing_image;
		bgr_bottom.addView(bgr_answer_image6, lp_bgr_answer_image6);
		for (int i = 0; i < 4; i++) {
			ImageView answer = new ImageView(mContext);
			answer.setId(i); 
			
			answer.setVisibility(RelativeLayout.INVISIBLE);
			answer.setBackgroundResource(R.drawable.bgr_image_question6);
			answer.setPadding(spacing, spacing, spacing, spacing);

			// 2x2 grid
			LayoutParams lp_answer = new LayoutParams(width_image, height_image);
			// 2x2 grid where i / 2 is the row and i % 2 the column. For 1080 the pictures are 462
			// x 308, with tops 54 and 438 and lefts 38 and 576.
			lp_answer.topMargin = (i/2)*(spacing_image*2+height_image)+width/20;
			lp_answer.leftMargin = spacing_image + (i%2)*(spacing_image*2 + width_image);
			bgr_answer_image6.addView(answer, lp_answer);
			answer.setOnClickListener(onClickAnswer);
		}
		
		// Background result after answer
        bgr_result= new RelativeLayout(mContext);
        bgr_result.setVisibility(RelativeLayout.GONE);
        bgr_result.setId(608);
        LayoutParams lp_bgr_result = new LayoutParams(3*width/4, LayoutParams.WRAP_CONTENT);
        lp_bgr_result.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_bgr_result.topMargin=width/20;
        bgr_bottom.addView(bgr_result, lp_bgr_result);

		// Line 1
		RelativeLayout rl_result_number_true = new RelativeLayout(mContext);
		rl_result_number_true.setId(613);
		LayoutParams lp_rl_result_number_true = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_rl_result_number_true.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_rl_result_number_true.topMargin = width / 40;
		bgr_result.addView(rl_result_number_true, lp_rl_result_number_true);

		title_result_number_true = new TextView(mContext);
		title_result_number_true.setTextColor(Color.rgb(21, 159, 133));
		title_result_number_true.setId(609);
		title_result_number_true.setTextSize(Utils.pixelsToSp(mContext, width/20));
		LayoutParams lp_title_result_number_true = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_result_number_true.addView(title_result_number_true, lp_title_result_number_true);

		result_number_true = new TextView(mContext);
		result_number_true.setTextColor(Color.rgb(255, 54, 0));
		result_number_true.setId(611);
		result_number_true.setTextSize(Utils.pixelsToSp(mContext, width/18));
		LayoutParams lp_result_number_true = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_result_number_true.addRule(RelativeLayout.RIGHT_OF, 609);
		rl_result_number_true.addView(result_number_true, lp_result_number_true);

		// Line 2
		RelativeLayout rl_exp = new RelativeLayout(mContext);
		rl_exp.setId(614);
		LayoutParams lp_rl_exp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_rl_exp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_rl_exp.addRule(RelativeLayout.BELOW, 613);
		lp_rl_exp.topMargin = width / 40;
		lp_rl_exp.bottomMargin = width / 40;
		bgr_result.addView(rl_exp, lp_rl_exp);

		title_exp_result = new TextView(mContext);
		title_exp_result.setTextColor(Color.rgb(21, 159, 133));
		title_exp_result.setId(610);
		title_exp_result.setTextSize(Utils.pixelsToSp(mContext, width/20));
		LayoutParams lp_title_exp_result = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_exp.addView(title_exp_result, lp_title_exp_result);

		exp_result = new TextView(mContext);
		exp_result.setTextColor(Color.rgb(255, 54, 0));
		exp_result.setId(612);
		exp_result.setTextSize(Utils.pixelsToSp(mContext, width/20));
		LayoutParams lp_exp_result = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_exp_result.addRule(RelativeLayout.RIGHT_OF, 610);
		rl_exp.addView(exp_result, lp_exp_result);

        // List answer of player
		list_result = new ListView(mContext);
		list_result.setVisibility(RelativeLayout.GONE);
		LayoutParams lp_list_result = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		lp_list_result.addRule(RelativeLayout.BELOW, 608);
		lp_list_result.topMargin=width/10;
		bgr_bottom.addView(list_result, lp_list_result);
        
		// Mark offline
		mark= new RelativeLayout(mContext);
		// Reward badge shown over a correct answer; normal mode uses mark_2 and endless mode
		// mark_5, and setAnswers or onClick move it next to the answer before animating it.
		mark.setId(627);
		mark.bringToFront();
		mark.setVisibility(RelativeLayout.INVISIBLE);
		if (mode_play == Constants.NORMAL_MODE) {
        	mark.setBackgroundResource(R.drawable.mark_2);
		} else if (mode_play == Constants.ENDLESS_MODE) {
			mark.setBackgroundResource(R.drawable.mark_5);
		}
		
		// The badge is width/4 wide with a 210:91 aspect ratio, 270 x 117 px for 1080.
		LayoutParams lp_mark = new LayoutParams(width/4, width*91/4/210);
		lp_mark.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_mark.topMargin=height*2/10;
		main.addView(mark, lp_mark);
		
		//Row answer 1
		bgr_row_answer1 = new RelativeLayout(mContext);
		// The first sentence row sits below the progress row, width/10 below in normal mode and
		// width/20 in endless mode, where the progress row is hidden.
		bgr_row_answer1.setId(645);
		LayoutParams lp_bgr_row_answer1 = new LayoutParams(LayoutParams.WRAP_CONTENT, width/10);
		lp_bgr_row_answer1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_row_answer1.addRule(RelativeLayout.BELOW, bgr_allanswers.getId());
		if (mode_play == Constants.NORMAL_MODE) {
        	lp_bgr_row_answer1.topMargin= width/10;
		} else if (mode_play == Constants.ENDLESS_MODE) {
			lp_bgr_row_answer1.topMargin = width/20;
		}
		bgr_bottom.addView(bgr_row_answer1, lp_bgr_row_answer1);
			
		//Row answer 2
		bgr_row_answer2 = new RelativeLayout(mContext);
		bgr_row_answer2.setId(644);
		LayoutParams lp_bgr_row_answer2 = new LayoutParams(LayoutParams.WRAP_CONTENT, width/10);
		lp_bgr_row_answer2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_row_answer2.addRule(RelativeLayout.BELOW, 645);
		bgr_bottom.addView(bgr_row_answer2, lp_bgr_row_answer2);
		
		//answer_final
		answer_final = new Button(mContext);
		// Confirm button to the right of sentence row 2, shown only for types 3 and 4.
		answer_final.setId(640);
		answer_final.setVisibility(RelativeLayout.GONE);
		answer_final.setBackgroundResource(R.drawable.select_ok_fillword);
		LayoutParams lp_answer_final = new LayoutParams(width / 9, width /9);
		lp_answer_final.addRule(RelativeLayout.RIGHT_OF, 644);
		lp_answer_final.addRule(RelativeLayout.BELOW, 645);
		bgr_bottom.addView(answer_final, lp_answer_final);
		// Confirm taps go to onClick under ID_ANSWER_FINAL.
		answer_final.setOnClickListener(this);
		
		//Background answer full
		bgr_answer_fill_word =new RelativeLayout(mContext);
		// Tile area below sentence row 2; rows 3 to 5 are stacked inside it with width/20 gaps.
		bgr_answer_fill_word.setId(670);
		LayoutParams lp_bgr_answer_fill_word = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_bgr_answer_fill_word.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_answer_fill_word.addRule(RelativeLayout.BELOW, 644);
		lp_bgr_answer_fill_word.topMargin = width/15;
		bgr_bottom.addView(bgr_answer_fill_word, lp_bgr_answer_fill_word);
		
		//Row answer 3
		bgr_row_answer3= new RelativeLayout(mContext);
		bgr_row_answer3.setId(646);
		LayoutParams lp_bgr_row_answer3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_bgr_row_answer3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_answer_fill_word.addView(bgr_row_answer3, lp_bgr_row_answer3);
		
		//Row answer 4
		bgr_row_answer4= new RelativeLayout(mContext);
		bgr_row_answer4.setId(647);
		LayoutParams lp_bgr_row_answer4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_bgr_row_answer4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_row_answer4.addRule(RelativeLayout.BELOW, 646);
		lp_bgr_row_answer4.topMargin = width/ 20;
		bgr_answer_fill_word.addView(bgr_row_answer4,lp_bgr_row_answer4);
		
		//Row answer 5
		bgr_row_answer5= new RelativeLayout(mContext);
		bgr_row_answer5.setId(648);
		LayoutParams lp_bgr_row_answer5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_bgr_row_answer5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_row_answer5.addRule(RelativeLayout.BELOW, 647);
		lp_bgr_row_answer5.topMargin = width/20;
		bgr_answer_fill_word.addView(bgr_row_answer5,lp_bgr_row_answer5);
		
		true_image = new ImageView(mContext);
		// The type 6 check mark starts hidden with default size; setAnswers gives it its final
		// layout params.
		true_image.setVisibility(View.GONE);
		true_image.setBackgroundResource(R.drawable.true_btn);
		LayoutParams lp_true_image = new LayoutParams(width / 8, width / 8);
		bgr_bottom.addView(true_image, lp_true_image);
		

	}

	/**
	 * Releases drawables of the views this fragment built, then clearWRPlayViewOffline cancels
	 * tasks and timers and drops the shared lists.
	 */
	@Override
	public void onDestroy() {
		Utils.unbindDrawablesAView(btn_quit);
		if (img_bear_ga != null)
			Utils.unbindDrawablesAView(img_bear_ga);
		if (img_bear_co_gang != null)
			Utils.unbindDrawablesAView(img_bear_co_gang);
		if (img_bear_dinh_cao != null)
			Utils.unbindDrawablesAView(img_bear_dinh_cao);
		if (share_fb != null)
			Utils.unbindDrawablesAView(share_fb);
		if (rank != null)
			Utils.unbindDrawablesAView(rank);
		if (prepare_rl_bgr_top != null)
			Utils.unbindDrawablesAView(prepare_rl_bgr_top);
		if (prepare_rl_bottom != null)
			Utils.unbindDrawablesAView(prepare_rl_bottom);
		if (btn_quit != null)
			Utils.unbindDrawables(btn_quit);
		
		if (bgr_exp != null)
			Utils.unbindDrawables(bgr_exp);
		if (bgr_circle != null)
			Utils.unbindDrawables(bgr_circle);
		if (button_hint != null)
			Utils.unbindDrawablesAView(button_hint);
		if (bgr_circle != null)
			Utils.unbindDrawables(bgr_circle);
		if (kim != null)
			Utils.unbindDrawablesAView(kim);
		if (true_image != null)
			Utils.unbindDrawablesAView(true_image);

		if (bgr_top != null)
			Utils.unbindDrawablesAView(bgr_top);
		if (bgr_result != null)
			Utils.unbindDrawablesAView(bgr_result);
		if (bgr_allanswers != null)
			Utils.unbindDrawablesAView(bgr_allanswers);
		if (bgr_button_answer != null)
			Utils.unbindDrawablesAView(bgr_button_answer);
		if (bgr_answer_image6 != null)
			Utils.unbindDrawablesAView(bgr_answer_image6);
		if (bgr_bottom != null)
			Utils.unbindDrawablesAView(bgr_bottom);
		Utils.unbindDrawablesAView(main);
		Utils.unbindDrawablesAView(view);
		clearWRPlayViewOffline();
		super.onDestroy();
	}

	/**
	 * Builds the play screen and fills the top bar from preferences, stops any leftover song and
	 * timer, disables answers until a song starts and shows the endless widgets when needed;
	 * enable_quit_game becomes true at the end.
	 */
	public void startGame() {
		initUI();
		// set url avatar
		String avatar_url = MainActivity.preferences.getString(
				"avatarurl_currentuser", "");
		// ===check level
		String level_url = MainActivity.preferences.getString(
				"level_currentuser", "");

		// The avatar frame image is picked by the stored level string appended to
		// Constants.url_bgr_avatar.
		final String bgr_avatar = Constants.url_bgr_avatar + level_url + ".png";
		avatar.setUrlImageBgr(bgr_avatar);
		avatar.setUrlAvatar(avatar_url);
		avatar.setUrlBgrAvatar();
		avatar.setUrlAvatar();

		String nickname_current_user = MainActivity.preferences.getString(
				"nickname_currentuser", "");
		// An empty stored nickname shows the localized default instead.
		if (!nickname_current_user.equals(""))
			nickname.setText(nickname_current_user);
		else
			nickname.setText(LanguageManager.getInstance().getValue(
					"_T_NICKNAME_YOU")); // set nickname

		String point_current_user = MainActivity.preferences.getString(
				"point_currentuser", "");
		// Displayed points are the stored point total plus coins earned in this session. Example:
		// "1500" stored and 30 coins shows 1530; an empty string counts as 0.
		int point = 0;
		if (!point_current_user.equals(""))
			point = Integer.parseInt(point_current_user);

		String userid = MainActivity.preferences.getString("userid_currentuser", "");
		
		// Session coins are stored under a key per user id.
		int coin_current_user = MainActivity.preferences.getInt("coin_currentuser_" + userid, 0);

		point = point + coin_current_user;
		exp.setText(Utils.formatDecimal(point));

		// A player left over from an earlier game is stopped and released; exceptions from a
		// player in an unexpected state are printed.
		if (myMediaPlayer != null) {
			try {
				if (myMediaPlayer.isPlaying())
					myMediaPlayer.stop();
				myMediaPlayer.release();
				myMediaPlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Choice listeners stay off until the first song starts, so taps during the entry
		// animations are ignored.
		disableOnClickAllAnswers();

		if (mode_play == Constants.NORMAL_MODE) { // normal mode
			answer_final.setVisibility(View.GONE);
		} else if (mode_play == Constants.ENDLESS_MODE) { // endless mode
			rl_hight_score.setVisibility(View.VISIBLE);
			rl_score_endless.setVisibility(View.VISIBLE);

			// The high-score key is per user id; users with no record start at 0.
			hight_score_current_user = MainActivity.preferences.getInt(
					"high_score_endlessmode_currentuser_" + userid, 0);
			hight_score.setText("" + hight_score_current_user);
		
			bgr_allanswers.setVisibility(View.GONE);
			answer_final.setVisibility(View.GONE);
			score.setVisibility(View.VISIBLE);
			score.setText(current_score_endlessmode + "");
			// Endless mode hides the progress row, so the answer column moves up to width/20 below
			// it.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bgr_button_answer.getLayoutParams();
			lp.topMargin = width / 20;
			bgr_button_answer.setLayoutParams(lp);
		}
		enable_quit_game = true;
	}

	/**
	 * Starts the question download on the thread pool executor instead of AsyncTask's serial
	 * default, so it does not wait behind other queued tasks.
	 */
	private void normalMode() {
		downloadQuestionNormalMode = new DownloadQuestionsForNormalMode();
		downloadQuestionNormalMode.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Clears the batch list and fetches the first endless batch on the thread pool executor.
	 */
	private void endlessMode() {
		all_question_endlessmode.clear();
		downloadQuestionEndlessMode = new DownloadQuestionForEndlessMode();
		downloadQuestionEndlessMode.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Sets the percentage on the UI thread because it is called from doInBackground. The value is
	 * index * level truncated: normal mode passes 12.5 per question (3 of 8 gives 37) and endless
	 * mode 10 per song.
	 */
	public void updatePercentDownload(int index, float level) {
		final int percent = (int) (index * level);
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				String percent_string = percent
						+ "<small><font color='#ffffff'> %</font></small>";
				percent_download_mp3.setText(Html.fromHtml(percent_string));
			}
		});
	}

	/**
	 * Shows count, zooms it out, waits 200 ms after the animation and recurses with count - 1.
	 * Starting from 3 it shows 3, 2, 1 and 0; the call with -1 starts the game.
	 */
	private void countDown(final TextView tv, final int count) {
		if (count < 0) {
			percent_download_mp3.setText("0");
			// startGame builds the play screen, then the first question is dispatched by type;
			// number_question is still 0 here, so index 0 is played.
			startGame();
			if (mode_play == Constants.NORMAL_MODE) {
				try {
					if (!MainActivity.backPlayView) {
						if (current_question_normalmode.get(number_question)
								.getQuestionType() == 0
								|| current_question_normalmode.get(
										number_question).getQuestionType() == 1
								|| current_question_normalmode.get(
										number_question).getQuestionType() == 2) {
							updateview();
						} else if (current_question_normalmode.get(
								number_question).getQuestionType() == 3) {
							playSongFillWord(
									current_question_normalmode
											.get(number_question), 0);
						} else if (current_question_normalmode.get(
								number_question).getQuestionType() == 4) {
							playquestionFillWord4(
									current_question_normalmode
											.get(number_question), 0);
						} else if (current_question_normalmode.get(
								number_question).getQuestionType() == 5) {
							playquestionFillWord5(
									current_question_normalmode
											.get(number_question), 0);
						} else if (current_question_normalmode.get(
								number_question).getQuestionType() == 6) {
							playQuestionImage6(current_question_normalmode
									.get(number_question), 0);
						}
					}

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (mode_play == Constants.ENDLESS_MODE) {
				// Endless mode starts the first block of downloaded questions.
				checkPlay();
			}
		} else {
			tv.setText(count + "");
			Animation animation = AnimationUtils.loadAnimation(mContext,
					R.anim.zoom_out);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Handler mHandler = new Handler();
					Runnable Enabler = new Runnable() {
						public void run() {
							countDown(tv, count - 1);
						}
					};
					mHandler.postDelayed(Enabler, 200);
				}
			});
			tv.startAnimation(animation);
			// A tick sound plays for every digit.
			Utils.playSoundButton(R.raw.clock_3_2_1, mContext);
		}
	}

	/**
	 * Reads the whole body into memory, passes it through Utils.decryptXOR and writes the result
	 * to path + filename. Returns false on an exception, on cancel, when the server reports no
	 * positive content length, or when the body length differs from it.
	 */
	public boolean downloadMp3(String url_mp3, String path, String filename) {
		InputStream input = null;
		OutputStream output = null;
		boolean checkdownloaded = false;
		try {
			URL url = new URL(url_mp3);
			URLConnection connection = url.openConnection();
			// Only the connect timeout is set, 5 seconds.
			connection.setConnectTimeout(5 * 1000);
			connection.connect();

			// input to read data
			input = new BufferedInputStream(connection.getInputStream());

			File folderImage = new File(path);
			if (!folderImage.exists())
				folderImage.mkdirs();

			// getContentLength returns -1 when the server sends no length; then nothing is read
			// and false is returned.
			final int lenghtOfFile = connection.getContentLength();
			if (lenghtOfFile > 0) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] data = new byte[1024];
				int total = 0;
				int count;

				while ((count = input.read(data)) != -1) {
					total += count;
					// Reading stops once more bytes than advertised have arrived; total then
					// differs from the length and the method returns false without writing.
					if (total > lenghtOfFile)
						break;
					buffer.write(data, 0, count);
					// The cancel flag is checked after each chunk of up to 1024 bytes; a cancel
					// closes the stream and returns false.
					if (getCancelDownloadMp3()) {
						input.close();
						return false;
					}
				}
				byte[] content = buffer.toByteArray();
				// The stored file holds decryptXOR of the received body; the play methods read it
				// back and apply decryptXOR again before playback.
				byte[] encrypt = Utils.decryptXOR(content);
				
				// The file is written only when the byte count equals the advertised length, so a
				// short body leaves no file behind.
				if (total == lenghtOfFile) {
					output = new FileOutputStream(path + filename);
					output.write(encrypt, 0, encrypt.length);
					output.flush();
					output.close();
				}
				input.close();
				return total == lenghtOfFile;
			}
		} catch (Exception e) {
			// Any exception (bad URL, failed connection, I/O) closes the streams and returns
			// false.
			checkdownloaded = false;
			e.printStackTrace();
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();

			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return checkdownloaded;
	}

	/**
	 * Same download loop as downloadMp3, over HttpURLConnection and without decryptXOR, so the
	 * image bytes are stored as received. It polls the same cancel flag and writes only a complete
	 * body.
	 */
	public boolean downloadImage(String url_download, String path,
			String fileName) {
		InputStream input = null;
		OutputStream output = null;
		boolean checkdownloaded = false;
		try {
			URL url = new URL(url_download);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(5 * 1000);
			connection.connect();

			File folderImage = new File(path);
			if (!folderImage.exists())
				folderImage.mkdirs();

			// input to read data
			input = new BufferedInputStream(connection.getInputStream());

			final int lenghtOfFile = connection.getContentLength();
			if (lenghtOfFile > 0) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] data = new byte[1024];
				int total = 0;
				int count;

				while ((count = input.read(data)) != -1) {
					total += count;
					if (total > lenghtOfFile)
						break;
					buffer.write(data, 0, count);
					if (getCancelDownloadMp3()) {
						input.close();
						return false;
					}
				}
				byte[] content = buffer.toByteArray();

				if (total == lenghtOfFile) {
					output = new FileOutputStream(path + fileName);
					output.write(content, 0, content.length);
					output.flush();
					output.close();
				}
				input.close();
				return total == lenghtOfFile;
			}
		} catch (Exception e) {
			checkdownloaded = false;
			e.printStackTrace();
			try {

				if (output != null)
					output.close();
				if (input != null)
					input.close();

			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return checkdownloaded;
	}

	/**
	 * Plays the next entry of all_question_fill_word as an endless question (mode 1), or shows the
	 * result after the last one.
	 */
	private void startFillWord() {
		index_question_fill_word++;
		if (index_question_fill_word < all_question_fill_word.size()) {
			Song song = all_question_fill_word.get(index_question_fill_word);
			current_song_fillword = song;
			playSongFillWord(song, 1);
		} else {
			showResult();
		}
	}

	/**
	 * Called when a block is used up or after a batch finishes downloading. It starts a new block
	 * from the ready songs; if none is ready, the endless game ends with a dialog and the result
	 * screen after 500 ms. Otherwise the batch list is replaced and the next batch is requested in
	 * the background while this block plays.
	 */
	private void checkPlay() {
		if (!isPlayingPreviousBlock) { // no previous block is playing
			startBlock();

			if (!isPlayingPreviousBlock) { // no block left to play
				// Short delay before the end dialog and result screen.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						showDialogFinishEndlessMode();
						showResult();
					}

				}, 500);

			} else { // a block is playing ==> download the next block
				all_question_endlessmode.clear();
				all_question_endlessmode = null;
				all_question_endlessmode = new ArrayList<Song>();
				// Continues only when endless mode was opened from the profile or
				// MainView.isclickEndlessMode is false; the same test guards startBlock and the
				// download tasks.
				if (MainActivity.clickEndlessModeFromProfile
						|| !MainView.isclickEndlessMode) {
					finishDownloadBlock = false;
					downloadQuestionEndlessMode = new DownloadQuestionForEndlessMode();
					// execute() uses AsyncTask's serial executor, unlike the first batch, which
					// runs on the thread pool.
					downloadQuestionEndlessMode.execute();
				}
			}
		}
	}

	/**
	 * Copies the songs whose files are ready into a fresh current_block_question and starts its
	 * first question by type. Example: 5 songs received and 3 ready give a block of 3, played in
	 * received order. An empty block sets isPlayingPreviousBlock false, which checkPlay treats as
	 * the end of the game.
	 */
	private void startBlock() {
		if (MainActivity.clickEndlessModeFromProfile
				|| !MainView.isclickEndlessMode) {
			current_block_question.clear();
			current_block_question = null;
			current_block_question = new ArrayList<Song>();

			for (int i = 0; i < all_question_endlessmode.size(); i++) {
				if (all_question_endlessmode.get(i).getIsMP3Ready()) {
					Song item = all_question_endlessmode.get(i);
					current_block_question.add(item);
				}
			}

			current_index_question_playing = 0;
			if (current_block_question.size() > current_index_question_playing) {
				// Marks a block as playing before its first question starts, so later downloads
				// leave the preparation percentage alone.
				isPlayingPreviousBlock = true;
				if (current_block_question.get(current_index_question_playing)
						.getQuestionType() == 0
						|| current_block_question.get(
								current_index_question_playing)
								.getQuestionType() == 1
						|| current_block_question.get(
								current_index_question_playing)
								.getQuestionType() == 2) {
					playQuestionMp3EndlessMode(current_block_question
							.get(current_index_question_playing));
				} else if (current_block_question.get(
						current_index_question_playing).getQuestionType() == 3) {
					playSongFillWord(
							current_block_question
									.get(current_index_question_playing), 1);
				} else if (current_block_question.get(
						current_index_question_playing).getQuestionType() == 4) {
					playquestionFillWord4(
							current_block_question
									.get(current_index_question_playing), 1);
				} else if (current_block_question.get(
						current_index_question_playing).getQuestionType() == 5) {
					playquestionFillWord5(
							current_block_question
									.get(current_index_question_playing), 1);
				} else if (current_block_question.get(
						current_index_question_playing).getQuestionType() == 6) {
					playQuestionImage6(current_block_question
							.get(current_index_question_playing), 1);
				}

			} else { // no question ready in this block
				isPlayingPreviousBlock = false;
			}
		}
	}

	/**
	 * Shows a one-button dialog saying the endless questions are finished, reusing the
	 * layout_not_enough_point layout with its own title, message and close text; its drawables are
	 * unbound on dismiss.
	 */
	private void showDialogFinishEndlessMode() {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_not_enough_point);

		// transparent background
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().getAttributes();

		final RelativeLayout content = (RelativeLayout) dialog
				.findViewById(R.id.id_content);
		final Animation scaleUp = AnimationUtils.loadAnimation(mContext,
				R.anim.scale_up);
		content.startAnimation(scaleUp);

		TextView titleCat = (TextView) dialog.findViewById(R.id.id_title);
		titleCat.setText(LanguageManager.getInstance().getValue(
				"_T_UPDATE_DATA_TITLE"));
		titleCat.setTypeface(null, Typeface.BOLD);

		TextView txtmessage = (TextView) dialog.findViewById(R.id.id_message);
		txtmessage.setText(LanguageManager.getInstance().getValue(
				"_T_TITLE_FINISH_ENDLESSMODE"));

		Button watch = (Button) dialog.findViewById(R.id.id_button_watch);
		watch.setText(LanguageManager.getInstance().getValue(
				"_T_TITLE_BUTTON_CLOSE"));

		dialog.show();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {
				if (content != null) {
					Utils.unbindDrawables(content);
				}
			}
		});

		watch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});
	}

	/**
	 * Reports whether a song is available either as a downloaded file or as a raw resource named
	 * "_" plus the file name before ".mp3". split takes a regular expression, so the dot matches
	 * any character; example: "abc.mp3" gives "abc" and looks up raw resource "_abc".
	 */
	private boolean checkExistsMp3(String fileUrl) {
		boolean check = false;

		File filemp3 = new File(sdcardPathMp3 + fileUrl);
		if (filemp3.exists()) { // mp3 file already downloaded
			check = true;
		} else { // look for a bundled raw resource named after the file
			String[] filename = fileUrl.split(".mp3");
			String name_file_in_resource = "_" + filename[0];
			int checkExistence = mContext.getResources().getIdentifier(
					name_file_in_resource, "raw", mContext.getPackageName());
			if (checkExistence != 0) { // 0: ko có
				check = true;
			}
		}
		return check;
	}

	/**
	 * Prepares shared state for a new game: resets the sound and close flags, replaces the result
	 * list, clears the cancel flag, builds the storage paths and recreates each list that
	 * clearWRPlayViewOffline set to null. Lists that still exist keep their content; each question
	 * setup clears the ones it uses.
	 */
	private void initVariable() {
		release = false;
		play_sound_to_end = false;
		onClickClose = false;
		arrResult.clear();
		arrResult = new ArrayList<com.garlera.doannhac.data.Result>();
		enable_quit_game = false;

		// Paths are external storage + /data/<package>/mp3/ and /image/, the folders the download
		// tasks write to.
		sdcardPathMp3 = Environment.getExternalStorageDirectory() + "/data/"
				+ Device.packageName + "/mp3/";
		sdcardPathImage = Environment.getExternalStorageDirectory() + "/data/"
				+ Device.packageName + "/image/";

		setCancelDownloadMp3(false);

		if (all_question_endlessmode == null)
			all_question_endlessmode = new ArrayList<Song>();

		if (current_block_question == null)
			current_block_question = new ArrayList<Song>();

		if (current_question_endlessmode == null)
			current_question_endlessmode = new Song();

		if (current_song_fillword_mode == null)
			current_song_fillword_mode = new Song();

		if (current_song_fillword == null)
			current_song_fillword = new Song();

		if (arr_answers_display == null)
			arr_answers_display = new ArrayList<Answers>();

		if (all_question_fill_word == null)
			all_question_fill_word = new ArrayList<Song>();

		if (arr_answer_correct == null)
			arr_answer_correct = new ArrayList<String>();

		if (arr_answer == null)
			arr_answer = new ArrayList<String>();

		if (arr_answers_display_fillword == null)
			arr_answers_display_fillword = new ArrayList<Answers>();

		if (index_correct_answer == null)
			index_correct_answer = new ArrayList<Integer>();

		if (arr_begin_pause == null)
			arr_begin_pause = new ArrayList<Integer>();

		if (arr_finish_pause == null)
			arr_finish_pause = new ArrayList<Integer>();

		if (arr_correct_answer == null)
			arr_correct_answer = new ArrayList<String>();

		if (arr_index_begin_cut_word_fillword4 == null)
			arr_index_begin_cut_word_fillword4 = new ArrayList<Integer>();

		if (arr_number_word_in_correct_answer == null)
			arr_number_word_in_correct_answer = new ArrayList<Integer>();

		if (endlessQuestionIds == null)
			endlessQuestionIds = new ArrayList<String>();

		if (current_question_normalmode == null)
			current_question_normalmode = new ArrayList<Song>();
	}

	/**
	 * Handles the quit button, the confirm button of fill-word questions and the hint button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case ID_BUTTON_QUIT: // Close Playview
			Utils.playSoundButton(R.raw.button_3, mContext);
			// Quitting is offered only while the play fragment is the current one and no close is
			// in progress; a visible result dialog blocks it as well.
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
		case ID_ANSWER_FINAL: // Get Answer
			// Confirm grading for types 3 and 4. The hint is disabled, both buttons dimmed and the
			// question timer cancelled before the slots are read, so a time-out cannot grade the
			// same question.
			if (!onClickAnswerFinal) {
				onClickAnswerFinal = true;// Cờ đảm bảo chỉ được gọi onClick 1 lần
				enableClickHint = false; // đảm bảo ko thể dùng hint khi chọn đáp án
				Utils.playSoundButton(R.raw.button_tab, mContext);
				answer_final.getBackground().setAlpha(72);
				button_hint.getBackground().setAlpha(72);
				// Normal mode grades the question at number_question - 1; endless mode grades the
				// current entry of the block.
				Song current_song = null;
				if (mode_play == Constants.NORMAL_MODE) {
					current_song = current_question_normalmode.get(number_question - 1); // normal mode
				} else if (mode_play == Constants.ENDLESS_MODE) {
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
						if (i >= length_textbase_first && i < length_textbase_first + str.length) {
							RelativeLayout parent;
							// Slots in the first half of total_length_answer are in row 1 and the
							// rest in row 2, matching how the slots were created.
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
					// Type 4 walks the slots and joins each blank run, given by a start/end pair
					// in arr_index_begin_cut_word_fillword4, into one phrase; j moves to the next
					// pair when i reaches the current end. Example: pairs 1, 3, 4, 5 read slots
					// 1-2 as phrase 0 and slot 4 as phrase 1.
					int j = 0;
					ArrayList<String> arr_answer = new ArrayList<String>();
					String word = "";
					for (int i = 0; i < total_length_answer; i++) {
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

								// j stays on the last pair after the final phrase, so no index
								// past the list is read.
								if (j + 2 < arr_index_begin_cut_word_fillword4.size())
									j = j + 2;
							}
						}
					}

					boolean check_answer = true;
					// Each phrase must equal the matching correct phrase exactly, including case.
					for (int i = 0; i < arr_correct_answer.size(); i++) {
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
				if (mode_play == Constants.NORMAL_MODE) {
					// Normal mode colors the progress button of this question, id number_question
					// + 10 - 1, and plays the right or wrong sound.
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
				// Endless results use the block index and the fields of
				// current_question_endlessmode; normal results use the question index.
				if (mode_play == Constants.ENDLESS_MODE) { // Endless Mode
					result.setId(current_index_question_playing);
					result.setAmazonLink(current_question_endlessmode.getLinkAmazon());
					result.setArtistName(current_question_endlessmode.getArtistName());
					result.setSongName(current_question_endlessmode.getSongName());
					result.setAnswer(answer_user);

				} else if (mode_play == Constants.NORMAL_MODE) { // Normal mode
					result.setId(number_question - 1);
					result.setAmazonLink(current_question_normalmode.get(number_question - 1).getLinkAmazon());
					result.setArtistName(current_question_normalmode.get(number_question - 1).getArtistName());
					result.setSongName(current_question_normalmode.get(number_question - 1).getSongName());
					result.setAnswer(answer_user);

				}
				if (result != null)
					arrResult.add(result);

				// All three timers are cancelled so neither the time limit nor a pending fill-word
				// pause fires after grading.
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

				// Stops and releases the song unless its completion already did.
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

				// release is set back for the next question once the song is gone.
				release = false;

				// Trả lời đúng
				if (answer_user) {
					// Correct: the badge moves above the answer area and animates; when it ends
					// the rows are cleared, coins added (10 normal, 20 endless), points refreshed
					// and the next question started. Example for 1920 tall with answer height 192:
					// top margin 576 - (192 + 32) = 352.
					Utils.playSoundButton(R.raw.test_true, mContext);
					RelativeLayout.LayoutParams lp_mark = (RelativeLayout.LayoutParams) mark.getLayoutParams();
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
							if (mode_play == Constants.NORMAL_MODE) {
								updateCoin(10);
							} else if (mode_play == Constants.ENDLESS_MODE) {
								updateCoin(20);
							}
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
							// The endless score rises by one and, once it passes the stored best,
							// the high-score label follows it and the red tag appears once.
							if (mode_play == Constants.ENDLESS_MODE) {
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
									if (new_high_score.getVisibility() != View.VISIBLE) {
										new_high_score.setVisibility(View.VISIBLE);
										new_high_score.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.zoom_in));
									}
								}
							}
							if (mode_play == Constants.ENDLESS_MODE) // Endless mode
								getNextQuestionEndlessMode();
							else if (mode_play == Constants.NORMAL_MODE) // Normal mode
								getNextQuestionNormalMode();
						}

					});
				} else { // Câu trả lời sai
					// Wrong: the correct words are revealed in green, and after 2 seconds the tile
					// area fades; normal mode then continues while endless mode ends with the
					// result screen.
					Utils.playSoundButton(R.raw.test_false, mContext);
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
									if (mode_play == Constants.NORMAL_MODE) {
										getNextQuestionNormalMode();
									} else if (mode_play == Constants.ENDLESS_MODE) {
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
		// Hint runs once per question because enableClickHint is cleared first. With hints left it
		// removes wrong options for the current type and uses up one hint; with none left it shows
		// a dialog instead.
		case ID_BUTTON_HINT: // Hint for questions in normal and endless mode
			if (enableClickHint) {
				enableClickHint = false;
				if (MainActivity.hint_times > 0) {
					button_hint.getBackground().setAlpha(72);
					Song current_song = null;
					if (mode_play == Constants.NORMAL_MODE)
						current_song = current_question_normalmode.get(number_question - 1); // normal mode
					else if (mode_play == Constants.ENDLESS_MODE)
						current_song = current_block_question.get(current_index_question_playing); // endless mode
					int hint[] = new int[2];
					int index_hint = 0;
					Random random = new Random();
					boolean repeat_hint = false;
					// Types 0-2 draw random indexes 0-3 until two distinct ones differ from
					// correct_index, then hide those buttons. Three wrong indexes exist, so the
					// loop ends.
					if (current_song.getQuestionType() == 0 || current_song.getQuestionType() == 1 || current_song.getQuestionType() == 2) {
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
							Button answer = (Button) main.findViewById(hint[i]);
							if (answer != null)
								answer.setVisibility(View.INVISIBLE);
						}
					} else if (current_song.getQuestionType() == 3) { // Đang ở câu hỏi gõ từ fillword3
						// Trường hợp đã click mở nhiều từ bên dưới
						ArrayList<Integer> arr = new ArrayList<Integer>();
						// Type 3 first makes every tile already placed in a slot visible again and
						// empties its slot, so every wrong tile can be chosen.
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
								// Only gap slots are searched; findViewWithTag compares tags with
								// equals, so an Integer tile tag matches the slot that received
								// that tile.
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
						// Hides half the tiles, or every wrong tile when there are fewer: 9 tiles
						// with 2 correct hide 4, and 5 tiles with 4 correct hide 1.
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

						// Rejection sampling keeps a random index only if it is new and not a
						// correct tile. The array is no longer than the number of wrong tiles, so
						// it fills up.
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
						// Type 4 follows the same steps, but slots are searched across the whole
						// sentence since its blanks can be in several places.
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
							// Tiles are found through the idAnswer of the display entry, which
							// playquestionFillWord4 set to the display index.
							TextView txt = (TextView) bgr_answer_fill_word.findViewWithTag(arr_answers_display_fillword.get(hint_new[i]).getIdAnswer());
							if (txt != null)
								txt.setVisibility(View.INVISIBLE);
						}

					}
					else if (current_song.getQuestionType() == 5) {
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
							Button answer = (Button) bgr_answer_fill_word.findViewById(hint[i]);
							if (answer != null)
								answer.setVisibility(View.INVISIBLE);
						}
					}

					// Dạng câu hỏi chọn ảnh
					else if (current_song.getQuestionType() == 6) {
						// Type 6 dims two wrong pictures to half alpha and removes their listeners
						// instead of hiding them, so the grid keeps its layout.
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
							ImageView answer = (ImageView) bgr_answer_image6.findViewById(hint[i]);
							if (answer != null) {
								answer.setAlpha(0.5f);
								answer.setOnClickListener(null);
							}
						}
					}

					// One hint is used up and the badge refreshed.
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

    /**
     * Reveals the correct phrase of a type 3 question. For each correct word the first correct
     * tile with that text is picked; each picked tile is hidden and its text written, green with
     * the focus background and tag "true", into the first gap slot not yet tagged "true". Slots
     * the player filled carry Integer tags, so they are overwritten in order.
     */
    private void fillCorrectAnswerForQuestion3() {
        ArrayList<Integer> true_index_correct_answer = new ArrayList<Integer>();
        String[] word_correct_answer = correct_answer.split(" ");
        int i;
        for (i = 0; i < word_correct_answer.length; i++) {
            for (int j = 0; j < index_correct_answer.size(); j++) {
                TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(index_correct_answer.get(j));
                if (answer != null && answer.getText().equals(word_correct_answer[i])) {
                    true_index_correct_answer.add(index_correct_answer.get(j));
                    break;
                }
            }
        }
        for (int j = 0; j < true_index_correct_answer.size(); j++) {
            TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(true_index_correct_answer.get(j));
            if (answer != null) {
                answer.setVisibility(View.INVISIBLE);
                for (i = 0; i < total_length_answer; i++) {
                    if (i >= length_textbase_first
                            && i < (length_textbase_first + number_word_in_correct_answer)) {
                        RelativeLayout parent;
                        if (i < total_length_answer / 2) {
                            parent = bgr_row_answer1;
                        } else {
                            parent = bgr_row_answer2;
                        }
                        TextView txt = (TextView) parent.findViewById(i + 20);
                        if (txt != null
                                && !txt.getTag().equals("true")) {
                            txt.setText(answer.getText());
                            txt.setTag("true");
                            txt.setTextColor(Color.rgb(126, 255, 0));
                            txt.setBackgroundResource(R.drawable.answer_word_focus);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reveals every phrase of a type 4 question: the phrases are split into words, each word is
     * matched to the first tile with that text, and each matched tile is hidden and written into
     * the next slot whose tag is neither "false" (fixed word) nor "true" (already revealed).
     */
    private void fillCorrectAnswerForQuestion4() {
        ArrayList<String> arr_word_correct_answers = new ArrayList<String>();
        for (int m = 0; m < arr_correct_answer.size(); m++) {
            String[] str = arr_correct_answer.get(m).split(" ");
            for (int n = 0; n < str.length; n++) {
                arr_word_correct_answers.add(str[n]);
            }
        }
        ArrayList<Integer> true_index_correct_answer = new ArrayList<Integer>();
        int l;
        for (l = 0; l < arr_word_correct_answers.size(); l++) {
            for (int k = 0; k < arr_answers_display_fillword.size(); k++) {
                TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(arr_answers_display_fillword.get(k).getIdAnswer());
                if (answer != null
                        && answer.getText().equals(arr_word_correct_answers.get(l))) {
                    // k is the display index, which equals the tile's tag because the tile ids
                    // were set to display positions.
                    true_index_correct_answer.add(k);
                    break;
                }
            }
        }

        for (int k = 0; k < true_index_correct_answer.size(); k++) {
            TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(true_index_correct_answer.get(k));
            if (answer != null) {
                answer.setVisibility(View.INVISIBLE);
                for (l = 0; l < total_length_answer; l++) {
                    RelativeLayout parent;
                    if (l < total_length_answer / 2) {
                        parent = bgr_row_answer1;
                    } else {
                        parent = bgr_row_answer2;
                    }

                    TextView txt = (TextView) parent.findViewById(l + 20);
                    // Exceptions while reading a slot are ignored and the next slot is tried.
                    try {
                        if (txt != null
                                && !txt.getTag().equals("false") && !txt.getTag().equals("true")) {
                            txt.setText(answer.getText());
                            txt.setTag("true");
                            txt.setTextColor(Color.rgb(126, 255, 0));
                            txt.setBackgroundResource(R.drawable.answer_word_focus);
                            break;
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Plays the normal question at index number_question by type, or shows the result once
     * max_question have been played. Unlike getNextQuestionNormalMode it neither cancels timers
     * nor clears views.
     */
    public void nextQuestionNormalMode() {
        if (number_question < max_question) {
            if (!MainActivity.backPlayView) {
                if (current_question_normalmode.get(number_question).getQuestionType() == 0 || current_question_normalmode.get(number_question).getQuestionType() == 1
                        || current_question_normalmode.get(number_question).getQuestionType() == 2) {
                    try {
                        updateview();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (current_question_normalmode.get(number_question).getQuestionType() == 3) {
                    playSongFillWord(current_question_normalmode.get(number_question), 0);

                } else if (current_question_normalmode.get(number_question).getQuestionType() == 4) {
                    playquestionFillWord4(current_question_normalmode.get(number_question), 0);

                } else if (current_question_normalmode.get(number_question).getQuestionType() == 5) {
                    playquestionFillWord5(current_question_normalmode.get(number_question), 0);

                } else if (current_question_normalmode.get(number_question).getQuestionType() == 6) {
                    playQuestionImage6(current_question_normalmode.get(number_question), 0);

                }
            }
        } else {
            if (!MainActivity.backPlayView) {
                showResult();
            }
        }
    }

    /**
     * Advances to the next question of the block. When the block is used up it calls checkPlay if
     * the next batch has already downloaded, or shows a progress dialog that
     * StartDownloadMp3EndlessMode.onPostExecute dismisses before calling checkPlay.
     */
    public void nextQuestionEndless1() {
        current_index_question_playing++;
        if (current_block_question.size() > current_index_question_playing) {// tiếp tục chơi block cũ
            if (current_block_question.get(current_index_question_playing).getQuestionType() == 0 || current_block_question.get(current_index_question_playing).getQuestionType() == 1
                    || current_block_question.get(current_index_question_playing).getQuestionType() == 2) {

                playQuestionMp3EndlessMode(current_block_question.get(current_index_question_playing));

            } else if (current_block_question.get(current_index_question_playing).getQuestionType() == 3) {
                playSongFillWord(current_block_question.get(current_index_question_playing), 1);

            } else if (current_block_question.get(current_index_question_playing).getQuestionType() == 4) {
                playquestionFillWord4(current_block_question.get(current_index_question_playing), 1);

            } else if (current_block_question.get(current_index_question_playing).getQuestionType() == 5) {
                playquestionFillWord5(current_block_question.get(current_index_question_playing), 1);

            } else if (current_block_question.get(current_index_question_playing).getQuestionType() == 6) {
                playQuestionImage6(current_block_question.get(current_index_question_playing), 1);

            }
        } else {
            isPlayingPreviousBlock = false;
            if (finishDownloadBlock) {//load xong block moi chơi
                checkPlay();

            } else {//show dialog download du lieu hien thi len
                Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_DOWNLOAD_DATA"));
            }
        }
    }

    /**
     * Saves the endless record of the current user, with arrResult.size() as the score. A higher
     * score stores score and current total time; an equal score stores the time only if it is
     * lower. Example: saved 12 in 90,000 ms, now 12 in 80,000 ms, so 80,000 is saved and the host
     * is told.
     */
    public static void updateHighScoreAndTotalTime(String resetTotalTime) {
        String userid = MainActivity.preferences.getString("userid_currentuser", "");
        int hight_score = MainActivity.preferences.getInt(
                "high_score_endlessmode_currentuser_" + userid, 0);
        long total_time_endless = MainActivity.preferences.getLong(
                "total_time_endless_mode_currentuser_" + userid, 0);
        if (hight_score < arrResult.size()) {
            //ghi lai so diem cao nhat cua user do
            hight_score = arrResult.size();
            MainActivity.editor.putInt(
                    "high_score_endlessmode_currentuser_" + userid,
                    hight_score);
            MainActivity.editor.putLong(
                    "total_time_endless_mode_currentuser_" + userid, total_time_endless_current);
            MainActivity.editor.commit();

            // Tells the host about the new record; the string argument is passed through
            // unchanged.
            iPlayView.updateEndlessMode(userid, hight_score, total_time_endless_current, resetTotalTime);
        } else if (hight_score == arrResult.size() && total_time_endless > total_time_endless_current)
        {
            // ghi lai thoi gian chơi
            MainActivity.editor.putLong(
                    "total_time_endless_mode_currentuser_"
                            + userid, total_time_endless_current);
            MainActivity.editor.commit();

            iPlayView.updateEndlessMode(userid, hight_score, total_time_endless_current, resetTotalTime);
        }
    }

    /**
     * Builds the quit confirmation in code. Sizes follow a 618:438 background and 187:87 buttons:
     * for 1080 the dialog is 810 x 574 and each button 270 x 125. Cancel dismisses; OK calls
     * quitgame unless the player is already leaving.
     */
    public void showDialogQuitGame() {
        int width_bgr = Device.width * 3 / 4;
        int height_bgr = width_bgr * 438 / 618;
        int width_button = width_bgr / 3;
        int height_button = width_button * 87 / 187;

        final RelativeLayout test = new RelativeLayout(mContext);
        test.setId(618);

        RelativeLayout bgrResult = new RelativeLayout(mContext);
        bgrResult.setBackgroundResource(R.drawable.alert_bgr);
        LayoutParams lp = new LayoutParams(width_bgr, height_bgr);
        bgrResult.startAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.scale_up));
        test.addView(bgrResult, lp);

        TextView titleCat = new TextView(mContext);
        titleCat.setId(626);
        titleCat.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 12));
        titleCat.setTextColor(Color.rgb(255, 214, 0));
        titleCat.setText(LanguageManager.getInstance().getValue("_T_TITLE_QUIT_GAME"));
        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp1.topMargin = height_bgr / 10;
        bgrResult.addView(titleCat, lp1);

        TextView txtresult = new TextView(mContext);
        txtresult.setId(619);
        txtresult.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 18));
        txtresult.setTextColor(Color.WHITE);
        txtresult.setText(LanguageManager.getInstance().getValue("_T_MESSAGE_QUIT_GAME"));
        txtresult.setMaxWidth(width_bgr - width_bgr / 15);
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        bgrResult.addView(txtresult, lp2);

        Button cancel = new Button(mContext);
        cancel.setBackgroundResource(R.drawable.selector_btn_to_play);
        cancel.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 19));
        cancel.setText(LanguageManager.getInstance().getValue("_T_BUTTON_CANCEL"));
        cancel.setTextColor(Color.BLACK);
        cancel.setTypeface(null, Typeface.BOLD);
        LayoutParams lp_cancel = new LayoutParams(width_button, height_button);
        lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp_cancel.bottomMargin = height_bgr * 30 / 474;
        lp_cancel.leftMargin = width_bgr / 10;
        bgrResult.addView(cancel, lp_cancel);

        Button ok = new Button(mContext);
        ok.setBackgroundResource(R.drawable.selector_btn_to_play);
        ok.setTextColor(Color.BLACK);
        ok.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 19));
        ok.setTypeface(null, Typeface.BOLD);
        ok.setText(LanguageManager.getInstance().getValue("_T_BUTTON_OK"));
        LayoutParams lp_ok = new LayoutParams(width_button, height_button);
        lp_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_ok.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_ok.bottomMargin = height_bgr * 30 / 474;
        lp_ok.rightMargin = width_bgr / 10;
        bgrResult.addView(ok, lp_ok);

        dialog_quit_game = new Dialog(mContext);
        // Touching outside the dialog dismisses it like Cancel.
        dialog_quit_game.setCanceledOnTouchOutside(true);
        dialog_quit_game.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_quit_game.setContentView(test);
        dialog_quit_game.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp11 = dialog_quit_game.getWindow()
                .getAttributes();
        lp11.height = height_bgr;
        lp11.width = width_bgr;
        dialog_quit_game.show();

        // On dismiss the drawables are unbound and the static field cleared, so the next call
        // builds a fresh dialog.
        dialog_quit_game.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (test != null)
                    Utils.unbindDrawables(test);
                dialog_quit_game.cancel();
                dialog_quit_game = null;
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Utils.playSoundButton(R.raw.button_3, mContext);
                dialog_quit_game.dismiss();
            }
        });

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.playSoundButton(R.raw.button_3, mContext);
                if (!MainActivity.backPlayView)
                    quitgame();
            }
        });
    }

    /**
     * Leaves the game from the quit dialog. Setting backPlayView first stops pending animations,
     * timers and task callbacks from advancing; then downloads are cancelled, the song released,
     * the tonearm dropped, the host told to leave, the dialog dismissed and any session coins
     * passed to iPlayView.plusCoinForCurrentUser.
     */
    public void quitgame() {
        disableOnClickAllAnswers();
        MainActivity.backPlayView = true;
        if (downloadQuestionNormalMode != null) {
            downloadQuestionNormalMode.cancel(true);
        }
        if (downloadMp3ForNormalMode != null) {
            // The cancel flag stops the byte loops of downloadMp3 and downloadImage; cancel(true)
            // may also interrupt the worker thread.
            setCancelDownloadMp3(true);
            downloadMp3ForNormalMode.cancel(true);
        }
        if (downloadQuestionEndlessMode != null) {
            downloadQuestionEndlessMode.cancel(true);
        }
        if (downloadMp3EndlessMode != null) {
            setCancelDownloadMp3(true);
            downloadMp3EndlessMode.cancel(true);
        }
        if (!release && myMediaPlayer != null) {
            try {
                myMediaPlayer.release();
                myMediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (kim != null) {
            MainActivity.animKim1.setFillAfter(true);
            kim.startAnimation(MainActivity.animKim1);
            MainActivity.animKim1
                    .setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            resetKim = false;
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

        // Normal mode simply returns to the host; endless mode also stores the record, passing
        // "True" where the answer paths pass "False".
        if (mode_play == Constants.NORMAL_MODE) {
            iPlayView.onClickBackPlayView();
        } else {
            iPlayView.showMainViewFromEndlessMode();
            updateHighScoreAndTotalTime("True");
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Called from the dialog's OK button, so dialog_quit_game is set here; dismissing it
        // clears the field.
        dialog_quit_game.dismiss();

        String userid = MainActivity.preferences.getString("userid_currentuser", "");
        int coin_current = MainActivity.preferences.getInt("coin_currentuser_" + userid, 0);
        // Only a positive coin count is sent.
        if (coin_current > 0) {
            iPlayView.plusCoinForCurrentUser(userid, String.valueOf(coin_current));
        }
    }

    /**
     * Shows a one-button message dialog in code, used when no hints are left. For 1080 it is 810 x
     * 618 (511:390), with a close button of 306 x 123.
     */
    private static void showDialogIncrease(String title, String message) {
        int width_bgr = Device.width * 3 / 4;
        int height_bgr = width_bgr * 390 / 511;
        int width_button = height_bgr * 18810 / 474 / 80;
        int height_button = height_bgr * 95 / 474;

        final RelativeLayout test = new RelativeLayout(mContext);
        test.setId(631);
        RelativeLayout content = new RelativeLayout(mContext);
        LayoutParams lp_content = new LayoutParams(width_bgr, height_bgr);
        test.addView(content, lp_content);
        test.startAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.scale_up));

        RelativeLayout bgrResult = new RelativeLayout(mContext);
        bgrResult.setBackgroundResource(R.drawable.alert_bgr);
        LayoutParams lp = new LayoutParams(width_bgr - width_bgr / 7 / 3,
                height_bgr - width_bgr / 7 / 3);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        content.addView(bgrResult, lp);

        TextView titleCat = new TextView(mContext);
        titleCat.setId(632);
        titleCat.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 12));
        titleCat.setTextColor(Color.rgb(255, 214, 0));
        titleCat.setText(title);
        titleCat.setTypeface(null, Typeface.BOLD);
        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp1.topMargin = height_bgr / 12;
        bgrResult.addView(titleCat, lp1);

        TextView txtresult = new TextView(mContext);
        txtresult.setId(633);
        txtresult.setTextSize(DisplayUtils.pixelsToDp(
                width_bgr / 18));
        txtresult.setTextColor(Color.WHITE);
        txtresult.setGravity(Gravity.CENTER);
        txtresult.setText(message);
        LayoutParams lp2 = new LayoutParams(width_bgr - width_bgr * 2 / 15,
                LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        bgrResult.addView(txtresult, lp2);

        Button cancel = new Button(mContext);
        cancel.setBackgroundResource(R.drawable.selector_btn_to_play);
        cancel.setTextColor(Color.BLACK);
        cancel.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 17));
        cancel.setText(LanguageManager.getInstance().getValue("_T_TITLE_BUTTON_CLOSE"));
        LayoutParams lp_cancel = new LayoutParams(width_button, height_button);
        lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_cancel.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_cancel.bottomMargin = height_bgr * 30 / 474;
        bgrResult.addView(cancel, lp_cancel);

        final Dialog dialog = new Dialog(mContext);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(test);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp11 = dialog.getWindow().getAttributes();
        lp11.height = height_bgr;
        lp11.width = width_bgr;
        dialog.show();

        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (test != null)
                    Utils.unbindDrawables(test);
                dialog.cancel();
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Utils.playSoundButton(R.raw.button_3, mContext);
                dialog.dismiss();
            }
        });
    }

    /**
     * Tags the button whose id equals each displayed answer's idAnswer with that answer's display
     * index.
     */
    private void setTag() {
        for (int i = 0; i < arr_answers_display.size(); i++) {
            Button answer = (Button) main.findViewById(arr_answers_display.get(i).getIdAnswer());
            answer.setTag(i);
        }
    }

    /**
     * Removes the tap listener from the four text choices and blocks the hint; it does nothing
     * before initUI has created the container.
     */
    private static void disableOnClickAllAnswers() {
        if (bgr_button_answer != null) {
            for (int i = 0; i < 4; i++) {
                Button answer_offline = (Button) bgr_button_answer.findViewById(i);
                if (answer_offline != null) {
                    answer_offline.setOnClickListener(null);
                }
            }
            enableClickHint = false;
        }
    }

    /**
     * Same for the type 5 phrase Buttons inside the tile area.
     */
    private void disableOnClickAllAnswersFillWord5() {
        for (int i = 0; i < 4; i++) {
            Button answer = (Button) bgr_answer_fill_word.findViewById(i);
            if (answer != null) {
                answer.setOnClickListener(null);
            }
        }
        enableClickHint = false;
    }

    /**
     * Same for the four pictures.
     */
    private static void disableOnClickAllAnswersImage6() {
        for (int i = 0; i < 4; i++) {
            ImageView answer_offline = (ImageView) bgr_answer_image6.findViewById(i);
            if (answer_offline != null) {
                answer_offline.setOnClickListener(null);
            }
        }
        enableClickHint = false;
    }

    /**
     * Attaches onClickAnswer to the four text choices and allows one hint; called when a song
     * starts.
     */
    private void enableOnClickAllAnswers() {
        for (int i = 0; i < 4; i++) {
            Button answer_offline = (Button) bgr_button_answer.findViewById(i);
            answer_offline.setOnClickListener(onClickAnswer);
        }
        enableClickHint = true;
    }

    /**
     * Attaches onClickAnswer to the type 5 phrase Buttons once the song is starting, and allows
     * one hint.
     */
    public void enableOnClickAllAnswersFillWord5() {
        for (int i = 0; i < 4; i++) {
            Button answer = (Button) bgr_answer_fill_word.findViewById(i);
            answer.setOnClickListener(onClickAnswer);
        }
        enableClickHint = true;
    }

    /**
     * Attaches onClickAnswer to the four pictures once the song is starting, and allows one hint.
     */
    private void enableOnClickAllAnswersImage6() {
        for (int i = 0; i < 4; i++) {
            ImageView answer_offline = (ImageView) bgr_answer_image6.findViewById(i);
            answer_offline.setOnClickListener(onClickAnswer);
        }
        enableClickHint = true;
    }

    /**
     * Converts remaining time into elapsed percent: with total_duration 35,000 and 14,000 ms left
     * the ring shows 60.
     */
    private void updateSeekbar(long millisUntilFinished) {
        float percent = (float) (total_duration - millisUntilFinished) / total_duration * 100;
        circularSeekBar.setProgress(percent);

    }

    /**
     * Moves to the next normal question: cancels every timer, clears the views of all question
     * types, then plays index number_question by type, or shows the result when max_question is
     * reached or the list is shorter.
     */
    private void getNextQuestionNormalMode() {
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
        removeAllViewTestMode();
        removeAllViewFillWordMode();
        removeAllViewQuestionImage6();
        removeAllViewQuestionFillWord5();
        if (!MainActivity.backPlayView) {
            try {
                if (number_question < max_question) {
                    if (!MainActivity.backPlayView) {
                        // Guards against a question list shorter than max_question.
                        if (number_question < current_question_normalmode.size()) {
                            if (current_question_normalmode.get(number_question).getQuestionType() == 0) {
                                updateview();
                            } else if (current_question_normalmode.get(number_question).getQuestionType() == 1) {
                                updateview();
                            } else if (current_question_normalmode.get(number_question).getQuestionType() == 2) {
                                updateview();
                            } else if (current_question_normalmode.get(number_question).getQuestionType() == 3) {
                                playSongFillWord(current_question_normalmode.get(number_question), 0);
                            } else if (current_question_normalmode.get(number_question).getQuestionType() == 4) {
                                playquestionFillWord4(current_question_normalmode.get(number_question), 0);
                            } else if (current_question_normalmode.get(number_question).getQuestionType() == 5) {
                                playquestionFillWord5(current_question_normalmode.get(number_question), 0);
                            } else if (current_question_normalmode.get(number_question).getQuestionType() == 6) {
                                playQuestionImage6(current_question_normalmode.get(number_question), 0);
                            }
                        } else {
                            if (!MainActivity.backPlayView) {
                                showResult();
                            }
                        }
                    }
                } else {
                    if (!MainActivity.backPlayView) {
                        showResult();
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Endless counterpart: cancels timers, clears every question view, advances the block index
     * and plays the next entry; an exhausted block continues through checkPlay or waits behind a
     * progress dialog until the batch finishes.
     */
    private void getNextQuestionEndlessMode() {
        try {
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
            removeAllViewTestMode();
            removeAllViewFillWordMode();
            removeAllViewQuestionFillWord5();
            removeAllViewQuestionImage6();
            if (!MainActivity.backPlayView) {
                current_index_question_playing = current_index_question_playing + 1;
                if (current_block_question.size() > current_index_question_playing) {
                    if (current_block_question.get(current_index_question_playing).getQuestionType() == 0) {
                        playQuestionMp3EndlessMode(current_block_question.get(current_index_question_playing));
                    } else if (current_block_question.get(current_index_question_playing).getQuestionType() == 1) {
                        playQuestionMp3EndlessMode(current_block_question.get(current_index_question_playing));
                    } else if (current_block_question.get(current_index_question_playing).getQuestionType() == 2) {
                        playQuestionMp3EndlessMode(current_block_question.get(current_index_question_playing));
                    } else if (current_block_question.get(current_index_question_playing).getQuestionType() == 3) {
                        playSongFillWord(current_block_question.get(current_index_question_playing), 1);
                    } else if (current_block_question.get(current_index_question_playing).getQuestionType() == 4) {
                        playquestionFillWord4(current_block_question.get(current_index_question_playing), 1);
                    } else if (current_block_question.get(current_index_question_playing).getQuestionType() == 5) {
                        playquestionFillWord5(current_block_question.get(current_index_question_playing), 1);
                    } else if (current_block_question.get(current_index_question_playing).getQuestionType() == 6) {
                        playQuestionImage6(current_block_question.get(current_index_question_playing), 1);
                    }
                } else {
                    isPlayingPreviousBlock = false;
                    if (finishDownloadBlock) {
                        checkPlay();
                    } else {

                        Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_DOWNLOAD_DATA"));
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the four text choices once updateview or playQuestionMp3EndlessMode has stored all
     * four.
     */
    private void removeAllViewTestMode() {
        if (button1 != null && button2 != null && button3 != null && button4 != null) {
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
            button3.setVisibility(View.GONE);
            button4.setVisibility(View.GONE);

        }
    }

    /**
     * Hides the four pictures; the views stay in the grid for reuse.
     */
    private void removeAllViewQuestionImage6() {
        for (int i = 0; i < 4; i++) {
            ImageView img = (ImageView) bgr_answer_image6.findViewById(i);
            img.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the sentence rows and removes the type 5 phrase Buttons, which playquestionFillWord5
     * recreates for each question.
     */
    private void removeAllViewQuestionFillWord5() {
        if (bgr_row_answer1 != null) {
            bgr_row_answer1.removeAllViews();
        }
        if (bgr_row_answer2 != null) {
            bgr_row_answer2.removeAllViews();
        }
        for (int i = 0; i < 4; i++) {
            Button btn = (Button) bgr_answer_fill_word.findViewById(i);
            bgr_answer_fill_word.removeView(btn);

        }
    }

    /**
     * Empties all five rows, removing the slots and tiles of fill-word questions.
     */
    private void removeAllViewFillWordMode() {
        if (bgr_row_answer1 != null) {
            bgr_row_answer1.removeAllViews();
        }
        if (bgr_row_answer2 != null) {
            bgr_row_answer2.removeAllViews();
        }
        if (bgr_row_answer3 != null) {
            bgr_row_answer3.removeAllViews();
        }
        if (bgr_row_answer4 != null) {
            bgr_row_answer4.removeAllViews();
        }
        if (bgr_row_answer5 != null) {
            bgr_row_answer5.removeAllViews();
        }
    }

    /**
     * Plays number_word_in_correct_answer beeps one after another, then resumes the song from
     * finish_pause. Each beep has its own MediaPlayer, released on completion before the next
     * call. Example: 2 gives beep, beep, seek to finish_pause, start. The chain stops when the
     * song player is gone or released.
     */
    public void play_beep_sound(final int number_word_in_correct_answer) {
        if (number_word_in_correct_answer == 0) {
            if (myMediaPlayer != null && !release) {
                myMediaPlayer.seekTo(finish_pause);
                myMediaPlayer.start();
            }
        } else {
            try {
                if (myMediaPlayer != null && !release) {
                    // The beep is looked up by name; without a raw resource beep_sound nothing
                    // plays and the song stays paused.
                    int resID = getResources().getIdentifier("beep_sound", "raw", mContext.getPackageName());
                    if (resID != 0) {
                        // MediaPlayer.create returns a prepared player, so start can follow at
                        // once.
                        MediaPlayer myMediaPlayerBeep = MediaPlayer.create(mContext, resID);
                        myMediaPlayerBeep.start();
                        myMediaPlayerBeep.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (mp != null) {
                                    mp.release();
                                    play_beep_sound(number_word_in_correct_answer - 1);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Type 4 version: after the beeps of one gap it resumes at that gap's finish point and, if
     * another gap follows, schedules a timer for the span until it. Example: begin 5000 and 12000,
     * finish 6500 and 13000: the first timer fires at 5000, play resumes at 6500 and the next
     * timer runs 12000 - 6500 = 5500 ms.
     */
    public void play_beep_sound4(final int number_word_in_correct_answer) {
        if (number_word_in_correct_answer == 0) {
            if (myMediaPlayer != null && !release) {
                myMediaPlayer.seekTo(arr_finish_pause.get(index_number_word_in_correct_answer));
                myMediaPlayer.start();
                // index + 2 <= size means a later pause point exists; after the last gap no timer
                // is scheduled and the song plays to its end.
                if ((index_number_word_in_correct_answer + 2) <= arr_begin_pause.size()) {
                    if (timerFillWord4 != null) {
                        timerFillWord4.cancel();
                        timerFillWord4 = null;
                    }
                    long time = arr_begin_pause.get(index_number_word_in_correct_answer + 1) - arr_finish_pause.get(index_number_word_in_correct_answer);
                    ++index_number_word_in_correct_answer;
                    // The timer is created on a new PlayView object rather than this fragment. Its
                    // onFinish touches only static fields (player, context, pause lists, index),
                    // so the chain still controls the song on screen.
                    timerFillWord4 = new PlayView().new CountDownDurationFillWordOnline4(time, 1000);
                    timerFillWord4.start();
                }
            }

        } else {
            int resID = mContext.getResources().getIdentifier("beep_sound", "raw", mContext.getPackageName());
            if (resID != 0) {
                // This local player shadows the static song player and plays one beep; the song
                // player is left untouched.
                MediaPlayer myMediaPlayer = MediaPlayer.create(mContext, resID);
                myMediaPlayer.start();
                myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mp != null) {
                            mp.release();
                            play_beep_sound4(number_word_in_correct_answer - 1);
                        }
                    }
                });
            }
        }
    }

    /**
     * Plays the end-of-question sound after a song completes, releasing any earlier one first;
     * completion releases it and sets play_sound_to_end.
     */
    private void playSoundEndQuestion(int res_id) {
        if (mpEndQuestion != null) {
            mpEndQuestion.release();
            mpEndQuestion = null;
        }
        mpEndQuestion = MediaPlayer.create(mContext, res_id);
        mpEndQuestion.start();
        mpEndQuestion.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                play_sound_to_end = true;

            }
        });
    }

    /**
     * Sets up a normal text-choice question (types 0-2): the correct answer plus up to three
     * random wrong ones are shuffled onto buttons 0-3, and correct_index records where the correct
     * one landed. The first question reveals buttons one by one through the chained animBottom
     * animations; later ones slide the column in with animLeft3. Either way the tonearm drops and
     * playSong starts song and timer.
     */
    public void updateview() throws IllegalArgumentException, SecurityException, IOException {
        if (answer_final != null) {
            if (answer_final.getVisibility() == View.VISIBLE) {
                answer_final.setVisibility(View.GONE);
            }
        }
        button_hint.getBackground().setAlpha(255);
        onClickAnswerFinal = false;
        Utils.playSoundButton(R.raw.comedy_effect_slide, mContext);
        String question_title = getQuestionTitle(current_question_normalmode.get(number_question).getQuestionType());
        question.setText(question_title);
        question.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));

        ArrayList<Answers> four_answers = new ArrayList<>();
        ArrayList<Answers> wrong_answers = new ArrayList<>();
        int count_answer = current_question_normalmode.get(number_question).getArrAnswers().size();
        String str;
        for (int i = 0; i < count_answer; i++) {
            if (current_question_normalmode.get(number_question).getCorrectAnswer() == current_question_normalmode.get(number_question).getArrAnswers().get(i).getIdAnswer()) {
                str = current_question_normalmode.get(number_question).getArrAnswers().get(i).getContentAnswer();
                current_question_normalmode.get(number_question).getArrAnswers().get(i).setContentAnswer(str);

                four_answers.add(current_question_normalmode.get(number_question).getArrAnswers().get(i));
            } else {
                wrong_answers.add(current_question_normalmode.get(number_question).getArrAnswers().get(i));
            }
        }

        // Three draws without replacement; with fewer wrong answers, fewer buttons get text.
        for (int i = 0; i < 3; i++) {
            Random rm = new Random();
            if (wrong_answers.size() != 0) {
                int index = rm.nextInt(wrong_answers.size());
                four_answers.add(wrong_answers.get(index));
                wrong_answers.remove(index);
            }
        }
        if (arr_answers_display.size() != 0) {
            arr_answers_display.clear();
            arr_answers_display = null;
            arr_answers_display = new ArrayList<>();
        }
        // Random order: each step moves a random remaining answer into arr_answers_display.
        for (int i = 0; i < 4; i++) {
            Random rm = new Random();
            if (four_answers.size() != 0) {
                int index = rm.nextInt(four_answers.size());
                arr_answers_display.add(four_answers.get(index));
                four_answers.remove(index);
            }
        }
        // Example: if the correct answer lands third, correct_index is 2 and button id 2 is
        // correct.
        for (int i = 0; i < arr_answers_display.size(); i++) {
            if (arr_answers_display.get(i).getIdAnswer() == current_question_normalmode.get(number_question).getCorrectAnswer()) {
                correct_index = i;
            }
            Button answer = (Button) main.findViewById(i);
            answer.setText(arr_answers_display.get(i).getContentAnswer());
            // For the first question the buttons stay hidden so the chained animations below can
            // reveal them.
            if (i == 0) {
                if (number_question == 0) {
                    button1 = answer;
                } else {
                    button1 = answer;
                    answer.setVisibility(View.VISIBLE);
                }
            } else if (i == 1) {
                if (number_question == 0) {
                    button2 = answer;
                } else {
                    button2 = answer;
                    answer.setVisibility(View.VISIBLE);
                }

            } else if (i == 2) {
                if (number_question == 0) {
                    button3 = answer;
                } else {
                    button3 = answer;
                    answer.setVisibility(View.VISIBLE);
                }

            } else if (i == 3) {
                if (number_question == 0) {
                    button4 = answer;
                } else {
                    button4 = answer;
                    answer.setVisibility(View.VISIBLE);
                    bgr_button_answer.startAnimation(MainActivity.animLeft3);
                    MainActivity.animLeft3.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (!MainActivity.backPlayView) {
                                MainActivity.animKim1.setFillAfter(true);
                                kim.startAnimation(MainActivity.animKim1);
                                MainActivity.animKim1.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        resetKim = false;
                                        Utils.playSoundButton(R.raw.cd_stop, mContext);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        MainActivity.animLeft3.cancel();
                                        playSong();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
        if (number_question == 0) {
            if (!MainActivity.backPlayView) {
                button1.setVisibility(View.VISIBLE);
                button1.startAnimation(MainActivity.animBottom);
            }
            // These listeners go on animations shared through MainActivity, so each replaces the
            // listener of an earlier call; every step checks backPlayView before continuing.
            MainActivity.animBottom.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!MainActivity.backPlayView) {
                        button2.setVisibility(View.VISIBLE);
                        button2.startAnimation(MainActivity.animBottom1);
                    }
                }
            });
            MainActivity.animBottom1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!MainActivity.backPlayView) {
                        button3.setVisibility(View.VISIBLE);
                        button3.startAnimation(MainActivity.animBottom2);
                    }
                }
            });
            MainActivity.animBottom2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!MainActivity.backPlayView) {
                        button4.setVisibility(View.VISIBLE);
                        button4.startAnimation(MainActivity.animBottom3);
                    }
                }
            });

            MainActivity.animBottom3.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Utils.playSoundButton(R.raw.cd_stop, mContext);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!MainActivity.backPlayView) {
                        MainActivity.animKim1.setFillAfter(true);
                        kim.startAnimation(MainActivity.animKim1);
                        MainActivity.animKim1.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                resetKim = false;
                                Utils.playSoundButton(R.raw.cd_stop, mContext);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                MainActivity.animLeft3.cancel();
                                playSong();
                            }
                        });
                    }
                }
            });
        }
    }

	/**
	 * Play endless mode
	 * @param song
	 */
	public void playQuestionMp3EndlessMode(final Song song){

		// Endless version of updateview for text choices: it records the song in
		// current_question_endlessmode, shuffles the correct and three wrong answers onto buttons
		// 0-3, and after the entry animation and tonearm drop calls playSongEndlessMode.
		int count_answer = 0;

		current_question_endlessmode = song;

			if (answer_final.getVisibility() == View.VISIBLE) {
				answer_final.setVisibility(View.GONE);
			}
			button_hint.getBackground().setAlpha(255);
			onClickAnswerFinal = false;
			/**
			 * Play sound wall-slide in the beginning of start each question
			 */
			Utils.playSoundButton(R.raw.comedy_effect_slide, mContext);
			/**
			 * Get question
			 */
			String titleQuestion = getQuestionTitle(current_question_endlessmode.getQuestionType());
			/**
			 * Set question
			 */
			question.setText(titleQuestion);
			/**
			 * Animation display for question
			 */
			question.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fadein));
			ArrayList<Answers> four_answers = new ArrayList<>();
			ArrayList<Answers> wrong_answers = new ArrayList<>();
			/**
			 * Select correct answer
			 */
			count_answer = current_question_endlessmode.getArrAnswers().size();
			for(int i = 0; i < count_answer; i++){
				if(current_question_endlessmode.getCorrectAnswer() == current_question_endlessmode.getArrAnswers().get(i).getIdAnswer()){
					String content = current_question_endlessmode.getArrAnswers().get(i).getContentAnswer();
					current_question_endlessmode.getArrAnswers().get(i).setContentAnswer(content);
					four_answers.add(current_question_endlessmode.getArrAnswers().get(i));
				}else {
					wrong_answers.add(current_question_endlessmode.getArrAnswers().get(i));
				}
			}
			/**
			 * get 3 wrong_answers
			 */
				for(int ii = 0 ; ii < 3; ii++){
					Random random = new Random();
					int index;
					if(wrong_answers.size()!=0){
						index = random.nextInt(wrong_answers.size());
						four_answers.add(wrong_answers.get(index));
						wrong_answers.remove(index);
					}	
				}
			/**
			 * Get 4 random answer corresponding to button
			 */
			if(arr_answers_display.size() != 0){
				arr_answers_display.clear();
				arr_answers_display = null;
				arr_answers_display = new ArrayList<Answers>();
				}
			for(int i = 0; i < 4;i++){
				Random random = new Random();
				int index;
				if(four_answers.size() != 0){
					index = random.nextInt(four_answers.size());
					arr_answers_display.add(four_answers.get(index));
					four_answers.remove(index);
				}
			}
			
			/**
			 * Set value for button with correct answer
			 */
			for(int i = 0; i < arr_answers_display.size(); i++){
			if(arr_answers_display.get(i).getIdAnswer() == (current_question_endlessmode.getCorrectAnswer())){
				correct_index = i;
			}
			Button answer = null;
				answer =  (Button)main.findViewById(i);
			answer.setText((arr_answers_display.get(i)).getContentAnswer()); 
			if(i == 0){
				if(number_question == 0){
					button1 =  answer;
				}else{
					button1 =  answer;
				button1.setVisibility(View.VISIBLE);
				}
			}else if(i == 1){
				if(number_question == 0){
					button2 =  answer;
				}
				else{
				button2 =  answer;
				button2.setVisibility(View.VISIBLE);
			}
			}else if(i == 2){
				if(number_question == 0){
					button3 =  answer;
				}else{
				button3 =  answer;
				button3.setVisibility(View.VISIBLE);
				}
			}else if(i == 3){
				if(number_question == 0){
					button4 =  answer;
				}else{
				button4 =  answer;
				button4.setVisibility(View.VISIBLE);
				bgr_button_answer.startAnimation(MainActivity.animLeft3);
			}
				}
			}
			// number_question counts songs started, so only the very first endless question uses
			// the one-by-one reveal; later ones use the animLeft3 slide-in started above, whose
			// listener is attached in the else branch.
			if(number_question == 0){
				if(MainActivity.backPlayView == false){
				 button1.setVisibility(View.VISIBLE);
				 button1.startAnimation(MainActivity.animBottom);
				}
			 MainActivity.animBottom.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if(MainActivity.backPlayView == false){
					 button2.setVisibility(View.VISIBLE);
					 button2.startAnimation(MainActivity.animBottom1);	
					}
				}
			});
			 MainActivity.animBottom1.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if(MainActivity.backPlayView == false){
						 button3.setVisibility(View.VISIBLE);
						 button3.startAnimation(MainActivity.animBottom2);	
						}
					}
				});
			 MainActivity.animBottom2.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if(MainActivity.backPlayView == false){
						 button4.setVisibility(View.VISIBLE);
						 button4.startAnimation(MainActivity.animBottom3);	
						}
					}
				});
			 MainActivity.animBottom3.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if(MainActivity.backPlayView == false){
						MainActivity.animKim1.setFillAfter(true);
						kim.startAnimation(MainActivity.animKim1);
						MainActivity.animKim1.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								resetKim = false;
								Utils.playSoundButton(R.raw.cd_stop, mContext);
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								playSongEndlessMode(current_question_endlessmode);
							}
						});
						}
					}
				});
			}
			else{
			 MainActivity.animLeft3.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if(MainActivity.backPlayView == false){
						MainActivity.animKim1.setFillAfter(true);
						kim.startAnimation(MainActivity.animKim1);
						MainActivity.animKim1.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								resetKim = false;
								Utils.playSoundButton(R.raw.cd_stop, mContext);
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								playSongEndlessMode(current_question_endlessmode);
								
							}
						});
						}
					}
				});
			}
	}

	/**
	 * Play fill-word mode
	 * @param song
	 */
	public void playSongFillWord(Song song,int modeplay){
		// Sets up a type 3 question: builds the sentence from the text base split on '#', with one
		// blank slot per word of the correct answer, shuffles the correct words and the wrong
		// answers into tiles, then drops the tonearm and starts the song through
		// playSongFillWordMode. modeplay 1 marks endless play and also stores the song in
		// current_question_endlessmode.
		current_song_fillword_mode = song ;
		
		if(modeplay == 1){
			current_question_endlessmode = song;
		}
			if (answer_final.getVisibility() == View.GONE) {
				answer_final.setVisibility(View.VISIBLE);
			}
			button_hint.getBackground().setAlpha(255);
			answer_final.getBackground().setAlpha(255);
			// Hint and confirm are live at once, since tile placement does not wait for the song.
			enableClickHint = true;
			onClickAnswerFinal = false;
			/**
			 * Get question
			 */
			String titleQuestion = null;
			if(modeplay == 1){
				titleQuestion = getQuestionTitle (current_question_endlessmode.getQuestionType());
			}else
				titleQuestion = getQuestionTitle(song.getQuestionType());
			/**
			 * Set question
			 */
			question.setText(titleQuestion);
			/**
			 * Animation display for question
			 */
			question.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));
			/**
			 * Get all answer by textbase separate by '#'
			 */
			String text_base = song.getTextBase();
			// Text around the gap: part 0 comes before it and part 1, when present, after it.
			String[] arr_text_base = text_base.split("#");
			/**
			 * Set correct answer
			 */
			correct_answer = null;
			int count = song.getArrAnswers().size();
			for(int i = 0; i < count; i++){
				if(song.getArrAnswers().get(i).getIdAnswer() == song.getCorrectAnswer()){
					correct_answer = song.getArrAnswers().get(i).getContentAnswer().trim();
					break;
				}
			}
			/**
			 * Get number word in correct answer
			 */
			String[] correct_words = correct_answer.split(" ");
			String[] textbase_first = null;
			String[] textbase_end = null;
			// The answer's word count sets the number of blanks, beeps and extra timer ms.
			number_word_in_correct_answer = correct_words.length;
			length_textbase_first = 0;
			int length_correct_answer = correct_words.length;
			total_length_answer = length_correct_answer;
			/**
			 * Get total length of all answer ( which display on textview_answer)
			 */
			if(arr_text_base.length == 2){
				textbase_first = arr_text_base[0].trim().split(" ");
				textbase_end = arr_text_base[1].trim().split(" ");
				length_textbase_first = textbase_first.length;
				// "".split(" ") returns one empty string, so a gap at the very start still
				// reserves one fixed slot with empty text.
				if(length_textbase_first == 0){
					length_textbase_first = 1;
				}
				total_length_answer = total_length_answer + length_textbase_first +textbase_end.length;
			}else if(arr_text_base.length == 1){
				textbase_first = arr_text_base[0].trim().split(" ");
				length_textbase_first = textbase_first.length;
				if(length_textbase_first == 0){
					length_textbase_first = 1;
				}
				total_length_answer = total_length_answer +length_textbase_first;
			}
			/**
			 * Set textbase and textview for each answer
			 */
			RelativeLayout parent = null;
			// Slots get ids 20 + i and chain with RIGHT_OF; the first total/2 slots go in row 1
			// and the rest in row 2. For 5 slots, 0-1 are in row 1 and 2-4 in row 2; slot 2 aligns
			// left because its RIGHT_OF anchor is in the other row and is ignored.
			for(int i = 0; i < total_length_answer; i++ ){
				final TextView answer_fillword = new TextView(mContext);
				answer_fillword.setId(i+20);
				answer_fillword.setTextColor(Color.WHITE);
				answer_fillword.setTextSize(Utils.pixelsToSp(mContext,width/25));
				answer_fillword.setPadding(0, 0, 0, 0);
				answer_fillword.setGravity(Gravity.CENTER);
				answer_fillword.setBackgroundColor(Color.TRANSPARENT);
				RelativeLayout.LayoutParams lp_nickname = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						width/10);
				lp_nickname.addRule(RelativeLayout.RIGHT_OF, i+20-1);
				lp_nickname.rightMargin = width/90;
				if(i == (total_length_answer/2)){
					parent =  bgr_row_answer2;
					lp_nickname.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
				else if(i == (total_length_answer/2 - 1)){
					parent =  bgr_row_answer1;
					lp_nickname.rightMargin = 0;
				}
				else if(i > total_length_answer/2){
					parent =  bgr_row_answer2;
					if(i == total_length_answer - 1){
						lp_nickname.rightMargin = 0;
					}
				}
				else if(i < total_length_answer/2){
					parent =  bgr_row_answer1;
				}
				// A blank slot is tagged "false" until a tile is placed, which replaces the tag
				// with the tile's Integer position. Tapping a filled blank sends the tile back and
				// empties the slot.
				if(i >= length_textbase_first ){
					if(i - length_textbase_first < length_correct_answer){
						answer_fillword.setMinWidth(width/20);
						answer_fillword.setBackgroundResource(R.drawable.bgr_text_answer_fill_word);
						answer_fillword.setTextColor(Color.rgb(255, 204, 0));
						answer_fillword.setTag("false");
						answer_fillword.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(onClickAnswerFinal == false){
									Utils.playSoundButton(R.raw.button_3, mContext );
								if(!answer_fillword.getText().equals("")){
								int tag = (Integer) answer_fillword.getTag();
								RelativeLayout parent;
								// The tile's row is found from its position the same way the tiles
								// were laid out: with 9 tiles, tags 0-2 are in row 3, 3-5 in row 4
								// and 6-8 in row 5.
								if(tag < arr_answers_display_fillword.size()/3){
									 parent = bgr_row_answer3;
								}
								else if(tag < (arr_answers_display_fillword.size()*2)/3){
									 parent = bgr_row_answer4;
								}else{
									 parent = bgr_row_answer5;
								}
								if (parent != null) {
									View view = parent.findViewWithTag(tag);
									if (view != null) {
										view.setVisibility(View.VISIBLE);
									}
								}
								answer_fillword.setText("");
							}
						}
						}
						});
					}else{
						answer_fillword.setText(textbase_end[i - length_textbase_first - length_correct_answer ]);
					}
				}else{
					answer_fillword.setText(textbase_first[i]);
				}
				parent.addView(answer_fillword, lp_nickname);
			}
			/**
			 * Collect the words of the correct answer and the wrong answers
			 */
			ArrayList<Answers> all_answer = new ArrayList<Answers>();
			// Each correct word becomes its own tile carrying the correct answer id; wrong answers
			// are added as whole entries.
			for(int i = 0 ; i < correct_words.length; i++){
				Answers answer = new Answers();
				answer.setIdAnswer(song.getCorrectAnswer());
				answer.setContentAnswer(correct_words[i]);
				all_answer.add(answer);
			}
			for(int i = 0 ; i<song.getArrAnswers().size(); i++){
				if(song.getArrAnswers().get(i).getIdAnswer() != song.getCorrectAnswer()){
					all_answer.add(song.getArrAnswers().get(i));
				}
			}
			/**
			 * Get answer in bottom of screen
			 */
			if(arr_answers_display_fillword.size() != 0){
				arr_answers_display_fillword.clear();
				arr_answers_display_fillword = null;
				arr_answers_display_fillword = new ArrayList<Answers>();
				}
			 count = all_answer.size();
			 // Shuffle: positions of correct words go into index_correct_answer, then each entry's
			 // idAnswer is overwritten with its display position, which becomes the tile tag. The
			 // wrong entries are the song's own Answers objects, so their ids change as well.
			 index_correct_answer.clear();
			 index_correct_answer = new ArrayList<Integer>();
			for(int i = 0; i < count;i++){
				Random random = new Random();
				int index;
				if(all_answer.size() != 0){
					index = random.nextInt(all_answer.size());
					if(all_answer.get(index).getIdAnswer() == song.getCorrectAnswer()){
						index_correct_answer.add(i);
					}
					all_answer.get(index).setIdAnswer(i);
					arr_answers_display_fillword.add(all_answer.get(index));
					all_answer.remove(index);
				}
			}
			/**
			 * Display answer
			 */
			RelativeLayout parent_row = null;
			// Tiles get ids 50 + i and are split into thirds across rows 3 to 5; the first of each
			// row aligns left and the last of each row has no right margin.
			for(int i = 0; i < arr_answers_display_fillword.size(); i++){
				final TextView answer_fillword = new TextView(mContext);
				answer_fillword.setId(i+50);
				answer_fillword.setTextColor(Color.WHITE);
				answer_fillword.setTextSize(Utils.pixelsToSp(mContext,width/25));
				answer_fillword.setPadding(width/26,width/60 , width/26, width/60);
				answer_fillword.setGravity(Gravity.CENTER);
				answer_fillword.setBackgroundResource(R.drawable.bgr_answer_fill_word);
				  RelativeLayout.LayoutParams lp_nickname = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
						   RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp_nickname.addRule(RelativeLayout.RIGHT_OF, i+50-1);
					lp_nickname.rightMargin = width/20;
					if(i == (arr_answers_display_fillword.size()/3 - 1)){
						parent_row =  bgr_row_answer3;
						lp_nickname.rightMargin = 0;
					}
					else if(i < (arr_answers_display_fillword.size()/3 - 1)){
						parent_row =  bgr_row_answer3;
					}
					else if(i == (arr_answers_display_fillword.size()/3)){
						parent_row =  bgr_row_answer4;
						lp_nickname.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					}
					else if(i > arr_answers_display_fillword.size()/3 ){
						if(i == ((arr_answers_display_fillword.size()*2)/3 - 1)){
							parent_row =  bgr_row_answer4;
							lp_nickname.rightMargin = 0;
						}else if(i == ((arr_answers_display_fillword.size()*2)/3)){
							parent_row =  bgr_row_answer5;
							lp_nickname.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						}
						else if(i < ((arr_answers_display_fillword.size()*2)/3)){
							parent_row =  bgr_row_answer4;
						}else if(i == arr_answers_display_fillword.size()-1){
							parent_row =  bgr_row_answer5;
							lp_nickname.rightMargin = 0;
						}else{
							parent_row =  bgr_row_answer5;
						}
					}
				 answer_fillword.setText(arr_answers_display_fillword.get(i).getContentAnswer());
				 answer_fillword.setTag(arr_answers_display_fillword.get(i).getIdAnswer());
				 parent_row.addView(answer_fillword, lp_nickname);
				 // Tile tap: the word goes into the first empty slot at or after
				 // length_textbase_first and the tile is hidden; when no slot is empty nothing
				 // changes. Trailing fixed words have text, so only blanks are filled.
				 answer_fillword.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Utils.playSoundButton(R.raw.button_3, mContext );
						if(correct_answer != null){
							for(int i = 0 ; i< total_length_answer;i++){
								if(i >= length_textbase_first){
								RelativeLayout parent;
								if(i < total_length_answer/2){
								 parent = bgr_row_answer1;
								}else{
								 parent = bgr_row_answer2;
								}
								
								TextView txt = (TextView) parent.findViewById(i+20);
								if (txt != null && txt.getText().equals("")) {
									txt.setText(answer_fillword.getText());
									txt.setTag( answer_fillword.getTag());
									answer_fillword.setVisibility(View.INVISIBLE);
									break;
								}
								}
							}
						}
					}
				});
			}
			/**
			 * Animation display answer
			 */
				MainActivity.animKim1.setFillAfter(true);
				// The tonearm drops first; the song starts when the drop ends.
				kim.startAnimation(MainActivity.animKim1);
				MainActivity.animKim1.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						resetKim = false;
						Utils.playSoundButton(R.raw.cd_stop, mContext);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						playSongFillWordMode(current_song_fillword_mode, modeplay);
					}
				});
	}

    /**
     * Sets up a type 4 question, which has several gaps. The text base parts (split on '#') are
     * interleaved with blank slots for the matching correct phrase, tiles are built from the words
     * of every phrase plus the wrong answers, and the song starts through playSongFillWordMode4
     * after the tonearm drops.
     */
    private void playquestionFillWord4(final Song song, final int modeplay) {
        current_song_fillword_mode = song;
        if (modeplay == 1) {
            current_question_endlessmode = song;

        }
        // get all text base and correct answer
        arr_correct_answer.clear();
        arr_correct_answer = new ArrayList<String>();
        if (answer_final.getVisibility() == View.GONE)
            answer_final.setVisibility(View.VISIBLE);
        button_hint.getBackground().setAlpha(255);
        answer_final.getBackground().setAlpha(255);
        String titleQuestion = getQuestionTitle(song.getQuestionType());
        question.setText(titleQuestion);
        question.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));

        String[] text_base = song.getTextBase().trim().split("#");
        ArrayList<String> arr_text_base = new ArrayList<String>();
        for (int i = 0; i < text_base.length; i++) {
            arr_text_base.add(text_base[i]);
        }
        correct_answer = null;
        for (int i = 0; i < song.getArrAnswers().size(); i++) {
            if (song.getArrAnswers().get(i).getIdAnswer() == song
                    .getCorrectAnswer()) {
                correct_answer = song.getArrAnswers().get(i).getContentAnswer()
                        .trim();
                break;
            }
        }

        // Correct answer phrases are separated by '#', one per gap, in order.
        String[] arrs = correct_answer.split("#");
        arr_correct_answer.clear();
        arr_correct_answer = new ArrayList<String>();
        for (int i = 0; i < arrs.length; i++) {
            arr_correct_answer.add(i, arrs[i].trim());
        }
        arr_number_word_in_correct_answer.clear();
        arr_number_word_in_correct_answer = new ArrayList<Integer>();
        for (int i = 0; i < arr_correct_answer.size(); i++) {
            String[] str = arr_correct_answer.get(i).split(" ");
            int length = str.length;
            arr_number_word_in_correct_answer.add(length);
        }
        // Builds the slot texts: words of text part j, then one empty entry per word of phrase j.
        // Example: "I # you # me" with phrases "really love" and "and" gives I, _, _, you, _, me,
        // so total_length_answer is 6.
        ArrayList<String> arr_text = new ArrayList<String>();
        for (int j = 0; j < arr_text_base.size(); j++) {
            String[] arr = arr_text_base.get(j).trim().split(" ");
            for (int i = 0; i < arr.length; i++) {
                arr_text.add(arr[i]);
            }
            for (int i = 0; i < arr_correct_answer.size(); i++) {
                if (i == j) {
                    String[] correct_anser = arr_correct_answer.get(i).trim()
                            .split(" ");
                    for (int k = 0; k < correct_anser.length; k++) {
                        arr_text.add("");
                    }
                }
            }
        }
        total_length_answer = arr_text.size();
        arr_index_begin_cut_word_fillword4.clear();
        arr_index_begin_cut_word_fillword4 = new ArrayList<Integer>();
        boolean check = false;
        for (int i = 0; i < total_length_answer; i++) {
            // Records blank runs as start/end pairs: a blank after a word opens a run, a word
            // after a blank closes it, and a blank in the last slot closes it at
            // total_length_answer. The example gives 1, 3, 4, 5.
            if (arr_text.get(i).equals("")) {
                if (check == false) {
                    check = true;
                    arr_index_begin_cut_word_fillword4.add(i);
                }
                if (i + 1 == total_length_answer) {
                    arr_index_begin_cut_word_fillword4.add(i + 1);
                }
            } else {
                if (check == true) {
                    check = false;
                    arr_index_begin_cut_word_fillword4.add(i);
                }
            }
        }
        RelativeLayout parent = null;
        for (int i = 0; i < total_length_answer; i++) {
            final TextView answer_fillword = new TextView(mContext);
            answer_fillword.setId(i + 20);
            answer_fillword.setTextColor(Color.WHITE);
            answer_fillword.setTextSize(Utils.pixelsToSp(mContext, width / 25));
            answer_fillword.setPadding(0, 0, 0, 0);
            answer_fillword.setGravity(Gravity.CENTER);
            answer_fillword.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams lp_nickname = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, width / 10);
            lp_nickname
                    .addRule(RelativeLayout.RIGHT_OF, (i + 20) - 1);
            lp_nickname.rightMargin = width / 90;
            if (i == total_length_answer / 2) {
                lp_nickname.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                parent = bgr_row_answer2;
            } else if (i == total_length_answer / 2 - 1) {
                lp_nickname.rightMargin = 0;
                parent = bgr_row_answer1;
            } else if (i > total_length_answer / 2) {
                if (i == total_length_answer - 1) {
                    lp_nickname.rightMargin = 0;
                    parent = bgr_row_answer2;
                } else {
                    parent = bgr_row_answer2;
                }
            } else if (i < total_length_answer / 2) {
                parent = bgr_row_answer1;
            }

            // Blank slots start with tag "empty" and text ""; fixed words get tag "false". The
            // reveal code relies on these tags to skip fixed words.
            if (arr_text.get(i).equals("")) {
                answer_fillword.setTag("empty");
                answer_fillword.setMinWidth(width / 20);
                answer_fillword
                        .setBackgroundResource(R.drawable.bgr_text_answer_fill_word);
                answer_fillword.setTextColor(Color.rgb(255, 204, 0));
                answer_fillword.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (!onClickAnswerFinal) {
                            Utils.playSoundButton(R.raw.button_3, mContext);
                            if (!answer_fillword.getText().equals("")) {
                                int tag = (Integer) answer_fillword.getTag();
                                RelativeLayout parent;
                                if (tag < arr_answers_display_fillword
                                        .size() / 3)
                                    parent = bgr_row_answer3;
                                else if (tag < arr_answers_display_fillword
                                        .size() * 2 / 3)
                                    parent = bgr_row_answer4;
                                else
                                    parent = bgr_row_answer5;
                                if (parent != null) {
                                    View view = parent
                                            .findViewWithTag(tag);
                                    if (view != null) {
                                        view.setVisibility(View.VISIBLE);
                                    }
                                }
                                answer_fillword.setText("");
                            }

                        }
                    }
                });
            } else {
                answer_fillword.setTag("false");
            }
            answer_fillword.setText(arr_text.get(i));
            parent.addView(answer_fillword, lp_nickname);
        }
        ArrayList<Answers> all_answer = new ArrayList<Answers>();
        for (int i = 0; i < arr_correct_answer.size(); i++) {
            String[] str = arr_correct_answer.get(i).split(" ");
            for (int j = 0; j < str.length; j++) {
                Answers answer = new Answers();
                answer.setIdAnswer(song.getCorrectAnswer());
                answer.setContentAnswer(str[j]);
                all_answer.add(answer);
            }
        }
        for (int i = 0; i < song.getArrAnswers().size(); i++) {
            if (song.getArrAnswers().get(i).getIdAnswer() != song
                    .getCorrectAnswer()) {
                all_answer.add(song.getArrAnswers().get(i));
            }
        }

        if (arr_answers_display_fillword.size() != 0) {
            arr_answers_display_fillword.clear();
            arr_answers_display_fillword = null;
            arr_answers_display_fillword = new ArrayList<Answers>();
        }
        int count = all_answer.size();
        index_correct_answer.clear();
        index_correct_answer = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            Random random = new Random();
            if (all_answer.size() != 0) {
                int index2 = random.nextInt(all_answer.size());
                if (all_answer.get(index2).getIdAnswer() == song
                        .getCorrectAnswer()) {
                    index_correct_answer.add(i);
                }
                all_answer.get(index2).setIdAnswer(i);
                arr_answers_display_fillword.add(all_answer.get((index2)));
                all_answer.remove(index2);
            }
        }
        RelativeLayout parent_row = null;
        for (int i = 0; i < arr_answers_display_fillword.size(); i++) {
            final TextView answer_fillword = new TextView(mContext);
            answer_fillword.setId(i + 50);
            answer_fillword.setTextColor(Color.WHITE);
            answer_fillword.setTextSize(Utils.pixelsToSp(mContext, width / 25));
            answer_fillword.setPadding(width / 26, width / 60, width / 26,
                    width / 60);
            answer_fillword.setGravity(Gravity.CENTER);
            answer_fillword
                    .setBackgroundResource(R.drawable.bgr_answer_fill_word);
            RelativeLayout.LayoutParams lp_nickname = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_nickname
                    .addRule(RelativeLayout.RIGHT_OF, (i + 50) - 1);
            lp_nickname.rightMargin = width / 20;
            if (i == arr_answers_display_fillword.size() / 3 - 1) {
                lp_nickname.rightMargin = 0;
                parent_row = bgr_row_answer3;
            } else if (i < arr_answers_display_fillword.size() / 3 - 1) {
                parent_row = bgr_row_answer3;
            } else if (i == arr_answers_display_fillword.size() / 3) {
                lp_nickname.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                parent_row = bgr_row_answer4;
            } else if (i > arr_answers_display_fillword.size() / 3) {
                if (i == arr_answers_display_fillword.size() * 2 / 3 - 1) {
                    lp_nickname.rightMargin = 0;
                    parent_row = bgr_row_answer4;
                } else if (i == arr_answers_display_fillword.size() * 2 / 3) {
                    lp_nickname.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    parent_row = bgr_row_answer5;
                } else if (i < arr_answers_display_fillword.size() * 2 / 3) {
                    parent_row = bgr_row_answer4;
                } else if (i == arr_answers_display_fillword.size() - 1) {
                    lp_nickname.rightMargin = 0;
                    parent_row = bgr_row_answer5;
                } else {
                    parent_row = bgr_row_answer5;

                }
            }
            answer_fillword.setText(arr_answers_display_fillword.get(i)
                    .getContentAnswer());
            answer_fillword.setTag(arr_answers_display_fillword.get(i)
                    .getIdAnswer());
            parent_row.addView(answer_fillword, lp_nickname);
            // The tile fills the first slot with empty text anywhere in the sentence.
            answer_fillword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Utils.playSoundButton(R.raw.button_3, mContext);
                    if (correct_answer != null) {
                        // put the tapped word into the first empty slot
                        for (int i = 0; i < total_length_answer; i++) {
                            RelativeLayout parent;
                            if (i < total_length_answer / 2)
                                parent = bgr_row_answer1;
                            else
                                parent = bgr_row_answer2;
                            TextView txt = (TextView) parent
                                    .findViewById(i + 20);
                            if (txt != null) {
                                if (txt.getText().equals("")) {
                                    txt.setText(answer_fillword.getText());
                                    txt.setTag(answer_fillword.getTag());
                                    answer_fillword
                                            .setVisibility(View.INVISIBLE);
                                    break;
                                }
                            }
                        }
                    }
                }
            });
        }

        MainActivity.animKim1.setFillAfter(true);
        kim.startAnimation(MainActivity.animKim1);
        MainActivity.animKim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                resetKim = false;
                Utils.playSoundButton(R.raw.cd_stop, mContext);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playSongFillWordMode4(song, modeplay);
            }
        });
    }

    /**
     * Plays a type 4 song with a pause before each gap. Pause points come from the '#'-separated
     * trimming strings; the first timer fires at the first begin point and play_beep_sound4 chains
     * the rest. The song is decrypted into a temporary cache file and played from its descriptor.
     */
    private void playSongFillWordMode4(Song song, int modePlay) {
        index_number_word_in_correct_answer = 0;
        onClickAnswerFinal = false;
        String[] str_begin_pause = song.getStartStrimming().trim()
                .split("#");
        arr_begin_pause.clear();
        arr_begin_pause = new ArrayList<Integer>();
        for (int i = 0; i < str_begin_pause.length; i++) {
            arr_begin_pause.add(Integer.parseInt(str_begin_pause[i]));
        }
        arr_finish_pause.clear();
        arr_finish_pause = new ArrayList<Integer>();
        String[] str_finish_pause = song.getEndStrimming().trim()
                .split("#");
        for (int i = 0; i < str_finish_pause.length; i++) {
            arr_finish_pause.add(Integer.parseInt(str_finish_pause[i]));
        }

        if (timerFillWord4 != null) {
            timerFillWord4.cancel();
            timerFillWord4 = null;
        }
        // Created now but started only after the song is playing.
        timerFillWord4 = new CountDownDurationFillWordOnline4(arr_begin_pause
                .get(index_number_word_in_correct_answer), 1000);

        try {
            String name = song.getFileName();
            String path = MainActivity.sdcardPathMp3 + name;
            if (myMediaPlayer != null)
                myMediaPlayer = null;

            if (!MainActivity.backPlayView) {
                File file = new File(path);
                if (file.exists()) {
                    try {
                        // decrypt the stored audio into a temp file and play it
                        byte[] bFile = Utils.readFileFromSdcard(path);
                        byte[] decrypt = Utils.decryptXOR(bFile);
                        File tempMp3 = File.createTempFile("quizaudio",
                                "mp3", mContext.getCacheDir());
                        // The temp file is deleted once the player holds its own descriptor.
                        tempMp3.deleteOnExit();
                        FileOutputStream fos = new FileOutputStream(tempMp3);
                        try {
                            fos.write(decrypt);
                        } finally {
                            fos.close();
                        }
                        FileInputStream fis = new FileInputStream(tempMp3);
                        myMediaPlayer = new MediaPlayer();
                        // The descriptor is read during setDataSource, so the stream can be closed
                        // and the temporary file deleted before prepare.
                        myMediaPlayer.setDataSource(fis.getFD());
                        fis.close();
                        tempMp3.delete();
                        myMediaPlayer.prepare();
                        myMediaPlayer.start();
                        release = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Timers start only when a player was created.
                if (myMediaPlayer != null) {
                    if (timer != null)
                        timer = null;
                    // start timer play question
                    timerFillWord4.start();
                    // on completion player mp3
                    myMediaPlayer
                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer arg0) {
                                    // Song end: release the player, stop the disc, lift the
                                    // tonearm if not yet lifted and play the 5 second end sound.
                                    myMediaPlayer.release();
                                    myMediaPlayer = null;
                                    release = true;
                                    if (disc != null)
                                        disc.clearAnimation();

                                    if (!resetKim) {
                                        MainActivity.animKim.setFillAfter(true);
                                        kim.startAnimation(MainActivity.animKim);
                                        MainActivity.animKim
                                                .setAnimationListener(new Animation.AnimationListener() {
                                                    @Override
                                                    public void onAnimationStart(Animation animation) {
                                                        resetKim = true;
                                                        Utils.playSoundButton(R.raw.cd_stop,
                                                                mContext);
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animation animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                    }
                                                });
                                    }
                                    playSoundEndQuestion(R.raw.time_5s);
                                }
                            });
                    // count time play question
                    if (!MainActivity.backPlayView) {
                        // Timer length is the song length plus 5000, minus the audio skipped at
                        // each gap, plus 520 ms per missing word. Example: 30,000 ms song, gaps
                        // 5000-6500 and 12000-13000 with 2 and 1 words: 35,000 - 2,500 + 1,560 =
                        // 34,060 ms.
                        duration = myMediaPlayer.getDuration() + 5000;

                        int tmp_duration = 0;
                        for (int i = 0; i < arr_finish_pause.size(); i++) {
                            int i1 = -(arr_finish_pause.get(i) - arr_begin_pause.get(i));
                            tmp_duration += i1 + arr_number_word_in_correct_answer
                                    .get(i) * 520;
                        }
                        total_duration = duration + tmp_duration;
                        timer = new CountDownDuration(total_duration, 30);
                        timer.start();

                        enableClickHint = true;
                        onClickAnswerFinal = false;
                        // The disc spins for the song length; the completion listener clears the
                        // animation.
                        MainActivity.animRotate.setDuration(myMediaPlayer
                                .getDuration());
                        disc.startAnimation(MainActivity.animRotate);
                        // Counted only after song and timer have started.
                        number_question++;
                    }
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Sets up a type 5 question: the sentence shows the gap as blank slots that cannot be tapped,
	 * and four shuffled phrase Buttons are created in the tile area. After the tonearm drops the
	 * single-gap song starts and the Buttons get onClickAnswer; any choice then writes the correct
	 * phrase into the blanks.
	 */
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
		String[] arr_text_base = text_base.split("#");
		correct_answer = null;

		for (int i = 0; i < current_question.getArrAnswers().size(); i++) {
			if (current_question.getArrAnswers().get(i).getIdAnswer() == current_question.getCorrectAnswer()) {
				correct_answer = current_question.getArrAnswers().get(i).getContentAnswer().trim();
				break;
			}
		}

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

		// Every answer, the correct one included, is shuffled as a whole phrase.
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
		for (int i = 0; i < count; i++) {
			Random random = new Random();
			if (all_answer.size() != 0) {
				index = random.nextInt(all_answer.size());

				arr_answers_display_fillword.add(all_answer.get(index));
				all_answer.remove(index);
			}
		}

		// Buttons are created fresh with ids 0-3 and no listener; they are filled and shown below
		// and enabled only after the tonearm drop.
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

			// 2x2 layout: for 1080 the columns start at 38 and 577 px and the rows at 0 and 246.
			lp_answer1.topMargin = i / 2 * width / 20 + i / 2 * height_bgr_answer;
			lp_answer1.leftMargin = (width - width_btn_answer) / 4 + i % 2 * (width - width_btn_answer) / 2 + i % 2
					* (width_btn_answer / 2);

			bgr_answer_fill_word.addView(answer, lp_answer1);

			answer.setOnClickListener(null);
		}

		for (int i = 0; i < arr_answers_display_fillword.size(); i++) {
			if (current_question.getCorrectAnswer() == arr_answers_display_fillword.get(i).getIdAnswer()) {
				correct_index = i;
			}
			Button answer_fill_word5 = (Button) bgr_answer_fill_word.findViewById(i);

			// The tag holds the display position; correct_index is the position whose id equals
			// the song's correct answer.
			answer_fill_word5.setTag(i);
			answer_fill_word5.setBackgroundResource(R.drawable.selected_answer);
			answer_fill_word5.setTextColor(Color.WHITE);
			answer_fill_word5.setText(arr_answers_display_fillword.get(i).getContentAnswer());
			answer_fill_word5.setVisibility(View.VISIBLE);
		}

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
				// Taps are enabled only once the song is starting.
				playSongFillWordMode(current_question, mode);
				enableOnClickAllAnswersFillWord5();
			}
		});
	}

	/**
	 * Sets up a type 6 picture question: taps are disabled, alphas reset, up to four answers
	 * shuffled onto the pictures and images loaded from local files; then the grid slides in, the
	 * tonearm drops and the song starts (playSong in normal mode, playSongEndlessMode otherwise)
	 * before taps are enabled. The mode_play parameter shadows the field; callers pass 0 from
	 * normal paths and 1 from endless paths.
	 */
	private void playQuestionImage6(final Song current_question, final int mode_play) {

		int index = 0;

		disableOnClickAllAnswersImage6();
		if (mode_play == Constants.ENDLESS_MODE) {
			current_question_endlessmode = current_question;
		}
		if (answer_final.getVisibility() == View.VISIBLE) {

			answer_final.setVisibility(View.GONE);
		}
		button_hint.getBackground().setAlpha(255);
		for (int i = 0; i < 4; i++) {
			ImageView answer = (ImageView) bgr_answer_image6.findViewById(i);
			if (answer != null) {

				// Resets the half alpha left by a hint or by setAnswers on the previous picture
				// question.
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
			// Example: a URL ending in /12/photo.jpg maps to 12_photo.jpg; the download tasks
			// build the same name.
			String[] str_filename_image = url_image.trim().split("/");
			String filename_image = str_filename_image[str_filename_image.length - 2] + "_"
					+ str_filename_image[str_filename_image.length - 1];
			File file_image = new File(MainActivity.sdcardPathImage + filename_image);
			// A missing file leaves the view's previous image in place.
			if (file_image.exists()) {

				Uri uri = Uri.fromFile(file_image);
				answer.setImageURI(uri);
			}

			answer.setVisibility(View.VISIBLE);

			// After the fourth picture the grid slides in and the rest of the setup chains on its
			// animations.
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

								if (mode_play == Constants.NORMAL_MODE) {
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
	 * Plays the song of a single-gap question (types 3 and 5): only the first begin and end points
	 * are used, timerFillWord pauses playback at begin_pause, the beeps run, and play resumes at
	 * finish_pause. The song file is decrypted into a temporary cache file first.
	 */
	public void playSongFillWordMode(final Song current_question, final int play_mode) {

		onClickAnswerFinal = false;
		String startstrimming = current_question.getStartStrimming().trim();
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
		// Created for begin_pause ms, so started with the song it fires at the pause point; its
		// tick interval has no effect.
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
						try {
							fos.write(decrypt);
						} finally {
							fos.close();
						}
						FileInputStream fis = new FileInputStream(tempMp3);

						myMediaPlayer = new MediaPlayer();

						myMediaPlayer.setDataSource(fis.getFD());
						fis.close();
						tempMp3.delete();
						myMediaPlayer.prepare();
						myMediaPlayer.start();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				if (myMediaPlayer != null) {
					release = false;
					timerFillWord.start();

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

						// Timer length is song + 5000, minus the skipped span, plus 520 ms per
						// missing word. Example: 30,000 ms song, pause 5000-6500, 2 words: 35,000
						// - 1,500 + 1,040 = 34,540 ms.
						total_duration = duration - (finish_pause - begin_pause) + number_word_in_correct_answer * 520;

						timer = new CountDownDuration(total_duration, 30);
						timer.start();

						MainActivity.animRotate.setDuration(myMediaPlayer.getDuration());
						disc.startAnimation(MainActivity.animRotate);
						// Counted after the song has started, so number_question - 1 is now this
						// question.
						number_question++;

					}
				}

			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the normal-mode song at index number_question for text and picture questions, starts a
	 * timer of the song length plus 5 seconds, counts the question and enables the taps that fit
	 * its type.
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
						try {
							fos.write(decrypt);
						} finally {
							fos.close();
						}
						FileInputStream fis = new FileInputStream(tempMp3);

						myMediaPlayer = new MediaPlayer();

						myMediaPlayer.setDataSource(fis.getFD());
						fis.close();
						tempMp3.delete();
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

					// Timer and taps are set up only when the player was created.
					if (!MainActivity.backPlayView && myMediaPlayer != null) {
						if (timer != null) {

							timer = null;
						}

						duration = myMediaPlayer.getDuration() + 5000;
						total_duration = duration;
						timer = new CountDownDuration(duration, 30);
						timer.start();

						number_question++;

						int question_type = current_question_normalmode.get(number_question - 1).getQuestionType();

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
	 * Endless counterpart of playSong for the given song; it also records start_song_time, which
	 * the correct-answer paths use for the answer time.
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
						try {
							fos.write(decrypt);
						} finally {
							fos.close();
						}
						FileInputStream fis = new FileInputStream(tempMp3);

						myMediaPlayer = new MediaPlayer();

						myMediaPlayer.setDataSource(fis.getFD());
						fis.close();
						tempMp3.delete();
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
					start_song_time = 0;
					// Taken after the timer starts, so the answer time counts from the start of
					// playback.
					start_song_time = System.currentTimeMillis();
				}
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the title for a question type in one of two languages chosen by
	 * Constants.productTypeCountry (0 or 1); types 3, 4 and 5 share one fill-word title, and other
	 * types or country values give null.
	 */
	private String getQuestionTitle(int type)
	{
		String Title = null;
		switch (type) {
		case 0:
			if (Constants.productTypeCountry == 0) {
				Title = "Tên bài hát ?";
			} else if (Constants.productTypeCountry == 1) {
				Title = "Song name ?";
			}
			break;
		case 1:
			if (Constants.productTypeCountry == 0) {
				Title = "Tên ca sĩ ?";
			} else if (Constants.productTypeCountry == 1) {
				Title = "Artist ?";
			}
			break;
		case 2:
			if (Constants.productTypeCountry == 0) {
				Title = "Tên nhạc sĩ ?";
			} else if (Constants.productTypeCountry == 1) {
				Title = "Composer ?";
			}
			break;
		case 3:
			if (Constants.productTypeCountry == 0) {
				Title = "Điền từ";
			} else if (Constants.productTypeCountry == 1) {
				Title = "Fill words";
			}
			break;
		case 4:
			if (Constants.productTypeCountry == 0) {
				Title = "Điền từ";
			} else if (Constants.productTypeCountry == 1) {
				Title = "Fill words";
			}
			break;
		case 5:
			if (Constants.productTypeCountry == 0) {
				Title = "Điền từ";
			} else if (Constants.productTypeCountry == 1) {
				Title = "Fill words";
			}
			break;
		case 6:
			if (Constants.productTypeCountry == 0) {
				Title = "Ảnh ca sĩ ?";
			} else if (Constants.productTypeCountry == 1) {
				Title = "Artist image ?";
			}
			break;
		default:
			break;
		}
		return Title;
	}

	/**
	 * Grades the question on screen and records a Result. tag is the display index of the tapped
	 * answer, or -1 when CountDownDuration runs out; v is the tapped view or null. Choice types
	 * (0, 1, 2, 5, 6) compare tag with correct_index, while types 3 and 4 read the filled slots,
	 * so a time-out can still grade them correct. It shows colors, reveals the answer when wrong,
	 * awards coins and animates the badge.
	 */
	public boolean setAnswers(int tag, View v)	//tag la id cua dap an duoc chon
	{
		Song song = null;
		if(mode_play==Constants.NORMAL_MODE)
			song =current_question_normalmode.get(number_question-1);
		else if(mode_play==Constants.ENDLESS_MODE)
			song =current_question_endlessmode;
		boolean answer = false;
		com.garlera.doannhac.data.Result result = new com.garlera.doannhac.data.Result();
		if(mode_play==Constants.NORMAL_MODE)
			result.setId(number_question-1);
		else if(mode_play==Constants.ENDLESS_MODE)
			result.setId(current_index_question_playing);
		result.setAmazonLink(song.getLinkAmazon());
		result.setArtistName(song.getArtistName());
		result.setSongName(song.getSongName());
		
		boolean fillword_question = false;	//kiem tra xem la kieu cau hoi dien tu
		// Types 3 and 4 are graded from the slots; any other type outside the listed ones would go
		// that way as well.
		if (song.getQuestionType() != 0
				&& song.getQuestionType() != 1
				&& song.getQuestionType() != 2
				&& song.getQuestionType() != 6
				&& song.getQuestionType() != 5) {// kiem tra xem la kieu cau hoi
													// dien tu
			fillword_question = true;
		}
		// tag = -1 nghia la muon kiem tra cho type fill word
		if (!fillword_question)
		{
			if (tag > -1) {
				if(tag==correct_index)
					answer = true;	//Dung cau
				else 
					answer = false;
			}

			if (song.getQuestionType() == 0||song.getQuestionType() == 1||song.getQuestionType() == 2) {//QuestionType song name / artist / composer
				if (v != null) {
					v.startAnimation(AnimationUtils.loadAnimation(
							mContext, R.anim.fadein_button));
					if (answer)
						v.setBackgroundResource(R.drawable.answer_correct_bgr);
					else
						v.setBackgroundResource(R.drawable.answer_wrong_bgr);
				}
			} 
			else if(song.getQuestionType() == 5)
			{
				if (v != null) {
					v.startAnimation(AnimationUtils.loadAnimation(
							mContext, R.anim.fadein_button));
					if (answer)
						v.setBackgroundResource(R.drawable.answer_correct_bgr);
					else
						v.setBackgroundResource(R.drawable.answer_wrong_bgr);
				}
				
				// Type 5 writes the correct phrase into the blanks after any choice.
				fillWordCorrectAnswerQuestion5();
			}
			else {
				// Code cho cau hoi co hinh anh
				for (int i = 0; i < song.getArrAnswers().size(); i++) {
					// Type 6 centres the check mark over the correct picture and dims the others.
					// Example for 1080: picture 3 at top 438 and left 576 gives margins 154 - 67 +
					// 438 + 76 = 601 and 231 - 67 + 576 = 740.
					ImageView img_answer = (ImageView) bgr_answer_image6
							.findViewById(i);
					if (img_answer != null) {
						if (i == correct_index) {
							int top = img_answer.getTop();
							int left = img_answer.getLeft();
							true_image.setVisibility(View.VISIBLE);
							int width_image = width_btn_answer / 2;
							int height_image = width_image * 2 / 3;
							
							RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
									width / 8, width / 8);
							layout.addRule(RelativeLayout.BELOW,bgr_allanswers.getId());
							layout.topMargin =
											height_image/2-width/8/2+top+spacing_image*2;
							layout.leftMargin =
											width_image/2-width/8/2+left;
							
							
							true_image.setLayoutParams(layout);
							Animation anim_zoom_point = AnimationUtils
									.loadAnimation(mContext,
											R.anim.zoom_point);
							true_image.startAnimation(anim_zoom_point);
							anim_zoom_point
									.setAnimationListener(new AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation arg0) {

										}

										@Override
										public void onAnimationRepeat(
												Animation arg0) {

										}

										@Override
										public void onAnimationEnd(
												Animation arg0) {
											true_image.clearAnimation();

										}
									});
						} else {
							img_answer.setAlpha(0.5f);
						}
					}
				}
			}
		}else 
		{	//Check fill word
			
			// Joins the gap slots with spaces, as in onClick; type 4 is decided by
			// checkAnswerFillWord4 instead.
			String[] str = correct_answer.split(" ");
			String answer_final_str="";
			for(int i=0;i<total_length_answer;i++)
			{
				if(i>=length_textbase_first&&i<length_textbase_first+str.length)
				{
					RelativeLayout parent = bgr_row_answer1;
					if(i<total_length_answer/2)
						parent = bgr_row_answer1;
					else parent = bgr_row_answer2;
					TextView txt = (TextView) parent.findViewById(i+20);
					if(txt!=null)
					{
						if(i==length_textbase_first+str.length-1)
							answer_final_str +=txt.getText().toString();
						else 
							answer_final_str +=txt.getText().toString()+" ";
					}
				}
			}
			
			if(song.getQuestionType() == 4 ? checkAnswerFillWord4() : answer_final_str.equals(correct_answer))	//Cau tra loi dung
			{
				answer = true;
				Utils.playSoundButton(R.raw.test_true, mContext);
			}
			else 
			{
				answer = false;
				Utils.playSoundButton(R.raw.test_false, mContext);
			}
			
			if(mode_play==Constants.NORMAL_MODE)
			{
				Button btn = (Button) main.findViewById(number_question+10-1);
				if(btn!=null)
				{
					if(answer)
						btn.setBackgroundResource(R.drawable.load_answer_correct);
					else btn.setBackgroundResource(R.drawable.load_answer_wrong);
				}
			}
		}
		
		
		// When wrong, text and type 5 choices mark the correct Button green, and fill-word types
		// reveal the correct words.
		if (!answer) {
			Button btn_correct_answer = null;
			if(song.getQuestionType() == 0||song.getQuestionType() == 1||song.getQuestionType() == 2)
				btn_correct_answer = (Button) main.findViewById(correct_index);
			else if(song.getQuestionType() == 5)
				btn_correct_answer = (Button) bgr_answer_fill_word.findViewById(correct_index);
			if (btn_correct_answer != null) {
				if(song.getQuestionType() == 0||song.getQuestionType() == 1||song.getQuestionType() == 2||song.getQuestionType() == 5)
					btn_correct_answer
							.setBackgroundResource(R.drawable.answer_correct_bgr);
			}
			if(song.getQuestionType() == 3)
			{
				fillCorrectAnswerForQuestion3();
			}
			else if(song.getQuestionType() == 4)
			{
				fillCorrectAnswerForQuestion4();
			}
			
			else if(song.getQuestionType() == 5)
			{
				fillWordCorrectAnswerQuestion5();
			}
		}
		// Normal mode colors the progress button; a correct answer adds 10 coins and moves the
		// badge beside the correct button. Example for 1920 tall: correct_index 2 puts it at 576 +
		// 224 * 2 = 1024.
		if(mode_play==Constants.NORMAL_MODE)
		{
				Button btn = (Button) main.findViewById(number_question+10-1);
				if(btn!=null)
				{
					if(answer)
					{
						btn.setBackgroundResource(R.drawable.load_answer_correct);
						Utils.playSoundButton(R.raw.test_true,mContext);
						if(mode_play==Constants.NORMAL_MODE)
							updateCoin(10);
						else if (mode_play==Constants.ENDLESS_MODE)
							updateCoin(20);
						RelativeLayout.LayoutParams layout_parrams_mark = (RelativeLayout.LayoutParams) mark.getLayoutParams();
						
						if(song.getQuestionType() == 0||song.getQuestionType() == 1||song.getQuestionType() == 2)
							switch (correct_index) {
							case 0:
								layout_parrams_mark.topMargin = height*3/10;
								break;
							case 1:
								layout_parrams_mark.topMargin = height*3/10+(height_bgr_answer+height/60);
								break;
							case 2:
								layout_parrams_mark.topMargin = height*3/10+(height_bgr_answer+height/60)*2;
								break;
							case 3:
								layout_parrams_mark.topMargin = height*3/10+(height_bgr_answer+height/60)*3;
								break;
							default:
								break;
							}
						else if(song.getQuestionType() == 3)
							layout_parrams_mark.topMargin = height*3/10-(height_bgr_answer+height/60);
						mark.setLayoutParams(layout_parrams_mark);
						mark.setVisibility(TextView.VISIBLE);
						mark.startAnimation(MainActivity.animMark);
						// When the badge animation ends the points text is recomputed from
						// preferences so the new coins show.
						MainActivity.animMark.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								mark.setVisibility(TextView.INVISIBLE);
								int point = 0;
								String point_current_user = MainActivity.preferences.getString("point_currentuser","");
								if (!point_current_user.equals(""))
								{
									point = Integer.parseInt(point_current_user);
								}
								String userid = MainActivity.preferences
										.getString("userid_currentuser", "");
								int coin_current_user = MainActivity.preferences
										.getInt("coin_currentuser_"+userid,0);
								point+=coin_current_user;
								exp.setText(Utils.formatDecimal(point));
								exp.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.zoom_point));
								
							}
						});
					}
					else
					{
						btn.setBackgroundResource(R.drawable.load_answer_wrong);
						Utils.playSoundButton(R.raw.test_false,mContext);
						
					}
				}
		}
		else if(mode_play==Constants.ENDLESS_MODE)
		{
			// Endless mode: a correct answer raises the score, adds 20 coins and animates badge,
			// points and score; the high-score label follows once the stored best is passed.
			if(answer)
			{
				Utils.playSoundButton(R.raw.test_true,mContext);
				current_score_endlessmode++;
				if(mode_play==Constants.NORMAL_MODE)
					updateCoin(10);
				else if (mode_play==Constants.ENDLESS_MODE)
					updateCoin(20);
				RelativeLayout.LayoutParams layout_parrams_mark = (RelativeLayout.LayoutParams) mark.getLayoutParams();
				
				if(song.getQuestionType() == 0||song.getQuestionType() == 1||song.getQuestionType() == 2)
					switch (correct_index) {
					case 0:
						layout_parrams_mark.topMargin = height*3/10;
						break;
					case 1:
						layout_parrams_mark.topMargin = height*3/10+(height_bgr_answer+height/60);
						break;
					case 2:
						layout_parrams_mark.topMargin = height*3/10+(height_bgr_answer+height/60)*2;
						break;
					case 3:
						layout_parrams_mark.topMargin = height*3/10+(height_bgr_answer+height/60)*3;
						break;
					default:
						break;
					}
				else if(song.getQuestionType() == 3)
					layout_parrams_mark.topMargin = height*3/10-(height_bgr_answer+height/60);
				mark.setLayoutParams(layout_parrams_mark);
				mark.setVisibility(TextView.VISIBLE);
				mark.startAnimation(MainActivity.animMark);
				MainActivity.animMark.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						mark.setVisibility(TextView.INVISIBLE);
						int point = 0;
						String point_current_user = MainActivity.preferences.getString("point_currentuser","");
						if (!point_current_user.equals(""))
						{
							point = Integer.parseInt(point_current_user);
						}
						String userid = MainActivity.preferences
								.getString("userid_currentuser", "");
						int coin_current_user = MainActivity.preferences
								.getInt("coin_currentuser_"+userid,0);
						point+=coin_current_user;
						exp.setText(Utils.formatDecimal(point));
						exp.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.zoom_point));
						int point_exp = current_score_endlessmode;
						final Animation anim_point = AnimationUtils
								.loadAnimation(mContext,
										R.anim.zoom_point);
						score
								.startAnimation(anim_point);
						
						anim_point
								.setAnimationListener(new AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation arg0) {
										
										score.setText(Utils.formatDecimal(point_exp));
										
										
									}

									@Override
									public void onAnimationRepeat(
											Animation arg0) {

									}

									@Override
									public void onAnimationEnd(
											Animation arg0) {

									}
								});
												
						if(current_score_endlessmode>hight_score_current_user)
						{
							hight_score.setText(current_score_endlessmode+"");
							if(new_high_score.getVisibility()!=RelativeLayout.VISIBLE)
							{
								new_high_score.setVisibility(RelativeLayout.VISIBLE);
								new_high_score.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.zoom_in));
							}
						}
						
					}
				});
			}
			else 
			{
				Utils.playSoundButton(R.raw.test_false, mContext);
				
			}
			
		}
		
		// Each call appends one Result, time-outs included.
		if(result!=null)
		{
			result.setAnswer(answer);
			if(result!=null)
				arrResult.add(result);
		}
		return answer;
	}

	/**
	 * Checks each gap of a type 4 question on its own. Example: pairs 1, 3, 4, 5 with phrases
	 * "really love" and "and" need slots 1-2 to read really, love and slot 4 to read and. A
	 * missing pair or any different phrase gives false.
	 */
	private boolean checkAnswerFillWord4()
	{
		// Missing phrase k fills the slots between entries 2k and 2k+1 of
		// arr_index_begin_cut_word_fillword4.
		for(int k=0;k<arr_correct_answer.size();k++)
		{
			if(2*k+1>=arr_index_begin_cut_word_fillword4.size())
				return false;
			String word="";
			for(int i=arr_index_begin_cut_word_fillword4.get(2*k);i<arr_index_begin_cut_word_fillword4.get(2*k+1);i++)
			{
				RelativeLayout parent = i<total_length_answer/2 ? bgr_row_answer1 : bgr_row_answer2;
				TextView txt = (TextView) parent.findViewById(i+20);
				if(txt!=null)
					word += word.equals("") ? txt.getText().toString() : " "+txt.getText().toString();
			}
			if(!word.equals(arr_correct_answer.get(k)))
				return false;
		}
		return true;
	}

	/**
	 * Writes the correct phrase of a type 5 question into the sentence, one word per slot from
	 * length_textbase_first on, in green, and stops after the last word. Example: "to dance" fills
	 * slots 2 and 3 when two words come before the gap.
	 */
	public void fillWordCorrectAnswerQuestion5()
	{
		String str_answer_correct = arr_answers_display_fillword.get(correct_index).getContentAnswer();
		if(str_answer_correct!=null)
		{
			int j = 0;
			String[] word_correct = str_answer_correct.split(" ");
			for(int i=0;i<total_length_answer;i++)
			{
				
				if(i>=length_textbase_first)
				{
					RelativeLayout parent = bgr_row_answer1;
					if(i<total_length_answer/2)
						parent = bgr_row_answer1;
					else parent = bgr_row_answer2;
					TextView txtview = (TextView) parent.findViewById(i+20);
					if(txtview!=null)
					{
						txtview.setText(word_correct[j]);
						txtview.setTextColor(Color.rgb(126, 255, 0));
						j++;
						if(j==word_correct.length)
							return;
					}
				}
			}
		}
	}

	/**
	 * Adds coins to the session total stored per user in preferences and commits at once. Example:
	 * 30 stored plus 10 gives 40. quitgame and showResult later send the total to the host.
	 */
	public static void updateCoin(int coin)
	{
		String userid = MainActivity.preferences.getString("userid_currentuser","");
		int coin_current = MainActivity.preferences.getInt("coin_currentuser_"+userid,0);
		
		coin_current +=coin;
		MainActivity.editor.putInt("coin_currentuser_"+userid,coin_current);
		MainActivity.editor.commit();
	}

	/**
	 * Hands results, endless time and category to the host, sends the session coins when positive,
	 * and one second later asks the ad delegate for an interstitial.
	 */
	public static void showResult()
	{
		iPlayView.showResultView(arrResult,total_time_endless_current,currentCategory);
		String userid = MainActivity.preferences.getString("userid_currentuser", "");
		int coin_current = MainActivity.preferences.getInt("coin_currentuser_"+userid,0);
		if(coin_current>0)
		{
			iPlayView.plusCoinForCurrentUser(userid,String.valueOf(coin_current));
		}
		Handler mHandler = new Handler();
		Runnable Enabler = new Runnable() {
			public void run() {
				delegateAds.onClickShowInterstitialConstaintServer();
			}
		};
		mHandler.postDelayed(Enabler,1000);
	}

    /**
     * Tear-down for onDestroy: clears the weak references, cancels every download task and timer,
     * blanks the current songs' fields and sets the question and answer lists to null. The static
     * lists are shared, so initVariable recreates them before another game.
     */
    public void clearWRPlayViewOffline() {
        if (wrPrepareBgrTop != null) {
            wrPrepareBgrTop.clear();
            wrPrepareBgrTop = null;
        }
        if (wrPrepareBgrBottom != null) {
            wrPrepareBgrBottom.clear();
            wrPrepareBgrBottom = null;
        }
        if (wrAvatar != null) {
            wrAvatar.clear();
            wrAvatar = null;
        }
        if (wrKim != null) {
            wrKim.clear();
            wrKim = null;
        }
        if (wrDisc != null) {
            wrDisc.clear();
            wrDisc = null;
        }
        if (wrBgrTop != null) {
            wrBgrTop.clear();
            wrBgrTop = null;
        }
        if (wrBgrBottom != null) {
            wrBgrBottom.clear();
            wrBgrBottom = null;
        }

        if (wrMainPlayView != null) {
            wrMainPlayView.clear();
            wrMainPlayView = null;
        }

        if (downloadQuestionNormalMode != null) {
            downloadQuestionNormalMode.cancel(true);
        }

        if (downloadMp3ForNormalMode != null) {
            setCancelDownloadMp3(true);
            downloadMp3ForNormalMode.cancel(true);
        }

        if (downloadQuestionEndlessMode != null) {
            downloadQuestionEndlessMode.cancel(true);
        }
        if (downloadMp3EndlessMode != null) {
            setCancelDownloadMp3(true);
            downloadMp3EndlessMode.cancel(true);
        }

        if (timerFillWord != null) {
            timerFillWord.cancel();
            timerFillWord = null;
        }
        if (timerFillWord4 != null) {
            timerFillWord4.cancel();
            timerFillWord4 = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (all_question_endlessmode != null) {
            all_question_endlessmode.clear();
            all_question_endlessmode = null;
        }
        if (current_block_question != null) {
            current_block_question.clear();
            current_block_question =null;
        }
        // The songs are emptied field by field before the reference is dropped, so other holders
        // of the same Song object see null fields.
        if (current_question_endlessmode != null) {
            current_question_endlessmode.setQuestionId(null);
            current_question_endlessmode.setArrAnswers(null);
            current_question_endlessmode.setQuestionId(null);
            current_question_endlessmode.setArtistName(null);
            current_question_endlessmode.setcategoryId(null);
            current_question_endlessmode.setEndStrimming(null);
            current_question_endlessmode.setFileName(null);
            current_question_endlessmode.setFileUrl(null);
            current_question_endlessmode.setIndexFile(null);
            current_question_endlessmode.setLinkAmazon(null);
            current_question_endlessmode.setSongName(null);
            current_question_endlessmode.setStartStrimming(null);
            current_question_endlessmode.setTextBase(null);

            current_question_endlessmode = null;
        }
        if (current_song_fillword_mode != null) {
            current_song_fillword_mode.setQuestionId(null);
            current_song_fillword_mode.setArrAnswers(null);
            current_song_fillword_mode.setQuestionId(null);
            current_song_fillword_mode.setArtistName(null);
            current_song_fillword_mode.setcategoryId(null);
            current_song_fillword_mode.setEndStrimming(null);
            current_song_fillword_mode.setFileName(null);
            current_song_fillword_mode.setFileUrl(null);
            current_song_fillword_mode.setIndexFile(null);
            current_song_fillword_mode.setLinkAmazon(null);
            current_song_fillword_mode.setSongName(null);
            current_song_fillword_mode.setStartStrimming(null);
            current_song_fillword_mode.setTextBase(null);

            current_song_fillword_mode = null;
        }
        if (current_song_fillword != null) {
            current_song_fillword.setQuestionId(null);
            current_song_fillword.setArrAnswers(null);
            current_song_fillword.setQuestionId(null);
            current_song_fillword.setArtistName(null);
            current_song_fillword.setcategoryId(null);
            current_song_fillword.setEndStrimming(null);
            current_song_fillword.setFileName(null);
            current_song_fillword.setFileUrl(null);
            current_song_fillword.setIndexFile(null);
            current_song_fillword.setLinkAmazon(null);
            current_song_fillword.setSongName(null);
            current_song_fillword.setStartStrimming(null);
            current_song_fillword.setTextBase(null);

            current_song_fillword = null;
        }
        if (arr_answers_display != null) {
            arr_answers_display.clear();
            arr_answers_display = null;
        }
        if (all_question_fill_word != null) {
            all_question_fill_word.clear();
            all_question_fill_word = null;
        }
        if (arr_answer_correct != null) {
            arr_answer_correct.clear();
            arr_answer_correct = null;
        }
        if (arr_answer != null) {
            arr_answer.clear();
            arr_answer = null;
        }
        if (arr_answers_display_fillword != null) {
            arr_answers_display_fillword.clear();
            arr_answers_display_fillword = null;
        }
        if (index_correct_answer != null) {
            index_correct_answer.clear();
            index_correct_answer = null;
        }
        if (arr_begin_pause != null) {
            arr_begin_pause.clear();
            arr_begin_pause = null;
        }
        if (arr_finish_pause != null) {
            arr_finish_pause.clear();
            arr_finish_pause = null;
        }
        if (arr_correct_answer != null) {
            arr_correct_answer.clear();
            arr_correct_answer = null;
        }
        if (arr_index_begin_cut_word_fillword4 != null) {
            arr_index_begin_cut_word_fillword4.clear();
            arr_index_begin_cut_word_fillword4 = null;
        }
        if (arr_number_word_in_correct_answer != null) {
            arr_number_word_in_correct_answer.clear();
            arr_number_word_in_correct_answer = null;
        }

        if (endlessQuestionIds != null) {
            endlessQuestionIds.clear();
            endlessQuestionIds = null;
        }
        if (current_question_normalmode != null) {
            current_question_normalmode.clear();
            current_question_normalmode = null;
        }
        // The adapter is emptied and released when one was set.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.clear();
            adapter = null;
        }
    }

    // download mp3 (va hinh anh) cho cac cau hoi cua endless mode
    public class StartDownloadMp3EndlessMode extends AsyncTask<Void, Void, Void> {

        boolean finish = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Goes through the fetched batch and marks each song ready when its file exists or was
         * downloaded and, for type 6, when its answer images exist or were downloaded. It stops
         * early on the cancel flag or, outside the profile path, once MainView.isclickEndlessMode
         * is set.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            if (!cancelDownloadEndlessMode) {
                for (int i = 0; !cancelDownloadEndlessMode && i < all_question_endlessmode.size(); i++) {
                    String url_mp3 = all_question_endlessmode.get(i).getFileUrl();
                    String fileName = all_question_endlessmode.get(i).getFileName();

                    boolean check_download_mp3 = false;

                    // A file that exists with non-zero length counts as downloaded; a zero-length
                    // file is fetched again.
                    File file = new File(sdcardPathMp3 + fileName);
                    if (file.exists() && file.length() != 0) { // da download
                        all_question_endlessmode.get(i).setIsMP3Ready(true);
                        // The preparation percentage moves only for the first batch, before any
                        // block is playing, at 10 percent per song.
                        if (!isPlayingPreviousBlock) {
                            updatePercentDownload((i + 1), 10);
                        }

                        if (all_question_endlessmode.get(i).getQuestionType() == 6) { // cau hoi la hinh anh

                            boolean check_downloadimage = false;
                            for (int j = 0; j < all_question_endlessmode.get(i).getArrAnswers().size(); j++) {
                                String url_image = all_question_endlessmode.get(i).getArrAnswers().get(j).getContentAnswer();
                                String str_filename_image[] = url_image.trim().split("/");
                                String filename_image = str_filename_image[str_filename_image.length - 2] + "_" + str_filename_image[str_filename_image.length - 1];
                                File file_image = new File(sdcardPathImage + filename_image);
                                if (!file_image.exists() || file_image.length() == 0) {

                                    boolean downloadedImage = downloadImage(
                                            url_image, sdcardPathImage,
                                            filename_image);
                                    if (cancelDownloadEndlessMode)
                                        return null;
                                    if (downloadedImage) {
                                        check_downloadimage = true;
                                    } else {
                                        check_downloadimage = false;
                                        break;
                                    }
                                } else {
                                    check_downloadimage = true;
                                }
                            }
                            if (check_downloadimage) {
                                all_question_endlessmode.get(i)
                                        .setIsMP3Ready(true);
                            } else {
                                all_question_endlessmode.get(i)
                                        .setIsMP3Ready(false);
                            }

                        }
                    } else { // neu chua download

                        // Outside the profile path, a set MainView.isclickEndlessMode ends the
                        // task before more downloads.
                        if (MainActivity.clickEndlessModeFromProfile != true) { // khong phai bat dau tu man hinh profile
                            if (MainView.isclickEndlessMode == true) {
                                return null;
                            }
                        }

                        // downloadMp3 writes only a complete body, so a failed song leaves no
                        // partial file.
                        boolean downloaded = downloadMp3(url_mp3, sdcardPathMp3, fileName);
                        if (cancelDownloadEndlessMode)
                            return null;
                        if (downloaded) {
                            check_download_mp3 = true;
                            if (!isPlayingPreviousBlock) {
                                // update %
                                updatePercentDownload((i + 1), 10);
                            }
                        }

                        if (all_question_endlessmode.get(i)
                                .getQuestionType() == 6) { // cau hoi la hinh anh

                            boolean check_downloadimage = false;
                            for (int j = 0; j < all_question_endlessmode.get(i).getArrAnswers().size(); j++) {
                                String url_image = all_question_endlessmode.get(i).getArrAnswers().get(j).getContentAnswer();
                                String str_filename_image[] = url_image.trim().split("/");
                                String filename_image = str_filename_image[str_filename_image.length - 2] + "_" + str_filename_image[str_filename_image.length - 1];
                                File file_image = new File(sdcardPathImage + filename_image);
                                if (!file_image.exists() || file_image.length() == 0) {

                                    boolean downloadedImage = downloadImage(
                                            url_image, sdcardPathImage,
                                            filename_image);
                                    if (cancelDownloadEndlessMode)
                                        return null;
                                    if (downloadedImage) {
                                        check_downloadimage = true;
                                    } else {
                                        check_downloadimage = false;
                                        break;
                                    }
                                } else {
                                    check_downloadimage = true;
                                }
                            }
                            // A picture question is ready only when its song and all its images
                            // are present.
                            if (check_download_mp3 && check_downloadimage) {
                                all_question_endlessmode.get(i)
                                        .setIsMP3Ready(true);
                            } else {
                                all_question_endlessmode.get(i)
                                        .setIsMP3Ready(false);
                            }

                        } else {
                            if (check_download_mp3) {
                                all_question_endlessmode.get(i)
                                        .setIsMP3Ready(true);
                            } else {
                                all_question_endlessmode.get(i)
                                        .setIsMP3Ready(false);
                            }
                        }

                    }
                }
            } else {
                onCancelled();
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Runs on the UI thread: dismisses any progress dialog, marks the batch done, and starts
         * the countdown after the first batch or continues the game through checkPlay.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            Utils.releaseProgressDialog();

            if (!cancelDownloadEndlessMode) {

                finishDownloadBlock = true;

                if (!first_downloadmp3_endless) { // download mp3 xong -> count down
                    first_downloadmp3_endless = true;

                    percent_download_mp3.setTextSize(Utils.pixelsToSp(
                            mContext, (width / 5)));
                    countDown(percent_download_mp3, 3);
                } else {
                    checkPlay();
                }

            }
        }
    }

    /**
     * Question timer: onTick moves the progress ring and onFinish handles a time-out. It disables
     * taps, grades with setAnswers(-1, null), stops the song, and 1.5 seconds later moves on;
     * normal mode continues with a type-specific animation or shows the result after 2 seconds,
     * endless mode continues only when a fill-word sentence in the slots was right.
     */
    private class CountDownDuration extends CountDownTimer {

        public CountDownDuration(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        //HANDLER HẾT GIỜ
        @Override
        public void onFinish() {
            // Nothing is graded after the player has left the screen.
            if (MainActivity.backPlayView == false) {

                Song song = null;

                if (mode_play == Constants.NORMAL_MODE) {
                    song = current_question_normalmode
                            .get(number_question - 1);
                } else {
                    if (mode_play == Constants.ENDLESS_MODE) {
                        song = current_question_endlessmode;
                    }
                }

                if (song.getQuestionType() == 0
                        || song.getQuestionType() == 1
                        || song.getQuestionType() == 2) {
                    disableOnClickAllAnswers();
                }
                if (song.getQuestionType() == 5) {
                    disableOnClickAllAnswersFillWord5();
                }
                // hinh anh
                if (song.getQuestionType() == 6) {
                    disableOnClickAllAnswersImage6();
                }

                // For types 3 and 4 setAnswers still reads the slots, so a correct filled sentence
                // counts even when time runs out.
                answer = setAnswers(-1, null); // gọi khi mà không trả lời đc

                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                if (release == false) {
                    if (myMediaPlayer != null) {
                        myMediaPlayer.stop();
                        myMediaPlayer.release();
                        myMediaPlayer = null;
                    }

                }
                if (play_sound_to_end == false) {
                    if (mpEndQuestion != null) {
                        mpEndQuestion.release();
                        play_sound_to_end = true;
                    }

                }
                final Handler mHandler = new Handler();
                // Create runnable for posting
                final Runnable Enabler = new Runnable() {
                    public void run() {
                        if (MainActivity.backPlayView == false) {

                            // After a wrong answer the correct text Button gets the plain
                            // background back.
                            if (answer == false) { // trả lời sai
                                Button correct_answer = (Button) main
                                        .findViewById(correct_index);
                                if (correct_answer != null) {
                                    correct_answer
                                            .setBackgroundResource(R.drawable.selected_answer);
                                }

                            }
                            release = false;
                            if (MainActivity.backPlayView == false) {
                                if (mode_play == Constants.NORMAL_MODE) { // che do choi normalmode

                                    // After the last normal question the result screen follows 2
                                    // seconds later.
                                    if (number_question < max_question) {
                                        if (current_question_normalmode
                                                .get(number_question - 1)
                                                .getQuestionType() == 3
                                                || current_question_normalmode
                                                .get(number_question - 1)
                                                .getQuestionType() == 4) {
                                            Animation animFadein = AnimationUtils
                                                    .loadAnimation(
                                                            mContext,
                                                            R.anim.fadein_button_answer1_online);
                                            bgr_answer_fill_word
                                                    .startAnimation(animFadein);
                                            animFadein
                                                    .setAnimationListener(new AnimationListener() {

                                                        @Override
                                                        public void onAnimationStart(
                                                                Animation animation) {
                                                        }

                                                        @Override
                                                        public void onAnimationRepeat(
                                                                Animation animation) {
                                                        }

                                                        @Override
                                                        public void onAnimationEnd(
                                                                Animation animation) {

                                                            getNextQuestionNormalMode();
                                                        }
                                                    });

                                        } else if (current_question_normalmode
                                                .get(number_question - 1)
                                                .getQuestionType() == 0
                                                || current_question_normalmode
                                                .get(number_question - 1)
                                                .getQuestionType() == 1
                                                || current_question_normalmode
                                                .get(number_question - 1)
                                                .getQuestionType() == 2) {
                                            bgr_button_answer
                                                    .startAnimation(MainActivity.animRight3);

                                            MainActivity.animRight3
                                                    .setAnimationListener(new AnimationListener() {
                                                        @Override
                                                        public void onAnimationStart(
                                                                Animation animation) {
                                                            if (circularSeekBar != null) {
                                                                circularSeekBar
                                                                        .setProgress(0.0F);
                                                            }
                                                        }

                                                        @Override
                                                        public void onAnimationRepeat(
                                                                Animation animation) {
                                                        }

                                                        @Override
                                                        public void onAnimationEnd(
                                                                Animation animation) {

                                                            getNextQuestionNormalMode();
                                                        }
                                                    });
                                        } else if (current_question_normalmode
                                                .get(number_question - 1)
                                                .getQuestionType() == 5) {
                                            // chuyen cau
                                            if (circularSeekBar != null) {
                                                circularSeekBar.setProgress(0.0F);
                                            }
                                            getNextQuestionNormalMode();

                                        } else if (current_question_normalmode
                                                .get(number_question - 1)
                                                .getQuestionType() == 6) { // cau hoi image

                                            Animation animFadein = AnimationUtils
                                                    .loadAnimation(
                                                            mContext,
                                                            R.anim.fadein_button_answer1_online);
                                            bgr_answer_image6
                                                    .startAnimation(animFadein);
                                            animFadein
                                                    .setAnimationListener(new AnimationListener() {

                                                        @Override
                                                        public void onAnimationStart(
                                                                Animation animation) {
                                                            if (circularSeekBar != null) {
                                                                circularSeekBar
                                                                        .setProgress(0.0F);
                                                            }
                                                            if (true_image.getVisibility() == View.VISIBLE) {
                                                                true_image.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onAnimationRepeat(
                                                                Animation animation) {

                                                        }

                                                        @Override
                                                        public void onAnimationEnd(
                                                                Animation animation) {
                                                            getNextQuestionNormalMode();
                                                        }
                                                    });
                                        }
                                    } else {

                                        // generate result
                                        Handler myHandler = new Handler();
                                        myHandler.postDelayed(new Runnable() {
                                            public void run() {
                                                if (MainActivity.backPlayView == false) {
                                                    showResult();
                                                }

                                            }
                                        }, 2000);

                                    }
                                } else if (mode_play == Constants.ENDLESS_MODE) {

                                    // Endless type 3: a correct sentence continues the run;
                                    // otherwise the correct words are revealed in yellow and the
                                    // run ends.
                                    if (current_block_question.get(
                                            current_index_question_playing)
                                            .getQuestionType() == 3) {

                                        // đáp án cần điền
                                        String[] answerWords = correct_answer
                                                .split(" ");
                                        // đáp án của user
                                        String answer_final_str = "";

                                        // lấy ra tất cả các từ trong textbox
                                        for (int i = 0; i < total_length_answer; i++) {
                                            if (i >= length_textbase_first
                                                    && i < length_textbase_first
                                                    + answerWords.length) {
                                                RelativeLayout parent = null;
                                                if (i < total_length_answer / 2) { // dòng 1
                                                    parent = bgr_row_answer1;
                                                } else {
                                                    parent = bgr_row_answer2;
                                                }
                                                TextView txt = (TextView) parent
                                                        .findViewById(i + 20);
                                                if (txt != null) {
                                                    if (i == length_textbase_first
                                                            + answerWords.length
                                                            - 1) {
                                                        answer_final_str += txt
                                                                .getText()
                                                                .toString();
                                                    } else {
                                                        answer_final_str += txt
                                                                .getText()
                                                                .toString()
                                                                + " ";
                                                    }

                                                }
                                            }
                                        }

                                        // Adds the elapsed time to the endless total and saves the
                                        // record before the next question.
                                        if (answer == true) { // trả lời đúng
                                            long answer_time = System.currentTimeMillis();
                                            long one_question_time = answer_time
                                                    - start_song_time;
                                            total_time_endless_current += one_question_time;
                                            updateHighScoreAndTotalTime("False");

                                            if (MainActivity.backPlayView == false) {

                                                release = false;
                                                play_sound_to_end = false;
                                                if (MainActivity.backPlayView == false) {
                                                    getNextQuestionEndlessMode();
                                                }
                                            }
                                        } else { // trả lời sai
                                            ArrayList<Integer> true_index_correct_answer = new ArrayList<Integer>();
                                            String word_correct_answer[] = correct_answer
                                                    .split(" ");
                                            for (int i = 0; i < word_correct_answer.length; i++) {

                                                for (int j = 0; j < index_correct_answer
                                                        .size(); j++) {
                                                    TextView txt_answer = (TextView) bgr_answer_fill_word
                                                            .findViewWithTag(index_correct_answer
                                                                    .get(j));
                                                    if (txt_answer != null) {
                                                        if (txt_answer
                                                                .getText()
                                                                .equals(word_correct_answer[i])) {
                                                            true_index_correct_answer
                                                                    .add(index_correct_answer
                                                                            .get(j));
                                                            break;
                                                        }
                                                    }

                                                }

                                            }

                                            // điền từng chữ đúng vào ô trống
                                            for (int j = 0; j < true_index_correct_answer
                                                    .size(); j++) {
                                                TextView txt_answer = (TextView) bgr_answer_fill_word
                                                        .findViewWithTag(true_index_correct_answer
                                                                .get(j));
                                                if (txt_answer != null) {
                                                    txt_answer
                                                            .setVisibility(View.INVISIBLE);

                                                    for (int i = 0; i < total_length_answer; i++) {
                                                        if (i >= length_textbase_first
                                                                && i < length_textbase_first
                                                                + number_word_in_correct_answer) {
                                                            RelativeLayout parent = null;
                                                            if (i < total_length_answer / 2) { // dòng 1
                                                                parent = bgr_row_answer1;
                                                            } else {
                                                                parent = bgr_row_answer2;
                                                            }
                                                            TextView txt = (TextView) parent
                                                                    .findViewById(i + 20);
                                                            if (txt != null) {
                                                                if (!txt.getTag()
                                                                        .equals("true")) {
                                                                    txt.setText(txt_answer
                                                                            .getText());
                                                                    txt.setTag("true");
                                                                    txt.setTextColor(Color
                                                                            .rgb(255,
                                                                                    201,
                                                                                    0));
                                                                    txt.setBackgroundResource(R.drawable.answer_word_focus);
                                                                    break;

                                                                }
                                                            }

                                                        }
                                                    }
                                                }

                                            }

                                            showResult();
                                        }
                                    } else if (current_block_question.get(
                                            current_index_question_playing)
                                            .getQuestionType() == 0
                                            || current_block_question
                                            .get(current_index_question_playing)
                                            .getQuestionType() == 1
                                            || current_block_question
                                            .get(current_index_question_playing)
                                            .getQuestionType() == 2
                                            || current_block_question
                                            .get(current_index_question_playing)
                                            .getQuestionType() == 5
                                            || current_block_question
                                            .get(current_index_question_playing)
                                            .getQuestionType() == 6) {

                                        // kết thúc và show kết quả
                                        if (MainActivity.backPlayView == false) {
                                            // A time-out on a choice question ends the endless
                                            // run, since tag -1 never matches.
                                            showResult();
                                        }
                                    } else if (current_block_question.get(
                                            current_index_question_playing)
                                            .getQuestionType() == 4) {
                                        // Endless type 4 continues only when the slots were right;
                                        // otherwise the run ends.
                                        if (answer == true) { // trả lời đúng
                                            long answer_time = System.currentTimeMillis();
                                            long one_question_time = answer_time
                                                    - start_song_time;
                                            total_time_endless_current += one_question_time;
                                            updateHighScoreAndTotalTime("False");

                                            if (MainActivity.backPlayView == false) {

                                                release = false;
                                                play_sound_to_end = false;
                                                if (MainActivity.backPlayView == false) {
                                                    getNextQuestionEndlessMode();
                                                }
                                            }
                                        } else { // wrong answer
                                            if (MainActivity.backPlayView == false) {
                                                showResult();
                                            }
                                        }

                                    }

                                }
                            }
                        }
                    }
                };
                mHandler.postDelayed(Enabler, 1500);
            }
        }

        // cập nhật seekbar thời gian
        @Override
        public void onTick(long millisUntilFinished) {
            updateSeekbar(millisUntilFinished);
        }

    }

    /**
     * Normal Mode: lấy câu hỏi
     */
    public class DownloadQuestionsForNormalMode extends AsyncTask<Void, Void, Void> {
        /**
         * Starts true and is cleared when the server returns nothing or a Result other than
         * "Success"; onPostExecute then leaves the screen.
         */
        boolean download_successfull = true;

        @Override
        protected Void doInBackground(Void... params) {
            // Requests max_question questions of the chosen category for the country code.
            Object obj = ConnectionManager.downloadQuestionsNormalMode(2, max_question, Constants.countrycode, currentCategory.getCategoryId());
            if (obj != null) {
                try {
                    String str = (String) obj;
                    // The response is Base64 text of UTF-8 JSON with a Result field and a
                    // Questions array.
                    byte[] data = Base64.decode(str, Base64.DEFAULT);
                    String text = new String(data, "UTF-8");
                    JSONObject jobj = new JSONObject(text);
                    if (jobj.has("Result")) {
                        String resultDownloadQuestionsNormalMode = jobj.getString("Result");
                        if (resultDownloadQuestionsNormalMode.equals("Success")) {
                            JSONArray array_questions = jobj.getJSONArray("Questions");
                            ArrayList<Song> songs = new ArrayList<>();
                            for (int j = 0; j < array_questions.length(); j++) {
                                Song song = new Song();
                                JSONObject jsonobj = array_questions.getJSONObject(j);
                                if (jsonobj.has("QuestionId")) {
                                    String id = jsonobj.getString("QuestionId");
                                    if (id != null) {
                                        song.setQuestionId(id);
                                    }
                                }
                                if (jsonobj.has("FileUrl")) {
                                    String name = jsonobj.getString("FileUrl");
                                    if (name != null) {
                                        // Only the part of FileUrl before the first '|' is used.
                                        song.setFileUrl(name.split("\\|")[0]);
                                    }
                                }
                                if (jsonobj.has("FileName")) {
                                    String fileName = jsonobj.getString("FileName");
                                    if (fileName != null) {
                                        // the last extension is replaced by ".dat"
                                        String str_filename[] = fileName.split("\\.");
                                        // Earlier dots are dropped as the pieces are joined, so
                                        // "a.b.mp3" becomes "ab.dat", and a name without a dot
                                        // becomes just ".dat".
                                        String realy_name = "";
                                        for (int h = 0; h < str_filename.length; h++) {
                                            if (h < str_filename.length - 1) {
                                                realy_name += str_filename[h];
                                            } else {
                                                realy_name += ".dat";
                                            }
                                        }
                                        song.setFileName(realy_name);
                                    }
                                }
                                if (jsonobj.has("IndexFile")) {
                                    String indexFile = jsonobj.getString("IndexFile");
                                    if (indexFile != null) {
                                        song.setIndexFile(indexFile);
                                    }
                                }
                                if (jsonobj.has("Duration")) {
                                    String duration = jsonobj.getString("Duration");
                                    if (duration != null && !duration.equals("")) {
                                        song.setDuration(Float.parseFloat(duration));
                                    }
                                }
                                // QuestionType is read before Answers, which needs it to pick the
                                // picture URLs of type 6.
                                if (jsonobj.has("QuestionType")) {
                                    String question_type = jsonobj.getString("QuestionType");
                                    if (question_type != null && !question_type.equals("")) {
                                        song.setQuestionType(Integer.parseInt(question_type));
                                    }
                                }
                                if (jsonobj.has("StartStrimming")) {
                                    String startStrimming = jsonobj.getString("StartStrimming");
                                    if (startStrimming != null && !startStrimming.equals("")) {
                                        song.setStartStrimming(startStrimming);
                                    }
                                }
                                if (jsonobj.has("EndStrimming")) {
                                    String endstrimming = jsonobj.getString("EndStrimming");
                                    if (endstrimming != null && !endstrimming.equals("")) {
                                        song.setEndStrimming(endstrimming);
                                    }
                                }
                                if (jsonobj.has("TextBase")) {
                                    String textbase = jsonobj.getString("TextBase");
                                    if (textbase != null) {
                                        song.setTextBase(textbase);
                                    }
                                }
                                if (jsonobj.has("Answers")) {
                                    JSONArray arr_answers = new JSONArray();
                                    arr_answers = jsonobj.getJSONArray("Answers");
                                    ArrayList<Answers> answers = new ArrayList<Answers>();
                                    for (int h = 0; h < arr_answers.length(); h++) {
                                        Answers answer = new Answers();
                                        // Answer ids are their positions 0..n-1 in the JSON array;
                                        // CorrectAnswer is compared with these positions.
                                        answer.setIdAnswer(h);
                                        if (song.getQuestionType() == 6) {
                                            // Each picture answer lists several URLs separated by
                                            // '|'; Utils.getSizeImage picks the entry for the
                                            // screen density.
                                            int index = Utils.getSizeImage(Device.dpi);
                                            answer.setContentAnswer(arr_answers.getString(h).trim().split("\\|")[index]);
                                        } else {
                                            answer.setContentAnswer(arr_answers.getString(h));
                                        }
                                        answers.add(answer);
                                    }
                                    song.setArrAnswers(answers);
                                }
                                if (jsonobj.has("CorrectAnswer")) {
                                    int correctanswer = jsonobj.getInt("CorrectAnswer");
                                    song.setCorrectAnswer(correctanswer);
                                }
                                if (jsonobj.has("Categories")) {
                                    String category = jsonobj.getString("Categories");
                                    if (category != null) {
                                        song.setcategoryId(category);
                                    }
                                }
                                if (jsonobj.has("SongName")) {
                                    String songname = jsonobj.getString("SongName");
                                    if (songname != null) {
                                        song.setSongName(songname);
                                    }
                                }
                                if (jsonobj.has("ArtistName")) {
                                    String artistname = jsonobj.getString("ArtistName");
                                    if (artistname != null) {
                                        song.setArtistName(artistname);
                                    }
                                }
                                if (jsonobj.has("LinkAmazone")) {
                                    String linkamazon = jsonobj.getString("LinkAmazone");
                                    if (linkamazon != null) {
                                        song.setLinkAmazon(linkamazon);
                                    }
                                }
                                song.setIsMP3Ready(false);
                                if (song != null) {
                                    songs.add(song);
                                }
                            }
                            current_question_normalmode.clear();
                            current_question_normalmode = new ArrayList<>();
                            current_question_normalmode.addAll(songs);
                            // The game length follows the number of questions received.
                            max_question = current_question_normalmode.size();
                        } else {
                            download_successfull = false;
                        }
                    } else {
                        download_successfull = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                download_successfull = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Success starts the song downloads; failure shows an error toast and leaves the
            // screen.
            if (download_successfull) {
                downloadMp3ForNormalMode = new DownloadMp3ForNormalMode();
                downloadMp3ForNormalMode.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_PLUS_POINT"), Toast.LENGTH_LONG).show();
                iPlayView.onClickBackPlayView();
                MainActivity.backPlayView = true;
            }
        }
    }

    /**
     * normal mode: download mp3
     */
    public class DownloadMp3ForNormalMode extends AsyncTask<Void, Void, Void> {

        /**
         * Set per question; it ends false when a song or image cannot be fetched, or when the list
         * is empty.
         */
        boolean check_download = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each question reuses a non-empty stored file or downloads it, and the first failure
            // stops the task. 12.5 percent per question reaches 100 for 8 questions. Type 6 also
            // needs every answer image.
            if (current_question_normalmode.size() > 0) {
                for (int i = 0; i < current_question_normalmode.size(); i++) {
                    String url = current_question_normalmode.get(i).getFileUrl();
                    String fileName = current_question_normalmode.get(i).getFileName();

                    /**
                     * kiểm tra file tồn tại trong SDcard và dung lượng có hợp lệ
                     */
                    File file = new File(sdcardPathMp3 + fileName);
                    if (file.exists() && file.length() != 0) {
                        updatePercentDownload(i + 1, 12.5f);
                        check_download = true;
                    } else {
                        boolean downloaded = downloadMp3(url, sdcardPathMp3, fileName);
                        if (!downloaded) {
                            check_download = false;
                            return null;
                        } else {
                            updatePercentDownload(i + 1, 12.5f);
                            check_download = true;
                        }
                    }
                    if (current_question_normalmode.get(i).getQuestionType() == 6) {
                        boolean downloadimage = false;
                        for (int j = 0; j < current_question_normalmode.get(i).getArrAnswers().size(); j++) {
                            String url_image = current_question_normalmode.get(i).getArrAnswers().get(j).getContentAnswer();
                            String[] str_filename_image = url_image.trim().split("/");
                            String filename_image = str_filename_image[str_filename_image.length - 2] + "_" + str_filename_image[str_filename_image.length - 1];
                            File file_image = new File(sdcardPathImage + filename_image);
                            if (file_image.exists() && file_image.length() != 0) {
                                downloadimage = true;
                            } else {
                                boolean downloaded = downloadImage(url_image, sdcardPathImage, filename_image);
                                if (!downloaded) {
                                    downloadimage = false;
                                    break;
                                } else {
                                    downloadimage = true;
                                }
                            }
                        }
                        if (!downloadimage) {
                            check_download = false;
                            return null;
                        }
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Success enlarges the percentage text and starts the 3-2-1 countdown; failure leaves
            // the screen with an error toast.
            if (check_download) {
                percent_download_mp3.setTextSize(Utils.pixelsToSp(mContext, width / 5));
                countDown(percent_download_mp3, 3);
            } else {
                MainActivity.backPlayView = true;
                iPlayView.onClickBackPlayView();
                Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_PLUS_POINT"), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Endless mode: Lấy câu hỏi cho endless mode
     */
    public class DownloadQuestionForEndlessMode extends AsyncTask<Void, Void, Void> {
        /**
         * True only when the server answered "Success"; a parse error after that keeps it true
         * with the questions read so far.
         */
        boolean result_download = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (!cancelDownloadEndlessMode) {
                // Asks for up to 200 questions for the country code, sending the ids received so
                // far.
                Object obj = ConnectionManager.downloadQuestionEndlessMode(2, 200, Constants.countrycode, endlessQuestionIds);
                if (obj != null) {
                    try {
                        String str = (String) obj;
                        byte[] data = Base64.decode(str, Base64.DEFAULT);
                        String text = new String(data, "UTF-8");
                        JSONObject jobj = new JSONObject(text);
                        String resultDownloadCategory = jobj.getString("Result");
                        if (resultDownloadCategory.equals("Success")) {
                            result_download = true;
                            JSONArray array_questions = jobj.getJSONArray("Questions");
                            for (int j = 0; j < array_questions.length(); j++) {
                                Song song = new Song();
                                JSONObject jsonobj = array_questions.getJSONObject(j);
                                if (jsonobj.has("QuestionId")) {
                                    String id = jsonobj.getString("QuestionId");
                                    if (id != null) {
                                        song.setQuestionId(id);
                                        // Each id is remembered for the next request.
                                        endlessQuestionIds.add(id);
                                    }
                                }
                                if (jsonobj.has("FileUrl")) {
                                    String name = jsonobj.getString("FileUrl");
                                    if (name != null) {
                                        song.setFileUrl(name.split("\\|")[0]);
                                    }
                                }
                                if (jsonobj.has("Duration")) {
                                    String duration = jsonobj.getString("Duration");
                                    if (duration != null && !duration.equals("")) {
                                        song.setDuration(Float.parseFloat(duration));
                                    }
                                }
                                if (jsonobj.has("FileName")) {
                                    String fileName = jsonobj.getString("FileName");
                                    if (fileName != null) {
                                        // the last extension is replaced by ".dat"
                                        String str_filename[] = fileName.split("\\.");
                                        String realy_name = "";
                                        for (int h = 0; h < str_filename.length; h++) {
                                            if (h < str_filename.length - 1) {
                                                realy_name += str_filename[h];
                                            } else {
                                                realy_name += ".dat";
                                            }
                                        }
                                        song.setFileName(realy_name);
                                    }
                                }
                                if (jsonobj.has("IndexFile")) {
                                    String indexFile = jsonobj.getString("IndexFile");
                                    if (indexFile != null) {
                                        song.setIndexFile(indexFile);
                                    }
                                }
                                if (jsonobj.has("StartStrimming")) {
                                    String startStrimming = jsonobj.getString("StartStrimming");
                                    if (startStrimming != null && !startStrimming.equals("")) {
                                        song.setStartStrimming(startStrimming);
                                    }
                                }
                                if (jsonobj.has("EndStrimming")) {
                                    String endstrimming = jsonobj.getString("EndStrimming");
                                    if (endstrimming != null && !endstrimming.equals("")) {
                                        song.setEndStrimming(endstrimming);
                                    }
                                }
                                if (jsonobj.has("TextBase")) {
                                    String textbase = jsonobj.getString("TextBase");
                                    if (textbase != null) {
                                        song.setTextBase(textbase);
                                    }
                                }
                                if (jsonobj.has("QuestionType")) {
                                    String question_type = jsonobj.getString("QuestionType");
                                    if (question_type != null && !question_type.equals("")) {
                                        song.setQuestionType(Integer.parseInt(question_type));
                                    }
                                }
                                if (jsonobj.has("Answers")) {
                                    JSONArray arr_answers = new JSONArray();
                                    arr_answers = jsonobj.getJSONArray("Answers");
                                    ArrayList<Answers> answers = new ArrayList<Answers>();
                                    for (int h = 0; h < arr_answers.length(); h++) {
                                        Answers answer = new Answers();
                                        answer.setIdAnswer(h);
                                        if (song.getQuestionType() == 6) {
                                            int index = Utils.getSizeImage(Device.dpi);
                                            answer.setContentAnswer(arr_answers.getString(h).trim().split("\\|")[index]);
                                        } else {
                                            answer.setContentAnswer(arr_answers.getString(h));
                                        }
                                        answers.add(answer);
                                    }
                                    song.setArrAnswers(answers);
                                }
                                if (jsonobj.has("CorrectAnswer")) {
                                    int correctanswer = jsonobj.getInt("CorrectAnswer");
                                    song.setCorrectAnswer(correctanswer);
                                }
                                if (jsonobj.has("Categories")) {
                                    String category = jsonobj.getString("Categories");
                                    if (category != null) {
                                        song.setcategoryId(category);
                                    }
                                }
                                if (jsonobj.has("SongName")) {
                                    String songname = jsonobj.getString("SongName");
                                    if (songname != null) {
                                        song.setSongName(songname);
                                    }
                                }
                                if (jsonobj.has("ArtistName")) {
                                    String artistname = jsonobj.getString("ArtistName");
                                    if (artistname != null) {
                                        song.setArtistName(artistname);
                                    }
                                }
                                if (jsonobj.has("LinkAmazone")) {
                                    String linkamazon = jsonobj.getString("LinkAmazone");
                                    if (linkamazon != null) {
                                        song.setLinkAmazon(linkamazon);
                                    }
                                }
                                song.setIsMP3Ready(false);
                                if (song != null) {
                                    // Questions are appended to the batch list, which checkPlay
                                    // replaces before each new request.
                                    all_question_endlessmode.add(song);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    result_download = false;
                }
            } else {
                onCancelled();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            downloadQuestionEndlessMode.cancel(true);
        }

        @Override
        protected void onPostExecute(Void result) {
            // A successful batch with questions starts the song downloads when the gate allows. A
            // failure on the first batch leaves the screen or, when this fragment is not current,
            // sets MainView.isclickEndlessMode; later failures are ignored and the current block
            // plays on.
            super.onPostExecute(result);
            if (!cancelDownloadEndlessMode) {
                if (result_download) {
                    if (all_question_endlessmode != null && all_question_endlessmode.size() != 0) {
                        if (MainActivity.clickEndlessModeFromProfile || !MainView.isclickEndlessMode) {
                            downloadMp3EndlessMode = new StartDownloadMp3EndlessMode();
                            downloadMp3EndlessMode.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                } else {
                    if (MainActivity.clickEndlessModeFromProfile || !MainView.isclickEndlessMode) {
                        if (!first_downloadmp3_endless) {
                            MainActivity.backPlayView = true;
                            if (MainActivity.currentFragment == MainActivity.playFragment) {
                                iPlayView.showMainViewFromEndlessMode();
                            } else {
                                MainView.isclickEndlessMode = true;
                            }
                            Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_PLUS_POINT"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                onCancelled();
            }
        }
    }

}
