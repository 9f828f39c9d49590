/*
 * Shows the signed-in user's name card (name, phone, company, job, email and company address),
 * lets each field be edited in a separate screen, and saves all six back to the server. onCreate
 * reads the user held by the application and fills the text views. Tapping a field starts an
 * editor with its own request code, and onActivityResult writes the returned text into the
 * matching view. Save sends the six texts as they are shown. After the server accepts them, a
 * second request reloads the user, stores it in the application, and closes the screen.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

public class CardActivity extends DuoLaActivity implements OnClickListener {

	private ImageButton titleLeft;
	private TextView titleText;
	private Button titleRight;
	private TextView tvname, tvtel, tvcompany, tvposition, tvemail, tvaddress;
	private String nickname, moblile, company, position, email, companyAdd;
	/**
	 * Read once in onCreate from the application's user and reused for both the save and the
	 * reload request.
	 */
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setData writes into the views that findView assigns, so the layout has to be in place
		// before that point.
		setContentView(R.layout.activity_card);
		super.onCreate(savedInstanceState);
		User user = DuoLaApplication.getInstance().getUser_2();
		token = user.getToken();
		setData(user);
	}

	/**
	 * A field that isNull rejects is skipped, so its view keeps whatever text the layout gave it.
	 */
	private void setData(User user) {
		if (!isNull(user.getName())) {
			tvname.setText(user.getName());
		}
		if (!isNull(user.getPhone())) {
			tvtel.setText(user.getPhone());
		}
		if (!isNull(user.getCompany())) {
			tvcompany.setText(user.getCompany());
		}
		if (!isNull(user.getJob())) {
			tvposition.setText(user.getJob());
		}
		if (!isNull(user.getCompanyaddress())) {
			tvaddress.setText(user.getCompanyaddress());
		}
		if (!isNull(user.getEmail())) {
			tvemail.setText(user.getEmail());
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation infor = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case NAME_CARD_SAVE:
			showProgressDialog("正在保存名片");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation infor = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case NAME_CARD_SAVE:
			this.cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		DuoLaHttpInformation infor = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case NAME_CARD_SAVE:
			// Once the server accepts the save, the saved user is read back and the screen closes;
			// on failure it stays open and shows the server's message.
			getNetWorker().clientGet(token, DuoLaApplication.getInstance().getUser_2().getId());
			break;
		case CLIENT_GET:
			// The reload result must hold at least one user; the first one replaces the
			// application's user before the screen closes, so the next screen that reads it sees
			// the saved values.
			DuoLaApplication.getInstance().setUser(((HemaArrayResult<User>) baseResult).getObjects().get(0));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		DuoLaHttpInformation infor = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (infor) {
		case NAME_CARD_SAVE:
			// The screen stays open with the edited values still in the views, so the user can
			// correct them and press Save again.
			this.showTextDialog(baseResult.getMsg());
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

		tvname = (TextView) findViewById(R.id.tvname);
		tvtel = (TextView) findViewById(R.id.tvtel);
		tvcompany = (TextView) findViewById(R.id.tvcompany);
		tvposition = (TextView) findViewById(R.id.tvposition);
		tvemail = (TextView) findViewById(R.id.tvemail);
		tvaddress = (TextView) findViewById(R.id.tvaddress);

		// Each of the six field views routes its taps to this activity's onClick, which opens the
		// editor for that field.
		tvname.setOnClickListener(this);
		tvtel.setOnClickListener(this);
		tvcompany.setOnClickListener(this);
		tvposition.setOnClickListener(this);
		tvemail.setOnClickListener(this);
		tvaddress.setOnClickListener(this);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("个人名片");
		titleLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleRight.setVisibility(View.VISIBLE);
		titleRight.setText("保存");
		titleRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存用户信息
				tvname = (TextView) findViewById(R.id.tvname);
				tvtel = (TextView) findViewById(R.id.tvtel);
				tvcompany = (TextView) findViewById(R.id.tvcompany);
				tvposition = (TextView) findViewById(R.id.tvposition);
				tvemail = (TextView) findViewById(R.id.tvemail);
				tvaddress = (TextView) findViewById(R.id.tvaddress);
				// The arguments go in the order name, phone, position, company, address, email;
				// fields the user never edited are sent with their current display text.
				getNetWorker().nameCardSave(token, tvname.getText().toString(), tvtel.getText().toString(),
						tvposition.getText().toString(), tvcompany.getText().toString(),
						tvaddress.getText().toString(), tvemail.getText().toString());
			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The request code tells onActivityResult which view to update: name 1, company 3,
		// position 4, email 5, address 6, phone 7. For example, tapping tvtel starts the phone
		// editor with 7, and a successful return reads the "phone" extra into tvtel.
		switch (v.getId()) {
		case R.id.tvname:
			intent = new Intent(CardActivity.this, ModifyNicknameActicity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.tvtel:
			intent = new Intent(CardActivity.this, ModifyPhoneActicity.class);
			startActivityForResult(intent, 7);
			break;
		case R.id.tvcompany:
			intent = new Intent(CardActivity.this, ModifyCompanyActicity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.tvposition:
			intent = new Intent(CardActivity.this, ModifyPositionActicity.class);
			startActivityForResult(intent, 4);
			break;
		case R.id.tvemail:
			intent = new Intent(CardActivity.this, ModifyEmailActicity.class);
			startActivityForResult(intent, 5);
			break;
		case R.id.tvaddress:
			intent = new Intent(CardActivity.this, ModifyCompanyAddActicity.class);
			startActivityForResult(intent, 6);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A canceled editor changes nothing; super.onActivityResult is also reached only for
		// RESULT_OK. An accepted edit updates the view and a local field only, and nothing reaches
		// the server until Save is pressed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				nickname = data.getStringExtra("nickname");
				tvname.setText(nickname);
				break;
			case 3:
				company = data.getStringExtra("company");
				tvcompany.setText(company);
				break;
			case 4:
				position = data.getStringExtra("position");
				tvposition.setText(position);
				break;
			case 5:
				email = data.getStringExtra("email");
				tvemail.setText(email);
				break;
			case 6:
				companyAdd = data.getStringExtra("companyadd");
				tvaddress.setText(companyAdd);
				break;
			case 7:
				moblile = data.getStringExtra("phone");
				tvtel.setText(moblile);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
