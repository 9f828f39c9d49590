/*
 * Pins down what DuoLaUtil produces: the straight-line distance between two coordinates in
 * kilometres, rounded to two decimals; the text forms of a route's distance and duration; and
 * logout, which clears the saved password, keeps the username and starts LoginActivity.
 */
package com.welvatro.gexin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.welvatro.gexin.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xtom.frame.util.XtomSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class DuoLaUtilTest {

	@Test
	public void distanceIsKilometresRoundedToTwoDecimals() {
		// 0.01 degree of latitude is about 1.11 km. The delta of 0 means the rounded value must
		// match exactly.
		assertEquals(1.11, DuoLaUtil.GetDistance(30.0, 120.0, 30.01, 120.0), 0);
		assertEquals(165.06, DuoLaUtil.GetDistance(30.274085, 120.155070, 31.230416, 121.473701), 0);
		assertEquals(0.0, DuoLaUtil.GetDistance(30.0, 120.0, 30.0, 120.0), 0);
		// Swapping the two points gives the same distance, and the returned object prints as
		// "1.11" with no trailing zero.
		assertEquals("1.11", DuoLaUtil.GetDistance(30.01, 120.0, 30.0, 120.0).toString());
	}

	@Test
	public void routeDistanceAndDurationText() {
		// Below 1000 m the metres are shown whole; from 1000 m on, kilometres with one decimal,
		// for example 1234 m shows as 1.2.
		assertEquals("850米", DuoLaUtil.transDistance(850f));
		assertEquals("1.2公里", DuoLaUtil.transDistance(1234f));
		assertEquals("12.0公里", DuoLaUtil.transDistance(12000f));
		// Thirty seconds is shown as one minute, so a short route does not show zero minutes.
		assertEquals("1分钟", DuoLaUtil.transDuration(30));
		assertEquals("25分钟", DuoLaUtil.transDuration(1500));
		// 3900 s is 1 h 5 min, and 7200 s shows hours only, with no minutes part.
		assertEquals("1小时5分钟", DuoLaUtil.transDuration(3900));
		assertEquals("2小时", DuoLaUtil.transDuration(7200));
	}

	@Test
	public void logoutForgetsPasswordAndOpensLogin() {
		Application app = RuntimeEnvironment.getApplication();
		XtomSharedPreferencesUtil.save(app, "username", "13800000000");
		XtomSharedPreferencesUtil.save(app, "password", "secret");
		DuoLaUtil.clientLoginout(app);
		assertEquals("", XtomSharedPreferencesUtil.get(app, "password"));
		assertEquals("13800000000", XtomSharedPreferencesUtil.get(app, "username"));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
	}
}
