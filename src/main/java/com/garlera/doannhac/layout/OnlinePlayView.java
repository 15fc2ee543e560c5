package com.garlera.doannhac.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterComment;
import com.garlera.doannhac.adapter.AdapterPlayerOnline;
import com.garlera.doannhac.adapter.AdapterSticker;
import com.garlera.doannhac.data.AnswerOfAiPlayer;
import com.garlera.doannhac.data.AnswerOnline;
import com.garlera.doannhac.data.Answers;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.MatchPlayer;
import com.garlera.doannhac.data.MatchQuestion;
import com.garlera.doannhac.data.PlayerScore;
import com.garlera.doannhac.data.PointCategoryAI;
import com.garlera.doannhac.interfaces.IOnlinePlayView;
import com.garlera.doannhac.utils.CircularSeekBar;
import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Log;
import com.garlera.doannhac.utils.Utils;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.pkmmte.circularimageview.CircularImageView;
import com.minotro.musicquizen.R;
import fr.castorflex.android.circularprogressbar.CircularProgressBar;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Fragment for the online match screen: sticker and chat panels and the
 * per-question state of the players' answers.
 *
 * Fragment for the online play screen. All views and sizes are static, so every instance shares
 * one set that initUI builds.
 *
 * All match state lives in static fields, so the static update methods can be called without a
 * fragment reference, and only one play view's state exists at a time.
 *
 * Fragment whose answer views and sizes are static fields, so every instance shares them and they
 * must be set before any positioning call.
 *
 * Fragment whose views, timers, players and score lists are all static, so one set is shared by
 * every instance and outlives any single view. The layout fields must be set before
 * playQuestionInMatch runs.
 *
 * All state here is static, so every instance and static call shares one set of views, timers and
 * players.
 *
 * Builds the fill-in-the-word screen. Cells get ids 20 and up in rows 1 and 2, shuffled answer
 * tiles get ids 50 and up in rows 3 to 5, and state is held in static fields.
 *
 * All state is static, so the static methods and the throwaway instances made for the timers share
 * one set of views, timers and player.
 *
 * All state is static, so it is shared by every instance and survives fragment recreation.
 *
 * All state is held in static fields, so it is shared by every instance and stays in place between
 * questions until reassigned.
 *
 * Match screen whose views and counters are static fields. Static methods work on them, so the
 * views must be bound before any of those methods run.
 *
 * All state is static, so the static helpers and every instance of this class share one set of
 * views and counters.
 *
 * Fragment whose fields are all static, so every instance shares the same views, sizes, context
 * and player list. The static methods use mContext, so it must be set before they are called.
 *
 * Fragment for the online game. Timers, the player and counters are static, so every instance
 * shares them and a later instance sees what an earlier one left behind.
 */
public class OnlinePlayView extends Fragment implements View.OnClickListener
{
	public static final int ID_ANSWER_FINAL_ONLINE = 1143;
	public static final int ID_ARROW_BGR_CHAT = 1229;
	public static final int ID_ARROW_BGR_STICKER = 1221;
	public static final int ID_AVATAR_CHALLENGE1 = 1225;
	public static final int ID_AVATAR_CHALLENGE2 = 1226;
	public static final int ID_AVATAR_USER1 = 1117;
	public static final int ID_AVATAR_USER2 = 1118;
	public static final int ID_AVATAR_USER3 = 1119;
	public static final int ID_AVATAR_USER4 = 1120;
	public static final int ID_AVATAR_USER_ANSWER1 = 1121;
	public static final int ID_AVATAR_USER_ANSWER2 = 1122;
	public static final int ID_AVATAR_USER_ANSWER3 = 1123;
	public static final int ID_AVATAR_USER_ANSWER4 = 1124;
	public static final int ID_BGR_ALLANSWERS_CHALLENGE_ONLINE = 1224;
	public static final int ID_BGR_ALLANSWERS_ONLINE = 1103;
	public static final int ID_BGR_ANSWER_FILLWORD_ONLINE = 1166;
	public static final int ID_BGR_ANSWER_IMAGE6 = 1222;
	public static final int ID_BGR_CHAT = 1128;
	public static final int ID_BGR_CIRCLE = 1139;
	public static final int ID_BGR_LINE1_ONLINE = 1105;
	public static final int ID_BGR_LINE2_ONLINE = 1108;
	public static final int ID_BGR_MIDDLE_ONLINE = 1136;
	public static final int ID_BGR_NICKNAME_CHALLENGER = 1208;
	public static final int ID_BGR_QUESTIONS = 1137;
	public static final int ID_BGR_QUESTIONS_ONLINE = 1100;
	public static final int ID_BGR_RESULT_ONLINE = 1104;
	public static final int ID_BGR_ROW_ANSWER1_ONLINE = 1141;
	public static final int ID_BGR_ROW_ANSWER2_ONLINE = 1142;
	public static final int ID_BGR_ROW_ANSWER3_ONLINE = 1144;
	public static final int ID_BGR_ROW_ANSWER4_ONLINE = 1145;
	public static final int ID_BGR_ROW_ANSWER5_ONLINE = 1146;
	public static final int ID_BGR_STICKER = 1220;
	public static final int ID_BGR_TIMER_ONLINE = 1101;
	public static final int ID_BGR_TOP_CHALLENGE_ONLINE = 1207;
	public static final int ID_BGR_TOP_ONLINE = 1116;
	public static final int ID_BUTTON_CHAT = 1227;
	public static final int ID_BUTTON_HINT_ONLINE = 1125;
	public static final int ID_BUTTON_STICKER = 1219;
	public static final int ID_DISC_CHALLENGE_LEFT = 1212;
	public static final int ID_DISC_CHALLENGE_RIGHT = 1213;
	public static final int ID_DISC_OFFLINE = 1140;
	public static final int ID_EXP_RESULT_ONLINE = 1110;
	public static final int ID_ICON_STAR = 1202;
	public static final int ID_LIST_PLAYER = 1164;
	public static final int ID_MARK_CHALLENGE = 1211;
	public static final int ID_MARK_ONLINE = 1111;
	public static final int ID_NAME_USER1 = 1132;
	public static final int ID_NAME_USER2 = 1133;
	public static final int ID_NAME_USER3 = 1134;
	public static final int ID_NAME_USER4 = 1135;
	public static final int ID_QUESTION_NUMBER_ONLINE = 1102;
	public static final int ID_RESULT_NUMBER_TRUE_ONLINE = 1107;
	public static final int ID_TIMER_ONLINE = 1127;
	public static final int ID_TITLE_EXP_RESULT_ONLINE = 1109;
	public static final int ID_TITLE_RESULT_NUMBER_TRUE_ONLINE = 1106;
	public static final int ID_TXT_CUOC_DIEM = 1200;
	public static final int ID_TXT_HINT_TIMES_ONLINE = 1126;
	public static final int ID_USER1_BGR_ONLINE = 1112;
	public static final int ID_USER2_BGR_ONLINE = 1113;
	public static final int ID_USER3_BGR_ONLINE = 1114;
	public static final int ID_USER4_BGR_ONLINE = 1115;

	/**
	 * All fragment state is held in static fields, so it outlives any one fragment object and is
	 * shared by every instance. newInstance overwrites it, and only the most recently created
	 * instance is kept here.
	 */
	private static OnlinePlayView instance;
	private static IOnlinePlayView iOnlinePlayView;

	private static Context mContext;
	public static ViewGroup view;
	public static MediaPlayer myMediaPlayer = null;
	public static MatchQuestion match_question;
	/**
	 * Must be set before setCorrectPositionAnswer runs; its question type picks which layout
	 * branch places the avatars.
	 */
	public static MatchQuestion current_match_question;
	public static MatchQuestion previous_match_question;

	public static int total_duration; // time duration for question
	public static CountDownDurationOnline timer;

	private static RelativeLayout bgr_top_challenge;
	private static RelativeLayout bgr_nickname_challenger;

	private static TextView challenger1;		public static final int ID_TXT_CHALLENGER1 = 1209;
	private static TextView challenger2;		public static final int ID_TXT_CHALLENGER2 = 1210;

	public static TextView time_answer1;		public static final int ID_TIME_ANSWER1 = 1203;
	public static TextView time_answer2;		public static final int ID_TIME_ANSWER2 = 1204;
	public static TextView time_answer3;		public static final int ID_TIME_ANSWER3 = 1205;
	public static TextView time_answer4;		public static final int ID_TIME_ANSWER4 = 1206;

	public static ImageView true_image;

	private static TextView score_challenger1;	public static final int ID_SCORE_CHALLENGER1 = 1217;
	private static TextView score_challenger2;	public static final int ID_SCORE_CHALLENGER2 = 1218;
	public static RelativeLayout bgr_timer_challenge;
	
	public static RelativeLayout bgr_two_emotion;
	private static RelativeLayout bgr_emotion1;
	private static RelativeLayout bgr_emotion2;
	private static RelativeLayout bgr_emotion3;
	private static RelativeLayout bgr_emotion4;

	private static TextView mark_question_challenge_left;	public static final int ID_MARK_QUESTION_CHALLENGE_TRUE = 1216;
	private static TextView mark_question_challenge_right; public static final int ID_MARK_QUESTION_CHALLENGE_FALSE = 1223;
	static int width_mark_question_challenge;

	private static TextView mark_challenge;
	private static RelativeLayout bgr_allanswers_challenge;
	private static RelativeLayout bgr_casset;
	private static RelativeLayout bgr_questions;
	private static TextView question;

	private static ImageView challenge_disc_left;
	private static ImageView challenge_disc_right;
	static int width_challenge_disc;

	static int height_bgr_casset;
	static int width_bgr_casset;

	private static RelativeLayout bgr_chat;
	private static ListView list_chat;					public static final int ID_LIST_CHAT = 1130;
	
	private static RelativeLayout bgr_sticker;

	private static ImageView smile_face_left;			public static final int ID_SMILE_FACE_LEFT = 1214;
	private static ImageView smile_face_right;			public static final int ID_SMILE_FACE_RIGHT = 1215;
	static int width_smile_face;

	// table match
	public static Button mark1;			public static final int ID_MARK1 = 1128;
	public static Button mark2;			public static final int ID_MARK2 = 1129;
	public static Button mark3;			public static final int ID_MARK3 = 1130;
	public static Button mark4;			public static final int ID_MARK4 = 1131;

	private static ArrayList<Integer> objectsSticker = new ArrayList<Integer>();

	private static ListView listplayers;
	/**
	 * Used as a fallback to find a player's index when no visible answer avatar carries that user
	 * id.
	 */
	public static ArrayList<MatchPlayer> arr_match_players = new ArrayList<MatchPlayer>();
	public static ArrayList<PlayerScore> arr_score_of_question = new ArrayList<PlayerScore>();
	
	/**
	 * Start and end index pairs of the runs of empty slots in playquestionFillWord4.
	 */
	public static ArrayList<Integer> arr_index_begin_cut_word_fillword4 = new ArrayList<Integer>();
	private static int begin_pause;									//	Bắt đầu vị trí xuất câu trả lời đúng
	private static int finish_pause;								//	Kết thúc vị trí xuat câu trả lời đúng
	/**
	 * Paired clip positions in ms where the clip pauses and resumes. Index i of each list belongs
	 * to the same gap.
	 */
	private static ArrayList<Integer> arr_begin_pause = new ArrayList<Integer>();
	private static ArrayList<Integer> arr_finish_pause = new ArrayList<Integer>();
	public static CountDownDurationPauseOnline count_down_duration_pause;

	// answer rows
	static RelativeLayout bgr_row_answer1, bgr_row_answer2, bgr_row_answer3, bgr_row_answer4, bgr_row_answer5;
	static int height_mark_challenge, width_mark_challenge;

	static TextView mark_bonus;

	static final int ROTATION_ANIMATION_DURATION_CHALLENGE = 15000;

	static final android.view.animation.Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
	static RotateAnimation mRotateAnimationLeft;
	static RotateAnimation mRotateAnimationRight;

	static int number_word_in_correct_answer = 0;
	private static ArrayList<Integer> arr_number_word_in_correct_answer = new ArrayList<Integer>();

	private static int index_number_word_in_correct_answer = 0;

	/**
	 * Index of the first answer slot that holds a word, used by getAnswerFillWord.
	 *
	 * Leading blank slots that setAnswersFillWord5 leaves untouched.
	 */
	static int length_textbase_first = 0;
	
	private boolean enterOnlinePlayView = false;
	
	static long startTimeAnswer;
	private static WeakReference<RelativeLayout> wrMainView;
	public static RelativeLayout main;

	private static boolean enableEmotion = true;
	private static boolean enableComment = true;

	private static ImageView kim;

	private static int spacing;
	private static int height;
	private static int width;
	public static RelativeLayout bgr_questions_online;
	private static RelativeLayout bgr_middle;

	TextView point_user1;
	TextView point_user2;
	TextView point_user3;
	TextView point_user4;

	/**
	 * Serves two roles: a view id when the previous question is type 0, 1, 2 or 5, and a list
	 * position into arr_answers_display_fillword in fillWordCorrectAnswerQuestion5. Both must
	 * refer to the same answer.
	 */
	public static int correct_index;

	public static int duration_in_question;

	static boolean resetKim = false;

	private static boolean onClickAnswerFinal = false;

	/**
	 * These fields are static, so every instance of this view shares one set of widgets and one
	 * match state.
	 */
	public static AdapterPlayerOnline adapterListPlayers;
	static Button answer_final;
	private static RelativeLayout arrow_bgr_chat;
	private static RelativeLayout arrow_bgr_sticker;
	private static CircularImageView avatar_answer1;
	private static CircularImageView avatar_answer2;
	private static CircularImageView avatar_answer3;
	private static CircularImageView avatar_answer4;
	private static Avatar avatar_challenger1;
	private static Avatar avatar_challenger2;
	private static RelativeLayout bgr_allanswers;
	static RelativeLayout bgr_answer_fill_word;
	static RelativeLayout bgr_answer_image6;
	public static RelativeLayout bgr_bottom;
	private static RelativeLayout bgr_circle;
	public static RelativeLayout bgr_sum_cuoc;
	public static RelativeLayout bgr_timer_online;
	private static RelativeLayout bgr_top;
	// Button
	public static Button button_hint;
	public static Button button_show_chat;
	public static Button button_show_sticker;
	//---------------progressbar----------------
	public static CircularSeekBar circularSeekBar;
	private static TextView comment1;
	private static TextView comment2;
	private static TextView comment3;
	private static TextView comment4;
	private static ImageView disc;
	public static DrawOnline drawTimerChallenge;
	static DrawView drawView;
	private static GridView gridview_sticker;
	private static int height_bgr_answer;
	private static int height_bgr_top;
	private static int height_bgr_user;
	private static int height_btn_hint;
	private static ImageView icon_star;
	public static MediaPlayer mpEndQuestion;
	/**
	 * A value of 4 switches initUI to the challenge layout.
	 */
	public static int room_type;
	public static CountDownDurationFillWordOnline timerFillWord;
	public static CountDownDurationFillWordOnline4 timerFillWord4;
	static int total_length_answer;
	private static TextView txt_cuoc;
	private static TextView txt_diem_cuoc;
	public static TextView txt_hint_times;
	private static int width_avatar;
	static int width_avatar_challenge;
	private static int width_bgr_circle;
	private static int width_bgr_question;
	private static int width_btn_answer;
	private static int width_btn_hint;
	private static int width_btn_mark;
	private static WeakReference<CircularImageView> wrAvatarAnswer1;
	private static WeakReference<CircularImageView> wrAvatarAnswer2;
	private static WeakReference<CircularImageView> wrAvatarAnswer3;
	private static WeakReference<CircularImageView> wrAvatarAnswer4;
	private static WeakReference<RelativeLayout> wrBgrBottom;
	private static WeakReference<RelativeLayout> wrBgrMiddle;
	private static WeakReference<RelativeLayout> wrBgrStatus;
	private static WeakReference<RelativeLayout> wrBgrSumCuoc;
	private static WeakReference<RelativeLayout> wrBgrTop;
	private static WeakReference<ImageView> wrDisc;
	private static WeakReference<ImageView> wrIconStar;
	private static WeakReference<ImageView> wrKim;
	private static WeakReference<ListView> wrListPlayer;
	private static WeakReference<Button> wrMark1;
	private static WeakReference<Button> wrMark2;
	private static WeakReference<Button> wrMark3;
	private static WeakReference<Button> wrMark4;

	static String correct_answer = null;
	static ArrayList<String> arr_correct_answer = new ArrayList<String>();
	private static ArrayList<Answers> arr_answers_display_fillword = new ArrayList<Answers>();
	/**
	 * Display positions of tiles that hold words of the correct answer.
	 *
	 * Integer tags of the word tiles that hold the answer for a type 3 question.
	 */
	public static ArrayList<Integer> index_correct_answer = new ArrayList<Integer>();
	public static boolean release = false;
	public static boolean play_sound_to_end = false;
	static int number_question = 0;
	/**
	 * Positions here match the answer tags, 0-3.
	 */
	static ArrayList<Answers> arr_answers_display = new ArrayList<Answers>();
	public static View current_answer = null;
	/**
	 * Each answer send increments this count, and each answer stores it as its order.
	 */
	private static int number_answer = 0;
	/**
	 * The per-position counters and buckets accumulate across calls. Each bucket stays sorted by
	 * answer time.
	 */
	private static int answer1 = 0;
	private static int answer2 = 0;
	private static int answer3 = 0;
	private static int answer4 = 0;
	private static boolean IsOnClickAnswer = false;
	/**
	 * This mirrors whether the answer views currently accept clicks.
	 */
	private static boolean enableClickHint = false;
	private static int resetStartTime = 0;
	private static int numberQuestionTrueLeft = 0;
	private static int numberQuestionTrueRight = 0;
	/**
	 * These are per-option lists of submitted answers. answer1-answer4 hold their counts.
	 */
	private static ArrayList<AnswerOnline> arr_answer1 = new ArrayList<AnswerOnline>();
	private static ArrayList<AnswerOnline> arr_answer2 = new ArrayList<AnswerOnline>();
	private static ArrayList<AnswerOnline> arr_answer3 = new ArrayList<AnswerOnline>();
	private static ArrayList<AnswerOnline> arr_answer4 = new ArrayList<AnswerOnline>();

	private RelativeLayout bgr_result;
	private TextView exp_result;
	private TextView result_number_true;
	private TextView title_exp_result;
	private TextView title_result_number_true;
	/**
	 * Number of progress slots built in each progress strip.
	 */
	int max_question = 5;

	// Answer views carry ids 0..3; any other id is ignored
	static View.OnClickListener onClickAnswer = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The answer time is read before the click sound is played, so playing the sound adds
			// nothing to the measured time.
			long endTimeAnswer = System.currentTimeMillis();
			// Drawable alpha runs from 0 to 255, so 72 leaves the hint button at roughly 28
			// percent opacity.
			button_hint.getBackground().setAlpha(72);
			Utils.playSoundButton(R.raw.button_tab, mContext);
			switch(v.getId())
			{
				case 0:
				case 1:
				case 2:
				case 3:
					// Further answer clicks are disabled and IsOnClickAnswer is set before
					// setAnswers runs with the view id and the click time.
					disableOnClickAllAnswers();
					IsOnClickAnswer = true;
					setAnswers(v.getId(), v, endTimeAnswer);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Same flow as onClickAnswer for the image answer layout, with its own disabling routine.
	 */
	static View.OnClickListener onClickAnswerImage6 = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			long endTimeAnswer = System.currentTimeMillis();
			button_hint.getBackground().setAlpha(72);
			Utils.playSoundButton(R.raw.button_tab, mContext);
			switch(v.getId())
			{
				case 0:
				case 1:
				case 2:
				case 3:
					disableOnClickAllAnswersImage6();
					IsOnClickAnswer = true;
					setAnswers(v.getId(), v, endTimeAnswer);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Same flow for the fill-word layout. Any view given this listener must be a Button, or the
	 * cast below throws ClassCastException.
	 */
	static View.OnClickListener onClickAnswerFillWord5 = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			long endTimeAnswer = System.currentTimeMillis();
			button_hint.getBackground().setAlpha(72);
			Utils.playSoundButton(R.raw.button_tab, mContext);
			switch(v.getId())
			{
				case 0:
				case 1:
				case 2:
				case 3:
					disableOnClickAllAnswersFillWord5();
					IsOnClickAnswer = true;
					setAnswersFillWord5(v.getId(), (Button) v, endTimeAnswer);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity)
	{
		// Only MainActivity may host this fragment; any other host makes attach fail with a
		// NullPointerException before super.onAttach runs.
		if (!(activity instanceof MainActivity))
		{
			throw new NullPointerException("mContext OnlinePlayView null...........");
		}
		else mContext = activity;

		super.onAttach(activity);	
	}

	/**
	 * Stores the listener, question set and room type in the static fields before returning the
	 * fragment. A null match_players leaves the player list empty, never holding entries from an
	 * earlier match.
	 */
	public static Fragment newInstance(IOnlinePlayView onLinePlayView, ArrayList<MatchPlayer> match_players, MatchQuestion match_question, int type)
	{
		instance = new OnlinePlayView();

		iOnlinePlayView = onLinePlayView;
		
		// The parameter shadows the static field of the same name, so the class name is needed to
		// assign the field.
		OnlinePlayView.match_question = match_question;
		
		// Cleared first so players from a previous match never mix with the new list.
		arr_match_players.clear();

		if(match_players != null) arr_match_players.addAll(match_players);
		
		room_type = type;

		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{

		// The layout is built only after newInstance has set instance; otherwise the static view
		// is returned as it already stands.
		if(instance != null)
		{
			enterOnlinePlayView = false;

			width = Device.width;
			height = Device.height;

			// With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so spacing is 20
			// pixels on every screen density.
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20, getResources().getDisplayMetrics());
			spacing = (int)px;

      		// Sizes come from the full screen with integer division. For a 1080x1920 screen and
      		// spacing 20: top 640, question 540, answer button 945, user row (640 - 10) / 2 = 315,
      		// answer row 174, avatar 315 - 8 = 307.
      		height_bgr_top = height / 3;
      		width_bgr_question = width / 2;
      		width_btn_answer = width * 7 / 8;
            height_bgr_user = (height_bgr_top - spacing / 2) / 2;
            height_bgr_answer = height / 11;
            width_avatar = height_bgr_user - spacing * 2 / 5;
            width_btn_hint = width / 5;
            // The hint button height keeps a 123:144 ratio to its width. A width of 216 gives
            // 26568 / 144 = 184 after truncation.
            height_btn_hint = width_btn_hint * 123 / 144;
            width_btn_mark = width / 9;

			// Inflating with a null root means the root's own layout parameters are not applied.
			view = (ViewGroup)inflater.inflate(R.layout.fragment_onlineplayview, null);
			main = (RelativeLayout)view.findViewById(R.id.main_onlineplayview);
			wrMainView = new WeakReference<RelativeLayout>(main);
			// Room type 4 gets its own background; every other type shares play_bgr_ip6.
			if(room_type != 4) main.setBackgroundResource(R.drawable.play_bgr_ip6);
			else main.setBackgroundResource(R.drawable.thachdau_bgr_ip6);
        	// The UI must exist before beginPlayMatch runs, and the question counter is reset so
        	// each match starts from the first question.
        	initUI();
			number_question = 0;
			beginPlayMatch();
		}
		return view;
	}

	//Đếm ngược sau khi trả lời Đúng Sai
	/**
	 * Only onFinish matters; onTick is left empty. When the delay ends, playback resumes at
	 * finish_pause.
	 */
	private class CountDownDurationPauseOnline extends CountDownTimer
	{
		public CountDownDurationPauseOnline(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}
		public void onTick(long millisUntilFinished)
		{
		}

		/**
		 * Clears the static reference first, then resumes playback from finish_pause.
		 */
		public void onFinish()
		{
			// The static reference is cleared so a later check for null sees no pending pause and
			// a new timer can be made.
			if(count_down_duration_pause != null)
			{
				count_down_duration_pause.cancel();
				count_down_duration_pause = null;
			}
			
			if(myMediaPlayer != null)
			{
    			// seekTo takes milliseconds, so finish_pause is a playback position in
    			// milliseconds.
    			myMediaPlayer.seekTo(finish_pause);
    			myMediaPlayer.start();
			}
		}
	}

	//Đếm ngược tự động điền chữ phần bị ẩn 2
	/**
	 * When the fill-word time runs out, the music is paused and a beep plays. onTick is left
	 * empty.
	 *
	 * Counts down from the start of playback to the pause point, then pauses the song and passes
	 * the word count to play_beep_sound.
	 */
	public class CountDownDurationFillWordOnline extends CountDownTimer
	{
		public CountDownDurationFillWordOnline(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}
		public void onTick(long millisUntilFinished)
		{
		}

		public void onFinish()
		{
			if(myMediaPlayer != null) myMediaPlayer.pause();
			// timerFillWord is cleared so a later check sees no running fill-word timer.
			// Clears the static reference so that the next question builds a new timer.
			if(timerFillWord != null)
			{
				timerFillWord.cancel();
				timerFillWord = null;
			}
			
			// No beep plays while MainActivity.backPlayView is true. The word count of the correct
			// answer is passed to play_beep_sound.
			// When backPlayView is set, the player is still paused but no beep plays.
			if(MainActivity.backPlayView == false) play_beep_sound(number_word_in_correct_answer);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Setup runs only when instance is set, and the flag limits it to once per fragment
		// object, so listeners and adapters are not stacked on a second call.
		if (instance != null) {
			if (!enterOnlinePlayView) {
				enterOnlinePlayView = true;

				MainActivity mainact = new MainActivity();
				mainact.new PlayQuestion().execute(match_question);

				// A fresh list is built, so an adapter still holding the old list sees it empty.
				objectsSticker.clear();
				objectsSticker = null;
				objectsSticker = new ArrayList<Integer>();

				// The grid position of each sticker is sent as "emo:<position>", so this add order
				// fixes what each number means to the receiver; reordering changes the meaning.
				objectsSticker.add(R.raw.gau_chien_thang);
				objectsSticker.add(R.raw.gau_dac_y);
				objectsSticker.add(R.raw.gau_hoa_mat);
				objectsSticker.add(R.raw.gau_khoc);
				objectsSticker.add(R.raw.gau_le_luoi);
				objectsSticker.add(R.raw.gau_mat_long_lanh);
				objectsSticker.add(R.raw.gau_mat_ngu);
				objectsSticker.add(R.raw.gau_nghe_nhac);
				objectsSticker.add(R.raw.gau_phan_van);
				objectsSticker.add(R.raw.gau_shock);
				objectsSticker.add(R.raw.gau_suy_nghi);
				objectsSticker.add(R.raw.gau_yeu_qua);

				// Square cells of a fifth of the width, e.g. 1080 px gives 216 px.
				AdapterSticker adapter = new AdapterSticker(mContext,
						GridView.NO_STRETCH, objectsSticker, width / 5,
						width / 5);
				gridview_sticker.setAdapter(adapter);

				gridview_sticker
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, final int arg2, long arg3) {

								// Cleared on the first tap, so later taps on any sticker are
								// ignored until the flag is set true again.
								if (enableEmotion) {
									enableEmotion = false;
									// Sends the grid position, not the resource id: tapping the
									// fourth sticker sends "emo:3".
									MainActivity.sendMessage("emo:" + arg2);

									Animation anim = AnimationUtils
											.loadAnimation(mContext,
													R.anim.scale_down_bgr_sticker);
									bgr_sticker.startAnimation(anim);
									anim.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(
												Animation animation) {

											Log.i("onAnimationStart");

											// The task receives the current user's id followed by
											// the sticker position.
											ArrayList<String> arr = new ArrayList<String>();
											arr.add(MainActivity.currentUser
													.getUserId());
											arr.add(String.valueOf(arg2));

											OnlinePlayView opv = new OnlinePlayView();
											opv.new CustomTask().execute(arr);
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											// Both the panel and the shared backdrop are hidden
											// once the close animation ends.
											bgr_sticker.setVisibility(View.GONE);
											bgr_two_emotion
													.setVisibility(View.GONE);
										}
									});
								}
							}
						});

				// Rows take three fifths of the width, e.g. 1080 px gives 648 px.
				final AdapterComment adapterComment = new AdapterComment(
						mContext, GridView.NO_STRETCH, MainActivity.comments,
						width * 3 / 5);
				list_chat.setAdapter(adapterComment);

				list_chat
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, final int arg2, long arg3) {

								// Same one-shot guard as the sticker grid, kept separately so a
								// sticker and a comment can each be sent once.
								if (enableComment) {
									enableComment = false;

									MainActivity.sendMessage(MainActivity.comments
											.get(arg2).getMessage());

									Animation anim = AnimationUtils
											.loadAnimation(mContext,
													R.anim.scale_down_bgr_sticker);
									bgr_chat.startAnimation(anim);
									anim.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(
												Animation animation) {
											// The sender's own comment is shown locally when the
											// panel closes, alongside sending it out.
											showComment(
													MainActivity.currentUser
															.getUserId(),
													MainActivity.comments
															.get(arg2)
															.getMessage());
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											bgr_chat.setVisibility(View.GONE);
											bgr_two_emotion
													.setVisibility(View.GONE);
										}

									});
								}
							}
						});
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * Resets all per-question state and advances number_question, so it must run once before each
	 * new question.
	 */
	private static void refreshVariable() {
		play_sound_to_end = false;
		number_question++;
		duration_in_question = 0;

		number_answer = 0;
		answer1 = 0;
		answer2 = 0;
		answer3 = 0;
		answer4 = 0;

		IsOnClickAnswer = false;
		release = false;
		current_answer = null;

		MainActivity.AnswerOfAiPlayerPerQuestion.clear();
		// INVISIBLE rather than GONE keeps each slot's space, so the layout does not shift between
		// questions.
		if (avatar_answer1.getVisibility() == View.VISIBLE)
			avatar_answer1.setVisibility(View.INVISIBLE);
		if (avatar_answer2.getVisibility() == View.VISIBLE)
			avatar_answer2.setVisibility(View.INVISIBLE);
		if (avatar_answer3.getVisibility() == View.VISIBLE)
			avatar_answer3.setVisibility(View.INVISIBLE);
		if (avatar_answer4.getVisibility() == View.VISIBLE)
			avatar_answer4.setVisibility(View.INVISIBLE);
		if (time_answer1.getVisibility() == View.VISIBLE)
			time_answer1.setVisibility(View.INVISIBLE);
		if (time_answer2.getVisibility() == View.VISIBLE)
			time_answer2.setVisibility(View.INVISIBLE);
		if (time_answer3.getVisibility() == View.VISIBLE)
			time_answer3.setVisibility(View.INVISIBLE);
		if (time_answer4.getVisibility() == View.VISIBLE)
			time_answer4.setVisibility(View.INVISIBLE);

		// Each list is emptied and then replaced, so a reference kept to the old list sees it
		// empty, not stale answers.
		if (arr_answer1 != null) {
			arr_answer1.clear();
			arr_answer1 = new ArrayList<AnswerOnline>();
		}
		if (arr_answer2 != null) {
			arr_answer2.clear();
			arr_answer2 = new ArrayList<AnswerOnline>();
		}
		if (arr_answer3 != null) {
			arr_answer3.clear();
			arr_answer3 = new ArrayList<AnswerOnline>();
		}
		if (arr_answer4 != null) {
			arr_answer4.clear();
			arr_answer4 = new ArrayList<AnswerOnline>();
		}

	}

	/**
	 * Builds the whole play screen in code inside the static main. Before the call, main,
	 * mContext, room_type and the static sizes (width, height, width_bgr_question,
	 * width_btn_answer, height_bgr_answer, spacing, width_btn_hint, height_btn_hint,
	 * width_btn_mark) must already be set. main must also still contain circularSeekBarOnline and
	 * the four avatar views.
	 */
	private void initUI() { 
		// The seek bar comes from the inflated layout. Pointer and track are made transparent, so
		// only the yellow progress arc shows.
		circularSeekBar = (CircularSeekBar)main.findViewById(R.id.circularSeekBarOnline);
		circularSeekBar.setPointerColor(Color.TRANSPARENT) ;
		circularSeekBar.setPointerHaloColor(Color.TRANSPARENT);
		circularSeekBar.setCircleColor(Color.TRANSPARENT);
		circularSeekBar.setCircleProgressColor(Color.rgb(255, 204, 0));
		circularSeekBar.setVisibility(View.GONE);
		bgr_top = new RelativeLayout(mContext);
		wrBgrTop = new WeakReference<RelativeLayout>(bgr_top);
		// RelativeLayout rules below refer to views by these numeric ids, so each id must match
		// the one its rules name. For example, 1164 is used by RIGHT_OF.
		bgr_top.setId(1116);
		bgr_top.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp_bgr_top = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		main.addView(bgr_top,lp_bgr_top);
		
		// At width 720 the circle is 320 px square.
		width_bgr_circle=width*4/9;
		
		
		listplayers = new ListView(mContext);
		wrListPlayer = new WeakReference<ListView>(listplayers);
		listplayers.setId(1164);
		listplayers.setSelector(getResources().getDrawable(R.drawable.transparency));
		listplayers.setDivider(null);
		listplayers.setDividerHeight(0);
		// The list is wider by (width*9/21)/3 than its base share, because the circle to its right
		// is pulled back over it by that same amount. It also absorbs the difference
		// width_bgr_question - width_bgr_circle. At width 720 the first two terms are 308 + 102.
		RelativeLayout.LayoutParams lp_listplayers = new RelativeLayout.LayoutParams(width*9/21+width*9/21/3+(width_bgr_question-width_bgr_circle),LayoutParams.WRAP_CONTENT);
		bgr_top.addView(listplayers,lp_listplayers);
		
		bgr_circle = new RelativeLayout(mContext);
		bgr_circle.setId(1139);
		RelativeLayout.LayoutParams lp_bgr_circle = new RelativeLayout.LayoutParams(width_bgr_circle, width_bgr_circle);
		lp_bgr_circle.addRule(RelativeLayout.RIGHT_OF, 1164);
		// The negative margin matches the extra term in the list width, so the disc overlaps the
		// list's right end. At width 720 the overlap is 102 px.
		lp_bgr_circle.leftMargin=-(width*9/21/3);
		lp_bgr_circle.topMargin=width/10;
		bgr_top.addView(bgr_circle,lp_bgr_circle);
		
		disc = new ImageView(mContext);
		wrDisc = new WeakReference<ImageView>(disc);
		disc.setId(1140);
		disc.setBackgroundResource(R.drawable.disc_online);
		// -1 is MATCH_PARENT: the disc fills the circle.
		RelativeLayout.LayoutParams lp_disc = new RelativeLayout.LayoutParams(-1, -1);
		bgr_circle.addView(disc, lp_disc);
		
		RelativeLayout.LayoutParams lp_progressbar = new RelativeLayout.LayoutParams(-1, -1);
		lp_progressbar.addRule(RelativeLayout.CENTER_IN_PARENT);

		// A view can have only one parent, and addView throws IllegalStateException otherwise. The
		// seek bar was inflated into main, so it is detached before being moved into the circle.
		ViewGroup parent = (ViewGroup) circularSeekBar.getParent();
		if (parent != null) {
			parent.removeView(circularSeekBar);
		}
		bgr_circle.addView(circularSeekBar, lp_progressbar);

		// bringToFront moves the seek bar to the end of bgr_circle's children, so it draws over
		// the disc.
		circularSeekBar.bringToFront();
		mark_bonus = new TextView(mContext);
		// The bonus text is about a tenth of the disc's inner 228/234 width. At width 720:
		// 320*228/234 = 311, so 31 px before the sp conversion.
		mark_bonus.setTextSize(Utils.pixelsToSp(mContext, width_bgr_circle * 228 / 234 / 10));
		mark_bonus.setTypeface(null, Typeface.BOLD);
		mark_bonus.setEllipsize(TruncateAt.END);
		mark_bonus.setGravity(Gravity.CENTER);
		mark_bonus.setLines(1);
		mark_bonus.setTextColor(Color.BLACK);
		mark_bonus.setBackgroundResource(R.drawable.bgr_bonus_online);

		// The badge is 57/234 of the circle. At width 720: 77 px square.
		RelativeLayout.LayoutParams lp_mark_bonus = new RelativeLayout.LayoutParams(
				width_bgr_circle * 57 / 234, width_bgr_circle * 57 / 234);
		// This centres the badge vertically on the disc. The disc starts width/10 down, so at
		// width 720 the margin is 72 + (320-77)/2 = 193.
		lp_mark_bonus.topMargin = width/10+(width_bgr_circle - width_bgr_circle
				* 57 / 234) / 2;
		// The badge is not inside bgr_circle, so it repeats the circle's offsets: it is placed
		// RIGHT_OF the list, shifted back by the same 102 px, then inset by half the size
		// difference. At width 720 that is (320-77)/2 - 102 = 19.
		lp_mark_bonus.leftMargin = (width_bgr_circle - width_bgr_circle
				* 57 / 234) / 2-width*9/21/3;
		lp_mark_bonus.addRule(RelativeLayout.RIGHT_OF, 1164);
		bgr_top.addView(mark_bonus, lp_mark_bonus);
		
		kim = new ImageView(mContext);
		wrKim = new WeakReference<ImageView>(kim);
		kim.setVisibility(View.GONE);
		kim.setBackgroundResource(R.drawable.disc_control_offline_out);
		// The size is width*4/17 by width*7.44/17, computed in integers. At width 720: 169x315.
		RelativeLayout.LayoutParams lp_kim = new RelativeLayout.LayoutParams(width*4/17, (width*744/17)/100);
		
		lp_kim.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		main.addView(kim, lp_kim);
		
		//khu vuc hien thong tin thach dau
		width_mark_challenge=width/5;
		height_mark_challenge=width_mark_challenge*96/176;
		width_challenge_disc=width*3/8;
		width_bgr_casset=width*9/10;
		width_mark_question_challenge=width_mark_challenge/3;
		height_bgr_casset=(width_bgr_casset*482)/738;
		width_smile_face=(width_bgr_casset*96)/738;
		width_avatar_challenge=(width_challenge_disc*190)/308;
		
		bgr_top_challenge = new RelativeLayout(mContext);
		bgr_top_challenge.setId(1207);
		bgr_top_challenge.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp_bgr_top_challenge = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		main.addView(bgr_top_challenge,lp_bgr_top_challenge);
		//header chua mark challenge,nickname cua cac playes
		bgr_nickname_challenger = new RelativeLayout(mContext);
		bgr_nickname_challenger.setId(1208);
		RelativeLayout.LayoutParams lp_bgr_nickname_challenger = new RelativeLayout.LayoutParams(width, width/10);
		bgr_top_challenge.addView(bgr_nickname_challenger,lp_bgr_nickname_challenger);
		
		challenger1 = new TextView(mContext);
		challenger1.setTextColor(Color.WHITE);
		challenger1.setId(1209);
		challenger1.setTextSize(Utils.pixelsToSp(mContext, width/22));
		challenger1.setGravity(Gravity.CENTER);
		challenger1.setLines(1);
		challenger1.setEllipsize(TruncateAt.END);
		challenger1.setPadding(width/50, 0, width/50, 0);
		// Each nickname gets half of what the centred mark leaves. At width 720: (720-144)/2 =
		// 288.
		RelativeLayout.LayoutParams lp_challenger1 = new RelativeLayout.LayoutParams((width-width_mark_challenge)/2, LayoutParams.WRAP_CONTENT);
		lp_challenger1.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_challenger1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bgr_nickname_challenger.addView(challenger1,lp_challenger1);
		
		challenger2 = new TextView(mContext);
		challenger2.setTextColor(Color.WHITE);
		challenger2.setId(1210);
		challenger2.setTextSize(Utils.pixelsToSp(mContext, width/22));
		challenger2.setGravity(Gravity.CENTER);
		challenger2.setLines(1);
		challenger2.setEllipsize(TruncateAt.END);
		challenger2.setPadding(width/50, 0, width/50, 0);
		RelativeLayout.LayoutParams lp_challenger2 = new RelativeLayout.LayoutParams((width-width_mark_challenge)/2, LayoutParams.WRAP_CONTENT);
		lp_challenger2.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_challenger2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bgr_nickname_challenger.addView(challenger2,lp_challenger2);
		//casset
		bgr_casset = new RelativeLayout(mContext);
		bgr_casset.setId(1207);
		bgr_casset.setBackgroundResource(R.drawable.play_thachdau);
		RelativeLayout.LayoutParams lp_bgr_casset = new RelativeLayout.LayoutParams(width_bgr_casset, height_bgr_casset);
		lp_bgr_casset.addRule(RelativeLayout.BELOW, 1208);
		lp_bgr_casset.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_top_challenge.addView(bgr_casset,lp_bgr_casset);
		//dia
		challenge_disc_left = new ImageView(mContext);
		challenge_disc_left.setId(1212);
		challenge_disc_left.setBackgroundResource(R.drawable.challenge_disc);
		RelativeLayout.LayoutParams lp_challenge_disc_left = new RelativeLayout.LayoutParams(width_challenge_disc, width_challenge_disc);
		lp_challenge_disc_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bgr_casset.addView(challenge_disc_left,lp_challenge_disc_left);
		
		challenge_disc_right = new ImageView(mContext);
		challenge_disc_right.setId(1212);
		challenge_disc_right.setBackgroundResource(R.drawable.challenge_disc);
		RelativeLayout.LayoutParams lp_challenge_disc_right = new RelativeLayout.LayoutParams(width_challenge_disc, width_challenge_disc);
		lp_challenge_disc_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bgr_casset.addView(challenge_disc_right,lp_challenge_disc_right);
		//Mat
		smile_face_left = new ImageView(mContext);
		smile_face_left.setId(1214);
		smile_face_left.setBackgroundResource(R.drawable.equal_icon);
		RelativeLayout.LayoutParams lp_smile_face_left = new RelativeLayout.LayoutParams(width_smile_face, width_smile_face);
		lp_smile_face_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_smile_face_left.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_smile_face_left.leftMargin=width_bgr_casset*48/738;
		lp_smile_face_left.bottomMargin=height_bgr_casset*8/482;
		bgr_casset.addView(smile_face_left,lp_smile_face_left);
		
		smile_face_right = new ImageView(mContext);
		smile_face_right.setId(1214);
		smile_face_right.setBackgroundResource(R.drawable.equal_icon);
		RelativeLayout.LayoutParams lp_smile_face_right = new RelativeLayout.LayoutParams(width_smile_face, width_smile_face);
		lp_smile_face_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_smile_face_right.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_smile_face_right.rightMargin=width_bgr_casset*52/738;
		lp_smile_face_right.bottomMargin=height_bgr_casset*8/482;
		bgr_casset.addView(smile_face_right,lp_smile_face_right);
		//avatar
		avatar_challenger1 = new Avatar(mContext, width_avatar_challenge, width_avatar_challenge);
		avatar_challenger1.setId(1225);
		RelativeLayout.LayoutParams lp_avatar_challenger1 = new RelativeLayout.LayoutParams(width_avatar_challenge,width_avatar_challenge);
		// The avatar is inset into the left disc. With a 270 px disc: top 85 - 43 = 42, left 85 -
		// 35 = 50.
		lp_avatar_challenger1.topMargin=width_challenge_disc*98/308-(width_challenge_disc*100/308)/2;
		lp_avatar_challenger1.leftMargin=width_challenge_disc*98/308-(width_challenge_disc*80/308)/2;
		bgr_casset.addView(avatar_challenger1,lp_avatar_challenger1);
		
		avatar_challenger2 = new Avatar(mContext, width_avatar_challenge, width_avatar_challenge);
		avatar_challenger2.setId(1226);
		RelativeLayout.LayoutParams lp_avatar_challenger2 = new RelativeLayout.LayoutParams(width_avatar_challenge,width_avatar_challenge);
		lp_avatar_challenger2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_avatar_challenger2.topMargin=width_challenge_disc*98/308-(width_challenge_disc*100/308)/2;
		// The right avatar uses 100/308 rather than 98/308, so at 270 px its right inset is 87 -
		// 35 = 52.
		lp_avatar_challenger2.rightMargin=width_challenge_disc*100/308-(width_challenge_disc*80/308)/2;
		bgr_casset.addView(avatar_challenger2,lp_avatar_challenger2);
		//diem so tren casset
		score_challenger1 = new TextView(mContext);
		score_challenger1.setTextColor(Color.WHITE);
		score_challenger1.setId(1217);
		score_challenger1.setTextSize(Utils.pixelsToSp(mContext, width/18));
		score_challenger1.setGravity(Gravity.CENTER);
		// Score boxes are 98/738 by 103/482 of the casset and sit 65/482 above its bottom. The
		// second box is placed RIGHT_OF the first (1217), so the pair start 270/738 in. At width
		// 720: 86x90, bottom 57, left 237.
		RelativeLayout.LayoutParams lp_score_challenger1 = new RelativeLayout.LayoutParams((width_bgr_casset*98)/738,(height_bgr_casset*103)/482);
		lp_score_challenger1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_score_challenger1.bottomMargin=(height_bgr_casset*65)/482;
		lp_score_challenger1.leftMargin=(width_bgr_casset*270)/738;
		bgr_casset.addView(score_challenger1,lp_score_challenger1);
		
		score_challenger2 = new TextView(mContext);
		score_challenger2.setTextColor(Color.WHITE);
		score_challenger2.setId(1218);
		score_challenger2.setTextSize(Utils.pixelsToSp(mContext, width/18));
		score_challenger2.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp_score_challenger2 = new RelativeLayout.LayoutParams((width_bgr_casset*98)/738,(height_bgr_casset*103)/482);
		lp_score_challenger2.addRule(RelativeLayout.RIGHT_OF, 1217);
		lp_score_challenger2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_score_challenger2.bottomMargin=(height_bgr_casset*65)/482;
		bgr_casset.addView(score_challenger2,lp_score_challenger2);
		//mark challenge
		mark_challenge = new TextView(mContext);
		mark_challenge.setTextColor(Color.rgb(242, 115, 36));
		mark_challenge.setId(1211);
		mark_challenge.setTextSize(Utils.pixelsToSp(mContext, width/20));
		mark_challenge.setGravity(Gravity.CENTER);
		mark_challenge.setLines(1);
		mark_challenge.setEllipsize(TruncateAt.END);
		mark_challenge.setBackgroundResource(R.drawable.challenge_mark);
		mark_challenge.setPadding(0, 0, 0, 0);
		mark_challenge.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lp_mark_challenge = new RelativeLayout.LayoutParams(width_mark_challenge,height_mark_challenge);
		lp_mark_challenge.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// This centres the mark on the header's bottom edge, which is where the casset starts. At
		// width 720: 72 - 39 = 33.
		lp_mark_challenge.topMargin=(width/10)-(height_mark_challenge)/2;
		bgr_top_challenge.addView(mark_challenge,lp_mark_challenge);
		
		mark_question_challenge_left = new TextView(mContext);
		mark_question_challenge_left.setVisibility(View.GONE);
		mark_question_challenge_left.setTextColor(Color.WHITE);
		mark_question_challenge_left.setId(1216);
		mark_question_challenge_left.setTextSize(Utils.pixelsToSp(mContext, width/20));
		mark_question_challenge_left.setGravity(Gravity.CENTER);
		mark_question_challenge_left.setBackgroundResource(R.drawable.bgr_mark_true_challenge);
		mark_question_challenge_left.setPadding(0, 0, 0, 0);
		mark_question_challenge_left.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lp_mark_question_challenge = new RelativeLayout.LayoutParams(width_mark_question_challenge,width_mark_question_challenge);
		lp_mark_question_challenge.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The small left mark is centred horizontally and centred on the header's bottom edge: 72
		// - 24 = 48 at width 720.
		lp_mark_question_challenge.topMargin=(width/10)-(width_mark_challenge/3)/2;
		main.addView(mark_question_challenge_left,lp_mark_question_challenge);
		
		mark_question_challenge_right = new TextView(mContext);
		mark_question_challenge_right.setVisibility(View.GONE);
		mark_question_challenge_right.setTextColor(Color.WHITE);
		mark_question_challenge_right.setId(1223);
		mark_question_challenge_right.setTextSize(Utils.pixelsToSp(mContext, width/20));
		mark_question_challenge_right.setGravity(Gravity.CENTER);
		mark_question_challenge_right.setBackgroundResource(R.drawable.bgr_mark_false_challenge);
		mark_question_challenge_right.setPadding(0, 0, 0, 0);
		mark_question_challenge_right.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lp_mark_question_challenge1 = new RelativeLayout.LayoutParams(width_mark_question_challenge,width_mark_question_challenge);
		// The right mark ends 100/482 of the casset above its bottom, and its centre sits 36/738
		// of the casset left of the screen centre. At width 720: top 72 + (423 - 87 - 48) = 360,
		// left 360 - 31 - 24 = 305.
		lp_mark_question_challenge1.topMargin=(width/10)+(height_bgr_casset-(height_bgr_casset*100/482)-width_mark_question_challenge);
		lp_mark_question_challenge1.leftMargin=width/2-(width_bgr_casset*36/738)-width_mark_question_challenge/2;
		main.addView(mark_question_challenge_right,lp_mark_question_challenge1);
		//khung cau hoi thach dau
		if(room_type==4){
			bgr_allanswers_challenge = new RelativeLayout(mContext);
			bgr_allanswers_challenge.setId(1224);
			RelativeLayout.LayoutParams lp_bgr_allanswers_challenge = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lp_bgr_allanswers_challenge.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp_bgr_allanswers_challenge.topMargin=height_mark_challenge/2;
		    bgr_casset.addView(bgr_allanswers_challenge,lp_bgr_allanswers_challenge);
		    for (int i = 0; i < max_question; i++) {
				final Button answer = new Button(mContext);
				// Progress slot ids are i+10 (10 to 14), the same scheme as the horizontal strip
				// below.
				answer.setId(i +10);
				answer.setBackgroundResource(R.drawable.load_answer_bgr);
				RelativeLayout.LayoutParams lp_answer = new RelativeLayout.LayoutParams(
						width_bgr_question / 9, width_bgr_question / 9);
				// Slots stack from the bottom up, so index 0 gets the largest top margin. The gap
				// is the casset's usable height (304/482 of it, less half the mark's height) minus
				// five slot heights (each slot is width_bgr_question/9), split into six gaps. The
				// 5 and 6 assume max_question is 5. A column taller than that space makes the gap
				// negative and the slots overlap.
				lp_answer.topMargin=(max_question-i)*(((height_bgr_casset*304/482-height_mark_challenge/2-width_bgr_question*5/9)/6))+(max_question-i-1)
						*width_bgr_question / 9;
				bgr_allanswers_challenge.addView(answer, lp_answer);

			}
		    //timer test
		       bgr_timer_challenge = new RelativeLayout(mContext);
		       // The timer box covers 207/738 by 113/482 of the casset at (266/738, 310/482). At
		       // width 720: 181x99 at (233, 272).
		       int width_rectange=width_bgr_casset*207/738;
		       int height_rectange=height_bgr_casset*113/482;
				RelativeLayout.LayoutParams lp_bgr_timer_challenge = new RelativeLayout.LayoutParams(width_rectange, height_rectange);
				lp_bgr_timer_challenge.leftMargin=width_bgr_casset*266/738;
				lp_bgr_timer_challenge.topMargin=height_bgr_casset*310/482;
				bgr_casset.addView(bgr_timer_challenge,lp_bgr_timer_challenge);
		}
				
		bgr_middle = new RelativeLayout(mContext);
		wrBgrMiddle = new WeakReference<RelativeLayout>(bgr_middle);
		bgr_middle.setId(1136);
		bgr_middle.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp_bgr_middle = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		main.addView(bgr_middle, lp_bgr_middle);

		bgr_questions = new RelativeLayout(mContext);
		bgr_questions.setVisibility(View.GONE);
		bgr_questions.setId(1137);
		RelativeLayout.LayoutParams lp_bgr_questions = new RelativeLayout.LayoutParams(width_bgr_question,LayoutParams.WRAP_CONTENT);
		// The strip height is forced to the hint button's height, so the button placed RIGHT_OF it
		// lines up.
		lp_bgr_questions.height=height_btn_hint;
		lp_bgr_questions.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_middle.addView(bgr_questions, lp_bgr_questions);
		
		question = new TextView(mContext);
		question.setTextColor(Color.rgb(255, 205, 5));
		question.setId(1102);
		question.setTextSize(Utils.pixelsToSp(mContext, width/20));
		question.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp_question = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_question.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// With no progress strip below it in room type 4, the question is centred in the whole
		// strip.
		if(room_type==4){
			lp_question.addRule(RelativeLayout.CENTER_VERTICAL);
		}
		bgr_questions.addView(question, lp_question);
		
		bgr_allanswers = new RelativeLayout(mContext);
		bgr_allanswers.setId(1103);
		RelativeLayout.LayoutParams lp_bgr_questions1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp_bgr_questions1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_bgr_questions1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_questions1.bottomMargin=width/40;
		// Only outside room type 4 is the horizontal progress strip shown under the question. In
		// room type 4 the casset column holds the progress slots instead.
		if(room_type!=4){
			bgr_questions.addView(bgr_allanswers, lp_bgr_questions1);
		}
		
		for (int i = 0; i < max_question; i++) {
			final Button answer = new Button(mContext);
			answer.setId(i+10);
			answer.setBackgroundResource(R.drawable.load_answer_bgr);
			RelativeLayout.LayoutParams lp_answer = new RelativeLayout.LayoutParams(width_bgr_question / 9, width_bgr_question / 9);
			// Slot i sits at (i+1) gaps plus i slot widths. The gap is w/6 - w/8 and a slot is
			// w/9, where w is width_bgr_question. For w = 630: gap 27, slot 70, so slots start at
			// 27, 124, 221 and so on.
			lp_answer.leftMargin=(i+1)*((width_bgr_question/6-width_bgr_question/8)) + (width_bgr_question *i/9);
			bgr_allanswers.addView(answer, lp_answer);
		}
		
		button_hint = new Button(mContext);
		button_hint.setVisibility(View.GONE);
		button_hint.setId(1125);
		button_hint.setBackgroundResource(R.drawable.selected_hint_button);
		RelativeLayout.LayoutParams lp_button_hint = new RelativeLayout.LayoutParams(width_btn_hint, height_btn_hint);
		lp_button_hint.addRule(RelativeLayout.RIGHT_OF, 1137);
		bgr_middle.addView(button_hint, lp_button_hint);
		button_hint.setOnClickListener(this);
		
		// The count label is 56/144 by 55/123 of the hint button and sits in its top-right corner.
		// Both views share the RIGHT_OF 1137 origin. For a 144x123 button: a 56x55 label, left
		// 144-56-9 = 79, top 11.
		final int width_txt_hint=width_btn_hint*56/144;
		final int height_txt_hint=height_btn_hint*55/123;
		txt_hint_times = new TextView(mContext);
		txt_hint_times.setVisibility(View.GONE);
		txt_hint_times.setId(1126);
		// The count shown starts from MainActivity.hint_times.
		txt_hint_times.setText(""+MainActivity.hint_times);
		txt_hint_times.setGravity(Gravity.CENTER);
		txt_hint_times.setTextColor(Color.rgb(224, 222, 223));
		txt_hint_times.setTextSize(Utils.pixelsToSp(mContext, width_btn_hint/5));
		txt_hint_times.bringToFront();
		// setTranslationZ exists only from API 21. From that level a Button can carry its own
		// elevation, which would draw it over later siblings. The high Z keeps the count above the
		// hint button.
		if(Device.apiLevel>=21){
			txt_hint_times.setTranslationZ(90.0f);
		}
		RelativeLayout.LayoutParams lp_txt_hint_times = new RelativeLayout.LayoutParams(width_txt_hint, height_txt_hint);
		lp_txt_hint_times.addRule(RelativeLayout.RIGHT_OF, 1137);
		lp_txt_hint_times.leftMargin=width_btn_hint-width_txt_hint-(width_btn_hint*9)/144;
		lp_txt_hint_times.topMargin=(height_btn_hint*11)/123;
		bgr_middle.addView(txt_hint_times, lp_txt_hint_times);
		
		icon_star = new ImageView(mContext);
		wrIconStar = new WeakReference<ImageView>(icon_star);
		icon_star.setVisibility(View.GONE);
		icon_star.setId(1202);
		icon_star.setBackgroundResource(R.drawable.icon_star);
		// The star keeps a 114:109 aspect at width/8 wide (90x86 at width 720). Its centre is on
		// the left edge of the centred question strip.
		RelativeLayout.LayoutParams lp_icon_star = new RelativeLayout.LayoutParams(width/8, (width*109)/(8*114));
		lp_icon_star.addRule(RelativeLayout.BELOW, bgr_top.getId());
		lp_icon_star.leftMargin=(width-width_bgr_question)/2-width/8/2;
		main.addView(icon_star,lp_icon_star);
		
		bgr_bottom = new RelativeLayout(mContext);
		wrBgrBottom = new WeakReference<RelativeLayout>(bgr_bottom);
		bgr_bottom.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp_bgr_bottom = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		// bgr_bottom hangs below bgr_middle (1136).
		lp_bgr_bottom.addRule(RelativeLayout.BELOW, 1136);
		main.addView(bgr_bottom, lp_bgr_bottom);

		
		for (int i = 0; i < 4; i++) {
			final Button answer = new Button(mContext);
			answer.setId(i);
			answer.setTextColor(Color.WHITE);
			answer.setBackgroundResource(R.drawable.selected_answer);
			answer.setTextSize(Utils.pixelsToSp(mContext, width_btn_answer/20));
			answer.setVisibility(View.INVISIBLE);
			// setAllCaps is only available from API 14.
			if (Device.apiLevel >= 14) {
				answer.setAllCaps(false);
		    }
			RelativeLayout.LayoutParams lp_answer = new RelativeLayout.LayoutParams(width_btn_answer, height_bgr_answer);
			lp_answer.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Text answers stack downward with a gap of two thirds of spacing, starting width/20
			// below the top. The button id equals its index 0 to 3.
			lp_answer.topMargin=width/20+(height_bgr_answer + (spacing * 2 / 3))
					* i;
			bgr_bottom.addView(answer, lp_answer);
			answer.setOnClickListener(onClickAnswer);
		}
		
		// The image grid fills bgr_bottom and so covers the same area as the text answers. Its
		// ImageViews reuse ids 0 to 3, but inside this separate container.
		bgr_answer_image6 = new RelativeLayout(mContext);
		bgr_answer_image6.setId(1222);
		RelativeLayout.LayoutParams lp_bgr_answer_image6 = new RelativeLayout.LayoutParams(-1, -1);
		bgr_bottom.addView(bgr_answer_image6, lp_bgr_answer_image6);
		
		// Image answers form a 2x2 grid: each is half an answer button wide with a 3:2 aspect,
		// spaced by a quarter of the width the buttons leave free. At width 720 with 600 px
		// buttons: 300x200 images, spacing 30, columns at 30 and 360, rows at 36 and 296.
		final int width_image=width_btn_answer/2;
		final int height_image=width_image*2/3;
		final int spacing_image=(width-width_btn_answer)/(4);
		for (int i = 0; i < 4; i++) {
			final ImageView answer = new ImageView(mContext);
			answer.setId(i);
			answer.setVisibility(View.INVISIBLE);
			answer.setBackgroundResource(R.drawable.bgr_image_question6);
			answer.setPadding(spacing/10, spacing/10, spacing/10, spacing/10);
			RelativeLayout.LayoutParams lp_answer = new RelativeLayout.LayoutParams(width_image, height_image);	
			lp_answer.topMargin=(width/20)+(i/2)*(2*spacing_image+height_image);
			lp_answer.leftMargin=(i%2)*(2*spacing_image+width_image)+spacing_image;
			bgr_answer_image6.addView(answer, lp_answer);
			answer.setOnClickListener(onClickAnswerImage6);
		}
		
		//-------FILL WORD----------------------
		bgr_row_answer1 = new RelativeLayout(mContext);
		bgr_row_answer1.setId(1141);
		RelativeLayout.LayoutParams lp_bgr_row_answer1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,width/10);
		lp_bgr_row_answer1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_bottom.addView(bgr_row_answer1, lp_bgr_row_answer1);
		
		bgr_row_answer2 = new RelativeLayout(mContext);
		bgr_row_answer2.setId(1142);
		RelativeLayout.LayoutParams lp_bgr_row_answer2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,width/10);
		lp_bgr_row_answer2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_row_answer2.addRule(RelativeLayout.BELOW, 1141);
		bgr_bottom.addView(bgr_row_answer2, lp_bgr_row_answer2);
		
		answer_final = new Button(mContext);
		answer_final.setId(1143);
		answer_final.setBackgroundResource(R.drawable.select_ok_fillword);
		answer_final.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp_answer_final = new RelativeLayout.LayoutParams(width/9,width/9);
		// The confirm button ends the second fill-word row: right of row 2 (1142) and below row 1
		// (1141).
		lp_answer_final.addRule(RelativeLayout.RIGHT_OF, 1142);
		lp_answer_final.addRule(RelativeLayout.BELOW, 1141);
		bgr_bottom.addView(answer_final, lp_answer_final);
		answer_final.setOnClickListener(this);
		//-------FILL WORD----------------------
		bgr_answer_fill_word = new RelativeLayout(mContext);
		bgr_answer_fill_word.setId(1166);
		RelativeLayout.LayoutParams lp_bgr_answer_fill_word = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp_bgr_answer_fill_word.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_answer_fill_word.addRule(RelativeLayout.BELOW, 1142);
		lp_bgr_answer_fill_word.topMargin=width/15;
		bgr_bottom.addView(bgr_answer_fill_word, lp_bgr_answer_fill_word);
		
		
		for (int i = 0; i < 4; i++) {
			Button answer = new Button(mContext);
			answer.setId(i);
			answer.setTextColor(Color.WHITE);
			answer.setBackgroundResource(R.drawable.selected_answer);
			answer.setTextSize(Utils.pixelsToSp(mContext, width_btn_answer/20));
			answer.setVisibility(View.INVISIBLE);
			if (Device.apiLevel >= 14) {
				answer.setAllCaps(false);
		    }
			RelativeLayout.LayoutParams lp_answer = new RelativeLayout.LayoutParams(width_btn_answer/2, height_bgr_answer);
			// Row i/2 is offset by one button height plus width/20 per row.
			lp_answer.topMargin=(i/2)*width/20+(i/2)*(height_bgr_answer);
			// Fill-word answers form a 2x2 grid of half-width buttons. The right column is shifted
			// by half the free width plus one button. At width 720 with 600 px buttons: columns at
			// 30 and 390.
			lp_answer.leftMargin=(width-width_btn_answer)/4+(i%2)*(width-width_btn_answer)/2+(i%2)*(width_btn_answer/2);
			bgr_answer_fill_word.addView(answer, lp_answer);
			answer.setOnClickListener(onClickAnswerFillWord5);
		}
		 bgr_row_answer3 = new RelativeLayout(mContext);
		bgr_row_answer3.setId(1144);
		RelativeLayout.LayoutParams lp_bgr_row_answer3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp_bgr_row_answer3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bgr_answer_fill_word.addView(bgr_row_answer3, lp_bgr_row_answer3);
		 bgr_row_answer4 = new RelativeLayout(mContext);
		bgr_row_answer4.setId(1145);
		RelativeLayout.LayoutParams lp_bgr_row_answer4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp_bgr_row_answer4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_row_answer4.addRule(RelativeLayout.BELOW, 1144);
		lp_bgr_row_answer4.topMargin=width/20;
		bgr_answer_fill_word.addView(bgr_row_answer4, lp_bgr_row_answer4);
		 bgr_row_answer5 = new RelativeLayout(mContext);
		bgr_row_answer5.setId(1146);
		RelativeLayout.LayoutParams lp_bgr_row_answer5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp_bgr_row_answer5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_row_answer5.addRule(RelativeLayout.BELOW, 1145);
		lp_bgr_row_answer5.topMargin=width/20;
		bgr_answer_fill_word.addView(bgr_row_answer5, lp_bgr_row_answer5);
		bgr_result = new RelativeLayout(mContext);
		bgr_result.setId(1104);
		RelativeLayout.LayoutParams lp_bgr_result = new RelativeLayout.LayoutParams((3*width)/4,LayoutParams.WRAP_CONTENT);
		lp_bgr_result.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_result.topMargin=width/20;
		bgr_bottom.addView(bgr_result, lp_bgr_result);
		
		RelativeLayout bgr_line1 = new RelativeLayout(mContext);
		bgr_line1.setId(1105);
		RelativeLayout.LayoutParams lp_line1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp_line1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_line1.topMargin=width/40;
		bgr_result.addView(bgr_line1, lp_line1);
		
		
		title_result_number_true = new TextView(mContext);
		title_result_number_true.setTextColor(Color.rgb(21, 159, 133));
		title_result_number_true.setId(1106);
		title_result_number_true.setTextSize(Utils.pixelsToSp(mContext, width/20));
		RelativeLayout.LayoutParams lp_title_result_number_true = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bgr_line1.addView(title_result_number_true, lp_title_result_number_true);

		result_number_true = new TextView(mContext);
		result_number_true.setTextColor(Color.rgb(255, 54, 0));
		result_number_true.setId(1107);
		result_number_true.setTextSize(Utils.pixelsToSp(mContext, width/18));
		RelativeLayout.LayoutParams lp_nickname = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_nickname.addRule(RelativeLayout.RIGHT_OF, 1106);
		bgr_line1.addView(result_number_true, lp_nickname);
		
		RelativeLayout bgr_line2 = new RelativeLayout(mContext);
		bgr_line2.setId(1108);
		RelativeLayout.LayoutParams lp_line2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp_line2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_line2.addRule(RelativeLayout.BELOW, 1105);
		lp_line2.topMargin=width/40;
		lp_line2.bottomMargin=width/40;
		bgr_result.addView(bgr_line2, lp_line2);
		
		title_exp_result = new TextView(mContext);
		title_exp_result.setTextColor(Color.rgb(21, 159, 133));
		title_exp_result.setId(1109);
		title_exp_result.setTextSize(Utils.pixelsToSp(mContext, width/20));
		RelativeLayout.LayoutParams lp_nickname1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bgr_line2.addView(title_exp_result, lp_nickname1);

		exp_result = new TextView(mContext);
		exp_result.setTextColor(Color.rgb(255, 54, 0));
		exp_result.setId(1110);
		exp_result.setTextSize(Utils.pixelsToSp(mContext, width/20));
		RelativeLayout.LayoutParams lp_nickname2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_nickname2.addRule(RelativeLayout.RIGHT_OF, 1109);
		bgr_line2.addView(exp_result, lp_nickname2);
		
		// The avatar is looked up by its R.id before setId replaces that id; after the change,
		// findViewById with the R.id no longer finds it. It is taken out of main and added back so
		// it takes fresh params that place it below bgr_middle (1136).
		avatar_answer1 = (CircularImageView) main.findViewById(R.id.avata_user1_answer);
		wrAvatarAnswer1 = new WeakReference<CircularImageView>(avatar_answer1);
		avatar_answer1.setVisibility(View.INVISIBLE);
		main.removeView(avatar_answer1);
		avatar_answer1.setId(1121);
		RelativeLayout.LayoutParams lp_avatar_answer1 = new RelativeLayout.LayoutParams(width_avatar*3/4, width_avatar*3/4);
		lp_avatar_answer1.addRule(RelativeLayout.BELOW, 1136);
		main.addView(avatar_answer1, lp_avatar_answer1);

		avatar_answer2 = (CircularImageView) main.findViewById(R.id.avata_user2_answer);
		wrAvatarAnswer2 = new WeakReference<CircularImageView>(avatar_answer2);
		avatar_answer2.setVisibility(View.INVISIBLE);
		main.removeView(avatar_answer2);
		avatar_answer2.setId(1122);
		RelativeLayout.LayoutParams lp_avatar_answer2 = new RelativeLayout.LayoutParams(width_avatar*3/4, width_avatar*3/4);
		lp_avatar_answer2.addRule(RelativeLayout.BELOW, 1136);
		main.addView(avatar_answer2, lp_avatar_answer2);

		avatar_answer3 = (CircularImageView) main.findViewById(R.id.avata_user3_answer);
		wrAvatarAnswer3 = new WeakReference<CircularImageView>(avatar_answer3);
		avatar_answer3.setVisibility(View.INVISIBLE);
		main.removeView(avatar_answer3);
		avatar_answer3.setId(1123);
		RelativeLayout.LayoutParams lp_avatar_answer3 = new RelativeLayout.LayoutParams(width_avatar*3/4, width_avatar*3/4);
		lp_avatar_answer3.addRule(RelativeLayout.BELOW, 1136);
		main.addView(avatar_answer3, lp_avatar_answer3);

		avatar_answer4 = (CircularImageView) main.findViewById(R.id.avata_user4_answer);
		wrAvatarAnswer4 = new WeakReference<CircularImageView>(avatar_answer4);
		avatar_answer4.setVisibility(View.INVISIBLE);
		main.removeView(avatar_answer4);
		avatar_answer4.setId(1124);
		RelativeLayout.LayoutParams lp_avatar_answer4 = new RelativeLayout.LayoutParams(width_avatar*3/4, width_avatar*3/4);
		lp_avatar_answer4.addRule(RelativeLayout.BELOW, 1136);
		main.addView(avatar_answer4, lp_avatar_answer4);

		//------time for each answer--------------
		time_answer1 = new TextView(mContext);
		time_answer1.setId(1203);
		time_answer1.setBackgroundResource(R.drawable.bgr_time_answer);
		time_answer1.setTextColor(Color.WHITE);
		// The text is a third of the label width.
		time_answer1.setTextSize(Utils.pixelsToSp(mContext, (width_avatar*2/5)/3));
		time_answer1.setTypeface(null, Typeface.BOLD);
		time_answer1.setGravity(Gravity.CENTER);
		// The timer labels have no placement rules, so each sits at main's top-left until its
		// params change. Each is two fifths of width_avatar wide and half that tall.
		RelativeLayout.LayoutParams lp_time_answer1 = new RelativeLayout.LayoutParams(width_avatar*2/5, (width_avatar*2/5)/2);
		main.addView(time_answer1, lp_time_answer1);
		
		time_answer2 = new TextView(mContext);
		time_answer2.setId(1204);
		time_answer2.setBackgroundResource(R.drawable.bgr_time_answer);
		time_answer2.setTextColor(Color.WHITE);
		time_answer2.setTextSize(Utils.pixelsToSp(mContext, (width_avatar*2/5)/3));
		time_answer2.setTypeface(null, Typeface.BOLD);
		time_answer2.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp_time_answer2 = new RelativeLayout.LayoutParams(width_avatar*2/5, (width_avatar*2/5)/2);
		main.addView(time_answer2, lp_time_answer2);
		
		time_answer3 = new TextView(mContext);
		time_answer3.setId(1205);
		time_answer3.setBackgroundResource(R.drawable.bgr_time_answer);
		time_answer3.setTextColor(Color.WHITE);
		time_answer3.setTextSize(Utils.pixelsToSp(mContext, (width_avatar*2/5)/3));
		time_answer3.setTypeface(null, Typeface.BOLD);
		time_answer3.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp_time_answer3 = new RelativeLayout.LayoutParams(width_avatar*2/5, (width_avatar*2/5)/2);
		main.addView(time_answer3, lp_time_answer3);
		
		time_answer4 = new TextView(mContext);
		time_answer4.setId(1206);
		time_answer4.setBackgroundResource(R.drawable.bgr_time_answer);
		time_answer4.setTextColor(Color.WHITE);
		time_answer4.setTextSize(Utils.pixelsToSp(mContext, (width_avatar*2/5)/3));
		time_answer4.setTypeface(null, Typeface.BOLD);
		time_answer4.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp_time_answer4 = new RelativeLayout.LayoutParams(width_avatar*2/5, (width_avatar*2/5)/2);
		main.addView(time_answer4, lp_time_answer4);
		
		bgr_sum_cuoc = new RelativeLayout(mContext);
		wrBgrSumCuoc = new WeakReference<RelativeLayout>(bgr_sum_cuoc);
		bgr_sum_cuoc.setVisibility(View.GONE);
		bgr_sum_cuoc.setId(1200);
		bgr_sum_cuoc.setBackgroundResource(R.drawable.bgr_bonus_online);
		RelativeLayout.LayoutParams lp_bgr_sum_cuoc = new RelativeLayout.LayoutParams(width/3, width/3);
		lp_bgr_sum_cuoc.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The box's top sits at half the screen height, horizontally centred, and it is width/3
		// square.
		lp_bgr_sum_cuoc.topMargin=(height)/2;
		main.addView(bgr_sum_cuoc, lp_bgr_sum_cuoc);
		
		//mark_diem cuoc
		txt_diem_cuoc = new TextView(mContext);
		txt_diem_cuoc.setTextColor(Color.BLACK);
		txt_diem_cuoc.setTextSize(Utils.pixelsToSp(mContext, width/8));
		txt_diem_cuoc.setTypeface(null, Typeface.BOLD);
		txt_diem_cuoc.setText(0+"");
		RelativeLayout.LayoutParams lp_txt_diem_cuoc = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_txt_diem_cuoc.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgr_sum_cuoc.addView(txt_diem_cuoc, lp_txt_diem_cuoc);
		
		
		// mark1 to mark4 share the same square, centred on bgr_sum_cuoc. That box is width/3 wide
		// and centred, so its left edge is width/3 (240 at width 720). With a 120 px mark: left
		// 240 + 60 = 300, top height/2 + 60.
		mark1 = new Button(mContext);
		wrMark1 = new WeakReference<Button>(mark1);
		mark1.setId(1128);
		mark1.bringToFront();
		mark1.setVisibility(View.INVISIBLE);
		mark1.setBackgroundResource(R.drawable.bgr_bonus_online);
		mark1.setPadding(0, 0, 0, 0);
		mark1.setTextColor(Color.BLACK);
		mark1.setTextSize(Utils.pixelsToSp(mContext, width_btn_mark/2));
		// One asset typeface is shared by the four marks and txt_cuoc. createFromAsset throws if
		// the font file is absent.
		Typeface typface = Typeface.createFromAsset(mContext.getAssets(), "fonts/roboto_bold.ttf");
		mark1.setTypeface(typface, Typeface.BOLD);
		RelativeLayout.LayoutParams lp_mark = new RelativeLayout.LayoutParams(width_btn_mark, width_btn_mark);
		lp_mark.topMargin=(height)/2+(width/3-width_btn_mark)/2;
		lp_mark.leftMargin=(width)/3+(width/3-width_btn_mark)/2;
		main.addView(mark1, lp_mark);

		mark2 = new Button(mContext);
		wrMark2 = new WeakReference<Button>(mark2);
		mark2.setId(1129);
		mark2.bringToFront();
		mark2.setVisibility(View.INVISIBLE);
		mark2.setBackgroundResource(R.drawable.bgr_bonus_online);
		mark2.setPadding(0, 0, 0, 0);
		mark2.setTextColor(Color.BLACK);
		mark2.setTextSize(Utils.pixelsToSp(mContext, width_btn_mark/2));
		mark2.setTypeface(typface, Typeface.BOLD);
		RelativeLayout.LayoutParams lp_mark5 = new RelativeLayout.LayoutParams(width_btn_mark, width_btn_mark);
		lp_mark5.topMargin=(height)/2+(width/3-width_btn_mark)/2;
		lp_mark5.leftMargin=(width)/3+(width/3-width_btn_mark)/2;
		main.addView(mark2, lp_mark5);

		mark3 = new Button(mContext);
		wrMark3 = new WeakReference<Button>(mark3);
		mark3.setId(1130);
		mark3.bringToFront();
		mark3.setVisibility(View.INVISIBLE);
		mark3.setBackgroundResource(R.drawable.bgr_bonus_online);
		mark3.setPadding(0, 0, 0, 0);
		mark3.setTextColor(Color.BLACK);
		mark3.setTextSize(Utils.pixelsToSp(mContext, width_btn_mark/2));
		mark3.setTypeface(typface, Typeface.BOLD);
		RelativeLayout.LayoutParams lp_mark6 = new RelativeLayout.LayoutParams(width_btn_mark, width_btn_mark);
		lp_mark6.topMargin=(height)/2+(width/3-width_btn_mark)/2;
		lp_mark6.leftMargin=(width)/3+(width/3-width_btn_mark)/2;
		main.addView(mark3, lp_mark6);

		mark4 = new Button(mContext);
		wrMark4 = new WeakReference<Button>(mark4);
		mark4.setId(1131);
		mark4.bringToFront();
		mark4.setVisibility(View.INVISIBLE);
		mark4.setBackgroundResource(R.drawable.bgr_bonus_online);
		mark4.setPadding(0, 0, 0, 0);
		mark4.setTextColor(Color.BLACK);
		mark4.setTextSize(Utils.pixelsToSp(mContext, width_btn_mark/2));
		mark4.setTypeface(typface, Typeface.BOLD);
		RelativeLayout.LayoutParams lp_mark7 = new RelativeLayout.LayoutParams(width_btn_mark, width_btn_mark);
		lp_mark7.topMargin=(height)/2+(width/3-width_btn_mark)/2;
		lp_mark7.leftMargin=(width)/3+(width/3-width_btn_mark)/2;
		main.addView(mark4, lp_mark7);
		
		txt_cuoc = new TextView(mContext);
		txt_cuoc.setVisibility(View.GONE);
		txt_cuoc.setTextColor(Color.WHITE);
		txt_cuoc.setTextSize(Utils.pixelsToSp(mContext, width/16));
		txt_cuoc.setTypeface(typface, Typeface.BOLD);
		txt_cuoc.setText(LanguageManager.getInstance().getValue("_T_TITLE_CUOC_DIEM"));
		RelativeLayout.LayoutParams lp_txt_cuoc = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_txt_cuoc.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_txt_cuoc.addRule(RelativeLayout.BELOW, 1200);
		main.addView(txt_cuoc, lp_txt_cuoc);
		
		
		
		button_show_sticker = new Button(mContext);
		button_show_sticker.setId(1219);
		button_show_sticker.setBackgroundResource(R.drawable.selected_talk);
		// Chat and sticker buttons are width/9 tall with a 183:138 aspect. At width 720: 106x80.
		RelativeLayout.LayoutParams lp_button_show_sticker = new RelativeLayout.LayoutParams((width*183)/(9*138), width/9);
		lp_button_show_sticker.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_button_show_sticker.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		main.addView(button_show_sticker, lp_button_show_sticker);
		button_show_sticker.setOnClickListener(this);

		button_show_chat = new Button(mContext);
		button_show_chat.setId(1227);
		button_show_chat.setBackgroundResource(R.drawable.selected_sticker);
		RelativeLayout.LayoutParams lp_button_show_chat = new RelativeLayout.LayoutParams((width*183)/(9*138), width/9);
		lp_button_show_chat.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_button_show_chat.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_button_show_chat.leftMargin=width/30;
		main.addView(button_show_chat, lp_button_show_chat);
		button_show_chat.setOnClickListener(this);

		// This full-screen layer sits behind both popups and receives taps outside them; see the
		// listener at the end.
		bgr_two_emotion = new RelativeLayout(mContext);
		bgr_two_emotion.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp_bgr_two_emotion = new RelativeLayout.LayoutParams(-1, -1);
		main.addView(bgr_two_emotion, lp_bgr_two_emotion);

		bgr_sticker = new RelativeLayout(mContext);
		bgr_sticker.setVisibility(View.GONE);
		bgr_sticker.setId(1221);
		RelativeLayout.LayoutParams lp_bgr_sticker = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The popup's bottom sits width/9 - width/20 above the screen bottom: it clears the
		// width/9 buttons less a width/20 overlap. At width 720 that is 44.
		lp_bgr_sticker.bottomMargin=-width/20+width/9;
		lp_bgr_sticker.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bgr_two_emotion.addView(bgr_sticker, lp_bgr_sticker);
		
		arrow_bgr_sticker = new RelativeLayout(mContext);
		arrow_bgr_sticker.setId(1221);
		arrow_bgr_sticker.setBackgroundResource(R.drawable.arrow_down);
		RelativeLayout.LayoutParams lp_arrow_bgr_sticker = new RelativeLayout.LayoutParams(width/15, width/15);
		lp_arrow_bgr_sticker.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_arrow_bgr_sticker.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_arrow_bgr_sticker.rightMargin=width/30;
		bgr_sticker.addView(arrow_bgr_sticker, lp_arrow_bgr_sticker);

		RelativeLayout bgr_gridview = new RelativeLayout(mContext);
		bgr_gridview.setBackgroundResource(R.drawable.bgr_sticker);
		// The frame is width/40 larger than the width*3/5 grid, leaving a width/80 border on each
		// side (9 px at width 720).
		RelativeLayout.LayoutParams lp_bgr_gridview = new RelativeLayout.LayoutParams(width*3/5+width/40, width*3/5+width/40);
		// ABOVE resolves among siblings, so 1221 here is the arrow, not bgr_sticker.
		lp_bgr_gridview.addRule(RelativeLayout.ABOVE, 1221);
		lp_bgr_gridview.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bgr_sticker.addView(bgr_gridview, lp_bgr_gridview);

		gridview_sticker = new GridView(mContext);
		gridview_sticker.setId(1220);
		gridview_sticker.setNumColumns(3);
		RelativeLayout.LayoutParams lp_gridview_sticker = new RelativeLayout.LayoutParams(width*3/5, width*3/5);
		lp_gridview_sticker.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgr_gridview.addView(gridview_sticker, lp_gridview_sticker);

//		-----------chat-------------------------------------------------
		bgr_chat = new RelativeLayout(mContext);
		bgr_chat.setVisibility(View.GONE);
		bgr_chat.setId(1128);
		RelativeLayout.LayoutParams lp_bgr_chat = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp_bgr_chat.bottomMargin=-width/20+width/9;
		lp_bgr_chat.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bgr_two_emotion.addView(bgr_chat, lp_bgr_chat);
		
		arrow_bgr_chat = new RelativeLayout(mContext);
		arrow_bgr_chat.setId(1229);
		arrow_bgr_chat.setBackgroundResource(R.drawable.arrow_down);
		RelativeLayout.LayoutParams lp_arrow_bgr_chat = new RelativeLayout.LayoutParams(width/15, width/15);
		lp_arrow_bgr_chat.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_arrow_bgr_chat.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_arrow_bgr_chat.leftMargin=width/30;
		bgr_chat.addView(arrow_bgr_chat, lp_arrow_bgr_chat);

		list_chat = new ListView(mContext);
		list_chat.setId(1130);
		list_chat.setBackgroundResource(R.drawable.bgr_sticker);
		Drawable dr = mContext.getResources().getDrawable(R.drawable.divider_friend_list);
		list_chat.setDivider(dr);
		list_chat.setDividerHeight(1);
		list_chat.setFooterDividersEnabled(false);
		RelativeLayout.LayoutParams lp_list_chat = new RelativeLayout.LayoutParams(width*3/5, width*3/5);
		// The chat list sits above its arrow (1229).
		lp_list_chat.addRule(RelativeLayout.ABOVE, 1229);
		bgr_chat.addView(list_chat, lp_list_chat);
		
		//--------Emotion answer--------------------------------------------------
		bgr_emotion1 = new RelativeLayout(mContext);
		// The emotion layers and comment views are added empty with default params.
		main.addView(bgr_emotion1);
		
		bgr_emotion2 = new RelativeLayout(mContext);
		main.addView(bgr_emotion2);
		
		bgr_emotion3 = new RelativeLayout(mContext);
		main.addView(bgr_emotion3);
		
		bgr_emotion4 = new RelativeLayout(mContext);
		main.addView(bgr_emotion4);
		//-------comment cau tra loi----------------------------------------------
		comment1 = new TextView(mContext);
		main.addView(comment1);
		
		comment2 = new TextView(mContext);
		main.addView(comment2);
		
		comment3 = new TextView(mContext);
		main.addView(comment3);
		
		comment4 = new TextView(mContext);
		main.addView(comment4);
		
		true_image = new ImageView(mContext);
		true_image.setVisibility(View.GONE);
		true_image.setBackgroundResource(R.drawable.true_btn);
		RelativeLayout.LayoutParams lp_true_image = new RelativeLayout.LayoutParams(width/8,width/8);
		main.addView(true_image,lp_true_image);

		// Tapping the full-screen backdrop closes whichever popup is open, and the sticker popup
		// is checked first. Both the popup and the backdrop are hidden only when the shrink
		// animation ends. If neither popup is visible, the tap does nothing and the backdrop stays
		// up.
		bgr_two_emotion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bgr_sticker.getVisibility() == View.VISIBLE) {
					Animation animHide = AnimationUtils.loadAnimation(mContext,
							R.anim.scale_down_bgr_sticker);
					bgr_sticker.startAnimation(animHide);
					// Attaching the listener after startAnimation still catches the end, because
					// the animation only begins on a later frame.
					animHide.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							bgr_sticker.setVisibility(View.GONE);
							bgr_two_emotion.setVisibility(View.GONE);
						}
					});
				} else if (bgr_chat.getVisibility() == View.VISIBLE) {
					Animation animHide = AnimationUtils.loadAnimation(mContext,
							R.anim.scale_down_bgr_chat);
					bgr_chat.startAnimation(animHide);
					animHide.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							bgr_chat.setVisibility(View.GONE);
							bgr_two_emotion.setVisibility(View.GONE);

						}
					});
				}
			}
		});
	}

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
				if (MainActivity.Current_Match.getArrMatchPlayers().get(i).getUserId().equals(matchplayer.getUserId())) {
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

	// So sánh theo thời gian trả lời, tăng dần
	/**
	 * Sorts answers by answer time, earliest first.
	 */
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
				if (MainActivity.Current_Match.getArrMatchPlayers().get(i).getUserId().equals(respondentId)) {
					String avartar_url = MainActivity.Current_Match.getArrMatchPlayers().get(i).getAvatarUrl();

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
				if (MainActivity.Current_Match.getArrMatchPlayers().get(i).getUserId().equals(respondentId)) {
					String avartar_url = MainActivity.Current_Match.getArrMatchPlayers().get(i).getAvatarUrl();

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
				if (MainActivity.Current_Match.getArrMatchPlayers().get(i).getUserId().equals(respondentId)) {
					String avartar_url = MainActivity.Current_Match.getArrMatchPlayers().get(i).getAvatarUrl();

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
				if (MainActivity.Current_Match.getArrMatchPlayers().get(i).getUserId().equals(respondentId)) {
					String avartar_url = MainActivity.Current_Match.getArrMatchPlayers().get(i).getAvatarUrl();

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

    /**
     * Moves the match to the next question. It first stops every timer, sound and disc animation
     * left from the previous one. For the first question it plays at once. Otherwise it reveals
     * the previous answer, animates the score discs, and starts the question 3000 ms later. The
     * question is always given duration minus 2, so 10 becomes 8.
     */
    public static void playQuestionInMatch(final MatchQuestion matchquestion, final int index_question, final float duration, final boolean IsAIMode) {
        resetStartTime =0;
        // Captured before anything else so the reveal below works on the question just played.
        previous_match_question = current_match_question;
        RelativeLayout.LayoutParams lp_bgr_middle;


        disc.clearAnimation();
        challenge_disc_left.clearAnimation();
        challenge_disc_right.clearAnimation();

        if(count_down_duration_pause!=null){
            count_down_duration_pause.cancel();
            count_down_duration_pause = null;
        }

        if(timerFillWord!=null){
            timerFillWord.cancel();
            timerFillWord = null;
        }
        if(timerFillWord4!=null){
            timerFillWord4.cancel();
            timerFillWord4= null;
        }

        // The release flag keeps the player from being released twice. Clearing the discs again
        // stops animations tied to that sound.
        if (!release && myMediaPlayer != null) {
            myMediaPlayer.release();
            myMediaPlayer = null;
            release = true;
            disc.clearAnimation();
            challenge_disc_left.clearAnimation();
            challenge_disc_right.clearAnimation();
        }

        // mpEndQuestion is not set to null here, so play_sound_to_end is the only guard against
        // releasing it a second time.
        if (play_sound_to_end&& mpEndQuestion!=null) {
            mpEndQuestion.release();
            play_sound_to_end = false;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (drawTimerChallenge != null ){
            drawTimerChallenge.cancel();
            drawTimerChallenge = null;
        }

        // The needle animation runs only while resetKim is false. onAnimationStart sets it to
        // true, so later questions skip the needle until the flag is cleared again. The listener
        // is attached after startAnimation. That still works because the start callback fires when
        // the view next draws.
        if (room_type !=4&&!resetKim) {
            MainActivity.animKim.setFillAfter(true);
            kim.startAnimation(MainActivity.animKim);

            MainActivity.animKim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    resetKim = true;
                    Utils.playSoundButton(R.raw.cd_stop, mContext);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }


        // The first question has no previous answer to show. Only the middle panel is anchored,
        // below the top bar, or below a fixed view id in room type 4.
        if(index_question==1){
            lp_bgr_middle = (RelativeLayout.LayoutParams) bgr_middle.getLayoutParams();
            if (room_type != 4) {
                lp_bgr_middle.addRule(RelativeLayout.BELOW, bgr_top.getId());
            } else {
                lp_bgr_middle.addRule(RelativeLayout.BELOW, 1207);
            }

            bgr_middle.setLayoutParams(lp_bgr_middle);


            // Stake for the room type, see getDiemCuoc.
            int cuoc =getDiemCuoc();
            playQuestion(cuoc,matchquestion,index_question,duration-2,IsAIMode);
        }
        else{
            // Room type 4 skips the per-player reveal and scoring below and uses the challenge
            // path.
            if (room_type !=4) {
                if(previous_match_question!=null){

                    setAnswerQuestion();

                    // Types 0, 1, 2 and 5 mark a single button whose id is correct_index. Type 5
                    // looks it up inside the fill-word panel rather than the whole layout.
                    if(previous_match_question.getQuestionType()==0 || previous_match_question.getQuestionType()==1 || previous_match_question.getQuestionType()==2 || previous_match_question.getQuestionType()==5){
                        Button correct_answer;
                        if(previous_match_question.getQuestionType()!=5){
                            correct_answer =(Button)main.findViewById(correct_index);
                        }
                        else {
                            correct_answer =(Button)bgr_answer_fill_word.findViewById(correct_index);
                        }
                        // A correct pick only fades in. A wrong pick or no pick also reveals the
                        // filled word. In every case the correct button ends up with the correct
                        // background.
                        if(correct_answer!=null){
                            if(current_answer!=null){
                                if(current_answer == correct_answer){
                                    correct_answer.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein_button));
                                }
                                else{
                                    fillWordCorrectAnswerQuestion5();
                                }
                            }
                            else{
                                fillWordCorrectAnswerQuestion5();
                            }
                            correct_answer.setBackgroundResource(R.drawable.answer_correct_bgr);

                        }
                    }
                    else if (previous_match_question.getQuestionType()==3) {
                        for (int i = 0; i < MainActivity.arrResultMatch.size(); i++) {
                            if (MainActivity.arrResultMatch.get(i).getQuestionId() == previous_match_question.getQuestionid()) {
                                for (int j = 0; j < MainActivity.arrResultMatch.get(i).getArrPlayerScore().size(); j++) {
                                    if (MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j).getUserId().equals(MainActivity.Current_User.getUserId())) {
                                        // Used only as a presence check. For index_question 3 it
                                        // looks for id 11.
                                        Button btn =(Button)main.findViewById(10+index_question-2);
                                        if(btn!=null){
                                            if (MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j).getCorrect()!=null&&!MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j).getCorrect().equals("True")) {
                                                ArrayList<Integer> true_index_correct_answer = new ArrayList<>();
                                                // In this branch correct_answer is the static String
                                                // field, because the Button local of the same name
                                                // is scoped to the branch above.
                                                String[] word_correct_answer = correct_answer.split(" ");
                                                // For each word of the answer, takes the first tile
                                                // in index_correct_answer whose text matches. The
                                                // tiles keep the order of the answer words.
                                                for (int k = 0; k < word_correct_answer.length; k++) {
                                                    for (int l = 0; l < index_correct_answer.size(); l++) {
                                                        TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(index_correct_answer.get(l));
                                                        if (answer != null) {
                                                            if (answer.getText().equals(word_correct_answer[k])) {
                                                                true_index_correct_answer.add(index_correct_answer.get(l));
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }

                                                for (int k = 0; k < true_index_correct_answer.size(); k++) {

                                                    TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(true_index_correct_answer.get(k));
                                                    if (answer != null) {
                                                        answer.setVisibility(View.INVISIBLE);
                                                        // Answer slots run from length_textbase_first up to
                                                        // length_textbase_first +
                                                        // number_word_in_correct_answer. Slot l has id 20 +
                                                        // l. It lives in row 1 when l is below half of
                                                        // total_length_answer, otherwise in row 2. For
                                                        // example, with total 8, slots 0–3 are in row 1 and
                                                        // 4–7 in row 2.
                                                        for (int l = 0; l < total_length_answer; l++) {
                                                            if (l >= length_textbase_first && l < length_textbase_first + number_word_in_correct_answer) {
                                                                RelativeLayout parent;
                                                                if (l < total_length_answer / 2) {
                                                                    parent = bgr_row_answer1;
                                                                } else {
                                                                    parent = bgr_row_answer2;
                                                                }
                                                                TextView txt = (TextView) parent.findViewById(20 + l);
                                                                // A tag of "true" marks a slot as filled. Each tile
                                                                // goes into the first slot not yet filled.
                                                                if (txt != null && !txt.getTag().equals("true")) {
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
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                    else if (previous_match_question.getQuestionType()==4) {

                        for (int i = 0; i < MainActivity.arrResultMatch.size(); i++) {
                            if (MainActivity.arrResultMatch.get(i).getQuestionId() == previous_match_question.getQuestionid()) {
                                for (int j = 0; j < MainActivity.arrResultMatch.get(i).getArrPlayerScore().size(); j++) {
                                    if (MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j).getUserId().equals(MainActivity.Current_User.getUserId())) {
                                        if (MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j).getCorrect()!=null){
                                            if (!MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j).getCorrect().equals("True")) {
                                                fillCorrectAnswerForQuestion4();
                                            }
                                        }
                                        else{
                                            fillCorrectAnswerForQuestion4();
                                        }

                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                    else if (previous_match_question.getQuestionType()==6) {
                        setanswerImage6();
                    }

                    // Copies only userId and score into new objects. Zeroing the scores later
                    // therefore leaves the entries in arrResultMatch untouched.
                    ArrayList<PlayerScore> arr_tmp = new ArrayList<>();
                    for (int i = 0; i < MainActivity.arrResultMatch.size(); i++) {
                        if (MainActivity.arrResultMatch.get(i).getQuestionId() == previous_match_question.getQuestionid()) {
                            for (int h = 0; h < MainActivity.arrResultMatch.get(i).getArrPlayerScore().size(); h++) {
                                PlayerScore ps = new PlayerScore();
                                ps.setUserId(MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(h).getUserId());
                                ps.setScore(MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(h).getScore());
                                arr_tmp.add(ps);
                            }
                            break;
                        }
                    }

                    // Rewrites arr_score_of_question in the order of arr_match_players, skipping
                    // players who have no result. set(h) needs the list to already hold at least
                    // as many entries as matched players. Positions after the last match keep
                    // their previous objects.
                    int h = 0;
                    for (int i = 0; i < arr_match_players.size(); i++) {
                        for (int j = 0; j < arr_tmp.size(); j++) {
                            if (arr_tmp.get(j).getUserId().equals(arr_match_players.get(i).getUserId())) {
                                arr_score_of_question.set(h, arr_tmp.get(j));
                                h++;
                                break;
                            }
                        }
                    }

                    // Refreshes the player list so it shows this question's scores before the
                    // discs move.
                    adapterListPlayers.notifyDataSetChanged();

                    // A negative score animates a disc in and a positive one out. Zero animates
                    // nothing. The list must not be empty here.
                    if (arr_score_of_question.get(0).getScore() < 0) {
                        animationInDisc(0, arr_score_of_question.get(0).getUserId(), arr_score_of_question.get(0).getScore());
                    } else if (arr_score_of_question.get(0).getScore() > 0) {
                        animationOutDisc(0, arr_score_of_question.get(0).getUserId(), arr_score_of_question.get(0).getScore());
                    }

                    // Disc animations of the other players start one after another, 200 ms apart
                    if (arr_score_of_question.size() >= 2) {
                        Handler mHandler = new Handler();
                        Runnable Enabler = new Runnable() {
                            @Override
                            public void run() {
                                if (arr_score_of_question.get(1).getScore() < 0) {
                                    animationInDisc(1, arr_score_of_question.get(1).getUserId(), arr_score_of_question.get(1).getScore());
                                } else if (arr_score_of_question.get(1).getScore() > 0) {
                                    animationOutDisc(1, arr_score_of_question.get(1).getUserId(), arr_score_of_question.get(1).getScore());
                                }
                            }
                        };
                        mHandler.postDelayed(Enabler, 200);
                    }
                    if (arr_score_of_question.size() >= 3) {
                        Handler mHandler = new Handler();
                        Runnable Enabler = new Runnable() {
                            @Override
                            public void run() {
                                if (arr_score_of_question.get(2).getScore() < 0) {
                                    animationInDisc(2, arr_score_of_question.get(2).getUserId(), arr_score_of_question.get(2).getScore());
                                } else if (arr_score_of_question.get(2).getScore() > 0) {
                                    animationOutDisc(2, arr_score_of_question.get(2).getUserId(), arr_score_of_question.get(2).getScore());
                                }
                            }
                        };
                        mHandler.postDelayed(Enabler, 400);
                    }
                    if (arr_score_of_question.size() >= 4) {
                        Handler mHandler = new Handler();
                        Runnable Enabler = new Runnable() {
                            @Override
                            public void run() {
                                if (arr_score_of_question.get(3).getScore() < 0) {
                                    animationInDisc(3, arr_score_of_question.get(3).getUserId(), arr_score_of_question.get(3).getScore());
                                } else if (arr_score_of_question.get(3).getScore() > 0) {
                                    animationOutDisc(3, arr_score_of_question.get(3).getUserId(), arr_score_of_question.get(3).getScore());
                                }
                            }
                        };
                        mHandler.postDelayed(Enabler, 600);
                    }

                    // Runs after 3000 ms, well after the last disc animation starts at 600 ms.
                    Handler mHandler = new Handler();
                    Runnable Enabler = new Runnable() {
                        @Override
                        public void run() {
                            // If the adapter is gone by then, the next question is not started
                            // from here.
                            if (adapterListPlayers != null) {
                                // Re-ranks players by total points, then clears the per-question
                                // scores so the list shows only totals.
                                Collections.sort(arr_match_players, new PointComparator());

                                for (int i = 0; i < arr_score_of_question.size(); i++) {
                                    arr_score_of_question.get(i).setScore(0);
                                }
                                adapterListPlayers.notifyDataSetChanged();

                                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fadein_button_answer1_online);
                                bgr_bottom.startAnimation(anim);
                                // The answer views are hidden as the fade-in starts. The panels
                                // are reset and the next question plays only when it ends, so the
                                // new question never appears over the old answers.
                                anim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        hideAllAnswer();
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation arg0) {

                                        resetAllQuestion();

                                        int cuoc = getDiemCuoc();
                                        playQuestion(cuoc, matchquestion, index_question, duration-2,IsAIMode);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }
                        }
                    };
                    mHandler.postDelayed(Enabler, 3000);

                    // Runs immediately, before the delayed re-ranking. It calls updateBonus once
                    // for every player's score on the previous question.
                    for (int i = 0; i < MainActivity.arrResultMatch.size(); i++) {
                        if (MainActivity.arrResultMatch.get(i).getQuestionId() == previous_match_question.getQuestionid()) {
                            for (int j = 0; j < MainActivity.arrResultMatch.get(i).getArrPlayerScore().size(); j++) {
                                updateBonus(MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j).getScore());
                            }
                            break;
                        }
                    }

                }
            }
            else{

                // The challenge room shows the previous answer, then hands the next question to
                // the winner animation.
                setAnswerPreviousQuestion(index_question);
                animationForWinnerChallenge("1",0,matchquestion,index_question,duration-2,IsAIMode,false);

            }
        }


    }

    /**
     * The answer buttons and images use ids 0–3 in each panel and are only hidden. The row
     * containers lose all their children, so slots with ids 20 + l are created fresh for the next
     * question.
     */
    private static void resetAllQuestion() {
        for (int i = 0; i < 4; i++) {
            Button answer = (Button) bgr_bottom.findViewById(i);
            if (answer != null) {
                answer.setVisibility(View.GONE);
            }
        }

        for (int i = 0; i < 4; i++) {
            Button answer = (Button) bgr_answer_fill_word.findViewById(i);
            if (answer != null) {
                answer.setVisibility(View.GONE);
            }
        }

        for (int i = 0; i < 4; i++) {
            ImageView answer = (ImageView) bgr_answer_image6.findViewById(i);
            if (answer != null) {
                answer.setVisibility(View.GONE);
            }
        }

        if(bgr_row_answer1 !=null){
            bgr_row_answer1.removeAllViews();
        }
        if(bgr_row_answer2 !=null){
            bgr_row_answer2.removeAllViews();
        }
        if(bgr_row_answer3 !=null){
            bgr_row_answer3.removeAllViews();
        }
        if(bgr_row_answer4 !=null){
            bgr_row_answer4.removeAllViews();
        }
        if(bgr_row_answer5 !=null){
            bgr_row_answer5.removeAllViews();
        }

    }

    /**
     * Hides only what is currently visible. Avatars also get their tag reset to "". true_image
     * goes to GONE, so it stops taking space, while the rest stay INVISIBLE.
     */
    private static void hideAllAnswer() {
        if (avatar_answer1.getVisibility() == View.VISIBLE) {
            avatar_answer1.setTag("");
            avatar_answer1.setVisibility(View.INVISIBLE);
        }
        if (avatar_answer2.getVisibility() == View.VISIBLE) {
            avatar_answer2.setTag("");
            avatar_answer2.setVisibility(View.INVISIBLE);
        }
        if (avatar_answer3.getVisibility() == View.VISIBLE) {
            avatar_answer3.setTag("");
            avatar_answer3.setVisibility(View.INVISIBLE);
        }
        if (avatar_answer4.getVisibility() == View.VISIBLE) {
            avatar_answer4.setTag("");
            avatar_answer4.setVisibility(View.INVISIBLE);
        }

        if (time_answer1.getVisibility() == View.VISIBLE) {
            time_answer1.setVisibility(View.INVISIBLE);
        }
        if (time_answer2.getVisibility() == View.VISIBLE) {
            time_answer2.setVisibility(View.INVISIBLE);
        }
        if (time_answer3.getVisibility() == View.VISIBLE) {
            time_answer3.setVisibility(View.INVISIBLE);
        }
        if (time_answer4.getVisibility() == View.VISIBLE) {
            time_answer4.setVisibility(View.INVISIBLE);
        }

        if(true_image.getVisibility()==View.VISIBLE){
            true_image.setVisibility(View.GONE);
        }
    }

    /**
     * Stake per question by room type: amateur 25, professional 50, perfect 150. Any other type
     * gives 0.
     */
    public static int getDiemCuoc(){
        int cuoc = 0;
        if (ProfileNewView.type_room.equals("amateur")) {
            cuoc = 25;
        } else if (ProfileNewView.type_room.equals("professional")) {
            cuoc = 50;
        } else if (ProfileNewView.type_room.equals("perfect")) {
            cuoc = 150;
        }
        return cuoc;
    }

    /**
     * Bonus percent by room type: amateur 90, professional 85, perfect 80. Any other type gives 0.
     */
    public static int getPercentBonus(){
        int percent = 0;
        if (ProfileNewView.type_room.equals("amateur")) {
            percent = 90;
        } else if (ProfileNewView.type_room.equals("professional")) {
            percent = 85;
        } else if (ProfileNewView.type_room.equals("perfect")) {
            percent = 80;
        }
        return percent;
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
							ps.setUserId(MainActivity.arrResultMatch.get(i)
									.getArrPlayerScore().get(h).getUserId());
							ps.setScore(MainActivity.arrResultMatch.get(i)
									.getArrPlayerScore().get(h).getScore());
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
							updateBonus(MainActivity.arrResultMatch.get(i)
									.getArrPlayerScore().get(h).getScore());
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
					if (MainActivity.arrResultMatch.get(i).getArrPlayerScore()
							.get(j).getUserId()
							.equals(MainActivity.Current_User.getUserId())) {

						Button txt = null;
						if (room_type != 4) {
							txt = (Button) main.findViewById(number_question + 10 - 1);
						} else if (room_type == 4){
							txt = (Button) main.findViewById(number_question + 10 - 1);
						}

						if (txt != null) {
							if (null != MainActivity.arrResultMatch
									.get(i).getArrPlayerScore().get(j).getCorrect()) {
								if (MainActivity.arrResultMatch.get(i)
										.getArrPlayerScore().get(j).getCorrect()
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

	// Sorts players by points in the match, highest first
	/**
	 * Orders players by points in the match, highest first. Equal points compare as 0, and
	 * Collections.sort is stable, so tied players keep their current order.
	 *
	 * Orders players by points in the match, highest first. Equal points return 0, and
	 * Collections.sort is stable, so tied players keep their current order.
	 *
	 * Sorts players by match points, highest first. Equal points compare as 0.
	 */
	private static class PointComparator implements Comparator<Object> {
		/**
		 * Sorts by points, highest first. Equal points return 0, so Collections.sort, being
		 * stable, keeps their current order.
		 */
		public int compare(Object o1, Object o2) {
			MatchPlayer s1 = (MatchPlayer) o1;
			MatchPlayer s2 = (MatchPlayer) o2;
			// Descending by points, so the leader comes first. Equal points keep their current
			// order.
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

	/**
	 * Slides a score badge from the disc area into its row and fades it to 0.7. The player's
	 * points are added when the animation starts. index must be 0..3; any other value leaves v
	 * null.
	 */
	private static void animationInDisc(final int index, final String userId, final int score) {
		  // For width 1080 the head width starts at 1080 * 9 / 21 = 462, with integer division
		  // truncating 462.86.
		  int width_bgr_question_head = width * 9 / 21
				+ (width_bgr_question - width_bgr_circle);
		int leftmargin_circle_position = width * 9 / 21
				+ (width_bgr_question - width_bgr_circle)
				+ (width_bgr_circle - width_bgr_circle * 57 / 234) / 2;
		  int topmargin_circle_position = width / 11 + (width_bgr_circle - width_bgr_circle * 57 / 234) / 2;
		  int marginStartlayout = -(leftmargin_circle_position - width_bgr_question_head * 4 / 7);

		int marginEndLayout = 0;
		// Row 0 is centred in the first 3/7 of the head. Rows 1..3 each take a third of the head
		// below it.
		if (index == 0)
			marginEndLayout = (width_bgr_question_head * 3 / 7 - width_btn_mark) / 2 - topmargin_circle_position;
		else
			marginEndLayout = width_bgr_question_head * 3 / 7 + width_bgr_question_head * (index - 1) / 3 - topmargin_circle_position + (width_bgr_question_head / 3 - width_btn_mark) / 2;
		Animation animationTranslateInMarkUser1 = new TranslateAnimation(marginStartlayout, 0, marginEndLayout, 0);
		animationTranslateInMarkUser1.setDuration(600);
		animationTranslateInMarkUser1.setStartOffset(0);
		
		AlphaAnimation animationRotateInMarkUser1 = new AlphaAnimation(1f , 0.7f );
		animationRotateInMarkUser1.setDuration(600);
		animationRotateInMarkUser1.setStartOffset(0);
		
		AnimationSet animationSetinMarkUser =new AnimationSet(true);
		animationSetinMarkUser.setFillAfter(true);
		animationSetinMarkUser.setStartOffset(0);
		animationSetinMarkUser.addAnimation(animationTranslateInMarkUser1);
		animationSetinMarkUser.addAnimation(animationRotateInMarkUser1);	
		
		TextView v = null;
		if (index == 0) {
			mark1.setVisibility(View.VISIBLE);
			v = mark1;
		}
		else if (index == 1) {
			mark2.setVisibility(View.VISIBLE);
			v = mark2;
		}
		else if (index ==2) {
			mark3.setVisibility(View.VISIBLE);
			v = mark3;
		}else if (index == 3) {
			mark4.setVisibility(View.VISIBLE);
			v = mark4;
		}
		v.setText(score + "");
		
		final TextView markView = v;
		markView.startAnimation(animationSetinMarkUser);
		
		animationSetinMarkUser.setAnimationListener(new Animation.AnimationListener() {
			boolean endAnimation = false;
			@Override
			public void onAnimationStart(Animation arg0) {
				if (adapterListPlayers != null) {
					plusPoint(userId, score);
					adapterListPlayers.notifyDataSetChanged();
				}
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {

			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				// The flag keeps the hide step to one run even if the end callback fires again.
				if (!endAnimation) {
					endAnimation = true;
					markView.clearAnimation();
					markView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Mirror of animationInDisc: the badge travels from its row back toward the disc. The points
	 * are added only when the animation ends, after the badge is hidden.
	 */
	private static void animationOutDisc(final int index, final String userId, final int score) {
		  int width_bgr_question_head = width* 9 / 21	+ (width_bgr_question - width_bgr_circle);
		int leftmargin_circle_position = width * 9 / 21 + (width_bgr_question - width_bgr_circle) + (width_bgr_circle - width_bgr_circle * 57 / 234) / 2;
		  int topmargin_circle_position = width/11 + (width_bgr_circle - width_bgr_circle * 57 / 234) / 2;
		  int marginEndlayout = -(leftmargin_circle_position - width_bgr_question_head * 4 / 7);


		int marginTopLayout = 0;
		if (index == 0)
			marginTopLayout = (width_bgr_question_head * 3 / 7 - width_btn_mark) / 2 - topmargin_circle_position;
		else
			marginTopLayout = width_bgr_question_head * 3 / 7 + width_bgr_question_head * (index - 1) / 3 - topmargin_circle_position
							+ (width_bgr_question_head / 3 - width_btn_mark) / 2;
		
		Animation animationTranslateOutMarkUser = new TranslateAnimation(0, marginEndlayout, 0, marginTopLayout);
		
		
		animationTranslateOutMarkUser.setDuration(600);
		animationTranslateOutMarkUser.setStartOffset(0);
		AlphaAnimation animationRotateOutMarkUser1 = new AlphaAnimation(1f, 0.7f);
		
		 animationRotateOutMarkUser1.setDuration(600);
		 animationRotateOutMarkUser1.setStartOffset(0);
		 
		 AnimationSet animationSetOutMark =new AnimationSet(true);
		 animationSetOutMark.setFillAfter(true);
		 animationSetOutMark.setStartOffset(0);
		 animationSetOutMark.addAnimation(animationTranslateOutMarkUser);
		 animationSetOutMark.addAnimation(animationRotateOutMarkUser1);			
		
		TextView v = null;
		if (index == 0) {
			mark1.setVisibility(View.VISIBLE);
			v = mark1;
		}
		else if (index == 1) {
			mark2.setVisibility(View.VISIBLE);
			v = mark2;
		}
		else if (index==2){
			mark3.setVisibility(View.VISIBLE);
			v = mark3;
		}else if (index == 3) {
			mark4.setVisibility(View.VISIBLE);
			v = mark4;
		}
		// A negative score is shown without its sign. The signed value still goes to plusPoint.
		if(score < 0)
		v.setText((-score)+"");
		else 
			v.setText((score)+"");
		
		final TextView markView = v;
		markView.startAnimation(animationSetOutMark);

		animationSetOutMark.setAnimationListener(new Animation.AnimationListener() {
			boolean endAnimation = false;
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {

			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				if (!endAnimation) {
					endAnimation = true;
					markView.clearAnimation();
					markView.setVisibility(View.GONE);
					if (adapterListPlayers != null) {
						plusPoint(userId, score);
						adapterListPlayers.notifyDataSetChanged();
					}
				}
			}
		});

	}

	private static void playNextQuestion(MatchQuestion matchquestion,
			int index_question, Boolean IsAIMode) {
		// The running timer is stopped only when no answer was clicked.
		if (!IsOnClickAnswer && timer != null) {
			timer.cancel();
			timer = null;
		}
		refreshVariable();
		
		 current_match_question = matchquestion;
		 Utils.playSoundButton(R.raw.comedy_effect_slide,mContext);
		//Đổi tiêu đề theo từng câu hỏi
		 question.setText(getQuestionTitle(current_match_question.getQuestionType()));
			Animation animFade = AnimationUtils.loadAnimation(mContext, R.anim.fadein);
			question.startAnimation(animFade);
			
		// Last question of the match: show the star
		if (index_question == MainActivity.Current_Match.getMatchQuestion().size()) {
			// index_question is compared with the question count, so it counts from 1 and the star
			// marks the last question.
			icon_star.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp_icon_star = (RelativeLayout.LayoutParams) icon_star.getLayoutParams();
			// Room type 4 uses the challenge header as the anchor for the star.
			if (room_type!=4) {
				lp_icon_star.addRule(RelativeLayout.BELOW, bgr_top.getId());
			}else{
				lp_icon_star.addRule(RelativeLayout.BELOW, bgr_top_challenge.getId());
			}
			icon_star.setLayoutParams(lp_icon_star);
			 Animation anim_visible = AnimationUtils.loadAnimation(mContext, R.anim.zoom_in);
	         icon_star.setAnimation(anim_visible);
	         anim_visible.setAnimationListener(new Animation.AnimationListener() {
	 			boolean ended = false;

	 			@Override
	 			public void onAnimationStart(Animation arg0) {
	 				Utils.playSoundButton(R.raw.nextquestion,mContext);
	 			}

	 			@Override
	 			public void onAnimationRepeat(Animation arg0) {

	 			}

	 			@Override
	 			public void onAnimationEnd(Animation arg0) {
	 				if (!ended) {
	 					ended = true;
	 					icon_star.clearAnimation();
	 					icon_star.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_zoom_icon_star));
	 				}
	 			}
	 		});
		}
		
		
		if (current_match_question.getQuestionType() == 0 || current_match_question.getQuestionType() == 1 || current_match_question.getQuestionType() == 2) {
			playquestionNormal(IsAIMode);
		} else if (current_match_question.getQuestionType() == 3)// fillword
		{
			// Fill-word types 3 and 4 push the first answer row down by 2/5 of an avatar width.
			// Type 5 keeps its layout but still enables the hint.
			RelativeLayout.LayoutParams lp_bgr_row_answer1 = (RelativeLayout.LayoutParams) bgr_row_answer1.getLayoutParams();
			lp_bgr_row_answer1.topMargin = width_avatar * 2 / 5;
			bgr_row_answer1.setLayoutParams(lp_bgr_row_answer1);

			playquestionFillWord(IsAIMode);
			
			enableClickHint = true;
		} else if (current_match_question.getQuestionType() == 4)// fillword word
		{
			RelativeLayout.LayoutParams lp_bgr_row_answer1 = (RelativeLayout.LayoutParams) bgr_row_answer1.getLayoutParams();
			lp_bgr_row_answer1.topMargin = width_avatar * 2 / 5;
			bgr_row_answer1.setLayoutParams(lp_bgr_row_answer1);
			
			playquestionFillWord4(IsAIMode);
			
			enableClickHint = true;
		} else if (current_match_question.getQuestionType() == 5) {

			playquestionFillWord5(IsAIMode);
			
			enableClickHint = true;
		} 
		else if (current_match_question.getQuestionType() == 6){
			playquestionImage6(IsAIMode); 
		}

	}

	private static void playquestionNormal(boolean IsAIMode){
		if (answer_final.getVisibility()==View.VISIBLE) {//>>TRƯỜNG HỢP ĐANG TRẢ LỜI UPDATE
			answer_final.setVisibility(View.GONE);
		}
		if (button_hint!=null) {
			if (button_hint.getBackground()!=null) {
				button_hint.getBackground().setAlpha(255);
			}
		}
		
		
		
		// The answer buttons are looked up by ids 0..3 inside bgr_bottom, so those views must
		// carry exactly those ids.
		for (int i = 0; i < 4; i++) {
			Button answer = (Button) bgr_bottom.findViewById( i);
			answer.getBackground().setAlpha(255);
			answer.setTextColor(Color.WHITE);
		}
		ArrayList<Answers> four_answers = new ArrayList<Answers>();
		for (int i = 0; i < current_match_question.getAnswer().size(); i++) {
			four_answers.add(current_match_question.getAnswer().get(i));
		}
		if (arr_answers_display.size() != 0) {
			arr_answers_display.clear();
			arr_answers_display = null;
			arr_answers_display = new ArrayList<Answers>();
		}

		// Draws up to four answers without replacement into random order. Fewer than four answers
		// give a shorter list, and any beyond four are never shown.
		for (int i = 0; i < 4; i++) {
			Random random = new Random();
			if (four_answers.size() != 0) {
				int index = random.nextInt(four_answers.size());
				arr_answers_display.add(four_answers.get(index));
				four_answers.remove(index);
			}
		}
		//Set Action AI Player
		setActionAIPlayer(IsAIMode);
		
		
		
			if (bgr_timer_online!=null) {
				bgr_timer_online.setBackgroundResource(0);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bgr_timer_online.getLayoutParams();
				lp.width  = width;
				bgr_timer_online.setLayoutParams(lp);
				bgr_timer_online.setBackgroundColor(Color.rgb(245, 185, 0));
			}
			
		
			for (int i = 0; i < arr_answers_display.size(); i++) {
				final Button answer = (Button) bgr_bottom.findViewById( i);
				answer.setBackgroundResource(R.drawable.selected_answer);
				answer.setTextColor(Color.WHITE);
				// getCorrectAnswer must hold a numeric answer id, or parseInt throws.
				// correct_index records the shuffled slot of the correct answer.
				if (Integer.parseInt(current_match_question.getCorrectAnswer()) == arr_answers_display.get(i).getIdAnswer()) {
					answer.setText(arr_answers_display.get(i).getContentAnswer());
					correct_index = i;
				}
				else
					answer.setText(arr_answers_display.get(i).getContentAnswer());
				
				answer.setVisibility(View.VISIBLE);
				// The slide-in and needle animations start only when a fourth slot is filled, so a
				// question with fewer than four answers never reaches playSong.
				if (i == 3) {
					bgr_bottom.startAnimation(MainActivity.animLeft3);
					// animLeft3 and animKim1 are shared MainActivity instances, so each question
					// replaces the previous listeners.
					MainActivity.animLeft3.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							MainActivity.animKim1.setFillAfter(true);
							kim.startAnimation(MainActivity.animKim1);
							MainActivity.animKim1
									.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(Animation animation) {
											// Answers are enabled and the song starts when the
											// needle animation begins, not when it ends.
											MainActivity.animLeft3.cancel();
											playSong();
											enableOnClickAllAnswers();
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
					});
				}
			}
	}

	private static void playquestionImage6(boolean IsAIMode){
		if (answer_final.getVisibility()==View.VISIBLE) {//>>TRƯỜNG HỢP ĐANG TRẢ LỜI UPDATE
			answer_final.setVisibility(View.GONE);
		}
		button_hint.getBackground().setAlpha(255);
		
		for (int i = 0; i < 4; i++) {
			ImageView answer = (ImageView) bgr_answer_image6.findViewById(i);
			answer.setAlpha(1f);
		}
		ArrayList<Answers> four_answers = new ArrayList<Answers>();
		for (int i = 0; i < current_match_question.getAnswer().size(); i++) {
			four_answers.add(current_match_question.getAnswer().get(i));
		}
		if (arr_answers_display.size() != 0) {
			arr_answers_display.clear();
			arr_answers_display = null;
			arr_answers_display = new ArrayList<Answers>();
		}

		for (int i = 0; i < 4; i++) {
			Random random = new Random();
			if (four_answers.size() != 0) {
				int index = random.nextInt(four_answers.size());
				arr_answers_display.add(four_answers.get(index));
				four_answers.remove(index);
			}
		}
		
		
		//Set Action AI Player
		setActionAIPlayer(IsAIMode);
		
			if (bgr_timer_online!=null) {
				bgr_timer_online.setBackgroundResource(0);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bgr_timer_online.getLayoutParams();
				lp.width  = width;
				bgr_timer_online.setLayoutParams(lp);
				bgr_timer_online.setBackgroundColor(Color.rgb(245, 185, 0));
			}
			
			for (int i = 0; i < arr_answers_display.size(); i++) {
				ImageView answer = (ImageView) bgr_answer_image6.findViewById( i);
				if (Integer.parseInt(current_match_question.getCorrectAnswer()) == arr_answers_display.get(i).getIdAnswer()) {
					correct_index = i;
					
				}
				String url_image= arr_answers_display.get(i).getContentAnswer();
				// The local file name joins the last two path segments of the answer URL. For
				// example, "x/y/z.png" becomes "y_z.png". The URL needs at least one "/".
				String [] str_filename_image = url_image.trim().split("/");
				String filename_image = str_filename_image[str_filename_image.length - 2] +"_"+ str_filename_image[str_filename_image.length - 1];
				File file_image = new File(MainActivity.sdcardPathImage+filename_image);
				// If the file is not on storage, the slot keeps whatever image it showed before.
				if (file_image.exists()) {
					 Uri uri = Uri.fromFile(file_image);
					 answer.setImageURI(uri);
				}
				answer.setVisibility(View.VISIBLE);
				if (i == 3) {
					bgr_bottom.startAnimation(MainActivity.animLeft3);
					MainActivity.animLeft3.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							MainActivity.animKim1.setFillAfter(true);
							kim.startAnimation(MainActivity.animKim1);
							MainActivity.animKim1
									.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(Animation animation) {
											MainActivity.animLeft3.cancel();
											playSong();
											enableOnClickAllAnswersImage6();
											resetKim = false;
											Utils.playSoundButton(R.raw.cd_stop, mContext);
										}
										@Override
										public void onAnimationRepeat(Animation animation) {}
										@Override
										public void onAnimationEnd(Animation animation) {}
									});
						}
					});
				}
			}
	}

	/**
	 * In AI mode, queues one simulated answer per current AI player into
	 * MainActivity.AnswerOfAiPlayerPerQuestion. Each answer has a correct or wrong choice weighted
	 * by the player's category points and a random answer time.
	 */
	private static void setActionAIPlayer(boolean IsAIMode){
		if (IsAIMode) {
			//Random xem có quyền chọn đáp án đúng hay không ?
			for( int i=0 ; i<  MainActivity.AllCurrentAIPlayer.size(); i++){
				int categoryPoint = 0;
				for (int j = 0; j < MainActivity.AllCurrentAIPlayer.get(i).getArrPointCategoryAI().size(); j++) {
					if (current_match_question.getCategory() == MainActivity.AllCurrentAIPlayer.get(i).getArrPointCategoryAI().get(j).getCategoryId()) {
						categoryPoint = MainActivity.AllCurrentAIPlayer.get(i).getArrPointCategoryAI().get(j).getPointCategory();
						break;
					}
				}
				// A category missing from the player's list, or scored 0, falls back to 500, which
				// becomes a 50 percent accuracy below.
				if (categoryPoint==0) {
					categoryPoint = 500;
				}
				int AccuracyPercent  = categoryPoint / 10;
				
				Random random = new Random();
				int  answerRandom = random.nextInt(100);
				int answer  = -1 , answerAnother ;
				String str_answer = null;
				// answerRandom is 0..99 and the test is inclusive, so an accuracy of 50 answers
				// correctly on 51 of 100 draws.
				if (answerRandom <= AccuracyPercent) { // Đ/A Đúng
					answer   =  Integer.parseInt(current_match_question.getCorrectAnswer());
					str_answer = "True";
				}else if (MainActivity.Current_Match.getArrMatchPlayers().size() != 0) { // Đáp án sai
					boolean repeatTrueAnswer = true ;
					while (repeatTrueAnswer) {
						answerAnother = random.nextInt(MainActivity.Current_Match.getArrMatchPlayers().size());
						if (answerAnother == Integer.parseInt(current_match_question.getCorrectAnswer())) {
							repeatTrueAnswer = true ;
						}else{
							repeatTrueAnswer = false;
							answer = answerAnother;
						}
					}
					str_answer = "False";
				}
				
				//Tính tới thời gian trả lời là bao nhiêu ?
				float maxtimeanswer = 0,mintimeanswer = 0;
				// Types 3 and 5 add 3 s to the player's timing, type 4 adds 4 s, and type 2 adds 2
				// s. When the player's max exceeds the question duration, the duration caps it
				// with no offset added.
				if (current_match_question.getQuestionType() == 3 || current_match_question.getQuestionType() == 5) {
					mintimeanswer = MainActivity.AllCurrentAIPlayer.get(i).getMinTimeAnswer() + 3;
					if (MainActivity.AllCurrentAIPlayer.get(i).getMaxTimeAnswer() > current_match_question.getDuration() ) {
						maxtimeanswer = current_match_question.getDuration();
					}else{
						maxtimeanswer = MainActivity.AllCurrentAIPlayer.get(i).getMaxTimeAnswer() + 3;
					}
				}else if (current_match_question.getQuestionType() == 4) {
					
					mintimeanswer = MainActivity.AllCurrentAIPlayer.get(i).getMinTimeAnswer() + 4;
					if (MainActivity.AllCurrentAIPlayer.get(i).getMaxTimeAnswer() > current_match_question.getDuration() ) {
						maxtimeanswer = current_match_question.getDuration();
					}else{
						maxtimeanswer = MainActivity.AllCurrentAIPlayer.get(i).getMaxTimeAnswer() + 4;
					}
				}
				else if (current_match_question.getQuestionType() == 2) {
					mintimeanswer = MainActivity.AllCurrentAIPlayer.get(i).getMinTimeAnswer() + 2;
					if (MainActivity.AllCurrentAIPlayer.get(i).getMaxTimeAnswer()  > current_match_question.getDuration()) {
						maxtimeanswer = current_match_question.getDuration();
					}else{
						maxtimeanswer = MainActivity.AllCurrentAIPlayer.get(i).getMaxTimeAnswer()+ 2;
					}
				}
				else if (current_match_question.getQuestionType() == 0 || current_match_question.getQuestionType() == 1 || current_match_question.getQuestionType() == 6) {
					mintimeanswer = MainActivity.AllCurrentAIPlayer.get(i).getMinTimeAnswer() ;
					maxtimeanswer = MainActivity.AllCurrentAIPlayer.get(i).getMaxTimeAnswer()  ;
				}
				
				// The cast binds before the multiply, so only whole seconds of the window count:
				// min 2 and max 5.5 give nextInt(30), an index of 1..30 and an answer time of
				// 2.1..5.0 s. nextInt needs a positive bound, so max must exceed min by at least
				// one whole second.
				int index  = random.nextInt((int) (maxtimeanswer - mintimeanswer) * 10) + 1;
				AnswerOfAiPlayer answerOfAiPlayer = new AnswerOfAiPlayer();
				answerOfAiPlayer.setAIPlayer(MainActivity.AllCurrentAIPlayer.get(i));
				answerOfAiPlayer.setAnswer(str_answer);
				answerOfAiPlayer.setCorrect(String.valueOf(answer));
				answerOfAiPlayer.setTimeAnswer(index / 10f + mintimeanswer);
				if (answerOfAiPlayer!=null) {
					MainActivity.AnswerOfAiPlayerPerQuestion.add(answerOfAiPlayer);
				}
				
			}
		}
	}

		/**
		 * Lays out the sentence with one gap for the correct answer, plus the shuffled word tiles,
		 * then plays the song once the kim animation ends.
		 */
		private static void playquestionFillWord(boolean IsAIMode) {
			if (answer_final.getVisibility() == View.GONE) {
				answer_final.setVisibility(View.VISIBLE);
			}
			button_hint.getBackground().setAlpha(255);
			answer_final.getBackground().setAlpha(255);
			String text_base =  current_match_question.getTextBase();
			// String.split drops trailing empty parts, so "words #" gives one part. Two parts give
			// text, slots, text. One part gives text, then slots. Any other count leaves
			// textbase_first null and makes every cell a slot.
			String[] arr_text_base = text_base.split("#");
			
			correct_answer = null;
			for (int i = 0; i < current_match_question.getAnswer().size(); i++) {

				if (current_match_question.getAnswer().get(i).getIdAnswer() == Integer.parseInt(current_match_question.getCorrectAnswer())) {
							correct_answer = current_match_question.getAnswer().get(i).getContentAnswer().trim();
					
					break;
				}
			}

			// At least one answer must carry the id in getCorrectAnswer(). Otherwise
			// correct_answer stays null and this split throws. Words are split on single spaces,
			// so a double space yields an empty word that still counts as a slot and a tile.
			String[] correct_words = correct_answer.split(" ");

			number_word_in_correct_answer = correct_words.length;

			length_textbase_first = 0;
			int length_correct_answer = correct_words.length;
			total_length_answer = length_correct_answer;
			
			String[] textbase_first = null;
			String[] textbase_end = null;
			
			if (arr_text_base.length == 2) {
				textbase_first = arr_text_base[0].trim().split(" ");
				textbase_end = arr_text_base[1].trim().split(" ");
				
				
				length_textbase_first = textbase_first.length;
				if (length_textbase_first==0) {
					length_textbase_first = 1;
				}
				total_length_answer = total_length_answer
						+ length_textbase_first
						+ textbase_end.length;
				
			}else if(arr_text_base.length == 1){
				
				textbase_first = arr_text_base[0].trim().split(" ");
				length_textbase_first = textbase_first.length;
				if (length_textbase_first==0) {
					length_textbase_first = 1;
				}
				total_length_answer = total_length_answer
						+ length_textbase_first;
			}

			// Sentence slots get ids from 20, split over the two upper rows
			RelativeLayout parent = null;
			for (int i = 0; i < total_length_answer; i++) {
				final TextView answer_fillword = new TextView(mContext);
				answer_fillword.setId(i + 20);
				answer_fillword.setTextColor(Color.WHITE);
				answer_fillword
						.setTextSize(Utils.pixelsToSp(mContext, width / 25));
				answer_fillword.setPadding(0, 0, 0, 0);
				answer_fillword.setGravity(Gravity.CENTER);
				answer_fillword.setBackgroundColor(Color.TRANSPARENT);
				RelativeLayout.LayoutParams lp_nickname = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, width / 10);
				// Each cell is chained to the view with the previous id. This only works because
				// ids are consecutive and cells are added in id order.
				lp_nickname.addRule(RelativeLayout.RIGHT_OF,
						(i + 20) - 1);
				lp_nickname.rightMargin = (width / 90);
				
				// The first total/2 cells go to row 1 and the rest start over at the left of row
				// 2. With 7 cells, 0..2 go to row 1 with no right margin on cell 2, and 3..6 go to
				// row 2.
				if (i == (total_length_answer/2)) {
					lp_nickname
							.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					parent = bgr_row_answer2;
				}else if (i == (total_length_answer/2)-1) {
					lp_nickname.rightMargin = 0;
					parent = bgr_row_answer1;
				}else if (i > ((total_length_answer/2))) {
					if (i == (total_length_answer-1)) {
						lp_nickname.rightMargin = 0;
						parent = bgr_row_answer2;
					}else{
						parent = bgr_row_answer2;	
					}
				} else if (i < ((total_length_answer/2))) {
					
						parent = bgr_row_answer1;
				}

				if (i >= length_textbase_first) {
					if ((i-length_textbase_first) < length_correct_answer) {
						answer_fillword.setMinWidth(width / 20);
						answer_fillword
								.setBackgroundResource(R.drawable.bgr_text_answer_fill_word);
						answer_fillword
								.setTextColor(Color.rgb(255, 204, 0));
						answer_fillword.setTag("false");
						answer_fillword.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Slots can only be emptied while onClickAnswerFinal is false.
								if (onClickAnswerFinal==false) {
									Utils.playSoundButton(R.raw.button_3, mContext);
									if (!answer_fillword.getText().equals("")) {
										// A slot's tag is the String "false" until a tile fills
										// it, then the tile's Integer index. This cast is reached
										// only when the slot has text, and text and tag are set
										// together.
										int tag = (int)answer_fillword.getTag();
										RelativeLayout parent;
										// Finds the tile's row with the same thirds split used to
										// lay out the tiles. A tag below size/3 sits in row 3, a
										// tag below size*2/3 in row 4, and the rest in row 5.
										if (tag < (arr_answers_display_fillword.size() / 3)) {
											parent = bgr_row_answer3;
										} else if (tag < (arr_answers_display_fillword.size() * 2 / 3)) {
											parent = bgr_row_answer4;
										} else {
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
					} else {
						answer_fillword.setText(textbase_end[i-length_textbase_first-length_correct_answer]);
					}
				} else {
					answer_fillword.setText(textbase_first[i]);
				}
				parent.addView(answer_fillword, lp_nickname);
			}

			ArrayList<Answers> all_answer = new ArrayList<Answers>();
			Answers answer;
			for (int i = 0; i < correct_words.length; i++) {
				answer = new Answers();
				answer.setIdAnswer(Integer
						.parseInt(current_match_question.getCorrectAnswer()));
				answer.setContentAnswer(correct_words[i]);
				all_answer.add(answer);
			}
			for (int i = 0; i < current_match_question.getAnswer().size(); i++) {
				if (current_match_question.getAnswer().get(i).getIdAnswer() != Integer
						.parseInt(current_match_question.getCorrectAnswer())) {
					all_answer.add(current_match_question.getAnswer().get(i));
				}	
			}

			if(arr_answers_display_fillword.size() != 0){
				arr_answers_display_fillword.clear();
				arr_answers_display_fillword = null;
				arr_answers_display_fillword = new ArrayList<Answers>();
			}
			int count = all_answer.size();
			index_correct_answer.clear();
			// Reassigns the public static list. Anything still holding the old reference sees it
			// empty.
			index_correct_answer = new ArrayList<Integer>();
			for (int i = 0; i < count; i++) {
				Random random = new Random();
				if (all_answer.size()!=0) {
		               int index = random.nextInt(all_answer.size());
		               // The id is compared before it is overwritten below. index_correct_answer
		               // therefore collects the display positions of tiles cut from the correct
		               // answer.
		               if (all_answer.get(index).getIdAnswer() == Integer
								.parseInt(current_match_question.getCorrectAnswer())) {
		            	   index_correct_answer.add(i);
		               }
		               // Overwrites the id with the display position. From here on, a tile's id
		               // and tag equal its index in arr_answers_display_fillword, and slot clicks
		               // rely on that.
		               all_answer.get(index).setIdAnswer(i);
		               arr_answers_display_fillword.add(all_answer.get(index));
		               all_answer.remove(index);
				}
		          }
			
			// Shuffled answer tiles get ids from 50, split over the three lower rows
			parent = null;
			for (int i = 0; i < arr_answers_display_fillword.size(); i++) {
				final TextView answer_fillword = new TextView(mContext);
				answer_fillword.setId(i + 50);
				answer_fillword.setTextColor(Color.WHITE);
				answer_fillword
						.setTextSize(Utils.pixelsToSp(mContext, width / 25));
				answer_fillword.setPadding(width / 26, width / 60, width / 26,
						width / 60);
				answer_fillword.setGravity(Gravity.CENTER);
				answer_fillword
						.setBackgroundResource(R.drawable.bgr_answer_fill_word);
				RelativeLayout.LayoutParams lp_nickname = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp_nickname.addRule(RelativeLayout.RIGHT_OF,
						(i + 50) - 1);
				lp_nickname.rightMargin = (width / 20);
				
				
				// Tiles split into thirds by size/3 and size*2/3. With 10 tiles, 0..2 go to row 3,
				// 3..5 to row 4 and 6..9 to row 5. The first tile of rows 4 and 5 aligns left, and
				// the last of each row gets no right margin.
				if (i == (arr_answers_display_fillword.size()/3)-1) {
					lp_nickname.rightMargin = 0;
					parent = bgr_row_answer3;
				}else if (i < (arr_answers_display_fillword.size()/3)-1) {
					parent = bgr_row_answer3;
				}else if (i==(arr_answers_display_fillword.size()/3)) {
					lp_nickname
							.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					parent = bgr_row_answer4;
				}else if (i > ((arr_answers_display_fillword.size()/3))) {
					if (i==((arr_answers_display_fillword.size()*2)/3)-1) {
						lp_nickname.rightMargin = 0;
						parent = bgr_row_answer4;
					}else if (i==((arr_answers_display_fillword.size()*2)/3)) {
						lp_nickname
						.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						parent = bgr_row_answer5;
					}else if(i<((arr_answers_display_fillword.size()*2)/3)){
						parent = bgr_row_answer4;
					} else if(i==(arr_answers_display_fillword.size()-1)){
						lp_nickname.rightMargin = 0;
						parent = bgr_row_answer5;
					}else{
						parent = bgr_row_answer5;
					}
				}
				
				answer_fillword.setText(arr_answers_display_fillword.get(i)
						.getContentAnswer());
				answer_fillword.setTag(arr_answers_display_fillword.get(i)
						.getIdAnswer());
				
				parent.addView(answer_fillword, lp_nickname);
				answer_fillword.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						RelativeLayout parent;
						Utils.playSoundButton(R.raw.button_3, mContext);
						if (correct_answer != null) {
							
							for (int i = 0; i < total_length_answer; i++) {
								// Skips the leading text cells. If the text begins with '#', this
								// includes the single empty cell that "".split(" ") yields, so
								// that cell is never filled.
								if (i>=length_textbase_first) {
									if (i < total_length_answer/2) {
										parent = bgr_row_answer1;
									} else {
										parent = bgr_row_answer2;
									}
									
									TextView txt = (TextView) parent.findViewById(i + 20);
									if (txt != null) {
										// Fills the first empty slot in id order. A text cell
										// never matches because its text is non-empty.
										if (txt.getText().equals("")) {
											txt.setText(answer_fillword.getText());
											txt.setTag(answer_fillword.getTag());
											answer_fillword.setVisibility(View.INVISIBLE);
											return;
										}
									}
								}
							}
						}
					}
				});
			}
			setActionAIPlayer(IsAIMode);
			// Keeps the animation's end state. The song starts only when the animation ends.
			MainActivity.animKim1.setFillAfter(true);
			kim.startAnimation(MainActivity.animKim1);
			MainActivity.animKim1.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// Cleared on every start, so resetKim reports only a reset made after this
					// animation began.
					resetKim = false;
					Utils.playSoundButton(R.raw.cd_stop, mContext);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
						playSongFillWordMode(current_match_question);
				}
			});
		}

		private static void playquestionFillWord4(boolean IsAIMode) {
			// Unlike playquestionFillWord, the text and the answer may each hold several
			// '#'-separated parts. Text part j is followed by one empty slot per word of answer
			// part j.
			arr_correct_answer.clear();
			arr_correct_answer = new ArrayList<String>();
			if (answer_final.getVisibility() == View.GONE) {
				answer_final.setVisibility(View.VISIBLE);
			}
			button_hint.getBackground().setAlpha(255);
			answer_final.getBackground().setAlpha(255);
			String text_base =  current_match_question.getTextBase().trim();
			String[] arr = text_base.split("#");
			
			ArrayList<String> arr_text_base = new ArrayList<String>();
			for (int i = 0; i < arr.length; i++) {
				arr_text_base.add(arr[i]);
			}
			
			correct_answer = null;
			for (int i = 0; i < current_match_question.getAnswer().size(); i++) {

				if (current_match_question.getAnswer().get(i).getIdAnswer() == Integer.parseInt(current_match_question.getCorrectAnswer())) {
					correct_answer = current_match_question.getAnswer().get(i).getContentAnswer().trim();
					break;
				}
			}

			String[] arrs = correct_answer.split("#");
			arr_correct_answer.clear();
			arr_correct_answer = new ArrayList<String>();
			for (int i = 0; i < arrs.length; i++) {
				arr_correct_answer.add(i, arrs[i].trim());
			}
			
			arr_number_word_in_correct_answer.clear();
			arr_number_word_in_correct_answer = new ArrayList<Integer>();
			for (int i = 0; i < arr_correct_answer.size(); i++) {
				String[] words = arr_correct_answer.get(i).split(" ");
				int length = words.length;
				arr_number_word_in_correct_answer.add(length);
			}

			// Words of each text part, followed by one empty slot per word of the matching answer part
			ArrayList<String> arr_text = new ArrayList<String>();
			
			for (int j = 0; j < arr_text_base.size(); j++) {
				String[] arr2 = arr_text_base.get(j).trim().split(" ");
				for (int i = 0; i < arr2.length; i++) {
					arr_text.add(arr2[i]);
				}
				// Only answer part j matters here. Text parts beyond the number of answer parts
				// get no slots.
				for(int i=0;i<arr_correct_answer.size();i++){
					if (i==j) {
						
		                   String[] correct_anser = arr_correct_answer.get(i).trim().split(" ");
		                   for(int k=0;k<correct_anser.length;k++) {
		                       arr_text.add("");
		                   }
					}
		             
		            } 
			}
			
			// Example: "Roses are # violets are" with answer "red # blue" gives [Roses, are, "",
			// violets, are, ""], so 6 cells.
			total_length_answer = arr_text.size();
			
			arr_index_begin_cut_word_fillword4.clear();
			arr_index_begin_cut_word_fillword4 = new ArrayList<Integer>();
			
			// Records where each run of empty slots starts and ends
			boolean check = false;
			// Stores pairs of run start (inclusive) and end (exclusive). The example above gives
			// [2, 3, 5, 6]. A run reaching the last cell is closed with total_length_answer.
			for (int i = 0; i < total_length_answer; i++) {
				if (arr_text.get(i).equals("")) {
					if (!check) {
						check = true;
						arr_index_begin_cut_word_fillword4.add(i);
					}
					if (i+1==total_length_answer) {
						arr_index_begin_cut_word_fillword4.add(i+1);
					}
					continue;
				} else {
					if (check) {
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
				answer_fillword
						.setTextSize(Utils.pixelsToSp(mContext, width / 25));
				answer_fillword.setPadding(0, 0, 0, 0);
				answer_fillword.setGravity(Gravity.CENTER);
				answer_fillword.setBackgroundColor(Color.TRANSPARENT);
				RelativeLayout.LayoutParams lp_nickname = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, width / 10);
				lp_nickname.addRule(RelativeLayout.RIGHT_OF,
						(i + 20) - 1);
				lp_nickname.rightMargin = width / 90;
				
				if (i == (total_length_answer/2)) {
					lp_nickname
							.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					parent = bgr_row_answer2;
				}else if (i == (total_length_answer/2)-1) {
					lp_nickname.rightMargin = 0;
					parent = bgr_row_answer1;
				}else if (i > ((total_length_answer/2))) {
					if (i==(total_length_answer-1)) {
						lp_nickname.rightMargin = 0;
						parent = bgr_row_answer2;
					}else{
						parent = bgr_row_answer2;	
					}
				} else if (i < ((total_length_answer/2))) {
					
						parent = bgr_row_answer1;
				}

				// Any empty word in the text, such as one from a double space or an empty part, is
				// treated as a slot as well.
				if (arr_text.get(i).equals("")) {
					answer_fillword.setTag("empty");
					answer_fillword.setMinWidth(width / 20);
					answer_fillword
							.setBackgroundResource(R.drawable.bgr_text_answer_fill_word);
					answer_fillword
							.setTextColor(Color.rgb(255, 204, 0));
					answer_fillword.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (onClickAnswerFinal==false) {
								Utils.playSoundButton(R.raw.button_3, mContext);
								if (!answer_fillword.getText().equals("")) {
									int tag =(int) answer_fillword.getTag();
									RelativeLayout parent;
									if (tag < (arr_answers_display_fillword.size() / 3)) {
										parent = bgr_row_answer3;
									} else if (tag < (arr_answers_display_fillword.size() * 2 / 3)) {
										parent = bgr_row_answer4;
									} else {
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
					answer_fillword.setTag("false");
				}
				answer_fillword.setText(arr_text.get(i));
				parent.addView(answer_fillword, lp_nickname);
			}
			
			ArrayList<Answers> all_answer = new ArrayList<Answers>();
			for (int i = 0; i < arr_correct_answer.size(); i++) {
				String[] words = arr_correct_answer.get(i).split(" ");
				for (int j = 0; j < words.length; j++) {
					Answers answer = new Answers();
					answer.setIdAnswer(Integer
							.parseInt(current_match_question.getCorrectAnswer()));
					answer.setContentAnswer(words[j]);
					all_answer.add(answer);
				}
			}
			
			for (int i = 0; i < current_match_question.getAnswer().size(); i++) {
				if (current_match_question.getAnswer().get(i).getIdAnswer() != Integer
						.parseInt(current_match_question.getCorrectAnswer())) {
					all_answer.add(current_match_question.getAnswer().get(i));
				}
			}

			if(arr_answers_display_fillword.size() != 0){
				arr_answers_display_fillword.clear();
				arr_answers_display_fillword = null;
				arr_answers_display_fillword = new ArrayList<Answers>();
			}
			int count = all_answer.size();
			index_correct_answer.clear();
			index_correct_answer = new ArrayList<Integer>();
			for (int i = 0; i < count; i++) {
				Random random = new Random();
				if (all_answer.size()!=0) {
					int index = random.nextInt(all_answer.size());
					if (all_answer.get(index).getIdAnswer() == Integer
					.parseInt(current_match_question.getCorrectAnswer())) {
						index_correct_answer.add(i);
					}
					all_answer.get(index).setIdAnswer(i);
					arr_answers_display_fillword.add(all_answer.get(index));
					all_answer.remove(index);
				}
			}

			
			parent = null;
			for (int i = 0; i < arr_answers_display_fillword.size(); i++) {
				final TextView answer_fillword = new TextView(mContext);
				answer_fillword.setId(i + 50);
				answer_fillword.setTextColor(Color.WHITE);
				answer_fillword
						.setTextSize(Utils.pixelsToSp(mContext, width / 25));
				answer_fillword.setPadding(width / 26, width / 60, width / 26,
						width / 60);
				answer_fillword.setGravity(Gravity.CENTER);
				answer_fillword
						.setBackgroundResource(R.drawable.bgr_answer_fill_word);
				RelativeLayout.LayoutParams lp_nickname = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp_nickname.addRule(RelativeLayout.RIGHT_OF,
						(i + 50) - 1);
				lp_nickname.rightMargin = (width / 20);
				
				if (i == (arr_answers_display_fillword.size()/3)-1) {
					lp_nickname.rightMargin = 0;
					parent = bgr_row_answer3;
				}else if (i < (arr_answers_display_fillword.size()/3)-1) {
					parent = bgr_row_answer3;
				}else  if (i==(arr_answers_display_fillword.size()/3)) {
					lp_nickname
							.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					parent = bgr_row_answer4;
				}else if (i > ((arr_answers_display_fillword.size()/3))) {
					if (i==((arr_answers_display_fillword.size()*2)/3)-1) {
						lp_nickname.rightMargin = 0;
						parent = bgr_row_answer4;
					}else  if (i==((arr_answers_display_fillword.size()*2)/3)) {
						lp_nickname
						.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						parent = bgr_row_answer5;
					}else if(i<((arr_answers_display_fillword.size()*2)/3)){
						parent = bgr_row_answer4;
					} else if(i==(arr_answers_display_fillword.size()-1)){
						lp_nickname.rightMargin = 0;
						parent = bgr_row_answer5;
					}else{
						parent = bgr_row_answer5;
					}
				}
				
				answer_fillword.setText(arr_answers_display_fillword.get(i)
						.getContentAnswer());
				answer_fillword.setTag(arr_answers_display_fillword.get(i)
						.getIdAnswer());
				
				parent.addView(answer_fillword, lp_nickname);
				answer_fillword.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						RelativeLayout parent;
						Utils.playSoundButton(R.raw.button_3, mContext);
						if (correct_answer != null) {
							for (int i = 0; i < total_length_answer; i++) {
								// Unlike playquestionFillWord, all cells are checked, since text
								// cells here are never empty.
								if (i < total_length_answer/2) {
									parent = bgr_row_answer1;
								} else {
									parent = bgr_row_answer2;
								}
								
								TextView txt = (TextView) parent.findViewById(i + 20);
								if (txt != null) {
									if (txt.getText().equals("")) {
										txt.setText(answer_fillword.getText());
										txt.setTag(answer_fillword.getTag());
										answer_fillword.setVisibility(View.INVISIBLE);
										return;
									}
								}
							}
						}
					}
				});
			}
			setActionAIPlayer(IsAIMode);
			MainActivity.animKim1.setFillAfter(true);
			kim.startAnimation(MainActivity.animKim1);
			MainActivity.animKim1.setAnimationListener(new AnimationListener() {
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
						playSongFillWordMode4(current_match_question);
				}
			});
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
					try {
						fos.write(decrypt);
					} finally {
						fos.close();
					}
					// That's it! We can play temporary mp3 file now
					FileInputStream fis = new FileInputStream(tempMp3);
					myMediaPlayer = new MediaPlayer();
					myMediaPlayer.setDataSource(fis.getFD());
					fis.close();
					tempMp3.delete();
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
						try {
							fos.write(decrypt);
						} finally {
							fos.close();
						}
						// That's it! We can play temporary mp3 file now
						FileInputStream fis = new FileInputStream(tempMp3);
						myMediaPlayer = new MediaPlayer();
						myMediaPlayer.setDataSource(fis.getFD());
						fis.close();
						tempMp3.delete();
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

    /**
     * Maps a question type (0-6) to its title in the language chosen by productTypeCountry. Types
     * 3-5 share the fill-words title. The result is null for any other type or any country value
     * other than 0 or 1.
     */
    private static String getQuestionTitle(int type) {
        String question_title = null;
        switch (type) {
            case 0:
                if (Constants.productTypeCountry == 0) {
                    question_title = "Tên bài hát ?";
                } else if (Constants.productTypeCountry == 1) {
                    question_title = "Song name ?";
                }
                break;
            case 1:
                if (Constants.productTypeCountry == 0) {
                    question_title = "Tên ca sĩ ?";
                } else if (Constants.productTypeCountry == 1) {
                    question_title = "Artist ?";
                }
                break;
            case 2:
                if (Constants.productTypeCountry == 0) {
                    question_title = "Tên nhạc sĩ ?";
                } else if (Constants.productTypeCountry == 1) {
                    question_title = "Composer ?";
                }
                break;
            case 3:
                if (Constants.productTypeCountry == 0) {
                    question_title = "Điền từ";
                } else if (Constants.productTypeCountry == 1) {
                    question_title = "Fill words";
                }
                break;
            case 4:
                if (Constants.productTypeCountry == 0) {
                    question_title = "Điền từ";
                } else if (Constants.productTypeCountry == 1) {
                    question_title = "Fill words";
                }
                break;
            case 5:
                if (Constants.productTypeCountry == 0) {
                    question_title = "Điền từ";
                } else if (Constants.productTypeCountry == 1) {
                    question_title = "Fill words";
                }
                break;
            case 6:
                if (Constants.productTypeCountry == 0) {
                    question_title = "Ảnh ca sĩ ?";
                } else if (Constants.productTypeCountry == 1) {
                    question_title = "Artist image ?";
                }

                break;
            default:
                break;
        }

        return question_title;
    }

    /**
     * Only the last path segment of the question's file name is used, looked up under
     * sdcardPathMp3. For example, "a/b/c.mp3" becomes "c.mp3". If that file does not exist, no
     * playback, timer or animation starts.
     */
    public static void playSong() {
        try {
            String[] separated = current_match_question.getFileName().split("\\/");
            String path_file_name = MainActivity.sdcardPathMp3 + separated[separated.length - 1];
            if (myMediaPlayer != null) {
                myMediaPlayer = null;
                myMediaPlayer = new MediaPlayer();
            }
            File file = new File(path_file_name);
            if (file.exists()) {
                try {
                    // The stored file is XOR-encrypted; play a decrypted temporary copy
                    byte[] bFile = Utils.readFileFromSdcard(path_file_name);
                    byte[] decryptedData = Utils.decryptXOR(bFile);
                    File temp = File.createTempFile("quizclip", "mp3",
                            mContext.getCacheDir());
                    // The decrypted copy is deleted once the player holds its own descriptor.
                    temp.deleteOnExit();
                    FileOutputStream fos = new FileOutputStream(temp);
                    try {
                        fos.write(decryptedData);
                    } finally {
                        fos.close();
                    }
                    FileInputStream fis = new FileInputStream(temp);
                    myMediaPlayer = new MediaPlayer();

                    myMediaPlayer.setDataSource(fis.getFD());
                    fis.close();
                    temp.delete();
                    myMediaPlayer.prepare();
                    myMediaPlayer.start();

                    // Answer times are measured from this point, right after playback begins,
                    // rather than from when the question was shown.
                    startTimeAnswer = System.currentTimeMillis();
                    myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            // The release flag tells the beep methods not to seek or restart a
                            // player that has finished.
                            if (myMediaPlayer != null) {
                                myMediaPlayer.release();
                                release = true;
                                myMediaPlayer = null;
                            }
                            if (disc != null) {
                                disc.clearAnimation();
                            }
                            if (challenge_disc_left != null && challenge_disc_right != null) {
                                challenge_disc_left.clearAnimation();
                                challenge_disc_right.clearAnimation();
                            }
                            release = true;
                            // The needle animation's start sets resetKim, so later completions
                            // skip it while the flag stays set.
                            if (!resetKim) {
                                MainActivity.animKim.setFillAfter(true);
                                kim.startAnimation(MainActivity.animKim);
                                MainActivity.animKim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(
                                            Animation arg0) {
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
                // This runs after the inner try, so the timer starts even when decrypting or
                // preparing the clip threw.
                float duration_question = getDurationInMatch(current_match_question);
                // The question time gets 500 ms added. For example, 15.0 s becomes 15500 ms,
                // counted down in 30 ms ticks.
                total_duration = (int) (duration_question * 1000) + 500;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // The inner timer classes need an enclosing instance, so a fresh OnlinePlayView
                // serves only as their outer object.
                OnlinePlayView onlinePlayView = new OnlinePlayView();
                timer = onlinePlayView.new CountDownDurationOnline(total_duration, 30);
                timer.start();
                // Room type 4 spins the two challenge discs and draws its own timer. Every other
                // room spins the single disc for the clip's length.
                if (room_type != 4) {
                    if (myMediaPlayer != null)
                        MainActivity.animRotate.setDuration(myMediaPlayer.getDuration());
                    MainActivity.animRotate.setFillAfter(true);
                    disc.startAnimation(MainActivity.animRotate);
                } else if (room_type == 4) {
                    challenge_disc_left.startAnimation(mRotateAnimationLeft);
                    challenge_disc_right.startAnimation(mRotateAnimationRight);
                    // The previous timer drawing is unbound and removed first, so views do not
                    // pile up across questions.
                    if (drawView != null) {
                        Utils.unbindDrawables(drawView);
                        bgr_timer_challenge.removeView(drawView);
                    }
                    if (drawTimerChallenge != null) {
                        drawTimerChallenge.cancel();
                        drawTimerChallenge = null;
                    }
                    drawTimerChallenge = onlinePlayView.new DrawOnline(total_duration, 50);
                    drawTimerChallenge.start();
                }
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * The tag (0-3) indexes arr_answers_display and selects which per-option list receives the
     * answer. The answer counts as correct when its id equals the question's correct answer parsed
     * as an int, and it is sent as "True" or "False".
     */
    private static void setAnswers(int tag, View v, long endTimeAnswer) {
        current_answer = v;
        boolean isTrueAnswer = false;
        // A correct-answer value that is not numeric throws NumberFormatException here.
        int current_correct_answer = Integer.parseInt(current_match_question.getCorrectAnswer());
        if (arr_answers_display.get(tag).getIdAnswer() == current_correct_answer) {
            isTrueAnswer = true;
        }
        String cl = "False";
        if (isTrueAnswer) {
            cl = "True";
        }

        // This is a running count across answers, stored as each answer's order.
        number_answer = number_answer + 1;
        // The avatar stays null when the current user is not among the match players.
        String avartar_url = null;
        for (int i = 0; i < MainActivity.Current_Match.getArrMatchPlayers().size(); i++) {
            if (MainActivity.currentUser.getUserId().equals(MainActivity.Current_Match.getArrMatchPlayers().get(i).getUserId())) {
                avartar_url = MainActivity.Current_Match.getArrMatchPlayers().get(i).getAvatarUrl();
                break;
            }
        }
        int index_answer = tag;
        // The elapsed time spans from playback start to the click.
        float time = Utils.getSecond(endTimeAnswer - startTimeAnswer);
        if (index_answer == 0) {
            answer1 = answer1 + 1;
            AnswerOnline obj_answer = new AnswerOnline();
            obj_answer.setUserId(MainActivity.currentUser.getUserId());
            obj_answer.setIndexAnswer(number_answer);
            obj_answer.setAvatarUrl(avartar_url);
            obj_answer.setTimeAnswer(time);
            obj_answer.setAnswer(index_answer);
            obj_answer.setAnswer(index_answer);
            arr_answer1.add(obj_answer);
        } else if (index_answer == 1) {
            answer2 = answer2 + 1;
            AnswerOnline obj_answer = new AnswerOnline();
            obj_answer.setUserId(MainActivity.currentUser.getUserId());
            obj_answer.setIndexAnswer(number_answer);
            obj_answer.setAvatarUrl(avartar_url);
            obj_answer.setTimeAnswer(time);
            obj_answer.setAnswer(index_answer);
            obj_answer.setAnswer(index_answer);
            arr_answer2.add(obj_answer);
        } else if (index_answer == 2) {
            answer3 = answer3 + 1;
            AnswerOnline obj_answer = new AnswerOnline();
            obj_answer.setUserId(MainActivity.currentUser.getUserId());
            obj_answer.setIndexAnswer(number_answer);
            obj_answer.setAvatarUrl(avartar_url);
            obj_answer.setTimeAnswer(time);
            obj_answer.setAnswer(index_answer);
            arr_answer3.add(obj_answer);
        } else if (index_answer == 3) {
            answer4 = answer4 + 1;
            AnswerOnline obj_answer = new AnswerOnline();
            obj_answer.setUserId(MainActivity.currentUser.getUserId());
            obj_answer.setIndexAnswer(number_answer);
            obj_answer.setAvatarUrl(avartar_url);
            obj_answer.setTimeAnswer(time);
            obj_answer.setAnswer(index_answer);
            arr_answer4.add(obj_answer);
        }
        updatePositionAnswer(index_answer);
        MainActivity.sendAnswer(cl, String.valueOf(arr_answers_display.get(tag).getIdAnswer()), startTimeAnswer, endTimeAnswer);
    }

    /**
     * Fills each empty blank with the next word of the chosen answer, then records and sends the
     * answer just like setAnswers. Slots below length_textbase_first are skipped. Slots below half
     * of total_length_answer sit in the first row, the rest in the second. Example: total 8 puts
     * slots 0-3 in row 1 and 4-7 in row 2.
     */
    private static void setAnswersFillWord5(int tag, Button v, long endTimeAnswer) {

        String str_answer_correct = arr_answers_display_fillword.get(tag).getContentAnswer();
        if (str_answer_correct != null) {
            String[] word_correct = str_answer_correct.split(" ");
            int length = total_length_answer;
            int l = 0;
            for (int i = 0; i < length; i++) {
                if (i >= length_textbase_first) {

                    RelativeLayout row_view = null;
                    if (i < total_length_answer / 2) {
                        row_view = bgr_row_answer1;
                    } else {
                        row_view = bgr_row_answer2;
                    }
                    // Blank TextViews carry ids offset by 20 from their slot index. Only empty
                    // ones take a word, so the words are consumed in order.
                    final TextView txt = (TextView) row_view.findViewById(i + 20);
                    if (txt != null) {
                        if (txt.getText().equals("")) {
                            txt.setText(word_correct[l]);
                            l++;
                        }
                    }
                }
            }
        }
        current_answer = v;

        boolean isTrueAnswer = false;
        int current_correct_answer = Integer.parseInt(current_match_question.getCorrectAnswer());
        if (arr_answers_display_fillword.get(tag).getIdAnswer() == current_correct_answer) {
            isTrueAnswer = true;
        }
        String cl = "False";
        if (isTrueAnswer) {
            cl = "True";
        }

        number_answer = number_answer + 1;
        String avartar_url = null;
        for (int i = 0; i < MainActivity.Current_Match.getArrMatchPlayers().size(); i++) {
            if (MainActivity.currentUser.getUserId().equals(MainActivity.Current_Match.getArrMatchPlayers().get(i).getUserId())) {
                avartar_url = MainActivity.Current_Match.getArrMatchPlayers().get(i).getAvatarUrl();
                break;
            }
        }
        int index_answer = tag;
        float time = Utils.getSecond(endTimeAnswer - startTimeAnswer);
        if (index_answer == 0) {
            answer1 = answer1 + 1;
            AnswerOnline obj_answer = new AnswerOnline();
            obj_answer.setUserId(MainActivity.currentUser.getUserId());
            obj_answer.setIndexAnswer(number_answer);
            obj_answer.setAvatarUrl(avartar_url);
            obj_answer.setTimeAnswer(time);
            obj_answer.setAnswer(index_answer);
            obj_answer.setAnswer(index_answer);
            arr_answer1.add(obj_answer);
        } else if (index_answer == 1) {
            answer2 = answer2 + 1;
            AnswerOnline obj_answer = new AnswerOnline();
            obj_answer.setUserId(MainActivity.currentUser.getUserId());
            obj_answer.setIndexAnswer(number_answer);
            obj_answer.setAvatarUrl(avartar_url);
            obj_answer.setTimeAnswer(time);
            obj_answer.setAnswer(index_answer);
            obj_answer.setAnswer(index_answer);
            arr_answer2.add(obj_answer);
        } else if (index_answer == 2) {
            answer3 = answer3 + 1;
            AnswerOnline obj_answer = new AnswerOnline();
            obj_answer.setUserId(MainActivity.currentUser.getUserId());
            obj_answer.setIndexAnswer(number_answer);
            obj_answer.setAvatarUrl(avartar_url);
            obj_answer.setTimeAnswer(time);
            obj_answer.setAnswer(index_answer);
            arr_answer3.add(obj_answer);
        } else if (index_answer == 3) {
            answer4 = answer4 + 1;
            AnswerOnline obj_answer = new AnswerOnline();
            obj_answer.setUserId(MainActivity.currentUser.getUserId());
            obj_answer.setIndexAnswer(number_answer);
            obj_answer.setAvatarUrl(avartar_url);
            obj_answer.setTimeAnswer(time);
            obj_answer.setAnswer(index_answer);
            arr_answer4.add(obj_answer);
        }
        updatePositionAnswer(index_answer);
        MainActivity.sendAnswer(cl, String.valueOf(arr_answers_display_fillword.get(tag).getIdAnswer()), startTimeAnswer, endTimeAnswer);
    }

    /**
     * Answer views carry ids 0-3 inside their container. Disabling them also turns off hint
     * clicks.
     */
    private static void disableOnClickAllAnswers() {
        for (int i = 0; i < 4; i++) {
            Button answer = (Button) bgr_bottom.findViewById(i);
            answer.setOnClickListener(null);
        }
        enableClickHint = false;
    }

    private static void disableOnClickAllAnswersImage6() {
        for (int i = 0; i < 4; i++) {
            ImageView answer = (ImageView) bgr_answer_image6.findViewById(i);
            answer.setOnClickListener(null);
        }
        enableClickHint = false;
    }

    private static void disableOnClickAllAnswersFillWord5() {
        for (int i = 0; i < 4; i++) {
            Button answer = (Button) bgr_answer_fill_word.findViewById(i);
            answer.setOnClickListener(null);
        }
        enableClickHint = false;
    }

    /**
     * This also re-enables hint clicks.
     */
    public static void enableOnClickAllAnswers() {
        for (int i = 0; i < 4; i++) {
            Button answer = (Button) bgr_bottom.findViewById(i);
            answer.setOnClickListener(onClickAnswer);
        }
        enableClickHint = true;
    }

    private static void enableOnClickAllAnswersImage6() {
        for (int i = 0; i < 4; i++) {
            ImageView answer = (ImageView) bgr_answer_image6.findViewById(i);
            answer.setOnClickListener(onClickAnswerImage6);
        }
        enableClickHint = true;
    }

    public static void enableOnClickAllAnswersFillWord5() {
        for (int i = 0; i < 4; i++) {
            Button answer = (Button) bgr_answer_fill_word.findViewById(i);
            answer.setOnClickListener(onClickAnswerFillWord5);
        }
        enableClickHint = true;
    }

    /**
     * Plays the beep n times in a chain, each one starting from the previous one's completion,
     * then resumes the clip at finish_pause. For example, 3 gives three beeps and then a resume.
     * The clip is not resumed once it has been released.
     */
    public void play_beep_sound(final int number_word_in_correct_answer) {
        if (number_word_in_correct_answer == 0) {
            if (myMediaPlayer != null && release == false) {
                myMediaPlayer.seekTo(finish_pause);
                myMediaPlayer.start();
            }
        } else {

            int resID = mContext.getResources().getIdentifier("beep_sound", "raw", mContext.getPackageName());
            // If the beep resource is not found, nothing plays and the clip stays paused.
            if (resID != 0) {
                MediaPlayer mp = MediaPlayer.create(mContext, resID);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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

    }

    /**
     * After the given number of beeps, resumes the clip at the current finish point. If a later
     * pause exists, it also schedules a timer for the stretch up to the next begin point. Example:
     * begin {2000, 9000}, finish {4000, 11000}, index 0 gives a seek to 4000, a 5000 ms timer, and
     * index 1.
     */
    public void play_beep_sound4(final int number_word_in_correct_answer) {
        if (number_word_in_correct_answer == 0) {
            if (myMediaPlayer != null && release == false) {
                myMediaPlayer.seekTo(arr_finish_pause.get(index_number_word_in_correct_answer));
                myMediaPlayer.start();
                // index + 2 <= size guarantees index + 1 is a valid position in arr_begin_pause,
                // so the last pause schedules no further timer.
                if (index_number_word_in_correct_answer + 2 <= arr_begin_pause.size()) {
                    if (timerFillWord4 != null) {
                        timerFillWord4.cancel();
                        timerFillWord4 = null;
                    }
                    long time = arr_begin_pause.get(index_number_word_in_correct_answer + 1) - arr_finish_pause.get(index_number_word_in_correct_answer);
                    OnlinePlayView onlineview = new OnlinePlayView();
                    // The index is advanced before the next timer is created, so the following
                    // resume seeks to the next finish point.
                    index_number_word_in_correct_answer = index_number_word_in_correct_answer + 1;
                    timerFillWord4 = onlineview.new CountDownDurationFillWordOnline4(time, 10);
                    timerFillWord4.start();
                }
            }
        } else {
            int resID = mContext.getResources().getIdentifier("beep_sound", "raw", mContext.getPackageName());
            if (resID != 0) {
                MediaPlayer mp = MediaPlayer.create(mContext, resID);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
     * The previous player reference is dropped before the new sound starts. play_sound_to_end
     * stays true until this sound completes and its player is released.
     */
    public static void playSoundEndQuestion(int id) {
        if (mpEndQuestion != null) {
            mpEndQuestion = null;
        }
        mpEndQuestion = MediaPlayer.create(mContext, id);
        mpEndQuestion.start();
        play_sound_to_end = true;
        mpEndQuestion.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
                mp.release();
                play_sound_to_end = false;
                mpEndQuestion = null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 1125:
                if (enableClickHint) {
                    View view1;
                    if (MainActivity.hint_times > 0) {
                        // The hint is disabled and dimmed before any work is done, so a second tap
                        // cannot spend another hint on the same question.
                        enableClickHint = false;
                        button_hint.getBackground().setAlpha(72);
                        boolean repeat_hint = false;
                        int i;
                        Random random = new Random();
                        if (current_match_question.getQuestionType() == 0
                                || current_match_question.getQuestionType() == 1
                                || current_match_question.getQuestionType() == 2) {
                            int[] arr_hint = new int[2];
                            arr_hint[0] = -1;
                            arr_hint[1] = -1;
                            i = 0;
                            // The loop repeats until two distinct indices from 0–3 are found,
                            // neither of them correct_index. Any duplicate or the correct index is
                            // drawn again.
                            while (i < 2) {
                                // Random số từ 0 - 3
                                int index = random.nextInt(4);
                                for (int j = 0; j < arr_hint.length; j++) {
                                    // Kiểm tra xem index random có trùng với các
                                    // phần tử trong mảng ko
                                    if (arr_hint[j] == index) {
                                        repeat_hint = true;

                                    }
                                }
                                if (repeat_hint) {
                                    // Nếu có trùng -> bỏ và random lại
                                    repeat_hint = false;
                                    continue;
                                } else {
                                    // Nếu ko trùng -> thêm vào mảng đáp án gợi ý
                                    // và kiểm tra xem có trùng câu trả lời đúng
                                    // ko
                                    if (index != correct_index) {
                                        arr_hint[i] = index;
                                        i++;
                                    }
                                }
                            }
                            for (int j = 0; j < arr_hint.length; j++) {
                                // The answer buttons are looked up by an id equal to their index,
                                // and any id not found is skipped. A dimmed button loses its
                                // listener so it can no longer be chosen.
                                Button answer = (Button) bgr_bottom.findViewById(arr_hint[j]);
                                if (answer != null) {
                                    answer.getBackground().setAlpha(72);
                                    answer.setTextColor(Color.rgb(178, 178, 178));
                                    answer.setOnClickListener(null);
                                }
                            }
                        } else if (current_match_question.getQuestionType() == 3) {
                            ArrayList<Integer> arr1 = new ArrayList<Integer>();
                            // ĐƯa trả lời đặt sai về lại các dòng đáp
                            // viên
                            for (int j = 0; j < arr_answers_display_fillword.size(); j++) {
                                view1 = bgr_answer_fill_word.findViewWithTag(j);
                                if (view1 != null && view1.getVisibility() == View.INVISIBLE) {
                                    view1.setVisibility(View.VISIBLE);
                                    arr1.add(j);
                                }
                            }
                            // Each piece that was just shown again leaves the answer slot that
                            // held it. The tag is matched only inside the range of the correct
                            // answer's words, and only the first slot found is cleared.
                            for (int j = 0; j < arr1.size(); j++) {
                                for (i = 0; i < total_length_answer; i++) {
                                    if (i >= length_textbase_first && i < length_textbase_first + number_word_in_correct_answer) {
                                        RelativeLayout parent;
                                        // Slots below half of total_length_answer are in the first
                                        // row and the rest are in the second. For example, a total
                                        // of 10 puts slots 0–4 in row 1 and 5–9 in row 2.
                                        if (i < (total_length_answer / 2)) {
                                            parent = bgr_row_answer1;
                                        } else {
                                            parent = bgr_row_answer2;
                                        }
                                        TextView txt = (TextView) parent.findViewWithTag(arr1.get(j));
                                        if (txt != null) {
                                            txt.setText("");
                                            break;
                                        }
                                    }
                                }
                            }
                            // sau khi đã đưa các đáp viên bị
                            // đặt sai về như cũ, thì thực hiện
                            // ẩn 1 nửa số lượng các đáp viên đến
                            // khi nào nó tìm đc đáp viên đúng mới
                            // thôi
                            int[] arr_hint = null;
                            int size;
                            size = arr_answers_display_fillword.size();
                            // The number of wrong pieces to hide is the smaller of the non-correct
                            // count and half the pool. For example, 8 pieces with 3 correct gives
                            // min(5, 4) = 4, and 8 pieces with 6 correct gives min(2, 4) = 2.
                            // Because it never asks for more indices than there are non-correct
                            // ones, the retry loop below can always fill every slot, as long as
                            // index_correct_answer holds distinct indices below size.
                            if (size - index_correct_answer.size() < size / 2) {
                                arr_hint = new int[size - index_correct_answer.size()];
                            } else {
                                arr_hint = new int[size / 2];
                            }
                            for (i = 0; i < arr_hint.length; i++) {
                                // Slots start at -1 so that no real index, 0 included, counts as
                                // already chosen.
                                arr_hint[i] = -1;
                            }
                            i = 0;
                            while (i < arr_hint.length) {
                                int index = random.nextInt(size); // index = từ 0 đến size - 1
                                for (int j = 0; j < arr_hint.length; j++) {
                                    // Kiểm tra xem index random có trùng với các
                                    // phần tử trong mảng ko
                                    if (arr_hint[j] == index) {
                                        repeat_hint = true;
                                    }
                                }
                                if (repeat_hint) {
                                    repeat_hint = false;
                                    continue;
                                } else {
                                    boolean index_answer_correct = false;
                                    for (int j = 0; j < index_correct_answer.size(); j++) {
                                        if (index == index_correct_answer.get(j)) {
                                            index_answer_correct = true;
                                            break;
                                        }
                                    }
                                    if (!index_answer_correct) {
                                        arr_hint[i] = index;
                                        i++;
                                    }

                                }
                            }
                            //ẨN ĐI CÁC ĐÁP ÁN SAI
                            for (int j = 0; j < arr_hint.length; j++) {
                                TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(arr_hint[j]);
                                if (answer != null) {
                                    answer.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else if (current_match_question.getQuestionType() == 4) {
                            ArrayList<Integer> arr1 = new ArrayList<Integer>();
                            // Unlike type 3, the slot search below is not limited to a word range,
                            // so it covers every slot in both rows.
                            for (int j = 0; j < arr_answers_display_fillword.size(); j++) {
                                view1 = bgr_answer_fill_word.findViewWithTag(j);
                                if (view1 != null && view1.getVisibility() == View.INVISIBLE) {
                                    view1.setVisibility(View.VISIBLE);
                                    arr1.add(j);
                                }
                            }
                            for (int j = 0; j < arr1.size(); j++) {
                                for (i = 0; i < total_length_answer; i++) {
                                    RelativeLayout parent;
                                    if (i < (total_length_answer / 2)) {
                                        parent = bgr_row_answer1;
                                    } else {
                                        parent = bgr_row_answer2;
                                    }
                                    TextView txt = (TextView) parent.findViewWithTag(arr1.get(j));
                                    if (txt != null) {
                                        txt.setText("");
                                        break;
                                    }
                                }
                            }
                            // sau khi đã đưa các đáp viên bị
                            // đặt sai về như cũ, thì thực hiện
                            // ẩn 1 nửa số lượng các đáp viên đến
                            // khi nào nó tìm đc đáp viên đúng mới
                            // thôi
                            int[] arr_hint = null;
                            int size;
                            size = arr_answers_display_fillword.size();
                            if (size - index_correct_answer.size() < size / 2) {
                                arr_hint = new int[size - index_correct_answer.size()];
                            } else {
                                arr_hint = new int[size / 2];
                            }
                            for (i = 0; i < arr_hint.length; i++) {
                                arr_hint[i] = -1;
                            }
                            i = 0;
                            label:
                            while (i < arr_hint.length) {
                                int index = random.nextInt(size); // index = từ 0 đến size - 1
                                for (int j = 0; j < arr_hint.length; j++) {
                                    // Kiểm tra xem index random có trùng với các
                                    // phần tử trong mảng ko
                                    if (arr_hint[j] == index) {
                                        repeat_hint = true;
                                    }
                                }
                                if (repeat_hint) {
                                    repeat_hint = false;
                                    continue;
                                } else {
                                    boolean index_answer_correct = false;
                                    for (int j = 0; j < index_correct_answer.size(); j++) {
                                        if (index == index_correct_answer.get(j)) {
                                            index_answer_correct = true;
                                            break;
                                        }
                                    }
                                    if (!index_answer_correct) {
                                        arr_hint[i] = index;
                                        i++;
                                    } else {
                                        continue label;
                                    }

                                }
                            }
                            //ẨN ĐI CÁC ĐÁP ÁN SAI
                            for (int j = 0; j < arr_hint.length; j++) {
                                // Unlike type 3, the piece is looked up by the answer id stored at
                                // that position, not by the position itself. The tags of type 4
                                // pieces therefore follow getIdAnswer.
                                TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(arr_answers_display_fillword.get(arr_hint[j])
                                        .getIdAnswer());
                                if (answer != null) {
                                    answer.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else if (current_match_question.getQuestionType() == 5) {
                            int[] arr_hint = new int[2];
                            arr_hint[0] = -1;
                            arr_hint[1] = -1;
                            i = 0;
                            while (i < 2) {
                                // Random số từ 0 - 3
                                int index = random.nextInt(4);
                                for (int j = 0; j < arr_hint.length; j++) {
                                    // Kiểm tra xem index random có trùng với các
                                    // phần tử trong mảng ko
                                    if (arr_hint[j] == index) {
                                        repeat_hint = true;

                                    }
                                }
                                if (repeat_hint) {
                                    // Nếu có trùng -> bỏ và random lại
                                    repeat_hint = false;
                                    continue;
                                } else {
                                    // Nếu ko trùng -> thêm vào mảng đáp án gợi ý
                                    // và kiểm tra xem có trùng câu trả lời đúng
                                    // ko
                                    if (index != correct_index) {
                                        arr_hint[i] = index;
                                        i++;
                                    }
                                }
                            }

                            for (int j = 0; j < arr_hint.length; j++) {
                                // This works the same as types 0–2, except that the buttons are
                                // looked up in the fill-word area.
                                Button answer = (Button) bgr_answer_fill_word.findViewById(arr_hint[j]);
                                if (answer != null) {
                                    answer.getBackground().setAlpha(72);
                                    answer.setTextColor(Color.rgb(178, 178, 178));
                                    answer.setOnClickListener(null);
                                }
                            }
                        } else if (current_match_question.getQuestionType() == 6) {
                            int[] arr_hint = new int[2];
                            // Slots start at -1 here, so index 0 can be picked as a hint like any
                            // other index.
                            arr_hint[0] = -1;
                            arr_hint[1] = -1;
                            i = 0;
                            while (i < 2) {
                                // Random số từ 0 - 3
                                int index = random.nextInt(4);
                                for (int j = 0; j < arr_hint.length; j++) {
                                    // Kiểm tra xem index random có trùng với các
                                    // phần tử trong mảng ko
                                    if (arr_hint[j] == index) {
                                        repeat_hint = true;

                                    }
                                }
                                if (repeat_hint) {
                                    // Nếu có trùng -> bỏ và random lại
                                    repeat_hint = false;
                                    continue;
                                } else {
                                    // Nếu ko trùng -> thêm vào mảng đáp án gợi ý
                                    // và kiểm tra xem có trùng câu trả lời đúng
                                    // ko
                                    if (index != correct_index) {
                                        arr_hint[i] = index;
                                        i++;
                                    }
                                }
                            }

                            for (int j = 0; j < arr_hint.length; j++) {
                                ImageView answer = (ImageView) bgr_answer_image6.findViewById(arr_hint[j]);
                                if (answer != null) {
                                    // Image answers are faded and lose their listener instead of
                                    // being recolored.
                                    answer.setAlpha(0.5f);
                                    answer.setOnClickListener(null);
                                }
                            }
                        }
                        // The hint count is only reduced on this branch, after the hint has been
                        // applied, and the label is then refreshed from the new value.
                        MainActivity.minusHintTimes();
                        txt_hint_times.setText(MainActivity.hint_times + "");

                    } else {
                        // With no hints left, a dialog is shown and enableClickHint stays set, so
                        // the button remains usable.
                        showDialogNoHint(LanguageManager.getInstance().getValue("_T_TITLE_NO_HINT"),
                                LanguageManager.getInstance().getValue("_T_CONTENT_NO_HINT"));
                    }
                }
                break;
            case 1143:
                // onClickAnswerFinal lets an answer be submitted only once. It is set before
                // anything is sent.
                if (!onClickAnswerFinal) {
                    // The end time is taken before the click sound plays, so sound setup does not
                    // count toward the measured answer time.
                    long endTimeAnswer = System.currentTimeMillis();
                    Utils.playSoundButton(R.raw.button_3, mContext);
                    onClickAnswerFinal = true;
                    String answer_user = null;
                    enableClickHint = false;
                    button_hint.getBackground().setAlpha(72);
                    answer_final.getBackground().setAlpha(72);
                    if (current_match_question.getQuestionType() == 3) {

                        String[] words = correct_answer.split(" ");
                        String answer_final_str = "";
                        for (int i = 0; i < total_length_answer; i++) {
                            RelativeLayout parent;
                            // Only the slots holding words of the correct answer are read. For
                            // example, length_textbase_first = 2 with 3 words reads slots 2, 3 and
                            // 4 as view ids 22, 23 and 24. The words are joined by single spaces
                            // with no trailing space, so the result can equal correct_answer
                            // exactly.
                            if (i >= length_textbase_first && i < length_textbase_first + words.length) {
                                if (i < (total_length_answer / 2)) {
                                    parent = bgr_row_answer1;
                                } else {
                                    parent = bgr_row_answer2;
                                }
                                TextView txt = (TextView) parent.findViewById(i + 20);
                                if (txt != null) {
                                    if (i == length_textbase_first + words.length - 1) {
                                        answer_final_str = answer_final_str + txt.getText().toString();
                                    } else {
                                        answer_final_str = answer_final_str + txt.getText().toString() + " ";
                                    }

                                }
                            }
                        }
                        // This is a plain equals, so case and spacing must match correct_answer
                        // exactly.
                        if (answer_final_str.equals(correct_answer)) {
                            answer_user = "True";
                        } else {
                            answer_user = "False";
                        }
                    } else if (current_match_question.getQuestionType() == 4) {
                        int k = 0;
                        ArrayList<String> arr_answer = new ArrayList<String>();
                        String word_in_answer = "";
                        for (int i = 0; i < total_length_answer; i++) {
                            RelativeLayout parent;
                            // arr_index_begin_cut_word_fillword4 is read as pairs: the start slot
                            // sits at an even position and the end slot, exclusive, at the next
                            // odd position. For example, [0, 3, 5, 7] makes slots 0–2 the first
                            // answer and slots 5–6 the second. Slots outside every pair are
                            // skipped.
                            if (i >= arr_index_begin_cut_word_fillword4.get(k) && i < arr_index_begin_cut_word_fillword4.get(k + 1)) {
                                if (i < (total_length_answer / 2)) {
                                    parent = bgr_row_answer1;
                                } else {
                                    parent = bgr_row_answer2;
                                }
                                TextView txt = (TextView) parent.findViewById(i + 20);
                                if (txt != null) {
                                    if (word_in_answer.equals("")) {
                                        word_in_answer = word_in_answer + txt.getText().toString();
                                    } else {
                                        word_in_answer = word_in_answer + " " + txt.getText().toString();
                                    }
                                }
                                if (i + 1 == arr_index_begin_cut_word_fillword4.get(k + 1)) {
                                    // Đã ghép xong 1 đáp án
                                    arr_answer.add(word_in_answer);
                                    word_in_answer = "";
                                    // k only moves to the next pair when one exists. After the
                                    // last pair, later slots fail the range test, so no extra
                                    // answer is added.
                                    if (k + 2 < arr_index_begin_cut_word_fillword4.size()) {
                                        k = k + 2;
                                    }
                                }
                            }
                        }
                        boolean check_answer = true;
                        // Each built answer is compared in order with the answer at the same
                        // position. This needs arr_answer to have at least as many entries as
                        // arr_correct_answer.
                        for (int i = 0; i < arr_correct_answer.size(); i++) {
                            if (!arr_answer.get(i).equals(arr_correct_answer.get(i))) {
                                check_answer = false;
                                break;
                            }
                        }
                        if (check_answer) {
                            answer_user = "True";

                        } else {
                            answer_user = "False";
                        }

                    }
                    // For question types other than 3 and 4, answer_user is still null at this
                    // point and is sent as null.
                    MainActivity.sendAnswer(answer_user, null, startTimeAnswer, endTimeAnswer);
                    // The counter is incremented first, so the first local answer gets index 1.
                    number_answer++;
                    String avartar_url = null;
                    // If the current user is not among the match players, avatar_url stays null.
                    for (int i = 0; i < MainActivity.Current_Match.getArrMatchPlayers().size(); i++) {
                        if (MainActivity.currentUser.getUserId().equals(MainActivity.Current_Match.getArrMatchPlayers().get(i).getUserId())) {
                            avartar_url = MainActivity.Current_Match.getArrMatchPlayers().get(i).getAvatarUrl();
                            break;
                        }
                    }
                    float time = Utils.getSecond(endTimeAnswer - startTimeAnswer);
                    AnswerOnline answerOnline = new AnswerOnline();
                    answerOnline.setUserId(MainActivity.currentUser.getUserId());
                    answerOnline.setIndexAnswer(number_answer);
                    answerOnline.setAvatarUrl(avartar_url);
                    answerOnline.setTimeAnswer(time);
                    arr_answer1.add(answerOnline);
                    // The player is released and nulled here, so a later null check will not
                    // release it again.
                    if (mpEndQuestion != null) {
                        mpEndQuestion.release();
                        mpEndQuestion = null;
                    }
                    // The sort is ascending by time, so the fastest answer comes first.
                    // Collections.sort is stable, so answers with equal times keep the order they
                    // were added.
                    Collections.sort(arr_answer1, new TimeAnswerComparator());
                    displayAnswerAfterSortFollowTimeAnswer(arr_answer1);
                }
                break;
            case 1227://Button chat
                // bgr_two_emotion's visibility decides whether to open or close. If it is
                // INVISIBLE, neither branch runs.
                if (bgr_two_emotion.getVisibility() == View.GONE) {
                    bgr_chat.setVisibility(View.VISIBLE);
                    bgr_two_emotion.setVisibility(View.VISIBLE);

                    final Animation animShow = AnimationUtils.loadAnimation(mContext, R.anim.scale_up_bgr_chat);
                    bgr_chat.startAnimation(animShow);
                } else if (bgr_two_emotion.getVisibility() == View.VISIBLE) {
                    final Animation animHide = AnimationUtils.loadAnimation(mContext, R.anim.scale_down_bgr_chat);
                    bgr_chat.startAnimation(animHide);
                    // The panels are only set to GONE once the hide animation ends, so the
                    // scale-down stays visible. The listener is attached right after
                    // startAnimation, which still happens before the animation runs on the next
                    // frame.
                    animHide.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            bgr_chat.setVisibility(View.GONE);
                            bgr_two_emotion.setVisibility(View.GONE);
                        }

                    });
                }
                break;
            case 1219://Button sticker
                if (bgr_two_emotion.getVisibility() == View.GONE) {
                    bgr_sticker.setVisibility(View.VISIBLE);
                    bgr_two_emotion.setVisibility(View.VISIBLE);

                    final Animation animShow = AnimationUtils.loadAnimation(mContext, R.anim.scale_up_bgr_sticker);
                    bgr_sticker.startAnimation(animShow);
                } else if (bgr_two_emotion.getVisibility() == View.VISIBLE) {
                    final Animation animHide = AnimationUtils.loadAnimation(mContext, R.anim.scale_down_bgr_sticker);
                    bgr_sticker.startAnimation(animHide);
                    // This works the same as the chat panel: the panels are hidden only when the
                    // scale-down animation ends.
                    animHide.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            bgr_sticker.setVisibility(View.GONE);
                            bgr_two_emotion.setVisibility(View.GONE);
                        }
                    });

                }
                break;
        }

    }

    /**
     * A type equal to RIGHT drives the right-hand views and counters. Any other value is treated
     * as the left side.
     */
    private static final int  RIGHT = 2;

    public static void beginPlayMatch (){
        // One-time setup only happens for the first question of a match. Later calls only add
        // score entries and rebuild the adapter.
        if(number_question == 0) {
            circularSeekBar.setVisibility(View.VISIBLE);
            index_number_word_in_correct_answer = 0;
            // Room type 4 gets the challenge header with two player slots. Every other type shows
            // bgr_top and kim instead.
            if(room_type != 4 ){
                bgr_top.setVisibility(View.VISIBLE);
                kim.setVisibility(View.VISIBLE);
            }
            else{
                mRotateAnimationLeft = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                mRotateAnimationLeft.setFillAfter(true);
                mRotateAnimationLeft.setFillBefore(true);
                mRotateAnimationLeft.setInterpolator(ANIMATION_INTERPOLATOR);
                // 720 degrees over 15000 ms is two turns every 15 s. Because 720 looks the same as
                // 0, RESTART with a linear interpolator repeats without a visible jump.
                mRotateAnimationLeft.setDuration(15000);
                mRotateAnimationLeft.setRepeatCount(Animation.INFINITE);
                mRotateAnimationLeft.setRepeatMode(Animation.RESTART);
                mRotateAnimationRight = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                mRotateAnimationRight.setFillAfter(true);
                mRotateAnimationRight.setFillBefore(true);
                mRotateAnimationRight.setInterpolator(ANIMATION_INTERPOLATOR);
                mRotateAnimationRight.setDuration(15000);
                mRotateAnimationRight.setRepeatCount(Animation.INFINITE);
                mRotateAnimationRight.setRepeatMode(Animation.RESTART);

                // Challenge counters start from zero for each match. The score texts below are
                // reset to match them.
                numberQuestionTrueLeft = 0;
                numberQuestionTrueRight = 0;
                bgr_top_challenge.setVisibility(View.VISIBLE);
                TextView nickname = null;
                Avatar avatar = null;
                // Index 0 fills the left views (challenger1) and index 1 fills the right
                // (challenger2).
                for(int i = 0; i < MainActivity.Current_Match.getArrMatchPlayers().size(); i ++ ){
                    if( i == 0 ) {
                        nickname = challenger1;
                        avatar = avatar_challenger1;
                    }
                    else if( i == 1) {
                        nickname = challenger2;
                        avatar = avatar_challenger2;
                    }

                    if(nickname != null){
                        // The current user is shown with the localized "you" label instead of
                        // their nickname.
                        if(MainActivity.Current_Match.getArrMatchPlayers().get(i).getUserId().equals(MainActivity.currentUser.getUserId())){
                            nickname.setText(LanguageManager.getInstance().getValue("_T_NICKNAME_YOU"));
                        }
                        else{
                            nickname.setText(MainActivity.Current_Match.getArrMatchPlayers().get(i).getNickName());
                        }
                    }

                    if(avatar != null){
                        // The avatar background is chosen by player level, for example level 3
                        // gives url_bgr_avatar + "3.png".
                        String bgr_avatar = Constants.url_bgr_avatar + MainActivity.Current_Match.getArrMatchPlayers().get(i).getLevel() + ".png";
                        avatar.setUrlImageBgr(bgr_avatar);
                        avatar.setUrlAvatar(MainActivity.Current_Match.getArrMatchPlayers().get(i).getAvatarUrl());
                        avatar.setUrlBgrAvatar();
                        avatar.setUrlAvatar();
                    }
                }

                score_challenger1.setText("0");
                score_challenger2.setText("0");
                mark_challenge.setText("" + MainActivity.pointChallenge);

            }
            bgr_middle.setVisibility(View.VISIBLE);
            bgr_bottom.setVisibility(View.VISIBLE);

            // The old adapter is dropped. A new one is always built below.
            if(adapterListPlayers!= null){
                adapterListPlayers = null;
            }
            if (arr_match_players != null) {
                int cuoc = 0;
                // Stake per room: amateur 50, professional 100, perfect 300. Any other room name
                // leaves 0, and every player's in-match points are set to it.
                if(ProfileNewView.type_room.equals("amateur")) {
                    cuoc = 50;
                } else if (ProfileNewView.type_room.equals("professional")) {
                    cuoc = 100;
                } else if (ProfileNewView.type_room.equals("perfect")) {
                    cuoc = 300;
                }
                for(int i = 0; i < arr_match_players.size(); i ++) {

                    arr_match_players.get(i).setPointInMatch(cuoc);
                }
            }

        }
        // add a zero score entry for each player
        for(int i = 0; i < arr_match_players.size(); i ++){
            PlayerScore ps = new PlayerScore();
            ps.setScore(0);
            ps.setUserId(arr_match_players.get(i).getUserId());
            arr_score_of_question.add(ps);
        }
        // Runs on every call, so the score list gains one entry per player for each question and
        // is not cleared here. The row width uses integer maths: with width 1000, 1000 * 9 / 21 =
        // 428 before the question and circle widths are added and subtracted.
        adapterListPlayers = new AdapterPlayerOnline(mContext,0,arr_match_players, arr_score_of_question, width * 9 / 21 + width_bgr_question - width_bgr_circle);
        listplayers.setAdapter(adapterListPlayers);


        // Pre-play view update only for the first question, after the adapter is in place.
        if(number_question == 0) {
            updateViewBeforPlay();
        }
    }

    // shows count, count - 1, ... 0 on tv, then plays the question
    private static void countDown(final TextView tv, final int count, final MatchQuestion matchquestion, final int index_question, final boolean IsAIMode) {
        // Stops at -1 rather than 0 so that "0" is also shown and zoomed before the question
        // plays.
        if(count < 0) {
            // The sum panel's animation is cleared before hiding it, then the question is played.
            showHintAndAllAnswerQuestion();
            bgr_sum_cuoc.clearAnimation();
            bgr_sum_cuoc.setVisibility(View.GONE);
            actionPlayQuestion(matchquestion, index_question, IsAIMode);
        }
        else {
            tv.setText("" + count);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation anim) {
                    Handler mHandler = new Handler();
                    Runnable Enabler = new Runnable() {
                        @Override
                        public void run() {
                            // Each number is the zoom_out length plus 200 ms. Starting at 3 shows
                            // 3, 2, 1, 0 before the question plays.
                            countDown(tv, count - 1, matchquestion, index_question, IsAIMode);
                        }
                    };
                    // Posted from the animation callback, so the Handler uses that thread's
                    // looper.
                    mHandler.postDelayed(Enabler, 200);
                }
                @Override
                public void onAnimationRepeat(Animation arg0) {}
                @Override
                public void onAnimationStart(Animation arg0) {}
            });
            tv.startAnimation(animation);
            // The tick sound plays for every number, including 0.
            Utils.playSoundButton(R.raw.clock_3_2_1, mContext);
        }
    }

    /**
     * Plays the correct-answer marker along its path, then adds the points to that side's counter
     * and pulses the score. cuoc, matchquestion, index_question, duration and IsAIMode are not
     * read here.
     */
    private static void animationForMarkTrueChallenge(final TextView txt, final int type, final String str_score, int cuoc, MatchQuestion matchquestion, int index_question, float duration, boolean IsAIMode) {
        txt.setText(str_score);
        txt.setVisibility(View.VISIBLE);

        TranslateAnimation anim1;
        if( type == RIGHT){
            // Offsets are fractions of the casset background in 738 by 482 units, using integer
            // division: with width_bgr_casset 1000, 1000 * 213 / 738 = 288 px.
            anim1 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE,width_bgr_casset * 213 / 738,
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE,0.0f );
        }
        else{
            anim1 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE,width_bgr_casset * -213 / 738,
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE,0.0f );
        }
        // Steps are chained by start offsets: 0-600, 600-1200, 1200-2000, 2000-2300, 2300-2800 and
        // 2800-3100 ms. Changing a duration means shifting every later offset.
        anim1.setDuration(600);

        // the corner animations are inner classes and need an enclosing instance
        OnlinePlayView view = new OnlinePlayView();
        Animation anim2 ;
        if(type == RIGHT){
            // Corner steps use half the disc width. anim4 uses half the smile-face width.
            anim2 = view.new MyAnimationTrueCornerI(txt, width_challenge_disc/2);
        }
        else{
            anim2 = view.new MyAnimationTrueCornerII(txt, width_challenge_disc/2);
        }
        anim2.setDuration(600);
        anim2.setStartOffset(600);

        TranslateAnimation anim3;
        if(type == RIGHT){
            anim3 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, width_bgr_casset * -45 / 738,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE,height_bgr_casset * 275 / 482);
        }
        else{
            anim3 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, width_bgr_casset * 45 / 738,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE,height_bgr_casset * 275 / 482);
        }
        anim3.setDuration(800);
        anim3.setStartOffset(1200);

        Animation anim4;
        if(type == RIGHT){
            anim4 = view.new MyAnimationTrueCornerIV(txt, width_smile_face/2);
        }
        else{
            anim4 = view.new MyAnimationTrueCornerIII(txt, width_smile_face/2);
        }
        anim4.setDuration(300);
        anim4.setStartOffset(2000);

        TranslateAnimation anim5;
        if(type == RIGHT){
            anim5 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, width_bgr_casset * -235 / 738,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE,0.0f);
        }
        else{
            anim5 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, width_bgr_casset * 235 / 738,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE,0.0f);
        }
        anim5.setDuration(500);
        anim5.setStartOffset(2300);

        TranslateAnimation anim6;
        if(type == RIGHT){
            anim6 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, height_bgr_casset * -100 / 482);
        }
        else{
            anim6 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, height_bgr_casset * -100 / 482);
        }
        anim6.setDuration(300);
        anim6.setStartOffset(2800);


        AnimationSet s = new AnimationSet(false);//false means don't share interpolators
        // Fill-after on the set also holds each finished step at its end offset, so later
        // translations add to where earlier ones stopped rather than starting from the origin.
        s.setFillAfter(true);
        s.setStartOffset(0);
        s.addAnimation(anim1);
        s.addAnimation(anim2);
        s.addAnimation(anim3);
        s.addAnimation(anim4);
        s.addAnimation(anim5);
        s.addAnimation(anim6);
        s.setAnimationListener(new Animation.AnimationListener() {
            private boolean ended = false;
            @Override
            public void onAnimationStart(Animation animation) {
                txt.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animationa) {
                // The flag makes sure the score is counted only once, even if the end callback
                // fires again.
                if(!ended) {
                    ended = true;
                    txt.clearAnimation();
                    txt.setVisibility(View.GONE);
                    TextView txt_score;
                    int score;
                    if(type == RIGHT) {
                        txt_score = score_challenger2;
                        // Exactly "1" adds one point. Any other score string adds two.
                        if(str_score.equals("1")) {
                            numberQuestionTrueRight++;
                        } else {
                            numberQuestionTrueRight = numberQuestionTrueRight + 2;
                        }
                        score = numberQuestionTrueRight;
                    }
                    else {
                        txt_score = score_challenger1;
                        if(str_score.equals("1")) {
                            numberQuestionTrueLeft++;
                        } else {
                            numberQuestionTrueLeft = numberQuestionTrueLeft + 2;
                        }
                        score = numberQuestionTrueLeft;
                    }
                    // The score text is only updated if that side's view is bound.
                    if(txt_score != null){
                        txt_score.setText("" + score);
                        Animation animLeft = AnimationUtils.loadAnimation(mContext,R.anim.anim_show_smile_challenge);
                        final TextView tmp_txt = txt_score;
                        txt_score.startAnimation(animLeft);
                        animLeft.setAnimationListener(new Animation.AnimationListener() {
                            private boolean ended = false;
                            @Override
                            public void onAnimationStart(Animation animation) {}
                            @Override
                            public void onAnimationRepeat(Animation animation) {}
                            @Override
                            public void onAnimationEnd(Animation animationa) {
                                if(!ended) {
                                    ended = true;
                                    tmp_txt.clearAnimation();
                                }
                            }
                        });
                    }
                }
            }
        });
        txt.startAnimation(s);
    }

    /**
     * Wrong-answer marker: deducts one point at the start, then moves the marker back over the
     * reversed path.
     */
    private static void animationForMarkFalseChallenge(final TextView txt, final int type, String str_score, int cuoc, MatchQuestion matchquestion, int index_question, float duration, boolean IsAIMode) {
        txt.setText(str_score);
        txt.setVisibility(View.VISIBLE);

        TranslateAnimation anim6;
        if(type == RIGHT){
            anim6 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, height_bgr_casset * 100 / 482);
        }
        else{
            anim6 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, height_bgr_casset * 100 / 482);
        }
        // Same path as the correct-answer marker run backwards with mirrored offsets. Steps start
        // at 0, 280, 780, 1080, 1880 and 2480 ms, about 3080 ms in all. The second step starts 20
        // ms before the first ends.
        anim6.setDuration(300);

        TranslateAnimation anim5;
        if(type == RIGHT){
            anim5 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, width_bgr_casset * 235 / 738,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE,0.0f);
        }
        else{
            anim5 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, width_bgr_casset * -235 / 738,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE,0.0f);
        }
        anim5.setStartOffset(280);
        anim5.setDuration(500);

        // the corner animations are inner classes and need an enclosing instance
        OnlinePlayView view = new OnlinePlayView();
        Animation anim4;
        if(type == RIGHT){
            anim4 = view.new MyAnimationFalseCornerIV(txt, width_smile_face/2);
        }
        else{
            anim4 = view.new MyAnimationFalseCornerIII(txt, width_smile_face/2);
        }
        anim4.setStartOffset(780);
        anim4.setDuration(300);

        TranslateAnimation anim3;
        if(type == RIGHT){
            anim3 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, width_bgr_casset * 45 / 738,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE,height_bgr_casset * -275 / 482);
        }
        else{
            anim3 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, width_bgr_casset * -45 / 738,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE,height_bgr_casset * -275 / 482);
        }
        anim3.setStartOffset(1080);
        anim3.setDuration(800);


        Animation anim2;
        if(type == RIGHT){
            anim2 = view.new MyAnimationFalseCornerI(txt, width_challenge_disc/2);
        }
        else{
            anim2 = view.new MyAnimationFalseCornerII(txt, width_challenge_disc/2);
        }
        anim2.setStartOffset(1880);
        anim2.setDuration(600);

        TranslateAnimation anim1;
        if(type == RIGHT){
            anim1 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE,width_bgr_casset * -213 / 738,
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE,0.0f );
        }
        else{
            anim1 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE,width_bgr_casset * 213 / 738,
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE,0.0f );
        }
        anim1.setStartOffset(2480);
        anim1.setDuration(600);

        AnimationSet s = new AnimationSet(false);//false means don't share interpolators
        s.setFillAfter(true);
        s.setStartOffset(0);
        s.addAnimation(anim6);
        s.addAnimation(anim5);
        s.addAnimation(anim4);
        s.addAnimation(anim3);
        s.addAnimation(anim2);
        s.addAnimation(anim1);


        s.setAnimationListener(new Animation.AnimationListener() {
            private boolean ended = false;
            @Override
            public void onAnimationStart(Animation animation) {
                txt.setVisibility(View.VISIBLE);
                TextView txt_score;
                int score;

                // The wrong-answer penalty is applied when the marker starts moving, not at the
                // end. It always subtracts one whatever str_score holds, and nothing stops the
                // count going below zero.
                if(type == RIGHT) {
                    txt_score = score_challenger2;
                    numberQuestionTrueRight--;
                    score = numberQuestionTrueRight;
                }
                else {
                    txt_score = score_challenger1;
                    numberQuestionTrueLeft--;
                    score = numberQuestionTrueLeft;
                }
                if(txt_score != null){
                    txt_score.setText("" + score);
                    Animation animLeft = AnimationUtils.loadAnimation(mContext,R.anim.anim_show_smile_challenge);
                    final TextView tmp_txt = txt_score;
                    txt_score.startAnimation(animLeft);
                    animLeft.setAnimationListener(new Animation.AnimationListener() {
                        private boolean ended = false;
                        @Override
                        public void onAnimationStart(Animation animation) {}
                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                        @Override
                        public void onAnimationEnd(Animation animationa) {
                            if(!ended) {
                                ended = true;
                                tmp_txt.clearAnimation();
                            }
                        }
                    });
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animationa) {
                if(!ended) {
                    ended = true;
                    txt.clearAnimation();
                    txt.setVisibility(View.GONE);

                }
            }
        });
        txt.startAnimation(s);
    }

    /**
     * Each view gets its own loaded animation instance so the two run independently.
     */
    private static void animationForSmileChallenge(View viewleft, View viewright) {
        Animation animLeft = AnimationUtils.loadAnimation(mContext,R.anim.anim_show_smile_challenge);
        viewleft.startAnimation(animLeft);
        Animation animRight = AnimationUtils.loadAnimation(mContext,R.anim.anim_show_smile_challenge);
        viewright.startAnimation(animRight);
    }

    /**
     * Ends a challenge match: it stops emotions, comments and the timer, then slides the mark from
     * (fromX, fromY) to (toX, toY) over 1300 ms.
     */
    public static void animationBeforeFinishMatchChallenge(int fromX, int toX, int fromY, int toY) {
       enableEmotion = false;
       enableComment = false;
       // The timer is cancelled once and nulled so a repeat call skips it.
       if(drawTimerChallenge != null) {
           drawTimerChallenge.cancel();
           drawTimerChallenge = null;
       }
       TranslateAnimation anim = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE,fromX,
                TranslateAnimation.ABSOLUTE,toX,
                TranslateAnimation.ABSOLUTE,fromY,
                TranslateAnimation.ABSOLUTE, toY);
        anim.setDuration(1300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            boolean ended = false;
            @Override
            public void onAnimationStart(Animation animation) {
                // Shows 90% of the challenge points with integer division, for example 250 becomes
                // 225 and 55 becomes 49.
                int point = MainActivity.pointChallenge * 90 / 100;
                mark_challenge.setText("" + point);
                // Alpha runs 0-255. 200 dims the background during the slide and it is put back to
                // 255 at the end.
                mark_challenge.getBackground().setAlpha(200); // 0 - 255
                Utils.playSoundButton(R.raw.star_check_form_test, mContext);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if(!ended) {
                    ended = true;
                    mark_challenge.setVisibility(View.GONE);
                    mark_challenge.getBackground().setAlpha(255);
                    Handler mHandler = new Handler();
                    Runnable Enabler = new Runnable() {
                        @Override
                        public void run() {
                            iOnlinePlayView.finishMatch();
                        }
                    };

                    // finishMatch runs 1000 ms after the slide ends, about 2300 ms after it
                    // starts.
                    mHandler.postDelayed(Enabler, 1000);

                }
            }
        });
        mark_challenge.startAnimation(anim);
    }

    private static void setAnswerPreviousQuestion(int index_question) {
        if (previous_match_question != null) {
            setAnswerQuestion();

        }
        if ((previous_match_question.getQuestionType() == 0) || (previous_match_question.getQuestionType() == 1) ||
                (previous_match_question.getQuestionType() == 2) || (previous_match_question.getQuestionType() == 5)) {
            Button correct_answer = null;
            // Type 5 answer buttons live inside bgr_answer_fill_word. All other types are found
            // anywhere under main.
            if (previous_match_question.getQuestionType() != 5) {
                correct_answer = (Button) main.findViewById(correct_index);
            } else {
                correct_answer = (Button) bgr_answer_fill_word.findViewById(correct_index);
            }
            if (correct_answer != null) {

                // A right pick only fades the chosen button. A wrong pick or no pick fills the
                // words, which has an effect only for type 5. In every case the correct button is
                // recoloured below.
                if (current_answer != null) {
                    if (current_answer == correct_answer) {
                        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fadein_button);
                        correct_answer.startAnimation(anim);
                    } else {
                        fillWordCorrectAnswerQuestion5();
                    }
                } else {
                    fillWordCorrectAnswerQuestion5();
                }
                correct_answer.setBackgroundResource(R.drawable.answer_correct_bgr);
            }

        } else if (previous_match_question.getQuestionType() == 3) {
            // Only the first matching result and the current user's first score are used; the
            // breaks stop both loops there.
            for (int i = 0; i < MainActivity.arrResultMatch.size(); i++) {
                if (MainActivity.arrResultMatch.get(i).getQuestionId() == previous_match_question.getQuestionid()) {
                    for (int j = 0; j < MainActivity.arrResultMatch.get(i).getArrPlayerScore().size(); j++) {
                        if (MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j).getUserId().equals(MainActivity.Current_User.getUserId())) {
                            // The button at id index_question + 8 only gates the reveal. Nothing
                            // is drawn on it, and if it is absent the answer stays hidden.
                            Button btn = (Button) main.findViewById(index_question + 10 - 2);

                            if (btn != null) {
                                // A null result means no answer was recorded. The else branch
                                // reveals the answer exactly as for a wrong one.
                                if (MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j).getCorrect() != null) {

                                    if (!MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j).getCorrect().equals("True")) {
                                        ArrayList<Integer> true_index_correct_answer = new ArrayList<Integer>();
                                        // This is the static answer text, not the Button declared
                                        // in the other branch. Each space-separated word claims
                                        // the first tile whose text matches it.
                                        String[] word_correct_answer = correct_answer.split(" ");
                                        for (int k = 0; k < word_correct_answer.length; k++) {
                                            for (int l = 0; l < index_correct_answer.size(); l++) {
                                                // Tiles are tagged with Integer indices.
                                                // findViewWithTag compares with equals, so an
                                                // Integer tag matches.
                                                TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(index_correct_answer.get(l));
                                                if (answer != null)
                                                    if (answer.getText().equals(word_correct_answer[k])) {
                                                        true_index_correct_answer.add(index_correct_answer.get(l));
                                                        break;
                                                    }
                                            }
                                        }

                                        for (int k = 0; k < true_index_correct_answer.size(); k++) {
                                            TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(true_index_correct_answer.get(k));
                                            if (answer != null) {
                                                answer.setVisibility(View.INVISIBLE);
                                                // Only slots from length_textbase_first up to
                                                // length_textbase_first +
                                                // number_word_in_correct_answer - 1 take answer
                                                // words. The slots before them are left alone.
                                                for (int l = 0; l < total_length_answer; l++) {
                                                    if ((l >= length_textbase_first) && (l < length_textbase_first + number_word_in_correct_answer)) {
                                                        RelativeLayout parent = bgr_row_answer1;
                                                        // Slots below half the total sit in row one, the
                                                        // rest in row two. For example, with 9 slots, 9 / 2
                                                        // = 4, so slots 0 to 3 are in row one and 4 to 8 in
                                                        // row two. Cell ids are slot + 20.
                                                        if ((l) < total_length_answer / 2) {
                                                            parent = bgr_row_answer1;
                                                        } else {
                                                            parent = bgr_row_answer2;
                                                        }
                                                        TextView txt = (TextView) parent.findViewById(l + 20);
                                                        if (txt != null) {
                                                            // Every cell must carry a non-null tag here, or this
                                                            // call throws. Each tile fills the first unfilled
                                                            // cell and stops, so words land left to right.
                                                            if (!txt.getTag().equals("true")) {
                                                                txt.setText(answer.getText());
                                                                txt.setTag("true");

                                                                // Amber text marks words revealed for type 3. Types
                                                                // 4 and 5 use green.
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
                                } else {
                                    ArrayList<Integer> true_index_correct_answer = new ArrayList<Integer>();
                                    String[] word_correct_answer = correct_answer.split(" ");
                                    for (int k = 0; k < word_correct_answer.length; k++) {
                                        for (int l = 0; l < index_correct_answer.size(); l++) {
                                            TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(index_correct_answer.get(l));
                                            if (answer != null)
                                                if (answer.getText().equals(word_correct_answer[k])) {
                                                    true_index_correct_answer.add(index_correct_answer.get(l));
                                                    break;
                                                }
                                        }
                                    }

                                    for (int k = 0; k < true_index_correct_answer.size(); k++) {
                                        TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(true_index_correct_answer.get(k));
                                        if (answer != null) {
                                            answer.setVisibility(View.INVISIBLE);
                                            for (int l = 0; l < total_length_answer; l++) {
                                                if ((l >= length_textbase_first) && (l < length_textbase_first + number_word_in_correct_answer)) {
                                                    RelativeLayout parent = bgr_row_answer1;
                                                    if ((l) < total_length_answer / 2) {
                                                        parent = bgr_row_answer1;
                                                    } else {
                                                        parent = bgr_row_answer2;
                                                    }
                                                    TextView txt = (TextView) parent.findViewById(l + 20);
                                                    if (txt != null) {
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
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        } else if (previous_match_question.getQuestionType() == 4) {
            for (int i = 0; i < MainActivity.arrResultMatch.size(); i++) {
                if (MainActivity.arrResultMatch.get(i).getQuestionId() == previous_match_question.getQuestionid()) {
                    for (int j = 0; j < MainActivity.arrResultMatch.get(i).getArrPlayerScore().size(); j++) {
                        if (MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j).getUserId().equals(MainActivity.Current_User.getUserId())) {
                            if (MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j).getCorrect() != null) {

                                if (!MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j).getCorrect().equals("True")) {
                                    fillCorrectAnswerForQuestion4();
                                }
                            } else {
                                fillCorrectAnswerForQuestion4();
                            }

                            break;
                        }
                    }
                    break;
                }
            }
        } else if (previous_match_question.getQuestionType() == 6) {
            setanswerImage6();
        }
    }

    /**
     * Flattens every accepted phrase into single words, then moves each matching tile into the
     * first free cell.
     */
    private static void fillCorrectAnswerForQuestion4() {
        ArrayList<String> arr_word_correct_answers = new ArrayList<String>();
        for (int m = 0; m < arr_correct_answer.size(); m++) {
            String[] str = arr_correct_answer.get(m).split(" ");
            for (int n = 0; n < str.length; n++) {
                arr_word_correct_answers.add(str[n]);
            }
        }
        ArrayList<Integer> true_index_correct_answer = new ArrayList<Integer>();

        for (int l = 0; l < arr_word_correct_answers.size(); l++) {    //number of word in correct answer
            for (int k = 0; k < arr_answers_display_fillword.size(); k++) {
                TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(arr_answers_display_fillword.get(k).getIdAnswer());
                if (answer != null)
                    if (answer.getText().equals(arr_word_correct_answers.get(l))) {
                        // Stores the position in arr_answers_display_fillword, not the answer id.
                        true_index_correct_answer.add(k);
                        break;
                    }
            }
        }

        for (int k = 0; k < true_index_correct_answer.size(); k++) {
            TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(true_index_correct_answer.get(k));

            if (answer != null) {
                answer.setVisibility(View.INVISIBLE);
                // Unlike type 3, every cell in both rows is a candidate. A cell is skipped only
                // when its tag is "false" or "true".
                for (int l = 0; l < total_length_answer; l++) {

                    RelativeLayout parent = bgr_row_answer1;
                    if ((l) < total_length_answer / 2) {
                        parent = bgr_row_answer1;
                    } else {
                        parent = bgr_row_answer2;
                    }
                    TextView txt = (TextView) parent.findViewById(l + 20);
                    if (txt != null) {
                        // A cell with no tag throws on getTag().equals. The catch skips that cell
                        // and the scan moves on to the next one.
                        try {
                            // only fill cells that are not yet marked
                            if ((!txt.getTag().equals("false")) && (!txt.getTag().equals("true"))) {
                                txt.setText(answer.getText());
                                txt.setTag("true");
                                txt.setTextColor(Color.rgb(126, 255, 0));
                                txt.setBackgroundResource(R.drawable.answer_word_focus);
                                break;
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }

    }

    /**
     * Does nothing unless the previous question is type 5. Words go one per found cell, starting
     * at length_textbase_first, and any words beyond the last cell are dropped. Cells filled here
     * keep their tags.
     */
    public static void fillWordCorrectAnswerQuestion5() {
        if (previous_match_question.getQuestionType() == 5) {
            // correct_index must be a valid position in the list, or get throws.
            String str_answer_correct = arr_answers_display_fillword.get(correct_index).getContentAnswer();
            if (str_answer_correct != null) {
                String[] word_correct = str_answer_correct.split(" ");
                int j = 0;
                for (int i = 0; i < total_length_answer; i++) {
                    if (i >= length_textbase_first) {
                        RelativeLayout parent = bgr_row_answer1;
                        if ((i) < total_length_answer / 2) {
                            parent = bgr_row_answer1;
                        } else {
                            parent = bgr_row_answer2;
                        }
                        TextView txt = (TextView) parent.findViewById(i + 20);
                        if (txt != null) {
                            txt.setText(word_correct[j]);
                            txt.setTextColor(Color.rgb(126, 255, 0));

                            // j advances only when a cell exists, so missing cells do not use up
                            // words.
                            j++;
                            if (j == word_correct.length) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For each player's score on the previous question, the player's seat in the match picks the
     * left mark (seat 0) or the right mark (seat 1). A player not found, or in a later seat, gets
     * no mark.
     */
    private static void animationForWinnerChallenge(String score, final int cuoc, final MatchQuestion matchquestion, final int index_question, final float duration, final boolean IsAIMode, final boolean finish) {

        for (int i = 0; i < MainActivity.arrResultMatch.size(); i++) {
            if (MainActivity.arrResultMatch.get(i).getQuestionId() == previous_match_question.getQuestionid()) {
                for (int j = 0; j < MainActivity.arrResultMatch.get(i).getArrPlayerScore().size(); j++) {
                    int index = -1;
                    for (int k = 0; k < MainActivity.Current_Match.getArrMatchPlayers().size(); k++) {
                        if (MainActivity.Current_Match.getArrMatchPlayers().get(k).getUserId().equals(MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j).getUserId())) {
                            index = k;
                            break;
                        }
                    }
                    // Score 1 passes the caller's score text through. Score 2 always shows "2",
                    // and score -1 shows "1" with the false mark.
                    if (MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j).getScore() == 1) {
                        if (index == 0) {
                            RelativeLayout.LayoutParams lp_mark_question_challenge = new RelativeLayout.LayoutParams(width_mark_question_challenge, width_mark_question_challenge);
                            lp_mark_question_challenge.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            // The mark sits a sixth of width_mark_challenge above width / 10. For
                            // example, width 1080 and mark 300 give 108 - 50 = 58.
                            lp_mark_question_challenge.topMargin = width / 10 - width_mark_challenge / 3 / 2;
                            mark_question_challenge_left.setLayoutParams(lp_mark_question_challenge);
                            mark_question_challenge_left.setBackgroundResource(R.drawable.bgr_mark_true_challenge);
                            animationForMarkTrueChallenge(mark_question_challenge_left, 1, score, cuoc, matchquestion, index_question, duration, IsAIMode);
                        } else if (index == 1) {
                            RelativeLayout.LayoutParams lp_mark_question_challenge = new RelativeLayout.LayoutParams(width_mark_question_challenge, width_mark_question_challenge);
                            lp_mark_question_challenge.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            lp_mark_question_challenge.topMargin = width / 10 - width_mark_challenge / 3 / 2;
                            mark_question_challenge_right.setLayoutParams(lp_mark_question_challenge);
                            mark_question_challenge_right.setBackgroundResource(R.drawable.bgr_mark_true_challenge);
                            animationForMarkTrueChallenge(mark_question_challenge_right, 2, score, cuoc, matchquestion, index_question, duration, IsAIMode);
                        }
                    } else if (MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j).getScore() == 2) {
                        String str_score = 2 + "";
                        if (index == 0) {
                            RelativeLayout.LayoutParams lp_mark_question_challenge = new RelativeLayout.LayoutParams(width_mark_question_challenge, width_mark_question_challenge);
                            lp_mark_question_challenge.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            lp_mark_question_challenge.topMargin = width / 10 - width_mark_challenge / 3 / 2;
                            mark_question_challenge_left.setLayoutParams(lp_mark_question_challenge);
                            mark_question_challenge_left.setBackgroundResource(R.drawable.bgr_mark_true_challenge);
                            animationForMarkTrueChallenge(mark_question_challenge_left, 1, str_score, cuoc, matchquestion, index_question, duration, IsAIMode);
                        } else if (index == 1) {
                            RelativeLayout.LayoutParams lp_mark_question_challenge = new RelativeLayout.LayoutParams(width_mark_question_challenge, width_mark_question_challenge);
                            lp_mark_question_challenge.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            lp_mark_question_challenge.topMargin = width / 10 - width_mark_challenge / 3 / 2;
                            mark_question_challenge_right.setLayoutParams(lp_mark_question_challenge);
                            mark_question_challenge_right.setBackgroundResource(R.drawable.bgr_mark_true_challenge);
                            animationForMarkTrueChallenge(mark_question_challenge_right, 2, str_score, cuoc, matchquestion, index_question, duration, IsAIMode);
                        }
                    } else if (MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j).getScore() == -1) {
                        if (index == 0) {
                            RelativeLayout.LayoutParams lp_mark_question_challenge = new RelativeLayout.LayoutParams(width_mark_question_challenge, width_mark_question_challenge);
                            // Multiplying before dividing keeps integer precision. For example,
                            // with width 1080, cassette 738 by 482 and mark 60: top = 108 + 482 -
                            // 100 - 30 = 460, and left = 540 - 36 - 30 = 474. The right side
                            // mirrors this at 546.
                            lp_mark_question_challenge.topMargin = width / 10 + (height_bgr_casset - height_bgr_casset * 100 / 482 - width_mark_question_challenge / 2);
                            lp_mark_question_challenge.leftMargin = width / 2 - width_bgr_casset * 36 / 738 - width_mark_question_challenge / 2;
                            mark_question_challenge_left.setLayoutParams(lp_mark_question_challenge);
                            mark_question_challenge_left.setBackgroundResource(R.drawable.bgr_mark_false_challenge);
                            animationForMarkFalseChallenge(mark_question_challenge_left, 1, "1", cuoc, matchquestion, index_question, duration, IsAIMode);
                        } else if (index == 1) {
                            RelativeLayout.LayoutParams lp_mark_question_challenge = new RelativeLayout.LayoutParams(width_mark_question_challenge, width_mark_question_challenge);
                            lp_mark_question_challenge.topMargin = width / 10 + (height_bgr_casset - height_bgr_casset * 100 / 482 - width_mark_question_challenge / 2);
                            lp_mark_question_challenge.leftMargin = width / 2 + width_bgr_casset * 36 / 738 - width_mark_question_challenge / 2;
                            mark_question_challenge_right.setLayoutParams(lp_mark_question_challenge);
                            mark_question_challenge_right.setBackgroundResource(R.drawable.bgr_mark_false_challenge);
                            animationForMarkFalseChallenge(mark_question_challenge_right, 2, "1", cuoc, matchquestion, index_question, duration, IsAIMode);
                        }
                    }
                }
                break;
            }
        }

        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread.
        android.os.Handler mHandler = new android.os.Handler();
        Runnable Enabler = new Runnable() {
            @Override
            public void run() {
                // The tallies are read when this runs, 3.2 s after the marks start, not when the
                // method is called.
                if (numberQuestionTrueLeft == numberQuestionTrueRight) {
                    smile_face_left.setBackgroundResource(R.drawable.equal_icon);
                    smile_face_right.setBackgroundResource(R.drawable.equal_icon);
                } else if (numberQuestionTrueLeft < numberQuestionTrueRight) {
                    smile_face_left.setBackgroundResource(R.drawable.sad_icon);
                    smile_face_right.setBackgroundResource(R.drawable.happy_icon);
                    animationForSmileChallenge(smile_face_left, smile_face_right);
                } else {
                    smile_face_left.setBackgroundResource(R.drawable.happy_icon);
                    smile_face_right.setBackgroundResource(R.drawable.sad_icon);
                    animationForSmileChallenge(smile_face_left, smile_face_right);
                }
                // Another question follows 2 s later, 5.2 s after the call, unless every question
                // has been played or finish is set.
                if ((number_question != MainActivity.Current_Match.getMatchQuestion().size()) && (!finish)) {
                    android.os.Handler mHandler = new android.os.Handler();
                    Runnable Enabler = new Runnable() {
                        @Override
                        public void run() {
                            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fadein_button_answer1_online);
                            bgr_bottom.startAnimation(anim);
                            anim.setAnimationListener(new Animation.AnimationListener() {
                                public void onAnimationStart(Animation animation) {
                                    // The answers are hidden as the fade begins. Reset must come
                                    // before playQuestion so that the next question starts from
                                    // clean views.
                                    hideAllAnswer();
                                }

                                public void onAnimationRepeat(Animation animation) {
                                }

                                public void onAnimationEnd(Animation arg0) {
                                    resetAllQuestion();
                                    playQuestion(cuoc, matchquestion, index_question, duration, IsAIMode);
                                }
                            });
                        }
                    };
                    mHandler.postDelayed(Enabler, 2 * 1000);
                } else {
                    getWinnerWhenScoreEqualInChanllenge();
                }
            }
        };
        mHandler.postDelayed(Enabler, 3200L);
    }

    /**
     * With no winner id, the match finishes at once. Otherwise the winner's disc slides toward
     * that player's side. If the winner is in no seat 0 or 1, neither happens.
     */
    private static void getWinnerWhenScoreEqualInChanllenge() {
        if (MainActivity.userIdWinner != null) {
            int index = -1;
            for (int k = 0; k < MainActivity.Current_Match.getArrMatchPlayers().size(); k++) {
                if (MainActivity.Current_Match.getArrMatchPlayers().get(k).getUserId().equals(MainActivity.userIdWinner)) {
                    index = k;
                    break;
                }
            }
            if (index == 0) {
                // For example, cassette width 738 and disc 100 give toX = -(369 - 50) = -319 and
                // toY = 50. Seat 1 uses +319.
                int toX = -(width_bgr_casset / 2 - width_challenge_disc / 2);
                int toY = width_challenge_disc / 2;
                animationBeforeFinishMatchChallenge(0, toX, 0, toY);
            } else if (index == 1) {
                int toX = (width_bgr_casset / 2 - width_challenge_disc / 2);
                int toY = width_challenge_disc / 2;
                animationBeforeFinishMatchChallenge(0, toX, 0, toY);
            }
        } else {
            iOnlinePlayView.finishMatch();
        }
    }

    /**
     * Stickers sent by the current user are ignored. CustomTask is an inner class, so it needs an
     * enclosing instance. The fresh instance is never added to a FragmentManager here, so it has
     * no host activity or view.
     */
    public static void showSticker(String userId, String indexEmotion) {
        if (!userId.equals(MainActivity.currentUser.getUserId())) {
            ArrayList<String> arr = new ArrayList<String>();
            arr.add(userId);
            arr.add(indexEmotion);
            OnlinePlayView opv = new OnlinePlayView();
            opv.new CustomTask().execute(arr);
        }
    }

	/**
	 * Shows a chat bubble for userId for 1800 ms, then shrinks and hides it. An unknown userId
	 * falls back to index 0, the first player's position.
	 */
	public void showComment(String userId, String message){
	
		int index = 0;
		try{
			for (int i = 0; i < arr_match_players.size(); i++) {
				if(arr_match_players.get(i).getUserId().equals(userId))
				{
					index = i;
					break;
				}
			}
			
			// Integer maths with multiplication first to keep precision. For width 1080 with equal
			// question and circle widths: 1080*9/21 = 462, emotion 462/3 = 154, arrow 462*2/5/5 =
			// 36.
			int width_bgr_player = width*9/21 + (width_bgr_question -width_bgr_circle);
			int width_emotion = width_bgr_player/3;
			int width_arrow = width_bgr_player*2/5/5;
			TextView comment = null;
			
			// Claims or reuses this user's bubble slot and makes it visible before styling.
			comment = getBgrComment(userId);
			comment.setTextColor(Color.BLACK);
			comment.setTextSize(Utils.pixelsToSp(mContext,width/20));
			comment.setText(message);

			// Outside room type 4, bubbles are stacked down the left column by player index. Room
			// type 4 places player 0 on the left and everyone else on the right.
			if(room_type != 4)
			{	
				RelativeLayout.LayoutParams lp_bgr_emotion = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);	
					
				comment.setBackgroundResource(com.minotro.musicquizen.R.drawable.chat_left_100);	
				comment.setPadding(width/15, width/30, width/30, width/30);
				
				if(index == 0)
				{
					lp_bgr_emotion.topMargin = ((width_bgr_player*3/7 - width_emotion)/2 + (width_bgr_player*120/7/268));		
					lp_bgr_emotion.leftMargin = width_bgr_player*3/7 - width_arrow*3/7 - width_bgr_player*318/7/268/2;
				}
				else
				{				
					// Each later player sits one width_emotion lower. With the numbers above,
					// index 2 gives 198 + 154 + 22 = 374.
					lp_bgr_emotion.topMargin = (width_bgr_player*3/7 + (index-1)*width_emotion + width_emotion*40/268);
					lp_bgr_emotion.leftMargin = width_emotion - width_arrow*3/7 - width_emotion*106/268/2;
				}
				comment.setLayoutParams(lp_bgr_emotion);	
			}	
			else
			{
				RelativeLayout.LayoutParams lp_comment = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp_comment.topMargin = width/10 + ((width_challenge_disc/2)-width_emotion/2);
				
				if(index == 0)
				{
					// The wider padding is on the left for the left-hand bubble. The else branch
					// mirrors it for the right-hand bubble.
					comment.setPadding(width/15, width/30, width/30, width/30);
					comment.setBackgroundResource(com.minotro.musicquizen.R.drawable.chat_left_100);
					
					lp_comment.leftMargin = (width - width_bgr_casset)/2 + (width_challenge_disc/2) + (width_smile_face/2) - width_arrow*2/5;
					comment.setLayoutParams(lp_comment);
				}
				else
				{		
					comment.setPadding(width/30, width/30, width/15, width/30);
					comment.setBackgroundResource(com.minotro.musicquizen.R.drawable.chat_right_100);
					
					// Mirrors the left-side margin, measured from the right edge.
					lp_comment.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					lp_comment.rightMargin = (width - width_bgr_casset)/2 + (width_challenge_disc/2) + (width_smile_face/2) - width_arrow*2/5  ;
					comment.setLayoutParams(lp_comment);
				}
			}			
			comment.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));
		
			final TextView comment_tag = comment;
			// The no-argument Handler binds to the calling thread's Looper, so this must run on a
			// thread that has one, in practice the UI thread.
			Handler mHandler = new Handler();
			Runnable Enabler = new Runnable() {	
				@Override
				public void run() {
					final Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.scale_down);
					comment_tag.startAnimation(anim);
					anim.setAnimationListener(new Animation.AnimationListener() {
						// Guards the cleanup so it runs at most once per listener.
						boolean endAnimation = false;
						@Override
						public void onAnimationStart(Animation animation) {
							// Hidden as soon as shrinking starts. The clean-up at the end still
							// releases the slot.
							comment_tag.setVisibility(View.GONE);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							if(!endAnimation)
							{
								endAnimation = true;
								comment_tag.clearAnimation();
								comment_tag.setVisibility(View.GONE);
								// Clearing the tag frees the slot for getBgrComment. Until then,
								// this user keeps the slot across repeated calls.
								comment_tag.setTag(null);
								enableComment = true;
							}
						}
					});		
				}	
			};
			mHandler.postDelayed(Enabler, 1800);	
		}
		catch(Resources.NotFoundException ex)
		{
			ex.printStackTrace();
		}	
	}

	/**
	 * Four shared slots tagged "user"+userId. They are scanned in order, and the first free slot
	 * is claimed even if a later slot already carries this user's tag. If all four hold other
	 * users, null is returned.
	 */
	private RelativeLayout getBgrEmotion(String userId){
		RelativeLayout bgr_emotion = null;
		for (int i = 0; i < 4; i++) {
			if(i == 0)
			{
				if(bgr_emotion1.getTag() == null)
				{
					bgr_emotion1.setTag("user" +userId);
					bgr_emotion = bgr_emotion1;
					break;
				}
				else if(bgr_emotion1.getTag().equals("user" +userId)){
					bgr_emotion = bgr_emotion1;
					break;
				}				
			}
			else if(i == 1)
			{
				if(bgr_emotion2.getTag() == null)
				{
					bgr_emotion2.setTag("user" +userId);
					bgr_emotion = bgr_emotion2;
					break;				
				}
				else if(bgr_emotion2.getTag().equals("user" +userId)){
					bgr_emotion = bgr_emotion2;
					break;
				}
			}
			else if(i == 2)
			{
				if(bgr_emotion3.getTag() == null)
				{
					bgr_emotion3.setTag("user" +userId);
					bgr_emotion = bgr_emotion3;
					break;				
				}
				else if(bgr_emotion3.getTag().equals("user" +userId)){
					bgr_emotion = bgr_emotion3;
					break;
				}
			}
			else if(i == 3)
			{
				if(bgr_emotion4.getTag() == null)
				{
					bgr_emotion4.setTag("user" +userId);
					bgr_emotion = bgr_emotion4;
					break;				
				}
				else if(bgr_emotion4.getTag().equals("user" +userId)){
					bgr_emotion = bgr_emotion4;
					break;
				}
			}
		}
		return bgr_emotion;
	}

	/**
	 * Same slot scheme as getBgrEmotion, with tags "comment_user"+userId. At most four users can
	 * hold a comment slot at once.
	 */
	private TextView getBgrComment(String userId){
		TextView bgr_comment = null;
		for (int i = 0; i < 4; i++) {
			if(i == 0)
			{
				if(comment1.getTag() == null)
				{
					comment1.setTag("comment_user" +userId);
					bgr_comment = comment1;
					break;
				}
				else if(comment1.getTag().equals("comment_user" +userId)){
					bgr_comment = comment1;
					break;
				}				
			}
			else if(i == 1)
			{
				if(comment2.getTag() == null)
				{
					comment2.setTag("comment_user" +userId);
					bgr_comment = comment2;
					break;				
				}
				else if(comment2.getTag().equals("comment_user" +userId)){
					bgr_comment = comment2;
					break;
				}
			}
			else if(i == 2)
			{
				if(comment3.getTag() == null)
				{
					comment3.setTag("comment_user" +userId);
					bgr_comment = comment3;
					break;				
				}
				else if(comment3.getTag().equals("comment_user" +userId)){
					bgr_comment = comment3;
					break;
				}
			}
			else if(i == 3)
			{
				if(comment4.getTag() == null)
				{
					comment4.setTag("comment_user" +userId);
					bgr_comment = comment4;
					break;				
				}
				else if(comment4.getTag().equals("comment_user" +userId)){
					bgr_comment = comment4;
					break;
				}
			}
		}
		bgr_comment.setVisibility(View.VISIBLE);
		return bgr_comment;
	}

	/**
	 * Places an emotion sticker beside an avatar and removes it after 1800 ms. For width_avatar
	 * 200: sticker 100, arrow 25, box 100x125. With orient 0 the box top is top+15-125 = top-110,
	 * and left is left-(100-80)/2 = left-10.
	 */
	private static void showEmotion(CircularImageView avatar, int indexEmotion, int orient, final RelativeLayout bgr_emotion) {
		// orient: 0 -> shown above the avatar, otherwise below it
		
		int top = avatar.getTop();
		int left = avatar.getLeft();
		int width_emotion = width_avatar/2;
		int width_arrow = width_avatar/2 /4;
		try{
			// The container is reused, so earlier children and drawables are cleared first.
			// Otherwise views would stack up.
			Utils.unbindDrawables(bgr_emotion);
			bgr_emotion.removeAllViews();		
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width_emotion ,width_emotion + width_arrow);
			if(orient == 0)
				lp.topMargin = top + width_arrow*3/5 - (width_emotion + width_arrow);
			else
				lp.topMargin = top +width_avatar*2/5 - width_arrow*3/5;
			
			lp.leftMargin = left - (width_emotion - width_avatar*2/5)/2;
			bgr_emotion.setLayoutParams(lp);
			
			final GifImageView emotion = new GifImageView(mContext);
			emotion.setBackgroundResource(com.minotro.musicquizen.R.drawable.bgr_sticker);
			RelativeLayout.LayoutParams lp_emotion = new RelativeLayout.LayoutParams(width_emotion ,width_emotion);
			lp_emotion.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			final RelativeLayout arrow = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams lp_arrow = new RelativeLayout.LayoutParams(width_arrow ,width_arrow);
			lp_arrow.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp_arrow.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			// Child order sets vertical placement. Above the avatar the arrow sits under the
			// sticker, pointing down. Below the avatar it sits on top, pointing up.
			if(orient==0)
			{
				bgr_emotion.addView(emotion, lp_emotion);
				arrow.setBackgroundResource(com.minotro.musicquizen.R.drawable.arrow_down_emotion);
				lp_arrow.topMargin = width_emotion;
				bgr_emotion.addView(arrow, lp_arrow);
			}
			else
			{
				arrow.setBackgroundResource(com.minotro.musicquizen.R.drawable.arrow_up_emotion);			
				bgr_emotion.addView(arrow, lp_arrow);
				lp_emotion.topMargin = width_arrow;
				bgr_emotion.addView(emotion, lp_emotion);
			}

			// indexEmotion must be a valid index into objectsSticker.
			emotion.setImageResource(objectsSticker.get(indexEmotion));
			bgr_emotion.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));
			final ImageView tmp_emotion = emotion;
			Handler mHandler = new Handler();
			Runnable Enabler = new Runnable() {	
				@Override
				public void run() {
					// If the container is not visible when the timer fires, no cleanup runs. The
					// GIF keeps its resources, the tag stays set and enableEmotion is not reset.
					if(bgr_emotion.getVisibility() == View.VISIBLE)
					{
						final Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.scale_down);
						bgr_emotion.startAnimation(anim);
						anim.setAnimationListener(new Animation.AnimationListener() {				
							@Override public void onAnimationStart(Animation animation) {}
							@Override public void onAnimationRepeat(Animation animation) {}
							@Override
							public void onAnimationEnd(Animation animation) {
								// The GIF is stopped and its native buffer recycled before the
								// views are removed. After recycle it must not be drawn again.
								Drawable drawable = tmp_emotion.getDrawable();
								if (drawable instanceof pl.droidsonroids.gif.GifDrawable) {
								    GifDrawable bitmapDrawable = (GifDrawable) drawable;

								    if (bitmapDrawable.isPlaying())
								        bitmapDrawable.stop();
								    bitmapDrawable.recycle();
								}	
								
								Utils.unbindDrawables(bgr_emotion);
								bgr_emotion.removeAllViews();
								// Clearing the tag returns the container to the free pool used by
								// getBgrEmotion.
								bgr_emotion.setTag(null);
								enableEmotion = true;
							}
						});
					}
					
				}
			};
			mHandler.postDelayed(Enabler, 1800);		
		}
		catch(Resources.NotFoundException ex)
		{
			ex.printStackTrace();
		}	
	}

	/**
	 * Emotion variant that uses the player-list positions from showComment instead of an avatar.
	 * Sizes follow the same 9/21 derivation.
	 */
	private void showEmotionWhenNotAnswer(int index, int indexEmotion, final RelativeLayout bgr_emotion) {

		int width_bgr_player = width*9/21 + (width_bgr_question -width_bgr_circle);
		int width_emotion = width_bgr_player/3;
		int width_arrow = width_bgr_player*2/5/5;
		try
		{		
			GifImageView emotion = null;
			// Every branch assigns emotion, so the setImageResource call below always has a view.
			if(room_type != 4)
			{	
				RelativeLayout.LayoutParams lp_bgr_emotion = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);	
					
				if(index == 0)
				{
					lp_bgr_emotion.topMargin = ((width_bgr_player*3/7 - width_emotion)/2 + (width_bgr_player*120/7/268));		
					lp_bgr_emotion.leftMargin = width_bgr_player*3/7 - width_arrow*3/7 - width_bgr_player*318/7/268/2;
				}
				else
				{				
					lp_bgr_emotion.topMargin = (width_bgr_player*3/7 + (index-1)*width_emotion + width_emotion*40/268);
					lp_bgr_emotion.leftMargin = width_emotion - width_arrow*3/7 - width_emotion*106/268/2;
				}
				bgr_emotion.setLayoutParams(lp_bgr_emotion);
				
				RelativeLayout arrow = new RelativeLayout(mContext);
				arrow.setBackgroundResource(com.minotro.musicquizen.R.drawable.arrow_left_emotion);
				RelativeLayout.LayoutParams lp_arrow = new RelativeLayout.LayoutParams(width_arrow ,width_arrow);
				lp_arrow.addRule(RelativeLayout.CENTER_VERTICAL);
				bgr_emotion.addView(arrow, lp_arrow);
				
				emotion = new GifImageView(mContext);
				emotion.setBackgroundResource(com.minotro.musicquizen.R.drawable.bgr_sticker);
				RelativeLayout.LayoutParams lp_emotion = new RelativeLayout.LayoutParams(width_emotion ,width_emotion);
				lp_emotion.leftMargin = width_arrow;
				bgr_emotion.addView(emotion, lp_emotion);
			}	
			else
			{
				RelativeLayout.LayoutParams lp_bgr_emotion = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp_bgr_emotion.topMargin = width/10 + ((width_challenge_disc/2)-width_emotion/2);
				
				if(index == 0)
				{
					lp_bgr_emotion.leftMargin = (width - width_bgr_casset)/2 + (width_challenge_disc/2) + (width_smile_face/2) - width_arrow*2/5;
								
					bgr_emotion.setLayoutParams(lp_bgr_emotion);
					
					RelativeLayout arrow = new RelativeLayout(mContext);
					arrow.setBackgroundResource(com.minotro.musicquizen.R.drawable.arrow_left_emotion);
					RelativeLayout.LayoutParams lp_arrow = new RelativeLayout.LayoutParams(width_arrow ,width_arrow);
					lp_arrow.addRule(RelativeLayout.CENTER_VERTICAL);
					bgr_emotion.addView(arrow, lp_arrow);
					emotion = new GifImageView(mContext);
					emotion.setBackgroundResource(com.minotro.musicquizen.R.drawable.bgr_sticker);
					RelativeLayout.LayoutParams lp_emotion = new RelativeLayout.LayoutParams(width_emotion ,width_emotion);
					lp_emotion.leftMargin = width_arrow;
					bgr_emotion.addView(emotion, lp_emotion);
				}
				else
				{	
					// Right-side players get the sticker first and the right-pointing arrow after
					// it, at leftMargin width_emotion. The left side is the mirror image.
					lp_bgr_emotion.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					lp_bgr_emotion.rightMargin = (width - width_bgr_casset)/2 + (width_challenge_disc/2) + (width_smile_face/2) - width_arrow*2/5  ;
				
					bgr_emotion.setLayoutParams(lp_bgr_emotion);
					
					emotion = new GifImageView(mContext);
					emotion.setBackgroundResource(com.minotro.musicquizen.R.drawable.bgr_sticker);
					RelativeLayout.LayoutParams lp_emotion = new RelativeLayout.LayoutParams(width_emotion ,width_emotion);
					lp_emotion.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					bgr_emotion.addView(emotion, lp_emotion);
					RelativeLayout arrow = new RelativeLayout(mContext);
					arrow.setBackgroundResource(com.minotro.musicquizen.R.drawable.arrow_right_emotion);
					RelativeLayout.LayoutParams lp_arrow = new RelativeLayout.LayoutParams(width_arrow, width_arrow);
					lp_arrow.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp_arrow.addRule(RelativeLayout.CENTER_VERTICAL);	
					lp_arrow.leftMargin = width_emotion;
					bgr_emotion.addView(arrow, lp_arrow);
				}
			}

			emotion.setImageResource(objectsSticker.get(indexEmotion));
			bgr_emotion.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));
			final ImageView tmp_emotion = emotion;
				
			Handler mHandler = new Handler();
			Runnable Enabler = new Runnable() {	
				@Override
				public void run() {
					if(bgr_emotion.getVisibility() == View.VISIBLE)
					{
						final Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.scale_down);
						bgr_emotion.startAnimation(anim);
						anim.setAnimationListener(new Animation.AnimationListener() {				
							@Override 
							public void onAnimationStart(Animation animation) {}
							@Override 
							public void onAnimationRepeat(Animation animation) {}
							@Override
							public void onAnimationEnd(Animation animation) {
								Drawable drawable = tmp_emotion.getDrawable();
								if (drawable instanceof pl.droidsonroids.gif.GifDrawable) {
								    GifDrawable bitmapDrawable = (GifDrawable) drawable;

								    if (bitmapDrawable.isPlaying())
								        bitmapDrawable.stop();
								    bitmapDrawable.recycle();
								}	
								
								Utils.unbindDrawables(bgr_emotion);
								bgr_emotion.removeAllViews();
								bgr_emotion.setTag(null);
								enableEmotion = true;
							}
						});
					}
					
				}
			};
			mHandler.postDelayed(Enabler, 1800);
		}
		catch(Resources.NotFoundException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a modal message dialog sized from the screen width. For Device.width 1080: box
	 * 810x641, button 317x114, bottom gap 641*40/474 = 54.
	 */
	public static void showDialogNoHint(String title, String message)
	{	
		int width_bgr = Device.width*3/4;
		int height_bgr = width_bgr*282/356;
		// Multiplying before dividing keeps precision. 641*18810 stays well within int range for
		// screen-sized values.
		int width_button = height_bgr*18810/474/80;
		int height_button = height_bgr*85/474;
		
		final RelativeLayout test = new RelativeLayout(mContext);
		RelativeLayout content = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams lp_content = new RelativeLayout.LayoutParams(width_bgr, height_bgr);
		test.addView(content, lp_content);
		test.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));
		
		RelativeLayout bgrResult = new RelativeLayout(mContext);
		bgrResult.setBackgroundResource(com.minotro.musicquizen.R.drawable.alert_thachdau);	
		// The background is smaller than the box by width_bgr/21 (38 for 810) and pinned
		// bottom-left. This leaves a strip along the top and right.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width_bgr-width_bgr/7/3, height_bgr-width_bgr/7/3);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		content.addView(bgrResult, lp);
		
		TextView titleCat = new TextView(mContext);
		titleCat.setTextSize(DisplayUtils.pixelsToDp(width_bgr/14));
		titleCat.setTextColor(Color.rgb(255, 252, 0));
		titleCat.setText(title);
		titleCat.setTypeface(null, Typeface.BOLD);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.topMargin = height_bgr/10;
		bgrResult.addView(titleCat, lp1);		
		
		TextView txtresult = new TextView(mContext);
		txtresult.setTextSize(DisplayUtils.pixelsToDp(width_bgr/17));
		txtresult.setTextColor(Color.WHITE);
		txtresult.setGravity(Gravity.CENTER);
		txtresult.setText(message);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(width_bgr-width_bgr*2/15, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgrResult.addView(txtresult, lp2);	

		// Create close button
		Button cancel = new Button(mContext);
		cancel.setBackgroundResource(com.minotro.musicquizen.R.drawable.selector_btn_to_play);
		cancel.setTextColor(Color.BLACK);
		cancel.setTextSize(Utils.pixelsToSp(mContext,width_bgr/17));
		cancel.setText(LanguageManager.getInstance().getValue("_T_TITLE_BUTTON_CLOSE"));
		RelativeLayout.LayoutParams lp_cancel = new RelativeLayout.LayoutParams(width_button, height_button);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_cancel.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_cancel.bottomMargin = height_bgr*40/474;
		bgrResult.addView(cancel, lp_cancel);
		
		// Create Dialog
		final  Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(test);
		// A transparent window background means only the drawn artwork shows, not the default
		// dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The window size is set on the attributes before show() so the dialog opens at width_bgr
		// x height_bgr.
		WindowManager.LayoutParams lp11 = dialog.getWindow().getAttributes();
		lp11.height = height_bgr;
		lp11.width = width_bgr;	
		dialog.show();
		
		// Drawables of the whole tree are released on any dismissal, whether from the button, back
		// key or outside touch.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {   
			@Override
			public void onDismiss(DialogInterface dialog) {
				Utils.unbindDrawables(test);
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				dialog.dismiss();	
			}
		});
	}

    /**
     * Clears and nulls each weak reference. The null checks make repeated calls harmless.
     */
    public static void clearWeakReferenceOnlinePlayView() {
        if (wrAvatarAnswer1 != null) {
            wrAvatarAnswer1.clear();
            wrAvatarAnswer1 = null;
        }
        if (wrAvatarAnswer2 != null) {
            wrAvatarAnswer2.clear();
            wrAvatarAnswer2 = null;
        }
        if (wrAvatarAnswer3 != null) {
            wrAvatarAnswer3.clear();
            wrAvatarAnswer3 = null;
        }
        if (wrAvatarAnswer4 != null) {
            wrAvatarAnswer4.clear();
            wrAvatarAnswer4 = null;
        }
        if (wrDisc != null) {
            wrDisc.clear();
            wrDisc = null;
        }
        if (wrKim != null) {
            wrKim.clear();
            wrKim = null;
        }
        if (wrIconStar != null) {
            wrIconStar.clear();
            wrIconStar = null;
        }
        if (wrListPlayer != null) {
            wrListPlayer.clear();
            wrListPlayer = null;
        }

        if (wrMark1 != null) {
            wrMark1.clear();
            wrMark1 = null;
        }
        if (wrMark2 != null) {
            wrMark2.clear();
            wrMark2 = null;
        }
        if (wrMark3 != null) {
            wrMark3.clear();
            wrMark3 = null;
        }
        if (wrMark4 != null) {
            wrMark4.clear();
            wrMark4 = null;
        }
        if (wrBgrStatus != null) {
            wrBgrStatus.clear();
            wrBgrStatus = null;
        }
        if (wrBgrTop != null) {
            wrBgrTop.clear();
            wrBgrTop = null;
        }
        if (wrBgrSumCuoc != null) {
            wrBgrSumCuoc.clear();
            wrBgrSumCuoc = null;
        }
        if (wrBgrMiddle != null) {
            wrBgrMiddle.clear();
            wrBgrMiddle = null;
        }
        if (wrBgrBottom != null) {
            wrBgrBottom.clear();
            wrBgrBottom = null;
        }
        if (wrMainView != null) {
            wrMainView.clear();
            wrMainView = null;
        }

        // bgr_middle is a strong static field, and it is not nulled by this method.
        Utils.unbindDrawables(bgr_middle);
    }

    /**
     * Countdown that draws a progress border around the casset area as time runs out.
     */
    public class DrawOnline extends CountDownTimer {
        float beginX = 0;
        float beginY = 0;
        float fromX1 = beginX;
        float toX1 = beginX;
        float fromY1 = beginY;
        float toY1 = beginY;

        /**
         * These values scale the rectangle in proportion to the current casset size. Example:
         * width_bgr_casset 738 gives 206, and 369 gives 103. They are computed when the timer is
         * constructed, so width_bgr_casset and height_bgr_casset must be set before that.
         */
        float width_rectange = (206 * width_bgr_casset) / 738f;
        float height_rectange = (111 * height_bgr_casset) / 482f;


        public DrawOnline(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // All sixteen coordinates start at (0,0), so every line begins with zero length. Each
            // new timer adds another DrawView to bgr_timer_challenge and replaces the static
            // drawView. bgr_timer_challenge and mContext must already be set.
            drawView = new DrawView(mContext, fromX1, fromY1, toX1, toY1, fromX1, fromY1, toX1, toY1, fromX1, fromY1, toX1, toY1, fromX1, fromY1, toX1, toY1);
            bgr_timer_challenge.addView(drawView);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Progress is the elapsed fraction of total_duration, not of the millisInFuture given
            // to this timer, so the two must match for the border to close exactly at the end.
            // total_duration must be nonzero. Example: total_duration 10000 and
            // millisUntilFinished 6000 give 0.4.
            float phantram = (float) (total_duration - millisUntilFinished) / total_duration;
            // Nothing is drawn until some time has elapsed, so the view keeps its zero-length
            // lines at the start.
            if (!(phantram <= 0)) {
                // Each quarter of progress traces one side of the rectangle clockwise from the
                // top-left corner. Once a quarter has passed, its side is set to full length, so a
                // skipped tick still leaves the earlier sides complete.
                if (phantram >= 0.25f) {
                    drawView.fromX1 = fromX1;
                    drawView.fromY1 = fromY1;
                    drawView.toX1 = width_rectange;
                    drawView.toY1 = fromY1;
                    if (phantram < 0.5f) {
                        // The second side grows downward along the right edge. Example: progress
                        // 0.4 gives 0.6 of height_rectange.
                        float x = height_rectange * ((phantram - 0.25f) / 0.25f);

                        drawView.fromX2 = width_rectange;
                        drawView.fromY2 = fromY1;
                        drawView.toX2 = width_rectange;
                        drawView.toY2 = fromY1 + x;
                    } else {
                        drawView.fromX2 = width_rectange;
                        drawView.fromY2 = fromY1;
                        drawView.toX2 = width_rectange;
                        drawView.toY2 = height_rectange;
                        if (phantram < 0.75f) {
                            // The third side runs right to left along the bottom, so its end moves
                            // from width_rectange back toward zero.
                            float x = width_rectange * ((phantram - 0.5f) / 0.25f);
                            drawView.fromX3 = width_rectange;
                            drawView.fromY3 = height_rectange;
                            drawView.toX3 = width_rectange - x;
                            drawView.toY3 = height_rectange;
                        } else {
                            drawView.fromX3 = width_rectange;
                            drawView.fromY3 = height_rectange;
                            drawView.toX3 = fromX1;
                            drawView.toY3 = height_rectange;
                            // The fourth side runs from the bottom-left corner upward. At progress
                            // 1.0 it reaches the top and closes the border.
                            float x4 = height_rectange * ((phantram - 0.75f) / 0.25f);
                            drawView.fromX4 = fromX1;
                            drawView.fromY4 = height_rectange;
                            drawView.toX4 = fromX1;
                            drawView.toY4 = height_rectange - x4;
                        }
                    }
                } else {
                    // In the first quarter, the top side grows from beginX to width_rectange.
                    // Example: progress 0.125 draws half the width.
                    fromX1 = beginX;
                    fromY1 = beginY;
                    toX1 = beginX + width_rectange * (phantram / 0.25f);
                    toY1 = beginY;
                    drawView.fromX1 = fromX1;
                    drawView.fromY1 = fromY1;
                    drawView.toX1 = toX1;
                    drawView.toY1 = fromY1;
                }

                drawView.invalidate();
            }
        }

    }

    /**
     * Draws the four border sides as separate lines. DrawOnline moves their endpoints, then calls
     * invalidate.
     */
    public class DrawView extends View {
        Paint paint = new Paint();
        float toX1, toY1, fromX1, fromY1;
        float toX2, toY2, fromX2, fromY2;
        float toX3, toY3, fromX3, fromY3;
        float toX4, toY4, fromX4, fromY4;

        public DrawView(Context context, float fromx1, float fromy1, float tox1, float toy1, float fromx2,
                        float fromy2, float tox2, float toy2, float fromx3, float fromy3, float tox3, float toy3,
                        float fromx4, float fromy4, float tox4, float toy4) {
            super(context);
            paint.setColor(Color.rgb(126, 255, 0));
            // This is integer division, so the width is truncated. Example: width_bgr_casset 369
            // gives 5. Values below 74 give 0, which Paint draws as a one-pixel hairline.
            paint.setStrokeWidth(10 * width_bgr_casset / 738);
            fromX1 = fromx1;
            fromX2 = fromx2;
            fromX3 = fromx3;
            fromX4 = fromx4;

            toX1 = tox1;
            toX2 = tox2;
            toX3 = tox3;
            toX4 = tox4;

            fromY1 = fromy1;
            fromY2 = fromy2;
            fromY3 = fromy3;
            fromY4 = fromy4;

            toY1 = toy1;
            toY2 = toy2;
            toY3 = toy3;
            toY4 = toy4;
        }

        @Override
        public void onDraw(Canvas canvas) {
            // draw the four edges of the progress border
            canvas.drawLine(fromX1, fromY1, toX1, toY1, paint);
            canvas.drawLine(fromX2, fromY2, toX2, toY2, paint);
            canvas.drawLine(fromX3, fromY3, toX3, toY3, paint);
            canvas.drawLine(fromX4, fromY4, toX4, toY4, paint);
        }
    }

    /**
     * Finds where to show an emotion for a user. The first list element is the user id, and the
     * second is the emotion index as a decimal string.
     */
    private class CustomTask extends AsyncTask<ArrayList<String>, Void, Void> {
        String userId;
        int indexEmotion, indexAvatar;
        CircularImageView avatar = null;

        @Override
        protected Void doInBackground(ArrayList<String>... params) {
            userId = params[0].get(0);
            // A non-numeric second element throws NumberFormatException here.
            indexEmotion = Integer.parseInt(params[0].get(1));
            for (int i = 0; i < 4; i++) {
                if (i == 0) {
                    // Slots are checked in order 1 to 4, and the first visible one whose tag
                    // equals userId wins. A visible slot needs a non-null tag.
                    if (avatar_answer1.getVisibility() == View.VISIBLE && avatar_answer1.getTag().equals(userId)) {
                        avatar = avatar_answer1;
                        break;
                    }
                } else if (i == 1) {
                    if (avatar_answer2.getVisibility() == View.VISIBLE && avatar_answer2.getTag().equals(userId)) {
                        avatar = avatar_answer2;
                        break;
                    }
                } else if (i == 2) {
                    if (avatar_answer3.getVisibility() == View.VISIBLE && avatar_answer3.getTag().equals(userId)) {
                        avatar = avatar_answer3;
                        break;
                    }
                } else if (i == 3) {
                    if (avatar_answer4.getVisibility() == View.VISIBLE && avatar_answer4.getTag().equals(userId)) {
                        avatar = avatar_answer4;
                        break;
                    }
                }
            }
            // If no visible slot matches, the player's position in arr_match_players is used. If
            // the id is absent there too, indexAvatar keeps its default of 0.
            if (avatar == null) {
                for (int i = 0; i < arr_match_players.size(); i++) {
                    if (arr_match_players.get(i).getUserId().equals(userId)) {
                        indexAvatar = i;
                        break;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            RelativeLayout bgr_emotion = getBgrEmotion(userId);
            // Room type 4 always takes the not-answered path, even when an avatar slot matched.
            if (room_type != 4) {
                if (avatar != null) {
                    Random rand = new Random();
                    // orient is 0 or 1.
                    int orient = rand.nextInt(2);
                    showEmotion(avatar, indexEmotion, orient, bgr_emotion);
                } else {
                    showEmotionWhenNotAnswer(indexAvatar, indexEmotion, bgr_emotion);
                }
            } else {
                showEmotionWhenNotAnswer(indexAvatar, indexEmotion, bgr_emotion);
            }
        }
    }

    /**
     * The Corner animations move a view along a quarter circle of radius r. Each variant differs
     * only in its start angle and direction, which decide the corner the view ends up toward.
     */
    public class MyAnimationFalseCornerIV extends Animation {
        private View view;
        private float r, prevX, prevY, cx, cy;

        public MyAnimationFalseCornerIV(View view, float r) {
            super();
            this.view = view;
            this.r = r;
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            // Only the view's own size and position are used. parentWidth and parentHeight are
            // ignored.
            int cxImage = width / 2;
            int cyImage = height / 2;
            cx = view.getLeft() + cxImage;
            cy = view.getTop() + cyImage;
            prevX = cx;
            prevY = cy;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // At time 0 the matrix is left as identity, which matches the zero offset the formula
            // would give.
            if (interpolatedTime != 0) {
                // prevX and prevY are reset to the center on every frame, so dx and dy are the
                // total offset from the start, not a per-frame step. The center cancels out, so
                // only r and the angle decide the offset.
                prevX = cx;
                prevY = cy;
                // At t→0 the angle is -90°, giving zero offset. At t=1 it is -180°, giving dx=r
                // and dy=-r, so the view ends r right and r up.
                float angle = -(90.0f * interpolatedTime + 90.0f) % 360;
                float angleInRadians = (float) Math.toRadians(angle);
                float x = (float) (cx + r * Math.cos(angleInRadians));
                float y = (float) (cy + r * (Math.sin(angleInRadians) + 1.0D));
                float dx = prevX - x;
                float dy = prevY - y;
                prevX = x;
                prevY = y;
                t.getMatrix().setTranslate(dx, dy);
            }
        }
    }

    public class MyAnimationTrueCornerIV extends Animation {
        private View view;
        private float r, prevX, prevY, cx, cy;

        public MyAnimationTrueCornerIV(View view, float r) {
            super();
            this.view = view;
            this.r = r;
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            int cxImage = width / 2;
            int cyImage = height / 2;
            cx = view.getLeft() + cxImage;
            cy = view.getTop() + cyImage;
            prevX = cx;
            prevY = cy;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            prevX = cx;
            prevY = cy;
            if (interpolatedTime != 0) {
                // At t→0 the angle is 180°, giving zero offset. At t=1 it is 270°, so the view
                // ends r left and r down.
                float angle = (90.0f * interpolatedTime + 180.0f) % 360;
                float angleInRadians = (float) Math.toRadians(angle);
                float x = (float) (cx + r * (Math.cos(angleInRadians) + 1.0D));
                float y = (float) (cy + r * Math.sin(angleInRadians));
                float dx = prevX - x;
                float dy = prevY - y;
                prevX = x;
                prevY = y;
                t.getMatrix().setTranslate(dx, dy);
            }
        }
    }

    public class MyAnimationFalseCornerIII extends Animation {
        private View view;
        private float r, prevX, prevY, cx, cy;

        public MyAnimationFalseCornerIII(View view, float r) {
            super();
            this.view = view;
            this.r = r;
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            int cxImage = width / 2;
            int cyImage = height / 2;
            cx = view.getLeft() + cxImage;
            cy = view.getTop() + cyImage;
            prevX = cx;
            prevY = cy;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (interpolatedTime != 0) {
                prevX = cx;
                prevY = cy;
                // At t→0 the angle is -90°, giving zero offset. At t=1 it is 0°, so the view ends
                // r left and r up.
                float angle = (90.0f * interpolatedTime - 90.0f) % 360;
                float angleInRadians = (float) Math.toRadians(angle);
                float x = (float) (cx + r * Math.cos(angleInRadians));
                float y = (float) (cy + r * (Math.sin(angleInRadians) + 1.0D));
                float dx = prevX - x;
                float dy = prevY - y;
                prevX = x;
                prevY = y;
                t.getMatrix().setTranslate(dx, dy);
            }
        }
    }

    public class MyAnimationTrueCornerIII extends Animation {
        private View view;
        private float r, prevX, prevY, cx, cy;

        public MyAnimationTrueCornerIII(View view, float r) {
            super();
            this.view = view;
            this.r = r;
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            int cxImage = width / 2;
            int cyImage = height / 2;
            cx = view.getLeft() + cxImage;
            cy = view.getTop() + cyImage;
            prevX = cx;
            prevY = cy;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (interpolatedTime != 0) {
                prevX = cx;
                prevY = cy;
                // At t→0 the angle is 0°, giving zero offset. At t=1 it is -90°, so the view ends
                // r right and r down.
                float angle = -(90.0f * interpolatedTime % 360);
                float angleInRadians = (float) Math.toRadians(angle);
                float x = (float) (cx + r * (Math.cos(angleInRadians) - 1.0D));
                float y = (float) (cy + r * Math.sin(angleInRadians));
                float dx = prevX - x;
                float dy = prevY - y;
                prevX = x;
                prevY = y;
                t.getMatrix().setTranslate(dx, dy);
            }
        }
    }

    public class MyAnimationFalseCornerII extends Animation {
        private View view;
        private float r, prevX, prevY, cx, cy;

        public MyAnimationFalseCornerII(View view, float r) {
            super();
            this.view = view;
            this.r = r;
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            int cxImage = width / 2;
            int cyImage = height / 2;
            cx = view.getLeft() + cxImage;
            cy = view.getTop() + cyImage;
            prevX = cx;
            prevY = cy;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (interpolatedTime != 0) {
                prevX = cx;
                prevY = cy;
                // At t→0 the angle is 0°, giving zero offset. At t=1 it is 90°, so the view ends r
                // right and r up.
                float angle = (90.0f * interpolatedTime) % 360;
                float angleInRadians = (float) Math.toRadians(angle);
                float x = (float) (cx + r * (Math.cos(angleInRadians) - 1.0D));
                float y = (float) (cy + r * Math.sin(angleInRadians));
                float dx = prevX - x;
                float dy = prevY - y;
                prevX = x;
                prevY = y;
                t.getMatrix().setTranslate(dx, dy);
            }
        }
    }

    public class MyAnimationTrueCornerII extends Animation {
        private View view;
        private float r, prevX, prevY, cx, cy;

        public MyAnimationTrueCornerII(View view, float r) {
            super();
            this.view = view;
            this.r = r;
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            int cxImage = width / 2;
            int cyImage = height / 2;
            cx = view.getLeft() + cxImage;
            cy = view.getTop() + cyImage;
            prevX = cx;
            prevY = cy;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (interpolatedTime != 0) {
                prevX = cx;
                prevY = cy;
                // At t→0 the angle is 90°, giving zero offset. At t=1 it is 0°, so the view ends r
                // left and r down.
                float angle = -(90.0f * interpolatedTime - 90.0f) % 360;
                float angleInRadians = (float) Math.toRadians(angle);
                float x = (float) (cx + r * Math.cos(angleInRadians));
                float y = (float) (cy + r * (Math.sin(angleInRadians) - 1.0D));
                float dx = prevX - x;
                float dy = prevY - y;
                prevX = x;
                prevY = y;
                t.getMatrix().setTranslate(dx, dy);
            }
        }
    }

    public class MyAnimationFalseCornerI extends Animation {
        private View view;
        private float r, prevX, prevY, cx, cy;

        public MyAnimationFalseCornerI(View view, float r) {
            super();
            this.view = view;
            this.r = r;
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            int cxImage = width / 2;
            int cyImage = height / 2;
            cx = view.getLeft() + cxImage;
            cy = view.getTop() + cyImage;
            prevX = cx;
            prevY = cy;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (interpolatedTime != 0) {
                prevX = cx;
                prevY = cy;
                // At t→0 the angle is -180°, giving zero offset. At t=1 it is -270°, so the view
                // ends r left and r up.
                float angle = -(90.0f * interpolatedTime + 180.0f) % 360;
                float angleInRadians = (float) Math.toRadians(angle);
                float x = (float) (cx + r * (Math.cos(angleInRadians) + 1.0D));
                float y = (float) (cy + r * Math.sin(angleInRadians));
                float dx = prevX - x;
                float dy = prevY - y;
                prevX = x;
                prevY = y;
                t.getMatrix().setTranslate(dx, dy);
            }
        }
    }

    public class MyAnimationTrueCornerI extends Animation {
        private View view;
        private float r, prevX, prevY, cx, cy;

        public MyAnimationTrueCornerI(View view, float r) {
            super();
            this.view = view;
            this.r = r;
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            int cxImage = width / 2;
            int cyImage = height / 2;
            cx = view.getLeft() + cxImage;
            cy = view.getTop() + cyImage;
            prevX = cx;
            prevY = cy;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            prevX = cx;
            prevY = cy;
            if (interpolatedTime != 0) {
                // At t→0 the angle is 90°, giving zero offset. At t=1 it is 180°, so the view ends
                // r right and r down.
                float angle = (90.0f * interpolatedTime + 90.0f) % 360;
                float angleInRadians = (float) Math.toRadians(angle);
                float x = (float) (cx + r * Math.cos(angleInRadians));
                float y = (float) (cy + r * (Math.sin(angleInRadians) - 1.0D));
                float dx = prevX - x;
                float dy = prevY - y;
                prevX = x;
                prevY = y;
                t.getMatrix().setTranslate(dx, dy);
            }
        }
    }

    //Đếm ngược tự động điền chữ phần bị ẩn 4
    public class CountDownDurationFillWordOnline4 extends CountDownTimer {

        public CountDownDurationFillWordOnline4(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onTick(long millisUntilFinished) {

        }

        public void onFinish() {
            // Pauses only while playing, unlike the two-word timer, which pauses unconditionally.
            if (myMediaPlayer != null && myMediaPlayer.isPlaying()) {
                myMediaPlayer.pause();
            }

            if (timerFillWord4 != null) {
                timerFillWord4.cancel();
                timerFillWord4 = null;
            }
            if (!MainActivity.backPlayView) {
                // Bounds check. Once the index passes the list end, no beep plays.
                if (index_number_word_in_correct_answer < arr_number_word_in_correct_answer.size()) {
                    play_beep_sound4(arr_number_word_in_correct_answer.get(index_number_word_in_correct_answer));
                }
            }
        }
    }

    //Đếm ngược thời gian của mỗi câu hỏi
    public class CountDownDurationOnline extends CountDownTimer {
        public CountDownDurationOnline(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Fraction of the question time already used, as 0 to 100. For example, total_duration
         * 10000 and 7500 ms left gives 25. total_duration must not be zero.
         */
        public void onTick(long millisUntilFinished) {
            // percentage of the question time already elapsed
            float progress = (float) (total_duration - millisUntilFinished) / total_duration * 100;
            circularSeekBar.setProgress(progress);
            // Static flag, so only the first tick schedules AI answers and later ticks do not post
            // them again.
            if (resetStartTime == 0) {
                resetStartTime = 1;
                // on the first tick, schedule each AI player's answer after its answer time
                try {
                    if (MainActivity.IsAiMode) {
                        for (int i = 0; i < MainActivity.AnswerOfAiPlayerPerQuestion.size(); i++) {
                            final int answerIndex = i;
                            // new Handler() binds to the looper of the thread running onTick.
                            Handler mHandler = new Handler();
                            Runnable Enabler = new Runnable() {
                                public void run() {
                                    // startTimeAnswer is read when the Runnable runs, not when it
                                    // is posted.
                                    MainActivity.sendAnswerOfAiPlayer(MainActivity.AnswerOfAiPlayerPerQuestion.get(answerIndex).getAIPlayer(), MainActivity.AnswerOfAiPlayerPerQuestion.get(answerIndex).getAnswer()
                                            , MainActivity.AnswerOfAiPlayerPerQuestion.get(answerIndex).getCorrect(), startTimeAnswer);
                                }
                            };
                            // getTimeAnswer is in seconds, so 2.5 becomes a 2500 ms delay, counted
                            // from this first tick rather than from the timer start.
                            mHandler.postDelayed(Enabler, (int) (MainActivity.AnswerOfAiPlayerPerQuestion.get(answerIndex).getTimeAnswer() * 1000));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void onFinish() {
            if (bgr_timer_online != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bgr_timer_online.getLayoutParams();
                // Collapses the timer bar width to zero
                lp.width = 0;
                bgr_timer_online.setLayoutParams(lp);
                bgr_timer_online.setBackgroundColor(Color.rgb(245, 185, 0));
            }
        }
    }
}
