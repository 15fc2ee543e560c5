package com.garlera.doannhac.layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Answers;
import com.garlera.doannhac.data.MatchQuestion;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;
import java.util.ArrayList;
import java.util.Random;

/**
 * Builds the fill-in-the-word screen. Cells get ids 20 and up in rows 1 and 2, shuffled answer
 * tiles get ids 50 and up in rows 3 to 5, and state is held in static fields.
 */
public class OnlinePlayView extends Fragment implements OnClickListener {
	public static ViewGroup view;
	private static Context mContext;
	public static MatchQuestion current_match_question;
	private static int width;
	private static ImageView kim;
	public static Button button_hint;
	private static boolean onClickAnswerFinal=false;
	static String correct_answer  =  null;
	static ArrayList<String> arr_correct_answer= new ArrayList<String>();
	static int number_word_in_correct_answer = 0;
	private static ArrayList<Integer> arr_number_word_in_correct_answer = new ArrayList<Integer>();
	static int length_textbase_first = 0;
	/**
	 * Start and end index pairs of the runs of empty slots in playquestionFillWord4.
	 */
	public static ArrayList<Integer> arr_index_begin_cut_word_fillword4 = new ArrayList<Integer>();
	private static ArrayList<Answers> arr_answers_display_fillword = new ArrayList<Answers>();
	/**
	 * Display positions of tiles that hold words of the correct answer.
	 */
	public static ArrayList<Integer> index_correct_answer = new ArrayList<Integer>();
	static Button answer_final;
	static int total_length_answer;
	static RelativeLayout bgr_answer_fill_word;
	static RelativeLayout bgr_row_answer1;
	static RelativeLayout bgr_row_answer2;
	static RelativeLayout bgr_row_answer3;
	static RelativeLayout bgr_row_answer4;
	static RelativeLayout bgr_row_answer5;
	static boolean resetKim = false;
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
		
}
