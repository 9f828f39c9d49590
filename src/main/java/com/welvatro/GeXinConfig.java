/*
 * Holds app-wide constants: a debug switch, the server root URL, a UnionPay mode string, and the
 * image width and quality.
 */
package com.welvatro;

public class GeXinConfig {
	/** 是否输出调试信息 */
	public static final boolean DEBUG = true;
	 public  static final String SYS_ROOT = "http://www.app-server.example/";

	 public static final String UNIONPAY_TESTMODE = "00";
	
	/** 图片分辨率 */
	public static final int IMAGE_WIDTH = 640;
	/** 图片压缩质量 */
	public static final int IMAGE_QUALITY = 100;
}
