/*
 * Lets the signed-in user buy a membership tier. On creation it requests the price list with the
 * user's token, fills two radio buttons from the first two tiers returned, and keeps the chosen
 * tier's vipflag and price in fields that the radio listener updates. The next button opens a
 * reused password dialog, and confirming it sends a payment request that carries that vipflag,
 * price and password. A progress dialog covers only the price request. A successful payment shows
 * a message and closes the screen a second later, while any other failure shows the server message
 * or offers a recharge.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.dialog.DuoLaPassWordDialog;
import com.welvatro.gexin.dialog.PassWordDialog;
import com.welvatro.gexin.model.Member;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

/**
 * 开通会员
 */
public class OpenVipActivity extends DuoLaActivity {
	private TextView titleText, tvNum;
	private ImageButton titleLeft;
	private RadioGroup radioGroup;
	private RadioButton rb1, rb2;
	private Button titleRight, btnNext;
	private String token;
	private DuoLaPassWordDialog passWordDialog;
	private boolean isEdite;
	/**
	 * Starts empty and is replaced by the server's list. Entry 0 backs rb1 and entry 1 backs rb2.
	 */
	private ArrayList<Member> members = new ArrayList<Member>();

	/** 会员的type 和vipflag和人民币 */
	private String type = "", vipflag, price;

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation infor = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case VIP_PRICE_LIST:
			showProgressDialog("正在获取会员价格");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation infor = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case VIP_PRICE_LIST:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation infor = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case FEEACCOUNT_REMOVE:
			showTextDialog("购买成功");
			// Posting through titleText runs finish on the UI thread 1000 ms later, so the success
			// message stays visible for about a second.
			titleText.postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 1000);
			break;
		case VIP_PRICE_LIST:
			// getObjects may return null, and the check below guards against that.
			members = ((HemaPageArrayResult<Member>) baseResult).getObjects();
			if (members != null && members.size() > 0) {
				rb1.setText(members.get(0).getPrice() + "元");
				rb2.setText(members.get(1).getPrice() + "元");
				// If rb1 was not already checked, this fires the change listener, which sets type
				// to "1" and the same vipflag and price as the lines below.
				radioGroup.check(R.id.rb1);

				// The first tier is the default, so pressing next without touching the radios pays
				// for entry 0.
				vipflag = members.get(0).getVipflag();
				price = members.get(0).getPrice();
				tvNum.setText(price);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation infor = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case FEEACCOUNT_REMOVE:
			// error code 107: balance too low, offer to recharge
			if (107 == baseResult.getError_code()) {
				HemaButtonDialog dialog = new HemaButtonDialog(this);
				dialog.setText("抱歉余额不足\n是否去充值？");
				dialog.setLeftButtonText("取消");
				dialog.setRightButtonText("充值");
				dialog.setRightButtonTextColor(getResources().getColor(
						R.color.login_n));
				// A new dialog is built on each such failure, and its right button opens the
				// recharge screen.
				dialog.setButtonListener(new RechargeListener());
				dialog.show();
			} else {
				showTextDialog(baseResult.getMsg());
			}
			break;
		case VIP_PRICE_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_openvip);
		super.onCreate(savedInstanceState);
		// This assumes a logged-in user. The token read here is reused by every later request from
		// this screen.
		User user = DuoLaApplication.getInstance().getUser_2();
		token = user.getToken();
		// The request is asynchronous, so results arrive through the callbacks above and members
		// stays empty until then.
		getNetWorker().vipPriceList(token);
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		tvNum = (TextView) findViewById(R.id.tvyuan);

		btnNext = (Button) findViewById(R.id.next);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("开通会员");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both cases read members by index, so they rely on the price list already holding
				// at least two entries.
				switch (checkedId) {
				case R.id.rb1:
					type = "1";
					vipflag = members.get(0).getVipflag();
					price = members.get(0).getPrice();
					tvNum.setText(price);
					break;
				case R.id.rb2:
					type = "2";
					vipflag = members.get(1).getVipflag();
					price = members.get(1).getPrice();
					tvNum.setText(price);
					break;

				default:
					break;
				}
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPasDialog();
			}

		});
	}

	private class QueryListener implements
			DuoLaPassWordDialog.EditQueryListener {

		@Override
		public void setEditQurey(DuoLaPassWordDialog dialog, String password) {
			// When isNull reports the password as missing, the dialog stays open and a prompt is
			// shown. Otherwise the dialog closes before the payment request goes out.
			if (isNull(password)) {
				showTextDialog("请输入密码");
			} else {
				dialog.cancel();
				// The request carries the token, the vipflag and price picked in the radio group,
				// and the typed password. The remaining arguments are fixed literals.
				getNetWorker().feeaccountRemove(token, "3", vipflag, "0", price,
						password, "", "无");
			}
		}
	}

	public void showPasDialog() {
		// The dialog is created once and kept in a field, so repeated presses reuse the same
		// instance and its listener.
		if (passWordDialog == null) {
			passWordDialog = new DuoLaPassWordDialog(mContext);
			passWordDialog.setMediEditQueryListener(new QueryListener());
		}
		passWordDialog.show();
	}

	/**
	 * Mirrors QueryListener for a PassWordDialog: the left button cancels, and the right one
	 * checks the password and sends the same payment request.
	 */
	private class ButtonListener implements
			PassWordDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(PassWordDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(PassWordDialog dialog, String password) {
			if (isNull(password)) {
				showTextDialog("请输入密码");
			} else {
				dialog.cancel();
				getNetWorker().feeaccountRemove(token, "3", vipflag, "0", price,
						password, "", "无");
			}
		}
	}

	private class RechargeListener implements HemaButtonDialog.OnButtonListener {
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			// The prompt closes first, then the recharge screen opens on top of this one, which is
			// not finished and stays in the back stack.
			dialog.cancel();
			Intent it = new Intent(mContext, ReChargeActivity.class);
			startActivity(it);
		}
	}

}
