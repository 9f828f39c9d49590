/*
 * Stores product search keywords in the SYS_CASCADE_SEARCH table and reads them back newest first.
 * One shared instance is created on the application context, so callers from any activity use the
 * same helper without holding on to that activity.
 */
package com.welvatro.gexin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 商品搜索历史
 */
public class SearchDBClient extends ZHZWDBHelper {
	private static SearchDBClient client;

	private SearchDBClient(Context context) {
		super(context);
	}

	public static synchronized SearchDBClient get(Context context) {
		if (client == null)
			client = new SearchDBClient(context.getApplicationContext());
		return client;
	}

	/**
	 * Every call adds a row, so searching the same keyword twice stores it twice.
	 */
	public void insert(String searchname) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("searchname", searchname);
		db.insert(SYS_CASCADE_SEARCH, null, values);
	}

	/**
	 * 全部记录，最新的在前
	 */
	public ArrayList<String> select() {
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(SYS_CASCADE_SEARCH, new String[] { "searchname" }, null, null, null, null,
				"rowid desc");
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	/**
	 * Removes all rows; select then returns an empty list.
	 */
	public void clear() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(SYS_CASCADE_SEARCH, null, null);
	}
}
