/*
 * Lets the user gather at most six images from the camera or the gallery, compressing each one in
 * the background into the temp directory before it is shown in a grid. The camera writes its photo
 * to a path chosen in camera(), kept in imagePathByCamera and saved across recreation. A gallery
 * pick is turned into a file path with a CursorLoader. Request codes 1 (camera) and 2 (gallery)
 * send each result to cameraAfter or albumAfter, which both start CompressPicTask. Confirming
 * returns the list of compressed paths to the caller as the "images" extra.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.PublicImageAdapter;
import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

/**
 * 发布图片界面
 * 
 */
public class SendImgsActivity extends DuoLaActivity {
	private HemaImageWay imageWay;
	/**
	 * Paths of the compressed copies, in the order each compression finished; shared with the grid
	 * adapter, so a change needs notifyDataSetChanged.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	private ImageButton buttonLeft;
	private TextView titleText;
	private Button buttonRight;
	private PublicImageAdapter imageAdapter;
	private GridView gridView;
	private TextView tvcamera;
	private TextView tvpices;
	private TextView tvquery;
	private View rootView;
	/**
	 * Full path the camera app was told to write its photo to; cameraAfter compresses the file at
	 * this path.
	 */
	private String imagePathByCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sendimgs);
		super.onCreate(savedInstanceState);
		// The arguments 1 and 2 are the same values that camera() and album() use as request
		// codes.
		imageWay = new HemaImageWay(mContext, 1, 2);
		imageAdapter = new PublicImageAdapter(mContext, rootView, images);
		gridView.setAdapter(imageAdapter);
		// The camera app may run while this activity is destroyed, so the chosen photo path is
		// restored here for cameraAfter.
		if (savedInstanceState != null)
			imagePathByCamera = savedInstanceState.getString("imagePathByCamera");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imagePathByCamera", imagePathByCamera);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		buttonLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleText = (TextView) findViewById(R.id.text_title);
		buttonRight = (Button) findViewById(R.id.button_title_right);
		rootView = findViewById(R.id.father);
		gridView = (GridView) findViewById(R.id.gridview);
		tvcamera = (TextView) findViewById(R.id.tvcamera);
		tvpices = (TextView) findViewById(R.id.tvpices);
		tvquery = (TextView) findViewById(R.id.tvquery);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Cancelled picks are ignored, and so is any other request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1: // 拍照
				cameraAfter();
				break;
			case 2: // 相册
				albumAfter(data);
				break;
			}
		}
	}
	
	/**
	 * Turns the picked content URI into a file path by querying its MediaStore DATA column. The
	 * query runs in the background and the listener receives the cursor; a null intent does
	 * nothing.
	 */
	private void albumAfter(final Intent data){
		if (data != null) {
			final Uri selectedImageUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {

				@Override
				public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
					if (cursor == null) {
						loader.stopLoading();
						return;
					}
					int column_index_data = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					// When the query returns at least one row, the first row's path is
					// compressed.
					if (column_index_data >= 0 && cursor.moveToFirst()) {
						String imagepath = cursor.getString(column_index_data);
						// A row with a null path is skipped and nothing is added.
						if (imagepath != null)
							new CompressPicTask().execute(imagepath);
					}
					// The loader is stopped and the cursor closed on every path that reaches this
					// point; a null cursor only stops the loader.
					loader.stopLoading();
					cursor.close();
				}
			});
			loader.startLoading();
		}
	}
	
	private void cameraAfter(){
		new CompressPicTask().execute(imagePathByCamera);
	}
	
	/**
	 * Compresses one image path off the UI thread. The result is 0 with compressPath set, or 1
	 * when compression threw IOException; onPostExecute adds the path to the grid or shows an
	 * error.
	 */
	private class CompressPicTask extends
			AsyncTask<String, Void, Integer> {
		/**
		 * Written in doInBackground and read in onPostExecute, which only reads it when the result
		 * is 0.
		 */
		String compressPath;
		@Override
		protected Integer doInBackground(String... params) {
			try {

				String path = params[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path, 640, 640, 100, savedir,	mContext);
			} catch (IOException e) {
				return 1;
			}
			return 0;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			switch (result) {
			case 0:
				images.add(compressPath);
				imageAdapter.notifyDataSetChanged();
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			}
		}
	}

	@Override
	protected void setListener() {
		buttonLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		titleText.setText("添加图片");
		buttonRight.setVisibility(View.INVISIBLE);
		tvcamera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The six-image cap is checked before a picker opens, so with six images no camera
				// or gallery starts.
				if (images.size() == 6)
					showTextDialog("亲，一次最多只能上传6张图片哦");
				else
					camera();
			}
		});
		tvpices.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (images.size() == 6)
					showTextDialog("亲，一次最多只能上传6张图片哦");
				else
					album();
			}
		});
		tvquery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PublicBlogActivity.class);
				// The collected paths go back to the caller as the "images" extra of the RESULT_OK
				// intent.
				intent.putStringArrayListExtra("images", images);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	/**
	 * 从相册获取图片
	 */
	public void album() {
		// 激活相册
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		if (mContext != null) {
			// The request codes used here are the ones onActivityResult switches on, so the result
			// comes back to that method.
			mContext.startActivityForResult(intent, 2);
		} else
			startActivityForResult(intent, 2);
	}

	/**
	 * 通过拍照获取图片
	 */
	public void camera() {
		// 激活照相机
		String imageName = XtomBaseUtil.getFileName() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String imageDir = XtomFileUtil.getTempFileDir(mContext);
		// The path is stored before the camera starts, so cameraAfter can find the photo once it
		// is taken.
		imagePathByCamera = imageDir + imageName;
		log_i("==imageName==" + imageName + "===imageDir===" + imageDir
				+ "===imagePathByCamera===" + imagePathByCamera);
		File dir = new File(imageDir);
		// Only the final directory is created; mkdir does not create missing parent directories.
		if (!dir.exists())
			dir.mkdir();
		File file = new File(dir, imageName);
		Uri imageUri = Uri.fromFile(file);
		// EXTRA_OUTPUT makes the camera app save the full image to this file, and the result
		// intent then carries no image data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		if (mContext != null) {
			mContext.startActivityForResult(intent, 1);
		} else
			startActivityForResult(intent, 1);
	}
}
