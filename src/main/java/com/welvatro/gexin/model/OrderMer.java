/*
 * Parses one JSON object into string fields through the inherited get helper, then logs the
 * result. Fields have getters only, so an instance is fixed once built.
 */
package com.welvatro.gexin.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class OrderMer extends XtomObject{
private String id;
private String keyid;
private String client_msg;
private String name;
private String imgurl;
private String price;
private String replycount;
private String goodcount;
private String buycount;
private String virtualflag;
public String getId() {
	return id;
}
public String getKeyid() {
	return keyid;
}
public String getClient_msg() {
	return client_msg;
}
public String getName() {
	return name;
}
public String getImgurl() {
	return imgurl;
}
public String getPrice() {
	return price;
}
public String getReplycount() {
	return replycount;
}
public String getGoodcount() {
	return goodcount;
}
public String getBuycount() {
	return buycount;
}
public String getVirtualflag() {
	return virtualflag;
}
/**
 * A null obj skips all parsing and leaves every field null. Any JSONException from a read is
 * rethrown as DataParseException, so callers handle one checked type.
 */
public OrderMer(JSONObject obj) throws DataParseException {
	if (obj != null) {
		try {
			id = get(obj, "id");
			keyid = get(obj, "keyid");
			client_msg = get(obj, "client_msg");
			name = get(obj, "name");
			imgurl = get(obj, "imgurl");
			price = get(obj, "price");
			replycount = get(obj, "replycount");
			goodcount = get(obj, "goodcount");
			buycount = get(obj, "buycount");
			virtualflag = get(obj, "virtualflag");
			// Runs after the last field is assigned, so the logged text shows the complete parsed
			// record.
			log_i(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}
}
/**
 * Lists every field in declaration order; this is the string logged by the constructor.
 */
@Override
public String toString() {
	return "OrderMer [id=" + id + ", keyid=" + keyid + ", client_msg="
			+ client_msg + ", name=" + name + ", imgurl=" + imgurl
			+ ", price=" + price + ", replycount=" + replycount
			+ ", goodcount=" + goodcount + ", buycount=" + buycount
			+ ", virtualflag=" + virtualflag + "]";
}
}
