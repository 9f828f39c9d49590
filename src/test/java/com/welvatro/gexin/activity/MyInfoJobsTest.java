/*
 * Tests the "我的" tab from launch with client 1's saved login: the menu, the profile and name card,
 * shipping addresses, favourites and browse history. Each test checks both the screens and the
 * records in StandInServer.data(). Field edits go through edit, which opens the field's editor
 * screen, types and saves there, then passes the editor's result code and intent back with
 * receiveResult; Robolectric does not deliver activity results on its own. Dialog messages are
 * read with peek, and message also dismisses the dialog it read. Readbacks open the screen again
 * through a fresh launch, so the values shown come from the server or local storage, not from a
 * screen still open.
 */
package com.welvatro.gexin.activity;

import static com.welvatro.gexin.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import com.welvatro.gexin.AppRun;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * The "我的" jobs: the menu and where each row leads, editing the profile and the name card, and the
 * shipping addresses, each run from the app's start against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyInfoJobsTest {

	/**
	 * Used to resolve intents against the manifest and to write shared preferences directly.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		AppRun.servers();
	}

	@After
	public void tearDown() {
		AppRun.settle();
		StandInServer.stop();
	}

	// ---------------------------------------------------------------- the menu

	@Test
	public void eachMenuRowOpensItsScreen() {
		Activity main = my();
		// Each pair holds the row's text and the simple class name it must start; the full name is
		// built from MainActivity's package.
		String[][] rows = { { "我的账号", "AccountActivity" }, { "已购商品", "BoughtActivity" },
				{ "购物车", "ShopCarActivity" }, { "浏览记录", "VisitActivity" }, { "收货地址", "AddressActivity" },
				{ "我的收藏", "MemberActivity" }, { "个人主页", "HomePageActivity" }, { "个人名片", "CardActivity" },
				{ "聊天信息管理", "MessageManeageActivity" }, { "设置", "SettingActivity" }, { "修改密码", "ResetPWctivity" } };
		for (String[] row : rows) {
			clickText(main, row[0]);
			// getNextStartedActivity takes the intent off the queue, so each row's check sees only
			// the screen that row started.
			Intent it = shadowOf(main).getNextStartedActivity();
			assertNotNull(row[0], it);
			assertEquals(row[0], MainActivity.class.getPackage().getName() + "." + row[1], it.getComponent().getClassName());
			// resolveActivity returns null for an activity the manifest does not declare.
			assertNotNull(row[1] + " is not in the manifest", app.getPackageManager().resolveActivity(it, 0));
			if (row[1].equals("HomePageActivity")) {
				assertEquals("1", it.getStringExtra("keytype"));
				assertEquals("1", it.getStringExtra("client_id"));
			}
			// The started screen must not be finishing right after start, which fails any screen
			// that closes itself on open.
			assertFalse(row[1], AppRun.start(it).isFinishing());
		}
		// the screens' progress dialogs close once their loads end, and no error message stays
		AppRun.waitUntil("no dialog left showing", () -> peek() == null);
	}

	@Test
	public void loggedOutMenuAsksForLoginAndMyAccountOpensLogin() {
		Activity main = my();
		// the session is cleared under the open menu (the main screen itself cannot start without a user)
		XtomSharedPreferencesUtil.save(app, "username", "");
		DuoLaApplication.getInstance().setUser(null);
		clickText(main, "购物车");
		assertEquals("亲，登录后才能查看哦", message());
		// For the shopping cart the message is all that happens; for "我的账号" the login screen also
		// opens.
		assertNull(shadowOf(main).getNextStartedActivity());
		clickText(main, "我的账号");
		assertEquals("亲，登录后才能查看哦", message());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	// ---------------------------------------------------------------- profile

	@Test
	public void editProfileSavesUploadsAvatarAndHomePageShowsIt() throws Exception {
		Activity home = open("个人主页");
		assertTrue(home instanceof HomePageActivity);
		AppRun.waitForText(home, "你好");
		AppRun.view(home, R.id.button_title_right).performClick();
		Activity edit = AppRun.next(home);
		assertTrue(edit instanceof ModifyClientInforActivity);
		AppRun.waitForText(edit, "小明");
		assertTrue(AppRun.texts(edit).containsAll(Arrays.asList("个人资料", "男", "25", "杭州市")));
		// The wait ends only once the background is a BitmapDrawable with a non-null bitmap, so
		// the edits start after that load.
		AppRun.waitUntil("the background", () -> AppRun.view(edit, R.id.layout).getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) AppRun.view(edit, R.id.layout).getBackground()).getBitmap() != null);
		edit(edit, R.id.nickname, "阿明");
		edit(edit, R.id.tvage, "26");
		edit(edit, R.id.tvaddress, "西湖区");
		AppRun.view(edit, R.id.tvsex).performClick();
		// Item 1 is the second sex option; the saved record must then read "女".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		type(edit, R.id.selfsign, "爱火锅");
		avatar(edit);
		AppRun.view(edit, R.id.next).performClick();
		AppRun.waitUntil("the profile screen to close", edit::isFinishing);
		JSONObject me = client("1");
		assertEquals("阿明", me.getString("nickname"));
		assertEquals("女", me.getString("sex"));
		assertEquals("26", me.getString("age"));
		assertEquals("西湖区", me.getString("district_name"));
		assertEquals("爱火锅", me.getString("selfsign"));
		// The avatar must point under "/uploads/u", which shows the cropped file was uploaded
		// instead of the old URL being kept.
		assertTrue(me.getString("avatar"), me.getString("avatar").contains("/uploads/u"));
		assertEquals("阿明", DuoLaApplication.getInstance().getUser_2().getNickname());
		// read back: the home page and the profile screen show what was saved
		Activity again = open("个人主页");
		AppRun.waitForText(again, "阿明");
		assertTrue(AppRun.texts(again).containsAll(Arrays.asList("爱火锅", "西湖区", "26")));
		AppRun.view(again, R.id.button_title_right).performClick();
		Activity edit2 = AppRun.next(again);
		AppRun.waitForText(edit2, "阿明");
		assertTrue(AppRun.texts(edit2).containsAll(Arrays.asList("女", "26", "西湖区", "爱火锅")));
		// a photo taken, then its crop cancelled: the avatar stays
		AppRun.view(edit2, R.id.avatar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The camera result is OK and the crop is cancelled; the avatar taken from the first save
		// must still be stored after this save.
		shadowOf(edit2).receiveResult(shadowOf(edit2).getNextStartedActivity(), Activity.RESULT_OK, null);
		shadowOf(edit2).receiveResult(shadowOf(edit2).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		String avatar = me.getString("avatar");
		AppRun.view(edit2, R.id.next).performClick(); // the age editor unused: the age stays
		AppRun.waitUntil("the profile screen to close", edit2::isFinishing);
		assertEquals("26", client("1").getString("age"));
		assertEquals(avatar, client("1").getString("avatar"));
	}

	@Test
	public void profileWithoutNicknameOrSexIsNotSaved() throws Exception {
		// With sex emptied, saving without choosing one is refused first; the nickname check is
		// then reached with sex chosen.
		client("1").put("sex", "");// e.g. an account created with "跳过"
		Activity home = open("个人主页");
		AppRun.waitUntil("the edit button", () -> home.findViewById(R.id.button_title_right).getVisibility() == View.VISIBLE);
		AppRun.view(home, R.id.button_title_right).performClick();
		Activity edit = AppRun.next(home);
		AppRun.waitForText(edit, "小明");
		AppRun.view(edit, R.id.next).performClick();
		assertEquals("请选择性别", message());
		edit(edit, R.id.nickname, "");
		AppRun.view(edit, R.id.tvsex).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppRun.view(edit, R.id.next).performClick();
		assertEquals("请输入昵称", message());
		assertFalse(edit.isFinishing());
		// Neither refused save may reach the server: the nickname and the empty sex stay as they
		// were.
		assertEquals("小明", client("1").getString("nickname"));
		assertEquals("", client("1").getString("sex"));
	}

	// ---------------------------------------------------------------- name card

	@Test
	public void editNameCardSavesAndNextStartShowsIt() throws Exception {
		Activity card = open("个人名片");
		assertTrue(card instanceof CardActivity);
		assertTrue(AppRun.texts(card).contains("a1@example.com"));
		edit(card, R.id.tvname, "王小明");
		edit(card, R.id.tvtel, "057112345678");
		edit(card, R.id.tvcompany, "格信科技");
		edit(card, R.id.tvposition, "经理");
		edit(card, R.id.tvemail, "wang@example.com");
		edit(card, R.id.tvaddress, "文三路8号");
		AppRun.view(card, R.id.button_title_right).performClick();
		AppRun.waitUntil("the card screen to close", card::isFinishing);
		JSONObject me = client("1");
		assertEquals("王小明", me.getString("name"));
		assertEquals("057112345678", me.getString("phone"));
		assertEquals("格信科技", me.getString("company"));
		assertEquals("经理", me.getString("job"));
		assertEquals("wang@example.com", me.getString("email"));
		assertEquals("文三路8号", me.getString("companyaddress"));
		assertEquals("王小明", DuoLaApplication.getInstance().getUser_2().getName());
		// read back after the next start of the app, which logs in again
		Activity again = open("个人名片");
		assertTrue(AppRun.texts(again).containsAll(
				Arrays.asList("王小明", "057112345678", "格信科技", "经理", "wang@example.com", "文三路8号")));
	}

	// ---------------------------------------------------------------- shipping addresses

	@Test
	public void addAddressFillsFreeSlotAndBecomesDefault() throws Exception {
		Activity list = open("收货地址");
		assertTrue(list instanceof AddressActivity);
		// The list row puts no comma before "联系电话", while the default address string at the later
		// assertion has one; both forms are checked exactly.
		AppRun.waitForText(list, "收件人姓名:小明,地址:浙江省杭州市西湖区文三路100号联系电话:13800000001");
		// "地址二" is the second, empty address slot, so editing it adds a new record.
		clickText(list, "地址二");
		Activity edit = AppRun.next(list);
		assertTrue(edit instanceof EditAddressActivity);
		assertTrue(AppRun.texts(edit).contains("编辑收货地址"));
		fillAddress(edit);
		AppRun.view(edit, R.id.button_title_right).performClick();
		AppRun.waitUntil("the edit screen to close", edit::isFinishing);
		assertEquals("收件人姓名:小红,地址:浙江省杭州市滨江区江南大道5号,联系电话:13900000000",
				DuoLaApplication.getInstance().getDefaultAddress());
		JSONObject added = row("addresses", "name", "小红");
		assertEquals("1", added.getString("client_id"));
		assertEquals("江南大道5号", added.getString("address"));
		// read back: the list shows both addresses
		Activity again = open("收货地址");
		AppRun.waitForText(again, "收件人姓名:小红,地址:浙江省杭州市滨江区江南大道5号联系电话:13900000000");
		assertTrue(AppRun.texts(again).contains("收件人姓名:小明,地址:浙江省杭州市西湖区文三路100号联系电话:13800000001"));
	}

	@Test
	public void editAddressPrefillsAndSavesIt() throws Exception {
		Activity list = open("收货地址");
		String shown = "收件人姓名:小明,地址:浙江省杭州市西湖区文三路100号联系电话:13800000001";
		AppRun.waitForText(list, shown);
		clickText(list, shown);
		Activity edit = AppRun.next(list);
		assertTrue(AppRun.texts(edit).containsAll(Arrays.asList("小明", "13800000001", "浙江省", "杭州市", "西湖区", "文三路100号")));
		// The district is set through its editor screen, the detail by typing straight into
		// etdetail.
		edit(edit, R.id.tvdistrict, "上城区");
		type(edit, R.id.etdetail, "解放路1号");
		AppRun.view(edit, R.id.button_title_right).performClick();
		AppRun.waitUntil("the edit screen to close", edit::isFinishing);
		assertEquals("收件人姓名:小明,地址:浙江省杭州市上城区解放路1号,联系电话:13800000001",
				DuoLaApplication.getInstance().getDefaultAddress());
		assertEquals("解放路1号", row("addresses", "name", "小明").getString("address"));
		Activity again = open("收货地址");
		AppRun.waitForText(again, "收件人姓名:小明,地址:浙江省杭州市上城区解放路1号联系电话:13800000001");
	}

	@Test
	public void addressWithAnEmptyFieldIsRefused() throws Exception {
		Activity list = open("收货地址");
		// Only the row's prefix is awaited, since the full text does not matter to this test.
		AppRun.waitUntil("the address list", () -> AppRun.texts(list).stream().anyMatch(t -> t.startsWith("收件人姓名:小明")));
		clickText(list, "地址三");
		Activity edit = AppRun.next(list);
		View save = AppRun.view(edit, R.id.button_title_right);
		// Each refused save names the first empty field, in this order: receiver, phone, province,
		// city, district, detail; filling one moves the message on to the next.
		save.performClick();
		assertEquals("请填写收货人", message());
		edit(edit, R.id.addressee, "小红");
		save.performClick();
		assertEquals("请输入电话号码", message());
		edit(edit, R.id.bankuser, "13900000000");
		save.performClick();
		assertEquals("请输入省份", message());
		edit(edit, R.id.bankcard, "浙江省");
		save.performClick();
		assertEquals("请输入城市", message());
		edit(edit, R.id.tvcity, "杭州市");
		save.performClick();
		assertEquals("请输入地区", message());
		edit(edit, R.id.tvdistrict, "滨江区");
		save.performClick();
		assertEquals("请输入详细地址", message());
		assertFalse(edit.isFinishing());
		// After six refusals no record with this name exists on the server.
		assertNull(row("addresses", "name", "小红"));
	}

	private static void fillAddress(Activity edit) {
		edit(edit, R.id.addressee, "小红");
		edit(edit, R.id.bankuser, "13900000000");
		edit(edit, R.id.bankcard, "浙江省");
		edit(edit, R.id.tvcity, "杭州市");
		edit(edit, R.id.tvdistrict, "滨江区");
		type(edit, R.id.etdetail, "江南大道5号");
	}

	// ---------------------------------------------------------------- favourites and history

	@Test
	public void favouritesDeleteOneAndClearOnEachTab() throws Exception {
		// Two products (keytype "2": 101, 102) and two merchants (keytype "1": 1, 2) become client
		// 1's favourites.
		for (String[] l : new String[][] { { "2", "101" }, { "2", "102" }, { "1", "1" }, { "1", "2" } })
			love(l[0], l[1]);
		Activity member = open("我的收藏");
		assertTrue(member instanceof MemberActivity);
		AppRun.waitForText(member, "芒果布丁");
		assertTrue(AppRun.texts(member).contains("双人火锅套餐"));
		deleteRow(member, "芒果布丁");
		AppRun.waitUntil("芒果布丁 to go", () -> !AppRun.texts(member).contains("芒果布丁"));
		assertTrue(AppRun.texts(member).contains("双人火锅套餐"));
		// Deleting one product row removes just id 102; the other product and both merchants
		// remain.
		assertEquals("[101, 1, 2]", loves());
		AppRun.view(member, R.id.button_title_right).performClick();
		AppRun.waitForText(member, "没有收藏记录");
		// Clearing on the products tab removes only the product favourites.
		assertEquals("[1, 2]", loves());// the merchants are kept
		AppRun.view(member, R.id.rbt1).performClick();
		AppRun.waitForText(member, "李家服饰");
		assertTrue(AppRun.texts(member).contains("张记火锅"));
		deleteRow(member, "李家服饰");
		AppRun.waitUntil("李家服饰 to go", () -> !AppRun.texts(member).contains("李家服饰"));
		assertEquals("[1]", loves());
		AppRun.view(member, R.id.button_title_right).performClick();
		AppRun.waitForText(member, "没有收藏记录");
		assertEquals("[]", loves());
	}

	@Test
	public void merchantFavouritesLoadMoreAfterTheirFirstPageFailed() throws Exception {
		// With one item per page, the merchant tab needs more than one page to show everything.
		StandInServer.data().getJSONObject("sys").put("sys_pagesize", "1");// one product fills a page
		love("2", "101");
		Activity member = open("我的收藏");
		AppRun.waitForText(member, "双人火锅套餐");
		// The server is down when the merchant tab opens, so that tab's first load fails.
		StandInServer.stop();
		AppRun.view(member, R.id.rbt1).performClick();
		AppRun.settle();
		StandInServer.start();// the network is back; the app logs in again
		// The drags end only on the end-of-list toast; the last request must then ask for page
		// "1", so the failed load did not count as a page already read.
		CircleJobsTest.dragUntil(member, AppRun.view(member, R.id.refreshLoadmoreLayout), 500, 100, "more merchants",
				() -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", StandInServer.lastRequest("merchant_list").get("page"));
	}

	@Test
	public void browseHistoryKeepsVisitsLocallyDeletesOneAndClears() throws Exception {
		love("2", "101");
		AppRun.savedLogin("13800000001", "123456");
		Activity main = AppRun.next(AppRun.launch());
		AppRun.waitForText(main, "芒果布丁");
		clickText(main, "芒果布丁");
		// Started screens are only recorded, so visit builds each one; pause, stop and destroy
		// then end it the way going back would.
		visit(main, "新鲜芒果").pause().stop().destroy();
		clickText(main, "双人火锅套餐");
		// The product screen stays open so its merchant row can be tapped, and it is ended only
		// after the merchant screen.
		ActivityController<? extends Activity> product = visit(main, "张记火锅");
		clickText(product.get(), "张记火锅");
		visit(product.get(), "文三路1号").pause().stop().destroy();
		product.pause().stop().destroy();
		AppRun.view(main, R.id.main_tab_my).performClick();
		AppRun.waitForText(main, "浏览记录");
		clickText(main, "浏览记录");
		Activity visits = AppRun.next(main);
		assertTrue(visits instanceof VisitActivity);
		AppRun.waitForText(visits, "双人火锅套餐");
		assertTrue(AppRun.texts(visits).contains("芒果布丁"));
		deleteRow(visits, "双人火锅套餐");
		AppRun.waitUntil("双人火锅套餐 to go", () -> !AppRun.texts(visits).contains("双人火锅套餐"));
		assertTrue(AppRun.texts(visits).contains("芒果布丁"));
		// Deleting from the history leaves the server favourites as they were.
		assertEquals("[101]", loves());// favourites are not touched
		AppRun.view(visits, R.id.button_title_right).performClick();
		AppRun.waitForText(visits, "没有浏览记录");
		AppRun.view(visits, R.id.rbt1).performClick();
		AppRun.waitForText(visits, "张记火锅");
		deleteRow(visits, "张记火锅");
		AppRun.waitForText(visits, "没有浏览记录");
		// kept locally: a new history screen reads the same
		Activity again = AppRun.start(new Intent(main, VisitActivity.class));
		AppRun.waitForText(again, "没有浏览记录");
		assertEquals("[101]", loves());
	}

	/** Makes the product ("2") or merchant ("1") a favourite of client 1 on the stand-in. */
	private static void love(String keytype, String keyid) throws Exception {
		// A record is appended without any check, so calling this twice for one id adds two
		// records.
		StandInServer.data().getJSONArray("loves").put(new JSONObject().put("client_id", "1").put("keytype", keytype).put("keyid", keyid));
	}

	/** The ids client 1 keeps as favourites on the stand-in. */
	private static String loves() {
		List<String> ids = new ArrayList<String>();
		// Only records of client_id "1" are kept, in stored order, so the result reads like "[101,
		// 1, 2]".
		JSONArray all = StandInServer.data().optJSONArray("loves");
		for (int i = 0; i < all.length(); i++)
			if ("1".equals(all.optJSONObject(i).optString("client_id")))
				ids.add(all.optJSONObject(i).optString("keyid"));
		return ids.toString();
	}

	/** Follows the screen the activity started and waits until it shows the text; the caller ends it (back). */
	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> visit(Activity from, String text) throws Exception {
		// The next started intent is taken off the queue, and its component's class is loaded by
		// name to build the screen.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertNotNull(it);
		ActivityController<? extends Activity> c = Robolectric
				.buildActivity((Class<? extends Activity>) Class.forName(it.getComponent().getClassName()), it).setup();
		AppRun.waitForText(c.get(), text);
		return c;
	}

	/** Long-presses the list row showing the text and picks "删除". */
	private static void deleteRow(Activity activity, String text) {
		// From the found text view the loop climbs parents until the row root with id allitem;
		// item 0 of the long-press dialog is the delete choice.
		View v = find(activity.getWindow().getDecorView(), text);
		while (v.getId() != R.id.allitem)
			v = (View) v.getParent();
		v.performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	// ---------------------------------------------------------------- helpers

	/** Starts the app with client 1's saved login and shows the "我的" tab. */
	static Activity my() {
		AppRun.savedLogin("13800000001", "123456");
		Activity main = AppRun.next(AppRun.launch());
		AppRun.view(main, R.id.main_tab_my).performClick();
		AppRun.waitForText(main, "我的账号");
		return main;
	}

	/** Starts the app, opens "我的" and taps the row with the text; returns the screen it opens. */
	static Activity open(String row) {
		Activity main = my();
		clickText(main, row);
		return AppRun.next(main);
	}

	/** Picks an avatar with the camera; the crop screen then writes the picture it was asked for. */
	static void avatar(Activity edit) throws Exception {
		// Item 1 of the avatar dialog is the camera; after the camera returns OK, the screen asks
		// for a crop.
		AppRun.view(edit, R.id.avatar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(edit).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(edit).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// An 8×8 JPEG at quality 90 is written to the crop's output Uri, so that when the crop
		// returns OK the screen finds a real picture file.
		FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath());
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
	}

	/** Taps the editor a field opens, types the value there, saves it and returns it to the caller. */
	static void edit(Activity from, int field, String value) {
		// The editor must finish on save; its result code and result intent are then handed back
		// to the screen that opened it.
		AppRun.view(from, field).performClick();
		Activity editor = AppRun.next(from);
		type(editor, R.id.edittext, value);
		AppRun.view(editor, R.id.button_title_right).performClick();
		assertTrue(editor.isFinishing());
		shadowOf(from).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(),
				shadowOf(editor).getResultIntent());
	}

	/** Clicks the shown view with the text, or the nearest clickable view around it. */
	static void clickText(Activity activity, String text) {
		View v = find(activity.getWindow().getDecorView(), text);
		assertNotNull("no \"" + text + "\" shown", v);
		AppRun.click(v);
	}

	/** The shown text view with the text, after laying the screen out tall enough for every menu row. */
	static View find(View root, String text) {
		// The root is measured and laid out at exactly 480×1600, so rows lower than a normal
		// screen still exist and can be found.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 1600);
		return AppRun.find(root, text);
	}

	/** The message of the dialog shown last, or null; the user then closes it. */
	static String message() {
		// The dialog is dismissed only when peek saw it showing, so calling message a second time
		// for the same dialog returns null.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String shown = peek();
		if (shown != null)
			dialog.dismiss();
		return shown;
	}

	private static String peek() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a null message into the text "null".
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	static void waitForMessage(final String text) {
		// After the text appears, message is called to dismiss that dialog.
		AppRun.waitUntil("the message \"" + text + "\"", () -> text.equals(peek()));
		message();
	}

	/** The stand-in server's record with the id in the table. */
	static JSONObject row(String table, String key, String value) {
		// The first record whose key, read as a string, equals the value is returned; optString
		// yields "" for a missing key.
		JSONArray rows = StandInServer.data().optJSONArray(table);
		for (int i = 0; i < rows.length(); i++)
			if (value.equals(rows.optJSONObject(i).optString(key)))
				return rows.optJSONObject(i);
		return null;
	}

	static JSONObject client(String id) {
		// Client records are found by their "id" field.
		return row("clients", "id", id);
	}
}
