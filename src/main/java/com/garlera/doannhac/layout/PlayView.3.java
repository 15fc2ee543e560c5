package com.garlera.doannhac.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;
import java.lang.ref.WeakReference;

/**
 * Fragment for the pre-round screen. The views in the static fields belong to whichever instance
 * last ran prepareInitUI, so other code reaches them without a reference to this fragment.
 */
public class PlayView extends Fragment implements View.OnClickListener {

    public static TextView titleCategory, txt_package, txt_point, percent_download_mp3;
    public static RelativeLayout prepare_rl_bgr_top, prepare_rl_bottom, main;
    public ImageView img_bear_ga, img_bear_co_gang, img_bear_dinh_cao, share_fb, rank;
    private static Context mContext;
    private WeakReference<RelativeLayout> wrPrepareBgrTop, wrPrepareBgrBottom;
    private int width, height;
    private Button btn_quit;
    private static int mode_play;

    /**
     * Lays out the preparation screen: the top panel with titles, point text, and the bear
     * rank images (mode 0) or share/rank buttons (mode 1), plus the quit button and the
     * bottom countdown panel.
     */
    private void prepareInitUI() {

        // rl bg top
        int width_bgr_top = width * 9 / 10;
        // Needs mContext, main, width and height set before this runs. width_bgr_top is 90% of
        // width, so with width 1080 the top panel is 972 px wide and 60% of height tall.
        prepare_rl_bgr_top = new RelativeLayout(mContext);
        wrPrepareBgrTop = new WeakReference<RelativeLayout>(prepare_rl_bgr_top);
        prepare_rl_bgr_top.setBackgroundResource(R.drawable.bgr_top_view);
        // Alpha 150 of 255 leaves the panel background partly see-through over main.
        prepare_rl_bgr_top.getBackground().setAlpha(150);

        RelativeLayout.LayoutParams lp_prepare_rl_bgr_top = new RelativeLayout.LayoutParams(
                width_bgr_top, height * 6 / 10);
        // Margins here come from Device.width, while panel and text sizes come from the fragment's
        // width field. The two scale apart if those differ.
        lp_prepare_rl_bgr_top.topMargin = Device.width / 20;
        lp_prepare_rl_bgr_top.addRule(RelativeLayout.CENTER_HORIZONTAL);
        main.addView(prepare_rl_bgr_top, lp_prepare_rl_bgr_top);

        // top title
        titleCategory = new TextView(mContext);
        // The fixed ids exist so BELOW, ABOVE and RIGHT_OF rules can name this view. Rules only
        // resolve among children of the same parent, so each id has to be unique inside
        // prepare_rl_bgr_top.
        titleCategory.setId(605);
        titleCategory.setTextColor(Color.rgb(234, 152, 10));
        // Text sizes are worked out in pixels from width and then turned into sp, so text grows
        // with screen width. With width 1080, 1080 / 12 gives 90 px.
        titleCategory.setTextSize(Utils.pixelsToSp(mContext, width / 12));
        titleCategory.setTypeface(null, Typeface.BOLD);
        RelativeLayout.LayoutParams lp_titleCategory = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_titleCategory.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_titleCategory.topMargin = width / 10;
        prepare_rl_bgr_top.addView(titleCategory, lp_titleCategory);

        // package guide
        txt_package = new TextView(mContext);
        txt_package.setId(653);
        txt_package.setTextColor(Color.WHITE);
        txt_package.setTextSize(Utils.pixelsToSp(mContext, width / 20));
        txt_package.setTypeface(null, Typeface.BOLD);
        // Only modes 0 and 1 set this text. Any other value leaves it empty.
        if (mode_play == 0) {
            txt_package.setText(LanguageManager.getInstance().getValue("_T_TITLE_GUIDE_PACKAGE"));
        } else if (mode_play == 1) {
            txt_package.setText(LanguageManager.getInstance().getValue("_T_TITLE_GUIDE_PACKAGE_ENDLESS"));
        }
        RelativeLayout.LayoutParams lp_txt_package = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_txt_package.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_txt_package.addRule(RelativeLayout.BELOW, titleCategory.getId());
        lp_txt_package.topMargin = width / 10;
        prepare_rl_bgr_top.addView(txt_package, lp_txt_package);

        // point
        txt_point = new TextView(mContext);
        txt_point.setId(620);
        txt_point.setTextColor(Color.WHITE);
        txt_point.setTextSize(Utils.pixelsToSp(mContext, width / 20));
        txt_point.setTypeface(null, Typeface.BOLD);
        String guide = LanguageManager.getInstance().getValue("_T_TITLE_GUIDE_POINT_TRAINNING");
        String mark = null;
        // The bonus shown is +10 in mode 0 and +20 in mode 1.
        if (mode_play == 0) {
            mark = "<font color='#ea980a'>+10</font>";

        } else if (mode_play == 1) {
            mark = "<font color='#ea980a'>+20</font>";
        }
        String txt_mark = LanguageManager.getInstance().getValue("_T_TITLE_TXT_POINT");
        // Html.fromHtml is what turns the font tag into orange text. The guide and point strings
        // from LanguageManager are parsed as HTML too.
        txt_point.setText(Html.fromHtml(guide + mark + txt_mark));
        RelativeLayout.LayoutParams lp_txt_point = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_txt_point.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_txt_point.addRule(RelativeLayout.BELOW, txt_package.getId());
        prepare_rl_bgr_top.addView(txt_point, lp_txt_point);

        // For any mode other than 0 or 1, neither branch runs and img_bear_* and share_fb/rank are
        // not assigned here.
        if (mode_play == 0) {
            // The bear row splits the panel, minus a Device.width/20 allowance, into 6 units. The
            // three columns take 2, 5/2 and 3/2 units. With both widths at 1080, item = (972 - 54)
            // / 6 = 153, which gives columns of 306, 382 and 229 px.
            int item = (width_bgr_top - Device.width / 20) / 6;

            TextView text_bear_ga = new TextView(mContext);
            text_bear_ga.setId(657);
            text_bear_ga.setText(LanguageManager.getInstance().getValue("_T_TITLE_TEXT_GA"));
            text_bear_ga.setTextColor(Color.rgb(234, 152, 10));
            text_bear_ga.setTypeface(null, Typeface.BOLD);
            text_bear_ga.setTextSize(Utils.pixelsToSp(mContext, width / 24));
            text_bear_ga.setGravity(Gravity.CENTER_HORIZONTAL);
            text_bear_ga.setPadding(0, Device.width / 40, 0, 0);
            RelativeLayout.LayoutParams lp_text_bear_ga = new RelativeLayout.LayoutParams(
                    item * 2,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Each column is built from the bottom up: the caption sits on the panel bottom, the
            // bar is ABOVE the caption, and the bear image is ABOVE the bar. The caption must be
            // added before anything refers to its id.
            lp_text_bear_ga.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp_text_bear_ga.bottomMargin = Device.width / 20;
            // Only the first column has a left margin. The next columns are placed RIGHT_OF the
            // bar before them, so this Device.width/40 carries across the row and is added into
            // every image offset.
            lp_text_bear_ga.leftMargin = Device.width / 40;
            prepare_rl_bgr_top.addView(text_bear_ga, lp_text_bear_ga);

            TextView bac_bear_ga = new TextView(mContext);
            bac_bear_ga.setId(654);
            bac_bear_ga.setBackgroundColor(Color.rgb(239, 152, 36));
            bac_bear_ga.setText("0 - 2");
            bac_bear_ga.setTextColor(Color.WHITE);
            bac_bear_ga.setTypeface(null, Typeface.BOLD);
            bac_bear_ga.setGravity(Gravity.CENTER);
            bac_bear_ga.setTextSize(Utils.pixelsToSp(mContext, width / 22));
            RelativeLayout.LayoutParams lp_bac_bear_ga = new RelativeLayout.LayoutParams(
                    item * 2,
                    Device.width / 14);
            lp_bac_bear_ga.addRule(RelativeLayout.ABOVE, text_bear_ga.getId());
            lp_bac_bear_ga.leftMargin = Device.width / 40;
            prepare_rl_bgr_top.addView(bac_bear_ga, lp_bac_bear_ga);

            img_bear_ga = new ImageView(mContext);
            img_bear_ga.setId(663);
            img_bear_ga.setBackgroundResource(R.drawable.bear_ga);
            RelativeLayout.LayoutParams lp_img_bear_ga = new RelativeLayout.LayoutParams(
                    Device.width / 6,
                    Device.width * 134 / 6 / 104);
            lp_img_bear_ga.addRule(RelativeLayout.ABOVE, bac_bear_ga.getId());
            // Centres the image over the first column: (306 - 180) / 2 + 27 = 90 px at 1080.
            lp_img_bear_ga.leftMargin = (item * 2 - Device.width / 6) / 2 + Device.width / 40;
            prepare_rl_bgr_top.addView(img_bear_ga, lp_img_bear_ga);


            TextView text_bear_co_gang = new TextView(mContext);
            text_bear_co_gang.setId(658);
            text_bear_co_gang.setText(LanguageManager.getInstance().getValue("_T_TITLE_TEXT_CO_GANG"));
            text_bear_co_gang.setTextColor(Color.rgb(234, 152, 10));
            text_bear_co_gang.setTypeface(null, Typeface.BOLD);
            text_bear_co_gang.setTextSize(Utils.pixelsToSp(mContext, width / 24));
            text_bear_co_gang.setGravity(Gravity.CENTER_HORIZONTAL);
            text_bear_co_gang.setPadding(0, Device.width / 40, 0, 0);
            RelativeLayout.LayoutParams lp_text_bear_co_gang = new RelativeLayout.LayoutParams(
                    item * 5 / 2,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_text_bear_co_gang.addRule(RelativeLayout.RIGHT_OF, bac_bear_ga.getId());
            lp_text_bear_co_gang.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp_text_bear_co_gang.bottomMargin = Device.width / 20;
            prepare_rl_bgr_top.addView(text_bear_co_gang, lp_text_bear_co_gang);

            TextView bac_bear_co_gang = new TextView(mContext);
            bac_bear_co_gang.setId(655);
            bac_bear_co_gang.setBackgroundColor(Color.rgb(243, 132, 37));
            bac_bear_co_gang.setText("3 - 6");
            bac_bear_co_gang.setTextColor(Color.WHITE);
            bac_bear_co_gang.setTypeface(null, Typeface.BOLD);
            bac_bear_co_gang.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            bac_bear_co_gang.setTextSize(Utils.pixelsToSp(mContext, width / 22));
            bac_bear_co_gang.setPadding(0, 0, 0, Device.width / 80);
            RelativeLayout.LayoutParams lp_bac_bear_co_gang = new RelativeLayout.LayoutParams(
                    item * 5 / 2,
                    Device.width / 8);
            lp_bac_bear_co_gang.addRule(RelativeLayout.RIGHT_OF, bac_bear_ga.getId());
            lp_bac_bear_co_gang.addRule(RelativeLayout.ABOVE, text_bear_co_gang.getId());
            prepare_rl_bgr_top.addView(bac_bear_co_gang, lp_bac_bear_co_gang);

            img_bear_co_gang = new ImageView(mContext);
            img_bear_co_gang.setId(664);
            img_bear_co_gang.setBackgroundResource(R.drawable.bear_cogang);
            RelativeLayout.LayoutParams lp_img_bear_co_gang = new RelativeLayout.LayoutParams(
                    Device.width / 6,
                    Device.width * 134 / 6 / 104);
            lp_img_bear_co_gang.addRule(RelativeLayout.ABOVE, bac_bear_co_gang.getId());
            // Centres the image over the middle column: 27 + 306 + (382 - 180) / 2 = 434 px at
            // 1080.
            lp_img_bear_co_gang.leftMargin = Device.width / 40
                    + item * 2
                    + (item * 5 / 2 - Device.width / 6) / 2;

            prepare_rl_bgr_top.addView(img_bear_co_gang, lp_img_bear_co_gang);


            TextView text_bear_dinh_cao = new TextView(mContext);
            text_bear_dinh_cao.setId(659);
            text_bear_dinh_cao.setText(LanguageManager.getInstance().getValue("_T_TITLE_TEXT_DINH_CAO"));
            text_bear_dinh_cao.setTextColor(Color.rgb(234, 152, 10));
            text_bear_dinh_cao.setTypeface(null, Typeface.BOLD);
            text_bear_dinh_cao.setTextSize(Utils.pixelsToSp(mContext, width / 24));
            text_bear_dinh_cao.setGravity(Gravity.CENTER_HORIZONTAL);
            text_bear_dinh_cao.setPadding(0, Device.width / 40, 0, 0);
            RelativeLayout.LayoutParams lp_text_bear_dinh_cao = new RelativeLayout.LayoutParams(
                    item * 3 / 2,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_text_bear_dinh_cao.addRule(RelativeLayout.RIGHT_OF, bac_bear_co_gang.getId());
            lp_text_bear_dinh_cao.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp_text_bear_dinh_cao.bottomMargin = Device.width / 20;
            prepare_rl_bgr_top.addView(text_bear_dinh_cao, lp_text_bear_dinh_cao);

            TextView bac_bear_dinh_cao = new TextView(mContext);
            bac_bear_dinh_cao.setId(656);
            bac_bear_dinh_cao.setBackgroundColor(Color.rgb(245, 115, 34));
            bac_bear_dinh_cao.setText("7 - 8");
            bac_bear_dinh_cao.setTextColor(Color.WHITE);
            bac_bear_dinh_cao.setTypeface(null, Typeface.BOLD);
            bac_bear_dinh_cao.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            bac_bear_dinh_cao.setTextSize(Utils.pixelsToSp(mContext, width / 22));
            bac_bear_dinh_cao.setPadding(0, 0, 0, Device.width / 80);
            RelativeLayout.LayoutParams lp_bac_bear_dinh_cao = new RelativeLayout.LayoutParams(
                    item * 3 / 2,
                    Device.width / 6);
            lp_bac_bear_dinh_cao.addRule(RelativeLayout.ABOVE, text_bear_dinh_cao.getId());
            lp_bac_bear_dinh_cao.addRule(RelativeLayout.RIGHT_OF, bac_bear_co_gang.getId());
            prepare_rl_bgr_top.addView(bac_bear_dinh_cao, lp_bac_bear_dinh_cao);

            // No id is set here. No rule anchors to this image.
            img_bear_dinh_cao = new ImageView(mContext);
            img_bear_dinh_cao.setBackgroundResource(R.drawable.bear_dinhcao);
            RelativeLayout.LayoutParams lp_img_bear_dinh_cao = new RelativeLayout.LayoutParams(
                    Device.width / 6,
                    Device.width * 134 / 6 / 104);
            lp_img_bear_dinh_cao.addRule(RelativeLayout.ABOVE, bac_bear_dinh_cao.getId());
            // item * 9 / 2 is the first two columns together (2 + 5/2 units). At 1080 the offset
            // is 27 + 688 + (229 - 180) / 2 = 739 px.
            lp_img_bear_dinh_cao.leftMargin = Device.width / 40
                    + item * 9 / 2
                    + (item * 3 / 2 - Device.width / 6) / 2;
            prepare_rl_bgr_top.addView(img_bear_dinh_cao, lp_img_bear_dinh_cao);
        } else if (mode_play == 1) {
            RelativeLayout rl_share = new RelativeLayout(mContext);

            // The share and rank groups are each 2/5 of the panel width after two Device.width/20
            // side margins. That is (972 - 108) * 2 / 5 = 345 px at 1080, which leaves the middle
            // fifth for txt_and.
            RelativeLayout.LayoutParams lp_rl_share = new RelativeLayout.LayoutParams(
                    (width_bgr_top - Device.width / 10) * 2 / 5,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_rl_share.addRule(RelativeLayout.BELOW, txt_point.getId());
            lp_rl_share.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp_rl_share.topMargin = Device.width / 10;
            lp_rl_share.leftMargin = Device.width / 20;
            prepare_rl_bgr_top.addView(rl_share, lp_rl_share);

            share_fb = new ImageView(mContext);
            share_fb.setId(661);
            share_fb.setBackgroundResource(R.drawable.facebook_btn);
            RelativeLayout.LayoutParams lp_share_fb = new RelativeLayout.LayoutParams(
                    Device.width / 6,
                    Device.width / 6);
            lp_share_fb.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rl_share.addView(share_fb, lp_share_fb);

            TextView txt_share = new TextView(mContext);
            txt_share.setId(665);
            txt_share.setText(LanguageManager.getInstance().getValue("_T_TITLE_GUIDE_SHARE_ENDLESS"));
            txt_share.setTextColor(Color.WHITE);
            txt_share.setGravity(Gravity.CENTER_HORIZONTAL);
            txt_share.setTextSize(Utils.pixelsToSp(mContext, width / 23));
            // Both captions are held at two lines, so the share and rank groups stay the same
            // height whatever the text length.
            txt_share.setLines(2);
            RelativeLayout.LayoutParams lp_txt_share = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_txt_share.topMargin = Device.width / 40;
            lp_txt_share.addRule(RelativeLayout.BELOW, share_fb.getId());
            rl_share.addView(txt_share, lp_txt_share);

            // rank
            RelativeLayout rl_rank = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams lp_rl_rank = new RelativeLayout.LayoutParams(
                    (width_bgr_top - Device.width / 10) * 2 / 5,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_rl_rank.addRule(RelativeLayout.BELOW, txt_point.getId());
            lp_rl_rank.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp_rl_rank.topMargin = Device.width / 10;
            lp_rl_rank.rightMargin = Device.width / 20;
            prepare_rl_bgr_top.addView(rl_rank, lp_rl_rank);

            rank = new ImageView(mContext);
            rank.setId(662);
            rank.setBackgroundResource(R.drawable.xep_hang_btn);
            RelativeLayout.LayoutParams lp_rank = new RelativeLayout.LayoutParams(
                    Device.width / 6,
                    Device.width / 6);
            lp_rank.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rl_rank.addView(rank, lp_rank);

            TextView txt_rank = new TextView(mContext);
            txt_rank.setId(666);
            txt_rank.setText(LanguageManager.getInstance().getValue("_T_TITLE_GUIDE_RANK_ENDLESS"));
            txt_rank.setTextColor(Color.WHITE);
            txt_rank.setGravity(Gravity.CENTER_HORIZONTAL);
            txt_rank.setTextSize(Utils.pixelsToSp(mContext, width / 23));
            txt_rank.setLines(2);
            RelativeLayout.LayoutParams lp_txt_rank = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_txt_rank.topMargin = Device.width / 40;
            lp_txt_rank.addRule(RelativeLayout.BELOW, rank.getId());
            rl_rank.addView(txt_rank, lp_txt_rank);

            TextView txt_and = new TextView(mContext);
            txt_and.setId(667);
            txt_and.setText(LanguageManager.getInstance().getValue("_T_TITLE_GUIDE_ENDLESS_AND"));
            txt_and.setTextColor(Color.WHITE);
            txt_and.setTypeface(null, Typeface.BOLD);
            txt_and.setGravity(Gravity.CENTER_HORIZONTAL);
            txt_and.setTextSize(Utils.pixelsToSp(mContext, width / 20));
            RelativeLayout.LayoutParams lp_txt_and = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_txt_and.addRule(RelativeLayout.BELOW, txt_point.getId());
            // This margin is twice the Device.width/10 used by the side groups. It places the text
            // in the gap between the two icons rather than at their top.
            lp_txt_and.topMargin = Device.width / 5;
            lp_txt_and.addRule(RelativeLayout.CENTER_HORIZONTAL);
            prepare_rl_bgr_top.addView(txt_and, lp_txt_and);
        }

        // quit
        btn_quit = new Button(mContext);
        btn_quit.setId(622);
        // The quit button is the only view here wired to this fragment's onClick.
        btn_quit.setOnClickListener(this);
        btn_quit.setBackgroundResource(R.drawable.selected_back_btn);

        RelativeLayout.LayoutParams lp_nickname = new RelativeLayout.LayoutParams(
                width / 8,
                width / 8);
        lp_nickname.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Centres the button vertically on the countdown panel. That panel sits Device.width/10
        // above the bottom and is Device.width*2/5 tall. At 1080: 108 + (432 - 135) / 2 = 256 px.
        lp_nickname.bottomMargin = Device.width / 10 + (Device.width * 2 / 5 - width / 8) / 2;
        lp_nickname.leftMargin = width / 8;
        main.addView(btn_quit, lp_nickname);

        //rl bg bottom
        prepare_rl_bottom = new RelativeLayout(mContext);
        // The weak reference is kept next to the static strong field. It alone does not hold the
        // panel in memory.
        wrPrepareBgrBottom = new WeakReference<RelativeLayout>(prepare_rl_bottom);
        prepare_rl_bottom.setBackgroundResource(R.drawable.bgr_countdown_time);
        prepare_rl_bottom.getBackground().setAlpha(150);

        RelativeLayout.LayoutParams lp_prepare_rl_bottom = new RelativeLayout.LayoutParams(
                Device.width * 2 / 5, Device.width * 2 / 5);
        lp_prepare_rl_bottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_prepare_rl_bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_prepare_rl_bottom.bottomMargin = Device.width / 10;
        main.addView(prepare_rl_bottom, lp_prepare_rl_bottom);

        // download percentage
        percent_download_mp3 = new TextView(mContext);
        percent_download_mp3.setId(660);
        percent_download_mp3.setTextColor(Color.rgb(234, 152, 10));
        percent_download_mp3.setTypeface(null, Typeface.BOLD);
        percent_download_mp3.setGravity(Gravity.CENTER);
        percent_download_mp3.setTextSize(Utils.pixelsToSp(mContext, width / 8));
        RelativeLayout.LayoutParams lp_percent_download_mp3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The download percentage sits in the middle of the countdown panel, with text sized from
        // width/8.
        lp_percent_download_mp3.addRule(RelativeLayout.CENTER_IN_PARENT);
        prepare_rl_bottom.addView(percent_download_mp3, lp_percent_download_mp3);
    }
}
