/*
 * Parses one vipflag and price pair from JSON. Both values stay strings, a null object leaves them
 * null, and a JSON error is rethrown as DataParseException.
 */
package com.welvatro.gexin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 会员价格（vipflag 为会员等级）
 */
public class Member extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String vipflag, price;

	public Member(JSONObject obj) throws DataParseException {
		if (obj != null) {
			try {
				vipflag = get(obj, "vipflag");
				// The price is kept as text, so comparing or summing prices needs parsing by the
				// caller.
				price = get(obj, "price");

				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Member [vipflag=" + vipflag
				+ ", price=" + price + "]";
	}

	public String getVipflag() {
		return vipflag;
	}

	public String getPrice() {
		return price;
	}

}
