/*
 * Holds one contact entry parsed from JSON: nickname, mobile, index letter, client_id and the
 * is_invite, is_user, is_friend and is_check flags, all kept as the strings sent. The class has no
 * other constructor and no setters, so an instance changes only through deserialisation. toString
 * lists every field and is what the constructor passes to log_i.
 */
package com.welvatro.gexin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class ConstantUser extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nickname;
	private String mobile;
	private String is_invite;
	private String charindex;
	private String is_user;
	private String is_friend;
	private String is_check;
	private String client_id;

	/**
	 * A null object gives an instance with all fields null and no exception. Any JSONException
	 * from reading a key becomes DataParseException, so callers handle a single checked type.
	 */
	public ConstantUser(JSONObject object) throws DataParseException {
		if (object != null) {
			try {
				nickname = get(object, "nickname");
				mobile = get(object, "mobile");
				is_invite = get(object, "is_invite");
				charindex = get(object, "charindex");
				is_user = get(object, "is_user");
				is_friend = get(object, "is_friend");
				is_check = get(object, "is_check");
				client_id = get(object, "client_id");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "ConstantUser [nickname=" + nickname + ", mobile=" + mobile
				+ ", is_invite=" + is_invite + ",charindex=" + charindex
				+ ",is_user=" + is_user + ",is_friend=" + is_friend
				+ ",is_check=" + is_check + ",client_id=" + client_id + "]";
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getCharindex() {
		return charindex;
	}

	public String getNickname() {
		return nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getIs_invite() {
		return is_invite;
	}

	public String getIs_user() {
		return is_user;
	}

	public String getIs_friend() {
		return is_friend;
	}

	public String getIs_check() {
		return is_check;
	}

	public String getClient_id() {
		return client_id;
	}

}
