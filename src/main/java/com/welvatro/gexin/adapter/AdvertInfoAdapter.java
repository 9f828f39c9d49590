/*
 * Shows one advert's full details as a single list row: title, type name, content, posting time,
 * large image and merchant name, address, distance. Taps on the image, the call button and the
 * merchant block all go to one onClick. There they open the activity's image list, the merchant
 * detail screen or the phone dialer. The advert is fixed at construction, so every bind shows the
 * same record.
 */
package com.welvatro.gexin.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.AdvertInforActivity;
import com.welvatro.gexin.activity.MerchantInfoActivity;
import com.welvatro.gexin.model.Advert;
import com.welvatro.hm_FrameWork.HemaAdapter;

import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

/**
 * Always exactly one row of one type; the content comes from the blog field, not from the
 * position.
 */
public class AdvertInfoAdapter extends HemaAdapter implements View.OnClickListener{

	private AdvertInforActivity mActivity;
	private View rootView;
	//列表控件
	private XtomListView listView;

	/**
	 * The only view type this adapter reports.
	 */
	private final static int TYPE_INFO = 0;
	
	private Advert blog;


	/**
	 * 构造方法
	 * @param context 上下文对象
	 * @param listView 内容列表控件
	 * @param blog 内容对象
	 * 
	 */
	public AdvertInfoAdapter(AdvertInforActivity context, View rootView, XtomListView listView, Advert blog) {
		super(context);
		this.mActivity = context;
		this.rootView  =rootView;
		this.listView = listView;
		this.blog=blog;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}



	@Override
	public int getItemViewType(int position) {
		return  TYPE_INFO;
	}

	@Override
	public int getCount(){
		// Fixed at one row because the whole detail page is a single item.
		return 1;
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
	
		int type = getItemViewType(position);
		// The detail layout is inflated once and its InfoHolder stored under TAG_VIEWHOLDER. On
		// rebinds the stored holder is reused.
		if (convertView == null) {
			switch (type) {
			case TYPE_INFO:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_advertinfor, null);
				InfoHolder infoHolder = new InfoHolder();
				findViewInfo(convertView,infoHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER,infoHolder);
				break;
			}
		}
		switch(type){
		case TYPE_INFO:
			InfoHolder holder = (InfoHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
			setDataInfo(position, holder);
			break;
		}
		return convertView;
	}
	/**
	 * 设置详情数据
	 * @param position
	 * @param holder
	 */
	private void setDataInfo(int position, InfoHolder holder) {
		holder.tvcontentitle.setText(blog.getName());
		holder.tvtag.setText(blog.getTypename());
		holder.tvcontent.setText(blog.getContent());
		holder.tvtime.setText(xtom.frame.util.XtomTimeUtil.TransTime(blog.getRegdate(), "MM-dd HH:mm"));
		mActivity.imageWorker.loadImage(new DuolaImageTask(mActivity, holder.hd_img,blog.getImgurlbig(), DuoLaApplication.getInstance().getSysInitInfo().getSys_default_avatarbig()));
		holder.seller_name.setText(blog.getMerchant_name());
		holder.seller_address.setText(blog.getAddress());
		holder.seller_juli.setText(blog.getDistance());

		holder.hd_img.setOnClickListener(this);
		holder.tel_btn.setOnClickListener(this);
		holder.seller_rel.setOnClickListener(this);
		
		holder.seller_name.setText(blog.getMerchant_name());
		holder.seller_address.setText(blog.getAddress());
		holder.seller_juli.setText(blog.getDistance());
		setInfoData(holder);
	}

	private void setInfoData(InfoHolder holder){
	}
	/**
	 * 填充InfoHolder
	 * @param view 列表项视图
	 * @param holder InfoHolder
	 */
	private void findViewInfo(View view, InfoHolder holder) {
		holder.tvcontentitle = (TextView) view.findViewById(R.id.tvcontentitle);
		holder.tvtag = (TextView) view.findViewById(R.id.tvtag);
		holder.tvtime = (TextView) view.findViewById(R.id.tvtime);
		holder.tvreplynum=(TextView) view.findViewById(R.id.tvreplynum);
		holder.tvcontent=(TextView) view.findViewById(R.id.tvcontent);
		holder.hd_img = (ImageView) view.findViewById(R.id.hd_img);
		holder.seller_rel=view.findViewById(R.id.seller_rel);
		holder.seller_name = (TextView) view.findViewById(R.id.seller_name);
		holder.seller_address = (TextView) view.findViewById(R.id.seller_address);
		holder.tel_btn = (TextView) view.findViewById(R.id.tel_btn);
		holder.seller_juli = (TextView) view.findViewById(R.id.seller_juli);

	}

	/**
	 * View点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. The image asks the activity for its image list, and
		// the merchant block starts MerchantInfoActivity with this advert's id as "id". The call
		// button opens the dialer with the advert's phone number, which only pre-fills the number
		// and does not place the call.
		switch (v.getId()) {
		case R.id.hd_img:
			mActivity.ImageList();
			break;
		case R.id.seller_rel:
			//跳转商家详细页面
			 Intent mIntent=new Intent(mActivity,MerchantInfoActivity.class);
			 mIntent.putExtra("id", blog.getId());
			 mActivity.startActivity(mIntent);
			break;
		case R.id.tel_btn:
			String phone=blog.getPhone();
			Intent pIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"+phone));
			mActivity.startActivity(pIntent);
		}
	}

	/**
	 * View references for the single detail row, filled once by findViewInfo.
	 */
	private static class InfoHolder{

		ImageView hd_img;
		TextView tvcontentitle;
		TextView tvtag;
		TextView tvtime;
		TextView tvreplynum;
		TextView tvcontent;
		TextView seller_name;
		TextView seller_juli;
		View seller_rel;
		TextView seller_address;
		TextView tel_btn;

	}
	
}
