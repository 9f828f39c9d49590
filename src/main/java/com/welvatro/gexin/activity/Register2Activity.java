/*
 * Collects the optional profile for a new account (avatar, signature, nickname, sex, age, address)
 * and then submits the whole registration. Avatar choice runs album or camera, then the system
 * crop screen, then a preview, all tied together by request codes in onActivityResult. Nickname,
 * age and address come back from their own screens under codes 4 to 6. Submitting calls clientAdd;
 * on success the cropped avatar, if any, is uploaded with the returned token, and a login always
 * follows. A successful login clears the activity stack and opens MainActivity.
 */
package com.welvatro.gexin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.XtomActivity;
import xtom.frame.XtomActivityManager;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageTask.Size;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 完善资料界面
 *
 */
public class Register2Activity extends DuoLaActivity implements
		OnClickListener {
	private String invite_mobile;
	private String tempToken;
	private String username;
	private String password;
	/**
	 * Assigned in getTempFile when a crop is started; callBackForServerSuccess uses a non-empty
	 * value to decide whether an avatar upload is needed.
	 */
	private String tempPath;// 头像路径
	private HemaImageWay imageWay;
	private String age;
	private boolean isComeInfor;
	private String address;
	private String nickname;
	private AlertDialog.Builder sexBuilder;
	private TextView tvNickname, tvSex, tvage, tvaddress, titleText;
	private EditText selfsignEditText;
	private ImageButton titleLeft;
	private Button  titleRight, nextButton;
	private ImageView avatarImageView;
	private LocationManagerProxy mAMapLocationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register2);
		super.onCreate(savedInstanceState);
		// Must exist before setListener's avatar click calls imageWay.show(), and before camera()
		// reads the captured photo path.
		imageWay = new HemaImageWay(mContext, 1, 2);
		// Writes into the views found in findView, so it has to run after super.onCreate.
		initData();
	}

	private void dw() {
	}

	private void initData() {
		User user = DuoLaApplication.getInstance().getUser_2();
		if (user != null) {
			if (!isNull(user.getSelfsign())) {// 获取签名
				selfsignEditText.setText(user.getSelfsign());
			}
			if (!isNull(user.getNickname())) {// 获取昵称
				tvNickname.setText(user.getNickname());
			}
			if (!isNull(user.getSex())) {// 获取性别
				tvSex.setText(user.getSex());
			}
			if (!isNull(user.getAge())) {// 获取年龄
				tvage.setText(user.getAge());
			}
			if (!isNull(user.getDistrict_name())) {// 获取地址
				tvaddress.setText(user.getDistrict_name());
			}
			// Falls back to the system default avatar if the user's avatar URL is malformed or
			// fails to load.
			imageWorker.loadImage(new ImageTask(mContext, avatarImageView,
					user.getAvatar(), DuoLaApplication.getInstance()
							.getSysInitInfo().getSys_default_avatar()));
		} else {
			// Path and fallback are the same default URL here, so a failed load is retried once
			// with that same URL before giving up.
			imageWorker.loadImage(new ImageTask(mContext, avatarImageView,
					DuoLaApplication.getInstance().getSysInitInfo()
							.getSys_default_avatar(), DuoLaApplication
							.getInstance().getSysInitInfo()
							.getSys_default_avatar()));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Codes 1 and 2 come from imageWay; 3 is the crop started in editImage; 4 to 6 come
			// from onClick.
			switch (requestCode) {
			case 1:
				album(data);
				break;
			case 2:
				camera();
				break;
			case 3:
				// The crop wrote its 640x640 JPEG to tempPath; it is shown here scaled to 180x180
				// with rounded corners.
				imageWorker.loadImage(new ImageTask(avatarImageView, tempPath,
						mContext, new Size(180, 180)));
				break;
			case 4:// 地址改变
				address = data.getStringExtra("address");
				tvaddress.setText(address);
				break;
			case 5:// 昵称改变
				nickname = data.getStringExtra("nickname");
				tvNickname.setText(nickname);
				break;
			case 6:// 年龄改变
				age = data.getStringExtra("age");
				tvage.setText(age);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void camera() {
		// imageWay supplies the path of the photo it captured; that file is passed straight to the
		// crop.
		String imagepath = imageWay.getCameraImage();
		editImage(imagepath, 3);
	}

	private void album(Intent data) {
		if (data != null) {
			Uri selectedImageUri = data.getData();
			// Asks only for the file-system path column of the picked image, because the crop is
			// started from a File Uri.
			String[] proj = { MediaStore.Images.Media.DATA };
			final CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			loader.registerListener(0,
					new Loader.OnLoadCompleteListener<Cursor>() {

						@Override
						public void onLoadComplete(Loader<Cursor> loader,
								Cursor cursor) {
							int columnIndex = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							// A result with no rows leaves imagepath null, and no crop is started.
							boolean hasRow = cursor.moveToFirst();
							String imagepath = hasRow ? cursor
									.getString(columnIndex) : null;// 取出图片路径
							if (imagepath != null)
								editImage(imagepath, 3);
							// The loader and cursor are released once the single result has been
							// read.
							loader.stopLoading();
							cursor.close();
						}
					});
			loader.startLoading();// 开始执行
		}
	}

	private void editImage(String path, int requestCode) {
		File file = new File(path);
		startPhotoZoom(Uri.fromFile(file), requestCode);// 裁切图片
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 * @param requestCode
	 */
	private void startPhotoZoom(Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Each crop creates a fresh temp file and repoints tempPath at it, so the latest crop is
		// the one uploaded.
		intent.putExtra("output", getTempUri());
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		intent.setDataAndType(uri, "image/*");
		// Equal aspect values (640:640) force a square selection, which is then scaled to 640x640
		// pixels.
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 640);
		intent.putExtra("aspectY", 640);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		// With return-data false the cropped image is not put in the result Intent; it is only
		// written to the output Uri.
		intent.putExtra("return-data", false);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 获取临时文件Uri
	 * 
	 * @return 返回Uri
	 */
	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * 获取临时文件
	 * 
	 * @return 返回File
	 */
	private File getTempFile() {
		String savedir = XtomFileUtil.getTempFileDir(mContext);
		File dir = new File(savedir);
		if (!dir.exists()) {
			// The temp directory may not exist on first use.
			dir.mkdirs();
		}
		// getFileName supplies the unique part of the name; savedir is joined to it directly with
		// no separator added.
		tempPath = savedir + XtomBaseUtil.getFileName() + ".jpg";
		File file = new File(tempPath);
		try {
			file.createNewFile();
		} catch (IOException e) {
		}
		return file;
	}

	public void showSexDialog() {
		// The builder is made once and reused on later taps.
		if (sexBuilder == null) {
			sexBuilder = new AlertDialog.Builder(mContext);
			sexBuilder.setTitle("请选择性别");
			sexBuilder.setItems(R.array.sex,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							// Item index 0 maps to 男 and 1 to 女; the chosen text is what
							// goRegister sends as sex.
							case 0:
								tvSex.setText("男");
								break;

							case 1:
								tvSex.setText("女");
								break;
							default:
								break;
							}
						}
					});
		}
		sexBuilder.show();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Shows one progress dialog per request type; callAfterDataBack closes it for the same
		// three types.
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			showProgressDialog("正在登录");
			break;
		case CLIENT_ADD:
			showProgressDialog("正在保存注册信息");
			break;
		case FILE_UPLOAD:
			showProgressDialog("正在上传头像");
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
		case CLIENT_LOGIN:
		case CLIENT_ADD:
		case FILE_UPLOAD:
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
		case CLIENT_LOGIN:
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			// Only the first user in the result is used and stored as the current user.
			User user = uResult.getObjects().get(0);
			getApplicationContext().setUser(user);
			// Saving the credentials lets later launches log in with the account just created.
			XtomSharedPreferencesUtil.save(mContext, "username", username);
			XtomSharedPreferencesUtil.save(mContext, "password", password);
			// Closes every open screen, including the earlier registration steps, so back does not
			// return to them.
			XtomActivityManager.finishAll();
			Intent it = new Intent(this, MainActivity.class);
			startActivity(it);
			break;
		case CLIENT_ADD:
			// No crop was ever started, so there is no avatar and the login can follow at once.
			if (isNull(tempPath)) {
				getNetWorker().clientLogin(username, password);
				log_i("注册成功");
			} else {
				HemaArrayResult<String> sResult = (HemaArrayResult<String>) baseResult;
				// The first object of the clientAdd result is the token the upload needs.
				String token = sResult.getObjects().get(0);
				getNetWorker().fileUpload(token, "1", "0", "0", "0", "无",
						tempPath);
			}
			break;
		case FILE_UPLOAD:
			// Both outcomes of the upload lead to the same login; the account already exists at
			// this point.
			getNetWorker().clientLogin(username, password);
			log_i("注册成功");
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
		case CLIENT_LOGIN:
			// The account may already be created, so a failed login sends the user to the login
			// screen rather than back here.
			toLogin();
			break;
		case CLIENT_ADD:
			// Registration failed on the server side; its message is shown and the user stays here
			// to retry.
			showTextDialog(baseResult.getMsg());
			break;
		case FILE_UPLOAD:
			log_i("头像上传失败");
			// A failed upload still logs in, leaving the account without the chosen avatar.
			getNetWorker().clientLogin(username, password);
			break;
		default:
			break;
		}

	}

	/**
	 * 跳转至登录界面
	 */
	private void toLogin() {
		XtomActivityManager.finishAll();
		Intent it = new Intent(mContext, LoginActivity.class);
		startActivity(it);
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int _id) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_LOGIN:
			toLogin();
			break;
		case CLIENT_ADD:
			// A network-level failure gets a fixed message instead of a server message.
			showTextDialog("保存注册信息失败");
			break;
		case FILE_UPLOAD:
			log_i("头像上传失败");
			getNetWorker().clientLogin(username, password);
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
		// 控件的初始化
		avatarImageView = (ImageView) findViewById(R.id.avatar);
		selfsignEditText = (EditText) findViewById(R.id.selfsign);
		tvNickname = (TextView) findViewById(R.id.nickname);
		tvSex = (TextView) findViewById(R.id.tvsex);
		tvage = (TextView) findViewById(R.id.tvage);
		tvaddress = (TextView) findViewById(R.id.tvaddress);
		nextButton = (Button) findViewById(R.id.next);

		// These three open their own screens through this activity's onClick; sex and avatar get
		// separate listeners in setListener.
		tvNickname.setOnClickListener(this);
		tvage.setOnClickListener(this);
		tvaddress.setOnClickListener(this);
	}

	@Override
	protected void getExras() {
		username = mIntent.getStringExtra("username");
		password = mIntent.getStringExtra("password");
		tempToken = mIntent.getStringExtra("tempToken");
		invite_mobile = mIntent.getStringExtra("invite_mobile");
		// Read but not used anywhere in this class.
		isComeInfor = mIntent.getBooleanExtra("is_comeinfor", false);
		log_i("username = " + username);
	}

	@Override
	protected void setListener() {
		titleText.setText("完善资料");
		
		titleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setText("跳过");// 跳过按钮
		// Skip does not bypass registration: it submits the same request as the Next button, with
		// whatever fields are filled in.
		titleRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goRegister();
			}
		});

		nextButton.setOnClickListener(new FinishListener());
		avatarImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageWay.show();
			}
		});
		tvSex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSexDialog();
			}
		});
		// TextView filters apply to setText, so a nickname set after this is cut to 8 characters,
		// and goRegister sends that shortened text.
		tvNickname.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				8) });

	}

	/**
	 * 完成注册
	 * 
	 */
	private void goRegister() {
		// Values are read from the views, not from the nickname, age and address fields, so
		// whatever is displayed is what gets sent.
		String nickname = tvNickname.getText().toString();
		String sex = tvSex.getText().toString();
		String selfsign = selfsignEditText.getText().toString();
		if (isNull(selfsign)) {
			// An empty signature is sent as 无; the other fields are sent even when empty.
			selfsign = "无";
		}
		String age = tvage.getText().toString();
		getNetWorker().clientAdd(tempToken, username, password, invite_mobile,
				nickname, sex,
				tvaddress.getText().toString(), selfsign,
				"无", age);
	}

	private class FinishListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			goRegister();
		}

	}

	/**
	 * Loads an avatar into an ImageView with rounded corners and, for remote images, retries once
	 * with a fallback URL.
	 */
	private class ImageTask extends XtomImageTask {
		private String defaultPath;

		public ImageTask(ImageView imageView, String path, Object context,
				Size size) {
			// Loads a local file scaled to the given size, with no fallback.
			super(imageView, path, context, size);
		}

		public ImageTask(Context context, ImageView imageView, String path,
				String defaultPath) {
			// Used for remote avatars; a path that is not a valid URL, null included, is replaced
			// by defaultPath at once.
			super(imageView, context);
			this.defaultPath = defaultPath;
			try {
				url = new URL(path);
			} catch (Exception e) {
				try {
					url = new URL(defaultPath);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
			}
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// A corner radius of 100 rounds the bitmap; at the 180x180 preview that gives a
			// near-circle.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 100));
		}

		@Override
		public void failed() {
			log_i("=failed=");
			if (!isNull(defaultPath)) {
				try {
					url = new URL(defaultPath);
					// Cleared before the retry so a second failure does not retry again, ending
					// the chain after one fallback attempt.
					defaultPath = null;
					// The retry is queued on the owning activity's image worker.
					if (getContext() instanceof XtomActivity)
						((XtomActivity) getContext()).imageWorker
								.loadImage(this);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
			super.failed();
		}

	}

	@Override
	public void onClick(View v) {
		// The request codes 4, 5 and 6 must match the cases in onActivityResult that read the
		// returned extras.
		switch (v.getId()) {
		case R.id.tvaddress:
			Intent intent = new Intent(this, EditeAddActivity.class);
			// Marks the request as coming from this screen; the same extra is sent to all three
			// editors.
			intent.putExtra("iscomerg2", true);
			startActivityForResult(intent, 4);
			break;
		case R.id.nickname:
			Intent intent1 = new Intent(this, ModifyNicknameActicity.class);
			intent1.putExtra("iscomerg2", true);
			startActivityForResult(intent1, 5);
			break;
		case R.id.tvage:
			Intent intent2 = new Intent(this, ModifyAgeActicity.class);
			intent2.putExtra("iscomerg2", true);
			startActivityForResult(intent2, 6);
			break;
		default:
			break;
		}
	}
}
