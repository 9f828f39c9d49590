/*
 * Keeps a static list of listeners, and on each fresh() call posts one task to the main looper
 * that calls each of them. The class lock guards the list. The task works from a copy, so a
 * listener can add or remove listeners while being called, and each one is checked again just
 * before its call.
 */
package com.welvatro.hm_FrameWork.chat;

import java.util.ArrayList;

import android.os.Handler;
import android.os.Looper;

/**
 * 聊天数据刷新通知。Listeners are told on the main thread whenever the chat store changes.
 */
public class ChatFresh {
	private static final ArrayList<ChatFreshListener> listeners = new ArrayList<ChatFreshListener>();
	private static Handler handler;

	/** Adding a listener that is already registered does nothing. */
	public static synchronized void addChatFreshListener(ChatFreshListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public static synchronized void removeChatFreshListener(ChatFreshListener listener) {
		listeners.remove(listener);
	}

	/** 通知所有监听者, on the main thread. */
	static void fresh() {
		synchronized (ChatFresh.class) {
			// The handler is created lazily under the lock, so fresh() can be called from any
			// thread; every later post reuses it.
			if (handler == null)
				handler = new Handler(Looper.getMainLooper());
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<ChatFreshListener> copy;
				synchronized (ChatFresh.class) {
					copy = new ArrayList<ChatFreshListener>(listeners);
				}
				for (ChatFreshListener listener : copy) {
					// A listener removed by an earlier one in this round is skipped.
					synchronized (ChatFresh.class) {
						if (!listeners.contains(listener))
							continue;
					}
					listener.chatFresh();
				}
			}
		});
	}

	public interface ChatFreshListener {
		public void chatFresh();
	}
}
