package com.garlera.doannhac.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Category;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Song;
import com.garlera.doannhac.interfaces.IPlayView;
import com.garlera.doannhac.utils.CircularSeekBar;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.norrolin.ppclinkads.sample.android.delegate.IMain;
import com.minotro.musicquizen.R;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PlayView extends Fragment implements View.OnClickListener{
	private Avatar avatar;
	private WeakReference<Avatar> wrAvatar;
	private WeakReference<RelativeLayout> wrMainPlayView;
	private static IMain delegateAds;

	private static IPlayView iPlayView;
	private static PlayView instance;

	public static ViewGroup view;

	private static int mode_play;

	private static Category currentCategory;
	public static ArrayList<Song> current_question_normalmode = new ArrayList<Song>();
	private static boolean release = false;
	private static boolean play_sound_to_end = false;
	public static TextView titleCategory;
	public static Button button_hint;
	public static TextView percent_download_mp3;
	private static long total_time_endless_current=0;
	static boolean resetKim=false;
	static MediaPlayer myMediaPlayer, mpEndQuestion; 
	private ImageView disc;
	public static CountDownTimer timer;
	public static RelativeLayout main;
	public static CircularSeekBar circularSeekBar;
	private static RelativeLayout bgr_button_answer,bgr_answer_image6;
private static ImageView kim, true_image;
private static Context mContext;
	boolean answer;
	private long start_song_time;
private int correct_index;
private int width_btn_answer, height_bgr_answer, height_bgr_top, height_icon_level, 
width_btn_hint, height_btn_hint, width, height;

	/**
	 * Answer buttons carry ids 0 to 3, and any other id is ignored. Mode 0 is the normal round,
	 * which ends with a break; mode 1 is the endless run.
	 */
	public View.OnClickListener onClickAnswer = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			if(button_hint != null)	{
				button_hint.getBackground().setAlpha(72);
			}
			Utils.playSoundButton(R.raw.button_tab, mContext);
			switch (v.getId()) {
			case 0:
			case 1:
			case 2:
			case 3:
				if(mode_play == 0)	{
					// number_question is 1-based here, so it must be at least 1 when an answer is
					// tapped. onCreateView resets it to 0.
					if(current_question_normalmode.get(number_question-1).getQuestionType() == 6)	{
						disableOnClickAllAnswersImage6();
					}
					else if(current_question_normalmode.get(number_question-1).getQuestionType() == 5)	{
						disableOnClickAllAnswersFillWord5();
					}
					else disableOnClickAllAnswers();
					PlayView.this.answer = setAnswers(v.getId(), v);
					if(timer != null)	{
						timer.cancel();
						timer = null;
					}
					// The release flag keeps the player from being released twice. The delayed
					// step below clears it for the next question.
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
					// resetKim becomes true as soon as the animation starts, so later answers skip
					// replaying it until the flag is cleared.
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
					// The 1500 ms delay keeps the chosen and correct answers on screen before the
					// next question or the result appears.
					Handler mHandler = new Handler();
					Runnable Enabler = new Runnable() {
						@Override
						public void run() {
							// If the user has already left the play view, the delayed step does no
							// UI work.
							if(!MainActivity.backPlayView)	{
								int type = current_question_normalmode.get(number_question-1).getQuestionType();
								// Only these types use Button answers, so the cast is only made
								// for them. Type 6 answers are images.
								if(type == 0 || type == 1 || type == 2 || type == 5)	{
									((Button) v).setTextColor(Color.WHITE);
									v.setBackgroundResource(R.drawable.selected_answer);
									if(!PlayView.this.answer)	{
										// correct_index doubles as the view id of the correct
										// answer button.
										Button correct_answer = (Button) main.findViewById(correct_index);
										if(correct_answer != null)	{
											correct_answer.setBackgroundResource(R.drawable.selected_answer);
										}
									}
								}
								release = false;
								play_sound_to_end = false;
								if(!MainActivity.backPlayView)	{
									// With max_question at 8, the answer to question 8 leads to
									// showResult instead of another question.
									if(number_question < max_question)	{
										// Types 0 to 2 slide the button panel out before loading
										// the next question. Type 5 loads it at once, and type 6
										// fades the image panel first.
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
				if(mode_play == 1)	{
					// The time is taken at the tap, before the 1500 ms delay, so the delay is not
					// counted in the run time.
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
					// In endless mode, any wrong answer ends the run through showResult. The id
					// check rules out negative ids.
					boolean answer = false;
					if(v.getId() > -1 && v.getId() == correct_index)	{
						answer = true;
					}
					final boolean check_answer = answer;
					Handler mHandler = new Handler();
					Runnable Enabler = new Runnable() {
						@Override
						public void run() {
							if(check_answer)	{
								// For example, a song started at 10,000 ms and answered at 14,500
								// ms adds 4,500 ms to the running total.
								long one_question_time = answer_time - start_song_time;
								total_time_endless_current = total_time_endless_current + one_question_time;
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

	@Override
	public void onAttach(Activity activity) {
		// Only MainActivity is accepted. Any other activity throws before super.onAttach is
		// reached.
		if(activity instanceof MainActivity)	{
			mContext = activity;
		}
		else throw new NullPointerException("mContext PlayView null...........");
		super.onAttach(activity);
	}

	public  void setCancelDownloadMp3(boolean b) {
		cancelDownloadEndlessMode = b;
	}

	public  boolean getCancelDownloadMp3() {
		return cancelDownloadEndlessMode;
	}

	/**
	 * All arguments are kept in static fields, so only the most recent call's category, mode and
	 * callbacks apply. The mode is also copied to MainActivity.current_mode_offline.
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
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no instance from newInstance, nothing is built and the static view is returned as
		// it stands.
		if(instance != null)	{
			number_question = 0;
			enterAnimationFragment = false;
			width = Device.width; height = Device.height;

			// Sizes come from the screen with integer division. For a 720x1280 screen: top 180,
			// answer row 128, answer width 617, level icon 60, hint 144x123.
			height_bgr_top = width/4;
			
			height_bgr_answer = height/10;
			width_btn_answer = width*6/7;
			
			height_icon_level = height_bgr_top/3;
			width_btn_hint = width/5;
			// Keeps the hint button at a 144:123 width-to-height ratio.
			height_btn_hint = width_btn_hint*123/144;
			view = (ViewGroup) inflater.inflate(R.layout.fragment_playview, null);
			main = (RelativeLayout) view.findViewById(R.id.main_playview);
			wrMainPlayView = new WeakReference<RelativeLayout>(main);
			
			main.setBackgroundResource(R.drawable.waitting_luyen_tap_bgr);
			avatar = new Avatar(mContext, height_bgr_top, height_bgr_top);
			
			avatar.setId(600);
			wrAvatar = new WeakReference<Avatar>(avatar);
			avatar.setVisibility(View.GONE);
			circularSeekBar = (CircularSeekBar) main.findViewById(R.id.circularSeekBar);
			// A colour of 0 is fully transparent, so only the yellow progress arc is visible.
			circularSeekBar.setPointerColor(0);
			circularSeekBar.setPointerHaloColor(0);
			circularSeekBar.setCircleColor(0);
			circularSeekBar.setCircleProgressColor(Color.rgb(255, 204, 0));
			circularSeekBar.setVisibility(View.GONE);

			initVariable();
			prepareInitUI();
			String percent = "0<small><font color='#ffffff'> %</font></small>";
			// percent_download_mp3 must be assigned by the two calls above before it is used here.
			// The HTML shows "0" followed by a small white "%".
			percent_download_mp3.setText(Html.fromHtml(percent));
		}

		return view;
	}
	private static boolean enterAnimationFragment = false;
	
	@SuppressLint("NewApi")
	@Override
	public  Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
		Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
		// A hardware layer is used only while the transition runs and is removed when it ends.
		if(Build.VERSION.SDK_INT >= 11)  { 
        	// When the superclass supplies no animation, the resource id passed in is loaded
        	// instead.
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
						// getView() can be null if the view is gone by the time the animation
						// ends.
						try { getView().setLayerType(View.LAYER_TYPE_NONE, null); } catch (Exception e) {
							e.printStackTrace();
						}
						if (instance != null) {
							// The game starts only here, once per created view, and only on an
							// enter transition.
							if (enter && !enterAnimationFragment) {
								enterAnimationFragment = true;
								 
								if(mode_play == 0)	{
									titleCategory.setText(currentCategory.getCategoryTitle());
									normalMode();
								}else if(mode_play == 1)	{
									titleCategory.setText(LanguageManager.getInstance().getValue("_T_TITLE_ENDLESS_GUIDE"));
									// The endless total starts from zero for each new run.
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
	boolean cancelDownloadEndlessMode = false;
	Song current_question_endlessmode = new Song();
	int max_question = 8, number_question;
	String correct_answer = null;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
}
