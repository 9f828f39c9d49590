/*
 * First registration step. The code button sends clientVerify for the phone number, and on success
 * that request chains into codeGet. The next button sends codeVerify with the number and the code.
 * On success, Register2Activity is started with the username, the password, the temporary token
 * from the result, the trimmed inviter number and is_comeinfor false. Server failures show the
 * server's message, and failures without a usable reply show a fixed one.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.util.XtomToastUtil;

/**
 * 注册界面：手机号、验证码、密码、邀请人手机号，验证通过后进入完善资料界面
 */
public class RegisterActivity extends DuoLaActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private EditText usernameEditText;
	private EditText codeEditText;
	private EditText passwordEditText;
	private EditText inviteEditText;
	private Button codeButton;
	private Button nextButton;
	/**
	 * Captured at the button clicks so that the CODE_VERIFY success case forwards the values that
	 * were sent.
	 */
	private String username;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_VERIFY:
		// Verification and code fetch share one message because a successful verification goes
		// straight on to codeGet.
		case CODE_GET:
			showProgressDialog("正在获取验证码");
			break;
		case CODE_VERIFY:
			showProgressDialog("正在验证");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// Closes the dialog after every request type, unlike callBeforeDataBack, which opens it
		// only for the three cases.
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_VERIFY:
			// The number comes from the verify request's own params, not the field, so an edit
			// made in between does not change where the code is sent.
			getNetWorker().codeGet(netTask.getParams().get("username"));
			break;
		case CODE_GET:
			XtomToastUtil.showShortToast(mContext, "验证码已发送");
			break;
		case CODE_VERIFY:
			// The first object of the verify result is passed on as tempToken.
			HemaArrayResult<String> sResult = (HemaArrayResult<String>) baseResult;
			Intent it = new Intent(mContext, Register2Activity.class);
			it.putExtra("username", username);
			it.putExtra("password", password);
			it.putExtra("tempToken", sResult.getObjects().get(0));
			// The inviter field is read now and trimmed; it may be empty, since it is never
			// checked.
			it.putExtra("invite_mobile", inviteEditText.getText().toString().trim());
			it.putExtra("is_comeinfor", false);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// 例如手机号已注册、验证码错误：显示服务器返回的信息
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CODE_VERIFY:
			showTextDialog("验证失败");
			break;
		default:
			// CLIENT_VERIFY and CODE_GET both end up here.
			showTextDialog("获取验证码失败");
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		usernameEditText = (EditText) findViewById(R.id.username);
		codeEditText = (EditText) findViewById(R.id.code);
		passwordEditText = (EditText) findViewById(R.id.password);
		inviteEditText = (EditText) findViewById(R.id.invite);
		codeButton = (Button) findViewById(R.id.getcode);
		nextButton = (Button) findViewById(R.id.next);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("注册");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		codeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the phone number is needed to ask for a code; verification of the number
				// comes first, and the code is sent only after it succeeds.
				username = usernameEditText.getText().toString().trim();
				if (isNull(username)) {
					showTextDialog("请输入手机号");
					return;
				}
				getNetWorker().clientVerify(username);
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				username = usernameEditText.getText().toString().trim();
				String code = codeEditText.getText().toString().trim();
				// The password is not trimmed, matching the login screen.
				password = passwordEditText.getText().toString();
				if (isNull(username)) {
					showTextDialog("请输入手机号");
					return;
				}
				if (isNull(code)) {
					showTextDialog("请输入验证码");
					return;
				}
				if (isNull(password)) {
					showTextDialog("请输入密码");
					return;
				}
				// The password is not sent here; it travels on to Register2Activity only after the
				// code is verified.
				getNetWorker().codeVerify(username, code);
			}
		});
	}
}
