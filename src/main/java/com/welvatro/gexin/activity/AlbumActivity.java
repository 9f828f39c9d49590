/*
 * Shows a grid of album images fetched over the network, either for the signed-in user or for the
 * user whose id arrives in the client_id extra. Each resume sends an IMG_LIST request through the
 * network worker. The callbacks then show a progress dialog, reveal the grid, and on success
 * refill the mImages list that the adapter reads. The right title button is shown only when
 * client_id matches the signed-in user's id. It opens an add-images screen, and an OK result from
 * that screen with a positive size reloads the album.
 */
package com.welvatro.gexin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.AlbumAdapter;
import com.welvatro.gexin.model.Image;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 相册窗口
 *
 */
public class AlbumActivity extends DuoLaActivity {
	/** 标题 */
	private TextView titleText;
	/** 返回 */
	private ImageButton titleLeft;
	/** 右侧按钮 */
	private ImageButton titleRight;

	private XtomRefreshLoadmoreLayout layout;
	private GridView listView;
	private ProgressBar progressBar;
	private String token;
	private String client_id;

	/**
	 * The adapter holds this same list object, so its contents are replaced in place rather than
	 * the field being reassigned.
	 */
	private ArrayList<Image> mImages = new ArrayList<Image>();
	/**
	 * Never assigned here, so it stays 0 and the own-album request sends "0".
	 */
	private int currentPage;
	private AlbumAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_album);
		// The lines after super.onCreate read titleRight and client_id, which only findView and
		// getExras assign, so both must have run by this point.
		super.onCreate(savedInstanceState);
		User user = DuoLaApplication.getInstance().getUser_2();
			token = user.getToken();
			if(isSelf()){
				titleRight.setVisibility(View.VISIBLE);
			}else{
				titleRight.setVisibility(View.INVISIBLE);
			}
	}
	@Override
	protected void onResume() {
		// Runs on every resume, so the album is fetched again each time this screen comes back to
		// the front.
		getImges();
		super.onResume();
	}
	
	/**
	 * True only when the client_id extra equals the signed-in user's id; a missing extra gives
	 * false.
	 */
	private boolean isSelf() {
		return DuoLaApplication.getInstance().getUser_2().getId()
				.equals(client_id);
	}

	/**
	 * 获取图片
	 * */
	private void getImges() {
		// For the own album the third argument is the page number as text (currentPage 0 gives
		// "0"); for another user's album it is their client_id instead.
		if (isSelf()) {
			getNetWorker().ImageList(token, "12", currentPage + "");
		} else {
			getNetWorker().ImageList(token, "12", client_id);
		}
	}

	public String getClient_id() {
		return client_id;
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case IMG_LIST:
			showProgressDialog("正在获取相册");
			break;

		default:
			break;
		}

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case IMG_LIST:
			// Swaps the inline progress bar for the grid and closes the dialog opened in
			// callBeforeDataBack.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case IMG_LIST:
			// Pull-to-refresh and load-more stay disabled, as in setListener, so each success
			// simply replaces the whole list.
			layout.setRefreshable(false);
			layout.setLoadmoreable(false);
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<Image> bResult = (HemaPageArrayResult<Image>) baseResult;
			ArrayList<Image> imges = bResult.getObjects();
			// Clearing and refilling keeps the list object the adapter was built with, so
			// notifyDataSetChanged in freshData picks up the new images.
			mImages.clear();
			mImages.addAll(imges);
			freshData();
			break;

		default:
			break;
		}

	}

	private void freshData() {
		// The adapter is built once, on the first result, around mImages; later calls only set the
		// empty text again and redraw.
		if (mAdapter == null) {
			mAdapter = new AlbumAdapter(this, listView, mImages);
			mAdapter.setEmptyString("亲，没有图片");
			listView.setAdapter(mAdapter);
		} else {
			mAdapter.setEmptyString("亲，没有图片");
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case IMG_LIST:
			// A page value of "0" marks a first load: the layout reports a refresh failure and the
			// current, possibly empty, list is still bound. Any other value, including none,
			// counts as a failed load-more.
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case IMG_LIST:
			// Same handling as a server-reported failure, here for a request that produced no
			// usable data.
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (ImageButton) findViewById(R.id.button_title_right);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (GridView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
		// Null when the starter sends no client_id extra. The screen then treats the album as
		// another user's and requests it with a null id.
		client_id = mIntent.getStringExtra("client_id");
	}

	@Override
	protected void setListener() {
		titleText.setText("相册");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		titleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, AddHomeImgsActivity.class);
				// Request code 1 is what onActivityResult checks for when this screen returns.
				startActivityForResult(intent, 1);
			}
		});
		
		layout.setRefreshable(false);
		layout.setLoadmoreable(false);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result reaches super.onActivityResult. For request 1, a size extra above 0
		// (default 0) triggers a fetch, so size 3 reloads and size 0 does nothing.
		if(Activity.RESULT_OK == resultCode){
			if(1==requestCode){
				int  size=data.getIntExtra("size", 0);
				if(size>0){
					getImges();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}

}
