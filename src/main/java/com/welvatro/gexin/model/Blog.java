/*
 * Blog holds one listing record as strings, filled either field by field through constructors or
 * from a JSON object, plus some mutable state: loveflag, is_friend, allow and goodcount. The JSON
 * constructor reads all keys, computes a distance label from lat/lng and the location held by
 * DuoLaLocation, builds the images list from up to six numbered small/big URL pairs, and logs
 * toString(). Only that constructor sets images, replycount, goodcount, feeflag, remaincount and
 * the user and image-slot fields. Objects made by the other constructors leave these null.
 */
package com.welvatro.gexin.model;

import com.amap.api.location.AMapLocation;
import com.welvatro.gexin.DuoLaLocation;
import com.welvatro.gexin.DuoLaUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Blog extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id, merchant_id, merchant_name, merchant_imgurl, phone,
			address, businesshour, lng, lat;
	// lng,lat 经纬
	private String name, content, oldprice, price, visitcount, imgurlbig,
			imgurl;
	// imgcount 图片总数
	private String imgcount, regdate;
	// loveflag 是否收藏 typename 类型名 distance 距离 加单位km
	private String loveflag, typename, distance;
	// paycount 支付次数
	private String paycount;
	private String price1, price2, vipflag;
	private String replycount, goodcount;
	/**
	 * Starts true for every constructor and has no JSON source. Only setAllow changes it.
	 */
	private boolean allow = true;
	/**
	 * Set only by the three-argument constructor. The JSON constructor never reads it, so a parsed
	 * blog returns null here.
	 */
	private String merchant_tag;

	public String getMerchant_tag() {
		return merchant_tag;
	}

	/**
	 * Leaves out images, replycount, goodcount, merchant_tag and the
	 * sharecount/client_id/nickname/sex/age/avatar fields.
	 */
	@Override
	public String toString() {
		return "Blog [id=" + id + ", merchant_id=" + merchant_id
				+ ", merchant_name=" + merchant_name + ", merchant_imgurl="
				+ merchant_imgurl + ", phone=" + phone + ", address="
				+ address + ", businesshour=" + businesshour + ", lng=" + lng
				+ ", lat=" + lat + ", name=" + name + ", content=" + content
				+ ", oldprice=" + oldprice + ", price=" + price
				+ ", visitcount=" + visitcount + ", imgurlbig=" + imgurlbig
				+ ", imgurl=" + imgurl + ", imgcount=" + imgcount
				+ ", regdate=" + regdate + ", loveflag=" + loveflag
				+ ", typename=" + typename + ", distance=" + distance
				+ ",paycount=" + paycount + ",feeflag=" + feeflag
				+ ",remaincount=" + remaincount + ",price1=" + price1
				+ ",price2=" + price2 + ",vipflag=" + vipflag + ",ruleflag="
				+ ruleflag + ",virtualflag=" + virtualflag + ",is_friend="
				+ is_friend + ",imgurl0=" + imgurl0 + ",imgurl0big="
				+ imgurl0big + ",imgurl1=" + imgurl1 + ",imgurl1big="
				+ imgurl1big + ",imgurl2=" + imgurl2 + ",imgurl2big="
				+ imgurl2big + ",imgurl3=" + imgurl3 + ",imgurl3big="
				+ imgurl3big + ",imgurl4=" + imgurl4 + ",imgurl4big="
				+ imgurl4big + ",imgurl5=" + imgurl5 + ",imgurl5big="
				+ imgurl5big + "]";
	}

	/**
	 * Every field stays null except allow, which keeps its true default.
	 */
	public Blog() {
	}

	/**
	 * Carries only id, merchant_tag and imgurl, so getImages() and getDistance() return null for
	 * such objects.
	 */
	public Blog(String id, String merchant_tag, String imgurl) {
		super();
		this.id = id;
		this.merchant_tag = merchant_tag;
		this.imgurl = imgurl;
	}

	/**
	 * Stores the values as given, including a distance string supplied by the caller; distance()
	 * is not called here.
	 */
	public Blog(String id, String merchant_id, String merchant_name,
			String merchant_imgurl, String phone, String address,
			String businesshour, String lng, String lat, String name,
			String content, String oldprice, String price, String visitcount,
			String imgurlbig, String imgurl, String imgcount, String regdate,
			String loveflag, String typename, String distance, String paycount,
			String price1, String price2, String vipflag, String ruleflag,
			String virtualflag) {
		super();
		this.id = id;
		this.merchant_id = merchant_id;
		this.merchant_name = merchant_name;
		this.merchant_imgurl = merchant_imgurl;
		this.phone = phone;
		this.address = address;
		this.businesshour = businesshour;
		this.lng = lng;
		this.lat = lat;
		this.name = name;
		this.content = content;
		this.oldprice = oldprice;
		this.price = price;
		this.visitcount = visitcount;
		this.imgurlbig = imgurlbig;
		this.imgurl = imgurl;
		this.imgcount = imgcount;
		this.regdate = regdate;
		this.loveflag = loveflag;
		this.typename = typename;
		this.distance = distance;
		this.paycount = paycount;
		this.price1 = price1;
		this.price2 = price2;
		this.vipflag = vipflag;
		this.ruleflag = ruleflag;
		this.virtualflag = virtualflag;
	}

	/**
	 * Needs lat and lng to be set already. A null or non-numeric value makes parseDouble throw,
	 * and the catch returns the error text. When no location is held, a different fixed text is
	 * returned. A GetDistance result of 2.3 becomes "2.3km".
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

	/**
	 * A null jobject leaves all fields null, images included. Any JSONException from a read is
	 * wrapped as DataParseException.
	 */
	public Blog(JSONObject jobject) throws DataParseException {
		if (jobject != null) {
			try {

				id = get(jobject, "id");
				merchant_id = get(jobject, "merchant_id");
				merchant_name = get(jobject, "merchant_name");
				merchant_imgurl = get(jobject, "merchant_imgurl");
				phone = get(jobject, "phone");
				address = get(jobject, "address");
				businesshour = get(jobject, "businesshour");
				lng = get(jobject, "lng");
				lat = get(jobject, "lat");
				name = get(jobject, "name");
				content = get(jobject, "content");
				oldprice = get(jobject, "oldprice");
				price = get(jobject, "price");
				visitcount = get(jobject, "visitcount");
				imgurlbig = get(jobject, "imgurlbig");
				imgurl = get(jobject, "imgurl");
				imgcount = get(jobject, "imgcount");
				regdate = get(jobject, "regdate");
				loveflag = get(jobject, "loveflag");
				typename = get(jobject, "typename");

				replycount = get(jobject, "replycount");
				goodcount = get(jobject, "goodcount");
				// Placed after lat and lng are read. Moving it above those reads would make every
				// parsed blog show the calculation-error text.
				distance = distance();

				paycount = get(jobject, "paycount");
				feeflag = get(jobject, "feeflag");
				remaincount = get(jobject, "remaincount");

				sharecount = get(jobject, "sharecount");
				client_id = get(jobject, "client_id");
				nickname = get(jobject, "nickname");
				sex = get(jobject, "sex");
				age = get(jobject, "age");
				avatar = get(jobject, "avatar");

				price1 = get(jobject, "price1");
				price2 = get(jobject, "price2");
				vipflag = get(jobject, "vipflag");

				ruleflag = get(jobject, "ruleflag");
				virtualflag = get(jobject, "virtualflag");

				is_friend = get(jobject, "is_friend");
				imgurl0 = get(jobject, "imgurl0");
				imgurl0big = get(jobject, "imgurl0big");
				imgurl1 = get(jobject, "imgurl1");
				imgurl1big = get(jobject, "imgurl1big");
				imgurl2 = get(jobject, "imgurl2");
				imgurl2big = get(jobject, "imgurl2big");
				imgurl3 = get(jobject, "imgurl3");
				imgurl3big = get(jobject, "imgurl3big");
				imgurl4 = get(jobject, "imgurl4");
				imgurl4big = get(jobject, "imgurl4big");
				imgurl5 = get(jobject, "imgurl5");
				imgurl5big = get(jobject, "imgurl5big");
				
				// A fresh list is made on each parse, so getImages() is never null for a
				// JSON-built blog, even when no slot is filled.
				images=new ArrayList<Image>();
				
				// A slot is kept only when isNull rejects its small URL; the big URL is paired as
				// it is. Kept slots are packed without gaps: if imgurl0 and imgurl2 are set but
				// imgurl1 is missing, the list holds two images and index 1 is slot 2.
				if (!isNull(imgurl0)){
				Image image=new Image(imgurl0,imgurl0big);
				images.add(image);
				}
				if (!isNull(imgurl1)){
					Image image=new Image(imgurl1,imgurl1big);
					images.add(image);
				}
				if (!isNull(imgurl2)){
					Image image=new Image(imgurl2,imgurl2big);
					images.add(image);
				}
				if (!isNull(imgurl3)){
					Image image=new Image(imgurl3,imgurl3big);
					images.add(image);
				}
				if (!isNull(imgurl4)){
					Image image=new Image(imgurl4,imgurl4big);
					images.add(image);
				}
				if (!isNull(imgurl5)){
					Image image=new Image(imgurl5,imgurl5big);
					images.add(image);
				}
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	/**
	 * Null for blogs made by the non-JSON constructors.
	 */
	private ArrayList<Image> images;
	
public ArrayList<Image> getImages() {
		return images;
	}

	public String getId() {
		return id;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public String getMerchant_imgurl() {
		return merchant_imgurl;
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

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getOldprice() {
		return oldprice;
	}

	public String getPrice() {
		return price;
	}

	public String getVisitcount() {
		return visitcount;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getImgcount() {
		return imgcount;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getLoveflag() {
		return loveflag;
	}
	/**
	 * Changes only this object's copy of the parsed flag.
	 */
	public void setLoveflag(String loveflag){
		this.loveflag=loveflag;
	}

	public String getTypename() {
		return typename;
	}

	public String getDistance() {
		return distance;
	}

	public String getReplycount() {
		return replycount;
	}

	public String getGoodcount() {
		return goodcount;
	}

	public String getPaycount() {
		return paycount;
	}

	/**
	 * Set only by the JSON constructor, except ruleflag and virtualflag, which the long
	 * constructor also fills.
	 */
	private String feeflag, remaincount, ruleflag, virtualflag;

	public String getFeeflag() {
		return feeflag;
	}

	public String getRemaincount() {
		return remaincount;
	}

	public String getPrice1() {
		return price1;
	}

	public String getPrice2() {
		return price2;
	}

	public String getVipflag() {
		return vipflag;
	}

	/**
	 * All six are read only by the JSON constructor.
	 */
	private String sharecount, client_id, nickname, sex, age, avatar;

	public String getSharecount() {
		return sharecount;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getAvatar() {
		return avatar;
	}

	public boolean isAllow() {
		return allow;
	}

	public void setAllow(boolean allow) {
		this.allow = allow;
	}

	/**
	 * Parses goodcount on every call, so it must hold a plain integer string; "5" becomes "6". A
	 * null goodcount (from the non-JSON constructors) or non-numeric text throws
	 * NumberFormatException.
	 */
	public void goodNumPlus() {
		Integer goodnum = Integer.valueOf(goodcount);
		goodnum += 1;
		goodcount = goodnum.toString();
	}

	/**
	 * Mirrors goodNumPlus with no lower bound, so "0" becomes "-1". The same parse failures apply.
	 */
	public void goodJJ() {
		Integer goodnum = Integer.valueOf(goodcount);
		goodnum -= 1;
		goodcount = goodnum.toString();
	}

	public String getRuleflag() {
		return ruleflag;
	}

	public String getVirtualflag() {
		return virtualflag;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Filled only from JSON. The numbered pairs feed images and are also exposed one by one
	 * through the getters below.
	 */
	private String is_friend, imgurl0, imgurl0big, imgurl1, imgurl1big,
			imgurl2, imgurl2big, imgurl3, imgurl3big, imgurl4, imgurl4big,
			imgurl5, imgurl5big;

	public String getIs_friend() {
		return is_friend;
	}

	/**
	 * Overwrites the parsed value locally.
	 */
	public void setIs_friend(String is_friend) {
		this.is_friend = is_friend;
	}

	public String getImgurl0() {
		return imgurl0;
	}

	public String getImgurl0big() {
		return imgurl0big;
	}

	public String getImgurl1() {
		return imgurl1;
	}

	public String getImgurl1big() {
		return imgurl1big;
	}

	public String getImgurl2() {
		return imgurl2;
	}

	public String getImgurl2big() {
		return imgurl2big;
	}

	public String getImgurl3() {
		return imgurl3;
	}

	public String getImgurl3big() {
		return imgurl3big;
	}

	public String getImgurl4() {
		return imgurl4;
	}

	public String getImgurl4big() {
		return imgurl4big;
	}

	public String getImgurl5() {
		return imgurl5;
	}

	public String getImgurl5big() {
		return imgurl5big;
	}
}
