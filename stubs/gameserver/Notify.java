package gameserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ads helper's config server and the push server, and the GCM delivery of the stand-in's
 * pushes; the protocol is in GameServer's top comment (Ads config and push).
 */
class Notify {
	/** The settings the ads config sends: every ad network, ids "0" (the app's own ids). */
	static final Map<String, Object> CONFIG = new LinkedHashMap<>();
	/** The one app the ads config promotes (the helper's cross-promotion list), in the keys it reads. */
	static final Map<String, Object> PROMOTED = new LinkedHashMap<>();
	/** Registered token to its user id ("" for a device with no user yet). */
	static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
	static final Map<String, String> BADGES = new ConcurrentHashMap<>();
	static final Map<String, List<Map<String, String>>> QUEUES = new ConcurrentHashMap<>();
	/** Registered token to the command names it takes, comma-separated (push/register_cmd.php). */
	static final Map<String, String> COMMANDS = new ConcurrentHashMap<>();

	static void register() {
		CONFIG.put("GoogleAnalyticsDispatchInterval", 0);
		CONFIG.put("fullScreenAdFreeBetweenAdShowMinTimeInterval", 60);
		CONFIG.put("PercentVideoInterstitalAd", 30);
		CONFIG.put("NORROLINMediationConfig_AdBanner", "admob#mopub");
		CONFIG.put("NORROLINMediationConfig_Interstitial", "admob#mopub#adcolony");
		CONFIG.put("NORROLINMediationConfig_VideoInterstitial", "adcolony#admob#mopub");
		for (String id : List.of("adcolony_appid", "adcolony_zoneid", "admob_banner", "admob_interstitial_image",
				"admob_interstitial_video", "mopub_phone_banner", "mopub_phone_full", "mopub_tablet_leaderboard",
				"mopub_tablet_full", "mopub_video", "mopub_native", "facebook_native"))
			CONFIG.put("adid_" + id, "0");
		Object[] app = { "NotificationId", 1, "AppId", "standin.promoted", "Type", 0, "Title", "Stand-in promoted app",
				"Description", "The ads config's promoted app", "URL", "market://details?id=standin.promoted",
				"AdBanner", "", "AdRectangle", "", "AdFullscreen", "", "TryNowText", "Try now", "CancelText", "Cancel",
				"installedRewardPoints", 0, "MaxClick", 0, "MaxImpression", 0 };
		for (int i = 0; i < app.length; i += 2)
			PROMOTED.put((String) app[i], app[i + 1]);
		GameServer.PLAIN.put("/notifications/get_notifications.php", p -> Map.of("config", CONFIG, "notifications", List.of(PROMOTED)));
		GameServer.PLAIN.put("/notifications/get_udid.php", p -> Map.of("udid", UUID.randomUUID().toString()));
		GameServer.PLAIN.put("/notifications/API/Push/register.php", p -> {
			TOKENS.putIfAbsent(p.getOrDefault("Token", ""), "");
			return GameServer.ok();
		});
		GameServer.PLAIN.put("/notifications/API/Push/set_badge.php", p -> {
			BADGES.put(p.getOrDefault("Token", ""), p.getOrDefault("Badge", "0"));
			return GameServer.ok();
		});
		GameServer.PLAIN.put(GameServer.API + "push/register.php", p -> {
			if (p.containsKey("OldToken"))
				TOKENS.remove(p.get("OldToken"));
			TOKENS.put(p.getOrDefault("Token", p.getOrDefault("NewToken", "")), p.getOrDefault("UserId", ""));
			return GameServer.ok();
		});
		GameServer.PLAIN.put(GameServer.API + "push/register_cmd.php", p -> {
			COMMANDS.put(p.getOrDefault("Token", ""), p.getOrDefault("Commands", ""));
			return GameServer.ok();
		});
		GameServer.PLAIN.put("/notifications/API/Push/send.php", Notify::send);
		GameServer.PLAIN.put("/gcm/receive.php", Notify::receive);
	}

	static void clear() {
		TOKENS.clear();
		BADGES.clear();
		QUEUES.clear();
		COMMANDS.clear();
	}

	/** Queues the message for each of the user's tokens, with the command where the token registered its name. */
	static void push(String userId, String title, String message, Map<String, Object> command) {
		for (Map.Entry<String, String> t : TOKENS.entrySet())
			if (t.getValue().equals(userId)) {
				Map<String, String> p = new HashMap<>(Map.of("Token", t.getKey(), "title", title, "message", message));
				if (List.of(COMMANDS.getOrDefault(t.getKey(), "").split(",")).contains(command.get("Command")))
					p.put("command", GameServer.json(command));
				send(p);
			}
	}

	/** Queues the message for the given token, or the user's tokens, or else every registered one. */
	static Map<String, Object> send(Map<String, String> p) {
		Map<String, String> message = new LinkedHashMap<>();
		for (String key : List.of("title", "message", "badge", "command", "sound"))
			if (p.containsKey(key))
				message.put(key, p.get(key));
		// the app's notification takes its sound's name from every message
		message.putIfAbsent("sound", "sounds/chat_2.ogg");
		List<String> to = new ArrayList<>();
		if (p.containsKey("Token"))
			to.add(p.get("Token"));
		else
			for (Map.Entry<String, String> t : TOKENS.entrySet())
				if (!p.containsKey("UserId") || t.getValue().equals(p.get("UserId")))
					to.add(t.getKey());
		synchronized (QUEUES) {
			for (String token : to)
				QUEUES.computeIfAbsent(token, k -> new ArrayList<>()).add(message);
		}
		return GameServer.ok("Sent", to.size());
	}

	/** The messages waiting for the token, now taken. */
	static Object receive(Map<String, String> p) {
		synchronized (QUEUES) {
			List<Map<String, String>> queue = QUEUES.remove(p.getOrDefault("Token", ""));
			return queue == null ? List.of() : queue;
		}
	}
}
