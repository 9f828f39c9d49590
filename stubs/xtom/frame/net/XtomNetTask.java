// Stands in for the xtom.frame library (XtomNetTask): one POST request and the parsing of its reply.
package xtom.frame.net;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public abstract class XtomNetTask {
	private final int id;
	private final String path;
	private final HashMap<String, String> params;
	private final HashMap<String, String> files;

	/** files maps a form field name to a local file path; such tasks are sent as multipart. */
	public XtomNetTask(int id, String path, HashMap<String, String> params,
			HashMap<String, String> files) {
		this.id = id;
		this.path = path;
		this.params = params == null ? new HashMap<String, String>() : params;
		this.files = files;
	}

	public int getId() {
		return id;
	}

	/** The request URL. */
	public String getPath() {
		return path;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public HashMap<String, String> getFiles() {
		return files;
	}

	/** Turns the reply into a result object; runs on the worker thread. */
	public abstract Object parse(JSONObject jsonObject) throws DataParseException;
}
