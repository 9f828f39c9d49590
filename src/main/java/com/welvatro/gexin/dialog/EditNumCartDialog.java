/*
 * Lets the user edit a cart item's quantity with minus and plus buttons and a number field, while
 * a text-change check holds typed numbers between 1 and 100. The constructor builds the view
 * through initView and then shows the dialog. The left and right buttons forward to an
 * OnButtonListener, and the right one passes the field's current text without parsing it. The Cart
 * passed in is only read for its starting count and handed back by getCart.
 */
package com.welvatro.gexin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.welvatro.gexin.R;
import com.welvatro.gexin.model.Cart;
import com.welvatro.gexin.view.NumEditText;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomToastUtil;

/**
 * 购物车数量编辑对话框
 */
public class EditNumCartDialog extends XtomObject {
	private Dialog mDialog;
	private Button leftButton, rightButton;
	private Button reduceButton,addButton;
	private NumEditText number;
	private Cart cart;
	private Context mContext;

	public EditNumCartDialog(Context context,Cart cart) {
		this.mContext = context;
		this.cart = cart;
		mDialog = new Dialog(context, R.style.dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_editnum_cart, null);
		initView(view);
		mDialog.setCancelable(false);
		mDialog.setContentView(view);
		mDialog.show();
	}

	/**
	 * The minus and plus listeners refer to number before it is assigned further down; this works
	 * because they read the field only when clicked.
	 */
	private void initView(View view) {
		leftButton=(Button)view.findViewById(R.id.left);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buttonListener != null) {
					buttonListener.onLeftButtonClick(EditNumCartDialog.this);
				}
			}
		});
		rightButton=(Button)view.findViewById(R.id.right);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null) {
					String num = number.getText().toString();
					buttonListener.onRightButtonClick(EditNumCartDialog.this,num);
				}
			}
		});
		//减号
		reduceButton=(Button)view.findViewById(R.id.reduce);
		reduceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = number.getText().toString();
				// Text that does not parse counts as 0, and 0 is never decremented, so minus then
				// writes "0"; for example "5" becomes "4".
				Integer num = 0;
				try {
					num = Integer.parseInt(content);
				} catch (Exception e) {
				}
				if (num>0){
					num--;
				}
				number.setText(num.toString());
			}
		});
		//加号
		addButton=(Button)view.findViewById(R.id.add);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = number.getText().toString();
				// Unparseable text starts from 0, so plus writes "1"; for example "7" becomes "8".
				// No upper limit is applied here, only in the text-change check.
				Integer num = 0;
				try {
					num = Integer.parseInt(content);
				} catch (Exception e) {
				}
				num++;
				number.setText(num.toString());
			}
		});
		//数量框
		number=(NumEditText)view.findViewById(R.id.number);
		
		number.setOnTextChangeListener(new NumEditText.OnTextChangeListener() {
			@Override
			public void onTextChange(View view, String content) {
				// Unparseable text, an empty field included, counts as 0 and is reset to "1" with
				// a toast; "150" is reset to "100", and "42" is kept with the cursor moved to its
				// end.
				int num = 0;
				try {
					num = Integer.parseInt(content);
				} catch (Exception e) {
				}
				if (num == 0) {
					XtomToastUtil.showShortToast(mContext,"数量不能小于1哦");
					number.setText("1");
				}else if (num > 100) {
					XtomToastUtil.showShortToast(mContext,"数量不能大于100哦");
					number.setText("100");
				}else{
					number.setSelection(content.length());
				}
				
			}
		});
		// The starting count is filled in last, after the text-change listener has been
		// registered.
		number.setText(cart.getBuycount());
	}

	
	public void setLeftButtonText(String text) {
		leftButton.setText(text);
	}

	public void setLeftButtonText(int textID) {
		leftButton.setText(textID);
	}

	public void setRightButtonText(String text) {
		rightButton.setText(text);
	}
	public void setRightButtonText(int textID) {
		rightButton.setText(textID);
	}
	public void setRightButtonTextColor(int color) {
		rightButton.setTextColor(color);
	}
	public void show() {
		mDialog.show();
	}

	public void cancel() {
		mDialog.cancel();
	}
	public Cart getCart() {
		return cart;
	}
	private OnButtonListener buttonListener;
	public OnButtonListener getButtonListener() {
		return buttonListener;
	}

	public void setButtonListener(OnButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	public interface OnButtonListener {
		void onLeftButtonClick(EditNumCartDialog dialog);

		void onRightButtonClick(EditNumCartDialog dialog, String num);
	}
}
