/*
 * Report screen for a post. The post id arrives in the "id" extra. The reply-entry layout is
 * reused with its counter hidden and the hint changed to the report reason. Submitting checks the
 * text and sends reportAdd with the current user's token, or null when there is no user. Results
 * come back through the REPORT_ADD callbacks, and on success the screen closes one second after
 * the dialog.
 */
package com.welvatro.gexin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 举报帖子
 * 
 */
public class ReportAddActivity extends DuoLaActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private EditText editText;// 举报理由
	/**
	 * Read from the "id" extra in getExras and sent unchanged with the report.
	 */
	private String idExra;// 帖子id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reuses the layout of the reply screen; setListener adapts it by changing the hint and
		// hiding the counter.
		setContentView(R.layout.activity_addreply);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 检测举报理由并提交
	 */
	private void reportAdd() {
		// The content is not trimmed before the check.
		String content = editText.getText().toString();
		if (isNull(content)) {
			showTextDialog("请输入举报理由");
			return;
		}
		User user = DuoLaApplication.getInstance().getUser_2();
		// With no current user a null token is sent rather than stopping the report.
		getNetWorker().reportAdd(user == null ? null : user.getToken(), idExra, content);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case REPORT_ADD:
			showProgressDialog("正在提交");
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
		case REPORT_ADD:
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
		case REPORT_ADD:
			showTextDialog("举报成功");
			// finish is delayed by 1000 ms so the success dialog is seen first.
			titleText.postDelayed(new Runnable() {
				@Override
				public void run() {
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
		case REPORT_ADD:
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
		case REPORT_ADD:
			showTextDialog("举报失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		editText = (EditText) findViewById(R.id.edittext);
	}

	@Override
	protected void getExras() {
		idExra = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		titleText.setText("举报");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Its visibility is not set here, so the button shows only if the layout already makes it
		// visible.
		titleRight.setText("提交");
		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reportAdd();
			}
		});
		editText.setHint("请输入举报理由");
		// The layout's character counter has no TextWatcher on this screen, so it is hidden.
		findViewById(R.id.textview).setVisibility(View.GONE);
	}
}
