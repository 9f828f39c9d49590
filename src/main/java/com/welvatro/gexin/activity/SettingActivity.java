/*
 * Settings screen with two actions. A checkbox sets whether images load only on WiFi; the choice
 * is persisted under "imageload_onlywifi" and copied into XtomConfig.IMAGELOAD_ONLYWIFI for the
 * running process. The logout button asks for confirmation in a dialog and then sends
 * CLIENT_LOGINOUT with the user's token. DuoLaUtil.clientLoginout runs whatever the request's
 * outcome (success, server failure or network failure), so the device always logs out locally once
 * the user confirms.
 */
package com.welvatro.gexin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.DuoLaUtil;
import com.welvatro.gexin.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomConfig;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 设置：仅在WiFi下加载图片，退出登录
 */
public class SettingActivity extends DuoLaActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private CheckBox onlyWifiBox;
	private Button logoutButton;
	/**
	 * Built on the first logout tap and reused afterwards.
	 */
	private HemaButtonDialog exitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGINOUT:
			// Stays up until callAfterDataBack cancels it, whichever way the request ends.
			showProgressDialog("正在退出登录");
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
		case CLIENT_LOGINOUT:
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
		case CLIENT_LOGINOUT:
			// Local logout after the server confirms.
			DuoLaUtil.clientLoginout(mContext);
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
		case CLIENT_LOGINOUT:
			// 服务器退出失败时本机也退出登录
			DuoLaUtil.clientLoginout(mContext);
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
		case CLIENT_LOGINOUT:
			// Network failure also logs out locally; failedType is ignored.
			DuoLaUtil.clientLoginout(mContext);
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		onlyWifiBox = (CheckBox) findViewById(R.id.setting_onlywifi);
		logoutButton = (Button) findViewById(R.id.setting_logout);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("设置");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Checked only when the stored value is exactly "true"; a missing or different value
		// leaves the box unchecked. This runs before the listener is attached, so restoring the
		// state does not write the preference back.
		onlyWifiBox.setChecked("true".equals(XtomSharedPreferencesUtil.get(
				mContext, "imageload_onlywifi")));
		onlyWifiBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// DuoLaApplication reads the preference at start; the flag applies from now on.
				XtomSharedPreferencesUtil.save(mContext, "imageload_onlywifi",
						isChecked ? "true" : "false");
				// Saved first, then the in-memory flag is updated, so the preference and the
				// running process agree.
				XtomConfig.IMAGELOAD_ONLYWIFI = isChecked;
			}
		});
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});
	}

	private void showExitDialog() {
		// The dialog and its listener are created once; later calls only show it again.
		if (exitDialog == null) {
			exitDialog = new HemaButtonDialog(mContext);
			exitDialog.setText("您确定要退出登录吗？");
			exitDialog.setLeftButtonText("取消");
			exitDialog.setRightButtonText("退出");
			exitDialog.setRightButtonTextColor(getResources().getColor(
					R.color.login_n));
			exitDialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {
				@Override
				public void onLeftButtonClick(HemaButtonDialog dialog) {
					dialog.cancel();
				}

				@Override
				public void onRightButtonClick(HemaButtonDialog dialog) {
					// Cancelled before the request, so the progress dialog from callBeforeDataBack
					// is the only one showing.
					dialog.cancel();
					String token = getApplicationContext().getUser_2().getToken();
					getNetWorker().clientLoginout(token);
				}
			});
		}
		exitDialog.show();
	}
}
