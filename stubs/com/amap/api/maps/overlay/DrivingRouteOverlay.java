/*
 * Stand-in for com.amap.api.maps.overlay.DrivingRouteOverlay of the AMap 3D map SDK: draws a drive route's steps.
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

public class DrivingRouteOverlay extends RouteOverlay {
	private final DrivePath drivePath;

	public DrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start, LatLonPoint end) {
		super(context, aMap, start, end);
		this.drivePath = drivePath;
	}

	@Override
	void addLines() {
		for (DriveStep step : drivePath.getSteps()) {
			addLine(step.getPolyline(), DRIVE_COLOR);
		}
	}
}
