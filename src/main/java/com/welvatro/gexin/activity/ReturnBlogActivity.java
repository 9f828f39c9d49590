/*
 * Screen for applying to return a bought item. It shows the item's order number, name, price,
 * quantity and computed total, and collects a reason text and optional pictures. Pictures come
 * from the album or camera through onActivityResult, are compressed by CompressPicTask and
 * appended to images, which backs the grid. The send button posts the return request. On success
 * the returned id becomes blog_id, then images are uploaded one at a time, each upload success
 * starting the next, until the list is empty and the screen closes after a second.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.DuolaImageTask;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.SendImageAdapter;
import com.welvatro.gexin.model.Bought;
import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

/**
 * 退货申请
 */
public class ReturnBlogActivity extends DuoLaActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private View rootView;
	private TextView tvOrderNum,tvName,tvPrice,tvNum,tvTotalPrice;
	private EditText etReason;
	private ImageView iv;
	private GridView gridView;// 显示图片
	private SendImageAdapter imageAdapter;
	private Bought mBought;
	private HemaImageWay imageWay;
	private ArrayList<String> images = new ArrayList<String>();
	private Button button;
	/**
	 * Display order sent with each upload; starts at 0 and rises by one per upload, so three
	 * pictures go up as "0", "1", "2".
	 */
	private Integer orderby =0;
	/**
	 * blog_id is filled only from the RETURN_BLOG_ADD response and used as xcode for every upload,
	 * so uploads can only start after that response arrives.
	 */
	private String id,blog_id,token,totalfee;
	private String address = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the views assigned in findView are used on
		// the lines right after it, so they must exist once super.onCreate returns.
		setContentView(R.layout.activity_returnblog);
		super.onCreate(savedInstanceState);
		token =DuoLaApplication.getInstance().getUser_2().getToken();
		imageWay = new HemaImageWay(mContext, 1, 2);
		// The adapter gets the same images list that CompressPicTask appends to before calling
		// notifyDataSetChanged.
		imageAdapter = new SendImageAdapter(mContext, rootView, images);
		imageAdapter.type=1;
		gridView.setAdapter(imageAdapter);
		// mBought comes from the "mbought" extra read in getExras and must be non-null, since
		// setData dereferences it at once.
		setData(mBought);
	}

	public void showImageWay() {
		
		imageWay.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is handled as an album pick carrying a content Uri and 2 as a camera
		// capture whose path imageWay holds; a result other than RESULT_OK is ignored, including
		// the super call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				album(data);
				break;
			case 2:
				camera();
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void camera() {
		String imagepath = imageWay.getCameraImage();
		new CompressPicTask().execute(imagepath);
	}

	private void album(Intent data) {
		if (data == null) {
			return;
		}
		Uri selectedImageUri = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(mContext);
		loader.setUri(selectedImageUri);
		loader.setProjection(proj);
		loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {

			@SuppressWarnings("deprecation")
			@Override
			public void onLoadComplete(Loader<Cursor> arg0, Cursor cursor) {
				// getColumnIndexOrThrow throws if the query result has no DATA column.
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// Only the first row is read; the DATA column gives a file path for the
				// compression task. An empty result compresses nothing.
				if (cursor.moveToFirst()) {
					String imagepath = cursor.getString(column_index);
					new CompressPicTask().execute(imagepath);
				}
				// The loader is stopped and the cursor closed once the single row has been read,
				// on both the found and empty paths.
				loader.stopLoading();
				cursor.close();
			}
		});
		loader.startLoading();
	}
	
	/**
	 * 上传图片
	 */
	private void fileUpload() {
		String token = getApplicationContext().getUser_2().getToken();
		// Uploads the head of the list and then removes it; callBackForServerSuccess calls this
		// again while entries remain, so pictures go up strictly one after another in the order
		// they were added.
		String imagePath = images.get(0);
		String type = "11";
		String xcode = blog_id;
		String classify_id = "0";
		final String displayorder = orderby.toString();
		String caption = "无";
		getNetWorker().fileUpload(token, type, xcode, classify_id, displayorder, caption,
				imagePath);
		orderby++;
		images.remove(imagePath);
	}

	/**
	 * 删除压缩图片
	 */
	private void deleteCompressPics() {
		// Deletes each file named in images but leaves the entries in the list.
		for (String path : images) {
			File file = new File(path);
			file.delete();
		}
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			showProgressDialog("正在上传图片");
			break;
		case RETURN_BLOG_ADD:
			showProgressDialog("正在申请退货");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			cancelProgressDialog();
			break;
		case RETURN_BLOG_ADD:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			// After each successful upload the next one starts; when none remain, finish is posted
			// 1000 ms later so the success dialog stays up for a second.
			if (images.size()>0) {
				fileUpload();
			}else {
				showTextDialog("退货成功");
				titleText.postDelayed(new Runnable() {
					@Override
					public void run() {
						 finish();
					}
				}, 1000);
			}
			break;
		case RETURN_BLOG_ADD:
			// The first object of the array result is cast to String and kept as blog_id for the
			// uploads below.
			HemaArrayResult baseResult2 =(HemaArrayResult) baseResult;
			ArrayList<Object> mBases = baseResult2.getObjects();
			String s = (String) mBases.get(0);
			blog_id = s;
			
			// With no pictures attached, the request alone completes the flow.
			if (images.size()>0) {
				fileUpload();
			}else {
				showTextDialog("申请成功");
				titleText.postDelayed(new Runnable() {
					@Override
					public void run() {
						 finish();
					}
				}, 1000);
			}
			break;

		default:
			break;
		}
	}
	
	private void setData(Bought bought) {
		tvOrderNum.setText("订单号："+bought.getId());
		tvName.setText(bought.getName());
		tvPrice.setText(bought.getPrice());
		tvNum.setText(bought.getBuycount());
		// Total is buycount parsed as int times price parsed as double, turned into text: "3" and
		// "12.5" give "37.5", "2" and "10" give "20.0". Non-numeric text throws
		// NumberFormatException.
		int a = Integer.valueOf(bought.getBuycount());
		double b = Double.valueOf(bought.getPrice());
		totalfee =a*b+"";
		tvTotalPrice.setText(totalfee);
		imageWorker.loadImage(new DuolaImageTask(mContext, iv,
				bought.getImgurl(), DuoLaApplication.getInstance()
						.getSysInitInfo().getSys_default_avatar()));
	}

	
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			// A server-side failure shows its message and ends the upload chain, since fileUpload
			// is not called again; unsent pictures stay in images.
			showTextDialog(baseResult.getMsg());
			break;
		case RETURN_BLOG_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case FILE_UPLOAD:
				// Network-level failures show fixed texts instead of a server message.
				showTextDialog("上传图片失败");
				break;
			case RETURN_BLOG_ADD:
				showTextDialog("申请退货失败");
				break;
			default:
				break;
		}

	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		rootView = findViewById(R.id.father);
		tvOrderNum = (TextView) findViewById(R.id.tvorder);
		tvName = (TextView) findViewById(R.id.name);
		tvPrice = (TextView) findViewById(R.id.price);
		tvNum = (TextView) findViewById(R.id.tvnum);
		tvTotalPrice = (TextView) findViewById(R.id.tvtotalprice);
		etReason = (EditText) findViewById(R.id.etreason);
		iv =(ImageView) findViewById(R.id.ivavatar);
		gridView = (GridView) findViewById(R.id.gridview);
		button = (Button) findViewById(R.id.button);
		
	}

	@Override
	protected void getExras() {
		// The "id" extra is passed as the second argument of returnBlogAdd.
		mBought = (Bought) mIntent.getSerializableExtra("mbought");
		 id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		titleText.setText("申请退货");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		button.setOnClickListener(new SendListener());
	}
	
	private class SendListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
				// 纯文本传参数(申请退货理由)
			String content =etReason.getText().toString();
			// When isNull reports the reason as empty, a prompt is shown and no request is sent.
			if (isNull(content)) {
				showTextDialog("请输入退货理由");
			}else {
				getApplicationContext().getUser_2();
				// Uses the token cached in onCreate.
				getNetWorker().returnBlogAdd(token, id, content);
			}
		}

	}

	/**
	 * Compresses one picture off the main thread into the temp file directory, with the size
	 * limits passed below. The result code is 0 on success and 1 on IOException. compressPath is
	 * written in doInBackground and read in onPostExecute.
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			Integer ret = 0;
			try {
				String path = params[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
						640, 640, 100, savedir, mContext);
			} catch (IOException e) {
				ret = 1;
			}
			return ret;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only a successful compression adds the new path to images and refreshes the grid; a
			// failure leaves the list unchanged.
			cancelProgressDialog();
			switch (result) {
			case 0:
				images.add(compressPath);
				imageAdapter.notifyDataSetChanged();
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			default:
				break;
			}
		}
	}
	
}
