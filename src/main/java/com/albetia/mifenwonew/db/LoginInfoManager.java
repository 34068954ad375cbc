/*
 * Stores a user id in the login_info table and reads it back. insertUserID appends a row on each
 * call. getUserID returns the user_id of the last row the query yields, or an empty string when
 * the table is empty, and clear removes every row.
 */
package com.albetia.mifenwonew.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class LoginInfoManager {

	private DBHelper helper;
	private final String tableName = "login_info";
	public LoginInfoManager(Context context) {
		super();
		helper = new DBHelper(context);
	}
	public synchronized long insertUserID(String user_id) {
		SQLiteDatabase database = helper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("user_id", user_id);
		return database.insert(tableName, null, values);
	}
	public synchronized String getUserID(){
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.query(tableName,null,null,null,null,null,null);
		String user_id = "";
		// Loops through all rows and keeps only the final value, so after two inserts the later id
		// wins in cursor order.
		while(cursor.moveToNext()){
			user_id = cursor.getString(cursor.getColumnIndex("user_id"));
		}
		cursor.close();
		database.close();
		return user_id;
	}
	public int clear(){
		SQLiteDatabase database = helper.getReadableDatabase();
		// A null where-clause deletes all rows; the return value is how many were removed.
		int b = database.delete(tableName, null, null);
		database.close();
		return b;
	}
}
