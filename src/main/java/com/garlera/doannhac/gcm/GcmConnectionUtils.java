/*
 * Blocking network helpers for push registration: a connectivity check and a form POST whose
 * result type tells a reply body from a failure. connectToServer opens and closes its own
 * connection on each call and keeps no state, and as network I/O it has to run off the UI thread.
 */
package com.garlera.doannhac.gcm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * HTTP for GcmServerManager.
 */
public class GcmConnectionUtils {

	/**
	 * False both when there is no active network and when one exists but is not connected.
	 */
	public static boolean checkInternetConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * POSTs the pairs as a form (timeouts in seconds). Returns the reply's body as a String, the
	 * HTTP status as an Integer when it is not 200, or null when the server can't be reached.
	 */
	public static Object connectToServer(String url, ArrayList<NameValuePair> nvps, int connTimeout, int soTimeout) {
		HttpURLConnection c = null;
		try {
			StringBuilder form = new StringBuilder();
			// Pairs are joined as name=value with &, both parts URL-encoded; a null value is sent
			// as an empty one, so (a, null) and (b, "x y") give a=&b=x+y.
			for (NameValuePair p : nvps) {
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			c = (HttpURLConnection) new URL(url).openConnection();
			// The timeouts arrive in seconds and HttpURLConnection takes milliseconds, so 30
			// becomes 30000.
			c.setConnectTimeout(connTimeout * 1000);
			c.setReadTimeout(soTimeout * 1000);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// A non-200 status comes back boxed as an Integer, so callers must check the type
			// before treating the result as a body; a 404 returns 404, not null.
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
				return c.getResponseCode();
			InputStream in = c.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early return of a status code, so each call
			// releases its connection.
			if (c != null)
				c.disconnect();
		}
	}
}
