/*
 * Draws the content description as white centred text over the image. When setImageResource gets a
 * drawable whose entry name matches a string resource, that string becomes the description.
 */
package com.welvatro.gexin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button that writes its content description in white over the middle of its placeholder
 * image, so that each button shows its word. An image the code sets later brings the word of the
 * string that has the image's name, where there is one.
 */
public class LabelImageButton extends ImageButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LabelImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		// 12 scaled pixels, so the label follows the user's font-size setting.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// Id 0 clears the image and has no entry name to look up, so the method stops here.
		if (resId == 0)
			return;
		int word = getResources().getIdentifier(getResources().getResourceEntryName(resId), "string",
				getContext().getPackageName());
		if (word != 0)
			setContentDescription(getResources().getString(word));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The baseline is placed so that the text's middle meets the view's middle: height 48,
		// ascent -11 and descent 3 give (48 + 11 - 3) / 2 = 28.
		if (getContentDescription() != null)
			canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
					(getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
