/*
 * Grid adapter that shows one district name per cell. getItem returns the District itself and the
 * item id is the position.
 */
package com.welvatro.gexin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.gexin.R;
import com.welvatro.gexin.model.District;

import java.util.ArrayList;

import xtom.frame.XtomAdapter;

/**
 * District grid of the district popup: one cell per district name. Clicks are handled by the
 * popup's caller, which reads districts.get(position).
 */
public class DistrictAdapter extends XtomAdapter {
	private ArrayList<District> districts;

	public DistrictAdapter(Context context, ArrayList<District> districts) {
		super(context);
		this.districts = districts;
	}

	@Override
	public int getCount() {
		// A null list shows no cells.
		return districts == null ? 0 : districts.size();
	}

	@Override
	public Object getItem(int position) {
		// No null check here; this is only reached for positions that getCount reported.
		return districts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_district, null);
			tv = (TextView) convertView.findViewById(R.id.tv);
			// The TextView itself is the holder, because it is the cell's only varying view.
			convertView.setTag(R.id.TAG_VIEWHOLDER, tv);
		} else {
			tv = (TextView) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		// Reads the list on each bind, so changes show after the caller notifies the adapter.
		tv.setText(districts.get(position).getName());
		return convertView;
	}
}
