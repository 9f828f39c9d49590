/*
 * Parses a bank entry with an id and a name from JSON. A null object leaves both fields null, and
 * a parsing error becomes DataParseException. The id appears only in toString(), since only name
 * has a getter.
 */
package com.welvatro.gexin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 银行
 */
public class Bank extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id, name;

	public Bank(JSONObject obj) throws DataParseException {
		if (obj != null) {
			try {
				id = get(obj, "id");
				name = get(obj, "name");

				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Bank [id=" + id
				+ ", name=" + name + "]";
	}

	public String getName() {
		return name;
	}

}
