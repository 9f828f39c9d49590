// Stands in for the xtom.frame library (XtomToastUtil): toasts, callable from any thread.
package xtom.frame.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class XtomToastUtil {
	public static void showShortToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	private static void show(Context context, final String msg, final int duration) {
		final Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(app, msg, duration).show();
			}
		});
	}
}
