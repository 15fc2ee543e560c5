package com.garlera.doannhac.layout;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Answers;
import com.garlera.doannhac.data.Category;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Song;
import com.garlera.doannhac.interfaces.IPlayView;
import com.garlera.doannhac.utils.Utils;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import com.minotro.musicquizen.R;
import java.util.ArrayList;

public class PlayView extends Fragment implements View.OnClickListener
{
	private static IMain delegateAds;
	public static RelativeLayout main;
	static ArrayList<com.garlera.doannhac.data.Result> arrResult = new ArrayList<com.garlera.doannhac.data.Result>();
	public static ArrayList<Answers> arr_answers_display_fillword = new ArrayList<Answers>();
	
	
	private static ImageView true_image;
	private RelativeLayout bgr_allanswers;
	private static RelativeLayout bgr_answer_image6;
	private int spacing_image;
	private int width;
	private int height;
	private int width_btn_answer;
	private int height_bgr_answer;
	public static TextView score;
	private RelativeLayout mark;
	private TextView exp;
	private TextView hight_score;
	private TextView new_high_score;
	int number_question;	//Cau so...
	private int correct_index;

	Song current_question_endlessmode = new Song();	//Cau hoi hien tai cho Endless Mode
	public static ArrayList<Song> current_question_normalmode = new ArrayList<Song>();	//Danh sach cau hoi da duoc init

	
	int total_length_answer;
	private static int mode_play;
	private static Context mContext;
	int current_index_question_playing = 0;		//id_question o Endless mode
	
	int current_score_endlessmode = 0;			//score o Endless mode
	private static long total_time_endless_current = 0;
	int hight_score_current_user = 0;
	String correct_answer = null;				//cau tra loi dung neu la kieu cau hoi dien tu
	private static IPlayView iPlayView;
	int length_textbase_first = 0;
	RelativeLayout bgr_row_answer2;
	RelativeLayout bgr_row_answer1;
	RelativeLayout bgr_answer_fill_word;
	private static Category currentCategory;
	

	/**
	 * Returns the prompt for question types 0 to 6. productTypeCountry 0 selects the Vietnamese
	 * text and 1 selects English, but type 5 uses Vietnamese for both. Any other type or country
	 * value returns null.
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
				Title = "Điền từ";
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
	 * Grades the chosen answer (tag is the answer id, -1 for fill-word checks). It marks the
	 * views, plays a sound, adds coins on a correct answer, records a Result and returns whether
	 * the answer was correct.
	 */
	public boolean setAnswers(int tag, View v)	//tag la id cua dap an duoc chon
	{
		Song song = null;
		// In normal mode number_question is 1-based, so question 1 is index 0.
		if(mode_play==0)
			song =current_question_normalmode.get(number_question-1);
		else if(mode_play==1)
			song =current_question_endlessmode;
		boolean answer = false;
		com.garlera.doannhac.data.Result result = new com.garlera.doannhac.data.Result();
		if(mode_play==0)
			result.setId(number_question-1);
		else if(mode_play==1)
			result.setId(current_index_question_playing);
		result.setAmazonLink(song.getLinkAmazon());
		result.setArtistName(song.getArtistName());
		result.setSongName(song.getSongName());
		
		boolean fillword_question = false;	//kiem tra xem la kieu cau hoi dien tu
		// Only types 3 and 4 (and any type outside 0 to 6) are checked as fill-word here. Type 5
		// also has a fill-word title but is answered by tapping an option, so it goes through the
		// tap path below.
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
			// A tag of -1 never sets answer, so it stays false.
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
				
				fillWordCorrectAnswerQuestion5();
			}
			else {
				// Code cho cau hoi co hinh anh
				for (int i = 0; i < song.getArrAnswers().size(); i++) {
					ImageView img_answer = (ImageView) bgr_answer_image6
							.findViewById(i);
					if (img_answer != null) {
						if (i == correct_index) {
							int top = img_answer.getTop();
							int left = img_answer.getLeft();
							true_image.setVisibility(View.VISIBLE);
							// Each answer image is half the button width wide and 2/3 of that
							// high. The tick is width/8 square and centred on the image. With
							// width_btn_answer 400 and width 720, the image is 200x133 and the
							// tick is 90, so leftMargin = 100-45+left.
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
							// Wrong image options are dimmed to half opacity, and only the correct
							// one gets the tick.
							img_answer.setAlpha(0.5f);
						}
					}
				}
			}
		}else 
		{	//Check fill word
			
			// The answer is split on single spaces. The words the player filled in are read from
			// TextViews with id i+20, for i in [length_textbase_first,
			// length_textbase_first+str.length). They are joined with single spaces and compared
			// as exact strings. Example: total 10, first 2, three words gives ids 22, 23 and 24.
			String[] str = correct_answer.split(" ");
			String answer_final_str="";
			for(int i=0;i<total_length_answer;i++)
			{
				if(i>=length_textbase_first&&i<length_textbase_first+str.length)
				{
					RelativeLayout parent = bgr_row_answer1;
					// The first total_length_answer/2 slots are in row 1 and the rest in row 2.
					// With a total of 9, slots 0 to 3 are in row 1 and slots 4 to 8 are in row 2.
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
			
			if(answer_final_str.equals(correct_answer))	//Cau tra loi dung
			{
				answer = true;
				Utils.playSoundButton(R.raw.test_true, mContext);
			}
			else 
			{
				answer = false;
				Utils.playSoundButton(R.raw.test_false, mContext);
			}
			
			if(mode_play==0)
			{
				// The progress button for question n has id n+9. Question 1 uses id 10.
				Button btn = (Button) main.findViewById(number_question+10-1);
				if(btn!=null)
				{
					if(answer)
						btn.setBackgroundResource(R.drawable.load_answer_correct);
					else btn.setBackgroundResource(R.drawable.load_answer_wrong);
				}
			}
		}
		
		
		if (!answer) {
			// The correct option's view id equals correct_index. It is looked up in main for types
			// 0 to 2 and in the fill-word container for type 5.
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
		// In normal mode, coins and the mark animation only happen if the progress button for this
		// question is found.
		if(mode_play==0)
		{
				Button btn = (Button) main.findViewById(number_question+10-1);
				if(btn!=null)
				{
					if(answer)
					{
						btn.setBackgroundResource(R.drawable.load_answer_correct);
						Utils.playSoundButton(R.raw.test_true,mContext);
						// mode_play is always 0 inside this block, so a correct answer here adds
						// 10 coins.
						if(mode_play==0)
							updateCoin(10);
						else if (mode_play==1)
							updateCoin(20);
						RelativeLayout.LayoutParams layout_parrams_mark = (RelativeLayout.LayoutParams) mark.getLayoutParams();
						
						if(song.getQuestionType() == 0||song.getQuestionType() == 1||song.getQuestionType() == 2)
							switch (correct_index) {
							case 0:
								// Row k of the answer list sits at height*3/10 +
								// k*(height_bgr_answer+height/60). With height 1200 and
								// height_bgr_answer 100, row 2 is at 360+2*120 = 600.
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
						// animMark is a single shared Animation. Setting this listener replaces
						// any listener left by an earlier question.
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
								// The stored point value is a string, and an empty string means 0.
								// The label shows stored points plus the current coin balance.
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
		else if(mode_play==1)
		{
			if(answer)
			{
				Utils.playSoundButton(R.raw.test_true,mContext);
				current_score_endlessmode++;
				if(mode_play==0)
					updateCoin(10);
				else if (mode_play==1)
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
						// The score label changes when the zoom starts, so the new number appears
						// as the pop begins.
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
												
						// The high-score label is updated only once the current run beats the
						// user's best. The banner animates only the first time it becomes visible.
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
		
		// result is never null, so every call appends exactly one Result. arrResult is static and
		// keeps entries until it is cleared elsewhere.
		if(result!=null)
		{
			result.setAnswer(answer);
			if(result!=null)
				arrResult.add(result);
		}
		return answer;
	}

	public void fillWordCorrectAnswerQuestion5()
	{
		// Writes the words of the correct option into the fill-word slots from
		// length_textbase_first onward. It skips slots whose view is missing and stops after the
		// last word.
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
	 * Coins are stored per user under "coin_currentuser_" plus the user id. commit() writes
	 * synchronously before returning.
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
	 * Hands the collected results, elapsed time and category to the result screen. It reports the
	 * coin balance only when it is positive, then shows an interstitial 1000 ms later on this
	 * thread's looper.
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
	
}
