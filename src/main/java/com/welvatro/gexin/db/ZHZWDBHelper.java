/*
 * Defines the local SQLite cache database "zhzw.db" at schema version 2. onCreate builds eight
 * tables, all of whose columns are text, and onUpgrade rebuilds only the user table when moving
 * from version 1 to 2. The table-name constants are protected so code in this package or in
 * subclasses can reach the same tables by name. SQLiteOpenHelper calls onCreate when the file does
 * not exist yet and onUpgrade when the stored version is lower than the one passed to the
 * constructor, so the version number and the upgrade branch must change together.
 */
package com.welvatro.gexin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import xtom.frame.util.XtomLogger;

public class ZHZWDBHelper extends SQLiteOpenHelper {
	/**
	 * File name of the database; changing it makes the app open a new, empty database instead of
	 * the existing one.
	 */
	private static final String DBNAME = "zhzw.db";
	protected static final String VISIT_MERS = "visit_mers";
	protected static final String VISIT_CITYS = "visit_citys";
	protected static final String VISIT_BLOGS = "visit_blogs";
	protected static final String USER = "user";
	protected static final String SYSINITINFO = "sysinfo";
	
	protected static final String SYS_CASCADE_SEARCH = "sys_cascade_search";
	protected static final String SYS_CASCADE_SEARCH_FRIEND = "sys_cascade_search_friend";
	protected static final String PAYTOOTHER = "paytoother";
	
	public ZHZWDBHelper(Context context) {
		// Version 2 is what triggers onUpgrade for installs that still hold version 1; the null
		// factory selects the default cursor factory.
		super(context, DBNAME, null, 2);
	}

	/**
	 * Runs once for a fresh database; an exception from any create statement propagates out of
	 * this method.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 系统初始化信息
		String sys = "sys_must_update text,sys_web_service text,sys_plugins text";
		// Each appended segment starts with a comma, so the concatenated string stays a valid
		// comma-separated column list; a segment without it would merge two column definitions.
		sys += ",sys_chat_ip text,sys_chat_port text";
		sys += ",sys_pagesize text,sys_last_version text,sys_service_phone text";
		sys += ",android_update_url text,iphone_update_url text";
		sys += ",apad_update_url text,ipad_update_url text";
		sys += ",iphone_comment_url text";
		sys += ",msg_invite text";
		sys += ",sys_default_avatar text,sys_default_avatarbig text";
		sys += ",sys_show_iospay text";
		// Only the sysinfo table gets an integer primary key; the other tables have no key or
		// uniqueness constraint, so inserting the same row twice stores two copies.
		String sysSQL = "create table " + SYSINITINFO + " (id integer primary key,"
				+ sys + ")";
		db.execSQL(sysSQL);
		// 个人信息
		String user = "token text,id text,username text,email text,password text,paypassword text"
				+ ",nickname text,feeaccount text,charindex text"
				+ ",sex text,age text,mobile text,avatar text,avatarbig text"
				+ ",bankuser text,bankname text,bankcard text,bankaddress text"
				+ ",selfsign text,backimg text,district_name text"
				+ ",onlineflag text,validflag text,vestflag text"
				+ ",score text,lng text,lat text"
				+ ",deviceid text,devicetype text,channelid text"
				+ ",lastloginversion text,lastlogintime text"
				+ ",content text,regdate text,friendflag text"
				+ ",vipflag text";
		String userSQL = "create table " + USER + " (" + user + ")";
		db.execSQL(userSQL);
		// 城市
		String citys = "id text,name text,parentid text,nodepath text,namepath text,"
				+ "charindex text,level text,orderby text";
		String citysSQL = "create table " + VISIT_CITYS + " (" + citys + ")";
		db.execSQL(citysSQL);
		// 首页套餐
		String blogs = "id text,merchant_id text,merchant_name text,merchant_imgurl text,phone text,address text,businesshour text,"
				+ "lng text,lat text,name text,"
				+ "content text,oldprice text,"
				+ "price text,visitcount text," +
				"imgurlbig text,imgurl text,imgcount text,"
				+ "regdate text,loveflag text,typename text,"
				+ "distance text,paycount text,price1 text,price2 text"
				+",vipflag text,ruleflag text"
				+",virtualflag text";
		String blogsSQL = "create table " + VISIT_BLOGS + " (" + blogs + ")";
		db.execSQL(blogsSQL);
		
		String mers = "id text,name text"
				+ ",lng text,lat text"
				+ ",imgurlbig text,imgurl text"
				+ ",replycount text,goodcount text"
				+ ",loveflag text,typename text"
				+ ",client_id text,is_friend text,distance text";
		String mersSQL = "create table " + VISIT_MERS + " (" + mers + ")";
		db.execSQL(mersSQL);
		
		// Both search tables hold a single searchname column, so the same name can be stored more
		// than once.
		String search = "searchname text";
		String searchSQL = "create table " + SYS_CASCADE_SEARCH + " (" + search + ")";
		db.execSQL(searchSQL);
		
		String searchid = "searchname text";
		String searchidSQL = "create table " + SYS_CASCADE_SEARCH_FRIEND + " (" + searchid + ")";
		db.execSQL(searchidSQL);
		
		String payto = "id text,nickname text,avatar text,name text,imgurl text";
		String paytoSQL = "create table " + PAYTOOTHER + " (" + payto + ")";
		db.execSQL(paytoSQL);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the exact step from 1 to 2 is handled; any other version pair leaves every table as
		// it is.
		if (oldVersion == 1 && newVersion == 2) {
			XtomLogger.w("onUpgrade", "缓存数据库升级1-->2");
			// Dropping the user table discards any stored user row, while the other seven tables
			// keep their rows and layout.
			String sql = "drop table " + USER;
			db.execSQL(sql);
			// This column list matches onCreate, so a database upgraded from version 1 has the
			// same user table as a fresh version 2 install.
			String user = "token text,id text,username text,email text,password text,paypassword text"
					+ ",nickname text,feeaccount text,charindex text"
					+ ",sex text,age text,mobile text,avatar text,avatarbig text"
					+ ",bankuser text,bankname text,bankcard text,bankaddress text"
					+ ",selfsign text,backimg text,district_name text"
					+ ",onlineflag text,validflag text,vestflag text"
					+ ",score text,lng text,lat text"
					+ ",deviceid text,devicetype text,channelid text"
					+ ",lastloginversion text,lastlogintime text"
					+ ",content text,regdate text,friendflag text"
					+ ",vipflag text";
			String userSQL = "create table " + USER + " (" + user + ")";
			db.execSQL(userSQL);
		} 
	}
}
