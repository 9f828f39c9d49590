/*
 * Shows picked local image paths as grid cells, optionally followed by one add cell, and turns a
 * tap into a full-screen preview or a request for another image. hasAdd decides on every call
 * whether the add cell exists, so getCount, getView and onClick agree as images grows or type
 * changes. Each ImageView carries its path under TAG, with null meaning the add cell, and onClick
 * reads only that tag.
 */
package com.welvatro.gexin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.ReturnBlogActivity;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;

import java.util.ArrayList;

import xtom.frame.XtomActivity;
import xtom.frame.image.load.XtomImageTask;

/**
 * 待上传图片GridView适配器: the local image files picked so far, one cell each; a tap shows the image
 * full screen over rootView. With type 1 (ReturnBlogActivity) a last "add" cell, shown while fewer
 * than 6 images are picked, opens the activity's camera/album choice.
 */
public class SendImageAdapter extends HemaAdapter implements View.OnClickListener {
	/**
	 * Defaults to 0, which never shows the add cell. Callers set it to 1 after construction, and
	 * then the context must be a ReturnBlogActivity, because the add tap casts to it.
	 */
	public int type;
	private static final int MAX_COUNT = 6;
	private View rootView;
	private ArrayList<String> images;
	private ShowLargeImageView mView;

	public SendImageAdapter(Context mContext, View rootView, ArrayList<String> images) {
		super(mContext);
		this.rootView = rootView;
		this.images = images;
	}

	@Override
	public int getCount() {
		int count = images == null ? 0 : images.size();
		return hasAdd() ? count + 1 : count;
	}

	/**
	 * Example with type 1: four images give five cells, the last being add; six images give six
	 * cells and no add.
	 */
	private boolean hasAdd() {
		int count = images == null ? 0 : images.size();
		return type == 1 && count < MAX_COUNT;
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
		ImageHolder holder;
		if (convertView == null) {
			holder = new ImageHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_gallery_send_image, null);
			holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ImageHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		// The "add" cell is the one after the last image and carries a null tag.
		if (hasAdd() && position == getCount() - 1) {
			holder.imageview.setImageResource(android.R.drawable.ic_menu_add);
			holder.imageview.setTag(R.id.TAG, null);
		} else {
			String path = images.get(position);
			// Clears the bitmap left from the cell's previous use, so a recycled cell does not
			// keep the old picture while the 180 by 180 load is requested.
			holder.imageview.setImageBitmap(null);
			((XtomActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					holder.imageview, path, mContext, new XtomImageTask.Size(180, 180)));
			holder.imageview.setTag(R.id.TAG, path);
		}
		holder.imageview.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		String path = (String) v.getTag(R.id.TAG);
		if (path == null) {
			((ReturnBlogActivity) mContext).showImageWay();
		} else {
			mView = new ShowLargeImageView((Activity) mContext, rootView);
			mView.show();
			mView.setImageURL("file://" + path);
		}
	}

	private static class ImageHolder {
		ImageView imageview;
	}
}
