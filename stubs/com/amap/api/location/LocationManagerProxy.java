/*
 * Stand-in for com.amap.api.location.LocationManagerProxy of the AMap location SDK 1.x. The device position is a
 * setting: Java system properties amap.lat, amap.lng, amap.province, amap.city and amap.address,
 * defaulting to a place in Hangzhou. Each request gets that fix once, on the main looper; since the position never
 * changes, no later fix could pass the request's minimum distance.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationManagerProxy {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * minTime is ignored: a single fix is posted at once, whatever the interval. The real proxy
	 * keeps delivering fixes every minTime milliseconds.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		if (listener == null || listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
		final AMapLocation location = currentLocation(provider);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listeners.contains(listener)) {
					listener.onLocationChanged(location);
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		listeners.clear();
		handler.removeCallbacksAndMessages(null);
	}

	private static AMapLocation currentLocation(String provider) {
		AMapLocation location = new AMapLocation(provider);
		location.setLatitude(Double.parseDouble(System.getProperty("amap.lat", "30.274085")));
		location.setLongitude(Double.parseDouble(System.getProperty("amap.lng", "120.155070")));
		location.setAccuracy(30);
		location.setTime(System.currentTimeMillis());
		location.setProvince(System.getProperty("amap.province", "浙江省"));
		location.setCity(System.getProperty("amap.city", "杭州市"));
		location.setAddress(System.getProperty("amap.address", "浙江省杭州市西湖区"));
		return location;
	}
}
