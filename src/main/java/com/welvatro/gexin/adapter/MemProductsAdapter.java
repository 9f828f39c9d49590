/*
 * Adapts a list of Blog records into rows of an XtomListView, and shows one empty-state row when
 * the list is null or empty. Each blog row is inflated once, its child views are cached in a
 * BlogHolder stored under a view tag, and the row is then rebound with text and two images loaded
 * through the activity's image worker. A long press stores the tapped Blog in a shared field and
 * opens a delete dialog. The host activity's type decides which dialog opens and what deleting
 * does.
 */
package com.welvatro.gexin.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaNetWorker;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.HuodongInfoActivity;
import com.welvatro.gexin.activity.MemberActivity;
import com.welvatro.gexin.activity.VisitActivity;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.User;
import com.welvatro.gexin.util.BaseUtil;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

public class MemProductsAdapter extends HemaAdapter implements View.OnClickListener, View.OnLongClickListener {
	private XtomListView listView;
	private ArrayList<Blog> blogs;
	private String serachstr;
	private DuoLaActivity mActivity;
	
	/**
	 * View-type ids returned by getItemViewType; they must stay below getViewTypeCount, which is
	 * 2.
	 */
	private static final int TYPE_EMPTY = 0, TYPE_BLOG = 1;
	
	public MemProductsAdapter(DuoLaActivity context, XtomListView listView, 
			ArrayList<Blog> tuijianBlogs) {
		super(context);
		this.listView = listView;
		this.blogs = tuijianBlogs;
		mActivity = context;
	}
	
	public MemProductsAdapter(Context context, XtomListView listView, ArrayList<Blog> tuijianBlogs, String serachstr) {
		super(context);
		this.listView = listView;
		this.blogs = tuijianBlogs;
		this.serachstr = serachstr;
	}

	@Override
	public int getCount() {
		// A null list counts as zero, and zero still reports one row so the empty view can occupy
		// it: 0 blogs gives 1, 3 blogs gives 3.
		int i = blogs == null ? 0 : blogs.size();
		return i == 0 ? 1 : i;
	}
	
	@Override
	public boolean isEmpty(){
		return (blogs == null ? 0 : blogs.size()) == 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The type depends on whether the whole list is empty, not on position, so every row
		// shares one type at a time.
		return isEmpty() ? TYPE_EMPTY : TYPE_BLOG;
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
		// This is checked before type handling, so the single row from getCount is served by
		// HemaAdapter's empty view and never reaches blogs.get.
		if(isEmpty()){
			return getEmptyView(parent);
		}
		int type = getItemViewType(position);
		// Rows are inflated only when nothing is recycled; a recycled view already carries its
		// holder under R.id.TAG_VIEWHOLDER.
		if (convertView == null) {
			switch (type) {
			case TYPE_BLOG:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem__blog, null);
				BlogHolder tjHolder = new BlogHolder();
				findViewBlog(convertView, tjHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, tjHolder);
				break;
			}
		}
		switch (type) {
		case TYPE_BLOG:
			BlogHolder tjHolder2 = (BlogHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
			setDataBlog(tjHolder2, position);
			break;
		}
		return convertView;
	}
	
	private void setDataBlog(BlogHolder holder, int position) {
		// The position maps directly to the list index, which holds because getView only calls
		// this when the list is non-empty.
		Blog blog = blogs.get(position);
		holder.tvtime.setText(XtomTimeUtil.TransTime(blog.getRegdate(), "MM-dd HH:mm"));
		//加载头像
		DuolaImageTask task = new DuolaImageTask(mActivity, holder.avatar, 
				blog.getAvatar(), mActivity.getApplicationContext()
				.getSysInitInfo().getSys_default_avatar());
		// The avatar is drawn rounded, and the system default avatar from the init info is the
		// fallback image.
		task.setRound(true);
		task.setRoundPx(100);
		mActivity.imageWorker.loadImage(task);
		holder.tvname.setText(blog.getNickname());
		holder.tvsex.setText(blog.getAge());
		holder.tvtime.setText(BaseUtil.TransTime(blog.getRegdate()));
		holder.tvcontent.setText(blog.getContent());
		// ivpic is looked up in findViewBlog alongside the other views of the row.
		mActivity.imageWorker.loadImage(new DuolaImageTask(mActivity,
				holder.ivpic, blog.getImgurlbig(), mActivity.getApplicationContext().getSysInitInfo().getSys_default_avatarbig()));	
		holder.tvding.setText(blog.getGoodcount());
		holder.tvhuifu.setText(blog.getReplycount());
		holder.tvzhuan.setText(blog.getSharecount());
	}
	
	private void findViewBlog(View view, BlogHolder holder) {
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.tvname = (TextView) view.findViewById(R.id.tvname);
		holder.tvsex = (TextView) view.findViewById(R.id.tvsex);
		holder.tvtime = (TextView) view.findViewById(R.id.tvtime);
		holder.tvcontent = (TextView) view.findViewById(R.id.tvcontent);
		holder.ivpic = (ImageView) view.findViewById(R.id.ivpic);
		holder.ivding = (ImageView) view.findViewById(R.id.ivding);
		holder.ivhuifu = (ImageView) view.findViewById(R.id.ivhuifu);
		holder.ivzhuan = (ImageView) view.findViewById(R.id.ivzhuan);
		holder.tvding = (TextView) view.findViewById(R.id.tvding);
		holder.tvhuifu = (TextView) view.findViewById(R.id.tvhuifu);
		holder.tvzhuan = (TextView) view.findViewById(R.id.tvzhuan);
	}

	private static class BlogHolder {
		ImageView avatar;//头像
		TextView tvname;//昵称
		TextView tvsex;//性别
		TextView tvtime;//时间
		TextView tvcontent;//内容
		ImageView ivpic;//图片
		ImageView ivding;
		ImageView ivhuifu;
		ImageView ivzhuan;
		TextView tvding;
		TextView tvhuifu;
		TextView tvzhuan;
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
	
	
	/**
	 * Set by onLongClick before either dialog opens; the dialog listeners read it when an item is
	 * chosen, so they act on the most recently long-pressed blog.
	 */
	private Blog blog;
	//members onLongClick
	private AlertDialog.Builder builder;
	
	public void showLongDialog() {
		// The builder and its item listener are created only once and reused by both dialog
		// methods; only the title is refreshed on each show.
		if (builder == null) {
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(blog.getName());
			builder.setItems(R.array.delete,new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						DuoLaNetWorker netWorker = mActivity.getNetWorker();
						DuoLaApplication application = DuoLaApplication.getInstance();
						User user = application.getUser_2();
						//删除赞
						netWorker.loveRemove(user.getToken(), "2", blog.getId(), "1");
						break;
					}
				}
			});
		}
		builder.setTitle(blog.getName());
		builder.show();
	}

	//visit onLongClick
	public void visitshowLongDialog() {
		if (builder == null) {
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(blog.getName());
			builder.setItems(R.array.delete,new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						((VisitActivity)mActivity).removeBlog(blog);
						((VisitActivity)mActivity).refreshData();
						break;
					}
				}
			});
		}
		builder.setTitle(blog.getName());
		builder.show();
	}
	
	@Override
	public boolean onLongClick(View v) {
		// The row's tag must hold its Blog; it is saved before dispatch because the dialog code
		// reads this field.
		blog = (Blog) v.getTag();
		switch (v.getId()) {
		case R.id.allitem:
			// Only MemberActivity and VisitActivity hosts get a dialog; any other host ignores the
			// press.
			if (mActivity instanceof MemberActivity) {
				showLongDialog();
			}else if (mActivity instanceof VisitActivity) {
				visitshowLongDialog();
			}
			break;
		}
		// Returning true consumes the long press, so the row's ordinary click does not also fire.
		return true;
	}
}
