// Part of the game server stand-in (see GameServer's top comment, "Ranking"): the ranking boards,
// computed from the points, wins, levels and endless scores the stand-in holds.
package gameserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class Boards {
	/** The points update_point added: {user id, day, amount}, for the day and week boards. */
	static final List<Object[]> GAINS = new CopyOnWriteArrayList<>();

	static void register() {
		Function<Map<String, String>, Map<String, Object>> updatePoint = GameServer.ENDPOINTS.get("update_point");
		GameServer.ENDPOINTS.put("update_point", p -> {
			Map<String, Object> reply = updatePoint.apply(p);
			GAINS.add(new Object[] {p.getOrDefault("UserId", ""), LocalDate.now(), Integer.parseInt(p.getOrDefault("Point", "0").trim())});
			return reply;
		});
		GameServer.ENDPOINTS.put("getrank", Boards::getRank);
	}

	static void clear() {
		GAINS.clear();
	}

	static boolean friends(String a, String b) {
		return Social.relation(a, b) == 0;
	}

	/** The points the user gained from the day on (today, or this week's Monday). */
	static int gained(String userId, LocalDate from) {
		return GAINS.stream().filter(g -> g[0].equals(userId) && !((LocalDate) g[1]).isBefore(from)).mapToInt(g -> (Integer) g[2]).sum();
	}

	static long number(Map<String, String> u, String key) {
		return Long.parseLong(u.getOrDefault(key, "0"));
	}

	static Map<String, Object> getRank(Map<String, String> p) {
		String me = p.getOrDefault("UserId", "");
		int type = Integer.parseInt(p.getOrDefault("Type", "0").trim());
		int start = Integer.parseInt(p.getOrDefault("Start", "0").trim());
		int length = Integer.parseInt(p.getOrDefault("Length", "20").trim());
		LocalDate today = LocalDate.now();
		LocalDate from = type == 3 ? today.with(DayOfWeek.MONDAY) : today;
		Function<Map<String, String>, Long> points = type == 3 || type == 5 ? u -> (long) gained(u.get("UserId"), from) : u -> number(u, "Point");
		Comparator<Map<String, String>> order = switch (type) {
			case 4 -> Comparator.<Map<String, String>>comparingLong(u -> -number(u, "ScoreEndless")).thenComparingLong(u -> number(u, "TotalTimeEndLess"));
			case 6 -> Comparator.<Map<String, String>>comparingLong(u -> -number(u, "Level")).thenComparingLong(u -> -number(u, "ExpPoint"));
			default -> Comparator.<Map<String, String>>comparingLong(u -> -points.apply(u)).thenComparingLong(u -> -number(u, "MatchWin"));
		};
		List<Map<String, String>> board = GameServer.USERS.values().stream()
				.filter(u -> !"true".equals(p.get("Friends")) || friends(me, u.get("UserId")))
				.sorted(order.thenComparingLong(u -> number(u, "UserId"))).toList();
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = start; i < Math.min(board.size(), start + length); i++) {
			Map<String, String> u = board.get(i);
			Map<String, Object> row = Social.row(me, u.get("UserId"));
			row.put("Point", String.valueOf(points.apply(u)));
			row.put("HighScoreEndless", u.get("ScoreEndless"));
			row.put("Index", String.valueOf(i + 1));
			rows.add(row);
		}
		return GameServer.ok("Users", rows);
	}
}
