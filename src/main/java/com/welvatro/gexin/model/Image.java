/*
 * Describes an image with an id, a small URL, a large URL and a content string. It is built either
 * from URLs, in which case id and content stay null, or from a JSON object with all four keys. A
 * JSON error becomes DataParseException.
 */
package com.welvatro.gexin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 图片
 */
public class Image extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id, imgurl, imgurlbig, content;

	public Image(String imgurl, String imgurlbig) {
		super();
		this.imgurl = imgurl;
		this.imgurlbig = imgurlbig;
	}

	/**
	 * 只有一个地址时，小图和大图都用它
	 */
	public Image(String url) {
		// Passing "a.jpg" gives imgurl = imgurlbig = "a.jpg".
		this(url, url);
	}

	/**
	 * A null object leaves all four fields null instead of throwing.
	 */
	public Image(JSONObject obj) throws DataParseException {
		if (obj != null) {
			try {
				id = get(obj, "id");
				imgurl = get(obj, "imgurl");
				imgurlbig = get(obj, "imgurlbig");
				content = get(obj, "content");

				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "Image [id=" + id
				+ ", imgurl=" + imgurl
				+ ", imgurlbig=" + imgurlbig
				+ ", content=" + content + "]";
	}

	public String getId() {
		return id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public String getContent() {
		return content;
	}

}
