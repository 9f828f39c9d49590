/*
 * Shows the stock rules of one product: the product and a type flag come from the intent, and
 * creation requests the rule list for that product. When the reply arrives, the rules are appended
 * to a list, shown through an adapter, and their remaining counts are summed into the title bar's
 * right button. The loading spinner gives way to the list layout once the request has come back.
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
import com.welvatro.gexin.adapter.BlogRuleAdapter;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.BlogRule;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 文件名：BlogRuleListActivity.java
 * 功能：商品属性列表
 *
 */
public class BlogRuleListActivity extends DuoLaActivity {

	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;

	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;

	private BlogRuleAdapter ruleAdapter;
	private String token;
	private Blog mBlog;
	/**
	 * Holds every rule received; later replies are appended to it, not swapped in.
	 */
	private ArrayList<BlogRule> blogs = new ArrayList<BlogRule>();
	/**
	 * Passed unchanged to the adapter; it is 0 when the intent has no "type" extra.
	 */
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_blogrule);
		super.onCreate(savedInstanceState);
		token = DuoLaApplication.getInstance().getUser_2().getToken();
        // mBlog is set only in getExras, so it must be filled before this call, or getId throws
        // NullPointerException.
        getNetWorker().blogRuleList(mBlog.getId());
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
		case BLOG_RULE_LIST:
			// Swaps the spinner for the list layout once the rule-list request has returned.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case BLOG_RULE_LIST:
			HemaPageArrayResult mHemaArrayPageResult = (HemaPageArrayResult) baseResult;
			ArrayList<BlogRule> rulses = mHemaArrayPageResult.getObjects();
			// Appends rather than replaces, so a second reply would add duplicate rows.
			blogs.addAll(rulses);
			// A new adapter is built each time over the whole accumulated list.
			ruleAdapter = new BlogRuleAdapter(this, listView, blogs, mBlog,type);
			listView.setAdapter(ruleAdapter);
			int totalPice = 0;
			if(blogs.size()>0){
				for(BlogRule rule : blogs){
					// Each remaining count is parsed from text, so a null or non-numeric value
					// throws NumberFormatException. For example, counts "3" and "5" give 8, shown
					// as "总库存量 : 8".
					totalPice+=Integer.valueOf(rule.getRemaincount());
				}
			}
			titleRight.setText("总库存量 : "+totalPice);
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {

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
		mBlog = (Blog) mIntent.getSerializableExtra("blog");
		// Defaults to 0 when the extra is missing.
		type = mIntent.getIntExtra("type",0);
	}

	@Override
	protected void setListener() {
		titleText.setText("商品属性");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Pull-to-refresh and load-more are turned off, so only the single request from onCreate
		// fills the list.
		layout.setRefreshable(false);
		layout.setLoadmoreable(false);
	}
}
