/*
 * Shows a paged list of Blog entries in a pull-to-refresh, load-more list. Page requests are made
 * through getNetWorker().blogList, and the results come back through the base activity's
 * callbacks. The success callback either replaces the shared blogs list (page "0") or appends to
 * it. It then rebinds the adapter through freshData. currentPage is shared between the listeners
 * that send requests and the failure callbacks that roll it back.
 */
package com.welvatro.gexin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.BlogAdapter;
import com.welvatro.gexin.model.Blog;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 每日推荐
 * @ClassName TuijianActivity 
 */
public class TuijianActivity extends DuoLaActivity{
	private TextView titleText;//标题
	private ImageButton titleLeft;// 左边按钮
	private Button titleRight;// 右边按钮
	private XtomRefreshLoadmoreLayout layout;//刷新加载控件
	private ProgressBar progressBar;
	private XtomListView listView;
	private BlogAdapter blogAdapter;
	/**
	 * The one list the adapter displays; it is cleared and refilled in place rather than replaced,
	 * so the adapter's data stays current.
	 */
	private ArrayList<Blog> blogs = new ArrayList<Blog>();
	
	/**
	 * Page number of the most recent request, starting at 0; refresh resets it and load-more
	 * increments it before sending.
	 */
	private Integer currentPage = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tuijian);
		super.onCreate(savedInstanceState);
		getTuijian(currentPage.toString());
	}
	
	/**
	 * The page string is the last argument; the callbacks read it back as the "page" parameter to
	 * tell a refresh ("0") from a load-more.
	 */
	private void getTuijian(String page){
		String district_name = getDistrictName();
		getNetWorker().blogList(null, "0", district_name, "1", "4", "0", page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch(information){
		
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch(information){
		case BLOG_LIST:
			// Runs after each BLOG_LIST response, so the spinner is swapped for the list whether
			// the request succeeded or failed.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch(information){
		case BLOG_LIST:
			 String page = netTask.getParams().get("page");
			 HemaPageArrayResult<Blog> bResult = (HemaPageArrayResult<Blog>) baseResult;
	         // This local shadows the field; "blogs" is the new page and "this.blogs" is the
	         // displayed list.
	         ArrayList<Blog> blogs = bResult.getObjects();
	         if ("0".equals(page)) {
				layout.refreshSuccess();
				this.blogs.clear();
				this.blogs.addAll(blogs);
				// A first page shorter than the system page size means there is nothing more. For
				// example, with a page size of 20, a 12-item page turns load-more off, while a
				// 20-item page keeps it on.
				int sysPagesize = getApplicationContext().getSysInitInfo().getSys_pagesize();
				if(blogs.size()<sysPagesize){
					layout.setLoadmoreable(false);
				}else{
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// Load-more is only turned off when a later page comes back empty, so a short
				// later page still allows one more request.
				if(blogs.size()>0){
					this.blogs.addAll(blogs);
				}else{
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
	         freshData();
			break;
		}
	}
	
	/**
	 * The adapter is built once, on the first response, around the shared list; later calls only
	 * set the empty text and notify the adapter.
	 */
	private void freshData() {
		if (blogAdapter == null) {
			blogAdapter = new BlogAdapter(this, listView, blogs);
			blogAdapter.setEmptyString("没有符合条件的数据");
			listView.setAdapter(blogAdapter);
		} else {
			blogAdapter.setEmptyString("没有符合条件的数据");
			blogAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch(information){
		case BLOG_LIST:
			 String page = netTask.getParams().get("page");
	         if ("0".equals(page)) {// 刷新
	                layout.refreshFailed();
	             // On refresh failure freshData still runs, so the adapter exists and the empty
	             // text can show even if no page ever loaded.
	             freshData();
	            } else {// 加载
	                layout.loadmoreFailed();
	                // The step back only happens if no newer load-more has moved currentPage past
	                // the failed page.
	                if (currentPage.toString().equals(page)) {
	                    currentPage--;
	                }
	            }
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch(information){
		case BLOG_LIST:
			 String page = netTask.getParams().get("page");
	         // Failures from this path are handled the same way as server-reported failures above.
	         if ("0".equals(page)) {// 刷新
	                layout.refreshFailed();
	                freshData();
	            } else {// 加载
	                // A failed load-more steps currentPage back, so the next load-more asks for
	                // the page that failed again.
	                layout.loadmoreFailed();
	                if (currentPage.toString().equals(page)) {
	                    currentPage--;
	                }
	            }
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
	}

	@Override
	protected void setListener() {
		titleText.setText("每日推荐");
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
				// A refresh always restarts from page 0, so the success handler clears the list.
				currentPage = 0;
				getTuijian(currentPage.toString());
			}
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page is advanced before the request is sent; the failure handlers undo this
				// if that page fails.
				currentPage += 1;
				getTuijian(currentPage.toString());
			}
		});
		
	}

}
