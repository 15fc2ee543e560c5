package com.garlera.doannhac.layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Gravity;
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
import com.garlera.doannhac.data.Song;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;
import java.util.ArrayList;
import java.util.Random;

/**
 * Fragment that runs both the endless multiple-choice mode and the fill-word mode. Most view
 * fields are static, so they are shared across instances.
 */
public class PlayView extends Fragment implements View.OnClickListener{

	/**
	 * Play game mode endless
	 */
	Button button1 = null;
	Button button2 = null;
	Button button3 = null;
	Button button4 = null;
	Song current_question_endlessmode = new Song();
	ArrayList<Answers> arr_answers_display = new ArrayList<Answers>();
	private static ImageView kim;
	private static RelativeLayout bgr_button_answer;
	public static RelativeLayout main;
	public static TextView question;
	public static Button button_hint;
	public static ViewGroup view;
	private int correct_index;
	private static Context mContext;
	private static boolean enableClickHint = false;
	static boolean resetKim = false;
	private int width;
	RelativeLayout bgr_answer_fill_word;
	RelativeLayout bgr_row_answer1;
	RelativeLayout bgr_row_answer2;
	RelativeLayout bgr_row_answer3;
	RelativeLayout bgr_row_answer4;
	RelativeLayout bgr_row_answer5;
	
	/**Play fill-word mode **/
	int total_length_answer;
	int number_question;
	String correct_answer = null;
	int number_word_in_correct_answer = 0;
	boolean answer;
	Button answer_final;
	int length_textbase_first = 0;
	Song current_song_fillword_mode = new Song();
	public static ArrayList<Answers> arr_answers_display_fillword = new ArrayList<Answers>();
	public static ArrayList<Integer> index_correct_answer = new ArrayList<Integer>();
	private static boolean onClickAnswerFinal = false;
	/**
	 * Play endless mode
	 * @param song
	 */
	public void playQuestionMp3EndlessMode(final Song song){

		int count_answer = 0;

		current_question_endlessmode = song;

			// The final-answer button is used only in fill-word mode, so it is hidden here.
			if (answer_final.getVisibility() == View.VISIBLE) {
				answer_final.setVisibility(View.GONE);
			}
			// Restores the hint button to fully opaque at the start of every question.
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
			// Draws randomly without replacement to shuffle. With fewer than four answers, fewer
			// buttons get filled.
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
			// If no displayed answer has the correct id, correct_index keeps the value from the
			// previous question.
			if(arr_answers_display.get(i).getIdAnswer() == (current_question_endlessmode.getCorrectAnswer())){
				correct_index = i;
			}
			Button answer = null;
				// The answer buttons inside main must carry ids 0-3, matching display positions.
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
			// The first question slides the buttons in one after another. Each animation's end
			// starts the next: animBottom, then animBottom1, then animBottom2, then animBottom3,
			// then animKim1, then the song plays.
			if(number_question == 0){
				if(MainActivity.backPlayView == false){
				 button1.setVisibility(View.VISIBLE);
				 button1.startAnimation(MainActivity.animBottom);
				}
			 // These animations are shared statics on MainActivity. Each call replaces the
			 // previous listener, so only the latest question's chain runs.
			 MainActivity.animBottom.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// A true backPlayView stops the chain at this step.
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
						// Fill-after keeps kim in its end pose after the animation finishes.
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
								// Playback starts only after kim's animation ends.
								playSongEndlessMode(current_question_endlessmode);
							}
						});
						}
					}
				});
			}
			else{
			 // The listener is attached after animLeft3 was started in the loop above. Only
			 // onAnimationEnd is used, and it fires on a later frame.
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
		current_song_fillword_mode = song ;
		
		// With modeplay 1 the song also becomes the current endless question, so the endless state
		// stays in step.
		if(modeplay == 1){
			current_question_endlessmode = song;
		}
			if (answer_final.getVisibility() == View.GONE) {
				answer_final.setVisibility(View.VISIBLE);
			}
			button_hint.getBackground().setAlpha(255);
			answer_final.getBackground().setAlpha(255);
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
			number_word_in_correct_answer = correct_words.length;
			length_textbase_first = 0;
			int length_correct_answer = correct_words.length;
			// Total slots are base words plus answer words. With the example above and the answer
			// "hold your hand": 3 + 3 + 1 = 7.
			total_length_answer = length_correct_answer;
			/**
			 * Get total length of all answer ( which display on textview_answer)
			 */
			if(arr_text_base.length == 2){
				textbase_first = arr_text_base[0].trim().split(" ");
				textbase_end = arr_text_base[1].trim().split(" ");
				length_textbase_first = textbase_first.length;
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
			for(int i = 0; i < total_length_answer; i++ ){
				final TextView answer_fillword = new TextView(mContext);
				// Slot ids start at 20 and chip ids at 50, so the two ranges stay apart only while
				// there are at most 30 slots.
				answer_fillword.setId(i+20);
				answer_fillword.setTextColor(Color.WHITE);
				// Sizes follow the screen width. For width 1080: text is 43 px converted to sp,
				// and the slot height is 108 px.
				answer_fillword.setTextSize(Utils.pixelsToSp(mContext,width/25));
				answer_fillword.setPadding(0, 0, 0, 0);
				answer_fillword.setGravity(Gravity.CENTER);
				answer_fillword.setBackgroundColor(Color.TRANSPARENT);
				RelativeLayout.LayoutParams lp_nickname = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						width/10);
				lp_nickname.addRule(RelativeLayout.RIGHT_OF, i+20-1);
				lp_nickname.rightMargin = width/90;
				// Slots below total/2 go in row 1 and the rest in row 2. For 7 slots: 0-2 in row
				// 1, 3-6 in row 2.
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
				// Slots from length_textbase_first up to length_textbase_first +
				// length_correct_answer - 1 are blanks. Later slots show the words after '#', and
				// earlier ones the words before it.
				if(i >= length_textbase_first ){
					if(i - length_textbase_first < length_correct_answer){
						answer_fillword.setMinWidth(width/20);
						answer_fillword.setBackgroundResource(R.drawable.bgr_text_answer_fill_word);
						answer_fillword.setTextColor(Color.rgb(255, 204, 0));
						answer_fillword.setTag("false");
						answer_fillword.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Once onClickAnswerFinal is set, blanks can no longer be cleared.
								if(onClickAnswerFinal == false){
									Utils.playSoundButton(R.raw.button_3, mContext );
								if(!answer_fillword.getText().equals("")){
								// The tag is an Integer only after a chip filled this blank.
								// Before that it is the String "false", but the text is empty
								// then, so this line is not reached.
								int tag = (Integer) answer_fillword.getTag();
								RelativeLayout parent;
								// Finds the row of the chip that filled this blank, using the same
								// thirds rule as the chip layout, and shows that chip again.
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
			// The correct answer becomes one chip per word, all carrying the correct id. Wrong
			// answers stay whole, as one chip each.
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
					// Ids are rewritten to the display position, so the original correct id
					// survives only in index_correct_answer. The wrong answers are the song's own
					// Answers objects, so their ids inside the song are overwritten too.
					all_answer.get(index).setIdAnswer(i);
					arr_answers_display_fillword.add(all_answer.get(index));
					all_answer.remove(index);
				}
			}
			/**
			 * Display answer
			 */
			RelativeLayout parent_row = null;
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
					// Chips are split into thirds across three rows. For 9 chips: 0-2 in row 3,
					// 3-5 in row 4, 6-8 in row 5. The last chip of a row has no right margin, and
					// the first chip of a new row is aligned left.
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
				 // The tag equals the display position i. The blank click handler relies on this
				 // to find the chip's row with the same thirds rule used below.
				 answer_fillword.setTag(arr_answers_display_fillword.get(i).getIdAnswer());
				 parent_row.addView(answer_fillword, lp_nickname);
				 answer_fillword.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Utils.playSoundButton(R.raw.button_3, mContext );
						if(correct_answer != null){
							// Fills the first empty blank, left to right. Rows are chosen by the
							// same total_length_answer/2 split used when the slots were laid out.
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
									// INVISIBLE, not GONE, so the hidden chip keeps its space and
									// the chips chained to its right do not shift.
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
}
