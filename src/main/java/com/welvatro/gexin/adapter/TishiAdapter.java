/*
 * Shows a list of tip strings as plain text rows, with no click handling. A recycled row keeps its
 * TextView under TAG_VIEWHOLDER, so binding only resets the text. getItem returns the string, and
 * the id is its position.
 */
package com.welvatro.gexin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.MerchantInfoActivity;

import java.util.ArrayList;

import xtom.frame.XtomAdapter;

/**
 * The merchant's feature tags (特征标签), one text row each, in the merchant header's RuleListView.
 */
public class TishiAdapter extends XtomAdapter {
	private MerchantInfoActivity mActivity;
	private ArrayList<String> tips;

	public TishiAdapter(MerchantInfoActivity mActivity, ArrayList<String> tips) {
		super(mActivity);
		this.mActivity = mActivity;
		this.tips = tips;
	}

	/**
	 * A null list shows no rows, so getView and getItem run only when tips is set.
	 */
	@Override
	public int getCount() {
		return tips == null ? 0 : tips.size();
	}

	@Override
	public Object getItem(int position) {
		return tips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.listitem_tishi, null);
			tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(R.id.TAG_VIEWHOLDER, tv);
		} else {
			tv = (TextView) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		tv.setText(tips.get(position));
		return convertView;
	}
}
