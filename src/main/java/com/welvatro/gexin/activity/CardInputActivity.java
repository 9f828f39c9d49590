package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.R;
import com.welvatro.gexin.view.ClearEditText;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 编辑提现银行卡的一项（1户主姓名 2银行卡号 3开户行名称）
 */
public class CardInputActivity extends DuoLaActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private ClearEditText editText;

	private int typeExra;// 1户主姓名 2银行卡号 3开户行名称
	private String nameExra;// 该项名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_editaddressee);
		super.onCreate(savedInstanceState);
	}

	// This page sends no request; EditCardActivity saves the card with bankSave.
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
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
		typeExra = mIntent.getIntExtra("type", 0);
		nameExra = mIntent.getStringExtra("name");
	}

	@Override
	protected void setListener() {
		if (!isNull(nameExra)) {
			titleText.setText(nameExra);
			editText.setHint("请输入" + nameExra);
		}
		// The card number is digits only.
		if (typeExra == 2) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setText("保存");
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returned as typed; EditCardActivity checks for empty fields when it saves.
				String content = editText.getText().toString();
				Intent it = new Intent();
				it.putExtra("backdata", content);
				setResult(RESULT_OK, it);
				finish();
			}
		});
	}
}
