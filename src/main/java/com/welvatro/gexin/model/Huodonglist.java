/*
 * Holds one activity entry parsed from JSON, with a numeric distance and an optional location. The
 * key image fills imgpath, vipprice fills now_price and price fills old_price.
 */
package com.welvatro.gexin.model;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 活动信息
 */
public class Huodonglist extends XtomObject {
	private String id;
	private String imgpath;
	private String name;
	private String now_price;
	private String old_price;
	private String distance;
	private double distance_double;
	private String lat;
	private String lng;

	public Huodonglist(JSONObject object) throws DataParseException {
		if (object != null) {
			try {
				id = get(object, "id");
				imgpath = get(object, "image");
				name = get(object, "name");
				now_price = get(object, "vipprice");
				old_price = get(object, "price");
				distance = get(object, "distance");
				// distance_double stays 0.0 when the inherited isNull check rejects the text or
				// the text doesn't parse, so getDistance can't tell a missing distance from zero.
				if (!isNull(distance)) {
					try {
						distance_double = Double.parseDouble(distance);
					} catch (NumberFormatException e) {
					}
				}

				// isNull is true for a missing key or a JSON null, and lat and lng then stay null.
				// A location value that isn't an object throws JSONException.
				if (!object.isNull("location")) {
					JSONObject location = object.getJSONObject("location");
					lat = get(location, "lat");
					lng = get(location, "lng");
				}
				log_i(toString1());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * Being named toString1, this doesn't override toString; only the constructor's log call uses
	 * it.
	 */
	public String toString1() {
		return "Huodonglist [id=" + id + ", imgpath=" + imgpath + ", name=" + name + ", now_price=" + now_price
				+ ", old_price=" + old_price + ", lat=" + lat + ", lng=" + lng + "]";
	}

	public String getId() {
		return id;
	}

	public String getImgpath() {
		return imgpath;
	}

	public String getName() {
		return name;
	}

	public String getNow_price() {
		return now_price;
	}

	public String getOld_price() {
		return old_price;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public double getDistance() {
		return distance_double;
	}
}
