/*
 * Shows a precomputed route on an AMap map and lists its steps in a bottom panel that gestures
 * stretch open or shut. The route is read from the intent under "route" and may hold a bus, drive
 * or walk path. Once the map reports it has loaded, initMap draws the route overlay and initSteps
 * turns each path step into a StepTag row. setLay inflates those rows into liner_lay and derives
 * scrool_max, the panel's open height. Touches on f1_lay feed a GestureDetector that runs
 * StretchAnimation between 2 and scrool_max, while listup and in_animation track whether the panel
 * is open or moving.
 */
package com.welvatro.gexin.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaUtil;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.Route;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomWindowSize;

public class RouteMapActivity extends DuoLaActivity implements AMap.OnMarkerClickListener, AMap.OnMapLoadedListener {
	private ImageButton back_btn, loc_btn;
	private MapView mapView;
	private AMap aMap;
	private LinearLayout f1_lay, liner_lay;
	private TextView route_1, route_2, route_title1, route_title2;
	private ScrollView scrollview;
	private GestureDetector mGestureDetector;

	private Route routeExra;
	/**
	 * Rows built by initSteps; it is never cleared, so each non-null path appends to it, and
	 * setLay always rebuilds from the whole list.
	 */
	private ArrayList<StepTag> steps = new ArrayList<StepTag>();
	/**
	 * Open height of the step panel in pixels, set by setLay to the rows' total height capped at
	 * 30% of the screen height.
	 */
	private int scrool_max = 0;
	/**
	 * True while the panel is open; it changes only in onAnimationEnd.
	 */
	private boolean listup = false;
	/**
	 * Set as soon as an open or close is posted and cleared when the animation ends; fling and
	 * scroll ignore gestures while it is true.
	 */
	private boolean in_animation = false;

	private int mAnimationDuration = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_routemap);
		super.onCreate(savedInstanceState);
		// mapView is used right after super.onCreate, so it must already be bound by then. The map
		// must also receive the activity lifecycle calls, which the overrides below forward.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		aMap = mapView.getMap();
		aMap.setOnMarkerClickListener(this);
		// Drawing the route and listing its steps wait for onMapLoaded.
		aMap.setOnMapLoadedListener(this);
	}

	/**
	 * Each non-null path clears every overlay before adding its own, so if several paths were set,
	 * only the last one handled (walk) would stay on the map. zoomToSpan then fits the camera to
	 * the drawn route.
	 */
	private void initMap() {
		if (aMap != null) {
			aMap.getUiSettings().setZoomControlsEnabled(false);

			BusPath bus = routeExra.getBusPath();
			DrivePath drive = routeExra.getDrivePath();
			WalkPath walk = routeExra.getWalkPath();

			if (bus != null) {
				aMap.clear();// 清理地图上的所有覆盖物
				BusRouteOverlay busRouteOverlay = new BusRouteOverlay(
						RouteMapActivity.this,
						aMap, bus, routeExra.getFromPoint(),
						routeExra.getToPoint());
				busRouteOverlay.removeFromMap();
				busRouteOverlay.addToMap();
				busRouteOverlay.zoomToSpan();
			}
			if (drive != null) {
				aMap.clear();// 清理地图上的所有覆盖物
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						RouteMapActivity.this,
						aMap, drive, routeExra.getFromPoint(),
						routeExra.getToPoint());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
			}
			if (walk != null) {
				aMap.clear();// 清理地图上的所有覆盖物
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(RouteMapActivity.this,
						aMap, walk, routeExra.getFromPoint(),
						routeExra.getToPoint());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
			}
		}
	}

	/**
	 * 方法必须重写
	 */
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

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		loc_btn = (ImageButton) findViewById(R.id.ioc_btn);
		mapView = (MapView) findViewById(R.id.bmapView);
		f1_lay = (LinearLayout) findViewById(R.id.f1_lay);
		route_1 = (TextView) findViewById(R.id.route_1);
		route_2 = (TextView) findViewById(R.id.route_2);
		route_title1 = (TextView) findViewById(R.id.route_title1);
		route_title2 = (TextView) findViewById(R.id.route_title2);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		liner_lay = (LinearLayout) findViewById(R.id.liner_lay);
	}

	@Override
	protected void getExras() {
		// setListener and onMapLoaded read this object without a null check, so the intent must
		// carry a Route under "route".
		routeExra = (Route) mIntent.getParcelableExtra("route");
	}

	@Override
	protected void setListener() {
		route_1.setText(routeExra.getName());
		route_2.setText(routeExra.getTime());

		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RouteMapActivity.this.finish();
			}
		});
		loc_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RouteMapActivity.this.log_i("定位");
				// Turning location display off and then on again makes the map show the current
				// position afresh.
				aMap.setMyLocationEnabled(false);
				aMap.setMyLocationEnabled(true);
			}
		});
	}

	/**
	 * The tags 0 (walk), 1 (bus) and 2 (drive) choose the row icon in setitemview. For a bus path,
	 * a step with a line adds a walk row only when the walk to the boarding station is over 10 m,
	 * then adds a ride row. A step without a line becomes the final walk to the destination.
	 */
	private void initSteps() {
		BusPath bus = routeExra.getBusPath();
		DrivePath drive = routeExra.getDrivePath();
		WalkPath walk = routeExra.getWalkPath();
		if (bus != null) {
			List<BusStep> busSteps = bus.getSteps();
			for (BusStep busStep : busSteps) {
				RouteBusLineItem busLineItem = busStep.getBusLine();
				RouteBusWalkItem busWalkItem = busStep.getWalk();
				if (busLineItem != null) {
					String s1 = busLineItem.getDepartureBusStation().getBusStationName();
					float b = busWalkItem.getDistance();
					if (b > 10) {
						// 新增步行进项目
						String step = DuoLaUtil.transDistance(b);
						String walk1 = "步行" + step + ",到达" + s1 + "站";
						steps.add(new StepTag(0, walk1));
						log_i("walk==" + walk1);
					}
					String s2 = busLineItem.getArrivalBusStation().getBusStationName();
					// Adds one so the arrival station is counted; a line that passes 3
					// intermediate stations shows "经过4站".
					int s3 = busLineItem.getPassStationNum()+1;
					String b2 = busLineItem.getBusLineName();
					// Keeps the text before the first "路" and appends "路" again, so "12路(东站--西站)"
					// becomes "12路". A name without "路" is kept whole with "路" added.
					String s4 = b2.split("路")[0] + "路";
					String s5 = "乘坐" + s4 + "经过" + s3 + "站,到达" + s2 + "站下车";
					steps.add(new StepTag(1, s5));
					log_i("bus=" + s5);
				} else {
					String step2 = DuoLaUtil.transDistance(busWalkItem.getDistance());
					String walk2 = "步行" + step2 + ",到达目的地";
					steps.add(new StepTag(0, walk2));
					log_i("walk==" + walk2);
				}
			}
			setLay();
		}
		if (drive != null) {
			List<DriveStep> driveSteps = drive.getSteps();
			for (DriveStep driveStep : driveSteps) {
				String s1 = driveStep.getAction();
				String s2 = driveStep.getInstruction();
				// A non-empty action is put in front of the instruction, joined by a comma.
				if (!isNull(s1)) {
					s2 = s1 + "," + s2;
				}
				steps.add(new StepTag(2, s2));
				log_i("drive=" + s2);

			}
			setLay();
		}
		if (walk != null) {
			List<WalkStep> walkSteps = walk.getSteps();
			for (WalkStep walkStep : walkSteps) {
				String s1 = walkStep.getAction();
				String s2 = walkStep.getInstruction();
				if (!isNull(s1)) {
					s2 = s1 + "," + s2;
				}
				steps.add(new StepTag(0, s2));
				log_i("walk=" + s2);
			}
			setLay();
		}
	}

	/**
	 * Rebuilds the panel from all rows. measure(0, 0) uses unspecified specs, so each row reports
	 * its natural height. On a 1920 px screen the cap is 576: five 100 px rows give scrool_max
	 * 500, and eight rows give 576.
	 */
	private void setLay() {
		liner_lay.removeAllViews();
		int screen_h = XtomWindowSize.getHeight(this);
		int max_h = (int) (screen_h * 0.3);
		int total_h = 0;
		for (StepTag str : steps) {
			View itemview = this.getLayoutInflater().inflate(R.layout.listitem_route_2, null);
			setitemview(itemview, str);
			liner_lay.addView(itemview);
			itemview.measure(0, 0);
			int h = itemview.getMeasuredHeight();
			total_h = total_h + h;
		}
		if (total_h < max_h) {
			scrool_max = total_h;
		} else {
			scrool_max = max_h;
		}
	}

	private void setitemview(View itemview, StepTag str) {
		TextView txt = (TextView) itemview.findViewById(R.id.route_bus_txt);
		ImageView iv = (ImageView) itemview.findViewById(R.id.tempimg);
		// A tag other than 0, 1 or 2 keeps the image set in the item layout.
		if (str.getTag() == 0) {
			iv.setImageResource(R.drawable.route_walk_s);
		} else {
			if (1 == str.getTag()) {
				iv.setImageResource(R.drawable.route_bus_s);
			} else {
				if (2 == str.getTag()) {
					iv.setImageResource(R.drawable.route_car_s);
				}
			}
		}

		txt.setText(str.getText());
	}

	public boolean onMarkerClick(Marker marker) {
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}
		// Returning false leaves the click unconsumed for the map's own marker handling.
		return false;
	}

	@Override
	public void onMapLoaded() {
		initMap();
		initSteps();
		// The detector is created only here, so panel gestures work only after the steps have been
		// laid out.
		mGestureDetector = new GestureDetector(this, new MyOnGestureListener());
		f1_lay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				// Returning true keeps f1_lay receiving the rest of each gesture.
				return true;
			}
		});
	}

	public void openStretchView() {
		// The animation is posted to run on the UI thread after pending layout. in_animation is
		// set at once, so a second fling or scroll before the post runs does not start another
		// animation.
		scrollview.post(new Runnable() {
			@Override
			public void run() {
				// 2 px is the collapsed height; closeStretchView animates back to the same value.
				StretchAnimation animation = new StretchAnimation(2, scrool_max);
				animation.setDuration(mAnimationDuration);
				animation.setAnimationListener(animationListener);
				scrollview.startAnimation(animation);
				scrollview.invalidate();
			}
		});
		in_animation = true;
	}

	public void closeStretchView() {
		scrollview.post(new Runnable() {

			@Override
			public void run() {
				StretchAnimation animation = new StretchAnimation(scrool_max, 2);
				animation.setDuration(mAnimationDuration);
				animation.setAnimationListener(animationListener);
				scrollview.startAnimation(animation);
				scrollview.invalidate();
			}
		});
		in_animation = true;
	}

	/**
	 * Sets the scroll view's layout height from the start height toward the end height. For 2 to
	 * 500 at interpolated time 0.5, the height is 2 + 498 * 0.5 = 251. The scroll view's layout
	 * params must be LinearLayout.LayoutParams.
	 */
	private class StretchAnimation extends Animation {
		private int startHeight;
		private int deltaHeight;

		public StretchAnimation(int startH, int endH) {
			this.startHeight = startH;
			deltaHeight = endH - startH;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			if (scrollview != null) {
				LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) scrollview.getLayoutParams();
				params.height = (int) (startHeight + deltaHeight * interpolatedTime);
				scrollview.setLayoutParams(params);
			}
		}
	}

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Flips the state whichever way the panel moved, so open and close must alternate to
			// keep listup correct.
			listup = !listup;
			in_animation = false;
		}
	};

	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (!in_animation) {
				float deltay = e2.getY() - e1.getY();
				// A negative delta means the finger moved up; a movement of 20 px or less in
				// either direction is ignored.
				if (deltay < -20 && !listup) {
					openStretchView();
				} else {
					if (deltay > 20 && listup) {
						closeStretchView();
					}
				}
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Uses the same test as onFling, so slow drags also open or close the panel.
			if (!in_animation) {
				float deltay = e2.getY() - e1.getY();
				if (deltay < -20 && !listup) {
					openStretchView();
				} else {
					if (deltay > 20 && listup) {
						closeStretchView();
					}
				}
			}
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A tap toggles the panel without checking in_animation.
			if (listup) {
				closeStretchView();
			} else {
				openStretchView();
			}
			return false;
		}
	}

	/**
	 * One panel row: the tag selects the walk, bus or drive icon, and the text is the displayed
	 * instruction.
	 */
	private class StepTag extends XtomObject {
		int tag;
		String text;

		StepTag(int type, String str) {
			tag = type;
			text = str;
		}

		public int getTag() {
			return tag;
		}

		public String getText() {
			return text;
		}
	}
}
