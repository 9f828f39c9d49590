/*
 * Wraps the single tn value read from a server JSON object and exposes it through getTn.
 */
package com.welvatro.gexin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 银联订单（tn 为交易流水号）
 */
public class UnionTrade extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String tn;

	/**
	 * A null obj leaves tn null; a JSONException while reading it is rethrown as a
	 * DataParseException.
	 */
	public UnionTrade(JSONObject obj) throws DataParseException {
		if (obj != null) {
			try {
				tn = get(obj, "tn");

				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "UnionTrade [tn=" + tn + "]";
	}

	public String getTn() {
		return tn;
	}

}
