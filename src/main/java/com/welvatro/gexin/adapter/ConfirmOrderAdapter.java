/*
 * Feeds a three-part order confirmation list: row 0 shows the delivery address and opens address
 * selection, one row per order shows its merchant, totals, cart items and a selection checkbox,
 * and the final row shows the overall fee, the balance and the pay button. With no orders, every
 * position renders the empty view instead. Ticking an order's checkbox writes the state into that
 * Order and posts message 1 to the handler supplied by the caller. Address, total fee and balance
 * are held in fields and read again each time a row is bound, so setters take effect on the next
 * redraw.
 */
package com.welvatro.gexin.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.ConfirmOrderActivity;
import com.welvatro.gexin.activity.SelectAddressActivity;
import com.welvatro.gexin.model.Order;
import com.welvatro.gexin.view.RuleListView;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.List;

import xtom.frame.view.XtomListView;

/**
 * 订单确认界面
 *
 */
public class ConfirmOrderAdapter extends HemaAdapter implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener{
	
	private static final int TYPE_TOP = 0;
	private static final int TYPE_CART = 1;
	private static final int TYPE_BOTTOM = 2;
	private XtomListView listView;
	private ConfirmOrderActivity mActivity;
	private List<Order> mOrders;
	private Handler mHandler;
	public ConfirmOrderAdapter(ConfirmOrderActivity context,
			XtomListView listView, List<Order> mOrders,String total_fee,Handler mHandler) {
		super(context);
		this.mActivity = context;
		this.listView = listView;
		this.mOrders = mOrders;
		this.total_fee = total_fee;
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		// The two extra rows are the address header and the payment footer; for example, 3 orders
		// give 5 rows.
		return mOrders == null ? 2: mOrders.size() + 2;
	}

	@Override
	public boolean isEmpty() {
		// True for a null or empty order list, because only the header and footer would remain.
		int count = mOrders == null ? 2 : mOrders.size() + 2;
		return count == 2;
	}

	@Override
    public int getItemViewType(int position) {
        // Example with 3 orders: position 0 is the header, 1 to 3 are orders 0 to 2, and 4 is the
        // footer. Only reached when orders exist, since getView checks isEmpty first.
        return position == 0 ? TYPE_TOP : position == mOrders.size() + 1?TYPE_BOTTOM:TYPE_CART;
    }
	
	@Override
	public int getViewTypeCount() {
		// Must match the three row types so that a recycled view always comes back with the same
		// layout, which keeps the holder casts below valid.
		return 3;
	}
	
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// In the empty case each position gets the empty view, so no holder is created or read.
		if (isEmpty()) {
			return getEmptyView(parent);// 设置无数据时显示的内容
		} else {
			int type = getItemViewType(position);
			log_i("=======type==========" +type);
			// Views are inflated and their holders created only when none is recycled; the binding
			// switch below then runs for new and reused rows alike.
			if (convertView == null) {
				switch (type) {
				case TYPE_TOP:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.listitem_confirmorder_top, null);
					TopHolder topHolder = new TopHolder();
					topHolder.tvAddress = (TextView) convertView.findViewById(R.id.tvaddress);
					convertView.setTag(R.id.TAG_VIEWHOLDER, topHolder);
					break;
				case TYPE_CART:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.listitem_confirmorder_list, null);
					CartHolder blogHolder = new CartHolder();
					findViewCart(convertView, blogHolder);
					convertView.setTag(R.id.TAG_VIEWHOLDER, blogHolder);
					break;
				case TYPE_BOTTOM:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.listitem_confirmorder_bottom, null);
					BottomHolder bottomHolder = new BottomHolder();
					findViewBottom(convertView, bottomHolder);
					convertView.setTag(R.id.TAG_VIEWHOLDER, bottomHolder);
					break;
				}
			}
			switch (type) {
			case TYPE_TOP:
				TopHolder topHolder = (TopHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
				// With no usable address yet, the header shows a prompt to add one instead.
				if(isNull(address)){
					topHolder.tvAddress.setText("添加送货地址");
				}else{
					topHolder.tvAddress.setText(address);
				}
				convertView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity,SelectAddressActivity.class);
						mActivity.startActivity(intent);
					}
				});
				break;
			case TYPE_CART:
				CartHolder blogHolder = (CartHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
				// Subtract one to skip the header, so position 1 binds order 0.
				setDataBlog(position-1,blogHolder);
				break;
			case TYPE_BOTTOM:
				BottomHolder bottomHolder = (BottomHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
				setDataBottom(position-2,bottomHolder);
				break;
			}
		}
		return convertView;
	}
	private void setDataBlog(int position, CartHolder holder) {
		Order order = mOrders.get(position);
		holder.tvAddress.setText(order.getMerchant_name());
		holder.tvToalFee.setText("总额 "+order.getItemTotalFee()+" 元");
		holder.tvYunfee.setText("运费 "+order.getFee()+"元");
		holder.tvAddress.setText(order.getMerchant_name());
		// A new inner adapter is built on every bind, so a recycled row shows the current order's
		// cart lines.
		holder.listViewItem.setAdapter(new OrderListItemAdapter(mActivity, order.getCarts()));
		// a recycled row still carries the previous order's listener and tag
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(order.isChecked());
		holder.checkBox.setTag(order);
		holder.checkBox.setOnCheckedChangeListener(this);
	}

	private void setDataBottom(int position, BottomHolder holder) {
		// Shows the total_fee string as it stood at construction or at the last setTotal_fee call.
		holder.fee.setText("￥"+total_fee);
		// feeaccount starts as an empty string, so the balance text is blank until setFeeaccount
		// is called.
		holder.notice.setText("当前余额 "+feeaccount);
		holder.button.setOnClickListener(this);
	}

	private void findViewBottom(View view, BottomHolder holder) {
		holder.fee = (TextView) view.findViewById(R.id.fee);
		holder.notice = (TextView) view.findViewById(R.id.notice);
		holder.button = (Button) view.findViewById(R.id.button);
	}

	private void findViewCart(View view, CartHolder holder) {
		holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		holder.tvAddress = (TextView) view.findViewById(R.id.tvaddress);
		holder.tvYunfee = (TextView) view.findViewById(R.id.tvyunfei);
		holder.tvToalFee = (TextView) view.findViewById(R.id.tvtotalfei);
		holder.listViewItem = (RuleListView) view.findViewById(R.id.listviewitem);
	}

	private static class TopHolder{
		TextView tvAddress;
	}
	private static class CartHolder{
		CheckBox checkBox;
		TextView tvAddress;
		TextView tvYunfee;
		TextView tvToalFee;
		RuleListView listViewItem;
	}
	private static class BottomHolder{
		TextView notice;
		TextView fee;
		Button button;
	}

	@Override
	public void onClick(View v) {
		// The pay button's id leads to the password dialog in the owning activity.
		switch (v.getId()) {
		case R.id.notice:
			log_i("钱包说明");
			break;
		case R.id.button://确认支付
			mActivity.showPasDialog();
			break;
		}
	}
	private String address;
	public void setAddress(String address) {
		this.address = address;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The tag set in setDataBlog links each checkbox to its own Order, so the selection is
		// stored on the model rather than the view.
		Order cart = (Order) buttonView.getTag();
		cart.setChecked(isChecked);
		// Sends what = 1 with no payload, so the receiver learns only that some selection changed.
		mHandler.sendMessage(Message.obtain(mHandler,1));
	}
	private String total_fee;
	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
	private String feeaccount = "";
	public void setFeeaccount(String feeaccount) {
		this.feeaccount = feeaccount;
	}

}
