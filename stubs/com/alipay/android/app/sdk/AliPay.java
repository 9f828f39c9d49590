/*
 * Stand-in for com.alipay.android.app.sdk.AliPay of the old Alipay mobile SDK (alipay_msp): no payment is taken, and
 * pay answers the string in result, which says the user cancelled (status 6001) unless a test sets it.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	/** What pay answers: cancelled by the user (unpaid). Only a test may set another value. */
	public static String result = "resultStatus={6001};memo={操作已经取消。};result={}";

	public AliPay(Activity activity, Handler handler) {
	}

	/**
	 * orderInfo is never read, unlike the real pay, which submits the order.
	 */
	public String pay(String orderInfo) {
		return result;
	}
}
