/*
 * BlogRule parses one rule entry from JSON into four string fields and logs its toString()
 * afterwards. The remaining count can later be overwritten locally through setRemaincount.
 */
package com.welvatro.gexin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class BlogRule extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	// id	规则id
	// blog_id
	// name	规则名称
	// remaincount	剩余个数
	
	private String id, blog_id, name, remaincount;

	@Override
	public String toString() {
		return "Image [id=" + id + ", blog_id=" + blog_id + ", name=" + name
				+ ",remaincount=" + remaincount
				+ "]";
	}

	/**
	 * A null jobject leaves all four fields null. A JSONException from any read is wrapped as
	 * DataParseException.
	 */
	public BlogRule(JSONObject jobject) throws DataParseException {
		if (jobject != null) {
			try {
				id = get(jobject, "id");
				blog_id = get(jobject, "blog_id");
				name = get(jobject, "name");
				remaincount=get(jobject, "remaincount");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public String getId() {
		return id;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getBlog_id() {
		return blog_id;
	}

	public String getName() {
		return name;
	}

	public String getRemaincount() {
		return remaincount;
	}
	/**
	 * Stores the string as given with no numeric check, so callers must format any count
	 * themselves.
	 */
	public void setRemaincount(String remaincount){
		this.remaincount=remaincount;
	}
}
