package com.welvatro.gexin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.gexin.R;
import com.welvatro.gexin.view.PopItem;

import java.util.ArrayList;

import xtom.frame.XtomAdapter;

/**
 * Rows of the type popup: one PopItem name per row, checked items highlighted.
 * getItem returns the PopItem, which the click listeners read through getItemAtPosition.
 */
public class TypePopAdapter extends XtomAdapter {

	private Context mContext;
	private ArrayList<PopItem> items;

	private static class ViewHolder {
		TextView tv;
	}

	public TypePopAdapter(Context context, ArrayList<PopItem> items) {
		super(context);
		this.mContext = context;
		setfenleis(items);
	}

	public void setfenleis(ArrayList<PopItem> items) {
		if (items == null) {
			this.items = new ArrayList<PopItem>();
		} else {
			this.items = items;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_popitem, null);
			viewHolder = new ViewHolder();
			viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(R.id.TAG_VIEWHOLDER, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		PopItem item = items.get(position);
		viewHolder.tv.setText(item.name);
		// Set on every bind, because a recycled row may still show another item's state.
		convertView.setBackgroundResource(item.checked ? R.drawable.fenlei_sel
				: R.drawable.bg_item);
		convertView.setTag(R.id.TAG, item);
		return convertView;
	}
}
