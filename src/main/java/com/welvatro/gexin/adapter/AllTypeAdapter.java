/*
 * Category list adapter. Each Type becomes a row showing its image and name, and rows are reused
 * through a holder stored under TAG_VIEWHOLDER. With no types, getCount still reports one row so
 * getView can return the empty view. Each row carries its Type under TAG, and onClick reads that
 * tag to start TypeSearchActivity.
 */
package com.welvatro.gexin.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.AllTypeListActivity;
import com.welvatro.gexin.activity.TypeSearchActivity;
import com.welvatro.gexin.model.Type;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

/**
 * 所有分类: one row per category with its image and name; a tap opens the search of that category,
 * as TypeAdapter does for the home grid.
 */
public class AllTypeAdapter extends HemaAdapter implements View.OnClickListener {
	/**
	 * Kept for its imageWorker and for starting the search activity.
	 */
	private AllTypeListActivity mActivity;
	private ArrayList<Type> types;

	public AllTypeAdapter(AllTypeListActivity mActivity, ArrayList<Type> types) {
		super(mActivity);
		this.mActivity = mActivity;
		this.types = types;
	}

	@Override
	public int getCount() {
		// One row when empty, so getView can return the empty view; isEmpty tells the two apart.
		int count = types == null ? 0 : types.size();
		return count == 0 ? 1 : count;
	}

	@Override
	public boolean isEmpty() {
		int count = types == null ? 0 : types.size();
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
		// Reached only for the single placeholder row that getCount reports when the list is
		// empty.
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_type, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			// The holder uses its own tag key, so the TAG set below for the item does not
			// overwrite it.
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Type t = types.get(position);
		holder.name.setText(t.getName());
		// Falls back to the system default avatar from SysInitInfo while loading or on failure.
		mActivity.imageWorker.loadImage(new DuolaImageTask(mActivity,
				holder.avatar, t.getImgurl(), DuoLaApplication.getInstance()
						.getSysInitInfo().getSys_default_avatar()));
		// Re-tagged on every bind, so a recycled row opens the item it now shows.
		convertView.setTag(R.id.TAG, t);
		convertView.setOnClickListener(this);
		return convertView;
	}

	private void findView(View view, ViewHolder holder) {
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.name = (TextView) view.findViewById(R.id.name);
	}

	@Override
	public void onClick(View v) {
		Type t = (Type) v.getTag(R.id.TAG);
		// The id goes to the search screen as an Integer, as in TypeAdapter.
		Intent it = new Intent(mActivity, TypeSearchActivity.class);
		// The string id is parsed, for example "12" becomes 12; a non-numeric id makes
		// Integer.valueOf throw NumberFormatException.
		it.putExtra("type_id", Integer.valueOf(t.getId()));
		it.putExtra("name", t.getName());
		mActivity.startActivity(it);
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name;
	}
}
