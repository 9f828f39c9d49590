/*
 * Parses the two result strings, item1 and item2, from an upload response. A null object leaves
 * both null, and a JSON parsing error becomes DataParseException.
 */
package com.welvatro.gexin.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 文件上传结果（item1、item2 为上传后的文件地址）
 */
public class FileUploadResult extends XtomObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String item1, item2;

	public FileUploadResult(JSONObject obj) throws DataParseException {
		if (obj != null) {
			try {
				// Both values are read before logging; if either key fails, the whole constructor
				// throws and nothing is logged.
				item1 = get(obj, "item1");
				item2 = get(obj, "item2");

				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "FileUploadResult [item1=" + item1
				+ ", item2=" + item2 + "]";
	}

	public String getItem1() {
		return item1;
	}

	public String getItem2() {
		return item2;
	}

}
