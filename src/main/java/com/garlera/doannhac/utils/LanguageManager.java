package com.garlera.doannhac.utils;

import android.content.Context;

import com.garlera.doannhac.activity.SplashActivity;
import com.garlera.doannhac.data.Device;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The game's string table. Texts are keyed by "_T_..." names and read from the asset
 * languages/en.json (the English build). The table is loaded on first use from whichever context
 * is at hand, so static callers work as soon as an activity has started.
 */
public class LanguageManager {
	public static final String TABLE = "languages/en.json";

	private static LanguageManager instance;
	private final HashMap<String, String> values = new HashMap<String, String>();

	public static synchronized LanguageManager getInstance() {
		if (instance == null || instance.values.isEmpty()) {
			Context c = Device.currentActivity != null ? Device.currentActivity : SplashActivity.mContext;
			instance = new LanguageManager(c);
		}
		return instance;
	}

	private LanguageManager(Context c) {
		if (c == null)
			return;
		try {
			JSONObject table = new JSONObject(new String(Utils.readStream(c.getAssets().open(TABLE)), "UTF-8"));
			Iterator<String> keys = table.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				values.put(key, table.getString(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The text of a key; the key itself when the table lacks it. */
	public String getValue(String key) {
		String v = values.get(key);
		return v != null ? v : key;
	}
}
