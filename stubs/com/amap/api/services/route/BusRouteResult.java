/*
 * Stand-in for com.amap.api.services.route.BusRouteResult of the AMap search SDK: the bus routes found for a query.
 */
package com.amap.api.services.route;

import java.util.List;

public class BusRouteResult {
	private final List<BusPath> paths;

	public BusRouteResult(List<BusPath> paths) {
		this.paths = paths;
	}

	public List<BusPath> getPaths() {
		return paths;
	}
}
