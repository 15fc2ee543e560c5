package com.garlera.doannhac.layout;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterAnswer;
import com.garlera.doannhac.data.Answers;
import com.garlera.doannhac.data.Song;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PlayView extends Fragment implements View.OnClickListener {

    /**
     * Static lists are shared by every PlayView instance and outlive any single fragment.
     */
    private static ArrayList<Integer> arr_begin_pause = new ArrayList<>();

    private static ArrayList<Integer> arr_finish_pause = new ArrayList<>();

    static DownloadQuestionsForNormalMode downloadQuestionNormalMode; //load câu hỏi ở chế độ cơ bản

    static StartDownloadMp3EndlessMode downloadMp3EndlessMode;//tải bài hát về theo chế độ sinh tồn

    static DownloadQuestionForEndlessMode downloadQuestionEndlessMode; //tải câu hỏi về cho chế độ sinh tồn

    static DownloadMp3ForNormalMode downloadMp3ForNormalMode;//tải bài hát về theo chế độ cơ bản

    /**
     * Position in arr_number_word_in_correct_answer that is read when timerFillWord4 finishes.
     */
    private static int index_number_word_in_correct_answer = 0;

    static MediaPlayer myMediaPlayer;

    public static CountDownTimer timer;

    public static CountDownDurationFillWord timerFillWord;

    public static CountDownDurationFillWordOnline4 timerFillWord4;

    public static ArrayList<Song> current_question_normalmode = new ArrayList<>();

    public static ArrayList<String> arr_answer_correct = new ArrayList<>();

    public static ArrayList<String> arr_answer = new ArrayList<>();

    public static ArrayList<Answers> arr_answers_display_fillword = new ArrayList<>();

    public static ArrayList<Integer> index_correct_answer = new ArrayList<>();

    public static ArrayList<Integer> arr_index_begin_cut_word_fillword4 = new ArrayList<>();

    /**
     * This is a non-static inner class, so each instance holds its PlayView. Storing one in the
     * static timerFillWord4 keeps that fragment reachable until the field is nulled.
     */
    public class CountDownDurationFillWordOnline4 extends CountDownTimer {

        public CountDownDurationFillWordOnline4(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        /**
         * Nothing happens per tick; only the end of the countdown is used.
         */
        @Override
        public void onTick(long millisUntilFinished) {
        }

        /**
         * When the countdown ends, playback is paused and this timer is dropped. The beep plays
         * unless MainActivity.backPlayView is set.
         */
        @Override
        public void onFinish() {
            // Playback is paused only while it is running, so a player that is not playing is left
            // alone.
            if (myMediaPlayer != null && myMediaPlayer.isPlaying()) {
                myMediaPlayer.pause();
            }
            // Nulling the static field releases the fragment and lets clearWRPlayViewOffline skip
            // this timer.
            if (timerFillWord4 != null) {
                timerFillWord4.cancel();
                timerFillWord4 = null;
            }
            if (!MainActivity.backPlayView) {
                // arr_number_word_in_correct_answer must hold an entry at
                // index_number_word_in_correct_answer when the countdown ends. If the list is
                // empty or too short, get() throws here.
                play_beep_sound4(arr_number_word_in_correct_answer.get(index_number_word_in_correct_answer));
            }
        }
    }

    static ArrayList<String> arr_correct_answer = new ArrayList<>();


    private static ArrayList<Integer> arr_number_word_in_correct_answer = new ArrayList<>();

    /**
     * Views are held through weak references so these fields alone do not keep a discarded layout
     * in memory.
     */
    private WeakReference<RelativeLayout> wrPrepareBgrTop;

    private WeakReference<RelativeLayout> wrPrepareBgrBottom;

    private WeakReference<ImageView> wrKim;

    private WeakReference<ImageView> wrDisc;

    private WeakReference<Avatar> wrAvatar;

    private WeakReference<RelativeLayout> wrBgrTop;

    private WeakReference<RelativeLayout> wrBgrBottom;

    private WeakReference<RelativeLayout> wrMainPlayView;

    /**
     * Tears down the play screen: drops the weak view references, cancels the download tasks and
     * timers, and empties and nulls the question and answer state. Static lists nulled here stay
     * null for every later PlayView, because their initializers run only once per class load, so
     * they must be reassigned before reuse.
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

        // The cancel flag is set before cancel(true) is called, so it is already raised when
        // cancellation takes effect.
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

        // Each timer is cancelled before being nulled, which stops a pending onFinish from reading
        // lists that are nulled further down.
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
        // Lists are cleared before the field is nulled, so any other holder of the same list
        // object also sees it empty.
        if (all_question_endlessmode != null) {
            all_question_endlessmode.clear();
            all_question_endlessmode = null;
        }
        if (current_block_question != null) {
            current_block_question.clear();
            current_block_question =null;
        }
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
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.clear();
            adapter = null;
        }
    }


    /**
     * Handles the end of the countdown the same way as CountDownDurationFillWordOnline4, but
     * passes the instance field number_word_in_correct_answer to the beep.
     */
    private class CountDownDurationFillWord extends CountDownTimer {

        public CountDownDurationFillWord(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Unlike the online-4 timer, this one pauses without checking isPlaying().
            if (myMediaPlayer != null) {
                myMediaPlayer.pause();
            }
            if (timerFillWord != null) {
                timerFillWord.cancel();
                timerFillWord = null;
            }
            // The beep is skipped when MainActivity.backPlayView is set.
            if (!MainActivity.backPlayView) {
                play_beep_sound(number_word_in_correct_answer);
            }
        }
    }



    /**
     * Per-instance state, cleared and nulled by clearWRPlayViewOffline together with the static
     * lists.
     */
    ArrayList<Song> all_question_endlessmode = new ArrayList<>();

    ArrayList<Song> current_block_question = new ArrayList<>();
    Song current_question_endlessmode = new Song();

    Song current_song_fillword_mode = new Song();

    ArrayList<Answers> arr_answers_display = new ArrayList<>();

    ArrayList<Song> all_question_fill_word = new ArrayList<>();

    int number_word_in_correct_answer = 0;

    Song current_song_fillword = new Song();

    AdapterAnswer adapter;

    ArrayList<String> endlessQuestionIds = new ArrayList<String>();
}
