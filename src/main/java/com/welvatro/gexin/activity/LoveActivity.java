/*
 * Shows the user's blog list in a pull-to-refresh, load-more list. onCreate asks for page 0,
 * pull-to-refresh resets to page 0, and load-more advances the page; each calls getTuijian. The
 * success callback reads the page back from the task to decide whether to replace or append to the
 * shared blogs list, then freshData builds or updates the adapter over that same list. The failure
 * callbacks reset the layout's refresh or load-more state and step the page back after a failed
 * load-more.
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
import com.welvatro.gexin.adapter.BlogAdapter;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class LoveActivity extends DuoLaActivity{

	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	
	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;
	private BlogAdapter blogAdapter;
	
	private ArrayList<Blog> blogs = new ArrayList<Blog>();
	/**
	 * Page number of the latest request, sent as its string form; 0 means a refresh.
	 */
	private Integer currentPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_love);
		super.onCreate(savedInstanceState);
		getTuijian(currentPage.toString());
	}
	
	private void getTuijian(String page){
		getDistrictName();
		DuoLaApplication application = DuoLaApplication.getInstance();
		User user = application.getUser_2();
		// Without a user no request is sent, so none of the callbacks below run for this call.
		if(user!=null){
			String token = user.getToken();
			// The callbacks read the page back from the task's params under "page" to tell a
			// refresh from a load-more.
			getNetWorker().blogList(token, "0", "济南", "1", "5", "0", page);
		}
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			// Replaces the loading spinner with the list once a blog list task has returned.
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
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BLOG_LIST:{
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Blog> bResult = (HemaPageArrayResult<Blog>) baseResult;
			// This local shadows the field; this.blogs is the list the adapter holds.
			ArrayList<Blog> blogs = bResult.getObjects();
			// Page "0" replaces the list. Fewer items than the system page size means no more
			// pages. With a page size of 10, 7 items turn load-more off and 10 items leave it on.
			if("0".equals(page)){
				layout.refreshSuccess();
				this.blogs.clear();
				this.blogs.addAll(blogs);
				int sysPagesize = getApplicationContext().getSysInitInfo().getSys_pagesize();
				if(blogs.size()<sysPagesize){
					layout.setLoadmoreable(false);
				}else{
					layout.setLoadmoreable(true);
				}
			}else{
				layout.loadmoreSuccess();
				// An empty later page ends paging and shows an end-of-list toast; items already
				// shown stay.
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
		default:
			break;
		}
	}

	/**
	 * The adapter is created once over the blogs field, so later changes need only
	 * notifyDataSetChanged; that list object must stay the same one.
	 */
	private void freshData(){
		if(blogAdapter==null){
			blogAdapter = new BlogAdapter(this, listView, blogs);
			blogAdapter.setEmptyString("您还没有最爱");
			listView.setAdapter(blogAdapter);
		}else{
			blogAdapter.setEmptyString("您还没有最爱");
			blogAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BLOG_LIST:{
			String page = netTask.getParams().get("page");
			// Only a failed refresh rebuilds the list so the empty text can show; a failed
			// load-more resets the footer, keeps the items and steps the page back.
			if("0".equals(page)){
				layout.refreshFailed();
				freshData();
			}else{
				layout.loadmoreFailed();
				// Steps back only if no newer request has moved the page. With currentPage 3, a
				// failed "3" sets it to 2; if a refresh has since reset it to 0, "3" no longer
				// matches and nothing changes.
				if(page.equals(currentPage.toString())){
					currentPage--;
				}
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BLOG_LIST:{
			String page = netTask.getParams().get("page");
			// Handles network-level failures the same way as server failures.
			if("0".equals(page)){
				layout.refreshFailed();
				freshData();
			}else{
				layout.loadmoreFailed();
				if(page.equals(currentPage.toString())){
					currentPage--;
				}
			}
			break;
		}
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

	}

	@Override
	protected void setListener() {
		// Also sets the title, closes on the left button and hides the right one.
		titleText.setText("我的最爱");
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
				// Resetting to 0 makes the success handler replace the list instead of appending.
				currentPage = 0;
				getTuijian(currentPage.toString());
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// currentPage is advanced before the request and is rolled back when loading
				// more fails, so the next load-more asks for the same page again.
				currentPage ++;
				getTuijian(currentPage.toString());
			}
		});
	}

}
