/*
 * Shows the locally stored browsing history as a list, with blogs on one tab and merchants on the
 * other. The radio group sets `type` (0 for blogs, 1 for merchants) and starts a `LoadDBTask`.
 * That task reads the matching table off the main thread, then on the main thread builds a fresh
 * adapter over the result. The title's right button clears the table for the current tab and
 * reloads it. The network callbacks inherited from the base activity are left empty because this
 * screen reads only from the local database.
 */
package com.welvatro.gexin.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.HuodongAdapter1;
import com.welvatro.gexin.adapter.MerchatAdapter;
import com.welvatro.gexin.db.VisitBlogsDBHelper;
import com.welvatro.gexin.db.VisitMersDBHelper;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.Merchant;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 浏览记录
 * 
 */
public class VisitActivity extends DuoLaActivity {

	private Button titleRight;
	private TextView titleText;
	private ImageButton titleLeft;
	private RadioGroup typeRadioGroup;

	/**
	 * Selects the data source: 0 is blog history and 1 is merchant history. The clear button and
	 * `LoadDBTask` both read this value, so it must be set before a load starts.
	 */
	private int type;
	private int page;

	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	private HuodongAdapter1 mBlogAdapter;
	private MerchatAdapter mMerchatAdapter;

	private ProgressBar progressBar;

	/**
	 * These lists are replaced wholesale by each database query rather than appended to.
	 */
	private ArrayList<Blog> mBlogs = new ArrayList<Blog>();
	private ArrayList<Merchant> mMerchants = new ArrayList<Merchant>();// 商家列表

	private VisitBlogsDBHelper blogsDBHelper;
	private VisitMersDBHelper mersDBHelper;

	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_love);
		super.onCreate(savedInstanceState);
		token = DuoLaApplication.getInstance().getUser_2().getToken();
		blogsDBHelper = new VisitBlogsDBHelper(mContext);
		mersDBHelper = new VisitMersDBHelper(mContext);
		// `type` still has its default of 0 here, so the blog history is loaded first.
		new LoadDBTask().execute();

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	/**
	 * Builds a new adapter over the current merchant list instead of notifying the old one,
	 * because `LoadDBTask` swaps in a new list object.
	 */
	private void freshMerchantData() {
		mMerchatAdapter = new MerchatAdapter(this, listView, mMerchants);
		mMerchatAdapter.setEmptyString("没有浏览记录");
		listView.setAdapter(mMerchatAdapter);

	}

	private void freshData() {
		// 设置数据
		mBlogAdapter = new HuodongAdapter1(this, listView, mBlogs);
		mBlogAdapter.setEmptyString("没有浏览记录");
		listView.setAdapter(mBlogAdapter);

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		typeRadioGroup = (RadioGroup) findViewById(R.id.type);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);

	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		titleText.setText("浏览记录");
		titleRight.setText("清空");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the table behind the visible tab is emptied. The reload then shows the
				// adapter's empty text.
				if (type == 0) {
					blogsDBHelper.clear();
					refreshData();
				} else if (type == 1) {
					mersDBHelper.clear();
					refreshMerData();
				}
			}
		});
		// Pull-to-refresh and load-more are turned off because one query returns the whole
		// history.
		layout.setRefreshable(false);
		layout.setLoadmoreable(false);
		typeRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// `type` is set before the task starts because the task reads it both in
						// the background step and in the result step.
						if (checkedId == R.id.rbt0) {
							page = 0;
							type = 0;
							new LoadDBTask().execute();
						} else if (checkedId == R.id.rbt1) {
							page = 0;
							type = 1;
							new LoadDBTask().execute();
						}
					}
				});

	}

	public void refreshData() {
		new LoadDBTask().execute();

	}

	/**
	 * Deletes only the database row. The shown list stays the same until `refreshData` reloads it.
	 */
	public void removeBlog(Blog blog) {
		blogsDBHelper.delete(blog);
	}

	public void refreshMerData() {
		new LoadDBTask().execute();

	}

	public void removeMers(Merchant blog) {
		mersDBHelper.delete(blog);
	}

	/**
	 * Queries the table for the current `type` in the background and then rebinds the list on the
	 * main thread.
	 */
	private class LoadDBTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (type == 0) {
				mBlogs = blogsDBHelper.select();
			} else if (type == 1) {
				mMerchants = mersDBHelper.select();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The first completed load swaps the progress bar for the list. Later loads repeat
			// this with no visible change.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			if (type == 0) {
				freshData();
			} else if (type == 1) {
				freshMerchantData();
			}
		}
	}

}
