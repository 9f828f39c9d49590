/*
 * Drives the app's merchant and product screens under Robolectric and checks both what each screen
 * shows and what lands in StandInServer's data. Each test gets fresh servers from setUp and stops
 * them in tearDown. Most tests start from home(), which logs client 13800000001 in, then walk the
 * screens with tap, click and AppRun.next. Dialog tests use latest and typeAndGo, and end with
 * waitForDialog on the app's message. Data checks go through row, which reads the server's tables
 * under the StandInServer.class lock; tests that edit those tables take the same lock first.
 */
package com.welvatro.gexin.activity;

import static com.welvatro.gexin.AppRun.find;
import static com.welvatro.gexin.AppRun.waitForDialog;
import static com.welvatro.gexin.AppRun.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.gexin.AppRun;
import com.welvatro.gexin.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/**
 * Merchant and product jobs: from the home page to a merchant's page, its favourite, friend and
 * transfer buttons and its lists; a product's page with its spec, quantity, cart and buy buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

	@Before
	public void setUp() throws Exception {
		AppRun.servers();
	}

	@After
	public void tearDown() {
		AppRun.settle();
		StandInServer.stop();
	}

	// ------------------------------------------------------------------ helpers (also OrderJobsTest's)

	/** Logs in as the client with the username and opens the home page. */
	static Activity home(String username) {
		// Every test user shares the password 123456, which the transfer and buy tests also type
		// as the pay password.
		AppRun.savedLogin(username, "123456");
		Activity main = AppRun.next(AppRun.launch());
		// The home page is ready once this product name from the server's data shows up; its
		// absence means the list never loaded.
		AppRun.waitForText(main, "双人火锅套餐");
		return main;
	}

	/** Starts the app with nobody logged in (it stops at the login screen). */
	static void guest() {
		// With no saved login, the first screen the launch leads to must be the login screen, so
		// the logged-out tests start from a known state.
		assertTrue(AppRun.next(AppRun.launch()) instanceof LoginActivity);
	}

	/** Starts a screen as its callers do, with the extra "id". */
	static Activity open(Class<? extends Activity> c, String id) {
		// The screen is started directly with the "id" extra, skipping the navigation, so a test
		// can open any merchant, product or advert id, including ones that do not exist.
		return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), c).putExtra("id", id));
	}

	/** Home → the zone → 商铺列表 → the merchant's row. */
	static Activity merchant(String zone, String name, String id) {
		// This logs in as client 13800000001, so the merchant page is seen by a logged-in viewer.
		Activity type = AppRun.next(tap(home("13800000001"), zone));
		Activity list = AppRun.next(tap(type, R.id.buttonmer));
		AppRun.waitForText(list, name);
		Activity info = AppRun.next(click(list, name, R.id.allitem));
		// The "ID:" line fills in only after the merchant loads, so waiting for it keeps later
		// taps off a half-loaded page.
		AppRun.waitForText(info, "ID:" + id);
		return info;
	}

	/** Home → the product's cell → 商品详情. */
	static Activity product(String name) {
		Activity info = AppRun.next(tap(home("13800000001"), name));
		assertTrue(info instanceof HuodongInfoActivity);
		// The sold count comes from the product's own row, so the wait passes only when the page
		// shows the server's current paycount.
		AppRun.waitForText(info, "已售" + row("products", "name", name).optString("paycount"));
		return info;
	}

	static Activity tap(Activity a, String text) {
		AppRun.tap(a, text);
		return a;
	}

	static Activity tap(Activity a, int id) {
		AppRun.texts(a);
		AppRun.view(a, id).performClick();
		return a;
	}

	/** Taps the view with the id in the list row that shows the text. */
	static Activity click(Activity a, String text, int id) {
		inRow(a, text, id).performClick();
		return a;
	}

	/** The view with the id in the list row that shows the text. */
	static View inRow(Activity a, String text, int id) {
		AppRun.texts(a);
		// The search starts from the text's view and climbs through its parents. The first
		// ancestor that holds a view with the id is taken as the row, so the id must sit in the
		// same list row as the text.
		View v = find(a.getWindow().getDecorView(), text);
		assertTrue("no \"" + text + "\" on " + a.getClass().getSimpleName(), v != null);
		while (v.findViewById(id) == null)
			v = (View) v.getParent();
		return v.findViewById(id);
	}

	/** Scrolls the list to show the row. */
	static void show(Activity a, int list, int row) {
		((ListView) AppRun.view(a, list)).setSelection(row);
		// The texts are read again after the scroll so the rows brought into view are on screen
		// before the next check.
		AppRun.texts(a);
	}

	/** The latest dialog shown (one with its own layout, such as the password dialogs). */
	static Dialog latest(Activity after) {
		// Only the most recent dialog counts, so a dialog opened by the tap just before must be
		// the one showing.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d != null && d.isShowing());
		return d;
	}

	/** A view of the dialog by id. */
	@SuppressWarnings("unchecked")
	static <T extends View> T in(Dialog d, int id) {
		View v = d.findViewById(id);
		assertTrue("no view " + id + " in the dialog", v != null);
		return (T) v;
	}

	/** Types into the dialog's fields (pairs of id and text) and presses the keyboard's action on the last. */
	static void typeAndGo(Dialog d, Object... idText) {
		// The arguments must come as id and text pairs, with at least one pair. Otherwise last
		// stays null and the editor action fails.
		EditText last = null;
		for (int i = 0; i < idText.length; i += 2) {
			last = in(d, (Integer) idText[i]);
			last.setText((String) idText[i + 1]);
		}
		// Only the field typed last gets the Done action, so its id must be passed last. For
		// example, typing the amount and then the password sends the form from the password field.
		last.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/** Lets the screen's delayed close run (the app closes screens a second after a message). */
	static void closes(Activity a) {
		// 1100 ms runs the main looper just past the one-second delayed close.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		assertTrue(a.getClass().getSimpleName() + " still open", a.isFinishing());
	}

	/** The stand-in's rows of a table. */
	static JSONArray rows(String table) {
		// Tests that change the data take this same lock, so a read never sees a table halfway
		// through an edit.
		synchronized (StandInServer.class) {
			return StandInServer.data().optJSONArray(table);
		}
	}

	/** The first stand-in row whose key has the value, or null. */
	static JSONObject row(String table, String key, String value) {
		JSONArray a = rows(table);
		// A missing table gives a null array, which the loop treats as no rows, so row returns
		// null.
		for (int i = 0; a != null && i < a.length(); i++)
			if (value.equals(a.optJSONObject(i).optString(key)))
				return a.optJSONObject(i);
		return null;
	}

	static void waitRow(String table, String key, String value) {
		// The table, key and value make up the label the wait reports if the row never appears.
		AppRun.waitUntil(table + " " + key + "=" + value, () -> row(table, key, value) != null);
	}

	// ------------------------------------------------------------------ merchants

	@Test
	public void merchantPageShowsPhotosProductsReviewsAndTheirLists() {
		Activity info = merchant("美食", "张记火锅", "1");
		assertTrue(AppRun.texts(info).contains("电话 : 057188880001"));
		// One page means the merchant's single photo, not a list of product images.
		assertEquals(1, AppRun.<ViewPager>view(info, R.id.viewpager).getAdapter().getCount()); // the merchant's photo
		AppRun.waitUntil("reviews", () -> ((ListView) AppRun.view(info, R.id.listview)).getCount() == 3);
		// Row 1 of the list holds the products and row 2 the reviews. Each must be scrolled into
		// view before its texts can be read.
		show(info, R.id.listview, 1);
		assertTrue(AppRun.texts(info).contains("双人火锅套餐"));
		assertTrue(AppRun.next(click(info, "双人火锅套餐", R.id.addcar1)) instanceof BlogRuleListActivity);
		Activity more = AppRun.next(tap(info, R.id.tvseemore));
		assertTrue(more instanceof SelectBlogListActivity);
		AppRun.waitForText(more, "芒果布丁");
		show(info, R.id.listview, 2);
		assertTrue(AppRun.texts(info).contains("很好吃"));
		Activity all = AppRun.next(tap(info, R.id.tvseeallreplay));
		assertTrue(all instanceof AllPingjiaActivity);
		AppRun.waitForText(all, "很好吃");
	}

	@Test
	public void merchantListFilteredByDistrict() {
		Activity type = AppRun.next(tap(home("13800000001"), "美食"));
		Activity list = AppRun.next(tap(type, R.id.buttonmer));
		assertEquals("商铺列表", AppRun.<TextView>view(list, R.id.text_title).getText().toString());
		AppRun.waitForText(list, "张记火锅");
		assertTrue(AppRun.texts(list).contains("李家服饰"));
		tap(list, R.id.district_lay);
		ListView districts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview);
		// The district list fills from the server after the popup opens, so the test waits for all
		// 5 entries before clicking one.
		AppRun.waitUntil("districts", () -> districts.getAdapter() != null && districts.getAdapter().getCount() == 5);
		// Position 4, the fifth entry, is 滨江区, as the title check below confirms. Only 李家服饰 is in
		// that district, so 张记火锅 must leave the list.
		districts.performItemClick(null, 4, 0);
		assertEquals("滨江区", AppRun.<TextView>view(list, R.id.districttxt).getText().toString());
		AppRun.waitForText(list, "李家服饰");
		assertTrue(!AppRun.texts(list).contains("张记火锅"));
	}

	@Test
	public void favouriteAndBefriendMerchant() {
		Activity info = merchant("服装", "李家服饰", "2");
		tap(info, R.id.ivshoucang);
		AppRun.waitUntil("favourite", () -> row("loves", "keyid", "2") != null);
		// keytype 1 marks a merchant favourite, while product favourites are checked by keyid 101
		// only.
		assertEquals("1", row("loves", "keyid", "2").optString("keytype"));
		Dialog greet = latest(tap(info, R.id.ivaddfriend));
		ShopJobsTest.<EditText>in(greet, R.id.edittext).setText("想买大衣");
		in(greet, R.id.right).performClick();
		waitRow("requests", "content", "想买大衣");
		// The friend request goes to client 4, the merchant's owner, not to merchant id 2.
		assertEquals("4", row("requests", "content", "想买大衣").optString("to"));
	}

	@Test
	public void transferToMerchant() {
		Activity info = merchant("美食", "张记火锅", "1");
		Dialog trans = latest(tap(info, R.id.buy));
		assertEquals("确认账号 - ID 1000001", ShopJobsTest.<TextView>in(trans, R.id.tvclose).getText().toString());
		// The amount goes first and the password last, so Done fires from the password field.
		typeAndGo(trans, R.id.edittext_money, "20", R.id.edittext, "123456");
		waitForDialog("转账成功");
		// 500.00 minus the 20 transferred leaves 480.00 for client 1. The merchant's owner, client
		// 3, goes from 1000.00 to 1020.00.
		assertEquals("480.00", row("clients", "id", "1").optString("feeaccount"));
		assertEquals("1020.00", row("clients", "id", "3").optString("feeaccount"));
		closes(info);
	}

	@Test
	public void transferChecksAmountThenPasswordThenServer() {
		Activity info = merchant("美食", "张记火锅", "1");
		Dialog trans = latest(tap(info, R.id.buy));
		// The order of checks is fixed: an empty amount is refused before the password is looked
		// at. Then an empty password, then a wrong one, each reach their own message.
		typeAndGo(trans, R.id.edittext_money, "", R.id.edittext, "123456");
		waitForDialog("请输入转账金额");
		typeAndGo(trans, R.id.edittext_money, "20", R.id.edittext, "");
		waitForDialog("请输入密码");
		typeAndGo(trans, R.id.edittext_money, "20", R.id.edittext, "654321");
		waitForDialog("支付密码错误");
		// The balance is still 500.00 after all three failures, so none of them charged anything.
		assertEquals("500.00", row("clients", "id", "1").optString("feeaccount"));
	}

	@Test
	public void loggedOutMerchantAndProductButtonsAskForLogin() {
		guest();
		Activity info = open(MerchantInfoActivity.class, "1");
		AppRun.waitForText(info, "ID:1");
		tap(info, R.id.ivshoucang);
		waitForDialog("登录后才能收藏哦");
		tap(info, R.id.ivaddfriend);
		waitForDialog("请先登录");
		tap(info, R.id.buy);
		waitForDialog("请先登录");
		Activity product = open(HuodongInfoActivity.class, "101");
		AppRun.waitForText(product, "双人火锅套餐");
		tap(product, R.id.ivshoucang);
		waitForDialog("登录后才能收藏哦");
		tap(product, R.id.shoucang);
		waitForDialog("登录后才能查看购物车哦");
		tap(product, R.id.shopcar);
		waitForDialog("请先登录");
		// The loves table must stay empty: no favourite was written while logged out.
		assertEquals(0, rows("loves").length());
	}

	@Test
	public void loggedOutDeleteFromProductOrMerchantListAsksForLogin() {
		guest();
		Activity products = SearchJobsTest.open(TypeProuductListActivity.class, "type_id", "2", "name", "服装");
		AppRun.waitForText(products, "羊毛大衣");
		inRow(products, "羊毛大衣", R.id.allitem).performLongClick();
		// Item 0 of the long-press menu is 删除.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 删除
		waitForDialog("请先登录");
		// The login dialog is cancelled so the next screen's dialog becomes the latest one.
		ShadowDialog.getLatestDialog().cancel(); // touched outside
		Activity merchants = SearchJobsTest.open(MerchantSearchActivity.class, "searchstr", "火锅");
		AppRun.waitForText(merchants, "张记火锅");
		inRow(merchants, "张记火锅", R.id.allitem).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForDialog("请先登录");
		// The delete never reached the server as a love_remove request.
		assertNull(StandInServer.lastRequest("love_remove"));
	}

	@Test
	public void goneMerchantOrProductShowsServerMessageAndCloses() {
		// A logged-in home page comes first, so the missing-id messages come from the server and
		// not from the login checks.
		home("13800000001");
		Activity m = open(MerchantInfoActivity.class, "99");
		// Merchant 99 and product 999 are ids absent from the data, so the server answers with its
		// not-found message.
		waitForDialog("商家不存在或已删除");
		closes(m);
		Activity p = open(HuodongInfoActivity.class, "999");
		waitForDialog("商品不存在或已删除");
		closes(p);
	}

	@Test
	public void merchantPageWithTheNetworkDownStopsLoading() {
		home("13800000001");
		// The server stops after home has loaded, so the login holds but the merchant page's
		// requests fail.
		StandInServer.stop(); // the network is down: the photos and the merchant both fail
		Activity info = open(MerchantInfoActivity.class, "1");
		AppRun.waitUntil("the progress bar gone", () -> AppRun.view(info, R.id.progressbar).getVisibility() == View.GONE);
		// with no merchant loaded, 拨打电话 and 转账 do nothing
		tap(info, R.id.shopcar);
		tap(info, R.id.buy);
		// No intent means neither tap got as far as starting a screen or the dialer.
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void callMerchant() {
		Activity info = merchant("美食", "张记火锅", "1");
		tap(info, R.id.shopcar);
		// Calling does not go through the server: the dial intent carries the merchant's phone
		// 057188880001 as a tel: URI.
		Intent dial = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:057188880001", dial.getDataString());
	}

	@Test
	public void couponAdListAndDetails() {
		home("13800000001");
		Activity list = open(AdvertListActivity.class, "1");
		AppRun.waitForText(list, "周末八折");
		Activity ad = AppRun.next(click(list, "周末八折", R.id.allitem));
		assertTrue(ad instanceof AdvertInforActivity);
		AppRun.waitForText(ad, "周末全场八折");
		Activity album = AppRun.next(tap(ad, R.id.hd_img));
		assertTrue(album instanceof ShowLargePicActivity);
		// Advert 301 is the 周末八折 coupon opened above. Removing its imgs under the lock makes the
		// next album tap find nothing.
		JSONObject empty = row("adverts", "id", "301");
		synchronized (StandInServer.class) {
			empty.remove("imgs");
		}
		tap(ad, R.id.hd_img);
		waitForDialog("该活动没有相册");
	}

	// ------------------------------------------------------------------ products

	@Test
	public void productPageDescriptionAndFavourite() {
		Activity info = product("双人火锅套餐");
		AppRun.waitForText(info, "张记火锅");
		tap(info, R.id.ivshoucang);
		AppRun.waitUntil("favourite", () -> row("loves", "keyid", "101") != null);
		Activity descript = AppRun.next(tap(info, R.id.hd_miaoshu));
		assertTrue(descript instanceof ProductDescriptActivity);
		assertEquals("商品描述", AppRun.<TextView>view(descript, R.id.text_title).getText().toString());
	}

	@Test
	public void pickSpecAndAddToCart() {
		Activity info = product("双人火锅套餐");
		Activity rules = AppRun.next(tap(info, R.id.shopcar));
		assertTrue(rules instanceof BlogRuleListActivity);
		AppRun.waitForText(rules, "总库存量 : 50");
		Activity num = AppRun.next(click(rules, "特辣", R.id.allitem));
		assertTrue(num instanceof BuyNumActivity);
		tap(num, R.id.add);
		// One tap of add after picking 特辣 gives 2, and the cart row below must keep both that
		// count and the rule's id 2.
		assertEquals("2", AppRun.<EditText>view(num, R.id.number).getText().toString());
		tap(num, R.id.button);
		waitForDialog("加入购物车成功");
		JSONObject cart = row("carts", "keyid", "101");
		assertEquals("2", cart.optString("rule_id"));
		assertEquals("2", cart.optString("buycount"));
		closes(num);
	}

	@Test
	public void quantityChecksStockAndMinimum() throws Exception {
		home("13800000001");
		Activity info = open(HuodongInfoActivity.class, "103");
		AppRun.waitForText(info, "羊毛大衣");
		Activity num = AppRun.next(tap(info, R.id.buy));
		EditText number = AppRun.view(num, R.id.number);
		number.setText("0");
		waitForToast("数量不能小于1哦");
		// A count under 1 is put back to 1 as the toast appears.
		assertEquals("1", number.getText().toString());
		number.setText("9");
		waitForToast("数量不能大于库存哦");
		assertFalse(AppRun.view(num, R.id.button).isEnabled());
		number.setText("5");
		assertTrue(AppRun.view(num, R.id.button).isEnabled());
		tap(num, R.id.add);
		// 9 is over the stock while 5 enables the button, and adding one to 5 is refused. That
		// pins product 103's stock at 5.
		waitForDialog("数量不能大于库存量哦");
		assertEquals("5", number.getText().toString());
		synchronized (StandInServer.class) {
			// Product 102's stock is set to 0 before its page opens, so the page reads the
			// sold-out stock.
			row("products", "id", "102").put("remaincount", "0");
		}
		Activity soldOut = open(HuodongInfoActivity.class, "102");
		AppRun.waitForText(soldOut, "芒果布丁");
		tap(soldOut, R.id.shopcar);
		waitForDialog("库存量不足");
	}

	@Test
	public void buyNowWithBalance() {
		Activity info = product("芒果布丁");
		Activity num = AppRun.next(tap(info, R.id.buy));
		assertEquals("提交订单", AppRun.<TextView>view(num, R.id.button).getText().toString());
		Activity confirm = AppRun.next(tap(num, R.id.button));
		assertTrue(confirm instanceof ConfirmOrderActivity);
		AppRun.waitForText(confirm, "当前余额 500.00");
		AppRun.waitForText(confirm, "收件人姓名:小明,地址:浙江省杭州市西湖区文三路100号,联系电话:13800000001");
		typeAndGo(latest(tap(confirm, "提交订单")), R.id.edittext, "123456");
		waitForDialog("购买成功");
		JSONObject order = row("orders", "keyid", "102");
		assertEquals("1", order.optString("payflag"));
		assertTrue(order.optString("address").contains("文三路100号"));
		// 500.00 before and 483.00 after means the one 芒果布丁 cost 17.00 from the balance.
		assertEquals("483.00", row("clients", "id", "1").optString("feeaccount"));
	}

	@Test
	public void freeShippingLineSaysSoOnTheOrder() throws Exception {
		synchronized (StandInServer.class) {
			// feeflag 1 on the product's row is what the order screen shows as 免邮 in the shipping
			// line.
			row("products", "id", "102").put("feeflag", "1");
		}
		Activity info = product("芒果布丁");
		Activity confirm = AppRun.next(tap(AppRun.next(tap(info, R.id.buy)), R.id.button));
		AppRun.waitForText(confirm, "当前余额 500.00");
		assertEquals("免邮", AppRun.<TextView>view(confirm, R.id.tvyunfeidai).getText().toString());
	}

	@Test
	public void buyNowWithoutAddressIsRefused() throws Exception {
		synchronized (StandInServer.class) {
			// With the addresses table emptied, the order screen offers 添加送货地址 and the pay step is
			// refused.
			StandInServer.data().put("addresses", new JSONArray());
		}
		Activity info = product("芒果布丁");
		Activity confirm = AppRun.next(tap(AppRun.next(tap(info, R.id.buy)), R.id.button));
		AppRun.waitForText(confirm, "当前余额 500.00");
		assertTrue(AppRun.texts(confirm).contains("添加送货地址"));
		typeAndGo(latest(tap(confirm, "提交订单")), R.id.edittext, "123456");
		waitForDialog("请选择收货地址");
		assertNull(row("orders", "keyid", "102"));
		// The refusal happens before payment: no order for 102 exists and the balance stays
		// 500.00.
		assertEquals("500.00", row("clients", "id", "1").optString("feeaccount"));
	}
}
