/*
 * Shows a screen for editing a merchant ID, with a text field prefilled from the "editname" intent
 * extra. Save hands the field's text back to the calling activity under "backdata" with RESULT_OK,
 * and the title-bar back button closes the screen without setting a result. The network callbacks
 * react only to ADVICE_ADD tasks, showing the server message or a failure dialog.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.view.ClearEditText;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

public class EditeMeriIdActivity extends DuoLaActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private String nameExra;
	private ClearEditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and nameExra is read after it, because the
		// views and the extra are filled by findView and getExras, which this class never calls
		// itself.
		this.setContentView(R.layout.activity_editmeriid);
		super.onCreate(savedInstanceState);
		if(!isNull(nameExra)){
			editText.setText(nameExra);
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		
		default:
			break;
		}
		
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADVICE_ADD:
			showTextDialog(baseResult.getMsg());
			// Closes the screen about 1000 ms after the success dialog appears, so the message is
			// visible briefly first. Posting through a view runs the Runnable on the UI thread.
			titleText.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					EditeMeriIdActivity.this.finish();					
				}
			}, 1000);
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
		case ADVICE_ADD:
			showTextDialog(baseResult.getMsg());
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
		case ADVICE_ADD:
			// Covers failures where no server result arrived, so there is no server message to
			// show and a fixed text is used instead.
			showTextDialog("意见提交失败");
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
		editText = (ClearEditText) findViewById(R.id.edittext);
	}

	@Override
	protected void getExras() {
		nameExra=mIntent.getStringExtra("editname");
	}

	@Override
	protected void setListener() {
		titleText.setText("商家ID");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No setResult call here, so the caller receives Android's default RESULT_CANCELED
				// with no data.
				EditeMeriIdActivity.this.finish();
			}
		});
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setText("保存");
		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field is still returned with RESULT_OK, as an empty string.
				String content=editText.getText().toString();
				Intent it=new Intent();
				it.putExtra("backdata", content);
				setResult(RESULT_OK, it);
				finish();
			}
		});
	}

}
