/*
 * Shows a paged list of replies for the item named by the "keytype" and "keyid" intent extras.
 * replyList asks the server for the page held in currentPage. On success, page "0" replaces the
 * list and later pages append to it, then freshData pushes the result into the adapter.
 * Pull-to-refresh resets currentPage to 0 and load-more increments it. The failure callbacks roll
 * that increment back.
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
import com.welvatro.gexin.adapter.AllMessageAdapter;
import com.welvatro.gexin.model.Reply;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class AllMessageActivity extends DuoLaActivity {
	/** 根布局 */
	private View rootView;
	/** 标题栏控件 */
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	/** 界面控件 */
	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;

	/** 数据 */
	private Integer currentPage = 0;

	private ArrayList<Reply> replies = new ArrayList<Reply>();
	private AllMessageAdapter replyAdapter;

	/**
	 * Filled by getExras from the intent, sent as request parameters, and keyid is also handed to
	 * the adapter.
	 */
	private String keytypeExra,keyidExra;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_allpingjia);
		super.onCreate(savedInstanceState);
	    //获取评论列表
		replyList();
	}
	
	
	
	/**
	 * 获取评论列表
	 */
	private void replyList() {
		// currentPage goes out as text, e.g. 2 becomes "2"; the callbacks read it back from the
		// task parameters under "page".
		getNetWorker().replyList(keytypeExra,keyidExra,currentPage.toString());
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information=(DuoLaHttpInformation) netTask.getHttpInformation();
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
			// Once a REPLY_LIST request returns, the spinner is hidden and the refresh layout is
			// shown.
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
		case REPLY_LIST:
			// The page is read from the finished request rather than from currentPage, so each
			// response is handled as the page it asked for even if currentPage changed meanwhile.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Reply> nResult = (HemaPageArrayResult<Reply>) baseResult;
			ArrayList<Reply> replies = nResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				this.replies.clear();
				this.replies.addAll(replies);
				DuoLaApplication application = DuoLaApplication
						.getInstance();
				int sysPagesize = application.getSysInitInfo()
						.getSys_pagesize();
				// With a system page size of 10, a first page of 7 replies turns load-more off;
				// exactly 10 leaves it on.
				if (replies.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// On later pages only an empty result turns load-more off, so a short but
				// non-empty page still allows one more request.
				if (replies.size() > 0) {
					this.replies.addAll(replies);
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
		// The adapter is built on the first response and attached to the list view; later
		// responses only reset the empty text and notify it.
		if (replyAdapter == null) {
			replyAdapter = new AllMessageAdapter(this, replies,listView,rootView,keyidExra);
			replyAdapter.setEmptyString("没有留言");
			listView.setAdapter(replyAdapter);
		} else {
			replyAdapter.setEmptyString("没有留言");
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
			// A failed first page still calls freshData so the adapter exists and can show its
			// empty text.
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				// If a load-more of page 2 fails while currentPage is 2, it drops to 1. If a
				// refresh has already reset currentPage to 0, the late failure leaves it alone.
				if (page.equals(currentPage.toString())) {
					currentPage = currentPage - 1;
				}
				layout.loadmoreFailed();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
	
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case REPLY_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				// A failed load-more steps currentPage back, so the next load-more asks for
				// the failed page again.
				if (page.equals(currentPage.toString())) {
					currentPage = currentPage - 1;
				}
				layout.loadmoreFailed();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
	
		//title
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		rootView = findViewById(R.id.rootview);
		// 界面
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
		titleText.setText("更多留言");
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
				// Restarting at 0 makes the success handler clear the list before adding the new
				// replies.
				currentPage = 0;
				replyList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page is advanced before the request is sent; the failure handlers undo this
				// when that page fails.
				currentPage = currentPage + 1;
				replyList();
			}

		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 returning RESULT_OK reloads the list from the first page.
		if (resultCode==RESULT_OK&&requestCode==1) {
			currentPage = 0;
			replyList();

		}
	}
}
