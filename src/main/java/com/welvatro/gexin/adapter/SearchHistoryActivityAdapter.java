/*
 * Lists earlier keywords followed by one extra clear row, and turns a tap into either the clear
 * action or a new search for that keyword. getView marks each row with its keyword under TAG, or
 * with null for the clear row, and onClick branches on that tag alone. The two actions are
 * protected hooks, so a subclass can send them to another screen while reusing the rows.
 */
package com.welvatro.gexin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.SearchActivity;

import java.util.ArrayList;

import xtom.frame.XtomAdapter;

/**
 * Search history of SearchActivity: one row per earlier keyword, then a last row that clears the
 * history. Once the history is cleared the list shows nothing.
 */
public class SearchHistoryActivityAdapter extends XtomAdapter implements View.OnClickListener {
	private SearchActivity mActivity;
	private ArrayList<String> search_strs;

	public SearchHistoryActivityAdapter(SearchActivity mActivity, ArrayList<String> search_strs) {
		// The cast picks the protected Context constructor; without it the call would name this
		// same constructor, which Java rejects as recursive.
		this((Context) mActivity, search_strs);
		this.mActivity = mActivity;
	}

	protected SearchHistoryActivityAdapter(Context context, ArrayList<String> search_strs) {
		super(context);
		this.search_strs = search_strs;
	}

	/**
	 * Example: three keywords give four rows, positions 0 to 2 for keywords and 3 for clear. An
	 * empty or null list gives zero rows, so getView is never asked for a clear row on its own.
	 */
	@Override
	public int getCount() {
		int count = search_strs == null ? 0 : search_strs.size();
		// The extra row is the "clear" row after the keywords.
		return count == 0 ? 0 : count + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_search_history, null);
			tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(R.id.TAG_VIEWHOLDER, tv);
		} else {
			tv = (TextView) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		// The "clear" row carries a null tag, so onClick can tell it from a keyword row.
		if (position == search_strs.size()) {
			tv.setText(R.string.adapters_clear_history);
			convertView.setTag(R.id.TAG, null);
		} else {
			tv.setText(search_strs.get(position));
			convertView.setTag(R.id.TAG, search_strs.get(position));
		}
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		String str = (String) v.getTag(R.id.TAG);
		if (str == null) {
			clearHistory();
		} else {
			// Already in the history, so it is not added again.
			select(str);
		}
	}

	/**
	 * Hooks that SearchFriendAdapter overrides. Here they use mActivity, which only the public
	 * constructor sets.
	 */
	protected void clearHistory() {
		mActivity.Clear_HistoryList();
	}

	protected void select(String str) {
		mActivity.select_search_str(str, false);
	}
}
