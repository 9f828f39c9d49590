/*
 * Holds a freight rule as strings: a merchant id, a value range and its fee. It can be made empty,
 * from three values (which leaves merchant_id null) or from JSON.
 */
package com.welvatro.gexin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Fee extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String merchant_id;
	private String minvalue;
	private String maxvlaue;
	private String fee;

	public Fee() {
		super();
	}

	public Fee(String minvalue, String maxvlaue, String fee) {
		super();
		this.minvalue = minvalue;
		this.maxvlaue = maxvlaue;
		this.fee = fee;

	}

	/**
	 * A null object leaves all four fields null.
	 */
	public Fee(JSONObject object) throws DataParseException {
		if (object != null) {
			try {
				merchant_id = get(object, "merchant_id");
				minvalue = get(object, "minvalue");
				// The JSON key is maxvalue while the field and getter spell it maxvlaue, so
				// renaming either side must keep the key as it is.
				maxvlaue = get(object, "maxvalue");
				fee = get(object, "fee");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Image [merchant_id=" + merchant_id + ", minvalue=" + minvalue
				+ ", maxvlaue=" + maxvlaue + ", fee=" + fee + "]";
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public String getMinvalue() {
		return minvalue;
	}

	public String getMaxvlaue() {
		return maxvlaue;
	}

	public String getFee() {
		return fee;
	}

}
