package com.garlera.doannhac.layout;

import android.app.ActionBar;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterFriend;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.data.User;
import com.garlera.doannhac.interfaces.IFriend;
import com.garlera.doannhac.interfaces.IInteractFriend;
import com.garlera.doannhac.utils.ConnectionManager;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Friend-list and friend-request screen. The async tasks below share arr_friends, tmp_arr_friends
 * and the badge counters, and they update them only in onPostExecute on the UI thread.
 */
public class ProfileNewView extends Fragment implements
	View.OnClickListener, IFriend, IInteractFriend, ActionBar.TabListener {

    public enum FRIEND_TYPE {
	CHAT, FRIENDLIST, REQUEST
    };

    public enum PROFILE_TYPE {
	PLAY, FRIENDS, ME
    };
    public TextView number_request;
    public static User currentUser = null;
    private static Context mContext;
    private AdapterFriend adapterFriend;
    private Button btn_add_friend;

    private boolean enableSwitchFriendType = true;
    private boolean enableSwitchProfileType = true;

    private FRIEND_TYPE friendType;

    private ArrayList<Friend> arr_friends = null;
    private ArrayList<Friend> tmp_arr_friends = null;

    private int numRequest = 0;
    private int numPM = 0;

    /**
     * Paging window passed to the friend and request loaders. Each load asks for
     * length_load_message entries, which is 10, starting at start_load_message.
     */
    private int start_load_message = 0;
    private int length_load_message = 10;
    /**
     * When true, GetFriendsTask loads without showing the progress dialog.
     */
    private boolean refresh = false;

    // params[0]: friend id, request type, answer (types 0 and 3 only), list position
    private class SendRequestTask extends AsyncTask<ArrayList<String>, Void, Void> {
	Object responseGetHashKey;
	JSONObject jobj;
	String position;
	boolean check_refresh = false;

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
	}

	@Override
	protected Void doInBackground(ArrayList<String>... params) {
	    String friendId = params[0].get(0);
	    String type = params[0].get(1);
	    // The type must be a decimal integer string. It is parsed before the try block, so a
	    // non-numeric value is not caught by the handlers below.
	    int int_type = Integer.parseInt(type);
	    String answer = null;
	    // Position is always read from index 3, so the list needs four entries even when index 2
	    // is unused.
	    if (int_type == 0 || int_type == 3) {
		answer = params[0].get(2);
	    }
	    position = params[0].get(3);
	    responseGetHashKey = ConnectionManager.getHashKey(
		    MainActivity.currentUser.getUserId(), String.valueOf(2), 5);
	    if (responseGetHashKey != null) {
		try {
		    byte[] data = Base64.decode((String) responseGetHashKey,
			    Base64.DEFAULT);
		    String text = new String(data, "UTF-8");
		    jobj = new JSONObject(text);
		    // Only a "Success" result that carries a HashKey leads to the real request. Anything
		    // else leaves check_refresh false, and the UI is left unchanged.
		    if (jobj.has("Result")
			    && jobj.getString("Result").equals("Success")
			    && jobj.has("HashKey")) {
			String hashKey = jobj.getString("HashKey");
			// The key is Base64-encoded again before being combined with the secret. getBytes()
			// uses the platform default charset.
			byte[] byte_hashKey = Utils.getKeyHash(
				Base64.encodeToString(hashKey.getBytes(),
					Base64.DEFAULT), "HASH_SECRET_PLACEHOLDER");
			Object object = ConnectionManager.sendRequest(
				MainActivity.currentUser.getUserId(), friendId,
				int_type, answer, byte_hashKey);
			// A null or non-String reply counts as failure.
			if (object instanceof String) {
			    String result = (String) object;
			    byte[] get_result = Base64.decode(result,
				    Base64.DEFAULT);
			    String result1 = new String(get_result, "UTF-8");
			    jobj = new JSONObject(result1);
			    if (jobj.has("Result")
				    && jobj.getString("Result").equals("Success")) {
				// This flag is the only success signal passed to onPostExecute. Any exception
				// above leaves it false.
				check_refresh = true;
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
		// Position indexes tmp_arr_friends, the shown list, and the matching entry is then removed
		// from arr_friends by friend id. The id must be read before the tmp_arr_friends removal
		// below, or the wrong entry would be matched.
		if (getFriendType() == FRIEND_TYPE.REQUEST) {
		    for (int i = 0; i < arr_friends.size(); i++) {
			if (arr_friends
				.get(i)
				.getFriendId()
				.equals(tmp_arr_friends.get(
					Integer.parseInt(position))
					.getFriendId())) {
			    arr_friends.remove(i);
			    break;
			}
		    }
		    if (tmp_arr_friends.size() != 0) {
			tmp_arr_friends.remove(Integer.parseInt(position));
			adapterFriend.notifyDataSetChanged();
			Toast.makeText(mContext,
				LanguageManager.getInstance().getValue("_T_MESSAGE_CHANGE_PROFILE_SUCCESSFUL"),
				Toast.LENGTH_SHORT).show();
		    }
		}
		// This runs after every successful request, in any friend view. The badge shows requests
		// plus private messages and is hidden at zero or below. For example, 3 requests and 2
		// messages become 2 + 2 = 4 after a success.
		numRequest--;
		int numberMessage = numRequest + numPM;
		if (numberMessage > 0) {
		    number_request.setVisibility(View.VISIBLE);
		    number_request.setText("" + numberMessage);
		} else {
		    number_request.setVisibility(View.GONE);
		}
		if(getProfileType()==PROFILE_TYPE.FRIENDS){
		    updateNumberReq(numRequest);
		}
	    }
	    // Response state is dropped once the UI has been updated.
	    responseGetHashKey = null;
	    jobj = null;
	}
    }

    /**
     * Params: friend id, request type, list position, so only three entries. The answer is always
     * sent as null, and a success changes nothing in the UI.
     */
    private class SendRequestAddFriendTask extends AsyncTask<ArrayList<String>, Void, Void> {
	Object responseGetHashKey;
	JSONObject jobj;
	String position;
	int int_type;
	boolean check_refresh = false;

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
	}

	@Override
	protected Void doInBackground(ArrayList<String>... params) {
	    String friendId = params[0].get(0);
	    String type = params[0].get(1);
	    int_type = Integer.parseInt(type);
	    position = params[0].get(2);
	    responseGetHashKey = ConnectionManager.getHashKey(
		    MainActivity.currentUser.getUserId(), String.valueOf(2), 5);
	    if (responseGetHashKey != null) {
		try {
		    byte[] data = Base64.decode((String) responseGetHashKey,
			    Base64.DEFAULT);
		    String text = new String(data, "UTF-8");
		    jobj = new JSONObject(text);
		    if (jobj.has("Result")
			    && jobj.getString("Result").equals("Success")
			    && jobj.has("HashKey")) {
			String hashKey = jobj.getString("HashKey");
			byte[] byte_hashKey = Utils.getKeyHash(
				Base64.encodeToString(hashKey.getBytes(),
					Base64.DEFAULT), "HASH_SECRET_PLACEHOLDER");
			Object object = ConnectionManager.sendRequest(
				MainActivity.currentUser.getUserId(), friendId,
				int_type, null, byte_hashKey);
			if (object instanceof String) {
			    String result = (String) object;
			    byte[] get_result = Base64.decode(result,
				    Base64.DEFAULT);
			    String result1 = new String(get_result, "UTF-8");
			    jobj = new JSONObject(result1);
			    if (jobj.has("Result")
				    && jobj.getString("Result").equals("Success")) {
				check_refresh = true;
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
	    }
	    responseGetHashKey = null;
	    jobj = null;
	}
    }

    /**
     * Takes the same four-entry params as SendRequestTask. On success it removes the entry only
     * while the FRIENDLIST view is shown, and it leaves the badge counters alone.
     */
    private class SendRequestCancelFriendTask extends AsyncTask<ArrayList<String>, Void, Void> {
	Object responseGetHashKey;
	JSONObject jobj;
	String position;
	int int_type;
	boolean check_refresh = false;

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
	}

	@Override
	protected Void doInBackground(ArrayList<String>... params) {
	    String friendId = params[0].get(0);
	    String type = params[0].get(1);
	    int_type = Integer.parseInt(type);
	    String answer = null;
	    if (int_type == 0 || int_type == 3) {
		answer = params[0].get(2);
	    }
	    position = params[0].get(3);
	    responseGetHashKey = ConnectionManager.getHashKey(
		    MainActivity.currentUser.getUserId(), String.valueOf(2), 5);
	    if (responseGetHashKey != null) {
		try {
		    byte[] data = Base64.decode((String) responseGetHashKey,
			    Base64.DEFAULT);
		    String text = new String(data, "UTF-8");
		    jobj = new JSONObject(text);
		    if (jobj.has("Result")
			    && jobj.getString("Result").equals("Success")
			    && jobj.has("HashKey")) {
			String hashKey = jobj.getString("HashKey");
			byte[] byte_hashKey = Utils.getKeyHash(
				Base64.encodeToString(hashKey.getBytes(),
					Base64.DEFAULT), "HASH_SECRET_PLACEHOLDER");
			Object object = ConnectionManager.sendRequest(
				MainActivity.currentUser.getUserId(), friendId,
				int_type, answer, byte_hashKey);
			if (object instanceof String) {
			    String result = (String) object;
			    byte[] get_result = Base64.decode(result,
				    Base64.DEFAULT);
			    String result1 = new String(get_result, "UTF-8");
			    jobj = new JSONObject(result1);
			    if (jobj.has("Result")
				    && jobj.getString("Result").equals("Success")) {
				check_refresh = true;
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
		if (getFriendType() == FRIEND_TYPE.FRIENDLIST) {
		    for (int i = 0; i < arr_friends.size(); i++) {
			if (arr_friends
				.get(i)
				.getFriendId()
				.equals(tmp_arr_friends.get(
					Integer.parseInt(position))
					.getFriendId())) {
			    arr_friends.remove(i);
			    break;
			}
		    }
		    if (tmp_arr_friends.size() != 0) {
			tmp_arr_friends.remove(Integer.parseInt(position));
			adapterFriend.notifyDataSetChanged();
			Toast.makeText(mContext,
				LanguageManager.getInstance().getValue("_T_MESSAGE_CHANGE_PROFILE_SUCCESSFUL"),
				Toast.LENGTH_SHORT).show();
		    }
		}
	    }
	    responseGetHashKey = null;
	    jobj = null;
	}
    }

    /**
     * Param 0 loads friends and 1 loads requests. Any other value loads nothing, but the list is
     * still refreshed.
     */
    private class GetFriendsTask extends
	    AsyncTask<Integer, Void, Void> {
	int oldSize = 0;

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    // Switching is blocked until onPostExecute re-enables it, so a view change cannot happen
	    // while arr_friends is being filled.
	    enableSwitchProfileType = false;
	    enableSwitchFriendType = false;
	    if (!refresh) {
		Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
	    }

	}

	@Override
	protected Void doInBackground(Integer... params) {
	    int type = params[0];
	    // arr_friends must be non-null before execute. oldSize marks where newly appended entries
	    // start, which tells the list update what was added.
	    oldSize = arr_friends.size();
	    if (type == 0) {
		ConnectionManager.getFriends(arr_friends,
			MainActivity.currentUser.getUserId(),
			start_load_message, length_load_message);
	    } else if (type == 1) {
		ConnectionManager.getRequest(arr_friends,
			MainActivity.currentUser.getUserId(),
			start_load_message, length_load_message);
	    }
	    return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	    super.onPostExecute(result);
	    Utils.releaseProgressDialog();
	    if (getFriendType() == FRIEND_TYPE.FRIENDLIST || getFriendType() == FRIEND_TYPE.REQUEST) {
		updateListViewRequestAndFriends(oldSize);
	    }
	    if (getFriendType() == FRIEND_TYPE.REQUEST) {
		// An empty result leaves the request badge at its previous value.
		if (arr_friends != null && arr_friends.size() != 0) {
		    updateNumberRequest(arr_friends.size());
		}
	    }
	    if (friendType == FRIEND_TYPE.FRIENDLIST) {
		// The slide-in only plays when the button is hidden, so repeated page loads do not replay
		// it.
		if(btn_add_friend.getVisibility() == View.GONE){
		    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom);
		    btn_add_friend.setVisibility(View.VISIBLE);
		    anim.setAnimationListener(new Animation.AnimationListener() {

			    @Override
			    public void onAnimationStart(Animation arg0) {

			    }

			    @Override
			    public void onAnimationRepeat(Animation arg0) {

			    }

			    @Override
			    public void onAnimationEnd(Animation arg0) {

			    }
			});
		    btn_add_friend.startAnimation(anim);
		}
	    } else if (friendType == FRIEND_TYPE.REQUEST) {
		btn_add_friend.setVisibility(View.GONE);
	    }
	    enableSwitchProfileType = true;
	    enableSwitchFriendType = true;
	}
    }

}
