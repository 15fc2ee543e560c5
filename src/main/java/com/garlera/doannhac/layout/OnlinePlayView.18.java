package com.garlera.doannhac.layout;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.AnswerOnline;
import com.garlera.doannhac.data.MatchPlayer;
import com.garlera.doannhac.utils.CircularSeekBar;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Fragment for the online game. Timers, the player and counters are static, so every instance
 * shares them and a later instance sees what an earlier one left behind.
 */
public class OnlinePlayView extends Fragment implements View.OnClickListener {
    private static int finish_pause;
    public static CountDownDurationPauseOnline count_down_duration_pause;
    public static MediaPlayer myMediaPlayer;
    public static RelativeLayout bgr_timer_online;
    public static int total_duration;
    private static int width;
    public static CountDownDurationFillWordOnline timerFillWord;
    public static CountDownDurationFillWordOnline4 timerFillWord4;
    public static CircularSeekBar circularSeekBar;
    static long startTimeAnswer;
    static int number_word_in_correct_answer = 0;
    private static ArrayList<Integer> arr_number_word_in_correct_answer = new ArrayList<>();
    private static int index_number_word_in_correct_answer = 0;
    private static int resetStartTime = 0;


    //Đếm ngược sau khi trả lời Đúng Sai
    private class CountDownDurationPauseOnline extends CountDownTimer {

        public CountDownDurationPauseOnline(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onTick(long millisUntilFinished) {
        }

        /**
         * Clears the static reference first, then resumes playback from finish_pause.
         */
        public void onFinish() {
            if (count_down_duration_pause != null) {
                count_down_duration_pause.cancel();
                count_down_duration_pause = null;
            }
            if (myMediaPlayer != null) {
                myMediaPlayer.seekTo(finish_pause);
                myMediaPlayer.start();
            }
        }
    }

    //Đếm ngược tự động điền chữ phần bị ẩn 2
    public class CountDownDurationFillWordOnline extends CountDownTimer {

        public CountDownDurationFillWordOnline(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onTick(long millisUntilFinished) {

        }

        public void onFinish() {
            if (myMediaPlayer != null)
                myMediaPlayer.pause();

            if (timerFillWord != null) {
                timerFillWord.cancel();
                timerFillWord = null;
            }
            // When backPlayView is set, the player is still paused but no beep plays.
            if (!MainActivity.backPlayView) {
                play_beep_sound(number_word_in_correct_answer);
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

    /**
     * Sorts players by match points, highest first. Equal points compare as 0.
     */
    private static class PointComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            MatchPlayer s1 = (MatchPlayer) lhs;
            MatchPlayer s2 = (MatchPlayer) rhs;
            return (s1.getPointInMatch() > s2.getPointInMatch() ? -1 : (s1.getPointInMatch() < s2.getPointInMatch() ? 1 : 0));
        }
    }

    /**
     * Sorts answers by answer time, earliest first.
     */
    private static class TimeAnswerComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            AnswerOnline s1 = (AnswerOnline) lhs;
            AnswerOnline s2 = (AnswerOnline) rhs;
            return (s1.getTimeAnswer() < s2.getTimeAnswer() ? -1 : (s1.getTimeAnswer() > s2.getTimeAnswer() ? 1 : 0));
        }
    }
}
