/*
 * Shows a full-screen popup with two lists, each paired with its own progress bar. The first list
 * shows string entries with one highlighted selection index, and the second shows Circle entries.
 * Entries for the first list come from the constructor or setitems, and for the second from
 * setitems2; setProgressBar2vis swaps the second list for its spinner while new data loads. Each
 * adapter is created when its first data arrives and is afterwards reused and refreshed with
 * notifyDataSetChanged. Tapping R.id.downview closes the window, and caller-supplied listeners
 * handle item clicks on both lists and dismissal.
 */
package com.welvatro.gexin.view;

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
import com.welvatro.gexin.adapter.FenleiPopAdapter;
import com.welvatro.gexin.adapter.FenleiPopAdapter_Sec;
import com.welvatro.gexin.model.Circle;

import java.util.ArrayList;

import xtom.frame.XtomObject;

public class FenleiPopupMenu_Merchat extends XtomObject {

	private Context mContext;
	private PopupWindow mWindow;
	private ViewGroup mViewGroup;
	private ProgressBar progressbar;
	private ListView listview;
	private ArrayList<String> items;

	private FenleiPopAdapter adapter;
	
	private int sel_index;
	
	private FenleiPopAdapter_Sec adapter2;
	private ProgressBar progressbar2;
	private ListView listview2;
	
	public FenleiPopupMenu_Merchat(Context context, ArrayList<String> items, int sel) {
		mContext = context;
		this.items = items;
		sel_index = sel;
		mWindow = new PopupWindow(mContext);

		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		mViewGroup = (ViewGroup) inflater.inflate(R.layout.fenlei_popup_merchat,
				null);
		View downview=mViewGroup.findViewById(R.id.downview);
		downview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dimiss();
			}
		});
		progressbar = (ProgressBar) mViewGroup.findViewById(R.id.progressBar);
		listview = (ListView) mViewGroup.findViewById(R.id.listview);
		
		progressbar2 = (ProgressBar) mViewGroup.findViewById(R.id.progressBar2);
		listview2 = (ListView) mViewGroup.findViewById(R.id.listview2);
		
		// With null or empty items no adapter is created, and the first spinner stays up until
		// setitems supplies data.
		if (items != null && items.size() > 0) {
			adapter = new FenleiPopAdapter(context, this.items, sel_index);
			listview.setAdapter(adapter);
			progressbar.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
		mWindow.setContentView(mViewGroup);
	}

	public void show() {
		mWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0);
	}

	public void showAsDropDown(View anchor) {
		mWindow.showAsDropDown(anchor);
	}

	public void setlistviewclick(AdapterView.OnItemClickListener l) {
		listview.setOnItemClickListener(l);
	}
	
	public void setlistviewclick2(AdapterView.OnItemClickListener l) {
		listview2.setOnItemClickListener(l);
	}
	
	/**
	 * Keeps exactly one of the second spinner and the second list visible: true shows the spinner,
	 * false shows the list.
	 */
	public void setProgressBar2vis(boolean visable){
		if(visable){
			progressbar2.setVisibility(View.VISIBLE);
			listview2.setVisibility(View.GONE);
		}else{
			progressbar2.setVisibility(View.GONE);
			listview2.setVisibility(View.VISIBLE);
		}		
	}
	
	public void setitems(ArrayList<String> items, int sel){
		this.items=items;
		sel_index = sel;
		// The adapter is built on the first call only; later calls push the new entries and
		// selection into the same adapter instead of rebinding the list.
		if(adapter==null){
			adapter = new FenleiPopAdapter(mContext,this.items, sel_index);
			listview.setAdapter(adapter);
			progressbar.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}else{
			adapter.setfenleis(items, sel_index);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Without an adapter only the field changes, and a later setitems replaces it with its own sel
	 * argument.
	 */
	public void setitems_sel(int sel){
		sel_index = sel;
		if(adapter!=null){
			adapter.setfenleis_sel(sel_index);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Both branches scroll the second list back to its first row with setSelection(0), so a new
	 * set of Circle entries never opens mid-list. The nothaveone flag is handed to the adapter
	 * before the list is shown or refreshed.
	 */
	public void setitems2(ArrayList<Circle> items2, boolean nothaveone){
		if(adapter2==null){
			adapter2 = new FenleiPopAdapter_Sec(mContext,items2);
			adapter2.setnothaveone(nothaveone);
			listview2.setAdapter(adapter2);
			listview2.setSelection(0);
			progressbar2.setVisibility(View.GONE);
			listview2.setVisibility(View.VISIBLE);
		}else{
			adapter2.setfenleis(items2);
			adapter2.setnothaveone(nothaveone);
			adapter2.notifyDataSetChanged();
			listview2.setSelection(0);
		}
	}
	
	public void setondismisslisener(android.widget.PopupWindow.OnDismissListener l) {
		mWindow.setOnDismissListener(l);
	}
	
	public void dimiss() {
		mWindow.dismiss();
	}

}
