/*
 * Holds one firpag row, with every column as a string, including count, which callers must parse
 * themselves. FirPagDBClient fills the package-private fields. delete uses owner, dxgroupid and
 * dxclientid from this object as the row key.
 */
package com.welvatro.hm_FrameWork.chat;

import xtom.frame.XtomObject;

/**
 * 会话列表的一行: 最后一条消息和未读数。Built by FirPagDBClient.
 */
public class FirPagCount extends XtomObject {
	String owner;// 本地登录用户id
	/**
	 * Together with owner and dxclientid, this names the row; the value "0" marks a private chat,
	 * which is the only group id clearCount matches.
	 */
	String dxgroupid;
	String dxgroupname;
	String dxclientid;// 对方id
	String dxclientname;
	String dxclientavatar;
	String dxpacktype;// 最后一条消息的类型
	String content;// 最后一条消息的内容
	String time;// 最后一条消息的时间
	String count;// 未读数

	FirPagCount() {
	}

	public String getdxgroupid() {
		return dxgroupid;
	}

	public String getdxgroupname() {
		return dxgroupname;
	}

	public String getdxclientid() {
		return dxclientid;
	}

	public String getdxclientname() {
		return dxclientname;
	}

	public String getdxclientavatar() {
		return dxclientavatar;
	}

	public String getdxpacktype() {
		return dxpacktype;
	}

	public String getcontent() {
		return content;
	}

	public String gettime() {
		return time;
	}

	public String getcount() {
		return count;
	}

	@Override
	public String toString() {
		return "FirPagCount [dxclientid=" + dxclientid + ", dxclientname="
				+ dxclientname + ", content=" + content + ", time=" + time
				+ ", count=" + count + "]";
	}
}
