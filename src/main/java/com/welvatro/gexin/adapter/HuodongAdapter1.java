/*
 * Shows a list of Blog entries in an XtomListView with an empty-row scheme: the count is at least
 * 1, and the single empty position gets getEmptyView. Each row binds text and prices, queues a
 * DuolaImageTask and wires three listeners. Tapping the row opens HuodongInfoActivity, the addcar1
 * button runs goNextBuy, and a long press stores the blog in pressedBlog and opens a dialog. The
 * dialog's first item removes that blog: only locally in a VisitActivity, otherwise on the server
 * through the activity's net worker. The dialog reads pressedBlog only when an item is chosen, so
 * the field must hold the last long-pressed blog.
 */
package com.welvatro.gexin.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaNetWorker;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.BlogRuleListActivity;
import com.welvatro.gexin.activity.BuyNumActivity;
import com.welvatro.gexin.activity.HuodongInfoActivity;
import com.welvatro.gexin.activity.VisitActivity;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class HuodongAdapter1 extends HemaAdapter implements View.OnClickListener,
		View.OnLongClickListener {
	private DuoLaActivity mactivity;
	private XtomListView listView;
	private ArrayList<Blog> blogs;
	private static final int TYPE_EMPTY = 0;
	private static final int TYPE_BLOG = 1;
	/**
	 * Created on the first long press and reused for every later one.
	 */
	private AlertDialog.Builder builder;
	/**
	 * Set by onLongClick just before showLongDialog and read by the dialog's item listener.
	 */
	private Blog pressedBlog;

	public HuodongAdapter1(DuoLaActivity mactivity, XtomListView listView,
			ArrayList<Blog> tuijianBlogs) {
		super(mactivity);
		this.mactivity = mactivity;
		this.listView = listView;
		this.blogs = tuijianBlogs;
	}

	// 返回列表项的数量（重写父类方法）
	@Override
	public int getCount() {
		// Even with no blogs, the count is 1, so the empty view has a position to fill.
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
		if (isEmpty()) {
			view = getEmptyView(parent);
		} else {
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case TYPE_BLOG:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.listitem_firstpage_tuijian_blog, null);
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
				// Fetched here and passed in, so setDataBlog does not index the list itself.
				Blog blog = blogs.get(position);
				BlogHolder tjHolder2 = (BlogHolder) convertView
						.getTag(R.id.TAG_VIEWHOLDER);
				// The position is passed twice: as the list position and as the inCell index that
				// addTask receives.
				setDataBlog(blog, tjHolder2, position, position);
				break;
			default:
				break;
			}
			view = convertView;
		}
		return view;
	}

	// 设置数据
	private void setDataBlog(final Blog blog, BlogHolder holder, int position,
			int inCell) {
		holder.hd_name.setMaxLines(1);
		holder.hd_name.setText(blog.getName());
		holder.tvContent.setText(blog.getContent());
		holder.qianf.setVisibility(View.VISIBLE);
		holder.now_price.setVisibility(View.VISIBLE);
		holder.zhekouprice.setVisibility(View.GONE);
		holder.old_price.setText(blog.getOldprice() + "元");
		holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.old_price.getPaint().setAntiAlias(true);
		holder.now_price.setText(blog.getPrice());
		holder.distance.setText("已售" + blog.getPaycount());
		try {
			URL url = new URL(blog.getImgurl());
			// If the blog's URL is malformed, the large default avatar URL from the init info is
			// tried; if that also fails, no task is queued and the view keeps its current image.
			XtomImageTask task = new DuolaImageTask(holder.hd_img, url,mContext);
			listView.addTask(position, inCell, task);
		} catch (MalformedURLException e) {
			try {
				URL url = new URL(DuoLaApplication.getInstance().getSysInitInfo().getSys_default_avatarbig());
				XtomImageTask task = new DuolaImageTask(holder.hd_img, url,mContext);
				listView.addTask(position, inCell, task);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
		}
		// One tag on allitem serves both the click and the long click; addcar1 gets its own tag,
		// so goNextBuy receives this row's blog.
		holder.allitem.setTag(blog);
		holder.allitem.setOnClickListener(this);
		holder.allitem.setTag(blog);
		holder.allitem.setOnLongClickListener(this);
		holder.addcar1.setTag(blog);
		holder.addcar1.setOnClickListener(this);
	}

	// 初始化BlogHolder
	private void findViewBlog(View view, BlogHolder holder) {
		holder.allitem = view.findViewById(R.id.allitem);
		holder.hd_name = (TextView) view.findViewById(R.id.hd_name);
		holder.tvContent = (TextView) view.findViewById(R.id.tvcontent);
		holder.old_price = (TextView) view.findViewById(R.id.old_price);
		holder.distance = (TextView) view.findViewById(R.id.distance);
		holder.now_price = (TextView) view.findViewById(R.id.now_price);
		holder.hd_img = (ImageView) view.findViewById(R.id.hd_img);
		holder.zhekouprice = (TextView) view.findViewById(R.id.zhekouprice);
		holder.qianf = (TextView) view.findViewById(R.id.qianf);
		holder.addcar1 = (Button) view.findViewById(R.id.addcar1);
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
		case R.id.addcar1:
			Blog blog1 = (Blog) v.getTag();
			goNextBuy(blog1);
			break;

		}
	}

	private void goNextBuy(Blog blog) {
		// 用户是否登录
		User user = DuoLaApplication.getInstance().getUser_2();
		// Checked in order: login, then stock, then rule flag. For example, a logged-in user with
		// remaincount "5" and ruleflag "1" goes to BlogRuleListActivity, while ruleflag "0" goes
		// to BuyNumActivity with rule_id "0"; any other ruleflag does nothing.
		if (user == null) {
			mactivity.showTextDialog("请先登录");
		} else if ("0".equals(blog.getRemaincount())) {
			mactivity.showTextDialog("库存量不足");
		} else if ("1".equals(blog.getRuleflag())) {
			Intent it = new Intent(mContext, BlogRuleListActivity.class);
			it.putExtra("blog", blog);
			// Both targets receive the blog and type 1; only BuyNumActivity also gets a rule_id.
			it.putExtra("type", 1);
			mactivity.startActivity(it);
		} else if ("0".equals(blog.getRuleflag())) {
			Intent it = new Intent(mContext, BuyNumActivity.class);
			it.putExtra("blog", blog);
			it.putExtra("type", 1);
			it.putExtra("rule_id", "0");
			mactivity.startActivity(it);
		}

	}

	private static class BlogHolder {
		ImageView hd_img;
		TextView hd_name;
		TextView distance;
		TextView tvContent;
		TextView old_price;
		TextView now_price;
		TextView zhekouprice;
		TextView qianf;
		Button addcar1;
		View allitem;
	}

	private static class TopAdHolder {
		TextView searchtxt;
	}

	@Override
	public boolean onLongClick(View view) {
		switch (view.getId()) {
		case R.id.allitem:
			pressedBlog = (Blog) view.getTag();
			showLongDialog();
			break;
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	public void showLongDialog() {
		// The item listener is created only once, but it reads pressedBlog at click time, so it
		// acts on the latest long-pressed blog.
		if (builder == null) {
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(pressedBlog.getName());
			builder.setItems(R.array.delete,
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							// Item 0 of R.array.delete removes the entry on the server. This needs
							// a logged-in user; otherwise a login prompt is shown.
							case 0:
								// 浏览记录只删本地的
								if (mactivity instanceof VisitActivity) {
									((VisitActivity) mactivity).removeBlog(pressedBlog);
									((VisitActivity) mactivity).refreshData();
									// This break skips the server removal below for local visit
									// records.
									break;
								}
								// 从服务器删除
								DuoLaNetWorker netWorker = mactivity
										.getNetWorker();
								DuoLaApplication application = DuoLaApplication
										.getInstance();
								User user = application.getUser_2();
								if (user == null) {
									mactivity.showTextDialog("请先登录");
									break;
								}
								// Sends the removal with the user's token and the pressed blog's
								// id; the adapter's list is not changed here.
								netWorker.loveRemove(user.getToken(), "2",
										pressedBlog.getId(), "1");
								break;
							}
						}
					});
		}
		// The title is set again on every show because the one builder is reused for different
		// blogs.
		builder.setTitle(pressedBlog.getName());
		builder.show();
	}

}
