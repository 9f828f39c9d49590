/*
 * Stand-in for com.amap.api.services.route.RouteBusLineItem of the AMap search SDK: one bus ride of a bus route, Parcelable as in the real SDK.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Holds only the line name, both stops, passStationNum and the points, and extends nothing; AMap's
 * RouteBusLineItem extends BusLineItem and also gives the passed stations, ride distance and
 * duration.
 */
public class RouteBusLineItem implements Parcelable {
	private final String busLineName;
	private final BusStationItem departureBusStation;
	private final BusStationItem arrivalBusStation;
	private final int passStationNum;
	private final List<LatLonPoint> polyline;

	public RouteBusLineItem(String busLineName, BusStationItem departureBusStation,
			BusStationItem arrivalBusStation, int passStationNum, List<LatLonPoint> polyline) {
		this.busLineName = busLineName;
		this.departureBusStation = departureBusStation;
		this.arrivalBusStation = arrivalBusStation;
		this.passStationNum = passStationNum;
		this.polyline = polyline;
	}

	public String getBusLineName() {
		return busLineName;
	}

	public BusStationItem getDepartureBusStation() {
		return departureBusStation;
	}

	public BusStationItem getArrivalBusStation() {
		return arrivalBusStation;
	}

	public int getPassStationNum() {
		return passStationNum;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(busLineName);
		dest.writeParcelable(departureBusStation, flags);
		dest.writeParcelable(arrivalBusStation, flags);
		dest.writeInt(passStationNum);
		dest.writeTypedList(polyline);
	}

	public static final Creator<RouteBusLineItem> CREATOR = new Creator<RouteBusLineItem>() {
		@Override
		public RouteBusLineItem createFromParcel(Parcel source) {
			ClassLoader loader = BusStationItem.class.getClassLoader();
			String name = source.readString();
			BusStationItem departure = source.readParcelable(loader);
			BusStationItem arrival = source.readParcelable(loader);
			return new RouteBusLineItem(name, departure, arrival, source.readInt(),
					source.createTypedArrayList(LatLonPoint.CREATOR));
		}

		@Override
		public RouteBusLineItem[] newArray(int size) {
			return new RouteBusLineItem[size];
		}
	};
}
