package com.albetia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server (test code, stubs/server). Listens on 127.0.0.1 port 80 (stubs/hosts maps the app's
 * hosts there) and answers the paths the data managers post to from an in-memory store seeded from data.json beside
 * this file.
 * Protocol: the parameters come as Base64 of a JSON object, in the form field "para" or in the multipart part "para"
 * (uploads add "file" parts); the answer is Base64 of {"code":N,"result":...}, 100 meaning success.
 * Each path has a handler in ROUTES (key host + path); a handler returns the result, or throws Fail with the code the
 * calling screen checks for. Image paths (/img/...) answer a generated PNG, uploaded files their bytes.
 * The server and its store sit in the system properties, so every class loader (plain JUnit, Robolectric sandboxes)
 * shares one of each.
 */
public final class StubServer {

	private static final String KEY = "com.albetia.stubserver.state";
	private static final Pattern PHONE = Pattern.compile("^1[3578]\\d{9}$");
	private static final String DAY = "yyyy-MM-dd", TIME = "yyyy-MM-dd HH:mm:ss", EVENT_TIME = "yyyy/MM/dd HH:mm:ss";
	private static final SecureRandom RND = new SecureRandom();
	private static final Map<String, Api> ROUTES = new HashMap<String, Api>();

	private StubServer() {
	}

	/************************* start, stop and what tests read *******************/

	/** Starts the server once (later calls do nothing); loads the store from data.json the first time. */
	public static void start() {
		Map<String, Object> s = shared();
		synchronized (s) {
			if (s.get("server") != null) {
				return;
			}
			if (s.get("store") == null) {
				s.put("store", load());
			}
			try {
				final HttpServer srv = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
						Integer.getInteger("stubserver.port", 80)), 50);
				srv.createContext("/", StubServer::serve);
				srv.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stubserver");
					t.setDaemon(true);
					return t;
				}));
				// started from a daemon thread, so the server's own thread is a daemon too and never keeps the JVM up
				Thread t = new Thread(srv::start);
				t.setDaemon(true);
				t.start();
				t.join();
				s.put("server", srv);
			} catch (IOException | InterruptedException e) {
				throw new IllegalStateException("stub server cannot listen", e);
			}
		}
	}

	/** Stops the server (the store stays). */
	public static void stop() {
		Map<String, Object> s = shared();
		synchronized (s) {
			HttpServer srv = (HttpServer) s.remove("server");
			if (srv != null) {
				srv.stop(0);
			}
		}
	}

	/** Reloads the store from data.json: users, codes and everything the requests added are gone. */
	public static void reset() {
		Map<String, Object> s = shared();
		synchronized (s) {
			s.put("store", load());
		}
	}

	/** The verify code last sent to this phone (usertelverify), or null. */
	public static String code(String tel) {
		synchronized (shared()) {
			Map<String, Object> c = codes().get(tel);
			return c == null ? null : s(c, "code");
		}
	}

	/** A table of the store (users, messages, signs, point_records, feedbacks, ...), as the live list of rows. */
	public static List<Map<String, Object>> table(String name) {
		synchronized (shared()) {
			return t(name);
		}
	}

	/** The first row of a table whose key has this value, or null. */
	public static Map<String, Object> row(String table, String key, String value) {
		synchronized (shared()) {
			return find(table, key, value);
		}
	}

	/** Runs the server until the process is killed. */
	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.sleep(Long.MAX_VALUE);
	}

	/************************* routes *******************/

	private interface Api {
		Object call(Req q);
	}

	private static void on(Api api, String... urls) {
		for (String u : urls) {
			ROUTES.put(u, api);
		}
	}

	static {
		String sv = "api.service.example/", as = "api.app-service.example/", ap = "api.app.example/";
		// 账号
		on(q -> sendCode(q, true), sv + "usertelverify");
		on(q -> sendCode(q, false), as + "usertelverify");
		on(StubServer::quickLogin, as + "u_quicklogin");
		on(StubServer::register, sv + "regist");
		on(q -> {
			String tel = phone(q, "user_tel", 103);
			if (find("users", "user_tel", tel) == null) {
				throw new Fail(101);
			}
			return "";
		}, sv + "usertelconfirm");
		on(q -> {
			String code = need(q, "verify_code"), pwd = need(q, "new_pwd"), tel = phone(q, "user_tel", 103);
			Map<String, Object> u = find("users", "user_tel", tel);
			if (u == null) {
				throw new Fail(104);
			}
			checkCode(tel, code);
			u.put("_pwd", pwd);
			return "";
		}, sv + "updatepwd");
		on(StubServer::updateTel, sv + "updatetel");
		on(q -> userView(user(q, 104)), ap + "userinfo", sv + "u_getuserinfo", as + "getuserinfo");
		on(StubServer::editUser, sv + "userinfoedit");
		on(StubServer::updateImage, sv + "updateuserimg");
		on(q -> {
			Map<String, Object> u = user(q, 101);
			boolean wasPublic = "1".equals(s(u, "public_record"));
			u.put("public_record", wasPublic ? "0" : "1");
			u.put("is_public", wasPublic ? "0" : "1");
			if (wasPublic) {
				throw new Fail(104);// 104: now private
			}
			return "";
		}, sv + "updatepublic");
		on(q -> {
			String token = need(q, "device_token"), uid = q.get("user_id");
			Map<String, Object> u = find("users", "user_id", uid);
			if (u != null) {
				u.put("device_token", token);
			}
			Map<String, Object> d = find("devices", "device_token", token);
			if (d == null) {
				t("devices").add(d = obj("device_token", token));
			}
			d.put("user_id", uid.isEmpty() ? "0" : uid);
			d.put("device_type", q.get("device_type"));
			return "";
		}, sv + "updatedevicestate");
		on(StubServer::recordMust, sv + "recordmust");
		on(StubServer::signIn, ap + "addsigninfo");
		on(q -> {
			String content = need(q, "feed_back_content"), uid = q.get("user_id");
			uid = uid.isEmpty() ? "0" : uid;
			if (!uid.equals("0") && find("users", "user_id", uid) == null) {
				throw new Fail(104);
			}
			t("feedbacks").add(obj("feedback_id", nextId("feedbacks", "feedback_id"), "user_id", uid,
					"feed_back_content", content, "add_time", fmt(TIME, now())));
			return "";
		}, sv + "addfeedback");
		on(q -> {
			String category = q.get("category").isEmpty() ? "0" : q.get("category");
			Map<String, Object> best = null;
			for (Map<String, Object> v : where("versions", "category", category)) {
				if (best == null || i(v.get("version_num")) > i(best.get("version_num"))) {
					best = v;
				}
			}
			if (best == null) {
				throw new Fail(101);
			}
			return best;
		}, sv + "checksoftversion");
		on(q -> {
			String pid = need(q, "pid"), layer = q.get("layer_id");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : where("regions", "pid", pid)) {
				if (layer.isEmpty() || layer.equals(s(r, "layer_id"))) {
					rows.add(r);
				}
			}
			if (rows.isEmpty()) {
				throw new Fail(101, rows);// 没有下级地区
			}
			return rows;
		}, sv + "regionlist", as + "regionlist");
		// 系统消息
		on(q -> {
			Map<String, Object> u = user(q, 104);
			return page(msgRows(msgs(s(u, "user_id")), s(u, "user_id")), q);
		}, sv + "systemlist");
		on(StubServer::unreadInfo, sv + "u_getnoreadsystem");
		on(q -> {
			Map<String, Object> u = user(q, 104);
			ids(msg(need(q, "info_id"), s(u, "user_id")), "_deleted").add(s(u, "user_id"));
			return "";
		}, sv + "delsinglesystemuser");
		on(q -> {
			Map<String, Object> u = user(q, 104);
			for (Map<String, Object> m : msgs(s(u, "user_id"))) {
				ids(m, "_deleted").add(s(u, "user_id"));
			}
			return "";
		}, sv + "delsystemuserinfo");
		on(q -> {
			String sid = need(q, "system_id");
			Map<String, Object> u = user(q, 101);
			String uid = s(u, "user_id");
			Map<String, Object> m = msg(sid, uid);
			int points = i(m.get("points"));
			if (points <= 0) {
				throw new Fail(101);// 没有可领取的积分
			}
			if (ids(m, "_received").contains(uid)) {
				throw new Fail(104);// 已领取
			}
			ids(m, "_received").add(uid);
			markRead(m, uid);
			addPoints(u, points, s(m, "title"));
			return obj("points", "" + points);
		}, sv + "addreceiveinfo");
		on(q -> {
			String sid = need(q, "system_id");
			Map<String, Object> u = user(q, 101);
			markRead(msg(sid, s(u, "user_id")), s(u, "user_id"));
			return "";
		}, sv + "u_updatesystemstate");
		// 首页各栏
		on(StubServer::merchantHome, sv + "u_merchantlist");
		on(StubServer::communication, as + "u_friendsexchangeindex");
		on(StubServer::secretaryList, sv + "u_secretarylist");
		on(StubServer::publishList, ap + "memberpublishtopicandactivitylist");
		on(q -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : where("activityclasses", "pid", "0")) {
				Map<String, Object> r = copy(c);
				r.put("child_list", where("activityclasses", "pid", s(c, "activity_class_id")));
				rows.add(r);
			}
			return rows;
		}, ap + "activityclasslist");
		on(StubServer::eventList, ap + "activitylist");
		on(q -> {
			Map<String, Object> a = find("adverts", "id", need(q, "advert_id", "id"));
			if (a == null) {
				throw new Fail(101);
			}
			return a;
		}, ap + "advertinfo");
	}

	/************************* 账号 *******************/

	private static Object sendCode(Req q, boolean checkMark) {
		String tel = phone(q, "user_tel", 103);
		// 注册(mark 1)要求号码未注册
		if (checkMark && "1".equals(q.get("mark")) && find("users", "user_tel", tel) != null) {
			throw new Fail(104);
		}
		Map<String, Object> c = codes().get(tel);
		long now = now();
		String day = fmt(DAY, now);
		int sends = c != null && day.equals(s(c, "day")) ? i(c.get("sends")) : 0;
		if (c != null && now - Long.parseLong(s(c, "time")) < 1000L * num("code_interval_s")) {
			throw new Fail(105);// 发送间隔未到
		}
		if (sends >= num("code_max_per_day")) {
			throw new Fail(106);// 今日次数已满
		}
		codes().put(tel, obj("code", String.format("%06d", RND.nextInt(1000000)), "time", "" + now, "day", day,
				"sends", "" + (sends + 1)));
		return "";
	}

	/** 105 wrong code, 106 expired; a right code is used up. */
	private static void checkCode(String tel, String code) {
		Map<String, Object> c = codes().get(tel);
		if (c == null || !code.equals(s(c, "code"))) {
			throw new Fail(105);
		}
		if (now() - Long.parseLong(s(c, "time")) > 60000L * num("code_valid_min")) {
			throw new Fail(106);
		}
		c.put("code", "");
	}

	private static Object quickLogin(Req q) {
		String code = need(q, "verify_code"), tel = phone(q, "user_tel", 104);
		Map<String, Object> u = find("users", "user_tel", tel);
		if (u != null && "1".equals(s(u, "is_lock"))) {
			throw new Fail(101);
		}
		checkCode(tel, code);
		if (u == null) {
			u = newUser(tel, "", q);
		}
		u.put("device_token", q.get("device_token"));
		return userView(u);
	}

	private static Object register(Req q) {
		String pwd = need(q, "user_pwd"), code = need(q, "verify_code"), tel = phone(q, "user_tel", 103);
		if (find("users", "user_tel", tel) != null) {
			throw new Fail(104);
		}
		String invite = q.get("recommend_invite_code");
		Map<String, Object> inviter = invite.isEmpty() ? null : find("users", "invite_code", invite);
		if (!invite.isEmpty() && inviter == null) {
			throw new Fail(107);
		}
		checkCode(tel, code);
		Map<String, Object> u = newUser(tel, pwd, q);
		if (inviter != null) {
			u.put("recommend_user_id", s(inviter, "user_id"));
			addPoints(inviter, num("invite_points"), "邀请好友注册");
		}
		return userView(u);
	}

	private static Object updateTel(Req q) {
		String old = need(q, "old_tel"), pwd = need(q, "user_pwd"), code = need(q, "verify_code");
		String tel = phone(q, "new_tel", 103);
		Map<String, Object> u = find("users", "user_tel", old);
		if (u == null || !pwd.equalsIgnoreCase(s(u, "_pwd"))) {
			throw new Fail(104);// 原号码或密码不对
		}
		if (find("users", "user_tel", tel) != null) {
			throw new Fail(107);
		}
		checkCode(tel, code);
		u.put("user_tel", tel);
		return userView(u);
	}

	private static Map<String, Object> newUser(String tel, String pwd, Req q) {
		Map<String, Object> u = copy(defaults());
		String id = nextId("users", "user_id");
		u.put("user_id", id);
		u.put("user_tel", tel);
		u.put("_pwd", pwd);
		u.put("nick_name", "用户" + tel.substring(7));
		u.put("invite_code", String.format("MF%04d", i(id)));
		u.put("add_time", fmt(TIME, now()));
		u.put("device_token", q.get("device_token"));
		u.put("soft_source", q.get("soft_source"));
		u.put("latitude", q.get("latitude"));
		u.put("longitude", q.get("longitude"));
		t("users").add(u);
		return u;
	}

	private static Object editUser(Req q) {
		Map<String, Object> u = user(q, 104);
		for (String k : new String[] { "height", "weight" }) {
			if (!q.get(k).isEmpty() && !q.get(k).matches("\\d+(\\.\\d+)?")) {
				throw new Fail(103);
			}
		}
		if (!q.get("birthday").isEmpty() && !isDate(q.get("birthday"))) {
			throw new Fail(103);
		}
		Map<String, Object> city = ref("regions", "region_id", q.get("city_id"));
		Map<String, Object> blood = ref("bloodtypes", "blood_type_id", q.get("blood_id"));
		Map<String, Object> star = ref("constellations", "constellation_id", q.get("constellation_id"));
		for (String k : new String[] { "user_email", "birthday", "height", "weight", "provice_id", "district_id",
				"country_id", "city_id", "blood_id", "constellation_id" }) {
			if (q.p.containsKey(k)) {
				// an empty height or weight is the unset default ("0", "0.00")
				boolean unset = q.get(k).isEmpty() && (k.equals("height") || k.equals("weight"));
				u.put(k, unset ? s(defaults(), k) : q.get(k));
			}
		}
		if (!q.get("nick_name").isEmpty()) {
			u.put("nick_name", q.get("nick_name"));
		}
		if (q.p.containsKey("city_id")) {
			u.put("city_name", s(city, "region_name"));
		}
		if (q.p.containsKey("blood_id")) {
			u.put("blood_type", s(blood, "blood_type_name"));
		}
		if (q.p.containsKey("constellation_id")) {
			u.put("constellation", s(star, "constellation_name"));
		}
		return userView(u);
	}

	/** The row an id names; null for "" or "0"; 103 for an unknown id. */
	private static Map<String, Object> ref(String table, String key, String id) {
		if (id.isEmpty() || id.equals("0")) {
			return null;
		}
		Map<String, Object> r = find(table, key, id);
		if (r == null) {
			throw new Fail(103);
		}
		return r;
	}

	private static Object updateImage(Req q) {
		Map<String, Object> u = user(q, 104);
		if (q.files.isEmpty()) {
			throw new Fail(102);
		}
		String name = q.fileNames.get(0);
		String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".png";
		String path = "/upload/avatar_" + s(u, "user_id") + "_" + (uploads().size() + 1) + ext;
		uploads().put(path, q.files.get(0));
		String url = s(settings(), "img_host") + path;
		u.put("user_image", url);
		return obj("user_image", url);
	}

	private static Object recordMust(Req q) {
		String pregnant = need(q, "is_pregnant");
		Map<String, Object> u = user(q, 101);
		if (pregnant.equals("0")) {
			int cycle = i(q.get("cycle")), days = i(q.get("menstruation_days"));
			if (cycle < 15 || cycle > 60) {
				throw new Fail(103);
			}
			if (days < 1 || days > 15 || days >= cycle) {
				throw new Fail(104);
			}
			if (!isDate(q.get("last_menstruation_time"))) {
				throw new Fail(105);
			}
		} else if (pregnant.equals("1") && !isDate(q.get("pre_date")) && !isDate(q.get("menstruation_end_time"))) {
			throw new Fail(106);
		}
		for (String k : new String[] { "is_pregnant", "cycle", "menstruation_days", "last_menstruation_time", "pre_date",
				"menstruation_end_time" }) {
			if (q.p.containsKey(k)) {
				u.put(k, q.get(k));
			}
		}
		return userView(u);
	}

	/** 每日签到: once a day, sign_points points; 103 when already signed today. */
	private static Object signIn(Req q) {
		Map<String, Object> u = user(q, 104);
		String uid = s(u, "user_id"), day = fmt(DAY, now());
		for (Map<String, Object> r : where("signs", "user_id", uid)) {
			if (day.equals(s(r, "sign_date"))) {
				throw new Fail(103);
			}
		}
		int points = num("sign_points");
		t("signs").add(obj("user_id", uid, "sign_date", day, "points", "" + points));
		addPoints(u, points, "每日签到");
		return obj("few_days", "" + fewDays(u), "points", "" + points, "total_points", s(u, "points"));
	}

	/** The user as the screens read it: the stored fields plus level, days, age and unread count. */
	private static Map<String, Object> userView(Map<String, Object> u) {
		Map<String, Object> v = copy(u);
		int exp = i(u.get("empirical_value"));
		Map<String, Object> level = null, next = null;
		for (Map<String, Object> l : t("levels")) {
			if (exp >= i(l.get("min"))) {
				level = l;
			} else if (next == null) {
				next = l;
			}
		}
		v.put("user_level", s(level, "level_name"));
		v.put("level_name", s(level, "level_name"));
		v.put("user_level_no", s(level, "level_no"));
		v.put("next_empirical_value", next == null ? "" + exp : s(next, "min"));
		v.put("few_days", "" + fewDays(u));
		LocalDate birthday = day(s(u, "birthday"));
		if (birthday != null) {
			v.put("user_age", "" + Period.between(birthday, LocalDate.now()).getYears());
		}
		String unread = "" + unread(s(u, "user_id")).size();
		v.put("is_no_read_count", unread);
		v.put("is_no_read", unread);
		return v;
	}

	/** Days since registering, the first day counting 1. */
	private static long fewDays(Map<String, Object> u) {
		LocalDate added = day(s(u, "add_time").split(" ")[0]);
		return added == null ? 1 : ChronoUnit.DAYS.between(added, LocalDate.now()) + 1;
	}

	private static void addPoints(Map<String, Object> u, int points, String reason) {
		u.put("points", "" + (i(u.get("points")) + points));
		if (points > 0) {
			u.put("empirical_value", "" + (i(u.get("empirical_value")) + points));
		}
		t("point_records").add(obj("record_id", nextId("point_records", "record_id"), "user_id", s(u, "user_id"),
				"points", "" + points, "reason", reason, "add_time", fmt(TIME, now())));
	}

	/************************* 系统消息 *******************/

	/** The messages a user sees (sent to all, "0", or to the user; not deleted by the user), newest first. */
	private static List<Map<String, Object>> msgs(String uid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : t("messages")) {
			String to = s(m, "user_id");
			if ((to.equals("0") || to.equals(uid)) && !ids(m, "_deleted").contains(uid)) {
				l.add(m);
			}
		}
		l.sort((a, b) -> i(b.get("system_id")) - i(a.get("system_id")));
		return l;
	}

	private static List<Map<String, Object>> unread(String uid) {
		List<Map<String, Object>> l = msgs(uid);
		l.removeIf(m -> ids(m, "_read").contains(uid));
		return l;
	}

	/** 101 when the user does not see that message. */
	private static Map<String, Object> msg(String id, String uid) {
		for (Map<String, Object> m : msgs(uid)) {
			if (id.equals(s(m, "system_id"))) {
				return m;
			}
		}
		throw new Fail(101);
	}

	private static List<Map<String, Object>> msgRows(List<Map<String, Object>> msgs, String uid) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : msgs) {
			Map<String, Object> r = copy(m);
			r.put("is_read", ids(m, "_read").contains(uid) ? "1" : "0");
			r.put("is_receive", ids(m, "_received").contains(uid) ? "1" : "0");
			r.put("msg_content", s(m, "content"));
			r.put("identification", s(m, "system_id"));
			rows.add(r);
		}
		return rows;
	}

	private static void markRead(Map<String, Object> m, String uid) {
		if (!ids(m, "_read").contains(uid)) {
			ids(m, "_read").add(uid);
		}
	}

	/** 欢迎窗: the user's summary (rank by points, today's sign-in points) and the unread messages. */
	private static Object unreadInfo(Req q) {
		Map<String, Object> u = user(q, 104);
		String uid = s(u, "user_id"), today = fmt(DAY, now()), reward = "0";
		for (Map<String, Object> r : where("signs", "user_id", uid)) {
			if (today.equals(s(r, "sign_date"))) {
				reward = s(r, "points");
			}
		}
		int rank = 1;
		for (Map<String, Object> o : t("users")) {
			rank += i(o.get("points")) > i(u.get("points")) ? 1 : 0;
		}
		Map<String, Object> v = userView(u);
		List<Map<String, Object>> rows = msgRows(unread(uid), uid);
		return obj("userinfo", obj("user_id", uid, "user_image", s(u, "user_image"), "nick_name", s(u, "nick_name"),
				"level_name", v.get("level_name"), "top_rank", "" + rank, "few_days", v.get("few_days"), "count_not_read",
				"" + rows.size(), "reward_point", reward), "systemlist", rows);
	}

	/************************* 首页各栏 *******************/

	private static Object merchantHome(Req q) {
		double[] at = location(q);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : t("merchants")) {
			Map<String, Object> r = copy(m);
			r.put("merchant_class_name", s(find("merchantclasses", "merchant_class_id", s(m, "merchant_class_id")),
					"merchant_class_name"));
			double dist = distance(at, m);
			r.put("distance", dist < 0 ? "" : String.format("%.1fkm", dist / 1000));
			r.put("_dist", dist);
			rows.add(r);
		}
		if (at != null) {
			rows.sort(Comparator.comparingDouble(r -> (Double) r.get("_dist")));
		}
		return obj("advert_list", where("adverts", "position", "home"), "merchant_class_list", t("merchantclasses"),
				"merchant_list", page(rows, q));
	}

	/** 交流: top articles and the circles, those for the user's state first. */
	private static Object communication(Req q) {
		String state = "," + q.get("user_state") + ",";
		List<Map<String, Object>> circles = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : t("circles")) {
			Map<String, Object> r = copy(c);
			int topics = 0;
			for (Map<String, Object> tp : where("topics", "circle_id", s(c, "circle_id"))) {
				topics += "1".equals(s(tp, "is_check")) ? 1 : 0;
			}
			r.put("total_topic", "" + topics);
			circles.add(r);
		}
		circles.sort(Comparator.comparingInt(r -> ("," + s(r, "user_state") + ",").contains(state) ? 0 : 1));
		return obj("article_list", where("articles", "is_top", "1"), "circle_list", page(circles, q));
	}

	/** 私密箱: the user's state and plans (all blank for a guest, user "0") and the box classes. */
	private static Object secretaryList(Req q) {
		String uid = q.get("user_id");
		Map<String, Object> info;
		if (uid.isEmpty() || uid.equals("0")) {
			Map<String, Object> d = copy(defaults());
			d.replaceAll((k, v) -> "");
			d.put("user_id", "0");
			info = d;
		} else {
			info = userView(user(q, 104));
		}
		return obj("userinfo", info, "secretaryclasslist", page(t("secretaryclasses"), q));
	}

	/** 发布列表: the user's topics and events, newest first; another user's (mark 1) only checked topics. */
	private static Object publishList(Req q) {
		Map<String, Object> u = user(q, 104);
		String uid = s(u, "user_id");
		boolean other = "1".equals(q.get("mark"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> tp : where("topics", "user_id", uid)) {
			if (!other || "1".equals(s(tp, "is_check"))) {
				rows.add(obj("topic_id", s(tp, "topic_id"), "circle_id", s(tp, "circle_id"), "title", s(tp, "title"),
						"publish_time", s(tp, "publish_time"), "nick_name", s(u, "nick_name"), "user_image",
						s(u, "user_image"), "type", "0"));
			}
		}
		for (Map<String, Object> a : where("activities", "user_id", uid)) {
			rows.add(obj("activity_id", s(a, "activity_id"), "title", s(a, "activity_title"), "publish_time",
					s(a, "add_time"), "nick_name", s(u, "nick_name"), "user_image", s(u, "user_image"), "type", "1"));
		}
		rows.sort((a, b) -> s(b, "publish_time").compareTo(s(a, "publish_time")));
		return page(rows, q);
	}

	/**
	 * 活动列表. Filters: class (the class or its children; -1 all), time (0 within an hour, 1 a day, 2 a week), range
	 * (0 within 1 km, 1 3 km, 2 5 km, when a location is given); order 0 newest, 1 nearest, 2 most joined.
	 */
	private static Object eventList(Req q) {
		String cls = q.get("activity_class_id", "class_id");
		int time = intOr(q.get("event_time", "time_type", "time"), -1);
		int range = intOr(q.get("event_range", "range"), -1);
		int order = intOr(q.get("event_order", "order", "order_mark"), 0);
		double[] at = location(q);
		long now = now();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : t("activities")) {
			String own = s(a, "activity_class_id");
			String parent = s(find("activityclasses", "activity_class_id", own), "pid");
			if (!cls.isEmpty() && !cls.equals("-1") && !cls.equals(own) && !cls.equals(parent)) {
				continue;
			}
			long start = parse(EVENT_TIME, s(a, "start_time"));
			if (time >= 0 && time <= 2 && (start < now || start > now + new long[] { 3600000L, 86400000L, 604800000L }[time])) {
				continue;
			}
			double dist = distance(at, a);
			if (range >= 0 && range <= 2 && dist >= 0 && dist > new int[] { 1000, 3000, 5000 }[range]) {
				continue;
			}
			Map<String, Object> r = copy(a);
			r.put("distance", dist < 0 ? "" : "" + Math.round(dist));
			r.put("_dist", dist);
			rows.add(r);
		}
		if (order == 1 && at != null) {
			rows.sort(Comparator.comparingDouble(r -> (Double) r.get("_dist")));
		} else if (order == 2) {
			rows.sort((a, b) -> i(b.get("already_count")) - i(a.get("already_count")));
		} else {
			rows.sort((a, b) -> i(b.get("activity_id")) - i(a.get("activity_id")));
		}
		return obj("advert_list", where("adverts", "position", "event"), "activity_list", page(rows, q));
	}

	/** lat/lng of the request, or null when missing or 0. */
	private static double[] location(Req q) {
		double lat = d(q.get("lat", "la", "latitude")), lng = d(q.get("lng", "lo", "longitude"));
		return lat == 0 || lng == 0 ? null : new double[] { lat, lng };
	}

	/** Meters from the request's location to a row's lat/lng, or -1 without a location. */
	private static double distance(double[] at, Map<String, Object> r) {
		if (at == null) {
			return -1;
		}
		double la1 = Math.toRadians(at[0]), la2 = Math.toRadians(d(s(r, "lat")));
		double dla = la2 - la1, dlo = Math.toRadians(d(s(r, "lng")) - at[1]);
		double h = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/************************* HTTP *******************/

	private static final Pattern PAGE = Pattern.compile("^/(getsysteminfo|userhelper|getadvertdetail)/([^/]+)\\.html$");

	private static void serve(HttpExchange x) throws IOException {
		try {
			String host = x.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
			String path = x.getRequestURI().getPath();
			byte[] body = x.getRequestBody().readAllBytes();
			String type = "text/plain; charset=utf-8";
			int status = 200;
			byte[] out;
			synchronized (shared()) {
				Api api = ROUTES.get(host + path);
				Matcher page = PAGE.matcher(path);
				if (api != null) {
					out = answer(api, new Req(x.getRequestHeaders().getFirst("Content-Type"), body));
				} else if (path.startsWith("/img/")) {
					out = png(path);
					type = "image/png";
				} else if (uploads().containsKey(path)) {
					out = uploads().get(path);
					type = path.endsWith(".png") ? "image/png" : "image/jpeg";
				} else if (page.matches() && html(page.group(1), page.group(2)) != null) {
					out = html(page.group(1), page.group(2)).getBytes(StandardCharsets.UTF_8);
					type = "text/html; charset=utf-8";
				} else {
					status = 404;
					out = ("no such path: " + host + path).getBytes(StandardCharsets.UTF_8);
				}
			}
			x.getResponseHeaders().set("Content-Type", type);
			x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			x.getResponseBody().write(out);
		} catch (RuntimeException e) {
			e.printStackTrace();
			x.sendResponseHeaders(500, -1);
		} finally {
			x.close();
		}
	}

	private static byte[] answer(Api api, Req q) {
		int code = 100;
		Object result;
		try {
			result = api.call(q);
		} catch (Fail f) {
			code = f.code;
			result = f.result;
		}
		String json = json(obj("code", code, "result", result));
		return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.US_ASCII);
	}

	/** The web pages the app opens: a message, a help page, an advert. */
	private static String html(String kind, String id) {
		Map<String, Object> r = kind.equals("getsysteminfo") ? find("messages", "system_id", id)
				: kind.equals("userhelper") ? find("helps", "help_id", id) : find("adverts", "id", id);
		return r == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + s(r, "title") + "</title></head><body><h3>"
				+ s(r, "title") + "</h3><p>" + s(r, "content") + "</p></body></html>";
	}

	/** A 32x32 PNG of one colour taken from the path. */
	private static byte[] png(String path) {
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
		for (int y = 0; y < 32; y++) {
			for (int x = 0; x < 32; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", o);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return o.toByteArray();
	}

	/** One request: the parameters from "para" (form field or multipart part) and the uploaded files. */
	private static final class Req {
		final Map<String, String> p = new HashMap<String, String>();
		final List<byte[]> files = new ArrayList<byte[]>();
		final List<String> fileNames = new ArrayList<String>();

		Req(String contentType, byte[] body) {
			String para = null;
			Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
			if (contentType != null && contentType.startsWith("multipart/") && b.find()) {
				byte[] sep = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
				for (int at = indexOf(body, sep, 0); at >= 0;) {
					int head = at + sep.length, end = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
					int next = end < 0 ? -1 : indexOf(body, sep, end + 4);
					if (next < 0) {
						break;
					}
					String h = new String(body, head, end - head, StandardCharsets.ISO_8859_1);
					byte[] data = Arrays.copyOfRange(body, end + 4, Math.max(end + 4, next - 2));
					String name = attr(h, "name"), file = attr(h, "filename");
					if (file != null) {
						files.add(data);
						fileNames.add(file);
					} else if ("para".equals(name)) {
						para = new String(data, StandardCharsets.UTF_8);
					}
					at = next;
				}
			} else {
				for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
					if (kv.startsWith("para=")) {
						para = URLDecoder.decode(kv.substring(5), StandardCharsets.UTF_8);
					}
				}
			}
			if (para != null && !para.trim().isEmpty()) {
				Object o = parse(new String(Base64.getMimeDecoder().decode(para.trim().replace(' ', '+')), StandardCharsets.UTF_8));
				if (o instanceof Map) {
					for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
						p.put(e.getKey().toString(), e.getValue() == null ? "" : e.getValue().toString());
					}
				}
			}
		}

		/** The first non-empty of these parameters, or "". */
		String get(String... keys) {
			for (String k : keys) {
				String v = p.get(k);
				if (v != null && !v.trim().isEmpty()) {
					return v.trim();
				}
			}
			return "";
		}

		private static String attr(String head, String key) {
			Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] hay, byte[] needle, int from) {
			outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
				for (int j = 0; j < needle.length; j++) {
					if (hay[i + j] != needle[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}

	/** An answer other than 100: the code, and a result ("" unless given). */
	private static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;
		final Object result;

		Fail(int code) {
			this(code, "");
		}

		Fail(int code, Object result) {
			super(null, null, false, false);
			this.code = code;
			this.result = result;
		}
	}

	/************************* store *******************/

	@SuppressWarnings("unchecked")
	private static Map<String, Object> shared() {
		Properties p = System.getProperties();
		synchronized (p) {
			Object o = p.get(KEY);
			if (o == null) {
				p.put(KEY, o = new HashMap<String, Object>());
			}
			return (Map<String, Object>) o;
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> store() {
		return (Map<String, Object>) shared().get("store");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> load() {
		try {
			byte[] data;
			InputStream in = StubServer.class.getResourceAsStream("data.json");
			if (in != null) {
				try (InputStream i = in) {
					data = i.readAllBytes();
				}
			} else {
				data = Files.readAllBytes(dataFile());
			}
			Map<String, Object> store = (Map<String, Object>) relative(parse(new String(data, StandardCharsets.UTF_8)), now());
			// every seeded user has every field
			for (Map<String, Object> u : (List<Map<String, Object>>) store.get("users")) {
				((Map<String, Object>) store.get("user_defaults")).forEach(u::putIfAbsent);
			}
			return store;
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the stub server's data.json", e);
		}
	}

	/** -Dstubserver.data, else stubs/server/.../data.json under the working directory or one above it. */
	private static Path dataFile() {
		String set = System.getProperty("stubserver.data");
		if (set != null) {
			return Paths.get(set);
		}
		for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
			Path f = d.resolve("stubs/server/com/albetia/stubserver/data.json");
			if (Files.exists(f)) {
				return f;
			}
		}
		throw new IllegalStateException("stubs/server/com/albetia/stubserver/data.json not found");
	}

	/** Turns values like now+26h (m, h, d) into dates from the load time. */
	@SuppressWarnings("unchecked")
	private static Object relative(Object o, long now) {
		if (o instanceof Map) {
			((Map<String, Object>) o).replaceAll((k, v) -> relative(v, now));
		} else if (o instanceof List) {
			((List<Object>) o).replaceAll(v -> relative(v, now));
		} else if (o instanceof String && ((String) o).matches("now[+-]\\d+[mhd]")) {
			String v = (String) o;
			long n = Long.parseLong(v.substring(4, v.length() - 1)) * (v.charAt(3) == '-' ? -1 : 1);
			long unit = v.endsWith("m") ? 60000L : v.endsWith("h") ? 3600000L : 86400000L;
			return fmt(EVENT_TIME, now + n * unit);
		}
		return o;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> t(String name) {
		return (List<Map<String, Object>>) store().computeIfAbsent(name, k -> new ArrayList<Map<String, Object>>());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Map<String, Object>> codes() {
		return (Map<String, Map<String, Object>>) store().computeIfAbsent("codes", k -> new HashMap<String, Object>());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, byte[]> uploads() {
		return (Map<String, byte[]>) store().computeIfAbsent("uploads", k -> new HashMap<String, byte[]>());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> settings() {
		return (Map<String, Object>) store().get("settings");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> defaults() {
		return (Map<String, Object>) store().get("user_defaults");
	}

	private static int num(String setting) {
		return i(settings().get(setting));
	}

	@SuppressWarnings("unchecked")
	private static List<String> ids(Map<String, Object> row, String key) {
		return (List<String>) row.computeIfAbsent(key, k -> new ArrayList<String>());
	}

	private static Map<String, Object> find(String table, String key, String value) {
		for (Map<String, Object> r : t(table)) {
			if (value != null && value.equals(s(r, key))) {
				return r;
			}
		}
		return null;
	}

	private static List<Map<String, Object>> where(String table, String key, String value) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : t(table)) {
			if (value.equals(s(r, key))) {
				l.add(r);
			}
		}
		return l;
	}

	private static String nextId(String table, String key) {
		int max = 0;
		for (Map<String, Object> r : t(table)) {
			max = Math.max(max, i(r.get(key)));
		}
		return "" + (max + 1);
	}

	/** page (from 1) of page_size rows (30 when not given). */
	private static <T> List<T> page(List<T> l, Req q) {
		int page = Math.max(1, i(q.get("page"))), size = i(q.get("page_size"));
		size = size <= 0 ? 30 : size;
		int from = (page - 1) * size;
		return from >= l.size() ? new ArrayList<T>() : new ArrayList<T>(l.subList(from, Math.min(l.size(), from + size)));
	}

	/** The parameter, or 102 when it is missing. */
	private static String need(Req q, String... keys) {
		String v = q.get(keys);
		if (v.isEmpty()) {
			throw new Fail(102);
		}
		return v;
	}

	/** A phone parameter: 102 when missing, the given code when not a mobile number. */
	private static String phone(Req q, String key, int badCode) {
		String tel = need(q, key);
		if (!PHONE.matcher(tel).matches()) {
			throw new Fail(badCode);
		}
		return tel;
	}

	/** The user named by user_id: 102 when missing, the given code when unknown. */
	private static Map<String, Object> user(Req q, int unknownCode) {
		Map<String, Object> u = find("users", "user_id", need(q, "user_id"));
		if (u == null) {
			throw new Fail(unknownCode);
		}
		return u;
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int k = 0; k + 1 < kv.length; k += 2) {
			m.put(kv[k].toString(), kv[k + 1]);
		}
		return m;
	}

	private static Map<String, Object> copy(Map<String, Object> m) {
		return new LinkedHashMap<String, Object>(m);
	}

	private static String s(Map<String, Object> m, String key) {
		Object v = m == null ? null : m.get(key);
		return v == null ? "" : v.toString();
	}

	private static int i(Object v) {
		try {
			return Integer.parseInt(v.toString().trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static int intOr(String v, int or) {
		return v.matches("-?\\d+") ? Integer.parseInt(v) : or;
	}

	private static double d(String v) {
		try {
			return Double.parseDouble(v);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static long now() {
		return System.currentTimeMillis();
	}

	private static String fmt(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** The time of a date in this pattern, or -1. */
	private static long parse(String pattern, String v) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = f.parse(v, pos);
		return date == null || pos.getIndex() != v.length() ? -1 : date.getTime();
	}

	private static boolean isDate(String v) {
		return parse(DAY, v) != -1;
	}

	/** The day of a yyyy-MM-dd text (1990-1-2 too), or null. */
	private static LocalDate day(String v) {
		long t = parse(DAY, v);
		return t == -1 ? null : Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/************************* JSON *******************/

	/** Objects become LinkedHashMaps, arrays ArrayLists, every scalar its text (null stays null). */
	static Object parse(String text) {
		return new Object() {
			int at;

			Object value() {
				space();
				char c = text.charAt(at);
				if (c == '{') {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					at++;
					space();
					if (text.charAt(at) == '}') {
						at++;
						return m;
					}
					do {
						space();
						String k = string();
						space();
						at++;// :
						m.put(k, value());
						space();
					} while (text.charAt(at++) == ',');
					return m;
				}
				if (c == '[') {
					List<Object> l = new ArrayList<Object>();
					at++;
					space();
					if (text.charAt(at) == ']') {
						at++;
						return l;
					}
					do {
						l.add(value());
						space();
					} while (text.charAt(at++) == ',');
					return l;
				}
				if (c == '"') {
					return string();
				}
				int start = at;
				while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0) {
					at++;
				}
				String word = text.substring(start, at);
				return word.equals("null") ? null : word;
			}

			String string() {
				StringBuilder b = new StringBuilder();
				at++;
				for (char c; (c = text.charAt(at++)) != '"';) {
					if (c != '\\') {
						b.append(c);
						continue;
					}
					c = text.charAt(at++);
					if (c == 'u') {
						b.append((char) Integer.parseInt(text.substring(at, at + 4), 16));
						at += 4;
					} else {
						b.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
					}
				}
				return b.toString();
			}

			void space() {
				while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
					at++;
				}
			}
		}.value();
	}

	/** JSON text; keys starting with _ stay out; numbers and booleans bare, other scalars as strings. */
	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	private static void write(StringBuilder b, Object o) {
		if (o == null) {
			b.append("null");
		} else if (o instanceof Number || o instanceof Boolean) {
			b.append(o);
		} else if (o instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!e.getKey().toString().startsWith("_")) {
					b.append(sep);
					quote(b, e.getKey().toString());
					b.append(':');
					write(b, e.getValue());
					sep = ",";
				}
			}
			b.append('}');
		} else if (o instanceof List) {
			b.append('[');
			String sep = "";
			for (Object v : (List<?>) o) {
				b.append(sep);
				write(b, v);
				sep = ",";
			}
			b.append(']');
		} else {
			quote(b, o.toString());
		}
	}

	private static void quote(StringBuilder b, String s) {
		b.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c < 0x20) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		b.append('"');
	}
}
