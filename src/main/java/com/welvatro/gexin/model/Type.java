/*
 * Holds one entry of a category, zone or price-range list. It is filled either from a server JSON
 * object or directly from values, and it hands its fields out through getters and two text forms.
 */
package com.welvatro.gexin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 分类、专区或价格区间（TYPE_LIST、ZONE_LIST、PRICE_LIST 返回）
 */
public class Type extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id, name, imgurl, linkurl;
	private String orderby;// 排列位置
	private boolean checked;// 是否选中

	/**
	 * Takes no link, so linkurl stays null for objects built here.
	 */
	public Type(String id, String name, String imgurl, String orderby, boolean checked) {
		super();
		this.id = id;
		this.name = name;
		this.imgurl = imgurl;
		this.orderby = orderby;
		this.checked = checked;
	}

	/**
	 * Reads only id, name, imgurl and linkurl, so orderby and checked stay null and false. A null
	 * obj leaves every field unset instead of failing, and a JSONException becomes a
	 * DataParseException.
	 */
	public Type(JSONObject obj) throws DataParseException {
		if (obj != null) {
			try {
				id = get(obj, "id");
				name = get(obj, "name");
				imgurl = get(obj, "imgurl");
				linkurl = get(obj, "linkurl");

				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * "名称,id"：调用者以第一个逗号拆出名称和 id
	 */
	public String tostring() {
		return name + "," + id;
	}

	@Override
	public String toString() {
		return "Type [id=" + id + ", name=" + name + ", imgurl=" + imgurl
				+ ", linkurl=" + linkurl + ", orderby=" + orderby + ", checked=" + checked + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getLinkurl() {
		return linkurl;
	}

}
