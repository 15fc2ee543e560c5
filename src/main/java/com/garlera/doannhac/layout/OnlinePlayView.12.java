package com.garlera.doannhac.layout;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.AnswerOnline;
import com.garlera.doannhac.data.Answers;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.MatchPlayer;
import com.garlera.doannhac.data.MatchQuestion;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * All state is static, so it is shared by every instance and survives fragment recreation.
 */
public class OnlinePlayView extends Fragment implements View.OnClickListener {
    public static MediaPlayer mpEndQuestion;

    public static CountDownDurationOnline timer;
    public static CountDownDurationFillWordOnline4 timerFillWord4;
    public static MediaPlayer myMediaPlayer;
    public static boolean release = false;
    public static boolean play_sound_to_end = false;
    static long startTimeAnswer;
    private static Context mContext;
    /**
     * Positions here match the answer tags, 0-3.
     */
    static ArrayList<Answers> arr_answers_display = new ArrayList<>();
    static int total_length_answer;
    public static int total_duration; // time duration for question
    public static int room_type;
    public static MatchQuestion current_match_question;
    public static View current_answer = null;
    public static RelativeLayout bgr_bottom;
    static RelativeLayout bgr_row_answer1;
    static RelativeLayout bgr_row_answer2;
    static RelativeLayout bgr_answer_fill_word;
    static RelativeLayout bgr_answer_image6;
    /**
     * Each answer send increments this count, and each answer stores it as its order.
     */
    private static int number_answer = 0;

    private static int answer1 = 0;
    private static int answer2 = 0;
    private static int answer3 = 0;
    private static int answer4 = 0;

    /**
     * This mirrors whether the answer views currently accept clicks.
     */
    private static boolean enableClickHint = false;

    private static ImageView disc, challenge_disc_left, challenge_disc_right, kim;
    public static RelativeLayout bgr_timer_challenge;
    static RotateAnimation mRotateAnimationLeft, mRotateAnimationRight;

    static boolean resetKim = false;

    static DrawView drawView;
    public static DrawOnline drawTimerChallenge;
    /**
     * These are per-option lists of submitted answers. answer1-answer4 hold their counts.
     */
    private static ArrayList<AnswerOnline> arr_answer1 = new ArrayList<>();
    private static ArrayList<AnswerOnline> arr_answer2 = new ArrayList<>();
    private static ArrayList<AnswerOnline> arr_answer3 = new ArrayList<>();
    private static ArrayList<AnswerOnline> arr_answer4 = new ArrayList<>();

    /**
     * Maps a question type (0-6) to its title in the language chosen by productTypeCountry. Types
     * 3-5 share the fill-words title. The result is null for any other type or any country value
     * other than 0 or 1.
     */
    private static String getQuestionTitle(int type) {
        String question_title = null;
        switch (type) {
            case 0:
                if (Constants.productTypeCountry == 0) {
                    question_title = "Tên bài hát ?";
                } else if (Constants.productTypeCountry == 1) {
                    question_title = "Song name ?";
                }
                break;
            case 1:
                if (Constants.productTypeCountry == 0) {
                    question_title = "Tên ca sĩ ?";
                } else if (Constants.productTypeCountry == 1) {
                    question_title = "Artist ?";
                }
                break;
            case 2:
                if (Constants.productTypeCountry == 0) {
                    question_title = "Tên nhạc sĩ ?";
                } else if (Constants.productTypeCountry == 1) {
                    question_title = "Composer ?";
                }
                break;
            case 3:
                if (Constants.productTypeCountry == 0) {
                    question_title = "Điền từ";
                } else if (Constants.productTypeCountry == 1) {
                    question_title = "Fill words";
                }
                break;
            case 4:
                if (Constants.productTypeCountry == 0) {
                    question_title = "Điền từ";
                } else if (Constants.productTypeCountry == 1) {
                    question_title = "Fill words";
                }
                break;
            case 5:
                if (Constants.productTypeCountry == 0) {
                    question_title = "Điền từ";
                } else if (Constants.productTypeCountry == 1) {
                    // Type 5 shows the same title for both country values.
                    question_title = "Điền từ";
                }
                break;
            case 6:
                if (Constants.productTypeCountry == 0) {
                    question_title = "Ảnh ca sĩ ?";
                } else if (Constants.productTypeCountry == 1) {
                    question_title = "Artist image ?";
                }

                break;
            default:
                break;
        }

        return question_title;
    }


    /**
     * Only the last path segment of the question's file name is used, looked up under
     * sdcardPathMp3. For example, "a/b/c.mp3" becomes "c.mp3". If that file does not exist, no
     * playback, timer or animation starts.
     */
    public static void playSong() {
        try {
            String[] separated = current_match_question.getFileName().split("\\/");
            String path_file_name = MainActivity.sdcardPathMp3 + separated[separated.length - 1];
            if (myMediaPlayer != null) {
                myMediaPlayer = null;
                myMediaPlayer = new MediaPlayer();
            }
            File file = new File(path_file_name);
            if (file.exists()) {
                try {
                    // The stored file is XOR-encrypted; play a decrypted temporary copy
                    byte[] bFile = Utils.readFileFromSdcard(path_file_name);
                    byte[] decryptedData = Utils.decryptXOR(bFile);
                    File temp = File.createTempFile("quizclip", "mp3",
                            mContext.getCacheDir());
                    // The decrypted copy stays in the cache directory until the VM exits.
                    temp.deleteOnExit();
                    FileOutputStream fos = new FileOutputStream(temp);
                    fos.write(decryptedData);
                    fos.close();
                    FileInputStream fis = new FileInputStream(temp);
                    myMediaPlayer = new MediaPlayer();

                    myMediaPlayer.setDataSource(fis.getFD());
                    myMediaPlayer.prepare();
                    myMediaPlayer.start();

                    // Answer times are measured from this point, right after playback begins,
                    // rather than from when the question was shown.
                    startTimeAnswer = System.currentTimeMillis();
                    myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            // The release flag tells the beep methods not to seek or restart a
                            // player that has finished.
                            if (myMediaPlayer != null) {
                                myMediaPlayer.release();
                                release = true;
                                myMediaPlayer = null;
                            }
                            if (disc != null) {
                                disc.clearAnimation();
                            }
                            if (challenge_disc_left != null && challenge_disc_right != null) {
                                challenge_disc_left.clearAnimation();
                                challenge_disc_right.clearAnimation();
                            }
                            release = true;
                            // The needle animation's start sets resetKim, so later completions
                            // skip it while the flag stays set.
                            if (!resetKim) {
                                MainActivity.animKim.setFillAfter(true);
                                kim.startAnimation(MainActivity.animKim);
                                MainActivity.animKim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(
                                            Animation arg0) {
                                        resetKim = true;
                                        Utils.playSoundButton(R.raw.cd_stop, mContext);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation arg0) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation arg0) {
                                    }

                                });
                            }
                            playSoundEndQuestion(R.raw.time_5s);

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after the inner try, so the timer starts even when decrypting or
                // preparing the clip threw.
                float duration_question = getDurationInMatch(current_match_question);
                // The question time gets 500 ms added. For example, 15.0 s becomes 15500 ms,
                // counted down in 30 ms ticks.
                total_duration = (int) (duration_question * 1000) + 500;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // The inner timer classes need an enclosing instance, so a fresh OnlinePlayView
                // serves only as their outer object.
                OnlinePlayView onlinePlayView = new OnlinePlayView();
                timer = onlinePlayView.new CountDownDurationOnline(total_duration, 30);
                timer.start();
                // Room type 4 spins the two challenge discs and draws its own timer. Every other
                // room spins the single disc for the clip's length.
                if (room_type != 4) {
                    MainActivity.animRotate.setDuration(myMediaPlayer.getDuration());
                    MainActivity.animRotate.setFillAfter(true);
                    disc.startAnimation(MainActivity.animRotate);
                } else if (room_type == 4) {
                    challenge_disc_left.startAnimation(mRotateAnimationLeft);
                    challenge_disc_right.startAnimation(mRotateAnimationRight);
                    // The previous timer drawing is unbound and removed first, so views do not
                    // pile up across questions.
                    if (drawView != null) {
                        Utils.unbindDrawables(drawView);
                        bgr_timer_challenge.removeView(drawView);
                    }
                    if (drawTimerChallenge != null) {
                        drawTimerChallenge.cancel();
                        drawTimerChallenge = null;
                    }
                    drawTimerChallenge = onlinePlayView.new DrawOnline(total_duration, 50);
                    drawTimerChallenge.start();
                }
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }


    /**
     * The tag (0-3) indexes arr_answers_display and selects which per-option list receives the
     * answer. The answer counts as correct when its id equals the question's correct answer parsed
     * as an int, and it is sent as "True" or "False".
     */
    private static void setAnswers(int tag, View v, long endTimeAnswer) {
        current_answer = v;
        boolean isTrueAnswer = false;
        // A correct-answer value that is not numeric throws NumberFormatException here.
        int current_correct_answer = Integer.parseInt(current_match_question.getCorrectAnswer());
        if (arr_answers_display.get(tag).getIdAnswer() == current_correct_answer) {
            isTrueAnswer = true;
        }
        String cl = "False";
        if (isTrueAnswer) {
            cl = "True";
        }

        // This is a running count across answers, stored as each answer's order.
        number_answer = number_answer + 1;
        // The avatar stays null when the current user is not among the match players.
        String avartar_url = null;
        for (int i = 0; i < MainActivity.Current_Match.getArrMatchPlayers().size(); i++) {
            if (MainActivity.currentUser.getUserId().equals(((MatchPlayer) MainActivity.Current_Match.getArrMatchPlayers().get(i)).getUserId())) {
                avartar_url = ((MatchPlayer) MainActivity.Current_Match.getArrMatchPlayers().get(i)).getAvatarUrl();
                break;
            }
        }
        int index_answer = tag;
        // The elapsed time spans from playback start to the click.
        float time = Utils.getSecond(endTimeAnswer - startTimeAnswer);
        if (index_answer == 0) {
            answer1 = answer1 + 1;
            AnswerOnline obj_answer = new AnswerOnline();
            obj_answer.setUserId(MainActivity.currentUser.getUserId());
            obj_answer.setIndexAnswer(number_answer);
            obj_answer.setAvatarUrl(avartar_url);
            obj_answer.setTimeAnswer(time);
            obj_answer.setAnswer(index_answer);
            obj_answer.setAnswer(index_answer);
            arr_answer1.add(obj_answer);
        } else if (index_answer == 1) {
            answer2 = answer2 + 1;
            AnswerOnline obj_answer = new AnswerOnline();
            obj_answer.setUserId(MainActivity.currentUser.getUserId());
            obj_answer.setIndexAnswer(number_answer);
            obj_answer.setAvatarUrl(avartar_url);
            obj_answer.setTimeAnswer(time);
            obj_answer.setAnswer(index_answer);
            obj_answer.setAnswer(index_answer);
            arr_answer2.add(obj_answer);
        } else if (index_answer == 2) {
            answer3 = answer3 + 1;
            AnswerOnline obj_answer = new AnswerOnline();
            obj_answer.setUserId(MainActivity.currentUser.getUserId());
            obj_answer.setIndexAnswer(number_answer);
            obj_answer.setAvatarUrl(avartar_url);
            obj_answer.setTimeAnswer(time);
            obj_answer.setAnswer(index_answer);
            arr_answer3.add(obj_answer);
        } else if (index_answer == 3) {
            answer4 = answer4 + 1;
            AnswerOnline obj_answer = new AnswerOnline();
            obj_answer.setUserId(MainActivity.currentUser.getUserId());
            obj_answer.setIndexAnswer(number_answer);
            obj_answer.setAvatarUrl(avartar_url);
            obj_answer.setTimeAnswer(time);
            obj_answer.setAnswer(index_answer);
            arr_answer4.add(obj_answer);
        }
        updatePositionAnswer(index_answer);
        MainActivity.sendAnswer(cl, String.valueOf(arr_answers_display.get(tag).getIdAnswer()), startTimeAnswer, endTimeAnswer);
    }

    /**
     * Fills each empty blank with the next word of the chosen answer, then records and sends the
     * answer just like setAnswers. Slots below length_textbase_first are skipped. Slots below half
     * of total_length_answer sit in the first row, the rest in the second. Example: total 8 puts
     * slots 0-3 in row 1 and 4-7 in row 2.
     */
    private static void setAnswersFillWord5(int tag, Button v, long endTimeAnswer) {

        String str_answer_correct = arr_answers_display_fillword.get(tag).getContentAnswer();
        if (str_answer_correct != null) {
            String[] word_correct = str_answer_correct.split(" ");
            int length = total_length_answer;
            int l = 0;
            for (int i = 0; i < length; i++) {
                if (i >= length_textbase_first) {

                    RelativeLayout row_view = null;
                    if (i < total_length_answer / 2) {
                        row_view = bgr_row_answer1;
                    } else {
                        row_view = bgr_row_answer2;
                    }
                    // Blank TextViews carry ids offset by 20 from their slot index. Only empty
                    // ones take a word, so the words are consumed in order.
                    final TextView txt = (TextView) row_view.findViewById(i + 20);
                    if (txt != null) {
                        if (txt.getText().equals("")) {
                            txt.setText(word_correct[l]);
                            l++;
                        }
                    }
                }
            }
        }
        current_answer = v;

        boolean isTrueAnswer = false;
        int current_correct_answer = Integer.parseInt(current_match_question.getCorrectAnswer());
        if (arr_answers_display_fillword.get(tag).getIdAnswer() == current_correct_answer) {
            isTrueAnswer = true;
        }
        String cl = "False";
        if (isTrueAnswer) {
            cl = "True";
        }

        number_answer = number_answer + 1;
        String avartar_url = null;
        for (int i = 0; i < MainActivity.Current_Match.getArrMatchPlayers().size(); i++) {
            if (MainActivity.currentUser.getUserId().equals(((MatchPlayer) MainActivity.Current_Match.getArrMatchPlayers().get(i)).getUserId())) {
                avartar_url = ((MatchPlayer) MainActivity.Current_Match.getArrMatchPlayers().get(i)).getAvatarUrl();
                break;
            }
        }
        int index_answer = tag;
        float time = Utils.getSecond(endTimeAnswer - startTimeAnswer);
        if (index_answer == 0) {
            answer1 = answer1 + 1;
            AnswerOnline obj_answer = new AnswerOnline();
            obj_answer.setUserId(MainActivity.currentUser.getUserId());
            obj_answer.setIndexAnswer(number_answer);
            obj_answer.setAvatarUrl(avartar_url);
            obj_answer.setTimeAnswer(time);
            obj_answer.setAnswer(index_answer);
            obj_answer.setAnswer(index_answer);
            arr_answer1.add(obj_answer);
        } else if (index_answer == 1) {
            answer2 = answer2 + 1;
            AnswerOnline obj_answer = new AnswerOnline();
            obj_answer.setUserId(MainActivity.currentUser.getUserId());
            obj_answer.setIndexAnswer(number_answer);
            obj_answer.setAvatarUrl(avartar_url);
            obj_answer.setTimeAnswer(time);
            obj_answer.setAnswer(index_answer);
            obj_answer.setAnswer(index_answer);
            arr_answer2.add(obj_answer);
        } else if (index_answer == 2) {
            answer3 = answer3 + 1;
            AnswerOnline obj_answer = new AnswerOnline();
            obj_answer.setUserId(MainActivity.currentUser.getUserId());
            obj_answer.setIndexAnswer(number_answer);
            obj_answer.setAvatarUrl(avartar_url);
            obj_answer.setTimeAnswer(time);
            obj_answer.setAnswer(index_answer);
            arr_answer3.add(obj_answer);
        } else if (index_answer == 3) {
            answer4 = answer4 + 1;
            AnswerOnline obj_answer = new AnswerOnline();
            obj_answer.setUserId(MainActivity.currentUser.getUserId());
            obj_answer.setIndexAnswer(number_answer);
            obj_answer.setAvatarUrl(avartar_url);
            obj_answer.setTimeAnswer(time);
            obj_answer.setAnswer(index_answer);
            arr_answer4.add(obj_answer);
        }
        updatePositionAnswer(index_answer);
        MainActivity.sendAnswer(cl, String.valueOf(arr_answers_display_fillword.get(tag).getIdAnswer()), startTimeAnswer, endTimeAnswer);
    }


    /**
     * Answer views carry ids 0-3 inside their container. Disabling them also turns off hint
     * clicks.
     */
    private static void disableOnClickAllAnswers() {
        for (int i = 0; i < 4; i++) {
            Button answer = (Button) bgr_bottom.findViewById(i);
            answer.setOnClickListener(null);
        }
        enableClickHint = false;
    }

    private static void disableOnClickAllAnswersImage6() {
        for (int i = 0; i < 4; i++) {
            ImageView answer = (ImageView) bgr_answer_image6.findViewById(i);
            answer.setOnClickListener(null);
        }
        enableClickHint = false;
    }

    private static void disableOnClickAllAnswersFillWord5() {
        for (int i = 0; i < 4; i++) {
            Button answer = (Button) bgr_answer_fill_word.findViewById(i);
            answer.setOnClickListener(null);
        }
        enableClickHint = false;
    }

    /**
     * This also re-enables hint clicks.
     */
    public static void enableOnClickAllAnswers() {
        for (int i = 0; i < 4; i++) {
            Button answer = (Button) bgr_bottom.findViewById(i);
            answer.setOnClickListener(onClickAnswer);
        }
        enableClickHint = true;
    }

    private static void enableOnClickAllAnswersImage6() {
        for (int i = 0; i < 4; i++) {
            ImageView answer = (ImageView) bgr_answer_image6.findViewById(i);
            answer.setOnClickListener(onClickAnswerImage6);
        }
        enableClickHint = true;
    }

    public static void enableOnClickAllAnswersFillWord5() {
        for (int i = 0; i < 4; i++) {
            Button answer = (Button) bgr_answer_fill_word.findViewById(i);
            answer.setOnClickListener(onClickAnswerFillWord5);
        }
        enableClickHint = true;
    }

    private static int index_number_word_in_correct_answer = 0;
    private static int finish_pause;

    /**
     * Plays the beep n times in a chain, each one starting from the previous one's completion,
     * then resumes the clip at finish_pause. For example, 3 gives three beeps and then a resume.
     * The clip is not resumed once it has been released.
     */
    public void play_beep_sound(final int number_word_in_correct_answer) {
        if (number_word_in_correct_answer == 0) {
            if (myMediaPlayer != null && release == false) {
                myMediaPlayer.seekTo(finish_pause);
                myMediaPlayer.start();
            }
        } else {

            int resID = mContext.getResources().getIdentifier("beep_sound", "raw", mContext.getPackageName());
            // If the beep resource is not found, nothing plays and the clip stays paused.
            if (resID != 0) {
                MediaPlayer mp = MediaPlayer.create(mContext, resID);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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

    }


    /**
     * Leading blank slots that setAnswersFillWord5 leaves untouched.
     */
    static int length_textbase_first = 0;
    private static ArrayList<Answers> arr_answers_display_fillword = new ArrayList<>();
    /**
     * Paired clip positions in ms where the clip pauses and resumes. Index i of each list belongs
     * to the same gap.
     */
    private static ArrayList<Integer> arr_begin_pause = new ArrayList<Integer>();
    private static ArrayList<Integer> arr_finish_pause = new ArrayList<Integer>();

    /**
     * After the given number of beeps, resumes the clip at the current finish point. If a later
     * pause exists, it also schedules a timer for the stretch up to the next begin point. Example:
     * begin {2000, 9000}, finish {4000, 11000}, index 0 gives a seek to 4000, a 5000 ms timer, and
     * index 1.
     */
    public void play_beep_sound4(final int number_word_in_correct_answer) {
        if (number_word_in_correct_answer == 0) {
            if (myMediaPlayer != null && release == false) {
                myMediaPlayer.seekTo(arr_finish_pause.get(index_number_word_in_correct_answer));
                myMediaPlayer.start();
                // index + 2 <= size guarantees index + 1 is a valid position in arr_begin_pause,
                // so the last pause schedules no further timer.
                if (index_number_word_in_correct_answer + 2 <= arr_begin_pause.size()) {
                    if (timerFillWord4 != null) {
                        timerFillWord4.cancel();
                        timerFillWord4 = null;
                    }
                    long time = arr_begin_pause.get(index_number_word_in_correct_answer + 1) - arr_finish_pause.get(index_number_word_in_correct_answer);
                    OnlinePlayView onlineview = new OnlinePlayView();
                    // The index is advanced before the next timer is created, so the following
                    // resume seeks to the next finish point.
                    index_number_word_in_correct_answer = index_number_word_in_correct_answer + 1;
                    timerFillWord4 = onlineview.new CountDownDurationFillWordOnline4(time, 10);
                    timerFillWord4.start();
                }
            }
        } else {
            int resID = mContext.getResources().getIdentifier("beep_sound", "raw", mContext.getPackageName());
            if (resID != 0) {
                MediaPlayer mp = MediaPlayer.create(mContext, resID);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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

    /**
     * The previous player reference is dropped before the new sound starts. play_sound_to_end
     * stays true until this sound completes and its player is released.
     */
    public static void playSoundEndQuestion(int id) {
        if (mpEndQuestion != null) {
            mpEndQuestion = null;
        }
        mpEndQuestion = MediaPlayer.create(mContext, id);
        mpEndQuestion.start();
        play_sound_to_end = true;
        mpEndQuestion.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
                mp.release();
                play_sound_to_end = false;
                mpEndQuestion = null;
            }
        });
    }

}
