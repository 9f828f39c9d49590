/*
 * Stand-in for com.amap.api.maps.overlay.WalkRouteOverlay of the AMap 3D map SDK: draws a walk route's steps.
 */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

public class WalkRouteOverlay extends RouteOverlay {
	private final WalkPath walkPath;

	public WalkRouteOverlay(Context context, AMap aMap, WalkPath walkPath, LatLonPoint start, LatLonPoint end) {
		super(context, aMap, start, end);
		this.walkPath = walkPath;
	}

	@Override
	void addLines() {
		for (WalkStep step : walkPath.getSteps()) {
			addLine(step.getPolyline(), WALK_COLOR);
		}
	}
}
