/*
 * Shows the signed-in user's messages as a paged list and lets them mark messages read, delete
 * them, clear them all or accept friend requests. onCreate and the pull-to-refresh/load-more
 * layout request a page through getList and track it in currentPage. The network callbacks branch
 * on DuoLaHttpInformation. NOTICE_LIST replaces or extends the shared notices list, and
 * NOTICE_SAVEOPERATE applies the request's "operatetype" param (1 to 5) to that list. The
 * single-notice operations act on the notice held in the adapter's notice field, and the list is
 * redrawn through notifyDataSetChanged.
 */
package com.welvatro.gexin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.NoticeActivityAdapter;
import com.welvatro.gexin.model.Notice;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 系统消息
 */
public class NoticeActivity extends DuoLaActivity {
	private TextView titleText;
	private ImageButton titleLeft, titleRight;

	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;

	private NoticeActivityAdapter noticeAdapter;
	private ArrayList<Notice> notices = new ArrayList<Notice>();
	/**
	 * Page most recently asked for, where 0 means a refresh. A load-more raises it before the
	 * request and a failed load-more lowers it again, so after a failed request for page 2 it is
	 * back at 1 and the next load-more asks for 2 again.
	 */
	private Integer currentPage = 0;

	private HemaButtonDialog clearDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_notice);
		super.onCreate(savedInstanceState);
		// Asks for page 0 at start. The list stays hidden behind the progress bar until a
		// NOTICE_LIST request comes back in callAfterDataBack.
		getList(currentPage + "");
	}

	private void getList(String page) {
		DuoLaApplication application = DuoLaApplication.getInstance();
		String token = application.getUser_2().getToken();
		// The page is sent as a string, and the callbacks compare it with "0" to choose between
		// replacing the list and appending to it.
		getNetWorker().noticeList(token, page);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case NOTICE_SAVEOPERATE:
			String operatetype = netTask.getParams().get("operatetype");
			// Operation 1 (mark one read) runs without a progress dialog, and callAfterDataBack
			// mirrors this by cancelling the dialog only for operations 2 to 5.
			if ("1".equals(operatetype)) {
				// 置为已读
			}else if ("2".equals(operatetype)) {
				// 全部已读
				showProgressDialog("正在全部已读");
			}else if ("3".equals(operatetype)) {
				// 删除
				showProgressDialog("正在删除");
			}else if ("4".equals(operatetype)) {
				// 清空
				showProgressDialog("正在清空");
			}else if ("5".equals(operatetype)) {
                 // 好友
				showProgressDialog("正在同意好友请求");
			}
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
		case NOTICE_LIST:
			// Each time a list request comes back, the progress bar is swapped for the list. Later
			// requests only repeat this.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		case NOTICE_SAVEOPERATE:
			String operatetype = netTask.getParams().get("operatetype");
			if ("1".equals(operatetype)) {
				// 置为已读
			}else if ("2".equals(operatetype)) {
				// 全部已读
				cancelProgressDialog();
			}else if ("3".equals(operatetype)) {
				// 删除
				cancelProgressDialog();
			}else if ("4".equals(operatetype)) {
				// 清空
				cancelProgressDialog();
			}else if ("5".equals(operatetype)) {
                 // 好友
				cancelProgressDialog();
			}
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
		case NOTICE_LIST:
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Notice> nResult = (HemaPageArrayResult<Notice>) baseResult;
			// This local shadows the field; this.notices is the list the adapter displays.
			ArrayList<Notice> notices = nResult.getObjects();
			// Page "0" replaces the list. With sys_pagesize 20, a result of 20 items enables
			// load-more, while 13 items disables it because no further page can follow.
			if ("0".equals(page)) { // 下拉刷新
				layout.refreshSuccess();

				this.notices.clear();
				this.notices.addAll(notices);
				DuoLaApplication application = DuoLaApplication.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				if (notices.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else { // 上拉加载
				layout.loadmoreSuccess();
				// A non-empty later page is appended even if it is short, so the next load-more
				// returns empty, and only then is load-more disabled with a toast.
				if (notices.size() > 0) {
					this.notices.addAll(notices);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// The first list result creates the adapter; after that the adapter is only told to
			// redraw.
			freshData();
			break;
		case NOTICE_SAVEOPERATE:
			String operatetype = netTask.getParams().get("operatetype");
			if ("1".equals(operatetype)) {
				// 置为已读
				noticeAdapter.notice.setLooktype("2");
				noticeAdapter.notifyDataSetChanged();
			}else if ("2".equals(operatetype)) {
				// 全部已读
				for (Notice notice : this.notices) {
					notice.setLooktype("2");
				}
				noticeAdapter.notifyDataSetChanged();
			}else if ("3".equals(operatetype)) {
				// 删除
				this.notices.remove(noticeAdapter.notice);
				noticeAdapter.notifyDataSetChanged();
			}else if ("4".equals(operatetype)) {
				// 清空
				this.notices.clear();
				noticeAdapter.notifyDataSetChanged();
			}else if ("5".equals(operatetype)) {
                 // 好友
				noticeAdapter.notice.setLooktype("3");
				noticeAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	private void freshData() {
		if (noticeAdapter == null) {
			// The adapter is given the same ArrayList instance, so clear and addAll on
			// this.notices change what it shows without rebinding.
			noticeAdapter = new NoticeActivityAdapter(this, notices, listView);
			noticeAdapter.setEmptyString("您没有消息");
			listView.setAdapter(noticeAdapter);
		} else {
			noticeAdapter.setEmptyString("您没有消息");
			noticeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case NOTICE_LIST:
			String page = netTask.getParams().get("page");
			// A failed refresh still calls freshData so an empty list can show its "no messages"
			// text.
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				// Undoes the increment made in onStartLoadmore so the same page is asked for
				// again.
				currentPage -= 1;
				layout.loadmoreFailed();
			}
			break;
		case NOTICE_SAVEOPERATE:
			String operatetype = netTask.getParams().get("operatetype");
			// A server-side failure shows the server's own message, while callBackForGetDataFailed
			// shows a fixed text for each operation.
			if ("1".equals(operatetype)) {
				// 置为已读
				showTextDialog(baseResult.getMsg());
			}else if ("2".equals(operatetype)) {
				// 全部已读
				showTextDialog(baseResult.getMsg());
			}else if ("3".equals(operatetype)) {
				// 删除
				showTextDialog(baseResult.getMsg());
			}else if ("4".equals(operatetype)) {
				// 清空
				showTextDialog(baseResult.getMsg());
			}else if ("5".equals(operatetype)) {
                 // 好友
				showTextDialog(baseResult.getMsg());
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
		case NOTICE_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				// Same rollback as for a server failure: the page counter steps back and the
				// load-more indicator is reset.
				currentPage -= 1;
				layout.loadmoreFailed();
			}
			break;
		case NOTICE_SAVEOPERATE:
			String operatetype = netTask.getParams().get("operatetype");
			if ("1".equals(operatetype)) {
				// 置为已读
				showTextDialog("置为已读失败");
			}else if ("2".equals(operatetype)) {
				// 全部已读
				showTextDialog("全部已读失败");
			}else if ("3".equals(operatetype)) {
				// 删除
				showTextDialog("删除失败");
			}else if ("4".equals(operatetype)) {
				// 清空
				showTextDialog("清空失败");
			}else if ("5".equals(operatetype)) {
                 // 好友
				showTextDialog("同意失败");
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
		titleRight = (ImageButton) findViewById(R.id.imgbtn_title_right);

		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		titleText.setText("消息");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right title button opens the "more" menu.
		titleRight.setOnClickListener(new RightListener());
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// A refresh always starts again from page 0, and the success callback then
				// replaces the whole list.
				currentPage = 0;
				getList(currentPage + "");
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The increment happens before the request; the failure callbacks rely on it when
				// they step the counter back.
				currentPage += 1;
				getList(currentPage + "");
			}
		});
	}
	
	private class MoreListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the index into the menu strings. 0 asks for confirmation before clearing, 1
			// marks all read at once, and 2 ("cancel") falls to default, because a list dialog
			// closes itself on any item click.
			switch (which) {
			case 0:
				// 清空
				showClearDialog();
				break;
			case 1:
				// 全部已读
				DuoLaApplication application = DuoLaApplication
						.getInstance();
				User user = application.getUser_2();
				// Bulk operations pass "0" for the three middle arguments. The last argument, "2",
				// matches the operatetype the callbacks branch on.
				getNetWorker().noticeSaveoperate(user.getToken(), "0", "0",
						"0", "2");
				break;
			default:
				break;
			}
		}
	}
	
	private void showClearDialog() {
		// The confirmation dialog is built on first use and then reused.
		if (clearDialog == null) {
			clearDialog = new HemaButtonDialog(mContext);
			clearDialog.setText("您确定要清空吗？");
			clearDialog.setLeftButtonText("取消");
			clearDialog.setRightButtonText("清空");
			clearDialog.setRightButtonTextColor(getResources().getColor(
					R.color.login_n));
			clearDialog.setButtonListener(new ButtonListener());
		}
		clearDialog.show();
	}
	
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			DuoLaApplication application = DuoLaApplication
					.getInstance();
			User user = application.getUser_2();
			// Operatetype "4". The local list is cleared only when the server reports success.
			getNetWorker().noticeSaveoperate(user.getToken(), "0", "0",
					"0", "4");
		}
	}

	private class RightListener implements View.OnClickListener {
		private AlertDialog.Builder builder;

		@Override
		public void onClick(View v) {
			// The builder is created on the first click and kept; each show() opens a new dialog
			// from it.
			if (builder == null) {
				builder = new AlertDialog.Builder(mContext);
				builder.setTitle("更多");
				String[] strings = { "全部清空", "全部已读", "取消" };
				builder.setItems(strings, new MoreListener());
			}
			builder.show();
		}
	}
}
