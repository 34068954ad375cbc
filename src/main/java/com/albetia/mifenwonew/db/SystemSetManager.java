/*
 * Stores a first-launch marker in the system_set table. setFirstLaunch appends a row with the
 * given value, and getFirstLaunch returns the first column of the last row read, or an empty
 * string when nothing has been stored yet.
 */
package com.albetia.mifenwonew.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SystemSetManager {

	private DBHelper helper;
	private final String tableName = "system_set";
	public SystemSetManager(Context context) {
		super();
		helper = new DBHelper(context);
	}
	public synchronized long setFirstLaunch(String first) {
		SQLiteDatabase database = helper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("first", first);
		// Each call adds another row rather than updating one; getFirstLaunch sees only the last
		// one in cursor order.
		return database.insert(tableName, null, values);
	}
	public synchronized String getFirstLaunch(){
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.query(tableName,null,null,null,null,null,null);
		String first = "";
		while(cursor.moveToNext()){
			first = cursor.getString(cursor.getColumnIndex("first"));
		}
		cursor.close();
		database.close();
		return first;
	}
}
