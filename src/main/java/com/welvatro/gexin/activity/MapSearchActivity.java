/*
 * Shows merchants as photo markers on an AMap map around a point that comes from a one-shot
 * location fix or from where the user leaves the camera. The current point is kept in keyid as
 * "lng,lat", and each reload fetches merchants near it. Results arrive in
 * callBackForServerSuccess, where one ImageTask per merchant loads an icon and adds its marker
 * when done. Camera moves are debounced through mapMoveRunnable, and a flag keeps marker taps from
 * causing reloads. An area/circle dropdown edits typeName and the label; the area and circle lists
 * are cached in DuoLaApplication or fetched via typeList with a parentid.
 */
package com.welvatro.gexin.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.MapHdListAdapter;
import com.welvatro.gexin.model.Circle;
import com.welvatro.gexin.model.Merchant;
import com.welvatro.gexin.model.Type;
import com.welvatro.gexin.nettask.TypeListTask;
import com.welvatro.gexin.view.FenleiPopupMenu_Two;
import com.welvatro.gexin.view.MapTypePopupMenu;
import com.welvatro.gexin.view.PopItem;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;

public class MapSearchActivity extends DuoLaActivity implements LocationSource, AMapLocationListener,
		AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener {
	
	/**
	 * Area/circle dropdown, created on first open in showpopupmenu_1; other methods touch it only
	 * once a menu has been shown.
	 */
	private FenleiPopupMenu_Two popupmenu2 = null;
	private ImageButton back_btn,refresh_btn,loc_btn,list_btn;
	private TextView type_txt;
	private ProgressBar progressBar;
	private MapView mapView;
	private LocationManagerProxy mAMapLocationManager;
	private OnLocationChangedListener mListener;
	private ArrayList<Type> types;
	/**
	 * Area entries as "name,id" strings, with an "全部" head at index 0 that may or may not carry
	 * ",0" depending on which path filled the list.
	 */
	private ArrayList<String> type2;
	private int current_type2_sel = 0;
	/**
	 * True while a circle sub-list request (parentid other than "0") is in flight;
	 * quyuclicklistener ignores clicks meanwhile.
	 */
	private boolean gettingcircle = false;
	private String selcircle;
	private String typeName = "全部";
	private MapTypePopupMenu typePopMenu;
	private AlertDialog dlg;
	private ArrayList<PopItem> typeItems;
	private ArrayList<Merchant> merchants;
	/**
	 * Search centre as "lng,lat", e.g. lng 116.4 and lat 39.9 give "116.4,39.9"; stays null until
	 * a location fix or a camera stop sets it.
	 */
	private String keyid;
	/**
	 * Markers added by ImageTask.success, in load order.
	 */
	private ArrayList<Marker> markers = new ArrayList<Marker>();
	private ImageView markerView;
	/**
	 * Set by a marker tap so the camera move it may cause does not start a reload.
	 */
	private boolean isCameraMoveByMarker;
	private MapHdListAdapter adapter;
	private AMap aMap;
	
	private OnItemClickListener popItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
			
			// Unchecking every item before checking the clicked one leaves type-0 picks as the
			// only checked item.
			PopItem item = (PopItem) parent.getItemAtPosition(position);
			switch (item.type) {
				case 0:
					typeName = item.name;
					typePopMenu.dimiss();
					type_txt.setText(typeName);
					for(PopItem p : typeItems){
						p.checked = false;
					}
					break;
			}
			// Reloads for every pick, whatever its type.
			merchantList(keyid);
			
			item.checked = true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the superclass call, and mapView must be non-null by the next
		// line for the map's lifecycle forwarding to work.
		setContentView(R.layout.activity_mapsearch);
		super.onCreate(savedInstanceState);
		mapView.onCreate(savedInstanceState);
		initMap();
		getAreaList();
	}
	
	private void merchantList(String keyid){
		// Nothing is fetched until keyid has been set by a location fix or camera stop.
		if(!isNull(keyid)){
			// Existing markers leave the map before the new results add theirs.
			clearMarkers();
			getNetWorker().merchantList("", "0", XtomSharedPreferencesUtil.get(mContext, "city_name"), "0", "1", "3", keyid, "0");
		}
	}
	
	private void clearMarkers(){
		for(Marker marker : markers){
			marker.remove();
		}
	}
	
	private Runnable mapMoveRunnable = new Runnable() {
		
		@Override
		public void run() {
			// A move caused by a marker tap is skipped once, then the flag resets so later user
			// moves reload.
			if(!isCameraMoveByMarker){
				merchantList(keyid);
			}
			isCameraMoveByMarker = false;
		}
	};
	
	private void initMap(){
		// The null check makes repeated calls leave listeners and camera as they are.
		if (aMap == null) {
			aMap = mapView.getMap();
			registerListener();
			aMap.setLocationSource(this);
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.setMyLocationEnabled(true);
			// Restores the last saved fix at zoom 15; missing or unparsable prefs throw and are
			// swallowed, leaving the default camera.
			try{
				String slat = XtomSharedPreferencesUtil.get(mContext, "lat");
				String slng = XtomSharedPreferencesUtil.get(mContext, "lng");
				
				double lat = Double.parseDouble(slat);
				double lng = Double.parseDouble(slng);
				CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15);
				aMap.moveCamera(update);
			}catch(Exception e){
			}
		}
	}
	
	private void registerListener(){
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnCameraChangeListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location updates while paused so no fix arrives after the screen is gone.
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	private void getAreaList(){
		ArrayList<String> savedareas = DuoLaApplication.getInstance().getarea();
		// Cached areas give the list without a head, so "全部" is prepended here; otherwise the list
		// stays empty until the parentid "0" response runs saveareas.
		if(savedareas != null){
			if(type2 == null) type2 = new ArrayList<String>();
			type2.clear();
			for(String str : savedareas){
				type2.add(str);
			}
			type2.add(0, "全部");//默认值
		}else{
			type2 = new ArrayList<String>();
			getNetWorker().typeList("0");
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case TYPE_LIST:
				TypeListTask task = (TypeListTask) netTask;
				String parentId = task.getParamsType().get("parentid");
				// Only sub-list requests toggle the busy state; the top-level area request does
				// not.
				if(!"0".equals(parentId)){
					gettingcircle = true;
					popupmenu2.setProgressBar2vis(true);
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation)netTask.getHttpInformation();
		switch (information) {
			case MERCHANT_LIST:
				progressBar.setVisibility(View.GONE);
				break;
			case TYPE_LIST:
				TypeListTask task = (TypeListTask) netTask;
				String parentId = task.getParamsType().get("parentid");
				if(!"0".equals(parentId)){
					gettingcircle = false;
					popupmenu2.setProgressBar2vis(false);
				}
				break;
			default:
				break;
		}
		
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case TYPE_LIST:
				HemaPageArrayResult<Type> tResult = (HemaPageArrayResult<Type>) baseResult;
				TypeListTask task = (TypeListTask) netTask;
				String parentId = task.getParamsType().get("parentid");
				// parentid "0" means the top-level area list; any other value is an area id whose
				// circles are cached under it and pushed into the open dropdown.
				if("0".equals(parentId)){
					types = tResult.getObjects();
					saveareas();
				}else{
					String areaid = parentId;
					ArrayList<Circle> circles = new ArrayList<Circle>();
					ArrayList<Type> tps = tResult.getObjects();
					// An empty or null result still caches and shows an empty circle list.
					if(tps != null && tps.size() > 0){
						for(Type t : tps){
							Circle c = new Circle(t.getId(), t.getName());
							circles.add(c);
						}
					}
					DuoLaApplication.getInstance().addcircle(areaid, circles);
					popupmenu2.setitems2(circles, false);
				}
				break;
			case MERCHANT_LIST:
				HemaPageArrayResult<Merchant> bResult = (HemaPageArrayResult<Merchant>)baseResult;
				merchants = bResult.getObjects();
				// Each merchant becomes a marker only after its icon loads; a bad URL or
				// unparsable lat/lng throws here and that merchant is skipped.
				for(Merchant merchant : merchants){
					String image = merchant.getType_imgurl();
					URL url;
					try {
						url = new URL(image);
						// Every task shares the one markerView, which serves as an off-screen
						// canvas for drawing the icon.
						ImageTask task2 = new ImageTask(markerView, url, this, merchant);
						imageWorker.loadImage(task2);
					} catch (Exception e) {
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case TYPE_LIST:
				// Merchant-list failures are silent; only category requests show a dialog.
				showTextDialog("获取类别失败");
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case TYPE_LIST:
				showTextDialog("获取类别失败");
				break;
			default:
				break;
		}
		
	}

	@Override
	protected void findView() {
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		type_txt = (TextView) findViewById(R.id.type_txt);
		refresh_btn = (ImageButton) findViewById(R.id.refresh_btn);
		loc_btn = (ImageButton) findViewById(R.id.loc_btn);
		list_btn = (ImageButton) findViewById(R.id.list_btn);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mapView = (MapView) findViewById(R.id.bmapView);
		markerView = (ImageView) findViewById(R.id.markerview);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		back_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		loc_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				log_i("定位");
				// Turning my-location off and on makes the map call deactivate and then activate,
				// which starts a new one-shot location request.
				aMap.setMyLocationEnabled(false);
				aMap.setMyLocationEnabled(true);
			}
		});
		
		refresh_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				merchantList(keyid);
			}
		});
		
		list_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				show_list_dialog();
			}
		});
		
		type_txt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showpopupmenu_1(v);
			}
		});
			
	}
	private OnItemClickListener quyuclicklistener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Clicks are dropped while circles are loading, so a quick second tap can't start a
			// second request.
			if (!gettingcircle) {
				log_w("position = " + position);
				popupmenu2.setitems_sel(position);
				current_type2_sel = position;
				// Position 0 is "全部": it clears circles, closes the menu and reloads only if the
				// label was not already "全部".
				if (position == 0) {
					popupmenu2.setitems2(null, true);
					popupmenu2.dimiss();
					String disstrs = type_txt.getText().toString();
					if (!"全部".equals(disstrs)) {
						type_txt.setText("全部");
						type_txt.setTag("全部");
						typeName = "全部";
						merchantList(keyid);
					}
				} else {
					// Splits at the first comma, e.g. "Haidian,12" gives the name "Haidian" and
					// the id "12".
					String areastr = type2.get(position);
					int ii = areastr.indexOf(",");
					String areaid = areastr.substring(0, ii);
					
					typeName = areaid;
					
					String idname = areastr.substring(ii + 1);
					Integer.valueOf(idname).intValue();
					// Circles are cached per area id; a miss asks the server with that id as
					// parentid, and the success path fills the popup.
					ArrayList<Circle> circles = DuoLaApplication.getInstance().getcircles(idname);
					if (circles != null) {
						popupmenu2.setitems2(circles, false);
					} else {
						getNetWorker().typeList(idname);
					}
				}
			}
		}
	};
	private OnItemClickListener shangqclicklistener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			log_w("position = " + position);
			// Each circle row carries its Circle under R.id.TAG; a row without one selects the
			// whole current area.
			Circle c = (Circle) view.getTag(R.id.TAG);
			if (c != null) {
				selcircle = c.getName();
				typeName = selcircle;
			} else {
				selcircle = null;
			}
			if (isNull(selcircle)) {
				// With no circle the label falls back to the area chosen in the first column, or
				// to "全部" for index 0.
				if (current_type2_sel == 0) {
					type_txt.setText("全部");
					type_txt.setTag("全部");
				} else {
					String disstr = type2.get(current_type2_sel);
					int ii = disstr.indexOf(",");
					String disname = disstr.substring(0,
							ii);
					
					typeName = disname;
					
					type_txt.setText(disname);
					// The tag keeps the full "name,id" entry so showpopupmenu_1 can reselect this
					// area next time.
					type_txt.setTag(disstr);
					String disid = disstr.substring(ii + 1);

				}
			} else {
				type_txt.setText(selcircle);
				String disstr = type2.get(current_type2_sel);
				// A circle pick shows the circle name but tags the area entry, so reopening
				// highlights the parent area.
				type_txt.setTag(disstr);
			}
			popupmenu2.dimiss();
			
			merchantList(keyid);
		}
	};
	private void showpopupmenu_1(View v) {
		// Refuses to open while the progress bar is visible.
		if(progressBar.getVisibility() != View.VISIBLE){
			ArrayList<String> areas_str = new ArrayList<String>();
			int sel_index = 0;
			boolean found = false;
			for (String str : type2) {
				// Both head forms map to "全部": the bare "全部" matches here, and "全部,0" yields it
				// through the comma split.
				if (str.equals("全部")) {
					areas_str.add("全部");
				} else {
					int ii = str.indexOf(",");
					areas_str.add(str.substring(0,
							ii));
				}
			}
			String disselstr = (String) type_txt.getTag();
			String dis_name = "";
			String dis_id = "";

			if (!isNull(disselstr)) {
				int ii = disselstr.indexOf(",");
				// Needs a comma after position 0, so a tag of "全部" leaves sel_index at 0; e.g. tag
				// "Haidian,12" against ["全部","Xicheng","Haidian"] stops at 2.
				if (ii > 0) {
					dis_name = disselstr.substring(0, ii);
					dis_id = disselstr.substring(ii + 1);
					for (String str : areas_str) {
						if (dis_name.equals(str)) {
							found = true;
							break;
						}
						sel_index++;
					}
				}
			}
			// A name not found leaves sel_index equal to the list size, so it falls back to the
			// head.
			if (!found)
				sel_index = 0;

			ArrayList<Circle> selcircles = null;
			// Circles come only from the cache here; a miss shows none until the area is tapped
			// again.
			if (sel_index != 0 && !isNull(dis_id)) {
				selcircles = DuoLaApplication.getInstance().getcircles(dis_id);
			}

			// The arrow icon flips to its open state and fenleipop_dismiss_l flips it back.
			type_txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_yes, 0);
			if (popupmenu2 == null) {
				popupmenu2 = new FenleiPopupMenu_Two(mContext, areas_str, sel_index);
			} else {
				popupmenu2.setitems(areas_str, sel_index);
			}
			if (sel_index == 0) {
				popupmenu2.setitems2(null, true);
			} else {
				popupmenu2.setitems2(selcircles, false);
			}
			// Listeners are reattached on every open, including when the menu object is reused.
			popupmenu2.setlistviewclick(quyuclicklistener);
			popupmenu2.setlistviewclick2(shangqclicklistener);
			popupmenu2.setondismisslisener(fenleipop_dismiss_l);
			popupmenu2.showAsDropDown(v);
		}
	}
	
	PopupWindow.OnDismissListener fenleipop_dismiss_l = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			type_txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_no, 0);
		}
	};
	
	private void typeList(){
		getNetWorker().typeList("0");
	}
	
	private void showTpePopMenu(View v){
		if(typePopMenu == null){
			typePopMenu = new MapTypePopupMenu(this);
		}
		typePopMenu.setlistviewclick(popItemClickListener);
		typePopMenu.setondismisslisener(new OnDismissListener(0));
		typePopMenu.show();
	}

	private void show_list_dialog(){
		// With no results the button does nothing.
		if(merchants == null || merchants.size() == 0) return;
		// The dialog is built once; AlertDialog's window gets its layout after show(), and later
		// calls only swap the data into the same adapter.
		if(dlg == null){
			dlg = new AlertDialog.Builder(this).create();
			dlg.setCanceledOnTouchOutside(true);
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.map_list_dialog);
			XtomListView listview = (XtomListView) window.findViewById(R.id.map_list);
			adapter = new MapHdListAdapter(this, listview, merchants);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Reads the current merchants field, so a click after a reload opens the
					// merchant now at that row.
					Merchant merchant = merchants.get(position);
					Intent mIntent = new Intent(MapSearchActivity.this, MerchantInfoActivity.class);
					mIntent.putExtra("id", merchant.getId());
					startActivity(mIntent);
				}
				
			});
		}else{
			dlg.show();
			adapter.sethds(merchants);
			adapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// Only the first activate starts a request; 2000 ms and 10 m are the minimum interval and
		// distance for updates.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 网络定位，最短间隔2000毫秒，最小距离10米
			mAMapLocationManager.requestLocationData("lbs", 2000, 10, this);
		}
	}
	
	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			// The proxy is destroyed and nulled so the next activate builds a new one.
			mAMapLocationManager.removeUpdates(this);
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

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A fix arriving after deactivate, when mListener is null, is not used.
		if (mListener != null && location != null) {
			Double lat = location.getLatitude();
			Double lng = location.getLongitude();
			keyid = lng + ","
					+ lat;
			
			mListener.onLocationChanged(location);
			
			// Rotates the my-location icon to match the camera bearing.
			float bearing = aMap.getCameraPosition().bearing;
			aMap.setMyLocationRotateAngle(bearing);
			
			DuoLaApplication application = DuoLaApplication.getInstance();
			// Saved as strings so initMap can centre the camera here on the next launch.
			XtomSharedPreferencesUtil.save(application, "lat", lat.toString());
			XtomSharedPreferencesUtil.save(application, "lng", lng.toString());
		}
		// Stops updates after the first callback even if location was null, making each activation
		// a single fix.
		deactivate();
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		isCameraMoveByMarker = true;
		if(!marker.isInfoWindowShown()){
			marker.showInfoWindow();
		}else{
			marker.hideInfoWindow();
		}
		// Returning false keeps the map's default marker handling, which can move the camera; the
		// flag set above stops that move from reloading.
		return false;
	}
	
	@Override
	public View getInfoContents(Marker marker) {
		log_i("getInfoContents");
		View infoContent = getLayoutInflater().inflate(R.layout.page_info_window, null);
		render(marker, infoContent);
        return infoContent;
	}

	/**
     * 自定义infowinfow窗口
     */
    public void render(Marker marker, View view) {
    		// Any titled marker shows the fixed text "当前位置" rather than its own title; an untitled
    		// one shows an empty line.
    		String title = marker.getTitle();
            TextView titleUi = ((TextView) view.findViewById(R.id.title));
    		if (title != null) {
                SpannableString titleText = new SpannableString(title);
                titleUi.setText("当前位置");
            } else {
                titleUi.setText("");
            }
    }

	@Override
	public View getInfoWindow(Marker marker) {
		log_i("getInfoWindow");
		// Returning null keeps the map's default window frame, filled by getInfoContents.
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.hideInfoWindow();
		// Each marker carries the Merchant attached in ImageTask.success, giving the id for the
		// detail screen.
		Merchant merchant = (Merchant) marker.getObject();
		Intent mIntent = new Intent(this, MerchantInfoActivity.class);
		mIntent.putExtra("id", merchant.getId());
		startActivity(mIntent);
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		// Each camera change cancels the pending reload, so only a stop that lasts 500 ms triggers
		// one.
		back_btn.removeCallbacks(mapMoveRunnable);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		LatLng latLng = position.target;
		float zoom = position.zoom;
		// Below zoom 11 the search is refused: keyid stays as it was, nothing is posted, and
		// isCameraMoveByMarker stays set until a later run.
		if(zoom < 11){
	        XtomToastUtil.showShortToast(mContext, "范围太大了不能搜索哦");
			return;
		}
		keyid = latLng.longitude + "," + latLng.latitude;
		
		// back_btn only serves as a handler to post the delayed run on the UI thread.
		back_btn.postDelayed(mapMoveRunnable, 500);
	}
	
	private class ImageTask extends XtomImageTask{
		LatLng latLng;
		Merchant merchant;
		private ImageTask(ImageView imageView, URL url, Object context, Merchant merchant) {
			super(imageView, url, context);
			// Parsing here throws for bad coordinates before any image loads, so the caller skips
			// that merchant.
			double lat = Double.parseDouble(merchant.getLat());
			double lng = Double.parseDouble(merchant.getLng());
			LatLng latLng = new LatLng(lat, lng);
			this.latLng = latLng;
			this.merchant = merchant;
		}

		@Override
		public void success() {
			super.success();
			// Draws the loaded image in the shared markerView and snapshots it as the marker icon;
			// the cache is turned off again so the next task redraws.
			imageView.setDrawingCacheEnabled(true);
			Bitmap bitmap = imageView.getDrawingCache(); 
			BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
			// An anchor of (0,0) pins the icon's top-left corner to the merchant position.
			Marker marker = aMap.addMarker(new MarkerOptions().icon(descriptor).position(latLng).anchor(0.0f, 0.0f).title(merchant.getName()));
			marker.setObject(merchant);
			markers.add(marker);
			imageView.setDrawingCacheEnabled(false);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// Every loaded icon gets rounded corners before it is shown.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 1000));
		}

	}
	private void saveareas() {
		if (types != null) {
			ArrayList<String> dislis = new ArrayList<String>();
			// Rebuilds the areas with a "全部,0" head, while the application cache keeps only the
			// server entries.
			type2.clear();
			for (Type dis : types) {
				type2.add(dis.tostring());
				dislis.add(dis.tostring());
			}
			type2.add(0, "全部,0");// 默认值
			DuoLaApplication.getInstance().addarea(dislis);
		}
	}
	
	private class OnDismissListener implements PopupWindow.OnDismissListener{
		int type;
		public OnDismissListener(int type) {
			this.type = type;
		}

		@Override
		public void onDismiss() {
			// Type 0, the only value passed in, does nothing on dismiss.
			switch (type) {
				case 0:
					break;
			}
		}
	}
	
}
