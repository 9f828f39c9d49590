/*
 * Shows every zone category in a list and hands the one the user picks back to the screen that
 * opened it. onCreate sets the layout and sends a single zoneList request. On success,
 * callBackForServerSuccess stores the returned types and rebuilds the adapter. callAfterDataBack
 * then swaps the progress bar for the list. goPublicblog returns the chosen type's id and name
 * with RESULT_OK.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.ZoneTypeAdapter;
import com.welvatro.gexin.model.Type;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class AllZoneListActivity extends DuoLaActivity {
	private ImageButton titleLeft;
	private TextView titleText;
	private Button titleRight;

	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	private ProgressBar progressBar;
	private ZoneTypeAdapter boughtAdapter;

	/**
	 * Backing list for the adapter; each successful ZONE_LIST reply replaces it wholesale rather
	 * than appending.
	 */
	private ArrayList<Type> boughts = new ArrayList<Type>();
	private Integer currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_allzone);
		super.onCreate(savedInstanceState);
		getNetWorker().zoneList();
	}
	/**
	 * Reuses the Intent that launched this activity as the result, so any extras the caller sent
	 * come back alongside rule_id and selectname.
	 */
	public void goPublicblog(Type type){
		Intent it = getIntent();
		it.putExtra("rule_id", type.getId());
		it.putExtra("selectname", type.getName());
		setResult(RESULT_OK, it);
		finish();
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ZONE_LIST:

			break;

		default:
			break;
		}

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ZONE_LIST:
			// Progress bar and list layout trade visibility here, once the ZONE_LIST task has
			// reported back.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {

		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();

		switch (information) {
		case ZONE_LIST:
			HemaPageArrayResult<Type> zone = (HemaPageArrayResult<Type>) baseResult;
			// The server's array replaces the list reference outright, so an earlier adapter would
			// still point at the old list.
			boughts = zone.getObjects();

			freshData();
			break;

		default:
			break;
		}

	}
	private void freshData() {
		// A fresh adapter is built on each call instead of notifying the existing one, which keeps
		// it bound to the current boughts reference.
		boughtAdapter = new ZoneTypeAdapter(this, listView, boughts);
		listView.setAdapter(boughtAdapter);
	}
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {

		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// Only SURE_BLOG failures show the server message; a failed ZONE_LIST shows nothing here.
		case SURE_BLOG:
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {

		default:
			break;
		}

	}

	@Override
	protected void findView() {
		titleText = (TextView) this.findViewById(R.id.text_title);
		titleLeft = (ImageButton) this.findViewById(R.id.button_title_left);
		titleRight = (Button) this.findViewById(R.id.button_title_right);
		layout = (XtomRefreshLoadmoreLayout) this.findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
		listView = (XtomListView) this.findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		titleText.setText("所有分类");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AllZoneListActivity.this.finish();

			}
		});
		titleRight.setVisibility(View.GONE);
		// Refresh and load-more are both off, because the whole category list arrives in the one
		// request made in onCreate.
		layout.setRefreshable(false);
		layout.setLoadmoreable(false);

	}
}
