/*
 * Shows a non-cancelable dialog with one text field and a close label, and passes the field's text
 * to a registered listener when the keyboard action fires. The constructor shows the dialog
 * immediately, and show and cancel reopen and close that same Dialog instance.
 */
package com.welvatro.gexin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.gexin.R;

import xtom.frame.XtomObject;

public class DuoLaPassWordDialog extends XtomObject {
	private Dialog mDialog;
	private EditText mEditText;
	private TextView tvClose;

	public DuoLaPassWordDialog(Context context) {
		mDialog = new Dialog(context, R.style.dialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_password_duola, null);
		mEditText = (EditText) view.findViewById(R.id.edittext);
		tvClose = (TextView) view.findViewById(R.id.tvclose);
		tvClose.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DuoLaPassWordDialog.this.cancel();
				
			}
		});
		// With cancelable off, the back key and outside touches do not close the dialog, which
		// leaves the close label and cancel() as the ways out.
		mDialog.setCancelable(false);
		mDialog.setContentView(view);
		mDialog.show();
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int arg1, KeyEvent arg2) {
				// The listener field is read when the action fires, so a listener set after
				// construction is still used; with none set the action is ignored.
				if (mediEditQueryListener != null) {
					String text = mEditText.getText().toString();
					mediEditQueryListener.setEditQurey(DuoLaPassWordDialog.this,
							text);
				}
				// Returning false lets the editor's default action handling continue after the
				// listener runs.
				return false;
			}
		});
	}


	public void setText(String text) {
		mEditText.setText(text);
	}

	public void setText(int textID) {
		mEditText.setText(textID);
	}

	private EditQueryListener mediEditQueryListener;

	public void setMediEditQueryListener(EditQueryListener mediEditQueryListener) {
		this.mediEditQueryListener = mediEditQueryListener;
	}

	public void show() {
		mDialog.show();
	}

	public void cancel() {
		mDialog.cancel();
	}

	public interface EditQueryListener {
		void setEditQurey(DuoLaPassWordDialog editTextDialog, String password);
	}
}
