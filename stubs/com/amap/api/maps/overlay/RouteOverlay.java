/*
 * Stand-in for com.amap.api.maps.overlay.RouteOverlay of the AMap 3D map SDK (the base of the route overlays): puts a
 * route's lines and its start and end markers on an AMap, takes them off again, and moves the camera over them.
 */
package com.amap.api.maps.overlay;

import android.content.Context;
import android.util.DisplayMetrics;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteOverlay {
	static final int WALK_COLOR = 0xFF6DB74D;
	static final int BUS_COLOR = 0xFF537EDC;
	static final int DRIVE_COLOR = 0xFF537EDC;

	private final Context context;
	private final AMap aMap;
	private final LatLonPoint start;
	private final LatLonPoint end;
	private final ArrayList<Marker> markers = new ArrayList<Marker>();
	private final ArrayList<Polyline> polylines = new ArrayList<Polyline>();
	private final ArrayList<LatLng> allPoints = new ArrayList<LatLng>();

	RouteOverlay(Context context, AMap aMap, LatLonPoint start, LatLonPoint end) {
		this.context = context;
		this.aMap = aMap;
		this.start = start;
		this.end = end;
	}

	/** Adds the route's own lines with addLine. */
	abstract void addLines();

	public void addToMap() {
		addLines();
		if (start != null) {
			markers.add(aMap.addMarker(new MarkerOptions().position(latLng(start)).title("起点")));
			allPoints.add(latLng(start));
		}
		if (end != null) {
			markers.add(aMap.addMarker(new MarkerOptions().position(latLng(end)).title("终点")));
			allPoints.add(latLng(end));
		}
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		for (Polyline polyline : polylines) {
			polyline.remove();
		}
		markers.clear();
		polylines.clear();
		allPoints.clear();
	}

	/** Centres the camera on everything added and zooms so it fits in about 80% of the screen. */
	public void zoomToSpan() {
		if (allPoints.isEmpty()) {
			return;
		}
		double north = -90, south = 90, east = -180, west = 180;
		for (LatLng p : allPoints) {
			north = Math.max(north, p.latitude);
			south = Math.min(south, p.latitude);
			east = Math.max(east, p.longitude);
			west = Math.min(west, p.longitude);
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		double spanX = (east - west) / 360;
		double spanY = Math.abs(mercatorY(north) - mercatorY(south));
		double world = Math.min(fit(metrics.widthPixels, spanX), fit(metrics.heightPixels, spanY));
		float zoom = (float) Math.floor(Math.log(world / (256 * metrics.density)) / Math.log(2));
		if (Float.isNaN(zoom) || Float.isInfinite(zoom)) {
			zoom = 17;
		}
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng((north + south) / 2, (east + west) / 2), Math.max(3, Math.min(17, zoom))));
	}

	void addLine(List<LatLonPoint> points, int color) {
		if (points == null || points.size() < 2) {
			return;
		}
		ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
		for (LatLonPoint point : points) {
			latLngs.add(latLng(point));
		}
		allPoints.addAll(latLngs);
		float width = 6 * context.getResources().getDisplayMetrics().density;
		polylines.add(aMap.addPolyline(new PolylineOptions().addAll(latLngs).color(color).width(width)));
	}

	/** The world size in pixels at which a span (a fraction of the world) takes 80% of the given pixels. */
	private static double fit(int pixels, double span) {
		return span <= 0 ? Double.MAX_VALUE : pixels * 0.8 / span;
	}

	private static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private static LatLng latLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
