/*
 * Checks two HemaUtil rules. isNeedUpDate reports an update only when the second dotted version is
 * strictly newer than the first, comparing part by part. transTime and transTimeChat turn a
 * "yyyy-MM-dd HH:mm:ss" string into relative or shortened text.
 */
package com.welvatro.gexin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvatro.hm_FrameWork.HemaUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HemaRulesTest {

	private static String minutesAgo(int minutes) {
		// A negative count gives a time in the future. The string uses the same pattern that
		// HemaUtil reads back.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
				.format(new Date(System.currentTimeMillis() - minutes * 60000L));
	}

	@Test
	public void versionNeedsUpdateOnlyWhenServerIsNewer() {
		assertTrue(HemaUtil.isNeedUpDate("1.2.3", "1.3.0"));
		assertTrue(HemaUtil.isNeedUpDate("1.2.3", "1.2.4"));
		// The parts are compared in order as numbers, so a higher first part wins even when the
		// later parts are lower.
		assertTrue(HemaUtil.isNeedUpDate("1.9.9", "2.0.0"));
		assertFalse(HemaUtil.isNeedUpDate("1.2.3", "1.2.3"));
		assertFalse(HemaUtil.isNeedUpDate("2.0.0", "1.9.9"));
		assertFalse(HemaUtil.isNeedUpDate("1.3.0", "1.2.9"));
		// Versions with four parts follow the same rule.
		assertFalse(HemaUtil.isNeedUpDate("1.2.3.9", "1.2.3.1"));
	}

	@Test
	public void timeIsShownRelativeToNow() {
		// A time two minutes old, and one ten minutes ahead of the clock, both show as just now.
		assertEquals("刚刚", HemaUtil.transTime(minutesAgo(2)));
		assertEquals("刚刚", HemaUtil.transTime(minutesAgo(-10)));
		assertEquals("30分钟前", HemaUtil.transTime(minutesAgo(30)));
		// An old time falls back to its date and time to the minute, with the seconds dropped.
		assertEquals("2001-02-03 04:05", HemaUtil.transTime("2001-02-03 04:05:06"));
		assertEquals("2001-02-03 04:05", HemaUtil.transTimeChat("2001-02-03 04:05:06"));
		// Text that does not parse as a time gives null.
		assertEquals(null, HemaUtil.transTimeChat("not a time"));
	}
}
