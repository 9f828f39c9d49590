/*
 * Shows a merchant one order and lets them ship it or mark it complete. The order id and two
 * status flags come from the launching intent, and the order is fetched from the server each time
 * the screen resumes. The network callbacks branch on the request type: a CART_GET result fills
 * the views, while CART_MER_SAVE and CART_DONE return RESULT_OK with a "data" extra of 1 or 2 and
 * close the screen. The two inner dialog classes collect a text entry and send the ship or
 * complete request, so the token and id must already be set when a dialog button is pressed.
 */
package com.welvatro.gexin.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.DuoLaResult;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.Bought;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomTimeUtil;

/**
 * 商家订单详情
 */
public class MerOrderInforsActivity extends DuoLaActivity {
	private Bought mBought;
	private String token;
	private String id;
	/**
	 * A value of 2 marks the order as received: the status reads received, the action button is
	 * hidden and btnQuited is shown. Any other value, including the default 0, shows not received.
	 */
	private int ordered;
	/**
	 * A value of 1 labels the action button "交易完成" and opens MessageDialog2 (cartDone). Any other
	 * value labels it "确认发货" and opens MessageDialog (cartMerSave).
	 */
	private int orderStatus;
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private View view;
	private Button btnQuited,button;
	private TextView tvAddress,tvOrderNum,tvliuyan,tvName,tvPrice,tvNum,tvTime,tvStatus = null;
	private MessageDialog dialog1;
	private MessageDialog2 dialog2;
	private ImageView iv;
	private String address = "",returnflag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mer_orderinfors);
		super.onCreate(savedInstanceState);
		// The token is read once here and then reused by the fetch and by both dialog actions.
		token = DuoLaApplication.getInstance().getUser_2().getToken();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The fetch runs on every resume, so the details reload whenever the screen comes back to
		// the foreground. Its result arrives in callBackForServerSuccess under CART_GET.
		getNetWorker().cartGet(token, id);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		// Only the fetch and ship requests show a progress dialog. CART_DONE runs without one.
		switch (information) {
		case CART_GET:
			showProgressDialog("正在获取订单详情");
			break;
		case CART_MER_SAVE:
			showProgressDialog("正在发货");
			break;

		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CART_GET:
			cancelProgressDialog();
			break;
		case CART_MER_SAVE:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		Intent data;
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CART_GET:
			// Only the first object in the result is used to fill the screen.
			mBought = (Bought) ((DuoLaResult) baseResult).getObjects().get(0);
			returnflag = mBought.getReturnflag();
			setData(mBought);
			break;
		case CART_MER_SAVE:
            // The caller reads "data" to tell the outcomes apart: 1 after shipping, 2 after
            // CART_DONE below.
            data = new Intent(mContext,OrderManageActivity.class);
			data.putExtra("data", 1);
			setResult(RESULT_OK, data);
			finish();
			break;
		case CART_DONE:
            data = new Intent(mContext,OrderManageActivity.class);
			data.putExtra("data", 2);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}
	
	/**
	 * Both status fields are independent, so they combine. For example, orderStatus 1 with ordered
	 * 0 shows a visible "交易完成" button and hides btnQuited. With ordered 2, the button is hidden
	 * whatever its label.
	 */
	private void setData(Bought bought) {
		tvAddress.setText(bought.getAddress());
		tvOrderNum.setText("订单号：" + bought.getId());
		tvName.setText(bought.getName());
		tvPrice.setText(bought.getPrice());
		tvliuyan.setText(bought.getClient_msg());
		tvNum.setText(bought.getBuycount());
		tvTime.setText("订单时间："
				+ XtomTimeUtil.TransTime(bought.getRegdate(), "yy-MM-dd HH:mm"));
		// The image task also receives the system's default avatar setting from the application's
		// init info.
		imageWorker.loadImage(new DuolaImageTask(mContext, iv, bought.getImgurl(),
				DuoLaApplication.getInstance().getSysInitInfo()
						.getSys_default_avatar()));
		if(orderStatus == 1){
			button.setText("交易完成");
		}else{
			button.setText("确认发货");
		}
		if(ordered == 2){
			tvStatus.setText("订单状态：已接收");
			button.setVisibility(View.GONE);
			btnQuited.setVisibility(View.VISIBLE);
		}else{
			tvStatus.setText("订单状态：未接收 ");
			button.setVisibility(View.VISIBLE);
			btnQuited.setVisibility(View.GONE);
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		// For all three requests, a server rejection shows the server's own message.
		switch (information) {
		case CART_GET:
			showTextDialog(baseResult.getMsg());
			break;
		case CART_MER_SAVE:
			showTextDialog(baseResult.getMsg());
			break;
		case CART_DONE:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		// A failed CART_GET only reaches an empty branch, so it is not reported to the user here.
		switch (information) {
		case CART_GET:
			break;

		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		tvAddress=(TextView)findViewById(R.id.tvaddress);
		tvOrderNum=(TextView)findViewById(R.id.tvorder);
		tvliuyan=(TextView)findViewById(R.id.tvliuyan);
		tvName=(TextView)findViewById(R.id.name);
		tvPrice=(TextView)findViewById(R.id.price);
		tvNum=(TextView)findViewById(R.id.tvnum);
		tvTime=(TextView)findViewById(R.id.tvtime);
		tvStatus=(TextView)findViewById(R.id.tvstatus);
		iv=(ImageView)findViewById(R.id.ivavatar);
		button=(Button)findViewById(R.id.button);
		btnQuited=(Button)findViewById(R.id.buttoned);
		view=findViewById(R.id.allitem);
	}

	@Override
	protected void getExras() {
		// Missing flags default to 0, which gives the ship dialog and a not-received status.
		id = mIntent.getStringExtra("id");
		orderStatus = mIntent.getIntExtra("status", 0);
		ordered = mIntent.getIntExtra("ordered", 0);
	}

	@Override
	protected void setListener() {
		titleText.setText("订单详情");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		// Each click builds a new dialog. The constructor shows it immediately, so the stored
		// field is only a reference.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(orderStatus==1){
					dialog2 = new MessageDialog2(mContext);
				}else{
					dialog1 = new MessageDialog(mContext);
				}
			}
		});
	}
	
	/**
	 * A dialog that is built and shown by its constructor. The right button sends cartMerSave with
	 * the token, the order id and the entered text, then closes the dialog. The left button only
	 * closes it.
	 */
	private class MessageDialog extends XtomObject {
		private Dialog mDialog;
		private Button leftButton, rightButton;
		private TextView mEditText;

		@SuppressLint("InflateParams")
		public MessageDialog(Context context) {
			mDialog = new Dialog(context, R.style.dialog);
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.dialog_order_mer1, null);
			// The view is cast to EditText but stored as a TextView, and getText works through
			// either type.
			mEditText = (EditText) v.findViewById(R.id.edittext);
			leftButton = (Button) v.findViewById(R.id.left);
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					cancel();
				}
			});
			rightButton = (Button) v.findViewById(R.id.right);
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					getNetWorker().cartMerSave(token, id,mEditText.getText().toString());
					cancel();
				}
			});
			// Turning off cancel means the back key does not close the dialog, so only its two
			// buttons dismiss it.
			mDialog.setCancelable(false);
			mDialog.setContentView(v);
			mDialog.show();
		}

		/**
		 * Reopens the dialog that has already been built, for example after cancel.
		 */
		public void show() {
			mDialog.show();
		}

		public void cancel() {
			mDialog.cancel();
		}
	}
	
	/**
	 * Works the same way as MessageDialog, but inflates dialog_order_mer2 and sends cartDone. A
	 * successful cartDone returns "data" as 2.
	 */
	private class MessageDialog2 extends XtomObject {
		private Dialog mDialog;
		private Button leftButton, rightButton;
		private TextView mEditText;

		@SuppressLint("InflateParams")
		public MessageDialog2(Context context) {
			mDialog = new Dialog(context, R.style.dialog);
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.dialog_order_mer2, null);
			mEditText = (EditText) v.findViewById(R.id.edittext);
			leftButton = (Button) v.findViewById(R.id.left);
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					cancel();
				}
			});
			rightButton = (Button) v.findViewById(R.id.right);
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The dialog closes right after the request is queued. The outcome comes back
					// through the activity's callBackForServerSuccess and callBackForServerFailed.
					getNetWorker().cartDone(token, id,mEditText.getText().toString());
					cancel();
				}
			});
			mDialog.setCancelable(false);
			mDialog.setContentView(v);
			mDialog.show();
		}

		public void show() {
			mDialog.show();
		}

		public void cancel() {
			mDialog.cancel();
		}
	}
	
}
