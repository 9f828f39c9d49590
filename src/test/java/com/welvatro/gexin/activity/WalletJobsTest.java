/*
 * Wallet tests covering balance, recharge, bank card, withdrawal, record lists, transfers and VIP
 * purchase. They act through the screens and then check client rows in StandInServer's data.
 * Screens started for a result are run by hand: child starts the pending Intent as a new activity
 * and records it in forResult, and back returns the finished child's result to the caller through
 * Robolectric. Server data edits made before login are the ones the app reads at startup.
 * afterOneSecond idles the main looper for the app's delayed closes.
 */
package com.welvatro.gexin.activity;

import static com.welvatro.gexin.AppRun.find;
import static com.welvatro.gexin.AppRun.type;
import static com.welvatro.gexin.AppRun.waitForDialog;
import static com.welvatro.gexin.activity.CircleJobsTest.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.gexin.AppRun;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServer;

/**
 * The wallet jobs: balance and rules, recharge (the payment stand-ins stay unpaid), the bank card and
 * withdrawal, the records pages, transfer to another user and buying a VIP membership.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
	/**
	 * Maps each child activity to the Intent it was started from, because receiveResult needs that
	 * Intent to match the caller's pending request. It belongs to one test instance and is never
	 * cleared.
	 */
	private final Map<Activity, Intent> forResult = new HashMap<Activity, Intent>();

	@Before
	public void setUp() throws Exception {
		AppRun.servers();
	}

	@After
	public void tearDown() {
		AppRun.settle();
		StandInServer.stop();
	}

	/** The client row of the stand-in's data. */
	private static JSONObject client(String id) throws Exception {
		// Throws AssertionError instead of returning null, so a wrong id stops the test at once.
		JSONArray a = StandInServer.data().getJSONArray("clients");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getString("id").equals(id))
				return a.getJSONObject(i);
		throw new AssertionError("no client " + id);
	}

	/** From the start to "我的" → "我的账号": the wallet. */
	private static Activity wallet(String username) {
		Activity main = main(username);
		AppRun.view(main, R.id.main_tab_my).performClick();
		AppRun.waitForText(main, "我的账号");
		// Clicks the text on the "my" tab; the click helper goes to the nearest clickable view
		// around it.
		click(main.getWindow().getDecorView(), "我的账号");
		Activity wallet = AppRun.next(main);
		assertTrue(wallet instanceof AccountActivity);
		return wallet;
	}

	private static Activity open(Activity from, int id) {
		AppRun.view(from, id).performClick();
		// Returns the screen the click started, for buttons that open a screen with a plain start.
		return AppRun.next(from);
	}

	/** Clicks the shown text, or the nearest view around it that takes clicks. */
	private static void click(View root, String text) {
		// Lays the tree out before searching, so text in views just made visible can be found.
		AppRun.layout(root);
		View v = find(root, text);
		assertNotNull("no \"" + text + "\" shown", v);
		AppRun.click(v);
	}

	/** Waits for a two-button dialog with the text and returns it. */
	private static Dialog buttonDialog(final String text) {
		// Checks the text inside the latest dialog as well, so an earlier dialog that is still
		// open is not taken by mistake.
		AppRun.waitUntil("dialog \"" + text + "\"", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Starts the screen the activity started for a result. */
	private Activity child(Activity from) {
		ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
		AppRun.waitUntil("a screen started for a result", () -> {
			// Takes entries from the for-result queue until one has a non-negative request code;
			// the negative ones are dropped and never returned.
			while ((r[0] = shadowOf(from).getNextStartedActivityForResult()) != null && r[0].requestCode < 0)
				;
			return r[0] != null;
		});
		Intent peek = shadowOf(from).peekNextStartedActivity();
		// The same start can also sit in the plain started queue; it is removed there so a later
		// AppRun.next does not start it a second time.
		if (peek != null && peek.filterEquals(r[0].intent))
			shadowOf(from).getNextStartedActivity();
		Activity child = AppRun.start(r[0].intent);
		forResult.put(child, r[0].intent);
		return child;
	}

	/** Hands the finished child's result back to its caller. */
	private void back(Activity from, Activity child) {
		assertTrue(child.isFinishing());
		// Uses whatever code and Intent the child set before finishing; a child that set nothing
		// returns the default cancelled result.
		shadowOf(from).receiveResult(forResult.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Fills one field of the bank card through CardInputActivity. */
	private void cardInput(Activity card, int field, String text) {
		AppRun.view(card, field).performClick();
		Activity input = child(card);
		type(input, R.id.edittext, text);
		// The title bar's right button confirms the field and finishes the input screen, which
		// back then requires.
		AppRun.view(input, R.id.button_title_right).performClick();
		back(card, input);
	}

	private void pickBank(Activity card, String bank) {
		AppRun.view(card, R.id.bankname).performClick();
		Activity banks = child(card);
		// The bank picker is a separate screen started for a result, titled 选择银行.
		assertEquals("选择银行", ((TextView) AppRun.view(banks, R.id.text_title)).getText().toString());
		AppRun.waitForText(banks, bank);
		click(banks.getWindow().getDecorView(), bank);
		back(card, banks);
	}

	private static void afterOneSecond() {
		// One second matches the app's delay before closing a screen after a success message.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void walletShowsBalanceAndRules() throws Exception {
		Activity wallet = wallet("13800000001");
		assertTrue(AppRun.texts(wallet).containsAll(Arrays.asList("我的钱包", "￥500.00")));
		Activity rules = open(wallet, R.id.tvshuom);
		assertTrue(rules instanceof AcountShuomingActivity);
		AppRun.waitForText(rules, "钱包说明");
		WebView web = AppRun.view(rules, R.id.webview);
		// The rules page loads a URL built from sys_web_service in the INIT reply plus a fixed
		// path, not a bundled page.
		assertEquals(DuoLaApplication.getInstance().getSysInitInfo().getSys_web_service() + "webview/parm/purseinstruction",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void rechargeThroughAlipayAndUnionpayStaysUnpaid() throws Exception {
		Activity recharge = open(wallet("13800000001"), R.id.btnpay);
		assertTrue(recharge instanceof ReChargeActivity);
		AppRun.waitForText(recharge, "余额充值");
		type(recharge, R.id.edittext, "50");
		AppRun.view(recharge, R.id.alipay).performClick();
		AppRun.view(recharge, R.id.button).performClick();
		// Alipay ends as cancelled, so the screen stays open with its message.
		waitForDialog("您取消了支付");
		assertFalse(recharge.isFinishing());

		AppRun.view(recharge, R.id.unionpay).performClick();
		AppRun.view(recharge, R.id.button).performClick();
		Activity pay = child(recharge);
		assertTrue(pay instanceof com.unionpay.uppay.PayActivity);
		// The UnionPay screen is finished without paying and returned with its default result,
		// which the app reports as cancelled.
		back(recharge, pay);
		waitForDialog("您取消了支付");
		assertFalse(recharge.isFinishing());
		// Neither payment reached the server, so the balance is still 500.00.
		assertEquals("500.00", client("1").getString("feeaccount"));
	}

	@Test
	public void rechargeChecksAmountAndServersSwitch() throws Exception {
		// Changed before login so that INIT hands the app this value; it turns the recharge switch
		// off.
		StandInServer.data().getJSONObject("sys").put("sys_show_iospay", "0");
		Activity recharge = open(wallet("13800000001"), R.id.btnpay);
		AppRun.view(recharge, R.id.unionpay).performClick();
		// Each amount passes the checks before it: empty, then zero, then not a number. A valid 50
		// then reaches the switch and gets its "not open yet" message.
		String[][] cases = { { "", "请输入充值金额" }, { "0", "请输入大于零的数字" }, { "abc", "请输入正确的数字" },
				{ "50", "暂未开放,敬请期待" } };
		for (String[] c : cases) {
			type(recharge, R.id.edittext, c[0]);
			AppRun.view(recharge, R.id.button).performClick();
			waitForDialog(c[1]);
		}
		// No case got as far as starting a payment screen.
		assertNull(shadowOf(recharge).peekNextStartedActivity());
	}

	@Test
	public void withdrawAfterSettingTheBankCard() throws Exception {
		Activity wallet = wallet("13800000001");
		// With no card on the client row, the cash button opens the card editor first instead of
		// the withdrawal screen.
		Activity card = open(wallet, R.id.btncash);
		assertTrue(card instanceof EditCardActivity);
		pickBank(card, "中国建设银行");
		cardInput(card, R.id.bankuser, "小明");
		cardInput(card, R.id.bankcard, "6222000011112222");
		cardInput(card, R.id.bankaddress, "西湖支行");
		AppRun.view(card, R.id.button_title_right).performClick();
		Activity cash = AppRun.next(card);
		// Saving the card finishes the editor and opens the withdrawal screen.
		assertTrue(card.isFinishing());
		assertTrue(cash instanceof CashAddActivity);
		JSONObject me = client("1");
		// Joins the four saved fields with bars so one comparison checks them all.
		assertEquals("中国建设银行|小明|6222000011112222|西湖支行", me.getString("bankname") + "|" + me.getString("bankuser") + "|"
				+ me.getString("bankcard") + "|" + me.getString("bankaddress"));
		assertTrue(AppRun.texts(cash).containsAll(Arrays.asList("钱包提现", "中国建设银行", "小明", "6222000011112222", "￥500.00")));

		type(cash, R.id.applyfee, "200");
		type(cash, R.id.password, "123456");
		AppRun.view(cash, R.id.button).performClick();
		// 200 is a multiple of 100 and within the 500.00 balance, so the request is accepted and
		// the balance drops to 300.00.
		waitForDialog("提现申请已提交，请等待处理");
		afterOneSecond();
		assertTrue(cash.isFinishing());
		assertEquals("300.00", client("1").getString("feeaccount"));
		// Calls onResume directly, as coming back to the wallet would, so the wallet fetches the
		// new balance.
		ReflectionHelpers.callInstanceMethod(wallet, "onResume"); // back on the wallet
		AppRun.waitForText(wallet, "￥300.00");
	}

	@Test
	public void bankCardChecksEachFieldInTurn() throws Exception {
		Activity card = open(wallet("13800000001"), R.id.btncash);
		View save = AppRun.view(card, R.id.button_title_right);
		// Each save checks one more field in order: bank, account holder, card number, branch.
		// Each case fills only the field the last message asked for.
		save.performClick();
		waitForDialog("请选择一个银行");
		pickBank(card, "招商银行");
		save.performClick();
		waitForDialog("请输入户主姓名");
		cardInput(card, R.id.bankuser, "小明");
		save.performClick();
		waitForDialog("请输入银行卡号");
		cardInput(card, R.id.bankcard, "6222");
		save.performClick();
		waitForDialog("请输入开户行名称");
		// Every save failed, so no card number was written to the client row.
		assertFalse(client("1").has("bankcard"));
	}

	@Test
	public void withdrawChecksAmountAndPassword() throws Exception {
		JSONObject me = client("1");
		// Card fields are put on the client row before login, so the cash button goes straight to
		// the withdrawal screen.
		me.put("bankname", "中国工商银行").put("bankuser", "小明").put("bankcard", "6222").put("bankaddress", "西湖支行");
		Activity cash = open(wallet("13800000001"), R.id.btncash);
		assertTrue(cash instanceof CashAddActivity);
		// Rows of amount, password and expected message; 150 fails because withdrawals must be
		// whole hundreds, and the password is checked after the amount.
		String[][] cases = { { "", "", "请输入提现金额" }, { "150", "123456", "提现金额必须为100的整数倍哦" },
				{ "200", "", "请输入密码" }, { "200", "654321", "支付密码错误" } };
		for (String[] c : cases) {
			type(cash, R.id.applyfee, c[0]);
			type(cash, R.id.password, c[1]);
			AppRun.view(cash, R.id.button).performClick();
			waitForDialog(c[2]);
		}
		assertFalse(cash.isFinishing());
		assertEquals("500.00", client("1").getString("feeaccount"));
	}

	@Test
	public void recordsAndHotline() throws Exception {
		Activity wallet = wallet("13800000001");
		Activity cashList = open(wallet, R.id.cash_rel);
		assertTrue(cashList instanceof CashListActivity);
		// The withdrawal list shows withdrawals only; the recharge list shows recharges only.
		AppRun.waitForText(cashList, "提现到中国工商银行");
		assertFalse(AppRun.texts(cashList).contains("支付宝充值"));
		AppRun.view(cashList, R.id.button).performClick();
		// The hotline button asks for confirmation in a two-button dialog before calling.
		Dialog call = buttonDialog("确认呼叫电话\n057100000000?");
		click(call.getWindow().getDecorView(), "呼叫");
		Intent dial = shadowOf(cashList).getNextStartedActivity();
		// After the confirmation the app places the call with ACTION_CALL, not ACTION_DIAL.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:057100000000", dial.getDataString());

		Activity payList = open(wallet, R.id.recharge_rel);
		assertTrue(payList instanceof ChongzhiListActivity);
		AppRun.waitForText(payList, "支付宝充值");
		assertTrue(AppRun.texts(payList).contains("+600.00"));
		assertFalse(AppRun.texts(payList).contains("提现到中国工商银行"));
	}

	/** Three more withdrawals of client 1 on the stand-in, which pages its records two at a time. */
	private static void cashRecords() throws Exception {
		// A page size of 2 with these three rows and client 1's existing withdrawal gives two
		// pages.
		StandInServer.data().getJSONObject("sys").put("sys_pagesize", "2");
		for (int i = 1; i <= 3; i++)
			StandInServer.data().getJSONArray("records").put(new JSONObject().put("client_id", "1").put("keytype", "4")
					.put("name", "提现" + i).put("total_fee", "-100.00").put("imgurl", "").put("regdate", "2026-12-0" + i + " 10:00:00"));
	}

	@Test
	public void cashRecordsLoadTheFailedPageAgain() throws Exception {
		cashRecords();
		Activity cashList = open(wallet("13800000001"), R.id.cash_rel);
		// The first page shows 提现2 but not 提现1, so 提现1 only arrives through load-more.
		AppRun.waitForText(cashList, "提现2");
		assertFalse(AppRun.texts(cashList).contains("提现1"));
		View layout = AppRun.view(cashList, R.id.refreshLoadmoreLayout);
		StandInServer.stop();
		// With the server stopped, dragging up starts load-more, which shows 正在加载... and then
		// fails.
		CircleJobsTest.drag(layout, 500, 100);
		assertTrue(AppRun.texts(cashList).contains("正在加载..."));
		AppRun.waitUntil("the load-more to fail", () -> !AppRun.texts(cashList).contains("正在加载..."));
		// The restarted server no longer holds the added rows, so cashRecords runs again before
		// the retry.
		StandInServer.start();// the network is back; the app logs in again
		cashRecords();
		CircleJobsTest.dragUntil(cashList, layout, 500, 100, "the failed page", () -> AppRun.texts(cashList).contains("提现1"));
		// The retry asks for page "1", the page that failed, and does not skip ahead.
		assertEquals("1", StandInServer.lastRequest("cash_list").get("page"));
		assertTrue(AppRun.texts(cashList).contains("提现到中国工商银行"));
	}

	@Test
	public void accountRecordsByKind() throws Exception {
		main("13800000001");
		// keytype "0" opens the list of all records.
		Activity all = AppRun.start(new Intent(DuoLaApplication.getInstance(), MyCountListActivity.class).putExtra("keytype", "0"));
		AppRun.waitForText(all, "全部记录");
		AppRun.waitForText(all, "支付宝充值");
		assertTrue(AppRun.texts(all).contains("提现到中国工商银行"));
		String[][] kinds = { { "提现记录", "提现到中国工商银行", "支付宝充值" }, { "充值记录", "支付宝充值", "提现到中国工商银行" } };
		for (String[] k : kinds) {
			AppRun.view(all, R.id.button_title_right).performClick();
			ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.listview);
			// Maps each title to its menu position: 充值记录 is item 0 and 提现记录 is item 1.
			int pos = "充值记录".equals(k[0]) ? 0 : 1;
			menu.performItemClick(null, pos, 0);
			// Each filter must show its own kind and hide the other kind, and it also sets the
			// title.
			AppRun.waitUntil(k[0], () -> AppRun.texts(all).contains(k[1]) && !AppRun.texts(all).contains(k[2]));
			assertEquals(k[0], ((TextView) AppRun.view(all, R.id.text_title)).getText().toString());
		}
	}

	@Test
	public void transferToUserFoundByAccount() throws Exception {
		main("13800000001");
		Intent intent = new Intent(DuoLaApplication.getInstance(), TransferActivity.class);
		Activity transfer = AppRun.start(intent);
		AppRun.waitForText(transfer, "转账");
		type(transfer, R.id.edittext, "13800000002");
		AppRun.view(transfer, R.id.button_search).performClick();
		AppRun.waitForText(transfer, "小红");
		// The search by phone number finds client 2, shown with nickname 小红 and account 1000002.
		assertTrue(AppRun.texts(transfer).contains("1000002"));
		ListView found = AppRun.view(transfer, R.id.listview_search);
		found.getChildAt(0).findViewById(R.id.button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(find(dialog.getWindow().getDecorView(), "确认账号 - ID 1000002"));
		((EditText) dialog.findViewById(R.id.edittext_money)).setText("50");
		EditText pwd = dialog.findViewById(R.id.edittext);
		pwd.setText("123456");
		// Done on the password field submits the transfer from the dialog.
		pwd.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitForDialog("转账成功");
		afterOneSecond();
		assertTrue(transfer.isFinishing());
		// 50 moves from client 1 to client 2: 500.00 - 50 = 450.00 and 20.00 + 50 = 70.00.
		assertEquals("450.00", client("1").getString("feeaccount"));
		assertEquals("70.00", client("2").getString("feeaccount"));

		// Starting the same Intent again shows 小红 without a new search.
		Activity again = AppRun.start(intent);
		AppRun.waitForText(again, "小红");
	}

	@Test
	public void transferChecks() throws Exception {
		main("13800000001");
		Activity transfer = AppRun.start(new Intent(DuoLaApplication.getInstance(), TransferActivity.class));
		AppRun.view(transfer, R.id.button_search).performClick();
		waitForDialog("请输入账号");
		type(transfer, R.id.edittext, "13899999999");
		AppRun.view(transfer, R.id.button_search).performClick();
		waitForDialog("没有搜索到相关信息");
		// Searching for "2" also finds 小红.
		type(transfer, R.id.edittext, "2");
		AppRun.view(transfer, R.id.button_search).performClick();
		AppRun.waitForText(transfer, "小红");
		ListView found = AppRun.view(transfer, R.id.listview_search);
		// Cases in check order: no amount, no password, wrong password; none moves any money.
		String[][] cases = { { "", "", "请输入转账金额" }, { "50", "", "请输入密码" }, { "50", "654321", "支付密码错误" } };
		for (String[] c : cases) {
			found.getChildAt(0).findViewById(R.id.button).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.edittext_money)).setText(c[0]);
			EditText pwd = dialog.findViewById(R.id.edittext);
			pwd.setText(c[1]);
			pwd.onEditorAction(EditorInfo.IME_ACTION_DONE);
			waitForDialog(c[2]);
		}
		assertEquals("500.00", client("1").getString("feeaccount"));
		assertEquals("20.00", client("2").getString("feeaccount"));
	}

	/** Confirms the VIP plan shown with the password typed in the password dialog. */
	private static void confirmVip(Activity vip, String password) {
		AppRun.view(vip, R.id.next).performClick();
		// Takes the latest dialog right after the click, so the password dialog must open during
		// the click.
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText pwd = dialog.findViewById(R.id.edittext);
		pwd.setText(password);
		pwd.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	@Test
	public void buyVipWithBalance() throws Exception {
		main("13800000001");
		Activity vip = AppRun.start(new Intent(DuoLaApplication.getInstance(), OpenVipActivity.class));
		AppRun.waitForText(vip, "30.00元");
		// Two plans, 30.00 and 300.00; the first is chosen unless a test picks another.
		assertTrue(AppRun.texts(vip).contains("300.00元"));
		confirmVip(vip, "");
		waitForDialog("请输入密码");
		confirmVip(vip, "123456");
		waitForDialog("购买成功");
		afterOneSecond();
		assertTrue(vip.isFinishing());
		// The 30.00 plan brings the balance from 500.00 to 470.00 and sets vipflag to 1.
		assertEquals("470.00|1", client("1").getString("feeaccount") + "|" + client("1").getString("vipflag"));
	}

	@Test
	public void vipWithTooLowBalanceOffersRecharge() throws Exception {
		main("13800000002");
		Activity vip = AppRun.start(new Intent(DuoLaApplication.getInstance(), OpenVipActivity.class));
		AppRun.waitForText(vip, "300.00元");
		// rb2 selects the 300.00 plan, which client 2's 20.00 cannot pay.
		AppRun.view(vip, R.id.rb2).performClick();
		assertEquals("300.00", ((TextView) AppRun.view(vip, R.id.tvyuan)).getText().toString());
		confirmVip(vip, "123456");
		Dialog offer = buttonDialog("抱歉余额不足\n是否去充值？");
		click(offer.getWindow().getDecorView(), "充值");
		// Choosing 充值 opens the recharge screen, and client 2 keeps 20.00 and vipflag 0.
		assertTrue(AppRun.next(vip) instanceof ReChargeActivity);
		assertEquals("20.00|0", client("2").getString("feeaccount") + "|" + client("2").getString("vipflag"));
	}
}
