/*
 * Loads a remote image into an ImageView through the framework's image task and can round the
 * bitmap's corners. It falls back to a default address when the requested one is malformed or
 * fails to load. The fallback constructors choose the URL up front, and failed() retries once by
 * re-queuing this same task with the default. setBitmap rounds corners only after setRound(true),
 * using the radius from setRoundPx.
 */
package com.welvatro.gexin;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.XtomActivity;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;

/**
 * 自定义的图片任务<br/>
 * 使用setRound(boolean isRound)设置是否为圆角
 */
public class DuolaImageTask extends XtomImageTask {

    /**
     * Corner radius passed to the rounding helper; it stays 0 unless setRoundPx is called.
     */
    private float roundPx;
    private boolean isRound = false;
    /**
     * Fallback address, also consulted by failed() and cleared there after its first use.
     */
    private String defaultPath;

    public DuolaImageTask(Context context, ImageView image, View fatherView,
                          String imgPath, String defaultPath) {
        super(image, context);
        this.fatherView = fatherView;
        this.defaultPath = defaultPath;
        // If imgPath does not parse as a URL, the default address is used instead. If neither
        // parses, only a stack trace is printed and url is not assigned here.
        try {
            url = new URL(imgPath);
        } catch (MalformedURLException e) {
            try {
                url = new URL(defaultPath);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
        }
    }

    public DuolaImageTask(Context context, ImageView image,
                          String imgPath, String defaultPath) {
        // Same fallback as above but without a parent view, and the first parse catches any
        // exception rather than only malformed URLs.
        super(image, context);
        this.defaultPath = defaultPath;
        try {
            url = new URL(imgPath);
        } catch (Exception e) {
            try {
                url = new URL(defaultPath);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
        }
    }

    public DuolaImageTask(ImageView imageView, Context context) {
        super(imageView, context);
    }

    public DuolaImageTask(ImageView imageView, URL url, Context context) {
        super(imageView, url, context);
    }

    public DuolaImageTask(ImageView imageView, String url, Context context,
                          Size size) {
        super(imageView, url, context, size);
    }

    public DuolaImageTask(ImageView imageView, URL url, Context context,
                          Size size) {
        super(imageView, url, context, size);
    }

    public DuolaImageTask(ImageView imageView, URL url, Object obj,
                          View fatherView) {
        super(imageView, url, obj, fatherView);
    }

    public DuolaImageTask(ImageView imageView, URL url, Context context,
                          View fatherView, Size size) {
        super(imageView, url, context, fatherView, size);
    }

    /**
     * 设置是否为圆角
     *
     * @param isRound
     */
    public void setRound(boolean isRound) {
        this.isRound = isRound;
    }

    @Override
    public void success() {
        log_i("=success=");
        super.success();
    }

    @Override
    public void failed() {
        log_i("=failed=");
        // A retry happens only while a default remains, so each task falls back at most once.
        if (!isNull(defaultPath)) {
            try {
                url = new URL(defaultPath);
                // The default is tried once: a failure of the default itself is not re-queued.
                defaultPath = null;
                // The worker that re-queues the task belongs to the activity, so no retry happens
                // when the context is not an XtomActivity. super.failed() runs afterwards in every
                // case.
                if (getContext() instanceof XtomActivity) {
                    ((XtomActivity) getContext()).imageWorker.loadImage(this);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        super.failed();
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // Rounding is applied just before display, so setRound and setRoundPx take effect as long
        // as they are called before the bitmap arrives.
        if (isRound) {
            super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap,
                    roundPx));
        } else {
            super.setBitmap(bitmap);
        }
    }

    public void setRoundPx(float roundpx) {
        this.roundPx = roundpx;
    }
}
