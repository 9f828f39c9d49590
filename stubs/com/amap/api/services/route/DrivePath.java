/*
 * Stand-in for com.amap.api.services.route.DrivePath of the AMap search SDK: one drive route: distance in metres, duration in seconds, its steps. Parcelable as in the real SDK.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DrivePath implements Parcelable {
	private final float distance;
	private final long duration;
	private final List<DriveStep> steps;

	public DrivePath(float distance, long duration, List<DriveStep> steps) {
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

	public List<DriveStep> getSteps() {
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

	public static final Creator<DrivePath> CREATOR = new Creator<DrivePath>() {
		@Override
		public DrivePath createFromParcel(Parcel source) {
			return new DrivePath(source.readFloat(), source.readLong(), source.createTypedArrayList(DriveStep.CREATOR));
		}

		@Override
		public DrivePath[] newArray(int size) {
			return new DrivePath[size];
		}
	};
}
