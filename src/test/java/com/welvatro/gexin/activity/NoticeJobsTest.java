package com.welvatro.gexin.activity;

import static com.welvatro.gexin.activity.CircleJobsTest.api;
import static com.welvatro.gexin.activity.CircleJobsTest.row;
import static com.welvatro.gexin.activity.CircleJobsTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.welvatro.gexin.AppRun;
import com.welvatro.gexin.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** The notice jobs: the unread badge, the notice list, opening a notice by kind, read, delete, clear, accept a friend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class NoticeJobsTest {

	@Before
	public void setUp() throws Exception {
		AppRun.servers();
	}

	@After
	public void tearDown() throws Exception {
		AppRun.settle();
		StandInServer.stop();
	}

	@Test
	public void unreadBadgeThenNoticesOpenByKindAndTurnRead() throws Exception {
		// Client 13800000002 replies to post 201 before client 1's screens load, so there is new
		// activity on that post when the badge is checked.
		api("reply_add", "token", token("13800000002"), "replytype", "2", "keytype", "2", "keyid", "201", "content", "好天气",
				"duration", "0", "parentid", "0", "replyaddress", "浙江省杭州市");
		Activity main = CircleJobsTest.main("13800000001");
		AppRun.view(main, R.id.main_tab_friends).performClick();
		// Selects rb0, the chat page, because the noticepoint badge read next lives on that page.
		CircleJobsTest.tab(main).findViewById(R.id.rb0).performClick();
		View badge = CircleJobsTest.tab(main).findViewById(R.id.noticepoint);
		AppRun.waitUntil("the unread badge", () -> badge.getVisibility() == View.VISIBLE);

		// The three taps check that a notice opens a screen by its kind: a plain notice opens
		// NoticeInfoActivity, a comment opens BlogInfoActivity on the post, and a friend request
		// opens NewFriendsActivity.
		Activity notices = notices(main);
		AppRun.tap(notices, "欢迎使用格信");
		Activity info = AppRun.next(notices);
		assertTrue(info instanceof NoticeInfoActivity);
		assertTrue(AppRun.texts(info).contains("通知详情"));
		assertTrue(AppRun.texts(info).contains("欢迎使用格信"));
		// Opening a notice is expected to mark it read, so its row's unread mark must go away
		// before the next notice is tapped.
		read(notices, "欢迎使用格信");

		AppRun.tap(notices, "小红评论了您的帖子");
		Activity post = AppRun.next(notices);
		assertTrue(post instanceof BlogInfoActivity);
		AppRun.waitForText(post, "今天天气不错");
		read(notices, "小红评论了您的帖子");

		AppRun.tap(notices, "我是李老板");
		assertTrue(AppRun.next(notices) instanceof NewFriendsActivity);
		read(notices, "我是李老板");
		// After all three are opened, the backend's unread count must be 0 as well as the rows.
		assertEquals(0, unread());

		// Switching to rb2 and back to rb0 shows the chat page again, and the badge must now stay
		// hidden because nothing is unread.
		CircleJobsTest.tab(main).findViewById(R.id.rb2).performClick();
		CircleJobsTest.tab(main).findViewById(R.id.rb0).performClick();
		AppRun.waitUntil("the badge gone", () -> badge.getVisibility() != View.VISIBLE);
	}

	@Test
	public void acceptFriendRequestFromNotice() throws Exception {
		Activity notices = notices(CircleJobsTest.main("13800000001"));
		// Only the friend-request row carries a visible accept button; the plain welcome notice's
		// button is GONE.
		View button = row(notices, "我是李老板").findViewById(R.id.button);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(View.GONE, row(notices, "欢迎使用格信").findViewById(R.id.button).getVisibility());
		button.performClick();
		AppRun.waitUntil("the request accepted",
				() -> row(notices, "我是李老板").findViewById(R.id.button).getVisibility() == View.GONE);
		// After acceptance the backend keeps the request notice with looktype "3", and its button
		// hides on the row.
		assertEquals("3", notice("我是李老板").getString("looktype"));
		// Friend list query with keytype 5 for client 1; the accepted requester must now appear in
		// it.
		JSONArray friends = api("client_list", "token", token("13800000001"), "keytype", "5", "keyid", "0", "orderby", "0",
				"content", "无", "page", "0").getJSONObject("infor").getJSONArray("listItems");
		assertTrue(friends.toString().contains("李老板"));
	}

	@Test
	public void deleteOneMarkAllReadThenClearAll() throws Exception {
		Activity notices = notices(CircleJobsTest.main("13800000001"));
		// A long click opens the row's menu, where item 0 deletes the notice from the list and
		// from the backend.
		row(notices, "欢迎使用格信").performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppRun.waitUntil("the notice deleted", () -> !AppRun.texts(notices).contains("欢迎使用格信"));
		assertEquals(null, notice("欢迎使用格信"));

		// The title-right menu offers clear at item 0 and mark-all-read at item 1; mark-all-read
		// comes first so the remaining row can be checked for its unread mark.
		AppRun.view(notices, R.id.imgbtn_title_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppRun.waitUntil("all read", () -> unread() == 0);
		AppRun.waitUntil("no unread mark",
				() -> row(notices, "我是李老板").findViewById(R.id.looktype).getVisibility() != View.VISIBLE);

		AppRun.view(notices, R.id.imgbtn_title_right).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Clearing asks for confirmation in a dialog of its own, and only its "清空" button empties
		// the list.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(AppRun.find(confirm.getWindow().getDecorView(), "您确定要清空吗？") != null);
		AppRun.find(confirm.getWindow().getDecorView(), "清空").performClick();
		AppRun.waitForText(notices, "您没有消息");
		assertFalse(confirm.isShowing());
		// After clearing, the backend returns no notices on page 0, and the screen shows its empty
		// message.
		assertEquals(0, api("notice_list", "token", token("13800000001"), "page", "0").getJSONObject("infor")
				.getJSONArray("listItems").length());
	}

	/** From the friends tab's chat page, the bell opens the notices. */
	private static Activity notices(Activity main) {
		// Selects the friends tab and rb0 before the bell, because button_title_map is looked up
		// inside the tab's current page.
		AppRun.view(main, R.id.main_tab_friends).performClick();
		CircleJobsTest.tab(main).findViewById(R.id.rb0).performClick();
		CircleJobsTest.tab(main).findViewById(R.id.button_title_map).performClick();
		Activity notices = AppRun.next(main);
		assertTrue(notices instanceof NoticeActivity);
		// Waits for the title and for the friend-request row, so callers only get the screen once
		// its list has loaded.
		AppRun.waitForText(notices, "消息");
		AppRun.waitForText(notices, "我是李老板");
		return notices;
	}

	/** Waits until the notice's row shows it read. */
	private static void read(Activity notices, String content) {
		// looktype is the row's unread mark; a row counts as read once that view is no longer
		// VISIBLE.
		AppRun.waitUntil(content + " read",
				() -> row(notices, content).findViewById(R.id.looktype).getVisibility() != View.VISIBLE);
	}

	/**
	 * Client 1's unread count from the backend, taken from totalCount of the first entry of infor;
	 * optInt gives 0 when that field is missing.
	 */
	private static int unread() {
		return api("notice_unread", "token", token("13800000001")).optJSONArray("infor").optJSONObject(0).optInt("totalCount");
	}

	/** Client 1's notice with the content, as the backend keeps it; null when there is none. */
	private static JSONObject notice(String content) {
		// Only page 0 is fetched and the first row with equal content wins, so a notice beyond
		// that page is reported as null.
		JSONArray l = api("notice_list", "token", token("13800000001"), "page", "0").optJSONObject("infor").optJSONArray("listItems");
		for (int i = 0; i < l.length(); i++)
			if (content.equals(l.optJSONObject(i).optString("content")))
				return l.optJSONObject(i);
		return null;
	}
}
