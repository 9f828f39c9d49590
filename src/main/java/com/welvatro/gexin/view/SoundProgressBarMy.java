/*
 * Sound indicator using the chat_sound_my images. Its set override shows frame 3 as the idle
 * image, installs a handler that maps messages 1 to 3 onto the three images, then lets the parent
 * build the runnable. set runs twice per construction, once through the parent constructor and
 * once here, and each run replaces the handler and runnable.
 */
package com.welvatro.gexin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.welvatro.gexin.R;

@SuppressLint("HandlerLeak")
public class SoundProgressBarMy extends SoundProgressBar {

	public SoundProgressBarMy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		set();
	}

	public SoundProgressBarMy(Context context, AttributeSet attrs) {
		super(context, attrs);
		set();
	}

	public SoundProgressBarMy(Context context) {
		super(context);
		set();
	}

	 @Override
	void set() {
		setImageResource(R.drawable.chat_sound_my_3);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					setImageResource(R.drawable.chat_sound_my_1);
					break;
				case 2:
					setImageResource(R.drawable.chat_sound_my_2);
					break;
				case 3:
					setImageResource(R.drawable.chat_sound_my_3);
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
