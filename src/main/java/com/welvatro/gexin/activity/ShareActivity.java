/*
 * Shows a share page in a WebView. The page URL is the system plugin base from SysInitInfo
 * followed by "share/webview.php?id=" and the intent's "id" extra, loaded as soon as the views are
 * found. The back key first steps back through the WebView's history and only falls through to the
 * base behaviour when no earlier page exists.
 */
package com.welvatro.gexin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.SysInitInfo;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 分享
 */
public class ShareActivity extends DuoLaActivity {
	private ImageButton titleLeft;
	private Button titleRight;
	private TextView titleText;
	private WebView webView;
	private String idExra;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_share);
		super.onCreate(savedInstanceState);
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
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		webView = (WebView) findViewById(R.id.webview);
		SysInitInfo sysInitInfo = getApplicationContext().getSysInitInfo();
		String url = sysInitInfo.getSys_plugins();
		// The id is read directly from the intent here, not from idExra; a missing extra makes the
		// query "id=null".
		String path = url+"share/webview.php?id="+mIntent.getStringExtra("id");
		log_i("path="+path);
		webView.loadUrl(path);
	}

	@Override
	protected boolean onKeyBack() {
		boolean flag = true;
		if(webView.canGoBack()){
			webView.goBack();
		}else{
			// With no page history left, the base class decides what the back key does and what is
			// returned.
			flag = super.onKeyBack();
		}
		return flag;
	}

	@Override
	protected void getExras() {
		idExra = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		titleText.setText("分享");
		titleLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
	}
}
