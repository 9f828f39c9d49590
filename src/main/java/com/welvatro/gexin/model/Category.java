/*
 * Holds a category's name and image path, read from JSON or split out of a "name,imgpath" string;
 * getString writes the pair back with a trailing semicolon.
 */
package com.welvatro.gexin.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 分类信息
 */
public class Category extends XtomObject {
	private String name;
	private String imgpath;

	public Category(JSONObject object) throws DataParseException {
		if (object != null) {
			try {
				name = get(object, "name");
				imgpath = get(object, "imgpath");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * Splits at the first comma, so "a,b,c" gives name "a" and imgpath "b,c". A string without a
	 * comma makes substring(0, -1) throw.
	 */
	public Category(String code) {
		int mid = code.indexOf(",");
		name = code.substring(0, mid);
		imgpath = code.substring(mid + 1);
		log_d("name=" + name + ", imgpath=" + imgpath);
	}

	public String getName() {
		return name;
	}

	public String getImgpath() {
		return imgpath;
	}

	public String getString() {
		return new StringBuilder(String.valueOf(name)).append(",").append(imgpath).append(";")
				.toString();
	}
}
