/*
 * Keeps recent transfer recipients as Client rows in PAYTOOTHER and lists them with the most
 * recent first. insertOrUpdate deletes any row with the same id and inserts a fresh one, so the
 * new row gets a higher rowid. select orders by rowid descending, so that recipient shows first.
 */
package com.welvatro.gexin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvatro.gexin.model.Client;

import java.util.ArrayList;

/**
 * 最近转账的对象
 */
public class TransferDBHelper extends ZHZWDBHelper {

	public TransferDBHelper(Context context) {
		super(context);
	}

	/**
	 * 同 id 的记录只留一条，并成为最新的一条
	 */
	public void insertOrUpdate(Client client) {
		SQLiteDatabase db = getWritableDatabase();
		// Example: saving A, then B, then A again leaves two rows, and select returns A before B.
		db.delete(PAYTOOTHER, "id=?", new String[] { client.getId() });
		ContentValues values = new ContentValues();
		values.put("id", client.getId());
		values.put("nickname", client.getNickname());
		values.put("avatar", client.getAvatar());
		values.put("name", client.getName());
		values.put("imgurl", client.getImgurl());
		db.insert(PAYTOOTHER, null, values);
		db.close();
	}

	/**
	 * 全部记录，最新的在前
	 */
	public ArrayList<Client> select() {
		ArrayList<Client> list = new ArrayList<Client>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(PAYTOOTHER, null, null, null, null, null, "rowid desc");
		while (cursor.moveToNext()) {
			// The column reads are positional and must stay in the order that Client's constructor
			// expects.
			list.add(new Client(cursor.getString(cursor.getColumnIndex("id")),
				cursor.getString(cursor.getColumnIndex("nickname")),
				cursor.getString(cursor.getColumnIndex("avatar")),
				cursor.getString(cursor.getColumnIndex("name")),
				cursor.getString(cursor.getColumnIndex("imgurl"))));
		}
		cursor.close();
		db.close();
		return list;
	}
}
