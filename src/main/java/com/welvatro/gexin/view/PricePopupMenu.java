/*
 * Builds a full-screen picker with two lists, each with a progress bar that shows until the list
 * has data. The first list shows strings with one selected index through FenleiPopAdapter. It can
 * be filled in the constructor or later by setitems, and setitems_sel only moves the selection.
 * The second list shows Circle entries through FenleiPopAdapter_Sec. setProgressBar2vis(true)
 * swaps that list for its spinner, and setitems2 fills it and swaps them back. Tapping downview or
 * calling dimiss closes the window.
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

public class PricePopupMenu extends XtomObject {
    
    private Context mContext;
    private PopupWindow mWindow;
    private ViewGroup mViewGroup;
    private ListView  listview,listview2;
    private ArrayList<String> items;
    private FenleiPopAdapter adapter;
    /**
     * Position of the selected entry in items, passed to FenleiPopAdapter to mark that row.
     */
    private int sel_index;
    private FenleiPopAdapter_Sec adapter2;
    private ProgressBar progressbar,progressbar2;
    
    public PricePopupMenu(Context context,ArrayList<String> items,int sel){
        mContext = context;
        this.items = items;
        this.sel_index = sel;
        mWindow = new PopupWindow(mContext);
        // Both dimensions match the parent, so the popup covers the whole window rather than
        // sizing to its lists.
        mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);
        
        mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.price_popup_two, null);
        
        View downview = mViewGroup
                .findViewById(R.id.downview);
        downview.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dimiss();
            }
        });
        
        progressbar = (ProgressBar) mViewGroup
                .findViewById(R.id.progressBar);
        listview = (ListView)mViewGroup.findViewById(R.id.listview);
        progressbar2 = (ProgressBar) mViewGroup
                .findViewById(R.id.progressBar2);
        listview2 = (ListView)mViewGroup.findViewById(R.id.listview2);
        // With null or empty items no adapter is built, and progressbar keeps its layout
        // visibility until setitems supplies data.
        if(items != null && items.size() > 0){
            adapter = new FenleiPopAdapter(context, this.items,sel_index);
            listview.setAdapter(adapter);
            progressbar.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
        
        mWindow.setContentView(mViewGroup);
    }
    
    
    public void show(){
        mWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0);
    }
    
    public void showAsDropDown(View anchor){
        mWindow.showAsDropDown(anchor);
    }
    
    public void setlistviewclick(AdapterView.OnItemClickListener l){
        listview.setOnItemClickListener(l);
    }
    public void setlistviewclick2(AdapterView.OnItemClickListener l){
        listview2.setOnItemClickListener(l);
    }
    
    /**
     * Exactly one of the pair is visible: true shows progressbar2 and hides listview2, false does
     * the reverse.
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
    
    public void setitems(ArrayList<String> items,int sel){
        this.items = items;
        this.sel_index = sel;
        // The adapter is built only once, either here or in the constructor when it got a
        // non-empty list. So once it exists, a later call just passes the new list and selection
        // to it and refreshes.
        if(adapter == null){
            adapter = new FenleiPopAdapter(mContext, this.items,sel_index);
            listview.setAdapter(adapter);
            progressbar.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }else{
            adapter.setfenleis(items,sel_index);
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * If no adapter exists yet, only sel_index is stored, and the next setitems call overwrites it
     * with its own sel argument.
     */
    public void setitems_sel(int sel){
        this.sel_index = sel;
        if(adapter != null){
            adapter.setfenleis_sel(sel_index);
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Both branches pass nothaveone to the adapter and scroll listview2 back to row 0, so a newly
     * loaded list always opens at its top.
     */
    public void setitems2(ArrayList<Circle> items2,boolean nothaveone){
        if(adapter2 == null){
            adapter2 = new FenleiPopAdapter_Sec(mContext, items2);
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
    
    public void setondismisslisener(PopupWindow.OnDismissListener l){
        mWindow.setOnDismissListener(l);
    }
    
    public void dimiss(){
        mWindow.dismiss();
    }
    
}
