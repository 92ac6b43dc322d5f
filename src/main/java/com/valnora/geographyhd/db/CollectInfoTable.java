/*
 * Keeps collected items in a table named collect and maps rows to and from ClassesItem.
 * insertDataTodb adds one item in its own transaction, getData tells whether an item id is stored,
 * getAllData lists the items newest first, and deleteData removes an item by id. createTable has
 * no "if not exists", so it must run once per database.
 */
package com.valnora.geographyhd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnora.geographyhd.bean.ClassesItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏数据库表，用分类数据表来存储收藏内容
 */

public class CollectInfoTable {
	/** 创建表 */
	public static void createTable(SQLiteDatabase db) {
		String sql = "create table collect(id integer primary key autoincrement not null,collect_id text,collect_typeid text,collect_title text," +
				 "collect_imageurl text,collect_addshow text)";
		if (db.isOpen()) {
			db.execSQL(sql);
		}
	}

	/** 保存collect数据* */
	public static void insertDataTodb(SQLiteDatabase db,ClassesItem item) {
		String sql = "insert into collect(collect_id,collect_typeid,collect_title,collect_imageurl,collect_addshow) values(?,?,?,?,?)";
		if (db.isOpen()) {
			db.beginTransaction();
			try {
				// Nothing here rejects an id that is already stored. Calling getData first avoids
				// duplicates; otherwise the same item appears as several rows.
				db.execSQL(sql, new Object[]{item.getId(), item.getTypeid(),
						item.getTitle(), item.getImgurl(), item.getAddshow()});
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	public static List<ClassesItem> getAllData(SQLiteDatabase db) {
		List<ClassesItem> list = new ArrayList<ClassesItem>();
		Cursor cursor = null;
		// Sorting by the autoincrement id in descending order puts the most recently inserted item
		// first.
		String sql = "select * from collect order by id desc";
		if (db.isOpen()) {
			try {
				cursor = db.rawQuery(sql, null);
				if (cursor != null) {
					int count = cursor.getCount();
					if (count > 0) {
						while (cursor.moveToNext()) {
							ClassesItem entry = new ClassesItem();
							entry.setId(cursor.getString(cursor.getColumnIndex("collect_id")));
							entry.setTypeid(cursor.getString(cursor.getColumnIndex("collect_typeid")));
							entry.setTitle(cursor.getString(cursor.getColumnIndex("collect_title")));
							entry.setImgurl(cursor.getString(cursor.getColumnIndex("collect_imageurl")));
							entry.setAddshow(cursor.getString(cursor.getColumnIndex("collect_addshow")));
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
	 * True when at least one row has this collect_id. False on a closed db, on no match or on a
	 * query error, which is only printed.
	 */
	public static boolean getData(SQLiteDatabase db, String classesitem_id) {
		Cursor cursor = null;
		boolean ifadd = false;
		String sql = "select * from collect where collect_id=?";
		if (db.isOpen()) {
			try {
				// String.valueOf on a null id yields the text "null", so a null id searches for
				// that literal text and does not fail.
				cursor = db.rawQuery(sql, new String[]{String.valueOf(classesitem_id)});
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
	 *
	 * @param classesitem_id
	 */
	public static void deleteData(SQLiteDatabase db, String classesitem_id) {
		// Deletes every row with this id, so duplicates go too; on a closed db nothing happens.
		String sql = "delete from collect where collect_id=?";
		if (db.isOpen()) {
			db.execSQL(sql, new Object[]{classesitem_id});
		}
	}
}
