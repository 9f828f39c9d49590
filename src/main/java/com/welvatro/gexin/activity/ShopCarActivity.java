/*
 * Runs the shopping cart screen: it reloads the user's cart list on every resume, shows it through
 * CartAdapter, and lets the user delete, clear, change quantities, select all and buy. Requests go
 * out through getNetWorker(), and replies come back through the callbacks below, chosen by
 * DuoLaHttpInformation and, for cart operations, by the request's "keytype" parameter ("1" removes
 * one cart, "2" clears all, "3" changes a quantity). CartAdapter's cart field is shared state: it
 * is the cart that quantity requests send and that delete and rollback act on. Buying sends one
 * fee request per distinct merchant among the checked carts, and opens ConfirmOrderActivity only
 * after every reply has been counted.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.CartAdapter;
import com.welvatro.gexin.model.Cart;
import com.welvatro.gexin.model.Fee;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * Implements the checked listener for the select-all checkbox, which is registered in setListener
 * and detached briefly by setSelectAll.
 */
public class ShopCarActivity extends DuoLaActivity implements CompoundButton.OnCheckedChangeListener {
	private TextView titleText;
	private Button titleRight;
	private ImageButton titleLeft;
	private CartAdapter cartAdapter;
	private HemaButtonDialog clearDialog;
	private View allView;
	private ProgressBar progressBar;
	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	private CheckBox checkBox;
	private Button buyButton;

	/**
	 * The same list object goes to CartAdapter in freshData, and it is only cleared and refilled
	 * in place, never reassigned.
	 */
	private ArrayList<Cart> carts = new ArrayList<>();
	private Integer currentPage = 0;
	/**
	 * Cached once in onCreate and sent by cartOperateNum and commitOrder, while cartList and the
	 * clear dialog read the token again from the application.
	 */
	private String token;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shopcar);
		super.onCreate(savedInstanceState);
		DuoLaApplication application = DuoLaApplication.getInstance();
		User user = application.getUser_2();
		// getUser_2 must return a user here, or this line throws NullPointerException.
		token = user.getToken();
	}
	public void cartOperateNum(){
		// Sends the adapter's current cart id and its buycount, with "3" in the slot that the
		// callbacks read as the quantity-change keytype, so a failure reply rolls back that same
		// cart.
		getNetWorker().cartOperate(token, cartAdapter.cart.getId(), "3", cartAdapter.cart.getBuycount());
	}

	@Override
	public void onResume() {
		// Resets paging and reloads on every resume, so the cart reflects changes made on other
		// screens.
		currentPage = 0;
		cartList();
		super.onResume();
	}

	private void cartList() {
		DuoLaApplication application = DuoLaApplication.getInstance();
		User user = application.getUser_2();
		getNetWorker().cartList(user.getToken());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CART_SAVEOPERATE:
			// The keytype sent with the request picks the progress text, and callAfterDataBack
			// dismisses it.
			String keytype = netTask.getParams().get("keytype");
			if ("1".equals(keytype)) {
				showProgressDialog("正在删除");
			} else if ("2".equals(keytype)) {
				showProgressDialog("正在清空");
			} else if ("3".equals(keytype)) {
				showProgressDialog("正在修改数量");
			}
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
		case CART_LIST:
			// Reveals the content and hides the loading spinner once a cart list reply has
			// arrived.
			allView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case CART_SAVEOPERATE:
			String keytype = netTask.getParams().get("keytype");
			if ("1".equals(keytype)) {
				cancelProgressDialog();
			} else if ("2".equals(keytype)) {
				cancelProgressDialog();
			} else if ("3".equals(keytype)) {
				cancelProgressDialog();
			}
			break;
		case FEEACCOUNT_REMOVE:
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
		case CART_LIST:
			String s = netTask.getParams().get("page");
			HemaPageArrayResult<Cart> cResult = (HemaPageArrayResult<Cart>) baseResult;
			ArrayList<Cart> carts = cResult.getObjects();
			layout.refreshSuccess();
			//如果是上啦刷新上一页的ischecked状态不变
			for (Cart cart : carts) {
				if (this.carts.contains(cart)) {
					int index = this.carts.indexOf(cart);
					cart.setChecked(this.carts.get(index).isChecked());
				}
			}
			// Refills in place so the adapter, which holds this list, sees the new rows on the
			// next notify.
			this.carts.clear();
			this.carts.addAll(carts);
			int sysPagesize = DuoLaApplication.getInstance().getSysInitInfo().getSys_pagesize();
			// With a page size of 20, a reply of 12 carts turns load-more off, while a reply of 20
			// turns it on.
			if (carts.size() < sysPagesize) {
				layout.setLoadmoreable(false);
			} else {
				layout.setLoadmoreable(true);
			}
			freshData();
			break;
		case CART_SAVEOPERATE:
			String keytype = netTask.getParams().get("keytype");
			if ("1".equals(keytype)) {
				// Removes the adapter's current cart locally only after the server confirms the
				// delete.
				this.carts.remove(cartAdapter.cart);
				cartAdapter.notifyDataSetChanged();
			} else if ("2".equals(keytype)) {
				this.carts.clear();
				cartAdapter.notifyDataSetChanged();
			} else if ("3".equals(keytype)) {
				cartAdapter.notifyDataSetChanged();
			}

			break;
		case FEEACCOUNT_REMOVE:
			Intent bIntent = new Intent(mContext, BoughtActivity.class);
			startActivity(bIntent);
			finish();
			break;
		case FEE_LIST :
			// index counts fee replies. Each checked cart whose merchant id matches a fee in this
			// reply is given this reply's fee list.
			index ++;
			ArrayList<Fee> fees = ((HemaPageArrayResult<Fee>)baseResult).getObjects();
			for (Cart c : checkedCarts) {
				for(Fee f : fees){
					if(f.getMerchant_id().equals(c.getMerchant_id())){
						c.setFees(fees);
					}
				}
			}
			log_i("====index===="+index);
			//因为是多个人服务，所以需要设定index值。
			if(index == size){
				// For two merchants, size is 2: the first reply makes index 1, and the second
				// makes index 2, which equals size, so index is reset and the checked carts go to
				// the confirm screen with type 0.
				index=0;
				Intent it = new Intent(this,ConfirmOrderActivity.class);
				it.putExtra("type", 0);
				it.putExtra("carts", checkedCarts);
				startActivity(it);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Creates the adapter on the first call, binding carts and listView, and only notifies on
	 * later calls; it runs after both success and failure, so the empty text can appear.
	 */
	private void freshData() {
		if (cartAdapter == null) {
			cartAdapter = new CartAdapter(this, carts, listView);
			cartAdapter.setEmptyString("您的购物车是空的");
			listView.setAdapter(cartAdapter);
		} else {
			cartAdapter.setEmptyString("您的购物车是空的");
			cartAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CART_LIST:
			String page = netTask.getParams().get("page");
			// Page "0" marks a refresh, and any other page marks load-more, so the matching
			// failure state of the layout is shown.
			if ("0".equals(page)) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
			}
			freshData();
			break;
		case CART_SAVEOPERATE:
			String keytype = netTask.getParams().get("keytype");
			if ("1".equals(keytype)) {
				showTextDialog(baseResult.getMsg());
			} else if ("2".equals(keytype)) {
				showTextDialog(baseResult.getMsg());
			} else if ("3".equals(keytype)) {
				showTextDialog("修改数量失败");
				// Calls returnBuycount on the same cart that cartOperateNum sent, then redraws the
				// list.
				cartAdapter.cart.returnBuycount();
				cartAdapter.notifyDataSetChanged();
			}

			break;
		case FEEACCOUNT_REMOVE:
			// Error code 107 opens a dialog whose right button goes to the recharge screen through
			// RechargeListener, and any other error code shows a plain failure message.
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
		case CART_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
			}
			freshData();
			break;
		case CART_SAVEOPERATE:
			String keytype = netTask.getParams().get("keytype");
			if ("1".equals(keytype)) {
				showTextDialog("删除失败");
			} else if ("2".equals(keytype)) {
				showTextDialog("清空失败");
			} else if ("3".equals(keytype)) {
				showTextDialog("修改数量失败");
				cartAdapter.cart.returnBuycount();
				cartAdapter.notifyDataSetChanged();
			}
			break;
		case FEEACCOUNT_REMOVE:
			showProgressDialog("购买失败");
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
		allView = findViewById(R.id.allitem);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		// The list view is looked up inside the refresh layout rather than the whole window.
		listView = (XtomListView) layout.findViewById(R.id.listview);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		buyButton = (Button) findViewById(R.id.buy);
	}

	@Override
	protected void setListener() {
		titleText.setText("购物车");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.INVISIBLE);
		// Refresh and load-more start disabled, and a full page in a CART_LIST reply is what turns
		// load-more on.
		layout.setLoadmoreable(false);
		layout.setRefreshable(false);
		checkBox.setOnCheckedChangeListener(this);
		buyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commitOrder();
			}
		});
	}

	/**
	 * Holds the checked carts between commitOrder and the FEE_LIST replies; size and index count
	 * how many fee replies are expected and how many have arrived.
	 */
	private ArrayList<Cart> checkedCarts = new ArrayList<>();
	private int size ;
	private int index;
	private void commitOrder() {
		
		// The list is rebuilt from scratch on every click, so it reflects only the carts checked
		// right now.
		if(!checkedCarts.isEmpty()){
			checkedCarts.clear();
		}
		for (Cart cart : carts) {
			if(cart.isChecked()){
				checkedCarts.add(cart);
			}
		}
		if(checkedCarts.size() > 0){
			// Collects distinct merchant ids: carts from merchants A, A and B give [A, B], which
			// means two fee requests.
			ArrayList<String> merids = new ArrayList<>();
			for(Cart c : checkedCarts){
				if(!merids.contains(c.getMerchant_id())){
					merids.add(c.getMerchant_id());
				}
			}
			// index is reset before any request goes out, and size is set right after the loop, so
			// the FEE_LIST handler compares the reply count against this batch.
			index = 0;
			for(String s: merids){
				getNetWorker().feeList(token, s);
			}
			size = merids.size();
		}else{
			showTextDialog("请选择要购买的订单");
		}
	}

	private void showClearDialog() {
		// Builds the confirm dialog on first use and reuses it afterwards.
		if (clearDialog == null) {
			clearDialog = new HemaButtonDialog(this);
			clearDialog.setText("您确定要清空吗？");
			clearDialog.setLeftButtonText("取消");
			clearDialog.setRightButtonTextColor(getResources().getColor(R.color.login_n));
			clearDialog.setRightButtonText("清空");
			clearDialog.setButtonListener(new ButtonListener());
		}
		clearDialog.show();
	}

	private class ButtonListener implements HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			DuoLaApplication application = DuoLaApplication.getInstance();
			User user = application.getUser_2();
			// Keytype "2" is the clear branch, so the callbacks empty the local list or show the
			// clear failure.
			getNetWorker().cartOperate(user.getToken(),"0", "2", "0");
		}
	}
	
	private class RechargeListener implements HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			// 调转到充值页面
			dialog.cancel();
			// Opens the recharge screen after an insufficient-balance reply.
			Intent it = new Intent(mContext, ReChargeActivity.class);
			startActivity(it);
		}
	}

	private class OnStartListener implements XtomRefreshLoadmoreLayout.OnStartListener {

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			// A refresh restarts from page 0, and a load-more request advances currentPage by one
			// before calling cartList.
			currentPage = 0;
			cartList();
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			currentPage++;
			cartList();
		}

	}

	@Override
	protected void getExras() {

	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking the box selects every cart in the adapter, and unchecking it deselects them
		// all.
		if (isChecked) {
			cartAdapter.selectAll();
		} else {
			cartAdapter.deselectAll();
		}
	}
	public void setSelectAll(boolean isCheck) {
		// Detaches the listener while the box is set from code, so syncing the checkbox does not
		// call selectAll or deselectAll and overwrite each cart's own state.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(isCheck);
		checkBox.setOnCheckedChangeListener(this);
	}

}
