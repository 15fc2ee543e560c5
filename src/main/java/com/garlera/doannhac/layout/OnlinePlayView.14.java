package com.garlera.doannhac.layout;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterPlayerOnline;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.MatchPlayer;
import com.garlera.doannhac.data.MatchQuestion;
import com.garlera.doannhac.data.PlayerScore;
import com.garlera.doannhac.interfaces.IOnlinePlayView;
import com.garlera.doannhac.utils.CircularSeekBar;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;
import java.util.ArrayList;

/**
 * Match screen whose views and counters are static fields. Static methods work on them, so the
 * views must be bound before any of those methods run.
 */
public class OnlinePlayView extends Fragment implements View.OnClickListener {
    public static AdapterPlayerOnline adapterListPlayers;
    private static Avatar avatar_challenger1;
    private static Avatar avatar_challenger2;
    public static RelativeLayout bgr_bottom;
    private static RelativeLayout bgr_middle;
    public static RelativeLayout bgr_sum_cuoc;
    private static RelativeLayout bgr_top;
    private static RelativeLayout bgr_top_challenge;
    private static TextView challenger1;
    private static TextView challenger2;
    public static CircularSeekBar circularSeekBar;
    public static DrawOnline drawTimerChallenge;
    static int height_bgr_casset;
    private static IOnlinePlayView iOnlinePlayView;
    private static ImageView kim;
    private static ListView listplayers;
    private static Context mContext;
    private static TextView mark_challenge;
    public static int room_type;
    private static TextView score_challenger1;
    private static TextView score_challenger2;
    private static int width;
    static int width_bgr_casset;
    private static int width_bgr_circle;
    private static int width_bgr_question;
    static int width_challenge_disc;
    static int width_smile_face;
    private static boolean enableEmotion = true;
    private static boolean enableComment = true;
    private static int index_number_word_in_correct_answer = 0;
    public static ArrayList<MatchPlayer> arr_match_players = new ArrayList<MatchPlayer>();
    public static ArrayList<PlayerScore> arr_score_of_question = new ArrayList<PlayerScore>();
    static int number_question = 0;
    private static int numberQuestionTrueLeft = 0;
    private static int numberQuestionTrueRight = 0;

    /**
     * A type equal to RIGHT drives the right-hand views and counters. Any other value is treated
     * as the left side.
     */
    private static final int  RIGHT = 2;

    static RotateAnimation mRotateAnimationLeft ;
    static RotateAnimation mRotateAnimationRight;
    final static Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    public static void beginPlayMatch (){
        // One-time setup only happens for the first question of a match. Later calls only add
        // score entries and rebuild the adapter.
        if(number_question == 0) {
            circularSeekBar.setVisibility(View.VISIBLE);
            index_number_word_in_correct_answer = 0;
            // Room type 4 gets the challenge header with two player slots. Every other type shows
            // bgr_top and kim instead.
            if(room_type != 4 ){
                bgr_top.setVisibility(View.VISIBLE);
                kim.setVisibility(View.VISIBLE);
            }
            else{
                mRotateAnimationLeft = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                mRotateAnimationLeft.setFillAfter(true);
                mRotateAnimationLeft.setFillBefore(true);
                mRotateAnimationLeft.setInterpolator(ANIMATION_INTERPOLATOR);
                // 720 degrees over 15000 ms is two turns every 15 s. Because 720 looks the same as
                // 0, RESTART with a linear interpolator repeats without a visible jump.
                mRotateAnimationLeft.setDuration(15000);
                mRotateAnimationLeft.setRepeatCount(Animation.INFINITE);
                mRotateAnimationLeft.setRepeatMode(Animation.RESTART);
                mRotateAnimationRight = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                mRotateAnimationRight.setFillAfter(true);
                mRotateAnimationRight.setFillBefore(true);
                mRotateAnimationRight.setInterpolator(ANIMATION_INTERPOLATOR);
                mRotateAnimationRight.setDuration(15000);
                mRotateAnimationRight.setRepeatCount(Animation.INFINITE);
                mRotateAnimationRight.setRepeatMode(Animation.RESTART);

                // Challenge counters start from zero for each match. The score texts below are
                // reset to match them.
                numberQuestionTrueLeft = 0;
                numberQuestionTrueRight = 0;
                bgr_top_challenge.setVisibility(View.VISIBLE);
                TextView nickname = null;
                Avatar avatar = null;
                // Index 0 fills the left views (challenger1) and index 1 fills the right
                // (challenger2).
                for(int i = 0; i < MainActivity.Current_Match.getArrMatchPlayers().size(); i ++ ){
                    if( i == 0 ) {
                        nickname = challenger1;
                        avatar = avatar_challenger1;
                    }
                    else if( i == 1) {
                        nickname = challenger2;
                        avatar = avatar_challenger2;
                    }

                    if(nickname != null){
                        // The current user is shown with the localized "you" label instead of
                        // their nickname.
                        if(MainActivity.Current_Match.getArrMatchPlayers().get(i).getUserId().equals(MainActivity.currentUser.getUserId())){
                            nickname.setText(LanguageManager.getInstance().getValue("_T_NICKNAME_YOU"));
                        }
                        else{
                            nickname.setText(MainActivity.Current_Match.getArrMatchPlayers().get(i).getNickName());
                        }
                    }

                    if(avatar != null){
                        // The avatar background is chosen by player level, for example level 3
                        // gives url_bgr_avatar + "3.png".
                        String bgr_avatar = Constants.url_bgr_avatar + MainActivity.Current_Match.getArrMatchPlayers().get(i).getLevel() + ".png";
                        avatar.setUrlImageBgr(bgr_avatar);
                        avatar.setUrlAvatar(MainActivity.Current_Match.getArrMatchPlayers().get(i).getAvatarUrl());
                        avatar.setUrlBgrAvatar();
                        avatar.setUrlAvatar();
                    }
                }

                score_challenger1.setText("0");
                score_challenger2.setText("0");
                mark_challenge.setText("" + MainActivity.pointChallenge);

            }
            bgr_middle.setVisibility(View.VISIBLE);
            bgr_bottom.setVisibility(View.VISIBLE);

            // The old adapter is dropped. A new one is always built below.
            if(adapterListPlayers!= null){
                adapterListPlayers = null;
            }
            if (arr_match_players != null) {
                int cuoc = 0;
                // Stake per room: amateur 50, professional 100, perfect 300. Any other room name
                // leaves 0, and every player's in-match points are set to it.
                if(ProfileNewView.type_room.equals("amateur")) {
                    cuoc = 50;
                } else if (ProfileNewView.type_room.equals("professional")) {
                    cuoc = 100;
                } else if (ProfileNewView.type_room.equals("perfect")) {
                    cuoc = 300;
                }
                for(int i = 0; i < arr_match_players.size(); i ++) {

                    arr_match_players.get(i).setPointInMatch(cuoc);
                }
            }

        }
        // add a zero score entry for each player
        for(int i = 0; i < arr_match_players.size(); i ++){
            PlayerScore ps = new PlayerScore();
            ps.setScore(0);
            ps.setUserId(arr_match_players.get(i).getUserId());
            arr_score_of_question.add(ps);
        }
        // Runs on every call, so the score list gains one entry per player for each question and
        // is not cleared here. The row width uses integer maths: with width 1000, 1000 * 9 / 21 =
        // 428 before the question and circle widths are added and subtracted.
        adapterListPlayers = new AdapterPlayerOnline(mContext,0,arr_match_players, arr_score_of_question, width * 9 / 21 + width_bgr_question - width_bgr_circle);
        listplayers.setAdapter(adapterListPlayers);


        // Pre-play view update only for the first question, after the adapter is in place.
        if(number_question == 0) {
            updateViewBeforPlay();
        }
    }

    // shows count, count - 1, ... 0 on tv, then plays the question
    private static void countDown(final TextView tv, final int count, final MatchQuestion matchquestion, final int index_question, final boolean IsAIMode) {
        // Stops at -1 rather than 0 so that "0" is also shown and zoomed before the question
        // plays.
        if(count < 0) {
            // The sum panel's animation is cleared before hiding it, then the question is played.
            showHintAndAllAnswerQuestion();
            bgr_sum_cuoc.clearAnimation();
            bgr_sum_cuoc.setVisibility(View.GONE);
            actionPlayQuestion(matchquestion, index_question, IsAIMode);
        }
        else {
            tv.setText("" + count);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.zoom_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation anim) {
                    Handler mHandler = new Handler();
                    Runnable Enabler = new Runnable() {
                        @Override
                        public void run() {
                            // Each number is the zoom_out length plus 200 ms. Starting at 3 shows
                            // 3, 2, 1, 0 before the question plays.
                            countDown(tv, count - 1, matchquestion, index_question, IsAIMode);
                        }
                    };
                    // Posted from the animation callback, so the Handler uses that thread's
                    // looper.
                    mHandler.postDelayed(Enabler, 200);
                }
                @Override
                public void onAnimationRepeat(Animation arg0) {}
                @Override
                public void onAnimationStart(Animation arg0) {}
            });
            tv.startAnimation(animation);
            // The tick sound plays for every number, including 0.
            Utils.playSoundButton(R.raw.clock_3_2_1, mContext);
        }
    }

    /**
     * Plays the correct-answer marker along its path, then adds the points to that side's counter
     * and pulses the score. cuoc, matchquestion, index_question, duration and IsAIMode are not
     * read here.
     */
    private static void animationForMarkTrueChallenge(final TextView txt, final int type, final String str_score, int cuoc, MatchQuestion matchquestion, int index_question, float duration, boolean IsAIMode) {
        txt.setText(str_score);
        txt.setVisibility(View.VISIBLE);

        TranslateAnimation anim1;
        if( type == RIGHT){
            // Offsets are fractions of the casset background in 738 by 482 units, using integer
            // division: with width_bgr_casset 1000, 1000 * 213 / 738 = 288 px.
            anim1 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE,width_bgr_casset * 213 / 738,
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE,0.0f );
        }
        else{
            anim1 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE,width_bgr_casset * -213 / 738,
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE,0.0f );
        }
        // Steps are chained by start offsets: 0-600, 600-1200, 1200-2000, 2000-2300, 2300-2800 and
        // 2800-3100 ms. Changing a duration means shifting every later offset.
        anim1.setDuration(600);

        // the corner animations are inner classes and need an enclosing instance
        OnlinePlayView view = new OnlinePlayView();
        Animation anim2 ;
        if(type == RIGHT){
            // Corner steps use half the disc width. anim4 uses half the smile-face width.
            anim2 = view.new MyAnimationTrueCornerI(txt, width_challenge_disc/2);
        }
        else{
            anim2 = view.new MyAnimationTrueCornerII(txt, width_challenge_disc/2);
        }
        anim2.setDuration(600);
        anim2.setStartOffset(600);

        TranslateAnimation anim3;
        if(type == RIGHT){
            anim3 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, width_bgr_casset * -45 / 738,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE,height_bgr_casset * 275 / 482);
        }
        else{
            anim3 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, width_bgr_casset * 45 / 738,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE,height_bgr_casset * 275 / 482);
        }
        anim3.setDuration(800);
        anim3.setStartOffset(1200);

        Animation anim4;
        if(type == RIGHT){
            anim4 = view.new MyAnimationTrueCornerIV(txt, width_smile_face/2);
        }
        else{
            anim4 = view.new MyAnimationTrueCornerIII(txt, width_smile_face/2);
        }
        anim4.setDuration(300);
        anim4.setStartOffset(2000);

        TranslateAnimation anim5;
        if(type == RIGHT){
            anim5 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, width_bgr_casset * -235 / 738,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE,0.0f);
        }
        else{
            anim5 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, width_bgr_casset * 235 / 738,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE,0.0f);
        }
        anim5.setDuration(500);
        anim5.setStartOffset(2300);

        TranslateAnimation anim6;
        if(type == RIGHT){
            anim6 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, height_bgr_casset * -100 / 482);
        }
        else{
            anim6 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, height_bgr_casset * -100 / 482);
        }
        anim6.setDuration(300);
        anim6.setStartOffset(2800);


        AnimationSet s = new AnimationSet(false);//false means don't share interpolators
        // Fill-after on the set also holds each finished step at its end offset, so later
        // translations add to where earlier ones stopped rather than starting from the origin.
        s.setFillAfter(true);
        s.setStartOffset(0);
        s.addAnimation(anim1);
        s.addAnimation(anim2);
        s.addAnimation(anim3);
        s.addAnimation(anim4);
        s.addAnimation(anim5);
        s.addAnimation(anim6);
        s.setAnimationListener(new Animation.AnimationListener() {
            private boolean ended = false;
            @Override
            public void onAnimationStart(Animation animation) {
                txt.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animationa) {
                // The flag makes sure the score is counted only once, even if the end callback
                // fires again.
                if(!ended) {
                    ended = true;
                    txt.clearAnimation();
                    txt.setVisibility(View.GONE);
                    TextView txt_score;
                    int score;
                    if(type == RIGHT) {
                        txt_score = score_challenger2;
                        // Exactly "1" adds one point. Any other score string adds two.
                        if(str_score.equals("1")) {
                            numberQuestionTrueRight++;
                        } else {
                            numberQuestionTrueRight = numberQuestionTrueRight + 2;
                        }
                        score = numberQuestionTrueRight;
                    }
                    else {
                        txt_score = score_challenger1;
                        if(str_score.equals("1")) {
                            numberQuestionTrueLeft++;
                        } else {
                            numberQuestionTrueLeft = numberQuestionTrueLeft + 2;
                        }
                        score = numberQuestionTrueLeft;
                    }
                    // The score text is only updated if that side's view is bound.
                    if(txt_score != null){
                        txt_score.setText("" + score);
                        Animation animLeft = AnimationUtils.loadAnimation(mContext,R.anim.anim_show_smile_challenge);
                        final TextView tmp_txt = txt_score;
                        txt_score.startAnimation(animLeft);
                        animLeft.setAnimationListener(new Animation.AnimationListener() {
                            private boolean ended = false;
                            @Override
                            public void onAnimationStart(Animation animation) {}
                            @Override
                            public void onAnimationRepeat(Animation animation) {}
                            @Override
                            public void onAnimationEnd(Animation animationa) {
                                if(!ended) {
                                    ended = true;
                                    tmp_txt.clearAnimation();
                                }
                            }
                        });
                    }
                }
            }
        });
        txt.startAnimation(s);
    }
    /**
     * Wrong-answer marker: deducts one point at the start, then moves the marker back over the
     * reversed path.
     */
    private static void animationForMarkFalseChallenge(final TextView txt, final int type, String str_score, int cuoc, MatchQuestion matchquestion, int index_question, float duration, boolean IsAIMode) {
        txt.setText(str_score);
        txt.setVisibility(View.VISIBLE);

        TranslateAnimation anim6;
        if(type == RIGHT){
            anim6 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, height_bgr_casset * 100 / 482);
        }
        else{
            anim6 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, height_bgr_casset * 100 / 482);
        }
        // Same path as the correct-answer marker run backwards with mirrored offsets. Steps start
        // at 0, 280, 780, 1080, 1880 and 2480 ms, about 3080 ms in all. The second step starts 20
        // ms before the first ends.
        anim6.setDuration(300);

        TranslateAnimation anim5;
        if(type == RIGHT){
            anim5 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, width_bgr_casset * 235 / 738,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE,0.0f);
        }
        else{
            anim5 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, width_bgr_casset * -235 / 738,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE,0.0f);
        }
        anim5.setStartOffset(280);
        anim5.setDuration(500);

        // the corner animations are inner classes and need an enclosing instance
        OnlinePlayView view = new OnlinePlayView();
        Animation anim4;
        if(type == RIGHT){
            anim4 = view.new MyAnimationFalseCornerIV(txt, width_smile_face/2);
        }
        else{
            anim4 = view.new MyAnimationFalseCornerIII(txt, width_smile_face/2);
        }
        anim4.setStartOffset(780);
        anim4.setDuration(300);

        TranslateAnimation anim3;
        if(type == RIGHT){
            anim3 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, width_bgr_casset * 45 / 738,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE,height_bgr_casset * -275 / 482);
        }
        else{
            anim3 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE, width_bgr_casset * -45 / 738,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE,height_bgr_casset * -275 / 482);
        }
        anim3.setStartOffset(1080);
        anim3.setDuration(800);


        Animation anim2;
        if(type == RIGHT){
            anim2 = view.new MyAnimationFalseCornerI(txt, width_challenge_disc/2);
        }
        else{
            anim2 = view.new MyAnimationFalseCornerII(txt, width_challenge_disc/2);
        }
        anim2.setStartOffset(1880);
        anim2.setDuration(600);

        TranslateAnimation anim1;
        if(type == RIGHT){
            anim1 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE,width_bgr_casset * -213 / 738,
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE,0.0f );
        }
        else{
            anim1 = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE,width_bgr_casset * 213 / 738,
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.ABSOLUTE,0.0f );
        }
        anim1.setStartOffset(2480);
        anim1.setDuration(600);

        AnimationSet s = new AnimationSet(false);//false means don't share interpolators
        s.setFillAfter(true);
        s.setStartOffset(0);
        s.addAnimation(anim6);
        s.addAnimation(anim5);
        s.addAnimation(anim4);
        s.addAnimation(anim3);
        s.addAnimation(anim2);
        s.addAnimation(anim1);


        s.setAnimationListener(new Animation.AnimationListener() {
            private boolean ended = false;
            @Override
            public void onAnimationStart(Animation animation) {
                txt.setVisibility(View.VISIBLE);
                TextView txt_score;
                int score;

                // The wrong-answer penalty is applied when the marker starts moving, not at the
                // end. It always subtracts one whatever str_score holds, and nothing stops the
                // count going below zero.
                if(type == RIGHT) {
                    txt_score = score_challenger2;
                    numberQuestionTrueRight--;
                    score = numberQuestionTrueRight;
                }
                else {
                    txt_score = score_challenger1;
                    numberQuestionTrueLeft--;
                    score = numberQuestionTrueLeft;
                }
                if(txt_score != null){
                    txt_score.setText("" + score);
                    Animation animLeft = AnimationUtils.loadAnimation(mContext,R.anim.anim_show_smile_challenge);
                    final TextView tmp_txt = txt_score;
                    txt_score.startAnimation(animLeft);
                    animLeft.setAnimationListener(new Animation.AnimationListener() {
                        private boolean ended = false;
                        @Override
                        public void onAnimationStart(Animation animation) {}
                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                        @Override
                        public void onAnimationEnd(Animation animationa) {
                            if(!ended) {
                                ended = true;
                                tmp_txt.clearAnimation();
                            }
                        }
                    });
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animationa) {
                if(!ended) {
                    ended = true;
                    txt.clearAnimation();
                    txt.setVisibility(View.GONE);

                }
            }
        });
        txt.startAnimation(s);
    }

    /**
     * Each view gets its own loaded animation instance so the two run independently.
     */
    private static void animationForSmileChallenge(View viewleft, View viewright) {
        Animation animLeft = AnimationUtils.loadAnimation(mContext,R.anim.anim_show_smile_challenge);
        viewleft.startAnimation(animLeft);
        Animation animRight = AnimationUtils.loadAnimation(mContext,R.anim.anim_show_smile_challenge);
        viewright.startAnimation(animRight);
    }
    /**
     * Ends a challenge match: it stops emotions, comments and the timer, then slides the mark from
     * (fromX, fromY) to (toX, toY) over 1300 ms.
     */
    public static void animationBeforeFinishMatchChallenge(int fromX, int toX, int fromY, int toY) {
       enableEmotion = false;
       enableComment = false;
       // The timer is cancelled once and nulled so a repeat call skips it.
       if(drawTimerChallenge != null) {
           drawTimerChallenge.cancel();
           drawTimerChallenge = null;
       }
       TranslateAnimation anim = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE,fromX,
                TranslateAnimation.ABSOLUTE,toX,
                TranslateAnimation.ABSOLUTE,fromY,
                TranslateAnimation.ABSOLUTE, toY);
        anim.setDuration(1300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            boolean ended = false;
            @Override
            public void onAnimationStart(Animation animation) {
                // Shows 90% of the challenge points with integer division, for example 250 becomes
                // 225 and 55 becomes 49.
                int point = MainActivity.pointChallenge * 90 / 100;
                mark_challenge.setText("" + point);
                // Alpha runs 0-255. 200 dims the background during the slide and it is put back to
                // 255 at the end.
                mark_challenge.getBackground().setAlpha(200); // 0 - 255
                Utils.playSoundButton(R.raw.star_check_form_test, mContext);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if(!ended) {
                    ended = true;
                    mark_challenge.setVisibility(View.GONE);
                    mark_challenge.getBackground().setAlpha(255);
                    Handler mHandler = new Handler();
                    Runnable Enabler = new Runnable() {
                        @Override
                        public void run() {
                            iOnlinePlayView.finishMatch();
                        }
                    };

                    // finishMatch runs 1000 ms after the slide ends, about 2300 ms after it
                    // starts.
                    mHandler.postDelayed(Enabler, 1000);

                }
            }
        });
        mark_challenge.startAnimation(anim);
    }
}
