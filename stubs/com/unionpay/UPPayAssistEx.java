/*
 * Stand-in for com.unionpay.UPPayAssistEx of the UnionPay UPPay plugin: starts the payment activity for a result, as
 * the plugin does. The stand-in PayActivity takes no payment and answers unpaid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	/** Request code of the payment activity; the result comes back to the caller's onActivityResult. */
	public static final int REQUEST_CODE = 10;

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String orderInfo, String mode) {
		// The order arguments never reach the activity here, unlike the UPPay plugin.
		Intent intent = new Intent(activity, payActivity);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
