/*
 * Lists Merchant entries; each row shows the name, the business hours in the now_price field, and
 * a category image loaded through the list view's task queue. A null list passed to the
 * constructor or to sethds becomes an empty list, so getCount and getView never see null. Images
 * pass through ImageTask, which rounds their corners with radius 1000 before they are shown.
 */
package com.welvatro.gexin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.R;
import com.welvatro.gexin.model.Merchant;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.XtomAdapter;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.view.XtomListView;

public class MapHdListAdapter extends XtomAdapter {
	private ArrayList<Merchant> hdlists;
	private Context mContext;
	private XtomListView listView;
	
	public MapHdListAdapter(Context mContext, XtomListView listView,ArrayList<Merchant> hdlists) {
		super(mContext);	
		this.mContext=mContext;	
		this.listView = listView;
		if(hdlists==null){
			this.hdlists=new ArrayList<Merchant>();
		}else{
			this.hdlists = hdlists;
		}
	}
	/**
	 * Only swaps the list; nothing here tells the list view to redraw, so the caller must notify
	 * it.
	 */
	public void sethds(ArrayList<Merchant> hdlists){
		if(hdlists==null){
			this.hdlists=new ArrayList<Merchant>();
		}else{
			this.hdlists = hdlists;
		}
	}
	@Override
	public int getCount() {
		return hdlists.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_hd_item, null);
			holder = new ViewHolder();
			holder.hd_name = (TextView) convertView.findViewById(R.id.hd_name);
			holder.now_price = (TextView) convertView.findViewById(R.id.now_price);
			holder.hd_cate_img = (ImageView) convertView.findViewById(R.id.hd_cate_img);
			// The holder is stored as the view's plain tag and read back when the row is reused.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Merchant hd = hdlists.get(position);
		holder.hd_name.setText(hd.getName());
		holder.now_price.setText(hd.getBusinesshour());
		try {
			URL url = new URL(hd.getType_imgurl());
			XtomImageTask task = new ImageTask(holder.hd_cate_img, url, mContext);
			// Queued on the list view, keyed by the row position and index 0.
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			// Cleared on a malformed URL, so a reused row does not show the previous merchant's
			// image.
			holder.hd_cate_img.setImageBitmap(null);
		}
		return convertView;
	}
	
	private class ImageTask extends XtomImageTask{

		private ImageTask(ImageView imageView, URL url, Object context) {
			super(imageView, url, context);
		}
		
		@Override
		public void setBitmap(Bitmap bitmap) {
			// Rounding happens before the bitmap reaches super, so the view receives the rounded
			// copy.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 1000.0F));
		}
		
	}
	
	class ViewHolder {
		ImageView hd_cate_img;
		TextView hd_name;
		TextView now_price;
	}

}
