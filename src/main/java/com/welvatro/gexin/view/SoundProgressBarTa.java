/*
 * Sound indicator using the chat_sound images. Its set override shows frame 3 at rest, installs a
 * handler that turns messages 1 to 3 into the three images, then calls the parent to build the
 * animation runnable. Because the parent constructor already dispatches to this override, set runs
 * twice, and the second run replaces both the handler and the runnable.
 */
package com.welvatro.gexin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.welvatro.gexin.R;

@SuppressLint("HandlerLeak")
public class SoundProgressBarTa extends SoundProgressBar {

	public SoundProgressBarTa(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		set();
	}

	public SoundProgressBarTa(Context context, AttributeSet attrs) {
		super(context, attrs);
		set();
	}

	public SoundProgressBarTa(Context context) {
		super(context);
		set();
	}

	 @Override
	void set() {
		setImageResource(R.drawable.chat_sound_3);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					setImageResource(R.drawable.chat_sound_1);
					break;
				case 2:
					setImageResource(R.drawable.chat_sound_2);
					break;
				case 3:
					setImageResource(R.drawable.chat_sound_3);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		super.set();
	}
	
}
