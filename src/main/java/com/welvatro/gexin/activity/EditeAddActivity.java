/*
 * Single-field screen for the region, returning the entered text under "address".
 */
package com.welvatro.gexin.activity;

/**
 * 编辑所在地区（注册、个人资料共用）
 */
public class EditeAddActivity extends FieldEditActivity {

	@Override
	protected String getFieldName() {
		return "地区";
	}

	@Override
	protected String getResultKey() {
		return "address";
	}
}
