/*
 * Records, per user, at most one login day and one app-start day in login_time. insert formats the
 * date to a yyyy-MM-dd string and counts rows with that day in the column chosen by mark. It
 * inserts only when no row is found, and clear empties the table.
 */
package com.albetia.mifenwonew.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.albetia.utils.tools.FormatUtils;

import java.util.Date;

public class MsgListManager {
	
	private DBHelper helper;
	private final String tableName = "login_time";
	public MsgListManager(Context context) {
		super();
		helper = new DBHelper(context);
	}
	public synchronized long insert(String userID,Date date,int mark){
		//mark=0 代表登陆时,插入登陆时间;mark=1 代表启动app时插入启动时间;
		long index = -1;
		SQLiteDatabase database = helper.getReadableDatabase();
		String sql = "";
		if(mark==0){
			sql = "select count(*) as login_count from login_time where logintime=? and userid=?";
		}else{
			sql = "select count(*) as start_count from login_time where starttime=? and userid=?";
		}
		// Only the day is kept, so a second call on the same day with the same mark and user
		// matches the same string and inserts nothing.
		String time = FormatUtils.getFormatDateString("yyyy-MM-dd", date);
		Cursor cursor = database.rawQuery(sql,new String[]{time,userID});
		int count = 0;
		// count(*) yields exactly one row, so this loop reads that single value; count stays 0
		// only when nothing matched.
		if(cursor.getCount()>0){
			while(cursor.moveToNext()){
				if(mark==0){
					count = cursor.getInt(cursor.getColumnIndex("login_count"));
				}else{
					count = cursor.getInt(cursor.getColumnIndex("start_count"));
				}
			}
		}
		cursor.close();
		if(count<1){
			database = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Only one time column is filled per row; a login row leaves starttime null, so login
			// rows and start rows never match each other's count.
			values.put("userid", userID);
			if(mark==0){
				values.put("logintime", time);
			}else{
				values.put("starttime", time);
			}
			index = database.insert(tableName, null, values);
			database.close();
		}
		return index;
	}
	public int clear(){
		SQLiteDatabase database = helper.getReadableDatabase();
		int b = database.delete(tableName, null, null);
		database.close();
		return b;
	}
}
