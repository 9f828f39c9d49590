/*
 * Shows a paged list of replies fetched for the keytype and keyid passed in the launching intent.
 * The content view is set before super.onCreate runs, and then page 0 is requested. Each
 * REPLY_LIST callback reads the "page" parameter sent with its request: page 0 replaces the list
 * and later pages append to it. Pull-to-refresh resets currentPage to 0 and load-more increments
 * it before each request, while the failure callbacks may step it back. freshData passes the same
 * replies list object to the adapter and then notifies it.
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
import com.welvatro.gexin.adapter.ReplyAdapter;
import com.welvatro.gexin.model.Reply;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 全部评价
 * 
 */
public class AllPingjiaActivity extends DuoLaActivity {

	private String keytypeExra;

	private String keyidExra;

	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;

	private View rootView;

	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;

	/**
	 * Zero-based page index, sent as a string with every request and compared against the page
	 * echoed back in the callbacks.
	 */
	private Integer currentPage = 0;

	private ArrayList<Reply> replies = new ArrayList<Reply>();
	private ReplyAdapter replyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_allpingjia);
		super.onCreate(savedInstanceState);
		replyList();
	}

	private void replyList() {
		// getStringExtra returns null when an extra is absent, so either key may be sent as null.
		// After two load-mores the page sent is "2".
		getNetWorker().replyList(keytypeExra, keyidExra, currentPage.toString());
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
		case REPLY_LIST:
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
		case REPLY_LIST:
			// The page is read from the request's own params rather than currentPage, so each
			// response is handled as the page it answers even if currentPage has changed since.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Reply> nResult = (HemaPageArrayResult<Reply>) baseResult;
			ArrayList<Reply> replies = nResult.getObjects();
			// Page 0 replaces the whole list, and load-more stays enabled only when a full page
			// arrived. With sys_pagesize 10, receiving 7 replies disables load-more, while
			// receiving 10 keeps it enabled.
			if ("0".equals(page)) {
				layout.refreshSuccess();
				this.replies.clear();
				this.replies.addAll(replies);
				DuoLaApplication application = DuoLaApplication.getInstance();
				int sysPagesize = application.getSysInitInfo()
						.getSys_pagesize();
				if (replies.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page turns load-more off and shows a toast. currentPage is not
				// stepped back here and stays on the empty page's number.
				if(replies.size()>0){
					this.replies.addAll(replies);
				}else{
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
		// The adapter is built once, on the first result, around this activity's replies list.
		// Later calls only reset the empty text and notify.
		if (replyAdapter == null) {
			replyAdapter = new ReplyAdapter(this, replies, listView, rootView);
			replyAdapter.setEmptyString("没有评价");
			listView.setAdapter(replyAdapter);
		} else {
			replyAdapter.setEmptyString("没有评价");
			replyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case REPLY_LIST:
			String page = netTask.getParams().get("page");
			// If the first page fails, the adapter is still set up so the empty text can show. A
			// failed later page ends the load-more state and steps currentPage back, so the next
			// load-more asks for that page again.
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				// The step back happens only when the failed page is still the current one. If a
				// refresh has meanwhile reset currentPage to 0, a late failure for page "3" leaves
				// it at 0 instead of pushing it to -1.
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
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case REPLY_LIST:
			// Transport-level failures get the same handling as server-reported failures.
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
		titleRight = (Button) findViewById(R.id.button_title_right);

		rootView = findViewById(R.id.rootview);

		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
		keytypeExra = mIntent.getStringExtra("keytype");
		keyidExra = mIntent.getStringExtra("keyid");
	}

	@Override
	protected void setListener() {
		titleText.setText("全部评价");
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
				// Refresh restarts at page 0, which makes the success handler clear the list
				// before refilling it.
				currentPage = 0;
				replyList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page is advanced before the request is sent, and the failure handlers undo
				// this when that page fails.
				currentPage++;
				replyList();
			}
		});
	}

}
