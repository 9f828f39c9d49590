/*
 * Carries one planned trip between two LatLonPoints: display strings for its name, time and
 * distance, plus one path object for each travel mode. Parcelable is implemented by hand.
 * writeToParcel() writes the fields in a fixed order, the private Parcel constructor reads them
 * back in that same order, and CREATOR exposes that constructor to the framework. The getters
 * return the stored references unchanged.
 */
package com.welvatro.gexin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.WalkPath;

/**
 * 一条出行路线：公交、驾车、步行三种路径中只有一种不为 null。
 * 以 "route" 传给 RouteMapActivity，所以是 Parcelable。
 */
public class Route implements Parcelable {

	private String name;// 路线名称
	private String time;// 预计用时
	private String distance;// 距离
	private BusPath busPath;
	private DrivePath drivePath;
	private WalkPath walkPath;
	private LatLonPoint fromPoint;
	private LatLonPoint toPoint;

	public Route(String name, String time, String distance, BusPath busPath, DrivePath drivePath,
			WalkPath walkPath, LatLonPoint fromPoint, LatLonPoint toPoint) {
		this.name = name;
		this.time = time;
		this.distance = distance;
		this.busPath = busPath;
		this.drivePath = drivePath;
		this.walkPath = walkPath;
		this.fromPoint = fromPoint;
		this.toPoint = toPoint;
	}

	/**
	 * The read order must match writeToParcel() exactly; reading a field out of order would mix up
	 * strings or parcelables.
	 */
	private Route(Parcel in) {
		name = in.readString();
		time = in.readString();
		distance = in.readString();
		// readParcelable needs a class loader that can find the library class. A path written as
		// null comes back as null, so the unused modes stay null after the trip.
		busPath = in.readParcelable(BusPath.class.getClassLoader());
		drivePath = in.readParcelable(DrivePath.class.getClassLoader());
		walkPath = in.readParcelable(WalkPath.class.getClassLoader());
		fromPoint = in.readParcelable(LatLonPoint.class.getClassLoader());
		toPoint = in.readParcelable(LatLonPoint.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the order the private constructor reads in; adding or moving a field means
		// changing both places.
		dest.writeString(name);
		dest.writeString(time);
		dest.writeString(distance);
		// writeParcelable accepts null and writes a marker for it, so a Route with only one mode
		// set can still be parceled.
		dest.writeParcelable(busPath, flags);
		dest.writeParcelable(drivePath, flags);
		dest.writeParcelable(walkPath, flags);
		dest.writeParcelable(fromPoint, flags);
		dest.writeParcelable(toPoint, flags);
	}

	/**
	 * Android finds this field by the name CREATOR when unparceling, so it must stay public,
	 * static and final.
	 */
	public static final Parcelable.Creator<Route> CREATOR = new Parcelable.Creator<Route>() {
		@Override
		public Route createFromParcel(Parcel source) {
			return new Route(source);
		}

		@Override
		public Route[] newArray(int size) {
			return new Route[size];
		}
	};

	@Override
	public String toString() {
		return "Route [name=" + name + ", time=" + time + ", distance=" + distance + "]";
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getDistance() {
		return distance;
	}

	public BusPath getBusPath() {
		return busPath;
	}

	public DrivePath getDrivePath() {
		return drivePath;
	}

	public WalkPath getWalkPath() {
		return walkPath;
	}

	public LatLonPoint getFromPoint() {
		return fromPoint;
	}

	public LatLonPoint getToPoint() {
		return toPoint;
	}
}
