/*
 * Stand-in for com.amap.api.maps.overlay.BusRouteOverlay of the AMap 3D map SDK: draws a bus route's walks and rides.
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;

public class BusRouteOverlay extends RouteOverlay {
	private final BusPath busPath;

	public BusRouteOverlay(Context context, AMap aMap, BusPath busPath, LatLonPoint start, LatLonPoint end) {
		super(context, aMap, start, end);
		this.busPath = busPath;
	}

	/**
	 * Draws only lines; AMap's bus overlay also marks each ride's stations.
	 */
	@Override
	void addLines() {
		for (BusStep step : busPath.getSteps()) {
			if (step.getWalk() != null) {
				addLine(step.getWalk().getPolyline(), WALK_COLOR);
			}
			if (step.getBusLine() != null) {
				addLine(step.getBusLine().getPolyline(), BUS_COLOR);
			}
		}
	}
}
