/*
 * Owns one XMPP connection and counts its users. init and release change users under the instance
 * lock and copy ChatConfig. All connecting and disconnecting runs on one background thread in the
 * order queued, so a connect and a later disconnect never overlap. A queued connect first checks
 * that some screen still holds the service, and skips the work when the live connection already
 * matches host, port and user. reconnect and onOtherLogin let other code in the package ask for a
 * new connection, or block one until init runs again.
 */
package com.welvatro.hm_FrameWork.chat;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;

import android.app.Activity;
import android.content.Context;

import xtom.frame.XtomObject;

/**
 * 聊天服务: one XMPP connection to ChatConfig.SERVER_IP:SERVER_PORT, logged in as
 * ChatConfig.LOGIN_CID. Every screen that calls init() calls release() when it goes away; the
 * connection is closed when the last one has released it.
 */
public class HemaChat extends XtomObject {
	private static final String RESOURCE = "hemachat";
	private static HemaChat instance;
	private Context context;
	private WeakReference<Activity> activity;// latest screen, hosts the other-login dialog
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private int users;// init() calls not yet released
	private boolean otherLogin;// kicked by a login elsewhere; only init() connects again
	private String ip, cid, pwd;
	private int port;
	private volatile XMPPConnection connection;
	private ConnectionConfiguration config;// of connection

	private HemaChat(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized HemaChat getInstance(Context context) {
		if (instance == null)
			instance = new HemaChat(context);
		// Each call from an activity replaces the remembered screen; the weak reference lets a
		// closed screen still be collected.
		if (context instanceof Activity)
			instance.activity = new WeakReference<Activity>((Activity) context);
		return instance;
	}

	/** The started service, or null when no screen has it initialised. */
	static synchronized HemaChat getStarted() {
		return instance != null && instance.users > 0 ? instance : null;
	}

	/** 启动聊天服务 with the current ChatConfig; connects in the background. */
	public synchronized void init() {
		// The settings are copied here rather than read later, so a change to ChatConfig takes
		// effect at the next init; init also clears the other-login block.
		users++;
		ip = ChatConfig.SERVER_IP;
		port = ChatConfig.SERVER_PORT;
		cid = ChatConfig.LOGIN_CID;
		pwd = ChatConfig.LOGIN_PWD;
		otherLogin = false;
		connectLater();
	}

	/** 释放聊天服务; the last release disconnects. */
	public synchronized void release() {
		if (users > 0)
			users--;
		// The disconnect is queued behind any pending connect and checks users again when it runs.
		// Example: init, release, then init quickly leaves users at 1, and the queued task skips
		// the disconnect.
		if (users == 0) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					if (getStarted() == null)
						disconnect();
				}
			});
		}
	}

	/** Connects again (after a lost connection) unless another login took the account over. */
	synchronized void reconnect() {
		if (!otherLogin)
			connectLater();
	}

	/** The account logged in elsewhere: stay offline until the next init(). */
	synchronized void onOtherLogin() {
		otherLogin = true;
	}

	private void connectLater() {
		// Values are captured now, so the task connects with the settings in force when it was
		// queued.
		final String ip = this.ip, cid = this.cid, pwd = this.pwd;
		final int port = this.port;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				connect(ip, port, cid, pwd);
			}
		});
	}

	/** The logged-in connection, or null. */
	XMPPConnection getConnection() {
		XMPPConnection conn = connection;
		// Not synchronized: connection is volatile and read once, so all three checks see the same
		// object.
		return conn != null && conn.isConnected() && conn.isAuthenticated() ? conn : null;
	}

	Activity getActivity() {
		return activity == null ? null : activity.get();
	}

	private void connect(String ip, int port, String cid, String pwd) {
		// A connect still queued after every user has released does nothing.
		if (getStarted() == null)
			return;
		XMPPConnection old = connection;
		// Smack's user is the full address, so the id plus "@" prefix matches that account under
		// any domain and resource.
		if (old != null && old.isConnected() && old.isAuthenticated()
				&& ip != null && ip.equals(old.getHost()) && port == old.getPort()
				&& cid != null && old.getUser() != null
				&& old.getUser().startsWith(cid + "@"))
			return;
		disconnect();
		ConnectionConfiguration config = new ConnectionConfiguration(ip, port);
		// No TLS (no usable key store on Android) and plain jabber:iq:auth login, because
		// Android lacks javax.security.sasl.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		config.setReconnectionAllowed(true);
		config.setRosterLoadedAtLogin(false);
		XMPPConnection conn = new XMPPConnection(config);
		try {
			conn.connect();
			// Listeners go on before login so that offline messages sent right after are kept.
			conn.addPacketListener(new ChatReceiver(context, cid),
					new MessageTypeFilter(Message.Type.chat));
			conn.addConnectionListener(new ChatConnectionListener(this));
			conn.login(cid, pwd, RESOURCE);
			connection = conn;
			this.config = config;
			log_i("聊天服务器登录成功 " + cid);
		} catch (Exception e) {
			log_w("聊天服务器连接失败 " + e);
			// Reconnection is turned off before the disconnect so Smack does not revive the failed
			// attempt; connection stays null, as disconnect() left it.
			config.setReconnectionAllowed(false);
			conn.disconnect();
		}
	}

	private void disconnect() {
		XMPPConnection conn = connection;
		// Cleared first, so getConnection stops handing out the old connection while it closes.
		connection = null;
		if (conn == null)
			return;
		// Smack must not bring the old connection back next to the new one.
		config.setReconnectionAllowed(false);
		conn.disconnect();
	}
}
