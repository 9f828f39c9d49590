/*
 * Adds nothing to HuodongPopAdapter: the constructor passes the context and PopItem list straight
 * up, so every row and tap behaves exactly as there.
 */
package com.welvatro.gexin.adapter;

import android.content.Context;

import com.welvatro.gexin.view.PopItem;

import java.util.ArrayList;

/**
 * Rows of the record popup (recharge or withdrawal records): the same rows as HuodongPopAdapter.
 */
public class RecordPopAdapter extends HuodongPopAdapter {

	public RecordPopAdapter(Context context, ArrayList<PopItem> items) {
		super(context, items);
	}
}
