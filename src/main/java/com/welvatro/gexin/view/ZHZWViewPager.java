/*
 * Advances pages automatically. setAdapter starts a delayed runnable that moves one page forward
 * and then reposts itself. Touch dispatch pauses the runnable during a gesture and reposts it on
 * release. The running flag is the shared switch: stopNext clears it and removes the pending
 * callback, and both the runnable and the release path check it before scheduling again.
 */
package com.welvatro.gexin.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 轮播图: a ViewPager that moves to the next page every few seconds once an adapter is set, wrapping
 * from the last page to the first, until stopNext(). While the user drags it the timer waits, and
 * a sideways drag is kept from the list the pager sits in.
 */
public class ZHZWViewPager extends ViewPager {
	/**
	 * Delay in milliseconds between page changes, and before the first change after a touch ends.
	 */
	private static final long NEXT_DELAY = 4000;

	private boolean running = false;
	private float downX, downY;

	private final Runnable nextRunnable = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (!running || adapter == null) {
				return;
			}
			int count = adapter.getCount();
			if (count > 1) {
				// The modulo wraps the last page to the first: with 3 pages, item 2 goes to
				// (2+1)%3 = 0.
				setCurrentItem((getCurrentItem() + 1) % count, true);
			}
			postDelayed(this, NEXT_DELAY);
		}
	};

	public ZHZWViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// Removes any timer left by an earlier adapter, so a new adapter doesn't leave a second
		// one pending.
		stopNext();
		if (adapter != null) {
			running = true;
			postDelayed(nextRunnable, NEXT_DELAY);
		}
	}

	/**
	 * Stops the automatic paging; setting an adapter starts it again.
	 */
	public void stopNext() {
		running = false;
		removeCallbacks(nextRunnable);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				// Pauses the timer for the gesture; running stays set, so the release reposts it.
				removeCallbacks(nextRunnable);
				break;
			case MotionEvent.ACTION_MOVE:
				// A mostly horizontal move stops the parent from taking the gesture for its own
				// scrolling.
				if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY) && getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (running) {
					removeCallbacks(nextRunnable);
					postDelayed(nextRunnable, NEXT_DELAY);
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
