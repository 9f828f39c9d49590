/*
 * Finds RadioButtons anywhere in its subtree once inflation ends, gives each one the shared child
 * listener and from then on keeps a single checked id. On a new check, the listener unchecks the
 * previous button, found by id, then records and reports the new one. A flag keeps that uncheck
 * from being handled as a new selection.
 */
package com.welvatro.gexin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit at any depth inside it (for example in several rows of
 * LinearLayouts), unlike android.widget.RadioGroup, which only groups its direct children.
 * Checking one button unchecks the others and reports the checked id.
 */
public class RadioGroup extends LinearLayout {
	/**
	 * Id of the checked button, or NO_ID while none has been checked.
	 */
	private int mCheckedId = View.NO_ID;
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking the previous button below calls back here; that call is ignored.
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			mProtectFromCheckedChange = true;
			// Example: A is checked and the user checks B. A is looked up by id under this group
			// and unchecked, its own callback returns early, and then B becomes mCheckedId and is
			// reported.
			if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
				View previous = findViewById(mCheckedId);
				if (previous instanceof RadioButton) {
					((RadioButton) previous).setChecked(false);
				}
			}
			mProtectFromCheckedChange = false;
			setCheckedId(buttonView.getId());
		}
	};

	public RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindRadioButtons(this);
	}

	/**
	 * Hooks up every RadioButton below the group; a button checked in the layout becomes the
	 * checked one (the last such wins).
	 */
	private void bindRadioButtons(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton button = (RadioButton) child;
				if (button.getId() == View.NO_ID) {
					// A generated id lets findViewById and mCheckedId refer to buttons that the
					// layout left without one.
					button.setId(View.generateViewId());
				}
				if (button.isChecked()) {
					mProtectFromCheckedChange = true;
					if (mCheckedId != View.NO_ID) {
						View previous = findViewById(mCheckedId);
						if (previous instanceof RadioButton) {
							((RadioButton) previous).setChecked(false);
						}
					}
					mProtectFromCheckedChange = false;
					// Set directly rather than through setCheckedId, so the layout's initial
					// choice is never reported.
					mCheckedId = button.getId();
				}
				// Buttons added to the group after inflation are never found here, so they are not
				// grouped.
				button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
			} else if (child instanceof ViewGroup) {
				bindRadioButtons((ViewGroup) child);
			}
		}
	}

	private void setCheckedId(int id) {
		mCheckedId = id;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(RadioGroup group, int checkedId);
	}
}
