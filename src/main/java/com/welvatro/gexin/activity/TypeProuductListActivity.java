/*
 * Shows the products of one category as a paged list, with pull-to-refresh and load-more. The
 * category id and title come from the launching intent, and each page is requested through the
 * network worker. The base activity's callbacks then handle the replies, matched by request type.
 * The page number sent with each request decides the result: "0" replaces the list, and any other
 * page is appended. A failed load-more rolls the page counter back so the same page is requested
 * again.
 */
package com.welvatro.gexin.activity;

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
import com.welvatro.gexin.adapter.HuodongAdapter1;
import com.welvatro.gexin.model.Blog;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class TypeProuductListActivity extends DuoLaActivity {

	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;

	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar; // 进度条
	private XtomListView listView;
	/**
	 * Owned by this activity and handed to the adapter once, so it is changed in place and never
	 * reassigned.
	 */
	private ArrayList<Blog> boughts = new ArrayList<Blog>();
	private HuodongAdapter1 boughtAdapter;
	/**
	 * Page index sent as the "page" parameter; 0 means a refresh.
	 */
	private Integer currentPage = 0;
	private String titlename;
	private String type_id = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_typeproducts);
		super.onCreate(savedInstanceState);
		productList();
	}

	/**
	 * 获取商品列表
	 */
	private void productList() {

		// Sends currentPage as a string, which the callbacks read back from the task parameters to
		// tell refresh from load-more.
		getNetWorker().productList("", type_id,XtomSharedPreferencesUtil.get(mContext,"city_name"), "0",
				"5", "0", "1", "0", currentPage + "");
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case PRODUCT_LIST:
			showTextDialog("正在获取商品列表");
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
		case PRODUCT_LIST:
			// Runs after every product-list reply, success or failure, so the first load's spinner
			// gives way to the list.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			cancelTextDialog();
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
		case PRODUCT_LIST:
			// 1.获取当前页
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Blog> nResult = (HemaPageArrayResult<Blog>) baseResult;
			// 2.获取信息列表
			ArrayList<Blog> boughts = nResult.getObjects();
			if ("0".equals(page)) {// 刷新操作
				layout.refreshSuccess();
				this.boughts.clear();
				this.boughts.addAll(boughts);

				// 判断是否有下一页
				DuoLaApplication application = DuoLaApplication.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				// A first page shorter than the system page size means no more pages exist. For
				// example, 8 items with a page size of 10 turn load-more off.
				if (boughts.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {// 获取更多
				layout.loadmoreSuccess();
				// An empty later page marks the end. A non-empty but short later page leaves
				// load-more on until an empty page arrives.
				if (boughts.size() > 0) {
					this.boughts.addAll(boughts);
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

	private void freshData() {
		// The adapter is built once over the shared list. Later calls only notify it, because the
		// list is mutated in place.
		if (boughtAdapter == null) {
			boughtAdapter = new HuodongAdapter1(TypeProuductListActivity.this, listView,
					boughts);
			boughtAdapter.setEmptyString("亲，暂时没有商品");
			listView.setAdapter(boughtAdapter);
		} else {
			boughtAdapter.setEmptyString("亲，暂时没有商品");
			boughtAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case PRODUCT_LIST:
			// 判断刷新或加载更多
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {// 刷新操作
				layout.refreshFailed();
				// Redraws the list so the adapter can show its empty text after a failed first
				// load.
				freshData();
			} else {// 获取更多
				layout.loadmoreFailed();
				// Undoes the increment from onStartLoadmore. For example, page 2 fails, the
				// counter goes back to 1, and the next load-more asks for page 2 again.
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
		case PRODUCT_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {// 刷新操作
				layout.refreshFailed();
				freshData();
			} else {// 获取更多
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
	}

	@Override
	protected void getExras() {
		titlename = mIntent.getStringExtra("name");
		// getStringExtra returns null when the extra is absent, so this replaces the "0" default
		// in every case.
		type_id = mIntent.getStringExtra("type_id");
	}


	@Override
	protected void setListener() {
		titleText.setText(titlename);
		// 设置标题的事件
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
				// Resetting to 0 makes the success handler clear the list instead of appending to
				// it.
				currentPage = 0;
				productList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				currentPage++;
				productList();
			}
		});
	}

}
