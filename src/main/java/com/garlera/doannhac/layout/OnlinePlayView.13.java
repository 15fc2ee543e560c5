package com.garlera.doannhac.layout;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.AnswerOnline;
import com.garlera.doannhac.data.Answers;
import com.garlera.doannhac.data.MatchPlayer;
import com.garlera.doannhac.data.MatchQuestion;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

/**
 * All state is held in static fields, so it is shared by every instance and stays in place between
 * questions until reassigned.
 */
public class OnlinePlayView extends Fragment implements View.OnClickListener {

    public static ViewGroup view;

    private static Context mContext;

    static int total_length_answer;

    public static MatchQuestion current_match_question;

    private static boolean enableClickHint = false;

    private static boolean onClickAnswerFinal = false;

    static long startTimeAnswer;

    public static MediaPlayer mpEndQuestion;

    private static ArrayList<AnswerOnline> arr_answer1 = new ArrayList<AnswerOnline>();

    private static int number_answer = 0;

    public static RelativeLayout bgr_two_emotion;

    private static RelativeLayout bgr_sticker;

    private static RelativeLayout bgr_chat;

    public static RelativeLayout bgr_bottom;

    static RelativeLayout bgr_row_answer1;

    static RelativeLayout bgr_row_answer2;

    static RelativeLayout bgr_answer_fill_word;

    static RelativeLayout bgr_answer_image6;

    public static Button button_hint;

    static Button answer_final;

    public static int correct_index;

    public static TextView txt_hint_times;

    static String correct_answer = null;

    static ArrayList<String> arr_correct_answer = new ArrayList<String>();

    static int number_word_in_correct_answer = 0;

    static int length_textbase_first = 0;

    public static ArrayList<Integer> arr_index_begin_cut_word_fillword4 = new ArrayList<Integer>();

    private static ArrayList<Answers> arr_answers_display_fillword = new ArrayList<Answers>();

    public static ArrayList<Integer> index_correct_answer = new ArrayList<Integer>();

    public static boolean release = false;

    // So sánh theo thời gian trả lời, tăng dần
    private static class TimeAnswerComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            AnswerOnline s1 = (AnswerOnline) lhs;
            AnswerOnline s2 = (AnswerOnline) rhs;
            return s1.getTimeAnswer() < s2.getTimeAnswer() ? -1 : s1.getTimeAnswer() > s2.getTimeAnswer() ? 1 : 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 1125:
                if (enableClickHint) {
                    View view1;
                    if (MainActivity.hint_times > 0) {
                        // The hint is disabled and dimmed before any work is done, so a second tap
                        // cannot spend another hint on the same question.
                        enableClickHint = false;
                        button_hint.getBackground().setAlpha(72);
                        boolean repeat_hint = false;
                        int i;
                        Random random = new Random();
                        if (current_match_question.getQuestionType() == 0
                                || current_match_question.getQuestionType() == 1
                                || current_match_question.getQuestionType() == 2) {
                            int[] arr_hint = new int[2];
                            arr_hint[0] = 0;
                            arr_hint[1] = 0;
                            i = 0;
                            // The loop repeats until two distinct indices from 0–3 are found,
                            // neither of them correct_index. Any duplicate or the correct index is
                            // drawn again.
                            while (i < 2) {
                                // Random số từ 0 - 3
                                int index = random.nextInt(4);
                                for (int j = 0; j < arr_hint.length; j++) {
                                    // Kiểm tra xem index random có trùng với các
                                    // phần tử trong mảng ko
                                    if (arr_hint[j] == index) {
                                        repeat_hint = true;

                                    }
                                }
                                if (repeat_hint) {
                                    // Nếu có trùng -> bỏ và random lại
                                    repeat_hint = false;
                                    continue;
                                } else {
                                    // Nếu ko trùng -> thêm vào mảng đáp án gợi ý
                                    // và kiểm tra xem có trùng câu trả lời đúng
                                    // ko
                                    if (index != correct_index) {
                                        arr_hint[i] = index;
                                        i++;
                                    }
                                }
                            }
                            for (int j = 0; j < arr_hint.length; j++) {
                                // The answer buttons are looked up by an id equal to their index,
                                // and any id not found is skipped. A dimmed button loses its
                                // listener so it can no longer be chosen.
                                Button answer = (Button) bgr_bottom.findViewById(arr_hint[j]);
                                if (answer != null) {
                                    answer.getBackground().setAlpha(72);
                                    answer.setTextColor(Color.rgb(178, 178, 178));
                                    answer.setOnClickListener(null);
                                }
                            }
                        } else if (current_match_question.getQuestionType() == 3) {
                            ArrayList<Integer> arr1 = new ArrayList<Integer>();
                            // ĐƯa trả lời đặt sai về lại các dòng đáp
                            // viên
                            for (int j = 0; j < arr_answers_display_fillword.size(); j++) {
                                view1 = bgr_answer_fill_word.findViewWithTag(j);
                                if (view1 != null && view1.getVisibility() == View.INVISIBLE) {
                                    view1.setVisibility(View.VISIBLE);
                                    arr1.add(j);
                                }
                            }
                            // Each piece that was just shown again leaves the answer slot that
                            // held it. The tag is matched only inside the range of the correct
                            // answer's words, and only the first slot found is cleared.
                            for (int j = 0; j < arr1.size(); j++) {
                                for (i = 0; i < total_length_answer; i++) {
                                    if (i >= length_textbase_first && i < length_textbase_first + number_word_in_correct_answer) {
                                        RelativeLayout parent;
                                        // Slots below half of total_length_answer are in the first
                                        // row and the rest are in the second. For example, a total
                                        // of 10 puts slots 0–4 in row 1 and 5–9 in row 2.
                                        if (i < (total_length_answer / 2)) {
                                            parent = bgr_row_answer1;
                                        } else {
                                            parent = bgr_row_answer2;
                                        }
                                        TextView txt = (TextView) parent.findViewWithTag(arr1.get(j));
                                        if (txt != null) {
                                            txt.setText("");
                                            break;
                                        }
                                    }
                                }
                            }
                            // sau khi đã đưa các đáp viên bị
                            // đặt sai về như cũ, thì thực hiện
                            // ẩn 1 nửa số lượng các đáp viên đến
                            // khi nào nó tìm đc đáp viên đúng mới
                            // thôi
                            int[] arr_hint = null;
                            int size;
                            size = arr_answers_display_fillword.size();
                            // The number of wrong pieces to hide is the smaller of the non-correct
                            // count and half the pool. For example, 8 pieces with 3 correct gives
                            // min(5, 4) = 4, and 8 pieces with 6 correct gives min(2, 4) = 2.
                            // Because it never asks for more indices than there are non-correct
                            // ones, the retry loop below can always fill every slot, as long as
                            // index_correct_answer holds distinct indices below size.
                            if (size - index_correct_answer.size() < size / 2) {
                                arr_hint = new int[size - index_correct_answer.size()];
                            } else {
                                arr_hint = new int[size / 2];
                            }
                            for (i = 0; i < arr_hint.length; i++) {
                                // Slots start at -1 so that no real index, 0 included, counts as
                                // already chosen.
                                arr_hint[i] = -1;
                            }
                            i = 0;
                            while (i < arr_hint.length) {
                                int index = random.nextInt(size); // index = từ 0 đến size - 1
                                for (int j = 0; j < arr_hint.length; j++) {
                                    // Kiểm tra xem index random có trùng với các
                                    // phần tử trong mảng ko
                                    if (arr_hint[j] == index) {
                                        repeat_hint = true;
                                    }
                                }
                                if (repeat_hint) {
                                    repeat_hint = false;
                                    continue;
                                } else {
                                    boolean index_answer_correct = false;
                                    for (int j = 0; j < index_correct_answer.size(); j++) {
                                        if (index == index_correct_answer.get(j)) {
                                            index_answer_correct = true;
                                            break;
                                        }
                                    }
                                    if (!index_answer_correct) {
                                        arr_hint[i] = index;
                                        i++;
                                    }

                                }
                            }
                            //ẨN ĐI CÁC ĐÁP ÁN SAI
                            for (int j = 0; j < arr_hint.length; j++) {
                                TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(arr_hint[j]);
                                if (answer != null) {
                                    answer.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else if (current_match_question.getQuestionType() == 4) {
                            ArrayList<Integer> arr1 = new ArrayList<Integer>();
                            // Unlike type 3, the slot search below is not limited to a word range,
                            // so it covers every slot in both rows.
                            for (int j = 0; j < arr_answers_display_fillword.size(); j++) {
                                view1 = bgr_answer_fill_word.findViewWithTag(j);
                                if (view1 != null && view1.getVisibility() == View.INVISIBLE) {
                                    view1.setVisibility(View.VISIBLE);
                                    arr1.add(j);
                                }
                            }
                            for (int j = 0; j < arr1.size(); j++) {
                                for (i = 0; i < total_length_answer; i++) {
                                    RelativeLayout parent;
                                    if (i < (total_length_answer / 2)) {
                                        parent = bgr_row_answer1;
                                    } else {
                                        parent = bgr_row_answer2;
                                    }
                                    TextView txt = (TextView) parent.findViewWithTag(arr1.get(j));
                                    if (txt != null) {
                                        txt.setText("");
                                        break;
                                    }
                                }
                            }
                            // sau khi đã đưa các đáp viên bị
                            // đặt sai về như cũ, thì thực hiện
                            // ẩn 1 nửa số lượng các đáp viên đến
                            // khi nào nó tìm đc đáp viên đúng mới
                            // thôi
                            int[] arr_hint = null;
                            int size;
                            size = arr_answers_display_fillword.size();
                            if (size - index_correct_answer.size() < size / 2) {
                                arr_hint = new int[size - index_correct_answer.size()];
                            } else {
                                arr_hint = new int[size / 2];
                            }
                            for (i = 0; i < arr_hint.length; i++) {
                                arr_hint[i] = -1;
                            }
                            i = 0;
                            label:
                            while (i < arr_hint.length) {
                                int index = random.nextInt(size); // index = từ 0 đến size - 1
                                for (int j = 0; j < arr_hint.length; j++) {
                                    // Kiểm tra xem index random có trùng với các
                                    // phần tử trong mảng ko
                                    if (arr_hint[j] == index) {
                                        repeat_hint = true;
                                    }
                                }
                                if (repeat_hint) {
                                    repeat_hint = false;
                                    continue;
                                } else {
                                    boolean index_answer_correct = false;
                                    for (int j = 0; j < index_correct_answer.size(); j++) {
                                        if (index == index_correct_answer.get(j)) {
                                            index_answer_correct = true;
                                            break;
                                        }
                                    }
                                    if (!index_answer_correct) {
                                        arr_hint[i] = index;
                                        i++;
                                    } else {
                                        continue label;
                                    }

                                }
                            }
                            //ẨN ĐI CÁC ĐÁP ÁN SAI
                            for (int j = 0; j < arr_hint.length; j++) {
                                // Unlike type 3, the piece is looked up by the answer id stored at
                                // that position, not by the position itself. The tags of type 4
                                // pieces therefore follow getIdAnswer.
                                TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(arr_answers_display_fillword.get(arr_hint[j])
                                        .getIdAnswer());
                                if (answer != null) {
                                    answer.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else if (current_match_question.getQuestionType() == 5) {
                            int[] arr_hint = new int[2];
                            arr_hint[0] = 0;
                            arr_hint[1] = 0;
                            i = 0;
                            while (i < 2) {
                                // Random số từ 0 - 3
                                int index = random.nextInt(4);
                                for (int j = 0; j < arr_hint.length; j++) {
                                    // Kiểm tra xem index random có trùng với các
                                    // phần tử trong mảng ko
                                    if (arr_hint[j] == index) {
                                        repeat_hint = true;

                                    }
                                }
                                if (repeat_hint) {
                                    // Nếu có trùng -> bỏ và random lại
                                    repeat_hint = false;
                                    continue;
                                } else {
                                    // Nếu ko trùng -> thêm vào mảng đáp án gợi ý
                                    // và kiểm tra xem có trùng câu trả lời đúng
                                    // ko
                                    if (index != correct_index) {
                                        arr_hint[i] = index;
                                        i++;
                                    }
                                }
                            }

                            for (int j = 0; j < arr_hint.length; j++) {
                                // This works the same as types 0–2, except that the buttons are
                                // looked up in the fill-word area.
                                Button answer = (Button) bgr_answer_fill_word.findViewById(arr_hint[j]);
                                if (answer != null) {
                                    answer.getBackground().setAlpha(72);
                                    answer.setTextColor(Color.rgb(178, 178, 178));
                                    answer.setOnClickListener(null);
                                }
                            }
                        } else if (current_match_question.getQuestionType() == 6) {
                            int[] arr_hint = new int[2];
                            // Slots start at -1 here, so index 0 can be picked as a hint like any
                            // other index.
                            arr_hint[0] = -1;
                            arr_hint[1] = -1;
                            i = 0;
                            while (i < 2) {
                                // Random số từ 0 - 3
                                int index = random.nextInt(4);
                                for (int j = 0; j < arr_hint.length; j++) {
                                    // Kiểm tra xem index random có trùng với các
                                    // phần tử trong mảng ko
                                    if (arr_hint[j] == index) {
                                        repeat_hint = true;

                                    }
                                }
                                if (repeat_hint) {
                                    // Nếu có trùng -> bỏ và random lại
                                    repeat_hint = false;
                                    continue;
                                } else {
                                    // Nếu ko trùng -> thêm vào mảng đáp án gợi ý
                                    // và kiểm tra xem có trùng câu trả lời đúng
                                    // ko
                                    if (index != correct_index) {
                                        arr_hint[i] = index;
                                        i++;
                                    }
                                }
                            }

                            for (int j = 0; j < arr_hint.length; j++) {
                                ImageView answer = (ImageView) bgr_answer_image6.findViewById(arr_hint[j]);
                                if (answer != null) {
                                    // Image answers are faded and lose their listener instead of
                                    // being recolored.
                                    answer.setAlpha(0.5f);
                                    answer.setOnClickListener(null);
                                }
                            }
                        }
                        // The hint count is only reduced on this branch, after the hint has been
                        // applied, and the label is then refreshed from the new value.
                        MainActivity.minusHintTimes();
                        txt_hint_times.setText(MainActivity.hint_times + "");

                    } else {
                        // With no hints left, a dialog is shown and enableClickHint stays set, so
                        // the button remains usable.
                        showDialogNoHint(LanguageManager.getInstance().getValue("_T_TITLE_NO_HINT"),
                                LanguageManager.getInstance().getValue("_T_CONTENT_NO_HINT"));
                    }
                }
                break;
            case 1143:
                // onClickAnswerFinal lets an answer be submitted only once. It is set before
                // anything is sent.
                if (!onClickAnswerFinal) {
                    // The end time is taken before the click sound plays, so sound setup does not
                    // count toward the measured answer time.
                    long endTimeAnswer = System.currentTimeMillis();
                    Utils.playSoundButton(R.raw.button_3, mContext);
                    onClickAnswerFinal = true;
                    String answer_user = null;
                    enableClickHint = false;
                    button_hint.getBackground().setAlpha(72);
                    answer_final.getBackground().setAlpha(72);
                    if (current_match_question.getQuestionType() == 3) {

                        String[] words = correct_answer.split(" ");
                        String answer_final_str = "";
                        for (int i = 0; i < total_length_answer; i++) {
                            RelativeLayout parent;
                            // Only the slots holding words of the correct answer are read. For
                            // example, length_textbase_first = 2 with 3 words reads slots 2, 3 and
                            // 4 as view ids 22, 23 and 24. The words are joined by single spaces
                            // with no trailing space, so the result can equal correct_answer
                            // exactly.
                            if (i >= length_textbase_first && i < length_textbase_first + words.length) {
                                if (i < (total_length_answer / 2)) {
                                    parent = bgr_row_answer1;
                                } else {
                                    parent = bgr_row_answer2;
                                }
                                TextView txt = (TextView) parent.findViewById(i + 20);
                                if (txt != null) {
                                    if (i == length_textbase_first + words.length - 1) {
                                        answer_final_str = answer_final_str + txt.getText().toString();
                                    } else {
                                        answer_final_str = answer_final_str + txt.getText().toString() + " ";
                                    }

                                }
                            }
                        }
                        // This is a plain equals, so case and spacing must match correct_answer
                        // exactly.
                        if (answer_final_str.equals(correct_answer)) {
                            answer_user = "True";
                        } else {
                            answer_user = "False";
                        }
                    } else if (current_match_question.getQuestionType() == 4) {
                        int k = 0;
                        ArrayList<String> arr_answer = new ArrayList<String>();
                        String word_in_answer = "";
                        for (int i = 0; i < total_length_answer; i++) {
                            RelativeLayout parent;
                            // arr_index_begin_cut_word_fillword4 is read as pairs: the start slot
                            // sits at an even position and the end slot, exclusive, at the next
                            // odd position. For example, [0, 3, 5, 7] makes slots 0–2 the first
                            // answer and slots 5–6 the second. Slots outside every pair are
                            // skipped.
                            if (i >= arr_index_begin_cut_word_fillword4.get(k) && i < arr_index_begin_cut_word_fillword4.get(k + 1)) {
                                if (i < (total_length_answer / 2)) {
                                    parent = bgr_row_answer1;
                                } else {
                                    parent = bgr_row_answer2;
                                }
                                TextView txt = (TextView) parent.findViewById(i + 20);
                                if (txt != null) {
                                    if (word_in_answer.equals("")) {
                                        word_in_answer = word_in_answer + txt.getText().toString();
                                    } else {
                                        word_in_answer = word_in_answer + " " + txt.getText().toString();
                                    }
                                }
                                if (i + 1 == arr_index_begin_cut_word_fillword4.get(k + 1)) {
                                    // Đã ghép xong 1 đáp án
                                    arr_answer.add(word_in_answer);
                                    word_in_answer = "";
                                    // k only moves to the next pair when one exists. After the
                                    // last pair, later slots fail the range test, so no extra
                                    // answer is added.
                                    if (k + 2 < arr_index_begin_cut_word_fillword4.size()) {
                                        k = k + 2;
                                    }
                                }
                            }
                        }
                        boolean check_answer = true;
                        // Each built answer is compared in order with the answer at the same
                        // position. This needs arr_answer to have at least as many entries as
                        // arr_correct_answer.
                        for (int i = 0; i < arr_correct_answer.size(); i++) {
                            if (!arr_answer.get(i).equals(arr_correct_answer.get(i))) {
                                check_answer = false;
                                break;
                            }
                        }
                        if (check_answer) {
                            answer_user = "True";

                        } else {
                            answer_user = "False";
                        }

                    }
                    // For question types other than 3 and 4, answer_user is still null at this
                    // point and is sent as null.
                    MainActivity.sendAnswer(answer_user, null, startTimeAnswer, endTimeAnswer);
                    // The counter is incremented first, so the first local answer gets index 1.
                    number_answer++;
                    String avartar_url = null;
                    // If the current user is not among the match players, avatar_url stays null.
                    for (int i = 0; i < MainActivity.Current_Match.getArrMatchPlayers().size(); i++) {
                        if (MainActivity.currentUser.getUserId().equals(((MatchPlayer) MainActivity.Current_Match.getArrMatchPlayers().get(i)).getUserId())) {
                            avartar_url = ((MatchPlayer) MainActivity.Current_Match.getArrMatchPlayers().get(i)).getAvatarUrl();
                            break;
                        }
                    }
                    float time = Utils.getSecond(endTimeAnswer - startTimeAnswer);
                    AnswerOnline answerOnline = new AnswerOnline();
                    answerOnline.setUserId(MainActivity.currentUser.getUserId());
                    answerOnline.setIndexAnswer(number_answer);
                    answerOnline.setAvatarUrl(avartar_url);
                    answerOnline.setTimeAnswer(time);
                    arr_answer1.add(answerOnline);
                    // The player is released and nulled here, so a later null check will not
                    // release it again.
                    if (mpEndQuestion != null) {
                        mpEndQuestion.release();
                        mpEndQuestion = null;
                    }
                    // The sort is ascending by time, so the fastest answer comes first.
                    // Collections.sort is stable, so answers with equal times keep the order they
                    // were added.
                    Collections.sort(arr_answer1, new TimeAnswerComparator());
                    displayAnswerAfterSortFollowTimeAnswer(arr_answer1);
                }
                break;
            case 1227://Button chat
                // bgr_two_emotion's visibility decides whether to open or close. If it is
                // INVISIBLE, neither branch runs.
                if (bgr_two_emotion.getVisibility() == View.GONE) {
                    bgr_chat.setVisibility(View.VISIBLE);
                    bgr_two_emotion.setVisibility(View.VISIBLE);

                    final Animation animShow = AnimationUtils.loadAnimation(mContext, R.anim.scale_up_bgr_chat);
                    bgr_chat.startAnimation(animShow);
                } else if (bgr_two_emotion.getVisibility() == View.VISIBLE) {
                    final Animation animHide = AnimationUtils.loadAnimation(mContext, R.anim.scale_down_bgr_chat);
                    bgr_chat.startAnimation(animHide);
                    // The panels are only set to GONE once the hide animation ends, so the
                    // scale-down stays visible. The listener is attached right after
                    // startAnimation, which still happens before the animation runs on the next
                    // frame.
                    animHide.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            bgr_chat.setVisibility(View.GONE);
                            bgr_two_emotion.setVisibility(View.GONE);
                        }

                    });
                }
                break;
            case 1219://Button sticker
                if (bgr_two_emotion.getVisibility() == View.GONE) {
                    bgr_sticker.setVisibility(View.VISIBLE);
                    bgr_two_emotion.setVisibility(View.VISIBLE);

                    final Animation animShow = AnimationUtils.loadAnimation(mContext, R.anim.scale_up_bgr_sticker);
                    bgr_sticker.startAnimation(animShow);
                } else if (bgr_two_emotion.getVisibility() == View.VISIBLE) {
                    final Animation animHide = AnimationUtils.loadAnimation(mContext, R.anim.scale_down_bgr_sticker);
                    bgr_sticker.startAnimation(animHide);
                    // This works the same as the chat panel: the panels are hidden only when the
                    // scale-down animation ends.
                    animHide.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            bgr_sticker.setVisibility(View.GONE);
                            bgr_two_emotion.setVisibility(View.GONE);
                        }
                    });

                }
                break;
        }

    }

}
