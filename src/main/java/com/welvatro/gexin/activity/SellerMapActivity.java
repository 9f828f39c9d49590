/*
 * Shows a merchant, passed in as the serialized "merchant" extra, on an AMap map centred on its
 * coordinates, and adds a marker whose icon is the merchant's type image, loaded into markerView,
 * rounded and captured as a bitmap. The activity is also the map's location source: it takes one
 * fix, saves it to shared preferences as "lat" and "lng", then stops updates. The route button
 * reads that saved fix with the merchant's coordinates and opens RouteSearchActivity. The MapView
 * has to be told about each lifecycle step, so the lifecycle overrides forward to it.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.Merchant;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 商户地址地图界面
 */
public class SellerMapActivity extends DuoLaActivity implements LocationSource,
		AMapLocationListener {
	private ImageButton back_btn, loc_btn;
	private TextView seller_name_txt, seller_addr_txt;
	private Button route_btn;
	private MapView mapView;
	private AMap aMap;
	private ImageView markerView;
	/**
	 * Merchant read from the intent in getExras; initMap, setListener and RouteListener all read
	 * its name, address and coordinates from it.
	 */
	private Merchant merchantExra;
	/**
	 * Non-null only while location updates are running: activate creates it and deactivate
	 * destroys it and sets it back to null.
	 */
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Map callback handed in by activate; onLocationChanged forwards fixes to it only while it is
	 * non-null.
	 */
	private OnLocationChangedListener mListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and mapView is used just after it, while only
		// findView assigns mapView, so the base onCreate has to find the views first.
		setContentView(R.layout.activity_sellermap);
		super.onCreate(savedInstanceState);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
        initMap();
	}

	private void initMap() {
		// The null check makes setup run once, so a second call neither adds a second marker nor
		// registers the location source again.
		if (aMap == null) {
            aMap = mapView.getMap();
            // Setting this activity as the location source makes the map call activate when the
            // my-location layer is turned on and deactivate when it is turned off.
            aMap.setLocationSource(this);
            try{
	            // Lat and lng are strings; a null or non-numeric value throws, and the empty catch
	            // below then leaves the map with no camera move and no marker.
	            double lat = Double.parseDouble(merchantExra.getLat());
				double lng = Double.parseDouble(merchantExra.getLng());
				final LatLng latLng = new LatLng(lat,lng);
				// Zoom level 17 centres the camera closely on the merchant.
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 17);
				aMap.moveCamera(cameraUpdate);
				// Fallback icon URL, used when the merchant's type image URL cannot be parsed.
				final String defaultTypUrl = DuoLaApplication.getInstance().getSysInitInfo().getSys_default_avatar();
				// The image load is posted to run 2000 ms later on the UI thread through
				// markerView's handler.
				markerView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						String image = merchantExra.getType_imgurl();
						URL url = null;
						try {
							url = new URL(image);
						} catch (MalformedURLException e1) {
							// When the type image URL is malformed the default avatar URL is
							// tried; if that fails too, url stays null and is passed on as it is.
							try {
								url = new URL(defaultTypUrl);
							} catch (MalformedURLException e) {
								e.printStackTrace();
							}
						}
						ImageTask imageTask = new ImageTask(markerView,
								url, this,latLng);
						imageWorker.loadImage(imageTask);
					}
				}, 2000);
            }catch(Exception e){
            	
            }
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	/**
	 * Image load that, on success, turns the loaded view into a map marker at latLng instead of
	 * only showing it.
	 */
	private class ImageTask extends XtomImageTask {
		LatLng latLng;
		public ImageTask(ImageView imageView, URL url, Object tag,LatLng latLng) {
			super(imageView, url, tag);
			this.latLng = latLng;
		}

		@Override
		public void success() {
			super.success();
			// The drawing cache has to be on for getDrawingCache to return the view's rendered
			// bitmap; it is turned off again once the marker holds the descriptor.
			imageView.setDrawingCacheEnabled(true);
			Bitmap bitmap = imageView.getDrawingCache();
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
			aMap.addMarker(new MarkerOptions()
			.icon(bitmapDescriptor)
			.position(latLng)
			.anchor(0.0f,0.0f));
			imageView.setDrawingCacheEnabled(false);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// The loaded bitmap is replaced by a rounded copy, using a corner radius of 1000,
			// before it reaches the ImageView.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 1000));
		}

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		loc_btn = (ImageButton) findViewById(R.id.ioc_btn);
		seller_name_txt = (TextView) findViewById(R.id.seller_name);
		seller_addr_txt = (TextView) findViewById(R.id.seller_addr);
		route_btn = (Button) findViewById(R.id.route_btn);
		mapView = (MapView) findViewById(R.id.bmapView);
		markerView = (ImageView) findViewById(R.id.markerview);
	}

	@Override
	protected void getExras() {
		merchantExra = (Merchant) mIntent.getSerializableExtra("merchant");
	}

	@Override
	protected void setListener() {
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		loc_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				log_i("定位");
				// Switching the my-location layer off and on makes the map call deactivate and
				// then activate, which starts a fresh one-shot location request.
				aMap.setMyLocationEnabled(false);
				aMap.setMyLocationEnabled(true);
			}
		});
		route_btn.setOnClickListener(new RouteListener());
		seller_name_txt.setText(merchantExra.getName());
		seller_addr_txt.setText(merchantExra.getAddress());
	}

	/**
	 * Needs both ends as numbers: the merchant's coordinates and the last fix saved by
	 * onLocationChanged. If no fix was ever saved, the stored strings cannot be parsed, and any
	 * exception shows the error dialog instead of opening the route screen.
	 */
	private class RouteListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			try{
				double lat = Double.parseDouble(merchantExra.getLat());
				double lng = Double.parseDouble(merchantExra.getLng());
				LatLonPoint toPoint = new LatLonPoint(lat,lng);
				String mLat = XtomSharedPreferencesUtil.get(mContext, "lat");
				String mLng = XtomSharedPreferencesUtil.get(mContext, "lng");
				double dLat = Double.parseDouble(mLat);
				double dLng = Double.parseDouble(mLng);
				LatLonPoint fromPoint = new LatLonPoint(dLat,dLng);
				Intent intent = new Intent(mContext,RouteSearchActivity.class);
				intent.putExtra("toName", merchantExra.getName());
				intent.putExtra("toPoint", toPoint);
				intent.putExtra("fromPoint", fromPoint);
				startActivity(intent);
			}catch(Exception e){
				showTextDialog("2者位置有问题,不能查看路线");
			}
		}
		  
	}
	
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// Requests start only when no manager exists, so a repeated activate while updates are
		// running does not register twice.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// Asks for "lbs" updates with 2000 ms and 10 m as the time and distance limits; fixes
			// arrive in onLocationChanged(AMapLocation).
			mAMapLocationManager.requestLocationData("lbs", 2000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			// Updates are removed before the proxy is destroyed; the field is cleared afterwards,
			// whether or not a manager existed, so the next activate builds a new one.
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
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

	/**
	 * Gets a single fix: deactivate runs on every call, even for a null location, so updates stop
	 * after the first callback until the location button or the map activates them again.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (mListener != null && location != null) {
			mListener.onLocationChanged(location);
			float bearing = aMap.getCameraPosition().bearing;
			// The my-location icon is turned to the map's current camera bearing.
			aMap.setMyLocationRotateAngle(bearing);
			Double lat = location.getLatitude();
			Double lng = location.getLongitude();
			DuoLaApplication application = DuoLaApplication.getInstance();
			// The fix is stored as text under "lat" and "lng", where RouteListener reads it back
			// as the start of the route.
			XtomSharedPreferencesUtil.save(application, "lat", lat.toString());
			XtomSharedPreferencesUtil.save(application, "lng", lng.toString());
		}
		deactivate();
	}

}
