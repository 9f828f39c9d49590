/*
 * Keeps a most-recent-first history of Blog records in the table named by the inherited
 * VISIT_BLOGS constant. reInsert() stores a whole Blog as one row and replaces any older row with
 * the same id. select() rebuilds the Blogs from every row, and delete() and clear() remove one row
 * or all rows. Each method opens its own database handle from the inherited helper and closes it
 * before returning, so no connection is shared between calls.
 */
package com.welvatro.gexin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvatro.gexin.model.Blog;

import java.util.ArrayList;

/**
 * 商品浏览记录
 */
public class VisitBlogsDBHelper extends ZHZWDBHelper {

	public VisitBlogsDBHelper(Context context) {
		super(context);
	}

	/**
	 * 先删除同 id 的记录再插入，使它成为最新的一条
	 */
	public void reInsert(Blog blog) {
		SQLiteDatabase db = getWritableDatabase();
		// Deleting the old row first keeps at most one row per id. The insert below then gets a
		// new rowid, normally one above the current largest, and that is what lets select() list
		// this Blog first. Android's SQLite rejects a null bind argument, so the Blog must have an
		// id.
		db.delete(VISIT_BLOGS, "id=?", new String[] { blog.getId() });
		// The keys are the table's column names. Every Blog field is written so that select() can
		// rebuild a complete object from the row.
		ContentValues values = new ContentValues();
		values.put("id", blog.getId());
		values.put("merchant_id", blog.getMerchant_id());
		values.put("merchant_name", blog.getMerchant_name());
		values.put("merchant_imgurl", blog.getMerchant_imgurl());
		values.put("phone", blog.getPhone());
		values.put("address", blog.getAddress());
		values.put("businesshour", blog.getBusinesshour());
		values.put("lng", blog.getLng());
		values.put("lat", blog.getLat());
		values.put("name", blog.getName());
		values.put("content", blog.getContent());
		values.put("oldprice", blog.getOldprice());
		values.put("price", blog.getPrice());
		values.put("visitcount", blog.getVisitcount());
		values.put("imgurlbig", blog.getImgurlbig());
		values.put("imgurl", blog.getImgurl());
		values.put("imgcount", blog.getImgcount());
		values.put("regdate", blog.getRegdate());
		values.put("loveflag", blog.getLoveflag());
		values.put("typename", blog.getTypename());
		values.put("distance", blog.getDistance());
		values.put("paycount", blog.getPaycount());
		values.put("price1", blog.getPrice1());
		values.put("price2", blog.getPrice2());
		values.put("vipflag", blog.getVipflag());
		values.put("ruleflag", blog.getRuleflag());
		values.put("virtualflag", blog.getVirtualflag());
		db.insert(VISIT_BLOGS, null, values);
		// Closing here releases the handle opened at the top of the method; the next call opens a
		// fresh one.
		db.close();
	}

	/**
	 * 全部记录，最新的在前
	 */
	public ArrayList<Blog> select() {
		ArrayList<Blog> list = new ArrayList<Blog>();
		SQLiteDatabase db = getReadableDatabase();
		// There is no selection, so every row comes back. Sorting by rowid descending puts the
		// latest insert first: if A, B and then A again are inserted, the result is A, B.
		Cursor cursor = db.query(VISIT_BLOGS, null, null, null, null, null, "rowid desc");
		while (cursor.moveToNext()) {
			// Columns are looked up by name but passed to Blog by position, so this sequence must
			// match the Blog constructor's parameter order exactly. Each value is read as a string
			// whatever type it was stored as.
			list.add(new Blog(cursor.getString(cursor.getColumnIndex("id")),
				cursor.getString(cursor.getColumnIndex("merchant_id")),
				cursor.getString(cursor.getColumnIndex("merchant_name")),
				cursor.getString(cursor.getColumnIndex("merchant_imgurl")),
				cursor.getString(cursor.getColumnIndex("phone")),
				cursor.getString(cursor.getColumnIndex("address")),
				cursor.getString(cursor.getColumnIndex("businesshour")),
				cursor.getString(cursor.getColumnIndex("lng")),
				cursor.getString(cursor.getColumnIndex("lat")),
				cursor.getString(cursor.getColumnIndex("name")),
				cursor.getString(cursor.getColumnIndex("content")),
				cursor.getString(cursor.getColumnIndex("oldprice")),
				cursor.getString(cursor.getColumnIndex("price")),
				cursor.getString(cursor.getColumnIndex("visitcount")),
				cursor.getString(cursor.getColumnIndex("imgurlbig")),
				cursor.getString(cursor.getColumnIndex("imgurl")),
				cursor.getString(cursor.getColumnIndex("imgcount")),
				cursor.getString(cursor.getColumnIndex("regdate")),
				cursor.getString(cursor.getColumnIndex("loveflag")),
				cursor.getString(cursor.getColumnIndex("typename")),
				cursor.getString(cursor.getColumnIndex("distance")),
				cursor.getString(cursor.getColumnIndex("paycount")),
				cursor.getString(cursor.getColumnIndex("price1")),
				cursor.getString(cursor.getColumnIndex("price2")),
				cursor.getString(cursor.getColumnIndex("vipflag")),
				cursor.getString(cursor.getColumnIndex("ruleflag")),
				cursor.getString(cursor.getColumnIndex("virtualflag"))));
		}
		// When the table is empty the loop never runs and an empty list is returned.
		cursor.close();
		db.close();
		return list;
	}

	public void delete(Blog blog) {
		SQLiteDatabase db = getWritableDatabase();
		// Only rows with a matching id are removed. If no row matches, nothing changes and no
		// error is raised.
		db.delete(VISIT_BLOGS, "id=?", new String[] { blog.getId() });
		db.close();
	}

	public void clear() {
		SQLiteDatabase db = getWritableDatabase();
		// A null where clause matches every row, so this empties the table.
		db.delete(VISIT_BLOGS, null, null);
		db.close();
	}
}
