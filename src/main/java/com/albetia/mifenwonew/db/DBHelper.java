/*
 * Opens the content.db SQLite database at schema version 1 for the managers in this package, each
 * of which builds its own helper on the same file. onCreate builds all five tables on first open.
 * onUpgrade runs only when DB_VERSION is raised above the stored version; it adds the login_time,
 * system_set and login_info tables if they are absent and leaves existing tables and rows as they
 * are.
 */
package com.albetia.mifenwonew.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes the framework call onUpgrade on devices holding an older database.
	 */
	public static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, "content.db", null, DB_VERSION);
		Log.i("guo","创建了数据库=="+DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("guo","onCreate==");
		// t_history has no key column, so a user and circle pair stays unique only through the
		// delete-before-insert in CircleListSeeManager.
		String sql = "create table t_history(user_id varchar(20),circle_id varchar(20),circle_name varchar(20),circle_img varchar(100))";
		db.execSQL(sql);
		
		String values = "create table if not exists search_history(_id integer primary key autoincrement,keywords varchar(50))";
		db.execSQL(values);
		
		String value1 = "create table if not exists login_time(_id integer primary key autoincrement,userid varchar(50),logintime nvarchar(50),starttime nvarchar(50))";
		db.execSQL(value1);
		
		String value2 = "create table if not exists system_set(_id integer primary key autoincrement,first nvarchar(50))";
		db.execSQL(value2);
		
		String value3 = "create table if not exists login_info(_id integer primary key autoincrement,user_id varchar(50))";
		db.execSQL(value3);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("guo","onUpgrade==");
		String value1 = "create table if not exists login_time(_id integer primary key autoincrement,userid varchar(50),logintime nvarchar(50),starttime nvarchar(50))";
		db.execSQL(value1);
		
		String value2 = "create table if not exists system_set(_id integer primary key autoincrement,first nvarchar(50))";
		db.execSQL(value2);
		
		String value3 = "create table if not exists login_info(_id integer primary key autoincrement,user_id varchar(50))";
		db.execSQL(value3);
	}
	
}
