package com.garlera.doannhac.utils;

import com.garlera.doannhac.data.Constants;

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
	
	/**
	 * Sends the name/value pairs (a null value is left out) and returns the body of a 200 reply,
	 * or null on any other status or error.
	 */
	private static String post(String url, String... params)
	{
		HttpURLConnection conn = null;
		try
		{
			StringBuilder body = new StringBuilder();
			for(int i=0;i+1<params.length;i+=2)
			{
				if(params[i+1] == null)
					continue;
				if(body.length() > 0)
					body.append('&');
				body.append(params[i]).append('=').append(URLEncoder.encode(params[i+1], "UTF-8"));
			}
			conn = (HttpURLConnection)new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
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
