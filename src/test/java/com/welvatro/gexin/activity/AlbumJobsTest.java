/*
 * Exercises the album screens against StandInServer: reaching my album from my home page, adding
 * camera photos on the add screen, and viewing, saving and deleting photos in the full-screen
 * pager. Photos on screen are counted through the screen's adapter view. Photos on the server are
 * the rows of the server's "album" array whose owner is "12:1", which mine collects. The camera is
 * worked by hand: shoot reads the output Uri from the capture intent, writes a small JPEG there
 * and answers RESULT_OK, so each test decides exactly how many photos exist.
 */
package com.welvatro.gexin.activity;

import static com.welvatro.gexin.activity.MyInfoJobsTest.message;
import static com.welvatro.gexin.activity.MyInfoJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welvatro.gexin.AppRun;
import com.welvatro.gexin.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandInServer;

/**
 * The album jobs: my album reached from my home page, adding photos from the camera (at most six at
 * a time), and the photos full screen: swiping, saving a copy and deleting my own.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {

	@Before
	public void setUp() throws Exception {
		AppRun.servers();
	}

	@After
	public void tearDown() {
		AppRun.settle();
		StandInServer.stop();
	}

	@Test
	public void addPhotosFromCameraUploadsThemToMyAlbum() throws Exception {
		Activity album = album();
		// The album opens with the one photo this account already has on the server.
		assertEquals(1, count(album));
		AppRun.view(album, R.id.button_title_right).performClick();
		Activity add = AppRun.next(album);
		assertTrue(add instanceof AddHomeImgsActivity);
		shoot(add);
		shoot(add);
		assertEquals(2, count(add));
		AppRun.view(add, R.id.tvquery).performClick();
		// The add screen closes only after its uploads, and it hands back the number of photos
		// added as the "size" extra.
		AppRun.waitUntil("the add screen to close", add::isFinishing);
		assertEquals(2, shadowOf(add).getResultIntent().getIntExtra("size", 0));
		assertEquals(3, mine().length());
		// The add screen's result is delivered to the album by hand before the album's list is
		// expected to show three photos.
		shadowOf(album).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		AppRun.waitUntil("the new photos in the album", () -> count(album) == 3);
	}

	@Test
	public void photoWhoseUploadFailedGoesUpOnTheNextTry() throws Exception {
		Activity album = album();
		AppRun.view(album, R.id.button_title_right).performClick();
		Activity add = AppRun.next(album);
		shoot(add);
		// With the server stopped, the upload fails, and the photo stays in the add screen's grid
		// to be sent again on the next tap.
		StandInServer.stop();
		AppRun.view(add, R.id.tvquery).performClick();
		AppRun.waitForDialog("图片上传失败");
		assertEquals(1, count(add));
		StandInServer.start();// the network is back; the app logs in again
		AppRun.view(add, R.id.tvquery).performClick();
		AppRun.waitUntil("the add screen to close", add::isFinishing);
		assertEquals(1, shadowOf(add).getResultIntent().getIntExtra("size", 0));
		// Although the upload was tapped twice, the server gains only one row.
		assertEquals(2, mine().length());
	}

	@Test
	public void seventhPhotoIsRefused() throws Exception {
		Activity album = album();
		AppRun.view(album, R.id.button_title_right).performClick();
		Activity add = AppRun.next(album);
		// Six photos reach the limit; both the camera and the picture buttons then show the limit
		// message, and the camera starts no activity.
		for (int i = 0; i < 6; i++)
			shoot(add);
		AppRun.view(add, R.id.tvcamera).performClick();
		assertEquals("亲，一次最多只能上传6张图片哦", message());
		assertEquals(null, shadowOf(add).getNextStartedActivity());
		AppRun.view(add, R.id.tvpices).performClick();
		assertEquals("亲，一次最多只能上传6张图片哦", message());
		assertEquals(6, count(add));
		// Nothing goes to the server without tvquery, so it still has only the first photo.
		assertEquals(1, mine().length());
	}

	@Test
	public void fullScreenPhotosSwipeSaveACopyAndDeleteMine() throws Exception {
		// A second photo with id 900 and the same owner is added to the server before the album
		// opens, which gives the pager two pages.
		JSONArray rows = StandInServer.data().getJSONArray("album");
		rows.put(new org.json.JSONObject().put("id", "900").put("owner", "12:1").put("imgurl",
				"http://www.appserver.example/uploads/al9.png"));
		Activity album = album();
		AppRun.waitUntil("two photos", () -> count(album) == 2);
		View first = ((ViewGroup) AppRun.view(album, R.id.listview)).getChildAt(0).findViewById(R.id.iv);
		first.performClick();
		Activity show = AppRun.next(album);
		assertTrue(show instanceof ShowLargePicActivity);
		ViewPager pager = AppRun.view(show, R.id.gallery);
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(AppRun.texts(show).contains("1/2"));
		// The page label shows the one-based position over the count, so position 1 reads 2/2.
		pager.setCurrentItem(1);
		assertTrue(AppRun.texts(show).contains("2/2"));
		// save a copy of the shown photo into the camera folder
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.mkdirs();
		longPress(pager, 1);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, menu.getListView().getAdapter().getCount());
		assertEquals("删除", menu.getListView().getAdapter().getItem(1));
		// The test waits until XtomImageCache holds the shown photo's file before choosing save,
		// then expects exactly one file in the camera folder.
		AppRun.waitUntil("the photo in the cache", () -> new File(xtom.frame.image.cache.XtomImageCache
				.getInstance(show).getPathAtLoacal("http://www.appserver.example/uploads/al1.png")).exists());
		shadowOf(menu).clickOnItem(0);
		AppRun.waitUntil("the toast", () -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, camera.list().length);
		// delete it: the server drops it and the pager shows the one left
		longPress(pager, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// After the delete the pager has one page, and the server keeps only photo 900.
		AppRun.waitUntil("the photo to go", () -> pager.getAdapter().getCount() == 1);
		assertEquals(1, mine().length());
		assertEquals("900", mine().getJSONObject(0).getString("id"));
	}

	@Test
	public void myAvatarFullScreenOffersOnlySaving() {
		Activity home = open("个人主页");
		AppRun.waitForText(home, "你好");
		home.findViewById(R.id.avatar).performClick();
		Activity show = AppRun.next(home);
		assertTrue(show instanceof ShowLargePicActivity);
		ViewPager pager = AppRun.view(show, R.id.gallery);
		// For the avatar, the long-press menu has only the save item and no delete.
		longPress(pager, 0);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, menu.getListView().getAdapter().getCount());
		assertEquals("保存到手机", menu.getListView().getAdapter().getItem(0));
	}

	// ---------------------------------------------------------------- helpers

	/** Opens my album from my home page ("个人主页", then the album row). */
	private static Activity album() {
		Activity home = open("个人主页");
		// AppRun.texts is called on every poll so the home page is laid out again and layimgs can
		// turn visible once its data has loaded.
		AppRun.waitUntil("the album row", () -> {
			AppRun.texts(home);
			View v = home.findViewById(R.id.layimgs);
			return v != null && v.getVisibility() == View.VISIBLE;
		});
		home.findViewById(R.id.layimgs).performClick();
		Activity album = AppRun.next(home);
		assertTrue(album instanceof AlbumActivity);
		assertTrue(AppRun.texts(album).contains("相册"));
		assertEquals(View.VISIBLE, album.findViewById(R.id.button_title_right).getVisibility());
		// Returns only after the album list shows at least one photo.
		AppRun.waitUntil("the album", () -> count(album) > 0);
		return album;
	}

	/** Takes a photo with the camera the add screen opens: the camera writes a small JPEG. */
	private static void shoot(Activity add) throws Exception {
		// The count is taken first so the wait can expect exactly one more.
		int before = count(add);
		AppRun.view(add, R.id.tvcamera).performClick();
		Intent camera = shadowOf(add).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The path of the capture intent's output Uri is where the screen expects the photo file.
		FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		AppRun.waitUntil("the photo in the list", () -> count(add) == before + 1);
	}

	/** The number of photos the screen's grid shows. */
	private static int count(Activity activity) {
		// The album uses R.id.listview and the add screen R.id.gridview; a null or empty adapter
		// counts as zero.
		AdapterView<?> grid = activity.findViewById(activity instanceof AlbumActivity ? R.id.listview : R.id.gridview);
		return grid.getAdapter() == null || grid.getAdapter().isEmpty() ? 0 : grid.getAdapter().getCount();
	}

	/** Long-presses the pager's page for the position. */
	private static void longPress(ViewPager pager, int position) {
		AppRun.texts((Activity) pager.getContext());
		// Pages carry their position in the R.id.TAG tag, and only child views present in the
		// pager can match, so a page that is not laid out throws AssertionError.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag(R.id.TAG))) {
				pager.getChildAt(i).performLongClick();
				return;
			}
		throw new AssertionError("no page " + position);
	}

	/** The stand-in's album rows of client 1. */
	private static JSONArray mine() throws Exception {
		// Keeps the server's album rows whose owner is "12:1", in server order.
		JSONArray all = StandInServer.data().getJSONArray("album"), out = new JSONArray();
		for (int i = 0; i < all.length(); i++)
			if ("12:1".equals(all.getJSONObject(i).getString("owner")))
				out.put(all.getJSONObject(i));
		return out;
	}
}
