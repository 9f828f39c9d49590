/*
 * Advert turns one JSON record into string fields and, while it is being built, works out a
 * distance label from its lat/lng and the location held by the DuoLaLocation singleton. The
 * constructor reads every field first, then calls distance(), which parses the lat and lng it just
 * read, and then logs toString(). The label is computed only once, so it reflects the location
 * known at parse time. Getters just return what was stored.
 */
package com.welvatro.gexin.model;

import com.amap.api.location.AMapLocation;
import com.welvatro.gexin.DuoLaLocation;
import com.welvatro.gexin.DuoLaUtil;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Advert extends XtomObject {
	private String id, aid, name, content, address;
	private String imgurlbig, imgurl, regdate, merchant_name, phone, lng, lat,
			typename;

	private String distance;

	/**
	 * A null jobject leaves every field null, distance included, and throws nothing. A
	 * JSONException from any read is rethrown wrapped as DataParseException.
	 */
	public Advert(JSONObject jobject) throws DataParseException {
		if (jobject != null) {
			try {
				aid = get(jobject, "aid");
				id = get(jobject, "id");
				name = get(jobject, "name");
				content = get(jobject, "content");
				address = get(jobject, "address");
				imgurlbig = get(jobject, "imgurlbig");
				imgurl = get(jobject, "imgurl");
				regdate = get(jobject, "regdate");
				merchant_name = get(jobject, "mer_name");
				phone = get(jobject, "phone");
				lng = get(jobject, "lng");
				lat = get(jobject, "lat");
				typename = get(jobject, "typename");
				// Must stay after the lat and lng reads, because distance() parses those fields.
				distance = distance();
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Advert [id=" + id + "，aid=" + aid + ", name=" + name
				+ ", content=" + content + ", address=" + address
				+ ", imgurlbig=" + imgurlbig + ", imgurl=" + imgurl
				+ ", regdate=" + regdate + ",merchant_name=" + merchant_name
				+ ",phone=" + phone + ",lng=" + lng + ",lat=" + lat
				+ ",typename=" + typename + "]";
	}

	public String getAid() {
		return aid;
	}

	public String getTypename() {
		return typename;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getAddress() {
		return address;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public String getPhone() {
		return phone;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	/**
	 * Returns a label, not a number. When both locations are usable it returns GetDistance's
	 * result with "km" appended, so 1.5 becomes "1.5km". A null or non-numeric lat or lng makes
	 * parseDouble throw, and the catch returns a fixed error text. When no location is held yet it
	 * returns a different fixed text.
	 */
	private String distance() {
		String dit;
		AMapLocation aMapLocation = DuoLaLocation.getInstance()
				.getaMapLocation();
		if (aMapLocation != null) {
			try {
				Double lat_m = aMapLocation.getLatitude();
				Double lng_m = aMapLocation.getLongitude();
				Double lat = Double.parseDouble(this.lat);
				Double lng = Double.parseDouble(this.lng);

				Double distance = DuoLaUtil.GetDistance(lat_m, lng_m, lat, lng);
				dit = distance.toString();
				dit = dit + "km";
			} catch (Exception e) {
				dit = "计算出错";
			}
		} else {
			dit = "定位失败";
		}
		return dit;
	}

	public String getDistance() {
		return distance;
	}

}
