package com.garlera.doannhac.layout;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterPlayerOnline;
import com.garlera.doannhac.data.AnswerOnline;
import com.garlera.doannhac.data.Answers;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.MatchPlayer;
import com.garlera.doannhac.data.MatchQuestion;
import com.garlera.doannhac.data.PlayerScore;
import com.garlera.doannhac.interfaces.IOnlinePlayView;
import com.garlera.doannhac.utils.CircularSeekBar;
import com.garlera.doannhac.utils.Utils;
import com.pkmmte.circularimageview.CircularImageView;
import com.minotro.musicquizen.R;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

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
	public static MatchQuestion current_match_question;
	public static MatchQuestion previous_match_question;

	public static int total_duration;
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

	public static Button mark1;			public static final int ID_MARK1 = 1128;
	public static Button mark2;			public static final int ID_MARK2 = 1129;
	public static Button mark3;			public static final int ID_MARK3 = 1130;
	public static Button mark4;			public static final int ID_MARK4 = 1131;

	private static ArrayList<Integer> objectsSticker = new ArrayList<Integer>();

	private static ListView listplayers;
	public static ArrayList<MatchPlayer> arr_match_players = new ArrayList<MatchPlayer>();
	public static ArrayList<PlayerScore> arr_score_of_question = new ArrayList<PlayerScore>();
	
	public static ArrayList<Integer> arr_index_begin_cut_word_fillword4 = new ArrayList<Integer>();
	private static int begin_pause;									//	Bắt đầu vị trí xuất câu trả lời đúng
	private static int finish_pause;								//	Kết thúc vị trí xuat câu trả lời đúng
	private static ArrayList<Integer> arr_begin_pause = new ArrayList<Integer>();
	private static ArrayList<Integer> arr_finish_pause = new ArrayList<Integer>();
	public static CountDownDurationPauseOnline count_down_duration_pause;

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

	public static int correct_index;

	public static int duration_in_question;

	static boolean resetKim = false;

	private static boolean onClickAnswerFinal = false;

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
	public static Button button_hint;
	public static Button button_show_chat;
	public static Button button_show_sticker;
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
	public static ArrayList<Integer> index_correct_answer = new ArrayList<Integer>();
	public static boolean release = false;
	public static boolean play_sound_to_end = false;
	static int number_question = 0;
	static ArrayList<Answers> arr_answers_display = new ArrayList<Answers>();
	public static View current_answer = null;
	private static int number_answer = 0;
	private static int answer1 = 0;
	private static int answer2 = 0;
	private static int answer3 = 0;
	private static int answer4 = 0;
	private static boolean IsOnClickAnswer = false;
	private static boolean enableClickHint = false;
	private static int resetStartTime = 0;
	private static int numberQuestionTrueLeft = 0;
	private static int numberQuestionTrueRight = 0;
	private static ArrayList<AnswerOnline> arr_answer1 = new ArrayList<AnswerOnline>();
	private static ArrayList<AnswerOnline> arr_answer2 = new ArrayList<AnswerOnline>();
	private static ArrayList<AnswerOnline> arr_answer3 = new ArrayList<AnswerOnline>();
	private static ArrayList<AnswerOnline> arr_answer4 = new ArrayList<AnswerOnline>();

	private RelativeLayout bgr_result;
	private TextView exp_result;
	private TextView result_number_true;
	private TextView title_exp_result;
	private TextView title_result_number_true;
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

	/**
	 * When the fill-word time runs out, the music is paused and a beep plays. onTick is left
	 * empty.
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
			if(timerFillWord != null)
			{
				timerFillWord.cancel();
				timerFillWord = null;
			}
			
			// No beep plays while MainActivity.backPlayView is true. The word count of the correct
			// answer is passed to play_beep_sound.
			if(MainActivity.backPlayView == false) play_beep_sound(number_word_in_correct_answer);
		}
	}
}
