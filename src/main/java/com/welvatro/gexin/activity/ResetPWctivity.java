/*
 * Serves as a screen offering two password-change entries, and reacts to the results of a
 * PASSWORD_SAVE network task. findView binds the title bar and the two text entries, then
 * setListener uses those views to set the title and wire the back button and the entries that
 * start ResetPWActivity or ResetPayPWActivity. callBeforeDataBack and callAfterDataBack show and
 * hide a progress dialog around a PASSWORD_SAVE request. On server success it shows a message and
 * logs the client out a second later; both failure paths only show a dialog.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.DuoLaUtil;
import com.welvatro.gexin.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

public class ResetPWctivity extends DuoLaActivity{
	/**
	 * These are bound in findView, and setListener and the success callback dereference them, so
	 * findView must run before either.
	 */
	private TextView titleText, tvlogin,tvpay;
	private ImageButton titleLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_resetpw0);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getExras() {

	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask){
		DuoLaHttpInformation info = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (info) {
		case PASSWORD_SAVE:
			showProgressDialog("正在修改密码");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask){
		DuoLaHttpInformation info = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (info) {
		case PASSWORD_SAVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,HemaBaseResult baseResult){
		DuoLaHttpInformation information=(DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case PASSWORD_SAVE:
				showTextDialog("修改成功");
				// The view's handler runs the logout 1000 ms later on the UI thread, after the
				// success dialog is already showing.
				titleText.postDelayed(new Runnable() {
					@Override
					public void run() {
						DuoLaUtil.clientLoginout(mContext);
					}
				},1000);
				break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,HemaBaseResult baseResult){
		DuoLaHttpInformation information=(DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case PASSWORD_SAVE:
				// This shows the server-supplied message rather than fixed text.
				showTextDialog(baseResult.getMsg());
				break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,int failedType){
		DuoLaHttpInformation information=(DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case PASSWORD_SAVE:
				// failedType is ignored, so every kind of transport failure gives the same fixed
				// message.
				showTextDialog("重置密码失败");
				break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		tvlogin = (TextView) findViewById(R.id.tvlogin);
		tvpay = (TextView) findViewById(R.id.tvpay);
	}

	@Override
	protected void setListener() {
		titleText.setText("修改密码");

		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,ResetPWActivity.class);
				startActivity(intent);
			}
		});
		tvpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,ResetPayPWActivity.class);
				startActivity(intent);
			}
		});
	}

}
