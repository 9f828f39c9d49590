/*
 * Drives the home page end to end under Robolectric, against a local server whose data a test may
 * edit before the app loads it or between loads. Each test starts the servers, logs in through a
 * saved login with home, and then clicks views by id, waits for texts, and asserts on what is
 * shown, which activity starts and what lands in shared preferences. The static helpers home,
 * firstpage, pull, popup, dialogMessage, clickRow and listed carry the steps the tests share.
 * Several tests stop the server partway to check the failure messages and that the page comes back
 * to a usable state.
 */
package com.welvatro.gexin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.gexin.AppRun;
import com.welvatro.gexin.R;
import com.welvatro.gexin.fragment.FirstpageFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;

import standin.server.StandInServer;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * The home page jobs: what the home page shows and how it refreshes, picking a district or a city,
 * the category screens and guess-you-like.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, because home and every screen it opens load their data over the
		// network from these servers.
		AppRun.servers();
	}

	@After
	public void tearDown() {
		// Pending work is settled before the server stops; some tests have already stopped it
		// themselves, and tearDown stops it again either way.
		AppRun.settle();
		StandInServer.stop();
	}

	/** Logs in with a saved login and returns the home page once it shows the recommended products. */
	static Activity home(String product) {
		AppRun.savedLogin("13800000001", "123456");
		// The activity started after the launched one is the home page; firstpage later reads
		// MainActivity's private field from it.
		Activity main = AppRun.next(AppRun.launch());
		// Waiting for a product name from the server data means the home list has loaded, so
		// callers can read its rows at once.
		AppRun.waitForText(main, product);
		return main;
	}

	static FirstpageFragment firstpage(Activity main) throws Exception {
		// The fragments field is private, hence the reflection; the cast assumes an array whose
		// element 0 is the home tab's FirstpageFragment.
		java.lang.reflect.Field tabs = MainActivity.class.getDeclaredField("fragments");
		tabs.setAccessible(true);
		return (FirstpageFragment) ((Object[]) tabs.get(main))[0];
	}

	/** Drags the view down by 400 px and lets go, as pulling a list to refresh it. */
	static void pull(View v) {
		// Every event reuses t as both down time and event time, so the gesture has no duration
		// and carries only distance: from y 10 to 410 is 400 px, at a fixed x of 100.
		long t = SystemClock.uptimeMillis();
		float[] ys = { 10, 60, 410 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE };
		for (int i = 0; i < ys.length; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
		// The up is sent at the last move's y, so the release adds no further distance.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 410, 0));
	}

	static PopupWindow popup() {
		// Callers read this right after the click that opens a popup, so the latest popup is the
		// one that click opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static String dialogMessage() {
		// Reads the latest alert dialog directly, so callers first check that one exists.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void homePageShowsTopMerchantsZonesAndPicksAndRefreshes() throws Exception {
		Activity main = home("双人火锅套餐");
		FirstpageFragment f = firstpage(main);
		List<String> texts = AppRun.texts(main);
		// The texts of the whole activity cover the city title, the zone names and the product
		// names together.
		for (String s : new String[] { "杭州市", "美食", "VIP专区", "亲子", "所有分类", "芒果布丁", "双人火锅套餐" })
			assertTrue(s + " in " + texts, texts.contains(s));
		// the banner: the two top merchants of Hangzhou, then its two top products
		ListView list = (ListView) f.findViewById(R.id.listview);
		ViewPager pager = (ViewPager) list.getChildAt(0).findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// Page 0 is the first top merchant; its click starts MerchantInfoActivity with id "1".
		pager.getChildAt(0).performClick();
		Activity merchant = AppRun.next(main);
		assertTrue(merchant instanceof MerchantInfoActivity);
		assertEquals("1", merchant.getIntent().getStringExtra("id"));
		// the lower picks, then guess-you-like
		assertEquals(5, list.getAdapter().getCount());
		// Row 3 brings the lower picks into view so their texts can be read; 宁波汤圆 is a product of
		// 宁波市 and must not show for 杭州市.
		list.setSelection(3);
		texts = AppRun.texts(main);
		assertTrue(texts.toString(), texts.contains("充电宝") && texts.contains("蓝牙耳机") && texts.contains("手机壳"));
		assertFalse(texts.contains("宁波汤圆"));
		// pulling the list down asks the server again
		StandInServer.data().getJSONArray("products").getJSONObject(4).put("name", "三人火锅套餐");
		// The list goes back to its top before the pull is sent to the refresh layout.
		list.setSelection(0);
		AppRun.texts(main);
		pull(f.findViewById(R.id.refreshLoadmoreLayout));
		AppRun.waitForText(main, "三人火锅套餐");
		// the guess-you-like header of the zone row
		list.getChildAt(1).findViewById(R.id.layoutcaini).performClick();
		Activity guess = AppRun.next(main);
		assertTrue(guess instanceof GuessYouLoveActivity);
		AppRun.waitForText(guess, "芒果布丁");
		assertTrue(AppRun.texts(guess).contains("猜你喜欢"));
		assertEquals(5, ((ListView) AppRun.view(guess, R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void goTopButtonScrollsBackUp() throws Exception {
		// four more recommended products, so that the list is long enough for the go-top button
		JSONArray products = StandInServer.data().getJSONArray("products");
		// Each copy is parsed again from product 1's text, so setting id 900 to 903 and names 数据线0
		// to 数据线3 leaves product 1 itself unchanged.
		for (int i = 0; i < 4; i++)
			products.put(new JSONObject(products.getJSONObject(1).toString()).put("id", "90" + i).put("name", "数据线" + i));
		// 数据线3 is the last product added, so seeing it means all four loaded.
		Activity main = home("数据线3");
		FirstpageFragment f = firstpage(main);
		final ListView list = (ListView) f.findViewById(R.id.listview);
		View goTop = f.findViewById(R.id.ivgotop);
		assertEquals(View.INVISIBLE, goTop.getVisibility());
		// With the choreographer paused, frame callbacks run only when the test moves the looper
		// clock, so the scroll below advances only as the test lets it.
		ShadowChoreographer.setPaused(true);
		list.setSelection(list.getCount() - 1);
		// 100 ms of clock lets the scroll reach the bottom and show the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.VISIBLE, goTop.getVisibility());
		// the list scrolls back up, a frame at a time
		int bottom = list.getFirstVisiblePosition();
		goTop.performClick();
		AppRun.waitUntil("the list scrolled up", () -> {
			// Each check moves the clock 16 ms, about one frame, so a smooth scroll makes progress
			// between checks; the wait ends once the first visible row is above the bottom one
			// recorded.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			return list.getFirstVisiblePosition() < bottom;
		});
	}

	@Test
	public void pickDistrictThenChooseCity() throws Exception {
		Activity main = home("双人火锅套餐");
		FirstpageFragment f = firstpage(main);
		TextView city = (TextView) f.findViewById(R.id.button_title_left);
		city.performClick();
		PopupWindow pop = popup();
		final GridView grid = (GridView) pop.getContentView().findViewById(R.id.districts);
		// The districts load asynchronously after the popup opens, so the grid has no adapter at
		// first.
		AppRun.waitUntil("the districts", () -> grid.getAdapter() != null);
		assertEquals(4, grid.getAdapter().getCount());
		// Position 1 is 西湖区: its name is saved, the title becomes "杭州市 - 西湖区", and the list
		// reloads with that district's products, keeping 芒果布丁 and dropping 充电宝.
		grid.performItemClick(null, 1, 1);
		assertEquals("西湖区", XtomSharedPreferencesUtil.get(main, "district_name"));
		assertEquals("杭州市 - 西湖区", city.getText().toString());
		AppRun.waitForText(main, "芒果布丁");
		assertFalse(AppRun.texts(main).contains("充电宝"));
		// re-locate: the city screen
		city.performClick();
		popup().getContentView().findViewById(R.id.selcity_rel).performClick();
		// The shadow records the for-result start instead of running it, so the test starts
		// CityActivity itself and later hands its result back with receiveResult.
		Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
		Activity cities = AppRun.start(asked);
		assertTrue(cities instanceof CityActivity);
		final ListView names = (ListView) cities.findViewById(R.id.city_citys);
		AppRun.waitUntil("the cities", () -> names.getAdapter() != null && names.getAdapter().getCount() == 2);
		// The two cities may come in either order, so the row for 宁波市 is looked up instead of
		// assumed.
		int ningbo = "宁波市".equals(names.getAdapter().getItem(0)) ? 0 : 1;
		names.performItemClick(null, ningbo, ningbo);
		assertTrue(cities.isFinishing());
		shadowOf(main).receiveResult(asked, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("宁波市", city.getText().toString());
		// The city's id is saved next to its name, and the home list then reloads with that city's
		// products.
		assertEquals("224", XtomSharedPreferencesUtil.get(main, "city_id"));
		AppRun.waitForText(main, "宁波汤圆");
		assertFalse(AppRun.texts(main).contains("双人火锅套餐"));
		// re-locate: back to the city the location finds
		city.performClick();
		final GridView districts = (GridView) popup().getContentView().findViewById(R.id.districts);
		// The popup is reopened for 宁波市, and its districts are waited for before the city screen
		// is asked for again.
		AppRun.waitUntil("the districts of 宁波市", () -> districts.getAdapter() != null);
		popup().getContentView().findViewById(R.id.selcity_rel).performClick();
		asked = shadowOf(main).getNextStartedActivityForResult().intent;
		cities = AppRun.start(asked);
		// Re-locating shows 杭州市 as the found city; clicking city_located returns it, and the home
		// list goes back to 杭州市's products.
		AppRun.view(cities, R.id.city_relocate).performClick();
		AppRun.waitForText(cities, "杭州市");
		final ListView loaded = (ListView) cities.findViewById(R.id.city_citys);
		AppRun.waitUntil("the cities", () -> loaded.getAdapter() != null);
		AppRun.view(cities, R.id.city_located).performClick();
		assertTrue(cities.isFinishing());
		shadowOf(main).receiveResult(asked, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("杭州市", city.getText().toString());
		AppRun.waitForText(main, "双人火锅套餐");
	}

	/** Clicks a row of a list, with the row's own view, as a tap on it does. */
	static void clickRow(ListView list, int position) {
		// A null convert view makes the adapter build a fresh row, so the click carries a real row
		// view even for a row not laid out, plus the adapter's own item id.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	/** Waits for the list shown on the screen, then returns its texts. */
	static List<String> listed(Activity a) {
		final View progress = a.findViewById(R.id.progressbar);
		// The wait ends only once the progress bar is hidden and no alert dialog is showing, so
		// texts are never read mid-load.
		AppRun.waitUntil("the list on " + a.getClass().getSimpleName(), () -> progress.getVisibility() != View.VISIBLE
				&& (ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		return AppRun.texts(a);
	}

	@Test
	public void zoneWithItsFilters() throws Exception {
		Activity main = home("双人火锅套餐");
		ListView list = (ListView) firstpage(main).findViewById(R.id.listview);
		// Child 1 of the list is the zone row; grid child 0 is the 美食 zone, as the zone page's
		// texts show.
		GridView zones = (GridView) list.getChildAt(1).findViewById(R.id.gridview);
		zones.getChildAt(0).performClick();
		Activity zone = AppRun.next(main);
		assertTrue(zone instanceof TypeSearchActivity);
		AppRun.waitForText(zone, "芒果布丁");
		List<String> texts = AppRun.texts(zone);
		assertTrue(texts.toString(), texts.contains("美食") && texts.contains("双人火锅套餐") && !texts.contains("羊毛大衣"));
		// the tab of the zone's promotion posts, and back
		AppRun.view(zone, R.id.rbt1).performClick();
		AppRun.waitForText(zone, "本店新品火锅，欢迎品尝");
		// their sort reloads the posts and shows them again
		AppRun.view(zone, R.id.tuijian_lay2).performClick();
		// Row 2 of the sort popup is 人气最高, the label the page shows after the pick.
		clickRow((ListView) popup().getContentView().findViewById(R.id.listview), 2);
		texts = listed(zone);
		assertTrue(texts.toString(), texts.contains("人气最高") && texts.contains("本店新品火锅，欢迎品尝"));
		AppRun.view(zone, R.id.rbt0).performClick();
		AppRun.waitForText(zone, "芒果布丁");
		// area: 美食 / 甜点
		AppRun.view(zone, R.id.fenlei_lay).performClick();
		final ListView areas = (ListView) popup().getContentView().findViewById(R.id.listview);
		final ListView circles = (ListView) popup().getContentView().findViewById(R.id.listview2);
		assertEquals(4, areas.getAdapter().getCount());
		// Row 1 of the four areas is 美食, whose three circles load into the second list; circle 2
		// is 甜点, which keeps 芒果布丁 and drops 双人火锅套餐.
		clickRow(areas, 1);
		AppRun.waitUntil("the circles of 美食", () -> circles.getAdapter() != null && circles.getAdapter().getCount() == 3);
		clickRow(circles, 2);
		texts = listed(zone);
		assertTrue(texts.toString(), texts.contains("甜点") && texts.contains("芒果布丁") && !texts.contains("双人火锅套餐"));
		// region
		AppRun.view(zone, R.id.district_lay).performClick();
		final ListView regions = (ListView) popup().getContentView().findViewById(R.id.listview);
		AppRun.waitUntil("the regions", () -> regions.getAdapter() != null && regions.getAdapter().getCount() == 5);
		// Region 4 is 滨江区, which has none of these products; region 1 brings back 杭州市 and 芒果布丁.
		clickRow(regions, 4);
		texts = listed(zone);
		assertTrue(texts.toString(), texts.contains("滨江区") && !texts.contains("芒果布丁"));
		clickRow(regions, 1);
		texts = listed(zone);
		assertTrue(texts.toString(), texts.contains("杭州市") && texts.contains("芒果布丁"));
		// price: 100元以下 / 0-50元
		AppRun.view(zone, R.id.price_lay).performClick();
		final ListView prices = (ListView) popup().getContentView().findViewById(R.id.listview);
		final ListView ranges = (ListView) popup().getContentView().findViewById(R.id.listview2);
		clickRow(prices, 1);
		AppRun.waitUntil("the price ranges", () -> ranges.getAdapter() != null && ranges.getAdapter().getCount() == 3);
		// Range 1 under price row 1 is 0-50元, which keeps 芒果布丁 and drops both the 手机壳 and the
		// hotpot set.
		clickRow(ranges, 1);
		texts = listed(zone);
		assertTrue(texts.toString(), texts.contains("0-50元") && texts.contains("芒果布丁") && !texts.contains("手机壳")
				&& !texts.contains("双人火锅套餐"));
		// price 全部 keeps the category
		AppRun.view(zone, R.id.price_lay).performClick();
		// Reuses the prices list found the first time, so this step relies on the popup reopening
		// with the same views; row 0 is 全部.
		clickRow(prices, 0);
		texts = listed(zone);
		assertTrue(texts.toString(), texts.contains("芒果布丁") && !texts.contains("双人火锅套餐"));
		// sort
		AppRun.view(zone, R.id.tuijian_lay).performClick();
		clickRow((ListView) popup().getContentView().findViewById(R.id.listview), 2);
		texts = listed(zone);
		assertTrue(texts.toString(), texts.contains("人气最高") && texts.contains("芒果布丁"));
		AppRun.view(zone, R.id.buttonmer).performClick();
		assertTrue(AppRun.next(zone) instanceof MerchatsListActivity);
	}

	@Test
	public void allCategories() throws Exception {
		Activity main = home("双人火锅套餐");
		ListView list = (ListView) firstpage(main).findViewById(R.id.listview);
		GridView zones = (GridView) list.getChildAt(1).findViewById(R.id.gridview);
		// Grid child 7, the eighth zone, is 所有分类, which opens the full category list.
		zones.getChildAt(7).performClick();
		Activity all = AppRun.next(main);
		assertTrue(all instanceof AllTypeListActivity);
		AppRun.waitForText(all, "数码");
		ListView types = AppRun.view(all, R.id.listview);
		assertEquals(3, types.getAdapter().getCount());
		// Type row 1 opens a zone holding 羊毛大衣 but not 芒果布丁.
		types.getChildAt(1).performClick();
		Activity zone = AppRun.next(all);
		assertTrue(zone instanceof TypeSearchActivity);
		AppRun.waitForText(zone, "羊毛大衣");
		assertFalse(AppRun.texts(zone).contains("芒果布丁"));
	}

	@Test
	public void zoneWithoutServer() throws Exception {
		Activity main = home("双人火锅套餐");
		ListView list = (ListView) firstpage(main).findViewById(R.id.listview);
		// Stopped only after home has loaded, so the zone screen's category request is the one
		// that fails.
		StandInServer.stop();
		((GridView) list.getChildAt(1).findViewById(R.id.gridview)).getChildAt(0).performClick();
		assertTrue(AppRun.next(main) instanceof TypeSearchActivity);
		AppRun.waitUntil("a message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "获取类别失败".equals(dialogMessage()));
	}

	@Test
	public void pullWithoutServerShowsTheListAgain() throws Exception {
		Activity main = home("双人火锅套餐");
		FirstpageFragment f = firstpage(main);
		StandInServer.stop();
		pull(f.findViewById(R.id.refreshLoadmoreLayout));
		// After the failed refresh, the progress bar is gone, the list layout is still visible and
		// no refreshing text is left behind.
		AppRun.waitUntil("the home load to end", () -> f.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, f.findViewById(R.id.refreshLoadmoreLayout).getVisibility());
		assertFalse(AppRun.texts(main).contains("正在刷新..."));
	}

	@Test
	public void districtListFailure() throws Exception {
		Activity main = home("双人火锅套餐");
		StandInServer.stop();
		((TextView) firstpage(main).findViewById(R.id.button_title_left)).performClick();
		// Only the district list request needs the server here, so its failure message is the
		// dialog that shows.
		AppRun.waitUntil("a message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("获取地区列表失败了", dialogMessage());
	}
}
