/*
 * Business-card phone editor with a phone keypad; the text is returned under "phone", unchecked.
 */
package com.welvatro.gexin.activity;

import android.text.InputType;
import android.widget.EditText;

/**
 * 名片：修改电话
 */
public class ModifyPhoneActicity extends FieldEditActivity {

	@Override
	protected String getFieldName() {
		return "电话";
	}

	@Override
	protected String getResultKey() {
		return "phone";
	}

	@Override
	protected void setInput(EditText editText) {
		editText.setInputType(InputType.TYPE_CLASS_PHONE);
	}
}
