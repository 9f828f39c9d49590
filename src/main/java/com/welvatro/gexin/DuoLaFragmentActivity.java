/*
 * Abstract fragment-activity base with the same behaviour as the plain activity base. It uses
 * DuoLaNetWorker as the network worker and provides typed getters for the worker and the
 * application. It redirects to login after auto-login failure code 102 and provides
 * SharedPreferences helpers for city and district. Activities hosting fragments use the same
 * stored city keys as those fragments.
 */
package com.welvatro.gexin;

import android.content.Intent;

import com.welvatro.gexin.activity.LoginActivity;
import com.welvatro.hm_FrameWork.HemaFragmentActivity;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * FragmentActivity基类
 * 
 */
public abstract class DuoLaFragmentActivity extends HemaFragmentActivity {

	/**
	 * 获取网络访问对象 在框架内部需要针对项目专门设计网络访问对象时，请继承并重
	 * 写HemaNetWorker类，并重写HemaActivity.getNetWorker方法，设置网络访问对象
	 * 
	 * @return 网络访问对象
	 */
	@Override
	protected HemaNetWorker initNetWorker() {
		return new DuoLaNetWorker(mContext);
	}

	@Override
	public DuoLaNetWorker getNetWorker() {
		// The cast relies on initNetWorker above creating a DuoLaNetWorker.
		return (DuoLaNetWorker) super.getNetWorker();
	}

	/**
	 * 获取全局ApplicationBaseTools对象
	 */
	@Override
	public DuoLaApplication getApplicationContext() {
		// Throws ClassCastException unless DuoLaApplication is the app's declared application
		// class.
		return (DuoLaApplication) super.getApplicationContext();
	}
	
	/**
	 * 当自动登录时失败时调用
	 * @param netWorker
	 * @param netTask
	 * @param failedType
	 *            三种自动登录失败中的一种
	 * @param baseResult
	 * @return true表示已经处理此过程，父类将不再处理；false表示未处理此过程，父类将继续处理
	 */
	@Override
    public boolean onAutoLoginFailed(HemaNetWorker netWorker,
    								 HemaNetTask netTask, int failedType,
    								 HemaBaseResult baseResult) {
    	// Type 0 with code 102 closes all tracked activities and opens LoginActivity, returning
    	// true; all other cases return false for the superclass.
    	switch (failedType) {
		case 0:
			int error_code = baseResult.getError_code();
			switch (error_code) {
			case 102:
				XtomActivityManager.finishAll();
				Intent it = new Intent(mContext, LoginActivity.class);
				startActivity(it);
				return true;
			default:
				break;
			}
			break;
		}
    	return false;
	}
	
	public void saveCityName(String cityName) {
		// Stored under "city_name"; getCityName returns whatever was saved last with this key.
		XtomSharedPreferencesUtil.save(this, "city_name", cityName);
	}

	public String getCityName() {
		return XtomSharedPreferencesUtil.get(this, "city_name");
	}

	public void saveCityId(String cityId) {
		XtomSharedPreferencesUtil.save(this, "city_id", cityId);
	}

	public String getCityId() {
		return XtomSharedPreferencesUtil.get(this, "city_id");
	}
	
	public void saveDistrictName(String districtName) {
		XtomSharedPreferencesUtil.save(this, "district_name", districtName);
	}

	public String getDistrictName() {
		return XtomSharedPreferencesUtil.get(this, "district_name");
	}
	
}
