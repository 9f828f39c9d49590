/*
 * Shows up to three of the user's saved delivery addresses in a radio group, lets the user open an
 * edit screen for the checked one, and on leaving stores the chosen address as a formatted string
 * in the application. onCreate reads the token from the application's user, and onResume requests
 * the address list with it. The server callback fills the three radio buttons from the response.
 * The radio listener records the checked slot in type and whether that slot holds an address in
 * isEdite, and the back button reads both to decide what to store.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.Address;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

public class SelectAddressActivity extends DuoLaActivity {
	/**
	 * Starts empty so the size checks in the listeners work before any list arrives; it is
	 * replaced as a whole by the server result.
	 */
	private ArrayList<Address> addresses = new ArrayList<Address>();
	private ImageButton titleLeft;
	private Button titleRight;
	private TextView titleText;
	private RadioGroup radioGroup;
	private String token;
	private RadioButton rb1, rb2, rb3;
	/**
	 * Holds "1", "2" or "3" for the checked slot and stays empty until one is checked; the back
	 * button subtracts 1 from it to index addresses.
	 */
	private String type = "";//点击的按钮
	/**
	 * True when the checked slot maps to a loaded address, or after an edit screen returns
	 * RESULT_OK for request 1; leaving stores a default address only while it is true.
	 */
	private boolean isEdite = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selectaddress);
		super.onCreate(savedInstanceState);
		User user = DuoLaApplication.getInstance().getUser_2();
		// The token is read once here, and every list request in onResume reuses it.
		token = user.getToken();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the edit screen reloads the list and the slot
		// texts.
		getNetWorker().addressList(token);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation infor = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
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
		DuoLaHttpInformation infor = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case ADDRESS_LIST:
			// Treats the ADDRESS_LIST response as a page array; the null case is handled just
			// below.
			addresses = ((HemaPageArrayResult) baseResult).getObjects();
			// Only the first three addresses get a slot; any beyond the third are not shown.
			// Slots without an address show their layout text again.
			if (null != addresses && addresses.size() > 0) {
				int size = addresses.size();
				if (size == 1) {
					rb1.setText(getAddress(addresses.get(0)));
					rb2.setText("地址二");
					rb3.setText("地址三");
				} else if (size == 2) {
					rb1.setText(getAddress(addresses.get(0)));
					rb2.setText(getAddress(addresses.get(1)));
					rb3.setText("地址三");
				} else if (size >= 3) {
					rb1.setText(getAddress(addresses.get(0)));
					rb2.setText(getAddress(addresses.get(1)));
					rb3.setText(getAddress(addresses.get(2)));
				}
			} else {
				rb1.setText("地址一");
				rb2.setText("地址二");
				rb3.setText("地址三");
			}
			break;
		}
	}

	/**
	 * Concatenates name, then province, city, district and street with no separators, then phone;
	 * for example "Li", "A", "B", "C", "D", "123" gives 收件人姓名:Li,地址:ABCD,联系电话:123. The same text
	 * is used for slot labels and for the stored default address.
	 */
	private String getAddress(Address add) {
		return "收件人姓名:" + add.getName() + ",地址:" + add.getProvince()
				+ add.getCity() + add.getDistrict() + add.getAddress() + ",联系电话:"+ add.getPhone();
	}

	/**
	 * Both branches use request code 1 so onActivityResult can recognise the return; with an
	 * address its fields travel as addressee_* extras, and without one the edit screen opens
	 * blank.
	 */
	private void goEditAddress(Address address) {
		Intent intent;
		if (address == null) {
			intent = new Intent(this, EditAddressActivity.class);
			startActivityForResult(intent,1);
		} else {
			intent = new Intent(this, EditAddressActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("addressee_id", address.getId());
			bundle.putString("addressee_name", address.getName());
			bundle.putString("addressee_province", address.getProvince());
			bundle.putString("addressee_city", address.getCity());
			bundle.putString("addressee_district", address.getDistrict());
			bundle.putString("addressee_phone", address.getPhone());
			bundle.putString("addressee_address", address.getAddress());
			intent.putExtras(bundle);
			startActivityForResult(intent,1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Results other than RESULT_OK are dropped entirely, including the superclass call.
		 if (RESULT_OK == resultCode) {
			 if (1 == requestCode) {
				isEdite = true;
			}
			 log_i("====onActivityResult====isEdite===="+isEdite);
			super.onActivityResult(requestCode, resultCode, data);
		 }
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation infor = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (infor) {
		case ADDAY_LIST:
			showTextDialog(baseResult.getMsg());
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
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		rb1 = (RadioButton)findViewById(R.id.rb1);
		rb2 = (RadioButton)findViewById(R.id.rb2);
		rb3 = (RadioButton)findViewById(R.id.rb3);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("收货地址");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type "2" maps to index 1. Unless all three conditions hold, the previously
				// stored default address is left as it was.
				if (addresses.size() > 0 && !isNull(type) && isEdite) {
					DuoLaApplication.getInstance().setDefaultAddress(getAddress(addresses.get(Integer.valueOf(type)-1)));
				}
				log_i("======select====getDefaultAddress===="+DuoLaApplication.getInstance().getDefaultAddress());
				finish();
			}
		});
		titleRight.setText("编辑");
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens until a slot is checked; a checked slot with no matching address
				// opens the blank edit screen instead.
				if (!isNull(type)) {
					if ("1".equals(type)) {
						if (addresses.size() > 0) {
							goEditAddress(addresses.get(0));
						} else {
							goEmplyAddress();
						}
					} else if ("2".equals(type)) {
						if (addresses.size() > 1) {
							goEditAddress(addresses.get(1));
							
						}else{
							goEmplyAddress();
						}
					} else if ("3".equals(type)) {
						if (addresses.size() > 2) {
							goEditAddress(addresses.get(2));
						}else{
							goEmplyAddress();
						}
					}
				}
			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case records the slot number and sets isEdite only if the list has an
				// address at that position; for example, checking rb3 with two addresses loaded
				// gives type "3" and isEdite false.
				switch (checkedId) {
				case R.id.rb1:
					type = "1";
					if (addresses.size() > 0) {
						isEdite = true;
					} else {
						isEdite = false;
					}
					break;
				case R.id.rb2:
					type = "2";
					if (addresses.size() > 1) {
						isEdite = true;
					} else {
						isEdite = false;
					}
					break;
				case R.id.rb3:
					type = "3";
					if (addresses.size() > 2) {
						isEdite = true;
					} else {
						isEdite = false;
					}
					break;
				default:
					break;
				}
			}
		});
	}
	/**
	 * Started with startActivity rather than for a result, so returning from it never sets
	 * isEdite, though onResume still reloads the list.
	 */
	private void goEmplyAddress() {
		Intent intent = new Intent(this, EditAddressActivity.class);
		startActivity(intent);
	}
}
