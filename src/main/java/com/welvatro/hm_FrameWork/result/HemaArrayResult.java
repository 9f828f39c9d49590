/*
 * Turns a reply whose infor is a JSON array into a list. After the base class has read success,
 * msg and error_code, each array element that is an object goes through the subclass's parse, and
 * any other element is stored as its string form. A failed reply, or one whose infor is absent or
 * null, leaves the list empty rather than null.
 */
package com.welvatro.hm_FrameWork.result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 列表结果：成功时"infor"为数组，每个元素经parse解析
 * 
 */
public abstract class HemaArrayResult<T> extends HemaBaseResult {
	private ArrayList<T> objects = new ArrayList<T>();

	@SuppressWarnings("unchecked")
	public HemaArrayResult(JSONObject jsonObject) throws DataParseException {
		super(jsonObject);
		// Only a success reply carries a payload; a failure may send anything (or nothing) as infor.
		if (jsonObject != null && isSuccess() && !jsonObject.isNull("infor")) {
			try {
				JSONArray infor = jsonObject.getJSONArray("infor");
				int size = infor.length();
				for (int i = 0; i < size; i++) {
					Object item = infor.get(i);
					// Plain values (a token, a balance, "1") are kept as strings: the results of
					// CLIENT_ADD, NEW_BLOG, FEEACCOUNT_GET and RETURN_BLOG_ADD are HemaArrayResult<String>.
					if (item instanceof JSONObject)
						objects.add(parse((JSONObject) item));
					else
						objects.add((T) item.toString());
				}
			} catch (JSONException e) {
				// A mismatch in structure, such as infor being an object instead of an array, is
				// rethrown as DataParseException, so callers handle one exception type.
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * 解析一个列表元素
	 */
	public abstract T parse(JSONObject jsonObject) throws DataParseException;

	/**
	 * 获取结果列表
	 */
	public ArrayList<T> getObjects() {
		// Returns the field itself, so a caller that changes the list changes this result.
		return objects;
	}
}
