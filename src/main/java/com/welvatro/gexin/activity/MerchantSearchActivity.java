/*
 * Shows a paged list of merchants matching a search string passed in the launching intent.
 * getExras copies that string into both the on-screen label and keyid, the filter sent with every
 * request. Each request asks the network worker for one page of merchants in the city saved in
 * shared preferences. Pull-to-refresh resets currentPage to 0, and load-more increments it before
 * asking again. Success callbacks either replace or extend the shared blogs list, while a failed
 * load-more undoes its increment. freshData binds blogs to the adapter, creating the adapter on
 * first use.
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
import com.welvatro.gexin.adapter.MerchatAdapter;
import com.welvatro.gexin.model.Merchant;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class MerchantSearchActivity extends DuoLaActivity
{
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;
	private TextView tvsearch;
	private MerchatAdapter mMerchatAdapter;

	/**
	 * Starts as "0" but is overwritten by the search string in getExras; it is passed to
	 * merchantList as the filter argument.
	 */
	private String  keyid = "0";

	private String searchstrExra;
	/**
	 * Page index sent with each request; page 0 means a fresh load that replaces the list.
	 */
	private Integer currentPage = 0;
	/**
	 * The list the adapter displays; it is only changed in place, so the adapter keeps seeing the
	 * same instance.
	 */
	private ArrayList<Merchant> blogs = new ArrayList<Merchant>();
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_merchant);
		super.onCreate(savedInstanceState);
		tvsearch.setText("当前搜索 : " + searchstrExra);
		merchantList();
	}

	/**
	 * Requests the merchant list in the saved city, filtered by the search keyword, for the current page.
	 */
	private void merchantList() {
		// Only the keyword and the page, sent as the text form of currentPage, vary between calls;
		// the other arguments are fixed.
		getNetWorker().merchantList("", "0", XtomSharedPreferencesUtil.get(mContext,"city_name"),"0", "1","2",keyid,currentPage.toString());
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask)
	{
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information)
		{

			default:
				break;
		}

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask)
	{
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information)
		{
			case MERCHANT_LIST:
				// Runs after every merchant-list response, success or failure, so the spinner is
				// swapped for the list in both cases.
				progressBar.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);

				break;

			default:
				break;
		}

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult)
	{
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information)
		{
			case MERCHANT_LIST:
				// Branches on the page recorded in the request parameters rather than on
				// currentPage, so the result goes to the page that was actually asked for.
				String page = netTask.getParams().get("page");
				HemaPageArrayResult<Merchant> bResult = (HemaPageArrayResult<Merchant>) baseResult;
				// This local list shadows the field; this.blogs below is the field the adapter
				// shows.
				ArrayList<Merchant> blogs = bResult.getObjects();
				if ("0".equals(page))
				{
					layout.refreshSuccess();
					this.blogs.clear();
					this.blogs.addAll(blogs);
					DuoLaApplication application = DuoLaApplication.getInstance();

					int sys_pagesize = application.getSysInitInfo().getSys_pagesize();
					// A short first page means nothing more to load: with a page size of 10, 7
					// results turn load-more off, while 10 results leave it on.
					if (blogs.size() < sys_pagesize)
					{
						layout.setLoadmoreable(false);
					}
					else
					{
						layout.setLoadmoreable(true);
					}
				}
				else
				{
					layout.loadmoreSuccess();
					// An empty later page marks the end, so load-more is turned off and a toast is
					// shown instead of appending.
					if (blogs.size() > 0)
					{
						this.blogs.addAll(blogs);
					}
					else
					{
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(MerchantSearchActivity.this, "已经到最后啦");
					}
				}
				freshData();
				break;

			default:
				break;
		}

	}
	private void freshData()
	{
		// The adapter is built once around the blogs field; later updates only refresh the empty
		// text and notify it.
		if (mMerchatAdapter == null)
		{
			mMerchatAdapter = new MerchatAdapter(MerchantSearchActivity.this, listView, blogs);
			mMerchatAdapter.setEmptyString("没有符合条件的数据");
			listView.setAdapter(mMerchatAdapter);
		}
		else
		{
			mMerchatAdapter.setEmptyString("没有符合条件的数据");
			mMerchatAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult)
	{
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information)
		{
			case MERCHANT_LIST:
				String page = netTask.getParams().get("page");
				// A failed refresh still calls freshData so the empty message appears. A failed
				// load-more steps currentPage back, so a retry after page 2 fails goes from 1 to 2
				// again.
				if ("0".equals(page))
				{
					layout.refreshFailed();
					freshData();
				}
				else
				{
					currentPage--;
					layout.loadmoreFailed();
				}
				break;
			default:
				break;
		}


	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType)
	{
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information)
		{
			case MERCHANT_LIST:
				// A request that fails to fetch data gets the same handling as one the server
				// reports as failed.
				String page = netTask.getParams().get("page");
				if ("0".equals(page))
				{
					layout.refreshFailed();
					freshData();
				}
				else
				{
					currentPage--;
					layout.loadmoreFailed();
				}
				break;
			default:
				break;
		}


	}

	@Override
	protected void findView()
	{
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		tvsearch = (TextView) findViewById(R.id.tvsearch);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);


	}

	@Override
	protected void setListener()
	{
		titleText.setText("搜索结果");
		titleLeft.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		titleRight.setVisibility(View.INVISIBLE);

		layout.setOnStartListener(new OnStartListener());


	}

	@Override
	protected void getExras()
	{
		searchstrExra = mIntent.getStringExtra("searchstr");
		// The search string becomes the keyword used by every merchantList call.
		keyid = searchstrExra;
	}
	private class OnStartListener implements XtomRefreshLoadmoreLayout.OnStartListener
	{

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v)
		{
			// Returning to page 0 makes the success handler replace the list instead of appending.
			currentPage = 0;
			merchantList();
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v)
		{
			// Incremented before the request; the failure callbacks decrement it if this page does
			// not arrive.
			currentPage++;
			merchantList();
		}
	}
}
