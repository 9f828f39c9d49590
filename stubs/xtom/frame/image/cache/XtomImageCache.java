// Stands in for the xtom.frame library (XtomImageCache): disk cache paths plus a small memory cache.
package xtom.frame.image.cache;

import java.io.File;
import java.security.MessageDigest;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import xtom.frame.util.XtomFileUtil;

public class XtomImageCache {
	private static XtomImageCache instance;
	private final String dir;
	private final LruCache<String, Bitmap> memory;

	private XtomImageCache(Context context) {
		File file = new File(XtomFileUtil.getTempFileDir(context), "images");
		file.mkdirs();
		dir = file.getAbsolutePath() + "/";
		memory = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8,
				Integer.MAX_VALUE)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized XtomImageCache getInstance(Context context) {
		if (instance == null)
			instance = new XtomImageCache(context.getApplicationContext() == null ? context
					: context.getApplicationContext());
		return instance;
	}

	/** The local cache file for a URL string; the file may not exist yet. */
	public String getPathAtLoacal(String url) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8")))
				sb.append(String.format("%02x", b & 0xff));
			return dir + sb;
		} catch (Exception e) {
			return dir + Integer.toHexString(url.hashCode());
		}
	}

	public Bitmap getBitmap(String key) {
		return memory.get(key);
	}

	public void putBitmap(String key, Bitmap bitmap) {
		if (key != null && bitmap != null)
			memory.put(key, bitmap);
	}
}
