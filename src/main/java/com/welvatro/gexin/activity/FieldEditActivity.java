/*
 * Turns the inherited consignee-name screen into a generic one-field editor. setListener runs the
 * parent's setup first, then sets the title and the hint, lets the subclass adjust the EditText,
 * and rebinds the title-right button so that saving returns the raw text under the subclass's key.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.gexin.R;

/**
 * 单项编辑界面（昵称、年龄、地区、名片、收货地址、银行卡的各项）：沿用编辑收货人姓名界面，
 * 只换标题、提示和输入方式；保存时把输入的内容原样以getResultKey()返回，检查由调用者做
 */
public abstract class FieldEditActivity extends EditeAddresseeActivity {

	/**
	 * @return 标题，提示为“请输入”加标题
	 */
	protected abstract String getFieldName();

	/**
	 * @return 保存时返回内容用的key
	 */
	protected abstract String getResultKey();

	/**
	 * 设置输入方式，默认不变
	 */
	protected void setInput(EditText editText) {
	}

	@Override
	protected void setListener() {
		// Runs first, so the click listener set below replaces any listener the parent set on the
		// same button, because a View holds only one OnClickListener.
		super.setListener();
		final EditText editText = (EditText) findViewById(R.id.edittext);
		((TextView) findViewById(R.id.text_title)).setText(getFieldName());
		editText.setHint("请输入" + getFieldName());
		setInput(editText);
		findViewById(R.id.button_title_right).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent();
						// Text is returned exactly as typed, including empty text; no check is
						// made here.
						it.putExtra(getResultKey(), editText.getText().toString());
						setResult(RESULT_OK, it);
						finish();
					}
				});
	}
}
