/*
 * A ViewPager for zoomable pages. When deciding whether to intercept a touch throws
 * IllegalArgumentException, it answers "do not intercept", so the page's own gesture handling
 * keeps the event and the app does not crash.
 */
package com.welvatro.hm_FrameWork.view.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 用于显示可缩放大图的ViewPager：多点触摸时ViewPager偶尔抛出的IllegalArgumentException被忽略
 * 
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// A pinch on the page can leave the pager with a pointer index it no longer has.
			return false;
		}
	}
}
