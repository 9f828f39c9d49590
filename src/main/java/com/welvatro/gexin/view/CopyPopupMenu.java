/*
 * Builds the same centred full-screen popup as the delete variant, but inflates
 * R.layout.popupmenucopy, which has only cancel and copy buttons. Copy calls
 * ShowLargePicActivity.copy with the index given to the constructor and then closes the window.
 * The context must therefore be that activity, or the click throws ClassCastException. show()
 * centres the window, and dimiss() closes it; dimiss() is also what cancel triggers.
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
public class CopyPopupMenu extends XtomObject {

    private Context context;
    private PopupWindow mWindow;
    private ViewGroup mViewGroup;
    private ViewGroup mContent;
    private int position;        // 复制时图片的下标
    private String image;

    public CopyPopupMenu(Context context, String image, int position) {
        this.context = context;
        this.image = image;
        this.position = position;
        mWindow = new PopupWindow(context);

        mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // A non-null background combined with focusability lets the window be closed by the back
        // key and by touching outside it.
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);
        mWindow.setAnimationStyle(R.style.PopupAnimation);

        LayoutInflater inflater = LayoutInflater.from(context);
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.popupmenucopy, null);
        mContent = (ViewGroup) mViewGroup.findViewById(R.id.content);
        Button cancel = (Button) mViewGroup.findViewById(R.id.cancel);
        Button avatar = (Button) mViewGroup.findViewById(R.id.avatar);

        // 按下Cancel后事件
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Added buttons go after whatever R.id.content already holds and need their own listeners.
        mContent.addView(button);
    }

    public void show() {
        mWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0);
    }

    public void dimiss() {
        mWindow.dismiss();
    }

}
