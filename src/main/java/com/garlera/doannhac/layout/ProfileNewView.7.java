package com.garlera.doannhac.layout;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterFriend;
import com.garlera.doannhac.adapter.PagerContainer;
import com.garlera.doannhac.data.Achievement;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.data.PMUsers;
import com.garlera.doannhac.data.User;
import com.garlera.doannhac.interfaces.IFriend;
import com.garlera.doannhac.interfaces.IInteractFriend;
import com.garlera.doannhac.interfaces.IProfile;
import com.garlera.doannhac.utils.ConnectionManager;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Log;
import com.garlera.doannhac.utils.Utils;
import com.norrolin.ppclinkads.sample.android.utils.MediationAdHelper;
import com.minotro.musicquizen.R;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileNewView extends Fragment implements IFriend, IInteractFriend, ActionBar.TabListener,
        View.OnClickListener {

    /**
     * Static so the pager's tap handler and UpdateCurrentUser read the same user. It is kept in
     * step with MainActivity.currentUser.
     */
    public static User currentUser;
    public static IProfile iprofile;
    /**
     * Shared by every instance because it is static. It is true when a room tap may be handled.
     */
    public static boolean onClickRoom = true;
    public static String type_room;
    public static TextView point;
    PagerAdapter adapter;
    public ViewGroup view;
    public RelativeLayout main, bgr_first_line, bgr_avatar, bgr_search_pmuser, bgr_noresults,
            bgr_content_me;
    public TextView nickname, text_friends;
    public ImageView btn_Achi, btn_invite_friendfb, btn_setting;
    private static Dialog dialogNotEnoughPoint, dialog_convert_account;
    private static Dialog dialog_convert_account_to_email, dialogShareAchivement;
    private static Dialog dialog_info_room, dialog_message, dialog_plus_point;
    /**
     * Static context used by both pager adapters to build their views.
     */
    private static Context mContext;
    private Button btn_add_friend;
    /**
     * Both friend lists start null, unlike arr_users.
     */
    private ArrayList<Friend> arr_friends = null, tmp_arr_friends = null;
    private ArrayList<PMUsers> arr_users = new ArrayList<PMUsers>();
    private ListView friends_list;
    private WeakReference<RelativeLayout> wrMainViewProfile;
    private ViewPager pager;
    private ViewPager pagerAchi;
    private RadioGroup rg_friends;
    private RelativeLayout bgr_more_view;
    private LinearLayout bgr_bottom;
    private RelativeLayout bgr_edit_profile;
    private RelativeLayout bgr_invite_friendfb;
    private AdapterFriend adapterFriend;
    private InteractFriend interactFriend;
    private int width;
    private PagerContainer mContainer;
    private WeakReference<PagerContainer> wrContainer;
    /**
     * Weak references to the six room images, one for each pager position 0 to 5.
     */
    private WeakReference<ImageView> wrRoom1, wrRoom2, wrRoom3, wrRoom4, wrRoom5, wrRoom6;

    /**
     * Closes whichever profile dialogs and overlays are currently visible. Each one is checked for
     * null and showing, so this is safe to call when none were ever created.
     */
    public void dismissDialogProfile() {
        if (dialog_plus_point != null && dialog_plus_point.isShowing()) {
            dialog_plus_point.dismiss();
        }
        if (dialog_info_room != null && dialog_info_room.isShowing()) {
            dialog_info_room.dismiss();
        }
        if (dialogNotEnoughPoint != null && dialogNotEnoughPoint.isShowing()) {
            dialogNotEnoughPoint.dismiss();
        }
        if (dialog_message != null && dialog_message.isShowing()) {
            dialog_message.dismiss();
        }
        if (dialogShareAchivement != null && dialogShareAchivement.isShowing()) {
            dialogShareAchivement.dismiss();
        }
        if (dialog_convert_account != null && dialog_convert_account.isShowing()) {
            dialog_convert_account.dismiss();
        }
        if (dialog_convert_account_to_email != null && dialog_convert_account_to_email.isShowing()) {
            dialog_convert_account_to_email.dismiss();
        }
        if (bgr_more_view != null && bgr_more_view.getVisibility() == View.VISIBLE) {
            // Hides the more-view panel with argument 0 only when it is currently visible.
            hidenViewMore(0);
        }
        if (bgr_edit_profile != null && bgr_edit_profile.getVisibility() == View.VISIBLE) {
            hideViewEditProfile();
        }
        // Dialogs owned by the friend interaction helper are closed through it.
        if (interactFriend != null) {
            interactFriend.dismissDialogInteractFriend();
        }
    }

    /**
     * Releases views, drawables, lists and adapters. Afterwards arr_users, arr_friends and the
     * adapters are null and view is emptied, so this must be the last use of this instance's views
     * and data. It dereferences view, so view must be non-null.
     */
    public void clearWeakReferenceProfileNewView() {
        Log.i("clearWeakReferenceProfileNewView");
        if (wrRoom1 != null) {
            wrRoom1.clear();
            wrRoom1 = null;
        }
        if (wrRoom2 != null) {
            wrRoom2.clear();
            wrRoom2 = null;
        }
        if (wrRoom3 != null) {
            wrRoom3.clear();
            wrRoom3 = null;
        }
        if (wrRoom4 != null) {
            wrRoom4.clear();
            wrRoom4 = null;
        }
        if (wrRoom5 != null) {
            wrRoom5.clear();
            wrRoom5 = null;
        }
        if (wrRoom6 != null) {
            wrRoom6.clear();
            wrRoom6 = null;
        }
        if (wrContainer != null) {
            wrContainer.clear();
            wrContainer = null;
        }
        if (wrMainViewProfile != null) {
            wrMainViewProfile.clear();
            wrMainViewProfile = null;
        }

        // Drawables are unbound while the view fields still point at their views. The lists and
        // adapters are released afterwards.
        Utils.unbindDrawables(bgr_first_line);
        Utils.unbindDrawables(nickname);
        Utils.unbindDrawablesAView(bgr_avatar);
        Utils.unbindDrawablesAView(btn_Achi);
        Utils.unbindDrawablesAView(btn_setting);
        Utils.unbindDrawables(pager);
        Utils.unbindDrawables(pagerAchi);
        Utils.unbindDrawables(mContainer);
        Utils.unbindDrawables(btn_invite_friendfb);
        Utils.unbindDrawablesAView(bgr_bottom);
        Utils.unbindDrawables(text_friends);
        Utils.unbindDrawables(rg_friends);
        Utils.unbindDrawables(bgr_search_pmuser);
        Utils.unbindDrawables(bgr_noresults);
        Utils.unbindDrawables(btn_add_friend);
        Utils.unbindDrawablesAView(friends_list);
        Utils.unbindDrawables(bgr_content_me);
        Utils.unbindDrawables(bgr_more_view);
        Utils.unbindDrawablesAView(bgr_edit_profile);
        Utils.unbindDrawables(bgr_invite_friendfb);
        Utils.unbindDrawablesAView(main);
        Utils.unbindDrawablesAView(view);

        if (arr_users != null) {
            arr_users.clear();
            arr_users = null;
        }
        if (arr_friends != null) {
            arr_friends.clear();
            arr_friends = null;
        }
        if (tmp_arr_friends != null) {
            tmp_arr_friends.clear();
            tmp_arr_friends = null;
        }
        // Each adapter is notified after its lists were cleared, and then dropped.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter = null;
        }
        if (adapterFriend != null) {
            adapterFriend.notifyDataSetChanged();
            adapterFriend = null;
        }

        view.removeAllViews();
    }

    /**
     * content must be an ArrayList of rows of Achievement, one row per page.
     */
    private class MyPagerAdapterAchi extends PagerAdapter {
        Object content;

        public MyPagerAdapterAchi(Object content) {
            this.content = content;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            @SuppressWarnings("unchecked")
            ArrayList<ArrayList<Achievement>> arr_image = ((ArrayList<ArrayList<Achievement>>) content);
            RelativeLayout view = new RelativeLayout(mContext);

            // Row height equals one circle: a sixth of the width plus a twelfth of that sixth.
            // Width 720 gives 120 + 10 = 130.
            RelativeLayout.LayoutParams lp_view = new RelativeLayout.LayoutParams(width,
                    width / 6 + (width / 6) / 6 / 2);
            container.addView(view, lp_view);

            for (int i = 0; i < arr_image.get(position).size(); i++) {
                RelativeLayout bgr_img = new RelativeLayout(mContext);
                bgr_img.setId(arr_image.get(position).size() * position + i);
                bgr_img.setBackgroundResource(R.drawable.circle_achivement);

                RelativeLayout.LayoutParams lp_bgr_img = new RelativeLayout.LayoutParams(width / 6
                        + (width / 6) / 6 / 2, width / 6 + (width / 6) / 6 / 2);
                // Circle i starts after i circles plus i + 1 gaps of half a sixth of a sixth.
                // Width 720 gives 10 for i = 0 and 130 + 20 = 150 for i = 1, so circles sit 10
                // apart.
                lp_bgr_img.leftMargin = (width / 6 + (width / 6) / 6 / 2) * i + (i + 1)
                        * (width / 6) / 6 / 2;
                view.addView(bgr_img, lp_bgr_img);

                ImageView img = new ImageView(mContext);
                img.setId(arr_image.get(position).size() * (position + 1) + i);
                img.setBackgroundResource(arr_image.get(position).get(i).getResourceImage());
                // The image is one sixth of the width and centered in the slightly larger circle.
                // Width 720 leaves a 5 px ring on each side.
                RelativeLayout.LayoutParams lp_img = new RelativeLayout.LayoutParams(width / 6,
                        width / 6);
                lp_img.addRule(RelativeLayout.CENTER_IN_PARENT);
                bgr_img.addView(img, lp_img);

                // The values are copied into finals so each listener shows the achievement it was
                // built for.
                final String title = arr_image.get(position).get(i).getTitleAchievement();
                final int img_res = arr_image.get(position).get(i).getResourceImage();
                final String require = arr_image.get(position).get(i).getRequireAchievement();
                final boolean enable = arr_image.get(position).get(i).getEnableAchievement();
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.playSoundButton(R.raw.button_3, mContext);
                        showDialogShareAchivement(title, img_res, require, enable);
                    }
                });
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Generic types are erased, so this cast checks only ArrayList. Only size() is read,
            // which is the number of pages.
            @SuppressWarnings("unchecked")
            ArrayList<ArrayList<Integer>> arr_image = ((ArrayList<ArrayList<Integer>>) content);
            return arr_image.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page's key object is the view returned by instantiateItem.
            return view == object;
        }

    }

    private class MyPagerAdapter extends PagerAdapter {
        Object content;

        public MyPagerAdapter(Object content) {
            this.content = content;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RelativeLayout bgr_view = new RelativeLayout(mContext);
            // The page keeps the room image's 1008:1073 aspect at three quarters of the width.
            // Integer math runs left to right: width 720 gives 540 * 1073 / 1008 = 574.
            RelativeLayout.LayoutParams lp_bgr_view = new RelativeLayout.LayoutParams(width,
                    width * 3 / 4 * 1073 / 1008);

            container.addView(bgr_view, lp_bgr_view);

            int[] arr_image = (int[]) content;
            ImageView view = new ImageView(mContext);
            // Weak references are kept only for positions 0 to 5. clearWeakReferenceProfileNewView
            // clears them, so they must not be relied on after that.
            if (position == 0) {
                wrRoom1 = new WeakReference<ImageView>(view);
            } else if (position == 1) {
                wrRoom2 = new WeakReference<ImageView>(view);
            } else if (position == 2) {
                wrRoom3 = new WeakReference<ImageView>(view);
            } else if (position == 3) {
                wrRoom4 = new WeakReference<ImageView>(view);
            } else if (position == 4) {
                wrRoom5 = new WeakReference<ImageView>(view);
            } else if (position == 5) {
                wrRoom6 = new WeakReference<ImageView>(view);
            }
            // The id equals the page position, and the tap handler switches on that id, so page
            // order decides the room: 0 amateur at 50, 1 challenge, 2 professional at 100, 3
            // perfect at 300, 4 training, 5 endless mode.
            view.setId(position);
            view.setBackgroundResource(arr_image[position]);
            RelativeLayout.LayoutParams lp_view = new RelativeLayout.LayoutParams(width * 3 / 4,
                    width * 3 / 4 * 1073 / 1008);
            lp_view.addRule(RelativeLayout.CENTER_HORIZONTAL);
            view.setLayoutParams(lp_view);

            bgr_view.addView(view);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // khong cho click nhieu lan
                    if (onClickRoom) {
                        onClickRoom = false;
                        // Point is stored as text and must parse as an int, or this line throws.
                        int point = Integer.parseInt(currentUser.getPoint());
                        Utils.playSoundButton(R.raw.button_3, mContext);

                        // While the waiting screen is showing, the switch is skipped and the tap
                        // has no effect.
                        boolean isShowWaittingScreen = checkShowWaittingScreen();

                        if (!isShowWaittingScreen) {
                            switch (v.getId()) {
                                case 0:
                                    // Each room checks the connection first. On failure the error
                                    // dialog is shown and taps are re-enabled, because nothing
                                    // else would reset the flag.
                                    if (!Utils.checkInternetConnection(mContext)) {
                                        Utils.showDialogErrorNetwork(mContext);
                                        onClickRoom = true;
                                        break;
                                    }
                                    type_room = "amateur";
                                    playOnline(point, 50);
                                    break;
                                case 1:
                                    if (!Utils.checkInternetConnection(mContext)) {
                                        Utils.showDialogErrorNetwork(mContext);
                                        onClickRoom = true;
                                        break;
                                    }
                                    // The challenge room reads the point count from
                                    // MainActivity.currentUser, not from the local point parsed
                                    // above, and needs at least 25.
                                    if (Integer.parseInt(MainActivity.currentUser.getPoint()) < 25) {

                                        // Ad availability picks the dialog variant: mode 1 with
                                        // the has-ads text when an interstitial is ready, mode 0
                                        // with the no-ads text otherwise.
                                        boolean isInterstitialAdAvailable = MediationAdHelper
                                                .getInstance().isInterstitialAdAvailable(0,
                                                        true);

                                        String titleDialog = null;
                                        if (isInterstitialAdAvailable) {
                                            titleDialog = LanguageManager.getInstance()
                                                    .getValue(
                                                            "_T_TITLE_DIALOG_NOT_ENOUGH_POINT_CHALLENGE_HAS_ADS");
                                            showDialogNotEnoughPoint(
                                                    1,
                                                    LanguageManager.getInstance().getValue(
                                                            "_T_UPDATE_DATA_TITLE"),
                                                    titleDialog);
                                        } else {
                                            titleDialog = LanguageManager.getInstance()
                                                    .getValue(
                                                            "_T_TITLE_DIALOG_NOT_ENOUGH_POINT_CHALLENGE_NO_ADS");
                                            showDialogNotEnoughPoint(
                                                    0,
                                                    LanguageManager.getInstance().getValue(
                                                            "_T_UPDATE_DATA_TITLE"),
                                                    titleDialog);
                                        }

                                        onClickRoom = true;
                                        break;
                                    }

                                    type_room = "challenge";
                                    challenge();
                                    break;
                                case 2:
                                    if (!Utils.checkInternetConnection(mContext)) {
                                        Utils.showDialogErrorNetwork(mContext);
                                        onClickRoom = true;
                                        break;
                                    }
                                    type_room = "professional";
                                    playOnline(point, 100);

                                    break;
                                case 3:
                                    if (!Utils.checkInternetConnection(mContext)) {
                                        Utils.showDialogErrorNetwork(mContext);
                                        onClickRoom = true;
                                        break;
                                    }
                                    type_room = "perfect";
                                    playOnline(point, 300);
                                    break;
                                case 4:
                                    if (!Utils.checkInternetConnection(mContext)) {
                                        Utils.showDialogErrorNetwork(mContext);
                                        onClickRoom = true;
                                        break;
                                    }
                                    // The static MainActivity flag is set before the callback so
                                    // the receiver can tell the request came from the profile
                                    // screen.
                                    MainActivity.clickTrainningFromProfile = true;
                                    iprofile.onClickChoiOfflineProfile();
                                    break;
                                case 5:
                                    if (!Utils.checkInternetConnection(mContext)) {
                                        Utils.showDialogErrorNetwork(mContext);
                                        onClickRoom = true;
                                        break;
                                    }
                                    MainActivity.clickEndlessModeFromProfile = true;
                                    iprofile.onClickEndlessModeProfile();
                                    break;
                            }
                        }
                    }
                }
            });

            return bgr_view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are added to and removed from the container directly, and the page view itself
            // is the key object.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            int[] arr_image = (int[]) content;
            return arr_image.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Fetches the current user from the server, then decodes the payload as Base64, then UTF-8
     * text, then JSON. It expects a "Result" of "Success" and a "User" array. doInBackground
     * writes the user objects off the UI thread, and updateInfo runs on it afterwards.
     */
    public class UpdateCurrentUser extends AsyncTask<Void, Void, Void> {

        private String numberpm = null;
        JSONObject jobj, jsonUser;
        private boolean success = false;

        @Override
        protected Void doInBackground(Void... params) {
            Object obj = ConnectionManager.getInfomationCurrentUser(currentUser.getUserId(),
                    Device.IsDevelopment);

            // Only a String response is parsed. Any other result leaves success false.
            if (obj != null && obj instanceof String) {
                try {

                    String str = (String) obj;
                    // The server sends Base64-encoded UTF-8 JSON.
                    byte[] result = Base64.decode(str, Base64.DEFAULT);
                    String str1 = new String(result, "UTF-8");
                    jobj = new JSONObject(str1);

                    if (jobj.has("Result")) {
                        String resultDownloadCategory = jobj.getString("Result");
                        // success is set before the User array is read, so a parse error in a
                        // later field still counts as success, and onPostExecute then shows
                        // whatever fields were applied before the error.
                        if (resultDownloadCategory.equals("Success")) {
                            success = true;
                            if (jobj.has("User")) {
                                JSONArray jsonArray = jobj.getJSONArray("User");

                                // Each entry writes the same user fields, so if the array holds
                                // several entries, the last one wins.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonUser = jsonArray.getJSONObject(i);

                                    if (jsonUser.has("NickName")) {
                                        String str_nickname = jsonUser.getString("NickName");
                                        if (str_nickname != null) {
                                            // Every field is written to both this fragment's
                                            // currentUser and MainActivity.currentUser to keep the
                                            // two in step. The challenge check below reads the
                                            // MainActivity copy.
                                            currentUser.setNickName(str_nickname);
                                            MainActivity.currentUser.setNickName(str_nickname);
                                        }
                                    }

                                    if (jsonUser.has("AvatarUrl")) {
                                        String avatar_url = jsonUser.getString("AvatarUrl");
                                        if (avatar_url != null) {
                                            currentUser.setAvatarUrl(avatar_url);
                                            MainActivity.currentUser.setAvatarUrl(avatar_url);
                                        }
                                    }

                                    if (jsonUser.has("MatchWin")) {
                                        String matchWin = jsonUser.getString("MatchWin");
                                        if (matchWin != null) {
                                            // Numeric fields arrive as strings. A non-numeric
                                            // value throws NumberFormatException, which the
                                            // generic catch below swallows, and every field after
                                            // it in that entry is skipped.
                                            currentUser.setMatchWin(Integer.parseInt(matchWin));
                                            MainActivity.currentUser.setMatchWin(Integer
                                                    .parseInt(matchWin));
                                        }
                                    }

                                    if (jsonUser.has("MatchLose")) {
                                        String matchLose = jsonUser.getString("MatchLose");
                                        if (matchLose != null) {
                                            currentUser.setMatchLose(Integer.parseInt(matchLose));
                                            MainActivity.currentUser.setMatchLose(Integer
                                                    .parseInt(matchLose));
                                        }
                                    }

                                    if (jsonUser.has("Point")) {
                                        String str_point = jsonUser.getString("Point");
                                        if (str_point != null) {
                                            currentUser.setPoint(str_point);
                                            MainActivity.currentUser.setPoint(str_point);
                                        }
                                    }

                                    if (jsonUser.has("NumberRequest")) {
                                        String numberRequest = jsonUser.getString("NumberRequest");
                                        if (numberRequest != null) {
                                            currentUser.setNumberRequest(numberRequest);
                                            MainActivity.currentUser.setNumberRequest(numberRequest);
                                        }
                                    }

                                    if (jsonUser.has("ScoreEndless")) {
                                        String score_endless = jsonUser.getString("ScoreEndless");
                                        if (score_endless != null) {
                                            currentUser.setScoreEndlessMode(Integer
                                                    .parseInt(score_endless));
                                            MainActivity.currentUser.setScoreEndlessMode(Integer
                                                    .parseInt(score_endless));
                                        }
                                    }

                                    if (jsonUser.has("TotalTimeEndLess")) {
                                        String total_time_endless = jsonUser
                                                .getString("TotalTimeEndLess");
                                        if (total_time_endless != null) {
                                            currentUser.setTotalTimeEndlessMode(Long
                                                    .parseLong(total_time_endless));
                                            MainActivity.currentUser.setTotalTimeEndlessMode(Long
                                                    .parseLong(total_time_endless));
                                        }
                                    }

                                    if (jsonUser.has("Level")) {
                                        String level = jsonUser.getString("Level");
                                        if (level != null) {
                                            currentUser.setLevel(Integer.parseInt(level));
                                            MainActivity.currentUser.setLevel(Integer
                                                    .parseInt(level));
                                        }
                                    }

                                    if (jsonUser.has("ExpPoint")) {
                                        String expPoint = jsonUser.getString("ExpPoint");
                                        if (expPoint != null) {
                                            currentUser.setExpPoint(Long.parseLong(expPoint));
                                            MainActivity.currentUser.setExpPoint(Long
                                                    .parseLong(expPoint));
                                        }
                                    }

                                    // NumberPM is not stored on the user. It is kept only to pass
                                    // to updateInfo.
                                    if (jsonUser.has("NumberPM")) {
                                        String numberPM = jsonUser.getString("NumberPM");
                                        if (numberPM != null) {
                                            numberpm = numberPM;
                                        }
                                    }
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    // Failures are only printed. success keeps whatever value it had reached
                    // before the exception.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // updateInfo runs only when the response said Success and the static currentUser is
            // still set.
            if (success && currentUser != null) {
                updateInfo(numberpm);
            }
            // Drops the parsed JSON so the finished task does not keep it alive.
            jobj = null;
            jsonUser = null;
        }
    }

}
