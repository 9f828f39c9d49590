/*
 * Stand-in for com.amap.api.services.busline.BusStationItem of the AMap search SDK: a bus stop.
 */
package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only the name; AMap's item also gives the stop's id, position and lines.
 */
public class BusStationItem implements Parcelable {
	private final String busStationName;

	public BusStationItem(String busStationName) {
		this.busStationName = busStationName;
	}

	public String getBusStationName() {
		return busStationName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(busStationName);
	}

	public static final Creator<BusStationItem> CREATOR = new Creator<BusStationItem>() {
		@Override
		public BusStationItem createFromParcel(Parcel source) {
			return new BusStationItem(source.readString());
		}

		@Override
		public BusStationItem[] newArray(int size) {
			return new BusStationItem[size];
		}
	};
}
