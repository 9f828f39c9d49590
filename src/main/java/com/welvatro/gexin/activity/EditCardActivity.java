/*
 * Edits the user's withdrawal bank account, meaning bank name, holder, card number and branch. The
 * four fields are prefilled from the cached user. Tapping a field opens a picker or input screen
 * whose result is written back into that field. Save checks the fields in order and sends them
 * with the user's token through bankSave. A progress dialog is shown while the request runs. On
 * success the cached user is updated, the screen closes and, if the launching intent asked, the
 * cash-add screen opens; on either failure path a dialog is shown.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.Bank;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

public class EditCardActivity extends DuoLaActivity implements
		OnClickListener {
	/**
	 * Hold the values read at the last save attempt, so the success callback stores exactly what
	 * was sent, not whatever the text views show later.
	 */
	private String name;
	private String user;
	private String card;
	private String address;
	/**
	 * Read from the launching intent; it defaults to false when the extra is absent, so a plain
	 * edit just closes on success.
	 */
	private boolean needtoCashAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_editcard);
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate and needs findView to have already assigned the text views.
		initBank();
	}

	private void initBank() {
		User user = getApplicationContext().getUser_2();
		// With no cached user, the fields keep their layout defaults.
		if (null == user)
			return;
		bankname.setText(user.getBankname());
		bankuser.setText(user.getBankuser());
		bankcard.setText(user.getBankcard());
		bankaddress.setText(user.getBankaddress());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANK_SAVE:
			showProgressDialog("正在保存银行卡信息");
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
		case BANK_SAVE:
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
		case BANK_SAVE:
			// Copies the submitted values into the cached user so a later visit to this screen
			// shows them through initBank.
			User user = getApplicationContext().getUser_2();
			user.setBankname(name);
			user.setBankuser(this.user);
			user.setBankcard(card);
			user.setBankaddress(address);
			finish();
			// The cash-add screen is started right after finish, so it replaces this screen rather
			// than stacking on it.
			if(needtoCashAdd){
				Intent it = new Intent(mContext, CashAddActivity.class);
				startActivity(it);
			}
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
		case BANK_SAVE:
			showTextDialog("保存失败");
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
		case BANK_SAVE:
			showTextDialog("保存失败");
			break;
		default:
			break;
		}
	}

	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private TextView bankname;
	private TextView bankuser;
	private TextView bankcard;
	private TextView bankaddress;

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		bankname = (TextView) findViewById(R.id.bankname);
		bankuser = (TextView) findViewById(R.id.bankuser);
		bankcard = (TextView) findViewById(R.id.bankcard);
		bankaddress = (TextView) findViewById(R.id.bankaddress);
	}

	@Override
	protected void getExras() {
		needtoCashAdd = mIntent.getBooleanExtra("needtoCashAdd", false);
	}

	@Override
	protected void setListener() {
		titleText.setText("编辑提现账号");
		titleLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setText("保存");
		titleRight.setOnClickListener(new SaveListener());
		bankname.setOnClickListener(this);
		bankuser.setOnClickListener(this);
		bankcard.setOnClickListener(this);
		bankaddress.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bankname:
			// Request codes 0 to 3 pair each field with its branch in onActivityResult; the "type"
			// extra 1 to 3 tells the shared input screen which field it fills.
			Intent it = new Intent(mContext, BankActivity.class);
			startActivityForResult(it, 0);
			break;
		case R.id.bankuser:
			it = new Intent(mContext, CardInputActivity.class);
			it.putExtra("type", 1);
			it.putExtra("name", "户主姓名");
			startActivityForResult(it, 1);
			break;
		case R.id.bankcard:
			it = new Intent(mContext, CardInputActivity.class);
			it.putExtra("type", 2);
			it.putExtra("name", "银行卡号");
			startActivityForResult(it, 2);
			break;
		case R.id.bankaddress:
			it = new Intent(mContext, CardInputActivity.class);
			it.putExtra("type", 3);
			it.putExtra("name", "开户行名称");
			startActivityForResult(it, 3);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves the field as it was.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 0:
			// The bank picker returns a serialized Bank under "bank", while the input screen
			// returns plain text under "backdata".
			Bank bank = (Bank) data.getSerializableExtra("bank");
			bankname.setText(bank.getName());
			break;
		case 1:
			String user = data.getStringExtra("backdata");
			bankuser.setText(user);
			break;
		case 2:
			String card = data.getStringExtra("backdata");
			bankcard.setText(card);
			break;
		case 3:
			String address = data.getStringExtra("backdata");
			bankaddress.setText(address);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks bank name, holder, card and branch in that order and stops at the first empty one
	 * with a prompt. For example, if the bank is chosen but the holder is empty, the holder prompt
	 * shows and card and branch are not read, so their fields keep values from an earlier attempt.
	 */
	private class SaveListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			name = bankname.getText().toString();
			if (isNull(name)) {
				showTextDialog("请选择一个银行");
			} else {
				user = bankuser.getText().toString();
				if (isNull(user)) {
					showTextDialog("请输入户主姓名");
				} else {
					card = bankcard.getText().toString();
					if (isNull(card)) {
						showTextDialog("请输入银行卡号");
					} else {
						address = bankaddress.getText().toString();
						if (isNull(address)) {
							showTextDialog("请输入开户行名称");
						} else {
							String token = getApplicationContext().getUser_2()
									.getToken();
							// Arguments go in the order token, holder, bank name, card, branch,
							// which is not the order the fields are checked.
							getNetWorker().bankSave(token, user, name, card,
									address);
						}
					}
				}
			}
		}
	}
}
