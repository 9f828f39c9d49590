/*
 * Checks that Merchant and Blog fill their fields from server JSON, including a distance text
 * computed from the device position. Before each test a location fix is requested and the main
 * looper is run so the fix is in place. With the fix at 30.274085,120.155070 and the item at
 * 30.2,120.1, both tests expect "9.8km".
 */
package com.welvatro.gexin.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welvatro.gexin.DuoLaLocation;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ModelParsingTest {

	/** The location stand-in fixes at 30.274085,120.155070. */
	@Before
	public void locate() {
		DuoLaLocation.getInstance().startLocation(RuntimeEnvironment.getApplication());
		// The fix is delivered through the main looper, so the distance tests would not see it
		// until the looper runs.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void merchantReadsFieldsTipsAndDistance() throws Exception {
		Merchant m = new Merchant(new JSONObject("{\"id\":\"5\",\"name\":\"Tea House\",\"lat\":\"30.2\","
				+ "\"lng\":\"120.1\",\"goodcount\":12,\"loveflag\":\"1\",\"client_id\":\"9\","
				+ "\"tips\":[\"wifi\",\"\",\"parking\"]}"));
		assertEquals("5", m.getId());
		// goodcount arrives as the JSON number 12 and is read back as the string "12".
		assertEquals("12", m.getGoodcount());
		assertEquals("9.8km", m.getDistance());
		// The empty tip between "wifi" and "parking" is dropped.
		assertEquals(Arrays.asList("wifi", "parking"), m.getTips());
		assertNull(m.getPhone());

		Merchant bad = new Merchant(new JSONObject("{\"id\":\"6\",\"lat\":\"x\",\"lng\":\"120.1\"}"));
		// A latitude that is not a number gives this fixed error text instead of throwing, and a
		// missing tips array gives an empty list, not null.
		assertEquals("计算出错", bad.getDistance());
		assertEquals(0, bad.getTips().size());
	}

	@Test
	public void blogReadsFieldsImagesAndDistance() throws Exception {
		Blog b = new Blog(new JSONObject("{\"id\":\"3\",\"name\":\"Cake\",\"price\":\"9.5\",\"lat\":\"30.2\","
				+ "\"lng\":\"120.1\",\"remaincount\":\"4\",\"imgurl0\":\"a.png\",\"imgurl0big\":\"A.png\","
				+ "\"imgurl1\":\"\",\"imgurl2\":\"c.png\",\"imgurl2big\":\"C.png\"}"));
		assertEquals("Cake", b.getName());
		assertEquals("4", b.getRemaincount());
		assertEquals("9.8km", b.getDistance());
		// imgurl1 is empty, so that slot is skipped: the second image comes from imgurl2 and
		// carries its own big url.
		assertEquals(2, b.getImages().size());
		assertEquals("c.png", b.getImages().get(1).getImgurl());
		assertEquals("C.png", b.getImages().get(1).getImgurlbig());
		// A key missing from the JSON reads back as null.
		assertNull(new Blog(new JSONObject("{}")).getMerchant_id());
	}
}
