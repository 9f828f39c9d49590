/*
 * Keeps a clear icon in the right drawable slot while the field has text, through a text watcher.
 * onTouchEvent checks each lifted finger against the icon's strip before the normal EditText
 * handling runs.
 */
package com.welvatro.gexin.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框: a clear icon at the right end shows while there is text, and a tap on it
 * empties the field.
 */
public class ClearEditText extends EditText {
	private Drawable mClearDrawable;
	private boolean isClearVisible;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// A right drawable from the layout is used as the icon; otherwise the platform's clear icon.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// Sized to the text line, so the icon does not stretch the field.
		int size = (int) (getTextSize() * 1.5f);
		// Bounds are required because setCompoundDrawables draws at the drawable's own bounds, not
		// its intrinsic size. Example: 16px text gives a 24 by 24 icon.
		mClearDrawable.setBounds(0, 0, size, size);
		// Added first, so the icon is up to date before the watchers the screens add are called.
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Covers text that existed before the watcher was added, such as text from the layout.
		setClearIconVisible(getText().length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		isClearVisible = visible;
		Drawable[] drawables = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and swaps only the right one.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	/**
	 * Whether the clear icon shows, that is whether the field has text.
	 */
	public boolean isVisibile() {
		return isClearVisible;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isClearVisible && event.getAction() == MotionEvent.ACTION_UP) {
			// The icon's area is the right padding strip that holds it.
			boolean onIcon = event.getX() >= getWidth() - getTotalPaddingRight()
					&& event.getX() <= getWidth() - getPaddingRight();
			// Example: width 300, right padding 10 and a 24px icon with no drawable padding give a
			// tap range of x 266 to 290. Emptying the text hides the icon through the watcher, and
			// the event still goes on to EditText.
			if (onIcon) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}
}
