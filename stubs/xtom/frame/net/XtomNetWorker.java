// Stands in for the xtom.frame library (XtomNetWorker): runs XtomNetTasks over HTTP.
package xtom.frame.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import xtom.frame.XtomConfig;
import xtom.frame.exception.DataParseException;

/**
 * POSTs a task's params (and files, as multipart) to its URL on a background thread and lets the
 * task parse the JSON reply. The listener hears, on the UI thread: pre-execute, post-execute, then
 * exactly one of success or failure.
 */
public class XtomNetWorker {
	/** The request could not be completed (connection, timeout, HTTP status). */
	public static final int FAILED_HTTP = 1;
	/** The reply was not valid JSON or the task could not parse it. */
	public static final int FAILED_DATAPARSE = 2;

	protected Context mContext;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private XtomNetTaskExecuteListener listener;

	public XtomNetWorker(Context context) {
		this.mContext = context;
	}

	public void setOnTaskExecuteListener(XtomNetTaskExecuteListener listener) {
		this.listener = listener;
	}

	/** Runs the task; may be called from any thread. */
	public void executeTask(final XtomNetTask task) {
		Runnable pre = new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onTaskPreExecute(XtomNetWorker.this, task);
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper())
			pre.run();
		else
			handler.post(pre);
		new Thread() {
			@Override
			public void run() {
				Object result = null;
				int failedType = 0;
				try {
					String reply = request(task);
					result = task.parse(new JSONObject(reply));
				} catch (IOException e) {
					failedType = FAILED_HTTP;
				} catch (JSONException e) {
					failedType = FAILED_DATAPARSE;
				} catch (DataParseException e) {
					failedType = FAILED_DATAPARSE;
				} catch (RuntimeException e) {
					failedType = FAILED_DATAPARSE;
				}
				final Object fResult = result;
				final int fFailedType = failedType;
				handler.post(new Runnable() {
					@Override
					public void run() {
						XtomNetTaskExecuteListener l = listener;
						if (l == null)
							return;
						l.onTaskPostExecute(XtomNetWorker.this, task);
						if (fFailedType == 0)
							l.onTaskSuccess(XtomNetWorker.this, task, fResult);
						else
							l.onTaskFailed(XtomNetWorker.this, task, fFailedType);
					}
				});
			}
		}.start();
	}

	private String request(XtomNetTask task) throws IOException {
		IOException last = null;
		int tries = Math.max(1, XtomConfig.TRYTIMES_HTTP);
		for (int i = 0; i < tries; i++) {
			try {
				return post(task);
			} catch (IOException e) {
				last = e;
			}
		}
		throw last;
	}

	private String post(XtomNetTask task) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(task.getPath()).openConnection();
		try {
			conn.setConnectTimeout(XtomConfig.TIMEOUT_CONNECT_HTTP);
			conn.setReadTimeout(XtomConfig.TIMEOUT_CONNECT_HTTP);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			HashMap<String, String> files = task.getFiles();
			if (files != null && !files.isEmpty())
				writeMultipart(conn, task.getParams(), files);
			else
				writeForm(conn, task.getParams());
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + code);
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static void writeForm(HttpURLConnection conn, HashMap<String, String> params)
			throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null)
				continue; // a null value is left out, not sent empty
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		byte[] body = sb.toString().getBytes("UTF-8");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		conn.setFixedLengthStreamingMode(body.length);
		conn.getOutputStream().write(body);
		conn.getOutputStream().close();
	}

	private static void writeMultipart(HttpURLConnection conn, HashMap<String, String> params,
			HashMap<String, String> files) throws IOException {
		String boundary = "----XtomBoundary" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setChunkedStreamingMode(8192);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() != null)
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, String> e : files.entrySet()) {
			File file = new File(e.getValue());
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}
}
