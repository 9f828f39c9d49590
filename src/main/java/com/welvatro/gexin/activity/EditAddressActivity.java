/*
 * Lets the user create a new shipping address or edit an existing one, and reports success back to
 * the calling screen. When the launching intent carries extras, the fields are prefilled from them
 * and saving calls addressSave with the stored id; otherwise saving calls addressAdd. Name, phone,
 * province, city and district are each edited in a separate child activity opened with request
 * codes 0–4, and onActivityResult writes the returned value into both the string field and its
 * view. Only the detail text is read from its EditText, at save time. On server success for either
 * request, a summary is stored as the application's default address, RESULT_OK is set and the
 * screen closes.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

public class EditAddressActivity extends DuoLaActivity implements
		OnClickListener {
	private ImageButton titleLeft;
	private TextView titleText;
	private Button titleRight;
	/**
	 * Non-null means edit mode; it selects both the prefill in onCreate and addressSave over
	 * addressAdd when saving.
	 */
	private Bundle mBundle;
	/**
	 * Sent only by addressSave; addressAdd takes no id.
	 */
	private String id;// 收货地址id
	private String name;// 收货人姓名
	private String phone;// 联系电话
	private String province;// 省
	private String city;// 市
	private String district;// 区
	private String address;// 详细收货地址
	private TextView tvAddressee;// 收货人姓名
	private TextView tvTelPhone;// 联系电话
	private TextView tvProvince;// 省
	private TextView tvCity;// 市
	private TextView tvDistrict;// 区
	private EditText etDetail;// 详细收货地址

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Only ADDRESS_SAVE gets a progress dialog, so adding shows none.
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case ADDRESS_SAVE:
				showProgressDialog("正在保存收货地址");
				break;
			default:
				break;
		}
	}

	/**
	 * Closes the dialog opened in callBeforeDataBack, again only for ADDRESS_SAVE.
	 */
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case ADDRESS_SAVE:
				cancelProgressDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * Add and save succeed the same way. The summary is built from the current fields, e.g. name
	 * "A", province "P", city "C", district "D", address "X", phone "1" gives
	 * "收件人姓名:A,地址:PCDX,联系电话:1".
	 */
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case ADDRESS_ADD:
				DuoLaApplication
						.getInstance()
						.setDefaultAddress(
								"收件人姓名:" + name + ",地址:" + province + city
										+ district + address + ",联系电话:"
										+ phone);
				// The result intent carries no extras; the caller learns only that the result is
				// RESULT_OK.
				Intent data = new Intent(mContext, SelectAddressActivity.class);
				setResult(RESULT_OK, data);
				finish();
				break;
			case ADDRESS_SAVE:
				DuoLaApplication
						.getInstance()
						.setDefaultAddress(
								"收件人姓名:" + name + ",地址:" + province + city
										+ district + address + ",联系电话:"
										+ phone);

				log_i("======editaddress===DefaultAddress()======="
						+ DuoLaApplication.getInstance().getDefaultAddress());

				Intent intent = new Intent(mContext,
						SelectAddressActivity.class);
				setResult(RESULT_OK, intent);
				finish();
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
			case ADDRESS_ADD:
				showTextDialog("添加失败");
				break;
			case ADDRESS_SAVE:
				showTextDialog("保存失败");
				break;
			default:
				break;
		}
	}

	/**
	 * Network-level failures show the same messages as server-reported failures in
	 * callBackForServerFailed.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case ADDRESS_ADD:
				showTextDialog("添加失败");
				break;
			case ADDRESS_SAVE:
				showTextDialog("保存失败");
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_editaddress);
		// setContentView runs before super.onCreate. mBundle and the views are read only after it
		// returns, and they are assigned only in getExras and findView.
		super.onCreate(savedInstanceState);
		if (mBundle != null) {
			id = mBundle.getString("addressee_id");
			name = mBundle.getString("addressee_name");
			phone = mBundle.getString("addressee_phone");
			province = mBundle.getString("addressee_province");
			city = mBundle.getString("addressee_city");
			district = mBundle.getString("addressee_district");
			address = mBundle.getString("addressee_address");

			tvAddressee.setText(name);
			tvTelPhone.setText(phone);
			tvProvince.setText(province);
			tvCity.setText(city);
			tvDistrict.setText(district);
			etDetail.setText(address);
		}
	}

	private class SaveListener implements OnClickListener {
		/**
		 * Fields are checked in the order name, phone, province, city, district, detail. The first
		 * empty one shows its prompt and stops the save. The first five come from the string
		 * fields filled by onCreate or onActivityResult, not from the views.
		 */
		@Override
		public void onClick(View v) {
			// 获取收货人姓名
			if (isNull(name)) {
				showTextDialog("请填写收货人");
				return;
			}
			// 获取手机号码
			if (isNull(phone)) {
				showTextDialog("请输入电话号码");
				return;
			}
			// 获取省份
			if (isNull(province)) {
				showTextDialog("请输入省份");
				return;
			}
			// 获取城市
			if (isNull(city)) {
				showTextDialog("请输入城市");
				return;
			}
			// 获取地区
			if (isNull(district)) {
				showTextDialog("请输入地区");
				return;
			}

			// 获取具体地址
			address = etDetail.getText().toString();
			// The detail field is the only value taken from its widget, so it is refreshed here
			// just before it is checked.
			if (isNull(address)) {
				showTextDialog("请输入详细地址");
				return;
			}
			User user = getApplicationContext().getUser_2();
			String token = user.getToken();
			// The presence of any extras, not of the id key in particular, is what selects save
			// over add.
			if (mBundle != null) {
				getNetWorker().addressSave(token, id, name, phone, province,
						city, district, address);
			} else {
				getNetWorker().addressAdd(token, name, phone, province, city,
						district, address);
			}
		}
	}

	@Override
	protected void findView() {
		// 查找标题栏上的控件
		titleText = (TextView) this.findViewById(R.id.text_title);
		titleLeft = (ImageButton) this.findViewById(R.id.button_title_left);
		titleRight = (Button) this.findViewById(R.id.button_title_right);

		// 查找控件
		tvAddressee = (TextView) this.findViewById(R.id.addressee);
		// The phone and province views use the ids bankuser and bankcard; onClick switches on
		// these same ids.
		tvTelPhone = (TextView) this.findViewById(R.id.bankuser);
		tvProvince = (TextView) this.findViewById(R.id.bankcard);
		tvCity = (TextView) this.findViewById(R.id.tvcity);
		tvDistrict = (TextView) this.findViewById(R.id.tvdistrict);
		etDetail = (EditText) this.findViewById(R.id.etdetail);
	}

	@Override
	protected void getExras() {
		// Stays null when the activity is started without extras, which marks add mode.
		mBundle = mIntent.getExtras();
	}

	@Override
	protected void setListener() {
		titleText.setText("编辑收货地址");
		titleLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing without setResult gives the caller RESULT_CANCELED.
				EditAddressActivity.this.finish();
			}
		});

		// 保存收货地址
		titleRight.setText("保存");
		titleRight.setOnClickListener(new SaveListener());

		tvAddressee.setOnClickListener(this);
		tvTelPhone.setOnClickListener(this);
		tvProvince.setOnClickListener(this);
		tvCity.setOnClickListener(this);
		tvDistrict.setOnClickListener(this);
	}

	/**
	 * Each field opens its editor with the current value as "editname". Its request code (0 name,
	 * 1 phone, 2 province, 3 city, 4 district) must match the cases in onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
			case R.id.addressee:
				it = new Intent(mContext, EditeAddresseeActivity.class);
				it.putExtra("editname", name);
				startActivityForResult(it, 0);
				break;
			case R.id.bankuser:
				it = new Intent(mContext, EditPhoneActivity.class);
				it.putExtra("editname", phone);
				startActivityForResult(it, 1);
				break;
			case R.id.bankcard:
				it = new Intent(mContext, EditeProviceActivity.class);
				it.putExtra("editname", province);
				startActivityForResult(it, 2);
				break;
			case R.id.tvcity:
				it = new Intent(mContext, EditeCityActivity.class);
				it.putExtra("editname", city);
				startActivityForResult(it, 3);
				break;
			case R.id.tvdistrict:
				it = new Intent(mContext, EditeDistrictActivity.class);
				// The district editor is passed its current value only in edit mode. In add mode
				// it gets no prefill, even after a district was chosen.
				if (mBundle != null) {
					it.putExtra("editname", district);
				}
				startActivityForResult(it, 4);
				break;
		}
	}

	// 界面回调数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled child screen leaves the previous value unchanged; only RESULT_OK results
		// with the "backdata" extra overwrite a field.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 0:
					name = data.getStringExtra("backdata");
					tvAddressee.setText(name);
					break;
				case 1:
					phone = data.getStringExtra("backdata");
					tvTelPhone.setText(phone);
					break;
				case 2:
					province = data.getStringExtra("backdata");
					tvProvince.setText(province);
					break;
				case 3:
					city = data.getStringExtra("backdata");
					tvCity.setText(city);
					break;
				case 4:
					district = data.getStringExtra("backdata");
					tvDistrict.setText(district);
					break;

				default:
					break;
			}
		}
	}
}
