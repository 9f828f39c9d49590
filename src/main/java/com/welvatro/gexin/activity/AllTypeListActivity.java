/*
 * Fetches the category list from the server once, when the screen is created, and shows it in a
 * list. Each network callback acts only on the type-list request and ignores every other kind.
 * Before the data arrives, a waiting dialog is shown. Afterwards, the progress bar is hidden and
 * the list is shown. A successful reply fills the list. Either kind of failure shows a dialog with
 * an error message.
 */
package com.welvatro.gexin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.AllTypeAdapter;
import com.welvatro.gexin.model.Type;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 	更多分类
 *
 */
public class AllTypeListActivity extends DuoLaActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	
	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;
	
	
	private AllTypeAdapter boughtAdapter;
	/**
	 * Backing list handed to the adapter. Each successful type-list reply is appended to it, and
	 * nothing in this class clears it.
	 */
	private ArrayList<Type> boughts = new ArrayList<Type>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_typelists);
		super.onCreate(savedInstanceState);			
		// This is the only request the screen makes. Its progress and result come back through the
		// callbacks below.
		getNetWorker().typeList("0");
	}
		
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case TYPE_LIST:
				showTextDialog("正在获取类型列表");
				break;
	
			default:
				break;
		}
	}
	
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case TYPE_LIST:
				// Swaps the spinner for the list and turns off pull-to-refresh and load-more,
				// since this screen makes one request and never pages.
				progressBar.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				layout.setRefreshable(false);
				layout.setLoadmoreable(false);
				cancelTextDialog();
				break;
	
			default:
				break;
		}
	}
	
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case TYPE_LIST:
				HemaPageArrayResult<Type> tResult = (HemaPageArrayResult<Type>) baseResult;
				// A null result leaves the list empty. Otherwise the returned objects are
				// appended, and a new adapter is built over the same list and set on the view.
				if (tResult != null) {
					boughts.addAll(tResult.getObjects());
					boughtAdapter = new AllTypeAdapter(this, boughts);
					listView.setAdapter(boughtAdapter);
				}
				break;
	
			default:
				break;
		}
	}
	
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case TYPE_LIST:
				// Shows the message the server returned with the failed result.
				showTextDialog(baseResult.getMsg());	
				break;
	
			default:
				break;
		}
	}
	
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case TYPE_LIST:
				// Covers failures where no usable server result arrived, so a fixed message is
				// shown instead.
				showTextDialog("获取类型错误");
				break;
	
			default:
				break;
		}
	}
	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
	}
	
	@Override
	protected void getExras() {
		
	}

	@Override
	protected void setListener() {
		titleText.setText("更多分类");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only the left title button is used, and it closes the screen. The right one is hidden.
		titleRight.setVisibility(View.GONE);
	}
}
