/*
 * Drives the friend screens under Robolectric, with StandInServer as the backend and a fresh
 * process per test. Tests log in, move to the contacts tab, act on real widgets, and check what is
 * shown. They also check the backend's stored tables through has and waitForServer. The Contacts
 * provider answers the two queries the app makes for the phone's address book. A test registers it
 * only when it needs phone contacts; another runs with no provider at all. Row, view and text
 * lookups are shared with CircleJobsTest and ChatJobsTest.
 */
package com.welvatro.gexin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.gexin.AppRun;
import com.welvatro.gexin.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.StandInServer;

/**
 * The friend jobs: the contact list with search and A-Z index, a user's home page (delete, add,
 * chat, album), nearby users, phone contacts and SMS invitations, search by id or phone with
 * history, accepting requests, a user's profile and clearing the chat history.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

	@Before
	public void setUp() throws Exception {
		AppRun.servers();
		// Each test starts as a new app process, so nothing held in memory from the test before is
		// left over.
		ChatJobsTest.newProcess();
	}

	@After
	public void tearDown() {
		AppRun.settle();
		StandInServer.stop();
	}

	private static Activity main(String username) {
		AppRun.savedLogin(username, "123456");
		Activity main = AppRun.next(AppRun.launch());
		assertTrue(main instanceof MainActivity);
		// Always ends on the friends tab; callers pick the sub-tab they need from there.
		AppRun.view(main, R.id.main_tab_friends).performClick();
		return main;
	}

	/** 小明 on the contacts tab with his friends listed. */
	private static Activity contacts() {
		Activity main = main("13800000001");
		// rb1 is the contacts list, and one friend's name showing means the list has loaded.
		AppRun.view(main, R.id.rb1).performClick();
		AppRun.waitForText(main, "张老板");
		return main;
	}

	/** The add-friend screen, from the contacts tab's title button. */
	private static Activity addFriend(Activity main) {
		CircleJobsTest.tab(main).findViewById(R.id.button_title_map).performClick();
		Activity add = AppRun.next(main);
		assertTrue(add instanceof AddFriendActivity);
		return add;
	}

	/** Types the greeting into the add-friend dialog and confirms. */
	private static void greet(String text) {
		// Fills the latest dialog's edittext and confirms with its right button, so the add-friend
		// dialog must be the last one shown.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edittext)).setText(text);
		d.findViewById(R.id.right).performClick();
	}

	private static void waitForDialog(String message) {
		// Compares the latest alert's message as a string, so an alert with no message reads as
		// "null" and never matches.
		AppRun.waitUntil("\"" + message + "\"", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	private static boolean has(String table, String k1, String v1, String k2, String v2) {
		JSONArray rows = StandInServer.data().optJSONArray(table);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.optJSONObject(i);
			// A row matches only when both columns hold the given values; a missing column reads
			// as an empty string.
			if (r.optString(k1).equals(v1) && r.optString(k2).equals(v2))
				return true;
		}
		return false;
	}

	private static void waitForServer(String what, String table, String k1, String v1, String k2, String v2) {
		AppRun.waitUntil(what, () -> has(table, k1, v1, k2, v2));
	}

	/** The phone's address book: id, name, number. */
	public static class Contacts extends ContentProvider {
		/**
		 * Each entry is id, name and number; numbers are written in different formats, and one is
		 * a landline.
		 */
		static final String[][] PEOPLE = { { "1", "李老板", "+86 138-0000-0004" }, { "2", "王五", "139 0000 0009" },
				{ "3", "小红", "13800000002" }, { "4", "座机", "057188880001" } };

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Number lookups come with a selection of contact_id=N, compared with spaces removed,
			// and get back only that contact's number.
			if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				for (String[] p : PEOPLE)
					if (selection.replace(" ", "").equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + p[0]))
						c.addRow(new Object[] { p[2] });
				return c;
			}
			// Any other query gets the id and name of every contact.
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
			for (String[] p : PEOPLE)
				c.addRow(new Object[] { p[0], p[1] });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactListSearchesByNameOrPinyinIndexesAndOpensHomePage() {
		Activity main = contacts();
		List<String> texts = AppRun.texts(main);
		// This name belongs to a user who is not yet a friend, so it must not be in the list.
		assertFalse(texts.contains("李老板"));
		// Names are grouped under their pinyin initial, each group after its letter header.
		assertTrue(texts.indexOf("X") < texts.indexOf("小红"));// A-Z groups
		assertTrue(texts.indexOf("小红") < texts.indexOf("Z"));
		assertTrue(texts.indexOf("Z") < texts.indexOf("张老板"));
		EditText search = AppRun.view(main, R.id.etsearch);
		// "zh" matches by pinyin initials, "红" by the characters themselves.
		search.setText("zh");
		texts = AppRun.texts(main);
		assertTrue(texts.contains("张老板"));
		assertFalse(texts.contains("小红"));
		search.setText("红");
		texts = AppRun.texts(main);
		assertTrue(texts.contains("小红"));
		assertFalse(texts.contains("张老板"));
		search.setText("");

		View letters = AppRun.view(main, R.id.letterListView);
		// The strip has 28 slots, ↑, A–Z and #, so Z is slot 26 and its centre sits at 26.5/28 of
		// the height; a strip 560 tall gives y = 530.
		float y = letters.getHeight() * (26 + 0.5f) / 28;// "Z" of ↑ A-Z #
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		boolean overlay = false;
		// The letter overlay is added to the window manager, not to the activity's views, so it is
		// searched for there.
		for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
				main.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews())
			overlay |= v instanceof TextView && "Z".equals(((TextView) v).getText().toString()) && v.getVisibility() == View.VISIBLE;
		assertTrue("the letter overlay", overlay);

		AppRun.tap(main, "小红");
		Activity home = AppRun.next(main);
		assertTrue(home instanceof HomePageActivity);
		AppRun.waitForText(home, "删除好友");
		texts = AppRun.texts(home);
		assertTrue(texts.contains("小红"));
		assertTrue(texts.contains("ID:2"));
		assertTrue(texts.contains("开心"));
		assertTrue(texts.contains("ta的相册"));
		AppRun.view(home, R.id.layimgs).performClick();
		Intent album = shadowOf(home).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
		// The album screen is given the friend's client id, the 2 shown as "ID:2".
		assertEquals("2", album.getStringExtra("client_id"));
	}

	@Test
	public void homePageDeletesAndAddsFriend() {
		Activity main = contacts();
		AppRun.tap(main, "小红");
		Activity home = AppRun.next(main);
		AppRun.waitForText(home, "删除好友");
		AppRun.tap(home, "删除好友");
		AppRun.waitForText(home, "添加好友");
		// Deleting removes the friends row at once; the chat button is hidden, and the button
		// offers adding again.
		assertFalse(has("friends", "a", "1", "b", "2"));
		assertEquals(View.GONE, AppRun.view(home, R.id.tvchat).getVisibility());
		AppRun.tap(home, "添加好友");
		greet("我是小明");
		waitForServer("the friend request", "requests", "from", "1", "content", "我是小明");
		assertTrue(has("requests", "from", "1", "to", "2"));
		// A request both stores the greeting and sends the other user a notice with it.
		assertTrue(has("notices", "client_id", "2", "content", "我是小明"));
	}

	@Test
	public void nearbyUsersBySexAndAddWithGreeting() {
		Activity add = addFriend(contacts());
		AppRun.waitForText(add, "张老板");// nearest first
		assertTrue(AppRun.texts(add).contains("小红"));
		findRow(add, "张老板").findViewById(R.id.button).performClick();
		// Adding someone who is already a friend gets a dialog instead of a request.
		greet("");
		waitForDialog("你们已经是好友了");
		// Cancelling stands for a touch outside the dialog.
		ShadowAlertDialog.getLatestAlertDialog().cancel();// touched outside
		AppRun.view(add, R.id.radiobutton0).performClick();// 男
		AppRun.waitUntil("men only", () -> !AppRun.texts(add).contains("李老板"));
		assertTrue(AppRun.texts(add).contains("张老板"));
		AppRun.view(add, R.id.radiobutton2).performClick();// 女
		AppRun.waitUntil("women only", () -> !AppRun.texts(add).contains("张老板"));
		assertTrue(AppRun.texts(add).contains("李老板"));
		View row = findRow(add, "李老板");
		row.findViewById(R.id.button).performClick();
		greet("你好李老板");
		waitForServer("the friend request", "requests", "from", "1", "to", "4");
		assertTrue(has("requests", "to", "4", "content", "你好李老板"));
		// With the server down, the next request ends in the failure dialog.
		StandInServer.stop();
		findRow(add, "小红").findViewById(R.id.button).performClick();
		greet("");
		waitForDialog("添加好友失败");
	}

	/** The list row holding the text. */
	private static View findRow(Activity activity, String text) {
		AppRun.texts(activity);
		android.widget.ListView list = AppRun.view(activity, R.id.listview);
		// Only rows laid out on screen are searched, so the wanted row must be visible.
		for (int i = 0; i < list.getChildCount(); i++)
			if (ChatJobsTest.find(list.getChildAt(i), text) != null)
				return list.getChildAt(i);
		throw new AssertionError("no row " + text);
	}


	@Test
	public void phoneContactsAddUsersAndInviteOthersBySms() {
		// Registers the address book under the contacts authority for this test only.
		Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
		// With no SIM the app shows a toast but still lists the contacts and still starts the SMS
		// invitation.
		shadowOf((android.telephony.TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setSimState(android.telephony.TelephonyManager.SIM_STATE_ABSENT);
		Activity add = addFriend(contacts());
		AppRun.waitForText(add, "张老板");
		AppRun.view(add, R.id.rbt0).performClick();
		AppRun.waitForText(add, "王五");
		AppRun.waitUntil("the no-SIM toast", () -> "请确认sim卡是否插入或者sim卡暂时不可用！".equals(ShadowToast.getTextOfLatestToast()));
		List<String> texts = AppRun.texts(add);
		assertTrue(texts.contains("邀请"));
		assertTrue(texts.contains("已加入的好友"));
		// The landline is left out of the list.
		assertFalse(texts.contains("座机"));
		findRow(add, "王五").findViewById(R.id.tvyaoqing).performClick();
		Intent sms = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The number written "139 0000 0009" is sent with its spaces removed.
		assertEquals("smsto:13900000009", sms.getData().toString());
		assertEquals("我在用格信，来一起玩吧", sms.getStringExtra("sms_body"));
		waitForServer("the invitation", "invites", "client_id", "1", "mobile", "13900000009");
		// The contact with a +86 number, written with dashes, is recognised as a registered user
		// and offers adding.
		findRow(add, "李老板").findViewById(R.id.button).performClick();
		greet("通讯录好友");
		waitForServer("the friend request", "requests", "to", "4", "content", "通讯录好友");
	}

	@Test
	public void addressBookWithoutContactsStillAsksTheServer() {
		// no contacts provider: the contacts query gives no cursor
		Activity add = addFriend(contacts());
		AppRun.waitForText(add, "张老板");
		AppRun.view(add, R.id.rbt0).performClick();
		// With no provider the app still sends the address-book request to the server.
		AppRun.waitUntil("the address book request", () -> StandInServer.lastRequest("mobile_list") != null);
		AppRun.waitUntil("the progress dialog to close", () -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	@Test
	public void searchByPhoneAddsAndKeepsHistory() {
		Activity add = addFriend(contacts());
		AppRun.view(add, R.id.button_title_right).performClick();
		Activity search = AppRun.next(add);
		assertTrue(search instanceof SearchFriendActivity);
		EditText edit = AppRun.view(search, R.id.edittext);
		// Searching with empty text starts nothing.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);// empty: ignored
		assertEquals(null, shadowOf(search).getNextStartedActivity());
		edit.setText("13800000004");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Activity result = AppRun.next(search);
		AppRun.waitForText(result, "李老板");
		assertTrue(AppRun.texts(result).contains("搜索结果"));
		findRow(result, "李老板").findViewById(R.id.button).performClick();
		greet("搜到你了");
		waitForServer("the friend request", "requests", "to", "4", "content", "搜到你了");

		AppRun.view(add, R.id.button_title_right).performClick();
		Activity again = AppRun.next(add);
		// The phone number searched before now shows in the history, and tapping it searches
		// again.
		AppRun.waitForText(again, "13800000004");
		AppRun.tap(again, "13800000004");
		Activity result2 = AppRun.next(again);
		AppRun.waitForText(result2, "李老板");
	}

	@Test
	public void acceptedRequestShowsInBothFriendLists() throws Exception {
		Activity main = contacts();
		assertFalse(AppRun.texts(main).contains("李老板"));
		AppRun.view(main, R.id.tvmyfriend).performClick();
		Activity news = AppRun.next(main);
		assertTrue(news instanceof NewFriendsActivity);
		AppRun.waitForText(news, "我是李老板");
		assertTrue(AppRun.texts(news).contains("新的好友"));
		AppRun.tap(news, "接受");
		AppRun.waitForText(news, "已接受");
		assertTrue(has("friends", "a", "1", "b", "4"));
		// Going to another tab and back reloads the contacts, which now list the accepted friend.
		AppRun.view(main, R.id.rb2).performClick();
		AppRun.view(main, R.id.rb1).performClick();
		AppRun.waitForText(main, "李老板");

		ChatJobsTest.newProcess();
		// The other user's phone also lists the accepting user as a friend.
		Activity boss = main("13800000004");// 李老板's phone
		AppRun.waitForText(boss, "通讯录");
		AppRun.view(boss, R.id.rb1).performClick();
		AppRun.waitForText(boss, "小明");
	}

	@Test
	public void reviewersAvatarOpensProfileWithMaskedAccount() {
		AppRun.savedLogin("13800000001", "123456");
		Activity main = AppRun.next(AppRun.launch());
		AppRun.waitForText(main, "双人火锅套餐");
		AppRun.tap(main, "双人火锅套餐");
		Activity product = AppRun.next(main);
		AppRun.waitUntil("小红's review", () -> {
			android.widget.ListView list = ChatJobsTest.shownList(product.getWindow().getDecorView());
			// The review is below the fold, so each check first scrolls the list to its last row.
			list.setSelection(list.getCount() - 1);// scrolled down
			return AppRun.texts(product).contains("划算");
		});
		View row = ChatJobsTest.find(product.getWindow().getDecorView(), "划算");
		// Walks up from the review text to the first ancestor holding an avatar.
		while (row.findViewById(R.id.avatar) == null)
			row = (View) row.getParent();
		row.findViewById(R.id.avatar).performClick();
		Activity info = AppRun.next(product);
		assertTrue(info instanceof ClientInfoActivity);
		AppRun.waitForText(info, "小红");
		List<String> texts = AppRun.texts(info);
		assertTrue(texts.contains("用户资料"));
		// The profile masks the account: the phone number's middle digits and the email's local
		// part.
		assertTrue(texts.contains("138****0002"));
		assertTrue(texts.contains("**@example.com"));
		assertTrue(texts.contains("开心"));
	}

}
