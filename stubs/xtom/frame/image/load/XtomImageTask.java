// Stands in for the xtom.frame library (XtomImageTask): one image load into an ImageView.
package xtom.frame.image.load;

import java.net.MalformedURLException;
import java.net.URL;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import xtom.frame.XtomObject;

public class XtomImageTask extends XtomObject {
	/** Read by the loader at load time; may be changed before re-queueing. */
	protected URL url;
	protected ImageView imageView;
	protected View fatherView;
	private Object context;
	private Size size;
	/** A local file to decode instead of url. */
	private String localPath;

	public XtomImageTask(ImageView imageView, Object context) {
		this.imageView = imageView;
		this.context = context;
	}

	public XtomImageTask(ImageView imageView, URL url, Object context) {
		this(imageView, context);
		this.url = url;
	}

	public XtomImageTask(ImageView imageView, URL url, Object context, Size size) {
		this(imageView, url, context);
		this.size = size;
	}

	/** path is a local file, or an http(s) URL string. */
	public XtomImageTask(ImageView imageView, String path, Object context, Size size) {
		this(imageView, context);
		this.size = size;
		if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
			try {
				url = new URL(path);
			} catch (MalformedURLException e) {
				localPath = path;
			}
		} else {
			localPath = path;
		}
	}

	public XtomImageTask(ImageView imageView, URL url, Object context, View fatherView) {
		this(imageView, url, context);
		this.fatherView = fatherView;
	}

	public XtomImageTask(ImageView imageView, URL url, Object context, View fatherView, Size size) {
		this(imageView, url, context, fatherView);
		this.size = size;
	}

	public Object getContext() {
		return context;
	}

	public ImageView getImageView() {
		return imageView;
	}

	/** Called on the UI thread before loading starts. */
	public void beforeload() {
	}

	/** Called on the UI thread with the loaded bitmap. */
	public void setBitmap(Bitmap bitmap) {
		if (imageView != null)
			imageView.setImageBitmap(bitmap);
		if (fatherView != null)
			fatherView.invalidate();
	}

	/** Called on the UI thread after setBitmap. */
	public void success() {
	}

	/** Called on the UI thread when the image could not be loaded. */
	public void failed() {
	}

	Size getSize() {
		return size;
	}

	String getLocalPath() {
		return url == null ? localPath : null;
	}

	/** Bounds the decoded bitmap (down-sampling). */
	public static class Size {
		final int width;
		final int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}
}
