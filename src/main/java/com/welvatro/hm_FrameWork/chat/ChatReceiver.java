/*
 * Handles each chat packet on Smack's listener thread. It parses the packet into a ChatMessage for
 * the owner and inserts it with insert(cm, true). Only when the insert succeeds does it refresh
 * the ChatFresh listeners and post the ring and the raw Message to the main thread. parse fills in
 * defaults, so every stored row has a packet id, a type, a group id and a date.
 */
package com.welvatro.hm_FrameWork.chat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import xtom.frame.XtomObject;

/**
 * 接收聊天消息: stores each new message (one more unread in its conversation), tells ChatFresh,
 * plays ChatConfig.noticeringid and passes the message to the OnNewMessageListener on the main
 * thread.
 */
public class ChatReceiver extends XtomObject implements PacketListener {
	/**
	 * Static, so one listener serves every receiver instance; setting a new one replaces the old.
	 */
	private static OnNewMessageListener onNewMessageListener;
	private Context context;
	private String owner;
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @param owner
	 *            the logged-in client id the messages are for
	 */
	ChatReceiver(Context context, String owner) {
		this.context = context.getApplicationContext();
		this.owner = owner;
	}

	public static void setOnNewMessageListener(OnNewMessageListener listener) {
		onNewMessageListener = listener;
	}

	@Override
	public void processPacket(Packet packet) {
		// The cast holds because HemaChat registers this receiver with a chat MessageTypeFilter.
		final Message message = (Message) packet;
		// Chat-state and other body-less messages carry nothing to show.
		if (message.getBody() == null)
			return;
		ChatMessage cm = parse(message, owner);
		log_i("收到消息 " + cm);
		// A message delivered twice (same dxpackid) is stored and announced once.
		if (!ChatDBClient.get(context).insert(cm, true))
			return;
		ChatFresh.fresh();
		handler.post(new Runnable() {
			@Override
			public void run() {
				ring();
				// Read once into a local, so a listener cleared between the check and the call is
				// not called as null.
				OnNewMessageListener listener = onNewMessageListener;
				if (listener != null)
					listener.notice(message);
			}
		});
	}

	private void ring() {
		// 0 means no ring resource is set. MediaPlayer.create returns null when the resource
		// cannot be prepared, and each player releases itself on completion.
		if (ChatConfig.noticeringid == 0)
			return;
		MediaPlayer player = MediaPlayer.create(context, ChatConfig.noticeringid);
		if (player == null)
			return;
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	/** The stored form of a received message; the sender id comes from the from address. */
	static ChatMessage parse(Message message, String owner) {
		ChatMessage m = new ChatMessage();
		m.owner = owner;
		m.fromjid = StringUtils.parseName(message.getFrom());
		m.tojid = owner;
		m.stanza = message.getBody();
		m.dxdetail = get(message, "dxdetail");
		m.dxpackid = get(message, "dxpackid");
		// The id falls back from the dxpackid property, to the packet id, to a random UUID, so the
		// unique key always has a value. A redelivered message that needed a random id is not
		// caught as a duplicate.
		if (m.dxpackid == null || m.dxpackid.length() == 0)
			m.dxpackid = message.getPacketID();
		if (m.dxpackid == null || m.dxpackid.length() == 0)
			m.dxpackid = UUID.randomUUID().toString();
		m.dxpacktype = get(message, "dxpacktype");
		// Only a missing type becomes text "1"; an empty string is stored as it is.
		if (m.dxpacktype == null)
			m.dxpacktype = "1";
		m.dxnickname = get(message, "dxclientname");
		m.dxavatar = get(message, "dxclientavatar");
		m.dxextend = get(message, "dxextend");
		m.dxgroupid = get(message, "dxgroupid");
		if (m.dxgroupid == null || m.dxgroupid.length() == 0)
			m.dxgroupid = "0";
		m.issend = ChatMessage.SEND_OK;
		String regdate = get(message, "dxregdate");
		// The sender's time is kept when it has the stored form; otherwise the arrival time.
		if (regdate != null && regdate.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"))
			m.regdatedatetime = regdate;
		else
			m.regdatedatetime = now();
		return m;
	}

	static String now() {
		// Uses the device locale and time zone, in the same pattern that dxregdate must match.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
				.format(new Date());
	}

	private static String get(Message message, String name) {
		Object value = message.getProperty(name);
		return value == null ? null : value.toString();
	}

	public interface OnNewMessageListener {
		/** 新消息, on the main thread */
		public void notice(Message message);
	}
}
