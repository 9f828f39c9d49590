/*
 * Parses a search reply into a SearchResult, turning each element into a T from the class given at
 * construction.
 */
package com.welvatro.gexin.nettask;

import java.util.HashMap;

import org.json.JSONObject;

import com.welvatro.gexin.SearchResult;
import com.welvatro.hm_FrameWork.HemaHttpInfomation;
import com.welvatro.hm_FrameWork.HemaNetTask;

import xtom.frame.exception.DataParseException;

/**
 * 结果为SearchResult&lt;T&gt;的请求（"infor"的第0个元素为数组）
 */
public class SearchTask<T> extends HemaNetTask {
	private Class<T> itemClass;

	public SearchTask(HemaHttpInfomation information, HashMap<String, String> params,
			Class<T> itemClass) {
		super(information, params);
		this.itemClass = itemClass;
	}

	@Override
	public SearchResult<T> parse(JSONObject jsonObject) throws DataParseException {
		return new SearchResult<T>(jsonObject) {

			@Override
			public T parse(JSONObject item) throws DataParseException {
				// Goes through BaseTask.parseItem, so T needs a public JSONObject constructor, and
				// errors arrive as DataParseException.
				return BaseTask.parseItem(itemClass, item);
			}
		};
	}
}
