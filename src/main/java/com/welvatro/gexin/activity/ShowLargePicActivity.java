/*
 * Shows a swipeable full-screen gallery of images passed in the launching Intent, with a caption
 * panel and an "index/total" counter. getExras reads the extras and, when only Image objects are
 * given, builds the URL list from them. The code after super.onCreate relies on getExras and
 * findView having run by then. myPhotoRemove saves an index and sends a delete request; on server
 * success, the entry at that index is removed from both lists so they stay aligned. copy saves a
 * cached image to the camera folder, and the crop helpers send a crop request that writes to a new
 * temp JPEG.
 */
package com.welvatro.gexin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.PhotoPagerAdapter;
import com.welvatro.gexin.model.Image;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.photoview.HackyViewPager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.XtomActivity;
import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomTimeUtil;

public class ShowLargePicActivity extends DuoLaActivity {
	private String client_id;
	private ArrayList<String> urllist;
	/**
	 * position is the page shown; deletePosition keeps the index given to myPhotoRemove until the
	 * server answers, so the success callback removes the same entry.
	 */
	private int position,deletePosition;
	private String title_str,content_str;
	private PhotoPagerAdapter photoAdapter;
	private String token;
	private ArrayList<Image> images;
	private RelativeLayout picinforel;
	private TextView num,title,content;
	/**
	 * Set only when an Image list arrived; setImgInfo uses it to show or hide the caption panel.
	 */
	private boolean infohas=false;
	private HackyViewPager mViewPager;
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate; mViewPager, used below, is only assigned in
		// findView.
		setContentView(R.layout.activity_showlargepic);
		super.onCreate(savedInstanceState);
		
		// With a missing or empty URL list the pager gets no adapter and stays blank.
		if (urllist != null && urllist.size() > 0) {
			photoAdapter = new PhotoPagerAdapter(this, urllist);
			mViewPager.setAdapter(photoAdapter);
			// Jumps to the page chosen by the caller, 0 when the extra is absent.
			mViewPager.setCurrentItem(position);
		}
		setImgInfo();
	}
	public boolean isSelf() {
		User user = DuoLaApplication.getInstance().getUser_2();
		// False when nobody is logged in or client_id is empty; otherwise true only if the ids
		// match.
		if(user != null && !isNull(client_id)) {
			return client_id.equals(user.getId());
		}
		return false;
	}
	public void fileUpload(String temp_file) {
		User user = DuoLaApplication.getInstance().getUser_2();
		if (user == null) {
			showTextDialog("请先登录");
		} else {
			token = user.getToken();
			getNetWorker().fileUpload(token, "1","0","0", "0", "0", temp_file);
		}
	}
	public void myPhotoRemove(int position) {
		deletePosition = position;
		User user = DuoLaApplication.getInstance().getUser_2();
		if (user == null) {
			showTextDialog("请先登录");
		} else {
			token = user.getToken();
			// Needs a non-null images list and an in-range index. The parameter shadows the
			// position field, which stays unchanged.
			getNetWorker().myPhotoRemove(token, images.get(position).getId());
		}
	}
	@Override
	protected void findView() {
		mViewPager=(HackyViewPager) findViewById(R.id.gallery);
		picinforel=(RelativeLayout) findViewById(R.id.picinforel);
		num=(TextView) findViewById(R.id.num);
		title=(TextView) findViewById(R.id.title);
		content=(TextView) findViewById(R.id.content);
	}

	public void toogleTitle() {
	}

	@Override
	protected void getExras() {
		client_id=mIntent.getStringExtra("client_id");
		urllist = mIntent.getStringArrayListExtra("imagelist");
		position = mIntent.getIntExtra("position", 0);
		title_str=mIntent.getStringExtra("title_str");
		content_str=mIntent.getStringExtra("content_str");
		images=(ArrayList<Image>) mIntent.getSerializableExtra("images");
		if (images!=null&&images.size()>0) {
			infohas=true;
			// Caller-supplied URLs win. Otherwise the big image URLs are used in order, so two
			// Image objects give a two-entry list and page i matches images[i].
			if (urllist==null||urllist.size()==0) {
				urllist=new ArrayList<String>();
				for (int i = 0; i < images.size(); i++) {
					String url=images.get(i).getImgurlbig();
					urllist.add(url);
				}
			}
		}
	}

	@Override
	protected void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			public void onPageSelected(int position) {
				// The parameter shadows the field, so the outer field is set explicitly to track
				// the current page.
				ShowLargePicActivity.this.position=position;
				String num_str=String.valueOf(position+1);
				// Counter is 1-based: page index 2 of 5 shows "3/5".
				num.setText(new StringBuilder(String.valueOf(num_str)).append("/").append(urllist.size()).toString());
				// 仅传入图片地址时没有图片信息
				if (images != null && position < images.size()) {
					// Only the content text follows the page; the title stays as passed in.
					content_str = images.get(position).getContent();
				}
				setImgInfo();
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		if (urllist != null) {
			// Counter text shown before the first page-change event.
			num.setText("1/"+urllist.size());
		}
	}
	protected void setImgInfo() {
		if (infohas) {
			// The panel shows title_str and content_str as they are when this runs; it is called
			// again on each page change.
			picinforel.setVisibility(View.VISIBLE);
			title.setText(title_str);
			content.setText(content_str);
		}else {
			picinforel.setVisibility(View.GONE);
		}
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case MYPHOTO_REMOVE:
			// Only the delete request shows a progress dialog; callAfterDataBack closes it.
			showProgressDialog("正在删除相册图片");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case MYPHOTO_REMOVE:
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case MYPHOTO_REMOVE:
			// Both lists lose the same index so page positions keep matching images; the adapter
			// is then told to redraw.
			images.remove(deletePosition);
			urllist.remove(deletePosition);
			photoAdapter.notifyDataSetChanged();
			log_i("删除成功");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case MYPHOTO_REMOVE:
			// Server-side refusal shows the message from the result.
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case MYPHOTO_REMOVE:
			// A request that never got a usable response shows a generic failure text.
			showTextDialog("删除失败");
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK never reach the base class handler.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
	}

	/**
	 * Wraps a local file path as a file Uri and starts cropping with the caller's request code.
	 */
	private void editImage(String path, int requestCode) {
		final File file = new File(path);
		Uri uri = Uri.fromFile(file);
		startPhotoZoom(uri, requestCode);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Output goes to a fresh temp file, and return-data is false, so the cropped image comes
		// back as that file, not as an extra in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		intent.setDataAndType(uri, "image/*");
		// 开启剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 640);
		// A 640 by 640 ratio and a 640×640 output give a square crop.
		intent.putExtra("aspectY", 640);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Path of the most recent temp file; each getTempFile call overwrites it.
	 */
	private String tempPath;

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * 在临时目录下创建一个jpg文件
	 * 
	 * @return
	 */
	private File getTempFile() {
		File file = null;
		String savedir = XtomFileUtil.getTempFileDir(mContext);
		File savefile = new File(savedir);
		if (!savefile.exists()) {
			savefile.mkdirs();
		}
		// savedir is joined directly to the generated name with no separator added.
		tempPath = savedir + XtomBaseUtil.getFileName() + ".jpg";
		file = new File(tempPath);
		try {
			// A failed create is ignored and the File is returned anyway.
			file.createNewFile();
		} catch (IOException e) {
		}
		return file;
	}

	/**
	 * 将缓存中的图片复制到相机目录
	 * 
	 * @param position
	 */
	public boolean copy(int position) {
		// Works only on images already in the local image cache; returns false when the cached
		// file is absent.
		String localpath = XtomImageCache.getInstance(getApplicationContext())
				.getPathAtLoacal(urllist.get(position));
		File file = new File(localpath);
		if (!file.exists()) {
			return false;
		}
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		File target = null;
		try {
			// 新建文件输入流并对它进行缓冲
			inBuff = new BufferedInputStream(new FileInputStream(file));
			// Named by the current time to the second; a second copy in the same second reuses the
			// name and overwrites it.
			String path = XtomFileUtil.getExternalMemoryPath() + "/DCIM/Camera/"
					+ XtomTimeUtil.getCurrentTime("yyyy-MM-dd_HH-mm-ss")
					+ ".jpg";
			target = new File(path);
			if (!target.exists()) {
				target.createNewFile();
			}
			// 新建文件输出流并对它进行缓冲
			outBuff = new BufferedOutputStream(new FileOutputStream(target));

			// 缓冲数组
			byte[] b = new byte[1024 * 5];
			int len;
			// Copies in 5 KB chunks until read returns -1 at end of file.
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			// 刷新此缓冲的输出流
			outBuff.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Any error during the copy returns false; the finally block still closes whichever
			// streams were opened.
			return false;
		} finally {
			// 关闭流
			try {
				if (inBuff != null)
					inBuff.close();
				if (outBuff != null)
					outBuff.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 发送媒体扫描广播
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(target)));
		return true;
	}
	/**
	 * Image loader that rounds the bitmap's corners and can fall back to a default image path.
	 */
	private class ImageTask extends XtomImageTask {
		private String defaultPath;

		public ImageTask(ImageView imageView, String url,
				Object extra, Size size) {
			super(imageView, url, extra, size);
		}

		public ImageTask(Context context, ImageView imageView, String url,
				String defaultPath) {
			super(imageView, context);
			this.defaultPath = defaultPath;
			// A malformed url falls back to defaultPath as the initial URL.
			try {
				this.url = new URL(url);
			} catch (Exception e) {
				try {
					this.url = new URL(defaultPath);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
			}
		}
		public void setBitmap(Bitmap bitmap) {
			// Every delivered bitmap is rounded with a corner radius of 100 before display.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 100));
		}
		public void failed() {
			log_i("=failed=");
			if (!isNull(defaultPath)) {
				try {
					// Retries once with the default path; clearing defaultPath stops a second
					// retry. super.failed is still called after the retry is queued.
					url = new URL(defaultPath);
					defaultPath = null;
					if (getContext() instanceof XtomActivity) {
						((XtomActivity) getContext()).imageWorker.loadImage(this);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
			super.failed();
		}
	}
}
