/*
 * Reuses TopAdAdapter's pages and indicator for a list of Image items instead of Blogs. The base
 * class's blogs list stays null here, so every member that reads it (getCount, getImgurl, onClick)
 * is overridden. Image loading goes through an XtomActivity host instead of a fragment activity.
 */
package com.welvatro.gexin.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.ShowLargePicActivity;
import com.welvatro.gexin.model.Image;

import java.util.ArrayList;

import xtom.frame.XtomActivity;

/**
 * 商家图片轮播图: the pages and indicator of TopAdAdapter, one page per Image. A tap opens the
 * large-picture pager there.
 */
public class TopMerchantAdapter extends TopAdAdapter {
	private ArrayList<Image> images;

	public TopMerchantAdapter(Context mContext, ArrayList<Image> images, View itemRoot) {
		super(mContext, images == null ? 0 : images.size(), itemRoot);
		this.images = images;
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	protected String getImgurl(int position) {
		Image image = images.get(position);
		return TextUtils.isEmpty(image.getImgurlbig()) ? image.getImgurl() : image.getImgurlbig();
	}

	@Override
	protected void loadImage(DuolaImageTask task) {
		((XtomActivity) mContext).imageWorker.loadImage(task);
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(mContext, ShowLargePicActivity.class);
		// Both the tapped position and the whole list are passed, so the picture screen gets the
		// images and where the tap was.
		it.putExtra("position", (Integer) v.getTag(R.id.TAG));
		it.putExtra("images", images);
		mContext.startActivity(it);
	}
}
