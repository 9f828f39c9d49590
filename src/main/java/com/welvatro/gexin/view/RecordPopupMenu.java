/*
 * Wraps a PopupWindow that lists PopItem rows from the record_popup layout through a
 * RecordPopAdapter. The constructor sets up a 340-pixel-wide focusable window and makes a tap on
 * downview dismiss it. setitems creates the adapter on its first call and only refreshes it on
 * later calls. Callers add item-click and dismiss listeners, then show it centered or as a
 * dropdown under an anchor.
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

import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.RecordPopAdapter;

import java.util.ArrayList;

import xtom.frame.XtomObject;

/**
 * 
 * 录音弹出菜单
 * 
 */
public class RecordPopupMenu extends XtomObject {
    
    private Context mContext;
    private PopupWindow mWindow;
    private ViewGroup mViewGroup;
    private ListView listview;
    private ArrayList<PopItem> items;
    private RecordPopAdapter adapter;
    
    public RecordPopupMenu(Context context){
        mContext = context;
        mWindow = new PopupWindow(mContext);
        // The width is in pixels, so the same 340 looks narrower on denser screens.
        mWindow.setWidth(340);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The empty background plus focusable is what lets an outside tap or the back key dismiss
        // the popup on older platform versions.
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);
        
        mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.record_popup, null);
        
        View downview = mViewGroup
                .findViewById(R.id.downview);
        downview.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dimiss();
            }
        });
        // This list stays empty until setitems gives it an adapter.
        listview = (ListView)mViewGroup.findViewById(R.id.listview);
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
    
    /**
     * The first call builds the adapter and shows the list. After that, the same adapter takes
     * each new list and refreshes.
     */
    public void setitems(ArrayList<PopItem> items){
        this.items = items;
        if(adapter == null){
            adapter = new RecordPopAdapter(mContext, this.items);
            listview.setAdapter(adapter);
            listview.setVisibility(View.VISIBLE);
        }else{
            adapter.setfenleis(items);
            adapter.notifyDataSetChanged();
        }
    }
    
    public void setondismisslisener(PopupWindow.OnDismissListener l){
        mWindow.setOnDismissListener(l);
    }
    
    public void dimiss(){
        mWindow.dismiss();
    }
    
}
