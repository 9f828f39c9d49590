/*
 * Process-wide singleton over its own ChatDBHelper. Every method is synchronized on it, so reads,
 * deletes and updates from different threads run one at a time. select reads the current login's
 * rows, newest first, into FirPagCount objects. delete and clearCount address a row by the table's
 * three-part key.
 */
package com.welvatro.hm_FrameWork.chat;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 会话列表数据库 of the logged-in user (ChatConfig.LOGIN_CID). ChatDBClient writes the rows when
 * messages are stored; this client reads them, deletes them and clears unread counts.
 */
public class FirPagDBClient {
	private static FirPagDBClient client;
	private ChatDBHelper helper;

	private FirPagDBClient(Context context) {
		helper = new ChatDBHelper(context);
	}

	public static synchronized FirPagDBClient get(Context context) {
		if (client == null)
			client = new FirPagDBClient(context.getApplicationContext());
		return client;
	}

	/**
	 * 全部会话, the latest message first.
	 * 
	 * @return null when the user has no conversation
	 */
	public synchronized ArrayList<FirPagCount> select() {
		String owner = ChatConfig.LOGIN_CID;
		// With no logged-in id there is no owner to filter by, and null is returned, the same as
		// for an empty list.
		if (owner == null)
			return null;
		ArrayList<FirPagCount> counts = new ArrayList<FirPagCount>();
		// time is ordered as text, so newest first holds only while every stored time uses one
		// fixed-width form such as yyyy-MM-dd HH:mm:ss.
		Cursor cursor = helper.getWritableDatabase().query(ChatDBHelper.FIRPAG,
				null, "owner=?", new String[] { owner }, null, null, "time desc");
		try {
			while (cursor.moveToNext()) {
				FirPagCount count = new FirPagCount();
				count.owner = string(cursor, "owner");
				count.dxgroupid = string(cursor, "dxgroupid");
				count.dxgroupname = string(cursor, "dxgroupname");
				count.dxclientid = string(cursor, "dxclientid");
				count.dxclientname = string(cursor, "dxclientname");
				count.dxclientavatar = string(cursor, "dxclientavatar");
				count.dxpacktype = string(cursor, "dxpacktype");
				count.content = string(cursor, "content");
				count.time = string(cursor, "time");
				count.count = string(cursor, "count");
				counts.add(count);
			}
		} finally {
			cursor.close();
		}
		return counts.isEmpty() ? null : counts;
	}

	/** 删除一个会话 (its messages stay stored). */
	public synchronized void delete(FirPagCount count) {
		helper.getWritableDatabase().delete(ChatDBHelper.FIRPAG,
				"owner=? and dxgroupid=? and dxclientid=?", new String[] {
						count.owner, count.dxgroupid, count.dxclientid });
	}

	/** Sets the unread count of the owner's private chat with clientId to 0. */
	synchronized void clearCount(String owner, String clientId) {
		ContentValues values = new ContentValues();
		values.put("count", "0");
		// Matches dxgroupid "0" only, so group conversations keep their count; when no row
		// matches, nothing changes.
		helper.getWritableDatabase().update(ChatDBHelper.FIRPAG, values,
				"owner=? and dxgroupid=? and dxclientid=?", new String[] {
						owner, "0", clientId });
	}

	/** Closes the database; the next call opens it again. */
	public synchronized void close() {
		helper.close();
	}

	private static String string(Cursor cursor, String column) {
		// getColumnIndex gives -1 for an unknown name; every name passed here is a column in the
		// firpag create statement.
		return cursor.getString(cursor.getColumnIndex(column));
	}
}
