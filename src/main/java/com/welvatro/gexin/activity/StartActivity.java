/*
 * Start screen that chains system init, city choice and auto-login. An INIT success stores
 * SysInitInfo. If a city id is already saved, it goes straight to login; otherwise it requests the
 * city list with "0" and waits for a location. checkCity may be reached from the list callbacks,
 * the location broadcast or the 10-second timeout. It acts only once both the list and a location
 * (or the timeout) are in, and cityDone stops it from running twice. login then either sends
 * CLIENT_LOGIN with the stored credentials or opens LoginActivity, and a successful login opens
 * MainActivity.
 */
package com.welvatro.gexin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.DuoLaLocation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.District;
import com.welvatro.gexin.model.SysInitInfo;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 启动界面：系统初始化(INIT)，定位并确定所在城市，有保存的账号时自动登录，然后进入主界面（没有账号时进入登录界面）
 */
public class StartActivity extends DuoLaActivity {
	/** 等待定位的最长时间(毫秒)，超时后按没有定位处理 */
	private static final long LOCATION_WAIT = 10000;
	/**
	 * Failure paths set an empty list instead of leaving null, so checkCity can still proceed.
	 */
	private ArrayList<District> citys;// 城市列表，null表示还没有取到
	/**
	 * Either the broadcast or the timeout sets this to true, and the timeout also sets it when no
	 * location ever arrived.
	 */
	private boolean located;// 已定位或已超时
	/**
	 * Needed because the broadcast, the timeout and the list callback can each call checkCity
	 * after the others.
	 */
	private boolean cityDone;
	private LocationReceiver locationReceiver;
	private Runnable locationTimeout = new Runnable() {
		@Override
		public void run() {
			located = true;
			checkCity();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_start);
		super.onCreate(savedInstanceState);
		locationReceiver = new LocationReceiver();
		// The action is the package name plus ".location". The receiver is registered before
		// location starts, so an early result broadcast is not missed.
		registerReceiver(locationReceiver, new IntentFilter(getPackageName()
				+ ".location"));
		DuoLaLocation.getInstance().startLocation(mContext);
		// If a location is already cached there is nothing to wait for, and no timeout is
		// scheduled later.
		located = DuoLaLocation.getInstance().getaMapLocation() != null;
		getNetWorker().init();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(locationReceiver);
		// Removes a pending timeout so it cannot run checkCity after the activity is gone.
		getWindow().getDecorView().removeCallbacks(locationTimeout);
		super.onDestroy();
	}

	/**
	 * 城市列表和定位都有了以后保存所在城市：定位到的城市在列表中时用它，否则用列表中的第一个城市；
	 * 区域为全城(district_name 与 city_name 相同)
	 */
	private void checkCity() {
		// Example: the list arrives while locating, so this returns; the later broadcast sets
		// located and the second call proceeds.
		if (cityDone || citys == null || !located)
			return;
		cityDone = true;
		// Once a choice is made the timeout is no longer needed.
		getWindow().getDecorView().removeCallbacks(locationTimeout);
		AMapLocation location = DuoLaLocation.getInstance().getaMapLocation();
		String locationCity = location == null ? null : location.getCity();
		District city = CityActivity.findCity(citys, locationCity);
		// Fallback to the first listed city; with an empty list, city stays null.
		if (city == null && citys.size() > 0)
			city = citys.get(0);
		String cityName, cityId;
		if (city != null) {
			cityName = city.getName();
			cityId = city.getId();
		} else {
			// 服务器没有城市列表：只保存定位到的城市名
			cityName = isNull(locationCity) ? "" : locationCity;
			// With no location either, an empty city name is saved.
			cityId = "";
		}
		saveCityName(cityName);
		saveCityId(cityId);
		saveDistrictName(cityName);
		// Login runs whichever branch chose the city.
		login();
	}

	private void login() {
		String username = XtomSharedPreferencesUtil.get(mContext, "username");
		String password = XtomSharedPreferencesUtil.get(mContext, "password");
		// Both the username and the password must be stored, or the user goes to the login screen.
		if (isNull(username) || isNull(password))
			toLogin();
		else
			getNetWorker().clientLogin(username, password);
	}

	private void toLogin() {
		startActivity(new Intent(mContext, LoginActivity.class));
		// Finishing means Back from the next screen does not return here.
		finish();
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
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			HemaArrayResult<SysInitInfo> sResult = (HemaArrayResult<SysInitInfo>) baseResult;
			// Only the first returned object is used.
			getApplicationContext().setSysInitInfo(sResult.getObjects().get(0));
			if (isNull(getCityId())) {
				// 还没有选过城市：取城市列表，并等待定位
				if (!located)
					getWindow().getDecorView().postDelayed(locationTimeout,
							LOCATION_WAIT);
				getNetWorker().districtList("0");
			} else
				login();
			break;
		case DISTRICT_LIST:
			HemaPageArrayResult<District> dResult = (HemaPageArrayResult<District>) baseResult;
			citys = dResult.getObjects();
			// A null list is treated as an empty one, so checkCity falls back to the located city
			// name.
			if (citys == null)
				citys = new ArrayList<District>();
			checkCity();
			break;
		case CLIENT_LOGIN:
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			// The user is stored in the application before MainActivity opens.
			getApplicationContext().setUser(uResult.getObjects().get(0));
			startActivity(new Intent(mContext, MainActivity.class));
			finish();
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
		case INIT:
			// INIT failure stops the chain here; no city or login step follows.
			showTextDialog(baseResult.getMsg());
			break;
		case DISTRICT_LIST:
			// Treated like an empty list, so startup still continues to login.
			citys = new ArrayList<District>();
			checkCity();
			break;
		case CLIENT_LOGIN:
			// A rejected auto-login sends the user to the login screen instead of the main screen.
			toLogin();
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
		case INIT:
			showTextDialog("初始化失败，请检查网络");
			break;
		case DISTRICT_LIST:
			citys = new ArrayList<District>();
			checkCity();
			break;
		case CLIENT_LOGIN:
			toLogin();
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
	}

	/**
	 * 定位成功广播
	 */
	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			located = true;
			checkCity();
		}
	}
}
