/*
 * Lists cash records for a CashListActivity, with a single empty-state row when the list is null
 * or empty. Each bind writes the record's date in "MM-dd HH:mm" form, its name and its amount, and
 * colours the amount by its sign. The image is loaded through the activity's imageWorker, passing
 * the record's image URL and the system default avatar from DuoLaApplication.
 */
package com.welvatro.gexin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.CashListActivity;
import com.welvatro.gexin.model.Cash;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

public class CashAdapter extends HemaAdapter {
	private ArrayList<Cash> cashs;
	private XtomListView listView;
	/**
	 * Kept as the concrete CashListActivity for its resources and its imageWorker field.
	 */
	private CashListActivity maActivity;

	public CashAdapter(CashListActivity mContext, ArrayList<Cash> cashs,
			XtomListView listView) {
		super(mContext);
		this.maActivity = mContext;
		this.cashs = cashs;
		this.listView = listView;
	}

	/**
	 * Returns 1 for a null or empty list so that the empty view can be shown; for example, 5
	 * records give 5.
	 */
	@Override
	public int getCount() {
		int size;
		size = cashs == null ? 0 : cashs.size();
		return size == 0 ? 1 : cashs.size();
	}

	@Override
	public boolean isEmpty() {
		int size;
		size = cashs == null ? 0 : cashs.size();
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
		// Must run first because the empty case still reports one row and cashs.get(0) would fail.
		if (isEmpty())
			return getEmptyView(parent);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_cash, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		Cash cash = cashs.get(position);
		setData(position, holder, cash);
		return convertView;
	}

	/**
	 * Binds one record. The name and amount text are rewritten every time because rows are
	 * recycled.
	 */
	private void setData(int position, ViewHolder holder, Cash pay) {
		String  regdate = pay.getRegdate();
		holder.regdate.setText(XtomTimeUtil.TransTime(regdate, "MM-dd HH:mm"));
		holder.keytype.setText(pay.getName());
		// The amount's first character picks the colour: "+" is green and "-" is red. Any other
		// sign keeps the recycled row's colour. An empty or missing applyfee has no sign.
		String fee = pay.getApplyfee();
		// The length check comes before substring so that an empty amount cannot fail. For
		// example, "+20.00" gives "+", while "" and null give "".
		String tag = fee == null || fee.length() == 0 ? "" : fee.substring(0, 1);
		if ("+".equals(tag)) {
			holder.total_fee.setTextColor(maActivity.getResources().getColor(
					R.color.text_green));
		} else if ("-".equals(tag)) {
			holder.total_fee.setTextColor(maActivity.getResources().getColor(
					R.color.text_red));
		}
		holder.total_fee.setText(pay.getApplyfee());
		// Unlike the order and cart rows, this image is loaded through the activity's imageWorker
		// and not queued on the list view.
		maActivity.imageWorker.loadImage(new DuolaImageTask(maActivity,
				holder.imageview, pay.getImgurl(), DuoLaApplication
						.getInstance().getSysInitInfo()
						.getSys_default_avatar()));
	}

	/**
	 * Caches each child view once per inflated row so that later binds skip findViewById.
	 */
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
		TextView keytype;
		TextView regdate;
		TextView total_fee;
	}
}
