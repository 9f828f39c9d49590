/*
 * Abstract network-task listener that keeps the framework listener's behaviour but intercepts one
 * auto-login failure. In that case it closes every activity tracked by XtomActivityManager and
 * opens the login screen. Subclasses supply the remaining callbacks.
 */
package com.welvatro.gexin;

import android.content.Context;
import android.content.Intent;

import com.welvatro.gexin.activity.LoginActivity;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetTaskExecuteListener;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivityManager;

/**
 * DemoNetTaskExecuteListener
 * 
 */
public abstract class DemoNetTaskExecuteListener extends HemaNetTaskExecuteListener {

	/**
	 * 初始化NetTaskExecuteListener
	 * @param mContext
	 */
	public DemoNetTaskExecuteListener(Context mContext) {
		super(mContext);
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
    	// Only failedType 0 with error code 102 is handled here; any other type or code returns
    	// false so the superclass handles it.
    	switch (failedType) {
		case 0:
			int error_code = baseResult.getError_code();
			switch (error_code) {
			case 102:
				// All tracked activities are finished before the login screen starts, so the login
				// screen is the only one started afterwards.
				XtomActivityManager.finishAll();
				Intent it = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(it);
				return true;
			default:
				break;
			}
			break;
		}
    	return false;
	}
}
