/*
 * Stand-in for com.amap.api.maps.model.Marker of the AMap 3D map SDK: a marker placed on an AMap, which keeps it
 * and draws it (Host is the stand-in's link back to the map).
 */
package com.amap.api.maps.model;

public final class Marker {
	public interface Host {
		void removeMarker(Marker marker);

		void showInfoWindow(Marker marker);

		void hideInfoWindow(Marker marker);

		boolean isInfoWindowShown(Marker marker);
	}

	private final MarkerOptions options;
	private final Host host;
	private Object object;

	public Marker(MarkerOptions options, Host host) {
		this.options = options;
		this.host = host;
	}

	public MarkerOptions getOptions() {
		return options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void remove() {
		host.removeMarker(this);
	}

	public boolean isInfoWindowShown() {
		return host.isInfoWindowShown(this);
	}

	public void showInfoWindow() {
		host.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		host.hideInfoWindow(this);
	}
}
