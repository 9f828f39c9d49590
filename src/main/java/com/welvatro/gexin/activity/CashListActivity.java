/*
 * Shows a paged list of withdrawal records and lets the user call the platform service phone.
 * onCreate asks for page 0, pull-to-refresh resets the counter to 0 and load-more raises it, and
 * every request goes through getList to the network worker. The callbacks tell the cases apart by
 * the request's "page" parameter: page 0 replaces the shared record list and later pages append to
 * it, after which freshData redraws. The bottom button opens a confirmation dialog whose right
 * button starts a phone call.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.CashAdapter;
import com.welvatro.gexin.model.Cash;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 提现记录，点击button后拨打平台电话
 */
public class CashListActivity extends DuoLaActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;
	/**
	 * The adapter keeps this exact list, so the callbacks change it in place with clear and addAll
	 * rather than assigning a new list.
	 */
	private ArrayList<Cash> cashs = new ArrayList<Cash>();;
	/**
	 * Zero-based page number sent as text; 0 marks a refresh and any higher value marks a
	 * load-more.
	 */
	private Integer currentPage = 0;
	private Button button;
	private CashAdapter cashAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
			// The layout is set first because the lookups in findView only find views once this
			// content view exists.
			setContentView(R.layout.activity_cashlist);
			super.onCreate(savedInstanceState);
			getList(currentPage.toString());

	}

	/**
	 * The user token is read again on each request; the result arrives later through the callback
	 * methods below.
	 */
	private void getList(String page) {
		DuoLaApplication application = DuoLaApplication.getInstance();
		String token = application.getUser_2().getToken();
		getNetWorker().cashList(token, page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CASH_LIST:
			// For a cash-list response the progress bar gives way to the list layout, which then
			// stays shown.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CASH_LIST:
			// The page comes from the request's own parameters rather than currentPage, so each
			// response is handled as the page it asked for.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Cash> cResult = (HemaPageArrayResult<Cash>) baseResult;
			// This local list shadows the field; the field is reached only through this.cashs.
			ArrayList<Cash> cashs = cResult.getObjects();
			if ("0".equals(page)) {
				// 下拉刷新
				layout.refreshSuccess();
				this.cashs.clear();
				this.cashs.addAll(cashs);
				DuoLaApplication application = DuoLaApplication.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				// With a page size of 10, a first page of 7 records turns load-more off, while
				// exactly 10 leaves it on even if nothing follows.
				if (cashs.size() < sysPagesize) {
					// 最后一页
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page is what ends paging after a full first page, turning
				// load-more off and showing the end-of-list toast.
				if (cashs.size() > 0) {
					this.cashs.addAll(cashs);
				} else {
					// 最后一页
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		default:
			break;
		}
	}

	private void freshData() {
		// The adapter is built once over the shared list; later calls only reset the empty-list
		// text and notify it.
		if (cashAdapter == null) {
			cashAdapter = new CashAdapter(this, cashs, listView);
			cashAdapter.setEmptyString("您没有提现记录");
			listView.setAdapter(cashAdapter);
		}else {
			cashAdapter.setEmptyString("您没有提现记录");
			cashAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CASH_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				// 下拉刷新
				layout.refreshFailed();
				// A failed refresh still redraws, so the adapter can show its empty-list text.
				freshData();
			} else {
				layout.loadmoreFailed();
				currentPage--;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Failures to fetch data are handled the same way as failures reported by the server.
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CASH_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				// 下拉刷新
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				currentPage--;
			}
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
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void setListener() {
		titleText.setText("提现记录");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				currentPage = 0;
				getList(currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page counter is raised before the request is sent and is rolled back
				// when loading more fails, so a retry asks for the same page again.
				currentPage++;
				getList(currentPage.toString());
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The service phone is read from the system info on every click.
				String phone = getApplicationContext().getSysInitInfo().getSys_service_phone();
				showButtonDialog("确认呼叫电话\n" + phone + "?");
			}

			// The dialog is created on the first click and kept in this listener; later clicks
			// only replace its text.
			private HemaButtonDialog buttonDialog;

			private void showButtonDialog(String msg) {
				if (buttonDialog == null) {
					buttonDialog = new HemaButtonDialog(mContext);
					buttonDialog.setText(msg);
					buttonDialog.setLeftButtonText("取消");
					buttonDialog.setRightButtonTextColor(getResources().getColor(
							R.color.login_n));
					buttonDialog.setRightButtonText("呼叫");
					buttonDialog.setButtonListener(new ButtonListener());
				} else {
					buttonDialog.setText(msg);
				}
				buttonDialog.show();
			}
		});
	}

	/**
	 * Handles the two dialog buttons: the left one only closes the dialog and the right one closes
	 * it and places the call.
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			// The number is read again here instead of being taken from the dialog text.
			String phone = getApplicationContext().getSysInitInfo().getSys_service_phone();
			// 打电话
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + phone));
			mContext.startActivity(intent);
		}
	}

	/**
	 * This screen reads no extras from its starting intent.
	 */
	@Override
	protected void getExras() {

	}
}
