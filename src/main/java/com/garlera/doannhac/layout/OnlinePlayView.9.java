package com.garlera.doannhac.layout;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterPlayerOnline;
import com.garlera.doannhac.data.AnswerOfAiPlayer;
import com.garlera.doannhac.data.Answers;
import com.garlera.doannhac.data.MatchQuestion;
import com.garlera.doannhac.data.PointCategoryAI;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class OnlinePlayView extends Fragment implements View.OnClickListener {
	private static TextView question;
	private static Context mContext;
	private static ImageView icon_star, kim;
	public static Button mark1, mark2, mark3,
			mark4;
	public static RelativeLayout bgr_timer_online, bgr_bottom;
	private static int width;
	private static RelativeLayout bgr_top, bgr_top_challenge;
	static RelativeLayout bgr_row_answer1, bgr_answer_image6;
	static Button answer_final;

	private static int width_avatar, width_btn_mark,
			width_bgr_question, width_bgr_circle;

	public static  AdapterPlayerOnline adapterListPlayers;
	public static  Button button_hint;

	public static MatchQuestion current_match_question;
	public static int correct_index;
	
	public static  int room_type;

	public static CountDownDurationOnline timer;
	static ArrayList<Answers> arr_answers_display = new ArrayList<Answers>();
	private static boolean IsOnClickAnswer = false;
	private static boolean enableClickHint = false;
	static boolean resetKim = false;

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
					if (current_match_question.getCategory() == ((PointCategoryAI) MainActivity.AllCurrentAIPlayer.get(i).getArrPointCategoryAI().get(j)).getCategoryId()) {
						categoryPoint = ((PointCategoryAI) MainActivity.AllCurrentAIPlayer.get(i).getArrPointCategoryAI().get(j)).getPointCategory();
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

}
