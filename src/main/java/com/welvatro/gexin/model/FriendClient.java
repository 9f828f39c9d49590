/*
 * Holds a friend or contact parsed from JSON, plus a distance string worked out once in the
 * constructor. That distance comes from the current location held by the DuoLaLocation singleton
 * and the friend's lat and lng, and it is not refreshed when the location later changes.
 * isAddressBook is never read from JSON: it starts false and is set by callers. content can also
 * be replaced through setContent.
 */
package com.welvatro.gexin.model;

import com.amap.api.location.AMapLocation;
import com.welvatro.gexin.DuoLaLocation;
import com.welvatro.gexin.DuoLaUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class FriendClient extends XtomObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String client_id;
	private String nickname;
	private String avatar, content;
	private String username;
	private String charindex;
	private String district_name;
	private String selfsign;
	private String lng;
	private String lat;
	private String keytype;
	private String age, sex;
	private String checktype;
	private String friend_id;
	private String distance;

	private boolean isAddressBook;

	/**
	 * A null object leaves all fields null, including distance, and a JSONException while reading
	 * is rethrown as DataParseException.
	 */
	public FriendClient(JSONObject object) throws DataParseException {
		if (object != null) {
			try {
				client_id = get(object, "client_id");
				nickname = get(object, "nickname");
				avatar = get(object, "avatar");
				username = get(object, "username");
				sex = get(object, "sex");
				charindex = get(object, "charindex");
				district_name = get(object, "district_name");
				selfsign = get(object, "selfsign");
				lng = get(object, "lng");
				lat = get(object, "lat");
				content = get(object, "content");
				keytype = get(object, "keytype");
				age = get(object, "age");
				checktype = get(object, "checktype");
				friend_id = get(object, "friend_id");
				// Must stay after lat and lng are read, because distance() parses those two
				// fields.
				distance = distance();
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "FriendClient [client_id=" + client_id + ", nickname="
				+ nickname + ", avatar=" + avatar + ", username=" + username
				+ ",charindex=" + charindex + ",district_name=" + district_name
				+ ",selfsign=" + selfsign + ",lng=" + lng + ",lat=" + lat
				+ ",content=" + content + ",keytype=" + keytype + ", sex="
				+ sex + ",age=" + age + ",checktype=" + checktype
				+ ",friend_id=" + friend_id + ",distance=" + distance + "]";
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getFriend_id() {
		return friend_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAge() {
		return age;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Returns the text fixed at construction: either the computed value with "km" appended or one
	 * of the two failure texts.
	 */
	public String getDistance() {
		return distance;
	}

	public String getSex() {
		return sex;
	}

	/**
	 * Has three outcomes. A missing location gives the location-failure text. A null or
	 * non-numeric lat or lng, or any exception from GetDistance, gives the calculation-error text.
	 * Otherwise the result's toString is returned with "km" appended.
	 */
	private String distance() {
		String dis;
		AMapLocation location = DuoLaLocation.getInstance().getaMapLocation();
		if (location != null) {
			try {
				Double lat_m = location.getLatitude();
				Double lng_m = location.getLongitude();
				// Double.parseDouble throws NullPointerException for null and
				// NumberFormatException for text such as "", and the catch below handles both.
				Double lat = Double.parseDouble(this.lat);
				Double lng = Double.parseDouble(this.lng);
				dis = DuoLaUtil.GetDistance(lat_m, lng_m, lat, lng).toString();
				dis = dis + "km";
			} catch (Exception e) {
				dis = "计算出错";
			}
		} else {
			dis = "定位失败";
		}

		return dis;
	}

	public String getCharindex() {
		return charindex;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public String getSelfsign() {
		return selfsign;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public String getContent() {
		return content;
	}

	public String getChecktype() {
		return checktype;
	}

	public String getKeytype() {
		return keytype;
	}

	/**
	 * Stays false unless setAddressBook is called.
	 */
	public boolean isAddressBook() {
		return isAddressBook;
	}

	public void setAddressBook(boolean isAddressBook) {
		this.isAddressBook = isAddressBook;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
