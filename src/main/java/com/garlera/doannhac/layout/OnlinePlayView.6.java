package com.garlera.doannhac.layout;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterPlayerOnline;
import com.garlera.doannhac.data.MatchPlayer;
import com.garlera.doannhac.data.MatchQuestion;
import com.garlera.doannhac.data.PlayerScore;
import com.garlera.doannhac.utils.Utils;
import com.pkmmte.circularimageview.CircularImageView;
import com.minotro.musicquizen.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Fragment whose views, timers, players and score lists are all static, so one set is shared by
 * every instance and outlives any single view. The layout fields must be set before
 * playQuestionInMatch runs.
 */
public class OnlinePlayView extends Fragment implements View.OnClickListener {

    public static RelativeLayout main;
    private static RelativeLayout bgr_middle;
    public static RelativeLayout bgr_bottom;
    private static RelativeLayout bgr_top;
    static RelativeLayout bgr_answer_fill_word;
    static RelativeLayout bgr_answer_image6;
    static RelativeLayout bgr_row_answer1;
    static RelativeLayout bgr_row_answer2;
    static RelativeLayout bgr_row_answer3;
    static RelativeLayout bgr_row_answer4;
    static RelativeLayout bgr_row_answer5;
    private static ImageView disc;
    private static ImageView challenge_disc_left;
    private static ImageView challenge_disc_right;
    private static ImageView kim;
    public static MatchQuestion previous_match_question = null;
    public static MatchQuestion current_match_question = null;
    public static TextView time_answer1;
    public static TextView time_answer2;
    public static TextView time_answer3;
    public static TextView time_answer4;
    public static ImageView true_image;
    private static CircularImageView avatar_answer1;
    private static CircularImageView avatar_answer2;
    private static CircularImageView avatar_answer3;
    private static CircularImageView avatar_answer4;
    private static Context mContext;
    public static int correct_index = 0;
    public static int room_type =0;
    static int length_textbase_first = 0;
    static String correct_answer = null;
    static int number_word_in_correct_answer = 0;
    static int total_length_answer = 0;
    public static ArrayList<Integer> index_correct_answer = new ArrayList<>();
    public static CountDownDurationPauseOnline count_down_duration_pause;
    public static CountDownDurationOnline timer;
    public static CountDownDurationFillWordOnline timerFillWord;
    public static CountDownDurationFillWordOnline4 timerFillWord4;
    public static DrawOnline drawTimerChallenge;

    public static ArrayList<MatchPlayer> arr_match_players = new ArrayList<>();
    public static ArrayList<PlayerScore> arr_score_of_question = new ArrayList<>();
    public static MediaPlayer myMediaPlayer;
    public static boolean release = false;
    public static MediaPlayer mpEndQuestion;
    public static boolean play_sound_to_end = false;
    public static View current_answer = null;
    public static AdapterPlayerOnline adapterListPlayers;
    static boolean resetKim = false;
    private static int resetStartTime = 0;

    /**
     * Orders players by points in the match, highest first. Equal points return 0, and
     * Collections.sort is stable, so tied players keep their current order.
     */
    private static class PointComparator implements Comparator {
        public int compare(Object element1, Object element2) {
            MatchPlayer s1 = (MatchPlayer) element1;
            MatchPlayer s2 = (MatchPlayer) element2;
            return (s1.getPointInMatch() > s2.getPointInMatch() ? -1 : (s1.getPointInMatch() < s2.getPointInMatch() ? 1 : 0));
        }
    }

    /**
     * Moves the match to the next question. It first stops every timer, sound and disc animation
     * left from the previous one. For the first question it plays at once. Otherwise it reveals
     * the previous answer, animates the score discs, and starts the question 3000 ms later. The
     * question is always given duration minus 2, so 10 becomes 8.
     */
    public static void playQuestionInMatch(final MatchQuestion matchquestion, final int index_question, final float duration, final boolean IsAIMode) {
        resetStartTime =0;
        // Captured before anything else so the reveal below works on the question just played.
        previous_match_question = current_match_question;
        RelativeLayout.LayoutParams lp_bgr_middle;


        disc.clearAnimation();
        challenge_disc_left.clearAnimation();
        challenge_disc_right.clearAnimation();

        if(count_down_duration_pause!=null){
            count_down_duration_pause.cancel();
            count_down_duration_pause = null;
        }

        if(timerFillWord!=null){
            timerFillWord.cancel();
            timerFillWord = null;
        }
        if(timerFillWord4!=null){
            timerFillWord4.cancel();
            timerFillWord4= null;
        }

        // The release flag keeps the player from being released twice. Clearing the discs again
        // stops animations tied to that sound.
        if (!release && myMediaPlayer != null) {
            myMediaPlayer.release();
            myMediaPlayer = null;
            release = true;
            disc.clearAnimation();
            challenge_disc_left.clearAnimation();
            challenge_disc_right.clearAnimation();
        }

        // mpEndQuestion is not set to null here, so play_sound_to_end is the only guard against
        // releasing it a second time.
        if (play_sound_to_end&& mpEndQuestion!=null) {
            mpEndQuestion.release();
            play_sound_to_end = false;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (drawTimerChallenge != null ){
            drawTimerChallenge.cancel();
            drawTimerChallenge = null;
        }

        // The needle animation runs only while resetKim is false. onAnimationStart sets it to
        // true, so later questions skip the needle until the flag is cleared again. The listener
        // is attached after startAnimation. That still works because the start callback fires when
        // the view next draws.
        if (room_type !=4&&!resetKim) {
            MainActivity.animKim.setFillAfter(true);
            kim.startAnimation(MainActivity.animKim);

            MainActivity.animKim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    resetKim = true;
                    Utils.playSoundButton(R.raw.cd_stop, mContext);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }


        // The first question has no previous answer to show. Only the middle panel is anchored,
        // below the top bar, or below a fixed view id in room type 4.
        if(index_question==1){
            lp_bgr_middle = (RelativeLayout.LayoutParams) bgr_middle.getLayoutParams();
            if (room_type != 4) {
                lp_bgr_middle.addRule(RelativeLayout.BELOW, bgr_top.getId());
            } else {
                lp_bgr_middle.addRule(RelativeLayout.BELOW, 1207);
            }

            bgr_middle.setLayoutParams(lp_bgr_middle);


            // Stake for the room type, see getDiemCuoc.
            int cuoc =getDiemCuoc();
            playQuestion(cuoc,matchquestion,index_question,duration-2,IsAIMode);
        }
        else{
            // Room type 4 skips the per-player reveal and scoring below and uses the challenge
            // path.
            if (room_type !=4) {
                if(previous_match_question!=null){

                    setAnswerQuestion();

                    // Types 0, 1, 2 and 5 mark a single button whose id is correct_index. Type 5
                    // looks it up inside the fill-word panel rather than the whole layout.
                    if(previous_match_question.getQuestionType()==0 || previous_match_question.getQuestionType()==1 || previous_match_question.getQuestionType()==2 || previous_match_question.getQuestionType()==5){
                        Button correct_answer;
                        if(previous_match_question.getQuestionType()!=5){
                            correct_answer =(Button)main.findViewById(correct_index);
                        }
                        else {
                            correct_answer =(Button)bgr_answer_fill_word.findViewById(correct_index);
                        }
                        // A correct pick only fades in. A wrong pick or no pick also reveals the
                        // filled word. In every case the correct button ends up with the correct
                        // background.
                        if(correct_answer!=null){
                            if(current_answer!=null){
                                if(current_answer == correct_answer){
                                    correct_answer.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fadein_button));
                                }
                                else{
                                    fillWordCorrectAnswerQuestion5();
                                }
                            }
                            else{
                                fillWordCorrectAnswerQuestion5();
                            }
                            correct_answer.setBackgroundResource(R.drawable.answer_correct_bgr);

                        }
                    }
                    else if (previous_match_question.getQuestionType()==3) {
                        for (int i = 0; i < MainActivity.arrResultMatch.size(); i++) {
                            if (MainActivity.arrResultMatch.get(i).getQuestionId() == previous_match_question.getQuestionid()) {
                                for (int j = 0; j < MainActivity.arrResultMatch.get(i).getArrPlayerScore().size(); j++) {
                                    if (((PlayerScore) MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j)).getUserId().equals(MainActivity.Current_User.getUserId())) {
                                        // Used only as a presence check. For index_question 3 it
                                        // looks for id 11.
                                        Button btn =(Button)main.findViewById(10+index_question-2);
                                        if(btn!=null){
                                            if (((PlayerScore) MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j)).getCorrect()!=null&&!((PlayerScore) MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j)).getCorrect().equals("True")) {
                                                ArrayList<Integer> true_index_correct_answer = new ArrayList<>();
                                                // In this branch correct_answer is the static String
                                                // field, because the Button local of the same name
                                                // is scoped to the branch above.
                                                String[] word_correct_answer = correct_answer.split(" ");
                                                // For each word of the answer, takes the first tile
                                                // in index_correct_answer whose text matches. The
                                                // tiles keep the order of the answer words.
                                                for (int k = 0; k < word_correct_answer.length; k++) {
                                                    for (int l = 0; l < index_correct_answer.size(); l++) {
                                                        TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(index_correct_answer.get(l));
                                                        if (answer != null) {
                                                            if (answer.getText().equals(word_correct_answer[k])) {
                                                                true_index_correct_answer.add(index_correct_answer.get(l));
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }

                                                for (int k = 0; k < true_index_correct_answer.size(); k++) {

                                                    TextView answer = (TextView) bgr_answer_fill_word.findViewWithTag(true_index_correct_answer.get(k));
                                                    if (answer != null) {
                                                        answer.setVisibility(View.INVISIBLE);
                                                        // Answer slots run from length_textbase_first up to
                                                        // length_textbase_first +
                                                        // number_word_in_correct_answer. Slot l has id 20 +
                                                        // l. It lives in row 1 when l is below half of
                                                        // total_length_answer, otherwise in row 2. For
                                                        // example, with total 8, slots 0–3 are in row 1 and
                                                        // 4–7 in row 2.
                                                        for (int l = 0; l < total_length_answer; l++) {
                                                            if (l >= length_textbase_first && l < length_textbase_first + number_word_in_correct_answer) {
                                                                RelativeLayout parent;
                                                                if (l < total_length_answer / 2) {
                                                                    parent = bgr_row_answer1;
                                                                } else {
                                                                    parent = bgr_row_answer2;
                                                                }
                                                                TextView txt = (TextView) parent.findViewById(20 + l);
                                                                // A tag of "true" marks a slot as filled. Each tile
                                                                // goes into the first slot not yet filled.
                                                                if (txt != null && !txt.getTag().equals("true")) {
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
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                    else if (previous_match_question.getQuestionType()==4) {

                        for (int i = 0; i < MainActivity.arrResultMatch.size(); i++) {
                            if (MainActivity.arrResultMatch.get(i).getQuestionId() == previous_match_question.getQuestionid()) {
                                for (int j = 0; j < MainActivity.arrResultMatch.get(i).getArrPlayerScore().size(); j++) {
                                    if (((PlayerScore) MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j)).getUserId().equals(MainActivity.Current_User.getUserId())) {
                                        if (((PlayerScore) MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j)).getCorrect()!=null){
                                            if (!((PlayerScore) MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j)).getCorrect().equals("True")) {
                                                fillCorrectAnswerForQuestion4();
                                            }
                                        }
                                        else{
                                            fillCorrectAnswerForQuestion4();
                                        }

                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                    else if (previous_match_question.getQuestionType()==6) {
                        setanswerImage6();
                    }

                    // Copies only userId and score into new objects. Zeroing the scores later
                    // therefore leaves the entries in arrResultMatch untouched.
                    ArrayList<PlayerScore> arr_tmp = new ArrayList<>();
                    for (int i = 0; i < MainActivity.arrResultMatch.size(); i++) {
                        if (MainActivity.arrResultMatch.get(i).getQuestionId() == previous_match_question.getQuestionid()) {
                            for (int h = 0; h < MainActivity.arrResultMatch.get(i).getArrPlayerScore().size(); h++) {
                                PlayerScore ps = new PlayerScore();
                                ps.setUserId(((PlayerScore) MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(h)).getUserId());
                                ps.setScore(((PlayerScore) MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(h)).getScore());
                                arr_tmp.add(ps);
                            }
                            break;
                        }
                    }

                    // Rewrites arr_score_of_question in the order of arr_match_players, skipping
                    // players who have no result. set(h) needs the list to already hold at least
                    // as many entries as matched players. Positions after the last match keep
                    // their previous objects.
                    int h = 0;
                    for (int i = 0; i < arr_match_players.size(); i++) {
                        for (int j = 0; j < arr_tmp.size(); j++) {
                            if (arr_tmp.get(j).getUserId().equals(arr_match_players.get(i).getUserId())) {
                                arr_score_of_question.set(h, arr_tmp.get(j));
                                h++;
                                break;
                            }
                        }
                    }

                    // Refreshes the player list so it shows this question's scores before the
                    // discs move.
                    adapterListPlayers.notifyDataSetChanged();

                    // A negative score animates a disc in and a positive one out. Zero animates
                    // nothing. The list must not be empty here.
                    if (arr_score_of_question.get(0).getScore() < 0) {
                        animationInDisc(0, arr_score_of_question.get(0).getUserId(), arr_score_of_question.get(0).getScore());
                    } else if (arr_score_of_question.get(0).getScore() > 0) {
                        animationOutDisc(0, arr_score_of_question.get(0).getUserId(), arr_score_of_question.get(0).getScore());
                    }

                    // Disc animations of the other players start one after another, 200 ms apart
                    if (arr_score_of_question.size() >= 2) {
                        Handler mHandler = new Handler();
                        Runnable Enabler = new Runnable() {
                            @Override
                            public void run() {
                                if (arr_score_of_question.get(1).getScore() < 0) {
                                    animationInDisc(1, arr_score_of_question.get(1).getUserId(), arr_score_of_question.get(1).getScore());
                                } else if (arr_score_of_question.get(1).getScore() > 0) {
                                    animationOutDisc(1, arr_score_of_question.get(1).getUserId(), arr_score_of_question.get(1).getScore());
                                }
                            }
                        };
                        mHandler.postDelayed(Enabler, 200);
                    }
                    if (arr_score_of_question.size() >= 3) {
                        Handler mHandler = new Handler();
                        Runnable Enabler = new Runnable() {
                            @Override
                            public void run() {
                                if (arr_score_of_question.get(2).getScore() < 0) {
                                    animationInDisc(2, arr_score_of_question.get(2).getUserId(), arr_score_of_question.get(2).getScore());
                                } else if (arr_score_of_question.get(2).getScore() > 0) {
                                    animationOutDisc(2, arr_score_of_question.get(2).getUserId(), arr_score_of_question.get(2).getScore());
                                }
                            }
                        };
                        mHandler.postDelayed(Enabler, 400);
                    }
                    if (arr_score_of_question.size() >= 4) {
                        Handler mHandler = new Handler();
                        Runnable Enabler = new Runnable() {
                            @Override
                            public void run() {
                                if (arr_score_of_question.get(3).getScore() < 0) {
                                    animationInDisc(3, arr_score_of_question.get(3).getUserId(), arr_score_of_question.get(3).getScore());
                                } else if (arr_score_of_question.get(3).getScore() > 0) {
                                    animationOutDisc(3, arr_score_of_question.get(3).getUserId(), arr_score_of_question.get(3).getScore());
                                }
                            }
                        };
                        mHandler.postDelayed(Enabler, 600);
                    }

                    // Runs after 3000 ms, well after the last disc animation starts at 600 ms.
                    Handler mHandler = new Handler();
                    Runnable Enabler = new Runnable() {
                        @Override
                        public void run() {
                            // If the adapter is gone by then, the next question is not started
                            // from here.
                            if (adapterListPlayers != null) {
                                // Re-ranks players by total points, then clears the per-question
                                // scores so the list shows only totals.
                                Collections.sort(arr_match_players, new PointComparator());

                                for (int i = 0; i < arr_score_of_question.size(); i++) {
                                    arr_score_of_question.get(i).setScore(0);
                                }
                                adapterListPlayers.notifyDataSetChanged();

                                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fadein_button_answer1_online);
                                bgr_bottom.startAnimation(anim);
                                // The answer views are hidden as the fade-in starts. The panels
                                // are reset and the next question plays only when it ends, so the
                                // new question never appears over the old answers.
                                anim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        hideAllAnswer();
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation arg0) {

                                        resetAllQuestion();

                                        int cuoc = getDiemCuoc();
                                        playQuestion(cuoc, matchquestion, index_question, duration-2,IsAIMode);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }
                        }
                    };
                    mHandler.postDelayed(Enabler, 3000);

                    // Runs immediately, before the delayed re-ranking. It calls updateBonus once
                    // for every player's score on the previous question.
                    for (int i = 0; i < MainActivity.arrResultMatch.size(); i++) {
                        if (MainActivity.arrResultMatch.get(i).getQuestionId() == previous_match_question.getQuestionid()) {
                            for (int j = 0; j < MainActivity.arrResultMatch.get(i).getArrPlayerScore().size(); j++) {
                                updateBonus(((PlayerScore) MainActivity.arrResultMatch.get(i).getArrPlayerScore().get(j)).getScore());
                            }
                            break;
                        }
                    }

                }
            }
            else{

                // The challenge room shows the previous answer, then hands the next question to
                // the winner animation.
                setAnswerPreviousQuestion(index_question);
                animationForWinnerChallenge("1",0,matchquestion,index_question,duration-2,IsAIMode,false);

            }
        }


    }

    /**
     * The answer buttons and images use ids 0–3 in each panel and are only hidden. The row
     * containers lose all their children, so slots with ids 20 + l are created fresh for the next
     * question.
     */
    private static void resetAllQuestion() {
        for (int i = 0; i < 4; i++) {
            Button answer = (Button) bgr_bottom.findViewById(i);
            if (answer != null) {
                answer.setVisibility(View.GONE);
            }
        }

        for (int i = 0; i < 4; i++) {
            Button answer = (Button) bgr_answer_fill_word.findViewById(i);
            if (answer != null) {
                answer.setVisibility(View.GONE);
            }
        }

        for (int i = 0; i < 4; i++) {
            ImageView answer = (ImageView) bgr_answer_image6.findViewById(i);
            if (answer != null) {
                answer.setVisibility(View.GONE);
            }
        }

        if(bgr_row_answer1 !=null){
            bgr_row_answer1.removeAllViews();
        }
        if(bgr_row_answer2 !=null){
            bgr_row_answer2.removeAllViews();
        }
        if(bgr_row_answer3 !=null){
            bgr_row_answer3.removeAllViews();
        }
        if(bgr_row_answer4 !=null){
            bgr_row_answer4.removeAllViews();
        }
        if(bgr_row_answer5 !=null){
            bgr_row_answer5.removeAllViews();
        }

    }

    /**
     * Hides only what is currently visible. Avatars also get their tag reset to "". true_image
     * goes to GONE, so it stops taking space, while the rest stay INVISIBLE.
     */
    private static void hideAllAnswer() {
        if (avatar_answer1.getVisibility() == View.VISIBLE) {
            avatar_answer1.setTag("");
            avatar_answer1.setVisibility(View.INVISIBLE);
        }
        if (avatar_answer2.getVisibility() == View.VISIBLE) {
            avatar_answer2.setTag("");
            avatar_answer2.setVisibility(View.INVISIBLE);
        }
        if (avatar_answer3.getVisibility() == View.VISIBLE) {
            avatar_answer3.setTag("");
            avatar_answer3.setVisibility(View.INVISIBLE);
        }
        if (avatar_answer4.getVisibility() == View.VISIBLE) {
            avatar_answer4.setTag("");
            avatar_answer4.setVisibility(View.INVISIBLE);
        }

        if (time_answer1.getVisibility() == View.VISIBLE) {
            time_answer1.setVisibility(View.INVISIBLE);
        }
        if (time_answer2.getVisibility() == View.VISIBLE) {
            time_answer2.setVisibility(View.INVISIBLE);
        }
        if (time_answer3.getVisibility() == View.VISIBLE) {
            time_answer3.setVisibility(View.INVISIBLE);
        }
        if (time_answer4.getVisibility() == View.VISIBLE) {
            time_answer4.setVisibility(View.INVISIBLE);
        }

        if(true_image.getVisibility()==View.VISIBLE){
            true_image.setVisibility(View.GONE);
        }
    }


    /**
     * Stake per question by room type: amateur 25, professional 50, perfect 150. Any other type
     * gives 0.
     */
    public static int getDiemCuoc(){
        int cuoc = 0;
        if (ProfileNewView.type_room.equals("amateur")) {
            cuoc = 25;
        } else if (ProfileNewView.type_room.equals("professional")) {
            cuoc = 50;
        } else if (ProfileNewView.type_room.equals("perfect")) {
            cuoc = 150;
        }
        return cuoc;
    }

    /**
     * Bonus percent by room type: amateur 90, professional 85, perfect 80. Any other type gives 0.
     */
    public static int getPercentBonus(){
        int percent = 0;
        if (ProfileNewView.type_room.equals("amateur")) {
            percent = 90;
        } else if (ProfileNewView.type_room.equals("professional")) {
            percent = 85;
        } else if (ProfileNewView.type_room.equals("perfect")) {
            percent = 80;
        }
        return percent;
    }

}
