/*
 * Lists Blog entries as rows with an image, name, content, a struck-through old price, current
 * price and a sales count. Tapping a row opens HuodongInfoActivity for that blog's id. As in the
 * sibling adapters, an empty list gives one empty-view row, and two view types keep that row apart
 * from normal rows. Row views are found once into a BlogHolder and refilled from the Blog at each
 * position. setDataTopAd fills a header label from the search text or from the stored address.
 */
package com.welvatro.gexin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.HuodongInfoActivity;
import com.welvatro.gexin.model.Blog;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.view.XtomListView;

public class TransferAdapter extends HemaAdapter implements View.OnClickListener {
	private DuoLaActivity mActivity;
	private String serachstr;
	private ArrayList<Blog> blogs;
	@SuppressWarnings("unused")
	private XtomListView listView;

	private static final int TYPE_EMPTY = 0;
	private static final int TYPE_BLOG = 1;

	public TransferAdapter(DuoLaActivity mActivity, XtomListView listView,
			ArrayList<Blog> tuijianBlogs) {
		super(mActivity);
		this.listView = listView;
		this.blogs = tuijianBlogs;
	}

	public TransferAdapter(Context context, XtomListView listView,
			ArrayList<Blog> tuijianBlogs, String serachstr) {
		super(context);
		this.listView = listView;
		this.blogs = tuijianBlogs;
		this.serachstr = serachstr;
	}

	@Override
	public int getCount() {
		int count = blogs == null ? 0 : blogs.size();
		// Returns 1 when the list is null or empty, so the empty view has a row, and the real size
		// otherwise.
		return count == 0 ? 1 : count;
	}

	@Override
	public boolean isEmpty() {
		int count = blogs == null ? 0 : blogs.size();
		return count == 0;
	}

	@Override
	public int getItemViewType(int position) {
		if (isEmpty()) {
			return TYPE_EMPTY;
		}
		return TYPE_BLOG;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		// For a non-empty list this is always TYPE_BLOG, so a recycled convertView already holds a
		// BlogHolder.
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_BLOG:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_transfer, null);
				BlogHolder holder = new BlogHolder();
				findViewBlog(convertView, holder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
				break;
			}
		}
		switch (type) {
		case TYPE_BLOG:
			BlogHolder holder = (BlogHolder) convertView
					.getTag(R.id.TAG_VIEWHOLDER);
			setDataBlog(holder, position);
			break;
		}
		return convertView;
	}

	private void setDataBlog(BlogHolder holder, int position) {
		Blog blog = blogs.get(position);
		holder.hd_name.setMaxLines(1);
		holder.hd_name.setText(blog.getName());
		holder.tvContent.setText(blog.getContent());
		// Visibility is set on every bind, so recycled rows always show qianf, old and now prices
		// and hide zhekouprice.
		holder.qianf.setVisibility(View.VISIBLE);
		holder.old_price.setVisibility(View.VISIBLE);
		holder.now_price.setVisibility(View.VISIBLE);
		holder.zhekouprice.setVisibility(View.GONE);
		holder.old_price.setText(blog.getOldprice() + "元");
		// setFlags replaces every paint flag with strike-through alone, which clears
		// anti-aliasing, so the next line turns anti-aliasing back on.
		holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.old_price.getPaint().setAntiAlias(true);// 抗锯齿
		holder.now_price.setText(blog.getPrice());
		holder.distance.setText("已售"+blog.getPaycount());
		// The image is queued on the list view at index 0 for this position. A bad URL clears the
		// bitmap so the recycled row shows no stale image.
		try {
			URL url = new URL(blog.getImgurl());
			XtomImageTask task = new XtomImageTask(holder.hd_img, url, mContext);
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.hd_img.setImageBitmap(null);
		}
		// The Blog is tagged on the whole row so onClick can read its id.
		holder.allitem.setTag(blog);
		holder.allitem.setOnClickListener(this);
	}

	private void setDataTopAd(int position, TopAdHolder holder) {
		// A non-empty search string is shown with a search prefix. Otherwise the "address" value
		// from shared preferences is shown with a location prefix, or a placeholder when no
		// address is stored.
		if (!isNull(serachstr)) {
			holder.searchtxt.setText("当前搜索：" + serachstr);
		} else {
			String address = XtomSharedPreferencesUtil.get(mContext, "address");
			if (this.isNull(address)) {
				address = "当前位置：定位中...";
			} else {
				address = "当前位置：" + address;
			}
			holder.searchtxt.setText(address);
		}
	}

	private void findViewTopAd(View view, TopAdHolder holder) {
		holder.searchtxt = (TextView) view.findViewById(R.id.searchtxt);
	}

	private void findViewBlog(View view, BlogHolder holder) {
		holder.allitem = view.findViewById(R.id.allitem);
		holder.hd_img = (ImageView) view.findViewById(R.id.hd_img);
		holder.hd_name = (TextView) view.findViewById(R.id.hd_name);
		holder.tvContent = (TextView) view.findViewById(R.id.tvcontent);
		holder.old_price = (TextView) view.findViewById(R.id.old_price);
		holder.distance = (TextView) view.findViewById(R.id.distance);
		holder.now_price = (TextView) view.findViewById(R.id.now_price);
		holder.zhekouprice = (TextView) view.findViewById(R.id.zhekouprice);
		holder.qianf = (TextView) view.findViewById(R.id.qianf);
	}

	private static class BlogHolder {
		View allitem;
		ImageView hd_img;
		TextView hd_name, tvContent, distance, old_price, qianf, now_price,
				zhekouprice;
	}

	private static class TopAdHolder {
		TextView searchtxt;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.allitem:
			Blog blog=(Blog) v.getTag();
			// The blog's id goes in the "id" extra of the detail screen.
			Intent hiIntent=new Intent(mContext, HuodongInfoActivity.class);
			hiIntent.putExtra("id", blog.getId());
			mContext.startActivity(hiIntent);
			break;
		}
	}
}
