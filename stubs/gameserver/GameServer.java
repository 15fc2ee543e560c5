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
 * Accounts. User object (all values strings): UserId ("1", "2", ...), UserName (the e-mail, the
 * Facebook id, or "" for a guest), UserType ("0" e-mail, "1" Facebook, "2" guest), NickName, Point
 * (new users "500"), Token (random), AvatarUrl (http://HOST/quizgame/avatar/default_<UserId % 12>.png
 * to begin with), Level "1", ExpPoint, MatchWin, MatchLose, ScoreEndless, TotalTimeEndLess,
 * NumberRequest, NumberPM (all "0" to begin with). Passwords are the MD5 hex the app sends.
 * A request that carries HashKey is refused unless get_hashkey issued a key to its UserId (any value
 * is accepted: the app's signature is not checked).
 * - get_hashkey: UserId, GameId, Type -> {HashKey: fresh random text}.
 * - login: Email, Password -> {User}; Error for an unknown e-mail or another password. Or FacebookId,
 *   NickName -> {User}: that Facebook user, created (UserType "1") if new.
 * - register: NickName, Email, Password -> {User}; Error if the e-mail is used. Or UserType "2" -> {User}:
 *   a new guest, NickName "Guest<UserId>".
 * - transform_user: UserId, HashKey, Email + Password (or FacebookId + NickName) -> {User}: the guest
 *   becomes an e-mail (Facebook) user, same id and points; Error if not a guest or the name is used.
 * - update_info_current_user: UserId, IsDevelopment, optional NickName, AvatarUrl (non-empty: stored
 *   first, HashKey required then) -> {User: [the user]} (an array of one).
 * - get_default_avatar -> {Avatars: the 12 URLs http://HOST/quizgame/avatar/default_<0..11>.png}.
 * - uploadFile: UserId in the query string, the image's raw bytes as the POST body (Content-Type
 *   image/...) -> {AvatarUrl: http://HOST/quizgame/upload/<UserId>_<k>.png}, k counting uploads.
 * - update_point also adds Point to the user's Point, if the user exists, and then replies that total;
 *   update_endlessmode also stores the kept best as the user's ScoreEndless and TotalTimeEndLess.
 * Tests read what was recorded with GameServer.coins(userId), GameServer.endless(userId) and
 * GameServer.user(userId) / GameServer.userByEmail(email) (the live map; URLs keep "{host}").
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
 * solid colour per answer; /quizgame/avatar/bgr_<level>.png a ring, its colour per level;
 * /quizgame/avatar/default_<n>.png a solid colour per n; /quizgame/upload/<name> the uploaded bytes.
 *
 * Friends and private messages (Social.java). Friend rows: the user's fields (no Token) and
 * RequestAddFriend as the asker sees that user: 0 friends, 1 none, 2 the asker sent a request,
 * 3 that user sent the asker one; Status "0" when that user has the match socket open, else "1" (the
 * rows' readers take "0" for online, get_status_user's "1"). Lists page with Start, Length.
 * - request_friends: UserId, FriendId, Type, Answer, HashKey -> {Reason}: Type 1 sends a request,
 *   0 ends the friendship, 3 answers a received one (Answer "1" accept, "0" decline); Error when the
 *   relation does not allow it. Without FriendId: UserId -> {Users: the requests received}.
 * - getfriends: UserId -> {Users: the friends}. search_user: UserId, NickName (contained, any case),
 *   Others, Friends ("true"/"false": include non-friends / friends) -> {Users}, by UserId, not the asker.
 * - send_pm: Token (the sender's), GameId, FromUserId, ToUserId, Content -> {Reason, SendTime
 *   "yyyy-MM-dd HH:mm:ss"}; the message is unread until its receiver fetches it with get_pm.
 * - Pushes (Notify.push, to each token registered for the user; the command only to a token that
 *   registered its name with push/register_cmd.php; the command is the text of a JSON object, its
 *   "Command" the name and the acting user's UserId, NickName, AvatarUrl, Level, Point): send_pm
 *   pushes title the sender's NickName, message the Content, command SendMessage + ToUserId,
 *   Content, Time, to ToUserId; a request (Type 1) pushes title the asker's NickName, message "wants
 *   to be your friend", command RequestFriend + NumberRequest (FriendId's requests now), to FriendId.
 * - get_pm: FromUserId (the asker), ToUserId, Start, Length -> {Reason, Users: [{ToUserAvatar,
 *   ToUserLevel, ToUserPoint}], Messages: [{FromUserId, ToUserId, Content, Time, Readed (0 unread,
 *   1 read), GameId}]}: the newest page first, oldest first within it; marks the asker's read.
 * - get_pm_user: UserId -> {Reason, RecentPM: one row per partner (friend row with UserId the
 *   partner) plus the latest message's FromUserId, ToUserId, Content, Time and NumberPM, the unread
 *   count}, latest first.
 * - delete_pm: FromUserId (the asker), ToUserId, FromTime, ToTime ("-1","-1": all) -> {Reason}: the
 *   messages between the two in that time range are gone for the asker only; Error if none.
 * - get_status_user: UserId, GameId -> plain JSON (not Base64) {User: {UserId, Status}}: "1" when the
 *   user has the match socket open.
 * update_info_current_user's NumberRequest and NumberPM count the requests and unread messages.
 *
 * Data: questions.txt beside this file (invented songs), read from the class path or else from
 * stubs/gameserver/questions.txt under the working directory.
 *
 * Ranking (Boards.java):
 * - getrank: UserId, Friends ("true": only the user's friends, else everyone), Type, CountryCode
 *   (ignored), Start, Length -> {Users: rows Start.. of the board, at most Length, each a friend row
 *   as UserId sees that user (Social.java) with Point (the board's), HighScoreEndless (the
 *   ScoreEndless), Index (the place, from 1)}. Type 0 orders by Point (then MatchWin), 5 and 3 by
 *   the points update_point added today / since this week's Monday (then MatchWin; Point is that
 *   sum then), 4 by ScoreEndless (then less TotalTimeEndLess), 6 by Level (then ExpPoint); then by
 *   UserId. Friends: those of request_friends (Social.java).
 * Ads config and push (Notify.java). These reply plain JSON (not Base64), GET or POST alike.
 * - /notifications/get_notifications.php (appid, vconfig, version, target, product: not used) ->
 *   {config: {GoogleAnalyticsDispatchInterval, fullScreenAdFreeBetweenAdShowMinTimeInterval (s),
 *   PercentVideoInterstitalAd, NORROLINMediationConfig_AdBanner "admob#mopub", _Interstitial
 *   "admob#mopub#adcolony", _VideoInterstitial "adcolony#admob#mopub", adid_* "0" (the app's own
 *   ids)}, notifications: [the one promoted app: {NotificationId, AppId, Type, Title, Description,
 *   URL, AdBanner, AdRectangle, AdFullscreen, TryNowText, CancelText, installedRewardPoints,
 *   MaxClick, MaxImpression}]}. /notifications/get_udid.php -> {udid: random}.
 * - /notifications/API/Push/register.php: Token (+ BundleId, Version, OsVersion, Commands, Badge,
 *   IsDevelopment) -> {Result: "Success"}: the device's token is kept.
 * - /quizgame/API/music/v_2.1/push/register.php: Token, UserId (+ the same others), or OldToken,
 *   NewToken, UserId -> {Result: "Success"}: the token is kept as the user's (OldToken dropped).
 *   push/register_cmd.php: Token, Commands (command names, comma-separated) -> {Result: "Success"}:
 *   the token's pushes carry those commands. /notifications/API/Push/set_badge.php: Token,
 *   Badge -> {Result: "Success"}.
 * - /notifications/API/Push/send.php: title, message, and optional badge, command, sound
 *   ("x/<raw name>.<ext>", by default "sounds/chat_2.ogg"); to the one Token (kept or not), or
 *   UserId's tokens, or else every kept token -> {Result: "Success", Sent: how many}. Each
 *   token's messages wait for GCM's delivery:
 * - /gcm/receive.php: Token -> [the messages waiting for it, each {title, message, ...}], now
 *   taken; the GCM stand-in (stubs/com/google/android/gms/gcm) fetches them and hands them on.
 * Match socket (MatchServer.java): TCP on 127.0.0.1, port = the HTTP port + 1000; one JSON object a
 * line each way, its "Command" one of Constants.COMMAND_*, numbers as JSON numbers. Ids are user
 * ids; AI players have ids 900000+. Players: [{UserId, NickName, AvatarUrl, Point, Level, ExpPoint,
 * MatchWin, MatchLose, UserType}]. Rooms: 1 amateur, 2 professional, 3 perfect (entry needs 50,
 * 100, 300 points; stake 25, 50, 150), 4 challenge. download_chatsjson (HTTP) -> {Comments: [the
 * preset chat lines]}. Waits (real time, MatchServer fields): waitMs (alone in a room before AI
 * players come; property musicquiz.aiwait, default 15000), voteMs 12000, readyMs 20000, questionMs
 * 30000.
 * App -> server:
 * - IAmOnline {UserId, Token}: first, names the connection. Logout: closes it.
 * - PlayMatch {UserId, Room}: waits in the room -> UpdatePlayer {Room, Players} to all who wait
 *   there, each time one comes or goes; Error {Request, Reason} if the user's Point is under the
 *   room's entry. CancelMatch: leaves the room. The room makes a match at 4 users, 3 s after the
 *   second came (joinMs), or waitMs after the first: 2+ users play each other, one alone plays 3 AI
 *   players.
 * - ChooseCategoryMatch {UserId (own or an AI player's), CategoryId}: a vote, handed to the others
 *   (an AI player's back to its sender too). All voted, or voteMs: the most voted category (ties:
 *   the first offered) gives 5 questions.
 * - ReadyMatch {UserId}: the questions' files are loaded; handed to all. All ready, or readyMs:
 *   StartQuiz 1.
 * - AnswerQuiz {UserId (own or an AI player's), QuestionId, Correct "True"/"False", AnswerId (the
 *   answer's index, null for fill-word), AnswerTime (seconds)}: the first answer of each player to
 *   the current question counts; handed to the others. All answered, or questionMs and all AI
 *   players answered, or twice questionMs: scored.
 * - SendMessage {UserId, Message} ("emo:N" a sticker): handed to the others in the match.
 * - ExitMatch / QuitMatch (or the connection ends): ExitMatch {UserId} to the others.
 * - WhoIsOnline {Type 0 all, 1 friends}: -> WhoIsOnline {Type, Users: [user objects less Token,
 *   with Status "0" free, "1" waiting or in a match]}; friends as request_friends made them.
 * - Challenge {FriendId, Point}: the bet, 0..min(1000, both users' Point), the sender needing 25+
 *   -> Challenge {UserId, NickName, Level, Point} to FriendId; else Error. Challenge {FriendId,
 *   Answer "1"}: accepts FriendId's challenge -> a room 4 match of the two.
 * - CancelChallenge {FriendId}: withdraws or declines -> CancelChallenge {UserId} to FriendId.
 * Server -> app, besides the above:
 * - PrepareMatch {MatchId, Room, Players, IsAI, AIPlayers: [player + MinTimeAnswer, MaxTimeAnswer,
 *   TimeLimitPerQuestion, PointCategory: [{CategoryId, PointCategory}]], Categories: [{CategoryId,
 *   CategoryName}] (6 at most), ChallengePoint (the bet, 0 outside room 4)}.
 * - PlayMatch {MatchId, CategoryId, Questions: [5 question objects]}; ReadyMatch {UserId} for each AI.
 * - StartQuiz {Index 1..5, QuestionId, Result (from Index 2: the previous question's)}; after the
 *   last question FinishMatch {Result, WinnerId (or null), WinnerScore, LevelExp: [{UserId, ExpPoint
 *   (gained), LevelUpgrade, Level, Exp (the exp within the level)}]}.
 *   Result: {QuestionId, Scores: [{UserId, Correct ("True"/"False", null: no answer), AnswerId,
 *   AnswerTime, Score}]}. Right: the AnswerId is the right index (fill-word: Correct counts). Rooms
 *   1-3: right +stake/5, else -stake/5. Room 4: right 1 (2 on the last question), wrong -1, none 0.
 *   Winner: the highest total, then the least time on right answers; none if nobody was right.
 *   WinnerScore: rooms 1-3 90/85/80 % of the pot left (players * stake - the sum of all totals,
 *   AI players' too), room 4 the bet * 90 %. The user's
 *   Point changes by -stake + total (+ WinnerScore) in rooms 1-3, by +WinnerScore or -bet in room 4
 *   (never under 0); MatchWin or MatchLose +1; exp +10 a right answer, +20 the winner; level L is
 *   left when the exp in it reaches (L + 1) * 500.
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
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class GameServer {
	static final String API = "/quizgame/API/music/v_2.1/";
	static final int CLIP_SECONDS = 8;
	static final Pattern IMAGE = Pattern.compile("/quizgame/image/(\\d+)/(\\d+)\\.png");
	static final Pattern AVATAR = Pattern.compile("/quizgame/avatar/bgr_(\\d+)\\.png");
	static final Pattern SONG = Pattern.compile("/quizgame/song/(\\d+)");
	static final Pattern DEFAULT_AVATAR = Pattern.compile("/quizgame/avatar/default_(\\d+)\\.png");
	static final Pattern UPLOAD = Pattern.compile("/quizgame/upload/([^/]+)");

	/** Endpoint name (the URL's last part, less ".php") to its handler: parameters in, reply out. */
	static final Map<String, Function<Map<String, String>, Map<String, Object>>> ENDPOINTS = new HashMap<>();
	/** Whole path to its handler, for the endpoints that answer plain JSON (Notify's, get_status_user). */
	static final Map<String, Function<Map<String, String>, Object>> PLAIN = new HashMap<>();
	static {
		ENDPOINTS.put("questions_normalmode", GameServer::normalMode);
		ENDPOINTS.put("questions_endlessmode", GameServer::endlessMode);
		ENDPOINTS.put("update_point", GameServer::updatePoint);
		ENDPOINTS.put("update_endlessmode", GameServer::updateEndlessMode);
		ENDPOINTS.put("get_hashkey", GameServer::getHashKey);
		ENDPOINTS.put("login", GameServer::login);
		ENDPOINTS.put("register", GameServer::register);
		ENDPOINTS.put("transform_user", GameServer::transformUser);
		ENDPOINTS.put("update_info_current_user", GameServer::updateInfo);
		ENDPOINTS.put("get_default_avatar", p -> ok("Avatars", IntStream.range(0, 12).mapToObj(GameServer::avatar).toList()));
		ENDPOINTS.put("uploadFile", GameServer::uploadFile);
		Social.register();
		Boards.register();
		Notify.register();
		MatchServer.register();
	}

	static List<Map<String, Object>> questions;
	/** Category id to name, from questions.txt. */
	static final Map<String, String> CATEGORY_NAMES = new LinkedHashMap<>();
	static final Map<String, Integer> COINS = new ConcurrentHashMap<>();
	static final Map<String, long[]> ENDLESS = new ConcurrentHashMap<>();
	static final Map<String, Map<String, String>> USERS = new ConcurrentHashMap<>();
	static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
	static final Map<String, String> HASHKEYS = new ConcurrentHashMap<>();
	static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();

	private final HttpServer server;
	private final MatchServer match;

	private GameServer(HttpServer server, MatchServer match) {
		this.server = server;
		this.match = match;
	}

	/**
	 * Starts a server on 127.0.0.1 (port 0: any free port) with nothing recorded, and its match
	 * socket on port + MatchServer.PORT_OFFSET.
	 */
	public static GameServer start(int port) throws IOException {
		if (questions == null)
			questions = load();
		COINS.clear();
		ENDLESS.clear();
		USERS.clear();
		PASSWORDS.clear();
		HASHKEYS.clear();
		UPLOADS.clear();
		Social.reset();
		Boards.clear();
		Notify.clear();
		for (int tries = 1; ; tries++) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			try {
				MatchServer match = MatchServer.open(server.getAddress().getPort() + MatchServer.PORT_OFFSET);
				server.createContext("/", GameServer::handle);
				server.start();
				return new GameServer(server, match);
			} catch (IOException e) {
				server.stop(0);
				if (port != 0 || tries == 20)
					throw e;
			}
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		match.close();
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

	/** The user's live map, or null. */
	public static Map<String, String> user(String userId) {
		return USERS.get(userId);
	}

	/** The e-mail user's live map, or null. */
	public static Map<String, String> userByEmail(String email) {
		return find("0", email);
	}

	public static void main(String[] args) throws IOException {
		GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Game server stand-in on 127.0.0.1:" + server.port() + ", match socket on " + (server.port() + MatchServer.PORT_OFFSET));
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
		int total = COINS.merge(p.getOrDefault("UserId", ""), point, Integer::sum);
		Map<String, String> u = USERS.get(p.getOrDefault("UserId", ""));
		if (u != null)
			u.put("Point", String.valueOf(total = Integer.parseInt(u.get("Point")) + point));
		return ok("Point", String.valueOf(total));
	}

	static Map<String, Object> updateEndlessMode(Map<String, String> p) {
		long[] sent = {Integer.parseInt(p.getOrDefault("HighScore", "").trim()), Long.parseLong(p.getOrDefault("TotalTime", "").trim())};
		long[] best = ENDLESS.merge(p.getOrDefault("UserId", ""), sent,
				(kept, s) -> s[0] > kept[0] || s[0] == kept[0] && s[1] < kept[1] ? s : kept);
		Map<String, String> u = USERS.get(p.getOrDefault("UserId", ""));
		if (u != null) {
			u.put("ScoreEndless", String.valueOf(best[0]));
			u.put("TotalTimeEndLess", String.valueOf(best[1]));
		}
		return ok("HighScore", String.valueOf(best[0]), "TotalTime", String.valueOf(best[1]));
	}

	static Map<String, Object> getHashKey(Map<String, String> p) {
		String key = UUID.randomUUID().toString();
		HASHKEYS.put(p.getOrDefault("UserId", ""), key);
		return ok("HashKey", key);
	}

	/** A HashKey is sent (any value) and one was issued to the UserId. */
	static boolean keyed(Map<String, String> p) {
		return p.containsKey("HashKey") && HASHKEYS.containsKey(p.getOrDefault("UserId", ""));
	}

	static Map<String, Object> login(Map<String, String> p) {
		if (p.containsKey("FacebookId")) {
			Map<String, String> u = find("1", p.get("FacebookId"));
			return ok("User", u != null ? u : newUser(p.get("FacebookId"), "1", p.getOrDefault("NickName", "")));
		}
		Map<String, String> u = userByEmail(p.getOrDefault("Email", ""));
		if (u == null || !p.getOrDefault("Password", "").equalsIgnoreCase(PASSWORDS.get(u.get("UserId"))))
			return error("Wrong e-mail or password");
		return ok("User", u);
	}

	static Map<String, Object> register(Map<String, String> p) {
		if ("2".equals(p.get("UserType")))
			return ok("User", newUser("", "2", ""));
		String email = p.getOrDefault("Email", "");
		if (userByEmail(email) != null)
			return error("E-mail already used: " + email);
		Map<String, String> u = newUser(email, "0", p.getOrDefault("NickName", ""));
		PASSWORDS.put(u.get("UserId"), p.getOrDefault("Password", ""));
		return ok("User", u);
	}

	static Map<String, Object> transformUser(Map<String, String> p) {
		Map<String, String> u = USERS.get(p.getOrDefault("UserId", ""));
		boolean facebook = p.containsKey("FacebookId");
		String name = facebook ? p.get("FacebookId") : p.getOrDefault("Email", "");
		if (u == null || !u.get("UserType").equals("2"))
			return error("Not a guest: " + p.get("UserId"));
		if (!keyed(p))
			return error("HashKey required");
		if (find(facebook ? "1" : "0", name) != null)
			return error("Already used: " + name);
		u.put("UserName", name);
		u.put("UserType", facebook ? "1" : "0");
		if (facebook)
			u.put("NickName", p.getOrDefault("NickName", u.get("NickName")));
		else
			PASSWORDS.put(u.get("UserId"), p.getOrDefault("Password", ""));
		return ok("User", u);
	}

	static Map<String, Object> updateInfo(Map<String, String> p) {
		Map<String, String> u = USERS.get(p.getOrDefault("UserId", ""));
		if (u == null)
			return error("Unknown user: " + p.get("UserId"));
		List<String> given = List.of("NickName", "AvatarUrl").stream().filter(k -> !p.getOrDefault(k, "").isEmpty()).toList();
		if (!given.isEmpty() && !keyed(p))
			return error("HashKey required");
		given.forEach(k -> u.put(k, p.get(k)));
		return ok("User", List.of(u));
	}

	static Map<String, Object> uploadFile(Map<String, String> p) {
		if (!p.containsKey("Body"))
			return error("No image body");
		String name = p.getOrDefault("UserId", "") + "_" + UPLOADS.size() + ".png";
		UPLOADS.put(name, p.get("Body").getBytes(ISO_8859_1));
		return ok("AvatarUrl", "http://{host}/quizgame/upload/" + name);
	}

	static Map<String, String> find(String userType, String userName) {
		return USERS.values().stream().filter(u -> u.get("UserType").equals(userType) && u.get("UserName").equals(userName))
				.findFirst().orElse(null);
	}

	static String avatar(int n) {
		return "http://{host}/quizgame/avatar/default_" + n + ".png";
	}

	static Map<String, String> newUser(String userName, String userType, String nickName) {
		String id = String.valueOf(USERS.size() + 1);
		Map<String, String> u = new LinkedHashMap<>();
		u.put("UserId", id);
		u.put("UserName", userName);
		u.put("UserType", userType);
		u.put("NickName", userType.equals("2") ? "Guest" + id : nickName);
		u.put("Point", "500");
		u.put("Token", UUID.randomUUID().toString());
		u.put("AvatarUrl", avatar(Integer.parseInt(id) % 12));
		u.put("Level", "1");
		for (String key : List.of("ExpPoint", "MatchWin", "MatchLose", "ScoreEndless", "TotalTimeEndLess", "NumberRequest", "NumberPM"))
			u.put(key, "0");
		USERS.put(id, u);
		return u;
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
					reply = params.containsKey("HashKey") && !keyed(params) ? error("No HashKey issued to user " + params.get("UserId"))
							: ENDPOINTS.get(path.substring(API.length(), path.length() - 4)).apply(params);
				} catch (RuntimeException e) {
					reply = error(e.toString());
				}
				String text = json(reply).replace("{host}", host);
				send(ex, 200, "text/plain; charset=UTF-8", Base64.getEncoder().encode(text.getBytes(UTF_8)));
			} else if (PLAIN.containsKey(path)) {
				String text = json(PLAIN.get(path).apply(params(ex))).replace("{host}", host);
				send(ex, 200, "application/json; charset=UTF-8", text.getBytes(UTF_8));
			} else if (path.matches("/quizgame/mp3/[^/]+\\.mp3")) {
				send(ex, 200, "audio/mpeg", mp3());
			} else if ((m = IMAGE.matcher(path)).matches()) {
				send(ex, 200, "image/png", png(Integer.parseInt(m.group(1)) * 4 + Integer.parseInt(m.group(2)), false));
			} else if ((m = AVATAR.matcher(path)).matches()) {
				send(ex, 200, "image/png", png(Integer.parseInt(m.group(1)), true));
			} else if ((m = DEFAULT_AVATAR.matcher(path)).matches()) {
				send(ex, 200, "image/png", png(Integer.parseInt(m.group(1)), false));
			} else if ((m = UPLOAD.matcher(path)).matches() && UPLOADS.containsKey(m.group(1))) {
				send(ex, 200, "image/png", UPLOADS.get(m.group(1)));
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

	/** The query string's and the form body's parameters; an image body as Body, one char a byte. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("image/"))
			params.put("Body", new String(body, ISO_8859_1));
		else
			query = (query == null ? "" : query) + "&" + new String(body, UTF_8);
		for (String pair : (query == null ? "" : query).split("&")) {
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
		if (value == null || value instanceof Number || value instanceof Boolean)
			return String.valueOf(value);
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
				if (s.startsWith("C ")) {
					categories.put(s.split(" ")[1], songs = new ArrayList<>());
					CATEGORY_NAMES.put(s.split(" ")[1], s.split(" ", 3)[2]);
				}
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
