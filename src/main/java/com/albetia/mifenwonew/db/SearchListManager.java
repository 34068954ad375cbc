/*
 * Keeps search keywords in search_history as a deduplicated list ordered by last use. insert
 * deletes any existing row with the same keyword and appends a fresh one. getHistoryList returns
 * the keywords with the most recently added first, and clear empties the table.
 */
package com.albetia.mifenwonew.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SearchListManager {

	private DBHelper helper;
	public SearchListManager(Context context) {
		super();
		Log.i("chen","是否建立了数据库");
		helper = new DBHelper(context);
	}
	public synchronized long insert(String key_words){
		long index;
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.query("search_history", null, "keywords=?", new String[]{key_words}, null, null, null);
		// A known keyword is deleted and re-inserted so it gets a new autoincrement _id and moves
		// to the end; searching "a", "b", then "a" again leaves b before a.
		if(cursor.moveToNext()){
			database.delete("search_history", "keywords=?", new String[]{key_words});
			ContentValues values = new ContentValues();
			values.put("keywords", key_words);
			// In both branches insert returns the new row id, or -1 on failure.
			index = database.insert("search_history", null, values);
			cursor.close();
		}else{
			database = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("keywords", key_words);
			index = database.insert("search_history", null, values);
			Log.i("chen","添加index==="+index);
			cursor.close();
			database.close();
		}
		return index;
	}
	public int clear(){
		SQLiteDatabase database = helper.getReadableDatabase();
		int b = database.delete("search_history", null, null);
		database.close();
		return b;
	}
	public List<String> getHistoryList(){
		Log.i("chen","查看所有");
		SQLiteDatabase database = helper.getReadableDatabase();
		List<String> models = new ArrayList<String>();
		
		Cursor cursor = database.query("search_history", null, null, null, null, null, null);
		Log.i("chen","cursor count is==="+cursor.getCount());
		while(cursor.moveToNext()){
			String words = cursor.getString(cursor.getColumnIndex("keywords"));
			// Adding each row at index 0 reverses the cursor order, so a cursor yielding "b", "a"
			// produces the list ["a", "b"] with the latest keyword first.
			models.add(0, words);
		}
		cursor.close();
		database.close();
		return models;
	}
}
