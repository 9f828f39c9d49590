/*
 * Shows a grid of image thumbnails, each loaded through the activity's image worker with the
 * default avatar as fallback. Tapping a thumbnail opens the large-picture screen, passing the
 * album owner's client id, the tapped position and the full image list. A null list is treated as
 * empty.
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
import com.welvatro.gexin.activity.AlbumActivity;
import com.welvatro.gexin.activity.ShowLargePicActivity;
import com.welvatro.gexin.model.Image;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

public class AlbumAdapter extends HemaAdapter implements View.OnClickListener{
	private AlbumActivity mActivity;
	
	
	private ArrayList<Image> images;
	private GridView gridView;
	/**
	 * A null images list becomes an empty list so getCount, isEmpty and getView can call size()
	 * directly.
	 */
	public AlbumAdapter(AlbumActivity context, GridView gridView,
			ArrayList<Image> images) {
		super(context);
		mActivity=context;
		this.gridView=gridView;
		if (images == null) {
			this.images = new ArrayList<Image>();
		} else {
			this.images = images;
		}
	}

	@Override
	public int getCount() {
		// Returns the real number of images with no placeholder padding, so an empty album reports
		// 0 cells.
		int count = images.size();
		return  count;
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
		// Placeholder path: the empty-album text is set before the placeholder view is built.
		if(isEmpty()){
			setEmptyString("暂无图片");
			convertView=getEmptyView(parent);
			return convertView;
		}
		BlogHolder holder;
		if (convertView == null) {
			holder= new BlogHolder(); 
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_album, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		} else {
			holder = (BlogHolder) convertView.getTag();
		}
		Image image = images.get(position);
		// Each bind reloads the thumbnail for this position into the recycled ImageView.
		mActivity.imageWorker.loadImage(new DuolaImageTask(mActivity, holder.iv, image.getImgurl(), DuoLaApplication.getInstance().getSysInitInfo().getSys_default_avatar()));
		holder.iv.setOnClickListener(this);
		// The position stored here lets onClick tell which image was tapped.
		holder.iv.setTag(R.id.TAG, position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv:
			// The tapped position and the whole image list go to ShowLargePicActivity together,
			// with empty title and content strings. Passing the list as an extra requires its
			// elements to be serializable at runtime.
			int position=(Integer) v.getTag(R.id.TAG);
			Intent it = new Intent(mContext, ShowLargePicActivity.class);
			it.putExtra("client_id", mActivity.getClient_id());
			it.putExtra("position", position);
			it.putExtra("title_str", "");
			it.putExtra("content_str", "");
			it.putExtra("images", images);
			mContext.startActivity(it);
			break;

		default:
			break;
		}
	}

	private static class BlogHolder{
		ImageView iv;
	}
}
