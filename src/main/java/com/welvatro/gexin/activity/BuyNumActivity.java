/*
 * Lets the user pick a quantity for one item passed in by intent, then either add it to the cart
 * or go on to order confirmation. The type extra picks the path: 0 sends a cart-add request, and 1
 * requests the merchant's fee list and then opens ConfirmOrderActivity with a one-item cart. A
 * TextWatcher on the quantity field runs checkNum on every edit, which recomputes the total and
 * enables or disables the action button. The plus and minus buttons only rewrite the field, so
 * every quantity change passes through checkNum. The network callbacks show and hide progress
 * dialogs and route each request type's success or failure.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.Cart;
import com.welvatro.gexin.model.Fee;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

public class BuyNumActivity extends DuoLaActivity {
	private Blog blogExra;
	private int typeExra;
	private String rule_id;
	
	private ImageButton titleLeft;
	private Button titleRight;
	private TextView titleText;
	private TextView name;
	private TextView price;
	private Button reduce;
	private EditText number;
	private Button add;
	private TextView money;
	private Button button;
	private String token;
	
	/**
	 * Unit price text copied from the blog by setPrice; checkNum parses it as a float for the
	 * total.
	 */
	private String mPrice="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_buynum);
		super.onCreate(savedInstanceState);
		token = DuoLaApplication.getInstance().getUser_2().getToken();
		setPrice();
	}

	/**
	 * Needs blogExra and the price and money views already set, so it runs after super.onCreate in
	 * onCreate.
	 */
	private void setPrice(){
		mPrice = blogExra.getPrice();
		price.setText("￥" + mPrice);
		money.setText("￥" + mPrice);
	}
	/**
	 * Only cart-add and fee-account requests show a progress dialog, and callAfterDataBack closes
	 * it for the same two.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CART_ADD:
			showProgressDialog("正在加入购物车");
			break;
			
		case FEEACCOUNT_REMOVE:
			showProgressDialog("正在购买");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		
		case CART_ADD:
		case FEEACCOUNT_REMOVE:
			cancelProgressDialog();
			break;
			

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CART_ADD:
			showTextDialog("加入购物车成功");
			// Posting on a view delays finish by 1000 ms, so the success dialog is visible before
			// the screen closes.
			titleText.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, 1000);
			break;
		
		case FEEACCOUNT_REMOVE:
			Intent bIntent = new Intent(mContext, BoughtActivity.class);
			startActivity(bIntent);
			finish();
			break;
		case FEE_LIST:
			// The fee list is the reply to the request sent when type is 1; the cart built here
			// carries the quantity currently in the field.
			ArrayList<Fee> fees = ((HemaPageArrayResult<Fee>)baseResult).getObjects();
			
			Cart cart = new Cart("", "", blogExra.getId(), mPrice,
					number.getText().toString(), "", blogExra.getContent(),
					blogExra.getImgurl(), "", "", blogExra.getMerchant_id(),
					blogExra.getMerchant_name(), "", "", blogExra.getFeeflag());
			cart.setFees(fees);
			cart.setBlog_rule_id(rule_id);
			ArrayList<Cart> carts = new ArrayList<Cart>();
			carts.add(cart);
			Intent it = new Intent(mContext, ConfirmOrderActivity.class);
			it.putExtra("carts", carts);
			it.putExtra("type", typeExra);
			startActivity(it);
			// 提交订单
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CART_ADD:
			showTextDialog("加入购物车失败");
			break;
			
		case FEEACCOUNT_REMOVE:
			// Error code 107 opens a cancel/recharge dialog; any other server failure shows a
			// plain purchase-failed message.
			if (107 == baseResult.getError_code()) {
				HemaButtonDialog dialog = new HemaButtonDialog(this);
				dialog.setText("抱歉余额不足\n是否去充值？");
				dialog.setLeftButtonText("取消");
				dialog.setRightButtonText("充值");
				dialog.setRightButtonTextColor(getResources().getColor(R.color.login_n));
				dialog.setButtonListener(new RechargeListener());
				dialog.show();
			} else {
				showTextDialog("购买失败");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CART_ADD:
			showTextDialog("加入购物车失败");
			break;
			
		case FEEACCOUNT_REMOVE:
			showTextDialog("购买失败");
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
		name = (TextView) findViewById(R.id.name);
		price = (TextView) findViewById(R.id.price);
		reduce = (Button) findViewById(R.id.reduce);
		number = (EditText) findViewById(R.id.number);
		add = (Button) findViewById(R.id.add);
		money = (TextView) findViewById(R.id.money);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		// The blog extra is read without a null check, and later methods dereference it directly.
		blogExra = (Blog) mIntent.getSerializableExtra("blog");
		rule_id = mIntent.getStringExtra("rule_id");
		typeExra = mIntent.getIntExtra("type", 0);
	}

	@Override
	protected void setListener() {

		titleText.setText("修改数量");
		titleLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		name.setText(blogExra.getName());
		
		if(typeExra == 0){
			button.setText("加入购物车");
		}else if(typeExra == 1){
			button.setText("提交订单");
		}
		OnTextChangeListener l = new OnTextChangeListener();
		number.addTextChangedListener(l);
		// Set after the watcher is attached, so checkNum runs at once and fills in the initial
		// total.
		number.setText("1");
		button.setOnClickListener(new ButtonListener());
		add.setOnClickListener(new AddListener());
		reduce.setOnClickListener(new ReduceListener());
	}

	/**
	 * 金额变化
	 * @return 数量是否有效
	 */
	private boolean checkNum() {
		// Text that does not parse leaves num at 0, as does an empty field. A bad price leaves
		// price at 0, so the total shows 0.
		boolean result = false;
		String content = number.getText().toString();
		int num = 0;
		float price = 0;
		try {
			num = Integer.parseInt(content);
			price = Float.parseFloat(mPrice);
		} catch (Exception e) {

		}
		// Resetting the text to "1" fires afterTextChanged again, and that call recomputes the
		// total. This call returns false, so the cursor is not moved here.
		if (num == 0){
			XtomToastUtil.showShortToast(mContext, "数量不能小于1哦");
			number.setText("1");
		}else if (num > Integer.valueOf(blogExra.getRemaincount())) {
			XtomToastUtil.showShortToast(mContext, "数量不能大于库存哦");
			button.setEnabled(false);
		} else {
			// With num 3 and mPrice "2.5", money is 7.5 and shows as "￥7.5".
			float money = num * price;
			this.money.setText("￥" + money);
			// Quantities above 100 keep the button disabled even when stock allows them.
			if (num == 0 ||num > 100) {
				button.setEnabled(false);
			} else {
				button.setEnabled(true);
			}
			result = true;
		}
		return result;
	}
	private class OnTextChangeListener implements TextWatcher {


		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			// The cursor moves to the end only after a valid quantity, since setText would
			// otherwise put it at the start.
			if (checkNum()) {
				number.setSelection(s.length());
			}
		}
	}

	private class AddListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String content = number.getText().toString();
			Integer num = 0;
			try {
				num = Integer.parseInt(content);
			} catch (Exception e) {
			}
			// From 5 with remaincount "5" the result 6 is rejected with a dialog and the field
			// keeps 5. Unparseable text counts as 0, so it becomes 1.
			num = num + 1;
			if (num > Integer.valueOf(blogExra.getRemaincount())){
				showTextDialog("数量不能大于库存量哦");
			}else{
				number.setText(num.toString());
			}
		}
	}

	private class ReduceListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String content = number.getText().toString();
			Integer num = 0;
			try {
				num = Integer.parseInt(content);
			} catch (Exception e) {

			}
			// Going from 1 gives "0", which checkNum then turns back to "1" with a toast.
			if (num > 0) {
				num = num - 1;
			}
			number.setText(num.toString());
		}
	}
	private class ButtonListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String content = number.getText().toString();
			Integer num = 0;
			try {
				num = Integer.parseInt(content);
			} catch (Exception e) {

			}
			String token = getApplicationContext().getUser_2().getToken();
			// The request's reply is handled in callBackForServerSuccess: CART_ADD finishes the
			// screen, and FEE_LIST opens order confirmation.
			if (typeExra == 0) {
				// 加入购物车
				getNetWorker().cartAdd(token, blogExra.getId(),rule_id, num.toString());
			} else if (typeExra == 1) {
				getNetWorker().feeList(token,blogExra.getMerchant_id());
			}
		}
	}

	private class RechargeListener implements OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			// Dismisses the dialog before opening the recharge screen; this activity stays open
			// underneath.
			dialog.cancel();
			Intent it = new Intent(mContext, ReChargeActivity.class);
			startActivity(it);
		}

	}
}
