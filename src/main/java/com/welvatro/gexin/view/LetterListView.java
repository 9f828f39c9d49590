/*
 * Draws 28 index labels in equal slices of its height and maps each touch position to one slice.
 * The touch code keeps the chosen index and a background flag, which onDraw uses for the highlight
 * and shading. The listener hears only about changes of index. Lifting or cancelling the touch
 * clears both.
 */
package com.welvatro.gexin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条: a vertical strip of "↑", A to Z and "#". Touching or sliding over it reports the
 * letter under the finger each time it changes.
 */
public class LetterListView extends View {
	private static final String[] LETTERS = { "↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index into LETTERS of the highlighted label, or -1 while no touch is under way.
	 */
	private int choose = -1;
	private boolean showBkg = false;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBkg) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int width = getWidth();
		float singleHeight = (float) getHeight() / LETTERS.length;
		float density = getResources().getDisplayMetrics().density;
		// Text is 80% of a slice but at most 14dp: a height of 560 gives slices of 20 and a size
		// of 16, which stays below 28 at density 2.
		paint.setTextSize(Math.min(singleHeight * 0.8f, 14 * density));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#515151"));
			paint.setFakeBoldText(i == choose);
			// Each letter is centred in its own slice of the height.
			float y = singleHeight * i + (singleHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(LETTERS[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Example: y 100 on a strip 560 high gives 100 / 560 * 28 = 5, the label E. Dragging above
		// or below the strip gives an out-of-range index, which the next line clamps.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				showBkg = true;
				changeTo(index);
				break;
			case MotionEvent.ACTION_MOVE:
				changeTo(index);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				showBkg = false;
				// Resetting to -1 means the next press reports its label even if it is the one
				// just released.
				choose = -1;
				invalidate();
				break;
		}
		// Consuming every event keeps the whole gesture, moves and lift included, coming to this
		// view.
		return true;
	}

	private void changeTo(int index) {
		if (index != choose) {
			choose = index;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
