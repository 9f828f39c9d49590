package com.welvatro.gexin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.welvatro.gexin.db.SysInfoDBHelper;
import com.welvatro.gexin.model.SysInitInfo;
import com.welvatro.gexin.model.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xtom.frame.util.XtomSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class DuoLaApplicationTest {

	@Test
	public void userIsCachedAndReloadedByStoredUsername() throws Exception {
		DuoLaApplication app = (DuoLaApplication) RuntimeEnvironment.getApplication();
		assertSame(app, DuoLaApplication.getInstance());
		assertNull(app.getUser_2());

		User user = new User(new JSONObject("{\"token\":\"tk\",\"id\":\"7\",\"username\":\"13800000000\",\"nickname\":\"Amy\"}"));
		app.setUser(user);
		assertSame(user, app.getUser_2());

		// Cleared cache: reloaded from the database with the saved username.
		app.setUser(null);
		XtomSharedPreferencesUtil.save(app, "username", "13800000000");
		User reloaded = app.getUser_2();
		assertNotSame(user, reloaded);
		assertEquals("Amy", reloaded.getNickname());
		assertEquals("7", reloaded.getId());
		assertEquals("tk", reloaded.getToken());
	}

	@Test
	public void sysInitInfoIsCachedAndStored() {
		DuoLaApplication app = (DuoLaApplication) RuntimeEnvironment.getApplication();
		assertNull(app.getSysInitInfo());
		SysInitInfo info = new SysInitInfo("0", "http://ws/", "http://plugins/", "127.0.0.1", "5222", "20",
				"1.0.0", "400", null, null, null, null, null, null, "a.png", "b.png", "1");
		app.setSysInitInfo(info);
		assertSame(info, app.getSysInitInfo());

		SysInfoDBHelper helper = new SysInfoDBHelper(app);
		assertEquals("http://ws/", helper.select().getSys_web_service());
		helper.close();

		app.setSysInitInfo(null);
		SysInitInfo reloaded = app.getSysInitInfo();
		assertNotSame(info, reloaded);
		assertEquals(20, reloaded.getSys_pagesize());
	}
}
