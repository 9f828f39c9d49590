/*
 * Search entry screen that keeps a history of typed keywords through SearchDBClient, shows that
 * history in the list, and opens SearchProductsActivity with the chosen keyword. onResume starts
 * LoadDBTask, which reads the history on a background thread and then binds the adapter on the UI
 * thread. A keyboard search or go action calls select_search_str, which puts a new keyword at the
 * front of both the list and the database before opening the results screen.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.SearchHistoryActivityAdapter;
import com.welvatro.gexin.db.SearchDBClient;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.util.ArrayList;

public class SearchActivity extends DuoLaActivity implements TextView.OnEditorActionListener {
	/**
	 * The only list type; getHistoryList_done binds the history only while list_type equals it.
	 */
	private static final int HISTOTY_LIST = 0;
	private EditText edittext;
	private Button right;
	private ListView listview;
	private String keyword;
	private ArrayList<String> search_strs;
	private SearchHistoryActivityAdapter search_adapter;
	private SearchDBClient mClient;
	private int list_type = HISTOTY_LIST;
	private int searchType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		super.onCreate(savedInstanceState);
		mClient = SearchDBClient.get(this);
	}

	@Override
	protected void onResume() {
		// Reloading on every resume shows keywords that were added before the user left the
		// screen.
		getHistoryList();
		super.onResume();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		edittext = (EditText) findViewById(R.id.edittext);
		right = (Button) findViewById(R.id.button_title_right);
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edittext.setOnEditorActionListener(this);
	}

	/**
	 * 获取历史搜索列表
	 */
	private void getHistoryList() {
		new LoadDBTask().execute();
	}

	private void getHistoryList_done() {
		// With a null or empty history, the list keeps whatever adapter it already had.
		if (null != search_strs && search_strs.size() != 0 && list_type == HISTOTY_LIST) {
			search_adapter = new SearchHistoryActivityAdapter(SearchActivity.this, search_strs);
			listview.setAdapter(search_adapter);
		}
	}

	/**
	 * Empties both the stored history and the in-memory list shown by the adapter, then refreshes
	 * the list.
	 */
	public void Clear_HistoryList() {
		mClient.clear();
		search_strs.clear();
		search_adapter.notifyDataSetChanged();
	}

	/**
	 * A new keyword is matched exactly against the history. Only an unseen keyword is inserted, at
	 * index 0 so the newest comes first, and written to the database. With addhistory false, the
	 * method only opens the results screen.
	 */
	public void select_search_str(String str, boolean addhistory) {
		if (addhistory) {
			boolean found = false;
			if (null != search_strs && search_strs.size() > 0) {
				for (String hstr : search_strs) {
					if (hstr.equals(str)) {
						found = true;
						break;
					}
				}
			}
			if (!found) {
				if (search_strs == null)
					search_strs = new ArrayList<String>();
				search_strs.add(0, str);
				mClient.insert(str);
			}
		}
		gotofenleiactivity(str);

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search and go actions are handled; any other action returns false and keeps its
		// default behaviour.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {
			keyword =v.getText().toString();
			if (isNull(keyword)) {
				// A keyword that isNull rejects is consumed without opening the results screen.
				return true;
			}
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			select_search_str(keyword, true);
			return true;

		}
		return false;
	}

	private void gotofenleiactivity(String str) {
			Intent it = new Intent(mContext, SearchProductsActivity.class);
			it.putExtra("searchstr", str);
			startActivity(it);
	}

	// 从数据库读取搜索历史
	private class LoadDBTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The history is assigned on the background thread and read in onPostExecute on the UI
			// thread.
			search_strs = mClient.select();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			getHistoryList_done();
		}
	}
}
