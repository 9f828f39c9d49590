/*
 * Shows the shopping cart items, each with a checkbox, minus and plus buttons, a count and an
 * image, and reports every change to the owning ShopCarActivity. A count change, from the buttons
 * or from EditNumCartDialog, first writes the new count into the Cart and then calls
 * cartOperateNum on the activity. Checkbox changes update the Cart's checked flag and tell the
 * activity whether every item is now checked. The public cart field records the item last clicked
 * or long-clicked, and the delete dialog reads it later. A long click on the row opens a list from
 * R.array.delete whose first entry sends cartOperate through the activity's network worker.
 */
package com.welvatro.gexin.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaNetWorker;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.HuodongInfoActivity;
import com.welvatro.gexin.activity.ShopCarActivity;
import com.welvatro.gexin.dialog.EditNumCartDialog;
import com.welvatro.gexin.model.Cart;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class CartAdapter extends HemaAdapter implements View.OnClickListener,
		View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
	private ArrayList<Cart> carts;
	private XtomListView listView;
	/**
	 * Each click or long click sets this to the tapped row's Cart. The delete dialog's listener
	 * reads it when an entry is picked, so it refers to the item last long-clicked.
	 */
	public Cart cart;
	/**
	 * Built on the first long click and reused afterwards; only its title changes per call.
	 */
	private AlertDialog.Builder builder;
	/**
	 * The same object passed to the base class as context, kept with its concrete type for
	 * dialogs, cartOperateNum, setSelectAll and the network worker.
	 */
	private ShopCarActivity mActivity;

	public CartAdapter(ShopCarActivity mContext, ArrayList<Cart> carts,
			XtomListView listView) {
		super(mContext);
		this.mActivity = mContext;
		this.carts = carts;
		this.listView = listView;
	}

	/**
	 * Returns 1 for a null or empty cart so that getView can return the empty view; otherwise
	 * returns the item count.
	 */
	@Override
	public int getCount() {
		int size;
		size = carts == null ? 0 : carts.size();
		return size == 0 ? 1 : carts.size();
	}

	@Override
	public boolean isEmpty() {
		int size;
		size = carts == null ? 0 : carts.size();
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
		// The empty case must come first because getCount still reports one row.
		if (isEmpty())
			return getEmptyView(parent);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_cart, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		// This local variable shadows the cart field. Only the click handlers set the field.
		Cart cart = carts.get(position);
		setData(position, holder, cart);
		return convertView;
	}

	private void setData(int position, ViewHolder holder, Cart cart) {
		holder.name.setText(cart.getContent());
		holder.needfee.setText(cart.getPrice());

		try {
			String path = cart.getImgurl();
			URL url = new URL(path);
			XtomImageTask task = new ImageTask(holder.avatar, url, mContext,
					null);
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.avatar.setImageBitmap(null);
		}
		// On a recycled row this adapter is already the checkbox listener, so setChecked can
		// trigger onCheckedChanged. Setting the tag first makes that callback write into the Cart
		// being bound.
		holder.checkBox.setTag(cart);
		holder.checkBox.setChecked(cart.isChecked());
		holder.checkBox.setOnCheckedChangeListener(this);
		holder.reduce.setTag(cart);
		holder.reduce.setOnClickListener(this);
		holder.add.setTag(cart);
		holder.add.setOnClickListener(this);
		holder.number.setTag(cart);
		holder.number.setText(cart.getBuycount());
		holder.number.setOnClickListener(this);
		// The row root gets both click and long click. Every wired view is tagged with this Cart
		// so that the handlers can recover it.
		holder.view.setTag(cart);
		holder.view.setOnClickListener(this);
		holder.view.setOnLongClickListener(this);
	}

	private void findView(View view, ViewHolder holder) {
		holder.view = view.findViewById(R.id.allitem);
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.needfee = (TextView) view.findViewById(R.id.needfee);
		holder.reduce = (Button) view.findViewById(R.id.reduce);
		holder.add = (Button) view.findViewById(R.id.add);
		holder.number = (TextView) view.findViewById(R.id.number);

	}

	private static class ViewHolder {
		View view;
		ImageView avatar;
		CheckBox checkBox;
		TextView name;
		TextView needfee;
		Button reduce;
		Button add;
		TextView number;
	}

	/**
	 * Passes the loaded bitmap to the base class unchanged.
	 */
	private class ImageTask extends XtomImageTask {

		public ImageTask(ImageView imageView, URL url, Object context, Size size) {
			super(imageView, url, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			super.setBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View v) {
		// Every view wired in setData carries its Cart as tag, so after this line the field names
		// the tapped item.
		cart = (Cart) v.getTag();
		switch (v.getId()) {
		case R.id.reduce:
			// Counts are stored as strings, and parseInt throws for a non-numeric count. For
			// example, "1" becomes 0, which is below 1, so the dialog shows and the count stays
			// "1".
			String rnum = cart.getBuycount();
			Integer rn = Integer.parseInt(rnum);
			rn -= 1;
			if (rn < 1) {
				mActivity.showTextDialog("数量不能小于1哦");
				break;
			}
			cart.setBuycount(rn.toString());
			mActivity.cartOperateNum();
			break;
		case R.id.number:
			// The dialog holds its own Cart, and its confirm callback reads that Cart back through
			// getCart rather than using this field.
			EditNumCartDialog cartDialog = new EditNumCartDialog(mContext, cart);
			cartDialog.setButtonListener(new DialogButtonListener());
			cartDialog.show();
			break;
		case R.id.add:
			String anum = cart.getBuycount();
			Integer an = Integer.parseInt(anum);
			an += 1;

			// Enforces the stock limit. With buycount "4" and remaincount "4", the new count 5 is
			// greater than 4, so the dialog shows and the count is not changed.
			if (an > Integer.valueOf(cart.getRemaincount())) {
				mActivity.showTextDialog("数量不能大于库存量哦");
				break;
			}
			cart.setBuycount(an.toString());
			mActivity.cartOperateNum();
			break;
		case R.id.allitem:
			Intent it = new Intent(mContext, HuodongInfoActivity.class);
			it.putExtra("id", cart.getKeyid());
			mContext.startActivity(it);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Updates the tagged Cart, then rescans the whole list so the activity's select-all state
		// follows it. Unchecking any single item clears select-all.
		Cart cart = (Cart) buttonView.getTag();
		cart.setChecked(isChecked);
		if (isSelectAll())
			mActivity.setSelectAll(true);
		else
			mActivity.setSelectAll(false);
	}

	/**
	 * Returns true for an empty list because no item is unchecked.
	 */
	private boolean isSelectAll() {
		boolean s = true;
		for (Cart cart : carts) {
			if (!cart.isChecked())
				s = false;
		}
		return s;
	}

	/**
	 * notifyDataSetChanged rebinds the visible rows so their checkboxes show the new flags.
	 */
	public void selectAll() {
		for (Cart cart : carts) {
			cart.setChecked(true);
		}
		notifyDataSetChanged();
	}

	public void deselectAll() {
		for (Cart cart : carts) {
			cart.setChecked(false);
		}
		notifyDataSetChanged();
	}

	private class DialogButtonListener implements
			EditNumCartDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(EditNumCartDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(EditNumCartDialog dialog,
				String num) {
			dialog.cancel();
			cart = dialog.getCart();
			cart.setBuycount(num);
			mActivity.cartOperateNum();
		}

	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true marks the long click as handled, so Android does not also fire the row's
		// click.
		cart = (Cart) v.getTag();
		switch (v.getId()) {
		case R.id.allitem:
			showLongDialog();
			break;
		}
		return true;
	}

	public void showLongDialog() {
		if (builder == null) {
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(cart.getContent());
			// The listener is created only once but reads the cart field at pick time. Entry 0
			// sends cartOperate with the user's token, the item id, "1" and "0".
			builder.setItems(R.array.delete, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						DuoLaNetWorker netWorker = mActivity.getNetWorker();
						DuoLaApplication application = DuoLaApplication
								.getInstance();
						User user = application.getUser_2();
						netWorker.cartOperate(user.getToken(), cart.getId(),
								"1", "0");
						break;
					}
				}
			});
		}
		// The builder is reused, so the title must be reset here for the item now long-clicked.
		builder.setTitle(cart.getContent());
		builder.show();
	}
}
