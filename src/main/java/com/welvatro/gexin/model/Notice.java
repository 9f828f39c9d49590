/*
 * Parses one notice from a JSON object into nine strings: identifiers, type codes, the sender's
 * nickname and avatar, the content and the date. A null object leaves every field null, and a
 * parsing error becomes DataParseException. All fields are read-only except looktype, which has a
 * setter, so a notice's state can be changed locally after parsing.
 */
package com.welvatro.gexin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 通知（keytype 为 1 时是系统通知；looktype 1 未读，2 已读，3 已接受）
 */
public class Notice extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id, keytype, keyid, looktype, nickname, avatar;
	private String content, regdate, from_id;

	public Notice(JSONObject obj) throws DataParseException {
		if (obj != null) {
			try {
				id = get(obj, "id");
				// The type codes are kept as strings, so callers compare them as text, for example
				// "1".equals(getKeytype()), not as integers.
				keytype = get(obj, "keytype");
				keyid = get(obj, "keyid");
				looktype = get(obj, "looktype");
				nickname = get(obj, "nickname");
				avatar = get(obj, "avatar");
				content = get(obj, "content");
				regdate = get(obj, "regdate");
				from_id = get(obj, "from_id");

				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Notice [id=" + id
				+ ", keytype=" + keytype
				+ ", keyid=" + keyid
				+ ", looktype=" + looktype
				+ ", nickname=" + nickname
				+ ", avatar=" + avatar
				+ ", content=" + content
				+ ", regdate=" + regdate
				+ ", from_id=" + from_id + "]";
	}

	public String getId() {
		return id;
	}

	public String getKeytype() {
		return keytype;
	}

	public String getKeyid() {
		return keyid;
	}

	public String getLooktype() {
		return looktype;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getFrom_id() {
		return from_id;
	}

	/**
	 * This updates only the in-memory object; nothing is sent or saved by this setter.
	 */
	public void setLooktype(String looktype) {
		this.looktype = looktype;
	}

}
