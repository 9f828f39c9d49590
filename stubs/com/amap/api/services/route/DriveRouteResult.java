/*
 * Stand-in for com.amap.api.services.route.DriveRouteResult of the AMap search SDK: the drive routes found for a query.
 */
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult {
	private final List<DrivePath> paths;

	public DriveRouteResult(List<DrivePath> paths) {
		this.paths = paths;
	}

	public List<DrivePath> getPaths() {
		return paths;
	}
}
