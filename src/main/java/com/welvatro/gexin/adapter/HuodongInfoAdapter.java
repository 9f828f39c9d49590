/*
 * Drives a list that shows one activity's detail page in up to three rows: the main info card, a
 * reply summary with at most two replies, and up to two related activities. Rows appear as the
 * owning activity hands over data: only the info row until setReplyResult is called, then the
 * reply row, then the related row once setAboutBlogs is also set. getView inflates one layout per
 * row type, caches its views in a holder, then fills them from mBlog and the lists, queuing images
 * on the list view as tasks keyed by row position and slot index. Most clicks route through the
 * adapter's own onClick, which starts other screens or calls back into the owning activity. The
 * last bound info holder is kept so the activity can later switch the favorite and friend icons.
 */
package com.welvatro.gexin.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.AllPingjiaActivity;
import com.welvatro.gexin.activity.ClientInfoActivity;
import com.welvatro.gexin.activity.HuodongInfoActivity;
import com.welvatro.gexin.activity.MerchantInfoActivity;
import com.welvatro.gexin.activity.ProductDescriptActivity;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.Reply;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

/**
 * Serves as the click listener for most views in all three rows and dispatches on view id in
 * onClick; the favorite icon, reply pictures and dialog buttons use their own listeners instead.
 */
public class HuodongInfoAdapter extends HemaAdapter implements
		OnClickListener {

	/**
	 * Row types equal row positions 0, 1 and 2, so getItemViewType can map a position straight to
	 * its type.
	 */
	private static final int TYPE_INFO = 0;
	private static final int TYPE_REPLY = TYPE_INFO + 1;
	private static final int TYPE_ABOUT = TYPE_INFO + 2;

	/**
	 * Parent view handed to ShowLargeImageView when a reply picture is opened full size.
	 */
	private View rootView;
	/**
	 * Receives every image task through addTask(position, index, task), so each image slot in a
	 * row needs its own index.
	 */
	private XtomListView listView;
	private HuodongInfoActivity mActivity;
	/**
	 * While this is null the related row is not counted, even if replies are present.
	 */
	private ArrayList<Blog> aboutBlogs;
	private ArrayList<Blog> visitBlogs;
	/**
	 * While this is null getCount returns 1 and only the info row is shown, whatever aboutBlogs
	 * holds.
	 */
	private HemaPageArrayResult<Reply> replyResult;
	/**
	 * Set each time row 0 is bound; addShouCang, removeShouCang, addFriend and removeFriend
	 * dereference it, so they need the info row to have been drawn first.
	 */
	private InfoHolder mInfoHolder;

	/**
	 * The activity being displayed; the info row, the percentage and several click cases read it.
	 */
	private Blog mBlog;

	/**
	 * Holds the most recent add-friend dialog; the dialog shows itself as soon as it is
	 * constructed.
	 */
	private MessageDialog messageDialog;

	/**
	 * Only stores references; no reply or related data is set yet, so the list starts with the
	 * info row alone.
	 */
	public HuodongInfoAdapter(HuodongInfoActivity context, View rootView,
			XtomListView listView, Blog c) {
		super(context);
		mActivity = context;
		this.rootView = rootView;
		this.listView = listView;
		mBlog = c;
	}

	/**
	 * Does not call notifyDataSetChanged itself, so the caller must refresh the list for the new
	 * row to appear.
	 */
	public void setAboutBlogs(ArrayList<Blog> aboutBlogs) {
		this.aboutBlogs = aboutBlogs;
	}

	public void setReplyResult(HemaPageArrayResult<Reply> replyResult) {
		this.replyResult = replyResult;
	}

	/**
	 * Example: replies set and related list null gives 2 rows; related list set but replies null
	 * still gives 1.
	 */
	@Override
	public int getCount() {
		if (replyResult == null)
			return 1;
		else if (aboutBlogs == null)
			return 2;
		else
			return 3;
	}

	/**
	 * Any position of 2 or above maps to the related row, and getCount never goes past 3.
	 */
	@Override
	public int getItemViewType(int position) {
		switch (position) {
		case 0:
			return TYPE_INFO;
		case 1:
			return TYPE_REPLY;
		default:
			return TYPE_ABOUT;
		}
	}

	/**
	 * Must match the number of distinct types so the list only hands back a recycled view of the
	 * same type in convertView.
	 */
	@Override
	public int getViewTypeCount() {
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

	/**
	 * Works in two phases: when no recycled view is given it inflates the layout for the type and
	 * stores a new holder under R.id.TAG_VIEWHOLDER, then it binds data through that holder. The
	 * plain view tag stays free for the data that onClick reads.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_INFO:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_huodonginfo_info, null);
				InfoHolder infoHolder = new InfoHolder();
				findViewInfo(convertView, infoHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, infoHolder);
				break;
			case TYPE_REPLY:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_huodonginfo_reply, null);
				ReplyAllHolder rHolder = new ReplyAllHolder();
				findViewReplyAll(convertView, rHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, rHolder);
				break;
			case TYPE_ABOUT:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_huodonginfo_about, null);
				AboutHolder aHolder = new AboutHolder();
				findViewAbout(convertView, aHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, aHolder);
				break;
			}
		}
		switch (type) {
		case TYPE_INFO:
			InfoHolder infoHolder = (InfoHolder) convertView
					.getTag(R.id.TAG_VIEWHOLDER);
			// Kept so the owning activity can update the favorite and friend icons without
			// rebinding the list.
			mInfoHolder = infoHolder;
			setDataInfo(position, infoHolder);
			break;
		case TYPE_REPLY:
			ReplyAllHolder rHolder = (ReplyAllHolder) convertView
					.getTag(R.id.TAG_VIEWHOLDER);
			setDataReplyAll(position, rHolder);
			break;
		case TYPE_ABOUT:
			AboutHolder aHolder = (AboutHolder) convertView
					.getTag(R.id.TAG_VIEWHOLDER);
			setDataAbout(position, aHolder);
			break;
		}
		return convertView;
	}

	/**
	 * The big image goes in slot 0 of row 0. If the blog's URL is malformed, the system default
	 * big avatar is queued instead; if that also fails, no task is queued.
	 */
	private void setDataInfo(int position, InfoHolder holder) {

		String img = mBlog.getImgurlbig();
		try {
			URL url = new URL(img);
			XtomImageTask task = new XtomImageTask(holder.hd_img, url, mContext);
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			try {
				URL url = new URL(DuoLaApplication.getInstance()
						.getSysInitInfo().getSys_default_avatarbig());
				XtomImageTask task = new XtomImageTask(holder.hd_img, url,
						mContext);
				listView.addTask(position, 0, task);
			} catch (Exception e2) {
			}
			holder.hd_img.setImageBitmap(null);
		}
		// A tap on the big image goes to onClick, which asks the activity to show its image list.
		holder.hd_img.setOnClickListener(this);

		holder.tvName.setText(mBlog.getName());
		holder.now_price.setText(mBlog.getPrice());
		holder.old_price.setText(mBlog.getOldprice());
		// setFlags replaces every paint flag with strike-through, which also clears anti-aliasing,
		// so the next line turns it back on.
		holder.old_price.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线并加清晰
		holder.old_price.getPaint().setAntiAlias(true);
		holder.tel_btn.setOnClickListener(this);
		holder.ivShare.setOnClickListener(this);
		// Sold count is shown with the "已售" prefix, for example paycount "12" becomes "已售12".
		holder.tvPaycount.setText("已售" + mBlog.getPaycount());
		holder.hd_miaoshu.setText(mBlog.getContent());
		holder.hd_miaoshu.setOnClickListener(this);
		holder.seller_rel.setOnClickListener(this);
		mBlog.getMerchant_imgurl();
		holder.seller_name.setText(mBlog.getMerchant_name());
		holder.seller_address.setText(mBlog.getAddress());
		holder.seller_juli.setText(mBlog.getDistance());

		holder.ivaddfriend.setOnClickListener(this);
		setInfoData(holder);
	}

	/**
	 * A loveflag of "1" shows the filled favorite icon; any other value, null included, shows the
	 * empty one.
	 */
	private void setInfoData(InfoHolder holder) {
		String loveflag = mBlog.getLoveflag();
		if ("1".equals(loveflag)) {
			holder.ivShoucang.setImageResource(R.drawable.img_bg_shoucang_ed);
		} else {
			holder.ivShoucang.setImageResource(R.drawable.img_bg_shoucang_n);
		}
		// A new listener on each bind; the tap is passed to the activity's setDataInfor, which
		// decides whether to add or remove the favorite.
		holder.ivShoucang.setOnClickListener(new StoreListener());

		showAddFriend(holder);
	}

	/**
	 * "1" shows the added-friend icon and "0" the add icon; any other value leaves the icon the
	 * view already had from its layout or an earlier bind.
	 */
	private void showAddFriend(InfoHolder holder) {
		String isFriend = mBlog.getIs_friend();
		if ("1".equals(isFriend)) {
			holder.ivaddfriend.setImageResource(R.drawable.bg_user_add_un);
		} else if ("0".equals(isFriend)) {
			holder.ivaddfriend.setImageResource(R.drawable.bg_user_add);
		}
	}

	/**
	 * Changes only the icon, not mBlog's loveflag, so the next bind of row 0 shows whatever
	 * loveflag then holds.
	 */
	public void addShouCang() {
		mInfoHolder.ivShoucang.setImageResource(R.drawable.img_bg_shoucang_ed);
	}

	public void removeShouCang() {
		mInfoHolder.ivShoucang.setImageResource(R.drawable.img_bg_shoucang_n);
	}

	/**
	 * Holds no state; each instance forwards the favorite tap to the owning activity.
	 */
	private class StoreListener implements OnClickListener {

		public StoreListener() {

		}

		@Override
		public void onClick(View v) {
			mActivity.setDataInfor();
		}
	}

	/**
	 * Caches the views of the info layout so each bind avoids repeated findViewById calls.
	 */
	private static class InfoHolder {
		View layoutnormal;
		View layoutvip;
		TextView old_price;
		TextView now_price;
		TextView tvvipprice1;
		TextView tvvipprice2;
		TextView tvvipprice;
		TextView tvvippaycount;
		TextView tvName;
		TextView tel_btn;
		TextView tvPaycount;
		TextView hd_miaoshu;// 活动详情
		ImageView ivShoucang;
		ImageView ivShare;
		ImageView hd_img;
		View seller_rel;
		TextView seller_name;
		TextView seller_juli;
		TextView seller_address;
		ImageView ivaddfriend;
	}

	private void findViewInfo(View view, InfoHolder holder) {
		holder.hd_img = (ImageView) view.findViewById(R.id.hd_img);
		holder.old_price = (TextView) view.findViewById(R.id.old_price);
		holder.now_price = (TextView) view.findViewById(R.id.now_price);
		holder.tvName = (TextView) view.findViewById(R.id.tvname);
		holder.tel_btn = (TextView) view.findViewById(R.id.tel_btn);
		holder.tvPaycount = (TextView) view.findViewById(R.id.tvpaycount);
		holder.hd_miaoshu = (TextView) view.findViewById(R.id.hd_miaoshu);
		holder.ivShoucang = (ImageView) view.findViewById(R.id.ivshoucang);
		holder.ivShare = (ImageView) view.findViewById(R.id.ivshare);
		holder.seller_rel = view.findViewById(R.id.seller_rel);
		holder.seller_name = (TextView) view.findViewById(R.id.seller_name);
		holder.seller_juli = (TextView) view.findViewById(R.id.seller_juli);
		holder.seller_address = (TextView) view.findViewById(R.id.seller_address);
		holder.layoutnormal = view.findViewById(R.id.layoutnormal);
		holder.layoutvip = view.findViewById(R.id.layoutvip);
		holder.tvvipprice1 = (TextView) view.findViewById(R.id.tvvipprice1);
		holder.tvvipprice2 = (TextView) view.findViewById(R.id.tvvipprice2);
		holder.tvvipprice = (TextView) view.findViewById(R.id.tvvipprice);
		holder.tvvippaycount = (TextView) view.findViewById(R.id.tvvippaycount);
		holder.ivaddfriend = (ImageView)view.findViewById(R.id.ivaddfriend);
	}

	/**
	 * The two ReplyHolders cover the first and second reply blocks inside the reply row.
	 */
	private static class ReplyAllHolder {
		TextView pj_num;// 评价数量
		TextView pj_percent;// 评价百分比
		View all_pj_bg;
		View pj_0_lay;
		ReplyHolder replyHolder0;
		View pj_1_lay;
		ReplyHolder replyHolder1;
		View ivbottom;
	}

	/**
	 * The count label shows the server total, not the size of the loaded page.
	 */
	private void setDataReplyAll(int position, ReplyAllHolder holder) {
		int count = replyResult.getTotalCount();
		holder.pj_num.setText("" + count);
		// 百分比
		try {
			// Example: goodcount "45" and replycount "50" give 45 / 50 * 100 = 90, shown as "90%".
			// A null or non-numeric string throws and falls back to "0%". With both "0", float
			// division does not throw; it yields NaN, which casts to 0.
			String replycount = mBlog.getReplycount();
			String goodcount = mBlog.getGoodcount();
			float g = Float.parseFloat(goodcount);
			float r = Float.parseFloat(replycount);
			int p = (int) (g / r * 100f);
			holder.pj_percent.setText(p + "%");
		} catch (Exception e) {
			holder.pj_percent.setText("0%");
		}

		ArrayList<Reply> replies = replyResult.getObjects();
		int size = replies.size();
		// No replies hides both blocks and the bottom bar; one shows the first block; two or more
		// show only the first two replies.
		if (size == 0) {
			holder.pj_0_lay.setVisibility(View.GONE);
			holder.pj_1_lay.setVisibility(View.GONE);
			holder.ivbottom.setVisibility(View.GONE);
		} else if (size == 1) {
			holder.pj_0_lay.setVisibility(View.VISIBLE);
			holder.ivbottom.setVisibility(View.VISIBLE);
			holder.replyHolder0.ling_bottom.setVisibility(View.INVISIBLE);
			holder.pj_1_lay.setVisibility(View.GONE);

			Reply reply0 = replies.get(0);
			setDataReply(position, 0, holder.replyHolder0, reply0);
		} else if (size >= 2) {
			holder.pj_0_lay.setVisibility(View.VISIBLE);
			holder.ivbottom.setVisibility(View.VISIBLE);
			Reply reply0 = replies.get(0);
			setDataReply(position, 0, holder.replyHolder0, reply0);
			holder.pj_1_lay.setVisibility(View.VISIBLE);
			holder.replyHolder1.ling_bottom.setVisibility(View.INVISIBLE);
			Reply reply1 = replies.get(1);
			setDataReply(position, 1, holder.replyHolder1, reply1);
		}
		// A tap on the summary area opens the full reply list through onClick.
		holder.all_pj_bg.setOnClickListener(this);
	}

	/**
	 * Views of one reply block; the same structure is filled for both blocks.
	 */
	private static class ReplyHolder {
		ImageView avatar;
		TextView name;
		TextView time;
		TextView replytype;
		TextView content;
		ImageView img0;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		View ling_bottom;
	}

	/**
	 * Reads the big-image URL that loadReplyImage stored under R.id.TAG and opens it full size
	 * over rootView; mContext must be an Activity for the cast to succeed.
	 */
	private class ImageListener implements OnClickListener {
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
	 * Slot indices keep all tasks in the row apart: the avatar takes index, and the pictures take
	 * index*4+2 to index*4+5. Reply 0 uses slots 0, 2, 3, 4, 5 and reply 1 uses 1, 6, 7, 8, 9, so
	 * no two images in the row share a slot.
	 */
	private void setDataReply(int position, int index, ReplyHolder holder,
			Reply reply) {
		String avatar = reply.getAvatar();
		try {
			URL url = new URL(avatar);
			// Avatars load through AvatarImageTask so they are rounded; the null size is passed
			// through to the base task.
			XtomImageTask task = new AvatarImageTask(holder.avatar, url,
					mContext, null);
			listView.addTask(position, index, task);
		} catch (MalformedURLException e) {
			try {
				URL url = new URL(DuoLaApplication.getInstance()
						.getSysInitInfo().getSys_default_avatar());
				XtomImageTask task = new AvatarImageTask(holder.avatar, url,
						mContext, null);
				listView.addTask(position, index, task);
			} catch (Exception e2) {
				holder.avatar.setImageBitmap(null);
			}
		}
		// The whole Reply is tagged so onClick can open the author's client page with its client
		// id.
		holder.avatar.setTag(R.id.TAG, reply);
		holder.avatar.setOnClickListener(this);
		holder.name.setText(reply.getNickname());
		// Converts regdate into the given pattern, for example "2024-01-05 14:30" style text.
		holder.time.setText(XtomTimeUtil.TransTime(reply.getRegdate(),
				"yyyy-MM-dd HH:mm"));
		String replytype = reply.getReplytype();
		// "1" is shown red and "3" green. "2" sets no color, so it keeps whatever color the view
		// already had, which may come from a recycled row.
		if ("1".equals(replytype)) {
			holder.replytype.setTextColor(mActivity.getResources().getColor(
					R.color.text_red));
			holder.replytype.setText("好评");
		} else if ("2".equals(replytype)) {
			holder.replytype.setText("中评");
		} else if ("3".equals(replytype)) {
			holder.replytype.setTextColor(mActivity.getResources().getColor(
					R.color.text_green));
			holder.replytype.setText("差评");
		}

		holder.content.setText(reply.getContent());

		String img0 = reply.getImgurl0();
		String img0big = reply.getImgurl0big();
		loadReplyImage(position, index * 4 + 2, holder.img0, img0, img0big);
		String img1 = reply.getImgurl1();
		String img1big = reply.getImgurl1big();
		loadReplyImage(position, index * 4 + 3, holder.img1, img1, img1big);
		String img2 = reply.getImgurl2();
		String img2big = reply.getImgurl2big();
		loadReplyImage(position, index * 4 + 4, holder.img2, img2, img2big);
		String img3 = reply.getImgurl3();
		String img3big = reply.getImgurl3big();
		loadReplyImage(position, index * 4 + 5, holder.img3, img3, img3big);
	}

	/**
	 * Hides the slot when isNull reports no thumbnail path. Otherwise it queues the thumbnail,
	 * with the default big avatar as fallback for a malformed URL, and tags the big path for
	 * ImageListener to open on tap.
	 */
	private void loadReplyImage(int position, int index, ImageView view,
			String path, String bigPath) {
		if (isNull(path)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			try {
				URL url = new URL(path);
				XtomImageTask task = new XtomImageTask(view, url, mContext);
				listView.addTask(position, index, task);
			} catch (MalformedURLException e) {
				try {
					URL url = new URL(DuoLaApplication.getInstance()
							.getSysInitInfo().getSys_default_avatarbig());
					XtomImageTask task = new XtomImageTask(view, url, mContext);
					listView.addTask(position, index, task);
				} catch (Exception e2) {
				}
				view.setImageBitmap(null);
			}
			view.setTag(R.id.TAG, bigPath);
			view.setOnClickListener(new ImageListener());
		}
	}

	/**
	 * Rounds each loaded bitmap through getRoundedCornerBitmap before passing it to the base task,
	 * so only avatars get rounded corners.
	 */
	private class AvatarImageTask extends XtomImageTask {

		public AvatarImageTask(ImageView imageView, URL url, Object context,
				Size size) {
			super(imageView, url, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 1000));
		}
	}

	/**
	 * Both reply blocks reuse the same child ids, so findViewReply searches inside each block's
	 * container to get that block's own views.
	 */
	private void findViewReplyAll(View view, ReplyAllHolder holder) {
		holder.pj_num = (TextView) view.findViewById(R.id.pj_num);
		holder.pj_percent = (TextView) view.findViewById(R.id.pj_percent);
		holder.all_pj_bg = view.findViewById(R.id.all_pj_bg);
		holder.pj_0_lay = view.findViewById(R.id.pj_1_lay);
		holder.replyHolder0 = new ReplyHolder();
		findViewReply(holder.pj_0_lay, holder.replyHolder0);
		holder.pj_1_lay = view.findViewById(R.id.pj_2_lay);
		holder.replyHolder1 = new ReplyHolder();
		findViewReply(holder.pj_1_lay, holder.replyHolder1);
		holder.ivbottom = view.findViewById(R.id.ivbottom);
	}

	/**
	 * Views of the two related-activity cards in row 2.
	 */
	private static class AboutHolder {
		View xghd_1_lay;// 相关活动LAY1
		TextView content_1;
		TextView now_price_1;
		TextView old_price_1;
		View xghd_2_lay;// 相关活动lay2
		TextView content_2;
		TextView now_price_2;
		TextView old_price_2;
	}

	/**
	 * Same layout work as setDataAbout, but it reads visitBlogs from its end. With 3 entries, card
	 * 1 shows index 2 and card 2 shows index 1.
	 */
	private void setDataVisit(int position, AboutHolder holder) {
		int size = visitBlogs.size();
		if (size == 0) {
			holder.xghd_1_lay.setVisibility(View.GONE);
			holder.xghd_2_lay.setVisibility(View.GONE);
		} else if (size == 1) {
			holder.xghd_1_lay.setVisibility(View.VISIBLE);
			holder.xghd_2_lay.setVisibility(View.GONE);
			Blog blog1 = visitBlogs.get(size - 1);
			holder.content_1.setText(blog1.getName());
			holder.now_price_1.setText("￥" + blog1.getPrice());
			holder.old_price_1.setText(blog1.getOldprice());
			holder.old_price_1.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线并加清晰
			holder.old_price_1.getPaint().setAntiAlias(true);
			holder.xghd_1_lay.setTag(blog1);
			holder.xghd_1_lay.setOnClickListener(this);
		} else if (size >= 2) {
			holder.xghd_1_lay.setVisibility(View.VISIBLE);
			Blog blog1 = visitBlogs.get(size - 1);
			holder.content_1.setText(blog1.getName());
			holder.now_price_1.setText("￥" + blog1.getPrice());
			holder.old_price_1.setText(blog1.getOldprice());
			holder.old_price_1.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线并加清晰
			holder.old_price_1.getPaint().setAntiAlias(true);
			holder.xghd_1_lay.setTag(blog1);
			holder.xghd_1_lay.setOnClickListener(this);

			holder.xghd_2_lay.setVisibility(View.VISIBLE);
			Blog blog2 = visitBlogs.get(size - 2);
			holder.content_2.setText(blog2.getName());
			holder.now_price_2.setText("￥" + blog2.getPrice());
			holder.old_price_2.setText(blog2.getOldprice());
			holder.old_price_2.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线并加清晰
			holder.old_price_2.getPaint().setAntiAlias(true);
			holder.xghd_2_lay.setTag(blog2);
			holder.xghd_2_lay.setOnClickListener(this);
		}
	}

	/**
	 * Shows the first one or two entries of aboutBlogs. Each card is tagged with its Blog so
	 * onClick can open that activity's detail page.
	 */
	private void setDataAbout(int position, AboutHolder holder) {
		int size = aboutBlogs.size();
		if (size == 0) {
			holder.xghd_1_lay.setVisibility(View.GONE);
			holder.xghd_2_lay.setVisibility(View.GONE);
		} else if (size == 1) {
			holder.xghd_1_lay.setVisibility(View.VISIBLE);
			holder.xghd_2_lay.setVisibility(View.GONE);
			Blog blog1 = aboutBlogs.get(0);
			holder.content_1.setText(blog1.getName());
			holder.now_price_1.setText("￥" + blog1.getPrice());
			holder.old_price_1.setText(blog1.getOldprice());
			holder.old_price_1.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线并加清晰
			holder.old_price_1.getPaint().setAntiAlias(true);
			holder.xghd_1_lay.setTag(blog1);
			holder.xghd_1_lay.setOnClickListener(this);
		} else if (size >= 2) {
			holder.xghd_1_lay.setVisibility(View.VISIBLE);
			Blog blog1 = aboutBlogs.get(0);
			holder.content_1.setText(blog1.getName());
			holder.now_price_1.setText("￥" + blog1.getPrice());
			holder.old_price_1.setText(blog1.getOldprice());
			holder.old_price_1.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线并加清晰
			holder.old_price_1.getPaint().setAntiAlias(true);
			holder.xghd_1_lay.setTag(blog1);
			holder.xghd_1_lay.setOnClickListener(this);

			holder.xghd_2_lay.setVisibility(View.VISIBLE);
			Blog blog2 = aboutBlogs.get(1);
			holder.content_2.setText(blog2.getName());
			holder.now_price_2.setText("￥" + blog2.getPrice());
			holder.old_price_2.setText(blog2.getOldprice());
			holder.old_price_2.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线并加清晰
			holder.old_price_2.getPaint().setAntiAlias(true);
			holder.xghd_2_lay.setTag(blog2);
			holder.xghd_2_lay.setOnClickListener(this);
		}
	}

	/**
	 * Both cards share the ids content, now_price and old_price, so each lookup is scoped to its
	 * own container.
	 */
	private void findViewAbout(View view, AboutHolder holder) {
		holder.xghd_1_lay = view.findViewById(R.id.xghd_1_lay);// 相关活动LAY1
		holder.content_1 = (TextView) holder.xghd_1_lay
				.findViewById(R.id.content);
		holder.now_price_1 = (TextView) holder.xghd_1_lay
				.findViewById(R.id.now_price);
		holder.old_price_1 = (TextView) holder.xghd_1_lay
				.findViewById(R.id.old_price);
		holder.xghd_2_lay = view.findViewById(R.id.xghd_2_lay);// 相关活动lay2
		holder.content_2 = (TextView) holder.xghd_2_lay
				.findViewById(R.id.content);
		holder.now_price_2 = (TextView) holder.xghd_2_lay
				.findViewById(R.id.now_price);
		holder.old_price_2 = (TextView) holder.xghd_2_lay
				.findViewById(R.id.old_price);
	}

	/**
	 * Called once per reply container; line_bottom is the divider hidden under the last visible
	 * reply.
	 */
	private void findViewReply(View view, ReplyHolder holder) {
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.replytype = (TextView) view.findViewById(R.id.replytype);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.img0 = (ImageView) view.findViewById(R.id.img0);
		holder.img1 = (ImageView) view.findViewById(R.id.img1);
		holder.img2 = (ImageView) view.findViewById(R.id.img2);
		holder.img3 = (ImageView) view.findViewById(R.id.img3);
		holder.ling_bottom = view.findViewById(R.id.line_bottom);
	}

	/**
	 * Dispatches on view id. Because both reply blocks share the avatar id, the tag, not the id,
	 * tells which reply was tapped.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar:
			Reply aReply = (Reply) (v.getTag(R.id.TAG));
			Intent aIntent = new Intent(mContext, ClientInfoActivity.class);
			aIntent.putExtra("id", aReply.getClient_id());
			mContext.startActivity(aIntent);
			break;
		case R.id.hd_img:
			mActivity.ImageList();
			break;
		case R.id.seller_rel:
			Intent mIntent = new Intent(mActivity, MerchantInfoActivity.class);
			mIntent.putExtra("id", mBlog.getMerchant_id());
			mActivity.startActivity(mIntent);
			break;
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		case R.id.tel_btn:
			String phone = mBlog.getPhone();
			Intent pIntent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + phone));
			mActivity.startActivity(pIntent);
			break;
		// Both related cards share one case and read their Blog from the plain view tag, opening a
		// new detail screen for that id.
		case R.id.xghd_1_lay:
		case R.id.xghd_2_lay:
			Blog blog = (Blog) v.getTag();
			Intent ait = new Intent(mActivity, HuodongInfoActivity.class);
			ait.putExtra("id", blog.getId());
			mActivity.startActivity(ait);
			break;
		case R.id.ivshare:
			// 分享
			mActivity.showShare();
			break;
		case R.id.hd_miaoshu:
			Intent mi = new Intent(mActivity, ProductDescriptActivity.class);
			mi.putExtra("id", mBlog.getId());
			mi.putExtra("descript", mBlog.getContent());
			mActivity.startActivity(mi);
			break;
		// A user who is not logged in gets a hint and nothing else. The dialog is only created
		// when is_friend is "0", so tapping when already a friend does nothing.
		case R.id.ivaddfriend:
			User user = DuoLaApplication.getInstance().getUser_2();
			if (user == null) {
				mActivity.showTextDialog("亲，登录后才能添加好友");
				return;
			}
			if ("0".equals(mBlog.getIs_friend())) {
				messageDialog = new MessageDialog(mActivity, this);
			}
			break;
		case R.id.all_pj_bg:
			// keytype "2" together with keyid tells the full reply list what kind of item this
			// blog is and which one.
			Intent rIntent = new Intent(mActivity, AllPingjiaActivity.class);
			rIntent.putExtra("keytype", "2");
			rIntent.putExtra("keyid", mBlog.getId());
			mActivity.startActivity(rIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Icon-only update, like addShouCang; mBlog's is_friend is left unchanged.
	 */
	public void addFriend() {
		mInfoHolder.ivaddfriend.setImageResource(R.drawable.bg_user_add_un);
	}

	public void removeFriend() {
		mInfoHolder.ivaddfriend.setImageResource(R.drawable.bg_user_add);
	}

	/**
	 * Both parameters are ignored; the call just builds a new dialog, which shows itself at once.
	 */
	public void showMsgDialog(Blog c, View v) {
		messageDialog = new MessageDialog(mContext, this);
	}

	/**
	 * Modal add-friend prompt. The right button passes the typed message to the activity's
	 * friendAdd and closes the dialog; the left button only closes it.
	 */
	private class MessageDialog extends XtomObject {
		private Dialog mDialog;
		private HemaButtonDialog.OnButtonListener buttonListener;
		private HuodongInfoAdapter orderListItemAdapter;
		private TextView mEditText;
		private Button leftButton, rightButton;

		public MessageDialog(Context context,
				HuodongInfoAdapter orderListItemAdapter) {
			mDialog = new Dialog(context, R.style.dialog);
			this.orderListItemAdapter = orderListItemAdapter;
			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_add_friend, null);
			// The field is typed as TextView but holds an EditText; only getText is used, which
			// TextView also offers.
			mEditText = (EditText) view.findViewById(R.id.edittext);
			leftButton = (Button) view.findViewById(R.id.left);
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel();
				}
			});
			rightButton = (Button) view.findViewById(R.id.right);
			rightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.friendAdd(mEditText.getText().toString());
					cancel();
				}
			});
			// Back and outside taps do not close the dialog, so only the two buttons can dismiss
			// it.
			mDialog.setCancelable(false);
			mDialog.setContentView(view);
			mDialog.show();
		}

		/**
		 * Only needed to show the dialog again after cancel, since the constructor already shows
		 * it once.
		 */
		public void show() {
			mDialog.show();
		}

		public void cancel() {
			mDialog.cancel();
		}
	}
}
