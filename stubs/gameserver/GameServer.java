/*
 * Stand-in for the game's server, which is not rebuilt: JDK only, all state in memory, each request
 * answered from what it was sent and what the server holds. Run alone with
 * `java gameserver.GameServer [port]` (default 8080) or from code with GameServer.start(port).
 * This comment is the one place the protocol between the app and the server is written down.
 *
 * Host: the app's MainActivity.host, system property musicquiz.host (host:port), default
 * 127.0.0.1:8080. HOST below is the request's Host header.
 *
 * API: http://HOST/quizgame/API/music/v_2.1/<name>.php; every Constants.url_X except url_bgr_avatar
 * is that with <name> = X. Request: POST, application/x-www-form-urlencoded (UTF-8), PascalCase
 * names; the same parameters in a GET query string are accepted too. Reply: HTTP 200, the Base64
 * text of a UTF-8 JSON object, {"Result":"Success", ...} or {"Result":"Error","Reason":"..."}.
 * An unknown <name> gets 404.
 * - questions_normalmode: GameId, Count, CountryCode (ignored), CategoryId -> {Questions: the
 *   first Count questions of that category (-10, the "All" row: of every category in turn)};
 *   Error if the category has none.
 * - questions_endlessmode: GameId, Count, CountryCode (ignored), QuestionIds (comma-separated ids
 *   the client already has, may be empty) -> {Questions: up to min(10, Count) questions of any
 *   category not in QuestionIds}; [] once none is left.
 * - update_point: UserId, Point (int to add) -> {Point: "<new total>"}; unknown users start at 0.
 * - update_endlessmode: UserId, HighScore (int), TotalTime (ms), Reset ("True"/"False", not used)
 *   -> {HighScore, TotalTime}: the kept best; a higher score wins, an equal score with less time wins.
 * Tests read what was recorded with GameServer.coins(userId) and GameServer.endless(userId).
 *
 * Question object (values are strings except Answers, an array of strings, and CorrectAnswer, a
 * number: the index of the right answer): QuestionId, FileUrl (http://HOST/quizgame/mp3/<FileName>),
 * FileName (q<QuestionId>.mp3), IndexFile, Duration (seconds of the mp3), QuestionType (0 song name,
 * 1 artist, 2 composer, 3/4/5 fill-word, 6 artist image), StartStrimming, EndStrimming, TextBase,
 * Answers, CorrectAnswer, Categories (the category id), SongName, ArtistName, LinkAmazone
 * (http://HOST/quizgame/song/<QuestionId>, a small HTML page naming the song).
 * - Types 0-2: 4 text answers.
 * - Type 3: TextBase "<words before>#<words after>", the right answer is the missing words (one
 *   tile each), the others one word each (decoy tiles); StartStrimming "3000" (ms where playback
 *   pauses), EndStrimming "4000" (ms where it resumes).
 * - Type 4: TextBase "seg0#seg1#seg2", the right answer "gap0#gap1" (gap j follows seg j), decoys
 *   one word each; StartStrimming "2000#5000", EndStrimming "3000#6000" (one per gap).
 * - Type 5: TextBase and Strimming as type 3; 4 phrase answers, one to choose.
 * - Type 6: each answer is "url|url|url|url" (4 density variants, the same URL),
 *   url = http://HOST/quizgame/image/<QuestionId>/<n>.png, n = 0..3.
 * Other types have "" for TextBase, StartStrimming and EndStrimming.
 *
 * Files (GET, with Content-Length): /quizgame/mp3/<name>.mp3 a silent MP3 (MPEG-1 Layer III) of
 * Duration seconds, served as is (the app XORs its own disk copy); /quizgame/image/<id>/<n>.png a
 * solid colour per answer; /quizgame/avatar/bgr_<level>.png a ring, its colour per level.
 *
 * Data: questions.txt beside this file (invented songs), read from the class path or else from
 * stubs/gameserver/questions.txt under the working directory.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class GameServer {
	static final String API = "/quizgame/API/music/v_2.1/";
	static final int CLIP_SECONDS = 8;
	static final Pattern IMAGE = Pattern.compile("/quizgame/image/(\\d+)/(\\d+)\\.png");
	static final Pattern AVATAR = Pattern.compile("/quizgame/avatar/bgr_(\\d+)\\.png");
	static final Pattern SONG = Pattern.compile("/quizgame/song/(\\d+)");

	/** Endpoint name (the URL's last part, less ".php") to its handler: parameters in, reply out. */
	static final Map<String, Function<Map<String, String>, Map<String, Object>>> ENDPOINTS = new HashMap<>();
	static {
		ENDPOINTS.put("questions_normalmode", GameServer::normalMode);
		ENDPOINTS.put("questions_endlessmode", GameServer::endlessMode);
		ENDPOINTS.put("update_point", GameServer::updatePoint);
		ENDPOINTS.put("update_endlessmode", GameServer::updateEndlessMode);
	}

	static List<Map<String, Object>> questions;
	static final Map<String, Integer> COINS = new ConcurrentHashMap<>();
	static final Map<String, long[]> ENDLESS = new ConcurrentHashMap<>();

	private final HttpServer server;

	private GameServer(HttpServer server) {
		this.server = server;
	}

	/** Starts a server on 127.0.0.1 (port 0: any free port) with nothing recorded. */
	public static GameServer start(int port) throws IOException {
		if (questions == null)
			questions = load();
		COINS.clear();
		ENDLESS.clear();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", GameServer::handle);
		server.start();
		return new GameServer(server);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The coins update_point has added up for the user (0 if none). */
	public static int coins(String userId) {
		return COINS.getOrDefault(userId, 0);
	}

	/** The user's kept endless best {HighScore, TotalTime ms}, or null if none was sent. */
	public static long[] endless(String userId) {
		long[] best = ENDLESS.get(userId);
		return best == null ? null : best.clone();
	}

	public static void main(String[] args) throws IOException {
		GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Game server stand-in on 127.0.0.1:" + server.port());
	}

	static Map<String, Object> normalMode(Map<String, String> p) {
		String category = p.getOrDefault("CategoryId", "").trim();
		// the category list's "All" row (id -10): the first questions of every category, in turn
		List<Map<String, Object>> list = questions.stream()
				.filter(q -> category.equals("-10") || q.get("Categories").equals(category))
				.sorted(java.util.Comparator.comparing(q -> category.equals("-10") ? ((String) q.get("QuestionId")).substring(1) : ""))
				.limit(Integer.parseInt(p.getOrDefault("Count", "8").trim())).toList();
		return list.isEmpty() ? error("No questions in category " + category) : ok("Questions", list);
	}

	static Map<String, Object> endlessMode(Map<String, String> p) {
		Set<String> had = new HashSet<>();
		for (String id : p.getOrDefault("QuestionIds", "").split(","))
			had.add(id.trim());
		int count = Math.min(10, Integer.parseInt(p.getOrDefault("Count", "10").trim()));
		return ok("Questions", questions.stream().filter(q -> !had.contains(q.get("QuestionId"))).limit(count).toList());
	}

	static Map<String, Object> updatePoint(Map<String, String> p) {
		int point = Integer.parseInt(p.getOrDefault("Point", "0").trim());
		return ok("Point", String.valueOf(COINS.merge(p.getOrDefault("UserId", ""), point, Integer::sum)));
	}

	static Map<String, Object> updateEndlessMode(Map<String, String> p) {
		long[] sent = {Integer.parseInt(p.getOrDefault("HighScore", "").trim()), Long.parseLong(p.getOrDefault("TotalTime", "").trim())};
		long[] best = ENDLESS.merge(p.getOrDefault("UserId", ""), sent,
				(kept, s) -> s[0] > kept[0] || s[0] == kept[0] && s[1] < kept[1] ? s : kept);
		return ok("HighScore", String.valueOf(best[0]), "TotalTime", String.valueOf(best[1]));
	}

	static Map<String, Object> ok(Object... keysAndValues) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("Result", "Success");
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
			reply.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return reply;
	}

	static Map<String, Object> error(String reason) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("Result", "Error");
		reply.put("Reason", reason);
		return reply;
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null)
				host = "127.0.0.1:" + ex.getLocalAddress().getPort();
			Matcher m;
			if (path.startsWith(API) && path.endsWith(".php")
					&& ENDPOINTS.containsKey(path.substring(API.length(), path.length() - 4))) {
				Map<String, String> params = params(ex);
				Map<String, Object> reply;
				try {
					reply = ENDPOINTS.get(path.substring(API.length(), path.length() - 4)).apply(params);
				} catch (RuntimeException e) {
					reply = error(e.toString());
				}
				String text = json(reply).replace("{host}", host);
				send(ex, 200, "text/plain; charset=UTF-8", Base64.getEncoder().encode(text.getBytes(UTF_8)));
			} else if (path.matches("/quizgame/mp3/[^/]+\\.mp3")) {
				send(ex, 200, "audio/mpeg", mp3());
			} else if ((m = IMAGE.matcher(path)).matches()) {
				send(ex, 200, "image/png", png(Integer.parseInt(m.group(1)) * 4 + Integer.parseInt(m.group(2)), false));
			} else if ((m = AVATAR.matcher(path)).matches()) {
				send(ex, 200, "image/png", png(Integer.parseInt(m.group(1)), true));
			} else if ((m = SONG.matcher(path)).matches() && question(m.group(1)) != null) {
				Map<String, Object> q = question(m.group(1));
				String html = "<html><body><h1>" + q.get("SongName") + "</h1><p>" + q.get("ArtistName") + "</p></body></html>";
				send(ex, 200, "text/html; charset=UTF-8", html.getBytes(UTF_8));
			} else {
				send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	/** The query string's and the form body's parameters. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
		return params;
	}

	static Map<String, Object> question(String id) {
		return questions.stream().filter(q -> q.get("QuestionId").equals(id)).findFirst().orElse(null);
	}

	static String json(Object value) {
		if (value instanceof Map<?, ?> map) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			map.forEach((k, v) -> j.add(json(k) + ":" + json(v)));
			return j.toString();
		}
		if (value instanceof List<?> list) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			list.forEach(v -> j.add(json(v)));
			return j.toString();
		}
		if (value instanceof Number)
			return value.toString();
		StringBuilder s = new StringBuilder("\"");
		for (char c : String.valueOf(value).toCharArray()) {
			if (c == '"' || c == '\\')
				s.append('\\').append(c);
			else if (c < 0x20)
				s.append(String.format("\\u%04x", (int) c));
			else
				s.append(c);
		}
		return s.append('"').toString();
	}

	/**
	 * CLIP_SECONDS of silence: MPEG-1 Layer III frames, 32 kbit/s, 48 kHz, mono, each 96 bytes and
	 * 24 ms; all-zero side info and main data decode as silence.
	 */
	static byte[] mp3() {
		byte[] mp3 = new byte[(CLIP_SECONDS * 1000 + 23) / 24 * 96];
		for (int i = 0; i < mp3.length; i += 96) {
			mp3[i] = (byte) 0xFF;
			mp3[i + 1] = (byte) 0xFB;
			mp3[i + 2] = (byte) 0x14;
			mp3[i + 3] = (byte) 0xC0;
		}
		return mp3;
	}

	/** A 64x64 PNG, a filled square or a ring, its colour picked by n. */
	static byte[] png(int n, boolean ring) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor(n * 0.618f % 1, 0.7f, 0.9f));
		if (ring) {
			g.setStroke(new BasicStroke(6));
			g.drawOval(4, 4, 56, 56);
		} else {
			g.fillRect(0, 0, 64, 64);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * Builds the questions from questions.txt. Song i of the category at position c has id
	 * <category id><i+1, two digits>, type (c + i) % 7 (so each category of 7+ songs has every type)
	 * and its right answer at index (c + 2i) % 4. Text decoys are the next songs' values; fill-word
	 * types use lyric line (8c + i) mod the number of lines, decoys from the lines after it.
	 */
	static List<Map<String, Object>> load() throws IOException {
		InputStream in = GameServer.class.getResourceAsStream("questions.txt");
		if (in == null)
			in = new FileInputStream("stubs/gameserver/questions.txt");
		Map<String, List<String[]>> categories = new LinkedHashMap<>();
		List<String> lines = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, UTF_8))) {
			List<String[]> songs = null;
			for (String s; (s = reader.readLine()) != null; ) {
				if (s.isBlank() || s.startsWith("#"))
					continue;
				if (s.startsWith("C "))
					categories.put(s.split(" ")[1], songs = new ArrayList<>());
				else if (s.startsWith("L "))
					lines.add(s.substring(2).trim());
				else
					songs.add(s.split("\\|"));
			}
		}
		List<Map<String, Object>> all = new ArrayList<>();
		int c = 0;
		for (Map.Entry<String, List<String[]>> category : categories.entrySet()) {
			List<String[]> songs = category.getValue();
			for (int i = 0; i < songs.size(); i++) {
				String id = category.getKey() + String.format("%02d", i + 1);
				String[] song = songs.get(i);
				int type = (c + i) % 7, correct = (c + 2 * i) % 4, line = (8 * c + i) % lines.size();
				String[] words = lines.get(line).split(" ");
				String right, textBase = "", start = "", end = "";
				List<String> answers = new ArrayList<>();
				if (type <= 2) {
					right = song[type];
					for (int k = 1; answers.size() < 3; k++) {
						String a = songs.get((i + k) % songs.size())[type];
						if (!a.equals(right) && !answers.contains(a))
							answers.add(a);
					}
				} else if (type == 6) {
					for (int n = 0; n < 4; n++) {
						String url = "http://{host}/quizgame/image/" + id + "/" + n + ".png";
						answers.add(String.join("|", url, url, url, url));
					}
					right = answers.remove(correct);
				} else {
					int n = words.length;
					right = words[2] + " " + words[3];
					textBase = String.join(" ", Arrays.copyOfRange(words, 0, 2)) + "#" + String.join(" ", Arrays.copyOfRange(words, 4, n));
					start = "3000";
					end = "4000";
					if (type == 4) {
						right = words[1] + "#" + words[n - 2];
						textBase = words[0] + "#" + String.join(" ", Arrays.copyOfRange(words, 2, n - 2)) + "#" + words[n - 1];
						start = "2000#5000";
						end = "3000#6000";
					}
					for (int k = 1; answers.size() < 3; k++) {
						String[] other = lines.get((line + k) % lines.size()).split(" ");
						String a = type == 5 ? other[2] + " " + other[3] : other[k % other.length];
						if (!a.equals(right) && !answers.contains(a) && (type == 5 || !Arrays.asList(words).contains(a)))
							answers.add(a);
					}
				}
				answers.add(correct, right);
				Map<String, Object> q = new LinkedHashMap<>();
				q.put("QuestionId", id);
				q.put("FileUrl", "http://{host}/quizgame/mp3/q" + id + ".mp3");
				q.put("FileName", "q" + id + ".mp3");
				q.put("IndexFile", "1");
				q.put("Duration", String.valueOf(CLIP_SECONDS));
				q.put("QuestionType", String.valueOf(type));
				q.put("StartStrimming", start);
				q.put("EndStrimming", end);
				q.put("TextBase", textBase);
				q.put("Answers", answers);
				q.put("CorrectAnswer", correct);
				q.put("Categories", category.getKey());
				q.put("SongName", song[0]);
				q.put("ArtistName", song[1]);
				q.put("LinkAmazone", "http://{host}/quizgame/song/" + id);
				all.add(q);
			}
			c++;
		}
		return all;
	}
}
