package com.garlera.doannhac.layout;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.CountDownTimer;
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
import com.garlera.doannhac.data.Song;
import com.garlera.doannhac.utils.CircularSeekBar;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;
import java.io.File;
import java.util.ArrayList;

public class PlayView extends Fragment implements View.OnClickListener {

    private static RelativeLayout bgr_answer_image6;
    private static RelativeLayout bgr_button_answer;
    public static CircularSeekBar circularSeekBar;
    private static Context mContext;
    public static RelativeLayout main;
    private static int mode_play;
    static MediaPlayer mpEndQuestion;
    static MediaPlayer myMediaPlayer;
    public static TextView percent_download_mp3;
    public static CountDownTimer timer;
    private static ImageView true_image;
    private static boolean release = false;
    private static boolean play_sound_to_end = false;
    private static long total_time_endless_current = 0L;
    public static ArrayList<Integer> index_correct_answer = new ArrayList<Integer>();
    public static ArrayList<Song> current_question_normalmode = new ArrayList<Song>();
    boolean answer;
    RelativeLayout bgr_answer_fill_word;
    RelativeLayout bgr_row_answer1;
    RelativeLayout bgr_row_answer2;
    private int correct_index;
    int number_question;
    String sdcardPathImage;
    String sdcardPathMp3;
    private long start_song_time;
    int total_length_answer;
    private int width;
    ArrayList<Song> all_question_endlessmode = new ArrayList<Song>();  // danh sach cau hoi cua che do endlessmode tro choi
    ArrayList<Song> current_block_question = new ArrayList<Song>();  // lo (block) cau hoi trong che do endless
    Song current_question_endlessmode = new Song();  // cau hoi hien tai trong che do endless
    int current_index_question_playing = 0;  // chi so cau hoi hien tai trong current_block_question
    boolean isPlayingPreviousBlock = false;
    boolean first_downloadmp3_endless = false;
    boolean finishDownloadBlock = false;
    boolean cancelDownloadEndlessMode = false;
    int max_question = 8;
    String correct_answer = null;
    int number_word_in_correct_answer = 0;
    int length_textbase_first = 0;

    // download mp3 (va hinh anh) cho cac cau hoi cua endless mode
    public class StartDownloadMp3EndlessMode extends AsyncTask<Void, Void, Void> {

        boolean finish = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (!cancelDownloadEndlessMode) {
                for (int i = 0; i < all_question_endlessmode.size(); i++) {
                    String url_mp3 = all_question_endlessmode.get(i).getFileUrl();
                    String fileName = all_question_endlessmode.get(i).getFileName();

                    boolean check_download_mp3 = false;

                    File file = new File(sdcardPathMp3 + fileName);
                    // A zero-length file counts as not downloaded, so an empty file left behind is
                    // fetched again rather than played.
                    if (file.exists() && file.length() != 0) { // da download
                        all_question_endlessmode.get(i).setIsMP3Ready(true);
                        if (!isPlayingPreviousBlock) {
                            // i + 1 is the one-based count of questions processed so far. Progress
                            // is only reported while a new block is loading, not while the
                            // previous block is being replayed.
                            updatePercentDownload((i + 1), 10);
                        }

                        // For image questions the readiness flag set just above is overwritten by
                        // the image check below, so an image question is ready only when every
                        // answer image is on disk.
                        if (all_question_endlessmode.get(i).getQuestionType() == 6) { // cau hoi la hinh anh

                            boolean check_downloadimage = false;
                            // If a missing image fails to download, the loop stops at that answer
                            // and the question is marked not ready. An answer list with no entries
                            // also leaves check_downloadimage false, so the question is marked not
                            // ready.
                            for (int j = 0; j < all_question_endlessmode.get(i).getArrAnswers().size(); j++) {
                                String url_image = ((Answers) all_question_endlessmode.get(i).getArrAnswers().get(j)).getContentAnswer();
                                String str_filename_image[] = url_image.trim().split("/");
                                // The cache file name joins the last two path segments of the
                                // image URL, so "…/a12/cover.png" becomes "a12_cover.png" and
                                // images sharing a file name in different folders don't collide.
                                // The URL needs at least one "/" or index length-2 is out of
                                // range.
                                String filename_image = str_filename_image[str_filename_image.length - 2] + "_" + str_filename_image[str_filename_image.length - 1];
                                File file_image = new File(sdcardPathImage + filename_image);
                                if (!file_image.exists() || file_image.length() == 0) {

                                    boolean downloadedImage = downloadImage(
                                            url_image, sdcardPathImage,
                                            filename_image);
                                    if (downloadedImage) {
                                        check_downloadimage = true;
                                    } else {
                                        check_downloadimage = false;
                                        break;
                                    }
                                } else {
                                    check_downloadimage = true;
                                }
                            }
                            if (check_downloadimage) {
                                all_question_endlessmode.get(i)
                                        .setIsMP3Ready(true);
                            } else {
                                all_question_endlessmode.get(i)
                                        .setIsMP3Ready(false);
                            }

                        }
                    } else { // neu chua download

                        // Unless endless mode was opened from the profile screen, a set
                        // MainView.isclickEndlessMode stops the whole task at the first question
                        // still missing its mp3. Later questions keep whatever ready state they
                        // had, and onPostExecute still runs.
                        if (MainActivity.clickEndlessModeFromProfile != true) { // khong phai bat dau tu man hinh profile
                            if (MainView.isclickEndlessMode == true) {
                                return null;
                            }
                        }

                        // Progress advances only on a successful download. A failed mp3 leaves the
                        // question not ready below.
                        boolean downloaded = downloadMp3(url_mp3, sdcardPathMp3, fileName);
                        if (downloaded) {
                            check_download_mp3 = true;
                            if (!isPlayingPreviousBlock) {
                                // update %
                                updatePercentDownload((i + 1), 10);
                            }
                        }

                        if (all_question_endlessmode.get(i)
                                .getQuestionType() == 6) { // cau hoi la hinh anh

                            boolean check_downloadimage = false;
                            for (int j = 0; j < all_question_endlessmode.get(i).getArrAnswers().size(); j++) {
                                String url_image = ((Answers) all_question_endlessmode.get(i).getArrAnswers().get(j)).getContentAnswer();
                                String str_filename_image[] = url_image.trim().split("/");
                                String filename_image = str_filename_image[str_filename_image.length - 2] + "_" + str_filename_image[str_filename_image.length - 1];
                                File file_image = new File(sdcardPathImage + filename_image);
                                if (!file_image.exists() || file_image.length() == 0) {

                                    boolean downloadedImage = downloadImage(
                                            url_image, sdcardPathImage,
                                            filename_image);
                                    if (downloadedImage) {
                                        check_downloadimage = true;
                                    } else {
                                        check_downloadimage = false;
                                        break;
                                    }
                                } else {
                                    check_downloadimage = true;
                                }
                            }
                            // An image question needs both its mp3 and all of its answer images.
                            if (check_download_mp3 && check_downloadimage) {
                                all_question_endlessmode.get(i)
                                        .setIsMP3Ready(true);
                            } else {
                                all_question_endlessmode.get(i)
                                        .setIsMP3Ready(false);
                            }

                        } else {
                            if (check_download_mp3) {
                                all_question_endlessmode.get(i)
                                        .setIsMP3Ready(true);
                            } else {
                                all_question_endlessmode.get(i)
                                        .setIsMP3Ready(false);
                            }
                        }

                    }
                }
            } else {
                // Calling onCancelled() here only runs the callback. The task still completes
                // normally, and onPostExecute checks cancelDownloadEndlessMode again before doing
                // anything.
                onCancelled();
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The progress dialog is dismissed even when the download was cancelled, so it never
            // stays on screen.
            Utils.releaseProgressDialog();

            if (!cancelDownloadEndlessMode) {

                // finishDownloadBlock is set only when the download was not cancelled.
                finishDownloadBlock = true;

                // Only the first finished block starts the 3-step countdown. Later blocks go
                // straight to checkPlay(). The countdown text is sized from a fifth of the width,
                // for example 1080 px gives 216 px, converted to sp.
                if (!first_downloadmp3_endless) { // download mp3 xong -> count down
                    first_downloadmp3_endless = true;

                    percent_download_mp3.setTextSize(Utils.pixelsToSp(
                            mContext, (width / 5)));
                    countDown(percent_download_mp3, 3);
                } else {
                    checkPlay();
                }

            }
        }
    }

    /**
     * Per-question timer. Each tick moves the circular seek bar, and onFinish handles a question
     * that was not answered in time.
     */
    private class CountDownDuration extends CountDownTimer {

        public CountDownDuration(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        //HANDLER HẾT GIỜ
        @Override
        public void onFinish() {
            // All timeout handling is skipped while MainActivity.backPlayView is true. The same
            // flag is checked again after each delay, because it can change while the runnables
            // wait.
            if (MainActivity.backPlayView == false) {

                Song song = null;

                // number_question is one-based, so question 1 is element 0. mode_play must be 0 or
                // 1; any other value leaves song null and the type checks below throw.
                if (mode_play == 0) {
                    song = current_question_normalmode
                            .get(number_question - 1);
                } else {
                    if (mode_play == 1) {
                        song = current_question_endlessmode;
                    }
                }

                // Types 0–2 use answer buttons, 5 fills in words and 6 uses images. Types 3 and 4
                // have no answers to disable here.
                if (song.getQuestionType() == 0
                        || song.getQuestionType() == 1
                        || song.getQuestionType() == 2) {
                    disableOnClickAllAnswers();
                }
                if (song.getQuestionType() == 5) {
                    disableOnClickAllAnswersFillWord5();
                }
                // hinh anh
                if (song.getQuestionType() == 6) {
                    disableOnClickAllAnswersImage6();
                }

                // -1 with no view records that nothing was chosen. The result is kept in the field
                // answer, which the delayed runnable reads later.
                answer = setAnswers(-1, null); // gọi khi mà không trả lời đc

                // The timer is cancelled and cleared so that nothing keeps ticking on a question
                // that is already over.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                // The release flag keeps the player from being stopped twice. Clearing the
                // reference keeps the released player from being reused. The flag goes back to
                // false once the next step runs.
                if (release == false) {
                    if (myMediaPlayer != null) {
                        myMediaPlayer.stop();
                        myMediaPlayer.release();
                        myMediaPlayer = null;
                    }

                }
                // mpEndQuestion is released but its reference is kept, so play_sound_to_end is
                // what prevents a second release. The flag is reset to false before the next
                // endless question.
                if (play_sound_to_end == false) {
                    if (mpEndQuestion != null) {
                        mpEndQuestion.release();
                        play_sound_to_end = true;
                    }

                }
                // new Handler() binds to the Looper of the thread running onFinish, so both
                // delayed steps run on that same thread.
                final Handler mHandler = new Handler();
                // Create runnable for posting
                final Runnable Enabler = new Runnable() {
                    public void run() {
                        if (MainActivity.backPlayView == false) {

                            // On a wrong or missing answer, the correct button (view id
                            // correct_index) is highlighted before moving on.
                            if (answer == false) { // trả lời sai
                                Button correct_answer = (Button) main
                                        .findViewById(correct_index);
                                if (correct_answer != null) {
                                    correct_answer
                                            .setBackgroundResource(R.drawable.selected_answer);
                                }

                            }
                            release = false;
                            if (MainActivity.backPlayView == false) {
                                if (mode_play == 0) { // che do choi normalmode

                                    // With max_question 8, questions 1–7 continue to the next one.
                                    // Finishing question 8 shows the result after 2000 ms instead.
                                    if (number_question < max_question) {
                                        if (current_question_normalmode
                                                .get(number_question - 1)
                                                .getQuestionType() == 3
                                                || current_question_normalmode
                                                .get(number_question - 1)
                                                .getQuestionType() == 4) {
                                            Animation animFadein = AnimationUtils
                                                    .loadAnimation(
                                                            mContext,
                                                            R.anim.fadein_button_answer1_online);
                                            bgr_answer_fill_word
                                                    .startAnimation(animFadein);
                                            animFadein
                                                    .setAnimationListener(new AnimationListener() {

                                                        @Override
                                                        public void onAnimationStart(
                                                                Animation animation) {
                                                        }

                                                        @Override
                                                        public void onAnimationRepeat(
                                                                Animation animation) {
                                                        }

                                                        @Override
                                                        public void onAnimationEnd(
                                                                Animation animation) {

                                                            getNextQuestionNormalMode();
                                                        }
                                                    });

                                        } else if (current_question_normalmode
                                                .get(number_question - 1)
                                                .getQuestionType() == 0
                                                || current_question_normalmode
                                                .get(number_question - 1)
                                                .getQuestionType() == 1
                                                || current_question_normalmode
                                                .get(number_question - 1)
                                                .getQuestionType() == 2) {
                                            bgr_button_answer
                                                    .startAnimation(MainActivity.animRight3);

                                            // animRight3 is shared through MainActivity.
                                            // setAnimationListener replaces any earlier listener,
                                            // so each question attaches its own callback before
                                            // the animation runs.
                                            MainActivity.animRight3
                                                    .setAnimationListener(new AnimationListener() {
                                                        @Override
                                                        public void onAnimationStart(
                                                                Animation animation) {
                                                            if (circularSeekBar != null) {
                                                                circularSeekBar
                                                                        .setProgress(0.0F);
                                                            }
                                                        }

                                                        @Override
                                                        public void onAnimationRepeat(
                                                                Animation animation) {
                                                        }

                                                        @Override
                                                        public void onAnimationEnd(
                                                                Animation animation) {

                                                            getNextQuestionNormalMode();
                                                        }
                                                    });
                                        } else if (current_question_normalmode
                                                .get(number_question - 1)
                                                .getQuestionType() == 5) {
                                            // chuyen cau
                                            if (circularSeekBar != null) {
                                                // Fill-word questions (type 5) have no exit
                                                // animation, so only the seek bar is reset before
                                                // moving on.
                                                circularSeekBar.setProgress(0.0F);
                                            }
                                            getNextQuestionNormalMode();

                                        } else if (current_question_normalmode
                                                .get(number_question - 1)
                                                .getQuestionType() == 6) { // cau hoi image

                                            Animation animFadein = AnimationUtils
                                                    .loadAnimation(
                                                            mContext,
                                                            R.anim.fadein_button_answer1_online);
                                            bgr_answer_image6
                                                    .startAnimation(animFadein);
                                            animFadein
                                                    .setAnimationListener(new AnimationListener() {

                                                        @Override
                                                        public void onAnimationStart(
                                                                Animation animation) {
                                                            if (circularSeekBar != null) {
                                                                circularSeekBar
                                                                        .setProgress(0.0F);
                                                            }
                                                            // The tick image from an image question is hidden
                                                            // before the next question appears.
                                                            if (true_image.getVisibility() == View.VISIBLE) {
                                                                true_image.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onAnimationRepeat(
                                                                Animation animation) {

                                                        }

                                                        @Override
                                                        public void onAnimationEnd(
                                                                Animation animation) {
                                                            getNextQuestionNormalMode();
                                                        }
                                                    });
                                        }
                                    } else {

                                        // generate result
                                        Handler myHandler = new Handler();
                                        myHandler.postDelayed(new Runnable() {
                                            public void run() {
                                                if (MainActivity.backPlayView == false) {
                                                    showResult();
                                                }

                                            }
                                        }, 2000);

                                    }
                                } else if (mode_play == 1) {

                                    // Endless type 3: the user's words are read from text slots
                                    // with view ids i + 20. Only slots from length_textbase_first
                                    // up to length_textbase_first + word count − 1 are read. For
                                    // example, with 16 slots, a start of 3 and a 4-word answer,
                                    // slots 3–6 (ids 23–26) are read.
                                    if (current_block_question.get(
                                            current_index_question_playing)
                                            .getQuestionType() == 3) {

                                        // đáp án cần điền
                                        String[] answerWords = correct_answer
                                                .split(" ");
                                        // đáp án của user
                                        String answer_final_str = "";

                                        // lấy ra tất cả các từ trong textbox
                                        for (int i = 0; i < total_length_answer; i++) {
                                            if (i >= length_textbase_first
                                                    && i < length_textbase_first
                                                    + answerWords.length) {
                                                RelativeLayout parent = null;
                                                // Slots below half of total_length_answer sit in the
                                                // first row and the rest in the second. With 16
                                                // slots, 0–7 are row 1 and 8–15 are row 2.
                                                if (i < total_length_answer / 2) { // dòng 1
                                                    parent = bgr_row_answer1;
                                                } else {
                                                    parent = bgr_row_answer2;
                                                }
                                                TextView txt = (TextView) parent
                                                        .findViewById(i + 20);
                                                if (txt != null) {
                                                    // The last word is added without a trailing space,
                                                    // so the words are joined by single spaces.
                                                    if (i == length_textbase_first
                                                            + answerWords.length
                                                            - 1) {
                                                        answer_final_str += txt
                                                                .getText()
                                                                .toString();
                                                    } else {
                                                        answer_final_str += txt
                                                                .getText()
                                                                .toString()
                                                                + " ";
                                                    }

                                                }
                                            }
                                        }

                                        // A correct answer adds the time since start_song_time to
                                        // the running endless total before the score is updated
                                        // and the next question loads.
                                        if (answer == true) { // trả lời đúng
                                            long answer_time = System.currentTimeMillis();
                                            long one_question_time = answer_time
                                                    - start_song_time;
                                            total_time_endless_current += one_question_time;
                                            updateHighScoreAndTotalTime("False");

                                            if (MainActivity.backPlayView == false) {

                                                release = false;
                                                play_sound_to_end = false;
                                                if (MainActivity.backPlayView == false) {
                                                    getNextQuestionEndlessMode();
                                                }
                                            }
                                        } else { // trả lời sai
                                            // On a wrong answer, each word of the correct answer
                                            // is matched to the first answer tile (by tag) showing
                                            // that text. A word that appears twice in the answer
                                            // matches the same tile both times.
                                            ArrayList<Integer> true_index_correct_answer = new ArrayList<Integer>();
                                            String word_correct_answer[] = correct_answer
                                                    .split(" ");
                                            for (int i = 0; i < word_correct_answer.length; i++) {

                                                for (int j = 0; j < index_correct_answer
                                                        .size(); j++) {
                                                    TextView txt_answer = (TextView) bgr_answer_fill_word
                                                            .findViewWithTag(index_correct_answer
                                                                    .get(j));
                                                    if (txt_answer != null) {
                                                        if (txt_answer
                                                                .getText()
                                                                .equals(word_correct_answer[i])) {
                                                            true_index_correct_answer
                                                                    .add(index_correct_answer
                                                                            .get(j));
                                                            break;
                                                        }
                                                    }

                                                }

                                            }

                                            // điền từng chữ đúng vào ô trống
                                            for (int j = 0; j < true_index_correct_answer
                                                    .size(); j++) {
                                                // Each matched tile is hidden and its word is
                                                // written into the first slot not yet tagged "true".
                                                TextView txt_answer = (TextView) bgr_answer_fill_word
                                                        .findViewWithTag(true_index_correct_answer
                                                                .get(j));
                                                if (txt_answer != null) {
                                                    txt_answer
                                                            .setVisibility(View.INVISIBLE);

                                                    for (int i = 0; i < total_length_answer; i++) {
                                                        // Here the slot range uses
                                                        // number_word_in_correct_answer rather than
                                                        // answerWords.length.
                                                        if (i >= length_textbase_first
                                                                && i < length_textbase_first
                                                                + number_word_in_correct_answer) {
                                                            RelativeLayout parent = null;
                                                            if (i < total_length_answer / 2) { // dòng 1
                                                                parent = bgr_row_answer1;
                                                            } else {
                                                                parent = bgr_row_answer2;
                                                            }
                                                            TextView txt = (TextView) parent
                                                                    .findViewById(i + 20);
                                                            if (txt != null) {
                                                                // Every slot in the range must already carry a tag,
                                                                // or getTag().equals throws.
                                                                if (!txt.getTag()
                                                                        .equals("true")) {
                                                                    txt.setText(txt_answer
                                                                            .getText());
                                                                    // Tagging the slot "true" marks it as filled, so the
                                                                    // next matched word goes into the following slot.
                                                                    // The colour and background mark the revealed word.
                                                                    txt.setTag("true");
                                                                    txt.setTextColor(Color
                                                                            .rgb(255,
                                                                                    201,
                                                                                    0));
                                                                    txt.setBackgroundResource(R.drawable.answer_word_focus);
                                                                    break;

                                                                }
                                                            }

                                                        }
                                                    }
                                                }

                                            }

                                            // The result is shown only after the correct words
                                            // have been filled in, so the completed answer stays
                                            // visible under it.
                                            showResult();
                                        }
                                    } else if (current_block_question.get(
                                            current_index_question_playing)
                                            .getQuestionType() == 0
                                            || current_block_question
                                            .get(current_index_question_playing)
                                            .getQuestionType() == 1
                                            || current_block_question
                                            .get(current_index_question_playing)
                                            .getQuestionType() == 2
                                            || current_block_question
                                            .get(current_index_question_playing)
                                            .getQuestionType() == 5
                                            || current_block_question
                                            .get(current_index_question_playing)
                                            .getQuestionType() == 6) {

                                        // kết thúc và show kết quả
                                        if (MainActivity.backPlayView == false) {
                                            showResult();
                                        }
                                    } else if (current_block_question.get(
                                            current_index_question_playing)
                                            .getQuestionType() == 4) {
                                        // Type 4 in endless mode continues only when answer is
                                        // true. Otherwise the run ends with the result screen.
                                        if (answer == true) { // trả lời đúng
                                            long answer_time = System.currentTimeMillis();
                                            long one_question_time = answer_time
                                                    - start_song_time;
                                            total_time_endless_current += one_question_time;
                                            updateHighScoreAndTotalTime("False");

                                            if (MainActivity.backPlayView == false) {

                                                release = false;
                                                play_sound_to_end = false;
                                                if (MainActivity.backPlayView == false) {
                                                    getNextQuestionEndlessMode();
                                                }
                                            }
                                        } else { // wrong answer
                                            if (MainActivity.backPlayView == false) {
                                                showResult();
                                            }
                                        }

                                    }

                                }
                            }
                        }
                    }
                };
                // 1500 ms pause before the correct answer is revealed and the game moves on. It
                // gives the player time to see that the question ran out.
                mHandler.postDelayed(Enabler, 1500);
            }
        }

        // cập nhật seekbar thời gian
        @Override
        public void onTick(long millisUntilFinished) {
            updateSeekbar(millisUntilFinished);
        }

    }
}
