/*
 * Adapter for the first-level category list in the popup. It holds a list of names and the index
 * of the selected row. Each bind gives the selected row the fenlei_sel background and every other
 * row bg_item, and stores the name under TAG. setfenleis and setfenleis_sel only store new values,
 * so the caller must notify the adapter for rows to redraw.
 */
package com.welvatro.gexin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.gexin.R;

import java.util.ArrayList;

import xtom.frame.XtomAdapter;

/**
 * First-level category list for the popup: one row per name, the row at selIndex highlighted. The
 * second level is shown by FenleiPopAdapter_Sec.
 */
public class FenleiPopAdapter extends XtomAdapter {

	private Context mContext;
	private ArrayList<String> fenleis;
	/**
	 * A value that matches no position, such as -1, leaves every row unhighlighted.
	 */
	private int selIndex;

	private static class ViewHolder {
		TextView tv;
		View bg;
	}

	public FenleiPopAdapter(Context context, ArrayList<String> fenleis, int selIndex) {
		super(context);
		this.mContext = context;
		setfenleis(fenleis, selIndex);
	}

	public void setfenleis(ArrayList<String> fenleis, int selIndex) {
		// A null list is replaced with an empty one, so getCount and getView never see null.
		if (fenleis == null) {
			this.fenleis = new ArrayList<String>();
		} else {
			this.fenleis = fenleis;
		}
		this.selIndex = selIndex;
	}

	public void setfenleis_sel(int selIndex) {
		// Only stores the index; the highlight moves when the adapter is notified.
		this.selIndex = selIndex;
	}

	@Override
	public int getCount() {
		return fenleis.size();
	}

	@Override
	public Object getItem(int position) {
		return fenleis.get(position);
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
					R.layout.listitem_fenleipop_type, null);
			viewHolder = new ViewHolder();
			viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
			viewHolder.bg = convertView.findViewById(R.id.fenleiitem_bg);
			// Stored with the plain tag, while the name uses the keyed TAG, so the two do not
			// overwrite each other.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every row is set on each bind, because a recycled row may still carry the highlight.
		if (position == selIndex) {
			viewHolder.bg.setBackgroundResource(R.drawable.fenlei_sel);
		} else {
			viewHolder.bg.setBackgroundResource(R.drawable.bg_item);
		}
		viewHolder.tv.setText(fenleis.get(position));
		// The row's name is exposed under TAG for whoever handles the click.
		convertView.setTag(R.id.TAG, fenleis.get(position));
		return convertView;
	}
}
