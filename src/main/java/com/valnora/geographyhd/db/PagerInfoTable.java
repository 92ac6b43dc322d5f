/*
 * Caches Pager items grouped by album id in a table named pager. insertDataTodb stores a whole
 * album only when no row with that album id exists yet; getAllData and ifExist look an album up,
 * and deleteData or deleteAllData remove one album or all of them. Field and column names differ:
 * image_downurl is stored in pager_url and imageurl in pager_thumb, and getAllData maps them back
 * the same way.
 */
package com.valnora.geographyhd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnora.geographyhd.bean.Pager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片相关表
 */

public class PagerInfoTable{
	/** 创建表 */
	public static void createTable(SQLiteDatabase db) {
		String sql = "create table pager(id integer primary key autoincrement not null,pager_id text,pager_albumid text,pager_title text," +
				 "pager_content text,pager_url text,pager_thumb text,pager_type text,pager_weburl text)";
		if (db.isOpen()) {
			db.execSQL(sql);
		}
	}

	/** 保存pager数据* */
	public static void insertDataTodb(SQLiteDatabase db,List<Pager> pager) {
		String sql = "insert into pager(pager_id,pager_albumid,pager_title,pager_content,pager_url,pager_thumb,pager_type,pager_weburl) values(?,?,?,?,?,?,?,?)";
		if (db.isOpen()) {
			db.beginTransaction();
			try {
				// The list must not be empty. Only the first item's album id is checked, which
				// assumes every item shares that album. Example: three pagers of album A with no A
				// rows gives three inserts; a second call with the same list inserts nothing, yet
				// the transaction still commits.
				if(!ifExist(db,pager.get(0).getAlbumid())){
					for (int i = 0; i < pager.size(); i++) {
						Pager item = pager.get(i);
						db.execSQL(sql, new Object[]{item.getId(), item.getAlbumid(),
								item.getTitle(), item.getContent(), item.getImage_downurl(),
								item.getImageurl(), item.getType(),item.getWeburl()});
					}
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Returns only the rows of the given album, as an empty list on no match, a closed db or a
	 * query error. There is no ORDER BY.
	 */
	public static List<Pager> getAllData(SQLiteDatabase db, String pager_albumid) {
		List<Pager> list = new ArrayList<Pager>();
		Cursor cursor = null;
		String sql = "select * from pager where pager_albumid=?";
		if (db.isOpen()) {
			try {
				cursor = db.rawQuery(sql, new String[]{String.valueOf(pager_albumid)});
				if (cursor != null) {
					int count = cursor.getCount();
					if (count > 0) {
						while (cursor.moveToNext()) {
							Pager pager = new Pager();
							pager.setId(cursor.getString(cursor.getColumnIndex("pager_id")));
							pager.setAlbumid(cursor.getString(cursor.getColumnIndex("pager_albumid")));
							pager.setTitle(cursor.getString(cursor.getColumnIndex("pager_title")));
							pager.setContent(cursor.getString(cursor.getColumnIndex("pager_content")));
							pager.setImage_downurl(cursor.getString(cursor.getColumnIndex("pager_url")));
							pager.setImageurl(cursor.getString(cursor.getColumnIndex("pager_thumb")));
							pager.setType(cursor.getString(cursor.getColumnIndex("pager_type")));
							pager.setWeburl(cursor.getString(cursor.getColumnIndex("pager_weburl")));
							list.add(pager);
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
	 * Runs the same query as getAllData but only counts the rows: true for one or more, false on a
	 * closed db or an error.
	 */
	public static boolean ifExist(SQLiteDatabase db,String pager_albumid) {
		Cursor cursor = null;
		String sql = "select * from pager where pager_albumid=?";
		boolean ifexist = false;
		if (db.isOpen()) {
					try {
						cursor = db.rawQuery(sql, new String[]{String.valueOf(pager_albumid)});
						if (cursor != null) {
							int count = cursor.getCount();
							if (count > 0) {
								ifexist = true;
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
		return ifexist;
		}

	/**
	 * 删除数据
	 *
	 * @param pager_albumid
	 */
	public static void deleteData(SQLiteDatabase db,String pager_albumid) {
		// Removes every row of this album, so a later insertDataTodb for the same album writes it
		// afresh.
		String sql = "delete from pager where pager_albumid=?";
		if (db.isOpen()) {
			db.execSQL(sql, new Object[]{pager_albumid});
		}
	}

	/**
	 * 删除表中所有数据
	 */
	public static void deleteAllData(SQLiteDatabase db) {
		// Clears the table for all albums without dropping it.
		String sql = "delete from pager";
		if (db.isOpen()) {
			db.execSQL(sql);
		}
	}
}
