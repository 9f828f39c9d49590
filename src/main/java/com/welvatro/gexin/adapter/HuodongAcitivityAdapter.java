/*
 * Binds a list of Blog entries to an XtomListView, one listitem_blog row per entry, or a single
 * empty-state row when the list is null or empty. getCount, isEmpty and getItemViewType keep that
 * rule together: the count is forced to 1 when empty, and that one position is typed TYPE_EMPTY
 * and filled by getEmptyView. Each row shows the name, the content, a struck-through old price,
 * the current price and the sold count, and its image is queued on the list view by position.
 * Tapping a row opens HuodongInfoActivity with the blog's id.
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

public class HuodongAcitivityAdapter extends HemaAdapter implements
		View.OnClickListener {

	private static final int TYPE_EMPTY = 0;
	private static final int TYPE_BLOG = 1;

	private XtomListView listView;
	private ArrayList<Blog> blogs;
	/**
	 * Set only by the second constructor; when it is not empty, setDataTopAd shows it in place of
	 * the saved address.
	 */
	private String serachstr;

	public HuodongAcitivityAdapter(DuoLaActivity mFragment,
			XtomListView listView, ArrayList<Blog> tuijianBlogs) {
		super(mFragment);
		this.listView = listView;
		this.blogs = tuijianBlogs;
	}
	public HuodongAcitivityAdapter(Context mContext,
			XtomListView listView, ArrayList<Blog> tuijianBlogs, String serachstr) {
		super(mContext);
		this.listView = listView;
		this.blogs = tuijianBlogs;
		this.serachstr = serachstr;
	}

	// 返回列表项的数量（重写父类方法）
	@Override
	public int getCount() {
		// For example, 0 blogs give a count of 1, so the list keeps one position for the empty
		// view, while 3 blogs give 3.
		int count = blogs == null ? 0 : blogs.size();
		if (count == 0) {
			count = 1;
		}
		return count;
	}

	// 判断列表是否为空（重写父类方法）
	@Override
	public boolean isEmpty() {
		int count = blogs == null ? 0 : blogs.size();
		return count == 0;
	}

	// 获取列表项类型的个数
	@Override
	public int getViewTypeCount() {
		// Two view types, 0 and 1, so the list never hands a recycled blog row to the empty
		// position or the reverse.
		return TYPE_BLOG + 1;
	}

	// 获取对应位置的列表项的类型
	@Override
	public int getItemViewType(int position) {
		if (isEmpty()) {
			return TYPE_EMPTY;
		}
		return TYPE_BLOG;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// 获取对应位置的列表项视图（重写父类方法）
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Checked before convertView is used, because the empty row comes from getEmptyView and
		// carries no BlogHolder tag.
		if (isEmpty()) {
			view = getEmptyView(parent);
		} else {
			int type = getItemViewType(position);
			// Only newly inflated rows get a holder; recycled rows keep the one stored under
			// R.id.TAG_VIEWHOLDER.
			if (convertView == null) {
				switch (type) {
				case TYPE_BLOG:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.listitem_blog, null);
					BlogHolder tjHolder = new BlogHolder();
					findViewBlog(convertView, tjHolder);
					convertView.setTag(R.id.TAG_VIEWHOLDER, tjHolder);
					break;
				default:
					break;
				}
			}
			switch (type) {
			case TYPE_BLOG:
				BlogHolder tjHolder2 = (BlogHolder) convertView
						.getTag(R.id.TAG_VIEWHOLDER);
				setDataBlog(tjHolder2, position);
				break;

			default:
				break;
			}
			view = convertView;
		}
		return view;
	}

	// 设置列表项的数据
	private void setDataBlog(BlogHolder holder, int position) {
		Blog blog = blogs.get(position);
		holder.hd_name.setMaxLines(1);
		holder.hd_name.setText(blog.getName());
		holder.tvContent.setText(blog.getContent());
		holder.qianf.setVisibility(View.VISIBLE);
		holder.old_price.setVisibility(View.VISIBLE);
		holder.now_price.setVisibility(View.VISIBLE);
		holder.zhekouprice.setVisibility(View.GONE);
		holder.old_price.setText(blog.getOldprice() + "元");
		// setFlags replaces all paint flags with strike-through alone, which is why antialiasing
		// is switched back on in the next step.
		holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.old_price.getPaint().setAntiAlias(true);
		holder.now_price.setText(blog.getPrice());
		holder.distance.setText("已售" + blog.getPaycount());
		
		try {
			URL url = new URL(blog.getImgurl());
			XtomImageTask task = new XtomImageTask(holder.hd_img, url, mContext);
			// The list view runs the load, keyed by the row position and index 0.
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			// Cleared on a malformed URL, so a recycled row does not show the previous blog's
			// image.
			holder.hd_img.setImageBitmap(null);
		}
		// The blog is stored on the row view, so onClick reads it back directly instead of looking
		// it up by position.
		holder.allitem.setTag(blog);
		holder.allitem.setOnClickListener(this);
	}

	private void setDataTopAd(int position, TopAdHolder holder) {
		if(!isNull(serachstr)){
			holder.searchtxt.setText("当前搜索：" + serachstr);
		}else{
			// Reads the address saved in shared preferences under the key "address"; when it is
			// missing, a locating placeholder is shown instead.
			String address = XtomSharedPreferencesUtil.get(mContext, "address");
			if (isNull(address)) {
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

	// 初始化BlogHolder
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.allitem:
			Blog blog = (Blog) v.getTag();
			Intent hiIntent = new Intent(mContext, HuodongInfoActivity.class);
			hiIntent.putExtra("id", blog.getId());
			mContext.startActivity(hiIntent);
			break;
		}
	}

	private static class BlogHolder {
		ImageView hd_img;
		TextView hd_name;
		TextView distance;
		TextView tvContent;
		TextView old_price;
		TextView now_price;
		TextView qianf;
		TextView zhekouprice;
		View allitem;
	}

	private static class TopAdHolder {
		TextView searchtxt;
	}

}
