/*
 * Builds a friend-profile popup in code from a Friend and the logged-in user, shows it at once,
 * and routes the user's choice to further dialogs or background calls. Every size comes from
 * Device.width, and every view sits inside one Dialog. The challenge button either opens
 * ChallengeDialog directly or, when checkOnline is set, first runs GetStatusFriend to ask the
 * server whether the friend is online. If the friend is online, it opens the challenge; otherwise
 * it offers an offline message that SendMessageAsyn posts. Friend-request actions open an
 * AddFriendDialog whose success callback is forwarded to the IInteractFriend delegate, and chat
 * goes straight to the delegate.
 */
package com.garlera.doannhac.layout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.interfaces.IAddFriendDialog;
import com.garlera.doannhac.interfaces.IInteractFriend;
import com.garlera.doannhac.utils.ConnectionManager;
import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Log;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IAddFriendDialog so it can pass itself to AddFriendDialog and receive
 * sendRequestSuccess. It is never added to a parent in this class; all visible content lives in
 * dialog_info_friend.
 */
public class InteractFriend extends RelativeLayout implements IAddFriendDialog {

    /**
     * dialog_info_friend is created in initUI and set back to null by its own dismiss listener.
     * dialogSendMessage is created each time the offline-message popup opens, and only
     * dismissDialogInteractFriend clears it.
     */
    private Dialog dialog_info_friend, dialogSendMessage;
    /**
     * Receives chat clicks and the forwarded request-success callback. It must be non-null
     * whenever those buttons are used.
     */
    private IInteractFriend delegate;
    private Context mContext;
    /**
     * At most one AddFriendDialog is kept. showDialogRequest dismisses the previous one before
     * creating the next.
     */
    private AddFriendDialog addFriendDialog;
    /**
     * At most one ChallengeDialog is kept, and it is replaced the same way by showDialogCuocDiem.
     */
    private ChallengeDialog challengeDialog;
    private Friend friend;
    /**
     * When true, the challenge button queries the friend's online status before opening the
     * challenge. When false, it opens the challenge immediately.
     */
    private boolean checkOnline;

    /**
     * These ids exist only so RelativeLayout rules such as BELOW and RIGHT_OF can refer to sibling
     * views. A rule resolves only against views in the same parent, so each id is used as an
     * anchor only inside the container that holds it.
     */
    private static final int ID_DIALOG_INFO_FRIEND = 1;
    private static final int ID_IMG_STATUS_FRIEND = 2;
    private static final int ID_NICKNAME_FRIEND = 3;
    private static final int ID_BGR_STATUS_NICKNAME = 4;

    private static final int ID_BGR_EXP_LEVEL = 5;
    private static final int ID_BGR_MONEY = 6;
    private static final int ID_POINT = 7;
    private static final int ID_MONEY = 8;
    private static final int ID_BGR_WINLOSE = 9;
    private static final int ID_WINLOSE = 10;
    private static final int ID_TITLE_WINLOSE = 11;
    private static final int ID_TXTRATIO = 12;

    private static final int ID_BGR_RATIO = 13;
    private static final int ID_BGR_USER2 = 14;
    private static final int ID_BGR_USER1 = 15;
    private static final int ID_RATIO1 = 16;
    private static final int ID_RATIO2 = 17;
    private static final int ID_VS = 18;
    private static final int ID_FRIEND1 = 19;

    private static final int ID_BTN_CLOSE = 20;

    /**
     * Builds and shows the popup immediately, so the Friend must be fully loaded before
     * construction. MainActivity.currentUser must also be set, because initUI reads its level and
     * avatar.
     */
    public InteractFriend(Context context, Friend fri, IInteractFriend del, boolean check) {
        super(context);
        mContext = context;
        friend = fri;
        delegate = del;
        checkOnline = check;
        initUI();
    }


    /**
     * Lays out the whole popup, shows it, and then attaches the dismiss and button listeners. All
     * sizes are integer fractions of the screen width, with multiplication done before division so
     * less is lost to truncation. For example, with Device.width 1080: width_bgr = 972, height_bgr
     * = 972*320/356 = 873, and height_button = 873*85/474 = 156.
     */
    private void initUI() {

        int width_bgr = Device.width * 9 / 10;
        int height_bgr = width_bgr * 320 / 356;
        int height_button = height_bgr * 85 / 474;

        //avatar
        int height_avatar = Device.width / 3;

        // Root container that becomes the dialog's content. It holds the info panel, plus the
        // friend's avatar drawn over the panel's top edge.
        RelativeLayout test = new RelativeLayout(mContext);
        test.setId(ID_DIALOG_INFO_FRIEND);

        // With width_bgr 972: the avatar box is 388 px, width_avatar = 388*162/268 = 234, and the
        // panel starts 388*196/268 = 283 px down. The 388 px avatar therefore overlaps the panel's
        // top by 105 px.
        int height_bgr_avatar = width_bgr * 2 / 5;
        int width_avatar = height_bgr_avatar * 162 / 268;
        int topmargin_bgr_content = height_bgr_avatar * 196 / 268;
        // background thong tin nguoi choi

        RelativeLayout bgrResult = new RelativeLayout(mContext);
        bgrResult.setBackgroundResource(R.drawable.doidau_bgr_ip6);
        // The panel's height is WRAP_CONTENT, so it grows to fit the rows stacked below the close
        // button.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width_bgr, LayoutParams.WRAP_CONTENT);
        lp.topMargin = topmargin_bgr_content;
        test.addView(bgrResult, lp);

        // AVATAR NGUOI CHOI
        Avatar avatar_friend = new Avatar(mContext, height_bgr_avatar, height_bgr_avatar);
        // Added after bgrResult, so the avatar is drawn on top of the panel where the two overlap.
        LayoutParams lp_bgr_avatar = new LayoutParams(height_bgr_avatar, height_bgr_avatar);
        lp_bgr_avatar.addRule(RelativeLayout.CENTER_HORIZONTAL);
        test.addView(avatar_friend, lp_bgr_avatar);

        // The frame image URL is the base URL followed by the friend's level and ".png"; level 5
        // gives base + "5.png".
        String bgr_avatar = Constants.url_bgr_avatar + friend.getLevel() + ".png";

        // Each Avatar in this class is given its frame and photo URLs through the one-argument
        // setters first, and only then are the no-argument setters of the same names called.
        avatar_friend.setUrlImageBgr(bgr_avatar);
        avatar_friend.setUrlAvatar(friend.getAvatarUrl());
        avatar_friend.setUrlBgrAvatar();
        avatar_friend.setUrlAvatar();

        // button close
        int width_status = height_avatar / 3;
        // With Device.width 1080, height_avatar is 360 and width_status is 120. The close button
        // is therefore 90 px square.
        Button btnClose = new Button(mContext);
        btnClose.setId(ID_BTN_CLOSE);
        btnClose.setBackgroundResource(R.drawable.close_btn_ip6);
        LayoutParams lp_btnClose = new LayoutParams(width_status * 3 / 4, width_status * 3 / 4);
        lp_btnClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Top margin 388*37/268 = 53 px. Right margin (972*2/7)/3 = 277/3 = 92 px.
        lp_btnClose.topMargin = height_bgr_avatar * 37 / 268;

        lp_btnClose.rightMargin = (width_bgr * 2 / 7) / 3;
        bgrResult.addView(btnClose, lp_btnClose);
        btnClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The null check matters because the dismiss listener nulls this field once the
                // dialog has closed.
                if (dialog_info_friend != null) {
                    Utils.playSoundButton(R.raw.button_3, mContext);
                    dialog_info_friend.dismiss();
                }
            }
        });
        // img trang thai nguoi choi
        RelativeLayout bgr_status_nickname = new RelativeLayout(mContext);
        bgr_status_nickname.setId(ID_BGR_STATUS_NICKNAME);
        LayoutParams lp_bgr_status_nickname = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_bgr_status_nickname.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The status-and-name row is anchored below the close button. Both are children of
        // bgrResult, so the BELOW rule can resolve.
        lp_bgr_status_nickname.addRule(RelativeLayout.BELOW, ID_BTN_CLOSE);

        bgrResult.addView(bgr_status_nickname, lp_bgr_status_nickname);

        ImageView img_status = new ImageView(mContext);
        img_status.setId(ID_IMG_STATUS_FRIEND);

        // A status of "0" shows the online icon, and any other non-null value shows the offline
        // icon. A null status sets no background, but the ImageView still takes its 60 px slot.
        if (friend.getStatus() != null) {
            String status = friend.getStatus();
            if (status.equals("0"))
                img_status.setBackgroundResource(R.drawable.online_icon);
            else
                img_status.setBackgroundResource(R.drawable.offline_icon);
        }


        // The icon is width_status/2 square (60 px at width 1080), with a right margin of 30 px
        // before the nickname.
        LayoutParams lp_img_status = new LayoutParams(width_status / 2, width_status / 2);
        lp_img_status.rightMargin = (width_status / 2) / 2;
        lp_img_status.addRule(RelativeLayout.CENTER_VERTICAL);
        bgr_status_nickname.addView(img_status, lp_img_status);

        TextView nickname = new TextView(mContext);
        nickname.setId(ID_NICKNAME_FRIEND);
        // Text size is a fraction of the panel width (972/18 = 54 px), passed through
        // DisplayUtils.pixelsToDp. The other labels follow the same pattern with different
        // divisors.
        nickname.setTextSize(DisplayUtils.pixelsToDp((width_bgr / 18)));
        nickname.setTextColor(Color.WHITE);
        nickname.setGravity(Gravity.CENTER);
        nickname.setTypeface(null, Typeface.BOLD);
        nickname.setText(friend.getNickName());
        nickname.setSingleLine(true);
        nickname.setEllipsize(TextUtils.TruncateAt.END);
        // Caps the name at 972*9/10 - 360*2/3 = 874 - 240 = 634 px. Longer names stay on one line
        // and end in an ellipsis.
        nickname.setMaxWidth((width_bgr * 9 / 10) - (height_avatar * 2 / 3));
        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.RIGHT_OF, ID_IMG_STATUS_FRIEND);
        lp1.addRule(RelativeLayout.CENTER_VERTICAL);
        bgr_status_nickname.addView(nickname, lp1);


        // level
        LevelExp bgr_exp_level = new LevelExp(mContext, (width_bgr * 4 / 9), width_bgr / 9);
        // The level/experience bar is (972*4/9) by (972/9), which is 432 by 108 px, and it is
        // filled by updateInfoLevelExp after being added.
        bgr_exp_level.setId(ID_BGR_EXP_LEVEL);
        LayoutParams lp_exp_level = new LayoutParams((width_bgr * 4 / 9), width_bgr / 9);
        lp_exp_level.addRule(RelativeLayout.BELOW, ID_BGR_STATUS_NICKNAME);
        // Left margin = 972/7 + (138 - 90)/2 = 138 + 24 = 162 px. The money, win/lose and
        // ratio-title rows reuse exactly this margin, so the four rows line up in one column 27 px
        // apart.
        lp_exp_level.leftMargin = width_bgr / 7 + ((width_bgr / 7) - (width_status * 3 / 4)) / 2;
        lp_exp_level.topMargin = (width_bgr / 7) / 5;
        bgrResult.addView(bgr_exp_level, lp_exp_level);

        bgr_exp_level.updateInfoLevelExp(friend.getLevel(), friend.getExpPoint());

        //POINT
        RelativeLayout bgr_money = new RelativeLayout(mContext);
        bgr_money.setId(ID_BGR_MONEY);
        LayoutParams lp_bgr_money = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_bgr_money.addRule(RelativeLayout.BELOW, ID_BGR_EXP_LEVEL);
        lp_bgr_money.topMargin = (width_bgr / 7) / 5;
        lp_bgr_money.leftMargin = width_bgr / 7 + ((width_bgr / 7) - (width_status * 3 / 4)) / 2;
        bgrResult.addView(bgr_money, lp_bgr_money);

        ImageView img_money = new ImageView(mContext);
        img_money.setId(ID_MONEY);
        img_money.setBackgroundResource(R.drawable.money_ip6);
        LayoutParams lp_img_money = new LayoutParams(width_status * 3 / 4, width_status * 3 / 4);
        bgr_money.addView(img_money, lp_img_money);

        TextView point = new TextView(mContext);
        // getPoint must hold a plain integer string, because it is parsed with Integer.parseInt
        // before Utils.formatDecimal formats it.
        point.setText(Utils.formatDecimal(Integer.parseInt(friend.getPoint())));
        point.setId(ID_POINT);
        point.setTextSize(DisplayUtils.pixelsToDp((width_bgr / 18)));
        point.setTextColor(Color.WHITE);
        point.setGravity(Gravity.CENTER);
        point.setTypeface(null, Typeface.BOLD);
        point.setSingleLine(true);
        point.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.RIGHT_OF, ID_MONEY);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        // The gap between the money icon and the amount is 120/3 = 40 px.
        lp2.leftMargin = width_status / 3;
        bgr_money.addView(point, lp2);

        // win/lose
        RelativeLayout bgr_winlose = new RelativeLayout(mContext);
        bgr_winlose.setId(ID_BGR_WINLOSE);
        LayoutParams lp_bgr_winlose = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_bgr_winlose.addRule(RelativeLayout.BELOW, ID_BGR_MONEY);
        lp_bgr_winlose.topMargin = (width_bgr / 7) / 5;
        lp_bgr_winlose.leftMargin = width_bgr / 7 + ((width_bgr / 7) - (width_status * 3 / 4)) / 2;
        bgrResult.addView(bgr_winlose, lp_bgr_winlose);

        TextView title_winlose = new TextView(mContext);
        title_winlose.setText(LanguageManager.getInstance().getValue("_T_TITLE_WINLOSE_INFO_FRIENDS"));
        title_winlose.setId(ID_TITLE_WINLOSE);
        title_winlose.setTextSize(DisplayUtils.pixelsToDp((width_bgr / 20)));
        // The gold colour marks titles; values next to them are white.
        title_winlose.setTextColor(Color.rgb(239, 193, 45));
        title_winlose.setGravity(Gravity.CENTER);
        title_winlose.setSingleLine(true);
        LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bgr_winlose.addView(title_winlose, lp3);

        TextView winlose = new TextView(mContext);
        String win = friend.getMatchWin();
        String lose = friend.getMatchLost();
        // Shows wins and losses as "win/lose", for example "12/7".
        winlose.setText(win + "/" + lose);
        winlose.setId(ID_WINLOSE);
        winlose.setTextSize(DisplayUtils.pixelsToDp((width_bgr / 20)));
        winlose.setTextColor(Color.WHITE);
        winlose.setSingleLine(true);
        LayoutParams lp4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp4.addRule(RelativeLayout.RIGHT_OF, ID_TITLE_WINLOSE);
        // Spacing between the title and the value is 972/7/10 = 13 px.
        lp4.leftMargin = width_bgr / 7 / 10;
        bgr_winlose.addView(winlose, lp4);

        // ti le thang thua
        TextView txtratio = new TextView(mContext);
        txtratio.setId(ID_TXTRATIO);
        txtratio.setText(LanguageManager.getInstance().getValue("_T_TITLE_RATIO"));
        txtratio.setTextSize(DisplayUtils.pixelsToDp((width_bgr / 20)));
        txtratio.setTextColor(Color.rgb(239, 193, 45));
        txtratio.setSingleLine(true);
        LayoutParams lp_txtratio = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_txtratio.addRule(RelativeLayout.BELOW, ID_BGR_WINLOSE);
        lp_txtratio.topMargin = (width_bgr / 7) / 5;
        lp_txtratio.leftMargin = width_bgr / 7 + ((width_bgr / 7) - (width_status * 3 / 4)) / 2;
        bgrResult.addView(txtratio, lp_txtratio);

//HEAD 2 HEAD
        String ratio = friend.getHead2Head();
        // Both sides show "0" when the friend has no head-to-head value.
        String txtratio1 = "0";
        String txtratio2 = "0";

        if (ratio != null) {
            // Splits on a literal '|'; it is escaped because split takes a regex. For "3|5", 3
            // goes beside the current user's avatar on the left and 5 beside the friend's on the
            // right. The trimmed value needs at least one '|' so that index 1 exists.
            String[] head2head = ratio.trim().split("\\|");
            txtratio1 = head2head[0];
            txtratio2 = head2head[1];
        }


        // This row is centred below the ratio title and reads left to right: current user's
        // avatar, their count, the VS image, the friend's count, then the friend's avatar.
        RelativeLayout bgr_ratio = new RelativeLayout(mContext);
        bgr_ratio.setId(ID_BGR_RATIO);
        LayoutParams lp_bgr_ratio = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_bgr_ratio.addRule(RelativeLayout.BELOW, ID_TXTRATIO);
        lp_bgr_ratio.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bgrResult.addView(bgr_ratio, lp_bgr_ratio);


        RelativeLayout bgr_user1 = new RelativeLayout(mContext);
        bgr_user1.setId(ID_BGR_USER1);
        // The height is fixed at width_avatar (234 px), so CENTER_VERTICAL on the count centres it
        // against the avatar.
        LayoutParams lp_bgr_user1 = new LayoutParams(LayoutParams.WRAP_CONTENT, width_avatar);
        bgr_ratio.addView(bgr_user1, lp_bgr_user1);

        Avatar avatar_user1 = new Avatar(mContext, width_avatar, width_avatar);
        avatar_user1.setId(ID_FRIEND1);
        LayoutParams lp_avatar_user1 = new LayoutParams(width_avatar, width_avatar);
        // -972/7/7 = -19 px; the negative top margin lifts the avatar slightly within its 234 px
        // box.
        lp_avatar_user1.topMargin = -width_bgr / 7 / 7;

        bgr_user1.addView(avatar_user1, lp_avatar_user1);

        // Reuses bgr_avatar, now built from the logged-in user's level rather than the friend's.
        bgr_avatar = Constants.url_bgr_avatar + MainActivity.currentUser.getLevel() + ".png";
        avatar_user1.setUrlImageBgr(bgr_avatar);
        avatar_user1.setUrlAvatar(MainActivity.currentUser.getAvatarUrl());
        avatar_user1.setUrlBgrAvatar();
        avatar_user1.setUrlAvatar();

        TextView ratio1 = new TextView(mContext);
        ratio1.setText(txtratio1);
        ratio1.setId(ID_RATIO1);
        ratio1.setTextSize(DisplayUtils.pixelsToDp((width_bgr / 16)));
        ratio1.setTextColor(Color.rgb(244, 141, 62));
        ratio1.setGravity(Gravity.CENTER);
        ratio1.setTypeface(null, Typeface.BOLD);
        ratio1.setSingleLine(true);
        ratio1.setEllipsize(TextUtils.TruncateAt.END);

        LayoutParams lp5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // avatar_user1's id is ID_FRIEND1, so the count sits to the right of the current user's
        // avatar.
        lp5.addRule(RelativeLayout.RIGHT_OF, avatar_user1.getId());
        lp5.addRule(RelativeLayout.CENTER_VERTICAL);
        bgr_user1.addView(ratio1, lp5);


        ImageView img_vs = new ImageView(mContext);
        img_vs.setId(ID_VS);
        img_vs.setBackgroundResource(R.drawable.vs_ip6);
        // The VS image is 234*6/3/4 = 117 px square, with 972/7/5 = 27 px of space on each side.
        LayoutParams lp_img_vs = new LayoutParams(width_avatar * 6 / 3 / 4, width_avatar * 6 / 3 / 4);
        lp_img_vs.addRule(RelativeLayout.RIGHT_OF, ID_BGR_USER1);
        lp_img_vs.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_img_vs.leftMargin = width_bgr / 7 / 5;
        lp_img_vs.rightMargin = width_bgr / 7 / 5;

        bgr_ratio.addView(img_vs, lp_img_vs);

        RelativeLayout bgr_user2 = new RelativeLayout(mContext);
        bgr_user2.setId(ID_BGR_USER2);
        LayoutParams lp_bgr_user2 = new LayoutParams(LayoutParams.WRAP_CONTENT, width_avatar);
        // Anchoring to ID_VS places the friend's block after the VS image, which itself follows
        // bgr_user1.
        lp_bgr_user2.addRule(RelativeLayout.RIGHT_OF, ID_VS);
        bgr_ratio.addView(bgr_user2, lp_bgr_user2);

        TextView ratio2 = new TextView(mContext);
        ratio2.setText(txtratio2);
        ratio2.setId(ID_RATIO2);
        ratio2.setTextSize(DisplayUtils.pixelsToDp((width_bgr / 16)));
        ratio2.setTextColor(Color.rgb(244, 141, 62));
        ratio2.setGravity(Gravity.CENTER);
        ratio2.setSingleLine(true);
        ratio2.setEllipsize(TextUtils.TruncateAt.END);
        ratio2.setTypeface(null, Typeface.BOLD);

        LayoutParams lp6 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp6.addRule(RelativeLayout.CENTER_VERTICAL);
        bgr_user2.addView(ratio2, lp6);
        Avatar avatar_user2 = new Avatar(mContext, width_avatar, width_avatar);
        LayoutParams lp_avatar_user2 = new LayoutParams(width_avatar, width_avatar);
        // Mirrors the left side: the count comes first and the friend's avatar follows it.
        lp_avatar_user2.addRule(RelativeLayout.RIGHT_OF, ID_RATIO2);

        lp_avatar_user2.topMargin = -width_bgr / 7 / 7;
        bgr_user2.addView(avatar_user2, lp_avatar_user2);

        // bgr_avatar is switched back to the friend's level for the right-hand avatar.
        bgr_avatar = Constants.url_bgr_avatar + friend.getLevel() + ".png";
        avatar_user2.setUrlImageBgr(bgr_avatar);
        avatar_user2.setUrlAvatar(friend.getAvatarUrl());
        avatar_user2.setUrlBgrAvatar();
        avatar_user2.setUrlAvatar();

//BUTTONS

        RelativeLayout bgr_challenge = new RelativeLayout(mContext);
        // Three action buttons share one row below the ratio row. Challenge is aligned left,
        // add-friend is placed by an explicit left margin, and chat is aligned right.
        LayoutParams lp_bgr_challenge = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_bgr_challenge.addRule(RelativeLayout.BELOW, ID_BGR_RATIO);
        lp_bgr_challenge.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp_bgr_challenge.topMargin = (width_bgr / 7 / 3) / 2;

        // With width 972, each button is 972/5 = 194 px wide and the gap is (972 - 583)/4 = 97 px.
        // Challenge starts at 97, add-friend at 97*2 + 194 = 388, and chat ends 97 px from the
        // right edge.
        lp_bgr_challenge.leftMargin = ((width_bgr - (width_bgr * 3 / 5)) / 4);


        bgrResult.addView(bgr_challenge, lp_bgr_challenge);


        Button challenge = new Button(mContext);
        challenge.setBackgroundResource(R.drawable.select_thachdau);
        challenge.setPadding(0, 0, 0, 0);
        // Button height is 972*122/5/164 = 144 px. Its label below is 72 px tall and starts
        // 972*132/5/164 = 156 px down, which is 12 px under the button.
        LayoutParams lp_challenge = new LayoutParams((width_bgr / 5), width_bgr * 122 / 5 / 164);
        bgr_challenge.addView(challenge, lp_challenge);

        TextView title_challenge = new TextView(mContext);
        title_challenge.setTextSize(DisplayUtils.pixelsToDp((width_bgr / 26)));
        title_challenge.setTextColor(Color.WHITE);
        title_challenge.setGravity(Gravity.CENTER);
        title_challenge.setMaxWidth(width_bgr / 5);
        title_challenge.setSingleLine(true);
        title_challenge.setEllipsize(TextUtils.TruncateAt.END);
        title_challenge.setText(LanguageManager.getInstance().getValue("_T_BUTTON_CHALLENGE_TSDD"));
        LayoutParams lp_title_challenge = new LayoutParams(LayoutParams.WRAP_CONTENT, (width_bgr * 122 / 5 / 164) / 2);
        lp_title_challenge.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_title_challenge.topMargin = (width_bgr * 132 / 5 / 164);

        bgr_challenge.addView(title_challenge, lp_title_challenge);


        RelativeLayout bgr_addfriend = new RelativeLayout(mContext);
        LayoutParams lp_bgr_addfriend = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_bgr_addfriend.addRule(RelativeLayout.BELOW, ID_BGR_RATIO);
        lp_bgr_addfriend.topMargin = (width_bgr / 7 / 3) / 2;
        lp_bgr_addfriend.leftMargin = ((width_bgr - (width_bgr * 3 / 5)) / 4) * 2 + width_bgr / 5;
        bgrResult.addView(bgr_addfriend, lp_bgr_addfriend);

        // 0: not friends, 1: friends, 2: request sent, 3: request received
        int statusFriend = friend.getstatusFriend();

        Button addfriend = new Button(mContext);

        // Picks the button image from the friend status. Any value other than 0 to 3 leaves the
        // default Button background.
        if (statusFriend == 0) {
            addfriend.setBackgroundResource(R.drawable.select_addfriend);
        } else if (statusFriend == 1) {
            addfriend.setBackgroundResource(R.drawable.select_friend);
        } else if (statusFriend == 2) {
            addfriend.setBackgroundResource(R.drawable.select_sendrequest_tsdd);
        } else if (statusFriend == 3) {
            addfriend.setBackgroundResource(R.drawable.select_receiver_tsdd);
        }

        addfriend.setPadding(0, 0, 0, 0);
        LayoutParams lp_addfriend = new LayoutParams((width_bgr / 5), width_bgr * 122 / 5 / 164);
        bgr_addfriend.addView(addfriend, lp_addfriend);

        TextView title_addfriend = new TextView(mContext);
        title_addfriend.setTextSize(DisplayUtils.pixelsToDp((width_bgr / 26)));
        title_addfriend.setTextColor(Color.WHITE);
        title_addfriend.setGravity(Gravity.CENTER);
        title_addfriend.setMaxWidth(width_bgr / 5);
        title_addfriend.setSingleLine(true);
        title_addfriend.setEllipsize(TextUtils.TruncateAt.END);
        // The label follows the same four cases; any other status leaves it empty.
        if (statusFriend == 0) {
            title_addfriend.setText(LanguageManager.getInstance().getValue("_T_BUTTON_KETBAN_FAST"));
        } else if (statusFriend == 1) {
            title_addfriend.setText(LanguageManager.getInstance().getValue("_T_BUTTON_BANBE_FAST"));
        } else if (statusFriend == 2) {
            title_addfriend.setText(LanguageManager.getInstance().getValue("_T_BUTTON_SENDREQUEST_FAST"));
        } else if (statusFriend == 3) {
            title_addfriend.setText(LanguageManager.getInstance().getValue("_T_BUTTON_RECEIVEREQUEST_FAST"));
        }

        LayoutParams lp_title_addfriend = new LayoutParams(LayoutParams.WRAP_CONTENT, (width_bgr * 122 / 5 / 164) / 2);
        lp_title_addfriend.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_title_addfriend.topMargin = (width_bgr * 132 / 5 / 164);

        bgr_addfriend.addView(title_addfriend, lp_title_addfriend);


        RelativeLayout bgr_chat = new RelativeLayout(mContext);
        LayoutParams lp_bgr_chat = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_bgr_chat.addRule(RelativeLayout.BELOW, ID_BGR_RATIO);
        lp_bgr_chat.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_bgr_chat.topMargin = (width_bgr / 7 / 3) / 2;
        lp_bgr_chat.rightMargin = ((width_bgr - (width_bgr * 3 / 5)) / 4);
        bgrResult.addView(bgr_chat, lp_bgr_chat);

        Button chat = new Button(mContext);
        chat.setBackgroundResource(R.drawable.select_guitin);
        chat.setPadding(0, 0, 0, 0);
        LayoutParams lp_chat = new LayoutParams(width_bgr / 5, width_bgr * 122 / 5 / 164);
        bgr_chat.addView(chat, lp_chat);

        TextView title_chat = new TextView(mContext);
        title_chat.setTextSize(DisplayUtils.pixelsToDp((width_bgr / 26)));
        title_chat.setTextColor(Color.WHITE);
        title_chat.setGravity(Gravity.CENTER);
        title_chat.setMaxWidth(width_bgr / 5);
        title_chat.setSingleLine(true);
        title_chat.setEllipsize(TextUtils.TruncateAt.END);
        title_chat.setText(LanguageManager.getInstance().getValue("_T_BUTTON_CHAT_FAST"));
        LayoutParams lp_title_chat = new LayoutParams(LayoutParams.WRAP_CONTENT, (width_bgr * 122 / 5 / 164) / 2);
        lp_title_chat.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_title_chat.topMargin = (width_bgr * 132 / 5 / 164);

        bgr_chat.addView(title_chat, lp_title_chat);


        // The dialog's content is the root container built above. Touching outside the dialog
        // closes it, which also runs the dismiss listener below.
        dialog_info_friend = new Dialog(mContext);
        dialog_info_friend.setCanceledOnTouchOutside(true);
        dialog_info_friend.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_info_friend.setContentView(test);
        // The transparent window background means only the panel and avatar drawables are visible.
        dialog_info_friend.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp11 = dialog_info_friend.getWindow().getAttributes();

        // Width and height are set on the window attributes before show() is called. At width 1080
        // the height is 388 + 120 + 138 + 270 + 156 + 234 + 162 = 1468 px.
        lp11.width = width_bgr;
        lp11.height = height_bgr_avatar + width_status + (width_bgr / 7) + (width_status * 9 / 4) + height_button + width_avatar + width_bgr / 6;
        dialog_info_friend.show();

        // On any close, whether from the close button, a tap outside, an action button or
        // dismissDialogInteractFriend, this releases the drawables of every view built above and
        // empties the root. It then nulls the field so later null checks see no dialog.
        dialog_info_friend.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.i("unbindDrawablesAView interactfriend");
                Utils.unbindDrawablesAView(btnClose);
                Utils.unbindDrawablesAView(img_status);
                Utils.unbindDrawablesAView(img_money);
                Utils.unbindDrawablesAView(img_vs);
                Utils.unbindDrawables(bgr_challenge);
                Utils.unbindDrawables(bgr_addfriend);
                Utils.unbindDrawables(bgr_chat);

                Utils.unbindDrawablesAView(bgr_chat);
                Utils.unbindDrawablesAView(bgr_addfriend);
                Utils.unbindDrawablesAView(bgr_challenge);


                Utils.unbindDrawables(bgr_status_nickname);
                Utils.unbindDrawables(bgr_exp_level);
                Utils.unbindDrawables(bgr_money);
                Utils.unbindDrawables(bgr_winlose);

                Utils.unbindDrawablesAView(bgr_user1);
                Utils.unbindDrawablesAView(bgr_user2);
                Utils.unbindDrawables(bgr_ratio);
                Utils.unbindDrawablesAView(bgrResult);

                Utils.unbindDrawablesAView(test);

                test.removeAllViews();


                dialog_info_friend.cancel();
                dialog_info_friend = null;
            }
        });

        // Plays the tap sound, releases the background music through MainView.releaseSoundBgr, and
        // closes the popup. The friend and checkOnline are fields, so they are still available
        // after the dialog is gone.
        challenge.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Utils.playSoundButton(R.raw.button_tab, mContext);
                MainView.releaseSoundBgr();
                dialog_info_friend.dismiss();

                if (checkOnline) {
                    checkStatusFriends(friend);
                } else {
                    showDialogCuocDiem(friend);
                }

            }
        });

        addfriend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_info_friend.dismiss();
                Utils.playSoundButton(R.raw.button_tab, mContext);

                // Reads the status again at click time, and the request type passed on equals that
                // status (0, 1 or 3). Status 2 only shows a toast and opens no dialog.
                if (friend.getstatusFriend() == 0) {
                    // gui loi moi ket ban

                    showDialogRequest(0, friend,
                            LanguageManager.getInstance().getValue("_T_TITLE_YEU_CAU_KET_BAN"),
                            LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_YEU_CAU_KET_BAN") + " " + friend.getNickName() + "?");

                } else if (friend.getstatusFriend() == 1) {
                    // huy ket ban
                    showDialogRequest(1, friend,
                            LanguageManager.getInstance().getValue("_T_TITLE_HUY_KET_BAN"),
                            LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_HUY_KET_BAN") + " " + friend.getNickName() + "?");

                } else if (friend.getstatusFriend() == 2) {
                    // request already sent
                    Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_CONTENT_BUTTON_RECEIVEREQUEST_FAST"), Toast.LENGTH_SHORT).show();
                } else if (friend.getstatusFriend() == 3) {
                    // tra loi loi moi ket ban
                    showDialogRequest(3, friend,
                            LanguageManager.getInstance().getValue("_T_TITLE_TRA_LOI_PHAN_HOI"),
                            LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_DONG_Y_KET_BAN") + " " + friend.getNickName() + "?");

                }

            }
        });

        // Chat closes the popup and hands the friend to the delegate.
        chat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_info_friend.dismiss();
                Utils.playSoundButton(R.raw.button_tab, mContext);
                delegate.onClickSendMessage(friend);
            }
        });
    }

    /**
     * The friend's id is the only element of the list that GetStatusFriend reads at index 0. On
     * API 11 and up, the task runs on the shared thread pool instead of the default serial
     * executor.
     */
    private void checkStatusFriends(Friend friend) {
        ArrayList<String> params = new ArrayList<String>();
        params.add(friend.getFriendId());

        if (Device.apiLevel >= 11) {
            new GetStatusFriend().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            new GetStatusFriend().execute(params);
        }
    }

    /**
     * Shown when the friend is not available for a challenge. It inflates layout_send_message,
     * plays the scale_up animation on the content, and fills the texts from LanguageManager. The
     * action button sends whatever id_message holds when clicked, which starts as the localized
     * notice.
     */
    private void showDialogSendMessage(Friend friend) {
        dialogSendMessage = new Dialog(mContext);
        dialogSendMessage.setCanceledOnTouchOutside(true);
        dialogSendMessage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSendMessage.setContentView(R.layout.layout_send_message);
        dialogSendMessage.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogSendMessage.getWindow().getAttributes();

        final RelativeLayout content = (RelativeLayout) dialogSendMessage.findViewById(R.id.id_content);
        Animation scale_up = AnimationUtils.loadAnimation(mContext, R.anim.scale_up);
        content.startAnimation(scale_up);
        final TextView title = (TextView) dialogSendMessage.findViewById(R.id.id_title);
        title.setText(LanguageManager.getInstance().getValue("_T_TITLE_MESSAGE_NOT_ONLINE"));

        final TextView message = (TextView) dialogSendMessage.findViewById(R.id.id_message);

        message.setText(LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_MESSAGE_NOT_ONLINE"));

        Button close = (Button) dialogSendMessage.findViewById(R.id.id_button_close);

        Button watch = (Button) dialogSendMessage.findViewById(R.id.id_button_watch);
        watch.setText(LanguageManager.getInstance().getValue("_T_TITLE_SEND_MESSAGE"));
        dialogSendMessage.show();
        // Releases the content's drawables whenever this popup closes. The dialog field itself is
        // cleared only by dismissDialogInteractFriend.
        dialogSendMessage.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (content != null) {
                    Utils.unbindDrawables(content);
                }
            }
        });
        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Utils.playSoundButton(R.raw.button_3, mContext);
                dialogSendMessage.dismiss();
            }
        });

        watch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Utils.playSoundButton(R.raw.button_3, mContext);
                dialogSendMessage.dismiss();

                // Order is fixed, because SendMessageAsyn reads the values by index. The order is
                // 0 token, 1 game id, 2 sender id, 3 receiver id, 4 text, 5 Device.IsDevelopment,
                // 6 current date and time.
                ArrayList<String> params = new ArrayList<String>();
                params.add(MainActivity.currentUser.getToken());
                params.add(String.valueOf(2));
                params.add(MainActivity.currentUser.getUserId());
                params.add(friend.getFriendId());
                params.add(message.getText().toString());
                params.add(Device.IsDevelopment);
                final String time = Utils.getCurrentDateAndTime();
                params.add(time);
                if (Device.apiLevel >= 11) {
                    new SendMessageAsyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                } else {
                    new SendMessageAsyn().execute(params);
                }
            }
        });
    }

    /**
     * Closes any previous AddFriendDialog so only one is open at a time. This object is passed in
     * as the IAddFriendDialog, and sendRequestSuccess below forwards to the delegate.
     */
    private void showDialogRequest(int typeRequest, Friend friend, String title, String content) {
        if (addFriendDialog != null) {
            addFriendDialog.dismissAddFriendDialog();
            addFriendDialog = null;
        }
        addFriendDialog = new AddFriendDialog(mContext, InteractFriend.this, friend, typeRequest, title, content);
    }

    /**
     * Same one-at-a-time replacement for the challenge dialog.
     */
    private void showDialogCuocDiem(Friend friend) {
        if (challengeDialog != null) {
            challengeDialog.dismissDialogChallenge();
            challengeDialog = null;
        }
        challengeDialog = new ChallengeDialog(mContext, friend);
    }

    /**
     * Closes every dialog still held and drops the references; each one is checked for null first,
     * so any subset may be open. Dismissing the info popup runs its listener, which nulls
     * dialog_info_friend itself.
     */
    public void dismissDialogInteractFriend() {
        if (dialog_info_friend != null && dialog_info_friend.isShowing()) {
            dialog_info_friend.dismiss();
        }
        if (challengeDialog != null) {
            challengeDialog.dismissDialogChallenge();
            challengeDialog = null;
        }
        if (addFriendDialog != null) {
            addFriendDialog.dismissAddFriendDialog();
            addFriendDialog = null;
        }

        if (dialogSendMessage != null) {
            if (dialogSendMessage.isShowing())
                dialogSendMessage.dismiss();
            dialogSendMessage = null;
        }
    }

    /**
     * Shows a progress dialog, then asks ConnectionManager.getStatusUser on a background thread
     * for the friend's status under Constants.GAME_ID. The outcome is left in fields that
     * onPostExecute reads on the UI thread to choose the next dialog.
     */
    public class GetStatusFriend extends AsyncTask<ArrayList<String>, Void, Void> {

        String responseGetStatusUserfromGS;
        JSONObject jobj;
        String resultGetStatusUser;
        String status;
        String userid;
        boolean success = false;
        ArrayList<String> arrparams = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_UPLOADING_AVATAR"));
        }

        @Override
        protected Void doInBackground(ArrayList<String>... params) {

            // The list's first element is the friend id passed by checkStatusFriends.
            arrparams = params[0];

            userid = params[0].get(0);

            try {

                Object response = ConnectionManager.getStatusUser(userid, String.valueOf(Constants.GAME_ID));
                // Only a String response is parsed; anything else leaves success false.
                if (response != null && response instanceof String) {
                    responseGetStatusUserfromGS = (String) response;
                    try {
                        jobj = new JSONObject(responseGetStatusUserfromGS);

                        // Expects a shape like
                        // {"Result":"Success","User":{"UserId":"...","Status":"..."}}. A missing
                        // key at any level simply stops parsing and leaves success false.
                        if (jobj != null && jobj.has("Result")) {
                            resultGetStatusUser = jobj.getString("Result");

                            if (resultGetStatusUser.equals("Success")) {

                                if (jobj.has("User")) {
                                    JSONObject jobjUser = jobj.getJSONObject("User");
                                    if (jobjUser.has("UserId")) {
                                        // This local userid shadows the field; this.userid is the
                                        // id that was requested.
                                        String userid = jobjUser.getString("UserId");
                                        // only accept the answer for the requested user
                                        if (userid.equals(this.userid)) {
                                            // A reply about another user is ignored. A matching
                                            // reply without a Status key still counts as success,
                                            // with status left null.
                                            success = true;
                                            if (jobjUser.has("Status"))
                                                status = jobjUser.getString("Status");
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                // Any other exception from the call is printed and treated as failure.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress dialog is released before either dialog opens.
            Utils.releaseProgressDialog();

            // Only a successful reply with status "1" opens the challenge. A failed call, a
            // missing or empty status, or any other value opens the offline-message dialog.
            if (success) {
                if (status != null && !status.equals("")) {
                    if (status.equals("1")) {
                        showDialogCuocDiem(friend);
                    } else {
                        showDialogSendMessage(friend);
                    }
                } else {
                    showDialogSendMessage(friend);
                }
            } else {
                showDialogSendMessage(friend);
            }
        }
    }


    @Override
    public void sendRequestSuccess(int typeRequest) {
        // Passes the request type through to the delegate unchanged.
        delegate.sendRequestSuccess(typeRequest);
    }

    /**
     * Posts a private message through ConnectionManager.sendPM using the first six list values. It
     * decodes the Base64 reply as UTF-8 JSON and shows one of two localized toasts.
     */
    public class SendMessageAsyn extends AsyncTask<ArrayList<String>, Void, Void> {

        Object response;
        String responseSendPMfromGS;
        String resultSendPM;
        String reasonSendPM;
        String Token;
        String GameId;
        String FromUserId;
        String ToUserId;
        String Content;
        String IsDevelopment;
        String Time;
        String sendTime;
        boolean sendsuccess = false;
        ArrayList<String> arrparams = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(ArrayList<String>... params) {
            try {
                arrparams = params[0];
                Token = params[0].get(0);
                GameId = params[0].get(1);
                FromUserId = params[0].get(2);
                ToUserId = params[0].get(3);
                Content = params[0].get(4);
                IsDevelopment = params[0].get(5);
                Time = params[0].get(6);
                response = ConnectionManager.sendPM(Token, GameId, FromUserId, ToUserId, Content, IsDevelopment);
                if (response != null) {
                    responseSendPMfromGS = (String) response;

                    try {
                        // Base64.decode throws IllegalArgumentException on malformed input, which
                        // is caught below. getString throws JSONException if either Result or
                        // Reason is missing, so both keys must be present for success.
                        byte[] data = Base64.decode(responseSendPMfromGS, Base64.DEFAULT);
                        String text = new String(data, "UTF-8");

                        JSONObject jobj = new JSONObject(text);

                        resultSendPM = jobj.getString("Result");
                        reasonSendPM = jobj.getString("Reason");
                        if (resultSendPM.equals("Success")) {
                            sendsuccess = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // One localized toast appears for success and another for every failure, including a
            // null response or a bad reply.
            if (sendsuccess) {
                Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_CHANGE_PROFILE_SUCCESSFUL"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_PLUS_POINT"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
