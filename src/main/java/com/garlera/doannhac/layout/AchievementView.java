/*
 * Builds the achievements screen as a support Fragment: a header with a back button and title, a
 * three-tab bar, a five-column grid of achievement cells, a bear image with the user's current
 * figure beside it, and a banner slot. onCreateView turns the current user's points, endless-mode
 * high score and match wins into fifteen Achievement objects, each unlocked or greyed by fixed
 * thresholds, then initUI lays out views sized in pixels from Device.width and Device.height.
 * Choosing a tab sets achieveType and calls switchGroupAchievement, which puts the matching list
 * into the grid and updates the figure text. Context, activity, listener, instance and root views
 * are static; newInstance must run before the view is created, and onDestroy clears them only from
 * the instance newInstance last made.
 */
package com.garlera.doannhac.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterAchievement;
import com.garlera.doannhac.data.Achievement;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.interfaces.IAchievementView;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.norrolin.ppclinkads.sample.android.utils.ResourceManager;
import com.minotro.musicquizen.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Views are built in code with fixed ids so RelativeLayout rules and the tab listener can refer to
 * them; the XML layout supplies only the root and the radio group.
 */
public class AchievementView extends Fragment {
    /**
     * Ids for views created in code; RB_POINT_ID, RB_ENDLESS_ID and RB_MATCHONLINE_ID come back as
     * checkedId in the tab listener, so each must stay distinct from the others.
     */
    private static final int ACHIEVEMENTVIEW_HEADER_ID = 1700;
    private static final int ACHIEVEMENTVIEW_BTN_BACK_ID = 1701;
    private static final int RB_POINT_ID = 1702;
    private static final int RB_MATCHONLINE_ID = 1703;
    private static final int RB_ENDLESS_ID = 1704;
    private static final int ID_LISTACHIEVEMENT = 1705;

    /**
     * ID_BEAR is the anchor for the LEFT_OF rule on the figure text, so the bear must keep this
     * id.
     */
    private static final int ID_BEAR = 1706;
    private static final int ID_BGR_CURRENT_POINT = 1707;

    public ACHIEVEMENT_TYPE getAchieveType() {
        return achieveType;
    }

    public void setAchieveType(ACHIEVEMENT_TYPE type) {
        this.achieveType = type;
    }

    /**
     * The three tabs, each mapped by switchGroupAchievement to one five-item list.
     */
    public enum ACHIEVEMENT_TYPE{
        POINT_TYPE,
        ENDLESS_TYPE,
        MATCHONLINE_TYPE
    }
    /**
     * Set in onAttach and nulled in onDestroy; every view built in initUI uses it, so onAttach
     * must run before onCreateView.
     */
    private static Context mContext;
    private static MainActivity activity;
    /**
     * Set by newInstance; onCreateView builds nothing while it is null, and onDestroy compares
     * against it so an older fragment does not clear a newer one's statics.
     */
    private static AchievementView instance;
    /**
     * Receives the back button press and is passed to each AdapterAchievement.
     */
    private static IAchievementView iAchievementView;
    private int width;
    private int height;
    private int height_header;
    private ImageView bear;

    private RelativeLayout bgr_list;
    /** The five cells of the chosen tab, side by side. */
    private GridView listAchievement;
    private TextView point_current_user;
    private RelativeLayout rlHeader_achievementview;
    private Button btnBack;
    private RadioGroup rgAchieveType;
    private RadioButton rbPoint;
    private RadioButton rbEndless;
    private RadioButton rbMatchOnline;
    /**
     * Static roots of the inflated layout; onDestroyView unbinds drawables from view, and
     * onDestroy nulls both.
     */
    public static ViewGroup view;
    public static RelativeLayout main;
    /**
     * One list per tab, each filled with exactly five items in onCreateView; the "week" list holds
     * the match-win achievements shown under MATCHONLINE_TYPE.
     */
    ArrayList<Achievement> achievements_group_point = new ArrayList<>();
    ArrayList<Achievement> achievements_group_endless = new ArrayList<>();
    ArrayList<Achievement> achievements_group_week = new ArrayList<>();

    /**
     * Selected tab; switchGroupAchievement reads it, so it must be set before that call.
     */
    private ACHIEVEMENT_TYPE achieveType;
    /**
     * Empty container at the bottom of main, sized to ResourceManager's advert width and height,
     * which onCreateView hands to activity.addAdsBanner.
     */
    public static RelativeLayout rlBannerView;

    /**
     * Weak handles to the header and root layouts, set in onCreateView and initUI and cleared by
     * clearWeakReferenceAchiView.
     */
    private static WeakReference<RelativeLayout> wrHeaderAchiView;
    private static WeakReference<RelativeLayout> wrMainViewAchiView;


    @Override
    public void onAttach(Activity inActivity) {
        // Any host that is not a MainActivity fails at once with a NullPointerException carrying
        // this message, before super.onAttach runs.
        if(!(inActivity instanceof MainActivity)){
            throw new NullPointerException("mContext AchievementView null...........");
        }
        mContext = (Context)inActivity;
        super.onAttach(inActivity);
    }

    /**
     * Stores the host and listener in static fields and records the new fragment as instance; the
     * fragment needs this factory, because a fragment built otherwise leaves instance null or
     * pointing elsewhere and the statics unset.
     */
    public static Fragment newInstance(MainActivity act,IAchievementView inListener){
        instance = new AchievementView();
        iAchievementView = inListener;
        activity = act;
        return instance;
    }
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        // When instance is null nothing is built and the current static view is returned
        // unchanged.
        if (instance != null) {
            width = Device.width;
            height = Device.height;
            // The lists are fields of the fragment, so without clearing, a second onCreateView on
            // the same fragment, for example after onDestroyView, would append five more items to
            // each list and the grid would show ten cells.
            achievements_group_point.clear();
            achievements_group_endless.clear();
            achievements_group_week.clear();
            // Inflated with a null parent, so the fragment manager attaches the returned view
            // itself.
            view = (ViewGroup) inflater.inflate(R.layout.fragment_achievement, null);

            main = (RelativeLayout) view.findViewById(R.id.main_achievement_view);
            wrMainViewAchiView = new WeakReference<RelativeLayout>(main);
            // initUI must run before the achievements are switched in, because
            // switchGroupAchievement uses rbPoint, listAchievement and point_current_user that it
            // creates.
            initUI();
            // Points arrive as a string and are parsed with Float.parseFloat for each threshold
            // below; a non-numeric string throws NumberFormatException and stops the view from
            // being built.
            String point = MainActivity.currentUser.getPoint();

            Achievement level1 = new Achievement();
            level1.setTitleAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_POINT_LEVEL1")
            );
            level1.setLevelAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_LEVELPOINT_LEVEL1")
            );
            level1.setUnit(
                    LanguageManager.getInstance().getValue("_T_TITLE_DIEM")
            );
            // Point thresholds rise 1000, 10000, 100000, 1000000, 5000000; for a point string of
            // "25000" levels 1 and 2 get enabled with coloured drawables and levels 3 to 5 get the
            // _invi drawables.
            if(Float.parseFloat(point) >= 1000) {
                level1.setEnableAchievement(true);
                level1.setResourceImage(R.drawable.diem_1);
            }
            else {
                level1.setEnableAchievement(false);
                level1.setResourceImage(R.drawable.diem_1_invi);
            }
            achievements_group_point.add(level1);

            Achievement level2 = new Achievement();
            level2.setTitleAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_POINT_LEVEL2")
            );
            level2.setLevelAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_LEVELPOINT_LEVEL2")
            );
            level2.setUnit(
                    LanguageManager.getInstance().getValue("_T_TITLE_DIEM")
            );

            if(Float.parseFloat(point) >= 10000) {
                level2.setEnableAchievement(true);
                level2.setResourceImage(R.drawable.diem_2);
            }
            else {
                level2.setEnableAchievement(false);
                level2.setResourceImage(R.drawable.diem_2_invi);
            }
            achievements_group_point.add(level2);

            Achievement level3 = new Achievement();
            level3.setTitleAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_POINT_LEVEL3")
            );
            level3.setLevelAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_LEVELPOINT_LEVEL3")
            );
            level3.setUnit(
                    LanguageManager.getInstance().getValue("_T_TITLE_DIEM")
            );
            if(Float.parseFloat(point) >= 100000) {
                level3.setEnableAchievement(true);
                level3.setResourceImage(R.drawable.diem_3);
            }
            else {
                level3.setEnableAchievement(false);
                level3.setResourceImage(R.drawable.diem_3_invi);
            }
            achievements_group_point.add(level3);

            Achievement level4 = new Achievement();
            level4.setTitleAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_POINT_LEVEL4")
            );
            level4.setLevelAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_LEVELPOINT_LEVEL4")
            );
            level4.setUnit(
                    LanguageManager.getInstance().getValue("_T_TITLE_DIEM")
            );
            if(Float.parseFloat(point) >= 1000000) {
                level4.setEnableAchievement(true);
                level4.setResourceImage(R.drawable.diem_4);
            }
            else {
                level4.setEnableAchievement(false);
                level4.setResourceImage(R.drawable.diem_4_invi);
            }
            achievements_group_point.add(level4);

            Achievement level5 = new Achievement();
            level5.setTitleAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_POINT_LEVEL5")
            );
            level5.setLevelAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_LEVELPOINT_LEVEL5")
            );
            level5.setUnit(
                    LanguageManager.getInstance().getValue("_T_TITLE_DIEM")
            );
            if(Float.parseFloat(point) >= 5000000) {
                level5.setEnableAchievement(true);
                level5.setResourceImage(R.drawable.diem_5);
            }
            else {
                level5.setEnableAchievement(false);
                level5.setResourceImage(R.drawable.diem_5_invi);
            }
            achievements_group_point.add(level5);

            // Endless-mode thresholds are 10, 50, 100, 150 and 200; a high score of 120 unlocks
            // levels 1 to 3 and greys levels 4 and 5.
            int hight_score_current_user = MainActivity.currentUser.getScoreEndlessMode();

            Achievement level_endless1 = new Achievement();
            level_endless1.setTitleAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_ENDLESS_LEVEL1")
            );
            level_endless1.setLevelAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_LEVELENDLESS_LEVEL1")
            );
            level_endless1.setUnit(
                    LanguageManager.getInstance().getValue("_T_TITLE_UNIT_ENDLESS")
            );
            if(hight_score_current_user >= 10) {
                level_endless1.setEnableAchievement(true);
                level_endless1.setResourceImage(R.drawable.sieu_cap_1);
            }
            else {
                level_endless1.setEnableAchievement(false);
                level_endless1.setResourceImage(R.drawable.sieu_cap_1_invi);
            }
            achievements_group_endless.add(level_endless1);

            Achievement level_endless2 = new Achievement();
            level_endless2.setTitleAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_ENDLESS_LEVEL2")
            );
            level_endless2.setLevelAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_LEVELENDLESS_LEVEL2")
            );
            level_endless2.setUnit(
                    LanguageManager.getInstance().getValue("_T_TITLE_UNIT_ENDLESS")
            );

            if(hight_score_current_user >= 50) {
                level_endless2.setEnableAchievement(true);
                level_endless2.setResourceImage(R.drawable.sieu_cap_2);
            }
            else {
                level_endless2.setEnableAchievement(false);
                level_endless2.setResourceImage(R.drawable.sieu_cap_2_invi);
            }
            achievements_group_endless.add(level_endless2);

            Achievement level_endless3 = new Achievement();
            level_endless3.setTitleAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_ENDLESS_LEVEL3")
            );
            level_endless3.setLevelAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_LEVELENDLESS_LEVEL3")
            );
            level_endless3.setUnit(
                    LanguageManager.getInstance().getValue("_T_TITLE_UNIT_ENDLESS")
            );
            if(hight_score_current_user >= 100) {
                level_endless3.setEnableAchievement(true);
                level_endless3.setResourceImage(R.drawable.sieu_cap_3);
            }
            else {
                level_endless3.setEnableAchievement(false);
                level_endless3.setResourceImage(R.drawable.sieu_cap_3_invi);
            }
            achievements_group_endless.add(level_endless3);

            Achievement level_endless4 = new Achievement();
            level_endless4.setTitleAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_ENDLESS_LEVEL4")
            );
            level_endless4.setLevelAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_LEVELENDLESS_LEVEL4")
            );
            level_endless4.setUnit(
                    LanguageManager.getInstance().getValue("_T_TITLE_UNIT_ENDLESS")
            );
            if(hight_score_current_user >= 150) {
                level_endless4.setEnableAchievement(true);
                level_endless4.setResourceImage(R.drawable.sieu_cap_4);
            }
            else {
                level_endless4.setEnableAchievement(false);
                level_endless4.setResourceImage(R.drawable.sieu_cap_4_invi);
            }
            achievements_group_endless.add(level_endless4);

            Achievement level_endless5 = new Achievement();
            level_endless5.setTitleAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_ENDLESS_LEVEL5")
            );
            level_endless5.setLevelAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_LEVELENDLESS_LEVEL5")
            );
            level_endless5.setUnit(
                    LanguageManager.getInstance().getValue("_T_TITLE_UNIT_ENDLESS")
            );
            // Added before its enabled state and drawable are set; the list holds the same object,
            // so the settings below still reach the grid.
            achievements_group_endless.add(level_endless5);

            if(hight_score_current_user >= 200) {
                level_endless5.setEnableAchievement(true);
                level_endless5.setResourceImage(R.drawable.sieu_cap_5);
            }
            else {
                level_endless5.setEnableAchievement(false);
                level_endless5.setResourceImage(R.drawable.sieu_cap_5_invi);
            }


            // Match-win thresholds are 50, 500, 1000, 10000 and 50000, each compared with >= so a
            // count of exactly 500 unlocks level 2.
            int match_win = MainActivity.currentUser.getMatchWin();

            Achievement level_mw1 = new Achievement();
            level_mw1.setTitleAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_MW_LEVEL1")
            );
            level_mw1.setLevelAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_LEVELMW_LEVEL1")
            );

            level_mw1.setUnit(
                    LanguageManager.getInstance().getValue("_T_TITLE_UNIT_MATCHWIN")
            );

            if(match_win >= 50) {
                level_mw1.setEnableAchievement(true);
                level_mw1.setResourceImage(R.drawable.dau_truong_1);
            } else {
                level_mw1.setEnableAchievement(false);
                level_mw1.setResourceImage(R.drawable.dau_truong_1_invi);
            }
            achievements_group_week.add(level_mw1);

            Achievement level_mw2 = new Achievement();
            level_mw2.setTitleAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_MW_LEVEL2")
            );
            level_mw2.setLevelAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_LEVELMW_LEVEL2")
            );
            level_mw2.setUnit(
                    LanguageManager.getInstance().getValue("_T_TITLE_UNIT_MATCHWIN")
            );

            if(match_win >= 500) {
                level_mw2.setEnableAchievement(true);
                level_mw2.setResourceImage(R.drawable.dau_truong_2);
            } else {
                level_mw2.setEnableAchievement(false);
                level_mw2.setResourceImage(R.drawable.dau_truong_2_invi);
            }
            achievements_group_week.add(level_mw2);

            Achievement level_mw3 = new Achievement();
            level_mw3.setTitleAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_MW_LEVEL3")
            );
            level_mw3.setLevelAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_LEVELMW_LEVEL3")
            );
            level_mw3.setUnit(
                    LanguageManager.getInstance().getValue("_T_TITLE_UNIT_MATCHWIN")
            );

            if(match_win >= 1000) {
                level_mw3.setEnableAchievement(true);
                level_mw3.setResourceImage(R.drawable.dau_truong_3);
            } else {
                level_mw3.setEnableAchievement(false);
                level_mw3.setResourceImage(R.drawable.dau_truong_3_invi);
            }
            achievements_group_week.add(level_mw3);

            Achievement level_mw4 = new Achievement();
            level_mw4.setTitleAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_MW_LEVEL4")
            );
            level_mw4.setLevelAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_LEVELMW_LEVEL4")
            );
            level_mw4.setUnit(
                    LanguageManager.getInstance().getValue("_T_TITLE_UNIT_MATCHWIN")
            );

            if(match_win >= 10000) {
                level_mw4.setEnableAchievement(true);
                level_mw4.setResourceImage(R.drawable.dau_truong_4);
            } else {
                level_mw4.setEnableAchievement(false);
                level_mw4.setResourceImage(R.drawable.dau_truong_4_invi);
            }
            achievements_group_week.add(level_mw4);

            Achievement level_mw5 = new Achievement();
            level_mw5.setTitleAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_MW_LEVEL5")
            );
            level_mw5.setLevelAchievement(
                    LanguageManager.getInstance().getValue("_T_TITLE_ACM_LEVELMW_LEVEL5")
            );
            level_mw5.setUnit(
                    LanguageManager.getInstance().getValue("_T_TITLE_UNIT_MATCHWIN")
            );

            if(match_win >= 50000) {
                level_mw5.setEnableAchievement(true);
                level_mw5.setResourceImage(R.drawable.dau_truong_5);
            } else {
                level_mw5.setEnableAchievement(false);
                level_mw5.setResourceImage(R.drawable.dau_truong_5_invi);
            }
            achievements_group_week.add(level_mw5);



            // Opens on the points tab by calling switchGroupAchievement directly; no radio button
            // is checked, so the first tap on any tab, including points, fires the listener.
            setAchieveType(ACHIEVEMENT_TYPE.POINT_TYPE);
            switchGroupAchievement();

            // Runs after initUI because rlBannerView is created there; before that,
            // getLayoutBannerView would return null or a container from an earlier view.
            activity.addAdsBanner(getLayoutBannerView());
        }

        return view;
    }

    private void initUI(){
        // All sizes are integer pixel fractions of the screen; for a 720 by 1280 screen the header
        // is 128 px high, the back button 76 px square and the tab bar 85 px high.
        height_header = height/10;
        // header //
        rlHeader_achievementview = new RelativeLayout(mContext);
        // The header is added to main before the radio group and list, so later children, which
        // main draws on top, are laid out relative to its height through margins.
        wrHeaderAchiView = new WeakReference<RelativeLayout>(rlHeader_achievementview);
        rlHeader_achievementview.setId(ACHIEVEMENTVIEW_HEADER_ID);
        RelativeLayout.LayoutParams lpRlHeader = new RelativeLayout.LayoutParams(width, height_header);
        rlHeader_achievementview.setLayoutParams(lpRlHeader);
        main.addView(rlHeader_achievementview);

        btnBack = new Button(mContext);
        btnBack.bringToFront();
        btnBack.setId(ACHIEVEMENTVIEW_BTN_BACK_ID);
        btnBack.setBackgroundResource(R.drawable.selected_back_btn);
        // Three fifths of the header height, vertically centred and left-aligned by default.
        RelativeLayout.LayoutParams lpbtnBack = new RelativeLayout.LayoutParams(3*height_header/5,3*height_header/5);
        lpbtnBack.addRule(RelativeLayout.CENTER_VERTICAL);
        btnBack.setLayoutParams(lpbtnBack);
        rlHeader_achievementview.addView(btnBack);
        btnBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Utils.playSoundButton(R.raw.button_3 , mContext);
                // Sound plays before the listener is told, and the listener decides what leaving
                // this screen means.
                iAchievementView.onClickBackAchievementView();
            }
        });

        TextView tvTitle = new TextView(mContext);
        tvTitle.bringToFront();
        // Title size follows screen height (53 px for a 1280 px screen) converted through
        // Utils.pixelsToSp; it is kept to one line and cut with an ellipsis at the end if too
        // long.
        tvTitle.setTextSize(Utils.pixelsToSp(mContext, height / 24));
        tvTitle.setTypeface(null, Typeface.BOLD);
        tvTitle.setTextColor(Color.rgb(253, 192, 15));
        tvTitle.setText(LanguageManager.getInstance().getValue("_T_TITLE_ACHIEVEMENT"));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams lpTvTitle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpTvTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
        lpTvTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvTitle.setLayoutParams(lpTvTitle);

        rlHeader_achievementview.addView(tvTitle);


        // Two thirds of the header height, rounded down by integer division.
        int height_tab_bar = 2* height_header/3;
        rgAchieveType = (RadioGroup)main.findViewById(R.id.radioGroupAchievement);
        // The radio group from XML is detached and re-added so it takes these code-built layout
        // params and sits below the header via topMargin.
        main.removeView(rgAchieveType);
        rgAchieveType.setOrientation(RadioGroup.HORIZONTAL);
        RelativeLayout.LayoutParams lprgAchieveType = new RelativeLayout.LayoutParams(width,height_tab_bar);
        lprgAchieveType.topMargin = height_header;
        rgAchieveType.setLayoutParams(lprgAchieveType);
        main.addView(rgAchieveType);

        rbPoint = new RadioButton(mContext);
        rbPoint.setId(RB_POINT_ID);
        rbPoint.setText(LanguageManager.getInstance().getValue("_T_TITLE_GROUP_POINT_ACHIEVEMENT"));
        // -0x1 is the int 0xFFFFFFFF, opaque white, the colour of unselected tabs.
        rbPoint.setTextColor(-0x1);
        rbPoint.setTextSize(Utils.pixelsToSp(mContext, Device.width/21));
        rbPoint.setGravity(Gravity.CENTER);
        // An empty BitmapDrawable replaces the radio circle, so each tab shows only its centred
        // text.
        rbPoint.setButtonDrawable(new BitmapDrawable());
        rbPoint.setPadding(0, 0, 0, 0);
        // Each tab takes a third of the width, 240 px on a 720 px screen; width/3 rounds down, so
        // up to two pixels stay unused.
        RelativeLayout.LayoutParams lp_rbPoint = new RelativeLayout.LayoutParams(width/3, height_tab_bar);
        rbPoint.setLayoutParams(lp_rbPoint);
        rgAchieveType.addView(rbPoint);

        rbEndless = new RadioButton(mContext);
        rbEndless.setId(RB_ENDLESS_ID);
        rbEndless.setText(LanguageManager.getInstance().getValue("_T_TITLE_GROUP_ENDLESS_ACHIEVEMENT"));
        rbEndless.setTextColor(-0x1);
        rbEndless.setTextSize(Utils.pixelsToSp(mContext, Device.width/21));
        rbEndless.setGravity(Gravity.CENTER);
        rbEndless.setButtonDrawable(new BitmapDrawable());
        rbEndless.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams lp_rbEndless = new RelativeLayout.LayoutParams(width/3, height_tab_bar);
        rbEndless.setLayoutParams(lp_rbEndless);
        rgAchieveType.addView(rbEndless);

        rbMatchOnline = new RadioButton(mContext);
        rbMatchOnline.setId(RB_MATCHONLINE_ID);
        rbMatchOnline.setText(LanguageManager.getInstance().getValue("_T_TITLE_GROUP_MATCHWIN_ACHIEVEMENT"));
        rbMatchOnline.setTextColor(-0x1);
        rbMatchOnline.setTextSize(Utils.pixelsToSp(mContext, Device.width/21));
        rbMatchOnline.setGravity(Gravity.CENTER);
        rbMatchOnline.setButtonDrawable(new BitmapDrawable());
        rbMatchOnline.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams lp_rbMatchOnline = new RelativeLayout.LayoutParams(width/3, height_tab_bar);
        rbMatchOnline.setLayoutParams(lp_rbMatchOnline);
        rgAchieveType.addView(rbMatchOnline);

        // The selected tab is shown by its yellow text in switchGroupAchievement; the checked
        // state only triggers this callback.
        rgAchieveType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Utils.playSoundButton(R.raw.button_tab , mContext);
                // checkedId is compared with the fixed ids set on the three buttons; any other id
                // is ignored.
                switch (checkedId)
                {
                    case RB_POINT_ID:
                        setAchieveType(ACHIEVEMENT_TYPE.POINT_TYPE);
                        switchGroupAchievement();
                        break;
                    case RB_ENDLESS_ID:
                        setAchieveType(ACHIEVEMENT_TYPE.ENDLESS_TYPE);
                        switchGroupAchievement();
                        break;
                    case RB_MATCHONLINE_ID:
                        setAchieveType(ACHIEVEMENT_TYPE.MATCHONLINE_TYPE);
                        switchGroupAchievement();
                        break;
                }
            }
        });
        //header end

        bgr_list = new RelativeLayout(mContext );
        // The list area is width*700/750 high, 672 px for a 720 px width.
        RelativeLayout.LayoutParams lp_bgr_list = new RelativeLayout.LayoutParams(width ,width*700/750 );
        // Sits below the header and tab bar with a further fifth of the width as gap; for 720 by
        // 1280 that is 128 + 85 + 144 = 357 px from the top.
        lp_bgr_list.topMargin = height_header + height_tab_bar + width/5;
        bgr_list.setLayoutParams(lp_bgr_list );
        main.addView(bgr_list);
        listAchievement = new GridView(mContext);
        listAchievement.setId(ID_LISTACHIEVEMENT);
        listAchievement.setNumColumns(5);
        // Five columns over the full width make each cell about width/5 wide, 144 px on a 720 px
        // screen.
        bgr_list.addView(listAchievement, new RelativeLayout.LayoutParams(width, width*700/750));
        int width_bear = width/3;
        // Keeps the bear image's 302:339 proportions; a 240 px width gives 240*339/302 = 269 px
        // height after integer division.
        int height_bear = width_bear*339/302;
        bear = new ImageView(mContext );
        bear.setId(ID_BEAR);
        RelativeLayout.LayoutParams lp_bear = new RelativeLayout.LayoutParams(width_bear ,height_bear );
        lp_bear.addRule(RelativeLayout.CENTER_HORIZONTAL );
        lp_bear.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM );
        lp_bear.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The bottom margin equals the advert height so the bear sits just above the banner slot
        // added at the end of initUI.
        lp_bear.bottomMargin = ResourceManager.getInstance().advHeight;
        lp_bear.rightMargin = width/10;
        bear.setLayoutParams(lp_bear);
        main.addView(bear);


        point_current_user = new TextView(mContext );
        point_current_user.setId(ID_BGR_CURRENT_POINT);
        point_current_user.setTextSize(Utils.pixelsToSp(mContext , width/20));
        point_current_user.setTypeface(null, Typeface.BOLD);
        point_current_user.setTextColor(Color.BLACK);
        point_current_user.setGravity(Gravity.CENTER);
        // Width and height scale with the bear image; evaluated left to right for a 269 px bear,
        // the height is 269*158/339 = 125 and the width 125*279/140 = 249.
        RelativeLayout.LayoutParams lp_bgr_point_current_user = new RelativeLayout.LayoutParams(height_bear*158/339*279/140, height_bear*158/339);
        lp_bgr_point_current_user.addRule(RelativeLayout.LEFT_OF , ID_BEAR);
        // Places the text partway up the bear: screen height minus advert height minus bear
        // height, plus 181/339 of the bear; for 1280, an advert height of 100 and a 269 px bear
        // that is 1280 - 100 - 269 + 143 = 1054.
        lp_bgr_point_current_user.topMargin = height -  ResourceManager.getInstance().advHeight - height_bear + height_bear*181/339;
        // A negative right margin, -60 px for a 240 px bear since integer division truncates
        // toward zero, pulls the text over the bear's left edge.
        lp_bgr_point_current_user.rightMargin = width_bear*-70/279;
        point_current_user.setLayoutParams(lp_bgr_point_current_user );
        main.addView(point_current_user);

        // Added last, so it is drawn above the other children of main.
        rlBannerView = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams lpRlBannerView = new RelativeLayout.LayoutParams(ResourceManager.getInstance().advWidth, ResourceManager.getInstance().advHeight);
        lpRlBannerView.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpRlBannerView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlBannerView.setLayoutParams(lpRlBannerView);
        main.addView(rlBannerView);
    }

    /**
     * Highlights the selected tab in yellow and the others in white, gives the grid a new
     * AdapterAchievement over that tab's list, and rewrites the figure beside the bear.
     */
    private void switchGroupAchievement(){
        if(achieveType == ACHIEVEMENT_TYPE.POINT_TYPE) {
            rbPoint.setTextColor(Color.rgb(255, 202, 0));
            rbEndless.setTextColor(-0x1);
            rbMatchOnline.setTextColor(-0x1);
            // The two size arguments are width/5 and width/5 plus the list height; for 720 px that
            // is 144 and 144 + 672 = 816.
            AdapterAchievement adapterAchievement = new AdapterAchievement(mContext,0,achievements_group_point,width/5,width/5 + width*700/750,iAchievementView);
            listAchievement.setAdapter(adapterAchievement);
            String point = MainActivity.currentUser.getPoint();
            // Uses Integer.parseInt, so the points string must be a whole number here; "1500.5"
            // passes the Float.parseFloat checks in onCreateView but throws NumberFormatException
            // at this line.
            point_current_user.setText(Utils.formatDecimal(Integer.parseInt(point)));
        }
        else if(achieveType == ACHIEVEMENT_TYPE.ENDLESS_TYPE){
            rbPoint.setTextColor(-0x1);
            rbEndless.setTextColor(Color.rgb(255,202,0));
            rbMatchOnline.setTextColor(-0x1);
            AdapterAchievement adapterAchievement = new AdapterAchievement(mContext,0,achievements_group_endless, width/5 ,width/5 + width*700/750,iAchievementView);
            listAchievement.setAdapter(adapterAchievement);
            int hight_score_current_user = MainActivity.currentUser.getScoreEndlessMode();
            // The endless figure gets a space and its unit label, for example the formatted high
            // score followed by " " and the _T_TITLE_UNIT_ENDLESS text.
            point_current_user.setText(Utils.formatDecimal(hight_score_current_user) + " " +  LanguageManager.getInstance().getValue("_T_TITLE_UNIT_ENDLESS"));

        }
        else if(achieveType == ACHIEVEMENT_TYPE.MATCHONLINE_TYPE){
            rbPoint.setTextColor(-0x1);
            rbEndless.setTextColor(-0x1);
            rbMatchOnline.setTextColor(Color.rgb(255,202,0));
            AdapterAchievement adapterAchievement = new AdapterAchievement(mContext,0,achievements_group_week,width/5,width/5  + width*700/750,iAchievementView);
            listAchievement.setAdapter(adapterAchievement);
            int match_win = MainActivity.currentUser.getMatchWin();
            // Unlike the endless tab, no space is inserted before the label, so any spacing has to
            // come from the _T_TITLE_MATCH_ACHIEVEMENT text itself.
            point_current_user.setText(Utils.formatDecimal(match_win) + LanguageManager.getInstance().getValue("_T_TITLE_MATCH_ACHIEVEMENT"));

        }
    }

    /**
     * Returns the static container, which is null before initUI runs and after onDestroy clears
     * it.
     */
    public RelativeLayout getLayoutBannerView(){
        return rlBannerView;
    }

    @Override
    public void onDestroyView(){
        // Drawables are unbound while the children are still attached, then the children are
        // removed and the weak handles cleared, before the superclass tears down the view.
        Utils.unbindDrawables(view);
        view.removeAllViews();
        clearWeakReferenceAchiView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Another fragment may have been made by newInstance since this one; only the current
        // instance clears the shared statics, so an older fragment's destroy does not null the
        // newer one's context and listener.
        if (instance == this) {
            instance = null;
            iAchievementView = null;
            activity = null;
            mContext = null;
            view = null;
            main = null;
            rlBannerView = null;
        }
    }

    /**
     * Static and null-checked, so it can be called repeatedly or before any view exists.
     */
    public static void clearWeakReferenceAchiView() {
        if(wrHeaderAchiView != null){
            wrHeaderAchiView.clear();
            wrHeaderAchiView = null;
        }
        if(wrMainViewAchiView != null){
            wrMainViewAchiView.clear();
            wrMainViewAchiView = null;
        }
    }
}
