/*
 * Lists zone categories as rows showing only a name, and passes the tapped Type to
 * AllZoneListActivity.goPublicblog. A null or empty list still yields one row, which getView fills
 * with the inherited empty view. Otherwise each row is inflated once, its TextView cached in a
 * BlogHolder under TAG_VIEWHOLDER, and rebound with the current Type when the view is reused.
 */
package com.welvatro.gexin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.AllZoneListActivity;
import com.welvatro.gexin.model.Type;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;

public class ZoneTypeAdapter extends HemaAdapter implements View.OnClickListener {
	/**
	 * Only the AllZoneListActivity constructor sets this field, and onClick calls into it.
	 */
	private AllZoneListActivity mActivity;

	public ZoneTypeAdapter(AllZoneListActivity mActivity,
							XtomListView listView, ArrayList<Type> tuijianBlogs) {
		super(mActivity);
		this.mActivity = mActivity;
		this.listView = listView;
		// The adapter keeps the caller's list reference rather than a copy.
		blogs = tuijianBlogs;
	}

	public ZoneTypeAdapter(Context context,
							XtomListView listView, ArrayList<Type> tuijianBlogs,
							String serachstr) {
		super(context);
		this.listView = listView;
		this.blogs = tuijianBlogs;
		this.serachstr = serachstr;
	}

	private ArrayList<Type> blogs;

	private XtomListView listView;
	private String serachstr;

	@Override
	public int getCount() {
		int i = blogs == null ? 0 : blogs.size();
		// With 0 types the adapter still reports 1 row for the empty view; with 4 types it reports
		// 4.
		return i == 0 ? 1 : i;
	}

	@Override
	public boolean isEmpty() {
		int i = blogs == null ? 0 : blogs.size();
		return i == 0;
	}

	@Override
	public int getItemViewType(int position) {
		// The view type depends on whether the whole list is empty, not on the position.
		int i = isEmpty() ? TYPE_EMPTY : TYPE_BLOG;
		return i;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This must run before any holder lookup, because an empty list has no Type at position 0.
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		final int type = getItemViewType(position);
		/** 没有可复用的View，就生成一个 **/
		if (convertView == null) {
			switch (type) {
				/***** 博客 *******/
				case TYPE_BLOG:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.listitem_zonetype, null);
					BlogHolder blogHolder = new BlogHolder();
					findViewBlog(convertView, blogHolder);
					convertView.setTag(R.id.TAG_VIEWHOLDER, blogHolder);
					break;
			}
		}
		/** 绑定数据 **/
		switch (type) {
			case TYPE_BLOG:
				BlogHolder blogHolder = (BlogHolder) convertView
						.getTag(R.id.TAG_VIEWHOLDER);
				setDataBlog(blogHolder, position);
				break;
		}
		return convertView;
	}

	private static final int TYPE_EMPTY = 0;
	private static final int TYPE_BLOG = 1;

	private void setDataBlog(BlogHolder holder, int position) {
		Type type = blogs.get(position);
		holder.hd_name.setText(type.getName());
		// The listener and the Type tag sit on the name TextView rather than the row, so only taps
		// on the name are handled.
		holder.hd_name.setTag(type);
		holder.hd_name.setOnClickListener(this);
	}

	private void findViewBlog(View view, BlogHolder holder) {
		holder.hd_name = (TextView) view.findViewById(R.id.hd_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// hd_name is the only view this adapter gives its listener, and its tag is always the
			// bound Type.
			case R.id.hd_name:

				Type type = (Type) v.getTag();
				mActivity.goPublicblog(type);
				break;
			default:
				break;
		}
	}

	private static class BlogHolder {
		TextView hd_name;
	}

}
