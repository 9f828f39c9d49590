/*
 * Single-field business-card screen for the company, returning the text under "company".
 */
package com.welvatro.gexin.activity;

/**
 * 名片：修改公司
 */
public class ModifyCompanyActicity extends FieldEditActivity {

	@Override
	protected String getFieldName() {
		return "公司";
	}

	@Override
	protected String getResultKey() {
		return "company";
	}
}
