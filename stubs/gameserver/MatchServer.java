/*
 * The match side of the game server stand-in (see GameServer's top comment, "Match socket"): JDK
 * only, in memory. Rooms pair the users who wait; a user alone gets AI players; then the category
 * vote, five questions of the chosen category, each answer scored, and the finish with the winner,
 * points and exp/level. Also who is online, challenges with a bet, and the in-match chat.
 */
package gameserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import static java.nio.charset.StandardCharsets.UTF_8;

public class MatchServer {
	/**
	 * Real-time waits in ms: alone in a room before AI players join, for more users once two wait,
	 * the vote, the downloads, one question.
	 */
	public static long waitMs = Long.getLong("musicquiz.aiwait", 15000), joinMs = 3000, voteMs = 12000, readyMs = 20000, questionMs = 30000;
	/** Per room (1 amateur, 2 professional, 3 perfect): the points needed, the stake, the winner's percent of the pot left. */
	static final int[] CONDITION = {0, 50, 100, 300}, STAKE = {0, 25, 50, 150}, PERCENT = {0, 90, 85, 80};
	/** The match socket listens on the HTTP port + this. */
	public static final int PORT_OFFSET = 1000;
	static final int QUESTIONS = 5, MAX_PLAYERS = 4, CHALLENGE_MIN_POINT = 25, MAX_BET = 1000;
	static final List<String> COMMENTS = List.of("Hello!", "Good luck!", "Well played!", "So fast!", "Oops...", "One more?");
	static final String[] AI_NAMES = {"Melody", "Rhythm", "Tempo"};

	/** All match state is touched on this one thread. */
	static final ScheduledExecutorService LOOP = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "match-loop");
		t.setDaemon(true);
		return t;
	});
	static final Map<String, Conn> ONLINE = new HashMap<>();
	static final Map<Integer, List<Conn>> WAITING = new HashMap<>();
	/** Challenger id -> {target id, bet}. */
	static final Map<String, String[]> CHALLENGES = new HashMap<>();
	static final Random RANDOM = new Random();
	static int matchIds;

	final ServerSocket server;

	private MatchServer(ServerSocket server) {
		this.server = server;
	}

	static void register() {
		GameServer.ENDPOINTS.put("download_chatsjson", p -> GameServer.ok("Comments", COMMENTS));
	}

	/** Listens on 127.0.0.1:port, with nothing recorded. */
	static MatchServer open(int port) throws IOException {
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		LOOP.execute(() -> {
			ONLINE.clear();
			WAITING.clear();
			CHALLENGES.clear();
		});
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					Conn c = new Conn(s);
					Thread reader = new Thread(c::read, "match-conn");
					reader.setDaemon(true);
					reader.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "match-accept");
		accept.setDaemon(true);
		accept.start();
		return new MatchServer(server);
	}

	void close() {
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** A user's connection: one JSON object a line each way. */
	static class Conn {
		final Socket socket;
		final PrintWriter out;
		final String host;
		String userId;
		Match match;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), UTF_8), true);
			this.host = "127.0.0.1:" + (socket.getLocalPort() - PORT_OFFSET);
		}

		void read() {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8))) {
				for (String line; (line = in.readLine()) != null; ) {
					Map<String, String> m = parse(line);
					LOOP.execute(() -> logged(() -> handle(this, m)));
				}
			} catch (Exception e) {
				// the connection ended
			}
			LOOP.execute(() -> leave(this));
		}

		synchronized void send(Object... keysAndValues) {
			Map<String, Object> message = new LinkedHashMap<>();
			for (int i = 0; i + 1 < keysAndValues.length; i += 2)
				message.put((String) keysAndValues[i], keysAndValues[i + 1]);
			out.println(GameServer.json(message).replace("{host}", host));
		}
	}

	static class Player {
		final String id;
		final Conn conn;
		final Map<String, Object> info;
		int total, correct;
		float time;
		boolean left;

		Player(String id, Conn conn, Map<String, Object> info) {
			this.id = id;
			this.conn = conn;
			this.info = info;
		}
	}

	static class Match {
		final int id = ++matchIds, room, bet;
		final List<Player> players = new ArrayList<>();
		final List<String> categories = new ArrayList<>();
		final Map<String, Integer> votes = new LinkedHashMap<>();
		final Set<String> ready = new HashSet<>();
		final Map<String, Map<String, String>> answers = new LinkedHashMap<>();
		List<Map<String, Object>> questions;
		int index;
		/**
		 * The question's time is up: it ends once the AI players (whose answers the app sends) have
		 * answered, or after questionMs more.
		 */
		boolean late;
		ScheduledFuture<?> timer;

		Match(int room, int bet) {
			this.room = room;
			this.bet = bet;
		}

		List<Player> humans() {
			return players.stream().filter(p -> p.conn != null && !p.left).toList();
		}

		Player player(String id) {
			return players.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
		}

		/** To the players who are still here, except the one named. */
		void tell(String except, Object... keysAndValues) {
			for (Player p : humans())
				if (!p.id.equals(except))
					p.conn.send(keysAndValues);
		}

		void schedule(Runnable r, long ms) {
			if (timer != null)
				timer.cancel(false);
			timer = LOOP.schedule(() -> logged(r), ms, TimeUnit.MILLISECONDS);
		}
	}

	/** Runs r; a fault is printed (the loop would hide it) and the loop goes on. */
	static void logged(Runnable r) {
		try {
			r.run();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	static void handle(Conn c, Map<String, String> m) {
		String command = m.getOrDefault("Command", "");
		if (command.equals("IAmOnline")) {
			c.userId = m.get("UserId");
			ONLINE.put(c.userId, c);
			return;
		}
		if (c.userId == null)
			return;
		Map<String, String> user = GameServer.user(c.userId);
		Match match = c.match;
		switch (command) {
			case "PlayMatch" -> {
				int room = Integer.parseInt(m.getOrDefault("Room", "0"));
				if (user == null || room < 1 || room > 3) {
					c.send("Command", "Error", "Request", command, "Reason", "No such room or user");
				} else if (Integer.parseInt(user.get("Point")) < CONDITION[room]) {
					c.send("Command", "Error", "Request", command, "Reason", "Not enough points: this room needs " + CONDITION[room]);
				} else if (match == null) {
					leaveRoom(c);
					List<Conn> waiting = WAITING.computeIfAbsent(room, r -> new ArrayList<>());
					waiting.add(c);
					List<Map<String, Object>> players = waiting.stream().map(w -> info(GameServer.user(w.userId))).toList();
					waiting.forEach(w -> w.send("Command", "UpdatePlayer", "Room", room, "Players", players));
					if (waiting.size() == MAX_PLAYERS)
						form(room);
					else if (waiting.size() <= 2)
						LOOP.schedule(() -> logged(() -> { if (WAITING.get(room) == waiting) form(room); }),
								waiting.size() == 1 ? waitMs : Math.min(waitMs, joinMs), TimeUnit.MILLISECONDS);
				}
			}
			case "CancelMatch" -> leaveRoom(c);
			case "ChooseCategoryMatch" -> {
				if (match == null || match.questions != null || match.player(m.get("UserId")) == null)
					return;
				match.votes.put(m.get("UserId"), Integer.parseInt(m.get("CategoryId")));
				match.tell(m.get("UserId"), "Command", command, "UserId", m.get("UserId"), "CategoryId", Integer.parseInt(m.get("CategoryId")));
				if (match.votes.size() == match.players.stream().filter(p -> !p.left).count())
					endVote(match);
			}
			case "ReadyMatch" -> {
				if (match == null || match.questions == null || match.index > 0)
					return;
				match.ready.add(c.userId);
				match.tell(null, "Command", command, "UserId", c.userId);
				if (match.humans().stream().allMatch(p -> match.ready.contains(p.id)))
					startQuestion(match, 1, null);
			}
			case "AnswerQuiz" -> {
				Player p = match == null ? null : match.player(m.get("UserId"));
				if (p == null || match.index == 0 || !m.get("QuestionId").equals(match.questions.get(match.index - 1).get("QuestionId"))
						|| match.answers.containsKey(p.id))
					return;
				match.answers.put(p.id, m);
				match.tell(p.id, "Command", command, "UserId", p.id, "QuestionId", m.get("QuestionId"),
						"AnswerId", m.get("AnswerId"), "AnswerTime", m.get("AnswerTime"));
				if (match.players.stream().filter(q -> !q.left && (!match.late || q.conn == null)).allMatch(q -> match.answers.containsKey(q.id)))
					endQuestion(match);
			}
			case "SendMessage" -> {
				if (match != null)
					match.tell(c.userId, "Command", command, "UserId", c.userId, "Message", m.get("Message"));
			}
			case "ExitMatch", "QuitMatch" -> exit(c);
			case "WhoIsOnline" -> {
				boolean friendsOnly = "1".equals(m.get("Type"));
				List<Map<String, Object>> users = new ArrayList<>();
				for (Conn o : ONLINE.values()) {
					Map<String, String> u = GameServer.user(o.userId);
					if (o == c || u == null || friendsOnly && Social.relation(c.userId, o.userId) != 0)
						continue;
					Map<String, Object> f = new LinkedHashMap<>(u);
					f.remove("Token");
					f.put("Status", o.match == null && !waiting(o) ? "0" : "1");
					users.add(f);
				}
				c.send("Command", command, "Type", m.get("Type"), "Users", users);
			}
			case "Challenge" -> challenge(c, user, m);
			case "CancelChallenge" -> {
				String other = m.get("FriendId");
				CHALLENGES.remove(c.userId);
				String[] theirs = CHALLENGES.get(other);
				if (theirs != null && theirs[0].equals(c.userId))
					CHALLENGES.remove(other);
				if (ONLINE.containsKey(other))
					ONLINE.get(other).send("Command", command, "UserId", c.userId);
			}
			case "Logout" -> leave(c);
			default -> {
			}
		}
	}

	/** A challenge {FriendId, Point} is sent on; {FriendId, Answer "1"} accepts FriendId's challenge. */
	static void challenge(Conn c, Map<String, String> user, Map<String, String> m) {
		String other = m.get("FriendId");
		Conn to = ONLINE.get(other);
		if (m.containsKey("Answer")) {
			String[] sent = CHALLENGES.remove(other);
			if (sent == null || !sent[0].equals(c.userId) || to == null || to.match != null || c.match != null) {
				c.send("Command", "Error", "Request", "Challenge", "Reason", "The challenge is over");
				return;
			}
			leaveRoom(c);
			leaveRoom(to);
			Match match = new Match(4, Integer.parseInt(sent[1]));
			match.players.add(new Player(to.userId, to, info(GameServer.user(to.userId))));
			match.players.add(new Player(c.userId, c, info(user)));
			prepare(match);
			return;
		}
		int bet = m.getOrDefault("Point", "").isEmpty() ? 0 : Integer.parseInt(m.get("Point"));
		Map<String, String> target = GameServer.user(other);
		String refused = to == null || target == null ? "Not online"
				: Integer.parseInt(user.get("Point")) < CHALLENGE_MIN_POINT ? "Not enough points to challenge"
				: bet < 0 || bet > Math.min(MAX_BET, Math.min(Integer.parseInt(user.get("Point")), Integer.parseInt(target.get("Point"))))
				? "The bet is over the limit" : to.match != null ? "Busy in a match" : null;
		if (refused != null) {
			c.send("Command", "Error", "Request", "Challenge", "Reason", refused);
			return;
		}
		CHALLENGES.put(c.userId, new String[] {other, String.valueOf(bet)});
		to.send("Command", "Challenge", "UserId", c.userId, "NickName", user.get("NickName"), "Level", user.get("Level"), "Point", bet);
	}

	/** The user has the match connection open (asked from any thread). */
	static boolean online(String userId) {
		try {
			return LOOP.submit(() -> ONLINE.containsKey(userId)).get();
		} catch (Exception e) {
			return false;
		}
	}

	static boolean waiting(Conn c) {
		return WAITING.values().stream().anyMatch(l -> l.contains(c));
	}

	static void leaveRoom(Conn c) {
		for (Map.Entry<Integer, List<Conn>> e : WAITING.entrySet()) {
			if (e.getValue().remove(c)) {
				List<Map<String, Object>> players = e.getValue().stream().map(w -> info(GameServer.user(w.userId))).toList();
				e.getValue().forEach(w -> w.send("Command", "UpdatePlayer", "Room", e.getKey(), "Players", players));
			}
		}
	}

	static void leave(Conn c) {
		leaveRoom(c);
		exit(c);
		if (c.userId != null && ONLINE.get(c.userId) == c)
			ONLINE.remove(c.userId);
		try {
			c.socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** The player leaves the match; the others are told. A match with no one left ends. */
	static void exit(Conn c) {
		Match match = c.match;
		c.match = null;
		Player p = match == null ? null : match.player(c.userId);
		if (p == null || p.left)
			return;
		p.left = true;
		match.tell(p.id, "Command", "ExitMatch", "UserId", p.id);
		if (match.humans().isEmpty() && match.timer != null)
			match.timer.cancel(false);
	}

	/** The room's waiting users make a match; one alone plays AI players. */
	static void form(int room) {
		List<Conn> waiting = WAITING.remove(room);
		if (waiting == null || waiting.isEmpty())
			return;
		Match match = new Match(room, 0);
		for (Conn w : waiting)
			match.players.add(new Player(w.userId, w, info(GameServer.user(w.userId))));
		if (waiting.size() == 1) {
			for (int i = 0; i < AI_NAMES.length; i++) {
				Map<String, Object> ai = new LinkedHashMap<>();
				ai.put("UserId", String.valueOf(900000 + match.id * 10 + i));
				ai.put("NickName", AI_NAMES[i]);
				ai.put("AvatarUrl", GameServer.avatar(9 + i));
				ai.put("Point", 500 + 250 * i);
				ai.put("Level", 1 + i);
				ai.put("ExpPoint", 0);
				ai.put("MatchWin", 0);
				ai.put("MatchLose", 0);
				ai.put("UserType", 3);
				ai.put("MinTimeAnswer", 1);
				ai.put("MaxTimeAnswer", 5);
				ai.put("TimeLimitPerQuestion", GameServer.CLIP_SECONDS);
				List<Map<String, Object>> points = new ArrayList<>();
				for (String category : GameServer.CATEGORY_NAMES.keySet())
					points.add(Map.of("CategoryId", Integer.parseInt(category), "PointCategory", 300 + RANDOM.nextInt(6) * 100));
				ai.put("PointCategory", points);
				match.players.add(new Player((String) ai.get("UserId"), null, ai));
			}
		}
		prepare(match);
	}

	/** PrepareMatch: the players, AI players and up to 6 categories to vote on. */
	static void prepare(Match match) {
		List<String> all = new ArrayList<>(GameServer.CATEGORY_NAMES.keySet());
		Collections.shuffle(all, RANDOM);
		match.categories.addAll(all.subList(0, Math.min(6, all.size())));
		List<Map<String, Object>> categories = match.categories.stream()
				.map(id -> Map.<String, Object>of("CategoryId", Integer.parseInt(id), "CategoryName", GameServer.CATEGORY_NAMES.get(id))).toList();
		List<Map<String, Object>> players = match.players.stream().map(p -> p.info).toList();
		List<Map<String, Object>> ais = match.players.stream().filter(p -> p.conn == null).map(p -> p.info).toList();
		for (Player p : match.humans()) {
			p.conn.match = match;
			CHALLENGES.remove(p.id);
		}
		match.tell(null, "Command", "PrepareMatch", "MatchId", match.id, "Room", match.room, "Players", players,
				"IsAI", !ais.isEmpty(), "AIPlayers", ais, "Categories", categories, "ChallengePoint", match.bet);
		match.schedule(() -> endVote(match), voteMs);
	}

	/** The most voted category (the first offered if none) gives the match's questions. */
	static void endVote(Match match) {
		if (match.questions != null)
			return;
		String category = match.categories.get(0);
		int most = 0;
		for (String c : match.categories) {
			int n = Collections.frequency(new ArrayList<>(match.votes.values()), Integer.parseInt(c));
			if (n > most) {
				most = n;
				category = c;
			}
		}
		String chosen = category;
		List<Map<String, Object>> questions = new ArrayList<>(GameServer.questions.stream().filter(q -> q.get("Categories").equals(chosen)).toList());
		Collections.shuffle(questions, RANDOM);
		match.questions = new ArrayList<>(questions.subList(0, Math.min(QUESTIONS, questions.size())));
		match.tell(null, "Command", "PlayMatch", "MatchId", match.id, "CategoryId", Integer.parseInt(chosen), "Questions", match.questions);
		for (Player p : match.players)
			if (p.conn == null) {
				match.ready.add(p.id);
				match.tell(null, "Command", "ReadyMatch", "UserId", p.id);
			}
		match.schedule(() -> { if (match.index == 0) startQuestion(match, 1, null); }, readyMs);
	}

	static void startQuestion(Match match, int index, Map<String, Object> result) {
		match.index = index;
		match.late = false;
		match.answers.clear();
		Object[] message = {"Command", "StartQuiz", "Index", index, "QuestionId", match.questions.get(index - 1).get("QuestionId")};
		if (result != null) {
			message = java.util.Arrays.copyOf(message, message.length + 2);
			message[message.length - 2] = "Result";
			message[message.length - 1] = result;
		}
		match.tell(null, message);
		match.schedule(() -> {
			match.late = true;
			if (match.index == index && match.players.stream().allMatch(p -> p.conn != null || match.answers.containsKey(p.id)))
				endQuestion(match);
			else if (match.index == index)
				match.schedule(() -> { if (match.index == index) endQuestion(match); }, questionMs);
		}, questionMs);
	}

	/**
	 * Scores the question. The answer is right when its id is the right answer's index (the
	 * fill-word types 3 and 4 send none: the app's "True"/"False" counts). A room's stake is 5
	 * questions' worth: right +stake/5, wrong or none -stake/5. A challenge: right 1 (2 on the last
	 * question), wrong -1, none 0.
	 */
	static void endQuestion(Match match) {
		if (match.timer != null)
			match.timer.cancel(false);
		Map<String, Object> q = match.questions.get(match.index - 1);
		boolean last = match.index == match.questions.size();
		List<Map<String, Object>> scores = new ArrayList<>();
		for (Player p : match.players) {
			Map<String, String> a = match.answers.get(p.id);
			String answerId = a == null ? null : a.get("AnswerId");
			boolean right = a != null && (answerId != null && !answerId.isEmpty() && !answerId.equals("null")
					? answerId.equals(String.valueOf(q.get("CorrectAnswer"))) : "True".equals(a.get("Correct")));
			float time = a == null ? 0 : Float.parseFloat(a.get("AnswerTime"));
			int score = match.room == 4 ? (right ? (last ? 2 : 1) : a == null ? 0 : -1) : (right ? 1 : -1) * STAKE[match.room] / QUESTIONS;
			p.total += score;
			if (right) {
				p.correct++;
				p.time += time;
			}
			Map<String, Object> s = new LinkedHashMap<>();
			s.put("UserId", p.id);
			s.put("Correct", a == null ? null : right ? "True" : "False");
			s.put("AnswerId", answerId);
			s.put("AnswerTime", String.format(java.util.Locale.ROOT, "%.1f", time));
			s.put("Score", score);
			scores.add(s);
		}
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("QuestionId", q.get("QuestionId"));
		result.put("Scores", scores);
		if (last)
			finish(match, result);
		else
			startQuestion(match, match.index + 1, result);
	}

	/**
	 * The winner has the highest total (then the least time on right answers; none if nobody was
	 * right). Points: a room costs its stake, adds the totals, and the winner gets PERCENT of the pot
	 * left, the players' stakes less all totals (as the match screen shows it); a challenge gives the
	 * winner 90% of the bet and costs the others the bet.
	 * Exp: 10 a right answer, 20 more for the winner; a level L is left once the exp in it reaches
	 * (L + 1) * 500 (Utils.GetRequireExpForLevel).
	 */
	static void finish(Match match, Map<String, Object> result) {
		Player winner = match.players.stream().filter(p -> p.correct > 0)
				.max((a, b) -> a.total != b.total ? Integer.compare(a.total, b.total) : Float.compare(b.time, a.time)).orElse(null);
		int winnerScore = winner == null ? 0 : match.room == 4 ? match.bet * 90 / 100
				: (match.players.size() * STAKE[match.room] - match.players.stream().mapToInt(p -> p.total).sum()) * PERCENT[match.room] / 100;
		List<Map<String, Object>> levels = new ArrayList<>();
		for (Player p : match.players) {
			int level = ((Number) p.info.get("Level")).intValue();
			long exp = ((Number) p.info.get("ExpPoint")).longValue() + 10L * p.correct + (p == winner ? 20 : 0);
			boolean up = false;
			while (exp >= (level + 1) * 500L) {
				exp -= (level + 1) * 500L;
				level++;
				up = true;
			}
			levels.add(Map.of("UserId", p.id, "ExpPoint", 10 * p.correct + (p == winner ? 20 : 0), "LevelUpgrade", up,
					"Level", String.valueOf(level), "Exp", exp));
			Map<String, String> u = p.conn == null ? null : GameServer.user(p.id);
			if (u == null)
				continue;
			int change = match.room == 4 ? (p == winner ? winnerScore : -match.bet)
					: -STAKE[match.room] + p.total + (p == winner ? winnerScore : 0);
			u.put("Point", String.valueOf(Math.max(0, Integer.parseInt(u.get("Point")) + change)));
			u.put("Level", String.valueOf(level));
			u.put("ExpPoint", String.valueOf(exp));
			String counter = p == winner ? "MatchWin" : "MatchLose";
			u.put(counter, String.valueOf(Integer.parseInt(u.get(counter)) + 1));
		}
		match.tell(null, "Command", "FinishMatch", "Result", result, "WinnerId", winner == null ? null : winner.id,
				"WinnerScore", winnerScore, "LevelExp", levels);
		for (Player p : match.humans())
			p.conn.match = null;
	}

	/** A player as the screens show it, from the user's record (numbers as numbers). */
	static Map<String, Object> info(Map<String, String> u) {
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("UserId", u.get("UserId"));
		p.put("NickName", u.get("NickName"));
		p.put("AvatarUrl", u.get("AvatarUrl"));
		for (String key : List.of("Point", "Level", "ExpPoint", "MatchWin", "MatchLose", "UserType"))
			p.put(key, Long.parseLong(u.get(key)));
		return p;
	}

	/** A flat JSON object of strings, numbers, booleans and nulls, every value as text (null as null). */
	static Map<String, String> parse(String s) {
		Map<String, String> m = new HashMap<>();
		int[] i = {s.indexOf('{') + 1};
		while (true) {
			skip(s, i);
			if (s.charAt(i[0]) == '}')
				return m;
			String key = string(s, i);
			skip(s, i);
			i[0]++; // ':'
			skip(s, i);
			String value;
			if (s.charAt(i[0]) == '"') {
				value = string(s, i);
			} else {
				int start = i[0];
				while (",} \t".indexOf(s.charAt(i[0])) < 0)
					i[0]++;
				value = s.substring(start, i[0]);
				if (value.equals("null"))
					value = null;
			}
			m.put(key, value);
			skip(s, i);
			if (s.charAt(i[0]) == ',')
				i[0]++;
		}
	}

	static void skip(String s, int[] i) {
		while (Character.isWhitespace(s.charAt(i[0])))
			i[0]++;
	}

	static String string(String s, int[] i) {
		StringBuilder b = new StringBuilder();
		for (i[0]++; s.charAt(i[0]) != '"'; i[0]++) {
			char c = s.charAt(i[0]);
			if (c == '\\') {
				c = s.charAt(++i[0]);
				if (c == 'u') {
					c = (char) Integer.parseInt(s.substring(i[0] + 1, i[0] + 5), 16);
					i[0] += 4;
				} else if (c == 'n') {
					c = '\n';
				} else if (c == 't') {
					c = '\t';
				} else if (c == 'r') {
					c = '\r';
				} else if (c == 'b') {
					c = '\b';
				} else if (c == 'f') {
					c = '\f';
				}
			}
			b.append(c);
		}
		i[0]++;
		return b.toString();
	}
}
