/*
 * Lets an Activity or a Fragment pick an image from the gallery or capture one with the camera.
 * Exactly one host is set by the constructor used; whenever mContext is null, mFragment is used
 * for the context and for starting activities. show builds a two-item chooser once and reuses it,
 * routing item 0 to album and item 1 to camera. camera stores the target file path, so the host
 * reads it through getCameraImage when the result for cameraRequestCode returns.
 */
package com.welvatro.hm_FrameWork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;

public class HemaImageWay extends XtomObject {
	private static final String IMAGE_TYPE = ".jpg";
	private Activity mContext;
	private Fragment mFragment;
	/**
	 * Stays null until camera runs; afterwards it holds the temp directory plus the generated
	 * name, for example dir plus a name ending in .jpg.
	 */
	private String imagePathByCamera;
	private AlertDialog.Builder mBuilder;
	/**
	 * These request codes are returned to the host's onActivityResult, letting it tell the two
	 * sources apart.
	 */
	private int albumRequestCode;
	private int cameraRequestCode;

	public HemaImageWay(Activity context, int albumRequestCode,
			int cameraRequestCode) {
		this.mContext = context;
		this.albumRequestCode = albumRequestCode;
		this.cameraRequestCode = cameraRequestCode;
	}

	public HemaImageWay(Fragment mFragment, int albumRequestCode,
			int cameraRequestCode) {
		this.mFragment = mFragment;
		this.albumRequestCode = albumRequestCode;
		this.cameraRequestCode = cameraRequestCode;
	}

	public void show() {
		// The builder is created on the first call only, so later calls show the same title and
		// items again.
		if (mBuilder == null) {
			mBuilder = new AlertDialog.Builder(
					null == mContext ? mFragment.getActivity() : mContext);
			mBuilder.setTitle("请选择");
			mBuilder.setItems(R.array.imgway, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					click(which);
				}
			});
		}
		mBuilder.show();
	}

	private void click(int position) {
		switch (position) {
		case 0:// 相册
			album();
			break;

		case 1:// 相机
			camera();
			break;
		}
	}

	public void album() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		if (null != mContext) {
			mContext.startActivityForResult(intent, albumRequestCode);
		} else {
			mFragment.startActivityForResult(intent, albumRequestCode);
		}
	}

	public void camera() {
		// The file name is generated before the intent so one name serves both the stored path and
		// the output Uri.
		String fileName =XtomBaseUtil.getFileName()+IMAGE_TYPE;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 下面这句指定调用相机拍照后的照片存储的路径
		String dir=XtomFileUtil.getTempFileDir(null == mContext ? mFragment.getActivity() : mContext);
		imagePathByCamera=dir+fileName;
		File folder = new File(dir);
		if (!folder.exists()) // 判断文件夹路径是否存在
		{
			// mkdir creates only the last directory, so the temp dir's parent must already exist.
			folder.mkdir();
		}
		// 照片文件
		File file = new File(folder, fileName);

		// The camera writes the photo to this Uri through EXTRA_OUTPUT rather than returning image
		// data.
		Uri uri = Uri.fromFile(file);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
		if (null != mContext) {
			mContext.startActivityForResult(intent, cameraRequestCode);
		} else {
			mFragment.startActivityForResult(intent, cameraRequestCode);
		}
	}

	/**
	 * Meaningful only after camera has been called; it returns null before that.
	 */
	public String getCameraImage() {
		return imagePathByCamera;
	}
}
