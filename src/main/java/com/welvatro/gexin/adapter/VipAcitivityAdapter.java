/*
 * Lists discounted activities as rows showing a name, a member price, a sales count and a
 * thumbnail, and opens HuodongInfoActivity with the tapped item's id. When the list is null or
 * empty, the adapter still reports one row, and getView returns the inherited empty view for it.
 * As a result, the view type depends only on whether the whole list is empty, never on position.
 * Each row is inflated once, its views cached in a BlogHolder under a tag key, and rebound by
 * setDataBlog on every call.
 */
package com.welvatro.gexin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.HuodongInfoActivity;
import com.welvatro.gexin.model.Blog;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class VipAcitivityAdapter extends HemaAdapter implements View.OnClickListener {
	private static final int TYPE_EMPTY = 0;
	private static final int TYPE_BLOG = 1;

	/**
	 * This holds the caller's list itself, not a copy, so changes the caller makes to it are what
	 * getCount and setDataBlog read.
	 */
	private ArrayList<Blog> blogs;

	private XtomListView listView;
	private String serachstr;

	public VipAcitivityAdapter(Context context,
								XtomListView listView, ArrayList<Blog> tuijianBlogs,
								String serachstr) {
		super(context);
		this.listView = listView;
		this.blogs = tuijianBlogs;
		this.serachstr = serachstr;
	}

	/**
	 * This constructor leaves serachstr null.
	 */
	public VipAcitivityAdapter(DuoLaActivity mFragment,
							   XtomListView listView, ArrayList<Blog> tuijianBlogs) {
		super(mFragment);
		this.listView = listView;
		this.blogs = tuijianBlogs;
	}


	@Override
	public int getCount() {
		// One row is reported when there is no data, so the empty view gets a slot. For example, 0
		// blogs give 1 row and 5 blogs give 5.
		int i = blogs == null ? 0 : blogs.size();
		return i == 0 ? 1 : i;
	}

	@Override
	public boolean isEmpty() {
		int i = blogs == null ? 0 : blogs.size();
		return i == 0;
	}

	@Override
	public int getItemViewType(int position) {
		int i = isEmpty() ? TYPE_EMPTY : TYPE_BLOG;
		return i;
	}

	@Override
	public int getViewTypeCount() {
		// Declaring two types means a recycled view is only offered back to a row of the same
		// type.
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
		// This check comes first because, with no data, position 0 has no Blog behind it.
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		final int type = getItemViewType(position);
		/** 没有可复用的View，就生成一个 **/
		if (convertView == null) {
			switch (type) {
				/***** 博客 *******/
				case TYPE_BLOG:
					// A view is inflated only when nothing was recycled. A reused view already
					// carries its holder under TAG_VIEWHOLDER.
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.listitem_vip, null);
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


	private void setDataBlog(BlogHolder holder, int position) {
		Blog blog = blogs.get(position);
		holder.hd_name.setMaxLines(1);
		holder.hd_name.setText(blog.getName());
		holder.now_price.setVisibility(View.VISIBLE);
		// 专享价取整为0时显示price1
	int price = (int) Math.floor(Double.valueOf(blog.getPrice2()));
		if (price != 0) {
			holder.now_price.setText("专享价: " + blog.getPrice2());
		} else {
			holder.now_price.setText("专享价: " + blog.getPrice1());
		}
		holder.distance.setText("已售" + blog.getPaycount());
		try {
			URL uri = null;
			// If the image URL is malformed, the catch block falls back to the system default
			// large avatar and swallows any error from that fallback. It then sets a null bitmap
			// on the ImageView.
			uri = new URL(blog.getImgurl());
			XtomImageTask task = new XtomImageTask(holder.hd_img, uri, mContext);
			// The image task is handed to the list view under this row's position.
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			try {
				URL uri = new URL(DuoLaApplication.getInstance()
						.getSysInitInfo().getSys_default_avatarbig());
				XtomImageTask task = new XtomImageTask(holder.hd_img, uri,
						mContext);
				listView.addTask(position, 0, task);
			} catch (Exception e1) {
			}
			holder.hd_img.setImageBitmap(null);
		}

		// onClick casts this tag on the row container back to a Blog.
		holder.allitem.setTag(blog);
		holder.allitem.setOnClickListener(this);
	}

	private void findViewBlog(View view, BlogHolder holder) {
		holder.allitem = view.findViewById(R.id.allitem);
		holder.hd_img = (ImageView) view.findViewById(R.id.hd_img);
		holder.hd_name = (TextView) view.findViewById(R.id.hd_name);
		holder.distance = (TextView) view.findViewById(R.id.distance);
		holder.now_price = (TextView) view.findViewById(R.id.now_price);


	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Only the row container set up in setDataBlog has this id and a Blog tag. Falling
			// through into default just breaks.
			case R.id.allitem:
				final Blog dynamic = (Blog) view.getTag();
				Intent hiIntent = new Intent(mContext, HuodongInfoActivity.class);
				hiIntent.putExtra("id", dynamic.getId());
				mContext.startActivity(hiIntent);
			default:
				break;
		}
	}

	private static class BlogHolder {
		View allitem;
		TextView hd_name;
		TextView now_price;
		TextView distance;
		ImageView hd_img;


	}

	private static class TopAdHolder {
		TextView searchtxt;
	}


}
