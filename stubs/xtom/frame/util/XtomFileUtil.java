// Stands in for the xtom.frame library (XtomFileUtil).
package xtom.frame.util;

import java.io.File;

import android.content.Context;
import android.os.Environment;

public class XtomFileUtil {
	/** The app's temp directory (created if missing), with a trailing "/". */
	public static String getTempFileDir(Context context) {
		File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? context.getExternalCacheDir() : null;
		if (base == null)
			base = context.getCacheDir();
		File dir = new File(base, "temp");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/** The external storage root without a trailing "/", or null when not mounted. */
	public static String getExternalMemoryPath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return null;
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
