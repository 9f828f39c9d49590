/*
 * Stand-in for com.amap.api.services.route.RouteBusWalkItem of the AMap search SDK: the walk before a bus ride (or to the destination), Parcelable as in the real SDK.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Holds only a distance and a polyline; the AMap SDK's walk item also carries steps and a
 * duration.
 */
public class RouteBusWalkItem implements Parcelable {
	private final float distance;
	private final List<LatLonPoint> polyline;

	public RouteBusWalkItem(float distance, List<LatLonPoint> polyline) {
		this.distance = distance;
		this.polyline = polyline;
	}

	public float getDistance() {
		return distance;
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
		dest.writeFloat(distance);
		dest.writeTypedList(polyline);
	}

	public static final Creator<RouteBusWalkItem> CREATOR = new Creator<RouteBusWalkItem>() {
		@Override
		public RouteBusWalkItem createFromParcel(Parcel source) {
			return new RouteBusWalkItem(source.readFloat(), source.createTypedArrayList(LatLonPoint.CREATOR));
		}

		@Override
		public RouteBusWalkItem[] newArray(int size) {
			return new RouteBusWalkItem[size];
		}
	};
}
