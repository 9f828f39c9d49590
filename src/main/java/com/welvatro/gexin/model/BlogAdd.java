/*
 * BlogAdd reads the integer blog_id from a JSON response into id and logs itself; a null object
 * leaves id at 0.
 */
package com.welvatro.gexin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class BlogAdd extends XtomObject implements Serializable{
	private static final long serialVersionUID = 1L;
	
	// read from "blog_id"
	private int id;

	public BlogAdd(JSONObject jobject) throws DataParseException {

		if (jobject != null) {
			try {
				// getInt yields an int directly instead of a string. A read failure becomes
				// DataParseException.
				id = getInt(jobject, "blog_id");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public int getId() {
		return id;
	}
}
