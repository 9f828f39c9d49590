/*
 * Business-card email editor: an email keyboard variation on a text field, with the text returned
 * under "email", unvalidated.
 */
package com.welvatro.gexin.activity;

import android.text.InputType;
import android.widget.EditText;

/**
 * 名片：修改邮箱
 */
public class ModifyEmailActicity extends FieldEditActivity {

	@Override
	protected String getFieldName() {
		return "邮箱";
	}

	@Override
	protected String getResultKey() {
		return "email";
	}

	@Override
	protected void setInput(EditText editText) {
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	}
}
