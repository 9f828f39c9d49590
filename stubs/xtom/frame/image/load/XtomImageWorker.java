// Stands in for the xtom.frame library (the type of XtomActivity.imageWorker): loads images for XtomImageTasks.
package xtom.frame.image.load;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import xtom.frame.XtomConfig;
import xtom.frame.image.cache.XtomImageCache;

/**
 * Loads a task's url (http or file) or local path on a background thread, through XtomImageCache,
 * and calls the task's hooks on the UI thread: beforeload(), then setBitmap() and success(), or failed().
 */
public class XtomImageWorker {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Context context;
	private final XtomImageCache cache;
	private volatile boolean cancelled;

	public XtomImageWorker(Context context) {
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
		this.cache = XtomImageCache.getInstance(context);
	}

	public void loadImage(final XtomImageTask task) {
		if (cancelled)
			return;
		onUiThread(new Runnable() {
			@Override
			public void run() {
				task.beforeload();
			}
		});
		final URL url = task.url;
		final String localPath = task.getLocalPath();
		final XtomImageTask.Size size = task.getSize();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, localPath, size);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (cancelled || !isCurrent(task))
							return;
						if (bitmap != null) {
							task.setBitmap(bitmap);
							task.success();
						} else {
							task.failed();
						}
					}
				});
			}
		});
	}

	/** Stops delivering results (the owning screen is gone). */
	public void cancel() {
		cancelled = true;
	}

	/** Whether a finished task's result should still be delivered. */
	protected boolean isCurrent(XtomImageTask task) {
		return true;
	}

	private void onUiThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			handler.post(r);
	}

	private Bitmap load(URL url, String localPath, XtomImageTask.Size size) {
		if (url == null && localPath == null)
			return null;
		String key = (url != null ? url.toString() : localPath)
				+ (size == null ? "" : "@" + size.width + "x" + size.height);
		Bitmap bitmap = cache.getBitmap(key);
		if (bitmap != null)
			return bitmap;
		String path = localPath;
		if (url != null) {
			if ("file".equals(url.getProtocol())) {
				path = url.getPath();
			} else {
				path = cache.getPathAtLoacal(url.toString());
				if (!new File(path).exists()) {
					if (XtomConfig.IMAGELOAD_ONLYWIFI && !isWifi())
						return null;
					if (!download(url, path))
						return null;
				}
			}
		}
		bitmap = decode(path, size);
		cache.putBitmap(key, bitmap);
		return bitmap;
	}

	private boolean isWifi() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	private static boolean download(URL url, String path) {
		File tmp = new File(path + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(XtomConfig.TIMEOUT_CONNECT_HTTP);
			conn.setReadTimeout(XtomConfig.TIMEOUT_CONNECT_HTTP);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
			} finally {
				out.close();
				in.close();
			}
			return tmp.renameTo(new File(path));
		} catch (IOException e) {
			tmp.delete();
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private static Bitmap decode(String path, XtomImageTask.Size size) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (size != null && size.width > 0 && size.height > 0) {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				int sample = 1;
				while (options.outWidth / (sample * 2) >= size.width
						&& options.outHeight / (sample * 2) >= size.height)
					sample *= 2;
				options = new BitmapFactory.Options();
				options.inSampleSize = sample;
			}
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
