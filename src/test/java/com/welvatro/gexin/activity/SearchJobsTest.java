/*
 * Robolectric tests for product and merchant search, its keyword history, the region and sort
 * filters, and the other product and post lists with their way back to search. Screens are reached
 * either from the home page through openSearch or started directly by open with extras given as
 * key and value pairs. A search is always run the way a user would, through the search box's
 * editor action. Results are read from the screens and from the filter popups, which
 * HomeJobsTest's helpers provide.
 */
package com.welvatro.gexin.activity;

import static com.welvatro.gexin.activity.HomeJobsTest.clickRow;
import static com.welvatro.gexin.activity.HomeJobsTest.home;
import static com.welvatro.gexin.activity.HomeJobsTest.listed;
import static com.welvatro.gexin.activity.HomeJobsTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.welvatro.gexin.AppRun;
import com.welvatro.gexin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.StandInServer;

/**
 * The search jobs (products with their history, merchants) and the other product and post lists
 * with their way back to the search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	@Before
	public void setUp() throws Exception {
		AppRun.servers();
	}

	@After
	public void tearDown() {
		AppRun.settle();
		StandInServer.stop();
	}

	/** Types the keyword into the screen's search box and presses the keyboard's search key. */
	static void search(Activity a, String keyword) {
		EditText box = AppRun.view(a, R.id.edittext);
		// Sending IME_ACTION_SEARCH to the box runs its editor action, as pressing the keyboard's
		// search key would.
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	static Activity openSearch(Activity main) throws Exception {
		// The home page's button_title_map is the way into search; openSearch fails unless it
		// starts SearchActivity.
		HomeJobsTest.firstpage(main).findViewById(R.id.button_title_map).performClick();
		Activity search = AppRun.next(main);
		assertTrue(search instanceof SearchActivity);
		return search;
	}

	/**
	 * The history list gets an adapter only when there is history, so history waits until one is
	 * set.
	 */
	static ListView history(Activity search) {
		final ListView list = AppRun.view(search, R.id.listview);
		AppRun.waitUntil("the history", () -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void searchProductsKeepsAndClearsHistory() throws Exception {
		Activity main = home("双人火锅套餐");
		Activity search = openSearch(main);
		// A keyword of blanks only starts no screen.
		search(search, "  ");
		assertNull(shadowOf(search).getNextStartedActivity());
		search(search, "火锅");
		Activity found = AppRun.next(search);
		assertTrue(found instanceof SearchProductsActivity);
		AppRun.waitForText(found, "双人火锅套餐");
		assertFalse(AppRun.texts(found).contains("芒果布丁"));
		// the next search shows the keyword, and a tap on it searches again
		search = openSearch(main);
		ListView list = history(search);
		// Two rows after one search: the keyword at 0, and at 1 the row whose tap empties the
		// list.
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).performClick();
		found = AppRun.next(search);
		// Tapping the keyword starts the product search again with it in the "searchstr" extra.
		assertEquals("火锅", found.getIntent().getStringExtra("searchstr"));
		AppRun.waitForText(found, "双人火锅套餐");
		// clearing it
		search = openSearch(main);
		list = history(search);
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals(0, list.getAdapter().getCount());
		search = openSearch(main);
		AppRun.waitUntil("the history read", () -> true);
		// After clearing, a fresh search screen sets no adapter, so the history stays cleared.
		assertNull(((ListView) AppRun.view(search, R.id.listview)).getAdapter());
	}

	@Test
	public void searchProductsWithFiltersThenMerchants() throws Exception {
		Activity main = home("双人火锅套餐");
		Activity search = openSearch(main);
		search(search, "火锅");
		Activity products = AppRun.next(search);
		AppRun.waitForText(products, "双人火锅套餐");
		// a new keyword
		search(products, "芒果");
		AppRun.waitForText(products, "芒果布丁");
		List<String> texts;
		// region
		AppRun.view(products, R.id.district_lay).performClick();
		final ListView regions = (ListView) popup().getContentView().findViewById(R.id.listview);
		// The regions popup has four rows; row 3 is 滨江区, where no pudding is listed, and row 1 is
		// 西湖区, which has the pudding but not the hotpot set.
		AppRun.waitUntil("the regions", () -> regions.getAdapter() != null && regions.getAdapter().getCount() == 4);
		clickRow(regions, 3);
		texts = listed(products);
		assertTrue(texts.toString(), texts.contains("滨江区") && !texts.contains("芒果布丁"));
		clickRow(regions, 1);
		texts = listed(products);
		assertTrue(texts.toString(), texts.contains("西湖区") && texts.contains("芒果布丁") && !texts.contains("双人火锅套餐"));
		// sort
		AppRun.view(products, R.id.tuijian_lay).performClick();
		// Sort row 2 shows "人气最高" and still lists the pudding.
		clickRow((ListView) popup().getContentView().findViewById(R.id.listview), 2);
		texts = listed(products);
		assertTrue(texts.toString(), texts.contains("人气最高") && texts.contains("芒果布丁"));
		// an empty keyword is ignored
		search(products, "");
		assertTrue(listed(products).contains("芒果布丁"));
		// merchants with the same keyword
		search(products, "火锅");
		AppRun.waitForText(products, "双人火锅套餐");
		// The right button switches to the merchant search with the same keyword, so only 张记火锅
		// matches "火锅".
		AppRun.view(products, R.id.button_title_right).performClick();
		Activity merchants = AppRun.next(products);
		assertTrue(merchants instanceof SearchMerchatsActivity);
		AppRun.waitForText(merchants, "张记火锅");
		assertFalse(AppRun.texts(merchants).contains("李家服饰"));
		AppRun.view(merchants, R.id.district_lay).performClick();
		final ListView areas = (ListView) popup().getContentView().findViewById(R.id.listview);
		AppRun.waitUntil("the regions", () -> areas.getAdapter() != null && areas.getAdapter().getCount() == 4);
		clickRow(areas, 3);
		texts = listed(merchants);
		assertTrue(texts.toString(), texts.contains("滨江区") && !texts.contains("张记火锅"));
		// Row 0 of the regions brings 张记火锅 back after 滨江区 hid it.
		clickRow(areas, 0);
		assertTrue(listed(merchants).contains("张记火锅"));
		// A blank keyword is ignored here as well and the list is kept.
		search(merchants, " ");
		assertTrue(listed(merchants).contains("张记火锅"));
		search(merchants, "服饰");
		AppRun.waitForText(merchants, "李家服饰");
		assertFalse(AppRun.texts(merchants).contains("张记火锅"));
		// The right button goes back to the product search, carrying the merchant screen's last
		// keyword "服饰".
		AppRun.view(merchants, R.id.button_title_right).performClick();
		Activity back = AppRun.next(merchants);
		assertTrue(back instanceof SearchProductsActivity);
		assertEquals("服饰", back.getIntent().getStringExtra("searchstr"));
	}

	/**
	 * Builds an intent for the screen from key and value pairs and starts it. Integer values go in
	 * as int extras and all others are cast to String, so open(TypesActivity.class, "type_id", 1,
	 * "name", "美食") gives an int type_id of 1 and a String name. An odd count of arguments fails
	 * when the missing value is read.
	 */
	static Activity open(Class<?> screen, Object... extras) {
		Intent it = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2)
			if (extras[i + 1] instanceof Integer)
				it.putExtra((String) extras[i], (Integer) extras[i + 1]);
			else
				it.putExtra((String) extras[i], (String) extras[i + 1]);
		return AppRun.start(it);
	}

	/** The go-search button: the home page comes back with the search open. */
	static void goSearch(Activity list) {
		// The right button starts MainActivity, which must itself start SearchActivity next.
		AppRun.view(list, R.id.button_title_right).performClick();
		Activity main = AppRun.next(list);
		assertTrue(main instanceof MainActivity);
		assertTrue(AppRun.next(main) instanceof SearchActivity);
	}

	@Test
	public void postListsOfACategoryGoBackToSearch() throws Exception {
		home("双人火锅套餐");
		// Category 1 (美食) lists the hotpot post and not the VIP one, while VIP zone 4 lists the
		// VIP price and not the hotpot post.
		Activity types = open(TypesActivity.class, "type_id", 1, "name", "美食");
		AppRun.waitForText(types, "本店新品火锅，欢迎品尝");
		assertFalse(AppRun.texts(types).contains("VIP专享活动"));
		goSearch(types);
		Activity vip = open(VipZoneActivity.class, "type_id", 4, "name", "VIP专区");
		AppRun.waitForText(vip, "专享价: 30.00");
		assertFalse(AppRun.texts(vip).contains("本店新品火锅，欢迎品尝"));
		goSearch(vip);
		Activity items = open(ItemProductsActivity.class, "typename", "1");
		AppRun.waitForText(items, "本店新品火锅，欢迎品尝");
		AppRun.view(items, R.id.button_title_right).performClick();
		// From ItemProductsActivity, the right button opens the search directly, without the home
		// page in between.
		assertTrue(AppRun.next(items) instanceof SearchActivity);
	}

	@Test
	public void districtTappedWhileTheListReloads() throws Exception {
		home("双人火锅套餐");
		Activity types = open(TypesActivity.class, "type_id", 1, "name", "美食");
		AppRun.waitForText(types, "本店新品火锅，欢迎品尝");
		// a sort reloads the list behind the progress bar, and 区域 is tapped before the reply
		AppRun.view(types, R.id.tuijian_lay).performClick();
		// Sort row 3 reloads the list, and the progress bar shows until the reply comes.
		clickRow((ListView) popup().getContentView().findViewById(R.id.listview), 3);
		assertEquals(View.VISIBLE, AppRun.view(types, R.id.progressbar).getVisibility());
		// 区域 is tapped while the list is still reloading; after settling the sorted list must be
		// back and 区域 must still open its regions.
		AppRun.view(types, R.id.district_lay).performClick();
		AppRun.settle();
		// the list shows again, and 区域 opens its menu with the regions
		List<String> texts = listed(types);
		assertTrue(texts.toString(), texts.contains("热度最高") && texts.contains("本店新品火锅，欢迎品尝"));
		AppRun.view(types, R.id.district_lay).performClick();
		final ListView regions = (ListView) popup().getContentView().findViewById(R.id.listview);
		AppRun.waitUntil("the regions", () -> regions.getAdapter() != null && regions.getAdapter().getCount() > 1);
	}

	@Test
	public void otherProductMerchantAndPostLists() throws Exception {
		home("双人火锅套餐");
		// Here type_id is passed as a String, so open puts in a String extra.
		Activity products = open(TypeProuductListActivity.class, "type_id", "2", "name", "服装");
		AppRun.waitForText(products, "羊毛大衣");
		List<String> texts = AppRun.texts(products);
		assertTrue(texts.toString(), texts.contains("服装") && !texts.contains("芒果布丁"));
		Activity merchants = open(MerchantSearchActivity.class, "searchstr", "火锅");
		AppRun.waitForText(merchants, "张记火锅");
		texts = AppRun.texts(merchants);
		// The merchant list shows the keyword it got in its header and only matching merchants.
		assertTrue(texts.toString(), texts.contains("当前搜索 : 火锅") && !texts.contains("李家服饰"));
		Activity daily = open(TuijianActivity.class);
		AppRun.waitForText(daily, "VIP专享活动");
		assertTrue(AppRun.texts(daily).contains("每日推荐"));
		AppRun.tap(daily, "VIP专享活动");
		Activity info = AppRun.next(daily);
		assertTrue(info instanceof HuodongInfoActivity);
		// Tapping the VIP post in the daily list opens its page with id 203.
		assertEquals("203", info.getIntent().getStringExtra("id"));
		Activity love = open(LoveActivity.class);
		AppRun.waitForText(love, "VIP专享活动");
		assertTrue(AppRun.texts(love).contains("我的最爱"));
	}
}
