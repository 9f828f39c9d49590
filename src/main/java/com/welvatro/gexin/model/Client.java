/*
 * Holds a user's id, nickname, avatar, name and image URL as strings, filled from five values or
 * from a JSON object whose keys match the field names. The class is Serializable and has no
 * setters, so the fields stay as they were built.
 */
package com.welvatro.gexin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 用户信息
 */
public class Client extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String nickname;
	private String avatar;
	private String name;
	private String imgurl;

	public Client(String id, String nickname, String avatar, String name, String imgurl) {
		super();
		this.id = id;
		this.nickname = nickname;
		this.avatar = avatar;
		this.name = name;
		this.imgurl = imgurl;
	}

	/**
	 * A null object leaves every field null, and a JSONException while reading is rethrown as
	 * DataParseException. Only after all five keys are read does the toString text go to log_i.
	 */
	public Client(JSONObject object) throws DataParseException {
		if (object != null) {
			try {
				id = get(object, "id");
				nickname = get(object, "nickname");
				avatar = get(object, "avatar");
				name = get(object, "name");
				imgurl = get(object, "imgurl");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Image [id=" + id + ", nickname=" + nickname + ", avatar="
				+ avatar + ", name=" + name + ", imgurl=" + imgurl + "]";
	}

	public String getId() {
		return id;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}
}
