// Stands in for the xtom.frame library (XtomActivityManager): tracks live activities of the Xtom bases.
package xtom.frame;

import java.util.ArrayList;

import android.app.Activity;

public class XtomActivityManager {
	private static final ArrayList<Activity> activities = new ArrayList<Activity>();

	static synchronized void add(Activity activity) {
		if (!activities.contains(activity))
			activities.add(activity);
	}

	static synchronized void remove(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every registered activity that is still alive. */
	public static void finishAll() {
		ArrayList<Activity> copy;
		synchronized (XtomActivityManager.class) {
			copy = new ArrayList<Activity>(activities);
		}
		for (Activity activity : copy)
			if (!activity.isFinishing())
				activity.finish();
	}
}
