/*
 * Single-field screen for the consignee's phone number: a phone keypad for input, with the text
 * returned under "backdata".
 */
package com.welvatro.gexin.activity;

import android.text.InputType;
import android.widget.EditText;

/**
 * 编辑收货人电话界面
 */
public class EditPhoneActivity extends FieldEditActivity {

	@Override
	protected String getFieldName() {
		return "电话号码";
	}

	@Override
	protected String getResultKey() {
		return "backdata";
	}

	@Override
	protected void setInput(EditText editText) {
		editText.setInputType(InputType.TYPE_CLASS_PHONE);
	}
}
