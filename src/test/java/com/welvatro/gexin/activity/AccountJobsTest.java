/*
 * Drives the account screens end to end under Robolectric against StandInServer, which setUp
 * starts through AppRun.servers and tearDown stops after AppRun.settle. Each test types into real
 * views and clicks, then checks three things: which activity comes next, what
 * XtomSharedPreferencesUtil keeps, and the client records in StandInServer.data(). The helper
 * message reads the text dialog still showing, and waitForMessage polls it because server answers
 * arrive asynchronously. The helper code pulls the verification code the server kept for a number,
 * and client finds a server-side record by user name. Every assertion therefore sets what the
 * screen shows against what the server stored.
 */
package com.welvatro.gexin.activity;

import static com.welvatro.gexin.AppRun.find;
import static com.welvatro.gexin.AppRun.type;
import static com.welvatro.gexin.activity.MyInfoJobsTest.avatar;
import static com.welvatro.gexin.activity.MyInfoJobsTest.edit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.welvatro.gexin.AppRun;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.R;
import com.welvatro.gexin.db.UserDBHelper;
import com.welvatro.gexin.model.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;
import xtom.frame.XtomConfig;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * The account jobs: log in, register and create an account, change the login and the
 * payment password, the settings (Wi-Fi-only images, log out) and the automatic login when the
 * server refuses a stale token.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Robolectric's application, used for preferences and the user database, and rerun through
	 * onCreate to act as a fresh start.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts against a freshly started server; tests that
		// change passwords or drop tokens rely on that.
		AppRun.servers();
	}

	@After
	public void tearDown() {
		// Runs while the server is still up, before StandInServer.stop.
		AppRun.settle();
		StandInServer.stop();
		// IMAGELOAD_ONLYWIFI is a static flag that outlives a test, and the Wi-Fi test leaves it
		// true, so it is put back to false for the tests after it.
		XtomConfig.IMAGELOAD_ONLYWIFI = false;
	}

	@Test
	public void loginKeepsUserAndOpensHomePage() {
		// With no saved login, the first screen reached from launch must be LoginActivity.
		Activity login = AppRun.next(AppRun.launch());
		assertTrue(login instanceof LoginActivity);
		type(login, R.id.login_username, "13800000002");
		type(login, R.id.login_password, "123456");
		AppRun.view(login, R.id.login_button).performClick();
		Activity main = AppRun.next(login);
		assertTrue(main instanceof MainActivity);
		// The login screen must be finishing, so it is not left under the home page.
		assertTrue(login.isFinishing());
		// The typed user name and password are both kept in preferences, and the next start reads
		// them for the automatic login.
		assertEquals("13800000002", pref("username"));
		assertEquals("123456", pref("password"));
		// The user the server returned is also stored in the local user database, keyed by user
		// name and holding the server's nickname for that account.
		UserDBHelper helper = new UserDBHelper(app);
		User kept = helper.select("13800000002");
		helper.close();
		assertEquals("小红", kept.getNickname());
		// The token in the database matches the one the application object holds for the current
		// user.
		assertEquals(kept.getToken(), DuoLaApplication.getInstance().getUser_2().getToken());
	}

	@Test
	public void savedLoginThatNoLongerWorksOpensLogin() {
		// The saved password is wrong for this account, so the automatic login at launch fails and
		// the login screen opens with the saved user name filled in.
		AppRun.savedLogin("13800000001", "654321");
		Activity login = AppRun.next(AppRun.launch());
		assertTrue(login instanceof LoginActivity);
		assertEquals("13800000001", ((EditText) AppRun.view(login, R.id.login_username)).getText().toString());
	}

	@Test
	public void loginChecksFieldsAndShowsServersMessage() {
		Activity login = AppRun.next(AppRun.launch());
		Button button = AppRun.view(login, R.id.login_button);
		// Empty fields are caught before any request: the check stops at the first missing field,
		// the account first and then the password, and each has its own dialog.
		button.performClick();
		assertEquals("请输入账号", message());
		type(login, R.id.login_username, "13800000002");
		button.performClick();
		assertEquals("请输入密码", message());
		type(login, R.id.login_password, "654321");
		button.performClick();
		// Only with both fields filled is a request sent; the server's refusal text is shown as it
		// is, the screen stays open and no user is set.
		waitForMessage("用户名或密码错误");
		assertFalse(login.isFinishing());
		assertNull(DuoLaApplication.getInstance().getUser_2());
	}

	@Test
	public void registerFromLoginCreatesAccountThatLogsInAfterRestart() throws Exception {
		Activity step = registerScreen();
		AppRun.view(step, R.id.getcode).performClick();
		// Asking for a code without a phone number is refused locally.
		assertEquals("请输入手机号", message());
		type(step, R.id.username, "13800000001");
		AppRun.view(step, R.id.getcode).performClick();
		// An already registered number gets the server's message and no code.
		waitForMessage("该手机号已注册");
		String code = code(step, "13800000009");
		// Prefixing "1" makes the typed code differ from the issued one, so the next step must be
		// refused with 验证码错误 and stay on this screen.
		type(step, R.id.code, "1" + code);
		type(step, R.id.password, "654321");
		type(step, R.id.invite, "13800000001");
		AppRun.view(step, R.id.next).performClick();
		waitForMessage("验证码错误");
		type(step, R.id.code, code);
		AppRun.view(step, R.id.next).performClick();
		// With the right code, the profile screen (完善资料) opens from the registration step.
		Activity reg = AppRun.next(step);
		assertTrue(AppRun.texts(reg).contains("完善资料"));
		edit(reg, R.id.nickname, "阿花");
		edit(reg, R.id.tvage, "30");
		edit(reg, R.id.tvaddress, "西湖区");
		AppRun.view(reg, R.id.tvsex).performClick();
		// Item 1 of the sex picker is 女, as the check on the screen texts below confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(AppRun.texts(reg).containsAll(java.util.Arrays.asList("阿花", "30", "西湖区", "女")));
		type(reg, R.id.selfsign, "爱吃火锅");
		// avatar, from MyInfoJobsTest, sets a profile picture, which ends up under /uploads/u on
		// the server as checked below.
		avatar(reg);
		AppRun.view(reg, R.id.next).performClick();
		Activity main = AppRun.next(reg);
		assertTrue(main instanceof MainActivity);
		// Both registration screens must be finishing once the home page opens.
		assertTrue(reg.isFinishing() && step.isFinishing());
		User user = DuoLaApplication.getInstance().getUser_2();
		assertEquals("阿花", user.getNickname());
		assertEquals("女", user.getSex());
		assertEquals("30", user.getAge());
		assertTrue(user.getAvatar(), user.getAvatar().contains("/uploads/u"));
		// The district, self-signature and inviting number are not read from the user object but
		// checked on the server's record.
		JSONObject c = client("13800000009");
		assertEquals("西湖区", c.getString("district_name"));
		assertEquals("爱吃火锅", c.getString("selfsign"));
		assertEquals("13800000001", c.getString("invite_mobile"));
		// the next start of the app logs the new account in with the login it saved
		DuoLaApplication.getInstance().setUser(null);
		// With no current user, launching again must go straight to the home page, which proves
		// registration saved the new account's login.
		assertTrue(AppRun.next(AppRun.launch()) instanceof MainActivity);
		assertEquals("13800000009", DuoLaApplication.getInstance().getUser_2().getUsername());
		assertEquals("654321", pref("password"));
	}

	@Test
	public void skippingProfileSendsEmptyFieldsAsTheyAreAndLogsIn() throws Exception {
		Activity step = registerScreen();
		// Only the code and the password are filled; no invite number is typed.
		type(step, R.id.code, code(step, "13800000008"));
		type(step, R.id.password, "654321");
		AppRun.view(step, R.id.next).performClick();
		Activity reg = AppRun.next(step);
		// Skipping the profile still creates the account: the empty fields reach the server as
		// empty strings, except the self-signature, which arrives as 无.
		AppRun.tap(reg, "跳过");
		assertTrue(AppRun.next(reg) instanceof MainActivity);
		JSONObject c = client("13800000008");
		assertEquals("", c.getString("nickname"));
		assertEquals("", c.getString("sex"));
		assertEquals("", c.getString("age"));
		assertEquals("无", c.getString("selfsign"));
		assertEquals("13800000008", DuoLaApplication.getInstance().getUser_2().getUsername());
	}

	@Test
	public void changeLoginPasswordLogsOutAndNewPasswordLogsIn() {
		// open logs in from a saved login whose password is 123456, so that is the right old
		// password to type below.
		Activity reset = open("修改密码");
		assertTrue(AppRun.texts(reset).contains("修改密码"));
		AppRun.tap(reset, "重置登录密码");
		Activity pw = AppRun.next(reset);
		assertTrue(pw instanceof ResetPWActivity);
		Button next = AppRun.view(pw, R.id.next);
		// The button stays disabled until old, new and repeat are all filled and the repeat equals
		// the new password; a repeat one digit off keeps it disabled.
		assertFalse(next.isEnabled());
		type(pw, R.id.old, "123456");
		type(pw, R.id.password, "654321");
		assertFalse(next.isEnabled());
		type(pw, R.id.repeat, "654322");
		assertFalse(next.isEnabled());
		type(pw, R.id.repeat, "654321");
		assertTrue(next.isEnabled());
		next.performClick();
		waitForMessage("修改成功");
		// Idling the main looper for one second runs the delayed work after the success message,
		// which is what opens the login screen here.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		Activity login = AppRun.next(pw);
		assertTrue(login instanceof LoginActivity);
		assertTrue(pw.isFinishing() && reset.isFinishing());
		// A changed login password ends the session: the saved password is cleared, no user is
		// set, and both password screens finish.
		assertEquals("", pref("password"));
		assertNull(DuoLaApplication.getInstance().getUser_2());
		// The server holds the new password, and the login below proves it works.
		assertEquals("654321", client("13800000001").optString("password"));
		type(login, R.id.login_username, "13800000001");
		type(login, R.id.login_password, "654321");
		AppRun.view(login, R.id.login_button).performClick();
		assertTrue(AppRun.next(login) instanceof MainActivity);
	}

	@Test
	public void changeLoginPasswordWithWrongOldPasswordShowsServersMessage() {
		Activity reset = open("修改密码");
		AppRun.tap(reset, "重置登录密码");
		Activity pw = AppRun.next(reset);
		// 111111 is not the account's password 123456, so the server refuses, and neither the
		// server's record nor the saved password may change.
		type(pw, R.id.old, "111111");
		type(pw, R.id.password, "654321");
		type(pw, R.id.repeat, "654321");
		AppRun.view(pw, R.id.next).performClick();
		waitForMessage("原密码错误");
		assertEquals("123456", client("13800000001").optString("password"));
		assertEquals("123456", pref("password"));
	}

	@Test
	public void changePaymentPasswordKeepsLoginAndClosesScreen() {
		Activity reset = open("修改密码");
		AppRun.tap(reset, "重置支付密码");
		Activity pay = AppRun.next(reset);
		assertTrue(pay instanceof ResetPayPWActivity);
		assertTrue(AppRun.texts(pay).contains("修改支付密码"));
		Button next = AppRun.view(pay, R.id.next);
		type(pay, R.id.old, "123456");
		type(pay, R.id.password, "888888");
		// A five-digit repeat does not match the six-digit new password, so the button stays
		// disabled.
		type(pay, R.id.repeat, "88888");
		assertFalse(next.isEnabled());
		type(pay, R.id.repeat, "888888");
		next.performClick();
		waitForMessage("修改成功");
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// A new payment password finishes only its own screen: the chooser screen stays open, and
		// the login password and the current user are untouched.
		assertTrue(pay.isFinishing());
		assertFalse(reset.isFinishing());
		assertEquals("888888", client("13800000001").optString("paypassword"));
		assertEquals("123456", client("13800000001").optString("password"));
		assertNotNull(DuoLaApplication.getInstance().getUser_2());
	}

	@Test
	public void wifiOnlySettingIsKeptForNextStartAndLogoutReturnsToLogin() {
		Activity setting = open("设置");
		assertTrue(setting instanceof SettingActivity);
		// On a fresh app the checkbox starts unchecked.
		CheckBox wifi = AppRun.view(setting, R.id.setting_onlywifi);
		assertFalse(wifi.isChecked());
		wifi.performClick();
		// One click writes the preference as the string "true" and sets the static flag at once.
		assertEquals("true", pref("imageload_onlywifi"));
		assertTrue(XtomConfig.IMAGELOAD_ONLYWIFI);
		// the next start of the app reads the kept setting
		XtomConfig.IMAGELOAD_ONLYWIFI = false;
		// The static flag is cleared and the application's onCreate is rerun as a new start, so
		// the flag can come back true only from the kept preference.
		app.onCreate();
		assertTrue(XtomConfig.IMAGELOAD_ONLYWIFI);
		Activity again = AppRun.start(new Intent(app, SettingActivity.class));
		assertTrue(((CheckBox) AppRun.view(again, R.id.setting_onlywifi)).isChecked());

		// Logout asks first, and only the 退出 button in the confirm dialog logs out.
		AppRun.view(again, R.id.setting_logout).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertNotNull(find(confirm.getWindow().getDecorView(), "您确定要退出登录吗？"));
		find(confirm.getWindow().getDecorView(), "退出").performClick();
		Activity login = AppRun.next(again);
		assertTrue(login instanceof LoginActivity);
		// Both setting screens finish, and the password is cleared while the user name is kept for
		// the login screen.
		assertTrue(again.isFinishing() && setting.isFinishing());
		assertEquals("", pref("password"));
		assertNull(DuoLaApplication.getInstance().getUser_2());
		assertEquals("13800000001", pref("username"));
	}

	@Test
	public void staleTokenLogsInAgainAndRepeatsRequest() {
		Activity reset = open("修改密码");
		AppRun.tap(reset, "重置支付密码");
		Activity pay = AppRun.next(reset);
		// dropTokens makes the server refuse the app's token, yet the request must still end in
		// success: the app logs in again with the saved login and repeats the request.
		StandInServer.dropTokens();
		type(pay, R.id.old, "123456");
		type(pay, R.id.password, "888888");
		type(pay, R.id.repeat, "888888");
		AppRun.view(pay, R.id.next).performClick();
		waitForMessage("修改成功");
		assertEquals("888888", client("13800000001").optString("paypassword"));
	}

	@Test
	public void failedAutomaticLoginClosesEveryScreenAndOpensLogin() throws Exception {
		Activity reset = open("修改密码");
		AppRun.tap(reset, "重置支付密码");
		Activity pay = AppRun.next(reset);
		// the password was changed elsewhere: the saved one no longer logs in (error 102)
		client("13800000001").put("password", "999999");
		// With the saved password wrong and the token dropped, the automatic login fails, so every
		// open screen closes, the login screen opens and the payment password stays as it was.
		StandInServer.dropTokens();
		type(pay, R.id.old, "123456");
		type(pay, R.id.password, "888888");
		type(pay, R.id.repeat, "888888");
		AppRun.view(pay, R.id.next).performClick();
		Activity login = AppRun.next(pay);
		assertTrue(login instanceof LoginActivity);
		assertTrue(pay.isFinishing() && reset.isFinishing());
		assertEquals("123456", client("13800000001").optString("paypassword"));
	}

	// ---------------------------------------------------------------- helpers

	/** Starts the app with a saved login, opens the "我的" tab and taps the row with the text. */
	private Activity open(String row) {
		// Every caller then runs as the account whose password is 123456.
		AppRun.savedLogin("13800000001", "123456");
		Activity main = AppRun.next(AppRun.launch());
		AppRun.view(main, R.id.main_tab_my).performClick();
		AppRun.waitForText(main, "我的账号");
		// The "我的账号" text view sits inside the list, so climbing its parents until a ListView
		// finds the list; selecting row 10 scrolls so the lower rows get laid out and can be
		// found.
		View rows = find(main.getWindow().getDecorView(), "我的账号");
		while (!(rows instanceof ListView))
			rows = (View) rows.getParent();
		((ListView) rows).setSelection(10);// the user scrolls down
		AppRun.waitForText(main, row);
		AppRun.tap(main, row);
		return AppRun.next(main);
	}

	/** From the app's start with no saved login: 注册 on the login screen opens the first step. */
	private static Activity registerScreen() {
		Activity login = AppRun.next(AppRun.launch());
		AppRun.tap(login, "注册");
		Activity step = AppRun.next(login);
		assertTrue(step instanceof RegisterActivity);
		return step;
	}

	/** Types the number, taps 获取验证码 and reads the code the stand-in keeps for it (its SMS). */
	private static String code(Activity step, String number) throws Exception {
		type(step, R.id.username, number);
		AppRun.view(step, R.id.getcode).performClick();
		// The code arrives asynchronously, so the helper waits until the server's codes object has
		// an entry for the number before reading it.
		AppRun.waitUntil("the code for " + number, () -> StandInServer.data().optJSONObject("codes").has(number));
		return StandInServer.data().getJSONObject("codes").getString(number);
	}

	/** The message of the text dialog shown last (a screen's text dialog is reused while it shows). */
	private static String message() {
		// Walks every dialog that was shown and keeps the last AlertDialog still showing, skipping
		// ProgressDialog because it extends AlertDialog; returns null when none is showing.
		String shown = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing())
				shown = String.valueOf(shadowOf((AlertDialog) d).getMessage());
		return shown;
	}

	private static void waitForMessage(final String text) {
		// Polls because the dialog shows only after the server's answer comes back.
		AppRun.waitUntil("the message \"" + text + "\"", () -> text.equals(message()));
	}

	private String pref(String key) {
		// Values come back as strings, so a boolean is compared as "true" and a cleared value as
		// "".
		return XtomSharedPreferencesUtil.get(app, key);
	}

	/** The stand-in server's record of the client with the user name. */
	private static JSONObject client(String username) {
		// Linear search by username; optJSONObject hands back the record held in the server's
		// data, so a test can put into it to change what the server holds, and an unknown name
		// throws AssertionError.
		org.json.JSONArray clients = StandInServer.data().optJSONArray("clients");
		for (int i = 0; i < clients.length(); i++)
			if (username.equals(clients.optJSONObject(i).optString("username")))
				return clients.optJSONObject(i);
		throw new AssertionError("no client " + username);
	}
}
