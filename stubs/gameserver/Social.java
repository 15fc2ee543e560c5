/*
 * Part of the game server stand-in (see GameServer, whose top comment holds the protocol): friends,
 * friend requests and private messages, all in memory.
 */
package gameserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static gameserver.GameServer.ENDPOINTS;
import static gameserver.GameServer.USERS;
import static gameserver.GameServer.error;
import static gameserver.GameServer.keyed;
import static gameserver.GameServer.ok;

public class Social {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** User id to the ids of their friends (both ways). */
	public static final Map<String, Set<String>> FRIENDS = new ConcurrentHashMap<>();
	/** User id to the ids of the users whose requests they have not answered yet, oldest first. */
	static final Map<String, Set<String>> REQUESTS = new ConcurrentHashMap<>();
	/** Every message sent, oldest first: FromUserId, ToUserId, Content, Time, Readed, GameId, HiddenFor. */
	static final List<Map<String, Object>> MESSAGES = Collections.synchronizedList(new ArrayList<>());
	/** The commands of the pushes about a private message and a friend request. */
	static final String SEND_MESSAGE = "SendMessage", REQUEST_FRIEND = "RequestFriend";

	static void register() {
		ENDPOINTS.put("request_friends", Social::requestFriends);
		ENDPOINTS.put("getfriends", p -> ok("Users", page(p, set(FRIENDS, id(p)).stream(), id(p))));
		ENDPOINTS.put("search_user", Social::search);
		ENDPOINTS.put("get_pm_user", Social::recentPM);
		ENDPOINTS.put("get_pm", Social::getPM);
		ENDPOINTS.put("send_pm", Social::sendPM);
		ENDPOINTS.put("delete_pm", Social::deletePM);
		GameServer.PLAIN.put(GameServer.API + "get_status_user.php",
				p -> ok("User", Map.of("UserId", id(p), "Status", MatchServer.online(id(p)) ? "1" : "0")));
	}

	static void reset() {
		FRIENDS.clear();
		REQUESTS.clear();
		MESSAGES.clear();
	}

	static String id(Map<String, String> p) {
		return p.getOrDefault("UserId", "");
	}

	static Set<String> set(Map<String, Set<String>> map, String id) {
		return map.computeIfAbsent(id, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
	}

	/** RequestAddFriend of other as me sees it: 0 friends, 1 none, 2 me asked, 3 other asked. */
	static int relation(String me, String other) {
		if (set(FRIENDS, me).contains(other))
			return 0;
		if (set(REQUESTS, other).contains(me))
			return 2;
		return set(REQUESTS, me).contains(other) ? 3 : 1;
	}

	/** The public part of a user, as lists show it, with its relation to me and its Status. */
	static Map<String, Object> row(String me, String id) {
		Map<String, Object> row = new LinkedHashMap<>();
		USERS.get(id).forEach((k, v) -> {
			if (!k.equals("Token"))
				row.put(k, v);
		});
		row.put("RequestAddFriend", relation(me, id));
		row.put("Status", MatchServer.online(id) ? "0" : "1");
		return row;
	}

	/** Start and Length applied to the known users among ids, as rows seen by me. */
	static List<Map<String, Object>> page(Map<String, String> p, Stream<String> ids, String me) {
		return ids.filter(USERS::containsKey).skip(Long.parseLong(p.getOrDefault("Start", "0")))
				.limit(Long.parseLong(p.getOrDefault("Length", "10"))).map(id -> row(me, id)).collect(Collectors.toList());
	}

	static Map<String, Object> requestFriends(Map<String, String> p) {
		String me = id(p), friend = p.get("FriendId");
		if (friend == null)
			return ok("Users", page(p, new ArrayList<>(set(REQUESTS, me)).stream(), me));
		if (!keyed(p))
			return error("HashKey required");
		if (!USERS.containsKey(me) || !USERS.containsKey(friend) || me.equals(friend))
			return error("Unknown user");
		switch (p.getOrDefault("Type", "")) {
			case "1":
				if (relation(me, friend) != 1)
					return error("Already friends or asked");
				set(REQUESTS, friend).add(me);
				Map<String, Object> command = command(REQUEST_FRIEND, me);
				command.put("NumberRequest", set(REQUESTS, friend).size());
				Notify.push(friend, USERS.get(me).get("NickName"), "wants to be your friend", command);
				break;
			case "0":
				if (!set(FRIENDS, me).remove(friend))
					return error("Not friends");
				set(FRIENDS, friend).remove(me);
				break;
			case "3":
				if (!set(REQUESTS, me).remove(friend))
					return error("No request from " + friend);
				if ("1".equals(p.get("Answer"))) {
					set(FRIENDS, me).add(friend);
					set(FRIENDS, friend).add(me);
				}
				break;
			default:
				return error("Unknown Type");
		}
		counts(me);
		counts(friend);
		return ok("Reason", "");
	}

	/** Users whose nickname holds NickName (any case), friends and/or others as asked, not me. */
	static Map<String, Object> search(Map<String, String> p) {
		String me = id(p), text = p.getOrDefault("NickName", "").toLowerCase();
		boolean others = "true".equals(p.get("Others")), friends = "true".equals(p.get("Friends"));
		Stream<String> ids = USERS.keySet().stream().sorted(Comparator.comparingInt(Integer::parseInt))
				.filter(id -> !id.equals(me) && USERS.get(id).get("NickName").toLowerCase().contains(text))
				.filter(id -> relation(me, id) == 0 ? friends : others);
		return ok("Users", page(p, ids, me));
	}

	static boolean between(Map<String, Object> m, String a, String b) {
		return m.get("FromUserId").equals(a) && m.get("ToUserId").equals(b)
				|| m.get("FromUserId").equals(b) && m.get("ToUserId").equals(a);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> visible(String me) {
		synchronized (MESSAGES) {
			return MESSAGES.stream().filter(m -> (m.get("FromUserId").equals(me) || m.get("ToUserId").equals(me))
					&& !((Set<String>) m.get("HiddenFor")).contains(me)).collect(Collectors.toList());
		}
	}

	static boolean unread(Map<String, Object> m, String me) {
		return m.get("ToUserId").equals(me) && m.get("Readed").equals(0);
	}

	/** One row per user me has messages with, the latest first, with that message and the unread count. */
	static Map<String, Object> recentPM(Map<String, String> p) {
		String me = id(p);
		Map<String, Map<String, Object>> latest = new LinkedHashMap<>();
		Map<String, Integer> unread = new LinkedHashMap<>();
		List<Map<String, Object>> mine = visible(me);
		Collections.reverse(mine);
		for (Map<String, Object> m : mine) {
			String other = (String) (m.get("FromUserId").equals(me) ? m.get("ToUserId") : m.get("FromUserId"));
			latest.putIfAbsent(other, m);
			unread.merge(other, unread(m, me) ? 1 : 0, Integer::sum);
		}
		List<Map<String, Object>> rows = page(p, latest.keySet().stream(), me);
		for (Map<String, Object> row : rows) {
			Map<String, Object> m = latest.get(row.get("UserId"));
			for (String k : List.of("FromUserId", "ToUserId", "Content", "Time"))
				row.put(k, m.get(k));
			row.put("NumberPM", unread.get(row.get("UserId")));
		}
		return ok("Reason", "", "RecentPM", rows);
	}

	/** A page of the conversation, newest page first, oldest first within; what me receives is read then. */
	static Map<String, Object> getPM(Map<String, String> p) {
		String me = p.getOrDefault("FromUserId", ""), other = p.getOrDefault("ToUserId", "");
		if (!USERS.containsKey(other))
			return error("Unknown user: " + other);
		List<Map<String, Object>> talk = visible(me).stream().filter(m -> between(m, me, other)).collect(Collectors.toList());
		Collections.reverse(talk);
		List<Map<String, Object>> messages = new ArrayList<>();
		talk.stream().skip(Long.parseLong(p.getOrDefault("Start", "0"))).limit(Long.parseLong(p.getOrDefault("Length", "20")))
				.forEach(m -> {
					Map<String, Object> copy = new LinkedHashMap<>(m);
					copy.remove("HiddenFor");
					messages.add(0, copy);
				});
		talk.stream().filter(m -> unread(m, me)).forEach(m -> m.put("Readed", 1));
		counts(me);
		Map<String, String> u = USERS.get(other);
		return ok("Reason", "", "Users", List.of(Map.of("ToUserAvatar", u.get("AvatarUrl"), "ToUserLevel", u.get("Level"),
				"ToUserPoint", u.get("Point"))), "Messages", messages);
	}

	static Map<String, Object> sendPM(Map<String, String> p) {
		Map<String, String> from = USERS.get(p.getOrDefault("FromUserId", ""));
		String to = p.getOrDefault("ToUserId", "");
		if (from == null || !from.get("Token").equals(p.get("Token")))
			return error("Wrong token");
		if (!USERS.containsKey(to))
			return error("Unknown user: " + to);
		String time = LocalDateTime.now().format(TIME);
		Map<String, Object> m = new ConcurrentHashMap<>();
		m.put("FromUserId", from.get("UserId"));
		m.put("ToUserId", to);
		m.put("Content", p.getOrDefault("Content", ""));
		m.put("Time", time);
		m.put("Readed", 0);
		m.put("GameId", Integer.parseInt(p.getOrDefault("GameId", "2")));
		m.put("HiddenFor", ConcurrentHashMap.newKeySet());
		MESSAGES.add(m);
		counts(to);
		Map<String, Object> command = command(SEND_MESSAGE, from.get("UserId"));
		command.put("ToUserId", to);
		command.put("Content", m.get("Content"));
		command.put("Time", time);
		Notify.push(to, from.get("NickName"), (String) m.get("Content"), command);
		return ok("Reason", "", "SendTime", time);
	}

	/** A push's command about what user id did: its name and the user's UserId, NickName, AvatarUrl, Level and Point. */
	static Map<String, Object> command(String name, String id) {
		Map<String, Object> command = new LinkedHashMap<>();
		command.put("Command", name);
		for (String key : List.of("UserId", "NickName", "AvatarUrl", "Level", "Point"))
			command.put(key, USERS.get(id).get(key));
		return command;
	}

	/** Hides from FromUserId the messages with ToUserId timed FromTime..ToTime ("-1": all of them). */
	@SuppressWarnings("unchecked")
	static Map<String, Object> deletePM(Map<String, String> p) {
		String me = p.getOrDefault("FromUserId", ""), other = p.getOrDefault("ToUserId", "");
		String fromTime = p.getOrDefault("FromTime", "-1"), toTime = p.getOrDefault("ToTime", "-1");
		List<Map<String, Object>> hit = visible(me).stream().filter(m -> between(m, me, other))
				.filter(m -> fromTime.equals("-1") || ((String) m.get("Time")).compareTo(fromTime) >= 0
						&& ((String) m.get("Time")).compareTo(toTime) <= 0).collect(Collectors.toList());
		if (hit.isEmpty())
			return error("No such message");
		hit.forEach(m -> ((Set<String>) m.get("HiddenFor")).add(me));
		counts(me);
		return ok("Reason", "");
	}

	/** The user's NumberRequest and NumberPM (unread messages), as update_info_current_user gives them. */
	static void counts(String id) {
		Map<String, String> u = USERS.get(id);
		if (u == null)
			return;
		u.put("NumberRequest", String.valueOf(set(REQUESTS, id).size()));
		u.put("NumberPM", String.valueOf(visible(id).stream().filter(m -> unread(m, id)).count()));
	}
}
