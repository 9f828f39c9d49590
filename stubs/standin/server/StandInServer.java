/*
 * Stands in for the app's backend at the address DuoLaHttpInformation names (the web service, its
 * payment plugins, web pages and uploaded files) and, through StandInXmpp, for its XMPP chat server.
 * It listens on a loopback port; start() points the JVM's http.proxyHost/http.proxyPort at it, so
 * HttpURLConnection sends it the absolute-URI requests for that address and it answers by path.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class StandInServer implements HttpHandler {

	interface Route {
		JSONObject run(Map<String, String> params, Map<String, byte[]> files) throws Exception;
	}

	private static HttpServer http;
	private static StandInXmpp xmpp;
	private static StandInStore running;
	private static final Map<String, Map<String, String>> lastRequests = new java.util.concurrent.ConcurrentHashMap<String, Map<String, String>>();

	private final StandInStore store;
	private final Map<String, Route> routes = new HashMap<String, Route>();

	private StandInServer(StandInStore s) {
		store = s;
		routes.put("init", s::init);
		routes.put("client_login", s::clientLogin);
		routes.put("client_verify", s::clientVerify);
		routes.put("code_get", s::codeGet);
		routes.put("code_verify", s::codeVerify);
		routes.put("client_add", s::clientAdd);
		routes.put("client_get", s::clientGet);
		routes.put("client_save", s::clientSave);
		routes.put("client_loginout", s::clientLoginout);
		routes.put("client_id_get", s::clientIdGet);
		routes.put("client_list", s::clientList);
		routes.put("password_save", s::passwordSave);
		routes.put("file_upload", s::fileUpload);
		routes.put("img_list", s::imageList);
		routes.put("myphoto_remove", s::myPhotoRemove);
		routes.put("blog_list", s::blogList);
		routes.put("blog_get", s::blogGet);
		routes.put("blog_add", s::blogAdd);
		routes.put("blog_saveoperate", s::blogSaveoperate);
		routes.put("blog_rule_list", s::blogRuleList);
		routes.put("new_blog", s::newBlog);
		routes.put("sharecount_add", s::shareCountAdd);
		routes.put("reply_list", s::replyList);
		routes.put("reply_add", s::replyAdd);
		routes.put("report_add", s::reportAdd);
		routes.put("type_list", s::typeList);
		routes.put("price_list", s::priceList);
		routes.put("zone_list", s::zoneList);
		routes.put("district_list", s::districtList);
		routes.put("merchant_list", s::merchantList);
		routes.put("merchant_get", s::merchantGet);
		routes.put("merchant_ad_list", s::merchantAdList);
		routes.put("adver_get", s::advertGet);
		routes.put("product_list", s::productList);
		routes.put("product_get", s::productGet);
		routes.put("love_add", s::loveAdd);
		routes.put("love_remove", s::loveRemove);
		routes.put("friend_add", s::friendAdd);
		routes.put("friend_remove", s::friendRemove);
		routes.put("checkflag_save", s::checkFlagSave);
		routes.put("search_client", s::searchClient);
		routes.put("mobile_list", s::moblieList);
		routes.put("invite_add", s::addInvite);
		routes.put("name_card_save", s::nameCardSave);
		routes.put("notice_list", s::noticeList);
		routes.put("notice_saveoperate", s::noticeSaveoperate);
		routes.put("notice_unread", s::noticeUnread);
		routes.put("address_list", s::addressList);
		routes.put("address_add", s::addressAdd);
		routes.put("address_save", s::addressSave);
		routes.put("cart_add", s::cartAdd);
		routes.put("cart_list", s::cartList);
		routes.put("cart_saveoperate", s::cartOperate);
		routes.put("cart_get", s::cartGet);
		routes.put("buy_list", s::buyList);
		routes.put("sure_blog", s::sureBlog);
		routes.put("return_blog_add", s::returnBlogAdd);
		routes.put("mer_cart_list", s::merCartList);
		routes.put("mer_cart_done", s::merCartDone);
		routes.put("cart_mer_save", s::cartMerSave);
		routes.put("cart_done", s::cartDone);
		routes.put("fee_list", s::feeList);
		routes.put("feeaccount_get", s::feeaccountGet);
		routes.put("feeaccount_remove", s::feeaccountRemove);
		routes.put("vip_price_list", s::vipPriceList);
		routes.put("pay_list", s::payList);
		routes.put("recode_account_list", s::recodeAccountList);
		routes.put("bank_list", s::bankList);
		routes.put("bank_save", s::bankSave);
		routes.put("cash_add", s::cashAdd);
		routes.put("cash_list", s::cashList);
		routes.put("pay_to_other", s::payToOther);
		routes.put("OnlinePay/Alipay/alipaysign_get.php", s::alipay);
		routes.put("OnlinePay/Unionpay/unionpay_get.php", s::unionpay);
	}

	/**
	 * Starts the stand-in (fresh data from standin-data.json) and its chat server, and routes the
	 * JVM's plain-HTTP traffic to it. Returns the HTTP port; a second call returns the running one.
	 */
	public static synchronized int start() throws Exception {
		if (http == null) {
			StandInStore store = new StandInStore();
			xmpp = new StandInXmpp(store);
			store.chatPort = xmpp.start();
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			http.createContext("/", new StandInServer(store));
			http.start();
			running = store;
			lastRequests.clear();
		}
		String port = String.valueOf(http.getAddress().getPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		return http.getAddress().getPort();
	}

	/** Stops both servers and drops their data and the proxy setting. */
	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			xmpp.stop();
			http = null;
			xmpp = null;
			running = null;
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** The running stand-in's data (seeded from standin-data.json), for a test to read or change; null when stopped. */
	public static synchronized JSONObject data() {
		return running == null ? null : running.db;
	}

	/** For a test: forgets every token issued so far, so requests that carry one are answered as stale (200). */
	public static synchronized void dropTokens() {
		synchronized (running) {
			running.tokens.clear();
		}
	}

	/** For a test: the parameters of the last request to the named route (e.g. "blog_list"), or null. */
	public static Map<String, String> lastRequest(String name) {
		return lastRequests.get(name);
	}

	@Override
	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			Map<String, String> params = new HashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			form(ex.getRequestURI().getRawQuery(), params);
			byte[] body = read(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data"))
				multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params, files);
			else
				form(new String(body, "ISO-8859-1"), params);

			if (path.startsWith("/uploads/")) {
				String name = path.substring("/uploads/".length());
				byte[] data;
				synchronized (store) {
					data = store.files.get(name);
				}
				// Any upload name that was never stored still gets status 200 and the placeholder
				// PNG, where a web server would answer 404 for a missing file.
				send(ex, 200, guess(name), data != null ? data : PLACEHOLDER_PNG);
				return;
			}
			String name = path.startsWith("/index.php/webservice/index/") ? path.substring("/index.php/webservice/index/".length())
					: path.startsWith("/plugins/") ? path.substring("/plugins/".length()) : path;
			lastRequests.put(name, params);
			JSONObject reply;
			String page;
			synchronized (store) {
				Route route = routes.get(name);
				if (route == null) {
					page = store.html(name, params);
					reply = null;
				} else {
					page = null;
					JSONObject r;
					try {
						r = route.run(params, files);
					} catch (StandInStore.Answer a) {
						r = a.body;
					}
					reply = r;
				}
			}
			if (reply != null)
				send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes("UTF-8"));
			else if (page != null)
				send(ex, 200, "text/html; charset=UTF-8", page.getBytes("UTF-8"));
			else
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void form(String s, Map<String, String> params) throws Exception {
		if (s == null || s.length() == 0)
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				params.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/** Text parts go to params; a file part goes to files, and its file name to params as "<name>.name". */
	private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files)
			throws Exception {
		byte[] mark = ("--" + boundary).getBytes("ISO-8859-1");
		int at = indexOf(body, mark, 0);
		while (at >= 0) {
			int start = at + mark.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			int next = indexOf(body, mark, headEnd);
			if (headEnd < 0 || next < 0)
				break;
			String head = new String(body, start, headEnd - start, "UTF-8");
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name"), file = attr(head, "filename");
			if (file != null) {
				files.put(name, data);
				params.put(name + ".name", file);
			} else if (name != null)
				params.put(name, new String(data, "UTF-8"));
			at = next;
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static String guess(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : n.endsWith(".png") ? "image/png"
				: n.endsWith(".amr") ? "audio/amr" : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
	}

	/** What a seeded image URL serves: a 1x1 grey PNG. */
	private static final byte[] PLACEHOLDER_PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGOYCQAAmwCarS5ItAAAAABJRU5ErkJggg==");
}
