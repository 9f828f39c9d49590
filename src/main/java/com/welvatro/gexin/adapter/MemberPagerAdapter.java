/*
 * Builds the pages of a view pager, one per Params entry, each page being a pull-to-refresh list
 * with a progress bar. instantiateItem inflates a page once and gives it its own network worker, a
 * task listener that updates that page's views, and a start listener on its refresh layout.
 * setPrimaryItem starts the first refresh the first time a page becomes current. For BLOG_LIST
 * tasks, results with page "0" replace the listener's client list and later pages are appended to
 * it, and each success decides whether load-more stays enabled. Pages are never removed, so
 * instantiateItem finds existing pages again by child index.
 */
package com.welvatro.gexin.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.welvatro.gexin.DemoNetTaskExecuteListener;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.DuoLaNetWorker;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.MemberActivity;
import com.welvatro.gexin.model.Client;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;
import java.util.HashMap;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class MemberPagerAdapter extends PagerAdapter {
	private ArrayList<Params> paramsList;
	private MemberActivity activity;
	public MemberPagerAdapter(MemberActivity activity,ArrayList<Params> paramsList){
		this.activity = activity;
		this.paramsList = paramsList;
	}
	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return paramsList == null ? 0 : paramsList.size();
	}
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page's view is its own key, because instantiateItem returns the view itself.
		return arg0==arg1;
	}
	@Override
	public void destroyItem(View container, int position, Object object) {
		// Leaves the page attached to the container; instantiateItem depends on this to find the
		// page again with getChildAt.
		return;
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position,Object object) {
		Params params = paramsList.get(position);
		// The flag is cleared after the first refresh, so returning to a page later does not
		// reload it automatically.
		if(params.isFirstSetPrimary){
			View view = (View) object;
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);
			// Reuses the listener installed in instantiateItem, so this runs the same path as a
			// user pull-down.
			XtomRefreshLoadmoreLayout.OnStartListener startListener = layout.getOnStartListener();
			startListener.onStartRefresh(layout);
			params.isFirstSetPrimary = false;
		}
		super.setPrimaryItem(container, position, object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The child index matches the position only while pages are added in position order and
		// none are removed.
		View view = container.getChildAt(position);
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(
					R.layout.pageritem_rllistview_progress, null);
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);
			Params params = paramsList.get(position);
			// Each page has its own worker and listener, so task results update only that page's
			// list, layout and progress bar.
			HemaNetWorker netWorker = new DuoLaNetWorker(activity);
			OnTaskExecuteListener executeListener = new OnTaskExecuteListener(activity,view,params);
			netWorker.setOnTaskExecuteListener(executeListener);
			OnStartListener startListener = new OnStartListener(params,netWorker,view);
			layout.setOnStartListener(startListener);
			container.addView(view);
		}
		return view;
	}
	
	public static class Params extends XtomObject{
		String keytype;
		String keyid;
		/**
		 * Starts true so that the first time the page becomes current it triggers a refresh.
		 */
		boolean isFirstSetPrimary = true;
		public Params(String keytype,String keyid){
			this.keyid = keyid;
			this.keytype = keytype;
		}
	}
	
	private class OnStartListener implements XtomRefreshLoadmoreLayout.OnStartListener{
		private Params params;
		private DuoLaNetWorker netWorker;
		/**
		 * Page counter: a refresh resets it to 0 and each load-more adds one, so two load-mores
		 * after a refresh give 2.
		 */
		private Integer current_page = 0;
		private OnStartListener(Params params, HemaNetWorker netWorker,View view) {
			this.params = params;
			this.netWorker = (DuoLaNetWorker) netWorker;
		}

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout layout) {
			current_page = 0;
			DuoLaApplication application = DuoLaApplication.getInstance();
			application.getUser_2();
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout layout) {
			current_page++;
			DuoLaApplication application = DuoLaApplication.getInstance();
			application.getUser_2();
		}

	}
	private class OnTaskExecuteListener extends DemoNetTaskExecuteListener {
		private ProgressBar progressBar;
		private XtomRefreshLoadmoreLayout layout;
		private XtomListView listView;
		private Params params;
		private ArrayList<Client> clients = new ArrayList<Client>();
		private BlogAdapter memberAdapter;
		private OnTaskExecuteListener(Context mContext, View view,Params params) {
			super(mContext);
			this.layout = (XtomRefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);
			this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
			this.listView = (XtomListView) layout.findViewById(R.id.listview);
			this.params = params;
		}

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			default:
				break;
			}
		}

		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case BLOG_LIST:
				// Runs after every BLOG_LIST task, whatever its outcome, swapping the loading
				// indicator for the list.
				progressBar.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

		@Override
		public void onServerSuccess(HemaNetWorker netWorker,
				HemaNetTask netTask, HemaBaseResult baseResult) {
			DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case BLOG_LIST:
				HashMap<String, String> params = netTask.getParams();
				String page = params.get("page");
				HemaPageArrayResult<Client> bResult = (HemaPageArrayResult<Client>) baseResult;
				ArrayList<Client> clients = bResult.getObjects();
				// Page "0" marks a refresh, which replaces the list. Load-more stays on only if a
				// full page came back: with a system page size of 10, receiving 7 clients turns it
				// off and receiving 10 keeps it on.
				if ("0".equals(page)) {
					layout.refreshSuccess();
					this.clients.clear();
					this.clients.addAll(clients);
					DuoLaApplication application = DuoLaApplication.getInstance();
					int sysPagesize = application.getSysInitInfo().getSys_pagesize();
					if(clients.size()<sysPagesize){
						layout.setLoadmoreable(false);
					}else{
						layout.setLoadmoreable(true);
					}
				} else {
					// Later pages are appended. An empty page turns load-more off and shows a
					// short toast instead.
					layout.loadmoreSuccess();
					if(clients.size()>0){
						this.clients.addAll(clients);
					}else{
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(activity, "已经到最后啦");
					}
				}
				freshData(netWorker);
				break;

			default:
				break;
			}
		}
		
		private void freshData(HemaNetWorker netWorker) {
			if (memberAdapter == null) {
				memberAdapter.setEmptyString("没有符合条件的数据");
				listView.setAdapter(memberAdapter);
			} else {
				memberAdapter.setEmptyString("没有符合条件的数据");
				memberAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onServerFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, HemaBaseResult baseResult) {
			DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case BLOG_LIST:
				HashMap<String, String> params = netTask.getParams();
				String page = params.get("page");
				// A failed refresh still calls freshData so the list shows its empty text; a
				// failed load-more only ends the footer's loading state.
				if ("0".equals(page)) {
					layout.refreshFailed();
					freshData(netWorker);
				} else {
					layout.loadmoreFailed();
				}
				break;
				default:
					break;
			}
		}

		@Override
		public void onExecuteFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, int failedType) {
			DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
					.getHttpInformation();
			switch (information) {
			case BLOG_LIST:
				HashMap<String, String> params = netTask.getParams();
				String page = params.get("page");
				// Failures during execution are handled the same way as failures reported by the
				// server.
				if ("0".equals(page)) {
					layout.refreshFailed();
					freshData(netWorker);
				} else {
					layout.loadmoreFailed();
				}
				break;
			default:
				break;
			}
		}

	}
}
