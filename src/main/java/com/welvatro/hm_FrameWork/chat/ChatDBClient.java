/*
 * Process-wide SQLite store for chat messages and the per-conversation summary rows. get returns
 * one shared instance bound to the application context, and each operation is synchronized on it.
 * insert writes the message and its summary in one transaction. update and delete address a
 * message by owner and dxpackid, and the select methods page through one conversation by row id.
 */
package com.welvatro.hm_FrameWork.chat;

import java.util.ArrayList;
import java.util.Collections;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 聊天消息数据库。Storing a message also updates its conversation row (last message, unread
 * count) in the same transaction.
 */
public class ChatDBClient {
	private static ChatDBClient client;
	private ChatDBHelper helper;

	private ChatDBClient(Context context) {
		helper = new ChatDBHelper(context);
	}

	/**
	 * Lazily creates the single instance; the context passed on later calls is ignored.
	 */
	public static synchronized ChatDBClient get(Context context) {
		if (client == null)
			client = new ChatDBClient(context.getApplicationContext());
		return client;
	}

	/**
	 * Stores a new message and moves its conversation to the top. A message whose dxpackid the
	 * owner already has is ignored.
	 * 
	 * @param unread
	 *            true adds one to the conversation's unread count
	 * @return false if the message was already stored
	 */
	synchronized boolean insert(ChatMessage message, boolean unread) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// A row the table's constraints reject returns -1 instead of throwing; the transaction
			// then ends without being marked successful, and the summary row is left untouched.
			long id = db.insertWithOnConflict(ChatDBHelper.MESSAGE, null,
					values(message), SQLiteDatabase.CONFLICT_IGNORE);
			if (id == -1)
				return false;
			// Writes the row id back into the message; send uses it to tell stored messages from
			// new ones.
			message.id = id;
			saveFirPag(db, message, unread);
			// Without this call endTransaction rolls back, so on any exception both the message
			// and the summary are discarded.
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	private void saveFirPag(SQLiteDatabase db, ChatMessage message, boolean unread) {
		boolean mine = message.owner != null && message.owner.equals(message.fromjid);
		String name = mine ? message.tonickname : message.dxnickname;
		String avatar = mine ? message.toavatar : message.dxavatar;
		// A conversation is keyed by owner, group id and peer.
		String[] key = { message.owner, message.dxgroupid, message.getPeer() };
		String where = "owner=? and dxgroupid=? and dxclientid=?";
		int count = 0;
		boolean exists = false;
		Cursor cursor = db.query(ChatDBHelper.FIRPAG, new String[] { "count" },
				where, key, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				exists = true;
				// The count is stored as text; text that doesn't parse counts as 0.
				count = toInt(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		ContentValues values = new ContentValues();
		// An empty name or avatar keeps the one already stored.
		if (!isEmpty(name))
			values.put("dxclientname", name);
		if (!isEmpty(avatar))
			values.put("dxclientavatar", avatar);
		values.put("dxpacktype", message.dxpacktype);
		values.put("content", message.stanza);
		values.put("time", message.regdatedatetime);
		// For example, a stored count of "3" with unread true becomes "4"; with unread false it
		// stays "3", while the last message and time are replaced.
		values.put("count", String.valueOf(unread ? count + 1 : count));
		if (exists) {
			db.update(ChatDBHelper.FIRPAG, values, where, key);
		} else {
			values.put("owner", key[0]);
			values.put("dxgroupid", key[1]);
			values.put("dxclientid", key[2]);
			db.insert(ChatDBHelper.FIRPAG, null, values);
		}
	}

	/** Saves the send state of a stored message. */
	synchronized void update(ChatMessage message) {
		ContentValues values = new ContentValues();
		values.put("issend", message.issend);
		// Only issend is written; other fields changed on the message object are not saved by this
		// call.
		helper.getWritableDatabase().update(ChatDBHelper.MESSAGE, values,
				"owner=? and dxpackid=?",
				new String[] { message.owner, message.dxpackid });
	}

	/** 删除一条消息 */
	public synchronized void delete(ChatMessage message) {
		helper.getWritableDatabase().delete(ChatDBHelper.MESSAGE,
				"owner=? and dxpackid=?",
				new String[] { message.owner, message.dxpackid });
	}

	/**
	 * Up to limit messages of one conversation stored before the row beforeId, oldest first.
	 * Long.MAX_VALUE gives the latest page.
	 */
	synchronized ArrayList<ChatMessage> selectOlder(String owner, String peer,
			long beforeId, int limit) {
		// Taking the newest rows below beforeId and then reversing gives a page in display order.
		// With ids 1 to 10, beforeId 8 and limit 3, the query returns 7, 6, 5 and the result is 5,
		// 6, 7.
		ArrayList<ChatMessage> messages = select(
				"owner=? and peer=? and id<?",
				new String[] { owner, peer, String.valueOf(beforeId) },
				"id desc", String.valueOf(limit));
		Collections.reverse(messages);
		return messages;
	}

	/** Every message of one conversation stored after the row afterId, oldest first. */
	synchronized ArrayList<ChatMessage> selectNewer(String owner, String peer,
			long afterId) {
		return select("owner=? and peer=? and id>?", new String[] { owner, peer,
				String.valueOf(afterId) }, "id asc", null);
	}

	private ArrayList<ChatMessage> select(String where, String[] args,
			String order, String limit) {
		ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
		Cursor cursor = helper.getWritableDatabase().query(ChatDBHelper.MESSAGE,
				null, where, args, null, null, order, limit);
		try {
			while (cursor.moveToNext()) {
				ChatMessage m = new ChatMessage();
				m.id = cursor.getLong(cursor.getColumnIndex("id"));
				m.owner = string(cursor, "owner");
				m.fromjid = string(cursor, "fromjid");
				m.tojid = string(cursor, "tojid");
				m.stanza = string(cursor, "stanza");
				m.dxdetail = string(cursor, "dxdetail");
				m.dxpackid = string(cursor, "dxpackid");
				m.dxpacktype = string(cursor, "dxpacktype");
				m.dxnickname = string(cursor, "dxnickname");
				m.dxavatar = string(cursor, "dxavatar");
				m.dxextend = string(cursor, "dxextend");
				m.dxgroupid = string(cursor, "dxgroupid");
				m.tonickname = string(cursor, "tonickname");
				m.toavatar = string(cursor, "toavatar");
				m.issend = string(cursor, "issend");
				m.regdatedatetime = string(cursor, "regdatedatetime");
				messages.add(m);
			}
		} finally {
			cursor.close();
		}
		return messages;
	}

	private ContentValues values(ChatMessage m) {
		ContentValues values = new ContentValues();
		values.put("owner", m.owner);
		// The peer column from getPeer is what the conversation queries filter on.
		values.put("peer", m.getPeer());
		values.put("fromjid", m.fromjid);
		values.put("tojid", m.tojid);
		values.put("stanza", m.stanza);
		values.put("dxdetail", m.dxdetail);
		values.put("dxpackid", m.dxpackid);
		values.put("dxpacktype", m.dxpacktype);
		values.put("dxnickname", m.dxnickname);
		values.put("dxavatar", m.dxavatar);
		values.put("dxextend", m.dxextend);
		values.put("dxgroupid", m.dxgroupid);
		values.put("tonickname", m.tonickname);
		values.put("toavatar", m.toavatar);
		values.put("issend", m.issend);
		values.put("regdatedatetime", m.regdatedatetime);
		return values;
	}

	private static String string(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndex(column));
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Used for the summary count; null also gives 0, since parseInt throws NumberFormatException
	 * for null.
	 */
	static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
