/*
 * Saves the logged-in user's full profile as a row keyed by username, reads it back into a User,
 * and removes it on logout. insertOrUpdate looks the username up first, then updates that row or
 * inserts a new one. As a result, each username has at most one row written through this class.
 * Every method opens the database and closes it before returning. A null username makes select
 * return null and delete do nothing, without opening the database.
 */
package com.welvatro.gexin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvatro.gexin.model.User;

/**
 * 登录用户，每个用户名一行。
 */
public class UserDBHelper extends ZHZWDBHelper {

	public UserDBHelper(Context context) {
		super(context);
	}

	public void insertOrUpdate(User user) {
		SQLiteDatabase db = getWritableDatabase();
		// Every User field is written here. A column added to the table must be added both here
		// and in select, at the matching position for the constructor.
		ContentValues values = new ContentValues();
		values.put("token", user.getToken());
		values.put("id", user.getId());
		values.put("username", user.getUsername());
		values.put("email", user.getEmail());
		values.put("password", user.getPassword());
		values.put("paypassword", user.getPaypassword());
		values.put("nickname", user.getNickname());
		values.put("feeaccount", user.getFeeaccount());
		values.put("charindex", user.getCharindex());
		values.put("sex", user.getSex());
		values.put("age", user.getAge());
		values.put("mobile", user.getMobile());
		values.put("avatar", user.getAvatar());
		values.put("avatarbig", user.getAvatarbig());
		values.put("bankuser", user.getBankuser());
		values.put("bankname", user.getBankname());
		values.put("bankcard", user.getBankcard());
		values.put("bankaddress", user.getBankaddress());
		values.put("selfsign", user.getSelfsign());
		values.put("backimg", user.getBackimg());
		values.put("district_name", user.getDistrict_name());
		values.put("onlineflag", user.getOnlineflag());
		values.put("validflag", user.getValidflag());
		values.put("vestflag", user.getVestflag());
		values.put("score", user.getScore());
		values.put("lng", user.getLng());
		values.put("lat", user.getLat());
		values.put("deviceid", user.getDeviceid());
		values.put("devicetype", user.getDevicetype());
		values.put("channelid", user.getChannelid());
		values.put("lastloginversion", user.getLastloginversion());
		values.put("lastlogintime", user.getLastlogintime());
		values.put("content", user.getContent());
		values.put("regdate", user.getRegdate());
		values.put("friendflag", user.getFriendflag());
		values.put("vipflag", user.getVipflag());
		// The same args array serves the existence check and the update, so both match exactly the
		// username being saved.
		String[] args = { user.getUsername() };
		Cursor cursor = db.query(USER, new String[] { "username" }, "username=?", args, null, null, null);
		// Example: saving user "a" twice updates the first row instead of adding a second; saving
		// "b" afterwards adds a new row.
		boolean exist = cursor.moveToFirst();
		cursor.close();
		if (exist)
			db.update(USER, values, "username=?", args);
		else
			db.insert(USER, null, values);
		db.close();
	}

	/**
	 * 没有这个用户名时返回 null
	 */
	public User select(String username) {
		if (username == null)
			return null;
		User user = null;
		SQLiteDatabase db = getReadableDatabase();
		// Matches on the exact username; if several rows held it, only the first would be read.
		Cursor cursor = db.query(USER, null, "username=?", new String[] { username }, null, null, null);
		if (cursor.moveToFirst()) {
			// Arguments are positional: the 36 column reads must stay in the order of User's
			// constructor parameters. getColumnIndex finds each column by name, so the table's own
			// column order does not matter.
			user = new User(cursor.getString(cursor.getColumnIndex("token")),
				cursor.getString(cursor.getColumnIndex("id")),
				cursor.getString(cursor.getColumnIndex("username")),
				cursor.getString(cursor.getColumnIndex("email")),
				cursor.getString(cursor.getColumnIndex("password")),
				cursor.getString(cursor.getColumnIndex("paypassword")),
				cursor.getString(cursor.getColumnIndex("nickname")),
				cursor.getString(cursor.getColumnIndex("feeaccount")),
				cursor.getString(cursor.getColumnIndex("charindex")),
				cursor.getString(cursor.getColumnIndex("sex")),
				cursor.getString(cursor.getColumnIndex("age")),
				cursor.getString(cursor.getColumnIndex("mobile")),
				cursor.getString(cursor.getColumnIndex("avatar")),
				cursor.getString(cursor.getColumnIndex("avatarbig")),
				cursor.getString(cursor.getColumnIndex("bankuser")),
				cursor.getString(cursor.getColumnIndex("bankname")),
				cursor.getString(cursor.getColumnIndex("bankcard")),
				cursor.getString(cursor.getColumnIndex("bankaddress")),
				cursor.getString(cursor.getColumnIndex("selfsign")),
				cursor.getString(cursor.getColumnIndex("backimg")),
				cursor.getString(cursor.getColumnIndex("district_name")),
				cursor.getString(cursor.getColumnIndex("onlineflag")),
				cursor.getString(cursor.getColumnIndex("validflag")),
				cursor.getString(cursor.getColumnIndex("vestflag")),
				cursor.getString(cursor.getColumnIndex("score")),
				cursor.getString(cursor.getColumnIndex("lng")),
				cursor.getString(cursor.getColumnIndex("lat")),
				cursor.getString(cursor.getColumnIndex("deviceid")),
				cursor.getString(cursor.getColumnIndex("devicetype")),
				cursor.getString(cursor.getColumnIndex("channelid")),
				cursor.getString(cursor.getColumnIndex("lastloginversion")),
				cursor.getString(cursor.getColumnIndex("lastlogintime")),
				cursor.getString(cursor.getColumnIndex("content")),
				cursor.getString(cursor.getColumnIndex("regdate")),
				cursor.getString(cursor.getColumnIndex("friendflag")),
				cursor.getString(cursor.getColumnIndex("vipflag")));
		}
		cursor.close();
		db.close();
		return user;
	}

	/**
	 * 退出登录时删除这个用户名的一行
	 */
	public void delete(String username) {
		if (username == null)
			return;
		SQLiteDatabase db = getWritableDatabase();
		// Removes every row with this username; select then returns null for it.
		db.delete(USER, "username=?", new String[] { username });
		db.close();
	}
}
