package com.welvatro.gexin.model;

import java.io.Serializable;

import xtom.frame.XtomObject;

/**
 * 当前位置
 */
public class Position extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String lat, lng, address;

	public Position(String lat, String lng, String address) {
		super();
		this.lat = lat;
		this.lng = lng;
		this.address = address;
	}

	@Override
	public String toString() {
		return "Position [lat=" + lat
				+ ", lng=" + lng
				+ ", address=" + address + "]";
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getAddress() {
		return address;
	}

}
