/*
 * Shows another user's profile. onCreate sends a client-get request with the signed-in user's
 * token and the id from the intent, while the progress bar stays visible. On success the progress
 * bar is swapped for the scroll view and the text views are filled from the first returned User;
 * clicking the avatar then opens a large-image view. Failures open a dialog with either the
 * server's message or a fixed error text, and the progress bar stays visible then.
 */
package com.welvatro.gexin.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;

public class ClientInfoActivity extends DuoLaActivity{

	private ImageButton titleLeft;
	private TextView titleText;
	private Button titleRight;
	private ProgressBar progressBar;
	private ScrollView scrollView;
	/**
	 * Set only by a successful CLIENT_GET; ImageListener reads it, which holds because the
	 * listener is attached only afterwards, in showData.
	 */
	private User user;
	private TextView nicknameTextView,districTextView,sexTextView,
	usernameTextView,emailTextView,selfsignTextView;
	/**
	 * Holds the intent's "id" extra, or null if the extra is absent; it is sent as the profile id
	 * in the request.
	 */
	private String idExra;
	private ImageView avatarImageView;
	private View rootView;
	private HemaButtonDialog deleteDialog;
	private Button deleteButton;
	private Button button;
	/** 显示大图 */
	private class ImageListener implements View.OnClickListener {
		private ShowLargeImageView mView;

		@Override
		public void onClick(View v) {
			// A new ShowLargeImageView is built on each click over rootView; it is shown before
			// the big-avatar URL is set.
			String imgurlbig = user.getAvatarbig();
			mView = new ShowLargeImageView(ClientInfoActivity.this, rootView);
			mView.show();
			mView.setImageURL(imgurlbig);
		}
	}
	private class ImageTask extends XtomImageTask {
		public ImageTask(ImageView imageView, URL url, Object context,
						 Size imageSize) {
			super(imageView, url, context, imageSize);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// Every loaded avatar bitmap gets its corners rounded with radius 15 before it reaches
			// the base task.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, because findView's findViewById lookups return
		// views only once a content view exists.
		setContentView(R.layout.activity_clientinfo);
		super.onCreate(savedInstanceState);
		String token = getApplicationContext().getUser_2().getToken();
		// The answer arrives through the callback methods below, each of which branches on the
		// task's DuoLaHttpInformation.
		getNetWorker().clientGet(token, idExra);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {

			default:
				break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case CLIENT_GET:
				// Runs after any CLIENT_GET reply, whether it succeeded or failed.
				cancelProgressDialog();
				break;
			default:
				break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(final HemaNetTask netTask,
											HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case CLIENT_GET:
				progressBar.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
				// The unchecked cast assumes CLIENT_GET always yields a HemaArrayResult of User;
				// get(0) throws if the list is empty.
				HemaArrayResult<User> sResult = (HemaArrayResult<User>) baseResult;
				user = sResult.getObjects().get(0);
				showData(user);
				break;
			default:
				break;
		}
	}

	private void showData(User user) {
		try {
			String avatar = user.getAvatar();
			// An unparseable avatar string throws here, so neither the image load nor the click
			// listener below is set up.
			URL url = new URL(avatar);
			imageWorker.loadImage(new ImageTask(avatarImageView, url, mContext,
					new XtomImageTask.Size(180, 180)));
			avatarImageView.setOnClickListener(new ImageListener());
		}catch (MalformedURLException e){
			// invalid avatar URL: no image is shown
		}
		String selfsign = user.getSelfsign();
		selfsignTextView.setText(selfsign);
		String nickname = user.getNickname();
		nicknameTextView.setText(nickname);
		String district = user.getDistrict_name();
		districTextView.setText(district);
		String sex = user.getSex();
		sexTextView.setText(sex);
		String username = user.getUsername();
		// The username is shown through HemaUtil.hide with mode "1", and the email below through
		// mode "2".
		usernameTextView.setText(HemaUtil.hide(username,"1"));
		String email = user.getEmail();
		// An email equal to the literal "无" is shown unchanged and skips hide.
		if(!("无".equals(email))){
			email = HemaUtil.hide(email,"2");
		}
		emailTextView.setText(email);
		// Both action buttons are hidden for every profile shown.
		deleteButton.setVisibility(View.GONE);
		button.setVisibility(View.GONE);
	}

	private void toChat(){

	}
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
										   HemaBaseResult baseResult) {
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case CLIENT_GET:
				// Shows the server's own message; the scroll view stays hidden because only the
				// success path reveals it.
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
			case CLIENT_GET:
				// Used when no server result came back at all, so there is no server message to
				// show.
				showTextDialog("获取用户资料失败");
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
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		avatarImageView = (ImageView) findViewById(R.id.avatar);
		selfsignTextView = (TextView) findViewById(R.id.selfsign);
		nicknameTextView = (TextView) findViewById(R.id.nickname);
		districTextView = (TextView) findViewById(R.id.district);
		sexTextView = (TextView) findViewById(R.id.sex);
		usernameTextView = (TextView) findViewById(R.id.username);
		emailTextView = (TextView) findViewById(R.id.email);
		deleteButton = (Button) findViewById(R.id.delete);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		idExra = mIntent.getStringExtra("id");
		// Logs the id, which prints "null" when the extra is missing.
		log_i("id = " + idExra);
	}

	@Override
	protected void setListener() {
		// Also sets the title text; the left button closes the activity and the right one is
		// hidden.
		titleText.setText("用户资料");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
	}
}
