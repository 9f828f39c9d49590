/*
 * Stand-in for com.amap.api.maps.LocationSource of the AMap 3D map SDK: what the map asks for the user's position
 * while my-location is enabled.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
