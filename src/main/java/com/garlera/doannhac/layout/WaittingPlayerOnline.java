/*
 * Builds and fills a waiting-room screen for an online match: a highlighted row for the signed-in
 * player, an image below it, three smaller opponent rows and a panel that cycles through localized
 * tips. A caller first passes the user, an optional Facebook user and the player list to
 * newInstance, which stores them in static fields. onCreateView then builds every child view in
 * code through initUI and fills the player's own row from those fields. The widgets are kept in
 * static fields so that the static updatePlayerMatchWaittingRoom can later rewrite all four rows
 * from a new player list without a fragment reference. onDestroy stops the tip timer, unbinds
 * drawables and drops the weak references.
 */
package com.garlera.doannhac.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.model.GraphUser;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.MatchPlayer;
import com.garlera.doannhac.data.User;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

/**
 * Nearly all state is static, so a second instance built in the same process rebinds every static
 * view field to its own views, and the static methods then act on the newest screen only.
 */
public class WaittingPlayerOnline extends Fragment {
    /**
     * Set in onAttach and used to construct every view in initUI, so initUI can only run after the
     * fragment is attached to a MainActivity.
     */
    private static Context mContext;
    /**
     * Weak handle on the inflated root; in this class it is only set in onCreateView and cleared
     * in clearWeakReferenceWaittingPlayer.
     */
    private static WeakReference<RelativeLayout> wrMainViewWaittingPlayer;
    private RelativeLayout main;
    /**
     * Inflated layout returned by onCreateView; being static, it keeps pointing at the last
     * inflated tree until onCreateView runs again.
     */
    public static ViewGroup view;
    /**
     * Ids for views created in code. RelativeLayout rules such as BELOW and RIGHT_OF refer to
     * siblings by id, so any view used as an anchor needs one; the values here are distinct from
     * one another.
     */
    public static final int ID_AVATAR_ME = 2202;
    public static final int ID_AVATAR_USER1 = 2203;
    public static final int ID_AVATAR_USER2 = 2204;
    public static final int ID_AVATAR_USER3 = 2205;

    public static final int ID_TITLE_MEOHAY = 2201;

    public static final int ID_BGR_ME = 2147;
    public static final int ID_BGR_USER1 = 2148;
    public static final int ID_BGR_USER2 = 2149;
    public static final int ID_BGR_USER3 = 2150;
    public static final int ID_USERNAME_ME = 2151;
    public static final int ID_USERNAME1 = 2152;
    public static final int ID_USERNAME2 = 2153;
    public static final int ID_USERNAME3 = 2154;
    public static final int ID_POINT_ME = 2155;
    public static final int ID_POINT1 = 2156;
    public static final int ID_POINT2 = 2157;
    public static final int ID_POINT3 = 2158;
    /**
     * These status ids are only starting values: updatePlayerMatchWaittingRoom replaces the id of
     * each filled row's status view with that player's numeric user id.
     */
    public static final int ID_STATUS_ME = 2159;
    public static final int ID_STATUS1 = 2160;
    public static final int ID_STATUS2 = 2161;
    public static final int ID_STATUS3 = 2162;

    public static final int ID_IMAGE_WAITTING = 2163;

    /**
     * Copied from Device in onCreateView before initUI runs; every size, margin and text size
     * below is a fraction of these two values.
     */
    private int width;
    private int height;
    /**
     * height_bgr_me is one sixth of the screen height and height_avatar one seventh; opponent rows
     * and their avatars use three quarters of height_bgr_me.
     */
    private int height_bgr_me;
    private int height_avatar;

    private static TextView username_me;
    private static TextView point_me;

    /**
     * Captions under each score. The own-row caption is visible from the start; the three opponent
     * captions start GONE and are made visible when a player is assigned to that row.
     */
    private static TextView title_point_me;
    private static TextView title_point1;
    private static TextView title_point2;
    private static TextView title_point3;

    private static TextView username1;
    private static TextView point1;
    /**
     * Spinners declared in the XML layout and moved into the opponent rows; they show while a row
     * waits and are hidden once a player fills it.
     */
    private static CircularProgressBar progressbar1;

    private static TextView username2;
    private static TextView point2;
    private static CircularProgressBar progressbar2;

    private static TextView username3;
    private static TextView point3;
    private static CircularProgressBar progressbar3;
    /**
     * The fourth spinner is not moved into any row; initUI only hides it.
     */
    private static CircularProgressBar progressbar4;

    private static ImageView img_vs;

    private static RelativeLayout bgr_me;
    private static RelativeLayout bgr_user1;
    private static RelativeLayout bgr_user2;
    private static RelativeLayout bgr_user3;
    private static RelativeLayout bgr_point_me;
    private static RelativeLayout bgr_point1;
    private static RelativeLayout bgr_point2;
    private static RelativeLayout bgr_point3;

    /**
     * Public, so code outside this class can write status text for the four rows directly.
     */
    public static TextView status_me;
    public static TextView status1;
    public static TextView status2;
    public static TextView status3;

    private static Avatar avatar_me;
    private static Avatar avatar_user1;
    private static Avatar avatar_user2;
    private static Avatar avatar_user3;

    /**
     * Weak handles on the main widgets; they hold no strong reference and are cleared together in
     * clearWeakReferenceWaittingPlayer.
     */
    private static WeakReference<Avatar> wrAvatarMe;
    private static WeakReference<Avatar> wrAvatarUser1;
    private static WeakReference<Avatar> wrAvatarUser2;
    private static WeakReference<Avatar> wrAvatarUser3;
    private static WeakReference<RelativeLayout> wrBgrMe;
    private static WeakReference<RelativeLayout> wrBgrUser1;
    private static WeakReference<RelativeLayout> wrBgrUser2;
    private static WeakReference<RelativeLayout> wrBgrUser3;
    private static WeakReference<ImageView> wrImgVs;
    private static WeakReference<RelativeLayout> wrBgrMeoHay;

    /**
     * Players in row order: index 0 fills the own row and indices 1 to 3 the opponent rows.
     * newInstance and updatePlayerMatchWaittingRoom both clear and refill it, so it holds the
     * latest list given to either.
     */
    public static ArrayList<MatchPlayer> arr_match_players = new ArrayList<MatchPlayer>();

    private static RelativeLayout bgr_meo_hay;
    private static TextView content_meohay;

    /**
     * Last fragment created by newInstance; onCreateView builds nothing while it is null.
     */
    private static WaittingPlayerOnline instance;
    /**
     * Holds the pending tip-rotation step; getRandomMeohay replaces it on every step and onDestroy
     * cancels through it.
     */
    private Handler mHandler;
    /**
     * The signed-in player. onCreateView reads level, avatar, nickname and points from it and the
     * update method compares user ids against it, so it must be non-null before either runs.
     */
    private static User currentUser;
    /**
     * Optional Facebook profile; when present, its id and name take the place of currentUser's
     * avatar URL and nickname in the own row.
     */
    private static GraphUser userfacebook;

    @Override
    public void onAttach(Activity activity) {
        // Only a MainActivity host is accepted. Any other activity gets a NullPointerException
        // before super.onAttach runs, so the fragment never completes attachment to it.
        if ((activity instanceof MainActivity)) {
            mContext = activity;
        } else {
            throw new NullPointerException("mContext Waitting Player Online null...........");
        }

        super.onAttach(activity);
    }

    /**
     * Passes its arguments through static fields rather than a fragment arguments Bundle. The list
     * is copied into arr_match_players, so later changes to the caller's list do not reach it, and
     * a null list leaves it empty. It has to run before the fragment's view is created.
     */
    public static Fragment newInstance(User currentuser, GraphUser userface, ArrayList<MatchPlayer> matchplayers) {
        instance = new WaittingPlayerOnline();
        currentUser = currentuser;
        userfacebook = userface;
        // Cleared first so players from an earlier room do not remain in the shared list.
        arr_match_players.clear();
        if (matchplayers != null) {
            arr_match_players.addAll(matchplayers);
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When newInstance has not run, nothing is built and the static view is returned as it
        // stands, which is null before the first inflation.
        if (instance != null) {
            width = Device.width;
            height = Device.height;
            // Inflated with a null parent, so the inflater does not apply layout_ attributes on
            // the XML root; the container argument is not used.
            view = (ViewGroup) inflater.inflate(
                    R.layout.fragment_waitting_player_online, null);
            main = (RelativeLayout) view
                    .findViewById(R.id.main_waitting_player_online_view);
            wrMainViewWaittingPlayer = new WeakReference<RelativeLayout>(main);
            main.setBackgroundResource(R.drawable.waiting_bgr);

            // initUI must come before the lines below, because they write into avatar_me,
            // username_me, status_me and point_me, which initUI creates.
            initUI();
            // Facebook branch: the avatar picture comes from the Graph picture URL for the
            // Facebook id, while the background image still follows currentUser's level. If the id
            // is null no avatar is set, and if the name is null username_me stays empty.
            if (userfacebook != null) {
                if (userfacebook.getId() != null) {

                    // Background image chosen by level: for level 5 the URL is
                    // Constants.url_bgr_avatar followed by "5.png".
                    String bgr_avatar = Constants.url_bgr_avatar
                            + currentUser.getLevel() + ".png";
                    // The one-argument calls pass the two URLs and the no-argument calls follow
                    // them; the same order is used in the other branch and in
                    // updatePlayerMatchWaittingRoom.
                    avatar_me.setUrlImageBgr(bgr_avatar);
                    avatar_me.setUrlAvatar("http://graph.facebook.com/"
                            + userfacebook.getId() + "/picture?type=large");
                    avatar_me.setUrlBgrAvatar();
                    avatar_me.setUrlAvatar();
                }
                if (userfacebook.getName() != null) {
                    username_me.setText(userfacebook.getName());
                }
            } else {

                // Without a Facebook profile, the avatar URL and nickname both come from the user
                // record.
                String bgr_avatar = Constants.url_bgr_avatar
                        + currentUser.getLevel() + ".png";
                avatar_me.setUrlImageBgr(bgr_avatar);
                avatar_me.setUrlAvatar(currentUser.getAvatarUrl());
                avatar_me.setUrlBgrAvatar();
                avatar_me.setUrlAvatar();
                username_me.setText(currentUser.getNickName());
            }

            // Status line is the localized level title, a space and the level number, for example
            // the title followed by " 12".
            status_me.setText(LanguageManager.getInstance().getValue(
                    "_T_TITLE_RADIOBUTTON_LEVEL")
                    + " " + currentUser.getLevel());

            // The point string is parsed to int before formatting, so it must be a decimal integer
            // within int range; otherwise NumberFormatException leaves onCreateView.
            point_me.setText(Utils.formatDecimal(Integer
                    .parseInt(currentUser.getPoint())));
            // The seventeen tips are looked up once per view creation, so a later language switch
            // does not change them until the view is rebuilt.
            String meohay1 = LanguageManager.getInstance().getValue(
                    "_T_TITLE_MEOHAY1");
            String meohay2 = LanguageManager.getInstance().getValue(
                    "_T_TITLE_MEOHAY2");
            String meohay3 = LanguageManager.getInstance().getValue(
                    "_T_TITLE_MEOHAY3");
            String meohay4 = LanguageManager.getInstance().getValue(
                    "_T_TITLE_MEOHAY4");
            String meohay5 = LanguageManager.getInstance().getValue(
                    "_T_TITLE_MEOHAY5");
            String meohay6 = LanguageManager.getInstance().getValue(
                    "_T_TITLE_MEOHAY6");
            String meohay7 = LanguageManager.getInstance().getValue(
                    "_T_TITLE_MEOHAY7");
            String meohay8 = LanguageManager.getInstance().getValue(
                    "_T_TITLE_MEOHAY8");
            String meohay9 = LanguageManager.getInstance().getValue(
                    "_T_TITLE_MEOHAY9");
            String meohay10 = LanguageManager.getInstance().getValue(
                    "_T_TITLE_MEOHAY10");
            String meohay11 = LanguageManager.getInstance().getValue(
                    "_T_TITLE_MEOHAY11");
            String meohay12 = LanguageManager.getInstance().getValue(
                    "_T_TITLE_MEOHAY12");
            String meohay13 = LanguageManager.getInstance().getValue(
                    "_T_TITLE_MEOHAY13");
            String meohay14 = LanguageManager.getInstance().getValue(
                    "_T_TITLE_MEOHAY14");
            String meohay15 = LanguageManager.getInstance().getValue(
                    "_T_TITLE_MEOHAY15");
            String meohay16 = LanguageManager.getInstance().getValue(
                    "_T_TITLE_MEOHAY16");
            String meohay17 = LanguageManager.getInstance().getValue(
                    "_T_TITLE_MEOHAY17");
            // List order only affects indexing; getRandomMeohay draws uniformly among all
            // seventeen entries.
            ArrayList<String> arr_meohay = new ArrayList<String>();
            arr_meohay.add(meohay1);
            arr_meohay.add(meohay2);
            arr_meohay.add(meohay3);
            arr_meohay.add(meohay4);
            arr_meohay.add(meohay5);
            arr_meohay.add(meohay6);
            arr_meohay.add(meohay7);
            arr_meohay.add(meohay8);
            arr_meohay.add(meohay9);
            arr_meohay.add(meohay10);
            arr_meohay.add(meohay11);
            arr_meohay.add(meohay12);
            arr_meohay.add(meohay13);
            arr_meohay.add(meohay14);
            arr_meohay.add(meohay15);
            arr_meohay.add(meohay16);
            arr_meohay.add(meohay17);
            // Starts the rotation: one tip is shown now and the next step is scheduled six seconds
            // later.
            getRandomMeohay(arr_meohay);
        }
        return view;
    }

    /**
     * Builds the screen top-down: own row, image, three opponent rows, tip panel. Rows are chained
     * with BELOW rules on ids, so changing an id breaks the chain. On a 720 by 1280 screen
     * height_bgr_me is 213 px and height_avatar 182 px; the numbers in the comments below use that
     * screen.
     */
    private void initUI() {
        height_bgr_me = height / 6;
        height_avatar = height / 7;

        // create background me
        bgr_me = new RelativeLayout(mContext);
        wrBgrMe = new WeakReference<RelativeLayout>(bgr_me);
        bgr_me.setId(ID_BGR_ME);
        bgr_me.setBackgroundResource(R.drawable.bgr_me_waittingroom);
        bgr_me.getBackground().setAlpha(150);

        // The own row spans nine tenths of the width and one sixth of the height: 648 by 213 px,
        // 24 px below the top of main.
        RelativeLayout.LayoutParams lp_bgr_me = new RelativeLayout.LayoutParams(
                width * 9 / 10, height_bgr_me);
        lp_bgr_me.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_bgr_me.topMargin = width / 30;
        main.addView(bgr_me, lp_bgr_me);

        // create avatar me
        avatar_me = new Avatar(mContext, height_avatar, height_avatar);
        avatar_me.setId(ID_AVATAR_ME);
        wrAvatarMe = new WeakReference<Avatar>(avatar_me);

        // Square avatar of height_avatar (182 px), centred vertically and 12 px in from the row's
        // left edge.
        RelativeLayout.LayoutParams lp_avatar_user = new RelativeLayout.LayoutParams(
                height_avatar, height_avatar);
        lp_avatar_user.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_avatar_user.leftMargin = width / 60;

        bgr_me.addView(avatar_me, lp_avatar_user);

        // username me
        username_me = new TextView(mContext);
        username_me.setId(ID_USERNAME_ME);

        username_me.setTextColor(Color.rgb(251, 199, 1));

        // The size is worked out in pixels from the width (720 / 20 = 36 px) and converted to sp
        // with Utils.pixelsToSp, so text scales with screen width.
        username_me.setTextSize(Utils.pixelsToSp(mContext, width / 20));
        username_me.setSingleLine();
        username_me.setEllipsize(TruncateAt.END);
        // Width leaves room for the avatar, a margin and the points block: 648 − 182 − 24 − 182 =
        // 260 px, with longer names cut by the single-line ellipsis. The height -2 is
        // WRAP_CONTENT.
        RelativeLayout.LayoutParams lp_nickname = new RelativeLayout.LayoutParams(
                width * 9 / 10 - height_avatar - width / 30 - height / 7, -2);
        lp_nickname.addRule(RelativeLayout.RIGHT_OF, avatar_me.getId());

        lp_nickname.leftMargin = width / 60;
        lp_nickname.topMargin = height / 30;

        bgr_me.addView(username_me, lp_nickname);

        // status me
        status_me = new TextView(mContext);
        status_me.setId(ID_STATUS_ME);
        status_me.setTextColor(Color.WHITE);

        status_me.setTextSize(Utils.pixelsToSp(mContext, width / 22));
        status_me.setSingleLine();
        status_me.setEllipsize(TruncateAt.END);
        status_me.setTypeface(null, Typeface.ITALIC);
        RelativeLayout.LayoutParams lp_status_me = new RelativeLayout.LayoutParams(
                width * 9 / 10 - height_avatar - width / 30 - height / 7, -2);
        lp_status_me.addRule(RelativeLayout.RIGHT_OF, avatar_me.getId());

        // Placed below the name by id, so username_me must already carry ID_USERNAME_ME when this
        // rule resolves at layout time.
        lp_status_me.addRule(RelativeLayout.BELOW, username_me.getId());

        lp_status_me.leftMargin = width / 60;

        bgr_me.addView(status_me, lp_status_me);

        // points me
        bgr_point_me = new RelativeLayout(mContext);
        // Points block sits at the row's right edge, centred vertically, 36 px in, with the score
        // stacked over its caption.
        bgr_point_me.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp_bgr_point_me = new RelativeLayout.LayoutParams(
                -2, -2);
        lp_bgr_point_me.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_bgr_point_me.addRule(RelativeLayout.CENTER_VERTICAL);

        lp_bgr_point_me.rightMargin = width / 20;

        bgr_me.addView(bgr_point_me, lp_bgr_point_me);

        point_me = new TextView(mContext);
        point_me.setId(ID_POINT_ME);

        point_me.setTextColor(Color.rgb(247, 114, 39));
        point_me.setTextSize(Utils.pixelsToSp(mContext, width / 20));
        point_me.setSingleLine();
        point_me.setEllipsize(TruncateAt.END);
        point_me.setGravity(Gravity.CENTER_HORIZONTAL);
        point_me.setTypeface(null, Typeface.BOLD);
        RelativeLayout.LayoutParams lp_point_me = new RelativeLayout.LayoutParams(
                -2, -2);
        lp_point_me.addRule(RelativeLayout.CENTER_HORIZONTAL);

        bgr_point_me.addView(point_me, lp_point_me);

        title_point_me = new TextView(mContext);

        title_point_me.setText(LanguageManager.getInstance().getValue(
                "_T_TITLE_DIEM"));
        title_point_me.setTextColor(Color.rgb(247, 114, 39));
        title_point_me.setTextSize(Utils.pixelsToSp(mContext, width / 20));
        title_point_me.setSingleLine();
        title_point_me.setEllipsize(TruncateAt.END);
        title_point_me.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams lp_title_point_me = new RelativeLayout.LayoutParams(
                -2, -2);

        // The caption goes under the score through ID_POINT_ME; the rule resolves inside
        // bgr_point_me, where point_me is a sibling.
        lp_title_point_me.addRule(RelativeLayout.BELOW, ID_POINT_ME);
        lp_title_point_me.addRule(RelativeLayout.CENTER_HORIZONTAL);

        bgr_point_me.addView(title_point_me, lp_title_point_me);

        // img vs

        img_vs = new ImageView(mContext);
        wrImgVs = new WeakReference<ImageView>(img_vs);
        img_vs.setId(ID_IMAGE_WAITTING);
        img_vs.setBackgroundResource(R.drawable.waiting);
        // Width is width / 3 and height width * 178 / 3 / 238, multiplying before dividing so
        // integer division loses little: at 720 px, 240 wide and 128160 / 3 = 42720, / 238 = 179
        // px tall.
        RelativeLayout.LayoutParams lp_img_vs = new RelativeLayout.LayoutParams(
                width / 3, width * 178 / 3 / 238);

        lp_img_vs.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The image sits under the own row, and the first opponent row is anchored under the
        // image.
        lp_img_vs.addRule(RelativeLayout.BELOW, ID_BGR_ME);

        main.addView(img_vs, lp_img_vs);

        // create bgr user 1

        bgr_user1 = new RelativeLayout(mContext);
        wrBgrUser1 = new WeakReference<RelativeLayout>(bgr_user1);
        bgr_user1.setId(ID_BGR_USER1);
        bgr_user1.setBackgroundResource(R.drawable.bgr_user_waittingroom);
        bgr_user1.getBackground().setAlpha(150);

        // Opponent rows are seven eighths of the width and three quarters of the own row's height:
        // 630 by 159 px.
        RelativeLayout.LayoutParams lp_bgr_user1 = new RelativeLayout.LayoutParams(
                width * 7 / 8, height_bgr_me * 3 / 4);
        lp_bgr_user1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_bgr_user1.addRule(RelativeLayout.BELOW, img_vs.getId());
        main.addView(bgr_user1, lp_bgr_user1);

        // create avatar user 1
        avatar_user1 = new Avatar(mContext, height_bgr_me * 3 / 4,
                height_bgr_me * 3 / 4);
        avatar_user1.setId(ID_AVATAR_USER1);
        wrAvatarUser1 = new WeakReference<Avatar>(avatar_user1);
        main.removeView(avatar_user1);
        RelativeLayout.LayoutParams lp_avatar_user1 = new RelativeLayout.LayoutParams(
                height_bgr_me * 3 / 4, height_bgr_me * 3 / 4);
        lp_avatar_user1.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_avatar_user1.leftMargin = width / 60;

        bgr_user1.addView(avatar_user1, lp_avatar_user1);

        // username user 1
        username1 = new TextView(mContext);
        username1.setId(ID_USERNAME1);

        username1.setTextColor(Color.rgb(251, 199, 1));

        username1.setTextSize(Utils.pixelsToSp(mContext, width / 21));
        username1.setSingleLine();
        username1.setEllipsize(TruncateAt.END);
        username1.setTypeface(null, Typeface.BOLD);
        // Name width: 630 − 182 * 3 / 4 (136) − 24 − 182 − 36 = 252 px. It is derived from
        // height_avatar rather than from this row's avatar size.
        RelativeLayout.LayoutParams lp_username1 = new RelativeLayout.LayoutParams(
                width * 7 / 8 - height_avatar * 3 / 4 - width / 30
                        - height / 7 - width / 20, -2);
        lp_username1.addRule(RelativeLayout.RIGHT_OF, avatar_user1.getId());

        lp_username1.leftMargin = width / 60;
        lp_username1.topMargin = height / 40;

        bgr_user1.addView(username1, lp_username1);

        // status user 1
        status1 = new TextView(mContext);
        status1.setId(ID_STATUS1);
        status1.setTextColor(Color.WHITE);

        status1.setTextSize(Utils.pixelsToSp(mContext, width / 23));
        status1.setSingleLine();
        status1.setEllipsize(TruncateAt.END);
        status1.setText(LanguageManager.getInstance().getValue(
                "_T_TITLE_WAITTING"));
        status1.setTypeface(null, Typeface.ITALIC);
        // Status width has no width / 20 term: 630 − 136 − 24 − 182 = 288 px.
        RelativeLayout.LayoutParams lp_status1 = new RelativeLayout.LayoutParams(
                width * 7 / 8 - height_avatar * 3 / 4 - width / 30 - height
                        / 7, -2);
        lp_status1.addRule(RelativeLayout.RIGHT_OF, avatar_user1.getId());

        lp_status1.addRule(RelativeLayout.BELOW, username1.getId());

        lp_status1.leftMargin = width / 60;

        bgr_user1.addView(status1, lp_status1);

        // points user 1
        bgr_point1 = new RelativeLayout(mContext);
        bgr_point1.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp_bgr_point1 = new RelativeLayout.LayoutParams(
                -2, -2);
        lp_bgr_point1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_bgr_point1.addRule(RelativeLayout.CENTER_VERTICAL);

        lp_bgr_point1.rightMargin = width / 20;

        bgr_user1.addView(bgr_point1, lp_bgr_point1);

        point1 = new TextView(mContext);
        point1.setId(ID_POINT1);

        point1.setTextColor(Color.rgb(247, 114, 39));
        point1.setTextSize(Utils.pixelsToSp(mContext, width / 21));
        point1.setSingleLine();
        point1.setEllipsize(TruncateAt.END);
        point1.setGravity(Gravity.CENTER_HORIZONTAL);
        point1.setTypeface(null, Typeface.BOLD);
        RelativeLayout.LayoutParams lp_point1 = new RelativeLayout.LayoutParams(
                -2, -2);
        lp_point1.addRule(RelativeLayout.CENTER_HORIZONTAL);

        bgr_point1.addView(point1, lp_point1);

        title_point1 = new TextView(mContext);
        // Starts GONE so a waiting row shows only the spinner; updatePlayerMatchWaittingRoom makes
        // it VISIBLE once a player is assigned.
        title_point1.setVisibility(View.GONE);
        title_point1.setText(LanguageManager.getInstance().getValue(
                "_T_TITLE_DIEM"));
        title_point1.setTextColor(Color.rgb(247, 114, 39));
        title_point1.setTextSize(Utils.pixelsToSp(mContext, width / 20));
        title_point1.setSingleLine();
        title_point1.setEllipsize(TruncateAt.END);
        title_point1.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams lp_title_point1 = new RelativeLayout.LayoutParams(
                -2, -2);

        lp_title_point1.addRule(RelativeLayout.BELOW, ID_POINT1);
        lp_title_point1.addRule(RelativeLayout.CENTER_HORIZONTAL);

        bgr_point1.addView(title_point1, lp_title_point1);

        // The spinner is declared in the XML layout. A View can have only one parent, so it is
        // detached from main before being added to the row; the reverse order makes addView throw
        // IllegalStateException.
        progressbar1 = (CircularProgressBar) main.findViewById(R.id.loading1);
        main.removeView(progressbar1);
        RelativeLayout.LayoutParams lp_progressbar1 = new RelativeLayout.LayoutParams(
                height_avatar * 2 / 5, height_avatar * 2 / 5);
        lp_progressbar1.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_progressbar1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        lp_progressbar1.rightMargin = width / 60;

        bgr_user1.addView(progressbar1, lp_progressbar1);

        // create bgr user 2

        bgr_user2 = new RelativeLayout(mContext);
        wrBgrUser2 = new WeakReference<RelativeLayout>(bgr_user2);
        bgr_user2.setId(ID_BGR_USER2);
        bgr_user2.setBackgroundResource(R.drawable.bgr_user_waittingroom);
        bgr_user2.getBackground().setAlpha(150);

        RelativeLayout.LayoutParams lp_bgr_user2 = new RelativeLayout.LayoutParams(
                width * 7 / 8, height_bgr_me * 3 / 4);
        lp_bgr_user2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Second row hangs below the first by ID_BGR_USER1 with a 36 px gap.
        lp_bgr_user2.addRule(RelativeLayout.BELOW, ID_BGR_USER1);
        lp_bgr_user2.topMargin = width / 20;
        main.addView(bgr_user2, lp_bgr_user2);

        // create avatar user 2
        avatar_user2 = new Avatar(mContext, height_bgr_me * 3 / 4,
                height_bgr_me * 3 / 4);
        avatar_user2.setId(ID_AVATAR_USER2);
        wrAvatarUser2 = new WeakReference<Avatar>(avatar_user2);
        main.removeView(avatar_user2);
        RelativeLayout.LayoutParams lp_avatar_user2 = new RelativeLayout.LayoutParams(
                height_bgr_me * 3 / 4, height_bgr_me * 3 / 4);
        lp_avatar_user2.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_avatar_user2.leftMargin = width / 60;

        bgr_user2.addView(avatar_user2, lp_avatar_user2);

        // username user 2
        username2 = new TextView(mContext);
        username2.setId(ID_USERNAME2);

        username2.setTextColor(Color.rgb(251, 199, 1));

        username2.setTextSize(Utils.pixelsToSp(mContext, width / 21));
        username2.setSingleLine();
        username2.setEllipsize(TruncateAt.END);
        username2.setTypeface(null, Typeface.BOLD);
        RelativeLayout.LayoutParams lp_username2 = new RelativeLayout.LayoutParams(
                width * 7 / 8 - height_avatar * 3 / 4 - width / 30
                        - height / 7 - width / 20, -2);
        lp_username2.addRule(RelativeLayout.RIGHT_OF, avatar_user2.getId());

        lp_username2.leftMargin = width / 60;
        lp_username2.topMargin = height / 40;

        bgr_user2.addView(username2, lp_username2);

        // status user 2
        status2 = new TextView(mContext);
        status2.setId(ID_STATUS2);
        status2.setTextColor(Color.WHITE);

        status2.setTextSize(Utils.pixelsToSp(mContext, width / 23));
        status2.setSingleLine();
        status2.setEllipsize(TruncateAt.END);
        status2.setText(LanguageManager.getInstance().getValue(
                "_T_TITLE_WAITTING"));
        status2.setTypeface(null, Typeface.ITALIC);
        RelativeLayout.LayoutParams lp_status2 = new RelativeLayout.LayoutParams(
                width * 7 / 8 - height_avatar * 3 / 4 - width / 30 - height
                        / 7, -2);
        lp_status2.addRule(RelativeLayout.RIGHT_OF, avatar_user2.getId());

        lp_status2.addRule(RelativeLayout.BELOW, username2.getId());

        lp_status2.leftMargin = width / 60;

        bgr_user2.addView(status2, lp_status2);

        // points user 2
        bgr_point2 = new RelativeLayout(mContext);
        bgr_point2.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp_bgr_point2 = new RelativeLayout.LayoutParams(
                -2, -2);
        lp_bgr_point2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_bgr_point2.addRule(RelativeLayout.CENTER_VERTICAL);

        lp_bgr_point2.rightMargin = width / 20;

        bgr_user2.addView(bgr_point2, lp_bgr_point2);

        point2 = new TextView(mContext);
        point2.setId(ID_POINT2);

        point2.setTextColor(Color.rgb(247, 114, 39));
        point2.setTextSize(Utils.pixelsToSp(mContext, width / 21));
        point2.setSingleLine();
        point2.setEllipsize(TruncateAt.END);
        point2.setGravity(Gravity.CENTER);
        point2.setTypeface(null, Typeface.BOLD);
        RelativeLayout.LayoutParams lp_point2 = new RelativeLayout.LayoutParams(
                -2, -2);
        lp_point2.addRule(RelativeLayout.CENTER_HORIZONTAL);

        bgr_point2.addView(point2, lp_point2);

        title_point2 = new TextView(mContext);
        title_point2.setVisibility(View.GONE);
        title_point2.setText(LanguageManager.getInstance().getValue(
                "_T_TITLE_DIEM"));
        title_point2.setTextColor(Color.rgb(247, 114, 39));
        title_point2.setTextSize(Utils.pixelsToSp(mContext, width / 20));
        title_point2.setSingleLine();
        title_point2.setEllipsize(TruncateAt.END);
        title_point2.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp_title_point2 = new RelativeLayout.LayoutParams(
                -2, -2);

        lp_title_point2.addRule(RelativeLayout.BELOW, ID_POINT2);
        lp_title_point2.addRule(RelativeLayout.CENTER_HORIZONTAL);

        bgr_point2.addView(title_point2, lp_title_point2);

        progressbar2 = (CircularProgressBar) main.findViewById(R.id.loading2);
        main.removeView(progressbar2);
        RelativeLayout.LayoutParams lp_progressbar2 = new RelativeLayout.LayoutParams(
                height_avatar * 2 / 5, height_avatar * 2 / 5);
        lp_progressbar2.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_progressbar2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        lp_progressbar2.rightMargin = width / 60;

        bgr_user2.addView(progressbar2, lp_progressbar2);

        // create bgr user 3

        bgr_user3 = new RelativeLayout(mContext);
        wrBgrUser3 = new WeakReference<RelativeLayout>(bgr_user3);
        bgr_user3.setId(ID_BGR_USER3);
        bgr_user3.setBackgroundResource(R.drawable.bgr_user_waittingroom);
        bgr_user3.getBackground().setAlpha(150);

        RelativeLayout.LayoutParams lp_bgr_user3 = new RelativeLayout.LayoutParams(
                width * 7 / 8, height_bgr_me * 3 / 4);
        lp_bgr_user3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Third row hangs below the second by ID_BGR_USER2 with the same 36 px gap.
        lp_bgr_user3.addRule(RelativeLayout.BELOW, ID_BGR_USER2);
        lp_bgr_user3.topMargin = width / 20;
        main.addView(bgr_user3, lp_bgr_user3);

        // create avatar user 3
        avatar_user3 = new Avatar(mContext, height_bgr_me * 3 / 4,
                height_bgr_me * 3 / 4);
        avatar_user3.setId(ID_AVATAR_USER3);
        wrAvatarUser3 = new WeakReference<Avatar>(avatar_user3);
        main.removeView(avatar_user3);
        RelativeLayout.LayoutParams lp_avatar_user3 = new RelativeLayout.LayoutParams(
                height_bgr_me * 3 / 4, height_bgr_me * 3 / 4);
        lp_avatar_user3.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_avatar_user3.leftMargin = width / 60;

        bgr_user3.addView(avatar_user3, lp_avatar_user3);

        // username user 3
        username3 = new TextView(mContext);
        username3.setId(ID_USERNAME3);

        username3.setTextColor(Color.rgb(251, 199, 1));

        username3.setTextSize(Utils.pixelsToSp(mContext, width / 21));
        username3.setSingleLine();
        username3.setEllipsize(TruncateAt.END);
        username3.setTypeface(null, Typeface.BOLD);
        // In this row the name width has no width / 20 term (288 px) and the status width below
        // has it (252 px).
        RelativeLayout.LayoutParams lp_username3 = new RelativeLayout.LayoutParams(
                width * 7 / 8 - height_avatar * 3 / 4 - width / 30 - height
                        / 7, -2);
        lp_username3.addRule(RelativeLayout.RIGHT_OF, avatar_user3.getId());

        lp_username3.leftMargin = width / 60;
        lp_username3.topMargin = height / 40;

        bgr_user3.addView(username3, lp_username3);

        // status user 3
        status3 = new TextView(mContext);
        status3.setId(ID_STATUS3);
        status3.setTextColor(Color.WHITE);

        status3.setTextSize(Utils.pixelsToSp(mContext, width / 23));
        status3.setSingleLine();
        status3.setEllipsize(TruncateAt.END);
        status3.setText(LanguageManager.getInstance().getValue(
                "_T_TITLE_WAITTING"));
        status3.setTypeface(null, Typeface.ITALIC);
        RelativeLayout.LayoutParams lp_status3 = new RelativeLayout.LayoutParams(
                width * 7 / 8 - height_avatar * 3 / 4 - width / 30 - height
                        / 7 - width / 20, -2);
        lp_status3.addRule(RelativeLayout.RIGHT_OF, avatar_user3.getId());

        lp_status3.addRule(RelativeLayout.BELOW, username3.getId());

        lp_status3.leftMargin = width / 60;

        bgr_user3.addView(status3, lp_status3);

        // points user 3
        bgr_point3 = new RelativeLayout(mContext);
        bgr_point3.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp_bgr_point3 = new RelativeLayout.LayoutParams(
                -2, -2);
        lp_bgr_point3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_bgr_point3.addRule(RelativeLayout.CENTER_VERTICAL);

        lp_bgr_point3.rightMargin = width / 20;

        bgr_user3.addView(bgr_point3, lp_bgr_point3);

        point3 = new TextView(mContext);
        point3.setId(ID_POINT3);

        point3.setTextColor(Color.rgb(247, 114, 39));
        point3.setTextSize(Utils.pixelsToSp(mContext, width / 21));
        point3.setSingleLine();
        point3.setEllipsize(TruncateAt.END);
        point3.setGravity(Gravity.CENTER_HORIZONTAL);
        point3.setTypeface(null, Typeface.BOLD);
        RelativeLayout.LayoutParams lp_point3 = new RelativeLayout.LayoutParams(
                -2, -2);
        lp_point3.addRule(RelativeLayout.CENTER_HORIZONTAL);

        bgr_point3.addView(point3, lp_point3);

        title_point3 = new TextView(mContext);
        title_point3.setVisibility(View.GONE);
        title_point3.setText(LanguageManager.getInstance().getValue(
                "_T_TITLE_DIEM"));
        title_point3.setTextColor(Color.rgb(247, 114, 39));
        title_point3.setTextSize(Utils.pixelsToSp(mContext, width / 20));
        title_point3.setSingleLine();
        title_point3.setEllipsize(TruncateAt.END);
        title_point3.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams lp_title_point3 = new RelativeLayout.LayoutParams(
                -2, -2);

        lp_title_point3.addRule(RelativeLayout.BELOW, ID_POINT3);
        lp_title_point3.addRule(RelativeLayout.CENTER_HORIZONTAL);

        bgr_point3.addView(title_point3, lp_title_point3);

        progressbar3 = (CircularProgressBar) main.findViewById(R.id.loading3);
        main.removeView(progressbar3);
        RelativeLayout.LayoutParams lp_progressbar3 = new RelativeLayout.LayoutParams(
                height_avatar * 2 / 5, height_avatar * 2 / 5);
        lp_progressbar3.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_progressbar3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        lp_progressbar3.rightMargin = width / 60;

        bgr_user3.addView(progressbar3, lp_progressbar3);

        // The fourth spinner stays where the XML layout placed it and is only hidden.
        progressbar4 = (CircularProgressBar) main.findViewById(R.id.loading4);
        progressbar4.setVisibility(View.GONE);

        // create bgr for meo hay

        bgr_meo_hay = new RelativeLayout(mContext);
        wrBgrMeoHay = new WeakReference<RelativeLayout>(bgr_meo_hay);

        bgr_meo_hay.setBackgroundResource(R.drawable.bgr_meohay);
        bgr_meo_hay.getBackground().setAlpha(200);
        bgr_meo_hay.setPadding(width / 40, 0, width / 40, width / 40);
        // Width is two thirds of the screen, 480 px. Height is what is left after the space
        // reserved above: 1280 − 511 (213 * 12 / 5) − 213 − 24 − 179 − 72 − 48 = 233 px.
        RelativeLayout.LayoutParams lp_bgr_meo_hay = new RelativeLayout.LayoutParams(
                width * 2 / 3, height - height_bgr_me * 12 / 5 - height_bgr_me
                        - width / 30 - width * 178 / 3 / 238 - width * 2 / 20
                        - width / 15);
        lp_bgr_meo_hay.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp_bgr_meo_hay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Kept 24 px above the bottom of main, with 18 px padding on the sides and bottom inside
        // the panel.
        lp_bgr_meo_hay.bottomMargin = width / 30;

        main.addView(bgr_meo_hay, lp_bgr_meo_hay);

        TextView title_meohay = new TextView(mContext);
        title_meohay.setId(ID_TITLE_MEOHAY);
        title_meohay.setTextColor(Color.rgb(255, 204, 0));
        title_meohay.setTextSize(Utils.pixelsToSp(mContext, width / 22));
        title_meohay.setSingleLine();
        title_meohay.setEllipsize(TruncateAt.END);
        title_meohay.setTypeface(null, Typeface.BOLD);
        title_meohay.setPadding(0, width / 80, 0, 0);

        title_meohay.setText(LanguageManager.getInstance().getValue(
                "_T_TITLE_MEOHAY"));
        RelativeLayout.LayoutParams lp_title_meohay = new RelativeLayout.LayoutParams(
                -2, -2);
        lp_title_meohay.addRule(RelativeLayout.CENTER_HORIZONTAL);

        bgr_meo_hay.addView(title_meohay, lp_title_meohay);

        // Holds the current tip; it is not single-line, so long tips wrap and are centred.
        content_meohay = new TextView(mContext);
        content_meohay.setTextColor(Color.WHITE);
        content_meohay.setTextSize(Utils.pixelsToSp(mContext, width / 24));
        content_meohay.setPadding(0, width / 80, 0, 0);
        content_meohay.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams lp_content_meohay = new RelativeLayout.LayoutParams(
                -2, -2);
        lp_content_meohay.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Tip text sits below the panel title by ID_TITLE_MEOHAY.
        lp_content_meohay.addRule(RelativeLayout.BELOW, ID_TITLE_MEOHAY);

        bgr_meo_hay.addView(content_meohay, lp_content_meohay);

    }

    /**
     * Rewrites all rows from a new player list. Preconditions: matchplayers is non-null (size() is
     * called before any null check), currentUser is set, initUI has built the widgets, and the
     * list holds at most four players, one per row. It touches views, so it has to run on the UI
     * thread.
     */
    public static void updatePlayerMatchWaittingRoom(
            ArrayList<MatchPlayer> matchplayers, boolean removeView) {
        // Swaps the current user into index 0 so the own row always shows them: [A, B, Me] gives a
        // match at i = 2 and becomes [Me, B, A]. The caller's list is reordered in place. If the
        // current user is absent the order is kept and the first player fills the own row.
        for (int i = 0; i < matchplayers.size(); i++) {
            if (matchplayers.get(i).getUserId().equals(currentUser.getUserId())) {
                if (i != 0) {
                    MatchPlayer you = new MatchPlayer();
                    you = matchplayers.get(0);
                    matchplayers.set(0, matchplayers.get(i));
                    matchplayers.set(i, you);
                }
            }
        }
        // The reordered list replaces the shared copy.
        arr_match_players.clear();
        if (matchplayers != null) {
            arr_match_players.addAll(matchplayers);
        }

        for (int i = 0; i < arr_match_players.size(); i++) {
            Avatar tmp_avt = null;
            TextView tmp_nickname = null;
            TextView tmp_point = null;
            TextView tmp_status = null;
            TextView tmp_title_point = null;
            ProgressBar tmp_progress = null;

            // Maps list index to row widgets; the own row has no spinner, so tmp_progress stays
            // null for index 0.
            if (i == 0) {
                tmp_avt = avatar_me;
                tmp_nickname = username_me;
                tmp_point = point_me;
                tmp_status = status_me;
                tmp_title_point = title_point_me;
            } else if (i == 1) {
                tmp_avt = avatar_user1;
                tmp_nickname = username1;
                tmp_point = point1;
                tmp_status = status1;
                tmp_progress = progressbar1;
                tmp_title_point = title_point1;
            } else if (i == 2) {
                tmp_avt = avatar_user2;
                tmp_nickname = username2;
                tmp_point = point2;
                tmp_status = status2;
                tmp_progress = progressbar2;
                tmp_title_point = title_point2;

            } else if (i == 3) {
                tmp_avt = avatar_user3;
                tmp_nickname = username3;
                tmp_point = point3;
                tmp_status = status3;
                tmp_progress = progressbar3;
                tmp_title_point = title_point3;

            }
            if (tmp_progress != null)
                tmp_progress.setVisibility(View.GONE);
            // The status view's id becomes the player's user id, so it can be found later with
            // findViewById by that number; the id has to be a decimal integer for parseInt. No
            // layout rule in the rows anchors on a status view, so the rows do not move.
            tmp_status.setId(Integer.parseInt(arr_match_players.get(i)
                    .getUserId()));
            tmp_status.setText(LanguageManager.getInstance().getValue(
                    "_T_TITLE_RADIOBUTTON_LEVEL")
                    + " " + arr_match_players.get(i).getLevel());
            // Background image by level, the same scheme as the own row in onCreateView.
            String bgr_avatar = Constants.url_bgr_avatar
                    + arr_match_players.get(i).getLevel() + ".png";
            tmp_avt.setUrlImageBgr(bgr_avatar);
            tmp_avt.setUrlAvatar(arr_match_players.get(i).getAvatarUrl());
            tmp_avt.setUrlBgrAvatar();
            tmp_avt.setUrlAvatar();

            // The nickname is written only when non-null; the current user's row gets the
            // localized "you" text instead of their own name.
            if (arr_match_players.get(i).getNickName() != null) {
                if (arr_match_players.get(i).getUserId()
                        .equals(currentUser.getUserId())) {
                    tmp_nickname.setText(LanguageManager.getInstance().getValue(
                            "_T_NICKNAME_YOU"));
                } else {
                    tmp_nickname.setText(arr_match_players.get(i).getNickName());
                }

            }

            // Unlike onCreateView, the point is passed to Utils.formatDecimal as MatchPlayer
            // returns it, with no parsing step.
            tmp_point.setText(Utils.formatDecimal(arr_match_players.get(i)
                    .getPoint()));
            // Shows the caption now that the row has a score.
            tmp_title_point.setVisibility(View.VISIBLE);
            // With removeView set, unused rows are hidden: three players hide row 3, two players
            // hide rows 2 and 3, while one or four players hide nothing. The checks repeat on each
            // pass with the same result, an empty list hides nothing, and rows hidden here are not
            // shown again by this method.
            if (removeView) {
                if (arr_match_players.size() < 4) {
                    if (arr_match_players.size() == 3) {
                        bgr_user3.setVisibility(View.GONE);
                    }
                    if (arr_match_players.size() == 2) {
                        bgr_user2.setVisibility(View.GONE);
                        bgr_user3.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    /**
     * Shows a random tip and schedules itself again. nextInt(size) picks uniformly in 0 to size −
     * 1 and would throw on an empty list; here the list always has seventeen entries, and the same
     * tip can come up twice in a row. After 6000 ms the runnable calls back only while the panel
     * is VISIBLE, so once the panel is hidden the chain stops and nothing here restarts it.
     */
    private void getRandomMeohay(final ArrayList<String> arr_meohay) {
        Random random = new Random();
        final int index = random.nextInt(arr_meohay.size());
        content_meohay.setText(arr_meohay.get(index));
        // A new Handler on the calling thread's Looper replaces mHandler at each step. The earlier
        // handler's runnable has already run by then, so mHandler always holds the one pending
        // step, which is what onDestroy cancels.
        mHandler = new Handler();
        Runnable Enabler = new Runnable() {
            public void run() {
                if (bgr_meo_hay.getVisibility() == View.VISIBLE) {
                    getRandomMeohay(arr_meohay);
                }
            }
        };
        mHandler.postDelayed(Enabler, 6000);
    }

    @Override
    public void onDestroy() {
        // Cancelled first so a pending step cannot write to content_meohay after the views are
        // unbound.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Drawables are released subtree by subtree, then on main and finally on the inflated
        // root.
        Utils.unbindDrawablesAView(bgr_me);

        Utils.unbindDrawablesAView(img_vs);
        Utils.unbindDrawablesAView(bgr_user1);
        Utils.unbindDrawablesAView(bgr_user2);
        Utils.unbindDrawablesAView(bgr_user3);
        Utils.unbindDrawablesAView(bgr_meo_hay);

        Utils.unbindDrawablesAView(main);
        Utils.unbindDrawablesAView(view);
        // Weak references are dropped last, once nothing in this method uses the views any more.
        clearWeakReferenceWaittingPlayer();
        super.onDestroy();
    }

    /**
     * Clears and nulls each weak holder; holders already null are skipped, so a repeated call
     * changes nothing further. The static view fields and arr_match_players are left untouched.
     */
    public static void clearWeakReferenceWaittingPlayer() {
        if (wrAvatarMe != null) {
            wrAvatarMe.clear();
            wrAvatarMe = null;
        }
        if (wrAvatarUser1 != null) {
            wrAvatarUser1.clear();
            wrAvatarUser1 = null;
        }
        if (wrAvatarUser2 != null) {
            wrAvatarUser2.clear();
            wrAvatarUser2 = null;
        }
        if (wrAvatarUser3 != null) {
            wrAvatarUser3.clear();
            wrAvatarUser3 = null;
        }

        if (wrBgrMe != null) {
            wrBgrMe.clear();
            wrBgrMe = null;
        }

        if (wrBgrUser1 != null) {
            wrBgrUser1.clear();
            wrBgrUser1 = null;
        }
        if (wrBgrUser2 != null) {
            wrBgrUser2.clear();
            wrBgrUser2 = null;
        }
        if (wrBgrUser3 != null) {
            wrBgrUser3.clear();
            wrBgrUser3 = null;
        }
        if (wrBgrMeoHay != null) {
            wrBgrMeoHay.clear();
            wrBgrMeoHay = null;
        }
        if (wrImgVs != null) {
            wrImgVs.clear();
            wrImgVs = null;
        }

        if (wrMainViewWaittingPlayer != null) {
            wrMainViewWaittingPlayer.clear();
            wrMainViewWaittingPlayer = null;
        }

    }
}
