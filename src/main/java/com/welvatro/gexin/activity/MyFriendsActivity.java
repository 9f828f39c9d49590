/*
 * Shows the chat conversations stored in the local FirPagDBClient database, and configures and
 * starts the chat client from the logged-in user and system settings. onCreate reads the user's
 * token and runs initChat. onResume rebuilds the list and registers for ChatFresh callbacks, which
 * run the same rebuild; onStop and onDestroy unregister. New messages go through
 * NewMessageListener to sendNotice, which posts a notification that opens MainActivity. onDestroy
 * closes the database client and releases the HemaChat instance.
 */
package com.welvatro.gexin.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.adapter.ChatListAdapter;
import com.welvatro.gexin.model.SysInitInfo;
import com.welvatro.gexin.model.User;
import com.welvatro.gexin.util.BaseUtil;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.chat.ChatConfig;
import com.welvatro.hm_FrameWork.chat.ChatConnectionListener;
import com.welvatro.hm_FrameWork.chat.ChatFresh;
import com.welvatro.hm_FrameWork.chat.ChatReceiver;
import com.welvatro.hm_FrameWork.chat.FirPagCount;
import com.welvatro.hm_FrameWork.chat.FirPagDBClient;
import com.welvatro.hm_FrameWork.chat.HemaChat;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.Message;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class MyFriendsActivity extends DuoLaActivity implements ChatFresh.ChatFreshListener{
	private ImageButton titleRight,titleLeft;
	private TextView titleText;
	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;
	private ChatListAdapter adapter;
	/**
	 * Backing list handed to every adapter that refreshData builds; it is cleared and refilled in
	 * place.
	 */
	private ArrayList<FirPagCount> counts=new ArrayList<FirPagCount>();
	private FirPagDBClient firPagDBClient;
	private TextView tvmyfriends;
	private Integer currentPage = 0;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myfriends);
		super.onCreate(savedInstanceState);
		User user = DuoLaApplication.getInstance().getUser_2();
		token=user.getToken();
		initChat();
	}
	
	/**
	 * Copies the chat server address and port from SysInitInfo, and the user id and saved
	 * password, into static ChatConfig fields, then registers the listeners and calls HemaChat
	 * init. With no user it returns before init, so no chat connection is started.
	 * Integer.parseInt throws NumberFormatException if the port string is not numeric.
	 */
	private void initChat() {
		/****************** 获取用户信息及系统信息 ******************/
		User user = DuoLaApplication.getInstance().getUser_2();
		if (user != null) {
			SysInitInfo initInfo = DuoLaApplication.getInstance()
					.getSysInitInfo();
			ChatConfig.SERVER_IP = initInfo.getSys_chat_ip();
			String sys_chat_port = initInfo.getSys_chat_port();
			int port = Integer.parseInt(sys_chat_port);
			ChatConfig.SERVER_PORT = port;
			ChatConfig.LOGIN_CID = user.getId();
			String password = XtomSharedPreferencesUtil.get(this, "password");
			ChatConfig.LOGIN_PWD = password;
			ChatConfig.noticeringid = R.raw.noticering;//定义通知声音的资源id
			ChatConnectionListener.setOnOtherLoginListener(new OtherLoginListener());
			ChatReceiver.setOnNewMessageListener(new NewMessageListener());
		} else {
			log_i("未登录，无需启动聊天服务");
			return;
		}
		HemaChat instance = HemaChat.getInstance(this);
		instance.init();
	}

	@Override
	protected void onResume() {
		// The list is rebuilt before registering, so it is current even if updates arrived while
		// the listener was removed.
		refreshData();
		ChatFresh.addChatFreshListener(this);
		super.onResume();
		
	}

	@Override
	public void onStop() {
		ChatFresh.removeChatFreshListener(this);
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		ChatFresh.removeChatFreshListener(this);
		 // The client exists only if refreshData ran at least once, so it is closed only in that
		 // case.
		 if (firPagDBClient != null) {
			 firPagDBClient.close();
		 }
		 super.onDestroy();
		 // Chat is released after the base teardown, ending the connection that initChat started.
		 releaseChat();
		}

	private void releaseChat() {
		HemaChat instance = HemaChat.getInstance(this);
		instance.release();
	}
	
	/**
	 * Only NOTICE_LIST shows a progress dialog; other request types pass through.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information=(DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case NOTICE_LIST:
			showProgressDialog("正在获取消息列表");
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		DuoLaHttpInformation information=(DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// Reveals the list and hides both the inline progress bar and the dialog opened in
		// callBeforeDataBack.
		case NOTICE_LIST:
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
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
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		DuoLaHttpInformation information=(DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// A server-side failure for NOTICE_LIST shows the message the server returned.
		case NOTICE_LIST:
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		DuoLaHttpInformation information=(DuoLaHttpInformation) netTask.getHttpInformation();
		switch (information) {
		
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText=(TextView) findViewById(R.id.text_title);
		titleLeft=(ImageButton) findViewById(R.id.button_title_left);
		titleRight=(ImageButton) findViewById(R.id.button_title_right);
		layout=(XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar=(ProgressBar) findViewById(R.id.progressbar);
		listView=(XtomListView) findViewById(R.id.listview);
		tvmyfriends=(TextView) findViewById(R.id.tvmyfriends);
	}

	@Override
	protected void getExras() {
		
	}

	/**
	 * The left button closes the screen, the right one opens NoticeActivity, and the friends label
	 * opens NewFriendsActivity.
	 */
	@Override
	protected void setListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,NoticeActivity.class);
				startActivity(intent);
			}
		});
		
		tvmyfriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, NewFriendsActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 发送通知栏消息
	 * @param message
	 */
	public void sendNotice(Message message){
		// The text is the sender's "dxclientname" property, a full-width colon, then the body. For
		// example, name "Li" and body "hi" give "Li：hi". If the property is absent, get returns
		// null and the text begins with "null".
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(DuoLaApplication.getInstance());
		Intent it=new Intent(mContext, MainActivity.class);
		String content = message.getBody();
		builder.setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis())
				.setContentTitle("鸽信");
		String nickname = get(message,"dxclientname");
		builder.setContentText(nickname + "：" + content);
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent with the
		// same code.
		PendingIntent pi = PendingIntent.getActivity(DuoLaApplication.getInstance(), 0, it,
				PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(pi);
		Notification notification = builder.getNotification();
		// This assignment leaves only auto-cancel set, so the notice disappears when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Notification id 0 is fixed, so each new message replaces the previous notice instead of
		// stacking.
		nm.notify(0, notification);
	}
	
	/**
	 * 获取扩展消息
	 * @param message
	 * @param name
	 * @return
	 */
	private String get(Message message,String name){
		// Returns the property's toString, or null when the message has no property with that
		// name.
		Object property = message.getProperty(name);
		return property == null?null:property.toString();
	}
		
	/**
	 * Registered in initChat. onRelogin finishes every tracked activity and then opens
	 * LoginActivity; onCancel exits through BaseUtil.
	 */
	private class OtherLoginListener implements ChatConnectionListener.OnOtherLoginListener {
		
		@Override
		public void onRelogin() {
			XtomActivityManager.finishAll();
			Intent it = new Intent(mContext, LoginActivity.class);
			startActivity(it);
		}

		@Override
		public void onCancel() {
			BaseUtil.exit(mContext);
		}
	}
	
	/**
	 * Forwards each incoming message to sendNotice, regardless of which conversation it belongs
	 * to.
	 */
	private class NewMessageListener implements ChatReceiver.OnNewMessageListener{

		@Override
		public void notice(Message message) {
			sendNotice(message);
		}
	}

	@Override
	public void chatFresh() {
		refreshData();
	}
	
/**
 * Opens the database client on first use. It then reloads every FirPagCount row into the shared
 * counts list, clearing it first so rows are not duplicated; a null result leaves the list empty.
 * A new adapter is built each time and shows "没有聊天记录" when the list is empty.
 */
private void refreshData() {
		
		if (firPagDBClient==null) {
			firPagDBClient = FirPagDBClient.get(this);
		}
		layout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		ArrayList<FirPagCount> counts = firPagDBClient.select();
		this.counts.clear();
		if (counts!=null) {
			this.counts.addAll(counts);
		}
		adapter = new ChatListAdapter(this, this.counts, listView);
		adapter.setEmptyString("没有聊天记录");
		listView.setAdapter(adapter);

	}
}
