/*
 * Builds the list on a merchant's detail screen as at most three rows: a header with an
 * auto-advancing image pager and the merchant's details, a row of up to three recommended
 * products, and a row with a review summary and the first two reviews. The row count grows as
 * setBlogs and then setReplyResult supply data, so a row is only drawn once the data it reads
 * exists. Each row type inflates its layout once, caches its child views in a holder stored under
 * R.id.TAG_VIEWHOLDER, and is refilled on every getView. Images are queued on the XtomListView,
 * keyed by row position plus a per-slot index. Taps funnel into one onClick that switches on view
 * id and mostly starts activities or calls back into MerchantInfoActivity, which in turn updates
 * the header icons through the add/remove methods.
 */
package com.welvatro.gexin.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.AdvertInforActivity;
import com.welvatro.gexin.activity.AdvertListActivity;
import com.welvatro.gexin.activity.AllPingjiaActivity;
import com.welvatro.gexin.activity.BlogRuleListActivity;
import com.welvatro.gexin.activity.BuyNumActivity;
import com.welvatro.gexin.activity.HuodongInfoActivity;
import com.welvatro.gexin.activity.MerchantInfoActivity;
import com.welvatro.gexin.activity.SelectBlogListActivity;
import com.welvatro.gexin.activity.SellerMapActivity;
import com.welvatro.gexin.model.Advert;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.Image;
import com.welvatro.gexin.model.Merchant;
import com.welvatro.gexin.model.Reply;
import com.welvatro.gexin.model.User;
import com.welvatro.gexin.view.RuleListView;
import com.welvatro.gexin.view.ZHZWViewPager;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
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
 * Acts as its own click listener, so every view given `this` is routed through onClick by view id;
 * the view's tag carries the Blog or Advert that the click concerns.
 */
public class MerchantInfoAdapter extends HemaAdapter implements
		OnClickListener {
	/**
	 * Row positions map to these types in a fixed way: 0 is the header, 1 the products and 2 the
	 * reviews. The values must stay within 0..getViewTypeCount()-1 for ListView recycling.
	 */
	private static final int TYPE_INFO = 0;
	private static final int SELECT_PRODUCT = 1;
	private static final int TYPE_REPLY = 2;
	/**
	 * Holds the last friend-request dialog created; that dialog shows itself from its constructor,
	 * so creating it is what opens it.
	 */
	private MessageDialog messageDialog;
	private View rootView;// 点击大图时使用
	/**
	 * Images for the header pager, handed to a new TopMerchantAdapter each time the header is
	 * bound.
	 */
	private ArrayList<Image> topadBlogs;
	private MerchantInfoActivity mActivity;
	private HemaPageArrayResult<Reply> replyResult;// 总回复结果集
	private XtomListView listView;
	private Merchant merchant;
	private ArrayList<Blog> blogs;
	/**
	 * Pager of the header row most recently bound, kept so its automatic paging can be stopped
	 * before the header is rebound or when the screen calls stopPagerNext.
	 */
	private ZHZWViewPager zhzwViewPager;
	/**
	 * Holder of the header row last bound; it is null until row 0 has been drawn, and the four
	 * icon-update methods below dereference it.
	 */
	private InfoHolder mInfoHolder;

	public MerchantInfoAdapter(MerchantInfoActivity context,
			XtomListView listView, Merchant merchant,
			ArrayList<Image> topadBlogs, View rootView) {
		super(context);
		this.mActivity = context;
		this.listView = listView;
		this.merchant = merchant;
		this.topadBlogs = topadBlogs;
		this.rootView = rootView;
	}

	@Override
	public int getCount() {
		// Rows appear in order as data arrives: 1 (header only) while blogs is null, 2 once blogs
		// is set, and 3 once replies are also set. Rows 1 and 2 dereference blogs and replyResult,
		// so this gating keeps those fields non-null when the rows are bound. Setting replies
		// without blogs still yields one row.
		if (blogs == null) {
			return 1;
		}

		if (replyResult == null) {
			return 2;
		}

		return 3;
	}

	/**
	 * Does nothing until setDataInfo has stored a pager.
	 */
	public void stopPagerNext() {
		if (zhzwViewPager != null) {
			zhzwViewPager.stopNext();
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Positions past 1 all map to TYPE_REPLY, but getCount never exceeds 3, so only position 2
		// reaches that case.
		switch (position) {
		case 0:
			return TYPE_INFO;
		case 1:
			return SELECT_PRODUCT;
		default:
			return TYPE_REPLY;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct types returned above so the ListView keeps a separate
		// recycle pool per row kind and never hands a product row to the review binder.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		// Rows are not backed by single items, so no item or id is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// Inflation and findViewById run only for a fresh view. A recycled view carries its holder
		// in the R.id.TAG_VIEWHOLDER tag, which the bind step below casts back according to the
		// row type.
		if (convertView == null) {
			switch (type) {
			case TYPE_INFO:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_seller_top, null);
				InfoHolder infoHolder = new InfoHolder();
				findViewInfo(convertView, infoHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, infoHolder);
				break;
			case SELECT_PRODUCT:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_merchant_product, null);
				TuijianHolder tjHolder = new TuijianHolder();
				findViewTuijian(convertView, tjHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, tjHolder);
				break;
			case TYPE_REPLY:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_merchant_reply, null);
				ReplyAllHolder rHolder = new ReplyAllHolder();
				findViewReplyAll(convertView, rHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, rHolder);
				break;
			default:
				break;
			}
		}

		switch (type) {
		case TYPE_INFO:
			InfoHolder infoHolder = (InfoHolder) convertView
					.getTag(R.id.TAG_VIEWHOLDER);
			// Remembered so the activity can later change the favourite and friend icons without
			// rebinding the list.
			mInfoHolder = infoHolder;
			setDataInfo(position, infoHolder);
			break;
		case SELECT_PRODUCT:
			TuijianHolder tjHolder = (TuijianHolder) convertView
					.getTag(R.id.TAG_VIEWHOLDER);
			setDataTuijian(position, tjHolder);
			break;
		case TYPE_REPLY:
			ReplyAllHolder rHolder = (ReplyAllHolder) convertView
					.getTag(R.id.TAG_VIEWHOLDER);
			setDataReplyAll(position, rHolder);
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Binds one blog into a product holder, taking blogs.get(position - 1) and queuing its image
	 * under index 0. Unlike the overload below, it shows the struck-through old price and the
	 * blog's distance. A malformed image URL just clears the picture.
	 */
	private void setDataBlog(int position, BlogHolder holder) {
		Blog info = blogs.get(position - 1);

		holder.hd_name.setMaxLines(1);
		holder.hd_name.setText(info.getName());
		holder.qianf.setVisibility(View.VISIBLE);
		holder.old_price.setVisibility(View.VISIBLE);
		holder.now_price.setVisibility(View.VISIBLE);
		holder.zhekouprice.setVisibility(View.GONE);
		holder.old_price.setText(info.getOldprice());
		holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.old_price.getPaint().setAntiAlias(true);
		holder.now_price.setText("￥" + info.getPrice());
		holder.distance.setText(info.getDistance());
		try {
			URL url = new URL(info.getImgurl());
			XtomImageTask task = new XtomImageTask(holder.hd_img, url, mContext);
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.hd_img.setImageBitmap(null);
		}

		holder.allitem.setTag(info);
		holder.allitem.setOnClickListener(this);
	}

	private void setDataTuijian(int position, TuijianHolder holder) {
		// Shows the first min(size, 3) blogs in the three fixed slots and hides the rest. Blogs
		// past the third are not shown in this row; the see-more link opens SelectBlogListActivity
		// for this merchant instead. Each slot queues its image under index 1, 2 or 3, so the
		// downloads in row 1 never share a key.
		int size = blogs.size();
		if (size == 0) {
			holder.blog_lay_1.setVisibility(View.GONE);
			holder.blog_lay_2.setVisibility(View.GONE);
			holder.blog_lay_3.setVisibility(View.GONE);
		} else if (size == 1) {
			holder.blog_lay_1.setVisibility(View.VISIBLE);
			holder.blog_lay_2.setVisibility(View.GONE);
			holder.blog_lay_3.setVisibility(View.GONE);

			Blog blog = blogs.get(0);
			setDataBlog(blog, holder.blogHolder_1, position, 1);
		} else if (size == 2) {
			holder.blog_lay_1.setVisibility(View.VISIBLE);
			holder.blog_lay_2.setVisibility(View.VISIBLE);
			holder.blog_lay_3.setVisibility(View.GONE);

			Blog blog0 = blogs.get(0);
			setDataBlog(blog0, holder.blogHolder_1, position, 1);
			Blog blog1 = blogs.get(1);
			setDataBlog(blog1, holder.blogHolder_2, position, 2);
		} else if (size >= 3) {
			holder.blog_lay_1.setVisibility(View.VISIBLE);
			holder.blog_lay_2.setVisibility(View.VISIBLE);
			holder.blog_lay_3.setVisibility(View.VISIBLE);

			Blog blog0 = blogs.get(0);
			setDataBlog(blog0, holder.blogHolder_1, position, 1);
			Blog blog1 = blogs.get(1);
			setDataBlog(blog1, holder.blogHolder_2, position, 2);
			Blog blog2 = blogs.get(2);
			setDataBlog(blog2, holder.blogHolder_3, position, 3);
		}
	}

	/**
	 * Fills one product slot. The old price is set and struck through but kept INVISIBLE, so it
	 * still reserves its space, and the distance view is reused to show the sold count. Both the
	 * slot and its add-to-cart button carry the Blog as their tag for onClick.
	 */
	private void setDataBlog(Blog blog, BlogHolder holder, int position,
			int index) {
		holder.hd_name.setMaxLines(1);
		holder.hd_name.setText(blog.getName());
		holder.tvContent.setText(blog.getContent());
		holder.qianf.setVisibility(View.VISIBLE);
		holder.old_price.setVisibility(View.INVISIBLE);
		holder.now_price.setVisibility(View.VISIBLE);
		holder.zhekouprice.setVisibility(View.GONE);
		holder.old_price.setText(blog.getOldprice() + "元");
		holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.old_price.getPaint().setAntiAlias(true);
		holder.now_price.setText(blog.getPrice());
		holder.distance.setText("已售" + blog.getPaycount());

		try {
			URL url = new URL(blog.getImgurl());
			XtomImageTask task = new XtomImageTask(holder.hd_img, url, mContext);
			listView.addTask(position, index, task);
		} catch (MalformedURLException e) {
			// If the blog image URL is malformed, the system default avatar from the app's init
			// info is loaded under the same key. If that also throws for any reason, including
			// missing init info, the image is cleared.
			try {
				URL url2 = new URL(DuoLaApplication.getInstance()
						.getSysInitInfo().getSys_default_avatar());
				XtomImageTask task = new XtomImageTask(holder.hd_img, url2,
						mContext);
				listView.addTask(position, index, task);
			} catch (Exception e1) {
				holder.hd_img.setImageBitmap(null);
			}
		}

		holder.allitem.setTag(blog);
		holder.allitem.setOnClickListener(this);

		holder.addcar1.setTag(blog);
		holder.addcar1.setOnClickListener(this);
	}

	private void setDataInfo(int position, InfoHolder holder) {
		// Stops the previously tracked pager before switching to this holder's pager, so a pager
		// from an earlier bind does not keep advancing once it is no longer referenced.
		if (zhzwViewPager != null) {
			zhzwViewPager.stopNext();
		}
		zhzwViewPager = (ZHZWViewPager) holder.pager;
		TopMerchantAdapter mAdapter = new TopMerchantAdapter(mContext,
				topadBlogs, holder.view);
		zhzwViewPager.setAdapter(mAdapter);
		// The listener gets the same adapter instance so it can reach that adapter's indicator
		// when pages change.
		zhzwViewPager.setOnPageChangeListener(new PageChangeListener(mAdapter));
		holder.seller_name.setText(merchant.getName());
		holder.tvmerid.setText("ID:" + merchant.getId());
		holder.tvToaleNums.setText(merchant.getReplycount());
		// 好评率 = 好评数 / 评价总数
		int rate;
		// Example: goodcount "45" and replycount "60" give 45/60*100 = 75. A null or unparseable
		// count throws and falls to 0; with both counts "0", the float division yields NaN, which
		// the int cast turns into 0.
		try {
			rate = (int) ((Float.valueOf(merchant.getGoodcount()) / Float
					.valueOf(merchant.getReplycount())) * 100);
		} catch (Exception e) {
			rate = 0;
		}
		holder.tvScoreRate.setText(rate + "");
		holder.tvAddress.setText(merchant.getAddress());
		holder.tvDistance.setText(merchant.getDistance());
		holder.tvTelphone.setText("电话 : " + merchant.getPhone());
		holder.ivaddfriend.setOnClickListener(this);
		holder.ivShoucang.setOnClickListener(this);
		holder.ivShare.setOnClickListener(this);
		holder.tvContents.setText(merchant.getAddress());
		log_i("======merchant.getTips().size()======="
				+ (merchant.getTips() == null ? 0 : merchant.getTips().size()));
		// The tips adapter is only attached when the merchant has at least one tip.
		if (merchant.getTips() != null && merchant.getTips().size() > 0) {
			holder.listviewitem.setAdapter(new TishiAdapter(mActivity,
					merchant.getTips()));
		}
		String loveflag = merchant.getLoveflag();
		// Only the exact string "1" counts as favourited; null or any other value shows the
		// unfilled icon.
		if ("1".equals(loveflag)) {
			holder.ivShoucang.setImageResource(R.drawable.img_bg_shoucang_ed);
		} else {
			holder.ivShoucang.setImageResource(R.drawable.img_bg_shoucang_n);
		}

		// Replaces the adapter listener set a few lines up, so a tap on the favourite icon calls
		// mActivity.setDataInfor() rather than reaching the ivshoucang case in onClick.
		holder.ivShoucang.setOnClickListener(new StoreListener());
		String isFriend = merchant.getIs_friend();
		// Only "1" and "0" change the friend icon; any other value leaves whatever image the
		// layout or a previous bind left.
		if ("1".equals(isFriend)) {
			holder.ivaddfriend.setImageResource(R.drawable.bg_user_add_un);
		} else if ("0".equals(isFriend)) {
			holder.ivaddfriend.setImageResource(R.drawable.bg_user_add);
		}
	}

	/**
	 * Each of the three product slots gets its own BlogHolder built from its own sub-layout,
	 * because all slots reuse the same child ids.
	 */
	private void findViewTuijian(View v, TuijianHolder holder) {
		holder.tvseemore = (TextView) v.findViewById(R.id.tvseemore);
		holder.blogHolder_1 = new BlogHolder();
		holder.blog_lay_1 = v.findViewById(R.id.blog_lay_1);
		findViewBlog(holder.blog_lay_1, holder.blogHolder_1);

		holder.blogHolder_2 = new BlogHolder();
		holder.blog_lay_2 = v.findViewById(R.id.blog_lay_2);
		findViewBlog(holder.blog_lay_2, holder.blogHolder_2);

		holder.blogHolder_3 = new BlogHolder();
		holder.blog_lay_3 = v.findViewById(R.id.blog_lay_3);
		findViewBlog(holder.blog_lay_3, holder.blogHolder_3);
		holder.tvseemore.setOnClickListener(this);
	}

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

	/**
	 * Reads the same child ids as a product slot (hd_img, hd_name, tvcontent, now_price, distance)
	 * and stores them under advert names.
	 */
	private void findViewAd(View view, AdHolder holder) {
		holder.ivPic = (ImageView) view.findViewById(R.id.hd_img);
		holder.tvName = (TextView) view.findViewById(R.id.hd_name);
		holder.tvAddess = (TextView) view.findViewById(R.id.tvcontent);
		holder.tvTime = (TextView) view.findViewById(R.id.now_price);
		holder.tvDistance = (TextView) view.findViewById(R.id.distance);
	}

	private void findViewReplyAll(View view, ReplyAllHolder holder) {
		holder.tvseeallreplay = (TextView) view
				.findViewById(R.id.tvseeallreplay);
		holder.pj_num = (TextView) view.findViewById(R.id.pj_num);
		holder.pj_percent = (TextView) view.findViewById(R.id.pj_percent);
		holder.all_pj_bg = view.findViewById(R.id.all_pj_bg);

		// Holder slot 0 is backed by the layout id pj_1_lay, and slot 1 by pj_2_lay.
		holder.pj_0_lay = view.findViewById(R.id.pj_1_lay);
		holder.replyHolder0 = new ReplyHolder();
		findViewReply(holder.pj_0_lay, holder.replyHolder0);

		holder.pj_1_lay = view.findViewById(R.id.pj_2_lay);
		holder.replyHolder1 = new ReplyHolder();
		findViewReply(holder.pj_1_lay, holder.replyHolder1);

		holder.ivbottom = view.findViewById(R.id.ivbottom);

		holder.tvseeallreplay.setOnClickListener(this);
	}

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

	private void setDataReplyAll(int position, ReplyAllHolder holder) {
		// The number shown is the total count reported by the result, not the number of replies
		// loaded. The percentage follows the same good/total rule as the header: 45 of 60 gives
		// "75%", and anything unparseable gives "0%".
		int count = replyResult.getTotalCount();
		holder.pj_num.setText(count + "");
		try {
			String replycount = merchant.getReplycount();
			String goodcount = merchant.getGoodcount();
			float g = Float.parseFloat(goodcount);
			float r = Float.parseFloat(replycount);
			int p = (int) (g / r * 100);
			holder.pj_percent.setText(p + "%");
		} catch (Exception e) {
			holder.pj_percent.setText("0%");
		}
		ArrayList<Reply> replies = replyResult.getObjects();
		int size = replies.size();
		log_i("======merchantadpter==size======="+size+"===position=="+position+replies.toString());
		// At most the first two replies are shown. The divider under the last shown reply is made
		// invisible, and the bottom view is hidden only when there are no replies.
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
		holder.all_pj_bg.setOnClickListener(this);
	}

	/**
	 * Download keys within the row: the avatar uses the reply index (0 or 1), and the four
	 * pictures use index*4+2 to index*4+5. So reply 0 takes keys 2..5 and reply 1 takes 6..9,
	 * which never clash with each other or with the avatars.
	 */
	private void setDataReply(int position, int index, ReplyHolder holder,
			Reply reply) {
		String avatar = reply.getAvatar();
		try {
			URL url = new URL(avatar);
			XtomImageTask task = new AvatarImageTask(holder.avatar, url,
					mContext, null);
			listView.addTask(position, index, task);
		} catch (MalformedURLException e) {
			try {
				URL url2 = new URL(DuoLaApplication.getInstance()
						.getSysInitInfo().getSys_default_avatar());
				XtomImageTask task = new AvatarImageTask(holder.avatar, url2,
						mContext, null);
				listView.addTask(position, index, task);
			} catch (Exception e1) {
				holder.avatar.setImageBitmap(null);
			}
		}
		holder.avatar.setTag(R.id.TAG, reply);
		holder.avatar.setOnClickListener(this);

		holder.name.setText(reply.getNickname());
		holder.time.setText(XtomTimeUtil.TransTime(reply.getRegdate(),
				"yyyy-MM-dd HH:mm"));

		// Type "1" turns the label red and type "3" turns it green. Type "2" sets only the text
		// and leaves the colour unchanged, and other values leave both text and colour as they
		// were.
		String replytype = reply.getReplytype();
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
	 * A path that isNull rejects hides the thumbnail. Otherwise the small image is queued, and the
	 * large image path is stored under R.id.TAG for ImageListener to open when the thumbnail is
	 * tapped.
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
				view.setImageBitmap(null);
			}
			view.setTag(R.id.TAG, bigPath);
			view.setOnClickListener(new ImageListener());
		}
	}

	/**
	 * The map-row and phone-button listeners are attached here once per inflated view; the
	 * remaining header listeners are set on every bind in setDataInfo.
	 */
	private void findViewInfo(View view, InfoHolder holder) {
		holder.view = view.findViewById(R.id.allitem);
		holder.pager = (ViewPager) view.findViewById(R.id.viewpager);
		holder.seller_name = (TextView) view.findViewById(R.id.seller_name);
		holder.tvToaleNums = (TextView) view.findViewById(R.id.tvscorenums);
		holder.tvScoreRate = (TextView) view.findViewById(R.id.tvscorerate);
		holder.tvAddress = (TextView) view.findViewById(R.id.tvaddress);
		holder.tvDistance = (TextView) view.findViewById(R.id.tvdistance);
		holder.tvTelphone = (TextView) view.findViewById(R.id.tvtelphone);
		holder.tvContents = (TextView) view.findViewById(R.id.tvsellcontent);
		holder.tvCallPhone = (TextView) view.findViewById(R.id.tel_btn);
		holder.layoutposition = view.findViewById(R.id.layoutposition);
		holder.ivaddfriend = (ImageView) view.findViewById(R.id.ivaddfriend);
		holder.layoutposition.setOnClickListener(this);
		holder.tvCallPhone.setOnClickListener(this);
		holder.listviewitem = (RuleListView) view
				.findViewById(R.id.listviewsites);
		holder.tvmerid = (TextView) view.findViewById(R.id.tvmerid);
		holder.ivShoucang = (ImageView) view.findViewById(R.id.ivshoucang);
		holder.ivShare = (ImageView) view.findViewById(R.id.ivshare);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. Product slots keep their Blog in the plain tag, while adverts are
		// read from the R.id.TAG key, so the two tag slots must not be mixed up.
		switch (v.getId()) {
		case R.id.allitem:
			Blog blog = (Blog) v.getTag();
			Intent hiIntent = new Intent(mContext, HuodongInfoActivity.class);
			hiIntent.putExtra("id", blog.getId());
			mContext.startActivity(hiIntent);
			break;
		case R.id.tel_btn:
			String phone = merchant.getPhone();
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent pIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phone));
			mActivity.startActivity(pIntent);
			break;
		case R.id.tvdistance:
			Intent aIntent = new Intent(mActivity, SellerMapActivity.class);
			aIntent.putExtra("merchant", merchant);
			mActivity.startActivity(aIntent);
			break;
		case R.id.addcar1:
			Blog blog2 = (Blog) v.getTag();
			goNextBuy(blog2);
			break;
		case R.id.ivshoucang:
			mActivity.shoucang();
			break;
		case R.id.ivshare:
			mActivity.showShare();
			break;

		case R.id.ivaddfriend:
			// Requires a logged-in user. For a non-friend ("0") a new MessageDialog is created,
			// which shows itself immediately; any other is_friend value does nothing here.
			User user = DuoLaApplication.getInstance().getUser_2();
			if (user == null) {
				mActivity.showTextDialog("请先登录");
				return;
			}
			String isFriend = merchant.getIs_friend();
			if ("0".equals(isFriend)) {// 非好友
				messageDialog = new MessageDialog(mActivity, this);
			}
			break;
		case R.id.laymoread:
			Intent ri = new Intent(mContext, AdvertListActivity.class);
			ri.putExtra("id", merchant.getId());
			mContext.startActivity(ri);

			log_i("查看更多广告");
			break;
		case R.id.tvseemore:
			Intent si = new Intent(mContext, SelectBlogListActivity.class);
			si.putExtra("keyid", merchant.getId());
			si.putExtra("keytype", "6");
			mContext.startActivity(si);
			break;
		case R.id.item1:
			goAdInfor(v);
			break;
		case R.id.item2:
			goAdInfor(v);
			break;
		case R.id.item3:
			goAdInfor(v);
			break;
		case R.id.tvseeallreplay:
			Intent rIntent = new Intent(mActivity, AllPingjiaActivity.class);
			rIntent.putExtra("keytype", "1");
			rIntent.putExtra("keyid", merchant.getId());
			mActivity.startActivity(rIntent);
			break;
		case R.id.layoutposition:
			Intent lIntent = new Intent(mActivity, SellerMapActivity.class);
			lIntent.putExtra("merchant", merchant);
			mActivity.startActivity(lIntent);
			break;
		}
	}

	/**
	 * Precondition for these four methods: the header row has been bound, otherwise mInfoHolder is
	 * null. They only swap icons and do not change the merchant's loveflag or is_friend, so a
	 * later rebind of the header shows the merchant's stored values.
	 */
	public void addShouCang() {
		mInfoHolder.ivShoucang.setImageResource(R.drawable.img_bg_shoucang_ed);
	}

	public void removeShouCang() {
		mInfoHolder.ivShoucang.setImageResource(R.drawable.img_bg_shoucang_n);
	}

	public void addFriend() {
		mInfoHolder.ivaddfriend.setImageResource(R.drawable.bg_user_add_un);
	}

	public void removeFriend() {
		mInfoHolder.ivaddfriend.setImageResource(R.drawable.bg_user_add);
	}

	/**
	 * Checks run in order: login first, then stock, where only the exact string "0" blocks the
	 * purchase. A ruleflag of "1" opens the rule picker, and "0" goes straight to quantity with
	 * rule_id "0"; any other flag starts nothing.
	 */
	private void goNextBuy(Blog blog) {
		User user = DuoLaApplication.getInstance().getUser_2();
		if (user == null) {
			mActivity.showTextDialog("请先登录");
			return;
		}
		String remaincount = blog.getRemaincount();
		if ("0".equals(remaincount)) {
			mActivity.showTextDialog("库存量不足");
			return;
		}

		String ruleflag = blog.getRuleflag();
		if ("1".equals(ruleflag)) {// 是规格的
			Intent it = new Intent(mContext, BlogRuleListActivity.class);
			it.putExtra("blog", blog);
			it.putExtra("type", 1);
			mActivity.startActivity(it);
		} else if ("0".equals(ruleflag)) {// 非规格的
			Intent it = new Intent(mContext, BuyNumActivity.class);
			it.putExtra("blog", blog);
			it.putExtra("type", 1);
			it.putExtra("rule_id", "0");
			mActivity.startActivity(it);
		}
	}

	/**
	 * Does nothing when the view has no Advert under R.id.TAG.
	 */
	private void goAdInfor(View v) {
		Advert advert = (Advert) v.getTag(R.id.TAG);
		if (advert != null) {
			Intent i = new Intent(mContext, AdvertInforActivity.class);
			i.putExtra("id", advert.getId());
			mContext.startActivity(i);
		}
	}

	/**
	 * Opens a new friend-request dialog on the adapter's context; the arguments are not read.
	 */
	public void showMsgDialog(Blog c, View v) {
		messageDialog = new MessageDialog(mContext, this);
	}

	/**
	 * Casts mContext to Activity, so the adapter must be built with an Activity context, which the
	 * MerchantInfoActivity constructor parameter provides. rootView is passed on to
	 * ShowLargeImageView.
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
	 * Keeps the pager's indicator in step: on each page selection it checks the radio button at
	 * the same index in the adapter's indicator group. It skips without error if the adapter, the
	 * group or the child is missing.
	 */
	private class PageChangeListener implements OnPageChangeListener {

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
	 * Passes every downloaded avatar through XtomImageUtil.getRoundedCornerBitmap with radius 1000
	 * before handing it to the normal display path.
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
	 * 列表的头部视图
	 */
	private static class InfoHolder {
		private TextView seller_name;
		private TextView tvToaleNums;
		private TextView tvScoreRate;
		private TextView tvAddress;
		private TextView tvDistance;
		private TextView tvTelphone;
		private View layoutposition;
		ImageView ivaddfriend;
		TextView tvCallPhone;
		private TextView tvContents;
		private View view;
		private ViewPager pager;
		private RuleListView listviewitem;
		TextView tvmerid;
		ImageView ivShoucang;
		ImageView ivShare;
	}

	// 产品item
	private static class BlogHolder {
		/**
		 * Clickable root of the slot; its tag is the Blog opened on tap.
		 */
		View allitem;
		ImageView hd_img;
		TextView qianf;
		TextView hd_name;
		TextView now_price;
		TextView old_price;
		TextView tvContent;
		TextView zhekouprice;
		/**
		 * Shows the blog distance in the single-blog binder but the sold count in the three-slot
		 * binder.
		 */
		TextView distance;// 距离
		Button addcar1;
	}

	// 广告item
	private static class AdHolder {
		ImageView ivPic;
		TextView tvName;
		TextView tvAddess;
		TextView tvTime;
		TextView tvDistance;
	}

	// 总广告
	private static class AdMoreHolder {
		AdHolder adHolder1;
		View item1;
		AdHolder adHolder2;
		View item2;
		AdHolder adHolder3;
		View item3;
		View viewMoreAd;
	}

	// 回复1项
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

	// 总回复
	private static class ReplyAllHolder {
		TextView tvseeallreplay;
		TextView pj_num;
		TextView pj_percent;
		View all_pj_bg;

		View pj_0_lay;
		ReplyHolder replyHolder0;

		View pj_1_lay;
		ReplyHolder replyHolder1;

		View ivbottom;
	}

	// 推荐
	private static class TuijianHolder {
		View tuijian;
		TextView tvseemore;
		BlogHolder blogHolder_1;
		BlogHolder blogHolder_2;
		BlogHolder blogHolder_3;
		/**
		 * The visibility of these three containers decides how many product slots show.
		 */
		View blog_lay_1;
		View blog_lay_2;
		View blog_lay_3;
	}

	/**
	 * Hands the favourite tap to the activity's setDataInfor(); this is the listener that stays on
	 * the favourite icon after setDataInfo runs.
	 */
	private class StoreListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			mActivity.setDataInfor();
		}
	}

	/**
	 * The constructor builds and shows the dialog at once, so creating an instance is enough to
	 * display it. Because setCancelable(false) is set, back presses do not close it; only its two
	 * buttons do. The confirm button passes the entered text to friendAddOrRemove before closing.
	 */
	private class MessageDialog extends XtomObject {
		private Dialog mDialog;
		private TextView mEditText;
		private Button leftButton;
		private Button rightButton;
		private OnButtonListener buttonListener;
		private MerchantInfoAdapter orderListItemAdapter;

		public MessageDialog(Context context,
				MerchantInfoAdapter orderListItemAdapter) {
			mDialog = new Dialog(context, R.style.dialog);
			this.orderListItemAdapter = orderListItemAdapter;
			View view = LayoutInflater.from(context).inflate(
					R.layout.dialog_add_friend, null);
			// The view is cast to EditText but stored as a TextView, which is enough because only
			// getText() is read.
			mEditText = (EditText) view.findViewById(R.id.edittext);
			leftButton = (Button) view.findViewById(R.id.left);
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MessageDialog.this.cancel();
				}
			});

			rightButton = (Button) view.findViewById(R.id.right);
			rightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.friendAddOrRemove(mEditText.getText().toString());
					MessageDialog.this.cancel();
				}
			});

			mDialog.setCancelable(false);
			mDialog.setContentView(view);
			mDialog.show();
		}

		public void show() {
			mDialog.show();
		}

		public void cancel() {
			mDialog.cancel();
		}
	}

	/**
	 * Only stores the list; nothing here refreshes the ListView. The review row exists only once
	 * blogs is non-null, so setting replies has no visible effect before this is called.
	 */
	public void setBlogs(ArrayList<Blog> blogs) {
		this.blogs = blogs;
	}

	/**
	 * Stores the page of replies. Row 2 reads the result's total count and its first two objects,
	 * so the result's object list must be non-null.
	 */
	public void setReplyResult(HemaPageArrayResult<Reply> replyResult) {
		this.replyResult = replyResult;
	}
}
