/*
 * Turns a paged reply, whose infor is an object holding totalCount and a listItems array, into one
 * page of items and a total. Each list element runs through the subclass's parse. Only a
 * successful reply with a non-null infor is read; otherwise the list stays empty and totalCount
 * stays 0. A null listItems still sets totalCount, which gives an empty page with a known total.
 */
package com.welvatro.hm_FrameWork.result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 分页列表结果：成功时"infor"为{"totalCount":N,"listItems":[..]}，每个元素经parse解析
 * 
 */
public abstract class HemaPageArrayResult<T> extends HemaBaseResult {
	private ArrayList<T> objects = new ArrayList<T>();
	private int totalCount;

	public HemaPageArrayResult(JSONObject jsonObject) throws DataParseException {
		super(jsonObject);
		// Only a success reply carries a payload; a failure may send anything (or nothing) as infor.
		if (jsonObject != null && isSuccess() && !jsonObject.isNull("infor")) {
			try {
				JSONObject infor = jsonObject.getJSONObject("infor");
				totalCount = getInt(infor, "totalCount");
				if (!infor.isNull("listItems")) {
					JSONArray items = infor.getJSONArray("listItems");
					int size = items.length();
					for (int i = 0; i < size; i++)
						objects.add(parse(items.getJSONObject(i)));
				}
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * 解析一个列表元素
	 */
	public abstract T parse(JSONObject jsonObject) throws DataParseException;

	/**
	 * 获取本页结果列表
	 */
	public ArrayList<T> getObjects() {
		// Returns the field itself, not a copy.
		return objects;
	}

	/**
	 * 服务器端结果总数（所有页）
	 */
	public int getTotalCount() {
		return totalCount;
	}
}
