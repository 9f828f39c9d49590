package com.welvatro.gexin.adapter;

import android.content.Context;

import com.welvatro.gexin.view.PopItem;

import java.util.ArrayList;

/**
 * Rows of the type popup: the same rows as HuodongPopAdapter.
 */
public class TypePopAdapter extends HuodongPopAdapter {

	public TypePopAdapter(Context context, ArrayList<PopItem> items) {
		super(context, items);
	}
}
