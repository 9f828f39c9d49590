/*
 * Gives a plain success result for requests with no payload. Also holds parseItem, the reflective
 * helper that every typed task in this package uses to build one list element.
 */
package com.welvatro.gexin.nettask;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.json.JSONObject;

import com.welvatro.hm_FrameWork.HemaHttpInfomation;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.exception.DataParseException;

/**
 * 只关心成功与否（及msg、error_code）的请求
 */
public class BaseTask extends HemaNetTask {

	public BaseTask(HemaHttpInfomation information, HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public HemaBaseResult parse(JSONObject jsonObject) throws DataParseException {
		return new HemaBaseResult(jsonObject);
	}

	/**
	 * 用model的JSONObject构造方法解析一个列表元素
	 */
	static <T> T parseItem(Class<T> itemClass, JSONObject jsonObject)
			throws DataParseException {
		try {
			// Requires a public constructor taking exactly one JSONObject. Type qualifies; a class
			// without one ends in the generic catch below.
			return itemClass.getConstructor(JSONObject.class).newInstance(jsonObject);
		} catch (InvocationTargetException e) {
			// A DataParseException thrown inside the constructor is rethrown unchanged, so callers
			// see the model's own error. Any other cause, such as a runtime exception, is wrapped.
			if (e.getCause() instanceof DataParseException)
				throw (DataParseException) e.getCause();
			throw new DataParseException(e.getCause());
		} catch (Exception e) {
			// No public (JSONObject) constructor, e.g. an object element where a String was expected.
			throw new DataParseException(e);
		}
	}
}
