package com.garlera.doannhac.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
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
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * All quiz state is in static fields, shared by every instance and read by the timer and
 * listeners.
 */
public class PlayView extends Fragment implements View.OnClickListener {
    @SuppressLint("StaticFieldLeak")
    public static Button button_hint;
    @SuppressLint("StaticFieldLeak")
    private static ImageView kim;
    @SuppressLint("StaticFieldLeak")
    public static TextView question;
    @SuppressLint("StaticFieldLeak")
    public static CountDownDurationFillWordOnline4 timerFillWord4;
    public static ArrayList<Answers> arr_answers_display_fillword = new ArrayList<Answers>();
    public static ArrayList<Integer> index_correct_answer = new ArrayList<Integer>();
    public static CountDownTimer timer;
    @SuppressLint("StaticFieldLeak")
    public static ViewGroup view;
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
     public static int total_duration;
    private static boolean release = false, enableClickHint = false;
    static MediaPlayer myMediaPlayer;
    static boolean resetKim = false;
    private static ArrayList<Integer> arr_begin_pause = new ArrayList<Integer>();
    private static ArrayList<Integer> arr_finish_pause = new ArrayList<Integer>();
    static ArrayList<String> arr_correct_answer = new ArrayList<String>();
    public static ArrayList<Integer> arr_index_begin_cut_word_fillword4 = new ArrayList<Integer>();
    private static ArrayList<Integer> arr_number_word_in_correct_answer = new ArrayList<Integer>();
    private static int index_number_word_in_correct_answer = 0;
    boolean answer;
    private ImageView disc;
    private int duration;
    private int width;
    Button answer_final;
    RelativeLayout bgr_row_answer1, bgr_row_answer2, bgr_row_answer3, bgr_row_answer4,
            bgr_row_answer5, bgr_answer_fill_word;
    private static boolean onClickAnswerFinal = false;
    Song current_question_endlessmode = new Song();
    Song current_song_fillword_mode = new Song();
    int number_question, total_length_answer;
    String correct_answer = null;
    String sdcardPathMp3;

    /**
     * Only onFinish does work; ticks are ignored, so the 1000 ms interval has no effect.
     */
    public class CountDownDurationFillWordOnline4 extends CountDownTimer {
        public CountDownDurationFillWordOnline4(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Playback is paused, not released, at the first pause point.
            if (myMediaPlayer != null) {
                if (myMediaPlayer.isPlaying())
                    myMediaPlayer.pause();
            }
            if (timerFillWord4 != null) {
                timerFillWord4.cancel();
                timerFillWord4 = null;
            }
            // The beep gets the word count of the current answer segment.
            if (!MainActivity.backPlayView) {
                play_beep_sound4(arr_number_word_in_correct_answer
                        .get(index_number_word_in_correct_answer));
            }
        }
    }
    private void playquestionFillWord4(final Song song, final int modeplay) {
        current_song_fillword_mode = song;
        if (modeplay == 1) {
            current_question_endlessmode = song;

        }
        // get all text base and correct answer
        arr_correct_answer.clear();
        arr_correct_answer = new ArrayList<String>();
        if (answer_final.getVisibility() == View.GONE)
            answer_final.setVisibility(View.VISIBLE);
        button_hint.getBackground().setAlpha(255);
        answer_final.getBackground().setAlpha(255);
        String titleQuestion = getQuestionTitle(song.getQuestionType());
        question.setText(titleQuestion);
        question.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein));

        String[] text_base = song.getTextBase().trim().split("#");
        ArrayList<String> arr_text_base = new ArrayList<String>();
        for (int i = 0; i < text_base.length; i++) {
            arr_text_base.add(text_base[i]);
        }
        correct_answer = null;
        for (int i = 0; i < song.getArrAnswers().size(); i++) {
            if (song.getArrAnswers().get(i).getIdAnswer() == song
                    .getCorrectAnswer()) {
                correct_answer = song.getArrAnswers().get(i).getContentAnswer()
                        .trim();
                break;
            }
        }

        // The song must hold an answer whose id equals getCorrectAnswer; otherwise correct_answer
        // is still null here and split throws.
        String[] arrs = correct_answer.split("#");
        arr_correct_answer.clear();
        arr_correct_answer = new ArrayList<String>();
        for (int i = 0; i < arrs.length; i++) {
            arr_correct_answer.add(i, arrs[i].trim());
        }
        arr_number_word_in_correct_answer.clear();
        arr_number_word_in_correct_answer = new ArrayList<Integer>();
        for (int i = 0; i < arr_correct_answer.size(); i++) {
            // Words are counted by splitting on single spaces, so "a  b" counts as 3.
            String[] str = arr_correct_answer.get(i).split(" ");
            int length = str.length;
            arr_number_word_in_correct_answer.add(length);
        }
        ArrayList<String> arr_text = new ArrayList<String>();
        for (int j = 0; j < arr_text_base.size(); j++) {
            String[] arr = arr_text_base.get(j).trim().split(" ");
            for (int i = 0; i < arr.length; i++) {
                arr_text.add(arr[i]);
            }
            for (int i = 0; i < arr_correct_answer.size(); i++) {
                if (i == j) {
                    String[] correct_anser = arr_correct_answer.get(i).trim()
                            .split(" ");
                    for (int k = 0; k < correct_anser.length; k++) {
                        arr_text.add("");
                    }
                }
            }
        }
        total_length_answer = arr_text.size();
        arr_index_begin_cut_word_fillword4.clear();
        arr_index_begin_cut_word_fillword4 = new ArrayList<Integer>();
        boolean check = false;
        // This records, for each run of empty slots, its first index and the index just after it;
        // a run that reaches the end closes with total_length_answer. With the seven entries
        // above, the result is [2, 4, 6, 7].
        for (int i = 0; i < total_length_answer; i++) {
            if (arr_text.get(i).equals("")) {
                if (check == false) {
                    check = true;
                    arr_index_begin_cut_word_fillword4.add(i);
                }
                if (i + 1 == total_length_answer) {
                    arr_index_begin_cut_word_fillword4.add(i + 1);
                }
            } else {
                if (check == true) {
                    check = false;
                    arr_index_begin_cut_word_fillword4.add(i);
                }
            }
        }
        RelativeLayout parent = null;
        for (int i = 0; i < total_length_answer; i++) {
            final TextView answer_fillword = new TextView(mContext);
            // Slot ids start at 20 and choice ids at 50. Each view sits right of the id one below
            // its own. The choice click handler looks slots up by this id in the row given by the
            // same half split.
            answer_fillword.setId(i + 20);
            answer_fillword.setTextColor(Color.WHITE);
            answer_fillword.setTextSize(Utils.pixelsToSp(mContext, width / 25));
            answer_fillword.setPadding(0, 0, 0, 0);
            answer_fillword.setGravity(Gravity.CENTER);
            answer_fillword.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams lp_nickname = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, width / 10);
            lp_nickname
                    .addRule(RelativeLayout.RIGHT_OF, (i + 20) - 1);
            lp_nickname.rightMargin = width / 90;
            // Slots are split into two rows at total_length_answer/2. With 7 slots: 0 to 2 go in
            // row 1 (2 has no right margin), 3 to 6 in row 2 (3 aligned left, 6 no margin).
            if (i == total_length_answer / 2) {
                lp_nickname.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                parent = bgr_row_answer2;
            } else if (i == total_length_answer / 2 - 1) {
                lp_nickname.rightMargin = 0;
                parent = bgr_row_answer1;
            } else if (i > total_length_answer / 2) {
                if (i == total_length_answer - 1) {
                    lp_nickname.rightMargin = 0;
                    parent = bgr_row_answer2;
                } else {
                    parent = bgr_row_answer2;
                }
            } else if (i < total_length_answer / 2) {
                parent = bgr_row_answer1;
            }

            if (arr_text.get(i).equals("")) {
                // Empty slots are tappable; the "empty" tag is replaced by a choice's Integer tag
                // when filled.
                answer_fillword.setTag("empty");
                answer_fillword.setMinWidth(width / 20);
                answer_fillword
                        .setBackgroundResource(R.drawable.bgr_text_answer_fill_word);
                answer_fillword.setTextColor(Color.rgb(255, 204, 0));
                answer_fillword.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // While onClickAnswerFinal is set, tapping a slot returns nothing to the
                        // choices.
                        if (!onClickAnswerFinal) {
                            Utils.playSoundButton(R.raw.button_3, mContext);
                            if (!answer_fillword.getText().equals("")) {
                                // A slot only has text after a choice filled it, and filling
                                // replaced its "empty" tag with the choice's Integer tag. That is
                                // why the cast is reached only in that state.
                                int tag = (Integer) answer_fillword.getTag();
                                RelativeLayout parent;
                                // The row is found with the same thirds used when the choices were
                                // laid out, so the hidden choice with this tag can be shown again.
                                if (tag < arr_answers_display_fillword
                                        .size() / 3)
                                    parent = bgr_row_answer3;
                                else if (tag < arr_answers_display_fillword
                                        .size() * 2 / 3)
                                    parent = bgr_row_answer4;
                                else
                                    parent = bgr_row_answer5;
                                if (parent != null) {
                                    View view = parent
                                            .findViewWithTag(tag);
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
                // Fixed text-base words are tagged "false" and have no click handler.
                answer_fillword.setTag("false");
            }
            answer_fillword.setText(arr_text.get(i));
            parent.addView(answer_fillword, lp_nickname);
        }
        ArrayList<Answers> all_answer = new ArrayList<Answers>();
        // Every word of the correct answer becomes its own choice carrying the correct id.
        // Distractors are then added whole.
        for (int i = 0; i < arr_correct_answer.size(); i++) {
            String[] str = arr_correct_answer.get(i).split(" ");
            for (int j = 0; j < str.length; j++) {
                Answers answer = new Answers();
                answer.setIdAnswer(song.getCorrectAnswer());
                answer.setContentAnswer(str[j]);
                all_answer.add(answer);
            }
        }
        for (int i = 0; i < song.getArrAnswers().size(); i++) {
            if (song.getArrAnswers().get(i).getIdAnswer() != song
                    .getCorrectAnswer()) {
                all_answer.add(song.getArrAnswers().get(i));
            }
        }

        // The display list is replaced only when it has entries; an empty one is reused.
        if (arr_answers_display_fillword.size() != 0) {
            arr_answers_display_fillword.clear();
            arr_answers_display_fillword = null;
            arr_answers_display_fillword = new ArrayList<Answers>();
        }
        int count = all_answer.size();
        index_correct_answer.clear();
        index_correct_answer = new ArrayList<Integer>();
        // This draws the remaining answers in random order. Each answer's id is overwritten with
        // its display position i, so the id, the view tag and the position agree. Positions
        // holding a correct-answer word are collected in index_correct_answer.
        for (int i = 0; i < count; i++) {
            Random random = new Random();
            if (all_answer.size() != 0) {
                int index2 = random.nextInt(all_answer.size());
                if (all_answer.get(index2).getIdAnswer() == song
                        .getCorrectAnswer()) {
                    index_correct_answer.add(i);
                }
                all_answer.get(index2).setIdAnswer(i);
                arr_answers_display_fillword.add(all_answer.get((index2)));
                all_answer.remove(index2);
            }
        }
        RelativeLayout parent_row = null;
        for (int i = 0; i < arr_answers_display_fillword.size(); i++) {
            final TextView answer_fillword = new TextView(mContext);
            answer_fillword.setId(i + 50);
            answer_fillword.setTextColor(Color.WHITE);
            answer_fillword.setTextSize(Utils.pixelsToSp(mContext, width / 25));
            answer_fillword.setPadding(width / 26, width / 60, width / 26,
                    width / 60);
            answer_fillword.setGravity(Gravity.CENTER);
            answer_fillword
                    .setBackgroundResource(R.drawable.bgr_answer_fill_word);
            RelativeLayout.LayoutParams lp_nickname = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_nickname
                    .addRule(RelativeLayout.RIGHT_OF, (i + 50) - 1);
            lp_nickname.rightMargin = width / 20;
            // Choices are split into three rows at size/3 and size*2/3. With 10 choices: 0 to 2 go
            // in row 3 (2 has no right margin), 3 to 5 in row 4 (3 aligned left, 5 no margin), 6
            // to 9 in row 5 (6 aligned left, 9 no margin).
            if (i == arr_answers_display_fillword.size() / 3 - 1) {
                lp_nickname.rightMargin = 0;
                parent_row = bgr_row_answer3;
            } else if (i < arr_answers_display_fillword.size() / 3 - 1) {
                parent_row = bgr_row_answer3;
            } else if (i == arr_answers_display_fillword.size() / 3) {
                lp_nickname.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                parent_row = bgr_row_answer4;
            } else if (i > arr_answers_display_fillword.size() / 3) {
                if (i == arr_answers_display_fillword.size() * 2 / 3 - 1) {
                    lp_nickname.rightMargin = 0;
                    parent_row = bgr_row_answer4;
                } else if (i == arr_answers_display_fillword.size() * 2 / 3) {
                    lp_nickname.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    parent_row = bgr_row_answer5;
                } else if (i < arr_answers_display_fillword.size() * 2 / 3) {
                    parent_row = bgr_row_answer4;
                } else if (i == arr_answers_display_fillword.size() - 1) {
                    lp_nickname.rightMargin = 0;
                    parent_row = bgr_row_answer5;
                } else {
                    parent_row = bgr_row_answer5;

                }
            }
            answer_fillword.setText(arr_answers_display_fillword.get(i)
                    .getContentAnswer());
            answer_fillword.setTag(arr_answers_display_fillword.get(i)
                    .getIdAnswer());
            parent_row.addView(answer_fillword, lp_nickname);
            answer_fillword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Utils.playSoundButton(R.raw.button_3, mContext);
                    if (correct_answer != null) {
                        // put the tapped word into the first empty slot
                        for (int i = 0; i < total_length_answer; i++) {
                            RelativeLayout parent;
                            if (i < total_length_answer / 2)
                                parent = bgr_row_answer1;
                            else
                                parent = bgr_row_answer2;
                            TextView txt = (TextView) parent
                                    .findViewById(i + 20);
                            if (txt != null) {
                                if (txt.getText().equals("")) {
                                    txt.setText(answer_fillword.getText());
                                    txt.setTag(answer_fillword.getTag());
                                    answer_fillword
                                            .setVisibility(View.INVISIBLE);
                                    break;
                                }
                            }
                        }
                    }
                }
            });
        }

        MainActivity.animKim1.setFillAfter(true);
        kim.startAnimation(MainActivity.animKim1);
        // Song playback starts only when the needle animation ends, not when this method returns.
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
                playSongFillWordMode4(song, modeplay);
            }
        });
    }
    private void playSongFillWordMode4(Song song, int modePlay) {
        index_number_word_in_correct_answer = 0;
        onClickAnswerFinal = false;
        String[] str_begin_pause = song.getStartStrimming().trim()
                .split("#");
        arr_begin_pause.clear();
        arr_begin_pause = new ArrayList<Integer>();
        // Every "#"-separated entry must be an integer. parseInt throws NumberFormatException
        // otherwise, and only IllegalStateException is caught below.
        for (int i = 0; i < str_begin_pause.length; i++) {
            arr_begin_pause.add(Integer.parseInt(str_begin_pause[i]));
        }
        arr_finish_pause.clear();
        arr_finish_pause = new ArrayList<Integer>();
        String[] str_finish_pause = song.getEndStrimming().trim()
                .split("#");
        for (int i = 0; i < str_finish_pause.length; i++) {
            arr_finish_pause.add(Integer.parseInt(str_finish_pause[i]));
        }

        if (timerFillWord4 != null) {
            timerFillWord4.cancel();
            timerFillWord4 = null;
        }
        // The index was reset to 0 above, so this timer ends after the first begin value in
        // milliseconds. Its onFinish then pauses playback and beeps.
        timerFillWord4 = new CountDownDurationFillWordOnline4(arr_begin_pause
                .get(index_number_word_in_correct_answer), 1000);

        try {
            String name = song.getFileName();
            String path = MainActivity.sdcardPathMp3 + name;
            // With the reference cleared, a missing file or a failed decode leaves it null, and
            // the block below starts no timers.
            if (myMediaPlayer != null)
                myMediaPlayer = null;

            if (!MainActivity.backPlayView) {
                File file = new File(path);
                if (file.exists()) {
                    try {
                        // decrypt the stored audio into a temp file and play it
                        byte[] bFile = Utils.readFileFromSdcard(path);
                        byte[] decrypt = Utils.decryptXOR(bFile);
                        File tempMp3 = File.createTempFile("quizaudio",
                                "mp3", mContext.getCacheDir());
                        // The temp file is removed when the JVM exits, not when playback ends.
                        tempMp3.deleteOnExit();
                        FileOutputStream fos = new FileOutputStream(tempMp3);
                        fos.write(decrypt);
                        fos.close();
                        FileInputStream fis = new FileInputStream(tempMp3);
                        myMediaPlayer = new MediaPlayer();
                        myMediaPlayer.setDataSource(fis.getFD());
                        myMediaPlayer.prepare();
                        myMediaPlayer.start();
                        release = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (myMediaPlayer != null) {
                    if (timer != null)
                        timer = null;
                    // start timer play question
                    timerFillWord4.start();
                    // on completion player mp3
                    myMediaPlayer
                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer arg0) {
                                    myMediaPlayer.release();
                                    myMediaPlayer = null;
                                    release = true;
                                    if (disc != null)
                                        disc.clearAnimation();

                                    // resetKim is set true when this animation starts and false
                                    // when animKim1 starts. So this runs at most once between two
                                    // questions.
                                    if (!resetKim) {
                                        MainActivity.animKim.setFillAfter(true);
                                        kim.startAnimation(MainActivity.animKim);
                                        MainActivity.animKim
                                                .setAnimationListener(new Animation.AnimationListener() {
                                                    @Override
                                                    public void onAnimationStart(Animation animation) {
                                                        resetKim = true;
                                                        Utils.playSoundButton(R.raw.cd_stop,
                                                                mContext);
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animation animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animation animation) {
                                                    }
                                                });
                                    }
                                    playSoundEndQuestion(R.raw.time_5s);
                                }
                            });
                    // count time play question
                    if (!MainActivity.backPlayView) {
                        // The total time is the audio length plus 5000 ms, plus, for each segment,
                        // (begin minus finish) plus 520 ms per answer word. Example: a 30000 ms
                        // track with one segment beginning at 12000 and finishing at 15000,
                        // holding 2 words, gives 35000 - 3000 + 1040 = 33040 ms.
                        duration = myMediaPlayer.getDuration() + 5000;

                        int tmp_duration = 0;
                        // The begin list and the word counts are read at the same index, so each
                        // needs at least as many entries as the finish list, or get throws
                        // IndexOutOfBoundsException.
                        for (int i = 0; i < arr_finish_pause.size(); i++) {
                            int i1 = -(arr_finish_pause.get(i) - arr_begin_pause.get(i));
                            tmp_duration += i1 + arr_number_word_in_correct_answer
                                    .get(i) * 520;
                        }
                        total_duration = duration + tmp_duration;
                        timer = new CountDownDuration(total_duration, 30);
                        timer.start();

                        enableClickHint = true;
                        onClickAnswerFinal = false;
                        // The disc spins for exactly the audio length.
                        MainActivity.animRotate.setDuration(myMediaPlayer
                                .getDuration());
                        disc.startAnimation(MainActivity.animRotate);
                        // The question counter advances only when playback and the timers actually
                        // started.
                        number_question++;
                    }
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
