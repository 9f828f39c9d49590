package com.welvatro.hm_FrameWork.chat;

/**
 * 消息发送状态监听。Called on the thread that sent the message.
 */
public interface ChatSendListener {
	/** 聊天服务未启动 (HemaChat.init has not run) */
	public void noStart(ChatMessage message);

	/** 未连接到聊天服务器 */
	public void noConnect(ChatMessage message);

	/** 发送成功 */
	public void sucess(ChatMessage message);

	/** 发送失败 */
	public void failed(ChatMessage message);
}
