/*
 * Shows one gallery cell for each Image in the supplied list, and reuses inflated cells through a
 * holder kept under the R.id.TAG tag. getView binds a cell and passes the image's URL to
 * loadImage. loadImage queues an XtomImageTask on the activity's imageWorker, with the Gallery as
 * the parent view. When the image URL cannot be parsed, the system default avatar URL from the
 * application's init info is used instead.
 */
package com.welvatro.gexin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.Image;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class HomePageImageAdapter extends HemaAdapter implements View.OnClickListener{
	private DuoLaActivity mActivity;
	private Gallery fatherView;
	private ArrayList<Image> mImages; 

	public HomePageImageAdapter(DuoLaActivity mActivity,Gallery f,ArrayList<Image> images) {
		super(mActivity);
		this.mActivity = mActivity;
		this.fatherView = f;
		this.mImages = images;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero cells, so the gallery shows nothing.
		return (mImages!=null&&mImages.size()!=0)?mImages.size():0;
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty();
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
		ImageHolder holder = null;
		if (convertView == null) {
			holder = new ImageHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_gallery_send_image, null);
			findViewImage(holder, convertView);
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ImageHolder) convertView.getTag(R.id.TAG);
		}
		// Any exception while binding is caught and ignored; the cell is still returned and keeps
		// whatever image it last showed.
		try {
			Image image = mImages.get(position);
			String imagepath = image.getImgurl();
			loadImage(imagepath, DuoLaApplication.getInstance().getSysInitInfo().getSys_default_avatar(), holder.mImageView,fatherView);
		} catch (Exception e) {
		}
		return convertView;
	}

	
	// imageview载入图片
	private void loadImage(String imgpath, String defaultpath,ImageView imageview,View fatherView) {
		URL url = null;
		try {
			// If both the image URL and the default URL are malformed, url stays null and the task
			// is queued with a null URL.
			url = new URL(imgpath);
		} catch (MalformedURLException e) {
			try {
				url = new URL(defaultpath);
			} catch (MalformedURLException e1) {
			}
		}
		mActivity.imageWorker.loadImage(new XtomImageTask(imageview, url, mActivity,fatherView){
			
			@Override
			public void failed() {
				// The image is cleared on a failed load, so a recycled cell does not keep the
				// previous picture.
				getImageView().setImageBitmap(null);
				super.failed();
			}
			
		});
	}
	
	private static class ImageHolder {
		ImageView mImageView;
		
	}

	private void findViewImage(ImageHolder holder,View view) {
		holder.mImageView = (ImageView) view.findViewById(R.id.imageview);
	}
	
	@Override
	public void onClick(View v) {
	}

}
