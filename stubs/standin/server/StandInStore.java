/*
 * Stands in for the app's backend (the web service behind DuoLaHttpInformation): its data, kept in
 * memory and seeded from standin-data.json, and what each interface the app calls does with it.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StandInStore {

	static final String ROOT = "http://www.appserver.example/";
	static final String WEB_SERVICE = ROOT + "index.php/webservice/index/";
	static final String PLUGINS = ROOT + "plugins/";
	static final String DEFAULT_AVATAR = ROOT + "uploads/avatar.png";

	/** A reply other than plain success, thrown by a handler. */
	static final class Answer extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final JSONObject body;

		Answer(int code, String msg) {
			super(msg);
			body = envelope(false, code, msg, new JSONArray());
		}
	}

	final JSONObject db;
	final Map<String, String> tokens = new HashMap<String, String>();
	/** The temp tokens code_verify issued, with the number each is for. */
	final Map<String, String> tempTokens = new HashMap<String, String>();
	/** The time each client last asked for new posts with (new_blog). */
	final Map<String, String> looks = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	int chatPort;
	private int seq = 1000;

	StandInStore() throws Exception {
		InputStream in = StandInStore.class.getResourceAsStream("standin-data.json");
		if (in == null)
			in = new FileInputStream(new File(System.getProperty("standin.data", "stubs/standin/server/standin-data.json")));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		db = new JSONObject(out.toString("UTF-8"));
		for (String t : new String[] { "clients", "merchants", "products", "posts", "adverts", "replies", "album",
				"notices", "addresses", "requests", "friends", "loves", "carts", "orders", "records", "cash", "invites", "reports" }) {
			if (!db.has(t))
				db.put(t, new JSONArray());
			for (JSONObject o : rows(t))
				if (!o.has("id"))
					o.put("id", next());
		}
		db.put("codes", new JSONObject());// the code code_get sent to each number
	}

	// ---------------------------------------------------------------- helpers

	static JSONObject envelope(boolean success, int code, String msg, Object infor) {
		try {
			JSONObject o = new JSONObject();
			o.put("success", success);
			o.put("msg", msg);
			o.put("error_code", code);
			o.put("infor", infor);
			return o;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	static JSONObject ok(Object infor) {
		return envelope(true, 0, "操作成功", infor);
	}

	static JSONObject ok() {
		return ok(new JSONArray());
	}

	static JSONArray arr(Object... items) {
		JSONArray a = new JSONArray();
		for (Object o : items)
			a.put(o);
		return a;
	}

	static String p(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	static boolean none(String v) {
		return v == null || v.length() == 0 || "0".equals(v) || "无".equals(v);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	String next() {
		return String.valueOf(++seq);
	}

	List<JSONObject> rows(String table) {
		JSONArray a = db.optJSONArray(table);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++)
			l.add(a.optJSONObject(i));
		return l;
	}

	JSONObject find(String table, String key, String value) {
		for (JSONObject o : rows(table))
			if (o.optString(key).equals(value))
				return o;
		return null;
	}

	JSONObject insert(String table, JSONObject o) throws JSONException {
		if (!o.has("id"))
			o.put("id", next());
		if (!o.has("regdate"))
			o.put("regdate", now());
		db.getJSONArray(table).put(o);
		return o;
	}

	void delete(String table, JSONObject o) throws JSONException {
		JSONArray a = db.getJSONArray(table);
		for (int i = a.length() - 1; i >= 0; i--)
			if (a.get(i) == o)
				a.remove(i);
	}

	static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** Copies the named keys of a row, as strings. */
	static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys)
			o.put(k, from == null ? "" : from.optString(k));
		return o;
	}

	/** A page of rows, as sys_pagesize and the 0-based "page" param say. */
	JSONObject page(List<JSONObject> all, Map<String, String> p) throws JSONException {
		int size = db.getJSONObject("sys").optInt("sys_pagesize", 10);
		int page = (int) num(p(p, "page"));
		JSONArray items = new JSONArray();
		for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++)
			items.put(all.get(i));
		return obj("totalCount", String.valueOf(all.size()), "listItems", items);
	}

	/** All rows as one page. */
	static JSONObject all(List<JSONObject> l) throws JSONException {
		return obj("totalCount", String.valueOf(l.size()), "listItems", new JSONArray(l));
	}

	/** The client the token names, or the auto-login answer. */
	JSONObject me(Map<String, String> p) {
		String id = tokens.get(p(p, "token"));
		JSONObject c = id == null ? null : find("clients", "id", id);
		if (c == null)
			throw new Answer(200, "登录已失效，请重新登录");
		return c;
	}

	/** Where a token is optional: null without one, the client it names, or the auto-login answer. */
	JSONObject viewer(Map<String, String> p) {
		String id = tokens.get(p(p, "token"));
		if (id == null && !none(p(p, "token")) && !"null".equals(p(p, "token")))
			throw new Answer(200, "登录已失效，请重新登录");
		return id == null ? null : find("clients", "id", id);
	}

	JSONObject need(String table, String id, String what) {
		JSONObject o = find(table, "id", id);
		if (o == null)
			throw new Answer(404, what + "不存在或已删除");
		return o;
	}

	boolean friends(String a, String b) {
		for (JSONObject f : rows("friends"))
			if (f.optString("a").equals(a) && f.optString("b").equals(b) || f.optString("a").equals(b) && f.optString("b").equals(a))
				return true;
		return false;
	}

	boolean loved(JSONObject viewer, String keytype, String keyid) {
		return viewer != null && lov(viewer.optString("id"), keytype, keyid) != null;
	}

	JSONObject lov(String cid, String keytype, String keyid) {
		for (JSONObject l : rows("loves"))
			if (l.optString("client_id").equals(cid) && l.optString("keytype").equals(keytype) && l.optString("keyid").equals(keyid))
				return l;
		return null;
	}

	static String avatar(JSONObject c) {
		return c == null || c.optString("avatar").length() == 0 ? DEFAULT_AVATAR : c.optString("avatar");
	}

	static String charindex(JSONObject c) {
		if (c.has("charindex"))// the pinyin initial of a Chinese nickname
			return c.optString("charindex");
		String n = c.optString("nickname");
		char ch = n.length() == 0 ? '#' : Character.toUpperCase(n.charAt(0));
		return ch >= 'A' && ch <= 'Z' ? String.valueOf(ch) : "#";
	}

	double distance(JSONObject o, String position) {
		String[] ll = position.split(",");
		if (ll.length < 2)
			return 0;
		double dx = num(o.optString("lng")) - num(ll[0]), dy = num(o.optString("lat")) - num(ll[1]);
		return Math.sqrt(dx * dx + dy * dy);
	}

	void sortNear(List<JSONObject> l, final String position) {
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(distance(a, position), distance(b, position));
			}
		});
	}

	static List<JSONObject> newestFirst(List<JSONObject> l) {
		Collections.reverse(l);
		return l;
	}

	void record(JSONObject c, String keytype, String name, String fee) throws JSONException {
		insert("records", obj("client_id", c.optString("id"), "keytype", keytype, "name", name, "total_fee", fee, "imgurl", avatar(c)));
	}

	void notice(String to, String keytype, String keyid, String from, String content) throws JSONException {
		insert("notices", obj("client_id", to, "keytype", keytype, "keyid", keyid, "from_id", from, "content", content, "looktype", "1"));
	}

	void payPassword(JSONObject c, Map<String, String> p) {
		if (!c.optString("paypassword").equals(p(p, "password")))
			throw new Answer(106, "支付密码错误");
	}

	void charge(JSONObject c, double amount) throws JSONException {
		double balance = num(c.optString("feeaccount"));
		if (amount > balance)
			throw new Answer(107, "余额不足");
		c.put("feeaccount", money(balance - amount));
	}

	void credit(JSONObject c, double amount) throws JSONException {
		if (c != null)
			c.put("feeaccount", money(num(c.optString("feeaccount")) + amount));
	}

	String url(String name) {
		return ROOT + "uploads/" + name;
	}

	// ---------------------------------------------------------------- JSON the models read

	JSONObject user(JSONObject c, JSONObject viewer) throws JSONException {
		JSONObject o = new JSONObject();
		for (java.util.Iterator<String> it = c.keys(); it.hasNext();) {
			String k = it.next();
			if (!k.equals("password") && !k.equals("paypassword"))
				o.put(k, c.opt(k));
		}
		o.put("avatar", avatar(c));
		o.put("avatarbig", c.optString("avatarbig", avatar(c)));
		o.put("mobile", c.optString("username"));
		o.put("charindex", charindex(c));
		o.put("friendflag", viewer != null && friends(viewer.optString("id"), c.optString("id")) ? "1" : "0");
		return o;
	}

	JSONObject client(JSONObject c) throws JSONException {
		return obj("id", c.optString("id"), "nickname", c.optString("nickname"), "avatar", avatar(c), "name",
				c.optString("nickname"), "imgurl", avatar(c));
	}

	JSONObject friendClient(JSONObject c, String keytype, String checktype, String content) throws JSONException {
		JSONObject o = pick(c, "nickname", "username", "sex", "district_name", "selfsign", "lng", "lat", "age");
		o.put("client_id", c.optString("id"));
		o.put("friend_id", c.optString("id"));
		o.put("avatar", avatar(c));
		o.put("charindex", charindex(c));
		o.put("keytype", keytype);
		o.put("checktype", checktype);
		o.put("content", content);
		return o;
	}

	int count(String table, String k1, String v1, String k2, String v2) {
		int n = 0;
		for (JSONObject o : rows(table))
			if (o.optString(k1).equals(v1) && (k2 == null || o.optString(k2).equals(v2)))
				n++;
		return n;
	}

	/** the 好评 (replytype 1) reviews of a merchant (keytype 1) or product (2) */
	int good(String keytype, String keyid) {
		int n = 0;
		for (JSONObject r : rows("replies"))
			if (r.optString("keytype").equals(keytype) && r.optString("keyid").equals(keyid) && "1".equals(r.optString("replytype")))
				n++;
		return n;
	}

	String typename(String typeId) {
		JSONObject t = find("types", "id", typeId);
		if (t == null)
			t = find("zones", "id", typeId);
		return t == null ? "" : t.optString("name");
	}

	JSONObject merchant(JSONObject m, JSONObject viewer) throws JSONException {
		JSONObject o = pick(m, "id", "name", "phone", "address", "businesshour", "lng", "lat", "imgurl", "imgurlbig", "client_id");
		o.put("replycount", String.valueOf(count("replies", "keytype", "1", "keyid", m.optString("id"))));
		o.put("goodcount", String.valueOf(good("1", m.optString("id"))));
		o.put("loveflag", loved(viewer, "1", m.optString("id")) ? "1" : "0");
		JSONObject t = find("types", "id", m.optString("type_id"));
		o.put("typename", t == null ? "" : t.optString("name"));
		o.put("type_imgurl", t == null ? "" : t.optString("imgurl"));
		o.put("is_friend", viewer != null && friends(viewer.optString("id"), m.optString("client_id")) ? "1" : "0");
		o.put("tips", m.optJSONArray("tips") == null ? new JSONArray() : m.optJSONArray("tips"));
		return o;
	}

	static void images(JSONObject o, JSONArray imgs) throws JSONException {
		for (int i = 0; i < 6; i++) {
			String u = imgs == null ? "" : imgs.optString(i);
			o.put("imgurl" + i, u);
			o.put("imgurl" + i + "big", u);
		}
		o.put("imgcount", String.valueOf(imgs == null ? 0 : imgs.length()));
		o.put("imgurl", imgs == null ? "" : imgs.optString(0));
		o.put("imgurlbig", imgs == null ? "" : imgs.optString(0));
	}

	JSONObject product(JSONObject pr, JSONObject viewer) throws JSONException {
		JSONObject o = pick(pr, "id", "merchant_id", "name", "content", "oldprice", "price", "price1", "price2", "vipflag",
				"remaincount", "ruleflag", "virtualflag", "feeflag", "visitcount", "paycount", "regdate");
		JSONObject m = find("merchants", "id", pr.optString("merchant_id"));
		o.put("merchant_name", m == null ? "" : m.optString("name"));
		o.put("merchant_imgurl", m == null ? "" : m.optString("imgurl"));
		for (String k : new String[] { "phone", "address", "businesshour", "lng", "lat", "client_id" })
			o.put(k, m == null ? "" : m.optString(k));
		images(o, pr.optJSONArray("imgs"));
		o.put("typename", typename(pr.optString("type_id")));
		o.put("replycount", String.valueOf(count("replies", "keytype", "2", "keyid", pr.optString("id"))));
		o.put("goodcount", String.valueOf(good("2", pr.optString("id"))));
		o.put("sharecount", pr.optString("sharecount", "0"));
		o.put("loveflag", loved(viewer, "2", pr.optString("id")) ? "1" : "0");
		o.put("is_friend", m != null && viewer != null && friends(viewer.optString("id"), m.optString("client_id")) ? "1" : "0");
		return o;
	}

	JSONObject post(JSONObject b, JSONObject viewer) throws JSONException {
		JSONObject o = pick(b, "id", "client_id", "content", "lng", "lat", "regdate", "merchant_id", "visitcount");
		JSONObject c = find("clients", "id", b.optString("client_id"));
		o.put("nickname", c == null ? "" : c.optString("nickname"));
		o.put("name", c == null ? "" : c.optString("nickname"));
		o.put("sex", c == null ? "" : c.optString("sex"));
		o.put("age", c == null ? "" : c.optString("age"));
		o.put("avatar", avatar(c));
		JSONObject m = find("merchants", "id", b.optString("merchant_id"));
		o.put("merchant_name", m == null ? "" : m.optString("name"));
		o.put("merchant_imgurl", m == null ? "" : m.optString("imgurl"));
		images(o, b.optJSONArray("imgs"));
		// a promotion post may name its prices, as the VIP zone shows them
		for (String k : new String[] { "oldprice", "price", "price1", "price2", "paycount" })
			o.put(k, b.optString(k, "0"));
		o.put("typename", typename(b.optString("type_id")));
		o.put("replycount", String.valueOf(count("replies", "keytype", "2", "keyid", b.optString("id"))));
		JSONArray likes = b.optJSONArray("likes");
		o.put("goodcount", String.valueOf(likes == null ? 0 : likes.length()));
		o.put("sharecount", b.optString("sharecount", "0"));
		o.put("loveflag", viewer != null && likes != null && likes.toString().contains("\"" + viewer.optString("id") + "\"") ? "1" : "0");
		o.put("is_friend", viewer != null && friends(viewer.optString("id"), b.optString("client_id")) ? "1" : "0");
		return o;
	}

	JSONObject advert(JSONObject a) throws JSONException {
		JSONObject o = pick(a, "id", "name", "content", "imgurl", "regdate");
		o.put("aid", a.optString("id"));
		o.put("imgurlbig", a.optString("imgurl"));
		JSONObject m = find("merchants", "id", a.optString("merchant_id"));
		o.put("mer_name", m == null ? "" : m.optString("name"));
		for (String k : new String[] { "phone", "address", "lng", "lat" })
			o.put(k, m == null ? "" : m.optString(k));
		o.put("typename", m == null ? "" : typename(m.optString("type_id")));
		return o;
	}

	JSONObject reply(JSONObject r) throws JSONException {
		JSONObject o = pick(r, "id", "client_id", "content", "replytype", "regdate", "replyaddress");
		JSONObject c = find("clients", "id", r.optString("client_id"));
		o.put("nickname", c == null ? "" : c.optString("nickname"));
		o.put("avatar", avatar(c));
		o.put("district_name", c == null ? "" : c.optString("district_name"));
		for (int i = 0; i < 4; i++) {
			o.put("imgurl" + i, "");
			o.put("imgurl" + i + "big", "");
		}
		return o;
	}

	JSONObject cart(JSONObject c) throws JSONException {
		JSONObject o = pick(c, "id", "client_id", "keyid", "buycount", "rule_id", "content", "regdate");
		JSONObject pr = find("products", "id", c.optString("keyid"));
		JSONObject m = pr == null ? null : find("merchants", "id", pr.optString("merchant_id"));
		o.put("merchant_id", pr == null ? "" : pr.optString("merchant_id"));
		o.put("mer_name", m == null ? "" : m.optString("name"));
		o.put("merchant_name", m == null ? "" : m.optString("name"));
		JSONObject rule = find("rules", "id", c.optString("rule_id"));
		o.put("remaincount", rule != null ? rule.optString("remaincount") : pr == null ? "0" : pr.optString("remaincount"));
		o.put("name", pr == null ? "" : pr.optString("name") + (rule == null ? "" : " " + rule.optString("name")));
		// the cart list shows "content" as the line's title
		o.put("content", o.optString("name"));
		o.put("feeflag", pr == null ? "0" : pr.optString("feeflag"));
		o.put("price", pr == null ? "0" : pr.optString("price"));
		o.put("imgurl", pr == null || pr.optJSONArray("imgs") == null ? "" : pr.optJSONArray("imgs").optString(0));
		o.put("total_fee", money(num(o.optString("price")) * num(c.optString("buycount"))));
		o.put("payflag", "0");
		return o;
	}

	/** An account record or a withdrawal, in the Cart / Cash shape. */
	static JSONObject recordRow(JSONObject r) throws JSONException {
		JSONObject o = pick(r, "id", "client_id", "name", "total_fee", "imgurl", "regdate");
		o.put("applyfee", r.optString("total_fee"));
		o.put("price", r.optString("total_fee").replace("+", "").replace("-", ""));
		o.put("buycount", "1");
		o.put("payflag", "1");
		return o;
	}

	JSONObject notice(JSONObject n) throws JSONException {
		JSONObject o = pick(n, "id", "keytype", "keyid", "looktype", "content", "regdate", "from_id");
		JSONObject c = find("clients", "id", n.optString("from_id"));
		o.put("nickname", c == null ? "系统消息" : c.optString("nickname"));
		o.put("avatar", avatar(c));
		return o;
	}

	// ---------------------------------------------------------------- system, lists of things

	JSONObject init(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject o = new JSONObject(db.getJSONObject("sys").toString());
		o.put("sys_web_service", WEB_SERVICE);
		o.put("sys_plugins", PLUGINS);
		o.put("sys_chat_ip", "127.0.0.1");
		o.put("sys_chat_port", String.valueOf(chatPort));
		o.put("sys_default_avatar", DEFAULT_AVATAR);
		o.put("sys_default_avatarbig", DEFAULT_AVATAR);
		return ok(arr(o));
	}

	JSONObject typeList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		return ok(all(childrenOf("types", p(p, "parentid"))));
	}

	JSONObject priceList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		return ok(all(childrenOf("prices", p(p, "parentid"))));
	}

	JSONObject districtList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		return ok(all(childrenOf("districts", p(p, "parentid"))));
	}

	List<JSONObject> childrenOf(String table, String parentid) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject t : rows(table))
			if (t.optString("parentid").equals(parentid.length() == 0 ? "0" : parentid)) {
				JSONObject o = new JSONObject(t.toString());
				o.put("imgurl", t.optString("imgurl"));
				o.put("linkurl", t.optString("linkurl"));
				l.add(o);
			}
		return l;
	}

	JSONObject zoneList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject z : rows("zones"))
			l.add(obj("id", z.optString("id"), "name", z.optString("name"), "imgurl", z.optString("imgurl"), "linkurl", ""));
		return ok(all(l));
	}

	JSONObject bankList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		me(p);
		return ok(page(rows("banks"), p));
	}

	JSONObject vipPriceList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		me(p);
		return ok(page(rows("vipprices"), p));
	}

	JSONObject feeList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		me(p);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject fee : rows("fees"))
			if (fee.optString("merchant_id").equals(p(p, "merchant_id")))
				l.add(fee);
		return ok(all(l));
	}

	// ---------------------------------------------------------------- clients

	JSONObject clientLogin(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject c = find("clients", "username", p(p, "username"));
		if (c == null || !c.optString("password").equals(p(p, "password")))
			throw new Answer(102, "用户名或密码错误");
		return ok(arr(login(c)));
	}

	JSONObject login(JSONObject c) throws JSONException {
		String token = "tk" + next() + Long.toHexString(System.nanoTime());
		tokens.put(token, c.optString("id"));
		JSONObject u = user(c, null);
		u.put("token", token);
		return u;
	}

	JSONObject clientVerify(Map<String, String> p, Map<String, byte[]> f) {
		if (find("clients", "username", p(p, "username")) != null)
			throw new Answer(101, "该手机号已注册");
		return ok();
	}

	/** No SMS gateway can be had: the code is kept in "codes" and printed as the SMS that would be sent. */
	JSONObject codeGet(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		String code = String.format(Locale.US, "%06d", new java.util.Random().nextInt(1000000));
		db.getJSONObject("codes").put(p(p, "username"), code);
		System.out.println("code_get: SMS to " + p(p, "username") + ": 验证码 " + code);
		return ok();
	}

	JSONObject codeVerify(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		if (!p(p, "code").equals(db.getJSONObject("codes").optString(p(p, "username"), null)))
			throw new Answer(108, "验证码错误");
		String t = "tt" + next() + Long.toHexString(System.nanoTime());
		tempTokens.put(t, p(p, "username"));
		return ok(arr(t));
	}

	JSONObject clientAdd(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		if (!p(p, "username").equals(tempTokens.get(p(p, "temp_token"))))
			throw new Answer(108, "验证已失效，请重新获取验证码");
		if (p(p, "username").length() == 0 || find("clients", "username", p(p, "username")) != null)
			throw new Answer(101, "该手机号已注册");
		JSONObject c = insert("clients", obj("username", p(p, "username"), "password", p(p, "password"), "paypassword",
				p(p, "password"), "nickname", p(p, "nickname"), "sex", p(p, "sex"), "age", p(p, "age"), "district_name",
				p(p, "district_name"), "selfsign", p(p, "selfsign"), "deptname", p(p, "deptname"), "feeaccount", "0.00",
				"lng", "", "lat", "", "merchant_id", "0", "vipflag", "0", "invite_mobile", p(p, "invite_mobile")));
		return ok(arr(login(c).optString("token")));
	}

	JSONObject clientGet(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject me = me(p);
		return ok(arr(user(need("clients", p(p, "id"), "用户"), me)));
	}

	JSONObject clientSave(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject me = me(p);
		for (String k : new String[] { "nickname", "sex", "district_name", "selfsign", "deptname", "age" })
			if (p.containsKey(k))
				me.put(k, p(p, k));
		return ok();
	}

	JSONObject clientLoginout(Map<String, String> p, Map<String, byte[]> f) {
		me(p);
		tokens.remove(p(p, "token"));
		return ok();
	}

	JSONObject clientIdGet(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		me(p);
		JSONObject c = find("clients", "username", p(p, "mobile"));
		if (c == null)
			throw new Answer(404, "该用户未注册");
		return ok(arr(client(c)));
	}

	JSONObject passwordSave(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject me = me(p);
		String key = "2".equals(p(p, "keytype")) ? "paypassword" : "password";
		if (!me.optString(key).equals(p(p, "old_password")))
			throw new Answer(103, "原密码错误");
		me.put(key, p(p, "new_password"));
		return ok();
	}

	JSONObject nameCardSave(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject me = me(p);
		for (String k : new String[] { "name", "phone", "job", "company", "companyaddress", "email" })
			me.put(k, p(p, k));
		return ok();
	}

	JSONObject clientList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject me = me(p);
		String myId = me.optString("id"), keytype = p(p, "keytype"), keyid = p(p, "keyid"), sex = p(p, "sex");
		List<JSONObject> l = new ArrayList<JSONObject>();
		if ("6".equals(keytype)) {
			for (JSONObject r : newestFirst(rows("requests")))
				if (r.optString("to").equals(myId)) {
					JSONObject c = find("clients", "id", r.optString("from"));
					if (c != null)
						l.add(friendClient(c, "1", r.optString("checktype"), r.optString("content")));
				}
			return ok(page(l, p));
		}
		List<JSONObject> cs = rows("clients");
		if ("4".equals(keytype))
			sortNear(cs, keyid);
		for (JSONObject c : cs) {
			String id = c.optString("id");
			boolean friend = friends(myId, id);
			boolean take;
			if ("5".equals(keytype))
				take = friend;
			else if ("7".equals(keytype))
				take = !id.equals(myId) && (id.equals(keyid) || c.optString("username").equals(keyid)
						|| keyid.length() > 0 && c.optString("nickname").contains(keyid));
			else
				take = !id.equals(myId) && (none(sex) || sex.equals(c.optString("sex")));
			if (take)
				l.add(friendClient(c, "1", friend ? "2" : "1", c.optString("selfsign")));
		}
		return ok(page(l, p));
	}

	JSONObject searchClient(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		me(p);
		JSONArray items = new JSONArray();
		for (JSONObject c : rows("clients"))
			if (c.optString("username").equals(p(p, "username")) || c.optString("id").equals(p(p, "username")))
				items.put(client(c));
		return ok(arr(items));
	}

	JSONObject moblieList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject me = me(p);
		JSONArray items = new JSONArray();
		for (String entry : p(p, "mobilelist").split(",")) {
			String[] np = entry.split("\\|");
			if (np.length < 2)
				continue;
			JSONObject c = find("clients", "username", np[1]);
			boolean pending = false;
			for (JSONObject r : rows("requests"))
				if (c != null && r.optString("from").equals(me.optString("id")) && r.optString("to").equals(c.optString("id"))
						&& "1".equals(r.optString("checktype")))
					pending = true;
			char ch = np[0].length() == 0 ? '#' : Character.toUpperCase(np[0].charAt(0));
			items.put(obj("nickname", np[0], "mobile", np[1], "charindex", ch >= 'A' && ch <= 'Z' ? String.valueOf(ch) : "#",
					"is_invite", find("invites", "mobile", np[1]) != null ? "1" : "0", "is_user", c != null ? "1" : "0",
					"is_friend", c != null && friends(me.optString("id"), c.optString("id")) ? "1" : "0",
					"is_check", pending ? "1" : "0", "client_id", c == null ? "" : c.optString("id")));
		}
		return ok(items);
	}

	JSONObject addInvite(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		insert("invites", obj("client_id", me(p).optString("id"), "mobile", p(p, "mobile")));
		return ok();
	}

	// ---------------------------------------------------------------- friends and notices

	JSONObject friendAdd(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject me = me(p);
		String myId = me.optString("id"), to = p(p, "friend_id");
		need("clients", to, "用户");
		if (to.equals(myId))
			throw new Answer(104, "不能添加自己为好友");
		if (friends(myId, to))
			throw new Answer(105, "你们已经是好友了");
		insert("requests", obj("from", myId, "to", to, "content", p(p, "content"), "checktype", "1"));
		notice(to, "5", myId, myId, p(p, "content").length() == 0 ? me.optString("nickname") + "请求添加您为好友" : p(p, "content"));
		return ok();
	}

	JSONObject friendRemove(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		String myId = me(p).optString("id"), other = p(p, "friend_id");
		for (JSONObject fr : rows("friends"))
			if (fr.optString("a").equals(myId) && fr.optString("b").equals(other) || fr.optString("a").equals(other) && fr.optString("b").equals(myId))
				delete("friends", fr);
		return ok();
	}

	JSONObject checkFlagSave(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		accept(me(p), p(p, "friend_id"));
		return ok();
	}

	void accept(JSONObject me, String from) throws JSONException {
		String myId = me.optString("id");
		boolean found = false;
		for (JSONObject r : rows("requests"))
			if (r.optString("from").equals(from) && r.optString("to").equals(myId)) {
				r.put("checktype", "2");
				found = true;
			}
		if (!found)
			throw new Answer(404, "好友请求不存在");
		if (!friends(myId, from))
			insert("friends", obj("a", myId, "b", from));
		for (JSONObject n : rows("notices"))
			if (n.optString("client_id").equals(myId) && "5".equals(n.optString("keytype")) && n.optString("from_id").equals(from))
				n.put("looktype", "3");
	}

	JSONObject noticeList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		String myId = me(p).optString("id");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject n : newestFirst(rows("notices")))
			if (n.optString("client_id").equals(myId))
				l.add(notice(n));
		return ok(page(l, p));
	}

	JSONObject noticeUnread(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		String myId = me(p).optString("id");
		return ok(arr(obj("totalCount", String.valueOf(count("notices", "client_id", myId, "looktype", "1")))));
	}

	JSONObject noticeSaveoperate(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject me = me(p);
		String op = p(p, "operatetype"), id = p(p, "id");
		for (JSONObject n : rows("notices")) {
			if (!n.optString("client_id").equals(me.optString("id")))
				continue;
			boolean one = n.optString("id").equals(id);
			if ("1".equals(op) && one)
				n.put("looktype", "2");
			else if ("2".equals(op) && "1".equals(n.optString("looktype")))
				n.put("looktype", "2");
			else if ("3".equals(op) && one || "4".equals(op))
				delete("notices", n);
			else if ("5".equals(op) && one) {
				accept(me, n.optString("from_id"));
				n.put("looktype", "3");
			}
		}
		return ok();
	}

	// ---------------------------------------------------------------- files and albums

	JSONObject fileUpload(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject me = me(p);
		byte[] data = f.get("temp_file");
		if (data == null)
			throw new Answer(100, "没有上传文件");
		String ext = p(p, "temp_file.name");
		ext = ext.lastIndexOf('.') >= 0 ? ext.substring(ext.lastIndexOf('.')) : "";
		String name = "u" + next() + ext;
		files.put(name, data);
		String u = url(name), keytype = p(p, "keytype"), keyid = p(p, "keyid");
		if ("1".equals(keytype)) {
			me.put("avatar", u);
			me.put("avatarbig", u);
		} else if ("12".equals(keytype)) {
			insert("album", obj("owner", "12:" + me.optString("id"), "imgurl", u, "content", none(p(p, "content")) ? "" : p(p, "content")));
		} else if ("13".equals(keytype)) {
			JSONObject b = need("posts", keyid, "帖子");
			b.getJSONArray("imgs").put(u);
		} else if ("11".equals(keytype)) {
			for (JSONObject o : rows("orders"))
				if (o.optString("return_id").equals(keyid))
					o.put("return_imgs", o.optString("return_imgs") + u + ",");
		}
		String item2 = "8".equals(keytype) || "9".equals(keytype) ? p(p, "duration") : u;
		return ok(arr(obj("item1", u, "item2", item2)));
	}

	JSONObject imageList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		String keytype = p(p, "keytype"), keyid = p(p, "keyid");
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray imgs = null;
		if ("1".equals(keytype)) {
			JSONObject m = find("merchants", "id", keyid);
			imgs = m == null ? null : arr(m.optString("imgurlbig"));
		} else if ("2".equals(keytype)) {
			JSONObject o = find("products", "id", keyid);
			if (o == null)
				o = find("adverts", "id", keyid);
			imgs = o == null ? null : o.optJSONArray("imgs");
		} else if (find("posts", "id", keyid) != null && find("clients", "id", keyid) == null) {
			imgs = find("posts", "id", keyid).optJSONArray("imgs");
		} else {
			String owner = find("clients", "id", keyid) == null ? me(p).optString("id") : keyid;
			for (JSONObject a : newestFirst(rows("album")))
				if (a.optString("owner").equals("12:" + owner))
					l.add(obj("id", a.optString("id"), "imgurl", a.optString("imgurl"), "imgurlbig", a.optString("imgurl"),
							"content", a.optString("content")));
		}
		for (int i = 0; imgs != null && i < imgs.length(); i++)
			l.add(obj("id", String.valueOf(i + 1), "imgurl", imgs.optString(i), "imgurlbig", imgs.optString(i), "content", ""));
		return ok(page(l, p));
	}

	JSONObject myPhotoRemove(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject a = need("album", p(p, "id"), "图片");
		if (!a.optString("owner").equals("12:" + me(p).optString("id")))
			throw new Answer(104, "只能删除自己的图片");
		delete("album", a);
		return ok();
	}

	// ---------------------------------------------------------------- posts and replies

	JSONObject blogList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject viewer = viewer(p);
		String keytype = p(p, "keytype"), keyid = p(p, "keyid"), type = p(p, "type_id");
		String myId = viewer == null ? "" : viewer.optString("id");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject b : newestFirst(rows("posts"))) {
			String owner = b.optString("client_id");
			boolean take;
			if (("1".equals(keytype) && none(keyid) || "4".equals(keytype)) && viewer == null)
				// without a token, "1" is the search of a category's posts and "4" the daily picks
				take = none(type) || type.equals(b.optString("type_id"));
			else if ("1".equals(keytype) || "3".equals(keytype))
				take = owner.equals(none(keyid) ? myId : keyid);
			else if ("2".equals(keytype))
				take = "2".equals(b.optString("keytype")) && (none(type) || type.equals(b.optString("type_id")));
			else if ("4".equals(keytype))
				take = owner.equals(myId) || friends(myId, owner);
			else if ("8".equals(keytype))
				take = keyid.equals(b.optString("type_id"));
			else
				take = none(type) || type.equals(b.optString("type_id"));
			if (take)
				l.add(post(b, viewer));
		}
		return ok(page(l, p));
	}

	JSONObject blogGet(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject b = need("posts", p(p, "id"), "帖子");
		b.put("visitcount", String.valueOf((int) num(b.optString("visitcount")) + 1));
		return ok(arr(post(b, viewer(p))));
	}

	JSONObject blogAdd(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject me = me(p);
		if ("2".equals(p(p, "keytype")))
			need("merchants", p(p, "merchant_id"), "商家");
		JSONObject b = insert("posts", obj("client_id", me.optString("id"), "content", p(p, "content"), "lng", p(p, "lng"),
				"lat", p(p, "lat"), "keytype", p(p, "keytype"), "openflag", p(p, "openflag"), "type_id", p(p, "type_id"),
				"merchant_id", p(p, "merchant_id"), "imgs", new JSONArray()));
		return ok(arr(obj("blog_id", Integer.parseInt(b.optString("id")))));
	}

	JSONObject blogSaveoperate(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject me = me(p);
		JSONObject b = need("posts", p(p, "id"), "帖子");
		String keytype = p(p, "keytype"), myId = me.optString("id");
		if ("1".equals(keytype)) {
			if (!b.optString("client_id").equals(myId))
				throw new Answer(104, "只能删除自己的帖子");
			delete("posts", b);
			return ok();
		}
		JSONArray likes = b.optJSONArray("likes");
		JSONArray kept = new JSONArray();
		for (int i = 0; likes != null && i < likes.length(); i++)
			if (!likes.optString(i).equals(myId))
				kept.put(likes.optString(i));
		if ("2".equals(keytype))
			kept.put(myId);
		b.put("likes", kept);
		return ok();
	}

	JSONObject blogRuleList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : rows("rules"))
			if (r.optString("blog_id").equals(p(p, "blog_id")))
				l.add(r);
		return ok(page(l, p));
	}

	/** New posts by others since the time the client sent on its previous call (the first call: since the time it sends). */
	JSONObject newBlog(Map<String, String> p, Map<String, byte[]> f) {
		String myId = me(p).optString("id"), since = looks.containsKey(myId) ? looks.get(myId) : p(p, "time");
		looks.put(myId, p(p, "time"));
		for (JSONObject b : rows("posts"))
			if (!b.optString("client_id").equals(myId) && b.optString("regdate").compareTo(since) > 0)
				return ok(arr("1"));
		return ok(arr("0"));
	}

	JSONObject shareCountAdd(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		me(p);
		JSONObject b = need("posts", p(p, "blog_id"), "帖子");
		b.put("sharecount", String.valueOf((int) num(b.optString("sharecount")) + 1));
		return ok();
	}

	JSONObject replyList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : newestFirst(rows("replies")))
			if (r.optString("keytype").equals(p(p, "keytype")) && r.optString("keyid").equals(p(p, "keyid")))
				l.add(reply(r));
		return ok(page(l, p));
	}

	JSONObject replyAdd(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject me = me(p);
		String keyid = p(p, "keyid");
		insert("replies", obj("keytype", p(p, "keytype"), "keyid", keyid, "client_id", me.optString("id"), "content",
				p(p, "content"), "replytype", p(p, "replytype"), "parentid", p(p, "parentid"), "replyaddress", p(p, "replyaddress")));
		// a review of a received purchase rates the buyer's orders of that product
		for (JSONObject o : rows("orders"))
			if (o.optString("client_id").equals(me.optString("id")) && o.optString("keyid").equals(keyid)
					&& "3".equals(o.optString("payflag")) && "0".equals(o.optString("replytype")))
				o.put("replytype", p(p, "replytype"));
		JSONObject b = find("posts", "id", keyid);
		if ("2".equals(p(p, "keytype")) && b != null && !b.optString("client_id").equals(me.optString("id")))
			notice(b.optString("client_id"), "2", keyid, me.optString("id"), me.optString("nickname") + "评论了您的帖子");
		return ok();
	}

	JSONObject reportAdd(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject me = me(p);
		need("posts", p(p, "blog_id"), "帖子");
		insert("reports", obj("client_id", me.optString("id"), "blog_id", p(p, "blog_id"), "content", p(p, "content")));
		return ok();
	}

	// ---------------------------------------------------------------- merchants, products, adverts, favourites

	JSONObject merchantList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		String keytype = p(p, "keytype"), keyid = p(p, "keyid"), type = p(p, "type_id");
		JSONObject viewer = "4".equals(keytype) ? me(p) : viewer(p);
		List<JSONObject> ms = rows("merchants");
		final String orderby = p(p, "orderby");
		if ("2".equals(orderby) || "3".equals(keytype))
			sortNear(ms, "3".equals(keytype) ? keyid : p(p, "position"));
		else if ("3".equals(orderby))
			ms.sort(Comparator.comparingDouble(m -> -count("loves", "keytype", "1", "keyid", m.optString("id"))));
		else if ("4".equals(orderby) || "5".equals(orderby))
			ms.sort(Comparator.comparingDouble(m -> ("4".equals(orderby) ? 1 : -1) * perPerson(m)));
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject m : ms) {
			boolean take;
			if ("4".equals(keytype))
				take = loved(viewer, "1", m.optString("id"));
			else if ("5".equals(keytype))
				take = "1".equals(m.optString("top")) && inDistrict(m, p(p, "district_name"));
			else
				take = ofType(m.optString("type_id"), type) && inDistrict(m, p(p, "district_name"))
						&& (!"2".equals(keytype) || m.optString("name").contains(keyid));
			if (take)
				l.add(merchant(m, viewer));
		}
		return ok(page(l, p));
	}

	/** a merchant's price per person: the mean price of its products */
	double perPerson(JSONObject m) {
		double sum = 0;
		int n = 0;
		for (JSONObject pr : rows("products"))
			if (pr.optString("merchant_id").equals(m.optString("id"))) {
				sum += num(pr.optString("price"));
				n++;
			}
		return n == 0 ? 0 : sum / n;
	}

	boolean ofType(String typeId, String want) {
		if (none(want) || "100000".equals(want) || find("types", "id", want) == null)
			return true;
		JSONObject t = find("types", "id", typeId);
		return want.equals(typeId) || t != null && want.equals(t.optString("parentid"));
	}

	boolean inDistrict(JSONObject m, String name) {
		JSONObject d = find("districts", "name", name);
		if (d == null)
			return true;
		JSONObject md = find("districts", "id", m.optString("district_id"));
		return d.optString("id").equals(m.optString("district_id")) || md != null && d.optString("id").equals(md.optString("parentid"));
	}

	boolean inPrice(String price, String priceId) {
		JSONObject r = find("prices", "id", priceId);
		return r == null || num(price) >= num(r.optString("min")) && num(price) < num(r.optString("max"));
	}

	JSONObject merchantGet(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		return ok(arr(merchant(need("merchants", p(p, "id"), "商家"), viewer(p))));
	}

	JSONObject productList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		String keytype = p(p, "keytype"), keyid = p(p, "keyid"), type = p(p, "type_id");
		JSONObject viewer = "5".equals(keytype) ? me(p) : viewer(p);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject pr : newestFirst(rows("products"))) {
			boolean take;
			JSONObject m = find("merchants", "id", pr.optString("merchant_id"));
			if ("3".equals(keytype))
				take = "1".equals(pr.optString("top")) && (m == null || inDistrict(m, p(p, "district_name")));
			else if ("4".equals(keytype))
				take = "1".equals(pr.optString("recommend")) && (m == null || inDistrict(m, p(p, "district_name")));
			else if ("5".equals(keytype))
				take = loved(viewer, "2", pr.optString("id"));
			else if ("6".equals(keytype))
				take = pr.optString("merchant_id").equals(keyid);
			else
				take = ofType(pr.optString("type_id"), type) && inPrice(pr.optString("price"), p(p, "price_id"))
						&& (m == null || inDistrict(m, p(p, "district_name")))
						&& (!"7".equals(keytype) || pr.optString("name").contains(keyid) || pr.optString("content").contains(keyid));
			if (take)
				l.add(product(pr, viewer));
		}
		if ("6".equals(p(p, "orderby")))
			sortNear(l, p(p, "position"));
		else if ("3".equals(p(p, "orderby")))
			l.sort(Comparator.comparingDouble(o -> -num(o.optString("visitcount"))));
		return ok(page(l, p));
	}

	JSONObject productGet(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject pr = need("products", p(p, "id"), "商品");
		pr.put("visitcount", String.valueOf((int) num(pr.optString("visitcount")) + 1));
		return ok(arr(product(pr, viewer(p))));
	}

	JSONObject merchantAdList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject a : newestFirst(rows("adverts")))
			if (a.optString("merchant_id").equals(p(p, "merchant_id")))
				l.add(advert(a));
		return ok(page(l, p));
	}

	JSONObject advertGet(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		return ok(arr(advert(need("adverts", p(p, "id"), "优惠"))));
	}

	JSONObject loveAdd(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		String myId = me(p).optString("id"), keytype = p(p, "keytype"), keyid = p(p, "keyid");
		need("1".equals(keytype) ? "merchants" : "products", keyid, "1".equals(keytype) ? "商家" : "商品");
		if (lov(myId, keytype, keyid) == null)
			insert("loves", obj("client_id", myId, "keytype", keytype, "keyid", keyid));
		return ok();
	}

	JSONObject loveRemove(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		String myId = me(p).optString("id"), keytype = p(p, "keytype");
		boolean all = "2".equals(p(p, "operatetype"));
		for (JSONObject l : rows("loves"))
			if (l.optString("client_id").equals(myId) && l.optString("keytype").equals(keytype)
					&& (all || l.optString("keyid").equals(p(p, "keyid"))))
				delete("loves", l);
		return ok();
	}

	// ---------------------------------------------------------------- addresses

	JSONObject addressList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		String myId = me(p).optString("id");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject a : rows("addresses"))
			if (a.optString("client_id").equals(myId))
				l.add(a);
		return ok(page(l, p));
	}

	JSONObject addressAdd(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		String myId = me(p).optString("id");
		if (count("addresses", "client_id", myId, null, null) >= 3)
			throw new Answer(108, "最多只能添加3个收货地址");
		JSONObject a = insert("addresses", obj("client_id", myId));
		return addressFill(a, p);
	}

	JSONObject addressSave(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject a = need("addresses", p(p, "id"), "收货地址");
		if (!a.optString("client_id").equals(me(p).optString("id")))
			throw new Answer(404, "收货地址不存在或已删除");
		return addressFill(a, p);
	}

	JSONObject addressFill(JSONObject a, Map<String, String> p) throws JSONException {
		for (String k : new String[] { "name", "phone", "province", "city", "district", "address" })
			a.put(k, p(p, k));
		return ok();
	}

	// ---------------------------------------------------------------- cart, buying, orders

	JSONObject cartAdd(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		String myId = me(p).optString("id"), blog = p(p, "blog_id"), rule = p(p, "rule_id");
		need("products", blog, "商品");
		int n = (int) num(p(p, "buycount"));
		if (n < 1)
			throw new Answer(108, "数量不能小于1");
		for (JSONObject c : rows("carts"))
			if (c.optString("client_id").equals(myId) && c.optString("keyid").equals(blog) && c.optString("rule_id").equals(rule)) {
				c.put("buycount", String.valueOf((int) num(c.optString("buycount")) + n));
				return ok();
			}
		insert("carts", obj("client_id", myId, "keyid", blog, "rule_id", rule.length() == 0 ? "0" : rule, "buycount",
				String.valueOf(n), "content", ""));
		return ok();
	}

	JSONObject cartList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		String myId = me(p).optString("id");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject c : newestFirst(rows("carts")))
			if (c.optString("client_id").equals(myId))
				l.add(cart(c));
		return ok(all(l));
	}

	JSONObject cartOperate(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		String myId = me(p).optString("id"), keytype = p(p, "keytype");
		for (JSONObject c : rows("carts")) {
			if (!c.optString("client_id").equals(myId) || !"2".equals(keytype) && !c.optString("id").equals(p(p, "id")))
				continue;
			if ("3".equals(keytype)) {
				if (num(p(p, "buycount")) < 1)
					throw new Answer(108, "数量不能小于1");
				c.put("buycount", String.valueOf((int) num(p(p, "buycount"))));
			} else
				delete("carts", c);
		}
		return ok();
	}

	JSONObject feeaccountGet(Map<String, String> p, Map<String, byte[]> f) {
		return ok(arr(me(p).optString("feeaccount")));
	}

	JSONObject feeaccountRemove(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject me = me(p);
		payPassword(me, p);
		String keytype = p(p, "keytype");
		if ("3".equals(keytype)) {
			JSONObject vip = find("vipprices", "vipflag", p(p, "keyid"));
			double price = vip == null ? num(p(p, "buycount")) : num(vip.optString("price"));
			charge(me, price);
			me.put("vipflag", p(p, "keyid"));
			record(me, "1", "开通会员", "-" + money(price));
			return ok(new JSONArray(), "开通成功");
		}
		// The lines to buy: blog id, rule id, count, message, and what each merchant is paid.
		List<String[]> lines = new ArrayList<String[]>();
		Map<String, Double> perMerchant = new HashMap<String, Double>();
		String[] parts = p(p, "buycount").split("\\|");
		if ("1".equals(keytype)) {
			JSONObject pr = need("products", p(p, "keyid"), "商品");
			double total = parts.length > 1 ? num(parts[1]) : num(pr.optString("price")) * num(parts[0]);
			lines.add(new String[] { pr.optString("id"), p(p, "rule_id"), parts[0], p(p, "client_msg"), "" });
			perMerchant.put(pr.optString("merchant_id"), total);
		} else {
			Map<String, String> counts = pairs(parts.length > 1 ? parts[1] : ""), msgs = pairs(p(p, "client_msg"));
			for (String kv : parts[0].split(",")) {
				String[] mf = kv.split(":");
				if (mf.length == 2)
					perMerchant.put(mf[0], num(mf[1]) + (perMerchant.containsKey(mf[0]) ? perMerchant.get(mf[0]) : 0));
			}
			for (String cid : p(p, "keyid").split(",")) {
				JSONObject c = find("carts", "id", cid);
				if (c == null || !c.optString("client_id").equals(me.optString("id")))
					throw new Answer(404, "购物车中的商品不存在");
				String n = counts.containsKey(cid) ? counts.get(cid) : c.optString("buycount");
				lines.add(new String[] { c.optString("keyid"), c.optString("rule_id"), n, msgs.containsKey(cid) ? msgs.get(cid) : "", cid });
			}
		}
		double total = 0;
		for (double d : perMerchant.values())
			total += d;
		for (String[] line : lines) {
			JSONObject pr = need("products", line[0], "商品");
			JSONObject rule = find("rules", "id", line[1]);
			if (num(line[2]) < 1 || num(line[2]) > num((rule != null ? rule : pr).optString("remaincount")))
				throw new Answer(108, "库存不足");
		}
		charge(me, total);
		record(me, "1", "购买商品", "-" + money(total));
		for (Map.Entry<String, Double> e : perMerchant.entrySet()) {
			JSONObject m = find("merchants", "id", e.getKey());
			JSONObject owner = m == null ? null : find("clients", "id", m.optString("client_id"));
			credit(owner, e.getValue());
			if (owner != null)
				record(owner, "1", "商品收入", "+" + money(e.getValue()));
		}
		for (String[] line : lines) {
			JSONObject pr = find("products", "id", line[0]);
			JSONObject rule = find("rules", "id", line[1]);
			int n = (int) num(line[2]);
			for (JSONObject stock : new JSONObject[] { pr, rule })
				if (stock != null)
					stock.put("remaincount", String.valueOf((int) num(stock.optString("remaincount")) - n));
			pr.put("paycount", String.valueOf((int) num(pr.optString("paycount")) + n));
			boolean virtual = "1".equals(pr.optString("virtualflag"));
			insert("orders", obj("client_id", me.optString("id"), "merchant_id", pr.optString("merchant_id"), "keyid", line[0],
					"rule_id", line[1], "name", pr.optString("name") + (rule == null ? "" : " " + rule.optString("name")),
					"imgurl", pr.optJSONArray("imgs") == null ? "" : pr.optJSONArray("imgs").optString(0), "price", pr.optString("price"),
					"buycount", String.valueOf(n), "total_fee", money(num(pr.optString("price")) * n), "payflag", "1",
					"replytype", "0", "salecode", virtual ? String.valueOf(100000 + (int) (Math.random() * 900000)) : "",
					"address", p(p, "address"), "returnflag", "0", "virtualflag", pr.optString("virtualflag"), "client_msg", line[3]));
			if (line[4].length() > 0)
				delete("carts", find("carts", "id", line[4]));
		}
		return ok(new JSONArray(), "购买成功");
	}

	static JSONObject ok(Object infor, String msg) {
		return envelope(true, 0, msg, infor);
	}

	/** "a:b,c:d" as a map. */
	static Map<String, String> pairs(String s) {
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : s.split(",")) {
			int i = kv.indexOf(':');
			if (i > 0)
				m.put(kv.substring(0, i), kv.substring(i + 1));
		}
		return m;
	}

	JSONObject order(JSONObject o) throws JSONException {
		JSONObject b = pick(o, "id", "client_id", "keyid", "name", "imgurl", "price", "buycount", "total_fee", "payflag", "replytype",
				"salecode", "regdate", "address", "returnflag", "virtualflag", "client_msg");
		JSONObject pr = find("products", "id", o.optString("keyid"));
		b.put("replycount", String.valueOf(pr == null ? 0 : count("replies", "keytype", "2", "keyid", pr.optString("id"))));
		b.put("goodcount", String.valueOf(pr == null ? 0 : good("2", pr.optString("id"))));
		return b;
	}

	JSONObject myOrder(Map<String, String> p) {
		JSONObject o = need("orders", p(p, "id"), "订单");
		if (!o.optString("client_id").equals(me(p).optString("id")))
			throw new Answer(404, "订单不存在或已删除");
		return o;
	}

	JSONObject merOrder(Map<String, String> p) {
		JSONObject o = need("orders", p(p, "id"), "订单");
		if (!o.optString("merchant_id").equals(me(p).optString("merchant_id")))
			throw new Answer(404, "订单不存在或已删除");
		return o;
	}

	JSONObject cartGet(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		// the buyer's order details, or the selling merchant's (MerOrderInforsActivity)
		JSONObject o = need("orders", p(p, "id"), "订单");
		return ok(arr(order(o.optString("merchant_id").equals(me(p).optString("merchant_id")) ? merOrder(p) : myOrder(p))));
	}

	JSONObject buyList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		String myId = me(p).optString("id");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : newestFirst(rows("orders")))
			if (o.optString("client_id").equals(myId))
				l.add(order(o));
		return ok(page(l, p));
	}

	JSONObject sureBlog(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject o = myOrder(p);
		if (!"2".equals(o.optString("payflag")))
			throw new Answer(108, "订单尚未发货");
		o.put("payflag", "3");
		return ok();
	}

	JSONObject returnBlogAdd(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject o = myOrder(p);
		String rid = next();
		o.put("payflag", "7");
		o.put("returnflag", "1");
		o.put("return_id", rid);
		o.put("return_reason", p(p, "content"));
		return ok(arr(rid));
	}

	JSONObject merCartList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		return merOrders(p, "1,7");
	}

	JSONObject merCartDone(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		return merOrders(p, "2,3,4,5");
	}

	JSONObject merOrders(Map<String, String> p, String flags) throws JSONException {
		me(p);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : newestFirst(rows("orders")))
			if (o.optString("merchant_id").equals(p(p, "merchant_id")) && ("," + flags + ",").contains("," + o.optString("payflag") + ","))
				l.add(order(o));
		return ok(page(l, p));
	}

	JSONObject cartMerSave(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject o = merOrder(p);
		o.put("payflag", "2");
		o.put("content", p(p, "content"));
		return ok();
	}

	JSONObject cartDone(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject o = merOrder(p);
		if (o.optString("salecode").length() > 0 && !o.optString("salecode").equals(p(p, "content").trim()))
			throw new Answer(108, "消费码错误");
		o.put("payflag", "4");
		return ok();
	}

	// ---------------------------------------------------------------- wallet

	JSONObject records(Map<String, String> p, String keytype) throws JSONException {
		String myId = me(p).optString("id");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : newestFirst(rows("records")))
			if (r.optString("client_id").equals(myId) && (none(keytype) || r.optString("keytype").equals(keytype)))
				l.add(recordRow(r));
		return ok(page(l, p));
	}

	JSONObject payList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		return records(p, "2");
	}

	JSONObject recodeAccountList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		return records(p, p(p, "keytype"));
	}

	JSONObject cashList(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		return records(p, "4");
	}

	JSONObject bankSave(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject me = me(p);
		for (String k : new String[] { "bankuser", "bankname", "bankcard", "bankaddress" })
			me.put(k, p(p, k));
		return ok();
	}

	JSONObject cashAdd(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject me = me(p);
		payPassword(me, p);
		double fee = num(p(p, "applyfee"));
		if (fee <= 0)
			throw new Answer(108, "提现金额不正确");
		if (me.optString("bankcard").length() == 0)
			throw new Answer(108, "请先设置提现银行卡");
		charge(me, fee);
		record(me, "4", "提现到" + me.optString("bankname"), "-" + money(fee));
		return ok(new JSONArray(), "提现申请已提交，请等待处理");
	}

	JSONObject payToOther(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		JSONObject me = me(p);
		payPassword(me, p);
		JSONObject to;
		if ("2".equals(p(p, "keytype"))) {
			JSONObject m = need("merchants", p(p, "client_id"), "商家");
			to = need("clients", m.optString("client_id"), "用户");
		} else
			to = need("clients", p(p, "client_id"), "用户");
		double money = num(p(p, "money"));
		if (money <= 0)
			throw new Answer(108, "转账金额不正确");
		if (to == me)
			throw new Answer(104, "不能给自己转账");
		charge(me, money);
		credit(to, money);
		record(me, "3", "转账给" + to.optString("nickname"), "-" + money(money));
		record(to, "3", me.optString("nickname") + "转入", "+" + money(money));
		return ok(new JSONArray(), "转账成功");
	}

	/** Payment gateways: a trade is prepared, but nothing is ever paid, so no money arrives. */
	JSONObject alipay(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		me(p);
		String sign = "partner=\"0\"&seller_id=\"0\"&out_trade_no=\"T" + next() + "\"&subject=\"余额充值\"&total_fee=\""
				+ p(p, "total_fee") + "\"&sign=\"unsigned\"";
		return ok(arr(obj("alipaysign", sign)));
	}

	JSONObject unionpay(Map<String, String> p, Map<String, byte[]> f) throws JSONException {
		me(p);
		return ok(arr(obj("tn", "2026" + next())));
	}

	// ---------------------------------------------------------------- pages the app opens in a WebView

	String html(String path, Map<String, String> q) {
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body>");
		if (path.startsWith("webview/product/")) {
			JSONObject pr = find("products", "id", path.substring("webview/product/".length()));
			if (pr == null)
				return null;
			b.append("<h3>").append(esc(pr.optString("name"))).append("</h3><p>").append(esc(pr.optString("content"))).append("</p>");
			JSONArray imgs = pr.optJSONArray("imgs");
			for (int i = 0; imgs != null && i < imgs.length(); i++)
				b.append("<img width=\"100%\" src=\"").append(esc(imgs.optString(i))).append("\"/>");
		} else if (path.equals("webview/parm/purseinstruction")) {
			b.append("<h3>钱包说明</h3><p>钱包余额可用于购买商品、开通会员和转账。</p><p>提现金额须为100的整数倍，客服电话 ")
					.append(esc(db.optJSONObject("sys").optString("sys_service_phone"))).append("。</p>");
		} else if (path.startsWith("share/")) {
			String id = q.containsKey("id") ? q.get("id") : q.containsKey("bid") ? q.get("bid") : q.containsKey("mid") ? q.get("mid") : q.get("aid");
			JSONObject o = q.containsKey("mid") ? find("merchants", "id", id) : q.containsKey("aid") ? find("adverts", "id", id) : null;
			if (o == null)
				o = find("products", "id", id);
			if (o == null)
				o = find("posts", "id", id);
			if (o == null)
				return null;
			b.append("<h3>").append(esc(o.optString("name", "分享"))).append("</h3><p>").append(esc(o.optString("content"))).append("</p>");
		} else
			return null;
		return b.append("</body></html>").toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The password the chat server checks for a client id, or null. */
	synchronized String chatPassword(String id) {
		JSONObject c = find("clients", "id", id);
		return c == null ? null : c.optString("password");
	}
}
