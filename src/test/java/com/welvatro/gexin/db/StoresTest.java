/*
 * Robolectric tests of the app's SQLite helpers for the cached user, the single system-info row,
 * visited blogs, transfer targets and the two search histories. Each test opens a helper on the
 * test application's context, writes through insertOrUpdate, reInsert or insert, and reads back
 * with select. The asserts pin which row survives a repeated key and in what order rows come back.
 * One test writes an old-schema database file under the name the user helper opens, to check the
 * upgrade path.
 */
package com.welvatro.gexin.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvatro.gexin.model.Blog;
import com.welvatro.gexin.model.Client;
import com.welvatro.gexin.model.SysInitInfo;
import com.welvatro.gexin.model.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
	/**
	 * The same application context is used both to open the helpers and to find the database file
	 * that the upgrade test writes by hand.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Fills only four of the 36 positional User arguments and leaves the rest null: index 0 is the
	 * token, 2 the username, 6 the nickname and 35 the vipflag. The getters asserted below read
	 * back exactly those positions.
	 */
	private static User user(String token, String username, String nickname, String vipflag) {
		String[] v = new String[36];
		v[0] = token;
		v[2] = username;
		v[6] = nickname;
		v[35] = vipflag;
		return new User(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13],
				v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23], v[24], v[25], v[26], v[27],
				v[28], v[29], v[30], v[31], v[32], v[33], v[34], v[35]);
	}

	/**
	 * Everything except id and name is fixed, so the visited-blog test can tell rows apart only by
	 * id and name.
	 */
	private static Blog blog(String id, String name) {
		return new Blog(id, "m1", "shop", null, null, null, null, "120.1", "30.2", name, null, "9", "5", null,
				null, null, null, null, null, null, null, null, null, null, "1", null, "0");
	}

	@Test
	public void userIsKeptOnePerUsername() {
		UserDBHelper helper = new UserDBHelper(context);
		// An empty table gives null, and so does a null username; neither throws.
		assertNull(helper.select("13800000000"));
		assertNull(helper.select(null));
		helper.insertOrUpdate(user("t1", "13800000000", "Amy", "0"));
		// Same username as the previous line, so the row is replaced. Nickname, vipflag and token
		// must all come from this second call, not a merge of the two.
		helper.insertOrUpdate(user("t2", "13800000000", "Amy Lee", "1"));
		helper.insertOrUpdate(user("t3", "13900000000", "Bob", "0"));
		User u = helper.select("13800000000");
		assertEquals("Amy Lee", u.getNickname());
		assertEquals("1", u.getVipflag());
		assertEquals("t2", u.getToken());
		assertEquals("Bob", helper.select("13900000000").getNickname());
		helper.close();
	}

	@Test
	public void userIsKeptAfterUpgradeFromVersionOne() {
		// a cache database left by version 1 of the app, whose user table had no vipflag
		File file = context.getDatabasePath("zhzw.db");
		// The databases folder may not exist before any helper has opened a database, and
		// openOrCreateDatabase cannot create the folder.
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("create table user (token text,id text,username text,nickname text)");
		// Version 1 means the helper, on opening, upgrades this table instead of creating a new
		// one. The vipflag assert below shows the missing column is usable after that.
		old.setVersion(1);
		old.close();
		UserDBHelper helper = new UserDBHelper(context);
		helper.insertOrUpdate(user("t1", "13800000000", "Amy", "1"));
		User u = helper.select("13800000000");
		assertEquals("Amy", u.getNickname());
		assertEquals("1", u.getVipflag());
		helper.close();
	}

	@Test
	public void sysInfoIsOneRow() {
		SysInfoDBHelper helper = new SysInfoDBHelper(context);
		// Before the first insert there is no row, and select gives null.
		assertNull(helper.select());
		helper.insertOrUpdate(new SysInitInfo("0", "http://a/", "http://p/", "127.0.0.1", "5222", "20", "1.0.0",
				"400", null, null, null, null, null, "invite", "av", "avbig", "1"));
		// A second insert replaces the single row rather than adding one. The pagesize string "10"
		// comes back as the int 10, and the chat port, equal in both calls, is still carried
		// through.
		helper.insertOrUpdate(new SysInitInfo("0", "http://b/", "http://p/", "127.0.0.1", "5222", "10", "1.0.1",
				"400", null, null, null, null, null, "invite", "av", "avbig", "0"));
		SysInitInfo info = helper.select();
		assertEquals("http://b/", info.getSys_web_service());
		assertEquals(10, info.getSys_pagesize());
		assertEquals("0", info.getSys_show_iospay());
		assertEquals("5222", info.getSys_chat_port());
		helper.close();
	}

	@Test
	public void visitedBlogsNewestFirstAndReinsertMovesToTop() {
		VisitBlogsDBHelper helper = new VisitBlogsDBHelper(context);
		helper.reInsert(blog("1", "tea"));
		helper.reInsert(blog("2", "cake"));
		// Re-inserting id 1 drops the older "tea" row and puts this one first. That leaves 2 rows:
		// "green tea" at index 0 and id "2" at index 1.
		helper.reInsert(blog("1", "green tea"));
		ArrayList<Blog> blogs = helper.select();
		assertEquals(2, blogs.size());
		assertEquals("green tea", blogs.get(0).getName());
		assertEquals("2", blogs.get(1).getId());
		assertEquals("0", blogs.get(0).getVirtualflag());
		// Delete takes the Blog read back from select, and clear then empties the table.
		helper.delete(blogs.get(1));
		assertEquals(1, helper.select().size());
		helper.clear();
		assertEquals(0, helper.select().size());
		helper.close();
	}

	@Test
	public void transferTargetsAreUniqueByIdNewestFirst() {
		TransferDBHelper helper = new TransferDBHelper(context);
		helper.insertOrUpdate(new Client("1", "amy", "a.png", null, null));
		helper.insertOrUpdate(new Client("2", "bob", "b.png", null, null));
		// The same client id replaces the earlier "amy" entry and moves it to the front, ahead of
		// "bob", who was inserted later.
		helper.insertOrUpdate(new Client("1", "amy2", "a.png", null, null));
		ArrayList<Client> clients = helper.select();
		assertEquals(2, clients.size());
		assertEquals("amy2", clients.get(0).getNickname());
		assertEquals("bob", clients.get(1).getNickname());
		helper.close();
	}

	@Test
	public void searchHistoriesAreSeparateAndNewestFirst() {
		SearchDBClient products = SearchDBClient.get(context);
		SearchFriendDBClient friends = SearchFriendDBClient.get(context);
		// Both histories are cleared first so entries written by earlier calls cannot change the
		// lists and counts asserted below.
		products.clear();
		friends.clear();
		products.insert("tea");
		products.insert("cake");
		friends.insert("amy");
		// Newest first, and each history holds only its own terms.
		assertEquals(Arrays.asList("cake", "tea"), products.select());
		assertEquals(Arrays.asList("amy"), friends.select());
		products.clear();
		// Clearing the product history leaves the friend history untouched.
		assertEquals(0, products.select().size());
		assertEquals(1, friends.select().size());
	}
}
