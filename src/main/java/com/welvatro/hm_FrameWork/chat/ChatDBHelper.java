/*
 * Creates the SQLite file that holds two tables the chat clients share: stored messages, and one
 * summary row per conversation. Both tables are keyed by owner, so several logged-in accounts can
 * live in one file. The unique (owner, dxpackid) constraint makes a second message row with the
 * same owner and id fail at insert. The firpag primary key allows only one row per owner, group
 * and client.
 */
package com.welvatro.hm_FrameWork.chat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天数据库: messages (chat_message) and the conversation list (firpag). ChatDBClient and
 * FirPagDBClient each open their own helper on the same file, so closing one leaves the other
 * usable.
 */
class ChatDBHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "hemachat.db";
	static final String MESSAGE = "chat_message";
	static final String FIRPAG = "firpag";

	ChatDBHelper(Context context) {
		// Database version 1: onCreate runs when the file is first opened, and onUpgrade runs only
		// if this number is raised.
		super(context, DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// owner is the logged-in client id, peer the other party: one file serves every account.
		db.execSQL("create table if not exists " + MESSAGE
				+ " (id integer primary key autoincrement, owner text, peer text"
				+ ", fromjid text, tojid text, stanza text, dxdetail text"
				+ ", dxpackid text, dxpacktype text, dxnickname text, dxavatar text"
				+ ", dxextend text, dxgroupid text, tonickname text, toavatar text"
				+ ", issend text, regdatedatetime text, unique (owner, dxpackid))");
		db.execSQL("create table if not exists " + FIRPAG
				+ " (owner text, dxgroupid text, dxgroupname text, dxclientid text"
				+ ", dxclientname text, dxclientavatar text, dxpacktype text"
				+ ", content text, time text, count text"
				+ ", primary key (owner, dxgroupid, dxclientid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
