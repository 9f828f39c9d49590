/*
 * Binds a list of Route objects to rows that show name, time and distance, and opens
 * RouteMapActivity with the Route that was tapped. Each row view carries two keyed tags.
 * TAG_VIEWHOLDER holds the cached TextViews, so recycled views skip findViewById. TAG holds the
 * bound Route, which onClick reads back, so the adapter needs no getItem lookup. getCount, isEmpty
 * and getView share one rule: a null list counts the same as an empty one.
 */
package com.welvatro.gexin.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.RouteMapActivity;
import com.welvatro.gexin.activity.RouteSearchActivity;
import com.welvatro.gexin.model.Route;
import com.welvatro.hm_FrameWork.HemaAdapter;

import java.util.ArrayList;

/**
 * Routes found by RouteSearchActivity (bus, drive or walk): name, time and distance per row. A tap
 * shows the route on the map in RouteMapActivity, which reads it from the "route" extra.
 */
public class RouteListAdapter extends HemaAdapter implements View.OnClickListener {
	/**
	 * Kept with its activity type because onClick starts the map page from it; the base class gets
	 * the same object only as a plain context.
	 */
	private RouteSearchActivity mActivity;
	private ArrayList<Route> routes;

	public RouteListAdapter(RouteSearchActivity mActivity, ArrayList<Route> routes) {
		super(mActivity);
		this.mActivity = mActivity;
		this.routes = routes;
	}

	@Override
	public int getCount() {
		// One row when empty, so getView can return the empty view set by setEmptyString.
		int count = routes == null ? 0 : routes.size();
		return count == 0 ? 1 : count;
	}

	/**
	 * Reports the real emptiness, unlike getCount. A null list counts as empty, so getView never
	 * indexes routes while it is null.
	 */
	@Override
	public boolean isEmpty() {
		int count = routes == null ? 0 : routes.size();
		return count == 0;
	}

	/**
	 * No item or id is exposed; clicks find their Route through the row's TAG instead.
	 */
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_route, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Route route = routes.get(position);
		holder.name.setText(route.getName());
		holder.time.setText(route.getTime());
		holder.distance.setText(route.getDistance());
		// A recycled row gets this tag overwritten on every bind, so a tap always opens the route
		// now shown, not the one the view held before.
		convertView.setTag(R.id.TAG, route);
		convertView.setOnClickListener(this);
		return convertView;
	}

	private void findView(View view, ViewHolder holder) {
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.distance = (TextView) view.findViewById(R.id.distance);
	}

	@Override
	public void onClick(View v) {
		Route route = (Route) v.getTag(R.id.TAG);
		Intent it = new Intent(mActivity, RouteMapActivity.class);
		it.putExtra("route", route);
		mActivity.startActivity(it);
	}

	private static class ViewHolder {
		TextView name, time, distance;
	}
}
