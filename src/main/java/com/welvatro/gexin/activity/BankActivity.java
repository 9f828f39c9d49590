/*
 * Shows a paged list of banks to pick from and hands the chosen bank back to the caller as an
 * activity result. onCreate asks for page 0. Pull-to-refresh resets currentPage to 0 and load-more
 * advances it, and both then call getList, which sends the bank list request with the logged-in
 * user's token. Replies come back through the callback methods tagged BANK_LIST. The request's
 * page parameter decides whether the new rows replace or extend the shared banks list that the
 * adapter shows.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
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
import com.welvatro.gexin.adapter.BankAdapter;
import com.welvatro.gexin.model.Bank;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 银行列表界面
 */
public class BankActivity extends DuoLaActivity {
	/**
	 * Cleared and appended in place, never reassigned, so the list object passed to the adapter in
	 * freshData keeps receiving the rows.
	 */
	private ArrayList<Bank> banks = new ArrayList<>();
	/**
	 * Index of the last page requested. 0 means a refresh.
	 */
	private Integer currentPage = 0;
	private BankAdapter bankAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bank);
		super.onCreate(savedInstanceState);
		getList(currentPage.toString());
	}

	/**
	 * Puts the picked bank under the "bank" extra with RESULT_OK, then closes the screen so the
	 * caller receives it.
	 */
	public void setBank(Bank bank) {
		Intent it = new Intent();
		it.putExtra("bank", bank);
		setResult(RESULT_OK, it);
		finish();
	}

	private void getList(String page) {
		DuoLaApplication application = DuoLaApplication.getInstance();
		String token = application.getUser_2().getToken();
		// Only sends the request. The result arrives later in the callback methods below.
		getNetWorker().bankList(token, page);
	}

	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANK_LIST:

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
		case BANK_LIST:
			// When a BANK_LIST request finishes, the loading spinner is hidden and the list layout
			// is shown.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANK_LIST:
			// The page parameter sent with the request tells a refresh ("0") apart from a
			// load-more.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Bank> nResult = (HemaPageArrayResult<Bank>) baseResult;
			ArrayList<Bank> banks = nResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				this.banks.clear();
				this.banks.addAll(banks);
				DuoLaApplication application = DuoLaApplication.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				// Example: with a system page size of 20, a first page of 15 banks turns load-more
				// off, while 20 banks leave it on because more may follow.
				if (banks.size() < sysPagesize)
					layout.setLoadmoreable(false);
				else
					layout.setLoadmoreable(true);
			} else {
				layout.loadmoreSuccess();
				// An empty later page means the end was reached, so load-more is switched off and
				// a short toast tells the user.
				if (banks.size() > 0) {
					this.banks.addAll(banks);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		}
	}

	/**
	 * Creates and attaches the adapter on first use. Later calls only reset the empty text and
	 * notify the adapter.
	 */
	private void freshData() {
		if (bankAdapter == null) {
			bankAdapter = new BankAdapter(this, this.banks, listView);
			bankAdapter.setEmptyString("没有银行数据");
			listView.setAdapter(bankAdapter);
		} else {

			bankAdapter.setEmptyString("没有银行数据");
			bankAdapter.notifyDataSetChanged();
		}
	}

	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANK_LIST:
			String page = netTask.getParams().get("page");
			// Only a failed refresh rebuilds the adapter, so the empty-list text can show. A
			// failed load-more keeps the rows already shown, and currentPage steps back so the
			// page that failed is asked for again.
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				// Example: if currentPage is 3 and page 3 fails, it drops to 2, so the next
				// load-more asks for 3 again. If currentPage has already moved on, it is left
				// alone.
				if (currentPage.toString().equals(page))
					currentPage--;
			}
			break;
		default:
			break;
		}
	}

	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANK_LIST:
			// Handles a request that got no usable reply the same way as a server failure.
			// failedType is not read.
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				if (currentPage.toString().equals(page))
					currentPage--;
			}
			break;
		default:
			break;
		}
	}

	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;

	/**
	 * Caches the views used by the callbacks and listeners.
	 */
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
	}

	protected void setListener() {
		titleText.setText("选择银行");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// A refresh restarts from page 0, whose success branch replaces the list.
				currentPage = 0;
				getList(currentPage.toString());
			}

			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Incremented before the request, so the page sent is the next one. The failure
				// callbacks undo it.
				currentPage++;
				getList(currentPage.toString());
			}
		});
	}

	protected void getExras() {
	}
}
