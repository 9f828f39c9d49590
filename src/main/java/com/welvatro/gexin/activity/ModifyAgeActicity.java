/*
 * Single-field screen for age with a numeric keyboard; the text returns under "age" with no range
 * check.
 */
package com.welvatro.gexin.activity;

import android.text.InputType;
import android.widget.EditText;

/**
 * 修改年龄
 */
public class ModifyAgeActicity extends FieldEditActivity {

	@Override
	protected String getFieldName() {
		return "年龄";
	}

	@Override
	protected String getResultKey() {
		return "age";
	}

	@Override
	protected void setInput(EditText editText) {
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
	}
}
