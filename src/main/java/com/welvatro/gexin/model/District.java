/*
 * Holds one district row. It can be built positionally from eight strings or parsed from a JSON
 * object with the same eight keys. A null JSON object leaves every field null, and a parsing error
 * becomes DataParseException. Only id, name and charindex are readable through getters; the other
 * fields show up only in toString().
 */
package com.welvatro.gexin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 区县（列与 visit_citys 表相同）
 */
public class District extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id, name, parentid, nodepath, namepath, charindex;
	private String level, orderby;

	/**
	 * The arguments are all strings and are assigned in the order they are declared. Swapping two
	 * of them still compiles but stores the values in the wrong fields.
	 */
	public District(String id, String name, String parentid, String nodepath, String namepath, String charindex, String level, String orderby) {
		super();
		this.id = id;
		this.name = name;
		this.parentid = parentid;
		this.nodepath = nodepath;
		this.namepath = namepath;
		this.charindex = charindex;
		this.level = level;
		this.orderby = orderby;
	}

	/**
	 * The JSON keys are the field names themselves, so both constructors fill the same eight
	 * values.
	 */
	public District(JSONObject obj) throws DataParseException {
		if (obj != null) {
			try {
				id = get(obj, "id");
				name = get(obj, "name");
				parentid = get(obj, "parentid");
				nodepath = get(obj, "nodepath");
				namepath = get(obj, "namepath");
				charindex = get(obj, "charindex");
				level = get(obj, "level");
				orderby = get(obj, "orderby");

				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "District [id=" + id
				+ ", name=" + name
				+ ", parentid=" + parentid
				+ ", nodepath=" + nodepath
				+ ", namepath=" + namepath
				+ ", charindex=" + charindex
				+ ", level=" + level
				+ ", orderby=" + orderby + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCharindex() {
		return charindex;
	}

}
