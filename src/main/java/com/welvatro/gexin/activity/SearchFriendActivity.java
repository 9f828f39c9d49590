/*
 * Friend search screen. Each time it resumes, it loads past search strings from a local database
 * on a background task and shows them in the list. When the keyboard's search or go action fires
 * with text, the keyword is added to the front of that history, skipping duplicates and storing it
 * in the database, and the result screen opens with it. The title's right button only closes the
 * screen, and the network callbacks do nothing.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.SearchFriendAdapter;
import com.welvatro.gexin.db.SearchFriendDBClient;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.util.ArrayList;

public class SearchFriendActivity extends DuoLaActivity implements OnEditorActionListener{
	private Button right;
	private EditText edittext;
	private ListView listview;
	/**
	 * list_type is never changed in this class, so the HISTOTY_LIST check in getHistoryList_done
	 * always passes.
	 */
	private int list_type = HISTOTY_LIST;
	private static final int HISTOTY_LIST = 0;
	private String keyword;

	private SearchFriendDBClient mClient;
	private ArrayList<String> search_strs;
	private SearchFriendAdapter search_adapter;
	private int searchType=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchfriendid);
		super.onCreate(savedInstanceState);
		mClient = SearchFriendDBClient.get(this);

	}
	@Override
	protected void onResume() {
		// History is reloaded on every resume, so a keyword added before opening the result screen
		// shows up on return.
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
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}
	
	/** 2 查找控件 */
	@Override
	protected void findView() {
		edittext = (EditText) findViewById(R.id.edittext);
		right = (Button) findViewById(R.id.button_title_right);
		listview = (ListView) findViewById(R.id.listview);
	}

	/** 3 获取跳转数据 */
	@Override
	protected void getExras() {
	}

	/** 5 设置监听 */
	@Override
	protected void setListener() {
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edittext.setOnEditorActionListener(this);
	}

	/******************************* 本地历史查询记录相关 *******************************/

	/***** 加载历史记录Start *****/
	private void getHistoryList() {
		new LoadDBTask().execute();// 加载数据
	}

	private class LoadDBTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// search_strs is written on the worker thread here and only read on the UI thread in
			// onPostExecute.
			search_strs = mClient.select();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			getHistoryList_done();
		}
	}

	private void getHistoryList_done() {
		// A null or empty history creates no adapter, so the list stays as it was.
		if (search_strs != null && search_strs.size() != 0) {// 有历史记录
			if (list_type == HISTOTY_LIST) {
				search_adapter = new SearchFriendAdapter(this, search_strs);
				listview.setAdapter(search_adapter);
			}
		}
	}

	/***** 加载历史记录End *****/

	/**
	 * 清空历史查询记录
	 */
	public void Clear_HistoryList() {
		// Stored rows are removed first, then the in-memory list, then the adapter is told to
		// redraw.
		mClient.clear();
		search_strs.clear();
		search_adapter.notifyDataSetChanged();
	}

	/**
	 * 选中了某个历史记录查询块
	 */
	public void select_search_str(String searchStr,boolean addhistory) {
		// When addhistory is false, the string goes straight to the result screen and history is
		// left alone.
		if(addhistory){
			boolean canAddHistory = true;
			// Duplicates are found by exact equals, so typing "abc" twice stores it once, at its
			// old position.
			if (search_strs != null && search_strs.size() > 0) {// 避免重复
				for (String str : search_strs) {
					if (str.equals(searchStr)) {
						canAddHistory = false;
						break;
					}
				}
			}
			if (canAddHistory) {
				if (search_strs == null) {
					search_strs = new ArrayList<String>();
				}
				// Index 0 puts the newest keyword first. No adapter refresh happens here; the list
				// is rebuilt on the next onResume.
				search_strs.add(0, searchStr);
				mClient.insert(searchStr);
			}
		}
		gotofenleiactivity(searchStr);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH/* 搜索 */|| actionId == EditorInfo.IME_ACTION_GO/* 前往 */) {
			keyword = v.getText().toString();
			if (isNull(keyword)) {
				// An empty keyword still returns true, consuming the action without searching.
				return true;
			}
			// 隐藏软键盘
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			select_search_str(keyword, true);
			return true;
		}
		// Other editor actions return false so default handling continues.
		return false;
	}
	private void gotofenleiactivity(String searchStr){
		Intent intent = new Intent(mContext,SearchFriendResultActivity.class);
		// The result screen receives the keyword under the "searchstr" key.
		intent.putExtra("searchstr", searchStr);
		startActivity(intent);
	}
	
}
