package com.welvatro.hm_FrameWork;

/**
 * 接口信息（每个服务器接口一项）
 * 
 */
public interface HemaHttpInfomation {
	/**
	 * 获取id，作为网络任务的id；登录接口的id为HemaConfig.ID_LOGIN
	 */
	int getId();

	/**
	 * 获取接口路径（完整路径）
	 */
	String getUrlPath();

}
