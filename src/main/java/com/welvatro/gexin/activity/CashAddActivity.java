/*
 * A wallet withdrawal screen: it shows the signed-in user's bank details and balance, checks the
 * amount and password the user types, and submits a cash-add request through the network worker.
 * The network callbacks react only to the CASH_ADD request. A progress dialog shows while it runs,
 * and the reply's message is shown afterwards. On success the screen closes one second later.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

public class CashAddActivity extends DuoLaActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private View bankView;
	private TextView bankname, bankuser, bankcard, feeaccount;
	private EditText applyfee, password;
	private Button button;
	private TextView tvshuom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs, so the views exist for anything the base
		// class does during its own onCreate.
		setContentView(R.layout.activity_cashadd);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Bank details are reloaded on every resume, so changes made after opening
		// EditCardActivity from this screen show up on return.
		initInfo();
		super.onResume();
	}

	/**
	 * 初始化用户数据
	 */
	private void initInfo() {
		User user = getApplicationContext().getUser_2();
		// With no user, the fields keep whatever text the layout gave them.
		if (null != user) {
			bankname.setText(user.getBankname());
			bankuser.setText(user.getBankuser());
			bankcard.setText(user.getBankcard());
			feeaccount.setText("￥" + user.getFeeaccount());
		}

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		// Only CASH_ADD gets a progress dialog; any other request passes through untouched.
		switch (information) {
		case CASH_ADD:
			showProgressDialog("正在提交申请");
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
		case CASH_ADD:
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
		case CASH_ADD:
			showTextDialog(baseResult.getMsg());
			// The view's postDelayed runs finish on the main thread 1000 ms later, which leaves
			// the success message visible briefly before the screen closes.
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
		case CASH_ADD:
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
		case CASH_ADD:
			// This path has no server result to read, so a fixed message is shown instead of
			// baseResult's text.
			showTextDialog("申请提交失败");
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
		bankView = findViewById(R.id.bank);
		bankname = (TextView) findViewById(R.id.bankname);
		bankuser = (TextView) findViewById(R.id.bankuser);
		bankcard = (TextView) findViewById(R.id.bankcard);
		feeaccount = (TextView) findViewById(R.id.feeaccount);
		applyfee = (EditText) findViewById(R.id.applyfee);
		password = (EditText) findViewById(R.id.password);
		button = (Button) findViewById(R.id.button);
		tvshuom = (TextView) findViewById(R.id.tvshuom);

	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		titleText.setText("钱包提现");
		titleLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This screen does not use the right title button, so it is hidden.
		titleRight.setVisibility(View.GONE);
		tvshuom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(mContext, AcountShuomingActivity.class);
				startActivity(i);
			}
		});

		// Tapping the bank block opens card editing; the new details appear here through onResume.
		bankView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, EditCardActivity.class);
				startActivity(it);
			}
		});
		button.setOnClickListener(new CommitListener());
	}

	private class CommitListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String number = applyfee.getText().toString();
			if (isNull(number)) {
				showTextDialog("请输入提现金额");
			} else {
				// Input that fails to parse leaves pn at 0 and is rejected below. This covers
				// "abc", "1.5" and numbers too large for an int.
				int pn = 0;
				try {
					pn = Integer.parseInt(number);
				} catch (Exception e) {
				}
				// Amounts must be positive whole hundreds: "300" passes, while "250" fails because
				// 250 % 100 = 50, and "0" fails too.
				if (pn <= 0 || (pn % 100) != 0) {
					showTextDialog("提现金额必须为100的整数倍哦");
				} else {
					String pw = password.getText().toString();
					if (isNull(pw)) {
						showTextDialog("请输入密码");
					} else {
						// The token is read from the current user at submit time, not from a value
						// cached earlier.
						String token = getApplicationContext().getUser_2()
								.getToken();
						// The raw text is sent, not pn, so "0300" passes the check as 300 but is
						// submitted as "0300".
						getNetWorker().cashAdd(token, number, pw);
					}
				}
			}
		}

	}
}
