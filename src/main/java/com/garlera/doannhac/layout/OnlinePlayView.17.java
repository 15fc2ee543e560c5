package com.garlera.doannhac.layout;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.garlera.doannhac.data.MatchPlayer;
import com.garlera.doannhac.utils.Utils;
import com.pkmmte.circularimageview.CircularImageView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

public class OnlinePlayView extends Fragment implements View.OnClickListener {

    public static ViewGroup view;
    private static Context mContext;

    private static CircularImageView avatar_answer1, avatar_answer2, avatar_answer3, avatar_answer4;
    private static RelativeLayout bgr_middle;

    private static WeakReference<RelativeLayout> wrMainView, wrBgrBottom, wrBgrMiddle, wrBgrSumCuoc, wrBgrTop, wrBgrStatus;
    private static WeakReference<CircularImageView> wrAvatarAnswer1, wrAvatarAnswer2, wrAvatarAnswer3, wrAvatarAnswer4;
    private static WeakReference<Button> wrMark1, wrMark2, wrMark3, wrMark4;
    private static WeakReference<ImageView> wrDisc, wrKim, wrIconStar;
    private static WeakReference<ListView> wrListPlayer;

    private static int width, height;
    public static int room_type;
    public static int total_duration;
    /**
     * Used as a fallback to find a player's index when no visible answer avatar carries that user
     * id.
     */
    public static ArrayList<MatchPlayer> arr_match_players = new ArrayList<MatchPlayer>();

    static int width_bgr_casset, height_bgr_casset;

    /**
     * Clears and nulls each weak reference. The null checks make repeated calls harmless.
     */
    public static void clearWeakReferenceOnlinePlayView() {
        if (wrAvatarAnswer1 != null) {
            wrAvatarAnswer1.clear();
            wrAvatarAnswer1 = null;
        }
        if (wrAvatarAnswer2 != null) {
            wrAvatarAnswer2.clear();
            wrAvatarAnswer2 = null;
        }
        if (wrAvatarAnswer3 != null) {
            wrAvatarAnswer3.clear();
            wrAvatarAnswer3 = null;
        }
        if (wrAvatarAnswer4 != null) {
            wrAvatarAnswer4.clear();
            wrAvatarAnswer4 = null;
        }
        if (wrDisc != null) {
            wrDisc.clear();
            wrDisc = null;
        }
        if (wrKim != null) {
            wrKim.clear();
            wrKim = null;
        }
        if (wrIconStar != null) {
            wrIconStar.clear();
            wrIconStar = null;
        }
        if (wrListPlayer != null) {
            wrListPlayer.clear();
            wrListPlayer = null;
        }

        if (wrMark1 != null) {
            wrMark1.clear();
            wrMark1 = null;
        }
        if (wrMark2 != null) {
            wrMark2.clear();
            wrMark2 = null;
        }
        if (wrMark3 != null) {
            wrMark3.clear();
            wrMark3 = null;
        }
        if (wrMark4 != null) {
            wrMark4.clear();
            wrMark4 = null;
        }
        if (wrBgrStatus != null) {
            wrBgrStatus.clear();
            wrBgrStatus = null;
        }
        if (wrBgrTop != null) {
            wrBgrTop.clear();
            wrBgrTop = null;
        }
        if (wrBgrSumCuoc != null) {
            wrBgrSumCuoc.clear();
            wrBgrSumCuoc = null;
        }
        if (wrBgrMiddle != null) {
            wrBgrMiddle.clear();
            wrBgrMiddle = null;
        }
        if (wrBgrBottom != null) {
            wrBgrBottom.clear();
            wrBgrBottom = null;
        }
        if (wrMainView != null) {
            wrMainView.clear();
            wrMainView = null;
        }

        // bgr_middle is a strong static field, and it is not nulled by this method.
        Utils.unbindDrawables(bgr_middle);
    }

    public static RelativeLayout bgr_timer_challenge;
    static OnlinePlayView.DrawView drawView;

    /**
     * Countdown that draws a progress border around the casset area as time runs out.
     */
    public class DrawOnline extends CountDownTimer {
        float beginX = 0;
        float beginY = 0;
        float fromX1 = beginX;
        float toX1 = beginX;
        float fromY1 = beginY;
        float toY1 = beginY;

        /**
         * These values scale the rectangle in proportion to the current casset size. Example:
         * width_bgr_casset 738 gives 206, and 369 gives 103. They are computed when the timer is
         * constructed, so width_bgr_casset and height_bgr_casset must be set before that.
         */
        float width_rectange = (206 * width_bgr_casset) / 738f;
        float height_rectange = (111 * height_bgr_casset) / 482f;


        public DrawOnline(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // All sixteen coordinates start at (0,0), so every line begins with zero length. Each
            // new timer adds another DrawView to bgr_timer_challenge and replaces the static
            // drawView. bgr_timer_challenge and mContext must already be set.
            drawView = new DrawView(mContext, fromX1, fromY1, toX1, toY1, fromX1, fromY1, toX1, toY1, fromX1, fromY1, toX1, toY1, fromX1, fromY1, toX1, toY1);
            bgr_timer_challenge.addView(drawView);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Progress is the elapsed fraction of total_duration, not of the millisInFuture given
            // to this timer, so the two must match for the border to close exactly at the end.
            // total_duration must be nonzero. Example: total_duration 10000 and
            // millisUntilFinished 6000 give 0.4.
            float phantram = (float) (total_duration - millisUntilFinished) / total_duration;
            // Nothing is drawn until some time has elapsed, so the view keeps its zero-length
            // lines at the start.
            if (!(phantram <= 0)) {
                // Each quarter of progress traces one side of the rectangle clockwise from the
                // top-left corner. Once a quarter has passed, its side is set to full length, so a
                // skipped tick still leaves the earlier sides complete.
                if (phantram >= 0.25f) {
                    drawView.fromX1 = fromX1;
                    drawView.fromY1 = fromY1;
                    drawView.toX1 = width_rectange;
                    drawView.toY1 = fromY1;
                    if (phantram < 0.5f) {
                        // The second side grows downward along the right edge. Example: progress
                        // 0.4 gives 0.6 of height_rectange.
                        float x = height_rectange * ((phantram - 0.25f) / 0.25f);

                        drawView.fromX2 = width_rectange;
                        drawView.fromY2 = fromY1;
                        drawView.toX2 = width_rectange;
                        drawView.toY2 = fromY1 + x;
                    } else {
                        drawView.fromX2 = width_rectange;
                        drawView.fromY2 = fromY1;
                        drawView.toX2 = width_rectange;
                        drawView.toY2 = height_rectange;
                        if (phantram < 0.75f) {
                            // The third side runs right to left along the bottom, so its end moves
                            // from width_rectange back toward zero.
                            float x = width_rectange * ((phantram - 0.5f) / 0.25f);
                            drawView.fromX3 = width_rectange;
                            drawView.fromY3 = height_rectange;
                            drawView.toX3 = width_rectange - x;
                            drawView.toY3 = height_rectange;
                        } else {
                            drawView.fromX3 = width_rectange;
                            drawView.fromY3 = height_rectange;
                            drawView.toX3 = fromX1;
                            drawView.toY3 = height_rectange;
                            // The fourth side runs from the bottom-left corner upward. At progress
                            // 1.0 it reaches the top and closes the border.
                            float x4 = height_rectange * ((phantram - 0.75f) / 0.25f);
                            drawView.fromX4 = fromX1;
                            drawView.fromY4 = height_rectange;
                            drawView.toX4 = fromX1;
                            drawView.toY4 = height_rectange - x4;
                        }
                    }
                } else {
                    // In the first quarter, the top side grows from beginX to width_rectange.
                    // Example: progress 0.125 draws half the width.
                    fromX1 = beginX;
                    fromY1 = beginY;
                    toX1 = beginX + width_rectange * (phantram / 0.25f);
                    toY1 = beginY;
                    drawView.fromX1 = fromX1;
                    drawView.fromY1 = fromY1;
                    drawView.toX1 = toX1;
                    drawView.toY1 = fromY1;
                }

                drawView.invalidate();
            }
        }

    }

    /**
     * Draws the four border sides as separate lines. DrawOnline moves their endpoints, then calls
     * invalidate.
     */
    public class DrawView extends View {
        Paint paint = new Paint();
        float toX1, toY1, fromX1, fromY1;
        float toX2, toY2, fromX2, fromY2;
        float toX3, toY3, fromX3, fromY3;
        float toX4, toY4, fromX4, fromY4;

        public DrawView(Context context, float fromx1, float fromy1, float tox1, float toy1, float fromx2,
                        float fromy2, float tox2, float toy2, float fromx3, float fromy3, float tox3, float toy3,
                        float fromx4, float fromy4, float tox4, float toy4) {
            super(context);
            paint.setColor(Color.rgb(126, 255, 0));
            // This is integer division, so the width is truncated. Example: width_bgr_casset 369
            // gives 5. Values below 74 give 0, which Paint draws as a one-pixel hairline.
            paint.setStrokeWidth(10 * width_bgr_casset / 738);
            fromX1 = fromx1;
            fromX2 = fromx2;
            fromX3 = fromx3;
            fromX4 = fromx4;

            toX1 = tox1;
            toX2 = tox2;
            toX3 = tox3;
            toX4 = tox4;

            fromY1 = fromy1;
            fromY2 = fromy2;
            fromY3 = fromy3;
            fromY4 = fromy4;

            toY1 = toy1;
            toY2 = toy2;
            toY3 = toy3;
            toY4 = toy4;
        }

        @Override
        public void onDraw(Canvas canvas) {
            // draw the four edges of the progress border
            canvas.drawLine(fromX1, fromY1, toX1, toY1, paint);
            canvas.drawLine(fromX2, fromY2, toX2, toY2, paint);
            canvas.drawLine(fromX3, fromY3, toX3, toY3, paint);
            canvas.drawLine(fromX4, fromY4, toX4, toY4, paint);
        }
    }


    /**
     * Finds where to show an emotion for a user. The first list element is the user id, and the
     * second is the emotion index as a decimal string.
     */
    private class CustomTask extends AsyncTask<ArrayList<String>, Void, Void> {
        String userId;
        int indexEmotion, indexAvatar;
        CircularImageView avatar = null;

        @Override
        protected Void doInBackground(ArrayList<String>... params) {
            userId = params[0].get(0);
            // A non-numeric second element throws NumberFormatException here.
            indexEmotion = Integer.parseInt(params[0].get(1));
            for (int i = 0; i < 4; i++) {
                if (i == 0) {
                    // Slots are checked in order 1 to 4, and the first visible one whose tag
                    // equals userId wins. A visible slot needs a non-null tag.
                    if (avatar_answer1.getVisibility() == View.VISIBLE && avatar_answer1.getTag().equals(userId)) {
                        avatar = avatar_answer1;
                        break;
                    }
                } else if (i == 1) {
                    if (avatar_answer2.getVisibility() == View.VISIBLE && avatar_answer2.getTag().equals(userId)) {
                        avatar = avatar_answer2;
                        break;
                    }
                } else if (i == 2) {
                    if (avatar_answer3.getVisibility() == View.VISIBLE && avatar_answer3.getTag().equals(userId)) {
                        avatar = avatar_answer3;
                        break;
                    }
                } else if (i == 3) {
                    if (avatar_answer4.getVisibility() == View.VISIBLE && avatar_answer4.getTag().equals(userId)) {
                        avatar = avatar_answer4;
                        break;
                    }
                }
            }
            // If no visible slot matches, the player's position in arr_match_players is used. If
            // the id is absent there too, indexAvatar keeps its default of 0.
            if (avatar == null) {
                for (int i = 0; i < arr_match_players.size(); i++) {
                    if (arr_match_players.get(i).getUserId().equals(userId)) {
                        indexAvatar = i;
                        break;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            RelativeLayout bgr_emotion = getBgrEmotion(userId);
            // Room type 4 always takes the not-answered path, even when an avatar slot matched.
            if (room_type != 4) {
                if (avatar != null) {
                    Random rand = new Random();
                    // orient is 0 or 1.
                    int orient = (int) rand.nextInt(2);
                    showEmotion(avatar, indexEmotion, orient, bgr_emotion);
                } else {
                    showEmotionWhenNotAnswer(indexAvatar, indexEmotion, bgr_emotion);
                }
            } else {
                showEmotionWhenNotAnswer(indexAvatar, indexEmotion, bgr_emotion);
            }
        }
    }


    /**
     * The Corner animations move a view along a quarter circle of radius r. Each variant differs
     * only in its start angle and direction, which decide the corner the view ends up toward.
     */
    public class MyAnimationFalseCornerIV extends Animation {
        private View view;
        private float r, prevX, prevY, cx, cy;

        public MyAnimationFalseCornerIV(View view, float r) {
            super();
            this.view = view;
            this.r = r;
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            // Only the view's own size and position are used. parentWidth and parentHeight are
            // ignored.
            int cxImage = width / 2;
            int cyImage = height / 2;
            cx = view.getLeft() + cxImage;
            cy = view.getTop() + cyImage;
            prevX = cx;
            prevY = cy;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // At time 0 the matrix is left as identity, which matches the zero offset the formula
            // would give.
            if (interpolatedTime != 0) {
                // prevX and prevY are reset to the center on every frame, so dx and dy are the
                // total offset from the start, not a per-frame step. The center cancels out, so
                // only r and the angle decide the offset.
                prevX = cx;
                prevY = cy;
                // At t→0 the angle is -90°, giving zero offset. At t=1 it is -180°, giving dx=r
                // and dy=-r, so the view ends r right and r up.
                float angle = -(90.0f * interpolatedTime + 90.0f) % 360;
                float angleInRadians = (float) Math.toRadians(angle);
                float x = (float) (cx + r * Math.cos(angleInRadians));
                float y = (float) (cy + r * (Math.sin(angleInRadians) + 1.0D));
                float dx = prevX - x;
                float dy = prevY - y;
                prevX = x;
                prevY = y;
                t.getMatrix().setTranslate(dx, dy);
            }
        }
    }

    public class MyAnimationTrueCornerIV extends Animation {
        private View view;
        private float r, prevX, prevY, cx, cy;

        public MyAnimationTrueCornerIV(View view, float r) {
            super();
            this.view = view;
            this.r = r;
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            int cxImage = width / 2;
            int cyImage = height / 2;
            cx = view.getLeft() + cxImage;
            cy = view.getTop() + cyImage;
            prevX = cx;
            prevY = cy;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            prevX = cx;
            prevY = cy;
            if (interpolatedTime != 0) {
                // At t→0 the angle is 180°, giving zero offset. At t=1 it is 270°, so the view
                // ends r left and r down.
                float angle = (90.0f * interpolatedTime + 180.0f) % 360;
                float angleInRadians = (float) Math.toRadians(angle);
                float x = (float) (cx + r * (Math.cos(angleInRadians) + 1.0D));
                float y = (float) (cy + r * Math.sin(angleInRadians));
                float dx = prevX - x;
                float dy = prevY - y;
                prevX = x;
                prevY = y;
                t.getMatrix().setTranslate(dx, dy);
            }
        }
    }

    public class MyAnimationFalseCornerIII extends Animation {
        private View view;
        private float r, prevX, prevY, cx, cy;

        public MyAnimationFalseCornerIII(View view, float r) {
            super();
            this.view = view;
            this.r = r;
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            int cxImage = width / 2;
            int cyImage = height / 2;
            cx = view.getLeft() + cxImage;
            cy = view.getTop() + cyImage;
            prevX = cx;
            prevY = cy;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (interpolatedTime != 0) {
                prevX = cx;
                prevY = cy;
                // At t→0 the angle is -90°, giving zero offset. At t=1 it is 0°, so the view ends
                // r left and r up.
                float angle = (90.0f * interpolatedTime - 90.0f) % 360;
                float angleInRadians = (float) Math.toRadians(angle);
                float x = (float) (cx + r * Math.cos(angleInRadians));
                float y = (float) (cy + r * (Math.sin(angleInRadians) + 1.0D));
                float dx = prevX - x;
                float dy = prevY - y;
                prevX = x;
                prevY = y;
                t.getMatrix().setTranslate(dx, dy);
            }
        }
    }

    public class MyAnimationTrueCornerIII extends Animation {
        private View view;
        private float r, prevX, prevY, cx, cy;

        public MyAnimationTrueCornerIII(View view, float r) {
            super();
            this.view = view;
            this.r = r;
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            int cxImage = width / 2;
            int cyImage = height / 2;
            cx = view.getLeft() + cxImage;
            cy = view.getTop() + cyImage;
            prevX = cx;
            prevY = cy;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (interpolatedTime != 0) {
                prevX = cx;
                prevY = cy;
                // At t→0 the angle is 0°, giving zero offset. At t=1 it is -90°, so the view ends
                // r right and r down.
                float angle = -(90.0f * interpolatedTime % 360);
                float angleInRadians = (float) Math.toRadians(angle);
                float x = (float) (cx + r * (Math.cos(angleInRadians) - 1.0D));
                float y = (float) (cy + r * Math.sin(angleInRadians));
                float dx = prevX - x;
                float dy = prevY - y;
                prevX = x;
                prevY = y;
                t.getMatrix().setTranslate(dx, dy);
            }
        }
    }

    public class MyAnimationFalseCornerII extends Animation {
        private View view;
        private float r, prevX, prevY, cx, cy;

        public MyAnimationFalseCornerII(View view, float r) {
            super();
            this.view = view;
            this.r = r;
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            int cxImage = width / 2;
            int cyImage = height / 2;
            cx = view.getLeft() + cxImage;
            cy = view.getTop() + cyImage;
            prevX = cx;
            prevY = cy;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (interpolatedTime != 0) {
                prevX = cx;
                prevY = cy;
                // At t→0 the angle is 0°, giving zero offset. At t=1 it is 90°, so the view ends r
                // right and r up.
                float angle = (90.0f * interpolatedTime) % 360;
                float angleInRadians = (float) Math.toRadians(angle);
                float x = (float) (cx + r * (Math.cos(angleInRadians) - 1.0D));
                float y = (float) (cy + r * Math.sin(angleInRadians));
                float dx = prevX - x;
                float dy = prevY - y;
                prevX = x;
                prevY = y;
                t.getMatrix().setTranslate(dx, dy);
            }
        }
    }

    public class MyAnimationTrueCornerII extends Animation {
        private View view;
        private float r, prevX, prevY, cx, cy;

        public MyAnimationTrueCornerII(View view, float r) {
            super();
            this.view = view;
            this.r = r;
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            int cxImage = width / 2;
            int cyImage = height / 2;
            cx = view.getLeft() + cxImage;
            cy = view.getTop() + cyImage;
            prevX = cx;
            prevY = cy;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (interpolatedTime != 0) {
                prevX = cx;
                prevY = cy;
                // At t→0 the angle is 90°, giving zero offset. At t=1 it is 0°, so the view ends r
                // left and r down.
                float angle = -(90.0f * interpolatedTime - 90.0f) % 360;
                float angleInRadians = (float) Math.toRadians(angle);
                float x = (float) (cx + r * Math.cos(angleInRadians));
                float y = (float) (cy + r * (Math.sin(angleInRadians) - 1.0D));
                float dx = prevX - x;
                float dy = prevY - y;
                prevX = x;
                prevY = y;
                t.getMatrix().setTranslate(dx, dy);
            }
        }
    }

    public class MyAnimationFalseCornerI extends Animation {
        private View view;
        private float r, prevX, prevY, cx, cy;

        public MyAnimationFalseCornerI(View view, float r) {
            super();
            this.view = view;
            this.r = r;
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            int cxImage = width / 2;
            int cyImage = height / 2;
            cx = view.getLeft() + cxImage;
            cy = view.getTop() + cyImage;
            prevX = cx;
            prevY = cy;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            if (interpolatedTime != 0) {
                prevX = cx;
                prevY = cy;
                // At t→0 the angle is -180°, giving zero offset. At t=1 it is -270°, so the view
                // ends r left and r up.
                float angle = -(90.0f * interpolatedTime + 180.0f) % 360;
                float angleInRadians = (float) Math.toRadians(angle);
                float x = (float) (cx + r * (Math.cos(angleInRadians) + 1.0D));
                float y = (float) (cy + r * Math.sin(angleInRadians));
                float dx = prevX - x;
                float dy = prevY - y;
                prevX = x;
                prevY = y;
                t.getMatrix().setTranslate(dx, dy);
            }
        }
    }

    public class MyAnimationTrueCornerI extends Animation {
        private View view;
        private float r, prevX, prevY, cx, cy;

        public MyAnimationTrueCornerI(View view, float r) {
            super();
            this.view = view;
            this.r = r;
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            int cxImage = width / 2;
            int cyImage = height / 2;
            cx = view.getLeft() + cxImage;
            cy = view.getTop() + cyImage;
            prevX = cx;
            prevY = cy;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            prevX = cx;
            prevY = cy;
            if (interpolatedTime != 0) {
                // At t→0 the angle is 90°, giving zero offset. At t=1 it is 180°, so the view ends
                // r right and r down.
                float angle = (90.0f * interpolatedTime + 90.0f) % 360;
                float angleInRadians = (float) Math.toRadians(angle);
                float x = (float) (cx + r * Math.cos(angleInRadians));
                float y = (float) (cy + r * (Math.sin(angleInRadians) - 1.0D));
                float dx = prevX - x;
                float dy = prevY - y;
                prevX = x;
                prevY = y;
                t.getMatrix().setTranslate(dx, dy);
            }
        }
    }
}
