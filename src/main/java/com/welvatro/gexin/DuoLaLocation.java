/*
 * Shares one location helper across the app. startLocation registers a request with the AMap
 * location library. The first non-null fix is stored, written to preferences, ends the request and
 * triggers the broadcast. Readers either wait for that broadcast or treat a null getaMapLocation
 * as "no fix yet", as CityActivity does.
 */
package com.welvatro.gexin;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 定位：保存最近一次的定位结果和偏好 "lat"、"lng"、"address"，
 * 并发出广播 包名+".location"。
 */
public class DuoLaLocation implements AMapLocationListener {
	private static DuoLaLocation instance;
	/**
	 * Written in onLocationChanged and read elsewhere; volatile makes the latest fix visible to
	 * any thread that reads it.
	 */
	private volatile AMapLocation aMapLocation;
	private LocationManagerProxy manager;
	private Context context;

	public static synchronized DuoLaLocation getInstance() {
		if (instance == null)
			instance = new DuoLaLocation();
		return instance;
	}

	/**
	 * 最近一次定位结果，还没有定位成功时为 null
	 */
	public AMapLocation getaMapLocation() {
		return aMapLocation;
	}

	/**
	 * 开始定位（网络定位），得到一次结果后停止
	 */
	public void startLocation(Context context) {
		// The application context is kept so the long-lived singleton never holds on to an
		// activity.
		this.context = context.getApplicationContext();
		// While a request is pending, manager is non-null, so repeated calls return without
		// registering a second listener.
		if (manager == null) {
			manager = LocationManagerProxy.getInstance(this.context);
			manager.requestLocationData("lbs", 2000, 10, this);
		}
	}

	private void stopLocation() {
		if (manager != null) {
			manager.removeUpdates(this);
			manager.destroy();
		}
		manager = null;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location == null)
			return;
		aMapLocation = location;
		XtomSharedPreferencesUtil.save(context, "lat", String.valueOf(location.getLatitude()));
		XtomSharedPreferencesUtil.save(context, "lng", String.valueOf(location.getLongitude()));
		// A null address leaves the previously saved address in place, while lat and lng are
		// always overwritten.
		if (location.getAddress() != null)
			XtomSharedPreferencesUtil.save(context, "address", location.getAddress());
		stopLocation();
		// Sent only after the field and preferences are written, so receivers see the new values.
		context.sendBroadcast(new Intent(context.getPackageName() + ".location"));
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
