/*
 * Pager of full-screen images, one ImageView per URL. Pages are created in instantiateItem and
 * removed in destroyItem, and the page object is the view itself. Each view is tagged with its
 * position; onLongClick reads it to call copy or myPhotoRemove for the right picture. A tap only
 * calls toogleTitle.
 */
package com.welvatro.gexin.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.ShowLargePicActivity;

import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

/**
 * 大图浏览: one full-screen image page per URL. A tap toggles the activity's title; a long press
 * offers to save the picture to the album and, for the user's own album, to delete it. After a
 * delete the activity removes the URL from the list and calls notifyDataSetChanged, so every page
 * is rebuilt (getItemPosition answers POSITION_NONE).
 */
public class PhotoPagerAdapter extends PagerAdapter implements View.OnClickListener,
		View.OnLongClickListener {
	private ShowLargePicActivity mActivity;
	private ArrayList<String> urls;

	public PhotoPagerAdapter(ShowLargePicActivity mActivity, ArrayList<String> urls) {
		this.mActivity = mActivity;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the ImageView itself, so identity is the match.
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes every page be rebuilt after a change, which keeps the position tags
		// in step after a delete.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(mActivity);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Decoded no larger than the screen.
		DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
		mActivity.imageWorker.loadImage(new XtomImageTask(iv, urls.get(position), mActivity,
				new XtomImageTask.Size(metrics.widthPixels, metrics.heightPixels)));
		// Used by onLongClick to address copy and myPhotoRemove.
		iv.setTag(R.id.TAG, position);
		iv.setOnClickListener(this);
		iv.setOnLongClickListener(this);
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onClick(View v) {
		mActivity.toogleTitle();
	}

	@Override
	public boolean onLongClick(View v) {
		final int position = (Integer) v.getTag(R.id.TAG);
		String[] items;
		// Deleting needs the photo's id, which only the "images" extra carries (an avatar comes as a bare URL).
		if (mActivity.isSelf() && mActivity.getIntent().getSerializableExtra("images") != null) {
			items = new String[] { "保存到手机", "删除" };
		} else {
			items = new String[] { "保存到手机" };
		}
		new AlertDialog.Builder(mActivity).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 is always save; index 1 exists only in the two-item list, where
						// it is delete.
						if (which == 0) {
							if (mActivity.copy(position)) {
								XtomToastUtil.showShortToast(mActivity, "图片已保存到相册");
							} else {
								XtomToastUtil.showShortToast(mActivity, "保存失败");
							}
						} else {
							mActivity.myPhotoRemove(position);
						}
					}
				}).show();
		// Returning true consumes the long press, so the tap that toggles the title does not also
		// fire.
		return true;
	}
}
