/*
 * Measures the grid with an unbounded height, so it lays out every row and takes their full height
 * inside a scrolling parent.
 */
package com.welvatro.gexin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that shows all its cells at full height instead of scrolling, for use inside another
 * scrolling list.
 */
public class ZHZWGridView extends GridView {

	public ZHZWGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by two keeps the size inside MeasureSpec's 30 size bits, and AT_MOST lets the
		// grid shrink to the height of its content.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
