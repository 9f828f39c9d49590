/*
 * Reads the three status fields that every server reply shares: success, msg and error_code. The
 * list result subclasses check isSuccess from here before they read infor. A null reply leaves
 * success false, msg null and error_code 0.
 */
package com.welvatro.hm_FrameWork.result;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 服务器返回结果基类。返回格式：{"success":true|false,"msg":"..","error_code":0,"infor":..}
 * 
 */
public class HemaBaseResult extends XtomObject {
	private boolean success;
	private String msg;
	private int error_code;

	/**
	 * @param jsonObject
	 *            服务器返回的整个Json对象
	 * @throws DataParseException
	 *             数据解析异常
	 */
	public HemaBaseResult(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				// success is true only when the value reads exactly "true"; any other value counts
				// as failure.
				success = "true".equals(get(jsonObject, "success"));
				msg = get(jsonObject, "msg");
				error_code = getInt(jsonObject, "error_code");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * 服务器是否处理成功
	 */
	public boolean isSuccess() {
		return success;
	}

	/**
	 * 服务器返回的提示信息
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * 错误码（102：自动登录失败）
	 */
	public int getError_code() {
		return error_code;
	}
}
