/*
 * Binds a list of Cart payment records to rows showing date, name, signed amount and an image.
 * When the list is null or empty, getCount still reports one row, and getView fills that row with
 * the base adapter's empty view instead of reading the list. Each row's child views are looked up
 * once by findView and cached in a ViewHolder tagged on the row, so recycled rows skip the
 * lookups. setData then refills a holder from one Cart.
 */
package com.welvatro.gexin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.Cart;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

public class PayAdapter extends HemaAdapter {
	private ArrayList<Cart> pays;
	private DuoLaActivity mactivity;
	private XtomListView listView;

	public PayAdapter(DuoLaActivity mactivity, ArrayList<Cart> pays,
			XtomListView listView) {
		super(mactivity);
		this.mactivity = mactivity;
		this.pays = pays;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		// With no records this returns 1, not 0, so the list still shows one row, which getView
		// turns into the empty view. With 3 records it returns 3.
		int count = pays == null ? 0 : pays.size();
		return count == 0 ? 1 : pays.size();
	}

	@Override
	public boolean isEmpty() {
		// This is the emptiness test that getView checks first, so the one placeholder row never
		// reaches pays.get.
		int count = pays == null ? 0 : pays.size();
		return count == 0;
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
			return getEmptyView(parent);
		}
		ViewHolder holder;
		// A recycled row already carries its holder under TAG_VIEWHOLDER, so inflating and finding
		// views happen only for new rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_pay, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Cart pay = pays.get(position);
		setData(position, holder, pay);
		return convertView;
	}

	private void setData(int position, ViewHolder holder, Cart pay) {
		String regdate=pay.getRegdate();
		// The raw regdate string is passed to XtomTimeUtil.TransTime with the pattern month-day
		// hour:minute, which drops the year from what is shown.
		holder.regdate.setText(XtomTimeUtil.TransTime(regdate, "MM-dd HH:mm"));
		holder.keytype.setText(pay.getName());
		// Only the first character picks the colour, e.g. "+12.00" is green and "-5.00" is red. An
		// empty or missing total_fee has no sign. Any other sign leaves whatever colour the reused
		// row last had.
		String fee = pay.getTotal_fee();
		String token = fee == null || fee.length() == 0 ? "" : fee.substring(0, 1);
		if ("+".equals(token)) {
			holder.total_fee.setTextColor(mactivity.getResources().getColor(
					R.color.text_green));
		} else if ("-".equals(token)) {
			holder.total_fee.setTextColor(mactivity.getResources().getColor(
					R.color.text_red));
		}
		
		holder.total_fee.setText(pay.getTotal_fee());
		// The image goes through the activity's imageWorker instead of the list view, together
		// with the default avatar path from the application's system init info.
		mactivity.imageWorker.loadImage(new DuolaImageTask(mactivity,
				holder.imageview, pay.getImgurl(), DuoLaApplication
						.getInstance().getSysInitInfo()
						.getSys_default_avatar()));
	}

	private void findView(View view, ViewHolder holder) {
		holder.allitem = view.findViewById(R.id.allitem);
		holder.imageview = (ImageView) view.findViewById(R.id.imageview);
		holder.keytype = (TextView) view.findViewById(R.id.keytype);
		holder.regdate = (TextView) view.findViewById(R.id.regdate);
		holder.total_fee = (TextView) view.findViewById(R.id.total_fee);
	}

	private static class ViewHolder {
		View allitem;
		ImageView imageview;
		TextView keytype, regdate, total_fee;
	}
}
