/*
 * Single-field business-card screen for the company address, returning the text under
 * "companyadd".
 */
package com.welvatro.gexin.activity;

/**
 * 名片：修改公司地址
 */
public class ModifyCompanyAddActicity extends FieldEditActivity {

	@Override
	protected String getFieldName() {
		return "公司地址";
	}

	@Override
	protected String getResultKey() {
		return "companyadd";
	}
}
