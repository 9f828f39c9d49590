/*
 * Shows a grid of image thumbnails, one cell per Image, each loaded through the activity's
 * imageWorker with the system default avatar as the fallback. Every cell's ImageView is tagged
 * with its position. A tap opens ShowLargePicActivity with the whole image list, that position and
 * the client_id given at construction, so the viewer can start at the tapped picture.
 */
package com.welvatro.gexin.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.ShowLargePicActivity;
import com.welvatro.gexin.model.Image;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

public class HomeGridViewAdapter extends HemaAdapter implements OnClickListener {
	private ArrayList<Image> images = new ArrayList<Image>();
	private DuoLaActivity mActivity;
	private GridView gridView;
	private String client_id;

	public HomeGridViewAdapter(DuoLaActivity mActivity, GridView gridView,
			ArrayList<Image> images, String client_id) {
		super(mActivity);
		this.mActivity = mActivity;
		this.gridView = gridView;
		this.client_id = client_id;
		// A null list is replaced with an empty one, so images is never null and getCount and
		// isEmpty need no null check.
		if (images == null) {
			this.images = new ArrayList<Image>();
		} else {
			this.images = images;
		}
	}

	@Override
	public int getCount() {
		// An empty list reports zero cells.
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
			// The empty text is set before the empty view is built, so that view shows it.
			setEmptyString("暂无图片");
			return getEmptyView(parent);
		}
		BlogHolder holder;
		if (convertView == null) {
			holder = new BlogHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_bloginfor_gridview, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		} else {
			holder = (BlogHolder) convertView.getTag();
		}
		Image image = images.get(position);
		mActivity.imageWorker
				.loadImage(new DuolaImageTask(mActivity, holder.iv, image
						.getImgurl(), DuoLaApplication.getInstance()
						.getSysInitInfo().getSys_default_avatar()));
		// The listener and position tag are reset on every bind because cells are recycled;
		// onClick unboxes this Integer tag to know which image was tapped.
		holder.iv.setOnClickListener(this);
		holder.iv.setTag(R.id.TAG, position);
		return convertView;
	}

	private static class BlogHolder {
		ImageView iv;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv:
			int position = (Integer) v.getTag(R.id.TAG);
			Intent it = new Intent(mContext, ShowLargePicActivity.class);
			it.putExtra("client_id", client_id);
			it.putExtra("position", position);
			it.putExtra("title_str", "");
			it.putExtra("content_str", "");
			// The list goes through the Serializable extra overload because ArrayList is
			// Serializable, so the target activity receives a serialized copy of all the images.
			it.putExtra("images", images);
			mContext.startActivity(it);
			break;
		default:
			break;

		}
	}

}
