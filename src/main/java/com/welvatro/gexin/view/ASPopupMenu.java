/*
 * Builds a full-screen popup for a picture, offering cancel, delete and copy for the picture at
 * the index given to the constructor. The constructor inflates R.layout.popupmenu, wires the three
 * buttons and sets the layout as the window content; show() then centres the window and dimiss()
 * closes it. Delete and copy call back into the hosting ShowLargePicActivity with the stored index
 * and then close the popup. The context passed in must therefore be that activity, or those clicks
 * throw ClassCastException.
 */
package com.welvatro.gexin.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.welvatro.gexin.R;
import com.welvatro.gexin.activity.ShowLargePicActivity;

import xtom.frame.XtomObject;

/**
 * 弹出菜单
 */
public class ASPopupMenu extends XtomObject {

    private Context context;
    private PopupWindow mWindow;
    private ViewGroup mViewGroup;
    private ViewGroup mContent;
    private int position;        // 图片的下标
    private String image;

    public ASPopupMenu(Context context, String image, int position) {
        this.context = context;
        this.image = image;
        this.position = position;
        mWindow = new PopupWindow(context);

        mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // A background drawable, together with setFocusable(true), lets the PopupWindow close
        // itself on the back key and on touches outside its content.
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);
        mWindow.setAnimationStyle(R.style.PopupAnimation);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent, so it stays detached until setContentView hands
        // it to the window below.
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.popupmenu, null);
        mContent = (ViewGroup) mViewGroup.findViewById(R.id.content);
        Button cancel = (Button) mViewGroup.findViewById(R.id.cancel);
        Button delete = (Button) mViewGroup.findViewById(R.id.delete);
        Button avatar = (Button) mViewGroup.findViewById(R.id.avatar);

        // 按下Cancel后事件
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimiss();
            }
        });

        // 按下Delete后事件
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ShowLargePicActivity)context).myPhotoRemove(position);
                dimiss();
            }
        });

        // 按下复制事件
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ShowLargePicActivity)context).copy(position);
                dimiss();
            }
        });

        mWindow.setContentView(mViewGroup);
    }

    // 为弹出窗口添加一个新的按钮
    public void addButton(Button button) {
        // Extra buttons are appended to the R.id.content group of the inflated layout, and this
        // class gives them no click handling.
        mContent.addView(button);
    }

    public void show() {
        mWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0);
    }

    public void dimiss() {
        mWindow.dismiss();
    }

}
