/*
 * Holds a city's id, name and spelling. charindex is the upper-cased first letter of the spelling
 * when the city is read from JSON, or the value given to the four-value constructor. equals
 * compares name first and then id.
 */
package com.welvatro.gexin.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Cityinfo extends XtomObject {
	private String id, name;
	private String py;
	private String charindex;

	public Cityinfo(JSONObject object) throws DataParseException {
		if (object != null) {
			try {
				id = get(object, "id");
				name = get(object, "name");
				py = get(object, "py");
				// Example: py "beijing" gives "B". An empty py throws
				// StringIndexOutOfBoundsException, which the catch below does not handle.
				charindex = py.substring(0, 1).toUpperCase();
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public Cityinfo(String id, String name, String py, String charindex)
			throws DataParseException {
		super();
		this.id = id;
		this.name = name;
		this.py = py;
		this.charindex = charindex;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSpell() {
		return py;
	}

	public String getCharindex() {
		return charindex;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (!(object instanceof Cityinfo))
			return false;
		Cityinfo cat = (Cityinfo) object;
		// Throws NullPointerException when this object's name or id is null.
		if (!getName().equals(cat.getName()))
			return false;
		if (!getId().equals(cat.getId()))
			return false;
		return true;
	}
}
