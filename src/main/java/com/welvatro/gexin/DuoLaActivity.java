/*
 * Abstract activity base for the app. It swaps in DuoLaNetWorker as the network worker and narrows
 * the application and worker getters to the app's own types. It redirects to login on an
 * auto-login failure with error code 102, and wraps SharedPreferences storage for the chosen city
 * and district. The city and district helpers use the same keys as the fragment and
 * fragment-activity bases, and copyText picks the clipboard API by platform level.
 */
package com.welvatro.gexin;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welvatro.gexin.activity.LoginActivity;
import com.welvatro.hm_FrameWork.HemaActivity;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * Activity基类
 * 
 * 
 */
public abstract class DuoLaActivity extends HemaActivity {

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
		// The cast relies on initNetWorker above returning a DuoLaNetWorker.
		return (DuoLaNetWorker) super.getNetWorker();
	}

	/**
	 * 获取全局ApplicationBaseTools对象
	 */
	@Override
	public DuoLaApplication getApplicationContext() {
		// The cast only holds when DuoLaApplication is the application class declared for the app;
		// otherwise it throws ClassCastException.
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
    	// Only type 0 with code 102 is consumed, by closing all tracked activities and opening
    	// LoginActivity; everything else returns false for the superclass.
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
	
	//复制文本 兼容API 11以下和以上版本
	@TargetApi(11)
	public void copyText(String content) {
		// Above API 11 the android.content ClipboardManager is used; at API 11 and below the older
		// android.text one is used, and both come from the same service name.
		if (Build.VERSION.SDK_INT > 11) {
			ClipboardManager c = (ClipboardManager) this
					.getSystemService(Context.CLIPBOARD_SERVICE);
			c.setText(content); // 复制

		} else {
			android.text.ClipboardManager c = (android.text.ClipboardManager) this
					.getSystemService(Context.CLIPBOARD_SERVICE);
			c.setText(content); // 复制
		}
	}
}
