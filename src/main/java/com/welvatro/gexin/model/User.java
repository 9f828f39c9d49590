/*
 * Carries one user's profile, built in one of three ways: from a server JSON object, from a phone
 * contact's name and number, or column by column from a local table row. The JSON constructor
 * hands obj to HemaUser before reading its own keys. The contact constructor fills only nickname
 * and username. The row constructor hands the token to HemaUser. After construction only the four
 * bank fields can change, through their setters; every other field is read through getters.
 */
package com.welvatro.gexin.model;

import com.welvatro.hm_FrameWork.HemaUser;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 用户信息。token 存在父类 HemaUser 中，所有实例共用。
 * 名片字段（name、phone、company、job、companyaddress、deptname）和 merchant_id
 * 不在 user 表中，从数据库读出的用户没有这些值。
 */
public class User extends HemaUser {

	private static final long serialVersionUID = 1L;
	/**
	 * Every value is kept as the String it arrives as, flags, score, age and coordinates included;
	 * nothing here parses them to numbers.
	 */
	private String id, username, email, password, paypassword, nickname;
	private String feeaccount, charindex, sex, age, mobile, avatar;
	private String avatarbig, bankuser, bankname, bankcard, bankaddress, selfsign;
	private String backimg, district_name, onlineflag, validflag, vestflag, score;
	private String lng, lat, deviceid, devicetype, channelid, lastloginversion;
	private String lastlogintime, content, regdate, friendflag, vipflag;
	// 名片
	private String merchant_id, name, phone, company, job, companyaddress, deptname;

	/**
	 * HemaUser receives the same obj first. A null obj skips the reads here and leaves every field
	 * null. A JSONException from any key stops the remaining reads and becomes a
	 * DataParseException, so a half-filled User is never returned.
	 */
	public User(JSONObject obj) throws DataParseException {
		super(obj);
		if (obj != null) {
			try {
				id = get(obj, "id");
				username = get(obj, "username");
				email = get(obj, "email");
				password = get(obj, "password");
				paypassword = get(obj, "paypassword");
				nickname = get(obj, "nickname");
				feeaccount = get(obj, "feeaccount");
				charindex = get(obj, "charindex");
				sex = get(obj, "sex");
				age = get(obj, "age");
				mobile = get(obj, "mobile");
				avatar = get(obj, "avatar");
				avatarbig = get(obj, "avatarbig");
				bankuser = get(obj, "bankuser");
				bankname = get(obj, "bankname");
				bankcard = get(obj, "bankcard");
				bankaddress = get(obj, "bankaddress");
				selfsign = get(obj, "selfsign");
				backimg = get(obj, "backimg");
				district_name = get(obj, "district_name");
				onlineflag = get(obj, "onlineflag");
				validflag = get(obj, "validflag");
				vestflag = get(obj, "vestflag");
				score = get(obj, "score");
				lng = get(obj, "lng");
				lat = get(obj, "lat");
				deviceid = get(obj, "deviceid");
				devicetype = get(obj, "devicetype");
				channelid = get(obj, "channelid");
				lastloginversion = get(obj, "lastloginversion");
				lastlogintime = get(obj, "lastlogintime");
				content = get(obj, "content");
				regdate = get(obj, "regdate");
				friendflag = get(obj, "friendflag");
				vipflag = get(obj, "vipflag");
				// Of the three constructors, only this one fills merchant_id and the card fields.
				merchant_id = get(obj, "merchant_id");
				name = get(obj, "name");
				phone = get(obj, "phone");
				company = get(obj, "company");
				job = get(obj, "job");
				companyaddress = get(obj, "companyaddress");
				deptname = get(obj, "deptname");

				// The text passed here is the masked form from toString, so token, password,
				// paypassword and bankcard values do not appear in it.
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * 手机通讯录中的联系人：nickname 为联系人名称，username 为手机号。
	 * 不改动共用的 token。
	 */
	public User(String nickname, String username) throws DataParseException {
		// The cast selects HemaUser's JSONObject constructor. A bare null would match both it and
		// the String constructor used by the row constructor, and the call would not compile. All
		// fields except nickname and username stay null.
		super((JSONObject) null);
		this.nickname = nickname;
		this.username = username;
	}

	/**
	 * 按 user 表的列顺序建立（从数据库读出时用），token 成为共用的 token
	 */
	public User(String token, String id, String username, String email, String password, String paypassword,
			String nickname, String feeaccount, String charindex, String sex, String age, String mobile,
			String avatar, String avatarbig, String bankuser, String bankname, String bankcard, String bankaddress,
			String selfsign, String backimg, String district_name, String onlineflag, String validflag,
			String vestflag, String score, String lng, String lat, String deviceid, String devicetype,
			String channelid, String lastloginversion, String lastlogintime, String content, String regdate,
			String friendflag, String vipflag) {
		// A caller reading a row must pass the values in exactly this sequence. Every parameter is
		// a String, so a swapped pair still compiles and silently lands in the wrong fields.
		super(token);
		this.id = id;
		this.username = username;
		this.email = email;
		this.password = password;
		this.paypassword = paypassword;
		this.nickname = nickname;
		this.feeaccount = feeaccount;
		this.charindex = charindex;
		this.sex = sex;
		this.age = age;
		this.mobile = mobile;
		this.avatar = avatar;
		this.avatarbig = avatarbig;
		this.bankuser = bankuser;
		this.bankname = bankname;
		this.bankcard = bankcard;
		this.bankaddress = bankaddress;
		this.selfsign = selfsign;
		this.backimg = backimg;
		this.district_name = district_name;
		this.onlineflag = onlineflag;
		this.validflag = validflag;
		this.vestflag = vestflag;
		this.score = score;
		this.lng = lng;
		this.lat = lat;
		this.deviceid = deviceid;
		this.devicetype = devicetype;
		this.channelid = channelid;
		this.lastloginversion = lastloginversion;
		this.lastlogintime = lastlogintime;
		this.content = content;
		this.regdate = regdate;
		this.friendflag = friendflag;
		this.vipflag = vipflag;
	}

	@Override
	public String toString() {
		// token, password, paypassword and bankcard print as *** whatever their value, null
		// included. Every other field prints as is, so a null shows as the word null.
		return "User [token=***"
				+ ", id=" + id
				+ ", username=" + username
				+ ", email=" + email
				+ ", password=***"
				+ ", paypassword=***"
				+ ", nickname=" + nickname
				+ ", feeaccount=" + feeaccount
				+ ", charindex=" + charindex
				+ ", sex=" + sex
				+ ", age=" + age
				+ ", mobile=" + mobile
				+ ", avatar=" + avatar
				+ ", avatarbig=" + avatarbig
				+ ", bankuser=" + bankuser
				+ ", bankname=" + bankname
				+ ", bankcard=***"
				+ ", bankaddress=" + bankaddress
				+ ", selfsign=" + selfsign
				+ ", backimg=" + backimg
				+ ", district_name=" + district_name
				+ ", onlineflag=" + onlineflag
				+ ", validflag=" + validflag
				+ ", vestflag=" + vestflag
				+ ", score=" + score
				+ ", lng=" + lng
				+ ", lat=" + lat
				+ ", deviceid=" + deviceid
				+ ", devicetype=" + devicetype
				+ ", channelid=" + channelid
				+ ", lastloginversion=" + lastloginversion
				+ ", lastlogintime=" + lastlogintime
				+ ", content=" + content
				+ ", regdate=" + regdate
				+ ", friendflag=" + friendflag
				+ ", vipflag=" + vipflag
				+ ", merchant_id=" + merchant_id
				+ ", name=" + name
				+ ", phone=" + phone
				+ ", company=" + company
				+ ", job=" + job
				+ ", companyaddress=" + companyaddress
				+ ", deptname=" + deptname + "]";
	}

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Unlike toString, the getters return password, paypassword and bankcard exactly as stored,
	 * not masked.
	 */
	public String getPassword() {
		return password;
	}

	public String getPaypassword() {
		return paypassword;
	}

	public String getNickname() {
		return nickname;
	}

	public String getFeeaccount() {
		return feeaccount;
	}

	public String getCharindex() {
		return charindex;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAvatarbig() {
		return avatarbig;
	}

	public String getBankuser() {
		return bankuser;
	}

	public String getBankname() {
		return bankname;
	}

	public String getBankcard() {
		return bankcard;
	}

	public String getBankaddress() {
		return bankaddress;
	}

	public String getSelfsign() {
		return selfsign;
	}

	public String getBackimg() {
		return backimg;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public String getOnlineflag() {
		return onlineflag;
	}

	public String getValidflag() {
		return validflag;
	}

	public String getVestflag() {
		return vestflag;
	}

	public String getScore() {
		return score;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public String getDevicetype() {
		return devicetype;
	}

	public String getChannelid() {
		return channelid;
	}

	public String getLastloginversion() {
		return lastloginversion;
	}

	public String getLastlogintime() {
		return lastlogintime;
	}

	public String getContent() {
		return content;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getFriendflag() {
		return friendflag;
	}

	public String getVipflag() {
		return vipflag;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	/**
	 * name and phone are the card's own values and are separate from nickname and mobile. They
	 * stay null for users built from a table row or a contact.
	 */
	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getCompany() {
		return company;
	}

	public String getJob() {
		return job;
	}

	public String getCompanyaddress() {
		return companyaddress;
	}

	public String getDeptname() {
		return deptname;
	}

	/**
	 * Only the bank fields have setters, so they are the only values that can change after
	 * construction. Each setter overwrites without any check, null included.
	 */
	public void setBankuser(String bankuser) {
		this.bankuser = bankuser;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public void setBankcard(String bankcard) {
		this.bankcard = bankcard;
	}

	public void setBankaddress(String bankaddress) {
		this.bankaddress = bankaddress;
	}

}
