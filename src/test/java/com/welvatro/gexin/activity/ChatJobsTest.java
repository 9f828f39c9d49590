/*
 * Robolectric end-to-end tests of the app's chat screens. Each test starts the servers through
 * AppRun and clears the chat singletons by reflection, so the app starts like a fresh process. The
 * app logs in as user 1, and a second Smack XMPPConnection logs in as user 2 in the field other.
 * send builds user 2's messages with the dx* properties, and receive reads what the app sends
 * through a PacketCollector, polling while AppRun drives the app. Media is a content provider
 * registered under the "media" authority that answers every query with one row holding its static
 * path, so camera, album and video picks resolve to a file the test wrote; tearDown settles
 * pending work, disconnects user 2 when other was set and stops the server.
 */
package com.welvatro.gexin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.gexin.AppRun;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.R;
import com.welvatro.gexin.chat.CameraActivity;
import com.welvatro.gexin.model.SysInitInfo;
import com.welvatro.gexin.vedioplay.PlayActivity;
import com.welvatro.gexin.view.RecordView;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/**
 * The chat jobs: conversations, private chat with text, faces, photo, voice, video, location and
 * name card, copy, delete and resend; messages travel through the stand-in XMPP server to and from
 * a second chat client (client 2, 小红).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	/**
	 * User 2's connection, null until friendsTab or the product-page test logs it in; tearDown
	 * disconnects it only when it is set.
	 */
	private XMPPConnection other;

	@Before
	public void setUp() throws Exception {
		AppRun.servers();
		newProcess();
	}

	/**
	 * Drops the chat singletons an earlier test left in this JVM (its database, connection and
	 * listeners), as a fresh app process starts without them.
	 */
	static void newProcess() throws Exception {
		// Package prefix shared by four of the five class names below; the fifth sits in the app's
		// db package.
		String chat = "com.welvatro.hm_FrameWork.chat.";
		// Each pair is a class name and the name of one of its static fields; each field is set to
		// null.
		for (String[] f : new String[][] { { chat + "ChatDBClient", "client" }, { chat + "FirPagDBClient", "client" },
				{ chat + "HemaChat", "instance" }, { chat + "ChatFresh", "handler" },
				{ "com.welvatro.gexin.db.SearchFriendDBClient", "client" } }) {
			// getDeclaredField throws NoSuchFieldException when a field is missing, so setUp fails
			// at once instead of leaving the old state in place.
			Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			// The null target works only because these fields are static.
			field.set(null, null);
		}
		// The listeners list is emptied, not nulled, so the list object ChatFresh holds stays in
		// place while every earlier test's listeners are dropped.
		Field listeners = Class.forName(chat + "ChatFresh").getDeclaredField("listeners");
		listeners.setAccessible(true);
		((java.util.List<?>) listeners.get(null)).clear();
	}

	@After
	public void tearDown() {
		AppRun.settle();
		if (other != null)
			other.disconnect();
		StandInServer.stop();
	}

	/** Logs another chat client in to the app's chat server. */
	private XMPPConnection client(String id, String resource) throws Exception {
		// The chat host and port come from the app's own SysInitInfo, so user 2 reaches the same
		// server the app logged into; a port string that is not a number makes parseInt throw.
		SysInitInfo init = DuoLaApplication.getInstance().getSysInitInfo();
		ConnectionConfiguration config = new ConnectionConfiguration(init.getSys_chat_ip(),
				Integer.parseInt(init.getSys_chat_port()));
		// Reconnection is disabled as well, so a connection the server drops stays dropped; the
		// login-elsewhere test waits on isConnected for exactly that.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		config.setReconnectionAllowed(false);
		config.setRosterLoadedAtLogin(false);
		XMPPConnection c = new XMPPConnection(config);
		c.connect();
		// Every account uses the same password; the resource tells apart two logins of one id, as
		// the login-elsewhere test does with id 1.
		c.login(id, "123456", resource);
		return c;
	}

	/** 小红 (client 2) sends a text to 小明 (client 1). */
	private void send(String body) {
		// Addressed to user id 1 on the service user 2's own connection reports.
		Message m = new Message("1@" + other.getServiceName(), Message.Type.chat);
		m.setBody(body);
		// Packet type "1" is a plain text; the same dx* keys are asserted on messages the app
		// sends, so both directions share them.
		m.setProperty("dxpacktype", "1");
		m.setProperty("dxclientid", "2");
		m.setProperty("dxclientname", "小红");
		m.setProperty("dxclientavatar", "");
		m.setProperty("dxgroupid", "0");
		other.sendPacket(m);
	}

	/** The next message the other client gets, while the app runs. */
	private static Message receive(PacketCollector in) {
		// A one-element array lets the lambda keep the polled message, because a lambda cannot
		// assign a local variable.
		Message[] m = new Message[1];
		// pollResult gives null while nothing has arrived, so waitUntil keeps polling; only
		// packets that pass the collector's chat-type filter come back.
		AppRun.waitUntil("a message to the other client", () -> (m[0] = (Message) in.pollResult()) != null);
		return m[0];
	}

	/** Logged in as 小明, on the friends tab; 小红's chat client is online. */
	private Activity friendsTab() throws Exception {
		// The saved login comes before launch, so the first screen after the launch is
		// MainActivity and not a login screen.
		AppRun.savedLogin("13800000001", "123456");
		Activity main = AppRun.next(AppRun.launch());
		assertTrue(main instanceof MainActivity);
		// Stored in other so tearDown disconnects it.
		other = client("2", "test");
		AppRun.view(main, R.id.main_tab_friends).performClick();
		AppRun.waitForText(main, "切换到好友");// the friend circle it opens on has loaded
		return main;
	}

	/** Contacts tab, 小红's home page, its chat button. */
	private Activity chatWithXiaohong(Activity main) {
		// rb1 switches the friends page to its contacts list, which must load before the contact
		// can be tapped.
		AppRun.view(main, R.id.rb1).performClick();
		AppRun.waitForText(main, "小红");
		AppRun.tap(main, "小红");
		Activity home = AppRun.next(main);
		// The delete-friend button text shows once the contact's home page has loaded, and only
		// then is its chat button pressed.
		AppRun.waitForText(home, "删除好友");
		AppRun.view(home, R.id.tvchat).performClick();
		Activity chat = AppRun.next(home);
		assertTrue(chat instanceof ChatPrivateActivity);
		assertTrue(AppRun.texts(chat).contains("小红"));
		return chat;
	}

	/** The list row showing the text; long-pressed. */
	private static void longPress(Activity activity, String text) {
		View root = activity.getWindow().getDecorView();
		// The screen is laid out through AppRun.texts before the view tree is searched.
		AppRun.texts(activity);
		View v = find(root, text);
		assertNotNull("no " + text, v);
		// Climbs from the text view to its first long-clickable ancestor, the list row; the loop
		// relies on such an ancestor existing.
		while (!v.isLongClickable())
			v = (View) v.getParent();
		v.performLongClick();
	}

	/** The shown list on the screen. */
	static ListView shownList(View v) {
		// Depth-first; returns the first ListView that is shown, skipping lists on hidden tabs.
		if (v instanceof ListView && v.isShown())
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = shownList(((ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	/** The text view showing the text, shown or not. */
	static View find(View v, String text) {
		// Matches the whole text exactly; hidden views match too, unlike shownList.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	@Test
	public void conversationsShowNewMessageWithNotificationOpenChatAndDelete() throws Exception {
		Activity main = friendsTab();
		// rb0 is the conversations list, which shows its empty text before any message arrives.
		AppRun.view(main, R.id.rb0).performClick();
		AppRun.waitForText(main, "没有聊天记录");
		send("你好小明");
		AppRun.waitForText(main, "你好小明");
		assertTrue(AppRun.texts(main).contains("小红"));
		// One incoming message makes the unread badge read "1"; it is checked as plain text on the
		// screen.
		assertTrue(AppRun.texts(main).contains("1"));// unread
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Index 0 is the one notification the message posted; its text joins sender name and body
		// with a full-width colon.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("小红：你好小明", shadowOf(n).getContentText().toString());
		// The notification's pending intent opens MainActivity, not the chat screen.
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

		AppRun.tap(main, "你好小明");
		Activity chat = AppRun.next(main);
		assertTrue(chat instanceof ChatPrivateActivity);
		AppRun.waitForText(chat, "你好小明");
		assertTrue(AppRun.texts(chat).contains("小红"));
		// The title's left button finishes the chat screen.
		AppRun.view(chat, R.id.button_title_left).performClick();
		assertTrue(chat.isFinishing());
		// Switching to contacts and back reloads the conversation list, which must then show the
		// message without the unread "1".
		AppRun.view(main, R.id.rb1).performClick();
		AppRun.view(main, R.id.rb0).performClick();
		AppRun.waitForText(main, "你好小明");
		assertFalse("read", AppRun.texts(main).contains("1"));

		longPress(main, "你好小明");
		// In the conversation list item 0 of the long-press menu is delete, while in the chat
		// screen item 0 is copy and item 1 delete.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);// 删除
		AppRun.waitForText(main, "没有聊天记录");
	}

	@Test
	public void chatTextWithFaceLocationAndCardBothWaysCopyAndDelete() throws Exception {
		Activity main = friendsTab();
		// The collector exists before the chat opens, so nothing the app sends can be missed.
		PacketCollector in = other.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		Activity chat = chatWithXiaohong(main);
		View sendButton = AppRun.view(chat, R.id.button);
		// The send button is disabled while the input is empty and becomes enabled as soon as text
		// is set.
		assertFalse(sendButton.isEnabled());
		EditText edit = AppRun.view(chat, R.id.edittext);
		edit.setText("晚上吃火锅");
		assertTrue(sendButton.isEnabled());
		AppRun.view(chat, R.id.facebutton).performClick();
		GridView faces = (GridView) ((ViewGroup) AppRun.view(chat, R.id.face)).getChildAt(0);
		// Face 0 adds its code at the cursor; the sent body then ends in "[微笑]".
		faces.performItemClick(null, 0, 0);
		sendButton.performClick();
		// After sending, the input is cleared and the button is disabled again.
		assertEquals("", edit.getText().toString());
		assertFalse(sendButton.isEnabled());
		// the face grid's delete takes a "]" with no "[" before it as one character
		edit.setText("好]");
		edit.setSelection(2);
		// The grid's last item is the delete key; with "好]" and the cursor at 2 it removes one
		// character, leaving "好".
		faces.performItemClick(null, faces.getAdapter().getCount() - 1, 0);
		assertEquals("好", edit.getText().toString());
		// Empties the input so the leftover text cannot reach a later send.
		edit.setText(null);
		// Text and face went out in one message, whose body is checked exactly.
		Message m = receive(in);
		assertEquals("晚上吃火锅[微笑]", m.getBody());
		assertEquals("1", m.getProperty("dxpacktype"));
		assertEquals("小明", m.getProperty("dxclientname"));
		AppRun.waitForText(chat, "晚上吃火锅[微笑]");

		// addbutton opens the panel that holds the card, position, camera, album, voice and video
		// buttons.
		AppRun.view(chat, R.id.addbutton).performClick();
		// The card's body is the user's email line, and the position's body is an address; each
		// goes out as its own message.
		AppRun.view(chat, R.id.sendcard).performClick();
		assertEquals("邮箱: a1@example.com", receive(in).getBody());
		AppRun.view(chat, R.id.sendposition).performClick();
		assertEquals("浙江省杭州市西湖区", receive(in).getBody());

		send("好的");
		// User 2's text shows in the open chat without reopening it.
		AppRun.waitForText(chat, "好的");

		longPress(chat, "好的");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);// 复制
		ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		// Menu item 0 put the message body on the clipboard.
		assertEquals("好的", clip.getText().toString());
		longPress(chat, "好的");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);// 删除
		// Deleting removes the row at once, so no wait is needed.
		assertFalse(AppRun.texts(chat).contains("好的"));
	}

	@Test
	public void loginElsewhereFailsSendingOffersReloginAndFailedMessageResends() throws Exception {
		Activity main = friendsTab();
		AppRun.view(main, R.id.rb0).performClick();
		send("在吗");
		// Seeing the message proves the app's chat connection is live before a second login takes
		// id 1.
		AppRun.waitForText(main, "在吗");// the app is online
		// A second login of id 1 with another resource; the app then shows the other-login dialog.
		XMPPConnection elsewhere = client("1", "hemachat");
		// Polls until the latest dialog carries the other-login message, since other dialogs may
		// come first.
		AppRun.waitUntil("the other-login dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "您的账号已在其他地方登录".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// Kept so its button can be pressed after the failed send.
		AlertDialog otherLogin = ShadowAlertDialog.getLatestAlertDialog();
		AppRun.tap(main, "在吗");
		Activity chat = AppRun.next(main);
		((EditText) AppRun.view(chat, R.id.edittext)).setText("我在");
		AppRun.view(chat, R.id.button).performClick();
		// Sending while logged out shows the cannot-connect toast, yet the message stays in the
		// list with its failed marker shown.
		AppRun.waitUntil("the toast", () -> "发送失败，无法连接服务器".equals(ShadowToast.getTextOfLatestToast()));
		AppRun.waitForText(chat, "我在");
		View failed = AppRun.view(chat, R.id.failed);
		assertEquals(View.VISIBLE, failed.getVisibility());

		// The positive button leads to the login screen.
		otherLogin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity login = AppRun.next(main);
		assertTrue(login instanceof LoginActivity);
		((EditText) AppRun.view(login, R.id.login_username)).setText("13800000001");
		((EditText) AppRun.view(login, R.id.login_password)).setText("123456");
		AppRun.view(login, R.id.login_button).performClick();
		main = AppRun.next(login);
		assertTrue(main instanceof MainActivity);
		AppRun.view(main, R.id.main_tab_friends).performClick();
		AppRun.waitForText(main, "切换到好友");
		AppRun.view(main, R.id.rb0).performClick();
		// Created only now, after the second login, so the resent message is the first one it
		// takes.
		PacketCollector in = other.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		// The failed message was kept, and the conversation list shows it again after the second
		// login.
		AppRun.waitForText(main, "我在");
		AppRun.tap(main, "我在");
		chat = AppRun.next(main);
		AppRun.waitForText(chat, "我在");
		// The resend waits until the second login of id 1 has been dropped.
		AppRun.waitUntil("the chat connection", () -> !elsewhere.isConnected());
		// Tapping the failed marker sends the stored message again.
		AppRun.view(chat, R.id.failed).performClick();
		assertEquals("我在", receive(in).getBody());
		AppRun.texts(chat);// laid out again
		// After the resend the failed marker is hidden.
		assertEquals(View.GONE, AppRun.view(chat, R.id.failed).getVisibility());
	}

	/** The device's media store: the one photo or video asked for, at {@link #path}. */
	public static class Media extends ContentProvider {
		/**
		 * Set by a test before each pick; every query returns it whatever the uri or selection.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// MediaStore.Video.Media.DATA is the shared "_data" column, so the same cursor answers
			// both photo and video lookups.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Video.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri reports video/mp4.
			return "video/mp4";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Writes a file of the given size, all zero bytes, into the app's cache directory; the sizes
	 * used test the video size limit.
	 */
	private static File file(String name, int bytes) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[bytes]);
		out.close();
		return f;
	}

	/** Records a video (the camera screen answers with the media store's new video). */
	private static void recordVideo(Activity chat, String path) {
		// The path is set before the click, so the provider answers with it when the app resolves
		// the returned uri.
		Media.path = path;
		AppRun.view(chat, R.id.record).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/video/media/1")));
	}

	@Test
	public void photoVoiceAndVideoAreUploadedAndSent() throws Exception {
		Robolectric.buildContentProvider(Media.class).create("media");
		Activity main = friendsTab();
		PacketCollector in = other.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		Activity chat = chatWithXiaohong(main);
		AppRun.view(chat, R.id.addbutton).performClick();

		AppRun.view(chat, R.id.camera).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The app names an EXTRA_OUTPUT file; the test writes an 800x600 JPEG there, as a camera
		// app would, and returns RESULT_OK without data.
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB);
		javax.imageio.ImageIO.write(image, "jpg", new File(photo.getPath()));
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		Message m = receive(in);
		assertEquals("2", m.getProperty("dxpacktype"));
		// Packet type "2" is an image; its body is the uploaded file's URL, matched by pattern
		// because the file number varies.
		assertTrue(m.getBody(), m.getBody().matches("http://.*/uploads/u\\d+\\.jpg"));
		Media.path = photo.getPath();// the same photo, picked from the album
		AppRun.view(chat, R.id.album).performClick();
		Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		shadowOf(chat).receiveResult(album, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The album pick is uploaded and sent as type "2" as well.
		assertEquals("2", receive(in).getProperty("dxpacktype"));

		AppRun.view(chat, R.id.voice).performClick();
		// The voice panel is a popup window, so its buttons are found on the popup's content view,
		// not the activity.
		View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		panel.findViewById(R.id.imageview).performClick();// 点击录音
		// Advances the main looper three seconds between start and stop; dxdetail "3" later checks
		// that length.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		panel.findViewById(R.id.imageview).performClick();// 停止
		ShadowLooper.idleMainLooper();
		// recordView is private and read by reflection to learn the file path the recorder chose.
		Field rv = ChatPrivateActivity.class.getDeclaredField("recordView");
		rv.setAccessible(true);
		String voice = ((RecordView) rv.get(chat)).getFilepath();
		// Written after the stop and before finish, so the upload finds a non-empty file.
		FileOutputStream out = new FileOutputStream(voice);// what the microphone recorded
		out.write(new byte[2048]);
		out.close();
		// finish uploads the recording and sends it as type "3".
		panel.findViewById(R.id.finish).performClick();
		m = receive(in);
		assertEquals("3", m.getProperty("dxpacktype"));
		assertEquals("3", m.getProperty("dxdetail"));

		File video = file("v.mp4", 1024 * 1024);
		// ShadowMediaPlayer needs media info for this path to report a duration; 2500 ms goes out
		// as dxdetail "3".
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(2500, 0));
		Media.path = video.getPath();// picked from the videos
		AppRun.view(chat, R.id.video).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals("video/*", pick.getType());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/video/media/1")));
		m = receive(in);
		// Packet type "4" is a video, with its length in dxdetail.
		assertEquals("4", m.getProperty("dxpacktype"));
		assertEquals("3", m.getProperty("dxdetail"));
		AppRun.waitUntil("the video bubble", () -> {
			ListView list = shownList(chat.getWindow().getDecorView());
			// Scrolls to the newest row on each poll; videocontent exists only once the video
			// bubble has been laid out.
			list.setSelection(list.getCount() - 1);// scrolled down to the newest
			AppRun.texts(chat);
			return chat.findViewById(R.id.videocontent) != null;
		});
		chat.findViewById(R.id.videocontent).performClick();
		Intent play = shadowOf(chat).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		// PlayActivity gets the message body, the uploaded URL, as its path extra.
		assertEquals(m.getBody(), play.getStringExtra("path"));
		// The play screen must not finish right after it starts.
		assertFalse(AppRun.start(play).isFinishing());
		// Both the 3-second voice message and the 2500 ms video show their length as 3''.
		assertTrue(AppRun.texts(chat).contains("3''"));// the voice and video lengths
	}

	@Test
	public void videoOverFiveMegabytesMissingOrNotUploadedIsNotSent() throws Exception {
		Robolectric.buildContentProvider(Media.class).create("media");
		Activity main = friendsTab();
		Activity chat = chatWithXiaohong(main);
		AppRun.view(chat, R.id.addbutton).performClick();
		// 5*1024*1024+1024 = 5,243,904 bytes, just over 5 MiB, so the too-big toast shows and
		// nothing is sent.
		recordVideo(chat, file("big.mp4", 5 * 1024 * 1024 + 1024).getPath());
		AppRun.waitUntil("the size toast", () -> "您选择的视频太大了哦，亲".equals(ShadowToast.getTextOfLatestToast()));
		// This path was never written, which gives the file-missing toast.
		recordVideo(chat, new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.mp4").getPath());
		AppRun.waitUntil("the missing toast", () -> "视频文件不存在".equals(ShadowToast.getTextOfLatestToast()));
		File video = file("v.mp4", 1024);
		// A 1000 ms duration lets the video pass the length read, so only the upload can fail.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		StandInServer.stop();// the upload cannot reach the server
		recordVideo(chat, video.getPath());
		// The failed upload shows the send-failed toast.
		AppRun.waitUntil("the upload toast", () -> "文件发送失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void productPageChatButtonOpensConversationsAndNewMessageNotifies() throws Exception {
		AppRun.savedLogin("13800000001", "123456");
		Activity main = AppRun.next(AppRun.launch());
		// Stored in other so tearDown disconnects it.
		other = client("2", "test");
		AppRun.waitForText(main, "双人火锅套餐");
		AppRun.tap(main, "双人火锅套餐");
		Activity product = AppRun.next(main);
		assertTrue(product instanceof HuodongInfoActivity);
		View button = null;
		// The consult button is a floating view added to the window manager, not the activity's
		// layout, so it is found among ShadowWindowManagerImpl's views by its content description;
		// the last match wins.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(
				product.getSystemService(Context.WINDOW_SERVICE))).getViews())
			if ("咨询".equals(v.getContentDescription()))
				button = v;
		assertNotNull("the floating chat button", button);
		button.performClick();
		Activity friends = AppRun.next(product);
		// The button opens MyFriendsActivity on its conversation list.
		assertTrue(friends instanceof MyFriendsActivity);
		AppRun.waitForText(friends, "没有聊天记录");
		send("这个套餐还有吗");
		AppRun.waitForText(friends, "这个套餐还有吗");
		NotificationManager nm = (NotificationManager) friends.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("小红：这个套餐还有吗", shadowOf(n).getContentText().toString());
		// Even from this screen, the notification opens MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		AppRun.tap(friends, "这个套餐还有吗");
		assertTrue(AppRun.next(friends) instanceof ChatPrivateActivity);
	}

	@Test
	public void manageChatMessagesClearsAllConversations() throws Exception {
		Activity main = friendsTab();
		AppRun.view(main, R.id.rb0).performClick();
		send("你好小明");
		AppRun.waitForText(main, "你好小明");
		// main_tab_my is the personal tab, whose list holds the chat-management row.
		AppRun.view(main, R.id.main_tab_my).performClick();
		AppRun.waitForText(main, "个人主页");
		ListView list = shownList(main.getWindow().getDecorView());
		// Scrolling to the last row lets the lower rows be laid out.
		list.setSelection(list.getCount() - 1);// scrolled down
		AppRun.waitForText(main, "聊天信息管理");
		AppRun.tap(main, "聊天信息管理");
		Activity manage = AppRun.next(main);
		assertTrue(manage instanceof MessageManeageActivity);
		AppRun.view(manage, R.id.msgmanage_clear).performClick();
		// The confirm is a plain Dialog, found through ShadowDialog; its button is found by its
		// text.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(find(dialog.getWindow().getDecorView(), "您确定要清空聊天记录吗？") != null);
		find(dialog.getWindow().getDecorView(), "清空").performClick();
		AppRun.waitUntil("the cleared toast", () -> "聊天记录已清空".equals(ShadowToast.getTextOfLatestToast()));
		// Switching tabs reloads the conversations, which are then empty.
		AppRun.view(main, R.id.main_tab_friends).performClick();
		AppRun.view(main, R.id.rb1).performClick();
		AppRun.view(main, R.id.rb0).performClick();
		AppRun.waitForText(main, "没有聊天记录");
	}
}
