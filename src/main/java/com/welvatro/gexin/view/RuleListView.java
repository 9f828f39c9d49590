/*
 * Measures a ListView to the full height of all its rows, so an enclosing scroll view does the
 * scrolling.
 */
package com.welvatro.gexin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that shows all its rows at full height instead of scrolling, for use inside another
 * scrolling list.
 */
public class RuleListView extends ListView {

	public RuleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits the MeasureSpec size bits beside the mode bits; with AT_MOST
		// the list sums its rows' heights.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
