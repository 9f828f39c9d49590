/*
 * Passes each finished edit to a single listener. A guard lets that listener rewrite the text
 * without looping forever.
 */
package com.welvatro.gexin.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * 数量输入框: reports every change of its text to an OnTextChangeListener.
 */
public class NumEditText extends EditText {
	/**
	 * Only one listener is kept: setting another replaces it, and null stops all reports.
	 */
	private OnTextChangeListener onTextChangeListener;
	/** The text whose report is under way, or null. */
	private String reporting;

	public NumEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reported after the change is complete, so the listener may call setText with a
				// corrected value; that change is reported in turn, unless it is the very text
				// being reported already, which would only repeat itself.
				String content = s.toString();
				if (onTextChangeListener == null || content.equals(reporting)) {
					return;
				}
				// Example: the user types 0 and the listener sets 1. The nested call reports 1
				// with reporting set to 1 and outer to 0. If the listener then sets 1 again, that
				// change stops at the equality check. The finally restores the outer value even
				// when the listener throws.
				String outer = reporting;
				reporting = content;
				try {
					onTextChangeListener.onTextChange(NumEditText.this, content);
				} finally {
					reporting = outer;
				}
			}
		});
	}

	public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
		this.onTextChangeListener = onTextChangeListener;
	}

	public interface OnTextChangeListener {
		void onTextChange(View view, String content);
	}
}
