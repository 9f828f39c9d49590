/*
 * Pages through one private conversation, using row ids as cursors: firstId is the oldest id
 * delivered and lastId the newest. getNewMessages must run before getNextPage, because getNextPage
 * delivers null until a first page has set firstId. Results go to the listener synchronously, and
 * the cursors still move when no listener is set.
 */
package com.welvatro.hm_FrameWork.chat;

import java.util.ArrayList;

import android.content.Context;

/**
 * 单个私聊会话的消息加载: the latest page first, then newer messages as they are stored and older
 * pages on request. The listener is called on the calling thread.
 */
public class ChatMessageHelper {
	/** 每页消息数 */
	static final int PAGE_SIZE = 20;
	private Context context;
	private String loginCid;
	private String toClientId;
	private HelperListener listener;
	private long firstId = -1;// oldest row handed out, -1 before the first load
	private long lastId = -1;// newest row handed out

	private ChatMessageHelper(Context context, String loginCid, String toClientId) {
		this.context = context.getApplicationContext();
		this.loginCid = loginCid;
		this.toClientId = toClientId;
	}

	/**
	 * Each call gives a fresh helper: two chat screens (even for the same peer) must not share
	 * their paging state.
	 */
	public static ChatMessageHelper getSINInstance(Context context, String loginCid,
			String toClientId) {
		return new ChatMessageHelper(context, loginCid, toClientId);
	}

	public void setHelperListener(HelperListener listener) {
		this.listener = listener;
	}

	/**
	 * The first call gives the latest page; later calls give every message stored since. The
	 * list may be empty.
	 */
	public void getNewMessages() {
		ChatDBClient db = ChatDBClient.get(context);
		ArrayList<ChatMessage> messages;
		// lastId below 0 means nothing is loaded yet, so selectOlder from Long.MAX_VALUE fetches
		// the newest PAGE_SIZE rows. The code treats element 0 as the oldest and the last element
		// as the newest, so the list must be in ascending id order.
		if (lastId < 0) {
			messages = db.selectOlder(loginCid, toClientId, Long.MAX_VALUE, PAGE_SIZE);
			if (!messages.isEmpty())
				firstId = messages.get(0).id;
		} else {
			messages = db.selectNewer(loginCid, toClientId, lastId);
		}
		// Example: loading rows 41 to 60 sets firstId 41 and lastId 60, and the next call asks for
		// ids after 60. An empty result leaves both ids unchanged; if the first load was empty,
		// lastId stays -1 and the next call loads a first page again.
		if (!messages.isEmpty())
			lastId = messages.get(messages.size() - 1).id;
		if (listener != null)
			listener.onNewMessages(messages);
	}

	/** The page before the oldest message handed out, or null when there is none. */
	public void getNextPage() {
		ArrayList<ChatMessage> messages = null;
		if (firstId >= 0) {
			messages = ChatDBClient.get(context).selectOlder(loginCid, toClientId,
					firstId, PAGE_SIZE);
			if (messages.isEmpty())
				messages = null;
			else
				firstId = messages.get(0).id;
		}
		if (listener != null)
			listener.onNextPage(messages);
	}

	/** Passes a message of this conversation whose send state changed to the listener. */
	public void updateMessage(ChatMessage message) {
		// The message's owner and peer must both match this helper's ids, so updates from other
		// conversations are dropped; a null loginCid or toClientId drops every update.
		if (listener != null && loginCid != null && loginCid.equals(message.owner)
				&& toClientId != null && toClientId.equals(message.getPeer()))
			listener.onUpdate(message);
	}

	/** 清除本会话的未读数 */
	public void clearcount() {
		FirPagDBClient.get(context).clearCount(loginCid, toClientId);
	}

	public interface HelperListener {
		/** 更早的一页, null when there is no older message */
		public void onNextPage(ArrayList<ChatMessage> messages);

		/** 新消息 */
		public void onNewMessages(ArrayList<ChatMessage> messages);

		/** 发送状态改变的消息 */
		public void onUpdate(ChatMessage message);
	}
}
