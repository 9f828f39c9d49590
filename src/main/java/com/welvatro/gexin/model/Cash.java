/*
 * Parses one withdrawal record from JSON into five strings and logs it. A null object leaves every
 * field null, and a JSON error is rethrown as DataParseException. The id is read but has no
 * getter.
 */
package com.welvatro.gexin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 提现记录（applyfee 以 "+" 或 "-" 开头）
 */
public class Cash extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id, name, applyfee, imgurl, regdate;

	public Cash(JSONObject obj) throws DataParseException {
		if (obj != null) {
			try {
				id = get(obj, "id");
				name = get(obj, "name");
				// The amount is stored as the raw string, not as a number; callers that need its
				// value must parse it themselves.
				applyfee = get(obj, "applyfee");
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
		return "Cash [id=" + id
				+ ", name=" + name
				+ ", applyfee=" + applyfee
				+ ", imgurl=" + imgurl
				+ ", regdate=" + regdate + "]";
	}

	public String getName() {
		return name;
	}

	public String getApplyfee() {
		return applyfee;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getRegdate() {
		return regdate;
	}

}
