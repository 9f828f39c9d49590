/*
 * Bought parses one purchase record from JSON into string fields and logs the result.
 * Numeric-looking values such as price, buycount and total_fee stay as unparsed text. A null
 * object yields all-null fields, and a JSONException during reading is rethrown as
 * DataParseException. After construction the object is read-only through getters.
 */
package com.welvatro.gexin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Bought extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Every value is the raw string returned by get. Flags and amounts are never converted here,
	 * so callers must parse them where a number or boolean is needed.
	 */
	private String id, client_id, keyid, name, imgurl, price, buycount,
			total_fee, payflag, replytype, salecode, regdate, address,
			returnflag, virtualflag, client_msg;

	/**
	 * Dumps every field in declaration order. The constructor logs it once, after all reads.
	 */
	@Override
	public String toString() {
		return "Bought [id=" + id + ", client_id=" + client_id + ", keyid="
				+ keyid + ", name=" + name + ", imgurl=" + imgurl + ", price="
				+ price + ", buycount=" + buycount + ", total_fee="
				+ total_fee + ", payflag=" + payflag + ", replytype="
				+ replytype + ", salecode=" + salecode + ", regdate="
				+ regdate + ",address=" + address + ",returnflag="
				+ returnflag + ",virtualflag=" + virtualflag + ",client_msg="
				+ client_msg + "]";
	}

	/**
	 * Each JSON key matches its field name. Adding a field therefore needs a read here as well as
	 * a toString entry for it to be logged.
	 */
	public Bought(JSONObject jobject) throws DataParseException {
		if (jobject != null) {
			try {
				id = get(jobject, "id");
				client_id = get(jobject, "client_id");
				keyid = get(jobject, "keyid");
				name = get(jobject, "name");
				imgurl = get(jobject, "imgurl");
				price = get(jobject, "price");
				buycount = get(jobject, "buycount");
				total_fee = get(jobject, "total_fee");
				payflag = get(jobject, "payflag");
				replytype = get(jobject, "replytype");
				salecode = get(jobject, "salecode");
				regdate = get(jobject, "regdate");
				address = get(jobject, "address");
				returnflag = get(jobject, "returnflag");
				virtualflag = get(jobject, "virtualflag");
				client_msg = get(jobject, "client_msg");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getVirtualflag() {
		return virtualflag;
	}

	public String getKeyid() {
		return keyid;
	}

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getClient_msg() {
		return client_msg;
	}

	public String getPrice() {
		return price;
	}

	public String getBuycount() {
		return buycount;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getPayflag() {
		return payflag;
	}

	public String getReplytype() {
		return replytype;
	}

	public String getSalecode() {
		return salecode;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getAddress() {
		return address;
	}

	public String getReturnflag() {
		return returnflag;
	}
}
