/*
 * Stand-in for com.amap.api.services.route.DriveStep of the AMap search SDK: one instruction of a drive route, Parcelable as in the real SDK.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Keeps only action, instruction and points; AMap's DriveStep also reports road, distance,
 * duration, tolls and orientation.
 */
public class DriveStep implements Parcelable {
	private final String action;
	private final String instruction;
	private final List<LatLonPoint> polyline;

	public DriveStep(String action, String instruction, List<LatLonPoint> polyline) {
		this.action = action;
		this.instruction = instruction;
		this.polyline = polyline;
	}

	public String getAction() {
		return action;
	}

	public String getInstruction() {
		return instruction;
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
		dest.writeString(action);
		dest.writeString(instruction);
		dest.writeTypedList(polyline);
	}

	public static final Creator<DriveStep> CREATOR = new Creator<DriveStep>() {
		@Override
		public DriveStep createFromParcel(Parcel source) {
			return new DriveStep(source.readString(), source.readString(),
					source.createTypedArrayList(LatLonPoint.CREATOR));
		}

		@Override
		public DriveStep[] newArray(int size) {
			return new DriveStep[size];
		}
	};
}
