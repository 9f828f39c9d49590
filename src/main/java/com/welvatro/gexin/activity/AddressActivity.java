/*
 * Shows up to three saved shipping addresses for the current user and opens an edit screen for one
 * of them or for a new entry. The user's token is read once when the screen is created. Each time
 * the screen resumes, the address list is requested again. A successful result fills three fixed
 * text slots, and each slot gets a click handler that carries its address, or none if the slot is
 * empty.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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

public class AddressActivity extends DuoLaActivity{
	
	/**
	 * Session token taken from the application's user in onCreate and sent with every address list
	 * request.
	 */
	private String token;
	/**
	 * Three fixed display slots filled in list order, so at most three addresses are ever shown.
	 */
	private TextView tvAddress1, tvAddress2, tvAddress3;
	
	private ImageButton titleLeft;
	private Button titleRight;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_address);
		super.onCreate(savedInstanceState);
		User user = DuoLaApplication.getInstance().getUser_2();
		token = user.getToken();
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here rather than in onCreate reloads the list whenever the screen returns to
		// the front, for example after coming back from the edit screen.
		getNetWorker().addressList(token);
		
	}



	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation infor = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		// No request needs work before its data arrives, so every type falls to the empty default.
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
			HemaPageArrayResult farmArrayResult = (HemaPageArrayResult) baseResult;
			ArrayList<Address> addresses = (ArrayList<Address>) farmArrayResult.getObjects();
			// A null or empty list skips to the else branch below, which resets all three slots to
			// their labels.
			if(addresses != null && addresses.size() > 0){
				int size = addresses.size();
				// The size decides how many slots get real addresses. For example, with 2
				// addresses, slots one and two show them and slot three keeps its label and a
				// clicker with no address.
				if(size == 1){
					tvAddress1.setText(getAddress(addresses.get(0)));
					tvAddress2.setText("地址二");
					tvAddress3.setText("地址三");
					
					tvAddress1.setOnClickListener(new EditAddressClicker(addresses.get(0)));
					// A free slot shows its layout label again and gets a clicker with no address,
					// so tapping it starts a new entry.
					tvAddress2.setOnClickListener(new EditAddressClicker(null));
					tvAddress3.setOnClickListener(new EditAddressClicker(null));
				}else if(size == 2){
					tvAddress1.setText(getAddress(addresses.get(0)));
					tvAddress2.setText(getAddress(addresses.get(1)));
					tvAddress3.setText("地址三");
					
					tvAddress1.setOnClickListener(new EditAddressClicker(addresses.get(0)));
					tvAddress2.setOnClickListener(new EditAddressClicker(addresses.get(1)));
					tvAddress3.setOnClickListener(new EditAddressClicker(null));
				}else{
					tvAddress1.setText(getAddress(addresses.get(0)));
					tvAddress2.setText(getAddress(addresses.get(1)));
					tvAddress3.setText(getAddress(addresses.get(2)));
					
					tvAddress1.setOnClickListener(new EditAddressClicker(addresses.get(0)));
					tvAddress2.setOnClickListener(new EditAddressClicker(addresses.get(1)));
					tvAddress3.setOnClickListener(new EditAddressClicker(addresses.get(2)));
				}
			}else{
				tvAddress1.setText("地址一");
				tvAddress2.setText("地址二");
				tvAddress3.setText("地址三");
				tvAddress1.setOnClickListener(new EditAddressClicker(null));
				tvAddress2.setOnClickListener(new EditAddressClicker(null));
				tvAddress3.setOnClickListener(new EditAddressClicker(null));
			}
		// The address case has no break and falls into default, which only breaks, so the outcome
		// is unchanged.
		default:
			break;
		}
	}
	
	/**
	 * Joins province, city, district and street with no separators between them; Java string
	 * concatenation writes any null part as the text null.
	 */
	private String getAddress(Address add){
		return "收件人姓名:" + add.getName() + ",地址:"+ add.getProvince() + add.getCity() + add.getDistrict() + add.getAddress() + "联系电话:" + add.getPhone();
	}

	// Opens the edit screen: empty for a free slot, prefilled for an existing address
	class EditAddressClicker implements View.OnClickListener{
		Address address;
		EditAddressClicker(Address address){
			this.address = address;
		}
		
		@Override
		public void onClick(View v) {
			// A null address means a free slot, so the edit screen is started with no extras.
			if(address == null){
				Intent intent = new Intent(AddressActivity.this, EditAddressActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(AddressActivity.this, EditAddressActivity.class);
				Bundle bundle = new Bundle();
				// Each field goes under its own addressee_ key, together with the id of the saved
				// address.
				bundle.putString("addressee_id", address.getId());
				bundle.putString("addressee_name", address.getName());
				bundle.putString("addressee_province", address.getProvince());
				bundle.putString("addressee_city", address.getCity());
				bundle.putString("addressee_district", address.getDistrict());
				bundle.putString("addressee_phone", address.getPhone());
				bundle.putString("addressee_address", address.getAddress());
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		}
		
	}
	
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation infor = (DuoLaHttpInformation) netTask
		.getHttpInformation();
		switch (infor) {
		case ADDAY_LIST:
			// Shows the server's message in a dialog; failures for other request types show
			// nothing.
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		tvAddress1 = (TextView) findViewById(R.id.tvaddress1);
		tvAddress2 = (TextView) findViewById(R.id.tvaddress2);
		tvAddress3 = (TextView) findViewById(R.id.tvaddress3);
		

	}

	@Override
	protected void setListener() {
		titleText.setText("收货地址");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// INVISIBLE hides the right title button but keeps its space in the layout.
		titleRight.setVisibility(View.INVISIBLE);

		

	}



}
