/*
 * Keeps the base adapter's keyword rows and clear row, but sends both actions to
 * SearchFriendActivity. clearHistory calls Clear_HistoryList and select calls select_search_str
 * with false, both on this class's own activity field rather than the base's SearchActivity.
 */
package com.welvatro.gexin.adapter;

import com.welvatro.gexin.activity.SearchFriendActivity;

import java.util.ArrayList;

/**
 * Search history of SearchFriendActivity: the same rows as SearchHistoryActivityAdapter, a keyword
 * searched again or the history cleared on SearchFriendActivity.
 */
public class SearchFriendAdapter extends SearchHistoryActivityAdapter {
	private SearchFriendActivity mActivity;

	public SearchFriendAdapter(SearchFriendActivity mActivity, ArrayList<String> search_strs) {
		super(mActivity, search_strs);
		this.mActivity = mActivity;
	}

	@Override
	protected void clearHistory() {
		mActivity.Clear_HistoryList();
	}

	@Override
	protected void select(String str) {
		mActivity.select_search_str(str, false);
	}
}
