/*
 * Shows a non-cancelable transfer dialog with a text field, an amount field and a close label.
 * When the text field's keyboard action fires, both values are passed as strings to the registered
 * listener. The constructor shows the dialog right away, and show and cancel reuse that same
 * Dialog instance.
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
import com.welvatro.gexin.model.Client;

import xtom.frame.XtomObject;

public class TransDialog extends XtomObject {
	private Dialog mDialog;
	private EditText mEditText;
	private EditText mEditTextMoney;
	private TextView tvClose;
	private Client client;

	public TransDialog(Context context) {
		mDialog = new Dialog(context, R.style.dialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_trans, null);
		mEditTextMoney = (EditText) view.findViewById(R.id.edittext_money);
		mEditText = (EditText) view.findViewById(R.id.edittext);
		
		tvClose = (TextView) view.findViewById(R.id.tvclose);
		tvClose.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				TransDialog.this.cancel();
				
			}
		});
		mDialog.setCancelable(false);
		mDialog.setContentView(view);
		mDialog.show();
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int arg1, KeyEvent arg2) {
				if (mediEditQueryListener != null) {
					String text = mEditText.getText().toString();
					// The amount is read at the same moment as the text, so whatever the amount
					// field holds then is sent, even an empty string.
					String money = mEditTextMoney.getText().toString();
					mediEditQueryListener.setEditQurey(TransDialog.this,
							text,money);
				}
				// Returning false lets the editor's default action handling continue after the
				// listener.
				return false;
			}
		});
	}

	public void setTextName(String clientid){
		// Adds 1000000 to the numeric id before display, so "25" shows as "确认账号 - ID 1000025"; a
		// non-numeric id makes Integer.valueOf throw NumberFormatException.
		tvClose.setText("确认账号 - ID " + (Integer.valueOf(clientid)+1000000));
	}
	public Client getClient() {
		return client;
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
		void setEditQurey(TransDialog editTextDialog, String password,String money);
	}
}
