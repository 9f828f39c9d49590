/*
 * Parses one address from a JSON object. Each field is read by key through the inherited get(obj,
 * key), then the result is logged via toString(). A JSONException is rethrown as
 * DataParseException, so callers handle only that one exception type. A null object skips parsing
 * and leaves every field null.
 */
package com.welvatro.gexin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 收货地址
 */
public class Address extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id, name, phone, province, city, district;
	private String address;

	public Address(JSONObject obj) throws DataParseException {
		if (obj != null) {
			try {
				id = get(obj, "id");
				name = get(obj, "name");
				phone = get(obj, "phone");
				province = get(obj, "province");
				city = get(obj, "city");
				district = get(obj, "district");
				address = get(obj, "address");

				// This logs only after all seven fields are read; a failure on any key skips the
				// log.
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Address [id=" + id
				+ ", name=" + name
				+ ", phone=" + phone
				+ ", province=" + province
				+ ", city=" + city
				+ ", district=" + district
				+ ", address=" + address + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}

}
