/*
 * Abstract fragment base that mirrors the activity bases. It supplies DuoLaNetWorker as the
 * network worker, sends the user to login after an auto-login failure with code 102, and stores
 * city and district values in SharedPreferences through the host activity. It also fetches the
 * input method service once in onCreate for subclasses.
 */
package com.welvatro.gexin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.welvatro.gexin.activity.LoginActivity;
import com.welvatro.hm_FrameWork.HemaFragment;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 专用Fragment基类 当前Fragment基类对所有Fragment共用的部分进行了统一定义
 * 
 */
public abstract class DuoLaFragment extends HemaFragment {

	protected InputMethodManager mInputMethodManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched after super.onCreate, so mInputMethodManager and getmInputMethodManager return
		// null before onCreate has run.
		mInputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	/**
	 * 获取网络访问对象 在框架内部需要针对项目专门设计网络访问对象时，请继承并重
	 * 写HemaNetWorker类，并重写HemaActivity.getNetWorker方法，设置网络访问对象
	 * 
	 * @return 网络访问对象
	 */
	@Override
	protected HemaNetWorker initNetWorker() {
		// Built with the host activity as context; getActivity returns null while the fragment is
		// detached.
		return new DuoLaNetWorker(getActivity());
	}

	@Override
	public DuoLaNetWorker getNetWorker() {
		// The cast relies on initNetWorker above returning a DuoLaNetWorker.
		return (DuoLaNetWorker) super.getNetWorker();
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
    	switch (failedType) {
		case 0:
			int error_code = baseResult.getError_code();
			switch (error_code) {
			case 102:
				XtomActivityManager.finishAll();
				// Type 0 with code 102 closes all tracked activities, then the fragment starts
				// LoginActivity itself and returns true; other cases return false.
				Intent it = new Intent(getActivity(), LoginActivity.class);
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
		// Uses the same keys as the activity bases and passes getActivity(), so these helpers need
		// an attached fragment.
		XtomSharedPreferencesUtil.save(getActivity(), "city_name", cityName);
	}

	public String getCityName() {
		return XtomSharedPreferencesUtil.get(getActivity(), "city_name");
	}

	public void saveCityId(String cityId) {
		XtomSharedPreferencesUtil.save(getActivity(), "city_id", cityId);
	}

	public String getCityId() {
		return XtomSharedPreferencesUtil.get(getActivity(), "city_id");
	}
	
	public void saveDistrictName(String districtName) {
		XtomSharedPreferencesUtil.save(getActivity(), "district_name", districtName);
	}

	public String getDistrictName() {
		return XtomSharedPreferencesUtil.get(getActivity(), "district_name");
	}
	
	public InputMethodManager getmInputMethodManager() {
		return mInputMethodManager;
	}
	
}
