/*
 * Fixes PageTask's element type to Type for the category list; apart from its name it matches
 * PriceListTask.
 */
package com.welvatro.gexin.nettask;

import java.util.HashMap;

import com.welvatro.gexin.model.Type;
import com.welvatro.hm_FrameWork.HemaHttpInfomation;

/**
 * 分类列表（TYPE_LIST）
 */
public class TypeListTask extends PageTask<Type> {

	public TypeListTask(HemaHttpInfomation information, HashMap<String, String> params) {
		super(information, params, Type.class);
	}

	/**
	 * 请求参数，"parentid"为上级分类id（"0"为第一级）
	 */
	public HashMap<String, String> getParamsType() {
		// Only forwards to getParams.
		return getParams();
	}
}
