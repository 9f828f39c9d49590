/*
 * Lets the user change the payment password. There are three fields: old password, new password,
 * and new password again. The confirm button sends one PASSWORD_SAVE request with the current
 * user's token. Every edit to any field re-runs checkNextable, so the button is enabled only while
 * the input passes that check. The network callbacks are keyed on the request type: a progress
 * dialog runs around the request, success shows a message and closes the page after one second,
 * and either kind of failure shows a dialog.
 */
package com.welvatro.gexin.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 修改支付密码
 * 
 */
public class ResetPayPWActivity extends DuoLaActivity {
	private TextView titleText;// 标题
	private ImageButton titleLeft;// 返回

	private EditText oldEditText;// 输入原支付密码
	private EditText repeatEditText;// 重复新支付密码
	private EditText passwordEditText;// 输入新支付密码
	private Button nextButton;// 确定

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookup that the base onCreate
		// triggers finds the inflated views.
		setContentView(R.layout.activity_resetpw);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case PASSWORD_SAVE:// 修改支付密码
			showProgressDialog("正在修改密码");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case PASSWORD_SAVE:// 修改支付密码
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case PASSWORD_SAVE:// 修改支付密码
			showTextDialog("修改成功");
			// The login session stays valid; the page closes once the message has been seen.
			titleText.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Posted through titleText's handler, so finish runs on the main thread 1000
					// ms after the success dialog appears.
					finish();
				}
			}, 1000);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case PASSWORD_SAVE:// 修改支付密码
			// Shows the server's own failure text, such as a wrong old password message, instead
			// of a fixed string.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case PASSWORD_SAVE:// 修改支付密码
			// failedType is not examined, so every transport-level failure gets this same text.
			showTextDialog("修改支付密码失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		oldEditText = (EditText) findViewById(R.id.old);
		repeatEditText = (EditText) findViewById(R.id.repeat);
		passwordEditText = (EditText) findViewById(R.id.password);
		nextButton = (Button) findViewById(R.id.next);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("修改支付密码");
		oldEditText.setHint("请输入原支付密码");
		passwordEditText.setHint("请输入新支付密码");
		repeatEditText.setHint("请再次输入新支付密码");
		nextButton.setText("确定");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// One watcher serves all three fields because it ignores which field changed and only
		// re-evaluates the button.
		OnTextChangeListener textChangeListener = new OnTextChangeListener();
		oldEditText.addTextChangedListener(textChangeListener);
		repeatEditText.addTextChangedListener(textChangeListener);
		passwordEditText.addTextChangedListener(textChangeListener);
		// Evaluated once before any typing, so the button starts disabled when the fields are
		// empty.
		checkNextable();

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The repeat field is not read here, because the button can only be enabled while
				// it equals the new password.
				String new_password = passwordEditText.getText().toString();
				String old_password = oldEditText.getText().toString();
				User user = getApplicationContext().getUser_2();
				// keytype "2" is the payment password ("1" is the login password).
				getNetWorker().passwordSave(user.getToken(),
						"2", old_password, new_password);
			}
		});
	}

	private class OnTextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// afterTextChanged runs after the edit is applied, so checkNextable reads the updated
			// text.
			checkNextable();
		}
	}

	/**
	 * 原密码非空、新密码非空且两次输入一致时才可提交
	 */
	private void checkNextable() {
		String old = oldEditText.getText().toString();
		String repeat = repeatEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		// Because repeat must be non-empty and equal to password, the new password is non-empty as
		// well. For example, old "123", new "456", repeat "456" enables the button, and repeat
		// "45" disables it.
		boolean nextable = !isNull(old) && !isNull(repeat)
				&& repeat.equals(password);
		nextButton.setEnabled(nextable);
	}
}
