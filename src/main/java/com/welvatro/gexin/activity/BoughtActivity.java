/*
 * Shows a paged list of bought items for the current user, requested by token and page number.
 * Requests are sent on every resume, on pull-to-refresh, on load-more, and after a successful
 * SURE_BLOG response. The callbacks switch on the request type to update the shared list, the
 * refresh/load-more layout and the progress views. A page "0" response replaces the list and later
 * pages append to it, while currentPage holds the last requested page.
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
import com.welvatro.gexin.adapter.BoughtAdapter;
import com.welvatro.gexin.model.Bought;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 已购列表
 * 
 */
public class BoughtActivity extends DuoLaActivity {
/**
 * Single backing list given to the adapter; it is cleared and refilled in place, so the adapter
 * keeps seeing the same object.
 */
private ArrayList<Bought>boughts=new ArrayList<Bought>();
	 private TextView titleText;
	
	 
	 
	 private ImageButton titleLeft;
	 private Button titleRight;
	
	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;
	private BoughtAdapter boughtAdapter;
	/**
	 * Page number sent with each request; 0 means the first page.
	 */
	private Integer currentPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bought);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		// Reloads from the first page on every resume, so returning to this screen fetches data
		// again.
		currentPage = 0;
		buyList();
		super.onResume();
	}
	private void buyList(){
		String token=getApplicationContext().getUser_2().getToken();
		// The page goes out as a string (currentPage 2 becomes "2"), and the callbacks read it
		// back from the task params to tell a refresh from a load-more.
		getNetWorker().buyList(token, currentPage+"");
	}
	@Override
	protected void getExras() {
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case SURE_BLOG:
			this.showProgressDialog("确认收货");
			break;
		default:
			break;
		}
	}
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BUY_LIST:
			// Swaps the loading spinner for the list layout once a BUY_LIST request is done.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		case SURE_BLOG:
			this.cancelProgressDialog();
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
		case BUY_LIST:
			@SuppressWarnings("unchecked")
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Bought> nResult = (HemaPageArrayResult<Bought>) baseResult;
			// This local shadows the field, so the field is reached through this.boughts below.
			ArrayList<Bought> boughts = nResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				this.boughts.clear();
				this.boughts.addAll(boughts);
				DuoLaApplication application = DuoLaApplication.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				// A short first page means there is nothing more: with a page size of 20, 12 items
				// turns load-more off. Exactly 20 keeps it on, and if no items remain, the next
				// load-more comes back empty and takes the toast branch.
				if (boughts.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				if (boughts.size() > 0) {
					this.boughts.addAll(boughts);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}

			freshData();
			break;
		case SURE_BLOG:
			showTextDialog("确认收货");
			// After a confirmed receipt the list is fetched again from page 0.
			currentPage = 0;
			buyList();
			break;
		default:
			break;
		}
	
	}
	/**
	 * Builds the adapter on the first call and only notifies it afterwards, since it already holds
	 * the same list.
	 */
	private void freshData() {
		if (boughtAdapter == null) {
			boughtAdapter = new BoughtAdapter(this, boughts, listView);
			boughtAdapter.setEmptyString("您没有已购商品");
			listView.setAdapter(boughtAdapter);
		} else {
			boughtAdapter.setEmptyString("您没有已购商品");
			boughtAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BUY_LIST:
			@SuppressWarnings("unchecked")
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				// freshData still runs on a failed refresh so that the adapter exists and can show
				// its empty text.
				layout.refreshFailed();
				freshData();
			} else {
				// Rolls the counter back only when the failed page is the one last requested, so a
				// failure of an older page leaves it alone. Example: currentPage 3 and page "3"
				// fails gives 2, so the next load-more asks for 3 again.
				if (currentPage.toString().equals(page))
					currentPage--;
				layout.loadmoreFailed();
			}
			break;
		case SURE_BLOG:
			// Shows the server's message for a failed SURE_BLOG request.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	
	}
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Failures in getting data are handled like server failures for BUY_LIST; SURE_BLOG has no
		// case here.
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BUY_LIST:
			@SuppressWarnings("unchecked")
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				if (currentPage.toString().equals(page))
					currentPage--;
				layout.loadmoreFailed();
			}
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
		 // These three views are used by the callbacks, so findView must run before any response
		 // arrives.
		 layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
			progressBar = (ProgressBar) findViewById(R.id.progressbar);
			listView = (XtomListView) findViewById(R.id.listview);
	}
	@Override
	protected void setListener() {
		titleText.setText("已购列表");
	
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right title button is not used on this screen.
		titleRight.setVisibility(View.GONE);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Pull-to-refresh always restarts from page 0, and its response then replaces the
				// whole list.
				currentPage = 0;
				buyList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page counter advances before the request and is rolled back if the load
				// fails.
				currentPage++;
				buyList();
			}
		});
	}
	

}
