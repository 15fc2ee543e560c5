package com.garlera.doannhac.layout;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Answers;
import com.garlera.doannhac.data.Song;
import com.garlera.doannhac.utils.CircularSeekBar;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Fragment that runs the quiz question by question. Most state is static, so callbacks and timers
 * running on another PlayView instance share the same players, views and pause positions.
 */
public class PlayView extends Fragment implements View.OnClickListener {
    static MediaPlayer myMediaPlayer, mpEndQuestion;

    public static int finish_pause;

    public static int total_duration;


    public static CircularSeekBar circularSeekBar;
    public static Button button_hint;
    public static RelativeLayout main;
    public static TextView question;
    private static ImageView kim;

    static boolean resetKim = false;
    private static RelativeLayout bgr_button_answer;
    private static Context mContext;

    public static CountDownTimer timer;
    public static CountDownDurationFillWord timerFillWord;
    public static CountDownDurationFillWordOnline4 timerFillWord4;
    /**
     * Parallel lists of song positions in ms. arr_begin_pause[i] is where pause i stops playback,
     * and arr_finish_pause[i] is where playback resumes after it.
     */
    private static ArrayList<Integer> arr_begin_pause = new ArrayList<Integer>();
    private static ArrayList<Integer> arr_finish_pause = new ArrayList<Integer>();
    /**
     * Index into the pause lists. Only play_beep_sound4 advances it.
     */
    private static int index_number_word_in_correct_answer = 0;
    private static boolean onClickAnswerFinal = false;

    private static RelativeLayout bgr_answer_image6;
    private int correct_index;
    int number_question;
    ArrayList<Song> current_block_question = new ArrayList<>();
    int current_index_question_playing = 0;
    boolean isPlayingPreviousBlock = false;
    boolean finishDownloadBlock = false;

    ArrayList<Answers> arr_answers_display = new ArrayList<>();
    public static ArrayList<Song> current_question_normalmode = new ArrayList<>();
    Button button1 = null;
    Button button2 = null;
    Button button3 = null;
    Button button4 = null;
    RelativeLayout bgr_row_answer1 = null;
    RelativeLayout bgr_row_answer2 = null;
    RelativeLayout bgr_row_answer3 = null;
    RelativeLayout bgr_row_answer4 = null;
    RelativeLayout bgr_row_answer5 = null;
    RelativeLayout bgr_answer_fill_word = null;
    Button answer_final;
    int max_question = 8;
    boolean answer;

    public class CountDownDurationFillWordOnline4 extends CountDownTimer {

        public CountDownDurationFillWordOnline4(long start, long end) {
            super(start, end);
        }

        @Override
        public void onTick(long millisLeft) {

        }

        @Override
        public void onFinish() {
            // Stops the song at the start of the next pause. The timer then cancels and nulls
            // itself so the next pause can create a new one. Beeps are skipped once
            // MainActivity.backPlayView is set.
            if (myMediaPlayer != null && myMediaPlayer.isPlaying()) {
                myMediaPlayer.pause();
            }
            if (timerFillWord4 != null) {
                timerFillWord4.cancel();
                timerFillWord4 = null;
            }
            if (!MainActivity.backPlayView) {
                play_beep_sound4(arr_number_word_in_correct_answer.get(index_number_word_in_correct_answer));
            }

        }
    }
    private static boolean play_sound_to_end = false;

    private void updateSeekbar(long millisUntilFinished) {
        // The cast to float before dividing keeps the fraction; integer division would give 0
        // until the end. For example, total_duration 30000 with 12000 ms left gives 18000 / 30000
        // * 100 = 60. total_duration must be nonzero; with 0 the float division yields NaN or
        // Infinity rather than throwing.
        float percent = (float) (total_duration - millisUntilFinished) / total_duration * 100;
        circularSeekBar.setProgress(percent);

    }

    private void getNextQuestionNormalMode() {
        // All three timers are cancelled before the views are cleared, so none fires into the next
        // question.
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
                // Normal mode ends after max_question questions, or earlier if the list is
                // shorter; either way showResult runs unless the player has left the screen.
                if (number_question < max_question) {
                    if (!MainActivity.backPlayView) {
                        if (number_question < current_question_normalmode.size()) {
                            // Types 0 to 2 share the four-button layout in updateview, and types 3
                            // to 6 have their own players. Any other type shows nothing and does
                            // not advance.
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
                // Incremented before the bounds check, so current_index_question_playing always
                // names the question now shown.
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
                    // Block exhausted. If the next block is already downloaded, play continues at
                    // once; otherwise a progress dialog waits for it.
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

    private void removeAllViewTestMode() {
        // Buttons are only assigned by updateview, so before the first button question nothing is
        // hidden.
        if (button1 != null && button2 != null && button3 != null && button4 != null) {
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
            button3.setVisibility(View.GONE);
            button4.setVisibility(View.GONE);

        }
    }

    private void removeAllViewQuestionImage6() {
        for (int i = 0; i < 4; i++) {
            // Expects four ImageViews with ids 0 to 3 inside bgr_answer_image6. A missing one
            // makes img null here.
            ImageView img = (ImageView) bgr_answer_image6.findViewById(i);
            img.setVisibility(View.GONE);
        }
    }

    private void removeAllViewQuestionFillWord5() {
        if (bgr_row_answer1 != null) {
            bgr_row_answer1.removeAllViews();
        }
        if (bgr_row_answer2 != null) {
            bgr_row_answer2.removeAllViews();
        }
        // The answer buttons carry ids 0 to 3, assigned in code rather than from layout resources.
        for (int i = 0; i < 4; i++) {
            Button btn = (Button) bgr_answer_fill_word.findViewById(i);
            bgr_answer_fill_word.removeView(btn);

        }
    }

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
     * Plays the beep number_word_in_correct_answer times in sequence. Each completion releases
     * that beep player and recurses with one less. At zero, the song resumes from finish_pause;
     * for example, 3 gives three beeps, then the song. The release flag is checked at each step,
     * so setting it stops the chain without resuming the song.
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
                    int resID = getResources().getIdentifier("beep_sound", "raw", mContext.getPackageName());
                    if (resID != 0) {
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
     * When true, the beep chains neither seek nor restart myMediaPlayer.
     */
    private static boolean release = false;

    /**
     * Same chained beep countdown as play_beep_sound, but for multi-pause questions. At zero it
     * resumes from the current pause and, if another pause follows, arms the timer that will stop
     * the song there.
     */
    public void play_beep_sound4(final int number_word_in_correct_answer) {
        if (number_word_in_correct_answer == 0) {
            if (myMediaPlayer != null && !release) {
                myMediaPlayer.seekTo(arr_finish_pause.get(index_number_word_in_correct_answer));
                myMediaPlayer.start();
                // Index + 2 <= size means index + 1 exists in arr_begin_pause. On the last pause
                // no timer is set and the song plays on to its end.
                if ((index_number_word_in_correct_answer + 2) <= arr_begin_pause.size()) {
                    if (timerFillWord4 != null) {
                        timerFillWord4.cancel();
                        timerFillWord4 = null;
                    }
                    // Gap until the next pause: the next pause's start minus this resume point.
                    // For example, begin = [5000, 12000] and finish = [7000, 14000] at index 0
                    // give 12000 - 7000 = 5000 ms of playback. The index is advanced before the
                    // timer starts, so onFinish beeps for the next word.
                    long time = arr_begin_pause.get(index_number_word_in_correct_answer + 1) - arr_finish_pause.get(index_number_word_in_correct_answer);
                    ++index_number_word_in_correct_answer;
                    // The timer is created on a fresh, unattached PlayView only to host the inner
                    // class. Its onFinish calls play_beep_sound4 on that instance, which works
                    // because every field it touches is static.
                    timerFillWord4 = new PlayView().new CountDownDurationFillWordOnline4(time, 1000);
                    timerFillWord4.start();
                }
            }

        } else {
            // Uses mContext rather than getResources(), because this may run on the unattached
            // instance created for timerFillWord4.
            int resID = mContext.getResources().getIdentifier("beep_sound", "raw", mContext.getPackageName());
            if (resID != 0) {
                // This local shadows the static myMediaPlayer. It is the beep player and is
                // released when it completes; the song player is untouched.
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

    private void playSoundEndQuestion(int res_id) {
        // Releases any previous end sound first, so only one such player exists at a time.
        if (mpEndQuestion != null) {
            mpEndQuestion.release();
            mpEndQuestion = null;
        }
        mpEndQuestion = MediaPlayer.create(mContext, res_id);
        mpEndQuestion.start();
        mpEndQuestion.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // play_sound_to_end turns true only after the end sound has fully played.
                mp.release();
                play_sound_to_end = true;

            }
        });
    }


    public void updateview() throws IllegalArgumentException, SecurityException, IOException {
        if (answer_final != null) {
            if (answer_final.getVisibility() == View.VISIBLE) {
                answer_final.setVisibility(View.GONE);
            }
        }
        // 255 is full opacity, which resets the hint button's look for the new question.
        button_hint.getBackground().setAlpha(255);
        onClickAnswerFinal = false;
        Utils.playSoundButton(R.raw.comedy_effect_slide, mContext);
        String question_title = getQuestionTitle(current_question_normalmode.get(number_question).getQuestionType());
        question.setText(question_title);
        question.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));

        // Correct answers go in first, then up to three random wrong answers. With fewer than
        // three wrong answers, fewer than four buttons get text.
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

        for (int i = 0; i < 3; i++) {
            Random rm = new Random();
            if (wrong_answers.size() != 0) {
                int index = rm.nextInt(wrong_answers.size());
                four_answers.add(wrong_answers.get(index));
                wrong_answers.remove(index);
            }
        }
        // Replaces the list rather than appending, so arr_answers_display holds only this
        // question's shuffled answers.
        if (arr_answers_display.size() != 0) {
            arr_answers_display.clear();
            arr_answers_display = null;
            arr_answers_display = new ArrayList<>();
        }
        // Shuffles by drawing at random without replacement; correct_index below records where the
        // correct answer landed.
        for (int i = 0; i < 4; i++) {
            Random rm = new Random();
            if (four_answers.size() != 0) {
                int index = rm.nextInt(four_answers.size());
                arr_answers_display.add(four_answers.get(index));
                four_answers.remove(index);
            }
        }
        for (int i = 0; i < arr_answers_display.size(); i++) {
            if (arr_answers_display.get(i).getIdAnswer() == current_question_normalmode.get(number_question).getCorrectAnswer()) {
                correct_index = i;
            }
            // Buttons are found in main by ids 0 to 3, matching the display order.
            Button answer = (Button) main.findViewById(i);
            answer.setText(arr_answers_display.get(i).getContentAnswer());
            if (i == 0) {
                // On the first question the buttons stay hidden here and are revealed one by one
                // by the animBottom chain below. Later questions show all four at once and slide
                // bgr_button_answer instead.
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
                    // The animations are shared objects on MainActivity, so each call replaces the
                    // earlier listener. Only the latest question's chain reaches playSong.
                    MainActivity.animLeft3.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Every step of the chain rechecks MainActivity.backPlayView, so
                            // leaving the screen stops it before playSong.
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
        // First question: animBottom to animBottom3 reveal button1 to button4 in turn, each end
        // starting the next. The last one starts the animKim1 step, which ends in playSong.
        if (number_question == 0) {
            if (!MainActivity.backPlayView) {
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


}
