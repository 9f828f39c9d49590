/*
 * Shows up to eight category cells for MainActivity: the first seven categories passed in, then a
 * fixed "all categories" entry added by the constructor. getView inflates each cell once, caches
 * its views in a ViewHolder, binds the name and image, and tags the cell with its Type. onClick
 * reads that Type back and opens either the full category list or a search filtered by the
 * category's id.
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
import com.welvatro.gexin.activity.MainActivity;
import com.welvatro.gexin.activity.TypeSearchActivity;
import com.welvatro.gexin.model.Type;

import java.util.ArrayList;

import xtom.frame.XtomAdapter;

/**
 * 分类适配器
 */
public class TypeAdapter extends XtomAdapter implements View.OnClickListener {
	private MainActivity mActivity;

	public TypeAdapter(MainActivity mActivity, ArrayList<Type> types) {
		super(mActivity);
		this.mActivity = mActivity;
		// A list of seven or more is cut to its first seven, because subList(0, 7) excludes index
		// 7. For example, 10 types give 7 copies plus the synthetic entry, 8 cells in all. A null
		// list leaves only the synthetic entry.
		if (types != null && types.size() > 6) {
			this.types.addAll(types.subList(0, 7));
		} else if (types != null) {
			this.types.addAll(types);
		}
		// This synthetic last entry has the id "100000", which is the value onClick checks to open
		// the full category list.
		Type type = new Type("100000", "所有分类", "index_more.png", "8", false);
		this.types.add(type);
	}

	/**
	 * Field initializers run after super() and before the rest of the constructor body, so this
	 * list already exists when the constructor fills it.
	 */
	private ArrayList<Type> types = new ArrayList<Type>();

	@Override
	public int getCount() {
		int i = 0;
		if (types == null) {
			i = 0;
		} else {
			i = types.size();
		}
		log_i("==TypeAdapter==size=" + i);
		return i;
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
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		if (contentView == null) {
			contentView = LayoutInflater.from(mActivity).inflate(
					R.layout.listitem_type, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) contentView
					.findViewById(R.id.avatar);
			holder.name = (TextView) contentView.findViewById(R.id.name);
			contentView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) contentView
					.getTag(R.id.TAG_VIEWHOLDER);
		}
		Type t = types.get(position);
		holder.name.setText(t.getName());
		// Positions 0 to 6 load the remote image through MainActivity's image worker, passing the
		// system default avatar along. Position 7 can only hold the synthetic entry, so it uses
		// the bundled drawable.
		if (position < 7) {
			((MainActivity) mContext).imageWorker.loadImage(new DuolaImageTask(
					mContext, holder.avatar, t.getImgurl(), DuoLaApplication
							.getInstance().getSysInitInfo()
							.getSys_default_avatar()));
		} else if (position == 7) {
			holder.avatar.setImageResource(R.drawable.index_more);
		}
		// The Type goes in the unkeyed tag slot, separate from the holder's keyed tag, so onClick
		// can read it back without disturbing the holder.
		contentView.setTag(t);
		contentView.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onClick(View v) {
		Type t = (Type) v.getTag();
		String linkurl = t.getLinkurl();
		log_i("linkurl== " + linkurl);
		String  id = t.getId();
		if("100000".equals(id)) {
			Intent intent = new Intent(mActivity, AllTypeListActivity.class);
			mActivity.startActivity(intent);
		}
		else {
			// Any other id is parsed with Integer.valueOf, which throws NumberFormatException when
			// the id is not numeric.
			Intent it = new Intent(mActivity,TypeSearchActivity.class);
			it.putExtra("type_id", Integer.valueOf(id));
			it.putExtra("name", t.getName());
			mActivity.startActivity(it);
		}
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
	}
}
