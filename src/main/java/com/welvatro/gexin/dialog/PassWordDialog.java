/*
 * Declares a password dialog type whose cancel() does nothing, plus a callback interface that
 * receives left-button clicks and right-button clicks together with the entered password.
 */
package com.welvatro.gexin.dialog;

import xtom.frame.XtomObject;

/**
 * 支付密码对话框: the screens only implement its button interface and cancel it; none builds one, so
 * there is no dialog to cancel.
 */
public class PassWordDialog extends XtomObject {

	public void cancel() {
	}

	public interface OnButtonListener {
		void onLeftButtonClick(PassWordDialog dialog);

		void onRightButtonClick(PassWordDialog dialog, String password);
	}
}
