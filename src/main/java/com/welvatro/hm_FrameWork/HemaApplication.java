/*
 * Application base that sets the Xtom HTTP connect timeout to 10000 and a single try before
 * startup, and logs low-memory and terminate events.
 */
package com.welvatro.hm_FrameWork;

import android.app.Application;

import xtom.frame.XtomConfig;
import xtom.frame.util.XtomLogger;

public class HemaApplication extends Application {
	private static final String TAG = "HemaApplication";

	@Override
	public void onCreate() {
		// Set before super.onCreate so these framework values are already in place when startup
		// runs.
		XtomConfig.TIMEOUT_CONNECT_HTTP = 10000;
		XtomConfig.TRYTIMES_HTTP = 1;
		super.onCreate();
	}

	@Override
	public void onLowMemory() {
		XtomLogger.i(TAG, "onLowMemory");
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		XtomLogger.i(TAG, "onTerminate");
		super.onTerminate();
	}
}
