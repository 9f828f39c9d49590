/*
 * Stand-in for com.amap.api.maps.MapView of the AMap 3D map SDK (a native renderer). Here it is a plain FrameLayout
 * that owns an AMap and shows it simply: a plain background, the map's lines and my-location dot drawn in Web
 * Mercator around the camera target, each marker as a tappable child image, and the open info window above its
 * marker.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);
	private final LinkedHashMap<Marker, ImageView> markerViews = new LinkedHashMap<Marker, ImageView>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private View infoWindow;
	private Marker infoWindowMarker;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setBackgroundColor(0xFFEDEAE2);
		setWillNotDraw(false);
	}

	public void onCreate(Bundle savedInstanceState) {
		map.onCreate();
	}

	/**
	 * Empty here, unlike the SDK's MapView, whose onResume must be forwarded to it to resume the
	 * map's rendering.
	 */
	public void onResume() {
	}

	/**
	 * Empty here, unlike the SDK's MapView, which pauses its rendering when onPause is forwarded
	 * to it.
	 */
	public void onPause() {
	}

	/**
	 * Writes nothing into outState in this stub, whereas the SDK's MapView saves its map state
	 * here.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		map.onDestroy();
	}

	public AMap getMap() {
		return map;
	}

	void addMarkerView(final Marker marker) {
		ImageView view = new ImageView(getContext());
		MarkerOptions options = marker.getOptions();
		Bitmap icon = options.getIcon() != null ? options.getIcon().getBitmap() : null;
		if (icon != null) {
			view.setImageBitmap(icon);
		} else {
			GradientDrawable pin = new GradientDrawable();
			pin.setShape(GradientDrawable.OVAL);
			pin.setColor(0xFFE53935);
			pin.setStroke(dp(2), Color.WHITE);
			int size = dp(20);
			pin.setSize(size, size);
			view.setImageDrawable(pin);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.onMarkerTapped(marker);
			}
		});
		markerViews.put(marker, view);
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void removeMarkerView(Marker marker) {
		ImageView view = markerViews.remove(marker);
		if (view != null) {
			removeView(view);
		}
	}

	View makeDefaultInfoWindow(View contents, String title) {
		if (contents == null) {
			if (title == null) {
				return null;
			}
			TextView text = new TextView(getContext());
			text.setText(title);
			text.setTextColor(Color.BLACK);
			contents = text;
		}
		FrameLayout frame = new FrameLayout(getContext());
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(dp(4));
		background.setStroke(1, Color.GRAY);
		frame.setBackground(background);
		frame.setPadding(dp(8), dp(6), dp(8), dp(6));
		frame.addView(contents);
		return frame;
	}

	void showInfoWindowView(View window, Marker marker) {
		hideInfoWindowView();
		infoWindow = window;
		infoWindowMarker = marker;
		addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void hideInfoWindowView() {
		if (infoWindow != null) {
			removeView(infoWindow);
			infoWindow = null;
			infoWindowMarker = null;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (Map.Entry<Marker, ImageView> entry : markerViews.entrySet()) {
			MarkerOptions options = entry.getKey().getOptions();
			View view = entry.getValue();
			float[] p = project(options.getPosition());
			int l = Math.round(p[0] - options.getAnchorU() * view.getMeasuredWidth());
			int t = Math.round(p[1] - options.getAnchorV() * view.getMeasuredHeight());
			view.layout(l, t, l + view.getMeasuredWidth(), t + view.getMeasuredHeight());
		}
		if (infoWindow != null) {
			ImageView markerView = markerViews.get(infoWindowMarker);
			int centerX = markerView != null ? (markerView.getLeft() + markerView.getRight()) / 2 : getWidth() / 2;
			int bottomY = markerView != null ? markerView.getTop() : getHeight() / 2;
			int l = centerX - infoWindow.getMeasuredWidth() / 2;
			int t = bottomY - infoWindow.getMeasuredHeight();
			infoWindow.layout(l, t, l + infoWindow.getMeasuredWidth(), t + infoWindow.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		for (Polyline polyline : map.getPolylines()) {
			PolylineOptions options = polyline.getOptions();
			List<LatLng> points = options.getPoints();
			if (points.size() < 2) {
				continue;
			}
			Path path = new Path();
			for (int i = 0; i < points.size(); i++) {
				float[] p = project(points.get(i));
				if (i == 0) {
					path.moveTo(p[0], p[1]);
				} else {
					path.lineTo(p[0], p[1]);
				}
			}
			paint.setColor(options.getColor());
			paint.setStrokeWidth(options.getWidth());
			canvas.drawPath(path, paint);
		}
		Location location = map.getMyLocation();
		if (location != null) {
			float[] p = project(new LatLng(location.getLatitude(), location.getLongitude()));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFF1E88E5);
			canvas.drawCircle(p[0], p[1], dp(7), paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(dp(2));
			paint.setColor(Color.WHITE);
			canvas.drawCircle(p[0], p[1], dp(7), paint);
		}
	}

	/** Web Mercator pixel position of a coordinate, relative to the camera target at the view's centre. */
	private float[] project(LatLng latLng) {
		// Only the camera target and zoom are read, so the tilt and bearing of CameraPosition
		// never tilt or rotate this view as they would the SDK's map.
		LatLng target = map.getCameraPosition().target;
		double world = 256 * getResources().getDisplayMetrics().density
				* Math.pow(2, map.getCameraPosition().zoom);
		double dx = (mercatorX(latLng) - mercatorX(target)) * world;
		double dy = (mercatorY(latLng) - mercatorY(target)) * world;
		return new float[] { (float) (getWidth() / 2.0 + dx), (float) (getHeight() / 2.0 + dy) };
	}

	private static double mercatorX(LatLng latLng) {
		return (latLng.longitude + 180) / 360;
	}

	private static double mercatorY(LatLng latLng) {
		double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latLng.latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private int dp(float value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}
}
