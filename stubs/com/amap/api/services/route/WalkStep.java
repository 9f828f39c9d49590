/*
 * Stand-in for com.amap.api.services.route.WalkStep of the AMap search SDK: one instruction of a walk route, Parcelable as in the real SDK.
 */
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Keeps only action, instruction and polyline; the AMap SDK's step also gives road, orientation,
 * distance and duration.
 */
public class WalkStep implements Parcelable {
	private final String action;
	private final String instruction;
	private final List<LatLonPoint> polyline;

	public WalkStep(String action, String instruction, List<LatLonPoint> polyline) {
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

	public static final Creator<WalkStep> CREATOR = new Creator<WalkStep>() {
		@Override
		public WalkStep createFromParcel(Parcel source) {
			return new WalkStep(source.readString(), source.readString(),
					source.createTypedArrayList(LatLonPoint.CREATOR));
		}

		@Override
		public WalkStep[] newArray(int size) {
			return new WalkStep[size];
		}
	};
}
