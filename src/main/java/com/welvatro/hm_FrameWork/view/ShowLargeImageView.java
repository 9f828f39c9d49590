/*
 * Shows one image full screen in a focusable PopupWindow. The constructor builds a black
 * FrameLayout holding a fit-centred ImageView and a centred ProgressBar. show() places the window
 * over rootView's window. setImageURL starts a load and keeps the spinner visible until the task
 * reports success or failure. A tap anywhere on the content dismisses the window, and dismissing
 * cancels the image worker. The worker is created on the first setImageURL and reused after that.
 */
package com.welvatro.hm_FrameWork.view;

import java.net.MalformedURLException;
import java.net.URL;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import xtom.frame.XtomObject;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

/**
 * 全屏显示一张大图：show()弹出（显示在rootView所在窗口上），setImageURL(url)加载图片，点击关闭
 * 
 */
public class ShowLargeImageView extends XtomObject {
	private Activity mActivity;
	private View rootView;
	private PopupWindow mWindow;
	private ImageView imageView;
	private ProgressBar progressBar;
	private XtomImageWorker imageWorker;

	public ShowLargeImageView(Activity activity, View rootView) {
		this.mActivity = activity;
		this.rootView = rootView;

		FrameLayout content = new FrameLayout(activity);
		content.setBackgroundColor(Color.BLACK);
		imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		content.addView(imageView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(activity);
		content.addView(progressBar, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow.dismiss();
			}
		});

		// The final true makes the window focusable, so it takes key events such as back instead
		// of the activity underneath.
		mWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A background lets the back key and outside touches close the window.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// imageWorker stays null until the first setImageURL, so closing the window before
				// any load has nothing to cancel.
				if (imageWorker != null)
					imageWorker.cancel();
			}
		});
	}

	/**
	 * Can come before or after setImageURL, because the image view and the window both exist from
	 * the constructor on.
	 */
	public void show() {
		mWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	/**
	 * 加载并显示图片（按屏幕大小缩小）
	 */
	public void setImageURL(String url) {
		URL imageUrl = null;
		try {
			imageUrl = new URL(url);
		} catch (MalformedURLException e) {
			// A missing or bad address leaves imageUrl null; the task then fails.
		}
		DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
		// The task gets the screen's pixel size as its target, for example 1080 x 1920 on such a
		// display.
		XtomImageTask.Size size = new XtomImageTask.Size(metrics.widthPixels,
				metrics.heightPixels);
		if (imageWorker == null)
			imageWorker = new XtomImageWorker(mActivity);
		// The spinner is shown again on every call, because an earlier load will have hidden it.
		progressBar.setVisibility(View.VISIBLE);
		imageWorker.loadImage(new XtomImageTask(imageView, imageUrl, mActivity,
				size) {
			@Override
			public void success() {
				// Both outcomes hide the spinner and then still run the base task's own handling.
				progressBar.setVisibility(View.GONE);
				super.success();
			}

			@Override
			public void failed() {
				progressBar.setVisibility(View.GONE);
				super.failed();
			}
		});
	}
}
