/*
 * Shows a searchable, paged list of users that the signed-in player can send friend requests to,
 * plus an invite prompt. Each edit of the search box cancels any pending search and schedules a
 * new one a second later. That run resets paging, bumps searchGeneration and starts a SearchTask,
 * whose page lands in arr_friends and is appended by updateListView to tmp_arr_friends, the list
 * the adapter shows. Scrolling near the end starts another SearchTask for the next offset, and
 * results from an older generation are dropped. Tapping a row records its index and opens an
 * InteractFriend panel; confirming a request runs SendRequestAddFriendTask, which removes that row
 * on success. Context, root view, listener and the invite dialog live in static fields set by
 * newInstance and onAttach, so the static showDialog can reach them.
 */
package com.garlera.doannhac.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterFriend;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.interfaces.IAddFriends;
import com.garlera.doannhac.interfaces.IFriend;
import com.garlera.doannhac.interfaces.IInteractFriend;
import com.garlera.doannhac.utils.ConnectionManager;
import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This fragment is passed as the callback to both AdapterFriend and InteractFriend, and the
 * position arguments it receives are treated as indices into tmp_arr_friends.
 */
public class AddFriendsFragment extends Fragment implements IFriend, IInteractFriend {
    /**
     * Static, so it is shared by every instance; onAttach sets it and the static showDialog reads
     * it.
     */
    private static Context mContext;
    private static ViewGroup view;
    private static Dialog dialog_plus_point;

    /**
     * Set by newInstance, not by onAttach; the back button, the invite dialog's OK button and
     * onClickSendMessage all forward to it.
     */
    private static IAddFriends iAddFriends;
    private static RelativeLayout bgr_topbar, bgr_noresults, bgr_search, bgr_invite_friendsfb;
    private TextView inviteFriends;
    private Button btn_clear_search, btn_back;

    private AutoCompleteTextView txt_search;
    private int width;
    /**
     * Debounce for the search box: the handler holds at most one pending Enabler at a time, since
     * searchtask removes the old one before posting another.
     */
    private Handler mHandlerSearchTask = new Handler();
    private Runnable Enabler;
    /**
     * Holds only the most recent page returned by SearchTask, which replaces it on completion.
     * tmp_arr_friends accumulates every page of the current search and is the list the adapter
     * displays.
     */
    private ArrayList<Friend> arr_friends = new ArrayList<Friend>();
    private ArrayList<Friend> tmp_arr_friends = new ArrayList<Friend>();
    private AdapterFriend adapterFriend;
    private ListView list_friend;
    /**
     * False for the first page of a search, so updateListView binds a new adapter; true for later
     * pages, so it only notifies the existing one.
     */
    private boolean refresh = false;
    private InteractFriend interactFriend;
    /**
     * Paging window: start_load_message is the row offset of the next request and grows by
     * length_load_message (10) per page, giving offsets 0, 10, 20 and so on.
     */
    private int start_load_message=0, length_load_message=10;
    /**
     * Index into tmp_arr_friends of the row last tapped; -1 means no pending row, which
     * sendRequestSuccess checks before removing anything.
     */
    private int position_change_status = -1;
    /**
     * Incremented once per new search; each SearchTask copies it when created and discards its
     * result if the two no longer match.
     */
    private int searchGeneration = 0;

    // Pagination
    private boolean loadingusers = true;
    /**
     * Size of tmp_arr_friends when paging was last unlocked. A new page is requested only after
     * the list grows past this, so a page that adds no rows stops further loads.
     */
    private int previousTotalUser = 0;

    private Dialog dialog_message;

    // New instance of fragment
    static AddFriendsFragment fragment;

    /**
     * Stores the new fragment and the listener in static fields; onCreateView inflates a layout
     * only when fragment has been set this way.
     */
    public static AddFriendsFragment newInstance(IAddFriends iFriend) {
        fragment = new AddFriendsFragment();
        iAddFriends = iFriend;

        return fragment;
    }

    public AddFriendsFragment() {
        // Required empty public constructor
    }

    /**
     * Accepts only MainActivity as host and keeps it as the shared context; any other activity
     * makes attachment throw.
     */
    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof MainActivity) {
            mContext = activity;
        } else {
            throw new NullPointerException("mContext Detail Profile View null...........");
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Cached for the adapter, which receives this width whenever a fresh search binds a new
        // one.
        width = Device.width;

        if (fragment != null) {
            // Inflated without a parent. If newInstance was never called, the previous static view
            // is returned instead, and it may be null.
            view = (ViewGroup) inflater.inflate(R.layout.fragment_add_friends, null);

            initUI();

            // Focuses the search field and asks for the soft keyboard so the user can type right
            // away.
            if (txt_search != null) {
                txt_search.requestFocus();
                MainActivity.imm.showSoftInput(txt_search, InputMethodManager.SHOW_IMPLICIT);
            }
        }

        return view;
    }

    private void initUI() {
        bgr_topbar = (RelativeLayout) view.findViewById(R.id.id_bgr_topbar);

        TextView txtTitle = (TextView) view.findViewById(R.id.id_text_friends);
        txtTitle.setText(LanguageManager.getInstance().getValue("_T_TITLE_RADIOBUTTON_ADD"));

        btn_back = (Button) view.findViewById(R.id.id_back);
        // Hands control back to the listener, then hides the keyboard using the search field's
        // window token read at click time.
        btn_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Utils.playSoundButton(R.raw.button_3, mContext);
                iAddFriends.onClickBackAddFriendsView();
                MainActivity.imm.hideSoftInputFromWindow(txt_search.getWindowToken(),
                        InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
        });

        bgr_search = (RelativeLayout) view.findViewById(R.id.id_bgr_search);
        txt_search = (AutoCompleteTextView) view.findViewById(R.id.id_txt_search_friends);
        txt_search.setHint(LanguageManager.getInstance().getValue("_T_TITLE_HINT_SEARCH"));
        // Set a custom cursor drawable through the hidden TextView field
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            // setAccessible is needed because the field is private. Any failure in these
            // reflective calls is caught and ignored, which leaves the default cursor in place.
            f.setAccessible(true);
            f.set(txt_search, R.drawable.cursor_search_pmuser);
        } catch (Exception ignored) {}
        txt_search.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the Done action closes the suggestions and the keyboard. Returning false
                // lets the default editor handling run as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    txt_search.dismissDropDown();
                    MainActivity.imm.hideSoftInputFromWindow(txt_search.getWindowToken(),
                            InputMethodManager.RESULT_UNCHANGED_SHOWN);
                }
                return false;
            }
        });
        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every edit, including clearing to empty, passes through searchtask, which
                // cancels any search still waiting. The clear button shows only while the field
                // holds text.
                if (!s.toString().equals("")) {
                    btn_clear_search.setVisibility(View.VISIBLE);
                } else {
                    btn_clear_search.setVisibility(View.GONE);
                }
                searchtask();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Looked up after the text watcher is attached; the watcher runs only on later edits, by
        // which time this field is set.
        btn_clear_search = (Button) view.findViewById(R.id.id_clear_search_friends);
        btn_clear_search.setVisibility(View.GONE);
        btn_clear_search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clickClear(v);
            }
        });

        bgr_noresults = (RelativeLayout) view.findViewById(R.id.id_bgr_noresult_search);
        bgr_noresults.setVisibility(View.GONE);

        TextView txt_noresults = (TextView) view.findViewById(R.id.id_txt_nofriends);
        txt_noresults.setText(LanguageManager.getInstance().getValue("_T_TITLE_NO_RESULT_SEARCH"));

        bgr_invite_friendsfb = (RelativeLayout) view.findViewById(R.id.id_bgr_invite_friendfb);

        inviteFriends = (TextView) view.findViewById(R.id.id_txt_invite);
        inviteFriends.setText(LanguageManager.getInstance().getValue("_T_TITLE_INVITE_FRIEND_PROFILE"));
        inviteFriends.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Utils.playSoundButton(R.raw.button_3, mContext);
                // Both branches open the same type-4 invite dialog. Only the message differs,
                // depending on whether today's invite count is still below
                // Constants.max_invite_per_day.
                if (MainActivity.count_invite_per_day < Constants.max_invite_per_day) {
                    showDialog(LanguageManager.getInstance().getValue("_T_MESSAGE_INVITE_FRIEND"), 4, "");
                }else {
                    showDialog(LanguageManager.getInstance().getValue("_T_MESSAGE_INVITE_FRIEND_NO_HINT"), 4, "");
                }
            }
        });

        list_friend = (ListView) view.findViewById(R.id.id_listFriends);
        list_friend.setOnScrollListener(new EndlessScrollListener());
        list_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click index is stored before the panel opens so that sendRequestSuccess can
                // later remove this row. It indexes tmp_arr_friends, the list the adapter shows.
                position_change_status = i;
                showDialogInfoFriend(tmp_arr_friends.get(i));
            }
        });
    }

    /**
     * Setting empty text fires the watcher, which hides this button and cancels any pending search
     * without clearing the shown results. The keyboard is reopened one second later. If the field
     * is already empty, only the sound plays.
     */
    public void clickClear(View v) {
        Utils.playSoundButton(R.raw.button_3, mContext);
        if (!txt_search.getText().toString().equals("")) {
            txt_search.setText("");
            btn_clear_search.setVisibility(View.GONE);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    MainActivity.imm.showSoftInput(txt_search, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 1000);
        }
    }

    /**
     * Static so it can be opened without an instance, but it depends on mContext and iAddFriends
     * having been set. Only type 4 has button behaviour: Cancel dismisses, and OK dismisses, sets
     * MainActivity.invitePositive and asks the listener to start the invite. For any other type,
     * Cancel only plays the sound, and OK plays it and releases the background sound.
     */
    public static void showDialog(String message, final int type, final String newNickName) {
        dialog_plus_point = new Dialog(mContext);
        dialog_plus_point.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_plus_point.setContentView(R.layout.layout_dialog_plus_point);
        dialog_plus_point.setCanceledOnTouchOutside(true);
        dialog_plus_point.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_plus_point.getWindow().getAttributes();

        final RelativeLayout content = (RelativeLayout) dialog_plus_point.findViewById(R.id.id_content_dialog_plus_point);
        content.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));

        TextView titleCat = (TextView) dialog_plus_point.findViewById(R.id.id_title);
        titleCat.setText(LanguageManager.getInstance().getValue("_T_UPDATE_DATA_TITLE"));
        titleCat.setTypeface(null, Typeface.BOLD);
        TextView txtmessage = (TextView) dialog_plus_point.findViewById(R.id.id_message);
        txtmessage.setText(message);
        Button cancel = (Button) dialog_plus_point.findViewById(R.id.id_button_cancel);
        cancel.setText(LanguageManager.getInstance().getValue("_T_BUTTON_CANCEL"));
        Button ok = (Button) dialog_plus_point.findViewById(R.id.id_button_ok);
        ok.setText(LanguageManager.getInstance().getValue("_T_BUTTON_OK"));

        dialog_plus_point.show();
        // Registered after show(). On any dismissal, by button or by a touch outside, the
        // content's drawables are unbound and MainActivity.changeProfile is reset.
        dialog_plus_point.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                if (content != null) {
                    Utils.unbindDrawables(content);
                }
                if (MainActivity.changeProfile) {
                    MainActivity.changeProfile = false;
                }
            }
        });

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Utils.playSoundButton(R.raw.button_3, mContext);
                if (type == 4) {
                    dialog_plus_point.dismiss();
                }
            }
        });
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.playSoundButton(R.raw.button_3, mContext);
                // Background sound is released for every type, before the type is checked.
                MainView.releaseSoundBgr();
                if (type == 4) {
                    dialog_plus_point.dismiss();
                    MainActivity.invitePositive = true;
                    iAddFriends.onClickInviteFriendsUseApp();
                }
            }
        });
    }

    /**
     * Dismisses any panel still open before creating the next one, so at most one InteractFriend
     * is held at a time.
     */
    private void showDialogInfoFriend(Friend friend) {
        if (interactFriend != null) {
            interactFriend.dismissDialogInteractFriend();
            interactFriend = null;
        }
        interactFriend = new InteractFriend(mContext, friend, this, false);
    }

    /**
     * Debounces searches by one second: each call removes the pending Enabler, and a new one is
     * posted only for non-empty text with a network connection. Typing "a" then "b" within a
     * second cancels the first run, so one search runs; it reads the field when it fires, so it
     * searches "ab". Empty text cancels without clearing results, and no connection shows the
     * error dialog and schedules nothing.
     */
    private void searchtask() {
        if (Enabler != null) {
            mHandlerSearchTask.removeCallbacks(Enabler);
            Enabler = null;
        }
        if (!txt_search.getText().toString().equals("")) {
            if (!Utils.checkInternetConnection(mContext)) {
                Utils.showDialogErrorNetwork(mContext);
            } else {
                Enabler = new Runnable() {

                    @Override
                    public void run() {
                        // Clears both lists and notifies the adapter before paging is reset, so
                        // old results disappear while the new page loads.
                        if (arr_friends != null) {
                            arr_friends.clear();
                        }
                        if (tmp_arr_friends != null) {
                            tmp_arr_friends.clear();
                        }

                        if (adapterFriend != null) {
                            adapterFriend.notifyDataSetChanged();
                        }

                        refresh = false;
                        loadingusers = true;
                        start_load_message = 0;
                        previousTotalUser = 0;
                        // Must come before the SearchTask is built, because the task copies the
                        // generation in its field initializer. Any earlier task still running then
                        // sees a mismatch and drops its page.
                        searchGeneration++;
                        // From Honeycomb on, execute() runs AsyncTasks one at a time, so the
                        // thread pool is requested explicitly. Older levels use plain execute().
                        if (Device.apiLevel >= Build.VERSION_CODES.HONEYCOMB) {
                            new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, txt_search.getText().toString());
                        } else {
                            new SearchTask().execute(txt_search.getText().toString());
                        }
                    }
                };
                mHandlerSearchTask.postDelayed(Enabler, 1000);
            }
        }
    }

    /**
     * Acts the same as onClickOkRequest: only a row whose getRequestAddFriend() is 1 gets the
     * confirmation dialog, and other values do nothing.
     */
    @Override
    public void onClickChangeStatus(int position) {
        Friend currentfriend = tmp_arr_friends.get(position);
        if (currentfriend.getRequestAddFriend() == 1) {
            showDialogRequest(1, position,
                    LanguageManager.getInstance().getValue("_T_TITLE_YEU_CAU_KET_BAN"),
                    LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_YEU_CAU_KET_BAN") + " " + currentfriend.getNickName() + "?");
        }
    }

    @Override
    public void onClickCancelRequest(int postion) {

    }

    @Override
    public void onClickOkRequest(int position) {
        // position indexes tmp_arr_friends; the friend's nickname is appended to the prompt,
        // followed by a question mark.
        Friend currentfriend = tmp_arr_friends.get(position);
        if (currentfriend.getRequestAddFriend() == 1) {
            showDialogRequest(1, position,
                    LanguageManager.getInstance().getValue("_T_TITLE_YEU_CAU_KET_BAN"),
                    LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_YEU_CAU_KET_BAN") + " " + currentfriend.getNickName() + "?");
        }
    }

    /**
     * Builds the confirmation dialog in code, sized from the screen width. For Device.width 720,
     * the panel is 540 wide and 540*400/510 = 423 tall. The buttons are (423*14850/400)/80 = 196
     * by 423*75/400 = 79, with bottom margins of 423*30/474 = 26 and side margins of 54. Integer
     * division truncates at each step, so reordering the arithmetic changes the pixels.
     */
    private void showDialogRequest(final int type, final int position, String title, String txtContent) {
        int width_bgr = Device.width * 3 / 4;
        int height_bgr = width_bgr * 400 / 510;
        int width_button = (height_bgr * 14850 / 400) / 80;
        int height_button = height_bgr * 75 / 400;
        // Bottom-aligned wrapper that holds the panel; it becomes the dialog's content and is
        // unbound on dismiss.
        RelativeLayout test = new RelativeLayout(mContext);
        LayoutParams lp_test = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_test.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        test.setLayoutParams(lp_test);

        RelativeLayout bgrResult = new RelativeLayout(mContext);
        bgrResult.setBackgroundResource(R.drawable.alert_bgr);
        LayoutParams lp = new LayoutParams(width_bgr, height_bgr);
        bgrResult.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));
        test.addView(bgrResult, lp);

        TextView titleCat = new TextView(mContext);
        // Title text is a thirteenth of the panel width converted from pixels, while the body and
        // button text use a seventeenth.
        titleCat.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 13));
        titleCat.setTextColor(Color.rgb(255, 204, 0));
        titleCat.setText(title);
        titleCat.setTypeface(null, Typeface.BOLD);
        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp1.topMargin = height_bgr / 10;
        bgrResult.addView(titleCat, lp1);

        TextView txtresult = new TextView(mContext);
        txtresult.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 17));
        txtresult.setTextColor(Color.WHITE);
        txtresult.setGravity(Gravity.CENTER);
        txtresult.setText(txtContent);
        // Fixed at two lines with an end ellipsis, so a long prompt is cut off instead of growing
        // the panel.
        txtresult.setLines(2);
        txtresult.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams lp2 = new LayoutParams(width_bgr - width_bgr * 2 / 15,
                LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        bgrResult.addView(txtresult, lp2);

        final Button cancel = new Button(mContext);
        cancel.setBackgroundResource(R.drawable.selector_btn_to_play);
        cancel.setTextColor(Color.BLACK);
        cancel.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 17));
        cancel.setText(LanguageManager.getInstance().getValue("_T_BUTTON_CANCEL"));
        LayoutParams lp_cancel = new LayoutParams(width_button, height_button);
        lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp_cancel.bottomMargin = height_bgr * 30 / 474;
        lp_cancel.leftMargin = width_bgr / 10;
        bgrResult.addView(cancel, lp_cancel);

        final Button ok = new Button(mContext);
        ok.setBackgroundResource(R.drawable.selector_btn_to_play);
        ok.setTextColor(Color.BLACK);
        ok.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 17));
        ok.setText(LanguageManager.getInstance().getValue("_T_BUTTON_OK"));
        LayoutParams lp_ok = new LayoutParams(width_button, height_button);
        lp_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_ok.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_ok.bottomMargin = height_bgr * 30 / 474;
        lp_ok.rightMargin = width_bgr / 10;
        bgrResult.addView(ok, lp_ok);

        dialog_message = new Dialog(mContext);
        dialog_message.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_message.setContentView(test);
        dialog_message.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp11 = dialog_message.getWindow().getAttributes();
        lp11.height = height_bgr;
        lp11.width = width_bgr;
        dialog_message.show();
        // On any dismissal, the panel's drawables are unbound and dialog_message is set to null,
        // which both button handlers check before dismissing.
        dialog_message.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                if (dialog_message != null) {
                    Utils.unbindDrawables(test);
                    dialog_message.cancel();
                    dialog_message = null;
                }
            }
        });

        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.playSoundButton(R.raw.button_3, mContext);
                if (dialog_message != null && dialog_message.isShowing()) {
                    dialog_message.dismiss();
                }
                // Parameters travel as strings: friend id, request type "1" and the row index,
                // which the task parses back to remove the row. The friend is read from
                // tmp_arr_friends at click time.
                ArrayList<String> params = new ArrayList<String>();
                params.add(tmp_arr_friends.get(position).getFriendId());
                params.add("1");
                String pos = String.valueOf(position);
                params.add(pos);
                // Plain execute(), unlike the explicit thread pool used for SearchTask.
                new SendRequestAddFriendTask().execute(params);
            }
        });

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog_message != null && dialog_message.isShowing()) {
                    dialog_message.dismiss();
                }
            }
        });
    }

    @Override
    public void onClickSendMessage(Friend friend) {
        iAddFriends.onClickSendMessage(friend);
    }

    /**
     * Removes the row recorded by the last item click from both lists. The mark is then reset to
     * -1, so a repeated callback removes nothing. The toast appears only when the displayed list is
     * not empty.
     */
    @Override
    public void sendRequestSuccess(int typeRequest) {
        if (tmp_arr_friends.size() != 0) {
            if (position_change_status != -1) {
                // The row is fetched by index and removed from arr_friends by equality before the
                // index removal, because removing from tmp_arr_friends first would shift the
                // indices.
                arr_friends.remove(tmp_arr_friends.get(position_change_status));
                tmp_arr_friends.remove(position_change_status);
                adapterFriend.notifyDataSetChanged();
                position_change_status = -1;
            }

            Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_CHANGE_PROFILE_SUCCESSFUL"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the next page when the list nears its end. With pages of 10 and a threshold of 3,
     * after the first 10 rows arrive, size 10 > previousTotalUser 0 unlocks paging and records 10.
     * Once 10 - visibleItemCount <= firstVisibleItem + 3 (for example, 7 rows visible from row 0),
     * loadingusers locks again, the offset becomes 10, and SearchTask fetches the next ten rows.
     * Fewer than 10 rows, or a page that adds none, leaves paging idle.
     */
    private class EndlessScrollListener implements OnScrollListener {

        private int visibleThreshold = 3;

        public EndlessScrollListener() {
        }

        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Uses the size of the accumulated list rather than totalItemCount; while less than
            // one full page is shown, no paging happens.
            int size = tmp_arr_friends.size();
            if (size >= length_load_message) {
                if (loadingusers) {
                    if (size > previousTotalUser) {
                        if (size != 0) {
                            loadingusers = false;
                            previousTotalUser = size;
                        }
                    }
                }
                if (!loadingusers && (size - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    if (size != 0) {
                        loadingusers = true;
                        // Advanced before the task is built, so the offset the task captures is
                        // already the new one.
                        start_load_message += length_load_message;
                        // Tells updateListView to append to the current adapter instead of binding
                        // a new one.
                        refresh = true;
                        if (Device.apiLevel >= Build.VERSION_CODES.HONEYCOMB) {
                            new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, txt_search.getText().toString());
                        } else {
                            new SearchTask().execute(txt_search.getText().toString());
                        }
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView arg0, int arg1) {

        }

    }

    /**
     * Appends the latest page to the displayed list, then binds a new adapter for a first page or
     * notifies the current one for later pages. The no-results panel follows only the size of the
     * latest page, not of the whole list.
     */
    private void updateListView() {
        if (arr_friends != null) {
            tmp_arr_friends.addAll(arr_friends);
        }
        if (!refresh) {
            adapterFriend = new AdapterFriend(mContext, 0, tmp_arr_friends, this, width);
            list_friend.setAdapter(adapterFriend);
        } else {
            if (adapterFriend != null) {
                adapterFriend.notifyDataSetChanged();
            }
        }
        if (arr_friends.size() == 0) {
            bgr_noresults.setVisibility(View.VISIBLE);
        } else {
            bgr_noresults.setVisibility(View.GONE);
        }
    }

    /**
     * Releases drawables across the view tree and empties the root view and the adapter.
     * Afterwards adapterFriend stays null until a fresh search binds a new one.
     */
    public void clearWeakReferenceAddFriendsView() {
        Utils.unbindDrawables(bgr_topbar);
        Utils.unbindDrawables(bgr_search);
        Utils.unbindDrawables(bgr_noresults);
        Utils.unbindDrawables(bgr_invite_friendsfb);
        Utils.unbindDrawablesAView(list_friend);

        Utils.unbindDrawablesAView(view);
        view.removeAllViews();
        if (adapterFriend != null) {
            adapterFriend.clear();
            adapterFriend = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Each instance fetches one page. generation and start are copied in field initializers when
     * the task is created on the UI thread, so later changes to the shared counters do not alter
     * which page it fetches or whether it counts as current.
     */
    private class SearchTask extends AsyncTask<String, Void, Void> {
        private final int generation = searchGeneration;
        private final int start = start_load_message;
        private ArrayList<Friend> page;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            String nickName = params[0];
            // Fetches the requested page off the UI thread; onPostExecute stores it in arr_friends.
            // The page starts at start_load_message and holds up to length_load_message rows.
            page = ConnectionManager.searchFriends(MainActivity.currentUser.getUserId(), nickName, true, false, start, length_load_message);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Utils.releaseProgressDialog();
            // For example, a search for "ann" starts as generation 1, and typing "anna" makes it
            // 2; when the first task finishes, 1 != 2 and its page is ignored. The progress dialog
            // is released before this check, for stale tasks too.
            if (generation != searchGeneration) {
                return;
            }
            arr_friends = page;
            updateListView();
        }
    }

    /**
     * Sends one friend request in two server calls: it fetches a hash key, then sends the request
     * with bytes derived from that key. check_refresh becomes true only when both replies decode
     * to JSON whose Result is "Success"; any other outcome leaves the list unchanged.
     */
    private class SendRequestAddFriendTask extends AsyncTask<ArrayList<String>, Void, Void> {
        int int_type;
        String position;
        boolean check_refresh = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown for the duration of the request and released in onPostExecute.
            Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
        }

        @Override
        protected Void doInBackground(ArrayList<String>... params) {
            // params carries friend id, request type and row index in that order, as built by the
            // OK handler in showDialogRequest.
            String friendId = params[0].get(0);
            String type = params[0].get(1);
            int_type = Integer.parseInt(type);
            position = params[0].get(2);

            Object responseGetHashKey = ConnectionManager.getHashKey(MainActivity.currentUser.getUserId(), String.valueOf(Constants.GAME_ID), Constants.HASHKEY_MORE_FRIENDS);
            // A null reply skips both steps and leaves check_refresh false.
            if (responseGetHashKey != null) {
                try {
                    // Replies arrive as Base64 text wrapping JSON, and both replies are decoded
                    // the same way.
                    String str = (String) responseGetHashKey;
                    byte[] data = Base64.decode(str, Base64.DEFAULT);
                    String text = new String(data, "UTF-8");
                    JSONObject jobj = new JSONObject(text);
                    if (jobj.has("Result") && jobj.getString("Result").equals("Success")) {
                        if (jobj.has("HashKey")) {
                            String hashKey = jobj.getString("HashKey");

                            // encoding base64
                            String str_base64 = Base64.encodeToString(hashKey.getBytes(), Base64.DEFAULT);
                            // Base64.DEFAULT output is line-wrapped and ends with a newline, and
                            // that exact text is what Utils.getKeyHash receives.
                            byte[] byte_hashKey = Utils.getKeyHash(str_base64, "HASH_KEY_SECRET");

                            Object object = ConnectionManager.sendRequest(MainActivity.currentUser.getUserId(), friendId, int_type, null, byte_hashKey);
                            // Only a String reply is examined; any other object leaves
                            // check_refresh false.
                            if (object instanceof String) {
                                String result = (String) object;
                                byte[] get_result = Base64.decode(result, Base64.DEFAULT);
                                String result1 = new String(get_result, "UTF-8");
                                JSONObject jobj1 = new JSONObject(result1);
                                if (jobj1.has("Result") && jobj1.getString("Result").equals("Success")) {
                                    check_refresh = true;
                                }
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    // Decoding and JSON errors are logged and swallowed, so the task still
                    // completes with check_refresh false.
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
            Utils.releaseProgressDialog();
            // On success, the row at the index captured when OK was pressed is removed from both
            // lists, with the index parsed back from its string form.
            if (check_refresh) {
                if (tmp_arr_friends.size() != 0) {
                    arr_friends.remove(tmp_arr_friends.get(Integer.parseInt(position)));
                    tmp_arr_friends.remove(Integer.parseInt(position));
                    adapterFriend.notifyDataSetChanged();
                }
            }
        }
    }
}
