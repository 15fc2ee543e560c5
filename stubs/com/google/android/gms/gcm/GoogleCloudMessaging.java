// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm); the push service is not
// rebuilt. register gives this device a fresh token and starts fetching, once a second, the
// messages the game server stand-in holds for it (GET http://HOST/gcm/receive.php?Token=..., a JSON
// array of objects of string values; HOST is the setting musicquiz.host, default
// 127.0.0.1:8080). Each message is delivered as GCM does: a broadcast
// com.google.android.c2dm.intent.RECEIVE to this app, its values as string extras.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static volatile GoogleCloudMessaging instance;
	private final Context context;
	private String token;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new GoogleCloudMessaging(context.getApplicationContext());
		}
		return instance;
	}

	/** The type GCM gives a received message; a message that names none is a plain message. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}

	/** Blocks as GCM's does, so call it off the main thread; one token per device. */
	public synchronized String register(String... senderIds) throws IOException {
		if (token == null) {
			token = "gcm-" + UUID.randomUUID();
			Thread poller = new Thread(new Runnable() {
				@Override
				public void run() {
					poll();
				}
			}, "gcm-stand-in");
			poller.setDaemon(true);
			poller.start();
		}
		return token;
	}

	/** Until another app's instance (a new Application under Robolectric) takes over. */
	private void poll() {
		while (instance == this) {
			try {
				Thread.sleep(1000);
				String host = System.getProperty("musicquiz.host", "127.0.0.1:8080");
				HttpURLConnection c = (HttpURLConnection) new URL("http://" + host + "/gcm/receive.php?Token=" + token).openConnection();
				c.setConnectTimeout(5000);
				c.setReadTimeout(5000);
				if (c.getResponseCode() != 200) {
					continue;
				}
				InputStream in = c.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				JSONArray messages = new JSONArray(out.toString("UTF-8"));
				for (int i = 0; i < messages.length(); i++) {
					deliver(messages.getJSONObject(i));
				}
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				// the server is not there (yet): try again
			}
		}
	}

	private void deliver(JSONObject message) throws Exception {
		final Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.setPackage(context.getPackageName());
		intent.addCategory(context.getPackageName());
		for (Iterator<String> keys = message.keys(); keys.hasNext();) {
			String key = keys.next();
			intent.putExtra(key, message.getString(key));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(intent);
			}
		});
	}
}
