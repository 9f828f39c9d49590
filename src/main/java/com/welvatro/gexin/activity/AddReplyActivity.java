/*
 * Activity where the user writes a comment or a reply of up to 140 characters and submits it.
 * getExras reads the target type and id from the intent, plus an optional parent id and name for a
 * reply. The submit button calls replyAdd, which checks the text, adds the reply prefix and the
 * current region, and sends a REPLY_ADD request. The network callbacks show a progress dialog
 * while the request runs. On success the screen closes with RESULT_OK; on failure a dialog shows
 * the server message or a generic error.
 */
package com.welvatro.gexin.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.DuoLaLocation;
import com.welvatro.gexin.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 发布&回复
 * 
 */
public class AddReplyActivity extends DuoLaActivity {
	private TextView titleText, textView;
	private ImageButton titleLeft;
	private Button titleRight;
	private EditText editText;
	private String keytypeExra;
	private String keyidExra;
	private String parentidExra;
	private String parentnameExra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addreply);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 检测文字内容
	 */
	private void replyAdd() {
		String token = getApplicationContext().getUser_2().getToken();
		String content = editText.getText().toString();
		// Empty input stops here, so no request is sent.
		if (isNull(content)) {
			showTextDialog("请输入内容");
			return;
		}
		// A parent name makes this a reply: with name "A" and text "ok", the content sent is "回复
		// A：ok".
		if (!isNull(parentnameExra)) {
			content = "回复 " + parentnameExra + "：" + content;
		}
		// A missing parent id is sent as "0".
		if (isNull(parentidExra)) {
			parentidExra = "0";
		}
		// Needs a location with province and city already set on the shared location instance,
		// because both are read without checks.
		AMapLocation aMapLocation = DuoLaLocation.getInstance()
				.getaMapLocation();
		String value = aMapLocation.getProvince();
		String value2 = aMapLocation.getCity();
		// substring(0, length) returns the whole string, so value is the province followed by the
		// city. For example, "P" and "C" give "PC".
		value = value.substring(0, value.length()) + value2.substring(0, value2.length());
		getNetWorker().replyAdd(token, "2", keytypeExra, keyidExra, content,
				"0", parentidExra,value );
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		// Only REPLY_ADD shows progress; other tasks pass through unchanged.
		switch (information) {
		case REPLY_ADD:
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
		case REPLY_ADD:
			// Runs after the response arrives, whatever the outcome, so the progress dialog never
			// stays open.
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
		case REPLY_ADD:
			// The launching activity receives RESULT_OK only when the server accepts the
			// submission.
			setResult(RESULT_OK);
			finish();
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
		case REPLY_ADD:
			// The server answered but rejected the request, so its own message is shown.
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
		case REPLY_ADD:
			// No usable response was received, so a generic message is shown instead.
			showTextDialog("提交失败");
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
		textView = (TextView) findViewById(R.id.textview);
	}

	@Override
	protected void getExras() {
		// Any missing extra stays null; replyAdd handles an empty parent id and name.
		keytypeExra = mIntent.getStringExtra("keytype");
		keyidExra = mIntent.getStringExtra("keyid");
		parentidExra = mIntent.getStringExtra("parentid");
		parentnameExra = mIntent.getStringExtra("parentname");
		log_i("keytypeExra=" + keytypeExra);
		log_i("keyidExra=" + keyidExra);
		log_i("parentidExra=" + parentidExra);
		log_i("parentnameExra=" + parentnameExra);
	}

	@Override
	protected void setListener() {
		titleText.setText("评论");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setText("提交");
		titleRight.setOnClickListener(new SendListener());
		// 设置EditText的输入框最多只能输入140字
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				140) });
		// Updates the counter as the user types. The input filter above already stops the text at
		// 140, so the count never goes past the limit.
		editText.addTextChangedListener(new TextChangeListener());
	}

	/**
	 * 提交
	 */
	private class SendListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			replyAdd();
		}
	}

	/**
	 * 实现输入框字数随改变而改变
	 */
	private class TextChangeListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Shows the current length against the cap. For example, 12 characters gives "12/140".
			textView.setText(s.toString().length() + "/" + "140");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}
}
