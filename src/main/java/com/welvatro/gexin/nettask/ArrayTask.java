/*
 * Turns each element of the reply's array into a T through T's public JSONObject constructor; the
 * class of T is given when the task is built.
 */
package com.welvatro.gexin.nettask;

import java.util.HashMap;

import org.json.JSONObject;

import com.welvatro.hm_FrameWork.HemaHttpInfomation;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;

import xtom.frame.exception.DataParseException;

/**
 * 结果为HemaArrayResult&lt;T&gt;的请求（"infor"为数组）
 */
public class ArrayTask<T> extends HemaNetTask {
	private Class<T> itemClass;

	public ArrayTask(HemaHttpInfomation information, HashMap<String, String> params,
			Class<T> itemClass) {
		super(information, params);
		this.itemClass = itemClass;
	}

	/**
	 * Also passes a map of files to HemaNetTask; the item handling is identical.
	 */
	public ArrayTask(HemaHttpInfomation information, HashMap<String, String> params,
			HashMap<String, String> files, Class<T> itemClass) {
		super(information, params, files);
		this.itemClass = itemClass;
	}

	@Override
	public HemaArrayResult<T> parse(JSONObject jsonObject) throws DataParseException {
		return new HemaArrayResult<T>(jsonObject) {

			@Override
			public T parse(JSONObject item) throws DataParseException {
				// Per-element hook of HemaArrayResult. itemClass comes from the enclosing task, so
				// every element is built as the same type.
				return BaseTask.parseItem(itemClass, item);
			}
		};
	}
}
