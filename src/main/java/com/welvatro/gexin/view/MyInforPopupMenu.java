/*
 * Wraps a PopupWindow that shows a list of PopItem rows from the infor_popup layout. The
 * constructor builds the window, inflates the layout and makes a tap on downview close it.
 * setitems then attaches a MyinforPopAdapter on the first call and reuses that adapter afterward.
 * Callers add an item-click listener and a dismiss listener, then show the popup centered or under
 * an anchor view.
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
import com.welvatro.gexin.adapter.MyinforPopAdapter;

import java.util.ArrayList;

import xtom.frame.XtomObject;

/**
 * 
 * 个人信息弹出菜单
 * 
 */
public class MyInforPopupMenu extends XtomObject {
    
    private Context mContext;
    private PopupWindow mWindow;
    private ViewGroup mViewGroup;
    private ListView listview;
    private ArrayList<PopItem> items;
    private MyinforPopAdapter adapter;
    
    public MyInforPopupMenu(Context context){
        mContext = context;
         mWindow = new PopupWindow(mContext);
        // PopupWindow.setWidth takes pixels, so this fixed 150 covers a different physical width
        // on screens of different density.
        mWindow.setWidth(150);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with focusable, is what lets an outside touch or the
        // back key close the popup on older platform versions.
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);
        
        mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.infor_popup, null);
        
        View downview = mViewGroup
                .findViewById(R.id.downview);
        downview.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dimiss();
            }
        });
        // The list shows no rows until setitems attaches an adapter.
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
     * The first call creates the adapter and makes the list visible. Later calls hand the new list
     * to the same adapter and refresh it.
     */
    public void setitems(ArrayList<PopItem> items){
        this.items = items;
        if(adapter == null){
            adapter = new MyinforPopAdapter(mContext, this.items);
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
