/*
 * Shows a paged list of account records from the server, filtered by a record type held in keytype
 * ("2", "4", or "0" for all), with pull-to-refresh and load-more. Each request goes through
 * getList, and the answer comes back through the DuoLaActivity callbacks. A page "0" result
 * replaces the shared pays list, while any other page appends to it. freshData then builds the
 * adapter or refreshes the existing one. currentPage is raised before a load-more request and
 * lowered again if that same request fails. Choosing a filter in the popup menu resets to page 0
 * and fetches again.
 */
package com.welvatro.gexin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.PayAdapter;
import com.welvatro.gexin.model.Cart;
import com.welvatro.gexin.view.PopItem;
import com.welvatro.gexin.view.RecordPopupMenu;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class MyCountListActivity extends DuoLaActivity {
	private TextView titleText;// 标题
	private ImageButton titleLeft;// 左面按钮
	private ImageButton titleRight;// 右面按钮

	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;

	private PayAdapter payAdapter;
	/**
	 * The adapter keeps a reference to this list, so it is only changed in place (clear/addAll)
	 * and never reassigned.
	 */
	private ArrayList<Cart> pays = new ArrayList<Cart>();

	private RecordPopupMenu recordPopupMenu;

	/**
	 * Index of the last requested page, starting at 0 for the first page.
	 */
	private Integer currentPage = 0;
	private String keytype = "0"; // 2充值 4提现 0全部
	private String titleName;// 全部记录或者充值记录或者提现记录

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myacountlist);
		super.onCreate(savedInstanceState);
		getList(currentPage.toString(), keytype);
	}

	private void getList(String page, String keytype) {
		DuoLaApplication application = DuoLaApplication.getInstance();

		String token = application.getUser_2().getToken();

		// The result arrives asynchronously in the callback methods below, keyed by
		// RECODE_ACCOUNT_LIST.
		getNetWorker().recodeAccountList(token, page, keytype);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case RECODE_ACCOUNT_LIST:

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
		case RECODE_ACCOUNT_LIST:
			// Runs after every response to this request, so the spinner is hidden and the list
			// shown whether the call succeeded or failed.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);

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
		case RECODE_ACCOUNT_LIST:
			// The page is read back from the request's own parameters, so each response is handled
			// by the page it asked for, not by the current value of currentPage.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Cart> pResult = (HemaPageArrayResult<Cart>) baseResult;
			ArrayList<Cart> pays = pResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				this.pays.clear();
				this.pays.addAll(pays);

				DuoLaApplication application = DuoLaApplication.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				// A first page shorter than the system page size means there is nothing more to
				// load. For example, with a page size of 20 and 12 records, load-more is turned
				// off.
				if (pays.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty follow-up page marks the end of the list: load-more is disabled and a
				// toast says the end has been reached.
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
	 * Creates the adapter on first use and only notifies it afterwards, so the list view is bound
	 * once.
	 */
	private void freshData() {
		if (payAdapter == null) {
			payAdapter = new PayAdapter(this, pays, listView);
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
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case RECODE_ACCOUNT_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				// Even a failed refresh calls freshData, so the adapter exists and can show its
				// empty-list text.
				freshData();
			} else {
				layout.loadmoreFailed();
				// The page number is only rolled back if this failure is for the latest requested
				// page. For example, if page 3 fails while currentPage is 3, it drops to 2 and the
				// next load-more asks for page 3 again.
				if (currentPage.toString().equals(page))
					currentPage--;
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case RECODE_ACCOUNT_LIST:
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

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (ImageButton) findViewById(R.id.button_title_right);

		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);

		recordPopupMenu = new RecordPopupMenu(mContext);
		recordPopupMenu.setitems(getPopData());
	}

	private ArrayList<PopItem> getPopData() {// 获得popitem数据
		ArrayList<PopItem> items = new ArrayList<PopItem>();
		PopItem p = new PopItem("充值记录", false);
		items.add(p);
		PopItem p1 = new PopItem("提现记录", false);
		items.add(p1);
		// The checked entry follows keytype, so "2" marks the first item and "4" the second; "0"
		// leaves both unchecked.
		if (Integer.valueOf(keytype) == 2) {
			items.get(0).setChecked(true);
		}
		if (Integer.valueOf(keytype) == 4) {
			items.get(1).setChecked(true);
		}
		return items;
	}

	@Override
	protected void setListener() {
		titleText.setText(titleName);

		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleRight.setOnClickListener(new View.OnClickListener() {// popwindow
			@Override
			public void onClick(View v) {
				recordPopupMenu.showAsDropDown(v);

			}
		});
		recordPopupMenu
				.setlistviewclick(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Maps the popup position to keytype: position 0 gives "2" and position 1
						// gives "4", matching the item order in getPopData.
						keytype = (position + 1) * 2 + "";
						setTitleName();
						titleText.setText(titleName);
						// The popup items are rebuilt so the check mark moves to the newly chosen
						// filter.
						recordPopupMenu.setitems(getPopData());// 动态改变pop点击后所选值
						// Switching filters starts again from page 0, so the success callback
						// replaces the list instead of appending to it.
						currentPage = 0;
						getList(currentPage.toString(), keytype);
						recordPopupMenu.dimiss();
					}
				});

		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				currentPage = 0;
				getList(currentPage.toString(), keytype);
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page is raised before the request is sent; the failure callbacks undo this
				// if the request fails.
				currentPage++;
				getList(currentPage.toString(), keytype);
			}
		});
	}

	@Override
	protected void getExras() {
		keytype = mIntent.getStringExtra("keytype");
		setTitleName();
	}

	private void setTitleName() {
		if ("2".equals(keytype)) {
			titleName = "充值记录";
		} else if ("4".equals(keytype)) {
			titleName = "提现记录";
		} else {
			titleName = "全部记录";
		}
	}

}
