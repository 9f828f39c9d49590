package com.welvatro.gexin.activity;

import static com.welvatro.gexin.activity.ShopJobsTest.click;
import static com.welvatro.gexin.activity.ShopJobsTest.closes;
import static com.welvatro.gexin.activity.ShopJobsTest.home;
import static com.welvatro.gexin.activity.ShopJobsTest.in;
import static com.welvatro.gexin.activity.ShopJobsTest.latest;
import static com.welvatro.gexin.activity.ShopJobsTest.row;
import static com.welvatro.gexin.activity.ShopJobsTest.rows;
import static com.welvatro.gexin.activity.ShopJobsTest.tap;
import static com.welvatro.gexin.activity.ShopJobsTest.typeAndGo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.welvatro.gexin.AppRun;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandInServer;

/**
 * Cart, checkout, bought items, receipt, review, order details and return, and the merchant's order
 * management. Client 1 has two cart lines (芒果布丁 ×2 of 张记火锅, 羊毛大衣 ×5 of 李家服饰, all its stock) and two orders
 * (芒果布丁 shipped, 双人火锅套餐 paid); 张记火锅 belongs to client 3.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	/**
	 * Seeds the server's data under the StandInServer class lock, the same lock taken later when
	 * the addresses are replaced.
	 */
	@Before
	public void setUp() throws Exception {
		AppRun.servers();
		synchronized (StandInServer.class) {
			JSONObject db = StandInServer.data();
			db.getJSONArray("carts").put(new JSONObject("{id:'8001',client_id:'1',keyid:'102',rule_id:'0',buycount:'2',content:''}"))
					.put(new JSONObject("{id:'8002',client_id:'1',keyid:'103',rule_id:'0',buycount:'5',content:''}"));
			// Shared fields of the two seeded orders; the two %s take price and total_fee, so
			// String.format(order, "12.00", "12.00") gives price:'12.00',total_fee:'12.00'.
			String order = "client_id:'1',merchant_id:'1',price:'%s',buycount:'1',total_fee:'%s',replytype:'0',address:'文三路100号',"
					+ "returnflag:'0',client_msg:'',regdate:'2026-12-10 10:00:00',imgurl:''";
			// Order 9001 starts shipped (payflag 2) for the receipt test; 9002 is paid (payflag
			// 1), virtual, and carries salecode 654321, which the merchant types later to complete
			// it.
			db.getJSONArray("orders").put(new JSONObject("{id:'9001',keyid:'102',name:'芒果布丁',payflag:'2',virtualflag:'0',salecode:'',"
					+ String.format(order, "12.00", "12.00") + "}"))
					.put(new JSONObject("{id:'9002',keyid:'101',name:'双人火锅套餐 微辣',payflag:'1',virtualflag:'1',salecode:'654321',"
							+ String.format(order, "98.00", "98.00") + "}"));
		}
	}

	@After
	public void tearDown() {
		AppRun.settle();
		StandInServer.stop();
	}

	/** How the order screen shows client 1's address. */
	static final String ADDRESS = "收件人姓名:小明,地址:浙江省杭州市西湖区文三路100号,联系电话:13800000001";

	/** Home → 我的 → the row. */
	static Activity my(String rowName) {
		// Taps the 我的 tab, waits for the named row to show, taps it and returns the screen it
		// starts.
		Activity main = tap(home("13800000001"), R.id.main_tab_my);
		AppRun.waitForText(main, rowName);
		return AppRun.next(tap(main, rowName));
	}

	static Activity cart() {
		// Waits for 羊毛大衣 so the cart is only returned once its lines have loaded.
		Activity car = my("购物车");
		assertTrue(car instanceof ShopCarActivity);
		AppRun.waitForText(car, "羊毛大衣");
		return car;
	}

	// ------------------------------------------------------------------ cart

	/** Whether the cart row that shows the text is ticked. */
	static boolean ticked(Activity car, String text) {
		// Finds the checkbox inside the cart row that shows the text.
		return ((CheckBox) ShopJobsTest.inRow(car, text, R.id.checkbox)).isChecked();
	}

	@Test
	public void cartChangeQuantityDeleteAndSelectAll() {
		Activity car = cart();
		click(car, "芒果布丁", R.id.add);
		AppRun.waitUntil("count 3", () -> "3".equals(row("carts", "id", "8001").optString("buycount")));
		// 羊毛大衣 already holds 5, all its stock, so add is refused with a dialog.
		click(car, "羊毛大衣", R.id.add);
		AppRun.waitForDialog("数量不能大于库存量哦");
		click(car, "芒果布丁", R.id.number);
		Dialog number = latest(car);
		// 101 is over the cap of 100, so the screen toasts and puts back 100 in the box.
		ShopJobsTest.<EditText>in(number, R.id.number).setText("101");
		AppRun.waitForToast("数量不能大于100哦");
		assertEquals("100", ShopJobsTest.<EditText>in(number, R.id.number).getText().toString());
		// The typed count only reaches the backend when the dialog's right button is pressed.
		ShopJobsTest.<EditText>in(number, R.id.number).setText("1");
		in(number, R.id.right).performClick();
		AppRun.waitUntil("count 1", () -> "1".equals(row("carts", "id", "8001").optString("buycount")));
		// At a count of 1, reduce is refused and the backend keeps "1".
		click(car, "芒果布丁", R.id.reduce);
		AppRun.waitForDialog("数量不能小于1哦");
		assertEquals("1", row("carts", "id", "8001").optString("buycount"));
		// The 全选 box has the same id as the row boxes, so it is found through the parent of the
		// buy button.
		CheckBox all = ((View) AppRun.view(car, R.id.buy).getParent()).findViewById(R.id.checkbox); // 全选, beside 结算
		click(car, "羊毛大衣", R.id.checkbox);
		// Opening the order screen and leaving it again checks that the cart's ticks survive the
		// reload that follows.
		Activity confirm = AppRun.next(tap(car, R.id.buy));
		tap(confirm, R.id.button_title_left);
		assertTrue(confirm.isFinishing());
		ReflectionHelpers.callInstanceMethod(car, "onResume"); // back in the cart, which reloads its lines
		AppRun.settle();
		// After the reload only 羊毛大衣 is ticked, so 全选 is off.
		assertTrue(ticked(car, "羊毛大衣") && !ticked(car, "芒果布丁") && !all.isChecked());
		// Ticking the last unticked line turns 全选 on, and clicking 全选 then unticks every line.
		click(car, "芒果布丁", R.id.checkbox);
		assertTrue(all.isChecked());
		all.performClick();
		assertTrue(!ticked(car, "芒果布丁") && !ticked(car, "羊毛大衣") && !all.isChecked());
		// Walks up from the text to the row's allitem view, which takes the long click.
		View line = AppRun.find(car.getWindow().getDecorView(), "羊毛大衣");
		while (line.getId() != R.id.allitem)
			line = (View) line.getParent();
		line.performLongClick();
		// Item 0 of the line's menu deletes the line; the backend row 8002 goes and then the
		// screen line.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppRun.waitUntil("line deleted", () -> row("carts", "id", "8002") == null);
		AppRun.waitUntil("line gone", () -> !AppRun.texts(car).contains("羊毛大衣"));
		// Tapping a line opens the product page.
		click(car, "芒果布丁", R.id.allitem);
		assertTrue(AppRun.next(car) instanceof HuodongInfoActivity);
	}

	@Test
	public void checkoutFromCartWithBalance() {
		// Ticks only 芒果布丁, two at a time from setUp, so the order covers that line alone.
		Activity car = cart();
		click(car, "芒果布丁", R.id.checkbox);
		Activity confirm = AppRun.next(tap(car, R.id.buy));
		assertTrue(confirm instanceof ConfirmOrderActivity);
		AppRun.waitForText(confirm, "当前余额 500.00");
		assertTrue(AppRun.texts(confirm).contains("运费 5.0元"));
		AppRun.waitForText(confirm, ADDRESS);
		Activity select = AppRun.next(tap(confirm, ADDRESS));
		assertTrue(select instanceof SelectAddressActivity);
		// Waits until rb1 shows the address before selecting it, so the pick is made once the list
		// has loaded.
		AppRun.waitUntil("addresses", () -> AppRun.<android.widget.RadioButton>view(select, R.id.rb1).getText().toString().contains("文三路100号"));
		tap(select, R.id.rb1);
		tap(select, R.id.button_title_left);
		ReflectionHelpers.callInstanceMethod(confirm, "onResume"); // back on the order screen
		// The order screen now shows the application's default address.
		assertTrue(AppRun.texts(confirm).contains(DuoLaApplication.getInstance().getDefaultAddress()));
		typeAndGo(latest(tap(confirm, "提交订单")), R.id.edittext, "123456");
		AppRun.waitForDialog("购买成功");
		// 500.00 less 471.00 is 29.00, consistent with two puddings at 12.00 plus the 5.0 freight.
		assertEquals("471.00", row("clients", "id", "1").optString("feeaccount"));
		assertNull(row("carts", "id", "8001"));
		// The newest order is the last row; it holds the pudding, paid (payflag 1), with the
		// chosen address.
		JSONObject order = rows("orders").optJSONObject(rows("orders").length() - 1);
		assertEquals("芒果布丁", order.optString("name"));
		assertEquals("", order.optString("client_msg"));
		assertEquals("1", order.optString("payflag"));
		assertTrue(order.optString("address").contains("收件人姓名:小明"));
		closes(confirm);
	}

	@Test
	public void checkoutChecksSelectionPasswordBalanceAndAddress() throws Exception {
		Activity car = cart();
		// Buying with nothing ticked shows a prompt and opens no screen.
		tap(car, R.id.buy);
		AppRun.waitForDialog("请选择要购买的订单");
		// Ticks the line whose checkbox the id lookup finds first.
		tap(car, R.id.checkbox);
		Activity confirm = AppRun.next(tap(car, R.id.buy));
		AppRun.waitForText(confirm, "当前余额 500.00");
		AppRun.waitForText(confirm, ADDRESS);
		Dialog password = latest(tap(confirm, "提交订单"));
		// An empty password is refused before anything is sent.
		typeAndGo(password, R.id.edittext, "");
		AppRun.waitForDialog("请输入密码");
		// The password is accepted but the ticked line costs more than the balance, so a recharge
		// offer appears.
		typeAndGo(password, R.id.edittext, "123456");
		AppRun.waitUntil("recharge offer", () -> AppRun.find(latest(confirm).getWindow().getDecorView(),
				"抱歉余额不足\n是否去充值？") != null);
		AppRun.find(latest(confirm).getWindow().getDecorView(), "充值").performClick();
		assertTrue(AppRun.next(confirm) instanceof ReChargeActivity);
		// Offering the recharge leaves the balance untouched.
		assertEquals("500.00", row("clients", "id", "1").optString("feeaccount"));
		synchronized (StandInServer.class) {
			// With no addresses left, the order screen shows "添加送货地址", and submitting asks for an
			// address.
			StandInServer.data().put("addresses", new org.json.JSONArray());
		}
		// The line is still ticked, so buy opens the order screen again.
		Activity again = AppRun.next(tap(car, R.id.buy));
		AppRun.waitForText(again, "当前余额 500.00");
		assertTrue(AppRun.texts(again).contains("添加送货地址"));
		typeAndGo(latest(tap(again, "提交订单")), R.id.edittext, "123456");
		AppRun.waitForDialog("请选择收货地址");
	}

	// ------------------------------------------------------------------ bought items

	@Test
	public void confirmReceiptThenReview() {
		Activity bought = my("已购商品");
		assertTrue(bought instanceof BoughtActivity);
		AppRun.waitForText(bought, "确认收货");
		AppRun.tap(bought, "确认收货");
		// Confirming receipt moves order 9001 from payflag 2 to 3 and turns the row's button into
		// "去评价".
		AppRun.waitForDialog("确认收货");
		assertEquals("3", row("orders", "id", "9001").optString("payflag"));
		AppRun.waitForText(bought, "去评价");
		Activity reply = AppRun.next(tap(bought, "去评价"));
		assertTrue(reply instanceof ReplyAddActivity);
		// Choosing a rating is not enough; a review without text is refused.
		AppRun.<android.widget.RadioGroup>view(reply, R.id.radiogroup).check(R.id.radiobutton1);
		tap(reply, R.id.button_title_right);
		AppRun.waitForDialog("请输入评价内容");
		AppRun.<EditText>view(reply, R.id.edittext).setText("还不错");
		tap(reply, R.id.button_title_right);
		AppRun.waitForDialog("评价成功");
		// The review is stored as replytype "2" on product 102, the product of order 9001.
		JSONObject r = row("replies", "content", "还不错");
		assertEquals("2", r.optString("replytype"));
		assertEquals("102", r.optString("keyid"));
		closes(reply);
		// Once the review screen closes, the order keeps replytype "2".
		assertEquals("2", row("orders", "id", "9001").optString("replytype"));
	}

	@Test
	public void orderDetailsAndReturnWithPhoto() throws Exception {
		Activity bought = my("已购商品");
		AppRun.waitForText(bought, "双人火锅套餐 微辣");
		Activity infor = AppRun.next(tap(bought, "双人火锅套餐 微辣"));
		assertTrue(infor instanceof OrderInforsActivity);
		// Order 9002 is paid, so its details offer a return.
		AppRun.waitForText(infor, "订单状态：已付款");
		Activity ret = AppRun.next(tap(infor, R.id.button));
		assertTrue(ret instanceof ReturnBlogActivity);
		// A return without a reason is refused.
		tap(ret, R.id.button);
		AppRun.waitForDialog("请输入退货理由");
		GridView grid = AppRun.view(ret, R.id.gridview);
		AppRun.texts(ret);
		// The grid's first cell adds a photo; item 1 of its menu starts the camera.
		grid.getChildAt(0).findViewById(R.id.imageview).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(ret).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Nothing takes the photo under Robolectric, so the test writes an 8×8 JPEG to the path
		// the camera intent asked for and then hands back RESULT_OK.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(photo);
		bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(ret).receiveResult(camera, Activity.RESULT_OK, null);
		// The adapter grows to 2 once the photo is added.
		AppRun.waitUntil("photo added", () -> grid.getAdapter().getCount() == 2);
		AppRun.<EditText>view(ret, R.id.etreason).setText("不想要了");
		tap(ret, R.id.button);
		AppRun.waitForDialog("退货成功");
		JSONObject o = row("orders", "id", "9002");
		// The return sets payflag 7, keeps the reason and stores the uploaded photo as a URL.
		assertEquals("7", o.optString("payflag"));
		assertEquals("不想要了", o.optString("return_reason"));
		assertTrue(o.optString("return_imgs").startsWith("http://"));
		closes(ret);
	}

	@Test
	public void returnWithTheNetworkDownSaysItFailed() {
		Activity bought = my("已购商品");
		AppRun.waitForText(bought, "双人火锅套餐 微辣");
		Activity infor = AppRun.next(tap(bought, "双人火锅套餐 微辣"));
		AppRun.waitForText(infor, "订单状态：已付款");
		Activity ret = AppRun.next(tap(infor, R.id.button));
		AppRun.<EditText>view(ret, R.id.etreason).setText("不想要了");
		// Settles so the screen is idle before the server goes down.
		AppRun.settle();
		StandInServer.stop(); // the network goes down before the return is sent
		tap(ret, R.id.button);
		AppRun.waitForDialog("申请退货失败");
		// The failure is reported in a dialog and the return screen stays open.
		assertFalse(ret.isFinishing());
	}

	// ------------------------------------------------------------------ merchant side

	@Test
	public void merchantShipsAndCompletesOrders() throws Exception {
		// Order 9001 is put back to paid, so it waits in the merchant's pending list beside 9002.
		row("orders", "id", "9001").put("payflag", "1");
		// Logs in as client 3, the owner of 张记火锅.
		home("13800000003");
		Activity manage = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OrderManageActivity.class));
		AppRun.waitForText(manage, "芒果布丁");
		// Shipping takes the text typed in the dialog and moves the order to payflag 2, which
		// drops it from the pending list.
		click(manage, "芒果布丁", R.id.pingjiabtn);
		Dialog ship = latest(manage);
		ShopJobsTest.<EditText>in(ship, R.id.edittext).setText("顺丰123");
		in(ship, R.id.right).performClick();
		AppRun.waitUntil("shipped", () -> "2".equals(row("orders", "id", "9001").optString("payflag")));
		AppRun.waitUntil("list reloaded", () -> !AppRun.texts(manage).contains("芒果布丁"));
		Activity infor = AppRun.next(click(manage, "双人火锅套餐 微辣", R.id.allitem));
		assertTrue(infor instanceof MerOrderInforsActivity);
		AppRun.waitForText(infor, "交易完成");
		// Completing the virtual order needs its salecode 654321; the order reaches payflag 4 and
		// the details screen closes with 2 in its "data" extra.
		Dialog done = latest(tap(infor, "交易完成"));
		ShopJobsTest.<EditText>in(done, R.id.edittext).setText("654321");
		in(done, R.id.right).performClick();
		AppRun.waitUntil("completed", () -> "4".equals(row("orders", "id", "9002").optString("payflag")));
		AppRun.waitUntil("details close", infor::isFinishing);
		assertEquals(2, shadowOf(infor).getResultIntent().getIntExtra("data", 0));
		// Robolectric does not pass the result back by itself, so the test hands it to the manage
		// screen, which then reloads its pending list.
		shadowOf(manage).receiveResult(infor.getIntent(), Activity.RESULT_OK, shadowOf(infor).getResultIntent());
		AppRun.waitUntil("pending list empty", () -> !AppRun.texts(manage).contains("双人火锅套餐 微辣"));
		// rbt1 lists both orders; the backend still holds only the two seeded ones.
		tap(manage, R.id.rbt1);
		AppRun.waitForText(manage, "双人火锅套餐 微辣");
		AppRun.waitForText(manage, "芒果布丁");
		assertEquals(2, rows("orders").length());
	}
}
