/*
 * Animates a three-frame sound indicator on an ImageView. start launches a thread that posts frame
 * numbers 1, 2, 3 in a loop to mHandler once a second. stop clears isRun, so the loop ends and
 * posts a final 3. Subclasses must assign mHandler in their set override before calling super.set
 * and map the numbers to images.
 */
package com.welvatro.gexin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("HandlerLeak")
public class SoundProgressBar extends ImageView {
	private boolean isRun ;
	private Thread mThread;
	private Runnable mRunnable;
	Handler mHandler;
	public SoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		set();
	}

	public SoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		set();
	}

	public SoundProgressBar(Context context) {
		super(context);
		set();
	}

	 void set() {
		 mRunnable  = new Runnable() {
				private int i = 1 ;
				@Override
				public void run() {
					while (isRun) {
						Message mess = mHandler.obtainMessage();
						mess.what = i ;
						mHandler.sendMessage(mess);
						if(i<3)i++;
						else i = 1 ;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					}
					// The same runnable is reused by every start, so resetting i makes the next
					// run begin again at frame 1.
					i = 1 ;
					Message mess = mHandler.obtainMessage();
					mess.what = 3 ;
					mHandler.sendMessage(mess);
				}
			};
	}
	 
	 public void start(){
		 isRun = true ;
		 mThread = new Thread(mRunnable);
		 mThread.start();
	 }
	 
	 public void stop(){
		 isRun = false ;
	 }
	 
}
