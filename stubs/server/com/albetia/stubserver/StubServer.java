package com.albetia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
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
import java.util.function.BiFunction;
import java.util.function.Predicate;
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
				// listens where the hosts setting points the app's hosts (127.0.0.1 in stubs/hosts)
				final HttpServer srv = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.service.example"),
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
			addPoints(u, points, 0, s(m, "title"));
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
			addPoints(inviter, num("invite_points"), 6, "邀请好友注册");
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
		addPoints(u, points, 2, "每日签到");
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
		List<Map<String, Object>> plan = reducing(u);
		Map<String, Object> today = plan.isEmpty() ? null : plan.get(0);
		v.put("reducing_name", s(find("reducingplans", "reducing_id", s(today, "reducing_id")), "name"));
		v.put("reducing_date", today == null ? "" : "第" + s(today, "exec_date") + "天");
		v.put("today_reducing_plans", s(today, "reducing_plans"));
		v.put("tomorrow_reducing_plans", plan.size() > 1 ? s(plan.get(1), "reducing_plans") : "");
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

	/**
	 * Changes the user's points and records it. type: the app's type_list from 1 (1 注册奖励, 2 每日签到, 3 发布话题, 4 回复话题,
	 * 5 完善资料, 6 邀请好友, 7 分享奖励, 8 积分兑换, 9 积分夺宝, 10 订单抵扣), 0 other; only earned points add experience.
	 */
	private static void addPoints(Map<String, Object> u, int points, int type, String reason) {
		u.put("points", "" + (i(u.get("points")) + points));
		if (points > 0 && type != 10) {
			u.put("empirical_value", "" + (i(u.get("empirical_value")) + points));
		}
		t("point_records").add(obj("record_id", nextId("point_records", "record_id"), "user_id", s(u, "user_id"),
				"type", "" + type, "points", "" + points, "user_point", s(u, "points"), "reason", reason, "add_time",
				fmt(TIME, now())));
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
			rows.add(merchantRow(m, at));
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
			circles.add(circleRow(c));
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

	/** 发布列表: the user's topics (rows open as topics), newest first; another user's (mark 1) only checked ones. */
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
			if (!cls.isEmpty() && !cls.equals("-1") && !cls.equals(own) && !cls.equals(parent) || "1".equals(s(a, "is_cancel"))) {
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

	/************************* 商家、服务与服务订单 *******************/

	static {
		String sv = "api.service.example/", as = "api.app-service.example/", ap = "api.app.example/";
		on(StubServer::merchantList, ap + "u_homemerchantlist");
		on(StubServer::merchantInfo, ap + "u_merchantinfo");
		on(StubServer::serviceInfo, ap + "u_serviceinfo");
		on(q -> page(services(q, s -> "0".equals(s(s, "service_type"))), q), sv + "u_freeservicelist");
		on(q -> obj("servicelist", page(services(q, s -> "1".equals(s(s, "service_type"))), q), "advert_list",
				where("adverts", "position", "discount")), sv + "u_discountservicelist");
		on(q -> {
			double[] at = location(q);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(t("merchantkeywords"));
			rows.sort(Comparator.comparingDouble(k -> distance(at, find("merchants", "merchant_id", s(k, "merchant_id")))));
			return rows;
		}, ap + "u_merchantkeywordlist");
		on(q -> {
			String kw = q.get("key_word");
			double[] at = location(q);
			return page(sortByDistance(rows("merchants", m -> has(kw, m, "merchant_name", "key_words")), at,
					StubServer::merchantRow), q);
		}, as + "u_searchmerchantlist");
		on(q -> {
			String kw = q.get("key_word");
			return page(services(q, s -> has(kw, s, "service_name")
					|| has(kw, find("merchants", "merchant_id", s(s, "merchant_id")), "merchant_name")), q);
		}, as + "u_searchservicelist");
		on(q -> {
			String uid = s(user(q, 104), "user_id");
			return page(services(q, s -> mark("service", s(s, "service_id"), uid) != null), q);
		}, ap + "u_getservicecollectlist");
		on(q -> {
			String uid = s(user(q, 104), "user_id");
			double[] at = location(q);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> k : newest(rows("marks", k -> "merchant".equals(s(k, "kind")) && uid.equals(s(k, "user_id"))),
					"mark_id")) {
				Map<String, Object> r = merchantRow(find("merchants", "merchant_id", s(k, "key_id")), at);
				r.put("merchant_collect_id", s(k, "mark_id"));
				rows.add(r);
			}
			return page(rows, q);
		}, ap + "u_getmerchantcollectlist");
		// 收藏：100 收藏了，105 取消了
		on(q -> toggle(q, "service", "service_id", "services", "service_id", 100, 105), ap + "u_servicecollectupdate");
		on(q -> toggle(q, "merchant", "merchant_id", "merchants", "merchant_id", 100, 105), ap + "u_merchantcollectupdate");
		on(q -> {
			String key = "1".equals(q.get("source_type")) ? "service_id" : "merchant_id";
			List<Map<String, Object>> all = serviceComments(key, need(q, "key_id"));
			List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : all) {
				if (!((List<?>) c.get("comment_gallery")).isEmpty()) {
					pics.add(c);
				}
			}
			return obj("all_comment_count", "" + all.size(), "img_comment_count", "" + pics.size(), "comment_list",
					page("1".equals(q.get("is_pic")) ? pics : all, q));
		}, ap + "u_servicecommentlist");
		// 0元体验的验证码：104 这个号码体验过了
		on(q -> {
			Map<String, Object> s = must("services", "service_id", need(q, "service_id"), 101);
			Map<String, Object> u = find("users", "user_tel", phone(q, "user_tel", 103));
			if (u != null && !"1".equals(s(s, "is_repeat")) && ordered(s(s, "service_id"), s(u, "user_id"))) {
				throw new Fail(104);
			}
			return sendCode(q, false);
		}, as + "u_addverifycode");
		on(StubServer::freeOrder, as + "u_servicefreeorderadd");
		on(StubServer::serviceOrder, as + "u_serviceorderadd");
		on(q -> serviceOrderView(serviceOrder(q, 101)), as + "u_getserviceorderdetail");
		on(q -> {
			String uid = s(user(q, 104), "user_id"), mark = q.get("order_mark");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : newest(where("service_orders", "user_id", uid), "service_order_id")) {
				boolean refund = !"0".equals(s(o, "refund_state"));
				// -1 全部，0 待付款，1 待消费，4 退款
				if (!o.containsKey("_deleted") && (mark.equals("4") ? refund
						: !mark.equals("0") && !mark.equals("1") || !refund && mark.equals(s(o, "service_order_state")))) {
					rows.add(serviceOrderView(o));
				}
			}
			return page(rows, q);
		}, ap + "u_serviceorderlist");
		on(StubServer::serviceOrderState, as + "u_updateserviceorderstate");
		on(StubServer::serviceComment, as + "u_addservicecomment");
	}

	/** 商家列表. Filters: class, distance (km), the flags; mark 1 as stored, 2 nearest, 3 best scored. */
	private static Object merchantList(Req q) {
		double[] at = location(q);
		String cls = q.get("class_id"), mark = q.get("mark");
		double km = d(q.get("distance"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : t("merchants")) {
			Map<String, Object> r = merchantRow(m, at);
			boolean keep = cls.isEmpty() || cls.equals("0") || cls.equals("-1") || cls.equals(s(m, "merchant_class_id"));
			for (String[] f : FLAGS) {
				keep &= !"1".equals(q.get(f[0])) || "1".equals(s(m, f[1]));
			}
			if (keep && (km <= 0 || at == null || (Double) r.get("_dist") <= km * 1000)) {
				rows.add(r);
			}
		}
		if ("2".equals(mark) && at != null) {
			rows.sort(Comparator.comparingDouble(r -> (Double) r.get("_dist")));
		} else if ("3".equals(mark)) {
			rows.sort((a, b) -> Double.compare(d(s(b, "avg_score")), d(s(a, "avg_score"))));
		}
		return obj("advert_list", where("adverts", "position", "home"), "merchant_class_list", t("merchantclasses"),
				"merchant_list", page(rows, q));
	}

	/** The request's filter flags and the merchant fields they ask to be "1". */
	private static final String[][] FLAGS = { { "is_wifi", "is_have_wifi" }, { "is_free_park", "is_free_park" },
			{ "is_certification", "is_certification" }, { "is_single_room", "is_single_room_service" },
			{ "is_free_service", "is_free" } };

	private static Map<String, Object> merchantRow(Map<String, Object> m, double[] at) {
		Map<String, Object> r = copy(m);
		r.put("merchant_class_name", s(find("merchantclasses", "merchant_class_id", s(m, "merchant_class_id")),
				"merchant_class_name"));
		double dist = distance(at, m);
		r.put("distance", km(dist));
		r.put("_dist", dist);
		return r;
	}

	/** A service with its merchant's name and the distance to it. */
	private static Map<String, Object> serviceRow(Map<String, Object> s, double[] at) {
		Map<String, Object> r = copy(s), m = find("merchants", "merchant_id", s(s, "merchant_id"));
		double dist = distance(at, m);
		r.put("service_image", s(s, "service_img"));
		r.put("merchant_name", s(m, "merchant_name"));
		r.put("distance", km(dist));
		r.put("distances", km(dist));
		r.put("_dist", dist);
		return r;
	}

	/** The services the filter keeps, nearest first when the request has a location. */
	private static List<Map<String, Object>> services(Req q, Predicate<Map<String, Object>> keep) {
		return sortByDistance(rows("services", keep), location(q), StubServer::serviceRow);
	}

	private static List<Map<String, Object>> sortByDistance(List<Map<String, Object>> rows, double[] at,
			BiFunction<Map<String, Object>, double[], Map<String, Object>> view) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : rows) {
			l.add(view.apply(r, at));
		}
		if (at != null) {
			l.sort(Comparator.comparingDouble(r -> (Double) r.get("_dist")));
		}
		return l;
	}

	private static String km(double meters) {
		return meters < 0 ? "" : String.format("%.1fkm", meters / 1000);
	}

	private static Object merchantInfo(Req q) {
		Map<String, Object> m = must("merchants", "merchant_id", need(q, "merchant_id"), 101);
		double[] at = location(q);
		String id = s(m, "merchant_id");
		Map<String, Object> r = merchantRow(m, at);
		List<Map<String, Object>> free = new ArrayList<Map<String, Object>>(), group = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> more = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : t("services")) {
			if (!id.equals(s(s, "merchant_id"))) {
				more.add(serviceRow(s, at));
			} else {
				("0".equals(s(s, "service_type")) ? free : group).add(serviceRow(s, at));
			}
		}
		List<Map<String, Object>> comments = serviceComments("merchant_id", id);
		r.put("merchant_gallery",
				imgs(ids(m, "gallery"), "gallery_id", "merchant_source_img", "merchant_big_img", "merchant_thumb_img"));
		r.put("free_service_list", free);
		r.put("free_count", "" + free.size());
		r.put("group_service_list", group);
		r.put("group_count", "" + group.size());
		r.put("service_list", list(m, "items"));
		r.put("service_list_count", "" + list(m, "items").size());
		r.put("service_comment_list", head(comments, 3));
		r.put("comment_count", "" + comments.size());
		r.put("guessyoulikelist", head(more, 4));
		r.put("is_collect", mark("merchant", id, q.get("user_id")) == null ? "0" : "1");
		return r;
	}

	private static Object serviceInfo(Req q) {
		Map<String, Object> s = must("services", "service_id", need(q, "service_id"), 101);
		Map<String, Object> m = find("merchants", "merchant_id", s(s, "merchant_id")), r = serviceRow(s, location(q));
		String id = s(s, "service_id"), uid = q.get("user_id");
		List<Map<String, Object>> comments = serviceComments("service_id", id);
		r.put("merchant_img", s(m, "merchant_image"));
		r.put("lcation_address", s(m, "lcation_address"));
		r.put("merchant_tel", s(m, "merchant_tel"));
		r.put("service_gallery",
				imgs(ids(s, "gallery"), "gallery_id", "service_source_img", "service_big_img", "service_thumb_img"));
		r.put("service_content_list", list(s, "items"));
		r.put("buy_notes_list", list(s, "notes"));
		r.put("service_comment_list", head(comments, 3));
		r.put("comment_count", "" + comments.size());
		r.put("is_collect", mark("service", id, uid) == null ? "0" : "1");
		r.put("is_order", ordered(id, uid) ? "1" : "0");
		return r;
	}

	/** The comments on a merchant's or a service's (key merchant_id, service_id, service_order_id), newest first. */
	private static List<Map<String, Object>> serviceComments(String key, String id) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : newest(where("service_comments", key, id), "comment_id")) {
			Map<String, Object> r = author(s(c, "user_id"));
			r.putAll(pick(c, "comment_id", "service_id", "score", "comment_content", "add_time"));
			r.put("service_name", s(find("services", "service_id", s(c, "service_id")), "service_name"));
			List<Map<String, Object>> g = imgs(ids(c, "gallery"), "gallery_id", "source_img", "big_img", "thumb_img");
			r.put("comment_gallery", g);
			r.put("comment_gallery_list", g);
			rows.add(r);
		}
		return rows;
	}

	/** Whether the user has an order of the service that counts as used (not cancelled, not refunded). */
	private static boolean ordered(String sid, String uid) {
		for (Map<String, Object> o : where("service_orders", "service_id", sid)) {
			if (uid.equals(s(o, "user_id")) && !o.containsKey("_cancelled") && "0".equals(s(o, "refund_state"))) {
				return true;
			}
		}
		return false;
	}

	/** 0元体验: logged in (user_id), or by phone and verify code (a new phone becomes a user). 107 already had it. */
	private static Object freeOrder(Req q) {
		Map<String, Object> s = must("services", "service_id", need(q, "service_id"), 101), u;
		if (!"0".equals(s(s, "service_type"))) {
			throw new Fail(101);
		}
		String tel = phone(q, "user_tel", 104), uid = q.get("user_id");
		if (uid.isEmpty() || uid.equals("0")) {
			checkCode(tel, need(q, "verify_code"));
			u = find("users", "user_tel", tel);
			u = u == null ? newUser(tel, "", q) : u;
		} else {
			u = user(q, 101);
		}
		if (!"1".equals(s(s, "is_repeat")) && ordered(s(s, "service_id"), s(u, "user_id"))) {
			throw new Fail(107);
		}
		return pick(newServiceOrder(u, s, 1, tel, 0), "service_order_id", "service_order_sn", "user_id");
	}

	/** 团购下单: 100 points are 1 yuan (at most max_order_points and the total); 103 too few points, 104 had it. */
	private static Object serviceOrder(Req q) {
		Map<String, Object> u = user(q, 101), s = must("services", "service_id", need(q, "service_id"), 101);
		String contact = phone(q, "contact", 101);
		int number = intOr(need(q, "buy_number"), 0);
		int points = intOr(q.get("used_point").isEmpty() ? "0" : q.get("used_point"), -1);
		if (number < 1 || points < 0) {
			throw new Fail(102);
		}
		if (points > i(u.get("points"))) {
			throw new Fail(103);
		}
		if (points > Math.min(num("max_order_points"), Math.round(d(s(s, "service_price")) * number * 100))) {
			throw new Fail(101);
		}
		if (!"1".equals(s(s, "is_repeat")) && ordered(s(s, "service_id"), s(u, "user_id"))) {
			throw new Fail(104);
		}
		return pick(newServiceOrder(u, s, number, contact, points), "service_order_id", "service_order_sn", "user_id");
	}

	/** A service order; paid (state 1, with a code for each unit) when nothing is left to pay, else state 0. */
	private static Map<String, Object> newServiceOrder(Map<String, Object> u, Map<String, Object> s, int number, String contact,
			int points) {
		double total = d(s(s, "service_price")) * number, pay = Math.max(0, total - points / 100.0);
		String id = nextId("service_orders", "service_order_id");
		Map<String, Object> o = obj("service_order_id", id, "service_order_sn", sn("S", id), "user_id", s(u, "user_id"),
				"service_id", s(s, "service_id"), "buy_number", "" + number, "contact", contact, "used_point", "" + points,
				"pay_amount", money(pay), "service_order_total_price", money(total), "service_order_state", pay < 0.005 ? "1" : "0",
				"refund_state", "0", "is_free", "0".equals(s(s, "service_type")) ? "0" : "1", "add_time", fmt(TIME, now()));
		for (int k = 1; pay < 0.005 && k <= number; k++) {
			list(o, "pwds").add(obj("service_pwd_id", id + k, "service_pwd", String.format("%012d", RND.nextLong(1000000000000L)),
					"is_used", "0"));
		}
		t("service_orders").add(o);
		s.put("sale_num", "" + (i(s.get("sale_num")) + number));
		if (points > 0) {
			addPoints(u, -points, 10, "服务订单抵扣");
		}
		return o;
	}

	/** The order named by service_order_id, not deleted; the given code when unknown. */
	private static Map<String, Object> serviceOrder(Req q, int unknownCode) {
		Map<String, Object> o = must("service_orders", "service_order_id", need(q, "service_order_id"), unknownCode);
		if (o.containsKey("_deleted")) {
			throw new Fail(unknownCode);
		}
		return o;
	}

	private static Map<String, Object> serviceOrderView(Map<String, Object> o) {
		Map<String, Object> r = copy(o), s = find("services", "service_id", s(o, "service_id"));
		List<Map<String, Object>> pwds = list(o, "pwds");
		List<Map<String, Object>> comments = serviceComments("service_order_id", s(o, "service_order_id"));
		r.putAll(pick(s, "service_img", "service_name", "service_price"));
		r.put("merchant_tel", s(find("merchants", "merchant_id", s(s, "merchant_id")), "merchant_tel"));
		r.put("service_order_totalprice", s(o, "service_order_total_price"));
		r.put("service_order_status", "1".equals(s(o, "refund_state")) ? "退款中" : "2".equals(s(o, "refund_state")) ? "已退款"
				: new String[] { "待付款", "待消费", "待评价", "已评价" }[i(o.get("service_order_state"))]);
		r.put("service_pwd_list", pwds);
		r.put("service_pwd", pwds.isEmpty() ? "" : s(pwds.get(0), "service_pwd"));
		r.put("service_comment_list", comments);
		r.put("score", comments.isEmpty() ? "" : s(comments.get(0), "score"));
		return r;
	}

	/** mark 1 取消未付款, 2 申请退款 (103 when a code was used), 3 删除 (not an order waiting to be used). */
	private static Object serviceOrderState(Req q) {
		Map<String, Object> o = serviceOrder(q, 101);
		String mark = need(q, "mark"), state = s(o, "service_order_state");
		boolean refund = !"0".equals(s(o, "refund_state"));
		if (mark.equals("1") && state.equals("0") && !refund) {
			// 取消，同删除
		} else if (mark.equals("2") && state.equals("1") && !refund && "1".equals(s(o, "is_free"))) {
			for (Map<String, Object> p : list(o, "pwds")) {
				if ("1".equals(s(p, "is_used"))) {
					throw new Fail(103);
				}
			}
			o.put("refund_state", "1");
			return "";
		} else if (!mark.equals("3") || state.equals("1") && !refund) {
			throw new Fail(mark.matches("[123]") ? 101 : 102);
		}
		if (state.equals("0")) {
			o.put("_cancelled", "1");
			if (i(o.get("used_point")) > 0) {
				addPoints(find("users", "user_id", s(o, "user_id")), i(o.get("used_point")), 10, "订单取消退还积分");
			}
		}
		o.put("_deleted", "1");
		return "";
	}

	/** 服务评价 (values Base64 each, pictures as files): the user's order waiting for it; the merchant's score follows. */
	private static Object serviceComment(Req q) {
		b64(q);
		Map<String, Object> u = user(q, 101), o = serviceOrder(q, 101);
		String content = need(q, "comment_content"), uid = s(u, "user_id");
		long score = Math.round(d(need(q, "score")));
		if (!uid.equals(s(o, "user_id")) || !"2".equals(s(o, "service_order_state")) || !"0".equals(s(o, "refund_state"))) {
			throw new Fail(101);
		}
		if (score < 1 || score > 5) {
			throw new Fail(103);
		}
		Map<String, Object> s = find("services", "service_id", s(o, "service_id"));
		String mid = s(s, "merchant_id");
		t("service_comments").add(obj("comment_id", nextId("service_comments", "comment_id"), "service_id", s(s, "service_id"),
				"merchant_id", mid, "service_order_id", s(o, "service_order_id"), "user_id", uid, "score", "" + score,
				"comment_content", content, "gallery", saveFiles(q, "comment"), "add_time", fmt(TIME, now())));
		o.put("service_order_state", "3");
		double sum = 0;
		List<Map<String, Object>> all = where("service_comments", "merchant_id", mid);
		for (Map<String, Object> c : all) {
			sum += d(s(c, "score"));
		}
		find("merchants", "merchant_id", mid).put("avg_score", String.format("%.1f", sum / all.size()));
		return "";
	}

	/************************* 商城、积分与夺宝 *******************/

	static {
		String sv = "api.service.example/", as = "api.app-service.example/";
		// 商品
		on(q -> obj("advert_list", where("adverts", "position", "shop"), "hotgoodslist",
				page(rows("goods", g -> "1".equals(s(g, "is_hot"))), q), "goodsclasslist", where("goodsclasses", "pid", "0")),
				as + "hotgoodslist");
		on(q -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : where("goodsclasses", "pid", need(q, "goods_class_id"))) {
				Map<String, Object> r = copy(c);
				r.put("goodslist", head(where("goods", "goods_class_id", s(c, "goods_class_id")), 5));
				rows.add(r);
			}
			return rows;
		}, as + "goodslist");
		on(q -> {
			String kw = q.get("key_word"), cls = q.get("class_id");
			// class_id 0: every class (the shop's search)
			return page(rows("goods", g -> has(kw, g, "goods_name") && (cls.matches("0?") || cls.equals(s(g, "goods_class_id"))
					|| cls.equals(s(find("goodsclasses", "goods_class_id", s(g, "goods_class_id")), "pid")))), q);
		}, as + "goodssearch");
		on(q -> {
			Map<String, Object> g = must("goods", "goods_id", need(q, "goods_id"), 101), r = copy(g);
			List<Map<String, Object>> attrs = new ArrayList<Map<String, Object>>();
			for (String a : ids(g, "attributes")) {
				attrs.add(obj("attribute_name", a));
			}
			r.put("buy_num", "1");
			r.put("goodsattributelist", attrs);
			r.put("goodsgallerylist", imgs(ids(g, "gallery"), "gallery_id", "soure_img", "big_img", "thumb_img"));
			return r;
		}, as + "goodsdetail");
		on(q -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : newest(where("goods_comments", "goods_id", need(q, "goods_id")), "comment_id")) {
				Map<String, Object> r = author(s(c, "user_id"));
				r.putAll(pick(c, "comment_id", "score", "content", "add_time"));
				r.put("commentgallery", imgs(ids(c, "gallery"), "gallery_id", "source_img", "big_img", "thumb_img"));
				rows.add(r);
			}
			if (page(rows, q).isEmpty()) {
				throw new Fail(101);// 没有（更多）评论
			}
			return page(rows, q);
		}, as + "goodscommentlist");
		// 购物车：103 库存不足
		on(StubServer::cartAdd, as + "goodsshopcaradd");
		on(q -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : newest(where("shopcars", "user_id", s(user(q, 104), "user_id")), "shop_car_id")) {
				Map<String, Object> g = find("goods", "goods_id", s(c, "goods_id")), r = copy(c);
				r.putAll(pick(g, "goods_name", "goods_img", "stock_num"));
				r.put("goods_price", s(g, "sale_price"));
				rows.add(r);
			}
			return rows;
		}, as + "shopcarlist");
		on(q -> {
			Map<String, Object> c = must("shopcars", "shop_car_id", need(q, "shop_car_id"), 101);
			int count = intOr(need(q, "count"), 0);
			if (count < 1) {
				throw new Fail(102);
			}
			if (count > i(find("goods", "goods_id", s(c, "goods_id")).get("stock_num"))) {
				throw new Fail(103);
			}
			c.put("count", "" + count);
			return "";
		}, as + "updateshopcarcount");
		on(q -> {
			t("shopcars").remove(must("shopcars", "shop_car_id", need(q, "shop_car_id"), 101));
			return "";
		}, as + "delshopcar");
		// 收货地址：104 电话不对，105 邮编不对
		on(q -> {
			List<Map<String, Object>> l = addresses(s(user(q, 104), "user_id"));
			if (l.isEmpty() || !"1".equals(s(l.get(0), "is_default"))) {
				throw new Fail(101);
			}
			return l.get(0);
		}, as + "getdefault");
		on(q -> addresses(s(user(q, 104), "user_id")), as + "receiveaddresslist");
		on(q -> saveAddress(q, true), as + "addreceiveaddress");
		on(q -> saveAddress(q, false), as + "updatereceiveaddress");
		on(q -> {
			defaultAddress(address(q, s(user(q, 101), "user_id")));
			return "";
		}, as + "updatedefaultaddress");
		on(q -> {
			Map<String, Object> a = must("addresses", "address_id", need(q, "address_id"), 101);
			t("addresses").remove(a);
			List<Map<String, Object>> rest = addresses(s(a, "user_id"));
			if ("1".equals(s(a, "is_default")) && !rest.isEmpty()) {
				defaultAddress(find("addresses", "address_id", s(rest.get(0), "address_id")));
			}
			return "";
		}, as + "deletereceiveaddress");
		// 商城订单：103 积分不足，104 库存不足
		on(q -> {
			Map<String, Object> u = user(q, 101);
			List<Map<String, Object>> cart = new ArrayList<Map<String, Object>>();
			List<Object[]> lines = new ArrayList<Object[]>();
			for (String id : need(q, "shop_car_ids").split("\\|")) {
				if (!id.trim().isEmpty()) {
					Map<String, Object> c = must("shopcars", "shop_car_id", id.trim(), 101);
					if (!s(c, "user_id").equals(s(u, "user_id"))) {
						throw new Fail(101);
					}
					cart.add(c);
					lines.add(new Object[] { find("goods", "goods_id", s(c, "goods_id")), s(c, "goods_attribute"),
							i(c.get("count")) });
				}
			}
			Object o = shopOrder(u, lines, q);
			t("shopcars").removeAll(cart);
			return o;
		}, as + "orderadd");
		on(q -> shopOrder(user(q, 101), Arrays.<Object[]>asList(new Object[] {
				must("goods", "goods_id", need(q, "goods_id"), 101), q.get("attribute_name"), intOr(need(q, "count"), 0) }), q),
				as + "orderaddnow");
		on(q -> {
			String uid = s(user(q, 104), "user_id"), mark = q.get("order_mark");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : newest(where("orders", "user_id", uid), "order_id")) {
				String state = s(o, "order_state");
				// 0 全部，1 待付款，2 待收货
				if (!o.containsKey("_deleted")
						&& (mark.equals("1") ? state.equals("0") : !mark.equals("2") || state.matches("[12]"))) {
					rows.add(orderView(o));
				}
			}
			return page(rows, q);
		}, as + "getorderlist");
		on(q -> orderView(order(q)), as + "orderdetail");
		on(q -> {
			Map<String, Object> o = order(q);
			String state = s(o, "order_state");
			if (state.equals("0")) {// 取消：退回库存和积分
				for (Map<String, Object> l : list(o, "lines")) {
					Map<String, Object> g = find("goods", "goods_id", s(l, "goods_id"));
					g.put("stock_num", "" + (i(g.get("stock_num")) + i(l.get("count"))));
					g.put("order_num", "" + (i(g.get("order_num")) - i(l.get("count"))));
				}
				if (i(o.get("points")) > 0) {
					addPoints(find("users", "user_id", s(o, "user_id")), i(o.get("points")), 10, "订单取消退还积分");
				}
			} else if (!state.matches("[346]")) {
				throw new Fail(101);
			}
			o.put("_deleted", "1");
			return "";
		}, as + "cancelorder");
		on(q -> {
			Map<String, Object> o = order(q);
			if (!"1".equals(s(o, "order_state"))) {
				throw new Fail(101);
			}
			o.put("_reminds", "" + (i(o.get("_reminds")) + 1));
			return "";
		}, as + "remindorder");
		on(q -> {
			Map<String, Object> o = order(q);
			String to = need(q, "order_state"), state = s(o, "order_state");
			if (to.equals("5") && q.get("refund_reason").isEmpty()) {
				throw new Fail(102);
			}
			// 3 确认收货（已发货的），5 申请退款（已付款未完成的）
			if (!(to.equals("3") && state.equals("2") || to.equals("5") && state.matches("[12]"))) {
				throw new Fail(101);
			}
			o.put("order_state", to);
			o.put("refund_reason", q.get("refund_reason"));
			return "";
		}, as + "updateorderstate");
		on(StubServer::goodsComment, as + "addgoodscomment");
		// 夺宝：103 已参与，104 积分不足
		on(q -> {
			String uid = q.get("user_id");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : t("luckydraws")) {
				if (parse(EVENT_TIME, s(r, "lotto_end_time")) > now()) {
					Map<String, Object> v = copy(r), j = luckyJoin(s(r, "lucky_draw_id"), uid);
					v.put("lotto_start_time", retime(s(r, "lotto_start_time")));
					v.put("lotto_end_time", retime(s(r, "lotto_end_time")));
					v.put("participate_code", s(j, "participate_code"));
					rows.add(v);
				}
			}
			return page(rows, q);
		}, as + "getluckydrawlist");
		on(q -> {
			Map<String, Object> r = must("luckydraws", "lucky_draw_id", need(q, "lucky_draw_id"), 101);
			return obj("luckydrawlist", Arrays.asList(pick(r, "lucky_draw_id", "lotto_rules", "lotto_introduce")), "addresslist",
					addresses(q.get("user_id")));
		}, as + "luckydrawdetail");
		on(StubServer::luckyDraw, as + "luckydrawadd");
		// 积分
		on(q -> {
			Map<String, Object> u = find("users", "user_id", q.get("user_id"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : t("pointrules")) {
				int done = "1".equals(s(r, "type")) ? (s(u, "birthday").isEmpty() || i(u.get("height")) == 0 ? 0 : 1)
						: todayCount(u, i(r.get("record_type")));
				Map<String, Object> v = copy(r);
				int limit = i(r.get("satisfy_quantity"));
				v.put("already_complete_count", "" + (limit > 0 ? Math.min(done, limit) : done));
				rows.add(v);
			}
			return rows;
		}, sv + "pointrulelist");
		on(q -> {
			reward(user(q, 104), 7, "分享奖励");// 商家、服务、商品分享成功后
			return "";
		}, sv + "u_updatepointforshare");
		on(q -> page(t("pointgoods"), q), sv + "getpointgoodslist");
		on(q -> {
			Map<String, Object> g = must("pointgoods", "point_goods_id", need(q, "point_goods_id"), 101), r = copy(g);
			r.put("goodsgallerylist", imgs(ids(g, "gallery"), "gallery_id", "soure_img", "big_img", "thumb_img"));
			return r;
		}, sv + "pointgoodsdetail");
		on(StubServer::pointExchange, sv + "pointsexchange");
		on(q -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> e : newest(where("exchanges", "user_id", s(user(q, 104), "user_id")), "exchange_id")) {
				if (!e.containsKey("_deleted")) {
					rows.add(exchangeView(e));
				}
			}
			return page(rows, q);
		}, sv + "getmyexchangelist");
		on(q -> exchangeView(exchange(q, null)), sv + "pointexchangedetail");
		on(q -> {
			Map<String, Object> e = exchange(q, "0");
			e.put("_reminds", "" + (i(e.get("_reminds")) + 1));
			return "";
		}, sv + "remindexchange");
		on(q -> {
			exchange(q, "1").put("state", "2");// 确认收货
			return "";
		}, sv + "updateexchangestate");
		on(q -> {
			exchange(q, "2").put("_deleted", "1");
			return "";
		}, sv + "deleteexchange");
		on(q -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : newest(where("point_records", "user_id", s(user(q, 104), "user_id")), "record_id")) {
				rows.add(obj("type", s(r, "type"), "change_point", s(r, "points"), "user_point", s(r, "user_point"), "memo",
						s(r, "reason"), "add_time", s(r, "add_time")));
			}
			return page(rows, q);
		}, sv + "pointchangerecord");
	}

	private static Object cartAdd(Req q) {
		Map<String, Object> u = user(q, 101), g = must("goods", "goods_id", need(q, "goods_id"), 101), line = null;
		String attr = q.get("attribute_name");
		int count = intOr(need(q, "count"), 0);
		if (count < 1) {
			throw new Fail(102);
		}
		for (Map<String, Object> c : where("shopcars", "user_id", s(u, "user_id"))) {
			line = s(c, "goods_id").equals(s(g, "goods_id")) && s(c, "goods_attribute").equals(attr) ? c : line;
		}
		count += line == null ? 0 : i(line.get("count"));
		if (count > i(g.get("stock_num"))) {
			throw new Fail(103);
		}
		if (line == null) {
			t("shopcars").add(line = obj("shop_car_id", nextId("shopcars", "shop_car_id"), "user_id", s(u, "user_id"), "goods_id",
					s(g, "goods_id"), "goods_attribute", attr, "count", "", "add_time", fmt(TIME, now())));
		}
		line.put("count", "" + count);
		return pick(line, "shop_car_id");
	}

	/** The user's addresses with their region names and remoteness, the default first. */
	private static List<Map<String, Object>> addresses(String uid) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : where("addresses", "user_id", uid)) {
			Map<String, Object> r = copy(a);
			for (String k : new String[] { "province", "city", "district" }) {
				r.put(k + "_name", s(find("regions", "region_id", s(a, k + "_id")), "region_name"));
			}
			r.put("is_remote", remote(a) ? "1" : "0");
			rows.add(r);
		}
		rows.sort(Comparator.comparingInt(r -> "1".equals(s(r, "is_default")) ? 0 : 1));
		return rows;
	}

	private static boolean remote(Map<String, Object> a) {
		return "1".equals(s(find("regions", "region_id", s(a, "province_id")), "is_remote"));
	}

	/** The address as one text: province, city, district, detail. */
	private static String addressText(Map<String, Object> a) {
		String text = "";
		for (String k : new String[] { "province_id", "city_id", "district_id" }) {
			text += s(find("regions", "region_id", s(a, k)), "region_name");
		}
		return text + s(a, "address_detail");
	}

	/** The user's address named by address_id: 101 when unknown or another user's. */
	private static Map<String, Object> address(Req q, String uid) {
		Map<String, Object> a = must("addresses", "address_id", need(q, "address_id"), 101);
		if (!uid.equals(s(a, "user_id"))) {
			throw new Fail(101);
		}
		return a;
	}

	private static void defaultAddress(Map<String, Object> a) {
		for (Map<String, Object> o : where("addresses", "user_id", s(a, "user_id"))) {
			o.put("is_default", o == a ? "1" : "0");
		}
	}

	private static Object saveAddress(Req q, boolean add) {
		String uid = s(user(q, 101), "user_id");
		Map<String, Object> a = add ? obj("address_id", nextId("addresses", "address_id"), "user_id", uid) : address(q, uid);
		String tel = need(q, "tel"), zip = q.get("zip_code");
		need(q, "consignee");
		need(q, "address_detail");
		ref("regions", "region_id", need(q, "district_id"));
		if (!PHONE.matcher(tel).matches()) {
			throw new Fail(104);
		}
		if (!zip.isEmpty() && !zip.matches("\\d{6}")) {
			throw new Fail(105);
		}
		for (String k : new String[] { "consignee", "country_id", "province_id", "city_id", "district_id", "address_detail", "tel",
				"zip_code" }) {
			a.put(k, q.get(k));
		}
		if (add) {
			t("addresses").add(a);
		}
		if ("1".equals(q.get("is_default")) || where("addresses", "user_id", uid).size() == 1) {
			defaultAddress(a);
		} else {
			a.put("is_default", "0");
		}
		return pick(a, "address_id");
	}

	/**
	 * A shop order from lines (goods, attribute, count) to the user's address: the goods total, logistics_cost to a remote
	 * province, minus points (100 a yuan). Paid (state 1) when nothing is left to pay, else 0 (待付款).
	 */
	private static Object shopOrder(Map<String, Object> u, List<Object[]> lines, Req q) {
		Map<String, Object> a = address(q, s(u, "user_id"));
		int points = intOr(q.get("points").isEmpty() ? "0" : q.get("points"), -1);
		double total = 0;
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Object[] l : lines) {
			@SuppressWarnings("unchecked")
			Map<String, Object> g = (Map<String, Object>) l[0];
			int n = (Integer) l[2];
			if (n < 1) {
				throw new Fail(102);
			}
			if (n > i(g.get("stock_num"))) {
				throw new Fail(104);
			}
			total += d(s(g, "sale_price")) * n;
			rows.add(obj("goods_id", s(g, "goods_id"), "goods_name", s(g, "goods_name"), "goods_img", s(g, "goods_img"),
					"goods_price", s(g, "sale_price"), "count", "" + n, "goods_attribute", l[1], "is_comment", "0"));
		}
		double post = remote(a) ? num("logistics_cost") : 0, pay = total + post - points / 100.0;
		if (points < 0 || points > i(u.get("points")) || pay < -0.005) {
			throw new Fail(103);
		}
		for (Object[] l : lines) {
			@SuppressWarnings("unchecked")
			Map<String, Object> g = (Map<String, Object>) l[0];
			g.put("stock_num", "" + (i(g.get("stock_num")) - (Integer) l[2]));
			g.put("order_num", "" + (i(g.get("order_num")) + (Integer) l[2]));
		}
		String id = nextId("orders", "order_id");
		Map<String, Object> o = obj("order_id", id, "order_sn", sn("G", id), "user_id", s(u, "user_id"), "order_state",
				pay < 0.005 ? "1" : "0", "order_generate_time", fmt(TIME, now()), "goods_total_fees", money(total),
				"logistics_cost", money(post), "points", "" + points, "actual_pay_price", money(Math.max(0, pay)), "memo",
				q.get("memo"), "consignee", s(a, "consignee"), "consignee_phone", s(a, "tel"), "address_detail", addressText(a),
				"logistics_company", "", "logistics_sn", "", "logistics_tel", "", "lines", rows);
		t("orders").add(o);
		if (points > 0) {
			addPoints(u, -points, 10, "订单抵扣");
		}
		return pick(o, "order_id", "order_sn");
	}

	/** The order named by order_id, not deleted: 101 otherwise. */
	private static Map<String, Object> order(Req q) {
		Map<String, Object> o = must("orders", "order_id", need(q, "order_id"), 101);
		if (o.containsKey("_deleted")) {
			throw new Fail(101);
		}
		return o;
	}

	/** An order as the list and the detail read it: the lines (goodsdetaillist), the first goods, the count. */
	private static Map<String, Object> orderView(Map<String, Object> o) {
		Map<String, Object> r = copy(o);
		List<Map<String, Object>> lines = list(o, "lines");
		Map<String, Object> first = lines.isEmpty() ? null : lines.get(0);
		int count = 0;
		for (Map<String, Object> l : lines) {
			count += i(l.get("count"));
		}
		r.put("goods_image", s(first, "goods_img"));
		r.putAll(pick(first, "goods_id", "goods_name", "goods_attribute"));
		r.put("goods_count", "" + count);
		r.put("goodsdetaillist", lines);
		return r;
	}

	/** 商品评价 (values Base64 each, pictures as files): once for each goods of a received order (state 3, then 4). */
	private static Object goodsComment(Req q) {
		b64(q);
		Map<String, Object> u = user(q, 101), o = order(q), line = null;
		String gid = need(q, "goods_id"), content = need(q, "content");
		long score = Math.round(d(need(q, "score")));
		for (Map<String, Object> l : list(o, "lines")) {
			line = gid.equals(s(l, "goods_id")) && "0".equals(s(l, "is_comment")) ? l : line;
		}
		if (line == null || !s(o, "user_id").equals(s(u, "user_id")) || !"3".equals(s(o, "order_state"))) {
			throw new Fail(101);
		}
		if (score < 1 || score > 5) {
			throw new Fail(103);
		}
		t("goods_comments").add(obj("comment_id", nextId("goods_comments", "comment_id"), "goods_id", gid, "order_id",
				s(o, "order_id"), "user_id", s(u, "user_id"), "score", "" + score, "content", content, "gallery",
				saveFiles(q, "goods"), "add_time", fmt(TIME, now())));
		line.put("is_comment", "1");
		boolean all = true;
		for (Map<String, Object> l : list(o, "lines")) {
			all &= "1".equals(s(l, "is_comment"));
		}
		if (all) {
			o.put("order_state", "4");
		}
		return "";
	}

	private static Map<String, Object> luckyJoin(String id, String uid) {
		for (Map<String, Object> j : where("luckyjoins", "lucky_draw_id", id)) {
			if (uid.equals(s(j, "user_id"))) {
				return j;
			}
		}
		return null;
	}

	/** 参与夺宝: type 0 with points (a participate code at once), type 1 paid (an unpaid lucky order). */
	private static Object luckyDraw(Req q) {
		Map<String, Object> u = user(q, 101), r = must("luckydraws", "lucky_draw_id", need(q, "lucky_draw_id"), 101);
		String uid = s(u, "user_id");
		address(q, uid);
		Map<String, Object> j = luckyJoin(s(r, "lucky_draw_id"), uid);
		if (parse(EVENT_TIME, s(r, "lotto_end_time")) < now()) {
			throw new Fail(101);
		}
		if (j != null && !s(j, "participate_code").isEmpty()) {
			throw new Fail(103);
		}
		int points = "0".equals(s(r, "type")) ? i(r.get("points")) : 0;
		if (points > i(u.get("points"))) {
			throw new Fail(104);
		}
		if (j == null) {
			String id = nextId("luckyjoins", "join_id");
			t("luckyjoins").add(j = obj("join_id", id, "lucky_draw_id", s(r, "lucky_draw_id"), "user_id", uid, "address_id",
					q.get("address_id"), "lucky_order_no", sn("L", id), "participate_code", "", "add_time", fmt(TIME, now())));
		}
		if ("0".equals(s(r, "type"))) {
			addPoints(u, -points, 9, "积分夺宝：" + s(r, "lotto_goods_name"));
			j.put("participate_code", String.format("%08d", RND.nextInt(100000000)));
		}
		return obj("order_id", s(j, "join_id"), "order_sn", s(j, "lucky_order_no"), "lucky_order_no", s(j, "lucky_order_no"));
	}

	/** 积分兑换: 103 sold out, 104 too few points, 105 exchanged before. */
	private static Object pointExchange(Req q) {
		Map<String, Object> u = user(q, 101), g = must("pointgoods", "point_goods_id", need(q, "point_goods_id"), 101);
		String uid = s(u, "user_id");
		Map<String, Object> a = address(q, uid);
		int points = i(g.get("point"));
		if (i(g.get("stock_num")) < 1) {
			throw new Fail(103);
		}
		if (points > i(u.get("points"))) {
			throw new Fail(104);
		}
		for (Map<String, Object> e : where("exchanges", "user_id", uid)) {
			if (s(e, "point_goods_id").equals(s(g, "point_goods_id"))) {
				throw new Fail(105);
			}
		}
		g.put("stock_num", "" + (i(g.get("stock_num")) - 1));
		g.put("order_num", "" + (i(g.get("order_num")) + 1));
		String id = nextId("exchanges", "exchange_id");
		t("exchanges").add(obj("exchange_id", id, "user_id", uid, "point_goods_id", s(g, "point_goods_id"), "point", "" + points,
				"state", "0", "exchange_time", fmt(TIME, now()), "consignee", s(a, "consignee"), "consignee_phone", s(a, "tel"),
				"address_detail", addressText(a), "logistics_company", "", "logistics_sn", "", "logistics_tel", ""));
		addPoints(u, -points, 8, "积分兑换：" + s(g, "point_goods_name"));
		return obj("exchange_id", id);
	}

	/** The exchange named by exchange_id, not deleted, in this state (any when null): 101 otherwise. */
	private static Map<String, Object> exchange(Req q, String state) {
		Map<String, Object> e = must("exchanges", "exchange_id", need(q, "exchange_id"), 101);
		if (e.containsKey("_deleted") || state != null && !state.equals(s(e, "state"))) {
			throw new Fail(101);
		}
		return e;
	}

	private static Map<String, Object> exchangeView(Map<String, Object> e) {
		Map<String, Object> r = copy(e), g = find("pointgoods", "point_goods_id", s(e, "point_goods_id"));
		r.putAll(pick(g, "point_goods_name", "point_goods_img"));
		r.put("point_exchange_img", s(g, "point_goods_img"));
		return r;
	}

	/** yyyy/MM/dd HH:mm:ss as yyyy-MM-dd HH:mm:ss. */
	private static String retime(String v) {
		long t = parse(EVENT_TIME, v);
		return t == -1 ? v : fmt(TIME, t);
	}

	/************************* 话题、圈子、文章与活动 *******************/

	static {
		String ap = "api.app.example/";
		// 圈子
		on(q -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : t("circles")) {
				rows.add(circleRow(c));
			}
			rows.sort((a, b) -> i(b.get("total_topic")) - i(a.get("total_topic")));
			return head(rows, 8);
		}, ap + "circlefistlist");
		on(q -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : where("circles", "group_id", need(q, "circle_id"))) {
				rows.add(circleRow(c));
			}
			return rows;
		}, ap + "getsecondcircle");
		on(q -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : t("circlegroups")) {
				Map<String, Object> r = copy(g);
				List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
				int total = 0;
				for (Map<String, Object> c : where("circles", "group_id", s(g, "circle_id"))) {
					children.add(circleRow(c));
					total += i(children.get(children.size() - 1).get("total_topic"));
				}
				r.put("total_topic", "" + total);
				r.put("is_show", "");
				r.put("childcirclelist", children);
				rows.add(r);
			}
			return rows;
		}, ap + "circlelist");
		// 话题
		on(StubServer::topicList, ap + "topiclist");
		on(q -> {
			String kw = need(q, "key_word"), uid = q.get("user_id");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> tp : newest(t("topics"), "topic_id")) {
				if ("1".equals(s(tp, "is_check")) && has(kw, tp, "title", "content")) {
					rows.add(topicRow(tp, uid));
				}
			}
			return page(rows, q);
		}, ap + "topicsearch");
		on(StubServer::topicDetail, ap + "topicdetail");
		on(StubServer::topicComment, ap + "topiccomment");
		on(q -> {
			b64(q);
			Map<String, Object> u = user(q, 101);
			String circle = s(must("circles", "circle_id", need(q, "circle_id"), 101), "circle_id");
			String id = nextId("topics", "topic_id");
			t("topics").add(obj("topic_id", id, "circle_id", circle, "user_id", s(u, "user_id"), "title", need(q, "topic_title"),
					"content", q.get("topic_content"), "is_check", "1", "is_top", "0", "visit_count", "0", "publish_time",
					fmt(TIME, now()), "gallery", saveFiles(q, "topic")));
			reward(u, 3, "发布话题");
			return obj("topic_id", id);
		}, ap + "addtopic");
		// 点赞（type 0 话题，1 评论）与收藏：100 点上了，105 取消了
		on(q -> "1".equals(q.get("type")) ? toggle(q, "praise_comment", "key_id", "topic_comments", "comment_id", 100, 105)
				: toggle(q, "praise_topic", "key_id", "topics", "topic_id", 100, 105), ap + "praiseupdate");
		on(q -> toggle(q, "topic", "topic_id", "topics", "topic_id", 100, 105), ap + "collectupdate");
		on(q -> report(q, "topic", "topic_id", "topics", "topic_id", "reason", 103), ap + "topicreport");
		// 文章
		on(q -> {
			String cls = q.get("class_id"), state = q.get("user_state"), uid = q.get("user_id");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : t("articles")) {
				if ((cls.isEmpty() || cls.equals("-1") || cls.equals("0") || cls.equals(s(a, "article_class_id")))
						&& forState(a, state)) {
					rows.add(articleRow(a, uid));
				}
			}
			rows.sort((a, b) -> s(b, "publish_time").compareTo(s(a, "publish_time")));
			return obj("article_class_list", t("articleclasses"), "article_list", page(rows, q));
		}, ap + "articlelist", ap + "u_articlelist");
		on(q -> articleRow(must("articles", "article_id", need(q, "article_id"), 101), q.get("user_id")), ap + "articleinfo");
		on(q -> comment(q, "article_comments", "article_id", must("articles", "article_id", need(q, "article_id"), 101)),
				ap + "addarticlecommentinfo");
		on(q -> page(comments("article_comments", "article_id", need(q, "article_id"), ""), q), ap + "articlecommentlist");
		on(q -> toggle(q, "praise_article", "article_id", "articles", "article_id", 100, 105), ap + "addarticlepraiseinfo");
		// 文章收藏的回答反过来：105 收藏了，100 取消了
		on(q -> toggle(q, "article", "article_id", "articles", "article_id", 105, 100), ap + "articlecollectorcancel");
		// 活动
		on(StubServer::eventInfo, ap + "activitydetail");
		on(q -> comment(q, "activity_comments", "activity_id", event(q, "activity_id", 101)), ap + "addactivitycomment");
		on(StubServer::eventSign, ap + "activitysign");
		on(StubServer::eventCancel, ap + "cancelsign");
		on(StubServer::addEvent, ap + "addactivity");
		on(q -> report(q, "activity", "event_id", "activities", "activity_id", "content", 104), ap + "activityreport");
	}

	/************************* 我的米蜂窝：收藏、参与、发表与回复，活动的报名管理 *******************/

	static {
		String ap = "api.app.example/";
		on(StubServer::collectList, ap + "membertopicandarticlecollectlist");
		on(q -> {
			String uid = s(user(q, 101), "user_id"), mark = need(q, "mark");
			Map<String, Object> m = mark.matches("[01]") ? mark(mark.equals("0") ? "article" : "topic", need(q, "key_id"), uid) : null;
			if (m == null) {
				throw new Fail(101);// 没有这个收藏
			}
			t("marks").remove(m);
			return "";
		}, ap + "u_cancelourcollect");
		on(q -> {
			String uid = s(user(q, 104), "user_id");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> tp : newest(where("topics", "user_id", uid), "topic_id")) {
				Map<String, Object> r = topicRow(tp, uid);
				r.put("title", s(tp, "title"));
				r.put("common_count", r.get("comment_count"));
				rows.add(r);
			}
			return page(rows, q);
		}, ap + "u_memberpublishtopiclist");
		on(q -> {
			t("topics").remove(must("topics", "topic_id", need(q, "topic_id"), 101));
			return "";
		}, ap + "u_deltopic");
		on(q -> {
			String uid = s(user(q, 104), "user_id");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : newest(where("topic_comments", "user_id", uid), "comment_id")) {
				Map<String, Object> tp = find("topics", "topic_id", s(c, "topic_id")), a = author(s(tp, "user_id"));
				rows.add(obj("comment_id", s(c, "comment_id"), "is_del", tp == null ? "1" : "0", "topic_id", s(c, "topic_id"),
						"topic_user_id", s(tp, "user_id"), "publish_user_id", s(tp, "user_id"), "user_image", s(a, "user_image"),
						"publish_user_name", s(a, "nick_name"), "title", s(tp, "title"), "publish_time", s(c, "add_time")));
			}
			return page(rows, q);
		}, ap + "u_topiccommentlist");
		on(q -> {
			String uid = s(user(q, 101), "user_id");
			Map<String, Object> c = must("topic_comments", "comment_id", need(q, "common_id"), 101);
			if (!uid.equals(s(c, "user_id"))) {
				throw new Fail(101);
			}
			t("topic_comments").remove(c);
			return "";
		}, ap + "u_delmyreply");
		on(StubServer::joinList, ap + "activityparticipationlist");
		on(q -> {
			Map<String, Object> a = must("activities", "activity_id", need(q, "activity_id"), 101);
			Map<String, Object> j = join(a, s(user(q, 101), "user_id"));
			if (j == null || "1".equals(s(j, "_deleted"))) {
				throw new Fail(101);
			}
			if (!"1".equals(s(a, "is_cancel")) && parse(EVENT_TIME, s(a, "end_time")) > now()) {
				throw new Fail(104);// 活动未取消（也未结束），不能删除
			}
			j.put("_deleted", "1");
			return "";
		}, ap + "delactivityparticipation");
		on(q -> {
			Map<String, Object> a = must("activities", "activity_id", need(q, "activity_id"), 101);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> j : where("activity_joins", "activity_id", s(a, "activity_id"))) {
				if (s(j, "status").matches("[02]")) {
					Map<String, Object> u = find("users", "user_id", s(j, "user_id"));
					double[] at = { d(s(u, "latitude")), d(s(u, "longitude")) };
					rows.add(obj("activity_id", s(a, "activity_id"), "partack_user_id", s(j, "user_id"), "partack_user_name",
							s(u, "nick_name"), "user_image", s(u, "user_image"), "sign_up_time", s(j, "sign_up_time"), "state",
							s(j, "status"), "distance", km(at[0] == 0 || at[1] == 0 ? -1 : distance(at, a))));
				}
			}
			return rows;
		}, ap + "activityparticipationmemberlist");
		on(StubServer::confirmJoin, ap + "partackuserconfirmorcancel");
	}

	/** 收藏的话题（mark 1）和文章（mark 0），最近收藏的在前；is_del 1: the topic is gone. */
	private static Object collectList(Req q) {
		String uid = s(user(q, 104), "user_id");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : newest(where("marks", "user_id", uid), "mark_id")) {
			String id = s(m, "key_id");
			Map<String, Object> r = obj("key_id", id, "collect_time", s(m, "add_time"), "is_collect", "1"), tp, a;
			if ("topic".equals(s(m, "kind"))) {
				Map<String, Object> v = (tp = find("topics", "topic_id", id)) == null ? null : topicRow(tp, uid);
				r.putAll(obj("mark", "1", "title", s(tp, "title"), "content", s(tp, "content"), "cover_image", s(v, "topic_image"),
						"source_name", s(v, "circle_name"), "comment_num", s(v, "comment_count"), "is_praise", s(v, "is_praise"),
						"is_del", tp == null ? "1" : "0"));
			} else if ("article".equals(s(m, "kind")) && (a = find("articles", "article_id", id)) != null) {
				Map<String, Object> v = articleRow(a, uid);
				r.putAll(obj("mark", "0", "title", s(a, "article_title"), "content", s(a, "share_content"), "cover_image",
						s(a, "article_source_img"), "source_name", s(find("articleclasses", "article_class_id",
								s(a, "article_class_id")), "article_class_name"), "comment_num", v.get("comment_num"), "is_praise",
						v.get("is_praise"), "is_del", "0"));
			} else {
				continue;
			}
			rows.add(r);
		}
		return page(rows, q);
	}

	/** 我参与的活动: the user's sign-ups (state as the join's status), the latest first; is_del 1: the activity was cancelled. */
	private static Object joinList(Req q) {
		String uid = s(user(q, 104), "user_id");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> j : where("activity_joins", "user_id", uid)) {
			Map<String, Object> a = find("activities", "activity_id", s(j, "activity_id"));
			if (a != null && !"1".equals(s(j, "_deleted"))) {
				long left = parse(EVENT_TIME, s(a, "start_time")) - now();
				rows.add(obj("activity_id", s(a, "activity_id"), "activity_title", s(a, "activity_title"), "state", s(j, "status"),
						"sign_up_time", s(j, "sign_up_time"), "start_time", retime(s(a, "start_time")), "end_time",
						retime(s(a, "end_time")), "contact_tel", s(a, "tell"), "is_del", s(a, "is_cancel"), "publish_user_name",
						s(find("users", "user_id", s(a, "user_id")), "nick_name"), "distance_start_time", left <= 0 ? ""
								: String.format("距开始%d天%d时%d分", left / 86400000, left / 3600000 % 24, left / 60000 % 60)));
			}
		}
		rows.sort((x, y) -> s(y, "sign_up_time").compareTo(s(x, "sign_up_time")));
		return page(rows, q);
	}

	/**
	 * 发布者确认（mark 2）或拒绝（mark 1）一个报名: 106 confirmed, 105 confirmed already, 107 the confirmed reach the
	 * limit, 100 refused; 104 no such sign-up.
	 */
	private static Object confirmJoin(Req q) {
		String mark = need(q, "mark");
		Map<String, Object> a = must("activities", "activity_id", need(q, "activity_id"), 101);
		Map<String, Object> j = join(a, need(q, "partack_user_id"));
		if (j == null || !s(j, "status").matches("[02]")) {
			throw new Fail(104);
		}
		if (mark.equals("2")) {
			if (s(j, "status").equals("2")) {
				throw new Fail(105);
			}
			if (rows("activity_joins", k -> s(a, "activity_id").equals(s(k, "activity_id")) && "2".equals(s(k, "status")))
					.size() >= i(a.get("person_limit"))) {
				throw new Fail(107);
			}
			j.put("status", "2");
			throw new Fail(106);
		}
		if (!mark.equals("1")) {
			throw new Fail(102);
		}
		j.put("status", "1");
		a.put("already_count", "" + Math.max(0, i(a.get("already_count")) - 1));
		return "";
	}

	/** A circle with its checked topics: all and today's. */
	private static Map<String, Object> circleRow(Map<String, Object> c) {
		Map<String, Object> r = copy(c);
		int total = 0, today = 0;
		for (Map<String, Object> tp : where("topics", "circle_id", s(c, "circle_id"))) {
			if ("1".equals(s(tp, "is_check"))) {
				total++;
				today += s(tp, "publish_time").startsWith(fmt(DAY, now())) ? 1 : 0;
			}
		}
		r.put("total_topic", "" + total);
		r.put("today_topic", "" + today);
		return r;
	}

	/** A topic as the lists and the detail read it, with its author, counts and the user's praise and collect. */
	private static Map<String, Object> topicRow(Map<String, Object> tp, String uid) {
		String id = s(tp, "topic_id");
		List<Map<String, Object>> g = imgs(ids(tp, "gallery"), "gallery_id", "topic_source_img", "topic_big_img",
				"topic_thumb_img");
		Map<String, Object> r = author(s(tp, "user_id"));
		r.putAll(pick(tp, "topic_id", "circle_id", "user_id", "publish_time", "visit_count", "is_check"));
		r.put("topic_title", s(tp, "title"));
		r.put("topic_content", s(tp, "content"));
		r.put("topic_gallery", g);
		r.put("topic_image", g.isEmpty() ? "" : s(g.get(0), "topic_thumb_img"));
		r.put("circle_name", s(find("circles", "circle_id", s(tp, "circle_id")), "circle_name"));
		r.put("comment_count", "" + where("topic_comments", "topic_id", id).size());
		r.put("praise_count", "" + marks("praise_topic", id));
		r.put("is_praise", mark("praise_topic", id, uid) == null ? "0" : "1");
		r.put("is_collect", mark("topic", id, uid) == null ? "0" : "1");
		return r;
	}

	/** 话题列表 of a circle (or all): order 0 last active, 1 most discussed, 2 newest; its info and top topics. */
	private static Object topicList(Req q) {
		String cid = q.get("circle_id"), mark = q.get("order_mark"), uid = q.get("user_id");
		Map<String, Object> c = cid.isEmpty() ? null : must("circles", "circle_id", cid, 101);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(), top = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> tp : t("topics")) {
			if ("1".equals(s(tp, "is_check")) && (c == null || cid.equals(s(tp, "circle_id")))) {
				Map<String, Object> r = topicRow(tp, uid);
				String last = s(tp, "publish_time");
				for (Map<String, Object> k : where("topic_comments", "topic_id", s(tp, "topic_id"))) {
					last = s(k, "add_time").compareTo(last) > 0 ? s(k, "add_time") : last;
				}
				r.put("_last", last);
				rows.add(r);
				if ("1".equals(s(tp, "is_top"))) {
					top.add(obj("topic_id", s(tp, "topic_id"), "topic_title", s(tp, "title"), "top_class_name", "置顶"));
				}
			}
		}
		String key = "2".equals(mark) ? "publish_time" : "_last";
		rows.sort("1".equals(mark) ? Comparator.comparingInt(r -> -i(r.get("comment_count")) * 10 - i(r.get("visit_count")))
				: (a, b) -> s(b, key).compareTo(s(a, key)));
		return obj("circleinfolist", c == null ? new ArrayList<Object>() : Arrays.asList(circleRow(c)), "toptopiclist", top,
				"topiclist", page(rows, q));
	}

	/** 话题详情: 101 unknown, 103 not public (only its author sees it); comments 1 most praised, 2 newest, 3 the author's. */
	private static Object topicDetail(Req q) {
		Map<String, Object> tp = must("topics", "topic_id", need(q, "topic_id"), 101);
		String uid = q.get("user_id"), mark = q.get("order_mark"), author = s(tp, "user_id");
		if (!"1".equals(s(tp, "is_check")) && !uid.equals(author)) {
			throw new Fail(103);
		}
		if (i(q.get("page")) <= 1) {
			tp.put("visit_count", "" + (i(tp.get("visit_count")) + 1));
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : newest(where("topic_comments", "topic_id", s(tp, "topic_id")), "comment_id")) {
			if (i(c.get("post_id")) == 0 && (!"3".equals(mark) || author.equals(s(c, "user_id")))) {
				Map<String, Object> r = author(s(c, "user_id")), first;
				List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> k : where("topic_comments", "post_id", s(c, "comment_id"))) {
					replies.add(first = pick(k, "comment_id", "content", "user_id", "puser_id", "post_id"));
					first.put("nick_name", s(find("users", "user_id", s(k, "user_id")), "nick_name"));
					first.put("pnick_name", s(find("users", "user_id", s(k, "puser_id")), "nick_name"));
				}
				r.putAll(pick(c, "comment_id", "user_id", "content", "add_time"));
				r.put("praise_count", "" + marks("praise_comment", s(c, "comment_id")));
				r.put("is_praise", mark("praise_comment", s(c, "comment_id"), uid) == null ? "0" : "1");
				r.put("commentgallery", imgs(ids(c, "gallery"), "comment_gallery_id", "comment_source_img", "comment_big_img",
						"comment_thumb_img"));
				r.put("firstcommentlist", replies);
				rows.add(r);
			}
		}
		if ("1".equals(mark)) {
			rows.sort((a, b) -> i(b.get("praise_count")) - i(a.get("praise_count")));
		}
		Map<String, Object> head = topicRow(tp, uid);
		return obj("topicinfolist", Arrays.asList(head), "topiccomment", page(rows, q), "topicgallery",
				head.get("topic_gallery"));
	}

	/** 话题回复 (values Base64 each, pictures as files): a comment, or a reply (post_id the comment, puser_id whom). */
	private static Object topicComment(Req q) {
		b64(q);
		Map<String, Object> u = user(q, 101), tp = must("topics", "topic_id", need(q, "topic_id"), 101);
		String post = q.get("post_id").isEmpty() ? "0" : q.get("post_id"), id = nextId("topic_comments", "comment_id");
		if (!post.equals("0")) {
			must("topic_comments", "comment_id", post, 101);
		}
		List<String> pictures = saveFiles(q, "comment");
		if (q.get("content").isEmpty() && pictures.isEmpty()) {
			throw new Fail(102);
		}
		t("topic_comments").add(obj("comment_id", id, "topic_id", s(tp, "topic_id"), "user_id", s(u, "user_id"), "content",
				q.get("content"), "puser_id", q.get("puser_id").isEmpty() ? "0" : q.get("puser_id"), "post_id", post, "gallery",
				pictures, "add_time", fmt(TIME, now())));
		reward(u, 4, "回复话题");
		return obj("comment_id", id);
	}

	private static boolean forState(Map<String, Object> a, String state) {
		return s(a, "user_state").isEmpty() || state.isEmpty() || ("," + s(a, "user_state") + ",").contains("," + state + ",");
	}

	private static Map<String, Object> articleRow(Map<String, Object> a, String uid) {
		String id = s(a, "article_id");
		Map<String, Object> r = copy(a);
		r.put("article_thumb_img", s(a, "article_source_img"));
		r.put("comment_num", "" + where("article_comments", "article_id", id).size());
		r.put("praise_num", "" + marks("praise_article", id));
		r.put("is_praise", mark("praise_article", id, uid) == null ? "0" : "1");
		r.put("is_collect", mark("article", id, uid) == null ? "0" : "1");
		return r;
	}

	/** Adds a comment (content; a reply names post_id and puser_id) to an article or activity; answers its id. */
	private static Object comment(Req q, String table, String key, Map<String, Object> on) {
		Map<String, Object> u = user(q, 101);
		String id = nextId(table, "comment_id"), post = q.get("post_id").isEmpty() ? "0" : q.get("post_id");
		t(table).add(obj("comment_id", id, key, s(on, key), "user_id", s(u, "user_id"), "content", need(q, "content"), "puser_id",
				q.get("puser_id").isEmpty() ? "0" : q.get("puser_id"), "post_id", post, "add_time", fmt(TIME, now())));
		return obj("comment_id", id);
	}

	/** The comments on an article or activity, newest first, with whom and what they answer; keys prefixed for activities. */
	private static List<Map<String, Object>> comments(String table, String key, String id, String prefix) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : newest(where(table, key, id), "comment_id")) {
			Map<String, Object> u = find("users", "user_id", s(c, "user_id"));
			Map<String, Object> r = pick(c, "comment_id", key, "content", "puser_id");
			r.put(prefix + "user_id", s(c, "user_id"));
			r.put(prefix + "user_image", s(u, "user_image"));
			r.put(prefix + "nick_name", s(u, "nick_name"));
			r.put(prefix.isEmpty() ? "add_time" : prefix + "time", s(c, "add_time"));
			r.put("puser_name", i(c.get("puser_id")) == 0 ? "" : s(find("users", "user_id", s(c, "puser_id")), "nick_name"));
			r.put("puser_content", s(find(table, "comment_id", s(c, "post_id")), "content"));
			rows.add(r);
		}
		return rows;
	}

	/** The activity named by the parameter: the given code when unknown, 103 when cancelled. */
	private static Map<String, Object> event(Req q, String param, int unknownCode) {
		Map<String, Object> a = must("activities", "activity_id", need(q, param), unknownCode);
		if ("1".equals(s(a, "is_cancel"))) {
			throw new Fail(103);
		}
		return a;
	}

	/** A user's sign-up: status 0 signed up, 1 cancelled it, 2 confirmed, 3 cancelled after confirmation. */
	private static Map<String, Object> join(Map<String, Object> a, String uid) {
		for (Map<String, Object> j : where("activity_joins", "activity_id", s(a, "activity_id"))) {
			if (uid.equals(s(j, "user_id"))) {
				return j;
			}
		}
		return null;
	}

	/** 活动详情: the activity (the user's status: -1 none; the publisher 2), its sign-ups and a page of comments. */
	private static Object eventInfo(Req q) {
		Map<String, Object> a = event(q, "activity_id", 101), j;
		String uid = q.get("user_id"), id = s(a, "activity_id");
		Map<String, Object> r = pick(a, "activity_id", "activity_title", "content", "user_id", "add_time", "start_time", "end_time",
				"address", "cost", "person_limit", "already_count");
		List<String> pictures = ids(a, "gallery").isEmpty() ? Arrays.asList(s(a, "activity_img")) : ids(a, "gallery");
		List<Map<String, Object>> joins = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> k : where("activity_joins", "activity_id", id)) {
			if ("0".equals(s(k, "status")) || "2".equals(s(k, "status"))) {
				joins.add(obj("participation_id", s(k, "participation_id"), "participation_user_id", s(k, "user_id"), "activity_id", id,
						"sign_up_time", s(k, "sign_up_time"), "participation_user_image",
						s(find("users", "user_id", s(k, "user_id")), "user_image")));
			}
		}
		r.put("nick_name", s(find("users", "user_id", s(a, "user_id")), "nick_name"));
		r.put("la", s(a, "lat"));
		r.put("lo", s(a, "lng"));
		r.put("activity_image", imgs(pictures, "gallery_id", "source_img", "big_img", "thumb_img"));
		r.put("participation_status", uid.equals(s(a, "user_id")) ? "2" : (j = join(a, uid)) == null ? "-1" : s(j, "status"));
		r.put("participation_list", joins);
		return obj("activity_model", Arrays.asList(r), "comment_list",
				page(comments("activity_comments", "activity_id", id, "comment_"), q));
	}

	/** 报名: 104 signed up already (or the publisher), 106 full, 107 over. */
	private static Object eventSign(Req q) {
		Map<String, Object> u = user(q, 101), a = event(q, "activity_id", 101), j = join(a, s(u, "user_id"));
		if (s(u, "user_id").equals(s(a, "user_id")) || j != null && s(j, "status").matches("[02]")) {
			throw new Fail(104);
		}
		if (parse(EVENT_TIME, s(a, "end_time")) < now()) {
			throw new Fail(107);
		}
		if (i(a.get("already_count")) >= i(a.get("person_limit"))) {
			throw new Fail(106);
		}
		if (j == null) {
			t("activity_joins").add(j = obj("participation_id", nextId("activity_joins", "participation_id"), "activity_id",
					s(a, "activity_id"), "user_id", s(u, "user_id")));
		}
		j.put("status", "0");
		j.put("sign_up_time", fmt(TIME, now()));
		a.put("already_count", "" + (i(a.get("already_count")) + 1));
		return "";
	}

	/** 取消报名 (state 1, or 3 after confirmation): 101 not signed up, 105 already started. */
	private static Object eventCancel(Req q) {
		String state = need(q, "state");
		Map<String, Object> u = user(q, 101), a = event(q, "activity_id", 101), j = join(a, s(u, "user_id"));
		if (!state.matches("[13]")) {
			throw new Fail(102);
		}
		if (j == null || !s(j, "status").matches("[02]")) {
			throw new Fail(101);
		}
		if (parse(EVENT_TIME, s(a, "start_time")) < now()) {
			throw new Fail(105);
		}
		j.put("status", state);
		a.put("already_count", "" + Math.max(0, i(a.get("already_count")) - 1));
		return "";
	}

	/** 发布活动 (para and picture files): 104 the same title published already, 105 a bad phone, 101 bad times. */
	private static Object addEvent(Req q) {
		Map<String, Object> u = user(q, 101);
		String title = need(q, "title"), tell = need(q, "tell"), uid = s(u, "user_id");
		long start = time(need(q, "start_time")), end = time(need(q, "end_time"));
		int limit = intOr(need(q, "limit_num"), 0);
		String cls = s(ref("activityclasses", "activity_class_id", need(q, "class_id")), "activity_class_id");
		if (limit < 1 || !need(q, "fees").matches("\\d+(\\.\\d+)?") || start == -1 || end == -1) {
			throw new Fail(102);
		}
		if (!PHONE.matcher(tell).matches()) {
			throw new Fail(105);
		}
		if (start <= now() || end <= start) {
			throw new Fail(101);
		}
		for (Map<String, Object> a : where("activities", "user_id", uid)) {
			if (title.equals(s(a, "activity_title")) && !"1".equals(s(a, "is_cancel"))) {
				throw new Fail(104);
			}
		}
		List<String> pictures = saveFiles(q, "activity");
		String id = nextId("activities", "activity_id");
		t("activities").add(obj("activity_id", id, "activity_class_id", cls, "user_id", uid, "activity_title", title, "cost",
				q.get("fees"), "start_time", fmt(EVENT_TIME, start), "end_time", fmt(EVENT_TIME, end), "address", need(q, "address"),
				"lat", q.get("la"), "lng", q.get("lo"), "activity_img", pictures.isEmpty() ? "" : pictures.get(0), "already_count",
				"0", "person_limit", "" + limit, "add_time", fmt(TIME, now()), "content", need(q, "details"), "contact",
				q.get("contact"), "tell", tell, "is_cancel", "0", "gallery", pictures));
		return obj("activity_id", id);
	}

	/** yyyy-MM-dd HH:mm (or with seconds) as a time, or -1. */
	private static long time(String v) {
		long t = parse("yyyy-MM-dd HH:mm", v);
		return t != -1 ? t : parse(TIME, v);
	}

	/** 举报 the item param names (key in table) once a user (the given code after); the text in textKey. */
	private static Object report(Req q, String kind, String param, String table, String key, String textKey, int again) {
		String uid = s(user(q, 101), "user_id"), id = need(q, param);
		must(table, key, id, 101);
		if (!rows("reports", r -> kind.equals(s(r, "kind")) && id.equals(s(r, "key_id")) && uid.equals(s(r, "user_id")))
				.isEmpty()) {
			throw new Fail(again);
		}
		t("reports").add(obj("report_id", nextId("reports", "report_id"), "kind", kind, "key_id", id, "user_id", uid, "content",
				q.get(textKey), "add_time", fmt(TIME, now())));
		return "";
	}

	/************************* 健康工具 *******************/

	private static final String[] RECORD_FIELDS = { "", "is_menstruation_start", "is_menstruation_end", "is_make_love", "weight",
			"exercise", "is_morning_sickness", "is_prenatal", "is_quickening" };

	static {
		String sv = "api.service.example/", ap = "api.app.example/";
		// 日历：date yyyy-M，type 当天状态（健康提示）
		on(q -> {
			String date = q.get("date").isEmpty() ? fmt("yyyy-M", now()) : q.get("date");
			return calendar(q.get("user_id"), q.get("type"), day(date + "-1"));
		}, sv + "timerecordinfolist");
		on(StubServer::recordAdd, sv + "recordadd");
		on(q -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			String from = LocalDate.now().minusDays(29).toString();
			for (Map<String, Object> r : records(s(user(q, 104), "user_id"))) {
				if (d(s(r, "weight")) > 0 && s(r, "record_time").compareTo(from) >= 0) {
					rows.add(0, pick(r, "record_time", "weight"));
				}
			}
			if (rows.isEmpty()) {
				throw new Fail(101, rows);
			}
			return rows;
		}, sv + "getmonthweightlist");
		on(q -> {
			// 近10周每周运动的天数，早的在前
			List<Map<String, Object>> recs = records(s(user(q, 104), "user_id")), rows = new ArrayList<Map<String, Object>>();
			int total = 0;
			for (int w = 9; w >= 0; w--) {
				LocalDate from = LocalDate.now().minusDays(w * 7L + 6);
				int n = 0;
				for (Map<String, Object> r : recs) {
					LocalDate d = day(s(r, "record_time"));
					n += "1".equals(s(r, "exercise")) && !d.isBefore(from) && !d.isAfter(from.plusDays(6)) ? 1 : 0;
				}
				total += n;
				rows.add(obj("record_time", from.toString(), "exercise", "" + n));
			}
			if (total == 0) {
				throw new Fail(101, new ArrayList<Object>());
			}
			return rows;
		}, sv + "getmonthexerciselist");
		// 瘦身计划：type 1-5；同一计划再点一次取消；mark 1 今天开始，2 明天开始
		on(q -> {
			Map<String, Object> u = user(q, 101);
			String type = need(q, "type");
			if (where("reducingplans", "type", type).isEmpty()) {
				throw new Fail(102);
			}
			if (type.equals(s(u, "reducing_type"))) {
				u.put("reducing_type", "0");
				u.remove("_reduce_start");
			} else {
				u.put("reducing_type", type);
				u.put("_reduce_start", LocalDate.now().plusDays("2".equals(q.get("mark")) ? 1 : 0).toString());
				u.put("_reduce_weight", s(u, "weight"));
			}
			return "";
		}, sv + "updatereduce");
		// 今天的计划：1 完成，0 明天继续，2 明天重新开始；104 今天记过了
		on(q -> {
			Map<String, Object> u = user(q, 101);
			String c = need(q, "is_complete"), today = LocalDate.now().toString();
			if (reducing(u).isEmpty()) {
				throw new Fail(101);
			}
			Map<String, Object> done = reduceRecord(s(u, "user_id"), today);
			if (c.equals("2")) {
				u.put("_reduce_start", LocalDate.now().plusDays(1).toString());
				t("reducing_records").remove(done);
				return "";
			}
			if (!c.matches("[01]")) {
				throw new Fail(102);
			}
			if (done != null) {
				throw new Fail(104);
			}
			t("reducing_records").add(obj("user_id", s(u, "user_id"), "date", today, "is_complete", c));
			return "";
		}, ap + "addreducingrecord");
		on(q -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : t("constellations")) {
				Map<String, Object> r = copy(c);
				r.put("constellation_image", s(settings(), "img_host") + "/img/star" + s(c, "constellation_id") + ".png");
				r.put("show", "0");
				rows.add(r);
			}
			return rows;
		}, sv + "getconstellationlist");
		on(q -> t("bloodtypes"), sv + "getbloodtypelist");
		// 广告位 mark（3：星座血型页）
		on(q -> {
			List<Map<String, Object>> rows = where("adverts", "position", need(q, "mark"));
			if (rows.isEmpty()) {
				throw new Fail(101, rows);
			}
			return rows;
		}, sv + "advertinfolist");
		// 私密箱：用户的状态和瘦身计划；游客没有
		on(q -> {
			Map<String, Object> u = find("users", "user_id", q.get("user_id"));
			if (u == null) {
				throw new Fail(101);
			}
			Map<String, Object> r = pick(u, "user_id", "constellation_id", "constellation", "height", "weight", "blood_type",
					"blood_id", "is_pregnant", "menstruation_end_time", "pregnant_time", "last_menstruation_time", "pre_date", "cycle",
					"menstruation_days", "lactation_begin_time", "reducing_type");
			r.put("reducinglist", reducing(u));
			return r;
		}, ap + "u_chestindex");
		on(StubServer::home, ap + "index");
	}

	/**
	 * 配对 page of getpairing/man/woman/mark.html: mark 1 two constellations (same element 95, fire with air or earth with
	 * water 85, else 65), mark 0 two blood types (same 90, O with another 85, AB with another 75, A with B 70).
	 */
	private static String pairing(String[] part) {
		boolean star = part[4].equals("1");
		Map<String, Object> m = star ? find("constellations", "constellation_id", part[2]) : find("bloodtypes", "blood_type_id", part[2]);
		Map<String, Object> w = star ? find("constellations", "constellation_id", part[3]) : find("bloodtypes", "blood_type_id", part[3]);
		if (m == null || w == null) {
			return null;
		}
		int a = i(part[2]), b = i(part[3]), score = a == b ? 90 : a == 4 || b == 4 ? 85 : a == 3 || b == 3 ? 75 : 70;
		if (star) {
			score = (a - 1) % 4 == (b - 1) % 4 ? 95 : (a - b) % 2 == 0 ? 85 : 65;
		}
		String key = star ? "constellation_name" : "blood_type_name";
		return "<html><head><meta charset=\"utf-8\"><title>配对</title></head><body><h3>" + s(m, key) + " + " + s(w, key)
				+ "</h3><p>配对指数：" + score + "</p><p>" + s(m, "character") + "</p><p>" + s(w, "character") + "</p></body></html>";
	}

	/** The user's records, by day. */
	private static List<Map<String, Object>> records(String uid) {
		List<Map<String, Object>> l = where("records", "user_id", uid);
		l.sort(Comparator.comparing(r -> s(r, "record_time")));
		return l;
	}

	/**
	 * 日历 of the month that day falls in: its records, the health tips of the type, the last period before the month
	 * (start, end; the user's last_menstruation_time when nothing is recorded), the next expected start (the month's last
	 * start, or the one before the month, + cycle) and the period of the month before.
	 */
	private static Map<String, Object> calendar(String uid, String type, LocalDate day) {
		if (day == null) {
			throw new Fail(103);
		}
		Map<String, Object> u = find("users", "user_id", uid);
		String first = day.withDayOfMonth(1).toString(), next = day.withDayOfMonth(1).plusMonths(1).toString();
		String prev = day.withDayOfMonth(1).minusMonths(1).toString();
		String lastStart = isDate(s(u, "last_menstruation_time")) && s(u, "last_menstruation_time").compareTo(first) < 0
				? day(s(u, "last_menstruation_time")).toString() : "", lastEnd = "", prevStart = "", prevEnd = "";
		List<Map<String, Object>> month = new ArrayList<Map<String, Object>>(), tips = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : records(uid)) {
			String t = s(r, "record_time");
			if (t.compareTo(first) >= 0 && t.compareTo(next) < 0) {
				month.add(r);
			} else if (t.compareTo(first) < 0) {
				if ("1".equals(s(r, "is_menstruation_start")) && t.compareTo(lastStart) >= 0) {
					lastStart = t;
					lastEnd = "";
				}
				lastEnd = "1".equals(s(r, "is_menstruation_end")) && t.compareTo(lastStart) >= 0 ? t : lastEnd;
				prevStart = t.compareTo(prev) >= 0 && "1".equals(s(r, "is_menstruation_start")) ? t : prevStart;
				prevEnd = t.compareTo(prev) >= 0 && "1".equals(s(r, "is_menstruation_end")) ? t : prevEnd;
			}
		}
		// nothing known before the month: the start the user set (recordmust) when it falls in the month
		String set = s(u, "last_menstruation_time");
		lastStart = lastStart.isEmpty() && isDate(set) && day(set).toString().compareTo(next) < 0 ? day(set).toString() : lastStart;
		for (Map<String, Object> h : where("healthtips", "type", type)) {
			tips.add(pick(h, "content"));
		}
		int cycle = i(s(u, "cycle"));
		String latest = lastStart;// 下次：本月最后一次开始（没有时本月之前的）加周期
		for (Map<String, Object> r : month) {
			latest = "1".equals(s(r, "is_menstruation_start")) ? s(r, "record_time") : latest;
		}
		return obj("recordlist", month, "healthtipslist", tips, "last_month_start_time", prevStart, "last_month_end_time", prevEnd,
				"last_start_time", lastStart, "last_end_time", lastEnd, "next_start_time",
				latest.isEmpty() || cycle <= 0 ? "" : day(latest).plusDays(cycle).toString());
	}

	/**
	 * 记录 a day: mark 1 经期开始, 2 经期结束, 3 爱爱, 5 运动, 6 孕吐, 7 产检, 8 胎动 switch on and off; 4 the weight (count,
	 * 0 clears). 103 a bad date, 104 a future day, 105 a bad mark, 106 a bad weight, 107 an end without a start in the 15 days
	 * before. Marks 1 and 2 answer the month's calendar.
	 */
	private static Object recordAdd(Req q) {
		Map<String, Object> u = user(q, 101);
		String uid = s(u, "user_id");
		int mark = intOr(need(q, "mark"), 0);
		LocalDate day = day(need(q, "date"));
		if (day == null) {
			throw new Fail(103);
		}
		if (day.isAfter(LocalDate.now())) {
			throw new Fail(104);
		}
		if (mark < 1 || mark >= RECORD_FIELDS.length) {
			throw new Fail(105);
		}
		double w = d(q.get("count"));
		if (mark == 4 && w != 0 && (w < 20 || w > 300)) {
			throw new Fail(106);
		}
		Map<String, Object> r = null;
		for (Map<String, Object> o : where("records", "user_id", uid)) {
			r = day.toString().equals(s(o, "record_time")) ? o : r;
		}
		if (r == null) {
			r = obj("record_id", nextId("records", "record_id"), "user_id", uid, "record_time", day.toString(), "weight", "0.00");
			for (int k = 1; k < RECORD_FIELDS.length; k++) {
				r.putIfAbsent(RECORD_FIELDS[k], "0");
			}
			t("records").add(r);
		}
		String f = RECORD_FIELDS[mark];
		if (mark == 4) {
			r.put(f, money(w));
			if (w > 0) {
				u.put("weight", money(w));
			}
		} else if ("1".equals(s(r, f))) {
			r.put(f, "0");
		} else {
			if (mark == 2) {
				boolean started = false;
				for (Map<String, Object> o : where("records", "user_id", uid)) {
					LocalDate d = day(s(o, "record_time"));
					started |= "1".equals(s(o, "is_menstruation_start")) && !d.isAfter(day) && !d.isBefore(day.minusDays(15));
				}
				if (!started) {
					throw new Fail(107);
				}
			}
			r.put(f, "1");
			if (mark == 1 && day.toString().compareTo(s(u, "last_menstruation_time")) > 0) {
				u.put("last_menstruation_time", day.toString());
			}
		}
		return mark <= 2 ? calendar(uid, "", day) : "";
	}

	private static Map<String, Object> reduceRecord(String uid, String date) {
		for (Map<String, Object> r : where("reducing_records", "user_id", uid)) {
			if (date.equals(s(r, "date"))) {
				return r;
			}
		}
		return null;
	}

	/**
	 * The user's slimming plan for today and tomorrow (none before it starts): the day number (exec_date), the plan of
	 * that day (the plan's days repeat), the jin lost since the start (reducing_count), today's record (-1 none, 0, 1).
	 */
	private static List<Map<String, Object>> reducing(Map<String, Object> u) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> plans = where("reducingplans", "type", s(u, "reducing_type"));
		LocalDate start = day(s(u, "_reduce_start"));
		long n = start == null ? 0 : ChronoUnit.DAYS.between(start, LocalDate.now()) + 1;
		for (long d = n; n >= 1 && !plans.isEmpty() && d <= n + 1; d++) {
			Map<String, Object> p = plans.get((int) ((d - 1) % plans.size()));
			Map<String, Object> done = reduceRecord(s(u, "user_id"), start.plusDays(d - 1).toString());
			l.add(obj("reducing_id", s(p, "reducing_id"), "reducing_plans", s(p, "reducing_plans"), "weight", s(u, "weight"),
					"exec_date", "" + d, "type", s(p, "type"), "memo", s(p, "memo"), "reducing_count",
					String.format("%.1f", Math.max(0, (d(s(u, "_reduce_weight")) - d(s(u, "weight"))) * 2)), "is_complete",
					done == null ? "-1" : s(done, "is_complete")));
		}
		return l;
	}

	/** 首页(资讯): the slimming plan, articles for the state, new topics, the user's coming activities, the day's advice. */
	private static Object home(Req q) {
		String uid = q.get("user_id"), state = q.get("user_state");
		Map<String, Object> u = find("users", "user_id", uid);
		List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>(), topics = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : t("articles")) {
			if (forState(a, state) && articles.size() < 3) {
				articles.add(articleRow(a, uid));
			}
		}
		for (Map<String, Object> tp : newest(t("topics"), "topic_id")) {
			if ("1".equals(s(tp, "is_check")) && topics.size() < 3) {
				topics.add(pick(topicRow(tp, uid), "topic_id", "topic_title", "topic_image"));
			}
		}
		for (Map<String, Object> a : t("activities")) {
			Map<String, Object> j = join(a, uid);
			if (j != null && s(j, "status").matches("[02]") && !"1".equals(s(a, "is_cancel"))
					&& parse(EVENT_TIME, s(a, "end_time")) > now()) {
				Map<String, Object> r = copy(a);
				r.put("distance", "");
				events.add(r);
			}
		}
		List<Map<String, Object>> advice = where("remindtips", "user_state", state.isEmpty() ? "0" : state);
		return obj("reducing", u == null ? new ArrayList<Object>() : reducing(u), "article_list", articles, "topic_list", topics,
				"activity_remind_list", events, "remind_message_list", advice.isEmpty() ? where("remindtips", "user_state", "0") : advice);
	}

	/************************* 共用：标记、积分、图片 *******************/

	/** The user's mark (kind: merchant, service, topic, article collected; praise_topic, praise_comment, praise_article). */
	private static Map<String, Object> mark(String kind, String id, String uid) {
		for (Map<String, Object> m : t("marks")) {
			if (kind.equals(s(m, "kind")) && id.equals(s(m, "key_id")) && uid.equals(s(m, "user_id"))) {
				return m;
			}
		}
		return null;
	}

	private static int marks(String kind, String id) {
		return rows("marks", m -> kind.equals(s(m, "kind")) && id.equals(s(m, "key_id"))).size();
	}

	/**
	 * Sets the user's mark on the item param names (key in table) or takes it off: onCode or offCode (100 answers success,
	 * others as codes); 101 for an unknown user or item.
	 */
	private static Object toggle(Req q, String kind, String param, String table, String key, int onCode, int offCode) {
		String uid = s(user(q, 101), "user_id"), id = need(q, param);
		must(table, key, id, 101);
		Map<String, Object> m = mark(kind, id, uid);
		if (m == null) {
			t("marks").add(obj("mark_id", nextId("marks", "mark_id"), "kind", kind, "key_id", id, "user_id", uid, "add_time",
					fmt(TIME, now())));
		} else {
			t("marks").remove(m);
		}
		int code = m == null ? onCode : offCode;
		if (code != 100) {
			throw new Fail(code);
		}
		return "";
	}

	/** The points of the rule for this deed (point record type), unless the user reached the rule's daily limit. */
	private static void reward(Map<String, Object> u, int type, String reason) {
		Map<String, Object> rule = find("pointrules", "record_type", "" + type);
		int limit = i(s(rule, "satisfy_quantity"));
		if (rule != null && (limit <= 0 || todayCount(u, type) < limit)) {
			addPoints(u, i(rule.get("point")), type, reason);
		}
	}

	/** How many point records of this type the user got today. */
	private static int todayCount(Map<String, Object> u, int type) {
		String today = fmt(DAY, now());
		return rows("point_records", r -> s(r, "user_id").equals(s(u, "user_id")) && i(r.get("type")) == type
				&& s(r, "add_time").startsWith(today)).size();
	}

	/** The user's name, picture and level as the comment and topic rows show them. */
	private static Map<String, Object> author(String uid) {
		Map<String, Object> u = find("users", "user_id", uid), level = null;
		for (Map<String, Object> l : t("levels")) {
			level = i(s(u, "empirical_value")) >= i(l.get("min")) ? l : level;
		}
		return obj("user_id", uid, "nick_name", s(u, "nick_name"), "user_image", s(u, "user_image"), "user_level",
				s(level, "level_no"), "level_name", s(level, "level_name"), "merchant_id", u == null ? "0" : s(u, "merchant_id"),
				"merchant_name", s(u, "merchant_name"));
	}

	/** Picture rows: each URL under the three keys (source, big, thumb) and a number under idKey. */
	private static List<Map<String, Object>> imgs(List<String> urls, String idKey, String source, String big, String thumb) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (String url : urls) {
			l.add(obj(idKey, "" + (l.size() + 1), source, url, big, url, thumb, url));
		}
		return l;
	}

	/** Stores the uploaded files as /upload/kind_n[_WxH].ext (the size when a picture) and answers their URLs. */
	private static List<String> saveFiles(Req q, String kind) {
		List<String> urls = new ArrayList<String>();
		for (int k = 0; k < q.files.size(); k++) {
			String name = q.fileNames.get(k), size = "";
			String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".png";
			try {
				BufferedImage img = ImageIO.read(new ByteArrayInputStream(q.files.get(k)));
				size = img == null ? "" : "_" + img.getWidth() + "x" + img.getHeight();
			} catch (IOException e) {
				size = "";
			}
			String path = "/upload/" + kind + "_" + (uploads().size() + 1) + size + ext;
			uploads().put(path, q.files.get(k));
			urls.add(s(settings(), "img_host") + path);
		}
		return urls;
	}

	/** The callers that build "para" by hand Base64-encode each value too (Base64Utils.encode(v, 1)): decodes them. */
	private static void b64(Req q) {
		q.p.replaceAll((k, v) -> {
			try {
				return new String(Base64.getMimeDecoder().decode(v.trim()), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				return v;
			}
		});
	}

	/** An order number: prefix, the time, the id. */
	private static String sn(String prefix, String id) {
		return prefix + fmt("yyyyMMddHHmmss", now()) + String.format("%04d", i(id));
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	/** Whether one of the row's fields holds the key word (an empty key word is in every text). */
	private static boolean has(String keyWord, Map<String, Object> row, String... keys) {
		for (String k : keys) {
			if (s(row, k).contains(keyWord)) {
				return true;
			}
		}
		return false;
	}

	/************************* HTTP *******************/

	private static final Pattern PAGE = Pattern.compile(
			"^/(getsysteminfo|userhelper|getadvertdetail|getarticileinfo/[^/]+)/([^/]+)\\.html$");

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
				} else if (path.matches("/getpairing/\\d+/\\d+/[01]\\.html") && pairing(path.split("[/.]")) != null) {
					out = pairing(path.split("[/.]")).getBytes(StandardCharsets.UTF_8);
					type = "text/html; charset=utf-8";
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

	/** The web pages the app opens: a message, a help page, an advert, an article (getarticileinfo/user/article). */
	private static String html(String kind, String id) {
		Map<String, Object> a = kind.startsWith("getarticileinfo") ? find("articles", "article_id", id) : null;
		Map<String, Object> r = kind.equals("getsysteminfo") ? find("messages", "system_id", id)
				: kind.equals("userhelper") ? find("helps", "help_id", id)
						: a != null ? obj("title", s(a, "article_title"), "content", s(a, "content"))
								: kind.startsWith("getarticileinfo") ? null : find("adverts", "id", id);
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

	/** Turns values like now+26h (m, h, d) into times, today-3d into days, from the load time. */
	@SuppressWarnings("unchecked")
	private static Object relative(Object o, long now) {
		if (o instanceof Map) {
			((Map<String, Object>) o).replaceAll((k, v) -> relative(v, now));
		} else if (o instanceof List) {
			((List<Object>) o).replaceAll(v -> relative(v, now));
		} else if (o instanceof String && ((String) o).matches("(now|today)[+-]\\d+[mhd]")) {
			String v = (String) o;
			int at = v.indexOf('+') > 0 ? v.indexOf('+') : v.indexOf('-');
			long n = Long.parseLong(v.substring(at + 1, v.length() - 1)) * (v.charAt(at) == '-' ? -1 : 1);
			long unit = v.endsWith("m") ? 60000L : v.endsWith("h") ? 3600000L : 86400000L;
			return fmt(v.startsWith("now") ? EVENT_TIME : DAY, now + n * unit);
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

	private static List<Map<String, Object>> rows(String table, Predicate<Map<String, Object>> keep) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : t(table)) {
			if (keep.test(r)) {
				l.add(r);
			}
		}
		return l;
	}

	/** The row whose key has this value: the given code when there is none. */
	private static Map<String, Object> must(String table, String key, String value, int unknownCode) {
		Map<String, Object> r = find(table, key, value);
		if (r == null) {
			throw new Fail(unknownCode);
		}
		return r;
	}

	/** The rows, highest number under key first. */
	private static List<Map<String, Object>> newest(List<Map<String, Object>> rows, String key) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(rows);
		l.sort((a, b) -> i(b.get(key)) - i(a.get(key)));
		return l;
	}

	/** These fields of a row (as text) in a new map. */
	private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : keys) {
			m.put(k, s(row, k));
		}
		return m;
	}

	private static <T> List<T> head(List<T> l, int n) {
		return new ArrayList<T>(l.subList(0, Math.min(n, l.size())));
	}

	/** A list of rows held in a row (lines of an order, items of a service). */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Map<String, Object> row, String key) {
		return (List<Map<String, Object>>) row.computeIfAbsent(key, k -> new ArrayList<Map<String, Object>>());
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
