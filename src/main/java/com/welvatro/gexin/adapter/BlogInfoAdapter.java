/*
 * Feeds a ListView showing one blog post in detail: row 0 is the post itself, row 1 is a link to
 * all replies, and rows from 2 on are the replies handed in through setReplays. getView picks a
 * layout from getItemViewType, builds a holder once for each newly inflated row, and binds blog or
 * reply data into it. A single onClick switches on the clicked view's id, reading a Blog or Reply
 * stored earlier as a view tag, to open profile, reply, share or list screens or to toggle a like.
 * The like toggle changes the shared blog object in place and then reports the change to
 * BlogInfoActivity.
 */
package com.welvatro.gexin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.AddReplyActivity;
import com.welvatro.gexin.activity.AllMessageActivity;
import com.welvatro.gexin.activity.BlogInfoActivity;
import com.welvatro.gexin.activity.HomePageActivity;
import com.welvatro.gexin.activity.HuodongInfoActivity;
import com.welvatro.gexin.activity.MerchantInfoActivity;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.Image;
import com.welvatro.gexin.model.Reply;
import com.welvatro.gexin.util.BaseUtil;
import com.welvatro.gexin.view.ZHZWViewPager;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;

import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

/**
 * Blog信息列表适配器
 */
public class BlogInfoAdapter extends HemaAdapter implements View.OnClickListener,
		View.OnLongClickListener {
	/**
	 * Typed host activity, used for its image worker, its share, copy and like-saving calls, and
	 * to start other screens.
	 */
	private BlogInfoActivity mActivity;
	private View rootView;
	private XtomListView listView;
	/**
	 * Replies for rows 2 and up; it stays null until setReplays is called, and getCount treats
	 * null as no replies.
	 */
	private ArrayList<Reply> replays;

	private ZHZWViewPager zhzwViewPager;

	/**
	 * Post shown in row 0; the like toggle in onClick mutates its count and allow flag, so every
	 * other holder of this same reference sees the change.
	 */
	public Blog blog;
	private ArrayList<Image> topadBlogs;

	public BlogInfoAdapter(BlogInfoActivity mActivity, View rootView,
			XtomListView listView, Blog blog, ArrayList<Image> topadBlogs) {
		super(mActivity);
		this.mActivity = mActivity;
		this.rootView = rootView;
		this.listView = listView;
		this.blog = blog;
		this.topadBlogs = topadBlogs;
	}

	@Override
	public int getCount() {
		// The two fixed rows are always present, so 3 replies give 5 rows and a null or empty list
		// gives 2.
		return replays == null || replays.size() == 0 ? 2 : 2 + replays.size();
	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged itself.
	 */
	public void setReplays(ArrayList<Reply> replays) {
		this.replays = replays;
	}

	private static final int TYPE_INFO = 0;
	private static final int TYPE_REPLY_ALL = 1;
	private static final int TYPE_REPLY = 2;

	@Override
	public int getItemViewType(int position) {
		int type;
		// The type follows the position alone: 0 is the post, 1 is the all-replies link, and
		// everything above 1 is a reply.
		switch (position) {
		case 0:
			type = TYPE_INFO;
			break;
		case 1:
			type = TYPE_REPLY_ALL;
			break;
		default: // >1
			type = TYPE_REPLY;
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of TYPE_ constants so the ListView recycler keeps a separate pool
		// for each layout and never hands a reply row to the post slot.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// Holders are created only on inflation; a recycled view already carries its holder under
		// R.id.TAG_VIEWHOLDER because it comes from the pool of the same type.
		if (convertView == null) {
			switch (type) {
			case TYPE_INFO:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_blog_infor, null);
				BlogHolder holder = new BlogHolder();
				findViewBlog(convertView, holder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
				break;
			case TYPE_REPLY_ALL:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_bloginfo_replayall, null);
				// The all-replies row has no per-position data, so its listener is attached once
				// here and the second switch binds nothing for it.
				TextView tvallreply = (TextView) convertView
						.findViewById(R.id.tvallreply);
				tvallreply.setOnClickListener(this);
				break;
			case TYPE_REPLY:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_bloginfo_reply, null);
				ReplyHolder rHolder = new ReplyHolder();
				findViewReply(convertView, rHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, rHolder);
				break;

			default:
				break;
			}
		}
		// Binding runs on every call, for fresh and recycled views alike, so each row shows the
		// data for its current position.
		switch (type) {
		case TYPE_INFO:
			BlogHolder blogHolder = (BlogHolder) convertView
					.getTag(R.id.TAG_VIEWHOLDER);
			setDataBlog(blogHolder, position);
			break;
		case TYPE_REPLY:
			ReplyHolder rHolder = (ReplyHolder) convertView
					.getTag(R.id.TAG_VIEWHOLDER);
			setDataReply(position, rHolder);

			break;

		default:
			break;
		}
		return convertView;

	}

	@SuppressLint("InflateParams")
	private void setDataBlog(BlogHolder holder, int position) {
		ArrayList<Image> images = blog.getImages();
		// The image grid is hidden for a null or empty image list; otherwise it gets a new
		// HomeGridViewAdapter, built with the poster's client id, each time the row binds.
		if (images != null && images.size() > 0) {
			holder.gridView.setVisibility(View.VISIBLE);
			holder.gridView.setAdapter(new HomeGridViewAdapter(mActivity,
					holder.gridView, images, blog.getClient_id()));
		} else {
			holder.gridView.setVisibility(View.GONE);
		}

		// Both this call and the BaseUtil.TransTime call below write tvtime, and the later one is
		// the text left on screen.
		holder.tvtime.setText(XtomTimeUtil.TransTime(blog.getRegdate(),
				"MM-dd HH:mm"));
		// The avatar loads through the activity's image worker as a rounded image, with the system
		// default avatar from the application's init info also passed in.
		DuolaImageTask task = new DuolaImageTask(mActivity, holder.avatar, blog
				.getAvatar(), mActivity.getApplicationContext()
				.getSysInitInfo().getSys_default_avatar());
		task.setRound(true);
		task.setRoundPx(100F);
		mActivity.imageWorker.loadImage(task);

		holder.tvname.setText(blog.getNickname());
		// tvsex shows the age as its text; the sex only chooses the icon drawn beside it.
		holder.tvsex.setText(blog.getAge());
		holder.tvtime.setText(BaseUtil.TransTime(blog.getRegdate()));
		holder.tvcontent.setText(blog.getContent());
		holder.tvdistance.setText(blog.getDistance());
		holder.tvding.setText(blog.getGoodcount());
		holder.tvhuifu.setText(blog.getReplycount());
		holder.tvzhuan.setText(blog.getSharecount());

		// Any value other than "男", including null, gets the female icon.
		if ("男".equals(blog.getSex())) {
			Drawable drawable = mActivity.getResources().getDrawable(
					R.drawable.img_sex_male);
			// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
			// set explicitly from its minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.tvsex.setCompoundDrawables(drawable, null, null, null);
		} else {
			Drawable drawable = mActivity.getResources().getDrawable(
					R.drawable.img_sex_female);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.tvsex.setCompoundDrawables(drawable, null, null, null);
		}
		// The Blog tag lets onLongClick copy the content straight from the clicked view.
		holder.tvcontent.setTag(blog);
		holder.tvcontent.setOnLongClickListener(this);

		holder.dogood.setTag(blog);
		holder.dogood.setOnClickListener(this);
		// The dogood group's first child is enabled exactly when blog.isAllow() is true, the same
		// flag onClick uses to choose between liking and cancelling.
		ViewGroup gp = holder.dogood;
		View v = gp.getChildAt(0);
		v.setEnabled(blog.isAllow());

		holder.ivhuifu.setOnClickListener(this);
		holder.ivzhuan.setOnClickListener(this);
		holder.tvzhuan.setOnClickListener(this);
		holder.avatar.setOnClickListener(this);
	}

	/**
	 * Looks up every post-row view once, when the row is inflated, so later binds need no
	 * findViewById.
	 */
	private void findViewBlog(View view, BlogHolder holder) {
		holder.view = view.findViewById(R.id.allitem);

		holder.avatar = (ImageView) view.findViewById(R.id.avatartop);
		holder.tvname = (TextView) view.findViewById(R.id.tvname);
		holder.tvsex = (TextView) view.findViewById(R.id.tvsex);
		holder.tvtime = (TextView) view.findViewById(R.id.tvtime);
		holder.tvcontent = (TextView) view.findViewById(R.id.tvcontent);
		holder.gridView = (GridView) view.findViewById(R.id.gridview);

		holder.tvdistance = (TextView) view.findViewById(R.id.tvdistance);

		holder.dogood = (ViewGroup) view.findViewById(R.id.dogood);
		holder.ivhuifu = (ImageView) view.findViewById(R.id.ivhuifu);
		holder.ivzhuan = (ImageView) view.findViewById(R.id.ivzhuan);
		holder.tvding = (TextView) view.findViewById(R.id.tvding);
		holder.tvhuifu = (TextView) view.findViewById(R.id.tvhuifu);
		holder.tvzhuan = (TextView) view.findViewById(R.id.tvzhuan);
	}

	@SuppressWarnings("deprecation")
	private void setDataReply(int position, ReplyHolder holder) {
		// Rows 0 and 1 are not replies, so position 2 maps to replays.get(0); with 3 replies, row
		// 4 reads index 2.
		Reply reply = replays.get(position - 2);
		// The reply is stored under R.id.TAG so onClick can tell whose avatar or reply button was
		// tapped.
		holder.avatar.setTag(R.id.TAG, reply);
		holder.avatar.setOnClickListener(this);
		DuolaImageTask imageTask = new DuolaImageTask(mActivity, holder.avatar,
				reply.getAvatar(), mActivity.getApplicationContext()
						.getSysInitInfo().getSys_default_avatar());
		imageTask.setRound(true);
		imageTask.setRoundPx(100F);
		mActivity.imageWorker.loadImage(imageTask);
		holder.name.setText(reply.getNickname());
		holder.tvaddress.setText(reply.getReplyaddress());
		holder.time.setText(XtomTimeUtil.TransTime(reply.getRegdate(),
				"yyyy-MM-dd HH:mm"));
		holder.content.setText(reply.getContent());
		holder.btnhuifu.setTag(R.id.TAG, reply);
		holder.btnhuifu.setOnClickListener(this);

	}

	private void findViewReply(View view, ReplyHolder holder) {
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.tvaddress = (TextView) view.findViewById(R.id.tvaddress);
		holder.btnhuifu = (TextView) view.findViewById(R.id.btnhuifu);
	}

	/**
	 * All clickable views share this handler; the case is chosen by view id, and the post-level
	 * cases read the adapter's blog field rather than a tag.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar:
			Reply reply = (Reply) v.getTag(R.id.TAG);
			Intent inre = new Intent(mContext, HomePageActivity.class);
			inre.putExtra("client_id", reply.getClient_id());
			// HomePageActivity gets the same "3" and "1" key types here and in the avatartop case;
			// only the source of the client id differs.
			inre.putExtra("keytype", "3");
			inre.putExtra("keytypefriend", "1");
			mActivity.startActivity(inre);
			break;
		case R.id.ivhuifu:
			Intent bIt = new Intent(mContext, AddReplyActivity.class);
			bIt.putExtra("keytype", "2");
			bIt.putExtra("keyid", blog.getId());
			// Request code 1 routes the result back to BlogInfoActivity's onActivityResult.
			mActivity.startActivityForResult(bIt, 1);

			break;
		case R.id.ivzhuan:

			mActivity.showShare();
			break;
		case R.id.hd_img:
			mActivity.ImageList();

			break;
		case R.id.seller_rel:
			Intent mIntent = new Intent(mActivity, MerchantInfoActivity.class);
			mIntent.putExtra("id", blog.getMerchant_id());
			mActivity.startActivity(mIntent);
			break;
		// Works like the ivhuifu case but also passes the client id and nickname of the reply
		// being answered, as the parent.
		case R.id.btnhuifu:
			Reply aReply = (Reply) v.getTag(R.id.TAG);
			Intent it = new Intent(mContext, AddReplyActivity.class);
			it.putExtra("keytype", "2");
			it.putExtra("keyid", blog.getId());
			it.putExtra("parentid", aReply.getClient_id());
			it.putExtra("parentname", aReply.getNickname());
			mActivity.startActivityForResult(it, 1);

			break;
		case R.id.avatartop:
			Intent in = new Intent(mContext, HomePageActivity.class);
			in.putExtra("client_id", blog.getClient_id());
			in.putExtra("keytype", "3");
			in.putExtra("keytypefriend", "1");
			mActivity.startActivity(in);

			break;
		case R.id.dogood:
			// Animates and disables the icon before the flag flips; the rebind that startAnimation
			// requests then sets the icon's enabled state from the updated flag.
			startAnimation((ViewGroup) v);
			// When a like is allowed, the count goes up by one and operation "2" is sent;
			// otherwise one is taken off and operation "4" is sent, and the flag flips in both
			// cases.
			if (blog.isAllow()) {// 可以点赞
				blog.goodNumPlus();
				blog.setAllow(false);
				((BlogInfoActivity) mContext).blogSaveoperate(blog.getId(),
						"2");
			} else {// 取消点赞
				blog.goodJJ();
				blog.setAllow(true);
				((BlogInfoActivity) mContext).blogSaveoperate(blog.getId(),
						"4");
			}

			break;

		case R.id.tvallreply:// 查看全部评论
			// Opens the full reply list for this post, keyed by keytype "2" and the blog id, the
			// same pair AddReplyActivity receives.
			Intent rIntent = new Intent(mActivity, AllMessageActivity.class);
			rIntent.putExtra("keytype", "2");
			rIntent.putExtra("keyid", blog.getId());
			mActivity.startActivity(rIntent);
			break;
		// Both layouts lead to the same activity with the blog's id.
		case R.id.xghd_1_lay:
		case R.id.xghd_2_lay:
			Intent ait = new Intent(mActivity, HuodongInfoActivity.class);
			ait.putExtra("id", blog.getId());
			mActivity.startActivity(ait);
			break;
		default:
			break;
		}
	}

	/**
	 * 禁用传入的ViewGroup的第一个子视图，并对其播放以中心为基点放大到1.5倍的动画.
	 * 
	 * @param group
	 */
	private void startAnimation(ViewGroup group) {
		View v = group.getChildAt(0);
		v.setEnabled(false);
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(500);
		v.startAnimation(animation);
		// Makes the list rebind row 0, so the post's counts and like state are redrawn.
		notifyDataSetChanged();
	}

	@Override
	public boolean onLongClick(View v) {
		// Returns false for every view, so the long press is never reported as consumed.
		switch (v.getId()) {
		case R.id.tvcontent:
			Blog blogcon = (Blog) v.getTag();
			// Copies the content of the Blog tagged in setDataBlog and confirms with a dialog.
			mActivity.copyText(blogcon.getContent());
			mActivity.showTextDialog("复制成功");
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * Keeps a RadioButton indicator in step with a ViewPager: the child at the selected page's
	 * index is checked, and a missing adapter, indicator or child leaves the indicator unchanged.
	 */
	private class PageChangeListener implements
			ViewPager.OnPageChangeListener {
		TopMerchantAdapter mAdapter;

		public PageChangeListener(TopMerchantAdapter mAdapter) {
			this.mAdapter = mAdapter;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			if (mAdapter != null) {
				ViewGroup indicator = mAdapter.getIndicator();
				if (indicator != null) {
					RadioButton rbt = (RadioButton) indicator.getChildAt(arg0);
					if (rbt != null) {
						rbt.setChecked(true);
					}
				}
			}
		}

	}

	/**
	 * Opens a ShowLargeImageView over rootView for the image path stored under R.id.TAG on the
	 * clicked view; show is called before the URL is set.
	 */
	private class ImageListener implements View.OnClickListener {
		private ShowLargeImageView mView;

		@Override
		public void onClick(View v) {
			String path = (String) v.getTag(R.id.TAG);
			mView = new ShowLargeImageView((Activity) mContext, rootView);
			mView.show();
			mView.setImageURL(path);
		}

	}

	/**
	 * Image task that passes each loaded bitmap through XtomImageUtil.getRoundedCornerBitmap with
	 * a radius of 1000 before handing it to the base class.
	 */
	private class AvatarImageTask extends XtomImageTask {

		public AvatarImageTask(ImageView imageView, URL url, Object context,
				Size size) {
			super(imageView, url, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 1000f));
		}
	}

	/**
	 * Hands every click to the host activity's setDataInfor, whichever view was clicked.
	 */
	private class StoreListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			mActivity.setDataInfor();
		}
	}

	/**
	 * View cache for the post row, filled by findViewBlog and stored on the row under
	 * R.id.TAG_VIEWHOLDER.
	 */
	private static class BlogHolder {
		View view;
		ImageView avatar;
		TextView tvname;
		TextView tvsex;
		TextView tvtime;
		TextView tvcontent;
		GridView gridView;
		TextView tvdistance;
		ViewGroup dogood;
		ImageView ivhuifu, ivzhuan;
		TextView tvding, tvhuifu, tvzhuan;
	}

	/**
	 * View cache for a reply row, filled by findViewReply.
	 */
	private static class ReplyHolder {
		ImageView avatar;
		TextView name;
		TextView time;
		TextView content;
		TextView tvaddress;
		TextView btnhuifu;
	}
}
