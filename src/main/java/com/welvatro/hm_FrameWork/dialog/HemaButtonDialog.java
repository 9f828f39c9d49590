/*
 * Builds a no-title dialog entirely in code: a rounded white panel with a centred message, a thin
 * rule, and two equal-width buttons split by a one-pixel divider. The constructor creates every
 * view, so the setters only change text or colour and work before or after show. Both buttons
 * report to one OnButtonListener along with this dialog; with no listener set, clicks do nothing
 * and the dialog stays open.
 */
package com.welvatro.hm_FrameWork.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import xtom.frame.XtomObject;

/**
 * 带左右两个按钮的提示框（视图在代码中创建）
 * 
 */
public class HemaButtonDialog extends XtomObject {
	private Dialog mDialog;
	private TextView textView;
	private TextView leftButton;
	private TextView rightButton;
	private OnButtonListener buttonListener;

	public HemaButtonDialog(Context context) {
		// Sizes are given in dp and multiplied by the density. Example: at density 2, dp10 is 20
		// px, the message gets a 160 px minimum height and 40 px padding, and each button is 90 px
		// tall.
		float density = context.getResources().getDisplayMetrics().density;
		int dp10 = (int) (10 * density);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(dp10);
		content.setBackgroundDrawable(background);

		textView = new TextView(context);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(16);
		textView.setGravity(Gravity.CENTER);
		textView.setMinHeight((int) (80 * density));
		textView.setPadding(2 * dp10, 2 * dp10, 2 * dp10, 2 * dp10);
		content.addView(textView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(Color.LTGRAY);
		content.addView(line, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		leftButton = newButton(context, "取消");
		rightButton = newButton(context, "确定");
		int buttonHeight = (int) (45 * density);
		// Width 0 with weight 1 on both buttons splits the row evenly after the 1 px divider takes
		// its share.
		buttons.addView(leftButton, new LinearLayout.LayoutParams(0,
				buttonHeight, 1));
		View divider = new View(context);
		divider.setBackgroundColor(Color.LTGRAY);
		buttons.addView(divider, new LinearLayout.LayoutParams(1,
				ViewGroup.LayoutParams.MATCH_PARENT));
		buttons.addView(rightButton, new LinearLayout.LayoutParams(0,
				buttonHeight, 1));
		content.addView(buttons, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null)
					buttonListener.onLeftButtonClick(HemaButtonDialog.this);
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null)
					buttonListener.onRightButtonClick(HemaButtonDialog.this);
			}
		});

		mDialog = new Dialog(context);
		// FEATURE_NO_TITLE has to be requested before setContentView, so it comes right after the
		// dialog is created.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets only the rounded panel show, without the default
		// frame around its corners.
		mDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		// Example: a 1080 px wide screen gives an 864 px wide panel; the height follows the
		// content.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
		mDialog.setContentView(content, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private TextView newButton(Context context, String text) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextColor(Color.DKGRAY);
		button.setTextSize(16);
		button.setGravity(Gravity.CENTER);
		return button;
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setLeftButtonText(String text) {
		leftButton.setText(text);
	}

	public void setRightButtonText(String text) {
		rightButton.setText(text);
	}

	public void setRightButtonTextColor(int color) {
		rightButton.setTextColor(color);
	}

	public void setButtonListener(OnButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	public void show() {
		mDialog.show();
	}

	public void cancel() {
		mDialog.cancel();
	}

	/**
	 * 按钮点击监听（点击后不会自动关闭，由监听者调用cancel）
	 */
	public static interface OnButtonListener {
		void onLeftButtonClick(HemaButtonDialog dialog);

		void onRightButtonClick(HemaButtonDialog dialog);
	}
}
