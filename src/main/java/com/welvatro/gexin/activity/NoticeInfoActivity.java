/*
 * Displays the content of one Notice received through the launching intent, under a title bar
 * whose left button closes the screen and whose right button is hidden. The screen makes no
 * network requests of its own, so every server callback is left empty.
 */
package com.welvatro.gexin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.Notice;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

public class NoticeInfoActivity extends DuoLaActivity {
	private TextView titleText, textView;
	private ImageButton titleLeft;
	private Button titleRight;
	private Notice noticeExra;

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
	protected void onCreate(Bundle savedInstanceState) {
		// Setting the layout ahead of super.onCreate means its views already exist before any
		// base-class setup runs.
		setContentView(R.layout.activity_noticeinfo);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		textView = (TextView) findViewById(R.id.textview);
	}

	@Override
	protected void getExras() {
		// The value is cast straight to Notice, and it stays null when the intent carries no
		// "notice" extra.
		noticeExra = (Notice) mIntent.getSerializableExtra("notice");
	}

	@Override
	protected void setListener() {
		titleText.setText("通知详情");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		// getExras must have run before this point, because a null noticeExra makes this line
		// throw a NullPointerException.
		textView.setText(noticeExra.getContent());
	}

}
