package com.welvatro.gexin.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.welvatro.gexin.DuoLaLocation;

import java.util.ArrayList;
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
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void merchantReadsFieldsTipsAndDistance() throws Exception {
		Merchant m = new Merchant(new JSONObject("{\"id\":\"5\",\"name\":\"Tea House\",\"lat\":\"30.2\","
				+ "\"lng\":\"120.1\",\"goodcount\":12,\"loveflag\":\"1\",\"client_id\":\"9\","
				+ "\"tips\":[\"wifi\",\"\",\"parking\"]}"));
		assertEquals("5", m.getId());
		assertEquals("12", m.getGoodcount());
		assertEquals("9.8km", m.getDistance());
		assertEquals(Arrays.asList("wifi", "parking"), m.getTips());
		assertNull(m.getPhone());

		Merchant bad = new Merchant(new JSONObject("{\"id\":\"6\",\"lat\":\"x\",\"lng\":\"120.1\"}"));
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
		assertEquals(2, b.getImages().size());
		assertEquals("c.png", b.getImages().get(1).getImgurl());
		assertEquals("C.png", b.getImages().get(1).getImgurlbig());
		assertNull(new Blog(new JSONObject("{}")).getMerchant_id());
	}

	@Test
	public void userSysInfoTypeAndImage() throws Exception {
		User u = new User(new JSONObject("{\"token\":\"tk9\",\"id\":\"1\",\"nickname\":\"Amy\",\"merchant_id\":\"4\","
				+ "\"company\":\"ACME\",\"district_name\":\"杭州\"}"));
		assertEquals("tk9", u.getToken());
		assertEquals("4", u.getMerchant_id());
		assertEquals("ACME", u.getCompany());
		assertEquals("杭州", u.getDistrict_name());

		SysInitInfo info = new SysInitInfo(new JSONObject("{\"sys_web_service\":\"http://h/\",\"sys_pagesize\":\"15\"}"));
		assertEquals(15, info.getSys_pagesize());
		assertEquals(0, new SysInitInfo(new JSONObject("{}")).getSys_pagesize());

		Type t = new Type(new JSONObject("{\"id\":\"12\",\"name\":\"美食\",\"imgurl\":\"f.png\"}"));
		assertEquals("美食,12", t.tostring());

		Image single = new Image("big.png");
		assertEquals("big.png", single.getImgurl());
		assertEquals("big.png", single.getImgurlbig());
	}

	@Test
	public void routeSurvivesAParcel() {
		Route route = new Route("步行", "预计25分钟", "总计1.2公里", null, null,
				new WalkPath(1234f, 1500, new ArrayList<com.amap.api.services.route.WalkStep>()),
				new LatLonPoint(30.27, 120.15), new LatLonPoint(30.28, 120.16));
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(route, 0);
		parcel.setDataPosition(0);
		Route back = parcel.readParcelable(Route.class.getClassLoader());
		parcel.recycle();
		assertEquals("预计25分钟", back.getTime());
		assertNull(back.getBusPath());
		assertEquals(1500, back.getWalkPath().getDuration());
		assertEquals(30.28, back.getToPoint().getLatitude(), 0);
	}
}
