/*
 * Builds outgoing private chat messages and delivers them. Each send method fills a ChatMessage
 * through create with a fresh packet id. send then stores the message as SENDING and chooses a
 * path by whether HemaChat has started and has a connection. done records the final state, and the
 * listener is told the outcome. The content goes as the XMPP body, and every other field as a
 * string property on the packet.
 */
package com.welvatro.hm_FrameWork.chat;

import java.util.UUID;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

import android.content.Context;

import xtom.frame.XtomObject;

/**
 * 私聊消息发送。Each message is stored as "sending" first, then sent over HemaChat's connection;
 * the outcome is saved and reported to the ChatSendListener on the calling thread.
 */
public class ChatClient extends XtomObject {
	private String toClientId;
	private String chatType;
	private String nickname;
	private String avatar;
	private ChatSendListener listener;
	private Context context;

	/**
	 * @param toClientId
	 *            对方id
	 * @param chatType
	 *            sent as property dxkeytype ("1" 私聊)
	 * @param nickname
	 *            我的昵称
	 * @param avatar
	 *            我的头像
	 */
	public ChatClient(String toClientId, String chatType, String nickname,
			String avatar, ChatSendListener listener, Context context) {
		this.toClientId = toClientId;
		this.chatType = chatType;
		this.nickname = nickname;
		this.avatar = avatar;
		this.listener = listener;
		// Only the application context is kept, so the client holds no reference to the calling
		// screen.
		this.context = context.getApplicationContext();
	}

	/**
	 * 发送文字
	 * 
	 * @param deptName
	 *            my label, shown under my name (dxextend)
	 */
	public void sendText_siliao(String text, String toId, String toAvatar,
			String toNick, String deptName) {
		// Text: the body is the text and dxdetail stays null, so the dxdetail property is sent as
		// an empty string.
		send(create("1", text, null, toId, toAvatar, toNick, deptName));
	}

	/**
	 * 发送图片
	 * 
	 * @param url
	 *            缩略图地址
	 * @param bigUrl
	 *            大图地址
	 * @param duration
	 *            unused for images
	 */
	public void sendImage_siliao(String url, String bigUrl, String duration,
			String toId, String toAvatar, String toNick, String deptName) {
		// Image: the body is the thumbnail URL and dxdetail is the large image URL.
		send(create("2", url, bigUrl, toId, toAvatar, toNick, deptName));
	}

	/**
	 * 发送语音
	 * 
	 * @param bigUrl
	 *            unused for voice
	 * @param duration
	 *            时长(秒)
	 */
	public void sendVoice_siliao(String url, String bigUrl, String duration,
			String toId, String toAvatar, String toNick, String deptName) {
		// Voice, like video below, uses the file URL as the body and the duration in seconds as
		// dxdetail.
		send(create("3", url, duration, toId, toAvatar, toNick, deptName));
	}

	/**
	 * 发送视频
	 * 
	 * @param bigUrl
	 *            unused for video
	 * @param duration
	 *            时长(秒)
	 */
	public void sendVedio_siliao(String url, String bigUrl, String duration,
			String toId, String toAvatar, String toNick, String deptName) {
		send(create("4", url, duration, toId, toAvatar, toNick, deptName));
	}

	/** 重发 a stored message (same dxpackid). */
	public void sendMsg(ChatMessage message) {
		// send inserts only when id is negative, so a message carrying a stored row id is updated
		// in place instead of inserted again.
		send(message);
	}

	private ChatMessage create(String packtype, String stanza, String detail,
			String toId, String toAvatar, String toNick, String deptName) {
		ChatMessage m = new ChatMessage();
		m.owner = ChatConfig.LOGIN_CID;
		m.fromjid = ChatConfig.LOGIN_CID;
		m.tojid = isNull(toId) ? toClientId : toId;
		m.stanza = stanza;
		m.dxdetail = detail;
		// The random UUID is both the message's key for updates and deletes in the database and
		// the XMPP packet id.
		m.dxpackid = UUID.randomUUID().toString();
		m.dxpacktype = packtype;
		m.dxnickname = nickname;
		m.dxavatar = avatar;
		m.dxextend = deptName;
		// Messages built here always get group id "0", which is part of the conversation key in
		// ChatDBClient.
		m.dxgroupid = "0";
		m.tonickname = toNick;
		m.toavatar = toAvatar;
		m.regdatedatetime = ChatReceiver.now();
		return m;
	}

	private void send(ChatMessage m) {
		ChatDBClient db = ChatDBClient.get(context);
		m.issend = ChatMessage.SENDING;
		// insert is called with unread false, so an outgoing message never raises the
		// conversation's unread count.
		if (m.id < 0)
			db.insert(m, false);
		else
			db.update(m);
		HemaChat chat = HemaChat.getStarted();
		XMPPConnection connection = chat == null ? null : chat.getConnection();
		if (chat == null) {
			done(db, m, ChatMessage.SEND_FAILED);
			listener.noStart(m);
		} else if (connection == null) {
			// A started chat without a connection is asked to reconnect, but this message stays
			// failed until it is sent again through sendMsg.
			done(db, m, ChatMessage.SEND_FAILED);
			chat.reconnect();
			listener.noConnect(m);
		} else {
			try {
				// The recipient address joins the peer id and the connection's service name with
				// "@".
				connection.sendPacket(toPacket(m, connection.getServiceName()));
				done(db, m, ChatMessage.SEND_OK);
				listener.sucess(m);
			} catch (RuntimeException e) {
				log_w("发送失败 " + e);
				done(db, m, ChatMessage.SEND_FAILED);
				listener.failed(m);
			}
		}
	}

	/**
	 * Saves the state before the listener is called, so a listener that reloads from the database
	 * already sees the final state.
	 */
	private void done(ChatDBClient db, ChatMessage m, String issend) {
		m.issend = issend;
		db.update(m);
		ChatFresh.fresh();
	}

	private Message toPacket(ChatMessage m, String serviceName) {
		Message message = new Message(m.tojid + "@" + serviceName, Message.Type.chat);
		message.setPacketID(m.dxpackid);
		message.setBody(m.stanza == null ? "" : m.stanza);
		put(message, "dxpackid", m.dxpackid);
		put(message, "dxpacktype", m.dxpacktype);
		put(message, "dxkeytype", chatType);
		put(message, "dxclientid", m.fromjid);
		put(message, "dxclientname", m.dxnickname);
		put(message, "dxclientavatar", m.dxavatar);
		put(message, "dxgroupid", m.dxgroupid);
		put(message, "dxdetail", m.dxdetail);
		put(message, "dxextend", m.dxextend);
		put(message, "dxregdate", m.regdatedatetime);
		return message;
	}

	/** Smack only takes non-null values; a missing one goes as "". */
	private static void put(Message message, String name, String value) {
		message.setProperty(name, value == null ? "" : value);
	}
}
