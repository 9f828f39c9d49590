/*
 * Robolectric tests of the friend circle, at a fixed 480x800 dp mdpi screen, so list pages and
 * drag distances behave the same on every run. Each test starts the servers through AppRun, then
 * settles and stops StandInServer in tearDown. Tests drive the app's screens while setting up or
 * checking backend state over HTTP: api posts a form to the webservice as another phone would,
 * token logs an account in that way, posts and post read what the backend sends, and stored reads
 * the server's saved rows. back passes the result of a screen that finished to the screen that
 * started it, through receiveResult. Scrolling and pull-to-refresh are synthetic touch gestures
 * from drag, repeated by dragUntil inside AppRun.waitUntil.
 */
package com.welvatro.gexin.activity;

import static com.welvatro.gexin.AppRun.waitForDialog;
import static com.welvatro.gexin.AppRun.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** The friend-circle jobs: read the circle, publish, like, comment and reply, a post's page, delete, report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class CircleJobsTest {

	@Before
	public void setUp() throws Exception {
		// Started for each test and stopped again in tearDown.
		AppRun.servers();
	}

	@After
	public void tearDown() throws Exception {
		AppRun.settle();
		StandInServer.stop();
	}

	@Test
	public void circleShowsNearbyPostsThenFriendsPostsPullAndLoadMore() throws Exception {
		// Ten extra nearby posts give a first page of 11 rows.
		Activity main = moreNearbyPosts();
		ListView list = tab(main).findViewById(R.id.listview);
		assertEquals(11, list.getCount());
		View layout = tab(main).findViewById(R.id.refreshLoadmoreLayout);
		// Dragging up from y=500 to 100 pulls at the bottom for the next page, which brings 3 more
		// rows, 11 to 14.
		dragUntil(main, layout, 500, 100, "the next page", () -> list.getCount() == 14);
		// One more pull past the last page shows the reached-the-end toast.
		dragUntil(main, layout, 500, 100, "the end", () -> "已经到最后啦".equals(ShadowToast.getTextOfLatestToast()));

		// Switching to friends relabels the switch and replaces the list with the 4 friends'
		// posts.
		AppRun.tap(main, "切换到好友");
		AppRun.waitForText(main, "切换到附近");
		AppRun.waitUntil("friends' posts", () -> list.getCount() == 4);
		assertTrue(AppRun.texts(main).contains("VIP专享活动"));

		// A friend posts straight to the backend; a downward drag from 50 to 450 refreshes the
		// list, which goes from 4 to 5 rows.
		api("blog_add", "token", token("13800000002"), "content", "刚到西湖", "lng", "120.13", "lat", "30.27", "keytype", "1",
				"openflag", "1", "type_id", "0", "merchant_id", "0");
		dragUntil(main, layout, 50, 450, "the new post", () -> AppRun.texts(main).contains("刚到西湖"));
		assertEquals(5, list.getCount());
	}

	@Test
	public void newPostsDotShowsAfterOthersPostedUntilThePostIsOpened() throws Exception {
		Activity first = circle();
		// The new-posts dot is hidden while nothing new has been posted.
		View dot = AppRun.view(first, R.id.main_point);
		assertEquals(View.GONE, dot.getVisibility());
		Thread.sleep(1100);
		api("blog_add", "token", token("13800000002"), "content", "刚到西湖", "lng", "120.13", "lat", "30.27", "keytype", "1",
				"openflag", "1", "type_id", "0", "merchant_id", "0");
		// Launched again, still logged in from the saved login circle() used.
		Activity main = AppRun.next(AppRun.launch());
		View point = AppRun.view(main, R.id.main_point);
		AppRun.waitUntil("the new-posts dot", () -> point.getVisibility() == View.VISIBLE);
		AppRun.view(main, R.id.main_tab_friends).performClick();
		AppRun.waitForText(main, "刚到西湖");
		AppRun.tap(main, "刚到西湖");
		assertTrue(AppRun.next(main) instanceof BlogInfoActivity);
		// Opening the post hides the dot; point is the same view, so no fresh lookup is needed.
		assertEquals(View.GONE, point.getVisibility());
	}

	@Test
	public void publishPersonalPostWithPhotos() throws Exception {
		Activity main = circle();
		// tab() is needed because the three tabs share view ids.
		tab(main).findViewById(R.id.button_title_map).performClick();
		Activity publish = AppRun.next(main);
		assertTrue(publish instanceof PublicBlogActivity);
		// Publishing with no text shows a toast and leaves the screen open.
		AppRun.view(publish, R.id.button_title_right).performClick();
		waitForToast("请输入帖子内容");
		assertTrue(!publish.isFinishing());

		AppRun.view(publish, R.id.prb1).performClick();
		AppRun.view(publish, R.id.avatarlayout).performClick();
		Activity photos = AppRun.next(publish);
		assertTrue(photos instanceof SendImgsActivity);
		// Six photos fill the limit, so a seventh camera press shows the six-photo dialog and
		// starts no camera request, which camera() reports as null.
		for (int i = 0; i < 6; i++)
			takePhoto(photos);
		AppRun.view(photos, R.id.tvcamera).performClick();
		waitForDialog("亲，一次最多只能上传6张图片哦");
		assertEquals(null, camera(photos));
		// tvquery finishes the photo screen, and back hands its result to publish, whose camera
		// button then shows "6".
		AppRun.view(photos, R.id.tvquery).performClick();
		back(photos, publish);
		assertEquals("6", ((TextView) AppRun.view(publish, R.id.buttoncamera)).getText().toString());

		((EditText) AppRun.view(publish, R.id.edittext)).setText("周末去爬山");
		AppRun.view(publish, R.id.button_title_right).performClick();
		AppRun.waitUntil("the post sent", publish::isFinishing);
		back(publish, main);
		AppRun.waitForText(main, "周末去爬山");
		// The user's own posts come newest first, so index 0 is the one just sent.
		JSONObject post = posts("13800000001", "1").getJSONObject(0);
		assertEquals("周末去爬山", post.getString("content"));
		assertEquals("6", post.getString("imgcount"));
		// The backend's stored row keeps openflag "2" for a post published after prb1 was chosen.
		assertEquals("2", stored("posts", "content", "周末去爬山").getString("openflag"));
	}

	@Test
	public void publishMerchantPromotionWithMerchantIdAndZone() throws Exception {
		Activity main = circle();
		tab(main).findViewById(R.id.button_title_map).performClick();
		Activity publish = AppRun.next(main);
		((EditText) AppRun.view(publish, R.id.edittext)).setText("全场八折");
		// rb1 makes the post a merchant promotion, which needs a merchant id, so publishing now
		// shows a toast.
		AppRun.view(publish, R.id.rb1).performClick();
		AppRun.view(publish, R.id.button_title_right).performClick();
		waitForToast("请填写商家ID");

		// The zone buttons have loaded once the "全部" text shows; mrb0 sets the first zone and mrb7
		// opens the full zone list.
		AppRun.waitForText(publish, "全部");
		AppRun.view(publish, R.id.mrb0).performClick();
		assertEquals("美食", ((TextView) AppRun.view(publish, R.id.tvselect)).getText().toString());
		AppRun.view(publish, R.id.mrb7).performClick();
		Activity zones = AppRun.next(publish);
		assertTrue(zones instanceof AllZoneListActivity);
		AppRun.waitForText(zones, "亲子");
		AppRun.tap(zones, "亲子");
		// Tapping a zone finishes the list, and its result sets the selected-zone text.
		back(zones, publish);
		assertEquals("亲子", ((TextView) AppRun.view(publish, R.id.tvselect)).getText().toString());

		AppRun.view(publish, R.id.meridlayout).performClick();
		Activity merId = AppRun.next(publish);
		assertTrue(merId instanceof EditeMeriIdActivity);
		((EditText) AppRun.view(merId, R.id.edittext)).setText("1");
		AppRun.view(merId, R.id.button_title_right).performClick();
		back(merId, publish);
		assertEquals("1", ((TextView) AppRun.view(publish, R.id.tvmerid)).getText().toString());

		AppRun.view(publish, R.id.button_title_right).performClick();
		AppRun.waitUntil("the post sent", publish::isFinishing);
		back(publish, main);
		AppRun.waitForText(main, "全场八折");
		JSONObject post = posts("13800000001", "1").getJSONObject(0);
		assertEquals("全场八折", post.getString("content"));
		assertEquals("张记火锅", post.getString("merchant_name"));
		// typename is the zone picked last from the list, not the one mrb0 set.
		assertEquals("亲子", post.getString("typename"));
	}

	@Test
	public void likeThenUnlikeAndLikeOfDeletedPostIsRolledBack() throws Exception {
		Activity main = circle();
		View row = row(main, "VIP专享活动");
		// The like count in the row changes at once; waitUntil then checks the backend's goodcount
		// for post 203.
		row.findViewById(R.id.dogood).performClick();
		// The row is looked up again on every check, because the list may rebuild its rows.
		assertEquals("1", ((TextView) row(main, "VIP专享活动").findViewById(R.id.tvding)).getText().toString());
		AppRun.waitUntil("the like saved", () -> "1".equals(post("203").optString("goodcount")));
		row(main, "VIP专享活动").findViewById(R.id.dogood).performClick();
		assertEquals("0", ((TextView) row(main, "VIP专享活动").findViewById(R.id.tvding)).getText().toString());
		AppRun.waitUntil("the like taken back", () -> "0".equals(post("203").optString("goodcount")));

		// Another account's blog_saveoperate on post 203, which the test name counts as a
		// deletion; the app's immediate "1" then goes back to "0" after the server's answer.
		api("blog_saveoperate", "token", token("13800000002"), "id", "203", "keytype", "1");
		row(main, "VIP专享活动").findViewById(R.id.dogood).performClick();
		assertEquals("1", ((TextView) row(main, "VIP专享活动").findViewById(R.id.tvding)).getText().toString());
		AppRun.waitUntil("the like rolled back",
				() -> "0".equals(((TextView) row(main, "VIP专享活动").findViewById(R.id.tvding)).getText().toString()));
	}

	@Test
	public void commentFromCircleThenReplyToCommentOnPostPage() throws Exception {
		Activity main = circle();
		row(main, "VIP专享活动").findViewById(R.id.ivhuifu).performClick();
		Activity reply = AppRun.next(main);
		assertTrue(reply instanceof AddReplyActivity);
		((EditText) AppRun.view(reply, R.id.edittext)).setText("   ");
		AppRun.view(reply, R.id.button_title_right).performClick();
		waitForDialog("请输入内容");
		((EditText) AppRun.view(reply, R.id.edittext)).setText("想去");
		AppRun.view(reply, R.id.button_title_right).performClick();
		AppRun.waitUntil("the comment sent", reply::isFinishing);
		back(reply, main);
		// Back on the circle, the row's comment count becomes "1".
		AppRun.waitUntil("the comment counted",
				() -> "1".equals(((TextView) row(main, "VIP专享活动").findViewById(R.id.tvhuifu)).getText().toString()));

		AppRun.tap(main, "VIP专享活动");
		Activity info = AppRun.next(main);
		assertTrue(info instanceof BlogInfoActivity);
		AppRun.waitForText(info, "想去");
		// The comment row's reply button answers that comment; the reply shows as "回复 " plus the
		// commenter's name and the text.
		row(info, "想去").findViewById(R.id.btnhuifu).performClick();
		Activity answer = AppRun.next(info);
		((EditText) AppRun.view(answer, R.id.edittext)).setText("一起");
		AppRun.view(answer, R.id.button_title_right).performClick();
		AppRun.waitUntil("the reply sent", answer::isFinishing);
		back(answer, info);
		AppRun.waitForText(info, "回复 小明：一起");
	}

	@Test
	public void postPageShowsCommentsCopiesTextAndShowsAllComments() throws Exception {
		Activity main = circle();
		// The post sits below the first screen, so the circle is scrolled to it first.
		scrollTo(main, "今天天气不错");
		AppRun.tap(main, "今天天气不错");
		Activity info = AppRun.next(main);
		AppRun.waitForText(info, "帖子详情");
		AppRun.waitForText(info, "真好看");
		// A long press on the post text copies it and shows the success dialog.
		find(info, "今天天气不错").performLongClick();
		waitForDialog("复制成功");
		ClipboardManager clip = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("今天天气不错", clip.getText().toString());

		AppRun.view(info, R.id.tvallreply).performClick();
		Activity all = AppRun.next(info);
		assertTrue(all instanceof AllMessageActivity);
		AppRun.waitForText(all, "更多留言");
		AppRun.waitForText(all, "真好看");
		// The all-comments screen also shows the commenter's location.
		assertTrue(AppRun.texts(all).contains("浙江省杭州市"));
	}

	@Test
	public void deleteMyPostThenItsPageCloses() throws Exception {
		Activity main = circle();
		scrollTo(main, "今天天气不错");
		AppRun.tap(main, "今天天气不错");
		Activity info = AppRun.next(main);
		AppRun.waitForText(info, "删除");
		AppRun.tap(info, "删除");
		// The backend is checked first: the user's own post list is empty.
		AppRun.waitUntil("the post deleted", () -> posts("13800000001", "1").length() == 0);
		waitForDialog("操作成功");
		// One second of looper time lets the page close after its dialog.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(info.isFinishing());

		// The circle still shows the old row; opening it shows the not-found dialog and closes
		// that page too.
		scrollTo(main, "今天天气不错");
		AppRun.tap(main, "今天天气不错");
		Activity gone = AppRun.next(main);
		waitForDialog("帖子不存在或已删除");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(gone.isFinishing());
	}

	@Test
	public void reportSomeonesPost() throws Exception {
		Activity main = circle();
		AppRun.tap(main, "VIP专享活动");
		Activity info = AppRun.next(main);
		AppRun.waitForText(info, "举报");
		AppRun.tap(info, "举报");
		Activity report = AppRun.next(info);
		assertTrue(report instanceof ReportAddActivity);
		AppRun.view(report, R.id.button_title_right).performClick();
		waitForDialog("请输入举报理由");
		((EditText) AppRun.view(report, R.id.edittext)).setText("虚假广告");
		AppRun.view(report, R.id.button_title_right).performClick();
		waitForDialog("举报成功");
		// The report is stored against post 203, the post it was made from.
		assertEquals("203", stored("reports", "content", "虚假广告").getString("blog_id"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(report.isFinishing());
	}

	@Test
	public void publishAfterLoadMoreShowsTheNewPostOnTop() throws Exception {
		Activity main = moreNearbyPosts();
		ListView list = tab(main).findViewById(R.id.listview);
		dragUntil(main, tab(main).findViewById(R.id.refreshLoadmoreLayout), 500, 100, "the next page",
				() -> list.getCount() == 14);
		// the new post comes on top of the first page, asked for again
		tab(main).findViewById(R.id.button_title_map).performClick();
		Activity publish = AppRun.next(main);
		((EditText) AppRun.view(publish, R.id.edittext)).setText("周末去爬山");
		AppRun.view(publish, R.id.button_title_right).performClick();
		AppRun.waitUntil("the post sent", publish::isFinishing);
		back(publish, main);
		AppRun.waitForText(main, "周末去爬山");
		// After publishing, the list asks for page "0" again and drops the second page it had
		// loaded, back to 11 rows.
		assertEquals("0", StandInServer.lastRequest("blog_list").get("page"));
		assertEquals(11, list.getCount());
	}

	@Test
	public void loadMoreWithoutNetworkAsksForThatPageAgain() throws Exception {
		Activity main = moreNearbyPosts();
		ListView list = tab(main).findViewById(R.id.listview);
		View layout = tab(main).findViewById(R.id.refreshLoadmoreLayout);
		// at the end of the first page, with the network down: the load-more ends
		list.setSelection(list.getCount() - 1);
		AppRun.texts(main);
		StandInServer.stop();
		// With the server down, the loading text shows and then goes away.
		drag(layout, 500, 100);
		assertTrue(AppRun.texts(main).contains("正在加载..."));
		AppRun.waitUntil("the load-more to end", () -> !AppRun.texts(main).contains("正在加载..."));
		// with the network back, the next drag asks for the same page
		StandInServer.start();
		dragUntil(main, layout, 500, 100, "the next page asked for", () -> StandInServer.lastRequest("blog_list") != null);
		// The next pull asks for page "1" again, the page that failed, not page "2".
		assertEquals("1", StandInServer.lastRequest("blog_list").get("page"));
	}

	@Test
	public void loadMoreOnTheChatTabEnds() throws Exception {
		Activity main = moreNearbyPosts();
		// rb0 shows the conversations, where a load-more ends as well.
		AppRun.view(main, R.id.rb0).performClick();
		drag(tab(main).findViewById(R.id.refreshLoadmoreLayout), 500, 100);
		assertTrue(AppRun.texts(main).contains("正在加载..."));
		AppRun.waitUntil("the load-more to end", () -> !AppRun.texts(main).contains("正在加载..."));
	}

	@Test
	public void guestOpensAPost() throws Exception {
		// A guest opens post 202 directly; the report button shows without a login.
		ShopJobsTest.guest();
		Activity info = ShopJobsTest.open(BlogInfoActivity.class, "202");
		AppRun.waitForText(info, "本店新品火锅，欢迎品尝");
		assertTrue(AppRun.texts(info).contains("举报"));
	}

	// ------------------------------------------------------------------ helpers

	/** Lets image loads still under way land in this test, not in the next one (their worker threads outlive it). */
	static Activity main(String username) {
		// The saved login before launch makes MainActivity the first screen.
		AppRun.savedLogin(username, "123456");
		Activity main = AppRun.next(AppRun.launch());
		assertTrue(main instanceof MainActivity);
		return main;
	}

	/** The friends tab's page (MainActivity holds all three tabs, whose views share ids). */
	static View tab(Activity main) {
		// findViewById returns the first radiogroup; the loop climbs until the parent is
		// main_content, giving the tab page holding it.
		View v = main.findViewById(R.id.radiogroup);
		while (((View) v.getParent()).getId() != R.id.main_content)
			v = (View) v.getParent();
		return v;
	}

	/** The home page, then the friends tab with the circle. */
	static Activity circle() {
		// The seed post's title shows once the circle has loaded.
		Activity main = main("13800000001");
		AppRun.view(main, R.id.main_tab_friends).performClick();
		AppRun.waitForText(main, "VIP专享活动");
		return main;
	}

	/** Ten more posts nearby from another client, then the circle showing its first page (11 rows). */
	static Activity moreNearbyPosts() {
		// All ten posts come from one other account at one location; the tenth showing means the
		// list holds them.
		String boss = token("13800000004");
		for (int i = 1; i <= 10; i++)
			api("blog_add", "token", boss, "content", "新款大衣" + i, "lng", "120.21", "lat", "30.21", "keytype", "1",
					"openflag", "1", "type_id", "0", "merchant_id", "0");
		Activity main = main("13800000001");
		AppRun.view(main, R.id.main_tab_friends).performClick();
		AppRun.waitForText(main, "新款大衣10");
		return main;
	}

	/** Takes a photo with the camera app from the add-photos screen. */
	static void takePhoto(Activity photos) throws Exception {
		AppRun.view(photos, R.id.tvcamera).performClick();
		// camera() empties the queue of started-for-result intents, so only this press's camera
		// request is used.
		ShadowActivity.IntentForResult camera = camera(photos);
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 64x48 bitmap is written as a quality-90 JPEG to the EXTRA_OUTPUT path, as the camera
		// app would.
		Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		FileOutputStream file = new FileOutputStream(out.getPath());
		shot.compress(Bitmap.CompressFormat.JPEG, 90, file);
		file.close();
		GridView grid = AppRun.view(photos, R.id.gridview);
		// The count is taken before the result, and the wait ends once the grid holds more photos.
		final int before = grid.getAdapter().getCount();
		shadowOf(photos).receiveResult(camera.intent, Activity.RESULT_OK, null);
		AppRun.waitUntil("the photo added", () -> grid.getAdapter().getCount() > before);
	}

	/** The camera request the screen made last, or null. */
	static ShadowActivity.IntentForResult camera(Activity a) {
		ShadowActivity.IntentForResult last = null;
		// Pops every pending started-for-result intent and keeps the last image-capture one; the
		// rest are dropped with the queue.
		for (ShadowActivity.IntentForResult i; (i = shadowOf(a).getNextStartedActivityForResult()) != null;)
			if (MediaStore.ACTION_IMAGE_CAPTURE.equals(i.intent.getAction()))
				last = i;
		return last;
	}

	/** The list row showing the text. */
	static View row(Activity a, String text) {
		View v = find(a, text);
		// Climbs until the parent is a ListView; the view below it is the row.
		while (!(v.getParent() instanceof ListView))
			v = (View) v.getParent();
		return v;
	}

	/** The posts a client shows on its own page, as the backend sends them (newest first). */
	static JSONArray posts(String username, String clientId) {
		// keytype "3" with keyid picks one client's own posts; only page "0" is read.
		return api("blog_list", "token", token(username), "type_id", "0", "keytype", "3", "keyid", clientId, "page", "0")
				.optJSONObject("infor").optJSONArray("listItems");
	}

	/** The backend's stored row whose key holds the value. */
	static JSONObject stored(String table, String key, String value) {
		// Linear scan returning the first row that matches; with no match it throws an
		// AssertionError naming table, key and value.
		JSONArray rows = StandInServer.data().optJSONArray(table);
		for (int i = 0; i < rows.length(); i++)
			if (value.equals(rows.optJSONObject(i).optString(key)))
				return rows.optJSONObject(i);
		throw new AssertionError("no " + key + " " + value + " in " + table);
	}

	/** One post as the backend sends it to a viewer without login. */
	static JSONObject post(String id) {
		// No token is sent, so this is the view of a visitor who is not logged in.
		return api("blog_get", "id", id).optJSONArray("infor").optJSONObject(0);
	}

	/** The shown text view with exactly this text. */
	static TextView find(Activity a, String text) {
		AppRun.texts(a);
		TextView t = (TextView) AppRun.find(a.getWindow().getDecorView(), text);
		// The failure message names both the text and the screen class.
		assertTrue("no \"" + text + "\" on " + a.getClass().getSimpleName(), t != null);
		return t;
	}

	/** Scrolls the circle until the text shows. */
	static void scrollTo(Activity main, String text) {
		// Shorter upward drags, from 500 to 300, scroll instead of paging.
		dragUntil(main, tab(main).findViewById(R.id.refreshLoadmoreLayout), 500, 300, "\"" + text + "\"",
				() -> AppRun.texts(main).contains(text));
	}

	/** Drags a finger over the view again and again, as a user scrolls, until the condition holds. */
	static void dragUntil(Activity a, View v, float fromY, float toY, String what, BooleanSupplier condition) {
		// The condition is checked before each drag, so no drag happens once it holds; otherwise
		// the screen is laid out and dragged once per poll.
		AppRun.waitUntil(what, () -> {
			if (condition.getAsBoolean())
				return true;
			AppRun.texts(a);
			drag(v, fromY, toY);
			return false;
		});
	}

	private static long gestures;

	/** Drags a finger over the view from one height to another. */
	static void drag(View v, float fromY, float toY) {
		// Each gesture starts 1000 ms later than the last one, so event times keep rising even
		// while uptime stands still: the first drag starts at now+1000, the second at now+2000.
		long t = SystemClock.uptimeMillis() + (gestures += 1000);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// Five moves in equal steps, 10 ms apart; from 500 to 100 they reach y=420, 340, 260, 180
		// and 100, and the up comes at t+60.
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** Hands the result a finished screen set back to the screen that started it. */
	static void back(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		// Passes the finished screen's intent, result code and result data to the caller.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Calls the stand-in backend as another phone would; returns its reply. */
	static JSONObject api(String name, String... kv) {
		try {
			StringBuilder form = new StringBuilder();
			// Arguments are key-value pairs; an odd count makes kv[i + 1] throw. Values are
			// URL-encoded as UTF-8, keys are written as they stand.
			for (int i = 0; i < kv.length; i += 2)
				form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			// The call name ends the webservice path.
			HttpURLConnection c = (HttpURLConnection) new URL(
					"http://www.appserver.example/index.php/webservice/index/" + name).openConnection();
			// setDoOutput turns the request into a POST whose body is the form.
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// The \A delimiter makes next() read the whole reply as one token.
			return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			// Any failure, including an unreachable server, becomes an AssertionError and fails
			// the test.
			throw new AssertionError(e);
		}
	}

	/** Logs a client in from another phone; returns its token. */
	static String token(String username) {
		// The token is read from the first element of the reply's infor array.
		return api("client_login", "username", username, "password", "123456").optJSONArray("infor").optJSONObject(0)
				.optString("token");
	}
}
