/*
 * Wraps a PopupWindow around the type_popup layout, which holds a list, a progress bar and a
 * dismissing view. The constructor builds the window once: 200 pixels wide, height fitted to
 * content, focusable, with an empty drawable background. The progress bar stays visible until the
 * first setitems call, which creates the adapter and swaps the bar for the list. Later setitems
 * calls hand the new list to the same adapter and refresh it. Callers attach item-click and
 * dismiss listeners and then show the window centred or below an anchor.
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
import com.welvatro.gexin.adapter.TypePopAdapter;

import java.util.ArrayList;

import xtom.frame.XtomObject;

public class TypePopupMenu extends XtomObject {
	private Context mContext;
	private PopupWindow mWindow;
	private ViewGroup mViewGroup;
	private ListView listview;
	private ProgressBar progressbar;
	private TypePopAdapter adapter;
	private ArrayList<PopItem> items;
	public TypePopupMenu(Context mContext){
		this.mContext = mContext;
		this.mWindow = new PopupWindow(mContext);
		this.mWindow.setWidth(200);
		this.mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.mWindow.setBackgroundDrawable(new BitmapDrawable());
		this.mWindow.setFocusable(true);
		mViewGroup = (ViewGroup) LayoutInflater.from(mContext)
				.inflate(R.layout.type_popup, null);
		View downview = mViewGroup.findViewById(R.id.downview);
		// Touching downview closes the popup, so the layout needs no separate close button.
		downview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dimiss();
				
			}
		});
		progressbar = (ProgressBar) mViewGroup.findViewById(R.id.progressBar2);
		listview = (ListView) mViewGroup.findViewById(R.id.listview);
		mWindow.setContentView(mViewGroup);
	}
	
	public void show(){
		// A non-Activity context has no decor view, so the popup's own view group serves as the
		// parent token instead.
		View parent = mContext instanceof Activity
				? ((Activity) mContext).getWindow().getDecorView() : mViewGroup;
		mWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	public void showAsDropDown(View anchor){
		mWindow.showAsDropDown(anchor);
	}
	
	public void setlistviewclick(AdapterView.OnItemClickListener listener){
		listview.setOnItemClickListener(listener);
	}
	
	/**
	 * The first call creates the adapter and reveals the list; every later call reuses that
	 * adapter, so the progress bar is hidden only once.
	 */
	public void setitems(ArrayList<PopItem> items){
		this.items=items;
		if(adapter==null){
			adapter=new TypePopAdapter(mContext, items);
			listview.setAdapter(adapter);
			progressbar.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}else{
			adapter.setfenleis(items);
			adapter.notifyDataSetChanged();
		}
				
	}
	
	public void setondismisslisener(PopupWindow.OnDismissListener listener){
		mWindow.setOnDismissListener(listener);
	}
	
	public void dimiss(){
		mWindow.dismiss();
	}
}
