package com.garlera.doannhac.layout;

import android.app.ActionBar;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterPMUser;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.data.Message;
import com.garlera.doannhac.data.PMUsers;
import com.garlera.doannhac.data.User;
import com.garlera.doannhac.interfaces.IFriend;
import com.garlera.doannhac.interfaces.IInteractFriend;
import com.garlera.doannhac.utils.ConnectionManager;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Log;
import com.garlera.doannhac.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that lists private-message conversations (CHAT) or friends, and pages more rows in as
 * the list scrolls. The Asyn and Task classes below share and change the outer list, adapter and
 * paging fields on the UI thread.
 */
public class ProfileNewView extends Fragment implements View.OnClickListener,
        IFriend, IInteractFriend, ActionBar.TabListener {
    private static MainActivity activity;
    public static User currentUser;
    private static Context mContext;
    public static TextView point;
    public Avatar avatar;
    public RelativeLayout bgr_noresults;
    private ListView friends_list;
    public TextView nickname;
    public TextView number_request;
    private AutoCompleteTextView txt_search_pmuser;
    private int width;

    private boolean enableSwitchFriendType = true;
    private ArrayList<Friend> arr_friends = null;
    private ArrayList<Friend> tmp_arr_friends = null;

    private int numRequest = 0;
    private int numPM = 0;
    private int start_load_message = 0;
    private int length_load_message = 10;

    private int previousTotalUser = 0;
    private boolean loadPMUser = false;

    private boolean showProgress = true;
    private boolean loading = false;
    private boolean loadingusers = true;

    private boolean refresh = false;
    private boolean enableSearch = false;

    private AdapterPMUser adapterPMUser;
    private ArrayList<PMUsers> arr_users = new ArrayList<PMUsers>();
    private ArrayList<PMUsers> users_database = new ArrayList<PMUsers>();

    /**
     * Loads one page of recent private-message conversations from the server. If the call gives no
     * data or cannot be parsed, it falls back to the local database.
     */
    public class LoadUsersAsyn extends AsyncTask<ArrayList<String>, Void, Void> {

        String GameId;
        String UserId;
        String Start;
        String Length;
        String IsDevelopment;

        Object response;
        String responseSendPMfromGS;
        String resultSendPM;
        String reasonSendPM;
        ArrayList<PMUsers> tmp_arr_users = new ArrayList<PMUsers>();
        boolean received = false;
        ArrayList<String> arrparams = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Switching friend type is blocked until onPostExecute turns it back on, so the list
            // cannot change kind while a page is in flight.
            loading = true;
            enableSwitchFriendType = false;

            // The progress dialog is shown only for the first load of this fragment. Later pages
            // load without it because showProgress stays false.
            if (showProgress) {
                showProgress = false;
                Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
            }
        }

        @Override
        protected Void doInBackground(ArrayList<String>... arg0) {

            // The parameter order is fixed and must match the caller: 0 GameId, 1 UserId, 2 Start,
            // 3 Length, 4 IsDevelopment.
            arrparams = arg0[0];
            GameId = arg0[0].get(0);
            UserId = arg0[0].get(1);
            Start = arg0[0].get(2);
            Length = arg0[0].get(3);
            IsDevelopment = arg0[0].get(4);

            response = ConnectionManager.getPMUser(GameId, UserId, Start, Length, IsDevelopment);

            if (response != null) {

                try {
                    responseSendPMfromGS = (String) response;

                    // The reply is Base64 of UTF-8 JSON. A missing "Result" or "Reason" key throws
                    // JSONException, so received stays false and the database is used instead.
                    byte[] data = Base64.decode(responseSendPMfromGS, Base64.DEFAULT);
                    String text = new String(data, "UTF-8");
                    JSONObject jobj = new JSONObject(text);

                    resultSendPM = jobj.getString("Result");
                    reasonSendPM = jobj.getString("Reason");

                    PMUsers user = null;
                    JSONObject messageObj = null;

                    // A "Success" reply without "RecentPM" also leaves received false, which leads
                    // to the database fallback.
                    if (resultSendPM.equals("Success") && jobj.has("RecentPM")) {

                        received = true;

                        JSONArray messages = jobj.getJSONArray("RecentPM");

                        for (int i = 0; i < messages.length(); i++) {

                            messageObj = messages.getJSONObject(i);
                            user = new PMUsers();

                            if (messageObj.has("UserId")) {
                                String userId = messageObj.getString("UserId");
                                if (userId != null)
                                    user.setUserId(userId);
                            }

                            if (messageObj.has("NickName")) {
                                String nickname = messageObj.getString("NickName");
                                if (nickname != null)
                                    user.setNickName(nickname);
                            }

                            if (messageObj.has("AvatarUrl")) {
                                String avatar = messageObj.getString("AvatarUrl");
                                if (avatar != null)
                                    user.setAvatarUrl(avatar);
                            }

                            if (messageObj.has("Level")) {
                                String level = messageObj.getString("Level");
                                if (level != null)
                                    user.setLevel(level);
                            }

                            if (messageObj.has("Point")) {
                                String point = messageObj.getString("Point");
                                user.setPoint(point);
                            }

                            Message message = new Message();

                            if (messageObj.has("FromUserId")) {
                                String fromUserId = messageObj.getString("FromUserId");
                                if (fromUserId != null) {
                                    user.setFromUserId(fromUserId);
                                    message.setFromUserId(fromUserId);
                                }
                            }

                            if (messageObj.has("ToUserId")) {
                                String toUserId = messageObj.getString("ToUserId");
                                if (toUserId != null) {
                                    user.setToUserId(toUserId);
                                    message.setToUserId(toUserId);
                                }
                            }

                            if (messageObj.has("Content")) {
                                String content = messageObj.getString("Content");
                                if (content != null) {
                                    user.setContent(content);
                                    message.setMessage(content);
                                }
                            }

                            if (messageObj.has("Time")) {
                                String time = messageObj.getString("Time");
                                if (time != null) {
                                    user.setTime(time);
                                    message.setTime(time);
                                }
                            }

                            // A conversation with no unread messages (NumberPM 0) marks its
                            // message as read (1). Any other count marks it unread (0).
                            if (messageObj.has("NumberPM")) {
                                int numberPM = messageObj.getInt("NumberPM");
                                user.setNumberPM(numberPM);

                                if (numberPM == 0)
                                    message.setReaded(1);
                                else
                                    message.setReaded(0);
                            }

                            if (user != null) {
                                tmp_arr_users.add(user);
                                // Each row is written to the local database as it is parsed, so
                                // the database fallback can show it later.
                                if (activity.getDatabase() != null)
                                    activity.getDatabase().insertPMUser(user);
                            }

                            if (message != null && activity.getDatabase() != null)
                                activity.getDatabase().insertMessage(message);

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            Utils.releaseProgressDialog();
            if (response != null) {
                if (received) {

                    // The first server page after a search (or on first load) throws away the
                    // previous rows and the adapter, and resets paging, so search results never
                    // mix with conversations.
                    if (!loadPMUser) {

                        if (arr_users != null) {
                            arr_users.clear();
                            arr_users = null;
                            arr_users = new ArrayList<PMUsers>();
                        }

                        if (adapterPMUser != null) {
                            adapterPMUser.clear();
                            adapterPMUser = null;
                        }

                        loadingusers = true;
                        previousTotalUser = 0;

                    }

                    loadPMUser = true;

                    // Drop the entries that were loaded from the local database
                    if (arr_users.size() != 0) {
                        int j = 0;
                        for (int i = 0; i < users_database.size(); i++) {
                            arr_users.remove(j);
                        }
                    }

                    for (int i = 0; i < tmp_arr_users.size(); i++) {
                        PMUsers user = new PMUsers();
                        user.setFromUserId(tmp_arr_users.get(i).getFromUserId());
                        user.setToUserId(tmp_arr_users.get(i).getToUserId());
                        user.setContent(tmp_arr_users.get(i).getContent());
                        user.setTime(tmp_arr_users.get(i).getTime());
                        user.setNumberPM(tmp_arr_users.get(i).getNumberPM());
                        user.setUserId(tmp_arr_users.get(i).getUserId());
                        user.setNickName(tmp_arr_users.get(i).getNickName());
                        user.setAvatarUrl(tmp_arr_users.get(i).getAvatarUrl());
                        user.setLevel(tmp_arr_users.get(i).getLevel());
                        user.setPoint(tmp_arr_users.get(i).getPoint());
                        arr_users.add(tmp_arr_users.get(i));
                    }

                    // The adapter is built lazily after a reset. Otherwise the existing adapter is
                    // only told that its backing list grew.
                    if (adapterPMUser == null) {

                        adapterPMUser = new AdapterPMUser(mContext, 0, arr_users, width);

                        friends_list.setAdapter(adapterPMUser);

                    } else
                        adapterPMUser.notifyDataSetChanged();

                } else
                    getUsersFromDatabase();
            } else
                getUsersFromDatabase();

            // The flags are restored on every path, including the database fallback, so scrolling
            // and type switching work again after a failed load.
            enableSwitchFriendType = true;
            loading = false;
            response = null;
            responseSendPMfromGS = null;
            resultSendPM = null;
            reasonSendPM = null;
            GameId = null;
            UserId = null;
            Start = null;
            Length = null;
            IsDevelopment = null;

            tmp_arr_users.clear();
            // tmp_arr_users is nulled here, so this task instance cannot be reused. AsyncTask
            // already allows only one execute per instance.
            tmp_arr_users = null;

            if (bgr_noresults.getVisibility() == View.VISIBLE)
                bgr_noresults.setVisibility(View.GONE);
        }

    }

    /**
     * Deletes the whole conversation with the first user in the given list, on the server first
     * and then locally. Only element 0 of the list is read.
     */
    public class DeleteMessageAsyn extends
            AsyncTask<ArrayList<PMUsers>, Void, Void> {

        Object response;
        String result;
        String reason;
        boolean deleteSuccess = false;
        int arr_size = 0;
        PMUsers pmuser = new PMUsers();
        String fromUserId;
        String toUserId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
        }

        @Override
        protected Void doInBackground(ArrayList<PMUsers>... arg0) {

            try {

                pmuser = arg0[0].get(0);
                fromUserId = MainActivity.currentUser.getUserId();
                toUserId = arg0[0].get(0).getUserId();
                response = ConnectionManager.deleteMessage(fromUserId, toUserId, "-1", "-1", 2, Device.IsDevelopment);

                if (response != null) {

                    try {
                        byte[] data = Base64.decode((String) response,
                                Base64.DEFAULT);
                        String text = new String(data, "UTF-8");
                        JSONObject jobj = new JSONObject(text);

                        result = jobj.getString("Result");
                        reason = jobj.getString("Reason");

                        // Any Result other than "Success", or a failed decode, leaves
                        // deleteSuccess false. The user then gets a toast, and the list and
                        // database are left unchanged.
                        if (result.equals("Success"))
                            deleteSuccess = true;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * delete tat ca cac tin nhan giua 2 thang
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            Utils.releaseProgressDialog();
            if (deleteSuccess) {
                if (activity.getDatabase() != null)
                    activity.getDatabase().deleteMessage(-1L, -1L, fromUserId, toUserId);

                // The row is removed before its fields are cleared further down, while pmuser
                // still matches the entry in arr_users.
                arr_users.remove(pmuser);

                adapterPMUser.notifyDataSetChanged();

                // The unread counter changes only when the removed conversation had a NumberPM of
                // exactly 1.
                if (pmuser.getNumberPM() == 1) {

                    numPM = numPM - 1;
                    updateNumberPM(numPM);
                    // The menu badge shows friend requests plus unread PMs, and it is hidden when
                    // the sum is 0. Example: 2 requests and 1 PM show "3".
                    int numberMessage = numRequest + numPM;

                    if (numberMessage != 0) {
                        // Update so tin nhan tren bar menu
                        number_request.setVisibility(View.VISIBLE);
                        number_request.setText(numberMessage + "");
                    } else
                        // xoa so tin nhan tren bar menu
                        number_request.setVisibility(View.GONE);
                }

                if (activity != null)
                    activity.hideHand();

                pmuser.setPoint(null);
                pmuser.setUserId(null);
                pmuser.setAvatarUrl(null);
                pmuser.setContent(null);
                pmuser.setFromUserId(null);
                pmuser.setNickName(null);
                pmuser.setToUserId(null);
                pmuser.setLevel(null);
                pmuser.setTime(null);
                pmuser = null;
            } else
                Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_LOGIN"), Toast.LENGTH_SHORT).show();

            response = null;
            reason = null;
            fromUserId = null;
            toUserId = null;
        }
    }

    /**
     * Searches friends by the text typed in, using the same paging window (start_load_message,
     * length_load_message) as the PM list.
     */
    private class SearchTask extends AsyncTask<String, Void, Void> {

        ArrayList<Friend> arr_friends = new ArrayList<Friend>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A search replaces the conversation list. Clearing loadPMUser tells a later
            // LoadUsersAsyn to reset the list again before it adds its rows.
            if (loadPMUser) {
                if (arr_users != null) {
                    arr_users.clear();
                    arr_users = null;
                    arr_users = new ArrayList<PMUsers>();
                }
                if (adapterPMUser != null) {
                    adapterPMUser.clear();
                    adapterPMUser = null;
                }

                loadingusers = true;
                previousTotalUser = 0;
            }

            loadPMUser = false;
        }

        @Override
        protected Void doInBackground(String... params) {

            arr_friends = ConnectionManager.searchFriends(MainActivity.currentUser.getUserId(), params[0], true, true, start_load_message, length_load_message);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // If a conversation load finished while this search ran, loadPMUser is true again and
            // these results are dropped. A null result leaves the list as it was. An empty result
            // shows the no-results panel.
            if (!loadPMUser) {
                if (arr_friends != null) {
                    if (arr_friends.size() != 0) {
                        bgr_noresults.setVisibility(View.GONE);
                        for (int i = 0; i < arr_friends.size(); i++) {
                            PMUsers user = new PMUsers();
                            user.setAvatarUrl(arr_friends.get(i).getAvatarUrl());
                            // Level arrives as a non-String here and is turned into text to fit
                            // PMUsers.
                            user.setLevel(arr_friends.get(i).getLevel() + "");
                            user.setNickName(arr_friends.get(i).getNickName());
                            user.setUserId(arr_friends.get(i).getFriendId());
                            user.setPoint(arr_friends.get(i).getPoint());

                            arr_users.add(user);
                        }

                        if (adapterPMUser == null) {
                            adapterPMUser = new AdapterPMUser(mContext, 0,
                                    arr_users, width);
                            friends_list.setAdapter(adapterPMUser);
                        } else
                            adapterPMUser.notifyDataSetChanged();
                    } else {

                        if (bgr_noresults.getVisibility() == View.GONE)
                            Log.i("show noresult");
                        bgr_noresults.setVisibility(View.VISIBLE);

                    }
                }
            }
        }
    }

    /**
     * Loads the next page when the user scrolls near the bottom. Paging starts only once the list
     * holds at least one full page (length_load_message rows).
     */
    private class EndlessScrollListener implements AbsListView.OnScrollListener {

        private int visibleThreshold = 3;

        public EndlessScrollListener() {
        }

        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (getFriendType() == FRIEND_TYPE.CHAT) {
                // The count comes from the backing list, not from totalItemCount, so it has to
                // match what the adapter shows.
                int currentTotalUser = arr_users.size();

                if (currentTotalUser >= length_load_message) {
                    // While loadingusers is true, a request is pending. It counts as answered only
                    // when the list grows past previousTotalUser. If a page adds nothing, no
                    // further page is requested.
                    if (loadingusers) {
                        if (currentTotalUser > previousTotalUser) {
                            if (currentTotalUser != 0) {
                                loadingusers = false;
                                previousTotalUser = currentTotalUser;
                            }
                        }
                    }
                    // Example with a page size of 10 and a threshold of 3: with 10 rows, 6 visible
                    // and the first visible row at index 1, 10-6=4 <= 1+3=4, so the page starting
                    // at 10 is requested.
                    if (!loadingusers && (currentTotalUser - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        if (currentTotalUser != 0) {
                            loadingusers = true;
                            start_load_message = start_load_message
                                    + length_load_message;
                            refresh = true;

                            if (!enableSearch) {

                                ArrayList<String> params = new ArrayList<String>();
                                // This is passed as GameId, position 0 of the LoadUsersAsyn
                                // parameters.
                                params.add(String.valueOf(2));
                                params.add(MainActivity.currentUser.getUserId());
                                params.add(String.valueOf(start_load_message));
                                params.add(String.valueOf(length_load_message));
                                params.add(Device.IsDevelopment);

                                // From API 11, executeOnExecutor with THREAD_POOL_EXECUTOR lets
                                // this task run alongside other AsyncTasks instead of queuing
                                // behind them. Older versions only have execute.
                                if (Device.apiLevel >= 11)
                                    new LoadUsersAsyn().executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR, params);
                                else
                                    new LoadUsersAsyn().execute(params);

                            } else {
                                Log.i("new SearchTask() 1");
                                if (Device.apiLevel >= 11)
                                    new SearchTask().executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR,
                                            txt_search_pmuser.getText().toString());
                                else
                                    new SearchTask().execute(txt_search_pmuser.getText().toString());
                            }

                        }
                    }
                }
            } else {
                // Friend and request lists page on tmp_arr_friends with the same threshold rules.
                // They share start_load_message and previousTotalUser with the chat list.
                int currentTotalUser = tmp_arr_friends.size();

                if (currentTotalUser >= length_load_message) {
                    if (loadingusers) {
                        if (currentTotalUser > previousTotalUser) {
                            if (currentTotalUser != 0) {
                                loadingusers = false;
                                previousTotalUser = currentTotalUser;
                            }
                        }
                    }
                    if (!loadingusers && (currentTotalUser - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        if (currentTotalUser != 0) {
                            loadingusers = true;
                            start_load_message += length_load_message;
                            refresh = true;
                            if (getFriendType() == FRIEND_TYPE.FRIENDLIST) {
                                if (Device.apiLevel >= 11)
                                    new GetFriendsTask().executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR, 0);
                                else
                                    new GetFriendsTask().execute(0);
                            } else {
                                if (Device.apiLevel >= 11)
                                    new GetFriendsTask().executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR, 1);
                                else
                                    new GetFriendsTask().execute(1);
                            }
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
     * The kind of list currently shown. The scroll listener picks its data source and loader by
     * this value.
     */
    public enum FRIEND_TYPE {
        CHAT, FRIENDLIST, REQUEST
    }

    public static enum PROFILE_TYPE {
        PLAY, FRIENDS, ME
    }

}
