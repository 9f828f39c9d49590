/*
 * Parses a paged list reply into a HemaPageArrayResult, building every element as a T from the
 * class handed to the constructor.
 */
package com.welvatro.gexin.nettask;

import java.util.HashMap;

import org.json.JSONObject;

import com.welvatro.hm_FrameWork.HemaHttpInfomation;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import xtom.frame.exception.DataParseException;

/**
 * 结果为HemaPageArrayResult&lt;T&gt;的请求（分页列表）
 */
public class PageTask<T> extends HemaNetTask {
	/**
	 * TypeListTask and PriceListTask fix this to Type.
	 */
	private Class<T> itemClass;

	public PageTask(HemaHttpInfomation information, HashMap<String, String> params,
			Class<T> itemClass) {
		super(information, params);
		this.itemClass = itemClass;
	}

	@Override
	public HemaPageArrayResult<T> parse(JSONObject jsonObject) throws DataParseException {
		return new HemaPageArrayResult<T>(jsonObject) {

			@Override
			public T parse(JSONObject item) throws DataParseException {
				// Delegates to BaseTask.parseItem, the same construction path that ArrayTask,
				// DuoLaTask and SearchTask use.
				return BaseTask.parseItem(itemClass, item);
			}
		};
	}
}
