/*
 * Stand-in for com.amap.api.location.AMapLocation of the AMap location SDK 1.x (not on any registry in this form):
 * a position fix that also carries the administrative names of the place.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String province;
	private String city;
	private String address;

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	void setProvince(String province) {
		this.province = province;
	}

	void setCity(String city) {
		this.city = city;
	}

	void setAddress(String address) {
		this.address = address;
	}
}
