// Stands in for the xtom.frame library (XtomWindowSize).
package xtom.frame.util;

import android.content.Context;

public class XtomWindowSize {
	/** Screen height in px. */
	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
