/*
 * Records item ids that have been read, one row per id, in a table named isread. insertDataTodb
 * marks an id, getData checks for it, and deleteAllData clears every mark.
 */
package com.valnora.geographyhd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 保存已经读过的数据的数据库表
 */

public class IsReadInfoTable {
	/**
	 * 创建表
	 */
	public static void createTable(SQLiteDatabase db) {
		String sql = "create table isread (id integer primary key autoincrement not null,isread_id text)";
		if (db.isOpen()) {
			db.execSQL(sql);
		}
	}

	/**
	 * 保存已经读过的数据
	 **/
	public static void insertDataTodb(SQLiteDatabase db,String isread_id) {
		// Marking the same id twice adds a second row. getData still answers true, since it only
		// tests count > 0.
		String sql = "insert into isread(isread_id) values(?)";
		if (db.isOpen()) {
			db.beginTransaction();
			try {
				db.execSQL(sql, new Object[]{isread_id});
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	public static boolean getData(SQLiteDatabase db, String isread_id) {
		Cursor cursor = null;
		boolean ifadd = false;
		String sql = "select * from isread where isread_id=?";
		if (db.isOpen()) {
			try {
				// A null id becomes the text "null" through String.valueOf, so that literal is
				// what gets matched.
				cursor = db.rawQuery(sql, new String[]{String.valueOf(isread_id)});
				if (cursor != null) {
					int count = cursor.getCount();
					if (count > 0) {
						ifadd = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return ifadd;
	}

	/**
	 * 删除数据
	 */
	public static void deleteAllData(SQLiteDatabase db) {
		String sql = "delete from isread ";
		if (db.isOpen()) {
			db.execSQL(sql);
		}
	}
}
