// Stands in for the xtom.frame library (XtomObject): base of models and helpers.
package xtom.frame;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

public class XtomObject {

	public XtomObject() {
	}

	/** The value as a String, or null when the key is absent or JSON null. */
	public String get(JSONObject jsonObject, String key) throws JSONException {
		if (jsonObject == null || !jsonObject.has(key) || jsonObject.isNull(key))
			return null;
		return jsonObject.get(key).toString();
	}

	/** The value as an int, or 0 when the key is absent or JSON null. */
	public int getInt(JSONObject jsonObject, String key) throws JSONException {
		if (jsonObject == null || !jsonObject.has(key) || jsonObject.isNull(key))
			return 0;
		return jsonObject.getInt(key);
	}

	/** True for null or a blank string. */
	public boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	public void log_d(String msg) {
		if (XtomConfig.LOG)
			Log.d(getClass().getSimpleName(), String.valueOf(msg));
	}

	public void log_i(String msg) {
		if (XtomConfig.LOG)
			Log.i(getClass().getSimpleName(), String.valueOf(msg));
	}

	public void log_w(String msg) {
		if (XtomConfig.LOG)
			Log.w(getClass().getSimpleName(), String.valueOf(msg));
	}

	public void println(String msg) {
		if (XtomConfig.LOG)
			System.out.println(msg);
	}
}
