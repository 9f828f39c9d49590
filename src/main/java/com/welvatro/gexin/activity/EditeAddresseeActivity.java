/*
 * Lets the user edit a recipient's name and hand it back to the calling screen. The name passed in
 * under "editname" prefills a clearable text field. The save button returns the field's text under
 * "backdata" with RESULT_OK and closes, while the back button closes without setting a result. The
 * network callbacks react only to ADVICE_ADD requests, showing progress and messages, and close
 * the screen one second after a server success.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.view.ClearEditText;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 编辑收货人姓名界面
 */
public class EditeAddresseeActivity extends DuoLaActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private ClearEditText editText;//编辑收货人名字
	
	private String nameExra;//编辑收货人名字
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. editText and nameExra are assigned only in
		// findView and getExras, so the prefill below depends on both having run by this point.
		setContentView(R.layout.activity_editaddressee);
		super.onCreate(savedInstanceState);
		// With no "editname" extra, the field keeps whatever text the layout gives it.
		if(!isNull(nameExra)){
			editText.setText(nameExra);
		}
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADVICE_ADD:
			showProgressDialog("正在提交您的宝贵意见");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ADVICE_ADD:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADVICE_ADD: {
			showTextDialog(baseResult.getMsg());
			// Posting through titleText delays finish by 1000 ms, leaving the server message on
			// screen for about a second before the activity closes.
			titleText.postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();

				}
			}, 1000);
			break;

		}
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADVICE_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADVICE_ADD:
			// Every data failure shows the same fixed message, whatever the failedType.
			showTextDialog("意见提交失败");
			break;
		}
	}
	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		editText = (ClearEditText) findViewById(R.id.edittext);
		
	}
	@Override
	protected void getExras() {
		nameExra = mIntent.getStringExtra("editname");
	}
	@Override
	protected void setListener() {
		titleText.setText("收货人姓名");
		// 返回按钮
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 保存按钮
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setText("保存");
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is returned as typed, even when empty; nothing here trims or validates
				// it.
				String content = editText.getText().toString();
				Intent it = new Intent();
				it.putExtra("backdata", content);
				setResult(RESULT_OK, it);
				finish();
			}
		});
	}
}
