/*
 * Abstract network base that requires every subclass to supply its own automatic login through
 * clientLogin.
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;

import xtom.frame.net.XtomNetWorker;

/**
 * 网络层基类，所有网路层需继承自此
 * 
 */
public abstract class HemaNetWorker extends XtomNetWorker {

	public HemaNetWorker(Context mContext) {
		super(mContext);
	}

	/**
	 * 需要子类自己实现，在需要实现的方法里面调用clientLogin方法实现自动登录
	 */
	public abstract void clientLogin();
}
