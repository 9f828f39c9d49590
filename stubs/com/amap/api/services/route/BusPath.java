/*
 * Stand-in for com.amap.api.services.route.BusPath of the AMap search SDK: one bus route: distance in metres, duration in seconds, its steps. Parcelable as in the real SDK.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BusPath implements Parcelable {
	private final float distance;
	private final long duration;
	private final List<BusStep> steps;

	public BusPath(float distance, long duration, List<BusStep> steps) {
		this.distance = distance;
		this.duration = duration;
		this.steps = steps;
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}

	public List<BusStep> getSteps() {
		return steps;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(distance);
		dest.writeLong(duration);
		dest.writeTypedList(steps);
	}

	public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
		@Override
		public BusPath createFromParcel(Parcel source) {
			return new BusPath(source.readFloat(), source.readLong(), source.createTypedArrayList(BusStep.CREATOR));
		}

		@Override
		public BusPath[] newArray(int size) {
			return new BusPath[size];
		}
	};
}
