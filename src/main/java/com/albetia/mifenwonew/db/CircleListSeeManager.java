/*
 * Keeps a per-user history of viewed circles in the t_history table of the content.db database.
 * addSeeData removes any existing row for the same user and circle before inserting, so each pair
 * appears once and a revisited circle becomes the newest row. getAllCircleListSee reads that
 * history back from the end, and delNewSee drops one entry. Each method is synchronized on the
 * instance and closes the database it opened before returning.
 */
package com.albetia.mifenwonew.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.albetia.mifenwonew.model.CircleListDbModel;

import java.util.ArrayList;
import java.util.List;

public class CircleListSeeManager {

	private DBHelper seeHelper;
	private SQLiteDatabase db;
	public CircleListSeeManager(Context context) {
		super();
		seeHelper = new DBHelper(context);
	}
	
	public synchronized long addSeeData(String user_id,String circle_id,String circle_name, String circle_img){
		db = seeHelper.getWritableDatabase();
		// The lookup only decides whether a delete is needed; the delete-then-insert order is what
		// moves a re-viewed circle to the end of the table.
		Cursor cursor = db.query("t_history",null,"user_id=? and circle_id=?",new String[]{user_id,circle_id},null,null,null);
		Log.i("chh", "user_id=="+user_id+"circle_id=="+circle_id);
		if(cursor.moveToNext()){
			db.delete("t_history", "user_id=? and circle_id=?", new String[]{user_id,circle_id});
		}
		ContentValues values = new ContentValues();
		values.put("user_id",user_id);
		values.put("circle_id",circle_id);
		values.put("circle_name",circle_name);
		values.put("circle_img",circle_img);
		// Returns the new row id, or -1 if the insert fails.
		long index = db.insert("t_history", null, values);
		cursor.close();
		db.close();
		return index;
	}
	
	public synchronized List<CircleListDbModel> getAllCircleListSee(String user_id){
		db = seeHelper.getReadableDatabase();
		List<CircleListDbModel> list = new ArrayList<CircleListDbModel>();
		Cursor cursor = db.query("t_history",null,"user_id=?", new String[]{user_id},null,null,null);
		// Walks the cursor backward, taking the last row first, so the latest circle leads the
		// list; on an empty result both moves fail and the list stays empty.
		if(cursor.moveToLast()){
			String circle_id = cursor.getString(cursor.getColumnIndex("circle_id"));
			String circle_name = cursor.getString(cursor.getColumnIndex("circle_name"));
			String circle_img = cursor.getString(cursor.getColumnIndex("circle_img"));
			CircleListDbModel model = new CircleListDbModel(circle_id, circle_name, circle_img);
			list.add(model);
		}
		int i=0;
		// moveToPrevious runs before the i<3 test, and at most three earlier rows are added, so at
		// most four circles come back; with six rows, rows 6, 5, 4 and 3 are returned.
		while(cursor.moveToPrevious() && i<3){
			i++;
			String circle_id = cursor.getString(cursor.getColumnIndex("circle_id"));
			String circle_name = cursor.getString(cursor.getColumnIndex("circle_name"));
			String circle_img = cursor.getString(cursor.getColumnIndex("circle_img"));
			CircleListDbModel model = new CircleListDbModel(circle_id, circle_name, circle_img);
			list.add(model);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	public synchronized int delNewSee(String user_id,String circle_id){
		SQLiteDatabase database = seeHelper.getReadableDatabase();
		// Returns the number of deleted rows, 0 when the pair was not in the history.
		int b = database.delete("t_history", "user_id=? and circle_id=?", new String[]{user_id,circle_id});
		database.close();
		return b;
	}
}
