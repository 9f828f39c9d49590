/*
 * Stand-in for com.amap.api.maps.model.MarkerOptions of the AMap 3D map SDK.
 */
package com.amap.api.maps.model;

public final class MarkerOptions {
	private BitmapDescriptor icon;
	private LatLng position;
	private float anchorU = 0.5f;
	private float anchorV = 1.0f;
	private String title;

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	public String getTitle() {
		return title;
	}
}
