/*
 * Holds one chat message's fields, which classes in the same package fill directly through
 * package-private access, with public getters for screens. issend holds one of the three status
 * strings, and id tells whether the message has a database row. voicePlaying and timeVisiable are
 * screen-only flags and are not among the stored columns.
 */
package com.welvatro.hm_FrameWork.chat;

import xtom.frame.XtomObject;

/**
 * 一条聊天消息。Built by ChatClient (sent), ChatReceiver (received) and ChatDBClient (stored).
 */
public class ChatMessage extends XtomObject {
	/** 发送成功 */
	static final String SEND_OK = "1";
	/** 正在发送 */
	static final String SENDING = "2";
	/** 发送失败 */
	static final String SEND_FAILED = "0";

	long id = -1;// 数据库行id, -1 while not stored
	String owner;// 本地登录用户id
	String fromjid;// 发送者id
	String tojid;// 接收者id
	String stanza;// 文字内容或文件地址
	String dxdetail;// 大图地址或时长
	String dxpackid;// 唯一标识
	String dxpacktype;// 1文字 2图片 3语音 4视频
	String dxnickname;// 发送者昵称
	String dxavatar;// 发送者头像
	String dxextend;// 发送者标签(部门)
	String dxgroupid;// 群组id, "0" for a private chat
	String tonickname;// 接收者昵称
	String toavatar;// 接收者头像
	String issend;// 1成功 2发送中 其他失败
	String regdatedatetime;// yyyy-MM-dd HH:mm:ss

	private boolean voicePlaying;
	private boolean timeVisiable;

	/**
	 * Package-private, so only code in this package creates messages.
	 */
	ChatMessage() {
	}

	/** The other party of the conversation, seen from the owner. */
	String getPeer() {
		// Example: with owner "a", a sent message from "a" to "b" gives "b", and a received
		// message from "b" to "a" also gives "b". With owner null the sender is returned.
		return owner != null && owner.equals(fromjid) ? tojid : fromjid;
	}

	public String getStanza() {
		return stanza;
	}

	public String getdxdetail() {
		return dxdetail;
	}

	public String getRegdatedatetime() {
		return regdatedatetime;
	}

	public String getFromjid() {
		return fromjid;
	}

	public String getIssend() {
		return issend;
	}

	public String getdxpackid() {
		return dxpackid;
	}

	public String getdxpacktype() {
		return dxpacktype;
	}

	public String getdxnickname() {
		return dxnickname;
	}

	public String getdxavatar() {
		return dxavatar;
	}

	public String getdxextend() {
		return dxextend;
	}

	public boolean isVoicePlaying() {
		return voicePlaying;
	}

	public void setVoicePlaying(boolean voicePlaying) {
		this.voicePlaying = voicePlaying;
	}

	public boolean isTimeVisiable() {
		return timeVisiable;
	}

	public void setTimeVisiable(boolean timeVisiable) {
		this.timeVisiable = timeVisiable;
	}

	@Override
	public String toString() {
		return "ChatMessage [fromjid=" + fromjid + ", tojid=" + tojid
				+ ", dxpackid=" + dxpackid + ", dxpacktype=" + dxpacktype
				+ ", stanza=" + stanza + ", issend=" + issend
				+ ", regdatedatetime=" + regdatedatetime + "]";
	}
}
