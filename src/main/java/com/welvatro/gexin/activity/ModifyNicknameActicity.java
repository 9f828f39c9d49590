/*
 * Nickname editor; InputFilter.LengthFilter(8) caps the input at 8 characters, and the text
 * returns under "nickname".
 */
package com.welvatro.gexin.activity;

import android.text.InputFilter;
import android.widget.EditText;

/**
 * 修改昵称（注册、个人资料、名片姓名共用），最多8个字
 */
public class ModifyNicknameActicity extends FieldEditActivity {

	@Override
	protected String getFieldName() {
		return "昵称";
	}

	@Override
	protected String getResultKey() {
		return "nickname";
	}

	@Override
	protected void setInput(EditText editText) {
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
	}
}
