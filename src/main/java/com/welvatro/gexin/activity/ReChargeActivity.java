/*
 * Runs a balance top-up screen: the user types an amount, picks Alipay or UnionPay, and charge
 * validates the amount before asking the server for a payment order through the matching request.
 * The server callbacks, chosen by the request type, show or cancel a progress dialog and pass the
 * returned order to the payment SDK. Alipay's blocking pay call runs on AlipayThread, and its
 * result string is posted to AlipayHandler. The UnionPay result comes back through
 * onActivityResult. charge stores total_fee, and the two trade methods then read it, so they must
 * run after it is set.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.alipay.Result;
import com.welvatro.gexin.model.AlipayTrade;
import com.welvatro.gexin.model.UnionTrade;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 余额充值
 */
public class ReChargeActivity extends DuoLaActivity{
	private ImageButton titleLeft;
	private Button titleRight;
	private TextView titleText;
	private View alipayView;
	private CheckBox alipayBox;
	private View unionpayView;
	private CheckBox unionpayBox;
	private EditText editText;
	private TextView tvShuoming;
	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recharge);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		// Only the two payment requests get a progress dialog, so a PAY_ADD request runs without
		// one.
		switch (information) {
			case ALIPAY: {
				showProgressDialog("请稍后");
				break;
			}
			case UNIONPAY:
				showProgressDialog("请稍后");
				break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case ALIPAY: {
				cancelProgressDialog();
				break;
			}
			case UNIONPAY: {
				cancelProgressDialog();
				break;
			}
		}
		
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case ALIPAY: {
				HemaArrayResult<AlipayTrade> aResult=(HemaArrayResult<AlipayTrade>) baseResult;
				// The server result must hold at least one trade, and only the first one is used.
				AlipayTrade trade = aResult.getObjects().get(0); 
				String orderInfo=trade.getAlipaysign();
				// 订单号取自签名串第三段引号内的值
				String[] strs = orderInfo.split("&");
				// For example, a third segment of out_trade_no="A1" gives A1, because the text is
				// cut between the first and last double quote.
				out_trade_no  = strs[2].substring(strs[2].indexOf("\"")+1, strs[2].lastIndexOf("\""));
				// The pay call blocks, so it runs on a worker thread instead of inside this
				// callback.
				new AlipayThread(orderInfo).start();
				break;
			}
			case UNIONPAY: {
				Class<PayActivity> c=PayActivity.class;
				HemaArrayResult<UnionTrade> uResult=(HemaArrayResult<UnionTrade>) baseResult;
				UnionTrade uTrade = uResult.getObjects().get(0);
				String uInfo=uTrade.getTn();
				// The order string returned by the server is handed to the UnionPay activity, and
				// its outcome comes back in onActivityResult.
				UPPayAssistEx.startPayByJAR(this, c, null, null, uInfo, "00");
				break;
			}
			case PAY_ADD: {
				// A successful PAY_ADD closes the screen.
				finish();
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
			case ALIPAY: {
				showTextDialog(baseResult.getMsg());
				break;
			}
			case UNIONPAY:{
				showTextDialog(baseResult.getMsg());
				break;
			}
			case PAY_ADD: {
				showTextDialog(baseResult.getMsg());
				break;
			}
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			// Failures at the network level for the two payment requests show a fixed message
			// instead of a message from the server.
			case ALIPAY: {
				showTextDialog("充值失败");
				break;
			}
			case UNIONPAY:
				showTextDialog("充值失败");
				break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		editText = (EditText) findViewById(R.id.edittext);
		tvShuoming=(TextView) findViewById(R.id.tvshuom);
		alipayView = findViewById(R.id.alipay);
		// Both payment rows contain a checkbox with the same id, so each lookup is scoped to its
		// own row to get a separate box.
		alipayBox = (CheckBox) alipayView.findViewById(R.id.checkbox);
		unionpayView = findViewById(R.id.unionpay);
		unionpayBox = (CheckBox) unionpayView.findViewById(R.id.checkbox);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		
	}

	@Override
	protected void setListener() {
		titleText.setText("余额充值");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				charge();
			}
		});
		// Both rows share the listener class, which tells them apart by view id.
		alipayView.setOnClickListener(new PayTypeListener());
		unionpayView.setOnClickListener(new PayTypeListener());
		tvShuoming.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(ReChargeActivity.this,AcountShuomingActivity.class);
				startActivity(i);
			}
		});
	}

	/**
	 * This field is static, so its value is shared by all instances of the screen and stays after
	 * the activity finishes.
	 */
	private static String out_trade_no;//支付宝订单号
	private String total_fee;
	/**
	 * Input is checked in order: empty shows a prompt, unparsable input such as "abc" throws and
	 * shows a prompt, and "0.00" parses to 0 and is rejected. Any case other than a checked Alipay
	 * box, including no selection, goes to the UnionPay branch.
	 */
	private void charge() {
		total_fee = editText.getText().toString();
		if (isNull(total_fee)) {
			showTextDialog("请输入充值金额");
		} else {
			try {
				if (Double.parseDouble(total_fee) <= 0) {
					showTextDialog("请输入大于零的数字");
					return;
				}
			} catch (Exception e) {
				showTextDialog("请输入正确的数字");
				return;
			}

			if (alipayBox.isChecked()) {
				alipayTrade();// 支付宝交易
			} else {
				// When the system flag equals "0", UnionPay is blocked and only a notice is shown.
				if("0".equals(DuoLaApplication.getInstance().getSysInitInfo().getSys_show_iospay())){
					showTextDialog("暂未开放,敬请期待");	
				}else{
					uppayTrade(); // 银联交易
				}
			}
		}
	}

	private void uppayTrade() {
		User user = getApplicationContext().getUser_2(); 
		String token =user.getToken();
		// The amount is sent exactly as typed, for example "10.5", not as the parsed double.
		getNetWorker().unionpay(token, "2", "1", total_fee);
	}

	private void alipayTrade() {
		User user = getApplicationContext().getUser_2(); 
		String token =user.getToken();
		getNetWorker().alipay(token, "1", total_fee);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent shows nothing, and a pay_result other than the three known values
		// shows an empty message.
		if(data!=null){
			log_i("====="+"data.toString()========"+data.toString());
			String msg = "";
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "您取消了支付";
			}
			showTextDialog(msg);
		}
	}
	
	/**
	 * Clicking a row checks its box and clears the other one, so at most one method stays selected
	 * through this path.
	 */
	private class PayTypeListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.alipay: {
					alipayBox.setChecked(true);
					unionpayBox.setChecked(false);
					log_i("支付宝");
					break;
				}
				case R.id.unionpay: {
					alipayBox.setChecked(false);
					unionpayBox.setChecked(true);
					log_i("银联");
					break;
				}
			}
		}
	}
	
	/**
	 * 支付请求线程
	 */
	private class AlipayThread extends Thread{

		AlipayHandler alipayHandler;
		String orderInfo;
		public AlipayThread(String orderInfo){
			this.orderInfo=orderInfo;
			// The handler binds to the looper of the thread that constructs this thread, so the
			// result is handled there and not on the worker.
			alipayHandler=new AlipayHandler(ReChargeActivity.this);
		}
		@Override
		public void run() {
			AliPay alipay = new AliPay(ReChargeActivity.this, alipayHandler);
			String result = alipay.pay(orderInfo);
			log_i("result = " + result);
			// The raw result string from the SDK is wrapped as the message object for the handler
			// to parse.
			Message msg = new Message();
			msg.obj = result;
			alipayHandler.sendMessage(msg);
		}
	}
	/**
	 * 支付的handler
	 */
	private static class AlipayHandler extends Handler{
		
		ReChargeActivity activity;
		
		public AlipayHandler(ReChargeActivity activity){
			this.activity=activity;
		}
		@Override
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			// The result text is shown for every status, then status 9000 closes the screen and
			// any other status shows the text again.
			activity.showTextDialog(result.getResult());
			int staus = result.getResultStatus();
			switch(staus){
				case 9000:
					activity.finish();
					break;
				default:
					activity.showTextDialog(result.getResult());
					break;
			}
		}
	}
	
	/**
	 * Returns the amount from the last charge attempt, or null if charge has not run yet.
	 */
	public String getTotal_fee() {
		return total_fee;
	}
}
