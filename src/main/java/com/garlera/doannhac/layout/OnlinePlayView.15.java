package com.garlera.doannhac.layout;

import android.content.Context;
import android.graphics.Color;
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
import com.garlera.doannhac.data.MatchPlayer;
import com.garlera.doannhac.data.MatchQuestion;
import com.garlera.doannhac.data.PlayerScore;
import com.garlera.doannhac.interfaces.IOnlinePlayView;
import com.minotro.musicquizen.R;
import java.util.ArrayList;

/**
 * All state is static, so the static helpers and every instance of this class share one set of
 * views and counters.
 */
public class OnlinePlayView extends Fragment implements View.OnClickListener {
    private static Context mContext;
    public static RelativeLayout main;

    private static int width;

    /**
     * Serves two roles: a view id when the previous question is type 0, 1, 2 or 5, and a list
     * position into arr_answers_display_fillword in fillWordCorrectAnswerQuestion5. Both must
     * refer to the same answer.
     */
    public static int correct_index = 0;

    static String correct_answer = null;
    static ArrayList<String> arr_correct_answer = new ArrayList<String>();
    static int number_word_in_correct_answer = 0;
    static int length_textbase_first = 0;
    static int total_length_answer = 0;


    private static ArrayList<Answers> arr_answers_display_fillword = new ArrayList<Answers>();
    /**
     * Integer tags of the word tiles that hold the answer for a type 3 question.
     */
    public static ArrayList<Integer> index_correct_answer = new ArrayList<Integer>();
    static int number_question = 0;
    public static View current_answer = null;

    private static IOnlinePlayView iOnlinePlayView;

    private static TextView mark_question_challenge_left;
    private static TextView mark_question_challenge_right;

    static int width_mark_question_challenge = 0;
    public static RelativeLayout bgr_bottom;

    static RelativeLayout bgr_row_answer1, bgr_row_answer2, bgr_answer_fill_word;

    public static MatchQuestion previous_match_question = null;

    private static ImageView smile_face_left;
    private static ImageView smile_face_right;

    private static int numberQuestionTrueLeft = 0;
    private static int numberQuestionTrueRight = 0;

    static int width_mark_challenge = 0;
    static int width_challenge_disc = 0;

    static int height_bgr_casset = 0;
    static int width_bgr_casset = 0;

    private static void setAnswerPreviousQuestion(int index_question) {
        if (previous_match_question != null) {
            setAnswerQuestion();

        }
        if ((previous_match_question.getQuestionType() == 0) || (previous_match_question.getQuestionType() == 1) ||
                (previous_match_question.getQuestionType() == 2) || (previous_match_question.getQuestionType() == 5)) {
            Button correct_answer = null;
            // Type 5 answer buttons live inside bgr_answer_fill_word. All other types are found
            // anywhere under main.
            if (previous_match_question.getQuestionType() != 5) {
                correct_answer = (Button) main.findViewById(correct_index);
            } else {
                correct_answer = (Button) bgr_answer_fill_word.findViewById(correct_index);
            }
            if (correct_answer != null) {

                // A right pick only fades the chosen button. A wrong pick or no pick fills the
                // words, which has an effect only for type 5. In every case the correct button is
                // recoloured below.
                if (current_answer != null) {
                    if (current_answer == correct_answer) {
                        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fadein_button);
                        correct_answer.startAnimation(anim);
                    } else {
                        fillWordCorrectAnswerQuestion5();
                    }
                } else {
                    fillWordCorrectAnswerQuestion5();
                }
                correct_answer.setBackgroundResource(R.drawable.answer_correct_bgr);
            }

        } else if (previous_match_question.getQuestionType() == 3) {
            // Only the first matching result and the current user's first score are used; the
            // breaks stop both loops there.
            for (int i = 0; i < MainActivity.arrResultMatch.size(); i++) {
                if (MainActivity.arrResultMatch.get(i).getQuestionId() == previous_match_question.getQuestionid()) {
                    for (int j = 0; j < MainActivity.arrResultMatch.get(i).getArrPlayerScore().size(); j++) {
                        if (((PlayerScore) MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j)).getUserId().equals(MainActivity.Current_User.getUserId())) {
                            // The button at id index_question + 8 only gates the reveal. Nothing
                            // is drawn on it, and if it is absent the answer stays hidden.
                            Button btn = (Button) main.findViewById(index_question + 10 - 2);

                            if (btn != null) {
                                // A null result means no answer was recorded. The else branch
                                // reveals the answer exactly as for a wrong one.
                                if (((PlayerScore) MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j)).getCorrect() != null) {

                                    if (!((PlayerScore) MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j)).getCorrect().equals("True")) {
                                        ArrayList<Integer> true_index_correct_answer = new ArrayList<Integer>();
                                        // This is the static answer text, not the Button declared
                                        // in the other branch. Each space-separated word claims
                                        // the first tile whose text matches it.
                                        String[] word_correct_answer = correct_answer.split(" ");
                                        for (int k = 0; k < word_correct_answer.length; k++) {
                                            for (int l = 0; l < index_correct_answer.size(); l++) {
                                                // Tiles are tagged with Integer indices.
                                                // findViewWithTag compares with equals, so an
                                                // Integer tag matches.
                                                TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(index_correct_answer.get(l));
                                                if (answer != null)
                                                    if (answer.getText().equals(word_correct_answer[k])) {
                                                        true_index_correct_answer.add(index_correct_answer.get(l));
                                                        break;
                                                    }
                                            }
                                        }

                                        for (int k = 0; k < true_index_correct_answer.size(); k++) {
                                            TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(true_index_correct_answer.get(k));
                                            if (answer != null) {
                                                answer.setVisibility(View.INVISIBLE);
                                                // Only slots from length_textbase_first up to
                                                // length_textbase_first +
                                                // number_word_in_correct_answer - 1 take answer
                                                // words. The slots before them are left alone.
                                                for (int l = 0; l < total_length_answer; l++) {
                                                    if ((l >= length_textbase_first) && (l < length_textbase_first + number_word_in_correct_answer)) {
                                                        RelativeLayout parent = bgr_row_answer1;
                                                        // Slots below half the total sit in row one, the
                                                        // rest in row two. For example, with 9 slots, 9 / 2
                                                        // = 4, so slots 0 to 3 are in row one and 4 to 8 in
                                                        // row two. Cell ids are slot + 20.
                                                        if ((l) < total_length_answer / 2) {
                                                            parent = bgr_row_answer1;
                                                        } else {
                                                            parent = bgr_row_answer2;
                                                        }
                                                        TextView txt = (TextView) parent.findViewById(l + 20);
                                                        if (txt != null) {
                                                            // Every cell must carry a non-null tag here, or this
                                                            // call throws. Each tile fills the first unfilled
                                                            // cell and stops, so words land left to right.
                                                            if (!txt.getTag().equals("true")) {
                                                                txt.setText(answer.getText());
                                                                txt.setTag("true");

                                                                // Amber text marks words revealed for type 3. Types
                                                                // 4 and 5 use green.
                                                                txt.setTextColor(Color.rgb(255, 201, 0));
                                                                txt.setBackgroundResource(R.drawable.answer_word_focus);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }
                                } else {
                                    ArrayList<Integer> true_index_correct_answer = new ArrayList<Integer>();
                                    String[] word_correct_answer = correct_answer.split(" ");
                                    for (int k = 0; k < word_correct_answer.length; k++) {
                                        for (int l = 0; l < index_correct_answer.size(); l++) {
                                            TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(index_correct_answer.get(l));
                                            if (answer != null)
                                                if (answer.getText().equals(word_correct_answer[k])) {
                                                    true_index_correct_answer.add(index_correct_answer.get(l));
                                                    break;
                                                }
                                        }
                                    }

                                    for (int k = 0; k < true_index_correct_answer.size(); k++) {
                                        TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(true_index_correct_answer.get(k));
                                        if (answer != null) {
                                            answer.setVisibility(View.INVISIBLE);
                                            for (int l = 0; l < total_length_answer; l++) {
                                                if ((l >= length_textbase_first) && (l < length_textbase_first + number_word_in_correct_answer)) {
                                                    RelativeLayout parent = bgr_row_answer1;
                                                    if ((l) < total_length_answer / 2) {
                                                        parent = bgr_row_answer1;
                                                    } else {
                                                        parent = bgr_row_answer2;
                                                    }
                                                    TextView txt = (TextView) parent.findViewById(l + 20);
                                                    if (txt != null) {
                                                        if (!txt.getTag().equals("true")) {
                                                            txt.setText(answer.getText());
                                                            txt.setTag("true");

                                                            txt.setTextColor(Color.rgb(255, 201, 0));
                                                            txt.setBackgroundResource(R.drawable.answer_word_focus);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        } else if (previous_match_question.getQuestionType() == 4) {
            for (int i = 0; i < MainActivity.arrResultMatch.size(); i++) {
                if (MainActivity.arrResultMatch.get(i).getQuestionId() == previous_match_question.getQuestionid()) {
                    for (int j = 0; j < MainActivity.arrResultMatch.get(i).getArrPlayerScore().size(); j++) {
                        if (((PlayerScore) MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j)).getUserId().equals(MainActivity.Current_User.getUserId())) {
                            if (((PlayerScore) MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j)).getCorrect() != null) {

                                if (!((PlayerScore) MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j)).getCorrect().equals("True")) {
                                    fillCorrectAnswerForQuestion4();
                                }
                            } else {
                                fillCorrectAnswerForQuestion4();
                            }

                            break;
                        }
                    }
                    break;
                }
            }
        } else if (previous_match_question.getQuestionType() == 6) {
            setanswerImage6();
        }
    }

    /**
     * Flattens every accepted phrase into single words, then moves each matching tile into the
     * first free cell.
     */
    private static void fillCorrectAnswerForQuestion4() {
        ArrayList<String> arr_word_correct_answers = new ArrayList<String>();
        for (int m = 0; m < arr_correct_answer.size(); m++) {
            String[] str = arr_correct_answer.get(m).split(" ");
            for (int n = 0; n < str.length; n++) {
                arr_word_correct_answers.add(str[n]);
            }
        }
        ArrayList<Integer> true_index_correct_answer = new ArrayList<Integer>();

        for (int l = 0; l < arr_word_correct_answers.size(); l++) {    //number of word in correct answer
            for (int k = 0; k < arr_answers_display_fillword.size(); k++) {
                TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(arr_answers_display_fillword.get(k).getIdAnswer());
                if (answer != null)
                    if (answer.getText().equals(arr_word_correct_answers.get(l))) {
                        // Stores the position in arr_answers_display_fillword, not the answer id.
                        true_index_correct_answer.add(k);
                        break;
                    }
            }
        }

        for (int k = 0; k < true_index_correct_answer.size(); k++) {
            TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(true_index_correct_answer.get(k));

            if (answer != null) {
                answer.setVisibility(View.INVISIBLE);
                // Unlike type 3, every cell in both rows is a candidate. A cell is skipped only
                // when its tag is "false" or "true".
                for (int l = 0; l < total_length_answer; l++) {

                    RelativeLayout parent = bgr_row_answer1;
                    if ((l) < total_length_answer / 2) {
                        parent = bgr_row_answer1;
                    } else {
                        parent = bgr_row_answer2;
                    }
                    TextView txt = (TextView) parent.findViewById(l + 20);
                    if (txt != null) {
                        // A cell with no tag throws on getTag().equals. The catch skips that cell
                        // and the scan moves on to the next one.
                        try {
                            // only fill cells that are not yet marked
                            if ((!txt.getTag().equals("false")) && (!txt.getTag().equals("true"))) {
                                txt.setText(answer.getText());
                                txt.setTag("true");
                                txt.setTextColor(Color.rgb(126, 255, 0));
                                txt.setBackgroundResource(R.drawable.answer_word_focus);
                                break;
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }

    }

    /**
     * Does nothing unless the previous question is type 5. Words go one per found cell, starting
     * at length_textbase_first, and any words beyond the last cell are dropped. Cells filled here
     * keep their tags.
     */
    public static void fillWordCorrectAnswerQuestion5() {
        if (previous_match_question.getQuestionType() == 5) {
            // correct_index must be a valid position in the list, or get throws.
            String str_answer_correct = arr_answers_display_fillword.get(correct_index).getContentAnswer();
            if (str_answer_correct != null) {
                String[] word_correct = str_answer_correct.split(" ");
                int j = 0;
                for (int i = 0; i < total_length_answer; i++) {
                    if (i >= length_textbase_first) {
                        RelativeLayout parent = bgr_row_answer1;
                        if ((i) < total_length_answer / 2) {
                            parent = bgr_row_answer1;
                        } else {
                            parent = bgr_row_answer2;
                        }
                        TextView txt = (TextView) parent.findViewById(i + 20);
                        if (txt != null) {
                            txt.setText(word_correct[j]);
                            txt.setTextColor(Color.rgb(126, 255, 0));

                            // j advances only when a cell exists, so missing cells do not use up
                            // words.
                            j++;
                            if (j == word_correct.length) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For each player's score on the previous question, the player's seat in the match picks the
     * left mark (seat 0) or the right mark (seat 1). A player not found, or in a later seat, gets
     * no mark.
     */
    private static void animationForWinnerChallenge(String score, final int cuoc, final MatchQuestion matchquestion, final int index_question, final float duration, final boolean IsAIMode, final boolean finish) {

        for (int i = 0; i < MainActivity.arrResultMatch.size(); i++) {
            if (MainActivity.arrResultMatch.get(i).getQuestionId() == previous_match_question.getQuestionid()) {
                for (int j = 0; j < MainActivity.arrResultMatch.get(i).getArrPlayerScore().size(); j++) {
                    int index = -1;
                    for (int k = 0; k < MainActivity.Current_Match.getArrMatchPlayers().size(); k++) {
                        if (((MatchPlayer) MainActivity.Current_Match.getArrMatchPlayers().get(k)).getUserId().equals(((PlayerScore) MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j)).getUserId())) {
                            index = k;
                            break;
                        }
                    }
                    // Score 1 passes the caller's score text through. Score 2 always shows "2",
                    // and score -1 shows "1" with the false mark.
                    if (((PlayerScore) MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j)).getScore() == 1) {
                        if (index == 0) {
                            RelativeLayout.LayoutParams lp_mark_question_challenge = new RelativeLayout.LayoutParams(width_mark_question_challenge, width_mark_question_challenge);
                            lp_mark_question_challenge.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            // The mark sits a sixth of width_mark_challenge above width / 10. For
                            // example, width 1080 and mark 300 give 108 - 50 = 58.
                            lp_mark_question_challenge.topMargin = width / 10 - width_mark_challenge / 3 / 2;
                            mark_question_challenge_left.setLayoutParams(lp_mark_question_challenge);
                            mark_question_challenge_left.setBackgroundResource(R.drawable.bgr_mark_true_challenge);
                            animationForMarkTrueChallenge(mark_question_challenge_left, 1, score, cuoc, matchquestion, index_question, duration, IsAIMode);
                        } else if (index == 1) {
                            RelativeLayout.LayoutParams lp_mark_question_challenge = new RelativeLayout.LayoutParams(width_mark_question_challenge, width_mark_question_challenge);
                            lp_mark_question_challenge.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            lp_mark_question_challenge.topMargin = width / 10 - width_mark_challenge / 3 / 2;
                            mark_question_challenge_right.setLayoutParams(lp_mark_question_challenge);
                            mark_question_challenge_right.setBackgroundResource(R.drawable.bgr_mark_true_challenge);
                            animationForMarkTrueChallenge(mark_question_challenge_right, 2, score, cuoc, matchquestion, index_question, duration, IsAIMode);
                        }
                    } else if (((PlayerScore) MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j)).getScore() == 2) {
                        String str_score = 2 + "";
                        if (index == 0) {
                            RelativeLayout.LayoutParams lp_mark_question_challenge = new RelativeLayout.LayoutParams(width_mark_question_challenge, width_mark_question_challenge);
                            lp_mark_question_challenge.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            lp_mark_question_challenge.topMargin = width / 10 - width_mark_challenge / 3 / 2;
                            mark_question_challenge_left.setLayoutParams(lp_mark_question_challenge);
                            mark_question_challenge_left.setBackgroundResource(R.drawable.bgr_mark_true_challenge);
                            animationForMarkTrueChallenge(mark_question_challenge_left, 1, str_score, cuoc, matchquestion, index_question, duration, IsAIMode);
                        } else if (index == 1) {
                            RelativeLayout.LayoutParams lp_mark_question_challenge = new RelativeLayout.LayoutParams(width_mark_question_challenge, width_mark_question_challenge);
                            lp_mark_question_challenge.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            lp_mark_question_challenge.topMargin = width / 10 - width_mark_challenge / 3 / 2;
                            mark_question_challenge_right.setLayoutParams(lp_mark_question_challenge);
                            mark_question_challenge_right.setBackgroundResource(R.drawable.bgr_mark_true_challenge);
                            animationForMarkTrueChallenge(mark_question_challenge_right, 2, str_score, cuoc, matchquestion, index_question, duration, IsAIMode);
                        }
                    } else if (((PlayerScore) MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j)).getScore() == -1) {
                        if (index == 0) {
                            RelativeLayout.LayoutParams lp_mark_question_challenge = new RelativeLayout.LayoutParams(width_mark_question_challenge, width_mark_question_challenge);
                            // Multiplying before dividing keeps integer precision. For example,
                            // with width 1080, cassette 738 by 482 and mark 60: top = 108 + 482 -
                            // 100 - 30 = 460, and left = 540 - 36 - 30 = 474. The right side
                            // mirrors this at 546.
                            lp_mark_question_challenge.topMargin = width / 10 + (height_bgr_casset - height_bgr_casset * 100 / 482 - width_mark_question_challenge / 2);
                            lp_mark_question_challenge.leftMargin = width / 2 - width_bgr_casset * 36 / 738 - width_mark_question_challenge / 2;
                            mark_question_challenge_left.setLayoutParams(lp_mark_question_challenge);
                            mark_question_challenge_left.setBackgroundResource(R.drawable.bgr_mark_false_challenge);
                            animationForMarkFalseChallenge(mark_question_challenge_left, 1, "1", cuoc, matchquestion, index_question, duration, IsAIMode);
                        } else if (index == 1) {
                            RelativeLayout.LayoutParams lp_mark_question_challenge = new RelativeLayout.LayoutParams(width_mark_question_challenge, width_mark_question_challenge);
                            lp_mark_question_challenge.topMargin = width / 10 + (height_bgr_casset - height_bgr_casset * 100 / 482 - width_mark_question_challenge / 2);
                            lp_mark_question_challenge.leftMargin = width / 2 + width_bgr_casset * 36 / 738 - width_mark_question_challenge / 2;
                            mark_question_challenge_right.setLayoutParams(lp_mark_question_challenge);
                            mark_question_challenge_right.setBackgroundResource(R.drawable.bgr_mark_false_challenge);
                            animationForMarkFalseChallenge(mark_question_challenge_right, 2, "1", cuoc, matchquestion, index_question, duration, IsAIMode);
                        }
                    }
                }
                break;
            }
        }

        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread.
        android.os.Handler mHandler = new android.os.Handler();
        Runnable Enabler = new Runnable() {
            @Override
            public void run() {
                // The tallies are read when this runs, 3.2 s after the marks start, not when the
                // method is called.
                if (numberQuestionTrueLeft == numberQuestionTrueRight) {
                    smile_face_left.setBackgroundResource(R.drawable.equal_icon);
                    smile_face_right.setBackgroundResource(R.drawable.equal_icon);
                } else if (numberQuestionTrueLeft < numberQuestionTrueRight) {
                    smile_face_left.setBackgroundResource(R.drawable.sad_icon);
                    smile_face_right.setBackgroundResource(R.drawable.happy_icon);
                    animationForSmileChallenge(smile_face_left, smile_face_right);
                } else {
                    smile_face_left.setBackgroundResource(R.drawable.happy_icon);
                    smile_face_right.setBackgroundResource(R.drawable.sad_icon);
                    animationForSmileChallenge(smile_face_left, smile_face_right);
                }
                // Another question follows 2 s later, 5.2 s after the call, unless every question
                // has been played or finish is set.
                if ((number_question != MainActivity.Current_Match.getMatchQuestion().size()) && (!finish)) {
                    android.os.Handler mHandler = new android.os.Handler();
                    Runnable Enabler = new Runnable() {
                        @Override
                        public void run() {
                            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fadein_button_answer1_online);
                            bgr_bottom.startAnimation(anim);
                            anim.setAnimationListener(new Animation.AnimationListener() {
                                public void onAnimationStart(Animation animation) {
                                    // The answers are hidden as the fade begins. Reset must come
                                    // before playQuestion so that the next question starts from
                                    // clean views.
                                    hideAllAnswer();
                                }

                                public void onAnimationRepeat(Animation animation) {
                                }

                                public void onAnimationEnd(Animation arg0) {
                                    resetAllQuestion();
                                    playQuestion(cuoc, matchquestion, index_question, duration, IsAIMode);
                                }
                            });
                        }
                    };
                    mHandler.postDelayed(Enabler, 2 * 1000);
                } else {
                    getWinnerWhenScoreEqualInChanllenge();
                }
            }
        };
        mHandler.postDelayed(Enabler, 3200L);
    }

    /**
     * With no winner id, the match finishes at once. Otherwise the winner's disc slides toward
     * that player's side. If the winner is in no seat 0 or 1, neither happens.
     */
    private static void getWinnerWhenScoreEqualInChanllenge() {
        if (MainActivity.userIdWinner != null) {
            int index = -1;
            for (int k = 0; k < MainActivity.Current_Match.getArrMatchPlayers().size(); k++) {
                if (((MatchPlayer) MainActivity.Current_Match.getArrMatchPlayers().get(k)).getUserId().equals(MainActivity.userIdWinner)) {
                    index = k;
                    break;
                }
            }
            if (index == 0) {
                // For example, cassette width 738 and disc 100 give toX = -(369 - 50) = -319 and
                // toY = 50. Seat 1 uses +319.
                int toX = -(width_bgr_casset / 2 - width_challenge_disc / 2);
                int toY = width_challenge_disc / 2;
                animationBeforeFinishMatchChallenge(0, toX, 0, toY);
            } else if (index == 1) {
                int toX = (width_bgr_casset / 2 - width_challenge_disc / 2);
                int toY = width_challenge_disc / 2;
                animationBeforeFinishMatchChallenge(0, toX, 0, toY);
            }
        } else {
            iOnlinePlayView.finishMatch();
        }
    }


    /**
     * Stickers sent by the current user are ignored. CustomTask is an inner class, so it needs an
     * enclosing instance. The fresh instance is never added to a FragmentManager here, so it has
     * no host activity or view.
     */
    public static void showSticker(String userId, String indexEmotion) {
        if (!userId.equals(MainActivity.currentUser.getUserId())) {
            ArrayList<String> arr = new ArrayList<String>();
            arr.add(userId);
            arr.add(indexEmotion);
            OnlinePlayView opv = new OnlinePlayView();
            opv.new CustomTask().execute(arr);
        }
    }
}
