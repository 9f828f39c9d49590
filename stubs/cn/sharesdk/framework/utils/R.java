/*
 * Stand-in for cn.sharesdk.framework.utils.R of ShareSDK 2.x: looks resources up by name in the app.
 */
package cn.sharesdk.framework.utils;

import android.content.Context;

public class R {
	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
