/*
 * Stand-in for com.amap.api.maps.UiSettings of the AMap 3D map SDK.
 */
package com.amap.api.maps;

public final class UiSettings {
	UiSettings() {
	}

	/** The stand-in map draws no zoom controls, so there is nothing to switch. */
	public void setZoomControlsEnabled(boolean enabled) {
	}
}
