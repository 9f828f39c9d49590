/*
 * Shows the "my" menu as a titled list backed by MyInforAdapter. findView() and setListener() are
 * the base fragment's setup hooks: setListener() creates the adapter, and onResume() relies on
 * that adapter already existing. This fragment sends no requests of its own, so every network
 * callback is left empty.
 */
package com.welvatro.gexin.fragment;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaFragment;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.MyInforAdapter;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * "我的" 标签：个人菜单
 */
public class MyinfoFragment extends DuoLaFragment {
	private TextView titleText;
	private ListView listView;
	private MyInforAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is assigned before super.onCreate runs; keep this order when changing
		// creation.
		setContentView(R.layout.fragment_myinfo);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		// notifyDataSetChanged() makes the list redraw its rows from current data each time the
		// tab becomes visible again.
		super.onResume();
		// 刷新头像（个人资料可能已修改）
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		titleText.setText("我的");
		// The adapter gets this fragment as its owner; it is created once here and reused on every
		// resume.
		adapter = new MyInforAdapter(this);
		listView.setAdapter(adapter);
	}
}
