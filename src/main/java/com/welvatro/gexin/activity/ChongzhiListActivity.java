/*
 * Shows a paged list of recharge records. onCreate requests page 0 with the current user's token,
 * and the base activity's network callbacks route PAY_LIST responses back here. A page "0"
 * response replaces the list and later pages are appended, then freshData pushes the shared pays
 * list into a single lazily created adapter. Pull-to-refresh resets currentPage to 0, while
 * load-more increments it before requesting. A failed load-more steps currentPage back, so the
 * next load-more asks for that page again.
 */
package com.welvatro.gexin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.PayAdapter;
import com.welvatro.gexin.model.Cart;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class ChongzhiListActivity extends DuoLaActivity {
	private ProgressBar progressBar;
	private TextView titleText;
	private ImageButton titleLeft;
	private ImageButton titleRight;
	private String titleName;
	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	private PayAdapter payAdapter;
	private ArrayList<Cart> pays = new ArrayList<Cart>();
	/**
	 * Index of the most recently requested page; starting at 0 makes the first response count as a
	 * refresh.
	 */
	private Integer currentPage = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chongzhilist);
		super.onCreate(savedInstanceState);
		getList(currentPage+"");
	}
	/**
	 * The page is sent as a string, and every handler reads it back from the task's "page" param
	 * to tell a refresh from a load-more.
	 */
	private void getList(String page) {
		DuoLaApplication application = DuoLaApplication.getInstance();
		String token = application.getUser_2().getToken();
		getNetWorker().payList(token, page);
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case PAY_LIST:
			showProgressDialog("正在获取充值记录列表");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case PAY_LIST:
			cancelProgressDialog();
			// Hides the initial spinner and reveals the list once any PAY_LIST request finishes,
			// whether it succeeded or failed.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case PAY_LIST:
			String page = netTask.getParams().get("page");
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<Cart> pResult = (HemaPageArrayResult<Cart>) baseResult;
			ArrayList<Cart> pays = pResult.getObjects();
			// page "0" is a refresh, any other page is a load-more
			if ("0".equals(page)) {
				layout.refreshSuccess();
				this.pays.clear();
				this.pays.addAll(pays);
				DuoLaApplication application = DuoLaApplication.getInstance();
				// Example: with a system page size of 10, a first page of 7 records turns
				// load-more off, while 10 records leave it on.
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				if (pays.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page marks the end, so load-more is switched off and a toast is
				// shown instead of appending.
				if (pays.size() > 0) {
					this.pays.addAll(pays);
				} else {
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

	/**
	 * Creates the adapter on first use over the same pays list, so later calls only need
	 * notifyDataSetChanged to show changes made to that list.
	 */
	private void freshData() {
		if (payAdapter == null) {
			payAdapter = new PayAdapter(this, pays,listView);
			payAdapter.setEmptyString("您没有记录");
			listView.setAdapter(payAdapter);
		} else {
			payAdapter.setEmptyString("您没有记录");
			payAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case PAY_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				// Binding the adapter even after a failed refresh lets the empty-list message
				// appear when there are no records yet.
				freshData();
			} else {
				layout.loadmoreFailed();
				// The rollback happens only when the failed page is still the latest request. For
				// example, with currentPage 3 a failure for page "3" sets it to 2, while a stale
				// failure for page "2" leaves it unchanged.
				if (currentPage.toString().equals(page)) {
					currentPage--;
				}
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
		case PAY_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				if (currentPage.toString().equals(page)) {
					currentPage--;
				}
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
		titleRight = (ImageButton) findViewById(R.id.button_title_right);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		titleText.setText("充值记录");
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
				// Refresh always restarts from page 0, which the success handler treats as a full
				// replacement of the list.
				currentPage = 0;
				getList(currentPage + "");
			}
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				currentPage++;
				getList(currentPage + "");
			}
		});
	}

	@Override
	protected void getExras() {
	}
}
