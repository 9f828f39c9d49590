/*
 * Stands in for the app's XMPP chat server (sys_chat_ip / sys_chat_port): plain TCP on a loopback
 * port, no TLS; jabber:iq:auth login with a store client's id and password, an empty roster, and
 * chat messages routed to the connected sessions of the addressed client id (held until that client
 * next comes online if it has none).
 */
package standin.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StandInXmpp {

	private final StandInStore store;
	private ServerSocket server;
	private final List<Session> sessions = new ArrayList<Session>();
	private final Map<String, List<String>> offline = new HashMap<String, List<String>>();
	private int ids;

	StandInXmpp(StandInStore store) {
		this.store = store;
	}

	int start() throws Exception {
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread("standin-xmpp") {
			public void run() {
				try {
					while (true)
						new Session(server.accept()).start();
				} catch (Exception closed) {
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
		return server.getLocalPort();
	}

	void stop() {
		try {
			server.close();
		} catch (Exception ignored) {
		}
		for (Session s : online())
			s.close();
	}

	private List<Session> online() {
		synchronized (sessions) {
			return new ArrayList<Session>(sessions);
		}
	}

	static String attr(String tag, String name) {
		Matcher m = Pattern.compile("\\s" + name + "=(['\"])(.*?)\\1").matcher(tag);
		return m.find() ? m.group(2) : null;
	}

	static String text(String xml, String element) {
		Matcher m = Pattern.compile("<" + element + "(\\s[^>]*)?>(.*?)</" + element + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(2) : null;
	}

	/** The stanza with its "from" (re)set to the given JID. */
	static String withFrom(String stanza, String from) {
		int end = stanza.indexOf('>');
		if (stanza.charAt(end - 1) == '/')
			end--;
		String head = stanza.substring(0, end).replaceAll("\\sfrom=(['\"]).*?\\1", "");
		return head + " from=\"" + from + "\"" + stanza.substring(end);
	}

	private final class Session extends Thread {
		private final Socket socket;
		private BufferedReader in;
		private OutputStream out;
		private String domain = "127.0.0.1", user, jid;
		private boolean available;

		Session(Socket socket) {
			super("standin-xmpp-session");
			setDaemon(true);
			this.socket = socket;
		}

		public void run() {
			try {
				in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				out = socket.getOutputStream();
				for (String t; (t = next()) != null;) {
					if (t.startsWith("<stream:stream"))
						open(t);
					else if (t.startsWith("</stream:stream"))
						break;
					else if (t.startsWith("<iq"))
						iq(t);
					else if (t.startsWith("<message") && jid != null)
						route(t);
					else if (t.startsWith("<presence") && jid != null && !available && attr(t, "type") == null) {
						available = true;
						List<String> held;
						synchronized (offline) {
							held = offline.remove(user);
						}
						if (held != null)
							for (String m : held)
								send(m);
					}
				}
				send("</stream:stream>");
			} catch (Exception closed) {
			}
			close();
		}

		/** The next stream header, stream end, or whole top-level stanza; null at end of input. */
		private String next() throws Exception {
			StringBuilder sb = new StringBuilder();
			int depth = 0;
			for (int c; (c = in.read()) != -1;) {
				if (c != '<') {
					if (depth > 0)
						sb.append((char) c);
					continue;
				}
				StringBuilder tag = new StringBuilder("<");
				char quote = 0;
				for (int d; (d = in.read()) != -1;) {
					tag.append((char) d);
					if (quote != 0 && d == quote)
						quote = 0;
					else if (quote == 0 && (d == '"' || d == '\''))
						quote = (char) d;
					else if (quote == 0 && d == '>')
						break;
				}
				String t = tag.toString();
				if (t.startsWith("<?"))
					continue;
				if (depth == 0 && (t.startsWith("<stream:stream") || t.startsWith("</stream:stream")))
					return t;
				sb.append(t);
				if (t.startsWith("</"))
					depth--;
				else if (!t.endsWith("/>"))
					depth++;
				if (depth == 0)
					return sb.toString();
			}
			return null;
		}

		private synchronized void send(String xml) {
			try {
				out.write(xml.getBytes("UTF-8"));
				out.flush();
			} catch (Exception e) {
				close();
			}
		}

		private void open(String header) {
			if (attr(header, "to") != null)
				domain = attr(header, "to");
			send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' "
					+ "xmlns:stream='http://etherx.jabber.org/streams' id='s" + (++ids) + "' from='" + domain
					+ "' version='1.0'><stream:features><auth xmlns='http://jabber.org/features/iq-auth'/></stream:features>");
		}

		private boolean check(String id, String password) {
			String real = store.chatPassword(id);
			return real != null && real.equals(password);
		}

		private void iq(String iq) {
			String id = attr(iq, "id"), type = attr(iq, "type"), to = attr(iq, "to");
			String head = "<iq type='result' id='" + id + "'" + (jid == null ? "" : " to='" + jid + "'") + ">";
			if ("result".equals(type) || "error".equals(type))
				return;
			if (iq.contains("jabber:iq:auth")) {
				if ("get".equals(type))
					send(head + "<query xmlns='jabber:iq:auth'><username/><password/><resource/></query></iq>");
				else if (check(text(iq, "username"), text(iq, "password"))) {
					user = text(iq, "username");
					bind(text(iq, "resource"));
					send(head + "</iq>");
				} else
					send("<iq type='error' id='" + id + "'><error code='401' type='auth'>"
							+ "<not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
			} else if (iq.contains("jabber:iq:roster"))
				send(head + "<query xmlns='jabber:iq:roster'/></iq>");
			else if (to != null && jid != null && !to.equals(domain) && to.indexOf('@') > 0)
				route(iq);
			else
				send(head + "</iq>");
		}

		/** Takes the full JID; an older session with the same one is told of the conflict and closed. */
		private void bind(String resource) {
			// An empty or missing resource is replaced with "standin" here, while XEP-0078 has the
			// server refuse such a login with a not-acceptable error.
			jid = user + "@" + domain + "/" + (resource == null || resource.length() == 0 ? "standin" : resource);
			for (Session s : online())
				if (jid.equals(s.jid)) {
					s.send("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
					s.close();
				}
			synchronized (sessions) {
				sessions.add(this);
			}
		}

		private void route(String stanza) {
			String to = attr(stanza, "to");
			if (to == null)
				return;
			// Only the local part before '@' picks the recipients, so a stanza addressed to a full
			// JID reaches every session of that user whatever its resource, unlike a standard XMPP
			// server, which delivers it only to the matching resource.
			String target = to.indexOf('@') > 0 ? to.substring(0, to.indexOf('@')) : to;
			String routed = withFrom(stanza, jid);
			boolean sent = false;
			for (Session s : online())
				if (target.equals(s.user) && s.jid != null) {
					s.send(routed);
					sent = true;
				}
			if (!sent && stanza.startsWith("<message") && store.chatPassword(target) != null)
				synchronized (offline) {
					List<String> held = offline.get(target);
					if (held == null)
						offline.put(target, held = new ArrayList<String>());
					held.add(routed);
				}
		}

		void close() {
			synchronized (sessions) {
				sessions.remove(this);
			}
			try {
				socket.close();
			} catch (Exception ignored) {
			}
		}
	}
}
