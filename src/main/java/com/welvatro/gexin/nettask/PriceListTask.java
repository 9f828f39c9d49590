/*
 * Fixes PageTask's element type to Type for the price-range list.
 */
package com.welvatro.gexin.nettask;

import java.util.HashMap;

import com.welvatro.gexin.model.Type;
import com.welvatro.hm_FrameWork.HemaHttpInfomation;

/**
 * 价格区间列表（PRICE_LIST）
 */
public class PriceListTask extends PageTask<Type> {

	public PriceListTask(HemaHttpInfomation information, HashMap<String, String> params) {
		super(information, params, Type.class);
	}

	/**
	 * 请求参数，"parentid"为上级id（"0"为第一级）
	 */
	public HashMap<String, String> getParamsType() {
		// Only forwards to getParams, under the same name that TypeListTask uses.
		return getParams();
	}
}
