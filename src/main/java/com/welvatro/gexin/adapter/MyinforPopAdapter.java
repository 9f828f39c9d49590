/*
 * Shows the same rows as HuodongPopAdapter and adds nothing, passing the context and items
 * straight through.
 */
package com.welvatro.gexin.adapter;

import android.content.Context;

import com.welvatro.gexin.view.PopItem;

import java.util.ArrayList;

/**
 * Rows of the my-info popup: the same rows as HuodongPopAdapter.
 */
public class MyinforPopAdapter extends HuodongPopAdapter {

	public MyinforPopAdapter(Context context, ArrayList<PopItem> items) {
		super(context, items);
	}
}
