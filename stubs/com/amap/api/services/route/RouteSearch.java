/*
 * Stand-in for com.amap.api.services.route.RouteSearch of the AMap search SDK (which asks AMap's servers). Routes are
 * built from the two points alone: walking and driving go along the meridian of the start and then along the parallel
 * of the end (an L through one corner); a bus route walks a little to a stop, rides an L to a stop near the end and
 * walks the rest, and is offered only when the points are at least 1 km apart. Distances come from the coordinates
 * (great-circle metres), durations from fixed speeds. Each request gets exactly one callback, on the main looper;
 * a query without both points gets a null result.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {
	private static final int CODE_SUCCESS = 0;
	private static final int CODE_INVALID_PARAMETER = 1;
	private static final float WALK_SPEED = 1.2f; // m/s
	private static final float DRIVE_SPEED = 8.3f; // m/s, about 30 km/h in town
	private static final float BUS_SPEED = 5.5f; // m/s
	private static final long BUS_WAIT = 300; // s
	private static final float BUS_MIN_DISTANCE = 1000; // m
	private static final float BUS_STOP_SPACING = 800; // m

	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class BusRouteQuery {
		private final FromAndTo fromAndTo;

		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			// mode, city and nightFlag are dropped here, while the AMap SDK sends them with the
			// search and they shape the routes it returns.
			this.fromAndTo = fromAndTo;
		}
	}

	public static class DriveRouteQuery {
		private final FromAndTo fromAndTo;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			// mode, passedByPoints, avoidPolygons and avoidRoad are dropped, so a route here never
			// passes or avoids anything, unlike the AMap SDK.
			this.fromAndTo = fromAndTo;
		}
	}

	public static class WalkRouteQuery {
		private final FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			// mode is dropped here, unlike the AMap SDK.
			this.fromAndTo = fromAndTo;
		}
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int errorCode);

		void onDriveRouteSearched(DriveRouteResult result, int errorCode);

		void onWalkRouteSearched(WalkRouteResult result, int errorCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	/**
	 * The context goes unused here; the AMap SDK needs it for its requests.
	 */
	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateBusRouteAsyn(final BusRouteQuery query) {
		final BusRouteResult result = valid(query == null ? null : query.fromAndTo)
				? new BusRouteResult(busPaths(query.fromAndTo.from, query.fromAndTo.to)) : null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onBusRouteSearched(result, result != null ? CODE_SUCCESS : CODE_INVALID_PARAMETER);
				}
			}
		});
	}

	public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
		DriveRouteResult driveResult = null;
		if (valid(query == null ? null : query.fromAndTo)) {
			List<LatLonPoint[]> legs = lLegs(query.fromAndTo.from, query.fromAndTo.to);
			ArrayList<DriveStep> steps = new ArrayList<DriveStep>();
			float distance = 0;
			for (int i = 0; i < legs.size(); i++) {
				LatLonPoint[] leg = legs.get(i);
				float d = distance(leg[0], leg[1]);
				distance += d;
				String instruction = "向" + heading(leg[0], leg[1]) + "行驶" + meters(d)
						+ (i == legs.size() - 1 ? "到达终点" : "");
				steps.add(new DriveStep(i == 0 ? "" : turn(legs.get(i - 1), leg), instruction, Arrays.asList(leg)));
			}
			driveResult = new DriveRouteResult(new ArrayList<DrivePath>(Arrays.asList(
					new DrivePath(distance, Math.round(distance / DRIVE_SPEED), steps))));
		}
		final DriveRouteResult result = driveResult;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onDriveRouteSearched(result, result != null ? CODE_SUCCESS : CODE_INVALID_PARAMETER);
				}
			}
		});
	}

	public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
		WalkRouteResult walkResult = null;
		if (valid(query == null ? null : query.fromAndTo)) {
			List<LatLonPoint[]> legs = lLegs(query.fromAndTo.from, query.fromAndTo.to);
			ArrayList<WalkStep> steps = new ArrayList<WalkStep>();
			float distance = 0;
			for (int i = 0; i < legs.size(); i++) {
				LatLonPoint[] leg = legs.get(i);
				float d = distance(leg[0], leg[1]);
				distance += d;
				String instruction = "向" + heading(leg[0], leg[1]) + "步行" + meters(d)
						+ (i == legs.size() - 1 ? "到达终点" : "");
				steps.add(new WalkStep(i == 0 ? "" : turn(legs.get(i - 1), leg), instruction, Arrays.asList(leg)));
			}
			walkResult = new WalkRouteResult(new ArrayList<WalkPath>(Arrays.asList(
					new WalkPath(distance, Math.round(distance / WALK_SPEED), steps))));
		}
		final WalkRouteResult result = walkResult;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onWalkRouteSearched(result, result != null ? CODE_SUCCESS : CODE_INVALID_PARAMETER);
				}
			}
		});
	}

	private static boolean valid(FromAndTo fromAndTo) {
		return fromAndTo != null && fromAndTo.from != null && fromAndTo.to != null;
	}

	/** Walk up to 300 m (a tenth of the way at most) to a stop, ride, and walk as far again from the last stop. */
	private static ArrayList<BusPath> busPaths(LatLonPoint from, LatLonPoint to) {
		ArrayList<BusPath> paths = new ArrayList<BusPath>();
		float straight = distance(from, to);
		if (straight < BUS_MIN_DISTANCE) {
			return paths;
		}
		float walk = Math.min(300, straight / 10);
		LatLonPoint board = along(from, to, walk / straight);
		LatLonPoint alight = along(from, to, 1 - walk / straight);
		float walk1 = distance(from, board);
		float walk2 = distance(alight, to);

		ArrayList<LatLonPoint> ride = new ArrayList<LatLonPoint>();
		ride.add(board);
		float rideDistance = 0;
		for (LatLonPoint[] leg : lLegs(board, alight)) {
			ride.add(leg[1]);
			rideDistance += distance(leg[0], leg[1]);
		}
		int passStations = Math.max(0, Math.round(rideDistance / BUS_STOP_SPACING) - 1);
		// The line's name is made up from the coordinates and is always 1路 to 299路, where the AMap
		// SDK names a real line; e.g. latitude 39.9 and longitude 116.4 give (39900 + 116400) %
		// 299 + 1 = 223, so "223路".
		int lineNumber = 1 + (int) (Math.abs(Math.round(from.getLatitude() * 1000) + Math.round(to.getLongitude() * 1000)) % 299);
		// Stop names are fixed text, and the count of stops passed comes from an 800 m spacing;
		// the AMap SDK gives the real stops of the line.
		RouteBusLineItem line = new RouteBusLineItem(lineNumber + "路", new BusStationItem("出发地附近"),
				new BusStationItem("目的地附近"), passStations, ride);

		ArrayList<BusStep> steps = new ArrayList<BusStep>();
		steps.add(new BusStep(new RouteBusWalkItem(walk1, Arrays.asList(from, board)), line));
		steps.add(new BusStep(new RouteBusWalkItem(walk2, Arrays.asList(alight, to)), null));
		float distance = walk1 + rideDistance + walk2;
		long duration = Math.round((walk1 + walk2) / WALK_SPEED) + BUS_WAIT + Math.round(rideDistance / BUS_SPEED);
		paths.add(new BusPath(distance, duration, steps));
		return paths;
	}

	/** The legs of the L from a to b: along a's meridian to b's latitude, then along that parallel; empty legs are left out. */
	private static List<LatLonPoint[]> lLegs(LatLonPoint a, LatLonPoint b) {
		LatLonPoint corner = new LatLonPoint(b.getLatitude(), a.getLongitude());
		ArrayList<LatLonPoint[]> legs = new ArrayList<LatLonPoint[]>();
		if (a.getLatitude() != b.getLatitude()) {
			legs.add(new LatLonPoint[] { a, corner });
		}
		if (a.getLongitude() != b.getLongitude()) {
			legs.add(new LatLonPoint[] { corner, b });
		}
		if (legs.isEmpty()) {
			legs.add(new LatLonPoint[] { a, b });
		}
		return legs;
	}

	private static LatLonPoint along(LatLonPoint a, LatLonPoint b, float fraction) {
		return new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * fraction,
				a.getLongitude() + (b.getLongitude() - a.getLongitude()) * fraction);
	}

	/** Great-circle distance in metres. */
	private static float distance(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (float) (2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	private static String heading(LatLonPoint a, LatLonPoint b) {
		if (a.getLongitude() == b.getLongitude()) {
			return b.getLatitude() >= a.getLatitude() ? "北" : "南";
		}
		return b.getLongitude() > a.getLongitude() ? "东" : "西";
	}

	/** The turn from the north-south leg onto the east-west one. */
	private static String turn(LatLonPoint[] previous, LatLonPoint[] next) {
		boolean north = previous[1].getLatitude() > previous[0].getLatitude();
		boolean east = next[1].getLongitude() > next[0].getLongitude();
		return north == east ? "右转" : "左转";
	}

	private static String meters(float distance) {
		if (distance >= 1000) {
			return String.format(java.util.Locale.US, "%.1f公里", distance / 1000);
		}
		return Math.round(distance) + "米";
	}
}
