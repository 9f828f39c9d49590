/*
 * Builds an order-confirmation screen from the carts passed in the intent and pays for them from
 * the account balance. onCreate requests the user's address list and balance, groups the carts
 * into one order per merchant with a shipping fee and totals in getMorders, and hands those orders
 * and mHandler to ConfirmOrderAdapter; message 1 on that handler makes refreshData recompute the
 * selection and total. Network callbacks fill the address and balance into the adapter. After a
 * password is entered, toBuy sends a purchase request whose form depends on the intent "type": 0
 * goes through shopcarBuy, 1 sends the first selected order. A failure with error code 107 offers
 * a jump to ReChargeActivity.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.ConfirmOrderAdapter;
import com.welvatro.gexin.dialog.DuoLaPassWordDialog;
import com.welvatro.gexin.dialog.PassWordDialog;
import com.welvatro.gexin.model.Address;
import com.welvatro.gexin.model.Cart;
import com.welvatro.gexin.model.Fee;
import com.welvatro.gexin.model.Order;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.view.XtomListView;

public class ConfirmOrderActivity extends DuoLaActivity {

	private DuoLaPassWordDialog passWordDialog;
	private ImageButton titleLeft;
	private TextView titleText;
	private Button titleRight;
	private XtomListView listView;
	private String feeaccount;
	private String token;
	private ConfirmOrderAdapter mConfirAdapter;
	private Handler mHandler;
	private String total_fee;
	private String address ="";
	private int typeExra;
	private ArrayList<Cart> cartsExra;
	private ArrayList<Cart> selectCarts = new ArrayList<Cart>();
	private List<Order> mOrders = new ArrayList<Order>();
	private List<Order> selectOrders = new ArrayList<Order>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_confirmorder);
		super.onCreate(savedInstanceState);
		token=DuoLaApplication.getInstance().getUser_2().getToken();
		// Results arrive in callBackForServerSuccess under ADDRESS_LIST and FEEACCOUNT_GET, after
		// the adapter below has been created.
		getNetWorker().addressList(token);
		getNetWorker().feeaccountGet(token);
		// Must run before the adapter is built, because mOrders and the total_fee string are
		// handed to its constructor; total_fee is passed as a value, so later totals reach the
		// adapter only through setTotal_fee.
		getMorders();
		// The handler is passed to the adapter; any message with what == 1 triggers a
		// recalculation of the selection.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					refreshData();
				}
			}
		};
		mConfirAdapter = new ConfirmOrderAdapter(this, listView, mOrders,total_fee,mHandler);
		listView.setAdapter(mConfirAdapter);
	}
	/**
	 * Rebuilds selectOrders and selectCarts from the orders whose checked flag is set and sums
	 * their getItemTotalFee values. For example, two checked orders with "30.0" and "12.5" give
	 * total_fee "42.5", and none checked gives "0.0".
	 */
	private void refreshData() {
		selectOrders = new ArrayList<Order>();
		double totalFee=0;
		for (Order o:mOrders) {
			if (o.isChecked()) {
				selectOrders.add(o);
				totalFee+=Double.valueOf(o.getItemTotalFee());
			}
		}
		total_fee=totalFee+"";
		mConfirAdapter.setTotal_fee(totalFee+"");
		mConfirAdapter.notifyDataSetChanged();
		selectCarts=new ArrayList<Cart>();
		for (Order or:selectOrders) {
			for (Cart c:or.getCarts()) {
				selectCarts.add(c);
			}
		}
	}
	/**
	 * Collects the distinct merchant ids in first-seen order, then builds one Order per merchant
	 * from that merchant's carts.
	 */
	private void getMorders() {
		ArrayList<String>merids=new ArrayList<String>();
		for (Cart c:cartsExra) {
			if (!merids.contains(c.getMerchant_id())) {
				merids.add(c.getMerchant_id());
			}
		}
		int totalFee = 0;
		for (int j = 0; j < merids.size(); j++) {
			List<Cart> carts = new ArrayList<Cart>();
			String name = null, blog_rule_ids = null;
			double itemTotalFee = 0;
			double buyMoneys = 0;
			double fee = 0;
			for (int i = 0; i < cartsExra.size(); i++) {
				if (merids.get(j).equals(cartsExra.get(i).getMerchant_id())) {
					carts.add(cartsExra.get(i));
					// Only carts whose fee flag is "0" count toward buyMoneys, which selects the
					// shipping tier; itemTotalFee below counts every cart.
					if ("0".equals(cartsExra.get(i).getFeeflag())) {//不免邮
						Double price = Double.valueOf(cartsExra.get(i).getPrice());
						Double num = Double.valueOf(cartsExra.get(i).getBuycount());
						buyMoneys = buyMoneys + price * num;
					}
					// Recomputed after each matching cart with that cart's fee list, so the fee
					// kept is from the last cart of the merchant. Example: carts 10×2 and 5×1,
					// both flag "0", with a tier [0,30) costing 6, give itemTotalFee 25.0 and fee
					// 6.0, so "31.0" is passed.
					fee = getFee(buyMoneys, cartsExra.get(i).getFees());
					Double price = Double.valueOf(cartsExra.get(i).getPrice());
					Double num = Double.valueOf(cartsExra.get(i).getBuycount());
					itemTotalFee = itemTotalFee + price * num;
					log_i("=price="+price+"=num="+num+"=totalFee="+totalFee);
					// name and blog_rule_ids end up holding the values of the merchant's last
					// cart.
					name = cartsExra.get(i).getMerchant_name();
					blog_rule_ids =new StringBuilder(String.valueOf(cartsExra.get(i).getRule_id())).append(":")
					.append(cartsExra.get(i).getBuycount()).toString();
				}
			}
			// Running total across merchants, truncated to int at each step, so each order
			// receives the cumulative figure so far.
			totalFee= (int) (totalFee + itemTotalFee);
			Order order = new Order(true,merids.get(j), carts, totalFee+"", name, itemTotalFee + fee+"", fee+"",blog_rule_ids);
			mOrders.add(order);
		}
		selectCarts.addAll(cartsExra);
		selectOrders.addAll(mOrders);//全选
		log_i("=mOrders.size()="+mOrders.size());
		double totalFee2=0;
		// Replaces the full list copied just above with only the checked orders; total_fee is then
		// summed the same way as in refreshData.
		selectOrders = new ArrayList<Order>();
		for (Order o:mOrders) {
			if (o.isChecked()) {
				selectOrders.add(o);
				totalFee2+=Double.valueOf(o.getItemTotalFee());
			}
		}
		total_fee=totalFee2+"";
	}
	/**
	 * Returns the fee of the tier whose half-open range [min, max) contains buyMoneys; if several
	 * match, the last one wins, and if none match the fee is 0.
	 */
	private double getFee(double buyMoneys, ArrayList<Fee> fees) {
		//如果运费模板为空运费均为0
		if (fees==null) {
			fees=new ArrayList<Fee>();
			Fee f=new Fee("0", "0", "0");
			fees.add(f);
		}
		double fee=0;//获取符合条件的运费
		for (Fee f:fees) {
			if (buyMoneys>=Double.valueOf(f.getMinvalue()) && buyMoneys<Double.valueOf(f.getMaxvlaue())) {
				fee=Double.valueOf(f.getFee());
			}
		}
		return fee;
	}
	/**
	 * Creates the password dialog once and reuses it; its QueryListener calls toBuy.
	 */
	public void showPasDialog() {
		if (passWordDialog == null) {
			passWordDialog = new DuoLaPassWordDialog(mContext);
			passWordDialog.setMediEditQueryListener(new QueryListener());
		}
		passWordDialog.show();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty default address from the application overrides the address loaded from the
		// server, both on screen and in the value later sent with the purchase.
		String add = DuoLaApplication.getInstance().getDefaultAddress();
		if (mConfirAdapter!=null && !isNull(add) ) {
			mConfirAdapter.setAddress(DuoLaApplication.getInstance().getDefaultAddress());
			address= DuoLaApplication.getInstance().getDefaultAddress();
			log_i("======cofirm====getDefaultAddress===="+DuoLaApplication.getInstance().getDefaultAddress());
			mConfirAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information=(DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// The progress dialog is shown only for the purchase request and cancelled in
		// callAfterDataBack.
		case FEEACCOUNT_REMOVE:
			showProgressDialog("正在购买");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information=(DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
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
		DuoLaHttpInformation information=(DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ADDRESS_LIST:
			@SuppressWarnings("unchecked")
			ArrayList<Address> addresses=((HemaPageArrayResult<Address>)baseResult).getObjects();
			if (addresses!=null && addresses.size()>0) {
				// Only the first address is used; the formatted text is both displayed and sent as
				// the delivery address in the purchase request.
				Address add = addresses.get(0);
				address = "收件人姓名:"+add.getName()+",地址:"+add.getProvince()+add.getCity()+add.getDistrict()+add.getAddress()+",联系电话:"+add.getPhone();
				mConfirAdapter.setAddress(address);
				mConfirAdapter.notifyDataSetChanged();
			}
			break;
		case FEEACCOUNT_GET:
			HemaArrayResult<String> feeResult=(HemaArrayResult<String>)baseResult;
			// The balance is taken as the first element of the result list.
			feeaccount=feeResult.getObjects().get(0);
			mConfirAdapter.setFeeaccount(feeaccount);
			mConfirAdapter.notifyDataSetChanged();
			break;
		case FEEACCOUNT_REMOVE:
			showTextDialog("购买成功");
			// Posting on the title view delays finish by 1000 ms so the success message is visible
			// first.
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
		DuoLaHttpInformation information=(DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FEEACCOUNT_REMOVE:
			if (107==baseResult.getError_code()) {//余额不足
				// The right button goes through RechargeListener to ReChargeActivity.
				HemaButtonDialog dialog=new HemaButtonDialog(this);
				dialog.setText("抱歉余额不足\n是否去充值？");
				dialog.setLeftButtonText("取消");
				dialog.setRightButtonText("充值");
				dialog.setRightButtonTextColor(getResources().getColor(R.color.login_n));
				dialog.setButtonListener(new RechargeListener());
				dialog.show();
			}else {
				showTextDialog(baseResult.getMsg());
			}
			break;
		case ADDRESS_LIST:
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}
	private class RechargeListener implements
	HemaButtonDialog.OnButtonListener {

	@Override
	public void onLeftButtonClick(HemaButtonDialog dialog) {
		dialog.cancel();
	}

	@Override
	public void onRightButtonClick(HemaButtonDialog dialog) {
		dialog.cancel();

        // Opens the recharge screen; this activity stays on the back stack.
        Intent it = new Intent(mContext, ReChargeActivity.class); 				
        startActivity(it);
		
		}
  }
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information=(DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FEEACCOUNT_REMOVE:
			showTextDialog("购买失败");
			break;

		default:
			break;
		}
	}
	@Override
	protected void findView() {
		titleText=(TextView) findViewById(R.id.text_title);
		titleLeft=(ImageButton) findViewById(R.id.button_title_left);
		titleRight=(Button) findViewById(R.id.button_title_right);
		listView=(XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
		// A missing "type" defaults to 0, which toBuy routes to shopcarBuy; any value other than 0
		// or 1 makes toBuy do nothing.
		typeExra=mIntent.getIntExtra("type", 0);
		// Must be present, because getMorders iterates it during onCreate.
		cartsExra=(ArrayList<Cart>) mIntent.getSerializableExtra("carts");
	}

	@Override
	protected void setListener() {
		titleText.setText("确认订单");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
	}
	private class QueryListener implements DuoLaPassWordDialog.EditQueryListener{

		@Override
		public void setEditQurey(DuoLaPassWordDialog DuoLaPassWordDialog,
								 String editStr) {
			// An empty password shows a prompt and keeps the dialog open; otherwise the dialog
			// closes and the purchase starts.
			if (isNull(editStr)) {
				showTextDialog("请输入密码");
			} else {
				DuoLaPassWordDialog.cancel();
				toBuy(editStr);
			}
		}
		
	}
	private void toBuy(String password) {
		String token=getApplicationContext().getUser_2().getToken();
		// Type 0 is the multi-item cart purchase, type 1 the single-order purchase.
		if (typeExra==0) {
			shopcarBuy(password);
		}else if(typeExra==1){
			if(selectOrders.size()==0){
				showTextDialog("请选择要购买的订单");
			}else if(isNull(address)){
				showTextDialog("请选择收货地址");
			}else {
				String buycount=null;
				// Only the first selected order and its first cart are used. Example: buy count 2
				// and item total "31.0" give buycount "2|31.0".
				Order order=selectOrders.get(0);
				ArrayList<Cart> carts=(ArrayList<Cart>) order.getCarts();
				if (order.isChecked()) {
					buycount=new StringBuilder(String.valueOf(carts.get(0).getBuycount())).append("|").append(order.getItemTotalFee()).toString();
				}
				// The id, rule id and client message sent are taken from the first cart in the
				// intent list.
				Cart cart=cartsExra.get(0);
				getNetWorker().feeaccountRemove(token, "1", cart.getKeyid(), cart.getBlog_rule_id(), buycount, password, cart.getClientMsg(),address);
			}
		}
	}
	/**
	 * Joins the checked carts into comma-separated lists: buyno_list as id:count, id_list as id,
	 * rule_id_list as rule:count and clientMsg as id:message. For example, carts 7×2 and 9×1 give
	 * buyno_list "7:2,9:1".
	 */
	private void shopcarBuy(String password) {
		String buyno_list=null,id_list=null,rule_id_list=null;
		String clientMsg=null;
		for(Cart chapter:selectCarts){
			if (chapter.isChecked()) {
				try {
					if (isNull(buyno_list)) {
						buyno_list=new StringBuilder(String.valueOf(chapter.getId())).append(":").append(chapter.getBuycount()).toString();
					}else {
						buyno_list=new StringBuilder(String.valueOf(buyno_list)).append(",").append(chapter.getId()).append(":").append(chapter.getBuycount()).toString();
					}
					if(isNull(id_list)){
						id_list = chapter.getId();
					}else{					
						id_list = new StringBuilder(String.valueOf(id_list)).append(",").append(chapter.getId()).toString();
					}
					if(isNull(rule_id_list)){
						rule_id_list = new StringBuilder(String.valueOf(chapter.getRule_id())).append(":").append(chapter.getBuycount()).toString();
					}else{
						rule_id_list = new StringBuilder(String.valueOf(rule_id_list)).append(",").append(chapter.getRule_id()).append(":").append(chapter.getBuycount()).toString();
					}
					if(isNull(clientMsg)){
						clientMsg=new StringBuilder(String.valueOf(chapter.getId())).append(":").append(chapter.getClientMsg()).toString();
					}else{
						clientMsg=new StringBuilder(String.valueOf(clientMsg)).append(",").append(chapter.getId()).append(":").append(chapter.getClientMsg()).toString();
					}
				} catch (Exception e) {
				}

			}
		}
		String buycount=null;
		// Per checked order, merchant_id:itemTotalFee joined with commas, e.g. "m1:31.0".
		for(Order order:selectOrders){
			if (order.isChecked()) {
				try {
					if (isNull(buycount)) {
						buycount=new StringBuilder(String.valueOf(order.getMerchant_id())).append(":").append(order.getItemTotalFee()).toString();
					}else {
						buycount=new StringBuilder(String.valueOf(buycount)).append(",").append(order.getMerchant_id()).append(":").append(order.getItemTotalFee()).toString();
					}
				} catch (Exception e) {
				}

			}
		}
		// An empty buyno_list means no cart was checked, so nothing is sent.
		if (isNull(buyno_list)) {
			showTextDialog("请选择要购买的订单");
		}else if(isNull(address)){
			showTextDialog("请选择收货地址");
		}else {
			log_i("buyno_list="+buyno_list);
			String token=getApplicationContext().getUser_2().getToken();
			// Sends type "2" with the order totals and cart list joined by "|", e.g.
			// "m1:31.0|7:2,9:1".
			getNetWorker().feeaccountRemove(token, "2", id_list, rule_id_list, buycount+"|"+buyno_list, password,clientMsg,address);
		}
	}
	/**
	 * 密码对话框按钮操作
	 */
	private class ButtonListener implements PassWordDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(PassWordDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(PassWordDialog dialog,
				String editStr) {
			// Same password handling as QueryListener: an empty value prompts, otherwise the
			// dialog closes and toBuy runs.
			if (isNull(editStr)) {
				showTextDialog("请输入密码");
			} else {
				dialog.cancel();
				toBuy(editStr);
			}
		}
	}
}
