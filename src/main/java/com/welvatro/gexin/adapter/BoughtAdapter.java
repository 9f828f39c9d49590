/*
 * Fills a list with the user's bought orders, one row per order, or a single empty-state row when
 * the list is null or empty. getView inflates or reuses a row and caches its child views in a
 * ViewHolder. setData then writes the order's fields, queues the order image on the XtomListView,
 * and uses the pay flag to choose between a status label and an action button. The adapter is the
 * click listener for both the row and that button, and each carries its Bought as the view tag.
 * onClick reads the order back from the clicked view and either starts OrderInforsActivity, calls
 * sureBlog through the host activity's network worker, or starts ReplyAddActivity.
 */
package com.welvatro.gexin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.OrderInforsActivity;
import com.welvatro.gexin.activity.ReplyAddActivity;
import com.welvatro.gexin.model.Bought;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

public class BoughtAdapter extends HemaAdapter implements View.OnClickListener {

	/**
	 * Held by reference and may be null; getCount and isEmpty both treat null as an empty list.
	 */
	private ArrayList<Bought> boughts;
	/**
	 * Runs the image tasks that setData queues, keyed by row position.
	 */
	private XtomListView listView;

	public BoughtAdapter(Context mContext, ArrayList<Bought> boughts, XtomListView listView) {
		super(mContext);
		this.boughts = boughts;
		this.listView = listView;
	}

	/**
	 * Reports one row when there are no orders so that getView can return the empty view. For
	 * example, 0 orders or a null list give 1, and 3 orders give 3.
	 */
	@Override
	public int getCount() {
		int size;
		size = boughts == null ? 0 : boughts.size();
		return size == 0 ? 1 : boughts.size();
	}

	/**
	 * getView uses this to choose between the empty view and a real row, so it must apply the same
	 * size test as getCount.
	 */
	@Override
	public boolean isEmpty() {
		int size;
		size = boughts == null ? 0 : boughts.size();
		return size == 0;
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
		// This check must come first because getCount still reports 1 row in the empty case, and
		// boughts.get(0) would fail on an empty list.
		if (isEmpty())
			return getEmptyView(parent);
		ViewHolder holder;
		// The ViewHolder is stored under the TAG_VIEWHOLDER key so that the plain tag stays free
		// for the Bought set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_bought, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		Bought bought = boughts.get(position);
		setData(position, holder, bought);
		// The plain tag is replaced on every bind, so onClick reads the order now shown rather
		// than the one the recycled view showed before.
		convertView.setTag(bought);
		convertView.setOnClickListener(this);
		return convertView;
	}

	/**
	 * Binds one order into a row. Every field is written on each call because the row may have
	 * been recycled from another order.
	 */
	@SuppressLint("ResourceAsColor")
	private void setData(int position, ViewHolder holder, Bought bought) {
		try {
			String path = bought.getImgurl();
			// A null or malformed image URL throws MalformedURLException. The catch then clears
			// the image so the row doesn't keep another order's picture.
			URL url = new URL(path);
			XtomImageTask task = new ImageTask(holder.hd_img, url,mContext, null);
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.hd_img.setImageBitmap(null);
		}
		holder.name.setText(bought.getName());
		holder.order_num.setText("订单号 " + bought.getId());
		String virtualflag = bought.getVirtualflag();
		// A virtualflag of "0" hides the sale code; any other value, including null, shows it.
		// INVISIBLE keeps the view's space in the layout.
		if ("0".equals(virtualflag)) {
			holder.salecode.setVisibility(View.INVISIBLE);
		} else {
			holder.salecode.setVisibility(View.VISIBLE);
			holder.salecode.setText("消费码 " + bought.getSalecode());
		}
		holder.price.setText(bought.getPrice());
		holder.buycount.setText(bought.getBuycount());
		// XtomTimeUtil converts the raw registration date to the "yyyy-MM-dd HH:mm" pattern for
		// display.
		holder.regdate.setText(XtomTimeUtil.TransTime(bought.getRegdate(),
				"yyyy-MM-dd HH:mm"));
		// payFlag picks the status shown. "2" and "3" show the action button, and onClick
		// dispatches on the same flag values. Flags not listed here hide both views so a recycled
		// row shows nothing of the previous order.
		String replytype = bought.getReplytype();
		String payFlag = bought.getPayflag();
		if ("1".equals(payFlag)) {
			holder.pingjiabtn.setVisibility(View.INVISIBLE);
			holder.pingjiatype.setVisibility(View.VISIBLE);
			holder.pingjiatype.setText(" | 待发货 ");
			holder.pingjiatype.setTextColor(mContext.getResources().getColor(
					R.color.new_e));
		} else if ("2".equals(payFlag)) {
			holder.pingjiabtn.setVisibility(View.VISIBLE);
			holder.pingjiatype.setVisibility(View.INVISIBLE);
			holder.pingjiabtn.setText("确认收货");
			holder.pingjiabtn.setTextColor(mContext.getResources().getColor(
					R.color.text_green));
			// onClick reads the order from this tag. The tag is set only in the branches that make
			// the button visible.
			holder.pingjiabtn.setTag(bought);
		} else if ("3".equals(payFlag)) {
			// Under payFlag "3", a replytype of "0" offers the reply button, while "1", "2" and
			// "3" show the reply grade as a coloured label.
			if ("0".equals(replytype)) {
				holder.pingjiabtn.setTag(bought);
				holder.pingjiabtn.setVisibility(View.VISIBLE);
				holder.pingjiatype.setVisibility(View.INVISIBLE);
				holder.pingjiabtn.setText("去评价");
				holder.pingjiabtn.setTextColor(mContext.getResources()
						.getColor(R.color.title_bg));
			} else {
				holder.pingjiabtn.setVisibility(View.INVISIBLE);
				holder.pingjiatype.setVisibility(View.VISIBLE);
				if ("1".equals(replytype)) {
					holder.pingjiatype.setText(" | 好评");
					holder.pingjiatype.setTextColor(mContext.getResources()
							.getColor(R.color.text_red));
				} else if ("2".equals(replytype)) {
					holder.pingjiatype.setText(" | 中评");
					holder.pingjiatype.setTextColor(mContext.getResources()
							.getColor(R.color.new_e));
				} else if ("3".equals(replytype)) {
					holder.pingjiatype.setText(" | 差评");
					holder.pingjiatype.setTextColor(mContext.getResources()
							.getColor(R.color.text_green));
				}
			}
		} else if ("4".equals(payFlag)) {
			holder.pingjiabtn.setVisibility(View.INVISIBLE);
			holder.pingjiatype.setVisibility(View.VISIBLE);
			holder.pingjiatype.setText(" | 已消费 ");
			holder.pingjiatype.setTextColor(mContext.getResources().getColor(
					R.color.new_e));
		} else if ("5".equals(payFlag)) {
			holder.pingjiabtn.setVisibility(View.INVISIBLE);
			holder.pingjiatype.setVisibility(View.VISIBLE);
			holder.pingjiatype.setText(" | 已退货 ");
			holder.pingjiatype.setTextColor(mContext.getResources().getColor(
					R.color.new_e));
		} else if ("7".equals(payFlag)) {
			holder.pingjiabtn.setVisibility(View.INVISIBLE);
			holder.pingjiatype.setVisibility(View.VISIBLE);
			holder.pingjiatype.setText(" | 退货中 ");
			holder.pingjiatype.setTextColor(mContext.getResources().getColor(
					R.color.new_e));
		} else {
			holder.pingjiabtn.setVisibility(View.INVISIBLE);
			holder.pingjiatype.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Looks up each child view once per inflated row. The button's listener is attached here
	 * because it is the same adapter for every bind.
	 */
	private void findView(View view, ViewHolder holder) {
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.order_num = (TextView) view.findViewById(R.id.order_num);
		holder.salecode = (TextView) view.findViewById(R.id.salecode);
		holder.price = (TextView) view.findViewById(R.id.price);
		holder.buycount = (TextView) view.findViewById(R.id.buycount);
		holder.regdate = (TextView) view.findViewById(R.id.regdate);
		holder.pingjiatype = (TextView) view.findViewById(R.id.pingjiatype);
		holder.hd_img = (ImageView) view.findViewById(R.id.hd_img);
		holder.pingjiabtn = (TextView) view.findViewById(R.id.pingjiabtn);
		holder.pingjiabtn.setOnClickListener(this);
	}

	private static class ViewHolder {
		TextView name; // 主标题
		TextView order_num;// 订单号
		TextView salecode;// 消费码
		TextView price;// 金额
		TextView buycount;// 商品数
		TextView regdate;// 购买时间
		TextView pingjiabtn;// 评价按键
		TextView pingjiatype;// 评价类型
		ImageView hd_img;// 图片
	}

	/**
	 * Rounds the corners of each loaded bitmap, passing radius 15 to XtomImageUtil, before the
	 * base class sets it on the ImageView.
	 */
	private class ImageTask extends XtomImageTask {

		public ImageTask(ImageView imageView, URL url,Object context, Size size) {
			super(imageView, url, context,size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
		}
	}

	@Override
	public void onClick(View v) {
		// Assigned only for payFlag "2". The cast requires the adapter's context to be a
		// DuoLaActivity.
		DuoLaActivity m;
		switch (v.getId()) {
		// Only a clicked view whose id is allitem reaches this case. Its tag is the Bought that
		// getView put there.
		case R.id.allitem:
			Bought aBought = (Bought)v.getTag();
			Intent aIntent=new Intent(mContext,OrderInforsActivity.class);
			aIntent.putExtra("id", aBought.getId());
			mContext.startActivity(aIntent);
			break;
		case R.id.pingjiabtn:
			 Bought bought  =(Bought)v.getTag();
			 String payFlag = bought.getPayflag();
			 // Dispatches on the same flags that made the button visible. "2" sends the current
			 // user's token and the order id to sureBlog, and "3" passes the whole Bought to
			 // ReplyAddActivity as an extra.
			 if("2".equals(payFlag)){
				 m = (DuoLaActivity) mContext;
				 m.getNetWorker().sureBlog(
							DuoLaApplication.getInstance().getUser_2().getToken(),
							bought.getId());
			 }else if("3".equals(payFlag)){
				 Intent it=new Intent(mContext,ReplyAddActivity.class);
				 it.putExtra("bought", bought);
				 mContext.startActivity(it);
			 }
			break;
		}
	}

}
