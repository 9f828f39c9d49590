/*
 * Lists the BlogRule options of a blog, each row showing a name and its remaining stock. Tapping a
 * row with stock opens BuyNumActivity with the blog, the type and the chosen rule id, then
 * finishes the current activity; a rule whose stock is "0" gets a dialog instead. When the list is
 * null or empty, a single empty-view row stands in for the rules.
 */
package com.welvatro.gexin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.BuyNumActivity;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.BlogRule;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;

/**
 * Blog列表
 */
public class BlogRuleAdapter extends HemaAdapter implements View.OnClickListener {
	private ArrayList<BlogRule> blogs;
	private DuoLaActivity mActivity;
	private XtomListView listView;
	private String serachstr;
	private Blog mBlog;
	/**
	 * Passed through unchanged to BuyNumActivity as the "type" extra.
	 */
	private int type;

	public BlogRuleAdapter(DuoLaActivity mActivity, XtomListView listView,
			ArrayList<BlogRule> tuijianBlogs, Blog mBlog, int type) {
		super(mActivity);
		this.mActivity = mActivity;
		this.listView = listView;
		this.blogs = tuijianBlogs;
		this.mBlog = mBlog;
		this.type = type;
	}

	/**
	 * This constructor leaves mActivity, mBlog and type unset, so a row click is ignored;
	 * it only suits lists that are not clicked.
	 */
	public BlogRuleAdapter(Context context, XtomListView listView,
			ArrayList<BlogRule> tuijianBlogs, String serachstr) {
		super(context);
		this.listView = listView;
		this.blogs = tuijianBlogs;
		this.serachstr = serachstr;
	}

	@Override
	public int getCount() {
		int count;
		if (blogs == null) {
			count = 0;
		} else {
			count = blogs.size();
		}

		// Reports one row for an empty list so the ListView still calls getView and shows the
		// empty view; 0 rules give 1 row, and 4 rules give 4.
		return count == 0 ? 1 : count;
	}

	@Override
	public boolean isEmpty() {
		int count;
		if (blogs == null) {
			count = 0;
		} else {
			count = blogs.size();
		}
		return count == 0 ? true : false;
	}

	private static final int TYPE_EMPTY = 0;
	private static final int TYPE_BLOG = 1;

	@Override
	public int getItemViewType(int position) {
		// The type depends on the whole list, not on the position, so every row of a non-empty
		// list is TYPE_BLOG.
		int type = isEmpty() ? TYPE_EMPTY : TYPE_BLOG;
		return type;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The empty case returns early, so convertView is inflated only for rule rows.
		if (isEmpty()) {
			return getEmptyView(parent);
		} else {
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case TYPE_EMPTY:
					break;
				case TYPE_BLOG:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.listitem_blogrule, null);
					BlogHolder holder = new BlogHolder();
					findViewBlog(convertView, holder);
					convertView.setTag(R.id.TAG_VIEWHOLDER, holder);

					break;

				default:
					break;
				}
			}
			switch (type) {
			case TYPE_EMPTY:

				break;
			case TYPE_BLOG:
				BlogHolder blogHolder = (BlogHolder) convertView
						.getTag(R.id.TAG_VIEWHOLDER);
				setDataBlog(blogHolder, position);
				break;

			default:
				break;
			}
			return convertView;
		}
	}

	@SuppressLint("InflateParams")
	private void setDataBlog(BlogHolder holder, int position) {
		BlogRule blog = blogs.get(position);
		holder.hd_name.setText(blog.getName());
		// Stock is shown as the raw remaincount string after a fixed label.
		holder.tvremain.setText("库存量 : " + blog.getRemaincount());
		// The whole row is the click target and carries its BlogRule, so onClick needs no
		// position.
		holder.allitem.setTag(blog);
		holder.allitem.setOnClickListener(this);
	}

	private void findViewBlog(View view, BlogHolder holder) {
		holder.allitem = view.findViewById(R.id.allitem);
		holder.hd_name = (TextView) view.findViewById(R.id.hd_name);
		holder.tvremain = (TextView) view.findViewById(R.id.tvremain);
	}

	@Override
	public void onClick(View v) {
		if (mActivity == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.allitem:
			BlogRule blog = (BlogRule) v.getTag();

			// Stock is compared against the string "0", and a missing tag is treated as out of
			// stock too.
			if (blog == null || "0".equals(blog.getRemaincount())) {
				// 库存不足
				mActivity.showTextDialog("库存量不足");
				return;
			} else {
				Intent it = new Intent(mContext, BuyNumActivity.class);
				it.putExtra("blog", mBlog);
				it.putExtra("type", type);
				it.putExtra("rule_id", blog.getId());
				mActivity.startActivity(it);
				// Finishing after the start means going back from BuyNumActivity does not return
				// to this list.
				mActivity.finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Views of a rule row, looked up once per inflation in findViewBlog.
	 */
	private static class BlogHolder {
		View allitem;
		TextView hd_name, tvremain;
	}
}
