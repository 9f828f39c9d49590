/*
 * Base for results whose infor array holds one object per item. Once the base constructor has read
 * the status, each element is handed in order to the subclass parse and collected into the list
 * that getObjects returns.
 */
package com.welvatro.gexin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.exception.DataParseException;

/**
 * 数据列表结果类<br/>
 * "infor"为对象数组，每个元素交给parse解析
 */
public abstract class DuoLaResult<T> extends HemaBaseResult {
	private ArrayList<T> objects = new ArrayList<T>();

	/**
	 * 数据列表结果类
	 * 
	 * @param jsonObject
	 *            数据JSONObject对象
	 * @throws DataParseException
	 */
	public DuoLaResult(JSONObject jsonObject) throws DataParseException {
		super(jsonObject);
		try {
			// Only a success reply carries a payload; a missing or null "infor" yields an empty list.
			if (jsonObject != null && isSuccess() && !jsonObject.isNull("infor")) {
				JSONArray jsonList = jsonObject.getJSONArray("infor");
				int size = jsonList.length();
				for (int i = 0; i < size; i++) {
					// parse runs inside this constructor, before subclass field initializers, so
					// it must not rely on subclass fields.
					objects.add(parse(jsonList.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	public abstract T parse(JSONObject jsonObject) throws DataParseException;

	/**
	 * 获取结果列表
	 * 
	 * @return
	 */
	public ArrayList<T> getObjects() {
		return objects;
	}
}
