/*
 * Launch test that runs the start sequence with a saved login and checks each stage's outcome. It
 * checks the system settings loaded by INIT, the logged-in user, the city saved to shared
 * preferences and the products on the home page. Native graphics mode lets the test draw the home
 * page to a PNG after printing its texts, so it also serves as a quick start command.
 */
package com.welvatro.gexin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welvatro.gexin.AppRun;
import com.welvatro.gexin.DuoLaApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import standin.server.StandInServer;
import xtom.frame.XtomConfig;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * The start job: the launcher runs INIT, finds the city, logs in again with saved credentials and
 * opens the home page with the server's merchants and products. It is also the README's start
 * command: it prints the home page's texts and draws it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		// Images load on Wi-Fi only (the app's setting), so none is decoded off the main thread: native
		// graphics reached from the image loader's threads abort the JVM now and then.
		XtomConfig.IMAGELOAD_ONLYWIFI = true;
		// Runs after the image setting is changed, so the app already reads the Wi-Fi-only value
		// when it starts.
		AppRun.servers();
	}

	@After
	public void tearDown() {
		// Stops the server so the next test class can start its own.
		StandInServer.stop();
	}

	@Test
	public void savedLoginOpensHomePageWithServersProducts() throws Exception {
		AppRun.savedLogin("13800000001", "123456");
		Activity start = AppRun.launch();
		assertTrue(start instanceof StartActivity);
		Activity main = AppRun.next(start);
		assertTrue(main instanceof MainActivity);
		DuoLaApplication app = DuoLaApplication.getInstance();
		// sys_pagesize comes from the server's INIT reply, so "10" shows INIT ran before the home
		// page opened.
		assertEquals("10", app.getSysInitInfo().getSys_pagesize() + "");
		assertEquals("小明", app.getUser_2().getNickname());
		// The city name and id are read back from shared preferences, where the app stores the
		// city it found.
		assertEquals("杭州市", XtomSharedPreferencesUtil.get(main, "city_name"));
		assertEquals("223", XtomSharedPreferencesUtil.get(main, "city_id"));
		AppRun.waitForText(main, "双人火锅套餐");
		List<String> texts = AppRun.texts(main);
		System.out.println("Screen " + main.getClass().getSimpleName() + ": " + texts);
		// Writes the drawing under target, relative to the working directory the test runs in.
		AppRun.screenshot(main, new File("target/start.png"));
	}
}
