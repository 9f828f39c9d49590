/*
 * Caches the server's system init settings locally as a single row and rebuilds a SysInitInfo from
 * it. insertOrUpdate and select both address the row by id 1, so a save overwrites what select
 * later returns. Each call opens the database and closes it before returning.
 */
package com.welvatro.gexin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvatro.gexin.model.SysInitInfo;

/**
 * 系统初始化信息，只存一行（id 为 1）
 */
public class SysInfoDBHelper extends ZHZWDBHelper {

	public SysInfoDBHelper(Context context) {
		super(context);
	}

	public void insertOrUpdate(SysInitInfo info) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		// Always 1. db.replace inserts the row or replaces one with the same key, so repeated
		// saves add no rows as long as id is the table's key.
		values.put("id", 1);
		values.put("sys_must_update", info.getSys_must_update());
		values.put("sys_web_service", info.getSys_web_service());
		values.put("sys_plugins", info.getSys_plugins());
		values.put("sys_chat_ip", info.getSys_chat_ip());
		values.put("sys_chat_port", info.getSys_chat_port());
		// Page size is turned into text like the other columns, and select reads every column back
		// as a string.
		values.put("sys_pagesize", String.valueOf(info.getSys_pagesize()));
		values.put("sys_last_version", info.getSys_last_version());
		values.put("sys_service_phone", info.getSys_service_phone());
		values.put("android_update_url", info.getAndroid_update_url());
		values.put("iphone_update_url", info.getIphone_update_url());
		values.put("apad_update_url", info.getApad_update_url());
		values.put("ipad_update_url", info.getIpad_update_url());
		values.put("iphone_comment_url", info.getIphone_comment_url());
		values.put("msg_invite", info.getMsg_invite());
		values.put("sys_default_avatar", info.getSys_default_avatar());
		values.put("sys_default_avatarbig", info.getSys_default_avatarbig());
		values.put("sys_show_iospay", info.getSys_show_iospay());
		db.replace(SYSINITINFO, null, values);
		db.close();
	}

	/**
	 * 没有保存过时返回 null
	 */
	public SysInitInfo select() {
		SysInitInfo info = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(SYSINITINFO, null, "id=?", new String[] { "1" }, null, null, null);
		if (cursor.moveToFirst()) {
			// Columns are found by name, so the table's column order does not matter. The argument
			// order, though, must match SysInitInfo's constructor, which takes all seventeen
			// values by position.
			info = new SysInitInfo(cursor.getString(cursor.getColumnIndex("sys_must_update")),
				cursor.getString(cursor.getColumnIndex("sys_web_service")),
				cursor.getString(cursor.getColumnIndex("sys_plugins")),
				cursor.getString(cursor.getColumnIndex("sys_chat_ip")),
				cursor.getString(cursor.getColumnIndex("sys_chat_port")),
				cursor.getString(cursor.getColumnIndex("sys_pagesize")),
				cursor.getString(cursor.getColumnIndex("sys_last_version")),
				cursor.getString(cursor.getColumnIndex("sys_service_phone")),
				cursor.getString(cursor.getColumnIndex("android_update_url")),
				cursor.getString(cursor.getColumnIndex("iphone_update_url")),
				cursor.getString(cursor.getColumnIndex("apad_update_url")),
				cursor.getString(cursor.getColumnIndex("ipad_update_url")),
				cursor.getString(cursor.getColumnIndex("iphone_comment_url")),
				cursor.getString(cursor.getColumnIndex("msg_invite")),
				cursor.getString(cursor.getColumnIndex("sys_default_avatar")),
				cursor.getString(cursor.getColumnIndex("sys_default_avatarbig")),
				cursor.getString(cursor.getColumnIndex("sys_show_iospay")));
		}
		cursor.close();
		db.close();
		return info;
	}
}
