/*
 * Lists adverts as rows showing name, content, posting time, address and a thumbnail; tapping a
 * row opens the advert's detail screen by its id. A null or empty list is shown as one placeholder
 * row. Two view types keep the placeholder and normal rows in separate recycle pools. Separate
 * helpers build the row holder and fill it. The adapter itself is the shared click listener, and
 * it finds the tapped advert through the row's view tag.
 */
package com.welvatro.gexin.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.AdvertInforActivity;
import com.welvatro.gexin.model.Advert;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

/**
 * One listener instance serves every row; the clicked view's tag carries the Advert it belongs to.
 */
public class AdvertAdapter extends HemaAdapter implements View.OnClickListener {
	//列表中的item种类
	
	private final static int TYPE_EMPTY = 0;//数据为空的情况下返回的ViewType
	/**
	 * View type codes; getItemViewType applies one of them to every position, depending only on
	 * whether the whole list is empty.
	 */
	private final static int TYPE_BLOG = 1;//数据不为空的情况下类型
	
	private DuoLaActivity mActivity;
	//所有的广告内容
	private ArrayList<Advert> adverts;
	private String serachstr;
	//列表控件
	private XtomListView listView;

	/**
	 * 构造方法
	 * @param context 上下文对象
	 * @param listView 广告列表控件
	 * @param adverts 广告内容集合
	 * 
	 */
	public AdvertAdapter(DuoLaActivity context, XtomListView listView, ArrayList<Advert> adverts) {
		super(context);
		this.mActivity = context;
		this.listView = listView;
		this.adverts = adverts;
	}
	/**
	 * 重载构造方法
	 * @param context
	 * @param listView
	 * @param adverts
	 * @param s 存储广告搜索词内容
	 */
	public AdvertAdapter(DuoLaActivity context, XtomListView listView,
			ArrayList<Advert> adverts,String s) {
		super(context);
		this.mActivity = context;
		this.listView = listView;
		this.adverts = adverts;
		this.serachstr=s;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two types (placeholder and advert row) let the list recycle each kind only into its own
		// kind.
		return 2;
	}

	@Override
	public boolean isEmpty() {
		int count = adverts == null ? 0 : adverts.size();
		return count == 0;
	}

	@Override
	public int getItemViewType(int position) {
		return isEmpty() ? TYPE_EMPTY : TYPE_BLOG;
	}

	@Override
	public int getCount(){
		int count = adverts == null ? 0 : adverts.size();
		// One row is reported for a null or empty list so the placeholder can be shown; otherwise
		// this is the advert count.
		return count == 0 ? 1 : count;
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
		// The placeholder is returned directly and is never tagged with a holder, so it never
		// reaches the binding code below.
		if(isEmpty()){//判断数据是否为空，空数据使用空数据自定义VIEW
			return getEmptyView(parent);
		}
		int type = getItemViewType(position);
		// Inflation and holder creation happen only for a new view. A recycled advert row keeps
		// its BlogHolder under the TAG_VIEWHOLDER key.
		if (convertView == null) {//判断空对象
			switch (type) {//判断类
			case TYPE_BLOG:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_advert, null);
				BlogHolder blogHolder = new BlogHolder();
				findViewBlog(convertView,blogHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER,blogHolder);
				break;
			}
		}
		switch(type){
		case TYPE_BLOG:
			BlogHolder holder = (BlogHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
			setDataBlog(holder, position);
			break;
		}
		return convertView;
	}
	/**
	 * 为BlogHolder赋值
	 * @param holder BlogHolder
	 * @param position 数据源的对应位置
	 */
	private void setDataBlog(BlogHolder holder, final int position) {
		// Each bind overwrites every field, so nothing from a recycled row's earlier advert stays
		// on screen. The registration date is formatted as month-day hour:minute. The image falls
		// back to the system default avatar.
		Advert blog = adverts.get(position);
		holder.hd_name.setMaxLines(1);	
		holder.hd_name.setText(blog.getName());
		holder.tvContent.setText(blog.getContent());
		holder.old_price.setVisibility(View.VISIBLE);
		// The old_price view is used here to show the formatted posting time.
		holder.old_price.setText(xtom.frame.util.XtomTimeUtil.TransTime(blog.getRegdate(), "MM-dd HH:mm"));
		holder.distance.setText(blog.getAddress());
		mActivity.imageWorker.loadImage(new DuolaImageTask(mActivity, holder.hd_img,
				blog.getImgurl(), DuoLaApplication.getInstance()
				.getSysInitInfo().getSys_default_avatar()));
		
		// The Advert on allitem's tag is what onClick reads to find the id to open.
		holder.allitem.setTag(blog);
		holder.allitem.setOnClickListener(this);
	}
	/**
	 * 设置顶部提示框数据
	 * @param position
	 * @param holder
	 */
	private void setDataTopAd(int position,TopAdHolder holder) {
		//取出临时存取的内容
		String address;
		//判断是否传输内容
		if (isNull(serachstr)) {
			//设置默认内容，显示定位信息
			address=XtomSharedPreferencesUtil.get(mContext, "address");
			address=isNull(address)?"当前位置：定位中...":"当前位置："+address;
		}else {
			address="当前搜索："+serachstr;
			
		}
		
		holder.searchtxt.setText(address);
	}

	/**
	 * 获取顶部提示框ID
	 * @param view
	 * @param holder
	 */
	private void findViewTopAd(View view,TopAdHolder holder) {
		holder.searchtxt = (TextView) view.findViewById(R.id.searchtxt);
	}
	/**
	 * 设置广告列表控件各个View融合
	 * @param view 列表项视图
	 * @param holder BlogHolder
	 */
	private void findViewBlog(View view, BlogHolder holder) {
		holder.allitem=view.findViewById(R.id.allitem);
		holder.hd_img=(ImageView) view.findViewById(R.id.hd_img);
		holder.hd_name=(TextView) view.findViewById(R.id.hd_name);
		holder.tvContent=(TextView) view.findViewById(R.id.tvcontent);
		holder.old_price=(TextView) view.findViewById(R.id.old_price);
		holder.distance=(TextView) view.findViewById(R.id.distance);
	}
	/**
	 * View的点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// Only the allitem id is handled; the advert from the tag supplies the "id" extra for
		// AdvertInforActivity.
		switch (v.getId()) {
		case R.id.allitem:
			Advert blog = (Advert) v.getTag();
			Intent hiIntent = new Intent(mContext, AdvertInforActivity.class);
			hiIntent.putExtra("id", blog.getId());
			mContext.startActivity(hiIntent); 
			break;
			}
	}

	/**
	 * Holds the views of one advert row so getView avoids repeated findViewById lookups.
	 */
	private static class BlogHolder{
		View allitem;
		TextView hd_name;
		TextView tvContent;
		TextView distance;
		TextView old_price;
		ImageView hd_img;
	}
	/**
	 * Holds the single text view of the header row.
	 */
	private static class TopAdHolder{
		TextView searchtxt;
	}
	
}
