/*
 * Shows the users found for a search string passed in the launching intent, in a pull-to-refresh
 * list that can load more pages. getClientList sends the search with the current page number. The
 * base activity's callbacks then show or cancel a progress dialog for each request type. On
 * success they merge the returned page into the friends list; on failure they adjust page and the
 * layout's refresh and load-more state. The friends list is owned here and handed to the adapter,
 * which is built on the first data callback and only notified after that.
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
import com.welvatro.gexin.adapter.FriendSearchedAdapter;
import com.welvatro.gexin.model.FriendClient;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 好友搜索结果
 * 
 */
public class SearchFriendResultActivity extends DuoLaActivity {

	// title
	private TextView titleText;
	private ImageButton titleLeft;
	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;
	private ArrayList<FriendClient> friends = new ArrayList<FriendClient>();
	private FriendSearchedAdapter adapter;

	private String token;
	/**
	 * Zero-based page of the search results; its default of 0 makes the first request a refresh
	 * that replaces the list.
	 */
	private int page;

	private int selectType = 1;
	private String keyword = "无";
	private String sex = "0";

	// 搜索内容
	private String searchID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchfriendresult);
		super.onCreate(savedInstanceState);
		// The token is read from the application's current user, and every request in this class
		// sends it.
		token = DuoLaApplication.getInstance().getUser_2().getToken();
		getClientList();
	}

	public void getClientList() {
		// page is sent as text, so page 0 goes out as "0", the value the callbacks compare against
		// to tell a refresh from a load-more.
		getNetWorker().clientList(token, "7", searchID, "0", "无", page + "");

	}

	/**
	 * 添加好友
	 */
	public void friendAdd(String keytype, String friend_id, String content) {
		getNetWorker().friendAdd(token, keytype, friend_id, content);

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation infor = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case INVITE_ADD:
			showProgressDialog("正在邀请好友");
			break;
		case CLIENT_LIST:// 人员列表
			showProgressDialog("正在获取用户列表");
			break;
		case FRIEND_ADD:// 添加好友
			showProgressDialog("正在添加好友");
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
		case INVITE_ADD:
			cancelProgressDialog();
			break;
		case MOBILE_LIST:
			cancelProgressDialog();
			break;
		case CLIENT_LIST:// 人员列表
			// The first list response swaps the loading spinner for the list layout, whether it
			// succeeded or failed.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			cancelProgressDialog();
			break;
		case FRIEND_ADD:// 添加好友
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
		case CLIENT_LIST:// 人员列表
			// The page is read back from the request's own params rather than from the field,
			// because page may have changed while the request was in flight.
			String pageParam = netTask.getParams().get("page");
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<FriendClient> bResult = (HemaPageArrayResult<FriendClient>) baseResult;
			ArrayList<FriendClient> result = bResult.getObjects();
			if ("0".equals(pageParam)) {
				layout.refreshSuccess();
				friends.clear();
				friends.addAll(result);
				int sysPagesize = getApplicationContext().getSysInitInfo()
						.getSys_pagesize();
				// A full first page means more rows may exist: with a page size of 20, 20 rows
				// keep load-more on and 15 rows turn it off.
				if (result.size() < sysPagesize) {// 没有更多数据
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
				freshData();
			} else {
				layout.loadmoreSuccess();
				// Load-more only stops on an empty page, so a short last page still allows one
				// more request, and that request then shows the toast.
				if (result.size() > 0) {
					friends.addAll(result);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
				freshData();
			}
			break;
		default:
			break;
		}
	}

	private void freshData() {
		// The adapter is built once and then notified, so the list keeps its scroll position.
		if (adapter == null) {
			adapter = new FriendSearchedAdapter(this, friends);
			adapter.setEmptyString("亲，没有用户信息");
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INVITE_ADD:

			showTextDialog(baseResult.getMsg());
			break;
		case CLIENT_LIST:// 人员列表
			String pageParam = netTask.getParams().get("page");
			// A failed refresh still binds or notifies the adapter, so the empty text shows when no
			// rows were loaded before.
			if ("0".equals(pageParam)) {
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				// The step back happens only if page still equals the failed request's page. For
				// example, a failed page 2 request moves page from 2 to 1, but page is left alone
				// once a refresh has reset it to 0.
				if (pageParam.equals(page + ""))
					page--;
			}
			break;
		case FRIEND_ADD:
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
		switch (information) {
		case CLIENT_LIST:// 人员列表
			String pageParam = netTask.getParams().get("page");
			if ("0".equals(pageParam)) {
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				// Same handling as a server-reported failure, applied here when no usable response
				// arrived at all.
				if (pageParam.equals(page + ""))
					page--;
			}
			break;
		case FRIEND_ADD:
			showTextDialog("添加好友失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
		// searchID is sent as the search string in every list request.
		searchID = mIntent.getStringExtra("searchstr");
	}

	@Override
	protected void setListener() {
		titleText.setText("搜索结果");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Resetting page to 0 makes the response be handled as a refresh that clears and
				// refills the list.
				page = 0;
				getClientList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// page is raised before the request is sent and is lowered again when the request
				// fails, so a retry after a failure asks for the same page.
				page++;
				getClientList();
			}
		});
	}
}
