/*
 * Base request task that ties one server interface to the parameters of a single call. The
 * interface's id and full URL path are passed to XtomNetTask as the task id and the request
 * address. Subclasses turn the reply JSON into a HemaBaseResult in parse.
 */
package com.welvatro.hm_FrameWork;

import java.util.HashMap;

import org.json.JSONObject;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.exception.DataParseException;
import xtom.frame.net.XtomNetTask;

/**
 * 网络请求任务基类：一个接口（HemaHttpInfomation）加上本次请求的参数
 * 
 */
public abstract class HemaNetTask extends XtomNetTask {
	private HemaHttpInfomation information;

	/**
	 * @param information
	 *            接口信息，其id为任务id，其完整路径为请求地址
	 * @param params
	 *            请求参数（getParams()返回的就是这个对象）
	 */
	public HemaNetTask(HemaHttpInfomation information,
			HashMap<String, String> params) {
		this(information, params, null);
	}

	/**
	 * @param files
	 *            上传文件，参数名 → 本地文件路径
	 */
	public HemaNetTask(HemaHttpInfomation information,
			HashMap<String, String> params, HashMap<String, String> files) {
		// information must not be null, because its getters are called before the field is set.
		super(information.getId(), information.getUrlPath(), params, files);
		this.information = information;
	}

	/**
	 * 获取接口信息
	 */
	public HemaHttpInfomation getHttpInformation() {
		return information;
	}

	/**
	 * 把服务器返回的整个Json解析为结果对象（在后台线程调用）
	 */
	@Override
	public abstract HemaBaseResult parse(JSONObject jsonObject)
			throws DataParseException;
}
