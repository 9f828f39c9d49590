/*
 * Single-field screen for the shipping-address province, returning the text under "backdata".
 */
package com.welvatro.gexin.activity;

/**
 * 编辑收货地址省份界面
 */
public class EditeProviceActivity extends FieldEditActivity {

	@Override
	protected String getFieldName() {
		return "省份";
	}

	@Override
	protected String getResultKey() {
		return "backdata";
	}
}
