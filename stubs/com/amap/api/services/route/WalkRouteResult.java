/*
 * Stand-in for com.amap.api.services.route.WalkRouteResult of the AMap search SDK: the walk routes found for a query.
 */
package com.amap.api.services.route;

import java.util.List;

/**
 * This result is not Parcelable and keeps only the paths, unlike the AMap SDK's walk result.
 */
public class WalkRouteResult {
	private final List<WalkPath> paths;

	public WalkRouteResult(List<WalkPath> paths) {
		this.paths = paths;
	}

	public List<WalkPath> getPaths() {
		return paths;
	}
}
