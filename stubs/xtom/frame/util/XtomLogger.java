// Stands in for the xtom.frame library (XtomLogger): logging gated on XtomConfig.LOG.
package xtom.frame.util;

import android.util.Log;

import xtom.frame.XtomConfig;

public class XtomLogger {
	public static void i(String tag, String msg) {
		if (XtomConfig.LOG)
			Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (XtomConfig.LOG)
			Log.d(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (XtomConfig.LOG)
			Log.w(tag, String.valueOf(msg));
	}
}
