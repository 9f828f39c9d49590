// Stands in for the xtom.frame library (XtomFragment): base support Fragment of the app's fragments.
package xtom.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import xtom.frame.image.load.XtomImageWorker;

/**
 * Subclasses call setContentView before super.onCreate; onCreate inflates that layout and runs
 * findView() then setListener(); onCreateView returns the inflated root.
 */
public abstract class XtomFragment extends Fragment {
	public XtomImageWorker imageWorker;
	private int layoutResID;
	private View rootView;
	private XtomDialogs dialogs;

	protected void setContentView(int layoutResID) {
		this.layoutResID = layoutResID;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageWorker = new XtomImageWorker(getActivity());
		dialogs = new XtomDialogs(getActivity());
		if (layoutResID != 0)
			rootView = LayoutInflater.from(getActivity()).inflate(layoutResID,
					new FrameLayout(getActivity()), false);
		findView();
		setListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView != null && rootView.getParent() instanceof ViewGroup)
			((ViewGroup) rootView.getParent()).removeView(rootView);
		return rootView;
	}

	public View findViewById(int id) {
		return rootView == null ? null : rootView.findViewById(id);
	}

	protected abstract void findView();

	protected abstract void setListener();

	@Override
	public void onDestroy() {
		if (dialogs != null) {
			dialogs.cancelProgress();
			dialogs.cancelText();
		}
		if (imageWorker != null)
			imageWorker.cancel();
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
