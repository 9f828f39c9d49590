// Stands in for the xtom.frame library (dialog helper shared by the Xtom activity and fragment bases).
package xtom.frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

/** One reusable progress dialog and one text dialog per screen; nothing is shown once it is finishing. */
final class XtomDialogs {
	private final Activity activity;
	private ProgressDialog progressDialog;
	private AlertDialog textDialog;

	XtomDialogs(Activity activity) {
		this.activity = activity;
	}

	void showProgress(String msg) {
		if (activity.isFinishing())
			return;
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	void showText(String msg) {
		if (activity.isFinishing())
			return;
		if (textDialog == null) {
			textDialog = new AlertDialog.Builder(activity).setMessage(msg).create();
			textDialog.setCanceledOnTouchOutside(true);
		} else {
			textDialog.setMessage(msg);
		}
		if (!textDialog.isShowing())
			textDialog.show();
	}

	void cancelProgress() {
		dismiss(progressDialog);
	}

	void cancelText() {
		dismiss(textDialog);
	}

	private static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
}
