/*
 * Wraps the single alipaysign value from a JSON object. A null object leaves it null, and a JSON
 * parsing error surfaces as DataParseException.
 */
package com.welvatro.gexin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 支付宝订单（alipaysign 为签好的订单串）
 */
public class AlipayTrade extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String alipaysign;

	public AlipayTrade(JSONObject obj) throws DataParseException {
		if (obj != null) {
			try {
				// The string is kept exactly as received, with no checks on its content.
				alipaysign = get(obj, "alipaysign");

				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "AlipayTrade [alipaysign=" + alipaysign + "]";
	}

	public String getAlipaysign() {
		return alipaysign;
	}

}
