// Stands in for the xtom.frame library (XtomAdapter): base list adapter.
package xtom.frame;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.BaseAdapter;

public abstract class XtomAdapter extends BaseAdapter {
	protected Context mContext;
	protected Fragment mFragment;

	public XtomAdapter(Context context) {
		this.mContext = context;
	}

	public XtomAdapter(Fragment fragment) {
		this.mFragment = fragment;
		this.mContext = fragment.getActivity();
	}

	public boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	public void log_i(String msg) {
		if (XtomConfig.LOG)
			Log.i(getClass().getSimpleName(), String.valueOf(msg));
	}

	public void log_e(String msg) {
		if (XtomConfig.LOG)
			Log.e(getClass().getSimpleName(), String.valueOf(msg));
	}
}
