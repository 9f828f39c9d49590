/*
 * Displays one order's details. getExras reads the order id from the launching intent, and
 * onResume requests that order through cartGet using the user token read in onCreate. The network
 * callbacks show a progress dialog while the request runs, then either fill the views through
 * setData on success or show the server message on failure. setData uses the order's pay flag to
 * choose the status text and which of the two buttons is visible. The return button hands the
 * loaded order and its id to ReturnBlogActivity.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

import xtom.frame.util.XtomTimeUtil;

public class OrderInforsActivity extends DuoLaActivity {
	private String  returnflag;
	private Button    button,btnQuited;
	private TextView tvliuyan;
	private Bought   mBought;
	private TextView tvAddress;
	private TextView tvOrderNum;
	private TextView tvName;
	private TextView tvPrice;
	private TextView tvNum;
	private TextView tvTime;
	private String   address = "";
	private TextView tvStatus;
	private ImageView iv;
	private int status;
	private String id;
	private ImageButton titleLeft;
	private TextView titleText;
	private Button titleRight;
	private View view;
	private String token ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is attached first, because findView's id lookups return null unless this
		// layout is already set when they run.
		setContentView(R.layout.activity_orderinfors);
		super.onCreate(savedInstanceState);
		// The token is read once per activity instance and reused for every request made in
		// onResume.
		token = DuoLaApplication.getInstance().getUser_2().getToken();
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// This runs each time the screen returns to the foreground, not only after creation, so
		// coming back from the return screen reloads the order and its current pay flag.
		getNetWorker().cartGet(token, id);
		
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CART_GET:
			showProgressDialog("正在获取订单详情");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CART_GET:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CART_GET:
			// Only the first object in the result list is used, and an empty list would throw
			// here.
			mBought = (Bought) ((DuoLaResult) baseResult).getObjects().get(0);
			returnflag = mBought.getReturnflag();
			setData(mBought);
			break;
		default:
			break;
		}
	}

	private void setData(Bought bought) {
		tvAddress.setText(bought.getAddress());
		tvOrderNum.setText("订单号：" + bought.getId());
		tvName.setText(bought.getName());
		tvPrice.setText(bought.getPrice());
		// When the client message is absent, the message view keeps whatever the layout or an
		// earlier load put there.
		if(!isNull(bought.getClient_msg())){
			tvliuyan.setText(bought.getClient_msg());
		}
		tvNum.setText(bought.getBuycount());
		tvTime.setText("订单时间：" + XtomTimeUtil.TransTime(bought.getRegdate(), "yy-MM-dd HH:mm"));
		imageWorker.loadImage(new DuolaImageTask(mContext, iv, bought.getImgurl(), DuoLaApplication.getInstance()
				.getSysInitInfo().getSys_default_avatar()));
		// Flags 0 to 4 show the return-request button and hide btnQuited, while 5 and 7 do the
		// opposite. Any other value, such as 6 or null, leaves the status text and both buttons as
		// they were, so a reload can keep the previous state.
		String payFlag = bought.getPayflag();
		if ("0".equals(payFlag)) {
			tvStatus.setText("订单状态：未付款 ");
			button.setVisibility(View.VISIBLE);
			btnQuited.setVisibility(View.GONE);
		} else if ("1".equals(payFlag)) {
			tvStatus.setText("订单状态：已付款");
			button.setVisibility(View.VISIBLE);
			btnQuited.setVisibility(View.GONE);
		} else if ("2".equals(payFlag)) { 
			tvStatus.setText("订单状态：已发货");
			button.setVisibility(View.VISIBLE);
			btnQuited.setVisibility(View.GONE);
		} else if ("3".equals(payFlag)) {
			tvStatus.setText("订单状态：已收货");
			button.setVisibility(View.VISIBLE);
			btnQuited.setVisibility(View.GONE);
		} else if ("4".equals(payFlag)) {
			tvStatus.setText("订单状态：已消费");
			button.setVisibility(View.VISIBLE);
			btnQuited.setVisibility(View.GONE);
		}else if("5".equals(payFlag)){
			tvStatus.setText("订单状态：已退货");
			button.setVisibility(View.GONE);
			btnQuited.setVisibility(View.VISIBLE);
		}else if("7".equals(payFlag)){
			tvStatus.setText("订单状态：退货中");
			button.setVisibility(View.GONE);
			btnQuited.setVisibility(View.VISIBLE);
		}
	}// 设置数据

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CART_GET:
			// Shows the server's message text, and no new request is made until the next onResume.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// Transport-level failures show no message for any request on this screen.
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView)findViewById(R.id.text_title);
		titleLeft = (ImageButton)findViewById(R.id.button_title_left);
		titleRight = (Button)findViewById(R.id.button_title_right);
		tvAddress = (TextView) findViewById(R.id.tvaddress);
		tvOrderNum = (TextView) findViewById(R.id.tvorder);
		tvliuyan = (TextView) findViewById(R.id.tvliuyan);
		tvName = (TextView) findViewById(R.id.name);
		tvPrice = (TextView) findViewById(R.id.price);
		tvNum = (TextView) findViewById(R.id.tvnum);
		tvTime = (TextView) findViewById(R.id.tvtime);
		tvStatus = (TextView) findViewById(R.id.tvstatus);
		iv = (ImageView) findViewById(R.id.ivavatar);
		button = (Button) findViewById(R.id.button);
		btnQuited = (Button)findViewById(R.id.buttoned);
		view = findViewById(R.id.allitem);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
		// If the intent has no status extra, status falls back to 0.
		status = mIntent.getIntExtra("status", 0);
	}

	@Override
	protected void setListener() {
		titleText.setText("订单详情");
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
				// 跳到申请退货页面
				Intent intent = new Intent(mContext,ReturnBlogActivity.class);
				// mBought stays null until the first successful CART_GET, so a tap before then
				// passes no order to the return screen.
				intent.putExtra("mbought", mBought);   
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});// 申请退货按钮 

	}

}
