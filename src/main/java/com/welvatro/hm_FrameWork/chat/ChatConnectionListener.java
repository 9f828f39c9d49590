/*
 * Reacts to XMPP connection events. Most are only logged, but a close caused by a stream conflict
 * marks the chat as taken over through HemaChat.onOtherLogin. It then asks the user, on the main
 * thread, to log in again or leave. The answer goes to a single static OnOtherLoginListener shared
 * by all instances.
 */
package com.welvatro.hm_FrameWork.chat;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import xtom.frame.XtomObject;

/**
 * 聊天连接监听。When the server closes the stream with a "conflict" error (the account logged in
 * elsewhere) the chat stays offline and the user chooses between logging in again and leaving,
 * reported to the OnOtherLoginListener.
 */
public class ChatConnectionListener extends XtomObject implements ConnectionListener {
	private static OnOtherLoginListener onOtherLoginListener;
	private HemaChat chat;
	/**
	 * Bound to the main looper because connection events may arrive on a background thread, and
	 * the dialog must be built on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	ChatConnectionListener(HemaChat chat) {
		this.chat = chat;
	}

	public static void setOnOtherLoginListener(OnOtherLoginListener listener) {
		onOtherLoginListener = listener;
	}

	@Override
	public void connectionClosed() {
		log_i("聊天连接关闭");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		log_w("聊天连接异常关闭 " + e);
		if (!isConflict(e))
			return;
		chat.onOtherLogin();
		handler.post(new Runnable() {
			@Override
			public void run() {
				showOtherLogin();
			}
		});
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionSuccessful() {
		log_i("聊天重连成功");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		log_w("聊天重连失败 " + e);
	}

	static boolean isConflict(Exception e) {
		if (!(e instanceof XMPPException))
			return false;
		StreamError error = ((XMPPException) e).getStreamError();
		// Only a stream error whose code is exactly "conflict" counts; other errors and non-XMPP
		// exceptions return false.
		return error != null && "conflict".equals(error.getCode());
	}

	private void showOtherLogin() {
		// Read once into a final local, so the dialog's buttons call the listener that was set
		// when the dialog opened.
		final OnOtherLoginListener listener = onOtherLoginListener;
		if (listener == null)
			return;
		Activity activity = chat.getActivity();
		// Without a live screen to ask on, the user has to log in again.
		if (activity == null || activity.isFinishing()) {
			listener.onRelogin();
			return;
		}
		// Not cancelable, so the back key cannot dismiss the dialog without a choice.
		new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage("您的账号已在其他地方登录")
				.setCancelable(false)
				.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onRelogin();
					}
				})
				.setNegativeButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).show();
	}

	public interface OnOtherLoginListener {
		/** 重新登录 */
		public void onRelogin();

		/** 退出 */
		public void onCancel();
	}
}
