package com.garlera.doannhac.layout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Answers;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Result;
import com.garlera.doannhac.data.Song;
import com.garlera.doannhac.interfaces.IPlayView;
import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;
import java.io.IOException;
import java.util.ArrayList;

public class PlayView extends Fragment implements OnClickListener {

    private static int mode_play;
    public static RelativeLayout main;
    private static IPlayView iPlayView;
    private static Context mContext;
    private static boolean release = false;
    private static RelativeLayout bgr_answer_image6, bgr_button_answer;
    static MediaPlayer myMediaPlayer;
    private int height, width;
    private static boolean enableClickHint = false;
    static Dialog dialog_quit_game;
    static StartDownloadMp3EndlessMode downloadMp3EndlessMode;
    static DownloadMp3ForNormalMode downloadMp3ForNormalMode;
    static DownloadQuestionForEndlessMode downloadQuestionEndlessMode;
    static DownloadQuestionsForNormalMode downloadQuestionNormalMode;
    private static long total_time_endless_current = 0;
    static ArrayList<Result> arrResult = new ArrayList<Result>();
    public static CountDownTimer timer;
    static boolean resetKim = false;
    private static ImageView kim;
    private static boolean play_sound_to_end = false;
    static MediaPlayer mpEndQuestion;
    public static ArrayList<Answers> arr_answers_display_fillword = new ArrayList<Answers>();
    public static ArrayList<Integer> index_correct_answer = new ArrayList<Integer>();
    static ArrayList<String> arr_correct_answer = new ArrayList<String>();
    public static ArrayList<Song> current_question_normalmode = new ArrayList<Song>();
    boolean answer;
    RelativeLayout bgr_answer_fill_word;
    RelativeLayout bgr_row_answer1;
    RelativeLayout bgr_row_answer2;
    int number_question;
    int total_length_answer;
    ArrayList<Answers> arr_answers_display = new ArrayList<Answers>();
    int max_question = 8;
    String correct_answer = null;
    int number_word_in_correct_answer = 0;
    int length_textbase_first = 0;

    /**
     * Reveals the correct words of a fill-word question. Each matching option is hidden and its
     * text is copied into an answer slot, coloured green and tagged "true".
     */
    private void fillCorrectAnswerForQuestion3() {
        ArrayList<Integer> true_index_correct_answer = new ArrayList<Integer>();
        String[] word_correct_answer = correct_answer.split(" ");
        int i;
        // Words are matched in answer order, each to the first tagged option whose text equals it.
        // A word that appears twice matches the same option again, so that option's text goes into
        // one slot per occurrence.
        for (i = 0; i < word_correct_answer.length; i++) {
            for (int j = 0; j < index_correct_answer.size(); j++) {
                TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(index_correct_answer.get(j));
                if (answer != null && answer.getText().equals(word_correct_answer[i])) {
                    true_index_correct_answer.add(index_correct_answer.get(j));
                    break;
                }
            }
        }
        for (int j = 0; j < true_index_correct_answer.size(); j++) {
            TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(true_index_correct_answer.get(j));
            if (answer != null) {
                answer.setVisibility(View.INVISIBLE);
                // Only slots in the window [length_textbase_first, length_textbase_first +
                // number_word_in_correct_answer) are filled. For example, with 3 and 2, only slots
                // 3 and 4 can get a word. Each option fills at most one slot: the first one in the
                // window not yet tagged "true".
                for (i = 0; i < total_length_answer; i++) {
                    if (i >= length_textbase_first
                            && i < (length_textbase_first + number_word_in_correct_answer)) {
                        RelativeLayout parent;
                        if (i < total_length_answer / 2) {
                            parent = bgr_row_answer1;
                        } else {
                            parent = bgr_row_answer2;
                        }
                        // Slot i has view id i + 20 and is in the first row when i <
                        // total_length_answer / 2. With 8 slots, slots 0–3 (ids 20–23) are in row
                        // 1 and slots 4–7 in row 2. With 7 slots, 7 / 2 = 3, so row 1 holds only
                        // slots 0–2.
                        TextView txt = (TextView) parent.findViewById(i + 20);
                        // Every slot view must have a non-null tag here, or getTag().equals
                        // throws. The same check in fillCorrectAnswerForQuestion4 catches that
                        // case instead.
                        if (txt != null
                                && !txt.getTag().equals("true")) {
                            txt.setText(answer.getText());
                            txt.setTag("true");
                            txt.setTextColor(Color.rgb(126, 255, 0));
                            txt.setBackgroundResource(R.drawable.answer_word_focus);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like fillCorrectAnswerForQuestion3, but the words come from every phrase in
     * arr_correct_answer, split on spaces. No slot window applies: each word goes to the first
     * slot from 0 upward that is tagged neither "true" nor "false".
     */
    private void fillCorrectAnswerForQuestion4() {
        ArrayList<String> arr_word_correct_answers = new ArrayList<String>();
        for (int m = 0; m < arr_correct_answer.size(); m++) {
            String[] str = arr_correct_answer.get(m).split(" ");
            for (int n = 0; n < str.length; n++) {
                arr_word_correct_answers.add(str[n]);
            }
        }
        ArrayList<Integer> true_index_correct_answer = new ArrayList<Integer>();
        int l;
        for (l = 0; l < arr_word_correct_answers.size(); l++) {
            for (int k = 0; k < arr_answers_display_fillword.size(); k++) {
                TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(arr_answers_display_fillword.get(k).getIdAnswer());
                if (answer != null
                        && answer.getText().equals(arr_word_correct_answers.get(l))) {
                    // Stores the position k in arr_answers_display_fillword, not the option's id.
                    // The second loop then finds the view whose tag equals that position.
                    true_index_correct_answer.add(k);
                    break;
                }
            }
        }

        for (int k = 0; k < true_index_correct_answer.size(); k++) {
            TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(true_index_correct_answer.get(k));
            if (answer != null) {
                answer.setVisibility(View.INVISIBLE);
                for (l = 0; l < total_length_answer; l++) {
                    RelativeLayout parent;
                    if (l < total_length_answer / 2) {
                        parent = bgr_row_answer1;
                    } else {
                        parent = bgr_row_answer2;
                    }

                    TextView txt = (TextView) parent.findViewById(l + 20);
                    // If a slot's tag is null, getTag().equals throws. The exception is swallowed
                    // and the loop moves on to the next slot.
                    try {
                        if (txt != null
                                && !txt.getTag().equals("false") && !txt.getTag().equals("true")) {
                            txt.setText(answer.getText());
                            txt.setTag("true");
                            txt.setTextColor(Color.rgb(126, 255, 0));
                            txt.setBackgroundResource(R.drawable.answer_word_focus);
                            break;
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    public void nextQuestionNormalMode() {
        // current_question_normalmode must hold at least max_question songs, because
        // number_question indexes it directly. Once number_question reaches max_question, the
        // result screen is shown instead.
        if (number_question < max_question) {
            // After quitgame sets backPlayView, neither the next question nor the result is shown,
            // so calls that arrive after a quit do nothing.
            if (!MainActivity.backPlayView) {
                // Types 0–2 share updateview. Types 3–6 each have their own player, called with 0
                // in normal mode; the endless path passes 1. Any other type shows nothing.
                if (current_question_normalmode.get(number_question).getQuestionType() == 0 || current_question_normalmode.get(number_question).getQuestionType() == 1
                        || current_question_normalmode.get(number_question).getQuestionType() == 2) {
                    try {
                        updateview();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (current_question_normalmode.get(number_question).getQuestionType() == 3) {
                    playSongFillWord(current_question_normalmode.get(number_question), 0);

                } else if (current_question_normalmode.get(number_question).getQuestionType() == 4) {
                    playquestionFillWord4(current_question_normalmode.get(number_question), 0);

                } else if (current_question_normalmode.get(number_question).getQuestionType() == 5) {
                    playquestionFillWord5(current_question_normalmode.get(number_question), 0);

                } else if (current_question_normalmode.get(number_question).getQuestionType() == 6) {
                    playQuestionImage6(current_question_normalmode.get(number_question), 0);

                }
            }
        } else {
            if (!MainActivity.backPlayView) {
                showResult();
            }
        }
    }

    ArrayList<Song> current_block_question = new ArrayList<Song>();
    int current_index_question_playing = 0;
    boolean isPlayingPreviousBlock = false;
    boolean finishDownloadBlock = false;

    public void nextQuestionEndless1() {
        // The index is incremented first, so the question at index 0 of a block is never started
        // by this method; it only advances from there.
        current_index_question_playing++;
        if (current_block_question.size() > current_index_question_playing) {// tiếp tục chơi block cũ
            if (current_block_question.get(current_index_question_playing).getQuestionType() == 0 || current_block_question.get(current_index_question_playing).getQuestionType() == 1
                    || current_block_question.get(current_index_question_playing).getQuestionType() == 2) {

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
            // When the block runs out, play resumes through checkPlay only if the next block has
            // finished downloading. Otherwise a progress dialog is shown and this method does not
            // retry.
            isPlayingPreviousBlock = false;
            if (finishDownloadBlock) {//load xong block moi chơi
                checkPlay();

            } else {//show dialog download du lieu hien thi len
                Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_DOWNLOAD_DATA"));
            }
        }
    }

    /**
     * The score is the number of entries in arrResult. A higher score overwrites both the stored
     * score and time. An equal score replaces the stored time only when the current time is
     * shorter: stored 5 and 120000 with current 5 and 90000 stores 90000. iPlayView is told only
     * when something was written.
     */
    public static void updateHighScoreAndTotalTime(String resetTotalTime) {
        String userid = MainActivity.preferences.getString("userid_currentuser", "");
        int hight_score = MainActivity.preferences.getInt(
                "high_score_endlessmode_currentuser_" + userid, 0);
        long total_time_endless = MainActivity.preferences.getLong(
                "total_time_endless_mode_currentuser_" + userid, 0);
        if (hight_score < arrResult.size()) {
            //ghi lai so diem cao nhat cua user do
            hight_score = arrResult.size();
            MainActivity.editor.putInt(
                    "high_score_endlessmode_currentuser_" + userid,
                    hight_score);
            MainActivity.editor.putLong(
                    "total_time_endless_mode_currentuser_" + userid, total_time_endless_current);
            // commit() writes synchronously, so the values are stored before iPlayView is
            // notified.
            MainActivity.editor.commit();

            iPlayView.updateEndlessMode(userid, hight_score, total_time_endless_current, resetTotalTime);
        } else if (hight_score == arrResult.size() && total_time_endless > total_time_endless_current)
        {
            // ghi lai thoi gian chơi
            MainActivity.editor.putLong(
                    "total_time_endless_mode_currentuser_"
                            + userid, total_time_endless_current);
            MainActivity.editor.commit();

            iPlayView.updateEndlessMode(userid, hight_score, total_time_endless_current, resetTotalTime);
        }
    }

    public void showDialogQuitGame() {
        // Sizes follow the background's 618×438 ratio and the button's 187×87 ratio. Multiplying
        // before dividing keeps integer precision. On a 1080-wide device this gives an 810×574
        // dialog and 270×125 buttons.
        int width_bgr = Device.width * 3 / 4;
        int height_bgr = width_bgr * 438 / 618;
        int width_button = width_bgr / 3;
        int height_button = width_button * 87 / 187;

        final RelativeLayout test = new RelativeLayout(mContext);
        test.setId(618);

        RelativeLayout bgrResult = new RelativeLayout(mContext);
        bgrResult.setBackgroundResource(R.drawable.alert_bgr);
        LayoutParams lp = new LayoutParams(width_bgr, height_bgr);
        bgrResult.startAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.scale_up));
        test.addView(bgrResult, lp);

        TextView titleCat = new TextView(mContext);
        titleCat.setId(626);
        titleCat.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 12));
        titleCat.setTextColor(Color.rgb(255, 214, 0));
        titleCat.setText(LanguageManager.getInstance().getValue("_T_TITLE_QUIT_GAME"));
        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp1.topMargin = height_bgr / 10;
        bgrResult.addView(titleCat, lp1);

        TextView txtresult = new TextView(mContext);
        txtresult.setId(619);
        txtresult.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 18));
        txtresult.setTextColor(Color.WHITE);
        txtresult.setText(LanguageManager.getInstance().getValue("_T_MESSAGE_QUIT_GAME"));
        txtresult.setMaxWidth(width_bgr - width_bgr / 15);
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        bgrResult.addView(txtresult, lp2);

        Button cancel = new Button(mContext);
        cancel.setBackgroundResource(R.drawable.selector_btn_to_play);
        cancel.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 19));
        cancel.setText(LanguageManager.getInstance().getValue("_T_BUTTON_CANCEL"));
        cancel.setTextColor(Color.BLACK);
        cancel.setTypeface(null, Typeface.BOLD);
        LayoutParams lp_cancel = new LayoutParams(width_button, height_button);
        lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The bottom margin is 30/474 of the height, so at height 574 the buttons sit 36 px above
        // the bottom.
        lp_cancel.bottomMargin = height_bgr * 30 / 474;
        lp_cancel.leftMargin = width_bgr / 10;
        bgrResult.addView(cancel, lp_cancel);

        Button ok = new Button(mContext);
        ok.setBackgroundResource(R.drawable.selector_btn_to_play);
        ok.setTextColor(Color.BLACK);
        ok.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 19));
        ok.setTypeface(null, Typeface.BOLD);
        ok.setText(LanguageManager.getInstance().getValue("_T_BUTTON_OK"));
        LayoutParams lp_ok = new LayoutParams(width_button, height_button);
        lp_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_ok.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_ok.bottomMargin = height_bgr * 30 / 474;
        lp_ok.rightMargin = width_bgr / 10;
        bgrResult.addView(ok, lp_ok);

        dialog_quit_game = new Dialog(mContext);
        dialog_quit_game.setCanceledOnTouchOutside(true);
        dialog_quit_game.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_quit_game.setContentView(test);
        dialog_quit_game.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp11 = dialog_quit_game.getWindow()
                .getAttributes();
        lp11.height = height_bgr;
        lp11.width = width_bgr;
        dialog_quit_game.show();

        dialog_quit_game.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs however the dialog closes, whether by a button or by touching outside it.
                // It unbinds the dialog's drawables and clears the static reference.
                if (test != null)
                    Utils.unbindDrawables(test);
                dialog_quit_game.cancel();
                dialog_quit_game = null;
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Utils.playSoundButton(R.raw.button_3, mContext);
                dialog_quit_game.dismiss();
            }
        });

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.playSoundButton(R.raw.button_3, mContext);
                // Stops quitgame running twice if OK is tapped again, because quitgame has already
                // set backPlayView.
                if (!MainActivity.backPlayView)
                    quitgame();
            }
        });
    }

    /**
     * Must run while dialog_quit_game is set. The dialog is dismissed unconditionally at the end,
     * and its dismiss listener then nulls the field.
     */
    public void quitgame() {
        // Options are disabled and backPlayView is set before anything is torn down. That way
        // answer clicks and nextQuestionNormalMode calls during teardown do nothing.
        disableOnClickAllAnswers();
        MainActivity.backPlayView = true;
        if (downloadQuestionNormalMode != null) {
            downloadQuestionNormalMode.cancel(true);
        }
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
        // The player is released only when release is false and it exists. Nulling it afterwards
        // stops a later pass from releasing it again.
        if (!release && myMediaPlayer != null) {
            try {
                myMediaPlayer.release();
                myMediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (kim != null) {
            MainActivity.animKim1.setFillAfter(true);
            kim.startAnimation(MainActivity.animKim1);
            MainActivity.animKim1
                    .setAnimationListener(new AnimationListener() {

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

                        }
                    });
        }
        // After mpEndQuestion is released, play_sound_to_end is set, so a later quit does not
        // release it again.
        if (!play_sound_to_end && mpEndQuestion != null) {
            mpEndQuestion.release();
            play_sound_to_end = true;

        }

        // mode_play 0 returns to the normal-mode screen. Any other value is endless mode, whose
        // score and time are saved with "True" passed as resetTotalTime.
        if (mode_play == 0) {
            iPlayView.onClickBackPlayView();
        } else {
            iPlayView.showMainViewFromEndlessMode();
            updateHighScoreAndTotalTime("True");
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        dialog_quit_game.dismiss();

        String userid = MainActivity.preferences.getString("userid_currentuser", "");
        int coin_current = MainActivity.preferences.getInt("coin_currentuser_" + userid, 0);
        // Only a positive stored coin balance is sent through iPlayView.
        if (coin_current > 0) {
            iPlayView.plusCoinForCurrentUser(userid, String.valueOf(coin_current));
        }
    }

    private static void showDialogIncrease(String title, String message) {
        int width_bgr = Device.width * 3 / 4;
        int height_bgr = width_bgr * 390 / 511;
        // At width_bgr 810: height_bgr = 810*390/511 = 618, width_button = 618*18810/474/80 = 306,
        // and height_button = 618*95/474 = 123.
        int width_button = height_bgr * 18810 / 474 / 80;
        int height_button = height_bgr * 95 / 474;

        final RelativeLayout test = new RelativeLayout(mContext);
        test.setId(631);
        RelativeLayout content = new RelativeLayout(mContext);
        LayoutParams lp_content = new LayoutParams(width_bgr, height_bgr);
        test.addView(content, lp_content);
        test.startAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.scale_up));

        RelativeLayout bgrResult = new RelativeLayout(mContext);
        bgrResult.setBackgroundResource(R.drawable.alert_bgr);
        // The background is inset by width_bgr/21 (38 px at 810) on the top and right, because it
        // is aligned to the content's bottom-left corner.
        LayoutParams lp = new LayoutParams(width_bgr - width_bgr / 7 / 3,
                height_bgr - width_bgr / 7 / 3);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        content.addView(bgrResult, lp);

        TextView titleCat = new TextView(mContext);
        titleCat.setId(632);
        titleCat.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 12));
        titleCat.setTextColor(Color.rgb(255, 214, 0));
        titleCat.setText(title);
        titleCat.setTypeface(null, Typeface.BOLD);
        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp1.topMargin = height_bgr / 12;
        bgrResult.addView(titleCat, lp1);

        TextView txtresult = new TextView(mContext);
        txtresult.setId(633);
        txtresult.setTextSize(DisplayUtils.pixelsToDp(
                width_bgr / 18));
        txtresult.setTextColor(Color.WHITE);
        txtresult.setGravity(Gravity.CENTER);
        txtresult.setText(message);
        LayoutParams lp2 = new LayoutParams(width_bgr - width_bgr * 2 / 15,
                LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        bgrResult.addView(txtresult, lp2);

        Button cancel = new Button(mContext);
        cancel.setBackgroundResource(R.drawable.selector_btn_to_play);
        cancel.setTextColor(Color.BLACK);
        cancel.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 17));
        cancel.setText(LanguageManager.getInstance().getValue("_T_TITLE_BUTTON_CLOSE"));
        LayoutParams lp_cancel = new LayoutParams(width_button, height_button);
        lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_cancel.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_cancel.bottomMargin = height_bgr * 30 / 474;
        bgrResult.addView(cancel, lp_cancel);

        // Unlike dialog_quit_game, this dialog is held only in a local and its listeners, not in a
        // static field.
        final Dialog dialog = new Dialog(mContext);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(test);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp11 = dialog.getWindow().getAttributes();
        lp11.height = height_bgr;
        lp11.width = width_bgr;
        dialog.show();

        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (test != null)
                    Utils.unbindDrawables(test);
                dialog.cancel();
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Utils.playSoundButton(R.raw.button_3, mContext);
                dialog.dismiss();
            }
        });
    }

    /**
     * Tags each answer button with its position in arr_answers_display. Every listed id must
     * resolve to a view under main, or setTag throws.
     */
    private void setTag() {
        for (int i = 0; i < arr_answers_display.size(); i++) {
            Button answer = (Button) main.findViewById(arr_answers_display.get(i).getIdAnswer());
            answer.setTag(i);
        }
    }

    private static void disableOnClickAllAnswers() {
        if (bgr_button_answer != null) {
            // Options use view ids 0–3, and missing ones are skipped. enableClickHint is cleared
            // only when bgr_button_answer exists.
            for (int i = 0; i < 4; i++) {
                Button answer_offline = (Button) bgr_button_answer.findViewById(i);
                if (answer_offline != null) {
                    answer_offline.setOnClickListener(null);
                }
            }
            enableClickHint = false;
        }
    }

    private void disableOnClickAllAnswersFillWord5() {
        for (int i = 0; i < 4; i++) {
            Button answer = (Button) bgr_answer_fill_word.findViewById(i);
            if (answer != null) {
                answer.setOnClickListener(null);
            }
        }
        enableClickHint = false;
    }

    private static void disableOnClickAllAnswersImage6() {
        for (int i = 0; i < 4; i++) {
            ImageView answer_offline = (ImageView) bgr_answer_image6.findViewById(i);
            if (answer_offline != null) {
                answer_offline.setOnClickListener(null);
            }
        }
        enableClickHint = false;
    }

    /**
     * Unlike the disable methods, this has no null check: all four option views with ids 0–3 must
     * exist, or it throws.
     */
    private void enableOnClickAllAnswers() {
        for (int i = 0; i < 4; i++) {
            Button answer_offline = (Button) bgr_button_answer.findViewById(i);
            answer_offline.setOnClickListener(onClickAnswer);
        }
        enableClickHint = true;
    }

    /**
     * Same precondition as enableOnClickAllAnswers: all four buttons with ids 0–3 must exist.
     */
    public void enableOnClickAllAnswersFillWord5() {
        for (int i = 0; i < 4; i++) {
            Button answer = (Button) bgr_answer_fill_word.findViewById(i);
            answer.setOnClickListener(onClickAnswer);
        }
        enableClickHint = true;
    }

    /**
     * Same precondition: all four image views with ids 0–3 must exist under bgr_answer_image6.
     */
    private void enableOnClickAllAnswersImage6() {
        for (int i = 0; i < 4; i++) {
            ImageView answer_offline = (ImageView) bgr_answer_image6.findViewById(i);
            answer_offline.setOnClickListener(onClickAnswer);
        }
        enableClickHint = true;
    }

}
