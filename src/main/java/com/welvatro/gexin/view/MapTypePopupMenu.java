/*
 * Shows a full-screen popup listing PopItem entries with HuodongPopAdapter, inflated from
 * R.layout.maptype_popup, where tapping R.id.downview closes it. Data flows in through setitems,
 * which builds the adapter once and refreshes it afterwards. The caller supplies the item-click
 * and dismiss listeners and opens the popup centred or below an anchor.
 */
package com.welvatro.gexin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.HuodongPopAdapter;

import java.util.ArrayList;

import xtom.frame.XtomObject;

public class MapTypePopupMenu extends XtomObject {

	private Context mContext;
	private PopupWindow mWindow;
	private ViewGroup mViewGroup;
	private ProgressBar progressbar;
	private ListView listview;
	private ArrayList<PopItem> items;
	
	private HuodongPopAdapter adapter;
	
	public MapTypePopupMenu(Context context) {
		mContext = context;
		mWindow = new PopupWindow(mContext);

		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// A background drawable together with setFocusable(true) lets the back key and outside
		// touches close the window.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		mViewGroup = (ViewGroup) inflater.inflate(R.layout.maptype_popup, null);
		View downview=mViewGroup.findViewById(R.id.downview);
		downview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dimiss();
			}
		});
		progressbar=(ProgressBar)mViewGroup.findViewById(R.id.progressBar2);
		listview=(ListView)mViewGroup.findViewById(R.id.listview);
		mWindow.setContentView(mViewGroup);
	}
	
	public void show(){
		// showAtLocation takes its window token from the parent view, so when the context is an
		// Activity its decor view, which is already attached to a window, is used. Any other
		// context falls back to the popup's own content view.
		View parent = mContext instanceof Activity
				? ((Activity) mContext).getWindow().getDecorView() : mViewGroup;
		mWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	public void showAsDropDown(View anchor){
		mWindow.showAsDropDown(anchor);
	}

	public void setlistviewclick(AdapterView.OnItemClickListener l){
		listview.setOnItemClickListener(l);
	}
	
	public void setitems(ArrayList<PopItem> items){
		this.items=items;
		// The first call creates the adapter and replaces the spinner with the list; later calls
		// reuse the adapter and only notify it of the change.
		if(adapter==null){
			adapter=new HuodongPopAdapter(mContext, this.items);
			listview.setAdapter(adapter);
			progressbar.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}else{
			adapter.setfenleis(items);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setondismisslisener(android.widget.PopupWindow.OnDismissListener l){
		mWindow.setOnDismissListener(l);
	}
	
	public void dimiss() {
		mWindow.dismiss();
	}
}
