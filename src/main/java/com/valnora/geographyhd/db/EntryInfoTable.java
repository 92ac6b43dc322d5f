/*
 * Caches a list of Entry records in a table named entry. insertDataTodb writes a batch in one
 * transaction, getAllData reads every row back, getData checks whether an id is present, and
 * deleteAllData empties the table. Inserts never overwrite existing rows, so replacing the cache
 * means calling deleteAllData before insertDataTodb.
 */
package com.valnora.geographyhd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnora.geographyhd.bean.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐专题 数据库表
 */

public class EntryInfoTable {
	/** 创建表 */
	public static void createTable(SQLiteDatabase db) {
		// The entry_addshow column is filled from getAdshow and read back through setAdshow; the
		// column name and the field name are spelled differently.
		String sql = "create table entry (id integer primary key autoincrement not null,entry_id text,entry_title text," +
				 "entry_imageurl text,entry_addshow text)";
		if (db.isOpen()) {
			db.execSQL(sql);
		}
	}

	/** 保存entry数据* */
	public static void insertDataTodb(SQLiteDatabase db,List<Entry> data) {
		String sql = "insert into entry(entry_id,entry_title,entry_imageurl,entry_addshow) values(?,?,?,?)";
		if (db.isOpen()) {
			// One transaction for the whole list: a failing insert skips setTransactionSuccessful,
			// and endTransaction rolls back every row of the batch.
			db.beginTransaction();
			try {
				for (int i = 0; i < data.size(); i++) {
					Entry item = data.get(i);
					db.execSQL(sql, new Object[]{item.getId(),item.getTitle(),item.getImgurl(),item.getAdshow()});
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Returns an empty list, never null, on a closed db, an empty table or a query error. With no
	 * ORDER BY, the order is whatever SQLite returns.
	 */
	public static List<Entry> getAllData(SQLiteDatabase db) {
		List<Entry> list = new ArrayList<Entry>();
		Cursor cursor = null;
		String sql = "select * from entry";
		if (db.isOpen()) {
			try {
				cursor = db.rawQuery(sql, null);
				if (cursor != null) {
					int count = cursor.getCount();
					if (count > 0) {
						while (cursor.moveToNext()) {
							Entry entry = new Entry();
							entry.setId(cursor.getString(cursor.getColumnIndex("entry_id")));
							entry.setTitle(cursor.getString(cursor.getColumnIndex("entry_title")));
							entry.setImgurl(cursor.getString(cursor.getColumnIndex("entry_imageurl")));
							entry.setAdshow(cursor.getString(cursor.getColumnIndex("entry_addshow")));
							list.add(entry);
						}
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
		return list;
	}

	/**
	 * True if any row has this entry_id, false otherwise or on error. A null id is searched as the
	 * text "null".
	 */
	public static boolean getData(SQLiteDatabase db, String entry_id) {
		Cursor cursor = null;
		boolean ifadd = false;
		String sql = "select * from entry where entry_id=?";
		if (db.isOpen()) {
			try {
				cursor = db.rawQuery(sql, new String[]{String.valueOf(entry_id)});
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
		// Removes every row but keeps the table; the autoincrement counter carries on from its
		// last value rather than restarting.
		String sql = "delete from entry ";
		if (db.isOpen()) {
			db.execSQL(sql);
		}
	}
}
