/*
 * Feeds incoming messages through ChatReceiver.processPacket and sends outgoing ones through
 * ChatClient without any chat connection. The stored results are then read back in two ways:
 * FirPagDBClient keeps one summary row per peer (unread count, last content, name, time, pack
 * type), and ChatMessageHelper gives a conversation's history in pages. setUp fixes the login id
 * and records every new-message notice. tearDown closes and nulls the static store singletons so
 * the next test opens fresh databases.
 */
package com.welvatro.hm_FrameWork.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Message storage, unread counts and paging of one conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatStoreTest {
	/**
	 * Login client id; messages addressed to any other owner must not reach this user's summary
	 * rows.
	 */
	private static final String ME = "100";
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Send callbacks in the order they fire; noStart also records the message's issend value.
	 */
	private final ArrayList<String> sendStates = new ArrayList<String>();
	private final ArrayList<Message> notices = new ArrayList<Message>();

	@Before
	public void setUp() {
		ChatConfig.LOGIN_CID = ME;
		// ChatConfig fields are static, so they are set again for every test.
		ChatConfig.noticeringid = 0;
		// The listener is static on ChatReceiver, so it sees notices for every owner, not just ME.
		ChatReceiver.setOnNewMessageListener(new ChatReceiver.OnNewMessageListener() {
			@Override
			public void notice(Message message) {
				notices.add(message);
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		// Cleared so the static listener does not keep this test's notice list alive into the next
		// test.
		ChatReceiver.setOnNewMessageListener(null);
		// The stores are process-wide; each test gets a new application, so they are dropped.
		for (Class<?> c : new Class<?>[] { ChatDBClient.class, FirPagDBClient.class }) {
			// Reads the private static "client" field and closes its "helper" before nulling it,
			// so the next get(context) builds a new store. If either field is renamed,
			// getDeclaredField throws and every test fails here.
			Field f = c.getDeclaredField("client");
			f.setAccessible(true);
			Object client = f.get(null);
			if (client != null) {
				Field h = c.getDeclaredField("helper");
				h.setAccessible(true);
				((ChatDBHelper) h.get(client)).close();
			}
			f.set(null, null);
		}
	}

	/** Feeds a message from client `from` to `owner` through the XMPP receiver. */
	private void receive(String owner, String from, String packid, String body, String regdate) {
		// The owner is both the message's addressee and the receiver's owner; the sender id is
		// taken from the local part of the from address.
		Message m = new Message(owner + "@chat.test", Message.Type.chat);
		m.setFrom(from + "@chat.test/hemachat");
		m.setBody(body);
		m.setProperty("dxpackid", packid);
		m.setProperty("dxpacktype", "1");
		m.setProperty("dxclientname", "nick" + from);
		m.setProperty("dxclientavatar", "http://img/" + from);
		// Left out when null, as in the paging test, where order comes from storage alone.
		if (regdate != null)
			m.setProperty("dxregdate", regdate);
		new ChatReceiver(context, owner).processPacket(m);
	}

	private ChatClient client(String to) {
		return new ChatClient(to, "1", "me", "http://img/me", new ChatSendListener() {
			public void noStart(ChatMessage message) {
				sendStates.add("noStart " + message.getIssend());
			}

			public void noConnect(ChatMessage message) {
				sendStates.add("noConnect");
			}

			public void sucess(ChatMessage message) {
				sendStates.add("sucess");
			}

			public void failed(ChatMessage message) {
				sendStates.add("failed");
			}
		}, context);
	}

	private FirPagCount conversation(String peer) {
		// Returns null both when no row matches and when select itself gives null, which it does
		// once every row is deleted.
		ArrayList<FirPagCount> counts = FirPagDBClient.get(context).select();
		if (counts != null)
			for (FirPagCount c : counts)
				if (peer.equals(c.getdxclientid()))
					return c;
		return null;
	}

	@Test
	public void receivedMessagesCountAsUnreadOncePerPackid() {
		receive(ME, "200", "p1", "hello", "2020-01-01 10:00:00");
		// Same packid as the line above, so it is neither stored nor counted a second time.
		receive(ME, "200", "p1", "hello", "2020-01-01 10:00:00");
		receive(ME, "200", "p2", "again", "2020-01-01 10:01:00");
		// Addressed to another owner: kept out of ME's rows, but still passed to the listener.
		receive("999", "200", "p3", "not mine", null);
		// Runs whatever the receiver posted to the main looper before the rows are read.
		shadowOf(Looper.getMainLooper()).idle();

		FirPagCount c = conversation("200");
		// Unread count "2" comes from p1 and p2 only; content and time are from the latest, p2.
		assertEquals("2", c.getcount());
		assertEquals("again", c.getcontent());
		assertEquals("nick200", c.getdxclientname());
		assertEquals("2020-01-01 10:01:00", c.gettime());
		// A one-to-one message stores group id "0".
		assertEquals("0", c.getdxgroupid());
		assertEquals(1, FirPagDBClient.get(context).select().size());
		// The duplicate is neither stored nor announced again; the other owner's is announced
		// too (one listener per app).
		assertEquals(3, notices.size());
	}

	@Test
	public void sentMessagesAreStoredWithoutUnreadAndClearcountResets() {
		receive(ME, "200", "p1", "hi", "2020-01-01 10:00:00");
		// No HemaChat was started, so the send stops there and the message is kept as failed.
		client("200").sendText_siliao("answer", "200", "http://img/200", "Bob", "");
		assertEquals("[noStart 0]", sendStates.toString());
		FirPagCount c = conversation("200");
		assertEquals("1", c.getcount());
		assertEquals("answer", c.getcontent());

		// First contact with 300 is a sent image: a new row with count "0", the name passed here
		// and pack type "2", where received text uses "1".
		client("300").sendImage_siliao("http://s.jpg", "http://b.jpg", "", "300", "http://img/300", "Carl", "");
		c = conversation("300");
		assertEquals("0", c.getcount());
		assertEquals("Carl", c.getdxclientname());
		assertEquals("2", c.getdxpacktype());

		// Resets only the 200 conversation's unread count.
		ChatMessageHelper.getSINInstance(context, ME, "200").clearcount();
		assertEquals("0", conversation("200").getcount());

		FirPagDBClient.get(context).delete(conversation("300"));
		// The store still answers after close. Once the last row is gone, select gives null rather
		// than an empty list.
		FirPagDBClient.get(context).close();
		assertNull(conversation("300"));
		FirPagDBClient.get(context).delete(conversation("200"));
		assertNull(FirPagDBClient.get(context).select());
	}

	/**
	 * Each callback overwrites its field with the latest batch, so checks must follow the call
	 * that fills it.
	 */
	private static class Pages implements ChatMessageHelper.HelperListener {
		ArrayList<ChatMessage> page, fresh;
		ChatMessage updated;

		public void onNextPage(ArrayList<ChatMessage> messages) {
			page = messages;
		}

		public void onNewMessages(ArrayList<ChatMessage> messages) {
			fresh = messages;
		}

		public void onUpdate(ChatMessage message) {
			updated = message;
		}
	}

	private static String bodies(ArrayList<ChatMessage> messages) {
		StringBuilder sb = new StringBuilder();
		for (ChatMessage m : messages)
			sb.append(m.getStanza()).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void conversationIsPagedNewestFirstInPagesOfTwenty() {
		// 45 messages for each of two peers, interleaved and without regdate; only 200's may show
		// up below.
		for (int i = 1; i <= 45; i++) {
			receive(ME, "200", "a" + i, "m" + i, null);
			receive(ME, "300", "b" + i, "other" + i, null);
		}
		Pages pages = new Pages();
		ChatMessageHelper helper = ChatMessageHelper.getSINInstance(context, ME, "200");
		helper.setHelperListener(pages);

		helper.getNewMessages();
		// The first call gives the newest 20, oldest first: 45 − 20 + 1 = 26, so m26 to m45.
		assertEquals(20, pages.fresh.size());
		assertEquals("m26", pages.fresh.get(0).getStanza());
		assertEquals("m45", pages.fresh.get(19).getStanza());
		helper.getNextPage();
		assertEquals(20, pages.page.size());
		// The next page steps back 20 more, m6 to m25, then the last 5, m1 to m5. Past the start,
		// the page is null, not empty.
		assertEquals("m6", pages.page.get(0).getStanza());
		helper.getNextPage();
		assertEquals("m1 m2 m3 m4 m5", bodies(pages.page));
		helper.getNextPage();
		assertNull(pages.page);

		helper.getNewMessages();
		// Nothing arrived since the last call, so the helper remembers where it stopped and gives
		// an empty list.
		assertTrue(pages.fresh.isEmpty());
		receive(ME, "200", "a46", "m46", null);
		client("200").sendText_siliao("mine", "200", null, null, null);
		helper.getNewMessages();
		assertEquals("m46 mine", bodies(pages.fresh));
		ChatMessage mine = pages.fresh.get(1);
		assertEquals(ME, mine.getFromjid());
		// The sent message shows the login id as sender and issend "0", since no chat connection
		// was started.
		assertEquals("0", mine.getIssend());

		// Deleted messages are gone for a fresh screen; updates of other chats are not passed on.
		ChatDBClient.get(context).delete(mine);
		Pages other = new Pages();
		ChatMessageHelper again = ChatMessageHelper.getSINInstance(context, ME, "200");
		again.setHelperListener(other);
		again.getNewMessages();
		// A new helper from getSINInstance starts over from the newest 20. Index 19 is m46, so the
		// deleted message is gone.
		assertEquals("m46", other.fresh.get(19).getStanza());
		again.updateMessage(mine);
		// updateMessage reaches the listener even for a deleted message of this conversation.
		assertEquals(mine, other.updated);
		Pages third = new Pages();
		ChatMessageHelper elsewhere = ChatMessageHelper.getSINInstance(context, ME, "300");
		elsewhere.setHelperListener(third);
		elsewhere.updateMessage(mine);
		// A helper for peer 300 ignores an update to a message of the 200 conversation.
		assertNull(third.updated);
	}
}
