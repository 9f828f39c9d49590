/*
 * Base list adapter that supplies a centred grey text row for an empty list, sized to fill the
 * list's current height. Subclasses return getEmptyView when they have no items, and
 * getItemViewType keeps that row out of view recycling.
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import xtom.frame.XtomAdapter;

/**
 * 适配器基类。列表为空时子类在getView中返回getEmptyView(parent)，显示setEmptyString设置的文字。
 * 
 */
public abstract class HemaAdapter extends XtomAdapter {
	/**
	 * Default text, shown until setEmptyString replaces it.
	 */
	private String emptyString = "列表为空";

	public HemaAdapter(Context context) {
		super(context);
	}

	public HemaAdapter(Fragment fragment) {
		super(fragment);
	}

	/**
	 * 设置列表为空时显示的文字
	 */
	public void setEmptyString(String emptyString) {
		this.emptyString = emptyString;
	}

	/**
	 * 获取列表为空时显示的视图（占满parent的高度）
	 */
	public View getEmptyView(ViewGroup parent) {
		TextView view = new TextView(mContext);
		view.setText(emptyString);
		view.setTextColor(Color.GRAY);
		view.setGravity(Gravity.CENTER);
		// Converts 20 dp to pixels: on a density-2 screen the padding is 40 px.
		int padding = (int) (20 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		// Before the first layout the parent's height is 0, so the row falls back to WRAP_CONTENT
		// instead of being a zero-height row.
		int height = parent == null ? 0 : parent.getHeight();
		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				height > 0 ? height : AbsListView.LayoutParams.WRAP_CONTENT));
		return view;
	}

	/**
	 * The empty row must not be recycled: the list would otherwise hand it back as convertView to
	 * a subclass that expects its own row layout once items arrive.
	 */
	@Override
	public int getItemViewType(int position) {
		return isEmpty() ? IGNORE_ITEM_VIEW_TYPE : 0;
	}
}
