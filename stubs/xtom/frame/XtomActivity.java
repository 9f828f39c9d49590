// Stands in for the xtom.frame library (XtomActivity): base Activity of the app's screens.
package xtom.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import xtom.frame.image.load.XtomImageWorker;

/**
 * Subclasses call setContentView before super.onCreate; onCreate then runs findView(), getExras()
 * and setListener() in that order.
 */
public abstract class XtomActivity extends Activity {
	public XtomImageWorker imageWorker;
	protected Activity mContext;
	protected Intent mIntent;
	protected InputMethodManager mInputMethodManager;
	private XtomDialogs dialogs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mIntent = getIntent();
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imageWorker = new XtomImageWorker(this);
		dialogs = new XtomDialogs(this);
		XtomActivityManager.add(this);
		findView();
		getExras();
		setListener();
	}

	protected abstract void findView();

	/** Reads the extras of mIntent. */
	protected abstract void getExras();

	protected abstract void setListener();

	/** The BACK key; true means handled. By default leaves the screen. */
	protected boolean onKeyBack() {
		finish();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && onKeyBack())
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (dialogs != null) {
			dialogs.cancelProgress();
			dialogs.cancelText();
		}
		if (imageWorker != null)
			imageWorker.cancel();
		XtomActivityManager.remove(this);
		super.onDestroy();
	}

	public void showProgressDialog(String msg) {
		dialogs.showProgress(msg);
	}

	public void cancelProgressDialog() {
		dialogs.cancelProgress();
	}

	public void showTextDialog(String msg) {
		dialogs.showText(msg);
	}

	public void cancelTextDialog() {
		dialogs.cancelText();
	}

	public boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	public void log_i(String msg) {
		if (XtomConfig.LOG)
			Log.i(getClass().getSimpleName(), String.valueOf(msg));
	}

	public void log_w(String msg) {
		if (XtomConfig.LOG)
			Log.w(getClass().getSimpleName(), String.valueOf(msg));
	}
}
