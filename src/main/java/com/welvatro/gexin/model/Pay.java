/*
 * Parses one spending record from JSON into five strings and logs it. A null object leaves the
 * fields null, and a JSON error becomes DataParseException. There are no getters, so the values
 * are visible only through toString().
 */
package com.welvatro.gexin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 消费记录
 */
public class Pay extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id, name, total_fee, imgurl, regdate;

	public Pay(JSONObject obj) throws DataParseException {
		if (obj != null) {
			try {
				id = get(obj, "id");
				name = get(obj, "name");
				total_fee = get(obj, "total_fee");
				imgurl = get(obj, "imgurl");
				regdate = get(obj, "regdate");

				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Pay [id=" + id
				+ ", name=" + name
				+ ", total_fee=" + total_fee
				+ ", imgurl=" + imgurl
				+ ", regdate=" + regdate + "]";
	}

}
