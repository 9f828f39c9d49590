// Stands in for the xtom.frame library (XtomFragmentActivity): base FragmentActivity of fragment hosts.
package xtom.frame;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import xtom.frame.image.load.XtomImageWorker;

/**
 * Subclasses call setContentView before super.onCreate; onCreate then runs findView(), getExras()
 * and setListener() in that order.
 */
public abstract class XtomFragmentActivity extends FragmentActivity {
	public XtomImageWorker imageWorker;
	protected Activity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		imageWorker = new XtomImageWorker(this);
		XtomActivityManager.add(this);
		findView();
		getExras();
		setListener();
	}

	protected abstract void findView();

	/** Reads the extras of getIntent(). */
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
		if (imageWorker != null)
			imageWorker.cancel();
		XtomActivityManager.remove(this);
		super.onDestroy();
	}
}
