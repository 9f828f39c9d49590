/*
 * Stand-in for com.amap.api.maps.AMap of the AMap 3D map SDK (whose renderer needs native libraries). It keeps the
 * camera, the markers and lines, and the listeners the code sets, and calls them as the real map does: the
 * LocationSource on my-location on/off, the camera listeners after every camera move, the marker listener when a
 * marker (a child view of the MapView) is tapped, the info window adapter and click listener for info windows, and
 * the loaded listener once after MapView.onCreate. Callbacks are posted to the main looper.
 */
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;

public class AMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	static final float MIN_ZOOM = 3;
	static final float MAX_ZOOM = 19;

	private final MapView mapView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final ArrayList<Marker> markers = new ArrayList<Marker>();
	private final ArrayList<Polyline> polylines = new ArrayList<Polyline>();
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);

	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean centeredOnMyLocation;
	private Location myLocation;

	private OnMarkerClickListener markerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnMapLoadedListener mapLoadedListener;
	private Marker infoWindowMarker;
	private boolean destroyed;

	private final Marker.Host markerHost = new Marker.Host() {
		@Override
		public void removeMarker(Marker marker) {
			if (marker == infoWindowMarker) {
				AMap.this.hideInfoWindow();
			}
			if (markers.remove(marker)) {
				mapView.removeMarkerView(marker);
			}
		}

		@Override
		public void showInfoWindow(Marker marker) {
			AMap.this.showInfoWindow(marker);
		}

		@Override
		public void hideInfoWindow(Marker marker) {
			if (marker == infoWindowMarker) {
				AMap.this.hideInfoWindow();
			}
		}

		@Override
		public boolean isInfoWindowShown(Marker marker) {
			return marker == infoWindowMarker;
		}
	};

	private final Polyline.Host polylineHost = new Polyline.Host() {
		@Override
		public void removePolyline(Polyline polyline) {
			polylines.remove(polyline);
			mapView.invalidate();
		}
	};

	private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (!myLocationEnabled || destroyed || location == null) {
				return;
			}
			myLocation = location;
			// Like the real map's default my-location mode, the first fix after enabling centres the map.
			if (!centeredOnMyLocation) {
				centeredOnMyLocation = true;
				moveCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom));
			}
			mapView.invalidate();
		}
	};

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (enabled) {
			centeredOnMyLocation = false;
			if (locationSource != null) {
				locationSource.activate(locationListener);
			}
		} else {
			myLocation = null;
			if (locationSource != null) {
				locationSource.deactivate();
			}
			mapView.invalidate();
		}
	}

	/** The stand-in draws the location dot without a heading. */
	public void setMyLocationRotateAngle(float angle) {
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		LatLng target = update.target != null ? update.target : camera.target;
		// Tilt and bearing are always carried over from the previous camera, so only target and
		// zoom can change here. The real CameraUpdateFactory also offers changeTilt and
		// changeBearing updates.
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
		camera = new CameraPosition(target, zoom, camera.tilt, camera.bearing);
		mapView.requestLayout();
		mapView.invalidate();
		final CameraPosition position = camera;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && cameraChangeListener != null) {
					cameraChangeListener.onCameraChange(position);
					cameraChangeListener.onCameraChangeFinish(position);
				}
			}
		});
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markerHost);
		markers.add(marker);
		mapView.addMarkerView(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options, polylineHost);
		polylines.add(polyline);
		mapView.invalidate();
		return polyline;
	}

	public void clear() {
		hideInfoWindow();
		for (Marker marker : markers) {
			mapView.removeMarkerView(marker);
		}
		markers.clear();
		polylines.clear();
		mapView.invalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	ArrayList<Polyline> getPolylines() {
		return polylines;
	}

	Location getMyLocation() {
		return myLocation;
	}

	/** MapView.onCreate: the map reports itself loaded once the caller's onCreate has finished. */
	void onCreate() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && mapLoadedListener != null) {
					mapLoadedListener.onMapLoaded();
				}
			}
		});
	}

	void onDestroy() {
		if (myLocationEnabled) {
			setMyLocationEnabled(false);
		}
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}

	/** A tap on a marker's view: the listener first; unless it consumes the tap, the camera moves to the marker. */
	void onMarkerTapped(Marker marker) {
		if (markerClickListener != null) {
			if (markerClickListener.onMarkerClick(marker)) {
				return;
			}
		} else {
			showInfoWindow(marker);
		}
		moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
	}

	private void showInfoWindow(final Marker marker) {
		hideInfoWindow();
		View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
		if (window == null) {
			View contents = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
			window = mapView.makeDefaultInfoWindow(contents, marker.getTitle());
		}
		if (window == null) {
			return;
		}
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		infoWindowMarker = marker;
		mapView.showInfoWindowView(window, marker);
	}

	private void hideInfoWindow() {
		if (infoWindowMarker != null) {
			infoWindowMarker = null;
			mapView.hideInfoWindowView();
		}
	}
}
