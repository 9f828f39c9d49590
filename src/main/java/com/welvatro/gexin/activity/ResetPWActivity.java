/*
 * Screen for changing the login password. The next button is enabled only while the old-password
 * field and the repeat field are non-empty and the repeat matches the new password. Pressing it
 * sends passwordSave with the stored user's token and both passwords. Each network callback below
 * switches on the request's DuoLaHttpInformation and reacts only to PASSWORD_SAVE: it shows and
 * hides a progress dialog, reports the outcome, and logs the client out shortly after a success.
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
import com.welvatro.gexin.DuoLaUtil;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 重置密码
 * 
 */
public class ResetPWActivity extends DuoLaActivity {
	private TextView titleText;// 标题
	private ImageButton titleLeft;// 返回

	private EditText oldEditText;// 输入旧密码
	private EditText usernameEditText;// 重复新密码
	private EditText passwordEditText;// 输入新密码
	private Button nextButton;// 下一步

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first because findView looks up every widget by id in this layout.
		setContentView(R.layout.activity_resetpw);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case PASSWORD_SAVE:// 重置密码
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
		case PASSWORD_SAVE:// 重置密码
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
		case PASSWORD_SAVE:// 重置密码
			showTextDialog("修改成功");
			// The one-second delay keeps the success dialog on screen before clientLoginout runs;
			// posting through titleText runs it on the UI thread.
			titleText.postDelayed(new Runnable() {
				@Override
				public void run() {
					DuoLaUtil.clientLoginout(mContext);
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
		case PASSWORD_SAVE:// 重置密码
			// The server's own message is shown when it rejects the change, for example a wrong
			// old password.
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
		case PASSWORD_SAVE:// 重置密码
			// This covers requests that got no usable server reply, as opposed to
			// callBackForServerFailed, which handles a reply that reports an error.
			showTextDialog("重置密码失败");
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
		usernameEditText = (EditText) findViewById(R.id.repeat);
		passwordEditText = (EditText) findViewById(R.id.password);
		nextButton = (Button) findViewById(R.id.next);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("修改登录密码");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A single watcher is shared by all three fields, so editing any of them re-runs
		// checkNextable.
		OnTextChangeListener textChangeListener = new OnTextChangeListener();
		oldEditText.addTextChangedListener(textChangeListener);
		usernameEditText.addTextChangedListener(textChangeListener);
		passwordEditText.addTextChangedListener(textChangeListener);

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String new_password = passwordEditText.getText().toString();
				String old_password = oldEditText.getText().toString();
				// The token comes from the user cached on the application context; the literal "1"
				// is passed through as given.
				User user = getApplicationContext().getUser_2();
				getNetWorker().passwordSave(user.getToken(),
						"1", old_password, new_password);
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
			checkNextable();

		}
	}

	/**
	 * Example: old "a", repeat "xy", new "xy" enables the button; changing new to "xz" disables it
	 * again. An empty repeat field, as judged by isNull, keeps it disabled whatever the other
	 * fields hold.
	 */
	private void checkNextable() {
		boolean nextable = false;
		String old = oldEditText.getText().toString();
		String username = usernameEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		if (!isNull(old) && !isNull(username)) {
			if (username.equals(password)) {
				nextable = true;
			}
		}
		if (nextable) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}
}
