/*
 * Keeps friend search keywords in their own table, SYS_CASCADE_SEARCH_FRIEND, with the same calls
 * as the product history: append, list newest first, clear all. get lazily creates one instance
 * bound to the application context. It is synchronized, so two first calls cannot build two
 * helpers.
 */
package com.welvatro.gexin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 好友搜索历史
 */
public class SearchFriendDBClient extends ZHZWDBHelper {
	private static SearchFriendDBClient client;

	private SearchFriendDBClient(Context context) {
		super(context);
	}

	public static synchronized SearchFriendDBClient get(Context context) {
		if (client == null)
			client = new SearchFriendDBClient(context.getApplicationContext());
		return client;
	}

	public void insert(String searchname) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("searchname", searchname);
		db.insert(SYS_CASCADE_SEARCH_FRIEND, null, values);
	}

	/**
	 * 全部记录，最新的在前
	 */
	public ArrayList<String> select() {
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = getReadableDatabase();
		// Ordering by rowid descending puts the last inserted keyword first, since each insert
		// normally gets a larger rowid.
		Cursor cursor = db.query(SYS_CASCADE_SEARCH_FRIEND, new String[] { "searchname" }, null, null, null, null,
				"rowid desc");
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	public void clear() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(SYS_CASCADE_SEARCH_FRIEND, null, null);
	}
}
