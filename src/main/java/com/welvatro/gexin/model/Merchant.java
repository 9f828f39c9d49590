/*
 * Holds a merchant parsed from JSON or built from thirteen values, together with a list of feature
 * tips and a distance string. The JSON constructor computes distance once from the DuoLaLocation
 * singleton's current location and the merchant's lat and lng. The value constructor takes
 * distance as given, leaves phone, address, businesshour and type_imgurl null, and leaves tips
 * empty. loveflag and is_friend can change later through their setters.
 */
package com.welvatro.gexin.model;

import com.amap.api.location.AMapLocation;
import com.welvatro.gexin.DuoLaLocation;
import com.welvatro.gexin.DuoLaUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 商家信息
 */
public class Merchant extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id, name, lng, lat, phone, address, businesshour, imgurlbig;
	private String imgurl, replycount, goodcount, loveflag, type_imgurl;
	private String distance;
	private String typename;
	private String client_id;
	private String is_friend;

	/**
	 * Created along with the object, so getTips never returns null. getTips returns this list
	 * itself, so changes a caller makes to it show up in toString.
	 */
	private ArrayList<String> tips = new ArrayList<String>();// 特征标签

	public Merchant(String id, String name, String lng, String lat, String imgurlbig, String imgurl, String replycount,
			String goodcount, String loveflag, String typename, String client_id, String is_friend, String distance) {
		super();
		this.id = id;
		this.name = name;
		this.lng = lng;
		this.lat = lat;
		this.imgurlbig = imgurlbig;
		this.imgurl = imgurl;
		this.replycount = replycount;
		this.goodcount = goodcount;
		this.loveflag = loveflag;
		this.typename = typename;
		this.client_id = client_id;
		this.is_friend = is_friend;
		this.distance = distance;
	}

	/**
	 * A null object leaves all fields null and tips empty, and a JSONException from the main keys
	 * is rethrown as DataParseException.
	 */
	public Merchant(JSONObject object) throws DataParseException {
		if (object != null) {
			try {
				id = get(object, "id");
				name = get(object, "name");
				phone = get(object, "phone");
				address = get(object, "address");
				businesshour = get(object, "businesshour");
				lng = get(object, "lng");
				lat = get(object, "lat");
				imgurlbig = get(object, "imgurlbig");
				imgurl = get(object, "imgurl");
				replycount = get(object, "replycount");
				goodcount = get(object, "goodcount");
				loveflag = get(object, "loveflag");
				type_imgurl = get(object, "type_imgurl");
				typename = get(object, "typename");
				client_id = get(object, "client_id");
				is_friend = get(object, "is_friend");
				// Must come after the lat and lng reads, because distance() parses those fields.
				distance = distance();

				// Errors inside this block are printed and swallowed rather than failing the
				// parse, and any tips added before the error stay in the list.
				if (!object.isNull("tips")) {
					try {
						JSONArray jsonList = object.getJSONArray("tips");
						int size = jsonList.length();
						for (int i = 0; i < size; i++) {
							// Adds each element's toString unless the inherited isNull check
							// rejects it, so numbers are stored as text, for example 3 as "3".
							if (!isNull(jsonList.get(i).toString())) {
								tips.add(jsonList.get(i).toString());
							}
						}
					} catch (Exception e) {
						println(e.toString());
					}
				}

				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}

		}
	}

	/**
	 * Has three outcomes. No location gives the location-failure text. A null or non-numeric lat
	 * or lng, or any exception from GetDistance, gives the calculation-error text. Otherwise the
	 * result's toString is returned with "km" appended.
	 */
	private String distance() {
		String dis;
		AMapLocation location = DuoLaLocation.getInstance().getaMapLocation();
		if (location != null) {
			try {
				Double lat_m = location.getLatitude();
				Double lng_m = location.getLongitude();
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

	@Override
	public String toString() {
		return "Merchant [id=" + id + ", name=" + name + ", phone=" + phone + ", address=" + address
				+ ", businesshour=" + businesshour + ", lng=" + lng + ", lat=" + lat + ", imgurlbig=" + imgurlbig
				+ ", imgurl=" + imgurl + ", replycount=" + replycount + ", goodcount=" + goodcount + ", loveflag="
				+ loveflag + ", type_imgurl=" + type_imgurl + ", distance=" + distance + ",typename=" + typename
				+ ",tips.toString()=" + tips.toString() + ",is_friend=" + is_friend + "]";
	}

	public String getId() {
		return id;
	}

	public ArrayList<String> getTips() {
		return tips;
	}

	public String getTypename() {
		return typename;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getBusinesshour() {
		return businesshour;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getReplycount() {
		return replycount;
	}

	public String getGoodcount() {
		return goodcount;
	}

	public String getLoveflag() {
		return loveflag;
	}

	public String getType_imgurl() {
		return type_imgurl;
	}

	public String getDistance() {
		return distance;
	}

	public String getClient_id() {
		return client_id;
	}

	/**
	 * loveflag and is_friend are the only fields with setters, so they are the only values that
	 * can change after construction.
	 */
	public void setLoveflag(String loveflag) {
		this.loveflag = loveflag;
	}

	public String getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(String is_friend) {
		this.is_friend = is_friend;
	}
	
}
