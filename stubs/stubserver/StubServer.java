// Stand-in for the app's server: a small working replacement (JDK only) that keeps users, points, sign-ins, invitations, SMS codes, tasks and exchanges in memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The app's server on 127.0.0.1: the JSON calls under /api/ (see MyConfig and NetHelper) and the
 * pages the app opens in its web views (/game, /page/..., /invite, /credit, /icon/..., /avatar/...).
 * The fixed offers come from offers.properties beside this file.
 */
public class StubServer {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final String MOBILE = "1\\d{10}";

	/** One change of a user's points. rel: 0 own, 1 from an apprentice, 2 from a disciple. */
	static class Record {
		String name;
		LocalDateTime time;
		int num;
		int type; // 0 income, 1 spending
		String from;
		int rel;
	}

	static class User {
		String uid;
		LocalDateTime created = LocalDateTime.now();
		int points;
		List<Record> records = new ArrayList<>();
		Set<LocalDate> signDays = new LinkedHashSet<>();
		String inviter;
		LocalDateTime linked;
		String mobile = "";
		String weixin = "";
		String nick = "";
		int sex = 2;
		String birthday = "";
		String industry = "";
		byte[] avatar;
		int avatarVersion;
		Map<Integer, LocalDateTime> events = new LinkedHashMap<>();
		boolean tasksRewarded;
		boolean newUserClaimed;
	}

	private final Properties offers;
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, String> devices = new HashMap<>();
	/** mobile -> {code, uid, expiry millis} */
	private final Map<String, String[]> smsCodes = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int nextUid = 10001;
	private int smsSerial = 100000;

	StubServer(Properties offers) {
		this.offers = offers;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		start(port);
		System.out.println("stub server listening on http://127.0.0.1:" + port + "/");
	}

	/** Starts a server with fresh state on 127.0.0.1:port. */
	public static HttpServer start(int port) throws IOException {
		StubServer s = new StubServer(loadOffers());
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", s::handle);
		http.start();
		return http;
	}

	/** offers.properties from stubs/stubserver under the working directory, else from the class path. */
	static Properties loadOffers() throws IOException {
		Properties p = new Properties();
		File f = new File("stubs/stubserver/offers.properties");
		try (InputStream in = f.isFile() ? new FileInputStream(f) : StubServer.class.getResourceAsStream("offers.properties")) {
			if (in == null) {
				throw new IOException("offers.properties not found");
			}
			p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		return p;
	}

	// ---------------------------------------------------------------- dispatch

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			Params p = new Params(ex);
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
			if (path.startsWith("/api/")) {
				Object reply = api(path.substring(5), p, base);
				if (reply == null) {
					send(ex, 404, "text/plain; charset=utf-8", "no such call".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
				}
			} else {
				page(ex, path, p);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object api(String call, Params p, String base) {
		if (call.equals("login")) {
			return login(p, base);
		}
		if (call.equals("industry")) {
			return ok("", industries());
		}
		if (call.equals("recomment")) {
			return ok("", Json.obj("tasks", recommended(base)));
		}
		if (call.equals("usercenter")) {
			return ok("", List.of(Json.obj("ckey", "helpUrl", "cval", base + "page/help"),
					Json.obj("ckey", "ser_email", "cval", offers.getProperty("ser_email", ""))));
		}
		if (call.equals("flowlist")) {
			return ok("", Json.obj("operators", operators(), "flows", flows()));
		}
		if (!isKnownCall(call)) {
			return null;
		}
		User u = find(p);
		if (u == null) {
			return fail(9, "用户不存在，请重新登录");
		}
		switch (call) {
		case "sign":
			return sign(u);
		case "begintask":
			return ok("", taskList(u));
		case "pushtask":
			return pushTask(u, p.get("event"));
		case "pushwechat":
			return pushWechat(u, p.get("weixin"));
		case "apprentice":
			return apprentices(u, base);
		case "flowexchange":
			return flowExchange(u, p.get("llpackage"), p.get("mobile"));
		case "smscode":
			return smsCode(u, p.get("mobile"));
		case "verifsms":
			return verifySms(u, p.get("mobile"), p.get("vcode"));
		case "exchange":
			return ok("", exchange(u, base));
		case "report":
			return report(u);
		case "invite":
			return invite(u, p.get("code"));
		case "newuser":
			return newUser(u);
		case "points":
			return ok("", pointRecords(u, "1".equals(p.get("type")) ? 1 : 0));
		default: // userupdate
			return update(u, p);
		}
	}

	private static boolean isKnownCall(String call) {
		return List.of("sign", "begintask", "pushtask", "pushwechat", "apprentice", "flowexchange", "smscode",
				"verifsms", "exchange", "report", "invite", "newuser", "points", "userupdate").contains(call);
	}

	private static Map<String, Object> ok(String msg, Object data) {
		return Json.obj("code", 0, "msg", msg, "data", data);
	}

	private static Map<String, Object> ok(String msg) {
		return Json.obj("code", 0, "msg", msg);
	}

	private static Map<String, Object> fail(int code, String msg) {
		return Json.obj("code", code, "msg", msg);
	}

	// ---------------------------------------------------------------- users and points

	/** The device key of a request: IMEI, else mac; null when both are empty. */
	private static String device(Params p) {
		if (!p.get("IMEI").isEmpty()) {
			return "imei:" + p.get("IMEI");
		}
		return p.get("mac").isEmpty() ? null : "mac:" + p.get("mac");
	}

	/** The user a request names by its Uid, else by its device. */
	private User find(Params p) {
		User u = users.get(p.get("Uid"));
		if (u == null && device(p) != null) {
			u = users.get(devices.get(device(p)));
		}
		return u;
	}

	private void add(User u, String name, int num, int type, String from, int rel) {
		Record r = new Record();
		r.name = name;
		r.time = LocalDateTime.now();
		r.num = num;
		r.type = type;
		r.from = from;
		r.rel = rel;
		u.records.add(r);
		u.points += type == 0 ? num : -num;
	}

	private static int sum(User u, int type, LocalDate day) {
		int s = 0;
		for (Record r : u.records) {
			if (r.type == type && (day == null || r.time.toLocalDate().equals(day))) {
				s += r.num;
			}
		}
		return s;
	}

	/** Points u earned through its apprentices (rel 1), its disciples (rel 2), or through one user. */
	private static int earned(User u, int rel, String from) {
		int s = 0;
		for (Record r : u.records) {
			if (r.type == 0 && (rel == 0 ? r.rel > 0 : r.rel == rel) && (from == null || from.equals(r.from))) {
				s += r.num;
			}
		}
		return s;
	}

	private List<User> apprenticesOf(User u) {
		List<User> list = new ArrayList<>();
		for (User v : users.values()) {
			if (u.uid.equals(v.inviter)) {
				list.add(v);
			}
		}
		return list;
	}

	private List<User> disciplesOf(User u) {
		List<User> list = new ArrayList<>();
		for (User a : apprenticesOf(u)) {
			list.addAll(apprenticesOf(a));
		}
		return list;
	}

	private int num(String key) {
		return Integer.parseInt(offers.getProperty(key, "0").trim());
	}

	private LocalDate redPacketEnd(User u) {
		return u.created.toLocalDate().plusDays(num("newuser.days"));
	}

	// ---------------------------------------------------------------- calls

	private Object login(Params p, String base) {
		String dev = device(p);
		User u = dev != null ? users.get(devices.get(dev)) : null;
		if (u == null) {
			u = users.get(p.get("Uid"));
		}
		if (u == null) {
			u = new User();
			u.uid = String.valueOf(nextUid++);
			users.put(u.uid, u);
			System.out.println("[login] new user " + u.uid + (dev != null ? " on " + dev : ""));
		}
		if (dev != null) {
			devices.put(dev, u.uid);
		}
		return ok("登录成功", Json.obj("uinfo", uinfo(u, base), "config", config(u)));
	}

	private Map<String, Object> uinfo(User u, String base) {
		return Json.obj("uid", u.uid,
				"avatar", base + "avatar/" + u.uid + "?v=" + u.avatarVersion,
				"nick", u.nick, "sex", u.sex, "birthday", u.birthday, "industry", u.industry,
				"weixin", u.weixin, "mobile", u.mobile, "reward", String.valueOf(num("apprentice.reward")));
	}

	private Map<String, Object> config(User u) {
		LocalDate today = LocalDate.now();
		int todayApprentices = 0;
		for (User a : apprenticesOf(u)) {
			if (a.linked.toLocalDate().equals(today)) {
				todayApprentices++;
			}
		}
		Map<String, String> vars = new HashMap<>();
		vars.put("today_income", String.valueOf(sum(u, 0, today)));
		vars.put("tasks", String.valueOf(u.events.size()));
		vars.put("apprentices", String.valueOf(apprenticesOf(u).size()));
		vars.put("disciples", String.valueOf(disciplesOf(u).size()));
		vars.put("points", String.valueOf(u.points));
		boolean open = !u.newUserClaimed && !today.isAfter(redPacketEnd(u));
		return Json.obj("sum_income", String.valueOf(sum(u, 0, null)),
				"today_income", vars.get("today_income"),
				"today_ApprenticeNum", String.valueOf(todayApprentices),
				"points_des", fill(offers.getProperty("desc.points", ""), vars),
				"newtask_des", fill(offers.getProperty("desc.newtask", ""), vars),
				"relation_des", fill(offers.getProperty("desc.relation", ""), vars),
				"exchange_des", fill(offers.getProperty("desc.exchange", ""), vars),
				"hb_effective", redPacketEnd(u).toString(),
				"hb_snum", u.newUserClaimed ? "1" : "0",
				"hb_balance", String.valueOf(open ? num("newuser.points") : 0),
				"is_new_user", u.created.toLocalDate().equals(today));
	}

	private Object sign(User u) {
		if (!u.signDays.add(LocalDate.now())) {
			return fail(1, "今天已经签到过了，明天再来吧！");
		}
		int n = num("sign.points");
		add(u, "每日签到", n, 0, null, 0);
		return ok("签到成功", Json.obj("points_num", n));
	}

	private Object invite(User u, String code) {
		User inviter = users.get(code);
		if (inviter == null) {
			return fail(1, "邀请码不存在");
		}
		if (inviter == u) {
			return fail(2, "不能填写自己的邀请码");
		}
		if (u.inviter != null) {
			return fail(3, "已经填写过邀请码了");
		}
		for (User up = inviter; up != null; up = users.get(up.inviter)) {
			if (up == u) {
				return fail(4, "不能填写自己徒弟的邀请码");
			}
		}
		u.inviter = inviter.uid;
		u.linked = LocalDateTime.now();
		int bonus = num("invite.bonus");
		add(u, "填写邀请码奖励", bonus, 0, null, 0);
		add(inviter, "收徒奖励（" + u.uid + "）", num("apprentice.reward"), 0, u.uid, 1);
		User grand = users.get(inviter.inviter);
		if (grand != null) {
			add(grand, "徒孙奖励（" + u.uid + "）", num("disciple.reward"), 0, u.uid, 2);
		}
		// the invitee's own apprentices become the inviter's disciples
		for (User a : apprenticesOf(u)) {
			add(inviter, "徒孙奖励（" + a.uid + "）", num("disciple.reward"), 0, a.uid, 2);
		}
		return ok("邀请码填写成功", bonus);
	}

	private Object newUser(User u) {
		if (u.newUserClaimed) {
			return fail(1, "新手红包已经领取过了");
		}
		if (LocalDate.now().isAfter(redPacketEnd(u))) {
			return fail(2, "新手红包已过期");
		}
		u.newUserClaimed = true;
		int n = num("newuser.points");
		add(u, "新手红包", n, 0, null, 0);
		return ok("领取成功", n);
	}

	private List<Object> taskList(User u) {
		List<Object> list = new ArrayList<>();
		for (Map.Entry<Integer, LocalDateTime> e : u.events.entrySet()) {
			list.add(Json.obj("event", e.getKey()));
		}
		return list;
	}

	private Object pushTask(User u, String event) {
		int ev;
		try {
			ev = Integer.parseInt(event);
		} catch (NumberFormatException e) {
			ev = 0;
		}
		if (ev < 1 || ev > 3) {
			return fail(1, "未知任务");
		}
		if (u.events.containsKey(ev)) {
			return fail(2, "任务已完成");
		}
		u.events.put(ev, LocalDateTime.now());
		if (u.events.size() == 3 && !u.tasksRewarded) {
			u.tasksRewarded = true;
			add(u, "新手任务奖励", num("begintask.reward"), 0, null, 0);
		}
		return ok("任务完成");
	}

	private Object pushWechat(User u, String nick) {
		if (nick.isEmpty()) {
			return fail(1, "微信昵称为空");
		}
		u.weixin = nick;
		return ok("微信绑定成功");
	}

	private Object smsCode(User u, String mobile) {
		if (!mobile.matches(MOBILE)) {
			return fail(1, "请输入正确的手机号码");
		}
		for (User v : users.values()) {
			if (v != u && mobile.equals(v.mobile)) {
				return fail(2, "该手机号已绑定其他帐号");
			}
		}
		String code = String.format("%06d", random.nextInt(1000000));
		long expiry = System.currentTimeMillis() + num("sms.minutes") * 60000L;
		smsCodes.put(mobile, new String[] { code, u.uid, String.valueOf(expiry) });
		System.out.println("[SMS to " + mobile + "] 您的验证码是" + code + "，" + num("sms.minutes") + "分钟内有效。");
		return ok("验证码已发送", String.valueOf(++smsSerial));
	}

	private Object verifySms(User u, String mobile, String vcode) {
		String[] sent = smsCodes.get(mobile);
		if (sent == null || !sent[1].equals(u.uid)) {
			return fail(1, "请先获取验证码");
		}
		if (System.currentTimeMillis() > Long.parseLong(sent[2])) {
			smsCodes.remove(mobile);
			return fail(2, "验证码已过期");
		}
		if (!sent[0].equals(vcode)) {
			return fail(3, "验证码错误");
		}
		smsCodes.remove(mobile);
		u.mobile = mobile;
		return ok("手机绑定成功");
	}

	private Object update(User u, Params p) {
		if (!p.get("nick").isEmpty()) {
			u.nick = p.get("nick");
		}
		if (p.get("sex").matches("[12]")) {
			u.sex = Integer.parseInt(p.get("sex"));
		}
		if (p.values.containsKey("birthday")) {
			u.birthday = p.get("birthday");
		}
		if (!p.get("industry").isEmpty()) {
			u.industry = p.get("industry");
		}
		byte[] img = p.files.get("avatarFile");
		if (img != null && img.length > 0) {
			u.avatar = img;
			u.avatarVersion++;
		}
		return ok("更新成功");
	}

	private Object apprentices(User u, String base) {
		List<Object> tu = new ArrayList<>();
		for (User a : apprenticesOf(u)) {
			tu.add(relative(u, a));
		}
		List<Object> sun = new ArrayList<>();
		for (User d : disciplesOf(u)) {
			sun.add(relative(u, d));
		}
		List<Object> shares = new ArrayList<>();
		for (int i = 1; offers.containsKey("share." + i); i++) {
			String[] f = fields("share." + i);
			Map<String, String> vars = Map.of("uid", u.uid);
			shares.add(Json.obj("stitle", fill(f[1], vars), "sdes", fill(f[2], vars), "simg", base + "icon/share.png",
					"platform", f[0], "surl", inviteUrl(base, u)));
		}
		return ok("", Json.obj("apprentice_help", base + "page/strategy",
				"qr_code", inviteUrl(base, u),
				"apprentice_income", String.valueOf(earned(u, 0, null)),
				"apprentice", tu, "disciple", sun,
				"apprenticeRewardConversion", num("apprentice.reward"),
				"discipleRewardConversion", num("disciple.reward"),
				"shareList", shares));
	}

	private static String inviteUrl(String base, User u) {
		return base + "invite?code=" + u.uid;
	}

	private Map<String, Object> relative(User u, User v) {
		LocalDateTime since = v.linked.isAfter(v.created) ? v.linked : v.created;
		return Json.obj("uid", v.uid, "itime", String.valueOf(ChronoUnit.DAYS.between(since.toLocalDate(), LocalDate.now())),
				"points", String.valueOf(earned(u, 0, v.uid)));
	}

	private Object report(User u) {
		return ok("", Json.obj("useTime", ChronoUnit.DAYS.between(u.created.toLocalDate(), LocalDate.now()) + 1,
				"income", sum(u, 0, null),
				"apprenticeIncome", earned(u, 0, null),
				"apprenticeNum", apprenticesOf(u).size(),
				"discipleReward", earned(u, 2, null),
				"apprenticeReward", earned(u, 1, null)));
	}

	private List<Object> pointRecords(User u, int type) {
		List<Object> list = new ArrayList<>();
		for (int i = u.records.size() - 1; i >= 0; i--) {
			Record r = u.records.get(i);
			if (r.type == type) {
				list.add(Json.obj("task_name", r.name, "task_time", r.time.format(TIME), "task_num", r.num));
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- fixed offers

	private String[] fields(String key) {
		return offers.getProperty(key).split("\\|", -1);
	}

	private List<Object> industries() {
		List<Object> list = new ArrayList<>();
		for (int i = 1; offers.containsKey("industry." + i); i++) {
			list.add(Json.obj("industryId", String.valueOf(i), "industryName", offers.getProperty("industry." + i).trim()));
		}
		return list;
	}

	private List<Object> recommended(String base) {
		List<Object> list = new ArrayList<>();
		for (int i = 1; offers.containsKey("recommend." + i); i++) {
			String[] f = fields("recommend." + i);
			list.add(Json.obj("taskICONURL", base + "icon/" + f[2] + ".png", "info", Json.obj("apptitle", f[0]),
					"taskDetail", f[1]));
		}
		return list;
	}

	private List<Object> operators() {
		List<Object> list = new ArrayList<>();
		for (int t = 1; t <= 3; t++) {
			for (String prefix : offers.getProperty("operator." + t, "").split(",")) {
				if (!prefix.isBlank()) {
					list.add(Json.obj("yvalue", prefix.trim(), "ytype", t));
				}
			}
		}
		return list;
	}

	private int operatorOf(String mobile) {
		for (int t = 1; t <= 3; t++) {
			for (String prefix : offers.getProperty("operator." + t, "").split(",")) {
				if (mobile.length() == 11 && mobile.startsWith(prefix.trim())) {
					return t;
				}
			}
		}
		return 0;
	}

	private List<Object> flows() {
		List<Object> list = new ArrayList<>();
		for (int i = 1; offers.containsKey("flow." + i); i++) {
			String[] f = fields("flow." + i);
			list.add(Json.obj("lcode", f[0], "lname", f[1], "points", Integer.parseInt(f[2].trim()),
					"ytype", Integer.parseInt(f[3].trim())));
		}
		return list;
	}

	private Object flowExchange(User u, String code, String mobile) {
		String[] flow = null;
		for (int i = 1; offers.containsKey("flow." + i); i++) {
			if (fields("flow." + i)[0].equals(code)) {
				flow = fields("flow." + i);
			}
		}
		if (flow == null) {
			return fail(1, "请选择流量包");
		}
		int type = operatorOf(mobile);
		if (!mobile.matches(MOBILE) || type == 0) {
			return fail(2, "请输入正确的手机号码");
		}
		if (type != Integer.parseInt(flow[3].trim())) {
			return fail(3, "该流量包不支持此号码");
		}
		int cost = Integer.parseInt(flow[2].trim());
		if (u.points < cost) {
			return fail(4, "贝壳不足");
		}
		add(u, "流量充值" + flow[1] + "（" + mobile + "）", cost, 1, null, 0);
		return ok("兑换成功");
	}

	private List<Object> exchange(User u, String base) {
		List<Object> list = new ArrayList<>();
		for (int i = 1; offers.containsKey("exchange." + i); i++) {
			String[] c = fields("exchange." + i);
			List<Object> items = new ArrayList<>();
			for (int j = 1; offers.containsKey("exchange." + i + "." + j); j++) {
				String[] f = fields("exchange." + i + "." + j);
				items.add(Json.obj("dname", f[0], "des", f[1], "dicon", base + "icon/" + c[2] + ".png",
						"durl", base + "credit?uid=" + u.uid + "&item=" + i + "." + j, "dnum", Integer.parseInt(f[2].trim())));
			}
			list.add(Json.obj("tname", c[0], "tdes", c[1], "ticon", base + "icon/" + c[2] + ".png", "mpoint", u.points,
					"item", items));
		}
		return list;
	}

	// ---------------------------------------------------------------- pages

	private void page(HttpExchange ex, String path, Params p) throws IOException {
		if (path.startsWith("/icon/")) {
			send(ex, 200, "image/png", icon(path.substring(6)));
			return;
		}
		if (path.startsWith("/avatar/")) {
			User u = users.get(path.substring(8));
			if (u != null) {
				// a user without an own picture gets the default one
				send(ex, 200, "image/png", u.avatar != null ? u.avatar : icon("avatar"));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
			return;
		}
		Map<String, String> vars = new HashMap<>();
		vars.put("apprentice_reward", offers.getProperty("apprentice.reward", ""));
		vars.put("disciple_reward", offers.getProperty("disciple.reward", ""));
		vars.put("invite_bonus", offers.getProperty("invite.bonus", ""));
		vars.put("code", esc(p.get("code")));
		String name = path.equals("/game") ? "game" : path.equals("/invite") ? "invite"
				: path.startsWith("/page/") ? path.substring(6) : null;
		String html;
		if (name != null && offers.containsKey("page." + name)) {
			String[] f = fields("page." + name);
			html = html(f[0], "<p>" + fill(f[1], vars) + "</p>");
		} else if (path.equals("/credit")) {
			html = credit(ex, p);
		} else {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** The exchange page of one item: GET shows it, POST with an account spends the points. */
	private String credit(HttpExchange ex, Params p) {
		User u = users.get(p.get("uid"));
		String key = "exchange." + p.get("item");
		if (u == null || !p.get("item").matches("\\d+\\.\\d+") || !offers.containsKey(key)) {
			return html("兑换", "<p>兑换项不存在</p>");
		}
		String[] f = fields(key);
		int cost = Integer.parseInt(f[2].trim());
		String msg = "";
		if ("POST".equals(ex.getRequestMethod())) {
			String account = p.get("account");
			if (account.isEmpty()) {
				msg = "请填写充值账号";
			} else if (u.points < cost) {
				msg = "贝壳不足";
			} else {
				add(u, "兑换" + f[0] + "（" + account + "）", cost, 1, null, 0);
				return html("兑换", "<p>兑换成功！" + esc(f[0]) + "将充值到 " + esc(account) + "。</p><p>剩余贝壳：" + u.points + "</p>");
			}
		}
		String action = "credit?uid=" + u.uid + "&amp;item=" + URLEncoder.encode(p.get("item"), StandardCharsets.UTF_8);
		return html("兑换", "<h3>" + esc(f[0]) + "</h3><p>" + esc(f[1]) + "</p><p>所需贝壳：" + cost + "，我的贝壳：" + u.points
				+ "</p><p style='color:red'>" + esc(msg) + "</p><form method='post' action='" + action
				+ "'><input name='account' placeholder='充值账号'> <button type='submit'>兑换</button></form>");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>"
				+ esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
	}

	/** A plain square placeholder icon whose colour follows its name. */
	private static byte[] icon(String name) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.6f, 0.85f);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 48; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- helpers

	private static String fill(String template, Map<String, String> vars) {
		String s = template;
		for (Map.Entry<String, String> e : vars.entrySet()) {
			s = s.replace("{" + e.getKey() + "}", e.getValue());
		}
		return s;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
