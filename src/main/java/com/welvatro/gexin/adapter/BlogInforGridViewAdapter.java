/*
 * Shows a blog's images as a grid inside FriendsFragment, with one ImageView per image loaded
 * through the fragment's image worker. Each cell stores its position under R.id.TAG, and a tap
 * opens ShowLargePicActivity with the full image list and that position.
 */
package com.welvatro.gexin.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.ShowLargePicActivity;
import com.welvatro.gexin.fragment.FriendsFragment;
import com.welvatro.gexin.model.Image;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

/**
 * 图片GridView适配器
 */
public class BlogInforGridViewAdapter extends HemaAdapter implements
		View.OnClickListener {
	private FriendsFragment mActivity;
	private ArrayList<Image> images;
	private GridView gridView;
	private String client_id;

	public BlogInforGridViewAdapter(FriendsFragment mActivity,
			GridView gridView, ArrayList<Image> images, String client_id) {
		super(mActivity);
		this.mActivity = mActivity;
		this.gridView = gridView;
		this.client_id = client_id;
		// A null list becomes an empty one, so getCount and isEmpty can call size without checks.
		if (images == null) {
			this.images = new ArrayList<Image>();
		} else {
			this.images = images;
		}
	}

	@Override
	public int getCount() {
		int count = images.size();
		return count;
	}

	@Override
	public boolean isEmpty() {
		int count = images.size();
		return count == 0 ? true : false;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor", "NewApi" })
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no images the adapter returns the base class's empty view showing "暂无图片" instead of
		// a cell.
		if (isEmpty()) {
			setEmptyString("暂无图片");
			View view = getEmptyView(parent);
			return view;
		} else {
			BlogHolder holder;
			if (convertView == null) {
				holder = new BlogHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_bloginfor_gridview, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				// The holder goes in the view's plain tag, which leaves the R.id.TAG key free for
				// the position.
				convertView.setTag(holder);
			} else {
				holder = (BlogHolder) convertView.getTag();
			}
			Image image = images.get(position);
			DuolaImageTask imagetask = new DuolaImageTask(mActivity
					.getActivity(), holder.iv, image.getImgurl(),
					DuoLaApplication.getInstance().getSysInitInfo()
							.getSys_default_avatar());
			mActivity.imageWorker.loadImage(imagetask);

			holder.iv.setOnClickListener(this);
			// The position is retagged on every bind because recycled cells move to new positions.
			holder.iv.setTag(R.id.TAG, position);
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv:
			// Unboxes the position stored at bind time; the viewer gets the whole list along with
			// it, so it can start at this image within the full set.
			int position = (Integer) v.getTag(R.id.TAG);
			Intent it = new Intent(mContext, ShowLargePicActivity.class);
			it.putExtra("client_id", client_id);
			it.putExtra("position", position);
			it.putExtra("title_str", "");
			it.putExtra("content_str", "");
			// ArrayList is Serializable, so this call uses the Serializable overload of putExtra.
			it.putExtra("images", images);
			mContext.startActivity(it);
			break;
		default:
			break;
		}
	}

	private static class BlogHolder {
		ImageView iv;
	}
}
