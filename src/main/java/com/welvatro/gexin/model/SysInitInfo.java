/*
 * Holds the system settings strings from an init response. It is built either positionally from
 * seventeen strings or from a JSON object whose keys equal the field names. Every value is kept as
 * text. The only conversion is getSys_pagesize(), which turns the page size into an int. A null
 * JSON object leaves all fields null, and a JSON error is rethrown as DataParseException.
 */
package com.welvatro.gexin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 系统初始化信息（INIT 接口返回，缓存在 sysinfo 表中）
 */
public class SysInitInfo extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String sys_must_update, sys_web_service, sys_plugins, sys_chat_ip, sys_chat_port, sys_pagesize;
	private String sys_last_version, sys_service_phone, android_update_url, iphone_update_url, apad_update_url, ipad_update_url;
	private String iphone_comment_url, msg_invite, sys_default_avatar, sys_default_avatarbig, sys_show_iospay;

	/**
	 * The seventeen parameters are all strings in field-declaration order. A caller building this
	 * from stored columns must pass them in that exact order, because a swap compiles silently.
	 */
	public SysInitInfo(String sys_must_update, String sys_web_service, String sys_plugins, String sys_chat_ip, String sys_chat_port, String sys_pagesize, String sys_last_version, String sys_service_phone, String android_update_url, String iphone_update_url, String apad_update_url, String ipad_update_url, String iphone_comment_url, String msg_invite, String sys_default_avatar, String sys_default_avatarbig, String sys_show_iospay) {
		super();
		this.sys_must_update = sys_must_update;
		this.sys_web_service = sys_web_service;
		this.sys_plugins = sys_plugins;
		this.sys_chat_ip = sys_chat_ip;
		this.sys_chat_port = sys_chat_port;
		this.sys_pagesize = sys_pagesize;
		this.sys_last_version = sys_last_version;
		this.sys_service_phone = sys_service_phone;
		this.android_update_url = android_update_url;
		this.iphone_update_url = iphone_update_url;
		this.apad_update_url = apad_update_url;
		this.ipad_update_url = ipad_update_url;
		this.iphone_comment_url = iphone_comment_url;
		this.msg_invite = msg_invite;
		this.sys_default_avatar = sys_default_avatar;
		this.sys_default_avatarbig = sys_default_avatarbig;
		this.sys_show_iospay = sys_show_iospay;
	}

	/**
	 * The keys read here match the parameter names of the positional constructor, so objects built
	 * either way hold the same fields.
	 */
	public SysInitInfo(JSONObject obj) throws DataParseException {
		if (obj != null) {
			try {
				sys_must_update = get(obj, "sys_must_update");
				sys_web_service = get(obj, "sys_web_service");
				sys_plugins = get(obj, "sys_plugins");
				sys_chat_ip = get(obj, "sys_chat_ip");
				// The chat port stays a string; code that opens a connection has to convert it
				// itself.
				sys_chat_port = get(obj, "sys_chat_port");
				sys_pagesize = get(obj, "sys_pagesize");
				sys_last_version = get(obj, "sys_last_version");
				sys_service_phone = get(obj, "sys_service_phone");
				android_update_url = get(obj, "android_update_url");
				iphone_update_url = get(obj, "iphone_update_url");
				apad_update_url = get(obj, "apad_update_url");
				ipad_update_url = get(obj, "ipad_update_url");
				iphone_comment_url = get(obj, "iphone_comment_url");
				msg_invite = get(obj, "msg_invite");
				sys_default_avatar = get(obj, "sys_default_avatar");
				sys_default_avatarbig = get(obj, "sys_default_avatarbig");
				sys_show_iospay = get(obj, "sys_show_iospay");

				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "SysInitInfo [sys_must_update=" + sys_must_update
				+ ", sys_web_service=" + sys_web_service
				+ ", sys_plugins=" + sys_plugins
				+ ", sys_chat_ip=" + sys_chat_ip
				+ ", sys_chat_port=" + sys_chat_port
				+ ", sys_pagesize=" + sys_pagesize
				+ ", sys_last_version=" + sys_last_version
				+ ", sys_service_phone=" + sys_service_phone
				+ ", android_update_url=" + android_update_url
				+ ", iphone_update_url=" + iphone_update_url
				+ ", apad_update_url=" + apad_update_url
				+ ", ipad_update_url=" + ipad_update_url
				+ ", iphone_comment_url=" + iphone_comment_url
				+ ", msg_invite=" + msg_invite
				+ ", sys_default_avatar=" + sys_default_avatar
				+ ", sys_default_avatarbig=" + sys_default_avatarbig
				+ ", sys_show_iospay=" + sys_show_iospay + "]";
	}

	public String getSys_must_update() {
		return sys_must_update;
	}

	public String getSys_web_service() {
		return sys_web_service;
	}

	public String getSys_plugins() {
		return sys_plugins;
	}

	public String getSys_chat_ip() {
		return sys_chat_ip;
	}

	public String getSys_chat_port() {
		return sys_chat_port;
	}

	/**
	 * 每页条数；存为文本，缺失或不是数字时为 0
	 */
	public int getSys_pagesize() {
		// For example, "20" gives 20, while null, "", " 20", "abc" or "99999999999" all make
		// parseInt throw NumberFormatException, which is caught here. A negative text such as "-5"
		// parses and is returned as -5.
		try {
			return Integer.parseInt(sys_pagesize);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getSys_last_version() {
		return sys_last_version;
	}

	public String getSys_service_phone() {
		return sys_service_phone;
	}

	public String getAndroid_update_url() {
		return android_update_url;
	}

	public String getIphone_update_url() {
		return iphone_update_url;
	}

	public String getApad_update_url() {
		return apad_update_url;
	}

	public String getIpad_update_url() {
		return ipad_update_url;
	}

	public String getIphone_comment_url() {
		return iphone_comment_url;
	}

	public String getMsg_invite() {
		return msg_invite;
	}

	public String getSys_default_avatar() {
		return sys_default_avatar;
	}

	public String getSys_default_avatarbig() {
		return sys_default_avatarbig;
	}

	/**
	 * Returned raw; any flag meaning has to be decided by the caller comparing the string.
	 */
	public String getSys_show_iospay() {
		return sys_show_iospay;
	}

}
