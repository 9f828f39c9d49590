/*
 * Shows a merchant's orders in one list with two tabs. Tab 0 fetches pending orders through
 * merCartList and tab 1 fetches through merCartDone, and both are paged by the shared page field.
 * Pull-to-refresh, load-more and tab switches set page and type, then call getBlog or getMers.
 * Replies reach callBackForServerSuccess, which replaces the tab's list on page "0" and appends to
 * it otherwise. Two dialogs send a shipping request (cartMerSave) or a completion request
 * (cartDone) for one order with the typed text, and success refetches the showing tab from page 0.
 */
package com.welvatro.gexin.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.MerOrderAdapter;
import com.welvatro.gexin.adapter.MerOrderedAdapter;
import com.welvatro.gexin.model.OrderMer;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 订单管理界面
 */
public class OrderManageActivity extends DuoLaActivity {
	private MessageDialog dialog1;
	private MessageDialog2 dialog2;



	private TextView titleText;// 标题文字
	private ImageButton titleLeft;// 头部左边按钮
	private Button titleRight;// 头部右边按钮
	private String token;
	private RadioGroup typeRadioGroup;
	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;

	/**
	 * Sent as a string, so page 2 goes out as "2". Load-more raises it before the request, and a
	 * failed pending-list load-more lowers it again.
	 */
	private int page;// 获取第几页，默认从0开始

	private MerOrderAdapter mBlogAdapter;// blog列表 的适配器
	private MerOrderedAdapter mDoneAdapter;// 已提交订单列表 的适配器
	/**
	 * Each adapter is built over one of these lists, so the lists are cleared and refilled in
	 * place rather than replaced.
	 */
	private ArrayList<OrderMer> mOrderMers = new ArrayList<OrderMer>();
	private ArrayList<OrderMer> mOrderDones = new ArrayList<OrderMer>();
	/**
	 * Refresh, load-more and every refetch read this to choose the request. It starts at 0, so the
	 * fetch from onCreate loads the pending list.
	 */
	private int type;// 0:MER_CART_LIST 1：MER_CART_DONE
	private String merchant_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ordermanage);
		super.onCreate(savedInstanceState);
		// merchant_id and token are read once here and reused by every later request, so they must
		// be set before getBlog runs below.
		User user = DuoLaApplication.getInstance().getUser_2();
		merchant_id  = user.getMerchant_id();
		token = user.getToken();
		getBlog();
	}

	/**
	 * 获取待提交的订单列表
	 */
	public void getBlog() {
		getNetWorker().merCartList(token, merchant_id, page + "");
	}

	/**
	 * 获取商户可操作的订单
	 */
	public void getMers() {
		getNetWorker().merCartDone(token, merchant_id, page + "");
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Only the pending-list request shows the blocking progress dialog; a MER_CART_DONE
		// request shows none.
		DuoLaHttpInformation infor = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case MER_CART_LIST:
			showProgressDialog("正在获取订单列表");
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
		case MER_CART_LIST:
			// Only the pending-list reply hides the initial progress bar and reveals the list
			// layout.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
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
		case LOVE_REMOVE:
			// Refetches the showing tab without resetting page, so the page last requested is
			// asked for again.
			if (type == 0)
				getBlog();
			else if (type == 1)
				getMers();
			break;
		case MER_CART_LIST:
			// The page comes from the request's own params rather than the field, so each reply is
			// matched to the page it asked for even if the field changed meanwhile.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<OrderMer> bResult = (HemaPageArrayResult<OrderMer>) baseResult;
			ArrayList<OrderMer> blogs = bResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				mOrderMers.clear();
				mOrderMers.addAll(blogs);
				int sysPagesize = getApplicationContext().getSysInitInfo()
						.getSys_pagesize();
				// With a system page size of 10, a first page of 7 orders turns load-more off and
				// a page of 10 leaves it on.
				if (blogs.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
				// A new adapter is set on the list, which also switches the list back to the
				// pending view.
				freshData();
			} else {
				layout.loadmoreSuccess();
				// An empty later page means no more data: load-more is turned off and a toast
				// reports the end.
				if (blogs.size() > 0) {
					mOrderMers.addAll(blogs);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
				mBlogAdapter.notifyDataSetChanged();
			}
			break;

		case MER_CART_DONE:
			String page2 = netTask.getParams().get("page");
			HemaPageArrayResult<OrderMer> merresult = (HemaPageArrayResult<OrderMer>) baseResult;
			ArrayList<OrderMer> mers = merresult.getObjects();
			if ("0".equals(page2)) {
				layout.refreshSuccess();
				mOrderDones.clear();
				mOrderDones.addAll(mers);
				int sysPagesize = getApplicationContext().getSysInitInfo()
						.getSys_pagesize();
				if (mers.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
				// Swaps the shared list over to the done-orders adapter.
				freshMerchantData();
			} else {
				layout.loadmoreSuccess();
				if (mers.size() > 0) {
					mOrderDones.addAll(mers);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
				if (mDoneAdapter != null)
					mDoneAdapter.notifyDataSetChanged();
			}
			break;

		// After shipping or completing an order the list of the tab that is showing is fetched
		// again from page 0.
		case CART_MER_SAVE:
			this.page = 0;
			if (type == 0)
				getBlog();
			else if (type == 1)
				getMers();
			break;
			
		case CART_DONE:
			this.page = 0;
			if (type == 0)
				getBlog();
			else if (type == 1)
				getMers();
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a new adapter over mOrderDones on each call. Setting it on the shared listView
	 * replaces whichever adapter was showing.
	 */
	private void freshMerchantData() {
		mDoneAdapter = new MerOrderedAdapter(this, mOrderDones,
				listView);
		mDoneAdapter.setEmptyString("没有订单");
		listView.setAdapter(mDoneAdapter);
	}

	/**
	 * Same as freshMerchantData but for the pending list and mBlogAdapter.
	 */
	private void freshData() {
		mBlogAdapter = new MerOrderAdapter(this, mOrderMers,
				listView);
		mBlogAdapter.setEmptyString("没有订单");
		listView.setAdapter(mBlogAdapter);
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case MER_CART_LIST:
			String page = netTask.getParams().get("page");
			// A failed first page still rebuilds the adapter, so the list shows its current items
			// or the empty text.
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				// Undoes the load-more increment only if the field still names the failed page.
				// For example, if page is 3 and the reply for "3" fails, page drops to 2 and the
				// next load-more asks for 3 again. If a refresh has already reset page to 0, the
				// field is left alone.
				if (page.equals(this.page + ""))
					this.page--;
			}
			break;
		case CART_MER_SAVE:
			// Shows the server's own message when shipping or completing is rejected.
			showTextDialog(baseResult.getMsg());
			break;
		case CART_DONE:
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
		// Handles failures where no server result came back. The pending list gets the same
		// rollback as above, and the dialog actions get fixed "shipping failed" and "transaction
		// failed" texts.
		switch (information) {
		case MER_CART_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				if (page.equals(this.page + ""))
					this.page--;
			}
			break;
		case CART_MER_SAVE:
			showTextDialog("发货失败");
			break;
			
		case CART_DONE:
			showTextDialog("交易失败");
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
		typeRadioGroup = (RadioGroup) findViewById(R.id.type);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("订单管理");
		titleRight.setVisibility(View.INVISIBLE);
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Refresh always restarts at page 0, so the page-0 branch of the success callback
				// replaces the list.
				page = 0;
				if (type == 0)
					getBlog();
				else if (type == 1)
					getMers();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Incremented before the request, and the failure callbacks above rely on that to
				// roll it back.
				page++;
				if (type == 0)
					getBlog();
				else if (type == 1)
					getMers();
			}
		});

		typeRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// page and type are reset before fetching, so the reply fills the list
						// that matches the chosen tab.
						if (checkedId == R.id.rbt0) {
							page = 0;
							type = 0;
							getBlog();
						} else if (checkedId == R.id.rbt1) {
							page = 0;
							type = 1;
							getMers();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK. The current tab reloads from page 0 only for request codes 1
		// or 2 whose "data" extra is 1 or 2. A missing extra reads as 0 and triggers nothing.
		if (-1 == resultCode) {
			if (requestCode == 1 || requestCode == 2) {
				int status = data.getIntExtra("data", 0);
				if (status == 1 || status == 2) {
					page = 0;
					if (type == 0)
						getBlog();
					else if (type == 1)
						getMers();

				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * The dialog shows itself from its constructor, so creating it is enough to display it.
	 */
	public void showMsgDialog1(OrderMer order){
		dialog1 = new MessageDialog(mContext, order);
	}
	
	public void showMsgDialog2(OrderMer order){
		dialog2 = new MessageDialog2(mContext, order);
	}
	
	/**
	 * A shipping dialog for one order. Confirm sends cartMerSave with the order id and the typed
	 * text, then closes, and the reply is handled under CART_MER_SAVE in the callbacks.
	 */
	private class MessageDialog extends XtomObject {
		private Dialog mDialog;
		private TextView mEditText;
		private Button leftButton;
		private Button rightButton;
		private OrderMer order;
		
		public MessageDialog(Context context, final OrderMer order) {
			mDialog = new Dialog(context, R.style.dialog);
			this.order = order;
			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_order_mer1, null);
			mEditText = (EditText) view.findViewById(R.id.edittext);
			leftButton = (Button) view.findViewById(R.id.left);
			leftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MessageDialog.this.cancel();
				}
			});
			rightButton = (Button) view.findViewById(R.id.right);
			rightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getNetWorker().cartMerSave(token, order.getId(), mEditText.getText().toString());
					MessageDialog.this.cancel();
				}
			});
			// The dialog is not cancelable, so the back key does not dismiss it and only its two
			// buttons close it.
			mDialog.setCancelable(false);
			mDialog.setContentView(view);
			this.show();
		}
		
		public void show(){
			mDialog.show();
		}
		public void cancel(){
			mDialog.cancel();
		}
	}
	
	/**
	 * The same dialog as MessageDialog with its own layout, but confirm sends cartDone, and the
	 * reply is handled under CART_DONE.
	 */
	private class MessageDialog2 extends XtomObject {
		private Dialog mDialog;
		private TextView mEditText;
		private Button leftButton;
		private Button rightButton;
		private OrderMer order;
		
		public MessageDialog2(Context context, final OrderMer order) {
			mDialog = new Dialog(context, R.style.dialog);
			this.order = order;
			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_order_mer2, null);
			mEditText = (EditText) view.findViewById(R.id.edittext);
			leftButton = (Button) view.findViewById(R.id.left);
			leftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MessageDialog2.this.cancel();
				}
			});
			rightButton = (Button) view.findViewById(R.id.right);
			rightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getNetWorker().cartDone(token, order.getId(), mEditText.getText().toString());
					MessageDialog2.this.cancel();
				}
			});
			mDialog.setCancelable(false);
			mDialog.setContentView(view);
			this.show();
		}
		
		public void show(){
			mDialog.show();
		}
		public void cancel(){
			mDialog.cancel();
		}
	}
}
