package com.welvatro.hm_FrameWork.chat;

/**
 * 聊天配置。The app fills every field (server from the INIT reply, the logged-in user) before
 * HemaChat.init().
 */
public class ChatConfig {
	/** 聊天服务器地址 */
	public static String SERVER_IP;
	/** 聊天服务器端口 */
	public static int SERVER_PORT;
	/** 登录用户id, also the XMPP user name */
	public static String LOGIN_CID;
	/** 登录密码 */
	public static String LOGIN_PWD;
	/** 新消息提示音的资源id (R.raw.*); 0 plays nothing */
	public static int noticeringid;
}
