/*
 * Builds the rows of a home-page list: a rotating banner at position 0, a category grid at 1, a
 * two-item recommended block at 2, a second recommended block at 3, and one "guess you like"
 * product per row from position 4 on. The banner list comes in through the constructor and the
 * other lists through setters. getCount decides how many rows exist from which lists are filled,
 * and getView inflates a holder-backed layout for each row type and binds it from those lists.
 * Each product view stores its Blog as a view tag, and the adapter itself is the click listener
 * that reads the tag back to open a detail page or start a purchase.
 */
package com.welvatro.gexin.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.BlogRuleListActivity;
import com.welvatro.gexin.activity.BuyNumActivity;
import com.welvatro.gexin.activity.GuessYouLoveActivity;
import com.welvatro.gexin.activity.HuodongInfoActivity;
import com.welvatro.gexin.activity.MainActivity;
import com.welvatro.gexin.fragment.FirstpageFragment;
import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.Type;
import com.welvatro.gexin.model.User;
import com.welvatro.gexin.view.ZHZWGridView;
import com.welvatro.gexin.view.ZHZWViewPager;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

/**
 * Row layout is fixed by position rather than by data, so getView, getItemViewType and setDataLove
 * all assume rows 0 to 3 are the special rows and products start at 4.
 */
public class FirstpageAdapter extends HemaAdapter implements View.OnClickListener {
	private static final int TYPE_TOPAD = 0;//顶部广告栏
	private static final int TYPE_TYPE = 1;//分类
	private static final int TYPE_TUIJIAN = 2;//推荐上
	private static final int TYPE_TUIJIAN2 = 3;//推荐下
	private static final int TYPE_PRODUCT = 4;//猜你喜欢
	private static final int TYPE_EMPTY = 5;
	/**
	 * Written by getView with the position of the row most recently bound and exposed through
	 * getCurrentPosition.
	 */
	private int currentPosition;
	
    private ArrayList<Blog> topadBlogs;
	private ArrayList<Blog> tuijian2Blogs;
	private ArrayList<Blog> tuijianBlogs;
    private ArrayList<Blog> products;
    private ArrayList<Type> types;
    private FirstpageFragment mFragment;
	private XtomListView listView;
	/**
	 * Pager of the most recently bound banner row, kept so its automatic paging can be stopped
	 * before another banner view takes over or when stopPagerNext is called.
	 */
	private ZHZWViewPager zhzwViewPager;


	public FirstpageAdapter(FirstpageFragment mFragment, XtomListView listView,ArrayList<Blog> topadBlogs) {
		super(mFragment);
		this.mFragment = mFragment;
		this.listView = listView;
		this.topadBlogs = topadBlogs;
	}
	
	public int getCurrentPosition() {
		return currentPosition;
	}
	
	@Override
	public int getCount() {
		// Counts rows 0 to 2; row 3 and the product rows are added below. Example: with every list
		// filled and 25 products the result is 3 + 18 + 1 = 22 rows, positions 4 to 21 reading
		// products 0 to 17; with 5 products it is 3 + 5 + 1 = 9.
		int tuijianCount = 3;
		// If the banner, category or first recommended list is null or empty, only the banner and
		// category rows are shown.
		if (topadBlogs == null || topadBlogs.size() == 0 || types == null || types.size() == 0 || tuijianBlogs == null || tuijianBlogs.size() == 0  ) {
			return 2;
		}
		
		// Without the second recommended list only rows 0 to 2 appear, even when products are
		// loaded.
		if (tuijian2Blogs == null || tuijian2Blogs.size() == 0 ) {
			return tuijianCount;
		}
		if (products == null || products.size() == 0 ) {
			return tuijianCount+1;
		}
		// Product rows are capped at 18.
		if (products.size()>18) {
			
			return tuijianCount+18+1;
		}
		return tuijianCount+products.size()+1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemType = 0;
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		// The position-to-type mapping below must match getItemViewType, because a recycled
		// convertView is handed back only for the same view type and its tag is cast to that
		// type's holder.
		currentPosition = position;
		if (position == 0) {
			itemType = TYPE_TOPAD;
		}else if (position == 1) {
			itemType = TYPE_TYPE;
		} else if (position == 2) {
			itemType = TYPE_TUIJIAN;
		} else if (position == 3) {
			itemType = TYPE_TUIJIAN2;
		}else {
			itemType = TYPE_PRODUCT;
		}
		log_e("=type="+itemType);
		// Inflates and builds a holder only when no recycled view is supplied; a reused view
		// already carries its holder under TAG_VIEWHOLDER.
		if (convertView == null) {
			switch (itemType) {
			case TYPE_TOPAD:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_firstpage_topad, null);
				TopAdHolder topHolder = new TopAdHolder();
				findViewTopAd(convertView, topHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, topHolder);
				break;
			case TYPE_TYPE:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_firstpage_type, null);
				TypeHolder rHolder = new TypeHolder();
				findViewType(convertView,rHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, rHolder);
				break;
			case TYPE_TUIJIAN:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_firstpage_tuijian_top, null);
				TuijianHolder1 tjHolder = new TuijianHolder1();
				findViewTuijian1(convertView, tjHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, tjHolder);
				break;
			case TYPE_TUIJIAN2:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_firstpage_tuijian, null);
				TuijianHolder tjHolder2 = new TuijianHolder();
				findViewTuijian(convertView, tjHolder2);
				convertView.setTag(R.id.TAG_VIEWHOLDER, tjHolder2);
				break;
			case TYPE_PRODUCT:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_firstpage_love, null);
				LoveHolder loveHolder = new LoveHolder();
				findViewLove(convertView, loveHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, loveHolder);
				break;
			default:
				break;
			}
		}
		switch (itemType) {
		case TYPE_TOPAD:
			TopAdHolder topHolder = (TopAdHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
			if (topHolder != null) {
				setDataTopAd(position, topHolder);
			}
			break;
		case TYPE_TYPE:
			TypeHolder rHolder = (TypeHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
			setDataType(position, rHolder);			
			break;
		case TYPE_TUIJIAN:
			TuijianHolder1 tjHolder1 = (TuijianHolder1) convertView.getTag(R.id.TAG_VIEWHOLDER);
			setDataTuijian1(position, tjHolder1);
			break;
		case TYPE_TUIJIAN2:
			TuijianHolder tjHolder2 = (TuijianHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
			setDataTuijian(position, tjHolder2);
			break;
		case TYPE_PRODUCT:
			LoveHolder loveHolder = (LoveHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
			setDataLove(position, loveHolder);
			break;
		default:
			break;
		}
 		return convertView;
	}
	/**
	 * Halts automatic paging of the current banner pager; does nothing until a banner row has been
	 * bound.
	 */
	public void stopPagerNext() {
		if (zhzwViewPager != null) {
			zhzwViewPager.stopNext();
		}
	}

	@Override
	public Object getItem(int position) {
		// No item objects or ids are exposed; clicks find their data through view tags instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		
		if (position == 0) {
			return TYPE_TOPAD;
		}
		if (position == 1) {
			return TYPE_TYPE;
		}
		if (position == 2) {
			return TYPE_TUIJIAN;
		}
		if (position ==3) {
			return TYPE_TUIJIAN2;
		}
		return TYPE_PRODUCT;
	}

	@Override
	public int getViewTypeCount() {
		// Six types cover TYPE_TOPAD through TYPE_EMPTY; every value returned by getItemViewType
		// must stay below this count.
		return 6;
	}
	

	private static class TopAdHolder {
		ViewPager pager;
		View view;
	}

	private void findViewTopAd(View view, TopAdHolder holder) {
		holder.view = view.findViewById(R.id.allitem);
		holder.pager = (ViewPager) view.findViewById(R.id.viewpager);
	}

	private static class TypeHolder {
		View layoutcaini;
		ZHZWGridView gridView;
		View view;
	}

	private void findViewType(View v, TypeHolder holder) {
		holder.view = v.findViewById(R.id.allitem);
		holder.layoutcaini=v.findViewById(R.id.layoutcaini);
		holder.gridView=(ZHZWGridView)v.findViewById(R.id.gridview);
	}
	private static class BlogHolder {
		View allitem;
		Button addcar1;
		ImageView hd_img ;
		TextView hd_name ;
		TextView now_price ;
		TextView tvContent;
		TextView old_price ;
		TextView distance ;
		TextView qianf ;
		TextView zhekouprice ;
	}
	/**
	 * Maps the shared product-card ids into a BlogHolder. Both the second recommended row and the
	 * product rows use it, so each card layout must contain all of these ids.
	 */
	private void findViewBlog(View view, BlogHolder holder) {
		log_e("=findViewBlog=view=="+view+"==holder=="+holder);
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
	private static class TuijianHolder {
		View tuijian;
		View blog_lay_1;
		View blog_lay_2;
		View blog_lay_3;
		BlogHolder blogHolder_1;
		BlogHolder blogHolder_2;
		BlogHolder blogHolder_3;
	}
	/**
	 * Only the first two card slots are looked up, which are the two that setDataTuijian fills.
	 */
	private void findViewTuijian(View v, TuijianHolder holder) {
		
		//1
		holder.blogHolder_1 = new BlogHolder();
		holder.blog_lay_1 = v.findViewById(R.id.blog_lay_1);
		findViewBlog(holder.blog_lay_1, holder.blogHolder_1);
		//2
		holder.blogHolder_2 = new BlogHolder();
		holder.blog_lay_2 = v.findViewById(R.id.blog_lay_2);
		findViewBlog(holder.blog_lay_2, holder.blogHolder_2);
		
		
	}
	private void findViewTuijian1(View v, TuijianHolder1 holder) {
		holder.tuijian1 = v.findViewById(R.id.allitem1);
		holder.hd_img1 = (ImageView) v.findViewById(R.id.hd_img1);
		holder.name1 = (TextView) v.findViewById(R.id.name1);
		holder.newPrice1 = (TextView) v.findViewById(R.id.newprice1);
		holder.oldPrice1 = (TextView) v.findViewById(R.id.oldprice1);
		holder.tvselled1 = (TextView) v.findViewById(R.id.tvselled1);
		holder.addcar1 = (Button) v.findViewById(R.id.addcar1);
		holder.tuijian2 = v.findViewById(R.id.allitem2);
		holder.hd_img2 = (ImageView) v.findViewById(R.id.hd_img2);
		holder.name2 = (TextView) v.findViewById(R.id.name2);
		holder.newPrice2 = (TextView) v.findViewById(R.id.newprice2);
		holder.oldPrice2 = (TextView) v.findViewById(R.id.oldprice2);
		holder.tvselled2 = (TextView) v.findViewById(R.id.tvselled2);
		holder.addcar2 = (Button) v.findViewById(R.id.addcar2);
	}
	private static class LoveHolder {
		View blog_lay_1;
		BlogHolder blogHolder_1;
	}
	private void findViewLove(View v, LoveHolder holder) {
		//1
		holder.blogHolder_1 = new BlogHolder();
		holder.blog_lay_1 = v.findViewById(R.id.blog_lay_1);
		log_e("=="+"holder.log_lay_1=="+holder.blog_lay_1);
		findViewBlog(holder.blog_lay_1, holder.blogHolder_1);
	}

	
	/**
	 * Position 4 reads products index 0, position 5 index 1, and so on; getCount keeps product
	 * rows within products.size(). The image is queued under slot 1.
	 */
	private void setDataLove(int position, LoveHolder holder) {
		//1
		holder.blog_lay_1.setVisibility(View.VISIBLE);
		Blog blog1 = products.get(position-4);
		setDataBlog(blog1, holder.blogHolder_1, position,1);
	}

	/**
	 * The grid adapter is set on every bind with the current types list, so a list passed in
	 * through setTypes later is picked up by the grid.
	 */
	private void setDataType(int position, TypeHolder holder) {
		holder.gridView.setAdapter(new TypeAdapter((MainActivity) mFragment.getActivity(),types));
		// The "guess you like" header opens GuessYouLoveActivity through onClick.
		holder.layoutcaini.setOnClickListener(this);
	}

	/**
	 * Stops the previous pager before replacing the reference, so an older banner view does not
	 * keep advancing once this one is bound. A new TopAdAdapter and page listener are attached on
	 * every bind.
	 */
	private void setDataTopAd(int position, TopAdHolder holder) {
		// 轮播图
		if(zhzwViewPager!=null){
			zhzwViewPager.stopNext();
		}
		zhzwViewPager = (ZHZWViewPager) holder.pager;
		TopAdAdapter mAdapter = new TopAdAdapter(mContext,topadBlogs, holder.view);
		zhzwViewPager.setAdapter(mAdapter);
		zhzwViewPager.setOnPageChangeListener(new PageChangeListener(mAdapter));
	}
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		TopAdAdapter mAdapter;

		public PageChangeListener(TopAdAdapter mAdapter) {
			this.mAdapter = mAdapter;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Checks the indicator button whose child index equals the selected page. A missing
		 * adapter, indicator or child is ignored.
		 */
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
	 * Shows at most two items. Size 0 hides both slots, size 1 hides the second, and three or more
	 * show only the first two.
	 */
	private void setDataTuijian(int position, TuijianHolder holder) {
		int size = tuijian2Blogs.size();
		if (size == 0) {
			holder.blog_lay_1.setVisibility(View.GONE);
			holder.blog_lay_2.setVisibility(View.GONE);
		}else if (size == 1) {
			holder.blog_lay_1.setVisibility(View.VISIBLE);
			holder.blog_lay_2.setVisibility(View.GONE);
			Blog blog1 = tuijian2Blogs.get(0);
			setDataBlog(blog1, holder.blogHolder_1, position,1);
		}  else if (size == 2) {
			holder.blog_lay_1.setVisibility(View.VISIBLE);
			holder.blog_lay_2.setVisibility(View.VISIBLE);
			Blog blog1 = tuijian2Blogs.get(0);
			setDataBlog(blog1, holder.blogHolder_1, position,1);
			Blog blog2 = tuijian2Blogs.get(1);
			setDataBlog(blog2, holder.blogHolder_2, position,2);
		}else if (size >= 3) {
			holder.blog_lay_1.setVisibility(View.VISIBLE);
			holder.blog_lay_2.setVisibility(View.VISIBLE);
			Blog blog1 = tuijian2Blogs.get(0);
			setDataBlog(blog1, holder.blogHolder_1, position,1);
			Blog blog2 = tuijian2Blogs.get(1);
			setDataBlog(blog2, holder.blogHolder_2, position,2);
		}
	}
	/**
	 * With two or more blogs both halves are filled from the first two. With exactly one, only the
	 * first half is written. A null list leaves the row untouched.
	 */
	private void setDataTuijian1(int position, TuijianHolder1 holder) {
		
		if (tuijianBlogs != null) {

			int size = tuijianBlogs.size();
			if (size >= 2) {
				Blog blog = tuijianBlogs.get(0);
				setView1(blog, holder, position);
				Blog blog2 = tuijianBlogs.get(1);
				setView2(blog2, holder, position);
				
			}else if (size == 1) {
				Blog blog = tuijianBlogs.get(0);
				setView1(blog, holder, position);
			}
		}
	}

	private void setView2(Blog blog2, TuijianHolder1 holder, int position) {
		holder.name2.setText(blog2.getName());
		holder.newPrice2.setText(blog2.getPrice());
		holder.tvselled2.setText("已售 "+blog2.getPaycount());
		holder.oldPrice2.setText(blog2.getOldprice());
		// setFlags replaces every paint flag with strike-through, so anti-aliasing is switched
		// back on afterwards.
		holder.oldPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.oldPrice2.getPaint().setAntiAlias(true); //抗锯齿
		// If the blog's image URL cannot be built, the default image URL from the system init info
		// is tried. If that also fails, the image is cleared. This block catches any Exception,
		// while setView1 catches only MalformedURLException.
		try {
			URL url = new URL(blog2.getImgurl());
			XtomImageTask task = new FirstImageTask(holder.hd_img2, url, mContext);
			// Image loads are queued on the list keyed by row position and a slot number, here 2
			// for the right half and 1 in setView1.
			listView.addTask(position, 2, task);
		} catch (Exception e) {
			try {
				URL url = new URL(DuoLaApplication
						.getInstance().getSysInitInfo()
						.getSys_default_avatarbig());
				XtomImageTask task = new FirstImageTask(holder.hd_img2, url, mContext);
				listView.addTask(position, 2, task);
			} catch (Exception e1) {
				holder.hd_img2.setImageBitmap(null);
			}
		}
		holder.tuijian2.setOnClickListener(this);
		holder.addcar2.setOnClickListener(this);
		// The Blog is stored on both clickable views so onClick can recover it.
		holder.tuijian2.setTag(blog2);
		holder.addcar2.setTag(blog2);
	}

	private void setView1(Blog blog, TuijianHolder1 holder, int position) {
		holder.name1.setText(blog.getName());
		holder.newPrice1.setText(blog.getPrice());
		holder.tvselled1.setText("已售 "+blog.getPaycount());
		holder.oldPrice1.setText(blog.getOldprice());
		holder.oldPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.oldPrice1.getPaint().setAntiAlias(true); //抗锯齿
		try {
			URL url = new URL(blog.getImgurl());
			XtomImageTask task = new FirstImageTask(holder.hd_img1, url, mContext);
			listView.addTask(position, 1, task);
		} catch (MalformedURLException e) {
			try {
				URL url = new URL(DuoLaApplication
						.getInstance().getSysInitInfo()
						.getSys_default_avatarbig());
				XtomImageTask task = new FirstImageTask(holder.hd_img1, url, mContext);
				listView.addTask(position, 1, task);
			} catch (Exception e1) {
				holder.hd_img1.setImageBitmap(null);
			}
		}
		holder.tuijian1.setOnClickListener(this);
		holder.addcar1.setOnClickListener(this);
		holder.tuijian1.setTag(blog);
		holder.addcar1.setTag(blog);
	}

	/**
	 * index is the image slot within the row, passed to addTask so images in the same row are told
	 * apart.
	 */
	private void setDataBlog(Blog blog, BlogHolder holder, int position,int index) {
		// Visibility and line count are reset on every bind because the holder may come from a
		// recycled view.
		holder.hd_name.setMaxLines(1);
		holder.hd_name.setText(blog.getName());
		holder.tvContent.setText(blog.getContent());
		holder.qianf.setVisibility(View.VISIBLE);
		holder.now_price.setVisibility(View.VISIBLE);
		holder.zhekouprice.setVisibility(View.GONE);
		// The old price gets a "元" suffix and a strike-through. The current price is shown as
		// returned.
		holder.old_price.setText(blog.getOldprice() + "元");
		holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.old_price.getPaint().setAntiAlias(true); //抗锯齿
		holder.now_price.setText(blog.getPrice());
		holder.distance.setText("已售" + blog.getPaycount());
		try {
			URL url = new URL(blog.getImgurl());
			XtomImageTask task = new FirstImageTask(holder.hd_img, url, mContext);
			listView.addTask(position, index, task);
		} catch (MalformedURLException e) {
			try {
				URL url = new URL(DuoLaApplication
						.getInstance().getSysInitInfo()
						.getSys_default_avatarbig());
				XtomImageTask task = new FirstImageTask(holder.hd_img, url, mContext);
				listView.addTask(position, index, task);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
		}
		// Card clicks on allitem open the detail page and addcar1 starts a purchase, both reading
		// this tag.
		holder.allitem.setTag(blog);
		holder.allitem.setOnClickListener(this);
		holder.addcar1.setTag(blog);
		holder.addcar1.setOnClickListener(this);
	}
	/**
	 * Holds two side-by-side items for the first recommended row. Fields ending in 1 belong to the
	 * left item and those ending in 2 to the right.
	 */
	private static class TuijianHolder1 {
		

		TextView name1;
		TextView newPrice1;
		ImageView hd_img1;
		
		TextView oldPrice1;
		TextView name2;
		TextView newPrice2;
		ImageView hd_img2;
		TextView oldPrice2;
		TextView tvselled1;
		TextView tvselled2;
		Button addcar1;
		Button addcar2;
		View tuijian1;
		View tuijian2;
	}

	/**
	 * Dispatches by view id. The same ids appear on every product card, so the specific Blog
	 * always comes from the view's tag set during binding.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.allitem:
		case R.id.allitem1:
		case R.id.allitem2:
			goInfor(v);
			break;
		case R.id.addcar1:
			Blog blog = (Blog) v.getTag();
			goNextBuy(blog);
			break;
		case R.id.addcar2:
			Blog blog2 = (Blog) v.getTag();
			goNextBuy(blog2);
			break;
		case R.id.layoutcaini:
			Intent intent1=new Intent(mContext,GuessYouLoveActivity.class);
			mFragment.getActivity().startActivity(intent1);
			break;
		default:
			break;
		}
	}
	/**
	 * Shows the default placeholder drawable in the target view before the real image loads.
	 */
	private class FirstImageTask extends XtomImageTask {
		public FirstImageTask(ImageView imageView, URL url,
				Object context) {
			super(imageView, url, context);
		}

		@Override
		public void beforeload() {
			getImageView().setImageResource(R.drawable.default_backimg);
		}
	}
	/**
	 * Checks run in order: no logged-in user shows a login prompt, then a remaining count of "0"
	 * shows an out-of-stock prompt. Only after both checks is the blog routed by its rule flag. A
	 * flag other than "1" or "0" does nothing.
	 */
	private void goNextBuy(Blog blog) {
		User user = DuoLaApplication.getInstance().getUser_2();
		if (user == null) {
			mFragment.showTextDialog("请先登录");
			return;
		}
		if ("0".equals(blog.getRemaincount())) {
			mFragment.showTextDialog("库存量不足");
			return;
		}
		// Flag "1" opens BlogRuleListActivity. Flag "0" goes straight to BuyNumActivity with
		// rule_id "0". Both carry the blog and type 1.
		if ("1".equals(blog.getRuleflag())) {
			Intent it = new Intent(mContext, BlogRuleListActivity.class);
			it.putExtra("blog", blog);
			it.putExtra("type", 1);
			mFragment.startActivity(it);
		} else if ("0".equals(blog.getRuleflag())) {
			Intent it = new Intent(mContext, BuyNumActivity.class);
			it.putExtra("blog", blog);
			it.putExtra("type", 1);
			it.putExtra("rule_id", "0");
			mFragment.startActivity(it);
		}

	}

	/**
	 * Passes only the blog's id under "id" to HuodongInfoActivity.
	 */
	private void goInfor(View v) {
		Blog blog = (Blog) v.getTag();
		Intent hiIntent = new Intent(mContext, HuodongInfoActivity.class);
		hiIntent.putExtra("id", blog.getId());
		mContext.startActivity(hiIntent);
	}



	/**
	 * These setters only replace the list reference and do not notify the list, so new data
	 * appears on the next refresh. Which lists are non-empty changes getCount's result.
	 */
	public void setTuijianBlogs(ArrayList<Blog> tuijianBlogs) {
		this.tuijianBlogs = tuijianBlogs;
	}
	public void setTuijian2Blogs(ArrayList<Blog> tuijian2Blogs) {
		this.tuijian2Blogs = tuijian2Blogs;
	}
	public void setLoveBlogs(ArrayList<Blog> loveBlogs) {
		this.products = loveBlogs;
	}

	public void setTypes(ArrayList<Type> types) {
		this.types = types;
	}

}
