/*
 * Single-field screen for the shipping-address city, returning the text under "backdata".
 */
package com.welvatro.gexin.activity;

/**
 * 编辑收货地址城市界面
 */
public class EditeCityActivity extends FieldEditActivity {

	@Override
	protected String getFieldName() {
		return "城市";
	}

	@Override
	protected String getResultKey() {
		return "backdata";
	}
}
