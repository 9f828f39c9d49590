/*
 * Robolectric tests for the share buttons of posts, products, merchants and ads, and for the share
 * page. Each test opens its screen through ShopJobsTest's helpers and taps the share control. A
 * shared post is checked by its sharecount in the backend; the other shares are checked only by
 * their screens staying open.
 */
package com.welvatro.gexin.activity;

import static com.welvatro.gexin.activity.ShopJobsTest.home;
import static com.welvatro.gexin.activity.ShopJobsTest.merchant;
import static com.welvatro.gexin.activity.ShopJobsTest.open;
import static com.welvatro.gexin.activity.ShopJobsTest.product;
import static com.welvatro.gexin.activity.ShopJobsTest.row;
import static com.welvatro.gexin.activity.ShopJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.welvatro.gexin.AppRun;
import com.welvatro.gexin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

/**
 * Sharing a product, merchant, ad or post through the share panel (its stand-in reports a completed
 * share at once), and the share page of the other channels.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

	@Before
	public void setUp() throws Exception {
		AppRun.servers();
	}

	@After
	public void tearDown() {
		AppRun.settle();
		StandInServer.stop();
	}

	/** Home → 朋友 (the circle) → the post's page. */
	static Activity post(String content) {
		// Taps the friends tab, waits for the post's text, opens it and waits until the post page
		// shows it too.
		Activity main = tap(home("13800000001"), R.id.main_tab_friends);
		AppRun.waitForText(main, content);
		Activity info = AppRun.next(tap(main, content));
		assertTrue(info instanceof BlogInfoActivity);
		AppRun.waitForText(info, content);
		return info;
	}

	@Test
	public void sharePostCountsTheShare() {
		Activity info = post("VIP专享活动");
		// Sharing post 203 raises its sharecount in the backend to 1.
		tap(info, R.id.ivzhuan);
		AppRun.waitUntil("share counted", () -> "1".equals(row("posts", "id", "203").optString("sharecount")));
	}

	@Test
	public void shareProductMerchantAndAdOpenThePanelWithoutFollowUp() {
		Activity product = product("双人火锅套餐");
		tap(product, R.id.ivshare);
		Activity merchant = open(MerchantInfoActivity.class, "1");
		// Waits for the merchant page to load before sharing from it.
		AppRun.waitForText(merchant, "ID:1");
		tap(merchant, R.id.ivshare);
		Activity ad = open(AdvertInforActivity.class, "301");
		AppRun.waitForText(ad, "周末全场八折");
		tap(ad, R.id.button_title_right);
		ShadowLooper.idleMainLooper(); // the panel's completion
		// None of the three screens closes after its share.
		assertTrue(!product.isFinishing() && !merchant.isFinishing() && !ad.isFinishing());
	}

	@Test
	public void sharePageShowsTheSharedItem() {
		home("13800000001");
		Activity share = open(ShareActivity.class, "101");
		// The share page's title is 分享.
		assertEquals("分享", AppRun.<android.widget.TextView>view(share, R.id.text_title).getText().toString());
		String url = shadowOf(AppRun.<WebView>view(share, R.id.webview)).getLastLoadedUrl();
		// The web view loads the share page with the id given to open, 101, as its query.
		assertEquals("http://www.appserver.example/plugins/share/webview.php?id=101", url);
	}
}
