/*
 * Builds a review record from a JSON object: author fields, content, type, up to four image pairs
 * (thumbnail and large), date and the district and address strings. Parsing happens once in the
 * constructor and the result is logged. Getters are the only access, so the values stay as parsed.
 */
package com.welvatro.gexin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 评价的住接口Model
 */
public class Reply extends XtomObject implements Serializable {
	/**
	 * Fixed version id so that serialized copies stay readable while the field set is unchanged;
	 * every field is a String, so default serialization covers them all.
	 */
	private static final long serialVersionUID = 1L;
	// 评论的ID
	private String id;
	// 评论用户ID
	private String client_id;
	// 发布评论的用户昵称
	private String nickname;
	// 发布评论的用户头像
	private String avatar;
	// 评论内容
	private String content;
	// 消息类型
	private String replytype;
	// 第一张图片
	private String imgurl0;
	// 第一张图片大图
	private String imgurl0big;
	// 第二张图片
	private String imgurl1;
	// 第二张图片大图
	private String imgurl1big;
	// 第三张图片
	private String imgurl2;
	// 第三张图片大图
	private String imgurl2big;
	// 第四张图片
	private String imgurl3;
	// 第四张图片大图
	private String imgurl3big;
	// 发布时间
	private String regdate;
	// 收货地址
	private String replyaddress;
	// 收货地区名称
	private String district_name;

	public String getId() {
		return id;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getReplyaddress() {
		return replyaddress;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getReplytype() {
		return replytype;
	}

	public String getImgurl0() {
		return imgurl0;
	}

	public String getImgurl0big() {
		return imgurl0big;
	}

	public String getImgurl1() {
		return imgurl1;
	}

	public String getImgurl1big() {
		return imgurl1big;
	}

	public String getImgurl2() {
		return imgurl2;
	}

	public String getImgurl2big() {
		return imgurl2big;
	}

	public String getImgurl3() {
		return imgurl3;
	}

	public String getImgurl3big() {
		return imgurl3big;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getDistrict_name() {
		return district_name;
	}

	/**
	 * A null obj leaves every field null without an error. Each key is read through the inherited
	 * get helper. A JSONException from any read aborts construction and is rethrown as
	 * DataParseException, so a partially parsed Reply is never returned.
	 */
	public Reply(JSONObject obj) throws DataParseException {
		if (obj != null) {
			try {
				id = get(obj, "id");
				client_id = get(obj, "client_id");
				nickname = get(obj, "nickname");
				avatar = get(obj, "avatar");
				content = get(obj, "content");
				replytype = get(obj, "replytype");
				imgurl0 = get(obj, "imgurl0");
				imgurl0big = get(obj, "imgurl0big");
				imgurl1 = get(obj, "imgurl1");
				imgurl1big = get(obj, "imgurl1big");
				imgurl2 = get(obj, "imgurl2");
				imgurl2big = get(obj, "imgurl2big");
				imgurl3 = get(obj, "imgurl3");
				imgurl3big = get(obj, "imgurl3big");
				regdate = get(obj, "regdate");
				district_name = get(obj, "district_name");
				// Read last although it is declared before district_name; the order of reads does
				// not affect the result.
				replyaddress = get(obj, "replyaddress");
				// Logged only after all seventeen keys are read, so the entry reflects the full
				// record.
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * Covers every field; district_name and replyaddress are joined with commas and no space.
	 */
	@Override
	public String toString() {
		return "Reply [id=" + id + ", client_id=" + client_id + ", nickname="
				+ nickname + ", avatar=" + avatar + ", content=" + content
				+ ", replytype=" + replytype + ", imgurl0=" + imgurl0
				+ ", imgurl0big=" + imgurl0big + ", imgurl1=" + imgurl1
				+ ", imgurl1big=" + imgurl1big + ", imgurl2=" + imgurl2
				+ ", imgurl2big=" + imgurl2big + ", imgurl3=" + imgurl3
				+ ", imgurl3big=" + imgurl3big + ", regdate=" + regdate
				+ ",district_name=" + district_name + ",replyaddress="
				+ replyaddress + "]";
	}
}
