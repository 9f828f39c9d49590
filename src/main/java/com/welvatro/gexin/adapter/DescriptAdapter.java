/*
 * Grid adapter for a product's images. Each cell loads one image URL, using the system default
 * avatar as a placeholder. The ImageView in each cell is tagged with its position. A tap sends
 * that position together with the whole list to ShowLargePicActivity, so the pager opens on the
 * tapped picture.
 */
package com.welvatro.gexin.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.ProductDescriptActivity;
import com.welvatro.gexin.activity.ShowLargePicActivity;
import com.welvatro.gexin.model.Image;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

/**
 * 商品图片GridView适配器: a tap opens the large-picture pager at the tapped image.
 */
public class DescriptAdapter extends HemaAdapter implements View.OnClickListener {
	private ProductDescriptActivity mActivity;
	private GridView gridView;
	private ArrayList<Image> images;

	public DescriptAdapter(ProductDescriptActivity mActivity, GridView gridView,
			ArrayList<Image> images) {
		super(mActivity);
		this.mActivity = mActivity;
		this.gridView = gridView;
		// A null list is replaced with an empty one, so getCount and isEmpty never see null.
		if (images == null) {
			this.images = new ArrayList<Image>();
		} else {
			this.images = images;
		}
	}

	@Override
	public int getCount() {
		// Zero images gives zero cells.
		return images.size();
	}

	@Override
	public boolean isEmpty() {
		return images.size() == 0;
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
		if (isEmpty()) {
			// Sets the empty text before asking the base class for the empty view.
			setEmptyString("暂无图片");
			return getEmptyView(parent);
		}
		ImageHolder holder;
		if (convertView == null) {
			holder = new ImageHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_bloginfor_gridview, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ImageHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Image image = images.get(position);
		mActivity.imageWorker.loadImage(new DuolaImageTask(mActivity, holder.iv,
				image.getImgurl(), DuoLaApplication.getInstance().getSysInitInfo()
						.getSys_default_avatar()));
		// The tag sits on the ImageView rather than the row, because the ImageView is what
		// receives clicks.
		holder.iv.setTag(R.id.TAG, position);
		holder.iv.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The position stored at bind time picks the start page; the full list goes along so the
		// user can swipe to the others.
		int position = (Integer) v.getTag(R.id.TAG);
		Intent it = new Intent(mActivity, ShowLargePicActivity.class);
		it.putExtra("position", position);
		it.putExtra("images", images);
		mActivity.startActivity(it);
	}

	private static class ImageHolder {
		ImageView iv;
	}
}
