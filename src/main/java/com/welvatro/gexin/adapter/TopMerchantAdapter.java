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
import com.welvatro.gexin.activity.ShowLargePicActivity;
import com.welvatro.gexin.model.Image;

import java.util.ArrayList;

import xtom.frame.XtomActivity;

/**
 * 商家图片轮播图: one image page per Image, and one RadioButton per page in the indicator inside
 * itemRoot (checked by the caller's page listener). A tap opens the large-picture pager there.
 */
public class TopMerchantAdapter extends PagerAdapter implements View.OnClickListener {
	private Context mContext;
	private ArrayList<Image> images;
	private ViewGroup indicator;

	public TopMerchantAdapter(Context mContext, ArrayList<Image> images, View itemRoot) {
		this.mContext = mContext;
		this.images = images;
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
		return images == null ? 0 : images.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Image image = images.get(position);
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageResource(R.drawable.default_backimg);
		String imgurl = TextUtils.isEmpty(image.getImgurlbig()) ? image.getImgurl()
				: image.getImgurlbig();
		((XtomActivity) mContext).imageWorker.loadImage(new DuolaImageTask(
				mContext, iv, imgurl, DuoLaApplication.getInstance().getSysInitInfo()
						.getSys_default_avatarbig()));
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
		int position = (Integer) v.getTag(R.id.TAG);
		Intent it = new Intent(mContext, ShowLargePicActivity.class);
		it.putExtra("position", position);
		it.putExtra("images", images);
		mContext.startActivity(it);
	}
}
