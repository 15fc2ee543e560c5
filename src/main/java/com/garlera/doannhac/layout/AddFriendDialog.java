/*
 * Builds and immediately shows a two-button popup for a friend action and, when a button is
 * pressed, sends the matching request to the server on a background task, then reports success to
 * the IAddFriendDialog delegate. The constructor stores the friend, a numeric type and the two
 * texts, and initUI sizes everything from Device.width, shows the dialog and wires the buttons.
 * The type decides which of three AsyncTask subclasses runs and what string list it receives. Each
 * task first fetches a hash key, derives signing bytes from it and calls
 * ConnectionManager.sendRequest. It counts as a success only when both server replies decode to
 * JSON whose Result is Success.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.interfaces.IAddFriendDialog;
import com.garlera.doannhac.utils.ConnectionManager;
import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The layout itself is never attached to a window; it only serves as a holder for the Dialog it
 * builds and for the fields the button handlers and tasks read.
 */
public class AddFriendDialog extends RelativeLayout {

    private Context mContext;
    private Friend friend;
    private String txtTitle;
    private String txtContent;
    /**
     * Set to null by the dismiss listener, so every later access checks it for null first.
     */
    private Dialog addfriend_dialog;
    private IAddFriendDialog iDelegate;

    /**
     * Read by the OK and Cancel handlers: 0, 1 and 3 start a request, and any other value makes OK
     * just close the popup.
     */
    private int type;

    /**
     * Building the object also shows the dialog, because initUI ends by calling show; callers need
     * not show it themselves.
     */
    public AddFriendDialog(Context context, IAddFriendDialog iAddFriendDialog, Friend fri, int type, String txtTitle, String txtContent) {
        super(context);
        mContext = context;
        iDelegate = iAddFriendDialog;
        friend = fri;
        this.type = type;
        this.txtTitle = txtTitle;
        this.txtContent = txtContent;
        initUI();
    }

    /**
     * All sizes are integer pixel values derived from the screen width, so the popup scales with
     * the device instead of using fixed dimensions.
     */
    private void initUI() {

        // Three quarters of the screen width, with a height at a 510:400 ratio; for Device.width
        // 720 this gives 540 by 423.
        int width_bgr = Device.width * 3 / 4;
        int height_bgr = width_bgr * 400 / 510;

        // Multiplying before dividing keeps integer precision; with height_bgr 423 the chain gives
        // 6281550 / 400 = 15703, then / 80 = 196 px wide, and the height is 423 * 75 / 400 = 79
        // px.
        int width_button = height_bgr * 14850 / 400 / 80;
        int height_button = height_bgr * 75 / 400;


        // Outer wrapper that becomes the dialog content; it is also the root passed to
        // Utils.unbindDrawables when the dialog closes.
        final RelativeLayout test = new RelativeLayout(mContext);
        LayoutParams lp_test = new LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        lp_test.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        test.setLayoutParams(lp_test);

        // Background : alert
        final RelativeLayout bgrResult = new RelativeLayout(mContext);
        bgrResult.setBackgroundResource(R.drawable.alert_bgr);
        LayoutParams lp = new LayoutParams(width_bgr, height_bgr);
        test.addView(bgrResult, lp);

        // Title
        TextView titleCat = new TextView(mContext);
        // Title text size is a fourteenth of the popup width, converted from pixels, so a 540 px
        // popup asks for 38 px of text.
        titleCat.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 14));
        titleCat.setTextColor(Color.rgb(255, 204, 0));
        titleCat.setText(txtTitle);
        titleCat.setTypeface(null, Typeface.BOLD);
        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Top margin of a tenth of the popup height, 42 px for a 423 px popup.
        lp1.topMargin = height_bgr / 10;
        bgrResult.addView(titleCat, lp1);

        // Text ket qua
        TextView txtresult = new TextView(mContext);
        txtresult.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 17));
        txtresult.setTextColor(Color.WHITE);
        txtresult.setGravity(Gravity.CENTER);
        txtresult.setText(txtContent);
        // Exactly two lines with a trailing ellipsis, so a long message cannot push into the
        // buttons below it.
        txtresult.setLines(2);
        txtresult.setEllipsize(TextUtils.TruncateAt.END);
        // Leaves a fifteenth of the width free on each side: 540 - 72 = 468 px for a 540 px popup.
        LayoutParams lp2 = new LayoutParams(width_bgr - (width_bgr * 2 / 15),
                LayoutParams.WRAP_CONTENT);

        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        bgrResult.addView(txtresult, lp2);

        // Button Cancel
        Button cancel = new Button(mContext);
        cancel.setBackgroundResource(R.drawable.selector_btn_to_play);
        cancel.setTextColor(Color.BLACK);
        cancel.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 17));
        cancel.setText(LanguageManager.getInstance().getValue("_T_BUTTON_CANCEL"));

        LayoutParams lp_cancel = new LayoutParams(width_button,
                height_button);
        lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Both buttons sit the same distance above the bottom edge, 423 * 30 / 474 = 26 px for a
        // 423 px popup, and a tenth of the width in from their own side.
        lp_cancel.bottomMargin = height_bgr * 30 / 474;
        lp_cancel.leftMargin = width_bgr / 10;

        bgrResult.addView(cancel, lp_cancel);

        // Button OK
        Button ok = new Button(mContext);
        ok.setBackgroundResource(R.drawable.selector_btn_to_play);
        ok.setTextColor(Color.BLACK);
        ok.setTextSize(Utils.pixelsToSp(mContext, width_bgr / 17));
        ok.setText(LanguageManager.getInstance().getValue("_T_BUTTON_OK"));

        LayoutParams lp_ok = new LayoutParams(width_button,
                height_button);
        lp_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_ok.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_ok.bottomMargin = height_bgr * 30 / 474;
        lp_ok.rightMargin = width_bgr / 10;

        bgrResult.addView(ok, lp_ok);


        addfriend_dialog = new Dialog(mContext);
        // A touch outside the popup dismisses it, which runs the dismiss listener but starts no
        // request.
        addfriend_dialog.setCanceledOnTouchOutside(true);
        addfriend_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addfriend_dialog.setContentView(test);
        // A transparent window background lets the rounded alert image show without the default
        // dialog frame.
        addfriend_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // The popup size is written into the window attributes object returned by getAttributes.
        WindowManager.LayoutParams lp11 = addfriend_dialog.getWindow()
                .getAttributes();
        lp11.height = height_bgr;
        lp11.width = width_bgr;

        addfriend_dialog.show();

        // Cleanup runs on every kind of dismissal: button press, outside touch or
        // dismissAddFriendDialog.
        addfriend_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                // The null check makes this cleanup run only once; after the field is cleared,
                // later dismiss calls from this class are skipped.
                if (addfriend_dialog != null) {
                    Utils.unbindDrawables(test);
                    addfriend_dialog.cancel();
                    addfriend_dialog = null;
                }
            }
        });

        // The popup is closed before the request starts, so the task's progress dialog is the only
        // thing left on screen while it runs.
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.playSoundButton(R.raw.button_tab, mContext);

                if (addfriend_dialog != null && addfriend_dialog.isShowing())
                    addfriend_dialog.dismiss();

                // Type 1 sends request code 0 with answer "0" through the cancel task, whose
                // success is reported as 1.
                if (type == 1) {
                    // List layout for every task: friend id, request code as a string, then an
                    // optional answer.
                    ArrayList<String> temp = new ArrayList<>();
                    temp.add(friend.getFriendId());
                    temp.add("0");
                    temp.add("0");
                    new SendRequestCancelFriendTask().executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, temp);

                } else
                    if (type == 0) {
                    // Type 0 sends request code 1 with no answer; the add task passes null as the
                    // answer and reports success as 0.
                    ArrayList<String> temp = new ArrayList<>();
                    temp.add(friend.getFriendId());
                    temp.add("1");
                    new SendRequestAddFriendTask().executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, temp);

                } else
                        if (type == 3) {
                    // Type 3 on OK sends code 3 with answer "1", and the delegate receives 3 on
                    // success.
                    ArrayList<String> temp = new ArrayList<>();
                    temp.add(friend.getFriendId());
                    temp.add("3");
                    temp.add("1");
                    new SendRequestTask().executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, temp);
                }
            }
        });

        // Cancel always closes the popup, but it sends a request only for type 3.
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.playSoundButton(R.raw.button_tab, mContext);
                if (addfriend_dialog != null && addfriend_dialog.isShowing())
                    addfriend_dialog.dismiss();

                // For type 3 the Cancel button is a reply too: code 3 with answer "0", reported to
                // the delegate as 4 on success.
                if (type == 3) {

                    ArrayList<String> temp = new ArrayList<>();
                    temp.add(friend.getFriendId());
                    temp.add("3");
                    temp.add("0");
                    new SendRequestTask().execute(temp);

                }
            }
        });
    }

    /**
     * Safe to call after the popup has already closed, because the field is null or the dialog is
     * no longer showing.
     */
    public void dismissAddFriendDialog() {
        if (addfriend_dialog != null && addfriend_dialog.isShowing())
            addfriend_dialog.dismiss();
    }

    /**
     * Task that carries an answer value; the answer is stored in a field so that onPostExecute can
     * choose the delegate code from it.
     */
    private class SendRequestTask extends AsyncTask<ArrayList<String>, Void, Void> {

        /**
         * Stays null unless the request code is 0 or 3.
         */
        String answer = null;
        /**
         * Set on the background thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground finishes.
         */
        boolean check_refresh = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showProgressDialog(mContext,
                    LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
        }

        @Override
        protected Void doInBackground(ArrayList<String>... params) {

            // Only the first list passed to execute is used.
            String friendId = params[0].get(0);
            String type = params[0].get(1);
            // A code string that is not a number throws NumberFormatException here, before the try
            // block, so it is not caught.
            int int_type = Integer.parseInt(type);

            if (int_type == 0 || int_type == 3) {
                answer = params[0].get(2);
            }

            // Fetch a hash key first, then send the request signed with it
            Object responseGetHashKey = ConnectionManager.getHashKey(MainActivity.currentUser.getUserId(), String.valueOf(Constants.GAME_ID), Constants.HASHKEY_MORE_FRIENDS);

            // A null reply skips the request entirely and leaves check_refresh false, so the error
            // toast is shown.
            if (responseGetHashKey != null) {
                try {
                    // Replies are Base64-encoded UTF-8 JSON text; a non-String reply throws
                    // ClassCastException, which the generic catch below absorbs.
                    String str = (String) responseGetHashKey;
                    byte data[] = Base64.decode(str, Base64.DEFAULT);
                    String text = new String(data, "UTF-8");
                    JSONObject jobj = new JSONObject(text);
                    if (jobj.has("Result")) {
                        // The request is sent only when Result is exactly Success and a HashKey
                        // field is present.
                        if (jobj.getString("Result").equals("Success")) {
                            if (jobj.has("HashKey")) {

                                String hashKey = jobj.getString("HashKey");

                                // The key string is Base64-encoded with DEFAULT flags, which add a
                                // trailing line break, before it is passed with a fixed salt to
                                // Utils.getKeyHash.
                                String str_base64 = Base64.encodeToString(hashKey.getBytes(), Base64.DEFAULT);

                                byte[] byte_hashKey = Utils.getKeyHash(str_base64, "HASH_KEY_SALT_PLACEHOLDER");

                                // The current user id, the friend id, the numeric code, the answer
                                // and the derived key bytes are passed to sendRequest.
                                Object object = ConnectionManager.sendRequest(MainActivity.currentUser.getUserId(), friendId, int_type, answer, byte_hashKey);
                                // A reply that is not a String, including null, counts as failure.
                                if (object instanceof String) {

                                    String result = (String) object;
                                    byte[] get_result = Base64.decode(result, Base64.DEFAULT);
                                    String result1 = new String(get_result, "UTF-8");

                                    JSONObject jobj1 = new JSONObject(result1);

                                    if (jobj1.has("Result")) {
                                        if (jobj1.getString("Result").equals("Success")) {
                                            check_refresh = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The outcome is reported only through check_refresh, never through the return value.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress dialog is released before either toast is shown, on success or on
            // failure.
            Utils.releaseProgressDialog();

            if (check_refresh) {

                // Answer "1" reports 3 and any other answer reports 4.
                if (answer.equals("1")) {
                    iDelegate.sendRequestSuccess(3);
                } else {
                    iDelegate.sendRequestSuccess(4);
                }

                Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_CHANGE_PROFILE_SUCCESSFUL"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_PLUS_POINT"), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Task for request code 1 with no answer; the code is kept in a field but the delegate always
     * receives 0 on success.
     */
    private class SendRequestAddFriendTask extends AsyncTask<ArrayList<String>, Void, Void> {

        boolean check_refresh = false;
        int int_type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showProgressDialog(mContext,
                    LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
        }

        @Override
        protected Void doInBackground(ArrayList<String>... params) {

            String friendId = params[0].get(0);
            String type = params[0].get(1);
            // The same parsing rules as SendRequestTask apply; a bad number is thrown outside the
            // try block.
            int_type = Integer.parseInt(type);


            // The same two-step exchange: fetch the key, derive the signing bytes, then send the
            // request.
            Object responseGetHashKey = ConnectionManager.getHashKey(MainActivity.currentUser.getUserId(), String.valueOf(Constants.GAME_ID), Constants.HASHKEY_MORE_FRIENDS);

            if (responseGetHashKey != null) {
                try {
                    String str = (String) responseGetHashKey;
                    byte data[] = Base64.decode(str, Base64.DEFAULT);
                    String text = new String(data, "UTF-8");
                    JSONObject jobj = new JSONObject(text);
                    if (jobj.has("Result")) {
                        if (jobj.getString("Result").equals("Success")) {
                            if (jobj.has("HashKey")) {

                                String hashKey = jobj.getString("HashKey");

                                String str_base64 = Base64.encodeToString(hashKey.getBytes(), Base64.DEFAULT);

                                byte[] byte_hashKey = Utils.getKeyHash(str_base64, "HASH_KEY_SALT_PLACEHOLDER");

                                // The answer argument is always null for this task.
                                Object object = ConnectionManager.sendRequest(MainActivity.currentUser.getUserId(), friendId, int_type, null, byte_hashKey);
                                if (object instanceof String) {

                                    String result = (String) object;
                                    byte[] get_result = Base64.decode(result, Base64.DEFAULT);
                                    String result1 = new String(get_result, "UTF-8");

                                    JSONObject jobj1 = new JSONObject(result1);

                                    if (jobj1.has("Result")) {
                                        if (jobj1.getString("Result").equals("Success")) {
                                            check_refresh = true;
                                        }
                                    }
                                }
                            }

                        }
                    }
                } catch (UnsupportedEncodingException e) {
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

            if (check_refresh) {

                // 0 tells the delegate that the add request succeeded.
                iDelegate.sendRequestSuccess(0);
                Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_CHANGE_PROFILE_SUCCESSFUL"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_PLUS_POINT"), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Task that carries its own local answer; the dialog sends it code 0 with answer "0".
     */
    private class SendRequestCancelFriendTask extends AsyncTask<ArrayList<String>, Void, Void> {
        boolean check_refresh = false;
        int int_type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showProgressDialog(mContext,
                    LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
        }

        @Override
        protected Void doInBackground(ArrayList<String>... params) {

            String friendId = params[0].get(0);
            String type = params[0].get(1);
            int_type = Integer.parseInt(type);

            String answer = null;
            // The answer is read only for codes 0 and 3, so for other codes the request goes out
            // with a null answer.
            if (int_type == 0 || int_type == 3) {
                answer = params[0].get(2);
            }

            Object responseGetHashKey = ConnectionManager.getHashKey(MainActivity.currentUser.getUserId(), String.valueOf(Constants.GAME_ID), Constants.HASHKEY_MORE_FRIENDS);

            if (responseGetHashKey != null) {
                try {
                    String str = (String) responseGetHashKey;
                    byte data[] = Base64.decode(str, Base64.DEFAULT);
                    String text = new String(data, "UTF-8");
                    JSONObject jobj = new JSONObject(text);
                    if (jobj.has("Result")) {
                        if (jobj.getString("Result").equals("Success")) {
                            if (jobj.has("HashKey")) {

                                String hashKey = jobj.getString("HashKey");

                                String str_base64 = Base64.encodeToString(hashKey.getBytes(), Base64.DEFAULT);

                                byte[] byte_hashKey = Utils.getKeyHash(str_base64, "HASH_KEY_SALT_PLACEHOLDER");

                                // Built the same way as the other tasks, with the local answer in
                                // place of a field.
                                Object object = ConnectionManager.sendRequest(MainActivity.currentUser.getUserId(), friendId, int_type, answer, byte_hashKey);
                                if (object instanceof String) {

                                    String result = (String) object;
                                    byte[] get_result = Base64.decode(result, Base64.DEFAULT);
                                    String result1 = new String(get_result, "UTF-8");

                                    JSONObject jobj1 = new JSONObject(result1);

                                    if (jobj1.has("Result")) {
                                        if (jobj1.getString("Result").equals("Success")) {
                                            check_refresh = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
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

            if (check_refresh) {

                // 1 tells the delegate that this request succeeded.
                iDelegate.sendRequestSuccess(1);
                Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_CHANGE_PROFILE_SUCCESSFUL"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_PLUS_POINT"), Toast.LENGTH_SHORT).show();
            }
        }

    }
}
