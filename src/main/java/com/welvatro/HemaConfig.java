/*
 * Network timeout (10,000 ms) and retry count, a login ID constant and a mutable Umeng switch.
 */
package com.welvatro;

/**
 * 配置类
 */
public class HemaConfig {
	/** http请求超时时间限制 */
	public static final int TIMEOUT_HTTP = 10 * 1000;
	/** http请求超时时尝试次数 */
	public static final int TRYTIMES_HTTP = 1;
	
	public static final int ID_LOGIN = -1;

	public static boolean UMENG_ENABLE = false;
}
