/*
 * Runs a one-to-one chat screen with the peer whose id, nickname and avatar come from the
 * launching intent. It sends text, emoji, location, contact-card, image, voice and video messages.
 * Text goes straight to the chat client. Media first arrives through onActivityResult or the voice
 * recorder, is size-checked or compressed, and is uploaded with fileUpload. The server-success
 * callback then turns the upload into a chat message, with the request's keytype choosing the
 * kind. Shown messages come from a per-conversation helper whose listener merges pages, new
 * messages and state updates into chatMessages by packet id before refreshing the adapter.
 */
package com.welvatro.gexin.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.DuoLaLocation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.chat.CameraActivity;
import com.welvatro.gexin.chat.ChatPrivateAdapter;
import com.welvatro.gexin.model.FileUploadResult;
import com.welvatro.gexin.model.User;
import com.welvatro.gexin.view.RecordView;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.chat.ChatClient;
import com.welvatro.hm_FrameWork.chat.ChatConfig;
import com.welvatro.hm_FrameWork.chat.ChatFresh;
import com.welvatro.hm_FrameWork.chat.ChatMessage;
import com.welvatro.hm_FrameWork.chat.ChatMessageHelper;
import com.welvatro.hm_FrameWork.chat.ChatSendListener;
import com.welvatro.hm_FrameWork.emoji.ParseEmojiMsgUtil;
import com.welvatro.hm_FrameWork.emoji.SelectFaceHelper;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import xtom.frame.media.XtomVoicePlayer;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class ChatPrivateActivity extends DuoLaActivity implements
		ChatSendListener, ChatFresh.ChatFreshListener {
	/**
	 * Backing list the adapter renders; only MessageHelperListener adds, replaces or reorders its
	 * entries, so row positions follow this list.
	 */
	private ArrayList<ChatMessage> chatMessages = new ArrayList<>();
	private ChatClient mClient;// 界面点击发送用到的
	private ChatPrivateAdapter mAdapter;
	/**
	 * Peer id, avatar and nickname read from the intent extras; every outgoing message is
	 * addressed with these three values.
	 */
	private String to_client_id;
	private String to_avatar;
	private String to_nickname;
	/**
	 * Passed to the adapter when it is first built in freshUI.
	 */
	private View rootView;
	private ChatMessageHelper messageHelper;

	// =============================findview=============================
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	private EditText editText;
	private Button sendButton;
	private ImageButton addButton;
	private ImageButton faceButton;
	private View addView;
	private ImageButton voiceButton;
	private ImageButton albumButton;
	private ImageButton cameraButton;
	private ImageButton videoButton;
	private ImageButton recordButton;
	private ImageButton sendposition,sendcard;
	/**
	 * Must be a view, not null, before onKeyBack or any panel toggle runs, since those read its
	 * visibility.
	 */
	private View addFaceToolView; // 表情栏容器

	// =============================init=============================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chat);
		super.onCreate(savedInstanceState);
		User user = getApplicationContext().getUser_2();
		// The client and the helper below both read to_client_id, so the extras must already have
		// been read into the fields by the time these lines run.
		mClient = new ChatClient(to_client_id, "1", user.getNickname(),
				user.getAvatar(), this, getApplicationContext());
		messageHelper = ChatMessageHelper.getSINInstance(
				getApplicationContext(), ChatConfig.LOGIN_CID, to_client_id);
		// From here on, pages, new messages and send-state updates reach the list through
		// MessageHelperListener.
		messageHelper.setHelperListener(new MessageHelperListener());
		// Restores the photo target chosen by CameraListener, so request 1 can still find the
		// photo after the activity was recreated while the camera app was open.
		if (savedInstanceState != null)
			cameraPath = savedInstanceState.getString("cameraPath");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraPath", cameraPath);
	}

	@Override
	protected boolean onKeyBack() {
		// Back closes one layer at a time: the emoji panel first, then the attachment panel, and
		// only then the screen. Returning true marks the key as handled in every branch.
		if (addFaceToolView.getVisibility()==View.VISIBLE) {
			addFaceToolView.setVisibility(View.GONE);
		} else if (addView.getVisibility()==View.VISIBLE) {
			addView.setVisibility(View.GONE);
		}else {
			finish();
		}
		return true;
	}

	// =============================图片相关=============================
	private String cameraPath;
	private String voicePath;
	private String voiceDuration;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Request codes: 0 is the gallery image pick, 1 the camera photo written to
			// cameraPath, 2 the video pick and 3 the recorder screen. Cancelled or failed results
			// are ignored.
			switch (requestCode) {
			case 0:
				album(data);
				break;
			case 1:
				new CompressPicTask().execute(cameraPath);
				break;
			case 2:
				albumVideo(data);
			break;
		case 3:
			recordVideo(data);
			break;

			default:
				break;
			}
		}
	}

	private void recordVideo(Intent data) {		
		Uri uri = data.getData();
		ContentResolver cr = this.getContentResolver();
        /** 数据库查询操作*/
        Cursor cursor = cr.query(uri, null, null, null, null);
 
        if (cursor != null && cursor.moveToNext()) {
        	String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            /** 关闭cursor*/
        	cursor.close();
        	log_i("videoPath="+videoPath);
        	sendVideo(videoPath);
        }
	}

	private void albumVideo(Intent data) {
		
		// A null intent means nothing was picked, so nothing is queried or sent.
		if (data != null) {
			Uri selectedImageUri = data.getData();
			final String[] proj = { MediaStore.Images.Media.DATA };
			final CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			// The query runs asynchronously and the listener fires once with the cursor. The
			// listener stops the loader and closes the cursor itself because the loader is not
			// managed by a LoaderManager.
			loader.registerListener(0,
					new Loader.OnLoadCompleteListener<Cursor>() {
						public void onLoadComplete(
								Loader<Cursor> loader, Cursor cursor) {
							// 这里是查询完毕，在这里进行操作
							if (cursor == null) {
								loader.stopLoading();
								return;
							}
							int column_index = cursor
									.getColumnIndex(MediaStore.Images.Media.DATA);
							// A pick without a row or a file path sends nothing.
							if (column_index >= 0 && cursor.moveToFirst()) {
								String videoPath = cursor.getString(column_index);
								log_i("videoPath="+videoPath);
								if (videoPath != null)
									sendVideo(videoPath);
							}
							loader.stopLoading();
							cursor.close();
						}
					});

			loader.startLoading();
			
		}
	}

	private void sendVideo(final String videoPath) {
		File file = new File(videoPath);
		if (!file.exists()) {
			XtomToastUtil.showShortToast(mContext, "视频文件不存在");
			return;
		}
		// The size is first truncated to whole kilobytes, then compared in megabytes. For example,
		// 6,000,000 bytes gives 5859 KB, and 5859 / 1024.0 is about 5.72, so it is rejected.
		// 5,242,880 bytes gives 5120 KB, exactly 5.0, so it passes.
		long size = file.length()/1024;
		if(size/1024.0 > 5){//超过5M的
			XtomToastUtil.showShortToast(mContext, "您选择的视频太大了哦，亲");
			return;
		}
		// The player is used only to learn the clip's duration; the upload starts in onPrepared,
		// after preparation finishes.
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					User user = getApplicationContext().getUser_2();
					// Rounds milliseconds up to whole seconds. For example, 12,300 ms gives 12
					// with a remainder of 300, so 13 is sent. 12,000 ms stays 12.
					Integer duration = mp.getDuration()/1000;
					if(mp.getDuration()%1000!=0)
						duration += 1;
					// Keytype "9" marks a video upload; callBackForServerSuccess reads this back
					// to send a video message.
					getNetWorker().fileUpload(user.getToken(), "9", "0", duration.toString() , "0", "无",videoPath);
					mp.release();
				}
			});
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
		}
	}

	private void album(Intent data) {
		if (data != null) {
			Uri selectedImageUri = data.getData();
			final String[] proj = { MediaStore.Images.Media.DATA };
			final CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			loader.registerListener(0,
					new Loader.OnLoadCompleteListener<Cursor>() {
						public void onLoadComplete(
								Loader<Cursor> loader, Cursor cursor) {
							// 这里是查询完毕，在这里进行操作
							if (cursor == null) {
								loader.stopLoading();
								return;
							}
							int column_index = cursor
									.getColumnIndex(MediaStore.Images.Media.DATA);
							// A pick without a row or a file path sends nothing.
							if (column_index >= 0 && cursor.moveToFirst()) {
								String imagepath = cursor.getString(column_index);
								if (imagepath != null)
									new CompressPicTask().execute(imagepath);
							}
							loader.stopLoading();
							cursor.close();
						}
					});

			loader.startLoading();
			
		}
	}

	/**
	 * 压缩图片后上传
	 * 
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask runs these in that order,
		 * so the path is set before upload, unless compression threw.
		 */
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			// 0 means compressed and ready to upload; 1 means compression threw an IOException.
			int result = 0;
			try {
				String path = params[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
						640, 640, 100, savedir, mContext);
			} catch (IOException e) {
				result = 1;
			}
			return result;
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
				User user = getApplicationContext().getUser_2();
				// Keytype "7" marks an image upload, sending the compressed copy rather than the
				// original file.
				getNetWorker().fileUpload(user.getToken(), "7", "0", "0" ,"0", "无",
						compressPath);
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// The progress dialog is shown before every file upload and cancelled after it in
		// callAfterDataBack, whatever the outcome.
		DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			showProgressDialog("正在发送发件");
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
		case FILE_UPLOAD:
			@SuppressWarnings("unchecked")
			HemaArrayResult<FileUploadResult> fResult = (HemaArrayResult<FileUploadResult>) baseResult;
			// Only the first returned object is used. The fields are placed differently per kind:
			// an image passes item1 and item2 as its first two arguments, while voice and video
			// put item2 third, after an empty string.
			FileUploadResult uploadResult = fResult.getObjects().get(0);
			String item1 = uploadResult.getItem1();
			String item2 = uploadResult.getItem2();
			// The keytype sent with fileUpload selects the message kind: "7" is image, "8" is
			// voice and "9" is video. Any other value sends nothing.
			String keytype = netTask.getParams().get("keytype");
			User user = getApplicationContext().getUser_2();
			String deptName = user.getDeptname();
			// A missing department name is sent as an empty string instead.
			if(isNull(deptName)){
				deptName = "";
			}
			if("7".equals(keytype)){
				mClient.sendImage_siliao(item1, item2, "", to_client_id,to_avatar,to_nickname,deptName);
			}else if("8".equals(keytype)){
				mClient.sendVoice_siliao(item1, "", item2, to_client_id, to_avatar, to_nickname, deptName);
			}else if("9".equals(keytype)){
				mClient.sendVedio_siliao(item1, "", item2, to_client_id, to_avatar, to_nickname, deptName);
			}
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
		case FILE_UPLOAD:
			// A server-side rejection and a failure to get data at all show the same toast to the
			// user.
			XtomToastUtil.showShortToast(mContext, "文件发送失败");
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
		case FILE_UPLOAD:
			XtomToastUtil.showShortToast(mContext, "文件发送失败");
			break;

		default:
			break;
		}
	}

	// =============================UI=============================

	@Override
	protected void findView() {
		rootView = findViewById(R.id.rootView);
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView = (XtomListView) findViewById(R.id.listview);
		editText = (EditText) findViewById(R.id.edittext);
		sendButton = (Button) findViewById(R.id.button);
		addButton = (ImageButton) findViewById(R.id.addbutton);
		faceButton = (ImageButton) findViewById(R.id.facebutton);
		addView = findViewById(R.id.add);
		voiceButton = (ImageButton) findViewById(R.id.voice);
		albumButton = (ImageButton) findViewById(R.id.album);
		cameraButton = (ImageButton) findViewById(R.id.camera);
		videoButton = (ImageButton) findViewById(R.id.video);
		recordButton = (ImageButton) findViewById(R.id.record);
		sendposition = (ImageButton) findViewById(R.id.sendposition);
		sendcard = (ImageButton) findViewById(R.id.sendcard);
		addFaceToolView= findViewById(R.id.face);// 表情栏容器
	}

	@Override
	protected void getExras() {
		to_client_id = mIntent.getStringExtra("to_client_id");
		to_nickname = mIntent.getStringExtra("to_nickname");
		to_avatar = mIntent.getStringExtra("to_avatar");
		log_i("to_client_id=" + to_client_id);
	}

	@Override
	protected void setListener() {
		// The title shows the peer's nickname from the extras, so getExras must have run before
		// this.
		titleText.setText(to_nickname);
		titleLeft.setOnClickListener(new BackListener());

		titleRight.setVisibility(View.INVISIBLE);

		editText.addTextChangedListener(new OnTextChangeListener());
		editText.setOnClickListener(new EditClickListener());
		sendButton.setOnClickListener(new SendListener());
		addButton.setOnClickListener(new AddListener());
		faceButton.setOnClickListener(new FaceListener());
		voiceButton.setOnClickListener(new VoiceListener());
		albumButton.setOnClickListener(new AlbumListener());
		cameraButton.setOnClickListener(new CameraListener());
		videoButton.setOnClickListener(new VideoListener());
		recordButton.setOnClickListener(new RecordListener());
		listView.setXtomSizeChangedListener(new SizeChangedListener());
		layout.setOnStartListener(new StartListener());
		// Only pull-to-refresh is enabled; it loads older pages through StartListener.
		layout.setLoadmoreable(false);
		sendposition.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AMapLocation location =DuoLaLocation.getInstance().getaMapLocation();
				// Sends the current location's address as a plain text message.
				sendText(location.getAddress());
			}
		});
		sendcard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				User user = DuoLaApplication.getInstance().getUser_2();
				// Each non-empty profile field becomes one "label: value," line, and email comes
				// last without a trailing comma. A user with only a name and an email produces two
				// lines. A user with none of these fields sends an empty text.
				StringBuffer sb = new StringBuffer();
				if(!isNull(user.getName()))
					sb.append("姓名: "+user.getName()+",\n");
				if(!isNull(user.getPhone()))
					sb.append("电话: "+user.getPhone()+",\n");
				if(!isNull(user.getCompany()))
					sb.append("公司: "+user.getCompany()+",\n");
				if(!isNull(user.getJob()))
					sb.append("职位: "+user.getJob()+",\n");
				if(!isNull(user.getCompanyaddress()))
					sb.append("公司地址: "+user.getCompanyaddress()+",\n");
				if(!isNull(user.getEmail()))
					sb.append("邮箱: "+user.getEmail());
				sendText(sb.toString());
			}
		});
	}

	public void sendText(String text) {
		User user =getApplicationContext().getUser_2();
		String deptName = user.getDeptname();
		if(isNull(deptName)){
			deptName = "";
		}
		// Every text path uses this method, including typed text, location and contact card, with
		// the same department fallback as uploads.
		mClient.sendText_siliao(text, to_client_id, to_avatar, to_nickname, deptName);
	}

	public void sendAgain(ChatMessage cMessage) {
		// Resends an existing message object as it is, rather than building a new one.
		mClient.sendMsg(cMessage);
	}

	private void checkSendable() {
		String content = editText.getText().toString();
		boolean can = true;
		// The send button is enabled only while the input is non-empty by isNull. afterTextChanged
		// calls this on every edit.
		if (isNull(content)) {
			can = false;
		}
		if (can) {
			sendButton.setEnabled(true);
		} else {
			sendButton.setEnabled(false);
		}
	}

	@Override
	public void noStart(ChatMessage cMessage) {
		showSendState(cMessage);
	}

	@Override
	public void noConnect(ChatMessage cMessage) {
		XtomToastUtil.showShortToast(mContext, "发送失败，无法连接服务器");
		showSendState(cMessage);
	}

	@Override
	public void sucess(ChatMessage cMessage) {
		showSendState(cMessage);
	}

	@Override
	public void failed(ChatMessage cMessage) {
		showSendState(cMessage);
	}

	private void showSendState(ChatMessage cMessage) {

		messageHelper.updateMessage(cMessage);
	}

	@Override
	public void onResume() {
		// Pulls messages that arrived while the screen was hidden, then subscribes. The
		// subscription is removed again in onStop, so pushes are handled only while visible.
		chatFresh();
		ChatFresh.addChatFreshListener(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		ChatFresh.removeChatFreshListener(this);
		super.onStop();
	}

	protected void onDestroy() {
		ChatFresh.removeChatFreshListener(this);
		super.onDestroy();
		// Releases the adapter's voice player if one was created, so playback stops with the
		// screen.
		releaseVoicePlayer();
	}

	private void releaseVoicePlayer() {
		if (mAdapter != null) {
			XtomVoicePlayer voicePlayer = mAdapter.getVoicePlayer();
			if (voicePlayer != null) {
				voicePlayer.release();
			}
		}
	}

    @Override
    public void finish() {
        // Runs on every way out that goes through finish, including the back button and onKeyBack.
        messageHelper.clearcount();
        super.finish();
    }

    @Override
	public void chatFresh() {
		log_w("chatFresh --");
		messageHelper.getNewMessages();
	}

	/*****************************
	 * inner class
	 **********************************************/
    /**
     * 表情布局
     */
    private SelectFaceHelper mFaceHelper;
    // 表情操作监听
    SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {

        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            if (spanEmojiStr != null) {
                editText.append(spanEmojiStr);
            }
        }

        @Override
        public void onFaceDeleted() {
            int selection = editText.getSelectionStart();
            String text = editText.getText().toString();
            if (selection > 0) {
                // This takes the whole tail from the character before the cursor. It equals "]"
                // only when the cursor sits right after a final "]". In that case, if there is a
                // "[", everything from the last "[" up to the cursor is removed as one emoji token.
                // Otherwise only a single character is removed.
                String text2 = text.substring(selection - 1);
                int start = text.lastIndexOf("[");
                // For example, in "hi[smile]" with the cursor at 9, text2 is "]" and the last "["
                // is at 2, so characters 2 to 9 are deleted, leaving "hi".
                if ("]".equals(text2) && start >= 0) {
                    int end = selection;
                    editText.getText().delete(start, end);
                    return;
                }
                editText.getText().delete(selection - 1, selection);
            }
        }
    };

	private class BackListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	private class SendListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
            // Turns emoji spans back into their message text before sending. Clearing the field
            // afterwards triggers afterTextChanged, which disables the send button again.
            String content = ParseEmojiMsgUtil.convertToMsg(editText.getText(), mContext);
			sendText(content);
			editText.setText(null);
		}
	}

	private class OnTextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			checkSendable();
		}
	}

	private class SizeChangedListener implements XtomListView.XtomSizeChangedListener {

		@Override
		public void onSizeChanged(XtomListView view, int w, int h, int oldw,
								  int oldh) {
			ListAdapter adapter = view.getAdapter();
			if (adapter == null) {
				return;
			}
			// A shrinking list, for example when the keyboard opens, jumps to the end so the
			// latest messages stay visible. Growing heights leave the scroll position alone.
			if (oldh > h) {
				view.setSelection(adapter.getCount());
			}
		}

	}

	private class MessageHelperListener implements ChatMessageHelper.HelperListener {
		/**
		 * A single instance, so onUpdate can cancel a pending scroll before posting a new one.
		 */
		private Runnable bottomRunable = new Runnable() {

			@Override
			public void run() {
				toBottom();
			}
		};

		@Override
		public void onNextPage(ArrayList<ChatMessage> messages) {
			// A null page means there is no older history, so pull-to-refresh is switched off.
			// Otherwise the list jumps to the row that was first before the insert. After 20 new
			// rows, that row is at index 20.
			layout.stopRefresh();
			addAll(messages, true);
			freshUI();
			if (messages == null) {
				layout.setRefreshable(false);
			} else {
				int size = messages.size();
				listView.setSelection(size);
			}
		}

		@Override
		public void onNewMessages(ArrayList<ChatMessage> messages) {
			// Checked before adding, so the list follows new messages only when the user was
			// already viewing the last row.
			boolean isBottom = isNeedToBottom();
			addAll(messages, false);
			freshUI();
			if (isBottom) {
				toBottom();
			}
		}

		@Override
		public void onUpdate(ChatMessage message) {
			boolean isBottom = isNeedToBottom();
			addOrUpdate(message, false);
			freshUI();
			if (isBottom) {
				// Several updates within 300 ms collapse into one scroll, because each removes the
				// previous pending one.
				listView.removeCallbacks(bottomRunable);
				listView.postDelayed(bottomRunable, 300);
			}
		}

		private boolean isNeedToBottom() {
			// With no adapter yet, this always reports true; otherwise it is true only when the
			// last visible position is the last item.
			boolean need = true;
			if (mAdapter != null) {
				int last = listView.getLastVisiblePosition();
				int count = mAdapter.getCount() - 1;
				if (last != count) {
					need = false;
				}
			}
			return need;
		}

		private void toBottom() {
			listView.setSelection(mAdapter.getCount());
		}

		private void addAll(ArrayList<ChatMessage> messages, boolean isTop) {
			if (messages != null) {
				int size = messages.size();
				if (isTop) {
					// Older pages are inserted at index 0 from last to first, so the page keeps
					// its order. For example, [a, b, c] becomes a, b, c ahead of the existing
					// rows.
					for (int i = size - 1; i >= 0; i--) {
						ChatMessage cm = messages.get(i);
						addOrUpdate(cm, isTop);
					}
				} else {
					for (ChatMessage cm : messages) {
						addOrUpdate(cm, isTop);
					}
				}
			}
		}

		private void addOrUpdate(ChatMessage message, boolean isTop) {
			if (message != null) {
				// Messages are matched by packet id. A known id is replaced in place, keeping its
				// position and its voice-playing flag, so a row that is playing audio does not
				// reset. An unknown id is added at the top or the bottom.
				ChatMessage cm = contains(message);
				if (cm == null) {
					if (isTop) {
						chatMessages.add(0, message);
					} else {
						chatMessages.add(message);
					}
				} else {
					int index = chatMessages.indexOf(cm);
					chatMessages.remove(index);
					message.setVoicePlaying(cm.isVoicePlaying());
					chatMessages.add(index, message);
				}
			}
		}

		private ChatMessage contains(ChatMessage message) {
			ChatMessage cm = null;
			// Linear scan that returns the first match. Every stored message must have a non-null
			// packet id, because the call is made on the stored one.
			for (ChatMessage m : chatMessages) {
				String packid = message.getdxpackid();
				if (m.getdxpackid().equals(packid)) {
					cm = m;
					break;
				}
			}
			return cm;
		}

	}

	private void freshUI() {
		// The adapter is created on the first data that arrives and scrolled to the end once;
		// later calls only notify it of changes.
		if (mAdapter == null) {
			mAdapter = new ChatPrivateAdapter(this, rootView, chatMessages,
					listView);
			mAdapter.setEmptyString("没有聊天记录");
			listView.setAdapter(mAdapter);
			listView.setSelection(mAdapter.getCount());
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener {

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			messageHelper.getNextPage();
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {

		}
	}

	private class EditClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Tapping the input hides both panels so the keyboard has the space.
			addView.setVisibility(View.GONE);
			addFaceToolView.setVisibility(View.GONE);
		}
	}

	private class FaceListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The emoji helper is created on first use and bound to the emoji panel container.
			if (mFaceHelper == null) {
                mFaceHelper = new SelectFaceHelper(ChatPrivateActivity.this, addFaceToolView);
                mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
            }

			// The two panels are mutually exclusive. Closing the emoji panel brings the keyboard
			// back; opening it hides the keyboard first.
			if (addView.getVisibility()==View.VISIBLE) {
				addView.setVisibility(View.GONE);
			}

			if (addFaceToolView.getVisibility() == View.VISIBLE) {
				addFaceToolView.setVisibility(View.GONE);
				mInputMethodManager.showSoftInput(editText, 0);
			} else {
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				addView.setVisibility(View.GONE);
				addFaceToolView.setVisibility(View.VISIBLE);
			}
		}
	}

	private class AddListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (addFaceToolView.getVisibility()==View.VISIBLE) {
				addFaceToolView.setVisibility(View.GONE);
			}
			// Mirrors FaceListener for the attachment panel: it hides the emoji panel and swaps
			// between the keyboard and the panel.
			if (addView.getVisibility()==View.VISIBLE) {
				mInputMethodManager.showSoftInput(editText, 0);
				addView.setVisibility(View.GONE);
			} else {
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				addView.setVisibility(View.VISIBLE);
			}
		}
	}

	private RecordView recordView;

	private class VoiceListener implements View.OnClickListener {

		/**
		 * Built in setListener, so the record dialog exists and has its finish listener before any
		 * click can reach onClick.
		 */
		public VoiceListener() {
			super();
			recordView = new RecordView(ChatPrivateActivity.this);
			recordView.setRecordListener(new VoiceRecordListener());
		}

		@Override
		public void onClick(View v) {
			recordView.show();
		}
	}

	private class RecordListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(mContext,CameraActivity.class);
			// The result comes back as request 3 and is read by recordVideo.
			mContext.startActivityForResult(it, 3);
		}
	}

	private class CameraListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String imageName = XtomBaseUtil.getFileName() + ".jpg";
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String imageDir = XtomFileUtil.getTempFileDir(mContext);
			// The path is built by plain concatenation, so it names the same file as out only when
			// the temp dir string ends with a separator. mkdir creates only the last directory
			// level.
			cameraPath = imageDir + imageName;
			File file = new File(imageDir);
			if (!file.exists()) {
				file.mkdir();
			}
			File out = new File(file, imageName);
			Uri uri = Uri.fromFile(out);
			it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// The camera writes straight into out and returns as request 1. That result compresses
			// cameraPath, not the intent's data.
			startActivityForResult(it, 1);
		}
	}


	private class VideoListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Any video content returns as request 2 and is handled by albumVideo.
			Intent intent = new Intent();
			  /* Type设定为video */
			intent.setType("video/*");
			  /* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setAction(Intent.ACTION_GET_CONTENT); 
			  /* 取得视频后返回本画面 */
			startActivityForResult(intent, 2);
		}
	}

	private class AlbumListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent it = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Picks from external images and returns as request 0, which album handles.
			startActivityForResult(it, 0);
		}
	}

	private class VoiceRecordListener implements RecordView.RecordListener {

		@Override
		public void OnFinished(String path, String duration) {
			voicePath = path;
			voiceDuration = duration;
			// An empty path means no recording is to be sent, so nothing is uploaded. Otherwise
			// keytype "8" uploads the voice file with its recorded duration.
			if(isNull(voicePath)){
				log_i("不用发送录音");
				return ;
			}
			User user = getApplicationContext().getUser_2();
			getNetWorker().fileUpload(user.getToken(), "8", "0", voiceDuration,"0", "无",voicePath);
		}
	}

}
