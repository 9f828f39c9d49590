/*
 * Stand-in for com.amap.api.maps.model.Polyline of the AMap 3D map SDK: a line kept and drawn by an AMap
 * (Host is the stand-in's link back to the map).
 */
package com.amap.api.maps.model;

public final class Polyline {
	public interface Host {
		void removePolyline(Polyline polyline);
	}

	private final PolylineOptions options;
	private final Host host;

	public Polyline(PolylineOptions options, Host host) {
		this.options = options;
		this.host = host;
	}

	public PolylineOptions getOptions() {
		return options;
	}

	public void remove() {
		host.removePolyline(this);
	}
}
