/*
 * Drives the app under Robolectric from a saved login to its map screens and checks what they
 * show. Each test sets the device position through "amap.*" system properties, then checks several
 * results: the map camera, the MapView children (one per marker), the on-screen texts, and the
 * requests StandInServer last received. setUp calls AppRun.servers before each test, and tearDown
 * stops the server and clears every position property afterwards. Two helpers open the maps:
 * openSellerMap walks from the home page through product and merchant, while openMerchantMap
 * starts the nearby-merchant map directly. Both maps load markers after a delay, so the tests wait
 * with waitTicking, which lets the main looper's clock advance.
 */
package com.welvatro.gexin.activity;

import static com.welvatro.gexin.AppRun.find;
import static com.welvatro.gexin.AppRun.layout;
import static com.welvatro.gexin.activity.CircleJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import com.welvatro.gexin.AppRun;
import com.welvatro.gexin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * Maps and routes: where a merchant is, planning a route to it, a route on the map, nearby
 * merchants on the map, and the device position reaching the screens that use it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

	@Before
	public void setUp() throws Exception {
		AppRun.servers();
	}

	@After
	public void tearDown() {
		AppRun.settle();
		StandInServer.stop();
		// System properties outlive a test, so each one a test may set is removed here; otherwise
		// a position set in one test would move the device in the next.
		for (String p : new String[] { "lat", "lng", "province", "city", "address" })
			System.clearProperty("amap." + p);
	}

	@Test
	public void sellerMapShowsMerchantAndSavesMyPosition() {
		Activity map = openSellerMap();
		assertEquals(SellerMapActivity.class, map.getClass());
		assertTrue(AppRun.texts(map).containsAll(Arrays.asList("张记火锅", "文三路1号")));
		AMap aMap = ((MapView) AppRun.view(map, R.id.bmapView)).getMap();
		// The camera starts on the merchant's own coordinates, and the zoom must equal 17 exactly
		// because the delta is 0.
		assertEquals(30.275, aMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals(120.140, aMap.getCameraPosition().target.longitude, 1e-9);
		assertEquals(17, aMap.getCameraPosition().zoom, 0);
		final MapView mapView = AppRun.view(map, R.id.bmapView);
		// Exactly one child means the merchant's marker is the only one drawn on this map.
		waitTicking("the merchant's marker", () -> mapView.getChildCount() == 1);

		// The position is changed before ioc_btn is tapped, so the saved values must match these
		// strings exactly: "30.28" is expected, not a reformatted number.
		System.setProperty("amap.lat", "30.28");
		System.setProperty("amap.lng", "120.16");
		AppRun.view(map, R.id.ioc_btn).performClick();
		// Only lat is polled; lng is checked once afterwards, so the test expects both keys to be
		// saved together.
		AppRun.waitUntil("my position saved", () -> "30.28".equals(XtomSharedPreferencesUtil.get(map, "lat")));
		assertEquals("120.16", XtomSharedPreferencesUtil.get(map, "lng"));
	}

	@Test
	public void routeToMerchantByBusCarAndWalkThenSwapped() {
		Activity map = openSellerMap();
		AppRun.view(map, R.id.route_btn).performClick();
		Activity search = AppRun.next(map);
		assertEquals(RouteSearchActivity.class, search.getClass());
		// The bus results appear first, so the test waits for a bus line before reading the other
		// texts.
		AppRun.waitForText(search, "18路");
		assertTrue(AppRun.texts(search).containsAll(Arrays.asList("查看线路", "我的位置", "张记火锅", "预计13分钟", "总计1.5公里")));
		((RadioButton) AppRun.view(search, R.id.car_btn)).setChecked(true);
		assertTrue(AppRun.texts(search).contains("总计1.5公里,预计4分钟"));
		((RadioButton) AppRun.view(search, R.id.walk_btn)).setChecked(true);
		assertTrue(AppRun.texts(search).contains("总计1.5公里,预计22分钟"));

		// After the swap the walk mode stays chosen, so the walk total is awaited again before the
		// start and end labels are read.
		AppRun.view(search, R.id.turnbtn).performClick();
		AppRun.waitForText(search, "总计1.5公里,预计22分钟");
		assertEquals("张记火锅", ((TextView) AppRun.view(search, R.id.temp_t1)).getText().toString());
		assertEquals("我的位置", ((TextView) AppRun.view(search, R.id.temp_t2)).getText().toString());
		((RadioButton) AppRun.view(search, R.id.bus_btn)).setChecked(true);
		assertTrue(AppRun.texts(search).contains("34路"));
	}

	@Test
	public void chosenRouteShownOnMapWithItsSteps() {
		Activity map = openSellerMap();
		AppRun.view(map, R.id.route_btn).performClick();
		Activity search = AppRun.next(map);
		AppRun.waitForText(search, "18路");
		AppRun.tap(search, "18路");
		Activity route = AppRun.next(search);
		assertEquals(RouteMapActivity.class, route.getClass());
		AppRun.waitForText(route, "乘坐18路经过2站,到达目的地附近站下车");
		assertTrue(AppRun.texts(route).containsAll(Arrays.asList("18路", "预计13分钟", "步行145米,到达出发地附近站", "步行145米,到达目的地")));
		// The two children are the start and end markers of the chosen route.
		assertEquals("start and end", 2, ((MapView) AppRun.view(route, R.id.bmapView)).getChildCount());

		View panel = AppRun.view(route, R.id.f1_lay);
		View steps = AppRun.view(route, R.id.scrollview);
		// Collapsed, the step list is 2 px high; a drag with negative dy (upwards) opens it and a
		// positive one closes it to exactly 2 again.
		assertEquals(2, steps.getLayoutParams().height);
		swipe(route, panel, -200);
		int open = steps.getLayoutParams().height;
		assertTrue("opened to " + open, open > 100);
		// Three step rows: the two walks and the bus ride whose texts were asserted above.
		assertEquals(3, ((ViewGroup) AppRun.view(route, R.id.liner_lay)).getChildCount());
		swipe(route, panel, 200);
		assertEquals(2, steps.getLayoutParams().height);
	}

	@Test
	public void noBusForAShortWayButCarAndWalk() {
		// This position lies 0.003° from the merchant in both latitude and longitude, so no bus
		// line is found while walking gives 622 m.
		System.setProperty("amap.lat", "30.278");
		System.setProperty("amap.lng", "120.143");
		Activity map = openSellerMap();
		AppRun.view(map, R.id.route_btn).performClick();
		Activity search = AppRun.next(map);
		AppRun.waitForText(search, "抱歉\n没有查到公交线路");
		((RadioButton) AppRun.view(search, R.id.walk_btn)).setChecked(true);
		assertTrue(AppRun.texts(search).toString(), AppRun.texts(search).contains("总计622米,预计9分钟"));
	}

	@Test
	public void routeNeedsTheMerchantsPosition() throws Exception {
		// The first merchant's coordinates are emptied before any screen loads; the route button
		// must then show the alert and start nothing.
		StandInServer.data().getJSONArray("merchants").getJSONObject(0).put("lat", "").put("lng", "");
		Activity map = openSellerMap();
		AppRun.view(map, R.id.route_btn).performClick();
		assertEquals("2者位置有问题,不能查看路线", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void nearbyMerchantsOnMapAndAMarkerOpensItsMerchant() {
		// The device position equals the merchant's coordinates, so that merchant's marker is
		// drawn at the map's centre.
		System.setProperty("amap.lat", "30.275");
		System.setProperty("amap.lng", "120.140");
		Activity map = openMerchantMap();
		AMap aMap = ((MapView) AppRun.view(map, R.id.bmapView)).getMap();
		assertEquals(30.275, aMap.getCameraPosition().target.latitude, 1e-9);
		// The nearby map opens at zoom 15, against 17 on the seller map.
		assertEquals(15, aMap.getCameraPosition().zoom, 0);
		assertTrue(mapView(map).getChildCount() > 1);
		// 张记火锅 stands where I am: its marker's corner is at the map's centre
		View here = null;
		// The last child whose left edge lies at half the map's width is kept; if none matches,
		// here stays null and the click below fails the test.
		for (int i = 0; i < mapView(map).getChildCount(); i++)
			if (mapView(map).getChildAt(i).getLeft() == mapView(map).getWidth() / 2)
				here = mapView(map).getChildAt(i);
		here.performClick();
		// Tapping the marker alone opens nothing; the text it shows must then be tapped to start
		// the merchant screen.
		AppRun.tap(map, "当前位置");
		Activity merchant = AppRun.next(map);
		assertEquals(MerchantInfoActivity.class, merchant.getClass());
		AppRun.waitForText(merchant, "张记火锅");
	}

	@Test
	public void mapListOpensTheChosenMerchant() {
		Activity map = openMerchantMap();
		AppRun.view(map, R.id.list_btn).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.map_list);
		assertEquals("a row per marker", mapView(map).getChildCount(), list.getCount());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.hd_name)).getText().toString());
		assertEquals("nearest first", "张记火锅", names.get(0));
		int row = names.indexOf("李家服饰");
		// The row index serves as both position and id of the simulated item click.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Activity merchant = AppRun.next(map);
		assertEquals(MerchantInfoActivity.class, merchant.getClass());
		AppRun.waitForText(merchant, "江南大道2号");
	}

	@Test
	public void mapCategoryPickSearchesAroundTheSamePosition() {
		Activity map = openMerchantMap();
		// The request map is kept by reference; the wait below uses !=, so any newer request
		// counts, even one with equal parameters.
		final Map<String, String> first = StandInServer.lastRequest("merchant_list");
		final int markers = mapView(map).getChildCount();
		AppRun.view(map, R.id.type_txt).performClick();
		final View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pick((ListView) popup.findViewById(R.id.listview), "美食");
		final ListView circles = popup.findViewById(R.id.listview2);
		// The popup is laid out on each check because its second list is filled and shown only
		// after the first pick.
		AppRun.waitUntil("美食's sub-categories", () -> {
			layout(popup);
			return circles.getVisibility() == View.VISIBLE && find(circles, "火锅") != null;
		});
		pick(circles, "火锅");
		assertEquals("火锅", ((TextView) AppRun.view(map, R.id.type_txt)).getText().toString());
		waitTicking("the search again", () -> StandInServer.lastRequest("merchant_list") != first);
		// the position stays the search's key: the category's name is no place
		assertEquals(first.get("keyid"), StandInServer.lastRequest("merchant_list").get("keyid"));
		// The new search must produce as many markers as the first one did.
		waitTicking("the markers again", () -> mapView(map).getChildCount() == markers);
	}

	@Test
	public void zoomedOutMapDoesNotSearch() throws Exception {
		Activity map = openMerchantMap();
		// A copy of the first merchant with a new id is added after the map has loaded, so only a
		// later search can draw its marker.
		StandInServer.data().getJSONArray("merchants").put(new JSONObject(StandInServer.data().getJSONArray("merchants")
				.getJSONObject(0).toString()).put("id", "99").put("name", "新开火锅"));
		final MapView mapView = AppRun.view(map, R.id.bmapView);
		final int before = mapView.getChildCount();
		// At zoom 10 the map refuses to search; idling 1 s covers the delayed search, then the
		// toast shows and the marker count stays the same.
		mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.27, 120.15), 10));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("范围太大了不能搜索哦", ShadowToast.getTextOfLatestToast());
		assertEquals(before, mapView.getChildCount());
		// At zoom 11 the search runs, and the marker count grows by exactly one, for the added
		// merchant.
		mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.27, 120.15), 11));
		waitTicking("the new merchant's marker", () -> mapView.getChildCount() == before + 1);
	}

	@Test
	public void myPositionReachesNearbyPostsAndNearbyUsers() {
		Activity main = mainAt("30.270", "120.130");
		AppRun.view(main, R.id.main_tab_friends).performClick();
		AppRun.waitForText(main, "VIP专享活动");
		// Nearby posts are asked for with keytype "5" and a key made of the position.
		assertEquals("5", StandInServer.lastRequest("blog_list").get("keytype"));
		// The key puts longitude first and drops trailing zeros: lat "30.270" and lng "120.130"
		// become "120.13,30.27".
		assertEquals("120.13,30.27", StandInServer.lastRequest("blog_list").get("keyid"));
		assertEquals("0.53km", ((TextView) row(main, "VIP专享活动").findViewById(R.id.tvdistance)).getText().toString());

		AppRun.tap(main, "通讯录");
		// The search starts at the decor view, so the map button is found whichever tab's layout
		// holds it.
		shown(main.getWindow().getDecorView(), R.id.button_title_map).performClick();
		Activity nearby = AppRun.next(main);
		assertEquals(AddFriendActivity.class, nearby.getClass());
		AppRun.waitForText(nearby, "小红");
		assertEquals("120.13,30.27", StandInServer.lastRequest("client_list").get("keyid"));
		List<String> t = AppRun.texts(nearby);
		assertTrue("nearest first: " + t, t.indexOf("小红") < t.indexOf("张老板") && t.indexOf("张老板") < t.indexOf("李老板"));
		assertTrue(t.contains("0.53km"));
	}

	@Test
	public void myPlaceReachesAReplyAndChat() throws Exception {
		// With these place properties set, the reply stores province and city joined with no
		// separator, and the chat's sent position carries the full address.
		System.setProperty("amap.province", "广东省");
		System.setProperty("amap.city", "深圳市");
		System.setProperty("amap.address", "深圳市南山区科技园1号");
		Activity main = mainAt("22.54", "113.95");
		AppRun.view(main, R.id.main_tab_friends).performClick();
		AppRun.waitForText(main, "VIP专享活动");
		row(main, "VIP专享活动").findViewById(R.id.ivhuifu).performClick();
		Activity reply = AppRun.next(main);
		((EditText) AppRun.view(reply, R.id.edittext)).setText("路过");
		final JSONArray replies = StandInServer.data().getJSONArray("replies");
		final int before = replies.length();
		AppRun.view(reply, R.id.button_title_right).performClick();
		AppRun.waitUntil("the reply saved", () -> replies.length() > before);
		JSONObject saved = replies.getJSONObject(replies.length() - 1);
		assertEquals("路过", saved.getString("content"));
		assertEquals("广东省深圳市", saved.getString("replyaddress"));

		row(main, "VIP专享活动").findViewById(R.id.avatar).performClick();
		Activity home = AppRun.next(main);
		AppRun.waitForText(home, "小红");
		AppRun.view(home, R.id.tvchat).performClick();
		Activity chat = AppRun.next(home);
		AppRun.view(chat, R.id.addbutton).performClick();
		AppRun.view(chat, R.id.sendposition).performClick();
		AppRun.waitForText(chat, "深圳市南山区科技园1号");
	}

	/** The home page after a start at the device position lat, lng. */
	private static Activity mainAt(String lat, String lng) {
		// The properties are set before launch, so the app already sees this position when it
		// starts.
		System.setProperty("amap.lat", lat);
		System.setProperty("amap.lng", lng);
		AppRun.savedLogin("13800000001", "123456");
		Activity main = AppRun.next(AppRun.launch());
		AppRun.waitForText(main, "双人火锅套餐");
		return main;
	}

	/** The shown view with the id (tabs that are not shown may hold the same id). */
	private static View shown(View v, int id) {
		// Depth-first search in child order: the first view with the id that is shown is returned,
		// or null when there is none.
		if (v.getId() == id && v.isShown())
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = shown(((ViewGroup) v).getChildAt(i), id);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The map of nearby merchants (nothing in the app opens it), once the app has started and logged in. */
	private static Activity openMerchantMap() {
		AppRun.savedLogin("13800000001", "123456");
		AppRun.waitForText(AppRun.next(AppRun.launch()), "双人火锅套餐");
		Activity map = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MapSearchActivity.class));
		final MapView mapView = AppRun.view(map, R.id.bmapView);
		waitTicking("a marker per merchant found", () -> {
			// The private field "merchants" is read by reflection; the wait ends once it is
			// non-empty and there is one marker per merchant, so renaming the field breaks this
			// helper.
			List<?> found = ReflectionHelpers.getField(map, "merchants");
			return found != null && found.size() > 0 && mapView.getChildCount() == found.size();
		});
		return map;
	}

	/** Clicks the row of the list that shows the text. */
	private static void pick(ListView list, String text) {
		// The whole window is laid out so that the list creates its child rows; only rows that
		// exist as children are searched.
		layout((View) list.getRootView());
		for (int i = 0; i < list.getChildCount(); i++)
			if (find(list.getChildAt(i), text) != null) {
				// Child indices count from the first visible row, so adding
				// getFirstVisiblePosition gives the adapter position.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				return;
			}
		throw new AssertionError("no row \"" + text + "\"");
	}

	private static MapView mapView(Activity map) {
		AppRun.texts(map);
		return AppRun.view(map, R.id.bmapView);
	}

	/** From the home page: a product, its merchant, the merchant's place. */
	private static Activity openSellerMap() {
		// The path runs home page, product, product's merchant row, merchant's position row; each
		// step waits for a text before tapping.
		AppRun.savedLogin("13800000001", "123456");
		Activity main = AppRun.next(AppRun.launch());
		AppRun.waitForText(main, "双人火锅套餐");
		AppRun.tap(main, "双人火锅套餐");
		Activity product = AppRun.next(main);
		AppRun.waitForText(product, "张记火锅");
		AppRun.view(product, R.id.seller_rel).performClick();
		Activity merchant = AppRun.next(product);
		AppRun.waitForText(merchant, "文三路1号");
		AppRun.view(merchant, R.id.layoutposition).performClick();
		return AppRun.next(merchant);
	}

	/** A finger drag over the view by dy pixels, then the animation it starts played to its end. */
	private static void swipe(Activity activity, View v, int dy) {
		// All three events share downTime t: DOWN at y 300, MOVE halfway at +dy/2 after 50 ms, and
		// UP at 300+dy after 100 ms.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300 + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
		// Ten 50 ms steps advance the clock 500 ms in all, and the window is drawn onto a 480×800
		// bitmap after each step.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	/** Like AppRun.waitUntil, but lets the clock run, for delayed posts (the map's 500 ms search). */
	static void waitTicking(String what, final BooleanSupplier condition) {
		AppRun.waitUntil(what, new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				// Each poll first advances the main looper by 100 ms, so runnables posted with a
				// delay become due while the wait goes on.
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				return condition.getAsBoolean();
			}
		});
	}
}
