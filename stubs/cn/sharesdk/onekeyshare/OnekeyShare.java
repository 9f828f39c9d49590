/*
 * Stand-in for cn.sharesdk.onekeyshare.OnekeyShare of ShareSDK 2.x (the one-key share panel, not on any registry).
 * It shows nothing: show(Context) reports a completed share to handleMessage on the main looper, as the panel does
 * when the user has shared (message what 2, arg1 1), so the callers' follow-up runs.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

public class OnekeyShare implements Handler.Callback {
	private static final int MSG_ACTION_CALLBACK = 2;
	private static final int ACTION_COMPLETE = 1;

	private Context context;

	public OnekeyShare() {
	}

	public void disableSSOWhenAuthorize() {
	}

	/**
	 * These setters, like the others here, ignore their argument; the real OnekeyShare keeps each
	 * value for the share it shows.
	 */
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setFilePath(String filePath) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
	}

	public void cancel() {
	}

	public void show(Context context) {
		this.context = context;
		Message msg = Message.obtain();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = ACTION_COMPLETE;
		new Handler(Looper.getMainLooper(), this).sendMessage(msg);
	}

	public Context getContext() {
		return context;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
