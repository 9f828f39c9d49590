/*
 * Rating screen for a purchased item. The item arrives as a Serializable "bought" extra. The user
 * picks good, medium or bad (good is preselected) and writes up to 140 characters, with a live
 * counter. Submitting maps the choice to replytype, adds the saved city name and sends replyAdd
 * for the item's keyid. On success a dialog shows and the screen closes a second later.
 */
package com.welvatro.gexin.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.Bought;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 评价已购商品（好评/中评/差评 + 评价内容）
 * 
 */
public class ReplyAddActivity extends DuoLaActivity {
	private TextView titleText, nameText, textView;
	private ImageButton titleLeft;
	private Button titleRight;
	private RadioGroup radioGroup;// 好评/中评/差评
	private EditText editText;// 评价内容
	/**
	 * Set only in getExras; setListener and replyAdd both use it, so it must be passed under
	 * "bought".
	 */
	private Bought bought;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_replyadd);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 检测评价内容并提交
	 */
	private void replyAdd() {
		// The content is not trimmed.
		String content = editText.getText().toString();
		if (isNull(content)) {
			showTextDialog("请输入评价内容");
			return;
		}
		// The token of the user held by the application is sent with the review.
		User user = DuoLaApplication.getInstance().getUser_2();
		// replytype is the rating: 1 好评, 2 中评, 3 差评 (as Reply.replytype is shown).
		String replytype;
		// radiobutton0, checked in setListener, falls to the default "1". radiobutton1 gives "2"
		// and radiobutton2 gives "3", and a group with nothing checked (-1) also gives "1".
		switch (radioGroup.getCheckedRadioButtonId()) {
		case R.id.radiobutton1:
			replytype = "2";
			break;
		case R.id.radiobutton2:
			replytype = "3";
			break;
		default:
			replytype = "1";
			break;
		}
		// The location is the saved city name; "无" is sent when none is stored.
		String address = XtomSharedPreferencesUtil.get(mContext, "city_name");
		if (isNull(address))
			address = "无";
		// keytype "2" with the product id puts the review in the product's reply list
		// (replyList("2", id)).
		getNetWorker().replyAdd(user.getToken(), replytype, "2",
				bought.getKeyid(), content, "0", "0", address);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case REPLY_ADD:
			showProgressDialog("正在提交");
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
		case REPLY_ADD:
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
		case REPLY_ADD:
			// BoughtActivity reloads its list in onResume, so no result is returned.
			showTextDialog("评价成功");
			// finish is delayed by 1000 ms so the success dialog is seen before the screen closes.
			titleText.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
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
		case REPLY_ADD:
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
		case REPLY_ADD:
			showTextDialog("评价失败");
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
		nameText = (TextView) findViewById(R.id.name);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		editText = (EditText) findViewById(R.id.edittext);
		textView = (TextView) findViewById(R.id.textview);
	}

	@Override
	protected void getExras() {
		// Read before setListener uses it.
		bought = (Bought) mIntent.getSerializableExtra("bought");
	}

	@Override
	protected void setListener() {
		titleText.setText("评价");
		nameText.setText(bought.getName());
		// Preselects radiobutton0, so a rating is always set, which replyAdd maps to "1".
		radioGroup.check(R.id.radiobutton0);
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Made visible here; ReportAddActivity, which shares the title bar, does not do this.
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setText("提交");
		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				replyAdd();
			}
		});
		// setFilters replaces any filters from the layout, so 140 is the only cap.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				140) });
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length against the cap, e.g. "37/140". It is updated only on
				// change, so the text before the first edit comes from the layout.
				textView.setText(s.toString().length() + "/" + "140");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}
}
