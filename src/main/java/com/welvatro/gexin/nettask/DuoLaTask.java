/*
 * Builds a DuoLaResult whose elements become T objects, each made by BaseTask.parseItem from the
 * class given to the constructor.
 */
package com.welvatro.gexin.nettask;

import java.util.HashMap;

import org.json.JSONObject;

import com.welvatro.gexin.DuoLaResult;
import com.welvatro.hm_FrameWork.HemaHttpInfomation;
import com.welvatro.hm_FrameWork.HemaNetTask;

import xtom.frame.exception.DataParseException;

/**
 * 结果为DuoLaResult&lt;T&gt;的请求
 */
public class DuoLaTask<T> extends HemaNetTask {
	/**
	 * Fixed at construction; without a public JSONObject constructor every element fails to parse.
	 */
	private Class<T> itemClass;

	public DuoLaTask(HemaHttpInfomation information, HashMap<String, String> params,
			Class<T> itemClass) {
		super(information, params);
		this.itemClass = itemClass;
	}

	@Override
	public DuoLaResult<T> parse(JSONObject jsonObject) throws DataParseException {
		return new DuoLaResult<T>(jsonObject) {

			@Override
			public T parse(JSONObject item) throws DataParseException {
				// A failure on any one element surfaces from here as a DataParseException.
				return BaseTask.parseItem(itemClass, item);
			}
		};
	}
}
