/*
 * Grid adapter over local image file paths. Each cell decodes its file at 180 by 180 and tags the
 * path on the ImageView. A tap creates a ShowLargeImageView over rootView and shows that path as a
 * file URL.
 */
package com.welvatro.gexin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvatro.gexin.R;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;

import java.util.ArrayList;

import xtom.frame.XtomActivity;
import xtom.frame.image.load.XtomImageTask;

/**
 * 待发布图片GridView适配器: the local (compressed) image files picked so far, one cell each. A tap
 * shows the image full screen over rootView.
 */
public class PublicImageAdapter extends HemaAdapter implements View.OnClickListener {
	/**
	 * The view that the full-screen image is shown over.
	 */
	private View rootView;
	private ArrayList<String> images;
	/**
	 * Replaced with a new instance on every tap.
	 */
	private ShowLargeImageView mView;

	public PublicImageAdapter(Context mContext, View rootView, ArrayList<String> images) {
		super(mContext);
		this.rootView = rootView;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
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
		String path = images.get(position);
		// A local path, decoded down to cell size.
		((XtomActivity) mContext).imageWorker.loadImage(new XtomImageTask(
				holder.imageview, path, mContext, new XtomImageTask.Size(180, 180)));
		// The path is re-tagged on every bind, so a recycled cell opens the image it now shows.
		holder.imageview.setTag(R.id.TAG, path);
		holder.imageview.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		String path = (String) v.getTag(R.id.TAG);
		mView = new ShowLargeImageView((Activity) mContext, rootView);
		mView.show();
		mView.setImageURL("file://" + path);
	}

	private static class ImageHolder {
		ImageView imageview;
	}
}
