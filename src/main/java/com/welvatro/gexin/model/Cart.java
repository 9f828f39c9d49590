/*
 * Holds one cart line as strings, built either from field values or from a JSON object, with a
 * checked flag and a one-step undo for the bought count. The JSON constructor copies buycount into
 * oldbuycount. setBuycount moves the current count into oldbuycount before replacing it, and
 * returnBuycount copies it back. Freight rules (fees), blog_rule_id and clientMsg are never read
 * from JSON and change only through their setters. equals and hashCode use the id alone.
 */
package com.welvatro.gexin.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Cart extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String client_id;
	private String keyid;
	private String price;
	private String name;
	private String buycount;
	private String total_fee;
	private String content;
	private String imgurl;
	private String payflag;
	private String regdate;
	/**
	 * Starts false in both constructors and changes only through setChecked; it plays no part in
	 * equals.
	 */
	private boolean checked;

	/**
	 * Holds only the value from before the latest setBuycount, so the undo reaches back exactly
	 * one step.
	 */
	private String oldbuycount;// 备份
	private String merchant_id;
	private String merchant_name;
	private String remaincount;
	private String feeflag;
	private String rule_id;
	private String blog_rule_id;

	private ArrayList<Fee> fees;// 运费规则
	/**
	 * Starts as an empty string rather than null, so getClientMsg returns non-null until
	 * setClientMsg is given null.
	 */
	private String clientMsg = "";

	/**
	 * This constructor leaves oldbuycount, rule_id and fees null, so returnBuycount()
	 * before any setBuycount() sets buycount to null.
	 */
	public Cart(String id, String client_id, String keyid, String price, String buycount, String total_fee,
			String content, String imgurl, String payflag, String regdate, String merchant_id, String merchant_name,
			String remaincount, String name, String feeflag) {
		super();
		this.id = id;
		this.client_id = client_id;
		this.keyid = keyid;
		this.price = price;
		this.name = name;
		this.feeflag = feeflag;
		this.buycount = buycount;
		this.total_fee = total_fee;
		this.content = content;
		this.imgurl = imgurl;
		this.payflag = payflag;
		this.regdate = regdate;
		this.merchant_id = merchant_id;
		this.merchant_name = merchant_name;
		this.remaincount = remaincount;

	}

	/**
	 * A null object leaves every field null and throws nothing, and a JSONException while reading
	 * any key is rethrown as DataParseException. The JSON key mer_name fills merchant_name; the
	 * other keys match the field names.
	 */
	public Cart(JSONObject object) throws DataParseException {
		if (object != null) {
			try {
				id = get(object, "id");
				client_id = get(object, "client_id");
				merchant_id = get(object, "merchant_id");
				merchant_name = get(object, "mer_name");
				remaincount = get(object, "remaincount");
				name = get(object, "name");
				feeflag = get(object, "feeflag");
				keyid = get(object, "keyid");
				price = get(object, "price");
				buycount = get(object, "buycount");
				total_fee = get(object, "total_fee");
				content = get(object, "content");
				imgurl = get(object, "imgurl");
				payflag = get(object, "payflag");
				regdate = get(object, "regdate");
				rule_id = get(object, "rule_id");
				// Seeds the backup, so a returnBuycount straight after parsing keeps the parsed
				// count instead of setting it to null.
				oldbuycount = buycount;
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}

		}
	}

	@Override
	public String toString() {
		return "Cart [id=" + id + ", client_id=" + client_id + ", keyid=" + keyid + ", price=" + price + ",name="
				+ name + ", buycount=" + buycount + ", total_fee=" + total_fee + ", content=" + content + ", imgurl="
				+ imgurl + ", payflag=" + payflag + ", regdate=" + regdate + ", checked=" + checked + ",merchant_id="
				+ merchant_id + ",merchant_name=" + merchant_name + ",remaincount" + remaincount + ",feeflag" + feeflag
				+ "]";
	}

	public String getId() {
		return id;
	}

	public void setBlog_rule_id(String blog_rule_id) {
		this.blog_rule_id = blog_rule_id;
	}

	public String getBlog_rule_id() {
		return blog_rule_id;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getKeyid() {
		return keyid;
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

	public String getContent() {
		return content;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getPayflag() {
		return payflag;
	}

	public String getRegdate() {
		return regdate;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Example: parsed count "2", then setBuycount("3") and setBuycount("4"), leaves oldbuycount at
	 * "3", so returnBuycount gives "3", not "2".
	 */
	public void setBuycount(String buycount) {
		oldbuycount = this.buycount;
		this.buycount = buycount;
	}

	/**
	 * Leaves oldbuycount unchanged, so calling it twice has the same effect as calling it once.
	 */
	public void returnBuycount() {
		buycount = oldbuycount;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public String getRemaincount() {
		return remaincount;
	}

	public String getOldbuycount() {
		return oldbuycount;
	}

	public String getName() {
		return name;
	}

	public String getFeeflag() {
		return feeflag;
	}

	public void setFees(ArrayList<Fee> fees) {
		this.fees = fees;
	}

	public ArrayList<Fee> getFees() {
		return fees;
	}

	public String getRule_id() {
		return rule_id;
	}

	public String getClientMsg() {
		return clientMsg;
	}

	public void setClientMsg(String clientMsg) {
		this.clientMsg = clientMsg;
	}

	/** Two carts are the same line when their id is the same. */
	@Override
	public boolean equals(Object object) {
		// Two carts whose ids are both null compare equal here, and hashCode gives 0 for them
		// through Objects.hashCode(null).
		return object instanceof Cart && java.util.Objects.equals(id, ((Cart) object).id);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(id);
	}

}
