/*
 * Keeps a most-recent-first history of Merchant records in the inherited VISIT_MERS table.
 * reInsert() replaces any row with the merchant's id by a fresh row built from all thirteen
 * fields. select() reads every row back into Merchant objects, newest first, and delete() and
 * clear() remove one row or all rows. Every method opens and closes its own database handle.
 */
package com.welvatro.gexin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvatro.gexin.model.Merchant;

import java.util.ArrayList;

/**
 * 商家浏览记录
 */
public class VisitMersDBHelper extends ZHZWDBHelper {

	public VisitMersDBHelper(Context context) {
		super(context);
	}

	/**
	 * 先删除同 id 的记录再插入，使它成为最新的一条
	 */
	public void reInsert(Merchant merchant) {
		SQLiteDatabase db = getWritableDatabase();
		// Removing the same id first means a revisited merchant is stored once and gets the newest
		// rowid. The id must be non-null to be used as a bind argument.
		db.delete(VISIT_MERS, "id=?", new String[] { merchant.getId() });
		ContentValues values = new ContentValues();
		values.put("id", merchant.getId());
		values.put("name", merchant.getName());
		values.put("lng", merchant.getLng());
		values.put("lat", merchant.getLat());
		values.put("imgurlbig", merchant.getImgurlbig());
		values.put("imgurl", merchant.getImgurl());
		values.put("replycount", merchant.getReplycount());
		values.put("goodcount", merchant.getGoodcount());
		values.put("loveflag", merchant.getLoveflag());
		values.put("typename", merchant.getTypename());
		values.put("client_id", merchant.getClient_id());
		values.put("is_friend", merchant.getIs_friend());
		values.put("distance", merchant.getDistance());
		db.insert(VISIT_MERS, null, values);
		db.close();
	}

	/**
	 * 全部记录，最新的在前
	 */
	public ArrayList<Merchant> select() {
		ArrayList<Merchant> list = new ArrayList<Merchant>();
		SQLiteDatabase db = getReadableDatabase();
		// Rows are ordered by rowid descending, so the last reInsert() comes first. For example,
		// inserting M1, M2 and then M1 again returns M1, M2.
		Cursor cursor = db.query(VISIT_MERS, null, null, null, null, null, "rowid desc");
		while (cursor.moveToNext()) {
			// The values are handed to Merchant positionally, so this order must match its
			// constructor's parameters. Every column is read as text.
			list.add(new Merchant(cursor.getString(cursor.getColumnIndex("id")),
				cursor.getString(cursor.getColumnIndex("name")),
				cursor.getString(cursor.getColumnIndex("lng")),
				cursor.getString(cursor.getColumnIndex("lat")),
				cursor.getString(cursor.getColumnIndex("imgurlbig")),
				cursor.getString(cursor.getColumnIndex("imgurl")),
				cursor.getString(cursor.getColumnIndex("replycount")),
				cursor.getString(cursor.getColumnIndex("goodcount")),
				cursor.getString(cursor.getColumnIndex("loveflag")),
				cursor.getString(cursor.getColumnIndex("typename")),
				cursor.getString(cursor.getColumnIndex("client_id")),
				cursor.getString(cursor.getColumnIndex("is_friend")),
				cursor.getString(cursor.getColumnIndex("distance"))));
		}
		cursor.close();
		db.close();
		return list;
	}

	public void delete(Merchant merchant) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(VISIT_MERS, "id=?", new String[] { merchant.getId() });
		db.close();
	}

	public void clear() {
		SQLiteDatabase db = getWritableDatabase();
		// The null where clause deletes all rows; delete(Merchant) removes only one id.
		db.delete(VISIT_MERS, null, null);
		db.close();
	}
}
