/*
 * Stand-in for com.baidu.frontia.FrontiaApplication of the Baidu Frontia SDK (push service, discontinued): there is
 * no push service here, so initialising it does nothing.
 */
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {
	public static void initFrontiaApplication(Context context) {
	}
}
