// Stands in for the xtom.frame library (XtomFileDownLoader): saves a URL to a local file on a background thread.
package xtom.frame.fileload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import xtom.frame.XtomConfig;

public class XtomFileDownLoader {
	private final String url;
	private final String savePath;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private XtomDownLoadListener listener;

	public XtomFileDownLoader(String url, String savePath) {
		this.url = url;
		this.savePath = savePath;
	}

	public void setXtomDownLoadListener(XtomDownLoadListener listener) {
		this.listener = listener;
	}

	/** Starts the download; listener calls arrive on the UI thread. */
	public void start() {
		report(0);
		new Thread() {
			@Override
			public void run() {
				report(download() ? 2 : 3);
			}
		}.start();
	}

	private boolean download() {
		File tmp = new File(savePath + ".tmp");
		HttpURLConnection conn = null;
		try {
			tmp.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(XtomConfig.TIMEOUT_CONNECT_HTTP);
			conn.setReadTimeout(XtomConfig.TIMEOUT_CONNECT_HTTP);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					report(1);
				}
			} finally {
				out.close();
				in.close();
			}
			return tmp.renameTo(new File(savePath));
		} catch (IOException e) {
			tmp.delete();
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/** 0 start, 1 loading, 2 success, 3 failed. */
	private void report(final int what) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				XtomDownLoadListener l = listener;
				if (l == null)
					return;
				switch (what) {
				case 0:
					l.onStart(XtomFileDownLoader.this);
					break;
				case 1:
					l.onLoading(XtomFileDownLoader.this);
					break;
				case 2:
					l.onSuccess(XtomFileDownLoader.this);
					break;
				default:
					l.onFailed(XtomFileDownLoader.this);
				}
			}
		});
	}

	public interface XtomDownLoadListener {
		void onStart(XtomFileDownLoader loader);

		void onLoading(XtomFileDownLoader loader);

		void onSuccess(XtomFileDownLoader loader);

		void onFailed(XtomFileDownLoader loader);
	}
}
