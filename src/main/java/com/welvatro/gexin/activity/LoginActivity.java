/*
 * Login screen. A click validates the account and password and sends clientLogin. The result comes
 * back through the callbacks, matched on CLIENT_LOGIN: a progress dialog is shown before and
 * closed after, and a failure opens a dialog. On success the user is stored in the application,
 * the credentials are saved in preferences, the tracked activities are finished and MainActivity
 * starts.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 登录界面
 */
public class LoginActivity extends DuoLaActivity {
	private TextView titleText;
	private EditText usernameEditText;
	private EditText passwordEditText;
	private Button loginButton;
	private Button registerButton;
	/**
	 * Captured at the login click so that the success callback saves exactly the values that were
	 * sent, not whatever the fields hold later.
	 */
	private String username;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			showProgressDialog("正在登录");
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
		case CLIENT_LOGIN:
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
		case CLIENT_LOGIN:
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			// Only the first object of the result is used as the logged-in user.
			User user = uResult.getObjects().get(0);
			getApplicationContext().setUser(user);
			// The saved username prefills this screen on the next visit (see setListener).
			XtomSharedPreferencesUtil.save(mContext, "username", username);
			XtomSharedPreferencesUtil.save(mContext, "password", password);
			// The activities tracked by XtomActivityManager are finished before MainActivity
			// starts.
			XtomActivityManager.finishAll();
			Intent it = new Intent(this, MainActivity.class);
			startActivity(it);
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
		case CLIENT_LOGIN:
			// 例如密码错误：显示服务器返回的信息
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
		case CLIENT_LOGIN:
			// A fixed message is shown here, unlike the server-failed path, which shows
			// baseResult's own text.
			showTextDialog("登录失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		usernameEditText = (EditText) findViewById(R.id.login_username);
		passwordEditText = (EditText) findViewById(R.id.login_password);
		loginButton = (Button) findViewById(R.id.login_button);
		registerButton = (Button) findViewById(R.id.button_title_right);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("登录");
		// Prefills the account from the last successful login; the field is left alone when
		// nothing was saved.
		String saved = XtomSharedPreferencesUtil.get(mContext, "username");
		if (!isNull(saved))
			usernameEditText.setText(saved);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account is trimmed but the password is taken as typed, so spaces inside or
				// around it are kept.
				username = usernameEditText.getText().toString().trim();
				password = passwordEditText.getText().toString();
				if (isNull(username)) {
					showTextDialog("请输入账号");
					return;
				}
				if (isNull(password)) {
					showTextDialog("请输入密码");
					return;
				}
				// Progress and results arrive later through the CLIENT_LOGIN cases of the
				// callbacks above.
				getNetWorker().clientLogin(username, password);
			}
		});
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, RegisterActivity.class));
			}
		});
	}
}
