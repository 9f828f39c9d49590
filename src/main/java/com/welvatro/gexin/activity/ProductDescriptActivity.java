/*
 * Shows a product's description screen: it loads a web page for the product id passed in the
 * launching intent into a WebView. The network callbacks react only to the image-list request.
 * They wrap that request in a progress dialog and fill a grid with the returned images. The title
 * bar's left button closes the screen, and its right button is hidden.
 */
package com.welvatro.gexin.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.DescriptAdapter;
import com.welvatro.gexin.model.Image;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

public class ProductDescriptActivity extends DuoLaActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;

	private WebView webview;// 显示图片
	private GridView mGridView;// 图片列表
	private TextView tvdescript;// 商品描述
	private DescriptAdapter mAdapter;// 适配器
	private ArrayList<Image> images;// 商品图片

	private String id;// 商品id
	private String descript;// 商品描述

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and webview and id are read right after it.
		// Only findView and getExras assign them, so the base setup must have run both by this
		// point.
		setContentView(R.layout.activity_productdescript);
		super.onCreate(savedInstanceState);
		String sys_web_service = getApplicationContext().getSysInitInfo()
				.getSys_web_service();
		// The id is appended directly after the base address and a fixed product path. If the
		// intent carried no id, Java string concatenation appends the text null.
		String path = sys_web_service + "webview/product/" + id;
		webview.loadUrl(path);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// Only the image-list request gets a progress dialog; other request types pass through
		// untouched.
		case IMG_LIST:
			showProgressDialog("正在获取产品图片");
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
			HemaPageArrayResult<Image> iResult = (HemaPageArrayResult<Image>) baseResult;
			images = iResult.getObjects();
			// A null or empty list leaves the grid without a new adapter, so whatever adapter it
			// already had stays in place.
			if (images != null && images.size() > 0) {
				mAdapter = new DescriptAdapter(this, mGridView, images);
				mGridView.setAdapter(mAdapter);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case IMG_LIST:
			showProgressDialog(baseResult.getMsg());
			break;

		default:
			break;
		}

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		webview = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void getExras() {
		// Both extras come back null when the intent lacks them.
		id = mIntent.getStringExtra("id");
		descript = mIntent.getStringExtra("descript");

	}

	@Override
	protected void setListener() {
		titleText.setText("商品描述");

		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
	}
}
