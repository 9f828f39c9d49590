/*
 * User model holding only a token, read from a JSON object or given directly.
 */
package com.welvatro.hm_FrameWork;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 用户model基类。用户模块只需处理token即可
 * 
 * 
 */
public class HemaUser extends XtomObject implements Serializable {

	private static final long serialVersionUID = -7023376661413431880L;
	/**
	 * Static, so every HemaUser instance shares one token and the latest constructor or setToken
	 * call replaces it for all.
	 */
	private static String token;

	/**
	 * Json转换为Object的唯一方式
	 * 
	 * @param jsonObject
	 *            Json对象
	 * @throws DataParseException
	 *             数据解析异常
	 */
	public HemaUser(JSONObject jsonObject) throws DataParseException {
		// A null JSON object leaves the shared token unchanged.
		if (null == jsonObject)
			return;
		try {
			String token = get(jsonObject, "token");
			// A null or empty token value in the JSON leaves the previous token in place.
			if (!isNull(token)) {
				HemaUser.token = token;
			}
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	/**
	 * 创建本地用户使用
	 * 
	 * @param token
	 *            用户唯一标识
	 */
	public HemaUser(String token) {
		HemaUser.token = token;
	}

	public final String getToken() {
		return token;
	}

	public final void setToken(String token) {
		HemaUser.token = token;
	}
}
