package com.welvatro.gexin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvatro.gexin.R;

import xtom.frame.XtomObject;

/**
 * 支付密码对话框: a password field with a cancel (left) and a confirm (right) button. It shows itself
 * on construction; the buttons only report to the listener, which decides when to cancel.
 */
public class PassWordDialog extends XtomObject {
	private Dialog mDialog;
	private EditText mEditText;
	private Button leftButton, rightButton;

	public PassWordDialog(Context context) {
		mDialog = new Dialog(context, R.style.dialog);
		// The add-friend dialog has the same parts: one text field and two buttons.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_friend, null);
		mEditText = (EditText) view.findViewById(R.id.edittext);
		mEditText.setHint("请输入支付密码");
		mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		leftButton = (Button) view.findViewById(R.id.left);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null) {
					buttonListener.onLeftButtonClick(PassWordDialog.this);
				}
			}
		});
		rightButton = (Button) view.findViewById(R.id.right);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null) {
					buttonListener.onRightButtonClick(PassWordDialog.this, mEditText.getText().toString());
				}
			}
		});
		mDialog.setCancelable(false);
		mDialog.setContentView(view);
		mDialog.show();
	}

	public void show() {
		mDialog.show();
	}

	public void cancel() {
		mDialog.cancel();
	}

	private OnButtonListener buttonListener;

	public void setButtonListener(OnButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	public interface OnButtonListener {
		void onLeftButtonClick(PassWordDialog dialog);

		void onRightButtonClick(PassWordDialog dialog, String password);
	}
}
