/*
 * Supplies FieldEditActivity with the label from the "name" extra and the reply key "backdata".
 * Only type 2 changes the keyboard; other types keep the default input type.
 */
package com.welvatro.gexin.activity;

import android.text.InputType;
import android.widget.EditText;

/**
 * 编辑提现银行卡的一项（type 1户主姓名 2银行卡号 3开户行名称，name为其名称），返回backdata
 */
public class CardInputActivity extends FieldEditActivity {

	@Override
	protected String getFieldName() {
		return mIntent.getStringExtra("name");
	}

	@Override
	protected String getResultKey() {
		return "backdata";
	}

	@Override
	protected void setInput(EditText editText) {
		// The card number is digits only.
		if (mIntent.getIntExtra("type", 0) == 2)
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
	}
}
