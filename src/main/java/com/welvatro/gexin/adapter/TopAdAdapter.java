/*
 * Drives a ViewPager of image pages built from Blog entries and keeps a row of RadioButtons in
 * itemRoot's indicator group, one per page. The protected constructor builds only the indicator
 * from a count. That lets a subclass supply its own data list and override getCount, getImgurl,
 * loadImage and onClick. Each page is a fresh ImageView, which also serves as the pager's key
 * object. It is tagged with its position, which onClick uses to pick the Blog to open.
 */
package com.welvatro.gexin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.HuodongInfoActivity;
import com.welvatro.gexin.activity.MerchantInfoActivity;
import com.welvatro.gexin.model.Blog;

import java.util.ArrayList;

import xtom.frame.XtomFragmentActivity;

/**
 * 首页顶部轮播图: one image page per Blog, and one RadioButton per page in the indicator inside
 * itemRoot (checked by the caller's page listener). Merchant entries (merchant_tag "2") open the
 * merchant, the others the product.
 */
public class TopAdAdapter extends PagerAdapter implements View.OnClickListener {
	protected Context mContext;
	private ArrayList<Blog> blogs;
	private ViewGroup indicator;

	public TopAdAdapter(Context mContext, ArrayList<Blog> blogs, View itemRoot) {
		// The indicator is built from the same size that getCount reports, so buttons and pages
		// match while blogs keeps that size.
		this(mContext, blogs == null ? 0 : blogs.size(), itemRoot);
		this.blogs = blogs;
	}

	/**
	 * Builds the indicator: one RadioButton for each of the count pages.
	 */
	protected TopAdAdapter(Context mContext, int count, View itemRoot) {
		this.mContext = mContext;
		indicator = (ViewGroup) itemRoot.findViewById(R.id.indicator);
		// The row is rebound with a new adapter each time, so the old buttons are dropped first.
		indicator.removeAllViews();
		for (int i = 0; i < count; i++) {
			RadioButton rbt = new RadioButton(mContext);
			// Not clickable, so the indicator only shows the current page and cannot be used to
			// change it.
			rbt.setClickable(false);
			indicator.addView(rbt);
		}
		if (count > 0) {
			((RadioButton) indicator.getChildAt(0)).setChecked(true);
		}
	}

	public ViewGroup getIndicator() {
		return indicator;
	}

	@Override
	public int getCount() {
		return blogs == null ? 0 : blogs.size();
	}

	/**
	 * instantiateItem returns the ImageView itself as the key, so identity is the test.
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * @return the big image of the page, or its image when it has no big one
	 */
	protected String getImgurl(int position) {
		// Merchant entries carry their big image as imgurl; products have both sizes.
		Blog blog = blogs.get(position);
		return TextUtils.isEmpty(blog.getImgurlbig()) ? blog.getImgurl() : blog.getImgurlbig();
	}

	protected void loadImage(DuolaImageTask task) {
		((XtomFragmentActivity) mContext).imageWorker.loadImage(task);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The placeholder is set before the load starts. The task is also given the default big
		// avatar URL from the app's SysInitInfo.
		iv.setImageResource(R.drawable.default_backimg);
		loadImage(new DuolaImageTask(mContext, iv, getImgurl(position), DuoLaApplication
				.getInstance().getSysInitInfo().getSys_default_avatarbig()));
		iv.setTag(R.id.TAG, position);
		iv.setOnClickListener(this);
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onClick(View v) {
		// Only a merchant_tag of exactly "2" opens MerchantInfoActivity. Any other value, null
		// included, opens HuodongInfoActivity. Both get the Blog id as "id".
		Blog blog = blogs.get((Integer) v.getTag(R.id.TAG));
		Intent it;
		if ("2".equals(blog.getMerchant_tag())) {
			it = new Intent(mContext, MerchantInfoActivity.class);
		} else {
			it = new Intent(mContext, HuodongInfoActivity.class);
		}
		it.putExtra("id", blog.getId());
		mContext.startActivity(it);
	}
}
