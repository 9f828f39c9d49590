/*
 * Supplies the rows of a category popup list: an "全部" (all) row first, then one row per Circle,
 * each of them showing its name on the same highlighted background. For any row but the first, the
 * matching Circle is stored on the view under R.id.TAG so that click handling can read it; the
 * first row stores null there. A null list is swapped for an empty one, and setnothaveone(true)
 * hides every row.
 */
package com.welvatro.gexin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.gexin.R;
import com.welvatro.gexin.model.Circle;

import java.util.ArrayList;

import xtom.frame.XtomAdapter;

public class FenleiPopAdapter_Sec extends XtomAdapter {

	private Context mContext;
	private ArrayList<Circle> fenleis;

	private static class ViewHolder {
		TextView tv;
		View bg;
	}

	public FenleiPopAdapter_Sec(Context context, ArrayList<Circle> fenleis) {
		super(context);
		this.mContext = context;
		if (fenleis == null) {
			this.fenleis = new ArrayList<Circle>();
		} else {
			this.fenleis = fenleis;
		}
	}

	public void setfenleis(ArrayList<Circle> fenleis) {
		if (fenleis == null) {
			this.fenleis = new ArrayList<Circle>();
		} else {
			this.fenleis = fenleis;
		}
	}

	private boolean nothaveone = false;

	public void setnothaveone(boolean nothaveone) {
		this.nothaveone = nothaveone;
	}

	@Override
	public int getCount() {
		// With nothaveone set the list shows nothing; otherwise the "all" row is added, so an
		// empty list still shows one row.
		return nothaveone ? 0 : fenleis.size() + 1;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_fenleipop_type, null);
			viewHolder = new ViewHolder();
			viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
			viewHolder.bg = convertView.findViewById(R.id.fenleiitem_bg);
			// The holder is kept in the view's untagged slot, which is separate from the keyed
			// R.id.TAG slot written below.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.bg.setBackgroundResource(R.drawable.fenlei_sel);
		if (position == 0) {
			viewHolder.tv.setText("全部");
			// Clearing the tag matters on recycled views, which would otherwise still carry the
			// Circle of an earlier row.
			convertView.setTag(R.id.TAG, null);
		} else {
			// Subtract one to skip the "all" row, so position 1 shows fenleis element 0.
			viewHolder.tv.setText(fenleis.get(position - 1).getName());
			convertView.setTag(R.id.TAG, fenleis.get(position - 1));
		}

		return convertView;
	}
}
