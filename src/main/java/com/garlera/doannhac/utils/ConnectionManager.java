package com.garlera.doannhac.utils;

import android.util.Base64;

import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Friend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Game server API. Each call is a form POST to a Constants.url_* address and blocks until the
 * reply, so it runs from a background task. The reply body is returned as it came (the Base64
 * text of a JSON object, which the caller decodes); null means there was no reply.
 */
public class ConnectionManager 
{
	private static final int TIMEOUT = 30000;
	
	/**
	 * Reply: Base64 of {"Result":"Success","User":[{NickName, AvatarUrl, MatchWin, MatchLose,
	 * Point, NumberRequest, ScoreEndless, TotalTimeEndLess, Level, ExpPoint, NumberPM}]}, every
	 * value a string.
	 */
	public static Object getInfomationCurrentUser(String userId, String isDevelopment)
	{
		return post(Constants.url_update_info_current_user, "UserId", userId, "IsDevelopment", isDevelopment);
	}
	
	/** Reply: Base64 of {"Result":"Success","Questions":[...]}, count questions of the category. */
	public static Object downloadQuestionsNormalMode(int gameId, int count, String countryCode, int categoryId)
	{
		return post(Constants.url_questions_normalmode, "GameId", String.valueOf(gameId), "Count", String.valueOf(count),
				"CountryCode", countryCode, "CategoryId", String.valueOf(categoryId));
	}
	
	/** The next batch of endless questions, none of those whose ids are listed. */
	public static Object downloadQuestionEndlessMode(int gameId, int count, String countryCode, ArrayList<String> questionIds)
	{
		StringBuilder ids = new StringBuilder();
		for(String id : questionIds)
		{
			if(ids.length() > 0)
				ids.append(',');
			ids.append(id);
		}
		return post(Constants.url_questions_endlessmode, "GameId", String.valueOf(gameId), "Count", String.valueOf(count),
				"CountryCode", countryCode, "QuestionIds", ids.toString());
	}
	
	/** Adds the coins to the user's point. Reply: Base64 of {"Result","Point"} (the new total). */
	public static Object updatePoint(String userId, String coins)
	{
		return post(Constants.url_update_point, "UserId", userId, "Point", coins);
	}
	
	/** Reports an endless run: its score, its time in ms, and whether the time total restarts. */
	public static Object updateEndlessMode(String userId, int highScore, long totalTime, String reset)
	{
		return post(Constants.url_update_endlessmode, "UserId", userId, "HighScore", String.valueOf(highScore),
				"TotalTime", String.valueOf(totalTime), "Reset", reset);
	}
	
	/** Reply: Base64 of {"Result","HashKey"}; the key is issued to the user for the given type. */
	public static Object getHashKey(String userId, String gameId, int type)
	{
		return post(Constants.url_get_hashkey, "UserId", userId, "GameId", gameId, "Type", String.valueOf(type));
	}
	
	/** Reply: Base64 of {"Result","User"} (the User object of the server's protocol). */
	public static Object login(String email, String passwordMd5)
	{
		return post(Constants.url_login, "Email", email, "Password", passwordMd5);
	}
	
	/** Reply: Base64 of {"Result","User"}; a new Facebook id is registered. */
	public static Object loginFacebook(String facebookId, String nickName)
	{
		return post(Constants.url_login, "FacebookId", facebookId, "NickName", nickName);
	}
	
	/** Reply: Base64 of {"Result","User"}; Error if the e-mail is used. */
	public static Object register(String nickName, String email, String passwordMd5)
	{
		return post(Constants.url_register, "NickName", nickName, "Email", email, "Password", passwordMd5);
	}
	
	/** Reply: Base64 of {"Result","User"}, a new guest user. */
	public static Object registerGuest()
	{
		return post(Constants.url_register, "UserType", "2");
	}
	
	/** Makes the guest an e-mail user (email, passwordMd5) or a Facebook user (facebookId, nickName); the other pair is null. */
	public static Object transformUser(String userId, String hashKey, String email, String passwordMd5, String facebookId, String nickName)
	{
		return post(Constants.url_transform_user, "UserId", userId, "HashKey", hashKey, "Email", email, "Password", passwordMd5,
				"FacebookId", facebookId, "NickName", nickName);
	}
	
	/** Changes the nickname and/or avatar (null: unchanged). Reply: Base64 of {"Result","User":[the user]}. */
	public static Object updateInfoCurrentUser(String userId, String nickName, String avatarUrl, String hashKey)
	{
		return post(Constants.url_update_info_current_user, "UserId", userId, "IsDevelopment", Device.IsDevelopment,
				"NickName", nickName, "AvatarUrl", avatarUrl, "HashKey", hashKey);
	}
	
	/** The URLs of the stock avatars (reply: Base64 of {"Result","Avatars":[url, ...]}), or null on failure. */
	public static ArrayList<String> getDefaultAvatar()
	{
		JSONObject jobj = decode(post(Constants.url_get_default_avatar));
		if(jobj == null)
			return null;
		try
		{
			JSONArray avatars = jobj.getJSONArray("Avatars");
			ArrayList<String> urls = new ArrayList<String>();
			for(int i=0;i<avatars.length();i++)
			{
				urls.add(avatars.getString(i));
			}
			return urls;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/** Uploads a JPEG as the user's avatar. Reply: Base64 of {"Result","AvatarUrl"}. */
	public static Object uploadFile(String userId, byte[] image)
	{
		return send(Constants.url_uploadFile + "?UserId=" + userId, "image/jpeg", image);
	}
	
	/**
	 * Friend request action on friendId: type 1 (answer null) send a request, 0 ("0") unfriend,
	 * 3 ("1" accept, "0" reject) answer a request. hashKey goes as Base64 text in HashKey.
	 * Reply: Base64 of {"Result"}.
	 */
	public static Object sendRequest(String userId, String friendId, int type, String answer, byte[] hashKey)
	{
		return post(Constants.url_request_friends, "UserId", userId, "FriendId", friendId, "Type", String.valueOf(type),
				"Answer", answer, "HashKey", Base64.encodeToString(hashKey, Base64.NO_WRAP));
	}
	
	/**
	 * Appends a page of the user's friends to out. Reply: Base64 of {"Result","Users":[{UserId,
	 * UserName, NickName, AvatarUrl, Point, Level, MatchWin, MatchLose, RequestAddFriend}]}, the
	 * values strings (Point, MatchWin, MatchLose numeric; RequestAddFriend 0-3, see Friend).
	 * Nothing is added on failure.
	 */
	public static void getFriends(ArrayList<Friend> out, String userId, int start, int length)
	{
		parseFriends(post(Constants.url_getfriends, "UserId", userId, "Start", String.valueOf(start),
				"Length", String.valueOf(length)), out);
	}
	
	/**
	 * Appends a page of the requests the user has received (no FriendId, unlike sendRequest).
	 * Reply as getFriends, RequestAddFriend 3.
	 */
	public static void getRequest(ArrayList<Friend> out, String userId, int start, int length)
	{
		parseFriends(post(Constants.url_request_friends, "UserId", userId, "Start", String.valueOf(start),
				"Length", String.valueOf(length)), out);
	}
	
	/**
	 * A page of the users whose nickname contains text, those who are not the user's friends
	 * (others) and/or those who are (friends), sent as "true"/"false". Reply as getFriends;
	 * null on failure.
	 */
	public static ArrayList<Friend> searchFriends(String userId, String text, boolean others, boolean friends, int start, int length)
	{
		ArrayList<Friend> out = new ArrayList<Friend>();
		if(!parseFriends(post(Constants.url_search_user, "UserId", userId, "NickName", text, "Others", String.valueOf(others),
				"Friends", String.valueOf(friends), "Start", String.valueOf(start), "Length", String.valueOf(length)), out))
			return null;
		return out;
	}
	
	/**
	 * Appends a page of a ranking board to out: type 0 total points, 3 points of the week, 4
	 * endless high score, 5 points of the day, 6 level; of everyone, or of the user's friends
	 * (friendsOnly, sent as Friends "true"/"false"). Reply as getFriends, each row with its
	 * HighScoreEndless and its place, Index (from 1). Nothing is added on failure.
	 */
	public static void getRanking(ArrayList<Friend> out, boolean friendsOnly, int type, String countryCode, String userId, int start, int length)
	{
		String reply = post(Constants.url_getrank, "UserId", userId, "Friends", String.valueOf(friendsOnly), "Type", String.valueOf(type),
				"CountryCode", countryCode, "Start", String.valueOf(start), "Length", String.valueOf(length));
		int first = out.size();
		if(!parseFriends(reply, out))
			return;
		JSONArray users = decode(reply).optJSONArray("Users");
		for(int i=first;i<out.size();i++)
		{
			JSONObject user = users.optJSONObject(i - first);
			out.get(i).setHighScoreEndless(user.optInt("HighScoreEndless", 0));
			out.get(i).setIndex(user.optInt("Index", i + 1));
		}
	}
	
	/** The same search for the challenge list, appended to out (nothing on failure). */
	public static void searchFriendsChallengeView(ArrayList<Friend> out, String userId, String text, boolean others, boolean friends, int start, int length)
	{
		ArrayList<Friend> found = searchFriends(userId, text, others, friends, start, length);
		if(found != null)
			out.addAll(found);
	}
	
	/** Reply: Base64 of {"Result":"Success","Comments":[the preset in-match chat lines]}. */
	public static Object downloadChats()
	{
		return post(Constants.url_download_chatsjson);
	}
	
	/** Reply: Base64 of {"Result","Reason","RecentPM":[{UserId, NickName, AvatarUrl, Level, Point, FromUserId, ToUserId, Content, Time, NumberPM}]}. */
	public static Object getPMUser(String gameId, String userId, String start, String length, String isDev)
	{
		return post(Constants.url_get_pm_user, "GameId", gameId, "UserId", userId, "Start", start, "Length", length,
				"IsDevelopment", isDev);
	}
	
	/**
	 * A page of the conversation of fromUserId with toUserId, newest page first, each page oldest
	 * first. Reply: Base64 of {"Result","Reason","Users":[{ToUserAvatar, ToUserLevel, ToUserPoint}],
	 * "Messages":[{FromUserId, ToUserId, Content, Time, Readed, GameId}]}.
	 */
	public static Object getPM(String gameId, String fromUserId, String toUserId, String start, String length, String isDev)
	{
		return post(Constants.url_get_pm, "GameId", gameId, "FromUserId", fromUserId, "ToUserId", toUserId, "Start", start,
				"Length", length, "IsDevelopment", isDev);
	}
	
	/** Deletes the messages between the two users sent from timeFrom to timeTo ("-1","-1": all). Reply: Base64 of {"Result","Reason"}. */
	public static Object deleteMessage(String from, String to, String timeFrom, String timeTo, int gameId, String isDev)
	{
		return post(Constants.url_delete_pm, "FromUserId", from, "ToUserId", to, "FromTime", timeFrom, "ToTime", timeTo,
				"GameId", String.valueOf(gameId), "IsDevelopment", isDev);
	}
	
	/** A user of a list reply (or of the match connection's WhoIsOnline) as a Friend. */
	public static Friend friend(JSONObject user) throws JSONException
	{
		Friend friend = new Friend();
		friend.setFriendId(user.getString("UserId"));
		friend.setUserName(user.optString("UserName"));
		friend.setNickName(user.getString("NickName"));
		friend.setAvatarUrl(user.optString("AvatarUrl"));
		friend.setPoint(user.optString("Point", "0"));
		friend.setLevel(user.optInt("Level", 1));
		friend.setMatchWin(user.optString("MatchWin", "0"));
		friend.setMatchLost(user.optString("MatchLose", "0"));
		friend.setStatus(user.optString("Status", null));
		friend.setRequestAddFriend(user.optInt("RequestAddFriend", 1));
		// the same relation in the cards' coding: 0 none, 1 friend, 2 invited, 3 incoming
		friend.setstatusFriend(new int[] {1, 0, 2, 3}[friend.getRequestAddFriend()]);
		return friend;
	}
	
	/** Adds the Users of a list reply to out; false (out unchanged) on failure. */
	private static boolean parseFriends(String reply, ArrayList<Friend> out)
	{
		JSONObject jobj = decode(reply);
		if(jobj == null)
			return false;
		try
		{
			JSONArray users = jobj.getJSONArray("Users");
			ArrayList<Friend> page = new ArrayList<Friend>();
			for(int i=0;i<users.length();i++)
			{
				page.add(friend(users.getJSONObject(i)));
			}
			out.addAll(page);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/** Reply: plain JSON (not Base64) {"Result","User":{"UserId","Status"}}; Status "1" means online. */
	public static Object getStatusUser(String userId, String gameId)
	{
		return post(Constants.url_get_status_user, "UserId", userId, "GameId", gameId);
	}
	
	/** Reply: Base64 of {"Result","Reason","SendTime"}. */
	public static Object sendPM(String token, String gameId, String fromUserId, String toUserId, String content, String isDevelopment)
	{
		return post(Constants.url_send_pm, "Token", token, "GameId", gameId, "FromUserId", fromUserId,
				"ToUserId", toUserId, "Content", content, "IsDevelopment", isDevelopment);
	}
	
	/** The JSON object of a Base64 reply whose Result is Success, or null. */
	public static JSONObject decode(Object reply)
	{
		if(reply == null)
			return null;
		try
		{
			JSONObject jobj = new JSONObject(new String(Base64.decode((String) reply, Base64.DEFAULT), "UTF-8"));
			return Constants.RESULT_SUCCESS.equals(jobj.getString("Result")) ? jobj : null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/** The Reason a reply gives for its refusal, or null when there is no readable reply. */
	public static String reason(Object reply)
	{
		try
		{
			return new JSONObject(new String(Base64.decode((String) reply, Base64.DEFAULT), "UTF-8")).optString("Reason", null);
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Sends the name/value pairs (a null value is left out) and returns the body of a 200 reply,
	 * or null on any other status or error.
	 */
	private static String post(String url, String... params)
	{
		StringBuilder body = new StringBuilder();
		try
		{
			for(int i=0;i+1<params.length;i+=2)
			{
				if(params[i+1] == null)
					continue;
				if(body.length() > 0)
					body.append('&');
				body.append(params[i]).append('=').append(URLEncoder.encode(params[i+1], "UTF-8"));
			}
			return send(url, "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/** POSTs the body as the given content type and returns the body of a 200 reply, or null. */
	private static String send(String url, String contentType, byte[] body)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection)new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if(conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while((n = in.read(b)) != -1)
			{
				buffer.write(b, 0, n);
			}
			in.close();
			return buffer.toString("UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			if(conn != null)
				conn.disconnect();
		}
	}
}
