/*
 * Stand-in for com.unionpay.uppay.PayActivity of the UnionPay UPPay plugin. No payment is taken: it finishes at once
 * with the "pay_result" extra set to payResult, which is "cancel" unless a test sets it.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	/** What the payment activity answers: "cancel" (unpaid). Only a test may set another value. */
	public static String payResult = "cancel";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", payResult);
		setResult(RESULT_OK, data);
		finish();
	}
}
