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
	private Context mContext;
	private ArrayList<Blog> blogs;
	private ViewGroup indicator;

	public TopAdAdapter(Context mContext, ArrayList<Blog> blogs, View itemRoot) {
		this.mContext = mContext;
		this.blogs = blogs;
		indicator = (ViewGroup) itemRoot.findViewById(R.id.indicator);
		// The row is rebound with a new adapter each time, so the old buttons are dropped first.
		indicator.removeAllViews();
		for (int i = 0; i < getCount(); i++) {
			RadioButton rbt = new RadioButton(mContext);
			rbt.setClickable(false);
			indicator.addView(rbt);
		}
		if (getCount() > 0) {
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

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Blog blog = blogs.get(position);
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageResource(R.drawable.default_backimg);
		// Merchant entries carry their big image as imgurl; products have both sizes.
		String imgurl = TextUtils.isEmpty(blog.getImgurlbig()) ? blog.getImgurl()
				: blog.getImgurlbig();
		((XtomFragmentActivity) mContext).imageWorker.loadImage(new DuolaImageTask(
				mContext, iv, imgurl, DuoLaApplication.getInstance().getSysInitInfo()
						.getSys_default_avatarbig()));
		iv.setTag(R.id.TAG, blog);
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
		Blog blog = (Blog) v.getTag(R.id.TAG);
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
