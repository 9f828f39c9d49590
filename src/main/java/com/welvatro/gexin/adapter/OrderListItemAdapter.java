/*
 * Lists the items of an order on the confirm-order screen with name, price, quantity, an order
 * number when one exists, a free-shipping label and a client message. Tapping a row opens
 * HuodongInfoActivity with the item's keyid. Tapping the message field opens a MessageDialog that
 * writes the typed text into that Cart and refreshes the list, so messages are kept in the Cart
 * objects of the caller's list. carts must be non-null, because getCount reads its size directly.
 */
package com.welvatro.gexin.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.ConfirmOrderActivity;
import com.welvatro.gexin.activity.HuodongInfoActivity;
import com.welvatro.gexin.model.Cart;
import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;

import java.util.List;

import xtom.frame.XtomObject;

/**
 * 确认订单界面订单列表对应的adapter
 */
public class OrderListItemAdapter extends HemaAdapter {
	private List<Cart> carts;
	private ConfirmOrderActivity mActivity;
	/**
	 * Holds the dialog opened most recently; each tap on a message field replaces it with a new
	 * one.
	 */
	private MessageDialog messageDialog;
	private String clientMsg;

	public OrderListItemAdapter(ConfirmOrderActivity mActivity,
			List<Cart> carts) {
		super(mActivity);
		this.carts = carts;
		this.mActivity = mActivity;
	}

	@Override
	public int getCount() {
		// There is no empty-view placeholder: an empty list simply gives 0 rows.
		return carts.size();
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
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_confirmorder_list_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.avatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.name);
			holder.tvOrderName = (TextView) convertView.findViewById(R.id.tvordername);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.price);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tvnum);
			holder.tvYunfeeState = (TextView) convertView
					.findViewById(R.id.tvyunfeidai);
			holder.edittext = (TextView) convertView.findViewById(R.id.edittext);
			// The holder goes in the plain tag; the Cart is stored later under the TAG_VIEWHOLDER
			// key, and the two tag slots do not overwrite each other.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Cart cart = carts.get(position);
		holder.tvName.setText(cart.getContent());
		// The order number is left blank when isNull(id) is true or the id is "0"; e.g. id "0"
		// shows nothing, while id "123" shows "订单号 : 123".
		if(isNull(cart.getId()) || "0".equals(cart.getId()))
		{
			holder.tvOrderName.setText("");
		}else {
			holder.tvOrderName.setText("订单号 : "+cart.getId());
		}
		holder.tvName.setText(cart.getContent());
		holder.tvPrice.setText(cart.getPrice());
		holder.tvNum.setText(cart.getBuycount());
		String feeFlag = cart.getFeeflag();
		if("0".equals(feeFlag)) //不免邮
		{
			// INVISIBLE keeps the label's space, so rows line up whether or not it shows.
			holder.tvYunfeeState.setVisibility(View.INVISIBLE);
		}else {
			holder.tvYunfeeState.setVisibility(View.VISIBLE);
		}
		// Any other flag is a free-shipping item (ConfirmOrderActivity leaves it out of the freight).
		holder.tvYunfeeState.setText("免邮");
		// Loads the item image through the activity's image worker, passing the default avatar
		// from the app's init info.
		DuolaImageTask  imageTask = 
				new DuolaImageTask(mActivity, 
				holder.iv, cart.getImgurl(),
				DuoLaApplication.getInstance().getSysInitInfo().getSys_default_avatar());
		mActivity.imageWorker.loadImage(imageTask);
		// Stores the Cart on the row and reads it back for the listener; c is captured once per
		// bind, so a recycled row always opens the item bound to it last.
		convertView.setTag(R.id.TAG_VIEWHOLDER, cart);
		final Cart c = (Cart) convertView.getTag(R.id.TAG_VIEWHOLDER);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, HuodongInfoActivity.class);
				it.putExtra("id", c.getKeyid());
				mContext.startActivity(it);
			}
		});
		//留言
		if(!isNull(cart.getClientMsg()))
		{
			holder.edittext.setText(cart.getClientMsg());
		}else {
			holder.edittext.setText("");
		}
		// The click handler reads the Cart from the view's tag at click time, so it follows the
		// current binding.
		holder.edittext.setTag(cart);
		final Cart tag = (Cart)holder.edittext.getTag();
		holder.edittext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Cart c = (Cart)v.getTag();
				showMsgDialog(c , v);
			}
		});
		
		return convertView;
	}

	/**
	 * The MessageDialog constructor already shows the dialog; this field only keeps a reference to
	 * it.
	 */
	public void showMsgDialog(Cart c , View v) {
		messageDialog = new MessageDialog(mContext,c , v,this);
	}
	
	/**
	 * Modal message editor for one Cart: saving copies the text into the Cart and calls
	 * notifyDataSetChanged, so the row's message field redraws from getClientMsg.
	 */
	private class MessageDialog extends XtomObject {
		private Dialog mDialog;
		private TextView mEditText;
		private Button rightButton,leftButton;
		private Cart c;
		private HemaButtonDialog.OnButtonListener buttonListener;
		private OrderListItemAdapter orderListItemAdapter;
		public MessageDialog(Context context, Cart c , View v, OrderListItemAdapter orderListItemAdapter) {
			mDialog = new Dialog(context, R.style.dialog);
			this.c = c;
			this.mEditText = (TextView) v;
			this.orderListItemAdapter = orderListItemAdapter;
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_order_confirm,
					null);
            // This replaces the row view stored just above, so the saved text is read from the
            // dialog's own EditText and not from the row.
            mEditText = (EditText) view.findViewById(R.id.edittext);
            leftButton = (Button) view.findViewById(R.id.left);
            leftButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancel();
				}
			});
            rightButton = (Button) view.findViewById(R.id.right);
            rightButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only this button saves; the left button closes the dialog without touching
					// the Cart.
					MessageDialog.this.c.setClientMsg(mEditText.getText().toString());
					MessageDialog.this.orderListItemAdapter.notifyDataSetChanged();
					cancel();
				}
			});
            // Not cancelable, so the back key and outside taps do not close it; the user must
            // press one of the two buttons.
            mDialog.setCancelable(false);
            mDialog.setContentView(view);
            mDialog.show();
		}
        public void show()
        {
        	mDialog.show();
        }
        public void cancel()
        {
        	mDialog.cancel();
        }
	}
	
	private static class ViewHolder {
		ImageView iv;
		TextView tvName;
		TextView tvOrderName;
		TextView tvPrice;
		TextView tvNum;
		TextView tvYunfeeState;
		TextView edittext;

	}
	/**
	 * TextWatcher that, after each edit, copies the text into the Cart stored in the EditText's
	 * tag and refreshes the list.
	 */
	private class OnTextChangeListener implements TextWatcher
	{
		private EditText edittext;
		private Cart cart;
		private OrderListItemAdapter orderListItemAdapter;
		
		public OnTextChangeListener(Cart cart, EditText edittext,
				OrderListItemAdapter orderListItemAdapter) {
			super();
			this.cart = cart;
			this.edittext = edittext;
			this.orderListItemAdapter = orderListItemAdapter;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The Cart is taken from the view's tag at change time rather than from the cart field
			// set in the constructor.
			Cart c  = (Cart) edittext.getTag();
			c.setClientMsg(s.toString());
			orderListItemAdapter.notifyDataSetChanged();
		}
	}
}
